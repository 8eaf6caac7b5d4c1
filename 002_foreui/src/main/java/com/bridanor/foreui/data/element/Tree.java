/*
 * Models a tree-list element whose nodes come from one multi-line text, one node per line, where
 * leading tabs or spaces set the depth and an optional image tag in the line text picks an icon.
 * getNodeStrings parses that text lazily into nodeList and imgMap. The dirty flag, set by
 * setTreeContent and copyFrom, forces a fresh parse on the next read. Sizing, hit-testing and item
 * rectangles all treat each line as one row of rowHeight, stacked from the top at y = 0. Image
 * changes go through setImageId, which rewrites the whole text and so comes back through
 * setTreeContent and a new parse.
 */
package com.bridanor.foreui.data.element;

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
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

/**
 * 
 * 树形列表
 * 
 *
 */

public class Tree extends BaseElement implements  ColorfulTextElement, FontAlterableTextElement,
		ImageElement, MultiStateElement, AlternateRowElement,ItemSelectableElement {

	private static final long serialVersionUID = 1L;
	/**
	 * Group 1 is the run of leading tabs and spaces (it may be empty), and group 2 is the rest of
	 * the line. A tab and a space each count as one indent level.
	 */
	private static final Pattern NODE_REG = Pattern.compile("^([\\t ]*)(.*)$");
	private static final InlineEditorInfo TREE_CONTENT_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",BUNDLE.getString("element.tree.content.editor.description"),
			BUNDLE.getString("element.tree.content.editor.tip")); //$NON-NLS-1$

	private int rowHeight;
	private int textMargin;
	private int textIndent;
	private Color textColor;
	private Color alternateRowBgColor;
	private String fontName;
	private float fontSize;
	private int iconTextGap;
	private String treeContent;
	private int selectedIndex;//-1 为 NoneSelecton
	private boolean paintBorder;
	private boolean paintLines;
	private int state;

	/**
	 * Cached result of parsing treeContent, one entry per line with its indentation kept. Only
	 * valid while dirty is false.
	 */
	private List<String> nodeList = new ArrayList<String>();
	/**
	 * Maps a row index, stored as a decimal string such as "3", to the image id parsed from that
	 * row's text. Rows without an image tag have no entry.
	 */
	private Map<String, Integer> imgMap = new HashMap<String, Integer>();
	/**
	 * Transient, so after deserialization it is false and the serialized nodeList and imgMap are
	 * reused until the content is set again.
	 */
	private transient boolean dirty = true;
	

	/**
	 * Sets the content before calling autoSize, because autoSize parses the node lines and
	 * measures them.
	 */
	public Tree() {
		setState(0);
		setFillColor(Color.WHITE);
		setFillOpacity(0xFF);
		setRowHeight(25);
		setTextMargin(5);
		setTextIndent(20);
		setTextColor(Color.BLACK);
		setFontSize(11f);
		setIconTextGap(5);
		setSelectedIndex(0);
		setPaintBorder(true);
		setPaintLines(true);
		setTreeContent(BUNDLE.getString("element.tree.content"));
		autoSize();
	}

	@Override
	public void copyFrom(BaseElement source) {
		super.copyFrom(source);
		if (source instanceof Tree) {
			Tree tree = (Tree) source;
			setTreeContent(tree.getTreeContent());
			setRowHeight(tree.getRowHeight());
			setTextMargin(tree.getTextMargin());
			setIconTextGap(tree.getIconTextGap());
			setTextIndent(tree.getTextIndent());
			setTextColor(tree.getTextColor());
			setFontName(tree.getFontName());
			setFontSize(tree.getFontSize());
			setSelectedIndex(tree.getSelectedIndex());
			setPaintBorder(tree.isPaintBorder());
			setPaintLines(tree.isPaintLines());
			setState(tree.getState());
			setAlternateRowBgColor(tree.getAlternateRowBgColor());
			// Fresh collections, so this tree never shares its parse cache with the source.
			// Setting dirty makes the next read parse the copied content.
			nodeList = new ArrayList<String>();
			imgMap = new HashMap<String, Integer>();
			dirty = true;
		}
	}

	public Color getAlternateRowBgColor() {
		return alternateRowBgColor;
	}

	public void setAlternateRowBgColor(Color alternateRowBgColor) {
		this.alternateRowBgColor = alternateRowBgColor;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return the imageTextGap
	 */
	public int getIconTextGap() {
		return iconTextGap;
	}

	/**
	 * @param imageTextGap
	 *            the imageTextGap to set
	 */
	public void setIconTextGap(int imageTextGap) {
		this.iconTextGap = imageTextGap;
	}

	public boolean isPaintBorder() {
		return paintBorder;
	}

	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	public boolean isPaintLines() {
		return paintLines;
	}

	public void setPaintLines(boolean paintLines) {
		this.paintLines = paintLines;
	}

	/**
	 * The generic text accessors map onto the tree content, so the editors that set text edit the
	 * whole node list.
	 */
	public String getText() {
		return getTreeContent();
	}

	public void setText(String t) {
		setTreeContent(t);
	}

	public int getTextIndent() {
		return textIndent;
	}

	public void setTextIndent(int textIndent) {
		this.textIndent = textIndent;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	
	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public int getTextMargin() {
		return textMargin;
	}

	public void setTextMargin(int textMargin) {
		this.textMargin = textMargin;
	}

	public String getTreeContent() {
		return treeContent;
	}

	/**
	 * Every content change marks the cache stale. Writing the field directly would leave nodeList
	 * and imgMap describing the old text.
	 */
	public void setTreeContent(String treeContent) {
		this.treeContent = treeContent;
		dirty = true;
	}

	@Override
	public InlineEditorInfo getInlineEditorInfo(int state, int face) {
		return TREE_CONTENT_EDITOR_INFO;
	}

	/**
	 * Parses only when dirty. It clears both caches, splits the content into lines, records the
	 * image id of each tagged line under its index and keeps the raw line. The list returned is
	 * the live cache, not a copy.
	 */
	public List<String> getNodeStrings() {
		if (dirty) {
			nodeList.clear();
			imgMap.clear();
			String content = getTreeContent();
			// Each CR or LF character ends a line on its own, and String.split drops trailing
			// empty entries.
			String[] array = content.split("[\\r\\n]");
			for (int i = 0; i < array.length; i++) {
				String line = array[i];
				// The image tag is searched in the text after the indentation. Only the first
				// match in a line counts.
				Matcher matcher = IMAGE_ID_PATTERN.matcher(getNodeText(line));
				if(matcher.find() && matcher.groupCount()>0 ){
					try {
						int id = Integer.parseInt(matcher.group(1));
						// A tag whose id does not parse as an int is logged and skipped, but the
						// line is still added as a node.
						imgMap.put(String.valueOf(i), id);
					} catch (NumberFormatException e) {
						LOG.error(e.getMessage(), e);
					}
				}
				nodeList.add(line);
			}
			dirty = false;
		}
		return nodeList;
	}

	/**
	 * Counts leading tab and space characters. For example, "\t\tLeaf" gives 2 and "Root" gives 0.
	 */
	public static int getIndentCount(String str) {
		Matcher m = NODE_REG.matcher(str);
		if (m.find()) {
			if (m.group(1) == null)
				return 0;
			return m.group(1).length();
		}
		return 0;
	}

	/**
	 * Strips the indentation. For example, "\t\tLeaf" gives "Leaf", which may still carry an image
	 * tag.
	 */
	public static String getNodeText(String str) {
		Matcher m = NODE_REG.matcher(str);
		if (m.find()) {
			return m.group(2);
		}
		return str;
	}

	/**
	 * Resolves the image tag in the text to an image held by the owning plot. Returns null when
	 * the text has no tag.
	 */
	public ImageData getImageDataFromText(String str) {
		Matcher m = IMAGE_ID_PATTERN.matcher(str);
		if (m.find() && m.groupCount() > 0) {
			return getOwnerPlot().getImages().get(Integer.valueOf(m.group(1)));
		}
		return null;
	}

	/**
	 * Returns group 2 of the pure-text pattern when it matches, otherwise the input unchanged.
	 * autoSize and setImageId use it to get the label without its image tag.
	 */
	public static String getPureText(String str) {
		Matcher m = PURE_TEXT_PATTERN.matcher(str);
		if (m.find() && m.groupCount() > 0) {
			return m.group(2);
		}
		return str;
	}

	/**
	 * Scans forward from the row and stays true only while the following rows are exactly one
	 * level deeper. It stops at the first row that is not. For example, with rows "A", "\tB",
	 * "\t\tC", hasChildren(0) is true and hasChildren(2) is false.
	 */
	public boolean hasChildren(int index){
		List<String> list = getNodeStrings();
		int indent = getIndentCount(list.get(index));
		boolean hasChild = false;
		for(int i = index + 1; i < list.size(); i++ ){
			if(getIndentCount(list.get(i)) == indent + 1 ){
				hasChild = true;
			} else {
				break;
			}
		}
		return hasChild;
	}


	@Override
	public boolean isAutoSizable() {
		return true;
	}

	/**
	 * Width is the widest row, but never less than the minimal width. Height is the row count
	 * times rowHeight.
	 */
	@Override
	public void autoSize() {
		List<String> list = getNodeStrings();
		int width,wPure,wIndent;
		int ojbHeight = 0;
		int objWidth = (int) getMinimalWidth();
		// The float font size is truncated to a whole point size for measuring.
		Font font = new Font(getFontName(), Font.PLAIN, (int) getFontSize());
		JLabel label = new JLabel();
		FontMetrics fms = label.getFontMetrics(font);
		for (String str : list) {
			int indent = getIndentCount(str);
			// Each depth level adds textIndent pixels.
			wIndent = getTextIndent() * indent;
			String s = getNodeText(str);
			String pure = getPureText(s);
			ImageData image = getImageDataFromText(s);
			wPure = fms.stringWidth(pure) ;
			wPure += 2 * getTextMargin();
			wPure += wIndent;
			if(image != null){
				// A row's width is indent + text width + 2 × textMargin + icon width +
				// iconTextGap. With the defaults, "\tFoo" whose text measures 20 px and has no
				// image gives 20 + 20 + 10 + 16 + 5 = 71.
				width = wPure + image.getDisplayWidth();
				width += getIconTextGap();
			} else {
				// Rows without an image still reserve 16 px for an icon.
				width = wPure + 16;
				width += getIconTextGap();
			}
			if (width > objWidth)
				objWidth = width;
			ojbHeight += getRowHeight();
		}
		changeWidth(objWidth);
		changeHeight(ojbHeight);
	}

	/**
	 * Calls getNodeStrings first so the returned map matches the current content.
	 */
	public Map<String, Integer> getImgRefMap(){
		getNodeStrings();
		return imgMap;
	}

	/**
	 * The key is a row index string. When that row has no image and a row is selected, the image
	 * is taken from the selected row's text instead.
	 */
	@Override
	public ImageData getImageData(String key) {
		getNodeStrings();
		Integer i = imgMap.get(key);
		if(i == null && getSelectedIndex() != -1){
			return getImageDataFromText(getNodeStrings().get(getSelectedIndex()));
		} else {
			return getOwnerPlot().getImages().get(i);
		}
	}

	/**
	 * Rebuilds the content line by line. Indentation is rewritten as one tab per original tab or
	 * space, and the label is kept without its old tag.
	 */
	@Override
	public void setImageId(String key, int id) {
		int index;
		try{
			index = Integer.parseInt(key);
		} catch(NumberFormatException e){
			// A key that is not a number falls back to the selected row. A selected index of -1
			// then applies the change to every row.
			index = getSelectedIndex();
		}
		List<String> list = getNodeStrings();
		int size = list.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			String line = list.get(i);
			if(sb.length() > 0){
				sb.append("\n");
			}
			int indent = getIndentCount(line);
			String text = getNodeText(line);
			for(int k = 0 ; k< indent;k++ ){
				sb.append("\t");
			}
			// Index -1 applies the change to every row, and otherwise only to the matching row.
			if(index == -1 || index == i){
				// An id of -1 removes the image tag from the target rows.
				if(id != -1){
					sb.append("[img");
					sb.append(id);
					sb.append("]");
				}
				sb.append(getPureText(text));
			} else{
				// The other rows keep the image id already parsed for them.
				Integer n = imgMap.get(String.valueOf(i));
				if(n != null && n != -1){
					sb.append("[img");
					sb.append(n);
					sb.append("]");
				}
				sb.append(getPureText(text));
			}
		}
		// Writing the rebuilt text marks the cache dirty, so imgMap is reparsed with the new id.
		setTreeContent(sb.toString());
	}

	/**
	 * x and y are in element-local coordinates. The key returned is the index of the row whose
	 * band contains the point, or null when the point is outside the element or below the last
	 * row.
	 */
	@Override
	public String getImageKeyAtLocation(int x, int y) {
		Rectangle r = new Rectangle(0, 0, (int) getWidth(), (int) getHeight());
		if (r.contains(x, y)) {
			int size = getNodeStrings().size();
			for (int i = 0; i < size; i++) {
				// Each row occupies the band from i × rowHeight down to the next row.
				r = new Rectangle(0, i * getRowHeight(), (int) getWidth(), getRowHeight());
				if (r.contains(x, y)) {
					return String.valueOf(i);
				}
			}
		}
		return null;
	}

	
	/**
	 * Only these two states are offered for this element.
	 */
	@Override
	public int[] getAvailableStates() {
		return new int[] {0, 64};
	}

	@Override
	public boolean supportNoneSelection() {
		return true;
	}

	/**
	 * Adds the state and selected-index actions to the base list, so triggers can change the
	 * selection.
	 */
	@Override
	public List<Class> getSupportedActionClasses() {
		List<Class> classes = super.getSupportedActionClasses();
		classes.add(ChangeStateAction.class);
		classes.add(SetSelectedIndexAction.class);
		return classes;
	}
	
	@Override
	public List<Class> getAvailableEventClasses() {
		List<Class>classes = super.getAvailableEventClasses();
		classes.add(SelectionChangedEvent.class);
		return classes;
	}

	/**
	 * One rectangle per node row, spanning the full width and stacked from y = 0 with no scroll
	 * offset.
	 */
	@Override
	public List<Rectangle> getItemRects() {
		List<Rectangle> rects = new ArrayList<Rectangle>();
		int size = getNodeStrings().size();
		int scrollTop = 0;
		for (int i = 0; i < size; i++) {
			Rectangle rect = new Rectangle();
			rect.x = 0;
			rect.y = 0 + scrollTop;
			rect.width = (int) getWidth();
			rect.height = getRowHeight();
			rects.add(rect);
			scrollTop += rect.height;
		}
		return rects;
	}

	/**
	 * Exposes selectedIndex as a property that behaviors can refer to.
	 */
	@Override
	public List<Property> getSupportedProperties() {
		List<Property> properties = super.getSupportedProperties();
		properties.add(new Property("selectedIndex", BUNDLE.getString("property.description.tree.selected.index"), "selectedIndex") ); //$NON-NLS-1$ //$NON-NLS-2$ 
		return properties;
	}

	

}
