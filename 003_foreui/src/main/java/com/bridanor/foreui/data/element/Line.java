/*
 * Represents a line drawn inside its bounding rectangle between two control points placed by the
 * type: type 0 puts both at mid-height, type 3 both at mid-width, and types 1 and 2 at opposite
 * corners. Control points are kept relative to the rectangle origin. getControlPoints builds them
 * lazily through updateControlPoints, onDraggingControlPoint moves one, and
 * updateElementByChangePoints turns the moved points back into a new position and size. Each of
 * these steps does nothing while no owner plot is set, and every inset uses half the thickness so
 * the stroke stays inside the rectangle.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * XML writes the four line properties in this order; the getters rename type to direction, style
 * to lineStyle and the border colour to color.
 */
@XmlType(propOrder = { "borderColor", "thickness", "type", "style" })
public class Line
        extends BaseElement
        implements LineStyleElement, ColorfulBorderElement {
    private static final long serialVersionUID = 1L;
    private Color borderColor;
    private int type;
    private int thickness;
    private int style;

    // The defaults give an opaque black line of type 0 and thickness 1, sized 50 by 20, that
    // cannot shrink below 5 by 5.
    public Line() {
        setMinimalWidth(5.0D);
        setMinimalHeight(5.0D);

        setFillColor(Color.BLACK);
        setFillOpacity(255);

        setBorderColor(Color.BLACK);

        setType(0);
        setThickness(1);
        setStyle(0);

        changeWidth(50.0D);
        changeHeight(20.0D);
    }

    public void copyFrom(BaseElement element) {
        super.copyFrom(element);

        if ((element instanceof Line)) {
            Line line = (Line) element;

            setType(line.getType());
            setThickness(line.getThickness());
            setStyle(line.getStyle());

            setBorderColor(line.getBorderColor());

            // Points built for the previous type or size would not fit the copied settings, so
            // they are dropped and getControlPoints rebuilds them on next use.
            this.controlPoints.clear();
        }
    }

    @XmlJavaTypeAdapter(ColorAdapter.class)
    @XmlElement(name = "color")
    public Color getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    @XmlElement(name = "direction")
    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getThickness() {
        return this.thickness;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    @XmlElement(name = "lineStyle")
    public int getStyle() {
        return this.style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean canBeFilled() {
        return false;
    }

    public boolean isNoBoundsElement() {
        return true;
    }

    // An empty list triggers a rebuild; with no owner plot the rebuild adds nothing and the empty
    // list is returned.
    public List<ControlPoint> getControlPoints() {
        List<ControlPoint> list = super.getControlPoints();
        if ((list == null) || (list.size() == 0)) {
            updateControlPoints();
            list = super.getControlPoints();
        }
        return list;
    }

    public void updateControlPoints() {
        if (getOwnerPlot() != null) {
            // Integer division: thickness 3 gives 1 and thickness 1 gives 0, so a one-pixel line
            // sits on the edge pixels.
            int halfThickness = getThickness() / 2;
            Rectangle rect = getRect();

            List<ControlPoint> lstControlPoints = this.controlPoints;
            lstControlPoints.clear();
            // the type selects the line direction: horizontal, two diagonals, vertical
            switch (getType()) {
                // For a 50 by 20 rectangle and thickness 3, type 0 yields (1,10) and (48,10), type
                // 1 yields (1,1) and (48,18), type 2 yields (48,1) and (1,18), and type 3 yields
                // (25,1) and (25,18); any other type leaves the list empty.
                case 0:
                    lstControlPoints.add(new ControlPoint(halfThickness, rect.height / 2, "green"));
                    lstControlPoints
                            .add(new ControlPoint(rect.width - 1 - halfThickness, rect.height / 2, "blue"));
                    break;
                case 1:
                    lstControlPoints.add(new ControlPoint(halfThickness, halfThickness, "green"));
                    lstControlPoints.add(new ControlPoint(rect.width - 1 - halfThickness,
                            rect.height - 1 - halfThickness, "blue"));
                    break;
                case 2:
                    lstControlPoints.add(new ControlPoint(rect.width - 1 - halfThickness, halfThickness, "green"));
                    lstControlPoints.add(new ControlPoint(halfThickness, rect.height - 1 - halfThickness, "blue"));
                    break;
                case 3:
                    lstControlPoints.add(new ControlPoint(rect.width / 2, halfThickness, "green"));
                    lstControlPoints
                            .add(new ControlPoint(rect.width / 2, rect.height - 1 - halfThickness, "blue"));
            }
        }
    }

    // Only a point in this element's own list is moved; x and y share the rectangle's coordinate
    // space and are made relative to its origin.
    public void onDraggingControlPoint(ControlPoint point, int x, int y) {
        if ((getOwnerPlot() != null) && (getControlPoints().indexOf(point) >= 0)) {
            Rectangle rect = getRect();

            int relX = x - rect.x;
            int relY = y - rect.y;
            // Type 0 keeps the dragged point's y and type 3 its x, so both points keep sharing
            // that coordinate; other types follow the pointer on both axes.
            switch (getType()) {
                case 0:
                    point.setX(relX);
                    break;
                case 3:
                    point.setY(relY);
                    break;
                default:
                    point.setX(relX);
                    point.setY(relY);
            }
            updateElementByChangePoints();
        }
    }

    public void updateElementByChangePoints() {
        if (getOwnerPlot() != null) {
            Rectangle rect = getRect();

            int halfThickness = getThickness() / 2;
            List<ControlPoint> lstControlPoints = getControlPoints();
            // Any count other than exactly two points leaves the element unchanged.
            if ((lstControlPoints != null) && (lstControlPoints.size() == 2)) {
                // These starting values are replaced by the first point unless its coordinates lie
                // beyond them.
                int minX = 10000;
                int minY = 10000;
                int maxX = -10000;
                int maxY = -10000;
                for (ControlPoint controlPoint : lstControlPoints) {
                    if (minX > controlPoint.getX()) {
                        minX = controlPoint.getX();
                    }
                    if (minY > controlPoint.getY()) {
                        minY = controlPoint.getY();
                    }
                    if (maxX < controlPoint.getX()) {
                        maxX = controlPoint.getX();
                    }
                    if (maxY < controlPoint.getY()) {
                        maxY = controlPoint.getY();
                    }
                }
                // widen the bounding box of the points by half the line thickness
                minX -= halfThickness;
                minY -= halfThickness;
                maxX += halfThickness;
                maxY += halfThickness;
                // The +1 counts both end pixels. With type 0 and thickness 3, dragging the second
                // point from (48,10) to (60,10) gives minX 1-1=0 and maxX 60+1=61, so x stays at
                // rect.x, width becomes 62, and y and height are untouched.
                switch (getType()) {
                    case 0:
                        moveX(rect.x + minX);
                        changeWidth(maxX - minX + 1);
                        break;
                    case 3:
                        moveY(rect.y + minY);
                        changeHeight(maxY - minY + 1);
                        break;
                    default:
                        moveX(rect.x + minX);
                        changeWidth(maxX - minX + 1);
                        moveY(rect.y + minY);
                        changeHeight(maxY - minY + 1);
                }
            }
        }
    }
}
