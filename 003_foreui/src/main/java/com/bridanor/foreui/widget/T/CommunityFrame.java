/*
 * Runs one window through which the user signs in to a remote community service over XML-RPC,
 * browses and comments on shared resources, uploads their own and saves downloads into local plot,
 * element or library folders. The north slot of the content pane swaps between three strips
 * (login, loading and user info) through the show* methods, which are queued on the event thread.
 * Each client call here is made inside a ThreadUtil task. Session state lives in userInfo, which
 * login or autoLogin fill and logout clears. The data methods read its "sessid", or open an
 * anonymous system.connect session when it is null. They leave results in fields and signal
 * progress to an optional callback as (stage, step) pairs, where -1 marks failure.
 */
package com.bridanor.foreui.widget.T;

import com.bridanor.foreui.A_2;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.E;
import com.bridanor.foreui.util.O0OO;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.super_;
import com.bridanor.foreui.widget.dnd.CustomElementSource;
import com.bridanor.foreui.widget.dnd.ElementSourcePane;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.J;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.A.B;
import com.bridanor.foreui.widget.forms.Oo0O;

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
 * The constructor is private and the only instance is built during class initialisation. The first
 * use of the class therefore builds the whole window, creates the client and may start an
 * auto-login.
 */
public class CommunityFrame extends JFrame
{
  private static final long serialVersionUID = 1L;
  private static final Log LOG = LogFactory.getLog(CommunityFrame.class);
  private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
  
  /**
   * Final and set in the static block, so getInstance never returns null once the class has
   * loaded.
   */
  private static final CommunityFrame INSTANCE;
  
  static
  {
    INSTANCE = new CommunityFrame();
  }
  
  public static CommunityFrame getInstance()
  {
    return INSTANCE;
  }
  
  /**
   * Values of currentSort. loadSortedResources maps 0, 1 and 2 to these views and also accepts 3,
   * which it maps to a comments view.
   */
  public static final int SORT_BY_DATE = 0;
  public static final int SORT_BY_DOWNLOADS = 1;
  public static final int SORT_BY_VOTES = 2;
  public static final String BASE_URL = "https://www.community.example/";
  /**
   * All client calls go to this endpoint, which is built by appending the XML-RPC path to
   * BASE_URL.
   */
  private static final String SERVICE_URL = BASE_URL + "services/xmlrpc";
  /**
   * Created once in the constructor and shared by every worker task. It stays null if the URL is
   * rejected, in which case only the error is logged.
   */
  private XmlRpcClient client;
  /**
   * Null means logged out. After a successful login it holds "sessid", a "user" struct with "name"
   * and "uid", and "credits". autoLogin builds the same shape so that readers do not depend on
   * which path signed in.
   */
  private XmlRpcStruct userInfo;
  /**
   * Filled by loadResourceCount. It keeps its last value when a later load fails.
   */
  private int resourceCount;
  /**
   * Filled by loadSortedResources and reset to an empty array on failure, so readers see either
   * the latest page or nothing.
   */
  private XmlRpcArray viewResources;
  /**
   * Filled by loadComments. It is not cleared on failure, so it may still hold the previous node's
   * comments.
   */
  private XmlRpcArray commentList;
  private JPanel rootPanel;
  private JPanel loginPanel;
  private JPanel loadingPanel;
  private JPanel userPanel;
  private JTabbedPane tabbedPane;
  /**
   * Kept as a field so that login and logout can ask the download tab to run o00000 after the
   * session changes.
   */
  private return_ downloadTab;
  /**
   * Read by loadSortedResources on its worker thread, so a change made through setSort only
   * affects loads started afterwards.
   */
  private int currentSort = SORT_BY_DATE;
  
  /**
   * Order matters here: the panels and tabs are built and the frame is packed first, and then the
   * client is created. autoLogin runs last because it needs both the client and the panels it
   * swaps.
   */
  private CommunityFrame() throws HeadlessException
  {
	  super(BUNDLE.getString("community.window.title"));
	  setAlwaysOnTop(false);
	  setIconImage(GlobalEnv.getImageIcon("community16.png").getImage());
	  
	  rootPanel = new JPanel(new BorderLayout(5, 5));
	  setContentPane(rootPanel);
	  rootPanel.add(getLoginPanel(), BorderLayout.NORTH);
	  
	  tabbedPane = new JTabbedPane(JTabbedPane.TOP);
	  rootPanel.add(tabbedPane, BorderLayout.CENTER);
	  
	  downloadTab = new return_();
	  tabbedPane.addTab(BUNDLE.getString("community.tab.download"), downloadTab);
	  tabbedPane.addTab(BUNDLE.getString("community.tab.upload"), new A());
	  // Every tab switch tells the newly selected tab to run o00000, so each tab can refresh
	  // itself when shown.
	  tabbedPane.addChangeListener(new ChangeListener()
	  {
	    public void stateChanged(ChangeEvent e)
	    {
	      CommunityFrame.this.onTabChanged();
	    }
	  });
	  // Each resize writes the current width and height into B's properties and then calls
	  // B.Ô00000(). The next construction reads these values back as the preferred size.
	  addComponentListener(new ComponentAdapter()
	  {
	    public void componentResized(ComponentEvent e)
	    {
	      B.Ó00000().setProperty("community.window.width", String.valueOf(
	        CommunityFrame.this.getWidth()));
	      
	      B.Ó00000().setProperty("community.window.height", String.valueOf(
	        CommunityFrame.this.getHeight()));
	      B.Ô00000();
	    }
	  });
	  // The stored width and height are read back as ints. pack() on the next line sizes the frame
	  // from them.
	  setPreferredSize(new Dimension(B.super__2("community.window.width"),  B.super__2("community.window.height")));
	    
	  pack();
	  setLocationRelativeTo(MainApp.mainFrame);
	    
	  try
	  {
	    this.client = new XmlRpcClient(SERVICE_URL, true);
	  }
	  catch (MalformedURLException e)
	  {
	    LOG.error(e.getMessage(), e);
	  }
	    autoLogin();
  }
  
