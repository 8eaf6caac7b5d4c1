/*
 * Lays out a labeled single-line editor: the label on the left, the text field centered and an
 * apply button on the right. Every way of committing a value goes through that button. The user
 * can click it, Enter clicks it, and when showApply is off, losing focus clicks it.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.widget.enhance.CenterLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class TextFieldInput extends LabeledEditPanel {

	private static final long serialVersionUID = 1L;
	
	public TextFieldInput(String labelText, String initialValue, ValueCallback callback) {
		super(labelText, initialValue, callback);
	}

	@Override
	protected JTextComponent createTextComponent() {
		return new JTextField();
	}

	@Override
	protected void initUi() {
		setLayout(new BorderLayout(5, 5));
		
		add(getLabel(), BorderLayout.WEST);
		JPanel centerPanel = new JPanel(new CenterLayout());
		centerPanel.add(getTextField());
		add(centerPanel, BorderLayout.CENTER);
		
		JPanel eastPanel = new JPanel();
		eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.LINE_AXIS));
		eastPanel.add(getApplyButton());
		add(eastPanel, BorderLayout.EAST);
		// The whole east panel is hidden rather than just the button, so no space is reserved for
		// it when showApply is off.
		eastPanel.setVisible(isShowApply());
		
		JTextField textField = (JTextField) getTextField();
		if (!isShowApply()) {
			// apply the value when the text field loses focus
			textField.addFocusListener(new FocusAdapter() {
	
				@Override
				public void focusLost(FocusEvent e) {
					// Clicking the hidden button in code still runs its action listeners.
					getApplyButton().doClick();
				}
			});
		}
		
		// Enter always applies, whether or not showApply is set.
		textField.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// With showApply off, pressing Enter and then moving focus away clicks the apply
				// button twice with the same text, so its handler must cope with repeats.
				getApplyButton().doClick();
			}
		});
	}

}
