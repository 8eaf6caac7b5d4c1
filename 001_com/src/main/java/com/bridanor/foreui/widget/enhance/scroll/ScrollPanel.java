/*
 * Wraps a component in a ScrollContent and, when its preferred length along the chosen axis
 * exceeds this panel's size, places back and forward arrow buttons at the two ends with the
 * content between them. Holding a button starts a background thread that steps the content offset
 * by SCROLL_STEP, with shorter and shorter pauses, until the mouse is released or leaves the
 * button. In layout this panel takes the content's preferred size, places the buttons and content,
 * and revalidates the content so that it repositions itself. Button enablement follows the
 * content's offset and range.
 */
package com.bridanor.foreui.widget.enhance.scroll;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class ScrollPanel extends JPanel {
	/**
	 * Length of each button along the scroll axis, also passed as its arrowSize.
	 */
	public final static int BUTTON_SIZE = 16;

	/**
	 * Pixels moved per step while a button is held.
	 */
	private final static int SCROLL_STEP = 30;

	private final ScrollContent content;
	private final JButton backButton;
	private final JButton forwardButton;
	private final int orientation;

	public ScrollPanel(JComponent comp) {
		this(comp, SwingConstants.HORIZONTAL);
	}

	public ScrollPanel(JComponent comp, int orientation) {
		setOpaque(false);
		content = new ScrollContent(comp, orientation);
		// Any value other than VERTICAL becomes horizontal, the same rule ScrollContent applies.
		if (orientation == SwingConstants.VERTICAL)
			this.orientation = orientation;
		else
			this.orientation = SwingConstants.HORIZONTAL;

		setLayout(null);

		add(content);

		if (this.orientation == SwingConstants.HORIZONTAL)
			backButton = new ArrowButton(SwingConstants.WEST, ScrollPanel.BUTTON_SIZE);
		else
			backButton = new ArrowButton(SwingConstants.NORTH, ScrollPanel.BUTTON_SIZE);
		backButton.addMouseListener(new MouseAdapter() {
			// Set on press and cleared on release or exit; the worker thread polls it to decide
			// when to stop.
			private boolean pressed = false;

			@Override
			public void mouseExited(MouseEvent e) {
				pressed = false;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				pressed = false;
			}

            @Override
			public void mousePressed(MouseEvent e) {
				pressed = true;
				// Each press starts its own thread, which keeps moving back until pressed is
				// cleared; the offset is kept at 0 or above.
				new Thread() {
					@Override
					public void run() {
						// The first step happens at once, and the pauses then run 500, 250, 125,
						// 62, 31 and 15 ms, then stay at 10 because 15 / 2 = 7 is raised to 10. An
						// interrupt skips the halving for that round.
						int waitTime = 500;
						while (pressed) {
							int offset = content.getOffset();
							offset -= SCROLL_STEP;
							if (offset < 0)
								offset = 0;
							content.setOffset(offset);
							content.revalidate();
							try {
								sleep(waitTime);
								// Decrease the sleep time to smooth the scroll.
								waitTime /= 2;
								// The time shouldn't be too short.
								if (waitTime < 10)
									waitTime = 10;
							} catch (InterruptedException exp) {
							}
						}
					}
				}.start();
			}
		});
		add(backButton);

		if (this.orientation == SwingConstants.HORIZONTAL)
			forwardButton = new ArrowButton(SwingConstants.EAST, ScrollPanel.BUTTON_SIZE);
		else
			forwardButton = new ArrowButton(SwingConstants.SOUTH, ScrollPanel.BUTTON_SIZE);
		forwardButton.addMouseListener(new MouseAdapter() {
			// Polled by the forward thread in the same way as the back button's flag.
			private boolean pressed = false;

			@Override
			public void mouseExited(MouseEvent e) {
				pressed = false;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				pressed = false;
			}

            @Override
			public void mousePressed(MouseEvent e) {
				pressed = true;
				new Thread() {
                    @Override
					public void run() {
						int waitTime = 500;
						while (pressed) {
							// The range is read fresh in each round, so a layout that changes it
							// while the button is held is followed; the offset stops at the range.
							int scrollRange = content.getScrollRange();
							int offset = content.getOffset();
							offset += SCROLL_STEP;
							if (offset > scrollRange)
								offset = scrollRange;
							content.setOffset(offset);
							content.revalidate();
							try {
								sleep(waitTime);
								// Decrease the sleep time as the acceleration.
								// The default interval is 500ms, then 250ms, 125ms, etc.
								waitTime /= 2;

								// Set the limit to the sleep time.
								if (waitTime < 10)
									waitTime = 10;
							} catch (InterruptedException exp) {
							}
						}
					}
				}.start();
			}
		});
		add(forwardButton);
	}

	public void setScrollable(boolean scrollable) {
		content.setScrollable(scrollable);
	}

	/**
	 * Places the buttons and content for the current size, then queues a new layout of the content
	 * so it applies its offset.
	 */
	public void refresh() {
		layoutButtons();
		content.revalidate();
	}

	public ScrollContent getContent() {
		return content;
	}

	@Override
	public void doLayout() {
		super.doLayout();
		// Set the size of this panel to the preferred size of the contained panel.
		setPreferredSize(content.getPreferredSize());
		// Update the parent if there is.
		if (getParent() != null)
			getParent().doLayout();
		layoutButtons();
		content.revalidate();
	}

	private void layoutButtons() {
		Dimension prefSize = content.getPreferredSize();
		Dimension size = this.getSize();

		if (orientation == SwingConstants.HORIZONTAL) {
			// When everything fits, both buttons are hidden and the content gets its full
			// preferred size at the origin.
			if (size.width >= prefSize.width) {
				backButton.setVisible(false);
				forwardButton.setVisible(false);
				content.setBounds(0, 0, prefSize.width, prefSize.height);
			} else {
				// The content gets what remains after both buttons: in a 200-wide panel with a
				// content preference of 300, the content is 168 wide at x = 16 and the forward
				// button sits at x = 184, leaving ScrollContent a range of 132.
				int width = size.width - BUTTON_SIZE * 2;
				if (width < 0)
					width = 0;
				backButton.setBounds(0, 0, BUTTON_SIZE, prefSize.height);
				content.setBounds(BUTTON_SIZE, 0, width, prefSize.height);
				forwardButton.setBounds(BUTTON_SIZE + width, 0, BUTTON_SIZE, prefSize.height);

				backButton.setVisible(true);
				forwardButton.setVisible(true);
			}
		} else {
			if (size.height >= prefSize.height) {
				backButton.setVisible(false);
				forwardButton.setVisible(false);
				content.setBounds(0, 0, prefSize.width, prefSize.height);
			} else {
				// The vertical case uses the same arithmetic on heights, with the buttons at the
				// top and bottom.
				int height = size.height - BUTTON_SIZE * 2;
				if (height < 0)
					height = 0;
				backButton.setBounds(0, 0, prefSize.width, BUTTON_SIZE);
				content.setBounds(0, BUTTON_SIZE, prefSize.width, height);
				forwardButton.setBounds(0, BUTTON_SIZE + height, prefSize.width, BUTTON_SIZE);

				backButton.setVisible(true);
				forwardButton.setVisible(true);
			}
		}
		updateButtons();
	}

	private void updateButtons() {
		int scrollRange = content.getScrollRange();
		int offset = content.getOffset();
		// Forward stays enabled while some range is left and back while the offset is above 0;
		// with range 132 and offset 0 only forward is enabled.
		forwardButton.setEnabled(offset < scrollRange);
		backButton.setEnabled(offset > 0);
	}
}
