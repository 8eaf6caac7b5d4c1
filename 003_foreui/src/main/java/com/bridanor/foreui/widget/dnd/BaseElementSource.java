/*
 * A palette tile that shows a thumbnail of the elements it produces and lets the user insert them
 * into the current plot area by drag and drop or by double-click. Sample elements come from the
 * abstract createNewElements, are wrapped against a private mock plot area, painted once in Z
 * order into a cached image and scaled to the big or small button size. A single click toggles a
 * "held" state that at most one sibling keeps and that is mirrored in the main frame.
 * addElementsToPlot builds fresh elements, tags and tweaks them, remaps behavior IDs, places them
 * on a free grid cell and submits them as a command. Keyword and tag matching serve quick search,
 * and a timer fades the matched keyword.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * 支持拖放的元素。
 */
public abstract class BaseElementSource extends JComponent implements Transferable, Serializable, DragGestureListener,
        MouseListener, MouseMotionListener, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * The flavor's representation class is this component type, and getTransferData hands out the
     * source component itself rather than a copy of element data.
     */
    public static final DataFlavor INFO_ELEMENT_SOURCE = new DataFlavor(BaseElementSource.class, "Element Source Info");

    /**
     * Returned only as a clone from getTransferDataFlavors, so callers cannot change the supported
     * flavor list.
     */
    private static final DataFlavor[] FLAVORS = { INFO_ELEMENT_SOURCE };

    protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    protected static final int FIXED_WIDTH = 120;

    protected static final int SAMPLE_MARGIN = 10;

    protected static final int TITLE_HEIGHT = 15;

    /**
     * Chosen once at class load from the look-and-feel check; paintComponent uses the hover color
     * whenever the tile is hovered or held.
     */
    protected static final Color NORMAL_BGCOLOR = LookAndFeelColors.isBridaNor() ? new Color(0xf4efec) : new Color(240,
            240, 240);

    protected static final Color HOVER_BGCOLOR = LookAndFeelColors.isBridaNor() ? new Color(0xe3d8d0) : new Color(220,
            220, 220);

    protected static final Color TITLE_COLOR = new Color(0x770000);

    /**
     * The constructor and setSmallButtonMode pin preferred, minimum and maximum size to one of
     * these two sizes, so layouts cannot stretch the tile.
     */
    protected static final Dimension SMALL_BUTTON_SIZE = new Dimension(57, 57);

    protected static final Dimension BIG_BUTTON_SIZE = new Dimension(120, 130);

    protected DragSource dragSource;

    /**
     * Must stay above mockPlotArea because field initializers run in textual order and the mock
     * plot area is built from this name.
     */
    private String lnfName = UITheme.getDefaultUITheme().getName();

    protected final PlotArea mockPlotArea = new PlotArea(lnfName);

    protected boolean hover = false;

    protected boolean hold = false;

    protected ElementWrapper[] sampleWrappers;

    // 快速搜索的关键字列表
    protected String[] keywords;

    // 自定义对象
    private Object userObj;

    // 该项的默认分类
    protected List<String> defaultTags = new ArrayList<String>();

    // 是否是小按钮模式？
    protected transient boolean smallButtonMode;

    // 用于显示的图像
    protected transient BufferedImage thumbImage = null;

    // 小图标
    protected transient BufferedImage smallThumbImage = null;

    // 上次匹配的查询关键字
    protected transient String lastMatchedKeyword = null;

    // 高时关键字显示的次数
    protected transient int keywordShowCount = 0;

    // 自己所属的Pane。
    protected transient ElementSourcePane ownerPane;

    // 用于显示匹配的关键字
    private transient Timer showKeywordTimer = new Timer(600, new ActionListener() {

        // Fires every 600 ms after setLastMatchedKeyword restarts it; each tick repaints and bumps
        // the count, and the fourth tick stops it. paintComponent draws the keyword only while the
        // count is below 4, so it shows for about 2.4 seconds.
        public void actionPerformed(ActionEvent e) {
            repaint();
            keywordShowCount++;
            if (keywordShowCount >= 4) {
                showKeywordTimer.stop();
            }
        }

    });

    /**
     * 构造一个新实例。
     * 
     * @param aUserObject
     *            自定义对象
     */
    public BaseElementSource(final Object aUserObject) {
        // 自定义对象
        setUserObj(aUserObject);
        // 按钮的大小
        final Dimension aButtonSize;
        // No field initializer sets smallButtonMode, so the big-button branch is taken here;
        // setSmallButtonMode switches the size later.
        if (smallButtonMode) {
            aButtonSize = SMALL_BUTTON_SIZE;
            setToolTipText(getTitleString());
        } else {
            aButtonSize = BIG_BUTTON_SIZE;
            setToolTipText(BUNDLE.getString("element.source.dnd.tip"));
        }

        setPreferredSize(aButtonSize);
        setMinimumSize(aButtonSize);
        setMaximumSize(aButtonSize);

        setToolTipText(BUNDLE.getString("element.source.dnd.tip"));
        setOpaque(true);

        // 生成快速搜索的关键字
        keywords = generateKeywords();

        // The tile is its own gesture listener, so a recognized drag calls dragGestureRecognized,
        // which starts the drag with this component as the Transferable.
        dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);

        addMouseListener(this);
        addMouseMotionListener(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the clone shares arrays, lists, the timer and
        // the mock plot area with the original.
        return super.clone();
    }

    /**
     * 创建出该元素后是否进入编辑状态？
     * 
     * @return
     */
    public boolean startEditingAfterElementCreation() {
        // Default is no editing; when a subclass returns true, addElementsToPlot later starts
        // inline editing on the plot area's current element.
        return false;
    }

    /**
     * 获取元素占据的空间大小
     * 
     * @return
     */
    protected Rectangle getThumbElementsBounds() {
        // Takes the union of all thumbnail wrapper rectangles. Example: (10,20,30x40) and
        // (50,5,10x10) give minx 10, miny 5, maxx max(39,59)=59, maxy max(59,14)=59, so
        // Rectangle(10,5,50,55). No wrappers yields an empty rectangle.
        ElementWrapper[] wrappers = getThumbElements();
        if (wrappers != null && wrappers.length > 0) {
            int minx = 9999;
            int miny = 9999;
            int maxx = 0;
            int maxy = 0;
            for (ElementWrapper wrapper : wrappers) {
                minx = Math.min(minx, wrapper.getX());
                miny = Math.min(miny, wrapper.getY());
                maxx = Math.max(maxx, wrapper.getX() + wrapper.getWidth() - 1);
                maxy = Math.max(maxy, wrapper.getY() + wrapper.getHeight() - 1);
            }
            return new Rectangle(minx, miny, maxx - minx + 1, maxy - miny + 1);
        }
        return new Rectangle();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        Color oldColor = g.getColor();
        g.setColor(hover || hold ? HOVER_BGCOLOR : NORMAL_BGCOLOR);
        // 绘制背景
        g.fill3DRect(0, 0, getWidth(), getHeight(), true);
        if (hold) {
            g.draw3DRect(0, 0, getWidth(), getHeight(), false);
        }
        // 缩放示例
        Rectangle thumbBounds = getThumbElementsBounds();
        // The thumbnail is built only once and reused until setLnfName or clearCachedData sets it
        // back to null; the image is at least 1x1 even for empty bounds.
        if (thumbImage == null) {
            thumbImage = new BufferedImage(Math.max(1, thumbBounds.width), Math.max(1, thumbBounds.height),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = thumbImage.createGraphics();
            g2.setClip(thumbBounds);
            ImageUtil.enableAntiAlias(g2);
            ElementWrapper[] wrapper = getThumbElements();
            List<ElementWrapper> wrapperList = new ArrayList<ElementWrapper>();
            for (ElementWrapper wrap : wrapper) {
                wrapperList.add(wrap);
            }
            List<ElementWrapper> backupList = new ArrayList<ElementWrapper>();
            backupList.addAll(wrapperList);
            // Wrappers are painted in ascending Z, so higher Z ends up on top; the backup copy
            // keeps the original order for breaking ties, because sorting reorders wrapperList
            // itself.
            Collections.sort(wrapperList, new ElementWrapperPaintingComparator(backupList));
            for (ElementWrapper wrap : wrapperList) {
                wrap.paint(g2);
            }
            ImageUtil.disableAntiAlias(g2);
            g2.dispose();
            // A thumbnail wider or taller than 116 pixels is scaled by ImageUtil into a 116x116
            // box; smaller ones keep their pixel size.
            int maxThumbSize = 116;
            if (thumbImage.getWidth() > maxThumbSize || thumbImage.getHeight() > maxThumbSize) {
                thumbImage = ImageUtil.getScaledImage(thumbImage, maxThumbSize, maxThumbSize);
            }
        }
        if (!smallButtonMode) {
            // Centers the image horizontally and in the space below the title strip. Example:
            // 120x130 tile with a 100x80 image gives x=10 and y=15+(130-80-15)/2=32.
            int x = (getWidth() - thumbImage.getWidth()) / 2;
            int y = TITLE_HEIGHT + (getHeight() - thumbImage.getHeight() - TITLE_HEIGHT) / 2;
            g.drawImage(thumbImage, x, y, null);
        } else {
            if (smallThumbImage == null) {
                // The fit test uses the element bounds, not the image size: bounds within 55x55
                // reuse the big thumbnail, otherwise it is scaled to 55x55. The result is cached
                // like thumbImage.
                if (thumbBounds.width <= SMALL_BUTTON_SIZE.width - 2 && thumbBounds.height <= SMALL_BUTTON_SIZE.height - 2) {
                    smallThumbImage = thumbImage;
                } else {
                    smallThumbImage = ImageUtil.getScaledImage(thumbImage, SMALL_BUTTON_SIZE.width - 2,
                            SMALL_BUTTON_SIZE.height - 2);
                }
            }
            Dimension size = new Dimension(smallThumbImage.getWidth(), smallThumbImage.getHeight());
            // 计算缩放后的尺寸：
            int x = (getWidth() - size.width) / 2;
            int y = (getHeight() - size.height) / 2;
            g.drawImage(smallThumbImage, x, y, null);
        }

        // 绘制标题文字
        if (!smallButtonMode) {
            g.setColor(TITLE_COLOR);
            FontMetrics fm = getFontMetrics(getFont());
            // 计算文字的说需要的空间
            int titleWidth = fm.stringWidth(getTitleString());
            // Vertically centers the text in the 15-pixel title strip, e.g. a font height of 13
            // gives a baseline at 14.
            int h = (TITLE_HEIGHT + fm.getHeight()) / 2;
            g.drawString(getTitleString(), 5, h);

            // 如果有匹配的关键字，就将它也显示出来
            if (lastMatchedKeyword != null && keywordShowCount < 4) {
                // Each timer tick brightens the keyword once more, so it fades from dark gray
                // through three steps before it disappears.
                Color kwColor = Color.DARK_GRAY;
                for (int i = 0; i < keywordShowCount; ++i) {
                    kwColor = kwColor.brighter();
                }
                g.setColor(kwColor);
                // Drawn 10 pixels to the right of the title text on the same baseline.
                g.drawString(lastMatchedKeyword, 5 + titleWidth + 10, h);
            }
        }

        // Restores the caller's color, since the Graphics object is shared with the rest of the
        // painting chain.
        g.setColor(oldColor);
    }

    public void setHold(boolean aHold) {
        hold = aHold;
    }

    public String[] getKeywords() {
        return keywords;
    }

    /**
     * 获取固定的大小。
     * 
     * @return
     */
    protected Dimension getFixedSize() {
        // 如果只有一个元素，则按照实际大小展示
        ElementWrapper[] wrappers = getThumbElements();
        // A single element sets the height: its height plus two 10-pixel margins plus the 15-pixel
        // title, so a 40-pixel element gives 120x75. Any other count gives 120x120.
        if (wrappers.length == 1) {
            Dimension size = wrappers[0].getSize();
            return new Dimension(FIXED_WIDTH, (size.height + SAMPLE_MARGIN * 2) + TITLE_HEIGHT);
        }
        // 其他情况按照默认大小展示
        return new Dimension(FIXED_WIDTH, FIXED_WIDTH);
    }

    /**
     * 设置当前外观。
     * 
     * @param aLnfName
     *            外观名称
     */
    public void setLnfName(final String aLnfName) {
        // aLnfName must be non-null because equals is called on it. The mock plot always gets the
        // name, but the cached images are dropped and repainted only when the name really changes.
        final boolean lnfChanged = !aLnfName.equals(lnfName);
        lnfName = aLnfName;
        mockPlotArea.getPlot().setLnfName(aLnfName);
        if (lnfChanged) {
            thumbImage = null;
            smallThumbImage = null;
            repaint();
        }
    }

    /**
     * 清除一些缓冲数据，这些数据在外观改变后失效。
     */
    public void clearCachedData() {
        // Dropping sampleWrappers too makes the next getSampleElements call createNewElements
        // again, so the samples are rebuilt along with the images.
        sampleWrappers = null;
        thumbImage = null;
        smallThumbImage = null;
        repaint();
    }

    /**
     * 判断该实例所对应的的元素是否属于某一个分组
     * 
     * @param g
     *            分组名称
     * 
     * @return 如果属于该分组，就返回 true，否则，返回 false
     */
    public boolean belongsToGroup(final String g) {
        // A null or empty group matches every source; otherwise the runtime class's package name
        // must end with the lower-cased group, so group "Basic" matches a package ending in
        // "basic".
        if (g == null || g.length() == 0) {
            return true;
        }
        // 从当前类的包名中提取出组的名字进行判断
        final String className = getClass().getPackage().getName();
        return className.endsWith(g.toLowerCase());
    }

    /**
     * 判断查询的关键字是否与该源的关键字或分类匹配。
     * 
     * @param keyword
     *            查询的关键字
     * @return 如果匹配就返回匹配的关键字，否则就返回null
     */
    public String fitKeyWord(String keyword) {

        // 首先尝试在关键字列表中进行匹配。如果匹配成功，就返回。
        // 否则，尝试在分类标签列表中进行匹配。
        for (String kw : getKeywords()) {
            // Keywords are compared case-sensitively with startsWith, while tags are lower-cased
            // first, so the query should already be lower case for tag hits. The text returned is
            // the original keyword or tag, and an empty query matches the first keyword.
            if (kw.startsWith(keyword)) {
                return kw;
            }
        }

        for (String kw : getDefaultTags()) {
            if (kw.toLowerCase().startsWith(keyword)) {
                return kw;
            }
        }

        return null;
    }

    /**
     * 返回该源默认的分类信息
     * 
     * @return
     */
    protected List<String> getDefaultTags() {
        return defaultTags;
    }

    /**
     * 测试该源所生成的元素的分类标签是否符合传入的标签。
     * 
     * @param aTags
     *            标签列表
     * @return
     */
    public boolean tagsMatched(List<String> aTags) {
        // 如果标签列表长度为0，就忽略，直接返回true
        if (aTags.size() == 0) {
            // An empty filter list matches everything; otherwise a source matches if any of its
            // tags equals any filter tag, ignoring case.
            return true;
        }
        List<String> defaultTags = getDefaultTags();
        for (String myTag : defaultTags) {
            myTag = myTag.toLowerCase();
            for (String tag : aTags) {
                if (myTag.equals(tag.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<BaseEntity> getBehavior() {
        // The default is no behavior; null is passed on to the ID update and to submitCommand in
        // addElementsToPlot.
        return null;
    }

    /**
     * 向主图添加该元素。
     * 
     */
    public void addElementsToPlot() {

        // 使用克隆出的实例，加入到当前图中。
        PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();

        // Without a current plot area nothing is created.
        if (plotArea == null)
            return;

        // 创建元素
        BaseElement[] elements = createNewElements();
        List<BaseEntity> behavior = getBehavior();

        // 为元素添加分类标签
        addTagsBeforeAdding(elements);

        // 元素添加到图中之前，可以被定制一些参数
        tweakElementBeforeAdding(elements);

        plotArea.copyElements(elements);

        // 添加到图中。注意，需要计算位置，以方式插入的元素完全叠加在一起
        Point startPoint = null;

        List<ElementWrapper> addedElementWrappers = new ArrayList<ElementWrapper>();
        List<ElementWrapper> oldElements = new ArrayList<ElementWrapper>();
        // Snapshot of the wrappers present before insertion; SelectCommand receives it as the
        // previous selection.
        oldElements.addAll(plotArea.getElementWrappers());

        Plot plot = plotArea.getPlot();

        // 先将新元素放入临时列表，收集ID映射，以便更新behavior中引用的ID。
        plot.clearTemporaryElements();
        for (BaseElement element : elements) {
            plot.addTemporaryElement(element);
        }

        BaseElement.CLONE_ID_MAP.clear();
        for (BaseElement element : elements) {
            element.setOwnerPlot(plot);
            element.collectIdMapping(true);
        }
        plot.clearTemporaryElements();

        BaseEntity.updateIdsFromLongest(behavior, BaseElement.CLONE_ID_MAP);
        BaseElement.CLONE_ID_MAP.clear();

        for (BaseElement element : elements) {
            ElementWrapper wrapper = new ElementWrapper(element, plotArea);
            // The free location is found once, from the first element; every wrapper is shifted by
            // that same point, so the batch keeps its relative layout. Example: start (150,50)
            // moves a wrapper at (10,20) to (160,70).
            if (startPoint == null) {
                startPoint = findAvailableLocation(plotArea.getPlot(), wrapper.getElement());
            }
            wrapper.setLocation(startPoint.x + wrapper.getX(), startPoint.y + wrapper.getY());
            wrapper.applyToElement();
            addedElementWrappers.add(wrapper);
        }

        // 提交到队列中
        plotArea.submitCommand(addedElementWrappers, behavior);

        // 如果插入的是多个元素，需要进行选择，否则插入的元素无法显示出来，而且无法
        // 判断是插入了元素
        if (elements.length > 1) {
            // Only multi-element inserts get an explicit selection command, so the new group is
            // shown selected and the insertion is visible.
            SelectCommand selectCommand = new SelectCommand(plotArea, oldElements, addedElementWrappers);
            plotArea.getCommandQueue().execute(selectCommand);
        }

        // 自动调整所有元素的Z顺序
        plotArea.autoAdjustZOrder();

        // 如果必要的话，强行激活编辑
        if (startEditingAfterElementCreation()) {
            // Deferred to a later turn of the event queue; it then edits whatever wrapper the plot
            // area reports as current at that time.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ElementWrapper currWrapper = plotArea.getCurrentElement();
                    plotArea.startEditing(currWrapper, currWrapper.getElement().getInlineEditorInfo());
                }

            });
        }
    }

    /**
     * 查找一个合适的位置，以便插入新元素
     * 
     * @return 插入的位置
     */
    private Point findAvailableLocation(Plot plot, BaseElement element) {
        // 采用的策略是横向和纵向都从50开始，以100为步长进行查找
        int endx = plot.getWidth() - (int) element.getWidth();
        int endy = plot.getHeight() - (int) element.getHeight();

        // Scans a grid starting at 50 with a step of 100, column by column, and a cell counts as
        // taken only if some element's top-left corner is exactly there. Example: 800x600 plot
        // with a 100x50 element gives endx 700 and endy 550; if (50,50) is taken, (50,150) is
        // tried next. With no free cell the result is (0,0).
        for (int x = 50; x < endx; x = x + 100) {
            for (int y = 50; y < endy; y = y + 100) {
                boolean occupied = false;
                for (BaseElement e : plot.getElements()) {
                    if ((int) e.getX() == x && (int) e.getY() == y) {
                        occupied = true;
                        break;
                    }
                }
                if (!occupied) {
                    return new Point(x, y);
                }
            }
        }
        return new Point(0, 0);
    }

    public Object getUserObj() {
        return userObj;
    }

    public void setUserObj(Object userObj) {
        this.userObj = userObj;
    }

    public void setOwnerPane(ElementSourcePane pane) {
        ownerPane = pane;
    }

    protected abstract String getTitleString();

    public abstract BaseElement[] createNewElements();

    public abstract String[] generateKeywords();

    // ///////////////////////////////////////////////////////////////////
    // DragGestureListener 接口实现
    // ///////////////////////////////////////////////////////////////////

    public void dragGestureRecognized(DragGestureEvent dge) {
        // On Mac the event's private component field is swapped by reflection for a zero-sized
        // clone of this tile; any failure is ignored and the drag still starts.
        if (PatchUtil.isRunningOnMac()) {
            try {
                Field componentField = DragGestureEvent.class.getDeclaredField("component");
                componentField.setAccessible(true);
                Component c = (Component) componentField.get(dge);
                BaseElementSource bs = (BaseElementSource) ((BaseElementSource) c).clone();
                bs.setSize(new Dimension(0, 0));
                componentField.set(dge, bs);
                componentField.setAccessible(false);
            } catch (Exception e) {
                // ignore
            }
        }
        // Starts the drag with the default move cursor and this tile as the Transferable. Turning
        // the shared tooltip manager off hides any visible tooltip, and it is then set back to its
        // earlier enabled state.
        dragSource.startDrag(dge, DragSource.DefaultMoveDrop, this, null);
        boolean tipEnabled = ToolTipManager.sharedInstance().isEnabled();
        ToolTipManager.sharedInstance().setEnabled(false);
        ToolTipManager.sharedInstance().setEnabled(tipEnabled);
        cancelAnyElementSourceHolding();
    }

    public void cancelAnyElementSourceHolding() {
        // 取消所有ElementSource的Holding状态。
        Container parent = getParent();
        if (parent != null) {
            int compCount = parent.getComponentCount();
            for (int i = 0; i < compCount; ++i) {
                // Every child of the parent is cast, so the parent may contain only
                // BaseElementSource instances. Clearing the main frame reference keeps it in step
                // with the now unheld siblings.
                BaseElementSource elementSource = (BaseElementSource) parent.getComponent(i);
                if (elementSource.hold) {
                    elementSource.hold = false;
                    elementSource.repaint();
                }
            }
        }
        MainApp.mainFrame.elementSource = null;
    }

    // ///////////////////////////////////////////////////////////////////
    // Transferable 接口实现
    // ///////////////////////////////////////////////////////////////////

    /**
     * @see java.awt.datatransfer.Transferable #getTransferData(java.awt.datatransfer.DataFlavor)
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Receivers get the live component, from which they can call addElementsToPlot or
        // createNewElements.
        if (flavor.equals(INFO_ELEMENT_SOURCE)) {
            return this;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * @see java.awt.datatransfer.Transferable #getTransferDataFlavors()
     */
    public DataFlavor[] getTransferDataFlavors() {
        if (FLAVORS == null) {
            return null;
        }
        return FLAVORS.clone();
    }

    /**
     * @see java.awt.datatransfer.Transferable #isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(INFO_ELEMENT_SOURCE);
    }

    // ///////////////////////////////////////////////////////////////////
    // MouseListener 接口实现
    // ///////////////////////////////////////////////////////////////////

    public void mouseClicked(MouseEvent e) {
        // AWT reports a double click as a click count of 1 followed by 2, so the first click holds
        // the tile and the second inserts the elements and then releases every hold.
        if (e.getButton() == MouseEvent.BUTTON1) {
            if (e.getClickCount() == 1) {
                // 取消所有其他ElementSource的Holding状态
                Container parent = getParent();
                if (parent != null) {
                    int compCount = parent.getComponentCount();
                    for (int i = 0; i < compCount; ++i) {
                        BaseElementSource elementSource = (BaseElementSource) parent.getComponent(i);
                        if (elementSource != this) {
                            elementSource.hold = false;
                            elementSource.repaint();
                        }
                    }
                }
                // At most one source in the parent is held, and its reference is mirrored in
                // elementSource.
                hold = !hold;
                MainApp.mainFrame.elementSource = (hold ? this : null);
                repaint();
            } else if (e.getClickCount() == 2) {
                // 双击，增加样本
                addElementsToPlot();
                cancelAnyElementSourceHolding();
            }
        }
    }

    /**
     * The hover flag only selects the background color; onHoverStateChanged is an empty hook that
     * subclasses can override.
     */
    public void mouseEntered(MouseEvent e) {
        hover = true;
        onHoverStateChanged();
        repaint();
    }

    public void mouseExited(MouseEvent e) {
        hover = false;
        onHoverStateChanged();
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
    }

    // ///////////////////////////////////////////////////////////////////
    // MouseMotionListener 接口实现
    // ///////////////////////////////////////////////////////////////////

    public void mouseDragged(MouseEvent e) {
        // Dragging clears the hover highlight, since the pointer is now carrying the source
        // instead of resting on it.
        requestFocus();
        hover = false;
        onHoverStateChanged();
        repaint();
    }

    public void mouseMoved(MouseEvent e) {
    }

    // ///////////////////////////////////////////////////////////////////
    // 其他接口
    // ///////////////////////////////////////////////////////////////////

    public void mousePressed(MouseEvent e) {
        // Pressing takes keyboard focus before a click or a drag follows.
        requestFocus();
    }

    // ///////////////////////////////////////////////////////////////////
    // 其他方法
    // ///////////////////////////////////////////////////////////////////

    public void onHoverStateChanged() {

    }

    /**
     * 获取当前创建的元素对应的包装器。
     * 
     * @return 获取其中的元素
     */
    public ElementWrapper[] getSampleElements() {
        // Created lazily once and wrapped against the mock plot area, so the samples belong to no
        // real plot. addElementsToPlot calls createNewElements again, so inserted elements are
        // separate from these samples.
        if (sampleWrappers == null) {
            BaseElement[] elements = createNewElements();
            sampleWrappers = new ElementWrapper[elements.length];
            for (int i = 0; i < elements.length; i++) {
                sampleWrappers[i] = new ElementWrapper(elements[i], mockPlotArea);
            }
        }
        return sampleWrappers;
    }

    /**
     * 获取缩略示例元素列表，默认情况下与SampleElements一致，如果需要缩放，则需要单独实现，比如钳领。
     * 
     * @return 示例元素列表
     */
    public ElementWrapper[] getThumbElements() {
        // Both the thumbnail painting and getThumbElementsBounds go through this method, so an
        // override changes the picture and its bounds together.
        return getSampleElements();
    }

    /**
     * 设置上次匹配的查询关键字。
     * 
     * @param aLastMatchedKeyword
     *            关键字
     */
    public void setLastMatchedKeyword(String aLastMatchedKeyword) {
        // Resetting the count and restarting the timer begins a new fade for each new match, even
        // if a previous fade is still running.
        lastMatchedKeyword = aLastMatchedKeyword;
        keywordShowCount = 0;
        showKeywordTimer.restart();
    }

    /**
     * 添加了元素后，给它们加上默认的分类标签
     * 
     * @param elements
     *            元素数组
     */
    public void addTagsBeforeAdding(BaseElement[] elements) {
        // Every default tag is added to every element in the batch, before tweaking and insertion.
        final List<String> aTags = getDefaultTags();
        for (BaseElement element : elements) {
            for (String tag : aTags) {
                element.addTag(tag);
            }
        }
    }

    /**
     * 在把一个元素添加到图中之前，可以对它进行一些数值调整。
     * 
     * @param element
     *            默认的元素
     */
    public void tweakElementBeforeAdding(BaseElement[] element) {
    }

    /**
     * 设置小按钮模式
     * 
     * @param smallButtonMode
     *            是否是小按钮？
     */
    public void setSmallButtonMode(boolean smallButtonMode) {
        // Switching mode keeps the cached thumbnail; the small image is derived from it on the
        // next paint. The tooltip shows the title in small mode, and revalidate lets the layout
        // pick up the new fixed size.
        Dimension buttonSize = null;
        if (smallButtonMode) {
            buttonSize = SMALL_BUTTON_SIZE;
            setToolTipText(getTitleString());
        } else {
            buttonSize = BIG_BUTTON_SIZE;
            setToolTipText(BUNDLE.getString("element.source.dnd.tip"));
        }
        setPreferredSize(buttonSize);
        setMinimumSize(buttonSize);
        setMaximumSize(buttonSize);
        this.smallButtonMode = smallButtonMode;
        revalidate();
    }

    /**
     * 元素包装器比较器，提供了多一层比较，当比较结构为相等时，判断它们在列表中的顺序。
     */
    public static class ElementWrapperPaintingComparator implements Comparator<ElementWrapper> {

        /**
         * A copy of the list order from before sorting, used as a stable tie-breaker.
         */
        private List<ElementWrapper> backupList;

        /**
         * 构造一个新的比较器。
         * 
         * @param aBackupList
         *            备份的列表
         */
        public ElementWrapperPaintingComparator(final List<ElementWrapper> aBackupList) {
            backupList = aBackupList;
        }

        @Override
        public int compare(ElementWrapper o1, ElementWrapper o2) {
            // Lower Z sorts first; when Z is equal, the earlier position in the backup list sorts
            // first, so equal-Z wrappers keep their creation order.
            if (o1.getElement().getZ() > o2.getElement().getZ()) {
                return 1;
            }
            if (o1.getElement().getZ() == o2.getElement().getZ()) {
                int idx1 = backupList.indexOf(o1);
                int idx2 = backupList.indexOf(o2);
                if (idx1 > idx2) {
                    return 1;
                }
                if (idx1 < idx2) {
                    return -1;
                }
                return 0;
            }
            return -1;
        }
    }

}
