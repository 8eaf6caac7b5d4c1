/*
 * Defines the shared node type of the behavior tree. Each entity keeps a parent link, an ordered
 * child list, a note, and transient display and diagnosis state. Subclasses decide which children
 * they accept in canAcceptChild, which addChild, addChildAt and replaceChild consult, and copy
 * their own fields in copyFrom, which clone calls after deep-copying the children. Navigation
 * methods walk parents and siblings to find the owning event, the depth and the next node to run,
 * skipping nodes with an ERROR diagnosis unless the export.dhtml.with.errors setting is on. Static
 * helpers hand out per-class ids, rewrite element ids and image references across whole subtrees,
 * and escape quotes, and each entity serves as its own drag-and-drop Transferable.
 */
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
import com.bridanor.foreui.widget.forms.AppSettings;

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
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * UI组件行为实体的根类
 */
public abstract class BaseEntity implements Serializable, Cloneable, Transferable {
    
	private static final long serialVersionUID = 1L;
	protected static final Log LOG = LogFactory.getLog(BaseEntity.class);

	
    /**
     * Shared with subclasses for localized labels, such as the captions Selector builds in
     * toString.
     */
    protected static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    
    /**
     * The only flavor offered; because it is built from a class, its representation class is
     * BaseEntity, so any subclass instance can travel under it.
     */
    public static final DataFlavor INFO_BEHAVIOR_ENTITY =
            new DataFlavor(BaseEntity.class, "Behavior Entity Info");

    private static final DataFlavor FLAVORS[] =
            new DataFlavor[]{BaseEntity.INFO_BEHAVIOR_ENTITY};

    //缓冲ID信息，同一个Behavior Entity每次获取相同的ID
    private static final Map<String, Integer> ENTITY_COUNT = new HashMap<String, Integer>();
    /**
     * Works with ENTITY_COUNT, which counts the ids handed out per simple class name; this map
     * links a class-name-plus-identity-hash key to the id already given, so getEntityId stays
     * stable per instance until resetEntityIdAllocation clears both.
     */
    private static final Map<String, String> ENTITY_ID_MAP = new HashMap<String, String>();

    /**
     * 所属父亲entity
     */
    private BaseEntity parentEntity;
    /**
     * 基类定义子对象
     */
    private List<BaseEntity> childEntities = new ArrayList<BaseEntity>();
    
    /**
     * 备注
     */
    private String note;

    /**
     * 是否展开
     */
    private transient boolean shown;
    
    /**
     * 诊断结果
     */
    private transient DiagnoseResult diagnoseResult;

    /**
     * 重置ENTITY_COUNT，ENTITY_ID_MAP
     */
    public static void resetEntityIdAllocation() {
        // Both maps are cleared together so numbering restarts at 1 for every class; clearing only
        // the counter would let new ids repeat ones still cached.
        ENTITY_COUNT.clear();
        ENTITY_ID_MAP.clear();
    }

    public BaseEntity() {
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(INFO_BEHAVIOR_ENTITY)) {
            // Hands over this instance itself rather than a copy.
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Returns a copy so callers cannot change the shared static array.
        return (FLAVORS == null) ? null : FLAVORS.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return (flavor.equals(INFO_BEHAVIOR_ENTITY));
    }


    public BaseEntity getParentEntity() {
        return parentEntity;
    }

    public void setParentEntity(BaseEntity parentEntity) {
        this.parentEntity = parentEntity;
    }

    public List<BaseEntity> getChildEntities() {
        return childEntities;
    }

    public void clearChildren() {
		childEntities.clear();
	}

	@Override
    public BaseEntity clone() throws CloneNotSupportedException {
        // super.clone copies every field value, including parentEntity, note, shown and
        // diagnoseResult, so the top clone still points at the original's parent until the caller
        // re-parents it; only the child list is rebuilt below.
        BaseEntity baseEntity = (BaseEntity) super.clone();
        // A fresh list is needed, otherwise the clone would share and change the original's
        // children.
        baseEntity.childEntities = new ArrayList<BaseEntity>();
        for (BaseEntity entity : childEntities) {
            // Each child is cloned recursively and re-parented to the clone, so the whole subtree
            // is copied deeply.
            BaseEntity clonedChild = entity.clone();
            clonedChild.setParentEntity(baseEntity);
            baseEntity.childEntities.add(clonedChild);
        }
        
        baseEntity.setNote(getNote());

        // Subclass fields are copied last, after the tree structure is in place.
        baseEntity.copyFrom(this);

        return baseEntity;
    }

    protected abstract void copyFrom(BaseEntity orig);

    public void setChildEntities(List<BaseEntity> childEntities) {
        this.childEntities = childEntities;
    }

