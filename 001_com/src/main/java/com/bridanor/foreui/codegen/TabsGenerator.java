/*
 * Exports a tabs element as a sprite image, appended CSS and HTML. It renders the tab once for
 * each available state combined with each selection index from -1 to the last tab, stacks the
 * frames vertically into <id>.png, and appends CSS from tabs_css.vm to elements.css. A tab's text
 * may embed another element, which is exported through PageCodeExporter with its position
 * temporarily set to 0,0. The child's inline markup becomes that tab's content, while the code
 * parts matched by exportCodePattern are collected and appended after the tabs.vm markup in
 * reverse order.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.export.PageCodeExporter;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 页签元素的导出代码生成.
 */
public class TabsGenerator extends ElementExporter {

    @Override
    public String exportElement(BaseElement e, Map<String, Object> codeGenerContext) {
        if (e instanceof Tabs) {
            Tabs tab = (Tabs) e;

            // css代码生成部分
            Template template = TemplateLoader.getTemplate("style/tabs_css.vm");
            VelocityContext context = new VelocityContext();

            context.put("id", tab.safeGetId());
            List<Rectangle> itemRects = tab.getItemRects();
            context.put("itemRects", itemRects);

            // 记录原始状态, 以便恢复
            int oldState = tab.getState();
            int oldSelectedIndex = tab.getSelectedIndex();

            List<BufferedImage> images = new ArrayList<BufferedImage>();

            int w = (int) e.getWidth();
            int h = (int) e.getHeight();
            // nHeight is the negative element height, which is also the height of each stacked
            // frame.
            context.put("nHeight", -h);

            int[] states = tab.getAvailableStates();
            for (int i = 0; i < states.length; i++) {
                tab.setState(states[i]);
                // Frames are ordered by state and then by selection from -1 to the last tab, so 2
                // states and 3 tabs give 2 × 4 = 8 frames.
                for (int selectedIndex = -1; selectedIndex < itemRects.size(); selectedIndex++) {
                    // 设置页签的Selected属性
                    tab.setSelectedIndex(selectedIndex);

                    // A throwaway RGB graphics object supplies the device configuration that
                    // creates the translucent compatible image the frame is drawn into.
                    Graphics2D gr = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
                    BufferedImage img = gr.getDeviceConfiguration().createCompatibleImage(w, h, Transparency.TRANSLUCENT);
                    gr.dispose();
                    gr = img.createGraphics();
                    renderElement(e, gr);
                    gr.dispose();

                    images.add(img);
                } // for;
            } // for
            tab.setSelectedIndex(oldSelectedIndex);
            tab.setState(oldState);
            String imgName = e.safeGetId() + ".png";
            File imageDir = (File) codeGenerContext.get("images");

            File imgFile = new File(imageDir, imgName);
            ImageUtil.saveImageToFile(ImageUtil.mergeImagesVertically(images), "png", imgFile);

            StringWriter writer = new StringWriter();
            try {
                template.merge(context, writer);

                File outFile = new File((File) codeGenerContext.get("styles"), "elements.css");

                FileOutputStream fos = new FileOutputStream(outFile, true);
                fos.write(writer.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }

            Stack<String> childCodes = new Stack<String>();
            Plot plot = tab.getOwnerPlot();
            String[] tabTexts = tab.getTabText();
            List<String> tabContentCodes = new ArrayList<String>();
            for (int i = 0; i < tabTexts.length; i++) {
                // Only the first embedded element reference in each tab text is used, with its id
                // taken from group 2; a tab with no reference or an unknown id gets empty content,
                // so tabContentCodes stays aligned with the tab indices.
                Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabTexts[i]);
                if (m.find()) {
                    BaseElement child = plot.getElementById(m.group(2));
                    if (child != null) {
                        double tx = child.getX();
                        double ty = child.getY();
                        // The child is exported at 0,0 so its markup carries no page offset, and
                        // its coordinates are restored after its code has been split.
                        child.moveX(0);
                        child.moveY(0);
                        String childCode = PageCodeExporter.exportElement(child, codeGenerContext);
                        int codeLen = childCode.length();
                        int position = 0;
                        Matcher jsMatcher = PageCodeExporter.exportCodePattern.matcher(childCode);
                        StringBuilder inlineCode = new StringBuilder();
                        // Each match splits the child code: the text before it goes inline, group
                        // 2 is pushed as deferred code, and scanning resumes at the end of group
                        // 1.
                        while (jsMatcher.find(position)) {
                            if (position != jsMatcher.start()) {
                                inlineCode.append(childCode.substring(position, jsMatcher.start()));
                            }
                            childCodes.push(jsMatcher.group(2));
                            position = jsMatcher.end(1);
                        }
                        // Any text after the last match stays inline; if nothing matched, the
                        // whole child code does.
                        if (position <= codeLen - 1) {
                            inlineCode.append(childCode.substring(position));
                        }
                        tabContentCodes.add(inlineCode.toString());
                        child.moveX(tx);
                        child.moveY(ty);
                    } else {
                        tabContentCodes.add("");
                    }
                } else {
                    tabContentCodes.add("");
                }
            }

            // 页签菜单的html代码生成部分
            template = TemplateLoader.getTemplate("tabs.vm");
            context = new VelocityContext();

            context.put("id", tab.safeGetId());
            // A state of 64 produces the disabled attribute and the _Disabled class; otherwise the
            // class is _Normal, or _Normal_n where n is the 1-based selected tab, so selected
            // index 1 gives _Normal_2.
            context.put("disabled", tab.getState() == 64 ? "disabled" : "");
            context.put("z", tab.getZ());
            context.put("x", (int) tab.getX());
            context.put("y", (int) tab.getY());
            context.put("w", (int) tab.getWidth());
            context.put("h", (int) tab.getHeight());
            if (tab.getState() == 64) {
                context.put("class", tab.safeGetId() + "_Disabled");
                context.put("state", 64);
            } else {
                context.put("state", 0);
                if (tab.getSelectedIndex() == -1) {
                    context.put("class", tab.safeGetId() + "_Normal");
                } else {
                    context.put("class", tab.safeGetId() + "_Normal_" + (tab.getSelectedIndex() + 1));
                }
            }
            context.put("visible", tab.isVisible() ? "inherit" : "hidden");
            context.put("itemRects", itemRects);
            // selIndex is 1-based, so a selection of -1 becomes 0.
            context.put("selIndex", tab.getSelectedIndex() + 1);
            context.put("tabCount", tabTexts.length);
            context.put("maxTabIndex", tabTexts.length - 1);
            context.put("tabContentCodes", tabContentCodes);

            Rectangle rectClient = tab.getClientRect();

            // The client area is shifted to coordinates relative to the tab and shrunk by its
            // padding: a client rect at x 110 with left padding 5, on a tab at x 100, gives
            // clientX 15.
            context.put("clientX", rectClient.x + tab.getPaddingLeft() - (int) tab.getX());
            context.put("clientY", rectClient.y + tab.getPaddingTop() - (int) tab.getY());
            context.put("clientWidth", rectClient.width - tab.getPaddingLeft() - tab.getPaddingRight());
            context.put("clientHeight", rectClient.height - tab.getPaddingTop() - tab.getPaddingBottom());

            putNote(context, e, codeGenerContext);

            writer = new StringWriter();
            try {
                template.merge(context, writer);
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }
            StringBuilder sbTagStr = new StringBuilder(writer.toString());
            // Popping the stack appends the deferred child code in the reverse of the order in
            // which it was collected.
            while (!childCodes.isEmpty()) {
                String childCode = childCodes.pop();
                sbTagStr.append(childCode);
            }
            return sbTagStr.toString();
        } else {
            log.error(e + " type is not matched with the code generator.");
        }
        return "";
    }
}
