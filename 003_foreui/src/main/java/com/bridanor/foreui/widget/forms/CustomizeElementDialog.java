/*
 * A modal dialog that collects the metadata used to save a custom element: file name, title,
 * author, description and tags, each filled with a default. The caller may preset fields through
 * the setters, then shows the dialog, which blocks until it hides, and then reads isConfirmed and
 * the getters. OK runs validateInput, which rejects blank required fields and may ask before an
 * existing ".fce" file in the user customize folder is overwritten; only a passing check sets
 * confirmed and hides the dialog. Cancel and Escape just hide it, and elementFile is only stored
 * for the caller.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.regex.Matcher;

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

public class CustomizeElementDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance and fetched once, when the class loads.
	 */
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	
	private JLabel fileNameLabel, titleLabel, authorLabel, descriptionLabel, tagsLabel;
	private JTextField fileNameField, titleField, authorField, tagsField;
	private JTextArea descriptionArea;
	private JScrollPane descriptionScrollPane;
	private JButton okButton, cancelButton;
	private JSeparator separator;
	
	private File elementFile;
	/**
	 * Set true only by OK after validateInput passes; nothing in this class sets it back to false.
	 */
	private boolean confirmed;
	/**
	 * Recomputed on each validateInput call; it is true whenever the target file already existed
	 * and the overwrite prompt was shown, whatever the answer. Because No keeps the dialog open, a
	 * confirmed dialog with this flag set means the user chose Yes.
	 */
	private boolean overwriting;
	
	/**
	 * The owner is the main frame, and the dialog is modal, so setVisible(true) blocks the caller
	 * until OK or Cancel hides it. The preferred size is set before pack so that pack sizes the
	 * window to 450 by 400.
	 */
	public CustomizeElementDialog() {
		super(MainApp.mainFrame);
		setTitle(resourceBundle.getString("customize.element.dialog.title")); //$NON-NLS-1$
		this.setModal(true);
		this.buildUi();
		
		this.setPreferredSize(new Dimension(450, 400));
		this.pack();
		this.setLocationRelativeTo(MainApp.mainFrame);
	}
	
	private void buildUi() {
		JPanel contentPane = new JPanel();
		// Two columns, with labels at preferred width and fields filling the rest, and nine rows.
		// Only row 4, the description, is FILL, so it takes all extra height when the dialog is
		// resized.
		double[][] tableLayout = new double[][]{
				{TableLayout.PREFERRED, TableLayout.FILL}, // Columns.
		        {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
		        	TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}; // Rows.
		TableLayout layout = new TableLayout(tableLayout);
		layout.setHGap(5);
		layout.setVGap(5);
		contentPane.setLayout(layout);
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setContentPane(contentPane);
		
		fileNameLabel = new JLabel(resourceBundle.getString("customize.element.dialog.file.name")); //$NON-NLS-1$
		contentPane.add(fileNameLabel, "0, 0"); //$NON-NLS-1$
		
		fileNameField = new JTextField();
		// The default name is the current millisecond count plus the extension, so a count of
		// 12345 gives "12345.fce".
		fileNameField.setText("" + System.currentTimeMillis() + ".fce"); //$NON-NLS-1$ //$NON-NLS-2$
		contentPane.add(fileNameField, "1, 0"); //$NON-NLS-1$
		
		titleLabel = new JLabel(resourceBundle.getString("customize.element.dialog.element.title")); //$NON-NLS-1$
		contentPane.add(titleLabel, "0, 1"); //$NON-NLS-1$
		
		titleField = new JTextField();
		titleField.setText("My Element"); //$NON-NLS-1$
		contentPane.add(titleField, "1, 1"); //$NON-NLS-1$
		
		authorLabel = new JLabel(resourceBundle.getString("customize.element.dialog.element.author")); //$NON-NLS-1$
		contentPane.add(authorLabel, "0, 2"); //$NON-NLS-1$
		
		authorField = new JTextField();
		// Defaults to the operating system login name taken from the user.name property.
		authorField.setText(System.getProperty("user.name")); //$NON-NLS-1$
		contentPane.add(authorField, "1, 2"); //$NON-NLS-1$
		
		descriptionLabel = new JLabel(resourceBundle.getString("customize.element.dialog.description")); //$NON-NLS-1$
		// The "0, 3, 1, 3" form spans column 0 through column 1 on row 3, so the label sits above
		// the full-width text area instead of beside it.
		contentPane.add(descriptionLabel, "0, 3, 1, 3"); //$NON-NLS-1$
		
		descriptionScrollPane = new JScrollPane();
		contentPane.add(descriptionScrollPane, "0, 4, 1, 4"); //$NON-NLS-1$
		
		descriptionArea = new JTextArea();
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setText(resourceBundle.getString("customize.element.dialog.description.default")); //$NON-NLS-1$
		descriptionScrollPane.setViewportView(descriptionArea);
		
		tagsLabel = new JLabel(resourceBundle.getString("customize.element.dialog.tags")); //$NON-NLS-1$
		contentPane.add(tagsLabel, "0, 5, 1, 5"); //$NON-NLS-1$
		
		tagsField = new JTextField();
		contentPane.add(tagsField, "0, 6, 1, 6"); //$NON-NLS-1$
		
		separator = new JSeparator();
		contentPane.add(separator, "0, 7, 1, 7"); //$NON-NLS-1$
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		// "R, C" aligns the button panel to the right and centres it vertically in its full-width
		// cell.
		contentPane.add(buttonPanel, "0, 8, 1, 8, R, C"); //$NON-NLS-1$
		
		okButton = new JButton(resourceBundle.getString("global.ok")); //$NON-NLS-1$
		okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png")); //$NON-NLS-1$
	    okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
	    		// If validation fails, a warning has already been shown and the dialog stays open
	    		// for correction.
	    		if (validateInput()) {
	    			confirmed = true;
	    			setVisible(false);
	    		}
			}
		});
	    
	    cancelButton = new JButton(resourceBundle.getString("global.cancel")); //$NON-NLS-1$
	    cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png")); //$NON-NLS-1$
	    cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
	    		setVisible(false);
			}
		});
	    
	    // Gives OK the same preferred size as Cancel so the two buttons match.
	    okButton.setPreferredSize(cancelButton.getPreferredSize());
	    
	    // On macOS Cancel is placed before OK; on other platforms OK comes first.
	    if (PatchUtil.isRunningOnMac()) {
	    	buttonPanel.add(cancelButton);
	    	buttonPanel.add(okButton);
	    } else {
	    	buttonPanel.add(okButton);
	    	buttonPanel.add(cancelButton);
	    }
	    
	    // Enter triggers OK through the default button, and Escape anywhere in the window clicks
	    // Cancel.
	    getRootPane().setDefaultButton(okButton);
	    getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
	    		cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
	/**
	 * Checks run in order and stop at the first blank field (file name, title, author, then
	 * description), showing one warning each. Whitespace-only text counts as blank, and tags are
	 * never checked.
	 */
	public boolean validateInput() {
		if (fileNameField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, resourceBundle.getString("customize.element.dialog.no.file.name"), resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		if (titleField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, resourceBundle.getString("customize.element.dialog.no.title"), resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		if (authorField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, resourceBundle.getString("customize.element.dialog.no.author"), resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		if (descriptionArea.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, resourceBundle.getString("customize.element.dialog.no.description"), resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		
		String fName = getFileName();
		String postFix;
		// Normalises the extension without trimming the name: "Box.FCE" becomes "Box.fce", and
		// "box" becomes "box.fce". A name of exactly ".fce" fails the length test and becomes
		// ".fce.fce".
		if (fName.length() > 4 && fName.toLowerCase().endsWith(".fce")) { //$NON-NLS-1$
			postFix = fName.substring(0, fName.length() - 4) + ".fce"; //$NON-NLS-1$
		} else {
			postFix = fName + ".fce"; //$NON-NLS-1$
		}
		File file = new File(GlobalEnv.getUserCustomizePath(), postFix);
		overwriting = false;
		// The existence check and prompt happen only when the file name field is editable and
		// enabled, so after setFileNameEnabled(false) no overwrite question is asked and
		// overwriting stays false.
		if (fileNameField.isEditable() && fileNameField.isEnabled() && file.exists()) {
			overwriting = true;
			// The "__file__" placeholder in the message is replaced with the file's name;
			// quoteReplacement keeps any "$" or "\" in that name literal instead of treating them
			// as group references.
			String message = resourceBundle.getString("customize.element.dialog.overwrite.message").replaceFirst("__file__", Matcher.quoteReplacement(file.getName())); //$NON-NLS-1$ //$NON-NLS-2$
			int choice = JOptionPane.showConfirmDialog(MainApp.mainFrame, message, resourceBundle.getString("customize.element.dialog.overwrite.title"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
			// Yes lets OK close the dialog with overwriting still true; No returns false, so the
			// dialog stays open for a different name.
			if (choice == JOptionPane.YES_OPTION) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean isOverwriting() {
		return overwriting;
	}

	public File getElementFile() {
		return elementFile;
	}

	public void setElementFile(File elementFile) {
		this.elementFile = elementFile;
	}
	
	/**
	 * Disabling the field also turns off the overwrite prompt in validateInput.
	 */
	public void setFileNameEnabled(boolean enabled) {
		this.fileNameField.setEnabled(enabled);
	}

	/**
	 * Returns the raw text as typed, without the trimming or ".fce" normalisation that
	 * validateInput applies when it checks for an existing file.
	 */
	public String getFileName() {
		return fileNameField.getText();
	}

	public void setFileName(String fileName) {
		this.fileNameField.setText(fileName);
	}

	public String getElementTitle() {
		return titleField.getText();
	}

	public void setElementTitle(String elementTitle) {
		this.titleField.setText(elementTitle);
	}

	public String getAuthor() {
		return authorField.getText();
	}

	public void setAuthor(String author) {
		this.authorField.setText(author);
	}

	public String getDescription() {
		return descriptionArea.getText();
	}

	public void setDescription(String description) {
		this.descriptionArea.setText(description);
	}

	public String getTags() {
		return tagsField.getText();
	}

	public void setTags(String tags) {
		this.tagsField.setText(tags);
	}
}
