/*
 * Builds a Swing form for publishing a resource of one of three types: a picked source file or
 * folder, a thumbnail, a title and a description. The thumbnail is either read from the source or
 * picked as an image file. The constructor stacks three sub-panels whose controls are kept in
 * fields and read later by the submit listener. Picking a source or thumbnail fills a read-only
 * path field and calls refreshThumbnailPreview to redraw the preview. Submitting checks login and
 * validateForm, disables the button, resolves the thumbnail and prefixes the title by type. It
 * then passes everything to CommunityFrame.uploadResource, whose progress callbacks drive the bar,
 * re-enable the button and clear the form once the upload completes.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.enhance.AlwaysOnTopSafeOptionPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.CenterLayout;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.image.ImageFilePreview;
import com.bridanor.foreui.widget.image.PlotThumbnail;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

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

/**
 * 上传面板
 * 
 */
public class UploadPanel extends JPanel implements RefreshListener {
	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(UploadPanel.class);

	/**
	 * 资源文件
	 */
	private static final LiveResourceBundle resourceBundle = GlobalEnv
			.getResourceBundle();

	/**
	 * 缩率图预览
	 */
	private ScaledImagePanel previewPanel;

	/**
	 * 资源类型
	 */
	private JComboBox typeBox;

	/**
	 * 浏览资源文件
	 */
	private JButton browseButton;

	/**
	 * 指定缩率图路径
	 */
	private JTextField thumbnailField;

	/**
	 * 选择指定缩率图
	 */
	private JButton thumbnailBrowseButton;

	/**
	 * 指定缩率图
	 */
	private JRadioButton specifyThumbnailRadio;

	/**
	 * 自动获取缩率图
	 */
	private JRadioButton autoThumbnailRadio;

	/**
	 * 资源文件路径
	 */
	private JTextField filePathField;

	/**
	 * 资源路径
	 */
	private JLabel fileLabel;

	/**
	 * 资源类型
	 */
	private JLabel typeLabel;

	/**
	 * 资源标题
	 */
	private JTextField titleField;

	/**
	 * 资源说明
	 */
	private JTextArea bodyArea;

	/**
	 * 进度条
	 */
	private JProgressBar progressBar;

	/**
	 * 提交按钮
	 */
	private JButton submitButton;

	public UploadPanel() {
		this.setLayout(new BorderLayout(5, 5));
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		// The form keeps its fixed row heights at the top, the body fills the center so the
		// description area absorbs any extra height, and the submit row stays at the bottom.
		this.add(createFormPanel(), BorderLayout.NORTH);
		this.add(createBodyPanel(), BorderLayout.CENTER);
		this.add(createSubmitPanel(), BorderLayout.SOUTH);
	}

