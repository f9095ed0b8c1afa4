package melneRo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * <br/> A class that contains methods
 *         and instance variables that manage sprites
 */
public abstract class Sprite {

	/**
	 * HOffset and VOffset double as the sprite's position: getX and getY return them directly, so
	 * getPosition and getOffsets give equal points.
	 */
	private int HOffset;
	private int VOffset;
	private Dimension size;
	private int contentHOffset;
	private int contentVOffset;
	/**
	 * contentSize stays null until setContentSize is called. Before that, getContentWidth,
	 * getContentHeight and getContentBounds throw NullPointerException. The content offsets start
	 * at 0.
	 */
	private Dimension contentSize;

	/**
	 * Constructor: Initialize content and sprite
	 *
	 * @param HOffset: Horizontal offset
	 * @param VOffset: Vertical offset
	 * @param size:    Dimension size
	 */
	Sprite(final int HOffset, final int VOffset, final Dimension size) {
		this.HOffset = HOffset;
		this.VOffset = VOffset;
		// The Dimension is stored as given, not copied, so later changes the caller makes to it
		// show up in this sprite.
		this.size = size;
	}

	/**
	 * <br/>Get offset of sprite
	 * @return Point offset of sprite
	 */
	public Point getOffsets() {
		return new Point(this.getHOffset(), this.getVOffset());
	}

	/**
	 * <br/>Get offset in X position of sprite
	 * @return int offset of sprite
	 */
	public int getHOffset() {
		return this.HOffset;
	}

	/**
	 * <br/>Get offset in Y position of sprite
	 * @return int offset of sprite
	 */
	public int getVOffset() {
		return this.VOffset;
	}

	/**
	 * <br/> Set offsets for sprite
	 * @param HOffset offset in X position of sprite
	 * @param VOffset offset in Y position of sprite
	 */
	public void setOffset(final int HOffset, final int VOffset) {
		// Moves the sprite, since getX and getY read these same fields.
		this.HOffset = HOffset;
		this.VOffset = VOffset;
	}

	/**
	 * <br/> Get position of sprite
	 * @return Point position of sprite
	 */
	public Point getPosition() {
		return new Point(this.getX(), this.getY());
	}

	/**
	 * <br/> Get x position of sprite
	 * @return int x of sprite
	 */
	public int getX() {
		return this.HOffset;
	}

	/**
	 * <br/> Get y position of sprite
	 * @return int y of sprite
	 */
	public int getY() {
		return this.VOffset;
	}

	/**
	 * <br/> Get sprite size
	 * @return Dimension size of sprite
	 */
	public Dimension getSize() {
		// Returns the stored object itself, so changing it changes this sprite's size.
		return this.size;
	}

	/**
	 * <br/> Get width of sprite
	 * @return int width of sprite
	 */
	public int getWidth() {
		return this.size.width;
	}

	/**
	 * <br/>Get height of sprite
	 * @return int height of sprite
	 */
	public int getHeight() {
		return this.size.height;
	}

	/**
	 * <br/> Set size of sprite
	 * @param d size of sprite
	 */
	public void setSize(final Dimension d) {
		this.size = d;
	}

	/**
	 * <br/> get content horizontal position
	 * @return int horizontal position
	 */
	public int getContentHOffset() {
		return this.contentHOffset;
	}

	/**
	 * Get sprite or content Vertical position 
	 * @return int Vertical position 
	 */
	public int getContentVOffset() {
		return this.contentVOffset;
	}

	/**
	 * <br/> set content layout offset
	 * (sprite or content horizontal position
	 * sprite or content vertical position)
	 * @param HOffset
	 * @param VOffset
	 */
	public void setContentLayout(final int HOffset, final int VOffset) {
		// Independent of the sprite offsets; moving the sprite does not move the content.
		this.contentHOffset = HOffset;
		this.contentVOffset = VOffset;
	}

	/**
	 * <br/> Get sprite or content position
	 * @return Point position of sprite or content
	 */
	public Point getContentPosition() {
		return new Point(this.getContentX(), this.getContentY());
	}

	/**
	 * <br/> Get sprite or content position in x 
	 * @return X position of sprite or content
	 */
	public int getContentX() {
		return this.getContentHOffset();
	}

	/**
	 * <br/> Get sprite or content position in y 
	 * @return Y position of sprite or content
	 */
	public int getContentY() {
		return this.getContentVOffset();
	}

	/**
	 * <br/> Get sprite or content size
	 * @return size of sprite or content
	 */
	public Dimension getContentSize() {
		return this.contentSize;
	}

	/**
	 * <br/> Get sprite or content width
	 * @return Width of sprite or content
	 */
	public int getContentWidth() {
		return this.contentSize.width;
	}

	/**
	 * <br/> Get sprite or content height
	 * @return Height of sprite or content
	 */
	public int getContentHeight() {
		return this.contentSize.height;
	}

	/**
	 * <br/> Size of sprite or content
	 * @param d
	 */
	public void setContentSize(final Dimension d) {
		this.contentSize = d;
	}

	/**
	 * <br/> Get bounds of content or sprite
	 * @return Rec of bounds
	 */
	public Rectangle getContentBounds() {
		return new Rectangle(this.getContentPosition(), this.getContentSize());
	}

	/**
	 * Draw a sprite; subclasses override this to paint themselves
	 * @param g Graphics component
	 */
	public void paintComponent(final Graphics2D g) {

	}

}
