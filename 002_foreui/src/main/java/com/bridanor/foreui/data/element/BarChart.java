/*
 * Keeps the settings of a bar chart element and turns its multi-line text into bar heights and
 * colours on demand. setText and copyFrom mark the parsed data as stale through the dirty flag.
 * getChartBarValues then re-parses the whole text, refilling the value and colour lists and the
 * minimum and maximum. The other three data getters call it first whenever the flag is set. Later
 * calls skip the parse until the text changes again.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.util.ValueUtil;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BarChart  柱状 图 ， 图形的 高度越高，代表数据 的值越大。
 */
public class BarChart extends BaseElement implements ColorfulBorderElement, ResizableBorderElement, TextElement,
		FourSidesBorderElement {

	private static final long serialVersionUID = 1L;

	/**
	 * Group 1 is an optional #rrggbb colour, then an optional colon, and group 2 takes the rest of
	 * the line; for " #00ff00 : 12 " group 1 is "#00ff00" and group 2 is "12 ", since the greedy
	 * .+ keeps trailing spaces until the trim below.
	 */
	private static final Pattern BAR_CHART_DATA_PATTERN = Pattern.compile("\\s*(#[0-9a-f]{6})?\\s*:?\\s*(.+)\\s*",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Splits on each \r or \n on its own, so a \r\n line end leaves an empty line, which the
	 * pattern cannot match and which is skipped.
	 */
	private static final String BAR_SEPARATOR = "[\\r\\n]";
	private static final InlineEditorInfo CHART_DATA_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
			BUNDLE.getString("element.barchart.data.editor.description"),
			BUNDLE.getString("element.barchart.data.editor.tip"));

	/**
	 * 用于表示在图形的四个边上是否显示边框，默认只显示下边与左边。
	 */
	private boolean paintBorderE;
	private boolean paintBorderW;
	private boolean paintBorderN;
	private boolean paintBorderS;

	/**
	 * 柱状图基线的方向。
	 */
	private int baseDirection;
	private Color borderColor;
	private int borderThickness;

	/*
	 * 用于描述 柱 高度的数据，每行一个柱，可在数值前加 #rrggbb 颜色。
	 */
	private String text;
	/*
	 * 该图形内边距，相对于该元素的边距。
	 */
	private Insets chartMargins;

	private List<Integer> barValues = new ArrayList<Integer>();
	private List<Color> barColors = new ArrayList<Color>();
	/**
	 * Start at the opposite extremes so the first parsed value sets both; when no line parses they
	 * keep these values.
	 */
	private int maxValue = Integer.MIN_VALUE;
	private int minValue = Integer.MAX_VALUE;
	/**
	 * Transient, so a deserialized chart starts with false and uses the lists and bounds that were
	 * serialized with it.
	 */
	private transient boolean dirty = true;

	public BarChart() {
		changeWidth(150);
		changeHeight(150);
		setBaseDirection(0);
		setChartMargins(new Insets(10, 10, 10, 10));
		setText(BUNDLE.getString("element.barchart.data.content"));
		setPaintBorderS(true);
		setPaintBorderW(true);
		setBorderColor(Color.DARK_GRAY);
		setBorderThickness(1);
	}

	@Override
	public void copyFrom(BaseElement src) {
		super.copyFrom(src);
		if (src instanceof BarChart) {
			BarChart s = (BarChart) src;

			setPaintBorderN(s.isPaintBorderN());
			setPaintBorderS(s.isPaintBorderS());
			setPaintBorderW(s.isPaintBorderW());
			setPaintBorderE(s.isPaintBorderE());
			setBorderColor(s.getBorderColor());
			setBorderThickness(s.getBorderThickness());
			// The Insets object is shared with the source, so changing its fields later affects
			// both charts.
			setChartMargins(s.getChartMargins());
			setText(s.getText());
			setBaseDirection(s.getBaseDirection());
			// New lists rather than clear(), so lists handed out earlier keep their contents; the
			// next data getter re-parses the copied text.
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

	public boolean isPaintBorderN() {
		return paintBorderN;
	}

	public void setPaintBorderN(boolean paintBorderN) {
		this.paintBorderN = paintBorderN;
	}

	public boolean isPaintBorderE() {
		return paintBorderE;
	}

	public void setPaintBorderE(boolean paintBorderE) {
		this.paintBorderE = paintBorderE;
	}

	public boolean isPaintBorderS() {
		return paintBorderS;
	}

	public void setPaintBorderS(boolean paintBorderS) {
		this.paintBorderS = paintBorderS;
	}

	public boolean isPaintBorderW() {
		return paintBorderW;
	}

	public void setPaintBorderW(boolean paintBorderW) {
		this.paintBorderW = paintBorderW;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public int getBorderThickness() {
		return borderThickness;
	}

	public void setBorderThickness(int borderThickness) {
		this.borderThickness = borderThickness;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		this.dirty = true;
	}

	/**
	 * Every point of the chart opens the data editor.
	 */
	@Override
	public InlineEditorInfo getInlineEditorInfo(int x, int y) {
		return CHART_DATA_EDITOR_INFO;
	}

	/**
	 * Returns the internal list itself; a later re-parse clears and refills that same list, so a
	 * caller holding it sees it change.
	 */
	public List<Integer> getChartBarValues() {
		if (dirty) {
			barColors.clear();
			barValues.clear();
			maxValue = Integer.MIN_VALUE;
			minValue = Integer.MAX_VALUE;

			String[] lines = getText().split(BAR_SEPARATOR);
			String str = null;
			for (int i = 0; i < lines.length; i++) {
				str = lines[i];
				Matcher m = BAR_CHART_DATA_PATTERN.matcher(str);
				if (m.find()) {
					// A line without a colour takes the border colour, and so does one for which
					// hexToColor returns null, through the check below.
					Color color = (m.group(1) == null ? getBorderColor() : ValueUtil.hexToColor(m.group(1)));

					str = m.group(2).trim();
					// A value that isn't an int, such as "3.5" or one beyond the int range, adds
					// nothing to barValues or barColors and leaves the bounds unchanged.
					try {
						int v = Integer.parseInt(str);
						barValues.add(v);
						barColors.add((color != null ? color : getBorderColor()));
						if (v > maxValue) {
							maxValue = v;
						}
						if (v < minValue) {
							minValue = v;
						}
					} catch (Exception ex) {
					}
				}
			}
			// Cleared even when no line parsed, so an empty or invalid text is not re-parsed on
			// every call.
			dirty = false;
		}
		return barValues;
	}

	public List<Color> getChartLineColors() {
		if (dirty) {
			getChartBarValues();
		}
		return barColors;
	}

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
