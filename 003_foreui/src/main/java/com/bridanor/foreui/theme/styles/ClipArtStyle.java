/*
 * Paints a clip art element by drawing its embedded elements; the style offers no preview
 * elements, and drawElement is routed straight to paintElement.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class ClipArtStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getDependentTarget(String property) {
		return null;
	}

	@Override
	public BaseElement[] createPreviewElements() {
		return new BaseElement[0];
	}

	@Override
	public void drawElement(Graphics graphics, BaseElement element, PaintContext context) {
		paintElement(graphics, element, context);
	}

	@Override
	public void paintElement(Graphics graphics, BaseElement element, PaintContext context) {
		// Other element types are silently ignored.
		if (!(element instanceof ClipArt))
			return;
		Graphics2D g2 = (Graphics2D) graphics;
		Composite oldComposite = g2.getComposite();
		// Hidden elements are still drawn, at the opacity percentage from the
		// display.invisible.opacity setting, so 30 becomes an alpha of 0.3; the old composite is
		// put back afterwards.
		if (!element.isVisible()) {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(Settings.getProperties()
					.getProperty("display.invisible.opacity")) / 100.0F));
		}
		drawEmbeddedElements(graphics, (ClipArt) element, context);
		g2.setComposite(oldComposite);
	}

}
