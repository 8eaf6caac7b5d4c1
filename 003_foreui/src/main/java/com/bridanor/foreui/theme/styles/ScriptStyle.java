/*
 * Draws a script element as one fixed image icon and defines no theme parameters of its own.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class ScriptStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getDependentTarget(String sourceUniqueName) {
		return null;
	}
	
	@Override
	protected BaseParameter[] getDefaultParameters(){
		// Returns an empty array, so script elements get no default parameters.
		List<BaseParameter> list = new ArrayList<BaseParameter>();
		return list.toArray(new BaseParameter[list.size()]);
	}
	
	@Override
	public void paintElement(Graphics g, BaseElement elem, PaintContext context) {
		// Draws the script icon at the element's position, stretched to the element's width and
		// height.
		g.drawImage(GlobalEnv.getImageIcon("js.png").getImage(), (int)elem.getX(), (int)elem.getY(), (int)elem.getWidth(), (int)elem.getHeight(), null);
	}
}
