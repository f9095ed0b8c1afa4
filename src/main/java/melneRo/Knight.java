package melneRo;

import java.awt.Image;

public class Knight extends ChessPiece {
	public Knight(boolean isBlack, Square square, Board board, Image pieceImage) {
		super(isBlack, square, board, pieceImage);
	}

	@Override
	public Integer getValue() {
		return 3;
	}

	@Override
	public boolean isValidMove(Square newSquare) {
		if (!super.isValidMove(newSquare)) {
			return false;
		}
		// A move is valid when the row and column differ by 1 and 2, in either order. No path is
		// checked, because the knight jumps.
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
		// These are the eight L-shaped offsets as {column, row}. Off-board targets come back null
		// and are skipped.
		int moves[][] = { { 2, 1 }, { 1, 2 }, { -1, 2 }, { -2, 1 }, { -2, -1 }, { -1, -2 }, { 1, -2 }, { 2, -1 } };
		int currentColumn, currentRow;
		if (isDragging() && calculationType == 2 && getBoard().getHoverSquare() != null) {
			currentColumn = getBoard().getHoverSquare().getColumn();
			currentRow = getBoard().getHoverSquare().getRow();
		} else {
			currentColumn = getColumn();
			currentRow = getRow();
		}
		for (int i = 0; i < moves.length; i++) {
			Square nextSquare = getBoard().getSquare(currentColumn + moves[i][0], currentRow + moves[i][1]);
			if (nextSquare != null) {
				// Own-colour squares take type 4 in pass 3 and the plain type in other passes,
				// without the 6 or 7 marker. Pass 2 never enters this branch.
				if (calculationType != 2 && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() == isBlack()) {
					if (calculationType == 3 && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() == isBlack()) {
						if (calculationType == 3 && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() == isBlack()) {
							nextSquare.incrementCalculation(this, (byte) 4);
						}
					} else {
						nextSquare.incrementCalculation(this, calculationType);
					}
				} else {
					// Empty or enemy squares, and every square in pass 2, also get marker 7 while
					// the knight is dragged, or 6 otherwise.
					nextSquare.incrementCalculation(this, calculationType);
					if (isDragging()) {
						nextSquare.incrementCalculation(this, (byte) 7);
					} else {
						nextSquare.incrementCalculation(this, (byte) 6);
					}
				}
				// In pass 3, enemy-held targets additionally get type 5.
				if (calculationType == 3 && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() != isBlack()) {
					nextSquare.incrementCalculation(this, (byte) 5);
				}
			}
		}
	}
}
