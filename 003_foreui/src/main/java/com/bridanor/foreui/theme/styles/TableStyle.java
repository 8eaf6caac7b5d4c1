/*
 * Paints a table element and declares the theme parameters that control it. paintElement resolves
 * background, border and font values for the table body and for each target (cells, headers,
 * alternating rows, the selected cell). It then walks rows from the top of the table rectangle to
 * its bottom, and across every column within each row, drawing each cell's box and its text.
 * Pieces of text that match the embedded-element pattern are drawn as other elements, looked up by
 * id in the owning plot. Scrollbars come next, drawn through one static ScrollBar shared by all
 * instances, and then the corner patches; the Graphics paint, font and clip are put back at the
 * end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ElementParameter;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.border.BorderBottom;
import com.bridanor.foreui.theme.parameters.border.BorderColor;
import com.bridanor.foreui.theme.parameters.border.BorderLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRight;
import com.bridanor.foreui.theme.parameters.border.BorderTop;
import com.bridanor.foreui.theme.parameters.border.BorderType;
import com.bridanor.foreui.theme.parameters.specific.table.PaintHorizontalLines;
import com.bridanor.foreui.theme.parameters.specific.table.PaintVerticalLines;
import com.bridanor.foreui.theme.parameters.text.Bold;
import com.bridanor.foreui.theme.parameters.text.FontName;
import com.bridanor.foreui.theme.parameters.text.FontSize;
import com.bridanor.foreui.theme.parameters.text.HorAlign;
import com.bridanor.foreui.theme.parameters.text.Italic;
import com.bridanor.foreui.theme.parameters.text.TextColor;
import com.bridanor.foreui.theme.parameters.text.Underline;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Theme style for Table elements; getDependentTarget makes the four non-cell targets depend on
 * Cell.
 */
public class TableStyle extends BaseStyle {

    private static final long serialVersionUID = 1L;

    /**
     * One static instance for every table painted through this class: it is moved, resized and
     * reoriented right before each scrollbar is painted, so painting relies on its state being set
     * immediately beforehand.
     */
    private static final ScrollBar SCROLLBAR = new ScrollBar();
    /**
     * Target names are attached to parameters via setTarget and passed to getBgBdParameters and
     * getFontParameters to pick the values for each part of the table.
     */
    public static final String PARAMETER_TAEGET_CELL = "Cell";
    public static final String PARAMETER_TAEGET_SELECTED_CELL = "SelectedCell";
    public static final String PARAMETER_TAEGET_ALTERNATED_ROW = "AlternatedRow";
    public static final String PARAMETER_TAEGET_ROW_HEADER = "RowHeader";
    public static final String PARAMETER_TAEGET_COLUMN_HEADER = "ColumnHeader";

    public TableStyle() {
        // Registers a disabled state, so the parameters can hold separate values for a disabled
        // table.
        createState(MultiStateElement.STATE_DISABLED);
    }

    @Override
    protected BaseParameter[] getMoreParameters() {
        List<BaseParameter> parameters = new ArrayList<>();
        // targetless
        BaseParameter[] uiTargetLess = {
                new PaintHorizontalLines(),
                new PaintVerticalLines()
        };
        for (BaseParameter parameter : uiTargetLess) {
            parameters.add(parameter);
        }
        // target based, a fresh set of parameters for every target
        String[] targets = {
                PARAMETER_TAEGET_ROW_HEADER,
                PARAMETER_TAEGET_COLUMN_HEADER,
                PARAMETER_TAEGET_CELL,
        };

        // New parameter objects are created on every iteration because each object carries its own
        // target; sharing one instance across targets would leave it with only the last target
        // set.
        for (String target : targets) {
            BaseParameter[] bgBdParameters = {
                    new BackgroundColor(),
                    new TextColor(),
                    new BorderType(),
                    new BorderColor(),
                    new BorderTop(),
                    new BorderLeft(),
                    new BorderBottom(),
                    new BorderRight()
            };
            for (BaseParameter bgBdParameter : bgBdParameters) {
                bgBdParameter.setTarget(target);
                parameters.add(bgBdParameter);
            }
        }
        // font parameters for headers
        targets = new String[]{
                PARAMETER_TAEGET_ROW_HEADER,
                PARAMETER_TAEGET_COLUMN_HEADER
        };

        for (String target : targets) {
            BaseParameter[] fontParameters = {
                    new Bold(),
                    new FontName(),
                    new FontSize(),
                    new Italic(),
                    new Underline(),
                    new HorAlign()
            };
            for (BaseParameter fontParameter : fontParameters) {
                fontParameter.setTarget(target);
                parameters.add(fontParameter);
            }
        }

        targets = new String[]{
                PARAMETER_TAEGET_ALTERNATED_ROW,
                PARAMETER_TAEGET_SELECTED_CELL
        };
        for (String target : targets) {
            BaseParameter[] bgBdParameters = new BaseParameter[]{
                    new BackgroundColor(),
                    new TextColor()
            };
            for (BaseParameter bgBdParameter : bgBdParameters) {
                bgBdParameter.setTarget(target);
                parameters.add(bgBdParameter);
            }
        }

        // The list is turned into the array form the base class expects, in insertion order.
        return parameters.toArray(new BaseParameter[parameters.size()]);
    }

