/*
 * Models a grid element whose cells come from one text string. getTableStrings parses that string
 * on demand into cell texts and per-cell alignment codes, then measures every cell to fill the
 * preferred row-height and column-width lists. The parsed lists and measurements are cached and
 * rebuilt only after the content changes through setTableContent or copyFrom, both of which set
 * dirty. Real sizes come from per-index override maps, falling back to the default row height or
 * to the measured width plus twice the text margin, and column widths can be scaled to the
 * element's current width. Other elements are embedded in cells through tags in the content, and
 * the embedded list is kept in step with those tags on embedding, removal, moves, copies and id
 * changes, while buildTableContent writes a grid back into the same escaped text format.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.action.SetTableCellValueAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.AlternateRowElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.util.ComponentAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;

public class Table extends BaseElement implements AlignableTextElement, StyledTextElement, ColorfulTextElement, FontAlterableTextElement, MultiStateElement,
        AlternateRowElement, ItemSelectableElement, ContainerElement {
    private static final long serialVersionUID = 1L;

    /**
     * One shared editor descriptor, returned for every point of the table; its first argument
     * names the editor class by its fully qualified name as a string.
     */
    private static final InlineEditorInfo TABLE_CONTENT_EDITOR_INFO =
            new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.TableEditor", BUNDLE.getString("element.table.content.editor.description"), BUNDLE.getString("element.table.content.editor.tip"));
    /**
     * Source text of the grid: rows separated by CR or LF, cells by comma or tab, each cell with
     * an optional leading '<', '=' or '>' alignment marker and backslash escapes, as parsed in
     * getTableStrings.
     */
    private String tableContent;
    private boolean paintHeader;
    private boolean paintBorder;
    private boolean paintHorLines;
    private boolean paintVerLines;
    /**
     * Default height for any row that has no entry in rowHeightMap.
     */
    private int rowHeight;
    /**
     * Padding applied on both sides of each measured column width, so a column's natural width is
     * its preferred width plus twice this value.
     */
    private int textMargin;
    private int selectedIndex;
    private int horAlign;
    private String fontName;
    private float fontSize;
    private boolean italic, bold, underline;
    private Color textColor;
    private Color alternateRowBgColor;
    private int state;
    private boolean scrollable;
    /**
     * Explicit heights by row index; a present entry wins over rowHeight in getRealRowHeight, and
     * autoSize adds entries when content needs more room.
     */
    private Map<Integer, Integer> rowHeightMap = new HashMap<Integer, Integer>();
    /**
     * Explicit widths by column index; an entry replaces preferred width plus margins in
     * getRealColumnWidth and in the total used for scaling.
     */
    private Map<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
    /**
     * Elements placed inside cells; onUpdateEmbeddedElements and clearUselessEmbeddedElements
     * bring this list back in line with the tags in tableContent.
     */
    private List<BaseElement> embeddedElements = new ArrayList<BaseElement>();
    /**
     * Cache of parsed cell texts, one list per row, all padded to the same length; rebuilt by
     * getTableStrings when dirty.
     */
    private List<List<String>> rowList = new ArrayList<List<String>>();
    /**
     * Alignment code per cell, parallel to rowList: -1, 0 or 1 for a '<', '=' or '>' marker, and
     * null when the cell had none.
     */
    private List<List<Integer>> alignList = new ArrayList<List<Integer>>();
    /**
     * Measured content height per row and widest measured content width per column, both without
     * margins; filled by calculateRowColSizes.
     */
    private List<Integer> preferredRowHeights = new ArrayList<Integer>();
    private List<Integer> preferredColumnWidths = new ArrayList<Integer>();
    /**
     * Column count in width and row count in height from the last parse.
     */
    private Dimension cachedColRowCount = new Dimension();

    /**
     * True when the caches above no longer match tableContent; each reader of a cache checks it
     * and reparses first.
     */
    private transient boolean dirty = true;
    /**
     * While true, autoSize only resizes the element and does not record overrides in the size
     * maps, so a new table starts with no per-row or per-column entries.
     */
    private transient boolean initializing = false;

    public Table() {
        // Defaults are applied with initializing set, so the final autoSize sizes the element from
        // the default content without writing rowHeightMap or columnWidthMap.
        initializing = true;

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
        // 刚初始化时列表不选择任何行
        setSelectedIndex(-1);

        autoSize();
        initializing = false;
    }

    @Override
    public void copyFrom(BaseElement elem) {
        super.copyFrom(elem);
        if (elem instanceof Table) {
            Table model = (Table) elem;
            setTableContent(model.getTableContent());
            setPaintHeader(model.isPaintHeader());
            setPaintBorder(model.isPaintBorder());
            setPaintHorLines(model.isPaintHorLines());
            setPaintVerLines(model.isPaintVerLines());
            setRowHeight(model.getRowHeight());
            setHorAlign(model.getHorAlign());
            setFontName(model.getFontName());
            setFontSize(model.getFontSize());
            setItalic(model.isItalic());
            setBold(model.isBold());
            setUnderline(model.isUnderline());
            setTextColor(model.getTextColor());
            setTextMargin(model.getTextMargin());
            setSelectedIndex(model.getSelectedIndex());
            setState(model.getState());
            setAlternateRowBgColor(model.getAlternateRowBgColor());
            setScrollable(model.isScrollable());

            // Embedded elements are cloned and reparented to this table. When this table's current
            // list already holds an element with the clone's id, a clone of that element's root
            // behavior entity is put on the copy, so behaviors attached here carry over; the
            // lookup uses the list before it is replaced below.
            List<BaseElement> embedded = new ArrayList<BaseElement>();
            try {
                for (BaseElement be : model.getEmbeddedElements()) {
                    BaseElement dup = be.clone();
                    dup.setContainer(this);
                    embedded.add(dup);

                    BaseElement old = findEmbeddedElementById(embeddedElements, dup.safeGetId());
                    if (old != null) {
                        RootBehaviorEntity clonedEntity = (RootBehaviorEntity) old.getRootBehaviorEntity().clone();
                        dup.setRootBehaviorEntity(clonedEntity);
                    }
                }
            } catch (Exception e) {
                // A failure while cloning is only logged; the elements cloned up to that point are
                // still installed by the next step.
                LOG.error(e.getMessage(), e);
            }
            setEmbeddedElements(embedded);

            // When copying from itself, reassigning rowHeightMap first would make
            // model.getRowHeightMap() return the new empty map and wipe the overrides, so in that
            // case the maps stay as they are.
            if (elem != this) {
                rowHeightMap = new HashMap<Integer, Integer>();
                rowHeightMap.putAll(model.getRowHeightMap());
                columnWidthMap = new HashMap<Integer, Integer>();
                columnWidthMap.putAll(model.getColumnWidthMap());
            }

            // The caches are replaced with empty objects and dirty is set, so the next reader
            // reparses the copied content and remeasures it with the copied font and margin.
            rowList = new ArrayList<List<String>>();
            alignList = new ArrayList<List<Integer>>();
            cachedColRowCount = new Dimension();
            preferredRowHeights = new ArrayList<Integer>();
            preferredColumnWidths = new ArrayList<Integer>();
            dirty = true;
        }
    }

    /**
     * Returns the live map; changes to it alter sizing directly without marking anything dirty.
     */
    public Map<Integer, Integer> getColumnWidthMap() {
        return columnWidthMap;
    }

    public void setColumnWidthMap(Map<Integer, Integer> columnWidthMap) {
        this.columnWidthMap = columnWidthMap;
    }

    public Map<Integer, Integer> getRowHeightMap() {
        return rowHeightMap;
    }

    public void setRowHeightMap(Map<Integer, Integer> rowHeightMap) {
        this.rowHeightMap = rowHeightMap;
    }

    /**
     * @return the scrollable
     */
    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * @param scrollable
     *            the scrollable to set
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * @return the alternateRowBgColor
     */
    public Color getAlternateRowBgColor() {
        return alternateRowBgColor;
    }

    /**
     * @param alternateRowBgColor
     *            the alternateRowBgColor to set
     */
    public void setAlternateRowBgColor(Color alternateRowBgColor) {
        this.alternateRowBgColor = alternateRowBgColor;
    }

    /**
     * @return the state
     */
    public int getState() {
        return state;
    }

    /**
     * @param state
     *            the state to set
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getTableContent() {
        return tableContent;
    }

    /**
     * Besides copyFrom, this is the only place that marks the caches dirty; changing the font,
     * margin or row height does not trigger remeasuring on its own.
     */
    public void setTableContent(String tableContent) {
        this.tableContent = tableContent;
        dirty = true;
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

    public void setHorAlign(int horAlign) {
        this.horAlign = horAlign;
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

    // //////////////////////////////////////////////////////////////////
    // AlignableTextElement, StyledTextElement
    // //////////////////////////////////////////////////////////////////
    public String getText() {
        // The text interfaces read and write the raw table content, so a text edit reparses the
        // whole grid.
        return getTableContent();
    }

    public void setText(String text) {
        setTableContent(text);
    }

    /**
     * @return the textMargin
     */
    public int getTextMargin() {
        return textMargin;
    }

    /**
     * @param textMargin
     *            the textMargin to set
     */
    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
    }

    /**
     * @return the selectedIndex
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * @param selectedIndex
     *            the selectedIndex to set
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Ignores the point: the whole table content is edited with the same editor wherever the user
     * clicks.
     */
    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        return TABLE_CONTENT_EDITOR_INFO;
    }

    public List<List<String>> getTableStrings(Dimension colRowCount) {
        // A null argument is allowed for callers that only need the cache refreshed.
        if (colRowCount == null) {
            colRowCount = new Dimension();
        }
        // Parsing runs only when dirty; otherwise the cached rows are returned as they are.
        if (dirty) {
            rowList.clear();
            alignList.clear();
            // 帮助计算
            preferredRowHeights.clear();
            preferredColumnWidths.clear();

            // Example: content 'Name,Age', a newline, then '>Bob,=42' gives rows [Name, Age] and
            // [Bob, 42], alignments [null, null] and [1, 0], and a count of 2 columns by 2 rows.
            String[] strs = getTableContent().split("[\\r\\n]");
            cachedColRowCount.width = 1;
            cachedColRowCount.height = strs.length;
            List<String> tmpRow;
            List<Integer> tmpAlignRow;
            for (int i = 0; i < strs.length; i++) {
                // A backslash before a comma, or a backslash before n, is swapped for a
                // placeholder so the cell split below ignores it; each cell then turns it back
                // into a literal comma or a real newline.
                strs[i] = strs[i].replaceAll("\\\\,", "&comma;");
                strs[i] = strs[i].replaceAll("\\\\n", "&newline;");

                // The widest row sets the column count; shorter rows are padded after all rows are
                // read.
                String[] tmpStrs = strs[i].split("[,\\t]");
                if (tmpStrs.length > cachedColRowCount.width) {
                    cachedColRowCount.width = tmpStrs.length;
                }

                tmpRow = new ArrayList<String>(tmpStrs.length);
                tmpAlignRow = new ArrayList<Integer>(tmpStrs.length);
                for (String row : tmpStrs) {
                    row = row.replaceAll("&comma;", ",");
                    row = row.replaceAll("&newline;", "\n");

                    Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(row);
                    // 以 "<" 起始但不以内联元件开头的视为左对齐标记
                    if (row.startsWith("<") && (matcher.find() == false || matcher.start() != 0)) {
                        tmpAlignRow.add(-1);
                        row = row.substring(1);
                    } else if (row.startsWith("=")) {
                        tmpAlignRow.add(0);
                        row = row.substring(1);
                    } else if (row.startsWith(">")) {
                        tmpAlignRow.add(1);
                        row = row.substring(1);
                    } else {
                        tmpAlignRow.add(null);
                    }
                    // After the marker is stripped, backslash-escaped '<', '=' and '>' anywhere in
                    // the cell become plain characters, so a cell whose text really starts with
                    // one of them survives a round trip through buildTableContent.
                    tmpRow.add(row.replaceAll("\\\\<", "<").replaceAll("\\\\=", "=").replaceAll("\\\\>", ">"));
                }

                rowList.add(tmpRow);
                alignList.add(tmpAlignRow);
            }

            // 处理行列数不对称的情况
            for (int i = 0; i < cachedColRowCount.height; i++) {
                // Padding uses empty text and no alignment, so every row list has exactly width
                // entries and later code can index any cell of any row.
                while (rowList.get(i).size() < cachedColRowCount.width) {
                    rowList.get(i).add("");
                    alignList.get(i).add(null);
                }
            }

            // dirty must be cleared before measuring, because calculateRowColSizes reads cells
            // through getTableCellBlocks, which calls back into this method and would otherwise
            // reparse without end.
            dirty = false;

            // 帮助计算
            calculateRowColSizes();
        }
        // The counts are copied into the caller's Dimension; the returned list is the internal
        // cache itself, which embedElement edits in place.
        colRowCount.width = cachedColRowCount.width;
        colRowCount.height = cachedColRowCount.height;
        return rowList;
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    // ////////////////////////////////////////////////////
    // 适应内容
    // ////////////////////////////////////////////////////
    public void updateSize() {
        // Sums the unscaled column widths (override, or preferred width plus margins) and the real
        // row heights, then sets the element to that size, so the current width never feeds back
        // into the result.
        Dimension colRowCount = new Dimension();
        getTableStrings(colRowCount);
        int width = 0, height = 0;
        for (int i = 0; i < colRowCount.width; i++) {
            width += getRealColumnWidth(i, false);
        }
        for (int j = 0; j < colRowCount.height; j++) {
            height += getRealRowHeight(j);
        }
        changeWidth(width);
        changeHeight(height);
    }

    @Override
    public void autoSize() {
        // Each row uses the larger of its measured content height and its real height: with
        // default row height 25, content 15 high keeps 25, while content 40 high uses 40 and,
        // outside the constructor, stores 40 in rowHeightMap.
        List<Integer> preferredRowHeights = getPreferredRowHeights();
        List<Integer> preferredColumnWidths = getPreferredColumnWidths();

        int rowCount = preferredRowHeights.size();
        int columnCount = preferredColumnWidths.size();

        int preferredHeight = 0;
        int preferredWidth = 0;

        for (int i = 0; i < rowCount; i++) {
            int eachRowHeight = preferredRowHeights.get(i);
            int realRowHeight = getRealRowHeight(i);
            if (eachRowHeight > realRowHeight) {
                preferredHeight += eachRowHeight;
                if (initializing == false) {
                    rowHeightMap.put(i, eachRowHeight);
                }
            } else {
                preferredHeight += realRowHeight;
            }
        }

        for (int i = 0; i < columnCount; i++) {
            // Content width plus the margin on both sides is compared with the width scaled to the
            // current element width; the larger is used, and a larger content width is recorded.
            // Example: content 50 with margin 10 gives 70.
            int eachColumnWidth = preferredColumnWidths.get(i) + getTextMargin() * 2;
            int realColumnWidth = getRealColumnWidth(i);
            if (eachColumnWidth > realColumnWidth) {
                preferredWidth += eachColumnWidth;
                if (initializing == false) {
                    columnWidthMap.put(i, eachColumnWidth);
                }
            } else {
                preferredWidth += realColumnWidth;
            }
        }

        changeWidth(preferredWidth);
        changeHeight(preferredHeight);
    }

    public int[] getAvailableStates() {
        return new int[] { 0, 64 };
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        List<Class> list = super.getSupportedActionClasses();
        list.add(ChangeStateAction.class);
        list.add(SetSelectedIndexAction.class);
        list.add(SetTableCellValueAction.class);
        return list;
    }

    @Override
    public List<Class> getAvailableEventClasses() {
        List<Class> list = super.getAvailableEventClasses();
        list.add(SelectionChangedEvent.class);
        return list;
    }

    // /////////////////////////////////////////////////////////
    // ui helper
    // /////////////////////////////////////////////////////////
    public int[] getColumnWidths() {
        // These widths are scaled so that together they come to at most the element width, less
        // any pixels lost to integer truncation; embedElement and getEmbeddableBounds use them for
        // hit testing.
        Dimension colRowCount = new Dimension();
        getTableStrings(colRowCount);
        int[] result = new int[colRowCount.width];
        for (int i = 0; i < colRowCount.width; i++) {
            result[i] = getRealColumnWidth(i);
        }
        return result;
    }

    /**
     * Row heights are not scaled: each is its override or the default row height.
     */
    public int[] getRowHeights() {
        Dimension colRowCount = new Dimension();
        getTableStrings(colRowCount);
        int[] result = new int[colRowCount.height];
        for (int i = 0; i < colRowCount.height; i++) {
            result[i] = getRealRowHeight(i);
        }
        return result;
    }

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> props = super.getSupportedProperties();
        props.add(new Property("selectedIndex", BUNDLE.getString("property.description.table.selected.index"), "selectedIndex"));
        // cellValues is addressed by row and column indexes and is bound to the rowList field.
        props.add(new Property("cellValues", BUNDLE.getString("property.description.table.cell.values"), "rowList", new String[] { "row", "col" }));
        return props;
    }

    // 表格的对齐
    public List<List<Integer>> getCellAlignments() {
        // Parses first when dirty, so the alignments match the current content.
        if (dirty) {
            getTableStrings(null);
        }
        return alignList;
    }

    public boolean supportNoneSelection() {
        // 列表可以不选择任何项
        return true;
    }

    // /////////////////////////////////////////////////////////
    // for table helper
    // /////////////////////////////////////////////////////////
    public List<List<String>> getTableCellBlocks(int row, int col) {
        // getTableStrings赋值了正确的dimension
        Dimension colRowCount = new Dimension();
        List<List<String>> strlist = getTableStrings(colRowCount);
        // A row or column out of range returns null instead of throwing.
        if (row >= 0 && row < colRowCount.height) {
            if (col >= 0 && col < colRowCount.width) {
                return getTableCellBlocks(strlist.get(row).get(col));
            }
        }
        return null;
    }

    public static List<List<String>> getTableCellBlocks(String text) {
        // Splits a cell into lines at real newlines, then each line into blocks, with plain text
        // runs and embedded-element tags (matcher group 1) as separate entries. Example: text T1,
        // a tag, then text T2 on one line gives [T1, tag, T2]. An empty line yields an empty block
        // list, and String.split drops trailing empty lines.
        List<List<String>> cellBlocks = new ArrayList<List<String>>();
        for (String line : text.split("\n")) {
            List<String> rowBlocks = new ArrayList<String>();
            cellBlocks.add(rowBlocks);
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(line);
            int startIndex = 0;
            int len = line.length();
            while (matcher.find(startIndex)) {
                if (startIndex != matcher.start()) {
                    rowBlocks.add(line.substring(startIndex, matcher.start()));
                }
                rowBlocks.add(matcher.group(1));
                startIndex = matcher.end(1);
            }
            // Text after the last tag is kept only if it is not empty.
            if (startIndex <= len - 1) {
                rowBlocks.add(line.substring(startIndex));
            }
        }
        return cellBlocks;
    }

    public static int calculatePreferredLineHeight(Graphics g, Table model, List<String> strList) {
        int height = 0;
        Plot plot = model.getOwnerPlot();

        // The font is built from the table's font name, bold and italic flags and its size
        // truncated to int; underline plays no part in measuring. The font is set on the caller's
        // Graphics and left there.
        int fontStyle = 0;
        if (model.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (model.isItalic()) {
            fontStyle |= Font.ITALIC;
        }
        Font font = new Font(model.getFontName(), fontStyle, (int) model.getFontSize());
        g.setFont(font);
        for (String str : strList) {
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
            // A block counts as an embedded element only if the whole block matches the tag
            // pattern and the table has an owner plot; its height then comes from the element
            // found by id (group 2), and an id missing from the plot adds nothing. Any other block
            // is measured as text.
            if (plot != null && matcher.matches()) {
                BaseElement be = plot.getElementById(matcher.group(2));
                if (be != null && be.getHeight() > height) {
                    height = (int) be.getHeight();
                }
            } else {
                Rectangle r = ComponentAccess.measureString(g, str).getBounds();
                if (r.height > height) {
                    height = r.height;
                }
            }
        }
        // An empty line still takes the height of one space, so blank lines keep their vertical
        // space.
        if (strList.size() == 0) {
            height = ComponentAccess.measureString(g, " ").getBounds().height;
        }
        return height;
    }

    public static int calculatePreferredLineWidth(Graphics g, Table model, List<String> strList) {
        int width = 0;
        Plot plot = model.getOwnerPlot();

        int fontStyle = 0;
        if (model.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (model.isItalic()) {
            fontStyle |= Font.ITALIC;
        }
        Font font = new Font(model.getFontName(), fontStyle, (int) model.getFontSize());
        g.setFont(font);
        // Widths of all blocks on the line are summed, whereas the height method takes the tallest
        // block.
        for (String str : strList) {
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
            if (plot != null && matcher.matches()) {
                BaseElement be = plot.getElementById(matcher.group(2));
                if (be != null) {
                    width += (int) be.getWidth();
                }
            } else {
                Rectangle r = ComponentAccess.measureString(g, str).getBounds();
                width += r.getWidth();
            }
        }
        return width;
    }

    public static Dimension calculatePreferredCellSize(Table model, List<List<String>> blocks) {
        Plot plot = model.getOwnerPlot();
        Dimension size = new Dimension();
        int width = 0;
        int height = 0;
        // Measures with the Graphics2D supplied by ComponentAccess, so it can run during parsing
        // when no paint context is at hand.
        Graphics2D g2d = ComponentAccess.getGraphics2D();

        int fontStyle = 0;
        if (model.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (model.isItalic()) {
            fontStyle |= Font.ITALIC;
        }
        Font font = new Font(model.getFontName(), fontStyle, (int) model.getFontSize());
        g2d.setFont(font);

        // Each line's width is the sum of its blocks and its height is its tallest block; the cell
        // is as wide as its widest line and as high as all line heights added. Example: a line
        // with blocks 30 and 20 wide and at most 16 high, above an empty line measuring 15, gives
        // 50 by 31.
        for (List<String> line : blocks) {
            int eachWidthSum = 0;
            int eachHeightMin = 0;
            for (String str : line) {
                Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
                if (plot != null && matcher.matches()) {
                    BaseElement be = plot.getElementById(matcher.group(2));
                    if (be != null) {
                        eachWidthSum += (int) be.getWidth();
                        if (be.getHeight() > eachHeightMin) {
                            eachHeightMin = (int) be.getHeight();
                        }
                    }
                } else {
                    Rectangle r = ComponentAccess.measureString(g2d, str).getBounds();
                    eachWidthSum += (int) r.getWidth();
                    if (r.height > eachHeightMin) {
                        eachHeightMin = r.height;
                    }
                }
            }

            if (line.size() == 0) {
                eachHeightMin = ComponentAccess.measureString(g2d, " ").getBounds().height;
            }

            height += eachHeightMin;
            if (eachWidthSum > width) {
                width = eachWidthSum;
            }
        }

        size.width = width;
        size.height = height;
        return size;
    }

    private Dimension calculatePreferredCellSize(List<List<String>> blocks) {
        return calculatePreferredCellSize(this, blocks);
    }

    private void calculateRowColSizes() {
        // column index -> widest preferred cell width
        final Map<Integer, Integer> preferredColRealWidthMap = new HashMap<Integer, Integer>();

        // Appends one height per row (its tallest cell) and, after the loop, one width per column
        // (its widest cell), so both lists must be empty beforehand, as getTableStrings ensures.
        for (int i = 0; i < cachedColRowCount.height; i++) {
            int eachRowPreferredHeight = 0;
            for (int j = 0; j < cachedColRowCount.width; j++) {
                List<List<String>> blocks = getTableCellBlocks(i, j);
                Dimension cellSize = calculatePreferredCellSize(blocks);
                eachRowPreferredHeight = Math.max(cellSize.height, eachRowPreferredHeight);

                // find bigger width
                Integer preferredWidth = preferredColRealWidthMap.get(j);
                if (preferredWidth == null || preferredWidth < cellSize.width) {
                    preferredColRealWidthMap.put(j, cellSize.width);
                }
            }

            preferredRowHeights.add(eachRowPreferredHeight);
        }

        for (int i = 0; i < cachedColRowCount.width; i++) {
            // With at least one row, every column index has a map entry, because all rows are
            // padded to full width.
            preferredColumnWidths.add(preferredColRealWidthMap.get(i));
        }
    }

    /**
     * The result reflects font and margin as they were at the last parse, since font setters do
     * not mark the cache dirty.
     */
    public List<Integer> getPreferredColumnWidths() {
        if (dirty) {
            getTableStrings(null);
        }
        return preferredColumnWidths;
    }

    /**
     * Same cache rule as getPreferredColumnWidths: values follow the font in effect at the last
     * parse.
     */
    public List<Integer> getPreferredRowHeights() {
        if (dirty) {
            getTableStrings(null);
        }
        return preferredRowHeights;
    }

    public int getRealRowHeight(int i) {
        Integer n = rowHeightMap.get(i);
        if (n == null) {
            return getRowHeight();
        } else {
            return n;
        }
    }

    public int getRealColumnWidth(int j) {
        return getRealColumnWidth(j, true);
    }

    public int getRealColumnWidth(int j, boolean use_compatible) {
        // widthMax is the natural width of the whole table: for each column, its override or its
        // preferred width plus twice the margin.
        int widthMax = 0;
        Integer n;
        int margin = getTextMargin();
        List<Integer> preferredColWidths = getPreferredColumnWidths();
        int len = preferredColWidths.size();
        for (int k = 0; k < len; k++) {
            n = columnWidthMap.get(k);
            if (n == null) {
                widthMax += preferredColWidths.get(k) + margin * 2;
            } else {
                widthMax += n;
            }
        }

        n = columnWidthMap.get(j);
        // With use_compatible the column's natural width is scaled by element width over widthMax,
        // so all columns together fill the element. Example: natural widths 60 and 40 with an
        // element width of 200 give column 0 a width of 120. Without the flag the natural width is
        // returned unchanged.
        if (use_compatible) {
            if (n == null) {
                return (int) ((preferredColWidths.get(j) + margin * 2) * getWidth() / widthMax);
            } else {
                return (int) (n * getWidth() / widthMax);
            }
        } else {
            if (n == null) {
                return preferredColWidths.get(j) + margin * 2;
            } else {
                return n;
            }
        }
    }

    public Integer getSpecifiedRowHeight(int i) {
        return rowHeightMap.get(i);
    }

    /**
     * Passing null stores a null entry, which HashMap.get returns as null, so getRealRowHeight
     * treats it as no override.
     */
    public void specifyRowHeight(int i, Integer height) {
        rowHeightMap.put(i, height);
    }

    public Integer getSpecifiedColumnWidth(int j) {
        return columnWidthMap.get(j);
    }

    /**
     * As with rows, a null width counts as no override, and the column falls back to preferred
     * width plus margins.
     */
    public void specifyColumnWidth(int j, Integer width) {
        columnWidthMap.put(j, width);
    }

    public Dimension getCachedColRowCount() {
        return cachedColRowCount;
    }

    // /////////////////////////////////////////////////////////
    // for embedded elements
    // /////////////////////////////////////////////////////////
    public List<BaseElement> getEmbeddedElements() {
        return embeddedElements;
    }

    public void setEmbeddedElements(List<BaseElement> element) {
        embeddedElements = element;
    }

    public boolean embedElement(BaseElement embeddedElement) {
        // The element is attached and listed first; its cell is then found from its top-left
        // corner and its tag is written into that cell's text.
        embeddedElement.setContainer(this);
        embeddedElements.add(embeddedElement);
        // calculate the related row and column
        int x = (int) (embeddedElement.getX() - getX());
        int y = (int) (embeddedElement.getY() - getY());
        int row = -1;
        int column = -1;
        int[] widths = getColumnWidths();
        int[] heights = getRowHeights();
        int tmp = 0;
        boolean found = false;
        // A row matches when tmp < y <= tmp + height, so a point on a row boundary belongs to the
        // upper row, and y of 0 or less matches no row. Example: heights 25 and 25 with y of 30
        // give row 1, while y of 25 gives row 0.
        for (int i = 0; i < heights.length; i++) {
            if ((tmp < y) && (tmp + heights[i] >= y)) {
                found = true;
                row = i;
                break;
            }
            tmp += heights[i];
        }
        if (found == false) {
            return false;
        }
        tmp = 0;
        found = false;
        for (int i = 0; i < widths.length; i++) {
            if ((tmp < x) && (tmp + widths[i] >= x)) {
                found = true;
                column = i;
                break;
            }
            tmp += widths[i];
        }
        if (found == false) {
            return false;
        }

        // The tag is put in front of the cell's existing text in the cached grid, which is then
        // serialized with the current alignments and set back as content, marking the caches
        // dirty.
        String str = getTableStrings(null).get(row).get(column);
        getTableStrings(null).get(row).set(column, embeddedElement.getTagAsEmbededElement() + str);

        setTableContent(buildTableContent(getTableStrings(null), getCellAlignments()));

        return true;
    }

    public boolean removeEmbeddedElement(BaseElement embeddedElement) {
        String tag = embeddedElement.getTagAsEmbededElement();
        embeddedElement.setContainer(null);
        // Elements are matched by tag text, not by identity. The list is changed inside the
        // for-each loop, which works only because the method returns right after the removal.
        for (BaseElement be : embeddedElements) {
            String beTag = be.getTagAsEmbededElement();
            if (beTag.equals(tag)) {
                embeddedElements.remove(be);
                be.setContainer(null);

                // automatically remove the embedded TAG
                String text = getText();
                // Only the first occurrence of the tag in the content is removed.
                if (text.indexOf(beTag) != -1) {
                    setText(text.replaceFirst(beTag, ""));
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Only the element's top-left corner is tested against the table bounds.
     */
    public boolean canEmbedElement(BaseElement e) {
        return getRect().contains((int) e.getX(), (int) e.getY());
    }

    /**
     * @return null if x,y is not in the table area
     */
    public Rectangle getEmbeddableBounds(int x, int y) {
        Rectangle rc;
        int y1 = 0;
        int x1;
        int[] widths = getColumnWidths();
        int[] heights = getRowHeights();
        // Walks the cells row by row in absolute coordinates, using scaled column widths, and
        // returns the first cell whose rectangle holds the point. Rectangle.contains includes the
        // top and left edges and excludes the right and bottom ones, so a shared edge belongs to
        // the next cell.
        for (int m = 0; m < heights.length; m++) {
            x1 = 0;
            for (int l = 0; l < widths.length; l++) {
                rc = new Rectangle();
                rc.x = (int) getX() + x1;
                rc.y = (int) getY() + y1;
                rc.width = widths[l];
                rc.height = heights[m];
                if (rc.contains(x, y)) {
                    return rc;
                } else {
                    x1 += widths[l];
                }
            }
            y1 += heights[m];
        }
        return null;
    }

    public void onUpdateEmbeddedElements() {
        boolean broken = false;
        List<BaseElement> tmpEmbeddedElements = new ArrayList<BaseElement>();
        Plot plot = getOwnerPlot();
        // Without an owner plot nothing is collected and broken stays false, so the embedded list
        // ends up empty.
        if (plot != null) {

            // Tags are scanned in text order, and each id (group 2) is looked up in the owner
            // plot.
            Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(tableContent);
            int startIndex = 0;
            while (matcher.find(startIndex)) {
                String elementId = matcher.group(2);
                BaseElement elem = plot.getElementById(elementId);
                if (elem != null) {
                    tmpEmbeddedElements.add(elem);
                } else {
                    broken = true;
                    LOG.error("updateEmbeddedElements(): table contains '" + elementId + "', which does not exist in the plot.");
                }
                startIndex = matcher.end(1);
            }
        }
        // only replace the list when every referenced element was found
        if (broken == false) {
            // The list object is emptied and refilled rather than replaced, so references obtained
            // earlier from getEmbeddedElements see the new contents.
            embeddedElements.clear();
            embeddedElements.addAll(tmpEmbeddedElements);
        }
    }

    public void clearUselessEmbeddedElements() {
        String content = getTableContent();
        List<BaseElement> tmpEmbeddedElements = getEmbeddedElements();
        List<BaseElement> uselessEmbeddedElements = new ArrayList<BaseElement>();
        // Nested containers are cleaned first. An element whose tag no longer occurs in the
        // content is collected here and is removed and detached after the loop, so the list is not
        // changed while it is being iterated.
        for (BaseElement elem : tmpEmbeddedElements) {
            if (elem instanceof ContainerElement) {
                ((ContainerElement) elem).clearUselessEmbeddedElements();
            }

            String tag = elem.getTagAsEmbededElement();
            if (content.indexOf(tag) == -1) {
                uselessEmbeddedElements.add(elem);
            }
        }

        for (BaseElement elem : uselessEmbeddedElements) {
            tmpEmbeddedElements.remove(elem);
            elem.setContainer(null);
        }

        // check if there are broken links to un-existed elements
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(content);
        StringBuilder sb = new StringBuilder();
        int startIndex = 0;
        int len = content.length();
        // The second pass rebuilds the content, copying all text and keeping a tag only if its id
        // (group 2) belongs to an element that is still embedded; any other tag is dropped with a
        // warning.
        while (matcher.find(startIndex)) {
            if (startIndex != matcher.start()) {
                sb.append(content.substring(startIndex, matcher.start()));
            }

            if (isElementEmbedded(matcher.group(2))) {
                sb.append(matcher.group(1));
            } else {
                LOG.warn("clearUselessEmbeddedElements(): removed broken link to '" + matcher.group(2) + "' from '" + safeGetId() + "'");
            }

            startIndex = matcher.end(1);
        }
        if (startIndex <= len - 1) {
            sb.append(content.substring(startIndex));
        }
        // Setting the rebuilt content marks the caches dirty even when nothing changed.
        setTableContent(sb.toString());
    }

    /**
     * Compares with getId, so an element whose id is null never matches.
     */
    private boolean isElementEmbedded(String id) {
        for (BaseElement elem : getEmbeddedElements()) {
            if (id.equals(elem.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void moveX(double newX) {
        // Embedded elements are shifted by the same delta so they keep their offset inside the
        // table; the delta is taken before super.moveX changes getX.
        double deltaX = newX - getX();
        List<BaseElement> embeddedElements = getEmbeddedElements();
        for (BaseElement elem : embeddedElements) {
            elem.moveX(elem.getX() + deltaX);
        }
        super.moveX(newX);
    }

    @Override
    public void moveY(double newY) {
        // Same as moveX: children move by the delta taken before the table's own y changes.
        double deltaY = newY - getY();
        List<BaseElement> embeddedElements = getEmbeddedElements();
        for (BaseElement elem : embeddedElements) {
            elem.moveY(elem.getY() + deltaY);
        }
        super.moveY(newY);
    }

    public boolean isElementInHeader(BaseElement elem) {
        // Only the first raw content line is searched for the tag, and only while the header is
        // painted; the tag may sit anywhere in that line.
        if (isPaintHeader()) {
            String[] headers = getTableContent().split("[\\r\\n]");
            if (headers.length > 0) {
                return headers[0].indexOf(elem.getTagAsEmbededElement()) != -1;
            }
        }
        return false;
    }

    // collect id mapping
    @Override
    public void collectIdMapping() {
        super.collectIdMapping();
        List<BaseElement> embeddedElements = getEmbeddedElements();
        for (BaseElement elem : embeddedElements) {
            elem.collectIdMapping();
        }
        // After ids are collected for this table and its embedded elements, every non-null key of
        // CLONE_ID_MAP found in the content is replaced by its value through replaceAll, one
        // setTableContent call per key.
        for (Entry<String, String> entry : CLONE_ID_MAP.entrySet()) {
            if (entry.getKey() != null) {
                setTableContent(getTableContent().replaceAll(entry.getKey(), entry.getValue()));
            }
        }
    }

    @Override
    public void collectIdMapping(boolean copiedInSameOwnerList) {
        super.collectIdMapping(copiedInSameOwnerList);
        List<BaseElement> embeddedElements = getEmbeddedElements();
        for (BaseElement elem : embeddedElements) {
            elem.collectIdMapping(copiedInSameOwnerList);
        }
        // Same content rewrite as the version without arguments, after passing the flag to the
        // superclass and to each embedded element.
        for (Entry<String, String> entry : CLONE_ID_MAP.entrySet()) {
            if (entry.getKey() != null) {
                setTableContent(getTableContent().replaceAll(entry.getKey(), entry.getValue()));
            }
        }
    }

    public void updateEmbeddedElementsId(Map<String, String> idMap) {

        String content = getTableContent();

        // Copies the content, replacing each tag whose id (group 2) has an entry in idMap with a
        // new tag in the fixed form built below, and keeping other tags and all text unchanged.
        Matcher matcher = EMBEDDED_ELEMENT_REG.matcher(content);
        StringBuilder sb = new StringBuilder();
        int startIndex = 0;
        int len = content.length();
        while (matcher.find(startIndex)) {
            if (startIndex != matcher.start()) {
                sb.append(content.substring(startIndex, matcher.start()));
            }
            String clonedId = idMap.get(matcher.group(2));
            if (clonedId != null) {
                sb.append("<Element id='");
                sb.append(clonedId);
                sb.append("'/>");
            } else {
                sb.append(matcher.group(1));
            }
            startIndex = matcher.end(1);
        }
        // Text after the last tag is appended only if it is not empty.
        if (startIndex <= len - 1) {
            sb.append(content.substring(startIndex));
        }
        setTableContent(sb.toString());
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    // statics(helpers)
    // /////////////////////////////////////////////////////////////////////////////////////////////////
    public static String buildTableContent(List<List<String>> tableStrings, List<List<Integer>> alignList) {
        // Reverses the parse in getTableStrings. The column count comes from the first row, so the
        // list needs at least one row, and every row and alignment row needs at least that many
        // entries.
        StringBuilder sb = new StringBuilder();
        int rows = tableStrings.size();
        int cols = tableStrings.get(0).size();
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < cols; i++) {
                Integer align = alignList.get(j).get(i);
                // Alignment codes -1, 0 and 1 become a leading '<', '=' or '>'; null or any other
                // value writes no marker.
                if (align != null) {
                    switch (align) {
                    case -1:
                        sb.append('<');
                        break;
                    case 0:
                        sb.append('=');
                        break;
                    case 1:
                        sb.append('>');
                        break;
                    }
                }

                String bakedStr = tableStrings.get(j).get(i);
                // 需要转义左对齐符号
                Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(bakedStr);
                // A cell whose own text starts with a marker character gets a backslash, so the
                // parser does not read it as an alignment. A leading '<' that starts an
                // embedded-element tag is left alone, which matches the check in the parser.
                if ((bakedStr.startsWith("<") && (matcher.find() == false || matcher.start() != 0)) || bakedStr.startsWith("=") || bakedStr.startsWith(">")) {
                    sb.append("\\");
                }
                // Commas and real newlines are escaped as backslash-comma and backslash-n.
                // Example: a right-aligned cell 'a,b' is written as '>a\,b'.
                bakedStr = bakedStr.replaceAll(",", "\\\\,");
                bakedStr = bakedStr.replaceAll("\n", "\\\\n");
                sb.append(bakedStr);
                if (i != cols - 1) {
                    sb.append(',');
                }
            }
            if (j != rows - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
