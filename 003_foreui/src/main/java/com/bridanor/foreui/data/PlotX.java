/*
 * Holds a plot's saved data in a JAXB-annotated form and converts between it and the live Plot
 * object. The constructor that takes a Plot copies its size, theme, pages and other settings,
 * rebuilding each page from the plot's per-page element lists and page names. exportPlot goes the
 * other way: it builds a new Plot, then walks every element, embedded element, behavior entity and
 * image and points its owner plot at that new Plot. The other two constructors build a fresh
 * one-page plot with defaults. The getter annotations and the propOrder list decide the XML
 * element names and their order.
 */
package com.bridanor.foreui.data;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.BehaviorRoot;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The Class which is XML friendly for JAXB Support.
 */
@XmlRootElement(name = "foreui_plot")
@XmlType(propOrder = {"id", "version", "timestamp", "width", "height",
		"themeName", "bgColor", "rumple", "rumpleWeight", "defaultFontName", "defaultFontSize",
		"curPageIndex", "pages", "siteMapRoot", "behaviorRoot", "customProperties", "parameters",
		"images", "bgImageFileName", "tileBgImage", "alignHorizontal", "alignVertical"})
public class PlotX {
	
	// Theme name given to new plots; exportPlot passes themeName on to the plot as its
	// look-and-feel name.
	private final static String DEFAULT_UI_THEME = "Wireframe";
	
	private final static String DEFAULT_PAGE_NAME = "Page1"; 
	
	// Rumple weight given to new plots by the Dimension constructor.
	public final static int DEFAULT_RUMPLE_WEIGHT = 50;
	
	private String id;
    
    private String version;
    
    private long timestamp;  

	//plot's width
	private int width;
	
	private int height;
	
	private String themeName;
	
	private Color bgColor;
	
	private boolean rumple;
	
	private int rumpleWeight;
	
	private String defaultFontName;
	
	// Stays -1 in plots built by the Dimension constructor; only the Plot-copying constructor or
	// the setter replace it.
	private float defaultFontSize = -1f;
	
	//pages
	private List<Page> pages;
    
    /**
     * Current selected page's index
     */
    private int curPageIndex;
    
    private Root siteMapRoot;
    
    private BehaviorRoot behaviorRoot;
    
    private List<CustomProperty> customProperties;
    
    private Map<String, String> parameters;
    
    private Map<Integer, ImageData> images;
    
    private String bgImageFileName;
    
    private int tileBgImage;

	private int alignHorizontal;
	
	private int alignVertical;
		
	// JAXB creates instances through a no-argument constructor when reading XML, and the values it
	// reads then overwrite these defaults. This builds a 100x100 plot and then clears
	// defaultFontName, so a font picked up from the plot.default.font setting does not remain.
	public PlotX() {
		this(new Dimension(100, 100));
		defaultFontName = null;
	}
	
	public PlotX(Dimension plotSize) {
		// A null size falls back to 100x100 rather than failing.
		if(plotSize == null) {
			plotSize = new Dimension(100, 100);
		}
		width = plotSize.width;
		height = plotSize.height;
		// Starts with one page named Page1, selected at index 0, and gives the site map a matching
		// PageRef so the page list and the site map agree from the start.
		Page page = new Page();
		page.setName(DEFAULT_PAGE_NAME);
		pages = new ArrayList<Page>();
		pages.add(page);
		curPageIndex = 0;
		themeName = DEFAULT_UI_THEME;
		images = new HashMap<Integer, ImageData>();
		bgColor = Color.WHITE;
		rumple = false;
		rumpleWeight = DEFAULT_RUMPLE_WEIGHT;
		parameters = new HashMap<String, String>();
		
		siteMapRoot = new Root();
		siteMapRoot.addChild(new PageRef(page));
		customProperties = new ArrayList<CustomProperty>();
		
		// The setting is used only when it holds non-whitespace text; otherwise defaultFontName
		// stays null. The value is trimmed directly, so the setting must not be null here.
		String defaultFontSetting = Settings.getString("plot.default.font");
		if(defaultFontSetting.trim().length() != 0) {
			defaultFontName = defaultFontSetting;
		}
		
		behaviorRoot = new BehaviorRoot();
	}
	
