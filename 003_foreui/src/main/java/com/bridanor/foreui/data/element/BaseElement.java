/*
 * Defines the abstract base for page elements: geometry, size limits, fill and shadow styling,
 * tags, notes, tooltips, visibility, lock state and behaviour data, all exposed through
 * JAXB-annotated getters for XML persistence. Ids are created lazily by safeGetId, which checks
 * uniqueness against the owner Plot, and collectIdMapping records old-to-new ids in the shared
 * static CLONE_ID_MAP for later remapping. Properties can also be read and written by name through
 * reflective getters and setters, cached per class in static maps. Elements nest through a
 * container link; owner plot, hidden state and top container are resolved by walking that chain.
 * Elements can be passed as drag-and-drop data through a single element DataFlavor.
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
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.adapter.PaintAdapter;
import com.bridanor.foreui.widget.enhance.Insets;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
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
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 元素基类
 * <p/>
 */
@XmlRootElement()
@XmlType(propOrder = {"id", "x", "y", "z", "width", "height", "locked", "visible", "clickable", "styleName", "fillColor", "fillOpacity", "paintShadow", "shadowColor", "shadowOpacity", "shadowOffsetX", "shadowOffsetY", "shadowBlur", "shadowSpread", "tags", "note", "tooltip", "touchedSet"})
public abstract class BaseElement implements Serializable, Cloneable, Transferable {

    private static final long serialVersionUID = 1L;
    protected static final Log LOG = LogFactory.getLog(BaseElement.class);
    // Fetched once at class load from GlobalEnv; the static block below needs it to build the
    // property descriptions.
    protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
    private static final Random RAND = new Random();
    // Shared by every element and every thread: collectIdMapping adds old-id to new-id pairs, and
    // splitCloneIdMap reads them.
    public static final Map<String, String> CLONE_ID_MAP = new HashMap<String, String>();
    private static final List<Property> PROPERTIES = new ArrayList<Property>();
    // With the anchors and find(), the whole id must match: letters, one underscore, then letters,
    // digits or underscores, in any case; "button_1" matches, "1_a" and "button" do not.
    private final static Pattern ID_REG = Pattern.compile("^[a-z]+_[0-9a-z_]+$", Pattern.CASE_INSENSITIVE);
    // The only flavor these elements export; getTransferData returns the element itself for it.
    public static final DataFlavor INFO_ELEMENT = new DataFlavor(BaseElement.class, "Element Info");
    private static final DataFlavor[] FLAVORS = new DataFlavor[]{INFO_ELEMENT};

    // Holds one default-constructed instance per concrete class name; getParameterDefaultValue
    // reads default values from it.
    protected static Map<String, BaseElement> sampleInstanceMap = new HashMap<String, BaseElement>();
    // Both caches are keyed "fully.qualified.ClassName$paramName", so subclasses get separate
    // entries; the getter cache holds either a get or an is method.
    protected static Map<String, Method> gettersMap = new HashMap<String, Method>();
    protected static Map<String, Method> settersMap = new HashMap<String, Method>();

    // 基本属性
    static {
        // Basic properties shared by every element kind; isBasicProperty and
        // getSupportedProperties read this list, which is filled once when the class loads.
        PROPERTIES.add(new Property("id", BUNDLE.getString("property.description.id"), "id"));
        PROPERTIES.add(new Property("x", BUNDLE.getString("property.description.x"), "x"));
        PROPERTIES.add(new Property("y", BUNDLE.getString("property.description.y"), "y"));
        PROPERTIES.add(new Property("cx", BUNDLE.getString("property.description.cx"), "cx"));
        PROPERTIES.add(new Property("cy", BUNDLE.getString("property.description.cy"), "cy"));
        PROPERTIES.add(new Property("width", BUNDLE.getString("property.description.width"), "width"));
        PROPERTIES.add(new Property("height", BUNDLE.getString("property.description.height"), "height"));
        PROPERTIES.add(new Property("visible", BUNDLE.getString("property.description.visible"), "visible"));
        PROPERTIES.add(new Property("note", BUNDLE.getString("property.description.note"), "note"));
    }

    // Includes only id and rectangle, and equals compares this text, so it also decides element
    // equality.
    public String toString() {
        return "<Element id='" + id + "' rc='(" + x + ", " + y + ", " + width + ", " + height + ")' />";
    }

    private String id;                      // element ID
    // Default size limits: the constructor starts width and height at the minimum, and
    // changeWidth/changeHeight clamp to these values.
    private double minimalWidth = 20.0;        // min width
    private double minimalHeight = 20.0;       // min height
    private double maximalWidth = 65535.0;     // max width
    private double maximalHeight = 65535.0;    // max height
    private double x;                       // X坐标
    private double y;                       // Y坐标
    private double width;                   // 宽度
    private double height;                  // 高度
    private int z;                          // z order
    private Paint fillColor;    // color of fill
    private int fillOpacity;                    // opacity of fill
    private boolean locked;                 // 锁定
    private boolean visible;                // 是否可见
    private String note;                    // 注解
    private Plot ownerPlot;          // 所属页面实例
    // Transient, so it is never serialized and a deserialized element starts with it false.
    private transient boolean simMode;                 // sim mode
    private RootBehaviorEntity rootBehaviorEntity;     // 事件行为数据
    // Global switch read by safeGetId; when true, every new id is time-and-random based instead of
    // prefix plus counter, for all elements at once.
    public static boolean randomId = false;

    // Records whether setWidth or setHeight has been called on this element; changeWidth,
    // changeHeight and copyFrom do not update it.
    private transient Map<String, Boolean> serializedMap = new HashMap<String, Boolean>();        // 序列化的属性缓存

    /**
     * 构造函数，生成一个元素实例
     */
    public BaseElement() {
        // Each new element gets its own empty behaviour entity, so getRootBehaviorEntity is
        // non-null until something replaces it.
        setRootBehaviorEntity(new RootBehaviorEntity());
        x = 0;
        y = 0;
        // Starts at 20 x 20, the default minimal size, so a fresh element already lies within its
        // own size limits.
        width = minimalWidth;
        height = minimalHeight;
        z = 0;
        locked = false;
        visible = true;
        this.clickable = false;

        fillOpacity = 0;        // 0表示透明
        this.fillColor = Color.BLACK;
        this.paintShadow = false;
        this.shadowColor = Color.BLACK;
        this.shadowOpacity = 128;
        this.shadowOffsetX = 2;
        this.shadowOffsetY = 2;
        this.shadowBlur = 5;
        this.shadowSpread = 0;
    }

