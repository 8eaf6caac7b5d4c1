package com.bridanor.foreui;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.widget.tree.BehaviorPane;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.FormsSettings;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.property_view.GlobalPropertyPanel;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowManager;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

public class MainFrame extends JFrame {
    private static final Log log = LogFactory.getLog(MainFrame.class);

    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    // MyDoggy工具条长度，MacOS下（非EaSynth外观时）单独定制
    private static final int barLength;
    static {
        if(!LookAndFeelColors.isBridaNor() && PatchUtil.isRunningOnMac())
            barLength = 30;
        else
            barLength = 24;
    }
    
    // 绘图区的Tab
    private ClosableTabbedPane plotTabs;

    private JMenu fileMenu;

    private JMenuItem menuItem;

    // Actions
    private WrappedAction saveAction;
    private WrappedAction copyAction;
    private WrappedAction closeAction;
    private WrappedAction redoAction;
    private WrappedAction duplicateAction;
    private WrappedAction zoom200Action;

    private ToolWindow topWindow;
    private ToolWindow consoleWindow2;

    private GlobalPropertyPanel globalPropertyPanel;

    private SitemapPanel pageSettings;

    private BehaviorPane behaviorPanel;

    private ToolWindow auxiliaryWindow;

    // 重启时待运行的程序
    private Runnable relaunchTask;
    // 是否已处于关闭中
    private boolean closing;

    private MyDoggyToolWindowManager toolWindowManager2;

    private MyDoggyToolWindowManager toolWindowManager;
    private Container mainContainer;

