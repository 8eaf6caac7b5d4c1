/*
 * Holds one whole design. Its pages are lists of BaseElement, normally wrapped as a Page owned by
 * this plot, and page names, indents and PageActionWrappers line up with them by index. It also
 * holds a site-map Root of PageRefs, images, look-and-feel, size, background, rumple settings and
 * custom properties. The constructor starts with one page, Page1, entered in every parallel list
 * and in the site map. selfValidate brings loaded data into that shape: it turns plain lists into
 * Pages, realigns wrappers, migrates old attributes and rebuilds a default site map; the page-id
 * lookups cast to Page and rely on it.
 */
package com.bridanor.foreui.data;

import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.FileUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A complete Plot.Plot contains all the elements for a plot.
 */
public class Plot implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starting rumpleWeight that the constructor gives to every new plot.
     */
    public static final int DEFAULT_RUMPLE_WEIGHT = 50;
    /**
     * One shared generator, used only by safeGetId to build the random hex suffix of a plot id.
     */
    private static final Random RAND = new Random();

    // candidate plot sizes, from the smallest to the largest.
    private static final Dimension[] PREFERRED_SIZES = new Dimension[]{
            new Dimension(320, 200),
            new Dimension(500, 300),
            new Dimension(640, 480),
            new Dimension(800, 600),
            new Dimension(1000, 750),
            new Dimension(1024, 768),
            new Dimension(1200, 800),
            new Dimension(1280, 1024),
            new Dimension(1600, 1200),
            new Dimension(2000, 1500)
    };

    private List<BaseElement> elements;
    /**
     * Image data keyed by an integer; it starts empty.
     */
    private Map<Integer, ImageData> images;
    private String lnfName;
    /**
     * Plot size in pixels, also used by getActualBounds as the result for an empty page and as the
     * start of its minimum scan.
     */
    private int width, height;
    private Color bgColor;

    /**
     * Rumple is off by default, with weight DEFAULT_RUMPLE_WEIGHT.
     */
    private boolean rumple;
    private int rumpleWeight;

    /**
     * Must hold numeric text before selfValidate runs, since it is parsed with Double.parseDouble;
     * selfValidate then overwrites it with "2.23".
     */
    private String version;
    private long timestamp;
    private Map<String, String> parameters;

    /**
     * Transient, so after deserialization summary is null until summary(Map) is called, and
     * identification is generated again on the next getIdentification call.
     */
    private transient Map<String, String> summary;
    private transient String identification;

    /*
    * the following parts describe multiple pages.
    * the allElementsInPages[0] should be same with elements.
    * */

    //A list of element lists.
    //Each list represents the components in a page.
    private List<List<BaseElement>> allElementsInPages;
    /**
     * Page names and indents share their index with allElementsInPages; getPageTitleById reads the
     * name at the matching page's index.
     */
    private List<String> pageNames;
    private List<Integer> pageIndents;
    //one wrapper for each page in 'allElementsInPages'.
    private List<PageActionWrapper> pageActionWrappers;
    //currently showed page.
    private int curPageIndex;

    /**
     * Left null until safeGetId assigns a random "Plot_xxxx" value.
     */
    private String id;
    /**
     * Tree of PageRef nodes; it starts with one ref to the first page and is rebuilt by
     * selfValidate only while isDefaultSiteMap holds.
     */
    private Root siteMapRoot;
    private transient String defaultPageId; // help detect the page tree has been modified.

    /**
     * Names here, together with system property names, are checked by isAvailablePropertyName.
     */
    private List<CustomProperty> customProperties;

    //used to create an empty page
    public Plot() {
        // Falls back to a 100x100 plot.
        this(new Dimension(100, 100));
    }

    //used to create an empty page
    public Plot(Dimension d) {
        // A null size is treated like the no-argument constructor, giving 100x100.
        if (d == null) {
            d = new Dimension(100, 100);
        }

        // The first page is created before the other lists so that its id can key both its action
        // wrapper and the site-map ref.
        Page<BaseElement> page = new Page<BaseElement>();
        page.setOwnerPlot(this);
        elements = page;

        images = new HashMap<Integer, ImageData>();
        lnfName = BaseLnf.getDefaultLnfName();
        width = (int) d.getWidth();
        height = (int) d.getHeight();
        bgColor = Color.WHITE;

        rumple = false;
        rumpleWeight = DEFAULT_RUMPLE_WEIGHT;

        parameters = new HashMap<String, String>();

        // Each parallel list gets exactly one entry, for index 0, so every index-based lookup
        // works on a new plot.
        allElementsInPages = new ArrayList<List<BaseElement>>();
        allElementsInPages.add(elements);
        pageNames = new ArrayList<String>();
        pageNames.add("Page1");
        pageIndents = new ArrayList<Integer>();
        pageIndents.add(0);
        pageActionWrappers = new ArrayList<PageActionWrapper>();
        pageActionWrappers.add(new PageActionWrapper(this, page.safeGetId()));
        curPageIndex = 0;

        // initial siteMapRoot.
        siteMapRoot = new Root();
        siteMapRoot.addChild(new PageRef(page));
        // Recorded so that isDefaultSiteMap can later tell that the site map still has only this
        // first page.
        defaultPageId = page.safeGetId();

        // Manage custom properties
        customProperties = new ArrayList<CustomProperty>();
    }

    public int getPagesCount() {
        return getAllElementsInPages().size();
    }

    // get the area which is occupied by elements.
    // Note, it may be smaller than the height and width of a page.
    public Rectangle getActualBounds(int pageIndex) {
        List<BaseElement> pageElements = allElementsInPages.get(pageIndex);

        if (pageElements.size() == 0) { // no elements in this page
            return new Rectangle(0, 0, getWidth(), getHeight());
        }

        // Minimums start at the last pixel and maximums at 0, so the first element pulls them in.
        // For an 800x600 plot with one element at (10,20) sized 100x50, the result is minx 10,
        // miny 20, maxx 109, maxy 69.
        int minx = getWidth() - 1;
        int miny = getHeight() - 1;
        int maxx = 0;
        int maxy = 0;
        for (BaseElement e : pageElements) {
            // Element coordinates are doubles and are truncated by the int casts.
            if (e.getX() < minx) {
                minx = (int) e.getX();
            }
            if (e.getY() < miny) {
                miny = (int) e.getY();
            }
            if (e.getX() + e.getWidth() - 1 > maxx) {
                maxx = (int) e.getX() + (int) e.getWidth() - 1;
            }
            if (e.getY() + e.getHeight() - 1 > maxy) {
                maxy = (int) e.getY() + (int) e.getHeight() - 1;
            }
        }

        // Maximums are inclusive last pixels, hence the +1; the example above gives Rectangle(10,
        // 20, 100, 50).
        return new Rectangle(minx, miny, maxx - minx + 1, maxy - miny + 1);
    }

    /**
     * Takes the screen size minus a 210x240 margin and walks the ascending PREFERRED_SIZES,
     * returning the last one that fits both ways. A 1366x768 screen leaves 1156x528, so 800x600
     * fails on height and 640x480 is returned. If even 320x200 does not fit, 320x200 is still
     * returned.
     */
    public static Dimension getPreferredSize() {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension realSize = new Dimension(d.width - 210, d.height - 240);
        Dimension ret = PREFERRED_SIZES[0];
        for (Dimension size : PREFERRED_SIZES) {
            if (size.width > realSize.width || size.height > realSize.height) {
                return ret;
            }
            ret = size;
        }
        return ret;
    }

    private void generateIdentification() {
        // The MD5 input mixes the home directory, the identity hash and the current time, so each
        // run produces a different value.
        identification = FileUtil.md5String(System.getProperty("user.home") +
                this.hashCode() + System.currentTimeMillis());
    }

    public String getIdentification() {
        // Generation runs under the lock on this, the same lock safeGetId uses, so concurrent
        // first callers share one value.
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

    public void setBgColor(Color c) {
        bgColor = c;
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

    /**
     * Returns the list of the current page in allElementsInPages, so it follows setCurPageIndex;
     * an index outside the page list makes List.get throw.
     */
    public List<BaseElement> getElements() {
        return getAllElementsInPages().get(getCurPageIndex());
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

    public List<Integer> getPageIndents() {
        return pageIndents;
    }

    public void setPageIndents(List<Integer> pageIndents) {
        this.pageIndents = pageIndents;
    }

    public List<String> getPageNames() {
        return pageNames;
    }

    public void setPageNames(List<String> pageNames) {
        this.pageNames = pageNames;
    }

    public Map<String, String> getSummary() {
        return summary;
    }

    /**
     * Setter for the transient summary map, which getSummary returns.
     */
    public void summary(Map<String, String> summary) {
        this.summary = summary;
    }

    /*
    * search all elements to get the one with the specified id.
    * */
    public BaseElement getElementById(String id) {
        // Pages are searched in list order and the first match wins. Containers go to
        // searchElementInContainer, which also matches the container's own id. A null id argument
        // throws NullPointerException on a non-container element.
        for (List<BaseElement> els : allElementsInPages) {
            for (BaseElement e : els) {
                if (e instanceof ContainerElement) {
                    BaseElement cur = searchElementInContainer((ContainerElement) e, id);
                    if (cur != null) {
                        return cur;
                    }
                } else {
                    if (id.equals(e.getId())) {
                        return e;
                    }
                }
            }
        }

        return null;
    }

    private static BaseElement searchElementInContainer(ContainerElement container, String elementId) {
        // Depth-first search: the container itself first, then each embedded element, recursing
        // into nested containers. Embedded elements with a null id are skipped.
        if (elementId.equals(((BaseElement) container).getId())) {
            return (BaseElement) container;
        }

        for (BaseElement e : container.getEmbeddedElements()) {
            if (e.getId() != null && e.getId().equals(elementId)) {
                return e;
            }
            if (e instanceof ContainerElement) {
                BaseElement cur = searchElementInContainer((ContainerElement) e, elementId);
                if (cur != null) {
                    return cur;
                }
            }
        }

        return null;
    }

    public List<PageActionWrapper> getPageActionWrappers() {
        return pageActionWrappers;
    }

    public void setPageActionWrappers(List<PageActionWrapper> pageActionWrappers) {
        this.pageActionWrappers = pageActionWrappers;
    }

    /**
     * wraps every page list into a Page, repairs the page action wrappers and element attributes,
     * rebuilds a default site map and updates the version.
     */
    public void selfValidate() {
        // A null version makes Double.parseDouble throw NullPointerException, so the version must
        // be set before this call.
        double version = Double.parseDouble(getVersion());
        List<List<BaseElement>> allElementsInPages = getAllElementsInPages();
        List<PageActionWrapper> allWrappers = getPageActionWrappers();

        int pageCount = allElementsInPages.size();
        int wrapperCount = allWrappers.size();
        for (int i = 0; i < pageCount; i++) {
            // A plain list is replaced by a Page that holds the same elements in the same order
            // and is owned by this plot.
            if (!(allElementsInPages.get(i) instanceof Page)) {
                Page<BaseElement> nextPage = new Page<BaseElement>();
                nextPage.setOwnerPlot(this);
                nextPage.addAll(allElementsInPages.get(i));
                allElementsInPages.set(i, nextPage);
            }
            Page<BaseElement> nextPage = (Page<BaseElement>) allElementsInPages.get(i);
            // Ownership is set again for pages that were already Page instances.
            nextPage.setOwnerPlot(this);
            // The wrapper at index i must carry page i's id; a mismatch gets a fresh wrapper, and
            // pages beyond the wrapper count get one appended. Wrappers past the page count are
            // left as they are.
            if (i < wrapperCount) {
                if (!allWrappers.get(i).getPageId().equals(nextPage.safeGetId())) {
                    allWrappers.set(i, new PageActionWrapper(this, nextPage.safeGetId()));
                }
            } else {
                allWrappers.add(new PageActionWrapper(this, nextPage.safeGetId()));
            }
            // Only top-level elements are passed here; fixElementAttributes recurses into
            // containers itself.
            for (BaseElement e : nextPage) {
                fixElementAttributes(e, version);
            }
        }

        // The site map is replaced by one PageRef per page, in list order, only while it still
        // holds just the default page.
        if (isDefaultSiteMap()) {
            Root root = getSiteMapRoot();
            root.clearChildNodes();
            for (int i = 0; i < pageCount; i++) {
                Page nextPage = (Page<BaseElement>) allElementsInPages.get(i);
                root.addChild(new PageRef(nextPage));
            }
        }

        // Stamping 2.23 means a later selfValidate parses 2.23 and skips the pre-2.0 fixes.
        setVersion("2.23");
    }

    private void fixElementAttributes(BaseElement e, double version) {
        // For data older than 2.0, element Rectangles (not java.awt ones) whose width or height
        // was not in the serialized data get 20.
        if (version < 2.0) {
            if (e instanceof com.bridanor.foreui.data.element.Rectangle) {
                if (!e.isSerializedValue("width")) {
                    e.changeWidth(20.0);
                }
                if (!e.isSerializedValue("height")) {
                    e.changeHeight(20.0);
                }
            }
        }

        if (e instanceof ContainerElement) {
            for (BaseElement embd : ((ContainerElement) e).getEmbeddedElements()) {
                // Embedded elements drop their owner plot and point to their container instead,
                // and nested containers are handled by the recursion.
                embd.setOwnerPlot(null);
                embd.setContainer((ContainerElement) e);
                fixElementAttributes(embd, version);
            }
        }
    }

    // check whether the site map still holds only the page for property 'defaultPageId'.
    // If no, the serialized site map should be considered.
    private boolean isDefaultSiteMap() {
        Root root = getSiteMapRoot();
        // True only when the root has exactly one child, that child is a PageRef, and its page id
        // equals defaultPageId.
        if (root.getChildCount() == 1) {
            Node firstPage = root.getChildAt(0);
            if (firstPage instanceof PageRef) {
                if (((PageRef) firstPage).getPageId().equals(defaultPageId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Page getPageById(String pageId) {
        List<List<BaseElement>> allElementsInPages = getAllElementsInPages();
        for (List<BaseElement> eleInThisPage : allElementsInPages) {
            // Each page list is cast to Page, so a plain list not yet wrapped by selfValidate
            // throws ClassCastException; returns null when no page matches.
            Page<BaseElement> page = (Page<BaseElement>) eleInThisPage;
            if (page.safeGetId().equals(pageId)) {
                return page;
            }
        }
        return null;
    }

    public String getPageTitleById(String pageId) {
        List<List<BaseElement>> allElementsInPages = getAllElementsInPages();
        int pageCount = allElementsInPages.size();
        for (int i = 0; i < pageCount; i++) {
            Page page = (Page) allElementsInPages.get(i);
            if (page.safeGetId().equals(pageId)) {
                // The name is read by the page's index, which relies on pageNames staying aligned
                // with the pages.
                return getPageNames().get(i);
            }
        }
        return null;
    }

    public String getPageIdByIndex(int index) {
        List<List<BaseElement>> allElementsInPages = getAllElementsInPages();
        return ((Page<BaseElement>) allElementsInPages.get(index)).safeGetId();
    }

    public int getPageIndexById(String pageId) {
        List<List<BaseElement>> allElementsInPages = getAllElementsInPages();
        int pageCount = allElementsInPages.size();
        for (int i = 0; i < pageCount; i++) {
            if (((Page<BaseElement>) allElementsInPages.get(i)).safeGetId().equals(pageId)) {
                return i;
            }
        }

        // -1 means no page has this id.
        return -1;
    }

    //replace 'oldProperty' in Behavior of all elements.
    public void updateGlobalPropertyInBehavior(Map<String, String> oldToNewMap) {
        List<List<BaseElement>> allElementsInPages = getAllElementsInPages();
        int pageCount = allElementsInPages.size();
        for (int i = 0; i < pageCount; i++) {
            // Wrapper i is updated together with page i, so the wrapper list needs at least as
            // many entries as there are pages. Only top-level elements of each page are passed the
            // map here.
            getPageActionWrappers().get(i).updateGlobalPropertyInBehavior(oldToNewMap);
            Page<BaseElement> pageElements = (Page<BaseElement>) allElementsInPages.get(i);
            int size = pageElements.size();
            for (int j = 0; j < size; j++) {
                BaseElement e = pageElements.get(j);
                e.updateGlobalPropertyInBehavior(oldToNewMap);
            }
        }
    }

    //replace old IDs with new IDs in Behavior of all elements.
    public void updateIdsInBehavior(Map<String, String> idMap) {
        //create a list to store all elements recursively
        List<BaseElement> flattenedElements = new ArrayList<BaseElement>();

        List<List<BaseElement>> allElementsInPages = getAllElementsInPages();
        int pageCount = allElementsInPages.size();
        for (int i = 0; i < pageCount; i++) {
            // Each page's wrapper and every action element collected from the page's elements go
            // into one flat list. After sorting, every element gets the context part of the id map
            // before any element gets the other part.
            flattenedElements.add(getPageActionWrappers().get(i));
            Page<BaseElement> pageElements = (Page<BaseElement>) allElementsInPages.get(i);
            int size = pageElements.size();
            for (int j = 0; j < size; j++) {
                BaseElement e = pageElements.get(j);
                BaseElement.collectActionElements(e, flattenedElements);
            }
        }
        //update IDs
        BaseElement.sortElementListForBehaviorUpdate(flattenedElements);
        Map<String, String> contextToMap = new HashMap<String, String>();
        Map<String, String> otherToMap = new HashMap<String, String>();
        BaseElement.splitIdMap(idMap, contextToMap, otherToMap);
        for (BaseElement e : flattenedElements) {
            e.updateIdsInBehavior(contextToMap);
        }
        for (BaseElement e : flattenedElements) {
            e.updateIdsInBehavior(otherToMap);
        }
    }

    public String safeGetId() {
        synchronized (this) {
            if (this.getId() == null) {
                StringBuilder idStrBuilder = new StringBuilder();
                idStrBuilder.append("Plot_");
                // nextInt(0xffff) gives 0 to 0xfffe, printed as four hex digits; a draw of 4660
                // gives "Plot_1234".
                idStrBuilder.append(String.format("%04x", RAND.nextInt(0xffff)));
                this.setId(idStrBuilder.toString());
            }
            return this.getId();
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
     * Returns false when the name exactly equals any system property name or any custom property
     * name, and true otherwise.
     */
    public boolean isAvailablePropertyName(String name) {
        // Ensure SystemProperty names are unique
        for (SystemProperty prop : SystemProperty.getAvailableSystemProperties()) {
            if (prop.getName().equals(name)) {
                return false;
            }
        }
        // Ensure CustomProperty names are unique
        for (CustomProperty prop : getCustomProperties()) {
            if (prop.getName().equals(name)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only top-level containers are asked to clean up; any nesting is left to the container.
     */
    public void clearUselessEmbeddedElements() {
        List<List<BaseElement>> allElementsInPages = getAllElementsInPages();
        for (List<BaseElement> eleInThisPage : allElementsInPages) {
            for (BaseElement e : eleInThisPage) {
                if (e instanceof ContainerElement) {
                    ((ContainerElement) e).clearUselessEmbeddedElements();
                }
            }
        }
    }

    /**
     * Like clearUselessEmbeddedElements, this passes the id map only to top-level containers.
     */
    public void updateEmbeddedElementsId(Map<String, String> oldToNewMap) {
        List<List<BaseElement>> allElementsInPages = getAllElementsInPages();
        for (List<BaseElement> eleInThisPage : allElementsInPages) {
            for (BaseElement e : eleInThisPage) {
                if (e instanceof ContainerElement) {
                    ((ContainerElement) e).updateEmbeddedElementsId(oldToNewMap);
                }
            }
        }
    }
}
