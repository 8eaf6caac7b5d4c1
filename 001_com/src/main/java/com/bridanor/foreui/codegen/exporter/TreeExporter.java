/*
 * Converts a tree element into web markup and style rules. It appends the tree's CSS to the shared
 * elements.css, and writes the look-and-feel renderer's default folder, leaf, expand and collapse
 * icons into the images folder, only when those files are not there yet. It then walks the tree
 * model recursively, rendering each non-root node with tree_node.vm nested inside its parent's
 * output. Embedded elements referenced from node text are exported in place, and the code blocks
 * matched in their output are pushed onto a shared stack. After the tree markup is built,
 * exportElement pops that stack and appends the blocks behind it, so the stack ties the recursion
 * to the final result.
 */
package com.bridanor.foreui.codegen.exporter;

import com.bridanor.foreui.export.PageCodeExporter;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.TreeRendererStub;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class TreeExporter extends ElementExporter {

    @Override
    public String exportElement(BaseElement element, Map<String, java.lang.Object> data) {
        if (!(element instanceof Tree)) {
            log.error(element + " type is not matched with the code generator.");
            return "";
        }
        Tree tree = (Tree) element;
        Plot plot = tree.getOwnerPlot();
        BaseLnf lnf = BaseLnf.getLnfByName(plot.getLnfName());
        // The renderer from the plot's look and feel supplies the default alternate-row colour,
        // the default icon images and the default icon size used below.
        TreeRendererStub renderer = (TreeRendererStub) lnf.getRenderer(tree);

        Template css_tpl = TemplateLoader.loadTemplate("style/tree_css.vm");
        VelocityContext context = new VelocityContext();
        context.put("id", tree.safeGetId());
        context.put("theme", getLnfCssName(tree));
        context.put("fontName", getFontName2((TextElement) tree));
        context.put("fontSize", BaseElement.getActualFontSize(tree));
        context.put("textColor", CssValueConverter.colorToHex(tree.getTextColor()));
        // A fill that is not a plain Color falls back to gray for the CSS background.
        context.put("bgColor", CssValueConverter.colorToHex(
                ((element.getFillColor() instanceof Color) ? ((Color) element.getFillColor()) : Color.gray)));
        // Opacity on a 0 to 255 scale is passed both as a percentage and as a fraction. An opacity
        // of 255 gives 100 and 1.0.
        context.put("alpha", tree.getFillOpacity() * 100 / 255);
        context.put("alpha_ratio", tree.getFillOpacity() / 255.0);
        // The tree's own alternate row colour wins, then the renderer's default, and the literal
        // "none" is used when neither is set.
        context.put("altColor", (tree.getAlternateRowBgColor() == null
                ? (renderer.getDefaultAltRowBgColor() == null
                ? "none"
                : CssValueConverter.colorToHex(renderer.getDefaultAltRowBgColor()))
                : CssValueConverter.colorToHex(tree.getAlternateRowBgColor())));
        // When a border is painted, its width is the look and feel's minimal line width truncated
        // to an int. Otherwise the width is 0.
        context.put("borderWidth", (tree.isPaintBorder() ? (int) lnf.getMinimalLineWidth() : 0));
        context.put("paintLines", (tree.isPaintLines() ? "true" : "false"));

        StringWriter sw = new StringWriter();
        try {
            css_tpl.merge(context, sw);
            // The stream appends, so this tree's rules follow whatever earlier exports already
            // wrote to elements.css.
            FileOutputStream fout = new FileOutputStream(new File((File) data.get("styles"), "elements.css"), true);
            fout.write(sw.toString().getBytes("UTF-8"));
            fout.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        
        // These five icon files have fixed names, not per-tree names. The first tree exported into
        // an images folder decides the icons that every later tree in the same folder uses.
        // renderTreeNode later checks whether each file exists before it emits an img tag, so an
        // icon the renderer returns as null never appears.
        File dimg_opened = new File((File) data.get("images"), "Tree_Folder_Opened.png");
        File dimg_closed = new File((File) data.get("images"), "Tree_Folder_Closed.png");
        File dimg_node = new File((File) data.get("images"), "Tree_Node.png");
        File dimg_expand = new File((File) data.get("images"), "Tree_Expand.png");
        File dimg_colap = new File((File) data.get("images"), "Tree_Collapse.png");
        if(!dimg_opened.exists()) {
            Image default_folder_opened = renderer.getFolderOpenedImage();
            if(default_folder_opened != null) {
                ImageUtil.saveImageToFile(default_folder_opened, "png", dimg_opened);
            }
        }
        if(!dimg_closed.exists()) {
            Image default_folder_closed = renderer.getFolderClosedImage();
            if(default_folder_closed != null) {
                ImageUtil.saveImageToFile(default_folder_closed, "png", dimg_closed);
            }
        }
        if(!dimg_node.exists()) {
            Image default_img_node = renderer.getTreeNodeImage();
            if(default_img_node != null) {
                ImageUtil.saveImageToFile(default_img_node, "png", dimg_node);
            }
        }
        if(!dimg_expand.exists()) {
            Image default_img_expand = renderer.getExpandIconImage();
            if(default_img_expand != null) {
                ImageUtil.saveImageToFile(default_img_expand, "png", dimg_expand);
            }
        }
        if(!dimg_colap.exists()) {
            Image default_img_colap = renderer.getCollapseIconImage();
            if(default_img_colap != null) {
                ImageUtil.saveImageToFile(default_img_colap, "png", dimg_colap);
            }
        }

        Template tpl = TemplateLoader.loadTemplate("tree.vm");
        context = new VelocityContext();
        context.put("id", tree.safeGetId());
        context.put("z", tree.getZ());
        context.put("x", (int) tree.getX());
        context.put("y", (int) tree.getY());
        context.put("w", (int) tree.getWidth());
        context.put("h", (int) tree.getHeight());
        // A state value of 64 selects the "_Disabled" style class built from the tree id, and
        // every other state uses "_Normal".
        if (tree.getState() == 64) {
            context.put("class", tree.safeGetId() + "_Disabled");
        } else {
            context.put("class", tree.safeGetId() + "_Normal");
        }
        context.put("visible", (tree.isVisible()? "inherit":"hidden"));
        // The selected index is converted to one-based, so 0 becomes 1, matching the one-based
        // rowIndex given to each node.
        context.put("selIndex", (tree.getSelectedIndex()+1));
        Stack<String> pics = new Stack<String>();
        // Rendering starts at the model root, which contributes no markup of its own. The pics
        // stack collects code blocks from embedded elements during this recursion.
        String treeNodeContext = renderTreeNode(tree, (DefaultMutableTreeNode) tree.getTree2DModel().getRoot(), data, pics);
        context.put("treeNodes", treeNodeContext);
        context.put("rowHeight", tree.getRowHeight());
        putNote(context, element, data);
        sw = new StringWriter();
        try {
            tpl.merge(context, sw);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        
        StringBuilder retns = new StringBuilder(sw.toString());
        // Popping the stack appends the collected blocks after the tree markup in reverse of the
        // order they were pushed, so the block found last comes first.
        while(!pics.isEmpty()) {
            String picCode = pics.pop();
            retns.append(picCode);
        }

        return retns.toString();
    }

    /**
     * Computes the pixel height covered by a node and its visible subtree: the node's own row
     * height plus, unless its row is marked collapsed, the recursive height of each child. With a
     * 20-pixel row and two expanded leaf children of 20 each, the result is 60. The same node
     * collapsed gives 20. The result sizes the clickable controller strip beside the node.
     */
    private int computeNodeHeight(Tree tree, DefaultMutableTreeNode node) {
        int nodeIndex = tree.getTree2DModel().getRowByTreeNode(node);
        int ret = tree.getActualRowHeight(nodeIndex);
        final int childCount = node.getChildCount();
        if(!tree.getSpecifiedRowCollapse(nodeIndex)) {
            for(int i = 0; i < childCount; i++) {
                ret += computeNodeHeight(tree, (DefaultMutableTreeNode) node.getChildAt(i));
            }
        }
        return ret;
    }
    
    /**
     * Renders one node and, recursively, all its children into nested tree_node.vm output. The
     * root itself is not rendered, and its children are simply joined with newlines. The pics
     * stack is shared across the whole recursion and receives code blocks from embedded elements
     * in the order the nodes are visited.
     */
    private String renderTreeNode(Tree tree, DefaultMutableTreeNode node, Map<String, java.lang.Object> data, Stack<String> pics) {
        Plot plot = tree.getOwnerPlot();
        StringBuilder ret = new StringBuilder();
        File dimg_expand = new File((File) data.get("images"), "Tree_Expand.png");
        File dimg_colap = new File((File) data.get("images"), "Tree_Collapse.png");
        if (!node.isRoot()) {
            Template tpl = TemplateLoader.loadTemplate("tree_node.vm");
            VelocityContext context = new VelocityContext();
            int nodeIndex = tree.getTree2DModel().getRowByTreeNode(node);
            int parentNodeIndex = tree.getTree2DModel().getRowByTreeNode((DefaultMutableTreeNode) node.getParent());
            context.put("id", tree.safeGetId());
            // A node is hidden when its parent's row is marked collapsed.
            context.put("display", (tree.getSpecifiedRowCollapse(parentNodeIndex) ? "none" : "block"));
            context.put("rowIndex", (nodeIndex + 1));
            context.put("rowHeight", tree.getActualRowHeight(nodeIndex));
            context.put("w", (int) tree.getWidth());
            // A top-level node, whose parent is the root, gets a plain toggle strip as wide as the
            // text margin when root handles are off. It has no connecting lines and no expand
            // icon.
            if (!tree.isPaintRootHandles() && node.getParent().getParent() == null) {
                int left = tree.getTextMargin();
                context.put("controller", "<div ctrl='yes' onclick='Tree_Toggle_Row(this)' style='" +
                        "position:relative; left:0px; top:0px; width:" + left + "px; height:" +
                        computeNodeHeight(tree, node) + "px; border-width:0px;'></div>");
            } else {
                // Every other node gets a strip as wide as the text indent, holding a top line
                // block and a second block that carries the expand or collapse icon.
                int left = tree.getTextIndent();
                StringBuilder controller = new StringBuilder();
                controller.append("<div ctrl='yes' onclick='Tree_Toggle_Row(this)' style='position:relative; overflow:hidden; left:0px; top:0px; width:");
                controller.append(left);
                controller.append("px; height:");
                controller.append(computeNodeHeight(tree, node));
                controller.append("px; border-width:0px;'>");
                // Only the first top-level node uses the "_Top" variant for its upper line block.
                if(node.getParent().getParent() == null && node.getPreviousSibling() == null) {
                    controller.append("<div class='TreeLine_Block1_Top' style='height:");
                } else {
                    controller.append("<div class='TreeLine_Block1' style='height:");
                }
                // The upper line block is half the row height, using integer division. A 21-pixel
                // row gives 10.
                controller.append(tree.getActualRowHeight(nodeIndex)/2);
                controller.append("px;'></div>");
                // The lower block takes the "_Bottom" variant on a node's last sibling.
                if(node.getNextSibling() != null) {
                    controller.append("<div class='TreeLine_Block2'>");
                } else {
                    controller.append("<div class='TreeLine_Block2_Bottom'>");
                }
                // A node with children shows the expand icon while its row is collapsed and the
                // collapse icon otherwise, and only if exportElement managed to write that file.
                if(node.getChildCount() > 0) {
                    if(tree.getSpecifiedRowCollapse(nodeIndex)) {
                        if(dimg_expand.exists()) {
                            controller.append("<img style='position:relative; left:-5px; top:-5px; width:9px; height:9px;' src='images/");
                            controller.append(dimg_expand.getName());
                            controller.append("'/>");
                        }
                    } else {
                        if(dimg_colap.exists()) {
                            controller.append("<img style='position:relative; left:-5px; top:-5px; width:9px; height:9px;' src='images/");
                            controller.append(dimg_colap.getName());
                            controller.append("'/>");
                        }
                    }
                }
                controller.append("</div>");
                controller.append("</div>");
                context.put("controller", controller.toString());
            }
            StringBuilder cellContextBld = new StringBuilder();
            // The node's user object text is split into lines, each a list of blocks. Each block
            // is either an image reference, an embedded element reference or plain text.
            List<List<String>> lineStrList = Tree.getTreeCellBlocks(node.getUserObject().toString());
            try {
                List<String> firstLine = lineStrList.get(0);
                Matcher mc = ImageElement.IMAGE_PATTERN.matcher(firstLine.get(0));
                // The check looks only at the first block of the first line, so text that already
                // starts with an image gets no default icon.
                if (tree.isPaintDefaultIcons() && !mc.matches()) {
                    // placeholder id standing for the renderer's default icon
                    firstLine.add(0, "[img99999999]");
                }
            } catch (Exception e) {
                // an empty cell gets no default icon
            }
            for (int lineIndex = 0; lineIndex < lineStrList.size(); lineIndex++) {
                List<String> strList = lineStrList.get(lineIndex);
                for (String vstr : strList) {
                    Matcher mc = ImageElement.IMAGE_PATTERN.matcher(vstr);
                    Matcher idmc = ImageElement.IMAGE_ID_PATTERN.matcher(vstr);
                    Matcher refmc = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(vstr);
                    // A block counts as an image only when both patterns match the whole block.
                    // Group 1 of the id pattern is read as an integer id.
                    if (mc.matches() && idmc.matches()) {
                        int imgid = Integer.valueOf(idmc.group(1));
                        // Ids below 99999999 are looked up in the plot's images and written with
                        // their display size from the "images/dock/" folder. The sentinel id
                        // inserted above takes the default-icon branch instead.
                        if (imgid < 99999999) {
                            ImageData imgdt = (ImageData) plot.getImages().get(imgid);
                            cellContextBld.append("<img width='")
                                    .append(imgdt.getDisplayWidth())
                                    .append("' height='")
                                    .append(imgdt.getDisplayHeight())
                                    .append("' align='absmiddle' src='images/dock/")
                                    .append(imgdt.getFile())
                                    .append("'/> ");
                        } else {
                            // The default icon is sized by the renderer's preferred image size. A
                            // node with children shows the closed folder when its row is collapsed
                            // and the opened folder otherwise, and a leaf shows the node icon.
                            // Each icon is emitted only if its file exists.
                            TreeRendererStub rd = (TreeRendererStub) BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(tree);
                            Dimension pref = rd.getDefaultImageSize();
                            if(node.getChildCount() > 0) {
                                if(tree.getSpecifiedRowCollapse(nodeIndex)) {
                                    File dicon = new File((File) data.get("images"), "Tree_Folder_Closed.png");
                                    if(dicon.exists()) {
                                        cellContextBld.append("<img update='auto' width='")
                                                .append(pref.width)
                                                .append("' height='")
                                                .append(pref.height)
                                                .append("' align='absmiddle' src='images/Tree_Folder_Closed.png'/> ");
                                    }
                                } else {
                                    File dicon = new File((File) data.get("images"), "Tree_Folder_Opened.png");
                                    if(dicon.exists()) {
                                        cellContextBld.append("<img update='auto' width='")
                                                .append(pref.width)
                                                .append("' height='")
                                                .append(pref.height)
                                                .append("' align='absmiddle' src='images/Tree_Folder_Opened.png'/> ");
                                    }
                                }
                            } else {
                                File dicon = new File((File) data.get("images"), "Tree_Node.png");
                                if(dicon.exists()) {
                                    cellContextBld.append("<img width='")
                                            .append(pref.width)
                                            .append("' height='")
                                            .append(pref.height)
                                            .append("' align='absmiddle' src='images/Tree_Node.png'/> ");
                                }
                            }
                        }
                    } else if(refmc.matches()) {
                        // Group 2 of the embedded-element pattern is the referenced element's id.
                        // An id with no matching element in the plot adds nothing for that block.
                        BaseElement fele = plot.getElementById(refmc.group(2));
                        if(fele != null) {
                            double x = fele.getX();
                            double y = fele.getY();
                            // The element is moved to 0,0 before export and restored afterwards,
                            // so its exported code is placed at the origin instead of at its page
                            // position.
                            fele.moveX(0);
                            fele.moveY(0);
                            String acc = PageCodeExporter.exportElement(fele, data);
                            int explen = acc.length();
                            int offst = 0;
                            Matcher prepat = PageCodeExporter.exportCodePattern.matcher(acc);
                            StringBuilder refstrBld = new StringBuilder();
                            // keep the text around each matched block; the blocks go after the tree's code
                            while(prepat.find(offst)) {
                                if(offst != prepat.start()) {
                                    refstrBld.append(acc.substring(offst, prepat.start()));
                                }
                                String picCode = prepat.group(2);
                                pics.push(picCode);
                                offst = prepat.end(1);
                            }
                            // Any text after the last resume point is appended. When the offset
                            // has reached the end of the output, the check skips the empty tail.
                            if(offst <= explen - 1)
                                refstrBld.append(acc.substring(offst));
                            cellContextBld.append(refstrBld.toString());
                            fele.moveX(x);
                            fele.moveY(y);
                            // After the inline code, an empty inline-block span sized to the
                            // element and tagged with its id reserves the element's place in the
                            // cell.
                            cellContextBld.append("<span peer='")
                                    .append(fele.safeGetId())
                                    .append("' style='display:inline-block;vertical-align:middle;width:")
                                    .append((int) fele.getWidth())
                                    .append("px;height:")
                                    .append((int) fele.getHeight())
                                    .append("px;'></span>");
                        }
                    } else {
                        cellContextBld.append(vstr);
                    }
                }
                // Lines are joined with "<br>", with none after the last line.
                if(lineIndex != lineStrList.size() - 1) {
                    cellContextBld.append("<br>");
                }
            }
            context.put("nodeContent", cellContextBld.toString());
            StringBuilder childNodesBld = new StringBuilder();
            final int childCount = node.getChildCount();
            // Children are rendered before this node's template is merged, so their markup is
            // nested inside it and their embedded blocks are pushed earlier than those of later
            // siblings.
            for (int i = 0; i < childCount; i++) {
                String childNodeStr = renderTreeNode(tree, (DefaultMutableTreeNode) node.getChildAt(i), data, pics);
                childNodesBld.append(childNodeStr);
                if(i != childCount - 1) {
                    childNodesBld.append("\n");
                }
            }
            context.put("childNodes", childNodesBld.toString());
            StringWriter sw = new StringWriter();
            try {
                tpl.merge(context, sw);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            ret.append(sw.toString());
        } else {
            final int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++) {
                String childNodeStr = renderTreeNode(tree, (DefaultMutableTreeNode) node.getChildAt(i), data, pics);
                ret.append(childNodeStr);
                if(i != childCount - 1) {
                    ret.append("\n");
                }
            }
        }

        return ret.toString();
    }
}
