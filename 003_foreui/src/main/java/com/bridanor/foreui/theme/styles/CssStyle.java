/*
 * Draws a fixed css.png image stretched to the element's width and height. It declares no
 * parameters of its own and has no dependent targets.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class CssStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;
	
	
	@Override
	protected String getDependentTarget(String paramTarget) {
		return null;
	}

	
	/**
	 * Create default parameters.
	 * @return
	 */
	@Override
	protected BaseParameter[] getDefaultParameters() {
		// An empty list, so this style contributes no default parameters.
		List<BaseParameter> paramList = new ArrayList<BaseParameter>();
		
		return paramList.toArray(new BaseParameter[paramList.size()]);
	}
	
	
	/**
	 * Paint the CSS image on canvas.
	 * @param g
	 * @param element
	 * @param context
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		// Draws at 0,0 instead of the element's rectangle position, with the image scaled to the
		// element's size. The Graphics passed in therefore has to be positioned at the element
		// already.
		g.drawImage(GlobalEnv.getImageIcon("css.png").getImage(), 0, 0, (int) element.getWidth(), (int) element.getHeight(), null);
	}
	
}
