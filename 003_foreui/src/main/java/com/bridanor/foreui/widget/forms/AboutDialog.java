package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.widget.keyboard.GlobalKeyBinder;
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
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	private JLabel iconLabel;
	private JLabel versionLabel;
	private JPanel linksPanel;
	private JLabel brandLabel;
	private HyperLinkButton homeLink;
	private JLabel copyrightLabel;
	private JLabel titleLabel;

	public AboutDialog(JFrame owner){
		super(owner);
		// buildUi must run before pack, because pack sizes the dialog to the components that
		// buildUi adds.
		setTitle(FileUtil.decode("^}pjk?YpmzJV"));//$NON-NLS-1$
		buildUi();
		pack();
	}

	private void buildUi() {
		

		try {
			JPanel gPanel = new JPanel();
			gPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			setContentPane(gPanel);
			
			// A null value means the entry is absent, and that row is left out; linkItemCount
			// counts the rows the details panel will need.
			String ppVersion = null;
			String orderId = null;
			String orderDate = null;
			String registerTo = null;
			int linkItemCount = 0;

			
			// With no map there is a single notice row, so linkItemCount is 1; otherwise it is 0
			// to 4, one for each of keys 96, 97, 113 and 64 that maps to a non-null value.
			if(UndoRedoManager.indexLabels == null){
				linkItemCount+=1;
			}
			else{
				ppVersion = UndoRedoManager.indexLabels.get(96);
				if(ppVersion!=null){
					linkItemCount+=1;
				}
				orderId = UndoRedoManager.indexLabels.get(97);
				if(orderId!=null){
					linkItemCount+=1;
				}
				orderDate = UndoRedoManager.indexLabels.get(113);
				if(orderDate!=null){
					linkItemCount+=1;
				}
				registerTo = UndoRedoManager.indexLabels.get(64);
				if(registerTo!=null){
					linkItemCount+=1;
				}
			}

			GridBagLayout gLayout = new GridBagLayout();
			gLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0,0,0.0 };
			// The third row's height grows with the details panel, e.g. two present entries give
			// 35*2 = 70 pixels, and the null-map case gives 35.
			gLayout.rowHeights = new int[] { 7*5,35,35*linkItemCount,35,35 };
			gLayout.columnWeights = new double[] { 0.0,0.1 };
			gLayout.columnWidths = new int[] { 100, 7};
			gPanel.setLayout(gLayout);
			
			{
				iconLabel = new JLabel();
				// The icon spans grid rows 0 and 1 in column 0, so it sits to the left of both the
				// title and the version line.
				getContentPane().add(
						iconLabel,
						new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
								0, 0));
				iconLabel.setIcon(GlobalEnv.getImageIcon(FileUtil.decode("ypmzjv+'1oqx")));//$NON-NLS-1$

			}
			{
				titleLabel = new JLabel();
				titleLabel.setFont(new Font("Arial",Font.BOLD,24));
				titleLabel.setForeground(new Color(153,102,0));
				getContentPane().add(
						titleLabel,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
								0, 0));
				titleLabel.setText(FileUtil.decode("YpmzJV"));//$NON-NLS-1$
			}
			{
				versionLabel = new JLabel();
				getContentPane().add(
						versionLabel,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
								0, 0));
				// The release code is added only when it is non-empty, e.g. "4.60" becomes
				// "4.60 SP3".
				String sv = MainApp.FOREUI_VERSION;
				if(MainApp.FOREUI_RELEASE_CODE.length()>0){
					sv +=" "+MainApp.FOREUI_RELEASE_CODE;
				}
				// The decoded prefix is followed by the version string built above.
				versionLabel.setText(FileUtil.decode("Izmlvpq%?")+sv);
			}
			{
				linksPanel = new JPanel();
				if(UndoRedoManager.indexLabels == null){
					// BorderLayout puts the notice text in the centre and the button on the east
					// side.
					linksPanel.setLayout(new BorderLayout());
					linksPanel.add(new JLabel(FileUtil.decode("Lpykh~mz?vl?qpk?mzxvlkzmz{?fzk1"), GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), JLabel.LEFT), BorderLayout.CENTER);//$NON-NLS-1$//$NON-NLS-2$
					
					JButton regButton = new JButton(FileUtil.decode("Mzxvlkzm?Qph"));
					regButton.setSize(regButton.getPreferredSize());
					regButton.setMaximumSize(regButton.getPreferredSize());
					regButton.setMinimumSize(regButton.getPreferredSize());
					
					regButton.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent event) {
							// The button opens the address from getHelpUrl.
							UrlAccess.visitURL(getHelpUrl());
						}
					});
					linksPanel.add(regButton, BorderLayout.EAST);
				}
				else{
					// The null checks here match those used to compute linkItemCount, so the grid
					// has exactly one equal-height row per label added. If all four entries are
					// null, GridLayout(0, 1) is created and the panel stays empty.
					linksPanel.setLayout(new GridLayout(linkItemCount, 1));
					if(ppVersion!=null){
						linksPanel.add(new JLabel(FileUtil.decode("Sv|zqlz?kp%?")+ppVersion, GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), JLabel.LEFT));//$NON-NLS-1$//$NON-NLS-2$
					}
					if(orderId!=null){
						linksPanel.add(new JLabel(FileUtil.decode("Qjr}zm?py?Jlzml%?")+orderId, GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), JLabel.LEFT));//$NON-NLS-1$//$NON-NLS-2$
					}
					if(orderDate!=null){
						// The stored value is read as whole seconds and multiplied by 1000 to give
						// milliseconds for Date, e.g. "1500000000" becomes 1500000000000. A
						// non-numeric value throws NumberFormatException, which the outer catch
						// takes, so the rows after this one are never added.
						long time = Long.parseLong(orderDate)*1000;
						DateFormat mdf = new SimpleDateFormat("yyyy.MM.dd");//$NON-NLS-1$
						linksPanel
								.add(new JLabel(FileUtil.decode("Sv|zqlz?Zgovmz?Kvrz%?")+mdf.format(new Date(time)), GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), JLabel.LEFT));//$NON-NLS-1$//$NON-NLS-2$
					}
					if(registerTo!=null){
						// This entry is shown as it is, with no decoded prefix.
						linksPanel.add(new JLabel(registerTo, GlobalEnv.getImageIcon(FileUtil.decode("vqyp1oqx")), JLabel.LEFT));//$NON-NLS-1$
					}
				}
				
				// The details panel spans both columns and fills its cell, so its height follows
				// the row height set for it above.
				getContentPane().add(
						linksPanel,
						new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
			}
			{
				copyrightLabel = new JLabel();
				getContentPane().add(
						copyrightLabel,
						new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 10, 0, 10),
								0, 0));
				// The current year is read when the dialog is built and placed between two decoded
				// text pieces.
				copyrightLabel.setText(FileUtil.decode("\\pofmvxwk?7|6?-//&2")+Calendar.getInstance().get(Calendar.YEAR)+FileUtil.decode("?Z~Lfqkw?Lpsjkvpq?Vq|1?Sk{1??^ss?mvxwkl?mzlzmiz{1"));//$NON-NLS-1$//$NON-NLS-2$
			}
			{
				brandLabel = new JLabel(GlobalEnv.getImageIcon(FileUtil.decode("ypmzjv@wprz1oqx")));//$NON-NLS-1$
				getContentPane().add(
						brandLabel,
						new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
								0, 0));
				brandLabel.setText(FileUtil.decode("YpmzJV?Wprz%"));//$NON-NLS-1$
			}
			{
				homeLink = new HyperLinkButton();
				homeLink.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent event) {
						// The link opens getHomeLinkUrl, the same address that it shows as its
						// text.
						UrlAccess.visitURL(getHomeLinkUrl());
					}
				});
				getContentPane().add(
						homeLink,
						new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
								0, 0));
				homeLink.setText(getHomeLinkUrl());
			}
		} catch (Exception e) {
			// Any exception ends the build early; the constructor still packs the dialog with
			// whatever components were added before the failure.
			e.printStackTrace();
		}
	
	
	
	}
	
	public static String getDownloadUrl(){
		// Each address helper decodes its constant again on every call; nothing is cached.
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0}spx");//$NON-NLS-1$
	}
	
	public static String getHomePageUrl(){
		return FileUtil.decode("wkko%00khvkkzm1|pr0ypmzjv");//$NON-NLS-1$
	}
	public static String getCheckUpdateUrl(){
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0ljoopmk1wkr");//$NON-NLS-1$
	}
	public static String getForumUrl(){
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{p|0");//$NON-NLS-1$
	}
	
	/**
	 * Opens a support address for the given type when LicenseManager.isUnrestricted is true, and
	 * otherwise shows the activation prompt instead.
	 */
	public static void visitSupportPage(int type){
		if(LicenseManager.isUnrestricted()){
			StringBuilder uStr = new StringBuilder(FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{p|0{phqsp~{@r~qj~s1owo kfoz\""));//$NON-NLS-1$
			// The numeric type goes directly after the decoded base, which ends where its
			// parameter value begins.
			uStr.append(type);
			File key = new File(GlobalEnv.getInstancePath(), FileUtil.decode("vqlk~q|z-"));//$NON-NLS-1$
			if(key.exists()){
				try {
					FileInputStream fin = new FileInputStream(key);
					byte[] buffer = new byte[(int)key.length()];
					fin.read(buffer);
					fin.close();
					uStr.append("&c=");//$NON-NLS-1$
					// Trimming and joining the lines makes the hash independent of line endings
					// and padding. For example, the content "AB\r\nCD\n" splits into "AB\r" and
					// "CD", and these are joined to "ABCD" before hashing.
					String[] lines = new String(buffer).split("\\n");//$NON-NLS-1$
					StringBuilder kStrB = new StringBuilder();
					for (String l : lines) {
						kStrB.append(l.trim());
					}
					// The lowercase MD5 hex of the joined text becomes the value of the c
					// parameter.
					uStr.append(FileUtil.md5Hex(kStrB.toString()).trim().toLowerCase());
				} catch (Exception e) {
				}
				
			}
			// The address is opened whether or not the key file existed or could be read; without
			// it, there is no c parameter.
			UrlAccess.visitURL(uStr.toString());
		}
		else{
			LicenseManager.showActivationPrompt();
		}
	}
	
	public static String buildVersionUrl(){
		// The version number from GlobalEnv is appended directly after the decoded base.
		StringBuilder vsUrl = new StringBuilder(FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{phqsp~{0hw~kl@qzh1owo izmlvpq\""));//$NON-NLS-1$
		vsUrl.append(GlobalEnv.getActualVersionNumber());
		return vsUrl.toString();
	}
	
	public static String buildSystemInfoUrl(){
		StringBuilder vsUrl = new StringBuilder(FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{phqsp~{0s~kzlk@izmlvpq1owo i\""));//$NON-NLS-1$
		vsUrl.append(GlobalEnv.getActualVersionNumber());
		File key = new File(GlobalEnv.getInstancePath(), FileUtil.decode("vqlk~q|z-"));//$NON-NLS-1$
		// Adds the same c hash of the key file as visitSupportPage, built the same way.
		if(key.exists()){
			try {
				FileInputStream fin = new FileInputStream(key);
				byte[] buffer = new byte[(int)key.length()];
				fin.read(buffer);
				fin.close();
				vsUrl.append("&c=");//$NON-NLS-1$
				String[] lines = new String(buffer).split("\\n");//$NON-NLS-1$
				StringBuilder kStrB = new StringBuilder();
				for (String l : lines) {
					kStrB.append(l.trim());
				}
				vsUrl.append(FileUtil.md5Hex(kStrB.toString()).trim().toLowerCase());
			} catch (Exception e) {
			}
			
		}
		try {
			// Parameter a describes the environment: encoded OS name, an encoded " (", the encoded
			// OS version, the literal ");JRE", the encoded Java version, then ";Native" or ";Web".
			vsUrl.append("&a=");//$NON-NLS-1$
			String osname = System.getProperty("os.name");//$NON-NLS-1$
			vsUrl.append(URLEncoder.encode(osname, "UTF-8"));//$NON-NLS-1$
			vsUrl.append(URLEncoder.encode(" (", "UTF-8"));//$NON-NLS-1$//$NON-NLS-2$
			vsUrl.append(URLEncoder.encode(System.getProperty("os.version"), "UTF-8"));//$NON-NLS-1$//$NON-NLS-2$
			vsUrl.append(");JRE");//$NON-NLS-1$
			vsUrl.append(URLEncoder.encode(System.getProperty("java.version"), "UTF-8"));//$NON-NLS-1$//$NON-NLS-2$
			if(GlobalEnv.isNativeMode()){
				vsUrl.append(";Native");//$NON-NLS-1$
			}
			else{
				vsUrl.append(";Web");//$NON-NLS-1$
			}
			
			vsUrl.append("&r=");//$NON-NLS-1$
			// The r flag is read only after GlobalKeyBinder.loadKeyMap returns: it is "0" when
			// UndoRedoManager.indexLabels is null, otherwise "1".
			GlobalKeyBinder.loadKeyMap();
			vsUrl.append(UndoRedoManager.indexLabels==null?"0":"1");	 //$NON-NLS-1$//$NON-NLS-2$
		} catch (Exception e) {
			
		}
		return vsUrl.toString();
	}

	public static String getActionLabel() {
		// The label, icon and product-name helpers each decode a fixed constant on every call.
		return FileUtil.decode("Mzxvlkzm");//$NON-NLS-1$
	}

	public static Icon getTitleIcon() {
		return GlobalEnv.getImageIcon(FileUtil.decode("sv|zqlz1oqx"));//$NON-NLS-1$
	}

	public static String getProductName() {
		return FileUtil.decode("^|kvi~kz?Lpykh~mz");//$NON-NLS-1$
	}

	public static Icon getLogoIcon() {
		return GlobalEnv.getImageIcon(FileUtil.decode("~|kvi~kz1oqx"));//$NON-NLS-1$
	}
	
	public static String getHomeLinkUrl(){
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr");//$NON-NLS-1$
	}
	
	public static String getUpdateUrl(){
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0lj}l|mv}z1wkr");//$NON-NLS-1$
	}
	
	public static String getHelpUrl(){
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0xzk@sv|zqlz1wkr");//$NON-NLS-1$
	}
	
	public static String getCompanyUrl(){
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0{phqsp~{1wkr");//$NON-NLS-1$
	}
	
	public static String getFeedbackUrl(){
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0jo{~kz@wvlkpmf1wkr");		 //$NON-NLS-1$
	}
	
	public static String getPrivacyUrl(){
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0rvl|0zgkzq{@kmv~s1wkr");//$NON-NLS-1$
	}
	
	public static String getNewsUrl(){
		return FileUtil.decode("wkko%00hhh1ypmzjv1|pr0rvl|0mzqzh@sv|zqlz1wkr");//$NON-NLS-1$
	}
}
