/*
 * Models a tree of behavior entities that can be deep-cloned and dragged or pasted as a single
 * Swing data flavor. Each node keeps a parent link and an ordered child list. addChild and
 * removeChild update both sides together, and canAcceptChild lets each subclass decide which
 * children it allows. clone copies the whole subtree and then calls copyFrom so each subclass can
 * copy its own fields.
 */
package com.bridanor.foreui.data.behavior;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.event.BaseEvent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseEntity implements Serializable, Cloneable, Transferable {
	protected static final Log LOG = LogFactory.getLog(BaseEntity.class);
	/**
	 * Shared with every subclass, which reads its localized action names and description templates
	 * from it.
	 */
	protected static final ResourceBundle BUNDLE = AppResources.getResourceBundle();
	/**
	 * Built from a class, so the flavor uses the serialized-Java-object MIME type with BaseEntity
	 * as its representation class.
	 */
	public static final DataFlavor INFO_BEHAVIOR_ENTITY = new DataFlavor(BaseEntity.class, "Behavior Entity Info");
    private static final DataFlavor[] FLAVORS = { INFO_BEHAVIOR_ENTITY };

    private BaseEntity parentEntity;
    private List<BaseEntity> childEntities = new ArrayList<BaseEntity>();

    public abstract boolean canAcceptChild(BaseEntity entity);
    public Icon getPreferredIcon(){
    	return null;
    }
    /**
     * Creates an instance of c through its no-arg constructor only to ask for its icon. Any
     * failure, such as c being abstract or lacking that constructor, is swallowed and gives null.
     */
    public static Icon getPreferredIcon(Class c) {
    	try {
    		return ((BaseEntity)c.newInstance()).getPreferredIcon();
    	} catch (Exception e) {
    	}
    	return null;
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
		this.childEntities.clear();
	}

	@Override
    public BaseEntity clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone keeps the same parent and would share
		// this entity's child list; that list is replaced before children are added.
		BaseEntity clone = (BaseEntity)super.clone();
		clone.childEntities = new ArrayList<BaseEntity>();

		// Each child is cloned recursively and reparented to the clone, so the copied subtree
		// never links back into the original.
		for (BaseEntity childEntity : childEntities) {
			BaseEntity newChild = childEntity.clone();
			newChild.setParentEntity(clone);
			clone.childEntities.add(newChild);
		}

		// Runs after the children are copied and sets the subclass fields again through their
		// setters.
		clone.copyFrom(this);

		return clone;
    }

	protected abstract void copyFrom(BaseEntity source);

	/**
	 * Stores the caller's list itself, so later changes through either reference are shared; the
	 * parent links of its entries are not set here.
	 */
	public void setChildEntities(List<BaseEntity> childEntities) {
		this.childEntities = childEntities;
	}
	
	public boolean removeChild(BaseEntity entity) {
		// Both contains and remove rely on equals, and only the first matching entry is removed.
		if (childEntities.contains(entity)) {
			// The parent link is cleared first so the detached entity no longer reports this one
			// as its parent.
			entity.setParentEntity(null);
			childEntities.remove(entity);
			return true;
		}
		LOG.warn("Can not remove " + entity + " from " + this + " since it is not a child");
		return false;
	}

	public boolean addChild(BaseEntity entity) {
		// The subclass decides; on refusal nothing changes and only a warning is logged.
		if (canAcceptChild(entity)) {
			entity.setParentEntity(this);
			childEntities.add(entity);
			return true;
		}
		LOG.warn("Can not add " + entity + " as the child of " + this);
		return false;
	}
	
	public void onEntityPaste(Plot targetPlot) {
	}

	/**
	 * Climbs parent links until the next parent is null or the root. For an action under an event
	 * under the root, it returns that event, cast to BaseEvent.
	 */
	public BaseEvent getEventEntity() {
		BaseEntity evt = this;
		while (evt.getParentEntity() != null && !(evt.getParentEntity() instanceof RootBehaviorEntity)) {
			evt = evt.getParentEntity();
		}
		return (BaseEvent)evt;
	}
	
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Hands out this very object, not a copy, for the one supported flavor.
		if (flavor.equals(INFO_BEHAVIOR_ENTITY)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		if (FLAVORS == null) {
			return null;
		} else {
			// Returns a copy so callers cannot alter the shared static array.
			return FLAVORS.clone();
		}
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(INFO_BEHAVIOR_ENTITY);
	}
}
