/*
 * Shows a modal-style about dialog for a parent frame and offers static helpers that return fixed
 * strings, icons and a statistics query URL. The constructor calls buildLayout, which lays out a
 * six-row GridBagLayout, and then pack, which sizes the window to the result. What appears in the
 * info area depends on CommandManager.labels. When it is null, a message and a button that opens
 * getRegistrationUrl are shown; otherwise one row is shown for each of four label entries that is
 * present. getStatsQuery combines the app version, a hash of a user config file, OS and JRE
 * details, and whether labels is set.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.controls.LinkButton;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.support.HotkeyManager;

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
import javax.swing.border.Border;

public class AboutDialog
  extends JDialog
{
  private static final long serialVersionUID = 1L;
  private JLabel iconLabel;
  private JLabel titleLabel;
  private JLabel versionLabel;
  private JPanel infoPanel;
  private JLabel noticeLabel;
  private JLabel linkIconLabel;
  private LinkButton linkButton;
  
  public AboutDialog(JFrame parent)
  {
    // pack must come after buildLayout, because it sizes the dialog from the components that
    // buildLayout adds.
    super(parent);
    setTitle(FileUtil.escapeString("^}pjk?YpmzJV"));
    buildLayout();
    pack();
  }
  
  private void buildLayout()
  {
    // Any exception thrown while building, such as a non-numeric date label, is printed, and the
    // dialog keeps whatever components were added before the failure.
    try
    {
      JPanel root = new JPanel();
      Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
      GridBagConstraints c = null;
      root.setBorder(padding);
      setContentPane(root);
      String hwid = null;
      String appName = null;
      String distTime = null;
      String licText = null;
      // Counts the info lines to show, so that the info row's height and GridLayout match. A null
      // labels map counts as one row, for the fallback message panel.
      int infoRows = 0;
      if (CommandManager.labels == null)
      {
        infoRows = 1;
      }
      else
      {
        hwid = CommandManager.labels.get(96);
        if (hwid != null) {
          infoRows++;
        }
        appName = CommandManager.labels.get(97);
        if (appName != null) {
          infoRows++;
        }
        distTime = CommandManager.labels.get(113);
        if (distTime != null) {
          infoRows++;
        }
        licText = CommandManager.labels.get(64);
        if (licText != null) {
          infoRows++;
        }
      }
      GridBagLayout rootLayout = new GridBagLayout();
      // The six rows are icon/title, version, info, notice, link and license. Only row 2 grows, by
      // 35 pixels for each info line; for example, three present labels give a height of 105.
      rootLayout.rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };
      rootLayout.rowHeights = new int[] { 35, 35, 35 * infoRows, 35, 35, 35 };
      rootLayout.columnWeights = new double[] { 0.0D, 0.1D };
      rootLayout.columnWidths = new int[] { 100, 7 };
      root.setLayout(rootLayout);
      this.iconLabel = new JLabel();
      // The icon starts in row 0 and spans two rows (gridheight 2), so it sits beside both the
      // title and the version label. Anchor 10 is CENTER and fill 0 is NONE.
      c = new GridBagConstraints(0, 0, 1, 2, 0.0D, 0.0D, 
        10, 0, new Insets(0, 0, 0, 0), 0, 0);
      getContentPane().add(this.iconLabel, c);
      this.iconLabel.setIcon(AppResources.getIcon(FileUtil.escapeString("ypmzjv+'1oqx")));
      
      this.titleLabel = new JLabel();
      // Style 1 is Font.BOLD. Anchor 17 in the constraints below is WEST, which left-aligns the
      // title next to the icon.
      this.titleLabel.setFont(new Font("Dialog", 1, 17));
      this.titleLabel.setForeground(new Color(153, 102, 0));
      c = new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 
        17, 0, new Insets(0, 10, 0, 0), 0, 0);
      getContentPane().add(this.titleLabel, c);
      this.titleLabel.setText(FileUtil.escapeString("Z~Lfqkw?YpmzJV"));
      
      this.versionLabel = new JLabel();
      c = new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 
        17, 0, new Insets(0, 10, 0, 0), 0, 0);
      getContentPane().add(this.versionLabel, c);
      double currentVersion = 2.23D;
      // With 2.23, ceil gives 3.0 and the gap of 0.77 is not below 0.01, so the plain "2.23" text
      // is used. A value of 2.995 would have a gap of 0.005 and would be shown as "3.00 Beta".
      double nextVersion = Math.ceil(currentVersion);
      // A version just below a whole number is shown as a beta of that number
      if ((nextVersion > currentVersion) && (nextVersion - currentVersion < 0.01F)) {
        this.versionLabel.setText(FileUtil.escapeString("Izmlvpq%?") + String.format("%.2f Beta", new Object[] { Double.valueOf(nextVersion) }));
      } else {
        this.versionLabel.setText(FileUtil.escapeString("Izmlvpq%?") + "2.23");
      }
      this.infoPanel = new JPanel();
      if (CommandManager.labels == null)
      {
        // Fallback when no labels are loaded: a message label fills the center, and a button on
        // the east side opens the registration page in the browser. The value 2 passed to JLabel
        // is SwingConstants.LEFT.
        this.infoPanel.setLayout(new BorderLayout());
        this.infoPanel.add(new JLabel(FileUtil.escapeString("Lpykh~mz?vl?qpk?mzxvlkzmz{?fzk1"), AppResources.getIcon(FileUtil.escapeString("vqyp1oqx")), 2), "Center");
        
        JButton refreshButton = new JButton(FileUtil.escapeString("Mzxvlkzm?Qph"));
        // Fixing size, minimum size and maximum size to the preferred size keeps the button from
        // being stretched by BorderLayout.
        refreshButton.setSize(refreshButton.getPreferredSize());
        refreshButton.setMaximumSize(refreshButton.getPreferredSize());
        refreshButton.setMinimumSize(refreshButton.getPreferredSize());
        refreshButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            BrowserLauncher.open(AboutDialog.getRegistrationUrl());
          }
        });
        this.infoPanel.add(refreshButton, "East");
      }
      else
      {
        // One grid row per present label, in a fixed order: 96, 97, 113 and 64. A missing entry is
        // skipped, so the later lines move up.
        this.infoPanel.setLayout(new GridLayout(infoRows, 1));
        if (hwid != null) {
          this.infoPanel.add(new JLabel(FileUtil.escapeString("Sv|zqlz{?kp%?") + hwid, AppResources.getIcon(FileUtil.escapeString("vqyp1oqx")), 2));
        }
        if (appName != null) {
          this.infoPanel.add(new JLabel(FileUtil.escapeString("Qjr}zm?py?Jlzml%?") + appName, AppResources.getIcon(FileUtil.escapeString("vqyp1oqx")), 2));
        }
        if (distTime != null)
        {
          // Label 113 is treated as seconds since the epoch and converted to milliseconds for
          // Date. For example, "86400" becomes 86,400,000 ms, which is shown as 1970.01.02 in a
          // UTC time zone.
          long millis = Long.parseLong(distTime) * 1000L;
          DateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
          this.infoPanel.add(new JLabel(FileUtil.escapeString("Sv|zqlz?Zgovmz?Kvrz%?") + formatter.format(new Date(millis)), AppResources.getIcon(FileUtil.escapeString("vqyp1oqx")), 2));
        }
        if (licText != null) {
          this.infoPanel.add(new JLabel(licText, AppResources.getIcon(FileUtil.escapeString("vqyp1oqx")), 2));
        }
      }
      // The info panel spans both columns (gridwidth 2) and uses fill 1 (BOTH), so it takes the
      // full width and the 35×infoRows height of row 2.
      c = new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 
        10, 1, new Insets(0, 10, 0, 10), 0, 0);
      getContentPane().add(this.infoPanel, c);
      
      this.noticeLabel = new JLabel();
      c = new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, 
        17, 0, new Insets(0, 10, 0, 10), 0, 0);
      getContentPane().add(this.noticeLabel, c);
      this.noticeLabel.setText(FileUtil.escapeString("\\pofmvxwk?7|6?-//&2-/./?Z~Lfqkw?Lpsjkvpq?Vq|1?Sk{1??^ss?mvxwkl?mzlzmiz{1"));
      
      this.linkIconLabel = new JLabel(AppResources.getIcon(FileUtil.escapeString("ypmzjv@wprz1oqx")));
      c = new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 
        17, 0, new Insets(0, 10, 0, 0), 0, 0);
      getContentPane().add(this.linkIconLabel, c);
      this.linkIconLabel.setText(FileUtil.escapeString("YpmzJV?Wprz%"));
      
      // The link button's text and its click action both come from getSiteUrl, so the text shown
      // and the page opened stay the same.
      this.linkButton = new LinkButton();
      this.linkButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          BrowserLauncher.open(AboutDialog.getSiteUrl());
        }
      });
      c = new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, 
        17, 0, new Insets(0, 0, 0, 0), 0, 0);
      getContentPane().add(this.linkButton, c);
      this.linkButton.setText(getSiteUrl());
      
      JLabel licIconLabel = new JLabel(AppResources.getIcon(FileUtil.escapeString("|mz{vk1oqx")));
      // Spans both columns in the last row, so it sits below the link row.
      c = new GridBagConstraints(0, 5, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 0), 0, 0);
      getContentPane().add(licIconLabel, c);
      licIconLabel.setText(FileUtil.escapeString("Kw~qt?R~m|jl?]~mtw~wq?ypm?Xzmr~q?km~qls~kvpq1"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static String getHomeUrl()
  {
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0}spx");
  }
  
  public static String getWebsiteUrl()
  {
    return FileUtil.escapeString("wkko%00khvkkzm1|pr0ypmzjv");
  }
  
  public static String getLicenseUrl()
  {
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0ljoopmk1wkr");
  }
  
  public static String getDownloadUrl()
  {
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0{p|0");
  }
  
  public static String getStatsQuery()
  {
    // Starts from a fixed prefix and adds the hard-coded version. The version here has to be kept
    // in step with the one used in buildLayout.
    StringBuilder statsQueryBuilder = new StringBuilder(FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0{phqsp~{0s~kzlk@izmlvpq1owo i\""));
    statsQueryBuilder.append("2.23");
    File userDir = new File(AppResources.getUserConfFolder(), FileUtil.escapeString("vqlk~q|z-"));
    // The c parameter is added only if this file exists and is read without error. If reading
    // fails, the exception is swallowed and the query has no c.
    if (userDir.exists()) {
      try
      {
        FileInputStream input = new FileInputStream(userDir);
        byte[] userData = new byte[(int)userDir.length()];
        input.read(userData);
        input.close();
        statsQueryBuilder.append("&c=");
        // Splitting on \n and trimming each line before joining removes line breaks, including any
        // \r. A file written with CRLF line endings therefore hashes the same as one with LF.
        String[] tmpLines = new String(userData).split("\\n");
        StringBuilder userDataBuilder = new StringBuilder();
        for (String line : tmpLines) {
          userDataBuilder.append(line.trim());
        }
        // The MD5 text is trimmed and lowercased, so the c value has the same form whatever case
        // md5String returns.
        statsQueryBuilder.append(FileUtil.md5String(userDataBuilder.toString()).trim().toLowerCase());
      }
      catch (Exception e) {}
    }
    // A failure partway through this block is swallowed, and the query is returned as far as it
    // was built. For example, it can end in "&a=" if encoding throws.
    try
    {
      statsQueryBuilder.append("&a=");
      // The OS name and Java version are URL-encoded because they can contain spaces or other
      // reserved characters. The ";JRE", ";Native" and ";Web" separators are added unencoded.
      statsQueryBuilder.append(URLEncoder.encode(System.getProperty("os.name"), "UTF-8"));
      statsQueryBuilder.append(";JRE");
      statsQueryBuilder.append(URLEncoder.encode(System.getProperty("java.version"), "UTF-8"));
      if (AppResources.isInstalledLocally()) {
        statsQueryBuilder.append(";Native");
      } else {
        statsQueryBuilder.append(";Web");
      }
      statsQueryBuilder.append("&r=");
      // labels is read only after HotkeyManager.refresh() returns, so r reports its null state
      // after that call: 1 if it is set, 0 if not.
      HotkeyManager.refresh();
      statsQueryBuilder.append(CommandManager.labels == null ? "0" : "1");
    }
    catch (Exception e) {}
    return statsQueryBuilder.toString();
  }
  
  public static String getAppName()
  {
    return FileUtil.escapeString("Mzxvlkzm");
  }
  
  public static Icon getLogoIcon()
  {
    return AppResources.getIcon(FileUtil.escapeString("sv|zqlz1oqx"));
  }
  
  public static String getTitleText()
  {
    return FileUtil.escapeString("^|kvi~kz?Lpykh~mz");
  }
  
  public static Icon getInfoIcon()
  {
    return AppResources.getIcon(FileUtil.escapeString("~|kvi~kz1oqx"));
  }
  
  public static String getSiteUrl()
  {
    // Used both as the link button's text and as its target in buildLayout.
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr");
  }
  
  public static String getUpdateUrl()
  {
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0lj}l|mv}z1wkr");
  }
  
  public static String getRegistrationUrl()
  {
    // Opened by the refresh button that buildLayout adds when CommandManager.labels is null.
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0xzk@sv|zqlz1wkr");
  }
  
  public static String getForumUrl()
  {
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0{phqsp~{1wkr");
  }
  
  public static String getLatestUrl()
  {
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0jo{~kz@wvlkpmf1wkr");
  }
  
  public static String getMirrorUrl()
  {
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0rvl|0zgkzq{@kmv~s1wkr");
  }
  
  public static String getDocumentationUrl()
  {
    return FileUtil.escapeString("wkko%00hhh1ypmzjv1|pr0rvl|0joxm~{z@sv|zqlz1wkr");
  }
}
