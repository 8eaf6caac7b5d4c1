package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.widget.export.PlotArchive;
import com.bridanor.foreui.widget.export.PlotSaveListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This dialog lets users input the meta information of a customized FCE.
 *
 */
public class ElementInfoDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The i18n messages.
	 */
	private static final ResourceBundle messages = AppResources.getResourceBundle();

	/**
	 * The file selected.
	 */
	private File selectedFile;

	/**
	 * The label of file name.
	 */
	private JLabel fileNameLabel;

	/**
	 * The label of element title.
	 */
	private JLabel elementTitleLabel;

	/**
	 * The label of author.
	 */
	private JLabel authorLabel;

	/**
	 * The label of description.
	 */
	private JLabel descriptionLabel;

	/**
	 * The cancel button, which closes the dialog without save.
	 */
	private JButton cancelButton;

	/**
	 * The OK button, which confirms the input and closes the dialog.
	 */
	private JButton okButton;

	/**
	 * The edit button, which opens the selected file for editing.
	 */
	private JButton editButton;

	/**
	 * The separator line.
	 */
	private JSeparator separator;

	/**
	 * The field of author.
	 */
	private JTextField authorField;

	/**
	 * The text area of description.
	 */
	private JTextArea descriptionArea;

	/**
	 * The scroll pane of description.
	 */
	private JScrollPane descriptionScroll;

	/**
	 * The field of title.
	 */
	private JTextField titleField;

	/**
	 * The field of file name.
	 */
	private JTextField fileNameField;

	/**
	 * Whether the changes are confirmed.
	 */
	private boolean confirmed;

	/**
	 * The constructor.
	 */
	public ElementInfoDialog() {
		super(MainApp.mainFrame);
		setTitle(messages.getString("customize.element.dialog.title"));
		setModal(true);
		initLayout();

		// Finally, pack the dialog.
		pack();

		// Place the dialog at the center of the main frame.
		setLocationRelativeTo(MainApp.mainFrame);
	}

	/**
	 * Initialize the layout of the dialog.
	 */
	private void initLayout() {
		// Create the content pane.
		JPanel contentPane = new JPanel();
		// The 10-pixel empty border pads the form; the grid sizes below come on top of it.
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(contentPane);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Seven rows, top to bottom: file name, title, author, description label, description text
		// (70 high), separator, buttons. With all weights 0, extra space is not shared out to rows
		// or columns.
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		gridBagLayout.rowHeights = new int[] { 30, 30, 30, 30, 70, 20, 40 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
		gridBagLayout.columnWidths = new int[] { 80, 120, 80 };
		contentPane.setLayout(gridBagLayout);

		// Label of filename.
		fileNameLabel = new JLabel(messages.getString("customize.element.dialog.file.name"));
		contentPane.add(fileNameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		// Field of filename.
		fileNameField = new JTextField();
		// The default name is the current millisecond count plus ".fce", so each newly opened
		// dialog suggests a different name.
		fileNameField.setText(System.currentTimeMillis() + ".fce");
		contentPane.add(fileNameField,
				new GridBagConstraints(1, 0, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));

		// Label of title.
		elementTitleLabel = new JLabel(messages.getString("customize.element.dialog.element.title"));
		contentPane.add(elementTitleLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		// Field of title.
		titleField = new JTextField();
		titleField.setText("My Element");
		contentPane.add(titleField,
				new GridBagConstraints(1, 1, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));

		// Label of description.
		descriptionLabel = new JLabel(messages.getString("customize.element.dialog.description"));
		contentPane.add(descriptionLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		// Scroll pane of description.
		descriptionScroll = new JScrollPane();
		// The description scroll pane spans all three columns on its own row, under its label.
		contentPane.add(descriptionScroll, new GridBagConstraints(0, 4, 3, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Text area of description.
		descriptionArea = new JTextArea();
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setText(messages.getString("customize.element.dialog.description.default"));
		descriptionScroll.setViewportView(descriptionArea);

		// Label of author.
		authorLabel = new JLabel(messages.getString("customize.element.dialog.element.author"));
		// Author is added after description but sits in row 2. Grid positions come from the
		// constraints, not from the add order.
		contentPane.add(authorLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		// Field of author.
		authorField = new JTextField();
		// Defaults to the operating system login name from the "user.name" system property.
		authorField.setText(System.getProperty("user.name"));
		contentPane.add(authorField,
				new GridBagConstraints(1, 2, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));

		// The separate line.
		separator = new JSeparator();
		contentPane.add(separator, new GridBagConstraints(0, 5, 3, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// The edit button.
		editButton = new JButton(messages.getString("customize.element.dialog.edit"));
		editButton.setIcon(AppResources.getIcon("edit.png"));

		// Action listener of the edit button.
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding the dialog ends the modal wait while confirmed stays false, so the caller
				// sees the dialog as not confirmed.
				if (getSelectedFile() != null) {
					setVisible(false);

					// Load the plot from file.
					Plot plot = PlotArchive.findPlotByFileName(getSelectedFile().getAbsolutePath());
					if (plot != null) {
						// The plot's elements must be a Page, or this cast throws
						// ClassCastException.
						Page page = (Page) plot.getElements();

						// The loaded plot gets a site map and an action list holding only this one
						// page.
						Root siteMapRoot = new Root();
						siteMapRoot.addChild(new PageRef(page));
						plot.setSiteMapRoot(siteMapRoot);

						List<PageActionWrapper> pageActionWrappers = new ArrayList<PageActionWrapper>();
						pageActionWrappers.add(new PageActionWrapper(plot, page.safeGetId()));
						plot.setPageActionWrappers(pageActionWrappers);

						// Only a plot that is not already open gets the save listener and is
						// opened. For an open plot nothing more happens.
						if (!MainApp.mainFrame.isPlotOpen(plot)) {
							PlotArchive.addSaveListener(plot, new PlotSaveListener() {
								public void onSaved(final Plot plot) {
									MainApp.mainFrame.refreshPlotView();
								}
							});
							MainApp.mainFrame.openPlot(plot);
						}
					}
				}
			}
		});
		// selectedFile is still null during construction, so the edit button starts hidden until
		// setSelectedFile is given a file.
		editButton.setVisible(selectedFile != null);
		contentPane.add(editButton, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// The OK button.
		okButton = new JButton(messages.getString("global.ok"));
		okButton.setIcon(AppResources.getIcon("accept.png"));
		// Action listener of the OK button.
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog closes as confirmed only after every check passes, including the
				// overwrite question.
				if (validateInput()) {
					confirmed = true;
					ElementInfoDialog.this.setVisible(false);
				}
			}
		});
		contentPane.add(okButton, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		// The cancel button.
		cancelButton = new JButton(messages.getString("global.cancel"));
		cancelButton.setIcon(AppResources.getIcon("cancel.png"));
		// Action listener of the cancel button.
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ElementInfoDialog.this.setVisible(false);
			}
		});
		contentPane.add(cancelButton, new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Make OK button size the same as Cancel button.
		okButton.setPreferredSize(cancelButton.getPreferredSize());

		// Sets the OK button as the default button.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Returns whether the changes are confirmed.
	 * 
	 * @return <code>true</code> if the changes are confirmed, or return
	 *         <code>false</code> if the changes are not confirmed.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Validates the input of file name, title, author and description, and asks
	 * before overwriting an existing file.
	 */
	public boolean validateInput() {
		// Checks run in order. The first empty field (after trimming) shows a warning and stops,
		// so at most one message appears.
		if (fileNameField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame,
					messages.getString("customize.element.dialog.no.file.name"), messages.getString("global.warn"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (titleField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame,
					messages.getString("customize.element.dialog.no.title"), messages.getString("global.warn"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (authorField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame,
					messages.getString("customize.element.dialog.no.author"), messages.getString("global.warn"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (descriptionArea.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame,
					messages.getString("customize.element.dialog.no.description"), messages.getString("global.warn"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		String userInputFileName = getFileName();
		String fileName;
		// Normalises the extension without doubling it. "Demo.FCE" becomes "Demo.fce" and "demo"
		// becomes "demo.fce". A bare ".fce" is only 4 characters, so it becomes ".fce.fce".
		if (userInputFileName.length() > 4 && userInputFileName.toLowerCase().endsWith(".fce")) {
			fileName = userInputFileName.substring(0, userInputFileName.length() - 4) + ".fce";
		} else {
			fileName = userInputFileName + ".fce";
		}
		File file = new File(AppResources.getUserCustomizeFolder(), fileName);
		// The overwrite question is asked only while the name field is editable. Choosing No keeps
		// the dialog open.
		if (fileNameField.isEditable() && file.exists()) {
			return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(MainApp.mainFrame,
					messages.getString("customize.element.dialog.overwrite.message").replaceFirst("__file__",
							file.getName()),
					messages.getString("customize.element.dialog.overwrite.title"), JOptionPane.YES_NO_OPTION);
		}

		return true;
	}

	/**
	 * Returns the file selected.
	 */
	public File getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(File selectedFile) {
		this.selectedFile = selectedFile;
		// The edit button is shown exactly when a file is set.
		editButton.setVisible(selectedFile != null);
	}

	public void setFileNameEnabled(boolean editable) {
		fileNameField.setEnabled(editable);
	}

	/**
	 * Returns the file name.
	 */
	public String getFileName() {
		return fileNameField.getText();
	}

	/**
	 * Sets the file name.
	 */
	public void setFileName(String fileName) {
		fileNameField.setText(fileName);
	}

	/**
	 * Returns the element title.
	 */
	public String getElementTitle() {
		return titleField.getText();
	}

	/**
	 * Sets the element title.
	 */
	public void setElementTitle(String title) {
		titleField.setText(title);
	}

	/**
	 * Returns the author name.
	 */
	public String getAuthor() {
		return authorField.getText();
	}

	/**
	 * Sets the author name.
	 */
	public void setAuthor(String author) {
		authorField.setText(author);
	}

	/**
	 * Returns the description.
	 */
	public String getDescription() {
		return descriptionArea.getText();
	}

	/**
	 * Sets the description.
	 */
	public void setDescription(String description) {
		descriptionArea.setText(description);
	}
}
