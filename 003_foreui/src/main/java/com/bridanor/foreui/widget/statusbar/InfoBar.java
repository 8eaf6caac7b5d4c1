/*
 * Status bar that shows one InfoItem's components at a time over a stretched background image. An
 * item whose duration is -1 is kept as pinned. Any other item is shown only until a scheduled task
 * clears the bar after its duration and puts the pinned item back. Rebuilding the components is
 * deferred to the Swing event thread and reads currentItem at that moment.
 */
package com.bridanor.foreui.widget.statusbar;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.ThreadUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class InfoBar extends JComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * The item whose components are on screen, or will be once the queued rebuild runs.
	 */
	private InfoItem currentItem;
	
	/**
	 * item that never disappears; shown again after a temporary item expires
	 */
	private InfoItem pinnedItem;
	
	public InfoBar() {
		super();
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Image image;
		// Background image depends on whether the colored (BridaNor) look and feel is active.
		if (LookAndFeelColors.isBridaNor()) {
			image = GlobalEnv.getImageIcon("info_bar.png").getImage();
		} else {
			image = GlobalEnv.getImageIcon("info_bar_gray.png").getImage();
		}
		
		// The image is drawn in nine parts with these insets as its fixed edges, so the center
		// stretches to the bar's current size.
		ImageUtil.drawImageWith9Grids(g, image, 0, 0, getWidth(), getHeight(), new Insets(2, 2, 1, 6), true);
	}

	public void setItem(InfoItem item) {
		// item must not be null, because its duration is read at once.
		if (item.getDuration() == -1) {
			pinnedItem = item;
		}
		
		currentItem = item;
		
		rebuildContent();
		scheduleRefresh();
	}
	
	private void rebuildContent() {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				// currentItem is read when the task runs, so if setItem is called twice in quick
				// succession, both queued rebuilds show the later item.
				if (currentItem != null) {
					removeAll();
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
		// Pinned items get no timer; for an AutoSaveNotice (9000) the bar reverts after nine
		// seconds.
		if (currentItem != null && currentItem.getDuration() != -1) {
			ThreadUtil.scheduleTask(new Runnable() {
				
				@Override
				public void run() {
					removeAll();
					// With no pinned item, the bar is left empty.
					if (pinnedItem != null) {
						currentItem = pinnedItem;
						rebuildContent();
					}
				}
			}, currentItem.getDuration());
		}
	}

}
