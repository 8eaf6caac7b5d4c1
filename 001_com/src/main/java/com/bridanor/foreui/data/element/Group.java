/*
 * A container element whose members move, scale and lock together with it. pack recomputes the
 * group's box from its members' bounds through getGroupBounds and uses the base class's move and
 * resize, so members stay where they are. The overridden moveX, moveY, changeWidth and
 * changeHeight shift or scale every member first and then the group. embedElement and
 * removeEmbeddedElement call pack again, but addElement, removeElement and clearAllElements do
 * not, so callers must call pack after those. Size limits are derived from the members' limits,
 * and id lookup, id mapping, proxy marking and owner plot are passed down to nested members.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.intf.ContainerElement;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Group extends BaseElement implements ContainerElement {

	private static final long serialVersionUID = 1L;
	/**
	 * Mutable list shared by reference: getMembers and getEmbeddedElements return it directly, and
	 * setMembers adopts the caller's list.
	 */
	private List<BaseElement> members;

	public Group() {
		super();
		members = new ArrayList<BaseElement>();
		// With no members, getGroupBounds returns a 0 by 0 rectangle at the origin, so a new group
		// that is not embedded elsewhere starts there with zero size.
		pack();
	}

	public List<BaseElement> getMembers() {
		return members;
	}

	public void setMembers(List<BaseElement> members) {
		this.members = members;
		pack();
	}

	@Override
	public void copyFrom(BaseElement element) {
		super.copyFrom(element);
		if (element instanceof Group) {
			Group e = (Group) element;
			// Deep-copies the source's members so the two groups never share member objects.
			List<BaseElement> list = new ArrayList<BaseElement>();
			// The try surrounds the whole loop, so if one clone fails the copy keeps only the
			// members cloned before it.
			try {
				for (BaseElement elem : e.getMembers()) {
					list.add(elem.clone());
				}
			} catch (CloneNotSupportedException e1) {
				LOG.error(e1.getMessage(), e1);
			}
			for (BaseElement member : list) {
				member.setContainer(this);
				// Looks the id up in the old member list, which is why members is replaced only
				// after this loop; a clone whose id matches a current member takes a copy of that
				// member's behavior instead of the source's.
				BaseElement originMember = findMemberWithId(members, member.safeGetId());
				if (originMember != null) {
					try {
						member.setRootBehaviorEntity((RootBehaviorEntity) originMember.getRootBehaviorEntity().clone());
					} catch (CloneNotSupportedException e1) {
						// 行为无法克隆时保留成员自身的行为
					}
				}
			}
			members = list;
		}
	}

	private static BaseElement findMemberWithId(List<BaseElement> elems, String id) {
		for (BaseElement elem : elems) {
			// The first member with the given id wins; members of nested groups are not searched.
			if (elem.safeGetId().equals(id)) {
				return elem;
			}
		}
		return null;
	}

	/**
	 * 调整组合大小、位置自适应群组成员。
	 * 
	 * @return 返回一个包含成员层叠关系的数组，第一个元素标识成员中最高的层叠级别，第二个元素标识成员中最低的层叠级别。
	 */
	public int[] pack() {
		// Filled by getGroupBounds with the highest and lowest member z values and returned to the
		// caller.
		int[] zRange = new int[2];
		// One-element array used as an out parameter for whether any member is locked.
		boolean[] shouldLock = new boolean[1];
		Rectangle2D rect = getGroupBounds(zRange, shouldLock);
		// Position before any adjustment, used to move back after the base move below.
		double cx = getX();
		double cy = getY();

		if (isEmbeddedElement() && !(getContainer() instanceof Group)) {
			// 嵌入非组合容器时，保持组合原位置，只扩展尺寸以包含成员
			double diffX = rect.getX() - getX();
			double diffY = rect.getY() - getY();
			// Members start at or right of the group's left edge, so the width grows to reach the
			// members' right edge while the left edge stays put.
			if (diffX >= 0) {
				super.changeWidth(rect.getWidth() + diffX);
			} else {
				// Members start left of the group: the base move shifts only the group to the
				// members' left edge, then the overridden moveX moves the group and its members
				// back by the difference. With the group at 100 and members at 80, members shift
				// right by 20 and the group returns to 100; the width is not changed here.
				super.moveX(rect.getX());
				moveX(cx);
			}
			if (diffY >= 0) {
				super.changeHeight(rect.getHeight() + diffY);
			} else {
				super.moveY(rect.getY());
				moveY(cy);
			}
		} else {
			// Base-class calls change only the group's own box; the overridden versions would also
			// move or scale the members.
			super.moveX(rect.getX());
			super.moveY(rect.getY());
			super.changeWidth(rect.getWidth());
			super.changeHeight(rect.getHeight());
		}

		// The overridden setLocked propagates, so one locked member locks every member.
		this.setLocked(shouldLock[0]);
		for (BaseElement member : members) {
			// Re-points each member's container at this group, which also covers lists passed to
			// setMembers.
			member.setContainer(this);
		}
		return zRange;
	}

	public void addElement(BaseElement e) {
		members.add(e);

	}

	public void removeElement(BaseElement e) {
		members.remove(e);
	}

	public void clearAllElements() {
		members.clear();
	}

	/**
	 * 返回组成员的边界总体范围。如果组元素不包含成员元素，那么这时返回一个0X0的矩形。
	 * 
	 * @param outLayerRange
	 *            如果传入一个长度至少为2的整型数组，将把元素中最外层的范围修改到这个参数中，存储顺序是先最高层后最底层。
	 * @param outShouldLocked
	 *            如果传入一个长度大于0的布尔数组，将把元素中是否包含锁定属性的信息存储到这个参数中。
	 * @return 成员的边界矩形
	 */
	protected Rectangle2D getGroupBounds(int[] outLayerRange, boolean[] outShouldLocked) {
		// Also the result for a null list; the out parameters are left untouched in this case.
		if (members == null || members.size() == 0) {
			return new Rectangle(0, 0, 0, 0);
		}
		// Start values: 50000 for left and top so that a member position below it replaces it, 0
		// for right and bottom, and -1000 and 1000 for the highest and lowest z so that a first
		// member inside that range replaces them.
		int x1 = 50000;
		int y1 = 50000;
		int x2 = 0;
		int y2 = 0;
		int z1 = -1000;
		int z2 = 1000;
		boolean shouldLocked = false;
		for (BaseElement member : members) {
			if (member.getX() < x1) {
				x1 = (int) member.getX();
			}
			if (member.getY() < y1) {
				y1 = (int) member.getY();
			}
			// Right and bottom edges are inclusive pixel positions, hence the minus one here and
			// the plus one in the result: a member at x 10 with width 30 gives x2 39 and a width
			// of 30.
			if (member.getX() + member.getWidth() - 1 > x2) {
				x2 = (int) member.getX() + (int) member.getWidth() - 1;
			}
			if (member.getY() + member.getHeight() - 1 > y2) {
				y2 = (int) member.getY() + (int) member.getHeight() - 1;
			}
			if (member.getZ() > z1) {
				z1 = member.getZ();
			}
			if (member.getZ() < z2) {
				z2 = member.getZ();
			}
			if (member.isLocked()) {
				shouldLocked = true;
			}
		}
		// Either out parameter may be null, as the size-limit methods pass.
		if (outLayerRange != null) {
			outLayerRange[0] = z1;
			outLayerRange[1] = z2;
		}
		if (outShouldLocked != null) {
			outShouldLocked[0] = shouldLocked;
		}
		return new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	@Override
	public Rectangle2D getActualBounds() {
		// Starts from the group's own bounds and grows them by each member's actual bounds.
		Rectangle2D rect = super.getActualBounds();
		for (BaseElement member : members) {
			Rectangle j = new Rectangle();
			Rectangle2D.union(rect, member.getActualBounds(), j);
			rect = j;
		}
		return rect;
	}

	@Override
	public void moveX(double x) {
		// Computed before super.moveX changes getX; members shift by the same amount, so their
		// offsets to the group stay fixed.
		double relativeMove = x - this.getX();
		for (BaseElement que : members) {
			que.moveX(que.getX() + relativeMove);
		}
		super.moveX(x);
	}

	@Override
	public void moveY(double y) {
		double relativeMove = y - this.getY();
		for (BaseElement que : members) {
			que.moveY(que.getY() + relativeMove);
		}
		super.moveY(y);
	}

	@Override
	public void setOwnerPlot(Plot ownerPlot) {
		super.setOwnerPlot(ownerPlot);
		for (BaseElement que : members) {
			que.setOwnerPlot(ownerPlot);
		}
	}

	@Override
	public void changeWidth(double width) {
		// Members are scaled about the group's left edge: with the group at x 0 and width 100, a
		// member at x 20 with width 30 becomes x 40 with width 60 after changeWidth(200).
		double scale = width / getWidth();
		for (BaseElement que : members) {
			que.moveX((que.getX() - this.getX()) * scale + this.getX());
			que.changeWidth(que.getWidth() * scale);
		}
		super.changeWidth(width);
	}

	@Override
	public void changeHeight(double height) {
		double scale = height / getHeight();
		for (BaseElement que : members) {
			que.moveY((que.getY() - this.getY()) * scale + this.getY());
			que.changeHeight(que.getHeight() * scale);
		}
		super.changeHeight(height);
	}

	@Override
	public void setLocked(boolean isLocked) {
		// Members are set first, then the group itself.
		for (BaseElement que : members) {
			que.setLocked(isLocked);
		}
		super.setLocked(isLocked);
	}

	@Override
	public double getMinimalHeight() {
		// Bounds of the members only, without the z and lock outputs.
		Rectangle2D rect = getGroupBounds(null, null);
		double minHeight = 0;
		for (BaseElement element : members) {
			double ownHeight = element.getHeight();
			double childMinHeight = element.getMinimalHeight();
			// 按成员最小高度与当前高度的比例换算出组的最小高度
			double eleMinHeight = rect.getHeight() * childMinHeight / ownHeight;
			if (minHeight < eleMinHeight) {
				minHeight = eleMinHeight;
			}
		}
		// Stores the computed value as a side effect, so each call refreshes the group's own
		// minimum.
		setMinimalHeight(minHeight);
		return minHeight;
	}

	@Override
	public double getMinimalWidth() {
		Rectangle2D rect = getGroupBounds(null, null);
		double minWidth = 0;
		for (BaseElement element : members) {
			double ownWidth = element.getWidth();
			double childMinWidth = element.getMinimalWidth();
			// 按成员最小宽度与当前宽度的比例换算出组的最小宽度
			double eleMinWidth = rect.getWidth() * childMinWidth / ownWidth;
			if (minWidth < eleMinWidth) {
				minWidth = eleMinWidth;
			}
		}
		setMinimalWidth(minWidth);
		return minWidth;
	}

	@Override
	public double getMaximalHeight() {
		Rectangle2D rect = getGroupBounds(null, null);
		// The cap used when no member limits it; a group that is itself an embedded element always
		// keeps this cap.
		double maxHeight = 10000;
		for (BaseElement element : members) {
			double ownHeight = element.getHeight();
			double childMaxHeight = element.getMaximalHeight();
			// 按成员最大高度与当前高度的比例换算出组的最大高度，嵌入元素不受此限制
			double eleMaxHeight = rect.getHeight() * childMaxHeight / ownHeight;
			if (maxHeight > eleMaxHeight && !this.isEmbeddedElement()) {
				maxHeight = eleMaxHeight;
			}
		}
		setMaximalHeight(maxHeight);
		return maxHeight;
	}

	@Override
	public double getMaximalWidth() {
		Rectangle2D rect = getGroupBounds(null, null);
		double maxWidth = 10000;
		for (BaseElement element : members) {
			double ownWidth = element.getWidth();
			double childMaxWidth = element.getMaximalWidth();
			// 按成员最大宽度与当前宽度的比例换算出组的最大宽度，嵌入元素不受此限制
			double eleMaxWidth = rect.getWidth() * childMaxWidth / ownWidth;
			if (maxWidth > eleMaxWidth && !this.isEmbeddedElement()) {
				maxWidth = eleMaxWidth;
			}
		}
		setMaximalWidth(maxWidth);
		return maxWidth;
	}

	public void markAsProxyGroup() {
		// Appends "(proxy)" to the group's own id and to each member's id, recursing into nested
		// groups.
		setId(safeGetId() + "(proxy)");
		for (BaseElement member : getMembers()) {
			// 递归标记嵌套的组合
			if (member instanceof Group) {
				((Group) member).markAsProxyGroup();
			} else {
				member.setId(member.safeGetId() + "(proxy)");
			}
		}
	}

	@Override
	public void collectIdMapping() {
		super.collectIdMapping();
		for (BaseElement member : getMembers()) {
			member.collectIdMapping();
		}
	}

	@Override
	public void collectIdMapping(boolean collectOnlyActiveIds) {
		super.collectIdMapping(collectOnlyActiveIds);
		for (BaseElement member : getMembers()) {
			member.collectIdMapping(collectOnlyActiveIds);
		}
	}

	/**
	 * 在自身及成员（包括嵌套组合的成员）中查找指定id的元素。
	 * 
	 * @param id
	 *            要查找的元素id
	 * @return 找到的元素，找不到时返回null
	 */
	public BaseElement searchElementById(String id) {
		// Compares with getId, not safeGetId, and needs a non-null id argument. A nested group is
		// matched by this same check at the start of its recursive call.
		if (id.equals(this.getId())) {
			return this;
		}
		for (BaseElement element : getMembers()) {
			if (element instanceof Group) {
				BaseElement grandchild = ((Group) element).searchElementById(id);
				if (grandchild != null) {
					return grandchild;
				}
			} else {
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
	public boolean canEmbedElement(BaseElement e, Map<INFO_KEY, Object> infoMap) {
		// The embeddable bounds are the group's rect, or its container's bounds when the group is
		// embedded in a non-group container.
		Rectangle rect = getEmbeddableBounds((int) e.getX(), (int) e.getY());
		Rectangle rect2 = this.getRect();
		// A zero-size group is treated as 1 by 1, so the overlap test can still pass against a
		// container's larger bounds.
		if (rect2.isEmpty()) {
			rect2.width = 1;
			rect2.height = 1;
		}
		Rectangle rect3 = new Rectangle();
		Rectangle.intersect(rect, rect2, rect3);
		if (rect3.isEmpty()) {
			return false;
		}
		// 元素位置必须处于可嵌入范围内
		return !rect.contains((int) e.getX(), (int) e.getY()) ? false : true;
	}

	@Override
	public boolean embedElement(BaseElement e) {
		// Adding an element that is already a member does nothing and skips the repack.
		if (!members.contains(e)) {
			members.add(e);
			e.setContainer(this);
			onUpdateEmbeddedElements();
		}
		return false;
	}

	@Override
	public Rectangle getEmbeddableBounds(int x, int y) {
		// 嵌入非组合容器时，使用所在容器的可嵌入范围
		if (isEmbeddedElement() && !(getContainer() instanceof Group)) {
			return getContainer().getEmbeddableBounds(x, y);
		}
		return getRect();
	}

	@Override
	public List<BaseElement> getEmbeddedElements() {
		return getMembers();
	}

	@Override
	public void onUpdateEmbeddedElements() {
		pack();
	}

	@Override
	public boolean removeEmbeddedElement(BaseElement e) {
		if (members.contains(e)) {
			members.remove(e);
			// Clears the removed element's container link before the bounds are recomputed.
			e.setContainer(null);
			onUpdateEmbeddedElements();
			return true;
		}
		return false;
	}

	@Override
	public void clearUselessEmbeddedElements() {
		// The group removes nothing itself; it only asks nested containers to clean up.
		for (BaseElement member : getEmbeddedElements()) {
			if (member instanceof ContainerElement) {
				((ContainerElement) member).clearUselessEmbeddedElements();
			}
		}
	}

	@Override
	public boolean isEmbeddedElementHidden(BaseElement e) {
		return false;
	}

	@Override
	public boolean canStartEmbeddingAnywhere() {
		return true;
	}

	@Override
	public void updateEmbeddedElementsId(Map<String, String> idUpdateMap) {
	}

	@Override
	public boolean canExpandEmbeddableBounds() {
		return false;
	}

	@Override
	public Object getContainerStatus() {
		return null;
	}

	@Override
	public void setContainerStatus(Object status) {
	}

	@Override
	public String getContainerTokenForElement(BaseElement member) {
		// Members get the group's id as their token; any other element gets an empty string.
		if (getEmbeddedElements().contains(member)) {
			return safeGetId();
		}
		return "";
	}

	@Override
	public boolean canChangeEmbeddedElementOrder() {
		return true;
	}

	@Override
	public void onEmbeddedElementOrderChanged(int originIndex, int targetIndex) {
	}

	/**
	 * 重新构建组合，嵌套的组合也会被递归重建。
	 */
	public void remakeGroup() {
		// Keeps the old list, because setMembers replaces the field with an empty list and packs
		// it, which resets the group's box before the members are re-added.
		List<BaseElement> memberList = getMembers();
		setMembers(new ArrayList<BaseElement>());
		for (BaseElement member : memberList) {
			if (member instanceof Group) {
				((Group) member).remakeGroup();
			}
			// Nested groups are rebuilt before they are re-added, so their bounds are current when
			// the final pack measures them.
			addElement(member);
		}
		pack();
	}

}
