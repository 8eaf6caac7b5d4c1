/*
 * Produces the HTML5 markup for a tree by filling the shared per-element parameter map and merging
 * the "list.vm" template. For each available state it records the styling of the tree body,
 * alternated rows, the selected row and the selected node, along with display flags and icon
 * images. It then turns each node string into HTML. Plain text is escaped, and each embedded
 * element reference is replaced by that element's own generated code followed by an inline
 * placeholder of the same size. The resulting row strings become the template's "content".
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.intf.ContainerElement;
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
 * Code generator for Tree elements.
 */
public class TreeCodeGenerator extends BaseCodeGenerator
{
    private static final int BG_SAMPLE_WIDTH = 100;
    private static final int BG_SAMPLE_HEIGHT = 100;

    /**
     * Sample size used for the row-level backgrounds (alternated, selected row, selected node),
     * smaller than the whole-tree sample above.
     */
    private static final int CELL_SAMPLE_WIDTH = 30;
    private static final int CELL_SAMPLE_HEIGHT = 30;

    public TreeCodeGenerator()
    {
    }

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context)
    {
        Tree tree = (Tree) element;
        BaseStyle style = getActualElementStyle(element, context);
        Plot plot = tree.getOwnerPlot();
        Rectangle sampleRect = element.getRect();
        sampleRect.y = 0; sampleRect.x = 0;
        Map<String, Object> map = context.getCurElemParams();
        map.put("state", tree.getState());
        int[] states = tree.getAvailableStates();
        for (int state : states) {
            BgBdParams bgBdParams = style.getBgBdParameters(element, state, null, sampleRect, false, false, false);
            generateBgBdParameters(element, state, null, "", bgBdParams, BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, map);
            generateFontParameters(state, "", style.getFontParameters(element, state, null), map);

            BgBdParams altBgBdParams = style.getBgBdParameters(element, state, "AlternatedRow", sampleRect, false, false, false);
            // A set alternate-row color wins. Otherwise the style's "AlternatedRow" background
            // color is used, falling back to the tree's main background color for the same state.
            altBgBdParams.bgColor = element.isParameterTouched("alternateRowBgColor") ?
                tree.getAlternateRowBgColor() : style.getActualColor(state, "AlternatedRow", "background.color", bgBdParams.bgColor);
            generateBgBdParameters(element, state, "AlternatedRow", "alt", altBgBdParams, CELL_SAMPLE_WIDTH, CELL_SAMPLE_HEIGHT, context, map);
            generateFontParameters(state, "alt", style.getFontParameters(element, state, "AlternatedRow"), map);

            BgBdParams selBgBdParams = style.getBgBdParameters(element, state, "SelectedRow", sampleRect, false, false, false);
            // Selected-row and selected-node backgrounds are forced to opacity 255 whatever the
            // style says.
            selBgBdParams.bgOpacity = 255;
            generateBgBdParameters(element, state, "SelectedRow", "sel", selBgBdParams, CELL_SAMPLE_WIDTH, CELL_SAMPLE_HEIGHT, context, map);

            BgBdParams selnBgBdParams = style.getBgBdParameters(element, state, "SelectedNode", sampleRect, false, false, false);
            selnBgBdParams.bgOpacity = 255;
            generateBgBdParameters(element, state, "SelectedNode", "seln", selnBgBdParams, CELL_SAMPLE_WIDTH, CELL_SAMPLE_HEIGHT, context, map);
            generateFontParameters(state, "seln", style.getFontParameters(element, state, "SelectedNode"), map);

            boolean f;
            // Each flag follows one pattern: an explicitly touched tree property wins, otherwise a
            // default applies. Borders default to true, lines and default icons take the style's
            // value (true if unset), and root handles default to false.
            if(f = tree.isParameterTouched("paintBorder"))
                f = tree.isPaintBorder();
            else
                f = true;
            map.put("pbdr_" + state, f);

            if(f = tree.isParameterTouched("paintLines"))
                f = tree.isPaintLines();
            else
                f = style.getActualBoolean(state, "tree.paint.lines", true);
            map.put("lines_" + state, f);

            if(f = tree.isParameterTouched("paintDefaultIcons"))
                f = tree.isPaintDefaultIcons();
            else
                f = style.getActualBoolean(state, "tree.paint.default.icons", true);
            map.put("dicon_" + state, f);

            if(f = tree.isParameterTouched("paintRootHandles"))
                f = tree.isPaintRootHandles();
            else
                f = false;
            map.put("rthd_" + state, f);

            // Each icon image is looked up under a "specific.*" style key, named from the
            // element's id prefix plus its style-name prefix, and stored under a state-suffixed
            // key such as "nodeIcon_0".
            generateImageParameters(style, state, null, "specific.node.icon", element.getIdPrefix() + getPrefixForStyleName(element) + "_NodeIcon", "nodeIcon_", context, map);
            generateImageParameters(style, state, null, "specific.folder.opened.icon", element.getIdPrefix() + getPrefixForStyleName(element) + "_FolderOpenedIcon", "openedIcon_", context, map);
            generateImageParameters(style, state, null, "specific.folder.closed.icon", element.getIdPrefix() + getPrefixForStyleName(element) + "_FolderClosedIcon", "closedIcon_", context, map);
            generateImageParameters(style, state, null, "specific.collapsable.icon", element.getIdPrefix() + getPrefixForStyleName(element) + "_CollapsableIcon", "collapsableIcon_", context, map);
            generateImageParameters(style, state, null, "specific.expandable.icon", element.getIdPrefix() + getPrefixForStyleName(element) + "_ExpandableIcon", "expandableIcon_", context, map);
        }
        Tree t = null;
        try {
            t = (Tree) tree.clone();
        } catch(CloneNotSupportedException cnsex) {
            /*ignore*/
        }
        // Node strings come from the clone and are overwritten in place below with each row's
        // generated HTML.
        List<String> strs = t.getNodeStrings();
        int rows = strs.size();
        map.put("rows", rows);
        map.put("selr", tree.getSelectedIndex());
        map.put("states", states);
        map.put("indent", tree.getTextIndent());
        // Both keys receive the same text indent value.
        map.put("indentWidth", tree.getTextIndent());
        map.put("txtm", tree.getTextMargin());
        map.put("gap", tree.getIconTextGap());
        map.put("rh", tree.getRowHeight());
        map.put("rowh", StyleUtils.toIntegerList(tree.getRowHeights()));
        map.put("collapsed", tree.getRowCollapseMap());
        generateCommonParameters(element, context, map);

        // generating embedded elements changes the current element params, so they are restored afterwards
        Map<String, Object> savedParams = context.getCurElemParams();
        // Generating embedded elements through collectElementCodes can replace the context's
        // current parameter map, which is why the saved map is put back after this loop.
        for (int i = 0; i < rows; i++) {
            String row = strs.get(i);
            Rectangle rowRect = tree.getRowRect(i);
            Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(row);
            int start = 0, end = row.length();
            StringBuilder sb = new StringBuilder();
            // Each match yields an embedded element id in group 2, and scanning resumes at the end
            // of group 1. If a match starts at index 5 while start is 0, characters 0–4 are
            // escaped and appended first.
            for(;  m.find(start); start = m.end(1) ) {
                if(start != m.start()) {
                    sb.append( StyleUtils.escapeHtml(row.substring(start, m.start())) );
                }
                BaseElement embElement = plot.getElementById(m.group(2));
                if(embElement != null) {
                    double oldX = embElement.getX(), oldY = embElement.getY();
                    // The embedded element is shifted relative to this row's horizontal position
                    // while its code is generated, then moved back to its saved coordinates.
                    embElement.moveX(oldX - tree.getX() - rowRect.x);
                    embElement.moveY(1);
                    List<BaseElement> elements = new ArrayList<BaseElement>();
                    elements.add(embElement);
                    List<String> codes = new ArrayList<String>();
                    HTML5Generator.collectElementCodes(elements, codes, context);
                    for(String cd : codes) {
                        sb.append(cd);
                    }
                    embElement.moveX(oldX); embElement.moveY(oldY);
                    // An inline-block placeholder with the element's width and height reserves
                    // room in the row text for the embedded element.
                    sb.append("<div class=\"placeholder\" style=\"display:inline-block; zoom:1; *display:inline; vertical-align:middle; width:").append( (int) embElement.getWidth()).append( "px; height:" ).append( (int) embElement.getHeight()).append( "px;\"></div>" );
                } else {
                    // An id not found in the owner plot is logged, and the matched text is dropped
                    // from the row.
                    LOG.error("generateCode(): embedded element '" + m.group(2) + "' in '" + tree.safeGetId() + "' is not found.");
                }
            }
            // Any text left after the last match is escaped and appended, and is skipped when the
            // row ends exactly at the last match.
            if( start <= end - 1) {
                sb.append( StyleUtils.escapeHtml(row.substring(start)) );
            }
            strs.set(i, sb.toString() );
        }
        context.setCurElemParams(savedParams);
        Template template = HTML5Generator.getVelocityTemplate("list.vm");
        VelocityContext vc = new VelocityContext();
        Reference ref = context.peekReference();
        // Uses the same id scheme as the other generators: the reference id alone when this
        // element is the reference's target, otherwise the reference id, "__" and the element id.
        vc.put("id", ref == null ? element.safeGetId() : ref.safeGetId() + (element.safeGetId().equals(ref.getRefElemId()) ? "" : "__" + element.safeGetId()));
        vc.put("params", ref == null ? "" : " ref=\"" + element.safeGetId() + "\"");
        vc.put("z", element.getZ());
        vc.put("x", (int) element.getX() );
        vc.put("y", (int) element.getY() );
        vc.put("w", (int) element.getWidth() );
        vc.put("h", (int) element.getHeight() );
        vc.put("visible", (ref == null ? element : ref).isVisible() ? "inherit" : "hidden" );
        vc.put("content", strs);
        putClassIntoTemplate(vc, element);
        StringWriter writer = new StringWriter();
        try
        {
            template.merge(vc, writer);
        }
        catch ( Exception ex )
        {
            // A merge failure is logged, and whatever was written so far is returned.
            LOG.error( ex.getMessage(), ex );
        }
        return writer.toString();
    }
}
