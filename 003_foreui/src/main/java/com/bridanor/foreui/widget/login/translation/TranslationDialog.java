/*
 * A modal dialog owned by the main frame shows a read-only original text above an editable area
 * for the user's translation. Callers fill both areas through the setters, set the Submit label,
 * attach a submit listener and read the result with getTranslatedText. Cancel only hides the
 * dialog, and Submit has no action of its own, so closing or sending is up to the added listener.
 */
package com.bridanor.foreui.widget.login.translation;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog for translation.
 */
public class TranslationDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle messages = GlobalEnv.getResourceBundle();
	
	private JTextArea originalArea;
	private JTextArea translationArea;
	
	private JButton submitButton;
	
	/**
	 * The default constructor of a modal TranslationDialog, which has a Copy,
	 * a Cancel and a Submit button.
	 */
	public TranslationDialog() {
		// Because the dialog is modal, setVisible(true) blocks the caller until Cancel or a
		// listener hides it.
		super(MainApp.mainFrame);
		setModal(true);
		
		// First form the main content of this dialog with the TableLayout
		TableLayout tableLayout = new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED } });
		tableLayout.setHGap(5);
		tableLayout.setVGap(5);
		// Three columns by five rows: labels and text areas span all columns, the two FILL rows
		// split extra height between the areas, and the buttons share the last row.
		JPanel contentPanel = new JPanel(tableLayout);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(contentPanel);
		
		// Label of original
		contentPanel.add(new JLabel(messages.getString("foreui.connect.translation.original")), "0, 0, 2, 0");
		originalArea = new JTextArea(5, 40);
		originalArea.setEditable(false);
		contentPanel.add(new JScrollPane(originalArea), "0, 1, 2, 1");
		
		// Label of your translation
		contentPanel.add(new JLabel(messages.getString("foreui.connect.translation.yours")), "0, 2, 2, 2");
		translationArea = new JTextArea(5, 40);
		contentPanel.add(new JScrollPane(translationArea), "0, 3, 2, 3");
		
		// Copy button
		JButton copyButton = new JButton(messages.getString("foreui.connect.translation.copy"));
		copyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Overwrites anything already typed rather than appending to it.
				translationArea.setText(originalArea.getText());
			}
		});
		contentPanel.add(copyButton, "0, 4");
		
		// Cancel button
		JButton cancelButton = new JButton(messages.getString("global.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// When PatchUtil.isRunningOnMac() is true, Cancel sits right-aligned in the FILL column
		// and Submit in the last column; otherwise the two positions swap.
		contentPanel.add(cancelButton, PatchUtil.isRunningOnMac() ? "1, 4, r, c" : "2, 4");
		
		// Submit button
		submitButton = new JButton(messages.getString("foreui.connect.translation.submit"));
		contentPanel.add(submitButton, PatchUtil.isRunningOnMac() ? "2, 4" : "1, 4, r, c");
		
		pack();
		setLocationRelativeTo(MainApp.mainFrame);
		
		// Focus the translation input
		translationArea.requestFocus();
	}
	
	public void setOriginalText(String originalText) {
		originalArea.setText(originalText);
	}
	
	public void setTranslatedText(String translatedText) {
		translationArea.setText(translatedText);
	}
	
	public String getTranslatedText() {
		return translationArea.getText();
	}
	
	/**
	 * Packs again because a new label changes the button's preferred size and so the dialog's
	 * size.
	 */
	public void setSubmitText(String submitText) {
		submitButton.setText(submitText);
		pack();
	}
	
	/**
	 * Adds a listener and never replaces one, so calling this twice runs both listeners on one
	 * click.
	 */
	public void addSubmitListener(ActionListener listener) {
		submitButton.addActionListener(listener);
	}
}
