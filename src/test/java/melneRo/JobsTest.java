/*
 * Starts the whole program once, with its real engine, and copies every byte sent to System.out
 * into a shared log. Each test then drives the board through its mouse handlers and the menu
 * items. It checks pieces, square flags, painted pixels and the "Writing:"/"ENGINE:" lines in the
 * log. The board and game are shared by all tests, so each relies on the new game begun before it.
 * mark is an offset into the log, and assertions read only the text after it. The engine answers
 * on other threads, so results are awaited by polling with a timeout.
 */
package melneRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test for each job of the program, started through MelneRo.main with the real engine and
 * driven through the board's mouse handlers and the menu items.
 */
public class JobsTest {
	/** Everything the program prints, including each line written to and read from the engine. */
	private static final StringBuffer log = new StringBuffer();
	/**
	 * Taken from the frame that main opens; every test plays on this same game and board.
	 */
	private static MelneRo game;
	private static Board board;
	/**
	 * Log length once the current new game has been set up, moved forward by tests that want to
	 * inspect only later traffic.
	 */
	private int mark;

	@BeforeClass
	public static void start() {
		// The tee must be installed before main runs so the engine handshake is captured too;
		// autoflush is on.
		System.setOut(new PrintStream(new OutputStream() {
			// Evaluated while the stream is built, before setOut takes effect, so this holds the
			// original console rather than the tee itself.
			private final PrintStream console = System.out;

			public void write(int b) {
				log.append((char) b);
				console.write(b);
			}
		}, true));
		MelneRo.main(new String[0]);
		// Keeps the first content component of the last frame listed; each frame is cast to
		// JFrame.
		for (Frame frame : Frame.getFrames())
			game = (MelneRo) ((JFrame) frame).getContentPane().getComponent(0);
		board = game.board;
	}

	@Before
	public void newGame() {
		// Remembering the length first keeps an "easy" line written by an earlier game from ending
		// the wait at once.
		int start = log.length();
		item("New Game").doClick();
		waitFor(() -> log.substring(start).contains("Writing: easy"));
		mark = log.length();
	}

	@Test
	public void job01Start() throws Exception {
		assertTrue(game.frame.isShowing());
		JMenuBar bar = game.frame.getJMenuBar();
		String menus = "";
		for (int i = 0; i < bar.getMenuCount(); i++) {
			menus += bar.getMenu(i).getText() + " ";
			// Each menu opens in a window of its own, which the board's rendering can't paint over.
			bar.getMenu(i).doClick();
			waitFor(bar.getMenu(i).getPopupMenu()::isShowing);
			assertTrue(SwingUtilities.getWindowAncestor(bar.getMenu(i).getPopupMenu()) != game.frame);
			// Closing the menu again lets the next one open from a closed menu bar.
			MenuSelectionManager.defaultManager().clearSelectedPath();
		}
		// Text concatenation leaves a trailing space after the last menu name.
		assertEquals("File Edit View Help ", menus);
		assertHome();
		// One piece from each side must have its image loaded.
		assertTrue(board.pieces[0][0].pieceImage != null && board.pieces[1][12].pieceImage != null);
		// The two handshake lines must appear back to back.
		assertTrue(log.toString().contains("Writing: xboard\nWriting: protover 2\n"));
		waitFor(() -> log.toString().contains("ENGINE: feature done=1"));

		// An image folder given without a trailing separator.
		MelneRo other = new MelneRo("data/images");
		other.frame.setVisible(false);
		// populate must be able to find the piece images in a folder path that has no trailing
		// separator.
		other.populate();
		assertTrue(other.board.pieces[0][0].pieceImage != null);

		// An engine that can't be started leaves the board to be played without it.
		EngineInterface engine = new EngineInterface(board);
		// start(String) is reached through reflection with access forced, so the test can pass a
		// command that does not exist.
		Method start = EngineInterface.class.getDeclaredMethod("start", String.class);
		start.setAccessible(true);
		start.invoke(engine, "no-such-engine");
		// Passes if writing to the engine that never started does not throw.
		engine.writeLine("new");
	}

