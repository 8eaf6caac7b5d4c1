/*
 * Models a pie chart whose pieces come from its multi-line text, not from stored numbers. The
 * setters that affect pieces (text and border color) mark the chart dirty. getChartPieceValues
 * then splits the text into lines, parses each line with a regular expression and refills two
 * parallel lists, one of values and one of colors, which stay cached until the next change.
 * getChartLineColors goes through the same parse, so index i of both lists describes the same
 * piece. Deserialization and copyFrom also force a reparse.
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
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A pie chart element, which can display some pieces of a pie. Each line of the text
 * describes one piece: an optional hex color, an optional colon and the value, e.g.
 * 
 * #FF0000: 12
 * 
 * A piece without a color is colored by the chart's borderColor.
 */
public class PieChart extends BaseElement implements
        ColorfulBorderElement, ResizableBorderElement, TextElement,
        FourSidesBorderElement {
    private static final long serialVersionUID = 1L;
    
    /**
     * Group 1 is an optional six-digit hex color, matched in either case, and group 2 takes the
     * rest of the line. A color of another length cannot fill group 1, so "#FFF: 3" lands whole in
     * group 2, fails to parse and is dropped. An empty line gives group 2 nothing to match and is
     * skipped.
     */
    private static final Pattern PIE_CHART_DATA_PATTERN = Pattern.compile("\\s*(#[0-9a-f]{6})?\\s*:?\\s*(.+)\\s*", Pattern.CASE_INSENSITIVE);
    /**
     * Splits on each CR or LF separately, so a CRLF ending leaves an empty line in between, which
     * the pattern then skips.
     */
    private static final String PIECE_SEPARATOR = "[\\r\\n]";
    
    /**
     * The inline editor info for the data editor.
     */
    private static final InlineEditorInfo CHART_DATA_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor", 
            BUNDLE.getString("element.piechart.data.editor.description"),
            BUNDLE.getString("element.piechart.data.editor.tip"));

    private boolean paintBorderE;
    private boolean paintBorderW;
    private boolean paintBorderN;
    private boolean paintBorderS;
    private Color borderColor;
    private int borderThickness;
    private String text;
    private Insets chartMargins;
    
    /**
     * Cached parse results, filled only by getChartPieceValues; both lists gain an entry together,
     * so they keep the same size.
     */
    private List<Integer> pieceValues = new ArrayList<>();
    private List<Color> pieceColors = new ArrayList<>();
    
    /**
     * This field is transient, so readObject sets it again after deserialization and the
     * piece lists are rebuilt from the text on first use.
     */
    private transient boolean dirty = true;

    /**
     * Field initializers do not run during deserialization, so without this the transient flag
     * would read false and the deserialized lists would be used without a reparse.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        dirty = true;
    }

	/**
     * Initializes a <code>PieChart</code> instance.
     */
    public PieChart() {
        changeWidth(150);
        changeHeight(150);
        setChartMargins(new Insets(10, 10, 10, 10));
        setText(BUNDLE.getString("element.piechart.data.content"));
        setBorderColor(Color.DARK_GRAY);
        setBorderThickness(1);
    }
    
    @Override
    public void copyFrom(BaseElement element) {
    	super.copyFrom(element);
    	if (element instanceof PieChart) {
    		PieChart chart = (PieChart) element;
    		setPaintBorderN(chart.isPaintBorderN());
    		setPaintBorderS(chart.isPaintBorderS());
    		setPaintBorderW(chart.isPaintBorderW());
    		setPaintBorderE(chart.isPaintBorderE());
    		setBorderColor(chart.getBorderColor());
    		setBorderThickness(chart.getBorderThickness());
    		setChartMargins(chart.getChartMargins());
    		setText(chart.getText());
    		
    		// With fresh lists, a list handed out earlier by the getters is no longer the one this
    		// chart refills; dirty makes the next read parse the copied text.
    		pieceValues = new ArrayList<>();
    		pieceColors = new ArrayList<>();
    		dirty = true;
    	}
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

    /**
     * Pieces without their own color take the border color at parse time, so a new border color
     * needs a reparse.
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        dirty = true;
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
        dirty = true;
    }
    
    /**
     * The same editor is returned for any point; x and y are ignored.
     */
    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
    	return CHART_DATA_EDITOR_INFO;
    }
    
    /**
     * Gets the piece values of this chart, parsing the text again if it has changed.
     * 
     * @return the piece values of the chart instance
     */
    public List<Integer> getChartPieceValues() {
    	if (dirty) {
    		pieceColors.clear();
    		pieceValues.clear();
            String[] lines = getText().split(PIECE_SEPARATOR);
            for (int i = 0; i < lines.length; i++) {
            	Matcher matcher = PIE_CHART_DATA_PATTERN.matcher(lines[i]);
            	if (matcher.find()) {
            		// A line like "12" has no group 1 and takes the border color; "#00FF00: 7"
            		// gets its color from ValueUtil.hexToColor.
            		Color color = matcher.group(1) == null ? 
            				getBorderColor() : ValueUtil.hexToColor(matcher.group(1));
            		// Group 2 is greedy and may keep trailing spaces, hence the trim: "#FF0000:
            		// 12  " gives "12".
            		String s = matcher.group(2).trim();
            		try {
            			// Non-numeric text or a number outside the int range throws here, and the
            			// catch drops the line, so neither list gets an entry for it; negative
            			// values such as "-5" parse fine.
            			int v = Integer.parseInt(s);
            			pieceValues.add(v);
            			// Falls back to the border color if hexToColor returned null.
            			pieceColors.add(color == null ? getBorderColor() : color);
            		} catch (Exception e) {
            		}
                }
            }
            // Cleared only after a full pass, so the lists match the current text until a setter
            // marks it dirty again.
            dirty = false;
    	}
    	// Returns the cached list itself, so its content changes on the next reparse.
    	return pieceValues;
    }
    
    public List<Color> getChartLineColors() {
    	// Colors come only from the parse in getChartPieceValues, so that runs first when the
    	// cache is stale.
    	if (dirty) {
    		getChartPieceValues();
    	}
    	return pieceColors;
    }

    public Insets getChartMargins() {
        return chartMargins;
    }

    public void setChartMargins(Insets chartMargins) {
        this.chartMargins = chartMargins;
    }
}
