/*
 * Builds the application's main window: it registers dockable tool panels with two MyDoggy window
 * managers, builds the element source panes, asks before closing unsaved plot tabs, and starts a
 * license check when the window is positioned. toolWindowManager2 hosts the left and right panels.
 * toolWindowManager hosts the bottom panels and anchor components. Both managers must be assigned
 * before any register method runs, because every one of those methods dereferences them.
 * registerElementsWindow creates the static "all" pane and the pane lists, so the getters return
 * null until it has run. The window listeners that call customPropertyPane also need
 * registerToolWindow to have run first.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.behavior.BehaviorPanel;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.filter.SearchDialog;
import com.bridanor.foreui.widget.forms.BackgroundPanel;
import com.bridanor.foreui.widget.forms.AppSettings;
import com.bridanor.foreui.widget.image.FolderIconMenu;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.memory.ToolPanel;
import com.bridanor.foreui.widget.pages.PagesPanel;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.property.PropertyPanel;
import com.bridanor.foreui.widget.property.SystemPropertyPanel;
import com.bridanor.foreui.widget.selector.ElementSelectorPanel;
import com.bridanor.foreui.widget.store.StoreWindow;
import com.bridanor.foreui.widget.toolwindow.PageNavigationAnchor;
import com.bridanor.foreui.widget.toolwindow.PlotConfigAnchor;
import com.bridanor.foreui.widget.toolwindow.ThemeSelectorDescriptor;
import com.bridanor.foreui.widget.toolwindow.ZoomAnchor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.DockedTypeDescriptor;
import org.noos.xing.mydoggy.FloatingLiveTypeDescriptor;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

/*
 * 主窗口。设置各工具窗口（系统属性、自定义属性、大纲、工具、页面、行为、
 * 图像、搜索、元素）、元素源面板，以及绘图标签页的关闭与保存处理。
 */
public class MainFrame extends JFrame {

    /**
     * @noinspection UnusedDeclaration
     */
    private static final Log LOG = LogFactory.getLog(MainFrame.class); // 日志记录器

    /**
     * Static so that the anonymous listeners and file filters can read it. It supplies every
     * window id, title, tooltip and dialog string used here.
     */
    private static final ResourceBundle messages = GlobalEnv.getResourceBundle(); // 国际化资源
    /**
     * Assigned in registerElementsWindow and null until then. It is static so code without a frame
     * reference can reach it through getAllElementSourcePane, and it is also the first entry of
     * all three pane lists.
     */
    private static ElementSourcePane activeSourcePane; // “全部”元素源面板
    /**
     * Created in registerElementsWindow; updateElementSourceSizes walks this list, so it must not
     * run before then.
     */
    private List<ElementSourcePane> sourcePanes; // 所有元素源面板列表
    private List<ElementSourcePane> categoryElementSourcePanes; // 分类元素源面板列表
    private List<ElementSourcePane> groupElementSourcePanes; // 分组元素源面板列表
    private ClosableTabbedPane plotTabs; // 绘图标签页面板
    private JButton actionButton;
    private JMenuItem menuItem;
    /**
     * registerElementsWindow ends by adding the "all" pane's source list to this list, so the list
     * must exist by the time that method runs.
     */
    private List<BaseElementSource> elementSources; // 元素源列表

    private WrappedAction zoomInAction;
    private WrappedAction zoomOutAction;
    private WrappedAction closeAction;
    private WrappedAction actualZoomAction;

