/*
 * Models a menu element whose items are the lines of one multi-line text, stacked top to bottom as
 * rows or thin separators. getItemStrings parses that text once per change into an item list and a
 * map from item index (as a string) to image id, guarded by a dirty flag that setMenuContent and
 * copyFrom raise. autoSize, the hit test, the row rectangles and the image lookups all read
 * through that cache, so they agree on item order and indices. setImageId goes the other way: it
 * rebuilds the text from the parsed items and writes it back, which marks the cache stale again.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;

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

public class Menu extends BaseElement implements ColorfulTextElement,FontAlterableTextElement,ImageElement,ItemSelectableElement {

	private static final long serialVersionUID = 1L;
	public static final int SEPARATOR_HEIGHT = 3;
	/**
	 * A line counts as a separator when this pattern accepts all of it; because of the star, an
	 * empty line is a separator too.
	 */
	private static final Pattern SEPARATOR_REG = Pattern.compile("^[\\s-=]*$");
	/**
	 * Accepts a string made of one or more '>' characters and nothing else.
	 */
	private static final Pattern EXPAND_ARROW_REG = Pattern.compile("^>+$");
	/**
	 * The greedy first group takes everything up to the last comma, so "Open,Recent,>" splits into
	 * "Open,Recent" and ">".
	 */
	private static final Pattern ITEM_SPLIT_REG = Pattern.compile("^(.*),([^,]*)$");
	
	private static final InlineEditorInfo MENU_CONTENT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",BUNDLE.getString("element.menu.content.editor.description"),BUNDLE.getString("element.menu.content.editor.tip")); 

	/**
	 * Raw editable text; itemList and imgMap are derived from it and are only trustworthy after
	 * getItemStrings has run.
	 */
	private String menuContent;
	private int rowHeight;
	private int textMargin;
	private Color textColor;
	private String fontName;
	private float fontSize;
	private int iconTextGap;
	private int selectedIndex;
	private List<String> itemList = new ArrayList<String>();
	/**
	 * Keys are item indices as strings ("0", "1", ...), the same keys getImageKeyAtLocation
	 * returns and setImageId accepts.
	 */
	private Map<String,Integer> imgMap = new HashMap<String,Integer>();
	/**
	 * Raised by setMenuContent and copyFrom, cleared by getItemStrings after a rebuild.
	 */
	private transient boolean dirty = true;

	public Menu() {
		super();
		setFillColor(Color.WHITE);
		setFillOpacity(255);
		setRowHeight(30);
		setTextMargin(10);
		setTextColor(Color.BLACK);
		setFontSize(11);
		setIconTextGap(5);
		setSelectedIndex(0);
		setMenuContent(BUNDLE.getString("element.menu.content"));
		// Runs last so the size is measured with the default font, margins and content set above.
		autoSize();
	}
	
	@Override
	public void copyFrom(BaseElement baseElement) {
		super.copyFrom(baseElement);
		if (baseElement instanceof Menu) {
			Menu elementTmp = (Menu) baseElement;
			this.setMenuContent(elementTmp.getMenuContent());
			this.setRowHeight(elementTmp.getRowHeight());
			this.setTextMargin(elementTmp.getTextMargin());
			this.setIconTextGap(elementTmp.getIconTextGap());
			this.setTextColor(elementTmp.getTextColor());
			this.setFontName(elementTmp.getFontName());
			this.setFontSize(elementTmp.getFontSize());
			this.setSelectedIndex(elementTmp.getSelectedIndex());
			
			// Fresh containers plus dirty, so the next read rebuilds them from the content just
			// copied instead of sharing the source's lists.
			itemList=new ArrayList<String>();
			imgMap = new HashMap<String,Integer>();
			dirty = true;
		}
	}

	public int getIconTextGap() {
		return iconTextGap;
	}
	
	public void setIconTextGap(int iconTextGap) {
		this.iconTextGap = iconTextGap;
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

	public String getText(){
		return getMenuContent();
	}
	
	public void setText(String text){
		setMenuContent(text);
	}

	public String getMenuContent() {
		return menuContent;
	}

	/**
	 * Only marks the cache stale; the element's size is not recomputed here, autoSize has to be
	 * called for that.
	 */
	public void setMenuContent(String menuContent) {
		this.menuContent = menuContent;
		dirty = true;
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



	@Override
	public InlineEditorInfo getInlineEditorInfo(int xOnElement, int yOnElement) {
		return MENU_CONTENT_EDITOR_INFO;
	}
	
	
	@Override
	public boolean isAutoSizable(){
		return true;
	}

	public List<String> getItemStrings(){
		if(dirty){
			imgMap.clear();
			itemList.clear();
			// Splits on each CR or LF separately, so "A\r\nB" yields "A", "", "B" and the empty
			// middle item becomes a separator row; trailing empty items are dropped by split.
			String items[] = getMenuContent().split("[\\r\\n]");
			for(int i=0; i<items.length; i++){
				String item = items[i];
				Matcher matcher = IMAGE_ID_PATTERN.matcher(item);
				// When the item carries an image tag, its first group is parsed and recorded under
				// this item's index.
				if(matcher.find() && matcher.groupCount()>0){
					try{
						int imgId = Integer.parseInt(matcher.group(1));
						imgMap.put(String.valueOf(i), imgId);
					}catch(NumberFormatException e){
						LOG.error(e.getMessage(), e);
					}
				}
				itemList.add(item);
			}
			dirty=false;
		}
		// Returns the internal list itself, so a holder sees it cleared and refilled on the next
		// rebuild.
		return itemList;
	}

	@Override
	public void autoSize() {
		List<String> items =  getItemStrings();
		int itemWidth = 0;
		int height = 0;
		int width = (int) getMinimalWidth();
		Font font = new Font(getFontName(),Font.PLAIN,(int)getFontSize());	    				
	    JLabel label = new JLabel();	    	
	    FontMetrics fontMetrics = label.getFontMetrics(font);
	    boolean haveSubMenu = false;
	    for(String item : items){
	    	String pureText = getPureText(item);
	    	ImageData imgData = getImageDataFromText(item);
	    	itemWidth = fontMetrics.stringWidth(pureText) + 2 * getTextMargin();
	    	if(imgData != null){
		    	itemWidth += imgData.getDisplayWidth();
		    	itemWidth += getIconTextGap();
	    	}
	    	if(itemWidth > width){
	    		width = itemWidth;
	    	}
	    	if(isSeparator(item)){
	    		height += SEPARATOR_HEIGHT;
	    	}else{
	    		height += getRowHeight();
	    	}
	    	String parts[] = splitItemAsTwoParts(item);
	    	if(parts[1] != null){
	    		haveSubMenu = true;
	    	}
	    }
	    // Extra room is reserved when any item has a part after a comma.
	    if(haveSubMenu){
	    	width += 50;
	    }
	    this.changeWidth(width);
	    this.changeHeight(height);
	}



	/**
	 * Uses find, but the pattern is anchored at both ends, so the whole item must match.
	 */
	public static boolean isSeparator(String item){
		Matcher matcher = SEPARATOR_REG.matcher(item);
		return matcher.find();
	}
	
	public static boolean isExpandArrow(String item){
		Matcher matcher = EXPAND_ARROW_REG.matcher(item);
		return matcher.find();
	}
	
	/**
	 * Without a comma the second slot is null, which autoSize uses to tell items without a
	 * trailing part.
	 */
	public static String[] splitItemAsTwoParts(String item){
		String[] result=new String[2];
		Matcher matcher = ITEM_SPLIT_REG.matcher(item);
		if(matcher.find()){
			result[0]=matcher.group(1);
			result[1]=matcher.group(2);
		}else{
			result[0]=item;
			result[1]=null;
		}
		return result;
	}
	
	/**
	 * Unlike getItemStrings, a tag number that fails to parse is not caught here; a found id is
	 * resolved through the owner plot's image table.
	 */
	public ImageData getImageDataFromText(String item){
		Matcher matcher = IMAGE_ID_PATTERN.matcher(item);
		if(matcher.find() && matcher.groupCount()>0){
			Integer imgId = Integer.valueOf(matcher.group(1));
			return (ImageData) getOwnerPlot().getImages().get(imgId);
		}
		return null;
	}

	/**
	 * Falls back to the item unchanged when the pattern does not match.
	 */
	public static String getPureText(String item){
		Matcher matcher = PURE_TEXT_PATTERN.matcher(item);
		if(matcher.find() && matcher.groupCount()>0){
			return matcher.group(2);
		}
		return item;
	}

	/**
	 * Refreshes the cache first, then hands out the live map.
	 */
	public Map<String, Integer> getImgRefMap() {
		getItemStrings();
		return imgMap;
	}
	
	/**
	 * Looks up the image for an index key, parsing the content first so the map is current.
	 */
	public ImageData getImageData(String key){
		getItemStrings();
		Integer imgId = imgMap.get(key);
		// An unknown key falls back to the tag in the selected item, when the selected index lies
		// within the item list.
		if(imgId==null && getSelectedIndex()!=-1 && getSelectedIndex()<getItemStrings().size()){
			return getImageDataFromText(getItemStrings().get(getSelectedIndex()));
		}else{
			return (ImageData) getOwnerPlot().getImages().get(imgId);
		}
	}
	
	/**
	 * A non-numeric key targets the selected index, and an index of -1 targets every non-separator
	 * item. Setting imageIdToSet to -1 strips the tag instead of writing one.
	 */
	public void setImageId(String key, int imageIdToSet){
		int index = 0;
		try{
			index = Integer.parseInt(key);
		}catch(NumberFormatException e){
			index = this.getSelectedIndex();
		}
		List<String> items = getItemStrings();
		int itemCnt = items.size();
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<itemCnt; i++){
			String item = items.get(i);
			if(sb.length()>0){
				sb.append("\n");
			}
			// Separators are copied verbatim and never get a tag.
			if(isSeparator(item)){
				sb.append(item);
			}else{
				if(index == -1 || index == i){
					//replace existing image id with imageIdToSet
					if(imageIdToSet!=-1){
						//-1 means no image
						sb.append("[img");
						sb.append(imageIdToSet);
						sb.append("]");
					}
					sb.append(getPureText(item));
				}else{
					//preserve existing image id
					Integer imgId = imgMap.get(String.valueOf(i));
					if(imgId!=null && imgId != -1){
						sb.append("[img");
						sb.append(imgId);
						sb.append("]");
					}
					sb.append(getPureText(item));
				}
			}
		}
		// Items are rejoined with "\n"; the write-back marks the cache dirty, so imgMap is rebuilt
		// from the new text on the next read.
		this.setMenuContent(sb.toString());
	}
	
	/**
	 * Walks rows top-down, advancing by 3 for separators, which are never returned. Example: rows
	 * "A", "---", "B" at height 30 put B at y 33 to 62, so y = 40 gives "2".
	 */
	public String getImageKeyAtLocation(int x, int y) {
		Rectangle rect = new Rectangle(0,0,(int) getWidth(),(int)getHeight());
		if(rect.contains(x,y)){
			List<String> items = getItemStrings();
			int itemCnt = items.size();
			int iy=0;
			for(int i=0; i<itemCnt; i++){
				String item = items.get(i);
				if(isSeparator(item)){
					iy += SEPARATOR_HEIGHT;
				}else{
					rect = new Rectangle(0,iy,(int) getWidth(),getRowHeight());
					iy += getRowHeight();
					if(rect.contains(x,y)){
						return String.valueOf(i);
					}
				}
			}
		}
		return null;
	}

	@Override
	public List<Class> getAvailableEventClasses() {
		List<Class> supportedEventClasses = super.getAvailableEventClasses();
		supportedEventClasses.add(SelectionChangedEvent.class);
		return supportedEventClasses;
	}
	
	/**
	 * Lays out every item, separators included, as full-width rectangles stacked from y = 0 with
	 * the same heights autoSize sums.
	 */
	public List<Rectangle> getItemRects(){
		List<Rectangle> result = new ArrayList<Rectangle>();
		List<String> items = getItemStrings();
		int itemCnt = items.size();
		int iy=0;
		for(int i=0; i<itemCnt; i++){
			Rectangle rect = new Rectangle();
			rect.x = 0;
			rect.y = iy;
			rect.width = (int)getWidth();
			rect.height = isSeparator(items.get(i)) ? SEPARATOR_HEIGHT : getRowHeight();
			result.add(rect);
			iy += rect.height;
		}
		return result;
	}
	
	@Override
	public List<Property> getSupportedProperties() {
		List<Property> properties = super.getSupportedProperties();
		properties.add(new Property("selectedIndex", BUNDLE.getString("property.description.menu.selected.index"), "selectedIndex"));
		return properties;
	}

	
	public boolean supportNoneSelection() {
		return true;
	}
}
