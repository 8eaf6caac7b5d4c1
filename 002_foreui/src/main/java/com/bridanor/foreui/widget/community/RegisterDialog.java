/*
 * Collects a user name, password, email and agreement to the terms in a modal dialog owned by the
 * CommunityWindow instance. buildForm lays every control out on a fixed GridBag grid. The OK
 * button runs validateInput, which gathers every failed rule into one message, and only when that
 * returns null is CommunityWindow.register called and the dialog hidden. Field lengths are capped
 * while typing by TextFieldLimiter and checked again by the patterns in validateInput. The dialog
 * is hidden rather than disposed, so the same instance keeps its field values if shown again.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.LinkButton;
import com.bridanor.foreui.widget.controls.TextFieldLimiter;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dialog for the users to register an account.
 */
public class RegisterDialog extends JDialog {
	/** The logger */
	private static final Log LOG = LogFactory.getLog(RegisterDialog.class);

	/** Localization bundle */
	private static final ResourceBundle messages = AppResources
			.getResourceBundle();

	/** The serial version id */
	private static final long serialVersionUID = 1L;

	/** URL of the terms of use */
	private static final String TERMS_URL = "http://www.vendor.example/node/3";

	/** The user name field */
	private JTextField userNameField;

	/** The password field */
	private JPasswordField passwordField;

	/** The repeat password field */
	private JPasswordField repeatPasswordField;

	/** The email address field */
	private JTextField emailField;

	/** The repeat email field */
	private JTextField repeatEmailField;

	/** The check box for agreeing to the terms */
	private JCheckBox termsCheckBox;

	/** The right bottom OK button */
	private JButton okButton;

	/** The right bottom cancel button */
	private JButton cancelButton;

	/** The head image of the dialog */
	private JLabel headerLabel;

	/** This label introduces the user name field */
	private JLabel userNameLabel;

	/** Hint for the user name. */
	private JLabel userNameHint;

	/** This label introduces the email address field */
	private JLabel emailLabel;

	/** Hint message for the email address. */
	private JLabel emailHint;

	/** This label introduces the repeat email address field */
	private JLabel repeatEmailLabel;

	/** Hint message for the repeat email address. */
	private JLabel repeatEmailHint;

	/** This label introduces the password field */
	private JLabel passwordLabel;

	/** Hint message for the password. */
	private JLabel passwordHint;

	/** This label introduces the repeat password field */
	private JLabel repeatPasswordLabel;

	/** Hint message for the repeat password. */
	private JLabel repeatPasswordHint;

	/**
	 * The default constructor.
	 */
	public RegisterDialog() {
		// Create the dialog
		super(CommunityWindow.getInstance());

		// Build the form
		this.buildForm();

		// Initialize the dialog
		this.setResizable(false);
		// Modality and packing come after buildForm so pack measures the finished grid, and the
		// dialog is then centred on the community window at its final size.
		this.setModal(true);
		this.pack();
		this.setLocationRelativeTo(CommunityWindow.getInstance());
	}