    /**
     * Holds the left-side elements window, whose panel carries the "all" source pane and the
     * bottom button bar.
     */
    private ToolWindow plotToolWindow; // 元素工具窗口
    private ElementSelectorPanel plotEditorPanel; // 大纲面板
    private ToolWindow outlineToolWindow; // 大纲工具窗口
    private SearchDialog dockingHelper; // 搜索面板
    private ToolWindow imageWindow; // 搜索工具窗口
    private BackgroundPanel plotContainerPanel; // 图像面板
    private ToolWindow consoleWindow; // 图像工具窗口
    private ToolPanel customPropertyPane; // 工具面板
    private ToolWindow configToolWindow; // 工具工具窗口
    private SystemPropertyPanel systemPropertyPanel; // 系统属性面板
    private ToolWindow plotSettingsWindow; // 系统属性工具窗口
    private PropertyPanel propertyPanel; // 自定义属性面板
    private ToolWindow outlineWindow; // 自定义属性工具窗口
    private ThemeSelectorDescriptor projectTree; // 底部锚点组件
    private PageNavigationAnchor behaviorPane; // 页面锚点组件
    private PagesPanel documentPane; // 页面面板
    private ToolWindow pagesWindow; // 页面工具窗口
    private ToolWindow behaviorWindow; // 行为工具窗口
    private ZoomAnchor gridPanel; // 底部锚点组件
    private PlotConfigAnchor elementPane; // 底部锚点组件
    /**
     * Hosts the panels docked at the LEFT and RIGHT anchors: system property, custom property,
     * outline, tool, image, search and elements.
     */
    private MyDoggyToolWindowManager toolWindowManager2; // 左右两侧工具窗口管理器
    /**
     * Hosts the BOTTOM windows (pages, behavior) and the anchor components placed on the bottom
     * bar.
     */
    private MyDoggyToolWindowManager toolWindowManager; // 底部工具窗口管理器

    private boolean exiting = false;
    private JButton addFromSelectionButton; // 从选择中添加按钮

    /**
     * 更新元素源大小
     */
    public void updateElementSourceSizes() {
        // The setting is read on every call, so calling this after the option changes resizes
        // every pane in sourcePanes to match.
        boolean smallElementButton = AppSettings.getBooleanSetting("display.element.source.small.button");
        for (ElementSourcePane ess : sourcePanes) {
            ess.updateScrollableSize(smallElementButton);
        }
    }

    /**
     * 获取“全部”元素源面板
     * @return “全部”元素源面板
     */
    public static ElementSourcePane getAllElementSourcePane() {
        // Returns null if registerElementsWindow has not run yet.
        return activeSourcePane;
    }

    /**
     * 获取分类元素源面板列表
     * @return 分类元素源面板列表
     */
    public List<ElementSourcePane> getCategoryElementSourcePanes() {
        // Returns the field itself rather than a copy, so additions made through it land in the
        // frame's own list.
        return categoryElementSourcePanes;
    }

    /**
     * 获取所有元素源面板列表
     * @return 所有元素源面板列表
     */
    public List<ElementSourcePane> getAllElementSourcePanes() {
        return sourcePanes;
    }

    /**
     * 获取分组元素源面板列表
     * @return 分组元素源面板列表
     */
    public List<ElementSourcePane> getGroupElementSourcePanes() {
        return groupElementSourcePanes;
    }

    /**
     * 已废弃，不执行任何操作
     */
    @Deprecated
    public void legacyHook() {}

