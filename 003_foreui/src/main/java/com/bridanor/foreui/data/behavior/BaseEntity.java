package com.bridanor.foreui.data.behavior;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.behavior.action.SetImageSourceAction;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.widget.diagnose.DiagnoseResult;
import com.bridanor.foreui.widget.diagnose.DiagnoseResult.Severity;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class of all prototype behavior entities.
 */
@XmlRootElement(name = "entity")
public abstract class BaseEntity implements Serializable, Cloneable, Transferable {

    private static final long serialVersionUID = 1L;

    /**
     * Numeric type (could be expression that result in number type).
     */
    public static final String PARAMETER_TYPE_NUMBER_OR_EVALUABLE = "N";

    /**
     * String type.
     */
    public static final String PARAMETER_TYPE_STRING = "S";

    /**
     * Array type.
     */
    public static final String PARAMETER_TYPE_ARRAY = "A";

    /**
     * Object type.
     */
    public static final String PARAMETER_TYPE_OBJECT = "O";

    /**
     * Global logger.
     */
    protected static final Log LOG = LogFactory.getLog(BaseEntity.class);

    /**
     * Global resource bundle.
     */
    protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Entity info data flavor.
     */
    public final static DataFlavor INFO_BEHAVIOR_ENTITY = new DataFlavor(BaseEntity.class, "Behavior Entity Info");

    /**
     * Supported data flavors.
     */
    private static final DataFlavor[] FLAVORS = {INFO_BEHAVIOR_ENTITY};

    /**
     * Map for the count of each entity type.
     */
    private static final Map<String, Integer> ENTITY_COUNT = new HashMap<String, Integer>();

    /**
     * Map for the entity -> entity_id
     */
    private static final Map<String, String> ENTITY_ID_MAP = new HashMap<String, String>();

    /**
     * Reset entity ID allocation.
     */
    public static void resetEntityIdAllocation() {
        // Both maps are cleared together so that numbering restarts at _1 for every class name and
        // no cached id can clash with a newly counted one.
        ENTITY_COUNT.clear();
        ENTITY_ID_MAP.clear();
    }

    /**
     * Retrieve transferred data as object.
     *
     * @param flavor
     * @return transferred data as object
     * @throws UnsupportedFlavorException
     * @throws IOException
     */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Hands back this same instance, so the receiver of a transfer works on the live entity.
        if (flavor.equals(INFO_BEHAVIOR_ENTITY)) {
            return this;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * Retrieve transferred data flavors.
     *
     * @return transferred data flavors
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        if (FLAVORS == null) {
            return null;
        }
        return FLAVORS.clone();
    }

