/*
 * Imports every page of another plot into the plot being edited, together with its images and
 * behavior entities, as one undoable command. The constructor creates an empty page with a new id
 * for each source page, maps old page ids to new ones, and prepares page names and site-map
 * references. execute fills those pages with clones of the source elements, shifted to the chosen
 * alignment, then copies images under new ids and clones the top-level behavior entities with
 * remapped page ids. undo takes the pages, names, site-map nodes, images and entities out again;
 * because execute rebuilds everything from sourcePlot, redo repeats the whole import.
 */
package com.bridanor.foreui.command.attribute.document;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.plot_area.ImageDock2;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 从另一份示意图中导入并粘贴对象
 */
public class ImportPlotCommand extends AbstractCommand implements ToolMarker {
    ////////////////////////////////////////////////////////////
    // 对象
    ////////////////////////////////////////////////////////////
    private PlotEditPane plotArea;  // 绘图面板
    /**
     * Read again on every execute, so it must stay available for the command's lifetime; the
     * shutdown hook deletes it only at JVM exit.
     */
    private Plot sourcePlot; // 要导入的绘图

    ////////////////////////////////////////////////////////////
    // 参数
    ////////////////////////////////////////////////////////////
    private boolean appendAtEnd; // 是否添加到页面列表的后端
    /**
     * 0 centres and 1 aligns right. Any other value leaves no horizontal shift, which keeps the
     * left edges lined up.
     */
    private int horizontalAlign; // 页面水平对齐方式
    /**
     * 0 centres and 1 aligns bottom. Any other value leaves no vertical shift.
     */
    private int verticalAlign; // 页面垂直对齐方式

    ////////////////////////////////////////////////////////////
    // 状态数据
    ////////////////////////////////////////////////////////////
    private Map<Integer, Integer> imageIdMap; // 图片ID映射表
    /**
     * New copies of the images added to the image manager, kept so that undo can remove them.
     */
    private List<ImageData> importedImages; // 图片列表
    /**
     * The same page objects on every execute and undo; execute clears and refills them instead of
     * creating new pages.
     */
    private List<Page<BaseElement>> importedPages; // 要导入的页面列表
    private List<String> importedPageNames; // 要导入的页面名称列表
    /**
     * Maps a source page id to its new page id; filled by the constructor and also used for master
     * pages and page selectors.
     */
    private Map<String, String> pageIdMap; // 页面ID映射表
    private List<Node> importedNodes; // SiteMap结点
    private List<BaseEntity> importedEntities; // 行为实体列表

