/*
 * Hosts the application inside an applet: init applies the BridaNor look and feel, creates the
 * shared MainApp.mainFrame if it is absent and places that frame's menu bar and content pane in
 * the applet, while destroy hides the windows and exits the JVM. The frame and loading dialog are
 * static, so a repeated init reuses them.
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

public class MainApplet extends JApplet
{

	private static final long serialVersionUID = 1L;

	static
	{
		// Static initializers run in source order, so SimpleLog is chosen before LOG below is
		// created.
		LogFactory.getFactory().setAttribute("org.apache.commons.logging.Log",
		"org.apache.commons.logging.impl.SimpleLog");
	}

	private static final Log LOG=LogFactory.getLog(MainApplet.class);
	
	private static LoadingDialog LOADING_DLG;
	
	public MainApplet()
	{
		super();
	}
	
	public void destroy() {
		if (LOADING_DLG != null) {
			LOADING_DLG.setVisible(false);
		}
		if (MainApp.mainFrame != null) {
			MainApp.mainFrame.setVisible(false);
		}
		System.exit(0);
	}
	
	public void init()
	{
		try {
			UIManager.setLookAndFeel(new BridaNorLookAndFeel());
		} catch (UnsupportedLookAndFeelException ex) {
			LOG.error(ex.getMessage(), ex);
		}
		
		Plot initialPlot = null;
		
		if (MainApp.mainFrame==null) {
			MainApp.mainFrame = new MainFrame(initialPlot);
		}
		if (LOADING_DLG == null) {
			LOADING_DLG = new LoadingDialog();
			LOADING_DLG.setLocationRelativeTo(null);
			LOADING_DLG.setAlwaysOnTop(true);
			LOADING_DLG.setModal(true);
		}
		
		LOADING_DLG.setVisible(true);
		
		MainApp.mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		MainApp.mainFrame.setLocationRelativeTo(null);
		
		getRootPane().setBackground(new Color(0xFEF3DE));
		setJMenuBar(MainApp.mainFrame.getJMenuBar());
		setContentPane(MainApp.mainFrame.getContentPane());
	}
}
