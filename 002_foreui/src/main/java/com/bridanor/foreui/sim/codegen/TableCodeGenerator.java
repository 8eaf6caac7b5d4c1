/*
 * Generates the CSS and HTML for a table element, including any elements embedded in its cells.
 * Cell strings are HTML-escaped and padded to the column count. Every escaped element tag in a
 * cell is replaced by that element's own generated HTML, produced while the element is temporarily
 * moved to coordinates relative to the table. Exported script code found in that HTML by
 * PageGenerator.EXPORT_CODE_REG is cut out and stacked. The CSS template, fed with colors, font,
 * opacity and line widths, is appended to elements.css. The HTML template gets cell values, sizes
 * and alignments, and the stacked scripts are appended after the table markup in reverse order.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.sim.PageGenerator;
import com.bridanor.foreui.util.TemplateFileUtil;
import com.bridanor.foreui.util.ValueUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Table code generator
 */
public class TableCodeGenerator extends BasicCodeGenerator {

    /**
     * Matches an element tag in its HTML-escaped form, with entities in place of the angle
     * brackets, quotes and the space. Group 1 is the whole tag and group 2 the id: letters
     * followed by an underscore part. For example, "&lt;Element&nbsp;id=&apos;button_3&apos;/&gt;"
     * yields "button_3". Matching ignores case.
     */
    public static final Pattern EMBEDDED_ELEMENT_REG = Pattern.compile("(&lt;Element&nbsp;id=&apos;(([a-z]+)(_[0-9a-z_]+))&apos;/&gt;)", Pattern.CASE_INSENSITIVE);

