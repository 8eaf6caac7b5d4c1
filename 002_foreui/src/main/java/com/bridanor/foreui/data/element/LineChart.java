/*
 * Holds a line chart element whose data series come from its multi-line text. Each line is an
 * optional #rrggbb colour, an optional colon, then semicolon-separated x,y integer pairs.
 * getChartLinePoints parses the text lazily into parallel lists of colours and point lists, plus
 * the min/max bounds of all points. The colour and bounds getters run that same parse when needed.
 * setText and copyFrom mark the cache dirty, so the next read reparses.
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
import java.awt.Point;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LineChart extends BaseElement implements
    ColorfulBorderElement, ResizableBorderElement, TextElement,
    FourSidesBorderElement {
  private static final long serialVersionUID = 1L;
  /**
   * Group 1 is the optional hex colour and group 2 the rest of the line. Because (.+) needs at
   * least one character, an empty line never matches and adds no series.
   */
  private static final Pattern LINE_CHART_DATA_PATTERN = Pattern.compile(
      "\\s*(#[0-9a-f]{6})?\\s*:?\\s*(.+)\\s*", Pattern.CASE_INSENSITIVE);
  private static final String LINE_SEPARATOR = "[\\r\\n]";
  public static final String POINT_SEPARATOR = "[;]";
  public static final String XY_SEPARATOR = "[,]";

  /**
   * true - paint north border
   */
  private boolean paintBorderN;
  /**
   * true - paint east border
   */
  private boolean paintBorderE;
  /**
   * true - paint south border
   */
  private boolean paintBorderS;
  /**
   * true - paint west border
   */
  private boolean paintBorderW;
  /**
   * border color
   */
  private Color borderColor;
  /**
   * border thickness
   */
  private int borderThickness;

  private String text;

  private Insets chartMargins;

  /**
   * Filled together, so index i of lineColors colours the point list at index i of linePoints.
   */
  private java.util.List<Color> lineColors = new ArrayList<Color>();
  private java.util.List<java.util.List<Point>> linePoints =
      new ArrayList<java.util.List<Point>>();
  /**
   * Sentinels: left/top start at Integer.MAX_VALUE and right/bottom at Integer.MIN_VALUE, so the
   * first parsed point sets all four. If no point parses, they stay inverted (left > right).
   */
  private Insets chartBounds = new Insets(Integer.MAX_VALUE,
      Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);

  /**
   * Being transient, this reads false on a deserialized instance, which keeps the serialized lists
   * and bounds until setText marks them dirty.
   */
  private transient boolean dirty = true;

  public LineChart() {
    changeWidth(150);
    changeHeight(150);

    setChartMargins(new Insets(10, 10, 10, 10));

    setText(BUNDLE.getString("element.linechart.data.content"));

    setPaintBorderS(true);
    setPaintBorderW(true);
    setBorderColor(Color.DARK_GRAY);
    setBorderThickness(1);
  }

  @Override
  public void copyFrom(BaseElement source) {
    super.copyFrom(source);

    if (source instanceof LineChart) {
      LineChart lineChart = (LineChart) source;

      setPaintBorderN(lineChart.isPaintBorderN());
      setPaintBorderS(lineChart.isPaintBorderS());
      setPaintBorderW(lineChart.isPaintBorderW());
      setPaintBorderE(lineChart.isPaintBorderE());
      setBorderColor(lineChart.getBorderColor());
      setBorderThickness(lineChart.getBorderThickness());
      // setChartMargins keeps the given reference, so both elements then hold the same Insets
      // object.
      setChartMargins(lineChart.getChartMargins());
      setText(lineChart.getText());

      // New instances rather than clear(), so lists handed out earlier by the source are left
      // untouched; dirty forces a reparse of the copied text.
      linePoints = new ArrayList<java.util.List<Point>>();
      lineColors = new ArrayList<Color>();
      chartBounds = new Insets(Integer.MAX_VALUE,
          Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);

      dirty = true;
    }
  }

  @Override
  public boolean isPaintBorderN() {
    return paintBorderN;
  }

  @Override
  public void setPaintBorderN(boolean b) {
    this.paintBorderN = b;
  }

  @Override
  public boolean isPaintBorderE() {
    return paintBorderE;
  }

  @Override
  public void setPaintBorderE(boolean b) {
    this.paintBorderE = b;
  }

  @Override
  public boolean isPaintBorderS() {
    return paintBorderS;
  }

  @Override
  public void setPaintBorderS(boolean b) {
    this.paintBorderS = b;
  }

  @Override
  public boolean isPaintBorderW() {
    return paintBorderW;
  }

  @Override
  public void setPaintBorderW(boolean b) {
    this.paintBorderW = b;
  }

  @Override
  public Color getBorderColor() {
    return this.borderColor;
  }

  @Override
  public void setBorderColor(Color c) {
    this.borderColor = c;
  }

  @Override
  public int getBorderThickness() {
    return this.borderThickness;
  }

  @Override
  public void setBorderThickness(int thickness) {
    this.borderThickness = thickness;
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public void setText(String text) {
    this.text = text;
    dirty = true;
  }

  private static final InlineEditorInfo CHART_DATA_EDITOR_INFO =
      new InlineEditorInfo(
          "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
          BUNDLE.getString("element.linechart.data.editor.description"),
          BUNDLE.getString("element.linechart.data.editor.tip"));

  @Override
  public InlineEditorInfo getInlineEditorInfo(int x, int y) {
    // One editor serves the whole element; x and y are not used.
    return CHART_DATA_EDITOR_INFO;
  }

  /**
   * Returns the cached list itself, which is cleared and refilled in place on reparse, so earlier
   * references see new data. chartBounds, by contrast, is replaced with a new Insets.
   */
  public java.util.List<java.util.List<Point>> getChartLinePoints() {
    if (dirty) {
      lineColors.clear();
      linePoints.clear();
      chartBounds = new Insets(Integer.MAX_VALUE, Integer.MAX_VALUE,
          Integer.MIN_VALUE, Integer.MIN_VALUE);

      // Splitting on a single \r or \n turns \r\n into an extra empty piece, which the pattern
      // then skips.
      String[] lines = getText().split(LINE_SEPARATOR);

      for (int i = 0; i < lines.length; i++) {
        Matcher m = LINE_CHART_DATA_PATTERN.matcher(lines[i]);
        if (m.find()) {
          // A missing colour, or one hexToColor returns null for, falls back to the border colour.
          // A series is added even if none of its points parse, keeping both lists aligned.
          Color c = (m.group(1) == null) ? getBorderColor() :
            ValueUtil.hexToColor(m.group(1));
          lineColors.add((c == null) ? getBorderColor() : c);

          String data = m.group(2);
          java.util.List<Point> points = new ArrayList<Point>();
          linePoints.add(points);

          String[] parts = data.split(POINT_SEPARATOR);

          for (String point : parts) {
            String[] coords = point.trim().split(XY_SEPARATOR);

            try {
              // Only the first two values are read, so "1,2,3" gives (1,2). A piece with one value
              // or a non-integer throws, and the catch skips it without touching the bounds.
              Point p = new Point(Integer.parseInt(coords[0].trim()),
                  Integer.parseInt(coords[1].trim()));
              points.add(p);

              // Example: "#00ff00: 0,5; 10,2" gives points (0,5) and (10,2), with bounds left 0,
              // top 2, right 10, bottom 5.
              if (p.x < chartBounds.left) {
                chartBounds.left = p.x;
              }
              if (p.y < chartBounds.top) {
                chartBounds.top = p.y;
              }
              if (p.x > chartBounds.right) {
                chartBounds.right = p.x;
              }
              if (p.y > chartBounds.bottom) {
                chartBounds.bottom = p.y;
              }
            } catch (Exception e) {
            }
          }
        }
      }

      dirty = false;
    }

    return linePoints;
  }

  public java.util.List<Color> getChartLineColors() {
    if (dirty) {
      getChartLinePoints();
    }

    return lineColors;
  }

  /**
   * @return left - min x, top - min y, right - max x, bottom - max y
   */
  public Insets getChartBounds() {
    // If no point parsed, the sentinel values are returned, with left > right.
    if (dirty) {
      getChartLinePoints();
    }

    return chartBounds;
  }

  public Insets getChartMargins() {
    return chartMargins;
  }

  public void setChartMargins(Insets margins) {
    this.chartMargins = margins;
  }

}