    public BaseElement clone() throws CloneNotSupportedException {
        // Object.clone copies every field shallowly, so the copy starts with the same id and the
        // same object references as this element.
        BaseElement o = (BaseElement) super.clone();
        // Gives the clone its own tag list before copyFrom; with the shared list from super.clone,
        // copyFrom's identity check would skip copying and both elements would keep editing one
        // list.
        o.tags = new ArrayList<String>();
        o.copyFrom(this);
        // Proxy ids end with "(proxy)"; for example "Button_1(proxy)" gives the clone the id
        // "Button_1".
        if (this.isProxyElement()) {        // 如果是proxy辅助元素
            String ownerId = safeGetId();
            String cloneId = ownerId.substring(0, ownerId.length()
                    - "(proxy)".length());     // 则去掉(proxy)后缀
            o.setId(cloneId);
        }
        // The behaviour data is cloned rather than shared, so editing the copy's behaviours leaves
        // this element's behaviours unchanged.
        o.setRootBehaviorEntity((RootBehaviorEntity) this.getRootBehaviorEntity().clone());// 复制item的 rootBehaviorEntity
        // Control points are transient editing handles, so the copy starts with an empty list and
        // subclasses rebuild them through updateControlPoints.
        o.controlPoints = new ArrayList<ControlPoint>();        // 复制没必要把 控制点复制过去，自己初始化为空就好
        return o;
    }

    // ---------------------------------------- 控制点操作
    public void updateControlPoints() {
        // doNothing;
    }

    // Base elements have no handles; the empty control-point methods around here are hooks for
    // subclasses that do.
    protected transient List<ControlPoint> controlPoints = new ArrayList<ControlPoint>();        // 控制点（XML中不需要持久化，所以标记为 transient）

    public List<ControlPoint> getControlPoints() {
        return controlPoints;
    }

    public void onDraggingControlPoint(ControlPoint controlPoint, int dx, int dy) {
        // doNothing;
    }

    public void stopDraggingControlPoint(ControlPoint controlPoint) {
        // doNothing;
    }

    public void updateElementByChangePoints() {
    }

    // safeGetId runs first, so asking this of an element without an id gives it a generated one.
    public boolean isProxyElement() {
        return this.safeGetId().endsWith("(proxy)");
    }
    // ---------------------------------------- END 控制点操作

    // --------------------------------------------------------------------- 复制操作

    /**
     * 收集idMapping
     */
    public void collectIdMapping() {
        // Generates a fresh prefix-plus-counter id rather than deriving one from the current id.
        collectIdMapping(false);
    }

    /**
     * 收集idMapping
     *
     * @param basedOnPreId 以原id为基础生成新id
     */
    public void collectIdMapping(boolean basedOnPreId) {           // 收集id映射关系
        String beforeId = this.id;          // 以前的id
        // Clearing the id first is what makes safeGetId generate a new one instead of returning
        // the stored value.
        this.id = null;

        // With basedOnPreId the old id is offered as the preferred id: if it is free in the owner
        // plot it is kept unchanged, otherwise its counter is raised, e.g. "Button_3" becomes
        // "Button_4".
        if (basedOnPreId) {
            safeGetId(beforeId);                // 将会生成一个新id
        } else {
            safeGetId();                        // 将会生成一个新id
        }

        String afterId = this.id;           // 现在的id

        // Only a changed id is recorded, keyed by the old id, so callers can later rewrite
        // references to the old id.
        boolean notSame = (beforeId == null && afterId != null) || (!beforeId.equals(afterId));
        if (notSame) {                      // 如果id与原来不一样， 则记录一下（表示这个id已经发生了改变，产生了新id了）
            CLONE_ID_MAP.put(beforeId, afterId);
        }
    }

    /**
     * 从给定元素拷贝数据
     * <p/>
     * 注意，本方法不包含id属性
     *
     * @param srcElem 给定元素
     */
    public void copyFrom(BaseElement srcElem) {
        // Copies geometry, limits, state and style but not the id, tooltip, behaviour data or
        // control points; those keep the target's own values.
        this.minimalWidth = srcElem.minimalWidth;
        this.minimalHeight = srcElem.minimalHeight;
        this.maximalWidth = srcElem.maximalWidth;
        this.maximalHeight = srcElem.maximalHeight;
        this.x = srcElem.x;
        this.y = srcElem.y;
        this.width = srcElem.width;
        this.height = srcElem.height;
        this.z = srcElem.z;
        this.locked = srcElem.locked;
        this.fillColor = srcElem.fillColor;
        this.fillOpacity = srcElem.fillOpacity;
        this.visible = srcElem.visible;
        this.clickable = srcElem.clickable;
        this.ownerPlot = srcElem.ownerPlot;
        this.note = srcElem.note;
        // The container and owner plot references are shared, not copied, so the target is placed
        // in the same parent and page as the source.
        this.container = srcElem.container;
        this.styleName = srcElem.styleName;

        // touchedSet是记录哪些属性值被修改过，所以复制过去要新建实例
        Set<String> newTouchedSet = srcElem.getTouchedSet();
        // A new set is built so touched-property tracking on the copy stays independent of the
        // source.
        this.touchedSet = new HashSet<String>();
        this.touchedSet.addAll(newTouchedSet);

        // tags是元素多个标签，所以复制过去要新建实例
        List<String> newTagList = srcElem.getTags();
        // When both lists are the same object, clearing first would wipe the source before addAll,
        // so the copy is skipped.
        if (this.tags != newTagList) {              //已经所引用相等,则无需复制
            this.tags.clear();
            this.tags.addAll(srcElem.getTags());
        }

        // shadow部分
        this.paintShadow = srcElem.paintShadow;
        this.shadowColor = srcElem.shadowColor;
        this.shadowOpacity = srcElem.shadowOpacity;
        this.shadowOffsetX = srcElem.shadowOffsetX;
        this.shadowOffsetY = srcElem.shadowOffsetY;
        this.shadowBlur = srcElem.shadowBlur;
        this.shadowSpread = srcElem.shadowSpread;
    }

