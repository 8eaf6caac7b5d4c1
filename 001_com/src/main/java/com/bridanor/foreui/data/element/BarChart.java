/*
 * Holds a bar chart element with border settings, margins, a base direction and a text in which
 * each line describes one bar: an optional hex color, an optional colon, then an integer. setText
 * only marks the cache dirty. The next call to getChartBarValues, getChartBarColors, getMaxValue
 * or getMinValue reparses the text into the value list, the matching color list and the value
 * range, then clears the flag.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.util.CssValueConverter;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BarChart extends BaseElement implements ColorfulBorderElement, ResizableBorderElement, TextElement,
        FourSidesBorderElement {
    private static final long serialVersionUID = 1L;
    // 数据格式正则表达式
    private static final Pattern BAR_CHART_DATA_PATTERN = Pattern.compile("\\s*(#[0-9a-f]{6})?\\s*:?\\s*(.+)\\s*",
            Pattern.CASE_INSENSITIVE);
    /**
     * Each CR or LF splits on its own, so CRLF text yields empty lines; these never match the
     * pattern and are skipped.
     */
    private static final String BAR_SEPARATOR = "[\\r\\n]";
    private static final InlineEditorInfo CHART_DATA_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.barchart.data.editor.description"),
            BUNDLE.getString("element.barchart.data.editor.tip"));

    private boolean paintBorderE;
    private boolean paintBorderW;
    private boolean paintBorderN;
    private boolean paintBorderS;

    private int baseDirection; //底部直方柱子的方向

    private Color borderColor;
    private int borderThickness;

    private String text;

    private Insets chartMargins; //整个绘图区域主体的边距
    private List<Integer> barValues = new ArrayList<Integer>(); //柱子的绝对值
    private List<Color> barColors = new ArrayList<Color>(); //柱子的颜色
    /**
     * These starting extremes let the first parsed bar set both bounds; if no line parses,
     * maxValue stays below minValue.
     */
    private int maxValue = Integer.MIN_VALUE;
    private int minValue = Integer.MAX_VALUE;
    /**
     * Starts true so that the first read parses the text.
     */
    private boolean dirty = true;

    /**
     * Default data gives three bars of 25, 45 and 75, so max 75 and min 25, with a 1-pixel dark
     * gray border on the bottom and left sides only.
     */
    public BarChart() {
        changeWidth(150);
        changeHeight(150);
        setBaseDirection(0);
        setChartMargins(new Insets(10, 10, 10, 10));

        // 初始化为一些三种颜色
        setText("#FF4444:25\n#44FF44:45\n#4444FF:75");
        setPaintBorderS(true);
        setPaintBorderW(true);
        setBorderColor(Color.DARK_GRAY);
        setBorderThickness(1);
    }

    @Override
    public void copyFrom(BaseElement another) {
        super.copyFrom(another);
        // Only another BarChart supplies chart fields; other element types copy base fields only.
        if (another instanceof BarChart) {
            BarChart anotherBarChart = (BarChart) another;
            setPaintBorderN(anotherBarChart.isPaintBorderN());
            setPaintBorderS(anotherBarChart.isPaintBorderS());
            setPaintBorderW(anotherBarChart.isPaintBorderW());
            setPaintBorderE(anotherBarChart.isPaintBorderE());

            setBorderColor(anotherBarChart.getBorderColor());
            setBorderThickness(anotherBarChart.getBorderThickness());

            // The Insets reference is assigned directly, so both charts share one mutable
            // instance.
            setChartMargins(anotherBarChart.getChartMargins());
            setText(anotherBarChart.getText());
            setBaseDirection(anotherBarChart.getBaseDirection());

            // Fresh lists leave the lists handed out earlier unchanged; with the reset range and
            // dirty flag, the next read reparses the copied text.
            barValues = new ArrayList<Integer>();
            barColors = new ArrayList<Color>();
            maxValue = Integer.MIN_VALUE;
            minValue = Integer.MAX_VALUE;
            dirty = true;
        }
    }

    public int getBaseDirection() {
        return baseDirection;
    }

    public void setBaseDirection(int baseDirection) {
        this.baseDirection = baseDirection;
    }

    @Override
    public boolean isPaintBorderN() {
        return paintBorderN;
    }

    @Override
    public void setPaintBorderN(boolean paintBorderN) {
        this.paintBorderN = paintBorderN;
    }

    @Override
    public boolean isPaintBorderE() {
        return paintBorderE;
    }

    @Override
    public void setPaintBorderE(boolean paintBorderE) {
        this.paintBorderE = paintBorderE;
    }

    @Override
    public boolean isPaintBorderS() {
        return paintBorderS;
    }

    @Override
    public void setPaintBorderS(boolean paintBorderS) {
        this.paintBorderS = paintBorderS;
    }

    @Override
    public boolean isPaintBorderW() {
        return paintBorderW;
    }

    @Override
    public void setPaintBorderW(boolean paintBorderW) {
        this.paintBorderW = paintBorderW;
    }

    @Override
    public Color getBorderColor() {
        return borderColor;
    }

    @Override
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    public int getBorderThickness() {
        return borderThickness;
    }

    @Override
    public void setBorderThickness(int borderThickness) {
        this.borderThickness = borderThickness;
    }

    @Override
    public boolean isPaintBorder() {
        return isPaintBorderE() || isPaintBorderN() || isPaintBorderS() || isPaintBorderW();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        // Any call invalidates the parsed bars, even with identical text.
        this.dirty = true;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        // The position is ignored, so the whole chart opens the multi-line data editor.
        return CHART_DATA_EDITOR_INFO;
    }

    /**
     * Returns the internal list, not a copy; a later reparse clears and refills this same list
     * under the caller.
     */
    public List<Integer> getChartBarValues() {
        // 如果不是脏的数据，直接用缓存的数据
        if (!dirty) {
            return barValues;
        }
        // 清空一下
        barColors.clear();
        barValues.clear();
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        String text = getText();
        String[] lines = text.split(BAR_SEPARATOR);
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = BAR_CHART_DATA_PATTERN.matcher(lines[i]);
            // Lines with no match add neither a value nor a color.
            if (!matcher.find()) {
                continue;
            }
            // 第一步找颜色
            Color barColor;
            if (matcher.group(1) == null) {
                barColor = getBorderColor();
            } else {
                barColor = CssValueConverter.parseHexColor(matcher.group(1));
            }

            // 第二步找数字
            String valueText = matcher.group(2).trim();
            // Numbers outside the int range also fail parseInt and are dropped; a whitespace-only
            // line matches but trims to empty and is dropped as well.
            try {
                // Only whole integers are kept. A value like "2.5" or "abc" is dropped without
                // notice, together with its color.
                int value = Integer.parseInt(valueText);
                // Each kept value adds exactly one color, so index i of barColors belongs to index
                // i of barValues; a null hex parse falls back to the border color.
                barValues.add(value);
                if (barColor != null) {
                    barColors.add(barColor);
                } else {
                    // 边框颜色作为替代
                    barColors.add(getBorderColor());
                }
                if (value > maxValue) {
                    maxValue = value;
                }
                if (value < minValue) {
                    minValue = value;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // Cleared only after the full pass; with no valid line, both lists are empty.
        dirty = false;
        return barValues;
    }

    public List<Color> getChartBarColors() {
        if (dirty) {
            getChartBarValues();
        }
        return barColors;
    }

    /**
     * Returns Integer.MIN_VALUE when no bar parsed; getMinValue likewise returns
     * Integer.MAX_VALUE.
     */
    public int getMaxValue() {
        if (dirty) {
            getChartBarValues();
        }
        return maxValue;
    }

    public int getMinValue() {
        if (dirty) {
            getChartBarValues();
        }
        return minValue;
    }

    public Insets getChartMargins() {
        return chartMargins;
    }

    public void setChartMargins(Insets chartMargins) {
        this.chartMargins = chartMargins;
    }
}
