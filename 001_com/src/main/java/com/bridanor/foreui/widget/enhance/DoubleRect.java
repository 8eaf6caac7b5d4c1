package com.bridanor.foreui.widget.enhance;

/**
 * 双精度 Rect
 * 
 */
public class DoubleRect {
	/**
	 * Creates a new empty rectangle.
	 */
	public DoubleRect() {
	}

	/**
	 * Creates a new rectangle and initializes it to the specified x, y,
	 * width, and height.
	 * @param x the x coordinate of the newly constructed rectangle.
	 * @param y the y coordinate of the newly constructed rectangle.
	 * @param width the width of the newly constructed rectangle.
	 * @param height the height of the newly constructed rectangle.
	 */
	public DoubleRect(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * All four default to 0.0, and no setter rejects a negative width or height.
	 */
	private double x;
	private double y;
	private double width;
	private double height;
	
	public double getX() {
		return this.x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return this.y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getWidth() {
		return this.width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return this.height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * Casting truncates toward zero, so 2.9 gives 2 and -1.7 gives -1; NaN gives 0 and values past
	 * the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
	 */
	public int getIntX() {
		return (int) this.x;
	}
	
	public int getIntY() {
		return (int) this.y;
	}
	
	public int getIntWidth() {
		return (int) this.width;
	}
	
	public int getIntHeight() {
		return (int) this.height;
	}
}
