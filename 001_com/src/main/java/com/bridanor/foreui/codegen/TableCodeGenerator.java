/*
 * Exports a table as a CSS fragment appended to elements.css and an HTML fragment returned to the
 * caller. Cell text is HTML-escaped, padded to a rectangular grid and scanned for embedded element
 * references. Each reference is replaced by that element's own exported HTML. Popup code stripped
 * from those exports is collected on a stack and appended after the table HTML. Alignment codes,
 * colors, fonts, line widths and row metrics become template values.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.export.PageCodeExporter;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.TemplateLoader;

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

public class TableCodeGenerator extends ElementExporter {

	/**
	 * Matches an element reference in its HTML-escaped form, since cells are escaped before
	 * scanning. Group 1 is the whole reference; group 2 is the id, made of letters then an
	 * underscore and letters, digits or underscores, in any case.
	 */
	public static final Pattern elementRefPattern = Pattern.compile(
			"(&lt;Element&nbsp;id=&apos;(([a-z]+)(_[0-9a-z_]+))&apos;/&gt;)",
			Pattern.CASE_INSENSITIVE);

	@Override
	public String exportElement(BaseElement element, Map<String, Object> context) {
		if (element instanceof Table) {
			/** generate css code **/
			Table tbl = (Table) element;
			Template template = TemplateLoader.loadTemplate("style/table_css.vm");
			VelocityContext vc = new VelocityContext();
			vc.put("id", tbl.safeGetId());
			Dimension cellBound = new Dimension();
			// cellBound is filled as an out parameter: its width is the column count and its
			// height the row count used below.
			List<List<String>> tmp = tbl.getTableStrings(cellBound);
			List<List<String>> cellValues = new ArrayList<List<String>>();
			for (List<String> row : tmp) {
				List<String> valueList = new ArrayList<String>();
				cellValues.add(valueList);
				// Short rows are padded with empty strings so every row has exactly
				// cellBound.width cells.
				for (int c = 0; c < cellBound.width; ++c) {
					if (c < row.size()) {
						String str = row.get(c);
						valueList.add(CssValueConverter.escapeHtml(str));
					} else {
						valueList.add("");
					}
				}
			}
			List<Integer> rowHeights = CssValueConverter.toIntegerList(tbl
					.getRowHeights());
			List<Double> columnWidths = CssValueConverter.toDoubleList(tbl
					.getColumnWidthRatios());

			// Applies embedded elements.
			Stack<String> popupCodeRef = new Stack<String>();
			Plot owner = tbl.getOwnerPlot();
			for (List<String> row : cellValues) {
				for (int i = 0; i < cellBound.width; ++i) {
					String value = row.get(i);
					Matcher m = elementRefPattern.matcher(value);
					int prevEnd = 0;
					int truncateEnd = value.length();
					StringBuilder sb = new StringBuilder();
					// find(prevEnd) resumes after the previous reference; text between references
					// is copied as is, and each reference is replaced by generated HTML or
					// dropped.
					while (m.find(prevEnd)) {
						if (prevEnd != m.start()) {
							sb.append(value.substring(prevEnd, m.start()));
						}
						String elemId = m.group(2);
						BaseElement em = owner.getElementById(elemId);
						if (em != null) {
							double elemX = em.getX();
							double elemY = em.getY();
							// The element is shifted to coordinates relative to the table, and
							// also below the header row when a header is painted and the element
							// is not in it. Example: table at (100, 50) with header row height 20
							// and element at (130, 90) is exported at (30, 20).
							em.moveX(elemX - tbl.getX());
							em.moveY(elemY
									- tbl.getY()
									- (tbl.isPaintHeader()
											&& !tbl.isElementInHeader(em) ? rowHeights
											.get(0) : 0));
							String html = PageCodeExporter.exportElement(em,
									context);
							int truncateEnd2 = html.length();
							int prevEnd2 = 0;
							Matcher m2 = PageCodeExporter.exportCodePattern
									.matcher(html);
							StringBuilder sb2 = new StringBuilder();
							// Popup code matched in the embedded export is cut from the inline
							// HTML and pushed onto popupCodeRef for output after the table.
							while (m2.find(prevEnd2)) {
								if (prevEnd2 != m2.start()) {
									sb2.append(html.substring(prevEnd2,
											m2.start()));
								}
								popupCodeRef.push(m2.group(2));
								prevEnd2 = m2.end(1);
							}
							// The tail after the last match is appended only when it is non-empty.
							if (prevEnd2 <= truncateEnd2 - 1) {
								sb2.append(html.substring(prevEnd2));
							}
							sb.append(sb2.toString());

							// The saved coordinates are put back so the element's position in the
							// plot is the same after export as before.
							em.moveX(elemX);
							em.moveY(elemY);
							sb.append("<span style='display:inline-table;vertical-align:middle;width:");
							sb.append((int) em.getWidth());
							sb.append(";height:");
							sb.append((int) em.getHeight());
							sb.append(";'></span>");
						} else {
							// An unknown id is logged and its reference text produces no output.
							log.error("generateCode(): embedded element '"
									+ m.group(2) + "' in '" + tbl.safeGetId()
									+ "' is not found.");
						}
						prevEnd = m.end(1);
					}
					if (prevEnd <= truncateEnd - 1) {
						sb.append(value.substring(prevEnd));
					}
					row.set(i, sb.toString());
				}
			}

			/* translate horizontal align type into css representations. */
			List<List<Integer>> cellAlignments = tbl.getCellAlignments();
			List<List<String>> cellAlignments2 = new ArrayList<List<String>>();
			for (List<Integer> row : cellAlignments) {
				List<String> row2 = new ArrayList<String>();
				for (int c = 0; c < cellBound.width; ++c) {
					// A missing or null per-cell alignment falls back to the table's own
					// alignment; codes -1, 0 and 1 map to left, center and right.
					Integer horAlign = c < row.size() ? row.get(c) : null;
					if (horAlign == null) {
						horAlign = tbl.getHorAlign();
					}
					switch (horAlign) {
					case -1:
						row2.add("left");
						break;
					case 0:
						row2.add("center");
						break;
					case 1:
						row2.add("right");
						break;
					}
				}
				cellAlignments2.add(row2);
			}
			String horAlign = null;
			switch (tbl.getHorAlign()) {
			case -1:
				horAlign = "left";
				break;
			case 0:
				horAlign = "center";
				break;
			case 1:
				horAlign = "right";
				break;
			}

			vc.put("rowHeight", tbl.getRowHeight());
			// A fill that is not a Color falls back to gray.
			vc.put("bgColor",
					CssValueConverter
							.colorToHex(element.getFillColor() instanceof Color ? (Color) element
									.getFillColor() : Color.gray));
			Color altColor = tbl.getAlternateRowBgColor();
			// Without an explicit alternate row color, the owner plot's look-and-feel supplies
			// one.
			if (altColor == null) {
				altColor = BaseLnf.getLnfByName(
						tbl.getOwnerPlot().getLnfName()).getAltColor();
			}
			vc.put("altColor", CssValueConverter.colorToHex(altColor));
			vc.put("textMargin", tbl.getTextMargin());
			vc.put("textColor",
					CssValueConverter.colorToHex(tbl.getTextColor()));
			vc.put("fontName", getFontName2(tbl));
			vc.put("fontSize", BaseElement.getActualFontSize(tbl));
			vc.put("fontStyle", tbl.isItalic() ? "italic" : "normal");
			vc.put("fontWeight", tbl.isBold() ? "bold" : "normal");
			vc.put("textDecoration", tbl.isUnderline() ? "underline" : "none");
			// Fill opacity on a 0–255 scale becomes a percentage and a ratio: 255 gives 100 and
			// 1.0, and 0 gives 0 and 0.0.
			vc.put("alpha", tbl.getFillOpacity() * 100 / 255);
			vc.put("alpha_ratio", (double) tbl.getFillOpacity() / 255);
			String lineWidthStr = String.valueOf(BaseLnf.getLnfByName(
					tbl.getOwnerPlot().getLnfName()).getMinimalLineWidth());
			// Each kind of line gets the look-and-feel's minimal line width when painted and "0"
			// otherwise.
			vc.put("verLineWidth", tbl.isPaintVerLines() ? lineWidthStr : "0");
			vc.put("horLineWidth", tbl.isPaintHorLines() ? lineWidthStr : "0");
			vc.put("frameWidth", tbl.isPaintBorder() ? lineWidthStr : "0");

			String themeName = getLnfCssName(tbl);
			vc.put("theme", themeName);

			StringWriter sw = new StringWriter();
			try {
				template.merge(vc, sw);
				FileOutputStream fos = new FileOutputStream(new File(
						(File) context.get("styles"), "elements.css"),
						true);
				byte[] ba = sw.toString().getBytes("UTF-8");
				fos.write(ba);
				fos.close();
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}

			/** generate html code **/
			Template template2 = TemplateLoader.loadTemplate("table.vm");
			VelocityContext vc2 = new VelocityContext();
			vc2.put("id", tbl.safeGetId());
			vc2.put("disabled", tbl.getState() == 64 ? "disabled" : "");
			vc2.put("z", tbl.getZ());
			vc2.put("x", (int) tbl.getX());
			vc2.put("y", (int) tbl.getY());
			vc2.put("w", (int) tbl.getWidth());
			vc2.put("h", (int) tbl.getHeight());
			vc2.put("visible", tbl.isVisible() ? "inherit" : "hidden");
			// Counts are passed as last indices, one less than the grid size: a grid of 5 rows and
			// 3 columns gives rowCount 4 and colCount 2.
			vc2.put("rowCount", cellBound.height - 1);
			vc2.put("colCount", cellBound.width - 1);
			vc2.put("cellValues", cellValues);
			vc2.put("rowHeights", rowHeights);
			vc2.put("columnWidths", columnWidths);
			vc2.put("rowHeight", tbl.getRowHeight());
			vc2.put("align", horAlign);
			vc2.put("cellAlignments", cellAlignments2);
			vc2.put("scroll", tbl.isScrollable() ? "scroll" : "hidden");
			vc2.put("hasHeader", tbl.isPaintHeader());
			vc2.put("state", tbl.getState());
			// The selected index is shifted up by one unless a header is painted: selected index 2
			// stays 2 with a header and becomes 3 without.
			int selIndex = tbl.getSelectedIndex() + 1
					- (tbl.isPaintHeader() ? 1 : 0);
			vc2.put("selIndex", selIndex);
			int y = (int) tbl.getHeight();
			int rh = 0;
			int i = 0;
			// Sums real row heights from row 0 until they reach the table height, so i ends as the
			// number of rows summed. With height 100 and rows of 20, i reaches 5 and
			// preferredRowCount is 3. Each row height must be positive for the loop to end.
			while (rh < y) {
				rh += tbl.getRealRowHeight(i);
				i++;
			}
			vc2.put("preferredRowCount", i - 2);
			putNote(vc2, element, context);

			StringWriter sw2 = new StringWriter();
			try {
				template2.merge(vc2, sw2);
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}

			StringBuilder sb2 = new StringBuilder(sw2.toString());
			// Popups are popped from the stack, so they follow the table HTML in reverse order of
			// discovery.
			while (!popupCodeRef.isEmpty()) {
				sb2.append(popupCodeRef.pop());
			}
			return sb2.toString();
		}
		// Other element types give an empty string.
		log.error(element + " type is not matched with the code generator.");
		return "";
	}

}
