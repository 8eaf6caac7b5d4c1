/*
 * A modal Swing dialog that lists the installed UI themes and lets the user import a theme file,
 * open the store to get more, or delete a non-default theme. The list holds UITheme objects in a
 * DefaultListModel built from UITheme.getAvailableUIThemes(). Selection changes drive the Delete
 * button's state through updateButtonStates(). Import copies the chosen file on a background
 * thread, then refreshes the list, the theme registry and the main frame's theme menu on the event
 * thread. Delete removes the file and updates the same places directly.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.event.TreeMarker;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.store.StoreWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A modal dialog for managing UI themes - provides listing, deletion, import and download functionality
 */
public class ThemeManagerDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final Log LOG = LogFactory.getLog(ThemeManagerDialog.class);
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	
	/**
	 * Elements are always UITheme instances in a DefaultListModel; renderer, selection handling
	 * and deleteSelectedTheme() all cast on that basis.
	 */
	private JList themeList;
	private JButton importButton;
	private JButton downloadButton;
	private JButton deleteButton;

	/**
	 * Builds the UI in a fixed order: the list model is filled before the selection listener is
	 * attached, and updateButtonStates() runs only after deleteButton exists, because the method
	 * dereferences that field.
	 */
	public ThemeManagerDialog() {
		setModal(true);
		setTitle(bundle.getString("ui.theme.manager.manage"));

		JPanel contentPane = new JPanel();
		setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout());

		// Create theme list
		themeList = new JList();
		reloadThemeList();
		themeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		themeList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// For selected rows the colours set by the superclass are kept, so only unselected
				// rows get an explicit foreground.
				Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Non-UITheme values or non-label components fall through with the default
				// rendering.
				if (component instanceof JLabel && value instanceof UITheme) {
					JLabel label = (JLabel) component;
					UITheme theme = (UITheme) value;

					// Set icon if available
					Image iconImage = theme.getDefaultStyle().getActualImage(0,
							"specific.theme.icon");
					// Uses image 0 under the key "specific.theme.icon" from the theme's default
					// style; without it, the bundled fallback icon is shown.
					if (iconImage != null) {
						label.setIcon(new ImageIcon(iconImage));
					} else {
						label.setIcon(GlobalEnv.getImageIcon("theme_default.png"));
					}

					// Add some padding
					label.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

					// Grey out default theme if not selected
					if (isSelected) {
						// Keep default colors for selected items
					} else if (theme.isDefaultUITheme()) {
						// The default theme is shown in grey to match its Delete button being
						// disabled.
						label.setForeground(java.awt.Color.GRAY);
					} else {
						label.setForeground(java.awt.Color.BLACK);
					}
				}
				return component;
			}
		});

		// Intermediate events while the selection is still adjusting are skipped, so button state
		// is recomputed once per finished change.
		themeList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					updateButtonStates();
				}
			}
		});

		JScrollPane scrollPane = new JScrollPane(themeList);
		contentPane.add(scrollPane, BorderLayout.CENTER);

		// Create right-side button panel
		JPanel rightPanel = new JPanel();
		contentPane.add(rightPanel, BorderLayout.EAST);
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.PAGE_AXIS));

		// Import button
		importButton = new JButton(bundle.getString("ui.theme.manager.import"));
		importButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importTheme();
			}
		});
		rightPanel.add(importButton);

		// Download button
		downloadButton = new JButton(bundle.getString("ui.theme.manager.download"));
		downloadButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		downloadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openThemeDownload();
			}
		});
		rightPanel.add(downloadButton);

		// Delete button
		deleteButton = new JButton(bundle.getString("ui.theme.manager.delete"));
		deleteButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelectedTheme();
			}
		});
		rightPanel.add(deleteButton);

		// Gives all three buttons one size so the vertical BoxLayout stacks them evenly: the
		// height of Import and the widest preferred width. For example, widths 80, 95 and 70 with
		// Import height 26 give 95 by 26 for each.
		int height = importButton.getPreferredSize().height;
		int maxWidth = importButton.getPreferredSize().width;

		if (downloadButton.getPreferredSize().width > maxWidth)
			maxWidth = downloadButton.getPreferredSize().width;
		if (deleteButton.getPreferredSize().width > maxWidth)
			maxWidth = deleteButton.getPreferredSize().width;

		// Setting preferred, minimum and maximum to the same value stops BoxLayout from stretching
		// or shrinking any button.
		Dimension buttonSize = new Dimension(maxWidth, height);
		importButton.setPreferredSize(buttonSize);
		importButton.setMinimumSize(buttonSize);
		importButton.setMaximumSize(buttonSize);

		downloadButton.setPreferredSize(buttonSize);
		downloadButton.setMinimumSize(buttonSize);
		downloadButton.setMaximumSize(buttonSize);

		deleteButton.setPreferredSize(buttonSize);
		deleteButton.setMinimumSize(buttonSize);
		deleteButton.setMaximumSize(buttonSize);

		// Bottom panel with close button
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bottomPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, java.awt.Color.GRAY));
		contentPane.add(bottomPanel, BorderLayout.SOUTH);

		JButton closeButton = new JButton(bundle.getString("ui.theme.manager.close"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog; it is not disposed here.
				setVisible(false);
			}
		});
		bottomPanel.add(closeButton);

		updateButtonStates();

		// The preferred size is set before pack(), so pack() sizes the window to 400 by 300.
		setPreferredSize(new Dimension(400, 300));
		pack();

		// Center the dialog relative to the main window.
		setLocationRelativeTo(MainApp.mainFrame);
	}

	/**
	 * Builds a fresh model each call rather than editing the current one, so any previous
	 * selection is lost.
	 */
	private void reloadThemeList() {
		List themes = UITheme.getAvailableUIThemes();
		DefaultListModel model = new DefaultListModel();

		for (Object obj : themes) {
			UITheme theme = (UITheme) obj;
			model.addElement(theme);
		}

		// deleteSelectedTheme() later casts the model to DefaultListModel, which holds because
		// this method is what installs it.
		themeList.setModel(model);
	}

	/**
	 * Delete is enabled only for a selected non-default theme. The explanatory tooltip appears
	 * only when the default theme is selected. With no selection, the button is disabled and has
	 * no tooltip.
	 */
	private void updateButtonStates() {
		UITheme selectedTheme = (UITheme) themeList.getSelectedValue();

		// Enable delete button only if a non-default theme is selected
		deleteButton.setEnabled(selectedTheme != null && !selectedTheme.isDefaultUITheme());
		// Both branches run on every call, so a stale tooltip is cleared when the selection moves
		// away from the default theme.
		if (selectedTheme != null && selectedTheme.isDefaultUITheme()) {
			deleteButton.setToolTipText(bundle.getString("ui.theme.manager.cant.delete.default"));
		} else {
			deleteButton.setToolTipText(null);
		}
	}

	/**
	 * Copies a chosen .thm file into the theme folder under its own file name. If the file is
	 * already that exact file, nothing is copied. If a different file with that name exists, the
	 * user is asked first.
	 */
	private void importTheme() {
		// Show file chooser to select theme file
		SmartFileChooser fileChooser = new SmartFileChooser();
		fileChooser.setId("Import.UI.Theme");
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		// Directories stay visible so the user can navigate; files are accepted only when their
		// extension is "thm", in any letter case.
		fileChooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
			@Override
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				String extension = FileUtil.getFileExtension(f);
				return extension.equalsIgnoreCase("thm");
			}

			@Override
			public String getDescription() {
				return bundle.getString("main.frame.ui.theme.filetype");
			}
		});

		// Attaches a 200 by 200 preview panel beside the chooser.
		PlotThumbnail thumbnail = new PlotThumbnail(fileChooser, new Dimension(200, 200));
		fileChooser.setAccessory(thumbnail);

		// Any outcome other than approval leaves the method without side effects.
		int returnValue = fileChooser.showOpenDialog(this);
		if (JFileChooser.APPROVE_OPTION == returnValue) {
			// Get current theme path from GlobalEnv
			File themeFolder = new File(GlobalEnv.getThemeFolderPath());
			final File targetFile = new File(themeFolder, fileChooser.getSelectedFile().getName());
			
			boolean doReplace = true;
			if (targetFile.exists()) {
				// Equal paths mean the user picked a file already inside the theme folder.
				// Otherwise only an explicit No answer cancels, so closing the confirmation window
				// also leads to a replace.
				if (targetFile.equals(fileChooser.getSelectedFile())) {
					// Didn't need copy if source and target is same
					doReplace = false;
				} else {
					// Ask before overwriting the existing file
					doReplace = JOptionPane.NO_OPTION != JOptionPane.showConfirmDialog(this, bundle.getString("ui.theme.manager.import.overwrite.message"),
						bundle.getString("ui.theme.manager.import.overwrite.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

					if (!doReplace) {
						LOG.debug("Overwriting the existed UI theme file: " + targetFile.getAbsolutePath());
					}
				}
			}
			
			// Copying and parsing run off the event thread so the modal dialog stays responsive.
			if (doReplace) {
				ThreadUtil.invokeInNonEDT(new Runnable() {
					@Override
					public void run() {
						// Copy the file to target position
						FileUtil.copyFile(fileChooser.getSelectedFile().getAbsolutePath(), targetFile.getAbsolutePath());
						
						// Try to reload it
						final UITheme myTheme = UITheme.loadUIThemeFromFile(targetFile);
						
						// If loadUIThemeFromFile returns null, the copied file stays in the folder
						// but no list or menu refresh happens.
						if (myTheme != null) {
							// Swing components and the shared theme lists are touched only back on
							// the event thread.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									// After loading it again, reload all theme to let the theme list to update
									reloadThemeList();
									
									// Reload available themes
									UITheme.reloadAvailableThemes();
									
									// If we reach here and everything goes well, reload the themes menu
									MainApp.mainFrame.getUIThemeHandler().reloadUIThemes();
									
									LOG.info("Successfully imported UI theme: " + myTheme.getName());
								}
							});
						}
					}
				});
			}
		}
	}
	
	/**
	 * Hides this dialog before showing the store window, with listing 4 preselected.
	 */
	private void openThemeDownload() {
		this.setVisible(false);
		StoreWindow.getInstance().selectListing(4);
		StoreWindow.showWindow();
	}

	/**
	 * Deletes the selected theme's file, then unloads the theme and removes it from the list. It
	 * also refreshes the theme registry and menu and notifies the plot edit pane. Each failure
	 * path only logs and leaves the list unchanged.
	 */
	private void deleteSelectedTheme() {
		UITheme selectedTheme = (UITheme) themeList.getSelectedValue();

		// Guards against a direct call, since the button is already disabled in these cases.
		if (selectedTheme == null || selectedTheme.isDefaultUITheme()) {
			LOG.error("Try to delete null theme or default theme, ignore...");
			return;
		}

		String themePath = selectedTheme.getPath();
		if (themePath != null) {
			File themeFile = new File(themePath);
			// Directories and missing paths are rejected. Only after the file is actually removed
			// is any in-memory state changed.
			if (themeFile.exists() && themeFile.isFile()) {
				// Try to delete
				if (themeFile.delete()) {
					// Unload theme
					selectedTheme.unloadTheme();

					// Remove from list
					DefaultListModel model = (DefaultListModel) themeList.getModel();
					// Removes the item from the current model instead of rebuilding it, so the
					// other entries keep their order.
					model.removeElement(selectedTheme);

					// Update available themes
					UITheme.reloadAvailableThemes();

					// Reload theme menu
					MainApp.mainFrame.getUIThemeHandler().reloadUIThemes();

					// Notify the plot edit pane
					PlotEditPane plotEditPane = MainApp.mainFrame.getPlotEditPane();
					if (null != plotEditPane) {
						// A new TreeMarker is applied through CACHE_PAGES_KEY() on the plot edit
						// pane, and only when the main frame has one.
						plotEditPane.CACHE_PAGES_KEY().applyMarker(new TreeMarker());
					}
					
					LOG.info("Successfully deleted UI theme: " + selectedTheme.getName());
				} else {
					LOG.error("Can not delete theme file: " + themeFile.getAbsolutePath());
				}
			} else {
				LOG.error("Can not find the file for theme: " + selectedTheme.getName());
			}
		} else {
			LOG.error("Can not find path for theme: " + selectedTheme.getName());
		}
	}
}
