/*
 * Provides a serializable Paint that stores a linear gradient in its own reference rectangle
 * (bkRegion) and stretches it to whatever is being filled. On each createContext it maps start and
 * end from bkRegion into the target bounds, or into fixRegion when one is set. Optional horizontal
 * and vertical flips mirror the points across bkRegion first. rotate() turns start and end in
 * place about the region's centre, and clone() copies the points, region and colours.
 */
package com.bridanor.foreui.data.type;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.io.Serializable;

public class LinearColor implements Paint, Serializable, Cloneable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 渐变开始坐标
	 */
	private Point start = new Point(0,0);
	/**
	 * 渐变结束坐标
	 */
	private Point end  = new Point(100,100);
	/**
	 * 渐变范围区
	 */
	private Rectangle bkRegion = new Rectangle(0,0,100,100);
	/**
	 * 渐变色
	 */
	private Color[] colors = new Color[] {new Color(255,0,0,100), Color.WHITE, Color.BLUE };
	/**
	 * 渐变色比例
	 */
	private float[] fractions  = new float[] {0F,0.4F, 1F };
	
	/**
	 * 渐变固定区域
	 */
	private transient Rectangle fixRegion = null;
	
	/**
	 * These flags, like fixRegion, are transient, so after deserialization they are reset to false
	 * and fixRegion to null.
	 */
	private transient boolean horFlip;
	private transient boolean vertFlip;
	
	public Point getEnd() {
		return end;
	}
	public void setEnd(Point end) {
		this.end = end;
	}
	public Point getStart() {
		return start;
	}
	public void setStart(Point start) {
		this.start = start;
	}
	public Rectangle getBkRegion() {
		return bkRegion;
	}
	public void setBkRegion(Rectangle bkRegion) {
		this.bkRegion = bkRegion;
	}
	public Color[] getColors() {
		return colors;
	}
	public void setColors(Color[] colors) {
		this.colors = colors;
	}
	public float[] getFractions() {
		return fractions;
	}
	public void setFractions(float[] fractions) {
		this.fractions = fractions;
	}
	
	public void setFixRegion(Rectangle fixRegion) {
		this.fixRegion = fixRegion;
	}
	public void setHorFlip(boolean horFlip) {
		this.horFlip = horFlip;
	}
	public void setVertFlip(boolean vertFlip) {
		this.vertFlip = vertFlip;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public LinearColor clone() throws CloneNotSupportedException {
		// The points, region and colours are copied, but fractions, fixRegion and the flip flags
		// keep the values from super.clone(), so both objects share one fractions array.
		LinearColor linear = (LinearColor) super.clone();
		linear.start = new Point(this.start);
		linear.end = new Point(this.end);
		linear.bkRegion = new Rectangle(this.bkRegion);
		Color[] cs = new Color[this.colors.length];
		for(int i=0;i<this.colors.length;i++){
			cs[i] = new Color(this.colors[i].getRed(), this.colors[i].getGreen(), this.colors[i].getBlue(), this.colors[i].getAlpha());
		}
		linear.setColors(cs);
		return linear;
	}
	/* (non-Javadoc)
	 * @see java.awt.Paint#createContext(java.awt.image.ColorModel, java.awt.Rectangle, java.awt.geom.Rectangle2D, java.awt.geom.AffineTransform, java.awt.RenderingHints)
	 */
	@Override
	synchronized public PaintContext createContext(ColorModel cm,
			Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		
		PaintContext paintContext = null;
		// Without a fixed region the gradient stretches to the bounds of each shape filled; with
		// one, every fill uses the same placement.
		if(null == this.fixRegion){
			paintContext = getPaint(userBounds).createContext(cm, deviceBounds, userBounds, xform,
					hints);
		}
		else{
			paintContext = getPaint(this.fixRegion).createContext(cm, deviceBounds, userBounds, xform,
					hints);
		}
		
		return paintContext;
	}
	
	private LinearGradientPaint getPaint(Rectangle2D r2d){
		
		int xa = this.start.x;
		int ya = this.start.y;
		
		int xb = this.end.x;
		int yb = this.end.y;
		
		// Mirrors across the region's vertical centre line: with bkRegion x=0, width 5, start.x 0
		// becomes 5 and end.x 4 becomes 1.
		if(this.horFlip){
			xa = this.bkRegion.x * 2 + this.bkRegion.width - this.start.x;
			xb = this.bkRegion.x * 2 + this.bkRegion.width - this.end.x;
		}

		if(this.vertFlip){
			ya = this.bkRegion.y * 2 + this.bkRegion.height - this.start.y;
			yb = this.bkRegion.y * 2 + this.bkRegion.height - this.end.y;
		}
		
		// Maps each point proportionally from bkRegion to r2d. With bkRegion (0,0,5,5), end (4,4)
		// and r2d (10,20,10,10), end becomes (10+10*4/5, 20+10*4/5) = (18,28).
		Point2D.Float start = new Point2D.Float(
				(float) (r2d.getX() + r2d.getWidth() * (xa - bkRegion.x)
						/ bkRegion.width),
				(float) (r2d.getY() + r2d.getHeight() * (ya - bkRegion.y)
						/ bkRegion.height));

		Point2D.Float end = new Point2D.Float(
				(float) (r2d.getX() + r2d.getWidth() * (xb
						- bkRegion.x ) / bkRegion.width),
				(float) (r2d.getY() + r2d.getHeight() * (yb
						- bkRegion.y ) / bkRegion.height));
		// LinearGradientPaint throws IllegalArgumentException if start equals end, if fractions do
		// not strictly increase within 0..1, or if fractions and colors differ in length.
		return new LinearGradientPaint(start, end, fractions, colors);
	}
	/* (non-Javadoc)
	 * @see java.awt.Transparency#getTransparency()
	 */
	@Override
	public int getTransparency() {
		// Only the first colour is checked; an empty colour array returns 0.
		if(colors.length>0){
			return colors[0].getTransparency();
		}
		return 0;
	}

	/**
	 * 
	 * desc:旋转渐变色，使用绕中心旋转，顺时针为正值
	 * @param rad
	 */
	public void rotate(double rad){
	    // The centre is computed with integer division, so bkRegion (0,0,5,5) gives (2,2). Results
	    // are cast to int, which truncates toward zero, so each call can place a point up to one
	    // pixel away from the exact rotated position, and repeated calls can add up these errors.
	    int x0 = bkRegion.x+(bkRegion.width-1)/2;
	    int y0 = bkRegion.y+(bkRegion.height-1)/2;
	    
	    int spx = (int) ((start.x-x0)*Math.cos(rad) - (start.y-y0)*Math.sin(rad));
	    int spy = (int) ((start.y-y0)*Math.cos(rad) + (start.x-x0)*Math.sin(rad));
	    start.setLocation(spx+x0,spy+y0);
	    
        int epx = (int) ((end.x-x0)*Math.cos(rad) - (end.y-y0)*Math.sin(rad));
        int epy = (int) ((end.y-y0)*Math.cos(rad) + (end.x-x0)*Math.sin(rad));
        end.setLocation(epx+x0,epy+y0);
	}
	
}
