/*
 * Models a table element whose cells all come from one content string. Rows are split by line
 * breaks and cells by commas or tabs, and a cell may start with a format tag, an alignment prefix,
 * or tags that embed other plot elements. getTableStrings parses that string into cached per-cell
 * text, alignment and format lists, plus preferred row and column sizes. setTableContent sets a
 * dirty flag so the next read reparses, and buildTableContent writes the lists back into a string.
 * Column widths come from preferred sizes, fixed widths and the element width, and row heights
 * come from fixed or default heights. Embedding edits the content string and the embeddedElements
 * list together, and mouse clicks turn into row, column or cell selection commands.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.table.SelectColumnCommand;
import com.bridanor.foreui.command.table.SelectRowCommand;
import com.bridanor.foreui.command.table.TableCommand;
import com.bridanor.foreui.command.table.TableSelectCellCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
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
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.util.ElementSorter;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Fixes the order of the persisted properties; each name matches a getter of this class, so a new
 * persisted property must also be listed here.
 */
@XmlType(propOrder={
    "tableContent", 
    "alternateRowBgColor", "paintHeader", "paintColumnHeader", "paintBorder",
    "paintHorLines", "paintVerLines", "textMargin", "horAlign", "vertAlign", 
    "fontName", "fontSize", "textColor", "italic", "bold", "underline", 
    "scrollable", "horizontalScrollable", "selectMode",
    "selectedIndex", "selectedColumn", "rowHeight", "rowHeightMap", "columnWidthMap", "state",
    "embeddedElements"})
