package com.bridanor.foreui;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.enhance.ActionMenuItem;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.store.CartBadgeIcon;
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.ToolWindow;

// Main application window.
public class MainFrame extends JFrame {

    private static final Log LOG = LogFactory.getLog(MainFrame.class);
    /**
     * Fetched once when the class loads, so GlobalEnv must already provide its bundle before
     * MainFrame is first referenced.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    private ClosableTabbedPane plotTabs;
    private Menu helpMenu;
    private JMenuItem undoMenuItem;
    private JMenuItem redoMenuItem;
    private JMenuItem menuItem;
    private JMenuItem closeMenuItem;
    private JMenuItem pasteItem;
    private JMenuItem deleteMenuItem;
    private JMenuItem aboutMenuItem;
    private JMenuItem noPlotMenuItem;
    private JMenuItem panToolItem;
    private JMenuItem copyMenuItem;
    private List<BaseElementSource> elementSources;
    private WrappedAction newAction;
    private WrappedAction openAction;
    private WrappedAction closeAllAction;
    private WrappedAction saveAction2;
    private WrappedAction saveAsAction;
    private WrappedAction saveAction;
    private WrappedAction importAction;
    private WrappedAction copyAction2;
    private WrappedAction copyAction;
    private WrappedAction closeAction;
    private WrappedAction quitAction;
    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction cutAction;
    private WrappedAction copyCommandAction;
    private WrappedAction pasteAction;
    private WrappedAction deleteAction;
    private WrappedAction rowRadioAction;
    private WrappedAction columnRadioAction;
    private WrappedAction cellRadioAction;
    private WrappedAction aboutAction;
    private WrappedAction preferencesAction;
    private WrappedAction settingsAction;
    private WrappedAction duplicateAction;
    private WrappedAction zoomInAction;
    private WrappedAction zoomOutAction;
    private WrappedAction zoom500Action;
    private WrappedAction zoom100Action;
    private WrappedAction zoom200Action;
    private WrappedAction zoom300Action;
    private WrappedAction zoom400Action;
    private WrappedAction downloadResourceAction;
    private Plot pendingPlot;
    private ToolWindow toolWindow;
    private boolean ready;
    /**
     * Guards pendingPlot; the macOS open-file callbacks write it under this monitor and call
     * notifyAll to wake whoever waits for the plot during launch.
     */
    private Object lock = new Object();
    private CartBadgeIcon actionRegistry = new CartBadgeIcon();
    /**
     * One entry per action. A second item created for the same action replaces the first, so only
     * the most recent item stays mapped.
     */
    private Map<AbstractAction, MenuItem> actionItems = new HashMap<AbstractAction, MenuItem>();

    /**
     * Wraps the action in an AWT item and records it in actionItems under that action.
     */
    private MenuItem createMenuItem(final WrappedAction action) {
        ActionMenuItem item = new ActionMenuItem(action);
        actionItems.put(action, item);
        return item;
    }

