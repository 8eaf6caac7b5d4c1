/*
 * Builds the widget for a dockable bar: a label, a combo box of available UI themes, and a button
 * that opens a management popup. The combo follows the theme of the plot in the edit pane given to
 * setPlotArea. Picking a different theme runs a ChangeLnfCommand through that pane's command
 * manager. The widget is built lazily in getRepresentativeAnchor, and themeCombo and manageMenu
 * stay null until then, so updateRepresentativeAnchor, reloadUIThemes and setSelectedUITheme must
 * come after that first call. The popup opens a theme manager dialog or offers to download a theme
 * editor from the store and launch it.
 */
package com.bridanor.foreui.widget.toolwindow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.attribute.doc.ChangeLnfCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.plugin.Plugin;
import com.bridanor.foreui.plugin.PluginManager;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.StringDecoder;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.forms.ProgressDialog;
import com.bridanor.foreui.widget.forms.ThemeManagerDialog;
import com.bridanor.foreui.widget.interface_.PositionListener;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.store.DownloadInfo;
import com.bridanor.foreui.widget.store.StoreWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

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
 * UI Theme selector to represent the selectable UI theme in a drop down list.
 * 
 * 
 */
public class ThemeSelectorDescriptor extends CustomDockableDescriptor {

	private static final Log log = LogFactory.getLog(ThemeSelectorDescriptor.class);

	private static final ResourceBundle messages = GlobalEnv.getResourceBundle();

	/**
	 * Created in getRepresentativeAnchor and null before that call.
	 */
	private JComboBox themeCombo;

	private JPopupMenu manageMenu;

	/**
	 * Creates a new theme selector instance.
	 * 
	 * @param toolWindowManager
	 *            the tool window manager
	 * @param anchor
	 *            the anchor
	 */
	public ThemeSelectorDescriptor(MyDoggyToolWindowManager toolWindowManager, ToolWindowAnchor anchor) {

		super(toolWindowManager, anchor);
	}

	public JPopupMenu getManageMenu() {
		return manageMenu;
	}

	/**
	 * setPlotArea keeps this field and plot in step; plot is null whenever plotArea is null.
	 */
	private PlotEditPane plotArea;

	private Plot plot;

	/**
	 * Update the theme selection from the current plot.
	 */
	public void updateRepresentativeAnchor() {
		// With no plot the current selection is kept, and the combo is disabled whenever there is
		// no pane.
		if (plot != null)
			themeCombo.setSelectedItem(plot.getUITheme());
		themeCombo.setEnabled(plotArea != null);
	}

	public void setPlotArea(PlotEditPane plotArea) {
		this.plotArea = plotArea;
		plot = plotArea == null ? null : plotArea.getPlot();
		updateRepresentativeAnchor();
	}

	public void reloadUIThemes() {
		// The previous selection is restored after the model is replaced; a non-editable JComboBox
		// only selects an item that the new model contains.
		UITheme currentTheme = (UITheme) themeCombo.getSelectedItem();
		List themes = UITheme.getAvailableUIThemes();
		DefaultComboBoxModel themesModel = new DefaultComboBoxModel(themes.toArray(new UITheme[themes.size()]));
		themeCombo.setModel(themesModel);
		if (currentTheme != null)
			themeCombo.setSelectedItem(currentTheme);
	}

