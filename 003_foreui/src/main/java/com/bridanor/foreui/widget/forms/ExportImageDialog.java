/*
 * Builds a modal dialog that exports the current plot as image files: a save-style file chooser
 * limited to writable image formats, a current-page/all-pages choice, and a choice of page index
 * or page name as the per-page file-name suffix. The constructor wires everything and restores the
 * last choices and file name from the settings properties. Clicking OK completes the file name,
 * stores the choices, checks for overwrites and the trial state, and then renders and writes on a
 * background thread. Progress goes to the progress window, and the result message is posted back
 * to the event thread.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plotio.PlotStorage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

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
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class ExportImageDialog extends JDialog {

	/**
	 * File filter for one writable image format; the OK handler also reads its format to add an
	 * extension to a typed name that has none.
	 */
	private class ImageFormatFilter extends FileFilter {
		private String format;
		private String description;

		public ImageFormatFilter(String format) {
			this.format = format;
				// The description template may hold __EXT__ and __ext__, which get the format in
				// upper and lower case; for "png" these become "PNG" and "png".
				description = bundle.getString("export.image.dialog.image.filetype").
						replaceFirst("__EXT__", format.toUpperCase());
				description = description.replaceFirst("__ext__",format.toLowerCase());
		}

		public String getFormat() {
			return format;
		}

		/**
		 * Directories always pass so the user can browse into them; files pass only when their
		 * extension matches the format, ignoring case.
		 */
		public boolean accept(File f) {
			if(f.isDirectory()) {
				return true;
			}
			String ext = FileUtil.getExtension(f);
			return ext.equalsIgnoreCase(getFormat());
		}

		public String getDescription() {
			return description;
		}
	}

	private static final long serialVersionUID = 1L;

	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	private JRadioButton currentPageButton;
	private JComboBox pageModeCombo;

	/**
	 * Components are built top to bottom (chooser, page options, buttons), and the file-name field
	 * is looked up only after the chooser exists and has been prepared.
	 */
	public ExportImageDialog() throws HeadlessException {
		super(MainApp.mainFrame);
		setModal(true);
		setTitle(bundle.getString("export.image.dialog.title"));
		JPanel contentPanel = new JPanel(new BorderLayout());
		setContentPane(contentPanel);

		final SmartFileChooser fileChooser = new SmartFileChooser();
		fileChooser.setId("Export.Image");
		fileChooser.setResumeRecentDirectory(true);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String[] exts = ImageUtil.getWritableFormats();
		ImageFormatFilter initialFilter = null;
		// The first format becomes the default filter, and a "png" entry replaces it wherever it
		// appears; with formats bmp, jpg, png the chooser opens on PNG.
		for(int i = 0; i < exts.length; i++) {
			ImageFormatFilter filter = new ImageFormatFilter(exts[i]);
			if(initialFilter == null) {
				initialFilter = filter;
			} else if(exts[i].equalsIgnoreCase("png")) {
				initialFilter = filter;
			}
			fileChooser.addChoosableFileFilter(filter);
		}
		fileChooser.setFileFilter(initialFilter);
		// The chooser's own approve and cancel buttons are hidden, so this dialog's OK and Cancel
		// buttons drive it instead.
		fileChooser.setControlButtonsAreShown(false);
		fileChooser.prepareDialog();
		contentPanel.add(fileChooser, BorderLayout.NORTH);

		JPanel allPagesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		allPagesPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		contentPanel.add(allPagesPanel, BorderLayout.CENTER);
		currentPageButton = new JRadioButton(bundle.getString("export.image.dialog.current.page"));
		// A missing property parses as false, so the first run starts with "current page" selected
		// and the naming combo disabled.
		boolean exportAllPages = Boolean.parseBoolean(Settings.getProperties().getProperty("export.image.all.pages"));
		currentPageButton.setSelected(!exportAllPages);
		JRadioButton allPagesButton = new JRadioButton(bundle.getString("export.image.dialog.all.pages"));
		allPagesButton.setSelected(exportAllPages);
		allPagesPanel.add(currentPageButton);
		allPagesPanel.add(allPagesButton);
		ButtonGroup allPagesGroup = new ButtonGroup();
		allPagesGroup.add(currentPageButton);
		allPagesGroup.add(allPagesButton);
		// Index 0 means files named by page number and index 1 by page name; the settings key and
		// the export loop both rely on this order.
		pageModeCombo = new JComboBox(new Object[] {bundle.getString("export.image.dialog.use.page.index"), bundle.getString("export.image.dialog.use.page.name") });
		pageModeCombo.setEnabled(exportAllPages);
		boolean titleAsNameSuffix = Boolean.parseBoolean(Settings.getProperties().getProperty("export.image.page.title.as.name"));
		pageModeCombo.setSelectedIndex(titleAsNameSuffix ? 1 : 0);
		allPagesPanel.add(pageModeCombo);

		// Both radio buttons use the same handler: the naming mode only applies to all-pages
		// export, so the combo is enabled exactly when that button is selected.
		currentPageButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				pageModeCombo.setEnabled(allPagesButton.isSelected());
			}
		});

		allPagesButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				pageModeCombo.setEnabled(allPagesButton.isSelected());
			}
		});

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		contentPanel.add(buttonsPanel, BorderLayout.SOUTH);
		final JButton okButton = new JButton(bundle.getString("export.image.dialog.button.ok"));
		okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
		final JButton cancelButton = new JButton(bundle.getString("export.image.dialog.button.cancel"));
		cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
		// On macOS Cancel is placed before OK; elsewhere OK comes first.
		if(PatchUtil.isRunningOnMac()) {
			buttonsPanel.add(cancelButton);
			buttonsPanel.add(okButton);
		} else {
			buttonsPanel.add(okButton);
			buttonsPanel.add(cancelButton);
		}

		// Export code
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The file-name field is looked up among the chooser's descendants by type, with
				// an Enabled property of true.
				JTextField fileNameField = SwingUtil.getDescendantOfType(JTextField.class, fileChooser, "Enabled", true);
				String fileNameText = fileNameField.getText().trim();
				// An empty or blank name keeps the dialog open with a message; the same happens
				// when no plot area is open.
				if(fileNameText.length() == 0) {
					JOptionPane.showMessageDialog(ExportImageDialog.this,
							bundle.getString("export.image.dialog.empty.name"),
							bundle.getString("export.image.dialog.empty.name.title"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				final PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
				if(plotArea == null) {
					return;
				}
				// A plot with a single page is always exported as one file, even when "all pages"
				// is selected.
				final boolean singlePage = currentPageButton.isSelected() || plotArea.getPlot().getPagesCount() == 1;

				// From here on the dialog stays hidden, including on every early return below.
				setVisible(false);
				File f = new File(fileChooser.getCurrentDirectory(), fileNameText);
				String ext = FileUtil.getExtension(f);
				// When the typed name has no writable extension, the extension of the selected
				// filter is appended, or png when the filter is not one of ours; "chart" with the
				// JPG filter becomes chart.jpg.
				if(!ImageUtil.isWritableFormat(ext)) {
					FileFilter ff = fileChooser.getFileFilter();
					if(ff instanceof ImageFormatFilter) {
						ext = ((ImageFormatFilter) ff).getFormat().toLowerCase();
						f = new File(f.getAbsolutePath() + "." + ext);
					} else {
						ext = "png";
						f = new File(f.getAbsolutePath() + ".png");
					}
				}
				// The completed file and the chosen options are stored before the overwrite
				// question, so they are kept even if the user then declines.
				fileChooser.setSelectedFile(f);
				fileChooser.updateStorage();
				Settings.getProperties().setProperty("export.image.all.pages", String.valueOf(!currentPageButton.isSelected()));
				Settings.getProperties().setProperty("export.image.page.title.as.name", String.valueOf(pageModeCombo.getSelectedIndex() == 1));
				if(fileChooser.getSelectedFile() != null) {
					Settings.getProperties().setProperty("export.image.last.filename", FileUtil.getBaseName(fileChooser.getSelectedFile()));
				}
				Settings.saveSettingsFile();

				int ret = JFileChooser.CANCEL_OPTION;

				// Check file overwrite
				if(singlePage) {
					// The existing file names are passed through quoteReplacement because
					// replaceFirst would otherwise read a '$' or '\' in them as group syntax.
					if(f.exists() && f.isFile()) {
						ret = JOptionPane.showConfirmDialog(MainApp.mainFrame,
								bundle.getString("export.image.dialog.overwrite.message").replaceFirst("__file__", Matcher.quoteReplacement(f.getName())),
								bundle.getString("export.image.dialog.overwrite.title"),
								JOptionPane.YES_NO_OPTION);
					} else {
						ret = JFileChooser.APPROVE_OPTION;
					}
				} else {
					List<String> overwriteFiles = new ArrayList<String>();
					int pageCount = plotArea.getPlot().getPagesCount();
					for(int i = 0; i < pageCount; i++) {
						// Existing files are checked for the index-style names base_1 to base_N,
						// one per page of the plot; for chart.png with three pages that is
						// chart_1.png to chart_3.png.
						File pageFile = new File(f.getParent(), FileUtil.getBaseName(f) + "_" + String.valueOf(i + 1) + "." + FileUtil.getExtension(f));
						if(pageFile.exists() && pageFile.isFile()) {
							overwriteFiles.add(pageFile.getName());
						}
					}
					StringBuilder sb = new StringBuilder();
					for(String fileName : overwriteFiles) {
						sb.append("<br>");
						sb.append(fileName);
					}
					if(overwriteFiles.size() > 0) {
						ret = JOptionPane.showConfirmDialog(MainApp.mainFrame,
								bundle.getString("export.image.dialog.multipage.overwrite.message").replaceFirst("__files__", Matcher.quoteReplacement(sb.toString())),
								bundle.getString("export.image.dialog.overwrite.title"),
								JOptionPane.YES_NO_OPTION);
					} else {
						ret = JFileChooser.APPROVE_OPTION;
					}
				}

				// Declining the overwrite question, where YES maps to the same value as
				// APPROVE_OPTION, ends the export without writing anything.
				if(ret != JFileChooser.APPROVE_OPTION) {
					return;
				}

				if(!ImageUtil.isWritableFormat(ext)) {
					JOptionPane.showMessageDialog(MainApp.mainFrame,
							bundle.getString("export.image.dialog.format.invalid.message").replaceFirst("__format__", ext),
							bundle.getString("export.image.dialog.format.invalid.title"),
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				// An expired trial stops the export here, after the settings have already been
				// saved.
				if(LicenseManager.isTrialExpired()) {
					LicenseManager.showActivationPrompt();
					return;
				}

				// Render images
				if(singlePage) {
					final File finalFile = f;
					// Rendering and writing run off the event thread. The single-page path renders
					// the whole plot through renderPlot and reports progress in two steps.
					new Thread() {
						public void run() {
							ProgressWindow.setProgress(0, 2);

							BufferedImage img = PlotStorage.renderPlot(plotArea.getPlot());
							ProgressWindow.setProgress(1, 2);

							final String err = ImageUtil.saveImageToFile(img, FileUtil.getExtension(finalFile), finalFile);
							ProgressWindow.setProgress(2, 2);
							// The result dialog is modal: shown from this thread it can deadlock with the
							// event thread, so it is shown there.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									if(err == null) {
										JOptionPane.showMessageDialog(MainApp.mainFrame,
												bundle.getString("export.image.dialog.ok.message").replaceFirst("__file__", Matcher.quoteReplacement(finalFile.getName())),
												bundle.getString("export.image.dialog.ok.title"),
												JOptionPane.INFORMATION_MESSAGE);
									} else {
										JOptionPane.showMessageDialog(MainApp.mainFrame,
												bundle.getString("export.image.dialog.ko.message").replaceFirst("__errMsg__", Matcher.quoteReplacement(err)),
												bundle.getString("export.image.dialog.ko.title"),
												JOptionPane.ERROR_MESSAGE);
									}
								}
							});
						};
						}.start();
				} else {
					final File replaceFile = f;
					final String extension = FileUtil.getExtension(replaceFile);
					new Thread() {
						public void run() {
							String err = null;
							Plot plot = plotArea.getPlot();
							// Pages are exported in the order and set returned by the site map's
							// output list, each id mapped back to its page index.
							List<String> pageIds = plot.getSiteMapRoot().getPageIdsForOutput();
							int size = pageIds.size();
							for(int i = 0; i < size; i++) {
								ProgressWindow.setProgress(i, size);

								int pageIndex = plot.getPageIndexById(pageIds.get(i));
								BufferedImage img = PlotStorage.renderPlotPage(plot, pageIndex);
								File finalFile = replaceFile;
								if(pageModeCombo.getSelectedIndex() == 0) {
									// Index mode names the file after the page's 1-based position;
									// page index 2 of chart.png gives chart_3.png.
									finalFile = new File(replaceFile.getParent(), FileUtil.getBaseName(replaceFile) + "_" + String.valueOf(pageIndex + 1) + "." + FileUtil.getExtension(replaceFile));
								} else {
									String pageName = plot.getPageByIndex(pageIndex).getName().trim();
									// Letters and digits are kept and other characters such as
									// spaces become underscores, so a page named "Sales Q1" gives
									// chart_Sales_Q1.png.
									pageName = pageName.replaceAll("[^0-9a-zA-Z-_]", "_");
									finalFile = new File(replaceFile.getParent(), FileUtil.getBaseName(replaceFile) + "_" + pageName + "." + FileUtil.getExtension(replaceFile));
									// Name-based files never overwrite: a taken name gets a
									// counter starting at 2, giving chart_Sales_Q1_2.png, then _3,
									// and so on. This also keeps two pages with the same name
									// apart.
									int append = 2;
									while(finalFile.exists()) {
										finalFile = new File(replaceFile.getParent(), FileUtil.getBaseName(replaceFile) + "_" + pageName + "_" + append + "." + FileUtil.getExtension(replaceFile));
										append++;
									}
								}
								err = ImageUtil.saveImageToFile(img, extension, finalFile);
								// The first failed write stops the loop; pages already written
								// stay on disk, and the error is reported once.
								if(err != null) {
									break;
								}
							}
							// Progress is set to complete whether the loop finished or broke
							// early.
							ProgressWindow.setProgress(size, size);
							final String error = err;
							// Shown on the event thread, as for a single page.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									if(error == null) {
										JOptionPane.showMessageDialog(MainApp.mainFrame,
												bundle.getString("export.image.dialog.multipage.ok.message"),
												bundle.getString("export.image.dialog.ok.title"),
												JOptionPane.INFORMATION_MESSAGE);
									} else {
										JOptionPane.showMessageDialog(MainApp.mainFrame,
												bundle.getString("export.image.dialog.ko.message").replaceFirst("__errMsg__", Matcher.quoteReplacement(error)),
												bundle.getString("export.image.dialog.ko.title"),
												JOptionPane.ERROR_MESSAGE);
									}
								}
							});
						};
						}.start();
				}

			}
		});

		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		// The last saved base name, without its extension, is restored, and pressing Enter in the
		// field acts as OK.
		JTextField fileNameField = SwingUtil.getDescendantOfType(JTextField.class, fileChooser, "Enabled", true);
		fileNameField.setText(Settings.getProperties().getProperty("export.image.last.filename"));
		fileNameField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				okButton.doClick();
			}
		});
		getRootPane().setDefaultButton(okButton);
		// Escape is bound to Cancel on the root pane, both when it has focus and anywhere in the
		// window, and on the name field itself.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		fileNameField.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);

		pack();
		setLocationRelativeTo(MainApp.mainFrame);
	}

}
