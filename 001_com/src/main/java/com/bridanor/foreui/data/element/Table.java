/*
 * Models a table element whose cells are parsed from one text string. Rows split on line breaks
 * and cells on commas or tabs; each cell may start with a format tag and an alignment mark, and
 * may hold tags that embed other plot elements. getTableStrings parses the text lazily while the
 * dirty flag is set, filling the row, alignment and format matrices and then the preferred row
 * heights and column widths, which the sizing, hit-testing and embedded-element layout methods
 * read. Content changes go through setTableContent, which marks the cache dirty and, in GUI mode,
 * repositions embedded elements. Embedded elements are kept both as tags in the content and in the
 * embeddedElements list, and several container methods reconcile the two.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.element2.TableSelectColumnCommand;
import com.bridanor.foreui.command.element2.TableSelectRowCommand;
import com.bridanor.foreui.command.edit.TableSelectCellCommand;
import com.bridanor.foreui.command.element2.SelectionCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.behavior.action.AppendTableRowAction;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.DeleteTableRowAction;
import com.bridanor.foreui.data.behavior.action.InsertTableRowAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedColumnAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.action.SetTableCellValueAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.AlternateRowElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.VerticalAlignableTextElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.ElementSorter;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plot element drawn as a grid of text cells that can also hold other elements. Text formatting,
 * row selection and container behaviour all work off the same parsed cell matrix.
 */