	/**
	 * Copies the data of the given plot into this XML friendly form.
	 * 
	 * @param plot
	 * 			Plot which has saved data
	 */
	public PlotX(Plot plot) {
		// Fields are read one by one. siteMapRoot, behaviorRoot, customProperties, parameters and
		// images are assigned whatever the plot's getters return, and no copy is made here.
		width = plot.getWidth();
		height = plot.getHeight();
		themeName = plot.getLnfName();
		bgColor = plot.getBgColor();
		rumple = plot.isRumple();
		rumpleWeight = plot.getRumpleWeight();
		version = plot.getVersion();
		timestamp = plot.getTimestamp();
		pages = new ArrayList<Page>();
		// Pages are rebuilt by index, reading the count, the element lists and the name list side
		// by side, so both lists need at least pageCount entries.
		int pageCount = plot.getPagesCount();
		List<List<BaseElement>> pageElementList = plot.getAllElementsInPages();
		List<String> pageNames = plot.getPageNames();
		for (int i = 0; i < pageCount; i++) {
			Page page = new Page();
			List<BaseElement> elements = pageElementList.get(i);
			page.addAll(elements);
			// The plot's name list is used only when the new page still has no name after its
			// elements are added.
			if(page.getName() == null){
				page.setName(pageNames.get(i));
			}
			// When the plot stored a page's element list as a Page itself, that page's id, master
			// page id and note are carried over; a plain list supplies only its elements and a
			// name.
			if(elements instanceof Page) {
				Page p = (Page)elements;
				page.setId(p.getId());
				page.setMasterPageId(p.getMasterPageId());
				page.setNote(p.getNote());
			}
			pages.add(page);
		}
		curPageIndex = plot.getCurPageIndex();
		id = plot.safeGetId();
		defaultFontName = plot.getDefaultFontName();
		defaultFontSize = plot.getDefaultFontSize();
		
		siteMapRoot = plot.getSiteMapRoot();
		
		behaviorRoot = plot.getBehaviorRoot();
		
		customProperties = plot.getCustomProperties();
		parameters = plot.getParameters();
		images = plot.getImages();
		bgImageFileName = plot.getBgImageFileName();
		tileBgImage = plot.getTileBgImage();
		alignHorizontal = plot.getAlignHorizontal();
		alignVertical = plot.getAlignVertical();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	// ColorAdapter converts the Color to and from its XML value.
	@XmlJavaTypeAdapter(ColorAdapter.class)	
	public Color getBgColor() {
		return bgColor;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	public boolean isRumple() {
		return rumple;
	}

	public void setRumple(boolean rumple) {
		this.rumple = rumple;
	}

	public int getRumpleWeight() {
		return rumpleWeight;
	}

	public void setRumpleWeight(int rumpleWeight) {
		this.rumpleWeight = rumpleWeight;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	// Pages are written as page elements inside a pages wrapper element.
	@XmlElementWrapper(name="pages")
	@XmlElement(name="page")
	public List<Page> getPages() {
		return pages;
	}

	public void setPages(List<Page> pages) {
		this.pages = pages;
	}

	// Written under the element name curPage rather than the property name.
	@XmlElement(name="curPage")
	public int getCurPageIndex() {
		return curPageIndex;
	}

	public void setCurPageIndex(int curPageIndex) {
		this.curPageIndex = curPageIndex;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefaultFontName() {
		return defaultFontName;
	}

	public void setDefaultFontName(String defaultFontName) {
		this.defaultFontName = defaultFontName;
	}

	public float getDefaultFontSize() {
		return defaultFontSize;
	}

	public void setDefaultFontSize(float defaultFontSize) {
		this.defaultFontSize = defaultFontSize;
	}

	@XmlElement(name="siteMap")
	public Root getSiteMapRoot() {
		return siteMapRoot;
	}

	public void setSiteMapRoot(Root siteMapRoot) {
		this.siteMapRoot = siteMapRoot;
	}	
	
	@XmlElement(name="behavior")
	public BehaviorRoot getBehaviorRoot() {
		return behaviorRoot;
	}

	public void setBehaviorRoot(BehaviorRoot behaviorRoot) {
		this.behaviorRoot = behaviorRoot;
	}
	
	// Custom properties are written as property elements inside a properties wrapper.
	@XmlElementWrapper(name="properties")
	@XmlElement(name="property")
	public List<CustomProperty> getCustomProperties() {
		return customProperties;
	}

	public void setCustomProperties(List<CustomProperty> customProperties) {
		this.customProperties = customProperties;
	}
	
	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
	
	public Map<Integer, ImageData> getImages() {
		return images;
	}

	public void setImages(Map<Integer, ImageData> images) {
		this.images = images;
	}

	@XmlElement(name="bgImg")
	public String getBgImageFileName() {
		return bgImageFileName;
	}

	public void setBgImageFileName(String bgImageFileName) {
		this.bgImageFileName = bgImageFileName;
	}

	@XmlElement(name="bgImgTile")
	public int getTileBgImage() {
		return tileBgImage;
	}

	public void setTileBgImage(int tileBgImage) {
		this.tileBgImage = tileBgImage;
	}

	@XmlElement(name="hAlign")
	public int getAlignHorizontal() {
		return alignHorizontal;
	}

	public void setAlignHorizontal(int alignHorizontal) {
		this.alignHorizontal = alignHorizontal;
	}

	@XmlElement(name="vAlign")
	public int getAlignVertical() {
		return alignVertical;
	}

	public void setAlignVertical(int alignVertical) {
		this.alignVertical = alignVertical;
	}

	// Builds a new Plot from these fields. The page element list and the name list are handed to
	// the plot while still empty and are filled afterwards in the loop; each Page serves as its
	// own element list. Owner links are then set on every element, including nested ones, on each
	// SwitchPageAction in the behavior tree and on every image. pages, behaviorRoot and images
	// must be non-null.
	public Plot exportPlot() {
		Plot plot = new Plot();
		plot.setWidth(width);
		plot.setHeight(height);
		plot.setLnfName(themeName);
		plot.setBgColor(bgColor);
		plot.setRumple(rumple);
		plot.setRumpleWeight(rumpleWeight);
		plot.setVersion(version);
		plot.setTimestamp(timestamp);
		List<List<BaseElement>> pageElementList = new ArrayList<List<BaseElement>>();
		plot.setAllElementsInPages(pageElementList);
		List<String> pageNames = new ArrayList<String>();
		plot.setPageNames(pageNames);
		for(Page page : pages) {
			pageElementList.add(page);
			pageNames.add(page.getName());
			// Each element and everything embedded in it gets the new plot as its owner.
			for(BaseElement ele : page) {
				setOwnerPlotOnElements(ele, plot);
			}
		}
		plot.setCurPageIndex(curPageIndex);
		plot.setId(id);
		plot.setDefaultFontName(defaultFontName);
		plot.setDefaultFontSize(defaultFontSize);
		plot.setSiteMapRoot(siteMapRoot);
		plot.setBehaviorRoot(behaviorRoot);
		setOwnerPlotOnBehavior(behaviorRoot, plot);
		plot.setCustomProperties(customProperties);
		plot.setParameters(parameters);
		plot.setImages(images);
		// Images in the map also get the new plot as their owner.
		for(ImageData imgData : images.values()) {
			imgData.setOwnerPlot(plot);
		}
		plot.setBgImageFileName(bgImageFileName);
		plot.setTileBgImage(tileBgImage);
		plot.setAlignHorizontal(alignHorizontal);
		plot.setAlignVertical(alignVertical);

		return plot;
	}
	
	// Depth-first: sets the owner on the element, then recurses into the embedded elements of any
	// ContainerElement, so nesting of any depth is covered. Example: a container that holds a
	// container that holds a button gives three setOwnerPlot calls.
	private static void setOwnerPlotOnElements(BaseElement ele, Plot plot) {
		ele.setOwnerPlot(plot);
		if(ele instanceof ContainerElement) {
			for(BaseElement embeddedEle : ((ContainerElement)ele).getEmbeddedElements()){
				setOwnerPlotOnElements(embeddedEle, plot);
			}
		}
	}
	
	// Walks the whole behavior tree below the given entity and sets the owner plot only on
	// SwitchPageAction nodes; every other entity is simply passed through to reach its children.
	private static void setOwnerPlotOnBehavior(BaseEntity behaviorEntity, Plot plot) {
		if(behaviorEntity instanceof SwitchPageAction) {
			((SwitchPageAction)behaviorEntity).setOwnerPlot(plot);		
		}
		for(BaseEntity childEntity : behaviorEntity.getChildEntities()){
			setOwnerPlotOnBehavior(childEntity, plot);
		}
	}
	
}
