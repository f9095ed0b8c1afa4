/*
 * Models one board cell that paints itself at a position derived from its grid column and row. It
 * holds the occupying piece, selection and hover flags, and per-colour attack, new-attack and move
 * flags and counters. A caller clears these with resetCalculations before adding to them through
 * incrementCalculation, so counts and attacker arrays restart at zero, and reads them back through
 * getCalculations and the is* accessors. paintComponent fills the cell, then layers move
 * highlights, a ring comparing each side's cheapest attacker, hover outlines and rows of attack
 * dots; paintOverlay draws a separate marker for the selected piece's attacks.
 */
package melneRo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Extends Sprite with a fixed SIZE by SIZE dimension; its pixel position always comes from the
 * grid, not from stored coordinates.
 */
public class Square extends Sprite {

	private int column;
	private int row;
	private boolean isBlack;
	private boolean isSelected;
	private boolean isHover;
	private Board board;
	private ChessPiece piece;
	
	/**
	 * Each counter is also the next free index into the matching attacker array, so after k ATTACK
	 * increments the entries 0 to k-1 hold the attackers.
	 */
	private int blackAttack, whiteAttack; // max of MAX_ATTACKS
	/**
	 * These new-attack counters keep no pieces, only totals, and a NEW_ATTACK reset clears all six
	 * together.
	 */
	private int blackNewAttack, blackNewAttackWithoutSelectedPiece, blackNewAttackSelectedPiece;
	private int whiteNewAttack, whiteNewAttackWithoutSelectedPiece, whiteNewAttackSelectedPiece;
	private boolean movePossible;
	private boolean moveBlocked;
	private boolean attackPossible;

	/**
	 * Allocated on the first ATTACK increment for that colour and set back to null by an ATTACK
	 * reset; entries are filled from index 0 with no gaps, so the first null marks the end.
	 */
	private ChessPiece[] whiteAttackingPieces;
	private ChessPiece[] blackAttackingPieces;

	protected static final int SIZE = 72;
	protected static final int MAX_ATTACKS = 10;
	static final Color WHITE_COLOR = new Color(230, 226, 175);
	static final Color BLACK_COLOR = new Color(215, 198, 154);
	static final int HIGHLIGHT_ALPHA = 100;
	static final int HIGHLIGHT_HIGH_ALPHA = 195;
	static final Color SELECTED_COLOR = new Color(200, 200, 0, HIGHLIGHT_ALPHA);
	static final Color MOVE_POSSIBLE_COLOR = new Color(135, 185, 110, HIGHLIGHT_HIGH_ALPHA); // bold
	static final Color MOVE_BLOCKED_COLOR = new Color(166, 163, 132, HIGHLIGHT_HIGH_ALPHA); // bold, pale grey
	static final Color ATTACK_POSSIBLE_COLOR = new Color(255, 0, 0, 200); // red
	static final Color CHECK_COLOR = new Color(242, 55, 55, HIGHLIGHT_ALPHA); 
	static final int RELATIVE_THREAT_SIZE = 56;
	static final int RELATIVE_THREAT_ALPHA = 100;
	static final int RELATIVE_THREAT_HIGH_ALPHA = 255;

