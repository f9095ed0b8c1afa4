/*
 * Sets up positions on a board of its own, which is built without images. Each test first clears
 * it with empty(), then places chosen pieces with put(). They check move validity, castling, move
 * marks, Move execution and undo, and Notation's conversions. Further tests cover weakest threats
 * and check, and how EngineInterface's command queue pairs pings with pongs. The board is shared,
 * so a test that sets square marks resets them before ending.
 */
package melneRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, tried on positions set up on a board of their own.
 */
public class RulesTest {
	private static Board board;

	@BeforeClass
	public static void createBoard() {
		// The image array is created empty, two rows of six entries, so the pieces are built with
		// no pictures.
		board = new Board(5, 5, new Image[2][6], null);
	}

	@Test
	public void pieceMoves() {
		empty();
		ChessPiece pawn = put(0, 4, "e2"), blackPawn = put(1, 3, "d7"), knight = put(0, 14, "g1");
		ChessPiece bishop = put(0, 10, "c1"), rook = put(0, 8, "a1"), queen = put(0, 11, "d1");
		put(0, 0, "a4");
		put(1, 11, "d3");
		put(1, 9, "e3");
		// The pawn on e2 may capture on d3 but can't advance, because e3 is taken by a side-1
		// piece; f3 is empty, so no diagonal move there.
		assertTrue(pawn.isValidMove(sq("d3")));
		assertFalse(pawn.isValidMove(sq("e3")) || pawn.isValidMove(sq("f3")) || pawn.isValidMove(sq("e1")));
		assertTrue(blackPawn.isValidMove(sq("d6")) && blackPawn.isValidMove(sq("d5")));
		assertFalse(blackPawn.isValidMove(sq("d8")) || blackPawn.isValidMove(sq("d4")));
		// Once the pawn counts as moved, its two-square step is no longer allowed.
		blackPawn.incrementMoved();
		assertFalse(blackPawn.isValidMove(sq("d5")));

		assertTrue(knight.isValidMove(sq("f3")) && knight.isValidMove(sq("h3")));
		// e2 holds its own pawn, and g3 is not a knight's jump.
		assertFalse(knight.isValidMove(sq("e2")) || knight.isValidMove(sq("g3")));

		assertTrue(bishop.isValidMove(sq("d2")) && bishop.isValidMove(sq("e3")) && bishop.isValidMove(sq("a3")));
		// The piece on e3 stops the diagonal before f4.
		assertFalse(bishop.isValidMove(sq("f4")) || bishop.isValidMove(sq("c2")));

		assertTrue(rook.isValidMove(sq("a3")) && rook.isValidMove(sq("b1")));
		// a4 holds a side-0 piece, which also blocks a5, and the bishop stands on c1.
		assertFalse(rook.isValidMove(sq("a5")) || rook.isValidMove(sq("c1")) || rook.isValidMove(sq("b2")));

		assertTrue(queen.isValidMove(sq("d3")) && queen.isValidMove(sq("b3")) && queen.isValidMove(sq("e1")));
		// The capture on d3 ends the file, e2's pawn blocks the diagonal to h5, a4 holds a side-0
		// piece, and c3 lies on no line from d1.
		assertFalse(queen.isValidMove(sq("d4")) || queen.isValidMove(sq("h5")) || queen.isValidMove(sq("a4"))
				|| queen.isValidMove(sq("c3")));
	}

	@Test
	public void kingMovesAndCastling() {
		empty();
		ChessPiece king = put(0, 12, "e1"), rook = put(0, 15, "h1");
		put(0, 8, "a1");
		// Castling checks attacked squares, so the attack tables must be up to date first.
		board.updateCalculations(Board.ATTACK);
		assertTrue(king.isValidMove(sq("f2")) && king.isValidMove(sq("g1")) && king.isValidMove(sq("c1")));
		assertFalse(king.isValidMove(sq("e3")));
		rook.incrementMoved();
		assertFalse(king.isValidMove(sq("g1")));
		rook.decrementMoved();
		put(1, 15, "f8");
		// Once the tables are recomputed, the side-1 piece on f8 makes kingside castling invalid.
		board.updateCalculations(Board.ATTACK);
		assertFalse(king.isValidMove(sq("g1")));
		ChessPiece knight = put(0, 9, "b1");
		// A piece standing between the king and the a1 rook blocks queenside castling until it is
		// removed.
		assertFalse(king.isValidMove(sq("c1")));
		knight.remove();
		assertTrue(king.isValidMove(sq("c1")));
		king.incrementMoved();
		assertFalse(king.isValidMove(sq("c1")));
	}