  private void onTabChanged()
  {
	  // The selected component is cast to ooOO, so every tab added to tabbedPane must be of that
	  // type or a tab switch throws ClassCastException.
	  ooOO currentComponent = (ooOO)tabbedPane.getSelectedComponent();
	  	if (currentComponent != null) {
	  		currentComponent.o00000();
	  	}
  }
  
  public int getSort()
  {
    return this.currentSort;
  }
  
  /**
   * No range check is made here. A value outside 0 to 3 leaves the view name as the bare
   * "resource_view_" prefix.
   */
  public void setSort(int sort)
  {
    this.currentSort = sort;
  }
  
  public int getResourceCount()
  {
    return this.resourceCount;
  }
  
  public XmlRpcArray getViewResources()
  {
    return this.viewResources;
  }
  
  public XmlRpcArray getCommentList()
  {
    return this.commentList;
  }
  
  /**
   * Assumes the login strip is in the north slot. revalidate and repaint are needed because Swing
   * does not re-lay out a container after remove or add on its own.
   */
  private void showLoading()
  {
	  this.rootPanel.remove(this.loginPanel);
	  this.rootPanel.add(getLoadingPanel(), BorderLayout.NORTH);
	  this.rootPanel.revalidate();
	  this.rootPanel.repaint();
  }
  
  /**
   * buildUserPanel must have run first, otherwise userPanel is null and add fails. Both login
   * paths call it before queueing this.
   */
  private void showUserPanel()
  {
	  this.rootPanel.remove(getLoadingPanel());
	  this.rootPanel.add(this.userPanel, BorderLayout.NORTH);
	  this.rootPanel.revalidate();
	  this.rootPanel.repaint();
  }
  
  /**
   * Removes both the loading strip and any user strip, so it can be reached from a failed login as
   * well as from logout.
   */
  private void showLoginPanel()
  {
	  this.rootPanel.remove(getLoadingPanel());
	  if (this.userPanel != null) {
	    this.rootPanel.remove(this.userPanel);
	  }
	  this.rootPanel.add(this.loginPanel, BorderLayout.NORTH);
	  this.rootPanel.revalidate();
	  this.rootPanel.repaint();
  }
  
