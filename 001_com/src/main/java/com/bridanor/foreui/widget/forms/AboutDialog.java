package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.widget.internal.Refresher;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * <p> Dialog showing product name, version, license details and links.</p>
 */
public class AboutDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Component fields are assigned only in initComponents; the six credit labels and the privacy
     * button stay local to that method.
     */
    private JLabel iconLabel;
    private JLabel titleLabel;
    private JLabel versionLabel;
    private JPanel infoPanel;
    private JLabel copyrightLabel;
    private JLabel linkLabel;
    private HyperLinkButton linkButton;


    public AboutDialog(JFrame owner) {
        super(owner);
        // The title text is produced by FileUtil.decode at construction, not stored as readable
        // text.
        setTitle(FileUtil.decode("^}pjk?YpmzJV"));

        // Components must be added before pack(), because pack sizes the dialog from their
        // preferred sizes; if initComponents stops early, pack sizes only what was added.
        initComponents();

        pack();
    }


    /**
     * Everything runs inside one try block, so an exception at any step stops all later rows from
     * being added and is only printed.
     */
    private void initComponents() {
        try {
            JPanel aboutPanel = new JPanel();
            aboutPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            setContentPane(aboutPanel);

            // Up to four optional values are looked up in UndoManager.labels by the numbers 96,
            // 97, 113 and 64; each one present adds one line to the information panel.
            String teamName = null;
            String teamLocation = null;
            String releaseDate = null;
            String releaseInfo = null;

            // rowCount is 1 when there are no labels, because the single message line needs one
            // row; otherwise it counts the non-null values, from 0 to 4.
            int rowCount = 0;
            if (UndoManager.labels == null) rowCount = 1;
            else {
                teamName = UndoManager.labels.get(96);
                if (teamName != null) rowCount++;

                teamLocation = UndoManager.labels.get(97);
                if (teamLocation != null) rowCount++;

                releaseDate = UndoManager.labels.get(113);
                if (releaseDate != null) rowCount++;

                releaseInfo = UndoManager.labels.get(64);
                if (releaseInfo != null) rowCount++;
            }

            GridBagLayout grid = new GridBagLayout();
            grid.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
            // Eleven heights cover rows 0 to 10; only row 2 grows, 35 pixels per information line,
            // so three values present give 105 pixels, and zero values give a zero-height row.
            grid.rowHeights = new int[]{35, 35, 35 * rowCount, 35, 35, 35, 35, 35, 35, 35, 35};
            grid.columnWeights = new double[]{0.0, 0.1};
            // Columns get minimum widths of 100 and 7, and only column 1 has a weight, so extra
            // width goes to the right-hand column.
            grid.columnWidths = new int[]{100, 7};
            aboutPanel.setLayout(grid);

            iconLabel = new JLabel();
            // The icon spans rows 0 and 1 of column 0, which puts the title and version beside it
            // in column 1.
            getContentPane().add(iconLabel,
                                 new GridBagConstraints(0, 0,
                                                        1, 2,
                                                        0.0, 0.0,
                                                        GridBagConstraints.CENTER,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 0, 0, 0),
                                                        0, 0));
            iconLabel.setIcon(GlobalEnv.getImageIcon(FileUtil.decode("ypmzjv+'1oqx")));

            titleLabel = new JLabel();
            titleLabel.setFont(new Font("Dialog", Font.BOLD, 17));
            titleLabel.setForeground(new Color(153, 102, 0));
            getContentPane().add(titleLabel,
                                 new GridBagConstraints(1, 0,
                                                        1, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 0),
                                                        0, 0));
            titleLabel.setText(FileUtil.decode("Z~Lfqkw?YpmzJV"));

            versionLabel = new JLabel();
            getContentPane().add(versionLabel,
                                 new GridBagConstraints(1, 1,
                                                        1, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 0),
                                                        0, 0));
            // The literal " SP1x" check is on a non-empty string, so the suffix is always appended
            // and the shown version is "3.90 SP1x".
            String actualVersion = "3.90";
            if ("SP1x".length() > 0)
                actualVersion += " SP1x";
            // The label text is a decoded prefix followed directly by the version string.
            versionLabel.setText(FileUtil.decode("Izmlvpq%?") + actualVersion);

            infoPanel = new JPanel();
            // Without labels the panel uses BorderLayout: the message fills the centre and the
            // button sits on the east edge.
            if (UndoManager.labels == null) {
                infoPanel.setLayout(new BorderLayout());
                infoPanel.add(new JLabel(FileUtil.decode("Lpykh~mz?vl?qpk?mzxvlkzmz{?fzk1"),
                                         GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), SwingConstants.LEFT),
                              BorderLayout.CENTER);

                JButton privacy = new JButton(FileUtil.decode("Mzxvlkzm?Qph"));
                // Pinning size, maximum and minimum to the preferred size keeps the button at its
                // natural size regardless of the panel's space.
                privacy.setSize(privacy.getPreferredSize());
                privacy.setMaximumSize(privacy.getPreferredSize());
                privacy.setMinimumSize(privacy.getPreferredSize());
                privacy.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Clicking opens the address from getPrivacyUrl through
                        // UrlAccess.visitURL.
                        UrlAccess.visitURL(getPrivacyUrl());
                    }
                });
                infoPanel.add(privacy, BorderLayout.EAST);
            }
            else {
                // A one-column grid with rowCount rows; lines are added in a fixed order (name,
                // location, date, info) and a missing value simply leaves its line out.
                infoPanel.setLayout(new GridLayout(rowCount, 1));
                if (teamName != null) {
                    infoPanel.add(new JLabel(FileUtil.decode("Sv|zqlz?kp%?") + teamName, GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), SwingConstants.LEFT));
                }
                if (teamLocation != null) {
                    infoPanel.add(new JLabel(FileUtil.decode("Qjr}zm?py?Jlzml%?") + teamLocation, GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), SwingConstants.LEFT));
                }
                if (releaseDate != null) {
                    // The stored value is read as seconds and multiplied by 1000 for the
                    // milliseconds Date expects, so "1000000000" becomes 1,000,000,000,000 ms,
                    // then printed as yyyy.MM.dd in the default time zone; a non-numeric value
                    // throws NumberFormatException, which the outer catch prints, skipping every
                    // later row.
                    long time = Long.parseLong(releaseDate) * 1000;
                    DateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                    infoPanel.add(new JLabel(FileUtil.decode("Sv|zqlz?Zgovmz?Kvrz%?") + format.format(new Date(time)), GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), SwingConstants.LEFT));
                }
                if (releaseInfo != null) {
                    // This value is shown as it is, without a decoded prefix.
                    infoPanel.add(new JLabel(releaseInfo, GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), SwingConstants.LEFT));
                }
            }
            // The panel spans both columns on row 2 and fills both directions, so it takes the
            // full height reserved for it above.
            getContentPane().add(infoPanel,
                                 new GridBagConstraints(0, 2,
                                                        2, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.CENTER,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0, 10, 0, 10),
                                                        0, 0));

            copyrightLabel = new JLabel();
            getContentPane().add(copyrightLabel,
                                 new GridBagConstraints(0, 3,
                                                        2, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 10),
                                                        0, 0));
            copyrightLabel.setText(FileUtil.decode("\\pofmvxwk?7|6?-//&2-/.+?Z~Lfqkw?Lpsjkvpq?Vq|1?Sk{1??^ss?mvxwkl?mzlzmiz{1"));

            // The link row puts this icon label in column 0 and the clickable button beside it in
            // column 1 of row 4.
            linkLabel = new JLabel(GlobalEnv.getImageIcon(FileUtil.decode("ypmzjv@wprz1oqx")));
            getContentPane().add(linkLabel,
                                 new GridBagConstraints(0, 4,
                                                        1, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 0),
                                                        0, 0));
            linkLabel.setText(FileUtil.decode("YpmzJV?Wprz%"));

            linkButton = new HyperLinkButton();
            // The button's target and its displayed text both come from getProjectUrl, so the
            // shown address matches the one opened.
            linkButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    UrlAccess.visitURL(getProjectUrl());
                }
            });
            getContentPane().add(linkButton,
                                 new GridBagConstraints(1, 4,
                                                        1, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 0, 0, 0),
                                                        0, 0));
            linkButton.setText(getProjectUrl());

            // Six credit lines fill rows 5 to 10, each spanning both columns and sharing the same
            // decoded icon name; only the text differs.
            JLabel licenseLabel1 = new JLabel(GlobalEnv.getImageIcon(FileUtil.decode("|mz{vk1oqx")));
            getContentPane().add(licenseLabel1,
                                 new GridBagConstraints(0, 5,
                                                        2, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 0),
                                                        0, 0));
            licenseLabel1.setText(FileUtil.decode("Kw~qt?R~m|jl?]~mtw~wq?ypm?Xzmr~q?km~qls~kvpq1"));

            JLabel licenseLabel2 = new JLabel(GlobalEnv.getImageIcon(FileUtil.decode("|mz{vk1oqx")));
            getContentPane().add(licenseLabel2,
                                 new GridBagConstraints(0, 6,
                                                        2, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 0),
                                                        0, 0));
            licenseLabel2.setText(FileUtil.decode("Kw~qt?Rpq~jmf?\\z|vsz?ypm?Ymzq|w?km~qls~kvpq1"));

            JLabel licenseLabel3 = new JLabel(GlobalEnv.getImageIcon(FileUtil.decode("|mz{vk1oqx")));
            getContentPane().add(licenseLabel3,
                                 new GridBagConstraints(0, 7,
                                                        2, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 0),
                                                        0, 0));
            licenseLabel3.setText(FileUtil.decode("Kw~qt?Zmqzlkp?Z1?]m~ip?\\~m{plp?ypm?Lo~qvlw?km~qls~kvpq1"));

            JLabel licenseLabel4 = new JLabel(GlobalEnv.getImageIcon(FileUtil.decode("|mz{vk1oqx")));
            getContentPane().add(licenseLabel4,
                                 new GridBagConstraints(0, 8,
                                                        2, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 0),
                                                        0, 0));
            licenseLabel4.setText(FileUtil.decode("Kw~qt?Ym~q|vl?]zqvkp?P{vlv?ypm?]m~evsv~q?Opmkjxjzlz?km~qls~kvpq1"));

            JLabel licenseLabel5 = new JLabel(GlobalEnv.getImageIcon(FileUtil.decode("|mz{vk1oqx")));
            getContentPane().add(licenseLabel5,
                                 new GridBagConstraints(0, 9,
                                                        2, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 0),
                                                        0, 0));
            licenseLabel5.setText(FileUtil.decode("Kw~qt?Tpqlk~qkvq?ypm?Mjllv~q?km~qls~kvpq1"));

            JLabel licenseLabel6 = new JLabel(GlobalEnv.getImageIcon(FileUtil.decode("|mz{vk1oqx")));
            getContentPane().add(licenseLabel6,
                                 new GridBagConstraints(0, 10,
                                                        2, 1,
                                                        0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(0, 10, 0, 0),
                                                        0, 0));
            licenseLabel6.setText(FileUtil.decode("Kw~qt?Ozkzm?Lp}|efqltv?ypm?Opsvlw?km~qls~kvpq1"));
            
        } catch (Exception e) {
            // Any failure during setup is printed to standard error; the constructor still calls
            // pack and the dialog shows whatever was built.
            e.printStackTrace();
        }
    }


    /**
     * These accessors decode their constant on every call and cache nothing; icons are fetched by
     * decoded name from GlobalEnv.
     */
    public static String getDialogName() {
        return FileUtil.decode("Mzxvlkzm");
    }

    public static Icon getLogoIcon() {
        return GlobalEnv.getImageIcon(FileUtil.decode("sv|zqlz1oqx"));
    }

    public static String getProductName() {
        return FileUtil.decode("^|kvi~kz?Lpykh~mz");
    }

    public static Icon getSmallIcon() {
        return GlobalEnv.getImageIcon(FileUtil.decode("~|kvi~kz1oqx"));
    }

    public static String getSupportUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0}spx");
    }

    public static String getHomeUrl() {
        return FileUtil.decode("wkko%00khvkkzm1|pr0ypmzjv");
    }

    public static String getBugReportUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0ljoopmk1wkr");
    }

    public static String getContactUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{p|0");
    }

    /**
     * Used by the link button in the dialog both as its label and as the address it opens.
     */
    public static String getProjectUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr");
    }

    public static String getDownloadUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0lj}l|mv}z1wkr");
    }

    /**
     * Used by the button shown when UndoManager.labels is null.
     */
    public static String getPrivacyUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0xzk@sv|zqlz1wkr");
    }

    public static String getTermsUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{phqsp~{1wkr");
    }

    public static String getLicenseUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0jo{~kz@wvlkpmf1wkr");
    }

    public static String getUpdateUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0rvl|0zgkzq{@kmv~s1wkr");
    }

    public static String getDocsUrl() {
        return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0rvl|0mzqzh@sv|zqlz1wkr");
    }

    /**
     * Only a licensed installation sends anything: the address is the decoded base, the trigger
     * number and, when the instance file exists, a c parameter; otherwise the expired dialog is
     * shown and no address is opened.
     */
    public static void sendStatistics(int trigger) {

        if (LicenseManager.isLicensed()) {
            
            StringBuilder buf = new StringBuilder(FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{p|0{phqsp~{@r~qj~s1owo kfoz\""));
            buf.append(trigger);

            // Append the encoded contents of the instance file, if present.
            File file = new File(GlobalEnv.getInstancePath(), FileUtil.decode("vqlk~q|z-"));
            if (file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    // The whole file is read into one array sized from its length cast to int.
                    byte data[] = new byte[(int) file.length()];
                    fis.read(data);
                    fis.close();
                    buf.append("&c=");
                    StringBuilder qsb = new StringBuilder();
                    // Lines split on newline are trimmed and joined with no separator, so "ab \n
                    // cd\r\n" gives "abcd", since trim also drops the carriage return.
                    for (String line : new String(data).split("\\n")) {
                        qsb.append(line.trim());
                    }
                    // The joined text is passed through FileUtil.encode, then trimmed and
                    // lower-cased; "&c=" is already in the buffer, so a failure in encoding leaves
                    // an empty c value while the exception is ignored.
                    buf.append(FileUtil.encode(qsb.toString()).trim().toLowerCase());
                } catch (Exception ignore) {
                }
            }
            // The address is opened even when the instance file is missing, just without the c
            // parameter.
            UrlAccess.visitURL(buf.toString());
        }
        else LicenseManager.showExpiredDialog();
    }


    /**
     * Returns the decoded base with the actual version number appended; unlike sendStatistics it
     * opens nothing.
     */
    public static String buildVersionUrl() {
        StringBuilder buf = new StringBuilder(FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{phqsp~{0hw~kl@qzh1owo izmlvpq\""));
        buf.append(GlobalEnv.getActualVersionNumber());
        return buf.toString();
    }


    /**
     * <p>Builds a URL carrying the version, the encoded instance file contents,
     * system details and the release state.</p>
     */
    public static String buildSystemInfoUrl() {

        // The c parameter is built the same way as in sendStatistics; a and r parameters follow,
        // and the string is only returned.
        StringBuilder buf = new StringBuilder(FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{phqsp~{0s~kzlk@izmlvpq1owo i\""));
        buf.append(GlobalEnv.getActualVersionNumber());

        // Append the encoded contents of the instance file, if present.
        File file = new File(GlobalEnv.getInstancePath(), FileUtil.decode("vqlk~q|z-"));
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                byte data[] = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                buf.append("&c=");
                StringBuilder qsb = new StringBuilder();
                for (String line : new String(data).split("\\n")) {
                    qsb.append(line.trim());
                }
                buf.append(FileUtil.encode(qsb.toString()).trim().toLowerCase());
            } catch (Exception ignore) {
            }
        }

        // Append system parameters and release status.
        try {
            // For os.name "Linux", os.version "5.4" and java.version "1.8.0" in web mode this
            // appends "&a=Linux+%285.4);JRE1.8.0;Web", since only the pieces passed to URLEncoder
            // are escaped; an exception stops the buffer at that point and the partial address is
            // still returned.
            buf.append("&a=");
            buf.append(URLEncoder.encode(System.getProperty("os.name"), "UTF-8"));
            buf.append(URLEncoder.encode(" (", "UTF-8"));
            buf.append(URLEncoder.encode(System.getProperty("os.version"), "UTF-8"));
            buf.append(");JRE");
            buf.append(URLEncoder.encode(System.getProperty("java.version"), "UTF-8"));
            if (GlobalEnv.isNativeMode()) {
                buf.append(";Native");
            }
            else buf.append(";Web");
            buf.append("&r=");
            // 0 when no labels are loaded, otherwise 1
            Refresher.refresh();
            // The flag is read only after Refresher.refresh() has run.
            buf.append(UndoManager.labels == null ? "0" : "1");
        }
        catch (Exception ignored) { }

        return buf.toString();
    }
}
