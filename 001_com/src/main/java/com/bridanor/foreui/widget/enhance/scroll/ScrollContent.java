/*
 * Holds one component at an absolute position and shifts it by an offset along one axis so that
 * only part of it shows. On each layout the panel copies the component's preferred size as its own
 * and lets its parent lay out again. It then computes the scroll range from how far the component
 * exceeds the current size, clamps the offset and places the component at minus the offset.
 * ScrollPanel sets the size and the offset; a new offset takes effect at the next layout.
 */
package com.bridanor.foreui.widget.enhance.scroll;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class ScrollContent extends JPanel {
	private final JComponent content;
	private final int orientation;
	/**
	 * Pixels of the component lying beyond the visible size; at least 0 and recomputed on every
	 * layout.
	 */
	private int scrollRange;
	private int offset;
	private boolean scrollable;
	private boolean scrolled = false;

	public ScrollContent(JComponent content) {
		this(content, SwingConstants.HORIZONTAL);
		setOpaque(false);
	}

	public ScrollContent(JComponent content, int orientation) {
		this.content = content;
		if (orientation == SwingConstants.VERTICAL)
			this.orientation = orientation;
		else
			this.orientation = SwingConstants.HORIZONTAL;
		// A null layout is needed because updateLayout positions the component itself.
		setLayout(null);
		add(this.content);
		setOpaque(false);
	}

	@Override
	public void doLayout() {
		super.doLayout();
		// Set the container panel to the preferred size of the contained component.
		setPreferredSize(content.getPreferredSize());
		// As the size of this panel is changed, the parent panel should be updated.
		if (getParent() != null)
			getParent().doLayout();
		updateLayout();
	}


	/**
	 * Reads the parent's size without a null check, so it runs only while the panel has a parent.
	 * A preferred width of 300 in a panel 168 wide gives a range of 132, and an offset of 30
	 * places the component at x = -30.
	 */
	private void updateLayout() {
		Dimension parentSize = getParent().getSize();
		Dimension prefSize = content.getPreferredSize();
		Dimension size = this.getSize();

		if (orientation == SwingConstants.HORIZONTAL) {
			scrollRange = prefSize.width - size.width;
			if (scrollRange < 0)
				scrollRange = 0;
			// Validate the offset each time when the panel is refreshed.
			if (offset > scrollRange)
				offset = scrollRange;

			// If the panel is scrollable and the parent is wider than both the panel and the
			// component, the panel widens to the parent and the offset turns negative. For
			// example, a width of 100 with a parent of 150 gives -50, placing the component at x =
			// 50. The scrolled flag lets the offset return to 0 once this no longer holds.
			if (isScrollable() && (parentSize.width > size.width) && (parentSize.width > prefSize.width)) {
				offset = size.width - parentSize.width;
				setSize(parentSize.width, size.height);
				scrolled = true;
			} else if (scrolled) {
				offset = 0;
				scrolled = false;
			}
			content.setBounds(-offset, 0, prefSize.width, prefSize.height);
		} else {
			// Vertical scroll
			scrollRange = prefSize.height - size.height;
			if (scrollRange < 0)
				scrollRange = 0;
			// Validate the vertical offset each time the panel is refreshed.
			if (offset > scrollRange)
				offset = scrollRange;

			if (isScrollable() && (parentSize.height > size.height) && (parentSize.height > prefSize.height)) {
				offset = size.height - parentSize.height;
				setSize(size.width, parentSize.height);
				scrolled = true;
			} else if (scrolled) {
				offset = 0;
				scrolled = false;
			}
			content.setBounds(0, -offset, prefSize.width, prefSize.height);
		}
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getScrollRange() {
		return scrollRange;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