public class Table extends BaseElement implements AlignableTextElement, VerticalAlignableTextElement, StyledTextElement,
        ColorfulTextElement, FontAlterableTextElement, MultiStateElement, AlternateRowElement, ItemSelectableElement,
        ContainerElement, InteractiveElement {

    private static final long serialVersionUID = 1L;

    /**
     * Shared inline editor descriptor that getInlineEditorInfo returns for every mouse position;
     * it names the editor class by string and takes its description and tip from BUNDLE.
     */
    private static final InlineEditorInfo TABLE_CONTENT_EDITOR_INFO =
            new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.TableEditor",
                    BUNDLE.getString("element.table.content.editor.description"),
                    BUNDLE.getString("element.table.content.editor.tip"));

    /**
     * The value of 'tableContent' is a matrix composed of many elements or strings.
     * <p/>
     * If you build element on background, make sure you put the '<format'> tag before the '<Element'> tag.
     */
    private String tableContent;

    /**
     * If 'paintHeader' is enabled, the first row is the header.
     */
    private boolean paintHeader;

    /**
     * If 'paintColumnHeader' is enabled, the first column is the header.
     */
    private boolean paintColumnHeader;

    /**
     * If 'paintBorder' is enabled, the table will have a border.
     */
    private boolean paintBorder;

    /**
     * If 'paintHorLines' is enabled, lines split rows will be painted.
     */
    private boolean paintHorLines;

    /**
     * If 'paintVerLines' is enabled, lines split columns will be painted.
     */
    private boolean paintVerLines;

    /**
     * Default height for any row without an entry in rowHeightMap; getRealRowHeight falls back to
     * it.
     */
    private int rowHeight;
    /**
     * Padding on each side of a cell. Preferred column widths get twice this value added wherever
     * they are used, and left or right aligned cells are inset by it when the column has room.
     */
    private int textMargin;
    /**
     * 0 selects rows, 1 columns and 2 single cells, as switched on in onMouseClicked.
     */
    private int selectMode;
    /**
     * Selected row index counted in raw rows, header row included; -1 means no selection and is
     * also what a click on the header row produces.
     */
    private int selectedIndex;
    /**
     * Selected column index in raw columns; -1 means none and is also what a click on the header
     * column produces.
     */
    private int selectedColumn;
    /**
     * Table-wide horizontal alignment used when a cell has no format align: -1 insets from the
     * left by the margin, 0 centres, 1 insets from the right, as laid out in
     * recalculateEmbeddedElementLocations.
     */
    private int horAlign;
    private int vertAlign;
    private String fontName;
    private float fontSize;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private Color textColor;
    private Color alternateRowBgColor;
    /**
     * Current state value; getAvailableStates offers 0 and 64.
     */
    private int state;

    /**
     * When set, autoSize adds 17 pixels of width and getActualColumnWidths shares out 17 pixels
     * less.
     */
    private boolean scrollable;
    /**
     * When set, autoSize adds 17 pixels of height.
     */
    private boolean horizontalScrollable;

    /**
     * HashMap<rowIndex, rowHeight>
     */
    private Map<Integer, Integer> rowHeightMap = new HashMap<Integer, Integer>();
    /**
     * HashMap<columnIndex, columnWidth>
     */
    private Map<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();

    /**
     * Elements placed inside cells. Each should also appear as a tag in tableContent;
     * onUpdateEmbeddedElements rebuilds this list from the tags, and clearUselessEmbeddedElements
     * removes entries and tags that have no counterpart.
     */
    private List<BaseElement> embeddedElements = new ArrayList<BaseElement>();

    /**
     * Row list, [row, col]
     * Example:
     * A,B,C
     * D,e,F
     * =>
     * [[A, B, C], [D, e, F]]
     */
    private List<List<String>> rowList = new ArrayList<List<String>>();

    /**
     * Per-cell alignment from a leading '<', '=' or '>' mark (-1, 0, 1), or null when the cell has
     * no mark; it has the same shape as rowList.
     */
    private List<List<Integer>> alignList = new ArrayList<List<Integer>>();

    // cell row-col matrix
    private List<List<TableCellFormat>> cellFormats = new ArrayList<List<TableCellFormat>>();

    // preferred (estimated) row heights
    private List<Integer> preferredRowHeights = new ArrayList<Integer>();

    // preferred (estimated) column widths
    private List<Integer> preferredColumnWidths = new ArrayList<Integer>();

    /**
     * This dimension's field is 'width' - number of columns; height - number of rows
     */
    private Dimension cachedColRowCount = new Dimension();

    /**
     * Marks the parsed caches as stale. setTableContent and copyFrom set it, and getTableStrings
     * clears it after reparsing. Being transient, it is not written out with the other fields.
     */
    private transient boolean dirty = true;

    /**
     * Sets defaults and then calls autoSize, which parses the default content from BUNDLE and
     * sizes the element to fit it. textMargin and rowHeight are set before autoSize because it
     * reads both.
     */
    public Table() {
        setState(0);
        setFillColor(Color.WHITE);
        setFillOpacity(255);
        setFontSize(11);
        setTextColor(Color.BLACK);
        setHorAlign(-1);
        setRowHeight(25);
        setTextMargin(10);
        setTableContent(BUNDLE.getString("element.table.content"));
        setPaintHeader(true);
        setPaintBorder(true);
        setPaintHorLines(true);
        setPaintVerLines(true);
        setScrollable(false);
        setHorizontalScrollable(false);
        setSelectMode(0);
        setSelectedIndex(-1);
        setSelectedColumn(-1);
        autoSize();
    }

    /**
     * Copies every table setting from another Table, clones its embedded elements and resets the
     * parsed caches, so the next access reparses the copied content; a non-Table source gets only
     * the BaseElement copy.
     */
    public void copyFrom(BaseElement src) {
        super.copyFrom(src);

        if (src instanceof Table) {
            Table tbl = (Table) src;
            setTableContent(tbl.getTableContent());
            setPaintHeader(tbl.isPaintHeader());
            setPaintColumnHeader(tbl.isPaintColumnHeader());
            setPaintBorder(tbl.isPaintBorder());
            setPaintHorLines(tbl.isPaintHorLines());
            setPaintVerLines(tbl.isPaintVerLines());
            setRowHeight(tbl.getRowHeight());
            setHorAlign(tbl.getHorAlign());
            setVertAlign(tbl.getVertAlign());
            setFontName(tbl.getFontName());
            setFontSize(tbl.getFontSize());
            setItalic(tbl.isItalic());
            setBold(tbl.isBold());
            setUnderline(tbl.isUnderline());
            setTextColor(tbl.getTextColor());
            setTextMargin(tbl.getTextMargin());
            setSelectedIndex(tbl.getSelectedIndex());
            setSelectedColumn(tbl.getSelectedColumn());
            setState(tbl.getState());
            setAlternateRowBgColor(tbl.getAlternateRowBgColor());
            setScrollable(tbl.isScrollable());
            setHorizontalScrollable(tbl.isHorizontalScrollable());
            setSelectMode(tbl.getSelectMode());

            // Clones are collected first and only installed after the loop. A clone gets a cloned
            // behavior entity only when findEmbeddedElementById finds an element with the same id
            // in this table's current list, which is the list before replacement.
            List<BaseElement> tmp = new ArrayList<BaseElement>();
            try {
                for (BaseElement be : tbl.getEmbeddedElements()) {
                    BaseElement cloned = be.clone();
                    cloned.setContainer(this);
                    tmp.add(cloned);
                    BaseElement be2 = findEmbeddedElementById(embeddedElements, cloned.safeGetId());
                    if (be2 != null) {
                        RootBehaviorEntity behaviorEntity = be2.getRootBehaviorEntity();
                        cloned.setRootBehaviorEntity((RootBehaviorEntity) behaviorEntity.clone());
                    }
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
            setEmbeddedElements(tmp);

            // Skipped when src is this table: replacing the field first would make putAll read the
            // new empty map and drop every entry. For another table, fresh maps are filled so the
            // two tables do not share map objects.
            if (src != this) {
                rowHeightMap = new HashMap<Integer, Integer>();
                rowHeightMap.putAll(tbl.getRowHeightMap());
                columnWidthMap = new HashMap<Integer, Integer>();
                columnWidthMap.putAll(tbl.getColumnWidthMap());
            }
            // New, empty cache containers replace the old ones instead of being cleared, and dirty
            // makes the next getTableStrings call refill them from the copied content.
            rowList = new ArrayList<List<String>>();
            alignList = new ArrayList<List<Integer>>();
            cachedColRowCount = new Dimension();
            preferredRowHeights = new ArrayList<Integer>();
            preferredColumnWidths = new ArrayList<Integer>();
            dirty = true;
        }
    }

    /**
     * Returns the live map of explicit column widths keyed by column index; columns without an
     * entry are sized from their preferred widths.
     */
    public Map<Integer, Integer> getColumnWidthMap() {
        return columnWidthMap;
    }

    public void setColumnWidthMap(Map<Integer, Integer> map) {
        columnWidthMap = map;
    }

    /**
     * Returns the live map of explicit row heights keyed by row index; rows without an entry use
     * rowHeight.
     */
    public Map<Integer, Integer> getRowHeightMap() {
        return rowHeightMap;
    }

    public void setRowHeightMap(Map<Integer, Integer> map) {
        rowHeightMap = map;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isHorizontalScrollable() {
        return horizontalScrollable;
    }

    public void setHorizontalScrollable(boolean horizontalScrollable) {
        this.horizontalScrollable = horizontalScrollable;
    }

    public Color getAlternateRowBgColor() {
        return alternateRowBgColor;
    }

    public void setAlternateRowBgColor(Color alternateRowBgColor) {
        this.alternateRowBgColor = alternateRowBgColor;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Selection mode: 0 - row, 1 - column, 2 - cell.
     */
    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }

    public void setSelectedColumn(int selectedColumn) {
        this.selectedColumn = selectedColumn;
    }

    public String getTableContent() {
        return tableContent;
    }

    /**
     * Every content change passes through here. dirty is set before
     * recalculateEmbeddedElementLocations because that method calls getTableStrings, which would
     * otherwise return the old parse.
     */
    public void setTableContent(String tableContent) {
        this.tableContent = tableContent;
        dirty = true;

        recalculateEmbeddedElementLocations();
    }

    /**
     * Moves each embedded element to its place inside its cell. It takes the cell's offset from
     * alignment and free space, centres the cell vertically in its row, and then places blocks
     * line by line. It runs only in GUI mode with a main frame, because it measures text with the
     * frame's Graphics.
     */
    private void recalculateEmbeddedElementLocations() {
        if (MainApp.guiMode && MainApp.mainFrame != null) {
            Graphics g = MainApp.mainFrame.getGraphics();
            Plot parentPlot = getOwnerPlot();
            Rectangle viewRect = getRect();
            Dimension colRowCount = new Dimension();
            // Called for its side effect of parsing the content and filling colRowCount; cell
            // strings are fetched per cell below.
            getTableStrings(colRowCount);
            int rowCount = colRowCount.height;
            int colCount = colRowCount.width;
            // These widths include the scroll-bar deduction and the stretch of the last auto
            // column, the same widths onMouseClicked uses for hit testing.
            int[] columnWidths = getActualColumnWidths();

            List<List<TableCellFormat>> cellFormats = getCellFormats();

            int cellRowTop = viewRect.y;
            for (int row = 0; row < rowCount; row++) {
                int cellColLeft = viewRect.x;
                int rowHeight = getRealRowHeight(row);
                for (int col = 0; col < colCount; col++) {
                    TableCellFormat format = (TableCellFormat) cellFormats.get(row).get(col);
                    // formatClone is the very same object when the entry is not null. Only the
                    // empty-content branch of getTableStrings stores a null format, and this
                    // fallback covers it.
                    TableCellFormat formatClone = format == null ? new TableCellFormat() : format;

                    List<List<String>> cell = getTableCellBlocks(row, col);
                    Dimension cellPreferredSize = calculatePreferredCellSize(this, cell, formatClone);

                    int cellHorOffset = 0;

                    int freeSpace = columnWidths[col] - cellPreferredSize.width;
                    Integer align = formatClone.align;
                    if (align == null) {
                        align = getHorAlign();
                    }

                    // Example with margin 10 and a cell 40 wide. In a 100-pixel column, left gives
                    // offset 10, centre 30 and right 100-10-40=50. In a 45-pixel column the free
                    // space is 5, below the 20 needed for two margins, so left uses 5/2=2 and
                    // right 45-2-40=3. Any other align value leaves the offset at 0.
                    switch (align) {
                        case -1: {
                            if (freeSpace >= getTextMargin() * 2) {
                                cellHorOffset = getTextMargin();
                            } else {
                                cellHorOffset = freeSpace > 0 ? freeSpace / 2 : 0;
                            }
                            break;
                        }
                        case 0:
                            cellHorOffset = freeSpace / 2;
                            break;
                        case 1: {
                            if (freeSpace >= getTextMargin() * 2) {
                                cellHorOffset = columnWidths[col] - getTextMargin() - cellPreferredSize.width;
                            } else {
                                cellHorOffset = columnWidths[col] - (freeSpace > 0 ? freeSpace / 2 : 0) -
                                        cellPreferredSize.width;
                            }
                            break;
                        }
                    }

                    // The cell block is centred in the row height without reading vertAlign or the
                    // cell's valign. A cell taller than its row is pinned to the row top instead
                    // of getting a negative offset.
                    int cellVertOffset = (rowHeight - cellPreferredSize.height) / 2;
                    if (cellVertOffset < 0) {
                        cellVertOffset = 0;
                    }

                    // position embedded elements line by line
                    int lineTop = 0;
                    // Each line's own width sets its offset inside the cell box for centre and
                    // right alignment; with left or any other value, lines start at the box edge.
                    for (List<String> line : cell) {
                        int lineWidth = Table.calculatePreferredLineWidth(g, this, line, formatClone);
                        int lineHeight = Table.calculatePreferredLineHeight(g, this, line, formatClone);

                        int lineHorOffset = 0;
                        switch (align) {
                            case 0:
                                lineHorOffset = (cellPreferredSize.width - lineWidth) / 2;
                                break;
                            case 1:
                                lineHorOffset = cellPreferredSize.width - lineWidth;
                        }

                        int left = 0;
                        for (String str : line) {
                            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
                            // A block that matches the embedded-element pattern and resolves in
                            // the owner plot is moved, and its width advances the cursor. A tag
                            // that does not resolve takes no width. Without an owner plot, a tag
                            // is measured as plain text.
                            if (parentPlot != null && matcher.matches()) {
                                BaseElement be = parentPlot.getElementById(matcher.group(2));
                                if (be != null) {
                                    int wid = (int) be.getWidth();
                                    int hei = (int) be.getHeight();
                                    // Each element is centred vertically within its line, whose
                                    // height is the tallest block on that line.
                                    int y = (lineHeight - hei) / 2;
                                    int x = left;
                                    x += cellColLeft + cellHorOffset + lineHorOffset;
                                    y += cellRowTop + cellVertOffset + lineTop;

                                    be.moveX(x);
                                    be.moveY(y);

                                    left += wid;
                                }
                            } else {
                                // The compound assignment truncates the measured double width to
                                // int.
                                left += BaseStyle.measureStringBounds(g, str).getWidth();
                            }
                        }
                        lineTop += lineHeight;
                    }//end 'for line'

                    cellColLeft += columnWidths[col];
                }
                // Advances by the same height as rowHeight above, so rows stack without gaps.
                cellRowTop += getRealRowHeight(row);
            }//end 'for row'
        }
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getHorAlign() {
        return horAlign;
    }

    public void setHorAlign(int align) {
        this.horAlign = align;
    }

    public int getVertAlign() {
        return vertAlign;
    }

    @Override
    public void setVertAlign(int vertAlign) {
        this.vertAlign = vertAlign;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isPaintBorder() {
        return paintBorder;
    }

    public void setPaintBorder(boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    public boolean isPaintHeader() {
        return paintHeader;
    }

    public void setPaintHeader(boolean paintHeader) {
        this.paintHeader = paintHeader;
    }

    public boolean isPaintColumnHeader() {
        return paintColumnHeader;
    }

    public void setPaintColumnHeader(boolean paintColumnHeader) {
        this.paintColumnHeader = paintColumnHeader;
    }

    public boolean isPaintHorLines() {
        return paintHorLines;
    }

    public void setPaintHorLines(boolean paintHorLines) {
        this.paintHorLines = paintHorLines;
    }

    public boolean isPaintVerLines() {
        return paintVerLines;
    }

    public void setPaintVerLines(boolean paintVerLines) {
        this.paintVerLines = paintVerLines;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /**
     * Text access maps straight onto the table content, so setText also marks the caches dirty and
     * relays out embedded elements.
     */
    public String getText() {
        return getTableContent();
    }

    public void setText(String text) {
        setTableContent(text);
    }

    public int getTextMargin() {
        return textMargin;
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int mouseX, int mouseY) {
        // The same content editor is offered wherever the table is clicked; the coordinates are
        // not used.
        return TABLE_CONTENT_EDITOR_INFO;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The table content may be like this:
     * <p/>
     * col1, col2
     * col1, col2
     * col1, col2
     * col1, col2
     * <p/>
     * Displays in the plot area:
     * <p/>
     * Table header
     * col1 col2
     * col1 col2
     * col1 col2
     * col1 col2
     *
     * @param colRowCount return actual column and row count.
     * @return An array [row, col] contains cell strings.
     */
    public List<List<String>> getTableStrings(Dimension colRowCount) {
        // A null argument is accepted for callers that only need the caches refreshed.
        if (colRowCount == null)
            colRowCount = new Dimension();

        // Parsing runs only while dirty; otherwise the cached rowList is returned. It is the same
        // list object each time, so a caller that modifies it, as embedElement does, edits the
        // cache directly.
        if (dirty) {
            rowList.clear();
            alignList.clear();
            cellFormats.clear();

            // Splits on each single CR or LF, so CRLF text yields an empty row between lines.
            // String.split drops trailing empty rows, and text made only of line breaks yields no
            // rows.
            String[] rows = getTableContent().split("[\\r\\n]");
            // The column count starts at 1 and grows to the widest row; the row count is at least
            // 1.
            cachedColRowCount.width = 1;
            cachedColRowCount.height = Math.max(rows.length, 1);
            // With no rows, a single empty cell with a null alignment and a null format is stored,
            // so the table still has one row and one column.
            if (rows.length == 0) {
                List<String> tmp = new ArrayList<String>();
                tmp.add("");
                rowList.add(tmp);

                List<Integer> atmp = new ArrayList<Integer>();
                atmp.add(null);
                alignList.add(atmp);

                List<TableCellFormat> stmp = new ArrayList<TableCellFormat>();
                stmp.add(null);
                cellFormats.add(stmp);
            }
            for (int i = 0; i < rows.length; i++) {
                // Escaped '\,' and '\n' sequences are swapped for placeholders so they survive the
                // split on commas. They are restored per cell below, '\,' as a literal comma and
                // '\n' as a real line break inside the cell.
                rows[i] = rows[i].replaceAll("\\\\,", "&comma;");
                rows[i] = rows[i].replaceAll("\\\\n", "&newline;");

                String row = rows[i];
                // Cells split on commas or tabs; for example 'A,B<tab>C' gives three cells.
                String[] cols = row.split("[,\\t]");
                if (cols.length > cachedColRowCount.width) cachedColRowCount.width = Math.max(cols.length, 1);

                List<String> colList = new ArrayList<String>(cols.length);
                List<Integer> colAligns = new ArrayList<Integer>(cols.length);
                List<TableCellFormat> colFormats = new ArrayList<TableCellFormat>(cols.length);
                for (String eachString : cols) {
                    String col = eachString.replaceAll("&comma;", ",")
                            .replaceAll("&newline;", "\n");
                    // A format tag counts only when it starts the cell. Its attributes must appear
                    // in the fixed order of CELL_FORMAT_REG, and groups 3 to 17 in steps of two
                    // hold their values.
                    Matcher matcher = TableCellFormat.CELL_FORMAT_REG.matcher(col);

                    if (matcher.find() && matcher.start() == 0) {
                        Integer align = CssValueConverter.parseInteger(matcher.group(3));
                        Integer valign = CssValueConverter.parseInteger(matcher.group(5));
                        Boolean bold = CssValueConverter.parseBoolean(matcher.group(7));
                        Boolean italic = CssValueConverter.parseBoolean(matcher.group(9));
                        Boolean underline = CssValueConverter.parseBoolean(matcher.group(11));

                        String fontName = CssValueConverter.nullIfLiteralNull(matcher.group(13));

                        Float fontSize = CssValueConverter.parseFloat(matcher.group(15));
                        Color c = CssValueConverter.parseHexColor(matcher.group(17));

                        colFormats.add(new TableCellFormat(align, valign, bold, italic, underline, fontName, fontSize, c));

                        // Strips the format tag, leaving the cell text with any alignment mark.
                        col = col.replaceFirst(matcher.group(1), "");
                    } else {
                        colFormats.add(new TableCellFormat());
                    }

                    // deal with the alignment marks and their '\' escapes
                    Matcher embeddedMatcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(col);
                    // A leading '<' is an alignment mark unless an embedded-element tag starts at
                    // index 0, which keeps a leading tag intact; '=' and '>' are always marks.
                    // Example: '>Total' becomes right-aligned text 'Total'.
                    if (col.startsWith("<") && (!embeddedMatcher.find() || embeddedMatcher.start() != 0)) {
                        colAligns.add(-1);
                        col = col.substring(1);
                    } else if (col.startsWith("=")) {
                        colAligns.add(0);
                        col = col.substring(1);
                    } else if (col.startsWith(">")) {
                        colAligns.add(1);
                        col = col.substring(1);
                    } else {
                        colAligns.add(null);
                    }

                    // After the mark is removed, escaped marks anywhere in the cell become literal
                    // characters, so '\>5' shows as '>5' with no alignment.
                    col = col.replaceAll("\\\\<", "<")
                            .replaceAll("\\\\=", "=")
                            .replaceAll("\\\\>", ">");
                    colList.add(col);
                }

                rowList.add(colList);
                alignList.add(colAligns);
                cellFormats.add(colFormats);
            }

            // Short rows are padded with empty cells, null alignments and empty formats, so every
            // row has exactly cachedColRowCount.width entries. The row and column loops elsewhere
            // index cells by these counts.
            for (int row = 0; row < cachedColRowCount.height; row++) {
                while (rowList.get(row).size() < cachedColRowCount.width) {
                    rowList.get(row).add("");
                    alignList.get(row).add(null);
                    cellFormats.get(row).add(new TableCellFormat());
                }
            }

            // dirty is cleared before calculateRowColSizes because that method calls
            // getCellFormats and getTableCellBlocks, and both would otherwise start this parse
            // again and recurse without end.
            dirty = false;

            calculateRowColSizes();
        }

        colRowCount.width = cachedColRowCount.width;
        colRowCount.height = cachedColRowCount.height;

        return rowList;
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    /**
     * Resizes the element to the sum of guaranteed column widths and row heights. Width changes
     * only when it differs by more than 6 pixels, so small integer rounding from
     * getRealColumnWidth leaves it as it is; height is always set.
     */
    public void updateSize() {
        double ww = getWidth();
        Dimension colRowCount = new Dimension();
        getTableStrings(colRowCount);
        int w = 0;
        for (int col = 0; col < colRowCount.width; col++) {
            w += getRealColumnWidth(col, true);
        }
        int h = 0;
        for (int row = 0; row < colRowCount.height; row++) {
            h += getRealRowHeight(row);
        }
        if (Math.abs(w - ww) > 6) {
            changeWidth(w);
        }
        changeHeight(h);
    }

    /**
     * Grows each row and column to at least its preferred size. A row takes the larger of its
     * preferred and real height. A column takes the larger of preferred width plus two margins and
     * its unscaled width. Example with preferred width 40 and margin 10: no explicit width gives
     * 60, an explicit 50 gives 60, and an explicit 80 gives 80.
     */
    @Override
    public void autoSize() {
        List<Integer> rowHeights = getPreferredRowHeights();
        List<Integer> colWidths = getPreferredColumnWidths();
        int rowCount = rowHeights.size();
        int colCount = colWidths.size();
        int w = 0, h = 0;

        for (int row = 0; row < rowCount; row++) {
            int prefH = rowHeights.get(row);
            int curH = getRealRowHeight(row);
            if (prefH > curH) {
                h += prefH;
            } else {
                h += curH;
            }
        }
        for (int col = 0; col < colCount; col++) {
            int prefW = colWidths.get(col);
            prefW += getTextMargin() * 2;

            int curW = getRealColumnWidth(col, false);
            if (prefW > curW) {
                w += prefW;
            } else {
                w += curW;
            }
        }

        // room for the scroll bars
        if (isScrollable()) {
            w += 17;
        }
        if (isHorizontalScrollable()) {
            h += 17;
        }

        changeWidth(w);
        changeHeight(h);
    }

    @Override
    public int[] getAvailableStates() {
        return new int[]{0, 64};
    }

    /**
     * Adds the table's state, selection, cell-value and row insert, append and delete actions to
     * the superclass list.
     */
    public List<Class> getSupportedActionClasses() {
        List<Class> result = super.getSupportedActionClasses();
        result.add(ChangeStateAction.class);
        result.add(SetSelectedIndexAction.class);
        result.add(SetSelectedColumnAction.class);
        result.add(SetTableCellValueAction.class);
        result.add(AppendTableRowAction.class);
        result.add(InsertTableRowAction.class);
        result.add(DeleteTableRowAction.class);
        return result;
    }

    /**
     * Adds the selection-change event to the superclass list.
     */
    public List<Class> getAvailableEventClasses() {
        List<Class> result = super.getAvailableEventClasses();
        result.add(SelectionChangedEvent.class);
        return result;
    }

    /**
     * Guaranteed widths per parsed column, either explicit or scaled to the element width. They
     * lack the scroll-bar deduction and the last-column stretch that getActualColumnWidths
     * applies.
     */
    public int[] getColumnWidths() {
        Dimension colRowCount = new Dimension();
        getTableStrings(colRowCount);
        int[] columnWidths = new int[colRowCount.width];
        for (int i = 0; i < colRowCount.width; i++) {
            columnWidths[i] = getRealColumnWidth(i);
        }
        return columnWidths;
    }

    /**
     * Each column's percentage of the sum of getColumnWidths; for example, widths 30 and 90 give
     * 25.0 and 75.0. If every width is zero, the double division yields NaN.
     */
    public double[] getColumnWidthRatios() {
        int[] columnWidths = getColumnWidths();
        double[] result = new double[columnWidths.length];
        int sum = 0;
        for (int i = 0; i < columnWidths.length; i++) {
            sum += columnWidths[i];
        }
        for (int i = 0; i < columnWidths.length; i++) {
            result[i] = columnWidths[i] * 100d / sum;
        }
        return result;
    }

    /**
     * Returns the pixel array of column width.<br>
     * <b>Beware the return array is always the same to table contents, not to {@link #getColumnWidthMap()}.</b>
     */
    public int[] getActualColumnWidths() {
        // calculate to get preferred table width
        int preferredTableWidth = 0;
        // Reads preferredColumnWidths directly, without the dirty check of
        // getPreferredColumnWidths. Callers therefore parse first, as
        // recalculateEmbeddedElementLocations and onMouseClicked do through getTableStrings.
        for (Integer d : preferredColumnWidths) {
            preferredTableWidth += (d + getTextMargin() * 2);
        }
        // use preferred width if it is larger than present width
        int realTableWith = Math.max(preferredTableWidth, (int) getWidth());
        if (isScrollable()) {
            realTableWith -= 17;
        }

        double[] columnWidthRatios = getColumnWidthRatios();
        int[] columnWidths = new int[columnWidthRatios.length];
        int actual = 0;
        int lastAutoWidthIndex = -1;
        // An auto column gets its share of the layout width, but never less than its preferred
        // width plus two margins; an explicit width is used as given. Example: width 200, auto
        // columns preferred 40 and 80, margin 10: the ratios are 37.5 and 62.5, so the columns get
        // 75 and 125.
        for (int col = 0; col < columnWidthRatios.length; col++) {
            Integer width = columnWidthMap.get(col);
            if (width == null) {
                columnWidths[col] = (int) (realTableWith * columnWidthRatios[col] / 100d);
                int preferredWidth = preferredColumnWidths.get(col) + getTextMargin() * 2;
                columnWidths[col] = Math.max(preferredWidth, columnWidths[col]);

                lastAutoWidthIndex = col;
            } else {
                columnWidths[col] = width;
            }
            actual += columnWidths[col];
        }

        int plotTableWidth = (int) getWidth();
        // Any shortfall against the element width is added to the last auto-sized column. When
        // every column has an explicit width, nothing is stretched.
        if (actual < plotTableWidth && lastAutoWidthIndex != -1) {
            columnWidths[lastAutoWidthIndex] += (plotTableWidth - actual);
        }
        return columnWidths;
    }

    /**
     * Real height of each parsed row, from rowHeightMap or the default.
     */
    public int[] getRowHeights() {
        Dimension colRowCount = new Dimension();
        getTableStrings(colRowCount);
        int[] rowHeights = new int[colRowCount.height];
        for (int i = 0; i < colRowCount.height; i++) {
            rowHeights[i] = getRealRowHeight(i);
        }
        return rowHeights;
    }

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> result = super.getSupportedProperties();
        result.add(new Property("selectedIndex", BUNDLE.getString("property.description.table.selected.index"),
                "selectedIndex"));
        result.add(new Property("selectedColumn", BUNDLE.getString("property.description.table.selected.column"),
                "selectedColumn"));
        // Exposes the parsed cell matrix as a property indexed by row and col.
        result.add(new Property("cellValues", BUNDLE.getString("property.description.table.cell.values"),
                "rowList", new String[] {"row", "col"}));
        result.add(new Property("rowCount", BUNDLE.getString("property.description.table.row.count"),
                "rowCount"));
        result.add(new Property("columnCount", BUNDLE.getString("property.description.table.column.count"),
                "columnCount"));
        return result;
    }

    /**
     * Returns the live format matrix, reparsing first if dirty; its rows line up with
     * getTableStrings.
     */
    public List<List<TableCellFormat>> getCellFormats() {
        if (dirty) getTableStrings(null);
        return cellFormats;
    }

    @Deprecated
    public List<List<Integer>> getCellAlignments() {
        if (dirty) getTableStrings(null);
        return alignList;
    }

    @Override
    public boolean supportNoneSelection() {
        return true;
    }

    /**
     * Returns null for a row or column outside the parsed grid; the index check parses first, so
     * the counts are current.
     */
    public List<List<String>> getTableCellBlocks(int rowIndex, int colIndex) {
        Dimension colRowCount = new Dimension();
        List<List<String>> tableStrings = getTableStrings(colRowCount);
        if (rowIndex < 0 || rowIndex >= colRowCount.height) {
            return null;
        }
        if (colIndex < 0 || colIndex >= colRowCount.width) {
            return null;
        }
        String cellContent = tableStrings.get(rowIndex).get(colIndex);
        return getTableCellBlocks(cellContent);
    }

    /**
     * Splits a cell on '\n' into lines. Each line is split into blocks: every embedded-element
     * match contributes its group 1 text as one block, and the text between matches forms text
     * blocks. Example: text, then a tag, then more text gives three blocks on one line.
     */
    public static List<List<String>> getTableCellBlocks(String cellContent) {
        List<List<String>> cellBlocks = new ArrayList<List<String>>();
        String[] contentLines = cellContent.split("\n");
        for (String lineStr : contentLines) {
            List<String> oneLine = new ArrayList<String>();
            cellBlocks.add(oneLine);

            int lastPos = 0;
            Matcher embeddedElementMatcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(lineStr);
            int len = lineStr.length();
            while (embeddedElementMatcher.find(lastPos)) {
                if (lastPos != embeddedElementMatcher.start())
                    oneLine.add(lineStr.substring(lastPos, embeddedElementMatcher.start()));
                oneLine.add(embeddedElementMatcher.group(1));
                lastPos = embeddedElementMatcher.end(1);
            }

            // An empty line adds no block. The resulting empty list is measured by the size
            // methods as the height of a single space.
            if (lastPos <= len - 1)
                oneLine.add(lineStr.substring(lastPos));
        }
        return cellBlocks;
    }

    @Deprecated
    public static int calculatePreferredLineHeight(Graphics g, Table tbl, List<String> cellOneLine) {
        return calculatePreferredLineHeight(g, tbl, cellOneLine, null);
    }

    /**
     * Height of one cell line: the tallest embedded element or measured text block. The font uses
     * the cell's name and size when set, otherwise the table's, otherwise the plot theme default.
     * Bold and italic always come from the table, and the Graphics font is restored before
     * returning.
     */
    public static int calculatePreferredLineHeight(Graphics g, Table tbl, List<String> cellOneLine, TableCellFormat cellFormat) {
        Plot parentPlot = tbl.getOwnerPlot();
        int fs = 0;
        if (tbl.isBold()) {
            fs |= Font.BOLD;
        }
        if (tbl.isItalic()) {
            fs |= Font.ITALIC;
        }

        String fontName = cellFormat != null && cellFormat.fontName != null ? cellFormat.fontName : tbl.getFontName();
        if (fontName == null) {
            fontName = UITheme.getDefaultFontNameByPlot(parentPlot);
        }
        Float fontSize = cellFormat != null && cellFormat.fontSize != null ? cellFormat.fontSize : getActualFontSize(tbl);
        if (fontSize == null) {
            fontSize = UITheme.getDefaultFontSizeByPlot(parentPlot);
        }

        Font backup = g.getFont();
        // The font size is truncated to int, so 11.5 is measured as 11.
        g.setFont(new Font(fontName, fs, (int) fontSize.floatValue()));

        int hei = 0;
        for (String str : cellOneLine) {
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
            if (parentPlot != null && matcher.matches()) {
                BaseElement be = parentPlot.getElementById(matcher.group(2));
                if (be != null && be.getHeight() > hei) {
                    hei = (int) be.getHeight();
                }
            } else {
                Rectangle2D bounds = SwingUtil.measureStringBounds(g, str);
                Rectangle rect = bounds.getBounds();
                if (rect.height > hei) {
                    hei = rect.height;
                }
            }
        }
        // An empty line still takes the height of a space, so blank cell lines keep vertical room.
        if (cellOneLine.size() == 0) {
            Rectangle2D bounds = SwingUtil.measureStringBounds(g, " ");
            Rectangle rect = bounds.getBounds();
            hei = rect.height;
        }

        g.setFont(backup);

        return hei;
    }

    @Deprecated
    public static int calculatePreferredLineWidth(Graphics g, Table tbl, List<String> cellOneLine) {
        return calculatePreferredLineWidth(g, tbl, cellOneLine, null);
    }

    /**
     * Width of one cell line: the sum of embedded element widths and measured text widths, each
     * truncated to int when added. Fonts are picked as in calculatePreferredLineHeight, and
     * unresolved tags add nothing.
     */
    public static int calculatePreferredLineWidth(Graphics g, Table tbl, List<String> cellOneLine, TableCellFormat cellFormat) {
        Plot parentPlot = tbl.getOwnerPlot();
        int fs = 0;
        if (tbl.isBold()) {
            fs |= Font.BOLD;
        }
        if (tbl.isItalic()) {
            fs |= Font.ITALIC;
        }

        String fontName = cellFormat != null && cellFormat.fontName != null ? cellFormat.fontName : tbl.getFontName();
        if (fontName == null) {
            fontName = UITheme.getDefaultFontNameByPlot(parentPlot);
        }
        Float fontSize = cellFormat != null && cellFormat.fontSize != null ? cellFormat.fontSize : getActualFontSize(tbl);
        if (fontSize == null) {
            fontSize = UITheme.getDefaultFontSizeByPlot(parentPlot);
        }

        Font backup = g.getFont();
        g.setFont(new Font(fontName, fs, (int) fontSize.floatValue()));

        int cellOneLineWidth = 0;
        for (String str : cellOneLine) {
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
            if (parentPlot != null && matcher.matches()) {
                BaseElement be = parentPlot.getElementById(matcher.group(2));
                if (be != null) {
                    cellOneLineWidth += (int) be.getWidth();
                }
            } else {
                Rectangle2D bounds = SwingUtil.measureStringBounds(g, str);
                Rectangle rect = bounds.getBounds();
                cellOneLineWidth += rect.getWidth();
            }
        }

        g.setFont(backup);

        return cellOneLineWidth;
    }

    public static Dimension calculatePreferredCellSize(Table tbl, List<List<String>> cell) {
        return calculatePreferredCellSize(tbl, cell, null);
    }

    /**
     * @param cell The strings or elements in cell.<br/>
     *             format: [line,block]
     */
    public static Dimension calculatePreferredCellSize(Table tbl, List<List<String>> cell, TableCellFormat cellFormat) {
        Plot parentPlot = tbl.getOwnerPlot();
        Graphics2D g = SwingUtil.createGraphics2D();

        int fs = 0;
        if (tbl.isBold()) {
            fs |= Font.BOLD;
        }
        if (tbl.isItalic()) {
            fs |= Font.ITALIC;
        }

        String fontName = cellFormat != null && cellFormat.fontName != null ? cellFormat.fontName : tbl.getFontName();
        if (fontName == null) {
            fontName = UITheme.getDefaultFontNameByPlot(parentPlot);
        }
        Float fontSize = cellFormat != null && cellFormat.fontSize != null ? cellFormat.fontSize : getActualFontSize(tbl);
        if (fontSize == null) {
            fontSize = UITheme.getDefaultFontSizeByPlot(parentPlot);
        }

        // The previous font is put back before returning.
        Font backup = g.getFont();
        g.setFont(new Font(fontName, fs, (int) fontSize.floatValue()));

        int cellWidth = 0;
        int cellHeight = 0;
        for (List<String> line : cell) {
            int cellOneLineWidth = 0;
            int cellOneLineHeight = 0;
            for (String str : line) {
                Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
                if (parentPlot != null && matcher.matches()) {
                    BaseElement be = parentPlot.getElementById(matcher.group(2));
                    if (be != null) {
                        cellOneLineWidth += (int) be.getWidth();
                        if (be.getHeight() > cellOneLineHeight) {
                            cellOneLineHeight = (int) be.getHeight();
                        }
                    }
                } else {
                    Rectangle2D bounds = SwingUtil.measureStringBounds(g, str);
                    Rectangle rect = bounds.getBounds();
                    cellOneLineWidth += rect.getWidth();
                    if (rect.height > cellOneLineHeight) {
                        cellOneLineHeight = rect.height;
                    }
                }
            }
            if (line.size() == 0) {
                Rectangle2D bounds = SwingUtil.measureStringBounds(g, " ");
                Rectangle rect = bounds.getBounds();
                cellOneLineHeight = rect.height;
            }

            cellHeight += cellOneLineHeight;
            if (cellOneLineWidth > cellWidth) {
                cellWidth = cellOneLineWidth;
            }
        }

        g.setFont(backup);
        return new Dimension(cellWidth, cellHeight);
    }

    private Dimension calculatePreferredCellSize(List<List<String>> cell, TableCellFormat cellFormat) {
        return calculatePreferredCellSize(this, cell, cellFormat);
    }

    /**
     * Rebuilds the preferred row heights, taking the tallest cell in each row, and the preferred
     * column widths, taking the widest cell in each column, from raw cell sizes without margins.
     * The margins are added where widths are used.
     */
    private void calculateRowColSizes() {
        preferredRowHeights.clear();
        preferredColumnWidths.clear();

        // the keys are the column number
        Map<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
        // dirty is already false here, so this returns the freshly parsed matrix without
        // reparsing.
        List<List<TableCellFormat>> cellFormats = getCellFormats();

        for (int row = 0; row < cachedColRowCount.height; row++) {
            int rowHeight = 0;
            for (int col = 0; col < cachedColRowCount.width; col++) {
                TableCellFormat cellFormat = cellFormats.get(row).get(col);
                List<List<String>> cell = getTableCellBlocks(row, col);
                Dimension d = calculatePreferredCellSize(cell, cellFormat);
                rowHeight = Math.max(d.height, rowHeight);

                Integer w = columnWidthMap.get(col);
                if (w == null || w < d.width) {
                    columnWidthMap.put(col, d.width);
                }
            }
            preferredRowHeights.add(rowHeight);
        }

        for (int col = 0; col < cachedColRowCount.width; col++) {
            preferredColumnWidths.add(columnWidthMap.get(col));
        }
    }

    /**
     * Returns the live list of raw preferred widths, one per column, reparsing first if dirty.
     */
    public List<Integer> getPreferredColumnWidths() {
        if (dirty)
            getTableStrings(null);
        return preferredColumnWidths;
    }

    /**
     * Returns the live list of preferred heights, one per row, reparsing first if dirty.
     */
    public List<Integer> getPreferredRowHeights() {
        if (dirty)
            getTableStrings(null);
        return preferredRowHeights;
    }

    /**
     * Uses the explicit height from rowHeightMap if present, otherwise the default rowHeight. Any
     * index, even one past the last row, gets the default.
     */
    public int getRealRowHeight(int row) {
        Integer height = rowHeightMap.get(row);
        if (height == null) {
            return getRowHeight();
        }
        return height;
    }

    public int getRealColumnWidth(int column) {
        return getRealColumnWidth(column, true);
    }

    /**
     * With guarantee, an auto column gets its preferred width plus margins, scaled by the width
     * left after explicit columns over the sum of auto preferred widths. Without guarantee, it
     * gets the unscaled preferred width plus margins. Example: width 300, column 0 explicit 100,
     * columns 1 and 2 preferred 40 and 60, margin 10: divider 140, remaining 200, so column 1 gets
     * 60*200/140=85.
     */
    public int getRealColumnWidth(int column, boolean guarantee) {
        int textMargin = getTextMargin();
        List<Integer> preferredColumnWidths = getPreferredColumnWidths();
        int count = preferredColumnWidths.size();
        int divider = 0;
        int remaining = (int) getWidth();
        for (int i = 0; i < count; i++) {
            Integer width = columnWidthMap.get(i);
            if (width == null) {
                divider += preferredColumnWidths.get(i) + textMargin * 2;
            } else {
                remaining -= width;
            }
        }
        Integer width = columnWidthMap.get(column);
        if (guarantee) {
            if (width == null) {
                return (preferredColumnWidths.get(column) + textMargin * 2) * remaining / divider;
            } else {
                return width.intValue();
            }
        } else {
            if (width == null) {
                return preferredColumnWidths.get(column) + textMargin * 2;
            } else {
                return width.intValue();
            }
        }
    }

    /**
     * Returns null if it is not specified.
     */
    public Integer getSpecifiedRowHeight(int row) {
        return rowHeightMap.get(row);
    }

    /**
     * Storing null as a height keeps the key, but getRealRowHeight treats it like a missing entry
     * and uses the default.
     */
    public void specifyRowHeight(int row, Integer height) {
        rowHeightMap.put(row, height);
    }

    public Integer getSpecifiedColumnWidth(int column) {
        return columnWidthMap.get(column);
    }

    /**
     * Stores an explicit width that getRealColumnWidth and getActualColumnWidths use as given.
     */
    public void specifyColumnWidth(int column, Integer width) {
        columnWidthMap.put(column, width);
    }

    /**
     * Returns the live cached Dimension, which is only current after a parse.
     */
    public Dimension getCachedColRowCount() {
        return cachedColRowCount;
    }

    // -----------------------------
    // Implementing ContainerElement
    // -----------------------------
    public List<BaseElement> getEmbeddedElements() {
        return embeddedElements;
    }

    public void setEmbeddedElements(List<BaseElement> embeddedElements) {
        this.embeddedElements = embeddedElements;
    }

    /**
     * Finds the cell under the element's top-left corner, relative to the table, and prepends the
     * element's tag to that cell's text. Each range excludes its start, so with 25-pixel rows y=25
     * falls in row 0, y=26 in row 1, and y=0 in no cell, which makes the method return false.
     */
    public boolean embedElement(BaseElement be) {
        int x = (int) (be.getX() - getX());
        int y = (int) (be.getY() - getY());

        int[] columnWidths = getColumnWidths();
        int[] rowHeights = getRowHeights();

        int row = -1, col = -1;
        int sum;

        sum = 0;
        for (int i = 0; i < rowHeights.length; i++) {
            if (sum < y && sum + rowHeights[i] >= y) {
                row = i;
                break;
            }
            sum += rowHeights[i];
        }
        sum = 0;
        for (int i = 0; i < columnWidths.length; i++) {
            if (sum < x && sum + columnWidths[i] >= x) {
                col = i;
                break;
            }
            sum += columnWidths[i];
        }
        if (row != -1 && col != -1) {
            String v = getTableStrings(null).get(row).get(col);
            // The edit goes into the cached rowList and is serialized by buildTableContent.
            // setTableContent then marks the cache dirty, so the table is reparsed from that text.
            getTableStrings(null).get(row).set(col, be.getTagAsEmbededElement() + v);
            setTableContent(buildTableContent(getTableStrings(null), getCellFormats()));

            be.setContainer(this);
            embeddedElements.add(be);

            return true;
        } else return false;
    }

    /**
     * Matches by tag text rather than by identity and removes the first match from the list. It
     * also deletes the first occurrence of that tag from the content, then returns at once, so
     * iteration never continues over the modified list. The argument's container is cleared even
     * when nothing matches.
     */
    public boolean removeEmbeddedElement(BaseElement be) {
        String beTag = be.getTagAsEmbededElement();

        be.setContainer(null);
        for (BaseElement embeddedElement : embeddedElements) {
            String t = embeddedElement.getTagAsEmbededElement();
            if (t.equals(beTag)) {
                embeddedElements.remove(embeddedElement);
                embeddedElement.setContainer(null);

                String s = getText();
                if (s.indexOf(t) != -1) setText(s.replaceFirst(t, ""));

                return true;
            }
        }
        return false;
    }

    /**
     * Accepts an element only when its top-left point lies inside the table bounds; otherwise it
     * records a reject reason, if a collector is given.
     */
    public boolean canEmbedElement(BaseElement be, Map<INFO_KEY, Object> infoCollector) {
        boolean result = true;
        if (!getRect().contains((int) be.getX(), (int) be.getY())) {
            result = false;
            if (infoCollector != null)
                infoCollector.put(INFO_KEY.REJECT_REASON, BUNDLE.getString("container.reject.reason.out.of.bounds"));
        }
        return result;
    }

    /**
     * @param x mouse x.
     * @param y mouse y.
     */
    public Rectangle getEmbeddableBounds(int x, int y) {
        int[] columnWidths = getColumnWidths();
        int[] rowHeights = getRowHeights();
        int sumh = 0, sumw;
        for (int i = 0; i < rowHeights.length; i++) {
            sumw = 0;
            for (int j = 0; j < columnWidths.length; j++) {
                Rectangle rect = new Rectangle();
                rect.x = (int) getX() + sumw;
                rect.y = (int) getY() + sumh;
                rect.width = columnWidths[j];
                rect.height = rowHeights[i];
                if (rect.contains(x, y)) {
                    return rect;
                }
                sumw += columnWidths[j];
            }
            sumh += rowHeights[i];
        }
        return new Rectangle();
    }

    /**
     * Rebuilds embeddedElements from the tags in tableContent by resolving their ids in the owner
     * plot. If any id is missing, the list is left unchanged. With no owner plot, no tags are read
     * and the list is cleared.
     */
    public void onUpdateEmbeddedElements() {
        boolean hasError = false;

        List<BaseElement> tmp = new ArrayList<BaseElement>();
        Plot parentPlot = getOwnerPlot();
        if (parentPlot != null) {
            Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(tableContent);
            int last = 0;
            while (matcher.find(last)) {
                BaseElement temp = parentPlot.getElementById(matcher.group(2));
                if (temp != null) {
                    tmp.add(temp);
                } else {
                    hasError = true;
                    LOG.error("updateEmbeddedElements(): table contains '" + matcher.group(2)
                            + "', which does not exist in the plot.");
                }

                // Scanning resumes right after group 1, so the next search starts past the current
                // tag.
                last = matcher.end(1);
            }
        }

        if (!hasError) {
            embeddedElements.clear();
            embeddedElements.addAll(tmp);
        }
    }

    /**
     * Cleans up in two directions. It drops listed elements whose tag no longer appears in the
     * content, recursing into nested containers first. It then removes tags from the content whose
     * id does not belong to a remaining embedded element.
     */
    public void clearUselessEmbeddedElements() {
        String content = getTableContent();
        List<BaseElement> embeddedElements = getEmbeddedElements();

        List<BaseElement> uselessBaseElements = new ArrayList<BaseElement>();
        for (BaseElement embeddedElement : embeddedElements) {
            if (embeddedElement instanceof ContainerElement) {
                ((ContainerElement) embeddedElement).clearUselessEmbeddedElements();
            }

            if (content.indexOf(embeddedElement.getTagAsEmbededElement()) == -1) {
                uselessBaseElements.add(embeddedElement);
            }
        }

        // Removals are collected first and applied after the loop, because removing from the list
        // inside the for-each would break its iteration.
        for (BaseElement uselessElement : uselessBaseElements) {
            embeddedElements.remove(uselessElement);
            uselessElement.setContainer(null);
        }

        // clear useless links
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(content);
        StringBuilder sb = new StringBuilder();
        int last = 0, len = content.length();
        while (matcher.find(last)) {
            if (last != matcher.start())
                sb.append(content.substring(last, matcher.start()));

            if (isElementEmbedded(matcher.group(2))) {
                sb.append(matcher.group(1));
            } else {
                LOG.warn("clearUselessEmbeddedElements(): removed broken link to '" + matcher.group(2)
                        + "' from '" + safeGetId() + "'");
            }

            last = matcher.end(1);
        }
        // Keeps any text after the last tag; the check skips it when the last tag ends the
        // content.
        if (last <= len - 1)
            sb.append(content.substring(last));
        setTableContent(sb.toString());
    }

    private boolean isElementEmbedded(String id) {
        for (BaseElement be : getEmbeddedElements()) {
            if (id.equals(be.getId())) return true;
        }
        return false;
    }

    /**
     * The delta is taken from the old position, so embedded elements shift by the same amount
     * before the table itself moves.
     */
    public void moveX(double x) {
        double dx = x - getX();
        for (BaseElement be : getEmbeddedElements()) {
            be.moveX(be.getX() + dx);
        }
        super.moveX(x);
    }

    /**
     * Same ordering as moveX: embedded elements move by the delta before the table's own position
     * changes.
     */
    public void moveY(double y) {
        double dy = y - getY();
        for (BaseElement be : getEmbeddedElements()) {
            be.moveY(be.getY() + dy);
        }
        super.moveY(y);
    }

    /**
     * Passes the owner plot on to every embedded element, so their tags resolve against the same
     * plot.
     */
    public void setOwnerPlot(Plot ownerPlot) {
        super.setOwnerPlot(ownerPlot);
        for (BaseElement child : embeddedElements) {
            child.setOwnerPlot(ownerPlot);
        }
    }

    /**
     * Checks the raw first line of the content, not the parsed rows, for the child's tag; it is
     * false whenever the header row is off.
     */
    public boolean isElementInHeader(BaseElement child) {
        if (isPaintHeader()) {
            String content = getTableContent();
            String[] rows = content.split("[\\r\\n]");
            if (rows.length > 0) {
                return rows[0].indexOf(child.getTagAsEmbededElement()) != -1;
            }
        }
        return false;
    }

    /**
     * Looks for the child's tag in the first cell of each row, starting below the header row when
     * there is one.
     */
    public boolean isElementInColumnHeader(BaseElement child) {
        if (isPaintColumnHeader()) {
            Dimension colRowCount = new Dimension();
            List<List<String>> tableStrings = getTableStrings(colRowCount);
            int rowCount = colRowCount.height;
            int colCount = colRowCount.width;
            int startRow = isPaintHeader() ? 1 : 0;
            for (int row = startRow; row < rowCount; row++) {
                if (colCount > 0 && tableStrings.get(row).get(0)
                        .indexOf(child.getTagAsEmbededElement()) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After each embedded element records its own id mapping, rewrites ids in the content in two
     * passes: first through cloneIdMap1, then through cloneIdMap2, both filled by splitCloneIdMap.
     * Elements are sorted by their mapped value first. Each replaceAll runs over the whole content
     * with the old id as the pattern.
     */
    public void collectIdMapping(boolean update) {
        super.collectIdMapping(update);
        List<BaseElement> eses = getEmbeddedElements();
        for (BaseElement cpe : eses) {
            cpe.collectIdMapping(update);
        }
        List<BaseElement> sacs = new ArrayList<BaseElement>();
        sacs.addAll(getEmbeddedElements());

        Map<String, String> revcm = CssValueConverter.invertMap(CLONE_ID_MAP);

        ElementSorter.sortByMappedValue(sacs, revcm);

        Map<String, String> cloneIdMap1 = new HashMap<String, String>();
        Map<String, String> cloneIdMap2 = new HashMap<String, String>();

        splitCloneIdMap(cloneIdMap1, cloneIdMap2);

        for (BaseElement child : sacs) {
            String oldId = revcm.get(child.safeGetId());
            if (oldId != null) {
                setTableContent(getTableContent().replaceAll(oldId, cloneIdMap1.get(oldId)));
            }
        }

        revcm = CssValueConverter.invertMap(cloneIdMap2);

        for (BaseElement child : sacs) {
            String oldId = revcm.get(child.safeGetId());
            if (oldId != null) {
                setTableContent(getTableContent().replaceAll(oldId, cloneIdMap2.get(oldId)));
            }
        }
    }

    /**
     * Rewrites each tag whose id is in the map as a new Element tag carrying the mapped id.
     * Unmapped tags and the text between tags are copied unchanged.
     */
    public void updateEmbeddedElementsId(Map<String, String> map) {
        String content = getTableContent();
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(content);
        StringBuilder sb = new StringBuilder();
        int last = 0, len = content.length();
        while (matcher.find(last)) {
            if (last != matcher.start())
                sb.append(content.substring(last, matcher.start()));

            String id = map.get(matcher.group(2));
            if (id != null) {
                sb.append("<Element id='").append(id).append("'/>");
            } else {
                sb.append(matcher.group(1));
            }

            last = matcher.end(1);
        }
        if (last <= len - 1)
            sb.append(content.substring(last));
        setTableContent(sb.toString());
    }

    /**
     * Serializes the cell matrix back to content text. Each cell is written as its format tag
     * followed by its text. A backslash goes before a leading '<' (unless a tag starts there), '='
     * or '>', and commas and line breaks are escaped. Example: unformatted 'a,b' becomes 'a\,b'.
     * The column count comes from the first row, so rowList must be non-empty and no row may be
     * shorter.
     */
    public static String buildTableContent(List<List<String>> rowList, List<List<TableCellFormat>> cellFormats) {
        StringBuilder sb = new StringBuilder();
        int rowCount = rowList.size();
        int colCount = rowList.get(0).size();
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                sb.append(cellFormats.get(row).get(col).toString());
                String content = rowList.get(row).get(col);
                Matcher embeddedElementMatcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(content);
                if (content.startsWith("<") && (!embeddedElementMatcher.find() || embeddedElementMatcher.start() != 0)
                        || content.startsWith("=") || content.startsWith(">")) {
                    sb.append("\\");
                }
                content = content.replaceAll(",", "\\\\,").replaceAll("\n", "\\\\n");
                sb.append(content);
                if (col != colCount - 1)
                    sb.append(',');
            }
            if (row != rowCount - 1)
                sb.append("\n");
        }
        return sb.toString();
    }

    public boolean isEmbeddedElementHidden(BaseElement elem) {
        return false;
    }

    public Object getContainerStatus() {
        return null;
    }

    public void setContainerStatus(Object statusObject) {
    }

    public void adjustElement(Object elementStatus) {
    }

    /**
     * Converts the mouse position from zoomed view pixels to plot units and finds the clicked cell
     * using the same widths as the layout. It then runs a selection command through the edit
     * pane's command manager and reports the click.
     */
    public void onMouseClicked(MouseEvent e) {
        PlotEditPane edit = MainApp.mainFrame.getPlotEditPane();
        Rectangle viewRect = getRect();
        int mouseX = (int) (e.getX() / edit.getZoomScale());
        int mouseY = (int) (e.getY() / edit.getZoomScale());

        Dimension colRowCount = new Dimension();
        getTableStrings(colRowCount);
        // computed with scroll bar size
        int[] columnWidths = getActualColumnWidths();

        int cellRowTop = viewRect.y;
        for (int row = 0; row < colRowCount.height; row++) {
            int rowHeight = getRealRowHeight(row);

            int cellColLeft = viewRect.x;
            for (int col = 0; col < colRowCount.width; col++) {
                Rectangle cellRect = new Rectangle(cellColLeft, cellRowTop, columnWidths[col], rowHeight);
                // break leaves only the column loop. Rows do not overlap, so no later row can
                // contain the point and no second command follows.
                if (cellRect.contains(mouseX, mouseY)) {
                    SelectionCommand command = null;
                    PlotItem pi = null;
                    // An embedded table reuses the hovered wrapper when it wraps this table,
                    // otherwise it gets a new one. A top-level table is looked up among the edit
                    // pane's wrappers.
                    if (isEmbeddedElement()) {
                        // reuse the hovered wrapper if it wraps this embedded element
                        PlotItem hoveredElement = edit.getHoveredElement();
                        if (hoveredElement != null && hoveredElement.getElement() == this) {
                            pi = hoveredElement;
                        } else {
                            pi = new PlotItem(this, edit);
                        }
                    } else {
                        pi = edit.findWrapperInContainers(this);
                    }
                    if (pi != null) {
                        // A header row or header column maps to -1. Otherwise the raw index is
                        // used, so with a header row the first data row is selected as 1.
                        int selectedRow = isPaintHeader() ? (row == 0 ? -1 : row) : row;
                        int selectedCol = isPaintColumnHeader() ? (col == 0 ? -1 : col) : col;

                        // Clicking the current row, column or cell again sends -1, which clears
                        // the selection; cell mode compares row and column together.
                        switch (getSelectMode()) {
                            case 0:
                                command = new TableSelectRowCommand(pi,
                                        selectedRow == getSelectedIndex() ? -1 : selectedRow);
                                break;
                            case 1:
                                command = new TableSelectColumnCommand(pi,
                                        selectedCol == getSelectedColumn() ? -1 : selectedCol);
                                break;
                            case 2:
                                if (selectedRow == getSelectedIndex() && selectedCol == getSelectedColumn()) {
                                    command = new TableSelectCellCommand(pi, -1, -1);
                                } else {
                                    command = new TableSelectCellCommand(pi, selectedRow, selectedCol);
                                }
                                break;
                        }

                        edit.getCommandManager().execute(command);
                        edit.notifyElementClicked(this);
                    }
                    break;
                }
                cellColLeft += columnWidths[col];
            }

            cellRowTop += rowHeight;
        }
    }

    public boolean canExpandEmbeddableBounds() {
        return false;
    }

    public boolean canStartEmbeddingAnywhere() {
        return false;
    }

    /**
     * Bounds grow to cover every embedded element, so an element sticking out of its cell is still
     * included.
     */
    public Rectangle2D getActualBounds() {
        Rectangle2D rect = super.getActualBounds();
        for (BaseElement be : getEmbeddedElements()) {
            Rectangle2D intRect = new Rectangle();
            Rectangle2D.union(rect, be.getActualBounds(), intRect);
            rect = intRect;
        }
        return rect;
    }

    /**
     * Returns 'id#row#col' for the first cell, scanning row by row, whose tags contain the
     * element's id, for example 'id#2#0'. It returns an empty string when the element is not
     * embedded or not found.
     */
    public String getContainerTokenForElement(BaseElement element) {
        if (getEmbeddedElements().contains(element)) {
            // searching
            Dimension colRowCount = new Dimension();
            List<List<String>> tableStrings = getTableStrings(colRowCount);
            int rowCount = colRowCount.height;
            int colCount = colRowCount.width;
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colCount; col++) {
                    Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tableStrings.get(row).get(col));
                    while (matcher.find()) {
                        if (matcher.group(2).equals(element.getId())) {
                            return safeGetId() + "#" +
                                    row + "#" +
                                    col;
                        }
                    }
                }
            }
        }
        return "";
    }

    public boolean isMainBackgroundMaster() {
        return false;
    }

    /**
     * Cell rectangle relative to the table origin, summing guaranteed widths and real heights of
     * the cells before it.
     */
    public Rectangle getCellRect(int row, int col) {
        int cx = 0, cy = 0;
        for (int temp = 0; temp < col; temp++) {
            cx += getRealColumnWidth(temp);
        }
        for (int temp = 0; temp < row; temp++) {
            cy += getRealRowHeight(temp);
        }
        return new Rectangle(cx, cy, getRealColumnWidth(col), getRealRowHeight(row));
    }

    public boolean canChangeEmbeddedElementOrder() {
        return false;
    }

    public void onEmbeddedElementOrderChanged(int oldIndex, int newIndex) {
    }

    /**
     * The selectable items are rows, header row included.
     */
    public int getSelectableItemCount() {
        Dimension colRowCount = new Dimension();
        getTableStrings(colRowCount);
        return colRowCount.height;
    }

    /**
     * Per-cell overrides parsed from a leading format tag. A null field falls back to the table's
     * value where this class's layout code reads it, namely align, fontName and fontSize. toString
     * writes the attributes in the same fixed order that CELL_FORMAT_REG requires when parsing.
     */
    public static class TableCellFormat implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;

        /**
         * Every attribute is optional but must appear in this order, each followed by one space,
         * and the tag ends with '/>'. Group 1 is the whole tag and groups 3, 5, up to 17 hold the
         * values.
         */
        public static final Pattern CELL_FORMAT_REG = Pattern.compile(
                "(<format " +
                        "(align=\"([-\\d]+)\" )?" +
                        "(valign=\"([-\\d]+)\" )?" +
                        "(bold=\"([\\w]+)\" )?" +
                        "(italic=\"([\\w]+)\" )?" +
                        "(underline=\"([\\w]+)\" )?" +
                        "(fontName=\"([\\w\\s]+)\" )?" +
                        "(fontSize=\"([\\w\\.]+)\" )?" +
                        "(color=\"([#\\w]+)\" )?" +
                        "/>)");

        /**
         * Horizontal alignment; null means the table's alignment is used.
         */
        public Integer align;
        /**
         * Vertical alignment.
         */
        public Integer valign;
        public Boolean bold;
        public Boolean italic;
        public Boolean underline;
        public String fontName;
        public Float fontSize;
        public Color color;

        public TableCellFormat() {
        }

        public TableCellFormat(Integer align, Integer valign, Boolean bold, Boolean italic, Boolean underline,
                               String fontName, Float fontSize, Color color) {
            this.align = align;
            this.valign = valign;
            this.bold = bold;
            this.italic = italic;
            this.underline = underline;
            this.fontName = fontName;
            this.fontSize = fontSize;
            this.color = color;
        }

        /**
         * An all-null format yields an empty string, so cells without overrides are written
         * without a tag; align -1 alone gives the tag with only align="-1".
         */
        public String toString() {
            StringBuilder sb = new StringBuilder("<format ");
            if (align != null)
                sb.append("align=\"").append(align).append("\" ");
            if (valign != null)
                sb.append("valign=\"").append(valign).append("\" ");
            if (bold != null)
                sb.append("bold=\"").append(bold).append("\" ");
            if (italic != null)
                sb.append("italic=\"").append(italic).append("\" ");
            if (underline != null)
                sb.append("underline=\"").append(underline).append("\" ");
            if (fontName != null)
                sb.append("fontName=\"").append(fontName).append("\" ");
            if (fontSize != null)
                sb.append("fontSize=\"").append(fontSize).append("\" ");
            if (color != null)
                sb.append("color=\"").append(CssValueConverter.colorToHex(color)).append("\" ");
            sb.append("/>");
            String string = sb.toString();
            if (string.equals("<format />")) {
                return "";
            } else {
                return string;
            }
        }

        /**
         * Determines whether all its properties are null.
         */
        public boolean isEmpty() {
            return align == null && valign == null && bold == null && italic == null &&
                    underline == null && fontName == null && fontSize == null && color == null;
        }
    }
}
