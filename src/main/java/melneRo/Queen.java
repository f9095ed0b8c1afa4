package melneRo;

import java.awt.Image;

/**
 * Queen object that extends chess piece and exists on board
 *
 */
public class Queen extends ChessPiece {

	public Queen(boolean isBlack, Square square, Board board, Image pieceImage) {
		super(isBlack, square, board, pieceImage);
	}
	
	/**
	 * Gets the value of the piece
	 * @return int value
	 */
	@Override
	public Integer getValue() {
		// Fixed material value of 9, against 5 for the rook.
		return 9;
	}
	
	/**
	 * Determines whether or not a piece can be moved to a new square based on
	 * the rules or logic applied to the class it is inherited from
	 */
	@Override
	public boolean isValidMove(Square newSquare) {
		// If it is not valid based on parent class, it is not valid at all
		if (!super.isValidMove(newSquare)) {
			// Path checks below only run for moves the parent rules already allow.
			return false;
		}
		// Set when a blocked square is found on the path
		boolean blocked = false;		
		// If this is on the same row
		if (this.getRow() == newSquare.getRow()) {
			// If this is to the left of the new one
			if (this.getColumn() < newSquare.getColumn()) {
				// Scans only the squares strictly between the two ends, so an occupied destination
				// does not block here. getSquare takes the column first, then the row.
				for (int column = this.getColumn() + 1; column < newSquare.getColumn(); column++) {
					final Square square = this.getBoard().getSquare(column, this.getRow());
					// If the square is invalide or it has a piece on it, then the square is blocked
					if (square == null || square.getPiece() != null) {
						blocked = true;
						break;
					}
				}
			} 
			// If this is to the right of the new one
			else {
				// Mirror scan from just right of the destination up to this piece. If the
				// destination is this very square, the range is empty and the move passes unless
				// the parent check refused it.
				for (int column = newSquare.getColumn() + 1; column < this.getColumn(); column++) {
					final Square square = this.getBoard().getSquare(column, this.getRow());
					// If the square is invalide or it has a piece on it, then the square is blocked
					if (square == null || square.getPiece() != null) {
						blocked = true;
						break;
					}
				}
			}
			
			if (blocked == true) {
				return false;
			}
			// No issues found, so it can move
			return true;
		}
		// If the move is on the same column
		else if (this.getColumn() == newSquare.getColumn()) {
			// If this is above the new one
			if (this.getRow() < newSquare.getRow()) {
				// Same idea along the column: rows strictly between the ends, column fixed.
				for (int row = this.getRow() + 1; row < newSquare.getRow(); row++) {
					final Square square = this.getBoard().getSquare(this.getColumn(), row);
					// If the square is invalide or it has a piece on it, then the square is blocked
					if (square == null || square.getPiece() != null) {
						blocked = true;
						break;
					}
				}
			}
			// If this is below the new one
			else {
				for (int row = newSquare.getRow() + 1; row < this.getRow(); row++) {
					final Square square = this.getBoard().getSquare(this.getColumn(), row);
					// If the square is invalid or it has a piece on it, then the square is blocked
					if (square == null || square.getPiece() != null) {
						blocked = true;
						break;
					}
				}
			}
			if (blocked == true) {
				return false;
			}
			// No issues found, so it can move
			return true;
		}
		// If the path is diagonal
		else if (Math.abs(this.getRow() - newSquare.getRow()) == Math.abs(this.getColumn() - newSquare.getColumn())) {
			// Leftmost end of the path and its length
			int startColumn;
			int startRow;
			final int distance;
			
			// Set the variables up accordingly
			if (this.getColumn() < newSquare.getColumn()) {
				// Start from whichever end has the smaller column so the scan always walks
				// rightward. distance is the column distance, which equals the row distance on a
				// diagonal.
				startColumn = this.getColumn();
				startRow = this.getRow();
				distance = newSquare.getColumn() - this.getColumn();
			}
			else {
				startColumn = newSquare.getColumn();
				startRow = newSquare.getRow();
				distance = this.getColumn() - newSquare.getColumn();
			}
			// Row step along the diagonal
			final int rowDirection;
			// Equal signed differences mean the row grows as the column grows, so step +1,
			// otherwise -1. Example: column 2 row 2 to column 5 row 5 gives startColumn 2, startRow
			// 2, distance 3, rowDirection 1, checking (3,3) and (4,4). Column 2 row 2 to column 0
			// row 4 gives startColumn 0, startRow 4, distance 2, rowDirection -1, checking (1,3).
			if (this.getColumn() - newSquare.getColumn() == this.getRow() - newSquare.getRow()) {
				rowDirection = 1;
			}
			else {
				rowDirection = -1;
			}
			// Only steps 1 to distance - 1 are checked, so both ends are excluded.
			for (int i = 1; i < distance; i++) {
				// If there is a square that is invalid or it contains a piece
				final Square square = this.getBoard().getSquare(startColumn + i, startRow + i * rowDirection);
				if (square == null || square.getPiece() != null) {
					blocked = true;
				}
			}
			if (blocked == true) {
				return false;
			}
			// No issues found, so it can move
			return true;
		}
		// Neither straight nor diagonal, so the queen cannot reach the square.
		return false;
	}
	