    // --------------------------------------------------------------------- END 复制操作
    // ------------------------------------------------------------------------------------------ 通用属性修改方法

    private Set<String> touchedSet = new HashSet<String>();                         // 被修改过属性集合

    // The touched set holds names of properties changed from their defaults; it is persisted under
    // "override" as one "property" entry per name.
    public void markAllParametersUntouched() {  // 清空touchedSet
        touchedSet.clear();
    }

    public void markParameterTouched(String paramName) {
        touchedSet.add(paramName);
    }

    public void markParameterUntouched(String paramName) {
        touchedSet.remove(paramName);
    }

    public boolean isParameterTouched(String paramName) {
        return touchedSet.contains(paramName);
    }

    // Converts paramName to a bean setter name, e.g. "fillOpacity" becomes setFillOpacity. The
    // setter's parameter type must exactly equal paramType, so setWidth needs double.class, not
    // Double.class. A missing setter is silently ignored; other failures, including an empty
    // paramName, are logged.
    public void setParameterValue(String paramName, Class<?> paramType,
                                  Object value) {
        try {
            String clsName = this.getClass().getName();
            String mapKey = clsName + "$" + paramName;
            Method m = settersMap.get(mapKey);
            if (m == null) {
                // Class.getMethod only finds public methods, including inherited ones, so a setter
                // must be public to be reached by name.
                m = this.getClass().getMethod("set" + paramName.substring(0, 1).toUpperCase() + paramName.substring(1), paramType);
                if (m != null) {
                    settersMap.put(mapKey, m);
                }
            }

            if (m != null) {
                // Any exception thrown by the setter arrives wrapped in InvocationTargetException,
                // which the generic catch logs.
                m.invoke(this, value);
            }
        } catch (NoSuchMethodException ex) {
            //忽略 如果setter不存在则直接忽略赋值过程
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }
    }

    // Reflective read by property name: tries getX and then isX, so a boolean property such as
    // "visible" resolves to isVisible. The method is cached per class, and the method returns null
    // when neither exists or the call fails.
    public Object getParameterValue(String paramName) {
        Object objValue = null;
        try {
            String clsName = this.getClass().getName();
            String mapKey = clsName + "$" + paramName;
            Method m = gettersMap.get(mapKey);
            if (m == null) {
                try {
                    m = this.getClass().getMethod("get" + paramName.substring(0, 1).toUpperCase() + paramName.substring(1));
                } catch (NoSuchMethodException e) {
                    // If the is method is also missing, its NoSuchMethodException escapes to the
                    // outer catch and the method returns null without logging.
                    m = this.getClass().getMethod("is" + paramName.substring(0, 1).toUpperCase() + paramName.substring(1));
                }
                if (m != null) {
                    gettersMap.put(mapKey, m);
                }
            }

            if (m != null) {
                objValue = m.invoke(this);
            }
        } catch (NoSuchMethodException ex) {
            //忽略 如果getter不存在则忽略取值过程
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }
        return objValue;
    }

    // Returns the value a freshly constructed element of the same concrete class reports for
    // paramName, e.g. 20.0 for "width". The subclass needs an accessible no-argument constructor,
    // otherwise the error is logged and null returned.
    public Object getParameterDefaultValue(String paramName) {
        try {
            String clsName = this.getClass().getName();
            BaseElement defaultInst = sampleInstanceMap.get(clsName);
            // The sample instance is created once per class and kept in the static map, so later
            // calls read defaults from that same object.
            if (defaultInst == null) {
                defaultInst = getClass().newInstance();
                sampleInstanceMap.put(clsName, defaultInst);
            }

            String mapKey = clsName + "$" + paramName;
            // Shares the getter cache with getParameterValue, so a lookup done by either method
            // serves both.
            Method m = gettersMap.get(mapKey);
            //根据组件,生成一个原型对象，然后调用getter方法获取默认属性
            if (m == null) {
                try {
                    // 根据参数名查找公共的 “getter”方法
                    m = getClass().getMethod("get" + paramName.substring(0, 1).toUpperCase() + paramName.substring(1));
                } catch (Exception ex) {
                    try {
                        // 根据参数名查找公共的 “is”方法
                        m = getClass().getMethod("is" + paramName.substring(0, 1).toUpperCase() + paramName.substring(1));
                    } catch (Exception inner) {
                        // 如果方法不存在则退出取默认值方法
                        return null;
                    }
                }
                if (m != null) {
                    gettersMap.put(mapKey, m);
                }
            }
            if (m != null) {
                // The getter runs on the sample instance, not on this element, which is what makes
                // the result a default.
                return m.invoke(defaultInst);
            } else {
                return null;
            }
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }
        return null;
    }

    // --------------------------------------------------------------------- END 通用属性修改方法

    // --------------------------------------------------------------------------------------------------- 基本属性

    /**
     * 获取被修改过属性集合
     *
     * @return
     */
    @XmlElementWrapper(name = "override")
    @XmlElement(name = "property")
    public Set<String> getTouchedSet() {
        // Returned by reference; callers that modify this set change the element's touched state
        // directly.
        return touchedSet;
    }

    /**
     * 设置被修改过属性集合
     *
     * @param touchedSet
     */
    public void setTouchedSet(Set<String> touchedSet) {
        // Stores the given set itself; copyFrom and clone later rebuild it into new sets.
        this.touchedSet = touchedSet;
    }

    /**
     * 获取元素ID
     *
     * @return
     */
    @XmlAttribute(name = "id")
    public String getId() {                     // 不安全的取ID
        return id;
    }

    /**
     * 设置元素ID
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    private String styleName = null;

    /**
     * 获取最后一次更新的样式名
     *
     * @return
     */
    public String getStyleName() {
        return styleName;
    }

