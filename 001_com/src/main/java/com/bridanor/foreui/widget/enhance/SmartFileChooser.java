/*
 * Wraps JFileChooser so that each dialog, keyed by an id, remembers the folders and files the user
 * approved and offers them back through two popup-menu buttons in the accessory area. The recent
 * lists live in two static maps from id to path lists, newest first. They are read from XML once
 * when the class loads and written back by a shutdown hook, so every chooser in the process shares
 * them. Each show*Dialog call runs prepareDialog first, which enables the buttons, jumps to the
 * newest folder and restores the saved view type. It runs updateStorage afterwards, and only on
 * approve. setId should come before showing, since every lookup uses the id.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.widget.forms.AppSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.synth.SynthContext;

import sun.swing.plaf.synth.SynthFileChooserUI;

/**
 * Extends JFileChooser to support features like FileChooser remember latest open path, easy way to open recent file or
 * folders.
 * 
 * Adds a new panel to open recent files and folders so that user can switch between them easily, these also can be
 * reused by other dialogs.
 * 
 */
public class SmartFileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Upper bound on the length of each recent list, read from settings once at class load.
     * setRecentRecordCount changes it for all choosers, and only updateStorage trims lists down to
     * it.
     */
    private static int recentRecordCount = AppSettings.SettingsDialog.getIntSetting("misc.recent.record.count");

    /**
     * Keyed by chooser id, and each list holds paths with the newest at index 0. loadRecentList
     * replaces a whole map with the parsed content when a stored file exists.
     */
    private static Map<String, List<String>> recentFoldersMap = new HashMap<String, List<String>>();
    private static Map<String, List<String>> recentFilesMap = new HashMap<String, List<String>>();

    static {
        // Runs once per JVM, when the class is first used, before any chooser reads the maps.
        loadRecentList();

        // Because the lists are saved from a shutdown hook, changes made in this run are written
        // only when the JVM shuts down normally; a halted or killed process does not save them.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                saveRecentList();
            }
        });
    }

    /**
     * Key into both recent maps. Until setId is called, lookups use the null key, which HashMap
     * accepts.
     */
    private String id;
    private RecentPanel recentList;

    /**
     * When true, prepareDialog moves the chooser to the newest recent folder, which overrides any
     * directory given to a constructor.
     */
    private boolean resumeRecentDirectory = true;

    /**
     * Directory given to a constructor, kept so that setId can seed the recent-folder list with
     * it. It stays null for the constructors that take no directory.
     */
    private String preferredCurDir = null;

    /**
     * Installed only under the application's own look and feel (see initGUI). Directories and
     * regular files get fixed icons, and anything that is neither falls back to the default view.
     */
    public static class SmartFileView extends FileView {
        @Override
        public Icon getIcon(File f) {
            if (f == null)
                return null;

            if (f.isDirectory())
                return GlobalEnv.getImageIcon("folder_icon.png");

            if (f.isFile())
                return GlobalEnv.getImageIcon("file_icon.png");

            return super.getIcon(f);
        }
    }

    public SmartFileChooser() {
        super();
        initGUI();
    }

    public SmartFileChooser(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
        initGUI();
        // Stored as an absolute path, even when a relative File was passed.
        preferredCurDir = currentDirectory.getAbsolutePath();
    }

    public SmartFileChooser(File currentDirectory) {
        super(currentDirectory);
        initGUI();
        preferredCurDir = currentDirectory.getAbsolutePath();
    }

    public SmartFileChooser(FileSystemView fsv) {
        super(fsv);
        initGUI();
    }

    public SmartFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
        initGUI();
        // Unlike the File constructors, this keeps the string exactly as given and does not make
        // it absolute.
        preferredCurDir = currentDirectoryPath;
    }

    public SmartFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
        initGUI();
        preferredCurDir = currentDirectoryPath;
    }

    public static void setRecentRecordCount(int recentRecordCount) {
        SmartFileChooser.recentRecordCount = recentRecordCount;
    }

    public boolean isResumeRecentDirectory() {
        return resumeRecentDirectory;
    }

    public void setResumeRecentDirectory(boolean resumeRecentDirectory) {
        this.resumeRecentDirectory = resumeRecentDirectory;
    }

    /**
     * For each map, the per-instance file wins over the copy in the conf path. If neither file
     * exists, the empty map stays. A RuntimeException while parsing resets only that map to empty
     * and leaves the other untouched. The cast does not check the parsed content.
     */
    @SuppressWarnings("unchecked")
    private static void loadRecentList() {

        try {
            File file = new File(GlobalEnv.getInstancePath() + File.separator + "sfc_folder.xml");
            if (!file.exists())
                file = new File(GlobalEnv.getConfPath() + File.separator + "sfc_folder.xml");

            if (file.exists())
                recentFoldersMap = (Map<String, List<String>>) XmlUtil.parseXmlAsObject(file);

        } catch (RuntimeException e) {
            recentFoldersMap = new HashMap<String, List<String>>();
        }

        try {
            File file = new File(GlobalEnv.getInstancePath() + File.separator + "sfc_file.xml");
            if (!file.exists())
                file = new File(GlobalEnv.getConfPath() + File.separator + "sfc_file.xml");

            if (file.exists())
                recentFilesMap = (Map<String, List<String>>) XmlUtil.parseXmlAsObject(file);

        } catch (RuntimeException e) {
            recentFilesMap = new HashMap<String, List<String>>();
        }
    }

    /**
     * Writes only to the instance path and never to the conf path, creating the parent directory
     * first. A list loaded from conf therefore becomes an instance copy on the first exit.
     */
    private static void saveRecentList() {
        File file = new File(GlobalEnv.getInstancePath() + File.separator + "sfc_folder.xml");
        file.getParentFile().mkdirs();
        XmlUtil.generateXmlFromObject(recentFoldersMap, file);

        file = new File(GlobalEnv.getInstancePath() + File.separator + "sfc_file.xml");
        file.getParentFile().mkdirs();
        XmlUtil.generateXmlFromObject(recentFilesMap, file);
    }

    /**
     * Installs the panel through super.setAccessory, which skips the overriding setAccessory that
     * would wrap a caller's component around it.
     */
    private void initGUI() {
        if (LafColors.isBridaNorLookAndFeel())
            setFileView(new SmartFileView());

        recentList = new RecentPanel();

        super.setAccessory(recentList);
    }

    private String getId() {
        return id;
    }

    /**
     * Besides storing the id, puts the constructor's directory at the front of that id's folder
     * list unless it is already there. For example, list [/b, /c] with preferred /a becomes [/a,
     * /b, /c], while an existing /a keeps its place. Nothing is trimmed here, so the list can
     * exceed recentRecordCount until the next updateStorage.
     */
    public void setId(String id) {
        this.id = id;

        if (preferredCurDir != null) {
            List<String> list = recentFoldersMap.get(id);
            if (list == null) {
                list = new ArrayList<String>();
                recentFoldersMap.put(getId(), list);
            }

            if (!list.contains(preferredCurDir))
                list.add(0, preferredCurDir);
        }
    }

    // To save current selection in storage to show them in recent list.
    public void updateStorage() {
        // Called only after an approve. The value may be a directory or a file, despite the
        // variable's name.
        File selectedFolder = getSelectedFile();

        String setSelectedFolder = null;
        String selectedFile = null;

        // A selected directory updates only the folder list. A file updates both lists, with its
        // parent directory recorded as the folder.
        if (selectedFolder.isDirectory()) {
            setSelectedFolder = selectedFolder.getAbsolutePath();
        } else {
            setSelectedFolder = selectedFolder.getParentFile().getAbsolutePath();
            selectedFile = selectedFolder.getAbsolutePath();

            // When the file's content reads as empty, the recorded path gets the extension that
            // matches the active filter's description. For example, /docs/plan under the .4ui
            // filter is stored as /docs/plan.4ui. Other filters leave the path as it is, and the
            // chooser's own selection is not changed.
            if (FileUtil.readFileContent(selectedFolder).length() == 0) {

                if (getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.foreui.filetype")))
                    selectedFile = new File(selectedFolder.getAbsolutePath() + ".4ui").getAbsolutePath();

                if (getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.fce.filetype")))
                    selectedFile = new File(selectedFolder.getAbsolutePath() + ".fce").getAbsolutePath();

                if (getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.pdf.filetype")))
                    selectedFile = new File(selectedFolder.getAbsolutePath() + ".pdf").getAbsolutePath();

                if (getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.fcl.filetype")))
                    selectedFile = new File(selectedFolder.getAbsolutePath() + ".fcl").getAbsolutePath();
            }

        }

        if (setSelectedFolder != null) {
            List<String> list = recentFoldersMap.get(getId());
            if (list == null) {
                list = new ArrayList<String>();
                recentFoldersMap.put(getId(), list);
            }

            // Move-to-front: an existing entry is removed first so each path appears once, then
            // the tail is cut down to recentRecordCount. With a count of 3 and list [a,b,c],
            // selecting c gives [c,a,b], and selecting d gives [d,a,b,c] trimmed to [d,a,b].
            if (list.contains(setSelectedFolder))
                list.remove(setSelectedFolder);

            list.add(0, setSelectedFolder);

            while (list.size() > recentRecordCount)
                list.remove(list.size() - 1);
        }

        // Same move-to-front and trimming as the folder list, applied to the file history.
        if (selectedFile != null) {
            List<String> list = recentFilesMap.get(getId());
            if (list == null) {
                list = new ArrayList<String>();
                recentFilesMap.put(getId(), list);
            }

            if (list.contains(selectedFile))
                list.remove(selectedFile);

            list.add(0, selectedFile);

            while (list.size() > recentRecordCount)
                list.remove(list.size() - 1);
        }
    }

    /**
     * Run by each show*Dialog override before the modal dialog appears.
     */
    public void prepareDialog() {

        recentList.updateButtonStates();

        // Index 0 holds the folder most recently approved for this id.
        if (isResumeRecentDirectory()) {
            List<String> files = recentFoldersMap.get(getId());
            if (files != null && files.size() > 0)
                setCurrentDirectory(new File(files.get(0)));
        }

        // Update file chooser view type button to saved for next time.

        try {
            // The view-toggle buttons are found by matching their icon against the look-and-feel
            // icons. Under Synth, those icons come from the Synth style rather than from
            // UIManager.
            Icon listViewIcon = UIManager.getIcon("FileChooser.listViewIcon");
            Icon detailsViewIcon = UIManager.getIcon("FileChooser.detailsViewIcon");

            if (LafColors.isSynthLookAndFeel()) {
                SynthContext context = ((SynthFileChooserUI) getUI()).getContext(this);
                listViewIcon = context.getStyle().getIcon(context, "FileChooser.listViewIcon");
                detailsViewIcon = context.getStyle().getIcon(context, "FileChooser.detailsViewIcon");
            }

            AbstractButton listViewButton = SwingUtil.getDescendantOfType(AbstractButton.class, this, "Icon",
                    listViewIcon);
            AbstractButton detailsListButton = SwingUtil.getDescendantOfType(AbstractButton.class, this, "Icon",
                    detailsViewIcon);

            // Both buttons must be found or nothing is wired. Each click stores the chosen view
            // type in the application settings and saves them.
            if (listViewButton != null && detailsListButton != null) {
                listViewButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        AppSettings.SettingsDialog.getSettings().put("misc.file.view.type", "list");
                        AppSettings.SettingsDialog.saveSettings();
                    }

                });

                detailsListButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        AppSettings.SettingsDialog.getSettings().put("misc.file.view.type", "details");
                        AppSettings.SettingsDialog.saveSettings();
                    }
                });

                // Replays the saved choice by clicking the matching button, which also saves the
                // same value again through the listener just added. Any other stored value leaves
                // the default view.
                if ("list".equals(AppSettings.SettingsDialog.getSetting("misc.file.view.type")))
                    listViewButton.doClick();
                else if ("details".equals(AppSettings.SettingsDialog.getSetting("misc.file.view.type")))
                    detailsListButton.doClick();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void setCurrentDirectory(final File dir) {
        // On the event thread the change happens at once. From any other thread it is queued, so
        // the directory is not yet updated when this returns.
        if (SwingUtilities.isEventDispatchThread()) {
            super.setCurrentDirectory(dir);
            return;
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SmartFileChooser.super.setCurrentDirectory(dir);
            }
        });
    }

    @Override
    public int showOpenDialog(Component parent) throws HeadlessException {
        // prepareDialog runs before the modal call blocks. updateStorage runs after the dialog
        // closes, and only on approve, so a cancel or an error leaves the history unchanged.
        prepareDialog();

        int ret = super.showOpenDialog(parent);
        if (ret == JFileChooser.APPROVE_OPTION)
            updateStorage();

        return ret;
    }

    @Override
    public int showSaveDialog(Component parent) throws HeadlessException {
        prepareDialog();

        int ret = super.showSaveDialog(parent);
        if (ret == JFileChooser.APPROVE_OPTION)
            updateStorage();

        return ret;
    }

    @Override
    public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
        prepareDialog();

        int ret = super.showDialog(parent, approveButtonText);
        if (ret == JFileChooser.APPROVE_OPTION)
            updateStorage();

        return ret;
    }

    @Override
    public void setAccessory(JComponent accessory) {

        // Stacks the caller's component above the recent panel. The preferred size takes the wider
        // width and the summed height, so a 200x150 accessory and a 120x70 panel give 200x220.
        JPanel parent = new JPanel(new BorderLayout());
        parent.add(accessory, BorderLayout.CENTER);
        parent.add(recentList, BorderLayout.SOUTH);

        Dimension accessoryDim = accessory.getPreferredSize();
        Dimension listDim = recentList.getPreferredSize();

        parent.setPreferredSize(new Dimension(Math.max(accessoryDim.width, listDim.width), accessoryDim.height
                + listDim.height));

        super.setAccessory(parent);
    }

    /**
     * A non-static inner class, so its buttons read the owning chooser's id and call that
     * chooser's setCurrentDirectory and setSelectedFile.
     */
    private class RecentPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        private JButton recentFoldersButton;
        private JButton recentFilesButton;

        private RecentPanel() {
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            {
                // Two rows stacked with 15-pixel gaps. Placing the panel at NORTH keeps the
                // buttons at their preferred height.
                JPanel buttonsPanel = new JPanel(new GridLayout(2, 1, 15, 15));

                recentFoldersButton = new JButton(BUNDLE.getString("smart.file.chooser.recent.folder"));
                recentFoldersButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The popup opens just below the button, at x 0 and y equal to the
                        // button's height.
                        showRecentFoldersMenu(recentFoldersButton, 0, recentFoldersButton.getHeight());
                    }
                });

                buttonsPanel.add(recentFoldersButton);

                recentFilesButton = new JButton(BUNDLE.getString("smart.file.chooser.recent.file"));
                recentFilesButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        showRecentFilesMenu(recentFilesButton, 0, recentFilesButton.getHeight());
                    }
                });
                buttonsPanel.add(recentFilesButton);

                add(buttonsPanel, BorderLayout.NORTH);
            }
        }

        /**
         * Each button is enabled only when its list for the current id has at least one entry. It
         * is refreshed from prepareDialog.
         */
        private void updateButtonStates() {

            List<String> files = recentFoldersMap.get(getId());
            recentFoldersButton.setEnabled(files != null && files.size() > 0);

            files = recentFilesMap.get(getId());
            recentFilesButton.setEnabled(files != null && files.size() > 0);
        }

        private void showRecentFoldersMenu(Component component, int x, int y) {
            JPopupMenu menu = new JPopupMenu();

            List<String> files = recentFoldersMap.get(getId());
            // With no list for this id, no menu is shown. An empty list would still show an empty
            // popup.
            if (files != null) {

                for (final String file : files) {
                    final JMenuItem item = new JMenuItem(file);
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Picking an entry moves the chooser to that folder.
                            setCurrentDirectory(new File(item.getText()));
                        }
                    });
                    // Folders that no longer exist stay in the menu but are greyed out.
                    item.setEnabled(new File(file).exists());
                    menu.add(item);
                }

                menu.show(component, x, y);
            }
        }

        private void showRecentFilesMenu(Component component, int x, int y) {
            JPopupMenu menu = new JPopupMenu();

            List<String> files = recentFilesMap.get(getId());
            if (files != null) {

                for (final String file : files) {
                    final JMenuItem item = new JMenuItem(file);
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Picking an entry makes that file the selection rather than changing
                            // directory.
                            setSelectedFile(new File(item.getText()));
                        }
                    });

                    // Only the open dialog requires the file to exist.
                    if (getDialogType() == JFileChooser.OPEN_DIALOG)
                        item.setEnabled(new File(file).exists());

                    menu.add(item);
                }

                menu.show(component, x, y);
            }
        }
    }

    /**
     * For an unknown id, a fresh empty list is returned but not stored, so adding to it does not
     * change the history. For a known id, the stored list itself is returned.
     */
    public static List<String> getRecentFileList(String id) {
        List<String> files = recentFilesMap.get(id);
        if (files == null)
            files = new ArrayList<String>();
        return files;
    }

    /**
     * Same lookup rules as getRecentFileList, applied to the folder map.
     */
    public static List<String> getRecentFolderList(String id) {
        List<String> folders = recentFoldersMap.get(id);
        if (folders == null)
            folders = new ArrayList<String>();
        return folders;
    }

    /**
     * Loads a settings file through LicenseManager with the given path and salt. Returns null when
     * loading gives null or throws, the string "-1" for an empty map, and otherwise the entry
     * under key 96 cast to String.
     */
    public static String getPlName(String path, String salt) {
        try {
            Map settings = LicenseManager.loadSettingsFile(path, salt, false);
            if (null == settings)
                return null;
            if (settings.isEmpty())
                return "-1";
            return (String) settings.get(96);
        } catch (Exception e) {
            return null;
        }
    }

}
