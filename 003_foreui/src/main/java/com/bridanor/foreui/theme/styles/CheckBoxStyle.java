/*
 * Paints a check box as an optional themed icon followed by its text, both centred vertically in
 * the element's rectangle. The constructor registers the extra states the style can hold values
 * for, and getMoreParameters adds icon and gap parameters. paintElement looks these up for the
 * element's current state to decide where the text starts. Font, colour and paint are restored
 * after drawing.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.specific.Icon;
import com.bridanor.foreui.theme.parameters.specific.IconTextGap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class CheckBoxStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;

	public CheckBoxStyle() {
		createState(MultiStateElement.STATE_HOVERING);
		createState(MultiStateElement.STATE_SELECTED);
		createState(MultiStateElement.STATE_SELECTED_HOVERING);
		createState(MultiStateElement.STATE_SELECTED_DISABLED);
		createState(MultiStateElement.STATE_DISABLED);
	}

	@Override
	protected String getDependentTarget(String property) {
		return null;
	}
	
	@Override
	protected BaseParameter[] getMoreParameters() {
		// Adds an icon parameter and an icon-to-text gap parameter to the ones the style offers.
		List<BaseParameter> list = new ArrayList<>();
		BaseParameter[] parameters = { new Icon(), new IconTextGap() };
		for (BaseParameter parameter : parameters)
			list.add(parameter);
		return list.toArray(new BaseParameter[list.size()]);
	}

	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		UITheme theme = getOwnerTheme();
		Graphics2D g2 = (Graphics2D) g;
		Paint oldPaint = g2.getPaint();
		CheckBox checkBox = (CheckBox) element;
		Rectangle rect = checkBox.getRect();
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		int state = checkBox.getState();
		drawBackgroundAndBorders(g, getBgBdParameters(element, state, null, rect, false, false, false));
		int left = rect.x;
		// With no icon parameter, or no image for its value, the text starts at the left edge of
		// the rectangle.
		BaseParameter iconParam = getParameter(state, null, "specific.icon");
		ImageIcon icon = iconParam == null ? null : theme.getImageIcon(iconParam.getValue().toString());
		if (icon != null) {
			icon.paintIcon(null, g, left, rect.y + (rect.height - icon.getIconHeight()) / 2);
			// The text moves right by the icon width plus the gap; a 16-pixel icon with a gap of 4
			// starts the text 20 pixels in. The gap is read only when an icon was painted.
			left += icon.getIconWidth();
			iconParam = getParameter(state, null, "specific.icon.text.gap");
			if (iconParam != null) {
				int value = ((Integer) iconParam.getValue()).intValue();
				left += value;
			}
		}
		FontParams fp = getFontParameters(element, state, null);
		applyFontParameters(g, fp);
		String text = checkBox.getText();
		Rectangle2D r2d = measureStringBounds(g, text);
		// Text is left-aligned at the computed offset and centred vertically by its measured
		// height.
		drawString(g, text, left, rect.y + (rect.height - (int) r2d.getHeight()) / 2, (int) r2d.getWidth(),
				(int) r2d.getHeight(), (int) r2d.getY(), fp.fontName, fp.fontSize, fp.textColor, fp.bold, fp.italic,
				fp.underline);
		g.setFont(oldFont);
		g.setColor(oldColor);
		g2.setPaint(oldPaint);
	}

}