    /**
     * 更新样式名
     *
     * @param styleName
     */
    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /**
     * 注解
     */
    public String getNote() {
        return note;
    }

    /**
     * 注解
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * 工具提示
     */
    private String tooltip = null;

    /**
     * 获取工具提示
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * 设置工具提示
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    private List<String> tags = new ArrayList<String>();

    @XmlElementWrapper(name = "tags")
    @XmlElement(name = "tag")
    public List<String> getTags() {
        return this.tags;
    }

    /**
     * 判断是否有指定名称的标签
     *
     * @param tag 检查的标签名
     * @return 是否包含
     */
    public boolean hasTag(String tag) {
        return this.tags.contains(tag);
    }

    public void setTags(List<String> tags) {
        // Stores the caller's list itself; later addTag and removeTag calls modify that list.
        this.tags = tags;
    }

    /**
     * 添加标签
     *
     * @param tag 要添加的标签名
     */
    public void addTag(String tag) {
        // Keeps each tag at most once; adding an existing tag does nothing.
        if (!this.tags.contains(tag)) {
            this.tags.add(tag);
        }
    }

    /**
     * 删除标签，如果存在指定的标签，则删除
     *
     * @param tag 要删除的标签名
     */
    public void removeTag(String tag) {
        // List.remove(Object) removes only the first occurrence, which is enough because addTag
        // never adds duplicates.
        if (this.tags.contains(tag)) {
            this.tags.remove(tag);
        }
    }

    /**
     * 获取关联的行为数据
     *
     * @return
     */
    @Deprecated
    @XmlTransient
    public RootBehaviorEntity getRootBehaviorEntity() {
        return rootBehaviorEntity;
    }

    /**
     * 设置关联的行为数据
     *
     * @param rootBehaviorEntity
     */
    public void setRootBehaviorEntity(RootBehaviorEntity rootBehaviorEntity) {
        this.rootBehaviorEntity = rootBehaviorEntity;
    }

    /**
     * 仿真模式
     *
     * @param simMode 仿真模式
     */
    @Deprecated
    public void simMode(boolean simMode) {
        this.simMode = simMode;
    }

    /**
     * 仿真模式
     */
    @Deprecated
    public boolean isSimMode() {
        return this.simMode;
    }

    public String getIdPrefix() {
        // Default base for generated ids, e.g. a subclass named Button produces ids like
        // "Button_1".
        return this.getClass().getSimpleName();
    }

    /**
     * 获取id
     */
    public String safeGetId() {
        // With no preferred id, a missing id becomes getIdPrefix() plus the first free counter
        // from 1.
        return safeGetId(null);
    }

    /**
     * 安全的获取ID，id为空时生成一个。
     * 如果指定的id未被占用，则直接使用；否则以其前缀（未指定时使用元素类名）加递增序号生成唯一的id。
     * 开启randomId时生成随机id。
     *
     * @param idPrefix 期望使用的id
     */
    public String safeGetId(String idPrefix) {
        // Locks this element so two threads cannot both see a null id and generate two different
        // ids.
        synchronized (this) {
            if (this.id == null) {                   //不存在，设置一个
                StringBuilder sb = new StringBuilder();
                String actualPrefix = idPrefix;
                int usedCount = 0;
                // Splits a preferred id at its last underscore into a prefix and a counter:
                // "Button_3" gives prefix "Button" and counter 3.
                if (idPrefix != null) {
                    int idx = idPrefix.lastIndexOf('_');
                    try {
                        // Without an underscore idx is -1, substring throws, and the whole string
                        // becomes the prefix.
                        actualPrefix = idPrefix.substring(0, idx);
                    } catch (RuntimeException re) {
                        actualPrefix = idPrefix;
                    }

                    try {
                        // A non-numeric tail such as in "Button_x" fails parseInt, so the whole
                        // "Button_x" is used as prefix with counter 0 and the next candidate is
                        // "Button_x_1".
                        String subStr = idPrefix.substring(idx + 1);
                        usedCount = Integer.parseInt(subStr);
                    } catch (NumberFormatException nfe) {
                        actualPrefix = idPrefix;
                    }
                }

                // Random mode ignores the preferred id and skips the uniqueness check entirely.
                if (randomId) {
                    sb.append('_');
                    // An underscore followed by the low 32 bits of the current time as 8 hex
                    // digits.
                    sb.append(String.format("%08x", System.currentTimeMillis() & 0xffffffffL));
                    // Then 4 more hex digits from a random value in 0..65534.
                    sb.append(String.format("%04x", RAND.nextInt(0xffff)));
                } else {
                    // A preferred id that is free in the owner plot is used as given; with no
                    // owner plot every id counts as free.
                    if (idPrefix == null || isIdInuse(idPrefix, this.getOwnerPlot())) {
                        sb.append(idPrefix == null ? getIdPrefix() : actualPrefix);
                        sb.append('_');
                        // Counting starts one above the parsed counter, so a taken "Button_3"
                        // tries "Button_4", then "Button_5", until one is free.
                        int c = usedCount + 1;
                        while (isIdInuse(sb.toString() + c, this.getOwnerPlot())) {
                            c++;
                        }
                        sb.append(c);
                    } else {        // prefix is not null, and it is available
                        // The caller's exact string is kept, including any underscore suffix.
                        sb.append(idPrefix);
                    }
                }

                // Goes through setId so subclasses that override it see the generated id.
                setId(sb.toString());
            }
            return this.id;
        }
    }

    public static boolean isIdInuse(String proposedId, Plot ownerPlot) {
        // Without a plot there is nothing to check against, so every proposed id counts as free.
        if (ownerPlot == null) {
            return false;
        }
        // Temporary elements the plot still holds also reserve their ids, not just elements it can
        // find by id.
        return ownerPlot.hasTemporaryElementForId(proposedId) || ownerPlot.getElementById(proposedId) != null;
    }

    /**
     * 判断元素是否可见
     *
     * @return
     */
    @XmlAttribute(name = "visible")
    public boolean isVisible() {
        return visible;
    }

