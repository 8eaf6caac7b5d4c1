/*
 * Generates the HTML for a pie chart. The style's background and border values, the canvas
 * background, the slice values, the slice fill and outline colours and the margins are written
 * into the context's current element parameter map. basic.vm is then merged with the element's
 * placement, id and visibility. All values are taken for state 0 only.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class PieChartCodeGenerator extends BaseCodeGenerator {
	
	private static final int BG_SAMPLE_WIDTH = 100;
	
	private static final int BG_SAMPLE_HEIGHT = 100;

	@SuppressWarnings("unchecked")
	@Override
	public String generateCode(BaseElement baseElement, HTML5GeneratorContext context) {
		PieChart pieChart = (PieChart) baseElement;
		BaseStyle style = getActualElementStyle(baseElement, context);
		Rectangle rect = baseElement.getRect();
		rect.y = 0;
		rect.x = 0;

		Map elemMap = context.getCurElemParams();
		int state = 0;
		elemMap.put("state", state);
		BgBdParams bbparams = style.getBgBdParameters(baseElement, state, null, rect, false, false, false);
		// Each side keeps the style's border width only if the chart asks for a border on that
		// side. With a width of 2 and only the north and south flags set, top and bottom become 2
		// and left and right become 0.
		bbparams.borderLeft = pieChart.isPaintBorderW() ? bbparams.borderWidth : 0;
		bbparams.borderTop = pieChart.isPaintBorderN() ? bbparams.borderWidth : 0;
		bbparams.borderRight = pieChart.isPaintBorderE() ? bbparams.borderWidth : 0;
		bbparams.borderBottom = pieChart.isPaintBorderS() ? bbparams.borderWidth : 0;
		generateBgBdParameters(baseElement, state, null, "", bbparams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemMap);
		// Runs after generateBgBdParameters, so it reads the same adjusted border parameters.
		generateBackgroundForCanvas(bbparams, elemMap);
		elemMap.put("values", pieChart.getChartPieceValues());
		List<Color> colorsList = pieChart.getChartPieColors();
		List<String> chartColors = new ArrayList<String>();
		List<String> chartBdColors = new ArrayList<String>();
		// Both lists stay index-aligned with the chart's colour list. Entry i holds the CSS form
		// of colour i and of its darker variant, and an empty colour list gives two empty lists.
		for(Color color : colorsList) {
			chartColors.add(StyleUtils.toCssColor(color));
			chartBdColors.add(StyleUtils.toCssColor(color.darker()));
		}
		elemMap.put("colors", chartColors);
		elemMap.put("bdColors", chartBdColors);
		elemMap.put("margins", StyleUtils.insetsToMap(pieChart.getChartMargins()));
		generateCommonParameters(baseElement, context, elemMap);
        
        
		// Generate code
		Template template = HTML5Generator.getVelocityTemplate("basic.vm");
		VelocityContext vcontext = new VelocityContext();
		Reference ref = context.peekReference();
		// With no active reference the id is the element id. Inside a reference it is the
		// reference id, plus "__" and the element id unless the element is the one the reference
		// targets. Reference R1 holding E2 with target E1 gives R1__E2, and holding E1 it gives
		// R1.
		vcontext.put("id", ref == null ? baseElement.safeGetId() : ref.safeGetId() + (baseElement.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + baseElement.safeGetId()));
		vcontext.put("params", ref == null ? "" : " ref=\"" + baseElement.safeGetId() + "\"");
		vcontext.put("z", baseElement.getZ());
		vcontext.put("x", (int) baseElement.getX());
		vcontext.put("y", (int) baseElement.getY());
		vcontext.put("w", (int) baseElement.getWidth());
		vcontext.put("h", (int) baseElement.getHeight());
		// Visibility comes from the active reference when there is one, otherwise from the element
		// itself, and maps to the CSS values inherit or hidden.
		vcontext.put("visible", (ref == null ? baseElement : ref).isVisible() ? "inherit" : "hidden");
		putClassIntoTemplate(vcontext, baseElement);
		StringWriter sw = new StringWriter();
		try {
			template.merge(vcontext, sw);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		return sw.toString();
	}

}
