/*
 * Runs an external command in an always-on-top console window and shows its output there as it
 * arrives. The constructor only builds the frame, and runProcess then starts the command. Two
 * daemon StreamPumper threads copy the process's error and standard output into the text area line
 * by line. A key listener sends each typed character to the process's input and echoes it, and
 * runProcess blocks until the process exits and then hides the frame. Closing the window destroys
 * the process if it has been started.
 */
package com.bridanor.foreui.widget.console;

import com.bridanor.foreui.AppResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConsoleWindow {

	private static final Log log = LogFactory.getLog(ConsoleWindow.class);	
	
	private static final ResourceBundle bundle = AppResources.getResourceBundle();

	private final JFrame frame;
	private final JScrollPane scrollPane;
	private final String command;
	private final JTextArea outputArea;
	/**
	 * Stays null until runProcess starts the command, so closing the window before that skips the
	 * destroy call.
	 */
	private Process process;
	
	public ConsoleWindow(String command) {
		this.command = command;
	  	frame = new JFrame(bundle.getString("console.window.title"));
	  	
	  	frame.setIconImage(AppResources.getIcon("foreui16.png").getImage());
		frame.setAlwaysOnTop(true);
		frame.setLayout(new BorderLayout());
		
		boolean isSynth = UIManager.getLookAndFeel() instanceof SynthLookAndFeel;
		
		// The text area starts with the command line itself followed by CRLF, so the output
		// appears below the command.
		outputArea = new JTextArea(command + "\r\n");
		outputArea.setEditable(false);
		// The area is left non-opaque under a Synth look-and-feel and made opaque otherwise, so
		// that the black background is painted.
		outputArea.setOpaque(!isSynth);
		outputArea.setBackground(Color.BLACK);
		outputArea.setForeground(Color.WHITE);
		outputArea.setSelectedTextColor(Color.BLACK);
		outputArea.setSelectionColor(Color.WHITE);
		outputArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Line wrapping together with the disabled horizontal scroll bar keeps long output lines
		// inside the 600-pixel-wide view.
		outputArea.setLineWrap(true);
		scrollPane = new JScrollPane(outputArea);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(600, 400));
		scrollPane.setBackground(Color.BLACK);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
		frame.add(scrollPane, BorderLayout.CENTER);

		frame.pack();
		frame.setLocationRelativeTo(null);
		
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (process != null) {
					if (log.isDebugEnabled()) log.debug("Console is closing...");
					process.destroy();
				}
			}
		});
	  }
	  
	public void runProcess() {
		frame.setVisible(true);
	    
		try {
	        // Running the command, starting the pumpers, and adding the key listener all happen
	        // inside this try. If the command cannot be started, the outer catch logs the message
	        // and appends it to the area.
	        process = Runtime.getRuntime().exec(command); 
	        new StreamPumper(process.getErrorStream(), "Error").start();
	        new StreamPumper(process.getInputStream(), "Input").start();
	        // forward typed keys to the process and echo them
	        outputArea.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					try {
						String str = String.valueOf(e.getKeyChar());
						// Each keystroke gets its own wrapper around the process's input, and
						// flush pushes the bytes at once so the process sees every character as it
						// is typed.
						BufferedOutputStream out = new BufferedOutputStream(process.getOutputStream()); 
						out.write(str.getBytes("UTF-8"));
						out.flush();
						// The area is not editable, so typed text only becomes visible through
						// this explicit echo.
						outputArea.append(str);
						scrollToBottom();
					}catch(IOException evt){
						log.error("Error when processing keyboard input: " + evt.getMessage(), evt);
					}
				}
	        });
	        
	        try {
	          // This call blocks the calling thread until the command ends. The frame is hidden on
	          // a normal exit, but stays open if the wait is interrupted.
	          process.waitFor();
	          frame.setVisible(false);
	        } catch(InterruptedException ex) {}
	    } catch(Exception ex) {
	      log.error(ex.getMessage());
	      outputArea.append(ex.getMessage());
	    }
	  }

	private void scrollToBottom() {
		// Moving the caret to the end of the text makes the text area scroll its last line into
		// view.
		outputArea.setCaretPosition(outputArea.getText().length());
	}

	/**
	 * Daemon threads, so they never keep the JVM alive on their own. Each one reads until the
	 * process closes its stream.
	 */
	private class StreamPumper extends Thread 
	{ 
		private final InputStream inputStream; 
		private final String streamName;
		
		protected StreamPumper(InputStream istream, String strName) { 
			setDaemon(true); 
			this.inputStream = istream; 
			this.streamName = strName;
		} 

		@Override
		public void run() { 
			try { 
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream); 
				BufferedReader readBuffer = new BufferedReader(inputStreamReader);	
				String strLine = null;
				while ((strLine = readBuffer.readLine()) != null) {
					// readLine strips line terminators, so a newline is appended after each line.
					outputArea.append(strLine);
					outputArea.append("\n");
					scrollToBottom();
				}
				if (log.isDebugEnabled()) log.debug(streamName + " stream reach the end.");
			} catch(IOException ex) { 
				log.error(ex);
			} 
		}
	}  
}