	/**
	 * 创建提交部分
	 * 
	 * @return 提交部分
	 */
	private JPanel createSubmitPanel() {
		// The button sits on the east edge and the progress bar is centered beside it; the
		// button's listener runs the whole upload sequence.
		JPanel submitPanel = new JPanel(new BorderLayout(5, 5));

		submitButton = new JButton(resourceBundle
				.getString("community.view.upload.submit"));
		submitButton.setMargin(new Insets(2, 10, 2, 10));
		submitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// 没有登录不可以发布
				if (CommunityFrame.getInstance().isLoggedIn() == false) {
					// When not logged in, a warning is shown and the method stops before
					// validation, so the button is never disabled in this case.
					AlwaysOnTopSafeOptionPane
							.showMessageDialog(
									CommunityFrame.getInstance(),
									resourceBundle
											.getString("community.view.upload.login.needed"),
									resourceBundle
											.getString("community.view.upload.login.needed.title"),
									JOptionPane.WARNING_MESSAGE);
					return;
				}

				// 用户表单验证
				String str = validateForm();
				// validateForm returns null when the form is valid; otherwise it returns a header
				// plus one message per line, which is shown as-is.
				if (str != null) {
					AlwaysOnTopSafeOptionPane
							.showMessageDialog(
									CommunityFrame.getInstance(),
									str,
									resourceBundle
											.getString("community.view.upload.check.result.title"),
									JOptionPane.WARNING_MESSAGE);
					return;
				}

				// 表单验证通过后禁用提交按钮
				submitButton.setEnabled(false);

				// Once disabled, the button is enabled again only from the progress callback
				// below. A specified thumbnail is taken straight from its path field; in auto mode
				// a PNG is written to a temp file in the workspace.
				File thumbnail = null;
				if (specifyThumbnailRadio.isSelected()) {
					// 指定缩率图
					thumbnail = new File(thumbnailField.getText());
				} else {
					File sourceFile = new File(filePathField.getText());
					// Index 2 is a folder, so the thumbnail is read from the first regular file in
					// the listing whose name ends in .fce, ignoring case. If no such file exists,
					// sourceFile stays the folder. This lookup only feeds the thumbnail; the
					// upload still sends the folder path from filePathField.
					if (typeBox.getSelectedIndex() == 2) {
						// 如果资源是库，搜索文件夹下的第一个fce文件
						File[] files = PatchUtil.getFilesInDir(sourceFile);
						for (File f : files) {
							if (f.isFile()
									&& f.getName().toLowerCase()
											.endsWith(".fce")) {
								sourceFile = f;
								break;
							}
						}
					}

					try {
						// 获取缩率图
						thumbnail = File.createTempFile("thumb", ".png",
								new File(GlobalEnv.getWorkspacePath()));
						// The image read from the source is saved as PNG into the temp file, which
						// is then registered with the main frame.
						Image readThumbnails = PlotThumbnail
								.loadThumbnailFromFile(sourceFile);
						ImageUtil.saveImageToFile(readThumbnails, "png",
								thumbnail);
						MainApp.mainFrame.registerTempFile(thumbnail);
					} catch (Exception e) {
						// A failure is only logged and the upload still proceeds; thumbnail stays
						// null if createTempFile itself threw.
						LOG.error(e.getMessage(), e);
					}
					// 使用自动缩率图
					MainApp.mainFrame.registerTempFile(thumbnail);
				}

				// 资源标题由类型名和用户标题组成
				String typeString = "";
				// The index picks the title prefix. For example, index 2 with the title Icons
				// sends the library prefix, a space, then Icons. The combo model holds exactly
				// indices 0 to 2.
				switch (typeBox.getSelectedIndex()) {
				case 0:
					typeString = resourceBundle
							.getString("community.view.upload.title.prefix.plot");
					break;
				case 1:
					typeString = resourceBundle
							.getString("community.view.upload.title.prefix.element");
					break;
				case 2:
					typeString = resourceBundle
							.getString("community.view.upload.title.prefix.library");
					break;
				}

				// 直接上传
				CommunityFrame.getInstance().uploadResource(
						typeString + " " + titleField.getText(),
						bodyArea.getText(), typeBox.getSelectedIndex(),
						thumbnail, new File(filePathField.getText()),
						new CompletionListener() {
							@Override
							public void onResult(final int total,
									final int current) {
								// The callback may be invoked from any thread; invokeLater runs
								// all bar, button and form updates on the event dispatch thread.
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										// A current value of -1 zeroes the bar and re-enables the
										// button so the user can submit again; no message is
										// shown.
										if (current == -1) {
											progressBar.setValue(0);
											submitButton.setEnabled(true);
											return;
										} else {
											// The range is reset on every report, so total may
											// differ between calls. With total 10 and current 4,
											// the bar shows 4 of 10 and the button stays disabled.
											progressBar.setMinimum(0);
											progressBar.setMaximum(total);
											progressBar.setValue(current);
											// Reaching or passing total counts as completion: the
											// bar is zeroed, a success dialog is shown and the
											// form is reset.
											if (current >= total) {
												progressBar.setValue(0);
												AlwaysOnTopSafeOptionPane
														.showMessageDialog(
																CommunityFrame
																		.getInstance(),
																resourceBundle
																		.getString("community.view.upload.ok"),
																resourceBundle
																		.getString("community.view.upload.ok.title"),
																JOptionPane.INFORMATION_MESSAGE);
												// 清空表单
												filePathField.setText("");
												thumbnailField.setText("");
												autoThumbnailRadio
														.setSelected(true);
												titleField.setText("");
												bodyArea.setText("");
												// Clearing the preview image leaves an empty preview
												// until the next pick.
												previewPanel.setImage(null);
												UploadPanel
														.this.repaint();
											}
											// This is true only once current has reached total, so
											// the button stays disabled while intermediate
											// progress reports arrive.
											submitButton.setEnabled(current >= total);
										}
									}
								});
							}
						});
			}
		});

		submitPanel.add(submitButton, BorderLayout.EAST);

		// 进度条
		progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(20, 20));
		JPanel progressBarPanel = new JPanel(new CenterLayout());
		progressBarPanel.add(progressBar);

		submitPanel.add(progressBarPanel, BorderLayout.CENTER);
		submitPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return submitPanel;
	}

	/**
	 * 创建标题和发布内容区域
	 * 
	 * @return 标题和发布内容区域
	 */
	private JPanel createBodyPanel() {
		// The title row is on top, and the description sits in a scroll pane filling the rest.
		// Word wrapping keeps long lines inside the visible width.
		JPanel bodyPanel = new JPanel(new BorderLayout());

		// 上传标题
		JPanel uploadTitlePanel = new JPanel(new BorderLayout(5, 5));
		uploadTitlePanel
				.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		uploadTitlePanel.add(
				new JLabel(resourceBundle.getString(
						"community.view.upload.title")),
				BorderLayout.WEST);
		titleField = new JTextField();
		JPanel titleFieldPanel = new JPanel(new CenterLayout());
		titleFieldPanel.add(titleField);
		uploadTitlePanel.add(titleFieldPanel, BorderLayout.CENTER);

		bodyPanel.add(uploadTitlePanel, BorderLayout.NORTH);

		// 上传说明
		JPanel uploadBodyPanel = new JPanel(new BorderLayout(5, 5));
		uploadBodyPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		uploadBodyPanel.add(
				new JLabel(resourceBundle.getString("community.view.upload.body")),
				BorderLayout.NORTH);
		bodyArea = new JTextArea();
		bodyArea.setWrapStyleWord(true);
		bodyArea.setLineWrap(true);

		JScrollPane scrollPane = new JScrollPane(bodyArea);
		uploadBodyPanel.add(scrollPane, BorderLayout.CENTER);

		bodyPanel.add(uploadBodyPanel, BorderLayout.CENTER);
		return bodyPanel;
	}

	/**
	 * 创建表单
	 * 
	 * @return 上传文件信息
	 */
	private JPanel createFormPanel() {
		JPanel formPanel = new JPanel();

		// The grid has 4 rows of 50 and 5 columns with fixed minimum widths. Only column 2 has a
		// weight (0.1), so any extra width goes there and widens the path fields.
		GridBagLayout layout = new GridBagLayout();
		layout.rowWeights = new double[] { 0.0, 0.0, 0, 0 };
		layout.rowHeights = new int[] { 50, 50, 50, 50 };
		layout.columnWeights = new double[] { 0.0, 0, 0.1, 0.0, 0.0 };
		layout.columnWidths = new int[] { 100, 50, 180, 65, 200 };
		formPanel.setLayout(layout);

		// 资源预览
		previewPanel = new ScaledImagePanel();
		previewPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), resourceBundle
						.getString("community.view.upload.preview")));

		// The preview occupies column 4 across all four rows and fills that cell, giving roughly a
		// 200-wide, 200-high area.
		formPanel.add(previewPanel,
				new GridBagConstraints(4, 0, 1, 4, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));

		typeLabel = new JLabel(resourceBundle.getString("community.view.upload.type"));
		formPanel.add(
				typeLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 10), 0, 0));

		// 资源类型
		final DefaultComboBoxModel fileTypeBoxModel = new DefaultComboBoxModel(
				new String[] {
						resourceBundle.getString("community.view.upload.type.0"),
						resourceBundle.getString("community.view.upload.type.1"),
						resourceBundle.getString("community.view.upload.type.2") });

		// The combo spans columns 1 to 3. Its selected index (0, 1 or 2) decides the chooser
		// folder, file filter, title prefix and folder handling elsewhere in the panel.
		typeBox = new JComboBox();
		formPanel
				.add(typeBox,
						new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0,
										0, 10), 0, 0));
		typeBox.setModel(fileTypeBoxModel);

		// 资源路径
		fileLabel = new JLabel(resourceBundle.getString("community.view.upload.file"));
		formPanel.add(
				fileLabel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));
		// 不可编辑
		filePathField = new JTextField();
		// The path can change only through the browse dialog or the reset after a successful
		// upload, so the preview is refreshed after every pick.
		filePathField.setEditable(false);
		formPanel.add(filePathField, new GridBagConstraints(1, 1, 2, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		browseButton = new JButton(resourceBundle.getString("community.view.upload.browse"));
		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The index is captured once as final, so the filter and description keep the type
				// that was selected when the dialog opened.
				final int selectedType = typeBox.getSelectedIndex();

				// Type 0 starts in the user plot path and types 1 and 2 start in the user
				// customize path. The dialog title key and chooser id end with the index, for
				// example community.view.upload.file.title.1.
				SmartFileChooser chooser = new SmartFileChooser(selectedType == 0 ? GlobalEnv.getUserPlotPath() : GlobalEnv.getUserCustomizePath());
				chooser.setDialogTitle(resourceBundle.getString("community.view.upload.file.title."
						+ selectedType));
				chooser.setId("ForeUI.Resource." + selectedType);
				chooser.setMultiSelectionEnabled(false);

				// 库是一个文件夹
				chooser.setFileSelectionMode(selectedType == 2 ? JFileChooser.DIRECTORIES_ONLY
						: JFileChooser.FILES_ONLY);
				// Folders are always accepted so the user can navigate. Files must end in 4ui for
				// type 0 and in fce otherwise, compared ignoring case. Type 2 selects directories
				// only.
				chooser.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File f) {
						if (f.isDirectory()) {
							return true;
						}
						String ext = FileUtil.getExtension(f);
						if (selectedType == 0) {
							return ext.equalsIgnoreCase("4ui");
						} else {
							return ext.equalsIgnoreCase("fce");
						}
					}

					@Override
					public String getDescription() {
						if (selectedType == 0) {
							return resourceBundle
									.getString("main.frame.foreui.filetype");
						} else if (selectedType == 1) {
							return resourceBundle
									.getString("main.frame.fce.filetype");
						}
						return resourceBundle
								.getString("main.frame.element.directory.filetype");
					}
				});
				// A file thumbnail accessory is attached for types 0 and 1; folder selection gets
				// none.
				if (selectedType != 2) {
					chooser.setAccessory(new PlotThumbnail(chooser, new Dimension(
							200, 200)));
				}

				// Approving sets the path and refreshes the preview; cancelling leaves both
				// unchanged.
				if (chooser.showOpenDialog(CommunityFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
					filePathField
							.setText(chooser.getSelectedFile().getAbsolutePath());
					refreshThumbnailPreview();
				}
			}
		});
		formPanel.add(browseButton, new GridBagConstraints(3, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 10), 0, 0));

		// 自动获取缩率图
		autoThumbnailRadio = new JRadioButton(resourceBundle.getString("community.view.upload.auto.thumbnail"));
		// Auto mode is the default, and the button group keeps exactly one of the two radios
		// selected.
		autoThumbnailRadio.setSelected(true);
		formPanel.add(
				autoThumbnailRadio,
				new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));

		// 指定缩率图
		specifyThumbnailRadio = new JRadioButton(resourceBundle.getString("community.view.upload.specify.thumbnail"));
		formPanel.add(
				specifyThumbnailRadio,
				new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));

		// 按钮组
		ButtonGroup group = new ButtonGroup();
		group.add(autoThumbnailRadio);
		group.add(specifyThumbnailRadio);

		// 指定缩率图路径
		thumbnailField = new JTextField();
		// Read-only like the source path; it is filled only from the thumbnail chooser or cleared
		// after upload.
		thumbnailField.setEditable(false);
		formPanel.add(thumbnailField, new GridBagConstraints(2, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// 指定缩率图浏览按钮
		thumbnailBrowseButton = new JButton(resourceBundle.getString("community.view.upload.browse"));
		thumbnailBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser opens in SmartFileChooser's default location, uses its own id and
				// previews picked images at 100 by 100.
				SmartFileChooser chooser = new SmartFileChooser();
				chooser.setDialogTitle(resourceBundle.getString("community.view.upload.specify.thumbnail.title")); 
				chooser.setId("ForeUI.Resource.Thumb");
				chooser.setMultiSelectionEnabled(false);

				chooser.setAccessory(new ImageFilePreview(chooser, new Dimension(
						100, 100)));
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File f) {
						if (f.isDirectory()) {
							return true;
						}
						// Extensions are compared ignoring case, so IMAGE.PNG and photo.Jpg both
						// pass.
						String ext = FileUtil.getExtension(f);
						return ext.equalsIgnoreCase("bmp")
								|| ext.equalsIgnoreCase("tiff")
								|| ext.equalsIgnoreCase("tif")
								|| ext.equalsIgnoreCase("gif")
								|| ext.equalsIgnoreCase("jpeg")
								|| ext.equalsIgnoreCase("jpg")
								|| ext.equalsIgnoreCase("png");// Image
					}

					@Override
					public String getDescription() {
						return resourceBundle.getString("image.dock.image.file");
					}
				});

				if (chooser.showOpenDialog(CommunityFrame.getInstance()) == JFileChooser.APPROVE_OPTION) {
					thumbnailField.setText(chooser.getSelectedFile()
							.getAbsolutePath());
					refreshThumbnailPreview();
				}
			}
		});
		formPanel
				.add(thumbnailBrowseButton, new GridBagConstraints(3, 3, 1, 1,
						0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10),
						0, 0));

		// Both radios only toggle the enabled state of the thumbnail controls; the preview is not
		// recomputed until the next pick.
		autoThumbnailRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateThumbnailEnabled();
			}
		});
		
		specifyThumbnailRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateThumbnailEnabled();
			}
		});

		// Because auto is preselected, this initial call leaves the thumbnail field and its button
		// disabled.
		updateThumbnailEnabled();

		return formPanel;
	}

	/**
	 * 只有指定缩率图时才能选择缩率图文件
	 */
	private void updateThumbnailEnabled() {
		// Both controls are enabled only while the specify radio is selected.
		thumbnailField.setEnabled(specifyThumbnailRadio.isSelected());
		thumbnailBrowseButton.setEnabled(specifyThumbnailRadio.isSelected());
	}

	/**
	 * 刷新缩率图预览
	 */
	private void refreshThumbnailPreview() {
		// The auto branch needs a non-empty source path and the specify branch needs a non-empty
		// thumbnail path. If neither applies, the current image is kept and only repainted, so a
		// stale preview can remain after switching modes.
		if (autoThumbnailRadio.isSelected()
				&& filePathField.getText().length() > 0) {
			File sourceFile = new File(filePathField.getText());
			// This uses the same first-.fce search as the submit listener, so the preview matches
			// the thumbnail that will be uploaded.
			if (typeBox.getSelectedIndex() == 2) {
				// 如果资源是库，搜索文件夹下的第一个fce文件
				File[] files = PatchUtil.getFilesInDir(sourceFile);
				for (File f : files) {
					if (f.isFile() && f.getName().toLowerCase().endsWith(".fce")) {
						sourceFile = f;
						break;
					}
				}
			}

			try {
				// 获取缩率图
				Image readThumbnails = PlotThumbnail
						.loadThumbnailFromFile(sourceFile);
				// If loading throws for any reason, the preview is cleared instead of keeping an
				// earlier image.
				previewPanel.setImage(readThumbnails);
			} catch (Exception e) {
				previewPanel.setImage(null);
			}
		} else if (specifyThumbnailRadio.isSelected()
				&& thumbnailField.getText().length() > 0) {
			// The image is loaded straight from the file path through ImageIcon.
			try {
				ImageIcon icon = new ImageIcon(thumbnailField.getText());
				previewPanel.setImage(icon.getImage());
			} catch (Exception e) {
				previewPanel.setImage(null);
			}
		}
		previewPanel.repaint();
	}

	/**
	 * 验证表单
	 * 
	 * @return 错误信息，表单有效时为 null
	 */
	private String validateForm() {
		// Each failed check appends a line separator and then its message, in the order file,
		// thumbnail, title, body. The header therefore ends up followed by one message per line.
		StringBuilder buffer = new StringBuilder();
		if (filePathField.getText().length() == 0) {
			buffer.append(FileUtil.lineSeparator());
			buffer.append(resourceBundle.getString("community.view.upload.check.file"));
		} else {
			// 只有库可以是文件夹
			File file = new File(filePathField.getText());
			// A folder passes only when type 2 is selected.
			if (file.isDirectory() && typeBox.getSelectedIndex() != 2) {
				buffer.append(FileUtil.lineSeparator());
				buffer.append(resourceBundle.getString("community.view.upload.check.type"));
			}
		}

		if (specifyThumbnailRadio.isSelected()
				&& thumbnailField.getText().length() == 0) {
			buffer.append(FileUtil.lineSeparator());
			buffer.append(resourceBundle.getString("community.view.upload.check.thumbnail"));
		}

		if (titleField.getText().length() == 0) {
			buffer.append(FileUtil.lineSeparator());
			buffer.append(resourceBundle.getString("community.view.upload.check.title"));
		}

		if (bodyArea.getText().length() == 0) {
			buffer.append(FileUtil.lineSeparator());
			buffer.append(resourceBundle.getString("community.view.upload.check.body"));
		}

		// For example, with only the title and body empty, the result is the check.result text
		// followed by the title message and the body message, each on its own line.
		if (buffer.length() > 0) {
			return resourceBundle.getString("community.view.upload.check.result") + buffer.toString();
		} else {
			return null;
		}
	}

	/**
	 * Refresh notifications leave the form unchanged.
	 */
	@Override
	public void onRefresh() {
	}

}