    @Override
    public void paintElement(Graphics g, BaseElement element, PaintContext context) {
        Graphics2D g2Graphics = (Graphics2D) g;
        Paint oldPaint = g2Graphics.getPaint();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        Table table = (Table) element;
        Rectangle rect = table.getRect();
        Dimension dimension = new Dimension();
        // getTableStrings writes the table's size into the Dimension: height is read as the row
        // count and width as the column count.
        table.getTableStrings(dimension);
        int rowCount = dimension.height;
        int columnCount = dimension.width;
        int[] actualWidths = table.getActualColumnWidths();
        Plot plot = table.getOwnerPlot();
        BaseStyle tableStyle = this;
        UITheme theme = tableStyle.getOwnerTheme();
        int elementState = table.getState();
        // A flag set on the element wins over the theme. paintBorder has no theme lookup and
        // defaults to true, while the line switches fall back to theme booleans that default to
        // true.
        boolean actualPaintBorder = element.isParameterTouched("paintBorder") ? table.isPaintBorder() : true;
        boolean actualPaintHorLines = element.isParameterTouched("paintHorLines") ? table.isPaintHorLines() :
                getActualBoolean(elementState, "table.paint.horizontal.lines", true);
        boolean actualPaintVerLines = element.isParameterTouched("paintVerLines") ? table.isPaintVerLines() :
                getActualBoolean(elementState, "table.paint.vertical.lines", true);

        // Table границы, фон, позиция
        BgBdParams bgBdParams = getBgBdParameters(element, elementState, null, rect, false, false, false);
        // Switching off the outer border only changes its type; bgBdParams.borderWidth is still
        // used below to inset cells and corners.
        if (!actualPaintBorder) {
            bgBdParams.borderType = "none";
        }
        drawBackgroundAndBorders(g, bgBdParams);

        // Параметры для ячейки
        BgBdParams cellBgBdParams = getBgBdParameters(element, elementState, PARAMETER_TAEGET_CELL, rect, false, false, false);
        // An explicitly set fill colour on the table replaces the theme's cell background.
        cellBgBdParams.bgColor = element.isParameterTouched("fillColor") ? table.getFillColor() : cellBgBdParams.bgColor;
        FontParams cellFontParams = getFontParameters(element, elementState, PARAMETER_TAEGET_CELL);

        // параметры для выделенной
        BgBdParams selectedCellBgBdParams = getBgBdParameters(element, elementState, PARAMETER_TAEGET_SELECTED_CELL, rect, false, false, false);
        FontParams selectedCellFontParams = getFontParameters(element, elementState, PARAMETER_TAEGET_SELECTED_CELL);

        // параметры для чередующейся строки
        BgBdParams alternatedRowBgBdParams = getBgBdParameters(element, elementState, PARAMETER_TAEGET_ALTERNATED_ROW, rect, false, false, false);
        // An explicitly set alternate row colour replaces the theme value in the same way.
        alternatedRowBgBdParams.bgColor = element.isParameterTouched("alternateRowBgColor") ?
                table.getAlternateRowBgColor() : alternatedRowBgBdParams.bgColor;
        FontParams alternatedRowFontParams = getFontParameters(element, elementState, PARAMETER_TAEGET_ALTERNATED_ROW);

        // параметры для header
        BgBdParams rowHeaderBgBdParams = getBgBdParameters(element, elementState, PARAMETER_TAEGET_ROW_HEADER, rect, false, false, false);
        FontParams rowHeaderFontParams = getFontParameters(element, elementState, PARAMETER_TAEGET_ROW_HEADER);

        // параметры для columnHeader
        BgBdParams columnHeaderBgBdParams = getBgBdParameters(element, elementState, PARAMETER_TAEGET_COLUMN_HEADER, rect, false, false, false);
        FontParams columnHeaderFontParams = getFontParameters(element, elementState, PARAMETER_TAEGET_COLUMN_HEADER);

        // clip of visible table
        Shape clip = g.getClip();

        // The format lists may be ragged or shorter than the data, which is why each lookup below
        // is range-checked.
        List<List<Table.TableCellFormat>> cellsFormats = table.getCellFormats();

        // пробегаем по строкам
        int maxY = rect.y + rect.height;
        // The loop runs until y reaches the bottom of the rectangle, not until rowCount, so rows
        // past the data are drawn as empty cells at the default row height. Example: height 100,
        // two rows of 30 and a default of 25 give rows at y 0, 30, 60 and 85.
        int row = 0;
        int y = rect.y;
        while (y < maxY) {
            int x = rect.x;
            // Filler rows past the data use getRowHeight, because getRealRowHeight is only asked
            // for existing rows.
            int realRowHeight = row < rowCount ? table.getRealRowHeight(row) : table.getRowHeight();
            // Only row 0 is the column header row, and only while the column header is painted.
            boolean isColumnHeaderRow = table.isPaintColumnHeader() ? row == 0 : false;
            // The parity shifts with the header, so in both cases the first data row is plain and
            // every second data row after it is alternated: rows 2, 4… with a header, rows 1, 3…
            // without.
            boolean isAlternatedRow = table.isPaintColumnHeader() ? row % 2 == 0 : row % 2 == 1;
            // isFirstRow is true for every row except row 0, so the !isFirstRow branch below
            // applies to the top row only.
            boolean isFirstRow = row > 0;
            // True while the row ends strictly above the bottom edge; false for the row that
            // touches or crosses it, which the branch at 235 then stretches or cuts to the border.
            boolean isLastRow = (y + realRowHeight < maxY);

            // пробегаем по колонкам
            for (int col = 0; col < columnCount; col++) {
                // Starts from the full column width and row height; the edge cases below shrink
                // it.
                Rectangle cellRect = new Rectangle(x, y, actualWidths[col], realRowHeight);
                // Column 0 is the row header column when row headers are painted.
                boolean isRowHeaderName = table.isPaintHeader() ? col == 0 : false;
                // Select mode 0 marks the whole selected row, 1 the whole selected column, and any
                // other value only the cell where both match.
                boolean isSelectedCell = (table.getSelectMode() == 0) ?
                        row == table.getSelectedIndex() : (table.getSelectMode() == 1) ?
                                col == table.getSelectedColumn() : row == table.getSelectedIndex() && col == table.getSelectedColumn();

                // Like isFirstRow, isFirstColumn is false only for column 0, and isLastColumn is
                // false only for the final column.
                boolean isFirstColumn = col > 0;
                boolean isLastColumn = col < (columnCount - 1);

                // новые параметры ячейки
                BgBdParams bgBd = new BgBdParams();
                // The column header wins over the row header, so the top-left cell takes the
                // column header look. The values are copied so per-cell changes never touch the
                // shared parameter objects.
                bgBd.copyFrom(isColumnHeaderRow ? columnHeaderBgBdParams : isRowHeaderName ? rowHeaderBgBdParams : cellBgBdParams);
                FontParams fontParams = new FontParams();
                fontParams.copyFrom(isColumnHeaderRow ? columnHeaderFontParams : isRowHeaderName ? rowHeaderFontParams : cellFontParams);

                // Body cells drop their left and top borders so neighbouring cells share one line
                // drawn by right and bottom borders. Header cells instead shrink those borders by
                // the table border width.
                if (!isColumnHeaderRow && !isRowHeaderName) {
                    bgBd.borderLeft = 0;
                    bgBd.borderTop = 0;
                } else {
                    bgBd.borderTop -= bgBdParams.borderWidth;
                    bgBd.borderLeft -= bgBdParams.borderWidth;
                }
                // Cells on the outer edge are inset by the table border width plus amplitude, so
                // they do not paint over the table's own border.
                int offset = bgBdParams.borderWidth + bgBdParams.amplitude;

                // Top row: with borderWidth 1 and amplitude 0, a 30 px row starts 1 px lower and
                // is 29 px tall.
                if (!isFirstRow) {
                    cellRect.y += offset;
                    cellRect.height -= offset;
                }
                // The bottom row loses its bottom border, since the table border closes it, and
                // its height is set to reach the border exactly. In the 100 px example the row at
                // y 85 becomes 15 - offset tall.
                if (!isLastRow) {
                    bgBd.borderBottom = 0;
                    cellRect.height = maxY - y - offset;
                }
                if (!isFirstColumn) {
                    cellRect.x += offset;
                    cellRect.width -= offset;
                }
                // The last column only shrinks by the offset; unlike the bottom row, it is not
                // stretched to the right edge.
                if (!isLastColumn) {
                    bgBd.borderRight = 0;
                    cellRect.width -= offset;
                }

                // чередующаяся ли строка
                if (!isColumnHeaderRow && !isRowHeaderName) {
                    if (isAlternatedRow) {
                        bgBd.bgColor = alternatedRowBgBdParams.bgColor;
                        fontParams.textColor = alternatedRowFontParams.textColor;
                    }
                    // выделенная ячейка
                    if (isSelectedCell) {
                        bgBd.bgColor = selectedCellBgBdParams.bgColor;
                        fontParams.textColor = selectedCellFontParams.textColor;
                    }
                }

                // The line switches are applied last, overriding every border width set above.
                if (!actualPaintVerLines) {
                    bgBd.borderLeft = 0;
                    bgBd.borderRight = 0;
                }
                if (!actualPaintHorLines) {
                    bgBd.borderBottom = 0;
                    bgBd.borderTop = 0;
                }
                // Clipping to the cell keeps its text and embedded elements from spilling into
                // neighbouring cells.
                g.setClip(getIntersectClip(clip, cellRect));
                bgBd.bounds = cellRect;
                drawBackgroundAndBorders(g, bgBd);
                // рисуем все строки многострочной ячейки
                if (row < rowCount) {
                    Table.TableCellFormat format = null;
                    // A missing format, or an index outside the ragged lists, falls back to a new
                    // TableCellFormat; each property whose field is null then takes the value from
                    // the resolved font parameters.
                    if (row < cellsFormats.size() && col < cellsFormats.get(row).size()) {
                        format = cellsFormats.get(row).get(col);
                    }
                    if (format == null) {
                        format = new Table.TableCellFormat();
                    }
                    FontParams newFontParams = new FontParams();
                    newFontParams.fontName = format.fontName == null ? fontParams.fontName : format.fontName;
                    newFontParams.fontSize = format.fontSize == null ? fontParams.fontSize : format.fontSize;
                    newFontParams.textColor = format.color == null ? fontParams.textColor : format.color;
                    newFontParams.bold = format.bold == null ? fontParams.bold : format.bold;
                    newFontParams.italic = format.italic == null ? fontParams.italic : format.italic;
                    newFontParams.underline = format.underline == null ? fontParams.underline : format.underline;

                    applyFontParameters(g, newFontParams);
                    // Each cell holds a list of lines, and each line is a list of pieces placed
                    // side by side.
                    List<List<String>> stringLines = table.getTableCellBlocks(row, col);
                    Dimension cellSize = Table.calculatePreferredCellSize(table, stringLines, format);

                    int offsetX = 0;
                    // Free horizontal space in the column; it is negative when the content is
                    // wider than the column.
                    int deltaX = actualWidths[col] - cellSize.width;
                    // The alignment comes from the cell format first, then from an explicitly set
                    // table horAlign, then from the theme, whose default -1 means left.
                    int actualHorAlign = format.align == null ? (table.isParameterTouched("horAlign") ?
                            table.getHorAlign() : getActualInteger(elementState,
                            "text.horizontal.alignment", -1)) : format.align;
                    // -1 left, 0 center, 1 right
                    switch (actualHorAlign) {
                        // Example: column 100, text 90, margin 8 gives deltaX 10, which is less
                        // than 16, so the text is centred in the slack at offset 5.
                        case -1:
                            // если есть где разместить
                            if (deltaX >= table.getTextMargin() * 2) {
                                offsetX = table.getTextMargin();
                            } else {
                                offsetX = deltaX > 0 ? deltaX / 2 : 0;
                            }
                            break;
                        // Example: column 100, text 60, margin 8 gives deltaX 40, which is at
                        // least 16, so offsetX is 100 - 8 - 60 = 32.
                        case 1:
                            // если есть где разместить
                            if (deltaX >= table.getTextMargin() * 2) {
                                offsetX = actualWidths[col] - table.getTextMargin() - cellSize.width;
                            } else {
                                offsetX = actualWidths[col] - (deltaX > 0 ? deltaX / 2 : 0) - cellSize.width;
                            }
                            break;
                        // With negative slack this goes below zero, so wide text overflows equally
                        // on both sides and is cut by the cell clip. Any other alignment value
                        // leaves offsetX at 0.
                        case 0:
                            offsetX = deltaX / 2;
                            break;
                    }
                    int offsetY = 0;
                    // Vertical alignment uses the format, then an explicitly set table vertAlign,
                    // then 0. Values other than 0 and 1 place the block at the top. It is measured
                    // against the row height, not the inset cell rectangle.
                    int actualVertAlign = format.valign == null ? (table.isParameterTouched("vertAlign") ?
                            table.getVertAlign() : 0) : format.valign;
                    // 0 center, 1 bottom
                    switch (actualVertAlign) {
                        case 0:
                            offsetY = (realRowHeight - cellSize.height) / 2;
                            break;
                        case 1:
                            offsetY = realRowHeight - cellSize.height;
                            break;
                    }
                    // Clamping keeps content taller than the row anchored at the top, so the clip
                    // cuts it at the bottom.
                    if (offsetY < 0) {
                        offsetY = 0;
                    }
                    int deltaY = 0;
                    for (List<String> line : stringLines) {
                        int lineWidth = Table.calculatePreferredLineWidth(g, table, line, format);
                        int lineHeight = Table.calculatePreferredLineHeight(g, table, line, format);

                        // Each line is aligned again inside the block width: right-aligned lines
                        // move by the width they lack, centred lines by half of it, and
                        // left-aligned lines stay at 0.
                        int deltaLineX = 0;
                        switch (actualHorAlign) {
                            case -1:
                                break;
                            case 1:
                                deltaLineX = cellSize.width - lineWidth;
                                break;
                            case 0:
                                deltaLineX = (cellSize.width - lineWidth) / 2;
                                break;
                        }

                        int deltaTextX = 0;

                        // Pieces are laid out left to right, and deltaTextX adds up the widths
                        // placed so far on this line.
                        for (String str : line) {
                            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
                            // A piece is treated as an element reference only when a plot exists
                            // and the whole piece matches the pattern; group 2 is used as the
                            // element id. Otherwise the piece is drawn as text.
                            if (plot != null && matcher.matches()) {
                                BaseElement textElement = plot.getElementById(matcher.group(2));
                                // An unknown id is skipped and takes up no width.
                                if (textElement == null) {
                                    continue;
                                }
                                int textWidth = (int) textElement.getWidth();
                                // The element is centred vertically in the line by its own height.
                                int deltaTextY = (lineHeight - (int) textElement.getHeight()) / 2;
                                int textX = x + offsetX + deltaLineX + deltaTextX;
                                int textY = y + offsetY + deltaY + deltaTextY;
                                double oldX = textElement.getX();
                                double oldY = textElement.getY();
                                // The element is moved to its cell position, drawn by its own
                                // style, then moved back, so its stored position is unchanged
                                // after painting; the restore has to follow the draw.
                                textElement.moveX(textX);
                                textElement.moveY(textY);
                                // With no hook every embedded element is drawn; a hook can veto
                                // the drawing.
                                if (drawEmbedElementHook == null || drawEmbedElementHook.canDrawEmbeddedElement(textElement)) {
                                    BaseStyle elementStyle = theme.getStyleForElement(textElement);
                                    elementStyle.drawElement(g, textElement, context);
                                }
                                textElement.moveX(oldX);
                                textElement.moveY(oldY);
                                // The hook is notified after the position is restored, even when
                                // it vetoed drawing, and it receives the table rectangle.
                                if (drawEmbedElementHook != null) {
                                    Rectangle realClip = new Rectangle((Rectangle) getIntersectClip(g.getClip(), textElement.getBounds()));
                                    realClip.x = (int) (textElement.getX() - table.getX());
                                    realClip.y = (int) (textElement.getY() - table.getY());
                                    drawEmbedElementHook.onEmbeddedElementDrawHooked(textElement, rect);
                                }
                                // The element's width advances the next piece whether or not it
                                // was drawn.
                                deltaTextX += textWidth;
                            } else {
                                // Text is measured with the font set by applyFontParameters just
                                // above. Its width advances the next piece, and it is centred
                                // vertically in the line.
                                Rectangle2D bounds = measureStringBounds(g, str);
                                int textWidth = (int) bounds.getWidth();
                                int deltaTextY = (lineHeight - (int) bounds.getHeight()) / 2;
                                int textX = x + offsetX + deltaLineX + deltaTextX;
                                int textY = y + offsetY + deltaY + deltaTextY;
                                drawString(g, str, textX, textY, (int) bounds.getWidth(),
                                        (int) bounds.getHeight(), (int) bounds.getY(), newFontParams.fontName, newFontParams.fontSize,
                                        newFontParams.textColor, newFontParams.bold, newFontParams.italic,
                                        newFontParams.underline);
                                deltaTextX += textWidth;
                            }
                        }
                        // смещение для следующей строки
                        deltaY += lineHeight;
                    }
                }
                // x moves by the full column width regardless of the inset, so the columns stay
                // aligned with getActualColumnWidths.
                x += actualWidths[col];
            }
            y += realRowHeight;
            row++;
        }
        // The table clip is restored before the scrollbars so they are not cut to the last cell.
        g.setClip(clip);
        // scrolling
        if (table.isScrollable()) {
            BaseStyle scrollBarStyle = getOwnerTheme().getStyleForElement(SCROLLBAR);
            int headerHeight = table.isPaintColumnHeader() ? table.getRealRowHeight(0) : 0;
            SCROLLBAR.setVertical(true);
            // The shared bar is reoriented and updateSizeLimits is called before it is moved and
            // resized, because the same object serves both bars in turn.
            SCROLLBAR.updateSizeLimits();
            SCROLLBAR.moveX(rect.x + rect.width - 17);
            SCROLLBAR.moveY(rect.y + headerHeight);
            SCROLLBAR.changeWidth(17);
            SCROLLBAR.changeHeight(rect.height - headerHeight - (table.isHorizontalScrollable()
                    ? 17 : 0));
            scrollBarStyle.paintElement(g, SCROLLBAR, context);
        }
        // The horizontal bar is 17 px high at the bottom and starts to the right of the row header
        // column; it is shortened by 17 when the vertical bar exists.
        if (table.isHorizontalScrollable()) {
            BaseStyle scrollBarStyle = getOwnerTheme().getStyleForElement(SCROLLBAR);
            int tableHeaderWidth = table.isPaintHeader() ? actualWidths[0] : 0;
            SCROLLBAR.setVertical(false);
            SCROLLBAR.updateSizeLimits();
            SCROLLBAR.moveX(rect.x + tableHeaderWidth);
            SCROLLBAR.moveY(rect.y + rect.height - 17);
            SCROLLBAR.changeWidth(rect.width - tableHeaderWidth - (table.isScrollable()
                    ? 17 : 0));
            SCROLLBAR.changeHeight(17);
            scrollBarStyle.paintElement(g, SCROLLBAR, context);
        }

        // Fills the strip above the vertical bar with the column header look, inset by the table
        // border, with top, right and bottom borders off. The changed fields are put back
        // afterwards.
        if (table.isPaintColumnHeader() && table.isScrollable()) {
            // прорисовка угла заголовков над scrollBar
            Rectangle oldBounds = columnHeaderBgBdParams.bounds;
            columnHeaderBgBdParams.bounds = new Rectangle(
                    rect.x + rect.width - 17,
                    rect.y + bgBdParams.borderWidth,
                    17 - bgBdParams.borderWidth,
                    table.getRealRowHeight(0) - bgBdParams.borderWidth * 2
            );
            int oldBorderTop = columnHeaderBgBdParams.borderTop;
            int oldBorderRight = columnHeaderBgBdParams.borderRight;
            int oldBorderBottom = columnHeaderBgBdParams.borderBottom;
            columnHeaderBgBdParams.borderBottom = 0;
            columnHeaderBgBdParams.borderRight = 0;
            columnHeaderBgBdParams.borderTop = 0;
            drawBackgroundAndBorders(g, columnHeaderBgBdParams);
            columnHeaderBgBdParams.borderTop = oldBorderTop;
            columnHeaderBgBdParams.borderRight = oldBorderRight;
            columnHeaderBgBdParams.borderBottom = oldBorderBottom;
            columnHeaderBgBdParams.bounds = oldBounds;
        }

        // Fills the strip beside the horizontal bar with the row header look. It keeps a top
        // border of the table border width only when horizontal lines are painted, and its height
        // shrinks by the same amount.
        if (table.isPaintHeader() && table.isHorizontalScrollable()) {
            // прорисовка угла заголовков рядом с горизонтальным scrollBar
            Rectangle oldBounds = rowHeaderBgBdParams.bounds;
            rowHeaderBgBdParams.bounds = new Rectangle(
                    rect.x + bgBdParams.borderWidth,
                    rect.y + rect.height - 17,
                    actualWidths[0] - bgBdParams.borderWidth,
                    17 - bgBdParams.borderWidth - (actualPaintHorLines ? bgBdParams.borderWidth : 0)
            );
            int oldBorderTop = rowHeaderBgBdParams.borderTop;
            int oldBorderLeft = rowHeaderBgBdParams.borderLeft;
            int oldBorderBottom = rowHeaderBgBdParams.borderBottom;
            rowHeaderBgBdParams.borderTop = actualPaintHorLines ? bgBdParams.borderWidth : 0;
            rowHeaderBgBdParams.borderBottom = 0;
            rowHeaderBgBdParams.borderLeft = 0;
            drawBackgroundAndBorders(g, rowHeaderBgBdParams);
            rowHeaderBgBdParams.borderTop = oldBorderTop;
            rowHeaderBgBdParams.borderLeft = oldBorderLeft;
            rowHeaderBgBdParams.borderBottom = oldBorderBottom;
            rowHeaderBgBdParams.bounds = oldBounds;
        }
        // закрашиваем угол
        if (table.isScrollable() && table.isHorizontalScrollable()) {
            Rectangle oldBounds = bgBdParams.bounds;
            bgBdParams.bounds = new Rectangle(
                    rect.x + rect.width - 17,
                    rect.y + rect.height - 17,
                    17,
                    17
            );
            int oldBorderTop = bgBdParams.borderTop;
            int oldBorderLeft = bgBdParams.borderLeft;
            bgBdParams.borderLeft = 0;
            bgBdParams.borderTop = 0;
            drawBackgroundAndBorders(g, bgBdParams);
            bgBdParams.borderTop = oldBorderTop;
            bgBdParams.borderLeft = oldBorderLeft;
            bgBdParams.bounds = oldBounds;
        }

        // Restores the font, clip and paint saved at the start, so later painting is unaffected by
        // the cell fonts.
        g.setFont(oldFont);
        g.setClip(oldClip);
        g2Graphics.setPaint(oldPaint);
    }

