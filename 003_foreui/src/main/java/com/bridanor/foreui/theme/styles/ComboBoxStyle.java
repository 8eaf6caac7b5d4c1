/*
 * Paints a combo box and declares the theme parameters it reads. getMoreParameters builds the
 * parameter set: two untargeted button-sizing values, a Button set, matching Popup and
 * PopupHighlighted sets, and popup padding. paintElement reads those values back with getParameter
 * under the element's current state. It paints in this order: the whole-box background and border,
 * then the selected text, then (only when decoration is on) a button at the right edge with an
 * optional centered icon. The Graphics font, color and paint are saved at the start and restored
 * at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.background.BackgroundOpacity;
import com.bridanor.foreui.theme.parameters.border.BorderBottom;
import com.bridanor.foreui.theme.parameters.border.BorderColor;
import com.bridanor.foreui.theme.parameters.border.BorderLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomRight;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopRight;
import com.bridanor.foreui.theme.parameters.border.BorderRight;
import com.bridanor.foreui.theme.parameters.border.BorderTop;
import com.bridanor.foreui.theme.parameters.border.BorderType;
import com.bridanor.foreui.theme.parameters.specific.CenteredIcon;
import com.bridanor.foreui.theme.parameters.specific.combobox.ButtonMargin;
import com.bridanor.foreui.theme.parameters.specific.combobox.ButtonWidthHeightRatio;
import com.bridanor.foreui.theme.parameters.specific.combobox.PopupPaddingX;
import com.bridanor.foreui.theme.parameters.specific.combobox.PopupPaddingY;
import com.bridanor.foreui.theme.parameters.text.Bold;
import com.bridanor.foreui.theme.parameters.text.FontName;
import com.bridanor.foreui.theme.parameters.text.FontSize;
import com.bridanor.foreui.theme.parameters.text.Italic;
import com.bridanor.foreui.theme.parameters.text.TextColor;
import com.bridanor.foreui.theme.parameters.text.Underline;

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

public class ComboBoxStyle extends BaseStyle {
	
	private static final long serialVersionUID = 1L;

	// Sub targets of current state.
	public static final String PARAMETER_TAEGET_BUTTON = "Button";
	public static final String PARAMETER_TAEGET_POPUP = "Popup";
	public static final String PARAMETER_TAEGET_POPUP_HIGHLIGHTED = "PopupHighlighted";
	
	
	/**
	 * Maps PopupHighlighted to Popup and returns null for every other target, including Button and
	 * the untargeted case.
	 */
	@Override
	protected String getDependentTarget(String paramTarget) {
		if (paramTarget.equals(PARAMETER_TAEGET_POPUP_HIGHLIGHTED)) {
			return PARAMETER_TAEGET_POPUP;
		}
		return null;
	}
	
	
	/**
	 * Create parameters specific to this style.
	 * @return
	 */
	@Override
	protected BaseParameter[] getMoreParameters() {
		// Returns 53 parameters in total: 2 untargeted, 13 for Button, 18 each for Popup and
		// PopupHighlighted, and 2 Popup paddings. Each inner array is rebuilt on every pass of its
		// loop. This matters because setTarget changes the instance it is called on, so Popup and
		// PopupHighlighted each get their own objects rather than sharing one whose target would
		// be overwritten.
		String[] taegets;
		List<BaseParameter> paramList = new ArrayList<BaseParameter>();
		for (BaseParameter param : new BaseParameter[] {
				new ButtonMargin(),
				new ButtonWidthHeightRatio()
		}) {
			paramList.add(param);
		}
		
		taegets = new String[] {PARAMETER_TAEGET_BUTTON};
		for (String target : taegets) {
			for (BaseParameter param : new BaseParameter[] {
					new BackgroundColor(),
					new BackgroundOpacity(),
					new BorderType(),
					new BorderColor(),
					new BorderTop(),
					new BorderLeft(),
					new BorderBottom(),
					new BorderRight(),
					new BorderRadiusTopLeft(),
					new BorderRadiusTopRight(),
					new BorderRadiusBottomLeft(),
					new BorderRadiusBottomRight(),
					new CenteredIcon()
			}) {
				param.setTarget(target);
				paramList.add(param);
			}
		}
		
		taegets = new String[] {PARAMETER_TAEGET_POPUP, PARAMETER_TAEGET_POPUP_HIGHLIGHTED};
		for (String target : taegets) {
			for (BaseParameter param : new BaseParameter[] {
					new BackgroundColor(),
					new BackgroundOpacity(),
					new FontName(),
					new FontSize(),
					new TextColor(),
					new Bold(),
					new Italic(),
					new Underline(),
					new BorderType(),
					new BorderColor(),
					new BorderTop(),
					new BorderLeft(),
					new BorderBottom(),
					new BorderRight(),
					new BorderRadiusTopLeft(),
					new BorderRadiusTopRight(),
					new BorderRadiusBottomLeft(),
					new BorderRadiusBottomRight()
			}) {
				param.setTarget(target);
				paramList.add(param);
			}
		}
		
		// The padding values are registered under Popup only. PopupHighlighted has no padding of
		// its own.
		for (BaseParameter param : new BaseParameter[] {
				new PopupPaddingX(),
				new PopupPaddingY()
		}) {
			param.setTarget(PARAMETER_TAEGET_POPUP);
			paramList.add(param);
		}
		
		return paramList.toArray(new BaseParameter[paramList.size()]);
	}
	

	/**
	 * Adds the hovering and disabled states next to whatever states the base style sets up, so
	 * state-specific values can be stored for them.
	 */
	public ComboBoxStyle() {
		createState(MultiStateElement.STATE_HOVERING);
		createState(MultiStateElement.STATE_DISABLED);
	}
	
	
	/**
	 * Paint combobox.
	 * @param g
	 * @param element
	 * @param context
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		UITheme theme = getOwnerTheme();
		Graphics2D g2d = (Graphics2D) g;
		Paint prePaint = g2d.getPaint();
		ComboBox cb = (ComboBox) element;
		Rectangle rect = cb.getRect();
		Font preFont = g.getFont();
		Color preColor = g.getColor();
		BgBdParams params;
		BaseParameter param;
		
		// Every later parameter lookup uses this one state, so a hovering or disabled box takes
		// all its colors, font and button values from that state.
		int state = cb.getState();

		
		// Paint background and borders.
		params = getBgBdParameters(element, state, null, rect, false, false, false);
		// Without decoration, only the selected text is drawn. Zero opacity and a cleared border
		// flag blank out the frame, and the button block below is skipped.
		if (! cb.isPaintDecoration()) {
			// If don't paint decoration, disable background and border.
			params.bgOpacity = 0;
			params.paintBorder = false;
		}
		drawBackgroundAndBorders(g, params);
		
		// Paint combobox text.
		FontParams fontParams = getFontParameters(element, state, null);
		applyFontParameters(g, fontParams);
		int textLeft = cb.getTextMargin();
		String selectedStr = cb.getSelectedString();
		Rectangle2D strRect = measureStringBounds(g, selectedStr);
		// The text is centered vertically. For example, a 24-pixel-high box with 14-pixel-high
		// text gives rect.y + (24 - 14) / 2 = rect.y + 5. The x position is offset only by the
		// element's text margin.
		drawString(g, selectedStr, rect.x + textLeft, rect.y + (rect.height - (int)strRect.getHeight()) / 2, (int)strRect.getWidth(), (int)strRect.getHeight(), (int)strRect.getY(),
				fontParams.fontName, fontParams.fontSize, fontParams.textColor, fontParams.bold, fontParams.italic, fontParams.underline);
		
		if (cb.isPaintDecoration()) {
			// Paint button.
			float buttonWidthHeightRatio;
			// The lookup uses a string key with no target. If the parameter is missing, the ratio
			// falls back to 1, which makes a square button.
			param = getParameter(state, null, "combobox.button.width.height.ratio");
			if (param == null) {
				buttonWidthHeightRatio = 1;
			}
			else {
				buttonWidthHeightRatio = (Float) param.getValue();
			}
			// The button width follows the box height. A 24-pixel-high box with ratio 1.5 gives a
			// button (int)(24 * 1.5) = 36 pixels wide.
			int buttonWidth = (int) (rect.height * buttonWidthHeightRatio);
			int buttonMargin;
			param = getParameter(state, null, "combobox.button.margin");
			if (param == null) {
				buttonMargin = 0;
			}
			else {
				buttonMargin = (Integer) param.getValue();
			}
			// The margin shrinks the button on every side. With height 24, ratio 1 and margin 2,
			// the button is 20 by 20, placed 2 pixels down and starting 22 pixels before the right
			// edge.
			Rectangle buttonRect = new Rectangle(rect.x + rect.width - buttonWidth + buttonMargin, rect.y + buttonMargin, buttonWidth - buttonMargin * 2, rect.height - buttonMargin * 2);
			drawBackgroundAndBorders(g, getBgBdParameters(element, state, PARAMETER_TAEGET_BUTTON, buttonRect, false, false, false));
			
			
			// If button icon set then paint icon.
			ImageIcon icon;
			// The icon parameter's value is used as a name passed to the owning theme's
			// getImageIcon. If there is no parameter or no icon, nothing is drawn over the button.
			param = getParameter(state, PARAMETER_TAEGET_BUTTON, "specific.centered.icon");
			if (param == null) {
				icon = null;
			}
			else {
				icon = theme.getImageIcon(param.getValue().toString());
			}
			if (icon != null) {
				// The icon is centered in the button rectangle. A 16-pixel icon in a 20-pixel
				// button lands at buttonRect.x + 2.
				icon.paintIcon(null, g, buttonRect.x + (buttonRect.width - icon.getIconWidth()) / 2, 
						buttonRect.y + (buttonRect.height - icon.getIconHeight()) / 2);
			}
		}
		
		
		// Restore previous drawing context.
		g.setFont(preFont);
		g.setColor(preColor);
		g2d.setPaint(prePaint);
	}
	
	
}
