/*
 * Runs the community window, a singleton Swing frame that talks to a community web service over
 * XML-RPC to log users in and out, register them, page through shared resources, read and post
 * comments, upload new resources and download and install existing ones. Network work is handed to
 * ThreadUtil runnables so the calling thread is not blocked. Results reach callers through
 * CompletionListener as a (category, step) pair, where -1 marks failure, and header panels are
 * swapped through SwingUtilities.invokeLater. The userInfo struct is the shared session state: it
 * is set by login or autoLogin, cleared by logout, and its "sessid" and "user" entries feed later
 * calls, while read-only calls made without it open an anonymous session through system.connect
 * first. Downloads are copied or unpacked into the user plot or customize folders, and the user is
 * asked how to settle a name clash.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.MainFrame;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.util.ZipUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.HoverSelectAll;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.AlwaysOnTopSafeOptionPane;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.forms.ProgressWindow;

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
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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
 * The frame shows one header panel in NORTH (login form, loading notice or user controls) and the
 * download and upload tabs in CENTER; the methods below move it between those header states as the
 * session changes.
 */
public class CommunityFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Static fields initialize in text order, so LOG and resources must stay above instance; the
	 * constructor reads both, and moving instance above them would hand it null values.
	 */
	private static final Log LOG = LogFactory.getLog(CommunityFrame.class);
	private static final LiveResourceBundle resources = GlobalEnv.getResourceBundle();

	/**
	 * Built during class initialization, so the first touch of this class builds the whole window
	 * and may start an automatic login.
	 */
	private static final CommunityFrame instance = new CommunityFrame();

	/**
	 * TAB_DOWNLOAD and TAB_UPLOAD match the order in which the constructor calls addTab: download
	 * at 0, upload at 1.
	 */
	public static final int TAB_DOWNLOAD = 0, TAB_UPLOAD = 1, TAB_LOGIN = 2;
	public static final String BASE_URL = "https://www.community.example/";
	private static final String XMLRPC_URL = BASE_URL + "services/xmlrpc";
	
	/** xml rpc client object*/
	private XmlRpcClient xmlRpcClient;
	
	/**
	 * Null while logged out; isLoggedIn and getUserId depend on this. Both login paths leave the
	 * same keys in it: "sessid", a "user" struct with "name" and "uid", and "credits".
	 */
	private XmlRpcStruct userInfo;
	/**
	 * Set by loadResourceList from the row count of a single views.get call, which asks for at
	 * most 99999 rows.
	 */
	private int resourceCount;//count of resources including installed and not installed
	/**
	 * Replaced by each loadResourceView call with only the requested page, and set to an empty
	 * array when that call fails.
	 */
	private XmlRpcArray resourceViews;//all resources including installed and not installed(by paging)
	/**
	 * Replaced by each loadComments call and holds the comments of the last node asked for.
	 */
	private XmlRpcArray commentsView;//all comments of selected resource
	
	/** ui elements*/
	private JPanel contentPanel, loginPanel, loadingPanel, userPanel;
	/**
	 * Every component added here is cast to RefreshListener in onTabChanged, so each new tab must
	 * implement that interface.
	 */
	private JTabbedPane tabbedPane;
	/**
	 * Held in a field so login and logout can ask the download list to reload after the session
	 * changes.
	 */
	private DownloadTab downloadTab;
    
	/** Download view sorting methods*/
	private int viewSort = 0;//required to be filtered by downloads or view

	/**
	 * The only way to reach the frame, because the constructor is private.
	 */
	public static CommunityFrame getInstance() {
		return instance;
	}
	
	/**
	 * The order of steps matters: createLoginPanel caches loginPanel, which the show methods
	 * remove and add again later, and the XML-RPC client has to exist before autoLogin schedules
	 * work that calls it.
	 */
	private CommunityFrame() throws HeadlessException {
		super(resources.getString("community.window.title"));

		setAlwaysOnTop(false);

		setIconImage(GlobalEnv.getImageIcon("community16.png").getImage());

		contentPanel = new JPanel(new BorderLayout(5, 5));
		setContentPane(contentPanel);
		contentPanel.add(createLoginPanel(), BorderLayout.NORTH);
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		contentPanel.add(tabbedPane, BorderLayout.CENTER);

		downloadTab = new DownloadTab();
		tabbedPane.addTab(resources.getString("community.tab.download"), downloadTab);
		tabbedPane.addTab(resources.getString("community.tab.upload"), new UploadPanel());			
		// Each tab switch makes the newly selected tab reload its data.
		tabbedPane.addChangeListener(new ChangeListener() {//implemented because RefreshListener need to be informed whenever a tabchange occurs
			public void stateChanged(ChangeEvent e) {
				onTabChanged();
			}
		});
		
		//store user defined resolution for this window instance
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				// Every resize event writes both sizes and saves the settings file, so dragging a
				// border writes the file many times; the next construction reads these keys back
				// as the preferred size.
				Settings.getProperties().setProperty("community.window.width", String.valueOf(getWidth()));
				Settings.getProperties().setProperty("community.window.height", String.valueOf(getHeight()));
				Settings.saveSettingsFile();
			}

		});

		// pack sizes the frame to this preferred size taken from settings, and
		// setLocationRelativeTo then centres it on the main frame.
		setPreferredSize(new Dimension(Settings.getInt("community.window.width"),
				Settings.getInt("community.window.height")));
		pack();
		
		setLocationRelativeTo(MainApp.mainFrame);
		try {
			// If the URL is malformed the error is only logged and xmlRpcClient stays null.
			xmlRpcClient = new XmlRpcClient(XMLRPC_URL, true);
		} catch (MalformedURLException e) {
			LOG.error(e.getMessage(), e);
		}
		// Runs inside the constructor, so when a stored session exists the loading panel is
		// already showing before the window is made visible.
		autoLogin();//try logging user in at startup if stored details are present
	}

	private void onTabChanged() {
		// getSelectedComponent returns null when no tab is selected, and the null check covers
		// that case.
		RefreshListener comp = (RefreshListener) tabbedPane.getSelectedComponent();
		if (comp != null)
			comp.onRefresh();//refresh the selected tab
	}

	/**
	 * @return the viewSort
	 */
	public int getViewSort() {
		return viewSort;
	}

	/**
	 * @param viewSort the viewSort to set
	 */
	public void setViewSort(int viewSort) {
		this.viewSort = viewSort;
	}

	
	/**
	 * @return the resourceCount
	 */
	public int getResourceCount() {
		return resourceCount;
	}

	/**
	 * @return the resourceViews
	 */
	public XmlRpcArray getResourceViews() {
		return resourceViews;
	}

	
	/**
	 * @return the commentsView
	 */
	public XmlRpcArray getCommentsView() {
		return commentsView;
	}

	/**
	 * Replaces the login form with the cached loading notice; revalidate and repaint are needed
	 * because the container changes after it may already be on screen.
	 */
	private void showLoadingPanel() {
		contentPanel.remove(loginPanel);
		contentPanel.add(createLoadingPanel(), BorderLayout.NORTH);
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**shows user respective controls after being logged in*/
	private void showUserPanel() {
		// createLoadingPanel returns the one cached instance, so this removes the same panel
		// showLoadingPanel added; when it is not a child, remove does nothing.
		contentPanel.remove(createLoadingPanel());
		contentPanel.add(userPanel, BorderLayout.NORTH);
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**shows login prompt before user is logged in*/
	private void showLoginPanel() {
		// Clears both the loading notice and any user panel so the login form is the only header,
		// whether the header was loading (failed login) or showing the user panel (logout).
		contentPanel.remove(createLoadingPanel());
		if (userPanel != null) {
			contentPanel.remove(userPanel);// remove usercontrols since they are
											// invalid after logging out
		}
		contentPanel.add(loginPanel, BorderLayout.NORTH);
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * Lazily builds the loading notice once; every later call returns the same instance, which
	 * lets it serve as an identity for remove.
	 */
	private JPanel createLoadingPanel() {
		if (loadingPanel == null) {
			loadingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

			JLabel loadingLabel = new JLabel(GlobalEnv
					.getImageIcon("loading_small.gif"));
			loadingLabel.setIconTextGap(10);
			loadingLabel.setText(resources.getString("community.login.wait"));

			// Makes the label as tall as a one-character button, so the loading header matches the
			// height of the button rows it replaces.
			final int MIN_ELM_HEIGHT = new JButton(" ").getPreferredSize().height;
			loadingLabel.setPreferredSize(new Dimension(loadingLabel
					.getPreferredSize().width, MIN_ELM_HEIGHT));

			loadingPanel.add(loadingLabel);

			loadingPanel.setBorder(BorderFactory
					.createCompoundBorder(BorderFactory
							.createBevelBorder(BevelBorder.RAISED),
							BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		}
		return loadingPanel;
	}

	/**
	 * Built once and reused after logout, so the user name and password fields keep whatever text
	 * they last held.
	 */
	private JPanel createLoginPanel() {
		if (loginPanel == null) {
			loginPanel = new JPanel(new BorderLayout());

			JPanel leftAlignPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			leftAlignPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			loginPanel.add(leftAlignPanel, BorderLayout.WEST);
			JPanel rightAlignPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			rightAlignPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			loginPanel.add(rightAlignPanel, BorderLayout.EAST);

			leftAlignPanel.add(new JLabel(resources
					.getString("community.login.name")));

			final JTextField userNameField = new JTextField(10);
			// The name is filled in only when the remember flag is set, using the name the login
			// button stored earlier.
			if (Settings.getBoolean("community.remember.user")) {
				userNameField.setText(Settings.getString("community.current.user.name"));
			}
			new HoverSelectAll(userNameField);
			leftAlignPanel.add(userNameField);

			leftAlignPanel.add(new JLabel(resources
					.getString("community.login.password")));

			final JTextField passwordField = new JPasswordField(10);
			new HoverSelectAll(passwordField);
			leftAlignPanel.add(passwordField);

			final JCheckBox rememberCheckBox = new JCheckBox(
					resources.getString("community.login.remember"));
			rememberCheckBox.setSelected(Settings.getBoolean("community.remember.user"));
			leftAlignPanel.add(rememberCheckBox);

			final JButton loginButton = new JButton(resources.getString("community.login.login"));
			loginButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Settings are saved before login runs because login reads
					// "community.remember.user" from settings to decide whether to store the user
					// id and session id.
					Settings.getProperties().setProperty("community.remember.user", String.valueOf(rememberCheckBox.isSelected()));
					if(rememberCheckBox.isSelected())
						Settings.getProperties().setProperty("community.current.user.name", String.valueOf(userNameField.getText()));
					Settings.saveSettingsFile();
					login(userNameField.getText(), passwordField.getText());
				}
			});
			leftAlignPanel.add(loginButton);

			// Pressing Enter in either field clicks the login button, so the settings are saved
			// exactly as a mouse click would save them.
			userNameField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loginButton.doClick();
				}
			});
			passwordField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loginButton.doClick();
				}
			});

			final HyperLinkButton notMemberButton = new HyperLinkButton(
					resources.getString("community.not.member"));
			notMemberButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens a new registration dialog on each click.
					new CommunityRegisterDialog().setVisible(true);
				}
			});
			rightAlignPanel.add(notMemberButton);

			loginPanel.setBorder(BorderFactory
					.createBevelBorder(BevelBorder.RAISED));
		}
		return loginPanel;
	}
	
	
	/**
	 * builds the controls shown to a logged in user; requires the user info
	 * to be loaded
	 */
	private JPanel createUserPanel() {
		// Builds a fresh panel on every call and overwrites userPanel; it reads userInfo's "user"
		// name and "credits", so callers must put both keys in before calling it.
		userPanel = new JPanel(new BorderLayout());

		JPanel leftAlignPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		leftAlignPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		userPanel.add(leftAlignPanel, BorderLayout.WEST);
		JPanel rightAlignPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		rightAlignPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		userPanel.add(rightAlignPanel, BorderLayout.EAST);

		// quoteReplacement keeps characters such as '$' or '\' in a user name literal; without it
		// a name like "a$1" would be read as a group reference by replaceFirst.
		leftAlignPanel
				.add(new JLabel(resources.getString("community.userinfo.welcome")
						.replaceFirst("__user__", Matcher.quoteReplacement(userInfo.getStruct("user").getString("name")))));
		leftAlignPanel.add(new JLabel(resources.getString(
				"community.userinfo.credits").replaceFirst("__credits__",
				String.valueOf(userInfo.getInteger("credits")))));

		JButton logoutButton = new JButton(resources.getString("community.userinfo.logout"));
		logoutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The session id is read from userInfo at click time, which is the session created
				// by the login that built this panel.
				logout(userInfo.getString("sessid"));
			}
		});
		rightAlignPanel.add(logoutButton);

		userPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		return userPanel;
	}

	/**
	 * True from a successful user.login or user.get until a logout the server confirms; autoLogin
	 * and login assign the field from the server reply before their later steps run.
	 */
	public boolean isLoggedIn() {
		return userInfo != null;
	}

	/**logs in asynchronously with the stored session if the user chose to be remembered*/
	private void autoLogin() {
	    // Only runs when the user chose to be remembered; login then stored the user id and
	    // session id in settings.
	    if (Settings.getBoolean("community.remember.user")) {
				String uid = Settings.getString("community.current.user.id");
				// A missing or empty stored id becomes -1; any other value is parsed by
				// Settings.getInt.
				final int userId = uid == null || uid.equals("") ? -1 : Settings.getInt("community.current.user.id");
				final String sessionId = Settings.getString("community.current.session.id");

				// A stored session id of only blanks skips the automatic login; logout writes ""
				// here for that reason.
				if (sessionId.trim().length() > 0) {
					showLoadingPanel();
					// Retries up to three times with a 500 ms pause after each failure, and leaves
					// the loading header in place until a result is known.
					ThreadUtil.scheduleTask(new Runnable() {//dispatch thread to load async
								private int trials = 0;
						
						public void run() {
							try {
								    while (trials < 3) {
									    try{
									        // user.get returns the user fields flat, so the next
									        // lines copy the session id in and wrap name and uid
									        // into a "user" struct, giving the same layout
									        // user.login returns.
									        userInfo = (XmlRpcStruct) xmlRpcClient.invoke("user.get", new Object[] { sessionId, userId });
									        userInfo.put("sessid", sessionId);
									        XmlRpcStruct user = new XmlRpcStruct();
									        user.put("name", userInfo.getString("name"));
									        user.put("uid", userInfo.getString("uid"));
									        userInfo.put("user", user);

									        // Credits come from a second call with the session,
									        // the user id and 0, the same arguments login uses.
									        XmlRpcStruct userPoints = (XmlRpcStruct)xmlRpcClient.invoke("userpoints.get", new Object[]{ userInfo.getString("sessid"), userId, 0});
									        userInfo.put("credits", userPoints.getInteger("points"));
									        createUserPanel();
									        // Setting the counter to its limit ends the loop after
									        // a success.
									        trials = 3;
									        SwingUtilities.invokeLater(new Runnable() {
									            public void run() {
									                showUserPanel();
									            }
									        });
									    }catch(Exception e){
									        trials++;
									        // On the third failure an XmlRpcFault or
									        // XmlRpcException is passed on to the handlers below;
									        // every failure first waits 500 ms before the loop
									        // test runs again.
									        if(trials >= 3){
									            if(e instanceof XmlRpcFault) throw (XmlRpcFault) e;
									            if(e instanceof XmlRpcException) throw (XmlRpcException) e;
									        }
									        try {
									            Thread.sleep(500);
									        } catch (InterruptedException e1) {
									        }
									    }
								    }
							} catch (XmlRpcException e) {
							    LOG.error(e.getMessage(), e); 
							    // The error dialog appears only when the window is visible,
							    // because this task can start while the frame is still hidden.
							    if (isVisible()) {
							        AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources.getString("community.message.title.fault"), JOptionPane.ERROR_MESSAGE);
							    }
							    // Returning to the login form happens on the event thread because
							    // it changes the component tree.
							    SwingUtilities.invokeLater(new Runnable() {
							        public void run() {
							            showLoginPanel();
							        }
							    });
							} catch (XmlRpcFault e) {
							    if (isVisible()) {
							        AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources.getString("community.message.title.fault"), JOptionPane.ERROR_MESSAGE);
							    }
							    SwingUtilities.invokeLater(new Runnable() {
							        public void run() {
							            showLoginPanel();
							        }
							    });
							}
						}

					}, 0);
				}
			}
		}

	/**
	 * Logs in with the given credentials, stores the session in settings if remembered, loads the
	 * credits, shows the user header and reloads the download tab so its list reflects the new
	 * session.
	 */
	private void login(final String userName, final String password) {
		showLoadingPanel();
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				try {
					// The first argument is a blank session id because no session exists yet; the
					// reply is kept whole as userInfo.
					userInfo = (XmlRpcStruct) xmlRpcClient.invoke("user.login", new Object[] { " ", userName, password });
					// The uid comes back as a string inside the "user" struct and is parsed to an
					// int for the settings and the points call.
					int userId = Integer.parseInt(userInfo.getStruct("user").getString("uid"));
					// Reads the flag the login button saved just before calling this method.
					if (Settings.getBoolean("community.remember.user")) {
						Settings.getProperties().setProperty("community.current.user.id", String.valueOf(userId));
						Settings.getProperties().setProperty("community.current.session.id", userInfo.getString("sessid"));
						Settings.saveSettingsFile();
					}
					XmlRpcStruct userPoints = (XmlRpcStruct)xmlRpcClient.invoke("userpoints.get", new Object[]{ userInfo.getString("sessid"), userId, 0});
					userInfo.put("credits", userPoints.getInteger("points"));
					// The panel is built on the worker thread and only added to the frame on the
					// event thread, in the invokeLater below.
					createUserPanel();
					SwingUtilities.invokeLater(new Runnable() {
					    public void run() {
					        showUserPanel();
					    }
					});
					//refresh download tab
					ThreadUtil.scheduleTask(new Runnable() {//dispatch thread to load async
	                        public void run() {
	                            downloadTab.onRefresh();
	                        }
					}, 0);
				} catch (XmlRpcException e) {
						LOG.error(e.getMessage(), e);
						// On any failure the header goes back to the login form; only an
						// XmlRpcException is also logged.
						if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
								.getString("community.message.title.fault"),
								JOptionPane.ERROR_MESSAGE);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								showLoginPanel();
							}
						});
				} catch (XmlRpcFault e) {
					if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
							.getString("community.message.title.fault"),
							JOptionPane.ERROR_MESSAGE);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							showLoginPanel();
						}
					});
				}
			}
		});
	}

	/**
	 * Ends the session on the server; local state is cleared only when the server returns true,
	 * and a false reply leaves the user logged in with no message.
	 */
	private void logout(final String sessionId) {
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				try {
					if ((Boolean) xmlRpcClient.invoke("user.logout",
							new Object[] { sessionId })) {
						userInfo = null;
						// Blanking the stored session id makes the next autoLogin skip, while the
						// remembered name and user id stay in settings.
						Settings.getProperties().setProperty("community.current.session.id", "");
						Settings.saveSettingsFile();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								showLoginPanel();
							}
						});
						//refresh download tab
                        ThreadUtil.scheduleTask(new Runnable() {//dispatch thread to load async
                                public void run() {
                                    downloadTab.onRefresh();
                                }
                        }, 0);
					}
				} catch (XmlRpcException e) {
				    	LOG.error(e.getMessage(), e);
						if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
								.getString("community.message.title.fault"),
								JOptionPane.ERROR_MESSAGE);
				} catch (XmlRpcFault e) {
					if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
							.getString("community.message.title.fault"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	/**
	 * Creates an account with user.save, passing "status" 1 in the struct, and then logs in with
	 * the same name and password.
	 */
	public void register(final String userName, final String password,final String mail) {
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				try {
					XmlRpcStruct data = new XmlRpcStruct();
					data.put("name", userName);
					data.put("pass", password);
					data.put("mail", mail);
					data.put("status", 1);
					xmlRpcClient.invoke("user.save", new Object[]{" ", data});
					// login shows the loading header and starts its own background runnable.
					login(userName, password);
				} catch (XmlRpcException e) {
					LOG.error(e.getMessage(), e);
					if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources.getString("community.message.title.fault"),
							JOptionPane.ERROR_MESSAGE);
				} catch (XmlRpcFault e) {
					// A server fault shows the fixed registration error text rather than the
					// server's message.
					if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, resources.getString("community.register.fault"), resources
							.getString("community.message.title.fault"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	/**
	 * uploads the thumbnail and the resource file, then saves the resource node;
	 * runs asynchronously
	 * 
	 * @param listener
	 *            - will be called with category 4 and the finished step
	 *            (-1 on failure)
	 * */
	public void uploadResource(final String title, final String summary,
			final int type, final File thumbnail,final File fileToUpload, final CompletionListener listener) {
		// Reports progress as category 4 with steps 0 to 4: thumbnail saved, thumbnail fetched,
		// resource file saved, resource file fetched, node saved; -1 reports failure.
		ThreadUtil.invokeInNonEDT(new Runnable() {
					public void run() {
						try {
							// store thumbnail
							XmlRpcStruct data = new XmlRpcStruct();
							FileInputStream in = new FileInputStream(thumbnail);
							byte[] bytes = new byte[in.available()];
							in.read(bytes);
							
							// The file bytes travel Base64-encoded in the "file" member, and
							// filesize gives their raw length.
							data.put("file", new String(Base64.encode(bytes)));
							data.put("filename", thumbnail.getName());
							// The server path is placed under a folder named after the logged-in
							// user.
							data.put("filepath", "sites/default/files/" + userInfo.getStruct("user").getString("name") + "/" + thumbnail.getName());
							data.put("filesize", bytes.length);
							// The timestamp is in seconds, not milliseconds.
							data.put("timestamp", System.currentTimeMillis()/1000);
							data.put("uid", userInfo.getStruct("user").getString("uid"));
							// file.save returns the new file id; it is turned into a string and
							// parsed to an int for file.get.
							Object uuid = xmlRpcClient.invoke("file.save", new Object[] { userInfo.getString("sessid"),
								data });
							
							//notify listener
							if(listener != null) listener.onResult(4, 0);
							
							// The saved record is fetched back to learn the server filepath, which
							// becomes the node's thumbnail field.
							XmlRpcStruct file = (XmlRpcStruct) xmlRpcClient.invoke(
									"file.get", new Object[] {
											userInfo.getString("sessid"),
											Integer.parseInt(uuid.toString()) });

							//notify listener
							if(listener != null) listener.onResult(4, 1);
							
							//a library folder is packed into a temp file before uploading
							File fileToUploadAlt = fileToUpload;
							
							// Only a type 2 upload given as a folder is packed; any other file is
							// sent as it is.
							if (type == 2
									&& fileToUpload.isDirectory()) {
								//create temp file in the workspace
								fileToUploadAlt = File.createTempFile(
										fileToUpload.getName() + "_", ".fcl",
										new File(GlobalEnv.getWorkspacePath()));
								
								//zip the elements into the file
								ZipUtil.zip(fileToUploadAlt, fileToUpload, Pattern.compile(".*\\.fce$", Pattern.CASE_INSENSITIVE));
								
								//register temp file
								MainApp.mainFrame.registerTempFile(fileToUploadAlt);
							}

							String fileName = fileToUploadAlt.getName();
							// Every character outside letters, digits, '_' and '.' becomes '_', so
							// "My lib (v2).fcl" is sent as "My_lib__v2_.fcl".
							fileName = fileName.replaceAll("[^a-zA-Z0-9_\\.]",
									"_");

							// store resource
							data = new XmlRpcStruct();
							in = new FileInputStream(fileToUploadAlt);//got from param or by zipping
							bytes = new byte[in.available()];
							in.read(bytes);

							data.put("file", new String(Base64.encode(bytes)));
							data.put("filename", fileName);
							data.put("filepath", "sites/default/files/" + userInfo.getStruct("user").getString("name") + "/" + fileName);
							data.put("filesize", bytes.length);
							data.put("timestamp", System.currentTimeMillis()/1000);
							data.put("uid", userInfo.getStruct("user").getString("uid"));
							uuid = xmlRpcClient.invoke("file.save",
									new Object[] { userInfo.getString("sessid"),
											data });
							
							//notify listener
							if(listener != null) listener.onResult(4, 2);
							
							//fetch the stored file to get its path
							XmlRpcStruct fileToSend = (XmlRpcStruct) xmlRpcClient.invoke(
									"file.get", new Object[] {
											userInfo.getString("sessid"),
											Integer.parseInt(uuid.toString()) });
							
							//notify listener
							if(listener != null) listener.onResult(4, 3);
							
							// send node details after storing files
							data = new XmlRpcStruct();
							// The node is saved as type "foreui_resource", and title and summary
							// go into its title and body.
							data.put("type", "foreui_resource");
							data.put("title", title);
							data.put("body", summary);//description
							
							//set resource type
							XmlRpcStruct resTypeStruct = new XmlRpcStruct();
							resTypeStruct.put("value", type);
							// Each field value is sent as a one-element array holding a struct
							// with a "value" member.
							data.put("field_resource_type", new Object[] { resTypeStruct });
							
							//set the path of thumbnail
							XmlRpcStruct thumbnailStruct = new XmlRpcStruct();
							thumbnailStruct.put("value", file.getString("filepath"));
							data.put("field_thumbnail", new Object[] { thumbnailStruct });
							
							//set the path of resource file
							XmlRpcStruct resFileStruct = new XmlRpcStruct();
							resFileStruct.put("value", fileToSend.getString("filepath"));
							data.put("field_resource_file", new Object[] { resFileStruct }); 

							// The node links to the two server paths fetched above, so both files
							// must be saved before this call.
							uuid = xmlRpcClient.invoke("node.save",
									new Object[] { userInfo.getString("sessid"),
											data });
							
							//notify listener
                            if(listener != null) listener.onResult(4, 4);

						} catch (XmlRpcFault e) {
							if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
									.getString("community.message.title.fault"),
									JOptionPane.ERROR_MESSAGE);
							//notify listener
                            if(listener != null) listener.onResult(4, -1);
						} catch (Exception e) {
							LOG.error(e.getMessage(), e);
							if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
									.getString("community.message.title.fault"),
									JOptionPane.ERROR_MESSAGE);
							//notify listener
                            if(listener != null) listener.onResult(4, -1);
						}
					}
				});
	}
	
	/**
	 * Reports category 1 with step 0 once a session id is ready and step 1 once the count is
	 * stored; -1 on failure.
	 */
	public void loadResourceList(final CompletionListener listener) {
		ThreadUtil.invokeInNonEDT(new Runnable() {
		    public void run()
		    {
		        try {
		            // A logged-in user's session is reused; otherwise system.connect opens an
		            // anonymous session for this call alone.
		            String sessid = userInfo == null?((XmlRpcStruct)xmlRpcClient.invoke("system.connect", new Object[0])).getString("sessid"):userInfo.getString("sessid");
		            
		            //notify listener
		            if(listener != null) listener.onResult(1, 0);
		            
		            // The arguments are the view name, two empty arrays, offset 0 and a limit of
		            // 99999 rows; only the number of rows is kept.
		            XmlRpcArray res = (XmlRpcArray)xmlRpcClient.invoke("views.get", new Object[]{sessid, "resource_list", new XmlRpcArray(), new XmlRpcArray(), 0, 99999});
		            resourceCount = res.size();//only resource count is needed that's why additional parsing is not invoked
		            
		            //notify listener
                    if(listener != null) listener.onResult(1, 1);
		        } catch (XmlRpcException e) {
                    //notify listener
                    if(listener != null) listener.onResult(1, -1);
		            
		            LOG.error(e.getMessage(), e);
		            if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
		                            .getString("community.message.title.fault"),
		                            JOptionPane.ERROR_MESSAGE);
		        } catch (XmlRpcFault e) {
                    //notify listener
                    if(listener != null) listener.onResult(1, -1);
                    
                    if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
		                    .getString("community.message.title.fault"),
		                    JOptionPane.ERROR_MESSAGE);
		        }
		    }
		});
	}

	/**
	 * loads one page of resources sorted by the current view sort
	 * @param listener - will be called with category 1 and 0 on begin, 1 on end or -1 on failure
	 * */
	public void loadResourceView(final int pageOffset, final int itemPerviewCount, final CompletionListener listener) {
		// Loads one page into resourceViews; the caller reads it with getResourceViews after step
		// 1 is reported.
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				try {
					String sessid = userInfo == null?((XmlRpcStruct)xmlRpcClient.invoke("system.connect", new Object[0])).getString("sessid"):userInfo.getString("sessid");
					
					//notify listener
                    if(listener != null) listener.onResult(1, 0);

					StringBuilder viewType = new StringBuilder("resource_view_");
					// The view name comes from viewSort: for example 2 gives
					// "resource_view_votes".
					switch(getViewSort()){
						case 0 : viewType.append("date");break;
						case 1 : viewType.append("downloads");break;
						case 2 : viewType.append("votes");break;
						case 3 : viewType.append("comments");break;
					}
					// pageOffset and itemPerviewCount go to the server unchanged as offset and
					// limit.
					resourceViews = (XmlRpcArray)xmlRpcClient.invoke("views.get", new Object[]{sessid, viewType.toString(), new XmlRpcArray(), new XmlRpcArray(), pageOffset, itemPerviewCount});
					
					//notify listener
                    if(listener != null) listener.onResult(1, 1);
				} catch (XmlRpcException e) {
                    //notify listener
                    if(listener != null) listener.onResult(1, -1);

                    // The listener is told about the failure before the empty array is assigned,
                    // so a listener that reads the page at once may still see the previous one.
                    resourceViews = new XmlRpcArray();//assign empty data
				    LOG.error(e.getMessage(), e);
					if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
							.getString("community.message.title.fault"),
							JOptionPane.ERROR_MESSAGE);
				} catch (XmlRpcFault e) {
                    //notify listener
                    if(listener != null) listener.onResult(1, -1);
                    
                    resourceViews = new XmlRpcArray();//assign empty data
					if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
							.getString("community.message.title.fault"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	/**
	 * downloads particular resource or library
	 * @param type - plot/element/library
	 * @param uri - host of file
	 * @param listener - will be called with category 1 and 1 when done or -1 on failure
	 */
	public void downloadResource(final int type, final String uri, final CompletionListener listener) {
		// Downloads uri into a temp file and installs it by type: 0 as a plot, 1 as an element and
		// 2 as a library folder; it reports category 1 with 1 on success or -1.
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				File tmp;//must always be deleted
				boolean downloaded = false;
				String error = uri;
				try {
					tmp = File.createTempFile("res", ".tmp");//create a temporary file
					// When downloadFile returns false, no install runs and the error text is left
					// as the uri.
					if(UrlAccess.downloadFile(uri, tmp)){
						switch(type){
							case 0 : installPlot(tmp, StyleUtils.getFileName(uri));break;
							case 1 : installElement(tmp, StyleUtils.getFileName(uri));break;
							case 2 : 
								String suggestedLibName = StyleUtils.getFileName(uri);
								// The part after the last '_' is dropped: "widgets_123" becomes
								// "widgets"; a name with no '_' or ending in '_' stays as it is.
								int pos = suggestedLibName.lastIndexOf('_');
								//remove trailer unique id prefixed to the int name of library
								if(pos != -1 && pos != suggestedLibName.length() - 1){
									suggestedLibName = suggestedLibName.substring(0, pos);
								}
								installLibrary(tmp, suggestedLibName);break;
						}
						// Set as soon as the install method returns, whatever the user chose in
						// its dialog.
						downloaded = true;
					}
					tmp.delete();
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
					// The exception message replaces the uri as the text of the error dialog.
					error = e.getMessage();
				}
				if(!downloaded && getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, error, resources
						.getString("community.message.title.fault"),
						JOptionPane.ERROR_MESSAGE);
                if(listener != null) listener.onResult(1, downloaded ? 1 : -1);
			}
		});
	}
	
    /**
     * load all comments regarding particular resource
     * @param listener - will be called with category 1 and 0 on begin, 1 on end or -1 on failure
     */
	public void loadComments(final String nid, final CompletionListener listener) {
        // The node id is passed in the second array, which the "comments_view" view receives as
        // its argument; up to 99999 comments are fetched.
        ThreadUtil.invokeInNonEDT(new Runnable() {
            public void run() {
                try {
                    String sessid = userInfo == null?((XmlRpcStruct)xmlRpcClient.invoke("system.connect", new Object[0])).getString("sessid"):userInfo.getString("sessid");
                    
                    //notify listener
                    if(listener != null) listener.onResult(1, 0);
                    
                    XmlRpcArray args = new XmlRpcArray();
                    args.add(nid);
                    
                    commentsView = (XmlRpcArray) xmlRpcClient.invoke("views.get", new Object[]{sessid, "comments_view", new XmlRpcArray(), args, 0, 99999});
                            
                    //notify listener
                    if(listener != null) listener.onResult(1, 1);
                } catch (XmlRpcException e) {
                    //notify listener
                    if(listener != null) listener.onResult(1, -1);
                    
                    LOG.error(e.getMessage(), e);
                    if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
                                    .getString("community.message.title.fault"),
                                    JOptionPane.ERROR_MESSAGE);
                } catch (XmlRpcFault e) {
                    //notify listener
                    if(listener != null) listener.onResult(1, -1);
                    
                    if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
                            .getString("community.message.title.fault"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }
    
	/**
	 * posts a comment about resource
	 * @param listener - will be called with category 1 and 0 on begin, 1 on end or -1 on failure
     * 
     */
	public void postComment(final String nid, final String commentText, final CompletionListener listener) {
        // Without a logged-in user it returns at once and never calls the listener.
        if(getUserId().length() == 0)
            return;//not logged in
        ThreadUtil.invokeInNonEDT(new Runnable() {
            public void run() {
                try {
                    // Posting needs the logged-in session; the anonymous system.connect session is
                    // not used here.
                    String sessid = userInfo.getString("sessid");
                    
                    //notify listener
                    if(listener != null) listener.onResult(1, 0);
                    
                    XmlRpcStruct data = new XmlRpcStruct();
                    data.put("nid", nid);
                    // The author uid comes from getUserId, which reads userInfo again on this
                    // worker thread.
                    data.put("uid", getUserId());
                    data.put("comment", commentText);
                    xmlRpcClient.invoke("comment.save", new Object[] { sessid, data });
                    
                    //notify listener
                    if(listener != null) listener.onResult(1, 1);
                } catch (XmlRpcException e) {
                    //notify listener
                    if(listener != null) listener.onResult(1, -1);

                    LOG.error(e.getMessage(), e);
                    if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
                                    .getString("community.message.title.fault"),
                                    JOptionPane.ERROR_MESSAGE);
                } catch (XmlRpcFault e) {
                    //notify listener
                    if(listener != null) listener.onResult(1, -1);

                    if(getInstance().isVisible()) AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.this, e.getMessage(), resources
                            .getString("community.message.title.fault"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

	/**installs a downloaded plot into the user plot folder*/
	private void installPlot(final File file, String suggestedPlotName) {
		// Installs into the user plot folder under the name taken from the download URL.
		File target = new File(GlobalEnv.getUserPlotPath(), suggestedPlotName);
		String targetPath = target.getAbsolutePath();
		boolean doInstall = false;
		if(target.exists()){
			JRadioButton renameStoredButton = new JRadioButton(resources.getString("community.view.list.download.plot.exist.rename.old"));
			JRadioButton renameMountedButton = new JRadioButton(resources.getString("community.view.list.download.plot.exist.rename.new"));
			JRadioButton overwriteButton = new JRadioButton(resources.getString("community.view.list.download.plot.exist.overwrite"));
			
			ButtonGroup grp = new ButtonGroup();
			grp.add(renameStoredButton);
			grp.add(renameMountedButton);
			grp.add(overwriteButton);
			// The options offered are: rename the stored plot, save the download under a new name,
			// or overwrite; cancelling the dialog installs nothing.
			renameStoredButton.setSelected(true);//setting true by default stored files are not gone unknowingly
			
			int opt = AlwaysOnTopSafeOptionPane.showOptionDialog(this, new Object[]{resources.getString("community.view.list.download.plot.exist.message").replaceFirst("__file__", suggestedPlotName), renameStoredButton, renameMountedButton, overwriteButton}, resources.getString("community.view.list.download.plot.exist.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null,null,null);
			// OK_CANCEL_OPTION returns 0 for OK, which equals YES_OPTION.
			if(opt == JOptionPane.YES_OPTION){
				if(renameStoredButton.isSelected()){
					// The stored plot is renamed to its base name from FileUtil.getBaseName plus
					// "_", the current milliseconds and ".4ui", which frees the original name for
					// the download.
					String newFileName = FileUtil.getBaseName(target) + "_" + System.currentTimeMillis() + ".4ui";
					File renameTarget = new File(GlobalEnv.getUserPlotPath(), newFileName);
					target.renameTo(renameTarget);
					doInstall = true;
				}else if(renameMountedButton.isSelected()){
					String newFileName = FileUtil.getBaseName(target) + "_" + System.currentTimeMillis() + ".4ui";
					// Only the destination changes here; the existing plot keeps its name and the
					// download gets the timestamped name.
					targetPath = new File(GlobalEnv.getUserPlotPath(), newFileName).getAbsolutePath();
					doInstall = true;
				}else if(overwriteButton.isSelected()){
					doInstall = true;
				}
			}
			
		}else{
			doInstall = true;
		}
		
		// A dialog answer of 0 means yes; the copied file is then loaded on a background thread
		// and opened as a new tab.
		if(doInstall){
			//copy file to another location then prompt if user wants to load it
			FileUtil.copyFile(file.getAbsolutePath(), targetPath);
			
			//if user want to load then load
			if(0 == AlwaysOnTopSafeOptionPane.showConfirmDialog(this, resources.getString("community.view.list.download.plot.done.message"), resources.getString("community.view.list.download.plot.done.title"), JOptionPane.YES_NO_OPTION)){
				//open new tab with installed download resource
				final File plotFile = new File(targetPath);
				ThreadUtil.invokeInNonEDT(new Runnable() {//dispatch thread to load async
						public void run() {
							ProgressWindow.setIndeterminate(true);
							Plot plot = PlotStorage.loadPlot(plotFile);
							// A plot that fails to load adds no tab, but the progress window is
							// still reset.
							if(plot != null)
								MainApp.mainFrame.addPlotTab(plot);
							ProgressWindow.setIndeterminate(false);
						}
					});
			}
		}
	}

	/**
	 * Works like installPlot in the customize folder, but renaming the stored element also points
	 * its loaded plot at the new path, and FceManager loads the file unless it replaced an
	 * existing one.
	 */
	private void installElement(final File file, String suggestedElmName) {
		File target = new File(GlobalEnv.getUserCustomizePath(), suggestedElmName);
		String targetPath = target.getAbsolutePath();
		boolean doInstall = false;
		boolean doOverwrite = false;
		if(target.exists()){
			JRadioButton renameStoredButton = new JRadioButton(resources.getString("community.view.list.download.element.exist.rename.old"));
			JRadioButton renameMountedButton = new JRadioButton(resources.getString("community.view.list.download.element.exist.rename.new"));
			JRadioButton overwriteButton = new JRadioButton(resources.getString("community.view.list.download.element.exist.overwrite"));
			
			ButtonGroup grp = new ButtonGroup();
			grp.add(renameStoredButton);
			grp.add(renameMountedButton);
			grp.add(overwriteButton);
			renameStoredButton.setSelected(true);//setting true by default stored files are not gone unknowingly
			
			int opt = AlwaysOnTopSafeOptionPane.showOptionDialog(this, new Object[]{resources.getString("community.view.list.download.element.exist.message").replaceFirst("__file__", suggestedElmName), renameStoredButton, renameMountedButton, overwriteButton}, resources.getString("community.view.list.download.element.exist.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null,null,null);
			if(opt == JOptionPane.YES_OPTION){
				doInstall = true;
				// Overwrite is the starting value once the user confirms; the branches below clear
				// it for either rename.
				doOverwrite = true; //overwrite default
				if(renameStoredButton.isSelected()){
					doOverwrite = false;
					String newFileName = FileUtil.getBaseName(target) + "_" + System.currentTimeMillis() + ".fce";//suggest a new name for stored file
					File renameTarget = new File(GlobalEnv.getUserCustomizePath(), newFileName);
					target.renameTo(renameTarget);
					
					//update plot tree
					Plot stored = PlotStorage.findPlotByPath(targetPath);
					PlotStorage.setPlotPath(stored, renameTarget.getAbsolutePath());
				}else if(renameMountedButton.isSelected()){
					doOverwrite = false;
					String newFileName = FileUtil.getBaseName(target) + "_" + System.currentTimeMillis() + ".fce";//suggest a new name for file to mount
					targetPath = new File(GlobalEnv.getUserCustomizePath(), newFileName).getAbsolutePath();
				}else if(overwriteButton.isSelected()){
					doOverwrite = true;
				}
			}
		}else{
			doInstall = true;
		}
		
		//installation doesn't necessarily overwrite existing ones
		if(doInstall){
			//copy file to another location
			FileUtil.copyFile(file.getAbsolutePath(), targetPath);
			// A new file name is loaded into FceManager; when an existing element file is
			// overwritten, FceManager is not asked to load it again.
			if(!doOverwrite){
				//load the installed element
				FceManager.getInstance().loadFromFile(new File(targetPath));
			}
			AlwaysOnTopSafeOptionPane.showMessageDialog(this, resources.getString("community.view.list.download.element.done.message"), resources.getString("community.view.list.download.element.done.title"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Unzips a downloaded library into a folder in the customize path and, for a new folder,
	 * builds an element source pane from its elements and adds it to the main frame.
	 */
	private void installLibrary(final File file, String suggestedLibName) {
		File target = new File(GlobalEnv.getUserCustomizePath(), suggestedLibName);
		String targetPath = target.getAbsolutePath();
		boolean doInstall = false;
		boolean doOverwrite = false;
		if(target.exists()){
			JRadioButton renameStoredButton = new JRadioButton(resources.getString("community.view.list.download.library.exist.rename.old"));
			JRadioButton renameMountedButton = new JRadioButton(resources.getString("community.view.list.download.library.exist.rename.new"));
			JRadioButton overwriteButton = new JRadioButton(resources.getString("community.view.list.download.library.exist.overwrite"));
			
			ButtonGroup grp = new ButtonGroup();
			grp.add(renameStoredButton);
			grp.add(renameMountedButton);
			grp.add(overwriteButton);
			renameStoredButton.setSelected(true);//setting true by default stored files are not gone unknowingly
			
			int opt = AlwaysOnTopSafeOptionPane.showOptionDialog(this, new Object[]{resources.getString("community.view.list.download.library.exist.message").replaceFirst("__folder__", suggestedLibName), renameStoredButton, renameMountedButton, overwriteButton}, resources.getString("community.view.list.download.library.exist.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null,null,null);
			if(opt == JOptionPane.YES_OPTION){
				doInstall = true;
				doOverwrite = true; //overwrite default
				if(renameStoredButton.isSelected()){
					doOverwrite = false;
					// Library folders have no extension, so the rename is the folder name plus "_"
					// and the current milliseconds.
					String newFileName = suggestedLibName + "_" + System.currentTimeMillis();//suggest a new name for stored file
					File renameTarget = new File(GlobalEnv.getUserCustomizePath(), newFileName);
					
					//update plot tree
					for(File f : PatchUtil.getFilesInDir(target)){
						if(f.exists()){
							File stored = new File(renameTarget, f.getName());
							PlotStorage.setPlotPath(PlotStorage.findPlotByPath(f.getAbsolutePath()), stored.getAbsolutePath());
						}
					}
					target.renameTo(renameTarget);
				}else if(renameMountedButton.isSelected()){
					doOverwrite = false;
					String newFileName = suggestedLibName + "_" +System.currentTimeMillis();//suggest a new name for file to mount
					targetPath = new File(GlobalEnv.getUserCustomizePath(), newFileName).getAbsolutePath();
				}else if(overwriteButton.isSelected()){
					doOverwrite = true;
				}
			}
		}else{
			doInstall = true;
		}
		
		//installation doesn't necessarily overwrite existing ones
		if(doInstall){
			//unpack the library into its folder
			File newLibDir = new File(targetPath);
			// mkdirs creates the target folder, and any missing parents, before unzipping.
			newLibDir.mkdirs();
			
			ZipUtil.unzip(file, newLibDir);
			if(!doOverwrite){
				//create new source
				final ElementSourcePane sourcePane = new ElementSourcePane();
				sourcePane.setCategoryName(suggestedLibName);
				File[] libFiles = PatchUtil.getFilesInDir(newLibDir);
				final List plots = new ArrayList();
				for(File f : libFiles){
					// Only files ending in ".fce", in any case, are tried; loaded plots that
					// FceManager does not accept as elements are released rather than kept.
					if(f.isFile() && f.getName().toLowerCase().endsWith(".fce")){
						Plot temp = PlotStorage.loadPlot(f);
						if(FceManager.isFcePlot(temp))
							plots.add(temp);
						else PlotStorage.release(temp);
					}
				}
				
				//add each library elements to source tree [one at a time]
				SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							for(Iterator i = plots.iterator(); i.hasNext(); ){
								final Plot source = (Plot) i.next();
									// Each element is added both to the active source pane and to
									// the new library pane, with a separate CustomElementSource
									// for each.
									MainFrame.getActiveSourcePane().addElementSource(new CustomElementSource(source));
									sourcePane.addElementSource(new CustomElementSource(source));
							}
							
							//add the source to MainFrame
							MainApp.mainFrame.getSourcePanes().add(sourcePane);
							MainApp.mainFrame.getSuperPanes().add(sourcePane);
						}
				});
			}
			JOptionPane.showMessageDialog(this, resources.getString("community.view.list.download.library.done.message"), resources.getString("community.view.list.download.library.done.title"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**@return can be used to check if current user has logged into community*/
    public String getUserId() {
        // Returns "" when no user is logged in: a null userInfo or missing "user" struct throws a
        // RuntimeException that is caught here, and a null uid is mapped to "" as well.
        try{
            String uid = userInfo.getStruct("user").getString("uid");
            return uid == null?"":uid;
        }catch(RuntimeException e){
            return "";
        }
    }

}
