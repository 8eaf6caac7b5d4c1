/*
 * Abstract base for editable plot elements. It holds geometry and size limits, fill, visibility,
 * lock state, tags, note, tooltip, a behavior root and a container link, and it can be dragged as
 * a Transferable that hands back the element itself. Ids are assigned lazily by safeGetId, which
 * picks a prefix_serial id not used in the owner plot, or a random hex id when randomId is set.
 * collectIdMapping regenerates an id and records the old-to-new pair in the shared static
 * CLONE_ID_MAP, which splitCloneIdMap turns into token maps. Reflection-based getters read
 * properties by name, and touchedSet records which parameters have been marked as changed.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.behavior.action.ChangeVisibilityAction;
import com.bridanor.foreui.data.behavior.action.MoveAction;
import com.bridanor.foreui.data.behavior.action.ResizeAction;
import com.bridanor.foreui.data.behavior.action.SetTooltipAction;
import com.bridanor.foreui.data.behavior.action.TriggerEventAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.data.behavior.event.DoubleClickedEvent;
import com.bridanor.foreui.data.behavior.event.ElementInitializedEvent;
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
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.enhance.ElementInsets;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseElement implements Serializable, Cloneable,
        Transferable {

    private static final long serialVersionUID = 1L;

    protected static final Log LOG = LogFactory.getLog(BaseElement.class);
    
    /**
     * Read by the static block at class load; every description key it asks for must exist in the
     * bundle, or getString throws and class initialization fails.
     */
    protected static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * One generator shared by all elements; it supplies the random id suffix in safeGetId and the
     * tokens in splitIdMap.
     */
    private static final Random RAND = new Random();

    /**
     * Static and shared by every element: collectIdMapping adds old-id to new-id pairs here, and
     * nothing in this class removes them.
     */
    public static final Map<String, String> CLONE_ID_MAP = new HashMap<String, String>();

    /**
     * Filled once by the static block with the nine basic properties; getSupportedProperties hands
     * out copies, so callers never change this list.
     */
    private static final List<Property> PROPERTIES = new ArrayList<Property>();

    /**
     * Transient, as are controlPoints, excluded and simMode. Java serialization does not write
     * them, and default deserialization leaves them null or false; readObject gives this map a new
     * empty instance.
     */
    private transient Map<String, Boolean> serializedMap = new HashMap<String, Boolean>();

    private ContainerElement container = null;

    private String styleName = null;

    /**
     * Names of parameters marked as changed; copyFrom gives the target its own copy, but
     * setTouchedSet stores the caller's set as it is.
     */
    private Set<String> touchedSet = new HashSet<String>();

    private String tooltip = null;

    /**
     * addTag keeps entries unique, while setTags stores the caller's list directly, so later edits
     * through either reference are shared.
     */
    private List<String> tags = new ArrayList<String>();

    protected transient List<ControlPoint> controlPoints = new ArrayList<ControlPoint>();

    private transient boolean excluded;

    private String id;

    /**
     * The four limits drive changeWidth and changeHeight clamping and isResizable; the constructor
     * also uses the minimums as the initial 20 by 20 size.
     */
    private double minimalWidth = 20;

    private double minimalHeight = 20;

    private double maximalWidth = 65535;

    private double maximalHeight = 65535;

    private double x;

    private double y;

    private double width;

    private double height;

    private int z;

    private Paint fillColor;

    private int fillOpacity;

    private boolean locked;

    private boolean visible;

    private String note;

    private Plot ownerPlot;

    private transient boolean simMode;

    private RootBehaviorEntity rootBehaviorEntity;

    /**
     * Global switch for every element: when true, safeGetId ignores the expected id and the plot's
     * existing ids and builds a random one.
     */
    public static boolean randomId = false;


    /**
     * No-op hook here, as are the control-point drag methods below; elements with control points
     * override them.
     */
    public void updateControlPoints() {

    }

    public List<ControlPoint> getControlPoints() {
        return controlPoints;
    }

    public void onDraggingControlPoint(ControlPoint cp, int x, int y) {
    }

    public void stopDraggingControlPoint(ControlPoint cp) {
    }

    public void updateElementByChangePoints() {

    }

    /**
     * Calls safeGetId, so asking this may assign an id to an element that had none; clone relies
     * on the seven-character suffix checked here.
     */
    public boolean isProxyElement() {
        return safeGetId().endsWith("(proxy)");
    }

    public void collectIdMapping() {
        collectIdMapping(false);
    }

    /**
     * Clears the id and regenerates it. With releaseId the old id is passed as the expected id, so
     * it is kept if still free in the plot; otherwise the next free serial of its base is taken.
     * Example: old "Button_3" taken, "Button_4" free, gives "Button_4". Without releaseId the
     * class prefix restarts from serial 1.
     */
    public void collectIdMapping(boolean releaseId) {

        String cloneId = this.id;

        this.id = null;

        if (releaseId)
            safeGetId(cloneId);
        else
            safeGetId();

        // safeGetId never leaves id null, so a null old id is recorded under a null key without
        // reaching equals; otherwise only a changed id is recorded.
        if ((cloneId == null && this.id != null) || !cloneId.equals(this.id))
            CLONE_ID_MAP.put(cloneId, id);

    }

    /**
     * Copies geometry, limits, flags and references as they are (fill, plot, container, style
     * name); id, tooltip, behavior entity, control points and excluded are not copied. The touched
     * set is copied into a fresh set.
     */
    public void copyFrom(BaseElement source) {
        this.minimalWidth = source.minimalWidth;
        this.minimalHeight = source.minimalHeight;
        this.maximalWidth = source.maximalWidth;
        this.maximalHeight = source.maximalHeight;
        this.x = source.x;
        this.y = source.y;
        this.width = source.width;
        this.height = source.height;
        this.z = source.z;
        this.locked = source.locked;
        this.fillColor = source.fillColor;
        this.fillOpacity = source.fillOpacity;

        this.visible = source.visible;

        this.clickable = source.clickable;

        this.ownerPlot = source.ownerPlot;

        this.note = source.note;

        this.container = source.container;

        this.styleName = source.styleName;

        Set<String> touchedSet = source.getTouchedSet();
        this.touchedSet = new HashSet<String>();
        this.touchedSet.addAll(touchedSet);

        // Identity check: if both elements share one list, clearing it first would empty the
        // source before addAll, so the copy is skipped.
        if (tags != source.getTags()) {
            tags.clear();
            tags.addAll(source.getTags());
        }

    }

    public void markAllParametersUntouched() {
        touchedSet.clear();
    }

    public void markParameterTouched(String para) {
        touchedSet.add(para);
    }

    public void markParameterUntouched(String para) {
        touchedSet.remove(para);
    }

    public boolean isParameterTouched(String para) {
        return touchedSet.contains(para);
    }

    /**
     * Builds the getter name from the parameter, e.g. "fillColor" gives getFillColor, and falls
     * back to isFillColor for boolean properties. Only public no-argument methods are found. Any
     * failure, including an empty name or an unknown property, returns null, which looks the same
     * as a getter that returned null.
     */
    public Object getParameterValue(String parameter) {
        try {
            Method method;
            Object returnValue = null;

            try {
                method = getClass()
                        .getMethod(
                                "get" + parameter.substring(0, 1).toUpperCase()
                                        + parameter.substring(1));
            } catch (Exception ex) {
                method = getClass()
                        .getMethod(
                                "is" + parameter.substring(0, 1).toUpperCase()
                                        + parameter.substring(1));
            }

            returnValue = method.invoke(this);

            return returnValue;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the same getter on a fresh instance made by the no-argument constructor, so the
     * default is whatever the constructor leaves. A class without an accessible no-argument
     * constructor yields null.
     */
    public Object getParameterDefaultValue(String parameter) {

        try {
            BaseElement defaultElement = getClass().newInstance();

            Method method;
            Object returnValue = null;

            try {
                method = getClass()
                        .getMethod(
                                "get" + parameter.substring(0, 1).toUpperCase()
                                        + parameter.substring(1));
            } catch (Exception ex) {
                method = getClass()
                        .getMethod(
                                "is" + parameter.substring(0, 1).toUpperCase()
                                        + parameter.substring(1));
            }

            returnValue = method.invoke(defaultElement);

            return returnValue;

        } catch (Exception ex) {
            return null;
        }

    }

    public Set<String> getTouchedSet() {
        return touchedSet;
    }

    public void setTouchedSet(Set<String> touchedSet) {
        this.touchedSet = touchedSet;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void addTag(String tag) {
        if (!tags.contains(tag))
            tags.add(tag);
    }

    public void removeTag(String tag) {
        if (tags.contains(tag))
            tags.remove(tag);
    }

    public RootBehaviorEntity getRootBehaviorEntity() {
        return rootBehaviorEntity;
    }

    public void setRootBehaviorEntity(RootBehaviorEntity rootBehaviorEntity) {
        this.rootBehaviorEntity = rootBehaviorEntity;
    }

    @Deprecated
    public void simMode(boolean mode) {
        simMode = mode;
    }

    @Deprecated
    public boolean isSimMode() {
        return simMode;
    }

    public String getIdPrefix() {
        return this.getClass().getSimpleName();
    }

    public String safeGetId() {
        return safeGetId(null);
    }

    /**
     * Synchronized on the element and acts only while id is null, so an existing id is returned
     * unchanged. An expected id is split at its last underscore: "Label_12" gives base "Label" and
     * serial 12. With no underscore the substring call throws and the base stays the whole string;
     * a non-numeric tail, as in "Text_abc", resets serial to 0 and keeps the whole string as base,
     * giving "Text_abc_1" if a new serial is needed.
     */
    public String safeGetId(String expectId) {

        synchronized (this) {

            if (id == null) {

                StringBuilder builder = new StringBuilder();

                String bareId = null;
                int serial = 0;

                if (expectId != null) {
                    bareId = expectId;
                    int index = expectId.lastIndexOf('_');
                    try {
                        bareId = expectId.substring(0, index);
                    } catch (RuntimeException ex) {
                    }
                    try {
                        serial = Integer.parseInt(expectId.substring(index + 1));
                    } catch (NumberFormatException ex) {
                        serial = 0;
                        bareId = expectId;
                    }
                }

                if (randomId) {
                    builder.append('_');
                    // Underscore, then eight hex digits of the low 32 bits of the current
                    // millisecond time, then four hex digits from a random value in 0 to 65534; no
                    // class prefix is used.
                    builder.append(String.format("%08x", System.currentTimeMillis() & 0xffffffffL));
                    builder.append(String.format("%04x", RAND.nextInt(0xffff)));
                } else {
                    // A free expected id is used verbatim. Otherwise counting starts one past the
                    // parsed serial, or at 1: a Button with Button_1 and Button_2 in the plot gets
                    // Button_3.
                    if (expectId == null || isIdInuse(expectId, getOwnerPlot())) {
                        builder.append(expectId == null ? getIdPrefix() : bareId);
                        builder.append('_');

                        serial++;

                        // Each candidate is checked against the owner plot found through the
                        // container chain; with no plot the first candidate is accepted.
                        while (isIdInuse(builder.toString() + serial, getOwnerPlot()))
                            serial++;

                        builder.append(serial);

                    } else {
                        builder.append(expectId);
                    }
                }

                setId(builder.toString());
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
     * Counts both temporary elements and registered ones; with no plot nothing is in use.
     */
    public static boolean isIdInuse(String id, Plot ownerPlot) {

        if (ownerPlot == null)
            return false;

        return ownerPlot.hasTemporaryElementForId(id)
                || ownerPlot.getElementById(id) != null;

    }

    public void setVisible(boolean visibility) {
        this.visible = visibility;
    }

    public boolean isVisible() {
        return visible;
    }

    public double getHeight() {
        return height;
    }

    /**
     * True only after setWidth or setHeight on this instance; changeWidth, changeHeight and the
     * constructor do not record entries, and readObject starts the map empty.
     */
    public boolean isSerializedValue(String para) {

        Object obj = serializedMap.get(para);
        if (obj instanceof Boolean && ((Boolean) obj).booleanValue())
            return true;
        else
            return false;
    }

    public void setHeight(double height) {
        this.height = height;
        serializedMap.put("height", true);
    }

    /**
     * Clamps to the limits, checking the minimum first: with 20 and 65535, a request of 10 stores
     * 20. Unlike setHeight it does not mark the value in serializedMap.
     */
    public void changeHeight(double height) {
        double min = getMinimalHeight();
        double max = getMaximalHeight();

        if (height < min)
            this.height = min;
        else if (height > max)
            this.height = max;
        else
            this.height = height;


    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
        serializedMap.put("width", true);
    }

    public void changeWidth(double width) {
        double min = getMinimalWidth();
        double max = getMaximalWidth();

        if (width < min)
            this.width = min;
        else if (width > max)
            this.width = max;
        else
            this.width = width;

    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void moveX(double deltaX) {
        setX(deltaX);
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void moveY(double deltaY) {
        setY(deltaY);
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    /**
     * Locked elements cannot move, and neither can embedded ones unless their container is a
     * Group.
     */
    public boolean canNotMove() {
        return isLocked()
                || (isEmbeddedElement() && !(getContainer() instanceof Group));
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The int casts truncate: x 10.7 and width 5.9 give 10 and 5.
     */
    public Rectangle getRect() {
        return new Rectangle((int) getX(), (int) getY(), (int) getWidth(),
                (int) getHeight());
    }

    public double getMinimalHeight() {
        return minimalHeight;
    }

    public void setMinimalHeight(double minimalHeight) {
        this.minimalHeight = minimalHeight;

    }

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

    public Paint getFillColor() {
        return fillColor;
    }

    public void setFillColor(Paint fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(int fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    /**
     * Without its own plot an embedded element walks up its container chain, casting each
     * container to BaseElement, until one has a plot.
     */
    public Plot getOwnerPlot() {

        if (ownerPlot == null && isEmbeddedElement())
            return ((BaseElement) getContainer()).getOwnerPlot();

        return ownerPlot;
    }

    public void setOwnerPlot(Plot ownerPlot) {
        if (this.ownerPlot != ownerPlot) {
            this.ownerPlot = ownerPlot;
        }
    }

    /**
     * Base elements are not auto-sizable; autoSize is a no-op hook.
     */
    public boolean isAutoSizable() {
        return false;
    }

    public void autoSize() {

    }


    /**
     * Returns null here; the no-argument overload delegates with point (0, 0).
     */
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        return null;
    }

    public InlineEditorInfo getInlineEditorInfo() {
        return getInlineEditorInfo(0, 0);
    }

    /**
     * The element's top-left corner, truncated to ints.
     */
    public Point getPreferredEditorLocation(InlineEditorInfo info) {
        return new Point((int) getX(), (int) getY());
    }

    public String getDefaultFontName() {
        return UITheme.getDefaultFontNameByPlot(getOwnerPlot());
    }

    public int getDefaultFontSize() {
        return 11;
    }

    /**
     * Not resizable only when both axes have equal minimum and maximum; a fixed width alone still
     * counts as resizable.
     */
    public boolean isResizable() {
        if (getMaximalHeight() == getMinimalHeight()
                && getMaximalWidth() == getMinimalWidth())
            return false;
        else
            return true;
    }

    /**
     * Client extents equal the element bounds here; subclasses may override them, and the
     * embedded-element variants ignore their argument in this class.
     */
    public double getMinClientX() {
        return getX();
    }

    public double getMidClientX() {
        return getX() + getWidth() / 2;
    }

    public double getMaxClientX() {
        return getX() + getWidth();
    }

    public double getMinClientY() {
        return getY();
    }

    public double getMinClientXforEmbeddedElement(BaseElement element) {
        return getMinClientX();
    }

    public double getMinClientYforEmbeddedElement(BaseElement element) {
        return getMinClientY();
    }

    public double getMidClientY() {
        return getY() + getHeight() / 2;
    }

    public double getMaxClientY() {
        return getY() + getHeight();
    }

    /**
     * Width and height are computed from the double extents before truncation, so a span of 30.9
     * gives 30.
     */
    public Rectangle getClientRect() {

        return new Rectangle((int) getMinClientX(), (int) getMinClientY(),
                (int) (getMaxClientX() - getMinClientX()), (int) (getMaxClientY() - getMinClientY()));
    }

    public Rectangle getClientRectByEmbeddedElement(BaseElement element) {

        return getClientRect();
    }

    /**
     * A new list on each call, so callers can add or remove entries; the base offers twelve event
     * types.
     */
    public List<Class> getAvailableEventClasses() {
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
        list.add(KeyDownEvent.class);
        list.add(KeyUpEvent.class);
        return list;
    }

    /**
     * A new list of the five base action types on each call.
     */
    public List<Class> getSupportedActionClasses() {
        List<Class> list = new ArrayList<Class>();
        list.add(ChangeVisibilityAction.class);
        list.add(MoveAction.class);
        list.add(ResizeAction.class);
        list.add(TriggerEventAction.class);
        list.add(SetTooltipAction.class);

        return list;
    }

    public List<Property> getSupportedProperties() {

        List<Property> properties = new ArrayList<Property>();
        properties.addAll(PROPERTIES);

        return properties;
    }

    /**
     * Linear search by exact, case-sensitive name over the nine properties from the static block.
     */
    public static boolean isBasicProperty(String propertyName) {

        for (Property pro : PROPERTIES) {
            if (pro.getName().equals(propertyName))
                return true;
        }
        return false;

    }

    /**
     * Depth-first pre-order: a container is added before its embedded elements, recursively.
     */
    public static void collectActionElements(BaseElement element,
                                             List<BaseElement> actionElements) {
        if (element instanceof ContainerElement) {
            actionElements.add(element);
            for (BaseElement ele : ((ContainerElement) element).getEmbeddedElements()) {
                collectActionElements(ele, actionElements);
            }
        } else {
            actionElements.add(element);
        }
    }

    /**
     * Orders by ascending z; equal z is broken by position in backupList. An element missing from
     * backupList has index -1, so it sorts before listed elements with the same z.
     */
    public static class ElementComparator implements Comparator<BaseElement> {

        private List<BaseElement> backupList;

        public ElementComparator(List<BaseElement> backupList) {
            this.backupList = backupList;
        }

        @Override
        public int compare(BaseElement e1, BaseElement e2) {
            if (e1.getZ() > e2.getZ())
                return 1;
            else if (e1.getZ() == e2.getZ()) {
                int index1 = backupList.indexOf(e1);
                int index2 = backupList.indexOf(e2);
                if (index1 > index2)
                    return 1;
                else if (index1 < index2)
                    return -1;
                else
                    return 0;
            } else
                return -1;
        }
    }

    /**
     * Each old-to-new pair is routed through a fresh token made of a random int in hex between '#'
     * marks: codeMap gets old id to token and tokenMap gets token to new id. Both maps are added
     * to, not cleared.
     */
    public static void splitIdMap(Map<String, String> map,
                                  Map<String, String> codeMap, Map<String, String> tokenMap) {

        for (String oldId : map.keySet()) {

            String newId = map.get(oldId);
            String token = String.format("#%x#", RAND.nextInt());

            codeMap.put(oldId, token);
            tokenMap.put(token, newId);
        }

    }

    public static void splitCloneIdMap(Map<String, String> codeMap,
                                       Map<String, String> tokenMap) {
        splitIdMap(CLONE_ID_MAP, codeMap, tokenMap);
    }

    /**
     * Sorts by id in descending string order, so "Button_10" precedes "Button_1" and longer ids
     * that share a prefix come first. safeGetId may assign ids to elements lacking one.
     */
    public static void sortElementListForBehaviorUpdate(
            List<BaseElement> elements) {

        Collections.sort(elements, new Comparator<BaseElement>() {

            public int compare(BaseElement o1, BaseElement o2) {

                return o2.safeGetId().compareTo(o1.safeGetId());
            }
        });
    }

    /**
     * Keys are sorted descending for the same reason, then handed with the map to the behavior
     * root; an empty map does nothing.
     */
    @Deprecated
    public void updateIdsInBehavior(Map<String, String> map) {

        if (map.isEmpty())
            return;

        List<String> ids = new ArrayList<String>();
        ids.addAll(map.keySet());

        Collections.sort(ids);
        Collections.reverse(ids);

        getRootBehaviorEntity().updateIdsInBehaviorEntity(map, ids);
    }

    /**
     * A square 10 pixels wide, or scale times 10 when zoomed in, placed 3 pixels inside the scaled
     * right edge and 2 below the scaled top. Example: scale 2, x 50, width 100 gives side 20 and
     * left 100 + 200 - 20 - 3 = 277.
     */
    public Rectangle getActionIndicatorBounds(double scale) {

        Rectangle rect = new Rectangle();
        rect.width = scale > 1 ? (int) (scale * 10) : 10;
        rect.height = scale > 1 ? (int) (scale * 10) : 10;
        rect.x = (int) (getX() * scale) + (int) (getWidth() * scale) - rect.width - 3;
        rect.y = (int) (getY() * scale) + 2;

        return rect;
    }

    /**
     * The anchors make find match the whole id: letters, an underscore, then letters, digits or
     * underscores, in any case. "Button_1" passes; "Button" and "1_a" fail.
     */
    public boolean canAcceptId(String id) {

        if (!ID_REG.matcher(id).find())
            return false;

        return true;
    }

    public boolean canBeFilled() {
        return true;
    }

    public boolean canBeHidden() {
        return true;
    }

    public Rectangle2D getBounds() {
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }

    public Rectangle2D getActualBounds() {
        return getBounds();
    }

    public ElementInsets getInsets() {
        return new ElementInsets();
    }

    /**
     * An element contains itself. A Reference also searches its target, looked up by id in the
     * owner plot, and containers search their embedded elements recursively.
     */
    public boolean containsEmbeddedElement(BaseElement subEle) {
        if (this == subEle)
            return true;

        if (this instanceof Reference) {
            Reference ref = (Reference) this;
            if (getOwnerPlot() != null) {
                BaseElement refEle = getOwnerPlot().getElementById(ref.getRefElemId());
                if (refEle != null && refEle.containsEmbeddedElement(subEle))
                    return true;
            }
        }

        if (this instanceof ContainerElement) {
            for (BaseElement ele : ((ContainerElement) this).getEmbeddedElements()) {
                if (ele == subEle || ele.containsEmbeddedElement(subEle))
                    return true;
            }
        }

        return false;
    }

    /**
     * Uses safeGetId, so building the tag may assign an id.
     */
    public String getTagAsEmbededElement() {
        return "<Element id='" + safeGetId() + "'/>";
    }

    public ContainerElement getContainer() {
        return container;
    }

    public void setContainer(ContainerElement container) {
        this.container = container;
    }

    /**
     * Null when not embedded; otherwise the outermost container, reached by casting each container
     * to BaseElement.
     */
    public ContainerElement getTopContainer() {
        BaseElement current = this;
        ContainerElement con = null;
        while (current.getContainer() != null) {
            con = current.getContainer();
            current = (BaseElement) con;
        }

        return con;
    }

    /**
     * An element outside any container gets an empty token.
     */
    public String getContainerToken() {

        if (container != null)
            return container.getContainerTokenForElement(this);

        return "";
    }

    public boolean isEmbeddedElement() {
        return getContainer() != null;
    }


    /**
     * Returns the first element whose id matches, or null; safeGetId may assign ids to elements
     * scanned along the way.
     */
    public static BaseElement findEmbeddedElementById(List<BaseElement> elements,
                                                      String id) {

        for (BaseElement ele : elements) {
            if (ele.safeGetId().equals(id))
                return ele;
        }

        return null;
    }

    /**
     * Hidden if any ancestor container reports its direct child as hidden, checked level by level
     * upward.
     */
    public boolean isHiddenByContainer() {

        if (isEmbeddedElement()) {

            if (getContainer().isEmbeddedElementHidden(this))
                return true;
            else
                return ((BaseElement) getContainer()).isHiddenByContainer();
        }
        return false;
    }

    public boolean isMainBackgroundMaster() {
        return true;
    }

    public boolean isNoBoundsElement() {
        return false;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void exclude(boolean excluded) {
        this.excluded = excluded;
    }

    /**
     * False from the constructor; copyFrom copies it.
     */
    private boolean clickable;

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean canSetClickable() {
        return true;
    }

    public void updateEmbeddedElementsPosition() {
    }

    /**
     * Fallback order: no element or no plot uses the default for a null plot; a plot with a theme
     * asks the theme, passing the element's state (0 unless it is a MultiStateElement); otherwise
     * the plot's default.
     */
    public static String getActualFontName(BaseElement element) {
        if (element == null || element.getOwnerPlot() == null)
            return UITheme.getDefaultFontNameByPlot(null);

        if (element.getOwnerPlot().getUITheme() != null) {
            int state = 0;
            if (element instanceof MultiStateElement)
                state = ((MultiStateElement) element).getState();

            return element.getOwnerPlot().getUITheme()
                    .getActualFontName(element, state, null);
        }

        return UITheme.getDefaultFontNameByPlot(element.getOwnerPlot());
    }

    /**
     * Same fallback order as getActualFontName; 11.0 without a plot matches getDefaultFontSize.
     */
    public static float getActualFontSize(BaseElement element) {
        if (element == null || element.getOwnerPlot() == null)
            return 11.0F;

        if (element.getOwnerPlot().getUITheme() != null) {
            int state = 0;
            if (element instanceof MultiStateElement)
                state = ((MultiStateElement) element).getState();

            return element.getOwnerPlot().getUITheme()
                    .getActualFontSize(element, state, null);
        }

        return UITheme.getDefaultFontSizeByPlot(element.getOwnerPlot());
    }

    /**
     * Static initializers run in textual order; this is set before any instance calls canAcceptId.
     */
    private static final Pattern ID_REG = Pattern.compile("^[a-z]+_[0-9a-z_]+$", Pattern.CASE_INSENSITIVE);

    /**
     * Uses the raw field, so an element without an id prints id='null' and no id is assigned.
     */
    @Override
    public String toString() {
        return "<Element id='" + id + "' rc='(" + x + ", " + y + ", " + width
                + ", " + height + ")' />";
    }

    /**
     * A class-based flavor, which DataFlavor represents as a serialized Java object;
     * getTransferData returns the element itself for it.
     */
    public static final DataFlavor INFO_ELEMENT = new DataFlavor(
            BaseElement.class, "Element Info");

    private static final DataFlavor[] FLAVORS = {INFO_ELEMENT};

    static {
        // Runs once at class load, after BUNDLE and PROPERTIES are set because static initializers
        // run in textual order.
        PROPERTIES.add(new Property("id", BUNDLE.getString("property.description.id"), "id"));
        PROPERTIES.add(new Property("x", BUNDLE.getString("property.description.x"), "x"));
        PROPERTIES.add(new Property("y", BUNDLE.getString("property.description.y"), "y"));
        PROPERTIES.add(new Property("cx", BUNDLE.getString("property.description.cx"), "cx"));
        PROPERTIES.add(new Property("cy", BUNDLE.getString("property.description.cy"), "cy"));
        PROPERTIES.add(new Property("width", BUNDLE.getString("property.description.width"), "width"));
        PROPERTIES.add(new Property("height", BUNDLE.getString("property.description.height"), "height"));
        PROPERTIES.add(new Property("visible",BUNDLE.getString("property.description.visible"), "visible"));
        PROPERTIES.add(new Property("note", BUNDLE.getString("property.description.note"), "note"));
    }

    /**
     * Field initializers run before this body, so width and height start at the 20 by 20 minimums.
     * The fields are set directly rather than through setters, so serializedMap stays empty.
     */
    public BaseElement() {
        setRootBehaviorEntity(new RootBehaviorEntity());
        x = 0;
        y = 0;
        width = minimalWidth;
        height = minimalHeight;
        z = 0;
        locked = false;
        visible = true;
        clickable = false;
        fillColor = Color.BLACK;
        fillOpacity = 0;
    }

    /**
     * super.clone shares the tags list, so the clone gets a fresh list first; otherwise copyFrom's
     * identity check would skip the copy and both elements would keep one list. A proxy clone
     * drops the seven-character proxy suffix from its id. The behavior tree is cloned, and control
     * points start empty.
     */
    @Override
    public BaseElement clone() throws CloneNotSupportedException {

        BaseElement clonedElement = (BaseElement) super.clone();
        clonedElement.tags = new ArrayList<String>();
        clonedElement.copyFrom(this);
        if (isProxyElement()) {
            String elemId = safeGetId();
            clonedElement.setId(elemId.substring(0, elemId.length() - 7));
        }
        clonedElement.setRootBehaviorEntity((RootBehaviorEntity) getRootBehaviorEntity().clone());
        clonedElement.controlPoints = new ArrayList<ControlPoint>();

        return clonedElement;
    }

    /**
     * Serialization calls this private hook; the transient map would otherwise be null after
     * reading, and isSerializedValue would fail on it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        serializedMap = new HashMap<String, Boolean>();
    }


    /**
     * Returns this element itself, not a copy.
     */
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {

        if (flavor.equals(INFO_ELEMENT)) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Returns a copy of the shared array, so callers cannot alter the flavors other callers see.
     */
    public DataFlavor[] getTransferDataFlavors() {

        if (FLAVORS == null)
            return null;

        else
            return FLAVORS.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor.equals(INFO_ELEMENT)) {
            return true;
        } else {
            return false;
        }
    }
}
