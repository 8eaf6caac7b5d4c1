/*
 * Constructing the class reconfigures log4j's root logger with a console appender and a
 * size-rolling file in the per-user log folder. It then routes System.out and System.err through
 * proxies, so printed text is also logged. The level comes from the misc.log.level setting and
 * falls back to INFO when it is missing or unknown; debug also installs a global handler for
 * uncaught exceptions.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.widget.forms.settings.Settings;

import java.io.PrintStream;

import javax.swing.JOptionPane;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LogAdapter {
    /**
     * Only print(String) is overridden: text goes to the original stream first and is then logged
     * at INFO, whichever stream it came from.
     */
    private static PrintStream createLoggingProxy(Logger logger, final PrintStream out) {
        return new PrintStream(out) {
            @Override
            public void print(String s) {
                ((PrintStream) out).print(s);
                logger.info(s);
            }
        };
    }

    public LogAdapter() {
        Logger rootLogger = Logger.getRootLogger();
        String logLevel = Settings.getString("misc.log.level");
        rootLogger.setLevel(Level.toLevel(logLevel, Level.INFO));
        // Existing appenders are removed first, so building another LogAdapter does not duplicate
        // output.
        rootLogger.removeAllAppenders();

        ConsoleAppender console = new ConsoleAppender();
        console.setName("console");
        console.setLayout(new PatternLayout("[%p] %m%n"));
        console.activateOptions();
        rootLogger.addAppender(console);

        RollingFileAppender fileAppender = new RollingFileAppender();
        fileAppender.setName("file");
        fileAppender.setFile(GlobalEnv.getLogFilePath("foreui.log"));
        // The file rolls at 1024KB, keeping up to ten backups next to foreui.log.
        fileAppender.setMaxFileSize("1024KB");
        fileAppender.setMaxBackupIndex(10);
        fileAppender.setLayout(new PatternLayout("[%d{yyyy-MM-dd HH:mm:ss,SSS}] [%t] [%p] %m%n"));
        fileAppender.activateOptions();
        rootLogger.addAppender(fileAppender);

        // The appenders are activated before the streams are replaced, so the console appender is
        // set up while System.out is still the original stream.
        System.setOut(createLoggingProxy(rootLogger, System.out));
        System.setErr(createLoggingProxy(rootLogger, System.err));

        if ("debug".equalsIgnoreCase(logLevel)) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // The stack trace goes through the replaced System.err, and the dialog names
                    // the failing thread.
                    if (e != null) {
                        e.printStackTrace();
                    }
                    if (t != null) {
                        JOptionPane.showMessageDialog(MainApp.mainFrame, "An error detected in thread '"
                                + t.getName() + "'");
                    }
                }
            });
        }
    }
}