    public boolean removeChild(BaseEntity entity) {
        // Membership and removal both go by equals on the list.
        if (childEntities.contains(entity)) {
            entity.setParentEntity(null);
            childEntities.remove(entity);
            return true;
        } else {
            LOG.warn("Can not remove " + entity + " from " + this + " since it is not a child");
            return false;
        }
    }

    public boolean addChild(BaseEntity child) {
        if(!canAcceptChild(child)) {
            LOG.warn("Can not add "+child+" as the child of "+this);
            return false;
        }

            // The child's parent link is overwritten without touching any previous parent's list,
            // so a node moved here should first be removed from its old parent, as replaceChild
            // does.
            child.setParentEntity(this);
            childEntities.add(child);
            return true;
    }

	public boolean addChildAt(int idx, BaseEntity child) {
		if(!canAcceptChild(child))
        {
            LOG.warn("Can not add "+child+" at pos #"+idx+" as the child of "+this);
            return false;
        }

            child.setParentEntity(this);
            // idx must lie between 0 and the current list size inclusive, otherwise ArrayList
            // throws IndexOutOfBoundsException.
            childEntities.add(idx, child);
            return true;
	}

	public boolean replaceChild(BaseEntity oldChild, BaseEntity newChild) {
        // Works on oldChild's own parent, not on this. The index is read before removal so
        // newChild takes the same slot: children [a, b, c] with b replaced by d give idx 1, then
        // [a, c], then [a, d, c]. Returns false and changes nothing when oldChild has no parent or
        // the parent rejects newChild.
        BaseEntity parent = oldChild.getParentEntity();
        if (parent != null && parent.canAcceptChild(newChild)) {
            int idx = parent.getChildEntities().indexOf(oldChild);
            parent.removeChild(oldChild);
            return parent.addChildAt(idx, newChild);
        }
        return false;
    }

    //获取event的祖先
    public BaseEvent getEventEntity() {
        // Climbs until it reaches the node whose parent is a RootBehaviorEntity, and returns the
        // topmost ancestor if there is none; either way the node is cast to BaseEvent, which
        // throws ClassCastException for any other type.
        BaseEntity entity = this;
        while (entity.getParentEntity() != null) {
            if (entity.getParentEntity() instanceof RootBehaviorEntity) {
                return (BaseEvent) entity;
            } else {
                entity = entity.getParentEntity();
            }
        }

        return (BaseEvent) entity;
    }

    /**
     * Decides what addChild, addChildAt and replaceChild may insert.
     */
    public abstract boolean canAcceptChild(BaseEntity child);

    /**
     * 返回此对象的图标
     * @return icon的ImageIcon对象
     */
    public Icon getPreferredIcon() {
        return null;
    }
    
    public static Icon getPreferredIcon(Class clazz) {
    	try {
			// Creates a throwaway instance through the no-arg constructor only to ask for its
			// icon; any failure, such as an abstract class, yields null.
			return ((BaseEntity) clazz.newInstance()).getPreferredIcon();
		} catch (Exception e) {
		}
    	return null;
    }

