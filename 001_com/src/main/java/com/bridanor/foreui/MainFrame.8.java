/*
 * Main application window that saves plots, runs integration tasks around each save, checks online
 * for newer versions, reminds about the newsletter and relaunches either itself or an updater. A
 * save goes through savePlot, which prepares the plot, fires the before-save tasks, writes the
 * file and fires the after-save tasks only on success. Version checks and reminders run on daemon
 * threads and show option dialogs from those threads. The update and restart paths store a
 * Runnable that starts the new process in exitHook and then fire the close action, so the new
 * process is started from that hook rather than immediately. Two MyDoggy tool window managers are
 * held; the floating-window helpers use toolWindowManager2.
 */
package com.bridanor.foreui;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.ChannelPanel;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.forms.AppSettings;
import com.bridanor.foreui.widget.thissuper.IntegrationTask;
import com.bridanor.foreui.widget.thissuper.PathPlaceholder;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.controls.ColorButton;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowManager;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

public class MainFrame extends JFrame {

	private static final Log LOG = LogFactory.getLog(MainFrame.class);
	private static final ResourceBundle messages = GlobalEnv.getResourceBundle();

	/**
	 * Element source currently held for placement; handleEscapeKey releases its hold, repaints it
	 * and sets this back to null.
	 */
	public BaseElementSource pendingSource;

	private ClosableTabbedPane plotTabs;

	/**
	 * Returns whether the plot was written. A plot with no stored file path goes to savePlotAs
	 * instead, and AFTER_SAVE_PLOT tasks run only when PlotStorage.save reports success.
	 */
	private boolean savePlot(PlotEditPane editPane) {
		Plot plot = editPane.getPlot();
		// Pending edits are committed before unused embedded elements are cleared, so elements
		// referenced by an unfinished edit are still present when the cleanup runs.
		editPane.commitPendingEdits();
		plot.clearUselessEmbeddedElements();
		String filePath = PlotStorage.getFilePath(plot);
		if (filePath == null) {
			// Use Save As for unsaved documents
			return savePlotAs(editPane);
		} else {
			notifySaveListeners(plot, PlotEvent.BEFORE_SAVE_PLOT, filePath);
			boolean saved = PlotStorage.save(plot, new File(filePath));
			if (saved) {
				notifySaveListeners(plot, PlotEvent.AFTER_SAVE_PLOT, filePath);
			}
			return saved;
		}
	}

	/**
	 * Builds the placeholder map handed to integration tasks and runs each task whose target
	 * equals the given event. A null plot path or a null filePath leaves its keys out of the map.
	 * For example, C:\work\a.plot gives an output file of C:/work/a.plot and an output directory
	 * of C:/work.
	 */
	private void notifySaveListeners(Plot plot, PlotEvent event, String filePath) {
		Map variables = new HashMap();
		String plotFilePath = PlotStorage.getFilePath(plot);
		if (plotFilePath != null) {
			// Both sides are quoted because replaceAll treats a backslash as special in the regex
			// and in the replacement; an unquoted "\\" would fail as a pattern.
			String plotFile = new File(plotFilePath).getAbsolutePath().replaceAll(Pattern.quote("\\"),
					Matcher.quoteReplacement("/"));
			variables.put(PathPlaceholder.PLOT_FILE, plotFile);
		}
		if (filePath != null) {
			File tmp = new File(filePath);
			String outputFile = tmp.getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			variables.put(PathPlaceholder.OUTPUT_FILE, outputFile);
			String outputDir = tmp.getParentFile().getAbsolutePath().replaceAll(Pattern.quote("\\"),
					Matcher.quoteReplacement("/"));
			variables.put(PathPlaceholder.OUTPUT_DIRECTORY, outputDir);
		}
		// Tasks are loaded again on every notification, so changes to the task list apply to the
		// next save without keeping any state here.
		for (IntegrationTask task : IntegrationTask.loadTasks((Properties) null)) {
			if (task.getTarget() == event) {
				task.execute(variables);
			}
		}
	}

	private WrappedAction newFileAction, zoomOutAction, zoomOutAction2;
	private List<File> recentFiles;
	private Runnable exitHook;

