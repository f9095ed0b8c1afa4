package melneRo;

import java.awt.Image;

/**
 * The Rook piece object which inherits functionality from Chess piece
 *
 */
public class Rook extends ChessPiece {

	
		/**
		 * Creates a rook
		 * @param isBlack
		 * @param square
		 * @param board
		 * @param pieceImage
		 */
		public Rook(boolean isBlack, Square square, Board board, Image pieceImage) {
			super(isBlack, square, board, pieceImage);
		}
		
		/**
		 * Gets the value of the piece
		 * @return int value
		 */
		@Override
		public Integer getValue() {
			// Fixed material value of 5.
			return 5;
		}
		
		/**
		 * Determines whether or not a piece can be moved to a new square based on
		 * the rules or logic applied to the class it is inherited from
		 */
		@Override
		public boolean isValidMove(Square newSquare) {
			// Cannot pass the rules of the parent
			if (!super.isValidMove(newSquare)) {
				// Path checks below only run for moves the parent rules already allow.
				return false;
			}
			// Set when a blocked square is found on the path
			boolean blocked = false;
			// Same row
			if (this.getRow() == newSquare.getRow()) {
				// To the left
				if (this.getColumn() < newSquare.getColumn()) {
					// Only squares strictly between the ends are checked, so an occupied
					// destination does not block here. getSquare takes the column first, then the
					// row.
					for (int column = this.getColumn() + 1; column < newSquare.getColumn(); column++) {
						final Square square = this.getBoard().getSquare(column, this.getRow());
						// Invalid or contains a piece
						if (square == null || square.getPiece() != null) {
							blocked = true;
							break;
						}
					}
				}
				// To the right
				else {
					// If the destination is this very square, this range is empty and the move
					// passes unless the parent check refused it.
					for (int column = newSquare.getColumn() + 1; column < this.getColumn(); column++) {
						final Square square = this.getBoard().getSquare(column, this.getRow());
						// Invalid or contains a piece
						if (square == null || square.getPiece() != null) {
							blocked = true;
							break;
						}
					}
				}
				
				if (blocked == true) {
					return false;
				}
				return true;
			}
			// Same column
			else if (this.getColumn() == newSquare.getColumn()) {
				// Above
				if (this.getRow() < newSquare.getRow()) {
					// Rows strictly between the ends, column fixed.
					for (int row = this.getRow() + 1; row < newSquare.getRow(); row++) {
						final Square square = this.getBoard().getSquare(this.getColumn(), row);
						// Invalid or contains a piece
						if (square == null || square.getPiece() != null) {
							blocked = true;
							break;
						}
					}
				}
				// Below
				else {
					for (int row = newSquare.getRow() + 1; row < this.getRow(); row++) {
						final Square square = this.getBoard().getSquare(this.getColumn(), row);
						// Invalid or contains a piece
						if (square == null || square.getPiece() != null) {
							blocked = true;
							break;
						}
					}
				}
				if (blocked == true) {
					return false;
				}
				return true;
			}
			// Diagonal and other moves are refused; only straight lines count.
			return false;
		}
		
		/**
		 * Calculates the moves of the piece if it can move
		 */
		@Override
		public void calculateMoves(byte calculationType) {
			// If it is visible, it can be moved
			if (this.isVisible()) {
				final Square hoverSquare = this.getBoard().getHoverSquare(); 
				// Current positions
				final int currentX;
				final int currentY;
				// If it is being moved
				if (this.isDragging() && calculationType == Board.NEW_ATTACK && hoverSquare != null) {
					// While dragging with NEW_ATTACK, moves are computed from the hovered
					// square.
					currentX = this.getBoard().getHoverSquare().getColumn();
					currentY = this.getBoard().getHoverSquare().getRow();
				}
				else {
					currentX = this.getColumn();
					currentY = this.getRow();
				}
				// Directions
				int i;
				// ^ direction
				for (i = currentY + 1; i < Board.MAX_ROWS; i++) {
					// Each ray handles every square up to and including the one movementBlocked
					// reports, then stops.
					final Square square = this.getBoard().getSquare(currentX, i);
					this.squareCalculation(calculationType, square);
					if (this.movementBlocked(calculationType, square, hoverSquare)) {
						break;
					}
				}
				// Calculate the threatened safe position
				for (i++; i < Board.MAX_ROWS; i++) {
					// For MOVE_POSSIBLE the ray continues past the square where the first loop
					// stopped, so every square behind the blocking one gets MOVE_BLOCKED.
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
				// << direction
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
			}
		}
		
}
