/*
 * Keeps a pie chart element whose slices come from its multi-line text, one "#RRGGBB:value" entry
 * per line. getChartPieceValues parses the text into two parallel lists of values and colors and
 * caches them behind a dirty flag. setText, setBorderColor and copyFrom set that flag again, and
 * getChartPieColors triggers the same parse, so either getter may be called first. The border
 * color is both the outline color and the fallback color for a slice that has no color. The four
 * side flags choose which outline edges are painted.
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
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(propOrder = { "borderColor", "borderThickness", "text", "chartMargins", "paintBorderN",
         "paintBorderW", "paintBorderS", "paintBorderE" })
public class PieChart extends BaseElement implements ColorfulBorderElement, ResizableBorderElement,
         TextElement, FourSidesBorderElement {
   private static final long serialVersionUID = 1L;
   private boolean paintBorderN, paintBorderW, paintBorderS, paintBorderE;
   private Color borderColor;
   private int borderThickness;
   /** The chart data. Each line in the data defines a piece of the chart as follows: <chart piece
    * color (hex)>:<chart piece data> */
   private String text;
   private Insets chartMargins;

   // The defaults give a 150x150 chart with five sample slices whose values add up to 155, and a
   // dark gray one-pixel border with no sides enabled.
   public PieChart() {
      changeWidth(150);
      changeHeight(150);
      setChartMargins(new Insets(10, 10, 10, 10));
      setText("#FF4444:50\n#44FF44:40\n#4444FF:35\n#44FFFF:25\n#FFFF80:5");
      setBorderColor(Color.DARK_GRAY);
      setBorderThickness(1);
   }

   @Override
   public void copyFrom(BaseElement element) {
      super.copyFrom(element);
      // A source of another element type copies only the base fields and leaves the slice cache
      // untouched.
      if (element instanceof PieChart) {
         PieChart pieChart = (PieChart)element;
         setPaintBorderN(pieChart.isPaintBorderN());
         setPaintBorderS(pieChart.isPaintBorderS());
         setPaintBorderW(pieChart.isPaintBorderW());
         setPaintBorderE(pieChart.isPaintBorderE());
         setBorderColor(pieChart.getBorderColor());
         setBorderThickness(pieChart.getBorderThickness());
         setChartMargins(pieChart.getChartMargins());
         setText(pieChart.getText());
         // Fresh lists plus the dirty flag make the next read reparse the copied text; lists this
         // chart returned earlier keep their old contents.
         pieceValues = new ArrayList<Integer>();
         pieceColors = new ArrayList<Color>();
         dirty = true;
      }
   }

   /** <b>true</b> to paint the north border. */
   @Override
   @XmlElement(name = "borderTop")
   public boolean isPaintBorderN() {
      return paintBorderN;
   }

   @Override
   public void setPaintBorderN(boolean paintBorderN) {
      this.paintBorderN = paintBorderN;
   }

   /** <b>true</b> to paint the east border. */
   @XmlElement(name = "borderRight")
   @Override
   public boolean isPaintBorderE() {
      return paintBorderE;
   }

   @Override
   public void setPaintBorderE(boolean paintBorderE) {
      this.paintBorderE = paintBorderE;
   }

   /** <b>true</b> to paint the south border. */
   @Override
   @XmlElement(name = "borderBottom")
   public boolean isPaintBorderS() {
      return paintBorderS;
   }

   @Override
   public void setPaintBorderS(boolean paintBorderS) {
      this.paintBorderS = paintBorderS;
   }

   /** <b>true</b> to paint the west border. */
   @Override
   @XmlElement(name = "borderLeft")
   public boolean isPaintBorderW() {
      return paintBorderW;
   }

   @Override
   public void setPaintBorderW(boolean paintBorderW) {
      this.paintBorderW = paintBorderW;
   }

   @Override
   @XmlJavaTypeAdapter(value = ColorAdapter.class)
   public Color getBorderColor() {
      return borderColor;
   }

   @Override
   public void setBorderColor(Color borderColor) {
      this.borderColor = borderColor;
      // Slices without a color of their own use the border color, so changing it must rebuild the
      // cached colors.
      dirty = true;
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
      return text;
   }

   @Override
   public void setText(String text) {
      this.text = text;
      // Any text change invalidates the parsed slices; they are rebuilt lazily on the next getter
      // call, not here.
      dirty = true;
   }

   @Override
   public InlineEditorInfo getInlineEditorInfo(int tx, int ty) {
      // The click position is ignored; every pie chart returns the same shared editor description.
      return CHART_DATA_EDITOR_INFO;
   }

   // The cached parse results: index i of pieceColors is the color of the slice whose value is at
   // index i of pieceValues.
   private List<Integer> pieceValues = new ArrayList<Integer>();
   private List<Color> pieceColors = new ArrayList<Color>();
   // Starts true so that the first read always parses the text.
   private boolean dirty = true;

   public List<Integer> getChartPieceValues() {
      if (dirty) {
         // Both lists are cleared and refilled in place, so callers holding them see the new
         // contents.
         pieceColors.clear();
         pieceValues.clear();
         String data = getText();
         String[] pieces = data.split(PIECE_SEPARATOR);
         for (int i = 0; i < pieces.length; i++) {
            String piece = pieces[i];
            // With find(), "#FF4444:50" gives group 1 "#FF4444" and group 2 "50", while a bare
            // "30" gives a null group 1 and group 2 "30"; an empty piece cannot satisfy "(.+)" and
            // adds nothing.
            Matcher matcher = PIE_CHART_DATA_PATTERN.matcher(piece);
            if (matcher.find()) {
               // Parse the color
               String colorText = matcher.group(1);
               Color color = colorText == null ? getBorderColor() : StyleUtils.parseHexColor(colorText);
               // Parse the value
               String valueText = matcher.group(2).trim();
               try {
                  // Only whole numbers are accepted. For a value such as "12.5", neither a value
                  // nor a color is added for that piece.
                  int value = Integer.parseInt(valueText);
                  pieceValues.add(value);
                  // A value and its color are always added together, which keeps the two lists the
                  // same length.
                  pieceColors.add(color == null ? getBorderColor() : color);
               } catch (Exception e) {
               }
            }
         }
         // The cache stays valid until setText, setBorderColor or copyFrom marks it stale again.
         dirty = false;
      }
      // The cached list itself is returned, not a copy.
      return pieceValues;
   }

   public List<Color> getChartPieColors() {
      if (dirty) {
         // Parsing fills both lists, so after this call pieceColors matches pieceValues.
         getChartPieceValues(); // Force the data to be refreshed. This will also set the colors
      }
      return pieceColors;
   }

   @XmlElement(name = "margins")
   @XmlJavaTypeAdapter(value = InsetsAdapter.class)
   public Insets getChartMargins() {
      return chartMargins;
   }

   public void setChartMargins(Insets chartMargins) {
      // Margins do not take part in the parse, so the cache is not invalidated here.
      this.chartMargins = chartMargins;
   }
   
   public boolean isPaintBorder() {
      // True when at least one of the four sides is enabled.
      return isPaintBorderE() || isPaintBorderN() || isPaintBorderS() || isPaintBorderW();
   }

   // ---- Static utils

   private static final Pattern PIE_CHART_DATA_PATTERN = Pattern.compile(
            "\\s*(#[0-9a-f]{6})?\\s*:?\\s*(.+)\\s*", Pattern.CASE_INSENSITIVE);
   // Splits on each single CR or LF; a "\r\n" ending yields an empty piece between them, which the
   // pattern then skips.
   private static final String PIECE_SEPARATOR = "[\\r\\n]";
   // The editor class is named by its fully qualified name as a string, together with a
   // description and a tip from the resource bundle.
   private static final InlineEditorInfo CHART_DATA_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor", //
            BUNDLE.getString("element.piechart.data.editor.description"), //
            BUNDLE.getString("element.piechart.data.editor.tip"));

}
