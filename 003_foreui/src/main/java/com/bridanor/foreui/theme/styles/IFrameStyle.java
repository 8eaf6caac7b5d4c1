/*
 * Paints an inline frame element as a box holding one unwrapped line of text near its top-left
 * corner. It always uses normal-state background, border and font parameters. Background and
 * borders are drawn, font parameters applied, then the text is measured and drawn. The saved font,
 * color and paint are restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class IFrameStyle extends BaseStyle {
	private static final long serialVersionUID = 1L;
	/**
	 * Fetched once when the class loads and shared by every instance.
	 */
	private static final LiveResourceBundle BUNDLE = GlobalEnv
			.getResourceBundle();

	@Override
	protected String getDependentTarget(String state) {
		return null;
	}

	//
	// drawing interface
	//
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext ctx) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();

		IFrame el = (IFrame) element;
		Rectangle rect = el.getRect();

		Font oldFont = g.getFont();
		Color oldColor = g.getColor();

		BgBdParams bgbdParams = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
		// The element's border flag replaces the style's paintBorder setting.
		bgbdParams.paintBorder = el.isPaintBorder();
		drawBackgroundAndBorders(g, bgbdParams);

		FontParams fontParams = getFontParameters(element, MultiStateElement.STATE_NORMAL, null);
		applyFontParameters(g, fontParams);

		String text = el.getText();
		// When the element has no text, a localized tip string from the bundle is shown instead.
		if (text == null) {
			text = BUNDLE.getString("element.iframe.url.editor.inline.tip");
		}
		Rectangle2D internal = measureStringBounds(g, text);
		// Text sits 10 pixels inside the border on both axes. For example, a rect at (50,30) with
		// border width 1 starts text at (61,41).
		drawString(g, text, rect.x + bgbdParams.borderWidth + 10, rect.y + bgbdParams.borderWidth + 10,
				(int) internal.getWidth(), (int) internal.getHeight(),
				(int) internal.getY(), fontParams.fontName, fontParams.fontSize,
				fontParams.textColor, fontParams.bold, fontParams.italic,
				fontParams.underline);

		// restore environment
		g.setFont(oldFont);
		g.setColor(oldColor);
		g2d.setPaint(oldPaint);
	}

}
