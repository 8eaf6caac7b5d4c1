/*
 * Main application window: it builds floating tool windows, swaps a welcome page in and out of the
 * central area, saves and restores the window layout as a zip archive, and opens dropped plot
 * files. Two MyDoggy tool-window managers are used: toolWindowManager2 holds the frame's side and
 * floating tool windows and persists to the "frame.xml" entry, while toolWindowManager holds the
 * central area and persists to "center.xml". Window bounds go to a third "misc.xml" entry. The
 * welcome methods share the fields container, plotTabs, welcomePage, recentFilesPanel and
 * configToolWindow, so these must already be set before either method runs.
 */
package com.bridanor.foreui;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.widget.store.CountBadgeIcon;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.elements.ElementSourcesView;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.ActionButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.ChannelPanel;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.property.PropertyPanel;
import com.bridanor.foreui.widget.sitemap.SitemapPanel;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.toolwindow.ZoomAnchor;
import com.bridanor.foreui.widget.toolwindow.ThemeSelectorDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.LinearGradientPaint;
import java.awt.Menu;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

public class MainFrame extends JFrame {

    private static final Log LOG = LogFactory.getLog(MainFrame.class);

    private static final ResourceBundle messages = GlobalEnv.getResourceBundle();

    /**
     * The side bar length is 24 with the BridaNor look and feel or on any non-Mac platform. It is
     * 30 only on Mac with another look and feel.
     */
    private static final int barLength = LafColors.isBridaNorLookAndFeel() || !PatchUtil.isRunningOnMac() ? 24 : 30;

    private List<ElementSourcePane> sourcePanes;

    private ClosableTabbedPane plotTabs;

    private Menu macRecentFilesMenu;

    private JMenuItem menuItem;
    private JRadioButton formatLeftRadio;

    private WrappedAction newFileAction;
    private WrappedAction openFileAction;
    private WrappedAction zoomOutAction;
    private WrappedAction redoAction;

    private WrappedAction alignLeftAction;
    private WrappedAction storeAction;

    private ToolWindow plotToolWindow;
    private ToolWindow consoleWindow;

    /** 属性工具窗口 */
    private ToolWindow configToolWindow;
    private PropertyPanel modulePanel;

    /** 结构图工具窗口 */
    private ToolWindow outlineWindow;

    private ThemeSelectorDescriptor projectTree;

    /** 站点图 */
    private SitemapPanel documentPane;

    private ZoomAnchor gridPanel;

    private List<File> recentFiles;

    /**
     * Manager that receives the windows from createFloatingWindow and the "frame.xml" layout
     * state; loadLayout resets its left and right bar lengths to barLength after applying that
     * state.
     */
    private MyDoggyToolWindowManager toolWindowManager2;

    /** 工具窗口集合 */
    private MyDoggyToolWindowManager toolWindowManager;

    /**
     * Holds either plotTabs or welcomePage at constraint "0, 0"; showWelcomeIfEnabled and
     * hideWelcomePage swap one for the other.
     */
    private Container container;
    private Container welcomePage;

    /**
     * Created in createWelcomePage and emptied and refilled each time showWelcomeIfEnabled runs
     * with the welcome page enabled.
     */
    private JPanel recentFilesPanel;

    /** 商店模板数量 */
    private CountBadgeIcon editorState = new CountBadgeIcon();

    /**
     * Backed by an ArrayList, so a listener added twice is kept twice, and a single remove drops
     * only one of those entries.
     */
    private List<Action2> layoutListeners = new ArrayList<Action2>();

