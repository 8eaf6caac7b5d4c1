/*
 * Generates the HTML for a placeholder element. The style's background and border parameters for
 * state 0 are taken unchanged and, with the common element parameters, written into the context's
 * current parameter map. The basic.vm template is then merged with the element's id, placement and
 * visibility. Background sampling uses 50 by 50 here, where the other generators in this package
 * use 100 by 100.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class PlaceholderCodeGenerator extends BaseCodeGenerator {
	
	private static final int BG_SAMPLE_WIDTH = 50;
	
	private static final int BG_SAMPLE_HEIGHT = 50;

	@Override
	public String generateCode(BaseElement baseElement, HTML5GeneratorContext context) {
		BaseStyle style = getActualElementStyle(baseElement, context);
		Rectangle rect = baseElement.getRect();
		rect.y = 0;
		rect.x = 0;

		Map elemMap = context.getCurElemParams();
		int state = 0;
		elemMap.put("state", state);
		// No border or side flag is overridden, so whatever the style returns is passed on as it
		// is.
		BgBdParams bbparams = style.getBgBdParameters(baseElement, state, null, rect, false, false, false);
		generateBgBdParameters(baseElement, state, null, "", bbparams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemMap);
        
		generateCommonParameters(baseElement, context, elemMap);
        
        
		// Generate code
		Template template = HTML5Generator.getVelocityTemplate("basic.vm");
		VelocityContext vcontext = new VelocityContext();
		Reference ref = context.peekReference();
		// The "__" suffix tells apart elements rendered under the same reference by their own ids,
		// while the reference's target element keeps the bare reference id.
		vcontext.put("id", ref == null ? baseElement.safeGetId() : ref.safeGetId() + (baseElement.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + baseElement.safeGetId()));
		vcontext.put("params", ref == null ? "" : " ref=\"" + baseElement.safeGetId() + "\"");
		vcontext.put("z", baseElement.getZ());
		vcontext.put("x", (int) baseElement.getX());
		vcontext.put("y", (int) baseElement.getY());
		vcontext.put("w", (int) baseElement.getWidth());
		vcontext.put("h", (int) baseElement.getHeight());
		vcontext.put("visible", (ref == null ? baseElement : ref).isVisible() ? "inherit" : "hidden");
		putClassIntoTemplate(vcontext, baseElement);
		StringWriter sw = new StringWriter();
		try {
			// On a merge failure the error is logged and the partial or empty output is returned.
			template.merge(vcontext, sw);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		return sw.toString();
	}

}
