/*
 * Holds one editable design document as a set of pages, each a Page of elements, plus shared
 * images keyed by number, a site-map tree, one behavior tree of selectors and actions, custom
 * properties and display settings such as size, background and theme name. The pages list is the
 * only source for page contents. Site-map PageRefs, behavior Selectors, the render cache and most
 * lookups all refer to pages and elements by id string, not by reference. After a document is
 * loaded, selfValidate is meant to run once. It upgrades data written by older versions in a fixed
 * order, then stamps the current version. Lookup helpers walk pages depth-first into
 * ContainerElement children, and the render-cache helpers clear cached images by the same ids.
 */
package com.bridanor.foreui.data;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.BehaviorRoot;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.MoveAction;
import com.bridanor.foreui.data.behavior.action.PauseAction;
import com.bridanor.foreui.data.behavior.action.ResizeAction;
import com.bridanor.foreui.data.behavior.action.SetPropertyAction;
import com.bridanor.foreui.data.behavior.event.GlobalMouseDownEvent;
import com.bridanor.foreui.data.behavior.event.GlobalMouseMoveEvent;
import com.bridanor.foreui.data.behavior.event.GlobalMouseUpEvent;
import com.bridanor.foreui.data.behavior.event.MouseDownEvent;
import com.bridanor.foreui.data.behavior.event.MouseMoveEvent;
import com.bridanor.foreui.data.behavior.event.MouseUpEvent;
import com.bridanor.foreui.data.behavior.flow.ConditionLoop;
import com.bridanor.foreui.data.behavior.flow.CountLoop;
import com.bridanor.foreui.data.behavior.flow.Delay;
import com.bridanor.foreui.data.behavior.flow.ParsableCase;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.data.element.Ellipse;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.data.element.PostIt;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.PackedElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.VerticalAlignableTextElement;
import com.bridanor.foreui.data.sitemap.Attachment;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.theme.ElemRenderCache;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.enhance.Insets;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Plot implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Log LOG = LogFactory.getLog(Plot.class);

	public static final int DEFAULT_RUMPLE_WEIGHT = 50;

	public static final String PARAM_HTML5_SIMULATION_OVERRIDE_SETTINGS = "html5.simulation.override.settings";

	public static final String PARAM_HTML5_EXPORT_OVERRIDE_SETTINGS = "html5.export.override.settings";

	/**
	 * Matches a brace-wrapped name that holds no brace, caret or line break, and captures the
	 * name. It is applied only to texts not stored as plain strings, so that {Counter} becomes
	 * {"Counter"} during the version 4 port.
	 */
	private static final String PROPERTY_EXP = "(?:\\{)([^\\{^\n^\\}]+?)(?:\\})";

	/**
	 * Same shape as PROPERTY_EXP but for square brackets. The version 4 port uses it to rewrite
	 * [size] as ["size"].
	 */
	private static final String MEMBER_EXP = "(?:\\[)([^\\[^\n^\\]]+?)(?:\\])";

	/**
	 * Matches {CURRENT_MONTH} with or without surrounding quotes and a single optional space on
	 * each side. Before 4.199 these are rewritten to {"CURRENT_MONTH"}["number"].
	 */
	private static final String PROPERTY_CURRENT_MONTH_EXP = "(?:\\{)[\"]?\\s?CURRENT_MONTH\\s?[\"]?(?:\\})";

	/**
	 * Captures an element id of letters, an underscore and word characters, then a member name, in
	 * square brackets. For example, [Button_3.text] gives the groups Button_3 and text, which
	 * portBehaviorEntity rewrites to {Button_3.text}.
	 */
	private static final Pattern OLD_ELEMENT_PROPERTY_EXP_REG = Pattern
			.compile("\\[([a-zA-Z]+_[\\w]+?)\\.([\\w]+?)\\]");

	/**
	 * Pairs of old mixed-case and current upper-case system property tokens. portBehaviorEntity
	 * applies them in order as plain text replacements.
	 */
	private static final String[][] SYSTEM_PROPERTY_CHANGES = { { "{Screen_Width}", "{SCREEN_WIDTH}" }, { "{Screen_Height}", "{SCREEN_HEIGHT}" }, { "{Current_Page_Index}", "{CURRENT_PAGE_INDEX}" },
			{ "{Current_Page_Title}", "{CURRENT_PAGE_TITLE}" }, { "{Available_Page_Indices}", "{AVAILABLE_PAGE_INDICES}" }, { "{Available_Page_Titles}", "{AVAILABLE_PAGE_TITLES}" },
			{ "{Current_Year}", "{CURRENT_YEAR}" }, { "{Current_Month}", "{CURRENT_MONTH}" }, { "{Current_Day}", "{CURRENT_DAY}" }, { "{Current_Hours}", "{CURRENT_HOURS}" }, { "{Current_Minutes}", "{CURRENT_MINUTES}" },
			{ "{Current_Seconds}", "{CURRENT_SECONDS}" }, { "{Current_Key_Code}", "{CURRENT_KEY_CODE}" }, { "{Ctrl_Key_State}", "{CTRL_KEY_STATE}" }, { "{Alt_Key_State}", "{ALT_KEY_STATE}" },
			{ "{Shift_Key_State}", "{SHIFT_KEY_STATE}" }, { "{Focused_Element_Id}", "{FOCUSED_ELEMENT_ID}" }, { "{Current_Cursor_X}", "{CURRENT_CURSOR_X}" }, { "{Current_Cursor_Y}", "{CURRENT_CURSOR_Y}" } };

	private static final Random RAND = new Random();

	/**
	 * Widths and heights both grow strictly from first to last entry. getPreferredSize depends on
	 * this, because it stops at the first size that does not fit.
	 */
	private static final Dimension[] PREFERRED_SIZES = { new Dimension(320, 200), new Dimension(500, 300), new Dimension(640, 480), new Dimension(800, 600), new Dimension(1000, 750), new Dimension(1024, 768),
			new Dimension(1200, 800), new Dimension(1280, 1024), new Dimension(1600, 1200), new Dimension(2000, 1500) };

	/**
	 * The first page created by the constructor. Page contents are read through
	 * allElementsInPages, not through this field.
	 */
	private List<BaseElement> elements;
	/**
	 * Shared images keyed by numeric image id. Elements refer to them through their image
	 * reference maps, which getAllUsedImageIds collects.
	 */
	private Map<Integer, ImageData> images;
	private String lnfName;
	private int width;
	private int height;
	private Color bgColor;
	private boolean rumple;
	private int rumpleWeight;
	private String version;
	private long timestamp;
	private Map<String, String> parameters;

	/**
	 * Not serialized; it is filled only through summary(Map).
	 */
	private transient Map<String, String> summary;
	private transient String identification;

	/**
	 * One list per page, in page order. selfValidate converts every entry to a Page, and most
	 * lookups here cast entries to Page.
	 */
	private List<List<BaseElement>> allElementsInPages;
	/**
	 * Legacy parallel list of page names. selfValidate copies it into the Page objects for files
	 * older than 3.999.
	 */
	@Deprecated
	private List<String> pageNames;
	@Deprecated
	private List<PageActionWrapper> pageActionWrappers;
	/**
	 * Index into allElementsInPages used by getElements. Nothing here checks its range.
	 */
	private int curPageIndex;
	private String id;

	private Root siteMapRoot;
	/**
	 * Id of the page created by the constructor. isDefaultSiteMap compares against it to tell
	 * whether the site map still holds only that first page.
	 */
	private transient String defaultPageId;

	private List<CustomProperty> customProperties;
	private String defaultFontName = null;

	/**
	 * Elements registered through addTemporaryElement, flattened so embedded elements appear as
	 * separate entries. It is checked only by id.
	 */
	private transient List<BaseElement> temporaryElements;

	// BEHAVIOR ADDITIONS
	private BehaviorRoot behaviorRoot;
	private float defaultFontSize = -1f;

	/**
	 * Keeps insertion order and drops duplicates, so getRememberedPropertyNames returns each name
	 * once, in first-seen order.
	 */
	private transient Set<String> rememberedPropertyNames;

	/**
	 * Version number parsed in selfValidate before the version string is overwritten with the
	 * current one.
	 */
	private transient double loadedVersion;
	private transient boolean useResourceCache;

	private String bgImageFileName;
	/**
	 * Image object held in memory for bgImageFileName. It is not serialized, unlike the file name.
	 */
	private transient Image bgImage;
	private int tileBgImage;
	private int alignHorizontal;
	private int alignVertical;

	private transient UITheme cachedTheme;

	/**
	 * Cached renderings keyed by element id. Some keys also carry a "(proxy)" suffix;
	 * clearRenderCacheForElement removes those as well.
	 */
	private transient Map<String, ElemRenderCache> elemRenderCache;

	/**
	 * Builds a 100 by 100 document. Unlike the other constructor, it clears any default font name
	 * taken from Settings and replaces the render cache with one of default capacity.
	 */
	public Plot() {
		this(new Dimension(100, 100));
		defaultFontName = null;
		elemRenderCache = new HashMap<String, ElemRenderCache>();
	}

	/**
	 * A null size falls back to 100 by 100. The new document has one page named Page1, which is
	 * the current page.
	 */
	public Plot(Dimension dim) {
		if (dim == null) {
			dim = new Dimension(100, 100);
		}
		// The same Page object is registered in allElementsInPages and its name in the legacy
		// pageNames list, so both stay aligned at index 0.
		elements = new Page();
		Page page = (Page) elements;
		page.setName("Page1");
		images = new HashMap<Integer, ImageData>();
		lnfName = "Wireframe";
		width = dim.width;
		height = dim.height;
		bgColor = Color.WHITE;
		rumple = false;
		rumpleWeight = DEFAULT_RUMPLE_WEIGHT;
		parameters = new HashMap<String, String>();
		allElementsInPages = new ArrayList<List<BaseElement>>();
		allElementsInPages.add(this.elements);
		pageNames = new ArrayList<String>();
		pageNames.add(page.getName());
		pageActionWrappers = new ArrayList<PageActionWrapper>();
		pageActionWrappers.add(new PageActionWrapper(this, page.safeGetId()));
		curPageIndex = 0;
		// The site map starts with a single PageRef to the first page. Its id is stored in
		// defaultPageId so selfValidate can later treat an untouched site map as rebuildable.
		siteMapRoot = new Root();
		siteMapRoot.addChild(new PageRef(page));
		defaultPageId = page.safeGetId();
		customProperties = new ArrayList<CustomProperty>();
		rememberedPropertyNames = new LinkedHashSet<String>();
		temporaryElements = new ArrayList<BaseElement>();

		// Initiate the default font name.
		String fontName = Settings.getString("plot.default.font");
		// A blank setting leaves defaultFontName null, which means no document-wide font.
		if (fontName.trim().length() != 0) {
			// If font name is set, set it.
			defaultFontName = fontName;
		}

		behaviorRoot = new BehaviorRoot();
		// A large initial capacity for the per-element render cache.
		elemRenderCache = new HashMap<String, ElemRenderCache>(2048);
	}

	/**
	 * A name is ignored if it matches an existing custom or system property, or if it contains a
	 * brace. Repeated names collapse to one entry in the set.
	 */
	public void rememberPropertyName(String name) {
		for (CustomProperty cp : customProperties) {
			if (cp.getName().equals(name)) {
				return;
			}
		}

		for (SystemProperty sp : SystemProperty.getAvailableSystemProperties()) {
			if (sp.getName().equals(name)) {
				return;
			}
		}

		if (!name.contains("{") && !name.contains("}")) {
			rememberedPropertyNames.add(name);
		}
	}

	public String[] getRememberedPropertyNames() {
		return rememberedPropertyNames.toArray(new String[rememberedPropertyNames.size()]);
	}

	public void clearTemporaryElements() {
		temporaryElements.clear();
	}

	/**
	 * Adds the element, then each embedded element of a container recursively. A group holding two
	 * labels therefore adds three entries.
	 */
	public void addTemporaryElement(BaseElement elem) {
		temporaryElements.add(elem);

		if (elem instanceof ContainerElement) {
			for (BaseElement ine : ((ContainerElement) elem).getEmbeddedElements()) {
				addTemporaryElement(ine);
			}
		}
	}

	public boolean hasTemporaryElementForId(String elemId) {
		if (elemId != null) {
			for (BaseElement elem : temporaryElements) {
				if (elemId.equals(elem.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	public int getPagesCount() {
		return getAllElementsInPages().size();
	}

	/**
	 * Returns the smallest rectangle covering every element of the page, with element coordinates
	 * truncated to int. An empty page yields the full document rectangle.
	 */
	public Rectangle getActualBounds(int pageInd) {
		int x0 = 0, y0 = 0, x1, y1;
		List<BaseElement> elems = allElementsInPages.get(pageInd);
		if (elems.size() == 0) {
			return new Rectangle(0, 0, this.getWidth(), this.getHeight());
		}
		// The starting bounds make the result's top-left at most width-1 by height-1 and its
		// bottom-right at least 0,0. An element at a negative position still extends the box past
		// zero.
		x0 = this.getWidth() - 1;
		y0 = this.getHeight() - 1;
		x1 = y1 = 0;

		for (BaseElement bpe : elems) {
			if (bpe.getX() < x0) {
				x0 = (int) bpe.getX();
			}
			if (bpe.getY() < y0) {
				y0 = (int) bpe.getY();
			}
			if (bpe.getX() + bpe.getWidth() - 1 > x1) {
				x1 = (int) bpe.getX() + (int) bpe.getWidth() - 1;
			}
			if (bpe.getY() + bpe.getHeight() - 1 > y1) {
				y1 = (int) bpe.getY() + (int) bpe.getHeight() - 1;
			}
		}

		// Example: on an 800 by 600 document with one element at 100,50 of size 200 by 30, x1 is
		// 299 and y1 is 79, giving Rectangle(100, 50, 200, 30).
		return new Rectangle(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
	}

	// get largest preferred size that fits the current display
	public static Dimension getPreferredSize() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		// The screen is reduced by fixed margins. The loop then keeps the last size that still
		// fits inside that space. On a 1920 by 1080 screen the space is 1710 by 840, so 1200 by
		// 800 is returned, because 1280 by 1024 is too tall.
		Dimension env = new Dimension(dim.width - 210, dim.height - 240);
		dim = PREFERRED_SIZES[0]; // default size
		for (Dimension d : PREFERRED_SIZES) {
			// If even the smallest size does not fit, the 320 by 200 default is returned anyway.
			if (d.width > env.width || d.height > env.height) {
				return dim;
			} else {
				dim = d;
			}
		}

		return dim;
	}

	/**
	 * Hashes the home directory, this object's hash code and the current time with MD5 into a hex
	 * string. Each new Plot therefore gets a different value.
	 */
	private void generateIdentification() {
		String cookie = System.getProperty("user.home") + hashCode() + System.currentTimeMillis();
		identification = FileUtil.md5Hex(cookie);
	}

	public String getIdentification() {
		// Locking on this lets concurrent callers see one generated value rather than each
		// creating their own.
		synchronized (this) {
			if (identification == null) {
				generateIdentification();
			}
		}
		return identification;
	}

	public Color getBgColor() {
		return bgColor;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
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

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public BehaviorRoot getBehaviorRoot() {
		return behaviorRoot;
	}

	public void setBehaviorRoot(BehaviorRoot behaviorRoot) {
		this.behaviorRoot = behaviorRoot;
	}

	/**
	 * Reads the current page through curPageIndex on each call, so it follows setCurPageIndex and
	 * setAllElementsInPages.
	 */
	public List<BaseElement> getElements() {
		return this.getAllElementsInPages().get(this.getCurPageIndex());
	}

	public String getLnfName() {
		return lnfName;
	}

	public void setLnfName(String lnfName) {
		this.lnfName = lnfName;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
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

	public Map<Integer, ImageData> getImages() {
		return images;
	}

	public void setImages(Map<Integer, ImageData> images) {
		this.images = images;
	}

	public List<List<BaseElement>> getAllElementsInPages() {
		return allElementsInPages;
	}

	public void setAllElementsInPages(List<List<BaseElement>> allElementsInPages) {
		this.allElementsInPages = allElementsInPages;
	}

	public int getCurPageIndex() {
		return curPageIndex;
	}

	public void setCurPageIndex(int curPageIndex) {
		this.curPageIndex = curPageIndex;
	}

	public void setPageIndents(List<Integer> indents) {
		// page indents are ignored
	}

	@Deprecated
	public List<String> getPageNames() {
		return pageNames;
	}

	@Deprecated
	public void setPageNames(List<String> pageNames) {
		this.pageNames = pageNames;
	}

	public Map<String, String> getSummary() {
		return summary;
	}

	public void summary(Map<String, String> summary) {
		this.summary = summary;
	}

	/**
	 * Searches every page in order and returns the first match, or null for a null id. A copy of
	 * the page list is iterated rather than the live list.
	 */
	public BaseElement getElementById(String id) {
		if (id == null) {
			return null;
		}
		for (List<BaseElement> elements : new ArrayList<List<BaseElement>>(allElementsInPages)) {
			for (BaseElement bpe : elements) {
				// Containers are matched through searchElementInContainer, which checks the
				// container's own id first and then its descendants.
				if (bpe instanceof ContainerElement) {
					BaseElement ine = searchElementInContainer((ContainerElement) bpe, id);
					if (ine != null) {
						return ine;
					}
				} else {
					if (id.equals(bpe.getId())) {
						return bpe;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Depth-first: each embedded element is compared before its own children are searched.
	 * Embedded elements with a null id are skipped rather than compared.
	 */
	private static BaseElement searchElementInContainer(ContainerElement ce, String id) {
		if (id.equals(((BaseElement) ce).getId())) {
			return (BaseElement) ce;
		}

		for (BaseElement ine : ce.getEmbeddedElements()) {
			if (ine.getId() != null && ine.getId().equals(id)) {
				return ine;
			}

			if (ine instanceof ContainerElement) {
				BaseElement ine2 = searchElementInContainer((ContainerElement) ine, id);
				if (ine2 != null) {
					return ine2;
				}
			}
		}

		return null;
	}

	@Deprecated
	public List<PageActionWrapper> getPageActionWrappers() {
		return pageActionWrappers;
	}

	@Deprecated
	public void storePageActionWrappers(List<PageActionWrapper> paws) {
		this.pageActionWrappers = paws;
	}

	/**
	 * Walks the whole entity subtree and records the property name of every SetPropertyAction,
	 * subject to rememberPropertyName's filtering.
	 */
	public void rememberPropertySetByAction(BaseEntity entity) {
		if (entity instanceof SetPropertyAction) {
			SetPropertyAction spa = (SetPropertyAction) entity;
			rememberPropertyName(spa.getName());
		}

		for (BaseEntity ent : entity.getChildEntities()) {
			rememberPropertySetByAction(ent);
		}
	}

	/**
	 * Upgrades a freshly loaded document. Steps are gated by the version it was saved with, and
	 * each later step relies on the earlier ones. The version string must parse as a number, or
	 * NumberFormatException is thrown before anything changes.
	 */
	public void selfValidate() {
		double n = Double.parseDouble(getVersion());

		portUIThemes(n);

		// consider page elements
		List<List<BaseElement>> lsTmp = getAllElementsInPages();
		List<String> pageNamesTmp = getPageNames();
		List<PageActionWrapper> pawsTmp = getPageActionWrappers();
		int pna = lsTmp.size();
		int paw = pawsTmp.size();
		// Per page: make it a Page, align its legacy action wrapper with its id, copy legacy note
		// and name for older files, move element and page behaviors into the behavior tree, and
		// fix element attributes.
		for (int i = 0; i < pna; i++) {
			List<BaseElement> ls = lsTmp.get(i);
			if (!(ls instanceof Page)) {
				Page page = new Page();
				page.addAll(ls);
				ls = page;
				lsTmp.set(i, page);
			}

			Page page = (Page) ls;
			// Wrappers are matched by index. A wrapper whose page id differs is replaced, and
			// missing ones are appended, so pawsTmp.get(i) is valid below.
			if (i < paw) {
				if (!pawsTmp.get(i).getPageId().equals(page.safeGetId())) {
					pawsTmp.set(i, new PageActionWrapper(this, page.safeGetId()));
				}
			} else {
				pawsTmp.add(new PageActionWrapper(this, page.safeGetId()));
			}

			if (n < 2.995f) {
				page.setNote(pawsTmp.get(i).getNote());
			}

			if (n < 3.999f) {
				page.setName(pageNamesTmp.get(i));
			}

			// new port behavior
			portBehaviorToV3(pawsTmp.get(i), n, true);

			// fixElementAttributes runs before fixContainerContent, so attributes are fixed on the
			// original embedded elements before any of them are wrapped in new Groups.
			for (BaseElement bpe : page) {
				fixElementAttributes(bpe, n);
				fixContainerContent(bpe, n);

				// new port behavior
				portBehaviorToV3(bpe, n, false);
			}

			// Files saved between 2.42 and 2.47 can list embedded elements again at page level.
			// Any top-level entry with a container set is removed from the page.
			if (n > 2.42f && n < 2.47f) {
				List<BaseElement> newElems = new ArrayList<BaseElement>();
				for (BaseElement elem : page) {
					if (elem.getContainer() != null) {
						newElems.add(elem);
					}
				}
				page.removeAll(newElems);
			}
		}

		// the images' owner is not in the file
		for (ImageData imgData : images.values()) {
			imgData.setOwnerPlot(this);
		}

		// check whether default site map requires update
		if (isDefaultSiteMap()) {
			// A site map that still points only at the constructor's page is rebuilt with one
			// PageRef per loaded page, in page order.
			Root smap = getSiteMapRoot();
			smap.clearChildNodes();
			for (int i = 0; i < pna; i++) {
				Page page = (Page) lsTmp.get(i);
				smap.addChild(new PageRef(page));
			}
		}

		// With a single page, a PageRef in the first site-map slot is re-pointed at that page's id
		// if they differ.
		if (pna == 1) {
			Node xx = getSiteMapRoot().getChildAt(0);
			if (xx instanceof PageRef) {
				Page page = (Page) lsTmp.get(0);
				PageRef ppr = (PageRef) xx;
				if (!page.safeGetId().equals(ppr.getPageId())) {
					ppr.setPageId(page.safeGetId());
				}
			}
		}

		this.pageActionWrappers.clear(); // after this, no more use of paw

		// version 4 behavior porting
		portBehaviorToV4(getBehaviorRoot(), n);

		// version 4 behavior porting 2
		portBehaviorToV4_2(getBehaviorRoot(), n);

		// The version is parsed again here so loadedVersion keeps the saved value. The next line
		// then replaces it with the running version.
		try {
			this.loadedVersion = Double.parseDouble(getVersion());
		} catch (NumberFormatException e) {
			// do nothing
		}
		setVersion(String.valueOf(GlobalEnv.getActualVersionNumber()));
	}

	/**
	 * For files before 3.999, walks the entity tree and makes three changes. Move and resize
	 * parameters get a type, zero loop intervals become 1, and parsable texts get quoted property
	 * and member names. Later files return at once without visiting children.
	 */
	private void portBehaviorToV4(BaseEntity entity, double version) {
		if (entity == null) return;

		if (version < 3.999f) {
			if (entity instanceof MoveAction) {
				MoveAction mm = (MoveAction) entity;

				String newX = mm.getNewX();
				String newY = mm.getNewY();

				// A value starting with += or -= is typed "S", any other value "N". For example,
				// "+=10" gives S and "40" gives N.
				mm.setParameterType("newX", (newX.startsWith("+=") || newX.startsWith("-=")) ? "S" : "N");

				mm.setParameterType("newY", (newY.startsWith("+=") || newY.startsWith("-=")) ? "S" : "N");
			} else if (entity instanceof ResizeAction) {
				ResizeAction rr = (ResizeAction) entity;

				String newW = rr.getNewWidth();
				String newH = rr.getNewHeight();

				rr.setParameterType("newWidth", (newW.startsWith("+=") || newW.startsWith("-=")) ? "S" : "N");

				rr.setParameterType("newHeight", (newH.startsWith("+=") || newH.startsWith("-=")) ? "S" : "N");
			} else if (entity instanceof CountLoop) {
				CountLoop cl = (CountLoop) entity;
				String ie = cl.getIntervalExp().trim();
				// An interval expression that trims to exactly "0" is raised to "1" for count and
				// condition loops.
				if (ie.equals("0")) cl.setIntervalExp("1");
			} else if (entity instanceof ConditionLoop) {
				ConditionLoop cl = (ConditionLoop) entity;
				String ie = cl.getIntervalExp().trim();
				if (ie.equals("0")) cl.setIntervalExp("1");
			}

			if (entity instanceof ParsableTextWrapper) {
				ParsableTextWrapper pp = (ParsableTextWrapper) entity;
				int ps = pp.getParseSteps();
				for (int i = 0; i < ps; i++) {
					if (!pp.isParsableTextAsString(i)) {
						// Non-string steps get quoted names, so {Counter}+[size] becomes
						// {"Counter"}+["size"]. String steps instead lose the backslash before
						// quote characters.
						pp.updateParsableText(PROPERTY_EXP, "{\"$1\"}", i);
						pp.updateParsableText(MEMBER_EXP, "[\"$1\"]", i);
					} else {
						pp.updateParsableText("\\\\\"", "\"", i);
						pp.updateParsableText("\\\\\'", "'", i);
					}
				}
			}

			for (BaseEntity ent : entity.getChildEntities()) {
				portBehaviorToV4(ent, version);
			}
		}
	}

	/**
	 * Second version 4 pass, for files before 4.199. It rewrites every CURRENT_MONTH reference to
	 * select its "number" member in each parse step, recursively.
	 */
	private void portBehaviorToV4_2(BaseEntity entity, double version) {
		if (entity == null) return;

		if (version < 4.199f) {
			if (entity instanceof ParsableTextWrapper) {
				ParsableTextWrapper pp = (ParsableTextWrapper) entity;
				int ps = pp.getParseSteps();
				for (int i = 0; i < ps; i++) {
					pp.updateParsableText(PROPERTY_CURRENT_MONTH_EXP, "{\"CURRENT_MONTH\"}[\"number\"]", i);
				}
			}

			for (BaseEntity ent : entity.getChildEntities()) {
				portBehaviorToV4_2(ent, version);
			}
		}
	}

	/**
	 * Only files before 2.995 are touched. Two old theme names are mapped to their current
	 * spelling, and any other name is kept.
	 */
	private void portUIThemes(double version) {
		if (version < 2.995f) {
			String lnf = getLnfName();
			if (lnf.equals("Wire Frame")) {
				setLnfName("Wireframe");
			} else if (lnf.equals("Hand Drawing")) {
				setLnfName("Hand Drawn");
			}
		}
	}

	/**
	 * For files before 2.995, moves behaviors stored on an element, or on a legacy page action
	 * wrapper, into the shared behavior tree under a new Selector. The element's own behavior root
	 * is then emptied, and embedded elements are handled the same way.
	 */
	private void portBehaviorToV3(BaseElement elem, double version, boolean isPageAction) {
		if (version < 2.995f) {
			RootBehaviorEntity root = elem.getRootBehaviorEntity();
			List<BaseEntity> children = root.getChildEntities();
			if (children.size() > 0) {
				BehaviorRoot behaviorRoot = getBehaviorRoot();
				// The Selector is a page selector for wrappers, keyed by page id, and an element
				// selector keyed by the element id otherwise. It is added to the tree only if
				// there is at least one behavior to move.
				Selector sel = new Selector();
				sel.setPageSelector(isPageAction);
				List<String> ids = new ArrayList<String>();
				if (isPageAction) {
					ids.add(((PageActionWrapper) elem).getPageId());
				} else {
					ids.add(elem.safeGetId());
				}
				sel.setIdList(ids);
				behaviorRoot.addChild(sel);

				for (BaseEntity entity : children) {
					BaseEntity newEntity = entity;
					// Old global mouse events become ordinary mouse events with the global flag
					// set. Their children are moved across so the new event keeps the same
					// actions.
					if (entity instanceof GlobalMouseDownEvent) {
						newEntity = new MouseDownEvent();
						((MouseDownEvent) newEntity).setGlobalEvent(true);
					} else if (entity instanceof GlobalMouseMoveEvent) {
						newEntity = new MouseMoveEvent();
						((MouseMoveEvent) newEntity).setGlobalEvent(true);
					} else if (entity instanceof GlobalMouseUpEvent) {
						newEntity = new MouseUpEvent();
						((MouseUpEvent) newEntity).setGlobalEvent(true);
					}
					if (newEntity != entity) { // if changed
						for (BaseEntity ent : entity.getChildEntities()) {
							newEntity.addChild(ent);
						}
					}
					sel.addChild(newEntity);

					portBehaviorEntity(newEntity, version);
				}
			}
			// Runs even when no behavior was moved, so the element's root is always empty after
			// this step on old files.
			root.clearChildren();

			if (elem instanceof ContainerElement) {
				for (BaseElement ine : ((ContainerElement) elem).getEmbeddedElements()) {
					portBehaviorToV3(ine, version, isPageAction);
				}
			}
		}
	}

	/**
	 * Porting for a single moved behavior subtree from files before 2.995. It rewrites parameter
	 * texts, replaces pause actions with delay blocks, and clears empty-string case expressions,
	 * then recurses into the children.
	 */
	private void portBehaviorEntity(BaseEntity entity, double version) {
		if (version < 2.995f) {
			if (entity instanceof ParsableTextWrapper) {
				for (String ps : entity.getParameterNames()) {
					// Parameters named real plus a suffix are read and written by reflection
					// through get and set plus the unchanged suffix. For example, realText uses
					// getText and setText(String). A failure is logged and leaves that parameter
					// as it was.
					if (ps.startsWith("real")) {
						String mn = ps.substring(4);
						try {
							Method m = entity.getClass().getMethod("get" + mn);
							Object obj = m.invoke(entity);

							String txt = obj == null ? "" : obj.toString();
							for (String[] parts : SYSTEM_PROPERTY_CHANGES) {
								txt = txt.replace(parts[0], parts[1]);
							}

							Matcher matcher = OLD_ELEMENT_PROPERTY_EXP_REG.matcher(txt);
							// After the system token renames, old element references change from
							// brackets to braces. For example, [Label_1.text] becomes
							// {Label_1.text}.
							String result = matcher.replaceAll("{$1.$2}");

							m = entity.getClass().getMethod("set" + mn, String.class);
							m.invoke(entity, result);
						} catch (Exception e) {
							LOG.error("Meet error when getting field '" + mn + "' on " + entity);
							LOG.error(e.getMessage(), e);
						}
					}
				}
			}

			// special pause action
			if (entity instanceof PauseAction) {
				// The pause is swapped for a Delay at the same position, and every later sibling
				// moves under it. Siblings [A, Pause, B, C] become [A, Delay] with B and C as the
				// Delay's children.
				Delay d = new Delay();
				d.setDelay(((PauseAction) entity).getDelayExp());
				d.setParentEntity(entity.getParentEntity());
				List<BaseEntity> list = entity.getParentEntity().getChildEntities();
				List<BaseEntity> moved = new ArrayList<BaseEntity>();
				int id = list.indexOf(entity);
				for (int i = id + 1; i < list.size(); i++) {
					BaseEntity next = list.get(i);
					d.addChild(next);
					moved.add(next);
				}
				list.set(id, d);
				list.removeAll(moved);

				// From here the Delay is processed in place of the pause, so the moved siblings
				// are ported as its children.
				entity = d;
			}

			if (entity instanceof ParsableCase) {
				ParsableCase pc = (ParsableCase) entity;
				// In a non-numeric case, an expression consisting of just two quote characters
				// becomes the empty string.
				if (!pc.isNumeric()) {
					String expression = pc.getExpression();
					if ("\"\"".equals(expression)) {
						pc.setExpression("");
					}
				}
			}

			for (BaseEntity ent : entity.getChildEntities()) {
				portBehaviorEntity(ent, version);
			}
		}
	}

	/**
	 * Applies attribute upgrades by version and element type, then repeats them for embedded
	 * elements. Each block checks its own version bound, so a very old file passes through all of
	 * them.
	 */
	private void fixElementAttributes(BaseElement bpe, double n) {
		// Before 2.0, a rectangle saved without width or height gets 20 for each missing value.
		if (n < 2.0f && bpe instanceof com.bridanor.foreui.data.element.Rectangle) { // fix width if serialized
													// value doesn't exist
			if (!bpe.isSerializedValue("width")) {
				bpe.changeWidth(20);
			}
			if (!bpe.isSerializedValue("height")) {
				bpe.changeHeight(20);
			}
		}
		if (n < 2.995f) {
			// Before 2.995, the listed parameters are marked touched depending on which type or
			// interface the element has. fillOpacity is marked for every element.
			if (bpe instanceof com.bridanor.foreui.data.element.Rectangle || bpe instanceof TextBox || bpe instanceof Triangle || bpe instanceof Ellipse || bpe instanceof Balloon || bpe instanceof PostIt) {
				bpe.markParameterTouched("fillColor");
			}
			if (bpe instanceof BlaBlaBla) {
				bpe.markParameterTouched("lineHeight");
				bpe.markParameterTouched("linePad");
			}
			bpe.markParameterTouched("fillOpacity");

			if (bpe instanceof AlignableTextElement) {
				bpe.markParameterTouched("horAlign");
			}
			if (bpe instanceof VerticalAlignableTextElement) {
				bpe.markParameterTouched("vertAlign");
			}
			if (bpe instanceof StyledTextElement) {
				bpe.markParameterTouched("bold");
				bpe.markParameterTouched("italic");
				bpe.markParameterTouched("underline");
			}
			if (bpe instanceof ColorfulTextElement) {
				bpe.markParameterTouched("textColor");
			}
			if (bpe instanceof FontAlterableTextElement) {
				bpe.markParameterTouched("fontSize");
			}
			if (bpe instanceof ColorfulBorderElement) {
				bpe.markParameterTouched("borderColor");
			}
			if (bpe instanceof ResizableBorderElement) {
				bpe.markParameterTouched("paintBorder");
				bpe.markParameterTouched("borderThickness");
				bpe.markParameterTouched("borderThickness");
			}
			if (bpe instanceof Tree) {
				bpe.markParameterTouched("paintLines");
				bpe.markParameterTouched("paintBorder");
				bpe.markParameterTouched("paintRootHandles");
				bpe.markParameterTouched("paintDefaultIcons");
			}
			// Lines and arrow lines take their border color from the fill color, which is cast to
			// Color here, and record borderColor as touched.
			if (bpe instanceof Line) {
				Line ll = (Line) bpe;
				ll.setBorderColor((Color) ll.getFillColor());
				ll.getTouchedSet().add("borderColor");
			}
			if (bpe instanceof ArrowLine) {
				ArrowLine al = (ArrowLine) bpe;
				al.setBorderColor((Color) al.getFillColor());
				al.getTouchedSet().add("borderColor");
				// The stored arc trend is shifted up by one for arrow lines from files before
				// 2.995.
				al.setArcTrend(al.getArcTrend() + 1);
			}
			// A combo box drawn without decoration gets its fill opacity set to 255.
			if (bpe instanceof ComboBox) {
				if (!((ComboBox) bpe).isPaintDecoration()) {
					bpe.setFillOpacity(255);
				}
			}
		}
		
		// Before 3.999, a table's paintHeader and paintColumnHeader values are swapped.
		if (n < 3.999f) {
			if (bpe instanceof Table) {
				Table tab = (Table) bpe;
				boolean isColHeader = tab.isPaintHeader();
				tab.setPaintHeader(tab.isPaintColumnHeader());
				tab.setPaintColumnHeader(isColHeader);
			}
		}
		

		// if container, go in
		if (bpe instanceof ContainerElement) {
			// Embedded elements get a null owner plot and their container set to the parent before
			// being fixed recursively.
			for (BaseElement ine : ((ContainerElement) bpe).getEmbeddedElements()) {
				ine.setOwnerPlot(null);
				ine.setContainer((ContainerElement) bpe);
				fixElementAttributes(ine, n);
			}
		}
	}

	/**
	 * Visits children before their parent, so inner containers are converted first.
	 */
	private void fixContainerContent(BaseElement elem, double version) {
		if (elem instanceof ContainerElement) {
			for (BaseElement ie2 : ((ContainerElement) elem).getEmbeddedElements()) {
				fixContainerContent(ie2, version);
			}

			// Before 2.4, each embedded element of a non-Group container that is not already a
			// Group is wrapped in a new packed Group at the same index. The container links are
			// updated both ways.
			if (version < 2.4f && !(elem instanceof Group)) {
				// change to group
				ContainerElement ce = (ContainerElement) elem;
				List<BaseElement> ebes = ce.getEmbeddedElements();
				int ec = ebes.size();
				Map<String, String> idsMap = new HashMap<String, String>();
				for (int i = 0; i < ec; i++) {
					BaseElement ine = ebes.get(i);
					if (!(ine instanceof Group)) {
						Group ng = new Group();
						ng.setOwnerPlot(this);
						ng.addElement(ine);
						ng.pack();
						ebes.set(i, ng);
						ng.setContainer(ce);
						ine.setContainer(ng);
						idsMap.put(ine.safeGetId(), ng.safeGetId());
						// A scrollable container uses its first wrapped child as its content
						// element and stops there, so any later children are not wrapped.
						if (ce instanceof ScrollableContainer) {
							((ScrollableContainer) ce).setContentElement(ng);
							break;
						}
					}
				}

				// Maps each wrapped element's id to its new Group id, so the container can update
				// id references it holds.
				ce.updateEmbeddedElementsId(idsMap);
			}
		}
	}

	/**
	 * True only when the site map has exactly one child, that child is a PageRef, and it points at
	 * defaultPageId.
	 */
	private boolean isDefaultSiteMap() {
		Root root = getSiteMapRoot();
		if (root.getChildCount() == 1) {
			Node first = root.getChildAt(0);
			if (first instanceof PageRef) {
				PageRef pr = (PageRef) first;
				if (pr.getPageId().equals(defaultPageId)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Linear scan by page id that returns null when nothing matches. Every entry must be a Page,
	 * or the cast fails.
	 */
	public Page getPageById(String pageId) {
		for (List<BaseElement> list : this.getAllElementsInPages()) {
			Page Page = (Page) list;
			if (Page.safeGetId().equals(pageId)) {
				return Page;
			}
		}

		return null;
	}

	public String getPageTitleById(String pageId) {
		List<List<BaseElement>> pages = getAllElementsInPages();
		int size = pages.size();
		for (int i = 0; i < size; i++) {
			Page Page = (Page) pages.get(i);
			if (Page.safeGetId().equals(pageId)) {
				return Page.getName();
			}
		}

		return null;
	}

	public String getPageIdByIndex(int pageIndex) {
		return ((Page) getAllElementsInPages().get(pageIndex)).safeGetId();
	}

	/**
	 * Returns the position of the page in allElementsInPages, or -1 if no page has that id.
	 */
	public int getPageIndexById(String pageId) {
		List<List<BaseElement>> pages = getAllElementsInPages();
		int size = pages.size();
		for (int i = 0; i < size; i++) {
			Page Page = (Page) pages.get(i);
			if (Page.safeGetId().equals(pageId)) {
				return i;
			}
		}

		return -1;
	}

	public void updateImgRefInBehavior(int newId, int oldId) {
		this.behaviorRoot.updateImageRefInBehaviorEntity(newId, oldId);
	}

	/**
	 * BaseElement.splitIdMap divides the old-to-new id map into element ids and page ids. Each
	 * part is applied to the behavior tree separately.
	 */
	public void updateIdsInBehavior(Map<String, String> idsMap) {
		Map<String, String> elementIdsMap = new HashMap<String, String>();
		Map<String, String> pageIdsMap = new HashMap<String, String>();
		BaseElement.splitIdMap(idsMap, elementIdsMap, pageIdsMap);
		updateIdsFromLongest(elementIdsMap);
		updateIdsFromLongest(pageIdsMap);
	}

	/**
	 * An empty map is skipped.
	 */
	private void updateIdsFromLongest(Map<String, String> idsMap) {
		if (!idsMap.isEmpty()) {
			List<String> keys = new ArrayList<String>();
			keys.addAll(idsMap.keySet());
			// Keys are sorted and then reversed, which puts any key before every key that is a
			// prefix of it. For example, Label_1 and Label_12 are processed as Label_12 then
			// Label_1.
			Collections.sort(keys);
			Collections.reverse(keys);
			this.behaviorRoot.updateIdsInBehaviorEntity(idsMap, keys);
		}
	}

	/**
	 * Creates an id on first use and keeps it. The id is "Plot_" plus four lowercase hex digits
	 * from a random value in 0 to 65534, so a draw of 26 gives Plot_001a.
	 */
	public String safeGetId() {
		synchronized (this) {
			if (this.id == null) {
				StringBuilder sb = new StringBuilder();
				sb.append("Plot_").append(String.format("%04x", RAND.nextInt(0xffff)));
				this.setId(sb.toString());
			}

			return this.id;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Root getSiteMapRoot() {
		return siteMapRoot;
	}

	public void setSiteMapRoot(Root siteMapRoot) {
		this.siteMapRoot = siteMapRoot;
	}

	public List<CustomProperty> getCustomProperties() {
		return customProperties;
	}

	public void setCustomProperties(List<CustomProperty> customProperties) {
		this.customProperties = customProperties;
	}

	/**
	 * A name is available only if it is non-empty and matches no system property and no custom
	 * property. Matching is exact and case-sensitive.
	 */
	public boolean isAvailablePropertyName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}

		for (SystemProperty sp : SystemProperty.getAvailableSystemProperties()) {
			if (sp.getName().equals(name)) {
				return false;
			}
		}

		for (CustomProperty cp : getCustomProperties()) {
			if (cp.getName().equals(name)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Delegates only to containers at page level. Deeper containers are left to whatever those
	 * containers do themselves.
	 */
	public void clearUselessEmbeddedElements() {
		for (List<BaseElement> elements : getAllElementsInPages()) {
			for (BaseElement elem : elements) {
				if (elem instanceof ContainerElement) {
					((ContainerElement) elem).clearUselessEmbeddedElements();
				}
			}
		}
	}

	public void updateEmbeddedElementsId(Map<String, String> idsMap) {
		for (List<BaseElement> elements : getAllElementsInPages()) {
			for (BaseElement elem : elements) {
				if (elem instanceof ContainerElement) {
					((ContainerElement) elem).updateEmbeddedElementsId(idsMap);
				}
			}
		}
	}

	public boolean checkEntityByClass(Class clazz) {
		return checkEntityByClass(clazz, this.behaviorRoot);
	}

	/**
	 * Depth-first search starting at the given entity itself. It needs an exact class match, so a
	 * subclass of clazz does not count.
	 */
	private boolean checkEntityByClass(Class clazz, BaseEntity parent) {
		if (parent.getClass().equals(clazz)) {
			return true;
		}

		for (BaseEntity child : parent.getChildEntities()) {
			if (checkEntityByClass(clazz, child)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Collects the image ids from the image reference maps of every element, including embedded
	 * ones, across all pages. Each id appears once.
	 */
	public Set<Integer> getAllUsedImageIds() {
		Set<Integer> results = new HashSet<Integer>();

		for (List<BaseElement> page : getAllElementsInPages()) {
			for (BaseElement elem : page) {
				collectUsedImageIds(elem, results);
			}
		}

		return results;
	}

	private void collectUsedImageIds(BaseElement elem, Set<Integer> results) {
		if (elem instanceof ImageElement) {
			results.addAll(((ImageElement) elem).getImgRefMap().values());
		}
		if (elem instanceof ContainerElement) {
			for (BaseElement ine : ((ContainerElement) elem).getEmbeddedElements()) {
				collectUsedImageIds(ine, results);
			}
		}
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

	/**
	 * Assigns this document as owner of the element and each embedded element, and runs the entity
	 * tasks on every behavior root in that subtree.
	 */
	public void executeTasksOnElement(BaseElement bpe, Map<String, Object> context) {
		bpe.setOwnerPlot(this);
		executeTasksOnEntity(bpe.getRootBehaviorEntity(), context);
		if (bpe instanceof ContainerElement) {
			for (BaseElement ine : ((ContainerElement) bpe).getEmbeddedElements()) {
				executeTasksOnElement(ine, context);
			}
		}
	}

	/**
	 * Visits the entity and all of its descendants. For parsable entities it adds each note
	 * reference found in their real-prefixed String values to context's "noteRef" set. The caller
	 * must put a mutable Set<String> under that key before any such entity is reached.
	 */
	public void executeTasksOnEntity(BaseEntity entity, Map<String, Object> context) {
		// when paste into a plot need to record all the note references if any
		entity.onEntityPaste(this);

		if (entity instanceof ParsableTextWrapper) {
			Set<String> refNames = (Set<String>) context.get("noteRef");
			for (String p : entity.getParameterNames()) {
				if (p.startsWith("real")) {
					try {
						String fn = p.substring(4);
						// The first letter after "real" is upper-cased for the getter name, so
						// realtext and realText both lead to getText. Any reflection error is
						// printed and that parameter is skipped.
						fn = "get" + fn.substring(0, 1).toUpperCase() + fn.substring(1);

						Method m = entity.getClass().getMethod(fn);
						Object obj = m.invoke(entity);
						if (obj instanceof String) {
							String ss = obj.toString();
							Matcher matcher = Property.PROPERTY_NOTE_REF_REG.matcher(ss);
							while (matcher.find()) {
								String parts = matcher.group(1);
								refNames.add(parts);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

		for (BaseEntity ent : entity.getChildEntities()) {
			executeTasksOnEntity(ent, context);
		}
	}

	/**
	 * A theme stored by cacheUITheme wins. Without one, the theme is looked up by lnfName on every
	 * call, with the default theme as fallback for unknown names.
	 */
	public UITheme getUITheme() {
		if (cachedTheme != null) {
			return cachedTheme;
		}
		String lnf = getLnfName();
		UITheme ui = UITheme.getUIThemeByName(lnf);
		if (ui == null) {
			ui = UITheme.getDefaultUITheme();
		}

		return ui;
	}

	public void cacheUITheme(UITheme theme) {
		this.cachedTheme = theme;
	}

	/**
	 * Appends ids depth-first, each element before its embedded elements, page by page. Ids are
	 * created by safeGetId where they are missing.
	 */
	public void collectIdsForAllElements(List<String> elemsIds) {
		List<List<BaseElement>> pages = getAllElementsInPages();
		int size = pages.size();
		for (int i = 0; i < size; i++) {
			Page elements = (Page) pages.get(i);
			for (BaseElement elem : elements) {
				elemsIds.add(elem.safeGetId());
				collectIdsForEmbeddedElements(elem, elemsIds);
			}
		}
	}

	private void collectIdsForEmbeddedElements(BaseElement parent, List<String> ids) {
		if (parent instanceof ContainerElement) {
			for (BaseElement elem : ((ContainerElement) parent).getEmbeddedElements()) {
				ids.add(elem.safeGetId());
				collectIdsForEmbeddedElements(elem, ids);
			}
		}
	}

	/**
	 * Does nothing when the id matches no element.
	 */
	private void collectIdsForEmbeddedElements(String parentId, List<String> ids) {
		BaseElement parent = getElementById(parentId);
		if (parent != null) {
			collectIdsForEmbeddedElements(parent, ids);
		}
	}

	/**
	 * Collects the top-level Selectors that refer to the id. An id starting with "Page_" is
	 * treated as a page and matched against page selectors only, while an element also pulls in
	 * the selectors of all its embedded elements.
	 */
	public List<BaseEntity> getBehaviorsForElementOrPage(String id, boolean clone) {
		boolean isPage = id.startsWith("Page_");

		List<String> relatedIds = new ArrayList<String>();
		relatedIds.add(id);
		if (!isPage) { // for elements, actions on embedded elements should be
						// included
			collectIdsForEmbeddedElements(id, relatedIds);
		}

		// Results are grouped by related id, in the order collected. A selector listing several of
		// the related ids is added once for each of them.
		List<BaseEntity> resultlist = new ArrayList<BaseEntity>();

		List<BaseEntity> entities = getBehaviorRoot().getChildEntities();
		for (String relatedId : relatedIds) {
			for (BaseEntity entity : entities) {
				if (entity instanceof Selector) {
					Selector sel = (Selector) entity;
					if (sel.isPageSelector() == isPage) {
						if (sel.getIdList().contains(relatedId)) {
							// With clone set, copies are returned so callers can change them
							// without touching the tree. A selector that cannot be cloned is left
							// out silently.
							if (clone) {
								try {
									resultlist.add(entity.clone());
								} catch (CloneNotSupportedException e) {
									// ignored
								}
							} else {
								resultlist.add(entity);
							}
						}
					}
				}
			}
		}

		return resultlist;
	}

	/**
	 * Builds a nested map for one site-map node with the keys type, title, index, excluded and
	 * children. Node types other than root, folder and page get only excluded and children.
	 */
	private Map<String, Object> getNodeObject(Node node, boolean excluded) {
		Map<String, Object> n = new HashMap<String, Object>();
		if (node instanceof Root) {
			n.put("type", "root");
		} else if (node instanceof Folder) {
			n.put("type", "folder");
			Folder folder = (Folder) node;
			n.put("title", folder.getFolderName());
			// A folder replaces the inherited flag with its own, and that value passes down to its
			// children. Root and page nodes pass on the value they received.
			excluded = folder.isExcludedFromOutput();
		} else if (node instanceof PageRef) {
			n.put("type", "page");
			PageRef ref = (PageRef) node;
			n.put("title", getPageTitleById(ref.getPageId()));
			// The index is the page's position, or -1 if the referenced page no longer exists.
			n.put("index", getPageIndexById(ref.getPageId()));
		}
		n.put("excluded", excluded);
		List<Object> children = new ArrayList<Object>();
		for (Node child : node.getChildNodes()) {
			children.add(getNodeObject(child, excluded));
		}
		n.put("children", children);

		return n;
	}

	public Map<String, Object> getPageTreeObject() {
		return getNodeObject(getSiteMapRoot(), false);
	}

	/**
	 * Returns null instead of throwing for an index outside the page list.
	 */
	public Page getPageByIndex(int index) {
		if (index >= 0 && index < getAllElementsInPages().size()) {
			return (Page) getAllElementsInPages().get(index);
		} else {
			return null;
		}
	}

	public double getLoadedVersion() {
		return this.loadedVersion;
	}

	public boolean useResourceCache() {
		return this.useResourceCache;
	}

	public void useResourceCache(boolean useCache) {
		this.useResourceCache = useCache;
	}

	public void setBgImage(Image image) {
		this.bgImage = image;
	}
	
	public Image getCurrentBgImage() {
		return this.bgImage;
	}

	public String getBgImageFileName() {
		return bgImageFileName;
	}

	public void setBgImageFileName(String bgImageFileName) {
		this.bgImageFileName = bgImageFileName;
	}

	public int getTileBgImage() {
		return tileBgImage;
	}

	public void setTileBgImage(int tileBgImage) {
		this.tileBgImage = tileBgImage;
	}

	public int getAlignHorizontal() {
		return alignHorizontal;
	}

	public void setAlignHorizontal(int alignHorizontal) {
		this.alignHorizontal = alignHorizontal;
	}

	public int getAlignVertical() {
		return alignVertical;
	}

	public void setAlignVertical(int alignVertical) {
		this.alignVertical = alignVertical;
	}

	/**
	 * Any exception from loading is logged and turned into a null return, so callers must check
	 * for null.
	 */
	public static Plot loadPlotFromStream(InputStream is) {
		try {
			return PlotStorage.loadPlotFromStream(is);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	public ElemRenderCache getRenderCacheForElement(BaseElement element) {
		return elemRenderCache.get(element.safeGetId());
	}

	public void putRenderCacheForElement(BaseElement element, BufferedImage image, Insets imgInsets) {
		elemRenderCache.put(element.safeGetId(), new ElemRenderCache(image, imgInsets));
	}

	/**
	 * Clears every cached element rendering.
	 */
	public void clearAllRenderCaches() {
		this.elemRenderCache.clear();
	}

	public void clearRenderCacheById(String elemId) {
		this.elemRenderCache.remove(elemId);
	}

	/**
	 * A Reference clears the cache of the element it points to, found by id. If that lookup
	 * returns null, nothing is cleared. Other elements clear their plain and proxy keys, then
	 * packed items and embedded elements.
	 */
	public void clearRenderCacheForElement(BaseElement element) {
		if (element instanceof Reference) {
			clearRenderCacheForElement(getElementById(((Reference) element).getRefElemId()));
		} else if (element != null) {
			clearRenderCacheById(element.safeGetId() + "(proxy)"); 
			clearRenderCacheById(element.safeGetId());
			if (element instanceof PackedElement) {
				for (BaseElement bpe : ((PackedElement) element).getPackedElements()) {
					// clear each packed item under its own id and under the
					// id derived from the element's proxy id
					String id = bpe.safeGetId();
					clearRenderCacheById(id);
					// Where a packed item's id contains the element's id, that part is replaced by
					// the id plus "(proxy)" to form the second key to clear.
					clearRenderCacheById(id.replace(element.safeGetId(), element.safeGetId() + "(proxy)"));
				}
			}

			if (element instanceof ContainerElement) {
				for (BaseElement ine : ((ContainerElement) element).getEmbeddedElements()) {
					clearRenderCacheForElement(ine);
				}
			}
		}
	}

	/**
	 * A null list clears the whole cache, while an empty list clears nothing.
	 */
	public void clearRenderCacheForElements(List<BaseElement> elements) {
		if (elements == null) {
			clearAllRenderCaches();
		} else if (elements.size() > 0) {
			for (BaseElement be : elements) {
				clearRenderCacheForElement(be);
			}
		}
	}

	/**
	 * Prepends the page and then follows its master-page chain, so the farthest master ends up
	 * first. If C's master is B and B's master is A, the list becomes [A, B, C]. A page already in
	 * the list stops the walk, which ends cycles.
	 */
	public void getAllLinkedPages(Page page, List<Page> pages) {
		if (!pages.contains(page)) {
			pages.add(0, page);
			if (page.getMasterPageId() != null) {
				Page m = getPageById(page.getMasterPageId());
				if (m != null) {
					getAllLinkedPages(m, pages);
				}
			}
		}
	}

	/**
	 * One cached image per linked page, ordered from the farthest master to the page itself.
	 */
	public List<Image> getPageCachedImages(Page page) {
		List<Page> pages = new ArrayList<Page>();
		getAllLinkedPages(page, pages);
		List<Image> images = new ArrayList<Image>();
		for (Page ip : pages) {
			images.add(ip.safeGetPageCachedImage(this));
		}

		return images;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the saved settings, pages, legacy page names, site map, behavior tree,
		// properties, parameters and images field by field. Transient fields and the legacy action
		// wrappers take no part in the comparison.
		if (obj instanceof Plot) {
			Plot that = (Plot) obj;

			if (this.width == that.width) {
			} else {
				return false;
			}
			if (this.height == that.height) {
			} else {
				return false;
			}
			if (this.lnfName == null) {
				if (that.lnfName != null) {
					return false;
				}
			} else {
				if (this.lnfName.equals(that.lnfName)) {
				} else {
					return false;
				}
			}
			if (this.bgColor == null) {
				if (that.bgColor != null) {
					return false;
				}
			} else {
				if (this.bgColor.equals(that.bgColor)) {
				} else {
					return false;
				}
			}
			if (this.rumple == that.rumple) {
			} else {
				return false;
			}
			if (this.rumpleWeight == that.rumpleWeight) {
			} else {
				return false;
			}
			if (this.version == null) {
				if (that.version != null) {
					return false;
				}
			} else {
				if (this.version.equals(that.version)) {
				} else {
					return false;
				}
			}
			if (this.timestamp == that.timestamp) {
			} else {
				return false;
			}
			if (this.allElementsInPages.equals(that.allElementsInPages)) {
			} else {
				return false;
			}
			if (this.pageNames.equals(that.pageNames)) {
			} else {
				return false;
			}
			if (this.curPageIndex == that.curPageIndex) {
			} else {
				return false;
			}
			if (this.id == null) {
				if (that.id != null) {
					return false;
				}
			} else {
				if (this.id.equals(that.id)) {
				} else {
					return false;
				}
			}
			if (this.defaultFontName == null) {
				if (that.defaultFontName != null) {
					return false;
				}
			} else {
				if (this.defaultFontName.equals(that.defaultFontName)) {
				} else {
					return false;
				}
			}
			if (this.defaultFontSize == that.defaultFontSize) {
			} else {
				return false;
			}
			if (this.siteMapRoot.equals(that.siteMapRoot)) {
			} else {
				return false;
			}
			if (this.behaviorRoot.equals(that.behaviorRoot)) {
			} else {
				return false;
			}
			if (this.customProperties.equals(that.customProperties)) {
			} else {
				return false;
			}
			if (this.parameters.equals(that.parameters)) {
			} else {
				return false;
			}
			if (this.images.equals(that.images)) {
			} else {
				return false;
			}

			if (this.bgImageFileName == null) {
				if (that.bgImageFileName != null) {
					return false;
				}
			} else {
				if (this.bgImageFileName.equals(that.bgImageFileName)) {
				} else {
					return false;
				}
			}
			if (this.tileBgImage == that.tileBgImage) {
			} else {
				return false;
			}
			if (this.alignHorizontal == that.alignHorizontal) {
			} else {
				return false;
			}
			if (this.alignVertical == that.alignVertical) {
			} else {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Walks the site map from its root and returns attachment names in tree order.
	 */
	public String[] getAttachmentNames() {
		Root root = getSiteMapRoot();
		List<String> list = new ArrayList<String>();
		collectAttachmentNames(root, list);
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Only Folder nodes are descended into, and only Attachment nodes add a name.
	 */
	private void collectAttachmentNames(Node node, List<String> list) {
		if (node instanceof Folder) {
			Folder f = (Folder) node;
			int count = f.getChildCount();
			for (int i = 0; i < count; i++) {
				collectAttachmentNames(f.getChildAt(i), list);
			}
		} else if (node instanceof Attachment) {
			list.add(((Attachment) node).getAttachmentName());
		}
	}

}
