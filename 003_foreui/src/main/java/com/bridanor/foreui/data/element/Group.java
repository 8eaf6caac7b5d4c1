/*
 * Bundles member elements into one unit that moves, resizes, locks and joins a plot together with
 * its members, and lets other elements be embedded into it as members. pack measures the members
 * through getGroupBounds and fits the group's own box to that rectangle. The move and resize
 * overrides shift or scale every member relative to the group's origin before updating the group
 * itself. The embedding methods keep the member list and each member's container link in step and
 * repack after each change. Minimum and maximum sizes are derived from the members' limits scaled
 * to the group's bounds.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.enhance.DoubleInsets;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * The group class.
 * <p>
 * DON'T call the changeWidth()/changeHeight() of this class and its member elements 
 * until you finish binding the members. Or the result may be unexpected and incorrect
 *
 */
@XmlRootElement
@XmlType(propOrder = {"members"})

public class Group extends BaseElement implements 
			ContainerElement {

	private static final long serialVersionUID = 1L;

	// Members keep absolute coordinates, and the group's own box is meant to enclose them after
	// pack.
	private List<BaseElement> members = new ArrayList<BaseElement>();

	@XmlElementWrapper(name = "members")
	@XmlElement(name = "element")	
	public List<BaseElement> getMembers() {
		return members;
	}

	public void setMembers(List<BaseElement> members) {
		this.members = members;
	}
	
	@Override
	public void copyFrom(BaseElement element) {
		// Members are deep-copied by cloning, so the copy never shares member objects with the
		// source. If a clone fails, the exception is logged and only the members cloned before it
		// are kept.
		super.copyFrom(element);
		
		if (element instanceof Group) {
			Group other = (Group)element;
			List<BaseElement> baseElements = new ArrayList<BaseElement>();
			try {
				for (BaseElement e : other.getMembers()) {
					baseElements.add(e.clone());
				}
			}
			catch (CloneNotSupportedException e) {
				LOG.error(e.getMessage(), e);
			}
			
			// Each clone's container is pointed at this group, since the clone would otherwise
			// still refer to the source group.
			for (BaseElement e : baseElements) {
				e.setContainer(this);
			}
			this.members = baseElements;
		}
	}
	
	/**
	 * Call this function to update the bounds information of this group object
	 */
	public int[] pack() {
		// Returns the members' z range as {topmost, bottommost}. The group becomes locked if any
		// member is locked.
		int[] zOrderRange = new int[2];
		boolean[] retLocked = new boolean[1];

		Rectangle2D bounds = getGroupBounds(zOrderRange, retLocked);
		double x = this.getX(), y = this.getY();
		
		// for a embedded element, the group's position/dimension should be  
		// kept inside the owner container
		if (this.isEmbeddedElement() && !(this.getContainer() instanceof Group)) {
			// In this branch the group is embedded in a non-group container, so its position is
			// kept wherever possible. When the members lie right of or below the group's origin,
			// only the size grows. For example, a group at x=10 with members spanning x=30 and
			// width 40 gets deltaX=20 and a width of 60.
			double deltaX = bounds.getX() - this.getX();
			double deltaY = bounds.getY() - this.getY();
			double extraWidth = 0, extraHeight = 0;
			if (deltaX >= 0) {
				extraWidth = bounds.getWidth() + deltaX; 
				super.changeWidth(extraWidth);
			}
			else{
				// Members lie left of the group's origin. The group's own box is first moved to
				// their left edge without moving them, and then this.moveX(x) shifts the members
				// right by (x - bounds.x) while putting the group back at x. This aligns the
				// leftmost member with the group's original position.
				super.moveX(bounds.getX());
				this.moveX(x);
			}
			if (deltaY >= 0) {
				extraHeight = bounds.getHeight() + deltaY; 
				super.changeHeight(extraHeight);
			}
			else {
				super.moveY(bounds.getY());
				this.moveY(y);
			}
		}
		else {
			// A group that is free-standing or nested in another group simply adopts the members'
			// bounding box. super is used so that the members are not shifted or scaled again.
			super.moveX(bounds.getX());
			super.moveY(bounds.getY());
			super.changeWidth(bounds.getWidth());
			super.changeHeight(bounds.getHeight());
		}
		this.setLocked(retLocked[0]);
		// update the container info of all of the member elements to this object
		for (BaseElement element: members) {
			// Every member is re-pointed to this group, which covers members that were added
			// through addElement without setting a container.
			element.setContainer(this);
		}
		
		return zOrderRange;
	}
	
	// The member is only appended here: its container link and the group bounds stay unchanged
	// until pack or remakeGroup is called.
	public void addElement(BaseElement element) {
		members.add(element);
	}
	
	public void removeElement(BaseElement element) {
		members.remove(element);
	}
	
	public void clearAllElements() {
		members.clear();
	}
	// An empty group yields a 0 by 0 rectangle at the origin and leaves both output arrays
	// untouched.
	protected Rectangle2D getGroupBounds(int[] retZRange, boolean[] retLockedFlag) {
		if (members == null || members.size()==0) {
			return new Rectangle(0, 0, 0, 0);
		}
		// The sentinels assume coordinates below 50000 and z indices between -1000 and 1000, and
		// positions are truncated to int.
		int minX = 50000, minY = 50000, maxX = 0, maxY = 0; 
		// the zIndex of the upper-most element and the lower- most element
		// in this group, respectively
		int maxZ = -1000, minZ = 1000;
		boolean locked = false;
		
		for (BaseElement element: members) {
			if (element.getX() < minX) {
				minX = (int)element.getX();
			}
			if (element.getY() < minY) {
				minY = (int)element.getY();
			}
			// Edges are inclusive. A member at x=10 with width 20 ends at 29, and a second member
			// at x=40 with width 10 ends at 49, so the width comes out as 49-10+1=40.
			if (element.getX() + element.getWidth() - 1 > maxX) {
				maxX = (int)element.getX() + (int)element.getWidth() - 1;
			}
			if (element.getY() +element.getHeight() - 1 > maxY) {
				maxY = (int)element.getY() + (int)element.getHeight() - 1;
			}
			if (element.getZ() > maxZ)  {
				maxZ = element.getZ();
			}
			if (element.getZ() < minZ)  {
				minZ = element.getZ();
			}
			if (element.isLocked()) {
				locked = true;
			}
		}
		
		// Each output array is filled only when the caller passed one, so callers that need just
		// the rectangle pass null.
		if (retZRange != null) {
			retZRange[0] = maxZ;
			retZRange[1] = minZ;
		}
		if (retLockedFlag != null) {
			retLockedFlag[0] = locked;
		}
		
		return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}
	
	@Override
	public Rectangle2D getActualBounds() {
		// The result is the group's own bounds united with each member's actual bounds. Storing
		// the union in an integer Rectangle widens it outward to whole pixels.
		Rectangle2D bounds = super.getActualBounds();
		for (BaseElement e : members) {
			Rectangle r = new Rectangle();
			Rectangle2D.union(bounds, e.getActualBounds(), 
							r);
			bounds = r; 
		}
		return bounds;
	}
	
	@Override
	public void moveX(double x) { 
		// The offset is taken from the old x before super.moveX updates it, and every member is
		// shifted by that same amount. The y version below works the same way.
		double diff = x - getX();
		for (BaseElement e : members) {
			e.moveX(e.getX() + diff);
		}
		super.moveX(x); 
	}
	
	@Override
	public void moveY(double y) {
		double diff = y - getY();
		for (BaseElement e : members) {
			e.moveY(e.getY() + diff);
		}
		super.moveY(y); 
	}
	
	@Override
	public void setOwnerPlot(Plot ownerPlot) {
		super.setOwnerPlot(ownerPlot);
		
		for (BaseElement e : members) {
			e.setOwnerPlot(ownerPlot);
		}
	}
	
	@Override
	public void changeWidth(double newWidth)
	{
		// Members are scaled about the group's left edge using the old width, which is why
		// super.changeWidth runs last. For example, with a group at x=10 and width 100 changed to
		// 50, the ratio is 0.5, so a member at x=30 with width 40 moves to x=20 with width 20.
		double ratio = newWidth /getWidth();
		for (BaseElement e :members)
		{
			e.moveX(getX()+((e.getX()-getX())*ratio));
			e.changeWidth(e.getWidth()*ratio);
		}
		super.changeWidth(newWidth);
	}
	
	@Override
	public void changeHeight(double newHeight)
	{
		double ratio = newHeight /getHeight();

		for (BaseElement e :members)
		{
			e.moveY(getY()+((e.getY()-getY())*ratio));
			e.changeHeight(e.getHeight()*ratio);
		}
		super.changeHeight(newHeight);
	}
	
	@Override
	public void setLocked(boolean locked) {
		for (BaseElement e : members) {
			e.setLocked(locked);
		}
		super.setLocked(locked);
	}
	
	@Override
	public double getMinimalHeight() {
		// Each member's minimum is scaled by the ratio of the group bounds to that member's size,
		// and the largest result wins. For example, with bounds 100 high and a member 50 high
		// whose minimum is 5, the group's minimum is 10. The value is also stored through
		// setMinimalHeight.
		double minimalHeight = 0;
		Rectangle2D bounds = getGroupBounds(null, null);
		
		for (BaseElement e : members) {
			double ih = e.getHeight(), imh = e.getMinimalHeight(); 
			double h = ((bounds.getHeight() * imh ) / ih);
			
			if (minimalHeight < h) {
				minimalHeight = h;
			}
		}
		
		this.setMinimalHeight(minimalHeight);
		
		return minimalHeight; 
	}
	
	@Override
	public double getMinimalWidth() {
		double minimalWidth = 0;
		Rectangle2D bounds = getGroupBounds(null, null);
		
		for (BaseElement e : members) {
			double iw = e.getWidth(), imw = e.getMinimalWidth(); 
			double  w = ((bounds.getWidth() * imw ) / iw);
			
			if (minimalWidth < w) {
				minimalWidth = w;
			}
		}
		
		this.setMinimalWidth(minimalWidth);
		
		return minimalWidth; 
	}
	
	@Override
	public double getMaximalHeight() {
		// The maximum starts at 10000 and is lowered to the smallest scaled member maximum, but
		// only for a group that is not embedded. An embedded group always reports 10000.
		double maximalHeight = 10000;
		Rectangle2D bounds = getGroupBounds(null, null);
		
		for (BaseElement e : members) {
			double ih = e.getHeight(), imh = e.getMaximalHeight(); 
			double h = ((bounds.getHeight() * imh ) / ih);
			
			// the maximal size of a embedded group container should always be
			// it'sown size
			if (maximalHeight > h && !this.isEmbeddedElement()) {
				maximalHeight = h;
			}
		}
		
		this.setMaximalHeight(maximalHeight);
		
		return maximalHeight; 
	}
	
	@Override
	public double getMaximalWidth() {
		double maximalWidth = 10000;
		Rectangle2D bounds = getGroupBounds(null, null);
		
		for (BaseElement e : members) {
			double iw = e.getWidth(), imw = e.getMaximalWidth(); 
			double w = ((bounds.getWidth() * imw ) / iw);
			
			// the maximal size of a embedded group container should always be
			// it'sown size
			if (maximalWidth > w && !this.isEmbeddedElement()) {
				maximalWidth = w;
			}
		}
		
		this.setMaximalWidth(maximalWidth);
		
		return maximalWidth; 
	}

	/**
	 * Mark this group and all of its sub-groups to a proxy status
	 */
	public void markAsProxyGroup() {
		// The suffix is appended to this id and, recursively, to every member's id. Calling this
		// twice appends "(proxy)" twice.
		this.setId(safeGetId() + "(proxy)");
		for (BaseElement member : this.getMembers()) {
			if (member instanceof Group) {	// mark its sub-group to a proxy status
				((Group) member).markAsProxyGroup();
			} else {
				member.setId(member.safeGetId() + "(proxy)");
			}
		}
	}
	
	@Override
	public void collectIdMapping() {
		super.collectIdMapping();
		
		// also collect the id mapping of all member elements
		for (BaseElement element : this.getMembers()) {
			element.collectIdMapping();
		}
	}
	
	@Override
	public void collectIdMapping(boolean basedOnPreId) {
		super.collectIdMapping(basedOnPreId);
		
		// also collect the id mapping of all member elements
		for (BaseElement element : this.getMembers()) {
			element.collectIdMapping(basedOnPreId);
		}
	}
	
	/**
	 * Search the element with specified id mapping information. The id parameter 
	 * should be a <code>INTER_ELEMENT</code> mapping id, thus we can use the 
	 * mapping map to get it's real id value.
	 * <p>
	 * The id parameter cannot be the real value of the inner element's id.
	 * 
	 * @param id
	 * @return
	 */
	public BaseElement searchElementById(String id) {
		// The search is depth first in member order. A nested group is checked through recursion,
		// so its own id can also match, and the first hit is returned. The result is null when
		// nothing matches.
		if (id.equals(this.getId())) {
			return this;
		}
		for (BaseElement element : this.getMembers()) {
			if (element instanceof Group) {
				BaseElement result = ((Group)element).searchElementById(id);
				if (result != null) {
					return result;
				}
			}
			else {
				if (id.equals(element.getId())) {
					return element;
				}
			}
		}
		return null;
	}
	
	@Override
	public boolean canBeFilled() {
		return false;
	}

	@Override
	public boolean canExpandEmbeddableBounds() {
		return false;
	}

	@Override
	public boolean canEmbedElement(BaseElement element, 
							Map<INFO_KEY, Object> objects) {
		// 获取元素的坐标
		int cx = (int)element.getX();
		// Only the element's top-left point is tested, not its full extent.
		int cy = (int)element.getY();
		// 组里面需要使用局部的坐标来判断位置
		Rectangle bounds = getEmbeddableBounds(cx, cy);
		Rectangle r = getRect();
		// 组当这它的宽高为0的时候，设置成最小的1
		if(r.isEmpty()) {
			// A rectangle with zero or negative width or height counts as empty and would never
			// intersect. Both sides are forced to 1 so that a freshly made group can still accept
			// elements.
			r.width = 1;
			r.height = 1;
		}
		// 判断要吸附的元素是否拥有相交的区域
		Rectangle rect = new Rectangle();
		// The element is accepted only when the embeddable area overlaps the group's box and also
		// contains the element's top-left point.
		Rectangle.intersect(bounds, r, rect);
		if(rect.isEmpty()) {
			return false;
		}
		// 判断元素的坐标是否在可放置区域内
		return bounds.contains(cx, cy);
	}
	
	@Override
	public boolean canStartEmbeddingAnywhere() {
		return true;
	}
	
	@Override
	public boolean embedElement(BaseElement element) {
		// An element that is already a member is ignored. Otherwise it is added, linked to this
		// group and the group is repacked. The method returns false in both cases.
		if (!members.contains(element)) {
			// 将被吸附的位置加入到组中
			members.add(element);
			// 设置好其容器
			element.setContainer(this);
			onUpdateEmbeddedElements();
		}
		return false;
	}
	
	@Override
	public Rectangle getEmbeddableBounds(
			int moveTriggeredElementX, int moveTriggeredElementY) {
		// 如果当前的组本身嵌套在其他的容器中，并且也不是组的嵌套，
		// 则直接原样返回所属容易的可Bounds即可
		if (this.isEmbeddedElement() 
		&& !(this.getContainer() instanceof Group)) {
			// A group embedded in a non-group container takes that container's embeddable area.
			// Any other group offers its own rectangle.
			return this.getContainer().getEmbeddableBounds(
							moveTriggeredElementX, moveTriggeredElementY);
		}
		else {
			return getRect();
		}
	}

	@Override
	public List<BaseElement> getEmbeddedElements() {
		return this.getMembers();
	}

	@Override
	public boolean isEmbeddedElementHidden(BaseElement element) {
		return false;
	}
	
	@Override
	public void onUpdateEmbeddedElements() {
		// 更新组吸附大小信息
		this.pack();
	}

	@Override
	public boolean removeEmbeddedElement(BaseElement element) {
		// The result is true only when the element was a member. In that case its container link
		// is cleared and the group is repacked.
		boolean updated = false;
		if (members.contains(element)) {
			members.remove(element);
			element.setContainer(null);
			// 更新内嵌元素的状态
			onUpdateEmbeddedElements();
			updated = true;
		}
		return updated;
	}
	
	@Override
	public void clearUselessEmbeddedElements() {
		// The group removes nothing itself and only asks nested containers to clean up their own
		// members.
		for (BaseElement element : getEmbeddedElements()) {
			if (element instanceof ContainerElement) {
				((ContainerElement) element).clearUselessEmbeddedElements();
			}
		}
	}
	
	@Override
	public void updateEmbeddedElementsId(
				Map<String, String> idMap) {
		//组内的图形不走Id
	}

	@XmlTransient
	@Override
	public Object getContainerStatus() {
		return null;
	}

	@Override
	public void setContainerStatus(Object status) {
	}
	
	@Override
	public String getContainerTokenForElement(BaseElement element) {
		// Members get the group's id as their container token, while any other element gets an
		// empty string.
		List<BaseElement> embeddedElements = this.getEmbeddedElements();
		if (embeddedElements.contains(element)) {
			// 因为group中的子元素的位置与长度信息已经不需要参考主容器的坐标系了，
			// 所以将id直接放置到子元素容器标志卫上即可
			return this.safeGetId();
		}
		else {
			return "";
		}
	}
	
	public void remakeGroup() {
		// The member list is rebuilt bottom-up. Nested groups are remade before they are re-added,
		// so their bounds are up to date when this group packs.
		List<BaseElement> originElements = this.getMembers();
		this.setMembers(new ArrayList<BaseElement>());
		
		for (BaseElement element : originElements) {
			if (element instanceof Group) {
				((Group)element).remakeGroup();
			}
			// 重新调用addElement()函数再次添加组元素可以重新调整组各项信息
			this.addElement(element);
		}
		this.pack();
	}
	
	@Override
	public boolean canChangeEmbeddedElementOrder() {
		return true;
	}

	@Override
	public void onEmbeddedElementOrderChanged(int fromIndex, int toIndex) {
	}
	
	@Override
	public boolean isNoBoundsElement() {
		// A single member without bounds makes the whole group count as having none. Otherwise the
		// base class decides.
		for (BaseElement e : members) {
			if (e.isNoBoundsElement()) {
				return true;
			}
		}
		return super.isNoBoundsElement();
	}
	
	@Override
	public DoubleInsets getInsets() {
		// Without an owner plot there is no theme, so shadows are ignored and only the members'
		// actual bounds widen the insets.
		UITheme theme = getOwnerPlot()!=null?getOwnerPlot().getUITheme():null;
		Rectangle2D originBounds = super.getActualBounds();
		Rectangle2D bounds = originBounds;
		for (BaseElement e : members) {
			Rectangle r = new Rectangle();
			Rectangle2D eb = e.getActualBounds();
			if(theme != null
					&& (Boolean)theme.getActualElementParameter(e, "paintShadow", "shadow.paint")) {
				int blur = (Integer) theme.getActualElementParameter(e, "shadowBlur", "shadow.blur");
				int spread = (Integer) theme.getActualElementParameter(e, "shadowSpread", "shadow.spread");
				int ox = (Integer) theme.getActualElementParameter(e, "shadowOffsetX", "shadow.offsetx");
				int oy = (Integer) theme.getActualElementParameter(e, "shadowOffsetY", "shadow.offsety");
				// Each member box is grown by its shadow extent s = blur + spread. For example,
				// with blur 4, spread 2, offsetX 3 and offsetY 0, s is 6. The box grows 3 to the
				// left, 6 upward, 15 in width and 12 in height.
				int s = blur + spread;
				int sw = (s << 1);
				eb.setRect(
						eb.getMinX() - Math.max(0, s - ox), 
						eb.getMinY() - Math.max(0, s - oy), 
						eb.getWidth() + sw + Math.abs(ox), 
						eb.getHeight() + sw + Math.abs(oy));
			}
			Rectangle2D.union(bounds, eb, r);
			bounds = r; 
		}
		// Each inset is how far the members and their shadows reach past the group's own box on
		// that side, clamped so that it is never negative.
		return new DoubleInsets(Math.max(0.0d, originBounds.getMinX() - bounds.getMinX()), 
													Math.max(0.0d, originBounds.getMinY() - bounds.getMinY()), 
													Math.max(0.0d, bounds.getMaxX() - originBounds.getMaxX()), 
													Math.max(0.0d, bounds.getMaxY() - originBounds.getMaxY()));
	}
}
