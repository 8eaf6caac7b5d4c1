/*
 * Models a list widget whose rows all live in one content string, with rows separated by line
 * breaks; each row may start with an image id prefix matched by IMAGE_ID_PATTERN. setListContent
 * marks the parse cache dirty, and getListStrings lazily splits the content into rowList and fills
 * imgMap (row index to image id), so every row and image accessor calls it before reading those
 * fields. autoSize and the hit-testing methods derive geometry from the row count and rowHeight,
 * and setImageId rewrites the whole content string to change a row's icon. A mouse click is mapped
 * to a row rectangle and applied as a ChangeListSelectionCommand through the plot area's command
 * queue.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.list.ChangeListSelectionCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.AlternateRowElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.JLabel;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * rowList, imgMap and dirty are absent here; they are caches rebuilt from listContent by
 * getListStrings.
 */
@XmlType(propOrder = { "listContent", "fontName", "fontSize", "textColor", "paintBorder", "paintHorLines", "rowHeight", "textMargin", "alternateRowBgColor", "iconTextGap", "selectedIndex", "state" })
public class List extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, ImageElement, MultiStateElement, AlternateRowElement, ItemSelectableElement, InteractiveElement {

	private static final long serialVersionUID = 1L;

	// Shared by every instance; getInlineEditorInfo returns it for any click position, so the
	// whole content is always edited as multi-line text.
	private static final InlineEditorInfo LIST_CONTENT_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
			BUNDLE.getString("element.list.content.editor.description"),
			BUNDLE.getString("element.list.content.editor.tip"));

	// Raw rows separated by CR or LF characters; the only source from which rowList and imgMap are
	// derived.
	private String listContent;

	private boolean paintBorder;
	private boolean paintHorLines;
	private int rowHeight;
	private int textMargin;
	private int iconTextGap;

	private Color textColor;

	private Color alternateRowBgColor;


	private String fontName;
	private float fontSize;

	// May hold -1 for no selection, or an index that is out of range after the content shrinks;
	// getRealSelectedIndex clamps it.
	private int selectedIndex;

	private int state;

	// Parsed rows, valid only while dirty is false; getListStrings returns this same list object,
	// so callers see it refilled on the next reparse.
	private java.util.List<String> rowList = new ArrayList<String>();


	// Keys are row indexes as decimal strings ("0", "1", ...), values are image ids; rows without
	// a parsable image prefix have no entry.
	private Map<String, Integer> imgMap = new HashMap<String, Integer>();

	// Starts true so the first getListStrings call parses; setListContent and copyFrom set it
	// again.
	private transient boolean dirty = true;

	/**
	 * Default constructor.
	 */
	public List() {
		setFillColor(Color.WHITE);
		setFillOpacity(255);
		setTextColor(Color.BLACK);
		setFontSize(11.0f);
		setRowHeight(25);
		setTextMargin(10);
		setIconTextGap(5);
		setListContent(BUNDLE.getString("element.list.content"));
		setPaintBorder(true);
		setPaintHorLines(true);
		setSelectedIndex(0);
		setState(STATE_NORMAL);

		// Runs last because it reads the row height, margins, font size and content set above.
		autoSize();
	}


	/**
	 * @param template template element
	 */
	@Override
	public void copyFrom(BaseElement template) {
		super.copyFrom(template);
		if (template instanceof List) {
			List l = (List) template;
			setListContent(l.getListContent());
			setPaintBorder(l.isPaintBorder());
			setPaintHorLines(l.isPaintHorLines());
			setRowHeight(l.getRowHeight());
			setTextMargin(l.getTextMargin());
			setIconTextGap(l.getIconTextGap());
			setTextColor(l.getTextColor());
			setFontName(l.getFontName());
			setFontSize(l.getFontSize());
			setSelectedIndex(l.getSelectedIndex());
			setState(l.getState());
			setAlternateRowBgColor(l.getAlternateRowBgColor());

			// Fresh cache collections, so this element never shares rowList or imgMap objects with
			// another instance; dirty forces the next read to reparse the copied content.
			rowList = new ArrayList<String>();
			imgMap = new HashMap<String, Integer>();
			dirty = true;
		}
	}

	@Override
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getAlternateRowBgColor() {
		return alternateRowBgColor;
	}


	@Override
	public void setAlternateRowBgColor(Color color) {
		this.alternateRowBgColor = color;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}



	public int getIconTextGap() {
		return iconTextGap;
	}

	public void setIconTextGap(int iconTextGap) {
		this.iconTextGap = iconTextGap;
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


	/**
	 * @return the selectedIndex
	 */
	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * @param index the selectedIndex to set
	 */
	@Override
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	// Clamps and stores: with 3 rows and selectedIndex 5 the field becomes -1 and stays -1 even if
	// rows are added later, whereas getSelectedIndex returns the raw field.
	public int getRealSelectedIndex() {
		int size = getListStrings().size();
		if (selectedIndex >= size || selectedIndex < 0) {
			selectedIndex = -1;
		}
		return selectedIndex;
	}

	@Override
	@XmlTransient
	public String getText() {
		return getListContent();
	}

	@Override
	public void setText(String text) {
		setListContent(text);
	}


	// getText is XmlTransient, so the content is persisted once, under the element name "content".
	@XmlElement(name="content")
	public String getListContent() {
		return listContent;
	}

	// Among the setters, only this one (and setText through it) invalidates the parse cache; the
	// others affect only layout or painting.
	public void setListContent(String listContent) {
		this.listContent = listContent;
		dirty = true;
	}

	public boolean isPaintBorder() {
		return paintBorder;
	}


	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	public boolean isPaintHorLines() {
		return paintHorLines;
	}

	public void setPaintHorLines(boolean paintHorLines) {
		this.paintHorLines = paintHorLines;
	}


	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	@Override
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getTextColor() {
		return textColor;
	}

	@Override
	public void setTextColor(Color color) {
		this.textColor = color;
	}



	public int getTextMargin() {
		return textMargin;
	}

	public void setTextMargin(int textMargin) {
		this.textMargin = textMargin;
	}

	// Splits on each CR or LF character alone, so "a\r\nb" yields rows "a", "", "b"; String.split
	// drops trailing empty strings, and empty content yields one empty row. listContent must be
	// non-null here.
	public java.util.List<String> getListStrings() {
		if (dirty) {
			imgMap.clear();
			rowList.clear();
			int index = 0;
			String[] strs = getListContent().split("[\\r\\n]");
			for (String row: strs) {
				Matcher matcher = IMAGE_ID_PATTERN.matcher(row);
				// Only the first match in a row is used; a group that does not parse as an int
				// (non-digits or overflow) is logged, and the row is still kept, without an imgMap
				// entry.
				if (matcher.find() && matcher.groupCount() > 0) {
					try {
						int imgId = Integer.parseInt(matcher.group(1));
						imgMap.put(String.valueOf(index), imgId);
					} catch (NumberFormatException e) {
						LOG.error(e.getMessage(), e);
					}
				}
				rowList.add(row);
				index++;
			}
			dirty = false;
		}

		return rowList;
	}


	// Parses the row directly, bypassing the cache; unlike getListStrings, a non-numeric group
	// throws NumberFormatException here. Returns null when the row has no image prefix.
	public ImageData getImageDataFromText(String row) {
		Matcher matcher = IMAGE_ID_PATTERN.matcher(row);
		if (matcher.find() && matcher.groupCount() > 0) {
			int imgId = Integer.valueOf(matcher.group(1));
			return getOwnerPlot().getImages().get(imgId);
		}

		return null;
	}

	/**
	 * Strips the image id prefix from a row, if there is one.
	 * @param row row
	 * @return text of the row without image id
	 */
	public static String getPureText(String row) {
		Matcher matcher = PURE_TEXT_PATTERN.matcher(row);
		if (matcher.find() && matcher.groupCount() > 0) {
			return matcher.group(2);
		}

		return row;
	}

	@Override
	public InlineEditorInfo getInlineEditorInfo(int x, int y) {
		return LIST_CONTENT_EDITOR_INFO;
	}

	@Override
	public boolean isAutoSizable() {
		return true;
	}

	// Width is the larger of the minimal width and the widest row, where a row needs its text
	// width plus two text margins, plus icon width and icon gap if it has an image; height is row
	// count times rowHeight. Example: minimal width 50, text 60 px, margin 10, 16 px icon, gap 5
	// give 60+20+16+5 = 101; three rows of 25 give height 75.
	@Override
	public void autoSize() {
		int maxStringLength = 0;
		int height = 0;

		java.util.List<String> strings = getListStrings();
		int width = (int)getMinimalWidth();
		// The font size is truncated to int; a bare JLabel supplies FontMetrics without a painted
		// component.
		int fontSize = (int) getActualFontSize(this);
		Font font = new Font(getFontName(), Font.PLAIN, fontSize);
		FontMetrics fm = new JLabel().getFontMetrics(font);
		for (String row: strings) {
			String text = getPureText(row);
			ImageData data = getImageDataFromText(row);
			// maxStringLength holds only the current row's width; width keeps the running maximum.
			maxStringLength = fm.stringWidth(text) + 2 * getTextMargin();
			if (data != null) {
				maxStringLength += data.getDisplayWidth() + getIconTextGap();
			}
			if (maxStringLength > width) {
				width = maxStringLength;
			}
			height += getRowHeight();
		}

		changeWidth(width);
		changeHeight(height);

	}

	@Override
	public Map<String, Integer> getImgRefMap() {
		// Refreshes imgMap from the current content before exposing it; the returned map is the
		// live cache.
		getListStrings();
		return imgMap;
	}

	// The key is a row index string, as produced by getImageKeyAtLocation. When that row has no
	// image and a row is selected, the selected row's image is returned instead.
	@Override
	public ImageData getImageData(String key) {
		getListStrings();
		Integer imageId = imgMap.get(key);
		if (imageId == null && getRealSelectedIndex() != -1) {
			return getImageDataFromText(getListStrings().get(getRealSelectedIndex()));
		}
		return getOwnerPlot().getImages().get(imageId);
	}

	// A numeric key targets that row; a non-numeric key targets the selected row, and with no
	// selection (-1) every row is changed. An imageId of -1 removes the prefix, while other rows
	// get their ids back from imgMap. Example: if row 0 is cached with id 3 and row 1 "B" has
	// none, setImageId("1", 7) yields "[img3]A\n[img7]B". Rows are rejoined with "\n", and
	// setListContent triggers a reparse.
	@Override
	public void setImageId(String key, int imageId) {
		int selectIndex = -1;
		try {
			selectIndex = Integer.parseInt(key);
		} catch (NumberFormatException e) {
			selectIndex = getRealSelectedIndex();
		}
		int index = 0;

		java.util.List<String> strings = getListStrings();
		int size = strings.size();
		StringBuilder builder = new StringBuilder();
		while (index < size) {
			if (builder.length() > 0) {
				builder.append("\n");
			}
			if (selectIndex == -1 || selectIndex == index) {
				if (imageId != -1) {
					builder.append("[img");
					builder.append(imageId);
					builder.append("]");
				}
				builder.append(getPureText(strings.get(index)));
			} else {
				Integer imgId = imgMap.get(String.valueOf(index));
				if (imgId != null && imgId.intValue() != -1) {
					builder.append("[img");
					builder.append(imgId);
					builder.append("]");
				}
				builder.append(getPureText(strings.get(index)));
			}
			index++;
		}

		setListContent(builder.toString());
	}

	// Coordinates are element-local; rows are stacked bands of rowHeight from y 0, so with
	// rowHeight 25, y 60 falls in row 2 (50 to 74). Returns null outside the element or below the
	// last row.
	@Override
	public String getImageKeyAtLocation(int x, int y) {
		Rectangle r = new Rectangle(0, 0, (int)getWidth(), (int)getHeight());
		if (r.contains(x,  y)) {
			int index = 0;
			int count = getListStrings().size();
			while (index < count) {
				Rectangle rowR = new Rectangle(0, index * getRowHeight(), (int)getWidth(), getRowHeight());
				if (rowR.contains(x,  y)) {
					return String.valueOf(index);
				}
				index++;
			}
		}
		return null;
	}


	@Override
	public int[] getAvailableStates() {
		return new int[] {STATE_NORMAL, STATE_DISABLED};
	}


	@Override
	public java.util.List<Class<?>> getSupportedActionClasses() {
		java.util.List<Class<?>> superClasses = super.getSupportedActionClasses();
		superClasses.add(ChangeStateAction.class);
		superClasses.add(SetSelectedIndexAction.class);
		return superClasses;
	}


	@Override
	public java.util.List<Class<?>> getAvailableEventClasses() {
		java.util.List<Class<?>> superEvents = super.getAvailableEventClasses();
		superEvents.add(SelectionChangedEvent.class);
		return superEvents;
	}


	// Element-local rectangles, one per row, each full width, stacked from top 0 with no gap;
	// onMouseClicked shifts them by the element's position.
	public java.util.List<Rectangle> getItemRects() {
		java.util.List<Rectangle> result = new ArrayList<Rectangle>();
		int top = 0;
		java.util.List<String> strings = getListStrings();
		int count = strings.size();
		for (int i = 0; i < count; i++) {
			Rectangle iR = new Rectangle();
			iR.x = 0;
			iR.y = top;
			iR.width = (int) getWidth();
			iR.height = getRowHeight();
			result.add(iR);
			top += iR.height;
		}
		return result;
	}


	@Override
	public java.util.List<Property> getSupportedProperties() {
		java.util.List<Property> supportedList = super.getSupportedProperties();
		supportedList.add(new Property("selectedIndex", BUNDLE.getString("property.description.list.selected.index"), "selectedIndex"));
		supportedList.add(new Property("selectedText", BUNDLE.getString("property.description.list.selected.text"), "selectedText"));
		return supportedList;
	}


	@Override
	public boolean supportNoneSelection() {
		// True matches the -1 no-selection value that clicks and getRealSelectedIndex produce.
		return true;
	}


	@Override
	public int getSelectableItemCount() {
		return getListStrings().size();
	}


	@Override
	public void adjustElement(Object adjustData) {
	}


	@Override
	public void onMouseClicked(MouseEvent e) {
		PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		// Dividing by zoom gives unzoomed plot coordinates, which are then compared with row
		// rectangles shifted by the element position. Example: zoom 2, click (200,150), element at
		// (50,40), rowHeight 25: the point (100,75) is local y 35, so row 1.
		int x = (int)(e.getX() / plotArea.getZoom());
		int y = (int)(e.getY() / plotArea.getZoom());
		int index = 0;
		java.util.List<Rectangle> rects = getItemRects();
		int size = rects.size();
		while (index < size) {
			Rectangle rect = rects.get(index);
			Rectangle eRect = new Rectangle((int)(getX() + rect.x), (int)(getY() + rect.y), rect.width, rect.height);
			if (eRect.contains(x, y)) {
				int toSetIndex = index;
				// Clicking the row that is already selected clears the selection with -1; the
				// check uses the raw selectedIndex.
				if (getSelectedIndex() == index) {
					toSetIndex = -1;
				}
				ElementWrapper wrapper = null;
				// For embedded elements, the current wrapper is reused only if it wraps this
				// element, otherwise a new wrapper is made; other elements use the plot area's
				// lookup.
				if (isEmbeddedElement()) {
					ElementWrapper currentWrapper = plotArea.getCurrentElement();
					if (currentWrapper == null || currentWrapper.getElement() != this) {
						wrapper = new ElementWrapper(this, plotArea);
					} else {
						wrapper = currentWrapper;
					}
				} else {
					wrapper = plotArea.findWrapper(this);
				}
				ChangeListSelectionCommand command = new ChangeListSelectionCommand(wrapper, toSetIndex);
				// The selection changes through the command queue rather than through
				// setSelectedIndex directly; return stops at the first matching row.
				plotArea.getCommandQueue().execute(command);
				return;
			}
			index++;
		}
	}

}
