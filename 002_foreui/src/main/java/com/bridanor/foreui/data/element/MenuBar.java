/*
 * Models a single-line menu bar whose items are separated by commas or tabs, with "\," keeping a
 * comma inside an item. getMenuTexts parses the content once per change into an item list and a
 * map from item index (as a string) to image id, guarded by a dirty flag that setMenuBarContent
 * and copyFrom raise. autoSize, getItemRects and getImageKeyAtLocation each measure the items left
 * to right with the element's font, margin and icon gap. setImageId rebuilds the content from the
 * parsed items, re-escaping commas, and writes it back. The element also carries an integer state
 * that ChangeStateAction is offered for.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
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

import javax.swing.JLabel;

public class MenuBar extends BaseElement implements ColorfulTextElement,FontAlterableTextElement,MultiStateElement,ItemSelectableElement,ImageElement {

	private static final long serialVersionUID = 1L;

	private static final InlineEditorInfo CONTENT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",BUNDLE.getString("element.menubar.content.editor.description"),BUNDLE.getString("element.menubar.content.editor.tip")); 
	/**
	 * Raw editable text; itemList and imgMap are derived from it through getMenuTexts.
	 */
	private String menuBarContent;

	private Color textColor;
	private String fontName;
	private float fontSize;
	private int selectedIndex;
	private int menuMargin;
	/**
	 * Stored as given; no check ties it to the values getAvailableStates lists.
	 */
	private int state;
	private int iconTextGap;
	private List<String> itemList = new ArrayList<String>();
	private Map<String,Integer> imgMap = new HashMap<String,Integer>();
	/**
	 * Raised by setMenuBarContent and copyFrom, cleared once getMenuTexts has rebuilt the cache.
	 */
	private transient boolean dirty = true;

	public MenuBar() {
		super();
		setState(0);
		setTextColor(Color.BLACK);
		setMenuBarContent(BUNDLE.getString("element.menubar.content"));
		setSelectedIndex(0);
		setMenuMargin(10);
		setIconTextGap(5);
		setFontSize(11);
		// Runs after the defaults above so the initial size matches them.
		autoSize();
	}

	@Override
	public void copyFrom(BaseElement baseElement) {
		super.copyFrom(baseElement);
		if (baseElement instanceof MenuBar) {
			MenuBar elementTmp = (MenuBar) baseElement;
			this.setTextColor(elementTmp.getTextColor());
			this.setFontName(elementTmp.getFontName());
			this.setFontSize(elementTmp.getFontSize());
			this.setIconTextGap(elementTmp.getIconTextGap());
			this.setMenuBarContent(elementTmp.getMenuBarContent());
			this.setSelectedIndex(elementTmp.getSelectedIndex());
			this.setMenuMargin(elementTmp.getMenuMargin());
			this.setState(elementTmp.getState());
			
			// Fresh containers with dirty set, so the next read reparses the copied content rather
			// than sharing the source's cache.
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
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


	public int getMenuMargin() {
		return menuMargin;
	}



	public void setMenuMargin(int menuMargin) {
		this.menuMargin = menuMargin;
	}



	public String getMenuBarContent() {
		return menuBarContent;
	}



	/**
	 * Marks the parsed cache stale; the size is left as it is until autoSize runs.
	 */
	public void setMenuBarContent(String menuBarContent) {
		this.menuBarContent = menuBarContent;
		dirty = true;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}



	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}



	public Color getTextColor() {
		return textColor;
	}



	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}
	
	public String getText(){
		return getMenuBarContent();
	}
	
	public void setText(String text){
		setMenuBarContent(text);
	}

	@Override
	public InlineEditorInfo getInlineEditorInfo(int xOnElement, int yOnElement) {
		return CONTENT_EDITOR_INFO;
	}
	
	@Override
	public boolean isAutoSizable(){
		return true;
	}

	/**
	 * Example: the content "File,Save\,As\tHelp" yields "File", "Save,As" and "Help".
	 */
	public String[] getMenuTexts(){
		if(dirty){
			imgMap.clear();
			itemList.clear();
			// Escaped commas are parked as "&comma;" so the split skips them, then restored per
			// item. A literal "&comma;" in the content also turns into a comma. Trailing empty
			// items are dropped by split.
			String items[] = getMenuBarContent().replaceAll("\\\\,", "&comma;").split("[,\\t]");
			for(int i=0; i<items.length; i++){
				String item = items[i];
				item=item.replaceAll("&comma;",",");
				Matcher matcher = IMAGE_ID_PATTERN.matcher(item);
				// Records the tag's number under the item's index; a number that fails to parse is
				// logged and the item is still kept.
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
		// Returns a new array on each call, so changing it does not touch the cache.
		return itemList.toArray(new String[itemList.size()]);
	}
	
	public static String getPureText(String item){
		Matcher matcher = PURE_TEXT_PATTERN.matcher(item);
		if(matcher.find() && matcher.groupCount()>0){
			return matcher.group(2);
		}
		return item;
	}
	
	public ImageData getImageDataFromText(String item){
		Matcher matcher = IMAGE_ID_PATTERN.matcher(item);
		if(matcher.find() && matcher.groupCount()>0){
			Integer imgId = Integer.valueOf(matcher.group(1));
			return (ImageData) getOwnerPlot().getImages().get(imgId);
		}
		return null;
	}



	@Override
	public void autoSize() {
		int w = this.getMenuMargin();
		int h =0;
		Font font = new Font(getFontName(),Font.PLAIN,(int)getFontSize());	    				
	    JLabel label = new JLabel();	    	
	    FontMetrics fontMetrics = label.getFontMetrics(font);
		for(String itemText : getMenuTexts()){
			// An empty item contributes no text, image or height, only the trailing margin.
			if(itemText.length()>0){
				ImageData imgData = getImageDataFromText(itemText);
				int itemWidth = fontMetrics.stringWidth(getPureText(itemText));
				int curHeight = fontMetrics.getHeight();
				w += itemWidth;
				if(curHeight>h){
					h = curHeight;
				}
				if(imgData != null){
					w += imgData.getDisplayWidth();
					w += getIconTextGap();
					if(imgData.getDisplayHeight() + 2 > h){
						h = imgData.getDisplayHeight() + 2;
					}
				}
			}
			w += getMenuMargin();
		}
		w += 16;
		this.changeWidth(w);
		this.changeHeight(h);
	}


	/**
	 * Lists the two state values this element offers.
	 */
	public int[] getAvailableStates() {
		return new int[]{0,64};
	}

	@Override
	public List<Class> getSupportedActionClasses() {
		List<Class> actionClasses = super.getSupportedActionClasses();
		actionClasses.add(ChangeStateAction.class);
		return actionClasses;
	}

	@Override
	public List<Class> getAvailableEventClasses() {
		List<Class> supportedEventClasses = super.getAvailableEventClasses();
		supportedEventClasses.add(SelectionChangedEvent.class);
		return supportedEventClasses;
	}
	
	/**
	 * Each rectangle spans the full element height and is margin plus icon and gap plus text wide,
	 * placed at the running x shifted by half a margin. Example: margin 10 and text widths 30 and
	 * 40 give x 5, width 40, then x 45, width 50.
	 */
	public List<Rectangle> getItemRects() {
		List<Rectangle> result = new ArrayList<Rectangle>();

		Font font = new Font(getFontName(),Font.PLAIN,(int)getFontSize());	    				
	    JLabel label = new JLabel();	    	
	    FontMetrics fontMetrics = label.getFontMetrics(font);
		
		String[] items = getMenuTexts();
		int x=0;
		for(int i=0; i<items.length; i++){
			Rectangle rect = new Rectangle();
			rect.x = 0;
			rect.y = 0;
			rect.width = getMenuMargin();
			rect.height = (int) getHeight();
			
			ImageData imgData = getImageDataFromText(items[i]);
			if(imgData != null){
				rect.width += imgData.getDisplayWidth();
				rect.width += getIconTextGap();
			}
			String txt = getPureText(items[i]);
			if(txt.length()>0){
				int txtWidth = fontMetrics.stringWidth(txt);
				rect.width += txtWidth;				
			}
			rect.x = x + getMenuMargin()/2;
			x += rect.width;
			
			result.add(rect);
		}
		return result;
	}
	
	@Override
	public List<Property> getSupportedProperties() {
		List<Property> properties = super.getSupportedProperties();
		properties.add(new Property("selectedIndex", BUNDLE.getString("property.description.menubar.selected.index"), "selectedIndex"));
		return properties;
	}

	public boolean supportNoneSelection() {
		return true;
	}
	
	/**
	 * Keys are item indices as strings; an unknown key falls back to the tag on the selected item.
	 */
	public ImageData getImageData(String key){
		getMenuTexts();
		Integer imgId = imgMap.get(key);
		if(imgId==null && getSelectedIndex()!=-1){
			return getImageDataFromText(getMenuTexts()[getSelectedIndex()]);
		}else{
			return (ImageData) getOwnerPlot().getImages().get(imgId);
		}
	}

	/**
	 * Hit-tests items left to right from x = 0, each as wide as text plus margin plus icon and
	 * gap. Example: margin 10 and text widths 30 and 40 make item 0 cover x 0 to 39 and item 1
	 * cover x 40 to 89.
	 */
	public String getImageKeyAtLocation(int x, int y) {
		Rectangle rect = new Rectangle(0,0,(int) getWidth(),(int)getHeight());
		if(rect.contains(x,y)){
			String[] itemTexts = getMenuTexts();
			int itemCnt = itemTexts.length;
			int ix = 0;
			
			Font font = new Font(getFontName(),Font.PLAIN,(int)getFontSize());	    				
		    JLabel label = new JLabel();	    	
		    FontMetrics fontMetrics = label.getFontMetrics(font);
			
			for(int i=0; i<itemCnt; i++){
				ImageData imgData = getImageDataFromText(itemTexts[i]);
				int itemWidth = fontMetrics.stringWidth(getPureText(itemTexts[i]));
				itemWidth += getMenuMargin();
				if(imgData != null){
					itemWidth += imgData.getDisplayWidth();
					itemWidth += getIconTextGap();
				}
				rect = new Rectangle(ix,0,itemWidth,(int)getHeight());
				ix += itemWidth;
				if(rect.contains(x,y)){
					return String.valueOf(i);
				}
			}
		}
		return null;
	}
	
	public Map<String,Integer> getImgRefMap(){
		getMenuTexts();
		return imgMap;
	}
	
	/**
	 * A non-numeric key targets the selected index, -1 targets every item, and imageIdToSet of -1
	 * removes the tag. Items are rejoined with commas, so tabs that separated items in the old
	 * content become commas.
	 */
	public void setImageId(String key, int imageIdToSet){
		int index = 0;
		try{
			index = Integer.parseInt(key);
		}catch(NumberFormatException e){
			index = this.getSelectedIndex();
		}
		String[] items = getMenuTexts();
		int itemCnt = items.length;
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<itemCnt; i++){
			String item = items[i];
			if(sb.length()>0){
				sb.append(",");
			}
			if(index == -1 || index == i){
				//replace existing image id with imageIdToSet
				if(imageIdToSet!=-1){
					//-1 means no image
					sb.append("[img");
					sb.append(imageIdToSet);
					sb.append("]");
				}
				// Commas inside the text are escaped again, so the next parse keeps this item
				// whole instead of splitting it.
				sb.append(getPureText(item).replace(",", "\\,"));
			}else{
				//preserve existing image id
				Integer imgId = imgMap.get(String.valueOf(i));
				if(imgId!=null && imgId != -1){
					sb.append("[img");
					sb.append(imgId);
					sb.append("]");
				}
				sb.append(getPureText(item).replace(",", "\\,"));
			}
		}
		// Marks the cache dirty, so imgMap is reparsed from the rewritten content on the next
		// read.
		this.setMenuBarContent(sb.toString());
	}

}
