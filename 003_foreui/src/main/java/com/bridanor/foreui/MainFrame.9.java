package com.bridanor.foreui;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.HtmlPane;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.forms.ProgressWindow;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.integration.IntegrationCondition;
import com.bridanor.foreui.widget.integration.IntegrationTask;
import com.bridanor.foreui.widget.integration.PathPlaceholder;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.ToolWindow;

public class MainFrame extends JFrame {
	private static final Log						LOG				= LogFactory.getLog(MainFrame.class);
	private static final LiveResourceBundle			resourceBundle	= GlobalEnv.getResourceBundle();
	private ClosableTabbedPane						plotTabs;
	private JMenuItem								redoMenuItem, menuItem;
	private JMenuItem								copyMenuItem;
	private WrappedAction							saveAction;
	private WrappedAction							copyAction2;
	private ToolWindow								configToolWindow, outlineWindow;
	private List<File>								openFiles;
	private boolean									sizeAdjusted	= false;

	/**
	 * An already open plot is only selected, on the caller's thread. Otherwise it is loaded on a
	 * non-EDT thread, and a null load result adds no tab.
	 */
	public void openPlotFile(final String path) {
		Plot plot = PlotStorage.findPlotByPath(path);
		if (plot != null) {
			selectPlotTab(plot);
		} else {
			ThreadUtil.invokeInNonEDT(new Runnable() {
				public void run() {
					ProgressWindow.setIndeterminate(true);
					LOG.info("Loading plot file: " + path);

					Plot plot = PlotStorage.loadPlot(new File(path));
					if (plot != null) {
						// This path is used only for the log message.
						File file = new File(GlobalEnv.getWorkspacePath(), plot.getIdentification());
						LOG.info("Plot loaded, data directory is: " + file.getAbsolutePath());
						addPlotTab(plot);
					}

					ProgressWindow.setIndeterminate(false);
				}
			});
		}
	}

	public void openPlotFiles(final List<String> paths) {
		// An empty list starts no thread.
		if (paths.size() > 0) {
			ThreadUtil.invokeInNonEDT(new Runnable() { 
					public void run() {
						ProgressWindow.setIndeterminate(true);

						// The loop runs off the EDT, so selecting an already open tab is posted
						// with invokeLater. New plots go through createPlotTab(plot, false).
						for (final String path : paths) {
							Plot plot = PlotStorage.findPlotByPath(path);
							if (plot != null) {
								// A final copy is needed because plot is reassigned below and the
								// anonymous Runnable can only capture a final variable.
								final Plot plot2 = plot;
								SwingUtilities.invokeLater(new Runnable() { 
										public void run() {
											selectPlotTab(plot2);
										}
									});
							} else {
								plot = PlotStorage.loadPlot(new File(path));
								if (plot != null) {
									createPlotTab(plot, false);
								}
							}
						} 
						ProgressWindow.setIndeterminate(false);
					}
				});
		}
	}

	// interactions

	private boolean savePlotAs(final PlotArea plotArea) {
		ProgressWindow.setIndeterminate(false);
		final Plot plot = plotArea.getPlot();
		plot.clearUselessEmbeddedElements();

		String workDirectory = GlobalEnv.getUserPlotPath();
		SmartFileChooser chooser = new SmartFileChooser(workDirectory);
		if (FceManager.isFcePlot(plot)) {
			chooser.setId("Customized.Elements");
		} else {
			chooser.setId("Plot.IO");
		}

		String plotPath = PlotStorage.getPlotPath(plot);
		if (plotPath != null) {
			File file = new File(plotPath);
			// A stale path is not preselected.
			if (file.exists()) {
				chooser.setSelectedFile(file);
			}
		}
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					// Directories are accepted so the user can navigate into them.
					if (f.isDirectory())
						return true;
					String extension = FileUtil.getExtension(f);
					return extension.equalsIgnoreCase("4ui");
				}