    /**
     * Check if the given flavor is supported.
     *
     * @param flavor
     * @return is supported
     */
    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return flavor.equals(INFO_BEHAVIOR_ENTITY);
    }

    private BaseEntity parentEntity; // runtime field, no need to save, rebuilt when load

    /**
     * Retrieve parent entity.
     *
     * @return parent entity
     */
    @XmlTransient
    public BaseEntity getParentEntity() {
        return parentEntity;
    }

    /**
     * Set parent entity.
     *
     * @param parentEntity
     */
    public void setParentEntity(BaseEntity parentEntity) {
        this.parentEntity = parentEntity;
    }

    /**
     * Callback after un-marshaling in JAXB.
     *
     * @param unmarshaller
     * @param parent
     */
    public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        // JAXB passes the enclosing object; only a BaseEntity enclosing object is recorded, so a
        // top-level entity keeps a null parent.
        if (parent instanceof BaseEntity) {
            this.parentEntity = (BaseEntity) parent;
        }
    }

    private List<BaseEntity> childEntities = new ArrayList<BaseEntity>();

    /**
     * Retrieve child entities.
     *
     * @return child entities
     */
    @XmlElement(name = "entity")
    public List<BaseEntity> getChildEntities() {
        return childEntities;
    }

    /**
     * Clear all child entities.
     */
    public void clearChildren() {
        childEntities.clear();
    }

    /**
     * Clone entity with all the inner fields.
     *
     * @return cloned prototype entity
     * @throws CloneNotSupportedException
     */
    @Override
    public BaseEntity clone() throws CloneNotSupportedException {
        // super.clone() copies fields shallowly, so the clone keeps the source's parent and would
        // share its child list. The list is replaced with deep-cloned children, each re-parented
        // to the clone.
        BaseEntity entity = (BaseEntity) super.clone();
        entity.childEntities = new ArrayList<BaseEntity>();
        for (BaseEntity child : childEntities) {
            BaseEntity childClone = child.clone();
            childClone.setParentEntity(entity);
            entity.childEntities.add(childClone);
        }
        entity.setNote(getNote());
        entity.setDisabled(isDisabled());
        // A fresh map keeps type edits on the clone from reaching the source; a null map stays
        // null.
        if (getParameterTypes() != null) {
            entity.setParameterTypes(new HashMap<String, String>(getParameterTypes()));
        }
        // Runs last so the subclass copies its own fields after the base fields are set.
        entity.copyFrom(this);
        return entity;
    }

    /**
     * Copy from a source behavior entity (with same type).
     *
     * @param source
     */
    protected abstract void copyFrom(BaseEntity source);

    /**
     * Set child entities.
     *
     * @param childEntities
     */
    public void setChildEntities(List<BaseEntity> childEntities) {
        this.childEntities = childEntities;
    }

    /**
     * Remove the given child entity.
     *
     * @param entity
     * @return successful
     */
    public boolean removeChild(BaseEntity entity) {
        // contains and remove go through the overridden equals, so the first child equal to entity
        // is the one removed.
        if (childEntities.contains(entity)) {
            entity.setParentEntity(null);
            childEntities.remove(entity);
            return true;
        }
        LOG.warn("Can not remove " + entity + " from " + this + " since it is not a child");
        return false;
    }

    /**
     * Add the given entity as a sub child if capable.
     *
     * @param entity
     * @return successful
     */
    public boolean addChild(BaseEntity entity) {
        // A rejected entity is not added and keeps its previous parent.
        if (canAcceptChild(entity)) {
            entity.setParentEntity(this);
            childEntities.add(entity);
            return true;
        }
        LOG.warn("Can not add " + entity + " as the child of " + this);
        return false;
    }

    /**
     * Add a child at the given position.
     *
     * @param pos
     * @param entity
     * @return successful
     */
    public boolean addChildAt(int pos, BaseEntity entity) {
        if (canAcceptChild(entity)) {
            entity.setParentEntity(this);
            // pos must be within 0..size, or ArrayList throws IndexOutOfBoundsException.
            childEntities.add(pos, entity);
            return true;
        }
        LOG.warn("Can not add " + entity + " at pos #" + pos + " as the child of " + this);
        return false;
    }

    /**
     * Replace a child entity.
     *
     * @param old
     * @param brandNew
     * @return successful
     */
    public boolean replaceChild(BaseEntity old, BaseEntity brandNew) {
        // Works on old's recorded parent rather than on this. The index is read before removal so
        // brandNew takes old's slot; if old has no parent nothing changes.
        BaseEntity parent = old.getParentEntity();
        if (parent != null) {
            int pos = parent.getChildEntities().indexOf(old);
            parent.removeChild(old);
            if (parent.addChildAt(pos, brandNew)) {
                return true;
            }
            parent.getChildEntities().add(pos, old);
            old.setParentEntity(parent);
        }
        return false;
    }

    /**
     * Retrieve root event entity with the current entity.
     *
     * @return root event entity with the current entity
     */
    public BaseEvent getEventEntity() {
        // Climbs until the next parent is null or a RootBehaviorEntity. The cast throws
        // ClassCastException if the entity reached is not a BaseEvent.
        BaseEntity ptr = this;
        while (ptr.getParentEntity() != null && !(ptr.getParentEntity() instanceof RootBehaviorEntity)) {
            ptr = ptr.getParentEntity();
        }
        return (BaseEvent) ptr;
    }

    /**
     * Whether the given entity can be a child of this entity.
     *
     * @param entity
     * @return whether the given entity can be a child of this entity
     */
    public abstract boolean canAcceptChild(BaseEntity entity);

    /**
     * Retrieve preferred icon.
     *
     * @return preferred icon
     */
    public Icon getPreferredIcon() {
        return null;
    }

    /**
     * Retrieve preferred icon for the given class.
     *
     * @param clazz
     * @return retrieve preferred icon for the given class
     */
    public static Icon getPreferredIcon(Class clazz) {
        try {
            // Needs a public no-arg constructor; any failure, such as an abstract class or a
            // non-entity class, yields null.
            return ((BaseEntity) clazz.newInstance()).getPreferredIcon();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Called when copied entities are pasted.
     *
     * @param plot
     */
    public void onEntityPaste(Plot plot) {
        // to override
    }

    private String note;

    /**
     * Retrieve note.
     *
     * @return note
     */
    public String getNote() {
        return note;
    }

    /**
     * Set note.
     *
     * @param note
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Retrieve parameter names.
     *
     * @return parameter names
     */
    public abstract String[] getParameterNames();

    private Map<String, String> parameterTypes;

    /**
     * Retrieve parameter types(if not set, default to string).
     *
     * @return parameter types
     */
    @XmlElement(name = "paramTypes")
    public Map<String, String> getParameterTypes() {
        return parameterTypes;
    }

    /**
     * Set parameter types.
     *
     * @param parameterTypes
     */
    public void setParameterTypes(Map<String, String> parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    /**
     * Set parameter type.
     *
     * @param param
     * @param type
     */
    public void setParameterType(String param, String type) {
        if (parameterTypes == null) {
            parameterTypes = new HashMap<String, String>();
        }
        parameterTypes.put(param, type);
    }

    /**
     * Is the parameter as string.
     *
     * @param param
     * @return as string
     */
    public boolean isParameterAsString(String param) {
        // No map or no entry means string. Among the declared types only "S" (any case) counts as
        // string; "N", "A" and "O" do not.
        if (parameterTypes == null) {
            return true;
        }
        String type = parameterTypes.get(param);
        if (type == null) {
            return true; // default
        }
        if (type.equalsIgnoreCase(PARAMETER_TYPE_STRING)) {
            return true;
        }
        return false;
    }

    /**
     * transient, so Java serialization does not keep it.
     */
    private transient boolean shown;

    /**
     * Whether the behaviour tree has laid out a row for this entity.
     *
     * @return row is shown
     */
    public boolean isShown() {
        return shown;
    }

    public void show(boolean flag) {
        this.shown = flag;
    }

    /**
     * transient, so Java serialization does not keep it.
     */
    private transient boolean diagnoseDone;

    /**
     * Is diagnose all done for this entity.
     *
     * @return diagnose all done
     */
    public boolean isDiagnoseDone() {
        return diagnoseDone;
    }

    /**
     * Set whether diagnose has done for this entity.
     *
     * @param diagnoseDone
     */
    public void diagnoseDone(boolean diagnoseDone) {
        this.diagnoseDone = diagnoseDone;
    }

    private boolean disabled;

    /**
     * Is entity disabled (from XML save and load).
     *
     * @return disabled
     */
    @XmlAttribute(name = "disabled")
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Set disabled flag.
     *
     * @param disabled
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Is this entity really disabled (considering parent entity's state).
     *
     * @return really disabled
     */
    public boolean isActuallyDisabled() {
        // A disabled flag on any ancestor disables the whole subtree.
        if (isDisabled()) {
            return true;
        }
        if (parentEntity != null) {
            return parentEntity.isActuallyDisabled();
        }
        return false;
    }

    private boolean skipDiagnose;

    /**
     * Is this entity skipped for diagnose..
     *
     * @return skipped for diagnose.
     */
    public boolean isSkipDiagnose() {
        return skipDiagnose;
    }

    /**
     * Set skip diagnose.
     *
     * @param skipDiagnose
     */
    public void setSkipDiagnose(boolean skipDiagnose) {
        this.skipDiagnose = skipDiagnose;
    }

    private transient DiagnoseResult diagnoseResult;

    /**
     * Retrieve diagnose result.
     *
     * @return diagnose result
     */
    public DiagnoseResult getDiagnoseResult() {
        return diagnoseResult;
    }

    /**
     * Update diagnose result.
     *
     * @param result
     */
    public void updateDiagnoseResult(DiagnoseResult result) {
        // The previous result is merged into the new one before it is stored, so results add up
        // until clearDiagnoseResult. A null result while one is stored throws
        // NullPointerException.
        if (diagnoseResult != null) {
            result.merge(diagnoseResult);
        }
        this.diagnoseResult = result;
    }

    /**
     * Clear diagnose result.
     */
    public void clearDiagnoseResult() {
        diagnoseResult = null;
    }

    /**
     * Retrieve the actual diagnose result (with parent entity).
     *
     * @return actual diagnose result
     */
    public Severity getActualDiagnoseResult() {
        // Walks from this entity to the root. ERROR anywhere returns at once, and WARNING outranks
        // OK; any other level counts as OK.
        BaseEntity ptr = this;
        Severity result = DiagnoseResult.Severity.OK;
        while (true) {
            Severity level = ptr.getDiagnoseResult() == null ? DiagnoseResult.Severity.OK : ptr.getDiagnoseResult().getLevel();
            if (level == DiagnoseResult.Severity.ERROR) {
                return level;
            }
            if (result == DiagnoseResult.Severity.OK && level == DiagnoseResult.Severity.WARNING) {
                result = level;
            }
            ptr = ptr.getParentEntity();
            if (ptr == null) {
                return result;
            }
        }
    }

    /**
     * Retrieve level in the condition tree.
     *
     * @return level in condition tree
     */
    public int getLevel() {
        // A parentless entity is -1 and a root's direct children are 0. A BranchCase parent is
        // skipped, so its children share its level. Example: event 0, branch 1, case 2, action
        // under the case 2. A BranchCase must have a parent here.
        if (parentEntity == null) {
            return -1;
        }
        if (parentEntity instanceof BranchCase) {
            return parentEntity.getParentEntity().getLevel() + 1;
        } else {
            return parentEntity.getLevel() + 1;
        }
    }

    /**
     * Retrieve ID for current behavior entity.
     *
     * @return ID for current behavior entity
     */
    public String getEntityId() {
        // The id is fixed per instance from its first call until reset. A per-simple-name counter
        // supplies the number: the first Selector asked gets "Selector_1", the next distinct one
        // "Selector_2". Clones are new instances and get new ids. Classes with the same simple
        // name in different packages share one counter.
        String qualified = getClass().getSimpleName();
        String fullKey = qualified + "_" + System.identityHashCode(this);
        String id = ENTITY_ID_MAP.get(fullKey);
        if (id == null) {
            Integer count = BaseEntity.ENTITY_COUNT.get(qualified);
            if (count == null) {
                count = 0;
            }
            count += 1;
            BaseEntity.ENTITY_COUNT.put(qualified, count);
            id = qualified + "_" + count;
            BaseEntity.ENTITY_ID_MAP.put(fullKey, id);
        }
        return id;
    }

    /**
     * Retrieve the first executable sibling.
     *
     * @return nearest executable entity
     */
    public BaseEntity getFirstExecutableSibling() {
        // Read on every call. When the setting is off, children whose own diagnose level is ERROR
        // are skipped.
        boolean withErrors = Settings.getBoolean("export.html5.with.errors");
        BaseEntity parentEntity = getParentEntity();
        if (parentEntity != null) {
            // Scans all of the parent's children from the start, this entity included.
            List<BaseEntity> childEntities = parentEntity.getChildEntities();
            int count = childEntities.size();
            for (int i = 0; i < count; i++) {
                BaseEntity nextEntity = childEntities.get(i);
                if (nextEntity.isActuallyDisabled()) {
                    continue;
                }
                if (!withErrors) {
                    if (nextEntity.getDiagnoseResult() != null && nextEntity.getDiagnoseResult().getLevel() == DiagnoseResult.Severity.ERROR) {
                        continue;
                    }
                }
                return nextEntity;
            }
        }
        return null;
    }

    /**
     * Whether there are sibling entities exist.
     *
     * @return sibling entities exist
     */
    public boolean hasNextSibling() {
        boolean withErrors = Settings.getBoolean("export.html5.with.errors");
        BaseEntity parentEntity = getParentEntity();
        if (parentEntity != null) {
            List<BaseEntity> childEntities = parentEntity.getChildEntities();
            // indexOf uses equals; if this is not found, pos is -1 and the scan starts at index 0.
            int pos = childEntities.indexOf(this);
            int count = childEntities.size();
            for (int i = pos + 1; i < count; i++) {
                BaseEntity nextEntity = childEntities.get(i);
                if (nextEntity.isDisabled()) {
                    continue;
                }
                if (!withErrors) {
                    if (nextEntity.getDiagnoseResult() != null && nextEntity.getDiagnoseResult().getLevel() == DiagnoseResult.Severity.ERROR) {
                        continue;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieve the next executable entity.
     *
     * @return next executable entity
     */
    public BaseEntity getNextExecutableEntity() {
        return getNextExecutableEntity(true);
    }

    /**
     * Retrieve next executable entity parent (if reach to crown).
     *
     * @param goUp
     * @return next executable entity
     */
    public BaseEntity getNextExecutableEntity(boolean goUp) {
        // An event ends the chain, so traversal never climbs past it.
        if (this instanceof BaseEvent) {
            return null;
        }
        BaseEntity parentEntity = getParentEntity();
        if (parentEntity != null) {
            List<BaseEntity> childEntities = parentEntity.getChildEntities();
            int pos = childEntities.indexOf(this);
            if (pos == -1) {
                LOG.error("getNextExecutableEntity: parent " + parentEntity.getEntityId() + " does not own the child " + this.getEntityId());
                return null;
            }
            // For the last child, goUp continues after the parent. A BranchCase parent is skipped
            // so the walk resumes after the whole branch rather than after one case.
            if (pos >= childEntities.size() - 1) {
                // the end of list
                if (goUp) {
                    if (parentEntity instanceof BranchCase) {
                        parentEntity = parentEntity.getParentEntity();
                    }
                    return parentEntity.getNextExecutableEntity(goUp);
                } else {
                    return null;
                }
            } else {
                // next child in the list
                boolean withErrors = Settings.getBoolean("export.html5.with.errors");
                int count = childEntities.size();
                for (int i = pos + 1; i < count; i++) {
                    BaseEntity nextEntity = childEntities.get(i);
                    if (nextEntity.isDisabled()) {
                        continue;
                    }
                    if (!withErrors) {
                        if (nextEntity.getDiagnoseResult() != null && nextEntity.getDiagnoseResult().getLevel()
                                == DiagnoseResult.Severity.ERROR) {
                            continue;
                        }
                    }
                    return nextEntity;
                }
                // If every later sibling is disabled or skipped for errors, goUp continues after
                // the parent as at the end of the list.
                if (goUp) {
                    if (parentEntity instanceof BranchCase) {
                        parentEntity = parentEntity.getParentEntity();
                    }
                    return parentEntity.getNextExecutableEntity(goUp);
                }
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Update IDs from the longest to shortest.
     * @param entities
     * @param idMap
     */
    public static void updateIdsFromLongest(List<BaseEntity> entities, Map<String, String> idMap) {
        // A null idMap throws NullPointerException here.
        if (entities == null || idMap.isEmpty()) {
            return;
        }
        Map<String, String> singleIdMap = new HashMap<String, String>();
        Map<String, String> multiIdMap = new HashMap<String, String>();
        BaseElement.splitIdMap(idMap, singleIdMap, multiIdMap);
        List<String> singleIdList = new ArrayList<String>();
        singleIdList.addAll(singleIdMap.keySet());
        // Reverse lexicographic order puts an id before any id it prefixes, e.g. "btn10" before
        // "btn1". Otherwise the text replacement for "btn1" would rewrite part of "btn10". All
        // single ids are applied to every entity before any multi ids.
        Collections.sort(singleIdList);
        Collections.reverse(singleIdList); // from the longest to shortest
        for (BaseEntity entity : entities) {
            entity.updateIdsInBehaviorEntity(singleIdMap, singleIdList);
        }
        List<String> multiIdList = new ArrayList<String>();
        multiIdList.addAll(multiIdMap.keySet());
        Collections.sort(multiIdList);
        Collections.reverse(multiIdList); // from the longest to shortest
        for (BaseEntity entity : entities) {
            entity.updateIdsInBehaviorEntity(multiIdMap, multiIdList);
        }
    }

    /**
     * Update IDs in prototype behavior entity.
     *
     * @param idMap
     * @param sortedIdList updated from longest to shortest, single shot
     */
    public void updateIdsInBehaviorEntity(Map<String, String> idMap, List<String> sortedIdList) {
        if (this instanceof BaseElementAction) {
            BaseElementAction action = (BaseElementAction) this;
            List<String> targetIds = action.getTargetElementIds();
            // Target ids are replaced only on an exact key match, in place in the action's own
            // list.
            for (int i = 0; i < targetIds.size(); i++) {
                String id = idMap.get(targetIds.get(i));
                if (id != null) {
                    targetIds.set(i, id);
                }
            }
        }
        if (this instanceof ParsableTextWrapper) {
            ParsableTextWrapper ptw = (ParsableTextWrapper) this;
            // Every parse step receives every id, in the sorted order passed in. The wrappers
            // replace by regular expression, so the ids go in quoted as literal text.
            for (int j = 0; j < ptw.getParseSteps(); j++) {
                for (String id : sortedIdList) {
                    String newId = idMap.get(id);
                    if (newId != null) {
                        ptw.updateParsableText(Pattern.quote(id), Matcher.quoteReplacement(newId), j);
                    }
                }
            }
        }
        for (BaseEntity child : getChildEntities()) {
            child.updateIdsInBehaviorEntity(idMap, sortedIdList);
        }
    }

    /**
     * Update image names.
     * @param oldPos
     * @param newPos
     */
    public void updateImageRefInBehaviorEntity(int oldPos, int newPos) {
        if (this instanceof SetImageSourceAction) {
            SetImageSourceAction action = (SetImageSourceAction) this;
            String src = action.getSrc();
            // Only an exact name matches: with oldPos 3 and newPos 5, "img3" becomes "img5" and
            // "img30" is left alone.
            if (("img" + oldPos).equals(src)) {
                action.setSrc("img" + newPos);
            }
        }
        for (BaseEntity child : getChildEntities()) {
            child.updateImageRefInBehaviorEntity(oldPos, newPos);
        }
    }

    /**
     * Parameter names missing in current entity level, overwritten per entity, by default all params are valid.
     * @return missing parameter names
     */
    public String[] getMissingParameterNames() {
        return new String[]{};
    }

    /**
     * Escape double quotation marks in template.
     * @param template
     * @return escaped string
     */
    public static String escapeDoubleQuotationMarks(String template) {
        if (template != null) {
            // Quoted keys inside brackets, such as ["k"], are first turned into &quot;
            // placeholders so they escape nothing. A leading quote and every quote not after a
            // backslash then gain a backslash, and the placeholders are restored. Example:
            // a"b["k"] gives a\"b["k"]. Any literal &quot; already in the input also ends up as a
            // bare quote. Null gives "".
            String tmp = template.replaceAll("\\[\\s*\"([^\"]*)\"\\s*\\]", "[&quot;$1&quot;]");
            tmp = tmp.replaceAll("^(\")", "\\\\$1");
            tmp = tmp.replaceAll("(?<!\\\\)(\")", "\\\\$1"); // prepend '\'
            tmp = tmp.replace("&quot;", "\""); // back to normal html string
            return tmp;
        }
        return "";
    }

    /**
     * Override 'equals' method.
     * @param obj
     * @return equals
     */
    @Override
    public boolean equals(Object obj) {
        // Calling this allocates entity ids for both sides. Because ids are kept per instance
        // identity, separate instances normally differ at the id check even when their content is
        // equal.
        if (obj instanceof BaseEntity) {
            BaseEntity another = (BaseEntity) obj;
            if (childEntities == null ? another.childEntities != null : !childEntities.equals(another.childEntities)) {
                return false;
            }
            if (note == null ? another.note != null : !note.equals(another.note)) {
                return false;
            }
            if (disabled != another.disabled) {
                return false;
            }
            if (!getEntityId().equals(another.getEntityId())) {
                return false;
            }
            if (!toString().equals(another.toString())) {
                return false;
            }
            return true;
        }
        return false;
    }

}
