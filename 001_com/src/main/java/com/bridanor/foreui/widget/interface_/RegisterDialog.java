/*
 * Modal, fixed-size registration form for the community site. initComponents lays out on a
 * GridBagLayout a header image, fields for user name, password, repeated password, email and
 * repeated email, a terms checkbox with a link, and OK and Cancel buttons. OK runs validateInput;
 * if no errors are found it passes the name, password and email to MainFrame.register and hides
 * the dialog, and otherwise it shows the collected messages in a warning dialog. setFormEnabled
 * disables the inputs around that step and re-enables them afterwards.
 */
package com.bridanor.foreui.widget.interface_;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.enhance.TextLengthLimiter;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.DialogTopmostSuspender;
import com.bridanor.foreui.widget.enhance.UrlAccess;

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
 * Shows the community register dialog, which is not resizable.
 */
public class RegisterDialog extends JDialog {

    private static final Log log = LogFactory.getLog(RegisterDialog.class);

    private static final ResourceBundle messages
            = GlobalEnv.getResourceBundle();

    private static final long serialVersionUID = 1L;

    /**
     * Opened by the terms link next to the agree checkbox.
     */
    private static final String TERMS_URL
            = "http://www.uidesigner.example/node/3";

    private JLabel userNameLabel;
    private JPasswordField repeatPasswordField;
    private JLabel repeatPasswordLabel;
    private JLabel passwordDescLabel;
    private JLabel emailLabel;
    private JButton cancelButton;
    private JButton okButton;
    private JLabel headerLabel;
    private JCheckBox agreeCheckBox;
    private JLabel emailDescLabel;
    private JTextField emailField;
    private JLabel repeatPasswordDescLabel;
    private JPasswordField passwordField;
    private JLabel passwordLabel;
    private JLabel repeatEmailLabel;
    private JTextField repeatEmailField;
    private JLabel repeatEmailDescLabel;
    private JLabel userNameDescLabel;
    private JTextField userNameField;

    /**
     * Construct the dialog.
     */
    public RegisterDialog() {
        // initComponents runs before pack so pack can size the dialog from the grid's fixed rows
        // and columns; centering comes last so it uses the packed size.
        super(MainFrame.getInstance());
        initComponents();
        setResizable(false);
        setModal(true);
        pack();
        setLocationRelativeTo(MainFrame.getInstance());
    }