    /**
     * The label is taken from the action's NAME, so the action must have one. The action runs only
     * when the box becomes checked; unchecking does nothing.
     */
    private CheckboxMenuItem createCheckboxMenuItem(final WrappedAction action) {
        final CheckboxMenuItem result = new CheckboxMenuItem(action.getValue(Action.NAME).toString());
        result.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (result.getState()) {
                    action.actionPerformed(new ActionEvent(result, ActionEvent.ACTION_FIRST, null));
                }
            }
        });
        actionItems.put(action, result);
        return result;
    }

    /**
     * Builds the AWT menu bar and, where the macOS application classes exist, routes the system
     * About, Preferences, Quit and open-file requests to this frame.
     */
    private void initMenus() {
        // Hook into the macOS application menu (About, Preferences, Quit, opening files) via reflection.
        try {
            Class<?> clz=Class.forName("com.apple.eawt.Application");
            Object app=clz.newInstance();
            Class<?> listenerClz=Class.forName("com.apple.eawt.ApplicationListener");
            // One handler serves every ApplicationListener method and tells them apart by name.
            // Methods it does not recognise fall through and return null.
            Object ol = Proxy.newProxyInstance(this.getClass().getClassLoader(),new Class[]{listenerClz},new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if(method.getName().equals("handleAbout")) {
                        // Marks the event handled so the system does not also run its own default
                        // About handling. The dialog is shown either way.
                        if(args.length>0){
                            Object evt = args[0];
                            try{
                                Method mtd = evt.getClass().getMethod("setHandled",boolean.class);
                                mtd.invoke(evt, true);
                            } catch(Exception ex) {
                                LOG.error(ex.getMessage(), ex);
                            }
                        }
                        AboutDialog abd = new AboutDialog(MainFrame.this);
                        abd.setModal(true);
                        abd.setLocationRelativeTo(MainFrame.this);
                        abd.setVisible(true);
                    }
                    if(method.getName().equals("handlePreferences")){
                        // Inside this anonymous handler, this is the InvocationHandler, not the
                        // frame, so the event's source is the handler object.
                        settingsAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                    }
                    if(method.getName().equals("handleQuit")){
                        quitAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                    }
                    if(method.getName().equals("handleOpenFile")){
                        try{
                            Object evt = args[0];
                            Object filename = evt.getClass().getMethod("getFilename").invoke(evt);
                            // During launch the plot is only loaded and handed off through
                            // pendingPlot, and no tab is created here. After launch it opens in a
                            // tab as shown below.
                            if(MainApp.launching) {
                                synchronized (lock) {
                                    pendingPlot = PlotStorage.loadPlot(new File(filename.toString()));
                                    lock.notifyAll();
                                }
                            } else {
                                // The order matters: showWelcomeIfEnabled is only called when the
                                // file is not already open, and a tab is created only when it
                                // returns false.
                                if(null == PlotStorage.findPlotByPath(filename.toString()) &&
                                        !showWelcomeIfEnabled()) {
                                    Plot plot = PlotStorage.loadPlot(new File(filename.toString()));
                                    createPlotTab(plot, true);
                                }
                            }
                            // Restores the frame from the iconified state so the request is
                            // visible. It runs even when the file was already open.
                            setState(Frame.NORMAL);
                        } catch(Exception ex) {
                            LOG.error(ex.getMessage(), ex);
                        }
                    }
                    return null;
                }
            });
            Method mtd = clz.getMethod("addApplicationListener",listenerClz);
            mtd.invoke(app, ol);
            mtd = clz.getMethod("setEnabledPreferencesMenu",boolean.class);
            mtd.invoke(app, true);

            Class<?> handleClz = Class.forName("com.apple.eawt.OpenFilesHandler");
            Object oh = Proxy.newProxyInstance(this.getClass().getClassLoader(),new Class[]{handleClz},new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] args) {
                    // Only the first file is opened; the rest of the list is ignored. An empty
                    // list does nothing, and the frame is not restored in that case.
                    if(method.getName().equals("openFiles")) {
                        try{
                            Object evt = args[0];
                            List<File> files = (List<File>) evt.getClass().getMethod("getFiles").invoke(evt);
                            if(files.size() > 0) {
                                // The absolute path is used both for the already-open lookup and
                                // for loading, so both use the same key.
                                File file = new File(files.get(0).getAbsolutePath());
                                if(MainApp.launching) {
                                    synchronized (lock) {
                                        pendingPlot = PlotStorage.loadPlot(file);
                                        lock.notifyAll();
                                    }
                                } else {
                                    if(null == PlotStorage.findPlotByPath(file.getAbsolutePath()) &&
                                            !showWelcomeIfEnabled()) {
                                        Plot plot = PlotStorage.loadPlot(file);
                                        createPlotTab(plot, true);
                                    }
                                }
                                setState(Frame.NORMAL);
                            }
                        } catch(Exception ex) {
                            LOG.error(ex.getMessage(), ex);
                        }
                    }
                    return null;
                }
            });
            mtd = clz.getMethod("setOpenFileHandler",handleClz);
            mtd.invoke(app, oh);
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }

        MenuBar menuBar = new MenuBar();
        setMenuBar(menuBar);

        Menu fileMenu = new Menu(resourceBundle.getString("main.frame.menu.file"));
        menuBar.add(fileMenu);

        MenuItem newItem = createMenuItem(newAction);
        // MenuShortcut uses the platform's menu shortcut key, which is Cmd on macOS and Ctrl
        // elsewhere.
        newItem.setShortcut(new MenuShortcut(KeyEvent.VK_N));
        fileMenu.add(newItem);

        MenuItem openItem = createMenuItem(openAction);
        openItem.setShortcut(new MenuShortcut(KeyEvent.VK_O));
        fileMenu.add(openItem);

        helpMenu = new Menu(resourceBundle.getString("main.frame.menu.file.recent.plots"));
        updateRecentPlotsMenu();
        fileMenu.add(helpMenu);
        fileMenu.addSeparator();

        MenuItem quickSaveItem = createMenuItem(saveAction2);
        quickSaveItem.setShortcut(new MenuShortcut(KeyEvent.VK_S));
        fileMenu.add(quickSaveItem);

        MenuItem saveItem = createMenuItem(saveAsAction);
        // The true argument adds Shift, so Save As is menu-key+Shift+S, next to menu-key+S for the
        // quick save above.
        saveItem.setShortcut(new MenuShortcut(KeyEvent.VK_S, true));
        fileMenu.add(saveItem);
        fileMenu.add(createMenuItem(saveAction));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem(closeAllAction));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem(importAction));
        fileMenu.add(createMenuItem(copyAction2));
        fileMenu.add(createMenuItem(copyAction));

        fileMenu.addSeparator();
        MenuItem quitItem = createMenuItem(closeAction);
        quitItem.setShortcut(new MenuShortcut(KeyEvent.VK_W));
        fileMenu.add(quitItem);

        Menu editMenu = new Menu(resourceBundle.getString("main.frame.menu.edit"));
        menuBar.add(editMenu);

        MenuItem undoItem = createMenuItem(undoAction);
        undoItem.setShortcut(new MenuShortcut(KeyEvent.VK_Z));
        editMenu.add(undoItem);
        MenuItem redoItem = createMenuItem(redoAction);
        // Redo is menu-key+Shift+Z in the AWT menu. The Swing item for the same action below uses
        // menu-key+Y instead.
        redoItem.setShortcut(new MenuShortcut(KeyEvent.VK_Z, true));
        editMenu.add(redoItem);

        editMenu.addSeparator();
        // The Swing items built here share their actions with the AWT items. Their accelerators
        // use the toolkit's menu shortcut key mask, so they match the AWT shortcuts apart from
        // redo and delete.
        undoMenuItem = new JMenuItem(undoAction);
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        redoMenuItem = new JMenuItem(redoAction);
        redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        menuItem = new JMenuItem(cutAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        MenuItem cutItem = createMenuItem(cutAction);
        cutItem.setShortcut(new MenuShortcut(KeyEvent.VK_X));
        editMenu.add(cutItem);

        closeMenuItem = new JMenuItem(copyCommandAction);
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        MenuItem copyItem = createMenuItem(copyCommandAction);
        copyItem.setShortcut(new MenuShortcut(KeyEvent.VK_C));
        editMenu.add(copyItem);

        pasteItem = new JMenuItem(pasteAction);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        // This local shadows the pasteItem field set just above. From here on in this method,
        // pasteItem names the AWT item.
        MenuItem pasteItem = createMenuItem(pasteAction);
        pasteItem.setShortcut(new MenuShortcut(KeyEvent.VK_V));
        editMenu.add(pasteItem);

        deleteMenuItem = new JMenuItem(deleteAction);
        // The Swing delete accelerator is Backspace on macOS and Delete elsewhere, with no
        // modifier. The AWT item below always uses menu-key+Backspace.
        if(PatchUtil.isRunningOnMac()) {
            deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
        } else {
            deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }

        MenuItem deleteItem = createMenuItem(deleteAction);
        deleteItem.setShortcut(new MenuShortcut(KeyEvent.VK_BACK_SPACE));
        editMenu.add(deleteItem);

        editMenu.addSeparator();

        aboutMenuItem = new JMenuItem(duplicateAction);
        aboutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        MenuItem dupItem = createMenuItem(duplicateAction);
        dupItem.setShortcut(new MenuShortcut(KeyEvent.VK_D));
        editMenu.add(dupItem);

        editMenu.addSeparator();

        // The zoom submenu is attached before it is filled; AWT menus accept children after being
        // added.
        Menu zoomMenu = new Menu(resourceBundle.getString("main.frame.menu.edit.zoom"));
        editMenu.add(zoomMenu);

        editMenu.addSeparator();

        MenuItem zoomInItem = createMenuItem(zoomInAction);
        // VK_EQUALS is the unshifted key that also carries the plus sign, so zoom in is menu-key+=
        // without Shift.
        zoomInItem.setShortcut(new MenuShortcut(KeyEvent.VK_EQUALS));
        zoomMenu.add(zoomInItem);
        MenuItem zoomOutItem = createMenuItem(zoomOutAction);
        zoomOutItem.setShortcut(new MenuShortcut(KeyEvent.VK_MINUS));
        zoomMenu.add(zoomOutItem);
        zoomMenu.addSeparator();

        // Digit keys pick fixed zoom levels: 1 to 4 select zoom100Action through zoom400Action,
        // and 5 selects zoom500Action.
        MenuItem zoom500Item = createMenuItem(zoom500Action);
        zoom500Item.setShortcut(new MenuShortcut(KeyEvent.VK_5));
        zoomMenu.add(zoom500Item);
        MenuItem zoom100Item = createMenuItem(zoom100Action);
        zoom100Item.setShortcut(new MenuShortcut(KeyEvent.VK_1));
        zoomMenu.add(zoom100Item);
        MenuItem zoom200Item = createMenuItem(zoom200Action);
        zoom200Item.setShortcut(new MenuShortcut(KeyEvent.VK_2));
        zoomMenu.add(zoom200Item);
        MenuItem zoom300Item = createMenuItem(zoom300Action);
        zoom300Item.setShortcut(new MenuShortcut(KeyEvent.VK_3));
        zoomMenu.add(zoom300Item);
        MenuItem zoom400Item = createMenuItem(zoom400Action);
        zoom400Item.setShortcut(new MenuShortcut(KeyEvent.VK_4));
        zoomMenu.add(zoom400Item);

        // The group keeps at most one of the three Swing radio items selected. These items share
        // their actions with the AWT checkboxes below.
        ButtonGroup buttonGroup = new ButtonGroup();
        noPlotMenuItem = new JRadioButtonMenuItem(rowRadioAction);
        buttonGroup.add(noPlotMenuItem);
        panToolItem = new JRadioButtonMenuItem(columnRadioAction);
        buttonGroup.add(panToolItem);

        copyMenuItem = new JRadioButtonMenuItem(cellRadioAction);
        buttonGroup.add(copyMenuItem);

        final CheckboxMenuItem rowCheckbox = createCheckboxMenuItem(rowRadioAction);
        editMenu.add(rowCheckbox);
        final CheckboxMenuItem columnCheckbox = createCheckboxMenuItem(columnRadioAction);
        editMenu.add(columnCheckbox);
        // On AWT checkboxes, setState does not fire item events, so this starts with column
        // checked without running its action. The same holds for the setState calls in the
        // listeners below, so they do not trigger one another.
        columnCheckbox.setState(true);
        final CheckboxMenuItem cellCheckbox = createCheckboxMenuItem(cellRadioAction);
        editMenu.add(cellCheckbox);

        // Keep the three checkboxes mutually exclusive.
        rowCheckbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                columnCheckbox.setState(!rowCheckbox.getState());
                cellCheckbox.setState(!rowCheckbox.getState());
            }
        });

        columnCheckbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                rowCheckbox.setState(!columnCheckbox.getState());
                cellCheckbox.setState(!columnCheckbox.getState());
            }
        });

        cellCheckbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                rowCheckbox.setState(!cellCheckbox.getState());
                columnCheckbox.setState(!cellCheckbox.getState());
            }
        });

        Menu sampleMenu = new Menu(resourceBundle.getString("main.frame.menu.prototype"));
        menuBar.add(sampleMenu);

        MenuItem popupItem = createMenuItem(aboutAction);
        // The true argument adds Shift, so this is menu-key+Shift+Y.
        popupItem.setShortcut(new MenuShortcut(KeyEvent.VK_Y, true));
        sampleMenu.add(popupItem);
        sampleMenu.addSeparator();

        MenuItem reopenItem = createMenuItem(preferencesAction);
        reopenItem.setShortcut(new MenuShortcut(KeyEvent.VK_R));
        sampleMenu.add(reopenItem);

        Menu windowMenu = new Menu(resourceBundle.getString("main.frame.menu.advanced"));
        menuBar.add(windowMenu);

        MenuItem showSidebarItem = createMenuItem(settingsAction);
        windowMenu.add(showSidebarItem);
        windowMenu.addSeparator();
        MenuItem downloadItem = new MenuItem(resourceBundle.getString("main.frame.menu.advanced.download.resource"));
        // Forwards the menu event unchanged, so the action sees this item as the event source.
        downloadItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                downloadResourceAction.actionPerformed(actionEvent);
            }
        });
        windowMenu.add(downloadItem);
        windowMenu.addSeparator();
        MenuItem visitItem = new MenuItem(AboutDialog.getActionLabel());
        visitItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getHelpUrl());
            }
        });
        windowMenu.add(visitItem);

        MenuItem activateItem = new MenuItem(AboutDialog.getProductName());
        activateItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                LicenseManager.showRegistrationDialog();
            }
        });
        windowMenu.add(activateItem);
        windowMenu.addSeparator();
        MenuItem checkupdateItem = new MenuItem(resourceBundle.getString("main.frame.menu.about.checkupdate"));
        checkupdateItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                checkForUpdates(true);
            }
        });
        windowMenu.add(checkupdateItem);

        Menu helpSubMenu = new Menu(resourceBundle.getString("main.frame.menu.help"));
        menuBar.add(helpSubMenu);
        MenuItem helpItem = new MenuItem(resourceBundle.getString("main.frame.menu.help.document"));
        helpItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getForumUrl());
            }
        });
        helpSubMenu.add(helpItem);
        MenuItem helpDownloadItem = new MenuItem(resourceBundle.getString("main.frame.menu.download.manual"));
        helpDownloadItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                AboutDialog.visitSupportPage(1);
            }
        });
        helpSubMenu.add(helpDownloadItem);
        helpSubMenu.addSeparator();

        MenuItem wwwItem = new MenuItem(resourceBundle.getString("main.frame.menu.about.home"));
        wwwItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getHomeLinkUrl());
            }
        });
        helpSubMenu.add(wwwItem);
        MenuItem blogItem = new MenuItem(resourceBundle.getString("main.frame.menu.help.blog"));
        blogItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getDownloadUrl());
            }
        });
        helpSubMenu.add(blogItem);
        MenuItem supportItem = new MenuItem(resourceBundle.getString("main.frame.menu.help.support"));
        supportItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getCheckUpdateUrl());
            }
        });
        helpSubMenu.add(supportItem);
        MenuItem guideItem = new MenuItem(resourceBundle.getString("main.frame.menu.about.store"));
        guideItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Runs the same action as the download item in the advanced menu.
                downloadResourceAction.actionPerformed(actionEvent);
            }
        });
        helpSubMenu.add(guideItem);
        MenuItem updateItem = new MenuItem(resourceBundle.getString("main.frame.menu.about.newsletter"));
        updateItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getUpdateUrl());
            }
        });
        helpSubMenu.add(updateItem);
        MenuItem twitterItem = new MenuItem(resourceBundle.getString("main.frame.menu.help.twitter"));
        twitterItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                UrlAccess.visitURL(AboutDialog.getHomePageUrl());
            }
        });
        helpSubMenu.add(twitterItem);
    }

}
