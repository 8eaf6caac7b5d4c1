/*
 * Models a menu element whose rows come from one multi-line text, sized from font metrics and
 * switched by mouse clicks. Changing the text only marks the parsed state stale; the next call to
 * getItemStrings rebuilds the row list together with row-index maps of image ids and disabled
 * flags, and the sizing, hit-testing, row-geometry and image methods all read through it.
 * setImageId writes a new text, which in turn forces a fresh parse. A click is mapped from view
 * pixels to a row and applied as a ChangeSelection command on the current plot area.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.command.menu.ChangeSelection;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

// 菜单
@XmlType(propOrder = { "menuContent", "fontName", "fontSize", "textColor", "rowHeight",
        "textMargin", "iconTextGap", "selectedIndex" })
public class Menu extends BaseElement implements ColorfulTextElement,
        FontAlterableTextElement, ImageElement, ItemSelectableElement,
        InteractiveElement {

	private static final long serialVersionUID = 1L;

	// Pixel height used for separator rows in place of the row height by autoSize, getItemRects
	// and getImageKeyAtLocation.
	public static final int SEPARATOR_HEIGHT = 3;
	// Matches lines made only of characters in the class; an empty line also matches, so it is
	// drawn as a separator.
	private static final Pattern SEPARATOR_REG = Pattern.compile("^[\\s-=]*$");
	// Matches a trimmed line of one or more '>' characters, e.g. ">>".
	private static final Pattern EXPAND_ARROW_REG = Pattern.compile("^>+$");
	// The first group is greedy, so the split falls at the last comma: "a,b,c" gives "a,b" and
	// "c"; a line with no comma does not match.
	private static final Pattern ITEM_SPLIT_REG = Pattern
	        .compile("^(.*),([^,]*)$");

	private static final InlineEditorInfo MENU_CONTENT_EDITOR_INFO = new InlineEditorInfo(
	        "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
	        BUNDLE.getString("element.menu.content.editor.description"),
	        BUNDLE.getString("element.menu.content.editor.tip"));

	private String menuContent;
	private int rowHeight;
	private int textMargin;
	private Color textColor;
	private String fontName;
	private float fontSize;
	private int iconTextGap;
	private int selectedIndex;
	// Parsed rows, valid only while dirty is false.
	private List<String> itemList = new ArrayList<String>();
	// 储存条目与图片下标的对应关系
	private Map<String, Integer> imgMap = new HashMap<String, Integer>();
	// 储存条目无效化的情况：key为条目顺序号，value为是否无效
	private Map<String, Boolean> disabledMap = new HashMap<String, Boolean>();
	// Set by setMenuContent and copyFrom and cleared by getItemStrings, so parsing runs at most
	// once per content change.
	private transient boolean dirty = true;

	public Menu() {
		setFillColor(Color.WHITE);
		setFillOpacity(255);
		setRowHeight(30);
		setTextMargin(10);
		setTextColor(Color.BLACK);
		setFontSize(11);
		setIconTextGap(5);
		setSelectedIndex(0);
		setMenuContent(BUNDLE.getString("element.menu.content"));

		// Runs last because it parses the content and measures it with the font size set above.
		autoSize();
	}

	@Override
	public void copyFrom(BaseElement source) {
		super.copyFrom(source);
		if (source instanceof Menu) {
			Menu menu = (Menu) source;
			setMenuContent(menu.getMenuContent());
			setRowHeight(menu.getRowHeight());
			setTextMargin(menu.getTextMargin());
			setIconTextGap(menu.getIconTextGap());
			setTextColor(menu.getTextColor());
			setFontName(menu.getFontName());
			setFontSize(menu.getFontSize());
			setSelectedIndex(menu.getSelectedIndex());

			// Fresh caches keep the copy from sharing parsed rows with the source, and dirty
			// forces a reparse of the copied content.
			itemList = new ArrayList<String>();
			imgMap = new HashMap<String, Integer>();
			dirty = true;
		}
	}

	@Override
	public String toString() {
		return "<Element id='" + safeGetId() + "' visible='" + isVisible()
		        + "' rc='(" + getX() + ", " + getY() + ", " + getWidth() + ", "
		        + getHeight() + ")' />";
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

	@Override
	@XmlTransient
	public String getText() {
		return getMenuContent();
	}

	@Override
	public void setText(String content) {
		setMenuContent(content);
	}

	@XmlElement(name = "content")
	public String getMenuContent() {
		return menuContent;
	}

	public void setMenuContent(String itemList) {
		this.menuContent = itemList;
		// The caches are not touched here; they are rebuilt on the next getItemStrings call.
		dirty = true;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	// 检验选中下标是否越限，越限时置为-1
	public int getRealSelectedIndex() {
		// An out-of-range index is written back as -1, not only returned: with 3 rows and
		// selectedIndex 5 the field becomes -1.
		int itemCount = getItemStrings().size();
		if (selectedIndex >= itemCount || selectedIndex < 0) {
			selectedIndex = -1;
		}
		return selectedIndex;
	}

	@XmlJavaTypeAdapter(ColorAdapter.class)
	@Override
	public Color getTextColor() {
		return textColor;
	}

	@Override
	public void setTextColor(Color boxColor) {
		this.textColor = boxColor;
	}

	public int getTextMargin() {
		return textMargin;
	}

	public void setTextMargin(int textMargin) {
		this.textMargin = textMargin;
	}

	@Override
	public InlineEditorInfo getInlineEditorInfo(int x, int y) {
		// The same multi-line editor is returned whatever point is clicked.
		return MENU_CONTENT_EDITOR_INFO;
	}

	@Override
	public boolean isAutoSizable() {
		return true;
	}

	// 解析出条目
	public List<String> getItemStrings() {
		if (dirty) {
			// 清空
			imgMap.clear();
			disabledMap.clear();
			itemList.clear();
			// CR and LF split separately, so "a\r\nb" yields "a", "", "b", and the empty middle
			// row counts as a separator.
			String[] strs = getMenuContent().split("[\\r\\n]");
			String item;
			for (int i = 0; i < strs.length; i++) {
				// A leading "#" disables the row under its index key and is stripped; "\#" loses
				// only the backslash, keeping a literal "#" on an enabled row.
				if (strs[i].startsWith("#")) {
					strs[i] = strs[i].substring(1);
					disabledMap.put(String.valueOf(i), true);
				} else if (strs[i].startsWith("\\#")) {
					strs[i] = strs[i].substring(1);
				}
				item = strs[i];
				// 获取图标
				Matcher tagMatcher = IMAGE_ID_PATTERN.matcher(item);
				if (tagMatcher.find() && tagMatcher.groupCount() > 0) {
					try {
						int imageId = Integer.parseInt(tagMatcher.group(1));
						imgMap.put(String.valueOf(i), imageId);
					} catch (NumberFormatException e) {
						// A non-numeric id is logged and the row is still added, just without an
						// image entry.
						LOG.error(e.getMessage(), e);
					}
				}
				itemList.add(item);
			}
			dirty = false;
		}
		return itemList;
	}

	@Override
	public void autoSize() {
		List<String> items = getItemStrings();

		// 宽度只增不减
		int height = 0;
		// Width starts at the minimal width and only grows to the widest row, while height is
		// summed from zero: two rows of 30 plus one separator give 63.
		int width = (int) getMinimalWidth();

		String fontName = getFontName();
		if (fontName == null) {
			fontName = UITheme.getDefaultFontNameByPlot(getOwnerPlot());
		}

		// A null font name falls back to the theme default so measurement still works.
		int actualFontSize = (int) getActualFontSize(this);
		Font font = new Font(fontName, Font.PLAIN, actualFontSize);
		FontMetrics fm = new JLabel().getFontMetrics(font);

		boolean hasArrow = false;
		for (String item : items) {
			String pureText = getPureText(item);
			ImageData imgData = getImageDataFromText(item);

			// Text 60 px wide with margin 10 gives 80; an icon 16 px wide with gap 5 makes it 101.
			int w = fm.stringWidth(pureText) + 2 * getTextMargin();
			if (imgData != null) {
				w += imgData.getDisplayWidth() + getIconTextGap();
			}
			if (w > width) {
				width = w;
			}
			if (isSeparator(item)) {
				height += SEPARATOR_HEIGHT;
			} else {
				height += getRowHeight();
			}

			// Any row with a comma part widens the whole menu by 50 px to leave room for it.
			String[] subItems = splitItemAsTwoParts(item);
			if (subItems[1] != null) {
				hasArrow = true;
			}
		}
		if (hasArrow) {
			width += 50;
		}

		changeWidth(width);
		changeHeight(height);
	}

	// 通过判断该行是否为分隔符
	public static boolean isSeparator(String str) {
		Matcher matcher = SEPARATOR_REG.matcher(str);
		return matcher.find();
	}

	// 通过判断该行是否为继联菜单
	public static boolean isExpandArrow(String str) {
		Matcher matcher = EXPAND_ARROW_REG.matcher(str.trim());
		return matcher.find();
	}

	// 分解菜单条目
	public static String[] splitItemAsTwoParts(String item) {
		String[] result = new String[2];
		Matcher matcher = ITEM_SPLIT_REG.matcher(item);
		if (matcher.find()) {
			result[0] = matcher.group(1);
			result[1] = matcher.group(2);
		} else {
			result[0] = item;
			result[1] = null;
		}
		return result;
	}

	public ImageData getImageDataFromText(String item) {
		Matcher matcher = ImageElement.IMAGE_ID_PATTERN.matcher(item);
		if (matcher.find() && matcher.groupCount() > 0) {
			// The tag id is used as an index into the owner plot's image list.
			int imageIndex = Integer.valueOf(matcher.group(1));
			return getOwnerPlot().getImages().get(imageIndex);
		}
		return null;
	}

	public static String getPureText(String item) {
		Matcher matcher = ImageElement.PURE_TEXT_PATTERN.matcher(item);
		if (matcher.find() && matcher.groupCount() > 0) {
			// Group 2 of the pattern is the text without its image tag; a row with no match is
			// returned unchanged.
			return matcher.group(2);
		}
		return item;
	}

	@Override
	public Map<String, Integer> getImgRefMap() {
		// 先解析文本更新条目和图片下标的关系
		getItemStrings();
		return this.imgMap;
	}

	public Map<String, Boolean> getDisabledMap() {
		// 先解析文本更新条目和无效化的关系
		getItemStrings();
		return disabledMap;
	}

	@Override
	public ImageData getImageData(String key) {
		// 先解析文本更新条目和图片下标的关系
		getItemStrings();
		// With no image for the key and a valid selection, the image comes from the selected row's
		// text instead.
		Integer imageIndex = imgMap.get(key);
		if (imageIndex == null && getRealSelectedIndex() != -1) {
			String curItem = getItemStrings().get(getRealSelectedIndex());
			return getImageDataFromText(curItem);
		} else {
			return getOwnerPlot() == null ? null : getOwnerPlot().getImages()
			        .get(imageIndex);
		}
	}

	// 用imageId替换原有图标的id
	@Override
	public void setImageId(String key, int imageId) {
		// A non-numeric key targets the selected row; if that is -1, every non-separator row falls
		// into the else branch and receives imageId.
		int index;
		try {
			index = Integer.parseInt(key);
		} catch (NumberFormatException e) {
			index = getRealSelectedIndex();
		}
		List<String> itemStrs = getItemStrings();
		int cnt = itemStrs.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cnt; i++) {
			String itemStr = itemStrs.get(i);
			if (sb.length() > 0) {
				sb.append("\n");
			}
			int start = sb.length();
			if (isSeparator(itemStr)) {
				// 不加图标
				sb.append(itemStr);
			} else if (index != -1 && index != i) {
				// 保存原有的图标
				Integer _imageId = imgMap.get(String.valueOf(i));
				if (_imageId != null && _imageId != -1) {
					sb.append("[img").append(_imageId).append("]");
				}
				sb.append(getPureText(itemStr));
			} else {
				// An imageId of -1 writes no tag, which removes the row's icon.
				if (imageId != -1) {
					sb.append("[img").append(imageId).append("]");
				}
				sb.append(getPureText(itemStr));
			}
			// Re-adds the disabled marker, or escapes a literal leading "#" so the next parse does
			// not disable the row.
			if (Boolean.TRUE.equals(disabledMap.get(String.valueOf(i)))) {
				sb.insert(start, "#");
			} else if (sb.indexOf("#", start) == start) {
				sb.insert(start, "\\");
			}
		}
		// Replacing the content marks the caches stale, so imgMap and disabledMap are rebuilt from
		// the new tags.
		setMenuContent(sb.toString());
	}

	@Override
	public String getImageKeyAtLocation(int x, int y) {
		// Coordinates are local to the element; separator rows are skipped and never return a key,
		// and a hit returns the row index as a string.
		if (new Rectangle(0, 0, (int) getWidth(), (int) getHeight()).contains(x,
		        y)) {
			List<String> items = getItemStrings();
			int count = items.size();
			int i = 0, top = 0;
			for (i = 0; i < count; i++) {
				if (isSeparator(items.get(i))) {
					top += SEPARATOR_HEIGHT;
				} else {
					Rectangle rect = new Rectangle(0, top, (int) getWidth(),
					        getRowHeight());
					top += getRowHeight();
					if (rect.contains(x, y)) {
						return String.valueOf(i);
					}
				}
			}
		}
		return null;
	}

	@Override
	public List<Class<?>> getAvailableEventClasses() {
		List<Class<?>> classes = super.getAvailableEventClasses();
		// Adds selection-change events to the inherited list so they can be bound to this element.
		classes.add(SelectionChangedEvent.class);
		return classes;
	}

	@Override
	public boolean supportNoneSelection() {
		return true;
	}

	@Override
	public int getSelectableItemCount() {
		return getItemStrings().size();
	}

	// Rows are stacked from top 0 in local coordinates, one rectangle per parsed row including
	// separators, so list index equals row index.
	public List<Rectangle> getItemRects() {
		List<Rectangle> rects = new ArrayList<Rectangle>();
		List<String> items = getItemStrings();
		int top = 0;
		int itemCount = items.size();
		for (int i = 0; i < itemCount; i++) {
			Rectangle _rect = new Rectangle();
			_rect.x = 0;
			_rect.y = top;
			_rect.width = (int) getWidth();
			_rect.height = isSeparator(items.get(i)) ? SEPARATOR_HEIGHT
			        : getRowHeight();
			rects.add(_rect);
			top += _rect.height;
		}
		return rects;
	}

	@Override
	public List<Property> getSupportedProperties() {
		List<Property> properties = super.getSupportedProperties();
		properties.add(new Property("selectedIndex", BUNDLE
		        .getString("property.description.menu.selected.index"),
		        "selectedIndex"));
		return properties;
	}

	@Override
	public void adjustElement(Object tag) {
	}

	@Override
	public void onMouseClicked(MouseEvent e) {
		PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		// Dividing by zoom turns view pixels into plot coordinates, which match the rects once
		// offset by the element's position.
		int posX = (int) (e.getX() / plotArea.getZoom());
		int posY = (int) (e.getY() / plotArea.getZoom());
		// 获取点击位置对应的条目
		int row = 0;
		List<Rectangle> rects = getItemRects();
		for (row = 0; row < rects.size(); row++) {
			Rectangle _rect = rects.get(row);
			Rectangle rect = new Rectangle((int) (getX() + _rect.x),
					(int) (getY() + _rect.y), _rect.width, _rect.height);
			if (rect.contains(posX, posY)) {
				// 切换选中条目，再次点击已选中条目则取消选中
				int _sel = getSelectedIndex() == row ? -1 : row;
				ElementWrapper wrapper = null;
				// An embedded element reuses the current wrapper only when it wraps this menu,
				// otherwise gets a new wrapper.
				if (isEmbeddedElement()) {
					ElementWrapper curWrapper = plotArea.getCurrentElement();
					if (curWrapper != null
							&& curWrapper.getElement() == this) {
						wrapper = curWrapper;
					} else {
						wrapper = new ElementWrapper(this, plotArea);
					}
				} else {
					wrapper = plotArea.findWrapper(this);
				}
				ChangeSelection command = new ChangeSelection(wrapper, _sel);
				// The change is applied through the plot area's command queue, not by calling
				// setSelectedIndex directly.
				plotArea.getCommandQueue().execute(command);
				// Rows do not overlap, so the first hit ends the search.
				break;
			}
		}
	}
}
