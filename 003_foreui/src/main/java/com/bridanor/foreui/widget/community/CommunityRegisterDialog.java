/*
 * Builds a fixed-size, modal registration form on a nine-row grid: a header image, five
 * label/field/hint rows, a terms row, a separator and a button row. The dialog is parented to and
 * centred on the CommunityFrame singleton. Pressing OK, or Enter through the default button,
 * disables the inputs and runs validateInput. It then either passes the data to
 * CommunityFrame.register and hides the dialog, or shows every problem found in one warning box,
 * and re-enables the inputs afterwards. Cancel only hides the dialog, and nothing here disposes it
 * or clears the fields, so the same instance keeps its typed values if shown again.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.AlwaysOnTopSafeOptionPane;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.TextLengthLimiter;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
 * Modal registration form owned by CommunityFrame. It checks the input locally, then passes name,
 * password and email to CommunityFrame.register and hides itself.
 */
public class CommunityRegisterDialog extends JDialog {

	private static final Log LOG = LogFactory.getLog(CommunityRegisterDialog.class);

	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

	private static final long serialVersionUID = 1L;
	/**
	 * Opened by the terms link beside the agreement checkbox.
	 */
	private static final String termsUrl = "http://www.designhub.example/node/3";

	private JLabel userNameLabel;
	private JPasswordField repeatPasswordField;
	private JLabel repeatPasswordLabel;
	private JLabel userPasswordDescLabel;
	private JLabel emailLabel;
	private JButton cancelButton;
	private JButton okButton;
	private JLabel headerLabel;
	private JCheckBox remarksCheckBox;
	private JLabel emailDescLabel;
	private JTextField emailField;
	private JLabel repeatPasswordDescLabel;
	private JPasswordField passwordField;
	private JLabel userPasswordLabel;
	private JLabel repeatEmailLabel;
	private JTextField repeatEmailField;
	private JLabel repeatEmailDescLabel;
	private JLabel userNameDescLabel;
	private JTextField userNameField;

	public CommunityRegisterDialog() {
		// The CommunityFrame singleton is the owner, so the dialog stays over it and, being modal,
		// blocks input to it while shown.
		super(CommunityFrame.getInstance());
		buildLayout();
		setResizable(false);
		setModal(true);
		// pack runs after buildLayout so the size comes from the grid's fixed row and column
		// sizes. It also runs before setLocationRelativeTo, which needs that size to centre the
		// dialog.
		pack();
		setLocationRelativeTo(CommunityFrame.getInstance());
	}

