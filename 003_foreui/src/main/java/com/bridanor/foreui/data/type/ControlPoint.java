/*
 * Draws a small square, circle, triangle or diamond marker for a model coordinate on a zoomable
 * canvas. The short constructor takes a colour name and picks one of four preset gradient fills
 * and matching border colours; the long constructor takes every value directly. paint() scales the
 * model position by the zoom rate but keeps the marker's pixel size fixed, builds the chosen
 * outline, fills it with the background paint and then strokes it with the border colour.
 */
package com.bridanor.foreui.data.type;

import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.Serializable;

public class ControlPoint implements Serializable,Cloneable{
	

	private static final long serialVersionUID = 1L;
	/**
	 * Each preset is one shared instance, and the constructor assigns it by reference. Changing it
	 * through getBgColor(), for example with setFixRegion or a flip, therefore changes every
	 * control point that uses that colour.
	 */
	public static final LinearColor CONTROL_POINT_GREEN_BGCOLOR = new LinearColor();
    static{        

        // The gradient runs from the default start (0,0) to (4,4) inside a 5x5 region, the same
        // size as a default point. The light colour is at the top-left corner and the saturated
        // colour at the bottom-right.
        CONTROL_POINT_GREEN_BGCOLOR.setEnd(new Point(4, 4));
        CONTROL_POINT_GREEN_BGCOLOR.setBkRegion(new Rectangle(0, 0, 5, 5));
        CONTROL_POINT_GREEN_BGCOLOR.setColors(new Color[] {new Color( 236, 255, 233 ),new Color( 87, 255, 63 )});
        CONTROL_POINT_GREEN_BGCOLOR.setFractions(new float[] {0F,1F});
    }
    public static final Color CONTROL_POINT_GREEN_BDCOLOR = new Color(5,120,0);
    public static final LinearColor CONTROL_POINT_BLUE_BGCOLOR = new LinearColor();
    static{        
        
        CONTROL_POINT_BLUE_BGCOLOR.setEnd(new Point(4, 4));
        CONTROL_POINT_BLUE_BGCOLOR.setBkRegion(new Rectangle(0, 0, 5, 5));
        CONTROL_POINT_BLUE_BGCOLOR.setColors(new Color[] {new Color( 236, 245, 255 ),new Color( 102, 178, 255 )});
        CONTROL_POINT_BLUE_BGCOLOR.setFractions(new float[] {0F,1F});
    }
    public static final Color CONTROL_POINT_BLUE_BDCOLOR = new Color(0,79,196);
    
    public static final LinearColor CONTROL_POINT_PURPLE_BGCOLOR = new LinearColor();
    static{        

        CONTROL_POINT_PURPLE_BGCOLOR.setEnd(new Point(4, 4));
        CONTROL_POINT_PURPLE_BGCOLOR.setBkRegion(new Rectangle(0, 0, 5, 5));
        CONTROL_POINT_PURPLE_BGCOLOR.setColors(new Color[] {new Color(247, 238, 255),new Color(204, 151, 255)});
        CONTROL_POINT_PURPLE_BGCOLOR.setFractions(new float[] {0F,1F});
    }
    public static final Color CONTROL_POINT_PURPLE_BDCOLOR = new Color(98, 0, 196);
    
    public static final LinearColor CONTROL_POINT_RED_BGCOLOR = new LinearColor();
    static{        

        CONTROL_POINT_RED_BGCOLOR.setEnd(new Point(4, 4));
        CONTROL_POINT_RED_BGCOLOR.setBkRegion(new Rectangle(0, 0, 5, 5));
        CONTROL_POINT_RED_BGCOLOR.setColors(new Color[] {new Color(255, 242, 242),new Color(255, 196, 196)});
        CONTROL_POINT_RED_BGCOLOR.setFractions(new float[] {0F,1F});
    }
    public static final Color CONTROL_POINT_RED_BDCOLOR = new Color(153,0,0);
    
    /** 控制点中心的坐标 */
    private int x;
    private int y;

    /** 控制点宽度和高度 */
    private int width;
    private int height;
    
    /** 控制点的颜色 */
    private Paint bgColor;
    private Color bdColor;
    
    /**  0为方形
     * 1为圆形
     * 2为三角形
     * 3为菱形
     * 其余为方形
     */
    private int shape;
    
