package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A group has no look of its own. It only draws its embedded elements.
 */
public class GroupStyle extends BaseStyle {
	
	private static final long serialVersionUID = 1L;


	@Override
	protected String getDependentTarget(String paramTarget) {
		return null;
	}
	

	/**
	 * Group style has no preview elements.
	 */
	@Override
	public BaseElement[] createPreviewElements() {
		return new BaseElement[0];
	}
	
	
	/**
	 * Overwrite this method to omit painting background and borders (group does not need them).
	 */
	@Override
	public void drawElement(Graphics g, BaseElement element, PaintContext context) {
		// Not draw background and borders.
		paintElement(g, element, context);
	}
	
	
	/**
	 * Group painting means to draw all the embedded elements.
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		// Elements that are not a Group paint nothing.
		if (element instanceof Group) {
			Graphics2D g2d = (Graphics2D) g;
			Composite preComp = g2d.getComposite();
			// Set element transparentness.
			if (! element.isVisible()) {
				// The setting is read as a percent, so 30 becomes an alpha of 0.3 applied to every
				// child.
				float invisibleOpacity = Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity"));
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, invisibleOpacity / 100f));
			}
			// The children are drawn under the group's composite, which is restored afterwards so
			// siblings are unaffected.
			drawEmbeddedElements(g, (Group) element, context);
			// Restore previous drawing context.
			g2d.setComposite(preComp);
		}
	}
	
}
