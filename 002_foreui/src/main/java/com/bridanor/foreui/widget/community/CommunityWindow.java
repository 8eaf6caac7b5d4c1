/*
 * Provides a single frame for a community site reached over XML-RPC, where users log in or
 * register, list and download shared plots, elements and element libraries, and upload their own.
 * The strip at the top of the window swaps among a login form, a loading bar and a user bar, and
 * each of the two tabs below is reloaded whenever it becomes selected. Each server call runs
 * through EdtUtil.runOffEventThread, and panel changes are handed back to Swing with invokeLater.
 * Callers follow progress through a ProgressListener and then read shared fields such as
 * resourceCount and resourceViews. userInfo holds the current session: login and autoLogin set it,
 * logout clears it, and uploads read its session id and user struct. SettingsDialog properties
 * keep the window size, the remembered user name, the user id and the session id between runs.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.MainFrame;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.EdtUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.TemplateFileUtil;
import com.bridanor.foreui.util.ValueUtil;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.LinkButton;
import com.bridanor.foreui.widget.controls.TextFieldContextMenu;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.CustomElementSourcePane;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.export.PlotArchive;
import com.bridanor.foreui.widget.forms.ProgressDialog;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redstone.xmlrpc.XmlRpcArray;
import redstone.xmlrpc.XmlRpcClient;
import redstone.xmlrpc.XmlRpcException;
import redstone.xmlrpc.XmlRpcFault;
import redstone.xmlrpc.XmlRpcStruct;
import redstone.xmlrpc.util.Base64;

/**
 * One instance, built eagerly, serves the whole application; the constructor is private, so
 * getInstance is the only way in.
 */
public class CommunityWindow extends JFrame {

	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(CommunityWindow.class);
	private static final ResourceBundle bundle = AppResources.getResourceBundle();
	/**
	 * Static fields initialise in textual order, and the constructor uses log and bundle, so this
	 * field must stay below them; creating the instance also starts autoLogin as soon as the class
	 * is first used.
	 */
	private static final CommunityWindow instance = new CommunityWindow();
	/**
	 * Resource type codes, used both as the field_resource_type value sent on upload and as the
	 * switch key in downloadResource.
	 */
	public static final int TYPE_PLOT = 0;
	public static final int TYPE_ELEMENT = 1;
	public static final int TYPE_LIBRARY = 2;
	public static final String SITE_URL = "https://www.community.example/";
	private static final String XMLRPC_URL = SITE_URL + "services/xmlrpc";

	public static CommunityWindow getInstance() {
		return instance;
	}
	
	/**
	 * Created once in the constructor; every server method below goes through it.
	 */
	private XmlRpcClient xmlRpcClient;
	
	/**
	 * Non-null only while a session exists. It carries the session id under "sessid", a nested
	 * "user" struct with name and uid, and "credits" once the points lookup has run. Background
	 * threads write it and the event thread reads it.
	 */
	private XmlRpcStruct userInfo;
	
	/**
	 * Filled by fetchResourceCount; read it only after that call's listener reports step 1.
	 */
	private int resourceCount;
	
	/**
	 * Filled by fetchResourceViews, and reset to an empty array when that fetch fails.
	 */
	private XmlRpcArray resourceViews;
	
	public int getResourceCount() {
		return resourceCount;
	}
	
	public XmlRpcArray getResourceViews() {
		return resourceViews;
	}
	
	private JPanel mainPanel;
	
	private JPanel loginPanel;
	
	private JPanel loadingPanel;
	
	private JPanel userPanel;
	
	private JTabbedPane tabbedPane;

