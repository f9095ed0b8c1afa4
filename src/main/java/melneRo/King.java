package melneRo;

import java.awt.Image;

public class King extends ChessPiece {

	public King(boolean isBlack, Square square, Board board, Image pieceImage) {
		super(isBlack, square, board, pieceImage);
	}

	@Override
	public Integer getValue() {
		return 100;
	}

	@Override
	public boolean isCheck() {
		// Any ATTACK count from the opposite colour on the king's own square means check.
		if (getSquare().getCalculations(!isBlack(), Board.ATTACK) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isNewCheck() {
		// While dragging, the hover square is tested first, so the warning reflects where the king
		// would land. The current square is tested as well.
		if (isDragging() && getBoard().getHoverSquare().getCalculations(!isBlack(), Board.NEW_ATTACK) > 0) {
			return true;
		}
		if (getSquare().getCalculations(!isBlack(), Board.NEW_ATTACK) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidMove(Square newSquare) {
		if (!super.isValidMove(newSquare)) {
			return false;
		}
		// At most one step in row and column, so diagonal steps are allowed.
		if (Math.abs(getRow() - newSquare.getRow()) <= 1 && Math.abs(getColumn() - newSquare.getColumn()) <= 1) {
			return true;
		}
		if (isCastling(newSquare)) {
			return true;
		}
		return false;
	}

	@Override
	public void calculateMoves(byte calculationType) {
		if (!isVisible()) {
			return;
		}
		// Offsets are {column, row}. Off-board lookups return null and are skipped below.
		int moves[][] = { { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 }, { 1, 0 } };
		int currentColumn, currentRow;
		// Only NEW_ATTACK follows the hover square while dragging. Every other pass stays tied to
		// the occupied square.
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
				// In MOVE_POSSIBLE, a neighbour held by the king's own colour gets MOVE_BLOCKED
				// instead. An enemy-held neighbour gets MOVE_POSSIBLE plus ATTACK_POSSIBLE.
				if (calculationType == Board.MOVE_POSSIBLE && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() == isBlack()) {
					if (calculationType == Board.MOVE_POSSIBLE && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() == isBlack()) {
						nextSquare.incrementCalculation(this, Board.MOVE_BLOCKED);
					}
				} else {
					nextSquare.incrementCalculation(this, calculationType);
				}
				if (calculationType == Board.MOVE_POSSIBLE && nextSquare.getPiece() != null && nextSquare.getPiece().isBlack() != isBlack()) {
					nextSquare.incrementCalculation(this, Board.ATTACK_POSSIBLE);
				}
			}
		}
		// Castling targets are columns 2 and 6 on the king's row. They are only counted in
		// MOVE_POSSIBLE passes before the king has moved.
		if (!hasMoved() && calculationType == Board.MOVE_POSSIBLE) {
			Square destSquare = getBoard().getSquare(2, currentRow);
			if (isCastling(destSquare)) {
				destSquare.incrementCalculation(this, calculationType);
			}
			destSquare = getBoard().getSquare(6, currentRow);
			if (isCastling(destSquare)) {
				destSquare.incrementCalculation(this, calculationType);
			}
		}
	}

	@Override
	public boolean isCastling(Square newSquare) {
		// Castling requires an unmoved king, a target column of 2 or 6, and the home row: row 0
		// for black, row 7 for white.
		if (hasMoved() || (newSquare.getColumn() != 2 && newSquare.getColumn() != 6) || (!isBlack() || newSquare.getRow() != 0) && (isBlack() || newSquare.getRow() != 7)) {
			return false;
		}
		Square rookSquare;
		if (newSquare.getColumn() == 2) {
			rookSquare = getBoard().getSquare(0, getRow());
		} else {
			rookSquare = getBoard().getSquare(7, getRow());
		}
		// The corner square must hold a piece that has never moved.
		if (rookSquare.getPiece() == null || rookSquare.getPiece().hasMoved()) {
			return false;
		}
		int pathStart, pathEnd;

		// Test threat along the path of the king
		if (newSquare.getColumn() < getColumn()) {
			pathStart = newSquare.getColumn();
			pathEnd = getColumn();
		} else {
			pathStart = getColumn();
			pathEnd = newSquare.getColumn();
		}
		// if it's threatened along the path, it's not legal
		for (int i = pathStart; i <= pathEnd; i++) {
			Square testSquare = getBoard().getSquare(i, getRow());
			if (testSquare.getCalculations(!isBlack(), Board.ATTACK) > 0) {
				return false;
			}
		}

		// Test for an open path to the rook
		if (rookSquare.getColumn() == 0) {
			pathStart = rookSquare.getColumn() + 1;
			pathEnd = getColumn() - 1;
		} else {
			pathStart = getColumn() + 1;
			pathEnd = rookSquare.getColumn() - 1;
		}
		// if it's blocked, it's not legal
		for (int i = pathStart; i <= pathEnd; i++) {
			Square testSquare = getBoard().getSquare(i, getRow());
			if (testSquare.getPiece() != null) {
				return false;
			}
		}
		return true;
	}
}
