/*
 * Builds the frame's macOS integration and its toolbar from a shared set of WrappedAction fields.
 * installMacHandlers registers a reflective proxy as the platform application listener. The proxy
 * routes About, Preferences, Quit and Open File events into dialogs, actions and plot tabs. It
 * then builds an AWT MenuBar whose items, shortcuts and zoom-mode checkboxes wrap the same
 * actions. createToolBar puts action buttons and a zoom-mode radio group in a scrollable JToolBar,
 * and a resize listener reads the windowSize that updateToolBarAppearance refreshes. An Open File
 * event during launch hands its plot over through pendingPlot under lock.
 */
package com.bridanor.foreui;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.enhance.ActionButton;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.scroll.ScrollPanel;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

public class MainFrame extends JFrame {
    private static final Log LOG = LogFactory.getLog(MainFrame.class);

    /**
     * Resource bundle that supplies every localized menu label built below; a missing key makes
     * getString throw MissingResourceException.
     */
    private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

    /**
     * Natural size of the toolbar, set by createToolBar and updateToolBarAppearance. The resize
     * listener compares its width with the visible width, so it must be non-null before the first
     * resize event.
     */
    private Dimension windowSize;
    /**
     * Horizontal, non-floating toolbar shown inside a ScrollPanel at the top of the frame; its
     * ActionButton children are restyled by updateToolBarAppearance.
     */
    private JToolBar toolBar;

    private ClosableTabbedPane plotTabs;
    /**
     * Toolbar button for undoAction, created in createToolBar.
     */
    private JButton actionButton;
    private JButton redoButton;
    /**
     * AWT submenu of recent plots on the mac menu bar; refreshRecentFilesMenu fills it as soon as
     * it is created.
     */
    private Menu macRecentFilesMenu;
    private JMenuItem newItem;
    private JMenuItem editMenuItem;
    private JMenuItem menuItem;
    private JMenuItem copyMenuItem;
    private JMenuItem pasteMenuItem;
    private JMenuItem deleteItem;
    private JMenuItem behaviorMenuItem;
    /**
     * Toolbar radio buttons for the three zoom modes (formatNoneAction, actualZoomAction,
     * alignAction), kept exclusive by one ButtonGroup.
     */
    private JRadioButton formatNoneRadio;
    private JRadioButton formatLeftRadio;
    private JRadioButton formatRightRadio;
    /**
     * Swing radio menu items for the same three zoom modes, grouped so only one is selected.
     */
    private JMenuItem firstZoomModeItem;
    private JMenuItem helpItem;
    private JMenuItem alignMenuItem;

    private List<BaseElementSource> elementSources;
    /**
     * Actions shared by the AWT menu items, Swing menu items and toolbar buttons. Each builder
     * receives the reference the field holds at the moment it runs, so these fields must be
     * assigned before installMacHandlers and createToolBar are called. Reassigning one afterwards
     * does not reach items already built.
     */
    private WrappedAction newFileAction;
    private WrappedAction openFileAction;
    private WrappedAction exportAction;
    private WrappedAction copyAction;
    private WrappedAction saveAsAction;
    private WrappedAction pageSetupAction;
    private WrappedAction printAction;
    private WrappedAction zoomInAction;
    private WrappedAction zoomOutAction;
    private WrappedAction closeWindowAction;
    private WrappedAction closeAction;
    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction cutAction;
    private WrappedAction copyAction2;
    private WrappedAction pasteAction;
    private WrappedAction deleteAction;
    private WrappedAction formatNoneAction;
    private WrappedAction actualZoomAction;
    private WrappedAction alignAction;
    private WrappedAction gridAction;
    private WrappedAction refreshAction;
    private WrappedAction advancedAction;
    private WrappedAction behaviorAction;
    private WrappedAction zoomInAction2;
    private WrappedAction zoomOutAction2;
    private WrappedAction alignLeftAction;
    private WrappedAction alignCenterAction;
    private WrappedAction alignRightAction;
    private WrappedAction alignJustifyAction;
    private WrappedAction settingsAction;
    private WrappedAction downloadResourceAction;