	@Test
	public void job02MovePiece() {
		// White is to move, so pressing on a black pawn starts no drag.
		board.handlePress(x("e7"), y("e7"));
		assertFalse(board.isDragging());
		board.handleRelease(x("e7"), y("e7"));
		// The queen on d1 is hemmed in by its own pawn, so d2 is marked blocked while the queen is
		// held.
		board.handlePress(x("d1"), y("d1"));
		assertTrue(sq("d2").isMoveBlocked());
		board.handleRelease(x("d1"), y("d1"));
		// A second button pressed on an empty square while the queen is dragged, then released.
		board.handlePress(x("d1"), y("d1"));
		board.handlePress(x("e4"), y("e4"));
		board.handleRelease(x("e4"), y("e4"));
		// A press on the frame low in e2's square, below the title and menu bars.
		Point at = SwingUtilities.convertPoint(game, x("e2"), y("e2") + 30, game.frame);
		game.frame.dispatchEvent(new MouseEvent(game.frame, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
		assertTrue(sq("e2").isSelected() && board.isDragging());
		game.frame.dispatchEvent(new MouseEvent(game.frame, MouseEvent.MOUSE_RELEASED, 0, 0, at.x, at.y, 1, false, MouseEvent.BUTTON1));
		ChessPiece pawn = sq("e2").getPiece();
		// Three squares forward is not a pawn move, so the pawn must stay on e2.
		drag("e2", "e5");
		assertSame(pawn, sq("e2").getPiece());
		board.handlePress(x("e2"), y("e2"));
		board.handleDrag(x("e4"), y("e4"));
		// While the pawn is held, both forward squares are marked possible and the square under
		// the pointer is hovered.
		assertTrue(sq("e3").isMovePossible() && sq("e4").isMovePossible() && sq("e4").isHover());
		board.handleRelease(x("e4"), y("e4"));
		assertSame(pawn, sq("e4").getPiece());
		assertNull(sq("e2").getPiece());
		assertTrue(board.getIsBlackTurn());
		// With the computer playing black, black's pieces can't be picked up on its turn.
		board.handlePress(x("d7"), y("d7"));
		assertFalse(board.isDragging());
		board.handleRelease(x("d7"), y("d7"));
		// Waiting for the engine's answer keeps it from landing in the next test's game.
		reply();
	}

	@Test
	public void job03ComputerPlaysBlack() {
		drag("e2", "e4");
		String move = reply();
		// The back-reference requires the pong to echo the ping's own number, and the move to be
		// written only after that pong.
		assertTrue(Pattern.compile("Writing: ping (\\d+)\nENGINE: pong \\1\nWriting: e2e4\n").matcher(log.substring(mark)).find());
		// The engine's move, say "e7e5", is split into its source "e7" and destination "e5".
		assertNull(sq(move.substring(0, 2)).getPiece());
		assertTrue(sq(move.substring(2)).getPiece().isBlack());
	}

	@Test
	public void job04IllegalMove() {
		drag("g1", "f3");
		reply();
		drag("f2", "f4");
		// The engine rejects f2f4 in this position; the board must then undo the move, leave white
		// to move and show the dialog.
		waitFor(() -> dialog(IllegalMoveDialog.class) != null);
		assertTrue(log.substring(mark).contains("ENGINE: Illegal move"));
		assertTrue(sq("f2").getPiece() instanceof Pawn);
		assertNull(sq("f4").getPiece());
		assertFalse(board.getIsBlackTurn());
		dialog(IllegalMoveDialog.class).getRootPane().getDefaultButton().doClick();
		waitFor(() -> dialog(IllegalMoveDialog.class) == null);
	}

	@Test
	public void job05NewGame() {
		// The item is on after a new game, so this click hands black to the user and lets both
		// sides be dragged.
		item("Computer Plays Black").doClick();
		drag("e2", "e4");
		drag("e7", "e5");
		drag("f1", "e2");
		mark = log.length();
		item("New Game").doClick();
		assertHome();
		assertFalse(draws(board::paintLastMoveEffect));
		assertFalse(board.getIsBlackTurn());
		assertTrue(item("Computer Plays Black").isSelected());
		// The new game turns the computer back on and sends "new" and then "easy" to the engine.
		waitFor(() -> log.substring(mark).contains("Writing: new\n") && log.substring(mark).contains("Writing: easy\n"));
	}

	@Test
	public void job06TwoPlayers() {
		// With the computer off, the engine is put in force mode and only told the moves.
		item("Computer Plays Black").doClick();
		drag("e2", "e4");
		drag("e7", "e5");
		assertTrue(sq("e5").getPiece().isBlack());
		waitFor(() -> log.substring(mark).contains("Writing: force\n") && log.substring(mark).contains("Writing: e7e5"));
		item("Computer Plays Black").doClick();
		drag("d2", "d4");
		// The item is disabled while the engine is thinking and is enabled again once it has
		// replied.
		assertFalse(item("Computer Plays Black").isEnabled());
		reply();
		// Turning the computer on mid-game must send force, the hand-played move, the user's next
		// move and then go, in that order.
		assertSent("force", "e7e5", "d2d4", "go");
		assertTrue(item("Computer Plays Black").isEnabled());
		item("Computer Plays Black").doClick();
		drag("g1", "f3");
		mark = log.length();
		// Turned on while black is to move, only go has to be sent for the engine to play black's
		// move.
		item("Computer Plays Black").doClick();
		reply();
		assertSent("go");
	}

	@Test
	public void job07Undo() {
		drag("e2", "e4");
		reply();
		item("Undo").doClick();
		// One Undo after the engine's reply takes back both moves, and the engine is sent
		// "remove".
		assertHome();
		assertFalse(draws(board::paintLastMoveEffect));
		waitFor(() -> log.substring(mark).contains("Writing: remove"));
		item("New Game").doClick();
		item("Computer Plays Black").doClick();
		drag("e2", "e4");
		drag("e7", "e5");
		item("Undo").doClick();
		// In a two-player game one Undo takes back only e7e5, so e4 still has its pawn and black
		// is to move again.
		assertTrue(sq("e7").getPiece() instanceof Pawn && sq("e4").getPiece() instanceof Pawn);
		assertTrue(board.getIsBlackTurn());
		// e2e4's last-move colour must still be painted at this pixel after the undo.
		assertEquals(Board.LAST_MOVE_COLOR.getRGB(), paint(board::paintLastMoveEffect).getRGB(326, 470));
		waitFor(() -> log.substring(mark).contains("Writing: undo"));
	}

	@Test
	public void job08Redo() {
		drag("e2", "e4");
		String move = reply();
		// Snapshot of the attack tables, so Redo can be shown to rebuild them exactly as they
		// were.
		String tables = tables();
		item("Undo").doClick();
		mark = log.length();
		item("Redo").doClick();
		assertTrue(sq("e4").getPiece() instanceof Pawn && sq(move.substring(2)).getPiece().isBlack());
		assertEquals(tables, tables());
		drag("d2", "d4");
		reply();
		// After Redo, the next move makes the board resend the game since the mark: force, both
		// moves, the new move and go.
		assertSent("force", "e2e4", move, "d2d4", "go");

		item("New Game").doClick();
		item("Computer Plays Black").doClick();
		drag("e2", "e4");
		drag("e7", "e5");
		tables = tables();
		item("Undo").doClick();
		mark = log.length();
		item("Redo").doClick();
		assertTrue(sq("e5").getPiece() instanceof Pawn);
		assertFalse(board.getIsBlackTurn());
		assertEquals(tables, tables());
		waitFor(() -> log.substring(mark).contains("Writing: e7e5"));
	}

	@Test
	public void job09PossibleMoves() {
		board.handlePress(x("e2"), y("e2"));
		// Pressing e2 selects the pawn, so its possible move to e4 is highlighted while the view
		// is on.
		assertView("Possible Moves", () -> board.displayPossibleMoves(), () -> draws(sq("e4")::paintHighlight));
		board.handleRelease(x("e2"), y("e2"));
	}

	@Test
	public void job10RelativeThreats() {
		// In the opening position, e3 carries a threat highlight whenever the view is on.
		assertView("Relative Threats", () -> board.displayRelativeThreats(), () -> draws(sq("e3")::paintHighlight));
	}

	@Test
	public void job11AttackLines() {
		board.handlePress(x("e3"), y("e3"));
		assertView("Attack Lines", () -> board.displayAttackLines(), () -> draws(board::paintAttackLines));
		board.handleRelease(x("e3"), y("e3"));
	}

	@Test
	public void job12AttackCounts() {
		// assertView expects the view to start on, so it is clicked on here and clicked off again
		// afterwards to leave it as it was.
		item("Attack Counts").doClick();
		assertView("Attack Counts", () -> board.displayAttack(), () -> draws(sq("e3")::paintAttackCount));
		item("Attack Counts").doClick();
	}

	@Test
	public void job13LastMove() {
		drag("e2", "e4");
		reply();
		assertView("Last Move", () -> board.displayLastMove(), () -> draws(board::paintLastMoveEffect));
	}

	@Test
	public void job14Check() {
		item("Computer Plays Black").doClick();
		// Both sides are moved by hand to reach a check by the queen from h4.
		drag("f2", "f3");
		drag("e7", "e5");
		drag("g2", "g4");
		assertFalse(sq("e1").isCheck());
		drag("d8", "h4");
		assertTrue(sq("e1").isCheck());
		// Reads one pixel of e1's painted square, keeping its alpha channel; only alpha and red
		// are compared with the check colour.
		Color painted = new Color(paint(sq("e1")::paintComponent).getRGB(290, 506), true);
		assertTrue(painted.getAlpha() == Square.CHECK_COLOR.getAlpha() && painted.getRed() == Square.CHECK_COLOR.getRed());
	}

	@Test
	public void job15About() {
		// Queued on the event thread because the dialog is modal and would block this thread until
		// it closed.
		SwingUtilities.invokeLater(() -> item("About Chess Training Wheels").doClick());
		waitFor(() -> dialog(AboutDialog.class) != null);
		assertTrue(dialog(AboutDialog.class).isModal());
		dialog(AboutDialog.class).getRootPane().getDefaultButton().doClick();
		waitFor(() -> dialog(AboutDialog.class) == null);
	}

	/**
	 * Checks that the View item's check box, the board's flag and what the board paints are on, all
	 * off after a click on the item, and on again after another.
	 */
	private static void assertView(String text, BooleanSupplier flag, BooleanSupplier shown) {
		JMenuItem item = item(text);
		// Expects on at i=0, off at i=1 and on at i=2, clicking after the first two checks only.
		for (int i = 0; i < 3; i++) {
			boolean on = i != 1;
			assertEquals(on, item.isSelected());
			assertEquals(on, flag.getAsBoolean());
			assertEquals(on, shown.getAsBoolean());
			if (i < 2)
				item.doClick();
		}
	}

	/** Checks that the lines were written to the engine, in this order, since the mark. */
	private void assertSent(String... lines) {
		int at = 0;
		for (String line : lines) {
			// Each search starts at the later of the mark and the previous match, so the lines
			// must appear in the given order.
			at = log.indexOf("Writing: " + line + "\n", Math.max(at, mark));
			assertTrue(line, at >= 0);
		}
	}

	private static void assertHome() {
		String[] back = { "Rook", "Knight", "Bishop", "Queen", "King", "Bishop", "Knight", "Rook" };
		for (int column = 0; column < 8; column++) {
			for (int row = 0; row < 8; row++) {
				ChessPiece piece = board.getSquare(column, row).getPiece();
				// Rows 0 and 7 hold the back rank, rows 1 and 6 the pawns, and rows 0 and 1 must
				// be black.
				String expected = row == 0 || row == 7 ? back[column] : row == 1 || row == 6 ? "Pawn" : null;
				assertEquals(expected, piece == null ? null : piece.getClass().getSimpleName());
				if (piece != null)
					assertEquals(row < 2, piece.isBlack());
			}
		}
	}

	/** Waits for the engine's reply to the user's move and for the hint asked after it. */
	private String reply() {
		// The hint comes after the engine's move, and white being to move again shows the board
		// has applied that move.
		waitFor(() -> log.substring(mark).contains("Writing: hint") && !board.getIsBlackTurn());
		// Returns the first move the engine sent after the mark, in coordinate form such as
		// "e7e5".
		Matcher move = Pattern.compile("ENGINE: move ([a-h][1-8][a-h][1-8])").matcher(log.substring(mark));
		assertTrue(move.find());
		return move.group(1);
	}

	private static void waitFor(BooleanSupplier condition) {
		// Fails once 30 seconds have passed without the condition turning true, polling every 20
		// ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	private static JMenuItem item(String text) {
		JMenuBar bar = game.frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (Component item : bar.getMenu(i).getMenuComponents())
				if (text.equals(((JMenuItem) item).getText()))
					return (JMenuItem) item;
		// The failure names the missing text, so a renamed item shows up clearly.
		throw new AssertionError("no menu item " + text);
	}

	private static JDialog dialog(Class<? extends JDialog> type) {
		// Returns the first showing window of the given type, or null once it has closed.
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return (JDialog) window;
		return null;
	}

	private static BufferedImage paint(Consumer<Graphics2D> painter) {
		// ARGB starts fully transparent, so any non-zero pixel means the painter drew something.
		BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		painter.accept(g);
		g.dispose();
		return image;
	}

	private static boolean draws(Consumer<Graphics2D> painter) {
		// Reads all 600×600 pixels in one call, with a row stride of 600.
		for (int pixel : paint(painter).getRGB(0, 0, 600, 600, null, 0, 600))
			if (pixel != 0)
				return true;
		return false;
	}

	/** The attack tables of every square, as the threat rings and counts read them. */
	private static String tables() {
		String tables = "";
		for (int column = 0; column < 8; column++)
			for (int row = 0; row < 8; row++)
				for (boolean black : new boolean[] { false, true })
					tables += board.getSquare(column, row).getCalculations(black, Board.ATTACK) + ","
							+ board.getSquare(column, row).getCalculations(black, Board.NEW_ATTACK) + " ";
		return tables;
	}

	private static void drag(String from, String to) {
		board.handlePress(x(from), y(from));
		board.handleDrag(x(to), y(to));
		board.handleRelease(x(to), y(to));
	}

	/** The centre of a square in the pixels the board's mouse handlers take. */
	private static int x(String square) {
		// For example, a column index of 4 gives 43 + 72·4 = 331.
		return 43 + 72 * Notation.getColumn(square.charAt(0));
	}

	private static int y(String square) {
		return 43 + 72 * Notation.getRow(square.charAt(1));
	}

	private static Square sq(String square) {
		return board.getSquare(Notation.getColumn(square.charAt(0)), Notation.getRow(square.charAt(1)));
	}
}
