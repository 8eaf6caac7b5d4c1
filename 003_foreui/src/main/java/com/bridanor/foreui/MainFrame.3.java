package com.bridanor.foreui;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.AboutDialog;
import java.awt.FlowLayout;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import org.noos.xing.mydoggy.ToolWindow;

public class MainFrame extends JFrame {

    /**
     * Fetched once when the class loads. All menu labels are looked up by key from this bundle
     * when createMenuBar runs.
     */
    private final static LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();


    private ClosableTabbedPane plotTabs;

    private JMenu fileMenu;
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
    private WrappedAction copyEditAction;
    private WrappedAction pasteAction;
    private WrappedAction deleteAction;
    private WrappedAction noPlotAction;
    private WrappedAction columnRadioAction;
    private WrappedAction cellRadioAction;
    private WrappedAction aboutAction;
    private WrappedAction preferencesAction;
    private WrappedAction advancedAction;
    private WrappedAction duplicateAction;
    private WrappedAction zoomInAction;
    private WrappedAction zoomOutAction;
    private WrappedAction zoom500Action;
    private WrappedAction zoom100Action;
    private WrappedAction zoom200Action;
    private WrappedAction zoom300Action;
    private WrappedAction zoom400Action;
    private WrappedAction downloadResourceAction;

    private ToolWindow outlineWindow;
    private ToolWindow customPropsWindow;
    private ToolWindow helpWindow;
    private com.bridanor.foreui.widget.store.CartBadgeIcon actionRegistry = new com.bridanor.foreui.widget.store.CartBadgeIcon();

    /**
     * Activates the help tool window. It does nothing if the window is already active.
     */
    public void showToolWindow() {
        if (!helpWindow.isActive()) {
            helpWindow.setActive(true);
        }
    }