    /**
     * Plot loaded by a macOS Open File event that arrives while MainApp.launching is true; written
     * inside a block synchronized on lock and followed by notifyAll.
     */
    private Plot pendingPlot;
    private List<File> recentFiles;
    private Runnable exitHook;

    private MyDoggyToolWindowManager toolWindowManager;

    /**
     * Monitor guarding pendingPlot; the Open File handler wakes every thread waiting on it once
     * the plot is stored.
     */
    private Object lock = new Object();
    private Container container;

    /**
     * Install mac specific UI handle
     */
    private void installMacHandlers() {
        // Reflection keeps this code free of compile-time links to the macOS-only com.apple.eawt
        // classes. Elsewhere Class.forName throws, the exception is logged, and the menu bar below
        // is still built.
        try {
            Class clazz = Class.forName("com.apple.eawt.Application");
            Object main = clazz.newInstance();
            Class interfaze = Class.forName("com.apple.eawt.ApplicationListener");
            // Dynamic proxy implementing ApplicationListener. Every callback reaches invoke, which
            // dispatches on the method name and returns null, so callbacks with other names do
            // nothing.
            Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{interfaze}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("handleAbout")) {
                        // we handle about by ourself, avoid mac auto behavior
                        if (args.length > 0) {
                            Object applicationEvent = args[0];
                            try {
                                Method m = applicationEvent.getClass().getMethod("setHandled", boolean.class);
                                m.invoke(applicationEvent, true);
                            } catch (Exception e) {
                                LOG.error(e.getMessage(), e);
                            }
                        }
                        // The dialog is modal, so setVisible blocks this callback until the user
                        // closes it.
                        AboutDialog dialog = new AboutDialog(MainFrame.this);
                        dialog.setModal(true);
                        dialog.setLocationRelativeTo(MainFrame.this);
                        dialog.setVisible(true);
                    }
                    if (method.getName().equals("handlePreferences")) {
                        // mapping preference as setting
                        advancedAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                    }
                    if (method.getName().equals("handleQuit")) {
                        // Quit is routed to closeAction, with the same kind of synthetic event.
                        closeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                    }
                    if (method.getName().equals("handleOpenFile")) {
                        try {
                            Object applicationEvent = args[0];
                            // args[0] is the platform event; its filename is read through a
                            // reflective getFilename call.
                            Object filename = applicationEvent.getClass().getMethod("getFilename").invoke(applicationEvent);
                            // During startup the file is not opened as a tab. The plot is stored
                            // in pendingPlot for whichever thread waits on lock, and notifyAll
                            // wakes it.
                            if (MainApp.launching) {
                                synchronized (lock) {
                                    pendingPlot = PlotStorage.loadPlot(new File(filename.toString()));
                                    lock.notifyAll();
                                }
                            } else {
                                // After startup a tab is created only when no open plot has this
                                // path and showWelcomeIfEnabled returns false. Short-circuit
                                // evaluation means showWelcomeIfEnabled runs only for paths not
                                // already open.
                                if (null == PlotStorage.findPlotByPath(filename.toString()) && !showWelcomeIfEnabled()) {
                                    Plot plot = PlotStorage.loadPlot(new File(filename.toString()));
                                    createPlotTab(plot, true);
                                }
                            }
                            // Restores the frame from the iconified state whether or not a tab was
                            // made. Any exception from loading or reflection is logged and the
                            // event is otherwise dropped.
                            setState(JFrame.NORMAL);
                        } catch (Exception e) {
                            LOG.error(e.getMessage(), e);
                        }
                    }
                    return null;
                }
            });

            // Registers the proxy, then enables the application's Preferences menu item, which is
            // what lets handlePreferences events arrive.
            Method m = clazz.getMethod("addApplicationListener", interfaze);
            m.invoke(main, listener);
            m = clazz.getMethod("setEnabledPreferencesMenu", boolean.class);
            m.invoke(main, true);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        // An AWT MenuBar, which on macOS appears in the system menu bar; it is built even if
        // listener registration failed.
        MenuBar menuBar = new MenuBar();
        setMenuBar(menuBar);

        Menu menu = new Menu(bundle.getString("main.frame.menu.file"));
        menuBar.add(menu);
        MenuItem menuItem = createMenuItem(newFileAction);
        // MenuShortcut uses the platform menu shortcut key, so this is Cmd+N on macOS.
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_N));
        menu.add(menuItem);
        menuItem = createMenuItem(openFileAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_O));
        menu.add(menuItem);
        macRecentFilesMenu = new Menu(bundle.getString("main.frame.menu.file.recent.plots"));
        refreshRecentFilesMenu();
        menu.add(macRecentFilesMenu);
        menu.addSeparator();
        menuItem = createMenuItem(copyAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_S));
        menu.add(menuItem);
        menuItem = createMenuItem(saveAsAction);
        // The second argument adds Shift, giving Cmd+Shift+S to saveAsAction while copyAction
        // above takes plain Cmd+S.
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_S, true));
        menu.add(menuItem);
        menuItem = createMenuItem(pageSetupAction);
        menu.add(menuItem);
        menu.addSeparator();
        menu.add(createMenuItem(exportAction));
        menu.addSeparator();
        menu.add(createMenuItem(printAction));
        menu.add(createMenuItem(zoomInAction));
        menu.add(createMenuItem(zoomOutAction));
        menu.addSeparator();
        menuItem = createMenuItem(closeWindowAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_W));
        menu.add(menuItem);

        menu = new Menu(bundle.getString("main.frame.menu.edit"));
        menuBar.add(menu);

        menuItem = createMenuItem(undoAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_Z));
        menu.add(menuItem);
        menuItem = createMenuItem(redoAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_Z, true));
        menu.add(menuItem);
        menu.addSeparator();
        // Swing menu items for the edit actions, with accelerators built from the toolkit's menu
        // shortcut mask, are kept in fields. The AWT items added to the menu carry the matching
        // MenuShortcut instead.
        newItem = new JMenuItem(undoAction);
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        editMenuItem = new JMenuItem(redoAction);
        editMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        this.menuItem = new JMenuItem(cutAction);
        this.menuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menuItem = createMenuItem(cutAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_X));
        menu.add(menuItem);
        copyMenuItem = new JMenuItem(copyAction2);
        copyMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menuItem = createMenuItem(copyAction2);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_C));
        menu.add(menuItem);
        pasteMenuItem = new JMenuItem(pasteAction);
        pasteMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menuItem = createMenuItem(pasteAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_V));
        menu.add(menuItem);
        deleteItem = new JMenuItem(deleteAction);
        // Delete maps to Backspace on a mac and to the Delete key elsewhere, with no modifier in
        // either case.
        if (PatchUtil.isRunningOnMac()) {
            deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
        } else {
            deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }
        menu.add(createMenuItem(deleteAction));
        menu.addSeparator();
        behaviorMenuItem = new JMenuItem(behaviorAction);
        behaviorMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menuItem = createMenuItem(behaviorAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_D));
        menu.add(menuItem);
        menu.addSeparator();

        // The zoom submenu is added to Edit before it is filled; items added to it afterwards
        // still show.
        Menu zoomMenu = new Menu(bundle.getString("main.frame.menu.edit.zoom"));
        menu.add(zoomMenu);

        menu.addSeparator();
        menuItem = createMenuItem(zoomInAction2);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_EQUALS));
        zoomMenu.add(menuItem);
        menuItem = createMenuItem(zoomOutAction2);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_MINUS));
        zoomMenu.add(menuItem);
        zoomMenu.addSeparator();
        // Number keys are assigned out of sequence: alignLeftAction takes 5, alignCenterAction 1,
        // alignRightAction 2, alignJustifyAction 3 and settingsAction 4.
        menuItem = createMenuItem(alignLeftAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_5));
        zoomMenu.add(menuItem);
        menuItem = createMenuItem(alignCenterAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_1));
        zoomMenu.add(menuItem);
        menuItem = createMenuItem(alignRightAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_2));
        zoomMenu.add(menuItem);
        menuItem = createMenuItem(alignJustifyAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_3));
        zoomMenu.add(menuItem);
        menuItem = createMenuItem(settingsAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_4));
        zoomMenu.add(menuItem);

        // Swing radio items for the three zoom modes share one ButtonGroup, so selecting one
        // clears the others.
        ButtonGroup group = new ButtonGroup();
        firstZoomModeItem = new JRadioButtonMenuItem(formatNoneAction);
        group.add(firstZoomModeItem);
        helpItem = new JRadioButtonMenuItem(actualZoomAction);
        group.add(helpItem);
        alignMenuItem = new JRadioButtonMenuItem(alignAction);
        group.add(alignMenuItem);

        // AWT offers no radio menu item, so three CheckboxMenuItems are made exclusive by hand;
        // the actualZoomAction item starts checked.
        final CheckboxMenuItem formatNoneItem = createCheckBoxMenuItem(formatNoneAction);
        menu.add(formatNoneItem);
        final CheckboxMenuItem formatLeftItem = createCheckBoxMenuItem(actualZoomAction);
        menu.add(formatLeftItem);
        formatLeftItem.setState(true);
        final CheckboxMenuItem formatRightItem = createCheckBoxMenuItem(alignAction);
        menu.add(formatRightItem);
        // Each listener sets the other two boxes to the inverse of its own new state. Example:
        // checking formatNoneItem gives it state true, so formatLeftItem and formatRightItem
        // become false. Programmatic setState fires no ItemEvent, so the listeners never trigger
        // each other.
        formatNoneItem.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                formatLeftItem.setState(!formatNoneItem.getState());
                formatRightItem.setState(!formatNoneItem.getState());
            }
        });
        formatLeftItem.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                formatNoneItem.setState(!formatLeftItem.getState());
                formatRightItem.setState(!formatLeftItem.getState());
            }
        });
        formatRightItem.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                formatNoneItem.setState(!formatRightItem.getState());
                formatLeftItem.setState(!formatRightItem.getState());
            }
        });

        // Prototype menu: gridAction takes Cmd+Shift+Y and refreshAction takes Cmd+R.
        menu = new Menu(bundle.getString("main.frame.menu.prototype"));
        menuBar.add(menu);
        menuItem = createMenuItem(gridAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_Y, true));
        menu.add(menuItem);
        menu.addSeparator();
        menuItem = createMenuItem(refreshAction);
        menuItem.setShortcut(new MenuShortcut(KeyEvent.VK_R));
        menu.add(menuItem);

        menu = new Menu(bundle.getString("main.frame.menu.advanced"));
        menuBar.add(menu);
        // advancedAction also serves the system Preferences item handled in the proxy above.
        menuItem = createMenuItem(advancedAction);
        menu.add(menuItem);
        menu.addSeparator();

        // Forwards the AWT event unchanged to downloadResourceAction; the store item in the Help
        // menu does the same.
        final MenuItem menuItem2 = new MenuItem(bundle.getString("main.frame.menu.advanced.download.resource"));
        menuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downloadResourceAction.actionPerformed(e);
            }
        });
        menu.add(menuItem2);
        menu.addSeparator();

        final MenuItem menuItem3 = new MenuItem(AboutDialog.getDialogName());
        // Opens the URL from AboutDialog.getPrivacyUrl() through UrlAccess, under the label from
        // AboutDialog.getDialogName().
        menuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getPrivacyUrl());
            }
        });
        menu.add(menuItem3);

        final MenuItem activateItem = new MenuItem(AboutDialog.getProductName());
        // Shows the LicenseManager activation dialog, labelled with AboutDialog.getProductName().
        activateItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                LicenseManager.showActivationDialog();
            }
        });
        menu.add(activateItem);
        menu.addSeparator();

        // 检查更新
        final MenuItem updateItem = new MenuItem(bundle.getString("main.frame.menu.about.checkupdate"));
        updateItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Runs checkForUpdates with true when chosen from the menu.
                checkForUpdates(true);
            }
        });
        menu.add(updateItem);

        menu = new Menu(bundle.getString("main.frame.menu.help"));
        menuBar.add(menu);

        // Each Help item takes its label from the bundle and, when chosen, opens one URL returned
        // by an AboutDialog getter through UrlAccess.
        final MenuItem menuItem4 = new MenuItem(bundle.getString("main.frame.menu.help.document"));
        menuItem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getContactUrl());
            }
        });
        menu.add(menuItem4);

        // 手动下载
        final MenuItem downloadItem = new MenuItem(bundle.getString("main.frame.menu.download.manual"));
        downloadItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This item calls AboutDialog.sendStatistics with 1 instead of opening a URL.
                AboutDialog.sendStatistics(1);
            }
        });
        menu.add(downloadItem);
        menu.addSeparator();

        final MenuItem menuItem5 = new MenuItem(bundle.getString("main.frame.menu.about.home"));
        menuItem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getProjectUrl());
            }
        });
        menu.add(menuItem5);

        final MenuItem menuItem6 = new MenuItem(bundle.getString("main.frame.menu.help.blog"));
        menuItem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getSupportUrl());
            }
        });
        menu.add(menuItem6);
        final MenuItem menuItem7 = new MenuItem(bundle.getString("main.frame.menu.help.support"));
        menuItem7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getBugReportUrl());
            }
        });
        menu.add(menuItem7);
        final MenuItem menuItem8 = new MenuItem(bundle.getString("main.frame.menu.about.store"));
        menuItem8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downloadResourceAction.actionPerformed(e);
            }
        });
        menu.add(menuItem8);

        final MenuItem menuItem16 = new MenuItem(bundle.getString("main.frame.menu.about.newsletter"));
        menuItem16.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getDownloadUrl());
            }
        });
        menu.add(menuItem16);

        final MenuItem menuItem17 = new MenuItem(bundle.getString("main.frame.menu.help.twitter"));
        menuItem17.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getHomeUrl());
            }
        });
        menu.add(menuItem17);
    }

    /**
     * 更新工具条样式
     */
    public void updateToolBarAppearance() {
        // Both settings are read on every call, so saved changes take effect the next time this
        // runs.
        boolean isSmallIcon = SettingsDialog.getBooleanSetting("display.toolbar.small.icon");
        boolean displayLabelIfSet = SettingsDialog.getBooleanSetting("display.toolbar.text");
        int componentCount = toolBar.getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            Component component = toolBar.getComponent(i);
            // Only ActionButton children are restyled; separators and the zoom-mode panel are
            // skipped.
            if (component instanceof ActionButton) {
                ((ActionButton) component).updateAppearance(isSmallIcon, displayLabelIfSet);
            }
        }
        toolBar.revalidate();
        // Keeps the computed preferred width and forces the height: 32 pixels with small icons, 42
        // otherwise.
        if (isSmallIcon) {
            toolBar.setPreferredSize(new Dimension(toolBar.getPreferredSize().width, 32));
        } else {
            toolBar.setPreferredSize(new Dimension(toolBar.getPreferredSize().width, 42));
        }
        // The cached size is what the resize listener in createToolBar falls back to when the
        // toolbar is wider than the visible area.
        windowSize = toolBar.getPreferredSize();
        ((JComponent) getContentPane()).revalidate();
    }

    private void createToolBar() {
        // The toolbar gets a one-pixel light-gray bottom border and cannot float. It goes into the
        // NORTH area through a ScrollPanel, so buttons that do not fit can be scrolled to.
        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));

        // support scroll bar
        final ScrollPanel scrollPanel = new ScrollPanel(toolBar);
        add(scrollPanel, BorderLayout.NORTH);

        addComponentListener(new ComponentAdapter() {
            // Revalidates the scroll panel whenever the frame becomes visible, so it lays out at
            // the frame's current size.
            public void componentShown(ComponentEvent e) {
                scrollPanel.revalidate();
            }

            // The scroll panel's width becomes the frame width minus its left and right insets,
            // with its height kept. Example: a 1000-pixel frame with 8-pixel side insets gives
            // 984. If windowSize.width is 700 the toolbar is stretched to 984; if it is 1200 the
            // toolbar keeps 1200 and the ScrollPanel scrolls.
            public void componentResized(ComponentEvent e) {
                Insets frameInsets = getInsets();
                Dimension scrollSize = scrollPanel.getPreferredSize();
                scrollPanel.setPreferredSize(
                        new Dimension(getWidth() - frameInsets.left - frameInsets.right, scrollSize.height));
                Dimension tempSize = scrollPanel.getPreferredSize();
                if (windowSize.width < tempSize.width) {
                    toolBar.setPreferredSize(tempSize);
                } else {
                    toolBar.setPreferredSize(windowSize);
                }
                scrollPanel.revalidate();
            }
        });

        // Insertion order sets the layout: file and zoom buttons, separator, undo and redo,
        // separator, zoom modes, grid, refresh.
        ActionButton newFileButton = new ActionButton(newFileAction);
        toolBar.add(newFileButton);
        ActionButton openFileButton = new ActionButton(openFileAction);
        toolBar.add(openFileButton);
        ActionButton copyButton = new ActionButton(copyAction);
        toolBar.add(copyButton);
        ActionButton printButton = new ActionButton(printAction);
        toolBar.add(printButton);
        ActionButton zoomInButton = new ActionButton(zoomInAction);
        toolBar.add(zoomInButton);
        ActionButton zoomOutButton = new ActionButton(zoomOutAction);
        toolBar.add(zoomOutButton);
        toolBar.addSeparator();

        actionButton = new ActionButton(undoAction);
        toolBar.add(actionButton);
        redoButton = new ActionButton(redoAction);
        toolBar.add(redoButton);

        toolBar.addSeparator();
        // Radio height follows the small-icon setting: 20 pixels when on, 30 otherwise.
        int height = SettingsDialog.getBooleanSetting("display.toolbar.small.icon") ? 20 : 30;
        ButtonGroup group = new ButtonGroup();
        JPanel scaleSelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        scaleSelPanel.setOpaque(false);
        formatNoneRadio = new JRadioButton(formatNoneAction);
        formatNoneRadio.setPreferredSize(new Dimension(formatNoneRadio.getPreferredSize().width, height));
        group.add(formatNoneRadio);
        scaleSelPanel.add(formatNoneRadio);
        formatLeftRadio = new JRadioButton(actualZoomAction);
        formatLeftRadio.setPreferredSize(new Dimension(formatLeftRadio.getPreferredSize().width, height));
        group.add(formatLeftRadio);
        scaleSelPanel.add(formatLeftRadio);
        formatRightRadio = new JRadioButton(alignAction);
        formatRightRadio.setPreferredSize(new Dimension(formatRightRadio.getPreferredSize().width, height));
        group.add(formatRightRadio);
        scaleSelPanel.add(formatRightRadio);
        // Capping the panel at its preferred size stops the toolbar layout from stretching it
        // across spare width.
        scaleSelPanel.setMaximumSize(scaleSelPanel.getPreferredSize());
        toolBar.add(scaleSelPanel);

        toolBar.addSeparator();
        ActionButton gridButton = new ActionButton(gridAction);
        toolBar.add(gridButton);

        toolBar.addSeparator();
        ActionButton refreshButton = new ActionButton(refreshAction);
        toolBar.add(refreshButton);
        // Sets a provisional 42-pixel height and size. updateToolBarAppearance then applies the
        // saved icon and label settings and overwrites both the height and windowSize.
        toolBar.setPreferredSize(new Dimension(toolBar.getPreferredSize().width, 42));
        windowSize = toolBar.getPreferredSize();
        updateToolBarAppearance();
    }

}
