/*
 * Provides one shared window for browsing, downloading and uploading resources on a community
 * website through XML-RPC calls. Its header row switches among a login panel, a loading panel and
 * a signed-in user panel. Network calls run off the Swing event thread through ThreadUtil. Their
 * results go into fields (userInfo, resourceList, resourceCount, commentList), which the tab
 * panels read after a PositionListener reports that a step finished. userInfo holds the session:
 * login or the automatic login started by the constructor fills it, and logout clears it.
 * Downloads are installed into the user's plot or customize folders, and the user is asked how to
 * settle a clash with an existing name.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainFrame;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.HoverFocusSelector;
import com.bridanor.foreui.widget.enhance.DialogTopmostSuspender;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.forms.ProgressDialog;
import com.bridanor.foreui.widget.plot_io.PlotStorage;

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
 * A singleton frame that owns the RPC client and the session. The same instance serves every
 * caller, so a change to a field here is seen by every panel that reads it through getInstance().
 */
public class CommunityWindow extends JFrame {
    private static final long serialVersionUID = 1L;
    private static final Log LOG = LogFactory.getLog(CommunityWindow.class);
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
    /**
     * LOG and BUNDLE are declared above this line, so static initialization sets them before this
     * constructor call runs. The constructor reads BUNDLE and starts the automatic login, so
     * moving this line above them would leave BUNDLE null at that point.
     */
    private static final CommunityWindow INSTANCE = new CommunityWindow();

    /**
     * These indexes follow the order in which the constructor calls addTab: the download list is
     * added first and the upload panel second.
     */
    public static final int TAB_DOWNLOAD = 0;
    public static final int TAB_UPLOAD = 1;
    public static final int TAB_ACCOUNT = 2;
    
    public static final String WEBSITE_URL = "https://www.resource-hub.example/";
    /**
     * The RPC endpoint is built from the website base, so changing WEBSITE_URL moves both the site
     * links and the service calls.
     */
    private static final String XMLRPC_URL = WEBSITE_URL + "services/xmlrpc";
    
    private XmlRpcClient rpcClient;
    /**
     * Null while logged out. When set, it holds "sessid", "credits" and a nested "user" struct
     * with "name" and "uid". Both login paths build that same shape, so createUserPanel, getUserId
     * and uploadResource can read the same keys.
     */
    private XmlRpcStruct userInfo;
    /**
     * Set by fetchResourceCount from the number of rows the server returns. It is not a
     * server-side total, so it is capped at the 99999 rows that call asks for.
     */
    private int resourceCount;
    /**
     * Replaced by each fetchResourceList call. It is set to an empty array on failure, so readers
     * after a failed fetch see zero rows rather than the old page.
     */
    private XmlRpcArray resourceList;
    /**
     * Overwritten by each fetchComments call. On failure it keeps the previous resource's
     * comments.
     */
    private XmlRpcArray commentList;
    
    private JPanel contentPane;
    private JPanel loginPanel;
    private JPanel loadingPanel;
    private JPanel userPanel;
    
    private JTabbedPane tabs;
    
    /**
     * Kept as a field so login and logout can re-run its execute() and reload the list under the
     * new session.
     */
    private CommunityListPanel listPanel;
    
    /**
     * Selects the server view in fetchResourceList: 0 is date, 1 is downloads, 2 is votes and 3 is
     * comments. Any other value requests the bare "resource_view_" name.
     */
    private int sortMode = 0;
    
    /**
     * Returns the instance created during class initialization. Because of that, the automatic
     * login has already been scheduled by the first time any class touches CommunityWindow.
     */
    public static CommunityWindow getInstance() {
        return INSTANCE;
    }
    