	static final Color SQUARE_DEFENDED_COLOR = new Color(74,130,52,RELATIVE_THREAT_HIGH_ALPHA); // green
	static final Color SQUARE_THREATENED_COLOR = new Color(220,100,60, RELATIVE_THREAT_HIGH_ALPHA); // red
	/**
	 * A 56-pixel ring has a circumference of about 3.1416 * 56 = 175.9, so dividing 176 by six
	 * gives segments of about 29.3 that wrap the ring evenly; each dash is about 19.3 long with a
	 * 10 gap.
	 */
	static final float CIRCLE_SIZE = 176.0F;
	static final float DASH_COUNT = 6;
	static final float SEGMENT_SIZE = CIRCLE_SIZE/DASH_COUNT;
	static final float DASH_GAP = 10.0F;
	static final float DASH_SIZE = SEGMENT_SIZE - DASH_GAP;
	static final float DASH_ROTATE_OFFSET = 49.0F;
	static final float RELATIVE_THREAT_STROKE_WEIGHT = 1.5F;
	static final BasicStroke RELATIVE_THREAT_STROKE = new BasicStroke(RELATIVE_THREAT_STROKE_WEIGHT);
	/**
	 * The dash plus gap equals one segment, so this draws six evenly spaced dashes round the ring,
	 * and the phase shifts where the first dash starts.
	 */
	static final BasicStroke RELATIVE_THREAT_STROKE_SMALL = new BasicStroke(RELATIVE_THREAT_STROKE_WEIGHT, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, new float[] {DASH_SIZE,DASH_GAP}, DASH_ROTATE_OFFSET + DASH_SIZE);
	/**
	 * The gap here is a whole segment longer, so only every other segment is drawn;
	 * SQUARE_EQUAL_STROKE_2 is shifted by one segment, and together the two strokes fill alternate
	 * slots.
	 */
	static final BasicStroke SQUARE_EQUAL_STROKE = new BasicStroke(RELATIVE_THREAT_STROKE_WEIGHT, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, new float[] {DASH_SIZE,SEGMENT_SIZE + DASH_GAP}, DASH_ROTATE_OFFSET + DASH_SIZE);
	static final BasicStroke SQUARE_EQUAL_STROKE_2 = new BasicStroke(RELATIVE_THREAT_STROKE_WEIGHT, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, new float[] {DASH_SIZE,SEGMENT_SIZE + DASH_GAP}, DASH_ROTATE_OFFSET + DASH_SIZE + SEGMENT_SIZE);

	static final BasicStroke HOVER_STROKE = new BasicStroke(4);
	static final BasicStroke INVALID_HOVER_STROKE = new BasicStroke(1.7F);
	static final int HOVER_OFFSET = 10;
	static final Color HOVER_COLOR = new Color(255, 255, 0, HIGHLIGHT_HIGH_ALPHA);
	
	static final BasicStroke EFFECT_STROKE = new BasicStroke(1.7F);
	static final BasicStroke MOVE_POSSIBLE_STROKE = new BasicStroke(2.5F);
	static final BasicStroke OUTLINE_STROKE = new BasicStroke(0.8F);
	
	static final int EFFECT_OFFSET = 0;
	static final int SELECTED_OFFSET = EFFECT_OFFSET;
	
	static final BasicStroke NEW_ATTACK_LOST_STROKE = new BasicStroke(1.7F);
	static final Color NEW_ATTACK_LOST_COLOR = Color.red;
	static final BasicStroke NEW_ATTACK_GAINED_STROKE = new BasicStroke(1.8F);
	static final BasicStroke NEW_ATTACK_GAINED_OUTLINE_STROKE = new BasicStroke(2.0F);
	
	static final Color BLACK_ATTACK_COLOR = Color.black;
	static final Color WHITE_ATTACK_COLOR = new Color(250,250,250);
	static final Color OUTLINE_COLOR = new Color(20,20,20);
	static final Color DRAG_ATTACK_COLOR = new Color(255, 255, 0, HIGHLIGHT_HIGH_ALPHA);

	static final int ATTACK_EFFECT_SIZE = 5;
	static final int SELECTED_ATTACK_EFFECT_SIZE = 20;
	static final int ATTACK_EFFECT_MARGIN_X = 4, ATTACK_EFFECT_MARGIN_Y = 6;
	static final int ATTACK_EFFECT_LEADING = 4;
	/**
	 * The horizontal pitch between attack dots: a 5-pixel dot plus 4 pixels of spacing gives 9.
	 */
	static final int ATTACK_EFFECT_OFFSET = ATTACK_EFFECT_SIZE + ATTACK_EFFECT_LEADING;
	
	static final Integer contentHOffset = 0;
	static final Integer contentVOffset = 0;