				public String getDescription() {
					return resourceBundle.getString("main.frame.foreui.filetype");
				}
			});
		int retVal = chooser.showSaveDialog(MainApp.mainFrame);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			// The extension is added only when the name has none and the active filter is the .4ui
			// one, matched by its description text. For example, "report" becomes "report.4ui",
			// while "report.txt" is kept as typed.
			if (FileUtil.getExtension(selectedFile).length() == 0 && chooser.getFileFilter().getDescription().equals(resourceBundle.getString("main.frame.foreui.filetype"))) {
				selectedFile = new File(selectedFile.getAbsolutePath() + ".4ui");
			}

			// option starts at 0, which equals YES_OPTION, so a target that does not exist yet is
			// saved without asking. Only an existing regular file triggers the overwrite prompt.
			int option = 0;
			if (selectedFile.exists() && selectedFile.isFile()) {
				String title = resourceBundle.getString("main.frame.action.save.overwrite.title");
				String message = resourceBundle.getString("main.frame.action.save.overwrite.message");
				option = JOptionPane.showConfirmDialog(MainApp.mainFrame, message.replaceFirst("__file__", selectedFile.getName()), title, JOptionPane.YES_NO_OPTION);
			}

			if (option == JOptionPane.YES_OPTION) {
				final File target = selectedFile;
				ThreadUtil.invokeInNonEDT(new Runnable() { 
						public void run() {
							notifyPlotEvent(plot, IntegrationCondition.BEFORE_SAVE_PLOT, target.getAbsolutePath());
							boolean success = PlotStorage.savePlot(plot, target);
							if (success) {
								// The queue is marked saved, and the tab and recent menu are
								// refreshed, only when the write succeeded. A failed save leaves
								// them as they were.
								plotArea.getCommandQueue().markSaved();
								refreshPlotTab(plotArea);
								updateRecentPlotsMenu();
								notifyPlotEvent(plot, IntegrationCondition.AFTER_SAVE_PLOT, target.getAbsolutePath());
							}
						}
					});
				// Returns true as soon as the save is queued, not when it succeeds. The write runs
				// later on a non-EDT thread.
				return true;
			}
		}
		return false;
	}

	private boolean savePlot(PlotArea plotArea) {
		Plot plot = plotArea.getPlot();
		plotArea.runTasksOnElements();
		plot.clearUselessEmbeddedElements();
		String path = PlotStorage.getPlotPath(plot);
		// A plot without a stored path goes through the Save As dialog. The result then only says
		// whether the dialog was confirmed.
		if (path == null) // never been saved
		{
			return savePlotAs(plotArea);
		} else {
			// Unlike savePlotAs, this writes synchronously on the caller's thread and does not
			// mark the command queue saved itself.
			notifyPlotEvent(plot, IntegrationCondition.BEFORE_SAVE_PLOT, path);
			boolean success = PlotStorage.savePlot(plot, new File(path));
			if (success) {
				notifyPlotEvent(plot, IntegrationCondition.AFTER_SAVE_PLOT, path);
			}
			return success;
		}
	}

	/**
	 * Runs every integration task whose condition equals the event. PLOT_FILE is left out while
	 * the plot has no stored path, and the output keys are left out when targetPath is null.
	 */
	private void notifyPlotEvent(Plot plot, IntegrationCondition event, String targetPath) {
		Map context = new HashMap<>();
		String plotPath = PlotStorage.getPlotPath(plot);
		if (plotPath != null) {
			// Backslashes become forward slashes, so C:\plots\a.4ui is passed as C:/plots/a.4ui.
			// Pattern.quote and quoteReplacement are needed because a backslash is special both in
			// the regex and in the replacement.
			plotPath = new File(plotPath).getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			context.put(PathPlaceholder.PLOT_FILE, plotPath);
		}
		if (targetPath != null) {
			File targetFile = new File(targetPath);
			targetPath = targetFile.getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			
			context.put(PathPlaceholder.OUTPUT_FILE, targetPath);
			targetPath = targetFile.getParentFile().getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			context.put(PathPlaceholder.OUTPUT_DIRECTORY, targetPath);
		}

		Properties properties = null;
		// Tasks are reloaded on every call, so each event sees the current task list.
		for (IntegrationTask task : IntegrationTask.loadTasks(properties)) {
			if (task.getCondition() == event) {
				task.execute(context);
			}
		}

	}

	/**
	 * Nothing happens when the setting is "false". Otherwise it waits 15 * 60 * 1000 = 900000 ms,
	 * asks once, and persists "false" if the box is ticked.
	 */
	private void scheduleSubscriptionReminder() {
		if (Settings.getProperties().getProperty("misc.remind.subscription").equals("false")) {
			return;
		}

		new Thread() {
			public void run() {
				try {
					Thread.sleep(15 * 60 * 1000);
					String[] opts = new String[] { resourceBundle.getString("newsletter.recommendation.ok"), resourceBundle.getString("newsletter.recommendation.no") };
					JCheckBox checkBox = new JCheckBox(resourceBundle.getString("newsletter.recommendation.dont.show"));
					Object[] msg = new Object[] { resourceBundle.getString("newsletter.recommendation.tips"), checkBox };
					int ret = JOptionPane.showOptionDialog(MainFrame.this, msg, resourceBundle.getString("newsletter.recommendation.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opts, opts[0]);
					if (ret == JOptionPane.YES_OPTION) {
						UrlAccess.visitURL(AboutDialog.getUpdateUrl());
					}
					if (checkBox.isSelected()) {
						Settings.getProperties().setProperty("misc.remind.subscription", "false");
						Settings.save();
					}
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
				}
			}

			// setDaemon must run before super.start(), or Thread throws
			// IllegalThreadStateException. As a daemon, this thread does not keep the JVM alive at
			// exit.
			public synchronized void start() {
				setDaemon(true);
				super.start();
			}
		}.start();
	}

	private void checkForUpdates(final boolean showUptodate) {
		new Thread() {
			public void run() {
				String url = AboutDialog.buildSystemInfoUrl();
				String urlString = UrlAccess.queryURL(url);
				if (urlString == null) {
					LOG.warn("Failed to query the latest version number from internet.");
					return;
				}

				urlString = urlString.trim();
				boolean number = true;
				double latest = 0;
				double last = GlobalEnv.getActualVersionNumber();
				long networkTime = 0;
				try {
					// networkTime stays 0 when the entry is missing or not a number.
					networkTime = Long.parseLong(UndoRedoManager.indexLabels.get(112));
				} catch (Exception ignore) {
				}
				try {
					latest = Double.parseDouble(urlString);
				} catch (NumberFormatException e) {
					number = false;
					if (LicenseManager.handleExitCode(urlString))
						return;
				}

				if (urlString != null && number) {
					String skipVersion = Settings.getSetting("misc.skip.version.up.to");

					// This matches only when the response text is exactly what String.valueOf
					// prints. Last 4.6 matches "4.6" but not "4.60", which then falls through to
					// the numeric checks.
					if (String.valueOf(last).equals(urlString)) {
						if (showUptodate) {
							JOptionPane.showMessageDialog(MainFrame.this, resourceBundle.getString("main.frame.check.uptodate"), resourceBundle.getString("main.frame.check.title"), JOptionPane.INFORMATION_MESSAGE);
						}
					} else if (LicenseManager.getNetworkTime() - networkTime > 31600000L && latest > last) {
						String remindUpgrade = Settings.getProperties().getProperty("misc.remind.upgrade");
						// The skip version is compared as text, so "4.10" sorts before "4.9". A
						// manual check (showUptodate) shows the dialog regardless of the skip and
						// never-remind settings.
						if ((urlString.compareTo(skipVersion) > 0 && !remindUpgrade.equals("false")) || showUptodate) {
							String title = resourceBundle.getString("main.frame.check.title");
							// __latest__ is replaced everywhere, __current__ only once. The
							// current version shown is the literal "4.60 SP3", not the value from
							// GlobalEnv.
							String message = resourceBundle.getString("main.frame.check.canupgrade").replaceAll("__latest__", urlString).replaceFirst("__current__", "4.60" + ("SP3".length() > 0 ? " SP3" : ""));

							String content = UrlAccess.queryURL(AboutDialog.buildVersionUrl(), true).trim();
							HtmlPane editor = new HtmlPane(content);
							editor.setEditable(false);
							JScrollPane scroll = new JScrollPane(editor);
							scroll.setPreferredSize(new Dimension(350, 120));
							String[] options = { resourceBundle.getString("main.frame.check.download"), resourceBundle.getString("main.frame.check.whatsnew"), resourceBundle.getString("main.frame.check.later") };

							HyperLinkButton helpLink = new HyperLinkButton(resourceBundle.getString("main.frame.check.howtograde"));
							helpLink.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										UrlAccess.visitURL(AboutDialog.getHelpUrl());
									}
								});

							JCheckBox skipVersion1 = new JCheckBox(resourceBundle.getString("main.frame.check.skip"));
							skipVersion1.setSelected(urlString.equals(skipVersion));
							JCheckBox neverRemind = new JCheckBox(resourceBundle.getString("main.frame.check.neverupgrade"));
							// parseBoolean is case-insensitive, so anything other than "true"
							// pre-ticks never-remind.
							neverRemind.setSelected(!Boolean.parseBoolean(remindUpgrade));

							JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
							panel.add(skipVersion1);
							panel.add(neverRemind);
							panel.add(helpLink);

							Object[] msg = new Object[] { message, scroll, panel };
							int ret = JOptionPane.showOptionDialog(MainFrame.this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

							// Options map by index: Download is YES, What's new is NO and opens
							// the feedback page, and Later or closing the dialog does nothing.
							if (JOptionPane.YES_OPTION == ret) {
								if (GlobalEnv.isNativeMode()) {
									startUpdater(String.valueOf(GlobalEnv.getActualVersionNumber()), urlString);
								} else {
									UrlAccess.visitURL(AboutDialog.getCompanyUrl());
								}
							} else if (JOptionPane.NO_OPTION == ret) {
								UrlAccess.visitURL(AboutDialog.getFeedbackUrl());
							}
							// Unticking removes any earlier skip, so the stored skip always
							// reflects the last dialog.
							if (skipVersion1.isSelected()) {
								Settings.getProperties().put("misc.skip.version.up.to", urlString);
							} else {
								Settings.getProperties().remove("misc.skip.version.up.to");
							}

							Settings.getProperties().setProperty("misc.remind.upgrade", String.valueOf(!neverRemind.isSelected()));
							Settings.save();
						}
					} else if (latest > last) {
						if (urlString.compareTo(skipVersion) > 0 || showUptodate) {
							String title = resourceBundle.getString("main.frame.check.title");
							String message = resourceBundle.getString("main.frame.check.needupdate").replaceFirst("__latest__", urlString)
								.replaceFirst("__current__", "4.60" + ("SP3".length() > 0 ? " SP3" : ""));

							String content = UrlAccess.queryURL(AboutDialog.buildVersionUrl(), true).trim();
							HtmlPane editor = new HtmlPane(content);
							editor.setEditable(false);
							JScrollPane scroll = new JScrollPane(editor);
							scroll.setPreferredSize(new Dimension(350, 120));

							String[] options = { resourceBundle.getString("main.frame.check.download"), resourceBundle.getString("main.frame.check.whatsnew"), resourceBundle.getString("main.frame.check.later") };
							JCheckBox skipVersion1 = new JCheckBox(resourceBundle.getString("main.frame.check.skip"));
							skipVersion1.setSelected(urlString.equals(skipVersion));
							Object[] msg = new Object[] { message, scroll, skipVersion1 };
							int ret = JOptionPane.showOptionDialog(MainFrame.this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);

							if (JOptionPane.YES_OPTION == ret) {
								if (GlobalEnv.isNativeMode()) {
									startUpdater(String.valueOf(GlobalEnv.getActualVersionNumber()), urlString);
								} else {
									UrlAccess.visitURL(AboutDialog.getCompanyUrl());
								}
							} else if (JOptionPane.NO_OPTION == ret) {
								UrlAccess.visitURL(AboutDialog.getFeedbackUrl());
							}
							if (skipVersion1.isSelected()) {
								Settings.getProperties().put("misc.skip.version.up.to", urlString);
							} else {
								Settings.getProperties().remove("misc.skip.version.up.to");
							}
							Settings.save();

						}
					} else {
						if (showUptodate) {
							String title = resourceBundle.getString("main.frame.check.title");
							String message = resourceBundle.getString("main.frame.check.needupdate").replaceFirst("__latest__", urlString).replaceFirst("__current__", GlobalEnv.getActualVersionNumber() + " ?!");

							String[] options = { resourceBundle.getString("main.frame.check.download"), resourceBundle.getString("main.frame.check.whatsnew"), resourceBundle.getString("main.frame.check.later") };
							int ret = JOptionPane.showOptionDialog(MainFrame.this, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

							if (JOptionPane.YES_OPTION == ret) {
								if (GlobalEnv.isNativeMode()) {
									startUpdater(String.valueOf(GlobalEnv.getActualVersionNumber()), urlString);
								} else {
									UrlAccess.visitURL(AboutDialog.getCompanyUrl());
								}
							} else if (JOptionPane.NO_OPTION == ret) {
								UrlAccess.visitURL(AboutDialog.getFeedbackUrl());
							}
						}
					}
				} else {
					JOptionPane.showMessageDialog(MainFrame.this, resourceBundle.getString("main.frame.check.failed") + (urlString != null ? (":" + urlString) : ""), resourceBundle.getString("main.frame.check.title"),
						JOptionPane.WARNING_MESSAGE);
				}
			}

			public synchronized void start() {
				setDaemon(true);
				super.start();
			}
		}.start();
	}
}
