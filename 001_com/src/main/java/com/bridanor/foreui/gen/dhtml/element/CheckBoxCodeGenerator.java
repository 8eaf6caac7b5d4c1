/*
 * Generates DHTML for a checkbox. For each available state it writes background/border entries,
 * exports the theme's icon image as a PNG into the images folder, and records the icon-text gap
 * and font entries under state-suffixed keys in the context's current-element map. Text, icon
 * placement, current state, state list and common parameters follow. A Velocity context is then
 * merged into "text.vm". Icon file names are built from the element's id prefix, style-name prefix
 * and state postfix, and a file is written only when it is absent.
 */
package com.bridanor.foreui.gen.dhtml.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.dhtml.DHTMLGenerator;
import com.bridanor.foreui.gen.dhtml.DHTMLGeneratorContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.Rectangle;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class CheckBoxCodeGenerator extends BaseCodeGenerator {
    /**
     * Width and height passed with each state's background/border parameters.
     */
    private final static int BG_SAMPLE_WIDTH = 100;
    private final static int BG_SAMPLE_HEIGHT = 30;

    /**
     * Generate <code>DHTML</code> code for element.
     *
     * @param currentElement element to generate code for.
     * @param currentContext current generator context.
     * @return <code>DHTML</code> code for element.
     */
    @Override
    public String generateCode(BaseElement currentElement, DHTMLGeneratorContext currentContext) {
        CheckBox checkBox = (CheckBox) currentElement;
        BaseStyle elementStyle = getActualElementStyle(currentElement, currentContext);
        // The owning theme is what turns an icon parameter's value into an image.
        UITheme elementTheme = elementStyle.getOwnerTheme();

        // The rectangle is moved to the origin so background/border geometry is local to the
        // checkbox.
        Rectangle elementRect = currentElement.getRect();
        elementRect.y = 0;
        elementRect.x = 0;

        Map curElemParams = currentContext.getCurElemParams();

// first create styles and placement parameters...
        int[] availableStates = checkBox.getAvailableStates();
        for (int state : availableStates) {
            generateBgBdParameters(currentElement, state, null, "",
                    elementStyle.getBgBdParameters(currentElement, state, null, elementRect, false, false, false),
                    BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, currentContext, curElemParams);
            // icon
            BaseParameter bp = elementStyle.getParameter(state, null, "specific.icon");
            ImageIcon icon = (bp == null) ? null : elementTheme.getImageIcon(bp.getValue().toString());
            if (icon != null) {
                // The name joins getIdPrefix, getPrefixForStyleName, "_Icon" and
                // getPostfixForState, so elements sharing those parts point to one file.
                File genIconFile = new File(currentContext.getImagesFolder(),
                        currentElement.getIdPrefix() +
                                getPrefixForStyleName(currentElement) +
                                "_Icon" + getPostfixForState(state) +
                                ".png");
                // An existing file is reused and never overwritten during generation.
                if (!genIconFile.exists()) {
                    ImageUtil.saveImageToFile(icon.getImage(), "png", genIconFile);
                }
                // Only the file name is stored; the file itself lives in the context's images
                // folder.
                curElemParams.put("icon_" + state, genIconFile.getName());
            }
            BaseParameter bp1 = elementStyle.getParameter(state, null, "specific.icon.text.gap");
            // A state with no gap parameter gets a gap of 0.
            curElemParams.put("gap_" + state, (bp1 == null) ? 0 : bp1.getValue());

            generateFontParameters(state, "", elementStyle.getFontParameters(currentElement, state, null), curElemParams);
        }
        // add checkbox specific variables
        curElemParams.put("text", checkBox.getText());
        // Icon placement is fixed at 0 for checkboxes rather than read from the element.
        curElemParams.put("icon_p", 0);
        curElemParams.put("state", checkBox.getState());
        curElemParams.put("states", checkBox.getAvailableStates());

// add common parameters (regular, common, container)
        generateCommonParameters(currentElement, currentContext, curElemParams);
        Template elementTemplate = DHTMLGenerator.getVelocityTemplate("text.vm");

        VelocityContext elementContext = new VelocityContext();

        // add common parameters
        Reference parentRef = currentContext.peekReference();
        // Example: inside reference "R1", checkbox "C3" gets id "R1__C3" unless "C3" is the
        // referenced element, in which case the id is "R1".
        elementContext.put("id", parentRef == null
                ? currentElement.safeGetId()
                : parentRef.safeGetId()
                + (currentElement.safeGetId().equals(parentRef.getRefElemId())
                ? ""
                : "__" + currentElement.safeGetId()));
        elementContext.put("params", (parentRef == null) ? "" : (" ref=\"" + currentElement.safeGetId() + "\""));
        elementContext.put("z", currentElement.getZ());
        elementContext.put("x", (int) currentElement.getX());
        elementContext.put("y", (int) currentElement.getY());
        elementContext.put("w", (int) currentElement.getWidth());
        elementContext.put("h", (int) currentElement.getHeight());
        // Visibility comes from the reference when present, otherwise from the checkbox.
        elementContext.put("visible", ((parentRef == null) ? currentElement : parentRef).isVisible() ? "inherit" : "hidden");

        // add particular variables
        elementContext.put("text", checkBox.getText());
        // add class name

        putClassIntoTemplate(elementContext, currentElement);

        // generate code and return it
        StringWriter sw = new StringWriter();
        // A merge failure is logged and the writer's current contents are returned.
        try {
            elementTemplate.merge(elementContext, sw);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return sw.toString();
    }
}
