/*
 * Holds the data and style of a bar chart element. Bar values and optional colours are typed as
 * text, one bar per line, and parsed on demand into cached value, colour, max and min fields.
 * setText and setBorderColor mark that cache dirty, and getChartBarValues rebuilds it on the next
 * read. The colour, max and min getters call it first, so all four views come from the same pass.
 * Border sides, thickness, margins and direction are plain properties serialised through JAXB in
 * the declared order, and copyFrom copies them from another BarChart before discarding its own
 * cache.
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

import javax.swing.SwingConstants;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/*
 * BarChart Element
 */
@XmlType(propOrder = { "baseDirection", "borderColor", "borderThickness", "text", "chartMargins", "paintBorderN",
		"paintBorderW", "paintBorderS", "paintBorderE" })
public class BarChart extends BaseElement implements ColorfulBorderElement, ResizableBorderElement, TextElement, FourSidesBorderElement {

	private static final long serialVersionUID = 1L;
	
	// Group 1 is an optional #rrggbb colour and group 2 the value after an optional colon, e.g.
	// "#FF4444:25" gives "#FF4444" and "25", while " 42 " gives no colour and "42 ", with the
	// trailing blank caught by the greedy group, hence the trim later; an empty line never matches
	// because .+ needs a character.
	private static final Pattern BAR_CHART_DATA_PATTERN = Pattern.compile("\\s*(#[0-9a-f]{6})?\\s*:?\\s*(.+)\\s*", Pattern.CASE_INSENSITIVE);
	// line break - CR and LF (Win + Mac)
	private static final String BAR_SEPARATOR = "[\\r\\n]";
	
