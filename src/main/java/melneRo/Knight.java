/*
 * A knight piece that checks L-shaped moves and marks its eight L-shaped target squares with
 * per-square counters for one calculation type at a time. isValidMove first applies the base-class
 * checks and then tests the row and column distances. calculateMoves works from the occupied
 * square, or from the board's hover square in the NEW_ATTACK pass while the knight is dragged. It
 * tags each counted square as selected or not selected depending on whether the knight is being
 * dragged.
 */
package melneRo;

import java.awt.Image;

public class Knight extends ChessPiece {
	public Knight(boolean isBlack, Square square, Board board, Image pieceImage) {
		super(isBlack, square, board, pieceImage);
	}

	@Override
	public Integer getValue() {
		// The value uses the same numeric scale as the other pieces' getValue results.
		return 3;
	}

	@Override
	public boolean isValidMove(Square newSquare) {
		if (!super.isValidMove(newSquare)) {
			return false;
		}
		// The two checks accept distances of 1 by 2 or 2 by 1. For example, column 1 row 7 to
		// column 2 row 5 is 1 column and 2 rows, so the move is valid.
		if (Math.abs(getRow() - newSquare.getRow()) == 1 && Math.abs(getColumn() - newSquare.getColumn()) == 2) {
			return true;
		}
		if (Math.abs(getRow() - newSquare.getRow()) == 2 && Math.abs(getColumn() - newSquare.getColumn()) == 1) {
			return true;
		}
		return false;
	}

	@Override
	public void calculateMoves(byte calculationType) {
		if (!isVisible()) {
			return;
		}
		// These are column and row offsets. Any offset for which the board returns no square is
		// skipped by the null check below.
		int moves[][] = { { 2, 1 }, { 1, 2 }, { -1, 2 }, { -2, 1 }, { -2, -1 }, { -1, -2 }, { 1, -2 }, { 2, -1 } };
		int currentColumn, currentRow;
		// Only the NEW_ATTACK pass of a dragged knight projects from the hover square. This shows
		// which squares the knight would reach from where it is hovering.
		if (isDragging() && calculationType == Board.NEW_ATTACK && getBoard().getHoverSquare() != null) {
			currentColumn = getBoard().getHoverSquare().getColumn();
			currentRow = getBoard().getHoverSquare().getRow();
		} else {
			currentColumn = getColumn();
			currentRow = getRow();
		}
		for (int i = 0; i < moves.length; i++) {
			Square nextSquare = getBoard().getSquare(currentColumn + moves[i][0], currentRow + moves[i][1]);
			if (nextSquare != null) {
				// Own-colour squares take MOVE_BLOCKED in the MOVE_POSSIBLE pass and the plain type
				// in other passes, without the selection marker. NEW_ATTACK never enters this branch.
				if (calculationType != Board.NEW_ATTACK && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() == isBlack()) {
					if (calculationType == Board.MOVE_POSSIBLE && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() == isBlack()) {
						if (calculationType == Board.MOVE_POSSIBLE && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() == isBlack()) {
							nextSquare.incrementCalculation(this, Board.MOVE_BLOCKED);
						}
					} else {
						nextSquare.incrementCalculation(this, calculationType);
					}
				} else {
					// Empty or enemy squares, and every square in NEW_ATTACK, also get
					// NEW_ATTACK_SELECTED while the knight is dragged, or NEW_ATTACK_NOT_SELECTED.
					nextSquare.incrementCalculation(this, calculationType);
					if (isDragging()) {
						nextSquare.incrementCalculation(this, Board.NEW_ATTACK_SELECTED);
					} else {
						nextSquare.incrementCalculation(this, Board.NEW_ATTACK_NOT_SELECTED);
					}
				}
				// In MOVE_POSSIBLE, enemy-held targets additionally get ATTACK_POSSIBLE.
				if (calculationType == Board.MOVE_POSSIBLE && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() != isBlack()) {
					nextSquare.incrementCalculation(this, Board.ATTACK_POSSIBLE);
				}
			}
		}
	}
}