	@Test
	public void moveMarks() {
		empty();
		ChessPiece rook = put(0, 8, "a1"), pawn = put(0, 4, "e2");
		put(0, 0, "a3");
		put(1, 9, "c1");
		put(1, 3, "d3");
		rook.calculateMoves(Board.MOVE_POSSIBLE);
		pawn.calculateMoves(Board.MOVE_POSSIBLE);
		assertTrue(sq("a2").isMovePossible() && sq("b1").isMovePossible() && sq("c1").isAttackPossible());
		assertTrue(sq("a3").isMoveBlocked() && sq("a4").isMoveBlocked() && sq("d1").isMoveBlocked());
		assertTrue(sq("e3").isMovePossible() && sq("e4").isMovePossible() && sq("d3").isAttackPossible());
		assertFalse(sq("f3").isMovePossible() || sq("a4").isMovePossible() || sq("d1").isMovePossible());
		// Marks stay on the squares after the test, so all three kinds are cleared for the tests
		// that follow.
		board.resetCalculations(Board.MOVE_POSSIBLE);
		board.resetCalculations(Board.MOVE_BLOCKED);
		board.resetCalculations(Board.ATTACK_POSSIBLE);
	}

	@Test
	public void moveExecuteAndUndo() {
		empty();
		ChessPiece rook = put(0, 8, "a1"), knight = put(1, 9, "a5"), king = put(0, 12, "e1"), hRook = put(0, 15, "h1");
		board.updateCalculations(Board.ATTACK);
		Move capture = new Move(sq("a1"), sq("a5"), rook);
		capture.execute();
		assertSame(rook, sq("a5").getPiece());
		assertNull(sq("a1").getPiece());
		// A captured piece is hidden and loses its square; undoMove puts it back and clears the
		// mover's moved state.
		assertFalse(knight.isVisible());
		assertNull(knight.getSquare());
		capture.undoMove();
		assertSame(rook, sq("a1").getPiece());
		assertSame(knight, sq("a5").getPiece());
		assertTrue(knight.isVisible() && !rook.hasMoved());

		Move castle = new Move(sq("e1"), sq("g1"), king);
		// Castling is sent to the engine as the king's own two-square move.
		assertEquals("e1g1", castle.getCommand());
		castle.execute();
		assertSame(king, sq("g1").getPiece());
		// Executing the castle also moves the h1 rook to f1.
		assertSame(hRook, sq("f1").getPiece());
		assertTrue(sq("e1").getPiece() == null && sq("h1").getPiece() == null);
		castle.undoMove();
		assertSame(king, sq("e1").getPiece());
		assertSame(hRook, sq("h1").getPiece());
		assertTrue(sq("f1").getPiece() == null && sq("g1").getPiece() == null && !king.hasMoved());

		castle = new Move(sq("e1"), sq("c1"), king);
		castle.execute();
		assertSame(king, sq("c1").getPiece());
		assertSame(rook, sq("d1").getPiece());
		castle.undoMove();
		assertSame(rook, sq("a1").getPiece());
	}

	@Test
	public void notation() {
		assertEquals(4, Notation.toSourceColumn("e2e4"));
		// Rank 8 is row 0 and rank 1 is row 7, so e2 is column 4, row 6.
		assertEquals(6, Notation.toSourceRow("e2e4"));
		assertEquals(7, Notation.toDestColumn("e2h8"));
		assertEquals(0, Notation.toDestRow("e2h8"));
		assertEquals("e2", Notation.toString(4, 6));
		assertEquals("a8", Notation.toString(0, 0));
		assertEquals("h1", Notation.toString(7, 7));
	}

