/*
 * Starts the desktop application. It logs the environment, rejects runtimes older than Java 7 and
 * loads plugins. With three or more arguments it runs a headless export and exits; with fewer it
 * opens the GUI. In GUI mode outside macOS, a lock file in the instance folder serves as a
 * single-instance channel: a new process writes its timestamp and plot path, waits, and exits if a
 * running instance answered by truncating the file or writing a newer timestamp; otherwise it
 * takes over the file and polls it on a daemon thread. The static fields mainFrame, launching,
 * instancePoll and lastInstModified are shared by main, the polling thread and the Swing event
 * thread.
 */
package com.bridanor.foreui;

import ch.randelshofer.quaqua.QuaquaManager;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.gen.GeneratorListener;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.plugin.PluginManager;
import com.bridanor.foreui.plugin.ext.ExtensionPoint;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.UserFolders;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.LoadingDialog;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.tasks.TasksManager;
import com.bridanor.lookandfeel.BridaNorLookAndFeel;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MainApp {
    /**
     * Lock-file modification time as last seen or written by this process; the polling thread
     * treats any later time as a request from another launch.
     */
    private static long lastInstModified = 0;  
    private static final Log LOG = LogFactory.getLog(MainApp.class);
    private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
    
    public static final String FOREUI_VERSION = "4.60";
    public static final String FOREUI_REVISION = "0.003";
    public static final String FOREUI_RELEASE_CODE = "SP3";
    /**
     * Null until main (or MainApplet) builds the frame; queued polling tasks check it for null
     * before use.
     */
    public static MainFrame mainFrame;
    /**
     * True from just before the loading dialog appears until the main frame is built; requests
     * queued by the polling thread are ignored while it is set.
     */
    public static boolean launching = false;
    /**
     * Loop condition of the polling thread; closeInstance clears it to end polling.
     */
    public static boolean instancePoll = true;
    public static Thread pollingThread = null;
    /**
     * Set only once command-line mode has returned without exiting.
     */
    public static boolean guiMode = false;
    
    static {
        // Runs on class initialisation, so the log adapter is in place before main logs anything;
        // a failure only prints the stack trace.
        if (GlobalEnv.isNativeMode()) {
            try {
                Class.forName("com.bridanor.foreui.LogAdapter").newInstance();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void main(final String[] args) {
        LOG.info("Starting ForeUI V" + GlobalEnv.getActualVersionNumber() + " ("
                + "V" + FOREUI_VERSION + " " + FOREUI_RELEASE_CODE + ") ...");
        
        // These properties must be set before the first Swing component is created, or the screen
        // menu bar and application name are not picked up.
        if (PatchUtil.isRunningOnMac() && GlobalEnv.isNativeMode()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", 
                "ForeUI"
            );
        }
        
        LOG.info("Checking Java Runtime Environment (JRE)...");
        LOG.info("JRE version is: " + System.getProperty("java.version"));
        LOG.info("OS architecture is: " + System.getProperty("os.arch"));
        LOG.info("Default locale is: " + Locale.getDefault());
        
        // The error dialog is given a visible temporary frame as its owner so it shows on screen,
        // then the process exits with -1.
        if (!PatchUtil.isJre7OrAbove()) {
            String msg = BUNDLE.getString("main.app.jre.too.old.message");
            String title = BUNDLE.getString("main.app.jre.too.old.title");
            
            System.err.println(msg);
            
            JFrame dummyFrame = new JFrame(title);
            dummyFrame.setLocationRelativeTo(null);
            dummyFrame.setVisible(true);
            JOptionPane.showMessageDialog(dummyFrame, msg, title, 
                JOptionPane.ERROR_MESSAGE
            );
            dummyFrame.setVisible(false);
            
            System.exit(-1);
        }
        
        LOG.info("UUID is: " + GlobalEnv.getUUID());
        LOG.debug("Loading plugins...");
        PluginManager.getInstance().loadPlugins();
        LOG.debug("Dectecting command line mode...");
        // Returns only when there are fewer than three arguments; any other case ends the process
        // inside the call, so everything below is GUI mode.
        tryToWorkInCommandLineMode(args);
        guiMode = true;
        LOG.debug("Initializing GUI mode...");
        
        // Passes the absolute path of the first argument, or an empty string, to a running
        // instance; openInstance exits with 0 if that instance replies.
        if (!PatchUtil.isRunningOnMac()) {
            openInstance(args.length > 0 ? new File(args[0]).getAbsolutePath() : "");
        }
        
        LOG.debug("Setup look and feel...");
        // Applied before LoadingDialog and MainFrame are created so both use the chosen look and
        // feel.
        setupLookAndFeel();
        LOG.debug("Prepare launching...");
        launching = true;
        LoadingDialog loading = new LoadingDialog();
        loading.setLocationRelativeTo(null);
        loading.setVisible(true);
        LOG.debug("Synchronizing user folders...");
        UserFolders.syncUserFolders();
        LOG.debug("Loading initial plot...");
        Plot initialPlot = null;
        
        // The first argument is taken as a plot file; loadPlot can return null, and MainFrame then
        // receives null.
        if (args.length > 0) {
            initialPlot = PlotStorage.loadPlot(new File(args[0]));
        }
        
        LOG.debug("Loading plugins...");
        
        // For each jar in the plugin folder, the manifest attribute PluginClass names a class that
        // is instantiated; a failing jar is logged and the loop goes on.
        for (final File f : PatchUtil.getFilesInDir(
                new File(GlobalEnv.getPluginFolderPath()))) {
            
            if (f.exists() && f.getName().endsWith(".jar")) {
                try {
                    JarFile jfile = new JarFile(f);
                    Class.forName(jfile.getManifest().getMainAttributes().getValue(
                            "PluginClass")).newInstance();
                    jfile.close();
                }
                catch (Exception ex) {
                    LOG.error(ex.getMessage(), ex);
                }
            }
        }
        
        // Extensions are installed after the plugin classes are instantiated and before MainFrame
        // is built.
        PluginManager.getInstance().installExtensions();
        LOG.debug("Loading main framework...");
        mainFrame = new MainFrame(initialPlot);
        LOG.debug("Showing main window...");
        launching = false;
        loading.setVisible(false);
        mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setVisible(true);
        LOG.info("ForeUI started.");
        
        // Waits one second after the window is shown, then installs GUI extensions on the event
        // thread, leaving the main thread to the task poll.
        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException ex) {
            /* Do nothing... */
        }
        
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                PluginManager.getInstance().installGuiExtensions();
            }
            
        });
        
        TasksManager.getInstance().pollAndExecuteTask();
    }


    /**
     * Called from the shutdown hook registered in openInstance. It stops polling and deletes the
     * lock file, so the next launch finds no file and becomes the primary instance.
     */
    public static void closeInstance() {
        File instFile = new File(GlobalEnv.getInstancePath(), "instance.lock");
        instancePoll = false;

        if (pollingThread != null) {
            pollingThread.interrupt();
            pollingThread.stop();
        }

        instFile.delete();
    }


    /**
     * Single-instance handshake through the lock file. When the file exists, a request is written,
     * the method waits one second and reads the file back. If there is no reply, or the file is
     * missing, this process recreates the file, registers cleanup and starts polling.
     */
    private static void openInstance(final String openPlot) {
        final File instFile = new File(GlobalEnv.getInstancePath(),
                "instance.lock");
        boolean terminateIfIsDuplicated = false;
        // Captured before this process writes its own timestamp below, so the polling thread's
        // first pass also sees that write as newer.
        lastInstModified = instFile.lastModified();

        if (instFile.exists()) {
            FileChannel instChannel = null;
            FileLock lock = null;

            try {
                instChannel = new RandomAccessFile(instFile, "rw")
                        .getChannel();
                lock = instChannel.lock();

                final long curTime = System.currentTimeMillis();
                // Request layout: an 8-byte big-endian time, then the UTF-8 path. For the path
                // "/a/b.plot" (9 bytes), bufferSize is 17.
                final byte[] bytePath = openPlot == null ? new byte[] {}
                    : openPlot.getBytes("UTF-8");
                final int bufferSize = bytePath.length + 8;
                ByteBuffer buf = ByteBuffer.allocate(bufferSize);
                buf.putLong(curTime);
                buf.put(bytePath);
                buf.rewind();
                instChannel.position(0);
                instChannel.write(buf);
                instChannel.force(true);
                // The lock is released and the channel closed before sleeping, so the running
                // instance can lock the file and write its reply.
                lock.release();
                instChannel.close();
                // A running instance polls every 300 ms and waits 500 ms before replying, so its
                // reply normally lands within this second; the lock() call below also blocks while
                // it still holds the lock.
                Thread.sleep(1000);
                instChannel = new RandomAccessFile(instFile, "rw")
                        .getChannel();
                lock = instChannel.lock();
                buf = ByteBuffer.allocate(8);
                instChannel.read(buf);

                // A reply is detected by a timestamp later than curTime or by a changed length.
                // Example: a 17-byte request truncated to 8 bytes by the reply. With an empty path
                // both lengths are 8, so only the timestamp can show a reply.
                if (buf.position() >= 8) {
                    buf.rewind();
                    long replyTime = buf.getLong();

                    if ((replyTime > curTime)
                            || (instFile.length() != bufferSize)) {
                        terminateIfIsDuplicated = true;
                    }
                }

                lock.release();
                instChannel.close();
            }
            catch (Exception ex) {
                // Any I/O failure leaves terminateIfIsDuplicated false, so this process continues
                // as the primary instance.
                LOG.error(ex.getMessage(), ex);
            }
        }

        // No reply: this process becomes primary and replaces the file with just its own 8-byte
        // timestamp.
        if (!terminateIfIsDuplicated) {
            try {
                instFile.delete();

                ByteBuffer buf = ByteBuffer.allocate(8);
                FileOutputStream out = new FileOutputStream(instFile);
                buf.putLong(System.currentTimeMillis());
                out.write(buf.array(), 0, buf.position());
                out.flush();
                out.close();
            }
            catch (Exception ex) {
                LOG.error(ex.getMessage(), ex);
            }

            // Deletes the lock file on JVM exit, so a file left behind after a normal exit does
            // not block the next launch.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    MainApp.closeInstance();
                }
            });

            pollingThread = new Thread() {
                @Override
                public synchronized void start() {
                    // Marked daemon inside start so the polling loop never keeps the JVM alive
                    // after the GUI exits.
                    setDaemon(true);
                    super.start();
                }

                @Override
                public void run() {
                    while (instancePoll) {
                        try {
                            try {
                                Thread.sleep(300);
                            }
                            catch (Error th) {
                                /* ignore */
                            }

                            // Until the main window is visible, requests stay pending:
                            // lastInstModified is not updated, so the same request is picked up
                            // later.
                            if ((mainFrame == null) || !mainFrame.isVisible()) {
                                continue;
                            }

                            if (instFile.lastModified() > lastInstModified) {
                                FileChannel instChannel = new RandomAccessFile(
                                        instFile, "rw").getChannel();
                                FileLock lock = instChannel.lock();
                                // The buffer is sized to the whole file so the timestamp and the
                                // path are read in one call.
                                ByteBuffer buf = ByteBuffer
                                        .allocate((int) instFile.length());
                                instChannel.read(buf);
                                int readLen = buf.position();

                                if (readLen >= 8) {
                                    buf.rewind();
                                    // skip the timestamp
                                    buf.getLong();

                                    // Bytes after the timestamp form the path; a request with no
                                    // path only brings the window forward.
                                    if (readLen > buf.position()) {
                                        final String path = new String(
                                                buf.array(), buf.position(),
                                                readLen - buf.position(),
                                                "UTF-8");
                                        final File plotFile = new File(path);

                                        SwingUtilities
                                                .invokeLater(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Runs on the event thread. A plot already open gets
                                                        // its tab selected; otherwise it is loaded and
                                                        // added. Nothing happens during launch or if the
                                                        // file no longer exists.
                                                        if ((mainFrame != null)
                                                                && !launching
                                                                && plotFile
                                                                        .exists()) {
                                                            Plot loadedPlot = PlotStorage
                                                                    .findPlotByPath(path);
        
                                                            if (loadedPlot != null) {
                                                                mainFrame
                                                                        .selectPlotTab(loadedPlot);
                                                            }
                                                            else {
                                                                Plot plot = PlotStorage
                                                                        .loadPlot(plotFile);
        
                                                                if (plot != null) {
                                                                    mainFrame
                                                                            .addPlotTab(plot);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                    }

                                    SwingUtilities.invokeLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            if ((mainFrame != null)
                                                    && !launching) {
                                                // A minimized window is restored and raised; a
                                                // window already in the NORMAL state is left as it
                                                // is.
                                                if (mainFrame.getState() != Frame.NORMAL) {
                                                    mainFrame
                                                            .setState(Frame.NORMAL);
                                                    mainFrame.toFront();
                                                }
                                            }
                                        }
                                    });

                                    // The lock is still held here, so a requester calling lock()
                                    // after its one-second sleep waits until the reply is written.
                                    Thread.sleep(500);
                                    long curTime = System.currentTimeMillis();
                                    ByteBuffer replyBuf = ByteBuffer.allocate(8);
                                    replyBuf.putLong(curTime);
                                    replyBuf.rewind();
                                    // Reply: truncating to 8 bytes changes the length the
                                    // requester compares, and a fresh timestamp is written.
                                    instChannel.truncate(8);
                                    instChannel.position(0);
                                    instChannel.write(replyBuf);
                                    instChannel.force(true);
                                    // The file time is set and read back into lastInstModified, so
                                    // this reply is not mistaken for a new request on the next
                                    // poll.
                                    instFile.setLastModified(curTime);
                                    lastInstModified = instFile.lastModified();
                                    lock.release();
                                    instChannel.close();
                                }
                            }
                        }
                        catch (Exception ex) {
                            LOG.error(ex.getMessage(), ex);
                        }
                    }
                }
            };

            pollingThread.start();
        }
        else {
            // A running instance replied and will open the plot, so this launch exits quietly.
            System.exit(0);
        }
    }
    
    /**
     * Arguments: the plot file first, the output directory last, options between them as
     * -Name:value. For example, "a.plot -Export:Image -Format:jpeg out" gives {Export=Image,
     * Format=jpeg}. With fewer than three arguments it returns and the GUI starts; otherwise every
     * path ends in System.exit.
     */
    private static void tryToWorkInCommandLineMode(final String[] args) {
        if (args.length < 3) {
            return;
        }
        
        String plotFilePath = args[0];
        
        // One layer of surrounding double quotes is removed, then one layer of single quotes, so
        // "'x'" becomes x.
        if (plotFilePath.startsWith("\"") && plotFilePath.endsWith("\"")) {
            plotFilePath = plotFilePath.substring(1, 
                plotFilePath.length() - 1
            );
        }
        
        if (plotFilePath.startsWith("'") && plotFilePath.endsWith("'")) {
            plotFilePath = plotFilePath.substring(1, 
                plotFilePath.length() - 1
            );
        }
        
        String outputDir = args[args.length - 1];
        
        if (outputDir.startsWith("\"") && outputDir.endsWith("\"")) {
            outputDir = outputDir.substring(1, 
                outputDir.length() - 1
            );
        }
        
        if (outputDir.startsWith("'") && outputDir.endsWith("'")) {
            outputDir = outputDir.substring(1, 
                outputDir.length() - 1
            );
        }
        
        Map<String, String> params = new HashMap<String, String>();
        
        // Only the middle arguments are scanned. Arguments without a leading '-', without a colon,
        // or with nothing after the colon are skipped, and a repeated name overwrites the earlier
        // value.
        for (int i = 1, len = args.length - 1; i < len; ++i) {
            if (args[i].startsWith("-")) {
                int eqIndex = args[i].indexOf(':');
                
                if (eqIndex == -1 || eqIndex == 0) {
                    continue;
                }
                
                if (eqIndex == args[i].length() - 1) {
                    continue;
                }
                
                params.put(
                    args[i].substring(1, eqIndex), 
                    args[i].substring(eqIndex + 1)
                );
            }
        }
        
        if (!new File(plotFilePath).exists()) {
            System.out.println("Command Line Mode: plotFilePath does not exist.");
            System.exit(1);
        }
        
        if (params.get("Export") == null) {
            System.out.println("Command Line Mode: -Export parameter is required.");
            System.exit(1);
        }
        
        // The Export value is matched case-insensitively. Success exits with 0; a failure or an
        // unknown value exits with 1.
        if (params.get("Export").equalsIgnoreCase("Image")) {
            if (exportPlotToImage(plotFilePath, params, outputDir)) {
                System.exit(0);
            }
            else {
                System.out.println("Command Line Mode: Export Image Failed.");
                System.exit(1);
            }
        }
        else if (params.get("Export").equalsIgnoreCase("HTML5")) {
            if (exportPlotToHTML5(plotFilePath, params, outputDir)) {
                System.exit(0);
            }
            else {
                System.out.println("Command Line Mode: Export HTML5 Failed.");
                System.exit(1);
            }
        }
        else {
            System.out.println("Command Line Mode: Unknown -Export parameter value '" + 
                params.get("Export") + "'");
            System.exit(1);
        }
    }
    
    public static JFrame getMainFrame() {
        return mainFrame;
    }
    
    /**
     * Renders the chosen pages of the plot to image files in outputDir and returns false at the
     * first problem. The file prefix comes from FileNamePrefix, or else the plot file's base name,
     * with one layer of quotes removed.
     */
    private static boolean exportPlotToImage(
        final String plotFilePath, 
        final Map<String, String> params, 
        final String outputDir
    ) {
        File fpp = new File(plotFilePath);
        String filePrefix = params.get("FileNamePrefix");
        
        if (filePrefix == null) {
            filePrefix = FileUtil.getBaseName(fpp);
        }
        
        if (filePrefix.startsWith("\"") && filePrefix.endsWith("\"")) {
            filePrefix = filePrefix.substring(1, 
                filePrefix.length() - 1
            );
        }
        
        if (filePrefix.startsWith("'") && filePrefix.endsWith("'")) {
            filePrefix = filePrefix.substring(1, 
                filePrefix.length() - 1
            );
        }
        
        String format = params.get("Format");
        
        if (format == null) {
            format = "PNG";
        }
        
        // The lowercased name is used for the format check and the file extension. With "jpeg",
        // the files get ".jpeg", but the saver is passed "JPG".
        String formatLc = format.toLowerCase();
        
        if (!ImageUtil.isWritableFormat(formatLc)) {
            System.out.println("Command Line Mode: Not supported image output format '" + 
                formatLc + "'");
            return false;
        }
        
        if (format.equalsIgnoreCase("jpeg")) {
            format = "JPG";
        }
        
        // Exact, case-sensitive match: only "Title" selects naming by page name.
        boolean namingWithTitle = "Title".equals(params.get("NamingWith"));
        Plot plot = PlotStorage.loadPlot(new File(plotFilePath));
        
        if (plot == null) {
            System.out.println("Command Line Mode: Can not load the plot file.");
            return false;
        }
        
        File outDir = new File(outputDir);
        outDir.mkdirs();
        String pagesStr = params.get("Pages");
        List<String> pageIds = new ArrayList<String>();
        
        // Pages is a comma-separated list of 1-based indexes. For example, "1,3" selects the pages
        // at index 0 and 2. Any non-number or out-of-range entry aborts the export. Without Pages,
        // the site map supplies the ids.
        if (pagesStr == null) {
            pageIds = plot.getSiteMapRoot().getPageIdsForOutput();
        }
        else {
            String [] range = pagesStr.split(",");
            
            for (String indexStr : range) {
                
                try {
                    int page = Integer.parseInt(indexStr);
                    pageIds.add(plot.getPageIdByIndex(page - 1));
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    System.out.println("Command Line Mode: Invalid page index.");
                    return false;
                }
            }
        }
        
        Object err = null;
        int count = plot.getPagesCount();
        
        // Pages are written in plot order whatever the order in Pages, and a page listed twice is
        // still rendered once.
        for (int i = 0; i < count; ++i) {
            Page p = (Page) plot.getAllElementsInPages().get(i);
            
            if (!pageIds.contains(p.safeGetId())) {
                continue;
            }
            
            BufferedImage image = PlotStorage.renderPlotPage(plot, i);
            err = null;
            File outputFile;
            
            // Each character outside the regex class becomes '_', so the page "Log in" gives
            // prefix_Log_in.png. If that file exists, the names prefix_Log_in_2.png, _3 and so on
            // are tried until a free one is found.
            if (namingWithTitle) {
                String fName = 
                    p.getName().trim().replaceAll("[^0-9a-zA-Z-_]", "_");
                outputFile = new File(outDir, filePrefix + "_" + fName + "." + formatLc);
                int index = 2;
                
                while (outputFile.exists()) {
                    outputFile = new File(outDir, filePrefix + "_" + fName + "_" + index + "." + formatLc);
                    ++index;
                }
            }
            else {
                // Names use the page's 1-based position in the plot, so the third page gives
                // prefix_3.png.
                outputFile = new File(outDir, filePrefix + "_" + (i + 1) + "." + formatLc);
            }
            
            err = ImageUtil.saveImageToFile(image, format, outputFile);
            
            // A non-null result from the saver is an error message. Export stops there, and files
            // already written stay.
            if (err != null) {
                System.out.println("Command Line Mode: " + err);
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Runs the HTML5 generator off the event thread and blocks until it finishes. The listener
     * stores success in result[0] and completion in result[1], then notifies; the array also
     * serves as the monitor for wait and notify.
     */
    private static boolean exportPlotToHTML5(
        final String plotFilePath, 
        final Map<String, String> params, 
        final String outputDir
    ) {
        Plot plot = PlotStorage.loadPlot(new File(plotFilePath));
        
        if (plot == null) {
            System.out.println("Command Line Mode: Can not load the plot file.");
            return false;
        }
        
        File fpath = new File(outputDir);
        FileUtil.ensureDirectory(fpath);
        fpath.mkdirs();
        final boolean[] result = new boolean[] {
            false, 
            false
        };
        final HTML5Generator generator = new HTML5Generator(plot, fpath.getAbsolutePath());
        generator.setExportMode(true);
        generator.addGeneratorListener(new GeneratorListener() {
            
            @Override
            public void onStart(final GeneratorContext context) {
                // DO NOTHING
            }
            
            @Override
            public void onProcessPage(final GeneratorContext context) {
                // DO NOTHING
            }
            
            @Override
            public void onFinish(final GeneratorContext context) {
                result[0] = true;
                result[1] = true;
                
                synchronized (result) {
                    result.notifyAll();
                }
            }
            
            @Override
            public void onError(final GeneratorContext context) {
                result[0] = false;
                result[1] = true;
                System.out.println("Command Line Mode: " + 
                    context.getLastException().getMessage()
                );
                
                synchronized (result) {
                    result.notifyAll();
                }
                
            }
            
            
        });
        
        ThreadUtil.invokeInNonEDT(new Runnable() {
            
            @Override
            public void run() {            
                generator.run();
            }
            
        });
        
        // The wait is skipped if the generator has already finished; the while loop guards against
        // spurious wakeups. An interrupt ends the wait and returns whatever result[0] holds.
        if (!result[1]) {
            
            try {
                synchronized (result) {
                    while (!result[1]) {
                        result.wait();
                    }
                }
            }
            catch (InterruptedException e) {
                /* ignore */
            }
            
        }
        
        return result[0];
    }
    
    /**
     * Does nothing before the main frame exists.
     */
    public static void reloadUIThemes() {
        if (mainFrame != null) {
            mainFrame.getThemeSelector().reloadUIThemes();
        }
    }
    
    /**
     * Only UI_THEME_MANAGE_MENU is answered, and only once the main frame exists; every other case
     * returns null.
     */
    public static Object getExtensionPoint(final ExtensionPoint xPoint) {
        switch (xPoint) {
        case UI_THEME_MANAGE_MENU:
            if (mainFrame != null) {
                return mainFrame.getThemeSelector().getManageMenu();
            }
            
            break;
            
        default:
            /* Do nothing */
            break;
        }
        
        return null;
    }
    
    
    /**
     * Quaqua is used on macOS and the platform default elsewhere; if setting it fails, the error
     * is logged and the current look and feel stays.
     */
    private static void useSystemLookAndFeel() {
        String lafName;
        
        if (PatchUtil.isRunningOnMac()) {
            lafName = QuaquaManager.getLookAndFeelClassName();
        }
        else {
            lafName = UIManager.getSystemLookAndFeelClassName();
        }
        
        try {
            UIManager.setLookAndFeel(lafName);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }
    
    /**
     * Reads "general.lookandfeel.class". An empty value or "<system>" selects the system look and
     * feel, the BridaNor class name is handled specially, and any other value is loaded as a class
     * name, falling back to the system look and feel on failure.
     */
    public static void setupLookAndFeel() {
        String lafName = Settings.getProperties().getProperty("general.lookandfeel.class");
        
        if (lafName.isEmpty() || lafName.equals("<system>")) {
            useSystemLookAndFeel();
        }
        else if (lafName.trim().equals("com.bridanor.lookandfeel.BridaNorLookAndFeel")) {
            
            // The BridaNor look and feel is applied only when the stored name ends with a space.
            // Without that space the setting is rewritten to "<system>". A stored font name is
            // applied at size 11.
            if (lafName.endsWith(" ")) {
                BridaNorLookAndFeel laf = new BridaNorLookAndFeel();
                String fontName = Settings.getProperties().getProperty("general.default.font.name");
                
                if (fontName.length() > 0) {
                    laf.setDefaultFont(fontName, 11, false, false);
                }
                
                try {
                    UIManager.setLookAndFeel(laf);
                } catch (UnsupportedLookAndFeelException e) {
                    LOG.error(e.getMessage(), e);
                }
                
            }
            else {
                Settings.getProperties().put("general.lookandfeel.class", "<system>");
                useSystemLookAndFeel();
            }
        }
        else {
            
            // Any other stored value is tried as a look-and-feel class name.
            try {
                UIManager.setLookAndFeel(lafName);
            }
            catch (Exception e) {
                LOG.error(e.getMessage(), e);
                useSystemLookAndFeel();
            }
            
        }
    }
    
}