	// Shared by every BarChart instance: whichever point is clicked, the chart data is edited as
	// multi-line text.
	private static final InlineEditorInfo CHART_DATA_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
			BUNDLE.getString("element.barchart.data.editor.description"),
			BUNDLE.getString("element.barchart.data.editor.tip"));
	
	private int baseDirection;
	
	/**
	 * Border
	 */
	private boolean paintBorderN;
	private boolean paintBorderS;
	private boolean paintBorderW;
	private boolean paintBorderE;
	private Color borderColor;
	private int borderThickness;
	
	/**
	 * text format:
	 * #ffffff: 123
	 */
	private String text;
	
	/**
	 * values parsed from text (cache)
	 */
	private List<Integer> barValues = new ArrayList<>();
	private List<Color> barColors = new ArrayList<>();
	// Bounds start at the opposite extremes so the first parsed value replaces both; with no valid
	// bar they stay that way, so a caller should check for an empty list before using them.
	private int maxValue = Integer.MIN_VALUE;
	private int minValue = Integer.MAX_VALUE;
	// Set by setText and setBorderColor. The cached lists and bounds are rebuilt on the next read
	// of any chart getter.
	private boolean dirty = true;
	private Insets chartMargins;

	/**
	 * Constructor
	 */
	public BarChart() {
		super();
		
		// Defaults are a 150x150 chart with three sample bars, margins of 10 and only the bottom
		// and left borders drawn.
		changeWidth(150.0);
		changeHeight(150.0);
		
		setBaseDirection(SwingConstants.HORIZONTAL);
		setChartMargins(new Insets(10, 10, 10, 10));
		setText("#FF4444:25\n#44FF44:45\n#4444FF:75");
		
		setPaintBorderS(true);
		setPaintBorderW(true);
		setBorderColor(Color.DARK_GRAY);
		setBorderThickness(1);
	}

	@Override
	public void copyFrom(BaseElement elem) {
		super.copyFrom(elem);
		
		// Only a BarChart source copies chart fields; any other element type supplies just the
		// base properties.
		if (elem instanceof BarChart) {
			BarChart barChart = (BarChart)elem;
			
			setPaintBorderN(barChart.isPaintBorderN());
			setPaintBorderS(barChart.isPaintBorderS());
			setPaintBorderW(barChart.isPaintBorderW());
			setPaintBorderE(barChart.isPaintBorderE());
			setBorderColor(barChart.getBorderColor());
			setBorderThickness(barChart.getBorderThickness());
			setChartMargins(barChart.getChartMargins());
			setText(barChart.getText());
			setBaseDirection(barChart.getBaseDirection());
			
			// reset of the parsed values
			barValues = new ArrayList<>();
			barColors = new ArrayList<>();
			maxValue = Integer.MIN_VALUE;
			minValue = Integer.MAX_VALUE;
			dirty = true;
		}
	}

	@XmlElement(name = "direction")
	public int getBaseDirection() {
		return baseDirection;
	}

	public void setBaseDirection(int baseDirection) {
		this.baseDirection = baseDirection;
	}
	
	@Override
	@XmlElement(name = "borderTop")
	public boolean isPaintBorderN() {
		return paintBorderN;
	}

	@Override
	public void setPaintBorderN(boolean paintBorderN) {
		this.paintBorderN = paintBorderN;
	}

	@Override
	@XmlElement(name = "borderRight")
	public boolean isPaintBorderE() {
		return paintBorderE;
	}

	@Override
	public void setPaintBorderE(boolean paintBorderE) {
		this.paintBorderE = paintBorderE;
	}

	@Override
	@XmlElement(name = "borderBottom")
	public boolean isPaintBorderS() {
		return paintBorderS;
	}

	@Override
	public void setPaintBorderS(boolean paintBorderS) {
		this.paintBorderS = paintBorderS;
	}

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
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getBorderColor() {
		return borderColor;
	}

	@Override
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
		// Bars without their own colour take the border colour, so changing it must invalidate the
		// cached colours.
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
		dirty = true;
	}
	
    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        // The x and y arguments are ignored; the same editor opens anywhere on the chart.
        return CHART_DATA_EDITOR_INFO;
    }
    
    // Returns the cached list itself, which each rebuild clears and refills in place, so a caller
    // holding it sees later changes.
    public List<Integer> getChartBarValues() {
    	if (dirty) {
    		barValues.clear();
    		barColors.clear();
    		maxValue = Integer.MIN_VALUE;
    		minValue = Integer.MAX_VALUE;
    		
    		String data = getText();
    		// A CRLF ending splits into an empty piece between CR and LF, which the pattern then
    		// skips.
    		String[] split = data.split(BAR_SEPARATOR);
    		
    		for (int i=0; i < split.length; i++) {
    			Matcher m = BAR_CHART_DATA_PATTERN.matcher(split[i]);
    			if (m.find()) {
    				// barva
    				String barColor = m.group(1);
    				// A colour string that parseHexColor turns into null falls back to the border
    				// colour when the bar is added below.
    				Color c = barColor != null ? StyleUtils.parseHexColor(barColor) : getBorderColor();
    				// hodnota
    				String str = m.group(2).trim();
    				// Values that are not plain integers, such as "1.5", "abc" or numbers beyond
    				// int range, are dropped without notice, together with their colour.
    				try {
    					// E.g. the default text "#FF4444:25\n#44FF44:45\n#4444FF:75" yields values
    					// 25, 45 and 75 with max 75 and min 25.
    					int v = Integer.parseInt(str);
    					barValues.add(v);
    					barColors.add(c != null ? c : getBorderColor());
    					if (v > maxValue) {
    						maxValue = v;
    					}
    					if (v < minValue) {
    						minValue = v;
    					}
    				} catch (Exception e) { }
    			}
    		}
    		
    		// Cleared after a full pass even when no line parsed, so an empty result is not
    		// re-parsed on every read.
    		dirty = false;
    	}
    	
    	return barValues;
    }
    
    public List<Color> getChartBarColors() {
    	if (dirty) {
    		// Colours are filled in the same pass as values, so index i of both lists describes
    		// the same bar.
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

    @XmlElement(name = "margins")
    @XmlJavaTypeAdapter(InsetsAdapter.class)
	public Insets getChartMargins() {
		return chartMargins;
	}

	public void setChartMargins(Insets chartMargins) {
		this.chartMargins = chartMargins;
	}
	
	public boolean isPaintBorder() {
		// True when at least one of the four sides is drawn.
		return isPaintBorderE() || isPaintBorderN() || isPaintBorderS() || isPaintBorderW();
	}
}
