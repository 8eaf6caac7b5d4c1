package com.bridanor.foreui;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.anchor.ThemeSelectorAnchor;
import com.bridanor.foreui.widget.anchor.ZoomDescriptor;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.store.CartBadgeIcon;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.enhance.ActionLink;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.HtmlPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.property_view.GlobalPropertyPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

public class MainFrame extends JFrame
{
    private static final Log log = LogFactory.getLog(MainFrame.class);
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
    private ClosableTabbedPane plotTabs;
    private JMenuItem menuItem;
    private JRadioButton radioButton;
    private CartBadgeIcon actionRegistry = new CartBadgeIcon();
    private List<BaseElementSource> elementSources;

    private WrappedAction newAction;
    private WrappedAction openAction;
    private WrappedAction saveAction;
    private WrappedAction saveAsAction;
    private WrappedAction closeAction;
    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction downloadResourceAction;

    private ToolWindow configToolWindow;
    private ToolWindow outlineWindow;
    private ToolWindow outlineWindow2;
    private ToolWindow consoleWindow2;
    private GlobalPropertyPanel behaviorPane;
    private ThemeSelectorAnchor dockLayout;
    private Runnable deferredTask;
    private MyDoggyToolWindowManager toolWindowManager;
    private PlotArea currentPlotArea;
    private ZoomDescriptor zoomDescriptor;

    private Container mainContainer;
    private Container contentContainer;
    private JPanel mainPanel;

