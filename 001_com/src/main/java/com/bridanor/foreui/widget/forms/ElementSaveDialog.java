/*
 * Collects the file name, title, author, description and tags for saving a customized element, in
 * a modal dialog owned by the main frame. The constructor builds a two-column form with prefilled
 * defaults. Callers may overwrite fields through the setters, show the dialog, and after it hides
 * read isConfirmed, isFileExisting and the getters. OK runs validateInput, which rejects blank
 * required fields and, when the file name field is editable and enabled, asks before replacing an
 * existing .fce file under the user customize path. Only a passing check marks the dialog
 * confirmed; Cancel and Escape just hide it.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Customized element save dialog.
 */
public class ElementSaveDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final ResourceBundle messages = GlobalEnv
			.getResourceBundle();

	/**
	 * Held only for callers through setFile and getFile; validateInput builds its own local File
	 * and does not store it here.
	 */
	private File file;

	private JLabel fileNameLabel;
	private JLabel titleLabel;
	private JLabel authorLabel;
	private JLabel descriptionLabel;
	private JLabel tagsLabel;

	private JButton cancelButton;
	private JButton okButton;

	private JSeparator separator;
	private JTextField authorField;
	private JTextArea descriptionArea;
	private JScrollPane descriptionScroll;
	private JTextField titleField;
	private JTextField fileNameField;
	private JTextField tagsField;

	/**
	 * Set true only by the OK handler after validateInput passes; Cancel and Escape leave it
	 * false.
	 */
	private boolean confirmed;
	/**
	 * Reset on each validateInput call; it becomes true once an existing target file is found,
	 * even if the user then declines to overwrite it.
	 */
	private boolean fileExists;

	public ElementSaveDialog() {
		super(MainApp.mainFrame);

		setTitle(messages.getString("customize.element.dialog.title"));
		setModal(true);

		initComponents();

		setPreferredSize(new Dimension(450, 400));
		pack();

		setLocationRelativeTo(MainApp.mainFrame);
	}

	private void initComponents() {
		JPanel centerPane = new JPanel();

		// Two columns (labels, then fields filling the width) and nine rows. Only row 4, the
		// description scroll pane, takes leftover height, so resizing the dialog grows the
		// description.
		TableLayout layout = new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.FILL },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.FILL, TableLayout.PREFERRED,
						TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.PREFERRED } });
		layout.setHGap(5);
		layout.setVGap(5);
		centerPane.setLayout(layout);
		centerPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(centerPane);

		fileNameLabel = new JLabel(
				messages.getString("customize.element.dialog.file.name"));
		centerPane.add(fileNameLabel, "0, 0");
		fileNameField = new JTextField();
		// The default name is a millisecond timestamp plus .fce.
		fileNameField.setText(System.currentTimeMillis() + ".fce");
		centerPane.add(fileNameField, "1, 0");

		titleLabel = new JLabel(
				messages.getString("customize.element.dialog.element.title"));
		centerPane.add(titleLabel, "0, 1");
		titleField = new JTextField();
		titleField.setText("My Element");
		centerPane.add(titleField, "1, 1");

		authorLabel = new JLabel(
				messages.getString("customize.element.dialog.element.author"));
		centerPane.add(authorLabel, "0, 2");
		authorField = new JTextField();
		authorField.setText(System.getProperty("user.name"));
		centerPane.add(authorField, "1, 2");

		descriptionLabel = new JLabel(
				messages.getString("customize.element.dialog.description"));
		// Four-part constraints span columns 0 to 1, so the description label and area, the tags
		// row and the separator use the full width.
		centerPane.add(descriptionLabel, "0, 3, 1, 3");
		descriptionScroll = new JScrollPane();
		centerPane.add(descriptionScroll, "0, 4, 1, 4");
		descriptionArea = new JTextArea();
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setText(messages
				.getString("customize.element.dialog.description.default"));
		descriptionScroll.setViewportView(descriptionArea);

		tagsLabel = new JLabel(
				messages.getString("customize.element.dialog.tags"));
		centerPane.add(tagsLabel, "0, 5, 1, 5");
		tagsField = new JTextField();
		centerPane.add(tagsField, "0, 6, 1, 6");

		separator = new JSeparator();
		centerPane.add(separator, "0, 7, 1, 7");

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		// R, C aligns the button panel to the right and centers it vertically within its
		// full-width row.
		centerPane.add(buttonPane, "0, 8, 1, 8, R, C");

		okButton = new JButton(messages.getString("global.ok"));
		okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden only when validation passes; a warning or a declined
				// overwrite keeps it open for correction.
				if (validateInput()) {
					confirmed = true;
					setVisible(false);
				}
			}
		});
		cancelButton = new JButton(messages.getString("global.cancel"));
		cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// Gives OK the Cancel button's preferred size so both buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		// On Mac, Cancel is placed to the left of OK; elsewhere OK comes first.
		if (PatchUtil.isRunningOnMac()) {
			buttonPane.add(cancelButton);
			buttonPane.add(okButton);
		} else {
			buttonPane.add(okButton);
			buttonPane.add(cancelButton);
		}

		// Enter triggers OK, and Escape anywhere in the window clicks Cancel, so keyboard and
		// mouse run the same listeners.
		getRootPane().setDefaultButton(okButton);
		getRootPane().registerKeyboardAction(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public boolean validateInput() {
		// Required fields are checked in order: file name, title, author, description. Each is
		// trimmed, and the first blank one shows a warning and stops validation. Tags are
		// optional.
		if (fileNameField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, messages
					.getString("customize.element.dialog.no.file.name"),
					messages.getString("global.warn"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (titleField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, messages
					.getString("customize.element.dialog.no.title"),
					messages.getString("global.warn"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (authorField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, messages
					.getString("customize.element.dialog.no.author"),
					messages.getString("global.warn"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (descriptionArea.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, messages
					.getString("customize.element.dialog.no.description"),
					messages.getString("global.warn"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// build the target file name and ask before overwriting an existing file
		String name = getFileName();
		// Normalizes the suffix. A name longer than .fce that ends with it in any case has it
		// rewritten in lower case (Foo.FCE becomes Foo.fce). Anything else gets .fce appended (foo
		// becomes foo.fce, and a bare .fce becomes .fce.fce). The name is not trimmed here.
		final String ext = ".fce";
		if (name.length() > ext.length()
				&& name.toLowerCase().endsWith(ext)) {
			name = name.substring(0, name.length() - ext.length()) + ext;
		} else {
			name += ext;
		}
		File file = new File(GlobalEnv.getUserCustomizePath(), name);
		fileExists = false;
		// Only an editable, enabled name field triggers the prompt; after
		// setFileNameEnabled(false), an existing file is accepted without asking.
		if (fileNameField.isEditable() && fileNameField.isEnabled() && file.exists()) {
			fileExists = true;
			// Validation passes only on Yes; No or closing the prompt returns false.
			// quoteReplacement keeps a $ or a backslash in the file name literal when it replaces
			// __file__.
			return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
					MainApp.mainFrame, messages.getString(
							"customize.element.dialog.overwrite.message")
							.replaceFirst("__file__", java.util.regex.Matcher.quoteReplacement(file.getName())),
					messages.getString("customize.element.dialog.overwrite.title"),
					JOptionPane.YES_NO_OPTION);
		}
		return true;
	}

	public boolean isFileExisting() {
		return fileExists;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
	
	public void setFileNameEnabled(boolean enabled) {
		fileNameField.setEnabled(enabled);
	}

	/**
	 * Returns the raw field text, without the trimming or extension normalization done in
	 * validateInput.
	 */
	public String getFileName() {
		return fileNameField.getText();
	}

	public void setFileName(String fileName) {
		fileNameField.setText(fileName);
	}

	public String getElementTitle() {
		return titleField.getText();
	}

	public void setElementTitle(String elementTitle) {
		titleField.setText(elementTitle);
	}

	public String getAuthor() {
		return authorField.getText();
	}

	public void setAuthor(String author) {
		authorField.setText(author);
	}

	public String getDescription() {
		return descriptionArea.getText();
	}

	public void setDescription(String description) {
		descriptionArea.setText(description);
	}

	public String getTags() {
		return tagsField.getText();
	}

	public void setTags(String tags) {
		tagsField.setText(tags);
	}
}
