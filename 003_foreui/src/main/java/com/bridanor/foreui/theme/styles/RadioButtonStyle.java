/*
 * Paints a radio button in its current state: background and borders first, then an optional icon
 * at the left edge, then the text after it. The constructor registers the hovering, selected and
 * disabled states, so parameter values can be stored and looked up for each state. The icon and
 * the gap after it push the text to the right, and both the icon and the text are centred
 * vertically in the element rect. Font, colour and paint are saved and restored around the
 * drawing.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.theme.BgBdParams;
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

public class RadioButtonStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;
	
	public RadioButtonStyle(){
		// element state flags supported by this style
		createState(MultiStateElement.STATE_HOVERING);
		createState(MultiStateElement.STATE_SELECTED);
		createState(MultiStateElement.STATE_SELECTED_HOVERING);
		createState(MultiStateElement.STATE_SELECTED_DISABLED);
		createState(MultiStateElement.STATE_DISABLED);
	}
	
	@Override
	protected String getDependentTarget(String sourceUniqueName) {
		return null;
	}
	
	@Override
	protected BaseParameter[] getMoreParameters(){
		List<BaseParameter> list = new ArrayList<BaseParameter>();
		// paintElement reads these two by the names "specific.icon" and "specific.icon.text.gap".
		BaseParameter[] params = {new Icon(), new IconTextGap()};
		for(BaseParameter param : params)
			list.add(param);
		return list.toArray(new BaseParameter[list.size()]);
	}

	@Override
	public void paintElement(Graphics g, BaseElement elem, PaintContext context) {
		UITheme theme = getOwnerTheme();
		Graphics2D g2 = (Graphics2D)g;
		Paint curPaint = g2.getPaint();
		
		RadioButton button = (RadioButton)elem;
		Rectangle rect = button.getRect();
		Font curFont = g.getFont();
		Color curColor = g.getColor();
		// The button's own state drives every lookup below, so a selected or hovered button picks
		// up that state's background, icon and font.
		int state = button.getState();
		
		BgBdParams bparams = getBgBdParameters(elem, state, null, rect, false, false, false);
		drawBackgroundAndBorders(g, bparams);
		
		int xoffset = rect.x;
		BaseParameter param = getParameter(state, null, "specific.icon");
		// With no icon parameter, no icon is drawn and the text starts at the rect's left edge.
		ImageIcon icon = param == null ? null : theme.getImageIcon(param.getValue().toString());
		if(icon != null){
			// Vertical centring uses integer division: a rect 30 high with a 16-pixel icon puts
			// the icon 7 pixels below the top.
			icon.paintIcon(null, g, xoffset, rect.y+(rect.height-icon.getIconHeight())/2);
			xoffset += icon.getIconWidth();
			param = getParameter(state, null, "specific.icon.text.gap");
			// The gap is added only after a drawn icon. For example, an icon 16 wide with a gap of
			// 4 starts the text at rect.x + 20.
			if(param != null)
				xoffset += (Integer)param.getValue();
		}
		
		FontParams fParams = getFontParameters(elem, state, null);
		applyFontParameters(g, fParams);
		String text = button.getText();
		Rectangle2D bb = measureStringBounds(g, text);
		// The text box is centred vertically using the measured height. The bounds' y offset is
		// passed on so that drawString can place the baseline.
		drawString(g, text, xoffset, rect.y + (rect.height-(int)bb.getHeight())/2, (int)bb.getWidth(), (int)bb.getHeight(),
				(int)bb.getY(), fParams.fontName, fParams.fontSize, fParams.textColor, fParams.bold, fParams.italic, fParams.underline);
		
		g.setFont(curFont);
		g.setColor(curColor);
		g2.setPaint(curPaint);
	}
}
