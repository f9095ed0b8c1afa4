/*
 * A pawn piece that validates forward steps and diagonal captures and marks squares for the
 * board's calculation passes. The direction is +1 row for black and -1 row for white. Under
 * Notation, row 0 is rank 8, so white advances toward row 0. calculateMoves takes one of three
 * branches. The MOVE_POSSIBLE branch marks reachable and blocked squares. The NEW_ATTACK branch,
 * while the pawn is dragged, marks diagonals from the hover square. Every other pass marks
 * diagonals from the occupied square. Straight-ahead squares are only counted in MOVE_POSSIBLE.
 */
package melneRo;

import java.awt.Image;

public class Pawn extends ChessPiece {

	public Pawn(boolean isBlack, Square square, Board board, Image pieceImage) {
		super(isBlack, square, board, pieceImage);
	}

	@Override
	public boolean isValidMove(Square newSquare) {
		if (!super.isValidMove(newSquare)) {
			return false;
		}
		int direction;
		// For example, a white pawn on row 6 (rank 2) can step to row 5, or to row 4 before it has
		// moved.
		if (isBlack()) {
			direction = 1;
		} else {
			direction = -1;
		}

		// When the target is a capture, only the diagonal rule applies. An enemy piece straight
		// ahead therefore makes the move invalid instead of falling through to the forward checks.
		if (isCapture(newSquare)) {
			if (Math.abs(getColumn() - newSquare.getColumn()) == 1 && getRow() + direction == newSquare.getRow()) {
				return true;
			}
			return false;
		}
		// The double step is allowed only while hasMoved is false. The counter that hasMoved reads
		// is kept by Move.execute and Move.undoMove.
		if (!hasMoved() && getColumn() == newSquare.getColumn() && getRow() + 2 * direction == newSquare.getRow()) {
			return true;
		}
		if (getColumn() == newSquare.getColumn() && getRow() + direction == newSquare.getRow()) {
			return true;
		}
		return false;
	}

	@Override
	public void calculateMoves(byte calculationType) {
		if (!isVisible()) {
			return;
		}
		int direction;
		if (isBlack()) {
			direction = 1;
		} else {
			direction = -1;
		}

		// In MOVE_POSSIBLE, diagonals count only when an enemy piece stands there, and they also
		// get ATTACK_POSSIBLE. Forward squares count only when empty.
		if (calculationType == Board.MOVE_POSSIBLE) {
			int nextRow = getRow() + direction;
			int nextColumn = getColumn() - 1;
			// Bounds are checked here before calling getSquare, because its result is used without
			// a null check in this method.
			if (nextColumn >= 0 && nextRow >= 0 && nextRow < Board.MAX_ROWS) {
				Square nextSquare = getBoard().getSquare(nextColumn, nextRow);
				if (nextSquare.getPiece() != null && isBlack() != nextSquare.getPiece().isBlack()) {
					nextSquare.incrementCalculation(this, calculationType);
					nextSquare.incrementCalculation(this, Board.ATTACK_POSSIBLE);
				}
			}
			nextRow = getRow() + direction;
			nextColumn = getColumn() + 1;
			if (nextColumn < Board.MAX_COLUMNS && nextRow >= 0 && nextRow < Board.MAX_ROWS) {
				Square nextSquare = getBoard().getSquare(nextColumn, nextRow);
				if (nextSquare.getPiece() != null && isBlack() != nextSquare.getPiece().isBlack()) {
					nextSquare.incrementCalculation(this, calculationType);
					nextSquare.incrementCalculation(this, Board.ATTACK_POSSIBLE);
				}
			}
			nextRow = getRow() + direction;
			nextColumn = getColumn();
			// An empty first step counts, and the double step then counts too if its square is
			// empty. Otherwise that square gets MOVE_BLOCKED.
			if (nextRow >= 0 && nextRow < Board.MAX_ROWS && getBoard().getSquare(nextColumn, nextRow).getPiece() == null) {
				getBoard().getSquare(nextColumn, nextRow).incrementCalculation(this, calculationType);
				if (!hasMoved()) {
					nextRow = getRow() + (2 * direction);
					if (nextRow >= 0 && nextRow < Board.MAX_ROWS && getBoard().getSquare(nextColumn, nextRow).getPiece() == null) {
						getBoard().getSquare(nextColumn, nextRow).incrementCalculation(this, calculationType);
					} else if (nextRow >= 0 && nextRow < Board.MAX_ROWS) {
						getBoard().getSquare(nextColumn, nextRow).incrementCalculation(this, Board.MOVE_BLOCKED);
					}
				}
			} else if (nextRow >= 0 && nextRow < Board.MAX_ROWS) {
				getBoard().getSquare(nextColumn, nextRow).incrementCalculation(this, Board.MOVE_BLOCKED);
				nextRow = getRow() + (2 * direction);
				nextColumn = getColumn();
				if (!hasMoved()) {
					if (nextRow >= 0 && nextRow < Board.MAX_ROWS) {
						getBoard().getSquare(nextColumn, nextRow).incrementCalculation(this, Board.MOVE_BLOCKED);
					}
				}
			}

		} else if (isDragging() && calculationType == Board.NEW_ATTACK && getBoard().getHoverSquare() != null) {
			int newColumn = getBoard().getHoverSquare().getColumn();
			int newRow = getBoard().getHoverSquare().getRow();
			// A hover square on the far row gives no diagonals, because the row one step ahead is
			// off the board.
			if (newRow + direction >= 0 && newRow + direction < Board.MAX_ROWS) {
				if (newColumn - 1 >= 0) {
					Square nextSquare = getBoard().getSquare(newColumn - 1, newRow + direction);
					nextSquare.incrementCalculation(this, calculationType);
					nextSquare.incrementCalculation(this, Board.NEW_ATTACK_SELECTED);
				}
				if (newColumn + 1 < Board.MAX_COLUMNS) {
					Square nextSquare = getBoard().getSquare(newColumn + 1, newRow + direction);
					nextSquare.incrementCalculation(this, calculationType);
					nextSquare.incrementCalculation(this, Board.NEW_ATTACK_SELECTED);
				}
			}
		} else {
			// This branch covers every pass except MOVE_POSSIBLE and the dragging NEW_ATTACK,
			// including ATTACK and NEW_ATTACK while not dragged. It counts only the two forward
			// diagonals from the occupied square, so a piece directly in front of the pawn is
			// never counted as attacked.
			if (getRow() + direction >= 0 && getRow() + direction < Board.MAX_ROWS) {
				if (getColumn() - 1 >= 0) {
					Square nextSquare = getBoard().getSquare(getColumn() - 1, getRow() + direction);
					nextSquare.incrementCalculation(this, calculationType);
					nextSquare.incrementCalculation(this, Board.NEW_ATTACK_NOT_SELECTED);
				}
				if (getColumn() + 1 < Board.MAX_COLUMNS) {
					Square nextSquare = getBoard().getSquare(getColumn() + 1, getRow() + direction);
					nextSquare.incrementCalculation(this, calculationType);
					nextSquare.incrementCalculation(this, Board.NEW_ATTACK_NOT_SELECTED);
				}
			}
		}
	}
}
