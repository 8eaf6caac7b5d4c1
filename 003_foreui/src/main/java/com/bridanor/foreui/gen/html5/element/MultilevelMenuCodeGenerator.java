/*
 * Produces the HTML for a multilevel menu by rendering each of its cached child menus through the
 * main element generator, placed relative to the multilevel menu. The combined, reformatted output
 * becomes the text of the text.vm template. Each child menu is temporarily moved and restyled,
 * generated, then put back, so the model ends as it started. The ids of the rendered menus go into
 * the current element parameter map, and that map is reinstated in the context once the nested
 * generation is done.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class MultilevelMenuCodeGenerator extends BaseCodeGenerator {
	
	@SuppressWarnings("unchecked")
	@Override
	public String generateCode(BaseElement baseElement, HTML5GeneratorContext context) {
		MultilevelMenu multilevelMenu = (MultilevelMenu) baseElement;
		List<Menu> menus = multilevelMenu.getCachedMenus();
		Map elemMap = context.getCurElemParams();
		generateCommonParameters(baseElement, context, elemMap);
        // The style can name a menu style, and a non-empty name becomes "Menu-" plus that name. A
        // missing parameter gives null and an empty value stays empty, and either one is applied
        // to every child as it is.
        BaseParameter param = getActualElementStyle(multilevelMenu, context).getParameter(MultiStateElement.STATE_NORMAL, "specific.multilevelmenu.use.menu.style");
        String styleName = param == null ? null : param.getValue().toString();
        if(styleName != null && styleName.length() > 0)
        	styleName = "Menu-" + styleName;
        int x = (int) multilevelMenu.getX();
        int y = (int) multilevelMenu.getY();
		// Captured so that the context can be pointed back at this element's parameter map after
		// collectElementCodes has rendered the child menus.
		Map oldElemMap = context.getCurElemParams();
		List<String> codes = new ArrayList<String>();
        List<String> menuIds = new ArrayList<String>();
        int cnt = menus.size();
        Menu me;
        double elX = 0;
        double elY = 0;
        String elStN = null;
        int multilMW = 0;
        int multilMH = 0;
		for(int mm=0;mm<cnt;mm++) {
			me = menus.get(mm);
			// Null entries in the cached list are skipped and add no id and no code.
			if(me != null) {
		        menuIds.add(me.safeGetId());
		        elX = me.getX();
		        elY = me.getY();
		        elStN = me.getStyleName();
		        // Moves the menu to offsets within the multilevel menu. With the multilevel menu
		        // at x 100 and a child at 130, moveX gets 30 here and gets 130 again after
		        // generation.
		        me.moveX(elX - x);
		        me.moveY(elY - y);
		        me.setStyleName(styleName);
		        multilMW = (int) Math.max(multilMW, elX - x + me.getWidth());
		        multilMH = (int) Math.max(multilMH, elY - y + me.getHeight());
				List<BaseElement> allElems = new ArrayList<BaseElement>();
				allElems.add(me);
				// Each child is rendered alone through the list-based collector, which appends its
				// code to codes in menu order.
				HTML5Generator.collectElementCodes(allElems, codes, context);
		        // Position and style name are restored right after generation so that rendering
		        // does not leave the model changed.
		        me.moveX(elX);
		        me.moveY(elY);
		        me.setStyleName(elStN);
			}
		}
        elemMap.put("menuIds", menuIds);
        int codesCount = codes.size();
        StringBuilder cc = new StringBuilder();
        String cts;
        for(int mm=0;mm<codesCount;mm++) {
        	cts = codes.get(mm);
        	// Each fragment is reformatted with an argument of 3 before it is appended, and the
        	// joined string becomes the template's text value.
        	cc.append(HTML5Generator.formatCode(cts, 3));
        }
        context.setCurElemParams(oldElemMap);
        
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
		vcontext.put("text", cc.toString());
		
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
