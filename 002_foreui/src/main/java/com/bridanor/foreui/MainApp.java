/*
 * Starts the program either as a command-line exporter or as a Swing GUI. main first checks the
 * Java version, then gives tryToWorkInCommandLineMode the arguments; with three or more it exports
 * and ends the JVM there. Otherwise, except on macOS, openInstance uses a lock file in the user
 * conf folder to pass the first argument to a running instance and exit, or else makes this
 * process the primary one, whose polling thread opens paths sent later. The static fields
 * mainFrame, launching, instancePoll and lastInstModified are shared between main, the polling
 * thread and the Swing event thread.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.sim.Simulator;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.util.TemplateFileUtil;
import com.bridanor.foreui.widget.PlotUtils;
import com.bridanor.foreui.widget.forms.LoadingDialog;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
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
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本类为应用程序的入口。<br />
 * 
 */
public class MainApp {

	/**
	 * Last-modified time of the lock file that this process has already handled. The poller treats
	 * a later time as a new request, and resets this value after each reply.
	 */
	private static long lastInstModified = 0;

	private static final Log LOG = LogFactory.getLog(MainApp.class);
	private static final ResourceBundle BUNDLE =
			AppResources.getResourceBundle();

	/**
	 * 本应用程序的版本号。
	 */
	public static final String FOREUI_VERSION = "2.23";

	/**
	 * 应用程序的主窗口。
	 */
	public static MainFrame mainFrame;

	/**
	 * 表示程序正在启动中。
	 */
	public static boolean launching = false;

	/**
	 * 控制启动单实例检测线程的轮询开关。
	 */
	public static boolean instancePoll = true;

	/**
	 * 轮询的线程对象
	 */
	public static Thread pollingThread = null;

	/**
	 * 标示应用程序已经启动到了 GUI 模式。如果当前模式为命令行模式，则为 false。
	 */
	public static boolean guiMode = false;

	/**
	 * 程序的入口方法。
	 * <p>
	 * 程序的参数为一个路径。如果这个路径指向一个有效的可读的档案文件，那么，程序启动时，就会自动加载并显示该文件的内容。
	 * </p>
	 * 
	 * @param args
	 *            启动参数
	 */
	public static void main(final String[] args) {
		// Set the name of the application menu item.
		if (SwingHelper.isMacOs() && AppResources.isInstalledLocally()) {
			// Only if installed locally.
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			// These are set before any window or dialog is created, and only when a lib folder
			// exists under the working directory.
			System.setProperty(
					"com.apple.mrj.application.apple.menu.about.name",
					"ForeUI");
		}

		// 首先，检测当前是否 JRE 支持。
		if (!SwingHelper.isJava15OrLater()) {
			// JRE 版本过低时提示并退出
			final String message =
					BUNDLE.getString("main.app.jre.too.old.message");
			final String title = BUNDLE.getString("main.app.jre.too.old.title");
			System.err.println(message);
			// An empty visible frame gives the error dialog an owner on screen; it is hidden again
			// before the JVM exits with status -1.
			final JFrame frame = new JFrame(title);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
			JOptionPane.showMessageDialog(frame, message, title,
					JOptionPane.ERROR_MESSAGE);
			frame.setVisible(false);
			System.exit(-1);
		}

		// 本处理拦截，以决定是否要切换到命令行模式，并根据命令行模式中的参数进行处理
		tryToWorkInCommandLineMode(args);
		// Reached only when command-line mode returned, which happens only with fewer than three
		// arguments.
		guiMode = true;

		// 检查是否已经打开有应用程序的副本
		if (!SwingHelper.isMacOs()) {
			// On macOS no single-instance check is done. An empty argument still sends an 8-byte
			// timestamp, which only asks the running instance to restore its window.
			final String fileName = args.length > 0 ? args[0] : "";
			openInstance(fileName);
		}

		// Set LookAndFeel
		final Properties props = SettingsDialog.getProperties();
		String lnfClass =
				props.getProperty("general.lookandfeel.class");
		// The setting value "<system>" selects the platform's own look and feel.
		if (lnfClass.equals("<system>")) {
			// 使用系统外观
			lnfClass = UIManager.getSystemLookAndFeelClassName();
		}
		// The bundled look and feel is built directly so the font from the settings can be applied
		// at size 11; an empty font name keeps its own default.
		if (lnfClass.equals("com.bridanor.lookandfeel.BridaNorLookAndFeel")) {
			final BridaNorLookAndFeel bridanorLaf = new BridaNorLookAndFeel();
			final String defaultFontName =
					SettingsDialog.getProperties().getProperty("general.default.font.name");
			if (defaultFontName.length() > 0) {
				bridanorLaf.setDefaultFont(defaultFontName, 11, false, false);
			}
			try {
				UIManager.setLookAndFeel(bridanorLaf);
			} catch (final UnsupportedLookAndFeelException ex) {
				LOG.error(ex.getMessage(), ex);
			}
		} else {
			try {
				// Any other class name is loaded by name; if that fails for any reason, the
				// bundled look and feel is installed instead.
				UIManager.setLookAndFeel(lnfClass);
			} catch (final Exception ex) {
				LOG.error(ex.getMessage(), ex);
				// If the named look and feel cannot be set, BridaNor is installed instead.
				try {
					UIManager.setLookAndFeel(new BridaNorLookAndFeel());
				} catch (final UnsupportedLookAndFeelException ex2) {
					LOG.error(ex2.getMessage(), ex2);
				}
			}
		}

		// Stays true while the loading dialog shows and MainFrame is built. Tasks queued by the
		// polling thread check it and do nothing meanwhile.
		launching = true;
		final LoadingDialog laodingDialog = new LoadingDialog();
		laodingDialog.setLocationRelativeTo(null);
		laodingDialog.setAlwaysOnTop(true);
		laodingDialog.setVisible(true);

		TemplateFileUtil.syncDefaultDirs();

		// 用户可能双击某文件，将它直接附为参数
		Plot plot = null;
		if (args.length > 0) {
			// The first argument is read as a plot archive, and the result goes to MainFrame as it
			// is.
			plot = PlotUtils.PlotArchive.loadFromFile(new File(args[0]));
		}
		// 初始化主窗体，并显示
		mainFrame = new MainFrame(plot);
		launching = false;
		laodingDialog.setVisible(false);

		// Show main window
		mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
	}

