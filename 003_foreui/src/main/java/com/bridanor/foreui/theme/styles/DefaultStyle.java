/*
 * Holds the base values every theme falls back to: minimum line width, font name, font size and
 * text color in the normal state, plus a theme-icon parameter. It paints nothing and has no
 * preview elements. getParameter is overridden to look only in the requested state's own map.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.border.MinimumLineWidth;
import com.bridanor.foreui.theme.parameters.specific.ThemeIcon;
import com.bridanor.foreui.theme.parameters.text.FontName;
import com.bridanor.foreui.theme.parameters.text.FontSize;
import com.bridanor.foreui.theme.parameters.text.TextColor;

import java.awt.Graphics;
import java.util.Map;

public class DefaultStyle extends BaseStyle {
	
	private static final long serialVersionUID = 1L;
	
	
	@Override
	protected String getDependentTarget(String paramTarget) {
		return null;
	}
	
	
	/**
	 * Create parameters specific to this style.
	 * @return
	 */
	@Override
	protected BaseParameter[] getMoreParameters() {
		return new BaseParameter[] {
				new ThemeIcon()
		};
	}

	
	/**
	 * These four parameters are put straight into the normal state, so they exist even before any
	 * theme values are loaded.
	 */
	public DefaultStyle() {
		// Default border width.
		putParameter(MultiStateElement.STATE_NORMAL, new MinimumLineWidth());
		
		// Default font parameters.
		putParameter(MultiStateElement.STATE_NORMAL, new FontName());
		putParameter(MultiStateElement.STATE_NORMAL, new FontSize());
		putParameter(MultiStateElement.STATE_NORMAL, new TextColor());
	}
	
	
	/**
	 * Paint nothing.
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
	}
	
	
	/**
	 * Get parameter with state and target.
	 * @param state
	 * @param target
	 * @param paramName
	 */
	@Override
	public BaseParameter getParameter(int state, String target, String paramName) {
		// Values are stored under "target_paramName", or just paramName when the target is null.
		// Button plus "x" becomes "Button_x".
		Map<String, BaseParameter> paramMap = stateMap.get(state);
		String key = target == null ? paramName : target + "_" + paramName;
		// There is no fallback to another state or to an untargeted key. If the state has no map
		// or the key is missing, the result is null.
		return paramMap == null ? null : paramMap.get(key);
	}
	
	
	/**
	 * Default style has no preview elements.
	 */
	@Override
	public BaseElement[] createPreviewElements() {
		return new BaseElement[0];
	}
	
	
}
