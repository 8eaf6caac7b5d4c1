/*
 * Holds a multi-series line chart whose data lives in one text property, with one series per text
 * line. The text is parsed lazily into parallel lists of point series and colours plus the overall
 * data extent, and the result stays cached until setText, setBorderColor or copyFrom raises the
 * dirty flag. getChartLineColors and getChartBounds reparse through getChartLinePoints when
 * needed, so any of the three may be called first. Border sides, colour, thickness and margins are
 * plain properties saved to XML.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.adapter.InsetsAdapter;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The side flags are written as borderTop, borderLeft, borderBottom and borderRight in the order
 * listed here.
 */
@XmlType(propOrder = { "borderColor", "borderThickness", "text", "chartMargins", "paintBorderN", "paintBorderW",
        "paintBorderS", "paintBorderE" })
public class LineChart
        extends BaseElement
        implements ColorfulBorderElement, ResizableBorderElement, TextElement, FourSidesBorderElement {
    private static final long serialVersionUID = 1L;
    private boolean paintBorderN;
    private boolean paintBorderW;
    private boolean paintBorderS;
    private boolean paintBorderE;
    private Color borderColor;
    private int borderThickness;
    private String text;
    private Insets chartMargins;
    // linePoints and lineColors grow together, one entry each per matched text line, so index i of
    // one belongs to index i of the other.
    private List<List<Point>> linePoints = new ArrayList();

    private List<Color> lineColors = new ArrayList();

    // Left and top hold the smallest x and y, right and bottom the largest; the extreme starting
    // values let the first parsed point set all four, and they stay as they are when no point
    // parses.
    private Insets chartBounds = new Insets(2147483647, 2147483647, -2147483648, -2147483648);
    private boolean dirty = true;

    // Flag 2 is Pattern.CASE_INSENSITIVE, so upper-case hex such as #FF0000 matches; group 1 is
    // the optional colour and group 2 the rest of the line after an optional colon.
    private static final Pattern LINE_CHART_DATA_PATTERN = Pattern.compile("\\s*(#[0-9a-f]{6})?\\s*:?\\s*(.+)\\s*",
            2);
    private static final String LINE_SEPARATOR = "[\\r\\n]";
    public static final String POINT_SEPARATOR = "[;]";
    public static final String XY_SEPARATOR = "[,]";

    // Defaults: 150 by 150, 10-pixel margins, three sample series, and only the bottom and left
    // borders drawn in dark grey, one pixel thick.
    public LineChart() {
        changeWidth(150.0D);
        changeHeight(150.0D);

        setChartMargins(new Insets(10, 10, 10, 10));
        setText("#FF0000:35,5;45,39;49,27;92,93;150,68;187,102;\n#00FF00:35,15;45,38;49,111;92,61;150,72;187,110;\n#0000FF:35,10;45,14;49,65;92,44;150,112;187,128;");

        setPaintBorderS(true);
        setPaintBorderW(true);
        setBorderColor(Color.DARK_GRAY);
        setBorderThickness(1);
    }

    public void copyFrom(BaseElement element) {
        super.copyFrom(element);

        if ((element instanceof LineChart)) {
            LineChart lineChart = (LineChart) element;

            setPaintBorderN(lineChart.isPaintBorderN());
            setPaintBorderS(lineChart.isPaintBorderS());
            setPaintBorderW(lineChart.isPaintBorderW());
            setPaintBorderE(lineChart.isPaintBorderE());
            setBorderColor(lineChart.getBorderColor());
            setBorderThickness(lineChart.getBorderThickness());
            setChartMargins(lineChart.getChartMargins());
            setText(lineChart.getText());
            // Fresh lists and bounds replace the old ones, and the dirty flag makes the next read
            // parse the copied text.
            this.linePoints = new ArrayList();
            this.lineColors = new ArrayList();
            this.chartBounds = new Insets(2147483647, 2147483647, -2147483648, -2147483648);

            this.dirty = true;
        }
    }

    @XmlElement(name = "borderTop")
    public boolean isPaintBorderN() {
        return this.paintBorderN;
    }

    public void setPaintBorderN(boolean value) {
        this.paintBorderN = value;
    }

    @XmlElement(name = "borderRight")
    public boolean isPaintBorderE() {
        return this.paintBorderE;
    }

    public void setPaintBorderE(boolean value) {
        this.paintBorderE = value;
    }

    @XmlElement(name = "borderBottom")
    public boolean isPaintBorderS() {
        return this.paintBorderS;
    }

    public void setPaintBorderS(boolean value) {
        this.paintBorderS = value;
    }

    @XmlElement(name = "borderLeft")
    public boolean isPaintBorderW() {
        return this.paintBorderW;
    }

    public void setPaintBorderW(boolean paintBorderW) {
        this.paintBorderW = paintBorderW;
    }

    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(Color value) {
        this.borderColor = value;
        this.dirty = true;
    }

    public int getBorderThickness() {
        return this.borderThickness;
    }

    // Thickness and margins play no part in parsing, so their setters leave the cache valid.
    public void setBorderThickness(int value) {
        this.borderThickness = value;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;

        this.dirty = true;
    }

    private static final InlineEditorInfo CHART_DATA_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.linechart.data.editor.description"), BUNDLE
                    .getString("element.linechart.data.editor.tip"));

    // x and y are ignored, so every position on the chart gets the same editor info.
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        return CHART_DATA_EDITOR_INFO;
    }

    // Parses the text only when dirty. Colours without a prefix resolve to the border colour at
    // parse time, so setBorderColor marks the cache dirty too.
    public List<List<Point>> getChartLinePoints() {
        if (this.dirty) {
            // The lists are cleared in place, so a list returned by an earlier call shows the new
            // data after a reparse.
            this.lineColors.clear();
            this.linePoints.clear();

            this.chartBounds = new Insets(2147483647, 2147483647, -2147483648, -2147483648);

            // each text line is "[#rrggbb:]x,y;x,y;..."
            String[] lines = getText().split("[\\r\\n]");
            // Splitting on single CR or LF leaves an empty entry between a CR and an LF; an empty
            // entry fails the match because group 2 needs a character, so it adds no series.
            for (int i = 0; i < lines.length; i++) {
                Matcher matcher = LINE_CHART_DATA_PATTERN.matcher(lines[i]);
                if (matcher.find()) {
                    // With no prefix, or when parsing the hex yields null, the series takes the
                    // current border colour.
                    Color color = matcher.group(1) == null ? getBorderColor()
                            : StyleUtils.parseHexColor(matcher.group(1));

                    this.lineColors.add(color == null ? getBorderColor() : color);

                    String data = matcher.group(2);

                    List points = new ArrayList();
                    this.linePoints.add(points);

                    // split drops trailing empty pieces, so a closing semicolon adds no point.
                    String[] pointTexts = data.split("[;]");
                    for (String pointText : pointTexts) {
                        String[] coords = pointText.trim().split("[,]");
                        // A piece with one coordinate throws an index exception and a non-integer
                        // throws NumberFormatException; either way only that point is lost, and
                        // any coordinates past the second are ignored. For example,
                        // "#FF0000:35,5;45,39" alone gives (35,5) and (45,39) and bounds left 35,
                        // top 5, right 45, bottom 39.
                        try {
                            Point point = new Point(Integer.parseInt(coords[0].trim()),
                                    Integer.parseInt(coords[1].trim()));

                            points.add(point);

                            if (point.x < this.chartBounds.left) {
                                this.chartBounds.left = point.x;
                            }
                            if (point.y < this.chartBounds.top) {
                                this.chartBounds.top = point.y;
                            }
                            if (point.x > this.chartBounds.right) {
                                this.chartBounds.right = point.x;
                            }
                            if (point.y > this.chartBounds.bottom) {
                                this.chartBounds.bottom = point.y;
                            }
                        } catch (Exception e) {
                            // malformed points are skipped
                        }
                    }
                }
            }
            // The flag clears even when nothing parsed, so an empty result stays cached until the
            // next change.
            this.dirty = false;
        }
        return this.linePoints;
    }

    public List<Color> getChartLineColors() {
        if (this.dirty) {
            getChartLinePoints();
        }
        return this.lineColors;
    }

    public Insets getChartBounds() {
        if (this.dirty) {
            getChartLinePoints();
        }
        return this.chartBounds;
    }

    @XmlElement(name = "margins")
    @XmlJavaTypeAdapter(InsetsAdapter.class)
    public Insets getChartMargins() {
        return this.chartMargins;
    }

    // The given Insets is stored as is, so after copyFrom the copy and the source share one
    // margins object.
    public void setChartMargins(Insets margins) {
        this.chartMargins = margins;
    }

    // True when any one side is enabled; false only when all four are off.
    public boolean isPaintBorder() {
        return (isPaintBorderE()) || (isPaintBorderN()) || (isPaintBorderS()) || (isPaintBorderW());
    }
}