	/**
	 * Builds the components of this dialog.
	 */
	private void buildForm() {
		try {
			this.setTitle(messages.getString("community.register.title"));

			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
					0.0, 0.0 };
			// Nine fixed row heights for rows 0 to 8: the 80-pixel header, six 30-pixel rows for
			// the five fields and the terms line, a 10-pixel separator row and a 40-pixel button
			// row; the three columns hold labels, fields and hints.
			thisLayout.rowHeights = new int[] { 80, 30, 30, 30, 30, 30, 30, 10,
					40 };
			thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
			thisLayout.columnWidths = new int[] { 95, 125, 230 };
			this.setLayout(thisLayout);

			this.headerLabel = new JLabel(AppResources
					.getIcon("community_header.jpg"));
			this.headerLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			this.headerLabel.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.headerLabel.setToolTipText(messages
					.getString("community.register.visit.site"));
			// Only a left click opens the site; other mouse buttons are ignored.
			this.headerLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						BrowserLauncher.openLink("http://www.vendor.example/");
					}
				}
			});
			// Spans all three columns at the top; every control is placed by its own constraints,
			// so the order of add calls does not change the layout.
			this.add(this.headerLabel, new GridBagConstraints(0, 0, 3, 1, 0.0,
					0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			this.userNameLabel = new JLabel();
			this.add(this.userNameLabel, new GridBagConstraints(0, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			this.userNameLabel.setText(messages
					.getString("community.register.user_name"));

			this.userNameField = new JTextField();
			// The 16-character cap matches the upper bound of the user name pattern in
			// validateInput.
			TextFieldLimiter limiter = new TextFieldLimiter(userNameField);
			limiter.setMaxLength(16);
			this.add(this.userNameField, new GridBagConstraints(1, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			this.userNameHint = new JLabel();
			this.add(this.userNameHint, new GridBagConstraints(2, 1, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			this.userNameHint.setText(messages
					.getString("community.register.user_name_desc"));

			this.passwordLabel = new JLabel();
			this.add(this.passwordLabel, new GridBagConstraints(0, 2, 1, 1,
					0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 10), 0, 0));
			this.passwordLabel.setText(messages
					.getString("community.register.user_password"));

			this.passwordField = new JPasswordField();
			limiter = new TextFieldLimiter(passwordField);
			// Both password fields get 16, the upper bound of the password check.
			limiter.setMaxLength(16);
			this.add(this.passwordField, new GridBagConstraints(1, 2, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			this.passwordHint = new JLabel();
			this.add(this.passwordHint, new GridBagConstraints(2, 2, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			this.passwordHint.setText(messages
					.getString("community.register.user_password_desc"));

			this.repeatPasswordLabel = new JLabel();
			this.add(this.repeatPasswordLabel, new GridBagConstraints(0, 3, 1,
					1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			this.repeatPasswordLabel.setText(messages
					.getString("community.register.repeat_password"));

			// Added before its field, yet it still lands in row 3, column 2, because placement
			// comes only from the constraints.
			this.repeatPasswordHint = new JLabel();
			this.add(this.repeatPasswordHint, new GridBagConstraints(2, 3, 1,
					1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			this.repeatPasswordHint.setText(messages
					.getString("community.register.repeat_password_desc"));

			this.repeatPasswordField = new JPasswordField();
			limiter = new TextFieldLimiter(repeatPasswordField);
			limiter.setMaxLength(16);
			this.add(this.repeatPasswordField, new GridBagConstraints(1, 3, 1,
					1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			this.emailLabel = new JLabel();
			this.add(this.emailLabel, new GridBagConstraints(0, 4, 1, 1, 0.0,
					0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 10), 0, 0));
			this.emailLabel.setText(messages
					.getString("community.register.email"));

			this.emailField = new JTextField();
			limiter = new TextFieldLimiter(emailField);
			// Both email fields are capped at 64 characters; the email pattern itself sets no
			// length limit.
			limiter.setMaxLength(64);
			this.add(this.emailField, new GridBagConstraints(1, 4, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			this.emailHint = new JLabel();
			this.add(this.emailHint, new GridBagConstraints(2, 4, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			this.emailHint.setText(messages
					.getString("community.register.email_desc"));

			this.repeatEmailLabel = new JLabel();
			this.add(this.repeatEmailLabel, new GridBagConstraints(0, 5, 1, 1,
					0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 10), 0, 0));
			this.repeatEmailLabel.setText(messages
					.getString("community.register.repeat_email"));

			this.repeatEmailField = new JTextField();
			limiter = new TextFieldLimiter(repeatEmailField);
			limiter.setMaxLength(64);
			this.add(this.repeatEmailField, new GridBagConstraints(1, 5, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			this.repeatEmailHint = new JLabel();
			this.add(this.repeatEmailHint, new GridBagConstraints(2, 5, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			this.repeatEmailHint.setText(messages
					.getString("community.register.repeat_email_desc"));

			// The check box and the terms link share one flow panel spanning the three columns of
			// row 6.
			JPanel termsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,
					2));
			this.termsCheckBox = new JCheckBox(messages
					.getString("community.register.remarks"));
			termsPanel.add(this.termsCheckBox);

			LinkButton termsLink = new LinkButton(messages
					.getString("community.register.term"));
			termsLink.setToolTipText(messages
					.getString("community.register.term.tip"));
			termsLink.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only opens the terms page; agreement is read from the check box by
					// validateInput.
					BrowserLauncher.openLink(TERMS_URL);
				}
			});
			termsPanel.add(termsLink);
			this.add(termsPanel, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));

			JSeparator separator = new JSeparator();
			this.add(separator, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 10, 0, 10), 0, 0));

			this.okButton = new JButton();
			this.okButton.setMargin(new Insets(2, 10, 2, 10));
			// OK and cancel take columns 1 and 2 of the last row, leaving column 0 empty.
			this.add(this.okButton, new GridBagConstraints(1, 8, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			this.okButton
					.setText(messages.getString("community.register.ok"));
			this.okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With busy set to true this disables the text fields and both buttons while
					// the input is checked and the request sent; the terms check box is never
					// touched.
					setFormEnabled(true);

					// Check the form
					String text = validateInput();
					// null means every rule passed; the password is turned from the field's char
					// array into a String for the register call.
					if (text == null) {
						// Send the register Request
						CommunityWindow.getInstance().register(
								userNameField.getText(),
								new String(passwordField.getPassword()),
								emailField.getText());

						// Close the dialog
						setVisible(false);
					} else {
						// Show the error message
						JOptionPane
								.showMessageDialog(
										RegisterDialog.this,
										text,
										messages.getString("community.register.check.title"),
										JOptionPane.WARNING_MESSAGE);
					}

					// Re-enables the form on both paths, so the fields are editable after a failed
					// check and when the hidden dialog is shown again.
					setFormEnabled(false);
				}
			});

			this.cancelButton = new JButton();
			this.cancelButton.setMargin(new Insets(2, 10, 2, 10));
			this.add(this.cancelButton, new GridBagConstraints(2, 8, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			this.cancelButton.setText(messages
					.getString("community.register.cancel"));
			this.cancelButton.addActionListener(new ActionListener() {
				// Cancel only hides the dialog; no request is sent and the fields keep their
				// contents.
				public void actionPerformed(ActionEvent e) {
					// Close the dialog
					setVisible(false);
				}
			});
		} catch (Exception e) {
			// Any exception while building is only logged; the constructor still packs whatever
			// controls were added before it.
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Validates the input of the form.
	 * 
	 * @return The text of the validation error. Return null if validation
	 *         passes.
	 */
	private String validateInput() {
		// Collects every failure instead of stopping at the first; each is preceded by a line
		// separator, so the heading message is followed by one error per line.
		StringBuilder errorBuilder = new StringBuilder();

		// Validate user name
		if (!userNameField.getText().matches("[a-z0-9A-Z]{2,16}")) {
			// The pattern allows two to sixteen ASCII letters or digits: "ab1" passes, while "a"
			// and "user_1" fail.
			errorBuilder.append(FileUtil.lineSeparator());
			errorBuilder.append(messages
					.getString("community.register.check.username"));
		}

		// Validate passwords
		if (new String(passwordField.getPassword()).equals(new String(
				repeatPasswordField.getPassword()))) {
			// The length rule is checked only when both passwords match; a mismatch reports just
			// the repeat error. Six to sixteen non-whitespace characters, so "secret" passes and
			// "abc 123" fails.
			if (!new String(passwordField.getPassword()).matches("\\S{6,16}")) {
				errorBuilder.append(FileUtil.lineSeparator());
				errorBuilder.append(messages
						.getString("community.register.check.password"));
			}
		} else {
			errorBuilder.append(FileUtil.lineSeparator());
			errorBuilder.append(messages
					.getString("community.register.check.repeat_password"));
		}

		// Validate email addresses
		if (emailField.getText().equals(repeatEmailField.getText())) {
			if (!emailField.getText().matches(
					"^[_a-z0-9A-Z-]+(\\.[_a-z0-9A-Z-]+)*@[a-z0-9A-Z-]+(\\.[a-z0-9A-Z-]+)*$")) {
				errorBuilder.append(FileUtil.lineSeparator());
				errorBuilder.append(messages
						.getString("community.register.check.email"));
			}
		} else {
			errorBuilder.append(FileUtil.lineSeparator());
			errorBuilder.append(messages
					.getString("community.register.check.repeat_email"));
		}

		// Validate terms
		if (!termsCheckBox.isSelected()) {
			errorBuilder.append(FileUtil.lineSeparator());
			errorBuilder.append(messages
					.getString("community.register.check.agree_terms"));
		}

		// Return the value
		if (errorBuilder.length() > 0) {
			// A non-empty builder means at least one rule failed; the bundle's heading is
			// prepended to the collected lines.
			return messages.getString("community.register.check.message")
					+ errorBuilder.toString();
		} else {
			return null;
		}
	}

	/**
	 * Sets the enabled property of the form.
	 * 
	 * @param busy
	 *            Indicates whether the form is busy.
	 */
	private void setFormEnabled(boolean busy) {
		// The parameter means busy, so true disables the text fields and buttons and false enables
		// them.
		userNameField.setEnabled(!busy);
		passwordField.setEnabled(!busy);
		repeatPasswordField.setEnabled(!busy);
		emailField.setEnabled(!busy);
		repeatEmailField.setEnabled(!busy);

		okButton.setEnabled(!busy);
		cancelButton.setEnabled(!busy);
	}
}
