/*
 * Sets up log4j's root logger from the "misc.log.level" setting, with a console appender and a
 * rolling file appender under the cache folder's log directory. It then replaces System.out and
 * System.err with proxies that echo to the original stream and also log at INFO. The constructor
 * does all of this, and at debug level it also installs a handler for uncaught exceptions.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.io.PrintStream;

import javax.swing.JOptionPane;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * This class is used to initialize the log4j
 * configure.
 */
public class LogAdapter {
	
	private static PrintStream createLoggingProxy(final Logger logger, final PrintStream original) {
		return new PrintStream(original) {
			@Override
			public void print(String string) {
				original.print(string);
				logger.info(string);
			}
		};
	}
    
    public LogAdapter() {
		Logger rootLogger = Logger.getRootLogger();
		String logLevel = SettingsDialog.getSetting("misc.log.level");
		// A null or unknown level name, such as "verbose", falls back to INFO.
		rootLogger.setLevel(Level.toLevel(logLevel, Level.INFO));
		// Clearing first means any appenders already attached to the root logger do not write each
		// line twice.
		rootLogger.removeAllAppenders();
		
		ConsoleAppender console = new ConsoleAppender();
        console.setName("console");
        console.setLayout(new PatternLayout("[%p] %m%n"));
        console.activateOptions();
        rootLogger.addAppender(console);
        
        RollingFileAppender rf = new RollingFileAppender();
        rf.setName("file");
        rf.setFile(GlobalEnv.getLogFilePath("foreui.log"));
        // The log rolls at 1024 KB and keeps up to ten backups.
        rf.setMaxFileSize("1024KB");
        rf.setMaxBackupIndex(10);
        rf.setLayout(new PatternLayout("[%d{yyyy-MM-dd HH:mm:ss,SSS}] [%t] [%p] %m%n"));
        rf.activateOptions();
        rootLogger.addAppender(rf);
        
        // The console appender was activated before this swap, so it keeps writing to the original
        // stream rather than feeding back into the proxy.
        System.setOut(createLoggingProxy(rootLogger, System.out));
        System.setErr(createLoggingProxy(rootLogger, System.err));
        
        if ("debug".equalsIgnoreCase(logLevel)) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable throwable) {
					throwable.printStackTrace();
					JOptionPane.showMessageDialog(MainApp.mainFrame, "An error detected in thread '" + thread.getName() + "'");
				}
            });
        }
	}
    
}
