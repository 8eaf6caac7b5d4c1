/*
 * Builds the HTML fragment for a mock-text element. It fills the context's current element
 * parameter map with background, border, font and line-spacing values for the normal state, then
 * merges the shared basic.vm Velocity template with the element's id, position, size and
 * visibility. The map is taken from the context and not returned, so later readers of the context
 * see these entries next to those added by generateCommonParameters.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class MockTextCodeGenerator extends BaseCodeGenerator {

	private static final int BG_SAMPLE_WIDTH = 100;

	private static final int BG_SAMPLE_HEIGHT = 100;

	@Override
	public String generateCode(BaseElement baseElement, HTML5GeneratorContext context) {
		BlaBlaBla mockText = (BlaBlaBla) baseElement;
		BaseStyle style = getActualElementStyle(baseElement, context);
		Rectangle rect = baseElement.getRect();
		// Zeroing the origin hands the style the element's size with no page offset. The x and y
		// written to the template further down come from getX and getY, not from this rectangle.
		rect.y = 0;
		rect.x = 0;
		Map elemMap = context.getCurElemParams();

		BgBdParams bbparams = style.getBgBdParameters(baseElement, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
		// The border flag is cleared after the style has computed its values, so the parameters
		// passed on have paintBorder false whatever the style defines.
		bbparams.paintBorder = false;
		generateBgBdParameters(baseElement, MultiStateElement.STATE_NORMAL, null, "", bbparams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemMap);
		generateFontParameters(MultiStateElement.STATE_NORMAL, "", style.getFontParameters(baseElement, MultiStateElement.STATE_NORMAL, null), elemMap);
		// A value set on the element itself wins. Otherwise the style is asked for
		// mocktext.line.height in the normal state, with 15 passed along. Padding follows the same
		// rule with mocktext.line.padding and 10.
		int lineHeight = mockText.isParameterTouched("lineHeight") ? mockText.getLineHeight() : style.getActualInteger(MultiStateElement.STATE_NORMAL, "mocktext.line.height", 15);
		int linePadding = mockText.isParameterTouched("linePad") ? mockText.getLinePad() : style.getActualInteger(MultiStateElement.STATE_NORMAL, "mocktext.line.padding", 10);
		elemMap.put("lineHeight", lineHeight);
		elemMap.put("linePadding", linePadding);
		elemMap.put("state", 0);
		generateCommonParameters(baseElement, context, elemMap);
		
		// Generate code
		Template template = HTML5Generator.getVelocityTemplate("basic.vm");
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
		putClassIntoTemplate(vcontext, baseElement);
		StringWriter sw = new StringWriter();
		try {
			// If merging throws, the error is logged and whatever was written so far, possibly an
			// empty string, is returned instead of an exception.
			template.merge(vcontext, sw);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		return sw.toString();
	}

}