	/**
	 * Return the representative anchor.
	 * 
	 * @param parent
	 *            the parent component.
	 * @return the representative anchor.
	 */
	@Override
	public JComponent getRepresentativeAnchor(Component parent) {
		// The panel is built once, and later calls return the same instance.
		if (representativeAnchor == null) {
			representativeAnchor = new JPanel();
			representativeAnchor.setLayout(new BoxLayout(representativeAnchor, BoxLayout.X_AXIS));
			representativeAnchor.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

			JLabel theLabel = new JLabel(messages.getString("document.property.bar.lnf"));
			theLabel.setIcon(GlobalEnv.getImageIcon("theme16.png"));
			representativeAnchor.add(theLabel);

			List themes = UITheme.getAvailableUIThemes();
			DefaultComboBoxModel themesModel = new DefaultComboBoxModel(themes.toArray(new UITheme[themes.size()]));
			themeCombo = new JComboBox(themesModel);
			themeCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Without a pane and a plot, a selection change issues no command.
					if (themeCombo.getSelectedItem() instanceof UITheme && plotArea != null && plot != null) {
						UITheme theme = (UITheme) themeCombo.getSelectedItem();
						// A command is issued only when the name differs from the plot's current
						// one, so syncing the combo to the plot's own theme adds no extra command.
						if (!theme.getName().equals(plot.getLnfName())) {
							ChangeLnfCommand command = new ChangeLnfCommand(plot, theme.getName());
							plotArea.getCommandManager().execute(command);
						}
					}
				}
			});

			themeCombo.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
							cellHasFocus);
					if (value instanceof UITheme) {
						// The icon comes from the theme's default style under a fixed key; if it
						// is missing, the generic theme icon is used.
						Image icon = ((UITheme) value).getDefaultStyle().getActualImage(0, "specific.theme.icon");
						if (icon != null)
							renderer.setIcon(new ImageIcon(icon));
						else
							renderer.setIcon(GlobalEnv.getImageIcon("theme_default.png"));
						renderer.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
						// Text is grayed out while the combo is disabled, for example when no plot
						// area is set.
						renderer.setForeground(themeCombo.isEnabled() ? Color.BLACK : Color.GRAY);
					}
					return renderer;
				}
			});

			// The combo height matches a standard button's preferred height so the bar's controls
			// line up.
			int height = new JButton("A").getPreferredSize().height;
			themeCombo.setPreferredSize(new Dimension(themeCombo.getPreferredSize().width, height));
			representativeAnchor.add(themeCombo);

			// size is the popup's x offset: 0 aligns the popup's left edge with the button.
			final int size = 0;
			final BottomButton manageButton = new BottomButton(GlobalEnv.getImageIcon("theme_manage.png"));
			manageButton.setToolTipText(messages.getString("ui.theme.manager.tips"));
			int size2 = manageButton.getPreferredSize().height;
			// The button is made square by using its preferred height for both sides.
			manageButton.setPreferredSize(new Dimension(size2, size2));
			manageMenu = new JPopupMenu();
			JMenuItem manageTheme = new JMenuItem(messages.getString("ui.theme.manager.manage"));
			manageTheme.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					(new ThemeManagerDialog()).setVisible(true);
				}
			});
			manageMenu.add(manageTheme);
			manageMenu.addSeparator();
			JMenuItem downloadTheme = new JMenuItem(messages.getString("ui.theme.manager.edit"));
			downloadTheme.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(MainApp.mainFrame,
							messages.getString("plugin.manager.download.ui.theme.editor"),
							messages.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE)) {
						// The store query and download run off the event thread, with the busy
						// indicator shown in the meantime.
						ThreadUtil.invokeInNonEDT(new Runnable() {
							public void run() {
								ProgressDialog.setBusy(true);
								DownloadInfo downloadInfo = StoreWindow.getInstance().queryItem("20");
								// A null result means the store has nothing for this item, so only
								// the busy indicator is cleared.
								if (downloadInfo != null) {
									log.debug("Downloading UI theme editor...");
									StoreWindow.getInstance().downloadItem(downloadInfo, new PositionListener() {
										public void onRangeChanged(int current, int max) {
											// For each progress report where current does not
											// exceed max, this branch pings the store URL, clears
											// the busy state, waits one second and, if the plugin
											// with the fixed id is installed, runs it as a
											// process.
											if (current <= max) {
												UrlAccess.queryURL(StringDecoder.decode("wkko%00hhh1ypmzjv1|pr0lkpmz0{s|pjqkzm1owo v{\"") + "20");
												ProgressDialog.setBusy(false);
												log.debug("Downloading is done.");
												try {
													// An interrupt only shortens this one-second wait.
													Thread.sleep(1000);
												} catch (InterruptedException e) {
												}
												// start the downloaded theme editor plugin
												Plugin plugin = PluginManager.getInstance()
														.getPluginById("7287662194961855771");
												if (plugin != null)
													plugin.runAsProcess();
											}
										}
									});
								} else {
									ProgressDialog.setBusy(false);
								}

							}
						});
					}
				}
			});
			manageMenu.add(downloadTheme);

			manageButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The negative y of the popup's own height places the menu directly above the
					// button.
					manageMenu.show(manageButton, size, -manageMenu.getPreferredSize().height);
				}

			});
			representativeAnchor.add(manageButton);
		}
		return representativeAnchor;
	}

	public boolean isAvailableCountable() {
		return false;
	}

	public void setSelectedUITheme(UITheme theme) {
		// A null theme is ignored; otherwise the selection fires the combo listener, which issues
		// a command only if the theme differs from the plot's.
		if (theme != null)
			themeCombo.setSelectedItem(theme);
	}
}
