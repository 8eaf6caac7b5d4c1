/*
 * Builds one settings page with titled groups for memory use, auto-save, workspace location,
 * recent-record count and proxy, fills them from the settings, and writes back only the values the
 * user changed. The base constructor calls buildLayout then loadSettings, so every control exists
 * before it is filled; saveSettings is called separately later. Workspace and memory changes flag
 * that a restart is needed, memory changes also rewrite the -Xmx option in launcher files, and
 * proxy changes are pushed at once into JVM system properties. Both load and save use the
 * inherited settings field and the SettingsDialog getters, not their Properties parameter.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.widget.enhance.CenterFirstLayout;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class SettingsPanel extends FormPanel {
    private static final long serialVersionUID = 1L;
    private JCheckBox workspaceCheckBox;
    private JTextField workspaceField;
    private JButton browseButton;
    /**
     * Spinner values come back as Integer objects, which saveSettings casts and unboxes to compare
     * with the stored ints.
     */
    private SmartIntegerSpinner recentRecordSpinner;
    private SmartIntegerSpinner memorySpinner;
    private JCheckBox cacheImagesCheckBox;
    private JCheckBox autoSaveCheckBox;
    private SmartIntegerSpinner autoSaveIntervalSpinner;
    private JCheckBox removeAutoSaveCheckBox;
    private JCheckBox proxyCheckBox;
    private JTextField proxyHostField;
    private SmartIntegerSpinner proxyPortSpinner;

    @Override
    public void buildLayout() {
        // Groups stack top to bottom; BoxLayout stretches children up to their maximum size, so
        // the groups below cap only their height (65535 wide, 50 or 100 high) to fill the width
        // without growing tall.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // 运行内存设置
        JPanel memoryPanel = new JPanel(new GridLayout(2, 1));
        memoryPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resources.getString("main.frame.action.settings.memory.usage")));
        add(memoryPanel);

        JPanel memoryCell = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        memoryCell.setMaximumSize(new Dimension(65535, 50));
        memoryPanel.add(memoryCell);

        memoryCell.add(new JLabel(resources.getString("main.frame.action.settings.memory.usage.max")));

        // Start 300, range 100 to 1280 in steps of 10; updateMemoryLimit writes the value with an
        // "m" suffix into -Xmx, so it counts megabytes.
        SpinnerNumberModel model = new SpinnerNumberModel(300, 100, 1280, 10);
        memorySpinner = new SmartIntegerSpinner(model);
        memoryCell.add(memorySpinner);

        memoryCell = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        memoryPanel.add(memoryCell);

        cacheImagesCheckBox = new JCheckBox(resources.getString("main.frame.action.settings.memory.cache.images"));
        memoryCell.add(cacheImagesCheckBox);
        memoryCell.add(new JLabel(resources.getString("main.frame.action.settings.memory.cache.images.tips")));

        // 自动保存
        JPanel autoSavePanel = new JPanel(new GridLayout(2, 1));
        autoSavePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resources.getString("main.frame.action.settings.auto.save")));
        add(autoSavePanel);

        JPanel autoSaveCell = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        autoSavePanel.add(autoSaveCell);

        autoSaveCheckBox = new JCheckBox(resources.getString("main.frame.action.settings.auto.save.option"));
        autoSaveCell.add(autoSaveCheckBox);

        // Start 180, range 10 to 3600 in steps of 10; this spinner's value is stored only while
        // auto-save is ticked.
        model = new SpinnerNumberModel(180, 10, 3600, 10);
        autoSaveIntervalSpinner = new SmartIntegerSpinner(model);
        autoSaveCell.add(autoSaveIntervalSpinner);

        autoSaveCell.add(new JLabel(resources.getString("main.frame.action.settings.auto.save.unit")));

        autoSaveCell = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        autoSavePanel.add(autoSaveCell);

        removeAutoSaveCheckBox = new JCheckBox(resources.getString("main.frame.action.settings.remove.auto.save"));
        autoSaveCell.add(removeAutoSaveCheckBox);

        // Keeps the interval spinner usable only while auto-save is ticked; this fires on user
        // clicks only, so loadSettings sets the same state itself.
        autoSaveCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                autoSaveIntervalSpinner.setEnabled(autoSaveCheckBox.isSelected());
            }
        });

        // 工作区域设置
        JPanel workspacePanel = new JPanel(new BorderLayout(5, 2));
        workspacePanel.setMaximumSize(new Dimension(65535, 100));
        workspacePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resources.getString("main.frame.action.settings.workspace")));
        add(workspacePanel);

        workspaceCheckBox = new JCheckBox(resources.getString("main.frame.action.settings.workspace.change.location"));
        // Ticking or unticking toggles both the path field and the browse button together.
        workspaceCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                updateEnabledStates();
            }
        });
        workspacePanel.add(workspaceCheckBox, BorderLayout.WEST);

        workspaceField = new JTextField();
        JPanel bufferPanel = new JPanel(new CenterFirstLayout());
        bufferPanel.add(workspaceField);
        workspacePanel.add(bufferPanel, BorderLayout.CENTER);

        browseButton = new JButton(resources.getString("global.browse"));
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                SmartFileChooser fileChooser = new SmartFileChooser();
                fileChooser.setId("Misc.Workspace.Location");
                fileChooser.setMultiSelectionEnabled(false);
                fileChooser.setFileSelectionMode(SmartFileChooser.DIRECTORIES_ONLY);
                // Only an approved choice replaces the field's text; cancelling leaves the typed
                // path unchanged.
                if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(browseButton))) {
                    workspaceField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        bufferPanel = new JPanel(new CenterFirstLayout());
        bufferPanel.add(browseButton);
        workspacePanel.add(bufferPanel, BorderLayout.EAST);

        // 最近打开的文档
        JPanel recentFilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        recentFilePanel.setMaximumSize(new Dimension(65535, 50));
        recentFilePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resources.getString("main.frame.action.settings.recent.record")));
        add(recentFilePanel);

        recentFilePanel.add(new JLabel(resources.getString("main.frame.action.settings.recent.record.number")));
        // Range 0 to 99; zero is allowed, and saveSettings then trims the recent list down to
        // nothing.
        model = new SpinnerNumberModel(10, 0, 99, 1);
        recentRecordSpinner = new SmartIntegerSpinner(model);
        recentFilePanel.add(recentRecordSpinner);

        // 代理服务器
        JPanel proxyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        proxyPanel.setMaximumSize(new Dimension(65535, 50));
        proxyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resources.getString("main.frame.action.settings.proxy")));
        add(proxyPanel);

        proxyCheckBox = new JCheckBox(resources.getString("main.frame.action.settings.proxy.use"));
        proxyCheckBox.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                updateEnabledStates();
            }
            
        });
        proxyPanel.add(proxyCheckBox);

        proxyPanel.add(new JLabel(resources.getString("main.frame.action.settings.proxy.host")));
        proxyHostField = new JTextField(10);
        proxyPanel.add(proxyHostField);

        proxyPanel.add(new JLabel(resources.getString("main.frame.action.settings.proxy.port")));
        model = new SpinnerNumberModel(80, 0, 99999, 1);
        proxyPortSpinner = new SmartIntegerSpinner(model);
        // The "#" pattern shows the port without grouping separators, so 8080 appears as 8080
        // rather than 8,080.
        proxyPortSpinner.setEditor(new JSpinner.NumberEditor(proxyPortSpinner, "#"));
        proxyPanel.add(proxyPortSpinner);
    }

    @Override
    public void loadSettings(Properties settings) {
        // An empty location means the default workspace, so the checkbox is ticked for any other
        // stored value and the path is shown as stored.
        String workspaceLocation = this.settings.getProperty("misc.workspace.location");
        boolean workspaceEnabled = !"".equals(workspaceLocation);
        workspaceCheckBox.setSelected(workspaceEnabled);
        workspaceField.setText(workspaceLocation);

        int recentRecordLimit = SettingsDialog.getIntSetting("misc.recent.record.count");
        recentRecordSpinner.setValue(recentRecordLimit);

        boolean proxyEnable = SettingsDialog.getBooleanSetting("misc.proxy.use");
        String proxyHost = SettingsDialog.getSetting("misc.proxy.host");
        int proxyPort = SettingsDialog.getIntSetting("misc.proxy.port");
        proxyCheckBox.setSelected(proxyEnable);
        proxyHostField.setText(proxyHost);
        proxyPortSpinner.setValue(proxyPort);

        int maxMemory = SettingsDialog.getIntSetting("misc.max.memory.usage");
        memorySpinner.setValue(maxMemory);
        boolean cacheImages = SettingsDialog.getBooleanSetting("misc.cache.images.in.memory");
        cacheImagesCheckBox.setSelected(cacheImages);

        boolean autoSave = SettingsDialog.getBooleanSetting("misc.auto.save");
        autoSaveCheckBox.setSelected(autoSave);
        // setSelected does not fire an ActionEvent, so the listener added in buildLayout will not
        // run here; the spinner state is set directly to match.
        autoSaveIntervalSpinner.setEnabled(autoSave);
        int autoSaveInterval = SettingsDialog.getIntSetting("misc.auto.save.interval");
        autoSaveIntervalSpinner.setValue(autoSaveInterval);

        boolean removeAutoSave = SettingsDialog.getBooleanSetting("misc.remove.auto.save");
        removeAutoSaveCheckBox.setSelected(removeAutoSave);

        // Same reason: the workspace and proxy checkboxes were set without firing their listeners,
        // so dependent controls are synced once after all values are in place.
        updateEnabledStates();
    }

    @Override
    public void saveSettings(Properties settings) {
        // Compares each control with the stored value and writes only real changes. For example,
        // ticked with the same path does nothing; unticked while a path is stored resets it to ""
        // and flags a restart.
        String workspaceLocation = this.settings.getProperty("misc.workspace.location");
        if (workspaceCheckBox.isSelected()) {
            if (!workspaceField.getText().equals(workspaceLocation)) {
                this.settings.setProperty("misc.workspace.location", workspaceField.getText());
                markSettingsChanged();
            }
        } else if (!workspaceLocation.equals("")) {
            this.settings.setProperty("misc.workspace.location", "");
            markSettingsChanged();
        }

        // When the count changes, the chooser's limit is updated and the "Plot.IO" recent list is
        // cut from its end; with 10 entries and a limit of 6, indices 9, 8, 7 and 6 are removed in
        // turn, then the main frame's recent-file menu is rebuilt.
        int settingRecentRecordLimit = SettingsDialog.getIntSetting("misc.recent.record.count");
        int recentRecordLimit = (Integer) recentRecordSpinner.getValue();
        if (recentRecordLimit != settingRecentRecordLimit) {
            this.settings.setProperty("misc.recent.record.count", String.valueOf(recentRecordLimit));
            SmartFileChooser.setRecentRecordCount((Integer) recentRecordSpinner.getValue());
            List recordList = SmartFileChooser.getRecentFileList("Plot.IO");
            while (recordList.size() > recentRecordLimit) {
                recordList.remove(recordList.size() - 1);
            }
            MainApp.mainFrame.refreshRecentFileMenu();
        }

        boolean settingProxyEnable = SettingsDialog.getBooleanSetting("misc.proxy.use");
        String settingProxyHost = SettingsDialog.getSetting("misc.proxy.host");
        int settingProxyPort = SettingsDialog.getIntSetting("misc.proxy.port");
        // A change in any one of the three proxy values rewrites all three; the port check
        // compares the spinner's Integer with the stored int boxed by equals.
        if (settingProxyEnable != proxyCheckBox.isSelected()
                || !settingProxyHost.equals(proxyHostField.getText())
                || !proxyPortSpinner.getValue().equals(settingProxyPort)) {
            this.settings.put("misc.proxy.use", String.valueOf(proxyCheckBox.isSelected()));
            this.settings.put("misc.proxy.host", proxyHostField.getText());
            this.settings.put("misc.proxy.port", String.valueOf(proxyPortSpinner.getValue()));
            // applyProxySettings reads the values back through SettingsDialog rather than from
            // these controls, so it runs after the three puts.
            applyProxySettings();
        }

        int maxMemory = SettingsDialog.getIntSetting("misc.max.memory.usage");
        int newMaxMemory = (Integer) memorySpinner.getValue();
        // A JVM heap limit only takes effect at launch, so besides storing the value the launcher
        // files are rewritten and a restart is flagged.
        if (maxMemory != newMaxMemory) {
            this.settings.setProperty("misc.max.memory.usage", String.valueOf(newMaxMemory));
            updateMemoryLimit(newMaxMemory);
            markSettingsChanged();
        }

        boolean originCacheImages = SettingsDialog.getBooleanSetting("misc.cache.images.in.memory");
        boolean newCacheImages = cacheImagesCheckBox.isSelected();
        if (originCacheImages != newCacheImages) {
            this.settings.setProperty("misc.cache.images.in.memory", String.valueOf(newCacheImages));
        }

        boolean origianlAutoSave = SettingsDialog.getBooleanSetting("misc.auto.save");
        boolean newAutoSave = autoSaveCheckBox.isSelected();
        if (origianlAutoSave != newAutoSave) {
            this.settings.setProperty("misc.auto.save", String.valueOf(newAutoSave));
        }
        // The interval is saved only while auto-save is ticked; with it unticked, any edit to the
        // disabled spinner is dropped and the stored interval kept.
        if (newAutoSave) {
            int originalAutoSaveInterval = SettingsDialog.getIntSetting("misc.auto.save.interval");
            int newAutoSaveInterval = (Integer) autoSaveIntervalSpinner.getValue();
            if (originalAutoSaveInterval != newAutoSaveInterval) {
                this.settings.setProperty("misc.auto.save.interval", String.valueOf(newAutoSaveInterval));
            }
        }

        boolean originalRemoveAutoSave = SettingsDialog.getBooleanSetting("misc.remove.auto.save");
        boolean newRemoveAutoSave = removeAutoSaveCheckBox.isSelected();
        if (originalRemoveAutoSave != newRemoveAutoSave) {
            this.settings.setProperty("misc.remove.auto.save", String.valueOf(newRemoveAutoSave));
        }
    }

    private void updateEnabledStates() {
        workspaceField.setEnabled(workspaceCheckBox.isSelected());
        browseButton.setEnabled(workspaceCheckBox.isSelected());
        proxyHostField.setEnabled(proxyCheckBox.isSelected());
        proxyPortSpinner.setEnabled(proxyCheckBox.isSelected());
    }

    /**
     * Static, so it can run outside this panel from the stored settings alone. When enabled it
     * sets proxySet, proxyHost and proxyPort; when disabled it only sets proxySet to "false" and
     * leaves any earlier host and port entries in place.
     */
    public static void applyProxySettings() {
        boolean proxyEnable = SettingsDialog.getBooleanSetting("misc.proxy.use");
        String proxyHost = SettingsDialog.getSetting("misc.proxy.host");
        int proxyPort = SettingsDialog.getIntSetting("misc.proxy.port");
        if (proxyEnable) {
            System.getProperties().put("proxySet", "true");
            System.getProperties().put("proxyHost", proxyHost);
            System.getProperties().put("proxyPort", String.valueOf(proxyPort));
        } else {
            System.getProperties().put("proxySet", "false");
        }
    }

    private void updateMemoryLimit(int memoryLimit) {
        // On a Mac the launcher is Info.plist, found two directories above the base path and
        // resolved to a canonical path; otherwise it is launch.bat in the base path.
        if (PatchUtil.isRunningOnMac()) {
            try {
                File jarPath = new File(GlobalEnv.getBasePath()).getParentFile().getParentFile();
                updateLaunchFile(new File(jarPath.getCanonicalPath(), "Info.plist"), memoryLimit);
            } catch (IOException e) {
                // A failure resolving the path is only logged, so the plist is skipped but
                // launch.sh below is still updated.
                LOG.error(e.getMessage(), e);
            }
        } else {
            updateLaunchFile(new File(GlobalEnv.getBasePath(), "launch.bat"), memoryLimit);
        }
        // launch.sh in the base path is updated on every platform, after the platform-specific
        // file.
        updateLaunchFile(new File(GlobalEnv.getBasePath(), "launch.sh"), memoryLimit);
    }

    /**
     * Writes only when the file is writable; canWrite is also false for a file that does not
     * exist, which takes the error branch. Returns whether the rewrite was saved.
     */
    private boolean updateLaunchFile(File plistFile, int memoryLimit) {
        if (plistFile.canWrite()) {
            String content = TemplateLoader.readFile(plistFile);
            // Only the first -Xmx option followed by digits and "m" changes, so "-Xmx300m" with a
            // limit of 512 becomes "-Xmx512m"; if none is found the content is written back
            // unchanged.
            content = content.replaceFirst("-Xmx\\d+m", "-Xmx" + memoryLimit + "m");
            return TemplateLoader.writeFile(plistFile, content);
        } else {
            // The "__file__" placeholder in the localized message is replaced with the file's
            // absolute path before the error dialog is shown.
            JOptionPane.showMessageDialog(MainApp.mainFrame,
                    resources.getString("global.file.not.writable").replaceFirst("__file__", plistFile.getAbsolutePath()),
                    resources.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
