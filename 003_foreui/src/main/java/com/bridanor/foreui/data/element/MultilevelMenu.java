/*
 * Turns an indented block of text into a tree of floating Menu elements, and keeps them laid out,
 * sized and selected as one packed element. getCachedMenus parses text into menuList (main menu
 * first) and menuMap (dotted paths such as "2.1" mapped to sub menus) whenever the dirty flag is
 * set. It then lays the menus out, fits this element's bounds around the visible ones and applies
 * selectedIndices. Clicks become dotted selection strings executed as a SelectionCommand. Image
 * edits are written to the menus and merged back into text by buildMultilevelMenu, which marks the
 * cache dirty again.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.multilevelmenu.SelectionCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.PackedElement;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 多层菜单(本质是个容器元素，会包含多个菜单)
 */
@XmlType(propOrder = { "text", "fontName", "fontSize", "textColor", "rowHeight", "textMargin",
        "iconTextGap", "selectedIndices" })
public class MultilevelMenu extends BaseElement implements ColorfulTextElement, FontAlterableTextElement,
        ImageElement, InteractiveElement, PackedElement {
    private static final long serialVersionUID = 1L;
    // Group 1 captures the run of leading tabs and spaces, which may be empty, so each tab and
    // each space counts as one indent unit.
    private static final Pattern NODE_REG = Pattern.compile("^([\\t ]*)(.*)$");
    private static final InlineEditorInfo TREE_CONTENT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.tree.content.editor.description"),
            BUNDLE.getString("element.tree.content.editor.tip"));
    // Each line is one menu item, and its leading tabs or spaces decide which menu the item
    // belongs to.
    private String text; // 内容，由它可以确定多层菜单的成员项总数
    private int rowHeight; // 行高度
    private int textMargin; // 文字缩进距离
    private Color textColor; // 文字颜色
    private String fontName; // 字体名称
    private float fontSize; // 字体大小
    private int iconTextGap; // 图标和文本的间距
    // 指示当前位于哪些子级节点上.格式为"2.3",表示子级菜单2的第3项处于选择状态,多层次用.隔开
    private String selectedIndices;

    // The main menu is at index 0 and sub menus follow in creation order, so a parent always comes
    // before its children; layoutMenus and buildMultilevelMenu rely on this order.
    private List<Menu> menuList = new ArrayList<Menu>(); // 游离的内部菜单列表
    // Keys are dotted 1-based item paths, e.g. "2" for the sub menu under main item 2 and "2.1"
    // for the one under its item 1; the main menu has no key, so reverse lookups for it give null.
    private Map<String, Menu> menuMap = new HashMap<String, Menu>(); // 与menuList对应的id

    // Cleared and refilled on every getImgRefMap call.
    private Map<String, Integer> imgMap = new HashMap<String, Integer>(); // 各级菜单的图标引用关系

    // While true, getCachedMenus rebuilds the menus, and layoutMenus and calculateSize hand over
    // to it instead of working on stale menus.
    private transient boolean dirty = true;

    // setText runs last and sets dirty, so the first getCachedMenus builds the menus from the
    // default content with these styles.
    public MultilevelMenu() {
        setFillColor(Color.WHITE);
        setFillOpacity(255);
        setRowHeight(30);
        setTextMargin(10);
        setTextColor(Color.BLACK);
        setFontSize((float) 11.0);
        setIconTextGap(5);
        setSelectedIndices(null);
        setZ(1000); // 多层菜单的z属性要远大于普通元素
        setText(BUNDLE.getString("element.multilevel.menu.content"));
    }

    // Settings are copied but the cached menus are not: fresh empty caches plus dirty=true make
    // the copy build its own Menu objects from the copied text rather than share the source's.
    public void copyFrom(BaseElement copyFrom) {
        super.copyFrom(copyFrom);
        if (copyFrom instanceof MultilevelMenu) {
            MultilevelMenu from = (MultilevelMenu)copyFrom;
            setText(from.getText());
            setRowHeight(from.getRowHeight());
            setTextMargin(from.getTextMargin());
            setIconTextGap(from.getIconTextGap());
            setTextColor(from.getTextColor());
            setFontName(from.getFontName());
            setFontSize(from.getFontSize());
            setSelectedIndices(from.getSelectedIndices());

            menuList = new ArrayList<Menu>();
            menuMap = new HashMap<String, Menu>();

            imgMap = new HashMap<String, Integer>();

            dirty = true;
        }
    }

    // diff is taken before super.moveX changes getX; e.g. moving from 100 to 130 shifts every menu
    // right by 30, so sub menus stay beside their items.
    public void moveX(double x) {
        double diff = x - getX();
        Menu menu;
        for (int i = 0, num = menuList.size(); i < num; i++) {
            menu = menuList.get(i);
            menu.moveX(menu.getX() + diff);
        }
        super.moveX(x);
    }

    // Same order as moveX: the offset is computed from the old y before super.moveY updates it.
    public void moveY(double y) {
        double diff = y - getY();
        Menu menu;
        for (int i = 0, num = menuList.size(); i < num; i++) {
            menu = menuList.get(i);
            menu.moveY(menu.getY() + diff);
        }
        super.moveY(y);
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    @XmlElement(name = "content")
    public String getText() {
        return text;
    }

    // Only text changes force a rebuild; style setters need none because layoutMenus copies the
    // current style to every menu each time it runs.
    public void setText(String text) {
        this.text = text;
        dirty = true;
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

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public String getSelectedIndices() {
        return selectedIndices;
    }

    // Does not touch the menus; updateMenuItemSelection and layoutMenus read the new value the
    // next time they run.
    public void setSelectedIndices(String selectedIndices) {
        this.selectedIndices = selectedIndices;
    }

    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public int getTextMargin() {
        return textMargin;
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
    }

    @Override
    public boolean isAutoSizable() {
        return false;
    }

    // Rebuilds and relays out only when dirty; otherwise nothing changes.
    public void adjustElement(Object arg) {
        getCachedMenus();
    }

    public InlineEditorInfo getInlineEditorInfo(int row, int column) {
        return TREE_CONTENT_EDITOR_INFO;
    }

    /**
     * 更新菜单的选中项
     */
    public void updateMenuItemSelection() {
        // Every menu is reset first, so items not named in the current path lose their highlight.
        for (Menu menu : menuList) {
            menu.setSelectedIndex(-1);
        }
        String selected = getSelectedIndices();
        if (selected == null) {
            return;
        }
        // Walks the path from its last segment back; e.g. "2.3" gives sub menu "2" index 2
        // (1-based in the path, 0-based in Menu), then leaves "2" for the main menu.
        while (selected.contains(".")) {
            // else的情况:多层菜单的选择有某些部分丢失,不要急,会相继被赋值的
            int loc = selected.lastIndexOf('.');
            String key = selected.substring(0, loc);
            int value = Integer.parseInt(selected.substring(loc + 1));
            Menu menu = menuMap.get(key);
            if (menu != null) {
                menu.setSelectedIndex(value - 1);
            }
            selected = key;
        }
        // The remaining undotted segment selects the main item; "0" becomes -1, which clears the
        // main selection.
        Menu rootMenu = menuList.get(0);
        rootMenu.setSelectedIndex(Integer.parseInt(selected) - 1);
    }

    /**
     * 根据内容(text)创建多层次的菜单
     *
     * @return 菜单列表
     */
    public List<Menu> getCachedMenus() {
        if (dirty) { // 内容被更改过,需要重新创建新的菜单
            menuList.clear();
            String text = getText();

            // stack holds the ancestors of the menu being filled, with the main menu at the
            // bottom; getNewMenuId reads it to name each new sub menu.
            Stack<Menu> stack = new Stack<Menu>();
            Stack<Integer> indentStack = new Stack<Integer>(); // 与stack对应的父级缩进
            Menu topMenu = new Menu();
            // Sub menus get the element id plus "__" and their path with underscores, so every
            // menu id stays distinct.
            topMenu.setId(safeGetId() + '_');
            topMenu.setOwnerPlot(getOwnerPlot());
            topMenu.setText("");
            topMenu.setSelectedIndex(-1);
            topMenu.setTouchedSet(getTouchedSet());
            menuList.add(topMenu);
            int preIndent = 0, indent;
            String[] lines = text.split("[\\r\\n]");
            Menu menu = topMenu;
            for (int i = 0, num = lines.length; i < num; i++) {
                String line = lines[i];
                indent = getIndentCount(line);
                // Any deeper indent, even by several units, opens one new sub menu under the
                // current menu's last item. E.g. "File\nEdit\n\tCopy\n\tPaste\nView": Copy opens
                // sub menu "2" because main has 2 lines, Paste joins it, and View at indent 0 pops
                // back to main.
                if (indent > preIndent) { // 子级菜单
                    stack.push(menu);
                    indentStack.push(preIndent);
                    menu = new Menu();
                    menu.setOwnerPlot(getOwnerPlot());
                    menu.setText("");
                    menu.setSelectedIndex(-1);
                    menu.setTouchedSet(getTouchedSet());
                    menuList.add(menu);
                    // Computed after the push, so the menu owning the parent item is part of the
                    // path.
                    String newId = getNewMenuId(stack);
                    menu.setId(safeGetId() + "__"  + newId.replace('.', '_'));
                    menuMap.put(newId, menu);
                } else if (indent < preIndent) {
                    // Stacked parents are popped while their indent is not less than this line's,
                    // so the line returns to the matching ancestor menu.
                    while (!indentStack.isEmpty() && indentStack.peek() >= indent) {
                        indentStack.pop();
                        menu = stack.pop();
                    }
                }
                if (menu.getText().length() == 0) {
                    menu.setText(line.trim());
                } else {
                    // 多行时，追加为菜单的新一行
                    menu.setText(menu.getText() + '\n' + line.trim());
                }
                preIndent = indent;
            }
            // Cleared before layoutMenus and calculateSize, which call back into getCachedMenus
            // while dirty and would otherwise recurse without end.
            dirty = false;

            layoutMenus(); // 计算菜单坐标
            calculateSize(); // 计算多级菜单的尺寸
            updateMenuItemSelection(); // 设置菜单的选中项
        }
        return menuList;
    }

    /**
     * 根据主菜单元素的统一样式,布置自己的各级菜单的坐标
     */
    public void layoutMenus() {
        // getCachedMenus lays the menus out itself after rebuilding, so nothing more is needed
        // here.
        if (dirty) {
            getCachedMenus();
            return;
        }
        updateStyleToCachedMenus(); // 应用最新菜单样式
        Menu main = menuList.get(0);
        // The main menu is anchored at this element's own position and is always shown.
        main.autoSize();
        main.moveX(getX());
        main.moveY(getY());
        main.setVisible(true);
        Menu sub;
        Object key = null;
        Menu s;
        // Parents precede children in menuList, so a parent's position and item rects are already
        // final when its sub menu is placed.
        for (int i = 1, num = menuList.size(); i < num; i++) { // 从1开始，因为0已经设置好
            sub = menuList.get(i);
            sub.autoSize();
            key = StyleUtils.findKeyByValue(menuMap, sub);
            if (key != null) {
                // A sub menu is shown only while the selection path passes through the item it
                // hangs from.
                sub.setVisible(isSubMenuVisible(key.toString()));
                int loc = key.toString().lastIndexOf('.');
                int idx;
                if (loc == -1) {
                    s = main;
                    idx = Integer.parseInt(key.toString());
                } else {
                    s = menuMap.get(key.toString().substring(0, loc));
                    idx = Integer.parseInt(key.toString().substring(loc + 1));
                }
                // The sub menu sits flush with the right edge of its parent item, top-aligned;
                // e.g. parent at (100,50) with item rect (0,30,120,30) puts it at (220,80).
                Rectangle r = s.getItemRects().get(idx - 1);
                sub.moveX(s.getX() + r.getX() + r.getWidth());
                sub.moveY(s.getY() + r.getY());
            }
        }
    }

    /**
     * 重新计算自己的尺寸
     */
    public void calculateSize() {
        if (dirty) {
            getCachedMenus();
            return;
        }
        // Bounding box of the visible menus only, so hidden sub menus do not enlarge the element.
        double minX = 65535,  minY = 65535, maxX = 0, maxY = 0;
        for (Menu menu : menuList) {
            if (menu.isVisible()) {
                if (menu.getX() < minX) {
                    minX = menu.getX();
                }
                if (menu.getY() < minY) {
                    minY = menu.getY();
                }
                if (menu.getX() + menu.getWidth() > maxX) {
                    maxX = menu.getX() + menu.getWidth();
                }
                if (menu.getY() + menu.getHeight() > maxY) {
                    maxY = menu.getY() + menu.getHeight();
                }
            }
        }
        double newWidth = maxX - minX;
        double newHeight = maxY - minY;
        // Minimum and maximum are set to the same values, pinning the size to the computed box;
        // e.g. main at (100,50) 120x90 and a sub at (220,80) 100x60 give 220 by 90.
        setMinimalWidth(newWidth);
        setMinimalHeight(newHeight);
        setMaximalWidth(newWidth);
        setMaximalHeight(newHeight);
        changeWidth(newWidth);
        changeHeight(newHeight);
    }

    /**
     * 把自己的统一样式更新到快速创建的子菜单缓存中
     */
    public void updateStyleToCachedMenus() {
        // Every menu, main included, takes the element's style, so per-menu style values are
        // overwritten on each layout.
        for (Menu menu : menuList) {
            menu.setFillColor(getFillColor());
            menu.setFillOpacity(getFillOpacity());
            menu.setTextMargin(getTextMargin());
            menu.setTextColor(getTextColor());
            menu.setFontName(getFontName());
            menu.setFontSize(getFontSize());
            menu.setRowHeight(getRowHeight());
            menu.setIconTextGap(getIconTextGap());
        }
    }

    /**
     * 根据是否处于选中状态，判断悬浮子级菜单是否可见
     * 
     * @param menuId 子级菜单id，如2.1
     * @return 需要显示时返回true，否则返回false
     */
    private boolean isSubMenuVisible(String menuId) {
        // No selection means every sub menu is hidden.
        if (selectedIndices == null) {
            return false;
        }
        // Prefix test: selection "2.3" shows both sub menu "2" and sub menu "2.3".
        return selectedIndices.startsWith(menuId);
    }

    /**
     * 获取菜单的缩进数
     * 
     * @param menuText 菜单行内容
     * @return 缩进个数
     */
    private int getIndentCount(String menuText) {
        Matcher matcher = NODE_REG.matcher(menuText);
        if (matcher.find()) {
            return matcher.group(1) == null ? 0 : matcher.group(1).length();
        }
        return 0;
    }

    /**
     * 获取父级菜单,再以它推出自己的id
     * 
     * @param stack 父级菜单堆栈
     * @return 新菜单的id
     */
    private String getNewMenuId(Stack<Menu> stack) {
        // One number per stacked menu, bottom to top: its current line count, which is the 1-based
        // index of its last item, the item the new sub menu hangs from. E.g. main with 1 line and
        // a sub menu with 1 line give "1.1".
        StringBuilder buffer = new StringBuilder();
        for (Menu menu : stack) {
            if (buffer.length() > 0) {
                buffer.append('.');
            }
            buffer.append(menu.getText().split("[\\r\\n]").length);
        }
        return buffer.toString();
    }

    // Reverse lookup over menuMap; gives null for the main menu.
    public String getCachedMenuId(Menu menu) {
        Object key = StyleUtils.findKeyByValue(menuMap, menu);
        return key == null ? null : key.toString();
    }

    public Menu findCachedMenuById(String menuId) {
        return menuMap.get(menuId);
    }

    /**
     * 把各级子菜单元素重新合并到自己的text属性中
     */
    private void buildMultilevelMenu() {
        // Needs menuList and menuMap built before merging.
        getCachedMenus(); // 更新一下菜单列表，因为可能出现尚未创建和更新的情况
        String text = "";
        Menu sub;
        String key;
        int level;
        String subtext;
        StringBuilder buffer;
        // Parents are handled before children, so a child's placeholder is already in text when
        // the child is reached.
        for (int i = 0, num = menuList.size(); i < num; i++) {
            buffer = new StringBuilder(256);
            sub = menuList.get(i);
            key = getCachedMenuId(sub);
            // Indent depth equals the number of path segments; e.g. "2.1" gives two tabs per line.
            level = key == null ? 0 : key.split("\\.").length;
            subtext = sub.getText();
            String[] parts = subtext.split("[\\r\\n]");
            for (int j = 0, len = parts.length; j < len; j++) {
                for (int p = 0; p < level; p++) {
                    buffer.append("\t");
                }
                buffer.append(parts[j]);
                buffer.append("\n");
                // After each line, a placeholder "!#@#!<path>!#@#!" carrying that item's path
                // marks where a sub menu hanging from it must be inserted.
                buffer.append("!#@#!"); // 分隔符1
                if (key != null) {
                    buffer.append(key);
                    buffer.append('.');
                }
                buffer.append(j + 1); // 菜单行号（多行时处理）
                buffer.append("!#@#!"); // 分隔符2
            }
            if (key == null) { // 主菜单
                text = buffer.toString();
            } else {
                // E.g. main "File\nEdit" yields "File\n!#@#!1!#@#!Edit\n!#@#!2!#@#!"; sub menu "2"
                // holding Copy then replaces "!#@#!2!#@#!" with "\tCopy\n!#@#!2.1!#@#!", right
                // below Edit.
                String flagBegin = "!#@#!" + key + "!#@#!"; // 数据头标记
                text = text.replaceFirst(Pattern.quote(flagBegin), Matcher.quoteReplacement(buffer.toString()));
            }
        }
        // Placeholders of items that have no sub menu are still present and are removed here.
        text = text.replaceAll("!#@#![^!]+!#@#!", ""); // 删除成对的所有分隔符
        // setText marks the element dirty, so the next getCachedMenus reparses the merged text.
        setText(text);
    }

    @Override
    public Map<String, Integer> getImgRefMap() {
        imgMap.clear(); // 先清除旧的对应关系，再从各级菜单重新收集
        for (Menu sub : getCachedMenus()) {
            Object key = StyleUtils.findKeyByValue(menuMap, sub);
            Map<String, Integer> subMap = sub.getImgRefMap();
            // Main menu keys are kept as they are; sub menu keys get the menu path as prefix, e.g.
            // key "1" in sub menu "2" becomes "2.1".
            if (key == null) {
                imgMap.putAll(subMap); // 主菜单
            } else {
                for (String imgKeySub : subMap.keySet()) {
                    imgMap.put(key + "." + imgKeySub, subMap.get(imgKeySub));
                }
            }
        }
        return imgMap;
    }

    @Override
    public ImageData getImageData(String index) {
        getCachedMenus(); // 更新一下菜单列表，因为可能出现尚未创建和更新的情况
        // For a dotted index, the part before the last dot picks the sub menu and the last segment
        // goes unchanged to that menu; an undotted index goes to the main menu.
        if (index != null && index.contains(".")) {
            int loc = index.lastIndexOf('.');
            String key = index.substring(0, loc);
            Menu menu = findCachedMenuById(key);
            return menu.getImageData(index.substring(loc + 1));
        } else {
            Menu menu = menuList.get(0);
            return menu.getImageData(index);
        }
    }

    @Override
    public void setImageId(String menuId, int imageId) {
        getCachedMenus(); // 更新一下菜单列表，因为可能出现尚未创建和更新的情况
        if (menuId == null) {
            // Without an explicit path, the current selection path is used.
            menuId = getSelectedIndices();
        }
        if (menuId != null && menuId.contains(".")) {
            int loc = menuId.lastIndexOf('.');
            String key = menuId.substring(0, loc);
            Menu menu = findCachedMenuById(key);
            int sub = Integer.parseInt(menuId.substring(loc + 1));
            // The 1-based last segment becomes the menu's 0-based key; e.g. "2.3" sets the image
            // of item index 2 in sub menu "2".
            menu.setImageId(String.valueOf(sub - 1), imageId);
        } else {
            int sub = Integer.parseInt(menuId);
            Menu menu = menuList.get(0);
            menu.setImageId(String.valueOf(sub - 1), imageId);
        }
        buildMultilevelMenu(); // 把更新后的各级菜单合并回text
    }

    @Override
    public String getImageKeyAtLocation(int localX, int localY) {
        // localX and localY are relative to this element's top-left corner.
        Rectangle r = new Rectangle(0, 0, (int)getWidth(), (int)getHeight());
        if (r.contains(localX, localY)) { // 落于多级菜单控件内
            getCachedMenus(); // 更新一下菜单列表，因为可能出现尚未创建和更新的情况
            for (Menu menu : menuList) {
                if (menu.isVisible()) {
                    String key = getCachedMenuId(menu);
                    // 控件坐标转内部菜单坐标
                    int x = (int)(localX + getX() - menu.getX());
                    int y = (int)(localY + getY() - menu.getY());
                    // E.g. element at (100,50), menu at (220,80) and local point (130,40) give
                    // menu point (10,10).
                    String index = menu.getImageKeyAtLocation(x, y);
                    if (index != null) {
                        // The menu reports a 0-based index; it is turned into a 1-based item path.
                        int sub = Integer.parseInt(index) + 1;
                        if (key == null) { // 主级别菜单
                            return String.valueOf(sub);
                        } else {
                            return key + "." + sub;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        return super.getSupportedActionClasses();
    }

    @Override
    public List<Class<?>> getAvailableEventClasses() {
        List<Class<?>> list = super.getAvailableEventClasses();
        // Adds selection changes to the events this element can raise.
        list.add(SelectionChangedEvent.class);
        return list;
    }

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> list = super.getSupportedProperties();
        // Exposes selectedIndices as the selection property.
        list.add(new Property("selectionIdentification", BUNDLE
                .getString("property.description.multilevel.menu.selected.indices"), "selectedIndices"));
        return list;
    }

    @Override
    public void onMouseClicked(MouseEvent event) {
        PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
        // Dividing by the zoom gives unzoomed plot coordinates, the same space the menu positions
        // use.
        int x = (int)(event.getX() / plotArea.getZoom());
        int y = (int)(event.getY() / plotArea.getZoom());
        // Menus are tested in list order, and the first visible menu with a hit item handles the
        // click.
        for (Menu menu : getCachedMenus()) {
            if (menu.isVisible() && menu.getRect().contains(x, y)) { // 可见并落于内部
                Object key = StyleUtils.findKeyByValue(menuMap, menu);
                boolean found = false;
                StringBuilder buffer = new StringBuilder();
                if (key != null) {
                    buffer.append(key);
                    buffer.append('.');
                }
                List<Rectangle> rectList = menu.getItemRects();
                Rectangle itemRect;
                for (int i = 0, num = rectList.size(); i < num; i++) {
                    itemRect = rectList.get(i);
                    Rectangle r = new Rectangle((int)(menu.getX() + itemRect.x), (int)(menu.getY() + itemRect.y),
                            itemRect.width, itemRect.height);
                    if (r.contains(x, y)) { // 可见并落于内部
                        // Clicking the selected item again appends 0; e.g. with item 3 of sub menu
                        // "2" selected, the path becomes "2.0", which clears that menu's selection
                        // but keeps main item 2.
                        if (menu.getSelectedIndex() == i) { // 再次点击后,会将选中状态复位
                            buffer.append(0);
                            found = true;
                        } else {
                            buffer.append(i + 1);
                            found = true;
                        }

                        ElementWrapper wrapper;
                        // 嵌入式元素优先使用当前选中的wrapper，否则新建一个
                        if (isEmbeddedElement()) {
                            ElementWrapper currentWrapper = plotArea.getCurrentElement();
                            if (currentWrapper != null && currentWrapper.getElement() == MultilevelMenu.this) {
                                wrapper = currentWrapper;
                            } else {
                                wrapper = new ElementWrapper(MultilevelMenu.this, plotArea);
                            }
                        } else {
                            wrapper = plotArea.findWrapper(MultilevelMenu.this);
                        }
                        // The selection is applied through the plot area's command queue, not by
                        // calling setSelectedIndices directly.
                        SelectionCommand command = new SelectionCommand(wrapper, buffer.toString());
                        plotArea.getCommandQueue().execute(command);
                        // At most one item is handled per click.
                        break;
                    }
                }
                if (found) { // 找到了就结束查找
                    break;
                }
            }
        }
    }

    @Override
    public List<BaseElement> getPackedElements() {
        getCachedMenus(); // 更新一下菜单列表，因为可能出现尚未创建和更新的情况
        // Returned as a new list, so callers changing it do not alter menuList.
        List<BaseElement> list = new ArrayList<BaseElement>();
        list.addAll(menuList);
        return list;
    }
}
