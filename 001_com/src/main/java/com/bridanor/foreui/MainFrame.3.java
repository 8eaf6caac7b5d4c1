/*
 * Builds the main window's menu bar and keeps its recent-plots menu current. createMenuBar creates
 * the top-level menus left to right and binds most items to WrappedAction fields. A JMenuItem
 * takes its action when it is built, so those fields are read only then, and assigning a new
 * action to a field later does not change the item already built. refreshRecentFilesMenu rebuilds
 * either an AWT menu or a Swing submenu from the stored recent-file list, and each entry reopens
 * its path through openPlot. createMenuItem and createCheckBoxMenuItem wrap actions in AWT menu
 * items and record each pair in menuItemMap.
 */
package com.bridanor.foreui;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.filter.SearchDialog;
import com.bridanor.foreui.widget.forms.AboutDialog;
import java.awt.CheckboxMenuItem;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

public class MainFrame extends JFrame {
    /**
     * One bundle is shared by every instance; getString throws MissingResourceException when a key
     * is absent, so each menu title key used below must exist in it.
     */
    private static final ResourceBundle messages = GlobalEnv.getResourceBundle();

    private MyDoggyToolWindowManager toolWindowManager;
    private Container container;

    private JMenu fileMenu;
    /**
     * AWT counterpart of fileMenu; whether it is null decides which of the two menus
     * refreshRecentFilesMenu fills.
     */
    private Menu macRecentFilesMenu;
    private List<File> recentFiles;
    private WrappedAction newFileAction;
    private WrappedAction openFileAction;
    private WrappedAction copyAction;
    private WrappedAction saveAsAction;
    private WrappedAction printAction;
    private WrappedAction exportAction;
    private WrappedAction deleteAction;
    private WrappedAction zoomInAction;
    private WrappedAction zoomOutAction;
    private WrappedAction closeWindowAction;
    private WrappedAction closeAction;

    private JMenuItem newItem;
    private WrappedAction undoAction;
    private JMenuItem editMenuItem;
    private WrappedAction redoAction;
    private JMenuItem menuItem;
    private WrappedAction cutAction;
    private JMenuItem copyMenuItem;
    private WrappedAction copyAction2;
    private JMenuItem pasteMenuItem;
    private WrappedAction pasteAction;
    private JMenuItem deleteItem;
    private WrappedAction deleteAction2;
    private JMenuItem behaviorItem;
    private WrappedAction behaviorAction;
    private WrappedAction zoomFitAction;
    private JRadioButton formatRightRadio;
    private WrappedAction zoomInAction2;
    private WrappedAction zoomOutAction2;
    private WrappedAction alignLeftAction;
    private WrappedAction alignCenterAction;
    private WrappedAction alignRightAction;
    private WrappedAction zoomWidthAction;
    private WrappedAction settingsAction;
    private WrappedAction actualZoomAction;
    /**
     * Maps each action to the AWT item built for it; HashMap.put replaces an earlier entry, so an
     * action wrapped twice keeps only its latest item.
     */
    private Map<AbstractAction, MenuItem> menuItemMap = new HashMap<AbstractAction, MenuItem>();
    private WrappedAction gridAction;
    private WrappedAction refreshAction;

    private WrappedAction advancedAction;
    private WrappedAction downloadAction;

    private ToolWindow plotToolWindow;
    private SearchDialog dockingHelper;
    private ToolWindow consoleWindow;

    private ToolWindow mainWindow;
    private Runnable exitHook;

    /**
     * These three radio items share one ButtonGroup in createMenuBar, so selecting one clears the
     * other two.
     */
    private JMenuItem firstZoomModeItem;
    private JMenuItem secondZoomModeItem;
    private JMenuItem thirdZoomModeItem;

    private WrappedAction alignAction;

    /**
     * Checks isActive first, so calling this on an already active tool window changes nothing.
     */
    public void activateMainWindow() {
        if (!mainWindow.isActive()) {
            mainWindow.setActive(true);
        }
    }

