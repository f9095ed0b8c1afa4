package melneRo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.Stack;

/**
 * 
 * Board is responsible for maintaining the grid of Squares and the pieces that belong to each Square.
 * 
 */
public class Board extends Sprite {
	// Static graphics variables
    static final Color BORDER_COLOR = Color.black;
    static final Integer BORDER_WIDTH = 2;
    static final BasicStroke BORDER_STROKE = new BasicStroke(BORDER_WIDTH);
    static final BasicStroke NEW_ATTACK_STROKE = new BasicStroke(1);
    static final Color LAST_MOVE_COLOR = new Color(0x21, 0x21, 0x21);
    /**
     * Dashes are 12 pixels on and 12 off; the attack lines use 8 on and 16 off.
     */
    static final BasicStroke LAST_MOVE_STROKE = new BasicStroke(1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] { 12, 12 }, 0f);
    static final int LAST_MOVE_DOT_SIZE = 5;
    
    // Calculation type constants that represented the data that we are calculating
    public static final byte ATTACK = 1;
    public static final byte NEW_ATTACK = 2;
    public static final byte MOVE_POSSIBLE = 3;
    public static final byte MOVE_BLOCKED = 4;
    public static final byte ATTACK_POSSIBLE = 5;
    public static final byte NEW_ATTACK_NOT_SELECTED = 6;
    public static final byte NEW_ATTACK_SELECTED = 7;

    // Graphics defaults.  The Board and its displayed components need an offset within it's container, as well as padding around the perimeter of the display squares
    
    static final BasicStroke ATTACK_LINE_STROKE = new BasicStroke(1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] { 8, 16 }, 0f);
    /**
     * Lines to black attackers reuse Square's threatened colour, and lines to white attackers
     * reuse its defended colour.
     */
    static final Color BLACK_ATTACK_LINE_COLOR = Square.SQUARE_THREATENED_COLOR;
    static final Color WHITE_ATTACK_LINE_COLOR = Square.SQUARE_DEFENDED_COLOR;
    
    /**
     * The content area starts just inside the border, so square coordinates begin at (2, 2) within
     * the board.
     */
    static final Integer contentHOffset = BORDER_WIDTH;
    static final Integer contentVOffset = BORDER_WIDTH;

    // Chess Board maximums 
    public static int MAX_COLUMNS = 8;
    public static int MAX_ROWS = 8;
    /**
     * updateCalculations and paintPieces walk this many entries per side, so every slot of pieces
     * must hold a piece.
     */
    public static int PIECES_PER_SIDE = 16;
    
    // Maintained squares and pieces array 
    private Square[][] squares;
    /**
     * Indexed [side][slot]: side 0 is white and 1 is black. Slots 0 to 7 are pawns, and slots 8 to
     * 15 are the back row from column 0 to 7.
     */
    protected ChessPiece[][] pieces;
    protected Image[][] chessIcons;

    // Square displays
    protected Square selectedSquare;
    protected Square hoverSquare;
    protected boolean dragging;
    
    // Game state
    protected boolean isBlackTurn;
    /**
     * By default white is played by the user and black by the CPU.
     */
    protected boolean isWhiteCpu;
    protected boolean isBlackCpu;
    private EngineInterface chessEngine;
    private Stack<Move> undoStack;
    private Stack<Move> redoStack;

    // Display settings
    private Boolean displayAttackLines;
    private Boolean displayAttack;
    private Boolean displayPossibleMoves;
    private Boolean displayRelativeThreats;
    private Boolean displayLastMove;
    private Square lastMoveSource;
    private Square lastMoveDest;
 
    /**
     * Set by startRedo, and by toggleComputerPlaysBlack when white is to move; cleared by
     * returnCPUControl.
     */
    private Boolean CPUWaitingForControl;
            
    // Parent object
    protected MelneRo chessUI;
        
    // Constructor.  Square size is 72 pixels
    public Board(int HOffset, int VOffset, Image[][] chessIcons, MelneRo chessUI) {
    	// Sprite constructor.  There is also content sizing done
    	super(HOffset, VOffset, new Dimension((Square.SIZE * MAX_COLUMNS) + (2 * BORDER_WIDTH), (Square.SIZE * MAX_ROWS) + (2 * BORDER_WIDTH)));
        
    	// Keep track of the enclosing UI
    	this.chessUI = chessUI;
    	
        // Set the turn
        isBlackTurn = false;
        isBlackCpu = true;
        isWhiteCpu = false;
        
        // Create the undo and redo stack
        undoStack = new Stack<Move>();
        redoStack = new Stack<Move>();
        
        // CPU is not harnessed yet
        CPUWaitingForControl = false;
        
        // Default graphics settings.  
        displayAttack = false;
        displayAttackLines = true; 
        displayPossibleMoves = true;
        displayRelativeThreats = true;
        displayLastMove = true;
                
        // Determine the content bounds, which is the area to be covered by squares and pieces
        Dimension contentSize = new Dimension(Square.SIZE * MAX_COLUMNS, Square.SIZE * MAX_ROWS);
        
        // Set the drawable area as well as the content bounds
        setContentLayout(contentHOffset, contentVOffset);
        // Content is 576 by 576 pixels at (2, 2), which leaves exactly the 2-pixel border inside
        // the 580 by 580 board.
        setContentSize(contentSize);
        
        // Create the array of chess squares
        setupSquares();
        
        // Create and set the pieces on the board
        setupPieces(chessIcons);
        
        // Update the move tables for the first move
        updateCalculations(ATTACK);
        // ATTACK is rebuilt before NEW_ATTACK here and at every other place in this class that
        // refreshes both.
        updateCalculations(NEW_ATTACK);
        // The engine is created and started only after the squares, pieces and calculation tables
        // exist, since it is handed this board.
        chessEngine = new EngineInterface(this);
        chessEngine.start();
    }
    
    /*
     *  Set up a new game
     */
    public void newGame() {
        // Set the turn
        isBlackTurn = false;
        isBlackCpu = true;
        isWhiteCpu = false;
        
        // Clear the undo and redo stack
        undoStack = new Stack<Move>();
        // Fresh stacks, so moves from the previous game can be neither undone nor redone.
        redoStack = new Stack<Move>();
        
        // CPU is not harnessed yet
        CPUWaitingForControl = false;
        
        // First clear all data on the squares
        resetSquares();       
        
        // Then reset the default pieces on all squares
        resetPieces();
        
        // Reset the last move effect
        setLastMoveEffect(null, null);

        // Update the move tables for the first move
        updateCalculations(ATTACK);
        // Runs after the pieces are back on their squares, since the tables are computed from
        // piece positions.
        updateCalculations(NEW_ATTACK);
        
        // Refresh the engine
        chessEngine.newGame();
    }

    /*
     *  Creates an array of square bounds.  This is called once by the constructor
     */
    private void setupSquares() {
        // Indexed [column][row]. Row 0 is black's back row and row 7 is white's.
        squares = new Square[MAX_COLUMNS][MAX_ROWS];
        
        // First instantiate all the squares
        for (int i = 0; i < MAX_COLUMNS; i++) {
            for (int j = 0; j < MAX_ROWS; j++) {
                squares[i][j] = new Square(i, j, this);
            }
        }
    }
    
    /*
	 *  Instantiate the pieces at their default positions
	 */
	private void setupPieces(Image[][] chessIcons) {
		// Get a copy of the chess icons for later use when resetting the board
		this.chessIcons = chessIcons;
        // First create the pieces array
    	pieces = new ChessPiece[2][PIECES_PER_SIDE];

    	// Make white's pawns first, then the main set
        pieces[0][0] = new Pawn(false, squares[0][6], this, this.chessIcons[0][0]);
        pieces[0][1] = new Pawn(false, squares[1][6], this, this.chessIcons[0][0]);
        pieces[0][2] = new Pawn(false, squares[2][6], this, this.chessIcons[0][0]);
        pieces[0][3] = new Pawn(false, squares[3][6], this, this.chessIcons[0][0]);
        pieces[0][4] = new Pawn(false, squares[4][6], this, this.chessIcons[0][0]);
        pieces[0][5] = new Pawn(false, squares[5][6], this, this.chessIcons[0][0]);
        pieces[0][6] = new Pawn(false, squares[6][6], this, this.chessIcons[0][0]);
        pieces[0][7] = new Pawn(false, squares[7][6], this, this.chessIcons[0][0]);
        // Back row
        pieces[0][8] = new Rook(false, squares[0][7], this, this.chessIcons[0][3]);
        pieces[0][9] = new Knight(false, squares[1][7], this, this.chessIcons[0][1]);
        pieces[0][10] = new Bishop(false, squares[2][7], this, this.chessIcons[0][2]);
        pieces[0][11] = new Queen(false, squares[3][7], this, this.chessIcons[0][4]);
        pieces[0][12] = new King(false, squares[4][7], this, this.chessIcons[0][5]);
        pieces[0][13] = new Bishop(false, squares[5][7], this, this.chessIcons[0][2]);
        pieces[0][14] = new Knight(false, squares[6][7], this, this.chessIcons[0][1]);
        pieces[0][15] = new Rook(false, squares[7][7], this, this.chessIcons[0][3]);
        
        // Make black's pawns first, then the main set
        pieces[1][0] = new Pawn(true, squares[0][1], this, this.chessIcons[1][0]);
        pieces[1][1] = new Pawn(true, squares[1][1], this, this.chessIcons[1][0]);
        pieces[1][2] = new Pawn(true, squares[2][1], this, this.chessIcons[1][0]);
        pieces[1][3] = new Pawn(true, squares[3][1], this, this.chessIcons[1][0]);
        pieces[1][4] = new Pawn(true, squares[4][1], this, this.chessIcons[1][0]);
        pieces[1][5] = new Pawn(true, squares[5][1], this, this.chessIcons[1][0]);
        pieces[1][6] = new Pawn(true, squares[6][1], this, this.chessIcons[1][0]);
        pieces[1][7] = new Pawn(true, squares[7][1], this, this.chessIcons[1][0]);
        // Back row
        pieces[1][8] = new Rook(true, squares[0][0], this, this.chessIcons[1][3]);
        pieces[1][9] = new Knight(true, squares[1][0], this, this.chessIcons[1][1]);
        pieces[1][10] = new Bishop(true, squares[2][0], this, this.chessIcons[1][2]);
        pieces[1][11] = new Queen(true, squares[3][0], this, this.chessIcons[1][4]);
        pieces[1][12] = new King(true, squares[4][0], this, this.chessIcons[1][5]);
        pieces[1][13] = new Bishop(true, squares[5][0], this, this.chessIcons[1][2]);
        pieces[1][14] = new Knight(true, squares[6][0], this, this.chessIcons[1][1]);
        pieces[1][15] = new Rook(true, squares[7][0], this, this.chessIcons[1][3]);
	}
	
	private void resetPieces() {
        // Each slot returns to the square it was given in setupPieces. newGame clears all squares
        // first, so no square keeps a piece from the old game.
        pieces[0][0].resetPiece(squares[0][6]);
        pieces[0][1].resetPiece(squares[1][6]);
        pieces[0][2].resetPiece(squares[2][6]);
        pieces[0][3].resetPiece(squares[3][6]);
        pieces[0][4].resetPiece(squares[4][6]);
        pieces[0][5].resetPiece(squares[5][6]);
        pieces[0][6].resetPiece(squares[6][6]);
        pieces[0][7].resetPiece(squares[7][6]);
        // Back row
        pieces[0][8].resetPiece(squares[0][7]);
        pieces[0][9].resetPiece(squares[1][7]);
        pieces[0][10].resetPiece(squares[2][7]);
        pieces[0][11].resetPiece(squares[3][7]);
        pieces[0][12].resetPiece(squares[4][7]);
        pieces[0][13].resetPiece(squares[5][7]);
        pieces[0][14].resetPiece(squares[6][7]);
        pieces[0][15].resetPiece(squares[7][7]);
        
        // Make black's pawns first, then the main set
        pieces[1][0].resetPiece(squares[0][1]);
        pieces[1][1].resetPiece(squares[1][1]);
        pieces[1][2].resetPiece(squares[2][1]);
        pieces[1][3].resetPiece(squares[3][1]);
        pieces[1][4].resetPiece(squares[4][1]);
        pieces[1][5].resetPiece(squares[5][1]);
        pieces[1][7].resetPiece(squares[7][1]);
        pieces[1][6].resetPiece(squares[6][1]);
        // Back row
        pieces[1][8].resetPiece(squares[0][0]);
        pieces[1][9].resetPiece(squares[1][0]);
        pieces[1][10].resetPiece(squares[2][0]);
        pieces[1][11].resetPiece(squares[3][0]);
        pieces[1][12].resetPiece(squares[4][0]);
        pieces[1][13].resetPiece(squares[5][0]);
        pieces[1][14].resetPiece(squares[6][0]);
        pieces[1][15].resetPiece(squares[7][0]);
	}
	
	private void resetSquares() {
        for (int i = 0; i < MAX_COLUMNS; i++) {
            for (int j = 0; j < MAX_ROWS; j++) {
            	squares[i][j].setPiece(null);
            }
        }
	}
    
    /*
     * Returns the current square that is being selected.  If the mouse is not down then this will be the same square as the hovered square.
     */
    public Square getSelectedSquare() {
        return selectedSquare;
    }
    
    /*
     * Returns the square that the mouse cursor is hovering over.  If the mouse is not down then this will be the same square as the selected square
     */
    public Square getHoverSquare() {
    	return hoverSquare;
    }
    
    /*
     * Returns the square in the grid at the column and row specified
     */
    public Square getSquare(int column, int row) {
    	// Out-of-range coordinates return null rather than throwing, so callers must check the
    	// result. For example, getSquare(8, 0) is null.
    	if (column < MAX_COLUMNS && row < MAX_ROWS && column >= 0 && row >= 0) {
    		return squares[column][row];
    	} else
    		return null;
    }
    
    /*
     * Selects the given square, deselecting the previously selected one
     */
    public void setSelectedSquare(Square newSelection) {
    	// The old square is unset before the new one is set. Passing null just deselects.
    	if (selectedSquare != null) {
    		selectedSquare.unsetSelected();
    	}
    	selectedSquare = newSelection;
    	if (selectedSquare != null) {
    		selectedSquare.setSelected();
    	}
    }
    
    /*
     * Deselects any selected square
     */
    public void unsetSelectedSquare() {
    	setSelectedSquare(null);
    }
    
    /*
     * Returns dragging status
     */
    public boolean isDragging() {
    	return dragging;
    }
    
    /*
     * Sets dragging status
     */
    public void setDragging(boolean dragging) {
    	this.dragging = dragging;
    }
        
    /*
     * Calculate the new set of moves, based on the calculation type requested
     */
    protected void updateCalculations(byte calculationType) {
        // First clear all move and block calculations where necessary
        resetCalculations(calculationType);
        
        // Now do a move and block calculation for all pieces
        for (int i = 0; i < PIECES_PER_SIDE; i++) {
            // Each type's table is cleared first, so results from the previous position do not add
            // to the new ones. White's pieces are calculated before black's.
            pieces[0][i].calculateMoves(calculationType);
        }
        for (int i = 0; i < PIECES_PER_SIDE; i++) {
            pieces[1][i].calculateMoves(calculationType);
        }
    }
    
    /*
     * Reset the calculation table, according to the calculation type requested
     */
    protected void resetCalculations(byte calculationType) {
        for (int i = 0; i < MAX_COLUMNS; i++) {
            for (int j = 0; j < MAX_ROWS; j++) {
                squares[i][j].resetCalculations(calculationType);
            }
        }        
    }

    /*
     * Flip the side toggle, and hand control back to the CPU if it is waiting for it.
     */
    public void endTurn() {
    	// Flips only the side to move; callers recompute the tables themselves.
    	isBlackTurn = !isBlackTurn;
    	
    	// Enable or disable the computer setting according to who's turn it is.
    	if (isBlackTurn && isBlackCpu) {
    		chessUI.disableComputerToggle();
    	} else {
    		chessUI.enableComputerToggle();
    	}
    	// If the CPU was waiting for control (i.e. there was a move underway) then return control now.
        if (isCPUWaitingForControl()) {
            returnCPUControl();
        }
    }
    
    /*
     * Get whether it is black's turn or not
     */
    public boolean getIsBlackTurn() {
    	return isBlackTurn;
    }

    /*
     * If an entree is received from the engine that is illegal then this is what needs to happen
     */
    public void handleIllegalMove() {
    	// Undo the move
    	Move oldMove = undoStack.pop();
    	oldMove.undoMove();
    	// Restore the last move effect
    	if (undoStack.size() > 0) {
            // The last-move effect follows the move now on top of the undo stack, or is cleared
            // when none remain.
            undoStack.peek().setLastMove();
    	} else {
    		setLastMoveEffect(null, null);
    	}
        updateCalculations(ATTACK);
        updateCalculations(NEW_ATTACK);
    	// Undoing the move does not flip the turn, so endTurn hands it back to the side whose move
    	// was rejected.
    	endTurn();
    	// Display an error message
    	new IllegalMoveDialog(chessUI.frame).setVisible(true);
    }
    
    /*
     * Move a piece on the board.  This expects one source and one destination square, as column and row
     */
    public void movePiece(int sourceColumn, int sourceRow, int destColumn, int destRow) {
    	// Error handling.  Ensure that we're not doing a bad move
    	if ((sourceColumn < 0) || (sourceColumn >= MAX_COLUMNS) || (sourceRow < 0) || (sourceRow >= MAX_ROWS)) {
    		// An out-of-range source is only reported on the console, and the board is left
    		// unchanged.
    		System.out.println("Board says: Invalid square");
    	} else {
    		// Set the destination square
    		Square destSquare = squares[destColumn][destRow];
    		
    		// Select the piece
    		this.setSelectedSquare(squares[sourceColumn][sourceRow]);
    		
            // An empty source square, or a piece of the side not to move, is reported and nothing
            // else changes.
            if ((getSelectedSquare().getPiece() == null) || (this.selectedSquare.getPiece().isBlack() != this.getIsBlackTurn())) {
                if (getSelectedSquare().getPiece() == null) {
                	System.out.println("Board says: Invalid.  There is no piece on the source square");
                } else if (this.selectedSquare.getPiece().isBlack() != this.getIsBlackTurn()) {
                	System.out.println("Board says: Invalid.  An attempt was made to move a piece from the wrong side.");
                }
            } else {
                // Valid piece
                ChessPiece currentPiece = getSelectedSquare().getPiece();
                
                // If the attempt to move is from the wrong side then blast the board, because the engine wouldn't be able to understand
                if (currentPiece != null) {
                	// Moves arriving here are expected only for a CPU-played side. If the side to
                	// move is human-played, the move is not applied and the engine is sent an
                	// urgent undo instead.
                	if (((!isBlackCpu && isBlackTurn) || (!isWhiteCpu && !isBlackTurn))) {
                		System.out.println("-- Board sending urgent undo --");
                		chessEngine.writeUrgentLine("undo");
                	} else if (currentPiece.isValidMove(destSquare)) {
                		// Move the piece
                		Move newMove = new Move(getSelectedSquare(), destSquare, currentPiece);
                		
                		// Execute the move.  This updates the state of the board
                		newMove.execute();

                		// Save the move on an undo stack
                		undoStack.push(newMove);
                		
                		// Clear the redo stack, if necessary
                		redoStack.clear();
                		
                		// Now move to the next turn.  Note that this is not in the move object, as there are times
                		// when the endTurn method is called, but no move is actually executed (i.e. undoing moves and
                		// reverting to the starting state.
                		
                		endTurn();

                        // Tables are rebuilt after the turn has flipped.
                        updateCalculations(ATTACK);
                        updateCalculations(NEW_ATTACK);
                	} else {
                        // Invalid move
                		System.out.println("Board says: Invalid move");
                	}
                } else {
                	System.out.println("Board says: null piece");
                }
                // Set the selected square back to null
                this.unsetSelectedSquare();
                // These selection-only tables are cleared whatever the outcome of the move
                // attempt.
                this.resetCalculations(MOVE_POSSIBLE);
                this.resetCalculations(MOVE_BLOCKED);
                this.resetCalculations(ATTACK_POSSIBLE);
            }
    	}    
    }
    
    /*
     * This method returns whether or not to display the active move indicators
     */
    public Boolean displayPossibleMoves() {
    	return displayPossibleMoves;
    }
    
    /*
     * This method returns whether or not to display the relative threat indicators
     */
    public Boolean displayRelativeThreats() {
    	return displayRelativeThreats;
    }
    
    /*
     * This method will flip the displayPossibleMoves setting
     */
    public void toggleDisplayPossibleMoves() {
    	displayPossibleMoves  = !displayPossibleMoves;
    }
    
    /*
     * This method will flip the displayRelativeThreats setting
     */
    public void toggleDisplayRelativeThreats() {
    	displayRelativeThreats = !displayRelativeThreats;
    }
    
    /*
     * This method will toggle which side the CPU plays
     */
    public void toggleComputerPlaysBlack() {
    	// Flip the computer setting
    	isBlackCpu = !isBlackCpu;
    	// Calculate whether it is the computer's move and turn it loose!
        if (!isBlackCpu) {
            // Black is now human-played, so the engine is sent force.
            chessEngine.sendMove("force");
        } else if (isBlackTurn) {
            // Black is now CPU-played and it is black to move, so the engine is started at once.
            chessEngine.sendMove("go");
        } else {
            // White is to move, so go is deferred; endTurn sends it after the human's move.
            CPUWaitingForControl = true;
        }
    }
    
    /*
     * This method will set the displayPossibleMoves setting
     */
    public void setDisplayPossibleMoves(Boolean display) {
    	displayPossibleMoves = display;
    }
    
    /*
     * This method will set the displayRelativeThreats setting
     */
    public void setDisplayRelativeThreats(Boolean display) {
    	displayRelativeThreats = display;
    }
    
    /*
     * This method will return whether to display the attack lines or not 
     */
    public Boolean displayAttackLines() {
    	return displayAttackLines;
    }      

    /*
     * This method will set the displayAttackLines setting
     */
    public void setDisplayAttackLines(Boolean display) {
    	displayAttackLines = display;
    }      
    
    /*
     * This method will flip the displayAttackLines setting
     */
    public void toggleDisplayAttackLines() {
    	displayAttackLines = !displayAttackLines;
    }
    
    /*
     * This method will return whether to click and attack will start in the clicked square after the click is
     * released
     */
    public Boolean displayAttack() {
    	return displayAttack;
    }      

    /*
     * This method will set the displayAttack setting.  When this is set to true then click and attack will start
     * in the clicked square after the click is released
     */
    public void setDisplayAttack(Boolean display) {
    	displayAttack = display;
    }      
    
    /*
     * This method will flip the displayAttack setting.  When this is set to true then click and attack will start
     * in the clicked square after the click is released
     */
    public void toggleDisplayAttacks() {
    	displayAttack = !displayAttack;
    }

    /*
     * This method will return whether to display last move or not 
     */
    public Boolean displayLastMove() {
    	return displayLastMove;
    }      

    /*
     * This method will set the displayLastMove setting
     */
    public void setDisplayLastMove(Boolean display) {
    	displayLastMove = display;
    }      

    /*
     * This method will toggle the displayLastMove setting
     */
    public void toggleLastMove() {
    	displayLastMove = !displayLastMove;
    }      

    /*
     * This method will determine if the currently selected piece is selectable or not.  There are two reasons why
     * a piece would not be selectable:  1) It is the wrong side, and 2) the computer is taking the selected side.
     */
    public Boolean isPieceSelectable() {
    	// Eliminate cases when the computer is playing black but it is black's turn
    	if (isBlackCpu && this.getIsBlackTurn()) {
    		// Pieces of a CPU-played side can never be picked up on that side's turn.
    		return false;
    	// Eliminate cases when the computer is playing white but it is white's turn
    	} else if (isWhiteCpu && !this.getIsBlackTurn()) {
    		return false;
    	// Eliminate cases when the piece is from the wrong side.
    	} else if (this.selectedSquare.getPiece().isBlack() == this.getIsBlackTurn()) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /*
     * This method will setup the parameters for the last move effect
     */
    public void setLastMoveEffect(Square lastMoveSource, Square lastMoveDest) {
    	this.lastMoveSource = lastMoveSource; 
    	this.lastMoveDest = lastMoveDest;
    }
    
    /*
     * Undo a move, and push it to the redo stack
     */
    public void undoMove() {
    	if (undoStack.size() > 0) {
    		// If humans are playing without engine backup then just undo a move
            if (!isBlackCpu && !isWhiteCpu) {
                // With no CPU side, one half-move is taken back and the turn flips back to the
                // player who made it.
                Move oldMove = undoStack.pop();
                oldMove.undoMove();
                redoStack.push(oldMove);
                updateCalculations(ATTACK);
                updateCalculations(NEW_ATTACK);
                // The engine is told about the take-back before the turn flips.
                chessEngine.writeLine("undo");
                endTurn();
                
    		// If it's human versus computer, user is waiting for their turn, and the undo stack has at least two items
            } else if (((isBlackTurn && !isBlackCpu) || (!isBlackTurn && !isWhiteCpu)) && (undoStack.size() >= 2)) {
                // If this is the case then the computer has taken a move, and we can undo it
                Move oldMove = undoStack.pop();
                // Against the computer, undo takes back two half-moves: first the computer's
                // reply, then the human's move. The same human side is then to move again, so
                // endTurn is not called here. This runs only on a human turn with at least two
                // moves recorded; otherwise nothing is taken back.
                oldMove.undoMove();
                redoStack.push(oldMove);

                oldMove = undoStack.pop();
                oldMove.undoMove();
                redoStack.push(oldMove);
                
                updateCalculations(ATTACK);
                updateCalculations(NEW_ATTACK);
                // One command is sent to the engine for both moves taken back here, while the
                // one-move path sends undo.
                chessEngine.writeLine("remove");
            }
            // Refresh the last move effect
            if (undoStack.size() > 0) {
                // This runs whether or not a move was taken back, so the last-move effect always
                // matches the top of the undo stack.
                undoStack.peek().setLastMove();
            } else {
            	this.setLastMoveEffect(null, null);
            }
    	}        
    }        
    
    /*
     * Redo a move, and push it to the undo stack
     */
    public void redoMove() {
    	if (redoStack.size() > 0) {
    		// If humans are playing without engine backup then just redo a move
            if (!isBlackCpu && !isWhiteCpu) {
                // One half-move is replayed, passed to the engine and pushed back on the undo
                // stack, then the turn flips.
                Move newMove = redoStack.pop();
                newMove.execute();
                chessEngine.sendMove(newMove.getCommand());
                undoStack.push(newMove);
                updateCalculations(ATTACK);
                updateCalculations(NEW_ATTACK);
                endTurn();
                
    		// If it's human versus computer, user is waiting for their turn, and the redo stack has at least two items
            } else if (((isBlackTurn && !isBlackCpu) || (!isBlackTurn && !isWhiteCpu)) && (redoStack.size() >= 2)) {
            	// Sends force and marks the CPU as waiting before the two moves are replayed. The
            	// next endTurn call then sends go through returnCPUControl.
            	startRedo();
                // Redo both the user's move and the computer's reply
                Move newMove = redoStack.pop();
                // The user's move comes off the redo stack first, then the computer's reply. Two
                // half-moves leave the same side to move, so endTurn is not called in this branch.
                newMove.execute();
                chessEngine.sendMove(newMove.getCommand());
                undoStack.push(newMove);

                newMove = redoStack.pop();
                newMove.execute();
                chessEngine.sendMove(newMove.getCommand());
                undoStack.push(newMove);
                
                // Refresh the calculations
                updateCalculations(ATTACK);
                updateCalculations(NEW_ATTACK);
            }
    	}        
    }        
    
    /*
     * Returns whether the CPU is waiting to be handed control
     */
    public Boolean isCPUWaitingForControl() {
    	return CPUWaitingForControl;
    }        
    
    /*
     * This method will start a redo of one or more moves from the redo stack
     */
    public void startRedo() {
        chessEngine.writeLine("force");
        // Stays true until returnCPUControl runs; endTurn checks it on every turn change.
        CPUWaitingForControl = true;
    }

    /*
     * This method will execute the turning over of CPU control from a manual or redo operation
     */
    public void returnCPUControl() {
        chessEngine.writeLine("go");
        CPUWaitingForControl = false;
    }

    /*
     * This method will take a relative X parameter and turn it into a chessword column from 0 to MAX_COLUMNS - 1.
     */
    protected int getMouseColumn(int x) {
    	// Integer division truncates toward zero before floor runs, and the result is then clamped
    	// to 0..MAX_COLUMNS - 1. For example, x = 150 gives 150 / 72 = 2, so column 2; x = 600
    	// gives 8, clamped to 7; x = -10 gives 0.
    	return (int)Math.min((MAX_COLUMNS - 1), Math.max(0, Math.floor(x / Square.SIZE)));
    }
    
    /*
     * This method will take a relative Y parameter and turn it into a chessword row from 0 to MAX_ROWS - 1.
     */
    protected int getMouseRow(int y) {
    	// Rows are mapped the same way. For example, y = 500 gives 500 / 72 = 6, so row 6; any y
    	// below 72, including small negatives, gives row 0.
    	return (int)Math.min((MAX_ROWS - 1), Math.max(0, Math.floor(y / Square.SIZE)));
    }

    /*
     * This is to test whether an action (click, drag, etc.) from the UI is on the selectable area or not
     */
    protected boolean testAction(int x, int y) {
        // Bounds are in content coordinates. With 8 columns of 72 pixels the accepted x range is 0
        // to 575, so presses on the border return false.
        if (x >= 0 && x < getContentWidth() && y >= 0 && y < getContentHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * When a piece has been picked up, make it dragging, highlight all the squares it can move to, and start the drag process
     */
    public boolean handlePress(int x, int y) {
        // New position should be the point where the mouse was pressed
        int localX = (x - getHOffset() - BORDER_WIDTH);
        int localY = (y - getVOffset() - BORDER_WIDTH);
        
        // Check first to see that everything is in bounds
        if (testAction(localX, localY)) {
            //Determine column and rows from x and y
            int column = getMouseColumn(localX);
            int row = getMouseRow(localY);

            // Select the current square (and consequently the piece under the current square, if any)
            if (getSelectedSquare() != squares[column][row]) {
                this.setSelectedSquare(squares[column][row]);
                if (getSelectedSquare().getPiece() != null) {
                    // A piece of the side not to move, or of a CPU-played side, stays selected but
                    // starts no drag or hover.
                    if (this.isPieceSelectable()) {
                        this.setDragging(true);
                        getSelectedSquare().getPiece().startDrag(localX, localY);
                        // MOVE_POSSIBLE is computed for the dragged piece only. handleRelease and
                        // movePiece clear it together with MOVE_BLOCKED and ATTACK_POSSIBLE.
                        getSelectedSquare().getPiece().calculateMoves(MOVE_POSSIBLE);
                        if (getHoverSquare() != null) {
                            hoverSquare.unsetHover();
                        }
                        hoverSquare = squares[column][row];                        
                        hoverSquare.setHover();
                    }
                }
            }
            
            return true;
        } else {
             return false;
        }
    };
    
    /*
     * When a piece has been released, try moving it to the square that it is currently over
     */
    public boolean handleRelease(int x, int y){
        // New position should be the point where the mouse was released
        int localX = (x - getHOffset() - BORDER_WIDTH);
        int localY = (y - getVOffset() - BORDER_WIDTH);
        
        // Determine if a piece is already selected, and make a note of it
        ChessPiece currentPiece = null;
        // The selection can be null, for example after a press outside the board.
        if (getSelectedSquare() != null) {
            currentPiece = getSelectedSquare().getPiece();
        }
        
   		// If a piece is in motion then stop it and try to move the piece
   		if (isDragging() && currentPiece != null) {

   			// If the cursor is still over the square then try moving the piece there
   			if (testAction(localX, localY)) {
   				
   	            //Determine column and rows from x and y
   	            int column = getMouseColumn(localX);
   	            int row = getMouseRow(localY);                
   				Square destSquare = squares[column][row];
   				
   				if (currentPiece.isValidMove(destSquare)) {
                    // Move the piece
                    Move newMove = new Move(getSelectedSquare(), destSquare, currentPiece);
                    
                    // Execute the move.  This updates the state of the board
                    newMove.execute();

                    // Save the move on an undo stack
                    undoStack.push(newMove);
                    
                    // Clear the redo stack, if necessary
                    redoStack.clear();
                    
                    // Tell the engine about a move made by a human player
                    if ((this.isBlackTurn && !this.isBlackCpu) || (!this.isBlackTurn && !this.isWhiteCpu)) {
                        // Only moves by a human-played side are passed to the engine, so a move
                        // the engine made itself is not sent back to it.
                        chessEngine.sendMove(newMove.getCommand());
                    }
                    
                    // Now move to the next turn.  Note that this is not in the move object, as there are times
                    // when the endTurn method is called, but no move is actually executed (i.e. undoing moves and
                    // reverting to the starting state.
                    this.endTurn();
   				}
   			}
   			
            // Call a special piece function so it can handle itself on releasing a drag operation
            currentPiece.endDrag();
   		}
   		
        // Extinguish all hover-related actions
   		if (getHoverSquare() != null) {
            hoverSquare.unsetHover();
            hoverSquare = null;
   		}
   		
   		// If the piece was selected then deselect all squares
 		this.unsetSelectedSquare();
   		
        // Reset all active regions
        this.resetCalculations(MOVE_POSSIBLE);
        this.resetCalculations(MOVE_BLOCKED);
        this.resetCalculations(ATTACK_POSSIBLE);
        
        // Rebuilt after the cleanup, so the tables match the position whether or not a move was
        // made.
        this.updateCalculations(ATTACK);
        this.updateCalculations(NEW_ATTACK);
        
        this.setDragging(false);
        // Cleanup runs on every release, even without a drag, and the release is always reported
        // as handled.
        return true;
    };
    
    /*
     * This method will update the location of the piece when it is being dragged
     */
    public boolean handleDrag(int x, int y) {
        int localX = (x - getHOffset() - BORDER_WIDTH);
        int localY = (y - getVOffset() - BORDER_WIDTH);
        
        // Outside the content area, or with nothing selected, updateDrag is not called and false
        // is returned.
        if (this.isDragging() && testAction(localX, localY) && getSelectedSquare() != null) {
            //Determine column and rows from x and y
            int column = getMouseColumn(localX);
            int row = getMouseRow(localY);
            
            ChessPiece selectedPiece = getSelectedSquare().getPiece();
            if (selectedPiece != null) {              
                // Tell the piece to move itself
                selectedPiece.updateDrag(localX, localY);
                
                // Determine if we are on the same square or not
                Square currentSquare = squares[column][row];
                // NEW_ATTACK is recomputed only when the hovered square changes, not on every
                // mouse movement within one square.
                if (getHoverSquare() != currentSquare) {
                    // If the hovered on square has changed then move the hover
                    if (hoverSquare != null) {
                        hoverSquare.unsetHover();
                    }
                    hoverSquare = currentSquare;
                    hoverSquare.setHover();
                    updateCalculations(NEW_ATTACK);
                }
            }
            return true;
        } else {
            return false;
        }
    }
    
    /*
     * Main paint method for the board.  This contains an additional set of clipping bounds, which requires a translation so
     * that all children can work from their proper coordinates.  Since this method contains the additional bounds as well as 
     * the additional shift, we have to do a double-translate to return the graphics object to its original state.
     */
    @Override
    public void paintComponent(Graphics2D g) {
    	// Duplicate translations and clipping are done here.  Painting is done by sub-paint methods
    	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	
    	// First get the clipping bounds, then save them for later
    	Shape oldClip = g.getClip();
    	
    	// Now move the y-axis down so that the top y-coordinate is 0, and just inside the board frame
    	g.translate(this.getX(), this.getY());
    	
    	// Set the clip around only the visible area of the chessboard
    	g.clipRect(0,0, this.getWidth(), this.getHeight());
    	
    	// Paint all of the individual board components, passing the cliped graphics to them for transformation
    	paintSquares(g);
    	
    	// Layers are painted bottom to top: squares, last-move line, attack lines, pieces, square
    	// overlays, then the dragged piece.
    	paintLastMoveEffect(g);
    	
    	paintAttackLines(g);
        
    	paintPieces(g);

    	paintSquareOverlay(g);
    	
    	// The dragged piece is painted a second time, after the overlays, so it stays above every
    	// square it passes.
    	paintActivePiece(g);
    	
    	// Draw a border around the game pieces
    	g.setColor(BORDER_COLOR);
        g.setStroke(BORDER_STROKE);
    	// One pixel is taken off each size so the right and bottom edges fall inside the clip. A
    	// 580 by 580 board is outlined at 579 by 579.
    	Rectangle border = new Rectangle(this.getWidth() -1, this.getHeight() -1);
    	g.draw(border);

		// Move back the original translation
    	g.translate(-this.getX(), -this.getY());
    	
    	// Restore the old clip
    	g.setClip(oldClip);
    }
    
    /*
     * This method will loop through the squares collection and repaint all the squares.  
     */
    public void paintSquares(Graphics2D g) {    
    	// First get the clipping bounds, then save them for later
    	Shape oldClip = g.getClip();
    	
    	// Clip just the amount within the content bounds
    	g.clipRect(this.getContentX(),this.getContentY(),this.getContentWidth(), this.getContentHeight());

    	// Then translate the current squares setting
    	g.translate(this.getContentX(), this.getContentY());

    	// Loop through all squares and paint them
    	for (int i=0; i < MAX_COLUMNS; i++) {
            for (int j=0; j < MAX_ROWS; j++) {
            	squares[i][j].paintComponent(g);
            }
        }

    	// Move back the original translation
    	g.translate(-this.getContentX(), -this.getContentY());
    	
    	// Restore the old clip
    	g.setClip(oldClip);
    }

    /*
     * This method is a sub-paint event for the overlay of squares which tell which squares are moving etc..
     */
    public void paintSquareOverlay(Graphics2D g) {    
    	// First get the clipping bounds, then save them for later
    	Shape oldClip = g.getClip();
    	
    	// Clip just the amount within the content bounds
    	g.clipRect(this.getContentX(),this.getContentY(),this.getContentWidth(), this.getContentHeight());

    	// Then translate the current squares setting
    	g.translate(this.getContentX(), this.getContentY());
	
    	
    	// Loop through all squares and paint them
    	for (int i=0; i < MAX_COLUMNS; i++) {
            for (int j=0; j < MAX_ROWS; j++) {
            	squares[i][j].paintOverlay(g);
            }
        }

    	// Move back the original translation
    	g.translate(-this.getContentX(), -this.getContentY());
    	
    	// Restore the old clip
    	g.setClip(oldClip);
    }

    /*
     * This method is a sub-paint event for painting just the pieces on the board
     */
    public void paintPieces(Graphics2D g) {    
    	// Unlike the square passes, pieces are painted without the content clip and translation,
    	// in the board's own coordinates.
    	for (int i = 0; i < PIECES_PER_SIDE; i++) {
    		pieces[0][i].paintComponent(g);
        }
        for (int i = 0; i < PIECES_PER_SIDE; i++) {
        	pieces[1][i].paintComponent(g);
        }
    }
 
    /*
     * This method is a sub-paint event for painting the piece that is being dragged
     */
    public void paintActivePiece(Graphics2D g) {    
    	if (isDragging()) {
    		// Make sure we have a valid selected square that has a valid selected piece			
			if (getSelectedSquare() != null) {
				if (getSelectedSquare().getPiece() != null) {
					getSelectedSquare().getPiece().paintComponent(g);
				}
    		}
    	}
    }
    
    /*
     * Paint lines from the selected square to every black and white piece that attacks it
     */
    public void paintAttackLines(Graphics2D g) {
    	// With lines turned off, the clip and translation are skipped as well.
    	if (displayAttackLines()) {
            // First get the clipping bounds, then save them for later
        	Shape oldClip = g.getClip();
        	
        	// Clip just the amount within the content bounds
        	g.clipRect(this.getContentX(),this.getContentY(),this.getContentWidth(), this.getContentHeight());

        	// Then translate the current squares setting
        	g.translate(this.getContentX(),this.getContentY());
        	
        	// Loop through all squares and paint them
        	for (int col=0; col < MAX_COLUMNS; col++) {
                for (int row=0; row < MAX_ROWS; row++) {
                    // Only the selected square gets lines, so lines fan out from at most one
                    // square per paint.
                    Square currentSquare = squares[col][row];
                    // Display the selected square only
                    if (currentSquare.isSelected()) {
                    	// Set up the current coordinates to draw the line from
                        int currentX = currentSquare.getCenter().x;
                        int currentY = currentSquare.getCenter().y;
                        
                        
                        // Lines to the black pieces attacking this square
                        if (currentSquare.getBlackAttackingPieces() != null) {
                        	ChessPiece[] attackingPieces = currentSquare.getBlackAttackingPieces();
                            g.setColor(BLACK_ATTACK_LINE_COLOR);
                            
                            g.setStroke(ATTACK_LINE_STROKE);
                            // Quick and dirty paint of lines to every attacking piece
                            for (int i = 0; i < Square.MAX_ATTACKS && attackingPieces[i] != null; i++) {
                                Square attackingSquare = attackingPieces[i].getSquare();
                                g.drawLine(currentX, currentY, attackingSquare.getCenter().x, attackingSquare.getCenter().y);
                            }
                        }
                        // Lines to the white pieces attacking this square
                        if (currentSquare.getWhiteAttackingPieces() != null) {
                        	ChessPiece[] attackingPieces = currentSquare.getWhiteAttackingPieces();
                        	g.setColor(WHITE_ATTACK_LINE_COLOR);
                            g.setStroke(ATTACK_LINE_STROKE);
                            // Quick and dirty paint of lines to every attacking piece
                            for (int i = 0; i < Square.MAX_ATTACKS && attackingPieces[i] != null; i++) {
                                Square attackingSquare = attackingPieces[i].getSquare();
                                g.drawLine(currentX, currentY, attackingSquare.getCenter().x, attackingSquare.getCenter().y);
                            }
                        }
                    }
                }
            }
            
        	// Move back the original translation
        	g.translate(-this.getContentX(),-this.getContentY());
        	
        	// Restore the old clip
        	g.setClip(oldClip);
    	}
    }
    
    /*
     * Paint the last move that was done, as a line between the source square and the destination square
     */
    public void paintLastMoveEffect(Graphics2D g) {
    	// Nothing is drawn until both ends are set. newGame, and an undo that empties the stack,
    	// set both to null.
    	if (displayLastMove() && lastMoveSource != null && lastMoveDest != null) {
    		// First get the clipping bounds, then save them for later
        	Shape oldClip = g.getClip();
        	
        	// Clip just the amount within the content bounds
        	g.clipRect(this.getContentX(),this.getContentY(),this.getContentWidth(), this.getContentHeight());

        	// Then translate the current squares setting
        	g.translate(this.getContentX(),this.getContentY());
        	
        	// Draw the line        	
	    	Point sourcePoint = lastMoveSource.getCenter();
	    	Point destPoint = lastMoveDest.getCenter();
        	g.setStroke(LAST_MOVE_STROKE);
        	g.setColor(LAST_MOVE_COLOR);
        	g.drawLine(sourcePoint.x, sourcePoint.y, destPoint.x, destPoint.y);
            // A dot of LAST_MOVE_DOT_SIZE radius marks the source end. A centre at (36, 36) gives
            // a 10 by 10 oval at (31, 31).
            g.fillOval(sourcePoint.x - LAST_MOVE_DOT_SIZE, sourcePoint.y - LAST_MOVE_DOT_SIZE, LAST_MOVE_DOT_SIZE * 2, LAST_MOVE_DOT_SIZE * 2);
        	
        	// Move back the original translation
        	g.translate(-this.getContentX(),-this.getContentY());
        	
        	// Restore the old clip
        	g.setClip(oldClip);
    	}
    }
    
    /*
     * While dragging, paint lines from the hovered square to every square the dragged piece can move to
     */
    public void paintNewAttackEffect(Graphics2D g) {
        
    	Square activeSquare = hoverSquare;
    	if (this.isDragging() && activeSquare != null) {
    		if (activeSquare.getPiece() != null) {
    			ChessPiece activePiece = getSelectedSquare().getPiece();
                Point selectedCenterPoint = activeSquare.getCenter();
                
                if (activePiece != null) {
                	g.setStroke(NEW_ATTACK_STROKE);
                	if (activePiece.isBlack()) {
                		g.setColor(Square.BLACK_ATTACK_COLOR);
                	} else {
                		g.setColor(Square.WHITE_ATTACK_COLOR);
                	}
                	
        	        for (int i = 0; i < MAX_COLUMNS; i++) {
        	            for (int j = 0; j < MAX_ROWS; j++) {
        	                Square moveSquare = squares[i][j];
        	                Point moveCenterPoint = moveSquare.getCenter();
        	                
        	                // Lines go to every square whose MOVE_POSSIBLE count for the dragged
        	                // piece's colour is above zero.
        	                if (moveSquare.getCalculations(activePiece.isBlack(), MOVE_POSSIBLE) > 0) {
        	                	g.drawLine(selectedCenterPoint.x, selectedCenterPoint.y, moveCenterPoint.x, moveCenterPoint.y);
        	                }   
        	            }
        	        }
      			}
    		}
    	}
    }
}