    /**
     * 配置停靠窗口
     * @param window 要配置的工具窗口
     */
    private void configureDockedWindow(ToolWindow window) {
        // Shared setup for the side panels: dock length 280, floating size 275x600, with no id,
        // title bar buttons, popup menu or animation.
        window.setAvailable(true);
        DockedTypeDescriptor dtd = (DockedTypeDescriptor) window.getTypeDescriptor(ToolWindowType.DOCKED);
        dtd.setIdVisibleOnTitleBar(false);
        dtd.setTitleBarButtonsVisible(false);
        dtd.setPopupMenuEnabled(false);
        dtd.setDockLength(280);
        dtd.setAnimating(false);

        FloatingTypeDescriptor ftd = (FloatingTypeDescriptor) window.getTypeDescriptor(ToolWindowType.FLOATING);
        ftd.setIdVisibleOnTitleBar(false);
        ftd.setSize(275, 600);
        ftd.setTransparentMode(false);

        FloatingLiveTypeDescriptor fltd = (FloatingLiveTypeDescriptor) window.getTypeDescriptor(ToolWindowType.FLOATING_LIVE);
        fltd.setTransparentMode(false);
        // Keeps floating-live mode opaque: whenever anything turns transparentMode on, the
        // listener switches it back off.
        fltd.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // Only a change to true is acted on. Resetting to false fires a second event whose
                // new value is FALSE, which this chain ignores, so the listener does not loop.
                if ("transparentMode".equals(event.getPropertyName())) {
                    if (Boolean.TRUE.equals(event.getNewValue())) {
                        Object source = event.getSource();
                        if (source instanceof FloatingLiveTypeDescriptor) {
                            ((FloatingLiveTypeDescriptor) source).setTransparentMode(false);
                        }
                    }
                }
            }
        });
        // Hides the id on the title bar for the remaining modes too, so no mode of the window
        // shows its id.
        window.getTypeDescriptor(ToolWindowType.FLOATING_LIVE).setIdVisibleOnTitleBar(false);
        window.getTypeDescriptor(ToolWindowType.FLOATING_FREE).setIdVisibleOnTitleBar(false);
        window.getTypeDescriptor(ToolWindowType.SLIDING).setIdVisibleOnTitleBar(false);
    }

    /**
     * 配置底部窗口
     * @param window 要配置的工具窗口
     */
    private void configurePageWindow(ToolWindow window) {
        // Same setup as configureDockedWindow but sized for bottom windows: dock length 400 and a
        // 600x400 floating size instead of 280 and 275x600.
        window.setAvailable(true);
        DockedTypeDescriptor dtd = (DockedTypeDescriptor) window.getTypeDescriptor(ToolWindowType.DOCKED);
        dtd.setIdVisibleOnTitleBar(false);
        dtd.setTitleBarButtonsVisible(false);
        dtd.setPopupMenuEnabled(false);
        dtd.setDockLength(400);
        dtd.setAnimating(false);

        FloatingTypeDescriptor ftd = (FloatingTypeDescriptor) window.getTypeDescriptor(ToolWindowType.FLOATING);
        ftd.setIdVisibleOnTitleBar(false);
        ftd.setSize(600, 400);
        ftd.setTransparentMode(false);

        FloatingLiveTypeDescriptor fltd = (FloatingLiveTypeDescriptor) window.getTypeDescriptor(ToolWindowType.FLOATING_LIVE);
        fltd.setTransparentMode(false);
        fltd.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if ("transparentMode".equals(event.getPropertyName())) {
                    if (Boolean.TRUE.equals(event.getNewValue())) {
                        Object source = event.getSource();
                        if (source instanceof FloatingLiveTypeDescriptor) {
                            ((FloatingLiveTypeDescriptor) source).setTransparentMode(false);
                        }
                    }
                }
            }
        });
        window.getTypeDescriptor(ToolWindowType.FLOATING_LIVE).setIdVisibleOnTitleBar(false);
        window.getTypeDescriptor(ToolWindowType.FLOATING_FREE).setIdVisibleOnTitleBar(false);
        window.getTypeDescriptor(ToolWindowType.SLIDING).setIdVisibleOnTitleBar(false);
    }

    /**
     * 注册系统属性窗口
     */
    private void registerSystemPropertyWindow() {
        systemPropertyPanel = new SystemPropertyPanel();
        // The bundle supplies both the window id and its title; the panel docks at the RIGHT
        // anchor.
        plotSettingsWindow = toolWindowManager2.registerToolWindow(messages.getString("tool.window.anchor.system.property"),
                messages.getString("tool.window.title.system.property"),
                GlobalEnv.getImageIcon("system_prop_20.png"), systemPropertyPanel, ToolWindowAnchor.RIGHT);
        configureDockedWindow(plotSettingsWindow);
    }

    /**
     * 注册自定义属性窗口
     */
    private void registerCustomPropertyWindow() {
        propertyPanel = new PropertyPanel();
        outlineWindow = toolWindowManager2.registerToolWindow(messages.getString("tool.window.anchor.custom.property"),
                messages.getString("tool.window.title.custom.property"),
                GlobalEnv.getImageIcon("custom_prop_20.png"), propertyPanel, ToolWindowAnchor.RIGHT);
        configureDockedWindow(outlineWindow);
    }

    /**
     * 注册大纲窗口
     */
    private void registerOutlineWindow() {
        plotEditorPanel = new ElementSelectorPanel();
        outlineToolWindow = toolWindowManager2.registerToolWindow(messages.getString("tool.window.anchor.outline"),
                messages.getString("tool.window.title.outline"),
                GlobalEnv.getImageIcon("outline_20.png"), plotEditorPanel, ToolWindowAnchor.LEFT);
        configureDockedWindow(outlineToolWindow);
    }

    /**
     * 注册工具窗口
     */
    private void registerToolWindow() {
        customPropertyPane = new ToolPanel();
        configToolWindow = toolWindowManager2.registerToolWindow(messages.getString("tool.window.anchor.tool"),
                messages.getString("tool.window.title.tool"),
                GlobalEnv.getImageIcon("tool_20.png"), customPropertyPane, ToolWindowAnchor.RIGHT);
        // configureDockedWindow sets a dock length of 280, so this window's 300 override only
        // holds because it is applied after that call.
        configureDockedWindow(configToolWindow);
        ((DockedTypeDescriptor) configToolWindow.getTypeDescriptor(ToolWindowType.DOCKED)).setDockLength(300);
    }

    /**
     * 注册页面窗口
     */
    private void registerPagesWindow() {
        documentPane = new PagesPanel();
        // On macOS, three spaces are appended to the id and the 24x16 icon is used; on other
        // platforms the plain id and pages.png are used.
        pagesWindow = toolWindowManager.registerToolWindow(messages.getString("tool.window.anchor.pages")+(PatchUtil.isRunningOnMac()?"   ":""),
                messages.getString("tool.window.title.pages"),
                GlobalEnv.getImageIcon(PatchUtil.isRunningOnMac() ? "pages_24x16.png":"pages.png"), documentPane, ToolWindowAnchor.BOTTOM);
        pagesWindow.setAggregateMode(false);
        configurePageWindow(pagesWindow);

        // Creates the page navigation anchor component on the bottom bar. Its pages label then
        // becomes the title of the pages window's representative anchor.
        behaviorPane = new PageNavigationAnchor(toolWindowManager, ToolWindowAnchor.BOTTOM);
        behaviorPane.setAvailable(true);
        behaviorPane.setAnchor(ToolWindowAnchor.BOTTOM, 0);
        pagesWindow.getRepresentativeAnchorDescriptor().setTitle(behaviorPane.getPagesLabel());
    }

    /**
     * 在底部注册锚点组件
     */
    private void registerNavigatorWindow() {
        projectTree = new ThemeSelectorDescriptor(toolWindowManager, ToolWindowAnchor.BOTTOM);
        projectTree.setAvailable(true);
        projectTree.setAnchor(ToolWindowAnchor.BOTTOM, 0);
    }

    /**
     * 注册行为窗口
     */
    private void registerBehaviorWindow() {
        // Holds the BehaviorPanel that is docked in the bottom behavior window.
        elementSourcesView = new BehaviorPanel();
        // Uses the same macOS id padding and 24x16 icon choice as the pages window.
        behaviorWindow = toolWindowManager.registerToolWindow(messages.getString("tool.window.anchor.behavior")+(PatchUtil.isRunningOnMac()?"   ":""), messages.getString("tool.window.title.behavior"),
                GlobalEnv.getImageIcon(PatchUtil.isRunningOnMac() ? "define_action_24x16.png":"define_action.png"), elementSourcesView, ToolWindowAnchor.BOTTOM);
        configurePageWindow(behaviorWindow);
    }

    /**
     * 在底部注册锚点组件
     */
    private void registerGraphWindow() {
        gridPanel = new ZoomAnchor(toolWindowManager, ToolWindowAnchor.BOTTOM);
        gridPanel.setAvailable(true);
        gridPanel.setAnchor(ToolWindowAnchor.BOTTOM, 0);
    }

    /**
     * 在底部注册锚点组件
     */
    private void registerLayerWindow() {
        elementPane = new PlotConfigAnchor(toolWindowManager, ToolWindowAnchor.BOTTOM);
        elementPane.setAvailable(true);
        elementPane.setAnchor(ToolWindowAnchor.BOTTOM, 0);
    }

    /**
     * 注册图像窗口
     */
    private void registerImageWindow() {
        // BorderLayout is set before registration, so content later added to this panel can be
        // placed by region.
        plotContainerPanel = new BackgroundPanel();
        plotContainerPanel.setLayout(new BorderLayout());
        consoleWindow = toolWindowManager2.registerToolWindow(messages.getString("tool.window.anchor.image"), messages.getString("tool.window.title.image"),
                GlobalEnv.getImageIcon("images_20.png"), plotContainerPanel, ToolWindowAnchor.LEFT);
        // Each show or hide of the image window refreshes the ToolPanel, so customPropertyPane
        // must already exist when visibility first changes.
        consoleWindow.addPropertyChangeListener("visible", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                customPropertyPane.refreshContents();
            }
        });
        configureDockedWindow(consoleWindow);

        // 在后台线程中预先加载
        ThreadUtil.invokeInNonEDT(new Runnable() {

            @Override
            public void run() {
                // The size value is discarded; the call only makes the first access to
                // FolderIconMenu.folderNames happen on a non-event thread.
                FolderIconMenu.folderNames.size();
            }
        });
    }

    /**
     * 注册搜索窗口
     */
    private void registerSearchWindow() {
        dockingHelper = new SearchDialog();
        // Despite its name, imageWindow holds the search window, docked at the LEFT anchor with
        // the SearchDialog panel.
        imageWindow = toolWindowManager2.registerToolWindow(messages.getString("tool.window.anchor.search"), messages.getString("tool.window.title.search"),
                GlobalEnv.getImageIcon("search_20.png"), dockingHelper, ToolWindowAnchor.LEFT);
        configureDockedWindow(imageWindow);
    }

    /**
     * 注册元素窗口
     */
    private void registerElementsWindow() {
        // Local container for the elements window: the "all" pane goes in CENTER and the button
        // bar in SOUTH.
        BackgroundPanel plotPanel = new BackgroundPanel();
        plotToolWindow = toolWindowManager2.registerToolWindow(messages.getString("tool.window.anchor.elements"), messages.getString("tool.window.title.elements"),
                GlobalEnv.getImageIcon("element_20.png"), plotPanel, ToolWindowAnchor.LEFT);
        plotToolWindow.addPropertyChangeListener("visible", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                customPropertyPane.refreshContents();
            }
        });
        configureDockedWindow(plotToolWindow);

        // The lists are created here, so the three list getters return null before this method
        // runs.
        sourcePanes = new ArrayList<ElementSourcePane>();
        categoryElementSourcePanes = new ArrayList<ElementSourcePane>();
        groupElementSourcePanes = new ArrayList<ElementSourcePane>();

        // The "all" pane is created with a null argument and named from the bundle. It is then
        // added to each of the three lists, so every list starts with one entry.
        activeSourcePane = ElementSourcePane.createElementSourcePane(null);
        activeSourcePane.setCategoryName(messages.getString("element.source.group.all"));
        plotPanel.add(activeSourcePane, BorderLayout.CENTER);
        sourcePanes.add(activeSourcePane);
        categoryElementSourcePanes.add(activeSourcePane);
        groupElementSourcePanes.add(activeSourcePane);

        // add fces
        ThreadUtil.invokeInNonEDT(new Runnable() {

            @Override
            public void run() {
                // The list is initialised on a background thread, so this method returns, and the
                // window appears, before that work finishes.
                FceManager.getInstance().initFceList();
            }
        });

        // 底部操作按钮
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new WrapLayout(0));
        bottomPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
        // The bar is given a preferred size of 30x30, and each of its buttons 20x20.
        bottomPanel.setPreferredSize(new Dimension(30, 30));
        Dimension buttonSize = new Dimension(20, 20);

        addFromSelectionButton = new BottomButton(GlobalEnv.getImageIcon("elem_add.png"));
        addFromSelectionButton.setToolTipText(messages.getString("element.source.group.add.from.selection"));
        addFromSelectionButton.setPreferredSize(buttonSize);
        addFromSelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs on the event thread, unlike the file loads below, which are handed to a
                // non-event thread.
                FceManager.getInstance().addFromSelection();
            }
        });
        bottomPanel.add(addFromSelectionButton);

        JButton addButton = new BottomButton(GlobalEnv.getImageIcon("load_file.png"));
        addButton.setToolTipText(messages.getString("element.source.group.add.from.file"));
        addButton.setPreferredSize(buttonSize);
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The chooser opens at the user customise path with id "Customized.Elements" and
                // allows several files to be chosen at once, files only.
                final SmartFileChooser fc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
                fc.setId("Customized.Elements");
                fc.setMultiSelectionEnabled(true);
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File pathName) {
                        // Directories pass the filter so the user can browse into them. Other
                        // files pass only with an fce or fcl extension in any case, for example
                        // "a.FCL".
                        if (pathName.isDirectory())
                            return true;
                        String extension = FileUtil.getExtension(pathName);
                        return (extension.equalsIgnoreCase("fce") || extension.equalsIgnoreCase("fcl"));
                    }

                    @Override
                    public String getDescription() {
                        return messages.getString("main.frame.fcefcl.filetype");
                    }
                });
                // Adds a 200x200 preview accessory that is tied to the chooser.
                fc.setAccessory(new PlotThumbnail(fc, new Dimension(200, 200)));
                fc.setDialogTitle(messages.getString("main.frame.fcefcl.open.title"));
                // The dialog is modal, so this line blocks the event thread until the user closes
                // it. The result is kept final so the runnable below can read it.
                final int result = fc.showOpenDialog(MainApp.mainFrame);

                // Loading is moved off the event thread. Selected files load one after another in
                // the order getSelectedFiles returns them.
                ThreadUtil.invokeInNonEDT(new Runnable() {

                    @Override
                    public void run() {
                        // Cancel or close leaves the result other than APPROVE_OPTION, so nothing
                        // is loaded.
                        if (result == JFileChooser.APPROVE_OPTION) {
                            File[] files = fc.getSelectedFiles();
                            for (File aFile : files) {
                                // The extension is lowercased to match the filter's
                                // case-insensitive test: "Set.FCE" becomes "fce" and goes to
                                // loadFromFile. Any other extension matches neither branch and is
                                // skipped.
                                String extension = FileUtil.getExtension(aFile).toLowerCase();
                                if ("fce".equals(extension)) {
                                    FceManager.getInstance().loadFromFile(aFile);
                                } else if ("fcl".equals(extension)) {
                                    FceManager.getInstance().loadElementsFromFclFile(aFile);
                                }
                            }
                        }
                    }
                });

            }
        });
        bottomPanel.add(addButton);

        JButton packButton = new BottomButton(GlobalEnv.getImageIcon("download16.png"));
        packButton.setToolTipText(messages.getString("element.source.group.add.download"));
        packButton.setPreferredSize(buttonSize);
        packButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the store window from the download button.
                StoreWindow.showWindow();
            }
        });
        bottomPanel.add(packButton);

        JButton exportButton = new BottomButton(GlobalEnv.getImageIcon("pack.png"));
        exportButton.setToolTipText(messages.getString("element.source.group.pack"));
        exportButton.setPreferredSize(buttonSize);
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Exports from the "all" pane, whichever pane the user is viewing.
                activeSourcePane.exportElementSourcesFromPane();
            }
        });
        bottomPanel.add(exportButton);

        plotPanel.add(bottomPanel, BorderLayout.SOUTH);

        // Copies the "all" pane's current source list into elementSources when the window is
        // built.
        elementSources.addAll(activeSourcePane.getElemSrcList());
        plotToolWindow.setVisible(true);
    }

    /**
     * 确认关闭标签页
     * @param index 标签页索引
     * @return 是否允许关闭
     */
    private boolean confirmCloseTab(int index) {
        // Looks at the component in tab index and, through findPlotPane, the plot pane inside it.
        // Only a PlotEditPane can lead to true; any other tab content falls through to false.
        Component comp = plotTabs.getComponentAt(index);
        if (comp instanceof JComponent) {
            JComponent chart = findPlotPane((JComponent) comp);
            if (chart instanceof PlotEditPane) {
                PlotEditPane plotEditPane = (PlotEditPane) chart;
                // No prompt appears when the command history can return to the saved state; the
                // tab simply closes.
                if (plotEditPane.getCommandManager().canReachSavedState()) {
                    return true;
                } else {
                    String title = plotTabs.getTitleAt(index);
                    // Strips the leading "*" that marks an unsaved tab, so "*Plot1" is shown in
                    // the message as "Plot1" in place of the __title__ placeholder.
                    if (title.startsWith("*"))
                        title = title.substring(1);
                    int choice = JOptionPane.showOptionDialog(MainApp.mainFrame,
                            messages.getString("main.frame.action.close.not.saved.message").replaceFirst("__title__", title),
                            messages.getString("main.frame.action.close.not.saved.title"),
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            new String[]{
                                    messages.getString("main.frame.action.close.save"),
                                    messages.getString("main.frame.action.close.nosave"),
                                    messages.getString("global.cancel")
                            },
                            messages.getString("main.frame.action.close.save"));
                    // The option index follows the button array. 0 is Save: the tab closes only if
                    // savePlot succeeds, after the pane is marked saved and refreshed. A failed or
                    // abandoned save keeps the tab open.
                    if (choice == 0) {
                        if (savePlot(plotEditPane)) {
                            plotEditPane.getCommandManager().markSaved();
                            refreshPlot(plotEditPane);
                            return true;
                        }
                        return false;
                    } else {
                        // 1 is "don't save" and closes the tab. Cancel (2) or dismissing the
                        // dialog (-1) keeps it open.
                        return choice == 1;
                    }
                }
            }
        }
        return false;
    }
    /**
     * 启动后台任务
     */
    private void startBackgroundTask() {
        // Shows the license status first, waits, then shows the purchase dialog only if the
        // license has expired.
        new Thread() {
            @Override
            public void run() {
                LicenseManager.showLicenseStatus();
                try {
                    // nextInt(1000) returns 0 to 999, so the wait lasts 1000 to 1999 ms. An
                    // interrupt just ends the wait early, and the expiry check still runs.
                    Thread.sleep(1000 + new Random().nextInt(1000));
                } catch (InterruptedException e) {
                    /* ignore */
                }
                if (LicenseManager.isExpired()) {

                    LicenseManager.showPurchaseDialog();
                }
            }

            @Override
            public synchronized void start() {
                // The thread is made a daemon so it never keeps the JVM alive. setDaemon must come
                // before super.start, because Thread rejects the call once the thread is running.
                setDaemon(true);
                super.start();
            }
        }.start();
    }
    @Override
    public void setLocationRelativeTo(Component component) {
        if(!PatchUtil.isRunningOnMac())
            super.setLocationRelativeTo(component);
        startBackgroundTask();
    }
}
