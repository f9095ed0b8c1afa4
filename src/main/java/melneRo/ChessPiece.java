package melneRo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;

/**
 * Base for all pieces: keeps the two-way link with its square and turns drag offsets into drawing
 * positions.
 */
public abstract class ChessPiece extends Sprite {
	private Square square;
	private boolean isBlack;
	Image pieceImage;
	private boolean isVisible;
	private int movedCount;
	private boolean isDragging;
	private Point dragLocation;
	private Point dragStart;
	private Board board;

	protected static final int PIECE_SIZE = 45;

	static final Color whiteColor = Color.green;
	static final Color blackColor = Color.black;
	static final Integer HOffset = 16;
	static final Integer VOffset = 13;
	
	static final Integer contentHOffset = 0;
	static final Integer contentVOffset = 0;

	public ChessPiece(boolean isBlack, Square square, Board board, Image pieceImage) {
		super(HOffset, VOffset, new Dimension(PIECE_SIZE, PIECE_SIZE));
		this.isBlack = isBlack;
		// Going through setSquare means the square records this piece as well.
		setSquare(square);
		this.pieceImage = pieceImage;
		this.isVisible = true;
		this.movedCount = 0;
		this.isDragging = false;
		this.board = board;
	}


	/* method getRow and the rest of the get and set methods.
	 * Inputs: none
	 * outputs: returns any of the variables retrieved in each method.
	 * description: used simply to get to variables that are set to private.
	*/
	public int getColumn() {
		return square.getColumn();
	}
	public int getRow() {
		return square.getRow();
	}
	
	public Board getBoard() {
		return board;
	}
	
	public Integer getValue() {
		return 1;
	}
	
	/**
	 * Keeps the link two-way: the old square is cleared before the new one is set. Passing null
	 * leaves the piece off the board.
	 */
	public void setSquare(Square square) {
		if (this.square != null)
			this.square.setPiece(null);
		this.square = square;
		if (this.square != null)
			this.square.setPiece(this);
	}
	
	public Square getSquare() {
		return square;
	}
	