    /**
     * Builds the header and the tabs, restores the saved window size, creates the RPC client and
     * then starts the automatic login. The client must exist before tryAutoLogin runs, because its
     * background task calls rpcClient.
     */
    private CommunityWindow() throws HeadlessException {
        super(BUNDLE.getString("community.window.title"));
        setAlwaysOnTop(false);
        setIconImage(GlobalEnv.getImageIcon("community16.png").getImage());
        contentPane = new JPanel(new BorderLayout(5, 5));
        setContentPane(contentPane);
        // The login panel is always the starting header. tryAutoLogin may swap it for the loading
        // panel straight away.
        contentPane.add(getLoginPanel(), BorderLayout.NORTH);
        tabs = new JTabbedPane(JTabbedPane.TOP);
        contentPane.add(tabs, BorderLayout.CENTER);
        listPanel = new CommunityListPanel();
        tabs.addTab(BUNDLE.getString("community.tab.download"), listPanel);
        tabs.addTab(BUNDLE.getString("community.tab.upload"), new UploadPanel());
        // Each tab switch calls execute() on the newly selected panel, so a tab reloads its data
        // every time it is shown.
        tabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                onTabChanged();
            }
        });
        // Every resize event writes the width and height to the settings and saves them. The next
        // start then reads the values back a few lines below.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                SettingsDialog.getSettings().setProperty("community.window.width", String.valueOf(getWidth()));
                SettingsDialog.getSettings().setProperty("community.window.height", String.valueOf(getHeight()));
                SettingsDialog.saveSettings();
            }
        });
        // The preferred size must be set before pack(), because pack sizes the frame from it.
        setPreferredSize(new Dimension(SettingsDialog
                .getIntSetting("community.window.width"), SettingsDialog
                .getIntSetting("community.window.height")));
        pack();
        setLocationRelativeTo(MainApp.mainFrame);
        
        // If the URL is malformed, the error is only logged and rpcClient stays null.
        try {
            rpcClient = new XmlRpcClient(XMLRPC_URL, true);
        } catch (MalformedURLException e) {
            LOG.error(e.getMessage(), e);
        }
        tryAutoLogin();
    }
    
    /**
     * Casts the selected tab to Executable. Every component added to tabs must implement it or
     * this cast throws. A null selection, as with no tabs, is skipped.
     */
    private void onTabChanged() {
        Executable panel = (Executable)tabs.getSelectedComponent();
        if (panel != null) {
            panel.execute();
        }
    }
    
    public int getSortMode() {
        return sortMode;
    }
    
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public XmlRpcArray getResourceList() {
        return resourceList;
    }

    public XmlRpcArray getCommentList() {
        return commentList;
    }

    /**
     * The header swaps work by removing the current NORTH component before adding the next, so the
     * BorderLayout region holds only one header at a time. revalidate and repaint make the change
     * show at once. This method removes only the login panel, so it assumes the login panel is the
     * current header.
     */
    private void showLoadingPanel() {
        contentPane.remove(loginPanel);
        contentPane.add(getLoadingPanel(), BorderLayout.NORTH);
        contentPane.revalidate();
        contentPane.repaint();
    }
    
    /**
     * Expects createUserPanel to have run first, because userPanel is only assigned there. Both
     * login paths call createUserPanel on the worker thread before they queue this method.
     */
    private void showUserPanel() {
        contentPane.remove(getLoadingPanel());
        contentPane.add(userPanel, BorderLayout.NORTH);
        contentPane.revalidate();
        contentPane.repaint();
    }

    /**
     * Removes both the loading panel and any user panel, so it works after a failed login as well
     * as after a logout.
     */
    private void showLoginPanel() {
        contentPane.remove(getLoadingPanel());
        if (userPanel != null) {
            contentPane.remove(userPanel);
        }
        contentPane.add(loginPanel, BorderLayout.NORTH);
        contentPane.revalidate();
        contentPane.repaint();
    }
    
    /**
     * Created lazily and reused for every login attempt.
     */
    private JPanel getLoadingPanel() {
        if (loadingPanel == null) {
            loadingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel loadingLabel = new JLabel(GlobalEnv.getImageIcon("loading_small.gif"));
            loadingLabel.setIconTextGap(10);
            loadingLabel.setText(BUNDLE.getString("community.login.wait"));
            // The label is given the height of a button's preferred size so the loading header
            // stays as tall as the login and user headers, which hold buttons.
            loadingLabel.setPreferredSize(new Dimension(loadingLabel
                    .getPreferredSize().width,
                    new JButton(" ").getPreferredSize().height));
            loadingPanel.add(loadingLabel);
            loadingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                    .createBevelBorder(BevelBorder.RAISED),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        }
        return loadingPanel;
    }
    
    /**
     * Built once and kept, so text typed into the name field survives a swap to the loading panel
     * and back after a failed login.
     */
    private JPanel getLoginPanel() {
        if (loginPanel == null) {
            loginPanel = new JPanel(new BorderLayout());
            
            JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            loginPanel.add(panel1, BorderLayout.WEST);
            JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            panel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            loginPanel.add(panel2, BorderLayout.EAST);

            // user name
            panel1.add(new JLabel(BUNDLE.getString("community.login.name")));
            final JTextField nameField = new JTextField(10);
            // Pre-fills the name only when remember-me was left on at the last login.
            if (SettingsDialog.getBooleanSetting("community.remember.user")) {
                nameField.setText(SettingsDialog.getSetting("community.current.user.name"));
            }
            new HoverFocusSelector(nameField);
            panel1.add(nameField);
            
            // password
            panel1.add(new JLabel(BUNDLE.getString("community.login.password")));
            final JTextField passwordField = new JPasswordField(10);
            new HoverFocusSelector(passwordField);
            panel1.add(passwordField);
            
            // remember me
            final JCheckBox rememberBox = new JCheckBox(BUNDLE
                    .getString("community.login.remember"));
            rememberBox.setSelected(SettingsDialog.getBooleanSetting("community.remember.user"));
            panel1.add(rememberBox);
            
            // login
            final JButton loginButton = new JButton(BUNDLE.getString("community.login.login"));
            // On click, the remember-me choice is saved before login() runs. login reads that
            // saved setting to decide whether to keep the user id and session id, so this order
            // must stay.
            loginButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // save last remember user option
                    SettingsDialog.getSettings().setProperty("community.remember.user",
                            String.valueOf(rememberBox.isSelected()));
                    // The user name is stored only when the box is ticked. Unticking it does not
                    // clear a name saved earlier.
                    if (rememberBox.isSelected()) {
                        SettingsDialog.getSettings().setProperty("community.current.user.name",
                                String.valueOf(nameField.getText()));
                    }
                    SettingsDialog.saveSettings();
                    
                    // login
                    login(nameField.getText(), passwordField.getText());
                }
                
            });
            panel1.add(loginButton);
            
            // Pressing Enter in either field behaves like clicking the login button, so the
            // settings are saved in the same way.
            nameField.addActionListener(new ActionListener() {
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
            
            HyperLinkButton link = new HyperLinkButton(BUNDLE.getString("community.not.member"));
            link.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Opens the registration dialog. Presumably that dialog ends up calling
                    // register(), which logs in afterwards.
                    new RegisterDialog().setVisible(true);
                }
            });
            panel2.add(link);
            
            loginPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        }
        
        return loginPanel;
    }
    
    /**
     * Builds a fresh panel on each call and replaces the userPanel field. It reads userInfo, so
     * userInfo must already contain the nested user name and the credits. It is called from worker
     * threads before showUserPanel is queued on the event thread.
     */
    private JPanel createUserPanel() {
        userPanel = new JPanel(new BorderLayout());
        
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        userPanel.add(panel1, BorderLayout.WEST);
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        userPanel.add(panel2, BorderLayout.EAST);

        // welcome
        panel1.add(new JLabel(BUNDLE.getString("community.userinfo.welcome").replaceFirst(
                "__user__", userInfo.getStruct("user").getString("name"))));
        
        // credits
        panel1.add(new JLabel(BUNDLE.getString("community.userinfo.credits").replaceFirst(
                "__credits__", String.valueOf(userInfo.getInteger("credits")))));
        
        // logout
        final JButton logoutButton = new JButton(BUNDLE.getString("community.userinfo.logout"));
        logoutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the session id when the button is clicked, not when the panel is built, so
                // it uses whatever session userInfo holds at that moment.
                logout(userInfo.getString("sessid"));
            }
        });
        panel2.add(logoutButton);
        
        userPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        
        return userPanel;
    }
    
    /**
     * True from the moment a login call assigns userInfo, which happens before the credits request
     * completes, until a successful logout clears it.
     */
    public boolean isLoggedIn() {
        return userInfo != null;
    }
    
    /**
     * Restores a remembered session without asking for a password. It runs only when remember-me
     * is on and a non-blank session id is stored. logout blanks that id, so after a logout this
     * method does nothing.
     */
    private void tryAutoLogin() {
        if (SettingsDialog.getBooleanSetting("community.remember.user")) {
            String uid = SettingsDialog.getSetting("community.current.user.id");
            // A missing or empty stored id becomes -1. It is still passed to user.get alongside
            // the session id.
            final int userId = uid == null || uid.equals("") ? -1
                    : SettingsDialog.getIntSetting("community.current.user.id");
            final String sessionId = SettingsDialog.getSetting("community.current.session.id");
            if (sessionId.trim().length() > 0) {
                showLoadingPanel();
                ThreadUtil.scheduleTask(new Runnable() {
                    // The retry counter is a field of the task, so the loop and its catch block
                    // share it.
                    private int retryCount = 0;
                    @Override
                    public void run() {
                        try {
                            // Makes up to three attempts. Success sets the counter to 3 to leave
                            // the loop. The third failure rethrows an RPC exception so one of the
                            // outer handlers below can report it.
                            while (retryCount < 3) {
                                try {
                                    // user.get returns flat "name" and "uid" fields. The following
                                    // lines copy them into a nested "user" struct, giving userInfo
                                    // the same shape that user.login produces.
                                    userInfo = (XmlRpcStruct)rpcClient.invoke("user.get", new Object[] { sessionId, userId });
                                    userInfo.put("sessid", sessionId);
                                    XmlRpcStruct userStruct = new XmlRpcStruct();
                                    userStruct.put("name", userInfo.getString("name"));
                                    userStruct.put("uid", userInfo.getString("uid"));
                                    userInfo.put("user", userStruct);
                                    
                                    // get credits
                                    XmlRpcStruct userPointsStruct = (XmlRpcStruct)rpcClient.invoke("userpoints.get", new Object[] { userInfo.getString("sessid"), userId, 0 });
                                    // Credits come from a second call that reuses the same session
                                    // id. A failure here also counts as a failed attempt and
                                    // triggers a retry.
                                    userInfo.put("credits", userPointsStruct.getInteger("points"));
                                    
                                    createUserPanel();
                                    retryCount = 3;
                                    // The panel swap is queued on the event thread because this
                                    // code runs on a scheduled worker thread.
                                    SwingUtilities.invokeLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUserPanel();
                                        }
                                    });
                                } catch (Exception e) {
                                    retryCount++;
                                    // Only the third failure is rethrown. Earlier failures wait
                                    // 500 ms and loop again, so two failures followed by a success
                                    // reach the user panel.
                                    if (retryCount >= 3) {
                                        if (e instanceof XmlRpcFault) {
                                            throw (XmlRpcFault)e;
                                        } else if (e instanceof XmlRpcException) {
                                            throw (XmlRpcException)e;
                                        }
                                    }
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e1) {
                                    }
                                }
                            }
                        } catch (XmlRpcException e) {
                            LOG.error(e.getMessage(), e);
                            // The error dialog appears only if the window is visible, since the
                            // automatic login can run before it is opened. The header returns to
                            // the login panel in either case.
                            if (CommunityWindow.this.isVisible()) {
                                DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e
                                        .getMessage(), BUNDLE
                                        .getString("community.message.title.fault"),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    showLoginPanel();
                                }
                            });
                        } catch (final XmlRpcFault e) {
                            // A fault is shown to the user like an exception, but it is not
                            // logged.
                            if (CommunityWindow.this.isVisible()) {
                                DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e
                                        .getMessage(), BUNDLE
                                        .getString("community.message.title.fault"),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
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
     * Shows the loading header, then on a worker thread calls user.login, stores the session when
     * remember-me is on, fetches credits and switches to the user panel. Any RPC failure shows an
     * error (if the window is visible) and goes back to the login panel.
     */
    private void login(final String userName, final String password) {
        showLoadingPanel();
        // The first argument of user.login below is a single space, sent in place of a session id.
        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    // user login
                    userInfo = (XmlRpcStruct)rpcClient.invoke("user.login", new Object[] { " ", userName, password });
                    
                    // remember current user
                    int userId = Integer.parseInt(userInfo.getStruct("user").getString("uid"));
                    // Reads the setting that the login button saved just before it called this
                    // method. When it is on, the uid and sessid kept here are the values
                    // tryAutoLogin reads at the next start.
                    if (SettingsDialog.getBooleanSetting("community.remember.user")) {
                        SettingsDialog.getSettings().setProperty("community.current.user.id", String.valueOf(userId));
                        SettingsDialog.getSettings().setProperty("community.current.session.id", userInfo.getString("sessid"));
                        SettingsDialog.saveSettings();
                    }
                    
                    // get credits
                    XmlRpcStruct userPointsStruct = (XmlRpcStruct)rpcClient.invoke("userpoints.get", new Object[] { userInfo.getString("sessid"), userId, 0 });
                    userInfo.put("credits", userPointsStruct.getInteger("points"));
                    
                    // Built on the worker thread, then shown through invokeLater. This is the same
                    // order the automatic login uses.
                    createUserPanel();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            showUserPanel();
                        };
                    });
                    // Reloads the resource list so it is fetched with the logged-in session
                    // instead of an anonymous one.
                    ThreadUtil.scheduleTask(new Runnable() {
                        @Override
                        public void run() {
                            listPanel.execute();
                        }
                    }, 0);
                } catch (XmlRpcException e) {
                    LOG.error(e.getMessage(), e);
                    // Checks visibility through getInstance(). Since the class is a singleton,
                    // that is this same window.
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            showLoginPanel();
                        };
                    });
                } catch (final XmlRpcFault e) {
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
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
     * Ends the server session. Local state changes only if user.logout returns true. A false
     * result leaves the user panel and userInfo unchanged, and no message is shown.
     */
    private void logout(final String sessionId) {
        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    // The RPC result is cast to Boolean and unboxed. The server is expected to
                    // return a boolean here.
                    if ((Boolean)rpcClient.invoke("user.logout", new Object[] { sessionId })) {
                        userInfo = null;
                        // Blanking the stored session id stops tryAutoLogin at the next start,
                        // while the stored user id and name stay.
                        SettingsDialog.getSettings().setProperty("community.current.session.id", "");
                        SettingsDialog.saveSettings();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                showLoginPanel();
                            }
                        });
                        // Reloads the list, which now fetches with an anonymous session from
                        // system.connect.
                        ThreadUtil.scheduleTask(new Runnable() {
                            @Override
                            public void run() {
                                listPanel.execute();
                            }
                        }, 0);
                    }
                } catch (XmlRpcException e) {
                    LOG.error(e.getMessage(), e);
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } catch (final XmlRpcFault e) {
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
    }
    
    /**
     * Creates an account with user.save and then calls login with the same credentials. login
     * starts its own worker task, so the two server steps run on separate threads one after the
     * other.
     */
    public void register(final String userName, final String password, final String mainEmail) {
        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    XmlRpcStruct userStruct = new XmlRpcStruct();
                    userStruct.put("name", userName);
                    userStruct.put("pass", password);
                    userStruct.put("main", mainEmail);
                    // The status value 1 is sent with the new account record.
                    userStruct.put("status", 1);
                    
                    // save to server
                    rpcClient.invoke("user.save", new Object[] { " ", userStruct });
                    
                    // login
                    CommunityWindow.this.login(userName, password);
                } catch (XmlRpcException e) {
                    LOG.error(e.getMessage(), e);
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } catch (XmlRpcFault e) {
                    // On a fault it shows the localized registration error instead of the server's
                    // message, and does not log.
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, BUNDLE.getString("community.register.fault"),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
    }
    
    /**
     * Uploads a thumbnail and a resource file, then creates a node that links both. The listener
     * receives onRangeChanged(4, n) after each of the four server steps and -1 on any failure.
     * userInfo must be set, because each step reads its session and user fields.
     */
    public void uploadResource(final String title,
            final String body, final int resourceType,
            final File thumbnail, final File resourceFile,
            final PositionListener listener) {
        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    // file.save thumbnail
                    XmlRpcStruct thumbnailStruct = new XmlRpcStruct();
                    // The thumbnail is read whole into memory, Base64 encoded and sent as a string
                    // in the "file" field of the struct.
                    FileInputStream fis = new FileInputStream(thumbnail);
                    byte[] thumbnailBytes = new byte[fis.available()];
                    fis.read(thumbnailBytes);
                    thumbnailStruct.put("file", new String(Base64.encode(thumbnailBytes)));
                    thumbnailStruct.put("filename", thumbnail.getName());
                    // The stored path is built from the logged-in user's name, giving the file a
                    // folder per user on the server.
                    thumbnailStruct.put("filepath",
                            "sites/default/files/" + userInfo.getStruct("user").getString("name")
                            + "/" + thumbnail.getName());
                    thumbnailStruct.put("filesize", thumbnailBytes.length);
                    // The timestamp is in whole seconds. For example, 1700000000123 ms becomes
                    // 1700000000.
                    thumbnailStruct.put("timestamp", System.currentTimeMillis() / 1000L);
                    thumbnailStruct.put("uid", userInfo.getStruct("user").getString("uid"));
                    // file.save returns a file id. Its string form is parsed to an int for the
                    // following file.get, which reports the path the server actually used.
                    Object thumbnailFid = rpcClient.invoke("file.save",
                            new Object[] { userInfo.getString("sessid"), thumbnailStruct });
                    // Step 0 of 4 is the thumbnail saved, 1 is its info fetched, 2 is the resource
                    // saved, 3 is its info fetched, and 4 is the node saved.
                    if (listener != null) {
                        listener.onRangeChanged(4, 0);
                    }
                    
                    // file.get thumbnail
                    XmlRpcStruct thumbnailInfo = (XmlRpcStruct)rpcClient.invoke("file.get",
                            new Object[] { userInfo.getString("sessid"), 
                            Integer.parseInt(thumbnailFid.toString()) });
                    if (listener != null) {
                        listener.onRangeChanged(4, 1);
                    }
                    
                    // pack the fce files of a library folder into a temp fcl
                    File packedResourceFile = resourceFile;
                    // For type 2, a folder is zipped into a temporary .fcl file in the workspace.
                    // Only names ending in .fce (in any letter case) are included. Any other type,
                    // or a plain file, is uploaded as it is.
                    if (resourceType == 2
                            && resourceFile.isDirectory()) {
                        // The temporary file name is the folder name, an underscore and a
                        // generated part. downloadResource later cuts the name at its last
                        // underscore to recover the folder name.
                        packedResourceFile = File.createTempFile(resourceFile.getName() + "_", ".fcl",
                                new File(GlobalEnv.getWorkspacePath()));
                        TemplateLoader.zipDirectory(packedResourceFile, resourceFile,
                                Pattern.compile(".*\\.fce$", Pattern.CASE_INSENSITIVE));
                        // The packed file is handed to the main frame's temporary file list. It is
                        // not deleted here.
                        MainApp.mainFrame.addTempFile(packedResourceFile);
                    }
                    
                    // file.save resource
                    String realResourceName = packedResourceFile.getName().replaceAll("[^a-zA-Z0-9_\\.]", "_");
                    XmlRpcStruct packedResourceStruct = new XmlRpcStruct();
                    FileInputStream fis2 = new FileInputStream(packedResourceFile);
                    // As with the thumbnail, the whole file is read into a byte array before
                    // encoding, so its size is limited by memory.
                    byte[] resourceBytes = new byte[fis2.available()];
                    fis2.read(resourceBytes);
                    packedResourceStruct.put("file", new String(Base64.encode(resourceBytes)));
                    packedResourceStruct.put("filename", realResourceName);
                    packedResourceStruct.put("filepath",
                            "sites/default/files/" + userInfo.getStruct("user").getString("name")
                            + "/" + realResourceName);
                    packedResourceStruct.put("filesize", resourceBytes.length);
                    packedResourceStruct.put("timestamp", System.currentTimeMillis() / 1000L);
                    packedResourceStruct.put("uid", userInfo.getStruct("user").getString("uid"));
                    Object packedResourceFid = rpcClient.invoke("file.save",
                            new Object[] { userInfo.getString("sessid"), packedResourceStruct });
                    if (listener != null) {
                        listener.onRangeChanged(4, 2);
                    }
                    
                    // file.get resource
                    XmlRpcStruct resourceInfo = (XmlRpcStruct)rpcClient.invoke("file.get",
                            new Object[] { userInfo.getString("sessid"), 
                            Integer.parseInt(packedResourceFid.toString()) });
                    if (listener != null) {
                        listener.onRangeChanged(4, 3);
                    }
                    
                    // save node
                    XmlRpcStruct nodeStruct = new XmlRpcStruct();
                    // Each custom field is sent as an array holding one struct with a "value" key.
                    // The thumbnail and resource fields carry the server paths returned by
                    // file.get, not the local paths.
                    nodeStruct.put("type", "foreui_resource");
                    nodeStruct.put("title", title);
                    nodeStruct.put("body", body);
                    XmlRpcStruct typeStruct = new XmlRpcStruct();
                    typeStruct.put("value", resourceType);
                    nodeStruct.put("field_resource_type", new Object[] { typeStruct });
                    XmlRpcStruct thumbnailSrcStruct = new XmlRpcStruct();
                    thumbnailSrcStruct.put("value", thumbnailInfo.getString("filepath"));
                    nodeStruct.put("field_thumbnail", new Object[] { thumbnailSrcStruct });
                    XmlRpcStruct resourceFileSrcStruct = new XmlRpcStruct();
                    resourceFileSrcStruct.put("value", resourceInfo.getString("filepath"));
                    nodeStruct.put("field_resource_file", new Object[] { resourceFileSrcStruct });
                    rpcClient.invoke("node.save",
                            new Object[] { userInfo.getString("sessid"), nodeStruct });
                    if (listener != null) {
                        listener.onRangeChanged(4, 4);
                    }
                } catch (XmlRpcFault e) {
                    // Faults and all other exceptions both show the message and report -1. Only
                    // the second branch also logs the exception.
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    if (listener != null) {
                        listener.onRangeChanged(4, -1);
                    }
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    if (listener != null) {
                        listener.onRangeChanged(4, -1);
                    }
                }
            }
        });
    }

    /**
     * Counts the resources by fetching the "resource_list" view with offset 0 and limit 99999 and
     * storing the number of rows. The listener sees step 0 after the session is known and step 1
     * when resourceCount is set.
     */
    public void fetchResourceCount(final PositionListener listener) {
        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no logged-in user, system.connect supplies an anonymous session id, so
                    // browsing works while logged out.
                    String sessId = userInfo == null ? ((XmlRpcStruct)rpcClient.invoke("system.connect", new Object[0])).getString("sessid")
                            : userInfo.getString("sessid");
                    if (listener != null) {
                        listener.onRangeChanged(1, 0);
                    }
                    // The two empty arrays are passed in the views.get positions that
                    // fetchComments uses for view arguments, so no filter is applied here.
                    XmlRpcArray counts = (XmlRpcArray)rpcClient.invoke("views.get", new Object[] { sessId, "resource_list", new XmlRpcArray(), new XmlRpcArray(), 0, 99999 });
                    resourceCount = counts.size();
                    if (listener != null) {
                        listener.onRangeChanged(1, 1);
                    }
                } catch (XmlRpcException e) {
                    if (listener != null) {
                        listener.onRangeChanged(1, -1);
                    }
                    LOG.error(e.getMessage(), e);
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } catch (XmlRpcFault e) {
                    if (listener != null) {
                        listener.onRangeChanged(1, -1);
                    }
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of resources, from offset up to count rows, from the view chosen by
     * sortMode. The result is stored in resourceList for the caller to read after the listener
     * reports 1.
     */
    public void fetchResourceList(final int offset,
            final int count, final PositionListener listener) {
        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    String sessId = userInfo == null ? ((XmlRpcStruct)rpcClient.invoke("system.connect", new Object[] { })).getString("sessid")
                            : userInfo.getString("sessid");
                    if (listener != null) {
                        listener.onRangeChanged(1, 0);
                    }
                    StringBuilder viewName = new StringBuilder("resource_view_");
                    // For example, sortMode 2 gives "resource_view_votes". A value outside 0 to 3
                    // adds nothing.
                    switch (getSortMode()) {
                    case 0:
                        viewName.append("date");
                        break;
                    case 1:
                        viewName.append("downloads");
                        break;
                    case 2:
                        viewName.append("votes");
                        break;
                    case 3:
                        viewName.append("comments");
                        break;
                    }
                    resourceList = (XmlRpcArray)rpcClient.invoke("views.get", new Object[] { sessId, viewName.toString(), new XmlRpcArray(), new XmlRpcArray(), offset, count });
                    if (listener != null) {
                        listener.onRangeChanged(1, 1);
                    }
                } catch (XmlRpcException e) {
                    if (listener != null) {
                        listener.onRangeChanged(1, -1);
                    }
                    // Clearing the list on failure means the caller renders an empty page instead
                    // of stale rows.
                    resourceList = new XmlRpcArray();
                    LOG.error(e.getMessage(), e);

                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } catch (XmlRpcFault e) {
                    if (listener != null) {
                        listener.onRangeChanged(1, -1);
                    }
                    resourceList = new XmlRpcArray();

                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
    }

    /**
     * Downloads a URL to a temporary file and installs it according to resourceType: 0 is a plot,
     * 1 is an element and 2 is a library. The listener always gets one final call, with 1 if the
     * download succeeded and -1 if it did not.
     */
    public void downloadResource(final int resourceType,
            final String downloadURL, final PositionListener listener) {
        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                // Becomes true once the download succeeds and the install call for the type has
                // returned, even when the user cancels a name-clash dialog. Other type values also
                // count as downloaded without installing anything.
                boolean downloaded = false;
                try {
                    // download to temp file
                    File tempFile = File.createTempFile("res", ".tmp");
                    // do real download
                    if (UrlAccess.downloadFile(downloadURL, tempFile)) {
                        // The install methods show modal dialogs from this worker thread, so the
                        // result is reported only after the user answers them.
                        switch (resourceType) {
                        case 0:
                            installPlot(tempFile, CssValueConverter.lastPathSegment(downloadURL));
                            break;
                        case 1:
                            installElement(tempFile, CssValueConverter.lastPathSegment(downloadURL));
                            break;
                        case 2:
                            // The target folder is the last URL segment cut at its last
                            // underscore. For example, "my_icons_123.fcl" gives "my_icons". A name
                            // with no underscore, such as "icons.fcl", or one ending in an
                            // underscore, stays whole.
                            String resourceName = CssValueConverter.lastPathSegment(downloadURL);
                            String resourceFolder = resourceName;
                            int pos = resourceName.lastIndexOf('_');
                            if (pos != -1 && pos != resourceName.length() - 1) {
                                resourceFolder = resourceName.substring(0, pos);
                            }
                            installLibrary(tempFile, resourceFolder);
                            break;
                        }
                        downloaded = true;
                    }
                    // The temporary file is deleted after installation has copied or extracted it.
                    // An exception before this line skips the delete.
                    tempFile.delete();
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                // finish download
                if (listener != null) {
                    // Runs after the catch block, so the listener is told even when an exception
                    // was thrown.
                    listener.onRangeChanged(1, downloaded ? 1 : -1);
                }
            }
        });
    }

    /**
     * Loads every comment (up to 99999 rows) for one resource from "comments_view". The resource
     * id is passed as the single view argument, and the result is stored in commentList.
     */
    public void fetchComments(final String resourceId,
            final PositionListener listener) {
        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    String sessId = userInfo == null ? ((XmlRpcStruct)rpcClient.invoke("system.connect", new Object[] { })).getString("sessid")
                            : userInfo.getString("sessid");
                    if (listener != null) {
                        listener.onRangeChanged(1, 0);
                    }
                    XmlRpcArray args = new XmlRpcArray();
                    args.add(resourceId);
                    // The id goes in the fourth position of views.get, the view arguments, while
                    // the third position stays empty.
                    commentList = (XmlRpcArray)rpcClient.invoke("views.get", new Object[] { sessId, "comments_view", new XmlRpcArray(), args, 0, 99999 });
                    if (listener != null) {
                        listener.onRangeChanged(1, 1);
                    }
                } catch (XmlRpcException e) {
                    if (listener != null) {
                        listener.onRangeChanged(1, -1);
                    }
                    LOG.error(e.getMessage(), e);
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } catch (XmlRpcFault e) {
                    if (listener != null) {
                        listener.onRangeChanged(1, -1);
                    }
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
    }

    /**
     * Saves a comment on the worker thread. It needs a logged-in user: an empty user id returns at
     * once, without calling the listener.
     */
    public void postComment(final String resourceId,
            final String comment, final PositionListener listener) {
        // getUserId returns "" when userInfo is null, so this check also covers the logged-out
        // case.
        if (getUserId().length() == 0) {
            return;
        }
        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    String sessId = userInfo.getString("sessid");
                    if (listener != null) {
                        listener.onRangeChanged(1, 0);
                    }
                    XmlRpcStruct commentStruct = new XmlRpcStruct();
                    commentStruct.put("nid", resourceId);
                    // The uid is read again inside the task. A logout between the check and this
                    // line would leave it as "".
                    commentStruct.put("uid", getUserId());
                    commentStruct.put("comment", comment);
                    rpcClient.invoke("comment.save", new Object[] { sessId, commentStruct });
                    if (listener != null) {
                        listener.onRangeChanged(1, 1);
                    }
                } catch (XmlRpcException e) {
                    if (listener != null) {
                        listener.onRangeChanged(1, -1);
                    }
                    LOG.error(e.getMessage(), e);
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } catch (XmlRpcFault e) {
                    if (listener != null) {
                        listener.onRangeChanged(1, -1);
                    }
                    if (CommunityWindow.getInstance().isVisible()) {
                        DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, e.getMessage(),
                                BUNDLE.getString("community.message.title.fault"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
    }
    
    /**
     * Copies a downloaded plot into the user plot folder and offers to open it. When the name
     * already exists, the user chooses between renaming the old file, saving the new one under
     * another name, or overwriting. Cancel leaves everything unchanged.
     */
    private void installPlot(File tempFile, String fileName) {
        File destFile = new File(GlobalEnv.getUserPlotPath(), fileName);
        String destFilePath = destFile.getAbsolutePath();
        boolean install = false;
        // Each clash dialog uses a radio group with "rename old" selected by default, so pressing
        // OK with no change keeps both plots.
        if (destFile.exists()) {
            JRadioButton renameOldButton = new JRadioButton(BUNDLE
                    .getString("community.view.list.download.plot.exist.rename.old"));
            JRadioButton renameNewButton = new JRadioButton(BUNDLE
                    .getString("community.view.list.download.plot.exist.rename.new"));
            JRadioButton overwriteButton = new JRadioButton(BUNDLE
                    .getString("community.view.list.download.plot.exist.overwrite"));
            ButtonGroup group = new ButtonGroup();
            group.add(renameOldButton);
            group.add(renameNewButton);
            group.add(overwriteButton);
            renameOldButton.setSelected(true);
            // ask for rename/overwrite old plot
            int action = DialogTopmostSuspender.showOptionDialog(this,
                    new Object[] {
                    BUNDLE.getString("community.view.list.download.plot.exist.message")
                            .replaceFirst("__file__", fileName),
                    renameOldButton,
                    renameNewButton,
                    overwriteButton },
                    BUNDLE.getString("community.view.list.download.plot.exist.title"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
            // Overwrite needs no extra step: destFilePath still points at the existing file and
            // the copy below replaces it.
            if (action == JOptionPane.OK_OPTION) {
                install = true;
                // Renaming the old file frees the original name. For example, "a.4ui" becomes
                // "a_1700000000000.4ui", and the download is then copied to "a.4ui".
                if (renameOldButton.isSelected()) {
                    String newName = FileUtil.getBaseName(destFile) + "_" + System.currentTimeMillis() + ".4ui";
                    destFile.renameTo(new File(GlobalEnv.getUserPlotPath(), newName));
                } else if (renameNewButton.isSelected()) {
                    // The existing file stays, and the download goes to the base name plus an
                    // underscore, the current milliseconds and ".4ui".
                    String newName = FileUtil.getBaseName(destFile) + "_" + System.currentTimeMillis() + ".4ui";
                    destFilePath = new File(GlobalEnv.getUserPlotPath(), newName).getAbsolutePath();
                }
            }
        } else {
            install = true;
        }
        
        // After the copy, answer 0 (the first option, Yes) to the confirm dialog opens the plot.
        if (install) {
            // copy file
            FileUtil.copyFile(tempFile.getAbsolutePath(), destFilePath);
            
            // ask whether to open the plot
            if (0 == DialogTopmostSuspender.showConfirmDialog(this,
                    BUNDLE.getString("community.view.list.download.plot.done.message"),
                    BUNDLE.getString("community.view.list.download.plot.done.title"),
                    JOptionPane.YES_NO_OPTION)) {
                // load plot immediately
                final File resultFile = new File(destFilePath);
                // Loading runs off the event thread and keeps the progress dialog busy until it
                // ends. A null result from loadPlot is skipped without a message.
                ThreadUtil.invokeInNonEDT(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialog.setBusy(true);
                        Plot plot = PlotStorage.loadPlot(resultFile);
                        if (plot != null) {
                            MainApp.mainFrame.addPlot(plot);
                        }
                        ProgressDialog.setBusy(false);
                    }
                });
            }
        }
    }
    
    /**
     * Installs a single element file into the customize folder, using the same three-way clash
     * choice as installPlot with a ".fce" suffix. It registers the element with FceManager unless
     * the user chose to overwrite.
     */
    private void installElement(File tempFile, String fileName) {
        File destFile = new File(GlobalEnv.getUserCustomizePath(), fileName);
        String destFilePath = destFile.getAbsolutePath();
        // overwrite is set only by the third radio choice. It stops the file from being loaded a
        // second time into FceManager.
        boolean overwrite = false, install = false;
        if (destFile.exists()) {
            JRadioButton renameOldButton = new JRadioButton(BUNDLE
                    .getString("community.view.list.download.element.exist.rename.old"));
            JRadioButton renameNewButton = new JRadioButton(BUNDLE
                    .getString("community.view.list.download.element.exist.rename.new"));
            JRadioButton overwriteButton = new JRadioButton(BUNDLE
                    .getString("community.view.list.download.element.exist.overwrite"));
            ButtonGroup group = new ButtonGroup();
            group.add(renameOldButton);
            group.add(renameNewButton);
            group.add(overwriteButton);
            renameOldButton.setSelected(true);
            // ask for rename/overwrite old element
            int action = DialogTopmostSuspender.showOptionDialog(this,
                    new Object[] {
                    BUNDLE.getString("community.view.list.download.element.exist.message")
                    .replaceFirst("__file__", fileName),
                    renameOldButton,
                    renameNewButton,
                    overwriteButton },
                    BUNDLE.getString("community.view.list.download.element.exist.title"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
            if (action == JOptionPane.OK_OPTION) {
                install = true;
                // The old file is renamed first, and then the loaded plot that pointed at the old
                // path is moved to the new path, so the open element keeps tracking its file.
                if (renameOldButton.isSelected()) {
                    String newName = FileUtil.getBaseName(destFile) + "_" + System.currentTimeMillis() + ".fce";
                    File destFile2 = new File(GlobalEnv.getUserCustomizePath(), newName);
                    destFile.renameTo(destFile2);
                    // change document path
                    Plot plot = PlotStorage.findPlotByPath(destFilePath);
                    // findPlotByPath is looked up with the path from before the rename, which is
                    // the path the loaded plot still holds.
                    PlotStorage.setFilePath(plot, destFile2.getAbsolutePath());
                } else if (renameNewButton.isSelected()) {
                    String newName = FileUtil.getBaseName(destFile) + "_" + System.currentTimeMillis() + ".fce";
                    destFilePath = new File(GlobalEnv.getUserCustomizePath(), newName).getAbsolutePath();
                } else {
                    // Overwrite keeps destFilePath unchanged, so the copy below replaces the file
                    // in place.
                    overwrite = true;
                }
            }
        } else {
            install = true;
        }
        if (install) {
            // copy file
            FileUtil.copyFile(tempFile.getAbsolutePath(), destFilePath);
            
            // register custom element
            if (!overwrite) {
                // Loads the element from wherever the copy went: the original name after "rename
                // old" or no clash, or the suffixed name after "rename new".
                File destFile2 = new File(destFilePath);
                FceManager.getInstance().loadFromFile(destFile2);
            }
            // show finish
            DialogTopmostSuspender.showMessageDialog(CommunityWindow.this, BUNDLE
                    .getString("community.view.list.download.element.done.message"), BUNDLE
                    .getString("community.view.list.download.element.done.title"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Installs a library archive as a folder in the customize folder, offering the same three-way
     * clash choice for the folder. It extracts the archive and, unless the user chose to
     * overwrite, adds a new element category holding each valid .fce file.
     */
    private void installLibrary(File tempFile, String fileName) {
        File destFile = new File(GlobalEnv.getUserCustomizePath(), fileName);
        String destFilePath = destFile.getAbsolutePath();
        // As in installElement, overwrite only skips the category registration. The extraction
        // below still writes into the existing folder.
        boolean overwrite = false, install = false;
        if (destFile.exists()) {
            JRadioButton renameOldButton = new JRadioButton(BUNDLE
                    .getString("community.view.list.download.library.exist.rename.old"));
            JRadioButton renameNewButton = new JRadioButton(BUNDLE
                    .getString("community.view.list.download.library.exist.rename.new"));
            JRadioButton overwriteButton = new JRadioButton(BUNDLE
                    .getString("community.view.list.download.library.exist.overwrite"));
            ButtonGroup group = new ButtonGroup();
            group.add(renameOldButton);
            group.add(renameNewButton);
            group.add(overwriteButton);
            renameOldButton.setSelected(true);
            // ask for rename/overwrite old library
            int action = DialogTopmostSuspender.showOptionDialog(this,
                    new Object[] {
                    BUNDLE.getString("community.view.list.download.library.exist.message")
                    .replaceFirst("__folder__", fileName),
                    renameOldButton,
                    renameNewButton,
                    overwriteButton },
                    BUNDLE.getString("community.view.list.download.library.exist.title"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
            if (action == JOptionPane.OK_OPTION) {
                install = true;
                if (renameOldButton.isSelected()) {
                    // The old folder is renamed with an underscore and the current milliseconds
                    // appended, for example "icons" to "icons_1700000000000".
                    String newFolder = fileName + "_" + System.currentTimeMillis();
                    File destFolder = new File(GlobalEnv.getUserCustomizePath(), newFolder);
                    // Before the folder is renamed, each loaded plot from the old folder is
                    // pointed at its new path inside the renamed folder, so the file names stay
                    // the same under the new folder.
                    for (File file : PatchUtil.getFilesInDir(destFile)) {
                        if (file.exists()) {
                            File destFile2 = new File(destFolder, file.getName());
                            // change document path
                            Plot plot = PlotStorage.findPlotByPath(file.getAbsolutePath());
                            PlotStorage.setFilePath(plot, destFile2.getAbsolutePath());
                        }
                    }
                    // The rename happens only after the paths are updated. The targets in
                    // destFolder do not exist until this call moves the folder.
                    destFile.renameTo(destFolder);
                } else if (renameNewButton.isSelected()) {
                    // The existing folder stays, and the archive is extracted into a new folder
                    // with the suffixed name.
                    String newFolder = fileName + "_" + System.currentTimeMillis();
                    destFilePath = new File(GlobalEnv.getUserCustomizePath(), newFolder).getAbsolutePath();
                } else {
                    overwrite = true;
                }
            }
        } else {
            install = true;
        }
        if (install) {
            // mkdirs creates the target if it is missing. For an overwrite, the folder already
            // exists and the extracted files replace or join what is there.
            File destFile2 = new File(destFilePath);
            destFile2.mkdirs();
            // extract the fcl into the library folder
            TemplateLoader.extractZip(tempFile, destFile2);
            // register custom element category
            if (!overwrite) {
                // The new category takes fileName as its name in every case, including when the
                // files went into a suffixed folder.
                final ElementSourcePane newPane = new ElementSourcePane();
                newPane.setCategoryName(fileName);
                // add new category
                File[] files = PatchUtil.getFilesInDir(destFile2);
                final List<Plot> plots = new ArrayList<Plot>();
                // Only regular files ending in .fce (in any letter case) are loaded. A loaded file
                // that FceManager does not accept as an element is removed through
                // PlotStorage.deletePlot.
                for (File file : files) {
                    if (file.isFile() && file.getName().toLowerCase().endsWith(".fce")) {
                        Plot plot = PlotStorage.loadPlot(file);
                        if (FceManager.isFcePlot(plot)) {
                            plots.add(plot);
                        } else {
                            PlotStorage.deletePlot(plot);
                        }
                    }
                }
                // The element panes are changed on the event thread. Each accepted plot gets two
                // separate CustomElementSource objects: one for the pane of all elements and one
                // for the new category pane.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        for (Plot plot : plots) {
                            MainFrame.getAllElementSourcePane().addElementSource(new CustomElementSource(plot));
                            newPane.addElementSource(new CustomElementSource(plot));
                        }
                        // The new pane is added to both of the main frame's pane lists after it
                        // has been filled.
                        MainApp.mainFrame.getAllElementSourcePanes().add(newPane);
                        MainApp.mainFrame.getCategoryElementSourcePanes().add(newPane);
                    }
                });
            }
            // show finish
            JOptionPane.showMessageDialog(this, BUNDLE
                    .getString("community.view.list.download.library.done.message"), BUNDLE
                    .getString("community.view.list.download.library.done.title"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Returns the logged-in user's uid, or "" when there is none. postComment relies on the empty
     * string to detect a logged-out state.
     */
    public String getUserId() {
        try {
            // When logged out, userInfo is null and this line throws NullPointerException, which
            // the RuntimeException handler below turns into "".
            String uid = userInfo.getStruct("user").getString("uid");
            if (uid == null) {
                uid = "";
            }
            return uid;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