    public ImportPlotCommand(PlotEditPane plotArea,
                             Plot sourcePlot,
                             boolean appendAtEnd,
                             int horizontalAlign,
                             int verticalAlign) {
        this.plotArea = plotArea;
        this.sourcePlot = sourcePlot;
        this.appendAtEnd = appendAtEnd; // 是否添加到页面列表的后端
        this.horizontalAlign = horizontalAlign; // 页面水平对齐方式
        this.verticalAlign = verticalAlign; // 页面垂直对齐方式

        this.imageIdMap = new HashMap<Integer, Integer>();
        this.importedImages = new ArrayList<ImageData>();
        this.importedEntities = new ArrayList<BaseEntity>();
        this.pageIdMap = new HashMap<String, String>();
        this.importedPages = new ArrayList<Page<BaseElement>>();
        this.importedPageNames = new ArrayList<String>();
        // Assumes getPageNames() is parallel to this page list, since names are read by the same
        // index i.
        List<Page<BaseElement>> pages = sourcePlot.getAllElementsInPages();
        int pageCount = pages.size();

        importedNodes = new ArrayList<Node>();
        // 构造要导入的页面列表
        for (int i = 0; i < pageCount; i++) {
            Page<BaseElement> newPage = new Page<BaseElement>();
            // Called before getId() is read for the id map below.
            newPage.safeGetId();
            Page<BaseElement> oldPage = pages.get(i);
            pageIdMap.put(oldPage.getId(), newPage.getId());
            importedPages.add(newPage);
            importedPageNames.add(sourcePlot.getPageNames().get(i));
            // Site-map references built to point at the new pages, not at the source nodes.
            importedNodes.add(new PageRef(newPage));
        }

        // 更新相应的属性
        for (int i = 0; i < pageCount; i++) {
            Page<BaseElement> oldPage = pages.get(i);
            Page<BaseElement> newPage = importedPages.get(i);
            // Runs in a second pass because a master page may come later in the list than the page
            // using it. A master id absent from the map gives null.
            newPage.setMasterPageId(pageIdMap.get(oldPage.getMasterPageId()));
            newPage.setNote(oldPage.getNote());
        }

        // 更新SiteMap
        sourcePlot.getSiteMapRoot().updatePageId(pageIdMap);

        // 在JVM退出前，删除要导入的对象
        final Plot plot1 = sourcePlot;
        // Cleanup is tied to JVM exit rather than to this command, so undo and redo can keep
        // reading sourcePlot.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                log.debug("Release importing plot " + plot1);
                PlotStorage.deletePlot(plot1);
            }
        });
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.import.plot");
    }

    /**
     * 处理元件的行为属性
     *
     * @param elem 元件
     */
    private void pasteElementBehaviors(BaseElement elem, Plot ownerPlot) {
        pasteEntityBehaviors(elem.getRootBehaviorEntity(), ownerPlot);

        if (elem instanceof ContainerElement) {
            ContainerElement ce = (ContainerElement) elem;
            for (BaseElement ee : ce.getEmbeddedElements()) {
                pasteElementBehaviors(ee, ownerPlot);
            }
        }
    }

    /**
     * 处理元件的行为属性集合
     *
     * @param entity 行为属性集合
     */
    private void pasteEntityBehaviors(BaseEntity entity, Plot ownerPlot) {
        entity.onEntityPaste(ownerPlot);

        List<BaseEntity> subEntities = entity.getChildEntities();
        for (BaseEntity subEntity : subEntities) {
            pasteEntityBehaviors(subEntity, ownerPlot);
        }
    }

    @Override
    public void execute() {
        Plot plot = plotArea.getPlot();
        List<Page<BaseElement>> pages = plot.getAllElementsInPages();

        // 更新页面信息
        if (this.appendAtEnd) {
            pages.addAll(importedPages);
            // Page names are added at the same position as the pages, keeping the two lists
            // aligned.
            plot.getPageNames().addAll(importedPageNames);

            plot.getSiteMapRoot().getChildNodes().addAll(importedNodes);
        } else {
            pages.addAll(0, importedPages);
            plot.getPageNames().addAll(0, importedPageNames);

            plot.getSiteMapRoot().getChildNodes().addAll(0, importedNodes);
            // Prepending moves the current page down by the number of imported pages. For example,
            // index 2 with 3 pages imported becomes 5, so the same page stays current.
            plot.setCurPageIndex(plot.getCurPageIndex() + importedPages.size());
        }
        for (Node node : importedNodes) {
            node.setParentNode(plot.getSiteMapRoot());
        }


        // 如果画布大小不同，则调整页面位置
        Point delta = new Point(0, 0);
        if (plot.getWidth() != sourcePlot.getWidth()) {
            switch (this.horizontalAlign) {
                case 0: // 居中
                    // Integer division. A 1000-wide plot importing an 800-wide one shifts elements
                    // by 100; with widths 1001 and 800 the shift is 201/2 = 100.
                    delta.x = (plot.getWidth() - sourcePlot.getWidth()) / 2;
                    break;
                case 1: // 右对齐
                    // Right alignment shifts by the whole width difference, for example 1000 - 800
                    // = 200. A narrower target plot gives a negative shift.
                    delta.x = plot.getWidth() - sourcePlot.getWidth();
                    break;
            }
        }
        if (plot.getHeight() != sourcePlot.getHeight()) {
            switch (this.verticalAlign) {
                case 0:
                    delta.y = (plot.getHeight() - sourcePlot.getHeight()) / 2;
                    break;
                case 1:
                    delta.y = plot.getHeight() - sourcePlot.getHeight();
                    break;
            }
        }

        // 克隆对象，重新设置绘图关联，对象标识符等数据
        BaseElement.CLONE_ID_MAP.clear();
        List<Page<BaseElement>> oldPages = sourcePlot.getAllElementsInPages();
        int pageCount = oldPages.size();
        for (int i = 0; i < pageCount; i++) {
            Page<BaseElement> oldPage = oldPages.get(i);
            Page<BaseElement> newPage = importedPages.get(i);
            newPage.setOwnerPlot(plot);
            // Emptied first so that executing again after undo does not duplicate elements.
            newPage.clear();

            Iterator<BaseElement> iter = oldPage.iterator();
            while (iter.hasNext()) {
                BaseElement e = iter.next();
                try {
                    BaseElement newElem = e.clone();
                    newElem.moveX(newElem.getX() + delta.x);
                    newElem.moveY(newElem.getY() + delta.y);
                    newElem.setOwnerPlot(plot);

                    newPage.add(newElem);

                    // 先收集标识符映射
                    newElem.collectIdMapping(true);

                    // 处理行为
                    pasteElementBehaviors(newElem, plot);
                } catch (CloneNotSupportedException e2) {
                    // A failed clone skips only that element; the rest of the page is still
                    // imported.
                    log.error(e2.getMessage(), e2);
                }
            }
        }

        // 处理图片资源
        Map<Integer, ImageData> oldImages = sourcePlot.getImages();
        List<Integer> imageKeys = new ArrayList<Integer>();
        imageKeys.addAll(oldImages.keySet());
        // Sorting makes new image ids follow the ascending order of the old ids, so the same
        // source plot always maps in the same order.
        Collections.sort(imageKeys);
        imageIdMap.clear();
        importedImages.clear();
        for (Integer key : imageKeys) {
            try {
                ImageData data = oldImages.get(key);
                ImageData newData = data.clone();
                int newImageId = plotArea.getImageManager().nextImageId();
                imageIdMap.put(key, newImageId);
                newData.setId(newImageId);
                // The file is renamed to the new id plus the old extension, so copies cannot
                // collide with images already in the target plot.
                newData.setFile(newImageId + "." + FileUtil.getExtension(newData.getFile()));
                plotArea.getImageManager().addImage(newData);
                importedImages.add(newData);

                // 复制文件
                if (plot.useResourceCache()) {
                    // 复制本地文件
                    FileUtil.copyFile(GlobalEnv.getPlotResourceFolderPath(sourcePlot) + File.separator + data.getFile(),
                            GlobalEnv.getPlotResourceFolderPath(plot) + File.separator + newData.getFile());
                } else {
                    // 复制实际资源文件
                    FileUtil.copyResource(GlobalEnv.getPlotResourceFolderPath(sourcePlot) + File.separator + data.getFile(),
                            GlobalEnv.getPlotResourceFolderPath(plot) + File.separator + newData.getFile());
                }
            } catch (CloneNotSupportedException e) {
                log.error(e.getMessage(), e);
            }
        }
        // 替换多媒体属性中的图片标识符
        for (Page<BaseElement> page : importedPages) {
            Iterator<BaseElement> iter = page.iterator();
            while (iter.hasNext()) {
                BaseElement e = iter.next();
                e.setOwnerPlot(plot);
                // Has to run after the whole image loop, because an element's images must all be
                // in imageIdMap before they are remapped.
                ImageDock2.remapImageIds(e, imageIdMap);
            }
        }

        // 处理行为实体
        importedEntities.clear();
        // Only the direct children of the source behavior root are cloned; any deeper entities
        // come with them through the clone.
        List<BaseEntity> oldEntities = sourcePlot.getBehaviorRoot().getChildEntities();
        for (BaseEntity oldEntity : oldEntities) {
            try {
                BaseEntity newEntity = oldEntity.clone();
                if (newEntity instanceof Selector) {
                    Selector s = (Selector) newEntity;
                    if (s.isPageSelector()) {
                        List<String> oldIdList = s.getIdList();
                        List<String> newIdList = new ArrayList<String>();
                        for (String oldPageId : oldIdList) {
                            String newPageId = pageIdMap.get(oldPageId);
                            // Page ids that have no imported page are dropped from the selector
                            // instead of being kept with their old value.
                            if (null != newPageId){
                                newIdList.add(newPageId);
                            }
                        }
                        s.setIdList(newIdList);
                    }
                }
                this.importedEntities.add(newEntity);
            } catch (CloneNotSupportedException e) {
                log.error(e.getMessage(), e);
            }
        }

        // Applies the element id mappings collected during cloning to the new entities.
        BaseEntity.updateIdsFromLongest(importedEntities, BaseElement.CLONE_ID_MAP);

        plot.getBehaviorRoot().getChildEntities().addAll(importedEntities);

        plotArea.refreshPages();
        MainApp.mainFrame.getWorkspace().getPageList().refresh(plotArea);
        plotArea.firePlotChanged(plot);

        // 提交到命令管理器
        if (isEnabled()) {
            getUndoManager().postEvent(new TreeEmpty());
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
            getUndoManager().postEvent(new PlotAreaHolder(plotArea));
        }
    }

    @Override
    public void undo() {
        // 更新页面信息
        Plot plot = plotArea.getPlot();
        List<Page<BaseElement>> pageList = plot.getAllElementsInPages();
        // Pages are removed by object identity, so they come out wherever they sit in the list.
        pageList.removeAll(importedPages);

        plot.getSiteMapRoot().getChildNodes().removeAll(importedNodes);

        if (this.appendAtEnd) {

            for (int i = 0; i < importedPages.size(); i++) {
                // Removes as many names from the end as pages were imported, assuming the names
                // were not reordered since execute.
                plot.getPageNames().remove(plot.getPageNames().size() - 1);
            }
        } else {
            for (int i = 0; i < importedPages.size(); i++) {
                plot.getPageNames().remove(0);
            }
            // Reverses the index shift made by a prepending execute.
            plot.setCurPageIndex(plot.getCurPageIndex() - importedPages.size());
        }

        // 清除图片资源
        for (ImageData data : importedImages) {
            plotArea.getImageManager().removeImage(data);
        }

        // 清除行为实体
        for (BaseEntity e : importedEntities) {
            // Removes only the entities this command added; other entities of the plot stay.
            plot.getBehaviorRoot().removeChild(e);
        }

        plotArea.refreshPages();
        MainApp.mainFrame.getWorkspace().getPageList().refresh(plotArea);
        plotArea.firePlotChanged(plot);

        // 提交到命令管理器
        if (isEnabled()) {
            getUndoManager().postEvent(new TreeEmpty());
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
            getUndoManager().postEvent(new PlotAreaHolder(plotArea));
        }
    }
}
