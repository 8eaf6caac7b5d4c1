package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.intf.ContainerElement;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Map;

/**
 * A group of elements. It acts as a container of its members.
 * <p/>
 * The bounds, z-order and lock state of a group are determined by its members:
 * {@link #pack()} sets the bounds to the smallest rectangle that contains all
 * the members, the z-order to the lowest z-order of the members, and locks the
 * group if one of the members is locked.
 * <p/>
 * The methods changing the basic attributes of the group, such as
 * {@link #moveX(double)}, {@link #moveY(double)}, {@link #changeWidth(double)},
 * {@link #changeHeight(double)} and {@link #setLocked(boolean)}, are
 * overridden to apply the change to all the members as well.
 * <p/>
 * Minimal and maximal width and height are dependent on members as well,
 * calculated from the members' limits relative to the current group bounds.
 */

public class Group extends BaseElement implements ContainerElement {
    private static final long serialVersionUID = 1L;

    /**
     * The members field initializer has already run, so this packs an empty list: bounds 0,0,0,0,
     * z-order 0, unlocked.
     */
    public Group() {
        pack();
    }

    public java.util.List<BaseElement> getMembers() {
        return members;
    }

    /**
     * The list is kept as given, so later changes to it change the group. It must not be null,
     * since pack iterates it.
     */
    public void setMembers(java.util.List<BaseElement> members) {
        this.members = members;
        pack();
    }
    

    @Override
    public void copyFrom(BaseElement elem) {
		super.copyFrom(elem);
		if (elem instanceof Group) {
			Group src = (Group) elem;
			// Members are cloned, not shared with the source. If a clone fails, the loop stops and
			// only the clones made so far are kept.
			java.util.List<BaseElement> elems = new ArrayList<BaseElement>();
			try {
				for (BaseElement ele : src.getMembers()) {
					elems.add((BaseElement) ele.clone());
				}
			} catch (CloneNotSupportedException e) {
				LOG.error(e.getMessage(), e);
			}
			// Keep the behaviors of the current members with the same ids
			for (BaseElement ele : elems) {
				ele.setContainer(this);
				// Matching uses safeGetId, and the first current member with an equal id wins.
				BaseElement se = findMemberWithId(members, ele.safeGetId());
				if (se != null) {
					try {
						// If cloning the behavior fails, the member keeps whatever behavior came
						// with its clone.
						ele.setRootBehaviorEntity((RootBehaviorEntity) se.getRootBehaviorEntity().clone());
					} catch (CloneNotSupportedException e) {
					}
				}
			}
			
			// pack is not called here, so the group's bounds are not recomputed from the new
			// members.
			this.members = elems;
			
		}
	}
    
	private static BaseElement findMemberWithId(java.util.List<BaseElement> members,
			String id) {
		for (BaseElement ele : members) {
			if (ele.safeGetId().equals(id)) {
				return ele;
			}
		}
		return null;
	}

    /**
     * Uses super.moveX and the other super setters so that only the group's own bounds change. The
     * overridden versions would shift or scale every member.
     */
    public void pack() {
        // First we need to retrieve the group bounds, then we set up the whole
        // state.
        int[] z = new int[2];
        boolean[] locked = new boolean[1];
        Rectangle2D bounds = getGroupBounds(z, locked);
        super.moveX(bounds.getX());
        super.moveY(bounds.getY());
        super.changeWidth(bounds.getWidth());
        super.changeHeight(bounds.getHeight());
        // z[1] holds the lowest member z-order. With no members the arrays stay unfilled, so z is
        // 0 and locked is false.
        setZ(z[1]);
        // setLocked is overridden, so one locked member locks every member.
        setLocked(locked[0]);
        // Makes sure every member, including ones added through addElement, points to this group.
        for (BaseElement elem : this.members)
            elem.setContainer(this);
    }

    /**
     * Bounds and container are not updated here; call pack afterwards.
     */
    public void addElement(BaseElement elem) {
        members.add(elem);
    }

    public void removeElement(BaseElement elem) {
        members.remove(elem);
    }

    public void clearAllElements() {
        members.clear();
    }

