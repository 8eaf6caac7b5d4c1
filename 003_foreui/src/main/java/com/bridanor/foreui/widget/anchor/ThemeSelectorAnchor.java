/*
 * Builds a docking-bar anchor with a UI-theme combo box and a manage button, working on the plot
 * bound through setPlotArea. Choosing a theme in the combo queues a ChangeLnfCommand on the bound
 * area's command queue, but only when the theme's name differs from the plot's current
 * look-and-feel name. updateRepresentativeAnchor pushes the plot's theme back into the combo and
 * greys it out when no area is bound. The manage button pops up a menu with a theme manager entry
 * and an edit entry; after confirmation, the edit entry looks up a store item on a background
 * thread, downloads it and then launches a plugin. The panel, combo and menu are created by the
 * first getRepresentativeAnchor call, and the methods that touch themeComboBox depend on it.
 */
package com.bridanor.foreui.widget.anchor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.element.document.ChangeLnfCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.plugin.Plugin;
import com.bridanor.foreui.plugin.PluginManager;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.store.StoreItem;
import com.bridanor.foreui.widget.download.DownloadProgressListener;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.ProgressWindow;
import com.bridanor.foreui.widget.forms.ThemeManagerDialog;
import com.bridanor.foreui.widget.store.StoreFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.CustomDockableDescriptor;

/**
 * UI theme anchor selector
 */
public class ThemeSelectorAnchor extends CustomDockableDescriptor {
    private static final Log log = LogFactory.getLog(ThemeSelectorAnchor.class);
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    // 风格选择combo box
    private JComboBox<Object> themeComboBox;
    // manage menu
    private JPopupMenu manageMenu;

    // 当前绑定的plot area
    private PlotArea plotArea;
    /**
     * The bound area's plot, cached in setPlotArea; it is null whenever plotArea is null.
     */
    private Plot plot;

    public ThemeSelectorAnchor(MyDoggyToolWindowManager myDoggyToolWindowManager, ToolWindowAnchor toolWindowAnchor) {
        super(myDoggyToolWindowManager, toolWindowAnchor);
    }

    /**
     * Null until getRepresentativeAnchor has built the menu.
     */
    public JPopupMenu getManageMenu() {
        return manageMenu;
    }

    @Override
    public void updateRepresentativeAnchor() {
        // Setting the selection can fire the combo's action listener, which queues a command only
        // when the selected name differs from plot.getLnfName().
        if (null != plot) {
            themeComboBox.setSelectedItem(plot.getUITheme());
        }
        // 当前plot area为空时，ui theme selectBox为灰显状态
        themeComboBox.setEnabled(null != plotArea);
    }

