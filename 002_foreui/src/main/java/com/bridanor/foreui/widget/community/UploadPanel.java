/*
 * Builds the community upload form: a resource type, a file, a thumbnail choice with a live
 * preview, a title and a body, and a submit row with a progress bar. Each browse dialog fills a
 * read-only path field and calls updatePreview, which loads the PreviewPanel from the resource's
 * embedded thumbnail or from a chosen image. Submit checks the login and validateForm, then
 * prepares a thumbnail file and prefixes the title by type. It then passes everything to
 * CommunityWindow.uploadResource, whose progress callback drives the bar and resets the form on
 * completion. The combo index 0, 1 or 2 selects filters, folder-versus-file picking and the title
 * prefix.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.controls.FillLayout;
import com.bridanor.foreui.widget.controls.RecentFileChooser;
import com.bridanor.foreui.widget.imageedit.ImageAccessory;
import com.bridanor.foreui.widget.imageedit.ThumbnailAccessory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UploadPanel extends JPanel implements Reloadable {

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(UploadPanel.class);

	/**
	 * Source of every label, dialog text and validation message in this panel.
	 */
	private static final ResourceBundle bundle = AppResources
			.getResourceBundle();

	/**
	 * Preview of the current thumbnail; its titled border, set in createFormPanel, is needed by
	 * PreviewPanel.setImage.
	 */
	private PreviewPanel preview;
	/**
	 * Index 0, 1 or 2 matches the type.0 to type.2 labels and every index switch in this class: 2
	 * means a folder of .fce files.
	 */
	private JComboBox typeCombo;
	private JButton browseButton;
	/**
	 * Read-only; only the thumbnail browse dialog fills it, and it is used only while
	 * specifyThumbnailRadio is selected.
	 */
	private JTextField thumbnailField;
	private JButton thumbnailBrowseButton;
	private JRadioButton specifyThumbnailRadio;
	private JRadioButton autoThumbnailRadio;
	/**
	 * Read-only path set by the resource browse dialog: a folder for index 2, a file otherwise,
	 * which validateForm checks.
	 */
	private JTextField filePathField;
	private JLabel fileLabel;
	private JLabel typeLabel;

	private JTextField titleField;

	private JTextArea bodyArea;

	private JProgressBar progressBar;
	private JButton submitButton;

	public UploadPanel() {
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		add(createFormPanel(), BorderLayout.NORTH);
		add(createContentPanel(), BorderLayout.CENTER);

		add(createSubmitPanel(), BorderLayout.SOUTH);
	}

	private JPanel createSubmitPanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		submitButton = new JButton(
				bundle.getString("community.view.upload.submit"));
		submitButton.setMargin(new Insets(2, 10, 2, 10));
		// The whole submission starts on the event thread: login check, validation, thumbnail
		// preparation and then the upload request.
		submitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!CommunityWindow.getInstance().isLoggedIn()) {
					JOptionPane
							.showMessageDialog(
									CommunityWindow.getInstance(),
									bundle.getString("community.view.upload.login.needed"),
									bundle.getString("community.view.upload.login.needed.title"),
									JOptionPane.WARNING_MESSAGE);
					return;
				}

				// A null result means the form is complete; otherwise the collected messages are
				// shown and nothing is sent.
				String result = validateForm();
				if (result != null) {
					JOptionPane
							.showMessageDialog(
									CommunityWindow.getInstance(),
									result,
									bundle.getString("community.view.upload.check.result.title"),
									JOptionPane.WARNING_MESSAGE);
				} else {
					// Submit stays disabled until the progress callback reports failure or
					// completion, which blocks a second upload in between.
					submitButton.setEnabled(false);
					File tempFile = null;
					// A user-picked thumbnail is sent as it is; otherwise one is read from the
					// resource and written to a PNG temp file.
					if (specifyThumbnailRadio.isSelected()) {
						tempFile = new File(thumbnailField.getText());
					} else {
						File imageFile = new File(filePathField.getText());
						// A library path is a folder, so the thumbnail comes from the first .fce
						// file listed in it; if none matches, the folder itself is passed on.
						if (typeCombo.getSelectedIndex() == 2) {
							for (File file : imageFile.listFiles()) {
								if (file.isFile()
										&& file.getName().toLowerCase()
												.endsWith(".fce")) {
									imageFile = file;
									break;
								}
							}
						}
						try {
							// The temp file is created in the workspace folder and registered with
							// the main frame. If creation, reading or saving throws, the error is
							// only logged and tempFile keeps its last value (null if creation
							// failed), which is still uploaded.
							tempFile = File.createTempFile("thumb", ".png",
									new File(AppResources.getWorkspaceFolder()));

							ImageUtil.saveImage(
									ThumbnailAccessory.readThumbnail(imageFile),
									"png", tempFile);
							MainApp.mainFrame.setTempFile(tempFile);
						} catch (Exception e1) {
							LOG.error(e1.getMessage(), e1);
						}
						MainApp.mainFrame.setTempFile(tempFile);
					}

					// The title gets a per-type prefix: index 1 with title "Menu" becomes the
					// element prefix, a space, then "Menu".
					String prefix = "";
					switch (typeCombo.getSelectedIndex()) {
					case 0:
						prefix = bundle
								.getString("community.view.upload.title.prefix.plot");
						break;
					case 1:
						prefix = bundle
								.getString("community.view.upload.title.prefix.element");
						break;
					case 2:
						prefix = bundle
								.getString("community.view.upload.title.prefix.library");
						break;
					}

					CommunityWindow.getInstance().uploadResource(
							prefix + " " + titleField.getText(),
							bodyArea.getText(), typeCombo.getSelectedIndex(),
							tempFile, new File(filePathField.getText()),
							new Object() {
								// Progress callback: done == -1 means the upload stopped, so the
								// bar is cleared and submit enabled again; otherwise the bar shows
								// done out of total.
								public void onResult(final int total,
										final int done) {
									// Swing state is touched only through invokeLater, so the
									// callback may be invoked from any thread.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											if (done == -1) {
												progressBar.setValue(0);
												submitButton.setEnabled(true);
											} else {
												progressBar.setMinimum(0);
												progressBar.setMaximum(total);
												progressBar.setValue(done);
												// Completion, e.g. total 10 and done 10, clears the
												// bar, confirms success and empties the path,
												// thumbnail, title, body and preview, and selects
												// auto thumbnail again.
												if (done >= total) {
													progressBar.setValue(0);
													JOptionPane
															.showMessageDialog(
																	CommunityWindow
																			.getInstance(),
																	bundle.getString("community.view.upload.ok"),
																	bundle.getString("community.view.upload.ok.title"),
																	JOptionPane.INFORMATION_MESSAGE);
													filePathField.setText("");
													thumbnailField.setText("");
													autoThumbnailRadio
															.setSelected(true);
													titleField.setText("");
													bodyArea.setText("");
													preview.setImage(null);
													repaint();
												}
												// Submit stays off for partial progress, e.g. 4 of
												// 10, and comes back on once done reaches total.
												submitButton.setEnabled(done >= total);
											}
										};
									});
								}
							});
				}
			}

		});
		panel.add(submitButton, BorderLayout.EAST);

		// The bar sits in the center between the panel edge and the submit button, with a
		// preferred height of 20.
		progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(20, 20));
		JPanel fillPanel = new JPanel(new FillLayout());
		fillPanel.add(progressBar);
		panel.add(fillPanel, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return panel;

	}

	/**
	 * A title field on top and a word-wrapping body area below; validateForm requires both to be
	 * non-empty.
	 */
	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		// title panel
		JPanel titlePanel = new JPanel(new BorderLayout(5, 5));
		titlePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		titlePanel.add(
				new JLabel(bundle.getString("community.view.upload.title")),
				BorderLayout.WEST);
		titleField = new JTextField();
		JPanel fillPanel = new JPanel(new FillLayout());
		fillPanel.add(titleField);
		titlePanel.add(fillPanel, BorderLayout.CENTER);
		panel.add(titlePanel, BorderLayout.NORTH);

		// comment panel
		JPanel commentPanel = new JPanel(new BorderLayout(5, 5));
		commentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		commentPanel.add(
				new JLabel(bundle.getString("community.view.upload.body")),
				BorderLayout.NORTH);
		bodyArea = new JTextArea();
		bodyArea.setWrapStyleWord(true);
		bodyArea.setLineWrap(true);
		commentPanel.add(new JScrollPane(bodyArea), BorderLayout.CENTER);
		panel.add(commentPanel, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Five-column, four-row grid: labels in column 0, combo and fields in columns 1 to 3, and the
	 * preview in column 4 spanning all rows. Both browse buttons lead to updatePreview, and both
	 * radios to updateThumbnailControls.
	 */
	private JPanel createFormPanel() {
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		layout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
		layout.rowHeights = new int[] { 50, 50, 50, 50 };
		layout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.0, 0.0 };
		layout.columnWidths = new int[] { 100, 50, 180, 65, 200 };
		panel.setLayout(layout);

		// preview image
		preview = new PreviewPanel();
		// This border is required, because PreviewPanel.setImage reads its insets.
		preview.setBorder((BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(),
				bundle.getString("community.view.upload.preview"))));
		panel.add(preview, new GridBagConstraints(4, 0, 1, 4, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		// upload type
		typeLabel = new JLabel(bundle.getString("community.view.upload.type"));
		panel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 10), 0, 0));

		DefaultComboBoxModel model = new DefaultComboBoxModel<String>(
				new String[] {
						bundle.getString("community.view.upload.type.0"),
						bundle.getString("community.view.upload.type.1"),
						bundle.getString("community.view.upload.type.2") });
		typeCombo = new JComboBox<String>();
		panel.add(typeCombo, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 10), 0, 0));
		typeCombo.setModel(model);

		// upload file
		fileLabel = new JLabel(bundle.getString("community.view.upload.file"));
		panel.add(fileLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 0), 0, 0));
		filePathField = new JTextField();
		filePathField.setEditable(false);
		panel.add(filePathField, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		browseButton = new JButton(
				bundle.getString("community.view.upload.browse"));
		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The index is read once, so the chooser's folder, title, history key, filter and
				// accessory all match the type selected when the dialog opened.
				final int index = typeCombo.getSelectedIndex();
				RecentFileChooser chooser = new RecentFileChooser(index == 0 ?
						AppResources.getUserPlotFolder() : AppResources.getUserCustomizeFolder());
				chooser.setDialogTitle(bundle
						.getString("community.view.upload.file.title." + index));
				chooser.setHistoryKey("ForeUI.Resource." + index);
				chooser.setMultiSelectionEnabled(false);
				// Libraries (index 2) are picked as folders; plots and elements as single files.
				chooser.setFileSelectionMode(index == 2 ? JFileChooser.DIRECTORIES_ONLY
						: JFileChooser.FILES_ONLY);
				chooser.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File f) {
						// Directories always pass so the user can navigate. Index 0 shows .4ui
						// files, and indexes 1 and 2 show .fce files, compared case-insensitively.
						if (f.isDirectory()) {
							return true;
						}
						String ext = FileUtil.getFileExtension(f);
						if (index == 0) {
							return ext.equalsIgnoreCase("4ui");
						} else {
							return ext.equalsIgnoreCase("fce");
						}
					}

					@Override
					public String getDescription() {
						if (index == 0) {
							return bundle.getString("main.frame.foreui.filetype");
						} else if (index == 1) {
							return bundle.getString("main.frame.fce.filetype");
						} else {
							return bundle.getString("main.frame.fcl.filetype");
						}
					}

				});
				// No thumbnail accessory when picking folders.
				if (index != 2) {
					chooser.setAccessory(new ThumbnailAccessory(chooser,
							new Dimension(200, 200)));
				}
				// Only an approved choice replaces the path and refreshes the preview; cancelling
				// keeps the previous selection.
				if (chooser.showOpenDialog(CommunityWindow.getInstance()) == JFileChooser.APPROVE_OPTION) {
					filePathField.setText(chooser.getSelectedFile()
							.getAbsolutePath());
					updatePreview();
				}
			}

		});
		panel.add(browseButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 10), 0, 0));

		// thumb
		autoThumbnailRadio = new JRadioButton(
				bundle.getString("community.view.upload.auto.thumbnail"));
		autoThumbnailRadio.setSelected(true);
		panel.add(autoThumbnailRadio, new GridBagConstraints(0, 2, 3, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));

		specifyThumbnailRadio = new JRadioButton(
				bundle.getString("community.view.upload.specify.thumbnail"));
		panel.add(specifyThumbnailRadio, new GridBagConstraints(0, 3, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));

		ButtonGroup group = new ButtonGroup();
		group.add(autoThumbnailRadio);
		group.add(specifyThumbnailRadio);

		thumbnailField = new JTextField();
		thumbnailField.setEditable(false);
		panel.add(thumbnailField, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		thumbnailBrowseButton = new JButton(
				bundle.getString("community.view.upload.browse"));
		thumbnailBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RecentFileChooser chooser = new RecentFileChooser();
				chooser.setDialogTitle(bundle
						.getString("community.view.upload.specify.thumbnail.title"));
				chooser.setHistoryKey("ForeUI.Resource.Thumb");
				chooser.setMultiSelectionEnabled(false);
				chooser.setAccessory(new ImageAccessory(chooser, new Dimension(
						100, 100)));
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setFileFilter(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						if (pathname.isDirectory()) {
							return true;
						}
						String ext = FileUtil.getFileExtension(pathname);
						// Accepts common raster image extensions in any case, e.g. Logo.PNG or
						// photo.Jpeg.
						return ext.equalsIgnoreCase("bmp")
								|| ext.equalsIgnoreCase("tiff")
								|| ext.equalsIgnoreCase("tif")
								|| ext.equalsIgnoreCase("gif")
								|| ext.equalsIgnoreCase("jpeg")
								|| ext.equalsIgnoreCase("jpg")
								|| ext.equalsIgnoreCase("png");
					}

					@Override
					public String getDescription() {
						return bundle.getString("image.dock.image.file");
					}
				});
				if (chooser.showOpenDialog(CommunityWindow.getInstance()) == JFileChooser.APPROVE_OPTION) {
					thumbnailField.setText(chooser.getSelectedFile()
							.getAbsolutePath());
					updatePreview();
				}
			}

		});
		panel.add(thumbnailBrowseButton, new GridBagConstraints(3, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));

		// Switching radios only toggles the thumbnail controls; the preview changes on the next
		// browse.
		autoThumbnailRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateThumbnailControls();
			}
		});

		specifyThumbnailRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateThumbnailControls();
			}
		});
		// Applies the starting state: auto is selected, so the thumbnail field and button begin
		// disabled.
		updateThumbnailControls();
		return panel;
	}

	private void updateThumbnailControls() {
		thumbnailField.setEnabled(specifyThumbnailRadio.isSelected());
		thumbnailBrowseButton.setEnabled(specifyThumbnailRadio.isSelected());
	}

	/**
	 * Auto mode reads the thumbnail embedded in the chosen resource, and specify mode loads the
	 * picked image. Any exception clears the preview, and when the active mode has no path yet the
	 * previous image stays.
	 */
	private void updatePreview() {
		if (autoThumbnailRadio.isSelected() && filePathField.getText().length() > 0) {
			File file = new File(filePathField.getText());
			// As in submission, a library folder is represented by its first .fce file.
			if (typeCombo.getSelectedIndex() == 2) {
				for (File child : file.listFiles()) {
					if (child.isFile()
							&& child.getName().toLowerCase()
									.endsWith(".fce")) {
						file = child;
						break;
					}
				}
			}
			try {
				preview.setImage(ThumbnailAccessory.readThumbnail(file));
			} catch (Exception e) {
				preview.setImage(null);
			}
		} else if (specifyThumbnailRadio.isSelected()
				&& thumbnailField.getText().length() > 0) {
			try {
				ImageIcon icon = new ImageIcon(thumbnailField.getText());
				preview.setImage(icon.getImage());
			} catch (Exception e) {
				preview.setImage(null);
			}
		}
		preview.repaint();
	}

	/**
	 * Each failed check adds a line separator and its message, and the result heading is put in
	 * front. For example, an empty title and body give the heading, a separator, the title
	 * message, a separator, then the body message. Null means every check passed.
	 */
	private String validateForm() {
		StringBuilder buffer = new StringBuilder();
		if (filePathField.getText().length() == 0) {
			buffer.append(FileUtil.lineSeparator());
			buffer.append(bundle
					.getString("community.view.upload.check.file"));
		} else if (new File(filePathField.getText()).isDirectory() != (typeCombo.getSelectedIndex() == 2)) {
			buffer.append(FileUtil.lineSeparator());
			buffer.append(bundle.getString("community.view.upload.check.type"));
		}
		if (specifyThumbnailRadio.isSelected() && thumbnailField.getText().length() == 0) {
			buffer.append(FileUtil.lineSeparator());
			buffer.append(bundle
					.getString("community.view.upload.check.thumbnail"));
		}
		if (titleField.getText().length() == 0) {
			buffer.append(FileUtil.lineSeparator());
			buffer.append(bundle
					.getString("community.view.upload.check.title"));
		}
		if (bodyArea.getText().length() == 0) {
			buffer.append(FileUtil.lineSeparator());
			buffer.append(bundle.getString("community.view.upload.check.body"));
		}
		if (buffer.length() > 0) {
			return bundle.getString("community.view.upload.check.result") + buffer.toString();
		}
		return null;
	}

	/**
	 * Empty: a reload leaves the form and its current input unchanged.
	 */
	@Override
	public void reload() {
	}
}
