/*
 * Models a speech balloon: a rounded rectangle with a triangular antenna on one of its four sides,
 * plus the text and font settings drawn inside it. Antenna geometry is stored as ratios of the
 * element size, so it scales when the element is resized. updateControlPoints turns these ratios
 * into four draggable control points in element-relative pixels. onDraggingControlPoint clamps a
 * dragged point and its neighbour, then updateElementByChangePoints turns the points back into
 * ratios. All three methods do nothing without an owner plot, and all take corner radii from the
 * theme style rather than from the fields here.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 气泡框元素
 */
@XmlType(propOrder = { "orientation", "text", "fontName", "fontSize", "textColor", "italic", "bold", "underline",
        "margin", "horAlign", "roundCornerRadius", "antennaLengthRatio", "antennaRootWidthRatio", "antennaTipOffsetRatio",
        "antennaRootOffsetRatio" })
public class Balloon extends BaseElement implements AlignableTextElement, StyledTextElement, ColorfulTextElement,
        FontAlterableTextElement {

    private static final long serialVersionUID = 1L;

    // One shared instance serves every balloon; both getInlineEditorInfo overloads return it, so
    // the wrapping text editor is the only inline editor this element offers.
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.WrapTextEditor", BUNDLE
                    .getString("element.balloon.text.editor.description"), BUNDLE
                    .getString("element.balloon.text.editor.tip"));
    
    // 气泡框天线的长度，为气泡框所占矩形的高度或宽度的比例
    private double antennaLengthRatio;

    // 气泡框顶部天线根部的宽度，为气泡框所能达到的最大宽度的比例
    private double antennaRootWidthRatio;

    // 气泡框顶部天线末端相对于根部(左侧或顶部)的位移，为气泡框所能达到的最大宽度的比例
    private double antennaTipOffsetRatio;

    // 气泡框顶部天线根部相对于根部(左侧或顶部)的位移，为气泡框所能达到的最大宽度的比例
    private double antennaRootOffsetRatio;

    // 气泡框的圆角半径
    private int roundCornerRadius;

    // 气泡框的朝向：0 天线在上，1 天线在左，2 天线在下，3 天线在右
    private int orientation;

    // Balloon text, initialised from the resource bundle and replaced when the inline editor or
    // copyFrom sets it.
    private String text;

    // Horizontal alignment code, written to XML under the element name hAlign because of the
    // annotation on its getter.
    private int horAlign;

    // 字体名称
    private String fontName;

    // 字号
    private float fontSize;

    // 是否为斜体
    private boolean italic;

    // Bold flag; the constructor turns it on, while italic and underline keep their false
    // defaults.
    private boolean bold;

    // 是否带有下划线
    private boolean underline;

    // Text colour, written to XML through ColorAdapter as declared on its getter.
    private Color textColor;

    // Gap in pixels between the text and the balloon border; the constructor sets 5.
    private int margin;

    /**
     * 创建新的气泡框
     */
    public Balloon() {
        // Default box is 100 by 75 pixels, so the default length ratio of 0.2 below gives an
        // antenna 15 pixels tall.
        changeWidth(100);
        changeHeight(75);
        // A high default z value, so a new balloon sorts above elements with smaller z.
        setZ(1000);
        setFillColor(new Color(216, 255, 177));
        setFillOpacity(255);

        // Ratios are fractions, not pixels; for a 100-wide box with 5-pixel corner radii the
        // straight edge is 90, so root width 0.1 is 9 px, root offset 0.05 is 4.5 px and tip
        // offset 0.15 is 13.5 px.
        setAntennaLengthRatio(0.2);
        setAntennaRootWidthRatio(0.1);
        setAntennaTipOffsetRatio(0.15);
        setAntennaRootOffsetRatio(0.05);

        setRoundCornerRadius(5);
        // Orientation 0 puts the antenna on the top edge, matching the field comment above.
        setOrientation(0);
        setPaintShadow(true);
        setShadowColor(new Color(90, 90, 90));
        setShadowOpacity(90);
        setShadowOffsetX(3);
        setShadowOffsetY(3);

        // fontName is never set here and stays null, so later code must accept a null font name.
        setText(BUNDLE.getString("element.balloon.text"));
        setHorAlign(0);
        setFontSize(15);
        setBold(true);
        setTextColor(new Color(0, 92, 23));
        setMargin(5);
    }

    @Override
    public void copyFrom(BaseElement be) {
        // The superclass copy runs first, so the setters below override anything it wrote for the
        // same properties.
        super.copyFrom(be);
        // A source that is not a Balloon copies only the BaseElement part and leaves the antenna
        // and text settings unchanged.
        if (be instanceof Balloon) {
            Balloon b = (Balloon) be;
            setAntennaLengthRatio(b.getAntennaLengthRatio());
            setAntennaRootWidthRatio(b.getAntennaRootWidthRatio());
            setAntennaTipOffsetRatio(b.getAntennaTipOffsetRatio());
            setAntennaRootOffsetRatio(b.getAntennaRootOffsetRatio());
            setRoundCornerRadius(b.getRoundCornerRadius());
            setOrientation(b.getOrientation());
            setShadowColor(b.getShadowColor());
            setShadowOpacity(b.getShadowOpacity());
            setShadowOffsetX(b.getShadowOffsetX());
            setShadowOffsetY(b.getShadowOffsetY());
            setText(b.getText());
            setHorAlign(b.getHorAlign());
            setFontName(b.getFontName());
            setFontSize(b.getFontSize());
            setItalic(b.isItalic());
            setBold(b.isBold());
            setUnderline(b.isUnderline());
            setTextColor(b.getTextColor());
            setMargin(b.getMargin());
        }
    }

    /**
     * @return 文本到气泡框边框的距离
     */
    public int getMargin() {
        return margin;
    }

    /**
     * 设置文本到气泡框边框的距离
     * 
     * @param margin
     *            文本到气泡框边框的距离
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * @return 气泡框顶部天线根部相对于根部(左侧或顶部)的位移比例
     */
    public double getAntennaRootOffsetRatio() {
        return antennaRootOffsetRatio;
    }

    /**
     * 设置气泡框顶部天线根部相对于根部(左侧或顶部)的位移比例
     * 
     * @param antennaRootOffsetRatio
     *            气泡框顶部天线根部相对于根部(左侧或顶部)的位移比例
     */
    public void setAntennaRootOffsetRatio(double antennaRootOffsetRatio) {
        this.antennaRootOffsetRatio = antennaRootOffsetRatio;
    }

    /**
     * @return 气泡框天线的长度，为气泡框所占矩形的高度或宽度的比例
     */
    public double getAntennaLengthRatio() {
        return antennaLengthRatio;
    }

    /**
     * 设置气泡框天线的长度，为气泡框所占矩形的高度或宽度的比例
     * 
     * @param antennaLengthRatio
     *            气泡框天线的长度，为气泡框所占矩形的高度或宽度的比例
     */
    public void setAntennaLengthRatio(double antennaLengthRatio) {
        this.antennaLengthRatio = antennaLengthRatio;
    }

    /**
     * @return 气泡框顶部天线末端相对于根部(左侧或顶部)的位移，为气泡框所能达到的最大宽度的比例
     */
    public double getAntennaTipOffsetRatio() {
        return antennaTipOffsetRatio;
    }

    /**
     * 设置气泡框顶部天线末端相对于根部(左侧或顶部)的位移，为气泡框所能达到的最大宽度的比例
     * 
     * @param antennaTipOffsetRatio
     *            气泡框顶部天线末端相对于根部(左侧或顶部)的位移，为气泡框所能达到的最大宽度的比例
     */
    public void setAntennaTipOffsetRatio(double antennaTipOffsetRatio) {
        this.antennaTipOffsetRatio = antennaTipOffsetRatio;
    }

    /**
     * @return 气泡框顶部天线根部的宽度，为气泡框所能达到的最大宽度的比例
     */
    public double getAntennaRootWidthRatio() {
        return antennaRootWidthRatio;
    }

    /**
     * 设置气泡框顶部天线根部的宽度，为气泡框所能达到的最大宽度的比例
     * 
     * @param antennaRootWidthRatio
     *            气泡框顶部天线根部的宽度，为气泡框所能达到的最大宽度的比例
     */
    public void setAntennaRootWidthRatio(double antennaRootWidthRatio) {
        this.antennaRootWidthRatio = antennaRootWidthRatio;
    }

    /**
     * @return 气泡框朝向
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * 设置气泡框朝向
     * 
     * @param orientation
     *            气泡框朝向
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * @return 获取气泡框圆角半径
     */
    public int getRoundCornerRadius() {
        return roundCornerRadius;
    }

    /**
     * 设置气泡框圆角半径
     * 
     * @param roundCornerRadius
     *            气泡框圆角半径
     */
    public void setRoundCornerRadius(int roundCornerRadius) {
        this.roundCornerRadius = roundCornerRadius;
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    @Override
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    @XmlElement(name = "hAlign")
    public int getHorAlign() {
        return horAlign;
    }

    @Override
    public void setHorAlign(int horAlign) {
        this.horAlign = horAlign;
    }

    @Override
    public boolean isItalic() {
        return italic;
    }

    @Override
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public boolean isUnderline() {
        return underline;
    }

    @Override
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo() {
        return TEXT_EDITOR_INFO;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        // Hit-tests in element-relative coordinates: the rectangle starts at 0,0 and leaves out
        // the antenna strip. With height 75 and ratio 0.2 in orientation 0, the text area runs
        // from y 15 to y 75.
        Rectangle2D textArea = null;
        switch (getOrientation()) {
        case 0:
            textArea = new Rectangle2D.Double(0, getHeight() * getAntennaLengthRatio(), getWidth(), getHeight()
                    - getHeight() * getAntennaLengthRatio());
            break;
        case 1:
            textArea = new Rectangle2D.Double(getWidth() * getAntennaLengthRatio(), 0, getWidth() - getWidth()
                    * getAntennaLengthRatio(), getHeight());
            break;
        case 2:
            textArea = new Rectangle2D.Double(0, 0, getWidth(), getHeight() - getHeight() * getAntennaLengthRatio());
            break;
        case 3:
            textArea = new Rectangle2D.Double(0, 0, getWidth() - getWidth() * getAntennaLengthRatio(), getHeight());
            break;
        default:
            break;
        }
        // An unknown orientation leaves textArea null, and a point over the antenna misses it;
        // both return null, meaning no editor at that spot.
        if (textArea != null && textArea.contains(x, y)) {
            return TEXT_EDITOR_INFO;
        } else {
            return null;
        }
    }

    @Override
    public Point getPreferredEditorLocation(InlineEditorInfo editorInfo) {
        // Returns absolute coordinates. The editor is moved down or right past the antenna only
        // for orientations 0 and 1; for 2 and 3 the antenna lies below or to the right, so the
        // top-left corner already holds text. Fractions are dropped by the int casts.
        switch (getOrientation()) {
        case 0:
            return new Point((int) getX(), (int) (getY() + getHeight() * getAntennaLengthRatio()));
        case 1:
            return new Point((int) (getX() + getWidth() * getAntennaLengthRatio()), (int) getY());
        default:
            return new Point((int) getX(), (int) getY());
        }
    }

    @Override
    public void updateControlPoints() {
        // Without an owner plot there is no theme to supply corner radii, so the existing points
        // are left as they are.
        Plot plot = getOwnerPlot();

        if (plot != null) {

            BaseStyle style = plot.getUITheme().getStyleForElement(this);
            Rectangle r = getRect();
            // Radii come from the style's normal-state background and border parameters. They
            // bound the straight part of each edge where the antenna root may sit.
            BgBdParams bdParams = style.getBgBdParameters(this, MultiStateElement.STATE_NORMAL, null, r, false, false, false);
            int radiusTopLeft = bdParams.radiusTopLeft;
            int radiusTopRight = bdParams.radiusTopRight;
            int radiusBottomLeft = bdParams.radiusBottomLeft;
            int radiusBottomRight = bdParams.radiusBottomRight;

            List<ControlPoint> pts = getControlPoints();
            // The list is rebuilt in a fixed order: 0 green tip, 1 blue root start, 2 purple root
            // end, 3 red antenna-length handle. The drag and update methods rely on these indices.
            // For any other orientation the list stays empty.
            pts.clear();
            switch (getOrientation()) {
            case 0:
                // 圆角矩形上边的总水平长度
                int hLength = r.width - radiusTopLeft - radiusTopRight;
                double antennaLength = r.height * getAntennaLengthRatio();
                double antennaRootWidth = hLength * getAntennaRootWidthRatio();
                double antennaLeftRootX = hLength * getAntennaRootOffsetRatio();
                // 确保天线的起点在合理的范围内
                if (antennaLeftRootX + antennaRootWidth > hLength) {
                    antennaLeftRootX = hLength - antennaRootWidth;
                }
                double antennaTipX = hLength * getAntennaTipOffsetRatio();
                // The tip x is not shifted by the top-left radius while both root points are;
                // updateElementByChangePoints uses the same convention, so the round trip keeps
                // its meaning. The default tip lands at x 13.
                pts.add(new ControlPoint((int) antennaTipX, 0, "green"));
                // Root points sit on the antenna's base line, y = antenna length. With the
                // defaults, blue is at x 9 and purple at x 18, both at y 15.
                pts.add(new ControlPoint((int) (radiusTopLeft + antennaLeftRootX), (int) antennaLength, "blue"));
                pts.add(new ControlPoint((int) (radiusTopLeft + antennaLeftRootX + antennaRootWidth),
                        (int) antennaLength, "purple"));
                // The red handle sits on the far right edge at the base line; only its y is meant
                // to move, changing the antenna length.
                pts.add(new ControlPoint(r.width - 1, (int) antennaLength, "red"));
                break;
            case 1:
                // 圆角矩形左边的总垂直长度
                int vLength = r.height - radiusTopLeft - radiusBottomLeft;
                antennaLength = r.width * getAntennaLengthRatio();
                antennaRootWidth = vLength * getAntennaRootWidthRatio();
                double antennaTopRootY = vLength * getAntennaRootOffsetRatio();
                // 确保天线的起点在合理的范围内
                if (antennaTopRootY + antennaRootWidth > vLength) {
                    antennaTopRootY = vLength - antennaRootWidth;
                }
                double antennaTipY = vLength * getAntennaTipOffsetRatio();
                pts.add(new ControlPoint(0, (int) antennaTipY, "green"));
                pts.add(new ControlPoint((int) antennaLength, (int) (radiusTopLeft + antennaTopRootY), "blue"));
                pts.add(new ControlPoint((int) antennaLength,
                        (int) (radiusTopLeft + antennaTopRootY + antennaRootWidth), "purple"));
                pts.add(new ControlPoint((int) antennaLength, r.height - 1, "red"));
                break;
            case 2:
                // 圆角矩形下边的总水平长度
                hLength = r.width - radiusBottomLeft - radiusBottomRight;
                antennaLength = r.height * getAntennaLengthRatio();
                antennaRootWidth = hLength * getAntennaRootWidthRatio();
                antennaLeftRootX = hLength * getAntennaRootOffsetRatio();
                // 确保天线的起点在合理的范围内
                if (antennaLeftRootX + antennaRootWidth > hLength) {
                    antennaLeftRootX = hLength - antennaRootWidth;
                }
                antennaTipX = hLength * getAntennaTipOffsetRatio();
                // Tip and base line are measured up from the last pixel row, height - 1. With
                // height 75 and length 15, the base line is y 59.
                pts.add(new ControlPoint((int) antennaTipX, r.height - 1, "green"));
                pts.add(new ControlPoint((int) (radiusTopLeft + antennaLeftRootX), r.height - 1 - (int) antennaLength,
                        "blue"));
                pts.add(new ControlPoint((int) (radiusTopLeft + antennaLeftRootX + antennaRootWidth), r.height - 1
                        - (int) antennaLength, "purple"));
                pts.add(new ControlPoint(r.width - 1, r.height - 1 - (int) antennaLength, "red"));
                break;
            case 3:
                // 圆角矩形右边的总垂直长度
                vLength = r.height - radiusTopRight - radiusBottomRight;
                antennaLength = r.width * getAntennaLengthRatio();
                antennaRootWidth = vLength * getAntennaRootWidthRatio();
                antennaTopRootY = vLength * getAntennaRootOffsetRatio();
                // 确保天线的起点在合理的范围内
                if (antennaTopRootY + antennaRootWidth > vLength) {
                    antennaTopRootY = vLength - antennaRootWidth;
                }
                antennaTipY = vLength * getAntennaTipOffsetRatio();
                pts.add(new ControlPoint(r.width - 1, (int) antennaTipY, "green"));
                pts.add(new ControlPoint(r.width - 1 - (int) antennaLength, (int) (radiusTopLeft + antennaTopRootY),
                        "blue"));
                pts.add(new ControlPoint(r.width - 1 - (int) antennaLength, (int) (radiusTopLeft + antennaTopRootY
                        + antennaRootWidth), "purple"));
                pts.add(new ControlPoint(r.width - 1 - (int) antennaLength, r.height - 1, "red"));
                break;
            default:
                break;
            }

        }
    }

    @Override
    public void onDraggingControlPoint(ControlPoint point, int rx, int ry) {
        Plot plot = getOwnerPlot();

        // Does nothing without a plot, or when the point is not in the list, since indexOf uses
        // equals.
        if (plot != null) {

            List<ControlPoint> points = getControlPoints();
            // 找到控制点在列表中的位置
            int index = points.indexOf(point);
            if (index >= 0) {
                BaseStyle style = plot.getUITheme().getStyleForElement(this);
                Rectangle r = getRect();
                BgBdParams bdParams = style.getBgBdParameters(this, MultiStateElement.STATE_NORMAL, null, r, false, false, false);
                int radiusTopLeft = bdParams.radiusTopLeft;
                int radiusTopRight = bdParams.radiusTopRight;
                int radiusBottomLeft = bdParams.radiusBottomLeft;
                int radiusBottomRight = bdParams.radiusBottomRight;

                // 点相对于元素的坐标
                int x = rx - r.x;
                int y = ry - r.y;

                // 天线的朝向
                int orientation = getOrientation();

                switch (index) {
                case 0:
                    // Even orientations (top, bottom) move points along x; odd ones (left, right)
                    // move along y. The other coordinate stays fixed, so each handle slides along
                    // its edge.
                    if (orientation % 2 == 0) {
                        // The tip may go anywhere on the edge, 0 to width - 1. Dragging to x 150
                        // in a 100-wide box gives 99.
                        point.setX(Math.max(0, Math.min(r.width - 1, x)));
                    } else {
                        point.setY(Math.max(0, Math.min(r.height - 1, y)));
                    }
                    break;
                case 1:
                    if (orientation % 2 == 0) {
                        // 需要根据第二和第三个控制点的相对位置关系来决定二者的移动
                        x = Math.max(radiusTopLeft, Math.min(r.width - radiusTopRight - 6, x));
                        ControlPoint p = points.get(2);
                        if (p.getX() < x + 5) {
                            p.setX(x + 5);
                        }
                        point.setX(x);
                    } else {
                        // In the vertical branch, the bounds come from the bottom-left and
                        // bottom-right radii, and the root end is pushed down by the same 5-pixel
                        // rule.
                        y = Math.max(radiusBottomLeft, Math.min(r.height - radiusBottomRight - 6, y));
                        ControlPoint p = points.get(2);
                        if (p.getY() < y + 5) {
                            p.setY(y + 5);
                        }
                        point.setY(y);
                    }
                    break;
                case 2:
                    if (orientation % 2 == 0) {
                        // Root end is kept between radiusTopLeft + 5 and width - radiusTopRight -
                        // 1, then the root start is pushed back. Dragging purple to 10 with blue
                        // at 9 moves blue to 5.
                        x = Math.max(radiusTopLeft + 5, Math.min(r.width - radiusTopRight - 1, x));
                        ControlPoint p = points.get(1);
                        if (p.getX() > x - 5) {
                            p.setX(x - 5);
                        }
                        point.setX(x);
                    } else {
                        y = Math.max(radiusBottomLeft + 5, Math.min(r.height - radiusBottomRight - 1, y));
                        ControlPoint p = points.get(1);
                        if (p.getY() > y - 5) {
                            p.setY(y - 5);
                        }
                        point.setY(y);
                    }
                    break;
                case 3:
                    if (orientation % 2 == 0) {
                        // The length handle moves across the edge; for even orientations its y
                        // ranges from radiusTopLeft to height - radiusBottomRight - 1, which is 5
                        // to 69 for height 75 and radii 5.
                        point.setY(Math.max(radiusTopLeft, Math.min(r.height - radiusBottomRight - 1, y)));
                    } else {
                        point.setX(Math.max(radiusTopLeft, Math.min(r.width - radiusBottomRight - 1, x)));
                    }
                    break;
                default:
                    break;
                }

                // Converts the moved points back into ratios at once, so the stored model follows
                // each drag step; the points themselves are not rebuilt here.
                updateElementByChangePoints();
            }
        }

    }

    @Override
    public void updateElementByChangePoints() {
        // Inverse of updateControlPoints: each ratio is read back from its point by index, so the
        // list must hold all four points in the order that method creates.
        Plot plot = getOwnerPlot();

        if (plot != null) {

            BaseStyle style = plot.getUITheme().getStyleForElement(this);
            Rectangle r = getRect();
            BgBdParams bdParams = style.getBgBdParameters(this, MultiStateElement.STATE_NORMAL, null, r, false, false, false);
            int radiusTopLeft = bdParams.radiusTopLeft;
            int radiusTopRight = bdParams.radiusTopRight;
            int radiusBottomLeft = bdParams.radiusBottomLeft;

            // 天线的朝向
            int orientation = getOrientation();

            List<ControlPoint> points = getControlPoints();
            // 获取横向和纵向的总长度
            int hLength = r.width - radiusTopLeft - radiusTopRight;
            int vLength = r.height - radiusTopLeft - radiusBottomLeft;
            ControlPoint p = points.get(0);
            if (orientation % 2 == 0) {
                // The tip ratio is read without subtracting a radius, matching how the tip was
                // placed. x 13 over 90 gives about 0.144, so the 13.5 from the defaults loses its
                // fraction on a round trip.
                setAntennaTipOffsetRatio((double) p.getX() / hLength);
            } else {
                setAntennaTipOffsetRatio((double) p.getY() / vLength);
            }

            p = points.get(1);
            if (orientation % 2 == 0) {
                // Root start is measured from the end of the top-left corner, undoing the
                // radiusTopLeft shift made when the point was placed.
                setAntennaRootOffsetRatio((double) (p.getX() - radiusTopLeft) / hLength);
            } else {
                setAntennaRootOffsetRatio((double) (p.getY() - radiusTopLeft) / vLength);
            }

            // 获取第二第三个控制点以确定天线根部宽度
            ControlPoint p2 = points.get(2);
            if (orientation % 2 == 0) {
                // Root width is the distance between the blue and purple points. The drag clamps
                // keep it at least 5 pixels, so it stays positive after a drag.
                setAntennaRootWidthRatio((double) (p2.getX() - p.getX()) / hLength);
            } else {
                setAntennaRootWidthRatio((double) (p2.getY() - p.getY()) / vLength);
            }

            p2 = points.get(3);
            switch (orientation) {
            case 0:
                // A top antenna's length is the handle's y over the height: 15 / 75 = 0.2.
                setAntennaLengthRatio((double) p2.getY() / r.height);
                break;
            case 1:
                setAntennaLengthRatio((double) p2.getX() / r.width);
                break;
            case 2:
                // A bottom antenna is measured up from the last row. With height 75 and the handle
                // at y 59, the ratio is (74 - 59) / 75 = 0.2, matching the placement in
                // updateControlPoints.
                setAntennaLengthRatio((double) (r.height - 1 - p2.getY()) / r.height);
                break;
            case 3:
                // A right antenna is measured in from the last column, the same way as orientation
                // 2 but along x and width.
                setAntennaLengthRatio((double) (r.width - 1 - p2.getX()) / r.width);
                break;
            default:
                break;
            }
        }

    }
}
