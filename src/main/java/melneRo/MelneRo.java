/*
 * Shows a chess board and a guide image in a window. It loads the piece images, builds the Board
 * and its menus, and forwards mouse presses, drags and releases to the board. A render thread
 * starts when the frame becomes displayable. It repaints into an off-screen image and copies that
 * to the screen once per fixed frame period, instead of using Swing's repaint cycle. The mouse
 * listeners sit on the frame, so event positions are shifted by this component's offset inside the
 * frame. Menu items call Board toggles, undo and redo directly.
 */
package melneRo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class MelneRo extends JComponent implements
		MouseListener, MouseMotionListener, Runnable {

	private static final long serialVersionUID = -791205732531291840L;

	/**
	 * Size and margins of the guide area beside the board; the guide image is drawn at x =
	 * BOARD_WIDTH + HELP_H_MARGIN = 605, y = 10.
	 */
	static final int HELP_WIDTH = 250;

	static final int HELP_HEIGHT = 800;

	static final int HELP_H_MARGIN = 5;

	static final int HELP_V_MARGIN = 10;

	static final int BOARD_WIDTH = 600;

	static final int BOARD_HEIGHT = 650;

	/**
	 * Equals 600 + 5 + 250, the board plus the margin plus the guide width; it is also the size of
	 * the off-screen buffer.
	 */
	static final int SCREEN_WIDTH = 855;

	static final int SCREEN_HEIGHT = 650;

	/**
	 * Relative to the working directory; the constructor appends a separator.
	 */
	public static String DEFAULT_IMG_DIR = "data/images";

	public JFrame frame;

	protected Board board;

	private String imageDir;

	/**
	 * Where this component's origin lies inside the frame; set once in main and subtracted from
	 * every forwarded mouse position.
	 */
	private int xOffset, yOffset;

	private boolean gameOver = false;

	private JMenuBar menuBar;

	private JMenuItem newGameItem;

	private JCheckBoxMenuItem computerPlaysBlackItem;

	private JMenuItem aboutItem;

	private JMenu helpMenu;

	private JMenuItem exitItem;

	private JMenu fileMenu;

	private JCheckBoxMenuItem possibleMovesItem;

	private JCheckBoxMenuItem relativeThreatsItem;

	private JCheckBoxMenuItem attackLinesItem;

	private JCheckBoxMenuItem attackItem;

	private JCheckBoxMenuItem lastMoveItem;

	private JMenu viewMenu;

	private JMenuItem undoItem;

	private JMenuItem redoItem;

	private JMenu editMenu;

	/**
	 * Null when the file is missing; then nothing is drawn beside the board.
	 */
	private Image guideImage;

	// Animation Thread Stuff
	private static int DEFAULT_FPS = 50;

	private static final int NO_DELAYS_PER_YIELD = 16;

	/**
	 * Upper bound on frames counted as skipped in one pass of the render loop.
	 */
	private static int MAX_FRAME_SKIPS = 5;

	/**
	 * Length of the fpsStore and upsStore arrays.
	 */
	private static int NUM_FPS = 10;

	/**
	 * Nanosecond-scaled, from currentTimeMillis times 1,000,000.
	 */
	private long gameStartTime;

	private double[] fpsStore;

	/**
	 * Running total of the skip counts computed by the render loop.
	 */
	private long framesSkipped = 0L;

	private double[] upsStore;

	private Thread animator;

	/**
	 * Set true by run itself; stopGame clears it, and the loop then ends the JVM.
	 */
	private volatile boolean running = false;

	private volatile boolean isPaused = false;

	/**
	 * Frame period in nanoseconds, set by initAnimation: 20,000,000 at 50 fps.
	 */
	private volatile long period;

	private Graphics dbg;

	/**
	 * Off-screen buffer, created on the first render; dbg draws into it.
	 */
	private Image dbImage = null;

	public MelneRo(String imageDir) {
		// Normalized to end in a separator so that file names can be appended: "imgs" becomes
		// "imgs/" where the separator is a slash, giving "imgs/white/pawn.gif".
		this.imageDir = imageDir;
		if (this.imageDir == null)
			this.imageDir = DEFAULT_IMG_DIR + File.separator;
		else if (!this.imageDir.endsWith(File.separator))
			this.imageDir += File.separator;
		frame = new JFrame("Chess Training Wheels");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		frame.getContentPane().setLayout(new GridLayout(1, 1));
		frame.getContentPane().add(this);
		frame.addMouseListener(this);
		frame.addMouseMotionListener(this);
		// Showing the frame calls addNotify, which starts the render thread before populate has
		// built the board; paintComponent skips a null board in the meantime.
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		String dir = null;
		if (args.length > 0) {
			dir = args[0];
		}

		MelneRo game = new MelneRo(dir);
		// Must run before populateMenus, which reads the board's display settings and hands the
		// board to the undo and redo actions.
		game.populate();
		game.populateMenus();
		// The offsets are this component's place in the frame, below the title bar and the menu
		// bar, so they must follow populateMenus and a layout of the frame.
		game.frame.validate();
		Point origin = SwingUtilities.convertPoint(game, 0, 0, game.frame);
		game.xOffset = origin.x;
		game.yOffset = origin.y;
		// Sets the 20 ms frame period that the render loop sleeps against.
		game.initAnimation();
	}

	public void populate() {

		try {

			// The first index is the side, 0 for white and 1 for black; the second runs pawn,
			// knight, bishop, rook, queen, king, from 0 to 5.
			Image[][] chessIcons = new Image[2][6];

			guideImage = loadImage(imageDir + "guide.gif");

			chessIcons[0][0] = loadImage(imageDir + "white" + File.separator
					+ "pawn.gif");
			chessIcons[0][1] = loadImage(imageDir + "white" + File.separator
					+ "knight.gif");
			chessIcons[0][2] = loadImage(imageDir + "white" + File.separator
					+ "bishop.gif");
			chessIcons[0][3] = loadImage(imageDir + "white" + File.separator
					+ "rook.gif");
			chessIcons[0][4] = loadImage(imageDir + "white" + File.separator
					+ "queen.gif");
			chessIcons[0][5] = loadImage(imageDir + "white" + File.separator
					+ "king.gif");

			chessIcons[1][0] = loadImage(imageDir + "black" + File.separator
					+ "pawn.gif");
			chessIcons[1][1] = loadImage(imageDir + "black" + File.separator
					+ "knight.gif");
			chessIcons[1][2] = loadImage(imageDir + "black" + File.separator
					+ "bishop.gif");
			chessIcons[1][3] = loadImage(imageDir + "black" + File.separator
					+ "rook.gif");
			chessIcons[1][4] = loadImage(imageDir + "black" + File.separator
					+ "queen.gif");
			chessIcons[1][5] = loadImage(imageDir + "black" + File.separator
					+ "king.gif");

			board = new Board(5, 5, chessIcons, this);

		} catch (Throwable t) {
			// Any throwable is only printed, which leaves board null; the undo and redo actions
			// and paintComponent check for that.
			t.printStackTrace();
		}
	}

	public void populateMenus() {
		// Heavyweight popups, so the render thread's paintScreen does not paint over the menus.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		// File Menu
		fileMenu = new JMenu();
		menuBar.add(fileMenu);
		fileMenu.setText("File");

		// Edit Menu
		editMenu = new JMenu();
		menuBar.add(editMenu);
		editMenu.setText("Edit");

		// View Menu
		viewMenu = new JMenu();
		menuBar.add(viewMenu);
		viewMenu.setText("View");

		// Help Menu
		helpMenu = new JMenu();
		menuBar.add(helpMenu);
		helpMenu.setText("Help");

		newGameItem = new JMenuItem("New Game");
		fileMenu.add(newGameItem);
		// Combined with the platform's menu shortcut modifier, such as Ctrl or Command.
		newGameItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		newGameItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				System.out.println("New game!");
				newGame();
			}
		});

		computerPlaysBlackItem = new JCheckBoxMenuItem("Computer Plays Black");
		// Starts checked, and newGame checks it again.
		computerPlaysBlackItem.setState(true);
		computerPlaysBlackItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				board.toggleComputerPlaysBlack();
			}
		});
		fileMenu.add(computerPlaysBlackItem);

		exitItem = new JMenuItem();
		fileMenu.add(exitItem);
		exitItem.setText("Quit");
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Exits at once; System.exit runs any registered shutdown hooks.
				System.exit(0);
			}
		});

		// Adding Edit Menu items
		UndoAction undoAct = new UndoAction(board);
		// The action holds the board that exists at this moment, so populate must already have
		// run; with a null board the action does nothing.
		undoItem = new JMenuItem(undoAct);
		undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		editMenu.add(undoItem);
		RedoAction redoAct = new RedoAction(board);
		redoItem = new JMenuItem(redoAct);
		redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		editMenu.add(redoItem);

		// Adding View Menu items
		possibleMovesItem = new JCheckBoxMenuItem("Possible Moves");
		// Each check box starts from the board's current setting and toggles that setting when
		// clicked.
		possibleMovesItem.setState(board.displayPossibleMoves());
		possibleMovesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				board.toggleDisplayPossibleMoves();
			}
		});
		viewMenu.add(possibleMovesItem);

		relativeThreatsItem = new JCheckBoxMenuItem("Relative Threats");
		relativeThreatsItem.setState(board.displayRelativeThreats());
		relativeThreatsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				board.toggleDisplayRelativeThreats();
			}
		});
		viewMenu.add(relativeThreatsItem);

		attackLinesItem = new JCheckBoxMenuItem("Attack Lines");
		attackLinesItem.setState(board.displayAttackLines());
		attackLinesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				board.toggleDisplayAttackLines();
			}
		});
		viewMenu.add(attackLinesItem);

		attackItem = new JCheckBoxMenuItem("Attack Counts");
		attackItem.setState(board.displayAttack());
		attackItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				board.toggleDisplayAttacks();
			}
		});
		viewMenu.add(attackItem);

		lastMoveItem = new JCheckBoxMenuItem("Last Move");
		lastMoveItem.setState(board.displayLastMove());
		lastMoveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				board.toggleLastMove();
			}
		});
		viewMenu.add(lastMoveItem);

		// Adding Help menu items
		aboutItem = new JMenuItem("About Chess Training Wheels");
		helpMenu.add(aboutItem);
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new dialog is built on each click.
				AboutDialog aDialog = new AboutDialog(frame);
				aDialog.setVisible(true);
			}
		});
	}

	/**
	 * Lets the user change whether the computer plays black again; disableComputerToggle greys the
	 * same item out.
	 */
	public void enableComputerToggle() {
		computerPlaysBlackItem.setEnabled(true);
	}

	public void disableComputerToggle() {
		computerPlaysBlackItem.setEnabled(false);
	}

	private MediaTracker mt = new MediaTracker(this);

	/**
	 * Returns null for a missing file. Otherwise it blocks until the MediaTracker reports every
	 * image under ID 1 loaded, so the returned image is complete; an interrupt ends the wait
	 * early. Synchronized, so concurrent callers use the shared tracker one at a time.
	 */
	protected synchronized Image loadImage(String sFile) {
		if (!new File(sFile).exists())
			return null;
		Image img = Toolkit.getDefaultToolkit().getImage(sFile);
		mt.addImage(img, 1);
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
		}
		return img;
	}

	/**
	 * Copies the buffer straight onto the component from the render thread rather than waiting for
	 * a Swing repaint; any error is only printed.
	 */
	private void paintScreen() {
		Graphics g;

		try {
			g = this.getGraphics();
			if ((g != null) && (dbImage != null))
				g.drawImage(dbImage, 0, 0, null);
			g.dispose();
		} catch (Exception e) {
			System.out.println("Graphics context error: " + e);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {

		// Clears the whole 855 x 650 area, then draws the board and guide over it; the same method
		// also fills the off-screen buffer.
		g.setColor(Color.white);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

		if (board != null) {
			board.paintComponent((Graphics2D) g);
		}

		if (guideImage != null) {
			g.drawImage(guideImage, BOARD_WIDTH + HELP_H_MARGIN,
					HELP_V_MARGIN, null);
		}
	}

	/**
	 * Undo menu action bound to the board given at construction.
	 */
	class UndoAction extends AbstractAction {
		private static final long serialVersionUID = 9157040340988775995L;

		private Board board;

		public UndoAction(Board board) {
			super("Undo");
			this.board = board;
		}

		public void actionPerformed(ActionEvent e) {
			if (board != null)
				board.undoMove();
		}
	}

	class RedoAction extends AbstractAction {
		private static final long serialVersionUID = 2246303169981405331L;

		private Board board;

		public RedoAction(Board board) {
			super("Redo");
			this.board = board;
		}

		public void actionPerformed(ActionEvent e) {
			if (board != null)
				board.redoMove();
		}
	}

	public void newGame() {
		board.newGame();
		// Re-checks the computer-plays-black item after the board resets.
		computerPlaysBlackItem.setState(true);
	}

	private void initAnimation() {
		// The cast truncates milliseconds before scaling: 1000.0 / 50 = 20 ms, which becomes
		// 20,000,000 ns.
		period = (long) (1000.0 / DEFAULT_FPS) * 1000000L; // ms --> nanosecs

		fpsStore = new double[NUM_FPS];
		upsStore = new double[NUM_FPS];
		for (int i = 0; i < NUM_FPS; i++) {
			fpsStore[i] = 0.0;
			upsStore[i] = 0.0;
		}
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Called when the component becomes displayable, and that starts the render thread.
		startGame();
	}

	private void startGame() {
		// A new thread starts only when none exists or the loop is not running.
		if (animator == null || !running) {
			animator = new Thread(this);
			animator.start();
		}
	}

	public void resumeGame() {
		// While paused, the loop still copies the last buffer to the screen but renders nothing
		// new.
		isPaused = false;
	}

	public void pauseGame() {
		isPaused = true;
	}

	public void stopGame() {
		running = false;
	}

	public void run() {
		long overSleepTime = 0L;
		// Number of consecutive frames without a delay; after
		// NO_DELAYS_PER_YIELD of them the thread yields to others.
		int noDelays = 0;
		long excess = 0L;

		// Times come from currentTimeMillis scaled to nanoseconds, so they change only in
		// whole-millisecond steps.
		gameStartTime = System.currentTimeMillis() * 1000000L;
		long beforeTime = gameStartTime;
		running = true;

		while (running) {
			if (!isPaused)
				gameRender(); // render the game to a buffer, unless paused
			paintScreen(); // draw the buffer on screen

			long afterTime = System.currentTimeMillis() * 1000000L;
			long timeDiff = afterTime - beforeTime;
			// Example at a 20 ms period: a 4 ms frame after 1 ms overslept last time leaves 15 ms
			// to sleep, while a 30 ms frame gives -10 ms.
			long sleepTime = (period - timeDiff) - overSleepTime;
			if (sleepTime > 0) { // some time left in this cycle
				try {
					Thread.sleep(sleepTime / 1000000L); // nano -> ms
				} catch (InterruptedException ex) {
				}
				// How much longer the sleep ran than requested; it is subtracted from the next
				// sleep to hold the average period.
				overSleepTime = (System.currentTimeMillis() * 1000000L)
						- afterTime - sleepTime;
			} else { // sleepTime <= 0; frame took longer than the period
				// Adds the overrun, 10 ms in the example above, to excess.
				excess -= sleepTime; // store excess time value
				overSleepTime = 0L;

				if (++noDelays >= NO_DELAYS_PER_YIELD) {
					Thread.yield(); // give another thread a chance to run
					noDelays = 0;
				}
			}

			// Taken after the sleep, so the next timeDiff covers only rendering and painting.
			beforeTime = System.currentTimeMillis() * 1000000L;

			/*
			 * If frames take longer than the period, count up to
			 * MAX_FRAME_SKIPS skipped frames.
			 */
			int skips = 0;
			// Each full period of excess counts one skipped frame, at most 5 per pass. For
			// example, 45 ms of excess at a 20 ms period gives 2 skips and leaves 5 ms.
			while ((excess > period) && (skips < MAX_FRAME_SKIPS)) {
				excess -= period;
				skips++;
			}
			framesSkipped += skips;
		}

		System.exit(0); // so the enclosing JFrame exits
	}

	private void gameRender() {
		if (dbImage == null) {
			// createImage returns null until the component is displayable, so creation is retried
			// each frame until it succeeds.
			dbImage = createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
			if (dbImage == null) {
				System.out.println("dbImage is null");
				return;
			} else
				dbg = dbImage.getGraphics();
		}

		paintComponent(dbg);
	}

	public void mousePressed(MouseEvent e) {
		// Frame coordinates minus the component's offset inside the frame give coordinates
		// relative to the drawing area.
		board.handlePress(e.getX() - xOffset, e.getY() - yOffset);
	}

	public void mouseReleased(MouseEvent e) {
		board.handleRelease(e.getX() - xOffset, e.getY() - yOffset);
	}

	public void mouseDragged(MouseEvent e) {
		board.handleDrag(e.getX() - xOffset, e.getY() - yOffset);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