    @SuppressWarnings("unchecked")
    public void updateRecentPlotsMenu() {
       List recentFileList = SmartFileChooser.getRecentFileList("Plot.IO");
        // A null list counts as zero entries. The enabled state uses the full list size, taken
        // before the .4ui filter below, so the submenu can be enabled and still hold no items.
        int i = recentFileList == null ? 0 : recentFileList.size();

        // On Mac the entries go into helpMenu as AWT MenuItems; elsewhere they go into the Swing
        // fileMenu. The two branches build the same entries, so a change to one belongs in the
        // other too.
        if (com.bridanor.foreui.util.PatchUtil.isRunningOnMac()) {
            helpMenu.setEnabled(i > 0);
            // Clearing first makes repeated calls replace the entries rather than append
            // duplicates.
            helpMenu.removeAll();

            if (recentFileList != null) {
               // Unchecked cast: an element that is not a String throws ClassCastException inside
               // this loop.
               for(final String path : (List<String>) recentFileList){
                    // The extension test ignores case, so "A.4UI" is kept. Any other entry in the
                    // shared list is skipped without notice. Because path is final, each listener
                    // opens its own file.
                    if (path.toLowerCase().endsWith(".4ui")) {
                        MenuItem menuItem = new MenuItem(path);
                        menuItem.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent evt) {
                                openPlotFile(path);
                            }
                        });
                        helpMenu.add(menuItem);
                    }
                }

            }
        } else {
            fileMenu.setEnabled(i > 0);
            fileMenu.removeAll();

            if (recentFileList != null) {
               for(final String path : (List<String>) recentFileList){
                    if (path.toLowerCase().endsWith(".4ui")) {
                        JMenuItem menuItem = new JMenuItem(path);
                        menuItem.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent evt) {
                                openPlotFile(path);
                            }
                        });
                        fileMenu.add(menuItem);
                    }
                }

            }
        }
    }

    /**
     * "deprecation" covers getMenuShortcutKeyMask, which returns the platform's menu modifier
     * (Command on Mac, Control elsewhere).
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    private void createMenuBar() {
        com.bridanor.foreui.widget.UsageReporter.GlobalKeyBinder keyBinder = com.bridanor.foreui.widget.UsageReporter.GlobalKeyBinder.getInstance();
        final JMenuBar menuBar = new JMenuBar();
        // Left-aligned FlowLayout with a 5 px horizontal gap and no vertical gap packs the
        // top-level menus to the left.
        menuBar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        this.setJMenuBar(menuBar);


        JMenu mainMenu = new JMenu(resourceBundle.getString("main.frame.menu.file"));
        menuBar.add(mainMenu);

        JMenuItem newItem = new JMenuItem(newAction);
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // Each shortcut is declared twice: once as the accelerator shown on the menu item and once
        // as a binding in the global key binder. Keep the key code and the modifier mask identical
        // in both, or the label shown and the key that fires will disagree.
        keyBinder.addBinding(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, newAction);
        mainMenu.add(newItem);

        JMenuItem menuItem1 = new JMenuItem(openAction);
        menuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, openAction);
        mainMenu.add(menuItem1);

        // Submenu for recently opened plots. It is filled by updateRecentPlotsMenu and disabled
        // when the recent list is empty.
        fileMenu = new JMenu(resourceBundle.getString("main.frame.menu.file.recent.plots"));
        fileMenu.setIcon(GlobalEnv.getImageIcon("history24.png"));

        // fileMenu must be assigned above before this call, because the non-Mac branch of
        // updateRecentPlotsMenu clears and fills that field. The call also gives the submenu its
        // first entries and enabled state.
        updateRecentPlotsMenu();

        mainMenu.add(fileMenu);
        mainMenu.addSeparator();

        JMenuItem item5 = new JMenuItem(saveAction2);
        item5.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, saveAction2);
        mainMenu.add(item5);

        JMenuItem item7 = new JMenuItem(saveAsAction);
        // Save As shares S with Save and differs only by the added Shift mask. Both places below
        // must include that mask.
        item7.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK));
        keyBinder.addBinding(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK, null, saveAsAction);
        mainMenu.add(item7);

        mainMenu.add(new JMenuItem(saveAction));
        mainMenu.addSeparator();
        mainMenu.add(new JMenuItem(closeAllAction));
        mainMenu.addSeparator();

        mainMenu.add(new JMenuItem(importAction));
        mainMenu.add(new JMenuItem(copyAction2));
        mainMenu.add(new JMenuItem(copyAction));
        mainMenu.addSeparator();

        JMenuItem item14 = new JMenuItem(closeAction);
        item14.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, closeAction);
        mainMenu.add(item14);
        mainMenu.addSeparator();

        JMenuItem exitItem = new JMenuItem(quitAction);
        exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, quitAction);
        mainMenu.add(exitItem);

        JMenu mainMenu2 =  new JMenu(resourceBundle.getString("main.frame.menu.edit"));
        menuBar.add(mainMenu2);


        undoMenuItem = new JMenuItem(undoAction);
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, undoAction);
        mainMenu2.add(undoMenuItem);

        redoMenuItem = new JMenuItem(redoAction);
        redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, redoAction);
        mainMenu2.add(redoMenuItem);
        mainMenu2.addSeparator();


        menuItem = new JMenuItem(cutAction);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding( KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, cutAction);
        mainMenu2.add(menuItem);

        closeMenuItem = new JMenuItem(copyEditAction);
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, copyEditAction);
        mainMenu2.add(closeMenuItem);

        pasteItem = new JMenuItem(pasteAction);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, pasteAction);
        mainMenu2.add(pasteItem);

        deleteMenuItem = new JMenuItem(deleteAction);

	    // Delete gets only a menu accelerator here and no key-binder entry. It uses Backspace on
	    // Mac and Delete on other platforms, with no modifier on either.
	    if (com.bridanor.foreui.util.PatchUtil.isRunningOnMac()) {
		    deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
	    } else {
		    deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	    }

        mainMenu2.add(deleteMenuItem);
        mainMenu2.addSeparator();

        aboutMenuItem = new JMenuItem(duplicateAction);
        aboutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, duplicateAction);
        mainMenu2.add(aboutMenuItem);

        mainMenu2.addSeparator();

        // The zoom submenu is attached before its items are added. Swing shows whatever it holds
        // when opened, so the order does not matter here.
        JMenu zoomTool = new JMenu(resourceBundle.getString("main.frame.menu.edit.zoom"));
        zoomTool.setIcon(GlobalEnv.getImageIcon("scale24.png"));
        mainMenu2.add(zoomTool);
        mainMenu2.addSeparator();

        JMenuItem item19 = new JMenuItem(zoomInAction);
        item19.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoomInAction);
        zoomTool.add(item19);

        JMenuItem item20 = new JMenuItem(zoomOutAction);
        item20.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoomOutAction);
        zoomTool.add(item20);


        zoomTool.addSeparator();

        JMenuItem item21 = new JMenuItem(zoom500Action);
        // Digit keys map to zoom levels: 1 gives 100, 2 gives 200, up to 5 giving 500. The 500
        // item is listed first in the submenu, but its key stays 5.
        item21.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom500Action);
        zoomTool.add(item21);


        JMenuItem item22 = new JMenuItem(zoom100Action);
        item22.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom100Action);
        zoomTool.add(item22);

        JMenuItem item23 = new JMenuItem(zoom200Action);
        item23.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom200Action);
        zoomTool.add(item23);

        JMenuItem item24 = new JMenuItem(zoom300Action);
        item24.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_3, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom300Action);
        zoomTool.add(item24);

        JMenuItem item25 = new JMenuItem(zoom400Action);
        item25.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, zoom400Action);
        zoomTool.add(item25);


        // The group keeps at most one of the three radio items selected at a time. Selecting one
        // deselects the others.
        ButtonGroup buttonGroup = new ButtonGroup();

        // Radio items take their text and behaviour from their actions. They are added both to the
        // group and to the Edit menu, since the group does not display anything itself.
        noPlotMenuItem = new JRadioButtonMenuItem(noPlotAction);
        buttonGroup.add(noPlotMenuItem);
        mainMenu2.add(noPlotMenuItem);

        panToolItem = new JRadioButtonMenuItem(columnRadioAction);
        buttonGroup.add(panToolItem);
        mainMenu2.add(panToolItem);

        copyMenuItem = new JRadioButtonMenuItem(cellRadioAction);
        buttonGroup.add(copyMenuItem);
        mainMenu2.add(copyMenuItem);


        JMenu mainMenu4 = new JMenu(resourceBundle.getString("main.frame.menu.prototype"));
        menuBar.add(mainMenu4);

        JMenuItem item43 = new JMenuItem(aboutAction);
        // Shortcut+Shift+Y is a separate binding from redo's Shortcut+Y above. Dropping the Shift
        // mask here would make the two collide.
        item43.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, (Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK)));
        keyBinder.addBinding(KeyEvent.VK_Y, (Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK), null, aboutAction);
        mainMenu4.add(item43);

        mainMenu4.addSeparator();

        JMenuItem item45 = new JMenuItem(preferencesAction);
        item45.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        keyBinder.addBinding(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), null, preferencesAction);
        mainMenu4.add(item45);

        JMenu mainMenu5 =  new JMenu(resourceBundle.getString("main.frame.menu.advanced"));
        menuBar.add(mainMenu5);
        final JMenuItem advancedMenuItem = new JMenuItem(advancedAction);
        mainMenu5.add(advancedMenuItem);


        mainMenu5.addSeparator();

        final JMenuItem advancedMenuItem2 = new JMenuItem(resourceBundle.getString("main.frame.menu.advanced.download.resource"));
        advancedMenuItem2.setIcon(GlobalEnv.getImageIcon("store24.png"));
        advancedMenuItem2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                downloadResourceAction.actionPerformed(e);
            }
        });
        mainMenu5.add(advancedMenuItem2);

        JMenu mainMenu6 = new JMenu(resourceBundle.getString("main.frame.menu.help"));
        menuBar.add(mainMenu6);

        final JMenuItem viewPageItem = new JMenuItem(resourceBundle.getString("main.frame.menu.help.document"));
        viewPageItem.setIcon(GlobalEnv.getImageIcon("document.png"));
        viewPageItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Each help entry opens the URL returned by the AboutDialog getter it names. The
                // menu text comes from the bundle key, independent of that getter.
                UrlAccess.visitURL(AboutDialog.getForumUrl());
            }
        });
        mainMenu6.add(viewPageItem);

        final JMenuItem gettingStartedItem = new JMenuItem(resourceBundle.getString("main.frame.menu.download.manual"));
        gettingStartedItem.setIcon(GlobalEnv.getImageIcon("manual.png"));
        gettingStartedItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				AboutDialog.visitSupportPage(1);
			}
		});
        mainMenu6.add(gettingStartedItem);

        mainMenu6.addSeparator();

        final JMenuItem forumItem = new JMenuItem(resourceBundle.getString("main.frame.menu.help.support"));
        forumItem.setIcon(GlobalEnv.getImageIcon("forum.png"));
        forumItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getCheckUpdateUrl());
            }
        });
        mainMenu6.add(forumItem);

        final JMenuItem blogItem = new JMenuItem(resourceBundle.getString("main.frame.menu.help.blog"));
        blogItem.setIcon(GlobalEnv.getImageIcon("blog.png"));
        blogItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getDownloadUrl());
            }
        });
        mainMenu6.add(blogItem);

        final JMenuItem twitterItem = new JMenuItem(resourceBundle.getString("main.frame.menu.help.twitter"));
        twitterItem.setIcon(GlobalEnv.getImageIcon("twitter.png"));
        twitterItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getHomePageUrl());
            }
        });
        mainMenu6.add(twitterItem);


        JMenu mainMenu7 = new JMenu(resourceBundle.getString("main.frame.menu.about"));
        menuBar.add(mainMenu7);

        // Label and icon come from AboutDialog rather than from the resource bundle.
        final JMenuItem howToPurchaseItem = new JMenuItem(AboutDialog.getActionLabel());
        howToPurchaseItem.setIcon(AboutDialog.getTitleIcon());
        howToPurchaseItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getHelpUrl());
            }
        });
        mainMenu7.add(howToPurchaseItem);

        // Label and icon come from AboutDialog rather than from the resource bundle.
        final JMenuItem registerItem = new JMenuItem(AboutDialog.getProductName());
        registerItem.setIcon(AboutDialog.getLogoIcon());
        registerItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Opens the registration dialog through LicenseManager. No URL is involved.
                LicenseManager.showRegistrationDialog();
            }
        });
        mainMenu7.add(registerItem);

        mainMenu7.addSeparator();

        JMenuItem cufoxItem = new JMenuItem(resourceBundle.getString("main.frame.menu.about.home"));
        cufoxItem.setIcon(GlobalEnv.getImageIcon("home.png"));
        cufoxItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getHomeLinkUrl());
            }
        });
        mainMenu7.add(cufoxItem);


        JMenuItem privacyGuardItem = new JMenuItem(resourceBundle.getString("main.frame.menu.about.newsletter"));
        privacyGuardItem.setIcon(GlobalEnv.getImageIcon("newsletter.png"));
        privacyGuardItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getUpdateUrl());
            }
        });
        mainMenu7.add(privacyGuardItem);

        // This item takes its label, icon and enabled state from the action itself, unlike the
        // Advanced menu item that calls the same action.
        mainMenu7.add(new JMenuItem(downloadResourceAction));
        mainMenu7.addSeparator();

        final JMenuItem aboutFoxSearchItem = new JMenuItem(resourceBundle.getString("main.frame.menu.about.foreui"));
        aboutFoxSearchItem.setIcon(GlobalEnv.getImageIcon("foreui24.png"));
        aboutFoxSearchItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // A new dialog is built on every click. Because it is modal, setVisible(true)
                // blocks until the dialog is closed.
                final AboutDialog dialog = new AboutDialog(MainFrame.this);
                dialog.setModal(true);
                dialog.setLocationRelativeTo(MainFrame.this);
                dialog.setVisible(true);
            }
        });
        mainMenu7.add(aboutFoxSearchItem);

        final JMenuItem checkForUpdateItem = new JMenuItem(resourceBundle.getString("main.frame.menu.about.checkupdate"));
        checkForUpdateItem.setIcon(GlobalEnv.getImageIcon("check_update.png"));
        checkForUpdateItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Same update check as elsewhere, with true passed as the argument.
                checkForUpdates(true);
            }
        });
        mainMenu7.add(checkForUpdateItem);


    }

    
}