    @Override
    protected String getDependentTarget(String target) {
        if (target.equals(PARAMETER_TAEGET_SELECTED_CELL)) {
            return PARAMETER_TAEGET_CELL;
        }
        if (target.equals(PARAMETER_TAEGET_ALTERNATED_ROW)) {
            return PARAMETER_TAEGET_CELL;
        }
        if (target.equals(PARAMETER_TAEGET_ROW_HEADER)) {
            return PARAMETER_TAEGET_CELL;
        }
        if (target.equals(PARAMETER_TAEGET_COLUMN_HEADER)) {
            return PARAMETER_TAEGET_CELL;
        }
        return null;
    }

    @Override
    protected void applyOnPreviewElement(BaseElement element) {
        if (element instanceof Table) {
            Table table = (Table) element;
            table.setPaintHeader(true);
            table.setPaintColumnHeader(true);
            table.setScrollable(true);
            table.setHorizontalScrollable(true);
            table.autoSize();
        }
    }

    @Override
    public ElementParameter[] getPreviewControlParameters() {
        // Adds two boolean controls, labelled Row Header and Column Header, to the controls from
        // the base class.
        List<ElementParameter> parameters = new ArrayList<>(Arrays.asList(super.getPreviewControlParameters()));
        parameters.add(new ElementParameter("paintHeader", Boolean.class, "Row Header"));
        parameters.add(new ElementParameter("paintColumnHeader", Boolean.class, "Column Header"));
        return parameters.toArray(new ElementParameter[parameters.size()]);
    }
}
