/*
 * Builds the HTML5 markup for a combo box with the text.vm template. For every available state it
 * writes four sets of style parameters into the context's shared map: the main field, the
 * drop-down button (btn prefix, Button substyle), the popup list (pp, Popup) and the highlighted
 * popup entry (ph, PopupHighlighted). Alongside these go the button ratio, margin and icon and the
 * popup padding, all keyed by state. The item list, selection, decoration flag and current state
 * follow, then generateCommonParameters, and finally the id, geometry, visibility and escaped text
 * go into the Velocity context for the merge.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ComboBoxCodeGenerator extends BaseCodeGenerator {

    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 30;


    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext ctx) {

        ComboBox comboBox = (ComboBox) element;
        BaseStyle style = getActualElementStyle(element, ctx);
        UITheme ownerTheme = style.getOwnerTheme();
        Rectangle r = element.getRect();
        // The origin is zeroed so every getBgBdParameters call below sees only the element's size.
        r.y = 0;
        r.x = 0;
        Map curElemParams = ctx.getCurElemParams();
        BaseParameter p;
        String prefix = "";
        for (int state: comboBox.getAvailableStates()) {
            BgBdParams bg = style.getBgBdParameters(element, state, null, r, false, false, false);
            // Without decoration the main field gets zero opacity, a fully transparent color
            // (alpha 0 because hasalpha is true and the value carries no alpha bits) and no
            // border; the button and popup parameters are unaffected.
            if (!comboBox.isPaintDecoration()) {
                bg.bgOpacity = 0;
                bg.bgColor = new Color(0xFFFFFF, true);
                bg.paintBorder = false;
            }
            generateBgBdParameters(element, state, null, prefix, bg, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, ctx, curElemParams);

            generateFontParameters(state, prefix, style.getFontParameters(element, state, null), curElemParams);

            p = style.getParameter(state, null, "combobox.button.width.height.ratio");
            // Missing theme values fall back to a width/height ratio of 1 and a button margin of
            // 0, stored under whr_ and btnm_ with the state appended.
            curElemParams.put("whr_" + state, p == null ? 1 : p.getValue());

            p = style.getParameter(state, null, "combobox.button.margin");
            curElemParams.put("btnm_" + state, p == null ? 0 : p.getValue());

            //generate button parameters
            String prefixButton = "btn";
            generateBgBdParameters(element, state, "Button", prefixButton, style.getBgBdParameters(element, state, "Button", r, false, false, false),
                                   BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, ctx, curElemParams);
            p = style.getParameter(state, "Button", "specific.centered.icon");
            ImageIcon btnIcon = p == null ? null : ownerTheme.getImageIcon(p.getValue().toString());
            if (btnIcon != null) {
                // The name is built from the id prefix, the style-name prefix, _ButtonIcon and the
                // state postfix; an existing file is kept rather than rewritten, and btni_ is set
                // only when the theme supplies an icon.
                File f = new File(ctx.getImagesFolder(), element.getIdPrefix() + getPrefixForStyleName(element) + "_ButtonIcon" + getPostfixForState(state) + ".png");
                if (!f.exists()) {
                    ImageUtil.saveImageToFile(btnIcon.getImage(), "png", f);
                }
                curElemParams.put("btni_" + state, f.getName());
            }

            //generate popup parameters
            prefixButton = "pp";
            generateBgBdParameters(element, state, "Popup", prefixButton, style.getBgBdParameters(element, state, "Popup", r, false, false, false),
                                   BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, ctx, curElemParams);
            generateFontParameters(state, prefixButton, style.getFontParameters(element, state, "Popup"), curElemParams);

            p = style.getParameter(state, "Popup", "combobox.popup.padding.x");
            // Popup padding defaults to 12 horizontally and 4 vertically when the Popup substyle
            // lacks these parameters.
            curElemParams.put("pppx_" + state, p == null ? 12 : p.getValue());
            p = style.getParameter(state, "Popup", "combobox.popup.padding.y");
            curElemParams.put("pppy_" + state, p == null ? 4 : p.getValue());

            //generate popup highlighted parameters
            prefixButton = "ph";
            generateBgBdParameters(element, state, "PopupHighlighted", prefixButton, style.getBgBdParameters(element, state, "PopupHighlighted", r, false, false, false),
                                   BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, ctx, curElemParams);
            generateFontParameters(state, prefixButton, style.getFontParameters(element, state, "PopupHighlighted"), curElemParams);
            
        }

        curElemParams.put("decoration", comboBox.isPaintDecoration());
        curElemParams.put("margin", comboBox.getTextMargin());
        List list = new ArrayList<>();
        // Each item string is HTML-escaped by StyleUtils before it reaches the template.
        for (String s : comboBox.getItemStrings()) {
            list.add(StyleUtils.escapeHtml(s));
        }
        curElemParams.put("items", list);
        curElemParams.put("sel_index", comboBox.getSelectedIndex());
        curElemParams.put("state", comboBox.getState());
        curElemParams.put("states", comboBox.getAvailableStates());

        generateCommonParameters(element, ctx, curElemParams);
        Template templ = HTML5Generator.getVelocityTemplate("text.vm");
        VelocityContext velocityCtx = new VelocityContext();
        Reference reference = ctx.peekReference();
        velocityCtx.put("id", reference == null ? element.safeGetId() : (reference.safeGetId() + (element.safeGetId().equals(reference.getRefElemId()) ? "" : "__" + element.safeGetId())) );
        velocityCtx.put("params", reference == null ? "" : " ref=\"" + element.safeGetId() + "\"" );
        velocityCtx.put("z", element.getZ());
        velocityCtx.put("x", (int) element.getX());
        velocityCtx.put("y", (int) element.getY());
        velocityCtx.put("w", (int) element.getWidth());
        velocityCtx.put("h", (int) element.getHeight());
        velocityCtx.put("visible", (reference == null ? element : reference).isVisible() ? "inherit" : "hidden" );

        // Only angle brackets are escaped in the displayed text, whereas the item strings go
        // through StyleUtils.escapeHtml.
        velocityCtx.put("text", comboBox.getText().replace("<", "&lt;").replace(">", "&gt;"));
        putClassIntoTemplate(velocityCtx, element);

        StringWriter writer = new StringWriter();
        try {
            templ.merge(velocityCtx, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();

    }

}
