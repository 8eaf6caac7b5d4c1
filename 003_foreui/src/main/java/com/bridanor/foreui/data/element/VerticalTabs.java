/*
 * Models a tab control whose titles are stacked in a column beside a client area, with each tab
 * able to hold one other element. All tab data lives in the text: each line is one title, which
 * may carry an image reference and an embedded element tag. getTabTitles parses that text once
 * into a title list and a map from tab index to image id, and setText marks that cache stale.
 * Layout, hit-testing, image lookup and the embedding methods all read the parsed titles. Edits
 * such as embedding, removing, renaming or reordering children rebuild the text and pass it back
 * through setText.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.util.ElementSorter;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.JLabel;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The propOrder fixes the XML element order. The parsed title cache is excluded from
 * serialization, so titles are always rebuilt from the text after loading.
 */
@XmlType(propOrder={"text", "placeMode", "titleHeight", "fontName", "fontSize", "textColor"
		, "tabMargin", "iconTextGap", "paddingTop", "paddingLeft", "paddingBottom", "paddingRight"
		, "selectedIndex", "state", "embeddedElements"}) 
public class VerticalTabs extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement
		, ItemSelectableElement, ImageElement, ContainerElement, PaddedElement, InteractiveElement {

	private static final long serialVersionUID = 1L;
	
	// Returned when a click lands on the title column. The editor is named by its class name as a
	// string, with localized description and tip texts.
	private static final InlineEditorInfo VERTICAL_TABS_TITLE_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.VerticalTabsEditor", 
			BUNDLE.getString("element.tabs.title.editor.description"), 
			BUNDLE.getString("element.tabs.title.editor.tip"));
	
	// Line-separated tab titles; this is the only stored source for titles, per-tab image ids and
	// embedded element tags.
	private String text;
	private String fontName;
	private float fontSize;
	private Color textColor;
	// Only STATE_NORMAL and STATE_DISABLED are offered by getAvailableStates.
	private int state;
	// Raw index, which may be out of range for the current titles; getRealSelectedIndex clamps it
	// and writes the clamped value back.
	private int selectedIndex;
	// 0 puts the title column on the left with the client area to its right; 1 puts the column on
	// the right. Serialized under the name tabPos.
	private int placeMode;
	// Space added on both sides of the widest title, so the column width is the widest title plus
	// twice this value.
	private int tabMargin;
	private int iconTextGap;
	// Height of every tab row; rows are stacked from the top with no gap.
	private int titleHeight;
	
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	
	// Child elements, at most one referenced per tab by an element tag in that tab's title line.
	private List<BaseElement> embeddedElements = new ArrayList<BaseElement>();
	
	// Cache of the parsed title lines, valid only while dirty is false.
	private List<String> tabTitles = new ArrayList<String>();
	// Maps a tab index, written as a decimal string, to the image id found in that tab's title.
	private Map<String, Integer> imgMap = new HashMap<String, Integer>();
	// True when the caches must be re-parsed from text. It is transient, so it keeps its initial
	// true after deserialization.
	private transient boolean dirty = true;
	
	// With text still null there are no titles and the margin is still 0, so the first setText
	// sees an old width of 0 and shifts no children.
	public VerticalTabs() {
		setState(STATE_NORMAL);
		setMinimalWidth(80);
		changeWidth(280);
		changeHeight(175);
		setText(BUNDLE.getString("element.verttabs.titles"));		
		setPlaceMode(0);
		setSelectedIndex(0);
		setFontSize(11f);
		setTextColor(Color.BLACK);
		setTabMargin(10);
		setIconTextGap(5);
		setTitleHeight(22);
		// Runs after the titles and margin are set, so the minimal width matches the real title
		// column. The earlier value of 80 applies only until this line.
		setMinimalWidth(this.getTitleWidth());
		setPaddingTop(10);
		setPaddingLeft(10);
		setPaddingBottom(10);
		setPaddingRight(10);
		
		setFillColor(Color.white);
		setFillOpacity(0xFF);
	}
	
	/** {@inheritDoc} */
	@Override
	public void copyFrom(BaseElement el) {
		// Base properties are copied first, then the tab-specific fields, then the children.
		super.copyFrom(el);

		if (el instanceof VerticalTabs) {
			VerticalTabs orig = (VerticalTabs) el;
			setText(orig.getText());
			setSelectedIndex(orig.getSelectedIndex());
			setPlaceMode(orig.getPlaceMode());
			setTextColor(orig.getTextColor());
			setFontName(orig.getFontName());
			setFontSize(orig.getFontSize());
			setTabMargin(orig.getTabMargin());
			setIconTextGap(orig.getIconTextGap());
			setTitleHeight(orig.getTitleHeight());
			setState(orig.getState());
			setPaddingTop(orig.getPaddingTop());
			setPaddingLeft(orig.getPaddingLeft());
			setPaddingBottom(orig.getPaddingBottom());
			setPaddingRight(orig.getPaddingRight());
			
			List<BaseElement> elList = new ArrayList<BaseElement>();
			// Each child is cloned and reparented to this copy. If a clone throws, the error is
			// logged and only the children cloned before it are kept.
			try {
				for (BaseElement e : orig.getEmbeddedElements()) {
					BaseElement ne = e.clone();
					ne.setContainer(this);
					elList.add(ne);  
				}				
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			};
			
			setEmbeddedElements(elList);
			// New cache collections plus dirty = true make the titles re-parse from the copied
			// text, without touching the lists held before.
			tabTitles = new ArrayList<String>();
			imgMap = new HashMap<String, Integer>();
			dirty = true;
		}
	};
	
	public int getIconTextGap() {
		return iconTextGap;
	}

	public void setIconTextGap(int iconTextGap) {
		this.iconTextGap = iconTextGap;
	}

	// Measures each title with the element's font after stripping image and element references,
	// adds the image's display width, and keeps the widest. For example, widths 40 and 60+16 with
	// margin 10 give 76 + 20 = 96. With no titles the result is just twice the margin.
	public int getTitleWidth() {
		int maxWidth = 0;
		int fontSize = (int)getActualFontSize(this);
		// A throwaway JLabel is used only to obtain FontMetrics for the font.
		JLabel l = new JLabel();
		FontMetrics fm = l.getFontMetrics(new Font(getFontName(), Font.PLAIN, fontSize));
		for (String s : getTabTitles()) {
			String pureText = getPureText(s);
			ImageData idata = this.getImageDataFromText(s);			
			int titleWidth = fm.stringWidth(pureText) + (idata == null ? 0 : idata.getDisplayWidth()); 
			if (titleWidth > maxWidth) {
				maxWidth = titleWidth;
			}
		}
		
		return maxWidth + this.getTabMargin() * 2;
	}
	
	public int getTitleHeight() {
		return this.titleHeight;
	}

	public void setTitleHeight(int titleHeight) {
		this.titleHeight = titleHeight;
	}
	
	// Lazily re-parses the text. Every \r and every \n ends a line, so a CRLF break yields an
	// empty title between the two tabs. The returned list is the live cache and is cleared on the
	// next re-parse.
	@XmlTransient
	public List<String> getTabTitles() {
		if (this.dirty) {
			this.imgMap.clear();
			this.tabTitles.clear();			
			String text = getText();
			if (text != null) {
				String[] strs = text.split("[\\r\\n]");
				for (int i = 0; i < strs.length; i++) {
					String titleText = strs[i];
					Matcher m = IMAGE_ID_PATTERN.matcher(titleText);
					// Only the first image reference in a line is recorded. A non-numeric id is
					// logged and that tab is left without an image entry.
					if (m.find()) {
						if (m.groupCount() > 0) {
							try {
								int imgId = Integer.parseInt(m.group(1));
								imgMap.put(String.valueOf(i), imgId);
							} catch (NumberFormatException e) {
								LOG.error(e.getMessage(), e);
							}
						}
					}
					
					this.tabTitles.add(titleText);
				}				
			}
			 
			this.dirty = false;
		}

		return this.tabTitles;
	}	
	
	/** {@inheritDoc} */
	public String getFontName() {
		return fontName;
	}

	/** {@inheritDoc} */
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	/** {@inheritDoc} */
	public float getFontSize() {
		return fontSize;
	}

	/** {@inheritDoc} */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/** {@inheritDoc} */
	public String getText() {
		return text;
	}

	/** {@inheritDoc} */
	public void setText(String text) {
		int oldTitleWidth = getTitleWidth();
		this.text = text;
		this.dirty = true;
		int newTitleWidth = getTitleWidth();
		// An old width of 0 means there was nothing to lay out against, so no shift is applied.
		// Proxy elements never move their children here.
		if (!isProxyElement() && oldTitleWidth > 0 && (newTitleWidth != oldTitleWidth)) {
			for (int i = 0; i < getEmbeddedElements().size(); i++) {
				BaseElement element = getEmbeddedElements().get(i);
				//update x axis of embedded element
				if (this.placeMode == 0) {
					element.moveX(element.getX() + (newTitleWidth - oldTitleWidth));
				}				
			}
		}
	}

	/** {@inheritDoc} */
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getTextColor() {
		return textColor;
	}

	/** {@inheritDoc} */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/** {@inheritDoc} */
	public int[] getAvailableStates() {
		return new int[] {
			STATE_NORMAL,
			STATE_DISABLED
		};
	}

	/** {@inheritDoc} */
	@Override
	public int getState() {
		return state;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setState(int state) {
		this.state = state;
	}

	@XmlElement(name = "tabPos")
	public int getPlaceMode() {
		return placeMode;
	}

	public void setPlaceMode(int placeMode) {
		this.placeMode = placeMode;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	// Clamps the stored index to the title range and stores the result. With 5 titles, 7 becomes
	// 4; with no titles it becomes -1 and then 0, so the result is never negative.
	public int getRealSelectedIndex() {
		int stateCount = getTabTitles().size();
		if (this.selectedIndex >= stateCount) {
			this.selectedIndex = stateCount - 1;
		}
		
		if (this.selectedIndex < 0) {
			this.selectedIndex = 0;
		}
		
		return this.selectedIndex;
	}
	
	public int getTabMargin() {
		return tabMargin;
	}

	public void setTabMargin(int tabMargin) {
		this.tabMargin = tabMargin;
	}

	// The client area is the element width minus the title column, on the side opposite the
	// titles.
	@Override
	public double getMinClientX() {
		if (placeMode == 1) {
			return getX();
		} else {
			return getX() + getTitleWidth();
		}
	}

	// For example, with x = 0, width 280 and a 80-wide title column, the middle is 180 in
	// placeMode 0 and 100 in placeMode 1.
	@Override
	public double getMidClientX() {
		if (placeMode == 1) {
			return getX() + (getWidth() - getTitleWidth()) / (double)2;
		} else {
			return getX() + (getWidth() + getTitleWidth()) / (double)2;
		}
		
	}

	@Override
	public double getMaxClientX() {
		if (placeMode == 1) {
			return getX() + getWidth() - getTitleWidth(); 
		} else {
			return getX() + getWidth();
		}			
	}
	
	// px is measured from the element's left edge. The title editor opens only when px falls
	// inside the title column for the current placeMode; otherwise null.
	@Override
	public InlineEditorInfo getInlineEditorInfo(int px, int py) {
		if (this.placeMode == 0 && px <= getTitleWidth()) {
			return VERTICAL_TABS_TITLE_EDITOR_INFO;
		} else if (this.placeMode == 1 && px >= getWidth() - getTitleWidth()) {
			return VERTICAL_TABS_TITLE_EDITOR_INFO;
		}
		
		return null;
	}
	
	@Override
	public Point getPreferredEditorLocation(InlineEditorInfo info) {
		// In placeMode 1 the editor is placed at the top-left of the right-hand title column
		// instead of the default position.
		if (this.placeMode == 1) {
			return new Point((int)(this.getX() + this.getWidth() - getTitleWidth()), (int)this.getY());
		}
		return super.getPreferredEditorLocation(info);
	}

	// Builds one rectangle per tab in element-local coordinates, all the width of the title column
	// and stacked downward. With height 22, three tabs start at y = 0, 22 and 44.
	public List<Rectangle> getItemRects() {
		List<Rectangle> result = new ArrayList<Rectangle>();
		String [] titles = getTabTitles().toArray(new String[0]);
		
		int currentHeight = 0;
		for (int i = 0; i < titles.length; i++) {
			Rectangle rect = new Rectangle();
			rect.x = placeMode == 0 ? 0 : (int)this.getWidth() - getTitleWidth();
			rect.width = getTitleWidth();
			rect.height = getTitleHeight();			
			if (titles[i].length() >= 0) {
				rect.y = currentHeight;
				currentHeight += rect.height;
			}
			
			result.add(rect);
		}
		
		return result;
	}

	/** {@inheritDoc} */
	public List<Class<?>> getSupportedActionClasses() {
		List<Class<?>> actions = super.getSupportedActionClasses();
		actions.add(ChangeStateAction.class);
		actions.add(SetSelectedIndexAction.class);
		return actions;
	}

	/** {@inheritDoc} */
	public List<Property> getSupportedProperties() {
		List<Property> props = super.getSupportedProperties();		
		props.add(new Property("selectedIndex", 
				BUNDLE.getString("property.description.tabs.selected.index"), 
				"selectedIndex"));
		return props;
	}
	
	/** {@inheritDoc} */
	public List<Class<?>> getAvailableEventClasses() {
		List<Class<?>> supportedEvents = super.getAvailableEventClasses();
		supportedEvents.add(SelectionChangedEvent.class);
		return supportedEvents;
	}
	
	// The control always has one tab selected, so selecting none is not offered.
	public boolean supportNoneSelection() {
		return false;
	}

	// Resolves the first image reference in a title against the owner plot's image table; null
	// when the title has no reference.
	public ImageData getImageDataFromText(String s) {
		Matcher m = IMAGE_ID_PATTERN.matcher(s);
		if (m.find()) {
			if (m.groupCount() > 0) {
				return getOwnerPlot().getImages().get(Integer.valueOf(m.group(1)));
			}	
		}
		return null;
		
	}
	
	public static String getElementRefFromText(String s) {
		Matcher m = EMBEDDED_ELEMENT_REG.matcher(s);
		if (m.find()) {
			if (m.groupCount() > 0) {
				return m.group(1);
			}
		}

		return "";
	}
	
	// Strips the image reference first and then any element tags, leaving the text that is shown
	// and measured.
	public static String getPureText(String s) {
		return getTextWithoutElementRef(getTextWithoutImageRef(s));
	}
	
	public static String getTextWithoutElementRef(String s) {
		Matcher m = EMBEDDED_ELEMENT_REG.matcher(s);
		return m.replaceAll("");
	}
	
	private static String getTextWithoutImageRef(String s) {
		Matcher m = PURE_TEXT_PATTERN.matcher(s);
		// When the pattern matches, its second group is the title without the image reference;
		// otherwise the title is returned unchanged.
		return m.find() && m.groupCount() > 0 ? m.group(2) : s;
	}
	
	// The reference is a tab index string as produced by getImageKeyAtLocation. If that tab has no
	// image, the image from the selected tab's title is used instead.
	@Override
	public ImageData getImageData(String reference) {
		// Called only to refresh imgMap if the text changed.
		this.getTabTitles();
		Integer imageId = null;
		imageId = imgMap.get(reference);
		if (imageId == null && getSelectedIndex() != -1) {
			return getImageDataFromText(getTabTitles().get(getRealSelectedIndex()));
		} else {
			return getOwnerPlot().getImages().get(imageId);
		}
	}
	
	// Hit-tests the stacked title rows in element-local coordinates and returns the row index as a
	// string. It returns null outside the element or below the last row.
	@Override
	public String getImageKeyAtLocation(int x, int y) {
		if ((new Rectangle(0, 0, (int) getWidth(), (int) getHeight())).contains(x, y)) {
			int stateCount = getTabTitles().size();
			int imageWidth = getTitleWidth();
			
			for (int i = 0; i < stateCount; i++) {
				Rectangle r = new Rectangle(0, i * getTitleHeight(), imageWidth, getTitleHeight());
				if (this.getPlaceMode() == 1) {
					r.x += (getWidth() - imageWidth);
				}

				if (r.contains(x, y)) {
					return String.valueOf(i);
				}			
			}
		}
		
		return null;
	}
	
	@Override
	public Map<String, Integer> getImgRefMap() {
		this.getTabTitles();
		return imgMap;
	}
	
	// codeName is a tab index. If it is not numeric, the selected tab is used, and an index of -1
	// applies the change to every tab. An imageId of -1 removes the image reference instead of
	// setting one.
	@Override
	public void setImageId(String codeName, int imageId) {
		int index;
		try {
			index = Integer.parseInt(codeName);
		} catch (NumberFormatException e) {
			index = getSelectedIndex();
		}
		
		// All titles are rebuilt from the cached list before setText invalidates it, so reading
		// oldTitles during the loop is consistent.
		List<String> oldTitles = getTabTitles();
		int count = oldTitles.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			if (index == -1 || index == i) {
				if (imageId != -1) {
					sb.append("[img");
					sb.append(imageId);
					sb.append("]");					
				}
				
				sb.append(getTextWithoutImageRef(oldTitles.get(i)));
			} else {
				// Untouched tabs get their previous image id back from imgMap, because
				// getTextWithoutImageRef has stripped it from the text.
				Integer oldImgId = imgMap.get(String.valueOf(i));
				if (oldImgId != null && oldImgId != -1) {
					sb.append("[img");
					sb.append(oldImgId);
					sb.append("]");
				}
				
				sb.append(getTextWithoutImageRef(oldTitles.get(i)));
			}
		}
		setText(sb.toString());
	}

	// Joins titles with '\n', which getTabTitles splits on again. An empty array gives an empty
	// string.
	public static String buildTabTitles(String [] titles) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < titles.length; i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(titles[i]);
		}

		return sb.toString();
	}
	
	// Returns the id in the first element tag of the given tab's title, or null when the tab has
	// no tag or the index is past the last title.
	private String getEmbeddedElementIdByTabIndex(int index) {
		String ret = null;
		if (getTabTitles().size() > index) {
			String tabTitle = getTabTitles().get(index);
			Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabTitle);
			if(m.find()) {
				ret = m.group(2);
			}
		}
		return ret;
	}
	
	@Override
	public List<BaseElement> getEmbeddedElements() {
		return this.embeddedElements;
	}
	
	public void setEmbeddedElements(List<BaseElement> elements) {
		this.embeddedElements = elements;
	}

	/** {@inheritDoc} */
	@Override
	public int getPaddingBottom() {
		return paddingBottom;
	}

	/** {@inheritDoc} */
	@Override
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	/** {@inheritDoc} */
	@Override
	public int getPaddingLeft() {
		return paddingLeft;
	}

	/** {@inheritDoc} */
	@Override
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	/** {@inheritDoc} */
	@Override
	public int getPaddingRight() {
		return paddingRight;
	}

	/** {@inheritDoc} */
	@Override
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	/** {@inheritDoc} */
	@Override
	public int getPaddingTop() {
		return paddingTop;
	}

	/** {@inheritDoc} */
	@Override	
	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	/** {@inheritDoc} */
	@Override
	public boolean canEmbedElement(BaseElement el, Map<INFO_KEY, Object> infos) {
		Rectangle thisBounds = getClientRect();
		thisBounds.x += getPaddingLeft();
		thisBounds.y += getPaddingTop();		
		thisBounds.width -= getPaddingLeft() + getPaddingRight();
		thisBounds.height -= getPaddingTop() + getPaddingBottom();

		if (thisBounds.contains((int)el.getX(), (int)el.getY())) {
			if (getEmbeddedElementIdByTabIndex(getSelectedIndex()) == null) {
				return true;
			} else {
				if (infos != null) {
					infos.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.already.embedded"));
				}
			}
		} else {
			if (infos != null) {
				infos.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.out.of.bounds"));
			}
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void clearUselessEmbeddedElements() {
		// Works in two passes. First it drops children whose tag no longer appears in the text.
		// Then it drops tags whose id matches no remaining child, so list and text agree
		// afterwards.
		String content = getText();
		List<BaseElement> embedded = getEmbeddedElements();
		List<BaseElement> elementsToRemove = new ArrayList<BaseElement>();
		for (BaseElement el : embedded) {
			if (el instanceof ContainerElement) {
				((ContainerElement)el).clearUselessEmbeddedElements();
			}
			if (content.indexOf(el.getTagAsEmbededElement()) == -1) {
				elementsToRemove.add(el);
			}
		}
		
		for (BaseElement el : elementsToRemove) {
			embedded.remove(el);
			el.setContainer(null);
		}

		// Copies the text piece by piece. Group 1 is treated as the whole tag and group 2 as its
		// id. Each tag is kept or left out, and the scan resumes after it.
		Matcher m = EMBEDDED_ELEMENT_REG.matcher(content);

		StringBuilder sb =  new StringBuilder();
		int start = 0;
		int last = content.length() - 1;
		while (m.find(start)) {
			if (start != m.start()) {
				sb.append(content.substring(start, m.start()));
			}
			if (isElementEmbedded(m.group(2))) {
				sb.append(m.group(1));
			} else {
				LOG.warn("clearUselessEmbeddedElements(): removed broken link to '" + m.group(2) + "' from '" + this.safeGetId() + "'");
			}
			start = m.end(1);
		}
		// Appends whatever follows the last tag. When the text ends with a tag, start already
		// equals the length and nothing is added.
		if (start <= last) {
			sb.append(content.substring(start));
		}		

		setText(sb.toString());
	}

	/** {@inheritDoc} */
	@Override
	public boolean embedElement(BaseElement el) {
		// The tag is appended to the selected tab's title. A selected index outside the title
		// range throws here, after the element has already been added to the list.
		el.setContainer(this);
		embeddedElements.add(el);
		
		String [] titles = getTabTitles().toArray(new String[0]);
		titles[getSelectedIndex()] += "<Element id='" + el.safeGetId() + "'/>";
		
		setText(buildTabTitles(titles));
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public Rectangle getEmbeddableBounds(int px, int py) {
		// Ignores the given point and returns the client area inset by all four paddings, the same
		// area canEmbedElement tests.
		Rectangle thisBounds = getClientRect();
		thisBounds.x += getPaddingLeft();
		thisBounds.y += getPaddingTop();		
		thisBounds.width -= getPaddingLeft() + getPaddingRight();
		thisBounds.height -= getPaddingTop() + getPaddingBottom();
		
		return thisBounds;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isEmbeddedElementHidden(BaseElement el) {
		// Only the child referenced by the selected tab is visible. A "(proxy)" marker is removed
		// from the id before comparing, so a proxy counts the same as its original.
		return !el.safeGetId().replaceFirst("\\(proxy\\)", "").equals(getEmbeddedElementIdByTabIndex(getSelectedIndex()));
	}

	/** {@inheritDoc} */
	@Override
	public void onUpdateEmbeddedElements() {
		boolean hasRemove = false;
		List<BaseElement> updatedElements = new ArrayList<BaseElement>();
		Plot plot = getOwnerPlot();
		if (plot != null) {
			Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(text);
			for (int start = 0; m.find(start); start = m.end(1)) {
				BaseElement el = plot.getElementById(m.group(2));
				if (el != null) {
					updatedElements.add(el);				
				} else {
					hasRemove = true;
					LOG.error("updateEmbeddedElements(): tabs contains '" + m.group(2) + "', which does not exist in the plot.");
				}
			}
		}
		// The update is all or nothing: if any tagged id is missing from the plot, the old list
		// stays. With no owner plot, nothing is resolved and the list ends up empty.
		if (!hasRemove) {
			embeddedElements.clear();
			embeddedElements.addAll(updatedElements);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean removeEmbeddedElement(BaseElement el) {
		String tag = el.getTagAsEmbededElement();
		el.setContainer(null);
		// Matches by tag rather than identity. The method returns right after removing, which
		// keeps the for-each loop from continuing over the changed list.
		for (BaseElement e : this.embeddedElements) {
			String eTag = e.getTagAsEmbededElement();
			if (eTag.equals(tag)) {
				embeddedElements.remove(e);
				e.setContainer(null);
				
				String content = getText();
				if (content.indexOf(eTag) != -1) {
					// Removes only the first occurrence of the tag from the text.
					setText(content.replaceFirst(eTag, ""));
				}
				
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void updateEmbeddedElementsId(Map<String, String> newIdMap) {
		Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(text);
		StringBuilder sb =  new StringBuilder();
		int start = 0;
		int last = text.length() - 1;
		while (m.find(start)) {
			if (start != m.start()) {
				sb.append(text.substring(start, m.start()));
			}
			String newId = newIdMap.get(m.group(2));
			if (newId != null) {
				sb.append("<Element id='");
				sb.append(newId);
				sb.append("'/>");
			} else {
				sb.append(m.group(1));
			}
			start = m.end(1);
		}
		if (start <= last) {
			sb.append(text.substring(start));
		}		
		setText(sb.toString());
	}
	
	private boolean isElementEmbedded(String id) {
		for (BaseElement el : getEmbeddedElements()) {
			if (id.equals(el.getId())) {
				return true;
			}
		}		
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void moveX(double x) {
		// The delta is taken before super.moveX changes getX, and children move by the same amount
		// so they stay at the same place inside the client area.
		double delta = x - getX();
		for (BaseElement child : getEmbeddedElements()) {
			child.moveX(child.getX() + delta);
		}
		super.moveX(x);
	}

	/** {@inheritDoc} */
	@Override
	public void moveY(double y) {
		// As in moveX, the delta is computed from the old Y before the element itself moves.
		double delta = y - getY();
		for (BaseElement child : getEmbeddedElements()) {
			child.moveY(child.getY() + delta);
		}
		super.moveY(y);
	}

	/** {@inheritDoc} */
	@Override
	public void setOwnerPlot(Plot ownerPlot) {
		// Children share the container's plot, so the new owner is passed down to each of them.
		super.setOwnerPlot(ownerPlot);
		for (BaseElement child : embeddedElements) {
			child.setOwnerPlot(ownerPlot);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	@XmlTransient
	public Object getContainerStatus() {
		// The selected index serves as the status that setContainerStatus later restores. The
		// status is parsed from its string form.
		return getSelectedIndex();
	}

	@Override
	public boolean canChangeEmbeddedElementOrder() {
		return true;
	}
	
	@Override
	public void onEmbeddedElementOrderChanged(int fromIndex, int toIndex) {
		// Swaps the two title lines rather than moving one. For "A\nB\nC" with from 0 and to 2 the
		// result is "C\nB\nA". An index past the last line leaves the text unchanged.
		String[] tabTitles = getText().split("[\\r\\n]");
		if (tabTitles.length > fromIndex && tabTitles.length > toIndex) {
			String tmp = tabTitles[toIndex];
			tabTitles[toIndex] = tabTitles[fromIndex];
			tabTitles[fromIndex] = tmp;
			setText(buildTabTitles(tabTitles));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void setContainerStatus(Object status) {
		setSelectedIndex(Integer.parseInt(status.toString()));
	}

	/** {@inheritDoc} */
	@Override
	public void adjustElement(Object status) {
		//do nothing
	}

	/** {@inheritDoc} */
	@Override
	public void onMouseClicked(MouseEvent e) {
		// Mouse coordinates are divided by the zoom to get plot units, then made element-local by
		// subtracting the element's position, to match getItemRects.
		PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		int x = (int) (e.getX() / plotArea.getZoom());
		int y = (int) (e.getY() / plotArea.getZoom());
		List<Rectangle> rects = this.getItemRects();
		int count = rects.size();
		for (int i = 0; i < count; i++) {
			Rectangle rect = rects.get(i);
			if (rect.contains(x - this.getX(), y - this.getY())) {
				ElementWrapper element = null;
				// An embedded element gets a new wrapper, while a top-level element uses the one
				// the plot area already holds.
				if (this.isEmbeddedElement()) {
					element = new ElementWrapper(this, plotArea);
				} else {
					element = plotArea.findWrapper(this);
				}
			
				if (element != null) {
					// A click on the already selected tab changes nothing. Otherwise the switch
					// runs as a command through the plot area's queue, and the plot area is then
					// notified.
					if (i != getSelectedIndex()) {
						com.bridanor.foreui.command.verticaltabs.SelectVerticalTab cmd = new com.bridanor.foreui.command.verticaltabs.SelectVerticalTab(element, i);
						plotArea.getCommandQueue().execute(cmd);
						plotArea.onElementUpdated(this);
					}
				}
				
				break;
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void collectIdMapping(boolean basedOnPreId) {
		// Children register their own id mappings first, so CLONE_ID_MAP holds their entries
		// before the text is rewritten.
		super.collectIdMapping(basedOnPreId);
		for (BaseElement child : getEmbeddedElements()) {
			child.collectIdMapping(basedOnPreId);
		}
		List<BaseElement> children = new ArrayList<BaseElement>();
		children.addAll(getEmbeddedElements());
		// The inverted map lets a child's current id find the id it was mapped from. Sorting the
		// children by that value fixes the order of the replacements, since each one works on the
		// text left by the one before.
		Map reversedIdMap = StyleUtils.invertMap(CLONE_ID_MAP);
		ElementSorter.sortByMappedValue(children, reversedIdMap);
		Map firstIdMap = new HashMap<String, String>();
		Map secondIdMap = new HashMap<String, String>();
		BaseElement.splitCloneIdMap(firstIdMap, secondIdMap);
		// replace references of cloned children with their new ids
		for (BaseElement child : children) {
			String oldId = (String) reversedIdMap.get(child.safeGetId());
			if (oldId != null) {
				setText(getText().replaceAll(oldId, (String) firstIdMap.get(oldId)));
			}
		}
		// Second pass: ids the first pass produced are replaced by their values in the second map,
		// found again through each child's current id.
		Map reversedSecondMap = StyleUtils.invertMap(secondIdMap);
		for (BaseElement child : children) {
			String oldId = (String) reversedSecondMap.get(child.safeGetId());
			if (oldId != null) {
				setText(getText().replaceAll(oldId, (String) secondIdMap.get(oldId)));
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPaddingChange(int type, int oldPadding, int newPadding) {
		//do nothing
	}

	@Override
	public boolean canExpandEmbeddableBounds() {
		return false;
	}
	
	@Override
	public boolean canStartEmbeddingAnywhere() {
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public Rectangle2D getActualBounds() {
		// The bounds grow to include only the child currently shown. Hidden tabs' children do not
		// count, and with no visible child the element's own bounds are returned.
		Rectangle2D thisBounds = super.getActualBounds();
		// The child shown is the one the selected tab refers to.
		BaseElement selectedChild = null;
		for (BaseElement el : getEmbeddedElements()) {
			if (!isEmbeddedElementHidden(el)) {
				selectedChild = el;
				break;
			}
		}
		if (selectedChild == null) {
			return thisBounds;
		}

		Rectangle selectedChildBounds = new Rectangle();
		Rectangle2D.union(thisBounds, selectedChild.getActualBounds(), selectedChildBounds);
		return selectedChildBounds;
	}

	@Override
	public String getContainerTokenForElement(BaseElement el) {
		if (getEmbeddedElements().contains(el)) {
			return this.safeGetId() + "#" + getEmbeddedElements().indexOf(el);
		}
		
		return "";
	}

	@Override
	public int getSelectableItemCount() {
		return getTabTitles().size();
	}
 }