    /**
     * Builds a panel with the title label and a separator at the top and the given components in a
     * centred row at the bottom, then registers it with toolWindowManager2 as a floating window.
     * The registration id comes from System.nanoTime(), so each call gets a fresh id, and the id
     * argument is passed in the title position. Callers close the window with removeToolWindow.
     */
    public ToolWindow createFloatingWindow(String id, String title, JComponent[] components) {
        JComponent component = new JPanel(new BorderLayout(5, 2));
        component.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));

        JPanel header = new JPanel();
        header.setLayout(new BoxLayout(header, BoxLayout.PAGE_AXIS));
        JLabel label = new JLabel(title);
        label.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
        header.add(label);
        component.add(header, BorderLayout.NORTH);

        JSeparator jSeparator = new JSeparator(JSeparator.HORIZONTAL);
        // The huge maximum width with a height of 1 lets the page-axis BoxLayout stretch the
        // separator across the header while keeping it one pixel tall.
        jSeparator.setMaximumSize(new Dimension(65535, 1));
        header.add(jSeparator);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        for (int j = 0; j < components.length; j++) {
            JComponent jButton = components[j];
            // A strut goes only between components, so n components get n-1 gaps of 30 px; an
            // empty array leaves the row empty.
            if (j > 0) {
                panel.add(Box.createHorizontalStrut(30));
            }
            panel.add(jButton);
        }
        component.add(panel, BorderLayout.SOUTH);

        // 添加工具窗口
        ToolWindow toolWindow = toolWindowManager2.registerToolWindow("" + System.nanoTime(), id, null, component,
            ToolWindowAnchor.TOP
        );
        toolWindow.setType(ToolWindowType.FLOATING);
        FloatingTypeDescriptor typeDescriptor = (FloatingTypeDescriptor) toolWindow.getTypeDescriptor(
            ToolWindowType.FLOATING);
        // Hides the title-bar buttons and the id, so the window can only be closed through the
        // caller's own components.
        typeDescriptor.setTitleBarButtonsVisible(false);
        typeDescriptor.setIdVisibleOnTitleBar(false);

        // Adds 20 px of padding each way and enforces a 200 px minimum width: a preferred size of
        // 150x80 becomes 200x100, and 300x80 becomes 320x100.
        Dimension size = component.getPreferredSize();
        size.width = Math.max(size.width + 20, 200);
        size.height = size.height + 20;
        typeDescriptor.setSize(size.width, size.height);

        // Centres the window using only the frame's width and height, not its position: a 1000x700
        // frame and a 200x100 window give (400, 300).
        typeDescriptor.setLocation((getWidth() - size.width) / 2, (getHeight() - size.height) / 2);
        return toolWindow;
    }

    /**
     * Unregisters by the generated id, so it only works for windows registered on
     * toolWindowManager2, such as those from createFloatingWindow.
     */
    public void removeToolWindow(ToolWindow toolWindow) {
        toolWindowManager2.unregisterToolWindow(toolWindow.getId());
    }

    public ElementSourcesView getElementSourcesView() {
        return elementSourcesView;
    }

    public SitemapPanel getDocumentPane() {
        return documentPane;
    }

    /**
     * Returns the property tool window, the same one the welcome methods hide and show.
     */
    public ToolWindow getWelcomeWindow() {
        return configToolWindow;
    }

    public PropertyPanel getModulePanel() {
        return modulePanel;
    }

    /**
     * Reads the rest of the current zip entry as UTF-8 lines and joins them without line
     * separators, then re-encodes the result into an in-memory stream. ZipInputStream reports end
     * of stream at the end of the entry, so the caller can move on to getNextEntry afterwards. The
     * reader is not closed, because closing it would close the zip stream itself. Any failure
     * prints the stack trace and returns null.
     */
    private InputStream readEntryStream(ZipInputStream zipInputStream) {
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader =
                new BufferedReader(new InputStreamReader(zipInputStream, "UTF-8"));
            String str = bufferedReader.readLine();
            while (str != null) {
                sb.append(str);
                str = bufferedReader.readLine();
            }
            return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * A null name means "layout.conf" in the instance directory, and a missing file leaves the
     * layout untouched. Entries are matched by name, so their order in the archive does not matter
     * and unknown entries are skipped. Any exception is logged and stops processing of the
     * remaining entries.
     */
    public void loadLayout(String fileName) {
        if (fileName == null) {
            fileName = "layout.conf";
        }
        try {
            File file = new File(GlobalEnv.getInstancePath(), fileName);
            if (file.exists()) {
                LOG.info("Load layout from file: " + fileName);
                ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
                ZipEntry entry = zipInputStream.getNextEntry();
                while (entry != null) {
                    if ("misc.xml".equals(entry.getName())) {
                        // Reads the whole entry in 1024-byte chunks until read returns -1 at the
                        // end of the entry.
                        byte[] b = new byte[1024];
                        StringBuilder sb = new StringBuilder();
                        int len = zipInputStream.read(b);
                        while (len != -1) {
                            sb.append(new String(b, 0, len, "UTF-8"));
                            len = zipInputStream.read(b);
                        }
                        @SuppressWarnings("unchecked")
                        Map<String, String> prop = (Map<String, String>) XmlUtil.parseXmlAsObject(sb.toString());
                        // When the saved state was maximized, the stored bounds are ignored and
                        // the frame keeps its current state.
                        if (prop.get("maximized").equalsIgnoreCase("false")) {
                            if (!PatchUtil.isRunningOnMac()) {
                                // Outside Mac, both maximized bits are cleared before setBounds,
                                // so the saved size is applied to a normal window; if the current
                                // state is MAXIMIZED_BOTH, the state drops to NORMAL.
                                setExtendedState(getExtendedState() & ~Frame.MAXIMIZED_HORIZ & ~Frame.MAXIMIZED_VERT);
                            }
                            setBounds(Integer.parseInt(prop.get("x")), Integer.parseInt(prop.get("y")),
                                      Integer.parseInt(prop.get("w")), Integer.parseInt(prop.get("h")));
                        }
                    }
                    if ("frame.xml".equals(entry.getName())) {
                        // The delegate receives its own in-memory stream rather than the zip
                        // stream, and the bar lengths are set only after apply, so both side bars
                        // end up at barLength whatever the saved state holds.
                        toolWindowManager2.getPersistenceDelegate().apply(readEntryStream(zipInputStream));
                        toolWindowManager2.getToolWindowBar(ToolWindowAnchor.LEFT).setLength(barLength);
                        toolWindowManager2.getToolWindowBar(ToolWindowAnchor.RIGHT).setLength(barLength);
                    }
                    if ("center.xml".equals(entry.getName())) {
                        toolWindowManager.getPersistenceDelegate().apply(readEntryStream(zipInputStream));
                    }
                    // Closing the entry skips any unread bytes, so getNextEntry starts cleanly at
                    // the next entry.
                    zipInputStream.closeEntry();
                    entry = zipInputStream.getNextEntry();
                }
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Writes "frame.xml", "center.xml" and "misc.xml" as zip entries to the instance directory,
     * overwriting any existing file; null means "layout.conf", matching loadLayout. Failures only
     * print the stack trace.
     */
    public void saveLayout(String fileName) {
        if (fileName == null) {
            fileName = "layout.conf";
        }
        LOG.info("Save layout to file: " + fileName);
        try {
            File file = new File(GlobalEnv.getInstancePath(), fileName);
            ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(file));
            zipOutputStream.putNextEntry(new ZipEntry("frame.xml"));
            // Each delegate writes straight into the open zip stream, and closeEntry ends that
            // entry before the next putNextEntry.
            toolWindowManager2.getPersistenceDelegate().save(zipOutputStream);
            zipOutputStream.closeEntry();
            zipOutputStream.putNextEntry(new ZipEntry("center.xml"));
            toolWindowManager.getPersistenceDelegate().save(zipOutputStream);
            zipOutputStream.closeEntry();
            zipOutputStream.putNextEntry(new ZipEntry("misc.xml"));
            Map<String, String> prop = new HashMap<String, String>();
            // Bounds are saved even when the frame is maximized, but loadLayout only applies them
            // when "maximized" is "false".
            prop.put("maximized", String.valueOf(isMaximized()));
            prop.put("x", String.valueOf(getX()));
            prop.put("y", String.valueOf(getY()));
            prop.put("w", String.valueOf(getWidth()));
            prop.put("h", String.valueOf(getHeight()));
            // Serialised as XML that loadLayout parses back into a Map<String, String> with
            // XmlUtil.parseXmlAsObject.
            zipOutputStream.write(XmlUtil.generateXmlFromObject(prop).getBytes("UTF-8"));
            zipOutputStream.closeEntry();
            zipOutputStream.flush();
            zipOutputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a 640x480 raised-bevel panel with a header image, action buttons, the recent-files
     * list, a channel panel and a footer checkbox. It centres this panel inside a null-layout
     * background panel and returns the background panel. The method also starts two background
     * tasks: one updates the store badge and one toggles the licence buttons.
     */
    private Container createWelcomePage() {
        final JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createRaisedBevelBorder());

        JLabel topComponent = new JLabel(GlobalEnv.getImageIcon("welcome_header.png"));
        topComponent.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        panel.add(topComponent, BorderLayout.NORTH);

        JPanel mainPanel = new JPanel(new BorderLayout(10, 0));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        panel.add(mainPanel, BorderLayout.CENTER);

        JPanel headerPanel = new JPanel(new BorderLayout(0, 0));
        headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        mainPanel.add(headerPanel, BorderLayout.NORTH);

        JPanel actionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        headerPanel.add(actionsPanel, BorderLayout.WEST);
        final ActionButton newButton = new ActionButton(newFileAction);
        actionsPanel.add(Box.createHorizontalStrut(2));
        actionsPanel.add(newButton);
        actionsPanel.add(Box.createHorizontalStrut(10));
        actionsPanel.add(new ActionButton(openFileAction));
        actionsPanel.add(Box.createHorizontalStrut(10));

        final ActionButton storeButton = new ActionButton(storeAction);
        // Runs once with no delay: it fetches the current store item count and shows on the badge
        // how many items are new since the stored count. It then stores the new count so the next
        // start counts from there. For example, 42 fetched and 37 stored shows 5 and stores 42. A
        // non-numeric reply throws, is logged, and leaves the setting unchanged.
        ThreadUtil.scheduleTask(new Runnable() {

            public void run() {
                try {
                    String string = UrlAccess.queryURL("http://www.vendor.example/store/item_count.php").trim();
                    int itemCount = Integer.parseInt(string);
                    int preItemCount =
                        SettingsDialog.getIntSetting("store.items.count");
                    editorState.setCount(itemCount - preItemCount);
                    storeButton.repaint();
                    // 更新配置文件
                    SettingsDialog.getSettings().put("store.items.count",
                                                     String.valueOf(itemCount));
                    SettingsDialog.saveSettings();
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        }, 0);
        actionsPanel.add(storeButton);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        headerPanel.add(buttonPanel, BorderLayout.CENTER);
        // The buy and activate buttons start hidden; the looping task below shows them only while
        // no licence is present.
        final JButton buyButton = new JButton(messages.getString("welcome.page.button.buy"));
        buyButton.setIcon(GlobalEnv.getImageIcon("register32.png"));
        buyButton.setVisible(false);
        buyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getPrivacyUrl());
            }
        });
        buttonPanel.add(buyButton);
        final JButton activateButton = new JButton(messages.getString("welcome.page.button.activate"));
        activateButton.setIcon(GlobalEnv.getImageIcon("activate32.png"));
        activateButton.setVisible(false);
        activateButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                LicenseManager.showActivationDialog();
            }
        });
        buttonPanel.add(activateButton);
        JButton helpButton = new JButton(messages.getString("welcome.page.button.help"));
        helpButton.setIcon(GlobalEnv.getImageIcon("help32.png"));
        helpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getContactUrl());
            }
        });
        buttonPanel.add(helpButton);

        // Holds the recent-files list on the west side; the channel panel takes the remaining
        // centre space.
        JPanel panel2 = new JPanel(new BorderLayout(5, 5));
        mainPanel.add(panel2, BorderLayout.WEST);

        recentFilesPanel = new JPanel();
        recentFilesPanel.setLayout(new BoxLayout(recentFilesPanel, BoxLayout.PAGE_AXIS));
        recentFilesPanel.setBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                             messages.getString("welcome.page.recent.files")));
        recentFilesPanel.setPreferredSize(new Dimension(270, 400));
        panel2.add(recentFilesPanel, BorderLayout.CENTER);

        ChannelPanel channelPanel = new ChannelPanel("http://www.vendor.example/vendor_channel.php", "");
        channelPanel.setBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                             messages.getString("welcome.page.foreui.channel")));
        mainPanel.add(channelPanel, BorderLayout.CENTER);

        // Paints a vertical gradient over the first 30 px, padded with the end colour below that.
        // It fills the whole area, so the background colour set below is covered by this override.
        final JPanel descriptionPanel = new JPanel() {

            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                Paint oldPaint = g2.getPaint();
                g2.setPaint(new LinearGradientPaint(0, 0, 0, 30, new float[] { 0, 1 },
                                                    new Color[] { new Color(247, 244, 240),
                                                        new Color(222, 209, 196) }));
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.setPaint(oldPaint);
            }
        };
        descriptionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        descriptionPanel.setOpaque(true);
        descriptionPanel.setBackground(new Color(230, 230, 230));
        descriptionPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        panel.add(descriptionPanel, BorderLayout.SOUTH);

        final JCheckBox checkBox = new JCheckBox(messages.getString("welcome.page.not.show.again"));
        checkBox.setOpaque(false);
        checkBox.setFocusable(false);
        // OK_OPTION and YES_OPTION are both 0, so OK in the OK/Cancel dialog passes this test. It
        // then calls addPlot(null) and stores the setting that turns the welcome page off. The box
        // is always unticked afterwards, so it behaves like a button.
        checkBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (JOptionPane.showConfirmDialog(panel,
                                                  messages.getString("welcome.page.not.show.again.message"),
                                                  messages.getString("welcome.page.not.show.again.title"),
                                                  JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) ==
                    JOptionPane.YES_OPTION) {
                    addPlot(null);
                    SettingsDialog.getSettings().put("general.show.welcome.page", "false");
                    SettingsDialog.saveSettings();
                }
                checkBox.setSelected(false);
            }
        });
        descriptionPanel.add(checkBox);

        // The parent uses a null layout, so the panel must be given its size explicitly or it
        // would stay 0x0.
        panel.setSize(640, 480);
        JPanel jPanel = new JPanel(null);
        jPanel.setOpaque(true);
        jPanel.setBackground(LafColors.colorOrDarkerPanelBackgroundAlt(new Color(216, 208, 205)));
        jPanel.add(panel);
        // Re-centres on every resize and clamps at 0, so a small window pins the panel to the top
        // left; a 1000x700 background puts it at (180, 110).
        jPanel.addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent e) {
                Dimension size = panel.getSize();
                int x = Math.max(0, (jPanel.getWidth() - size.width) / 2);
                int y = Math.max(0, (jPanel.getHeight() - size.height) / 2);
                panel.setLocation(x, y);
            }
        });

        // 拖拽文件到窗口打开功能
        installFileDropTarget(jPanel);

        // Starts after 2000 ms. Each run sleeps one second and then shows the buy and activate
        // buttons exactly when LicenseManager reports no licence.
        ThreadUtil.scheduleTaskForLoop(new Runnable() {

            public void run() {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    // 忽略
                }
                boolean visible = !LicenseManager.isLicensed();
                buyButton.setVisible(visible);
                activateButton.setVisible(visible);
            }
        }, 1000 * 2, -1);
        return jPanel;
    }

    /**
     * Calls refreshAll first, then reads the welcome-page setting. If the setting is on, it
     * replaces the plot tabs with the welcome page, rebuilds the recent-files links and hides the
     * property window. It returns the setting so the caller knows which view is showing.
     */
    private boolean showWelcomeIfEnabled() {
        refreshAll();
        boolean showWelcomePage =
            SettingsDialog.getBooleanSetting("general.show.welcome.page");
        if (showWelcomePage) {
            container.remove(plotTabs);
            container.add(welcomePage, "0, 0");
            toolWindowManager.revalidate();
            toolWindowManager.repaint();
            // 加载最近的十个项目
            recentFilesPanel.removeAll();
            List recentFileList = SmartFileChooser.getRecentFileList("Plot.IO");
            // Only the first ten entries of the "Plot.IO" list are checked. If 3 of the first 10
            // out of 25 no longer exist, 7 links appear and later entries are not used to fill the
            // gap.
            final int ii = Math.min(10, recentFileList.size());
            for (int i = 0; i < ii; i++) {
                // The list is raw, so every entry must be a String path or this cast fails.
                final String path = (String) recentFileList.get(i);
                final File file = new File(path);
                if (file.exists()) {
                    final HyperLinkButton linkButton = new HyperLinkButton(file.getName());
                    linkButton.setToolTipText(path);
                    linkButton.setIcon(GlobalEnv.getImageIcon("file_icon.png"));
                    linkButton.setForeground(Color.DARK_GRAY);
                    linkButton.setAlignmentX(0F);
                    linkButton.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            // Each listener captures its own final path, so a click opens the file
                            // for that link even after the list is rebuilt.
                            openPlot(path);
                        }
                    });
                    recentFilesPanel.add(linkButton);
                    recentFilesPanel.add(Box.createVerticalStrut(5));
                }
            }
            recentFilesPanel.revalidate();
            if (configToolWindow.isVisible()) {
                configToolWindow.setVisible(false);
            }
        }
        return showWelcomePage;
    }

    /**
     * Reverses showWelcomeIfEnabled by putting plotTabs back at "0, 0". The property window is
     * reopened only when no plot is open.
     */
    private void hideWelcomePage() {
        container.remove(welcomePage);
        container.add(plotTabs, "0, 0");
        toolWindowManager.revalidate();
        toolWindowManager.repaint();
        if (getPlotCount() == 0) {
            if (!configToolWindow.isVisible()) {
                configToolWindow.setVisible(true);
            }
        }
    }

    public boolean isProjectWindowVisible() {
        return plotToolWindow.isVisible();
    }

    public boolean isConsoleWindowVisible() {
        return consoleWindow.isVisible();
    }

    /**
     * Does nothing when there is no current plot pane.
     */
    public void focusActivePlotArea() {
        PlotEditPane pane = getCurrentPlotPane();
        if (pane != null) {
            pane.requestFocus();
        }
    }

    public CountBadgeIcon getEditorState() {
        return editorState;
    }

    /**
     * Creating the DropTarget attaches it to the component, so the object does not need to be
     * kept.
     */
    private void installFileDropTarget(Component component) {
        new DropTarget(component, new DropTargetAdapter() {

            @Override
            public void dragOver(DropTargetDragEvent dtde) {
                // Rejects a drag only when it carries a file list without any ".4ui" name,
                // compared case-insensitively; drags of other data flavours are not rejected here.
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    try {
                        @SuppressWarnings("unchecked")
                        List<File> fileList = (List<File>) dtde.getTransferable().getTransferData(
                            DataFlavor.javaFileListFlavor);
                        boolean ok = false;
                        for (File file : fileList) {
                            String plotFilePathLC = file.getName().toLowerCase();
                            if (plotFilePathLC.endsWith(".4ui")) {
                                ok = true;
                                break;
                            }
                        }
                        if (!ok) {
                            dtde.rejectDrag();
                        }
                    } catch (Exception e) {
                        LOG.error(e.getMessage(), e);
                    }
                }
            }

            @Override
            public void drop(DropTargetDropEvent dtde) {
                // The drop is accepted as a copy before the flavour check. Non-".4ui" files are
                // filtered out, so openPlots can receive an empty list, and the call goes through
                // MainApp.mainFrame rather than this instance.
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    try {
                        @SuppressWarnings("unchecked")
                        List<File> fileList = (List<File>) dtde.getTransferable().getTransferData(
                            DataFlavor.javaFileListFlavor);
                        List<String> filesList = new ArrayList<String>();
                        for (File file : fileList) {
                            String plotFilePathLC = file.getName().toLowerCase();
                            if (plotFilePathLC.endsWith(".4ui")) {
                                filesList.add(file.getAbsolutePath());
                            }
                        }
                        MainApp.mainFrame.openPlots(filesList);
                    } catch (Exception e) {
                        LOG.error(e.getMessage(), e);
                    }
                }
            }

        });
    }

    /**
     * On Mac, the frame counts as maximized only when its size exactly equals the maximum window
     * bounds. Elsewhere, both maximized bits must be set, so a window maximized only horizontally
     * counts as not maximized.
     */
    private boolean isMaximized() {
        if (PatchUtil.isRunningOnMac()) {
            Rectangle rectangle = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            if (getWidth() == rectangle.width && getHeight() == rectangle.height) {
                return true;
            }
        } else {
            int extState = getExtendedState();
            if ((extState & Frame.MAXIMIZED_HORIZ) > 0 && (extState & Frame.MAXIMIZED_VERT) > 0) {
                return true;
            }
        }
        return false;
    }

    public void addLayoutListener(Action2 listener) {
        layoutListeners.add(listener);
    }

    public void removeLayoutListener(Action2 listener) {
        layoutListeners.remove(listener);
    }

    /**
     * Returns the ZoomAnchor held in gridPanel.
     */
    public ZoomAnchor getSidePanel() {
        return gridPanel;
    }

    /** 项目工具窗口 */
    public ThemeSelectorDescriptor getProjectTree() {
        return projectTree;
    }

}
