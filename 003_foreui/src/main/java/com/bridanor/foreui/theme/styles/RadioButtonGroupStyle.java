/*
 * Paints a radio button group by drawing each visible radio button with the theme's radio button
 * style. Before drawing, every button, visible or not, is given the group's fill, font, text
 * colour, owner plot and touched set. Each button also gets a style name built from the group's
 * "use radio button style" parameter. Font, clip and paint are saved at the start and restored
 * after all buttons are drawn.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.background.BackgroundOpacity;
import com.bridanor.foreui.theme.parameters.specific.radiobuttongroup.UseRadioButtonStyle;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class RadioButtonGroupStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;

	@Override
	public BaseElement[] createPreviewElements() {
		return new BaseElement[]{new RadioButtonGroup()};
	}
	
	@Override
	protected String getDependentTarget(String sourceUniqueName) {
		return null;
	}
	
	@Override
	protected BaseParameter[] getDefaultParameters(){
		// Only background colour and opacity are offered as defaults. The paint method here draws
		// no background for the group itself.
		return new BaseParameter[]{new BackgroundColor(), new BackgroundOpacity()};
	}
	
	@Override
	protected BaseParameter[] getMoreParameters(){
		List<BaseParameter> list = new ArrayList<BaseParameter>();
		BaseParameter[] params = {new UseRadioButtonStyle()};
		for(BaseParameter param : params)
			list.add(param);
		return list.toArray(new BaseParameter[list.size()]);
	}
	
	@Override
	public void paintElement(Graphics g, BaseElement elem, PaintContext context) {
		Graphics2D g2 = (Graphics2D)g;
		Paint curPaint = g2.getPaint();
		Font curFont = g.getFont();
		Shape curClip = g.getClip();
		
		RadioButtonGroup rbg = (RadioButtonGroup)elem;
		UITheme theme = getOwnerTheme();
		
		String styleName = null;
		BaseParameter param = getParameter(MultiStateElement.STATE_NORMAL, "specific.radiobuttongroup.use.radiobutton.style");
		if(param == null)
			styleName = null;
		else
			styleName = param.getValue().toString();
		// A non-empty value is prefixed so that it names a radio button style, so "Flat" becomes
		// "RadioButton-Flat". Null or empty leaves the name unchanged.
		if(styleName != null && styleName.length() > 0)
			styleName = "RadioButton-" + styleName;
		BaseStyle style = null;
		for(RadioButton rb : rbg.getRadioButtons()){
			// The group's settings are copied onto each button on every paint, so changes to the
			// group reach its buttons the next time it is drawn.
			rb.setFillColor(rbg.getFillColor());
			rb.setFillOpacity(rbg.getFillOpacity());
			rb.setOwnerPlot(rbg.getOwnerPlot());
			rb.setFontName(rbg.getFontName());
			rb.setFontSize(rbg.getFontSize());
			rb.setTextColor(rbg.getTextColor());
			rb.setTouchedSet(rbg.getTouchedSet());
			rb.setStyleName(styleName);
			if(rb.isVisible()){
				// The style is looked up once, for the first visible button, and reused for the
				// rest. This works because every button got the same style name above.
				if(style == null)
					style = theme.getStyleForElement(rb);
				style.drawElement(g, rb, context);
			}
		}
		
		g.setFont(curFont);
		g.setClip(curClip);
		g2.setPaint(curPaint);
	}
}