    /**
     * Initialize the dialog.
     */
    private void initComponents() {
        // Any exception while building is logged and not rethrown, so the constructor still packs
        // whatever was added before it.
        try {
            setTitle(messages.getString("community.register.title"));

            GridBagLayout layout = new GridBagLayout();
            // Zero weights keep rows and columns at their fixed sizes instead of sharing out extra
            // space.
            layout.rowWeights = new double[]{0, 0, 0, 0, 0, 0, 0};
            // Rows: 80 for the header, 30 for each of the six form rows, 10 for the separator and
            // 40 for the buttons.
            layout.rowHeights = new int[]{80, 30, 30, 30, 30, 30, 30, 10, 40};
            layout.columnWeights = new double[]{0, 0, 0};
            // Columns: 95 for labels, 125 for fields and 230 for descriptions.
            layout.columnWidths = new int[]{95, 125, 230};

            setLayout(layout);

            // add header
            headerLabel = new JLabel(GlobalEnv.getImageIcon("community_header.jpg"));
            headerLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            headerLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            headerLabel.setToolTipText(messages.getString("community.register.visit.site"));
            headerLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Only a left-button click opens the site, through UrlAccess.
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        UrlAccess.visitURL("http://www.uidesigner.example/");
                    }
                }
            });
            // The header spans all three columns (gridwidth 3) in row 0 and keeps its image size
            // (fill NONE).
            add(headerLabel, new GridBagConstraints(0, 0, 3, 1, 0, 0,
                    GridBagConstraints.NORTH, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            userNameLabel = new JLabel();
            // The constraint arguments are column, row, width, height, the two weights, anchor,
            // fill, insets and internal padding; labels anchor EAST with a 10-pixel right inset so
            // they sit against their fields.
            add(userNameLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
            userNameLabel.setText(messages.getString("community.register.user_name"));

            userNameField = new JTextField();
            // Given 16, the same upper bound that validateInput checks for names.
            new TextLengthLimiter(userNameField).setMaxLength(16);
            // Fields fill their 125-pixel column horizontally.
            add(userNameField, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            userNameDescLabel = new JLabel();
            // Descriptions anchor WEST with a 10-pixel left inset, mirroring the labels.
            add(userNameDescLabel, new GridBagConstraints(2, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0), 0, 0));
            userNameDescLabel.setText(messages.getString("community.register.user_name_desc"));

            passwordLabel = new JLabel();
            add(passwordLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
            passwordLabel.setText(messages.getString("community.register.user_password"));

            passwordField = new JPasswordField();
            // Also 16, matching the upper bound of the password pattern.
            new TextLengthLimiter(passwordField).setMaxLength(16);
            add(passwordField, new GridBagConstraints(1, 2, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            passwordDescLabel = new JLabel();
            add(passwordDescLabel, new GridBagConstraints(2, 2, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0), 0, 0));
            passwordDescLabel.setText(messages.getString("community.register.user_password_desc"));

            repeatPasswordLabel = new JLabel();
            add(repeatPasswordLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
            repeatPasswordLabel.setText(messages.getString("community.register.repeat_password"));

            // Added before its field here, but grid positions come from the constraints, so this
            // row is laid out like the others.
            repeatPasswordDescLabel = new JLabel();
            add(repeatPasswordDescLabel, new GridBagConstraints(2, 3, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0), 0, 0));
            repeatPasswordDescLabel.setText(messages.getString("community.register.repeat_password_desc"));

            repeatPasswordField = new JPasswordField();
            new TextLengthLimiter(repeatPasswordField).setMaxLength(16);
            add(repeatPasswordField, new GridBagConstraints(1, 3, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            emailLabel = new JLabel();
            add(emailLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
            emailLabel.setText(messages.getString("community.register.email"));

            emailField = new JTextField();
            // The email fields get 64; validateInput checks only their form, not their length.
            new TextLengthLimiter(emailField).setMaxLength(64);
            add(emailField, new GridBagConstraints(1, 4, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            emailDescLabel = new JLabel();
            add(emailDescLabel, new GridBagConstraints(2, 4, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0), 0, 0));
            emailDescLabel.setText(messages.getString("community.register.email_desc"));

            repeatEmailLabel = new JLabel();
            add(repeatEmailLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 10), 0, 0));
            repeatEmailLabel.setText(messages.getString("community.register.repeat_email"));

            repeatEmailField = new JTextField();
            new TextLengthLimiter(repeatEmailField).setMaxLength(64);
            add(repeatEmailField, new GridBagConstraints(1, 5, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            repeatEmailDescLabel = new JLabel();
            add(repeatEmailDescLabel, new GridBagConstraints(2, 5, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0), 0, 0));
            repeatEmailDescLabel.setText(messages.getString("community.register.repeat_email_desc"));

            // A FlowLayout with no horizontal gap keeps the checkbox and the terms link side by
            // side on one line.
            JPanel termsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
            agreeCheckBox = new JCheckBox(messages.getString("community.register.remarks"));
            termsPanel.add(agreeCheckBox);
            HyperLinkButton termsButton = new HyperLinkButton(messages.getString("community.register.term"));
            termsButton.setToolTipText(messages.getString("community.register.term.tip"));
            termsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    UrlAccess.visitURL(TERMS_URL);
                }
            });
            termsPanel.add(termsButton);
            // Row 6 spans all three columns and is centered, with a 10-pixel left inset.
            add(termsPanel, new GridBagConstraints(0, 6, 3, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0), 0, 0));

            // The separator stretches across the full width, 10 pixels in from each side.
            add(new JSeparator(), new GridBagConstraints(0, 7, 3, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 0, 10), 0, 0));

            okButton = new JButton();
            okButton.setMargin(new Insets(2, 10, 2, 10));
            okButton.setText(messages.getString("community.register.ok"));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // setFormEnabled(true) disables the controls during validation and the
                    // register call; setFormEnabled(false) at the end re-enables them on both
                    // paths, so a dialog shown again is usable.
                    setFormEnabled(true);
                    String error = validateInput();
                    if (error == null) {
                        // Only the first password and email are sent; the repeat fields serve
                        // validation alone. The dialog is then hidden, not disposed.
                        MainFrame.getInstance().register(userNameField.getText(),
                                new String(passwordField.getPassword()),
                                emailField.getText());
                        setVisible(false);
                    } else {
                        // On errors the dialog stays open with its input intact, and the combined
                        // message is shown as a warning through DialogTopmostSuspender.
                        DialogTopmostSuspender.showMessageDialog(RegisterDialog.this,
                                error, messages.getString("community.register.check.title"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                    setFormEnabled(false);
                }
            });

            cancelButton = new JButton();
            cancelButton.setMargin(new Insets(2, 10, 2, 10));
            cancelButton.setText(messages.getString("community.register.cancel"));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancel only hides the dialog; nothing is sent.
                    setVisible(false);
                }
            });

            // on Mac the cancel button comes before the OK button
            if (PatchUtil.isRunningOnMac()) {
                add(cancelButton, new GridBagConstraints(1, 8, 1, 1, 0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
                add(okButton, new GridBagConstraints(2, 8, 1, 1, 0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
            } else {
                add(okButton, new GridBagConstraints(1, 8, 1, 1, 0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
                add(cancelButton, new GridBagConstraints(2, 8, 1, 1, 0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            // Pressing Enter in the dialog triggers OK.
            getRootPane().setDefaultButton(okButton);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Validate the data input.
     *
     * @return the error message to be displayed, or null if no error existed.
     */
    private String validateInput() {
        // Each failed check appends a line separator and then a message, so the result is the
        // header message followed by one line per problem; a name "x" with the box unticked gives
        // two extra lines.
        StringBuilder builder = new StringBuilder();

        // Names need 2 to 16 ASCII letters or digits: "ab1" passes, while "a_b" and "a" fail.
        if (!userNameField.getText().matches("[a-z0-9A-Z]{2,16}")) {
            builder.append(FileUtil.getLineSeparator());
            builder.append(messages.getString("community.register.check.username"));
        }

        // The password form is checked only when both entries match; a mismatch reports only the
        // repeat message.
        if (new String(passwordField.getPassword()).equals(new String(
                repeatPasswordField.getPassword()))) {
            // Six to sixteen non-whitespace characters: "abc123" passes, and "abc 123" or "abc12"
            // fails.
            if (!new String(passwordField.getPassword()).matches("\\S{6,16}")) {
                builder.append(FileUtil.getLineSeparator());
                builder.append(messages.getString("community.register.check.password"));
            }
        } else {
            builder.append(FileUtil.getLineSeparator());
            builder.append(messages.getString("community.register.check.repeat_password"));
        }

        // As with the password, a mismatch reports only the repeat message and skips the form
        // check.
        if (emailField.getText().equals(repeatEmailField.getText())) {
            // Dot-separated parts of letters, digits, '_' and '-' before the '@', and letters,
            // digits and '-' after it; a domain with no dot also passes.
            if (!emailField.getText().matches("^[_a-z0-9A-Z-]+(\\.[_a-z0-9A-Z-]+)*@[a-z0-9A-Z-]+(\\.[a-z0-9A-Z-]+)*$")) {
                builder.append(FileUtil.getLineSeparator());
                builder.append(messages.getString("community.register.check.email"));
            }
        } else {
            builder.append(FileUtil.getLineSeparator());
            builder.append(messages.getString("community.register.check.repeat_email"));
        }

        if (!agreeCheckBox.isSelected()) {
            builder.append(FileUtil.getLineSeparator());
            builder.append(messages.getString("community.register.check.agree_terms"));
        }

        // An empty builder means every check passed.
        if (builder.length() > 0) {
            return messages.getString("community.register.check.message") + builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Set the form enabled or not.
     *
     * @param started whether start action or not
     */
    private void setFormEnabled(boolean started) {
        // The flag is inverted: true disables the five fields and two buttons and false enables
        // them; the agree checkbox is left unchanged.
        userNameField.setEnabled(!started);
        passwordField.setEnabled(!started);
        repeatPasswordField.setEnabled(!started);
        emailField.setEnabled(!started);
        repeatEmailField.setEnabled(!started);
        okButton.setEnabled(!started);
        cancelButton.setEnabled(!started);
    }
}
