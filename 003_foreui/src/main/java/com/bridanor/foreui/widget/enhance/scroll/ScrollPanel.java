/*
 * Places a ScrollContent between two ArrowButtons along the chosen axis and moves the content's
 * offset while an arrow is held. Each button's listener sets a down flag on press and clears it on
 * release or exit. The press starts a thread that steps the offset by STEP, clamps it to 0 or
 * getMaxOffset, and calls revalidate so ScrollContent lays out again. The sleep between steps
 * halves from 500 ms to a floor of 10 ms, so holding speeds up the scroll. doLayout and
 * updateLayout call layoutArrows, which hides the arrows when the content fits and otherwise
 * splits the space into arrow, content and arrow. It then enables each arrow only if the offset
 * can still move that way.
 */
package com.bridanor.foreui.widget.enhance.scroll;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Scroll pane-like widget with scrolling buttons.
 */
public class ScrollPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Thickness of each arrow along the scroll axis, also passed to ArrowButton as its size.
     */
    public static final int ARROW_SIZE = 16;

    /**
     * Pixels moved per step of a held arrow.
     */
    private static final int STEP = 30;

    private final ScrollContent scrollContent;

    /**
     * arrowLower moves the offset toward 0 (west or north); arrowHigher moves it toward maxOffset
     * (east or south).
     */
    private final JButton arrowLower, arrowHigher;

    private final int orientation; // SwingConstants.HORIZONTAL or VERTICAL

    /**
     * Instantiate a new horizontal ScrollPanel.
     *
     * @param content the contents of the panel. The size will be dynamic.
     */
    public ScrollPanel(JComponent content) {
        this(content, SwingConstants.HORIZONTAL);
    }

    /**
     * Instantiate a new ScrollPanel.
     *
     * @param content the contents of the panel. The size will be dynamic.
     * @param orientation SwingConstants.VERTICAL=vertical, any other value=horizontal
     */
    public ScrollPanel(JComponent content, int orientation) {
        setOpaque(false);
        scrollContent = new ScrollContent(content, orientation);
        // Only exactly VERTICAL means vertical. Every other value becomes HORIZONTAL, as
        // ScrollContent also does.
        this.orientation = orientation == SwingConstants.VERTICAL ? orientation : SwingConstants.HORIZONTAL;
        setLayout(null);
        add(scrollContent);

        arrowLower = this.orientation == SwingConstants.HORIZONTAL ? new ArrowButton(ArrowButton.WEST, ARROW_SIZE) : new ArrowButton(ArrowButton.NORTH, ARROW_SIZE);
        arrowLower.addMouseListener(new MouseAdapter() {
            // Loop condition of the scrolling thread started by the latest press.
            private boolean down = false;

            @Override
            public void mouseExited(MouseEvent e) {
                down = false;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                down = false;
            }

            @Override
            public void mousePressed(MouseEvent e) {
                down = true;
                // A new thread per press; it tests down before each step, so it stops within one
                // sleep after release or exit.
                new Thread() {
                    @Override
                    public void run() {
                        // Delays run 500, 250, 125, 62, 31, 15 ms, then 10 ms for every later
                        // step.
                        int delay = 500;
                        while (down) {
                            int offset = scrollContent.getOffset();
                            offset -= STEP;
                            // Clamp at 0: an offset of 20 minus one step gives -10, stored as 0.
                            if (offset < 0) {
                                offset = 0;
                            }
                            scrollContent.setOffset(offset);
                            // The new offset shows only once ScrollContent lays out again, which
                            // revalidate schedules.
                            scrollContent.revalidate();

                            try {
                                Thread.sleep(delay);
                                delay /= 2;
                                if (delay < 10) {
                                    delay = 10;
                                }
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }.start();
            }
        });
        add(arrowLower);

        arrowHigher = this.orientation == SwingConstants.HORIZONTAL ? new ArrowButton(ArrowButton.EAST, ARROW_SIZE) : new ArrowButton(ArrowButton.SOUTH, ARROW_SIZE);
        arrowHigher.addMouseListener(new MouseAdapter() {
            private boolean down = false;

            @Override
            public void mouseExited(MouseEvent e) {
                down = false;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                down = false;
            }

            @Override
            public void mousePressed(MouseEvent e) {
                down = true;
                new Thread() {
                    @Override
                    public void run() {
                        int delay = 500;
                        while (down) {
                            int max = scrollContent.getMaxOffset();
                            int offset = scrollContent.getOffset();
                            // Clamp at the maxOffset from the last layout: offset 290 with max 300
                            // becomes 300, not 320.
                            offset += STEP;
                            if (offset > max) {
                                offset = max;
                            }
                            scrollContent.setOffset(offset);
                            scrollContent.revalidate();
                            try {
                                Thread.sleep(delay);
                                delay /= 2;
                                if (delay < 10) {
                                    delay = 10;
                                }
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }.start();
            }
        });
        add(arrowHigher);
    }

    public void setFillParent(boolean fillParent) {
        scrollContent.setFillParent(fillParent);
    }

    /**
     * Re-places arrows and content and refreshes arrow enabling, for example after setFillParent
     * or an offset change.
     */
    public void updateLayout() {
        layoutArrows();
        scrollContent.revalidate();
    }

    public ScrollContent getScrollContent() {
        return scrollContent;
    }

    @Override
    public void doLayout() {
        super.doLayout();

        // make sure the size is correct
        setPreferredSize(scrollContent.getPreferredSize());
        if (getParent() != null) {
            getParent().doLayout();
        }

        layoutArrows();
        scrollContent.revalidate();
    }

    private void layoutArrows() {
        Dimension ps = scrollContent.getPreferredSize();
        Dimension sz = getSize();
        if (orientation == SwingConstants.HORIZONTAL) {
            // Everything fits: both arrows hidden and the content given its full preferred size.
            if (sz.width >= ps.width) {
                arrowLower.setVisible(false);
                arrowHigher.setVisible(false);
                scrollContent.setBounds(0, 0, ps.width, ps.height);
            } else {
                // Example: a panel 200 wide leaves w = 168 between two 16-pixel arrows; a panel
                // narrower than 32 gives w = 0 with the arrows side by side.
                int w = sz.width - (2 * ARROW_SIZE);
                if (w < 0) {
                    w = 0;
                }
                arrowLower.setBounds(0, 0, ARROW_SIZE, ps.height);
                scrollContent.setBounds(ARROW_SIZE, 0, w, ps.height);
                arrowHigher.setBounds(ARROW_SIZE + w, 0, ARROW_SIZE, ps.height);
                arrowLower.setVisible(true);
                arrowHigher.setVisible(true);
            }
        } else {
            if (sz.height >= ps.height) {
                arrowLower.setVisible(false);
                arrowHigher.setVisible(false);
                scrollContent.setBounds(0, 0, ps.width, ps.height);
            } else {
                int h = sz.height - (2 * ARROW_SIZE);
                if (h < 0) {
                    h = 0;
                }
                arrowLower.setBounds(0, 0, ps.width, ARROW_SIZE);
                scrollContent.setBounds(0, ARROW_SIZE, ps.width, h);
                arrowHigher.setBounds(0, ARROW_SIZE + h, ps.width, ARROW_SIZE);
                arrowLower.setVisible(true);
                arrowHigher.setVisible(true);
            }
        }

        // Enabling reads the offset and maxOffset stored by the last ScrollContent layout.
        updateArrowEnabled();
    }

    private void updateArrowEnabled() {
        int max = scrollContent.getMaxOffset();
        int offset = scrollContent.getOffset();
        // At offset 0 only the higher arrow is enabled, at maxOffset only the lower one, and with
        // maxOffset 0 neither.
        arrowHigher.setEnabled(offset < max);
        arrowLower.setEnabled(offset > 0);
    }
}
