/*
 * Shows one JComponent through a ScrollViewport along one axis, with an arrow button at each end.
 * Layout is manual. doLayout copies the viewport's preferred size and asks the parent to lay out
 * again, then layoutButtons places the three children and sets which buttons are enabled. Holding
 * a button starts a thread that steps the viewport offset and calls revalidate. The viewport's
 * layout then applies the offset, and its call back into this doLayout refreshes the button
 * states.
 */
package com.bridanor.foreui.widget.scrollbar;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 滚动条2，用于将JComponent以滚动条的形式展示。
 */
public class ScrollBar2 extends JPanel {

	private static final long serialVersionUID = 1L;

	/** 按钮大小 */
	public static final int BUTTON_SIZE = 16;
	
	/** 滚动一步是30个像素 */
	private static final int SCROLL_STEP = 3 * 10;

	/** 滚动条对应的视区，视区含有一个JComponent实例 */
	private final ScrollViewport viewport;

	/** “向上/向左”滚动按钮 */
	private final JButton decreaseButton;

	/** “向下/向右”滚动按钮 */
	private final JButton increaseButton;

	/**
	 * 视区长度方向，取值为0(x轴)或者1(y轴)
	 */
	private final int orientation;

	/**
	 * 在横向模式创建一个代表特定JComponent的滚动条
	 * 
	 * @param view
	 *            滚动条要显示的JComponent实例
	 */
	public ScrollBar2(final JComponent view) {
		this(view, SwingConstants.HORIZONTAL);
	}

	/**
	 * 创建一个代表特定JComponent的滚动条
	 * 
	 * @param view
	 *            滚动条要显示的JComponent实例
	 * 
	 * @param orientation
	 *            方向
	 */
	public ScrollBar2(final JComponent view, int orientation) {
		this.setOpaque(false);
		this.viewport = new ScrollViewport(view, orientation);
		// The viewport gets the raw orientation and normalizes it the same way, so any value other
		// than VERTICAL means horizontal in both.
		if (orientation == SwingConstants.VERTICAL)
			this.orientation = orientation;
		else
			this.orientation = SwingConstants.HORIZONTAL;
		this.setLayout(null);
		this.add(viewport);
		if (this.orientation == SwingConstants.HORIZONTAL) {
			decreaseButton = new ArrowButton(7, BUTTON_SIZE);
		} else {
			decreaseButton = new ArrowButton(1, BUTTON_SIZE);
		}
		decreaseButton.addMouseListener(new MouseAdapter() {

			// Set by the press on the event thread and read by the scrolling thread it starts.
			// Releasing the mouse or leaving the button clears it, which ends the loop.
			private boolean scrolling = false;

			@Override
			public void mouseExited(MouseEvent event) {
				scrolling = false;
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				scrolling = false;
			}

			@Override
			public void mousePressed(MouseEvent event) {
				scrolling = true;
				new Thread() {

					@Override
					public void run() {
						// Delay before the next step starts at 500 ms and halves each step, with a
						// 10 ms floor (500, 250, 125, 62, 31, 15, 10, 10...). Holding the button
						// therefore speeds scrolling up.
						int t = 500;
						while (scrolling) {
							int wbb = viewport.getOffset();
							// Each step moves 30 pixels toward the start and stops at offset 0.
							wbb -= SCROLL_STEP;
							if (wbb < 0)
								wbb = 0;
							viewport.setOffset(wbb);
							// setOffset alone does not move the view. revalidate leads to the
							// viewport's doLayout, which places it.
							viewport.revalidate();
							try {
								Thread.sleep(t);
								t = t / 2;
								if (t < 10)
									t = 10;
							} catch (InterruptedException noop) {
							}
						}
					}

				}.start();
			}
		});
		this.add(decreaseButton);
		if (this.orientation == SwingConstants.HORIZONTAL) {
			increaseButton = new ArrowButton(3, BUTTON_SIZE);
		} else {
			increaseButton = new ArrowButton(5, BUTTON_SIZE);
		}
		increaseButton.addMouseListener(new MouseAdapter() {

			private boolean scrolling = false;

			@Override
			public void mouseExited(MouseEvent event) {
				scrolling = false;
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				scrolling = false;
			}

			@Override
			public void mousePressed(MouseEvent event) {
				scrolling = true;
				new Thread() {

					@Override
					public void run() {
						int t = 500;
						while (scrolling) {
							int wbb = viewport.getMaxOffset();
							int wb = viewport.getOffset();
							wb += SCROLL_STEP;
							// Clamped to the viewport's maxOffset, so holding the button stops
							// with the view's far end at the edge.
							if (wb > wbb) {
								wb = wbb;
							}
							viewport.setOffset(wb);
							viewport.revalidate();
							try {
								Thread.sleep(t);
								t = t / 2;
								if (t < 10)
									t = 10;
							} catch (InterruptedException noop) {
							}
						}
					}

				}.start();
			}
		});
		this.add(increaseButton);
	}

