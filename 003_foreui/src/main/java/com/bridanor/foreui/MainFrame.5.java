package com.bridanor.foreui;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.anchor.PageNavDescriptor;
import com.bridanor.foreui.widget.anchor.PlotConfigAnchor;
import com.bridanor.foreui.widget.anchor.ThemeSelectorAnchor;
import com.bridanor.foreui.widget.anchor.ZoomDescriptor;
import com.bridanor.foreui.widget.tree.BehaviorPane;
import com.bridanor.foreui.widget.filter.SearchPanel;
import com.bridanor.foreui.widget.forms.FormsSettings;
import com.bridanor.foreui.widget.enhance.ToolBarButton;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.enhance.scroll.ScrollPanel;
import com.bridanor.foreui.widget.login.LoginPanel;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;
import com.bridanor.foreui.widget.selector.ElementSelectorPanel;
import com.bridanor.foreui.widget.property_view.GlobalPropertyPanel;
import com.bridanor.foreui.widget.property_view.SystemPropertyPanel;
import com.bridanor.foreui.widget.tools.MemoryUsagePanel;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import org.noos.xing.mydoggy.DockedTypeDescriptor;
import org.noos.xing.mydoggy.FloatingLiveTypeDescriptor;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * The bundle is fetched once, when the class loads, so GlobalEnv must already have it ready by
     * then.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    /**
     * This field is static and shared by every MainFrame instance, so getActiveSourcePane needs no
     * frame.
     */
    private static ElementSourcePane activeSourcePane;

    private List<ElementSourcePane> sourcePanes;
    private List<ElementSourcePane> superPanes;
    private List<ElementSourcePane> dockedSourcePanes;

    public BaseElementSource currentElementSource;
    private Dimension buttonSize;

    private JToolBar toolBar;

    private JButton exportButton;
    private JButton newButton;
    private Menu helpMenu;
    private JMenuItem menuItem;
    private JMenuItem closeMenuItem;

    private JRadioButton pageViewRadio;
    private JRadioButton middleRadioButton;
    private JRadioButton fceRadio;
    private List<BaseElementSource> elementSources;
    private WrappedAction newAction;
    private WrappedAction openAction;
    private WrappedAction importAction;
    private WrappedAction saveAction;
    private WrappedAction saveAction2;
    private WrappedAction copyAction2;
    private WrappedAction copyAction;
    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction pageViewAction;
    private WrappedAction columnRadioAction;
    private WrappedAction cellRadioAction;
    private WrappedAction aboutAction;
    private WrappedAction preferencesAction;
    private WrappedAction downloadResourceAction;
    private ElementSelectorPanel elementSelectorPanel;
    private ToolWindow outlineWindow2;
    private SearchPanel searchPanel;
    private MemoryUsagePanel memoryUsagePanel;
    private ToolWindow consoleWindow2;
    private SystemPropertyPanel systemPropertyPanel;
    private ToolWindow consoleWindow;
    private GlobalPropertyPanel behaviorPane;
    private ToolWindow customPropsWindow;
    private LoginPanel connectPanel;
    private ToolWindow connectWindow;
    private ThemeSelectorAnchor dockLayout;
    private PageNavDescriptor pageNavigator;
    private SitemapPanel pageSettings;
    private ToolWindow pagesWindow;
    private BehaviorPane behaviorPanel;
    private ToolWindow helpWindow;
    private ZoomDescriptor zoomDescriptor;
    private PlotConfigAnchor bottomPanel;
    private MyDoggyToolWindowManager toolWindowManager2;
    private MyDoggyToolWindowManager toolWindowManager;
    private Container contentContainer;

    /**
     * Menu items are kept per action, and each action maps to at most one item.
     */
    private Map<AbstractAction, MenuItem> menuItems = new HashMap<>();

    /**
     * Applies the small icon and text display settings to the toolbar buttons
     * and adjusts the toolbar height accordingly.
     */
    public void updateToolBarStyle() {
        // Both flags are read again on every call, so a settings change takes effect when this
        // method is called next.
        boolean flag1 = FormsSettings.Settings.getFlag("display.toolbar.small.icon");
        boolean text = FormsSettings.Settings.getFlag("display.toolbar.text");
        for (int index = 0, len = toolBar.getComponentCount(); index < len; index++) {
            Component component = toolBar.getComponent(index);
            // Only ToolBarButton children follow the display flags. Separators and the radio panel
            // are skipped.
            if (component instanceof ToolBarButton) {
                ToolBarButton button = ((ToolBarButton) component);
                button.updateDisplay(flag1, text);
            }
        }
        toolBar.revalidate();
        // Small icons give a toolbar height of 32, and normal icons give 42.
        if (flag1) {
            toolBar.setPreferredSize(new Dimension(toolBar.getPreferredSize().width, 32));
        } else {
            toolBar.setPreferredSize(new Dimension(toolBar.getPreferredSize().width, 42));
        }
        // The resize listener in buildToolBar uses this snapshot as the toolbar's minimum width,
        // so it has to be refreshed whenever the height changes.
        buttonSize = toolBar.getPreferredSize();
        ((JComponent) this.getContentPane()).revalidate();
    }

    private void buildToolBar() {
        toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        final ScrollPanel scrollPanel = new ScrollPanel(toolBar);
        this.add(scrollPanel, BorderLayout.NORTH);
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                scrollPanel.revalidate();
            }

            @Override
            public void componentResized(ComponentEvent e) {
                Insets insets = MainFrame.this.getInsets();
                Dimension dimension1 = scrollPanel.getPreferredSize();
                // The strip is as wide as the frame minus its left and right insets, and it keeps
                // its current height.
                scrollPanel.setPreferredSize(new Dimension(MainFrame.this.getWidth() - insets.left - insets.right, dimension1.height));
                Dimension dimension2 = scrollPanel.getPreferredSize();
                // The toolbar's preferred width is the larger of the visible strip and the stored
                // button width. With buttonSize 800 wide and a 1000 wide strip the toolbar
                // stretches to 1000; with a 600 wide strip it stays 800 and the ScrollPanel
                // scrolls.
                if (MainFrame.this.buttonSize.width < dimension2.width) {
                    MainFrame.this.toolBar.setPreferredSize(dimension2);
                } else {
                    MainFrame.this.toolBar.setPreferredSize(MainFrame.this.buttonSize);
                }
                scrollPanel.revalidate();
            }
        });
        // This local variable hides the field newButton. The field is assigned the redo button
        // further down.
        ToolBarButton newButton = new ToolBarButton(newAction);
        this.toolBar.add(newButton);
        ToolBarButton openButton = new ToolBarButton(openAction);
        this.toolBar.add(openButton);
        ToolBarButton importButton = new ToolBarButton(importAction);
        this.toolBar.add(importButton);
        ToolBarButton saveButton = new ToolBarButton(saveAction2);
        this.toolBar.add(saveButton);
        ToolBarButton copyButton = new ToolBarButton(copyAction2);
        this.toolBar.add(copyButton);
        ToolBarButton copyButton2 = new ToolBarButton(copyAction);
        this.toolBar.add(copyButton2);
        this.toolBar.addSeparator();
        // The field exportButton holds the undo button.
        this.exportButton = new ToolBarButton(undoAction);
        this.toolBar.add(exportButton);

        this.newButton = new ToolBarButton(redoAction);
        this.toolBar.add(this.newButton);
        this.toolBar.addSeparator();
        // The radio heights are read from the flag only here, at build time. updateToolBarStyle
        // leaves the radio buttons as they are.
        int buttonHeight = FormsSettings.Settings.getFlag("display.toolbar.small.icon") ? 20 : 30;
        // The group makes the three layout radios mutually exclusive.
        ButtonGroup layoutButtonGroup = new ButtonGroup();
        JPanel layoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        layoutPanel.setOpaque(false);
        this.pageViewRadio = new JRadioButton(pageViewAction);
        this.pageViewRadio.setPreferredSize(new Dimension(pageViewRadio.getPreferredSize().width, buttonHeight));
        layoutButtonGroup.add(this.pageViewRadio);
        layoutPanel.add(this.pageViewRadio);
        this.middleRadioButton = new JRadioButton(columnRadioAction);
        this.middleRadioButton.setPreferredSize(new Dimension(middleRadioButton.getPreferredSize().width, buttonHeight));
        layoutButtonGroup.add(this.middleRadioButton);
        layoutPanel.add(this.middleRadioButton);
        this.fceRadio = new JRadioButton(cellRadioAction);
        this.fceRadio.setPreferredSize(new Dimension(fceRadio.getPreferredSize().width, buttonHeight));
        layoutButtonGroup.add(this.fceRadio);
        layoutPanel.add(this.fceRadio);
        // Capping the maximum size at the preferred size keeps the toolbar layout from stretching
        // the radio panel across the free width.
        layoutPanel.setMaximumSize(layoutPanel.getPreferredSize());
        this.toolBar.add(layoutPanel);
        this.toolBar.addSeparator();
        ToolBarButton aboutButton = new ToolBarButton(aboutAction);
        this.toolBar.add(aboutButton);
        this.toolBar.addSeparator();
        ToolBarButton preferencesButton = new ToolBarButton(preferencesAction);
        this.toolBar.add(preferencesButton);
        // The large-icon height of 42 is set first. updateToolBarStyle below may then lower it to
        // 32.
        this.toolBar.setPreferredSize(new Dimension(this.toolBar.getPreferredSize().width, 42));

        // The resize listener registered above reads buttonSize.width. This field must therefore
        // be set before the frame gets its first resize event.
        this.buttonSize = this.toolBar.getPreferredSize();

        // This applies the current icon-size and text flags to the buttons just built, and it sets
        // buttonSize again.
        updateToolBarStyle();
    }

    public void updateSourcePaneScrollSizes() {
        boolean b = FormsSettings.Settings.getFlag("display.element.source.small.button");
        // sourcePanes must be filled before this runs. The flag selects the small-button scroll
        // size for every pane.
        for (ElementSourcePane sourcePane : sourcePanes) {
            sourcePane.updateScrollableSize(b);
        }
    }

    public static ElementSourcePane getActiveSourcePane() {
        return activeSourcePane;
    }

    public List<ElementSourcePane> getSuperPanes() {
        return superPanes;
    }

    public List<ElementSourcePane> getSourcePanes() {
        return sourcePanes;
    }

    public List<ElementSourcePane> getSecondarySourcePanes() {
        return dockedSourcePanes;
    }

    @Deprecated
    public void placeholder() {
    }

    /**
     * Side panels dock 280 wide and float at 275 x 600. Title-bar ids, title-bar buttons and the
     * popup menu are hidden, and docking does not animate.
     */
    private void configureNarrowWindow(ToolWindow toolWindow) {
        toolWindow.setAvailable(true);

        DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
        dockedTypeDescriptor.setIdVisibleOnTitleBar(false);
        dockedTypeDescriptor.setTitleBarButtonsVisible(false);
        dockedTypeDescriptor.setPopupMenuEnabled(false);
        dockedTypeDescriptor.setDockLength(280);
        dockedTypeDescriptor.setAnimating(false);

        FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
        floatingTypeDescriptor.setIdVisibleOnTitleBar(false);
        floatingTypeDescriptor.setSize(275, 600);
        floatingTypeDescriptor.setTransparentMode(false);

        FloatingLiveTypeDescriptor floatingLiveTypeDescriptor = (FloatingLiveTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_LIVE);
        floatingLiveTypeDescriptor.setTransparentMode(false);
        // A listener is added on every call, one per tool window. Whenever transparentMode turns
        // true, it sets the value back to false. The follow-up event carries false and fails the
        // TRUE check, so the listener never loops.
        floatingLiveTypeDescriptor.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Disable transparent mode!!!
                if ("transparentMode".equals(evt.getPropertyName())) {
                    if (Boolean.TRUE.equals(evt.getNewValue())) {
                        Object source = evt.getSource();
                        if (source instanceof FloatingLiveTypeDescriptor) {
                            ((FloatingLiveTypeDescriptor) source).setTransparentMode(false);
                        }
                    }
                }
            }
        });
        toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_LIVE).setIdVisibleOnTitleBar(false);
        toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_FREE).setIdVisibleOnTitleBar(false);
        toolWindow.getTypeDescriptor(ToolWindowType.SLIDING).setIdVisibleOnTitleBar(false);
    }

    /**
     * This matches configureNarrowWindow except for the sizes. Bottom panels dock 400 high and
     * float at 600 x 400.
     */
    private void configureWideWindow(ToolWindow toolWindow) {
        toolWindow.setAvailable(true);

        DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
        dockedTypeDescriptor.setIdVisibleOnTitleBar(false);
        dockedTypeDescriptor.setTitleBarButtonsVisible(false);
        dockedTypeDescriptor.setPopupMenuEnabled(false);
        dockedTypeDescriptor.setDockLength(400);
        dockedTypeDescriptor.setAnimating(false);

        FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
        floatingTypeDescriptor.setIdVisibleOnTitleBar(false);
        floatingTypeDescriptor.setSize(600, 400);
        floatingTypeDescriptor.setTransparentMode(false);

        FloatingLiveTypeDescriptor floatingLiveTypeDescriptor = (FloatingLiveTypeDescriptor) toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_LIVE);
        floatingLiveTypeDescriptor.setTransparentMode(false);
        floatingLiveTypeDescriptor.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Disable transparent mode!!!
                if ("transparentMode".equals(evt.getPropertyName())) {
                    if (Boolean.TRUE.equals(evt.getNewValue())) {
                        Object source = evt.getSource();
                        if (source instanceof FloatingLiveTypeDescriptor) {
                            ((FloatingLiveTypeDescriptor) source).setTransparentMode(false);
                        }
                    }
                }
            }
        });
        toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_LIVE).setIdVisibleOnTitleBar(false);
        toolWindow.getTypeDescriptor(ToolWindowType.FLOATING_FREE).setIdVisibleOnTitleBar(false);
        toolWindow.getTypeDescriptor(ToolWindowType.SLIDING).setIdVisibleOnTitleBar(false);
    }

    private void registerSystemPropsWindow() {
        systemPropertyPanel = new SystemPropertyPanel();
        // Side windows register with toolWindowManager2, and bottom windows and descriptors use
        // toolWindowManager. Each manager must exist before its register methods run.
        consoleWindow = toolWindowManager2.registerToolWindow(resourceBundle.getString("tool.window.anchor.system.property"),
                resourceBundle.getString("tool.window.title.system.property"), GlobalEnv.getImageIcon("system_prop.png"),
                systemPropertyPanel, ToolWindowAnchor.RIGHT);
        configureNarrowWindow(consoleWindow);
    }

    private void registerCustomPropsWindow() {
        behaviorPane = new GlobalPropertyPanel();
        customPropsWindow = toolWindowManager2.registerToolWindow(resourceBundle.getString("tool.window.anchor.custom.property"),
                resourceBundle.getString("tool.window.title.custom.property"), GlobalEnv.getImageIcon("custom_prop.png"),
                behaviorPane, ToolWindowAnchor.RIGHT);
        configureNarrowWindow(customPropsWindow);
    }

    private void registerConnectWindow() {
        connectPanel = new LoginPanel();
        connectWindow = toolWindowManager2.registerToolWindow(resourceBundle.getString("tool.window.anchor.connect"),
                resourceBundle.getString("tool.window.title.connect"), GlobalEnv.getImageIcon("connect.png"),
                connectPanel, ToolWindowAnchor.RIGHT);
        // This call must come before the two overrides below. Otherwise it would reset the dock
        // length of 450 to 280 and the floating size of 450 x 600 to 275 x 600.
        configureNarrowWindow(connectWindow);
        ((DockedTypeDescriptor) connectWindow.getTypeDescriptor(ToolWindowType.DOCKED)).setDockLength(450);
        ((FloatingTypeDescriptor) connectWindow.getTypeDescriptor(ToolWindowType.FLOATING)).setSize(450, 600);
    }

    private void registerOutlineWindow() {
        elementSelectorPanel = new ElementSelectorPanel();
        outlineWindow2 = toolWindowManager2.registerToolWindow(resourceBundle.getString("tool.window.anchor.outline"),
                resourceBundle.getString("tool.window.title.outline"), GlobalEnv.getImageIcon("outline_20.png"),
                elementSelectorPanel, ToolWindowAnchor.LEFT);
        configureNarrowWindow(outlineWindow2);
    }

    private void registerToolWindow() {
        memoryUsagePanel = new MemoryUsagePanel();
        consoleWindow2 = toolWindowManager2.registerToolWindow(resourceBundle.getString("tool.window.anchor.tool"),
                resourceBundle.getString("tool.window.title.tool"), GlobalEnv.getImageIcon("tool_20.png"),
                memoryUsagePanel, ToolWindowAnchor.RIGHT);
        // The dock length of 300 set below only holds because it comes after
        // configureNarrowWindow.
        configureNarrowWindow(consoleWindow2);
        ((DockedTypeDescriptor) consoleWindow2.getTypeDescriptor(ToolWindowType.DOCKED)).setDockLength(300);
    }

    private void registerPagesWindow() {
        this.pageSettings = new SitemapPanel();
        // The first argument is the tool window id. On Mac it gets three trailing spaces and a
        // 24x16 icon, so the id differs by platform. Any lookup of this window by id has to build
        // the same string.
        this.pagesWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.pages") + (PatchUtil.isRunningOnMac() ? "   " : ""),
                resourceBundle.getString("tool.window.title.pages"), GlobalEnv.getImageIcon(PatchUtil.isRunningOnMac() ? "pages_24x16.png" : "pages.png"),
                this.pageSettings, ToolWindowAnchor.BOTTOM);
        // Aggregate mode is off for the pages window.
        this.pagesWindow.setAggregateMode(false);
        configureWideWindow(this.pagesWindow);
        // The bottom-anchored descriptors all use anchor index 0.
        pageNavigator = new PageNavDescriptor(toolWindowManager, ToolWindowAnchor.BOTTOM);
        pageNavigator.setAvailable(true);
        pageNavigator.setAnchor(ToolWindowAnchor.BOTTOM, 0);
        // pageNavigator must exist before this line, because the bottom anchor's title is taken
        // from its label.
        this.pagesWindow.getRepresentativeAnchorDescriptor().setTitle(pageNavigator.getPagesLabel());
    }

    private void initThemeSelector() {
        dockLayout = new ThemeSelectorAnchor(toolWindowManager, ToolWindowAnchor.BOTTOM);
        dockLayout.setAvailable(true);
        dockLayout.setAnchor(ToolWindowAnchor.BOTTOM, 0);
    }

    private void registerBehaviorWindow() {
        behaviorPanel = new BehaviorPane();
        // The same Mac id suffix and icon rule applies here as for the pages window.
        helpWindow = toolWindowManager.registerToolWindow(resourceBundle.getString("tool.window.anchor.behavior") + (PatchUtil.isRunningOnMac() ? "   " : ""),
                resourceBundle.getString("tool.window.title.behavior"),
                GlobalEnv.getImageIcon(PatchUtil.isRunningOnMac() ? "define_action_24x16.png" : "define_action.png"),
                behaviorPanel, ToolWindowAnchor.BOTTOM);
        configureWideWindow(helpWindow);
    }

    private void registerZoomWindow() {
        zoomDescriptor = new ZoomDescriptor(toolWindowManager, ToolWindowAnchor.BOTTOM);
        zoomDescriptor.setAvailable(true);
        zoomDescriptor.setAnchor(ToolWindowAnchor.BOTTOM, 0);
    }

    private void createBottomStatusPanel() {
        bottomPanel = new PlotConfigAnchor(toolWindowManager, ToolWindowAnchor.BOTTOM);
        bottomPanel.setAvailable(true);
        bottomPanel.setAnchor(ToolWindowAnchor.BOTTOM, 0);
    }
}