	/**
	 * Calculates the moves of the piece if it can move
	 */
	@Override
	public void calculateMoves(byte calculationType) {
		// Only calculate if it is in play 
		if (this.isVisible()) {

			final Square hoverSquare = this.getBoard().getHoverSquare();
			final int currentX;
			final int currentY;
			// While the piece is being dragged and calculationType is 2, moves are computed from
			// the hovered square instead of the piece's own square.
			if (this.isDragging() && calculationType == Board.NEW_ATTACK && hoverSquare != null) {
				currentX = this.getBoard().getHoverSquare().getColumn();
				currentY = this.getBoard().getHoverSquare().getRow();
			}
			else {
				currentX = this.getColumn();
				currentY = this.getRow();
			}
			
			int i;
			// ^ direction		
			for (i = currentY + 1; i < Board.MAX_ROWS; i++) {
				final Square square = this.getBoard().getSquare(currentX, i);
				this.squareCalculation(calculationType, square);
				if (this.movementBlocked(calculationType, square, hoverSquare)) {
					break;
				}
			}
			// Calculate the threatened safe position
			for (i++; i < Board.MAX_ROWS; i++) {
				if (calculationType != Board.MOVE_POSSIBLE) {
					break;
				}
				final Square square = this.getBoard().getSquare(currentX, i);
				square.incrementCalculation(this, Board.MOVE_BLOCKED);
				}
			
			// vv direction
			for (i = currentY - 1; i >= 0; i--) {
				final Square square = this.getBoard().getSquare(currentX, i);
				this.squareCalculation(calculationType, square);
				if (this.movementBlocked(calculationType, square, hoverSquare)) {
					break;
				}
			}
			// Calculate the threatened safe position
			for (i--; i >= 0; i--) {
				if (calculationType != Board.MOVE_POSSIBLE) {
					break;
				}
				final Square square = this.getBoard().getSquare(currentX, i);
				square.incrementCalculation(this, Board.MOVE_BLOCKED);
			}
			// >> direction
			for (i = currentX + 1; i < Board.MAX_COLUMNS; i++) {
				final Square square = this.getBoard().getSquare(i, currentY);
				this.squareCalculation(calculationType, square);
				if (this.movementBlocked(calculationType, square, hoverSquare)) {
					break;
				}
			}
			// Calculate the threatened safe position
			for (i++; i < Board.MAX_COLUMNS; i++) {
				if (calculationType != Board.MOVE_POSSIBLE) {
					break;
				}
				final Square square = this.getBoard().getSquare(i, currentY);
				square.incrementCalculation(this, Board.MOVE_BLOCKED);
			}

			// << DIRECTION
			for (i = currentX - 1; i >= 0; i--) {
				final Square square = this.getBoard().getSquare(i, currentY);
				this.squareCalculation(calculationType, square);
				if (this.movementBlocked(calculationType, square, hoverSquare)) {
					break;
				}
			}
			// Calculate the threatened safe position
			for (i--; i >= 0; i--) {
				if (calculationType != Board.MOVE_POSSIBLE) {
					break;
				}
				final Square square = this.getBoard().getSquare(i, currentY);
				square.incrementCalculation(this, Board.MOVE_BLOCKED);
			}
			
			// <^ DIRECTION
			int x;
			// Diagonal rays share the step counter x and bound both coordinates, stopping at
			// whichever edge comes first.
			for (x = 1; currentX - x >= 0 && currentY + x < Board.MAX_ROWS; x++) {
				final Square square = this.getBoard().getSquare(currentX - x, currentY + x);
				this.squareCalculation(calculationType, square);
				if (this.movementBlocked(calculationType, square, hoverSquare)) {
					break;
				}
			}
			// Calculate the threatened safe position
			for (x++; calculationType == Board.MOVE_POSSIBLE && currentX - x >= 0 && currentY + x < Board.MAX_ROWS; x++) {
				final Square square = this.getBoard().getSquare(currentX - x, currentY + x);
				square.incrementCalculation(this, Board.MOVE_BLOCKED);
			}
			
			// >^ DIRECTION
			for (x = 1; currentX + x < Board.MAX_COLUMNS && currentY + x < Board.MAX_ROWS; x++) {
				final Square square = this.getBoard().getSquare(currentX + x, currentY + x);
				this.squareCalculation(calculationType, square);
				if (this.movementBlocked(calculationType, square, hoverSquare)) {
					break;
				}
			}
			// Calculate the threatened safe position
			for (x++; calculationType == Board.MOVE_POSSIBLE && currentX + x < Board.MAX_COLUMNS && currentY + x < Board.MAX_ROWS; x++) {
				final Square square = this.getBoard().getSquare(currentX + x, currentY + x);
				square.incrementCalculation(this, Board.MOVE_BLOCKED);
			}
			
			// >v DIRECTION
			for (x = 1; currentX + x < Board.MAX_COLUMNS && currentY - x >= 0; x++) {
				final Square square = this.getBoard().getSquare(currentX + x, currentY - x);
				this.squareCalculation(calculationType, square);
				if (this.movementBlocked(calculationType, square, hoverSquare)) {
					break;
				}
			}
			// Calculate the threatened safe position
			for (x++; calculationType == Board.MOVE_POSSIBLE && currentX + x < Board.MAX_COLUMNS && currentY - x >= 0; x++) {
				final Square square = this.getBoard().getSquare(currentX + x, currentY - x);
				square.incrementCalculation(this, Board.MOVE_BLOCKED);
			}
				
			// <v DIRECTION
			for (x = 1; currentX - x >= 0 && currentY - x >= 0; x++) {
				final Square square = this.getBoard().getSquare(currentX - x, currentY - x);
				this.squareCalculation(calculationType, square);
				if (this.movementBlocked(calculationType, square, hoverSquare)) {
					break;
				}
			}
			// Calculate the threatened safe position
			for (x++; calculationType == Board.MOVE_POSSIBLE && currentX - x >= 0 && currentY - x >= 0; x++) {
				final Square square = this.getBoard().getSquare(currentX - x, currentY - x);
				square.incrementCalculation(this, Board.MOVE_BLOCKED);
			}
		}
	}

}
