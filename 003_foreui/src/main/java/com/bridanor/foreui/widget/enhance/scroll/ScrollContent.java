/*
 * A clipping view for one child that shifts the child by an offset along one axis. With no layout
 * manager, each doLayout copies the child's preferred size as the panel's own and lets the parent
 * lay out. Then layoutContent clamps the offset to maxOffset, the amount the child exceeds the
 * panel, and places the child at minus that offset. The offset is set from outside, for example by
 * ScrollPanel's arrows, and takes effect on the next layout. With fillParent on, a child smaller
 * than the parent makes the panel grow to the parent's size, and a flag records this so it can be
 * undone.
 */
package com.bridanor.foreui.widget.enhance.scroll;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ScrollContent extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JComponent content;

    private final int orientation; // SwingConstants.HORIZONTAL or VERTICAL

    /**
     * maxOffset is recomputed by each layout; offset is clamped from above only during layout, and
     * is negative while filling.
     */
    private int maxOffset, offset;

    // should the content fill the parent if its size is smaller
    private boolean fillParent;
    // is the content filling a larger parent panel
    private boolean filling = false;

    public ScrollContent(JComponent content) {
        this(content, SwingConstants.HORIZONTAL);
        setOpaque(false);
    }

    public ScrollContent(JComponent content, int orientation) {
        this.content = content;
        // Only exactly VERTICAL means vertical; any other value is horizontal.
        this.orientation = orientation == SwingConstants.VERTICAL ? orientation : SwingConstants.HORIZONTAL;
        // Null layout: only layoutContent sets the child's bounds.
        setLayout(null);
        add(content);
        setOpaque(false);
    }

    @Override
    public void doLayout() {
        super.doLayout();

        // make sure the size is correct
        setPreferredSize(content.getPreferredSize());
        if (getParent() != null) {
            // Re-laying out the parent first lets it set this panel's bounds from the new
            // preferred size before layoutContent reads getSize.
            getParent().doLayout();
        }

        layoutContent();
    }

    private void layoutContent() {
        // Requires a parent; its size is the target when filling.
        Dimension parentSize = getParent().getSize();
        Dimension ps = content.getPreferredSize();
        Dimension sz = getSize();
        if (orientation == SwingConstants.HORIZONTAL) {
            // Example: a child 500 wide in a panel 200 wide gives maxOffset 300, so an offset of
            // 330 is cut back to 300; a narrower child gives 0.
            maxOffset = ps.width - sz.width;
            if (maxOffset < 0) {
                maxOffset = 0;
            }
            if (offset > maxOffset) {
                offset = maxOffset;
            }

            if (isFillParent() && parentSize.width > sz.width && parentSize.width > ps.width) {
                // Filling: a panel 200 wide under a parent 260 wide gets offset -60 and is widened
                // to 260, so the child is drawn 60 pixels in.
                offset = sz.width - parentSize.width;
                setSize(parentSize.width, sz.height);
                filling = true;
            } else if (filling) {
                // Leaving the filling state resets offset to 0 so the negative fill offset does
                // not stay.
                offset = 0;
                filling = false;
            }

            content.setBounds(-offset, 0, ps.width, ps.height);
        } else {
            // The same rules applied to heights for the vertical orientation.
            maxOffset = ps.height - sz.height;
            if (maxOffset < 0) {
                maxOffset = 0;
            }
            if (offset > maxOffset) {
                offset = maxOffset;
            }

            if (isFillParent() && parentSize.height > sz.height && parentSize.height > ps.height) {
                offset = sz.height - parentSize.height;
                setSize(sz.width, parentSize.height);
                filling = true;
            } else if (filling) {
                offset = 0;
                filling = false;
            }

            content.setBounds(0, -offset, ps.width, ps.height);
        }
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        // Not clamped here; the next layoutContent checks it against maxOffset.
        this.offset = offset;
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public boolean isFillParent() {
        return fillParent;
    }

    public void setFillParent(boolean fillParent) {
        this.fillParent = fillParent;
    }
}