	/**
	 * Lays out the top strip and the two tabs, restores the saved size, creates the XML-RPC client
	 * and finally tries an automatic login. autoLogin comes last because it needs both the client
	 * and the login panel to exist.
	 */
	private CommunityWindow() throws HeadlessException {
		super(bundle.getString("community.window.title"));
		ImageIcon icon = AppResources.getIcon("community16.png");
		this.setIconImage(icon.getImage());
		mainPanel = new JPanel(new BorderLayout(5, 5));
		this.setContentPane(mainPanel);
		mainPanel.add(getLoginPanel(), BorderLayout.NORTH);
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		mainPanel.add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.addTab(bundle.getString("community.tab.download"), 
				new CommunityListPanel());
		tabbedPane.addTab(bundle.getString("community.tab.upload"), 
				new UploadPanel());
		// A change listener fires only on later tab switches, so the tab shown first is reloaded
		// by the direct call just after this.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				refreshCurrentTab();
			}
		});
		refreshCurrentTab();
		// Each resize writes both dimensions to the settings file, and the next window creation
		// reads them back below.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				SettingsDialog.getProperties().setProperty(
						"community.window.width", 
						String.valueOf(getWidth()));
				SettingsDialog.getProperties().setProperty(
						"community.window.height", 
						String.valueOf(getHeight()));
				SettingsDialog.saveProperties();
			}
		});
		// The saved size has to be set as the preferred size before pack, since pack sizes the
		// frame from it.
		this.setPreferredSize(new Dimension(
				SettingsDialog.getIntProperty("community.window.width"), 
				SettingsDialog.getIntProperty("community.window.height")));
		this.pack();
		this.setLocationRelativeTo(MainApp.mainFrame);
		try {
			// If the URL were malformed, the client would stay null and every later server call
			// would fail inside its background task.
			xmlRpcClient = new XmlRpcClient(XMLRPC_URL, true);
		} catch (MalformedURLException e) {
			log.error(e.getMessage(), e);
		}
		autoLogin();
	}
	
	/**
	 * Each tab component must implement Reloadable, or this cast throws; both tabs added in the
	 * constructor are cast here.
	 */
	private void refreshCurrentTab() {
		Reloadable tab = (Reloadable) tabbedPane.getSelectedComponent();
		if (tab != null) {
			tab.reload();
		}
	}
	
	/**
	 * The three show methods swap whichever panel is in the NORTH slot. Container.remove does
	 * nothing for a component that is not a child, so the extra removals in showLoginPanel are
	 * harmless. revalidate and repaint make the swap visible at once.
	 */
	private void showLoadingPanel() {
		mainPanel.remove(loginPanel);
		mainPanel.add(getLoadingPanel(), BorderLayout.NORTH);
		mainPanel.revalidate();
		mainPanel.repaint();
	}
	
	/**
	 * userPanel must already have been built by createUserPanel, which the login paths do before
	 * they schedule this.
	 */
	private void showUserPanel() {
		mainPanel.remove(getLoadingPanel());
		mainPanel.add(userPanel, BorderLayout.NORTH);
		mainPanel.revalidate();
		mainPanel.repaint();
	}
	
	private void showLoginPanel() {
		mainPanel.remove(getLoadingPanel());
		if (userPanel != null) {
			mainPanel.remove(userPanel);
		}
		mainPanel.add(loginPanel, BorderLayout.NORTH);
		mainPanel.revalidate();
		mainPanel.repaint();
	}
	
	/**
	 * Built lazily and reused for every login attempt.
	 */
	private JPanel getLoadingPanel() {
		if (loadingPanel == null) {
			loadingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			
			JLabel loadingLabel = new JLabel(AppResources.getIcon("loading_small.gif"));
			loadingLabel.setIconTextGap(10);
			loadingLabel.setText(bundle.getString("community.login.wait"));
			// The label's height is set to a button's preferred height, so the strip keeps the
			// same height as the login and user bars that contain buttons.
			loadingLabel.setPreferredSize(new Dimension(
					loadingLabel.getPreferredSize().width, 
					new JButton(" ").getPreferredSize().height));
			loadingPanel.add(loadingLabel);
			loadingPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createBevelBorder(BevelBorder.RAISED), 
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		}
		return loadingPanel;
	}
	
	/**
	 * Built once in the constructor and reused after each logout, so any typed name and password
	 * are still in the fields.
	 */
	private JPanel getLoginPanel() {
		if (loginPanel == null) {
			loginPanel = new JPanel(new BorderLayout());
			
			JPanel form = new JPanel(new FlowLayout(FlowLayout.LEFT));
			form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			loginPanel.add(form, BorderLayout.WEST);
			
			JPanel registerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			registerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			loginPanel.add(registerPanel, BorderLayout.EAST);
			
			form.add(new JLabel(bundle.getString("community.login.name")));
			
			final JTextField userNameField = new JTextField(10);
			// The name field is pre-filled only when "remember user" was left on.
			if (SettingsDialog.getBooleanProperty("community.remember.user")) {
				userNameField.setText(SettingsDialog.getStringProperty("community.current.user.name"));
			}
			new TextFieldContextMenu(userNameField);
			form.add(userNameField);
			
			form.add(new JLabel(bundle.getString("community.login.password")));
			
			final JTextField passwordField = new JPasswordField(10);
			new TextFieldContextMenu(passwordField);
			form.add(passwordField);
			
			final JCheckBox rememberCheckBox = new JCheckBox(bundle.getString("community.login.remember"));
			rememberCheckBox.setSelected(SettingsDialog.getBooleanProperty("community.remember.user"));
			form.add(rememberCheckBox);
			
			// On each click the remember flag is saved first, so login can read it when it decides
			// whether to store the user id and session id. The name is stored only while the box
			// is ticked.
			final JButton loginButton = new JButton(bundle.getString("community.login.login"));
			loginButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SettingsDialog.getProperties().setProperty(
							"community.remember.user", 
							String.valueOf(rememberCheckBox.isSelected()));
					if (rememberCheckBox.isSelected()) {
						SettingsDialog.getProperties().setProperty(
								"community.current.user.name", 
								String.valueOf(userNameField.getText()));
					}
					SettingsDialog.saveProperties();
					login(userNameField.getText(), passwordField.getText());
				}
			});
			form.add(loginButton);
			
			// Pressing Enter in either field clicks the login button, so keyboard and mouse follow
			// the same path.
			userNameField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					loginButton.doClick();
				}
			});
			
			passwordField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					loginButton.doClick();
				}
			});
			
			final LinkButton registerLink = new LinkButton(bundle.getString("community.not.member"));
			registerLink.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new RegisterDialog().setVisible(true);
				}
			});
			registerPanel.add(registerLink);
			
			loginPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		}
		return loginPanel;
	}
	
	/**
	 * Rebuilt after every successful login from the current userInfo, which must hold "user.name"
	 * and "credits". It runs on the background thread and only builds the panel; showUserPanel
	 * puts it on screen.
	 */
	private JPanel createUserPanel() {
		userPanel = new JPanel(new BorderLayout());

		JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		infoPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		userPanel.add(infoPanel, BorderLayout.WEST);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		userPanel.add(buttonPanel, BorderLayout.EAST);
		
		// The bundle text holds the placeholders __user__ and __credits__, which are replaced with
		// the name and the integer points.
		infoPanel.add(new JLabel(bundle.getString(
				"community.userinfo.welcome")
				.replaceFirst("__user__", userInfo.getStruct("user").getString("name"))));
		infoPanel.add(new JLabel(bundle.getString(
				"community.userinfo.credits")
				.replaceFirst("__credits__", String.valueOf(userInfo.getInteger("credits")))));
		
		JButton logoutButton = new JButton(bundle.getString("community.userinfo.logout"));
		logoutButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// userInfo is read when the button is clicked, not when it was built, so the
				// session id that is current at that moment is sent.
				logout(userInfo.getString("sessid"));
			}
		});
		buttonPanel.add(logoutButton);
		
		userPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		
		return userPanel;
	}

	/**
	 * Only tells whether userInfo is set; the session is not checked against the server.
	 */
	public boolean isLoggedIn() {
		return userInfo != null;
	}
	
	/**
	 * Runs only when "remember user" is on and a non-blank session id is stored; otherwise the
	 * login form simply stays up.
	 */
	private void autoLogin() {
		if (SettingsDialog.getBooleanProperty("community.remember.user")) {
			final int userId = SettingsDialog.getIntProperty("community.current.user.id");
			final String sessionId = SettingsDialog.getStringProperty("community.current.session.id");
			if (sessionId.trim().length() > 0) {
				showLoadingPanel();
				EdtUtil.runOffEventThread(new Runnable() {
					@Override
					public void run() {
						try {
							// user.get returns the user record at the top level. The lines that
							// follow add "sessid" and a nested "user" struct with name and uid, so
							// userInfo has the same shape as a user.login reply and
							// createUserPanel and uploadResource can read it the same way.
							userInfo = (XmlRpcStruct) xmlRpcClient.invoke("user.get", 
									new Object[] {sessionId, userId});
							userInfo.put("sessid", sessionId);
							XmlRpcStruct user = new XmlRpcStruct();
							user.put("name", userInfo.getString("name"));
							user.put("uid", userInfo.getString("uid"));
							userInfo.put("user", user);
							// The points value becomes "credits"; the third argument 0 is passed
							// as in login.
							XmlRpcStruct credits = (XmlRpcStruct) xmlRpcClient.invoke("userpoints.get", 
									new Object[] {userInfo.getString("sessid"), userId, 0});
							userInfo.put("credits", credits.getInteger("points"));
							createUserPanel();
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									showUserPanel();
								}
							});
						} catch (XmlRpcException e) {
							log.error(e.getMessage(), e);
							JOptionPane.showMessageDialog(CommunityWindow.this, 
									e.getMessage(), 
									bundle.getString("community.message.title.fault"), 
									JOptionPane.ERROR_MESSAGE);
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									showLoginPanel();
								}
							});
						} catch (XmlRpcFault e) {
							JOptionPane.showMessageDialog(CommunityWindow.this, 
									e.getMessage(), 
									bundle.getString("community.message.title.fault"), 
									JOptionPane.ERROR_MESSAGE);
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									showLoginPanel();
								}
							});
						}
					}
				});
			}
		}
	}
	
	/**
	 * Shows the loading bar at once and does the network work in the background. On success the
	 * strip turns into the user bar; on a transport error or a server fault it goes back to the
	 * login form.
	 */
	private void login(final String name, final String pass) {
		showLoadingPanel();
		EdtUtil.runOffEventThread(new Runnable() {
			@Override
			public void run() {
				try {
					userInfo = (XmlRpcStruct) xmlRpcClient.invoke("user.login", 
							new Object[] {" ", name, pass});
					// The uid arrives as a string inside the nested "user" struct and is parsed to
					// an int for the points call.
					final int userId = Integer.parseInt(
							userInfo.getStruct("user").getString("uid"));
					// The user id and session id are kept only when "remember user" is on, which
					// is exactly what autoLogin needs on the next start.
					if (SettingsDialog.getBooleanProperty("community.remember.user")) {
						SettingsDialog.getProperties().setProperty(
								"community.current.user.id", 
								String.valueOf(userId));
						SettingsDialog.getProperties().setProperty(
								"community.current.session.id", 
								userInfo.getString("sessid"));
						SettingsDialog.saveProperties();
					}
					XmlRpcStruct credits = (XmlRpcStruct) xmlRpcClient.invoke("userpoints.get", 
							new Object[] {userInfo.getString("sessid"), userId, 0});
					userInfo.put("credits", credits.getInteger("points"));
					createUserPanel();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							showUserPanel();
						}
					});
				} catch (XmlRpcException e) {
					log.error(e.getMessage(), e);
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							e.getMessage(), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							showLoginPanel();
						}
					});
				} catch (XmlRpcFault e) {
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							e.getMessage(), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							showLoginPanel();
						}
					});
				}
			}
		});
	}
	
	/**
	 * The session is dropped locally only if the server answers true. Then the stored session id
	 * is blanked, which stops the next autoLogin, but the stored user id is kept. On false nothing
	 * changes and the user bar stays.
	 */
	private void logout(final String sessionId) {
		EdtUtil.runOffEventThread(new Runnable() {
			@Override
			public void run() {
				try {
					Boolean result = (Boolean) xmlRpcClient.invoke("user.logout", 
							new Object[] {sessionId});
					if (result) {
						userInfo = null;
						SettingsDialog.getProperties().setProperty(
								"community.current.session.id", 
								"");
						SettingsDialog.saveProperties();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								showLoginPanel();
							}
						});
					}
				} catch (XmlRpcException e) {
					log.error(e.getMessage(), e);
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							e.getMessage(), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
				} catch (XmlRpcFault e) {
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							e.getMessage(), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}
	
	/**
	 * Creates the account with user.save, with status set to 1 and " " as the first argument, as
	 * in login. On success it calls login, which starts its own background task and swaps the
	 * panels.
	 */
	public void register(final String name, final String pass, final String email) {
		EdtUtil.runOffEventThread(new Runnable() {
			@Override
			public void run() {
				try {
					XmlRpcStruct obj = new XmlRpcStruct();
					obj.put("name", name);
					obj.put("pass", pass);
					obj.put("mail", email);
					obj.put("status", 1);
					xmlRpcClient.invoke("user.save", 
							new Object[] {" ", obj});
					login(name, pass);
				} catch (XmlRpcException e) {
					log.error(e.getMessage(), e);
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							e.getMessage(), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
				} catch (XmlRpcFault e) {
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							bundle.getString("community.register.fault"), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}
	
	/**
	 * Uploads the thumbnail, then the resource file, then saves a "foreui_resource" node that
	 * points to both stored paths. listener.onResult is called with 4 and then steps 0 to 4, or
	 * with -1 on any failure. userInfo must be set: if it is null, the resulting exception lands
	 * in the generic catch and is reported like any other failure.
	 */
	public void uploadResource(final String title, final String body, 
			final int field, final File thum, final File file, 
			final ProgressListener listener) {
		EdtUtil.runOffEventThread(new Runnable() {
			@Override
			public void run() {
				try {
					// upload thum
					XmlRpcStruct obj = new XmlRpcStruct();
					FileInputStream fis = new FileInputStream(thum);
					// The whole file is read into a byte array sized by available() and sent
					// Base64-encoded inside the struct.
					byte[] data = new byte[fis.available()];
					fis.read(data);
					obj.put("file", new String(Base64.encode(data)));
					obj.put("filename", thum.getName());
					obj.put("filepath", "sites/default/files/" + 
							userInfo.getStruct("user").getString("name") + 
							"/" + thum.getName());
					obj.put("filesize", data.length);
					// The timestamp is in seconds, hence the division by 1000.
					obj.put("timestamp", System.currentTimeMillis() / 1000);
					obj.put("uid", userInfo.getStruct("user").getString("uid"));
					Object result = xmlRpcClient.invoke("file.save", 
							new Object[] {userInfo.getString("sessid"), obj});
					if (listener != null) {
						listener.onResult(4, 0);
					}
					// file.save returns the new file id; its string form is parsed to an int, and
					// file.get then gives back the stored record, whose "filepath" is used for the
					// node.
					XmlRpcStruct retThum = (XmlRpcStruct) xmlRpcClient.invoke("file.get", 
							new Object[] {userInfo.getString("sessid"), 
							Integer.parseInt(result.toString())});
					if (listener != null) {
						listener.onResult(4, 1);
					}
					// a library folder is packed into a temporary archive before upload
					File res = file;
					if (field == CommunityWindow.TYPE_LIBRARY && file.isDirectory()) {
						// createTempFile places generated characters between the prefix and
						// ".fcl", so the archive is named like "<folder>_<chars>.fcl".
						// downloadResource later strips from the last '_' to recover the folder
						// name.
						res = File.createTempFile(file.getName() + "_", ".fcl", 
								new File(AppResources.getWorkspaceFolder()));
						// The folder is zipped with a case-insensitive pattern that matches names
						// ending in ".fce".
						TemplateFileUtil.zipDirectory(res, file, 
								Pattern.compile(".*\\.fce$", Pattern.CASE_INSENSITIVE));
						// The archive is registered with the main frame's temporary-file list.
						MainApp.mainFrame.addTempFile(res);
					}
					obj = new XmlRpcStruct();
					fis = new FileInputStream(res);
					data = new byte[fis.available()];
					fis.read(data);
					obj.put("file", new String(Base64.encode(data)));
					obj.put("filename", res.getName());
					obj.put("filepath", "sites/default/files/" + 
							userInfo.getStruct("user").getString("name") + 
							"/" + res.getName());
					obj.put("filesize", data.length);
					obj.put("timestamp", System.currentTimeMillis() / 1000);
					obj.put("uid", userInfo.getStruct("user").getString("uid"));
					result = xmlRpcClient.invoke("file.save", 
							new Object[] {userInfo.getString("sessid"), obj});
					if (listener != null) {
						listener.onResult(4, 2);
					}
					XmlRpcStruct retFile = (XmlRpcStruct) xmlRpcClient.invoke("file.get", 
							new Object[] {userInfo.getString("sessid"), 
							Integer.parseInt(result.toString())});
					if (listener != null) {
						listener.onResult(4, 3);
					}
					// create the resource node referring to both uploaded files
					XmlRpcStruct node = new XmlRpcStruct();
					node.put("type", "foreui_resource");
					node.put("title", title);
					node.put("body", body);
					// Each CCK-style field is sent as a one-element array of structs that hold a
					// single "value" key.
					XmlRpcStruct o = new XmlRpcStruct();
					o.put("value", field);
					node.put("field_resource_type", new Object[] {o});
					o = new XmlRpcStruct();
					o.put("value", retThum.getString("filepath"));
					node.put("field_thumbnail", new Object[] {o});
					o = new XmlRpcStruct();
					o.put("value", retFile.getString("filepath"));
					node.put("field_resource_file", new Object[] {o});
					xmlRpcClient.invoke("node.save", 
							new Object[] {userInfo.getString("sessid"), node});
					if (listener != null) {
						listener.onResult(4, 4);
					}
				} catch (XmlRpcFault e) {
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							e.getMessage(), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
					if (listener != null) {
						listener.onResult(4, -1);
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							e.getMessage(), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
					if (listener != null) {
						listener.onResult(4, -1);
					}
				}
			}
		});
	}
	
	/**
	 * Reports 1,0 once a session id is available and 1,1 after resourceCount is set, or 1,-1 on
	 * failure.
	 */
	public void fetchResourceCount(final ProgressListener listener) {
		EdtUtil.runOffEventThread(new Runnable() {
			@Override
			public void run() {
				try {
					String sessId = null;
					// When no one is logged in, system.connect opens an anonymous session so the
					// view can still be read.
					if (userInfo == null) {
						XmlRpcStruct o = (XmlRpcStruct) xmlRpcClient.invoke("system.connect", 
								new Object[] {});
						sessId = o.getString("sessid");
					} else {
						sessId = userInfo.getString("sessid");
					}
					if (listener != null) {
						listener.onResult(1, 0);
					}
					// Reads the "resource_list" view from offset 0 with a size of 99999 and stores
					// the number of rows returned, so the count can be no larger than that size.
					XmlRpcArray views = (XmlRpcArray) xmlRpcClient.invoke("views.get", 
							new Object[] {sessId, 
							"resource_list", new XmlRpcArray(), new XmlRpcArray(), 0, 99999});
					resourceCount = views.size();
					if (listener != null) {
						listener.onResult(1, 1);
					}
				} catch (XmlRpcException e) {
					if (listener != null) {
						listener.onResult(1, -1);
					}
					log.error(e.getMessage(), e);
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							e.getMessage(), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
				} catch (XmlRpcFault e) {
					if (listener != null) {
						listener.onResult(1, -1);
					}
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							bundle.getString("community.register.fault"), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}
	
	/**
	 * Fetches one page of the "resource_view" view, from start with at most size rows, using the
	 * same session choice as fetchResourceCount. The listener sees 1,0 and then 1,1, or 1,-1 on
	 * failure.
	 */
	public void fetchResourceViews(final int start, final int size, final ProgressListener listener) {
		EdtUtil.runOffEventThread(new Runnable() {
			@Override
			public void run() {
				try {
					String sessId = null;
					if (userInfo == null) {
						XmlRpcStruct o = (XmlRpcStruct) xmlRpcClient.invoke("system.connect", 
								new Object[] {});
						sessId = o.getString("sessid");
					} else {
						sessId = userInfo.getString("sessid");
					}
					if (listener != null) {
						listener.onResult(1, 0);
					}
					XmlRpcArray views = (XmlRpcArray) xmlRpcClient.invoke("views.get", 
							new Object[] {sessId, 
							"resource_view", new XmlRpcArray(), new XmlRpcArray(), start, size});
					resourceViews = views;
					if (listener != null) {
						listener.onResult(1, 1);
					}
				} catch (XmlRpcException e) {
					if (listener != null) {
						listener.onResult(1, -1);
					}
					// On failure the field is replaced by an empty array, so getResourceViews
					// never returns the previous page after a failed fetch.
					resourceViews = new XmlRpcArray();
					log.error(e.getMessage(), e);
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							e.getMessage(), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
				} catch (XmlRpcFault e) {
					if (listener != null) {
						listener.onResult(1, -1);
					}
					resourceViews = new XmlRpcArray();
					JOptionPane.showMessageDialog(CommunityWindow.this, 
							bundle.getString("community.register.fault"), 
							bundle.getString("community.message.title.fault"), 
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}
	
	/**
	 * Downloads fileUrl to a temporary file and passes it to the handler for its type. An unknown
	 * type does nothing. The temporary file is deleted once the handler returns. The listener gets
	 * 1,1 after every attempt, whether it succeeded or not, so it marks completion and not
	 * success.
	 */
	public void downloadResource(final int type, final String fileUrl, 
			final ProgressListener listener) {
		EdtUtil.runOffEventThread(new Runnable() {
			@Override
			public void run() {
				try {
					File tempFile = File.createTempFile("res", ".tmp");
					boolean result = BrowserLauncher.download(fileUrl, tempFile);
					if (result) {
						switch (type) {
						case CommunityWindow.TYPE_PLOT :
							downloadPlot(tempFile, ValueUtil.lastPathSegment(fileUrl));
							break;
						case CommunityWindow.TYPE_ELEMENT :
							downloadElement(tempFile, ValueUtil.lastPathSegment(fileUrl));
							break;
						case CommunityWindow.TYPE_LIBRARY :
							// the library name is the file name without its trailing "_suffix"
							String temp = ValueUtil.lastPathSegment(fileUrl);
							String fileName = temp;
							// Example: "shapes_a1b2.fcl" cuts at the last '_' and gives "shapes".
							// "shapes_" keeps its whole name, because the '_' is the last
							// character, and a name without '_' also stays whole.
							int pos = temp.lastIndexOf('_');
							if (pos != -1 && pos != temp.length() - 1) {
								fileName = temp.substring(0, pos);
							}
							downloadLibrary(tempFile, fileName);
							break;
						default:
							break;
						}
					}
					tempFile.delete();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
				if (listener != null) {
					listener.onResult(1, 1);
				}
			}
		});
	}
	
	/**
	 * The target is the URL's last path segment inside the user plot folder. If that file already
	 * exists, the user picks one of three choices (the first is preselected). One renames the old
	 * file to "<base>_<millis>.4ui" and writes the new one under the original name. One writes the
	 * new file as "<base>_<millis>.4ui". Overwrite writes to the original path. Cancel copies
	 * nothing and shows no message.
	 */
	private void downloadPlot(File tempFile, String fileName) {
		File targetFile = new File(AppResources.getUserPlotFolder(), fileName);
		String filePath = targetFile.getAbsolutePath();
		boolean needCopyFile = false;
		if (targetFile.exists()) {
			JRadioButton keepOldButton = new JRadioButton(bundle.getString(
					"community.view.list.download.plot.exist.rename.old"));
			JRadioButton keepNewButton = new JRadioButton(bundle.getString(
					"community.view.list.download.plot.exist.rename.new"));
			JRadioButton overwriteButton = new JRadioButton(bundle.getString(
					"community.view.list.download.plot.exist.overwrite"));
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(keepOldButton);
			buttonGroup.add(keepNewButton);
			buttonGroup.add(overwriteButton);
			keepOldButton.setSelected(true);
			int result = JOptionPane.showOptionDialog(CommunityWindow.this, 
					new Object[] {bundle.getString(
					"community.view.list.download.plot.exist.message")
					.replaceFirst("__file__", fileName), 
					keepOldButton, keepNewButton, overwriteButton}, 
					bundle.getString("community.view.list.download.plot.exist.title"), 
					JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, 
					null, null, null);
			if (result == JOptionPane.OK_OPTION) {
				if (keepOldButton.isSelected()) {
					String newFileName = FileUtil.getBaseName(targetFile) + "_" + 
							System.currentTimeMillis() + ".4ui";
					targetFile.renameTo(new File(
							AppResources.getUserPlotFolder(), newFileName));
				} else if (keepNewButton.isSelected()) {
					String newFileName = FileUtil.getBaseName(targetFile) + "_" + 
							System.currentTimeMillis() + ".4ui";
					filePath = new File(
							AppResources.getUserPlotFolder(), newFileName).getAbsolutePath();
				}
				needCopyFile = true;
			}
		} else {
			needCopyFile = true;
		}
		if (needCopyFile) {
			FileUtil.copyFile(tempFile.getAbsolutePath(), filePath);
			// After the copy, the user is asked whether to open the plot. Opening loads it on
			// another background thread behind the busy indicator and adds a main-frame tab only
			// if loading returned a plot.
			int result = JOptionPane.showConfirmDialog(CommunityWindow.this, 
					bundle.getString("community.view.list.download.plot.done.message"), 
					bundle.getString("community.view.list.download.plot.done.title"), 
					JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				final File plotFile = new File(filePath);
				EdtUtil.runOffEventThread(new Runnable() {
					@Override
					public void run() {
						ProgressDialog.showBusy(true);
						Plot plot = PlotArchive.loadFromFile(plotFile);
						if (plot != null) {
							MainApp.mainFrame.newTab(plot);
						}
						ProgressDialog.showBusy(false);
					}
				});
			}
		}
	}
	
	/**
	 * Follows the same three-way choice as downloadPlot, with ".fce" files in the user customize
	 * folder. After the copy, the element is loaded into FceManager unless overwrite was chosen;
	 * in that case the file is replaced but not loaded again.
	 */
	private void downloadElement(File tempFile, String fileName) {
		File targetFile = new File(AppResources.getUserCustomizeFolder(), fileName);
		String filePath = targetFile.getAbsolutePath();
		boolean load = true;
		boolean needCopyFile = false;
		if (targetFile.exists()) {
			JRadioButton keepOldButton = new JRadioButton(bundle.getString(
					"community.view.list.download.element.exist.rename.old"));
			JRadioButton keepNewButton = new JRadioButton(bundle.getString(
					"community.view.list.download.element.exist.rename.new"));
			JRadioButton overwriteButton = new JRadioButton(bundle.getString(
					"community.view.list.download.element.exist.overwrite"));
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(keepOldButton);
			buttonGroup.add(keepNewButton);
			buttonGroup.add(overwriteButton);
			keepOldButton.setSelected(true);
			int result = JOptionPane.showOptionDialog(CommunityWindow.this, 
					new Object[] {bundle.getString(
					"community.view.list.download.element.exist.message")
					.replaceFirst("__file__", fileName), 
					keepOldButton, keepNewButton, overwriteButton}, 
					bundle.getString("community.view.list.download.element.exist.title"), 
					JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, 
					null, null, null);
			if (result == JOptionPane.OK_OPTION) {
				if (keepOldButton.isSelected()) {
					String newFileName = FileUtil.getBaseName(targetFile) + "_" + 
							System.currentTimeMillis() + ".fce";
					File file = new File(AppResources.getUserCustomizeFolder(), newFileName);
					targetFile.renameTo(file);
					// The loaded plot that PlotArchive finds for the old path is repointed to the
					// renamed file, so it keeps referring to the file on disk.
					PlotArchive.setFileName(PlotArchive.findPlotByFileName(filePath), 
							file.getAbsolutePath());
				} else if (keepNewButton.isSelected()) {
					String newFileName = FileUtil.getBaseName(targetFile) + "_" + 
							System.currentTimeMillis() + ".fce";
					filePath = new File(AppResources.getUserCustomizeFolder(), 
							newFileName).getAbsolutePath();
				} else {
					load = false;
				}
				needCopyFile = true;
			}
		} else {
			needCopyFile = true;
		}
		if (needCopyFile) {
			FileUtil.copyFile(tempFile.getAbsolutePath(), filePath);
			if (load) {
				FceManager.getInstance().loadFromFile(new File(filePath));
			}
			JOptionPane.showMessageDialog(CommunityWindow.this, 
					bundle.getString("community.view.list.download.element.done.message"), 
					bundle.getString("community.view.list.download.element.done.title"), 
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Unpacks a library archive into a folder in the user customize folder. If the folder exists,
	 * the same three-way choice decides between renaming the old folder to "<name>_<millis>",
	 * unpacking into a new "<name>_<millis>" folder, or unpacking over the existing folder without
	 * loading.
	 */
	private void downloadLibrary(File tempFile, String folderName) {
		File targetFolder = new File(AppResources.getUserCustomizeFolder(), folderName);
		String folderPath = targetFolder.getAbsolutePath();
		boolean load = true;
		boolean needCopyFile = false;
		if (targetFolder.exists()) {
			JRadioButton keepOldButton = new JRadioButton(bundle.getString(
					"community.view.list.download.library.exist.rename.old"));
			JRadioButton keepNewButton = new JRadioButton(bundle.getString(
					"community.view.list.download.library.exist.rename.new"));
			JRadioButton overwriteButton = new JRadioButton(bundle.getString(
					"community.view.list.download.library.exist.overwrite"));
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(keepOldButton);
			buttonGroup.add(keepNewButton);
			buttonGroup.add(overwriteButton);
			keepOldButton.setSelected(true);
			int result = JOptionPane.showOptionDialog(CommunityWindow.this, 
					new Object[] {bundle.getString(
					"community.view.list.download.library.exist.message")
					.replaceFirst("__folder__", folderName), 
					keepOldButton, keepNewButton, overwriteButton}, 
					bundle.getString("community.view.list.download.library.exist.title"), 
					JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, 
					null, null, null);
			if (result == JOptionPane.OK_OPTION) {
				if (keepOldButton.isSelected()) {
					String newFolderName = folderName + "_" + 
							System.currentTimeMillis();
					File newfile = new File(AppResources.getUserCustomizeFolder(), newFolderName);
					// Before the folder is renamed, each file's loaded plot is repointed to its
					// path under the new folder name.
					for (File file : targetFolder.listFiles()) {
						if (file.exists()) {
							File newTargetFile = new File(newfile, file.getName());
							PlotArchive.setFileName(PlotArchive.findPlotByFileName(file.getAbsolutePath()), 
									newTargetFile.getAbsolutePath());
						}
					}
					targetFolder.renameTo(newfile);
				} else if (keepNewButton.isSelected()) {
					String newFolderName = folderName + "_" + 
							System.currentTimeMillis();
					folderPath = new File(AppResources.getUserCustomizeFolder(), 
							newFolderName).getAbsolutePath();
				} else {
					load = false;
				}
				needCopyFile = true;
			}
		} else {
			needCopyFile = true;
		}
		if (needCopyFile) {
			File folder = new File(folderPath);
			folder.mkdirs();
			TemplateFileUtil.unzip(tempFile, folder);
			if (load) {
				// The new pane is named after the original folderName, even when the files went
				// into a "_<millis>" folder.
				final ElementSourcePane panel = new ElementSourcePane();
				panel.setCategoryName(folderName);
				File file = new File(folderPath);
				final List<Plot> plotList = new ArrayList<Plot>();
				for (File f : file.listFiles()) {
					// Only ".fce" files, in any case, are loaded. Plots that FceManager does not
					// accept are unloaded again, so only real element plots become sources.
					if (f.isFile() && f.getName().toLowerCase().endsWith(".fce")) {
						Plot plot = PlotArchive.loadFromFile(f);
						if (FceManager.isFcePlot(plot)) {
							plotList.add(plot);
						} else {
							PlotArchive.unloadPlot(plot);
						}
					}
				}
				// Loading happens on the calling background thread, while the changes to the main
				// frame's panes and tree are made on the event thread. Each accepted plot is added
				// both to the all-elements pane and to the new pane. The last enabled pane is the
				// one appended here, so that is the category left selected.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						for (Plot plot : plotList) {
							MainFrame.getAllPane().addElementSource(new CustomElementSource(plot));
							panel.addElementSource(new CustomElementSource(plot));
						}
						MainApp.mainFrame.getPanes().add(panel);
						MainApp.mainFrame.getEnabledPanes().add(panel);
						MainApp.mainFrame.rebuildCategoryTree();
						CustomElementSourcePane.getInstance().updateLibList();
						MainApp.mainFrame.setCategorySelection(
								MainApp.mainFrame.getEnabledPanes().size() - 1);
					}
				});
			}
			JOptionPane.showMessageDialog(CommunityWindow.this, 
					bundle.getString("community.view.list.download.library.done.message"), 
					bundle.getString("community.view.list.download.library.done.title"), 
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

}
