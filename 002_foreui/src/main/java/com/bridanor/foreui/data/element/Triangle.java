/*
 * Models a triangle element whose three vertices are stored in element-local coordinates.
 * changeWidth and changeHeight scale the vertices together with the box. autoSize shrinks the box
 * to fit the vertices and moves the element so the triangle stays where it was on the page.
 * copyFrom copies the vertices and the border settings from another triangle.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;

import java.awt.Color;

/**
 * 
 * 三角形
 * 
 *
 */

public class Triangle extends BaseElement implements ColorfulBorderElement,ResizableBorderElement, LineStyleElement{

	private static final long serialVersionUID = 1L;
	
	private boolean paintBorder;
	private Color borderColor;
	/**
	 * Vertex coordinates relative to the element's top-left corner. The maximum coordinate on an
	 * axis is size − 1.
	 */
	private double p1x,p1y,p2x,p2y,p3x,p3y;
	private int borderThickness;
	private int style;



	/**
	 * The starting vertices are the top-left, bottom-left and bottom-right corners of the current
	 * box, which gives a right triangle.
	 */
	public Triangle() {
		setMinimalWidth(5);
		setMinimalHeight(5);
		setPaintBorder(true);
		setP1x(0);
		setP1y(0);
		setP2x(0);
		setP2y(getHeight() - 1);
		setP3x(getWidth() - 1);
		setP3y(getHeight() - 1);
		setBorderColor(Color.DARK_GRAY);
		setBorderThickness(1);
		setStyle(0);
	}

	@Override
	public void copyFrom(BaseElement source) {
		super.copyFrom(source);
		if (source instanceof Triangle) {
			Triangle line = (Triangle) source;
			setPaintBorder(line.isPaintBorder());
			setP1x(line.getP1x());
			setP1y(line.getP1y());
			setP2x(line.getP2x());
			setP2y(line.getP2y());
			setP3x(line.getP3x());
			setP3y(line.getP3y());
			setBorderColor(line.getBorderColor());
			setBorderThickness(line.getBorderThickness());
			setStyle(line.getStyle());
		}
	}


	@Override
	public int getStyle() {
		return style;
	}

	@Override
	public void setStyle(int style) {
		this.style = style;
	}
	
	public boolean isPaintBorder() {
		return paintBorder;
	}
	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	
	public double getP1x() {
		return p1x;
	}

	public void setP1x(double p1x) {
		this.p1x = p1x;
	}

	public double getP1y() {
		return p1y;
	}

	public void setP1y(double p1y) {
		this.p1y = p1y;
	}

	public double getP2x() {
		return p2x;
	}

	public void setP2x(double p2x) {
		this.p2x = p2x;
	}

	public double getP2y() {
		return p2y;
	}

	public void setP2y(double p2y) {
		this.p2y = p2y;
	}

	public double getP3x() {
		return p3x;
	}

	public void setP3x(double p3x) {
		this.p3x = p3x;
	}

	public double getP3y() {
		return p3y;
	}

	public void setP3y(double p3y) {
		this.p3y = p3y;
	}
	
	

	@Override
	public void changeHeight(double height) {
		double oldHeight = getHeight();
		super.changeHeight(height);
		// Scales the vertices by the ratio of the old span to the new one. For example, a height
		// going from 101 to 51 gives p = 50/100 = 0.5, so a vertex at y = 100 moves to y = 50.
		double p = (getHeight() - 1) / (oldHeight -1) ;
		p1y *= p;
		p2y *= p;
		p3y *= p;
	}
	
	@Override
	public void changeWidth(double width) {
		double oldWidth = getWidth();
		super.changeWidth(width);
		double p = (getWidth() - 1) / (oldWidth - 1) ;
		p1x *= p;
		p2x *= p;
		p3x *= p;
	}

	@Override
	public boolean isAutoSizable() {
		return true;
	}

	/**
	 * Computes the bounding box of the three vertices. It then shifts the vertices so the box
	 * starts at 0, moves the element by the same offset and sets the size to span + 1.
	 */
	@Override
	public void autoSize() {
		// The starting extremes are placeholders that the first vertex always replaces.
		double minX = 65535.0,minY = 65535.0,maxX = -65535.0,maxY = -65535.0;
		if(p1x < minX ){
			minX = p1x;
		}
		if(p1x > maxX){
			maxX = p1x;
		}
		
		if(p1y < minY ){
			minY = p1y;
		}
		if(p1y > maxY){
			maxY = p1y;
		}
		
		if(p2x < minX ){
			minX = p2x;
		}
		if(p2x > maxX){
			maxX = p2x;
		}
		
		if(p2y < minY ){
			minY = p2y;
		}
		if(p2y > maxY){
			maxY = p2y;
		}
		
		if(p3x < minX ){
			minX = p3x;
		}
		if(p3x > maxX){
			maxX = p3x;
		}
		
		if(p3y < minY ){
			minY = p3y;
		}
		if(p3y > maxY){
			maxY = p3y;
		}
		
		if(minX != 0){
			p1x -= minX;
			p2x -= minX;
			p3x -= minX;
		}
		if(minY != 0){
			p1y -= minY;
			p2y -= minY;
			p3y -= minY;
		}
		// Moving the element by the amount the vertices were shifted keeps them at the same place
		// on the page.
		setX(getX() + minX);
		setY(getY() + minY);
		// setWidth and setHeight are used here instead of changeWidth and changeHeight, so the
		// vertices just normalized are not scaled again.
		setWidth(maxX - minX + 1);
		setHeight(maxY - minY+ 1);
		
		
	}

	@Override
	public Color getBorderColor() {
		return borderColor;
	}

	@Override
	public void setBorderColor(Color color) {
		borderColor = color;
	}


	@Override
	public int getBorderThickness() {
		return borderThickness;
	}

	@Override
	public void setBorderThickness(int borderThickness) {
		this.borderThickness = borderThickness;
	}


	

}
