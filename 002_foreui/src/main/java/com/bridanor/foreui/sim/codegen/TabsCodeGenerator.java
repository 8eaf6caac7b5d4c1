/*
 * Generates the CSS and HTML for a tabs element. The tab rectangles are taken from the element
 * and, under the Mac OS X look and feel, shifted to center them. For each available state, the
 * element is painted once with no tab selected and once with each tab selected, and every image is
 * saved as a PNG. Only the no-selection image of each state goes into the CSS context. Selection
 * and state are restored before the CSS is appended to elements.css. The HTML template then gets a
 * class chosen from state and selection and is returned.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.lnf.macosx.MacOsXLnf;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Tabs code generator
 */
public class TabsCodeGenerator extends BasicCodeGenerator {

    /**
     * Returns the tabs HTML; as side effects, it writes (tab count + 1) PNGs per available state
     * and appends CSS to elements.css.
     */
    @Override
    public String generateCode(BaseElement element, Map<String, File> paramsMap) {
        if (element instanceof Tabs) {
            Tabs tabs = (Tabs) element;

            Template template;

            // css
            template = TemplateFileUtil.loadTemplate("style/tabs_css.vm");

            VelocityContext context = new VelocityContext();
            context.put("id", tabs.safeGetId());

            // The centering below changes these Rectangle objects, and the shifted rectangles go
            // to both templates.
            List<Rectangle> tabRects = tabs.getItemRects();

            // with the Mac OS X look and feel the tabs are centered horizontally,
            // so shift every tab by half of the unused width
            if (element.getOwnerPlot().getLnfName().equals(MacOsXLnf.getName())) {
                int width = 0;
                for (Rectangle tabRect : tabRects) {
                    width += tabRect.width;
                }
                // The offset is half of the unused width, truncated. For example, a width of 300
                // with tabs 80 and 90 wide gives (300 - 170) / 2 = 65, and tabs wider than the
                // element give a negative offset.
                int offset = (((int) tabs.getWidth() - width) / 2);

                for (Rectangle tabRect : tabRects) {
                    tabRect.x += offset;
                }
            }

            context.put("itemRects", tabRects);

            // buttons graph
            int oldState = tabs.getState();
            // Painting reads both the state and the selected index, so both are saved here and
            // restored after the loop.
            int sIndex = tabs.getSelectedIndex();
            int[] availableStates = tabs.getAvailableStates();
            for (int i = 0; i < availableStates.length; i++) {
                // paint button graphics state by state
                tabs.setState(availableStates[i]);

                // plot all tabs
                for (int j = -1; j < tabRects.size(); j++) {
                    // set tab selection state
                    tabs.setSelectedIndex(j);

                    int width = (int) element.getWidth();
                    int height = (int) element.getHeight();

                    // create buffer
                    Graphics2D g = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
                    GraphicsConfiguration gfxConfig = g.getDeviceConfiguration();
                    BufferedImage imgBuffer = gfxConfig.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
                    g.dispose();

                    // paint this element
                    g = imgBuffer.createGraphics();
                    paintElementOnGraphics2D(element, g);
                    g.dispose();

                    // output image
                    String buttonImagePostfix = getPostfixForState(availableStates[i]);
                    // A selected tab adds its 1-based number to the postfix. For example, id "t"
                    // with postfix "_P" and j = 1 gives "t_P_2.png", while j = -1 gives "t_P.png".
                    if (j != -1) {
                        buttonImagePostfix += "_" + (j + 1);
                    }

                    String fileName = element.safeGetId() + buttonImagePostfix + ".png";
                    ImageUtil.saveImage(imgBuffer, "png", new File(paramsMap.get("images"), fileName));

                    // Only the image painted with no tab selected is recorded in the CSS context
                    // for each state.
                    if (j == -1) {
                        context.put("img" + buttonImagePostfix, "../images/" + element.safeGetId() + buttonImagePostfix);
                    }
                }
            }
            // The selection and the state are put back so the HTML below reflects the element as
            // it was.
            tabs.setSelectedIndex(sIndex);
            tabs.setState(oldState);

            // output css
            StringWriter writer = new StringWriter();
            try {
                template.merge(context, writer);
                FileOutputStream fos = new FileOutputStream(new File(paramsMap.get("styles"), "elements.css"), true);
                fos.write(writer.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }

            // html
            template = TemplateFileUtil.loadTemplate("tabs.vm");

            context = new VelocityContext();
            context.put("id", tabs.safeGetId());
            // state 64 is the disabled state
            context.put("disabled", tabs.getState() == 64 ? "disabled" : "");
            context.put("z", tabs.getZ());
            context.put("x", (int) tabs.getX());
            context.put("y", (int) tabs.getY());
            context.put("w", (int) tabs.getWidth());
            context.put("h", (int) tabs.getHeight());

            // The class follows state and selection. The disabled state gets "_Disabled", no
            // selection gets "_Normal", and a selected index of 2 gets "_Normal_3".
            if (tabs.getState() == 64) {
                context.put("class", tabs.safeGetId() + "_Disabled");
            } else if (tabs.getSelectedIndex() == -1) {
                context.put("class", tabs.safeGetId() + "_Normal");
            } else {
                context.put("class", tabs.safeGetId() + "_Normal_" + (tabs.getSelectedIndex() + 1));
            }

            context.put("visible", tabs.isVisible() ? "inherit" : "hidden");
            context.put("itemRects", tabRects);
            // This is 1-based, so 0 means no tab is selected.
            context.put("selIndex", tabs.getSelectedIndex() + 1);

            if (isBehaviorDefined(tabs)) {
                context.put("script", "<script src=\"scripts/" + tabs.safeGetId() + ".js\" type=\"text/javascript\"></script>");
            }

            writer = new StringWriter();
            try {
                template.merge(context, writer);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
            // If the merge threw, whatever reached the writer is returned.
            return writer.toString();
        } else {
            LOG.error(element + " type is not matched with the code generator.");
            return "";
        }
    }
}