	/**
	 * 本方法确保应用程序只有一个实例在有效运行。如果检测到已有实例，则该实例的主窗口将被激活并处于最前，
	 * 当前程序退出。
	 * <p>
	 * 锁定档案为用户数据文件夹下的 conf/instance.lock。档案的前 8 个字节为时间戳，
	 * 其后可附加要打开的档案路径（UTF-8 编码）。
	 * </p>
	 * <p>
	 * 如果锁定档案已存在，先写入当前时间和路径，等待 1 秒后再读取：如果时间戳被改为更晚的值，
	 * 或档案长度发生了变化，说明已有实例在运行并处理了请求，本程序将退出。
	 * </p>
	 * <p>
	 * 否则重新创建锁定档案，注册在退出时删除它的钩子，并启动一个守护线程轮询该档案，
	 * 以打开其他实例传来的档案并激活主窗口。
	 * </p>
	 * 
	 * @param filePathToWrite
	 *            后续实例的第一个文件参数路径。
	 */
	private static void openInstance(final String filePathToWrite) {
		// 取得单实例锁定档案
		final File instLockFile =
				new File(AppResources.getUserConfFolder(), "instance.lock"); //$NON-NLS-1$

		// 记录初始状态信息，以便轮询本实例档案。
		lastInstModified = instLockFile.lastModified();

		// Becomes true only when, after this process writes its request and waits, the file shows
		// that another process answered it.
		boolean willExit = false;
		// 检查是否存在此档案
		if (instLockFile.exists()) {
			try {
				// 请求另一个实例激活窗口
				final FileChannel ioc =
						new RandomAccessFile(instLockFile, "rw").getChannel(); //$NON-NLS-1$
				// An exclusive lock across processes, so the running instance's poller never reads
				// a half-written request.
				final FileLock lock = ioc.lock();
				final long now = System.currentTimeMillis();
				// Request layout is an 8-byte big-endian timestamp, then the UTF-8 path bytes. For
				// the path "a.plot" the buffer is 8 + 6 = 14 bytes.
				final byte[] initFileNameBuf = filePathToWrite == null
						? new byte[0]
						: filePathToWrite.getBytes("UTF-8"); //$NON-NLS-1$
				final long filePathBufLen = initFileNameBuf.length;
				final ByteBuffer buffer =
						ByteBuffer.allocate(8 + (int) filePathBufLen);
				buffer.putLong(now);
				buffer.put(initFileNameBuf);
				buffer.rewind();
				// 设置值，强制刷新到硬盘
				ioc.position(0);
				ioc.write(buffer);
				// Forces the bytes to disk so the other process reads them, and its file time
				// changes.
				ioc.force(true);
				// Lock and channel are released before sleeping so the poller, which locks the
				// same file, can take it during the wait.
				lock.release();
				ioc.close();
				// The poller checks every 300 ms and pauses 500 ms before it answers, so a live
				// instance answers within about 300 + 500 = 800 ms, inside this one-second wait.
				Thread.sleep(1000);
				// 然后再检测
				final FileChannel ioc2 =
						new RandomAccessFile(instLockFile, "rw").getChannel(); //$NON-NLS-1$
				final FileLock lock2 = ioc2.lock();
				final ByteBuffer buffer2 = ByteBuffer.allocate(8);
				ioc2.read(buffer2);
				// If fewer than 8 bytes can be read, neither test runs and willExit stays false.
				if (buffer2.position() >= 8) {
					buffer2.rewind();
					final long fileTime = buffer2.getLong();
					// A running instance replies by writing its own, later, current time over the
					// first 8 bytes.
					if (fileTime > now) {
						// 已有实例更新了时间戳
						willExit = true;
					} else {
						// The reply also truncates the file to 8 bytes. With "a.plot" this process
						// wrote 14 bytes, so a length of 8 means the request was taken. With an
						// empty path both lengths are 8 and only the timestamp test can succeed.
						if (instLockFile.length() != filePathBufLen + 8) {
							// 已有实例读取了档案并改变了其长度
							willExit = true;
						}
					}
				}
				lock2.release();
				ioc2.close();
			} catch (final Exception ex) {
				// Any I/O failure is logged and this process goes on as the primary instance.
				LOG.error(ex.getMessage(), ex);
			}
		}

		if (!willExit) {
			// 不存在运行中的实例，重新创建锁定档案并写入当前时间
			try {
				// The old file is replaced with one holding only an 8-byte timestamp and no path.
				instLockFile.delete();
				final FileOutputStream out =
						new FileOutputStream(instLockFile);
				final ByteBuffer buffer = ByteBuffer.allocate(8);
				buffer.putLong(System.currentTimeMillis());
				out.write(buffer.array(), 0, buffer.position());
				out.flush();
				out.close();
			} catch (final Exception ex) {
				LOG.error(ex.getMessage(), ex);
			}
			// On JVM exit the hook stops the polling loop and deletes the lock file, so the next
			// launch finds no file and skips the request step.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					instancePoll = false;
					pollingThread.interrupt();
					pollingThread.stop();
					instLockFile.delete();
				}
			});
			// start is overridden to mark the thread as a daemon, so the poller never keeps the
			// JVM alive after the GUI ends.
			pollingThread = new Thread() {
				/**
				 * 守护线程
				 */
				@Override
				public synchronized void start() {
					this.setDaemon(true);
					super.start();
				}

				public void run() {
					while (instancePoll) {
						try {
							Thread.sleep(300);
							// Requests wait until the main window is visible; lastInstModified is
							// not updated meanwhile, so a pending request is seen once the window
							// shows.
							if (mainFrame != null && mainFrame.isVisible()) {
								final long lastModified =
										instLockFile.lastModified();
								if (lastModified > lastInstModified) {
									final FileChannel ioc2 =
											new RandomAccessFile(instLockFile,
													"rw") //$NON-NLS-1$
													.getChannel();
									// 一定等待别的实例释放锁，拿到数据最后，释放锁
									final FileLock lock2 = ioc2.lock();
									// 首先取得参数
									final ByteBuffer buffer =
											ByteBuffer
													.allocate((int) instLockFile
															.length());
									// The buffer is sized from the current file length, so the
									// whole request, timestamp and path, is read at once.
									ioc2.read(buffer);
									final int readLen = buffer.position();
									if (readLen >= 8) {
										buffer.rewind();
										// Skips the sender's timestamp; any bytes after offset 8
										// are the requested path.
										buffer.getLong();
										if (readLen > buffer.position()) {
											final String filePath =
													new String(buffer
															.array(),
															buffer.position(),
															readLen
																	- buffer
																			.position(),
															"UTF-8"); //$NON-NLS-1$
											final File plotFile =
													new File(filePath);
											// Opening runs on the event thread. A file already
											// open only gets its tab selected; otherwise it is
											// loaded and added as a new tab. Nothing happens while
											// launching or if the file no longer exists.
											SwingUtilities
													.invokeLater(new Runnable() {
														/**
														 * {@inheritDoc}
														 */
														public void run() {
															if (mainFrame != null
																	&& !launching
																	&& plotFile
																			.exists()) {
																// 先查找是否曾经打开过
																final Plot plot =
																		PlotUtils.PlotArchive
																				.findPlotByFileName(filePath);
																if (plot != null) {
																	// 找到，只是选择它
																	mainFrame
																			.selectPlotTab(plot);
																} else {
																	final Plot theNewPlot =
																			PlotUtils.PlotArchive
																					.loadFromFile(plotFile);
																	if (theNewPlot != null) {
																		mainFrame
																				.newTab(theNewPlot);
																	}
																}
															}
														}
													});
										}
										// 激活程序窗口
										SwingUtilities
												.invokeLater(new Runnable() {
													/**
													 * {@inheritDoc}
													 */
													public void run() {
														// The window is restored and brought forward only
														// when its state is not NORMAL, for example when it
														// is iconified.
														if (mainFrame != null
																&& !launching
																&& mainFrame
																		.getState() != Frame.NORMAL) {
															mainFrame
																	.setState(Frame.NORMAL);
															mainFrame.toFront();
														}
													}
												});
										// 让出时间，让别人访问
										Thread.sleep(500);
										// 然后写入确认数据
										final long now =
												System.currentTimeMillis();
										final ByteBuffer nowBuf =
												ByteBuffer.allocate(8);
										nowBuf.putLong(now);
										nowBuf.rewind();
										// The reply: the file is cut to 8 bytes and gets a fresh
										// timestamp. openInstance in the new process looks for
										// exactly this, a later time or a changed length.
										ioc2.truncate(8);
										ioc2.position(0);
										ioc2.write(nowBuf);
										ioc2.force(true);

										// The file time is set to the reply time and read back, so
										// this process's own write is not taken as a new request
										// on the next pass.
										instLockFile.setLastModified(now);
										lastInstModified = instLockFile
												.lastModified();
										lock2.release();
										ioc2.close();
									}
								}
							}
						} catch (final Exception ex) {
							// Errors are logged and the loop keeps polling.
							LOG.error(ex.getMessage(), ex);
						}
					}
				}
			};
			pollingThread.start();
		} else {
			// Another instance took the request, so this process ends with status 0 and never
			// builds its GUI.
			System.exit(0);
		}
	}

	/**
	 * 使用命令行模式工作。<br />
	 * 
	 * <pre>
	 * 基本格式为：
	 * ForeUI.exe plotFilePath [-Params] outputFilePath
	 * 
	 * plotFilePath为必选项，是输入档案参数，为已经保存的档案，指明了所有的输入参数来源。
	 * 
	 * 可用参数及附加参数如下：
	 * 1、 -Export:Image // 保存页面为图片
	 *     可用附加参数如下：
	 *      -FileNamePrefix:plot // 文件名前缀
	 *      -Format:PNG // 格式
	 *      -NamingWith:Title|Number // 以页面名称或整数序号命名
	 *      -Pages:1,2,4  // 以逗号分割，输出指定的页面（<b>整数idx</b>）。允许有重复。
	 *      从 1 开始计数。该参数省略时为输出所有页面。
	 * 2、-Export:DHTML  // 保存页面为 DHTML。
	 *     </pre>
	 * 
	 * @param args
	 *            参数数组
	 */
	private static void tryToWorkInCommandLineMode(final String[] args) {
		// With fewer than three arguments the method returns and the GUI starts, so a single
		// argument means "open this file". Every other path ends in System.exit.
		if (args.length < 3) {
			// plotFilePath, outputFilePath, -Export:xxx
			return;
		}
		// One pair of surrounding double quotes is removed, then one pair of single quotes, so
		// "'a.plot'" wrapped in double quotes becomes a.plot.
		String plotFilePath = args[0];
		if (plotFilePath.startsWith("\"") && plotFilePath.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			plotFilePath = plotFilePath.substring(1, plotFilePath.length() - 1);
		}
		if (plotFilePath.startsWith("'") && plotFilePath.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
			plotFilePath = plotFilePath.substring(1, plotFilePath.length() - 1);
		}
		// The last argument is always the output path; everything between it and the plot path is
		// an option.
		String outputFilePath = args[args.length - 1];
		if (outputFilePath.startsWith("\"") && outputFilePath.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			outputFilePath =
					outputFilePath.substring(1, outputFilePath.length() - 1);
		}
		if (outputFilePath.startsWith("'") && outputFilePath.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
			outputFilePath =
					outputFilePath.substring(1, outputFilePath.length() - 1);
		}

		final Map<String, String> additionalParams =
				new HashMap<String, String>();
		// Options take the form -Key:Value, split at the first colon. "-Pages:1,2,4" gives key
		// "Pages" and value "1,2,4"; "-Format:" has an empty value and is ignored. A repeated key
		// keeps its last value.
		for (int i = 1; i < args.length - 1; i++) {
			if (args[i].startsWith("-")) { //$NON-NLS-1$
				final int splitIndex = args[i].indexOf(':');
				if (splitIndex != -1 && splitIndex != 0
						&& splitIndex != args[i].length() - 1) {
					additionalParams.put(args[i].substring(1, splitIndex),
							args[i].substring(splitIndex + 1));
				}
			}
		}
		// Exit status 1 marks every failure in command-line mode.
		if (!new File(plotFilePath).exists()) {
			System.out
					.println("Command Line Mode: plotFilePath does not exist."); //$NON-NLS-1$
			System.exit(1);
		}

		// Try to do export procedure.
		// Only Image and DHTML export mode is supported.
		if (additionalParams.get("Export") == null) { //$NON-NLS-1$
			System.out
					.println("Command Line Mode: -Export parameter is required."); //$NON-NLS-1$
			System.exit(1);
		}
		// The Export value is compared without case, so "image" and "IMAGE" both select image
		// export.
		if (additionalParams.get("Export").equalsIgnoreCase("Image")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (exportPlotToImage(plotFilePath, additionalParams, outputFilePath)) {
				System.exit(0);
			} else {
				System.out
						.println("Command Line Mode: Export Image Failed."); //$NON-NLS-1$
				System.exit(1);
			}
		} else if (additionalParams.get("Export").equalsIgnoreCase("DHTML")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (exportPlotToDHTML(plotFilePath, additionalParams,
					outputFilePath)) {
				System.exit(0);
			} else {
				System.out
						.println("Command Line Mode: Export DHTML Failed."); //$NON-NLS-1$
				System.exit(1);
			}
		} else {
			System.out
					.println("Command Line Mode: Unknown -Export parameter value '" + additionalParams.get("Export") + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			System.exit(1);
		}

	}

	private static boolean exportPlotToImage(
			final String plotFilePath,
			final Map<String, String> additionalParams,
			final String outputFilePath) {
		String fileNamePrefix;
		final File plotFile = new File(plotFilePath);
		// Without -FileNamePrefix, the plot file's base name is used.
		fileNamePrefix = additionalParams.get("FileNamePrefix"); //$NON-NLS-1$
		if (fileNamePrefix == null) {
			fileNamePrefix = FileUtil.getBaseName(plotFile);
		}
		if (fileNamePrefix.startsWith("\"") && fileNamePrefix.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			fileNamePrefix =
					fileNamePrefix.substring(1, fileNamePrefix.length() - 1);
		}
		if (fileNamePrefix.startsWith("'") && fileNamePrefix.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
			fileNamePrefix =
					fileNamePrefix.substring(1, fileNamePrefix.length() - 1);
		}
		// The lower-cased name is checked and used as the file extension, while imageFormat goes
		// to saveImage. With -Format:jpeg the extension is ".jpeg" and the format passed is "JPG".
		String imageFormat = additionalParams.get("Format"); //$NON-NLS-1$
		if (imageFormat == null) {
			imageFormat = "PNG"; //$NON-NLS-1$
		}
		final String imageType = imageFormat.toLowerCase();
		if (!ImageUtil.isWriterFormat(imageType)) {
			System.out
					.println("Command Line Mode: Not supported image output format '" + imageType + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		} else if (imageFormat.equalsIgnoreCase("jpeg")) { //$NON-NLS-1$
			imageFormat = "JPG"; //$NON-NLS-1$
		}
		// Only the exact, case-sensitive value "Title" names files by page title; anything else
		// numbers them.
		final boolean namingWithPageName =
				"Title".equals(additionalParams.get("NamingWith")); //$NON-NLS-1$ //$NON-NLS-2$
		final Plot plot = PlotUtils.PlotArchive.loadFromFile(plotFile);
		if (plot == null) {
			System.out
					.println("Command Line Mode: Can not load the plot file."); //$NON-NLS-1$
			return false;
		}
		// Ensure output dir
		final File outputDir = new File(outputFilePath);
		// The output path is treated as a directory and created with its parents.
		outputDir.mkdirs();
		final String pagesStr = additionalParams.get("Pages"); //$NON-NLS-1$
		List idsToExport = new ArrayList();
		// Without -Pages, the site map root supplies the page ids. Otherwise the 1-based indexes
		// are turned into 0-based ones, so "1,3" selects indexes 0 and 2.
		if (pagesStr == null) {
			idsToExport = plot.getSiteMapRoot().getPageIdsForOutput();
		} else {
			for (String pageIndex : pagesStr.split(",")) { //$NON-NLS-1$
				try {
					idsToExport.add(plot.getPageIdByIndex(Integer
							.parseInt(pageIndex) - 1));
				} catch (final NumberFormatException ex) {
					System.out
							.println("Command Line Mode: Invalid page index."); //$NON-NLS-1$
					return false;
				}
			}
		}
		BufferedImage image = null;
		// Pages are visited in plot order, so each selected page is written once and in that
		// order, whatever the order or repeats in -Pages.
		for (int i = 0, n = plot.getPagesCount(); i < n; i++) {
			if (!idsToExport.contains(((Page) plot.getAllElementsInPages().get(i))
					.safeGetId())) {
				continue;
			}
			image = PlotUtils.PlotArchive.renderPage(plot, i);
			File imgFile = null;
			if (namingWithPageName) {
				String pageName = (String) plot.getPageNames().get(i);
				// The title is trimmed and characters outside the pattern become underscores, so
				// "Log in" gives "Log_in".
				pageName =
						pageName.trim().replaceAll("[^0-9a-zA-Z-_]", "_"); //$NON-NLS-1$ //$NON-NLS-2$
				imgFile =
						new File(outputDir, fileNamePrefix + "_" + pageName //$NON-NLS-1$
								+ "." + imageType); //$NON-NLS-1$
				int nameDupesIdx = 2;
				// Names already taken, by an earlier page or an earlier run, get a counter from 2:
				// two pages titled "Home" give prefix_Home.png, then prefix_Home_2.png.
				while (imgFile.exists()) {
					imgFile =
							new File(outputDir, fileNamePrefix + "_" + pageName //$NON-NLS-1$
									+ "_" + nameDupesIdx + "." + imageType); //$NON-NLS-1$ //$NON-NLS-2$
					nameDupesIdx++;
				}
			} else {
				// Numbered names use the 1-based page index, so page index 0 becomes prefix_1.png,
				// and an existing file with that name is written over.
				imgFile =
						new File(outputDir, fileNamePrefix + "_"
								+ String.valueOf(i + 1) + "." + imageType);
			}
			final String error = ImageUtil.saveImage(image, imageFormat,
					imgFile);
			// The first save error stops the export; files already written stay.
			if (error != null) {
				System.out.println("Command Line Mode: " + error); //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	private static boolean exportPlotToDHTML(
			final String plotFilePath,
			final Map<String, String> additionalParams,
			final String outputFilePath) {
		final Plot plot =
				PlotUtils.PlotArchive.loadFromFile(new File(plotFilePath));
		if (plot == null) {
			System.out
					.println("Command Line Mode: Can not load the plot file."); //$NON-NLS-1$
			return false;
		}
		// Ensure output dir
		final File outputDir = new File(outputFilePath);
		outputDir.mkdirs();

		// In export mode the simulator writes its output into outputDir and reports the result
		// through the two handlers.
		final Simulator sim = new Simulator(plot, outputDir);
		sim.setExportMode(true);
		// [0]: 导出结果，[1]: 是否已结束
		final boolean[] staff = new boolean[] { false, false };
		// Each handler sets the result, then the done flag, then wakes any waiter while it holds
		// the array's monitor.
		sim.setOkHandler(new Runnable() {
			public void run() {
				staff[0] = true;
				staff[1] = true;
				synchronized (staff) {
					staff.notifyAll();
				}
			}
		});
		sim.setKoHandler(new Runnable() {
			public void run() {
				staff[0] = false;
				staff[1] = true;
				System.out.println("Command Line Mode: " + sim.getLastErrorMessage()); //$NON-NLS-1$
				synchronized (staff) {
					staff.notifyAll();
				}
			}
		});
		sim.run();
		// If run already finished and a handler set the done flag, no wait is needed.
		if (!staff[1]) {
			try {
				synchronized (staff) {
					// The loop waits again after any wake-up until the done flag is set. An
					// interrupt ends the wait, and the result flag is returned as it stands.
					while (!staff[1]) {
						staff.wait();
					}
				}
			} catch (final InterruptedException ex) {
			}
		}
		return staff[0];
	}
}
