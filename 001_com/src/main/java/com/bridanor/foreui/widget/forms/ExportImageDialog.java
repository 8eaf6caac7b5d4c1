/*
 * Builds a modal save dialog that renders the active plot to image files: either the current page
 * into one file, or every output page into files suffixed with a page number or title. The
 * constructor embeds a file chooser with one filter per writable format, a current/all pages radio
 * pair and a suffix combo, and presets all of them from saved settings. On OK, the listener
 * validates the typed name and resolves the real file and format. It then writes the choices back
 * to settings, asks before overwriting, and renders and saves on a new thread that reports through
 * ProgressDialog and message dialogs. ImageFileFilter supplies each format's chooser filter, and
 * it is read back to pick the extension when the typed name lacks a writable one.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.ExpiryUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

public class ExportImageDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared resource bundle for every label and message, also read by ImageFileFilter for its
	 * descriptions.
	 */
	private static final ResourceBundle  bundle
		= GlobalEnv.getResourceBundle();
	
	/**
	 * Read by the OK listener both to choose single-file export and to store the all-pages
	 * setting.
	 */
	private JRadioButton		currentPageRadio;
	/**
	 * Index 0 suffixes page files with page numbers and index 1 with cleaned page titles; it is
	 * enabled only while the all-pages radio is selected.
	 */
	private JComboBox			pageNameCombo;

	/**
	 * Places the chooser at the north, the page options in the center and the buttons at the
	 * south, then restores the last file name and binds Enter to OK and Escape to Cancel;
	 * MainApp.mainFrame is the owner and is used again for later prompts.
	 */
	public ExportImageDialog() throws HeadlessException {
		super(MainApp.mainFrame);
		this.setModal(true);
		this.setTitle(bundle.getString("export.image.dialog.title"));
		// create the border layoutmanager for this dialog
		final JPanel contentPane = new JPanel(new BorderLayout());
		this.setContentPane(contentPane);
		// create the top side component: the file chooser
		final SmartFileChooser chooser = new SmartFileChooser();
		chooser.setId("Export.Image");
		chooser.setResumeRecentDirectory(true);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// The PNG filter becomes the initial selection when png is writable; otherwise the first
		// format's filter stays selected, e.g. formats {bmp, jpg} leave bmp selected.
		final String[] formats = ImageUtil.getWritableFormats();
		ImageFileFilter pngFilter = null;
		for (int i = 0; i < formats.length; i++) {
			final ImageFileFilter thisFilter
				= new ImageFileFilter(formats[i]);
			if ((pngFilter == null)
					|| formats[i].equalsIgnoreCase("png")) {
				pngFilter = thisFilter;
			}
			chooser.addChoosableFileFilter(thisFilter);
		}
		chooser.setFileFilter(pngFilter);
		// The chooser's own approve and cancel buttons are hidden because the dialog's button bar
		// drives the export.
		chooser.setControlButtonsAreShown(false);
		chooser.prepareDialog();
		contentPane.add(chooser, BorderLayout.NORTH);
		// create the center side component: the all pages selector and
		// combobox
		final JPanel centerPanel = new JPanel(new FlowLayout(
			FlowLayout.LEFT));
		centerPanel.setBorder(
			BorderFactory.createEmptyBorder(0, 10, 0, 0));
		contentPane.add(centerPanel, BorderLayout.CENTER);
		this.currentPageRadio = new JRadioButton(
			bundle.getString("export.image.dialog.current.page"));
		// A missing setting parses as false, so the dialog starts on the current-page option.
		final boolean toAllPages = Boolean.parseBoolean(SettingsDialog
			.getSettings().getProperty("export.image.all.pages"));
		this.currentPageRadio.setSelected(!toAllPages);
		final JRadioButton allPagesRadio = new JRadioButton(
			bundle.getString("export.image.dialog.all.pages"));
		allPagesRadio.setSelected(toAllPages);
		centerPanel.add(this.currentPageRadio);
		centerPanel.add(allPagesRadio);
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(currentPageRadio);
		buttonGroup.add(allPagesRadio);
		this.pageNameCombo = new JComboBox(new Object[] {
			bundle.getString("export.image.dialog.use.page.index"),
			bundle.getString("export.image.dialog.use.page.name")});
		pageNameCombo.setEnabled(toAllPages);
		final boolean usePageName = Boolean.parseBoolean(SettingsDialog
			.getSettings().getProperty("export.image.page.title.as.name"));
		// The settings flag maps to the combo order: true selects index 1 (page name), false or
		// missing selects index 0.
		this.pageNameCombo.setSelectedIndex(usePageName ? 1 : 0);
		centerPanel.add(pageNameCombo);
		// listen to the "currentPageRadio" selection status changed to
		// enable/disable the page name combobox
		this.currentPageRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				pageNameCombo.setEnabled(allPagesRadio.isSelected());
			}
		});
		allPagesRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				pageNameCombo.setEnabled(allPagesRadio.isSelected());
			}
		});
		// create the bottom side component: the button bar
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		// create the 2 buttons for OK and Cancel
		final JButton okButton = new JButton(
			bundle.getString("export.image.dialog.button.ok"));
		okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
		final JButton cancelButton = new JButton(
			bundle.getString("export.image.dialog.button.cancel"));
		cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
		// On Mac, Cancel is placed before OK; elsewhere OK comes first.
		if (PatchUtil.isRunningOnMac()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}
		// associate the click events to the 2 buttons
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// validate the file name
				final JTextField nameTextField
					= SwingUtil.getDescendantOfType(JTextField.class,
						chooser, "Enabled", true);
				final String fileName = nameTextField.getText().trim();
				if (fileName.length() == 0) {
					JOptionPane.showMessageDialog(ExportImageDialog.this,
						bundle.getString("export.image.dialog.empty.name"),
						bundle.getString("export.image.dialog.empty.name.title"),
						JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// get the active plot edit pane
				final PlotEditPane plotEditPane = MainApp.mainFrame.getActivePlotEditPane();
				// With no active plot pane, the click does nothing and the dialog stays open.
				if (plotEditPane == null) {
					return;
				}
				// check if it's exporting the current page
				final boolean currentPage
					= currentPageRadio.isSelected()
						|| (plotEditPane.getPlot().getPagesCount() == 1);
				// close this dialog
				ExportImageDialog.this.setVisible(false);
				// get the selected file and its format
				chooser.getSelectedFile();
				// The target is built from the chooser's current directory plus the typed name.
				File realFile = new File(
					chooser.getCurrentDirectory(),	fileName);
				String realFormat = FileUtil.getExtension(realFile);
				// A name without a writable extension gets the selected filter's format appended,
				// or png when the filter is not an ImageFileFilter; e.g. chart with the JPG filter
				// becomes chart.jpg, and chart.txt becomes chart.txt.jpg.
				if (!ImageUtil.isWritableFormat(realFormat)) {
					// append the extension to the file name
					if (chooser.getFileFilter() instanceof ImageFileFilter) {
						final ImageFileFilter filter =
							(ImageFileFilter) chooser.getFileFilter();
						realFormat = filter.getFormat().toLowerCase();
						realFile = new File(realFile.getAbsolutePath()
							+ "." + realFormat);
					} else {
						realFormat = "png";
						realFile = new File(realFile.getAbsolutePath()
							+ ".png");
					}
				}
				// Records the resolved file in the chooser before updateStorage runs, and its base
				// name is then saved as the last file name.
				chooser.setSelectedFile(realFile);
				chooser.updateStorage();
				// update and save the setting for this dialog
				SettingsDialog.getSettings().setProperty(
					"export.image.all.pages",
					String.valueOf(!currentPageRadio.isSelected()));
				SettingsDialog.getSettings().setProperty(
					"export.image.page.title.as.name",
					String.valueOf(pageNameCombo.getSelectedIndex() == 1));
				if (chooser.getSelectedFile() != null) {
					SettingsDialog.getSettings().setProperty(
						"export.image.last.filename",
						FileUtil.getBaseName(chooser.getSelectedFile()));
				}
				SettingsDialog.saveSettings();
				// check if it's necessary to confirm overwrite the file
				// or files
				int confirmResult = JOptionPane.YES_OPTION;
				if (currentPage) {
					if (realFile.exists() && realFile.isFile()) {
						confirmResult = JOptionPane.showConfirmDialog(
							MainApp.mainFrame, bundle.getString(
								"export.image.dialog.overwrite.message")
									.replaceFirst("__file__",
										realFile.getName()), bundle.getString(
											"export.image.dialog.overwrite.title"),
											JOptionPane.YES_NO_OPTION);
					}
				} else {
					// Predicts names of the form base_N.ext for N from 1 to the page count and
					// collects those that already exist as regular files.
					final List overwriteFiles = new ArrayList();
					final int pagesCount = plotEditPane.getPlot().getPagesCount();
					for (int i = 0; i < pagesCount; i++) {
						File nextFile = realFile;
						// check if the file "ABC_1.PNG" already exists
						nextFile = new File(realFile.getParent(),
							FileUtil.getBaseName(realFile) + "_"
								+ String.valueOf(i + 1) + "."
								+ FileUtil.getExtension(realFile));
						if (nextFile.exists() && nextFile.isFile()) {
							overwriteFiles.add(nextFile.getName());
						}
					}
					// check if at least one file requires to be overwritten
					final StringBuilder overwriteFileNames = new StringBuilder();
					for (final Iterator i = overwriteFiles.iterator(); i.hasNext();) {
						final String overwriteFile = (String) i.next();
						overwriteFileNames.append("<br>");
						overwriteFileNames.append(overwriteFile);
					}
					if (overwriteFiles.size() > 0) {
						confirmResult = JOptionPane.showConfirmDialog(
							MainApp.mainFrame, bundle.getString(
								"export.image.dialog.multipage.overwrite.message")
									.replaceFirst("__files__",
										overwriteFileNames.toString()),
										bundle.getString(
											"export.image.dialog.overwrite.title"),
											JOptionPane.YES_NO_OPTION);
					}
				}
				// if the selected format is valid and the selected file
				// does not exist or the user does confirm to have it
				// overwritten, render the plot on a new thread and save
				// it to the selected file
				if (confirmResult == JOptionPane.YES_OPTION) {
					// A format that is still not writable skips the export and reaches the warning
					// branch below.
					if (ImageUtil.isWritableFormat(realFormat)) {
						// An expired state shows its dialog and ends the export before any
						// rendering.
						if (ExpiryUtil.isExpired()) {
							ExpiryUtil.showExpiredDialog();
							return;
						}
						if (currentPage) {
							// save the current page of the plot
							final File finalFile = realFile;
							// Renders and saves off the event thread, reporting progress 0 of 2
							// before rendering, 1 of 2 before saving and 2 of 2 once the save ends
							// either way.
							new Thread() {
								@Override
								public void run() {
									// update the progress dialog
									ProgressDialog.setProgress(
										0, 2);
									// render the plot into a buffered
									// image
									final BufferedImage renderImage
										= PlotStorage.renderPlot(
											plotEditPane.getPlot());
									// update the progress status
									ProgressDialog.setProgress(
										1, 2);
									// save the buffered image to the
									// selected file
									final String errMsg
										= ImageUtil.saveImageToFile(
											renderImage,
											FileUtil.getExtension(
												finalFile),
												finalFile);
									// saveImageToFile returns null on success; otherwise its
									// message replaces __errMsg__ in the error dialog.
									if (errMsg == null) {
										ProgressDialog.setProgress(
											2, 2);
										// show a confirm message dialog
										JOptionPane.showMessageDialog(
											MainApp.mainFrame,
												bundle.getString("export.image.dialog.ok.message")
													.replaceFirst("__file__",
														finalFile.getName()),
													bundle.getString("export.image.dialog.ok.title"),
													JOptionPane.INFORMATION_MESSAGE);
									} else {
										ProgressDialog.setProgress(
											2, 2);
										// show the error message dialog
										JOptionPane.showMessageDialog(
											MainApp.mainFrame,
												bundle.getString("export.image.dialog.ko.message")
													.replaceFirst("__errMsg__", errMsg),
													bundle.getString("export.image.dialog.ko.title"),
													JOptionPane.ERROR_MESSAGE);
									}
								}
							}.start();
						} else {
							// save all pages to multiple files
							final File finalFile = realFile;
							// The extension resolved above is used as the format for every page
							// file.
							final String finalFormat
								= FileUtil.getExtension(finalFile);
							new Thread() {
								@Override
								public void run() {
									String errMsg = null;
									final Plot realPlot = plotEditPane.getPlot();
									// Only the page ids that the site map returns for output are
									// exported, in that order; each id is mapped back to its index
									// in the plot.
									final List pageIds
										= realPlot.getSiteMapRoot().getPageIdsForOutput();
									final int pagesCount = pageIds.size();
									for (int i = 0; i < pagesCount; i++) {
										// update the progress status
										ProgressDialog.setProgress(
											i, pagesCount);
										// query the page index
										final int pageIndex
											= realPlot.getPageIndexById(
												(String) pageIds.get(i));
										// render the current page to a
										// buffered image
										final BufferedImage pageImage
											= PlotStorage.renderPage(
												realPlot, pageIndex);
										// compose the file name
										File file;
										// With index naming, base chart.png and page index 2 give
										// chart_3.png, and an existing file of that name is
										// written over.
										if (pageNameCombo.getSelectedIndex() == 0) {
											// suffix the file name with the
											// page index
											file = new File(finalFile.getParent(),
												FileUtil.getBaseName(finalFile) + "_"
													+ String.valueOf(pageIndex + 1)
													+ "."
													+ FileUtil.getExtension(finalFile));
										} else {
											// suffix the file name with the
											// page title in the output edit
											// combobox
											final String pageName = ((String) realPlot
												.getPageNames().get(pageIndex)).trim()
													.replaceAll("[^0-9a-zA-Z-_]", "_");
											file = new File(finalFile.getParent(),
												FileUtil.getBaseName(finalFile) + "_"
													+ pageName + "."
													+ FileUtil.getExtension(finalFile));
											// Titled names never reuse an existing file: a taken
											// name gets _2, _3 and so on, e.g. chart_Home.png then
											// chart_Home_2.png, which also separates pages that
											// share a title.
											int index = 2;
											while (file.exists()) {
												file = new File(finalFile.getParent(),
													FileUtil.getBaseName(finalFile) + "_"
														+ pageName + "_"
														+ index + "."
														+ FileUtil.getExtension(finalFile));
												index++;
											}
										}
										// and then save the buffered image
										// to a file
										errMsg = ImageUtil.saveImageToFile(
											pageImage, finalFormat, file);
										// Stops at the first failed save; pages written before it
										// remain on disk.
										if (errMsg != null) {
											break;
										}
									}
									// The bar is completed to full even after an early stop.
									ProgressDialog.setProgress(
										pagesCount, pagesCount);
									if (errMsg == null) {
										// show a message to notify it was
										// successful
										JOptionPane.showMessageDialog(
											MainApp.mainFrame, bundle.getString(
												"export.image.dialog.multipage.ok.message"),
												bundle.getString("export.image.dialog.ok.title"),
												JOptionPane.INFORMATION_MESSAGE);
									} else {
										// show the error message dialog
										JOptionPane.showMessageDialog(
											MainApp.mainFrame, bundle.getString(
												"export.image.dialog.ko.message")
													.replaceFirst("__errMsg__", errMsg),
													bundle.getString("export.image.dialog.ko.title"),
													JOptionPane.ERROR_MESSAGE);
									}
								}
							}.start();
						}
					} else {
						// the file type is invalid, show the error
						// message to the user
						JOptionPane.showMessageDialog(
							MainApp.mainFrame,
							bundle.getString(
								"export.image.dialog.format.invalid.message")
									.replaceFirst("__format__", realFormat),
							bundle.getString(
								"export.image.dialog.format.invalid.title"),
							JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});
		// Cancel only hides the dialog and leaves settings unchanged.
		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent e) {
				ExportImageDialog.this.setVisible(false);
			}
		});
		// find the file name field of the chooser and restore the last name
		final JTextField nameTextField
			= SwingUtil.getDescendantOfType(JTextField.class,
				chooser, "Enabled", true);
		nameTextField.setText(SettingsDialog.getSettings()
			.getProperty("export.image.last.filename"));
		// Enter in the name field goes through the OK button's full validation path.
		nameTextField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				okButton.doClick();
			}
		});
		// listen to the typing of ESCAPE and ENTER key
		this.getRootPane().setDefaultButton(okButton);
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_FOCUSED);
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		nameTextField.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_FOCUSED);
		// size and position the dialog
		this.pack();
		this.setLocationRelativeTo(MainApp.mainFrame);
	}
	
	/**
	 * Chooser filter for one image format; its description fills __EXT__ and __ext__ with the
	 * upper- and lower-case format name.
	 */
	private class ImageFileFilter extends FileFilter {
		private String format;
		private String description;
		
		public ImageFileFilter(final String format) {
			this.format = format;
			description = bundle.getString(
					"export.image.dialog.image.filetype")
				.replaceFirst("__EXT__", format.toUpperCase());
			description = description.replaceFirst("__ext__",
				format.toLowerCase());
		}
		
		public String getFormat() {
			return this.format;
		}
		
		@Override
		public boolean accept(final File file) {
			// Directories are accepted so the user can still navigate between folders.
			if (file.isDirectory()) {
				return true;
			}
			// The extension comparison ignores case, so photo.PNG passes the png filter.
			return FileUtil.getExtension(file).equalsIgnoreCase(this.getFormat());
		}
		@Override
		public String getDescription() {
			return this.description;
		}
	}
}