    public void onEntityPaste(Plot plot) {

    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public abstract String[] getParameterNames();

    /**
     * 是否展开
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * 是否展开
     * @param shown true展开
     */
    public void show(boolean shown) {
        this.shown = shown;
    }

    /**
     * 获取诊断结果
     */
    public DiagnoseResult getDiagnoseResult() {
        return diagnoseResult;
    }

    /**
     * 更新诊断结果
     */
    public void updateDiagnoseResult(DiagnoseResult diagnoseResult) {
        if (this.diagnoseResult != null) {
            // The new result absorbs the previous one before replacing it, so earlier findings are
            // kept.
            diagnoseResult.merge(this.diagnoseResult);
        }
        this.diagnoseResult = diagnoseResult;
    }

    public void clearDiagnoseResult(){
        this.diagnoseResult = null;
    }

    /**
     * 从自身直到根级依次获取诊断结果
     */
    public DiagnoseResult.Severity getActualDiagnoseResult(){
        BaseEntity nextParentToSearch = this;
        DiagnoseResult.Severity overallResult = DiagnoseResult.Severity.OK;
        // Walks from this node up to the root. ERROR anywhere ends the walk at once, and WARNING
        // is kept unless a later ERROR overrides it: self WARNING, parent OK, grandparent ERROR
        // gives ERROR; self OK, parent WARNING gives WARNING.
        do {
            DiagnoseResult.Severity tmpResult = nextParentToSearch.getDiagnoseResult() == null ? DiagnoseResult.Severity.OK :
                    nextParentToSearch.getDiagnoseResult().getSeverity();

            if(tmpResult == DiagnoseResult.Severity.ERROR) {
                overallResult = DiagnoseResult.Severity.ERROR;
                break;
            }else if(overallResult == DiagnoseResult.Severity.OK && tmpResult == DiagnoseResult.Severity.WARNING) {
                overallResult = DiagnoseResult.Severity.WARNING;
                // continue in a do-while jumps to the loop condition, so the walk still moves on
                // to the parent.
                continue;
            }
        } while((nextParentToSearch = nextParentToSearch.getParentEntity()) != null);

        return overallResult;
    }

    /**
     * 获取此节点的深度，值越大，深度越深
     * @return 深度
     */
    public int getLevel() {
		// A node without a parent, such as a tree root, is level -1, so its direct children are
		// level 0.
		if (parentEntity == null) {
			return -1;
		}else if (parentEntity instanceof BranchCase){
			// A BranchCase adds no depth: a case whose parent is at level 1 is at level 2, and the
			// case's children are also at level 2. This branch expects the case to have a parent.
			return parentEntity.getParentEntity().getLevel() + 1;
		}
		return parentEntity.getLevel() + 1;
	}

    /**
     * 按行为节点类名编号生成id，同一个entity在下次重置前得到相同的id
     * @return 类名_编号
     */
    public String getEntityId() {
        String className = getClass().getSimpleName();
        // The identity hash tells instances apart even when equals says they match.
        String entityKey = className + "_" + System.identityHashCode(this);

        String entityId = ENTITY_ID_MAP.get(entityKey);
        if (entityId == null) {
            // The per-class counter starts at 0, so the first Selector asked gets Selector_1 and
            // the next distinct Selector gets Selector_2, while asking the first again returns
            // Selector_1.
            Integer entityCount = ENTITY_COUNT.get(className);
            if(entityCount == null) entityCount = 0;
            entityCount++;
            ENTITY_COUNT.put(className, entityCount);

            entityId = className + "_" + entityCount;
            ENTITY_ID_MAP.put(entityKey, entityId);
        }

        return entityId;
    }

    /**
     * 获取同级（含自身）中第一个可执行的节点，有错误的节点除非设置允许否则跳过
     */
    public BaseEntity getFirstExecutableSibling() {
        // When this setting is true, nodes with an ERROR diagnosis are returned too.
        boolean isOutputWithErrors = AppSettings.getBooleanSetting("export.dhtml.with.errors");
        BaseEntity parent = getParentEntity();
        if (parent != null) {
            List<BaseEntity> children = parent.getChildEntities();
            // Scans all siblings from the first, this node included, and returns the first one
            // without an ERROR result; returns null when there is no parent or every sibling has
            // errors.
            for (int i = 0, size = children.size(); i < size; i++) {
                BaseEntity child = children.get(i);

                if(isOutputWithErrors
                    || child.getDiagnoseResult() == null
                    || child.getDiagnoseResult().getSeverity() != DiagnoseResult.Severity.ERROR) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * 是否有后一个兄弟需要执行
     */
    public boolean hasNextSibling() {
        boolean isOutputWithErrors = AppSettings.getBooleanSetting("export.dhtml.with.errors");
        
        BaseEntity parent = getParentEntity();
        if (parent != null) {
            List<BaseEntity> children = parent.getChildEntities();
            int index = children.indexOf(this);
            // Only siblings after this one count, under the same error rule as
            // getFirstExecutableSibling.
            for (int i = index + 1, size = children.size(); i < size; i++) {
                BaseEntity child = children.get(i);

                if(isOutputWithErrors
                    || child.getDiagnoseResult() == null
                    || child.getDiagnoseResult().getSeverity() != DiagnoseResult.Severity.ERROR) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 依次在后面的兄弟、父级的后续兄弟中查找下一个可执行的节点
     * @see #getNextExecutableEntity(boolean)
     */
    public BaseEntity getNextExecutableEntity() {
        return getNextExecutableEntity(true);
    }

    public BaseEntity getNextExecutableEntity(boolean shouldRecurse) {
        // Events end the search, so nothing after an event is ever returned.
        if(this instanceof BaseEvent) {
            // event 的 later sibling不能作为Next
            return null;
        }

        BaseEntity parent = getParentEntity();
        if(parent != null) {
            int index = parent.getChildEntities().indexOf(this);
            if(index == -1) {
                LOG.error("getNextExecutableEntity: parent "+parent.getEntityId()+" does not own the child "+ getEntityId());
                return null;
            }

            // Later siblings exist, so the first one without ERROR is returned; if all of them
            // have errors, the result is null and ancestors are not searched.
            if(index < parent.getChildEntities().size() - 1) {
                boolean isOutputWithErrors = AppSettings.getBooleanSetting("export.dhtml.with.errors");
                BaseEntity child;
                //跳过有错误的节点，除非设置允许
                for(int i = index + 1, size = parent.getChildEntities().size(); i < size; i++) {
                    child = (BaseEntity) parent.getChildEntities().get(i);

                    if(isOutputWithErrors
                        || child.getDiagnoseResult() == null
                        || child.getDiagnoseResult().getSeverity() != DiagnoseResult.Severity.ERROR) {
                        return child;
                    }
                }
                
            }else if(shouldRecurse) {
                // When this is the last child, the search continues after the parent; a BranchCase
                // is skipped so the search continues from its container. The recursion ends at an
                // event or at a node without a parent.
                if(parent instanceof BranchCase) {
                    parent = parent.getParentEntity();
                }
                return parent.getNextExecutableEntity(shouldRecurse);
            }
        }

        return null;
    }
    
    /**
	 * 根据新旧id映射，更新行为实体中引用id的属性
	 */
    public static void updateIdsFromLongest(
    		List<BaseEntity> behaviorEntities,
    		Map<String, String> idMap) {
    	// A null list or an empty map means there is nothing to rewrite.
    	if(behaviorEntities == null || idMap.isEmpty()) return;
    	
    	//分割为两个ID map，分两轮替换
        Map<String, String> newIdMap = new HashMap<String, String>();
        Map<String, String> wrapperIdMap = new HashMap<String, String>();
        // splitIdMap fills the two maps from idMap, and each is applied to the whole list in its
        // own pass, newIdMap first.
        BaseElement.splitIdMap(idMap, newIdMap, wrapperIdMap);
        
        //逆序排列，使较长的id先于其前缀被替换
        List<String> originIds = new ArrayList<String>();
        originIds.addAll(newIdMap.keySet());
        // Sorting then reversing puts a longer id ahead of any id that is its prefix: btn1 and
        // btn10 become [btn10, btn1], so btn10 is rewritten whole before btn1 could match inside
        // it.
        Collections.sort(originIds);
        Collections.reverse(originIds);
        
        for(BaseEntity entity : behaviorEntities) {
			entity.updateIdsInBehaviorEntity(newIdMap, originIds);
        }
        
        List<String> parsableOriginIds = new ArrayList<String>();
        parsableOriginIds.addAll(wrapperIdMap.keySet());
        Collections.sort(parsableOriginIds);
        Collections.reverse(parsableOriginIds);
        
        for(BaseEntity entity : behaviorEntities) {
			entity.updateIdsInBehaviorEntity(wrapperIdMap, parsableOriginIds);
        }
    }
    
    //更新entity及其子节点中的id值
    public void updateIdsInBehaviorEntity(
            Map<String, String> idMap, List<String> originIds) {
        if (this instanceof BaseElementAction) {
        	// Target ids are matched exactly and replaced in the list the action returns; ids
        	// missing from the map stay as they are.
        	List<String> operateIds = ((BaseElementAction) this).getTargetElementIds();
        	for (int i = 0; i < operateIds.size(); i++) {
        		String newId = idMap.get(operateIds.get(i));
        		if (newId != null) {
        			operateIds.set(i, newId);
        		}
        	}
        }
        
        if (this instanceof ParsableTextWrapper) {
        	ParsableTextWrapper wrapper = (ParsableTextWrapper) this;
        	// Every origin id is applied in every parse step, in the order given, which is why
        	// updateIdsFromLongest passes the longest-first list.
        	for (int j = 0; j < wrapper.getParseSteps(); j++) {
	            for (String originId : originIds) {
                    String newId = idMap.get(originId);
                    if(newId != null) wrapper.updateParsableText(originId, newId, j);
	            }
        	}
        }

        // Recursion carries the rewrite through the whole subtree.
        for (BaseEntity entity : getChildEntities()) {
            entity.updateIdsInBehaviorEntity(idMap, originIds);
        }
    }

    //更新entity及其子节点中相关的img引用
    public void updateImageRefInBehaviorEntity(int startIdx, int reOpIdx) {
        if(this instanceof SetImageSourceAction) {
            SetImageSourceAction imageAction = (SetImageSourceAction) this;
            // Matches the exact name: startIdx 3 and reOpIdx 5 turn img3 into img5 but leave img30
            // alone.
            if(("img" + startIdx).equals(imageAction.getSrc())) {
                imageAction.setSrc("img" + reOpIdx);
            }
        }

        for (BaseEntity entity : getChildEntities()) {
            entity.updateImageRefInBehaviorEntity(startIdx, reOpIdx);
        }
    }
    
    public String[] getMissingParameterNames() {
    	return new String[0];
    }

    public static String escapeDoubleQuotationMarks(String text) {
        // 转义双引号
        if(text != null) {
            // The first replace escapes a quote at the very start, and the second escapes each
            // quote not already preceded by a backslash, so say "hi" becomes say \"hi\" and an
            // existing \" keeps a single backslash; null becomes the empty string.
            text = text.replaceAll("^(\")", "\\\\$1").replaceAll("(?<!\\\\)(\")", "\\\\$1");
        }else{
            text = "";
        }

        return text;
    }
}