	public Square(int column, int row, Board board) {
		// The Sprite is given 0,0 because getX and getY are overridden to compute the position
		// from column and row.
		super(0, 0, new Dimension(Square.SIZE, Square.SIZE));
		this.board = board;
		movePossible = false;
		moveBlocked = false;
		attackPossible = false;
		this.setGridPosition(column, row);
		// The shade is fixed here; setGridPosition does not recompute it, so moving a square to a
		// new cell needs a later call to calculateColor.
		calculateColor();
	}
	
	public int getColumn() {
		return this.column;
	}
	
	public int getRow() {
		return this.row;
	}

	public void setColumn(int column) {
		this.column = column;
	}
	
	public void setRow(int row) {
		this.row = row;
	}
	
	public void setGridPosition(int column, int row) {
		this.setColumn(column);
		this.setRow(row);
	}
	
	public void calculateColor() {
		// An even column plus row gives the light shade, for example (0,0) is light and (1,0) is
		// dark.
		if ((this.getColumn() + this.getRow()) % 2 == 0) {
			this.isBlack = false;
		} else {
			this.isBlack = true;
		}
	}
	
	public boolean isBlack() {
		return this.isBlack;
	}
	
	public boolean isSelected() {
		return this.isSelected;
	}
	
	public void setSelected() {
		this.isSelected = true;
	}
	
	public void unsetSelected() {
		this.isSelected = false;
	}
	
	public boolean isHover() {
		return this.isHover;
	}
	
	public void setHover() {
		this.isHover = true;
	}
	
	public void unsetHover() {
		this.isHover = false;
	}
	
	public ChessPiece getPiece() {
		return this.piece;
	}

	public ChessPiece[] getBlackAttackingPieces() {
		return this.blackAttackingPieces;
	}

	public ChessPiece[] getWhiteAttackingPieces() {
		return whiteAttackingPieces;
	}

	/**
	 * Scans the contiguous attacker array for the lowest getValue, starting from index 0; it
	 * returns null when nothing of this colour attacks the square.
	 */
	public ChessPiece getWeakestBlackThreat() { // could be inefficient
		if (blackAttackingPieces == null) {
			return null;
		}
		else if (blackAttackingPieces[0] == null) {
			return null;
		}
		int i = 0;
		ChessPiece weakestThreat = blackAttackingPieces[i];
		// Each pass compares entry i+1 with the current best and stops at the first null, so a
		// full array of MAX_ATTACKS entries is scanned up to index 9.
		for (i = 0; i < MAX_ATTACKS-1; i++) {
			if (blackAttackingPieces[i] == null || blackAttackingPieces[i+1] == null) {
				break;
			}
			else if (weakestThreat.getValue() > blackAttackingPieces[i+1].getValue() && blackAttackingPieces[i+1].getValue() != null) {
				weakestThreat = blackAttackingPieces[i+1];
			}
		}
		return weakestThreat;
	}

	/**
	 * Returns 0 when there is no black attacker, and paintHighlight treats 0 as meaning that side
	 * does not reach the square.
	 */
	public Integer getWeakestBlackValue() { // could be inefficient
		ChessPiece weakestThreat = getWeakestBlackThreat();
		if (weakestThreat == null) {
			return 0;
		}
		return weakestThreat.getValue();
	}

	/**
	 * Mirror of getWeakestBlackThreat over the white attacker array.
	 */
	public ChessPiece getWeakestWhiteThreat() { // could be inefficient
		if (whiteAttackingPieces == null) {
			return null;
		}
		else if (whiteAttackingPieces[0] == null) {
			return null;
		}
		int i = 0;
		ChessPiece weakestThreat = whiteAttackingPieces[i];
		for (i = 0; i < MAX_ATTACKS-1; i++) {
			if (whiteAttackingPieces[i] == null || whiteAttackingPieces[i+1] == null) {
				break;
			}
			else if (weakestThreat.getValue() > whiteAttackingPieces[i+1].getValue() && whiteAttackingPieces[i+1].getValue() != null) {
				weakestThreat = whiteAttackingPieces[i+1];
			}
		}
		return weakestThreat;
	}

