/*
 * Horizontal status strip showing one InfoItem at a time. An item whose order is -1 is kept as the
 * permanent item; any other item is shown, then after its order's delay the bar is cleared and the
 * permanent item, if one was set, is rebuilt. Component changes made by rebuild run through
 * invokeLater.
 */
package com.bridanor.foreui.widget.info;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.util.ThreadUtil;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class InfoBar extends JComponent {
	private static final long serialVersionUID = 1L;
	private InfoItem currentItem;
	/**
	 * Last item set with order -1, the target the bar falls back to.
	 */
	private InfoItem permanentItem;

	public InfoBar() {
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// draw background
		ImageUtil.drawImageWith9Grids(g,
				LafColors.isBridaNorLookAndFeel() ? GlobalEnv.getImageIcon(
						"info_bar.png").getImage() : GlobalEnv.getImageIcon(
						"info_bar_gray.png").getImage(), 0, 0, getWidth(),
				getHeight(), new Insets(2, 2, 1, 6), true);
	}

	public void setItem(InfoItem item) {
		if (item.getOrder() == -1) {
			permanentItem = item;// update permanent item
		}
		this.currentItem = item;
		rebuild();
		scheduleRefresh();
	}

	private void rebuild() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (currentItem != null) {
					// Clears the previous item's components, then adds the current item's
					// components between a 2-pixel and a 10-pixel strut.
					removeAll();
					// add spaces before current item content
					add(Box.createHorizontalStrut(2));
					for (JComponent comp : currentItem.getComponents()) {
						add(comp);
					}
					add(Box.createHorizontalStrut(10));
					revalidate();
				}
			}
		});
	}

	private void scheduleRefresh() {
		if (currentItem != null && currentItem.getOrder() != -1) {
			ThreadUtil.scheduleTask(new Runnable() {
				@Override
				public void run() {
					// If no permanent item was ever set, the bar is left empty.
					removeAll();
					if (permanentItem != null) {
						currentItem = permanentItem;
						rebuild();
					}
				}
			}, currentItem.getOrder());

		}
	}
}
