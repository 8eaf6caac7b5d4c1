/*
 * Holds a multi-series line chart as text, one series per line: an optional #rrggbb colour, an
 * optional colon, then x,y pairs separated by semicolons. setText only marks the parsed form
 * stale. The next call to getChartLinePoints, getChartLineColors or getChartBounds reparses the
 * text into index-aligned lists of points and colours plus the extent of the data, and the cache
 * is kept until the text changes again. The element also carries per-side border flags, a border
 * colour and thickness, and chart margins; the south and west sides are drawn by default.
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
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图元：线条统计图<br>
 *
 */
public class LineChart extends BaseElement implements ColorfulBorderElement, ResizableBorderElement, TextElement, FourSidesBorderElement {
	
	/**
	 * 序列化标识
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Group 1 is the optional colour, matched in either letter case, and group 2 is everything
	 * after it. A line with no colour, such as "35,5;45,39", leaves group 1 null.
	 */
	private static final Pattern LINE_CHART_DATA_PATTERN = Pattern.compile("\\s*(#[0-9a-f]{6})?\\s*:?\\s*(.+)\\s*", Pattern.CASE_INSENSITIVE);
	/**
	 * Each CR or LF splits on its own, so a CRLF break yields an empty string between the two;
	 * that string can't satisfy the pattern's (.+) and is skipped.
	 */
	private static final String LINE_SEPARATOR = "[\\r\\n]";
	/**
	 * These are regex character classes passed to String.split, one between points and one between
	 * x and y.
	 */
	public static final String POINT_SEPARATOR = "[;]";
	public static final String XY_SEPARATOR = "[,]";
	private static final InlineEditorInfo CHART_DATA_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
			BUNDLE.getString("element.linechart.data.editor.description"),
			BUNDLE.getString("element.linechart.data.editor.tip"));
	
	private boolean paintBorderE;
	private boolean paintBorderW;
	private boolean paintBorderN;
	private boolean paintBorderS;
	private Color borderColor;
	private int borderThickness;
	private String text;
	private Insets chartMargins;
	
	/**
	 * These are cached parse results, refilled in place whenever the cache is stale; index i of
	 * linePoints and of lineColors describe the same series.
	 */
	private List<List<Point>> linePoints = new ArrayList<List<Point>>();
	private List<Color> lineColors = new ArrayList<Color>();
	/**
	 * These are not margins: left and right hold the smallest and largest x, and top and bottom
	 * the smallest and largest y, over all parsed points.
	 */
	private Insets chartBounds;
	private boolean dirty;

	/**
	 * 创建一个"线条统计图"图元<br>
	 */
	public LineChart() {
		// The extremes start inverted so that the first parsed point sets every side; if no point
		// parses, they keep these values.
		chartBounds = new Insets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		dirty = true;
		changeWidth(150);
		changeHeight(150);
		setChartMargins(new Insets(10, 10, 10, 10));
		// For this default data the bounds come out as x from 35 to 187 and y from 5 to 128.
		setText(
				"#FF0000:35,5;45,39;49,27;92,93;150,68;187,102;" + "\n" +
				"#00FF00:35,15;45,38;49,111;92,61;150,72;187,110;" + "\n" +
				"#0000FF:35,10;45,14;49,65;92,44;150,112;187,128;"
				);
		setPaintBorderS(true);
		setPaintBorderW(true);
		setBorderColor(Color.DARK_GRAY);
		setBorderThickness(1);
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#copyFrom(com.bridanor.foreui.data.element.BaseElement)
	 */
	@Override
	public void copyFrom(BaseElement fromElement) {
		super.copyFrom(fromElement);
		if (fromElement instanceof LineChart) {
			LineChart toCopy = (LineChart) fromElement;
			setPaintBorderN(toCopy.isPaintBorderN());
			setPaintBorderS(toCopy.isPaintBorderS());
			setPaintBorderW(toCopy.isPaintBorderW());
			setPaintBorderE(toCopy.isPaintBorderE());
			setBorderColor(toCopy.getBorderColor());
			setBorderThickness(toCopy.getBorderThickness());
			// The source's Insets object itself is stored, so both charts share one margins
			// instance.
			setChartMargins(toCopy.getChartMargins());
			setText(toCopy.getText());
			// Fresh empty caches plus the dirty flag force the copied text to be parsed on the
			// next chart getter.
			linePoints = new ArrayList<List<Point>>();
			lineColors = new ArrayList<Color>();
			chartBounds = new Insets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
			dirty = true;
		}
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
	public boolean isPaintBorder() {
		// True when any one of the four sides is drawn.
		return isPaintBorderE() || isPaintBorderN() || isPaintBorderS() || isPaintBorderW();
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
	public String getText() {
		return this.text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
		// Only marks the cache stale; parsing waits for the next chart getter.
		dirty = true;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getInlineEditorInfo(int, int)
	 */
	@Override
	public InlineEditorInfo getInlineEditorInfo(int xOnPlotArea, int yOnPlotArea) {
		return CHART_DATA_EDITOR_INFO;
	}
	
	public List<List<Point>> getChartLinePoints() {
		if (dirty) {
			// The lists are cleared in place, so references handed out earlier see the new
			// contents.
			lineColors.clear();
			linePoints.clear();
			chartBounds = new Insets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
			String[] text = getText().split(LINE_SEPARATOR);
			for (int i = 0; i < text.length; i++) {
				Matcher m = LINE_CHART_DATA_PATTERN.matcher(text[i]);
				// A line the pattern can't match adds no series. A line of only spaces does match
				// and adds a series with no points in the border colour.
				if (m.find()) {
					String rawColor = m.group(1);
					Color color = null;
					if (rawColor == null) {
						color = getBorderColor();
					} else {
						color = CssValueConverter.parseHexColor(rawColor);
					}
					// A null from the colour parser also falls back to the border colour, which
					// keeps exactly one colour per series.
					lineColors.add(color == null ? getBorderColor() : color);
					String rawPoints = m.group(2);
					List<Point> pointsOfLine = new ArrayList<Point>();
					linePoints.add(pointsOfLine);
					String[] rawEachPoint = rawPoints.split(POINT_SEPARATOR);
					for (String rawPoint: rawEachPoint) {
						// Each point is "x,y" with spaces allowed around both numbers, so " 45 ,
						// 39 " becomes (45,39); a trailing semicolon adds nothing because split
						// drops trailing empty strings.
						String[] xy = rawPoint.trim().split(XY_SEPARATOR);
						try {
							// A point missing its y, or holding a non-integer, throws here and is
							// skipped; the rest of the series is kept.
							Point newPoint = new Point(
									Integer.parseInt(xy[0].trim()),
									Integer.parseInt(xy[1].trim())
									);
							pointsOfLine.add(newPoint);
							// Update chart bounds.
							if (newPoint.x < chartBounds.left) {
								chartBounds.left = newPoint.x;
							}
							if (newPoint.y < chartBounds.top) {
								chartBounds.top = newPoint.y;
							}
							if (newPoint.x > chartBounds.right) {
								chartBounds.right = newPoint.x;
							}
							if (newPoint.y > chartBounds.bottom) {
								chartBounds.bottom = newPoint.y;
							}
						} catch (Exception e) {
							// Ignore error.
						}
					}
				}
			}
			dirty = false;
		}
		return linePoints;
	}
	
	public List<Color> getChartLineColors() {
		if (dirty) {
			// Runs the shared parse so the colours match the current text.
			getChartLinePoints();
		}
		return lineColors;
	}
	
	public Insets getChartBounds() {
		if (dirty) {
			// Runs the same parse, so the extent reflects only the points that parsed.
			getChartLinePoints();
		}
		return chartBounds;
	}

	public Insets getChartMargins() {
		return chartMargins;
	}

	public void setChartMargins(Insets chartMargins) {
		this.chartMargins = chartMargins;
	}
}