	private void buildLayout() {
		// Any exception while building is logged and swallowed. validateInput and setFormEnabled
		// dereference every field, so they depend on this build having completed.
		try {
			setTitle(resourceBundle.getString("community.register.title"));
			GridBagLayout layout = new GridBagLayout();
			layout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
			// Nine rows: 80 for the header, six of 30 for the five inputs and the terms row, 10
			// for the separator and 40 for the buttons. Columns are 95 for labels, 125 for fields
			// and 230 for hints.
			layout.rowHeights = new int[] { 80, 30, 30, 30, 30, 30, 30, 10, 40 };
			layout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
			layout.columnWidths = new int[] { 95, 125, 230 };
			setLayout(layout);
			headerLabel = new JLabel(GlobalEnv.getImageIcon("community_header.jpg"));
			headerLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			headerLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			headerLabel.setToolTipText(resourceBundle.getString("community.register.visit.site"));
			headerLabel.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a left click opens the site; other buttons are ignored.
					if (e.getButton() == MouseEvent.BUTTON1) {
						UrlAccess.visitURL("http://www.designhub.example/");
					}
				}
			});
			add(headerLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(
					0, 0, 0, 0), 0, 0));

			userNameLabel = new JLabel();
			add(userNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
					0, 0, 0, 10), 0, 0));
			userNameLabel.setText(resourceBundle.getString("community.register.user_name"));

			userNameField = new JTextField();
			// The limit of 16 matches the upper bound of validateInput's username pattern, which
			// also requires at least 2 characters.
			new TextLengthLimiter(userNameField).setMaxLength(16);
			add(userNameField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			userNameDescLabel = new JLabel();
			add(userNameDescLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			userNameDescLabel.setText(resourceBundle.getString("community.register.user_name_desc"));

			userPasswordLabel = new JLabel();
			add(userPasswordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 10), 0, 0));
			userPasswordLabel.setText(resourceBundle.getString("community.register.user_password"));

			passwordField = new JPasswordField();
			// Passwords are likewise limited to 16, matching validateInput's 6-to-16
			// non-whitespace check.
			new TextLengthLimiter(passwordField).setMaxLength(16);
			add(passwordField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			userPasswordDescLabel = new JLabel();
			add(userPasswordDescLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			userPasswordDescLabel.setText(resourceBundle.getString("community.register.user_password_desc"));

			repeatPasswordLabel = new JLabel();
			add(repeatPasswordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 10), 0, 0));
			repeatPasswordLabel.setText(resourceBundle.getString("community.register.repeat_password"));

			// This hint label is added before its field, but grid coordinates, not add order,
			// decide where it appears.
			repeatPasswordDescLabel = new JLabel();
			add(repeatPasswordDescLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			repeatPasswordDescLabel.setText(resourceBundle.getString("community.register.repeat_password_desc"));

			repeatPasswordField = new JPasswordField();
			new TextLengthLimiter(repeatPasswordField).setMaxLength(16);
			add(repeatPasswordField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			emailLabel = new JLabel();
			add(emailLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
					0, 0, 10), 0, 0));
			emailLabel.setText(resourceBundle.getString("community.register.email"));

			emailField = new JTextField();
			// Email fields allow 64 characters; validateInput's email pattern sets no length bound
			// of its own.
			new TextLengthLimiter(emailField).setMaxLength(64);
			add(emailField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			emailDescLabel = new JLabel();
			add(emailDescLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			emailDescLabel.setText(resourceBundle.getString("community.register.email_desc"));

			repeatEmailLabel = new JLabel();
			add(repeatEmailLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 10), 0, 0));
			repeatEmailLabel.setText(resourceBundle.getString("community.register.repeat_email"));

			repeatEmailField = new JTextField();
			new TextLengthLimiter(repeatEmailField).setMaxLength(64);
			add(repeatEmailField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			repeatEmailDescLabel = new JLabel();
			add(repeatEmailDescLabel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 0, 0), 0, 0));
			repeatEmailDescLabel.setText(resourceBundle.getString("community.register.repeat_email_desc"));

			// The checkbox and terms link share one left-aligned row spanning all three columns;
			// validateInput refuses the form until the box is ticked.
			JPanel termPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
			remarksCheckBox = new JCheckBox(resourceBundle.getString("community.register.remarks"));
			termPane.add(remarksCheckBox);
			HyperLinkButton termTooltip = new HyperLinkButton(resourceBundle.getString("community.register.term"));
			termTooltip.setToolTipText(resourceBundle.getString("community.register.term.tip"));
			termTooltip.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					UrlAccess.visitURL(termsUrl);
				}
			});
			termPane.add(termTooltip);
			add(termPane, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
					0, 10, 0, 0), 0, 0));

			add(new JSeparator(), new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 10, 0, 10), 0, 0));

			{
				okButton = new JButton();
				okButton.setMargin(new Insets(2, 10, 2, 10));
				okButton.setText(resourceBundle.getString("community.register.ok"));
				okButton.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// setFormEnabled takes a wait flag, so true disables the inputs and
						// buttons during checking and the false at the end enables them again on
						// both paths.
						setFormEnabled(true);
						String validateVal = validateInput();
						if (validateVal == null) {
							// Only the first password and email are sent, because validateInput
							// has already required the repeated entries to match them.
							CommunityFrame.getInstance().register(userNameField.getText(), new String(passwordField.getPassword()),
									emailField.getText());
							setVisible(false);
						} else {
							// The warning is owned by this dialog, so it appears over the form
							// while the form stays open for corrections.
							AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityRegisterDialog.this, validateVal,
									resourceBundle.getString("community.register.check.title"), JOptionPane.WARNING_MESSAGE);
						}
						setFormEnabled(false);
					}
				});
			}

			{
				cancelButton = new JButton();
				cancelButton.setMargin(new Insets(2, 10, 2, 10));
				cancelButton.setText(resourceBundle.getString("community.register.cancel"));
				cancelButton.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}
				});
			}

			// When PatchUtil.isRunningOnMac is true, Cancel takes column 1 and OK column 2;
			// otherwise OK comes first.
			if (PatchUtil.isRunningOnMac()) {
				add(cancelButton, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				add(okButton, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
			} else {
				add(okButton, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				add(cancelButton, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
			}

			// Makes Enter in any field trigger the OK handler.
			getRootPane().setDefaultButton(okButton);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Collects every failed check rather than stopping at the first, each preceded by a line
	 * separator. Returns the header message followed by those problems, or null when all checks
	 * pass.
	 */
	private String validateInput() {
		StringBuilder text = new StringBuilder();
		// Username: 2 to 16 ASCII letters or digits, so "ab12" passes while "a" and "ab_c" fail.
		if (!userNameField.getText().matches("[a-z0-9A-Z]{2,16}")) {
			text.append(FileUtil.lineSeparator());
			text.append(resourceBundle.getString("community.register.check.username"));
		}
		// The format is checked only when both password entries are equal, so a mismatch yields
		// just the repeat message.
		if (new String(passwordField.getPassword()).equals(new String(repeatPasswordField.getPassword()))) {
			// 6 to 16 non-whitespace characters: "abcdef" passes, while "abc 12" and "abc" fail.
			if (!new String(passwordField.getPassword()).matches("\\S{6,16}")) {
				text.append(FileUtil.lineSeparator());
				text.append(resourceBundle.getString("community.register.check.password"));
			}
		} else {
			text.append(FileUtil.lineSeparator());
			text.append(resourceBundle.getString("community.register.check.repeat_password"));
		}
		if (emailField.getText().equals(repeatEmailField.getText())) {
			if (!emailField.getText().matches("^[_a-z0-9A-Z-]+(\\.[_a-z0-9A-Z-]+)*@[a-z0-9A-Z-]+(\\.[a-z0-9A-Z-]+)*$")) {
				text.append(FileUtil.lineSeparator());
				text.append(resourceBundle.getString("community.register.check.email"));
			}
		} else {
			text.append(FileUtil.lineSeparator());
			text.append(resourceBundle.getString("community.register.check.repeat_email"));
		}
		if (!remarksCheckBox.isSelected()) {
			text.append(FileUtil.lineSeparator());
			text.append(resourceBundle.getString("community.register.check.agree_terms"));
		}
		if (text.length() > 0) {
			// The header message is joined directly before the first separator, so each problem
			// starts on its own line.
			return resourceBundle.getString("community.register.check.message") + text.toString();
		} else {
			return null;
		}
	}

	private void setFormEnabled(boolean wait) {
		userNameField.setEnabled(!wait);
		passwordField.setEnabled(!wait);
		repeatPasswordField.setEnabled(!wait);
		emailField.setEnabled(!wait);
		repeatEmailField.setEnabled(!wait);
		okButton.setEnabled(!wait);
		cancelButton.setEnabled(!wait);
	}

}