    /**
     * Get the group bounds for current extent set. The bounds is the smallest
     * rectangle that surrounds all the members in the group.
     * 
     * @param outZ
     *            The array of [maxZ, minZ] for descriptive z-order information.
     *            Not filled if <code>null</code> or if the group has no members.
     * @param outLocked
     *            The array whose first value is set to whether any member is
     *            locked. Not filled if <code>null</code> or if the group has no
     *            members.
     * @return The group bounds.
     */
    protected Rectangle2D getGroupBounds(int[] outZ, boolean[] outLocked) {
        if (members == null || members.size() == 0)
            return new Rectangle(0, 0, 0, 0);
        // The extremes start at fixed values, so the result holds only for coordinates in 0 to
        // 50000 and z-orders in -1000 to 1000. Coordinates are truncated to int.
        int minX = 50000, minY = 50000, maxX = 0, maxY = 0;
        int maxZ = -1000, minZ = +1000;
        boolean locked = false;
        for (BaseElement elem : members) {
            if (elem.getX() < minX) minX = (int) elem.getX();
            if (elem.getY() < minY) minY = (int) elem.getY();
            // Right and bottom edges are inclusive. For example, members at x=10 with width 20 and
            // at x=40 with width 5 give maxX = 44 and a width of 44 - 10 + 1 = 35.
            if (elem.getX() + elem.getWidth() - 1 > maxX) maxX = (int) elem
                    .getX() + (int) elem.getWidth() - 1;
            if (elem.getY() + elem.getHeight() - 1 > maxY) maxY = (int) elem
                    .getY() + (int) elem.getHeight() - 1;
            if (elem.getZ() > maxZ) maxZ = elem.getZ();
            if (elem.getZ() < minZ) minZ = elem.getZ();
            if (elem.isLocked()) locked = true;
        }
        if (outZ != null) {
            outZ[0] = maxZ;
            outZ[1] = minZ;
        }
        if (outLocked != null) {
            outLocked[0] = locked;
        }
        return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    @Override
    public void moveX(double x) {
        // Every member moves by the same offset, so a group going from x=10 to x=30 moves a member
        // at 15 to 35.
        double diff = x - getX();
        for (BaseElement elem : members) {
            elem.moveX(elem.getX() + diff);
        }
        super.moveX(x);
    }

    @Override
    public void moveY(double y) {
        double diff = y - getY();
        for (BaseElement elem : members) {
            elem.moveY(elem.getY() + diff);
        }
        super.moveY(y);
    }

    @Override
    public void changeWidth(double width) {
        // Members scale about the left edge of their joint bounds. For block x=10 and width 100, a
        // new width of 50 gives a rate of 0.5, so a member at x=30 with width 40 becomes x=20 with
        // width 20. For an empty group the rate is not finite, but no member uses it.
        Rectangle2D block = getGroupBounds(null, null);
        double rate = width / block.getWidth();
        for (BaseElement elem : members) {
            elem.moveX((elem.getX() - block.getX()) * rate + block.getX());
            elem.changeWidth(elem.getWidth() * rate);
        }
        super.changeWidth(width);
    }

    @Override
    public void changeHeight(double height) {
        Rectangle2D block = getGroupBounds(null, null);
        double rate = height / block.getHeight();
        for (BaseElement elem : members) {
            elem.moveY((elem.getY() - block.getY()) * rate + block.getY());
            elem.changeHeight(elem.getHeight() * rate);
        }
        super.changeHeight(height);
    }

    @Override
    public void setLocked(boolean locked) {
        for (BaseElement elem : members) {
            elem.setLocked(locked);
        }
        super.setLocked(locked);
    }

    @Override
    public double getMinimalHeight() {
        // Each member's minimum is scaled to the group size, and the largest result is kept. For
        // example, a block height of 100 with a member of height 50 and minimum 10 gives 20. The
        // result is also stored through setMinimalHeight.
        Rectangle2D block = getGroupBounds(null, null);
        double min = 0;
        for (BaseElement elem : members) {
            double eh = elem.getHeight();
            double emh = elem.getMinimalHeight();
            double minh = block.getHeight() * emh / eh;
            if (min < minh) min = minh;
        }
        setMinimalHeight(min);
        return min;
    }

    @Override
    public double getMinimalWidth() {
        Rectangle2D block = getGroupBounds(null, null);
        double min = 0;
        for (BaseElement elem : members) {
            double ew = elem.getWidth();
            double emw = elem.getMinimalWidth();
            double minw = block.getWidth() * emw / ew;
            if (min < minw) min = minw;
        }
        setMinimalWidth(min);
        return min;
    }

    @Override
    public double getMaximalHeight() {
        Rectangle2D block = getGroupBounds(null, null);
        // 10000 is the cap with no members; otherwise the smallest scaled member maximum wins. The
        // result is stored as a side effect.
        double max = 10000.0;
        for (BaseElement elem : members) {
            double eh = elem.getHeight();
            double emh = elem.getMaximalHeight();
            double maxh = block.getHeight() * emh / eh;
            if (max > maxh) max = maxh;
        }
        setMaximalHeight(max);
        return max;
    }

    @Override
    public double getMaximalWidth() {
        Rectangle2D block = getGroupBounds(null, null);
        double max = 10000.0;
        for (BaseElement elem : members) {
            double ew = elem.getWidth();
            double emw = elem.getMaximalWidth();
            double maxw = block.getWidth() * emw / ew;
            if (max > maxw) max = maxw;
        }
        setMaximalWidth(max);
        return max;
    }

    /**
     * A group never embeds elements. Its members are reported as its embedded elements instead.
     */
    public boolean canEmbedElement(BaseElement other) {
        return false;
    }

    @Override
    public boolean canBeFilled() {
        return false;
    }

    public boolean embedElement(BaseElement other) {
        // Group does not support embedding.
        return false;
    }

    public java.util.List<BaseElement> getEmbeddedElements() {
        return getMembers();
    }

    public void onUpdateEmbeddedElements() {
        // do nothing
    }

    public Rectangle getEmbeddableBounds(int x, int z) {
        return null;
    }

    public boolean removeEmbeddedElement(BaseElement elem) {
        return false;
    }

    public void clearUselessEmbeddedElements() {
    	// The group removes nothing itself; it only recurses into members that are containers.
    	for (BaseElement el : getEmbeddedElements()) {
			if (el instanceof ContainerElement) {
				((ContainerElement) el).clearUselessEmbeddedElements();
			}
		}
    }

    public void updateEmbeddedElementsId(Map<String, String> idMap) {
        // do nothing
    }

    /*
     * Updates the ids in the behaviors of the group and of all its members.
     */
    @Override
    public void updateIdsInBehavior(Map<String, String> idMap) {
        // Nested groups recurse into their own members through the same override.
        super.updateIdsInBehavior(idMap);
        for (BaseElement elem : getMembers())
            elem.updateIdsInBehavior(idMap);
    }

    /**
     * Call this method when creating a 'fake' group for the algorithms which
     * process groups. This method appends "(proxy)" to the self id and, 
     * recursively, to the member ids.
     */
    public void markAsProxyGroup() {
        setId(safeGetId() + "(proxy)");
        for (BaseElement elem : getMembers()) {
            if (elem instanceof Group)
                ((Group) elem).markAsProxyGroup();
            elem.setId(elem.safeGetId() + "(proxy)");
        }
    }

    @Override
    public void collectIdMapping() {
        super.collectIdMapping();
        for (BaseElement elem : getMembers())
            elem.collectIdMapping();
    }
    
    @Override
	public void collectIdMapping(boolean force) {
		super.collectIdMapping(force);
		for (BaseElement elem : getMembers())
			elem.collectIdMapping(force);
	}

    /**
     * id must not be null. Nested groups are searched depth-first, and each checks its own id
     * first; the first match is returned.
     */
    public BaseElement searchElementById(String id) {
        if (id.equals(getId()))
            return this;
        else {
            for (BaseElement elem : getMembers()) {
                if (elem instanceof Group) {
                    Group g = (Group) elem;
                    BaseElement e = g.searchElementById(id);
                    if (e != null)
                        return e;
                } else {
                    if (id.equals(elem.getId()))
                        return elem;
                }
            }
            return null;
        }
    }

    private java.util.List<BaseElement> members = new ArrayList<BaseElement>();
}
