/*
 * Models an element placed on a plot: its geometry (x, y, width, height, z), resize limits, lock,
 * visibility and fill settings, note, owning plot, enclosing container, and a behavior tree rooted
 * at a RootBehaviorEntity. Ids are assigned lazily by safeGetId, either as a prefix plus a random
 * hex stamp or as a prefix plus the lowest numeric suffix not already used in the owner plot.
 * Cloning copies state through copyFrom and clones the behavior tree root; collectIdMapping then
 * gives an element a fresh id and records the old-to-new pair in the static CLONE_ID_MAP.
 * splitIdMap, updateIdsInBehavior and updateGlobalPropertyInBehavior use such maps to rewrite
 * target ids and parsable text throughout a behavior tree.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.behavior.action.ChangeVisibilityAction;
import com.bridanor.foreui.data.behavior.action.MoveAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.data.behavior.event.DoubleClickedEvent;
import com.bridanor.foreui.data.behavior.event.ElementInitializedEvent;
import com.bridanor.foreui.data.behavior.event.GlobalMouseDownEvent;
import com.bridanor.foreui.data.behavior.event.GlobalMouseMoveEvent;
import com.bridanor.foreui.data.behavior.event.GlobalMouseUpEvent;
import com.bridanor.foreui.data.behavior.event.HiddenEvent;
import com.bridanor.foreui.data.behavior.event.KeyDownEvent;
import com.bridanor.foreui.data.behavior.event.KeyUpEvent;
import com.bridanor.foreui.data.behavior.event.MouseDownEvent;
import com.bridanor.foreui.data.behavior.event.MouseMoveEvent;
import com.bridanor.foreui.data.behavior.event.MouseOutEvent;
import com.bridanor.foreui.data.behavior.event.MouseOverEvent;
import com.bridanor.foreui.data.behavior.event.MouseUpEvent;
import com.bridanor.foreui.data.behavior.event.RightClickedEvent;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseElement implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	protected static final Log LOG = LogFactory.getLog(BaseElement.class);

	protected static final ResourceBundle BUNDLE = AppResources.getResourceBundle();

	private static final Random RAND = new Random();

	/**
	 * Static and shared by every element: collectIdMapping adds an old-id to new-id entry on each
	 * call, and this class only ever adds to it, so entries from earlier calls stay in place.
	 */
	public static final Map<String, String> CLONE_ID_MAP = new HashMap<String, String>();

	/**
	 * The five basic properties (id, x, y, width, height) are filled once in the static block with
	 * localized descriptions; getSupportedProperties hands out copies of this list, and
	 * isBasicProperty searches it.
	 */
	private static final List<Property> PROPERTIES = new ArrayList<Property>();
	/**
	 * Accepts ids made of letters, an underscore, then letters, digits or underscores, ignoring
	 * case; see canAcceptId.
	 */
	private static final Pattern ID_REG;

	private String id;

	// minimal layout size, to limit resizing, default 20
	private double minimalWidth = 20;
	private double minimalHeight = 20;

	// max layout size of element at the desktop, to limit resizing, default
	// 65535
	private double maximalWidth = 65535;
	private double maximalHeight = 65535;

	// x, y, width and height of element at the desktop
	private double x;
	private double y;
	private double width;
	private double height;

	// z-order index of element at the desktop
	private int z;

	// locking it or not, if locking, then can not operate it, unless unlock it
	private boolean locked;

	// element's fill color (not all element can use this property)
	private Color fillColor;
	private int fillOpacity;
	private boolean visible;

	// element's note
	private String note;

	// owner plot of element
	private Plot ownerPlot;

	// the root entity at the top level of behavior entity tree
	private RootBehaviorEntity rootBehaviorEntity;

	/**
	 * Records which keys were set through setWidth or setHeight. Because it is transient,
	 * readObject must recreate it, and a deserialized element then reports every key as not set.
	 */
	private transient Map<String, Boolean> serializedMap = new HashMap<String, Boolean>();

	/**
	 * Transient, so it reads back as false after deserialization.
	 */
	private transient boolean simMode;

	private ContainerElement container = null;// which Container contains it

	/**
	 * Global switch read by safeGetId: when true, new ids get a time-and-random hex suffix instead
	 * of a counter.
	 */
	public static boolean randomId;

	static {
		PROPERTIES.add(new Property("id", BUNDLE.getString("property.description.id"), "id"));
		PROPERTIES.add(new Property("x", BUNDLE.getString("property.description.x"), "x"));
		PROPERTIES.add(new Property("y", BUNDLE.getString("property.description.y"), "y"));
		PROPERTIES.add(new Property("width", BUNDLE.getString("property.description.width"), "width"));
		PROPERTIES.add(new Property("height", BUNDLE.getString("property.description.height"), "height"));
		ID_REG = Pattern.compile("^[a-z]+_[0-9a-z_]+$", Pattern.CASE_INSENSITIVE);
	}

	public BaseElement() {
		setRootBehaviorEntity(new RootBehaviorEntity());
		// set initial position
		this.x = 0;
		this.y = 0;
		// set initial size equal miminal size
		this.width = minimalWidth;
		this.height = minimalHeight;
		this.z = 0;
		this.locked = false;
		this.visible = true;
		this.fillColor = Color.BLACK;
		this.fillOpacity = 0;
	}

	/**
	 * super.clone makes a shallow copy, copyFrom then sets the shared fields again, and the
	 * behavior tree root is cloned so the copy does not hold the same RootBehaviorEntity. The id
	 * comes over through super.clone. Only an id ending in "(proxy)" is changed, by cutting those
	 * 7 characters, so "Button_1(proxy)" becomes "Button_1".
	 */
	@Override
	public BaseElement clone() throws CloneNotSupportedException {
		BaseElement newElement = (BaseElement) super.clone();
		newElement.copyFrom(this);
		String strId = safeGetId();
		if (strId.endsWith("(proxy)")) {
			newElement.setId(strId.substring(0, strId.length() - 7));
		}
		newElement.setRootBehaviorEntity((RootBehaviorEntity) getRootBehaviorEntity().clone());
		return newElement;
	}

	public void collectIdMapping() {
		collectIdMapping(false);
	}

	/**
	 * Clears the id so safeGetId generates a new one, then maps old to new in CLONE_ID_MAP. With
	 * bAnaclone the old id serves as the prefix: in counter mode it is kept when isIdInuse finds
	 * no element with it, otherwise a suffix is added, so "Button_1" in use becomes "Button_1_1".
	 * Without bAnaclone the class prefix is used and a counter suffix is always added.
	 */
	public void collectIdMapping(boolean bAnaclone) {
		String strOldId = id;
		id = null;
		if (bAnaclone) {
			safeGetId(strOldId);
		} else {
			safeGetId();
		}
		CLONE_ID_MAP.put(strOldId, id);
	}

	/**
	 * Copies size limits, geometry, z, lock, fill, visibility, note, owner plot and container. The
	 * id, the behavior tree, simMode and the serialized-key map are left untouched. ownerPlot,
	 * container and fillColor are shared by reference.
	 */
	public void copyFrom(BaseElement elem) {
		minimalWidth = elem.minimalWidth;
		minimalHeight = elem.minimalHeight;
		maximalWidth = elem.maximalWidth;
		maximalHeight = elem.maximalHeight;
		// copy geometry information
		this.x = elem.x;
		this.y = elem.y;
		this.width = elem.width;
		this.height = elem.height;
		this.z = elem.z;
		this.locked = elem.locked;
		this.fillColor = elem.fillColor;
		this.fillOpacity = elem.fillOpacity;
		this.visible = elem.visible;
		// copy ownership
		this.ownerPlot = elem.ownerPlot;
		this.note = elem.note;
		// copy containership
		this.container = elem.container;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return the rootBehaviorEntity
	 */
	public RootBehaviorEntity getRootBehaviorEntity() {
		return rootBehaviorEntity;
	}

	/**
	 * @param rootBehaviorEntity
	 *            the rootBehaviorEntity to set
	 */
	public void setRootBehaviorEntity(RootBehaviorEntity rootBehaviorEntity) {
		this.rootBehaviorEntity = rootBehaviorEntity;
	}

	public void simMode(boolean simMode) {
		this.simMode = simMode;
	}

	public boolean isSimMode() {
		return simMode;
	}

	/**
	 * defaultReadObject leaves transient fields at their defaults, so without the new map
	 * serializedMap would be null and isSerializedValue would throw.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		serializedMap = new HashMap<String, Boolean>();
	}

	/**
	 * The default prefix for generated ids is the runtime class's simple name, so a subclass named
	 * Label gets ids like Label_1 unless it overrides this.
	 */
	public String getIdPrefix() {
		return getClass().getSimpleName();
	}

	public String safeGetId() {
		return safeGetId(null);
	}

	/**
	 * Synchronized on this element so concurrent calls generate a single id. It only acts when id
	 * is null; otherwise it returns the existing id unchanged.
	 */
	public String safeGetId(String strPrefix) {
		synchronized (this) {
			if (id == null) {
				StringBuilder sb = new StringBuilder();
				sb.append(strPrefix == null ? getIdPrefix() : strPrefix);
				if (randomId) {
					sb.append('_');
					long now = System.currentTimeMillis();
					// The low 32 bits of the current time in milliseconds, always as 8 hex digits.
					sb.append(String.format("%08x", now & 0xFFFFFFFFL));
					// nextInt(0xffff) yields 0 to 0xfffe, padded to 4 hex digits, giving for
					// example "Label_1a2b3c4d00ff".
					sb.append(String.format("%04x", RAND.nextInt(0xffff)));
				} else if (strPrefix == null || isIdInuse(sb.toString(), getOwnerPlot())) {
					sb.append('_');
					int nCount = 1;
					while (isIdInuse(sb.toString() + nCount, getOwnerPlot())) {
						nCount++;
					}
					sb.append(nCount);
				}
				setId(sb.toString());
			}
			return id;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * With no plot there is nothing to collide with, so every id counts as free. Otherwise an id
	 * is in use when the plot's getElementById returns an element.
	 */
	public static boolean isIdInuse(String id, Plot pls) {
		if (pls == null) {
			return false;
		}
		return pls.getElementById(id) != null;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public double getHeight() {
		return height;
	}

	public boolean isSerializedValue(String sKey) {
		// Returns true only when the key maps to Boolean true; a missing key gives false.
		Object val = serializedMap.get(sKey);
		if (val instanceof Boolean) {
			boolean b1 = (Boolean) val;
			if (b1) {
				return true;
			}
		}
		return false;
	}

	public void setHeight(double val) {
		this.height = val;
		// Marks height as explicitly set; changeHeight does not.
		serializedMap.put("height", true);
	}

	/**
	 * Use in navigation at the desktop, to change height according to minimal
	 * and maximal height
	 * 
	 * @param h
	 */
	public void changeHeight(double h) {
		// Clamps into [min, max]: with the defaults 20 and 65535, 5 becomes 20 and 70000 becomes
		// 65535. The min test comes first, so if min exceeds max a small value ends at min. Unlike
		// setHeight, it does not mark height in serializedMap.
		double min = getMinimalHeight();
		double max = getMaximalHeight();
		if (h < min) {
			this.height = min;
		} else if (h > max) {
			this.height = max;
		} else {
			this.height = h;
		}
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double val) {
		this.width = val;
		serializedMap.put("width", true);
	}

	/**
	 * Use in navigation at the desktop, to change width according to minimal
	 * and maximal width
	 * 
	 * @param w
	 */
	public void changeWidth(double w) {
		// Same clamping as changeHeight, applied to width, and it likewise leaves the width flag
		// unset.
		double min = getMinimalWidth();
		double max = getMaximalWidth();
		if (w < min) {
			this.width = min;
		} else if (w > max) {
			this.width = max;
		} else {
			this.width = w;
		}
	}

	public double getX() {
		return x;
	}

	public void setX(double val) {
		this.x = val;
	}

	public void moveX(double offsetX) {
		setX(offsetX);
	}

	public double getY() {
		return y;
	}

	public void setY(double val) {
		this.y = val;
	}

	public void moveY(double offsetY) {
		setY(offsetY);
	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;
	}

	public boolean canNotMove() {
		// Locked elements and elements inside a container both count as immovable.
		return isLocked() || isEmbeddedElement();
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public Rectangle getRect() {
		// Casting truncates toward zero, so an x of 10.7 becomes 10. Width and height are
		// truncated on their own, not derived from the right edge.
		return new Rectangle((int)getX(), (int)getY(), (int)getWidth(), (int)getHeight());
	}

	/**
	 * @return the minimal height this element can be shrinked to
	 */
	public double getMinimalHeight() {
		return minimalHeight;
	}

	public void setMinimalHeight(double minimalHeight) {
		this.minimalHeight = minimalHeight;
	}

	/**
	 * @return the minimal width this element can be shrinked to
	 */
	public double getMinimalWidth() {
		return minimalWidth;
	}

	public void setMinimalWidth(double minimalWidth) {
		this.minimalWidth = minimalWidth;
	}

	public double getMaximalHeight() {
		return maximalHeight;
	}

	public void setMaximalHeight(double maximalHeight) {
		this.maximalHeight = maximalHeight;
	}

	public double getMaximalWidth() {
		return maximalWidth;
	}

	public void setMaximalWidth(double maximalWidth) {
		this.maximalWidth = maximalWidth;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public int getFillOpacity() {
		return fillOpacity;
	}

	public void setFillOpacity(int fillOpacity) {
		this.fillOpacity = fillOpacity;
	}

	public Plot getOwnerPlot() {
		// An embedded element without its own plot takes the plot of its container, recursing up
		// the chain; the container is cast to BaseElement for this.
		if (ownerPlot == null && isEmbeddedElement()) {
			return ((BaseElement) getContainer()).getOwnerPlot();
		}
		return ownerPlot;
	}

	public void setOwnerPlot(Plot plot) {
		if (ownerPlot != plot) {
			ownerPlot = plot;
		}
	}

	// 确定手柄是否可以动态改变长度值
	public boolean isAutoSizable() {
		// Both of these return defaults that do nothing: false here and an empty body in autoSize.
		return false;
	}
	// 确定手柄根据内容可以自动弹起来
	public void autoSize() {
	}

	/**
	 * @param eventX
	 *            x of the mouse event which starts inline editing
	 * @param eventY
	 *            y of the mouse event which starts inline editing
	 * @return inline editor info, if element does not support inline editing,
	 *         return null
	 */
	public InlineEditorInfo getInlineEditorInfo(int eventX, int eventY) {
		return null;
	}

	public InlineEditorInfo getInlineEditorInfo() {
		// Passes (0, 0) as the event position.
		return getInlineEditorInfo(0, 0);
	}

	/**
	 * @param infor
	 *            editor info
	 * @return at which logical location(x, y) for the given editor
	 */
	public Point getPreferredEditorLocation(InlineEditorInfo infor) {
		// The editor goes at the element's top-left corner, truncated to whole pixels.
		return new Point((int) getX(), (int) getY());
	}

	public String getDefaultFontName() {
		return BaseLnf.getDefaultFontName();
	}

	public int getDefaultFontSize() {
		// A fixed size of 11, independent of the look-and-feel font name above.
		return 11;
	}

	public boolean isResizable() {
		// An element is fixed-size only when minimum and maximum match in both directions; if only
		// the width limits match, it still counts as resizable.
		if (getMaximalHeight() == getMinimalHeight() && getMaximalWidth() == getMinimalWidth()) {
			return false;
		}
		return true;
	}

	public double getMinClientX() {
		return getX();
	}

	public double getMidClientX() {
		// Horizontal centre: x 100 and width 50 give 125.
		return getX() + getWidth() / 2;
	}

	public double getMaxClientX() {
		return getX() + getWidth();
	}

	public double getMinClientY() {
		return getY();
	}

	public double getMidClientY() {
		return getY() + getHeight() / 2;
	}

	public double getMaxClientY() {
		return getY() + getHeight();
	}

	/**
	 * @return a list of behavior event which this element to trigger or
	 *         receive, default include all event
	 */
	@SuppressWarnings("rawtypes")
	public List<Class> getAvailableEventClasses() {
		// Builds a new list of 15 event classes on each call, so a caller or an override can
		// change it without affecting others.
		List<Class> list = new ArrayList<Class>();
		list.add(ClickedEvent.class);
		list.add(DoubleClickedEvent.class);
		list.add(RightClickedEvent.class);
		list.add(ElementInitializedEvent.class);
		list.add(HiddenEvent.class);
		list.add(MouseOverEvent.class);
		list.add(MouseOutEvent.class);
		list.add(MouseMoveEvent.class);
		list.add(MouseDownEvent.class);
		list.add(MouseUpEvent.class);
		list.add(GlobalMouseMoveEvent.class);
		list.add(GlobalMouseDownEvent.class);
		list.add(GlobalMouseUpEvent.class);
		list.add(KeyDownEvent.class);
		list.add(KeyUpEvent.class);
		return list;
	}

	/**
	 * @return a list of behavior action which this element operate to, default
	 *         include all action
	 */
	@SuppressWarnings("rawtypes")
	public List<Class> getSupportedActionClasses() {
		// Builds a new list with the two default actions on each call.
		List<Class> list = new ArrayList<Class>();
		list.add(ChangeVisibilityAction.class);
		list.add(MoveAction.class);
		return list;
	}

	public List<Property> getSupportedProperties() {
		List<Property> list = new ArrayList<Property>();
		// Copies the shared list so callers can add properties without changing PROPERTIES.
		list.addAll(PROPERTIES);
		return list;
	}

	public static boolean isBasicProperty(String strPropName) {
		// Linear search by exact, case-sensitive name.
		for (Property p : PROPERTIES) {
			if (p.getName().equals(strPropName)) {
				return true;
			}
		}
		return false;
	}

	public static void collectActionElements(BaseElement elem, List<BaseElement> resultlist) {
		// Depth-first pre-order: a container is added before its embedded elements, which are
		// recursed into in list order; a plain element is just added.
		if (elem instanceof ContainerElement) {
			resultlist.add((BaseElement) elem);
			List<BaseElement> eblist = ((ContainerElement) elem).getEmbeddedElements();
			for (BaseElement bl : eblist) {
				collectActionElements(bl, resultlist);
			}
		} else {
			resultlist.add(elem);
		}
	}

	public static void splitIdMap(Map<String, String> shortToLongIdMap, Map<String, String> forwardIdMapping, Map<String, String> backwardIdMapping) {
		for (String sId : shortToLongIdMap.keySet()) {
			String sValue = shortToLongIdMap.get(sId);
			// Each entry gets a placeholder like "#1f3a9c#"; a negative int prints as its 32-bit
			// two's-complement hex. For "Button_1" to "Button_2", forward gets Button_1 to
			// #1f3a9c# and backward gets #1f3a9c# to Button_2.
			String sUniqueId = String.format("#%x#", RAND.nextInt());
			forwardIdMapping.put(sId, sUniqueId);
			backwardIdMapping.put(sUniqueId, sValue);
		}
	}

	public static void splitCloneIdMap(Map<String, String> forwardIdMapping, Map<String, String> backwardIdMapping) {
		// Applies splitIdMap to the shared CLONE_ID_MAP.
		splitIdMap(CLONE_ID_MAP, forwardIdMapping, backwardIdMapping);
	}

	public static void sortElementListForBehaviorUpdate(List<BaseElement> elemList) {
		// sort by id in descending order
		Collections.sort(elemList, new Comparator<BaseElement>() {
			public int compare(BaseElement o1, BaseElement o2) {
				return o2.safeGetId().compareTo(o1.safeGetId());
			}
		});
	}

	/**
	 * @param propMap
	 *            scan all global property action
	 */
	public void updateGlobalPropertyInBehavior(Map<String, String> propMap) {
		// An empty map skips the tree walk.
		if (!propMap.isEmpty()) {
			updateGlobalPropertiesInBehaviorEntity(getRootBehaviorEntity(), propMap);
		}
	}

	/**
	 * @param rootEnttiy
	 *            update parsable text of this entity and all its children,
	 *            replacing each key of the map with its value
	 * @param map
	 *            map key = old text, value = new text
	 */
	private void updateGlobalPropertiesInBehaviorEntity(BaseEntity rootEnttiy, Map<String, String> map) {
		// For each parse step, every key is replaced in the text by its value, and null values are
		// skipped. Children are always visited, whether or not this entity is parsable.
		if (rootEnttiy instanceof ParsableTextWrapper) {
			ParsableTextWrapper parsable = (ParsableTextWrapper) rootEnttiy;
			for (int i = 0; i < parsable.getParseSteps(); i++) {
				for (String oldKey : map.keySet()) {
					String newKey = map.get(oldKey);
					if (newKey != null) {
						parsable.updateParsableText(oldKey, newKey, i);
					}
				}
			}
		}
		for (BaseEntity child : rootEnttiy.getChildEntities()) {
			updateGlobalPropertiesInBehaviorEntity(child, map);
		}
	}

	/**
	 * @param map
	 *            update id of all behavior item that's target element id == old
	 *            id to new id from map, and parsable text which contains old id
	 */
	public void updateIdsInBehavior(Map<String, String> map) {
		// Same empty-map shortcut as updateGlobalPropertyInBehavior.
		if (!map.isEmpty()) {
			updateIdsInBehaviorEntity(getRootBehaviorEntity(), map);
		}
	}

	/**
	 * @param rootEnttiy
	 *            update id of all behavior item that's target element id == old
	 *            id to new id from map, and parsable text which contains old id
	 * @param map
	 *            map key = old id, value = new id
	 */
	private void updateIdsInBehaviorEntity(BaseEntity rootEnttiy, Map<String, String> map) {
		// An action whose target id is a map key gets the mapped id, and other ids are left as
		// they are. An entity can be both an action and parsable, so both checks run.
		if (rootEnttiy instanceof BaseElementAction) {
			BaseElementAction action = (BaseElementAction) rootEnttiy;
			String strOldId = action.getTargetElementId();
			String strNewId = map.get(strOldId);
			if (strNewId != null) {
				action.setTargetElementId(strNewId);
			}
		}
		if (rootEnttiy instanceof ParsableTextWrapper) {
			ParsableTextWrapper parsable = (ParsableTextWrapper) rootEnttiy;
			for (int i = 0; i < parsable.getParseSteps(); i++) {
				for (String oldKey : map.keySet()) {
					String newKey = map.get(oldKey);
					if (newKey != null) {
						parsable.updateParsableText(oldKey, newKey, i);
					}
				}
			}
		}
		for (BaseEntity child : rootEnttiy.getChildEntities()) {
			updateIdsInBehaviorEntity(child, map);
		}
	}

	/**
	 * Orders by z ascending; at equal z, position in backupList breaks the tie. Elements not in
	 * the list get index -1 and sort before listed ones of the same z. At equal z, with o1 at
	 * index 3 and o2 at index 1, compare returns 1 and puts o1 later.
	 */
	public static class ElementComparator implements Comparator<BaseElement> {
		private List<BaseElement> backupList;

		public ElementComparator(List<BaseElement> list) {
			backupList = list;
		}

		@Override
		public int compare(BaseElement o1, BaseElement o2) {
			if (o1.getZ() > o2.getZ()) {
				return 1;
			} else if (o1.getZ() == o2.getZ()) {
				int n1 = backupList.indexOf(o1);
				int n2 = backupList.indexOf(o2);
				if (n1 > n2) {
					return 1;
				} else if (n1 < n2) {
					return -1;
				} else {
					return 0;
				}
			}
			return -1;// o1.getZ() < o2.getZ()
		}
	}

	public java.awt.Rectangle getActionIndicatorBounds(double zoom) {
		java.awt.Rectangle r = new Rectangle();
		r.width = 10;
		r.height = 10;
		// A 10 by 10 box inside the top-right corner in zoomed pixels, 3 from the right edge and 2
		// below the top. With x 100, width 50, y 40 and zoom 2, r.x = 200 + 100 - 13 = 287 and r.y
		// = 82.
		r.x = (int) (getX() * zoom) + (int) (getWidth() * zoom) - 10 - 3;
		r.y = (int) (getY() * zoom) + 2;
		return r;
	}
	
	public boolean canAcceptId(String id) {
		// The anchors make find match only the whole string: "Button_1" passes, while "Button" (no
		// underscore) and "1Button" fail.
		return ID_REG.matcher(id).find();
	}
	
	public boolean canBeFilled(){
		return true;
	}
	
	public Rectangle2D getActualBounds() {
		return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
	}
	
	public String getTagAsEmbededElement(){
		// Calls safeGetId, so an element without an id gets one here.
		return "<Element id='" + safeGetId() + "'/>";
	}

	public ContainerElement getContainer() {
		return container;
	}

	public void setContainer(ContainerElement container) {
		this.container = container;
	}

	public ContainerElement getTopContainer() {
		ContainerElement topContainer = null;
		BaseElement elem = this;
		// Follows containers upward and returns the outermost one, or null when this element is
		// not embedded; each container is cast to BaseElement to continue.
		while(elem.getContainer() != null) {
			topContainer = elem.getContainer();
			elem = (BaseElement)topContainer;
		}
		return topContainer;
	}

	public boolean isEmbeddedElement() {
		return (this.getContainer() != null);
	}
	
	/**
	 * 查找已添加到容器中的元件
	 * @param embeddedElements	容器中已添加的元件列表
	 * @param id	容器中的元件ID
	 * @return	元件实例
	 */
	public static BaseElement findEmbeddedElementById(List<BaseElement> embeddedElements, String id) {
		// Returns the first element whose id equals id, or null; a null id matches nothing.
		// safeGetId assigns ids to elements that have none during the scan.
		for (BaseElement elem : embeddedElements) {
			String elemId = elem.safeGetId();
			if (elemId.equals(id)) {
				return elem;
			}
		}
		return null;
	}
	
}
