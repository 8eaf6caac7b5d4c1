/*
 * Renders an accordion element through the map.vm Velocity template. It fills the context's
 * current parameter map with background, font, header, icon, padding and expanded-section values,
 * then generates the element embedded in each section title by moving it to the padding offset,
 * setting its visibility from the expanded state and passing it to
 * HTML5Generator.collectElementCodes. The collected codes and plain titles go into the template
 * with the id, geometry and visibility, which depend on whether a reference is open.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Generate code for Accordion class
 */
public class AccordionCodeGenerator extends BaseCodeGenerator {
    // -------------------------------------------------- Constants
    private static final int BG_SAMPLE_WIDTH = 100;
    /**
     * Sample size handed to background generation; the height also becomes the minimum height
     * parameter.
     */
    private static final int BG_SAMPLE_HEIGHT = 100;

    // -------------------------------------------------- Methods

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        Accordion accordion = (Accordion) element;

        BaseStyle style = getActualElementStyle(element, context);

        Plot plot = accordion.getOwnerPlot();

        // Zeroes the origin so the style computes background and border in the element's local
        // coordinates.
        Rectangle rect = element.getRect();
        rect.y = 0;
        rect.x = 0;

        // Titles may carry icon and embedded-element tags; the raw strings are kept for the
        // embedding pass.
        String[] titlesWithTags = accordion.getSectionTitles().toArray(new String[]{});

        Map<String, Object> elemParams = context.getCurElemParams();
        //Background
        BgBdParams bgBdParams = style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, "",
                bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemParams);
        //Custom Parameters...
        elemParams.put("margin", accordion.getButtonMargin());
        elemParams.put("hdrHeight", accordion.getButtonHeight());
        elemParams.put("hdrColor", StyleUtils.toCssColor(accordion.getButtonColor()));
        //Font
        generateFontParameters(MultiStateElement.STATE_NORMAL, "", style.getFontParameters(element, MultiStateElement.STATE_NORMAL, null), elemParams);
        elemParams.put("txt_a", StyleUtils.toHorizontalAlign(accordion.getHorAlign()));
        //Plus, we need to copy each embedded element and put them into each HTML div
        String[] titles = new String[titlesWithTags.length];
        String[] collapsedIcons = new String[titlesWithTags.length];
        String[] expandedIcons = new String[titlesWithTags.length];
        for (int i = 0; i < titlesWithTags.length; ++i) {
            ImageData[] iconDatas = accordion.getImageDataFromText(titlesWithTags[i]);
            collapsedIcons[i] = iconDatas[0] == null ? null : iconDatas[0].getFile();
            expandedIcons[i] = iconDatas[1] == null ? null : iconDatas[1].getFile();
            titles[i] = Accordion.getPureText(titlesWithTags[i]);
        }
        elemParams.put("titles", titles);
        elemParams.put("cIcons", collapsedIcons);
        elemParams.put("eIcons", expandedIcons);
        elemParams.put("iconp", accordion.getIconPlacement());
        elemParams.put("gap", accordion.getIconTextGap());
        //Expanded section indices
        List<Integer> expandedIndices = accordion.getExpandedSectionIndices();
        elemParams.put("eIndices", expandedIndices);
        //Contents
        elemParams.put("paddingLeft", accordion.getPaddingLeft());
        elemParams.put("paddingTop", accordion.getPaddingTop());
        elemParams.put("paddingRight", accordion.getPaddingRight());
        elemParams.put("paddingBottom", accordion.getPaddingBottom());
        //Multiple
        elemParams.put("multiple", accordion.isMultiple());
        //Set min_height
        elemParams.put("minHeight", BG_SAMPLE_HEIGHT);
        //Magic: place common parameters...
        generateCommonParameters(element, context, elemParams);
        //Consume as last one
        int pl = accordion.getPaddingLeft();
        int pt = accordion.getPaddingTop();
        // Saved before embedded elements are generated and set back afterwards, so this element's
        // map is current again once nested generation ends.
        Map<String, Object> origParams = context.getCurElemParams();
        List<String> embeddedCodes = new ArrayList<String>();
        for (int i = 0; i < titles.length; ++i) {
            // A section is expanded when its index is in the expanded list; contains boxes i, so
            // values are compared.
            boolean isExpended = expandedIndices.contains(i);
            String toCopy = titlesWithTags[i];
            // Only the first embedded-element tag in a title is used; group 2 is the element id
            // looked up in the plot.
            Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(toCopy);
            if (m.find()) {
                BaseElement origin = plot.getElementById(m.group(2));
                if (origin != null) {
                    // Position and visibility are saved, changed for generation and restored,
                    // leaving the plot model unchanged. Restoring passes the saved coordinates to
                    // moveX and moveY, so these calls set absolute positions: padding 5 and 8
                    // generate the element at (5, 8).
                    double ox = origin.getX();
                    double oy = origin.getY();
                    boolean ov = origin.isVisible();
                    origin.moveX(pl);
                    origin.moveY(pt);
                    origin.setVisible(isExpended);
                    List<BaseElement> elems = new ArrayList<BaseElement>();
                    elems.add(origin);
                    HTML5Generator.collectElementCodes(elems, embeddedCodes, context);
                    origin.setVisible(ov);
                    origin.moveX(ox);
                    origin.moveY(oy);
                } else {
                    // Placeholder view whose visibility still follows the expanded state when the
                    // referenced element is not in the plot.
                    embeddedCodes.add("<div style=\"visibility:" + (isExpended ? "inherit" : "hidden") + ";\"></div>");
                }
            } else {
                // Same placeholder when the title has no embedded-element tag.
                embeddedCodes.add("<div style=\"visibility:" + (isExpended ? "inherit" : "hidden") + ";\"></div>");
            }
        }
        // Each collected code is re-indented with formatCode at level 2 before templating.
        int placeHolderSize = embeddedCodes.size();
        for (int i = 0; i < placeHolderSize; ++i) {
            embeddedCodes.set(i, HTML5Generator.formatCode(embeddedCodes.get(i), 2));
        }
        context.setCurElemParams(origParams);
        //Release as usual
        Template template = HTML5Generator.getVelocityTemplate("map.vm");
        VelocityContext vc = new VelocityContext();
        Reference ref = context.peekReference();
        // Inside a reference the id is the reference id plus "__" and the element id, unless the
        // element is the referenced one. Example: reference "r1" with element "acc" gives
        // "r1__acc".
        vc.put("id", ref == null ? element.safeGetId() :
                ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));
        vc.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vc.put("z", element.getZ());
        vc.put("x", (int) element.getX());
        vc.put("y", (int) element.getY());
        vc.put("w", (int) element.getWidth());
        vc.put("h", (int) element.getHeight());
        // When a reference is open its visibility wins over the element's own.
        vc.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        //Replaceable codes...
        vc.put("titles", titles);
        vc.put("views", embeddedCodes);
        //class
        putClassIntoTemplate(vc, element);
        //Done
        StringWriter writer = new StringWriter();
        try {
            // A merge failure is logged and whatever was written so far, possibly nothing, is
            // returned.
            template.merge(vc, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
