/*
 * Generates the HTML for a post-it note from the normal state of its style. Background and border,
 * a pin icon, a footer icon, font, horizontal text alignment, margins and the head and foot
 * lengths are placed in the context's current element parameter map. The note's text is then
 * passed as the text value of the text.vm template, together with the element's id, placement and
 * visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PostIt;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class PostItCodeGenerator extends BaseCodeGenerator {
	
	private static final int BG_SAMPLE_WIDTH = 100;
	
	private static final int BG_SAMPLE_HEIGHT = 100;

	@Override
	public String generateCode(BaseElement baseElement, HTML5GeneratorContext context) {
		PostIt postIt = (PostIt) baseElement;
		BaseStyle style = getActualElementStyle(baseElement, context);
		Rectangle rect = baseElement.getRect();
		rect.y = 0;
		rect.x = 0;

		Map elemMap = context.getCurElemParams();
		// The style's background and border parameters are used unchanged here, with no border or
		// side overrides.
		generateBgBdParameters(baseElement, MultiStateElement.STATE_NORMAL, null, "", 
				style.getBgBdParameters(baseElement, MultiStateElement.STATE_NORMAL, null, rect, false, false, false)
				, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemMap);
		// The image id joins the element's id prefix, the style-name prefix and a fixed suffix.
		// The following string, pinIcon_ or footerIcon_, is what differs between the two icon
		// calls apart from the style key.
		generateImageParameters(style, MultiStateElement.STATE_NORMAL, null, "specific.postit.pin.icon",
				baseElement.getIdPrefix() + getPrefixForStyleName(baseElement) + "_PinIcon", "pinIcon_",
				context, elemMap);
		generateImageParameters(style, MultiStateElement.STATE_NORMAL, null, "specific.postit.footer.icon",
				baseElement.getIdPrefix() + getPrefixForStyleName(baseElement) + "_FooterIcon", "footerIcon_",
				context, elemMap);
		generateFontParameters(MultiStateElement.STATE_NORMAL, "", style.getFontParameters(baseElement, MultiStateElement.STATE_NORMAL, null), elemMap);
		BaseParameter paramHorAlign;
		// An alignment set on the note wins. Otherwise the style's text.horizontal.alignment value
		// is used, and if the style has no such parameter, -1 goes to
		// StyleUtils.toHorizontalAlign. The style value is cast to Integer, so it must hold one.
		if(baseElement.isParameterTouched("horAlign"))
			elemMap.put("txt_a_0", StyleUtils.toHorizontalAlign(postIt.getHorAlign()));
		else {
			paramHorAlign = style.getParameter(MultiStateElement.STATE_NORMAL, "text.horizontal.alignment");
			elemMap.put("txt_a_0", StyleUtils.toHorizontalAlign(paramHorAlign == null ? -1 : ((Integer) paramHorAlign.getValue()).intValue()));
		}
		elemMap.put("margin", StyleUtils.insetsToMap(postIt.getMargins()));
		elemMap.put("headLength", postIt.getHeadLength());
		elemMap.put("footLength", postIt.getFootLength());
		elemMap.put("state", 0);
		generateCommonParameters(baseElement, context, elemMap);
        
        
		// Generate code
		Template template = HTML5Generator.getVelocityTemplate("text.vm");
		VelocityContext vcontext = new VelocityContext();
		Reference ref = context.peekReference();
		vcontext.put("id", ref == null ? baseElement.safeGetId() : ref.safeGetId() + (baseElement.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + baseElement.safeGetId()));
		vcontext.put("params", ref == null ? "" : " ref=\"" + baseElement.safeGetId() + "\"");
		vcontext.put("z", baseElement.getZ());
		vcontext.put("x", (int) baseElement.getX());
		vcontext.put("y", (int) baseElement.getY());
		vcontext.put("w", (int) baseElement.getWidth());
		vcontext.put("h", (int) baseElement.getHeight());
		vcontext.put("visible", (ref == null ? baseElement : ref).isVisible() ? "inherit" : "hidden");
		// The note text goes to the template as returned by getText; this method does no escaping
		// or formatting of it.
		vcontext.put("text", postIt.getText());
		putClassIntoTemplate(vcontext, baseElement);
		StringWriter sw = new StringWriter();
		try {
			// If merging throws, the error is logged and the text written before the failure,
			// possibly empty, is returned.
			template.merge(vcontext, sw);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		return sw.toString();
	}

}