	@Test
	public void threatsAndCheck() {
		empty();
		put(0, 8, "a1");
		ChessPiece knight = put(0, 9, "c2"), blackQueen = put(1, 11, "a8"), king = put(0, 12, "e1");
		put(0, 11, "c5");
		put(1, 15, "e8");
		board.updateCalculations(Board.ATTACK);
		// Both a1's piece and the knight on c2 reach a3; the knight is reported as the weakest
		// threat, with value 3.
		assertSame(knight, sq("a3").getWeakestWhiteThreat());
		assertEquals(Integer.valueOf(3), sq("a3").getWeakestWhiteValue());
		assertSame(blackQueen, sq("a3").getWeakestBlackThreat());
		assertEquals(Integer.valueOf(0), sq("h4").getWeakestBlackValue());
		assertTrue(king.isCheck() && sq("e1").isCheck());
		put(0, 4, "e2");
		board.updateCalculations(Board.ATTACK);
		// A pawn put on e2 ends the check once the tables are recomputed.
		assertFalse(king.isCheck() || sq("e1").isCheck());
	}

	@Test
	public void engineQueue() throws IOException {
		final Thread tester = Thread.currentThread();
		final String[] pong = new String[1];
		final EngineInterface engine = new EngineInterface(board) {
			@Override
			public String readLine() {
				// Only the test thread sees the pong; any other thread calling readLine gets null.
				return Thread.currentThread() == tester ? pong[0] : null;
			}
		};
		engine.start();
		final List<String> written = new ArrayList<String>();
		final boolean[] answer = { true };
		PrintStream console = System.out;
		// Captures each printed line, and while answer is on replies to each ping at once by
		// parsing a matching pong.
		System.setOut(new PrintStream(console) {
			@Override
			public void println(String line) {
				written.add(line);
				// Answers each ping at once, as a quick engine can.
				if (answer[0] && line.startsWith("Writing: ping ")) {
					pong[0] = "pong " + line.substring(14);
					try {
						engine.parseCommand();
					} catch (IOException e) {
						throw new AssertionError(e);
					}
				}
			}
		});
		try {
			engine.writeLine("easy");
			engine.writeUrgentLine("hard");
			assertTrue(engine.commandQue.isEmpty());
			// With every ping answered at once, the queue drains and both commands are written.
			assertTrue(written.contains("Writing: easy") && written.contains("Writing: hard"));

			answer[0] = false;
			engine.writeLine("easy");
			engine.writeLine("hard");
			Integer first = engine.commandQue.get(0).getPingId(), second = engine.commandQue.get(1).getPingId();
			written.clear();
			// The pong for the second ping comes out of order; both commands stay queued, and the
			// first ping is sent again.
			pong[0] = "pong " + second;
			engine.parseCommand();
			assertEquals(2, engine.commandQue.size());
			assertEquals("Writing: ping " + first, written.get(written.size() - 1));
			written.clear();
			pong[0] = "pong " + first;
			// The right pong releases "easy" and sends the ping for "hard", which stays at the
			// head of the queue.
			engine.parseCommand();
			assertEquals("[Writing: easy, Writing: ping " + second + "]", written.toString());
			assertEquals("hard", engine.commandQue.get(0).getCommand());
		} finally {
			System.setOut(console);
		}
	}

	/** Takes every piece off the board. */
	private static void empty() {
		for (ChessPiece[] side : board.pieces)
			for (ChessPiece piece : side)
				piece.remove();
	}

	/** Puts the piece of the given side and slot, unmoved, on the square. */
	private static ChessPiece put(int side, int slot, String square) {
		// resetPiece both places the piece and clears its moved state, as the tests' hasMoved
		// checks depend on.
		board.pieces[side][slot].resetPiece(sq(square));
		return board.pieces[side][slot];
	}

	private static Square sq(String square) {
		return board.getSquare(Notation.getColumn(square.charAt(0)), Notation.getRow(square.charAt(1)));
	}
}