	/**
	 * Queries the latest version in the background. showMessage marks a check the user asked for:
	 * only then is the up-to-date message shown, and only then do skipped versions or a disabled
	 * reminder still show the dialog.
	 */
	private void checkForUpdates(final boolean showMessage) {
		new Thread() {

			@Override
			public synchronized void start() {
				setDaemon(true);
				super.start();
			}

			@Override
			public void run() {
				final String latestVersion = UrlAccess.queryURL(AboutDialog.buildSystemInfoUrl());
				// A failed query is only logged, even when the user asked for the check, so no
				// dialog appears in that case.
				if (latestVersion == null) {
					LOG.warn("Failed to query the latest version number from internet.");
					return;
				}
				String trimmed = latestVersion.trim();
				boolean numeric = true;
				double latestVersionNumber = 0;
				double thisVersionNumber = GlobalEnv.getActualVersionNumber();
				// Stays 0 when the label is missing or is not a valid long.
				long trialForcingTime = 0;
				try {
					trialForcingTime = Long.parseLong(UndoManager.labels.get(0x70));
				} catch (Exception ignore) {
				}
				try {
					// A reply that is not a number goes to LicenseManager.handleCommand. If that
					// reports it handled the reply, the check stops; otherwise the failure dialog
					// in the final else is shown with the reply appended.
					latestVersionNumber = Double.parseDouble(trimmed);
				} catch (NumberFormatException e1) {
					numeric = false;
					if (LicenseManager.handleCommand(trimmed)) {
						return;
					}
				}
				if (latestVersion != null && numeric) {
					String skipVersion = AppSettings.SettingsDialog.getSetting("misc.skip.version.up.to");
					// The check compares strings, not numbers: a current version of 3.9 prints as
					// "3.9". A reply of "3.90" therefore does not match, parses to the same 3.9,
					// is not newer, and only reaches the internal-version message below when
					// showMessage is set.
					if (String.valueOf(thisVersionNumber).equals(trimmed)) {
						if (showMessage) {
							JOptionPane.showMessageDialog(MainFrame.this,
									messages.getString("main.frame.check.uptodate"),
									messages.getString("main.frame.check.title"), JOptionPane.INFORMATION_MESSAGE);
						}
					} else {
						// This branch needs both the server-time difference above 31600000 and a
						// newer version. Unlike the branch below, it adds a never-remind checkbox
						// and a help link, and it also writes misc.remind.upgrade.
						if (LicenseManager.getServerTime() - trialForcingTime > 31600000L
								&& latestVersionNumber > thisVersionNumber) {
							String upgradePrompt = AppSettings.SettingsDialog.getSettings()
									.getProperty("misc.remind.upgrade");
							// compareTo is lexicographic, so versions are ordered as strings here.
							// An automatic check stays silent for a version at or below the
							// skipped one, or when reminders are off.
							if ((trimmed.compareTo(skipVersion) <= 0 || upgradePrompt.equals("false"))
									&& !showMessage) {
								return;
							}
							String message = messages.getString("main.frame.check.canupgrade")
									.replaceAll("__latest__", trimmed)
									.replaceFirst("__current__",
											"3.90" + ("SP1x".length() > 0 ? " SP1x" : ""));
							// The second query result is shown as read-only text in a 350x120
							// scroll area beneath the message.
							String patchUrl = UrlAccess.queryURL(AboutDialog.buildVersionUrl(), true);
							final ChannelPanel tipArea = new ChannelPanel(patchUrl.trim());
							tipArea.setEditable(false);
							JScrollPane scrollPane = new JScrollPane(tipArea);
							scrollPane.setPreferredSize(new Dimension(350, 120));
							String[] choices = new String[] { messages.getString("main.frame.check.download"),
									messages.getString("main.frame.check.whatsnew"),
									messages.getString("main.frame.check.later") };
							final HyperLinkButton helpButton = new HyperLinkButton(
									messages.getString("main.frame.check.howtograde"));
							helpButton.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									UrlAccess.visitURL(AboutDialog.getPrivacyUrl());
								}
							});
							final JCheckBox skip = new JCheckBox(messages.getString("main.frame.check.skip"));
							skip.setSelected(trimmed.equals(skipVersion));
							final JCheckBox neverRemind = new JCheckBox(messages.getString("main.frame.check.neverupgrade"));
							// Starts checked whenever the stored reminder setting does not parse
							// as true.
							neverRemind.setSelected(!Boolean.parseBoolean(upgradePrompt));
							JPanel extraPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
							extraPanel.add(skip);
							extraPanel.add(neverRemind);
							extraPanel.add(helpButton);
							int selection = JOptionPane.showOptionDialog(MainFrame.this, new Object[] { message, scrollPane, extraPanel },
									messages.getString("main.frame.check.title"),
									JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
							// Choice 0 downloads: in native mode it runs the updater, otherwise it
							// opens a page. Choice 1 opens the what's-new page. Later, or closing
							// the dialog (-1), does neither.
							if (0 == selection) {
								if (GlobalEnv.isNativeMode()) {
									launchUpdater(String.valueOf(GlobalEnv.getActualVersionNumber()), trimmed);
								} else {
									UrlAccess.visitURL(AboutDialog.getTermsUrl());
								}
							} else if (1 == selection) {
								UrlAccess.visitURL(AboutDialog.getLicenseUrl());
							}
							// The skip and remind choices are saved whatever button was pressed;
							// unchecking skip removes any stored skipped version.
							if (skip.isSelected()) {
								AppSettings.SettingsDialog.getSettings().put("misc.skip.version.up.to", trimmed);
							} else {
								AppSettings.SettingsDialog.getSettings().remove("misc.skip.version.up.to");
							}
							AppSettings.SettingsDialog.getSettings().setProperty("misc.remind.upgrade",
									String.valueOf(!neverRemind.isSelected()));
							AppSettings.SettingsDialog.saveSettings();
							return;
						}
						// Same flow as above for the case where the server-time condition fails,
						// without the never-remind option and with a plain-message dialog.
						if (latestVersionNumber > thisVersionNumber) {
							if (trimmed.compareTo(skipVersion) <= 0 && !showMessage) {
								return;
							}
							String message = messages.getString("main.frame.check.needupdate")
									.replaceFirst("__latest__", trimmed).replaceFirst("__current__",
											"3.90" + ("SP1x".length() > 0 ? " SP1x" : ""));
							String patchUrl = UrlAccess.queryURL(AboutDialog.buildVersionUrl(), true);
							final ChannelPanel tipArea = new ChannelPanel(patchUrl.trim());
							tipArea.setEditable(false);
							JScrollPane scrollPane = new JScrollPane(tipArea);
							scrollPane.setPreferredSize(new Dimension(350, 120));
							String[] choices = new String[] { messages.getString("main.frame.check.download"),
									messages.getString("main.frame.check.whatsnew"),
									messages.getString("main.frame.check.later") };
							final JCheckBox skip = new JCheckBox(messages.getString("main.frame.check.skip"));
							skip.setSelected(trimmed.equals(skipVersion));
							int selection = JOptionPane.showOptionDialog(MainFrame.this, new Object[] { message, scrollPane, skip },
									messages.getString("main.frame.check.title"), JOptionPane.YES_NO_CANCEL_OPTION,
									JOptionPane.PLAIN_MESSAGE, null, choices, choices[0]);
							if (0 == selection) {
								if (GlobalEnv.isNativeMode()) {
									launchUpdater(String.valueOf(GlobalEnv.getActualVersionNumber()), trimmed);
								} else {
									UrlAccess.visitURL(AboutDialog.getTermsUrl());
								}
							} else if (1 == selection) {
								UrlAccess.visitURL(AboutDialog.getLicenseUrl());
							}
							if (skip.isSelected()) {
								AppSettings.SettingsDialog.getSettings().put("misc.skip.version.up.to", trimmed);
							} else {
								AppSettings.SettingsDialog.getSettings().remove("misc.skip.version.up.to");
							}
							AppSettings.SettingsDialog.saveSettings();
						} else if (showMessage) {
							// internal version
							String message = messages.getString("main.frame.check.needupdate")
									.replaceFirst("__latest__", trimmed)
									.replaceFirst("__current__", GlobalEnv.getActualVersionNumber() + " ?!");
							String[] choices = new String[] { messages.getString("main.frame.check.download"),
									messages.getString("main.frame.check.whatsnew"),
									messages.getString("main.frame.check.later") };
							int selection = JOptionPane.showOptionDialog(MainFrame.this, message,
									messages.getString("main.frame.check.title"), JOptionPane.YES_NO_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
							if (0 == selection) {
								if (GlobalEnv.isNativeMode()) {
									launchUpdater(String.valueOf(GlobalEnv.getActualVersionNumber()), trimmed);
								} else {
									UrlAccess.visitURL(AboutDialog.getTermsUrl());
								}
							} else if (1 == selection) {
								UrlAccess.visitURL(AboutDialog.getLicenseUrl());
							}
						}
					}
				} else {
					JOptionPane.showMessageDialog(MainFrame.this,
							messages.getString("main.frame.check.failed") + (trimmed != null ? ":" + trimmed : ""),
							messages.getString("main.frame.check.title"), JOptionPane.WARNING_MESSAGE);
				}
			}

		}.start();
	}

	/**
	 * Returns at once when the subscription reminder is turned off. Otherwise, a daemon thread
	 * waits 15 minutes and then asks once.
	 */
	private void showNewsletterRecommendation() {
		if (AppSettings.SettingsDialog.getSettings().getProperty("misc.remind.subscription").equals("false")) {
			return;
		}
		new Thread() {

			@Override
			public synchronized void start() {
				setDaemon(true);
				super.start();
			}

			@Override
			public void run() {
				try {
					sleep(15 * 60 * 1000L); // check 15 minutes later
					String[] choices = new String[] { messages.getString("newsletter.recommendation.ok"),
							messages.getString("newsletter.recommendation.no") };
					JCheckBox chk = new JCheckBox(messages.getString("newsletter.recommendation.dont.show"));
					Object[] message = new Object[] {
							messages.getString("newsletter.recommendation.tips"),
							chk
					};
					int option = JOptionPane.showOptionDialog(MainFrame.this, message,
							messages.getString("newsletter.recommendation.title"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
					// Option 0 is the OK choice; the "don't show" box is honored whichever button
					// was pressed.
					if (option == 0) {
						UrlAccess.visitURL(AboutDialog.getDownloadUrl());
					}
					if (chk.isSelected()) {
						AppSettings.SettingsDialog.getSettings().setProperty("misc.remind.subscription", "false");
						AppSettings.SettingsDialog.saveSettings();
					}
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
				}
			}

		}.start();
	}

	/**
	 * Each press does one thing, in priority order: cancel an active edit, else drop the held
	 * element source, else clear the selection. The color popup is then hidden in every case, but
	 * nothing happens when no plot pane is current.
	 */
	public void handleEscapeKey() {
		// Cancels the current operation
		PlotEditPane plotPane = getCurrentPlotArea();
		if (plotPane != null) {
			if (plotPane.isEditing()) {
				plotPane.cancelActiveEdit();
			} else if (pendingSource != null) {
				pendingSource.setHold(false);
				pendingSource.repaint();
				pendingSource = null;
			} else {
				plotPane.getSelectNoneAction().actionPerformed(new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, null));
			}
			ColorButton.Popup lcsPopup = ColorButton.getActivePopup();
			if (lcsPopup instanceof JPopupMenu) {
				JPopupMenu popup = (JPopupMenu) lcsPopup;
				if (popup.isVisible()) {
					popup.setVisible(false);
				}
			}
		}
	}

	/**
	 * Any tab whose command manager cannot reach its saved state means unsaved work, and then the
	 * user must confirm (answer 0) before updating. Windows runs Updater.exe through cmd /c; other
	 * systems run updater.jar with Java, taken from the PATH on macOS and from java.home
	 * elsewhere.
	 */
	private void launchUpdater(final String curVer, final String tarVer) {
		boolean doUpgrade = true;
		for (int i = 0; i < plotTabs.getTabCount(); i++) {
			PlotEditPane plotPane = getPlotPane(i);
			if (plotPane != null && !plotPane.getCommandManager().canReachSavedState()) {
				doUpgrade = false;
				break;
			}
		}
		if (doUpgrade || 0 == JOptionPane.showConfirmDialog(MainFrame.this,
				messages.getString("main.frame.check.update.message"),
				messages.getString("main.frame.check.update.title"), JOptionPane.YES_NO_OPTION)) {
			final List<String> args = new ArrayList<String>();
			if (PatchUtil.isRunningOnWindows()) {
				args.add("cmd");
				args.add("/c");
				args.add(new File(GlobalEnv.getBasePath(), "updater/Updater.exe").getAbsolutePath());
			} else {
				if (PatchUtil.isRunningOnMac()) {
					args.add("java");
					args.add("-Dcom.apple.macos.useScreenMenuBar=true");
					// The icon path starts with "..", resolved against the updater working
					// directory set in exec below, so it points into the base path's conf folder.
					args.add("-Xdock:name=ForeUI Updater");
					StringBuilder sb = new StringBuilder();
					sb.append("-Xdock:icon=..");
					sb.append(File.separatorChar);
					sb.append("conf");
					sb.append(File.separatorChar);
					sb.append("ForeUI.icns");
					args.add(sb.toString());
				} else {
					String javaPath = System.getProperty("java.home");
					StringBuilder sb = new StringBuilder();
					sb.append(javaPath);
					sb.append(File.separatorChar);
					sb.append("bin");
					sb.append(File.separatorChar);
					sb.append("java");
					args.add(sb.toString());
				}
				args.add("-jar");
				args.add(new File(GlobalEnv.getBasePath(), "updater/updater.jar").getAbsolutePath());
			}
			// Both versions are passed as name=value arguments after the launcher, so they reach
			// the updater rather than the JVM.
			args.add("curVer=" + curVer);
			args.add("tarVer=" + tarVer);
			// The process is started inside exitHook, run from the updater directory, and only
			// after the close action below has been fired; an IOException from exec is swallowed.
			exitHook = new Runnable() {
				@Override
				public void run() {
					try {
						Runtime.getRuntime().exec(args.toArray(new String[0]), null, new File(GlobalEnv.getBasePath(), "updater"));
					} catch (IOException e) {
					}
				}

			};
			getCloseAction().actionPerformed(new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, "Quit for Update"));
		}
	}

	/**
	 * The running instance is closed first. Then launch.jar is started again from the base path,
	 * via exitHook, once the window closes. On macOS the relative conf icon path resolves against
	 * that same base path, which is used as the working directory.
	 */
	public void restartForSettings() {
		MainApp.closeInstance();
		final List<String> cmd = new ArrayList<String>();
		if (PatchUtil.isRunningOnMac()) {
			cmd.add("java");
			cmd.add("-Dcom.apple.macos.useScreenMenuBar=true");
			cmd.add("-Xdock:name=ForeUI");
			StringBuilder sb = new StringBuilder();
			sb.append("-Xdock:icon=");
			sb.append("conf");
			sb.append(File.separatorChar);
			sb.append("ForeUI.icns");
			cmd.add(sb.toString());
		} else {
			String javaPath = System.getProperty("java.home");
			StringBuilder sb = new StringBuilder();
			sb.append(javaPath);
			sb.append(File.separatorChar);
			sb.append("bin");
			sb.append(File.separatorChar);
			sb.append("java");
			cmd.add(sb.toString());
		}
		cmd.add("-jar");
		final File launchDir = new File(GlobalEnv.getBasePath());
		cmd.add(new File(launchDir, "launch.jar").getAbsolutePath());
		exitHook = new Runnable() {
			@Override
			public void run() {
				try {
					Runtime.getRuntime().exec(cmd.toArray(new String[0]), null, launchDir);
				} catch (IOException e) {
				}
			}

		};
		getCloseAction().actionPerformed(new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, "Quit for Settings Take Effect"));
	}

	/**
	 * Only stored and returned here; nothing in this code reads it.
	 */
	private boolean allowUpgrade;

	public boolean isAllowUpgrade() {
		return allowUpgrade;
	}

	public void setAllowUpgrade(boolean allowUpgrade) {
		this.allowUpgrade = allowUpgrade;
	}

	private JButton redoButton;
	private JMenuItem menuItem;
	private MyDoggyToolWindowManager toolWindowManager2, toolWindowManager;

	/**
	 * Numbering is turned off on both tool window managers after every visibility change,
	 * including hiding.
	 */
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		toolWindowManager2.getToolWindowManagerDescriptor().setNumberingEnabled(false);
		toolWindowManager.getToolWindowManagerDescriptor().setNumberingEnabled(false);
	}

	public ToolWindowManager getToolWindowManager() {
		return toolWindowManager2;
	}

	/**
	 * Shows a message in a modal, non-resizable floating tool window with a single OK button.
	 * Pressing the button hides the floating window and deactivates the tool window.
	 */
	public void showFloatingWindow(String title, String otherMsg) {
		JButton closeButton = new JButton(messages.getString("global.ok"));
		closeButton.setMargin(new Insets(1, 10, 1, 10));
		final ToolWindow window = createFloatingWindow(title, otherMsg, new JComponent[] { closeButton });
		FloatingTypeDescriptor descriptor = (FloatingTypeDescriptor) window.getTypeDescriptor(ToolWindowType.FLOATING);
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toolWindowManager2.getFloatingWindow(window).setVisible(false);
				window.setActive(false);
			}
		});
		window.setActive(true);
		descriptor.setResizable(false);
		descriptor.setModal(true);
	}

}
