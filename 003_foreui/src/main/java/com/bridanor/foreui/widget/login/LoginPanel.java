/*
 * Shows either a sign-in form or a signed-in welcome view in this panel's single cell, swapping
 * them as the session changes. The login button, or Enter in the name or password field, sends the
 * name, password and GlobalEnv's UUID to a remote XML-RPC method on a worker thread. If a session
 * id comes back, it and the user name are stored in fields and pushed to GlobalEnv, and the
 * welcome view is shown on the event thread. At construction, a saved user and session id in
 * GlobalEnv lead to a reconnect call instead. The welcome view holds a logout link and a
 * translation tab that receives the login reply.
 */
package com.bridanor.foreui.widget.login;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.login.translation.TranslationPanel;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redstone.xmlrpc.XmlRpcClient;
import redstone.xmlrpc.XmlRpcFault;

/**
 * This panel provides the log in entrance and user centre for user who logged in successfully.
 * The log-in system solution is built upon WordPress xmlrpc service.
 * Here we have to query the wordpress xmlrpc first and get the right token for further usage.
 */
public class LoginPanel extends JPanel implements XmlRpcConfig {
	
	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle messages = GlobalEnv.getResourceBundle();
	private static final Log log = LogFactory.getLog(LoginPanel.class);
	
	// foreUI.connect section
	private String currentUser;
	/**
	 * Set from the server's sid reply. It is null after a failed login or logout and is written
	 * back to GlobalEnv, where reloginOnStartup and the translation tab's callback read it.
	 */
	private String sessionId;
	
	// XML-RPC
	private Map<String, Object> loginResponse;
	
	/**
	 * Only one of loginPanel and welcomePanel sits in this panel's cell 0,0 at a time;
	 * showLoggedInView and logout swap them.
	 */
	private JPanel loginPanel;
	private JPanel welcomePanel;
	
	// foreUI.connect
	private JLabel welcomeLabel;
	
	// translation panel
	private TranslationPanel translationTab;
	
