/*
 * Renders a clip art element that has members into a PNG through its style and records the file
 * name as "img" in the context's current-element map. Common parameters are then added to that
 * map. Position, size, visibility and class go into a Velocity context merged with "basic.vm". No
 * per-state background, border or font entries are produced.
 */
package com.bridanor.foreui.gen.dhtml.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.dhtml.DHTMLGenerator;
import com.bridanor.foreui.gen.dhtml.DHTMLGeneratorContext;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ClipArtCodeGenerator extends BaseCodeGenerator {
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
        // The resolved style does the painting of the clip art's members.
        BaseStyle elementStyle = getActualElementStyle(currentElement, currentContext);
        ClipArt clipArt = (ClipArt) currentElement;

        Map curElemParams = currentContext.getCurElemParams();
        // only a non-empty clip art gets an image
        if (clipArt.getMembers().size() > 0) {
            // Painted with a new, default PaintContext. The file is named after the element id and
            // rewritten on every run, unlike the checkbox icons, which are written only once.
            BufferedImage image = elementStyle.generateElementImg(currentElement, new PaintContext());
            File imageFile = new File(currentContext.getImagesFolder(), currentElement.safeGetId() + ".png");
            ImageUtil.saveImageToFile(image, "png", imageFile);

            // A clip art without members never gets an "img" entry from this method.
            curElemParams.put("img", imageFile.getName());
        }
// add common parameters (regular, common, container)
        generateCommonParameters(currentElement, currentContext, curElemParams);
        Template elementTemplate = DHTMLGenerator.getVelocityTemplate("basic.vm");

        VelocityContext elementContext = new VelocityContext();

        // add common parameters
        Reference parentRef = currentContext.peekReference();
        // The id rule is the same as in the other generators, so a clip art inside reference "R1"
        // with id "A4" gets "R1__A4".
        elementContext.put("id", parentRef == null
                ? currentElement.safeGetId()
                : parentRef.safeGetId()
                + (currentElement.safeGetId().equals(parentRef.getRefElemId())
                ? ""
                : "__" + currentElement.safeGetId()));
        elementContext.put("params", (parentRef == null) ? "" : (" ref=\"" + currentElement.safeGetId() + "\""));
        // Reads the same object through the ClipArt cast; the values are identical to those from
        // currentElement.
        elementContext.put("z", clipArt.getZ());
        elementContext.put("x", (int) clipArt.getX());
        elementContext.put("y", (int) clipArt.getY());
        elementContext.put("w", (int) clipArt.getWidth());
        elementContext.put("h", (int) clipArt.getHeight());
        // A hidden enclosing reference hides the clip art regardless of the clip art's own flag.
        elementContext.put("visible", ((parentRef == null) ? currentElement : parentRef).isVisible() ? "inherit" : "hidden");

        // add class name
        putClassIntoTemplate(elementContext, currentElement);

        // generate code and return it
        StringWriter sw = new StringWriter();
        // Errors are logged and not rethrown, so callers can receive an empty string.
        try {
            elementTemplate.merge(elementContext, sw);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return sw.toString();
    }
}