public class Table extends BaseElement implements AlignableTextElement, VerticalAlignableTextElement,
    StyledTextElement, ColorfulTextElement, FontAlterableTextElement, MultiStateElement, 
    AlternateRowElement, ItemSelectableElement, ContainerElement, InteractiveElement {
    private static final long serialVersionUID = 1L;
    
    // Shared by every table and returned for any point inside it, so the whole content opens in
    // one inline editor identified by its class name.
    private static final InlineEditorInfo TABLE_CONTENT_EDITOR_INFO = new InlineEditorInfo(
        "com.bridanor.foreui.widget.plot_area.editor.TableEditor", 
        BUNDLE.getString("element.table.content.editor.description"),
        BUNDLE.getString("element.table.content.editor.tip"));
    // The raw content string from which every parsed cache below is rebuilt; changing it in any
    // other way than setTableContent leaves those caches stale.
    private String tableContent;
    private boolean paintHeader;
    private boolean paintColumnHeader;
    private boolean paintBorder;
    private boolean paintHorLines;
    private boolean paintVerLines;
    // Default row height in pixels for rows without an entry in rowHeightMap; getRealRowHeight
    // does not enlarge it to fit taller content.
    private int rowHeight;
    // Padding added on each side of a column's preferred width, and the left or right inset used
    // when placing cell contents.
    private int textMargin;
    // 0 selects rows, 1 selects columns and 2 selects single cells, as handled in onMouseClicked.
    private int selectMode;
    /**
     * Selected row index, -1 for none.
     */
    private int selectedIndex;
    /**
     * Selected column index, -1 for none.
     */
    private int selectedColumn;
    // -1 left, 0 center, 1 right; a cell's format align overrides it when set.
    private int horAlign;
    private int vertAlign;
    private String fontName;
    private float fontSize;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private Color textColor;
    private Color alternateRowBgColor;
    private int state;
    // Vertical scrolling makes autoSize add 17 pixels of width, and getActualColumnWidths takes
    // the same 17 off the width it shares out.
    private boolean scrollable;
    private boolean horizontalScrollable;
    // Fixed row heights keyed by row index; rows without an entry use rowHeight.
    private Map<Integer, Integer> rowHeightMap = new HashMap<Integer, Integer>();
    // Fixed column widths keyed by column index; columns without an entry are sized from content
    // and share the remaining width.
    private Map<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
    // Elements whose tags appear in the content; embedElement, removeEmbeddedElement,
    // onUpdateEmbeddedElements and clearUselessEmbeddedElements keep it in step with the string.
    private List<BaseElement> embeddedElements = new ArrayList<BaseElement>();
    // Parsed cell texts, one list per row, padded so every row has the column count held in
    // cachedColRowCount.
    private List<List<String>> rowList = new ArrayList<List<String>>();
    // Per-cell alignment from a leading prefix character, or null when the cell has none; same
    // shape as rowList.
    private List<List<Integer>> alignList = new ArrayList<List<Integer>>();
    // Per-cell formats parsed from leading format tags, same shape as rowList; a cell without a
    // tag gets an empty format.
    private List<List<TableCellFormat>> cellFormats = new ArrayList<List<TableCellFormat>>();
    /**
     * Row heights in pixel calculated according to the max preferred cell
     * height in every row.
     */
    private List<Integer> preferredRowHeights = new ArrayList<Integer>();
    /**
     * Column widths in pixel calculated according to the max preferred cell
     * width in every column. Cell format is also taken into account.
     */
    private List<Integer> preferredColumnWidths = new ArrayList<Integer>();
    // width holds the column count and height the row count of the last parse, so they are only
    // current while dirty is false.
    private Dimension cachedColRowCount = new Dimension();
    
    /**
     * Set to true when the content or format is changed. Update cells and
     * other cached contents if this field is true. 
     */
    private transient boolean dirty = true;

    // Defaults are applied with autoSize last, because it parses the content and needs the row
    // height and text margin to be set already.
    public Table() {
        this.setState(STATE_NORMAL);
        this.setFillColor(Color.WHITE);
        this.setFillOpacity(255);
        this.setFontSize(11.0f);
        this.setTextColor(Color.BLACK);
        this.setHorAlign(-1);
        this.setRowHeight(25);
        this.setTextMargin(10);
        // Setting the content marks the parse caches dirty, so the autoSize call below reparses
        // it.
        this.setTableContent(BUNDLE.getString("element.table.content"));
        this.setPaintHeader(true);
        this.setPaintBorder(true);
        this.setPaintHorLines(true);
        this.setPaintVerLines(true);
        this.setScrollable(false);
        this.setHorizontalScrollable(false);
        this.setSelectMode(0);
        this.setSelectedIndex(-1);
        this.setSelectedColumn(-1);
        this.autoSize();
    }
    
    // Copies every table setting and clones the embedded elements of another table, then drops the
    // parse caches so the copied content is reparsed on next use.
    @Override
    public void copyFrom(BaseElement elem) {
        super.copyFrom(elem);
        if (elem instanceof Table) {
            Table te = (Table) elem;
            // setTableContent marks the table dirty and repositions embedded elements before the
            // clones are attached below.
            this.setTableContent(te.getTableContent());
            this.setPaintHeader(te.isPaintHeader());
            this.setPaintColumnHeader(te.isPaintColumnHeader());
            this.setPaintBorder(te.isPaintBorder());
            this.setPaintHorLines(te.isPaintHorLines());
            this.setPaintVerLines(te.isPaintVerLines());
            this.setRowHeight(te.getRowHeight());
            this.setHorAlign(te.getHorAlign());
            this.setVertAlign(te.getVertAlign());
            this.setFontName(te.getFontName());
            this.setFontSize(te.getFontSize());
            this.setItalic(te.isItalic());
            this.setBold(te.isBold());
            this.setUnderline(te.isUnderline());
            this.setTextColor(te.getTextColor());
            this.setTextMargin(te.getTextMargin());
            this.setSelectedIndex(te.getSelectedIndex());
            this.setSelectedColumn(te.getSelectedColumn());
            this.setState(te.getState());
            this.setAlternateRowBgColor(te.getAlternateRowBgColor());
            this.setScrollable(te.isScrollable());
            this.setHorizontalScrollable(te.isHorizontalScrollable());
            this.setSelectMode(te.getSelectMode());
            
            // Each embedded element is cloned and reparented to this table; if a clone fails, the
            // error is logged and only the elements cloned before it are kept.
            List<BaseElement> tempEmb = new ArrayList<BaseElement>();
            try {
                for (BaseElement emb : te.getEmbeddedElements()) {
                    BaseElement temp = emb.clone();
                    temp.setContainer(this);
                    tempEmb.add(temp);
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
            this.setEmbeddedElements(tempEmb);
            
            // When a table copies itself, replacing the maps first and then copying from te would
            // read from the new empty maps and lose every fixed size, so the maps are only
            // replaced when the source is another table.
            if (elem != this) {
                this.rowHeightMap = new HashMap<Integer, Integer>();
                this.rowHeightMap.putAll(te.getRowHeightMap());
                this.columnWidthMap = new HashMap<Integer, Integer>();
                this.columnWidthMap.putAll(te.getColumnWidthMap());
            }
            // The caches are replaced with empty ones and dirty is set, so the next
            // getTableStrings call rebuilds them from the copied content.
            this.rowList = new ArrayList<List<String>>();
            this.alignList = new ArrayList<List<Integer>>();
            this.cachedColRowCount = new Dimension();
            this.preferredRowHeights = new ArrayList<Integer>();
            this.preferredColumnWidths = new ArrayList<Integer>();
            this.dirty = true;
        }
    }

    // Returns the live map, so changes made through it affect layout at once; it is persisted
    // inside a columnWidths wrapper.
    @XmlElementWrapper(name = "columnWidths")
    public Map<Integer, Integer> getColumnWidthMap() {
        return columnWidthMap;
    }

    // Stores the given map itself, not a copy.
    public void setColumnWidthMap(Map<Integer, Integer> columnWidthMap) {
        this.columnWidthMap = columnWidthMap;
    }

    @XmlElementWrapper(name = "rowHeights")
    public Map<Integer, Integer> getRowHeightMap() {
        return rowHeightMap;
    }

    public void setRowHeightMap(Map<Integer, Integer> rowHeightMap) {
        this.rowHeightMap = rowHeightMap;
    }

    @XmlElement(name = "vScroll")
    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
    
    @XmlElement(name = "hScroll")
    public boolean isHorizontalScrollable() {
        return horizontalScrollable;
    }

    public void setHorizontalScrollable(boolean horizontalScrollable) {
        this.horizontalScrollable = horizontalScrollable;
    }

    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getAlternateRowBgColor() {
        return alternateRowBgColor;
    }

    @Override
    public void setAlternateRowBgColor(Color color) {
        this.alternateRowBgColor = color;
    }

    @Override
    public int getState() {
        return state;
    }
    
    @Override
    public void setState(int state) {
        this.state = state;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    @XmlElement(name = "selectedColumn")
    public int getSelectedColumn() {
        return selectedColumn;
    }

    public void setSelectedColumn(int selectedColumn) {
        this.selectedColumn = selectedColumn;
    }

    // Persisted as the content element; getText and setText are aliases for it.
    @XmlElement(name = "content")
    public String getTableContent() {
        return tableContent;
    }

    // Every content change should pass through here, because this is what sets dirty. It then
    // repositions embedded elements, which in GUI mode reparses the content immediately.
    public void setTableContent(String content) {
        this.tableContent = content;
        this.dirty = true;
        this.recalculateEmbeddedElementLocations();
    }

    // Moves each embedded element to where it sits inside its cell. The cell contents are aligned
    // horizontally by the cell or table alignment and centered vertically in the row, and within
    // each line an element follows the widths of the runs before it.
    private void recalculateEmbeddedElementLocations() {
        // Text measurement needs the main frame's Graphics, so nothing moves outside GUI mode or
        // before the frame exists.
        if (! MainApp.guiMode || MainApp.mainFrame == null) {
            return;
        }
        // The frame's Graphics is passed to the line measurements, while
        // calculatePreferredCellSize measures on its own context.
        Graphics g = MainApp.mainFrame.getGraphics();
        Plot plot = this.getOwnerPlot();
        Rectangle rect = this.getRect();
        Dimension dim = new Dimension();
        this.getTableStrings(dim);
        int rows = dim.height;
        int cols = dim.width;
        // Uses the same actual widths as onMouseClicked, so element positions and click detection
        // agree on cell edges.
        int[] atcwList = this.getActualColumnWidths();
        List<List<TableCellFormat>> cfList = this.getCellFormats();
        int y = rect.y, x;
        int realRowHeight;
        for (int r = 0; r < rows; r++) {
            x = rect.x;
            realRowHeight = getRealRowHeight(r);
            for (int c = 0; c < cols; c++) {
                // A null format only comes from the single empty row built for empty content,
                // which stores null instead of an empty format.
                TableCellFormat format = cfList.get(r).get(c);
                if (format == null) {
                    format = new TableCellFormat();
                }
                List<List<String>> cellBlocks = getTableCellBlocks(r, c);
                
                // Get horizontal offset.
                int offsetX = 0;
                Dimension cellDim = calculatePreferredCellSize(this, cellBlocks, format);
                int remain = atcwList[c] - cellDim.width;
                Integer align = format.align;
                if (align == null) {
                    align = this.getHorAlign();
                }
                // With cell width 100, content width 70 and margin 10, remain is 30: left gives
                // offset 10, center gives 15, and right gives 100 - 10 - 70 = 20. With content
                // width 90, remain 10 is less than twice the margin, so left gives 5 and right
                // gives 100 - 5 - 90 = 5.
                switch (align) {
                case -1:
                    if (remain >= this.getTextMargin() * 2) {
                        offsetX = this.getTextMargin();
                    } else {
                        offsetX = remain > 0 ? remain / 2 : 0;
                    }
                    break;
                case 0:
                    offsetX = remain / 2;
                    break;
                case 1:
                    if (remain >= this.getTextMargin() * 2) {
                        offsetX = atcwList[c] - this.getTextMargin() - cellDim.width;
                    } else {
                        offsetX = atcwList[c] - (remain > 0 ? remain / 2 : 0) - cellDim.width;
                    }
                    break;
                }
                // Contents are centered vertically in the row whatever vertAlign holds; content
                // taller than the row is pinned to the top instead of getting a negative offset.
                int offsetY = (realRowHeight - cellDim.height) / 2;
                if (offsetY < 0) {
                    offsetY = 0;
                }
                
                // Move embedded elements
                int offsetBlock = 0;
                // Each line is placed within the cell's content box: center shifts a narrower line
                // by half its difference from the widest line, right shifts it by the whole
                // difference, and left keeps it at zero.
                for (List<String> block : cellBlocks) {
                    // Get horizontal offset.
                    int blockWidth = calculatePreferredLineWidth(g, this, block, format);
                    int blockHeight = calculatePreferredLineHeight(g, this, block, format);
                    int offsetX2 = 0;
                    switch (align) {
                    case 0:
                        offsetX2 = (cellDim.width - blockWidth) / 2;
                        break;
                    case 1:
                        offsetX2 = cellDim.width - blockWidth;
                        break;
                    }
                    
                    int offsetX3 = 0;
                    // offsetX3 advances along the line so each element lands after the runs before
                    // it; a tag whose element is missing adds no width, as in
                    // calculatePreferredLineWidth.
                    for (String string : block) {
                        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(string);
                        if (plot != null && matcher.matches()) {
                            BaseElement element = plot.getElementById(matcher.group(2));
                            if (element != null) {
                                int width = (int) element.getWidth();
                                // The element is centered vertically within its own line's height.
                                int offsetY2 = (blockHeight - (int) element.getHeight()) / 2;
                                int x2 = x + offsetX + offsetX2 + offsetX3;
                                int y2 = y + offsetY + offsetBlock + offsetY2;
                                element.moveX(x2);
                                element.moveY(y2);
                                offsetX3 += width;
                            }
                        } else {
                            offsetX3 += calculatePreferredLineWidth(g, this, Collections.singletonList(string), format);
                        }
                    }
                    // Lines stack downward by their measured heights.
                    offsetBlock += blockHeight;
                }
                x += atcwList[c];
            }
            // Rows advance by their real height, fixed or default, not by their preferred content
            // height.
            y += getRealRowHeight(r);
        }
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    @Override
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    @XmlElement(name="hAlign")
    public int getHorAlign() {
        return horAlign;
    }

    @Override
    public void setHorAlign(int horAlign) {
        this.horAlign = horAlign;
    }

    @Override
    @XmlElement(name="vAlign")
    public int getVertAlign() {
        return vertAlign;
    }

    @Override
    public void setVertAlign(int vertAlign) {
        this.vertAlign = vertAlign;
    }

    @Override
    public boolean isItalic() {
        return italic;
    }

    @Override
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @XmlElement(name="border")
    public boolean isPaintBorder() {
        return paintBorder;
    }

    public void setPaintBorder(boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    @XmlElement(name="rowHeader")
    public boolean isPaintHeader() {
        return paintHeader;
    }

    public void setPaintHeader(boolean paintHeader) {
        this.paintHeader = paintHeader;
    }
    
    @XmlElement(name="columnHeader")
    public boolean isPaintColumnHeader() {
        return paintColumnHeader;
    }

    public void setPaintColumnHeader(boolean paintColumnHeader) {
        this.paintColumnHeader = paintColumnHeader;
    }

    @XmlElement(name="hLines")
    public boolean isPaintHorLines() {
        return paintHorLines;
    }

    public void setPaintHorLines(boolean paintHorLines) {
        this.paintHorLines = paintHorLines;
    }

    @XmlElement(name="vLines")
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

    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public boolean isUnderline() {
        return underline;
    }

    @Override
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }
    
    // Excluded from XML, since the content property already holds the same string.
    @Override
    @XmlTransient
    public String getText() {
        return this.getTableContent();
    }

    // Goes through setTableContent, so it also marks the caches dirty and repositions embedded
    // elements.
    @Override
    public void setText(String text) {
        this.setTableContent(text);
    }
    
    public int getTextMargin() {
        return textMargin;
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
    }

    @Override
    @XmlElement(name = "selectedRow")
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        return TABLE_CONTENT_EDITOR_INFO;
    }
    
    /**
     * Parses the table content into cells. Cell format tags and alignment
     * prefixes are removed from the returned cell strings. If dimension is
     * provided, the column count and row count are written to it.
     * 
     * <p>
     * Tags of embedded elements are treated as ordinary text and are kept
     * in the cell strings.
     * 
     * @param dimension Receives column count and row count if it is not null.
     * @return table strings.
     */
    public synchronized List<List<String>> getTableStrings(Dimension dimension) {
        // Lets the parsing code below write the counts without null checks.
        if (dimension == null) {
            dimension = new Dimension(); // for convenient reference
        }
        // The three cell lists and the preferred sizes are rebuilt together, so they always
        // describe the same parse.
        if (dirty) {
            this.rowList.clear();
            this.alignList.clear();
            this.cellFormats.clear();
            // Content that is only line breaks, such as a single newline, splits into no segments
            // and gets the single empty cell built below; an empty string splits into one empty
            // segment.
            String[] segments = this.getTableContent().split("[\\r\\n]");
            
            // Counts start at one column and at least one row and only grow.
            cachedColRowCount.width = 1;
            cachedColRowCount.height = Math.max(segments.length, 1);
            if (segments.length == 0) {
                List<String> row = new ArrayList<String>();
                row.add("");
                this.rowList.add(row);
                
                List<Integer> al = new ArrayList<Integer>();
                al.add(null);
                this.alignList.add(al);
                
                List<TableCellFormat> cf = new ArrayList<TableCellFormat>();
                cf.add(null);
                this.cellFormats.add(cf);
            }
            
            for (int i = 0; i < segments.length; i++) {
                // Replace '\,' to '&comma;' and '\n' to '&newline;'
                // for processing. Restore the string after cell separation.
                segments[i] = segments[i].replaceAll("\\\\,", "&comma;");
                segments[i] = segments[i].replaceAll("\\\\n", "&newline;");
                
                // Split drops trailing empty strings, so a,b,, gives two cells, and the padding
                // loop below restores the rest. Example: a\,b,<c becomes a&comma;b and <c; after
                // restoring, the first cell is a,b with no alignment and the second is c aligned
                // left.
                String[] cells = segments[i].split("[,\\t]"); // comma or TAB
                if (cells.length > cachedColRowCount.width) {
                    cachedColRowCount.width = Math.max(cells.length, 1);
                }
                List<String> row = new ArrayList<String>(cells.length);
                List<Integer> al = new ArrayList<Integer>(cells.length);
                List<TableCellFormat> cf = new ArrayList<TableCellFormat>(cells.length);
                
                for (String cell : cells) {
                    cell = cell.replaceAll("&comma;", ",").replaceAll("&newline;", "\n");
                    
                    // Parse and remove cell format
                    Matcher matcher = TableCellFormat.CELL_FORMAT_REG.matcher(cell);
                    // A format tag counts only at the very start of the cell; group 3 holds align,
                    // 5 valign, 7 bold, 9 italic, 11 underline, 13 font name, 15 font size and 17
                    // color.
                    if (matcher.find() && matcher.start() == 0) {
                        Integer align =  StyleUtils.parseInteger(matcher.group(3));
                        Integer valign =  StyleUtils.parseInteger(matcher.group(5));
                        Boolean bold =  StyleUtils.parseBoolean(matcher.group(7));
                        Boolean italic =  StyleUtils.parseBoolean(matcher.group(9));
                        Boolean underline =  StyleUtils.parseBoolean(matcher.group(11));
                        String fontName =  StyleUtils.nullIfLiteralNull(matcher.group(13));
                        Float fontSize =  StyleUtils.parseFloat(matcher.group(15));
                        Color color =  StyleUtils.parseHexColor(matcher.group(17));
                        
                        TableCellFormat cellFormat = new TableCellFormat(align, valign, bold, italic, underline, 
                            fontName, fontSize, color);
                        cf.add(cellFormat);
                        // The tag is stripped so that only the cell text remains.
                        cell = cell.replaceFirst(matcher.group(1), "");
                    } else {
                        cf.add(new TableCellFormat());
                    }
                    
                    // A leading < that begins an embedded element tag is content, not a
                    // left-alignment prefix.
                    matcher = EMBEDDED_ELEMENT_REG.matcher(cell);
                    if (cell.startsWith("<") && (! matcher.find() || matcher.start() != 0)) {
                        al.add(Integer.valueOf(-1));
                        cell = cell.substring(1);
                    } else if (cell.startsWith("=")) {
                        al.add(Integer.valueOf(0));
                        cell = cell.substring(1);
                    } else if (cell.startsWith(">")) {
                        al.add(Integer.valueOf(1));
                        cell = cell.substring(1);
                    } else {
                        al.add(null);
                    }
                    // Remove escape '\' characters before alignment prefixes.
                    cell = cell.replaceAll("\\\\<", "<")
                        .replaceAll("\\\\=", "=")
                        .replaceAll("\\\\>", ">");
                    row.add(cell);
                }
                this.rowList.add(row);
                this.alignList.add(al);
                this.cellFormats.add(cf);
            }
            
            // Make all rows contain columns of same count by adding empty cells
            for (int i = 0; i < cachedColRowCount.height; i++) {
                while (rowList.get(i).size() < cachedColRowCount.width) {
                    rowList.get(i).add("");
                    alignList.get(i).add(null);
                    cellFormats.get(i).add(new TableCellFormat());
                }
            }
            // Cleared before calculateRowColSizes because that method reads cells through
            // getCellFormats and getTableCellBlocks, which would start another parse if dirty were
            // still true.
            this.dirty = false;
            calculateRowColSizes();
        }
        // The returned list is the live cache; embedElement edits it in place before rebuilding
        // the content from it.
        dimension.width = cachedColRowCount.width;
        dimension.height = cachedColRowCount.height;
        return this.rowList;
    }
    
    @Override
    public boolean isAutoSizable() {
        return true;
    }

    // Resizes the element to the sum of its column widths and row heights. The width only changes
    // when it differs from the current width by more than 6 pixels, while the height is always
    // set. Row heights here are fixed or default, not preferred.
    public void updateSize() {
        double totalWidth = this.getWidth();
        Dimension dim = new Dimension();
        this.getTableStrings(dim);
        int totalW = 0;
        for (int i = 0; i < dim.width; i++) {
            totalW += this.getRealColumnWidth(i, true);
        }
        int totalH = 0;
        for (int i = 0; i < dim.height; i++) {
            totalH += this.getRealRowHeight(i);
        }
        if (Math.abs(totalW - totalWidth) > 6) {
            this.changeWidth(totalW);
        }
        this.changeHeight(totalH);
    }
    
    // Sizes the element so each row and column fits its content. A row takes the larger of its
    // preferred height and real height; a column takes the larger of its preferred width plus both
    // margins and its unscaled real width. Example: preferred width 40 with margin 10 and no fixed
    // width gives 60, and a fixed width of 80 gives 80.
    @Override
    public void autoSize() {
        List<Integer> rowHeights = getPreferredRowHeights();
        List<Integer> colWidths = getPreferredColumnWidths();
        int rowCount = rowHeights.size();
        int colCount = colWidths.size();
        int totalW = 0;
        int totalH = 0;
        for (int i = 0; i < rowCount; i++) {
            int rh = rowHeights.get(i);
            int realRowHeight = getRealRowHeight(i);
            if (rh > realRowHeight) {
                totalH += rh;
            } else {
                totalH += realRowHeight;
            }
        }
        for (int i = 0; i < colCount; i++) {
            int cw = colWidths.get(i) + this.getTextMargin() * 2;
            int realColumnWidth = getRealColumnWidth(i, false);
            if (cw > realColumnWidth) {
                totalW += cw;
            } else {
                totalW += realColumnWidth;
            }
        }
        // Reserves 17 pixels for each enabled scroll bar, the same amount getActualColumnWidths
        // takes off for the vertical one.
        if (this.isScrollable()) {
            totalW += 17;
        }
        if (this.isHorizontalScrollable()) {
            totalH += 17;
        }
        this.changeWidth(totalW);
        this.changeHeight(totalH);
    }

    // Only the normal and disabled states are offered.
    @Override
    public int[] getAvailableStates() {
        return new int[] { STATE_NORMAL, STATE_DISABLED };
    }

    // Extends the inherited list with the state, selection and row-editing actions the table
    // accepts.
    @Override
    public List<Class<?>> getSupportedActionClasses() {
        List<Class<?>> classes = super.getSupportedActionClasses();
        classes.add(ChangeStateAction.class);
        classes.add(SetSelectedIndexAction.class);
        classes.add(SetSelectedColumnAction.class);
        classes.add(SetTableCellValueAction.class);
        classes.add(AppendTableRowAction.class);
        classes.add(InsertTableRowAction.class);
        classes.add(DeleteTableRowAction.class);
        return classes;
    }

    @Override
    public List<Class<?>> getAvailableEventClasses() {
        List<Class<?>> classes = super.getAvailableEventClasses();
        classes.add(SelectionChangedEvent.class);
        return classes;
    }

    /**
     * @return Real column widths in pixel.
     */
    public int[] getColumnWidths() {
        // Parses first so the preferred widths are current, then scales each column with the
        // expandable mode of getRealColumnWidth.
        Dimension dim = new Dimension();
        this.getTableStrings(dim);
        int[] cwList = new int[dim.width];
        for (int i = 0; i < dim.width; i++) {
            cwList[i] = this.getRealColumnWidth(i);
        }
        return cwList;
    }

    /**
     * Get column widths in percentage.
     * 
     * @return Column widths in percentage.
     */
    public double[] getColumnWidthRatios() {
        // Example: real widths 85 and 114 sum to 199 and give about 42.7 and 57.3 percent.
        int[] cwList = this.getColumnWidths();
        double[] ratioList = new double[cwList.length];
        int total = 0;
        for (int i = 0; i < cwList.length; i++) {
            total += cwList[i];
        }
        for (int i = 0; i < cwList.length; i++) {
            ratioList[i] = 100.0 * cwList[i] / total;
        }
        return ratioList;
    }

    /**
     * Considering auto-sized columns and table width, output actual
     * column widths in pixel.
     * 
     * @return Actual column widths.
     */
    public int[] getActualColumnWidths() {
        // Starts from the real widths, gives each unfixed column its share of the table width with
        // its preferred width as a minimum, and gives any width that truncation leaves over to the
        // last unfixed column.
        int total = 0;
        for (Integer p : preferredColumnWidths) {
            total += p + this.getTextMargin() * 2;
        }
        // The table is never laid out narrower than its preferred widths plus margins; example:
        // preferred 40 and 60 with margin 10 need 140, so a 200 wide table uses 200.
        int tableWidth = Math.max(total, (int) this.getWidth());
        if (this.isScrollable()) {
            tableWidth -= 17; // Reduce for scroll-bar
        }
        double[] cwList = this.getColumnWidthRatios();
        int[] widths = new int[cwList.length];
        int sum = 0;
        int expandableColumn = -1;
        // Each unfixed column takes its percentage of the width, but at least its preferred width
        // plus margins; the last unfixed column seen is remembered to receive leftovers.
        for (int i = 0; i < cwList.length; i++) {
            Integer cw = columnWidthMap.get(i);
            if (cw == null) {
                widths[i] = (int)(tableWidth * cwList[i] / 100.0);
                widths[i] = Math.max(preferredColumnWidths.get(i) + this.getTextMargin() * 2, widths[i]);
                expandableColumn = i;
            } else {
                widths[i] = cw;
            }
            sum += widths[i];
        }
        int width = (int) this.getWidth();
        // Shares are truncated, so they can fall short: in the example, 85 and 114 sum to 199 and
        // the last unfixed column grows to 115 to fill 200. When every column is fixed, nothing is
        // adjusted.
        if (sum < width && expandableColumn != -1) {
            widths[expandableColumn] += width - sum;
        }
        return widths;
    }
    
    /**
     * @return Row heights in pixel.
     */
    public int[] getRowHeights() {
        // One entry per parsed row, each fixed or default.
        Dimension dim = new Dimension();
        this.getTableStrings(dim);
        int[] rhList = new int[dim.height];
        for (int i = 0; i < dim.height; i++) {
            rhList[i] = this.getRealRowHeight(i);
        }
        return rhList;
    }

    // cellValues maps to rowList and is indexed by row and col.
    @Override
    public List<Property> getSupportedProperties() {
        List<Property> list = super.getSupportedProperties();
        list.add(new Property("selectedIndex", 
            BUNDLE.getString("property.description.table.selected.index"), 
            "selectedIndex"));
        list.add(new Property("selectedColumn", 
            BUNDLE.getString("property.description.table.selected.column"), 
            "selectedColumn"));
        list.add(new Property("cellValues", 
            BUNDLE.getString("property.description.table.cell.values"), 
            "rowList", new String[] { "row", "col" }));
        list.add(new Property("rowCount", 
            BUNDLE.getString("property.description.table.row.count"), 
            "rowCount"));
        list.add(new Property("columnCount", 
            BUNDLE.getString("property.description.table.column.count"), 
            "columnCount"));
        return list;
    }
    
    // Reparses if needed and returns the live cache; edits to it are discarded at the next reparse
    // unless written back through buildTableContent and setTableContent.
    public synchronized List<List<TableCellFormat>> getCellFormats() {
        if (this.dirty) {
            this.getTableStrings(null);
        }
        return this.cellFormats;
    }

    // Alignments taken from leading <, = or > prefixes, with null where a cell has none.
    @Deprecated
    public List<List<Integer>> getCellAlignments() {
        if (this.dirty) {
            this.getTableStrings(null);
        }
        return this.alignList;
    }

    @Override
    public boolean supportNoneSelection() {
        return true;
    }

    /**
     * Get all blocks in a table cell. A block is a single line of the cell
     * and consists of texts and tags of embedded elements.
     * 
     * Returns null if the cell position is invalid.
     * 
     * @param row The row number.
     * @param col The column number.
     * @return A list of text blocks, each of which is a list of texts and embedded element tags.
     */
    public List<List<String>> getTableCellBlocks(int row, int col) {
        // Indices are checked against the parsed counts, so the padding cells added by
        // getTableStrings are valid and yield one empty block.
        Dimension dim = new Dimension();
        List<List<String>> tableStrs = this.getTableStrings(dim);
        if (row < 0 || row >= dim.height || col < 0 || col >= dim.width) {
            return null;
        }
        return getTableCellBlocks(tableStrs.get(row).get(col));
    }
    
    /**
     * Get all blocks in a table cell. A block is a single line of the cell
     * and consists of texts and tags of embedded elements.
     * 
     * @param cell The table cell string which can contain any number of embedded elements.
     * @return A list of text blocks, each of which is a list of texts and embedded element tags.
     */
    public static List<List<String>> getTableCellBlocks(String cell) {
        // Example: a line holding text, a tag and more text gives one block of three strings; a
        // cell a followed by a newline and b gives two blocks; an empty cell gives one empty
        // block.
        List<List<String>> blocks = new ArrayList<List<String>>();
        String[] blockStrings = cell.split("\n");
        for (String blockString : blockStrings) {
            List<String> block = new ArrayList<String>();
            blocks.add(block);
            // Handle embedded elements
            Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(blockString);
            int length = blockString.length();
            int pos = 0;
            // The search resumes at the end of each tag, so text between two tags becomes its own
            // string.
            while (matcher.find(pos)) {
                if (pos != matcher.start()) { // Add leading text
                    block.add(blockString.substring(pos, matcher.start()));
                }
                block.add(matcher.group(1));
                pos = matcher.end(1);
            }
            // Text after the last tag is added only when it is not empty, so a line ending in a
            // tag adds no empty string.
            if (pos <= length - 1) { // Add trailing text
                block.add(blockString.substring(pos));
            }
        }
        return blocks;
    }
    
    /**
     * Calculate the preferred line height according to font size/style
     * and embedded elements that are rendered in the line.
     * 
     * @param g Graphics context to measure text size.
     * @param table The table containing the cell.
     * @param line The list of texts and ids of embedded elements.
     * @return The preferred height in pixels of the line.
     */
    @Deprecated
    public static int calculatePreferredLineHeight(Graphics g, Table table, List<String> line) {
        // Measures with no cell format, so only the table's font settings apply.
        return calculatePreferredLineHeight(g, table, line, null);
    }
    
    /**
     * Calculate the preferred line height according to font size/style
     * and embedded elements that are rendered in the line.
     * 
     * @param g Graphics context to measure text size.
     * @param table The table containing the cell.
     * @param line The list of texts and ids of embedded elements.
     * @param cellFormat The cell format which can override the table's style.
     * @return The preferred height in pixels of the line.
     */
    public static int calculatePreferredLineHeight(Graphics g, Table table, List<String> line, TableCellFormat cellFormat) {
        // The line height is that of its tallest run: text is measured in the chosen font and a
        // tag counts its element's height. Font name and size come from the cell format when set,
        // then the table, then the plot's theme; bold and italic come from the table alone. The
        // size is truncated to whole points, so 11.5 is measured as 11.
        Plot plot = table.getOwnerPlot();
        int fontStyle = Font.PLAIN;
        if (table.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (table.isItalic()) {
            fontStyle |= Font.ITALIC;
        }
        String fontName = cellFormat == null || cellFormat.fontName == null ? table.getFontName() : cellFormat.fontName;
        if (fontName == null) {
            fontName = UITheme.getDefaultFontNameByPlot(plot);
        }
        Float fontSize = cellFormat == null || cellFormat.fontSize == null ? BaseElement.getActualFontSize(table) : cellFormat.fontSize;
        if (fontSize == null) {
            fontSize = UITheme.getDefaultFontSizeByPlot(plot);
        }
        
        // Preserve the original font and set the new one.
        Font orignalFont = g.getFont();
        g.setFont(new Font(fontName, fontStyle, fontSize.intValue()));
        
        int blockHeight = 0;
        for (String string : line) {
            Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(string);
            // Without an owner plot, tags cannot be resolved and are measured as text; a tag whose
            // element is missing adds nothing.
            if (plot != null && matcher.matches()) {
                BaseElement element = plot.getElementById(matcher.group(2));
                if (element != null && element.getHeight() > blockHeight) {
                    blockHeight = (int) element.getHeight();
                }
            } else { // Plain text
                Rectangle2D rect = SwingUtil.measureStringBounds(g, string);
                Rectangle rect2 = rect.getBounds();
                if (rect2.height > blockHeight) {
                    blockHeight = rect2.height;
                }
            }
        }
        // Empty lines take the height of a space.
        if (line.size() == 0) { 
            Rectangle2D rect = SwingUtil.measureStringBounds(g, " ");
            Rectangle rect2 = rect.getBounds();
            blockHeight = rect2.height;
        }
        // Restore the font.
        g.setFont(orignalFont);
        return blockHeight;
    }
    
    /**
     * Calculate the preferred line width according to font size/style
     * and embedded elements that are rendered in the line.
     * 
     * @param g Graphics context to measure text size.
     * @param table The table containing the cell.
     * @param line The list of texts and ids of embedded elements.
     * @return The preferred width in pixels of the line.
     */
    @Deprecated
    public static int calculatePreferredLineWidth(Graphics g, Table table, List<String> line) {
        // Measures with no cell format, so only the table's font settings apply.
        return calculatePreferredLineWidth(g, table, line, null);
    }
    
    /**
     * Calculate the preferred line width according to font size/style
     * and embedded elements that are rendered in the line.
     * 
     * @param g Graphics context to measure text size.
     * @param table The table containing the cell.
     * @param line The list of texts and ids of embedded elements.
     * @param cellFormat The cell format which can override the table's style.
     * @return The preferred width in pixels of the line.
     */
    public static int calculatePreferredLineWidth(Graphics g, Table table, List<String> line, TableCellFormat cellFormat) {
        // The line width is the sum of its text run widths and embedded element widths, with the
        // same font choice as calculatePreferredLineHeight.
        Plot plot = table.getOwnerPlot();
        int fontStyle = Font.PLAIN;
        if (table.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (table.isItalic()) {
            fontStyle |= Font.ITALIC;
        }
        String fontName = cellFormat == null || cellFormat.fontName == null ? table.getFontName() : cellFormat.fontName;
        if (fontName == null) {
            fontName = UITheme.getDefaultFontNameByPlot(plot);
        }
        Float fontSize = cellFormat == null || cellFormat.fontSize == null ? BaseElement.getActualFontSize(table) : cellFormat.fontSize;
        if (fontSize == null) {
            fontSize = UITheme.getDefaultFontSizeByPlot(plot);
        }
        
        // Preserve the original font and set the new one.
        Font orignalFont = g.getFont();
        g.setFont(new Font(fontName, fontStyle, fontSize.intValue()));
        
        int totalWidth = 0;
        for (String string : line) {
            Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(string);
            if (plot != null && matcher.matches()) {
                BaseElement element = plot.getElementById(matcher.group(2));
                if (element != null) {
                    totalWidth += (int) element.getWidth();
                }
            } else { // Plain text
                Rectangle2D rect = SwingUtil.measureStringBounds(g, string);
                Rectangle rect2 = rect.getBounds();
                totalWidth += (int) rect2.getWidth();
            }
        }

        // Restore the font.
        g.setFont(orignalFont);
        return totalWidth;
    }
    
    /**
     * Calculate the preferred size of a cell according to font size/style
     * and embedded elements that are rendered in the cell.
     * 
     * @param table The table containing the cell.
     * @param cell The list of list of blocks and ids of embedded elements.
     * @return The dimension in pixels of the preferred cell size.
     */
    public static Dimension calculatePreferredCellSize(Table table, List<List<String>> cell) {
        // Measures with no cell format, so only the table's font settings apply.
        return calculatePreferredCellSize(table, cell, null);
    }
    
    /**
     * Calculate the preferred size of a cell according to font size/style
     * and embedded elements that are rendered in the cell.
     * 
     * @param table The table containing the cell.
     * @param cell The list of list of blocks and ids of embedded elements.
     * @param cellFormat The cell format which can override the table's style.
     * @return The preferred width and height in pixels of the cell.
     */
    public static Dimension calculatePreferredCellSize(Table table, List<List<String>> cell, TableCellFormat cellFormat) {
        // Measures on its own Graphics2D, so unlike the line methods it needs no context from the
        // caller. The width is the widest line and the height the sum of line heights; example:
        // lines of 40 by 14 and 60 by 14 give 60 by 28.
        Plot plot = table.getOwnerPlot();
        Graphics2D g = SwingUtil.createGraphics2D();
        int fontStyle = Font.PLAIN;
        if (table.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (table.isItalic()) {
            fontStyle |= Font.ITALIC;
        }
        String fontName = cellFormat == null || cellFormat.fontName == null ? table.getFontName() : cellFormat.fontName;
        if (fontName == null) {
            fontName = UITheme.getDefaultFontNameByPlot(plot);
        }
        Float fontSize = cellFormat == null || cellFormat.fontSize == null ? BaseElement.getActualFontSize(table) : cellFormat.fontSize;
        if (fontSize == null) {
            fontSize = UITheme.getDefaultFontSizeByPlot(plot);
        }
        
        // Preserve the original font and set the new one.
        Font orignalFont = g.getFont();
        g.setFont(new Font(fontName, fontStyle, fontSize.intValue()));
        
        int maxBlockWidth = 0;
        int cellHeight = 0;
        for (List<String> block : cell) {
            int blockWidth = 0;
            int blockHeight = 0;
            for (String string : block) {
                Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(string);
                if (plot != null && matcher.matches()) {
                    BaseElement element = plot.getElementById(matcher.group(2));
                    if (element != null) {
                        blockWidth += (int) element.getWidth();
                        if (element.getHeight() > blockHeight) {
                            blockHeight = (int) element.getHeight();
                        }
                    }
                } else { // Plain text
                    Rectangle2D rect = SwingUtil.measureStringBounds(g, string);
                    Rectangle rect2 = rect.getBounds();
                    blockWidth += (int) rect2.getWidth();
                    if (rect2.height > blockHeight) {
                        blockHeight = rect2.height;
                    }
                }
            }
            if (block.size() == 0) { // Empty lines take the height of a space.
                Rectangle2D rect = SwingUtil.measureStringBounds(g, " ");
                Rectangle rect2 = rect.getBounds();
                blockHeight = rect2.height;
            }
            cellHeight += blockHeight;
            if (blockWidth > maxBlockWidth) {
                maxBlockWidth = blockWidth;
            }
        }

        // Restore the font.
        g.setFont(orignalFont);
        return new Dimension(maxBlockWidth, cellHeight);
    }

    // Instance shortcut used by calculateRowColSizes.
    private Dimension calculatePreferredCellSize(List<List<String>> cell, TableCellFormat cellFormat) {
        return Table.calculatePreferredCellSize(this, cell, cellFormat);
    }

    /**
     * Calculate row heights and column widths to make sure they can contain 
     * contents in cells according to its style and embedded elements. The 
     * result is stored in {@link #preferredRowHeights} and {@link #preferredColumnWidths}.
     */
    public void calculateRowColSizes() {
        // Relies on cachedColRowCount and the cell lists of the current parse, which is why
        // getTableStrings calls it right after parsing. The stored sizes exclude text margins,
        // which callers add themselves.
        preferredRowHeights.clear();
        preferredColumnWidths.clear();
        Map<Integer, Integer> colWidthMap = new HashMap<Integer, Integer>();
        List<List<TableCellFormat>> cfList = this.getCellFormats();
        for (int y = 0; y < cachedColRowCount.height; y++) {
            int rowHeight = 0;
            for (int x = 0; x < cachedColRowCount.width; x++) {
                TableCellFormat format = cfList.get(y).get(x);
                Dimension size = this.calculatePreferredCellSize(this.getTableCellBlocks(y, x), format);
                rowHeight = Math.max(size.height, rowHeight);
                // Each column keeps the width of its widest cell, while each row height is its
                // tallest cell.
                if (colWidthMap.get(x) == null || colWidthMap.get(x) < size.width) {
                    colWidthMap.put(x, size.width);
                }
            }
            preferredRowHeights.add(rowHeight);
        }
        for (int x = 0; x < cachedColRowCount.width; x++) {
            preferredColumnWidths.add(colWidthMap.get(x));
        }
    }
    
    /**
     * Get column widths preferred for the cell contents.
     */
    public List<Integer> getPreferredColumnWidths() {
        // Returns the live list, which is cleared and refilled on each reparse.
        if (this.dirty) {
            this.getTableStrings(null);
        }
        return this.preferredColumnWidths;
    }
    
    /**
     * Get row heights preferred for the cell contents.
     */
    public List<Integer> getPreferredRowHeights() {
        // Returns the live list, which is cleared and refilled on each reparse.
        if (this.dirty) {
            this.getTableStrings(null);
        }
        return this.preferredRowHeights;
    }

    // Returns the fixed height if one is set, else the default; content size is not considered,
    // and indices past the parsed rows also get the default.
    public int getRealRowHeight(int rowIndex) {
        Integer rh = rowHeightMap.get(rowIndex);
        return rh == null ? this.getRowHeight() : rh;
    }

    public int getRealColumnWidth(int columnIndex) {
        return this.getRealColumnWidth(columnIndex, true);
    }
    
    // Unfixed columns share the width left after fixed columns, in proportion to preferred width
    // plus margins, when expandable; otherwise they take preferred width plus margins. Example:
    // preferred 40 and 60, margin 10, width 200 give totals 60 and 80 of 140, so column 0 gets
    // 60*200/140 = 85 and column 1 gets 114. With column 1 fixed at 50, column 0 gets 60*150/60 =
    // 150.
    public int getRealColumnWidth(int columnIndex, boolean expandable) {
        int margin = this.getTextMargin();
        int totalW = 0;
        List<Integer> rawW = this.getPreferredColumnWidths();
        int itemCount = rawW.size();
        int availableW = (int) this.getWidth();
        for (int i = 0; i < itemCount; i++) {
            Integer cw = columnWidthMap.get(i);
            if (cw == null) {
                totalW += rawW.get(i) + margin * 2;
            } else {
                availableW -= cw;
            }
        }
        Integer cw = columnWidthMap.get(columnIndex);
        if (expandable) {
            if (cw == null) {
                // Integer division truncates each share, so the scaled widths can sum to slightly
                // less than the available width.
                return (rawW.get(columnIndex) + margin * 2) * availableW / totalW;
            } else {
                return cw;
            }
        } else {
            return cw == null ? rawW.get(columnIndex) + margin * 2 : cw;
        }
    }

    public Integer getSpecifiedRowHeight(int rowIndex) {
        return rowHeightMap.get(rowIndex);
    }

    // A null height stores a null entry, which getRealRowHeight treats the same as no entry.
    public void specifyRowHeight(int rowIndex, Integer height) {
        rowHeightMap.put(rowIndex, height);
    }

    public Integer getSpecifiedColumnWidth(int columnIndex) {
        return columnWidthMap.get(columnIndex);
    }

    // A null width stores a null entry, which the width methods treat as an unfixed column.
    public void specifyColumnWidth(int columnIndex, Integer width) {
        columnWidthMap.put(columnIndex, width);
    }
    
    // Returns the live Dimension; it reflects the last parse and is not refreshed here.
    public Dimension getCachedColRowCount() {
        return cachedColRowCount;
    }
    
    @Override
    public List<BaseElement> getEmbeddedElements() {
        return embeddedElements;
    }

    public void setEmbeddedElements(List<BaseElement> embeddedElements) {
        this.embeddedElements = embeddedElements;
    }
    
    // Embeds an element into the cell under its top-left corner by putting the element's tag in
    // front of that cell's text and rewriting the content. Returns false when that point lies in
    // no cell.
    @Override
    public boolean embedElement(BaseElement element) {
        // Translate into relative coordinates
        int relX = (int) (element.getX() - getX());
        int relY = (int) (element.getY() - getY());
        int[] columnWidths = getColumnWidths();
        int[] rowHeights = getRowHeights();
        // Find out which cell is located.
        int rowIndex = -1;
        int columnIndex = -1;
        int rowHeight = 0;
        for (int i=0; i < rowHeights.length; i++) {
            // A row owns the span just below its top edge down to and including its bottom edge;
            // example: rows of 25 and 25 with relY 30 pick row 1, and relY 0 matches no row.
            if (rowHeight < relY && rowHeight + rowHeights[i] >= relY) {
                rowIndex = i;
                break;
            }
            rowHeight += rowHeights[i];
        }
        int columnWidth = 0;
        for (int i=0; i < columnWidths.length; i++) {
            if (columnWidth < relX && columnWidth + columnWidths[i] >= relX) {
                columnIndex = i;
                break;
            }
            columnWidth += columnWidths[i];
        }
        if (rowIndex != -1 && columnIndex != -1) { // Found
            // The cached cell is edited in place and the whole content is rebuilt from the cache,
            // so existing formats and escapes are written back unchanged.
            String rowString = this.getTableStrings(null).get(rowIndex).get(columnIndex);
            rowString = element.getTagAsEmbededElement() + rowString;
            this.getTableStrings(null).get(rowIndex).set(columnIndex, rowString);

            String tableContent = buildTableContent(this.getTableStrings(null), this.getCellFormats());
            // Setting the content marks the cache dirty, so the edited lists are replaced on the
            // next read.
            this.setTableContent(tableContent);
            element.setContainer(this);
            embeddedElements.add(element);
            return true;
        }
        return false;
    }

    // Matches by tag rather than identity, detaches both the given element and the matching one,
    // and deletes the first occurrence of the tag from the content.
    @Override
    public boolean removeEmbeddedElement(BaseElement element) {
        String tag = element.getTagAsEmbededElement();
        element.setContainer(null);
        for (BaseElement emb : embeddedElements) {
            String embTag = emb.getTagAsEmbededElement();
            if (embTag.equals(tag)) {
                embeddedElements.remove(emb);
                emb.setContainer(null);
                String text = this.getText();
                int pos = text.indexOf(embTag);
                if (pos != -1) {
                    this.setText(text.replaceFirst(embTag, ""));
                }
                // Returning right after remove ends the loop before the iterator moves on over the
                // changed list.
                return true;
            }
        }
        return false;
    }

    // Only the element's top-left point is tested against the table bounds.
    @Override
    public boolean canEmbedElement(BaseElement elem, Map<INFO_KEY, Object> info) {
        Rectangle rect = this.getRect();
        if (! rect.contains((int)elem.getX(), (int)elem.getY())) {
            if (info != null) {
                info.put(INFO_KEY.REJECT_REASON, 
                    BUNDLE.getString("container.reject.reason.out.of.bounds"));
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean canExpandEmbeddableBounds() {
        return false;
    }
    
    @Override
    public boolean canStartEmbeddingAnywhere() {
        return false;
    }
    
    /**
     * Returns the bounds of the cell containing the given point, or an
     * empty rectangle if no cell contains it.
     */
    @Override
    public Rectangle getEmbeddableBounds(int x, int y) {
        int[] columnWidths = getColumnWidths();
        int[] rowHeights = getRowHeights();

        int top = 0;
        for (int i=0; i < rowHeights.length; i++) {
            int left = 0;
            for (int j=0; j < columnWidths.length; j++) {
                Rectangle rect = new Rectangle();
                // Coordinates are absolute: the table origin plus running offsets, using real
                // expandable widths and fixed or default heights.
                rect.x = (int) getX() + left;
                rect.y = (int) getY() + top;
                rect.width = columnWidths[j];
                rect.height = rowHeights[i];
                if (rect.contains(x, y)) { // Found
                    return rect;
                }
                left += columnWidths[j];
            }
            top += rowHeights[i];
        }
        return new Rectangle();
    }
    
    // Rebuilds embeddedElements from the tags in the content, in content order. If any tag names
    // an id that is missing from the plot, the list is left unchanged; without an owner plot no
    // tags are read and the list is emptied.
    @Override
    public void onUpdateEmbeddedElements() {
        boolean error = false;
        List<BaseElement> elements = new ArrayList<BaseElement>();
        Plot plot = this.getOwnerPlot();
        if (plot != null) {
            Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(tableContent);
            int pos = 0;
            while (matcher.find(pos)) {
                // Ids come from group 2 of each tag, and the scan resumes at the end of group 1.
                BaseElement element = plot.getElementById(matcher.group(2));
                if (element != null) {
                    elements.add(element);
                } else {
                    error = true;
                    LOG.error("updateEmbeddedElements(): table contains '" + 
                        matcher.group(2) + "', which does not exist in the plot."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                pos = matcher.end(1);
            }
        }
        if (! error) {
            this.embeddedElements.clear();
            this.embeddedElements.addAll(elements);
        }
    }

    // Brings the list and the content into agreement in two passes. First, elements whose tag no
    // longer appears in the content are detached, after nested containers have cleared their own.
    // Then tags whose id is not in the remaining list are cut from the content.
    @Override
    public void clearUselessEmbeddedElements() {
        // Group 1: Complete tag
        // Group 2: Element id
        String tableContent = this.getTableContent();
        List<BaseElement> embeddedElements = this.getEmbeddedElements();
        
        // Clear embedded elements
        List<BaseElement> toRemove = new ArrayList<BaseElement>();
        for (BaseElement ee : embeddedElements) {
            if (ee instanceof ContainerElement) {
                ((ContainerElement) ee).clearUselessEmbeddedElements();
            }
            if (tableContent.indexOf(ee.getTagAsEmbededElement()) == -1) {
                toRemove.add(ee);
            }
        }
        // Removal happens after the loop, because removing inside the for-each would break its
        // iteration.
        for (BaseElement ee : toRemove) {
            embeddedElements.remove(ee);
            ee.setContainer(null);
        }
        
        // Clear dangling tags
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(tableContent);
        StringBuilder builder = new StringBuilder();
        int length = tableContent.length();
        int pos = 0;
        while (matcher.find(pos)) {
            if (pos != matcher.start()) { // Add leading text
                builder.append(tableContent.substring(pos, matcher.start()));
            }
            if (this.isElementEmbedded(matcher.group(2))) {
                builder.append(matcher.group(1));
            } else {
                LOG.warn("clearUselessEmbeddedElements(): removed broken link to '" + //$NON-NLS-1$ //$NON-NLS-2$
                    matcher.group(2) + "' from '" + safeGetId() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            pos = matcher.end(1);
        }
        if (pos <= length - 1) { // Add trailing text
            builder.append(tableContent.substring(pos));
        }
        // Writing the content back resets the parse cache and repositions the remaining elements.
        this.setTableContent(builder.toString());
    }

    private boolean isElementEmbedded(String id) {
        for (BaseElement element : this.getEmbeddedElements()) {
            if (id.equals(element.getId())) {
                return true;
            }
        }
        return false;
    }

    // The delta is taken before super.moveX changes getX, and embedded elements move by the same
    // amount so they stay inside their cells.
    @Override
    public void moveX(double x) {
        double dx = x - this.getX();
        for (BaseElement element : this.getEmbeddedElements()) {
            element.moveX(element.getX() + dx);
        }
        super.moveX(x);
    }

    @Override
    public void moveY(double y) {
        // Same delta handling as moveX, vertically.
        double dy = y - this.getY();
        for (BaseElement element : this.getEmbeddedElements()) {
            element.moveY(element.getY() + dy);
        }
        super.moveY(y);
    }
    
    // Embedded elements get the same owner plot as the table, so their ids resolve against the
    // same plot as the tags in the content.
    @Override
    public void setOwnerPlot(Plot ownerPlot) {
        super.setOwnerPlot(ownerPlot);
        for (BaseElement element : embeddedElements) {
            element.setOwnerPlot(ownerPlot);
        }
    }

    // Uses the raw first content line rather than the parsed cells, and gives false when no header
    // row is painted.
    public boolean isElementInHeader(BaseElement element) {
        if (this.isPaintHeader()) {
            String[] segments = this.getTableContent().split("[\\r\\n]");
            if (segments.length > 0) {
                return segments[0].indexOf(element.getTagAsEmbededElement()) != -1;
            }
        }
        return false;
    }

    // Checks column 0 of each row below the header row, when one is painted, for the element's
    // tag.
    public boolean isElementInColumnHeader(BaseElement element) {
        if (this.isPaintColumnHeader()) {
            Dimension dim = new Dimension();
            List<List<String>> tableStrs = this.getTableStrings(dim);
            int rows = dim.height;
            int cols = dim.width;
            int start = this.isPaintHeader() ? 1 : 0;
            for (int r = start; r < rows; r++) {
                List<String> list0 = tableStrs.get(r);
                if (cols > 0 && list0.get(0).indexOf(element.getTagAsEmbededElement()) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    // After the table and its embedded elements record their mappings, the tags in the content are
    // rewritten. Each embedded element's current id is looked up in the inverted clone map, and
    // every occurrence of the result is replaced by its forward-map entry; a second pass does the
    // same with the inverted reverse map.
    @Override
    public void collectIdMapping(boolean basedOnPreId) {
        super.collectIdMapping(basedOnPreId);
        for (BaseElement element : this.getEmbeddedElements()) {
            element.collectIdMapping(basedOnPreId);
        }
        
        List<BaseElement> ees = new ArrayList<BaseElement>();
        ees.addAll(this.getEmbeddedElements());
        Map<String, String> idMap = StyleUtils.invertMap(CLONE_ID_MAP);
        // Sorting by mapped value fixes the order in which the replacements below are applied.
        ElementSorter.sortByMappedValue(ees, idMap);
        Map<String, String> forwardMap = new HashMap<String, String>();
        Map<String, String> reverseMap = new HashMap<String, String>();
        BaseElement.splitCloneIdMap(forwardMap, reverseMap);
        // Replaces ids in forward references
        for (BaseElement element : ees) {
            String id = idMap.get(element.safeGetId());
            if (id != null) {
                // Each replacement goes through setTableContent, so every step marks the cache
                // dirty again.
                this.setTableContent(this.getTableContent().replaceAll(id, forwardMap.get(id)));
            }
        }

        Map<String, String> idMapReverse = StyleUtils.invertMap(reverseMap);
        // Replaces ids in reverse references
        for (BaseElement element : ees) {
            String id = idMapReverse.get(element.safeGetId());
            if (id != null) {
                this.setTableContent(this.getTableContent().replaceAll(id, reverseMap.get(id)));
            }
        }
    }
    
    // Rewrites each tag whose id has an entry in idMap into an Element tag carrying the new id,
    // and copies all other text and tags unchanged. Example: with idMap mapping a to b, the tag
    // for a becomes <Element id='b'/>.
    @Override
    public void updateEmbeddedElementsId(Map<String, String> idMap) {
        String tableContent = this.getTableContent();
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(tableContent);
        StringBuilder builder = new StringBuilder();
        int length = tableContent.length();
        int pos = 0;
        while (matcher.find(pos)) {
            if (pos != matcher.start()) { // Add leading text
                builder.append(tableContent.substring(pos, matcher.start()));
            }
            String id = idMap.get(matcher.group(2));
            if (id != null) {
                builder.append("<Element id='").append(id).append("'/>");
            } else {
                builder.append(matcher.group(1));
            }
            pos = matcher.end(1);
        }
        if (pos <= length - 1) { // Add trailing text
            builder.append(tableContent.substring(pos));
        }
        this.setTableContent(builder.toString());
    }
    
    // Reverses the parsing in getTableStrings. Each cell is written as its format tag, an escape
    // before a leading prefix character, and its text with commas and line breaks escaped; cells
    // are joined by commas and rows by line breaks. The column count comes from the first row, so
    // content needs at least one row. Example: an unformatted cell =x,y is written as \=x\,y,
    // which parses back to =x,y with no alignment.
    public static String buildTableContent(List<List<String>> content, List<List<TableCellFormat>> cellFormats) {
        StringBuilder tableContent = new StringBuilder();
        int rows = content.size();
        int cols = content.get(0).size();
        for (int r=0; r < rows; r++) {
            for (int c=0; c < cols; c++) {
                TableCellFormat tcf;
                try {
                    // A missing format row or column is logged, and the cell is written without a
                    // format tag.
                    tcf = cellFormats.get(r).get(c);
                } catch (Exception e) {
                    LOG.error("Unmatched format row/col number found in buildTableContent(). row=" + r + ",col=" + c, e);
                    tcf = new TableCellFormat();
                }
                tableContent.append(tcf.toString());

                String text = content.get(r).get(c);
                Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(text);
                // Escape leading characters that would be read as alignment prefixes
                if ((text.startsWith("<") && ! (matcher.find() && matcher.start() == 0))
                    || text.startsWith("=")
                    || text.startsWith(">")) {
                    tableContent.append("\\");
                }
                // Escaped commas and newlines are turned back into text by the &comma; and
                // &newline; steps in getTableStrings.
                tableContent.append(text.replaceAll(",", "\\\\,").replaceAll("\n", "\\\\n"));
                if (c != cols-1) {
                    tableContent.append(',');
                }
            }
            if (r != rows-1) {
                tableContent.append("\n");
            }
        }
        return tableContent.toString();
    }

    @Override
    public boolean isEmbeddedElementHidden(BaseElement element) {
        return false;
    }

    @Override
    @XmlTransient
    public Object getContainerStatus() {
        return null;
    }

    @Override
    public void setContainerStatus(Object containerStatus) {
    }

    /**
     * Does nothing.
     */
    @Override
    public void adjustElement(Object containerStatus) {
    }

    // Finds the clicked cell and sends a selection command through the plot area's command queue;
    // choosing the row, column or cell that is already selected clears the selection.
    @Override
    public void onMouseClicked(MouseEvent e) {
        PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
        Rectangle rect = this.getRect();
        // Dividing by the zoom turns view coordinates into plot coordinates; example: a click at
        // 300 with zoom 2 is tested at 150.
        int mouseX = (int) (e.getX() / plotArea.getZoom());
        int mouseY = (int) (e.getY() / plotArea.getZoom());
        Dimension dim = new Dimension();
        this.getTableStrings(dim);
        int columns = dim.width;
        int rows = dim.height;
        int[] cwList = this.getActualColumnWidths();
        int hOffset = rect.y;
        for (int r=0; r < rows; r++) {
            int rowHeight = this.getRealRowHeight(r);
            int wOffset = rect.x;
            for (int c=0; c < columns; c++) {
                Rectangle cellRect = new Rectangle(wOffset, hOffset, cwList[c], rowHeight); 
                if (cellRect.contains(mouseX, mouseY)) { // Do the work
                    ElementWrapper wrapper = null;
                    if (this.isEmbeddedElement()) {
                        ElementWrapper tempWrapper = plotArea.getCurrentElement();
                        if (tempWrapper != null 
                        && tempWrapper.getElement() == Table.this) {
                            wrapper = tempWrapper;
                        } else {
                            wrapper = new ElementWrapper(Table.this, plotArea);
                        }
                    } else {
                        wrapper = plotArea.findWrapper(Table.this);
                    }
                    if (wrapper != null) {
                        // The header row and header column map to -1, the same value as no
                        // selection; example: with a header row, clicking row 2 selects index 2,
                        // and clicking row 0 selects -1.
                        int rowId = isPaintHeader() ? r == 0 ? -1 : r : r;
                        int colId = isPaintColumnHeader() ? c == 0 ? -1 : c : c;
                        TableCommand tCmd = null;
                        switch (getSelectMode()) {
                        case 0:
                            // Choosing the selected row again sends -1 and clears it.
                            tCmd = new SelectRowCommand(wrapper, rowId == getSelectedIndex() ? -1 : rowId);
                            break;
                        case 1:
                            tCmd = new SelectColumnCommand(wrapper, colId == getSelectedColumn() ? -1 : colId);
                            break;
                        case 2:
                            if (rowId == getSelectedIndex() && colId == getSelectedColumn()) {
                                tCmd = new TableSelectCellCommand(wrapper, -1, -1);
                            } else {
                                tCmd = new TableSelectCellCommand(wrapper, rowId, colId);
                            }
                            break;
                        }
                        plotArea.getCommandQueue().execute(tCmd);
                        plotArea.onElementUpdated(Table.this);
                    }
                    // Leaves the column loop; rows do not overlap, so no later row can contain the
                    // point.
                    break;
                }
                wOffset += cwList[c];
            }
            hOffset += rowHeight;
        }
    }
    
    // Grows the element's own bounds to cover every embedded element.
    @Override
    public Rectangle2D getActualBounds() {
        Rectangle2D actualBounds = super.getActualBounds();
        for (BaseElement emb : this.getEmbeddedElements()) {
            Rectangle union = new Rectangle();
            Rectangle.union(actualBounds, emb.getActualBounds(), union);
            actualBounds = union;
        }
        return actualBounds;
    }

    // Returns the table id, row and column joined by # for the first cell, scanned row by row,
    // that contains the element's tag; for example row 2, column 0 gives the id followed by #2#0.
    // An element that is not embedded here gives an empty string.
    @Override
    public String getContainerTokenForElement(BaseElement element) {
        if (this.getEmbeddedElements().contains(element)) {
            Dimension dim = new Dimension();
            List<List<String>> tableStrs = this.getTableStrings(dim);
            int rows = dim.height;
            int cols = dim.width;
            for (int r=0; r < rows; r++) {
                List<String> list0 = tableStrs.get(r);
                for (int c=0; c < cols; c++) {
                    if (list0.get(c).indexOf(element.getTagAsEmbededElement()) != -1) {
                        return safeGetId() + "#" + r + "#" + c;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public boolean isMainBackgroundMaster() {
        return false;
    }

    // The position is relative to the table origin and uses real expandable column widths;
    // example: columns of 85 and 114 and rows of 25 put cell (1,1) at 85,25 with size 114 by 25.
    public Rectangle getCellRect(int r, int c) {
        int x = 0;
        int y = 0;
        for (int c2=0; c2 < c; c2++) {
            x += this.getRealColumnWidth(c2);
        }
        for (int r2=0; r2 < r; r2++) {
            y += this.getRealRowHeight(r2);
        }
        return new Rectangle(x, y, this.getRealColumnWidth(c), this.getRealRowHeight(r));
    }

    /**
     * Not supported.
     */
    @Override
    public boolean canChangeEmbeddedElementOrder() {
        return false;
    }
    
    /**
     * Does nothing.
     */
    @Override
    public void onEmbeddedElementOrderChanged(int fromIndex, int toIndex) {
    }

    // Counts parsed rows, including the header row.
    @Override
    public int getSelectableItemCount() {
        Dimension dim = new Dimension();
        this.getTableStrings(dim);
        return dim.height;
    }

    /**
     * Format for table cells, written as a &lt;format .../&gt; tag at the
     * start of a cell.
     */
    public static class TableCellFormat implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;
        
        /**
         * Attributes must appear in this order, each followed by one space, as toString writes
         * them; group 1 is the whole tag and the odd groups from 3 to 17 hold the values.
         */
        public static final Pattern CELL_FORMAT_REG = Pattern.compile(
            "(<format (align=\"([-\\d]+)\" )?(valign=\"([-\\d]+)\" )?" // Group 1, 2, 3, 4, 5
            + "(bold=\"([\\w]+)\" )?(italic=\"([\\w]+)\" )?(underline=\"([\\w]+)\" )?" // Group 6, 7, 8, 9, 10, 11
            + "(fontName=\"([\\w\\s]+)\" )?(fontSize=\"([\\w\\.]+)\" )?" // Group 12, 13, 14, 15
            + "(color=\"([#\\w]+)\" )?/>)"); // Group 16, 17
        
        /** Horizontal alignment: -1, 0, 1 for left, center, right; null to use the table's. */
        public Integer align;
        /** Vertical alignment; null to use the table's. */
        public Integer valign;
        /**
         * A null value means the table's own setting applies.
         */
        public Boolean bold, italic, underline;
        public String fontName;
        public Float fontSize;
        public Color color;
        
        /**
         * True when no attribute is set; such a format is written as an empty string.
         */
        public boolean isEmpty() {
            return align == null && valign == null && bold == null && italic == null 
                && underline == null && fontName == null 
                && fontSize == null && color == null;
        }

        public TableCellFormat() {
        }
        
        public TableCellFormat(Integer align, Integer valign, Boolean bold,
            Boolean italic, Boolean underline, String fontName, Float fontSize,Color color) {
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
         * Writes the attributes that are set, in the order CELL_FORMAT_REG expects, with the color
         * as a CSS color string. A format with nothing set gives an empty string, so plain cells
         * carry no tag.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("<format ");
            if (align != null) {
                builder.append("align=\"").append(align).append("\" ");
            }
            if (valign != null) {
                builder.append("valign=\"").append(valign).append("\" ");
            }
            if (bold != null) {
                builder.append("bold=\"").append(bold).append("\" ");
            }
            if (italic != null) {
                builder.append("italic=\"").append(italic).append("\" ");
            }
            if (underline != null) {
                builder.append("underline=\"").append(underline).append("\" ");
            }
            if (fontName != null) {
                builder.append("fontName=\"").append(fontName).append("\" ");
            }
            if (fontSize != null) {
                builder.append("fontSize=\"").append(fontSize).append("\" ");
            }
            if (color != null) {
                builder.append("color=\"").append(StyleUtils.toCssColor(color)).append("\" ");
            }
            builder.append("/>");
            String str = builder.toString();
            if (str.equals("<format />")) {
                return "";
            } else {
                return str;
            }
        }
        
    }
}
