/*
 * Holds one component with no layout manager and shows a window onto it along one axis, placing
 * the component at minus the offset. setOffset only stores the offset. It takes effect when
 * doLayout runs updateBounds, which also recomputes maxOffset from the view's preferred size and
 * clamps the offset. When filling is on, updateBounds may also stretch the viewport to its
 * parent's length. wasStretched records that stretch, so the offset can be reset once the stretch
 * no longer applies.
 */
package com.bridanor.foreui.widget.scrollbar;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 滚动条中的视区类。
 * <p>
 * 该视区相当于是swing的容器，里面放了一个JComponent实例。容器的主要功能就是实现滚动条和JComponent
 * 实例的滚动结合起来，通过设置偏移来展示JComponent。如果是纵向滚动，其实是偏移大小就是容器的y
 * 坐标的相反数。如果是横向滚动条，其实是偏移大小就是容器的x坐标的相反数。
 * </p>
 */
public class ScrollViewport extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * 总是填充满视区
	 *
	 * <p>
	 * 当这个视区长度大于JComponent实例长度时，是否需要把这个JComponent实例填充满视区，
	 * </p>
	 */
	private boolean fillViewport;

	/** 视区装的JComponent实例 */
	private final JComponent view;

	/**
	 * 视区长度方向
	 *
	 * <p>
	 * 取值的0(x轴)或者1(y轴)
	 * </p>
	 */
	private final int orientation;

	/** 最大偏移 */
	private int maxOffset;

	/** 当前偏移 */
	private int offset;

	/** 是否有变换过 */
	private boolean wasStretched = false;

	/**
	 * 在横向模式创建一个代表特定JComponent实例的视区
	 * 
	 * @param view
	 *            视区要显示的JComponent实例
	 */
	public ScrollViewport(JComponent view) {
		// 0 is SwingConstants.HORIZONTAL.
		this(view, 0);
		this.setOpaque(false);
	}

	/**
	 * 创建一个代表特定JComponent实例的视区
	 * 
	 * @param view
	 *            视区要显示的JComponent实例
	 * 
	 * @param orientation
	 *            视区的方向类型
	 */
	public ScrollViewport(JComponent view, int orientation) {
		this.view = view;
		if (orientation == SwingConstants.VERTICAL)
			this.orientation = orientation;
		else
			this.orientation = SwingConstants.HORIZONTAL;
		this.setLayout(null);
		this.add(view);
		this.setOpaque(false);
	}

	/**
	 * 摆放布局
	 * <p>
	 * 1.从父容器获得尺寸<br>
	 * 2.设置自身尺寸，并执行父容器的摆放<br>
	 * 3.更新JComponent的边界
	 * </p>
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		// Preferred size mirrors the view's, so the enclosing ScrollBar2 can compare it with its
		// own size. The parent is laid out before the view is placed.
		this.setPreferredSize(view.getPreferredSize());
		if (getParent() != null) {
			getParent().doLayout();
		}
		updateBounds();
	}

	/**
	 * 更新JComponent的边界，并设置滚动条的最大偏移、当前偏移、是否填充视区
	 */
	private void updateBounds() {
		// Reads the parent's size, so this must run only once the viewport has a parent.
		Dimension parentSize = getParent().getSize();
		Dimension viewPreferredSize = view.getPreferredSize();
		Dimension selfSize = this.getSize();
		if (orientation == SwingConstants.HORIZONTAL) {
			// Example: a view 500 wide in a viewport 168 wide gives maxOffset 332. A view narrower
			// than the viewport gives 0, so nothing scrolls.
			maxOffset = viewPreferredSize.width - selfSize.width;
			if (maxOffset < 0) {
				maxOffset = 0;
			}
			// Only the upper bound is clamped here; callers keep the offset at or above 0.
			if (offset > maxOffset) {
				offset = maxOffset;
			}
			if (getFillViewport()) {
				// When the parent is wider than both the viewport and the view, the viewport grows
				// to the parent's width and the offset goes negative, pushing the view along. For
				// example, self 100 and parent 150 give offset -50, placing the view at x 50.
				if (parentSize.width > selfSize.width && parentSize.width > viewPreferredSize.width) {
					offset = selfSize.width - parentSize.width;
					this.setSize(parentSize.width, selfSize.height);
					wasStretched = true;
				} else if (wasStretched) {
					offset = 0;
					wasStretched = false;
				}
			} else if (wasStretched) {
				offset = 0;
				wasStretched = false;
			}
			view.setBounds(-offset, 0, viewPreferredSize.width, viewPreferredSize.height);
		} else {
			maxOffset = viewPreferredSize.height - selfSize.height;
			if (maxOffset < 0) {
				maxOffset = 0;
			}
			if (offset > maxOffset) {
				offset = maxOffset;
			}
			if (getFillViewport()) {
				if (parentSize.height > selfSize.height && parentSize.height > viewPreferredSize.height) {
					offset = selfSize.height - parentSize.height;
					this.setSize(selfSize.width, parentSize.height);
					wasStretched = true;
				} else if (wasStretched) {
					offset = 0;
					wasStretched = false;
				}
			} else if (wasStretched) {
				offset = 0;
				wasStretched = false;
			}
			view.setBounds(0, -offset, viewPreferredSize.width, viewPreferredSize.height);
		}
	}

	/**
	 * 获取滚动条滚动到当前值时所对应的偏移大小
	 * 
	 * @return 偏移大小
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * 设置滚动条滚动到给定值时所对应的偏移大小，注意该方法并不会更新JComponent的边界
	 * 
	 * @param offset
	 *            偏移大小
	 */
	public void setOffset(int offset) {
		// Not clamped here; updateBounds limits it to maxOffset on the next layout.
		this.offset = offset;
	}

	/**
	 * 获取滚动条的最大偏移
	 * 
	 * @return 最大偏移
	 */
	public int getMaxOffset() {
		return maxOffset;
	}

	/**
	 * 视区是否填充JComponent实例。
	 * 
	 * @return 当视区长度大于JComponent实例长度时， 如果是返回true，那么这个JComponent实例填充视区大小，否则返回false。
	 */
	public boolean getFillViewport() {
		return fillViewport;
	}

	/**
	 * 设置视区是否填充JComponent实例。
	 *
	 * <p>
	 * 当视区长度大于JComponent实例长度时， 如果是true，那么这个JComponent实例填充视区大小，否则不填充。
	 * </p>
	 * 
	 * @param value
	 *            是否填充视图
	 */
	public void setFillViewport(boolean value) {
		fillViewport = value;
	}

}
