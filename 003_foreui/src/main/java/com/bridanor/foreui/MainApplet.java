/*
 * Browser applet entry that shows the desktop application's main frame inside the page. init sets
 * the BridaNor look and feel, creates the shared MainApp.mainFrame if it is absent, shows a modal
 * always-on-top loading dialog, then takes over the frame's menu bar and content pane. destroy
 * hides both windows and exits the JVM.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.widget.forms.LoadingDialog;
import com.bridanor.lookandfeel.BridaNorLookAndFeel;

import java.awt.Color;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MainApplet extends JApplet {
    private static final long serialVersionUID = 1L;
    private static final Log LOG;
    /**
     * Created once on the first init and reused by later init calls; destroy hides it.
     */
    private static LoadingDialog LOADING_DLG = null;
    
    static {
        // Logging is switched to SimpleLog before the logger is obtained, so LOG uses that
        // implementation.
        LogFactory.getFactory().setAttribute(
            "org.apache.commons.logging.Log", 
            "org.apache.commons.logging.impl.SimpleLog"
        );
        LOG = LogFactory.getLog(MainApplet.class);
    }
    
    @Override
    public void destroy() {
        
        if (LOADING_DLG != null) {
            LOADING_DLG.setVisible(false);
        }
        
        if (MainApp.mainFrame != null) {
            MainApp.mainFrame.setVisible(false);
        }
        
        // Ends the whole JVM, not just the applet, after hiding its windows.
        System.exit(0);
    }
    
    @Override
    public void init() {
        
        try {
            UIManager.setLookAndFeel(new BridaNorLookAndFeel());
        } catch (UnsupportedLookAndFeelException e) {
            LOG.error(e.getMessage(), e);
        }
        
        if (MainApp.mainFrame == null) {
            // Reuses a frame that already exists, so a repeated init does not build a second one.
            MainApp.mainFrame = new MainFrame(null);
        }
        
        if (LOADING_DLG == null) {
            LOADING_DLG = new LoadingDialog();
            LOADING_DLG.setLocationRelativeTo(null);
            LOADING_DLG.setAlwaysOnTop(true);
            LOADING_DLG.setModal(true);
        }
        
        // The dialog is modal, so this call returns only once the dialog is hidden; the frame
        // setup below runs after that.
        LOADING_DLG.setVisible(true);
        MainApp.mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        MainApp.mainFrame.setLocationRelativeTo(null);
        getRootPane().setBackground(new Color(254, 243, 222));
        setJMenuBar(MainApp.mainFrame.getJMenuBar());
        // The frame's menu bar and content pane are placed in the applet, so the application's UI
        // shows inside the page rather than in the frame.
        setContentPane(MainApp.mainFrame.getContentPane());
    }
    
}