    /**
     * 设置元素是否可见
     *
     * @param visible true可见，false隐藏
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @XmlAttribute(name = "height")
    public double getHeight() {
        return height;
    }

    /**
     * 判断序列化属性中是否包含指定名称的属性
     *
     * @param paramName 属性名
     * @return
     */
    public boolean isSerializedValue(String paramName) {
        // Any key other than "width" or "height" is never set, so this returns false for it.
        Object serialized = serializedMap.get(paramName);
        if (serialized instanceof Boolean && ((Boolean) serialized)) {
            return true;
        }

        return false;
    }

    public void setHeight(double height) {
        this.height = height;
        // Marked true even when the new height equals the old one.
        serializedMap.put("height", true);
    }

    /**
     * 调整元素的高度。
     * 如果不符合最小高度和最大高度，则使用最小高度和最大高度
     *
     * @param height
     */
    public void changeHeight(double height) {
        // Clamps to the element's limits: with defaults 20 and 65535, changeHeight(5) stores 20
        // and changeHeight(70000) stores 65535. Unlike setHeight it does not mark the value in
        // serializedMap.
        double minh = getMinimalHeight();
        double maxh = getMaximalHeight();
        if (height < minh) {
            this.height = minh;
        } else if (height > maxh) {
            this.height = maxh;
        } else {
            this.height = height;
        }
    }