    /**
     * Reads the list stored under the "Plot.IO" key and treats a null list as empty. The menu is
     * then disabled, cleared and left without items. Example: with three stored paths, two of them
     * ending in .4ui, the menu is enabled and gets two entries.
     */
    public void refreshRecentFilesMenu() {
        List<String> recentFileList = SmartFileChooser.getRecentFileList("Plot.IO");
        int count = (recentFileList == null ? 0 : recentFileList.size());
        // This method never creates macRecentFilesMenu. It is filled when the native menu bar
        // built it, otherwise fileMenu is.
        if (macRecentFilesMenu != null) {
            // on Mac the recent plots are kept in an AWT menu
            macRecentFilesMenu.setEnabled(count > 0);
            // Clearing before refilling lets this method run any number of times without piling up
            // duplicate entries.
            macRecentFilesMenu.removeAll();
            if (recentFileList != null) {
                for (final String fileName : recentFileList) {
                    // Lower-casing first makes the extension test ignore case, so "plan.4UI" is
                    // listed as well as "plan.4ui".
                    if (fileName.toLowerCase().endsWith(".4ui")) {
                        MenuItem menuItem = new MenuItem(fileName);
                        menuItem.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // The listener captures this loop iteration's fileName, so each
                                // item opens its own path and not the last one in the list.
                                final String path = fileName;
                                openPlot(path);
                            }
                        });
                        macRecentFilesMenu.add(menuItem);
                    }
                }
            }
        } else {
            fileMenu.setEnabled(count > 0);
            // The Swing branch clears and refills the same way, using JMenuItem in place of AWT
            // MenuItem.
            fileMenu.removeAll();
            if (recentFileList != null) {
                for (String path : recentFileList) {
                    if (path.toLowerCase().endsWith(".4ui")) {
                        JMenuItem menuItem = new JMenuItem(path);
                        // path is effectively final within each iteration, which lets the
                        // anonymous listener capture it; each listener keeps its own entry.
                        menuItem.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                final String fileName = path;
                                openPlot(fileName);
                            }
                        });
                        fileMenu.add(menuItem);
                    }
                }
            }
        }
    }

    /**
     * Builds six top-level menus in the order they are added, which is also their left-to-right
     * order. Every action field bound here is read once, at build time. Calling this method again
     * would create and install a whole new menu bar and replace fileMenu and the radio item
     * fields.
     */
    private void createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        // Replaces the menu bar's default layout with a left-aligned flow that puts a 5-pixel
        // horizontal gap and no vertical gap between menus.
        menuBar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        setJMenuBar(menuBar);

        JMenu menu = new JMenu(messages.getString("main.frame.menu.file"));
        menuBar.add(menu);

        JMenuItem mntmNew = new JMenuItem(newFileAction);
        // getMenuShortcutKeyMask yields the platform's primary modifier, Command on Mac and
        // Control elsewhere, so this shortcut is Command+N or Ctrl+N.
        mntmNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(mntmNew);

        JMenuItem mntmOpen = new JMenuItem(openFileAction);
        mntmOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(mntmOpen);

        // fileMenu must be created before refreshRecentFilesMenu runs, because without the native
        // menu bar that call fills and enables this menu.
        fileMenu = new JMenu(messages.getString("main.frame.menu.file.recent.plots"));
        fileMenu.setIcon(GlobalEnv.getImageIcon("history24.png"));

        refreshRecentFilesMenu();
        menu.add(fileMenu);

        menu.addSeparator();

        // copyAction is the action that gets the shortcut+S accelerator; the item's visible label
        // comes from that action.
        JMenuItem mntmSave = new JMenuItem(copyAction);
        mntmSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(mntmSave);

        JMenuItem mntmSaveAs = new JMenuItem(saveAsAction);
        // Adding Shift to the mask keeps this shortcut apart from the plain shortcut+S on the item
        // above.
        mntmSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
        menu.add(mntmSaveAs);

        JMenuItem mntmPrint = new JMenuItem(printAction);
        menu.add(mntmPrint);

        menu.addSeparator();

        JMenuItem mntmExport = new JMenuItem(exportAction);
        menu.add(mntmExport);

        menu.addSeparator();

        // These three File items get no accelerator; their text and icon come only from their
        // actions.
        JMenuItem menuItem_2_1 = new JMenuItem(deleteAction);
        menu.add(menuItem_2_1);

        JMenuItem menuItem_3_2 = new JMenuItem(zoomInAction);
        menu.add(menuItem_3_2);

        JMenuItem menuItem_3__2 = new JMenuItem(zoomOutAction);
        menu.add(menuItem_3__2);

        menu.addSeparator();

        JMenuItem menuItem_3__1 = new JMenuItem(closeWindowAction);
        menuItem_3__1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(menuItem_3__1);

        menu.addSeparator();

        JMenuItem menuItem_3 = new JMenuItem(closeAction);
        menuItem_3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu.add(menuItem_3);

        JMenu menu_1 = new JMenu(messages.getString("main.frame.menu.edit"));
        menuBar.add(menu_1);

        // The Edit items are kept in fields, unlike the File items, so they can still be reached
        // after this method returns.
        newItem = new JMenuItem(undoAction);
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_1.add(newItem);

        editMenuItem = new JMenuItem(redoAction);
        editMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_1.add(editMenuItem);

        menu_1.addSeparator();

        menuItem = new JMenuItem(cutAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_1.add(menuItem);

        copyMenuItem = new JMenuItem(copyAction2);
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_1.add(copyMenuItem);

        pasteMenuItem = new JMenuItem(pasteAction);
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_1.add(pasteMenuItem);

        deleteItem = new JMenuItem(deleteAction2);
        // On Mac the main delete key reports VK_BACK_SPACE, so that key is bound there. Other
        // platforms use VK_DELETE. Both are bound with no modifier.
        if (PatchUtil.isRunningOnMac()) {
            deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
        } else {
            deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }
        menu_1.add(deleteItem);

        menu_1.addSeparator();

        behaviorItem = new JMenuItem(behaviorAction);
        behaviorItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_1.add(behaviorItem);

        menu_1.addSeparator();

        // The zoom submenu is attached to Edit before it has items. Swing accepts items added to a
        // menu that is already attached, so the items added below still appear.
        JMenu menu_3 = new JMenu(messages.getString("main.frame.menu.edit.zoom"));
        menu_3.setIcon(GlobalEnv.getImageIcon("scale24.png"));
        menu_1.add(menu_3);

        menu_1.addSeparator();

        JMenuItem menuItem_1_2 = new JMenuItem(zoomInAction2);
        // VK_EQUALS is the key that also carries '+' on common layouts, so shortcut+'=' is used
        // for zooming in.
        menuItem_1_2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_3.add(menuItem_1_2);

        JMenuItem menuItem__2_1 = new JMenuItem(zoomOutAction2);
        menuItem__2_1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_3.add(menuItem__2_1);

        menu_3.addSeparator();

        // The five submenu items take the digit shortcuts 5, 1, 2, 3 and 4 in that order, each
        // combined with the platform shortcut mask.
        JMenuItem JMenuItem3 = new JMenuItem(alignLeftAction);
        JMenuItem3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_3.add(JMenuItem3);

        JMenuItem menuItem_2_2 = new JMenuItem(alignCenterAction);
        menuItem_2_2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_3.add(menuItem_2_2);

        JMenuItem menuItem_3_3 = new JMenuItem(alignRightAction);
        menuItem_3_3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_3.add(menuItem_3_3);

        JMenuItem menuItem_3__3 = new JMenuItem(zoomWidthAction);
        menuItem_3__3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_3.add(menuItem_3__3);

        JMenuItem menuItem2 = new JMenuItem(settingsAction);
        menuItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_3.add(menuItem2);

        // The group does not select an item by itself; any initial selection has to come from the
        // radio items' actions.
        ButtonGroup zoomFitGroup = new ButtonGroup();

        // The radio items go straight into the Edit menu, after the zoom submenu and its
        // separator, not into the submenu.
        firstZoomModeItem = new JRadioButtonMenuItem(zoomFitAction);
        zoomFitGroup.add(firstZoomModeItem);
        menu_1.add(firstZoomModeItem);

        secondZoomModeItem = new JRadioButtonMenuItem(actualZoomAction);
        zoomFitGroup.add(secondZoomModeItem);
        menu_1.add(secondZoomModeItem);

        thirdZoomModeItem = new JRadioButtonMenuItem(alignAction);
        zoomFitGroup.add(thirdZoomModeItem);
        menu_1.add(thirdZoomModeItem);

        JMenu menu_2 = new JMenu(messages.getString("main.frame.menu.prototype"));
        menuBar.add(menu_2);

        JMenuItem JMenuItem6 = new JMenuItem(gridAction);
        // Shift plus the shortcut mask keeps this Y shortcut apart from the redo item, which uses
        // shortcut+Y without Shift.
        JMenuItem6.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_2.add(JMenuItem6);

        menu_2.addSeparator();

        JMenuItem JMenuItem8 = new JMenuItem(refreshAction);
        JMenuItem8.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menu_2.add(JMenuItem8);

        JMenu advancedMenu = new JMenu(messages.getString("main.frame.menu.advanced"));
        menuBar.add(advancedMenu);

        JMenuItem advancedMenuJMenuItem = new JMenuItem(advancedAction);
        advancedMenu.add(advancedMenuJMenuItem);

        advancedMenu.addSeparator();

        JMenuItem advancedMenuJMenuItem2 = new JMenuItem(messages.getString("main.frame.menu.advanced.download.resource"));
        advancedMenuJMenuItem2.setIcon(GlobalEnv.getImageIcon("store24.png"));
        // This item has its own label and icon but delegates to downloadAction. Because the field
        // is read when the item is clicked, it runs whatever action the field holds at that
        // moment. The About menu item built from downloadAction keeps the action it was given at
        // build time.
        advancedMenuJMenuItem2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                downloadAction.actionPerformed(e);
            }
        });
        advancedMenu.add(advancedMenuJMenuItem2);

        JMenu menu_4 = new JMenu(messages.getString("main.frame.menu.help"));
        menuBar.add(menu_4);

        // Each Help and About link item asks AboutDialog for its URL only when clicked and hands
        // it to UrlAccess.visitURL.
        JMenuItem handbookJMenuItem = new JMenuItem(messages.getString("main.frame.menu.help.document"));
        handbookJMenuItem.setIcon(GlobalEnv.getImageIcon("document.png"));
        handbookJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getDocumentUrl());
            }
        });
        menu_4.add(handbookJMenuItem);

        JMenuItem manualJMenuItem = new JMenuItem(messages.getString("main.frame.menu.download.manual"));
        manualJMenuItem.setIcon(GlobalEnv.getImageIcon("manual.png"));
        manualJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AboutDialog.downloadManual(1);
            }
        });
        menu_4.add(manualJMenuItem);

        menu_4.addSeparator();

        JMenuItem faceBookJMenuItem = new JMenuItem(messages.getString("main.frame.menu.help.support"));
        faceBookJMenuItem.setIcon(GlobalEnv.getImageIcon("forum.png"));
        faceBookJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getSupportUrl());
            }
        });
        menu_4.add(faceBookJMenuItem);

        JMenuItem blogJMenuItem = new JMenuItem(messages.getString("main.frame.menu.help.blog"));
        blogJMenuItem.setIcon(GlobalEnv.getImageIcon("blog.png"));
        blogJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getBlogUrl());
            }
        });
        menu_4.add(blogJMenuItem);

        JMenuItem twitterJMenuItem = new JMenuItem(messages.getString("main.frame.menu.help.twitter"));
        twitterJMenuItem.setIcon(GlobalEnv.getImageIcon("twitter.png"));
        twitterJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getTwitterUrl());
            }
        });
        menu_4.add(twitterJMenuItem);

        JMenu aboutMenu = new JMenu(messages.getString("main.frame.menu.about"));
        menuBar.add(aboutMenu);

        // This item's label and icon come from AboutDialog rather than the resource bundle.
        JMenuItem corporationJMenuItem = new JMenuItem(AboutDialog.getCorporationName());
        corporationJMenuItem.setIcon(AboutDialog.getCorporationIcon());
        corporationJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getCorporationUrl());
            }
        });
        aboutMenu.add(corporationJMenuItem);

        JMenuItem productJMenuItem = new JMenuItem(AboutDialog.getProductName());
        productJMenuItem.setIcon(AboutDialog.getProductIcon());
        productJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlike the neighbouring link items, this one opens the activation dialog instead
                // of a URL.
                LicenseManager.showActivationDialog();
            }
        });
        aboutMenu.add(productJMenuItem);

        aboutMenu.addSeparator();

        JMenuItem homeJMenuItem = new JMenuItem(messages.getString("main.frame.menu.about.home"));
        homeJMenuItem.setIcon(GlobalEnv.getImageIcon("home.png"));
        homeJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getHomeUrl());
            }
        });
        aboutMenu.add(homeJMenuItem);

        JMenuItem newsletterJMenuItem = new JMenuItem(messages.getString("main.frame.menu.about.newsletter"));
        newsletterJMenuItem.setIcon(GlobalEnv.getImageIcon("newsletter.png"));
        newsletterJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getNewsletterUrl());
            }
        });
        aboutMenu.add(newsletterJMenuItem);

        aboutMenu.add(new JMenuItem(downloadAction));

        aboutMenu.addSeparator();

        JMenuItem foreuiJMenuItem = new JMenuItem(messages.getString("main.frame.menu.about.foreui"));
        foreuiJMenuItem.setIcon(GlobalEnv.getImageIcon("foreui24.png"));
        foreuiJMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // MainFrame.this makes the frame the dialog's owner. Modality is set before
                // setVisible(true), and for a modal dialog that call blocks until the dialog
                // closes. setLocationRelativeTo centres the dialog over the frame.
                AboutDialog dialog = new AboutDialog(MainFrame.this);
                dialog.setModal(true);
                dialog.setLocationRelativeTo(MainFrame.this);
                dialog.setVisible(true);
            }
        });
        aboutMenu.add(foreuiJMenuItem);

        JMenuItem checkUpdateItem = new JMenuItem(messages.getString("main.frame.menu.about.checkupdate"));
        checkUpdateItem.setIcon(GlobalEnv.getImageIcon("check_update.png"));
        checkUpdateItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkForUpdates(true);
            }
        });
        aboutMenu.add(checkUpdateItem);
    }

    /**
     * Builds an AWT item labelled with the action's "Name" value, which is the key Action.NAME
     * uses; toString fails with a NullPointerException if the action has no name. The label is
     * copied once. No listener is added to the action, so later changes to its name or enabled
     * state do not reach this item.
     */
    private MenuItem createMenuItem(final WrappedAction action) {
        final MenuItem toolMenuItem = new MenuItem(action.getValue("Name").toString());
        toolMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new event is built so its source is this AWT item rather than whatever object
                // raised e. ACTION_FIRST has the same value as ACTION_PERFORMED, and the action
                // command is null.
                action.actionPerformed(new ActionEvent(toolMenuItem, ActionEvent.ACTION_FIRST, null));
            }
        });
        menuItemMap.put(action, toolMenuItem);
        return toolMenuItem;
    }

    /**
     * Builds an AWT checkbox item labelled from the action's "Name" value and records it in
     * menuItemMap, like createMenuItem.
     */
    private CheckboxMenuItem createCheckBoxMenuItem(final WrappedAction action) {
        final CheckboxMenuItem toolMenuItem = new CheckboxMenuItem(action.getValue("Name").toString());
        toolMenuItem.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // itemStateChanged fires both when the box is checked and when it is unchecked.
                // Only checking runs the action, so unticking a checked item does nothing.
                if (toolMenuItem.getState()) {
                    action.actionPerformed(new ActionEvent(toolMenuItem, ActionEvent.ACTION_FIRST, null));
                }
            }
        });
        // This uses the same map as createMenuItem, so if an action is wrapped by both methods,
        // only the item created last stays mapped.
        menuItemMap.put(action, toolMenuItem);
        return toolMenuItem;
    }

}