    /**
     * Closing ends any plot area commands still in its queue, so the user is asked first when any
     * is busy. Only YES (0) goes on; NO or dismissing the dialog (-1) keeps the frame open.
     */
    private void startUpdater(final String currentVersion, final String targetVersion) {
        boolean running = false;
        for(int i = 0; i < plotTabs.getTabCount(); i ++) {
            PlotArea pa = getPlotAt(i);
            if(pa != null && ! pa.getCommandQueue().isIdle()) {
                running = true;
                break;
            }
        }
        if(running) {
            int confirm = JOptionPane.showConfirmDialog(this, resourceBundle.getString("main.frame.check.update.message"), resourceBundle.getString("main.frame.check.update.title"), JOptionPane.YES_NO_OPTION);
            if(0 != confirm)
                return;
        }

        final List<String> command = new ArrayList<String>();
        // On Windows the updater executable is started through "cmd /c". Elsewhere it is the
        // updater jar run by a JVM.
        if(PatchUtil.isRunningOnWindows()) {
            command.add("cmd");
            command.add("/c");
            command.add(new File(GlobalEnv.getBasePath(), "updater/Updater.exe").getAbsolutePath());
        }
        else {
            if(PatchUtil.isRunningOnMac()) {
                command.add("java");
                command.add("-Dcom.apple.macos.useScreenMenuBar=true");
                // 设置Dock中的名称和图标
                command.add("-Xdock:name=ForeUI Updater");
                // The process runs with "updater" as its working directory, so
                // "../conf/ForeUI.icns" resolves to the conf folder under the base path.
                final StringBuilder cmdFixDockIcon = new StringBuilder();
                cmdFixDockIcon.append("-Xdock:icon=");
                cmdFixDockIcon.append("..");
                cmdFixDockIcon.append(File.separatorChar);
                cmdFixDockIcon.append("conf");
                cmdFixDockIcon.append(File.separatorChar);
                cmdFixDockIcon.append("ForeUI.icns");
                command.add(cmdFixDockIcon.toString());
            }
            else {
                // 使用当前JRE的java
                final String jrePath = System.getProperty("java.home");
                final StringBuilder jrePathBuffer = new StringBuilder();
                jrePathBuffer.append(jrePath);
                jrePathBuffer.append(File.separatorChar);
                jrePathBuffer.append("bin");
                jrePathBuffer.append(File.separatorChar);
                jrePathBuffer.append("java");
                command.add(jrePathBuffer.toString());
            }
            command.add("-jar");
            command.add(new File(GlobalEnv.getBasePath(), "updater/updater.jar").getAbsolutePath());
        }
        // The updater gets both versions as key=value arguments, for example "curVer=1.0" and
        // "tarVer=1.1".
        command.add("curVer=" + currentVersion);
        command.add("tarVer=" + targetVersion);
        
        // Nothing is started here. The command runs only when relaunchTask is run, after the frame
        // has been closed through its normal close action. A failed exec is silently ignored.
        relaunchTask = new Runnable() {
            public void run() {
                try {
                    Runtime.getRuntime().exec(command.toArray(new String[0]), null, new File(GlobalEnv.getBasePath(), "updater"));
                }
                catch(IOException ioe) {
                    // 启动失败时忽略
                }
            }
        };
        getCloseAction().actionPerformed(new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, "Quit for Update"));
    }

    /**
     * Restarts the application through launch.jar so changed settings take effect. The saved
     * language and country are passed as -Duser.* properties, so the new JVM starts in that
     * locale.
     */
    public void restartForSettings() {
        MainApp.closeInstance();
        final List<String> command = new ArrayList<String>();
        if(PatchUtil.isRunningOnMac()) {
            command.add("java");
            command.add("-Dcom.apple.macos.useScreenMenuBar=true");
            command.add("-Duser.language=" + FormsSettings.Settings.getSetting("general.language"));
            command.add("-Duser.country=" + FormsSettings.Settings.getSetting("general.country"));
            // 设置Dock中的名称和图标
            command.add("-Xdock:name=ForeUI");
            // Unlike the updater, the working directory here is the base path itself, so the icon
            // path has no "..".
            final StringBuilder cmdFixDockIcon = new StringBuilder();
            cmdFixDockIcon.append("-Xdock:icon=");
            cmdFixDockIcon.append("conf");
            cmdFixDockIcon.append(File.separatorChar);
            cmdFixDockIcon.append("ForeUI.icns");
            command.add(cmdFixDockIcon.toString());
        }
        else {
            // 使用当前JRE的java
            final String jrePath = System.getProperty("java.home");
            final StringBuilder jrePathBuffer = new StringBuilder();
            jrePathBuffer.append(jrePath);
            jrePathBuffer.append(File.separatorChar);
            jrePathBuffer.append("bin");
            jrePathBuffer.append(File.separatorChar);
            jrePathBuffer.append("java");
            command.add(jrePathBuffer.toString());
            command.add("-Duser.language=" + FormsSettings.Settings.getSetting("general.language"));
            command.add("-Duser.country=" + FormsSettings.Settings.getSetting("general.country"));
        }
        command.add("-jar");
        final File baseDir = new File(GlobalEnv.getBasePath());
        command.add(new File(baseDir, "launch.jar").getAbsolutePath());
        
        relaunchTask = new Runnable() {
            public void run() {
                try {
                    Runtime.getRuntime().exec(command.toArray(new String[0]), null, baseDir);
                }
                catch(IOException ioe) {
                    // 启动失败时忽略
                }
            }
        };
        getCloseAction().actionPerformed(new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, "Quit for Settings Take Effect"));
    }

    public boolean isClosing() {
        return this.closing;
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // 不显示toolWindowManager的numbering（即Tab窗口栏中的1、2、3、4...）
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                toolWindowManager2.getToolWindowManagerDescriptor().setNumberingEnabled(false);
                toolWindowManager.getToolWindowManagerDescriptor().setNumberingEnabled(false);
            }
        });
    }

    public ToolWindowManager getFrameManager() {
        return this.toolWindowManager2;
    }

    /**
     * 显示一个浮动信息窗口，将以模态效果显示
     */
    public void showFloatingMessage(String caption, String message) {
        final JButton ok = new JButton(resourceBundle.getString("global.ok"));
        ok.setMargin(new Insets(1, 10, 1, 10));
        // Only OK is wired here. It hides and deactivates the window but leaves it registered.
        // removeFloatingWindow unregisters it.
        final ToolWindow floatingWindow = createFloatingWindow(caption, message, new JComponent[] {ok});
        final FloatingTypeDescriptor fwd = (FloatingTypeDescriptor) floatingWindow.getTypeDescriptor(ToolWindowType.FLOATING);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toolWindowManager2.getFloatingWindow(floatingWindow).setVisible(false);
                floatingWindow.setActive(false);
            }
        });
        floatingWindow.setActive(true);
        fwd.setResizable(false);
        fwd.setModal(true);
    }

    /**
     * Builds a floating tool window holding the message, a separator and the given buttons in one
     * centred row. The caller decides when to activate it.
     */
    public ToolWindow createFloatingWindow(String caption, String message, JComponent[] okButton) {
        final JComponent rootPanel = new JPanel(new BorderLayout(5, 2));
        rootPanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        final JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.PAGE_AXIS));
        final JLabel label = new JLabel(message);
        label.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
        top.add(label);
        rootPanel.add(top, BorderLayout.NORTH);

        final JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        // The very wide maximum lets BoxLayout stretch the separator across the panel while
        // keeping it 1 pixel high.
        separator.setMaximumSize(new Dimension(65535, 1));
        top.add(separator);

        final JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
        rootPanel.add(bottom, BorderLayout.SOUTH);
        for(int i = 0; i < okButton.length; i ++) {
            // Buttons are 30 pixels apart. An empty array leaves the bottom row empty.
            if(i > 0)
                bottom.add(Box.createHorizontalStrut(30));
            bottom.add(okButton[i]);
        }
        // The id comes from System.nanoTime(), so each call registers a new window under a
        // distinct id.
        final ToolWindow floatingWindow = this.toolWindowManager2.registerToolWindow("" + System.nanoTime(), caption, null, rootPanel, ToolWindowAnchor.TOP);
        floatingWindow.setType(ToolWindowType.FLOATING);
        final FloatingTypeDescriptor fwd = (FloatingTypeDescriptor) floatingWindow.getTypeDescriptor(ToolWindowType.FLOATING);

        fwd.setTitleBarButtonsVisible(false);
        fwd.setIdVisibleOnTitleBar(false);

        // Preferred size plus 20 on each axis, with a width of at least 200. For example, 150x60
        // becomes 200x80. In a 1000x700 frame that is placed at (400, 310).
        final Dimension size = rootPanel.getPreferredSize();
        size.width = Math.max(size.width + 20, 200);
        size.height = size.height + 20;
        fwd.setSize(size.width, size.height);
        fwd.setLocation((this.getWidth() - size.width) / 2, (this.getHeight() - size.height) / 2);
        return floatingWindow;
    }

    public void removeFloatingWindow(ToolWindow floatingWindow) {
        toolWindowManager2.unregisterToolWindow(floatingWindow.getId());
    }

    public BehaviorPane getWorkspace() {
        return this.behaviorPanel;
    }

    public SitemapPanel getSideBar() {
        return this.pageSettings;
    }

    public ToolWindow getConsoleWindow() {
        return this.consoleWindow2;
    }

    public GlobalPropertyPanel getGlobalPropertyPanel() {
        return this.globalPropertyPanel;
    }

    /**
     * Decodes the current entry as UTF-8 lines joined without line terminators and returns them as
     * a byte stream. Returns null if reading fails.
     */
    private InputStream readEntryAsStream(ZipInputStream zis) {
        try {
            StringBuilder bulder = new StringBuilder();
            final String defaultCharset = "UTF-8";
            String line;
            // The reader is not closed, because closing it would close the shared zip stream and
            // stop reading the later entries.
            BufferedReader br = new BufferedReader(new InputStreamReader(zis, defaultCharset));
            while((line = br.readLine()) != null)
                bulder.append(line);
            
            return new ByteArrayInputStream(bulder.toString().getBytes(defaultCharset));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从zip文件中读取Layout，默认文件名为layout.conf
     * 
     * @param workspaceName 要读取的文件名
     */
    public void loadLayout(String workspaceName) {
        // A missing file leaves the current layout unchanged. saveLayout writes frame.xml and
        // center.xml before misc.xml, so misc.xml is handled last.
        if(workspaceName == null)
            workspaceName = "layout.conf";
        try {
            File layoutFile = new File(GlobalEnv.getInstancePath(), workspaceName);
            if(layoutFile.exists()) {
                log.info("Load layout from file: " + workspaceName);
                ZipInputStream zis = new ZipInputStream(new FileInputStream(layoutFile));
                ZipEntry entry = zis.getNextEntry();
                while(entry != null) {
                    if("misc.xml".equals(entry.getName())) {
                        byte[] data = new byte[1024];
                        StringBuilder dataBuilder = new StringBuilder();
                        int count = zis.read(data);
                        while(count != -1) {
                            dataBuilder.append(new String(data, 0, count, "UTF-8"));
                            count = zis.read(data);
                        }
                        Map<String, String> result = (Map<String, String>) XmlUtil.parseXmlAsObject(dataBuilder.toString());
                        // Any value other than "false" counts as maximized, and then the stored
                        // bounds are not applied.
                        boolean isMaximized = !result.get("maximized").equalsIgnoreCase("false");
                        if(!isMaximized) {
                            // On macOS the extended state is not touched; only the bounds are
                            // restored.
                            if(!PatchUtil.isRunningOnMac()) {
                                // 取消最大化
                                setExtendedState(getExtendedState() & ~JFrame.MAXIMIZED_HORIZ & ~JFrame.MAXIMIZED_VERT);
                            }
                            // A missing or non-numeric x, y, w or h throws. The catch below then
                            // ends the whole load, which is only logged.
                            setBounds(Integer.parseInt(result.get("x")), Integer.parseInt(result.get("y")), Integer.parseInt(result.get("w")), Integer.parseInt(result.get("h")));
                        }
                    }
                    if("frame.xml".equals(entry.getName())) {
                        // After restoring frame.xml, the side bar lengths are set again so they
                        // match barLength: 30 on macOS without the BridaNor look, otherwise 24.
                        toolWindowManager2.getPersistenceDelegate().apply(readEntryAsStream(zis));
                        // 重新初始化工具条长度
                        toolWindowManager2.getToolWindowBar(ToolWindowAnchor.LEFT).setLength(barLength);
                        toolWindowManager2.getToolWindowBar(ToolWindowAnchor.RIGHT).setLength(barLength);
                    }
                    if("center.xml".equals(entry.getName()))
                        toolWindowManager.getPersistenceDelegate().apply(readEntryAsStream(zis));
                    zis.closeEntry();
                    entry = zis.getNextEntry();
                }
            }
        }
        catch(Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 保存Layout到zip文件，默认文件名为layout.conf
     * 
     * @param workspaceName 要保存的文件名
     */
    public void saveLayout(String workspaceName) {
        // The file is written under the instance path and overwrites any earlier file of the same
        // name. Errors are printed, not rethrown.
        if(workspaceName == null)
            workspaceName = "layout.conf";
        log.info("Save layout to file: " + workspaceName);
        try {
            ZipOutputStream zop = new ZipOutputStream(new FileOutputStream(new File(GlobalEnv.getInstancePath(), workspaceName)));
            zop.putNextEntry(new ZipEntry("frame.xml"));
            toolWindowManager2.getPersistenceDelegate().save(zop);
            zop.closeEntry();
            zop.putNextEntry(new ZipEntry("center.xml"));
            toolWindowManager.getPersistenceDelegate().save(zop);
            zop.closeEntry();
            zop.putNextEntry(new ZipEntry("misc.xml"));
            Map<String, String> misc = new HashMap<String, String>();
            // Position and size are stored even when the window is maximized. loadLayout applies
            // them only when "maximized" is "false".
            misc.put("maximized", String.valueOf(isWindowMaximized()));
            misc.put("x", String.valueOf(getX()));
            misc.put("y", String.valueOf(getY()));
            misc.put("w", String.valueOf(getWidth()));
            misc.put("h", String.valueOf(getHeight()));
            zop.write(XmlUtil.generateXmlFromObject(misc).getBytes("UTF-8"));
            zop.closeEntry();
            zop.flush();
            zop.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