  /**
   * Built lazily on first use and reused afterwards, so remove calls elsewhere can find the same
   * instance by identity.
   */
  private JPanel getLoadingPanel()
  {
	  if (this.loadingPanel == null)
	  {
	    this.loadingPanel = new JPanel(new FlowLayout(0));
	    JLabel loadingLabel = new JLabel(GlobalEnv.getImageIcon("loading_small.gif"));
	    loadingLabel.setIconTextGap(10);
	    loadingLabel.setText(BUNDLE.getString("community.login.wait"));
	    // The label is given the preferred height of a one-space JButton, so this strip is about
	    // as tall as the login strip's button row and the layout jumps less when they are swapped.
	    loadingLabel.setPreferredSize(new Dimension(loadingLabel.getPreferredSize().width,
	      new JButton(" ").getPreferredSize().height));
	    this.loadingPanel.add(loadingLabel);
	    this.loadingPanel.setBorder(BorderFactory.createCompoundBorder(
	      BorderFactory.createBevelBorder(0),
	      BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	  }
	  return this.loadingPanel;
  }
  
  /**
   * Built once and cached. Later calls return the same panel, and its fields keep whatever the
   * user last typed.
   */
  private JPanel getLoginPanel()
  {
    if (this.loginPanel == null)
    {
      this.loginPanel = new JPanel(new BorderLayout());
      
      JPanel centerPanel = new JPanel(new FlowLayout(0));
      centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.loginPanel.add(centerPanel, BorderLayout.WEST);
      
      JPanel eastPanel = new JPanel(new FlowLayout(2));
      eastPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.loginPanel.add(eastPanel, BorderLayout.EAST);
      
      centerPanel.add(new JLabel(BUNDLE.getString("community.login.name")));
      
      final JTextField nameField = new JTextField(10);
      // The name field is prefilled only when the "remember" flag is stored as true.
      if (B.Ó00000("community.remember.user")) {
    	  nameField.setText(B.Ò00000(
          "community.current.user.name"));
      }
      new com.bridanor.foreui.widget.enhance.G(nameField);
      centerPanel.add(nameField);
      centerPanel.add(new JLabel(
        BUNDLE.getString("community.login.password")));
      
      // The password is read through getText, which JPasswordField still supports through its
      // JTextField type.
      final JTextField passwordField = new JPasswordField(10);
      new com.bridanor.foreui.widget.enhance.G(passwordField);
      centerPanel.add(passwordField);
      
      final JCheckBox rememberBox = new JCheckBox(BUNDLE.getString("community.login.remember"));
      rememberBox.setSelected(B.Ó00000("community.remember.user"));
      centerPanel.add(rememberBox);
      
      final JButton loginButton = new JButton(BUNDLE.getString("community.login.login"));
      // The remember choice is stored on every click, and the name only when it is ticked.
      // B.Ô00000() runs before the login starts, so the flag is already stored when login reads it
      // to decide whether to keep the session.
      loginButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          B.Ó00000().setProperty("community.remember.user",
            String.valueOf(rememberBox.isSelected()));
          if (rememberBox.isSelected()) {
            B.Ó00000().setProperty(
              "community.current.user.name",
              String.valueOf(nameField.getText()));
          }
          B.Ô00000();
          CommunityFrame.this.login(nameField.getText(), passwordField.getText());
        }
      });
      centerPanel.add(loginButton);
      
      // Pressing Enter in either field triggers the same path as clicking the button, through
      // doClick.
      nameField.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          loginButton.doClick();
        }
      });
      passwordField.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          loginButton.doClick();
        }
      });
      HyperLinkButton notMemberButton = new HyperLinkButton(
        BUNDLE.getString("community.not.member"));
      notMemberButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // A new G window is created on each click. No reference is kept.
          new G().setVisible(true);
        }
      });
      eastPanel.add(notMemberButton);
      
      this.loginPanel.setBorder(BorderFactory.createBevelBorder(0));
    }
    return this.loginPanel;
  }
  
  /**
   * Rebuilds userPanel from scratch on each call, replacing the field. It expects userInfo to hold
   * user.name and credits, and both login paths call it from their worker thread before queueing
   * showUserPanel.
   */
  private JPanel buildUserPanel()
  {
    this.userPanel = new JPanel(new BorderLayout());
    
    JPanel centerPanel = new JPanel(new FlowLayout(0));
    centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.userPanel.add(centerPanel, BorderLayout.WEST);
    
    JPanel eastPanel = new JPanel(new FlowLayout(2));
    eastPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.userPanel.add(eastPanel, BorderLayout.EAST);
    
    // Fills the first placeholder in each bundle text. For example, "Welcome __user__" with the
    // name "demo" becomes "Welcome demo".
    centerPanel.add(new JLabel(BUNDLE
      .getString("community.userinfo.welcome").replaceFirst(
      "__user__",
      this.userInfo.getStruct("user").getString("name"))));
    
    centerPanel.add(new JLabel(BUNDLE
      .getString("community.userinfo.credits").replaceFirst(
      "__credits__",
      String.valueOf(this.userInfo.getInteger("credits")))));
    
    JButton logoutButton = new JButton(BUNDLE.getString("community.userinfo.logout"));
    logoutButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The session id is read when the button is pressed, not when the panel is built.
        CommunityFrame.this.logout(CommunityFrame.this.userInfo.getString("sessid"));
      }
    });
    eastPanel.add(logoutButton);
    
    this.userPanel.setBorder(BorderFactory.createBevelBorder(0));
    
    return this.userPanel;
  }
  
  /**
   * True as soon as userInfo is assigned, which in login happens before the points call, so this
   * can be true while the loading strip is still shown.
   */
  public boolean isLoggedIn()
  {
    return this.userInfo != null;
  }
  
  /**
   * Resumes a stored session without asking for the password. It runs only when the remember flag
   * is true and a non-blank session id is stored. The uid stays -1 when no user id was stored, and
   * is otherwise read from B as an int.
   */
  private void autoLogin()
  {
      
    if (!B.Ó00000("community.remember.user"))
    {
    	return;
    }
      
    String userId = B.Ò00000("community.current.user.id");
    int uid = -1;
    if ((userId != null) && (!userId.equals(""))) {
      uid = B.super__2("community.current.user.id");
    }
    final int uid2;
    final String sessionId = B.Ò00000("community.current.session.id");
    // With a blank stored session id nothing happens and the login strip stays in place.
    if (sessionId.trim().length() > 0)
    {
      showLoading();
      uid2 = uid;
      ThreadUtil.scheduleTask(new Runnable()
      {
        // The attempt counter is a field of this task, so each call to autoLogin starts again from
        // zero.
        private int attempts = 0;
        
        public void run()
        {
          try
          {
            // up to three tries, the last failure is reported
            while (this.attempts < 3) {
              try
              {
                // user.get returns a flat struct. The next lines add "sessid" and a nested "user"
                // struct copied from its top-level name and uid, giving the same shape that
                // user.login returns.
                CommunityFrame.this.userInfo = ((XmlRpcStruct)CommunityFrame.this.client.invoke("user.get",
                  new Object[] { sessionId, Integer.valueOf(uid2) }));
                
                CommunityFrame.this.userInfo.put("sessid", sessionId);
                XmlRpcStruct user = new XmlRpcStruct();
                user.put("name", CommunityFrame.this.userInfo.getString("name"));
                user.put("uid", CommunityFrame.this.userInfo.getString("uid"));
                CommunityFrame.this.userInfo.put("user", user);
                
                // The points query takes the session, the uid and 0, the same arguments login
                // uses. The "points" value is stored under "credits" for the welcome strip.
                XmlRpcStruct result = (XmlRpcStruct)CommunityFrame.this.client.invoke("userpoints.get", new Object[] {
                  CommunityFrame.this.userInfo.getString("sessid"),
                  Integer.valueOf(uid2), Integer.valueOf(0) });
                
                CommunityFrame.this.userInfo.put("credits", result
                  .getInteger("points"));
                
                CommunityFrame.this.buildUserPanel();
                // Setting the counter to 3 ends the while loop after a success.
                this.attempts = 3;
                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                    CommunityFrame.this.showUserPanel();
                  }
                });
              }
              catch (Exception e)
              {
                // Only a failure on the third attempt is rethrown, and only when it is one of the
                // two XML-RPC types. Any other exception on the third attempt ends the loop with
                // no dialog, and the loading strip stays.
                this.attempts += 1;
                if (this.attempts >= 3) {
                  if ((e instanceof XmlRpcFault)) {
                    throw ((XmlRpcFault)e);
                  }
                  if ((e instanceof XmlRpcException)) {
                    throw ((XmlRpcException)e);
                  }
                }
                try
                {
                  // Waits 500 ms before the next try. An interrupt is ignored and the loop
                  // continues.
                  Thread.sleep(500L);
                }
                catch (InterruptedException localInterruptedException) {}
              }
            }
          }
          catch (XmlRpcException e)
          {
            // Reached only on a third failure. The dialog is shown only when the window is
            // visible, and the login strip is restored either way.
            CommunityFrame.LOG.error(e.getMessage(), e);
            if (CommunityFrame.this.isVisible()) {
              J.showMessageDialog(
                CommunityFrame.this, e.getMessage(), 
                CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
                0);
            }
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                CommunityFrame.this.showLoginPanel();
              }
              
            });
          }
          catch (XmlRpcFault e)
          {
            if (CommunityFrame.this.isVisible()) {
              J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
                CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
                0);
            }
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
            	  CommunityFrame.this.showLoginPanel();
              }
            });
          }
        }
      }, 0);
    }
  }
  
  /**
   * Shows the loading strip, then signs in on a worker thread. On success it stores the session,
   * shows the user strip and refreshes the download tab. On an XML-RPC error or fault the login
   * strip comes back.
   */
  private void login(final String username, final String password)
  {
    showLoading();
    ThreadUtil.invokeInNonEDT(new Runnable()
    {
      public void run()
      {
        try
        {
          // A single space is passed as the session argument because no session exists yet. The
          // returned struct already carries "sessid" and a nested "user".
          CommunityFrame.this.userInfo = ((XmlRpcStruct)CommunityFrame.this.client.invoke("user.login", new Object[] { 
            " ", username, password }));
          
          int uid = Integer.parseInt(CommunityFrame.this.userInfo
            .getStruct("user").getString("uid"));
          
          // The user id and session id are stored only when remembering is on, which is what lets
          // autoLogin resume this session next time.
          if (B.Ó00000("community.remember.user"))
          {
            B.Ó00000().setProperty("community.current.user.id", 
              String.valueOf(uid));
            B.Ó00000().setProperty("community.current.session.id", 
              CommunityFrame.this.userInfo.getString("sessid"));
            B.Ô00000();
          }
          
          XmlRpcStruct result = (XmlRpcStruct)CommunityFrame.this.client.invoke("userpoints.get", new Object[] {
            CommunityFrame.this.userInfo.getString("sessid"),
            Integer.valueOf(uid), Integer.valueOf(0) });
          
          CommunityFrame.this.userInfo.put("credits", result.getInteger(
            "points"));
          
          CommunityFrame.this.buildUserPanel();
          // buildUserPanel already ran on this worker thread. Only the strip swap is queued on the
          // event thread.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              CommunityFrame.this.showUserPanel();
            }
          });
          
          // Scheduled after the user strip is queued, so the download tab refreshes with the new
          // session.
          ThreadUtil.scheduleTask(new Runnable()
          {
            public void run()
            {
              CommunityFrame.this.downloadTab.o00000();
            }
          }, 0);
        }
        catch (XmlRpcException e)
        {
          CommunityFrame.LOG.error(e.getMessage(), e);
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
            	  CommunityFrame.this.showLoginPanel();
            }
            
          });
        }
        catch (XmlRpcFault e)
        {
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
            	  CommunityFrame.this.showLoginPanel();
            }
          });
        }
      }
    });
  }
  
  /**
   * The state is cleared only when the server answers true. A false answer leaves userInfo and the
   * user strip unchanged, with no message.
   */
  private void logout(final String sessionId)
  {
    ThreadUtil.invokeInNonEDT(new Runnable()
    {
      public void run()
      {
        try
        {
          boolean success = ((Boolean)CommunityFrame.this.client
            .invoke("user.logout", new Object[] { sessionId
            }))
            .booleanValue();
          if (success)
          {
        	  CommunityFrame.this.userInfo = null;
            // Only the stored session id is blanked, so the next autoLogin finds nothing to
            // resume. The stored user id and name are kept.
            B.Ó00000().setProperty("community.current.session.id", 
              "");
            B.Ô00000();
            
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                CommunityFrame.this.showLoginPanel();
              }
            });
            ThreadUtil.scheduleTask(new Runnable()
            {
              public void run()
              {
                CommunityFrame.this.downloadTab.o00000();
              }
            }, 0);
          }
        }
        catch (XmlRpcException e)
        {
          CommunityFrame.LOG.error(e.getMessage(), e);
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
        catch (XmlRpcFault e)
        {
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
      }
    });
  }
  
  /**
   * Creates the account with user.save and, if that returns without an XML-RPC error, signs in
   * with the same name and password.
   */
  public void register(final String name, final String pass, final String mail)
  {
    ThreadUtil.invokeInNonEDT(new Runnable()
    {
      public void run()
      {
        try
        {
          XmlRpcStruct user = new XmlRpcStruct();
          user.put("name", name);
          user.put("pass", pass);
          user.put("mail", mail);
          // status 1 is sent with every new account.
          user.put("status", Integer.valueOf(1));
          CommunityFrame.this.client.invoke("user.save", new Object[] { 
            " ", user });
          
          // login is called from this worker thread and starts its own worker, so the loading
          // strip is shown from off the event thread here.
          CommunityFrame.this.login(name, pass);
        }
        catch (XmlRpcException e)
        {
          CommunityFrame.LOG.error(e.getMessage(), e);
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
        catch (XmlRpcFault e)
        {
          // A fault shows a fixed registration message from the bundle instead of the server's
          // text.
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, BUNDLE
                .getString("community.register.fault"), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
      }
    });
  }
  
  /**
   * Uploads a thumbnail and a resource file, then creates a "foreui_resource" node that points at
   * both. The callback receives (4, 0) to (4, 4) as each server step finishes, and (4, -1) on any
   * failure.
   */
  public void uploadResource(final String title, final String body, final int type, final File thumbnailFile, final File resourceFile, final o0OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO callback)
  {
    ThreadUtil.invokeInNonEDT(new Runnable()
    {
      public void run()
      {
        try
        {
          XmlRpcStruct thumbnailFileObj = new XmlRpcStruct();
          // The whole file is read into a buffer sized by available() and sent Base64-encoded
          // inside the struct.
          FileInputStream fileInputStream = new FileInputStream(thumbnailFile);
          byte[] bytes = new byte[fileInputStream.available()];
          fileInputStream.read(bytes);
          
          thumbnailFileObj.put("file", 
            new String(Base64.encode(bytes)));
          
          thumbnailFileObj.put("filename", thumbnailFile.getName());
          // The server path is built as sites/default/files/ followed by the user name, a slash
          // and the file name.
          thumbnailFileObj
            .put("filepath", 
            "sites/default/files/" + 
            CommunityFrame.this.userInfo.getStruct("user").getString("name") + 
            "/" + 
            thumbnailFile.getName());
          thumbnailFileObj.put("filesize", 
            Integer.valueOf(bytes.length));
          // The timestamp is sent in whole seconds. For example, 5,000 ms gives 5.
          thumbnailFileObj.put("timestamp", 
            Long.valueOf(System.currentTimeMillis() / 1000L));
          thumbnailFileObj.put("uid", CommunityFrame.this.userInfo
            .getStruct("user").getString("uid"));
          
          Object thumbnailFileId = CommunityFrame.this.client.invoke("file.save", 
            new Object[] { CommunityFrame.this.userInfo
            .getString("sessid"), thumbnailFileObj });
          
          if (callback != null) {
            callback.o00000(4, 0);
          }
          // file.save returns an id, which is parsed from its string form. file.get then reads
          // back the stored record, whose "filepath" is what the node refers to.
          XmlRpcStruct thumbnailFileInfo = (XmlRpcStruct)CommunityFrame.this.client.invoke("file.get", 
            new Object[] { CommunityFrame.this.userInfo
            .getString("sessid"), 
            Integer.valueOf(Integer.parseInt(thumbnailFileId
            .toString())) });
          
          if (callback != null) {
            callback.o00000(4, 1);
          }
          File actualResourceFile = resourceFile;
          // For type 2 a folder is first packed into a temporary .fcl file in the workspace. The
          // pattern uses flag 2 (CASE_INSENSITIVE) and matches names ending in .fce.
          if ((type == 2) && (resourceFile.isDirectory()))
          {
            actualResourceFile = File.createTempFile(
              resourceFile.getName() + "_", ".fcl", new File(
              GlobalEnv.getWorkspacePath()));
            O0OO.o00000(actualResourceFile, resourceFile, 
              Pattern.compile(".*\\.fce$", 2));
            MainApp.mainFrame.o00000(actualResourceFile);
          }
          
          // Every character other than letters, digits, underscore and dot becomes an underscore.
          // For example, "My Lib (1).fcl" becomes "My_Lib__1_.fcl".
          String name = actualResourceFile.getName().replaceAll(
            "[^a-zA-Z0-9_\\.]", "_");
          XmlRpcStruct actualResourceFileObj = new XmlRpcStruct();
          FileInputStream resourceInputStream = new FileInputStream(
            actualResourceFile);
          byte[] resourceBytes = new byte[resourceInputStream.available()];
          resourceInputStream.read(resourceBytes);
          
          actualResourceFileObj.put("file", 
            new String(Base64.encode(resourceBytes)));
          
          actualResourceFileObj.put("filename", name);
          actualResourceFileObj
            .put("filepath", 
            "sites/default/files/" + 
            CommunityFrame.this.userInfo.getStruct("user").getString("name") + 
            "/" + name);
          actualResourceFileObj.put("filesize", 
            Integer.valueOf(resourceBytes.length));
          actualResourceFileObj.put("timestamp", 
            Long.valueOf(System.currentTimeMillis() / 1000L));
          actualResourceFileObj.put("uid", CommunityFrame.this.userInfo
            .getStruct("user").getString("uid"));
          
          Object resourceFileId = CommunityFrame.this.client.invoke("file.save", 
            new Object[] { CommunityFrame.this.userInfo
            .getString("sessid"), actualResourceFileObj });
          
          if (callback != null) {
            callback.o00000(4, 2);
          }
          XmlRpcStruct resourceFileInfo = (XmlRpcStruct)CommunityFrame.this.client.invoke("file.get", 
            new Object[] { CommunityFrame.this.userInfo
            .getString("sessid"), 
            Integer.valueOf(Integer.parseInt(resourceFileId
            .toString())) });
          
          if (callback != null) {
            callback.o00000(4, 3);
          }
          XmlRpcStruct params = new XmlRpcStruct();
          params.put("type", "foreui_resource");
          params.put("title", title);
          params.put("body", body);
          XmlRpcStruct field_resource_type = new XmlRpcStruct();
          field_resource_type.put("value", Integer.valueOf(type));
          // Each CCK-style field is sent as a one-element array holding a struct with a "value"
          // key.
          params.put("field_resource_type", new Object[] { field_resource_type });
          
          XmlRpcStruct field_thumbnail = new XmlRpcStruct();
          field_thumbnail.put("value", 
            thumbnailFileInfo.getString("filepath"));
          params.put("field_thumbnail", new Object[] { field_thumbnail });
          
          XmlRpcStruct field_resource_file = new XmlRpcStruct();
          field_resource_file.put("value", 
            resourceFileInfo.getString("filepath"));
          params.put("field_resource_file", new Object[] { field_resource_file });
          
          CommunityFrame.this.client.invoke("node.save", new Object[] { CommunityFrame.this.userInfo
            .getString("sessid"), params });
          
          if (callback != null) {
            callback.o00000(4, 4);
          }
        }
        catch (XmlRpcFault e)
        {
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
          if (callback != null) {
            callback.o00000(4, -1);
          }
        }
        catch (Exception e)
        {
          CommunityFrame.LOG.error(e.getMessage(), e);
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
          if (callback != null) {
            callback.o00000(4, -1);
          }
        }
      }
    });
  }
  
  /**
   * Counts all resources by fetching the full "resource_list" view and taking its size. The
   * callback gets (1, 0) once a session is ready and (1, 1) once resourceCount is set.
   */
  public void loadResourceCount(final o0OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO callback)
  {
    ThreadUtil.invokeInNonEDT(new Runnable()
    {
      public void run()
      {
        try
        {
          // When logged out, an anonymous session comes from system.connect. When logged in, the
          // stored session is reused.
          String sessionId = CommunityFrame.this.userInfo == null ? ((XmlRpcStruct)CommunityFrame.this.client
            .invoke("system.connect", new Object[0]))
            .getString("sessid") : CommunityFrame.this.userInfo
            .getString("sessid");
          
          if (callback != null) {
            callback.o00000(1, 0);
          }
          // The offset 0 and limit 99999 fetch the list in one call, so the count is capped at
          // 99999.
          XmlRpcArray resources = (XmlRpcArray)CommunityFrame.this.client.invoke("views.get", new Object[] {
            sessionId, "resource_list", new XmlRpcArray(), 
            new XmlRpcArray(), Integer.valueOf(0), Integer.valueOf(99999) });
          
          CommunityFrame.this.resourceCount = resources.size();
          if (callback != null) {
            callback.o00000(1, 1);
          }
        }
        catch (XmlRpcException e)
        {
          if (callback != null) {
            callback.o00000(1, -1);
          }
          CommunityFrame.LOG.error(e.getMessage(), e);
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
        catch (XmlRpcFault e)
        {
          if (callback != null) {
            callback.o00000(1, -1);
          }
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
      }
    });
  }
  
  /**
   * Loads one page of the view chosen by getSort into viewResources. offset and limit are passed
   * to views.get unchanged.
   */
  public void loadSortedResources(final int offset, final int limit, final o0OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO callback)
  {
    ThreadUtil.invokeInNonEDT(new Runnable()
    {
      public void run()
      {
        try
        {
          String sessionId = CommunityFrame.this.userInfo == null ? ((XmlRpcStruct)CommunityFrame.this.client
            .invoke("system.connect", new Object[0]))
            .getString("sessid") : CommunityFrame.this.userInfo
            .getString("sessid");
          
          if (callback != null) {
            callback.o00000(1, 0);
          }
          StringBuilder viewName = new StringBuilder("resource_view_");
          // Maps the sort code to a view name. For example, 1 becomes "resource_view_downloads".
          // Codes outside 0 to 3 leave the bare prefix.
          switch (CommunityFrame.this.getSort())
          {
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
          }
          CommunityFrame.this.viewResources = ((XmlRpcArray)CommunityFrame.this.client.invoke("views.get", new Object[] {
            sessionId, viewName.toString(), new XmlRpcArray(), 
            new XmlRpcArray(), Integer.valueOf(offset), 
            Integer.valueOf(limit) }));
          
          if (callback != null) {
            callback.o00000(1, 1);
          }
        }
        catch (XmlRpcException e)
        {
          if (callback != null) {
            callback.o00000(1, -1);
          }
          // On failure viewResources becomes an empty array rather than keeping the old page.
          CommunityFrame.this.viewResources = new XmlRpcArray();
          CommunityFrame.LOG.error(e.getMessage(), e);
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
        catch (XmlRpcFault e)
        {
          if (callback != null) {
            callback.o00000(1, -1);
          }
          CommunityFrame.this.viewResources = new XmlRpcArray();
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
      }
    });
  }
  
  /**
   * Downloads url into a temporary file and saves it by type: 0 as a plot, 1 as an element and 2
   * as a library folder. The callback receives (1, 1) whether or not the download or save
   * succeeded.
   */
  public void downloadResource(final int type, final String url, final o0OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO callback)
  {
    ThreadUtil.invokeInNonEDT(new Runnable()
    {
      public void run()
      {
        try
        {
          File tempFile = File.createTempFile("res", ".tmp");
          // Nothing is saved when downloadFile returns false. The temporary file is deleted
          // afterwards unless an exception skipped that line.
          if (UrlAccess.downloadFile(url, tempFile)) {
            switch (type)
            {
            case 0: 
              CommunityFrame.this.saveAsPlot(tempFile, super_.void__2(url));
              break;
            case 1: 
              CommunityFrame.this.saveAsElement(tempFile, 
                super_.void__2(url));
              break;
            case 2: 
              // For libraries, the text after the last underscore is dropped. For example,
              // "icons_42" becomes "icons", while "icons_" and "icons" stay as they are.
              String name = super_.void__2(url);
              int lastPeriod = name.lastIndexOf('_');
              if ((lastPeriod != -1) && (lastPeriod != name.length() - 1)) {
                name = name.substring(0, lastPeriod);
              }
              CommunityFrame.this.saveAsLibrary(tempFile, name);
            }
          }
          tempFile.delete();
        }
        catch (Exception e)
        {
          CommunityFrame.LOG.error(e.getMessage(), e);
        }
        if (callback != null) {
          callback.o00000(1, 1);
        }
      }
    });
  }
  
  /**
   * Loads every comment of one node into commentList. The node id is passed as the single view
   * argument of "comments_view", with limit 99999.
   */
  public void loadComments(final String nid, final o0OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO callback)
  {
    ThreadUtil.invokeInNonEDT(new Runnable()
    {
      public void run()
      {
        try
        {
          String sessionId = CommunityFrame.this.userInfo == null ? ((XmlRpcStruct)CommunityFrame.this.client
            .invoke("system.connect", new Object[0]))
            .getString("sessid") : CommunityFrame.this.userInfo
            .getString("sessid");
          
          if (callback != null) {
            callback.o00000(1, 0);
          }
          XmlRpcArray args = new XmlRpcArray();
          args.add(nid);
          CommunityFrame.this.commentList = ((XmlRpcArray)CommunityFrame.this.client.invoke("views.get", new Object[] {
            sessionId, "comments_view", new XmlRpcArray(), args, 
            Integer.valueOf(0), Integer.valueOf(99999) }));
          
          if (callback != null) {
            callback.o00000(1, 1);
          }
        }
        catch (XmlRpcException e)
        {
          if (callback != null) {
            callback.o00000(1, -1);
          }
          CommunityFrame.LOG.error(e.getMessage(), e);
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
        catch (XmlRpcFault e)
        {
          if (callback != null) {
            callback.o00000(1, -1);
          }
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
      }
    });
  }
  
  /**
   * Posts a comment as the signed-in user. When getUserId is empty the method returns at once,
   * without calling the callback.
   */
  public void postComment(final String nid, final String comment, final o0OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO callback)
  {
    if (getUserId().length() == 0) {
      return;
    }
    ThreadUtil.invokeInNonEDT(new Runnable()
    {
      public void run()
      {
        try
        {
          // Reads the session straight from userInfo. The early return above keeps this from
          // running while logged out.
          String sessionId = CommunityFrame.this.userInfo.getString("sessid");
          
          if (callback != null) {
            callback.o00000(1, 0);
          }
          XmlRpcStruct params = new XmlRpcStruct();
          params.put("nid", nid);
          params.put("uid", CommunityFrame.this.getUserId());
          params.put("comment", comment);
          
          CommunityFrame.this.client.invoke("comment.save", new Object[] { 
            sessionId, params });
          
          if (callback != null) {
            callback.o00000(1, 1);
          }
        }
        catch (XmlRpcException e)
        {
          if (callback != null) {
            callback.o00000(1, -1);
          }
          CommunityFrame.LOG.error(e.getMessage(), e);
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
        catch (XmlRpcFault e)
        {
          if (callback != null) {
            callback.o00000(1, -1);
          }
          if (CommunityFrame.getInstance().isVisible()) {
            J.showMessageDialog(
            		  CommunityFrame.this, e.getMessage(), 
              CommunityFrame.BUNDLE.getString("community.message.title.fault"), 
              0);
          }
        }
      }
    });
  }
  
  /**
   * Saves a downloaded plot into the user plot folder. When the name is taken, the user chooses
   * between renaming the old file, naming the new one differently and overwriting. Afterwards the
   * user may open the plot.
   */
  private void saveAsPlot(final File tempFile, String fileName)
  {
    boolean saved = false;
    File savedFile = new File(GlobalEnv.getUserPlotPath(), fileName);
    String fullPath = savedFile.getAbsolutePath();
    // With no existing file the download is saved under its own name without a dialog.
    if (savedFile.exists())
    {
      JRadioButton radio0 = new JRadioButton(BUNDLE
        .getString("community.view.list.download.plot.exist.rename.old"));
      
      JRadioButton radio1 = new JRadioButton(BUNDLE
        .getString("community.view.list.download.plot.exist.rename.new"));
      
      JRadioButton radio2 = new JRadioButton(BUNDLE
        .getString("community.view.list.download.plot.exist.overwrite"));
      
      ButtonGroup group = new ButtonGroup();
      group.add(radio0);
      group.add(radio1);
      group.add(radio2);
      radio0.setSelected(true);
      
      int ret = J.showOptionDialog(
    		  CommunityFrame.this, new Object[] {
        BUNDLE
        .getString(
        "community.view.list.download.plot.exist.message")
        .replaceFirst("__file__", 
        fileName), radio0, radio1, radio2 }, 
        BUNDLE.getString("community.view.list.download.plot.exist.title"), 
        2, 2, null, null, null);
      // Only a return value of 0 goes ahead. Any other value leaves saved false, so nothing is
      // written and the temporary file is later deleted.
      if (ret == 0)
      {
        if (radio0.isSelected())
        {
          // The old file is moved aside under a name with a millisecond suffix. For example, a
          // base of "x" and 123 ms gives "x_123.4ui". The new download then takes the original
          // path.
          String name = 
            E.Ò00000(savedFile) + 
            "_" + System.currentTimeMillis() + ".4ui";
          

          savedFile.renameTo(new File(GlobalEnv.getUserPlotPath(), name));
          
          saved = true;
        }
        else if (radio1.isSelected())
        {
          // The original is kept and the download goes to the suffixed name instead.
          String name = 
            E.Ò00000(savedFile) + 
            "_" + System.currentTimeMillis() + ".4ui";
          
          fullPath = 
            new File(GlobalEnv.getUserPlotPath(), name).getAbsolutePath();
          
          saved = true;
        }
        else if (radio2.isSelected())
        {
          saved = true;
        }
      }
    }
    else {
      saved = true;
    }
    if (saved)
    {
      // The temporary path and the chosen target path are passed to E.super__4.
      E.super__4(tempFile.getAbsolutePath(), fullPath);
      
      // If the user confirms, the plot is opened on a worker thread, with Oo0O.super__5 set to
      // true before loading and back to false afterwards.
      if (0 == J.showConfirmDialog(CommunityFrame.this, BUNDLE
        .getString("community.view.list.download.plot.done.message"), 
        BUNDLE.getString("community.view.list.download.plot.done.title"), 0))
      {
        final File plotFile = new File(fullPath);
        ThreadUtil.invokeInNonEDT(new Runnable()
        {
          public void run()
          {
            Oo0O.super__5(true);
            final Plot plot = com.bridanor.foreui.widget.I.A.o00000(plotFile);
            if (plot != null) {
              MainApp.mainFrame.Ò00000(plot);
            }
            Oo0O.super__5(false);
          }
        });
      }
    }
  }
  
  /**
   * Saves a downloaded element into the customize folder. It uses the same three-way conflict
   * choice as saveAsPlot, with an .fce suffix.
   */
  private void saveAsElement(File tempFile, String fileName)
  {
    boolean saved = false;
    boolean overwrite = false;
    File savedFile = new File(GlobalEnv.getUserCustomizePath(), 
      fileName);
    String fullPath = savedFile.getAbsolutePath();
    if (savedFile.exists())
    {
      JRadioButton radio0 = new JRadioButton(BUNDLE
        .getString("community.view.list.download.element.exist.rename.old"));
      
      JRadioButton radio1 = new JRadioButton(BUNDLE
        .getString("community.view.list.download.element.exist.rename.new"));
      
      JRadioButton radio2 = new JRadioButton(
        BUNDLE.getString("community.view.list.download.element.exist.overwrite"));
      
      ButtonGroup group = new ButtonGroup();
      group.add(radio0);
      group.add(radio1);
      group.add(radio2);
      radio0.setSelected(true);
      int ret = J.showOptionDialog(
    		  CommunityFrame.this, new Object[] {
        BUNDLE
        .getString(
        "community.view.list.download.element.exist.message")
        .replaceFirst("__file__", 
        fileName), radio0, radio1, radio2 }, 
        BUNDLE.getString("community.view.list.download.element.exist.title"), 
        2, 2, null, null, null);
      if (ret == 0)
      {
        if (radio0.isSelected())
        {
          String name = 
            E.Ò00000(savedFile) + 
            "_" + System.currentTimeMillis() + ".fce";
          

          // After the rename, I.A.o00000 is given the result of I.A.o00000 on the original path
          // and the renamed file's path.
          File newFile = new File(GlobalEnv.getUserCustomizePath(), 
            name);
          savedFile.renameTo(newFile);
          
          com.bridanor.foreui.widget.I.A.o00000(
            com.bridanor.foreui.widget.I.A.o00000(fullPath), newFile.getAbsolutePath());
          saved = true;
        }
        else if (radio1.isSelected())
        {
          String name = 
            E.Ò00000(savedFile) + 
            "_" + System.currentTimeMillis() + ".fce";
          
          fullPath = 
            new File(GlobalEnv.getUserCustomizePath(), name)
            .getAbsolutePath();
          
          saved = true;
        }
        else if (radio2.isSelected())
        {
          // When overwriting, the element is not loaded into FceManager again.
          overwrite = true;
          
          saved = true;
        }
      }
    }
    else
    {
      saved = true;
    }
    if (saved)
    {
      E.super__4(tempFile.getAbsolutePath(), fullPath);
      
      // A new or renamed element is loaded into FceManager from its final path.
      if (!overwrite) {
        FceManager.getInstance().loadFromFile(new File(fullPath));
      }
      J.showMessageDialog(CommunityFrame.this, BUNDLE
        .getString("community.view.list.download.element.done.message"), 
        BUNDLE.getString("community.view.list.download.element.done.title"), 
        1);
    }
  }
  
  /**
   * Saves a downloaded library as a folder in the customize folder. Unless it overwrites an
   * existing folder, it registers the folder's .fce elements as a new source pane.
   */
  private void saveAsLibrary(File tempFile, String fileName)
  {
    boolean saved = false;
    boolean overwrite = false;
    File savedFile = new File(GlobalEnv.getUserCustomizePath(), fileName);
    String fullPath = savedFile.getAbsolutePath();
    if (savedFile.exists())
    {
      JRadioButton radio0 = new JRadioButton(BUNDLE
        .getString("community.view.list.download.library.exist.rename.old"));
      
      JRadioButton radio1 = new JRadioButton(BUNDLE
        .getString("community.view.list.download.library.exist.rename.new"));
      
      JRadioButton radio2 = new JRadioButton(BUNDLE
        .getString("community.view.list.download.library.exist.overwrite"));
      
      ButtonGroup group = new ButtonGroup();
      group.add(radio0);
      group.add(radio1);
      group.add(radio2);
      radio0.setSelected(true);
      int ret = J.showOptionDialog(
    		  CommunityFrame.this, new Object[] {
        BUNDLE
        .getString(
        "community.view.list.download.library.exist.message")
        .replaceFirst("__folder__", 
        fileName), radio0, radio1, radio2 }, 
        BUNDLE.getString("community.view.list.download.library.exist.title"), 
        2, 2, null, null, null);
      if (ret == 0)
      {
        if (radio0.isSelected())
        {
          // Folder names get the millisecond suffix without an extension. For example, "icons"
          // with 123 ms becomes "icons_123".
          String name = fileName + "_" + System.currentTimeMillis();
          
          File newDir = new File(GlobalEnv.getUserCustomizePath(), name);
          // Before the folder is renamed, each file in it is passed through I.A.o00000 with its
          // matching path in the new folder.
          for (File libFile : PatchUtil
            .getFilesInDir(savedFile)) {
            if (libFile.exists())
            {
              File newFile = new File(newDir, libFile.getName());
              com.bridanor.foreui.widget.I.A.o00000(
                com.bridanor.foreui.widget.I.A.o00000(libFile.getAbsolutePath()), 
                newFile.getAbsolutePath());
            }
          }
          savedFile.renameTo(newDir);
          
          saved = true;
        }
        else if (radio1.isSelected())
        {
          String name = fileName + "_" + System.currentTimeMillis();
          fullPath = 
            new File(GlobalEnv.getUserCustomizePath(), name)
            .getAbsolutePath();
          
          saved = true;
        }
        else if (radio2.isSelected())
        {
          overwrite = true;
          
          saved = true;
        }
      }
    }
    else
    {
      saved = true;
    }
    if (saved)
    {
      File dir = new File(fullPath);
      // The target folder is created if needed before O0OO.o00000 is given the downloaded file and
      // the folder.
      dir.mkdirs();
      O0OO.o00000(tempFile, dir);
      
      if (!overwrite)
      {
        final ElementSourcePane sourcePane = new ElementSourcePane();
        // The category is named after fileName even when the folder went to a suffixed path.
        sourcePane.setCategoryName(fileName);
        File libraryDir = new File(fullPath);
        File[] files = PatchUtil.getFilesInDir(libraryDir);
        final List<Plot> plotList = new ArrayList();
        for (File file : files) {
          // Only regular files whose names end in .fce, in any case, are read. Files that
          // FceManager does not accept as element plots are passed to I.A.Ó00000.
          if ((file.isFile()) && (file.getName().toLowerCase().endsWith(".fce")))
          {
            Plot plot = com.bridanor.foreui.widget.I.A.o00000(file);
            if (FceManager.isFcePlot(plot)) {
              plotList.add(plot);
            } else {
              com.bridanor.foreui.widget.I.A.Ó00000(plot);
            }
          }
        }
        // The parsed plots are added to the UI on the event thread, and the same pane is added to
        // both of the main frame's lists.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            for (Plot plot : plotList)
            {
              A_2.nullnew().addElementSource(new CustomElementSource(plot));
              sourcePane.addElementSource(new CustomElementSource(plot));
            }
            MainApp.mainFrame.öÒ0000().add(sourcePane);
            MainApp.mainFrame.Õ00000().add(sourcePane);
          }
        });
      }
      // The done message appears after every completed save, including overwrites.
      JOptionPane.showMessageDialog(CommunityFrame.this, BUNDLE
        .getString("community.view.list.download.library.done.message"), 
        BUNDLE.getString("community.view.list.download.library.done.title"), 
        1);
    }
  }
  
  /**
   * Returns the signed-in user's uid, or an empty string when there is none.
   */
  public String getUserId()
  {
    try
    {
      String uid = this.userInfo.getStruct("user").getString("uid");
      if (uid == null) {
        return "";
      }
      return uid;
    }
    catch (RuntimeException e) {}
    return "";
  }
}
