/*
 * Models a tab bar whose tab titles are kept as one string separated by commas or tabs, where each
 * title may carry an image reference matched by IMAGE_ID_PATTERN. getTabText lazily parses that
 * string into itemList and the index-keyed imgMap, and reuses them until setTabTitles or copyFrom
 * raises the dirty flag. Layout, hit-testing and image lookups all read titles through it.
 * placeMode 0 puts a title strip of titleHeight at the top and placeMode 1 at the bottom, which
 * moves the editor hit area, the editor location and the client Y range. setImageId rebuilds the
 * title string with "[img<id>]" prefixes and writes it back through setTabTitles.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.macosx.MacOsXLnf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.JLabel;

/**
 * 选标签状态按钮栏
 *
 */
public class Tabs extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement, ItemSelectableElement, ImageElement
{
	private static final long serialVersionUID = 1L;
	
	private static final InlineEditorInfo TABS_TITLE_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
			BUNDLE.getString("element.tabs.title.editor.description"),
			BUNDLE.getString("element.tabs.title.editor.tip"));

	private String tabTitles;
	private int selectedIndex;
	private int placeMode;
	private Color textColor;
	private String fontName;
	private float fontSize;
	private int tabMargin;
	private int iconTextGap;
	private int titleHeight;
	private int state;

	/**
	 * Cache derived from tabTitles, holding one entry per parsed item, raw text included, so image
	 * markers are still present.
	 */
	private List<String> itemList = new ArrayList<String>();
	/**
	 * Keys are item positions as decimal strings (for example "0" or "2"), and values are image
	 * ids. Items without a parsable image id have no entry.
	 */
	private Map<String, Integer> imgMap = new HashMap<String, Integer>();

	/**
	 * Set by setTabTitles and copyFrom and cleared by getTabText, so the cache is rebuilt at most
	 * once per title change.
	 */
	private transient boolean dirty = true;

	public Tabs()
	{
		setState(0);

		setMinimalWidth(80);

		changeWidth(280);
		changeHeight(175);

		setTabTitles(BUNDLE.getString("element.tabs.titles"));
		setPlaceMode(0);
		setSelectedIndex(0);
		setFontSize(11);
		setTextColor(Color.BLACK);

		setTabMargin(10);
		setIconTextGap(5);

		setTitleHeight(22);

		// This must follow setTitleHeight, otherwise the minimal height would be taken from an
		// unset value of 0.
		setMinimalHeight(getTitleHeight());
	}

	public void copyFrom(BaseElement other)
	{
		super.copyFrom(other);

		if (other instanceof Tabs)
		{
			Tabs panel = (Tabs) other;

			setTabTitles(panel.getTabTitles());
			setSelectedIndex(panel.getSelectedIndex());
			setPlaceMode(panel.getPlaceMode());
			setTextColor(panel.getTextColor());

			setFontName(panel.getFontName());
			setFontSize(panel.getFontSize());
			setTabMargin(panel.getTabMargin());
			setIconTextGap(panel.getIconTextGap());
			setTitleHeight(panel.getTitleHeight());

			// 状态，focused
			setState(panel.getState());

			// The caches are emptied rather than copied. Together with the dirty flag, this makes
			// the next getTabText rebuild them from the copied titles.
			itemList = new ArrayList<String>();
			imgMap = new HashMap<String, Integer>();

			// 标记需重新解析标签文本
			dirty = true;
		}
	}

	public int getIconTextGap()
	{
		return iconTextGap;
	}

	public void setIconTextGap(int iconTextGap)
	{
		this.iconTextGap = iconTextGap;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public int getTabMargin()
	{
		return tabMargin;
	}

	public void setTabMargin(int tabMargin)
	{
		this.tabMargin = tabMargin;
	}

	public String getFontName()
	{
		return fontName;
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	public String getTabTitles()
	{
		return tabTitles;
	}

	public void setTabTitles(String tabTitles)
	{
		this.tabTitles = tabTitles;

		dirty = true;
	}

	/**
	 * Parsing runs only while dirty. Otherwise the cached items are returned in a new array, so
	 * callers may modify the result without touching the cache.
	 */
	public String[] getTabText()
	{
		if (dirty)
		{
			imgMap.clear();
			itemList.clear();

			// Escaped commas (a backslash then a comma) are hidden behind a placeholder so the
			// split below leaves them inside one item. A literal "&comma;" in the titles also
			// turns into a comma. Items are split on commas or tabs, and trailing empty items are
			// dropped, so "A,B," gives two items.
			String text = getTabTitles().replaceAll("\\\\,", "&comma;");

			String items[] = text.split("[,\\t]");
			for (int i = 0; i < items.length; i++)
			{
				// Commas are restored before matching, so each item keeps its list position i.
				// That position becomes the imgMap key, and the same key is returned by
				// getImageKeyAtLocation.
				String item = items[i].replaceAll("&comma;", ",");
				Matcher matcher = IMAGE_ID_PATTERN.matcher(item);
				if (matcher.find() && matcher.groupCount() > 0)
				{
					// 出现错误的时候，数字解析不正确。
					try
					{
						// A marker whose digits fail to parse is logged, and the item is still
						// added without an image entry.
						int imgId = Integer.parseInt((matcher.group(1)));
						imgMap.put(String.valueOf(i), imgId);
					} catch (NumberFormatException e)
					{
						LOG.error(e.getMessage(), e);
					}
				}

				itemList.add(item);
			}

			dirty = false;
		}

		return itemList.toArray(new String[itemList.size()]);
	}

	/**
	 * Returns group 2 of PURE_TEXT_PATTERN when the text matches, otherwise the text unchanged.
	 */
	public static String getPureText(String text)
	{
		Matcher matcher = PURE_TEXT_PATTERN.matcher(text);
		if (matcher.find() && matcher.groupCount() > 0)
		{
			return matcher.group(2);
		}
		return text;
	}

	/**
	 * The id from group 1 is looked up in the owner plot's image map, so an owner plot must be set
	 * whenever the text matches. Non-matching text yields null.
	 */
	public ImageData getImageDataFromText(String text)
	{
		Matcher matcher = IMAGE_ID_PATTERN.matcher(text);
		if (matcher.find() && matcher.groupCount() > 0)
		{
			return (ImageData) getOwnerPlot().getImages().get(Integer.valueOf(matcher.group(1)));
		}
		return null;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public int getPlaceMode()
	{
		return placeMode;
	}

	public void setPlaceMode(int position)
	{
		this.placeMode = position;
	}

	public int getTitleHeight()
	{
		return titleHeight;
	}

	public void setTitleHeight(int tabsHeight)
	{
		this.titleHeight = tabsHeight;
	}

	public InlineEditorInfo getInlineEditorInfo(int x, int y)
	{
		// In top mode, the hit band runs from y 0 to titleHeight inclusive. In bottom mode it
		// starts at height minus titleHeight; for example, with height 175 and titleHeight 22 it
		// starts at y 153. Points elsewhere, or any other placeMode, give null.
		if (placeMode == 0 && y <= getTitleHeight())
		{
			// 编辑标签title。
			return TABS_TITLE_EDITOR_INFO;
		} else if (placeMode == 1 && y >= getHeight() - getTitleHeight())
		{
			return TABS_TITLE_EDITOR_INFO;
		}

		return null;
	}

	public Point getPreferredEditorLocation(InlineEditorInfo editorInfo)
	{
		if (placeMode == 1)
		{
			// In bottom mode, the editor is placed at the left edge of the bottom strip, in
			// absolute coordinates.
			return new Point((int) (getX()), (int) (getY() + getHeight() - getTitleHeight()));
		}
		return super.getPreferredEditorLocation(editorInfo);
	}

	public String getText()
	{
		return getTabTitles();
	}

	public void setText(String text)
	{
		setTabTitles(text);
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public InlineEditorInfo getInlineEditorInfo()
	{
		// Probing one pixel above the bottom edge lands inside the bottom strip, so bottom mode
		// gets the title editor.
		if (placeMode == 1) return getInlineEditorInfo(0, (int) getHeight() - 1);
		return super.getInlineEditorInfo();
	}

	/**
	 * The client area excludes the title strip. With y 100, height 175 and titleHeight 22, top
	 * mode spans 122 to 275 with mid 198.5, and bottom mode spans 100 to 253 with mid 176.5.
	 */
	public double getMinClientY()
	{
		return placeMode == 1 ? getY() : getY() + getTitleHeight();
	}

	public double getMidClientY()
	{
		return placeMode == 1 ? getY() + (getHeight() - getTitleHeight()) / 2.0 : getY() + (getHeight() + getTitleHeight()) / 2.0;
	}

	public double getMaxClientY()
	{
		return placeMode == 1 ? getY() + getHeight() - getTitleHeight() : getY() + getHeight();
	}

	public int[] getAvailableStates()
	{
		return new int[] { 0, (int) (0x40) };
	}

	public List<Class> getSupportedActionClasses()
	{
		List<Class> list = super.getSupportedActionClasses();
		list.add(ChangeStateAction.class);
		list.add(SetSelectedIndexAction.class);
		return list;
	}

	public List<Class> getAvailableEventClasses()
	{
		List<Class> list = super.getAvailableEventClasses();
		list.add(SelectionChangedEvent.class);
		return list;
	}

	/**
	 * Rectangles are relative to the element and laid left to right from x 0. Each width is twice
	 * the margin, plus the icon display width and icon gap when an image is found, plus the pure
	 * text width. For example, margin 10 and 30 px of text with no icon give width 50, so the next
	 * tab starts at x 50.
	 */
	public List<Rectangle> getItemRects()
	{
		List<Rectangle> itemRects = new ArrayList<Rectangle>();

		// The float font size is truncated to an int point size.
		Font font = new Font(getFontName(), Font.PLAIN, (int) getFontSize());
		@SuppressWarnings("serial")
				JLabel dummy = new JLabel();
		FontMetrics fontMetrics = dummy.getFontMetrics(font);
		String[] titles = getTabText();
		int x = 0;
		for (int i = 0; i < titles.length; i++)
		{
			Rectangle itemRect = new Rectangle();
			itemRect.y = placeMode == 0 ? 0 : (int) getHeight() - getTitleHeight();
			itemRect.height = getTitleHeight();
			itemRect.width += getTabMargin() * 2;

			ImageData icon = getImageDataFromText(titles[i]);
			if (icon != null) {
				itemRect.width += icon.getDisplayWidth();
				itemRect.width += getIconTextGap();
			}
			String text = getPureText(titles[i]);
			if (text.length() >= 0) {
				int textWidth = fontMetrics.stringWidth(text);
				itemRect.width += textWidth;
			}

			itemRect.x = x;
			x += itemRect.width;
			itemRects.add(itemRect);
		}

		return itemRects;
	}

	public List<Property> getSupportedProperties()
	{
		List<Property> list = super.getSupportedProperties();
		list.add(new Property("selectedIndex", BUNDLE.getString("property.description.tabs.selected.index"),
				"selectedIndex"));
		return list;
	}

	public boolean supportNoneSelection()
	{
		// Returning false tells the editor that one tab must always be selected.
		return false;
	}

	/**
	 * The key is an item position string. If it has no image entry and the selected index is in
	 * range, the selected tab's own image is returned instead. Otherwise the stored id is looked
	 * up in the owner plot.
	 */
	public ImageData getImageData(String key) {
		String[] itemTitles = getTabText();
		Integer imageId = imgMap.get(key);
		// 非activeItem
		if (imageId == null && getSelectedIndex() != -1 && getSelectedIndex() < itemTitles.length) {
			return getImageDataFromText(itemTitles[getSelectedIndex()]);
		}
		return (ImageData) getOwnerPlot().getImages().get(imageId);
	}

	@Override
	public String getImageKeyAtLocation(int x, int y) {
		if (new Rectangle(0, 0, (int) getWidth(), (int) getHeight()).contains(x, y)) {
			List<Rectangle> boundRects = new ArrayList<Rectangle>();
			int itemCount = 0;
			String[] itemTitles = getTabText();
			itemCount = itemTitles.length;
			Font font = new Font(getFontName(), Font.PLAIN, (int) getFontSize());
			JLabel label = new JLabel();
			FontMetrics fontMetrics = label.getFontMetrics(font);
			int pos = 0;
			for (int i = 0; i < itemCount; i++) {
				int itemWidth = 0;
				ImageData icon = getImageDataFromText(itemTitles[i]);
				int textWidth = fontMetrics.stringWidth(getPureText(itemTitles[i]));
				itemWidth = textWidth + getTabMargin() * 2;
				if (icon != null) {
					itemWidth += icon.getDisplayWidth();
					itemWidth += getIconTextGap();
				}

				Rectangle boundRect = new Rectangle(pos, 0, itemWidth, getTitleHeight());
				if (getPlaceMode() == 1) {
					boundRect.y += (getHeight() - getTitleHeight());
				}
				pos += itemWidth;
				boundRects.add(boundRect);
			}

			if (getOwnerPlot() != null)
			{
				String lnfName = getOwnerPlot().getLnfName();
				if (lnfName.equals(MacOsXLnf.getName()))
				{
					// mac 下标签水平居中
					int shift = ((int) getWidth() - pos);
					shift /= 2;
					for (Rectangle rect : boundRects) {
						rect.x += shift;
					}
				}
			}

			for (int i = 0; i < itemCount; i++) {
				if (boundRects.get(i).contains(x, y)) {
					return String.valueOf(i);
				}
			}
		}
		return null;
	}


	@Override
	public Map<String, Integer> getImgRefMap() {
		// The call refreshes imgMap from the current titles before it is handed out.
		getTabText();
		return imgMap;
	}

	@Override
	public void setImageId(String listItem, int imgId) {
		int index;
		try {
			index = Integer.parseInt(listItem);
		} catch (NumberFormatException e) {
			index = getSelectedIndex();
		}
		String[] itemTitles = getTabText();
		int itemCount = itemTitles.length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < itemCount; i++) {
			String item = itemTitles[i];
			if (sb.length() > 0) {
				sb.append(",");
			}
			// An index of -1 sends every item to the else branch, so all tabs receive imgId.
			if (index != -1 && index != i) {
				Integer imageId = imgMap.get(String.valueOf(i));
				if (imageId != null && imageId != -1) {
				sb.append("[img");
				sb.append(imageId);
				sb.append("]");}
				sb.append(getPureText(item).replace(",", "\\,"));
			} else {
				if (imgId != -1) {
					sb.append("[img");
					sb.append(imgId);
					sb.append("]");
				}
				sb.append(getPureText(item).replace(",", "\\,"));
			}
		}
		// setTabTitles marks the cache dirty, so imgMap is rebuilt with the new ids on the next
		// read.
		setTabTitles(sb.toString());
	}
}