	/**
	 * Returns 0 when no white piece attacks the square.
	 */
	public Integer getWeakestWhiteValue() { // could be inefficient
		ChessPiece weakestThreat = getWeakestWhiteThreat();
		if (weakestThreat == null) {
			return 0;
		}
		return weakestThreat.getValue();
	}

	public void setPiece(ChessPiece piece) {
		this.piece = piece;
	}
	
	// calculation types: 1 attack, 2 new attack, 3 move possible, 4 move blocked,
	// 5 attack possible, 6 new attack without selected piece, 7 new attack of selected piece
	public int getCalculations(boolean isBlack, byte calculationType) {
		
		// MOVE_POSSIBLE ignores the colour. MOVE_BLOCKED, ATTACK_POSSIBLE and any unknown type
		// return 0; read those flags through isMoveBlocked and isAttackPossible.
		if (calculationType == Board.ATTACK && isBlack) {
			return blackAttack;
		}
		else if (calculationType == Board.ATTACK && !isBlack) {
			return whiteAttack;
		}
		else if (calculationType == Board.MOVE_POSSIBLE) {
			if (movePossible) {
				return 1;
			}
			else {
				return 0;
			}
		}
		else if (calculationType == Board.NEW_ATTACK && isBlack) {
			return blackNewAttack; 
		}
		else if (calculationType == Board.NEW_ATTACK && !isBlack) {
			return whiteNewAttack;
		}
		else if (calculationType == Board.NEW_ATTACK_NOT_SELECTED && isBlack) {
			return blackNewAttackWithoutSelectedPiece; 
		}
		else if (calculationType == Board.NEW_ATTACK_NOT_SELECTED && !isBlack) {
			return whiteNewAttackWithoutSelectedPiece;
		}
		else if (calculationType == Board.NEW_ATTACK_SELECTED && isBlack) {
			return blackNewAttackSelectedPiece;
		}
		else if (calculationType == Board.NEW_ATTACK_SELECTED && !isBlack) {
			return whiteNewAttackSelectedPiece;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * NEW_ATTACK also clears the NEW_ATTACK_NOT_SELECTED and NEW_ATTACK_SELECTED counters, which
	 * have no reset of their own. ATTACK drops both attacker arrays, so the next increment starts
	 * again at index 0.
	 */
	public void resetCalculations(byte calculationType) {
		if (calculationType == Board.ATTACK) {
			blackAttack = 0;
			whiteAttack = 0;
			blackAttackingPieces = null;
			whiteAttackingPieces = null;
		}
		else if (calculationType == Board.NEW_ATTACK) {
			blackNewAttack = 0;
			blackNewAttackSelectedPiece = 0;
			blackNewAttackWithoutSelectedPiece = 0;
			whiteNewAttack = 0;
			whiteNewAttackSelectedPiece = 0;
			whiteNewAttackWithoutSelectedPiece = 0;
		}
		else if (calculationType == Board.MOVE_POSSIBLE) {
			movePossible = false;
		}
		else if (calculationType == Board.MOVE_BLOCKED) {
			moveBlocked = false;
		}
		else if (calculationType == Board.ATTACK_POSSIBLE) {
			attackPossible = false;
		}
	}

	/**
	 * For MOVE_POSSIBLE, MOVE_BLOCKED and ATTACK_POSSIBLE the && short-circuits before
	 * piece.isBlack(), so piece may be null for those types only.
	 */
	public void incrementCalculation(ChessPiece piece, byte calculationType) {
		if (calculationType == Board.ATTACK && piece.isBlack()) {
			if (blackAttackingPieces == null) {
				blackAttackingPieces = new ChessPiece[MAX_ATTACKS];
			}
			// The counter is used as the index and then advanced, which keeps the array filled
			// with no gaps; at most MAX_ATTACKS attackers per colour fit between ATTACK resets.
			blackAttackingPieces[blackAttack] = piece;
			blackAttack++;
		}
		else if (calculationType == Board.ATTACK && !piece.isBlack()) {
			if (whiteAttackingPieces == null) {
				whiteAttackingPieces = new ChessPiece[MAX_ATTACKS];
			}
			whiteAttackingPieces[whiteAttack] = piece;
			whiteAttack++;
		}
		else if (calculationType == Board.NEW_ATTACK && piece.isBlack()) {
			blackNewAttack++;
		}
		else if (calculationType == Board.NEW_ATTACK && !piece.isBlack()) {
			whiteNewAttack++;
		}
		else if (calculationType == Board.NEW_ATTACK_NOT_SELECTED && piece.isBlack()) {
			blackNewAttackWithoutSelectedPiece++;
		}
		else if (calculationType == Board.NEW_ATTACK_NOT_SELECTED && !piece.isBlack()) {
			whiteNewAttackWithoutSelectedPiece++;
		}
		else if (calculationType == Board.NEW_ATTACK_SELECTED && piece.isBlack()) {
			blackNewAttackSelectedPiece++;
		}
		else if (calculationType == Board.NEW_ATTACK_SELECTED && !piece.isBlack()) {
			whiteNewAttackSelectedPiece++;
		}
		else if (calculationType == Board.MOVE_POSSIBLE) {
			movePossible = true;
		}
		else if (calculationType == Board.MOVE_BLOCKED) {
			moveBlocked = true;
		}
		else if (calculationType == Board.ATTACK_POSSIBLE) {
			attackPossible = true;
		}
	}

	public boolean isMovePossible() {
		return movePossible;
	}
	
	public boolean isMoveBlocked() {
		return moveBlocked;
	}

	public boolean isAttackPossible() {
		return attackPossible;
	}
	
	/**
	 * True only when a piece stands here and that piece reports check; paintComponent then uses
	 * CHECK_COLOR instead of the square's shade.
	 */
	public boolean isCheck() {
		if (this.getPiece() != null) {
			if (this.getPiece().isCheck()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getX() {
		// Column times width, for example column 3 gives x = 3 * 72 = 216.
		return this.getColumn() * this.getWidth();
	}
	
	@Override
	public int getY() {
		return this.getRow() * this.getHeight();
	}
	
	/**
	 * Integer halves of the size, so column 2, row 5 gives the centre (144 + 36, 360 + 36) = (180,
	 * 396).
	 */
	public Point getCenter() {
		return new Point(this.getX() + this.getSize().width / 2,
				this.getY() + this.getSize().height / 2);
	}

	@Override
	public void paintComponent(Graphics2D g) {
		// The same Graphics2D is shared across squares, so the clip is saved here and restored at
		// the end.
		Shape oldClip = g.getClip();
		g.translate(this.getX(), this.getY());
		g.clipRect(0, 0, this.getWidth(), this.getHeight());
		// Check colouring replaces the light or dark base fill; it is not layered over it.
		if (isCheck()) {
			g.setColor(CHECK_COLOR);
		}
		else if ( this.isBlack() ) {
			g.setColor(BLACK_COLOR);
		} else {
			g.setColor(WHITE_COLOR);
		}
		// After the translate, a Rectangle of this width and height starting at the origin covers
		// exactly this cell.
		g.fill(new Rectangle( this.getWidth(), this.getHeight()) );
		paintHighlight(g);
		paintAttackCount(g);
		// The translate is undone before the clip is restored, because oldClip is expressed in the
		// untranslated coordinates.
		g.translate(-this.getX(), -this.getY());
		g.setClip(oldClip);
	}
	
	/**
	 * Layers are drawn in order, so later ones sit on top: blocked fill, possible-move fill,
	 * selection tint, red attack disc, relative-threat ring, then hover outline. Everything except
	 * the threat ring and the hover outline is shown only when the board enables possible-move
	 * display.
	 */
	void paintHighlight(Graphics2D g) {
		 
		if (isMoveBlocked() && board.displayPossibleMoves()) {
			g.setColor(MOVE_BLOCKED_COLOR);
			g.setStroke(EFFECT_STROKE);
			g.fill(new Rectangle(0 + EFFECT_OFFSET, 0 + EFFECT_OFFSET, this.getWidth() - EFFECT_OFFSET, this.getHeight() - EFFECT_OFFSET) );
		}
		
		if (isMovePossible() && board.displayPossibleMoves()) {
			g.setColor(MOVE_POSSIBLE_COLOR);
			g.setStroke(MOVE_POSSIBLE_STROKE);
			g.fill(new Rectangle(0 + EFFECT_OFFSET, 0 + EFFECT_OFFSET, this.getWidth() - EFFECT_OFFSET, this.getHeight() - EFFECT_OFFSET) );
		}
		if (isSelected() && board.displayPossibleMoves()) {
			g.setColor(SELECTED_COLOR);
			g.setStroke(EFFECT_STROKE);
			g.fill(new Rectangle(0 + SELECTED_OFFSET, 0 + SELECTED_OFFSET, this.getWidth() - SELECTED_OFFSET, this.getHeight() - SELECTED_OFFSET) );
		}
		if (isAttackPossible() && board.displayPossibleMoves()) {
			g.setColor(ATTACK_POSSIBLE_COLOR);
			g.setStroke(MOVE_POSSIBLE_STROKE);
			// The 10-pixel inset on each side gives a 52-pixel disc centred in the 72-pixel cell.
			g.fillOval(HOVER_OFFSET, HOVER_OFFSET, this.getWidth() - HOVER_OFFSET * 2, this.getHeight() - HOVER_OFFSET * 2);
		}
		// Compares the cheapest white and black attackers: a solid green ring when only white
		// reaches the square, dashed green when white's is cheaper, dashed red when black's is
		// cheaper, a solid red ring when only black reaches it, and alternating red and green when
		// they are equal.
		if (board.displayRelativeThreats() && (getWeakestWhiteValue() > 0 || getWeakestBlackValue() > 0)) {
			g.setStroke(RELATIVE_THREAT_STROKE);
			if (getWeakestWhiteValue() > 0 && getWeakestBlackValue() == 0) {
				g.setColor(SQUARE_DEFENDED_COLOR);
			}
			else if (getWeakestWhiteValue() < getWeakestBlackValue() && getWeakestWhiteValue() > 0) {
				g.setColor(SQUARE_DEFENDED_COLOR);
				g.setStroke(RELATIVE_THREAT_STROKE_SMALL);
			}
			else if (getWeakestWhiteValue() == getWeakestBlackValue()) {
				g.setStroke(SQUARE_EQUAL_STROKE_2);
				g.setColor(SQUARE_THREATENED_COLOR);
			}
			else if (getWeakestWhiteValue() > getWeakestBlackValue() && getWeakestBlackValue() > 0) {
				g.setColor(SQUARE_THREATENED_COLOR);
				g.setStroke(RELATIVE_THREAT_STROKE_SMALL);
			}
			else if (getWeakestWhiteValue() == 0 && getWeakestBlackValue() > 0) {
				g.setColor(SQUARE_THREATENED_COLOR);
			}
			else {
				// The final branch picks a fully transparent colour, so the ring drawn below is
				// invisible.
				g.setColor(new Color(0,0,0,0));
			}
			// The ring is inset (72 - 56) / 2 = 8 pixels so it sits centred in the cell.
			g.drawOval((Square.SIZE - RELATIVE_THREAT_SIZE) / 2,
					(Square.SIZE - RELATIVE_THREAT_SIZE) / 2,
					RELATIVE_THREAT_SIZE, RELATIVE_THREAT_SIZE);
			// In the equal case the red half-dashes are already drawn, and this second pass fills
			// the remaining slots in green, one segment further round the ring.
			if (getWeakestWhiteValue() == getWeakestBlackValue()) {
				g.setStroke(SQUARE_EQUAL_STROKE);
				g.setColor(SQUARE_DEFENDED_COLOR);
				g.drawOval((Square.SIZE - RELATIVE_THREAT_SIZE) / 2,
						(Square.SIZE - RELATIVE_THREAT_SIZE) / 2,
						RELATIVE_THREAT_SIZE, RELATIVE_THREAT_SIZE);
			}
			
		}
		// A thick outline marks a hover over a legal target or the selected square while moves are
		// displayed; any other hover gets a thin outline.
		if (isHover()) {
			if ((this.isMovePossible() || this.isSelected()) && board.displayPossibleMoves()) {
				g.setStroke(HOVER_STROKE);
			} else {
				g.setStroke(INVALID_HOVER_STROKE);
			}
			g.setColor(HOVER_COLOR);
			g.drawOval(HOVER_OFFSET, HOVER_OFFSET, this.getWidth() - HOVER_OFFSET * 2, this.getHeight() - HOVER_OFFSET * 2);
		}
	}
	
	/**
	 * Draws white dots in a row near the bottom and black dots in a row near the top. Filled dots
	 * show current attackers, a red slash marks those beyond the new count, and hollow rings show
	 * extra new attackers from pieces other than the selected one.
	 */
	void paintAttackCount(Graphics2D g) {
		int i=0,xPos = 0, yPos = 0, xStart = 0;
		
		int attackCount = getCalculations(false, Board.ATTACK);
		int newAttackCount = getCalculations(false, Board.NEW_ATTACK);
		int newAttackCountNotSelected = getCalculations(false, Board.NEW_ATTACK_NOT_SELECTED);
		
		if ((attackCount > 0 || newAttackCount > 0) && board.displayAttack()) { // white
			
			if (newAttackCountNotSelected > attackCount) {
				// The row is centred on the longer of the current and new counts; for 3 dots,
				// xStart = (72 - 2 * 9 - 5) / 2 = 24, giving dots at 24, 33 and 42.
				xStart = (Square.SIZE - ((newAttackCountNotSelected-1) * ATTACK_EFFECT_OFFSET) - ATTACK_EFFECT_SIZE) / 2;
			}
			else {
				xStart = (Square.SIZE - ((attackCount-1) * ATTACK_EFFECT_OFFSET) - ATTACK_EFFECT_SIZE) / 2;
			}
			
			for (i = 0; i < attackCount; i++) {
				
				g.setColor(WHITE_ATTACK_COLOR);
				xPos = xStart + ATTACK_EFFECT_OFFSET * i;
				// The white row sits at 72 - 6 - 5 = 61, so each dot ends 6 pixels above the
				// bottom edge.
				yPos = Square.SIZE - ATTACK_EFFECT_MARGIN_Y - ATTACK_EFFECT_SIZE;
				g.fillOval(xPos, yPos, ATTACK_EFFECT_SIZE, ATTACK_EFFECT_SIZE);
				g.setColor(OUTLINE_COLOR);
				g.setStroke(OUTLINE_STROKE);
				g.drawOval(xPos, yPos, ATTACK_EFFECT_SIZE, ATTACK_EFFECT_SIZE);
				
				// Dots with an index at or past the new count are attacks that would disappear,
				// for example 3 current and 1 new slashes the dots at indices 1 and 2.
				if (i >= newAttackCount) {
					g.setColor(NEW_ATTACK_LOST_COLOR);
					g.setStroke(NEW_ATTACK_LOST_STROKE);
					g.drawLine(xPos, yPos, xPos + ATTACK_EFFECT_SIZE, yPos + ATTACK_EFFECT_SIZE);
				}
			}
			
			// Picks up from the index where the filled dots stopped, so the gained rings continue
			// the same row to the right.
			for (; i < newAttackCountNotSelected; i++) {
				xPos = xStart + ATTACK_EFFECT_OFFSET * i;
				yPos = Square.SIZE - ATTACK_EFFECT_MARGIN_Y - ATTACK_EFFECT_SIZE;
				g.setColor(OUTLINE_COLOR);
				g.setStroke(NEW_ATTACK_GAINED_OUTLINE_STROKE);
				g.drawOval(xPos, yPos, ATTACK_EFFECT_SIZE, ATTACK_EFFECT_SIZE);
				
				g.setColor(WHITE_ATTACK_COLOR);
				g.setStroke(NEW_ATTACK_GAINED_STROKE);
				g.drawOval(xPos, yPos, ATTACK_EFFECT_SIZE, ATTACK_EFFECT_SIZE);
			}
		}
		
		attackCount = getCalculations(true, Board.ATTACK);
		newAttackCount = getCalculations(true, Board.NEW_ATTACK);
		newAttackCountNotSelected = getCalculations(true, Board.NEW_ATTACK_NOT_SELECTED);

		if ((attackCount > 0 || newAttackCount > 0) && board.displayAttack()) { // black
			
			// The black row is 6 pixels from the top and, unlike the white row, its filled dots
			// are drawn without an outline.
			yPos = ATTACK_EFFECT_MARGIN_Y;
			if (newAttackCountNotSelected > attackCount) {
				xStart = (Square.SIZE - ((newAttackCountNotSelected-1) * ATTACK_EFFECT_OFFSET) - ATTACK_EFFECT_SIZE) / 2;
			}
			else {
				xStart = (Square.SIZE - ((attackCount-1) * ATTACK_EFFECT_OFFSET) - ATTACK_EFFECT_SIZE) / 2;
			}
			for (i = 0; i < attackCount; i++) {
				
				g.setColor(BLACK_ATTACK_COLOR);
				
				xPos = xStart + ATTACK_EFFECT_OFFSET * i;
				g.fillOval(xPos, yPos, ATTACK_EFFECT_SIZE, ATTACK_EFFECT_SIZE);
				
				if (i >= newAttackCount) {
					g.setColor(NEW_ATTACK_LOST_COLOR);
					g.setStroke(NEW_ATTACK_LOST_STROKE);
					g.drawLine(xPos, yPos, xPos + ATTACK_EFFECT_SIZE, yPos + ATTACK_EFFECT_SIZE);
				}
			}
			
			// Black gained attacks are drawn as hollow black rings with no separate outline pass.
			for (; i < newAttackCountNotSelected; i++) {
				xPos = xStart + ATTACK_EFFECT_OFFSET * i;
				g.setColor(BLACK_ATTACK_COLOR);
				g.setStroke(NEW_ATTACK_GAINED_STROKE);
				g.drawOval(xPos, yPos, ATTACK_EFFECT_SIZE, ATTACK_EFFECT_SIZE);
			}
		}
	}
	
	/**
	 * Translates and clips the same way as paintComponent. It draws one marker when the side to
	 * move's NEW_ATTACK_SELECTED count is positive.
	 */
	void paintOverlay(Graphics2D g) {// paints the selected piece's attack marker
		Shape oldClip = g.getClip();
		g.translate(this.getX(), this.getY());
		g.clipRect(0, 0, this.getWidth(), this.getHeight());
		
		// Reads the counter for whichever side is to move, so only that side's selected-piece
		// attacks are marked.
		int selectedAttackCount = getCalculations(board.getIsBlackTurn(), Board.NEW_ATTACK_SELECTED);
		
		if (selectedAttackCount > 0) {
			// 10 + 16 = 26 on both axes, which centres the 20-pixel marker because (72 - 20) / 2 =
			// 26.
			int xPos = HOVER_OFFSET + 16;
			int yPos = xPos;
			g.setColor(DRAG_ATTACK_COLOR);
			g.fillOval(xPos, yPos, SELECTED_ATTACK_EFFECT_SIZE, SELECTED_ATTACK_EFFECT_SIZE);
		}
		
		// As in paintComponent, the translate is undone before the saved clip is put back.
		g.translate(-this.getX(), -this.getY());
		g.setClip(oldClip);
	}
	
	
}