	public boolean isBlack() {
		return isBlack;
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	public boolean hasMoved() {
		if (movedCount != 0)
			return true;
		return false;
	}
	
	public void incrementMoved() {
		movedCount++;
	}

	/**
	 * The count never drops below zero, so hasMoved turns false only after as many decrements as
	 * increments.
	 */
	public void decrementMoved() {
		if (movedCount > 0)
			movedCount--;
	}
	
	public void resetPiece(Square startSquare) {
		// The board clears every square first, and the old square may already hold a piece that
		// went home before this one, so it is not cleared here.
		square = null;
		setSquare(startSquare);
		isVisible = true;
		movedCount = 0;
		isDragging = false;
	}
	
	public boolean isDragging() {
		return isDragging;
	}
	
	public void startDrag(int x, int y) {
		isDragging = true;
		dragStart = new Point(x,y);
	}
	
	public void updateDrag(int x, int y) {
		dragLocation = new Point(x,y);
	}
	
	public void endDrag() {
		dragLocation = null;
		dragStart = null;
		isDragging = false;
	}

	// prints an error message and returns false if the square is occupied by a piece of the same colour.
	public boolean isValidMove(Square newSquare) {
		if (newSquare.getPiece() == null)
			return true;
		if (newSquare.getPiece().isBlack() != this.isBlack())
		{
			return true;
		}
		System.out.println("INVALID MOVE: square not empty - " + newSquare.getColumn()
				+ ", " + newSquare.getRow());
		return false;				
	}
	
	public boolean isCapture(Square newSquare) {
		if (newSquare.getPiece() == null)
			return false;
		if (this.isBlack() != newSquare.getPiece().isBlack())
			return true;
		return false;
	}

	public boolean isCastling(Square newSquare) {
		return false;
	}
	
	public boolean isCheck() {
		return false;
	}
	
	public boolean isNewCheck() {
		return false;
	}
	
	public void capture(Square newSquare) {
		if(newSquare.getPiece() != null)
		{
			newSquare.getPiece().remove();
		}	
	}
	
	public void restore(Square square) {
		isVisible = true;
		setSquare(square);
	}
	
	/**
	 * Hides the piece and detaches it from its square; restore undoes both.
	 */
	public void remove() {
		isVisible = false;
		setSquare(null);
	}
	
	public void calculateMoves(byte calculationType){
	}
	
	/**
	 * For NEW_ATTACK, a dragged piece does not block, since it is being lifted off its square. For
	 * all other types, any piece blocks.
	 */
	protected Boolean movementBlocked(byte calculationType, Square nextSquare, Square hoverSquare) {
		// NEW_ATTACK: predicted moves
		if(calculationType == Board.NEW_ATTACK)
		{
			if(nextSquare.getPiece() != null && !nextSquare.getPiece().isDragging()) 
			  return true;

			// if this is a predicted move to check for king safety, stop predicting for moves which go beyond the hovered square.
			if(nextSquare == hoverSquare) 
			  return true;
		}
		else if (nextSquare.getPiece() != null)
		{
			return true;
		}		
		return false;
	}

	/**
	 * NEW_ATTACK adds NEW_ATTACK plus NEW_ATTACK_NOT_SELECTED, or plus NEW_ATTACK_SELECTED while
	 * dragging. MOVE_POSSIBLE adds MOVE_BLOCKED instead of MOVE_POSSIBLE on a square
	 * held by a piece of the same colour. Other cases add the type itself.
	 */
	protected void squareCalculation(byte calculationType, Square nextSquare)  {
		if(calculationType == Board.NEW_ATTACK && !isDragging()) {			
			nextSquare.incrementCalculation(this, Board.NEW_ATTACK);
			nextSquare.incrementCalculation(this, Board.NEW_ATTACK_NOT_SELECTED);
		}
		else if(calculationType == Board.NEW_ATTACK && isDragging()) {
			nextSquare.incrementCalculation(this, Board.NEW_ATTACK);
			nextSquare.incrementCalculation(this, Board.NEW_ATTACK_SELECTED);
		}
		else if(calculationType == Board.MOVE_POSSIBLE && nextSquare.getPiece() != null  
			&& nextSquare.getPiece().isBlack() == this.isBlack()) {
			if(calculationType == Board.MOVE_POSSIBLE)
				nextSquare.incrementCalculation(this, Board.MOVE_BLOCKED);
		}
		else {
			nextSquare.incrementCalculation(this, calculationType);
		}				
		// a threat calculation reaching an enemy piece marks it as threatened
		if(calculationType == Board.MOVE_POSSIBLE && nextSquare.getPiece() != null  
			&& nextSquare.getPiece().isBlack() != this.isBlack())  {
			nextSquare.incrementCalculation(this, Board.ATTACK_POSSIBLE);		
		}
			
	}
	
	/**
	 * Squares are 72 pixels apart, and a drag adds the pointer offset. Example: column 3 gives
	 * 3*72+16 = 232, and a drag 10 pixels right gives 242.
	 */
	public int getX() {
    	if(isDragging() && getDragLocation() != null && getDragStart() != null)
    		return getColumn() * Square.SIZE + getHOffset() + (getDragLocation().x - getDragStart().x);
    	else
    		return getColumn() * Square.SIZE + getHOffset();
    }

	
	public int getY() {
		if(isDragging() && getDragLocation() != null && getDragStart() != null)
			return  getRow() * Square.SIZE + getVOffset() + (getDragLocation().y - getDragStart().y);
		else
			return  getRow() * Square.SIZE + getVOffset();
	}
    
	protected Point getDragStart() {
		return dragStart;
	}
	
	protected Point getDragLocation() {
		return dragLocation;
	}
	
	public void paintComponent(Graphics2D g) {
		if(isVisible()) {
			int x = getX();    	
			int y = getY();
			// The clip is saved here and restored afterwards, and the translation is undone, so
			// later painting is unaffected. Drawing is clipped to getWidth by getHeight at the
			// piece position.
			Shape oldClip = g.getClip();
    	
			g.translate(x, y);

			g.clipRect(0, 0, getWidth(), getHeight());
			g.drawImage(pieceImage, 0, 0, null);
    	
			g.translate(-x, -y);
			g.setClip(oldClip);
		}
	}
}