    /**
     * Returns the table HTML followed by the scripts exported by embedded elements; it also
     * appends CSS to elements.css and, through the embedded elements' generators, may write
     * further files.
     */
    @Override
    public String generateCode(BaseElement element, Map<String, File> paramsMap) {
        if (element instanceof Table) {
            Table table = (Table) element;

            Template template;

            // css
            template = TemplateFileUtil.loadTemplate("style/table_css.vm");

            VelocityContext context = new VelocityContext();
            context.put("id", table.safeGetId());

            // getTableStrings fills dim; below, dim.width serves as the column count and
            // dim.height - 1 as the last row index.
            Dimension dim = new Dimension();

            // cells
            List<List<String>> tt = table.getTableStrings(dim);
            // Every row gets exactly dim.width cells. With dim.width 4, a row ["a","b"] becomes
            // ["a","b","",""], and strings beyond dim.width are dropped.
            List<List<String>> values = new ArrayList<List<String>>();
            for (List<String> row : tt) {
                List<String> rowList = new ArrayList<String>();
                values.add(rowList);
                for (int i = 0; i < dim.width; i++) {
                    if (i < row.size()) {
                        rowList.add(ValueUtil.escapeHtml(row.get(i)));
                    } else {
                        rowList.add("");
                    }
                }
            }

            // row heights
            List<Integer> rowHeights = ValueUtil.toIntegerList(table.getRowHeights());

            // column widths
            List<Integer> colWidths = ValueUtil.toIntegerList(table.getColumnWidths());

            // exported script code of embedded elements, appended after the table code
            Stack<String> incompletedElementsCode = new Stack<String>();

            // embedded element
            Plot ownerPlot = table.getOwnerPlot();
            // Cells are rewritten in place with row.set, so values ends up holding HTML with the
            // embedded elements expanded.
            for (List<String> row : values) {
                for (int j = 0; j < dim.width; j++) {
                    String cellContent = row.get(j);

                    // find embedded element tags in the cell
                    int listStartIndex = 0;
                    // This is the last index of the cell; trailing text is appended only if the
                    // scan stopped at or before it, so an empty cell stays "".
                    int minusOne = cellContent.length() - 1;

                    Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(cellContent);
                    StringBuilder cellBuilder = new StringBuilder();
                    // find(int) resets the matcher and searches from the given index, and each
                    // pass resumes right after the previous tag.
                    while (matcher.find(listStartIndex)) {
                        // output non-element strings before element
                        if (listStartIndex != matcher.start()) {
                            cellBuilder.append(cellContent.substring(listStartIndex, matcher.start()));
                        }

                        // output the html code of this element to the cell
                        String id = matcher.group(2);
                        // An id with no matching element is only logged; since the scan still
                        // moves past the tag, the tag text is dropped from the cell.
                        BaseElement embeddedElement = ownerPlot.getElementById(id);
                        if (embeddedElement != null) {
                            // first, move the element's position to right before output
                            // after exporting, move it back
                            double oldX = embeddedElement.getX();
                            // The original position is saved because moveX and moveY are given
                            // absolute coordinates here, and the same calls with oldX and oldY
                            // restore it.
                            double oldY = embeddedElement.getY();

                            // elements outside the header are shifted up by the first row height
                            embeddedElement.moveX(oldX - table.getX());
                            // For example, take a table at (100, 50) with a painted header and a
                            // first row 20 high. An element at (120, 90) outside the header moves
                            // to (20, 20), and one inside the header moves to (20, 40).
                            embeddedElement.moveY(oldY - table.getY() - (table.isPaintHeader() && !table.isElementInHeader(embeddedElement) ? rowHeights.get(0) : 0));

                            // add element html code
                            String elementCode = PageGenerator.getElementCode(embeddedElement, paramsMap);

                            // take the exported script code out of the element code
                            int embedCodeListStartIndex = 0;
                            // This is the last index of the element code, used to decide whether
                            // text remains after the final exported script.
                            int embedCodeMinusOne = elementCode.length() - 1;

                            Matcher exportedScriptCodeMatcher = PageGenerator.EXPORT_CODE_REG.matcher(elementCode);
                            StringBuilder fixedElementCode = new StringBuilder();

                            // Each exported script is removed from the element code and its group
                            // 2 is pushed for output after the table; text between scripts is
                            // kept.
                            while (exportedScriptCodeMatcher.find(embedCodeListStartIndex)) {
                                // output non-script strings before the script code
                                if (embedCodeListStartIndex != exportedScriptCodeMatcher.start()) {
                                    fixedElementCode.append(elementCode.substring(embedCodeListStartIndex, exportedScriptCodeMatcher.start()));
                                }

                                // keep the script code for the end of the table code
                                incompletedElementsCode.push(exportedScriptCodeMatcher.group(2));
                                // The scan resumes after group 1, the whole matched script block.
                                embedCodeListStartIndex = exportedScriptCodeMatcher.end(1);
                            }
                            if (embedCodeListStartIndex <= embedCodeMinusOne) {
                                fixedElementCode.append(elementCode.substring(embedCodeListStartIndex));
                            }

                            // output the reformed element html code to the cell
                            cellBuilder.append(fixedElementCode.toString());

                            // The position is restored right after generation, before the spacer
                            // reads the element's size.
                            embeddedElement.moveX(oldX);
                            embeddedElement.moveY(oldY);

                            // add a spacer span sized like the embedded element
                            cellBuilder.append("<span style='display:inline-table;vertical-align:middle;width:")
                                    .append((int) embeddedElement.getWidth())
                                    .append(";height:")
                                    .append((int) embeddedElement.getHeight())
                                    .append(";'></span>");
                        } else {
                            LOG.error("generateCode(): embedded element '" + matcher.group(2) + "' in '" + table.safeGetId() + "' is not found.");
                        }

                        // continue at the first character after the element tag
                        listStartIndex = matcher.end(1);
                    }

                    // output remaining text
                    if (listStartIndex <= minusOne) {
                        cellBuilder.append(cellContent.substring(listStartIndex));
                    }

                    // The rebuilt cell replaces the escaped text; a cell without tags is copied
                    // unchanged.
                    row.set(j, cellBuilder.toString());
                }
            }

            // cell alignments
            List<List<Integer>> cellAlignments = table.getCellAlignments();
            List<List<String>> cellAlignmentsStrings = new ArrayList<List<String>>();
            // Each alignment row is widened to dim.width, and a missing or null entry falls back
            // to the table's horizontal alignment. -1, 0 and 1 become left, center and right; any
            // other value adds nothing, leaving that row shorter.
            for (List<Integer> row : cellAlignments) {
                List<String> rowList = new ArrayList<String>();
                for (int i = 0; i < dim.width; i++) {
                    Integer align = i < row.size() ? row.get(i) : null;
                    if (align == null) {
                        align = table.getHorAlign();
                    }

                    switch (align.intValue()) {
                        case -1:
                            rowList.add("left");
                            break;
                        case 0:
                            rowList.add("center");
                            break;
                        case 1:
                            rowList.add("right");
                            break;
                        default:
                            break;
                    }
                }

                cellAlignmentsStrings.add(rowList);
            }

            // row height
            context.put("rowHeight", table.getRowHeight());

            // css attributes
            context.put("bgColor", ValueUtil.colorToHex(table.getFillColor()));

            // Without its own alternate row color, the table uses the look and feel's alternate
            // color.
            Color altColor = table.getAlternateRowBgColor();
            if (altColor == null) {
                altColor = BaseLnf.getLnfByName(table.getOwnerPlot().getLnfName()).getAltColor();
            }

            context.put("altColor", ValueUtil.colorToHex(altColor));
            context.put("textMargin", table.getTextMargin());
            context.put("textColor", ValueUtil.colorToHex(table.getTextColor()));
            context.put("fontName", getFontNameForElement(table));
            context.put("fontSize", table.getFontSize());
            context.put("fontStyle", table.isItalic() ? "italic" : "normal");
            context.put("fontWeight", table.isBold() ? "bold" : "normal");
            context.put("textDecoration", table.isUnderline() ? "underline" : "none");
            // Fill opacity on a 0–255 scale is passed as a percentage and as a 0–1 ratio; 255
            // gives 100 and 1.0.
            context.put("alpha", table.getFillOpacity() * 100 / 255);
            context.put("alpha_ratio", table.getFillOpacity() / 255.0);
            // A single look-and-feel line width serves dividers, horizontal lines and frame, and
            // each one switched off gets "0".
            String borderWidth = String.valueOf(BaseLnf.getLnfByName(table.getOwnerPlot().getLnfName()).getMinimalLineWidth());
            context.put("verLineWidth", table.isPaintVerLines() ? borderWidth : "0");     // divider
            context.put("horLineWidth", table.isPaintHorLines() ? borderWidth : "0");
            context.put("frameWidth", table.isPaintBorder() ? borderWidth : "0");
            context.put("theme", getLnfKeyForElement(table));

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
            template = TemplateFileUtil.loadTemplate("table.vm");

            // A fresh context keeps the CSS keys out of the HTML template.
            context = new VelocityContext();
            context.put("id", table.safeGetId());
            // state 64 is the disabled state
            context.put("disabled", table.getState() == 64 ? "disabled" : "");
            context.put("z", table.getZ());
            context.put("x", (int) table.getX());
            context.put("y", (int) table.getY());
            context.put("w", (int) table.getWidth());
            context.put("h", (int) table.getHeight());
            context.put("visible", table.isVisible() ? "inherit" : "hidden");

            // These are last indices rather than counts: 3 columns give colCount 2.
            context.put("rowCount", dim.height - 1);
            context.put("colCount", dim.width - 1);
            context.put("cellValues", values);
            context.put("rowHeights", rowHeights);
            context.put("columnWidths", colWidths);
            context.put("rowHeight", table.getRowHeight());
            context.put("cellAlignments", cellAlignmentsStrings);
            context.put("scroll", table.isScrollable() ? "scroll" : "hidden");
            context.put("hasHeader", table.isPaintHeader());
            context.put("state", table.getState());
            context.put("selIndex", table.getSelectedIndex());
            // This is the number of whole rows that fit, minus 2. For example, a height of 200
            // with rows 20 high gives 10 - 2 = 8.
            context.put("preferredRowCount", (int) (table.getHeight() / table.getRowHeight()) - 2);

            if (isBehaviorDefined(table)) {
                context.put("script", "<script src=\"scripts/" + table.safeGetId() + ".js\" type=\"text/javascript\"></script>");
            }

            writer = new StringWriter();
            try {
                template.merge(context, writer);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
            // Stack order means the script collected last is appended first.
            StringBuilder result = new StringBuilder(writer.toString());

            // finish our pending items at the end of our code
            while (!incompletedElementsCode.isEmpty()) {
                result.append(incompletedElementsCode.pop());
            }

            return result.toString();
        } else {
            // Wrong element types produce no markup, only a log entry.
            LOG.error(element + " type is not matched with the code generator.");
            return "";
        }
    }
}