    public ControlPoint(int x, int y,  String color) {
        // Sets a 5x5 square with a white fill and a dark grey border, so any name other than the
        // four matched below keeps these defaults.
        this(x, y, 5,5,Color.WHITE, Color.DARK_GRAY, 0);
        // Matching ignores case, so "Green" and "GREEN" both select green; a null colour throws
        // NullPointerException here.
        if(color.equalsIgnoreCase("green")){
            setBgColor(ControlPoint.CONTROL_POINT_GREEN_BGCOLOR);
            setBdColor(ControlPoint.CONTROL_POINT_GREEN_BDCOLOR);
        }
        else if(color.equalsIgnoreCase("blue")){
            setBgColor(ControlPoint.CONTROL_POINT_BLUE_BGCOLOR);
            setBdColor(ControlPoint.CONTROL_POINT_BLUE_BDCOLOR);
        }
        else if(color.equalsIgnoreCase("purple")){
            setBgColor(ControlPoint.CONTROL_POINT_PURPLE_BGCOLOR);
            setBdColor(ControlPoint.CONTROL_POINT_PURPLE_BDCOLOR);
        }
        else if(color.equalsIgnoreCase("red")){
            setBgColor(ControlPoint.CONTROL_POINT_RED_BGCOLOR);
            setBdColor(ControlPoint.CONTROL_POINT_RED_BDCOLOR);
        }
    }

    public ControlPoint(int x, int y, int width, int height, Paint bgColor, Color bdColor, int shape) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bgColor = bgColor;
        this.bdColor = bdColor;
        this.shape = shape;
    }

    public Color getBdColor() {
        return bdColor;
    }

    public void setBdColor(Color bdColor) {
        this.bdColor = bdColor;
    }

    public Paint getBgColor() {
        return bgColor;
    }

    public void setBgColor(Paint bgColor) {
        this.bgColor = bgColor;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
    
    /**
     * Returns x and y as the top-left corner, unscaled and unshifted; paint() uses this only as a
     * starting rectangle and moves it so that x and y become the centre.
     */
    public Rectangle getBounds(){
        return new Rectangle(x, y, width, height);
    }
    
    public void paint(Graphics graphics, double px, double py, double rate){
        Rectangle bounds = getBounds();
        
        // Offset combines the scaled origin px/py with half the marker size; width/2 is already
        // integer division, so the floor changes nothing. Example: x=10, px=100, rate=2, width=5
        // gives offset 198, scaled x 20, left edge 218, so the 5-pixel marker is centred near
        // rate*(x+px)=220 and keeps its size at any zoom.
        double x = rate*px -Math.floor(bounds.width / 2);
        double y = rate*py - Math.floor(bounds.height / 2);
        
        // 缩放处理
        bounds.x = (int) (rate*bounds.x);
        bounds.y = (int) (rate*bounds.y);
        
        // 坐标转换
        bounds.x = (int) (bounds.x+x);
        bounds.y = (int) (bounds.y+y);
        
        Shape shape = bounds;
        switch(getShape()){
        case 1:
            // 圆形
            shape = new Ellipse2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
            break;
        case 2:
            // 三角
            Polygon tri = new Polygon();
            // For the default height 5, one is 3, so the apex is at bounds.y+3 and both base
            // corners are at bounds.y+2.
            int one = (int) (0.67F*bounds.height);
            tri.addPoint(bounds.x + bounds.width / 2, bounds.y + one);
            tri.addPoint(bounds.x, bounds.y + bounds.height - one);
            tri.addPoint(bounds.x + bounds.width - 1, bounds.y + bounds.height - one);
            shape = tri;
            break;
        case 3:
            // 菱形
            Polygon rhom = new Polygon();
            // Vertices sit at the midpoints of the four edges; the -1 keeps the bottom and right
            // vertices on the last pixel row and column of the bounds.
            rhom.addPoint(bounds.x + bounds.width / 2, bounds.y);
            rhom.addPoint(bounds.x, bounds.y + bounds.height / 2);
            rhom.addPoint(bounds.x + bounds.width / 2, bounds.y + bounds.height - 1);
            rhom.addPoint(bounds.x + bounds.width - 1, bounds.y + bounds.height / 2);
            shape = rhom;
            break;         
        default:
            break;
        }
        // 绘制点的填充
        Graphics2D g2 = (Graphics2D) graphics;
        Paint oldPaint = g2.getPaint();
        // The fill paint is set from the screen bounds rather than from the shape's own box, so a
        // gradient background is laid out over the full marker rectangle.
        SwingUtil.setFillingPaint(g2, bgColor, 255, bounds);
        g2.fill(shape);
        
        // 绘制线条
        g2.setPaint(bdColor);
        g2.draw(shape);
        // Restores only the paint; any other state SwingUtil.setFillingPaint may have changed is
        // not restored here.
        g2.setPaint(oldPaint);
    }
}