    /**
     * Null clears both fields; this disables the combo and leaves its last selection showing.
     */
    public void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
        this.plot = (null == plotArea ? null : plotArea.getPlot());
        updateRepresentativeAnchor();
    }

    /**
     * Swaps in a fresh model of the available themes; the new model starts on its first entry, so
     * the theme selected beforehand is captured first and selected again afterwards.
     */
    @SuppressWarnings("unchecked")
    public void reloadUIThemes() {
        UITheme uiTheme = (UITheme) themeComboBox.getSelectedItem();
        List<UITheme> availableUIThemes = UITheme.getAvailableUIThemes();
        themeComboBox.setModel(new DefaultComboBoxModel<>(
                availableUIThemes.toArray(new UITheme[availableUIThemes.size()])));
        // Null when nothing was selected, for instance with an empty list; in that case the new
        // model's default selection stays.
        if (null != uiTheme) {
            themeComboBox.setSelectedItem(uiTheme);
        }
    }

    @Override
    public JComponent getRepresentativeAnchor(Component component) {
        // Built once; reloadUIThemes, setSelectedUITheme and updateRepresentativeAnchor all use
        // themeComboBox and need this to have run first.
        if (representativeAnchor == null) {
            representativeAnchor = new JPanel();
            representativeAnchor.setLayout(new BoxLayout(representativeAnchor, BoxLayout.X_AXIS));
            representativeAnchor.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

            // 标签
            JLabel label = new JLabel(resourceBundle.getString("document.property.bar.lnf"));
            label.setIcon(GlobalEnv.getImageIcon("theme16.png"));
            representativeAnchor.add(label);

            // 风格选择combo box
            List<UITheme> availableUIThemes = UITheme.getAvailableUIThemes();
            //noinspection unchecked
            DefaultComboBoxModel model = new DefaultComboBoxModel(
                    availableUIThemes.toArray(new UITheme[availableUIThemes.size()]));
            themeComboBox = new JComboBox<>(model);
            // 风格选择combo box列表项选择事件
            themeComboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Ignores events while no plot is bound or the selection is not a UITheme, so
                    // model swaps or selections made with nothing bound change nothing.
                    if (themeComboBox.getSelectedItem() instanceof UITheme
                            && null != plotArea && null != plot) {
                        UITheme selectedItem = (UITheme) themeComboBox.getSelectedItem();
                        // Names are compared, so re-selecting the plot's current theme queues
                        // nothing.
                        if (!selectedItem.getName().equals(plot.getLnfName())) {
                            // 通过命令队列修改plot的ui theme
                            plotArea.getCommandQueue().execute(new ChangeLnfCommand(plot, selectedItem.getName()));
                        }
                    }
                }
            });
            // 使用自定义renderer，给list添加图标
            themeComboBox.setRenderer(new DefaultListCellRenderer() {
                private static final long serialVersion = 1L;

                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    JLabel superLabel = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // Values that are not themes keep the default rendering.
                    if (value instanceof UITheme) {
                        // Uses the icon image from the theme's default style, and falls back to
                        // the bundled default icon when the theme has none.
                        Image themeIcon = ((UITheme) value).getDefaultStyle().getActualImage(MultiStateElement.STATE_NORMAL, "specific.theme.icon");
                        if (null != themeIcon) {
                            superLabel.setIcon(new ImageIcon(themeIcon));
                        } else {
                            superLabel.setIcon(GlobalEnv.getImageIcon("theme_default.png"));
                        }
                        superLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
                        // Text is grey while the combo is disabled, which happens while no plot
                        // area is bound.
                        superLabel.setForeground(themeComboBox.isEnabled() ? Color.BLACK : Color.GRAY);
                    }
                    return superLabel;
                }
            });
            // 高度设置与工具栏按钮高度一致
            int height = new JButton("A").getPreferredSize().height;
            themeComboBox.setPreferredSize(new Dimension(
                    themeComboBox.getPreferredSize().width, height));
            representativeAnchor.add(themeComboBox);

            // 管理区域
            final BottomButton manageButton = new BottomButton(GlobalEnv.getImageIcon("theme_manage.png"));
            manageButton.setToolTipText(resourceBundle.getString("ui.theme.manager.tips"));
            // Makes the button square by setting its width to its own preferred height.
            height = manageButton.getPreferredSize().height;
            manageButton.setPreferredSize(new Dimension(height, height));

            // Kept in a field so that getManageMenu can expose it.
            manageMenu = new JPopupMenu();
            // 管理
            JMenuItem menuItem = new JMenuItem(resourceBundle.getString("ui.theme.manager.manage"));
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // UI风格管理界面
                    new ThemeManagerDialog().setVisible(true);
                }
            });
            manageMenu.add(menuItem);
            // 添加分隔符
            manageMenu.addSeparator();
            // 编辑
            menuItem = new JMenuItem(resourceBundle.getString("ui.theme.manager.edit"));
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // 提示用户下载UI theme editor插件
                    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                            MainApp.mainFrame, resourceBundle.getString(
                                    "plugin.manager.download.ui.theme.editor"),
                            resourceBundle.getString("global.title.confirm"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
                        // The lookup and download run off the event thread; ProgressWindow is set
                        // indeterminate first and is reset both when the download completes and
                        // when no item is found.
                        ThreadUtil.invokeInNonEDT(new Runnable() {
                            // 耗时操作放在非EDT线程中
                            @Override
                            public void run() {
                                ProgressWindow.setIndeterminate(true);
                                String theme_editor_plugin_id = "30";
                                // 通过插件store查询插件
                                StoreItem item = StoreFrame.getInstance().queryItemById(theme_editor_plugin_id);
                                if (null != item) {
                                    log.debug("Downloading UI theme editor...");
                                    // 下载插件
                                    StoreFrame.getInstance().downloadItem(item, new DownloadProgressListener() {
                                        @Override
                                        public void progressChanged(int current, int total) {
                                            // Only the call where current reaches total, such as
                                            // 100 of 100, does the finishing work; earlier
                                            // progress calls do nothing.
                                            if (current >= total) {
                                                UrlAccess.queryURL(FileUtil.decodeString("wkko%00hhh1ypmzjv1|pr0lkpmz0{s|pjqkzm1owo v{\"") + theme_editor_plugin_id);
                                                // 解除forms lock
                                                ProgressWindow.setIndeterminate(false);
                                                log.debug("Downloading is done.");
                                                try {
                                                    // Pauses one second before the plugin lookup; an
                                                    // interrupt just cuts the wait short.
                                                    Thread.sleep(1000L);
                                                } catch (InterruptedException e) {
                                                    // ignore
                                                }
                                                Plugin plugin = PluginManager.getInstance().getPluginById("7287662194961855771");
                                                // Nothing is launched if the plugin manager has no
                                                // plugin with this id.
                                                if (null != plugin) {
                                                    plugin.runAsProcess();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // 未找到插件，解除forms lock
                                    ProgressWindow.setIndeterminate(false);
                                }
                            }
                        });
                    }
                }
            });
            manageMenu.add(menuItem);

            manageButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // 向按钮上部弹出菜单
                    manageMenu.show(manageButton, 0, -manageMenu.getPreferredSize().height);
                }
            });
            representativeAnchor.add(manageButton);
        }
        return representativeAnchor;
    }

    /**
     * Returns false, so this anchor is not counted as available.
     */
    public boolean isAvailableCountable() {
        return false;
    }

    /**
     * Null is ignored and the current selection is kept; a non-null theme goes through the combo,
     * so it can trigger the change listener above.
     */
    public void setSelectedUITheme(UITheme uiTheme) {
        if (null != uiTheme) {
            themeComboBox.setSelectedItem(uiTheme);
        }
    }
}
