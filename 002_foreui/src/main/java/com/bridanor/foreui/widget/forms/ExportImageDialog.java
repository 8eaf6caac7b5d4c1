/*
 * Shows a modal dialog that exports the open plot as image files: a save-style file chooser with
 * one filter per writable image format, a choice between the current page and all pages, and a
 * naming choice for per-page files. On OK it builds the target file and extension from the typed
 * name and the active filter, and stores the options in the settings properties. It then asks
 * before overwriting existing files and renders and writes the images on a background thread,
 * reporting progress through ProgressDialog. The stored options and last base name pre-fill the
 * dialog the next time it is built.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.ComponentAccess;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.widget.controls.RecentFileChooser;
import com.bridanor.foreui.widget.export.PlotUtils;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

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
import java.util.ResourceBundle;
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
import javax.swing.filechooser.FileFilter;

public class ExportImageDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by the dialog and the inner filter class, which builds its description from it.
	 */
	private static final ResourceBundle bundle = AppResources.getResourceBundle();
	/**
	 * Kept as a field because the OK listener reads it after construction.
	 */
	private JRadioButton currentPageRadio;
	/**
	 * Index 0 names per-page files by page number and index 1 by page title; the index is saved as
	 * export.image.page.title.as.name.
	 */
	private JComboBox pageNameFormatCombo;

	public ExportImageDialog() throws HeadlessException
	{
		super(MainApp.mainFrame);
		setModal(true);
		setTitle(bundle.getString("export.image.dialog.title"));

		JPanel mainPanel = new JPanel(new BorderLayout());
		setContentPane(mainPanel);

		final RecentFileChooser chooser = new RecentFileChooser();
		chooser.setHistoryKey("Export.Image");
		chooser.setRecentEnabled(true);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String[] formats = ImageUtil.getWriterFormats();
		// The first format becomes the default, and a later "png" replaces it; for formats
		// {"jpg","png","bmp"} the default goes jpg, then png, and bmp leaves it alone.
		ImageFileFilter defFilter = null;
		for (int i = 0; i < formats.length; i++)
		{
			ImageFileFilter flt = new ImageFileFilter(formats[i]);
			if (defFilter == null || formats[i].equalsIgnoreCase("png"))
			{
				// set PNG as default
				defFilter = flt;
			}
			chooser.addChoosableFileFilter(flt);
		}
		chooser.setFileFilter(defFilter);
		// The chooser's own approve and cancel buttons are hidden so that this dialog's OK and
		// Cancel drive it.
		chooser.setControlButtonsAreShown(false);
		chooser.prepareDialog();
		mainPanel.add(chooser, BorderLayout.NORTH);

		JPanel rangePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rangePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		mainPanel.add(rangePanel, BorderLayout.CENTER);

		currentPageRadio = new JRadioButton(bundle.getString("export.image.dialog.current.page"));
		// Boolean.parseBoolean gives false for a missing property, so with no saved setting the
		// current page is selected.
		boolean allPages = Boolean.parseBoolean(SettingsDialog.getProperties().getProperty("export.image.all.pages"));
		currentPageRadio.setSelected(!allPages);
		final JRadioButton allPagesRadio = new JRadioButton(bundle.getString("export.image.dialog.all.pages"));
		allPagesRadio.setSelected(allPages);
		rangePanel.add(currentPageRadio);
		rangePanel.add(allPagesRadio);
		ButtonGroup pageRangeGroup = new ButtonGroup();
		pageRangeGroup.add(currentPageRadio);
		pageRangeGroup.add(allPagesRadio);

		pageNameFormatCombo = new JComboBox(new Object[] { bundle.getString("export.image.dialog.use.page.index"),
				bundle.getString("export.image.dialog.use.page.name"), });
		// The naming choice only matters when several files are written, so it starts enabled only
		// for the all-pages choice.
		pageNameFormatCombo.setEnabled(allPages);
		boolean pageAsName = Boolean.parseBoolean(SettingsDialog.getProperties().getProperty("export.image.page.title.as.name"));
		pageNameFormatCombo.setSelectedIndex(pageAsName ? 1 : 0);
		rangePanel.add(pageNameFormatCombo);

		// Both radios re-evaluate the combo state, because either one can be clicked to change the
		// selection.
		currentPageRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pageNameFormatCombo.setEnabled(allPagesRadio.isSelected());
			}
		});
		allPagesRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pageNameFormatCombo.setEnabled(allPagesRadio.isSelected());
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		final JButton ok = new JButton(bundle.getString("export.image.dialog.button.ok"));
		ok.setIcon(AppResources.getIcon("ok_icon.png"));
		buttonPanel.add(ok);
		final JButton cancel = new JButton(bundle.getString("export.image.dialog.button.cancel"));
		cancel.setIcon(AppResources.getIcon("cancel_icon.png"));
		buttonPanel.add(cancel);

		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Reads the enabled text field inside the chooser directly, so the name the user
				// typed is used even if the chooser has not committed it as its selection.
				JTextField filenameField = ComponentAccess.findComponent(JTextField.class, chooser, "Enabled", true);
				String filename = filenameField.getText().trim();
				if (filename.length() == 0)
				{
					JOptionPane.showMessageDialog(ExportImageDialog.this, bundle.getString("export.image.dialog.empty.name"), bundle
							.getString("export.image.dialog.empty.name.title"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				final PlotAreaPane plotArea = MainApp.mainFrame.getPlotArea();
				if (plotArea == null)
				{
					return;
				}
				// A single file is written when the current page is chosen or the plot has only
				// one page, even if "all pages" is selected.
				final boolean singleFile = currentPageRadio.isSelected() || plotArea.getPlot().getPagesCount() == 1;
				setVisible(false);
				File file = chooser.getSelectedFile();
				// The typed name is resolved against the chooser's current directory.
				file = new File(chooser.getCurrentDirectory(), filename);
				String ext = FileUtil.getFileExtension(file);
				// When the name lacks a writable extension, one is appended: "chart" with the PNG
				// filter becomes "chart.png", and "chart.foo" with the JPG filter becomes
				// "chart.foo.jpg". A filter that is not an ImageFileFilter falls back to png.
				if (!ImageUtil.isWriterFormat(ext))
				{
					if (chooser.getFileFilter() instanceof ImageFileFilter)
					{
						ext = ((ImageFileFilter) chooser.getFileFilter()).getExtension().toLowerCase();
						file = new File(file.getAbsolutePath() + "." + ext);
					}
					else
					{
						ext = "png";
						file = new File(file.getAbsolutePath() + ".png");
					}
				}
				chooser.setSelectedFile(file);
				// Stores the final file in the chooser's recent history under the key set above.
				chooser.recordSelection();
				// update dialog options
				SettingsDialog.getProperties().setProperty("export.image.all.pages", String.valueOf(!currentPageRadio.isSelected()));
				SettingsDialog.getProperties().setProperty("export.image.page.title.as.name", String.valueOf(pageNameFormatCombo.getSelectedIndex() == 1));
				if (chooser.getSelectedFile() != null)
				{
					// Only the base name is stored; the constructor puts it back into the name
					// field.
					SettingsDialog.getProperties().setProperty("export.image.last.filename", FileUtil.getBaseName(chooser.getSelectedFile()));
				}
				SettingsDialog.saveProperties();
				// Defaults to yes, so the export goes ahead without a prompt when no target file
				// exists.
				int overwrite = JOptionPane.YES_OPTION;
				if (singleFile)
				{
					if (file.exists() && file.isFile())
					{
						overwrite = JOptionPane.showConfirmDialog(
								MainApp.mainFrame,
								bundle.getString("export.image.dialog.overwrite.message").replaceFirst("__file__", Matcher.quoteReplacement(file.getName())),
								bundle.getString("export.image.dialog.overwrite.title"),
								JOptionPane.YES_NO_OPTION);
					}
				}
				else
				{
					List<String> existingFiles = new ArrayList<String>();
					int pagesCount = plotArea.getPlot().getPagesCount();
					// Checks the number-suffixed names for pages 1 to N, for example "chart_1.png"
					// to "chart_3.png" for a three-page "chart.png".
					for (int i = 0; i < pagesCount; i++)
					{
						File f = file;
						File outputFile = new File(file.getParent(), FileUtil.getBaseName(file) + "_" + String.valueOf(i + 1) + "."
								+ FileUtil.getFileExtension(file));
						if (outputFile.exists() && outputFile.isFile())
						{
							existingFiles.add(outputFile.getName());
						}
					}
					StringBuilder sb = new StringBuilder();
					for (String f : existingFiles)
					{
						// The existing names are joined with "<br>" separators and inserted at the
						// __files__ placeholder.
						sb.append("<br>").append(f);
					}
					if (existingFiles.size() > 0)
					{
						overwrite = JOptionPane.showConfirmDialog(
								MainApp.mainFrame,
								bundle.getString("export.image.dialog.multipage.overwrite.message").replaceFirst("__files__", sb.toString()),
								bundle.getString("export.image.dialog.overwrite.title"),
								JOptionPane.YES_NO_OPTION);
					}
				}
				if (overwrite == JOptionPane.YES_OPTION)
				{
					if (!ImageUtil.isWriterFormat(ext))
					{
						JOptionPane.showMessageDialog(
								MainApp.mainFrame,
								bundle.getString("export.image.dialog.format.invalid.message").replaceFirst("__format__", ext),
								bundle.getString("export.image.dialog.format.invalid.title"),
								JOptionPane.WARNING_MESSAGE);
						return;
					}
					// An expired license opens the purchase dialog and ends the export after the
					// settings were already saved.
					if (LicenseManager.isExpired())
					{
						LicenseManager.showPurchaseDialog();
						return;
					}
					if (singleFile)
					{
						final File finalFile = file;
						// The rendering and writing run on a new thread, so this listener returns
						// at once.
						new Thread()
						{
							@Override
							public void run()
							{
								// Progress has two steps: 0 of 2 before rendering, 1 of 2 after
								// rendering and 2 of 2 after saving.
								ProgressDialog.updateProgress(0, 2);
								BufferedImage image = PlotUtils.renderImage(plotArea.getPlot());
								ProgressDialog.updateProgress(1, 2);
								// saveImage returns null on success and an error text otherwise,
								// and that text fills the failure message.
								String errMsg = ImageUtil.saveImage(image, FileUtil.getFileExtension(finalFile), finalFile);
								if (errMsg == null)
								{
									ProgressDialog.updateProgress(2, 2);
									JOptionPane.showMessageDialog(
											MainApp.mainFrame,
											bundle.getString("export.image.dialog.ok.message").replaceFirst("__file__", Matcher.quoteReplacement(finalFile.getName())),
											bundle.getString("export.image.dialog.ok.title"),
											JOptionPane.INFORMATION_MESSAGE);
								}
								else
								{
									ProgressDialog.updateProgress(2, 2);
									JOptionPane.showMessageDialog(
											MainApp.mainFrame,
											bundle.getString("export.image.dialog.ko.message").replaceFirst("__errMsg__", Matcher.quoteReplacement(errMsg)),
											bundle.getString("export.image.dialog.ko.title"),
											JOptionPane.ERROR_MESSAGE);
								}
							}
						}.start();
					}
					else
					{
						final File finalFile = file;
						final String finalExt = FileUtil.getFileExtension(file);
						new Thread()
						{
							@Override
							public void run()
							{
								String errMsg = null;
								Plot plot = plotArea.getPlot();
								// Pages are taken in the order the site map gives for output, and
								// each id is mapped to its page index for rendering and naming.
								List pageIds = plot.getSiteMapRoot().getPageIdsForOutput();
								int pageCount = pageIds.size();
								for (int i = 0; i < pageCount; i++)
								{
									ProgressDialog.updateProgress(i, pageCount);
									int pageIdx = plot.getPageIndexById((String) pageIds.get(i));

									BufferedImage image = PlotUtils.renderPage(plot, pageIdx);
									File f;
									if (pageNameFormatCombo.getSelectedIndex() == 0)
									{
										// Number naming uses the one-based page index, so the page
										// at index 2 of "chart.png" becomes "chart_3.png".
										f = new File(finalFile.getParent(), FileUtil.getBaseName(finalFile) + "_" + String.valueOf(pageIdx + 1) + "."
												+ FileUtil.getFileExtension(finalFile));
									}
									else
									{
										String t = ((String) plot.getPageNames().get(pageIdx)).trim();
										// Each character of the trimmed title outside the allowed
										// set becomes '_', so "Q1 Sales/EU" turns into
										// "Q1_Sales_EU".
										t = t.replaceAll("[^0-9a-zA-Z-_]", "_");
										f = new File(finalFile.getParent(), FileUtil.getBaseName(finalFile) + "_" + t + "."
												+ FileUtil.getFileExtension(finalFile));
										// A taken name gets a counter from 2 upward, so two pages
										// titled "Intro" give "chart_Intro.png" and
										// "chart_Intro_2.png"; files left by earlier exports also
										// push the counter.
										int j = 2;
										while (f.exists())
										{
											f = new File(finalFile.getParent(), FileUtil.getBaseName(finalFile) + "_" + t + "_" + j + "."
													+ FileUtil.getFileExtension(finalFile));
											j++;
										}
									}
									errMsg = ImageUtil.saveImage(image, finalExt, f);
									// The first failed write stops the loop; pages already written
									// stay on disk.
									if (errMsg != null)
									{
										break;
									}
								}
								// The progress is set to complete whether the loop finished or
								// stopped on an error.
								ProgressDialog.updateProgress(pageCount, pageCount);
								if (errMsg == null)
								{
									JOptionPane.showMessageDialog(
											MainApp.mainFrame,
											bundle.getString("export.image.dialog.multipage.ok.message"),
											bundle.getString("export.image.dialog.ok.title"),
											JOptionPane.INFORMATION_MESSAGE);
								}
								else
								{
									JOptionPane.showMessageDialog(
											MainApp.mainFrame,
											bundle.getString("export.image.dialog.ko.message").replaceFirst("__errMsg__", errMsg),
											bundle.getString("export.image.dialog.ko.title"),
											JOptionPane.ERROR_MESSAGE);
								}
							}
						}.start();
					}
				}
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});

		JTextField tf = ComponentAccess.findComponent(JTextField.class, chooser, "Enabled", true);
		// Pre-fills the name field with the base name stored by the last export.
		tf.setText(SettingsDialog.getProperties().getProperty("export.image.last.filename"));
		tf.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Enter in the name field runs the same steps as the OK button.
				ok.doClick();
			}
		});

		getRootPane().setDefaultButton(ok);
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
		// Escape is bound both for the focused root pane and for the whole window, and again on
		// the name field, so it reaches Cancel from every focus position.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		tf.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);

		pack();
		setLocationRelativeTo(MainApp.mainFrame);
	}

	/**
	 * One filter per writable format; the description comes from a bundle template whose __EXT__
	 * and __ext__ placeholders take the upper- and lower-case extension.
	 */
	private class ImageFileFilter extends FileFilter
	{
		private String desc;
		private String extension;

		public ImageFileFilter(String extension)
		{
			this.extension = extension;
			desc = bundle.getString("export.image.dialog.image.filetype");
			desc = desc.replaceFirst("__EXT__", extension.toUpperCase());
			desc = desc.replaceFirst("__ext__", extension.toLowerCase());
		}

		public String getExtension()
		{
			return extension;
		}

		@Override
		public boolean accept(File f)
		{
			// Directories always pass so the user can still browse folders while a format is
			// selected.
			if (f.isDirectory())
			{
				return true;
			}
			// The match ignores case, so "PHOTO.PNG" shows under the png filter.
			return FileUtil.getFileExtension(f).equalsIgnoreCase(getExtension());
		}

		@Override
		public String getDescription()
		{
			return desc;
		}
	}
}
