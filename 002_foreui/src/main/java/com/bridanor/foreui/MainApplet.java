/*
 * Starts the editor inside a browser applet. init installs the look-and-feel and shows a loading
 * dialog while the FCE files are extracted. It then creates the shared MainApp.mainFrame if none
 * exists and puts that frame's menu bar and content pane into the applet. The dialog and the frame
 * live in static fields, so a repeated init reuses them, and destroy hides both before ending the
 * whole JVM.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.forms.LoadingDialog;
import com.bridanor.lookandfeel.BridaNorLookAndFeel;

import java.awt.Color;

import javax.swing.JApplet;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MainApplet extends JApplet {
	private static final long serialVersionUID = 1L;
    /** Logger. */
    private static final Log LOG;
    static {
        // Override the default log implementation used by apache-commons-logging
        LogFactory.getFactory().setAttribute("org.apache.commons.logging.Log",
                "org.apache.commons.logging.impl.SimpleLog");
        // The attribute must be set before getLog, so that LOG is created as a SimpleLog.
        LOG = LogFactory.getLog(MainApplet.class);
    }
    private static LoadingDialog LOADING_DLG;
    @Override
    public void destroy() {
        if (LOADING_DLG != null) {
            LOADING_DLG.setVisible(false);
        }
        if (MainApp.mainFrame != null) {
            MainApp.mainFrame.setVisible(false);
        }
        System.exit(0);
    }
    @Override
    public void init() {
        // init look-and-feel
        try {
            UIManager.setLookAndFeel(new BridaNorLookAndFeel());
        } catch (UnsupportedLookAndFeelException e) {
            LOG.error(e.getMessage(), e);
        }
        // init loading dialog
        if (LOADING_DLG == null) {
            LOADING_DLG = new LoadingDialog();
            LOADING_DLG.setLocationRelativeTo(null);
            LOADING_DLG.setAlwaysOnTop(true);
        }
        LOADING_DLG.setVisible(true);
        // extract FCE files
        try {
            // The class is looked up by name at run time; if it or its method is absent, the
            // exception is logged below and startup goes on without extraction.
            Class.forName("com.bridanor.foreui.webdemo.WebDemoUtil")
                .getMethod("extractFceFiles", new Class[]{String.class, String.class})
                .invoke(null, new Object[]{AppResources.getConfFolder(), AppResources.getUserCustomizeFolder()});
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        Plot plot = null;
        if (MainApp.mainFrame == null) {
            // Built only once per JVM, and always with a null plot.
            MainApp.mainFrame = new MainFrame(plot);
        }
        LOADING_DLG.setVisible(false);
        // set some necessary properties
        MainApp.mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        MainApp.mainFrame.setLocationRelativeTo(null);
        getRootPane().setBackground(new Color(254, 243, 222));
        // show the main frame's menu and content in the applet
        this.setJMenuBar(MainApp.mainFrame.getJMenuBar());
        // The applet shows the frame's own menu bar and content pane instead of building its own.
        this.setContentPane(MainApp.mainFrame.getContentPane());
    }
}
