package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 *  Generate html codes for table elements.
 */
public class TableCodeGenerator extends BaseCodeGenerator {
    /** Default width for generating bgBgParams background image.*/
    private static final int BG_SAMPLE_WIDTH = 100;
    /** Default height for generating bgBdParams background image.*/
    private static final int BG_SAMPLE_HEIGHT = 100;
    /** Default width for generating bgBdParams border image, for cell, selected cell, header and alternated row.*/
    private static final int CELL_SAMPLE_WIDTH = 30;
    /** Default height for generating border image, for cell, selected cell, header and alternated row.*/
    private static final int CELL_SAMPLE_HEIGHT = 30;

    /**
     * Generate the code of <code>Table</code>.
     *
     * @param element The <code>Table</code> object.
     * @param context The argument is represented by the context of generating code.
     *
     * @return The code of <code>Table</code>.
     */
    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext context) {
        // Keys written to elemParams are suffixed with the state number ("_" + state) or given a
        // part prefix ("rh", "ch", "cell", "alt", "sel"), so that all states and parts can share
        // one map.
        Table table = (Table) element;

        BaseStyle style = getActualElementStyle(table, context);
        Plot plot = table.getOwnerPlot();

        // The origin is set to 0,0 so that the style works out background and border geometry in
        // the table's own coordinates. Only the width and height are kept; they are emitted later
        // as "orgw" and "orgh".
        Rectangle rect = element.getRect();
        rect.y = 0;
        rect.x = 0;

        //  Generate the parameters of table.
        Map elemParams = context.getCurElemParams();
        elemParams.put("state", table.getState());

        int states[] = table.getAvailableStates();
        for(int state : states) {
            BgBdParams bgBdParams;
            BgBdParams partParams;

            //  Generate the parameters of bgBd.
            bgBdParams = style.getBgBdParameters(table, state, null, rect,
                    false, false, false);
            generateBgBdParameters(table, state, null, "", bgBdParams,
                    BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, context, elemParams);
            //  Generate the parameters of row header.
            partParams = style.getBgBdParameters(table, state, "RowHeader", rect, false, false, false);
            generateBgBdParameters(table, state, "RowHeader", "rh", partParams,
                    CELL_SAMPLE_WIDTH, CELL_SAMPLE_HEIGHT, context, elemParams);
            generateFontParameters(state, "rh", style.getFontParameters(table, state, "RowHeader"), elemParams);
            //  Generate the parameters of column header.
            partParams = style.getBgBdParameters(table, state, "ColumnHeader", rect, false, false, false);
            generateBgBdParameters(table, state, "ColumnHeader", "ch", partParams,
                    CELL_SAMPLE_WIDTH, CELL_SAMPLE_HEIGHT, context, elemParams);
            generateFontParameters(state, "ch", style.getFontParameters(table, state, "ColumnHeader"), elemParams);
            //  Generate the parameters of cell.
            partParams = style.getBgBdParameters(table, state, "Cell", rect, false, false, false);
            generateBgBdParameters(table, state, "Cell", "cell", partParams,
                    CELL_SAMPLE_WIDTH, CELL_SAMPLE_HEIGHT, context, elemParams);
            generateFontParameters(state, "cell", style.getFontParameters(table, state, "Cell"), elemParams);
            //  Generate the parameters of alternated row, falling back to the table background color.
            partParams = style.getBgBdParameters(table, state, "AlternatedRow", rect, false, false, false);
            // This must run after the table's own bgBdParams for the same state. The
            // alternated-row color falls back to that background color when the style gives no
            // "AlternatedRow" color. A touched "alternateRowBgColor" always wins.
            partParams.bgColor = table.isParameterTouched("alternateRowBgColor")
                ? table.getAlternateRowBgColor()
                : style.getActualColor(state, "AlternatedRow", "background.color", bgBdParams.bgColor);
            generateBgBdParameters(table, state, "AlternatedRow", "alt", partParams,
                    CELL_SAMPLE_WIDTH, CELL_SAMPLE_HEIGHT, context, elemParams);
            generateFontParameters(state, "alt", style.getFontParameters(table, state, "AlternatedRow"), elemParams);
            //  Generate the parameters of selected cell.
            partParams = style.getBgBdParameters(table, state, "SelectedCell", rect, false, false, false);
            generateBgBdParameters(table, state, "SelectedCell", "sel", partParams,
                    CELL_SAMPLE_WIDTH, CELL_SAMPLE_HEIGHT, context, elemParams);
            generateFontParameters(state, "sel", style.getFontParameters(table, state, "SelectedCell"), elemParams);

            //  Whether paint boder.
            boolean pbdr = table.isParameterTouched("paintBorder") ? table.isPaintBorder() : true;
            elemParams.put("pbdr_" + state, pbdr);
            //  Whether paint horizontal lines.
            boolean horl = table.isParameterTouched("paintHorLines")
                    ? table.isPaintHorLines()
                    : style.getActualBoolean(state, "table.paint.horizontal.lines", true);
            elemParams.put("horl_" + state, horl);
            //  Whether paint vertical lines.
            boolean verl = table.isParameterTouched("paintVerLines")
                ? table.isPaintVerLines()
                : style.getActualBoolean(state, "table.paint.vertical.lines", true);
            elemParams.put("verl_" + state, verl);
        }   //  end for state.

        //  Whether paint header.
        elemParams.put("rhdr", table.isPaintHeader());
        //  Whether paint column header.
        elemParams.put("chdr", table.isPaintColumnHeader());

        Dimension cellNumber = new Dimension();
        Table tableClone = null;
        // The table strings are taken from a clone of the table. The rows are rewritten in place
        // further down with generated HTML.
        try { tableClone = (Table) table.clone();} catch(CloneNotSupportedException e) {}
        // getTableStrings fills cellNumber as an out-parameter: width is the column count and
        // height is the row count. Both loops below are bounded by these values, not by the list
        // sizes.
        List<List<String>> tableContent = tableClone.getTableStrings(cellNumber);
        //  The row and column number of table.
        elemParams.put("rows", cellNumber.height);
        elemParams.put("cols", cellNumber.width);

        //  The horizontal align of cell in table.
        elemParams.put("align", StyleUtils.toHorizontalAlign(
                table.isParameterTouched("horAlign") ? table.getHorAlign(): -1));
        //  The vertical align of cell in table.
        elemParams.put("valign", StyleUtils.toVerticalAlign(
                table.isParameterTouched("vertAlign") ? table.getVertAlign() : 0));
        //  The format of cell.
        elemParams.put("cfmt", StyleUtils.tableFormatsToMap(table.getCellFormats()));

        //  The selected row index.
        elemParams.put("selr", table.getSelectedIndex());
        //  The selected column index.
        elemParams.put("selc", table.getSelectedColumn());
        //  The select mode of table.
        elemParams.put("selm", table.getSelectMode());

        //  Whether table is vertically scrollable
        elemParams.put("versc", table.isScrollable());
        //  Whether table is horizontally scrollable.
        elemParams.put("horsc", table.isHorizontalScrollable());
        //  The available states in the context of the table.
        elemParams.put("states", states);
        // The original table's width.
        elemParams.put("orgw", rect.width);
        //  The original table's height.
        elemParams.put("orgh", rect.height);
        //  The margin between text and border for each cell.
        elemParams.put("txtm", table.getTextMargin() - 2);
        //  The height of each row in the table.
        elemParams.put("rh", table.getRowHeight());
        //  The height of each row.
        elemParams.put("rowh", StyleUtils.toIntegerList(table.getRowHeights()));
        //  The width of each column.
        elemParams.put("colw", StyleUtils.toIntegerList(table.getActualColumnWidths()));
        
        generateCommonParameters(table, context, elemParams);

        // The map is read from the context again after the common parameters are added. This same
        // reference is stored back before the template is rendered.
        elemParams = context.getCurElemParams();
        for(int row = 0; row < cellNumber.height; row++) {
            List<String> line = tableContent.get(row);
            for(int col = 0; col < cellNumber.width; col++) {
                //  For each cell in table, embedded elements will be resolved and then replaced by code.
                String cell = line.get(col);
                Rectangle cellRect = table.getCellRect(row, col);
                // Each cell is scanned for embedded-element markers. Group 2 holds the element id.
                // Text between markers is HTML-escaped, and the markers themselves are replaced by
                // generated code.
                Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(cell);
                int start = 0, end = cell.length();
                StringBuilder sb = new StringBuilder();
                while(matcher.find(start)) {
                    if(start != matcher.start())
                        sb.append(StyleUtils.escapeHtml(cell.substring(start, matcher.start())));

                    BaseElement curElem = plot.getElementById(matcher.group(2));
                    if(curElem != null) {
                        //  Generate and appended to the clearly area.
                        double x = curElem.getX(), y = curElem.getY();
                        // The embedded element is moved for a moment so that its position is
                        // relative to the cell. For example, an element at x=250 in a table at
                        // x=200, with the cell at x=30, is generated at x=20.
                        curElem.moveX(x - table.getX() - cellRect.x);
                        curElem.moveY(y - table.getY() - cellRect.y);
                        List<BaseElement> curElemList = new ArrayList<BaseElement>();
                        curElemList.add(curElem);
                        List<String> codesList = new ArrayList<String>();
                        HTML5Generator.collectElementCodes(curElemList, codesList, context);
                        for(String s : codesList)
                            sb.append(s);
                        // The original position is restored so the plot's element keeps its
                        // coordinates after generation.
                        curElem.moveX(x);
                        curElem.moveY(y);

                        //  Generate a place holder here for embedded element size when use javascript.
                        sb.append("<span class=\"placeholder\" style=\"display:inline-block; zoom:1;");
                        sb.append(" *display:inline; vertical-align:middle; width:");
                        sb.append((int) curElem.getWidth());
                        sb.append("px; height:");
                        sb.append((int) curElem.getHeight());
                        sb.append("px;\"></span>");
                    } else {
                        // An unknown id is only logged. Its marker produces no output, and
                        // scanning goes on with the rest of the cell.
                        LOG.error("generateCode(): embedded element '" + matcher.group(2) + "' in '" +
                            table.safeGetId() + "' is not found.");
                    }
                    // Scanning resumes at the end of group 1, not at the end of the whole match.
                    start = matcher.end(1);
                }   // end while.
                //  Plain text.
                if(start <= end - 1)
                    sb.append(StyleUtils.escapeHtml(cell.substring(start)));
                // The cell text is replaced by its generated HTML. This list, not the table model,
                // is what the template receives as "content".
                line.set(col, sb.toString());
            }   //  end col.
        }   //  end row.

        context.setCurElemParams(elemParams);
        //  Get the velocity template.
        Template t = HTML5Generator.getVelocityTemplate("table.vm");

        //  Create the Velocity Context filled with the values, table.vm will reference.
        VelocityContext context1 = new VelocityContext();

        Reference ref = context.peekReference();
        // Inside a reference, the id is the reference id. "__" plus the element id is appended
        // unless the table is the referenced element itself. For example, reference "r1" and table
        // "t1" give "r1__t1".
        context1.put("id", ref == null
            ? table.safeGetId()
            : ref.safeGetId() + (table.safeGetId().equals(ref.getRefElemId())
                ? "" : "__" + table.safeGetId()));
        context1.put("params", ref == null ? "" : " ref=\"" + table.safeGetId() + "\"");
        context1.put("z", table.getZ());
        context1.put("x", (int) table.getX());
        context1.put("y", (int) table.getY());
        context1.put("w", (int) table.getWidth());
        context1.put("h", (int) table.getHeight());
        // When generated through a reference, visibility follows the reference, not the table.
        context1.put("visible", (ref == null ? table : ref).isVisible() ? "inherit" : "hidden");

        context1.put("content", tableContent);
        putClassIntoTemplate(context1, table);

        //  Render the strings to write out the aspect file code of the specify table instance.
        StringWriter writer = new StringWriter();
        try {
            // Template errors are logged and not rethrown. Whatever was written before the failure
            // is returned.
            t.merge(context1, writer);
        } catch(Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }   //  end generateCode.
}   //class TableCodeGenerator
