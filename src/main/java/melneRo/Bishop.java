package melneRo;

import java.awt.Image;

public class Bishop extends ChessPiece{

	public Bishop(boolean isBlack, Square square, Board board, Image pieceImage) {
		super(isBlack, square, board, pieceImage);
	}

	public Integer getValue() {
		return 3;
	}

	/*method isValidMove
	 * inputs: the square the bishop would move to.
	 * outputs:returns true if the square is a valid move and false if it isn't.
	 * description:this determines if the new square is a valid move for a bishop. diagonal movement is checked and determined valid or invalid
	 * within this method. invalid moves involve moving through other pieces, off the diagonal, or to a square occupied by a piece of the same colour.
	*/		
	public boolean isValidMove(Square newSquare) {
		if(!super.isValidMove(newSquare))
			return false;
	
		boolean conflictFound = false;
		// A diagonal move has equal row and column distances.
		if(Math.abs(getRow() - newSquare.getRow()) ==  Math.abs(getColumn() - newSquare.getColumn() ) ) {
			int startColumn;
			int startRow;
			int distance;
			// The walk always starts from the end with the lower column, so the loop only steps
			// rightwards. Example: from column 5, row 2 to column 2, row 5, it starts at column 2,
			// row 5 with distance 3.
			if(getColumn() < newSquare.getColumn()) {
				startColumn = getColumn();
				startRow = getRow();
				distance = newSquare.getColumn() - getColumn();
			} else {
				startColumn = newSquare.getColumn();
				startRow = newSquare.getRow();
				distance = getColumn() - newSquare.getColumn();
			}
			int rowDirection;
			// Column and row differences with the same sign mean the row rises with the column. In
			// the example above they are 3 and -3, so the direction is -1 and columns 3 and 4 are
			// checked at rows 4 and 3.
			if(getColumn() - newSquare.getColumn() == getRow() - newSquare.getRow()) {
				rowDirection = 1;
			} else {
				rowDirection = -1;
			}
			// Only the squares strictly between the ends are checked; the target square is left to
			// super.isValidMove. A null square counts as blocked.
			for(int i = 1; i < distance; i++) {			
				Square testSquare = getBoard().getSquare(startColumn + i, startRow + (i*rowDirection));
				if(testSquare == null || testSquare.getPiece() != null){
					conflictFound = true;
				}	
			}
			if(conflictFound == true)
				return false;
			else
				return true;
		}
		else
		{
			return false;
		}

	}
	

	/**
	 * Marks squares along all four diagonals up to and including the first blocking square.
	 */
	public void calculateMoves(byte calculationType) {
		if(!isVisible())
			return;
		Square hoverSquare = getBoard().getHoverSquare();
		int currentColumn, currentRow;
		Square nextSquare;
		
		// NEW_ATTACK: predicted moves from the hovered square while dragging
		if(isDragging() && calculationType == Board.NEW_ATTACK && hoverSquare != null)
		{
			// While dragging, predicted moves start from the hovered square rather than the square
			// the piece still occupies.
			currentColumn = getBoard().getHoverSquare().getColumn();
			currentRow = getBoard().getHoverSquare().getRow();
		}
		else
		{
			currentColumn = getColumn();
			currentRow = getRow();
		}
		
		int i = 1;
		//check diagonal to left.
		while(currentColumn - i >= 0 && currentRow + i < Board.MAX_ROWS){
			nextSquare = getBoard().getSquare(currentColumn - i, currentRow + i);	
			squareCalculation(calculationType, nextSquare);
			// squareCalculation runs before the blocked test, so the blocking square itself is
			// marked.
			if(movementBlocked(calculationType, nextSquare, hoverSquare))
				break;
			i++;
		}
		// for threat calculations, mark the squares beyond the blocking piece as well
		i++;
		while(calculationType == Board.MOVE_POSSIBLE && currentColumn - i >= 0 && currentRow + i < Board.MAX_ROWS){
			nextSquare = getBoard().getSquare(currentColumn - i, currentRow + i);	
			nextSquare.incrementCalculation(this, Board.MOVE_BLOCKED);
			i++;
		}
		
		//check diagonal to right.
		i = 1;
		while(currentColumn + i < Board.MAX_COLUMNS && currentRow + i < Board.MAX_ROWS){
			nextSquare = getBoard().getSquare(currentColumn + i, currentRow + i);		
			squareCalculation(calculationType, nextSquare);
			if(movementBlocked(calculationType, nextSquare, hoverSquare))
				break;
			i++;
		}
		
		i++;
		while(calculationType == Board.MOVE_POSSIBLE && currentColumn + i < Board.MAX_COLUMNS && currentRow + i < Board.MAX_ROWS){
			nextSquare = getBoard().getSquare(currentColumn + i, currentRow + i);	
			nextSquare.incrementCalculation(this, Board.MOVE_BLOCKED);
			i++;
		}
		
		//check diagonal to top right.
		i = 1;
		while(currentColumn + i < Board.MAX_COLUMNS && currentRow - i >= 0){
			nextSquare = getBoard().getSquare(currentColumn + i, currentRow - i);	
			squareCalculation(calculationType, nextSquare);
			if(movementBlocked(calculationType, nextSquare, hoverSquare))
				break;
			i++;
		}
		
		i++;
		while(calculationType == Board.MOVE_POSSIBLE && currentColumn + i < Board.MAX_COLUMNS && currentRow - i >= 0){
			nextSquare = getBoard().getSquare(currentColumn + i, currentRow - i);	
			nextSquare.incrementCalculation(this, Board.MOVE_BLOCKED);
			i++;
		}
		
		//check diagonal to top left.
		i = 1;
		while(currentColumn - i >= 0 && currentRow - i >= 0){
			nextSquare = getBoard().getSquare(currentColumn - i, currentRow - i);		
			squareCalculation(calculationType, nextSquare);
			if(movementBlocked(calculationType, nextSquare, hoverSquare))
				break;
			i++;
		}
		
		i++;
		while(calculationType == Board.MOVE_POSSIBLE && currentColumn -i >= 0 && currentRow - i >= 0){
			nextSquare = getBoard().getSquare(currentColumn - i, currentRow - i);	
			nextSquare.incrementCalculation(this, Board.MOVE_BLOCKED);
			i++;
		}
	}
	
	
}
