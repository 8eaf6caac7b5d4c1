/*
 * Creates one shared empty panel on the first request and returns it after that; getInstance is
 * synchronized so two concurrent first calls cannot create two panels.
 */
package com.bridanor.foreui.widget.enhance.preview;

import javax.swing.JPanel;

/**
 * The enhancement preview the plot area refreshes on an EnhancementEvent. Only PlotArea names it,
 * and nothing in the program posts that event or shows the preview.
 */
public class EnhancePreview extends JPanel {

	private static final long serialVersionUID = 1L;

	private static EnhancePreview instance;

	public static synchronized EnhancePreview getInstance() {
		if (instance == null) {
			instance = new EnhancePreview();
		}
		return instance;
	}
}
