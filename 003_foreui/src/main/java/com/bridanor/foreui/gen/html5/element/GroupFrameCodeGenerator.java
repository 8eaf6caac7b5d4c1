/*
 * Generates a titled frame that wraps one content element. For each available state it measures
 * the title text with that state's font on a scratch image, stores the title intersection and
 * alignment, and computes background and border parameters for a rectangle lowered by part of the
 * title height. The content element is then shifted below the title, its code is generated through
 * HTML5Generator.collectElementCodes and indented, and the result goes as text into text.vm with
 * the frame's id, geometry and visibility.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class GroupFrameCodeGenerator extends BaseCodeGenerator {
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    @Override
    public String generateCode(final BaseElement element, final HTML5GeneratorContext context) {
        final GroupFrame group = (GroupFrame) element;
        final BaseStyle style = getActualElementStyle(element, context);
        final Rectangle bounds = element.getRect();
        bounds.y = 0;
        bounds.x = 0;
        final Map curParams = context.getCurElemParams();
        curParams.put("state", group.getState());
        final String text = group.getText();
        final int[] availStates = group.getAvailableStates();
        // The Graphics2D exists only to measure the title with each state's font and is disposed
        // after the loop.
        final Graphics2D g = new BufferedImage(BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, BufferedImage.TYPE_INT_RGB).createGraphics();

        for(final int curState : availStates) {
            // Intersection defaults to middle and alignment to left when the style gives no value;
            // both are stored per state under ints_<state> and align_<state>.
            final String intersection = style.getActualString(curState, "border.title.intersection", "middle");
            curParams.put("ints_" + curState, intersection);
            final String align = style.getActualString(curState, "title.alignment", "left");
            curParams.put("align_" + curState, align);
            final FontParams fparams = style.getFontParameters(element, curState, null);
            style.applyFontParameters(g, fparams);
            final Rectangle2D sbounds = BaseStyle.measureStringBounds(g, text);
            // Example with a title 14 pixels high: inner gives dy 19, middle gives 7, and any
            // other value gives 0.
            double dy = intersection.equals("inner") ? sbounds.getHeight() + 5 : (intersection.equals("middle") ? (sbounds.getHeight() / 2) : 0);
            // The border rectangle starts dy lower and is dy shorter, so a 200 by 100 frame with
            // middle and dy 7 gets the rectangle 0,7,200,93, with dy truncated to int.
            BgBdParams bgbdparams = style.getBgBdParameters(element, curState, null, new Rectangle(bounds.x, bounds.y + (int) dy, bounds.width, bounds.height - (int) dy),
                    false, false, false);
            generateBgBdParameters(element, curState, null, "", bgbdparams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, curParams);
            generateFontParameters(curState, "", fparams, curParams);
        }
        g.dispose();
        curParams.put("states", availStates);
        curParams.put("titleOffset", 10);
        curParams.put("titleMargin", 5);
        curParams.put("title", text);
        generateCommonParameters(element, context, curParams);
        int X = 0;
        int Y = 0;
        final Map oldCurParams = context.getCurElemParams();
        final List codes = new ArrayList();
        final StringBuilder sb = new StringBuilder();
        final BaseElement contentElement = group.getContentElement();

        if(contentElement != null) {
            final double oldX = contentElement.getX();
            final double oldY = contentElement.getY();
            final boolean oldVisible = contentElement.isVisible();
            contentElement.moveX(-X);
            // Moves the content down by the title height before its code is generated; X and Y are
            // 0, so no horizontal shift applies.
            contentElement.moveY(-Y + group.getTitleHeight());
            final List els = new ArrayList();
            els.add(contentElement);
            HTML5Generator.collectElementCodes(els, codes, context);
            // The content's saved visibility is set back after collection, and moveX and moveY are
            // called with the saved coordinates.
            contentElement.setVisible(oldVisible);
            contentElement.moveX(oldX);
            contentElement.moveY(oldY);
        }
        final int codesSize = codes.size();

        // Each generated code goes on a new line and is formatted at level 1 so it nests inside
        // the frame; with no content element the text is just a newline.
        for(int i = 0; i < codesSize; i++) {
            sb.append("\n");
            sb.append(HTML5Generator.formatCode((String) codes.get(i), 1));
        }
        sb.append("\n");
        // Makes the map saved before the content generation the context's current parameter map
        // again.
        context.setCurElemParams(oldCurParams);
        final Template template = HTML5Generator.getVelocityTemplate("text.vm");
        final VelocityContext vcontext = new VelocityContext();
        final Reference ref = context.peekReference();
        vcontext.put("id", ref == null ? element.safeGetId() : (ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId())));
        vcontext.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vcontext.put("z", element.getZ());
        vcontext.put("x", (int) element.getX());
        vcontext.put("y", (int) element.getY());
        vcontext.put("w", (int) element.getWidth());
        vcontext.put("h", (int) element.getHeight());
        vcontext.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden");
        vcontext.put("text", sb.toString());
        putClassIntoTemplate(vcontext, element);
        final StringWriter writer = new StringWriter();

        try {
            template.merge(vcontext, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