    @XmlAttribute(name = "width")
    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
        // Unlike changeWidth, this stores the value without clamping to the minimal or maximal
        // width.
        serializedMap.put("width", true);
    }

    /**
     * 调整元素的宽度。
     * 如果不符合最小宽度和最大宽度，则使用最小宽度和最大宽度
     *
     * @param width
     */
    public void changeWidth(double width) {
        // Same clamping as changeHeight: with default limits, changeWidth(10) stores 20.
        double minw = getMinimalWidth();
        double maxw = getMaximalWidth();
        if (width < minw) {
            this.width = minw;
        } else if (width > maxw) {
            this.width = maxw;
        } else {
            this.width = width;
        }
    }

    @XmlAttribute(name = "x")
    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void moveX(double x) {
        // Goes through setX, so subclasses that override setX also change how a move behaves.
        this.setX(x);
    }

    @XmlAttribute(name = "y")
    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void moveY(double y) {
        this.setY(y);
    }

    @XmlAttribute(name = "z")
    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public boolean canNotMove() {
        // && binds tighter than ||: a locked element never moves, and an embedded one moves only
        // when its container is a Group.
        return isLocked() || isEmbeddedElement() && !(getContainer() instanceof Group);
    }

    @XmlAttribute(name = "locked")
    public boolean isLocked() {
        return locked;
    }

    /**
     * 锁定属性
     *
     * @param locked true锁定，false不锁定
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Rectangle getRect() {
        // Coordinates and size are truncated toward zero, so x = 10.9 gives 10.
        return new Rectangle((int) getX(), (int) getY(), (int) getWidth(), (int) getHeight());
    }

    /**
     * 获取元素的最小高度
     */
    @XmlTransient
    public double getMinimalHeight() {
        return minimalHeight;
    }

    /**
     * 设置元素的最小高度
     */
    public void setMinimalHeight(double minimalHeight) {
        this.minimalHeight = minimalHeight;
    }

    /**
     * 获取元素的最小宽度
     */
    @XmlTransient
    public double getMinimalWidth() {
        return minimalWidth;
    }

    /**
     * 设置元素的最小宽度
     */
    public void setMinimalWidth(double minimalWidth) {
        this.minimalWidth = minimalWidth;
    }

    /**
     * 获取元素的最大高度
     */
    @XmlTransient
    public double getMaximalHeight() {
        return maximalHeight;
    }

    /**
     * 设置元素的最大高度
     */
    public void setMaximalHeight(double maximalHeight) {
        this.maximalHeight = maximalHeight;
    }

    /**
     * 获取元素的最大宽度
     */
    @XmlTransient
    public double getMaximalWidth() {
        return maximalWidth;
    }

    /**
     * 设置元素的最大宽度
     */
    public void setMaximalWidth(double maximalWidth) {
        this.maximalWidth = maximalWidth;
    }

    /**
     * 获取填充颜色
     */
    @XmlJavaTypeAdapter(value = PaintAdapter.class)
    public Paint getFillColor() {
        return fillColor;
    }

    /**
     * 设置填充颜色
     */
    public void setFillColor(Paint fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * 填充颜色透明度
     */
    public int getFillOpacity() {
        return fillOpacity;
    }

    /**
     * 设置填充颜色透明度
     */
    public void setFillOpacity(int fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    /**
     * 获取所属Plot实例
     *
     * @return
     */
    @XmlTransient
    public Plot getOwnerPlot() {
        // An embedded element without its own plot uses its container's plot, walking up the
        // chain; every container in that chain must be a BaseElement for the cast.
        if (this.ownerPlot == null && isEmbeddedElement()) {
            // 嵌入元素取其容器所属的Plot
            return ((BaseElement) getContainer()).getOwnerPlot();
        }
        return ownerPlot;
    }

    /**
     * 设置所属Plot实例
     *
     * @param ownerPlot
     */
    public void setOwnerPlot(Plot ownerPlot) {
        // Stores only the given plot reference; the element is not added to the plot's own
        // collections here.
        if (this.ownerPlot != ownerPlot) {
            this.ownerPlot = ownerPlot;
        }
    }

    /**
     * 判断元素是否自适应大小
     *
     * @return true自适应，false自由尺寸
     */
    public boolean isAutoSizable() {
        return false;
    }

    /**
     * 自动调整大小
     */
    public void autoSize() {
        // nothing implement
    }

    /**
     * 获取行级编辑块信息
     *
     * @param liveX
     * @param liveY
     * @return
     */
    public InlineEditorInfo getInlineEditorInfo(int liveX, int liveY) {
        return null;
    }

    /**
     * 获取行级编辑块信息
     *
     * @return
     */
    public InlineEditorInfo getInlineEditorInfo() {
        // Offsets 0,0 stand for the element's default editing spot; subclasses override the
        // two-argument form.
        return getInlineEditorInfo(0, 0);
    }

    /**
     * 获取行内编辑框显示的位置
     *
     * @param info 编辑块信息
     * @return
     */
    public Point getPreferredEditorLocation(InlineEditorInfo info) {
        // The x and y doubles are truncated to ints, like getRect.
        return new Point((int) getX(), (int) getY());
    }

    /**
     * 获取默认字体名
     *
     * @return
     */
    public String getDefaultFontName() {
        return UITheme.getDefaultFontNameByPlot(this.getOwnerPlot());
    }

    /**
     * 获取元素默认的字体大小，默认是11号字
     *
     * @return 默认字体大小
     */
    public int getDefaultFontSize() {
        return 11;
    }

    /**
     * 判断元素是否允许调整大小
     */
    public boolean isResizable() {
        // Resizable when either dimension has min different from max; with default limits 20 and
        // 65535 this is true.
        return (getMaximalHeight() != getMinimalHeight()) || (getMaximalWidth() != getMinimalWidth());      // 最大和最小相等，就不能调整大小了.
    }

    /**
     * 获取组件逻辑部分的可触发范围大小的最小X 坐标 即left
     *
     * @return 最小X坐标。between [minX, +∞]
     */
    public double getMinClientX() {
        return getX();
    }

    public double getMidClientX() {
        // Horizontal centre, e.g. x = 10 and width = 30 give 25.
        return getX() + getWidth() / 2;
    }

    /**
     * 获取组件逻辑部分的可触发范围大小的最大X 坐标 即right
     *
     * @return 最大X坐标。 between [maxX, +∞)
     */
    public double getMaxClientX() {
        return getX() + getWidth();
    }

    /**
     * 获取组件逻辑部分的可触发范围大小的最小Y 坐标 即top
     *
     * @return 最小y坐标。between [minY, +∞)
     */
    public double getMinClientY() {
        return getY();
    }

    /**
     * 获取当在子元素存在时组件逻辑部分的可触发范围大小的最小X 坐标 即left
     *
     * @param embeddedElem 子元素
     * @return 最小X坐标。between [minX, +∞]
     */
    public double getMinClientXforEmbeddedElement(BaseElement embeddedElem) {
        return this.getMinClientX();
    }

    /**
     * 获取当在子元素存在时组件逻辑部分的可触发范围大小的最小Y 坐标 即top
     *
     * @param embeddedElem 子元素
     * @return 最小y坐标。between [minY, +∞)
     */
    public double getMinClientYforEmbeddedElement(BaseElement embeddedElem) {
        return this.getMinClientY();
    }

    public double getMidClientY() {
        return getY() + getHeight() / 2;
    }

    /**
     * 获取组件逻辑部分的可触发范围大小的最大Y 坐标 即bottom
     *
     * @return 最大y坐标。 between [maxY, +∞)
     */
    public double getMaxClientY() {
        return getY() + getHeight();
    }

    /**
     * 获取组件逻辑部分的可触发范围的绝对范围大小
     *
     * @return Rectangle
     */
    public Rectangle getClientRect() {
        // Each coordinate is truncated separately, so x = 10.7 and width = 20 give a rectangle at
        // 10 with width 20.
        return new Rectangle((int) getMinClientX(),
                (int) getMinClientY(),
                (int) (getMaxClientX() - getMinClientX()),
                (int) (getMaxClientY() - getMinClientY()));
    }

    /**
     * 获取当有子元素存在时组件逻辑部分的可触发范围的绝对范围大小
     *
     * @param embeddedElem 子元素
     * @return Rectangle
     */
    public Rectangle getClientRectByEmbeddedElement(BaseElement embeddedElem) {
        return getClientRect();
    }

    /**
     * 获取支持的事件类型
     *
     * @return 所有事件类型的集合
     */
    public List<Class<?>> getAvailableEventClasses() {
        // A new list is built on each call, so subclasses can extend the result and callers can
        // change it freely.
        List<Class<?>> result = new ArrayList<Class<?>>();
        result.add(ClickedEvent.class);
        result.add(DoubleClickedEvent.class);
        result.add(RightClickedEvent.class);
        result.add(ElementInitializedEvent.class);
        result.add(HiddenEvent.class);
        result.add(MouseOverEvent.class);
        result.add(MouseOutEvent.class);
        result.add(MouseMoveEvent.class);
        result.add(MouseDownEvent.class);
        result.add(MouseUpEvent.class);
        result.add(KeyDownEvent.class);
        result.add(KeyUpEvent.class);
        return result;
    }

    /**
     * 获取支持的行为类型
     *
     * @return 所有行为类型的集合
     */
    public List<Class<?>> getSupportedActionClasses() {
        List<Class<?>> result = new ArrayList<Class<?>>();
        result.add(ChangeVisibilityAction.class);
        result.add(MoveAction.class);
        result.add(ResizeAction.class);
        result.add(TriggerEventAction.class);
        result.add(SetTooltipAction.class);
        return result;
    }

    /**
     * 获取支持的属性集合
     *
     * @return 属性集合
     */
    public List<Property> getSupportedProperties() {
        List<Property> result = new ArrayList<Property>();
        // Returns a copy so callers and subclasses can add properties without changing the shared
        // static list.
        result.addAll(PROPERTIES);
        return result;
    }

    public static boolean isBasicProperty(String propertyName) {
        // Linear search by name over the static basic property list.
        for (Property property : PROPERTIES) {
            if (property.getName().equals(propertyName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 搜集组件及其子组件
     *
     * @param elem 组件
     * @param all  搜集结果
     */
    public static void collectActionElements(BaseElement elem, List<BaseElement> all) {
        // Depth-first, parent before children, for example a group holding two buttons adds the
        // group first and then each button; leaf elements add only themselves.
        if (elem instanceof ContainerElement) {
            all.add(elem);
            List<BaseElement> embeddedElems = ((ContainerElement) elem).getEmbeddedElements();
            for (BaseElement embeddedElem : embeddedElems) {
                collectActionElements(embeddedElem, all);
            }
        } else {
            all.add(elem);
        }
    }

    /**
     * 拆分ID映射
     *
     * @param origIdMap          源ID映射 （完全映射）
     * @param tempMappingCollect 处理后的ID映射
     * @param idRestoreMap       还原用映射map
     */
    public static void splitIdMap(Map<String, String> origIdMap, Map<String, String> tempMappingCollect, Map<String, String> idRestoreMap) {
        // Replaces each original id with a random placeholder such as "#<hex>#", and maps each
        // placeholder back to the id's final value, so references can be rewritten in two passes.
        for (String key : origIdMap.keySet()) {
            String origVal = origIdMap.get(key);
            String tempVal = String.format("#%x#", RAND.nextInt());
            tempMappingCollect.put(key, tempVal);
            idRestoreMap.put(tempVal, origVal);
        }
    }

    /**
     * 在clone操作时候拆分ID映射
     *
     * @param tempMappingCollect 处理后的ID映射
     * @param idRestoreMap       还原用映射map
     */
    public static void splitCloneIdMap(Map<String, String> tempMappingCollect, Map<String, String> idRestoreMap) {
        // Applies splitIdMap to the shared map filled by collectIdMapping.
        splitIdMap(CLONE_ID_MAP, tempMappingCollect, idRestoreMap);
    }

    private transient boolean excluded = false; // 是否被排除

    /**
     * 是否被排除
     *
     * @return true被排除，false没有被排除
     */
    public boolean isExcluded() {
        return excluded;
    }

    /**
     * 排除元素
     *
     * @param excluded true排除，false不排除
     */
    public void exclude(boolean excluded) {
        this.excluded = excluded;
    }

    /**
     * 元素对象按照id降序排序
     */
    public static void sortElementListForBehaviorUpdate(List<BaseElement> list) {
        Collections.sort(list, new Comparator<BaseElement>() {

            // Plain string order, reversed: "Button_9" sorts before "Button_10" because '9' is
            // greater than '1'. safeGetId may assign ids to elements that had none.
            public int compare(BaseElement o1, BaseElement o2) {
                //降序
                return o2.safeGetId().compareTo(o1.safeGetId());
            }

        });
    }

    /**
     * 更新triggerAction目标的id
     *
     * @param newIds 新ids
     */
    @Deprecated
    public void updateIdsInBehavior(Map<String, String> newIds) {
        // An empty map skips the behaviour update altogether.
        if (!newIds.isEmpty()) {
            List<String> elemIds = new ArrayList<String>();
            elemIds.addAll(newIds.keySet());
            // Sorting then reversing gives the same descending string order as
            // sortElementListForBehaviorUpdate.
            Collections.sort(elemIds);
            Collections.reverse(elemIds);
            getRootBehaviorEntity().updateIdsInBehaviorEntity(newIds, elemIds);
        }
    }

    /**
     * 获取行为指示器的绘制范围
     *
     * @param scale 图形缩放比率
     * @return 绘制范围
     */
    public Rectangle getActionIndicatorBounds(double scale) {
        Rectangle rect = new Rectangle();
        // Above scale 1 the marker grows with the zoom; at or below 1 it stays 10 pixels so it
        // remains visible.
        rect.width = scale > 1 ? (int) (10 * scale) : 10;
        rect.height = scale > 1 ? (int) (10 * scale) : 10;
        // Placed 3 pixels in from the scaled right edge and 2 below the top: at scale 2 with x =
        // 100, y = 50 and width = 80, the box is 20 by 20 at (337, 102).
        rect.x = (int) (getX() * scale) + (int) (getWidth() * scale) - rect.width - 3;
        rect.y = (int) (getY() * scale) + 2;
        return rect;
    }

    /**
     * Id对属性属性名进行过滤
     *
     * @param idVal
     * @return
     */
    public boolean canAcceptId(String idVal) {
        // A null idVal makes matcher throw a NullPointerException.
        Matcher m = ID_REG.matcher(idVal);
        return m.find();
    }

    /**
     * 元素是否可以被填充
     *
     * @return true可以填充，false不可以填充
     */
    public boolean canBeFilled() {
        return true;
    }

    /**
     * 元素是否可以被隐藏
     *
     * @return true可以隐藏，false不可以隐藏
     */
    public boolean canBeHidden() {
        return true;
    }

    /**
     * 元素的状态位 (见 MultiStateElement)，没有状态的元素总是 STATE_NORMAL
     */
    public int getState() {
        return MultiStateElement.STATE_NORMAL;
    }

    /**
     * 获取元素的边界
     *
     * @return
     */
    public Rectangle2D getBounds() {
        // Keeps the full double precision, unlike getRect.
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * 元素获得实际的边界区域
     *
     * @return
     */
    public Rectangle2D getActualBounds() {
        return this.getBounds();
    }

    /**
     * 获取内边距
     *
     * @return
     */
    public com.bridanor.foreui.widget.enhance.Insets getInsets() {
        return new Insets();
    }

    /**
     * 检查指定元素是否是本元素或本元素的内嵌元素
     *
     * @param elem 检查的元素
     * @return true在内部，false不在内部
     */
    public boolean containsEmbeddedElement(BaseElement elem) {
        // 本元素就是，则返回TRUE
        if (this == elem) {
            return true;
        }
        // 先处理被引用元素
        if (this instanceof Reference) {
            // For a Reference, looks up the referenced element in the owner plot and searches
            // inside it; without a plot this step is skipped.
            Reference ref = (Reference) this;
            if (this.getOwnerPlot() != null) {
                BaseElement orig = this.getOwnerPlot().getElementById(ref.getRefElemId());
                if (orig != null && orig.containsEmbeddedElement(elem)) {
                    return true;
                }
            }
        }
        // 处理ContainerElement
        if (this instanceof ContainerElement) {
            // Checks each embedded element by identity, then recurses so any nesting depth is
            // searched.
            List<BaseElement> embeddedList = ((ContainerElement) this).getEmbeddedElements();
            for (BaseElement b : embeddedList) {
                if (b == elem || b.containsEmbeddedElement(elem)) { //如果找到了，或者递归发现了包含元素时，返回true
                    return true;
                }
            }
        }
        return false;
    }

    public String getTagAsEmbededElement() {
        // Uses safeGetId, so an element without an id gets one before the tag is built.
        return "<Element id='" + this.safeGetId() + "'/>";
    }

    private ContainerElement container = null;                  // 父元素

    /**
     * 获得父元素
     */
    @XmlTransient
    public ContainerElement getContainer() {
        return container;
    }

    public void setContainer(ContainerElement container) {
        this.container = container;
    }

    public ContainerElement getTopContainer() {
        // Returns the outermost container, or null for an element that is not embedded; each
        // container in the chain is cast to BaseElement.
        BaseElement curObj = this;
        ContainerElement parentElem = null;
        while (curObj.getContainer() != null) {
            parentElem = curObj.getContainer();
            curObj = (BaseElement) parentElem;
        }
        return parentElem;
    }

    public String getContainerToken() {
        // Non-embedded elements get "" rather than null; embedded ones get whatever their
        // container reports for them.
        String returnValue = "";
        if (container != null) {
            returnValue = container.getContainerTokenForElement(this);
        }
        return returnValue;
    }

    public boolean isEmbeddedElement() {
        return this.getContainer() != null;
    }

    public static BaseElement findEmbeddedElementById(List<BaseElement> baseElems, String id) {
        for (BaseElement b : baseElems) {
            // Linear search; safeGetId assigns an id to any element in the list that still lacks
            // one before comparing.
            if (b.safeGetId().equals(id)) {
                return b;
            }
        }
        return null;
    }

    /**
     * 判断元素是否被容器隐藏
     *
     * @return
     */
    public boolean isHiddenByContainer() {
        if (isEmbeddedElement()) {
            ContainerElement container = this.getContainer();
            // The direct container decides first; if it does not hide this element, the question
            // moves up to its own container, to the top of the chain.
            if (container.isEmbeddedElementHidden(this)) {
                return true;
            } else {
                return ((BaseElement) container).isHiddenByContainer();
            }
        }
        return false;
    }

    public boolean isMainBackgroundMaster() {
        return true;
    }

    public boolean isNoBoundsElement() {
        return false;
    }

    public void updateEmbeddedElementsPosition() {
    }

    // 是否可点击
    @XmlAttribute(name = "clickable")
    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    private boolean clickable;

    // 是否绘制阴影
    public boolean isPaintShadow() {
        return paintShadow;
    }

    public void setPaintShadow(boolean paintShadow) {
        this.paintShadow = paintShadow;
    }

    private boolean paintShadow;

    // 阴影部分颜色
    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    private Color shadowColor;

    // 阴影透明度
    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    private int shadowOpacity;

    // x轴偏移
    public int getShadowOffsetX() {
        return shadowOffsetX;
    }

    public void setShadowOffsetX(int shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    private int shadowOffsetX;

    // y轴偏移
    public int getShadowOffsetY() {
        return shadowOffsetY;
    }

    public void setShadowOffsetY(int shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    private int shadowOffsetY;

    // 阴影模糊范围
    public int getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(int shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    private int shadowBlur;

    // 阴影伸展范围
    public int getShadowSpread() {
        return shadowSpread;
    }

    public void setShadowSpread(int shadowSpread) {
        this.shadowSpread = shadowSpread;
    }

    private int shadowSpread;

    public boolean canSetClickable() {
        return true;
    }

    public static String getActualFontName(BaseElement element) {
        // Without an element or plot, falls back to the default font for a null plot.
        if (element == null || element.getOwnerPlot() == null) {
            return UITheme.getDefaultFontNameByPlot(null);
        }

        // The plot's theme decides when present; elements without states are treated as
        // STATE_NORMAL.
        if (element.getOwnerPlot().getUITheme() != null) {
            return element.getOwnerPlot().getUITheme().getActualFontName(
                    element,
                    (element instanceof MultiStateElement)
                            ? ((MultiStateElement) element).getState() : MultiStateElement.STATE_NORMAL,
                    null);
        }
        return UITheme.getDefaultFontNameByPlot(element.getOwnerPlot());
    }

    // Same fallback order as getActualFontName, except that with no element or plot the size is
    // fixed at 11.
    public static float getActualFontSize(BaseElement element) {
        if (element == null || element.getOwnerPlot() == null) {
            return 11.0f;
        }
        if (element.getOwnerPlot().getUITheme() != null) {
            return element.getOwnerPlot().getUITheme().getActualFontSize(
                    element,
                    (element instanceof MultiStateElement)
                            ? ((MultiStateElement) element).getState() : MultiStateElement.STATE_NORMAL,
                    null);
        }
        return UITheme.getDefaultFontSizeByPlot(element.getOwnerPlot());
    }

    // ------------------- 实现Transferable接口
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // Hands over this same object, not a copy, so a drop target works on the live element.
        if (flavor.equals(INFO_ELEMENT)) {
            return this;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        if (FLAVORS == null) {
            return null;
        } else {
            // Returns a copy so callers cannot change the shared static array.
            return FLAVORS.clone();
        }
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(INFO_ELEMENT);
    }
    // -------------------END 实现Transferable接口

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            // Equal whenever the toString texts match, i.e. same id and truncation-free rectangle
            // text, even for different element classes or objects of other types.
            return obj.toString().equals(this.toString());
        } else {
            return false;
        }
    }

    // Orders elements by ascending z; equal z values keep the order they had in the list given to
    // the constructor.
    public static class ElementComparator implements Comparator<BaseElement> {
        private List<BaseElement> backupList;

        public ElementComparator(List<BaseElement> backupList) {
            // Takes a snapshot of the list, so later changes to the caller's list do not affect
            // tie-breaking.
            this.backupList = new ArrayList<BaseElement>(backupList);
        }

        public int compare(BaseElement o1, BaseElement o2) {
            if (o1.getZ() > o2.getZ()) {
                return 1;
            } else if (o1.getZ() == o2.getZ()) {    //z order 一致时，按在backupList中的顺序比较
                // indexOf uses equals, so elements with the same id and rectangle share an index
                // and compare as 0; elements not in the snapshot get -1 and sort first among equal
                // z.
                int index1 = backupList.indexOf(o1);
                int index2 = backupList.indexOf(o2);
                if (index1 > index2) {
                    return 1;
                } else if (index1 < index2) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                return -1;
            }
        }
    }

}