	/**
	 * The welcome view must be built before reloginOnStartup runs, because a successful relogin
	 * calls showLoggedInView, which needs welcomeLabel, translationTab and welcomePanel to exist.
	 */
	public LoginPanel() {
		// General layout
		TableLayout layout = new TableLayout(new double[][] { { TableLayout.FILL }, { TableLayout.FILL } });
		layout.setHGap(5);
		layout.setVGap(5);
		setLayout(layout);
		// Add main UI 5px border, bottom border 0px.
		setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		
		// Build up the UI of login panel
		TableLayout loginLayout = new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } });
		loginLayout.setHGap(5);
		loginLayout.setVGap(5);
		loginPanel = new JPanel(loginLayout);
		loginPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)),
				messages.getString("foreui.connect.login")));
		// TableLayout constraints read "column, row" or "col1, row1, col2, row2", optionally
		// followed by horizontal and vertical alignment.
		add(loginPanel, "0, 0");
		
		// Label of user id
		JLabel idLabel = new JLabel(messages.getString("foreui.connect.username"));
		idLabel.setFocusable(false);
		loginPanel.add(idLabel, "0, 1, 0, 1");
		
		// User id input
		final JTextField idInput = new JTextField();
		// Spans columns 1 to 2, so the input covers the FILL column plus the column the login
		// button uses below.
		loginPanel.add(idInput, "1, 1, 2, 1");
		
		// Label of password
		JLabel passwordLabel = new JLabel(messages.getString("foreui.connect.password"));
		passwordLabel.setFocusable(false);
		loginPanel.add(passwordLabel, "0, 2, 0, 2");
		
		// Password input
		final JPasswordField passwordInput = new JPasswordField();
		loginPanel.add(passwordInput, "1, 2, 2, 2");
		
		// Button of Forgot your password
		HyperLinkButton forgetButton = new HyperLinkButton(messages.getString("foreui.connect.forgot"));
		forgetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UrlAccess.visitURL("https://www.foreui.example/connect/?action=lostpassword");
			}
		});
		// The two link buttons take rows 3 and 4 across columns 0-1, left-aligned, which leaves
		// column 2 free for the login button spanning both rows.
		loginPanel.add(forgetButton, "0, 3, 1, 3, l, c");
		
		// Button of join now/create account
		HyperLinkButton signUpButton = new HyperLinkButton(messages.getString("foreui.connect.signup"));
		signUpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UrlAccess.visitURL("https://www.foreui.example/connect/?action=register");
			}
		});
		loginPanel.add(signUpButton, "0, 4, 1, 4, l, c");
		
		// Login button
		final JButton loginButton = new JButton(messages.getString("foreui.connect.login"));
		Dimension loginDimension = loginButton.getPreferredSize();
		// Widens the button by 20 pixels beyond its preferred width; the height is unchanged.
		loginButton.setPreferredSize(new Dimension(loginDimension.width + 20, loginDimension.height));
		loginPanel.add(loginButton, "2, 3, 2, 4");
		
		// Shared by the button and by Enter in either field. The remote call runs off the event
		// thread, and the fields and button stay disabled until it ends.
		ActionListener loginAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				idInput.setEnabled(false);
				passwordInput.setEnabled(false);
				loginButton.setEnabled(false);
				final String userName = idInput.getText();
				final String password = new String(passwordInput.getPassword());
				// The blocking remote call runs off the event thread so the UI stays responsive.
				// The name and password are read first, while still on the event thread.
				ThreadUtil.invokeInNonEDT(new Runnable() {
					@Override
					public void run() {
						try {
							XmlRpcClient rpcClient = new XmlRpcClient(xmlRpcUrl, true);
							// Sends 1, the name, the password and the UUID. If the reply map has
							// no sid, toString throws and the generic catch below handles it as a
							// failure.
							loginResponse = (Map<String, Object>) rpcClient.invoke("foreui.connect", new Object[] {new Integer(1), userName,
									password, GlobalEnv.getUUID()});
							sessionId = loginResponse.get("sid").toString();
							currentUser = userName;
							
							log.info("Login as user: " + currentUser);
							// showLoggedInView changes Swing components, so it is posted to the
							// event thread rather than called from the worker.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									showLoggedInView();
								}
							});
						} catch (XmlRpcFault xmlRpcFault) {
							// A server fault clears the session id and reply, then shows the
							// fault's message in an error dialog over the main frame.
							sessionId = null;
							loginResponse = null;
							log.info("Login failed: " + xmlRpcFault.getMessage());
							final String failMessage = xmlRpcFault.getMessage();
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									JOptionPane.showMessageDialog(MainApp.mainFrame, failMessage,
											messages.getString("foreui.connect.login.failed"), JOptionPane.ERROR_MESSAGE);
								}
							});
						} catch (Exception ex) {
							// Any other exception, such as a reply without sid, is only logged;
							// the user sees no dialog.
							log.error(ex.getMessage(), ex);
							sessionId = null;
							loginResponse = null;
						} finally {
							// Runs on every outcome and publishes the fields to GlobalEnv. After a
							// failure that stores a null session id, while currentUser keeps
							// whatever value it held before. It then re-enables the inputs and
							// clears the password on the event thread.
							GlobalEnv.putCurrentUser(currentUser);
							GlobalEnv.putSSID(sessionId);
							
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									idInput.setEnabled(true);
									passwordInput.setEnabled(true);
									loginButton.setEnabled(true);
									passwordInput.setText("");
								}
							});
						}
					}
				});
			}
		};
		
		loginButton.addActionListener(loginAction);
		idInput.addActionListener(loginAction);
		passwordInput.addActionListener(loginAction);
		
		// Initiate the welcome view
		buildLoggedInView();
		
		// Check if there's a need to relogin at startup
		reloginOnStartup();
	}
	
	/**
	 * Builds the welcome view but does not add it to this panel; only showLoggedInView does that.
	 * Row 0 holds the greeting over columns 0-1 and the logout link in column 2, and row 1 gives
	 * the tabbed pane all remaining space.
	 */
	private void buildLoggedInView() {
		// Welcome panel
		TableLayout welcomeLayout = new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.FILL } });
		welcomeLayout.setHGap(5);
		welcomeLayout.setVGap(5);
		welcomePanel = new JPanel(welcomeLayout);
		
		// Welcome label
		welcomeLabel = new JLabel(messages.getString("foreui.connect.welcome"));
		welcomeLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		welcomeLabel.setIcon(GlobalEnv.getImageIcon("user_me.png"));
		welcomePanel.add(welcomeLabel, "0, 0, 1, 0");
		
		HyperLinkButton logoutButton = new HyperLinkButton(messages.getString("foreui.connect.logout"));
		logoutButton.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		logoutButton.setIcon(GlobalEnv.getImageIcon("logout.png"));
		logoutButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				logout();
			}
		});
		welcomePanel.add(logoutButton, "2, 0");
		
		JTabbedPane tabbedPane = new JTabbedPane();
		translationTab = new TranslationPanel();
		// The tab calls this back on whatever thread it chooses. It re-reads the user and session
		// from GlobalEnv and, if both are non-empty, makes a reconnect call. Only the greeting
		// text is updated from that reply; failures are just logged.
		translationTab.setOnChanged(new Runnable() {
			@Override
			public void run() {
				// refresh user info
				currentUser = GlobalEnv.getCurrentUser();
				sessionId = GlobalEnv.getSSID();
				
				// only when session id and user are restored correctly
				// do we go for restore the logged in user
				if (currentUser != null && !currentUser.isEmpty() && sessionId != null && !sessionId.isEmpty()) {
					log.info("Relogging in as user: " + currentUser);
					try {
						XmlRpcClient rpcClient = new XmlRpcClient(xmlRpcUrl, true);
						loginResponse = (Map<String, Object>) rpcClient.invoke("foreui.reconnect",
								new Object[] {new Integer(1), sessionId, GlobalEnv.getUUID()});
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// We should be sure this will be called in EDT or the panel's layout will be broken.
								welcomeLabel.setText(messages.getString("foreui.connect.welcome") + ", " + currentUser + " "
										+ (messages.getString("foreui.connect.points").replaceFirst("__points__", loginResponse.get("points").toString())));
							}
						});
					} catch (Exception ex) {
						log.error(ex.getMessage(), ex);
					}
				}
			}
		});
		tabbedPane.addTab(messages.getString("foreui.connect.translation"), translationTab);
		welcomePanel.add(tabbedPane, "0, 1, 2, 1");
	}
	
	/**
	 * Must run on the event thread and does nothing unless both user and session id are non-empty.
	 * The greeting replaces the first __points__ in the points text with the reply's points value;
	 * for example, points 12 puts 12 in its place. The whole reply is passed to the translation
	 * tab before the form is swapped for the welcome view.
	 */
	private void showLoggedInView() {
		if (currentUser != null && !currentUser.isEmpty() && sessionId != null && !sessionId.isEmpty()) {
			welcomeLabel.setText(messages.getString("foreui.connect.welcome") + ", " + currentUser + " "
					+ (messages.getString("foreui.connect.points").replaceFirst("__points__", loginResponse.get("points").toString())));
			
			remove(loginPanel);
			translationTab.setUserInfo(loginResponse);
			
			add(welcomePanel, "0, 0");
			revalidate();
			repaint();
		}
	}
	
	/**
	 * Makes no remote call. It clears user and session, puts the form back, and writes the nulls
	 * to GlobalEnv, the store that reloginOnStartup reads.
	 */
	private void logout() {
		currentUser = null;
		sessionId = null;
		
		remove(welcomePanel);
		add(loginPanel, "0, 0");
		
		revalidate();
		repaint();
		
		GlobalEnv.putCurrentUser(currentUser);
		GlobalEnv.putSSID(sessionId);
	}
	
	/**
	 * Sends a reconnect call on a worker thread only if GlobalEnv holds a non-empty user and
	 * session id. On success the reply's sid replaces the stored one. A fault or other error
	 * clears only the session id, and the finally block writes whichever session id remains back
	 * to GlobalEnv.
	 */
	private void reloginOnStartup() {
		currentUser = GlobalEnv.getCurrentUser();
		sessionId = GlobalEnv.getSSID();
		// only when session id and user are restored correctly
		// do we go for restore the logged in user
		if (currentUser != null && !currentUser.isEmpty() && sessionId != null && !sessionId.isEmpty()) {
			ThreadUtil.invokeInNonEDT(new Runnable() {
				@Override
				public void run() {
					log.info("Relogging in as user: " + currentUser);
					try {
						XmlRpcClient rpcClient = new XmlRpcClient(xmlRpcUrl, true);
						loginResponse = (Map<String, Object>) rpcClient.invoke("foreui.reconnect", new Object[] {new Integer(1), sessionId, GlobalEnv.getUUID()});
						sessionId = loginResponse.get("sid").toString();
						log.info("Relogin OK as user: " + currentUser);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// We should be sure this will be called in EDT or the panel's layout will be broken.
								showLoggedInView();
							}
						});
					} catch (XmlRpcFault xmlRpcFault) {
						sessionId = null;
						log.info("Relogin failed: " + xmlRpcFault.getMessage());
					} catch (Exception ex) {
						log.error(ex.getMessage(), ex);
						sessionId = null;
					} finally {
						GlobalEnv.putSSID(sessionId);
					}
				}
			});
		}
	}
	
	/**
	 * Returns the tab created by buildLoggedInView, which the constructor always calls.
	 */
	public TranslationPanel getTranslationTab() {
		return translationTab;
	}
}