	public void setFillViewport(boolean value) {
		viewport.setFillViewport(value);
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		layoutButtons();
		viewport.revalidate();

	}

	/**
	 * 获取滚动条对应的视区
	 * 
	 * @return 视区
	 */
	public ScrollViewport getViewport() {
		return viewport;
	}

	/**
	 * 摆放布局
	 * 
	 * <p>
	 * 1.从父容器获得尺寸<br>
	 * 2.设置自身尺寸，并执行父容器的摆放<br>
	 * </p>
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		// The bar's preferred size follows the viewport's, which follows the view's, so the parent
		// can grant the full length when there is room.
		this.setPreferredSize(viewport.getPreferredSize());
		if (getParent() != null) {
			getParent().doLayout();
		}
		layoutButtons();
		viewport.revalidate();
	}

	/**
	 * 当不能展示JComponent实例所有内容时，需要显示两个按钮。 需要依据滚动条大小，对两个按钮和视区的位置进行摆放
	 */
	private void layoutButtons() {
		Dimension viewportSize = viewport.getPreferredSize();
		Dimension selfSize = this.getSize();
		if (orientation == SwingConstants.HORIZONTAL) {
			// Enough room: both buttons are hidden and the viewport gets its full preferred size
			// at the origin.
			if (selfSize.width >= viewportSize.width) {
				decreaseButton.setVisible(false);
				increaseButton.setVisible(false);
				viewport.setBounds(0, 0, viewportSize.width, viewportSize.height);
			} else {
				// Too little room: each button takes BUTTON_SIZE at one end, and the viewport
				// takes the rest, clamped to 0. For a width of 200, the viewport spans 16 to 184
				// and the second button starts at 184.
				int selfWidth = selfSize.width - BUTTON_SIZE * 2;
				if (selfWidth < 0)
					selfWidth = 0;
				decreaseButton.setBounds(0, 0, BUTTON_SIZE, viewportSize.height);
				viewport.setBounds(BUTTON_SIZE, 0, selfWidth, viewportSize.height);
				increaseButton.setBounds(BUTTON_SIZE + selfWidth, 0, BUTTON_SIZE, viewportSize.height);
				decreaseButton.setVisible(true);
				increaseButton.setVisible(true);
			}
		} else {
			if (selfSize.height >= viewportSize.height) {
				decreaseButton.setVisible(false);
				increaseButton.setVisible(false);
				viewport.setBounds(0, 0, viewportSize.width, viewportSize.height);
			} else {
				int selfHeight = selfSize.height - BUTTON_SIZE * 2;
				if (selfHeight < 0)
					selfHeight = 0;
				decreaseButton.setBounds(0, 0, viewportSize.width, BUTTON_SIZE);
				viewport.setBounds(0, BUTTON_SIZE, viewportSize.width, selfHeight);
				increaseButton.setBounds(0, BUTTON_SIZE + selfHeight, viewportSize.width, BUTTON_SIZE);
				decreaseButton.setVisible(true);
				increaseButton.setVisible(true);
			}
		}
		updateButtonStates();
	}

	/**
	 * 当JComponent实例增大此时，需要更新按钮的状态；当JComponent实例滚动的时候，需要更新按钮的状态。
	 */
	private void updateButtonStates() {
		int maxOffset = viewport.getMaxOffset();
		int offset = viewport.getOffset();
		// A button is enabled only while it can still move the view. With maxOffset 0, both are
		// disabled.
		increaseButton.setEnabled(offset < maxOffset);
		decreaseButton.setEnabled(offset > 0);
	}

}