    private List<Callback> listenerList = new ArrayList<>();


    
    private Container buildWelcomePanel()
    {
        // Outer
        
        final JPanel pnlWelcome = new JPanel(new BorderLayout(10, 10));
        pnlWelcome.setBorder(BorderFactory.createRaisedBevelBorder());
        
        
        
        JLabel label = new JLabel(GlobalEnv.getImageIcon("welcome_header.png"));
        label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        pnlWelcome.add(label, BorderLayout.NORTH);
        
        // Middle
        
        JPanel pnlCenter = new JPanel(new BorderLayout(10, 0));
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        pnlWelcome.add(pnlCenter, BorderLayout.CENTER);

        final JPanel pnlTop = new JPanel(new BorderLayout(0, 0));
        pnlTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlCenter.add(pnlTop, BorderLayout.NORTH);

        JPanel pnlLeftTop = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlTop.add(pnlLeftTop, BorderLayout.WEST);
        
        ActionLink newLink = new ActionLink(newAction);
        pnlLeftTop.add(Box.createHorizontalStrut(2));
        pnlLeftTop.add(newLink);
        pnlLeftTop.add(Box.createHorizontalStrut(10));
        pnlLeftTop.add(new ActionLink(openAction));
        pnlLeftTop.add(Box.createHorizontalStrut(10));
        final ActionLink downloadLink = new ActionLink(downloadResourceAction);
        
        // Runs in the background with no delay, so the welcome panel appears without waiting on
        // the network. Any failure, whether unreachable URL, non-numeric reply or settings error,
        // is only logged, leaving the badge and the stored count unchanged.
        ThreadUtil.scheduleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://www.vendor.example/store/item_count.php";
                    String countText = UrlAccess.queryURL(url).trim();
                    int count = Integer.parseInt(countText);
                    int countInSetting = Settings.getInt("store.items.count");
                    // The badge shows only the items added since the last check. For example, a
                    // server count of 12 with 9 stored shows 3. The result goes negative if the
                    // server count drops below the stored one.
                    int newCount = count - countInSetting;
                    actionRegistry.setCount(newCount);
                    downloadLink.repaint();
                    // The new total is stored only after the badge is set, so the next launch
                    // counts from this value. A run that fails before this line keeps the old
                    // baseline.
                    Settings.getProperties().put("store.items.count", String.valueOf(count));
                    Settings.save();
                }
                catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }, 0);
        
        pnlLeftTop.add(downloadLink);
        
        JPanel pnlRightTop = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        pnlTop.add(pnlRightTop, BorderLayout.CENTER);
        
        final JButton btnBuy = new JButton(resourceBundle.getString("welcome.page.button.buy"));
        btnBuy.setIcon(GlobalEnv.getImageIcon("register32.png"));
        // Kept hidden until the license poll below decides whether to show it.
        btnBuy.setVisible(false);
        btnBuy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String url = AboutDialog.getHelpUrl();
                UrlAccess.visitURL(url);
            }
        });
        pnlRightTop.add(btnBuy);
        
        final JButton btnActivate = new JButton(resourceBundle.getString("welcome.page.button.activate"));
        btnActivate.setIcon(GlobalEnv.getImageIcon("activate32.png"));
        btnActivate.setVisible(false);
        btnActivate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LicenseManager.showRegistrationDialog();
            }
        });
        pnlRightTop.add(btnActivate);
        
        JButton btnHelp = new JButton(resourceBundle.getString("welcome.page.button.help"));
        btnHelp.setIcon(GlobalEnv.getImageIcon("help32.png"));
        btnHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String url = AboutDialog.getForumUrl();
                UrlAccess.visitURL(url);
            }
        });
        pnlRightTop.add(btnHelp);
        
        // Recent files
        
        JPanel pnlMiddle = new JPanel(new BorderLayout(5, 5));
        pnlCenter.add(pnlMiddle, BorderLayout.WEST);
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resourceBundle.getString("welcome.page.recent.files")));
        mainPanel.setPreferredSize(new Dimension(270, 400));
        pnlMiddle.add(mainPanel, BorderLayout.CENTER);
                
        // Channel
        
        JPanel pnlFeatures = new JPanel(new BorderLayout(0, 0));
        pnlFeatures.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resourceBundle.getString("welcome.page.foreui.channel")));
        pnlCenter.add(pnlFeatures, BorderLayout.CENTER);
        
        HtmlPane pnlNews = new HtmlPane("http://www.vendor.example/channel.php", "");
        // Zero alpha lets the titled panel behind the news pane show through.
        pnlNews.setBackground(new Color(255, 255, 255, 0));
        pnlFeatures.add(pnlNews, BorderLayout.CENTER);
        
        
        // Bottom
      
        JPanel pnlBottom = new JPanel() {
            private static final long serialVersionUID = 1L;
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                Paint oldPaint = g2d.getPaint();
                // The gradient spans only the top 30 pixels. With the default no-cycle mode,
                // everything below is painted in the end color.
                g2d.setPaint(new LinearGradientPaint(0, 0, 0, 30, new float[] { 0f, 1f }, new Color[] { new Color(239, 239, 239), new Color(204, 204, 204) }));
                g2d.fillRect(0, 0, getWidth(), getHeight());
                g2d.setPaint(oldPaint);
            }
        };
        pnlBottom.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlBottom.setOpaque(true);
        pnlBottom.setBackground(new Color(230, 230, 230));
        pnlBottom.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY), 
                BorderFactory.createEmptyBorder(5, 5, 5, 5))
        );
        pnlWelcome.add(pnlBottom, BorderLayout.SOUTH);
        
        final JCheckBox checkBox = new JCheckBox(resourceBundle.getString("welcome.page.not.show.again"));
        checkBox.setOpaque(false);
        checkBox.setFocusable(false);
        checkBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The checkbox works as a one-shot trigger. Confirming opens an empty plot tab and
                // saves the setting so the welcome page stays off on later starts. Either way the
                // box is unticked afterwards.
                int option = JOptionPane.showConfirmDialog(pnlWelcome, 
                        resourceBundle.getString("welcome.page.not.show.again.message"), 
                        resourceBundle.getString("welcome.page.not.show.again.title"),
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.INFORMATION_MESSAGE);
                if (option == JOptionPane.OK_OPTION) {
                    // The cast gives the null a Plot type, so the call binds to the addPlotTab
                    // that takes a Plot.
                    addPlotTab((Plot) null);
                    Settings.getProperties().put("general.show.welcome.page", "false");
                    Settings.save();
                }
                checkBox.setSelected(false);
            }
        });
        pnlBottom.add(checkBox);
        
        // Welcome Panel of center
        pnlWelcome.setSize(640, 480);
        
        // A null layout leaves pnlWelcome at the 640x480 set above. Only its location changes,
        // through the resize listener below.
        final JPanel pathTest = new JPanel(null);
        pathTest.setOpaque(true);
        pathTest.setBackground(LookAndFeelColors.orPanelDarker2(new Color(216, 208, 205)));
        pathTest.add(pnlWelcome);
        pathTest.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                Dimension dimension = pnlWelcome.getSize();
                // Centers the fixed-size welcome panel. For an 800x600 container, x=80 and y=60.
                // Math.max keeps the top-left corner at 0 when the container is smaller than the
                // panel, so the header stays visible.
                int x = Math.max(0, (pathTest.getWidth() - dimension.width) / 2);
                int y = Math.max(0, (pathTest.getHeight() - dimension.height) / 2);
                pnlWelcome.setLocation(x, y);
            }
        });
        // The drop target covers the whole background around the welcome panel, not just the panel
        // itself.
        installFileDropTarget(pathTest);
        
        // Buy and Activate start hidden and are shown only while LicenseManager reports the
        // product as restricted. Rechecking repeatedly lets the buttons disappear after activation
        // without a restart.
        ThreadUtil.scheduleTaskForLoop(new Runnable() {
            @Override
            public void run() {
                try { Thread.sleep(1000); } catch (InterruptedException e) {}
                boolean registered = LicenseManager.isUnrestricted();
                btnBuy.setVisible(!registered);
                btnActivate.setVisible(!registered);
            }
        }, 2000, -1);
        return pathTest;
    }
    
    /**
     * Returns whether the welcome page was shown. When it is, the welcome container takes the plot
     * tabs' "0, 0" slot in mainContainer, and the recent-file list is rebuilt.
     */
    private boolean showWelcomeIfEnabled()
    {
        refreshPlotView();
        
        boolean welcomePage = Settings.getBoolean("general.show.welcome.page");
        if (welcomePage) {
            mainContainer.remove(plotTabs);
            mainContainer.add(contentContainer, "0, 0");
            toolWindowManager.revalidate();
            toolWindowManager.repaint();
            
            
            // Clears the links from any earlier call so repeated calls do not stack duplicates.
            mainPanel.removeAll();
            
            List<String> recentFiles = SmartFileChooser.getRecentFileList("Plot.IO");
            // Only the first 10 recent entries are considered. Entries whose files no longer exist
            // still count toward the 10, so fewer links can appear.
            int count = Math.min(10, recentFiles.size());
            for (int i = 0; i < count; ++i)
            {
                final String path = recentFiles.get(i);
                
                File f = new File(path);
                if (f.exists())
                {
                    final HyperLinkButton link = new HyperLinkButton(f.getName());
                    link.setToolTipText(path);
                    link.setIcon(GlobalEnv.getImageIcon("file_icon.png"));
                    link.setForeground(Color.DARK_GRAY);
                    link.setAlignmentX(LEFT_ALIGNMENT);
                    link.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            openPlotFile(path);
                        }
                    });
                    mainPanel.add(link);
                    mainPanel.add(Box.createVerticalStrut(5));
                }
            }
            mainPanel.revalidate();
            
            // The console window is hidden while the welcome page is up. showMainPanel shows it
            // again when no plot is open.
            if (consoleWindow2.isVisible()) {
                consoleWindow2.setVisible(false);
            }
        }
        return welcomePage;
    }
    
    /**
     * Reverses showWelcomeIfEnabled by putting plotTabs back in the same "0, 0" slot.
     */
    private void showMainPanel()
    {
        mainContainer.remove(contentContainer);
        mainContainer.add(plotTabs, "0, 0");
        
        toolWindowManager.revalidate();
        toolWindowManager.repaint();
        
        if (getPlotCount() == 0 && !consoleWindow2.isVisible()) {
            consoleWindow2.setVisible(true);
        }
    }
    
    public boolean isWelcomeVisible()
    {
        return configToolWindow.isVisible();
    }
    
    public boolean isRecentFilesVisible()
    {
        return outlineWindow.isVisible();
    }
    
    public void focusActivePlot()
    {
        PlotArea plotArea = getActivePlotArea();
        if (null != plotArea) {
            plotArea.requestFocus();
        }
    }
    
    public CartBadgeIcon getActionRegistry()
    {
        return actionRegistry;
    }

    private void installFileDropTarget(Component component)
    {
        DropTarget dropTarget = new DropTarget(component, new DropTargetAdapter () {
            @Override
            public void dragOver(DropTargetDragEvent dtde) {
                // Matches the .4ui extension case-insensitively. A drag is rejected only when the
                // file-list flavor is offered and none of the files match. If reading the transfer
                // data fails, the error is logged and the drag is left accepted.
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
                    try {
                        Transferable transferable = dtde.getTransferable();
                        List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                        if (files != null) {
                            // Reject the drag only when no plot file is among the dragged files
                            boolean foundPlotFile = false;
                            for (File file : files) {
                                if (file.getName().toLowerCase().endsWith(".4ui")) {
                                    foundPlotFile = true;
                                    break;
                                }
                            }
                            if (!foundPlotFile) {
                                dtde.rejectDrag();
                            }
                        }
                    }
                    catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
            @Override
            public void drop(DropTargetDropEvent event) {
                // Accept copy drops
                event.acceptDrop(DnDConstants.ACTION_COPY);
                
                if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                {
                    try {
                        // Get the transfer which can provide the dropped item data
                        Transferable transferable = event.getTransferable();
                        List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                        
                        if (files != null) 
                        {
                            List<String> paths = new ArrayList<String>();
                            
                            for (File file : files) {
                                if (file.getName().toLowerCase().endsWith(".4ui")) {
                                    paths.add(file.getAbsolutePath());
                                }
                            }
                            // Opens through MainApp.mainFrame, not through this instance.
                            MainApp.mainFrame.openPlotFiles(paths);
                        }
                    }
                    catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }

        });
    }
    
    /**
     * On macOS the window counts as maximized only when its size exactly equals the screen's
     * maximum window bounds. On other platforms both the horizontal and vertical maximized bits
     * must be set, and a window maximized in only one direction returns false.
     */
    private boolean isWindowMaximized()
    {
        if (PatchUtil.isRunningOnMac())
        {
            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle rectangle = graphicsEnvironment.getMaximumWindowBounds();
            if (getWidth() == rectangle.width && getHeight() == rectangle.height) {
                return true;
            }
        }
        else
        {
            int state = getExtendedState(); 
            if ((state & JFrame.MAXIMIZED_HORIZ) > 0 && 
                (state & JFrame.MAXIMIZED_VERT) > 0) 
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Duplicates are kept, so a callback added twice is stored twice.
     */
    public void addStateListener(Callback callback)
    {
        listenerList.add(callback);
    }
    
    public void removeStateListener(Callback callback)
    {
        // Removes only the first entry equal to the callback. A callback added twice needs two
        // removals.
        listenerList.remove(callback);
    }

    
    public ZoomDescriptor getToolWindowHost()
    {
        return this.zoomDescriptor;
    }
    
    public ThemeSelectorAnchor getDockLayout()
    {
        return this.dockLayout;
    }
}
