/*
 * A move is built while the board is still in its pre-move state, because the constructor reads
 * the captured piece and the castling rook from the board at that moment. execute applies the
 * capture, the rook shift and the piece move. undoMove reverses them in the opposite order, using
 * the squares and pieces stored at construction, so it must follow an execute of the same object.
 */
package melneRo;

/**
 * A single move of a piece from one square to another, including any capture
 * or castling it involves. A move can be executed and undone, and gives its
 * command string in coordinate notation (for example e2e4).
 */
public class Move {
	private Square sourceSquare;
	private Square destSquare;
	private Square rookSourceSquare;
	private Square rookDestSquare;
	private ChessPiece piece;
	private ChessPiece capturedPiece;
	private ChessPiece castlingPiece;
	private Boolean isCastling;
	private Boolean isCapture;
	private Board board;
	private String command;

	public Move(Square sourceSquare, Square destSquare, ChessPiece piece) {
		this.sourceSquare = sourceSquare;
		this.destSquare = destSquare;
		this.piece = piece;
		this.board = this.piece.getBoard();
		// For example, column 4 row 6 to column 4 row 4 gives "e2" plus "e4", which makes "e2e4".
		this.command = Notation.toString(sourceSquare.getColumn(), sourceSquare.getRow()) + Notation.toString(destSquare.getColumn(), destSquare.getRow());
		if (this.piece.isCapture(destSquare)) {
			isCapture = true;
			// The captured piece is stored now, because after execute the destination square holds
			// the moving piece.
			capturedPiece = destSquare.getPiece();
		} else {
			isCapture = false;
			capturedPiece = null;
		}
		if (this.piece.isCastling(destSquare)) {
			int row = this.sourceSquare.getRow();
			isCastling = true;
			// A destination in column 2 moves the rook from column 0 to column 3. Otherwise the
			// rook moves from column 7 to column 5, always on the king's source row.
			if (destSquare.getColumn() == 2) {
				castlingPiece = board.getSquare(0, row).getPiece();
				rookSourceSquare = board.getSquare(0, row);
				rookDestSquare = board.getSquare(3, row);
			} else {
				castlingPiece = board.getSquare(7, row).getPiece();
				rookSourceSquare = board.getSquare(7, row);
				rookDestSquare = board.getSquare(5, row);
			}
		} else {
			isCastling = false;
			castlingPiece = null;
			rookSourceSquare = null;
			rookDestSquare = null;
		}
	}

	public void execute() {
		if (isCapture()) {
			// The capture happens before the mover is placed, so the destination square is free
			// when setSquare runs.
			piece.capture(destSquare);
		}
		if (isCastling()) {
			castlingPiece.setSquare(rookDestSquare);
		}
		piece.setSquare(destSquare);
		piece.incrementMoved();
		board.setLastMoveEffect(sourceSquare, destSquare);
	}

	public void undoMove() {
		// The mover goes back first, so the destination is empty when the captured piece is
		// restored onto it. decrementMoved then reverses incrementMoved, which restores hasMoved
		// for later double-step and castling checks.
		piece.setSquare(sourceSquare);
		piece.decrementMoved();
		if(isCapture()) capturedPiece.restore(destSquare);
		if(isCastling()) castlingPiece.setSquare(rookSourceSquare);
	}

	public void setLastMove() {
		board.setLastMoveEffect(sourceSquare, destSquare);
	}

	public String getCommand() {
		return command;
	}

	protected Boolean isCapture() {
		return isCapture;
	}

	protected Boolean isCastling() {
		return isCastling;
	}
}
