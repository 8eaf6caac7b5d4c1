/*
 * Models a triangle element whose three vertices are stored as doubles relative to the element's
 * top-left corner. Resizing scales the vertices in proportion. autoSize shrinks the element to the
 * vertices' bounding box and moves its position to match. Drag handles are exposed as three
 * control points built lazily from the vertices. The inherited controlPoints list is a shared
 * cache: each method that moves the vertices clears it so that getControlPoints rebuilds it. A
 * drag writes into the control points and copies them back into the vertices, and autoSize
 * normalises the box when the drag stops.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 三角形元素类
 */
@XmlType(propOrder = { "paintBorder", "borderColor", "borderThickness", "p1x",
        "p1y", "p2x", "p2y", "p3x", "p3y", "style" })
public class Triangle extends BaseElement implements ColorfulBorderElement,
        PaintBorderElement, ResizableBorderElement, LineStyleElement
{
    private static final long serialVersionUID = 1L;
    /** 是否描绘边框 */
    private boolean paintBorder;
    /** 边框颜色 */
    private Color borderColor;
    /** 第一个点x坐标 */
    private double p1x;
    /** 第一个点y坐标 */
    private double p1y;
    /** 第二个点x坐标 */
    private double p2x;
    /** 第二个点y坐标 */
    private double p2y;
    /** 第三个点x坐标 */
    private double p3x;
    /** 第三个点y坐标 */
    private double p3y;
    /** 边框粗细 */
    private int borderThickness;
    /** 线型风格 */
    private int style;

    /**
     * 构造函数
     */
    public Triangle()
    {
        // 设置默认最小宽度
        double mw = 5;
        setMinimalWidth(mw);
        // 设置默认最小高度
        double mh = 5;
        setMinimalHeight(mh);
        // 设置默认描绘边框
        setPaintBorder(true);
        // 设置默认坐标
        setP1x(0);
        setP1y(0);
        setP2x(0);
        // p1 is the top-left corner, p2 the bottom-left and p3 the bottom-right, with width-1 and
        // height-1 as the last pixel index of the current size.
        setP2y(getHeight() - 1);
        setP3x(getWidth() - 1);
        setP3y(getHeight() - 1);
        // 设置默认边框颜色
        setBorderColor(Color.DARK_GRAY);
        // 设置默认边框粗细
        setBorderThickness(1);
        setStyle(0);
    }

    /**
     * 从元件实例源复制
     * 
     * @param source
     *            元件基类实例源
     */
    @Override
    public void copyFrom(BaseElement source)
    {
        // Vertices and border settings are copied only from another Triangle. The cached control
        // points are then cleared so they rebuild from the copied vertices.
        super.copyFrom(source);
        if (source instanceof Triangle)
        {
            Triangle t = (Triangle) source;
            setPaintBorder(t.isPaintBorder());
            setP1x(t.getP1x());
            setP1y(t.getP1y());
            setP2x(t.getP2x());
            setP2y(t.getP2y());
            setP3x(t.getP3x());
            setP3y(t.getP3y());
            setBorderColor(t.getBorderColor());
            setBorderThickness(t.getBorderThickness());
            setStyle(t.getStyle());
            this.controlPoints.clear();
        }
    }

    // Serialised under the XML element name lineStyle.
    @Override
    @XmlElement(name = "lineStyle")
    public int getStyle()
    {
        return this.style;
    }

    @Override
    public void setStyle(int style)
    {
        this.style = style;
    }

    @Override
    public boolean isPaintBorder()
    {
        return paintBorder;
    }

    @Override
    public void setPaintBorder(boolean paintBorder)
    {
        this.paintBorder = paintBorder;
    }

    public double getP1x()
    {
        return p1x;
    }

    public void setP1x(double p1x)
    {
        this.p1x = p1x;
    }

    public double getP1y()
    {
        return p1y;
    }

    public void setP1y(double p1y)
    {
        this.p1y = p1y;
    }

    public double getP2x()
    {
        return p2x;
    }

    public void setP2x(double p2x)
    {
        this.p2x = p2x;
    }

    public double getP2y()
    {
        return p2y;
    }

    public void setP2y(double p2y)
    {
        this.p2y = p2y;
    }

    public double getP3x()
    {
        return p3x;
    }

    public void setP3x(double p3x)
    {
        this.p3x = p3x;
    }

    public double getP3y()
    {
        return p3y;
    }

    public void setP3y(double p3y)
    {
        this.p3y = p3y;
    }

    @Override
    public void changeHeight(double newHeight)
    {
        // The old height must be read before the superclass changes it.
        double oldHeight = getHeight(); // 记录旧的高度
        super.changeHeight(newHeight);
        // The ratio maps the last pixel row from old to new. For example, height 101 to 51 gives
        // 50/100 = 0.5, so a vertex at y 100 moves to 50. It uses getHeight() after the call, not
        // newHeight.
        double ratio = (getHeight() - 1) / (oldHeight - 1); // 计算高度缩放比例
        // 按高度比例缩放y坐标
        p1y *= ratio;
        p2y *= ratio;
        p3y *= ratio;
        // The cached control points now hold old positions, so they are dropped and rebuilt on the
        // next getControlPoints.
        this.controlPoints.clear();
    }

    @Override
    public void changeWidth(double newWidth)
    {
        double oldWidth = getWidth(); // 记录旧的宽度
        super.changeWidth(newWidth);
        // x is scaled the same way: width 11 to 21 gives 20/10 = 2, so a vertex at x 10 moves to
        // 20.
        double ratio = (getWidth() - 1) / (oldWidth - 1); // 计算宽度缩放比例
        // 按宽度比例缩放x坐标
        p1x *= ratio;
        p2x *= ratio;
        p3x *= ratio;
        this.controlPoints.clear();
    }

    @Override
    public boolean isAutoSizable()
    {
        return true;
    }

    @Override
    public void autoSize()
    {
        // The sentinels start a min/max search over the three vertices, checked one coordinate at
        // a time.
        double minx = 65535, maxx = -65535, miny = 65535, maxy = -65535;
        // 计算各坐标点现在的坐标边界
        if (p1x < minx)
            minx = p1x;
        if (p1x > maxx)
            maxx = p1x;
        if (p1y < miny)
            miny = p1y;
        if (p1y > maxy)
            maxy = p1y;
        if (p2x < minx)
            minx = p2x;
        if (p2x > maxx)
            maxx = p2x;
        if (p2y < miny)
            miny = p2y;
        if (p2y > maxy)
            maxy = p2y;
        if (p3x < minx)
            minx = p3x;
        if (p3x > maxx)
            maxx = p3x;
        if (p3y < miny)
            miny = p3y;
        if (p3y > maxy)
            maxy = p3y;
        // 平移坐标点，使最小坐标位于原点
        if (minx != 0.0)
        {
            // Shift every vertex so the smallest x becomes 0; the y axis is treated the same way
            // below.
            p1x -= minx;
            p2x -= minx;
            p3x -= minx;
        }
        if (miny != 0.0)
        {
            p1y -= miny;
            p2y -= miny;
            p3y -= miny;
        }
        // 调整此元素的位置并将长宽调整为坐标差值+1
        setX(getX() + minx);
        // The element moves by the same offset the vertices were shifted by, so the triangle stays
        // put on the plot. For example, (3,2),(3,10),(20,10) become (0,0),(0,8),(17,8), X grows by
        // 3 and Y by 2.
        setY(getY() + miny);
        // The size is the coordinate span plus one; the example above gives width 18 and height 9.
        setWidth(maxx - minx + 1);
        setHeight(maxy - miny + 1);
        // The vertices moved, so the cached control points are dropped.
        this.controlPoints.clear();
    }

    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getBorderColor()
    {
        return borderColor;
    }

    @Override
    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    @Override
    public int getBorderThickness()
    {
        return borderThickness;
    }

    @Override
    public void setBorderThickness(int borderThickness)
    {
        this.borderThickness = borderThickness;
    }

    /**
     * 判断此元素是否不需要绘制边框矩形
     * 
     * @return 此元素是否不需要绘制边框矩形
     */
    @Override
    public boolean isNoBoundsElement()
    {
        // Always true for triangles.
        return true;
    }

    /**
     * 获取控制点集合的引用
     * 
     * @return 控制点集合的引用
     */
    @Override
    public List<ControlPoint> getControlPoints()
    {
        // 如果当前控制点列表为空，则尝试更新控制点列表
        if (controlPoints == null || controlPoints.size() == 0)
        {
            // Rebuilds lazily from the vertices. If controlPoints is null, updateControlPoints
            // adds nothing and null is returned.
            updateControlPoints();
        }
        return controlPoints;
    }

    /**
     * 更新控制点，使其与当前属性值匹配
     */
    @Override
    public void updateControlPoints()
    {
        // Fills only an empty list, so repeated calls never duplicate points. Coordinates are
        // truncated to int, and the order p1, p2, p3 must match the indices read back in
        // updateElementByChangePoints.
        if (controlPoints != null && controlPoints.size() == 0)
        {
            controlPoints.add((new ControlPoint((int) p1x, (int) p1y, "green")));
            controlPoints.add((new ControlPoint((int) p2x, (int) p2y, "blue")));
            controlPoints.add((new ControlPoint((int) p3x, (int) p3y, "red")));
        }
    }

    /**
     * 外部拖动控制点过程中被调用的方法
     * 
     * @param controlPoint
     *            被拖动的点
     * @param x
     *            拖动后的光标位置x坐标
     * @param y
     *            拖动后的光标位置y坐标
     */
    @Override
    public void onDraggingControlPoint(ControlPoint controlPoint, int x, int y)
    {
        // Does nothing when the element has no owner plot or the point is not one of this
        // triangle's points.
        if (getOwnerPlot() != null)
        {
            if (getControlPoints().indexOf(controlPoint) >= 0) // 存在列表中才进行修改
            {
                // 将点支持对象中的坐标值减去元件自身的矩形区域的左上角x,y
                Rectangle rect = this.getRect();
                // The incoming position is in plot coordinates. Subtracting the element's origin
                // puts it in the vertex frame, and it may go negative or past the box until
                // autoSize runs when the drag stops.
                int relativeX = x - rect.x;
                int relativeY = y - rect.y;
                // 设置对应控制点坐标
                controlPoint.setX(relativeX);
                controlPoint.setY(relativeY);
                // 根据控制点信息修正元素
                updateElementByChangePoints();
            }
        }
    }

    /**
     * 外部拖动控制点完成后被调用的方法
     * 
     * @param controlPoint
     *            停止拖动的点
     */
    @Override
    public void stopDraggingControlPoint(ControlPoint controlPoint)
    {
        // 停止拖动后更新大小
        autoSize();
    }

    /**
     * 根据控制点位置更新元素实际属性
     */
    @Override
    public void updateElementByChangePoints()
    {
        List<ControlPoint> points = this.getControlPoints();
        // Copies only when exactly three points exist. Indices 0, 1 and 2 map to p1, p2 and p3 in
        // the order updateControlPoints added them.
        if (controlPoints.size() == 3)
        {
            // 指定第一个坐标点
            ControlPoint point = points.get(0);
            p1x = point.getX();
            p1y = point.getY();
            // 指定第二个坐标点
            point = points.get(1);
            p2x = point.getX();
            p2y = point.getY();
            // 指定第三个坐标点
            point = points.get(2);
            p3x = point.getX();
            p3y = point.getY();
        }
    }

    /**
     * 获取支持的触发动作类型列表
     * 
     * @return 支持的触发动作类型列表
     */
    @Override
    public List<Class<?>> getSupportedActionClasses()
    {
        List<Class<?>> supports = super.getSupportedActionClasses();
        // Adds opacity and background colour changes to the superclass action list.
        supports.add(ChangeOpacityAction.class);
        supports.add(ChangeBgColorAction.class);
        return supports;
    }
}
