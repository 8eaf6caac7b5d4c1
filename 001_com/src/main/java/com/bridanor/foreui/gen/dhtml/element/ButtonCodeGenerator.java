/*
 * Turns a button into DHTML markup. For each available state it writes background/border, font and
 * horizontal text-alignment entries into the generator context's shared current-element parameter
 * map, then adds the icon, margin, gap and common entries to that same map. A fresh Velocity
 * context then receives the id, the reference attribute, z-order, integer position and size,
 * visibility, text and class name, and is merged into the "text.vm" template. The map is changed
 * in place, so these entries stay in the context's state and do not come back through the returned
 * string.
 */
package com.bridanor.foreui.gen.dhtml.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.dhtml.DHTMLGenerator;
import com.bridanor.foreui.gen.dhtml.DHTMLGeneratorContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.CssValueConverter;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ButtonCodeGenerator extends BaseCodeGenerator {
    /**
     * Width and height passed with each state's background/border parameters to
     * generateBgBdParameters.
     */
    private final static int BG_SAMPLE_WIDTH = 100;
    private final static int BG_SAMPLE_HEIGHT = 100;

    /**
     * Generate <code>DHTML</code> code for element.
     *
     *
     * @param currentElement element to generate code for.
     * @param currentContext current generator context.
     * @return <code>DHTML</code> code for element.
     */
    @Override
    public String generateCode(BaseElement currentElement, DHTMLGeneratorContext currentContext) {
        Button button = (Button) currentElement;
        BaseStyle elementStyle = getActualElementStyle(currentElement, currentContext);

        // Zeroing x and y gives getBgBdParameters a rectangle that starts at the origin, so
        // background/border geometry is local to the button; placement further down is read from
        // getX and getY instead.
        Rectangle elementRect = currentElement.getRect();
        elementRect.y = 0;
        elementRect.x = 0;

        Map curElemParams = currentContext.getCurElemParams();
        // Records the button's current state next to the per-state entries written below.
        curElemParams.put("state", button.getState());

// first create styles and placement parameters...
        int[] availableStates = button.getAvailableStates();
        // Every key written in this loop ends with the state number, so state 1 produces keys such
        // as "txt_a_1" and each state keeps its own styling.
        for (int state : availableStates) {
            generateBgBdParameters(currentElement, state, null, "",
                    elementStyle.getBgBdParameters(currentElement, state, null, elementRect, false, false, false),
                    BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, currentContext, curElemParams);

            generateFontParameters(state, "", elementStyle.getFontParameters(currentElement, state, null), curElemParams);

            // An alignment set on the element itself wins over the style. Otherwise the style's
            // "text.horizontal.alignment" for that state is used, and a missing parameter becomes
            // 0 before it is turned into a CSS name.
            if (currentElement.isParameterTouched("horAlign")) {
                curElemParams.put("txt_a_" + state, CssValueConverter.alignmentName(button.getHorAlign()));
            } else {
                BaseParameter align = elementStyle.getParameter(state, "text.horizontal.alignment");
                curElemParams.put("txt_a_" + state,
                        CssValueConverter.alignmentName((align == null) ? 0 : (Integer) align.getValue()));
            }
        }
        curElemParams.put("margin", button.getContentMargin());

        // add button specific variables
        ImageData id = button.getImageData("icon");
        // When the button has no "icon" image data, the entry is the Boolean false instead of a
        // file value.
        curElemParams.put("icon", (id == null) ? false : id.getFile());
        curElemParams.put("icon_p", button.getIconPlacement());
        curElemParams.put("gap", button.getIconTextGap());
        curElemParams.put("states", button.getAvailableStates());
        
// add common parameters (regular, common, container)
        generateCommonParameters(currentElement, currentContext, curElemParams);

        Template elementTemplate = DHTMLGenerator.getVelocityTemplate("text.vm");

        VelocityContext elementContext = new VelocityContext();

        // add common parameters
        Reference parentRef = currentContext.peekReference();
        // Example: with no enclosing reference the id is just the element id. Inside reference
        // "R1", element "B2" gives "R1__B2", while an element whose id equals the reference's
        // getRefElemId gives plain "R1".
        elementContext.put("id", parentRef == null
                ? currentElement.safeGetId()
                : parentRef.safeGetId()
                + (currentElement.safeGetId().equals(parentRef.getRefElemId())
                ? ""
                : "__" + currentElement.safeGetId()));
        // Only elements shown through a reference get a ref attribute, which carries the element's
        // own id.
        elementContext.put("params", (parentRef == null) ? "" : (" ref=\"" + currentElement.safeGetId() + "\""));
        elementContext.put("z", currentElement.getZ());
        elementContext.put("x", (int) currentElement.getX());
        elementContext.put("y", (int) currentElement.getY());
        elementContext.put("w", (int) currentElement.getWidth());
        elementContext.put("h", (int) currentElement.getHeight());
        // Visibility comes from the reference when there is one, otherwise from the element, and
        // is rendered as "inherit" or "hidden".
        elementContext.put("visible", ((parentRef == null) ? currentElement : parentRef).isVisible() ? "inherit" : "hidden");

        // add particular variables
        elementContext.put("text", button.getPureText());
        // add class name
        putClassIntoTemplate(elementContext, currentElement);

        // generate code and return it
        StringWriter sw = new StringWriter();
        // A merge failure is only logged, so the caller gets whatever text the writer held by
        // then, possibly empty.
        try {
            elementTemplate.merge(elementContext, sw);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return sw.toString();
    }
}
