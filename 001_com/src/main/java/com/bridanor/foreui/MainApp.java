/*
 * Starts the desktop application. main checks the JRE and loads plugins, then runs a headless
 * export and exits if the arguments ask for one. Otherwise it keeps to one running instance
 * through a lock file, applies the look and feel, builds MainFrame behind a loading dialog,
 * installs plugin extensions and hands control to the task poller. The lock file holds an 8-byte
 * timestamp followed by an optional UTF-8 plot path: a later launch writes its path there and
 * waits, while the first instance's daemon polling thread opens that plot and rewrites the
 * timestamp as its answer. The static fields mainFrame, launching and lastInstModified are shared
 * by main, the polling thread and queued Swing tasks.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.gen.GeneratorListener;
import com.bridanor.foreui.gen.dhtml.DHTMLGenerator;
import com.bridanor.foreui.plugin.PluginManager;
import com.bridanor.foreui.plugin.ext.ExtensionPoint;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.forms.LoadingDialog;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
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
import java.util.Map;
import java.util.ResourceBundle;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MainApp {
	private static final Log LOG = LogFactory.getLog(MainApp.class); 

	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	
	/** Indicates the GUI version of the application at runtime. */
	public static final String FOREUI_VERSION = "3.90";
	
	/** Indicates the detailed revision of the application. */
	public static final String FOREUI_REVISION = "0.0011";
	
	/** Indicates the special release code. */
	public static final String FOREUI_RELEASE_CODE = "SP1x";

	/**
	 * Set by main or by MainApplet; the polling thread and its queued runnables check it for null
	 * because they can run before the frame exists.
	 */
	public static MainFrame mainFrame;

	/** Set to true if the main frame is in loading. */
	public static boolean launching = false;

	/**
	 * Loop condition of the polling thread; closeInstance clears it so the loop ends after its
	 * current pass.
	 */
	public static boolean instancePoll = true;

	/**
	 * Modification time of the lock file as last seen or written by this instance; the poller
	 * reacts only when the file becomes newer than this.
	 */
	private static long lastInstModified = 0;

	/**
	 * Stays null when openInstance is skipped (on Mac), so closeInstance then only deletes the
	 * file.
	 */
	public static Thread pollingThread = null;

	/** if in GUI mode? */
	public static boolean guiMode = false;
	
	/** initialize native mode at startup */
	static {
		// In native mode a class is created by reflection from its name; any failure is printed
		// and class initialization still completes.
		if (GlobalEnv.isNativeMode()) {
			try {
				Class.forName("com.bridanor.foreui.LogAdapter").newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String args[]) {
		LOG.info("Starting ForeUI V" + GlobalEnv.getActualVersionNumber()+
				" (V" + FOREUI_VERSION + " " + FOREUI_RELEASE_CODE+ ") ...");
		
		// Set before any Swing component is created, so that the menu bar and application name
		// settings apply.
		if (PatchUtil.isRunningOnMac() && GlobalEnv.isNativeMode()) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty(
					"com.apple.mrj.application.apple.menu.about.name",
					"ForeUI");
		}

		LOG.info("Checking Java Runtime Environment (JRE)...");
		LOG.info("JRE version is: " + System.getProperty("java.version"));
		if (!PatchUtil.isJre6OrAbove()) {
			String message = BUNDLE.getString("main.app.jre.too.old.message");
			String title = BUNDLE.getString("main.app.jre.too.old.title");
			
			System.err.println(message);
			
			// The empty visible frame serves only as the parent of the error dialog; the process
			// then exits with -1.
			JFrame frame = new JFrame(title);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
			JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
			frame.setVisible(false);
			System.exit(-1);
		}
		
		LOG.debug("Loading plugins...");
		PluginManager.getInstance().loadPlugins();

		// execute all tasks in command line mode
		LOG.debug("Checking for command line mode...");
		// Returns only when the arguments do not request a command line export; every export path
		// ends in System.exit, so the code below runs in GUI mode only.
		tryToWorkInCommandLineMode(args);

		guiMode = true;
		
		LOG.debug("Initializing GUI mode...");
		
		if (!PatchUtil.isRunningOnMac()) {
			// In GUI mode the first argument is taken as a plot path and passed to an already
			// running instance; if one answers, this call exits the process.
			openInstance(args.length > 0 ? args[0] : "");
		}

		LOG.debug("Setup look and feel...");
		setupLookAndFeel();

		LOG.debug("Prepare launching...");
		// While this is true, requests picked up by the polling thread are ignored by its queued
		// runnables.
		launching = true;

		LoadingDialog loadingDlg = new LoadingDialog();
		loadingDlg.setLocationRelativeTo(null);
		loadingDlg.setVisible(true);

		LOG.debug("Synchronizing user folders...");
		TemplateLoader.syncUserFolders();

		LOG.debug("Loading initial plot...");
		Plot initialPlot = null;
		if (args.length > 0) {
			// If loading fails and returns null, MainFrame is built with no initial plot.
			initialPlot = PlotStorage.loadPlot(new File(args[0]));
		}
		
		/* Load the Plugins */
		LOG.debug("Loading plugins...");
		File dirFile=new File(GlobalEnv.getPluginFolderPath());
		File[] files=PatchUtil.getFilesInDir(dirFile);
		// Each file ending in .jar is opened and the class named by its PluginClass manifest
		// attribute is instantiated; a missing manifest, missing attribute or unloadable class is
		// logged and the loop moves on.
		for(File file:files){
			if(!file.exists()||file.getName().endsWith(".jar")==false){
				continue;
			}
			
			try	{
				Class<?> clazz = Class.forName(new JarFile(file).getManifest().getMainAttributes().getValue("PluginClass"));
				clazz.newInstance();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
		}
		
		// Runs after the plugin classes above have been instantiated.
		PluginManager.getInstance().installExtensions();
		
		LOG.debug("Loading main framework...");
		mainFrame = new MainFrame(initialPlot);

		LOG.debug("Showing main window...");
		launching = false;
		loadingDlg.setVisible(false);
		// The close button alone does not dispose the frame.
		mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);

		LOG.info("ForeUI started.");
		
		// Wait a moment before installing the GUI extensions
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ignored) {
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Runs on the event dispatch thread, about one second after the main window is
				// shown.
				PluginManager.getInstance().installGuiExtensions();
			}
		});

		// Called last, on the main thread, after the window is visible.
		TasksManager.getInstance().pollAndExecuteTask();
	}
	
	/**
	 * Also run from the shutdown hook registered in openInstance; once the lock file is deleted,
	 * the next launch finds no file and becomes the primary instance.
	 */
	public static void closeInstance() {
		File instanceFile = new File(GlobalEnv.getInstancePath(),
				"instance.lock");
		instancePoll = false;
		if (pollingThread != null) {
			pollingThread.interrupt();
			pollingThread.stop();
		}
		instanceFile.delete();
	}

	private static void openInstance(String plotFilePath) {
		// NOTE: The 'instance' file is guarded with the JRE's file lock system.

		final File instanceFile = new File(GlobalEnv.getInstancePath(),
				"instance.lock");
		// Gives 0 when the file does not exist, so for a new file any later write counts as a
		// change.
		lastInstModified = instanceFile.lastModified();

		boolean instanceExisted = false;
		// An existing file may belong to a running instance: this launch writes a fresh stamp plus
		// its path under the lock, waits one second, then reads the stamp back to see whether a
		// poller answered.
		if (instanceFile.exists()) {
			try {
				RandomAccessFile raf = new RandomAccessFile(instanceFile, "rw");
				FileChannel fc = raf.getChannel();
				FileLock fl = fc.lock();
				long writingStamp = System.currentTimeMillis();

				byte[] data = plotFilePath == null ? new byte[0]
						: plotFilePath.getBytes("UTF-8");
				// Example: path "a.fp" encodes to 4 bytes, so 12 bytes are written; an empty path
				// gives exactly 8.
				int writtenLength = 8 + data.length;
				ByteBuffer bb = ByteBuffer.allocate(writtenLength);
				bb.putLong(writingStamp);
				bb.put(data);
				bb.rewind();
				fc.position(0);
				fc.write(bb);
				// Forced to disk so that another process reading the file sees the new content.
				fc.force(true);
				
				fl.release();
				fc.close();

				// Need to wait for a monient to see whether there is a other
				// instance of ForeUI will be executing
				Thread.sleep(1000);

				raf = new RandomAccessFile(instanceFile, "rw");
				fc = raf.getChannel();
				fl = fc.lock();
				bb = ByteBuffer.allocate(8);
				fc.read(bb);
				if (bb.position() >= 8) {
					bb.rewind();
					long actualStamp = bb.getLong();

					// A live poller shrinks the file to a fresh 8-byte stamp. For "a.fp" the
					// length then drops from 12 to 8; with an empty path the length stays 8, so
					// only the newer stamp shows the answer. If nothing changed, the file is left
					// over from an instance that is gone.
					if (actualStamp > writingStamp
							|| instanceFile.length() != writtenLength) {
						instanceExisted = true;
					}
				}
				fl.release();
				fc.close();
			} catch (Exception ex) {
				// Any I/O failure leaves instanceExisted false, so this process goes on as the
				// primary instance.
				LOG.error(ex.getMessage(), ex);
			}
		}

		if (!instanceExisted) {
			try {
				// The file is recreated with only an 8-byte stamp, which the polling thread later
				// compares against.
				instanceFile.delete();
				
				FileOutputStream fos = new FileOutputStream(instanceFile);
				ByteBuffer bb = ByteBuffer.allocate(8);
				bb.putLong(System.currentTimeMillis());
				fos.write(bb.array(), 0, bb.position());
				fos.flush();
				fos.close();
			} catch (Exception ex) {
				LOG.error(ex.getMessage(), ex);
			}

			// Release this instance resources when main application is
			// terminating
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					// Runs on normal JVM exit and deletes the lock file.
					closeInstance();
				}
			});

			// Define and stare the polling thread.
			pollingThread = new Thread() {
				@Override
				public synchronized void start() {
					// Daemon, so the poller alone does not keep the JVM alive.
					this.setDaemon(true);
					super.start();
				}

				@Override
				public void run() {
					// Checks every 300 ms; an exception, including an interrupt of the sleep, is
					// logged and the loop goes on while instancePoll is true.
					while (instancePoll) {
						try {
							try {
								Thread.sleep(300);
							} catch (Error e) {
								// ignored
							}

							// Acts only once the main window is visible and another launch has
							// made the file newer than the last recorded time.
							if (mainFrame != null && mainFrame.isVisible()
									&& instanceFile.lastModified() > lastInstModified) {
								RandomAccessFile raf = new RandomAccessFile(instanceFile,
										"rw");
								FileChannel fc = raf.getChannel();
								FileLock fl = fc.lock();

								// Reads the whole file: 8 bytes of stamp, then any path bytes.
								ByteBuffer bb = ByteBuffer.allocate((int) instanceFile
										.length());
								fc.read(bb);
								int len = bb.position();
								if (len >= 8) {
									bb.rewind();
									// skip the time stamp
									bb.getLong();

									// Is there any other parameter?
									if (len > bb.position()) {
										// Bytes after the stamp are decoded as the plot path sent
										// by the other launch.
										final String plotPath = new String(
												bb.array(), bb.position(), len
														- bb.position(), "UTF-8");
										final File plotFile = new File(plotPath);

										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												// On the event thread: a plot that is already open
												// gets its tab selected; otherwise the file is
												// loaded and added, and a load that returns null
												// adds nothing.
												if (mainFrame != null
														&& !launching
														&& plotFile.exists()) {
													Plot plot = PlotStorage
															.findPlotByPath(plotPath);
													if (plot != null) {
														mainFrame
																.selectPlotTab(plot);
													} else {
														plot = PlotStorage
																.loadPlot(plotFile);
														if (plot != null) {
															mainFrame.addPlot(plot);
														}
													}
												}
											}
										});
									}

									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											// Restores a minimized window and brings it to the
											// front, even when no path was sent.
											if (mainFrame != null
													&& !launching
													&& mainFrame.getState() != Frame.NORMAL) {
												mainFrame.setState(Frame.NORMAL);
												mainFrame.toFront();
											}
										}
									});
									
									// After 500 ms the file is cut back to a single fresh stamp,
									// which is the answer the waiting launch checks for before it
									// exits.
									Thread.sleep(500);
									long writingStamp = System.currentTimeMillis();

									bb = ByteBuffer.allocate(8);
									bb.putLong(writingStamp);
									bb.rewind();
									fc.truncate(8);
									fc.position(0);
									fc.write(bb);
									fc.force(true);
									
									// Recording this stamp as lastInstModified keeps the poller
									// from reacting to its own write.
									instanceFile.setLastModified(writingStamp);
									lastInstModified = instanceFile.lastModified();
									fl.release();
									fc.close();
								}
							}
						} catch (Exception ex) {
							LOG.error(ex.getMessage(), ex);
						}
					}
				}
			};
			pollingThread.start();
		} else {
			// Another instance answered and already has the path, so this launch ends.
			System.exit(0);
		}
	}

	private static void tryToWorkInCommandLineMode(String args[]) {
		// Expected form: plot path, options as -Name:value, output path. Example: 'a.fp'
		// -Export:Image -Format:jpg out gives plot path a.fp, parameters {Export=Image,
		// Format=jpg} and output path out.
		if (args.length < 3) { // min: plotfilepath -Export:.. outputpath
			return;
		}
		String plotFilePath = args[0]; // first is plot file path
		// Removes one pair of matching double quotes, then one pair of single quotes.
		if (plotFilePath.startsWith("\"") && plotFilePath.endsWith("\"")) {
			plotFilePath = plotFilePath.substring(1, plotFilePath.length() - 1);
		}
		if (plotFilePath.startsWith("'") && plotFilePath.endsWith("'")) {
			plotFilePath = plotFilePath.substring(1, plotFilePath.length() - 1);
		}
		String outputPath = args[args.length - 1]; // last is output path
		if (outputPath.startsWith("\"") && outputPath.endsWith("\"")) {
			outputPath = outputPath.substring(1, outputPath.length() - 1);
		}
		if (outputPath.startsWith("'") && outputPath.endsWith("'")) {
			outputPath = outputPath.substring(1, outputPath.length() - 1);
		}
		Map<String, String> parameters = new HashMap<String, String>();
		// Only the arguments between the first and the last are options; ones not starting with
		// "-" are skipped.
		for (int i = 1; i < args.length - 1; i++) {
			if (!args[i].startsWith("-")) {
				continue;
			}
			int is = args[i].indexOf(':');
			// The colon must not be the last character, so "-Export:" is ignored; the key drops
			// the leading dash, and a repeated key keeps its last value.
			if (is != -1 && is != 0 && is != args[i].length() - 1) {
				parameters.put(args[i].substring(1, is), args[i].substring(is + 1));
			}
		}
		if (! (new File(plotFilePath).exists())) {
			System.out.println("Command Line Mode: plotFilePath does not exist.");
			System.exit(1);
		}
		if (parameters.get("Export") == null) {
			System.out.println("Command Line Mode: -Export parameter is required.");
			System.exit(1);
		}
		// The Export value is compared without regard to case; each branch exits with 0 on success
		// and 1 on failure.
		if (parameters.get("Export").equalsIgnoreCase("Image")) {
			if (exportPlotToImage(plotFilePath, parameters, outputPath)) {
				System.exit(0);
			}
			else {
				System.out.println("Command Line Mode: Export Image Failed.");
				System.exit(1);
			}
		}
		else if (parameters.get("Export").equalsIgnoreCase("HTML5")) {
			if (exportPlotToDHTML(plotFilePath, parameters, outputPath)) {
				System.exit(0);
			}
			else {
				System.out.println("Command Line Mode: Export HTML5 Failed.");
				System.exit(1);
			}
		}
		else {
			System.out.println("Command Line Mode: Unknown -Export parameter value '"+parameters.get("Export")+"'");
			System.exit(1);
		}
	}
	
	public static JFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 * Exports the plot to a set of images in the parameters specified.
	 * 
	 * @param filePath
	 *            The file path
	 * @param exportParams
	 *            The parameters to use
	 * @param outputPath
	 *            The folder the images are written to
	 * @return Operation succesed?
	 */
	private static boolean exportPlotToImage(String filePath,
			Map<String, String> exportParams,
			String outputPath) {
		File plotFile = new File(filePath);

		String fileNamePrefix = exportParams.get("FileNamePrefix");
		if (fileNamePrefix == null) {
			// Without FileNamePrefix, the base name of the plot file is used.
			fileNamePrefix = FileUtil.getBaseName(plotFile);
		}
		if (fileNamePrefix.startsWith("\"") && fileNamePrefix.endsWith("\"")) {
			fileNamePrefix = fileNamePrefix.substring(1,fileNamePrefix.length() - 1);
		}
		if (fileNamePrefix.startsWith("'") && fileNamePrefix.endsWith("'")) {
			fileNamePrefix = fileNamePrefix.substring(1,fileNamePrefix.length() - 1);
		}

		String format = exportParams.get("Format");
		if (format == null) {
			format = "PNG";
		}
		// The extension is the lower-cased format; for "jpeg" the writer name becomes JPG while
		// files still end in ".jpeg".
		String extension = format.toLowerCase();
		if (!ImageUtil.isWritableFormat(extension)) {
			System.out.println("Command Line Mode: Not supported image output format '" + extension + "'");
			return false;
		}
		if(format.equalsIgnoreCase("jpeg")){
			format="JPG";
		}

		// Case-sensitive: any value other than "Title" uses page numbers.
		boolean navNaming = "Title".equals(exportParams.get("NamingWith"));

		Plot plot = PlotStorage.loadPlot(plotFile);
		if (plot == null) {
			System.out.println("Command Line Mode: Can not load the plot file.");
			return false;
		}

		File outputFolder = new File(outputPath);
		outputFolder.mkdirs();

		String pagesParam = exportParams.get("Pages");
		List<Integer> pageIds = new ArrayList<Integer>();
		// Pages is a 1-based comma list, e.g. "1,3" selects the pages at indices 0 and 2; a part
		// that is not a number, such as " 3", fails the whole export.
		if (pagesParam == null) { // null --> all
			pageIds = plot.getSiteMapRoot().getPageIdsForOutput();
		} else {
			String[] idxs = pagesParam.split(",");
			for(String idx:idxs) {
				try {
					pageIds.add(plot.getPageIdByIndex(Integer.parseInt(idx) - 1));
				} catch(NumberFormatException e) {
					System.out.println("Command Line Mode: Invalid page index.");
					return false;
				}
			}
		}
		
		BufferedImage image = null;
		// Pages are visited in plot order, so output follows the plot rather than the Pages list,
		// and a page listed twice is rendered once.
		for (int i = 0, n = plot.getPagesCount(); i < n; i++) {
			if (pageIds.contains(((Page) plot.getAllElementsInPages().get(i))
					.safeGetId())) {
				image = PlotStorage.renderPage(plot, i);
				String fileName = null;

				// Use navigation item name as the output image
				// name.
				if (navNaming) {
					// Example: a page named "Log in" with prefix "demo" and format PNG gives
					// demo_Log_in.png; if that file exists, demo_Log_in_2.png, then _3 and so on
					// are tried.
					String name = plot.getPageNames().get(i).trim().replaceAll(
							"[^0-9a-zA-Z-_]", "_");
					File outputImageFile = new File(outputFolder, fileNamePrefix+ "_" + name + "." + extension);
					int n2 = 2;
					while (outputImageFile.exists()) {
						outputImageFile = new File(outputFolder, fileNamePrefix
								+ "_" + name + "_" + n2 + "." + extension);
						n2++;
					}
					fileName = outputImageFile.getAbsolutePath();
				}

				// Use page order (start from 1) as the output image index.
				else {
					// Numbered from 1, e.g. demo_1.png for the first page; unlike title naming,
					// there is no check for an existing file.
					File outputImageFile = new File(outputFolder,fileNamePrefix + "_" + String.valueOf(i + 1) + "."+ extension);
					fileName = outputImageFile.getAbsolutePath();
				}

				String err = ImageUtil.saveImageToFile(image, format, new File(fileName));
				// The first save error ends the export; images already written stay in the folder.
				if (err != null) {
					System.out.println("Command Line Mode: " + err);
					return false;
				}
			}
		}
		return true;
	}

	// A command line util to export DHTML to the target folder.
	static private boolean exportPlotToDHTML(String filePath, Map<String, String> exportParams,
			String outputPath) {
		File plotFile = new File(filePath);

		Plot plot = PlotStorage.loadPlot(plotFile);
		if (plot == null) {
			System.out.println("Command Line Mode: Can not load the plot file.");
			return false;
		}

		File outputFolder = new File(outputPath);

		// The output folder is emptied first, so only the new export remains there.
		FileUtil.clearDirectory(outputFolder);
		outputFolder.mkdirs();

		// Index 0 holds success and index 1 marks completion; the listener sets both and then
		// notifies the waiting thread.
		final boolean[] result = new boolean[] { false, false };

		final DHTMLGenerator generator = new DHTMLGenerator(plot,outputFolder.getAbsolutePath());
		
		generator.setExportMode(true);
		generator.addGeneratorListener(new GeneratorListener() {
			public void onError(GeneratorContext c) {
				result[0] = false;
				result[1] = true;
				System.out.println("Command Line Mode: "+c.getLastException().getMessage());
				synchronized (result) {
					result.notifyAll();
				}
			}

			public void onFinish(GeneratorContext c) {
				result[0] = true;
				result[1] = true;
				synchronized (result) {
					result.notifyAll();
				}
			}

			public void onProcessPage(GeneratorContext c) {
			}

			public void onStart(GeneratorContext c) {
			}
		});
		// The generator runs off the event dispatch thread while this thread blocks below.
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				generator.run();
			}
		});
		try {
			synchronized (result) {
				// Looping on the done flag covers spurious wakeups and a generator that finishes
				// before wait is reached; an interrupt returns the current result, false if not
				// yet done.
				while (!result[1]) {
					result.wait();
				}
			}
		} catch (InterruptedException e) {
		}

		return result[0];
	}

	public static void reloadUIThemes() {
		if (mainFrame != null) {
			mainFrame.getProjectTree().reloadUIThemes();
		}
	}
	
	public static Object getExtensionPoint(ExtensionPoint extPoint) {
		// Only UI_THEME_MANAGE_MENU is answered, and only once the frame exists; every other case
		// returns null.
		switch (extPoint) {
		case UI_THEME_MANAGE_MENU:
			if (mainFrame != null)
				return mainFrame.getProjectTree().getManageMenu();
		}
		return null;
	}

	/**
	 * Does initialization of look and feel from the settings, falling back to
	 * the BridaNor look and feel.
	 */
	public static void setupLookAndFeel(){
		String className=SettingsDialog.getSettings().getProperty("general.lookandfeel.class");
		// The setting "<system>" selects the platform look and feel.
		if(className.equals("<system>")){
			className=UIManager.getSystemLookAndFeelClassName();
		}
		
		if(className.equals("com.bridanor.lookandfeel.BridaNorLookAndFeel")){
			BridaNorLookAndFeel laf=new BridaNorLookAndFeel();
			
			String defaultFont=SettingsDialog.getSettings().getProperty("general.default.font.name");
			// An empty font name keeps the look and feel's own default font; otherwise that font
			// is applied at size 11.
			if(defaultFont.length()>0){
				laf.setDefaultFont(defaultFont,11,false,false);
			}
			
			try {
				UIManager.setLookAndFeel(laf);
			} catch (UnsupportedLookAndFeelException ex) {
				LOG.error(ex.getMessage(), ex);
			}
			
		}
		else{
			// Any other class that fails to load or apply falls back to BridaNorLookAndFeel.
			try {
				UIManager.setLookAndFeel(className);
			} catch (Exception ex) {
				LOG.error(ex.getMessage(), ex);

				try {
					UIManager.setLookAndFeel(new BridaNorLookAndFeel());
				} catch (UnsupportedLookAndFeelException ex2) {
					LOG.error(ex2.getMessage(), ex2);
				}
			}
		}
	}
}
