/*
 * Creates the main window's Swing actions for opening, saving, exporting, closing, quitting,
 * editing, snapping, presenting, zooming and the store. Each action is a WrappedAction with a
 * localized name and one or two icons. Most handlers first look up the active plot pane and do
 * nothing when none is open. Saving, PDF and DHTML export, simulation and the quit sequence run
 * through ThreadUtil.invokeInNonEDT, while dialogs, clipboard and zoom work run on the calling
 * thread. createActions only assigns the action fields, so it must run before anything reads them;
 * until then every action field is null.
 */
package com.bridanor.foreui;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.gen.GeneratorListener;
import com.bridanor.foreui.gen.dhtml.DHTMLGenerator;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.filter.SearchDialog;
import com.bridanor.foreui.widget.store.CountBadgeIcon;
import com.bridanor.foreui.widget.store.StoreWindow;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.forms.ExportImageDialog;
import com.bridanor.foreui.widget.forms.PlotImportDialog;
import com.bridanor.foreui.widget.forms.SlideShowWindow;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.toolwindow.ZoomAnchor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

@SuppressWarnings("serial")
public class MainFrame extends JFrame {
	/**
	 * A static bundle shared by all instances. Every action name, dialog title and message below
	 * is looked up here, and placeholders such as __file__, __dir__ and __errMsg__ are replaced
	 * when a message is shown.
	 */
	private static final ResourceBundle messages = GlobalEnv.getResourceBundle();

	/**
	 * Holds one tab per open plot. Close, save-all and quit all work from its selected index or
	 * tab count.
	 */
	private ClosableTabbedPane plotTabs;

	private JMenuItem editMenuItem;
	private JMenuItem menuItem;
	private JRadioButton formatRightRadio;

	private WrappedAction newFileAction;
	private WrappedAction openFileAction;
	private WrappedAction importAction;
	private WrappedAction saveAction;
	private WrappedAction saveAsAction;
	private WrappedAction saveAllAction;
	private WrappedAction exportImageAction;
	private WrappedAction exportPdfAction;
	private WrappedAction exportDhtmlAction;
	private WrappedAction closeAction;
	private WrappedAction quitAction;

	private WrappedAction undoAction;
	private WrappedAction redoAction;
	private WrappedAction cutAction;
	private WrappedAction copyAction;
	private WrappedAction pasteAction;
	private WrappedAction deleteAction;

	private WrappedAction snapNoneAction;
	private WrappedAction snapElementAction;
	private WrappedAction snapGridAction;

	private WrappedAction slideShowAction;
	private WrappedAction simulateAction;
	private WrappedAction settingsAction;
	private WrappedAction behaviorAction;

	private WrappedAction zoomInAction;
	private WrappedAction zoomOutAction;
	private WrappedAction zoom50Action;
	private WrappedAction zoom100Action;
	private WrappedAction zoom200Action;
	private WrappedAction zoom300Action;
	private WrappedAction zoom400Action;

	private WrappedAction storeAction;

	private SearchDialog dockingHelper;
	private ToolWindow configToolWindow;
	private ToolWindow outlineWindow;
	/**
	 * Receives every zoom command, but only while a plot pane is active.
	 */
	private ZoomAnchor gridPanel;

	/**
	 * Run once by quit after every tab has agreed to close. It is reset to null when any tab
	 * refuses, so a later quit does not run it.
	 */
	private Runnable exitHook;
	private boolean exiting = false;
	private MyDoggyToolWindowManager toolWindowManager;
	/**
	 * Set as the store action's large icon, so the action shows this same instance.
	 */
	private CountBadgeIcon countBadgeIcon = new CountBadgeIcon();

	/**
	 * Builds every action and assigns it to its field, then sets its icons and a localized name
	 * from the bundle. The zoom, snap, settings and clipboard actions get a small icon only, or no
	 * icon.
	 */
	private void createActions() {
		// NEW
		this.newFileAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addPlot(null);
				return;
			}
		};
		this.newFileAction.setSmallIcon(GlobalEnv.getImageIcon("new24.png"));
		this.newFileAction.setLargeIcon(GlobalEnv.getImageIcon("new.png"));
		this.newFileAction.setName(this.messages.getString("main.frame.action.new"));
		// Import
		this.importAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The import dialog is shown only while a plot tab is active.
				if (getActivePlotPane() != null) {
					new PlotImportDialog().setVisible(true);
				}
				return;
			}
		};
		this.importAction.setSmallIcon(GlobalEnv.getImageIcon("import24.png"));
		this.importAction.setLargeIcon(GlobalEnv.getImageIcon("import32.png"));
		this.importAction.setName(this.messages.getString("main.frame.action.import"));
		// OPEN

		this.openFileAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SmartFileChooser fileChooser = new SmartFileChooser(GlobalEnv.getUserPlotPath());
				// These are the stored size of the open dialog. If either value is -1, the chooser
				// keeps its default size.
				int width = SettingsDialog.getIntSetting("window.width.open.dialog");
				int height = SettingsDialog.getIntSetting("window.height.open.dialog");
				if (width != -1 && height != -1) {
					fileChooser.setPreferredSize(new Dimension(width, height));
				}
				fileChooser.setId("Plot.IO");
				fileChooser.setMultiSelectionEnabled(false);
				// 0 is JFileChooser.FILES_ONLY, so only files can be picked here.
				fileChooser.setFileSelectionMode(0);
				fileChooser.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File file) {
						// Directories are accepted so the user can browse into folders. Among
						// files, only those whose extension equals "4ui", ignoring case, are
						// listed.
						if (file.isDirectory()) {
							return true;
						}
						String ext = FileUtil.getExtension(file);
						return ext.equalsIgnoreCase("4ui");
					}

					@Override
					public String getDescription() {
						return MainFrame.this.messages.getString("main.frame.foreui.filetype");
					}
				});
				// Shows a 200 by 200 preview of the highlighted file beside the list.
				fileChooser.setAccessory(new PlotThumbnail(fileChooser, new Dimension(200, 200)));

				// 0 is APPROVE_OPTION. If the user cancels, nothing is opened, but the dialog size
				// below is still stored.
				if (fileChooser.showOpenDialog(MainApp.mainFrame) == 0) {
					MainFrame.this.openPlot(fileChooser.getSelectedFile().getAbsolutePath());
				}
				// The size is saved after every use. For example, if the user resizes the dialog
				// to 800 by 600, "800" and "600" are stored and read back by the next open.
				SettingsDialog.getSettings().put("window.width.open.dialog", String.valueOf(fileChooser.getWidth()));
				SettingsDialog.getSettings().put("window.height.open.dialog", String.valueOf(fileChooser.getHeight()));
				SettingsDialog.saveSettings();
				return;
			}
		};
		this.openFileAction.setSmallIcon(GlobalEnv.getImageIcon("load24.png"));
		this.openFileAction.setLargeIcon(GlobalEnv.getImageIcon("load.png"));
		this.openFileAction.setName(this.messages.getString("main.frame.action.load"));
		// SAVE
		this.saveAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Declared final so the background runnable can capture the pane that was active
				// when the action fired.
				final PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					// Runs the confirmation and the persisting off the event thread. When
					// confirmSave returns false, the plot is neither persisted nor refreshed.
					ThreadUtil.invokeInNonEDT(new Runnable() {
						@Override
						public void run() {
							if (confirmSave(pane)) {
								pane.getHandler().persistState();
								refreshPlot(pane);
							}
						}
					});
				}
				return;
			}
		};
		this.saveAction.setSmallIcon(GlobalEnv.getImageIcon("save24.png"));
		this.saveAction.setLargeIcon(GlobalEnv.getImageIcon("save.png"));
		this.saveAction.setName(this.messages.getString("main.frame.action.save"));
		// SAVE AS
		this.saveAsAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					// Ends any in-place edit before saving under a new name.
					pane.finishEditing();
					savePlotAs(pane);
				}
				return;
			}
		};
		this.saveAsAction.setSmallIcon(GlobalEnv.getImageIcon("save_as24.png"));
		this.saveAsAction.setLargeIcon(GlobalEnv.getImageIcon("save_as.png"));
		this.saveAsAction.setName(this.messages.getString("main.frame.action.save.as"));
		// SAVE ALL
		this.saveAllAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ThreadUtil.invokeInNonEDT(new Runnable() {
					@Override
					public void run() {
						// The tab count is read once before the loop. Tabs for which getPlotPane
						// returns null are skipped.
						int tabCount = MainFrame.this.plotTabs.getTabCount();
						for (int i = 0; i < tabCount; i++) {
							PlotEditPane pane = MainFrame.this.getPlotPane(i);
							if (pane != null) {
								// Each pane's edit is ended before it is confirmed and persisted.
								// A refusal for one pane does not stop the loop from moving on to
								// the next tab.
								pane.finishEditing();
								if (MainFrame.this.confirmSave(pane)) {
									pane.getHandler().persistState();
									MainFrame.this.refreshPlot(pane);
								}
							}
						}
					}
				});
			}
		};
		this.saveAllAction.setSmallIcon(GlobalEnv.getImageIcon("save_all24.png"));
		this.saveAllAction.setLargeIcon(GlobalEnv.getImageIcon("save_all.png"));
		this.saveAllAction.setName(this.messages.getString("main.frame.action.save.all"));
		// EXPORT IMAGE
		this.exportImageAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (getActivePlotPane() != null) {
					new ExportImageDialog().setVisible(true);
				}
				return;
			}
		};
		this.exportImageAction.setSmallIcon(GlobalEnv.getImageIcon("export24.png"));
		this.exportImageAction.setLargeIcon(GlobalEnv.getImageIcon("export.png"));
		this.exportImageAction.setName(this.messages.getString("main.frame.action.export"));
		// EXPORT PDF
		this.exportPdfAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Outside native mode, PDF export stops here with a warning and no file dialog is
				// shown.
				if (!GlobalEnv.isNativeMode()) {
					JOptionPane.showMessageDialog(MainFrame.this,
							MainFrame.this.messages.getString("pdf.export.native.only.message"),
							MainFrame.this.messages.getString("pdf.export.native.only.title"),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					// The plot is captured before the dialog opens, so the background write uses
					// this plot even if another tab becomes active meanwhile.
					final Plot plotToExport = pane.getPlot();
					SmartFileChooser fileChooser = new SmartFileChooser();
					fileChooser.setId("Plot.Export.PDF");
					fileChooser.setMultiSelectionEnabled(false);
					// 0 is FILES_ONLY: the target is a single file.
					fileChooser.setFileSelectionMode(0);
					fileChooser.setFileFilter(new FileFilter() {
						public boolean accept(File file) {
							if (file.isDirectory()) {
								return true;
							}
							String ext = FileUtil.getExtension(file);
							return ext.equalsIgnoreCase("pdf");
						}

						public String getDescription() {
							return MainFrame.this.messages.getString("main.frame.pdf.filetype");
						}
					});

					if (fileChooser.showSaveDialog(MainApp.mainFrame) == 0) {
						File target = fileChooser.getSelectedFile();
						// ".pdf" is added only when the name has no extension and the PDF filter
						// is selected. For example, "report" becomes "report.pdf", while
						// "report.txt" is left as it is.
						if ((FileUtil.getExtension(target).length() == 0)
								&& (fileChooser.getFileFilter().getDescription()
										.equals(MainFrame.this.messages.getString("main.frame.pdf.filetype")))) {
							target = new File(target.getAbsolutePath() + ".pdf");
						}
						// Starts at 0, which is YES_OPTION, so a new file goes ahead without
						// asking. Only an existing regular file triggers the yes/no question
						// (option type 0), and anything other than Yes aborts.
						int result = 0;
						if ((target.exists()) && (target.isFile())) {
							result = JOptionPane.showConfirmDialog(MainFrame.this, MainFrame.this.messages
									.getString("main.frame.action.save.overwrite.message")
									.replaceFirst("__file__", target.getName()),
									MainFrame.this.messages.getString("main.frame.action.save.overwrite.title"), 0);
						}
						if (result == 0) {
							// A final copy, because target may be reassigned above and the
							// runnable needs a fixed reference.
							final File targetFile = target;
							ThreadUtil.invokeInNonEDT(new Runnable() {
								public void run() {
									// The licence is checked on the background thread just before
									// writing. When it has expired, the expiry dialog is shown and
									// no file is written.
									if (LicenseManager.isExpired()) {
										LicenseManager.showExpiredDialog();
										return;
									}
									// A null result means success. Otherwise the returned text
									// replaces __errMsg__ in the error message.
									String errorMsg = PlotStorage.writeArchiveToFile(plotToExport, targetFile);
									if (errorMsg == null) {
										JOptionPane.showMessageDialog(MainFrame.this,
												MainFrame.this.messages
														.getString("main.frame.action.exportpdf.ok.message"),
												MainFrame.this.messages.getString("main.frame.action.exportpdf.ok.title"),
												JOptionPane.INFORMATION_MESSAGE);
									} else {
										JOptionPane.showMessageDialog(MainFrame.this,
												MainFrame.this.messages.getString("main.frame.action.exportpdf.ko.message")
														.replaceFirst("__errMsg__", errorMsg),
								MainFrame.this.messages.getString("main.frame.action.exportpdf.ko.title"),
												JOptionPane.ERROR_MESSAGE);
									}
								}
							});
						}
					}
				}
				return;
			}
		};
		this.exportPdfAction.setSmallIcon(GlobalEnv.getImageIcon("export_pdf24.png"));
		this.exportPdfAction.setLargeIcon(GlobalEnv.getImageIcon("export_pdf.png"));
		this.exportPdfAction.setName(this.messages.getString("main.frame.action.exportpdf"));
		// EXPORT DHTML
		this.exportDhtmlAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					SmartFileChooser fileChooser = new SmartFileChooser();
					fileChooser.setId("Export.DHTML");
					// 1 is DIRECTORIES_ONLY: the export goes into a folder the user picks.
					fileChooser.setFileSelectionMode(1);
					fileChooser.setMultiSelectionEnabled(false);
					fileChooser.setDialogTitle(
							MainFrame.this.messages.getString("main.frame.action.exportdhtml.dir.chooser.title"));
					if (0 == fileChooser.showSaveDialog(MainApp.mainFrame)) {
						int clear = 0;
						// The question is asked only when the folder exists and lists at least one
						// entry. list() can return null, so that is tested before its length is
						// read.
						if ((fileChooser.getSelectedFile().exists())
								&& (fileChooser.getSelectedFile().list() != null)
								&& (fileChooser.getSelectedFile().list().length > 0)) {
							// Option type 1 is YES_NO_CANCEL and message type 3 is QUESTION. The
							// result is the index of the button clicked: 0 clears old files, 1
							// keeps them, 2 cancels, and -1 means the dialog was closed.
							clear = JOptionPane.showOptionDialog(MainApp.mainFrame,
									MainFrame.this.messages.getString("main.frame.action.exportdhtml.dir.existed")
											.replaceFirst("__dir__", fileChooser.getSelectedFile().getName()),
									MainFrame.this.messages.getString("global.title.confirm"), 1, 3, null,
									new Object[] { MainFrame.this.messages
											.getString("main.frame.action.exportdhtml.dir.existed.yes"),
											MainFrame.this.messages
													.getString("main.frame.action.exportdhtml.dir.existed.no"),
											MainFrame.this.messages
													.getString("main.frame.action.exportdhtml.dir.existed.cancel") },
									null);
						}
						// clear is also 0 when the folder is new or empty. In that case these
						// calls run on subfolders that may not exist.
						if (clear == 0) {
							// Clean Old Images Files
							FileUtil.clearDirectory(new File(fileChooser.getSelectedFile(), "images"));
							// Clean Old JS Files
							FileUtil.clearDirectory(new File(fileChooser.getSelectedFile(), "scripts"));
							// Clean Old Style Files
							FileUtil.clearDirectory(new File(fileChooser.getSelectedFile(), "styles"));
						}
						// Both 0 and 1 go on to export. Cancel (2) and closing the dialog (-1) end
						// the action with nothing written.
						if ((clear == 0) || (clear == 1)) {
							// Creates a missing folder, including its parents. If creation fails,
							// an error dialog (message type 0) names the path. quoteReplacement
							// keeps backslashes and dollar signs in the path from being read as
							// replaceAll group syntax.
							if ((!fileChooser.getSelectedFile().exists())
									&& (!fileChooser.getSelectedFile().mkdirs())) {
								JOptionPane
										.showMessageDialog(MainApp.mainFrame,
												MainFrame.this.messages
														.getString("main.frame.action.exportdhtml.dir.create.failed")
														.replaceAll("__dir__", Matcher.quoteReplacement(
																fileChooser.getSelectedFile().getAbsolutePath())),
								MainFrame.this.messages.getString("main.frame.action.exportdhtml.ko.title"),
												0);
							} else if (fileChooser.getSelectedFile().canWrite()) {
								// Export mode is set on this generator. The simulate action below
								// builds one without it and without an output path.
								final DHTMLGenerator generator = new DHTMLGenerator(pane.getPlot(),
										fileChooser.getSelectedFile().getAbsolutePath());
								generator.setExportMode(true);
								// Only errors and completion are reported to the user. The error
								// text comes from the context's last exception, and start and
								// per-page events are ignored.
								generator.addGeneratorListener(new GeneratorListener() {
									public void onError(GeneratorContext context) {
										JOptionPane.showMessageDialog(MainApp.mainFrame,
												MainFrame.this.messages
														.getString("main.frame.action.exportdhtml.ko.message")
														.replaceFirst("__errMsg__",
																context.getLastException().getMessage()),
								MainFrame.this.messages.getString("main.frame.action.exportdhtml.ko.title"),
												1);
									}

									public void onFinish(GeneratorContext context) {
										JOptionPane.showMessageDialog(MainApp.mainFrame,
												MainFrame.this.messages.getString("main.frame.action.exportdhtml.ok.message"),
												MainFrame.this.messages.getString("main.frame.action.exportdhtml.ok.title"),
												JOptionPane.INFORMATION_MESSAGE);
									}

									public void onProcessPage(GeneratorContext context) {
									}

									public void onStart(GeneratorContext context) {
									}
								});
								// Generation runs off the event thread, and its outcome reaches
								// the user only through the listener above.
								ThreadUtil.invokeInNonEDT(new Runnable() {
									public void run() {
										generator.run();
									}
								});
							} else {
								// Reached when the folder exists but is not writable. Nothing is
								// generated in this case.
								JOptionPane.showMessageDialog(MainApp.mainFrame,
										MainFrame.this.messages.getString("global.directory.not.writable")
												.replaceAll("__dir__", Matcher.quoteReplacement(
														fileChooser.getSelectedFile().getAbsolutePath())),
								MainFrame.this.messages.getString("main.frame.action.exportdhtml.ko.title"),
										0);
							}
						}
					}
				}
				return;
			}
		};
		this.exportDhtmlAction.setSmallIcon(GlobalEnv.getImageIcon("export_dhtml24.png"));
		this.exportDhtmlAction.setLargeIcon(GlobalEnv.getImageIcon("export_dhtml.png"));
		this.exportDhtmlAction.setName(this.messages.getString("main.frame.action.exportdhtml"));
		// CLOSE
		this.closeAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getSelectedIndex is -1 when no tab is open, so closing is skipped.
				if (MainFrame.this.plotTabs.getSelectedIndex() != -1) {
					MainFrame.this.plotTabs.closeTab(MainFrame.this.plotTabs.getSelectedIndex());
				}
				return;
			}
		};
		this.closeAction.setSmallIcon(GlobalEnv.getImageIcon("close24.png"));
		this.closeAction.setName(this.messages.getString("main.frame.action.close"));
		// QUIT
		this.quitAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The layout is saved before any tab is asked to close, so it is stored even when
				// the quit is cancelled.
				MainFrame.this.saveLayout((String) null);
				if (!MainFrame.this.isActive()) {
					// 0 is Frame.NORMAL. An inactive frame is restored before the close
					// confirmations run.
					MainFrame.this.setState(0);
				}
				ThreadUtil.invokeInNonEDT(new Runnable() {
					@Override
					public void run() {
						// exited is set when any tab refuses to close, and that cancels the quit.
						boolean exited = false;
						int tabCount = MainFrame.this.plotTabs.getTabCount();
						for (int i = 0; i < tabCount; i++) {
							// Tabs are asked in order, and the loop stops at the first refusal, so
							// later tabs are not asked.
							if (!MainFrame.this.confirmCloseTab(i)) {
								exited = true;
								break;
							}
						}
						if (!exited) {
							// The config tool window is hidden and the hook runs before the
							// application exits.
							MainFrame.this.configToolWindow.setVisible(false);
							if (MainFrame.this.exitHook != null) {
								MainFrame.this.exitHook.run();
							}
							try {
								// The final shutdown runs on the event thread. invokeAndWait
								// blocks this background thread until it does.
								SwingUtilities.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										if (MainApp.pollingThread != null) {
											MainApp.pollingThread.stop();
										}
										System.exit(0);
									}
								});
							} catch (Exception localException) {
							}
						} else {
							// Clearing the hook after a cancelled quit keeps it from running on a
							// later successful quit.
							MainFrame.this.exitHook = null;
						}
					}
				});
			}
		};
		this.quitAction.setSmallIcon(GlobalEnv.getImageIcon("quit24.png"));
		this.quitAction.setLargeIcon(GlobalEnv.getImageIcon("quit.png"));
		this.quitAction.setName(this.messages.getString("main.frame.action.quit"));
		// UNDO
		this.undoAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				// Undo is forwarded only when a pane exists and is not in an in-place edit.
				// Otherwise the event is ignored.
				if ((pane != null) && (!pane.isEditing())) {
					pane.getUndoAction().actionPerformed(e);
				}
				return;
			}
		};
		this.undoAction.setSmallIcon(GlobalEnv.getImageIcon("undo24.png"));
		this.undoAction.setLargeIcon(GlobalEnv.getImageIcon("undo.png"));
		this.undoAction.setName(this.messages.getString("main.frame.action.undo"));
		// REDO
		this.redoAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				// Redo follows the same rule as undo.
				if ((pane != null) && (!pane.isEditing())) {
					pane.getRedoAction().actionPerformed(e);
				}
				return;
			}
		};
		this.redoAction.setSmallIcon(GlobalEnv.getImageIcon("redo24.png"));
		this.redoAction.setLargeIcon(GlobalEnv.getImageIcon("redo.png"));
		this.redoAction.setName(this.messages.getString("main.frame.action.redo"));
		// CUT
		this.cutAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				// Cut reaches the pane only when the pane also holds keyboard focus and is not
				// editing.
				if ((pane != null) && (pane.hasFocus()) && (!pane.isEditing())) {
					pane.getCutAction().actionPerformed(e);
				}
				// The edit actions are refreshed after every cut, even when nothing was cut.
				MainFrame.this.updateEditActions();
				return;
			}
		};
		this.cutAction.setSmallIcon(GlobalEnv.getImageIcon("cut24.png"));
		this.cutAction.setName(this.messages.getString("main.frame.action.cut"));
		// COPY
		this.copyAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				// Copy uses the same focus and editing checks as cut.
				if ((pane != null) && (pane.hasFocus()) && (!pane.isEditing())) {
					pane.getCopyAction().actionPerformed(e);
				}
				// The edit actions are refreshed after every copy, even when nothing was copied.
				MainFrame.this.updateEditActions();
				return;
			}
		};
		this.copyAction.setSmallIcon(GlobalEnv.getImageIcon("copy24.png"));
		this.copyAction.setName(this.messages.getString("main.frame.action.copy"));
		// PASTE
		this.pasteAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				// Paste uses the same checks, but does not refresh the edit actions afterwards.
				if ((pane != null) && (pane.hasFocus()) && (!pane.isEditing())) {
					pane.getPasteAction().actionPerformed(e);
				}
				return;
			}
		};
		this.pasteAction.setSmallIcon(GlobalEnv.getImageIcon("paste24.png"));
		this.pasteAction.setName(this.messages.getString("main.frame.action.paste"));
		// DELETE
		this.deleteAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
		this.deleteAction.setSmallIcon(GlobalEnv.getImageIcon("delete24.png"));
		this.deleteAction.setName(this.messages.getString("main.frame.action.delete"));
		// SNAP NONE
		this.snapNoneAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					pane.setEditable(false);
					pane.setSnapToGrid(false);
					pane.repaint();
				}
				// The format items are refreshed even when no pane is active.
				MainFrame.this.updateFormatItems();
				return;
			}
		};
		this.snapNoneAction.setName(MainFrame.this.messages.getString("main.frame.action.snap.none"));
		// SNAP TO ELEMENT
		this.snapElementAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					pane.setEditable(false);
					pane.setSnapToGrid(true);
					pane.repaint();
				}
				MainFrame.this.updateFormatItems();
				return;
			}
		};
		this.snapElementAction.setName(MainFrame.this.messages.getString("main.frame.action.snap.element"));
		// SNAP TO GRID
		this.snapGridAction = new WrappedAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					pane.setEditable(true);
					pane.setSnapToGrid(false);
					pane.repaint();
				}
				MainFrame.this.updateFormatItems();
				return;
			}
		};
		this.snapGridAction.setName(MainFrame.this.messages.getString("main.frame.action.snap.grid"));

		// Slide Show
		this.slideShowAction = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					// Each use opens a new slide show window for the active plot.
					new SlideShowWindow(pane.getPlot()).setVisible(true);
				}
			}
		};
		this.slideShowAction.setSmallIcon(GlobalEnv.getImageIcon("slide_show24.png"));
		this.slideShowAction.setLargeIcon(GlobalEnv.getImageIcon("slide_show.png"));
		this.slideShowAction.setName(this.messages.getString("main.frame.action.slide.show"));
		// Simulate
		this.simulateAction = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					// The pane is repainted first. The generator is created in a later
					// event-thread task and then run on a background thread.
					pane.repaint();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// This generator gets only the plot. It has no output path, no export
							// mode and no listener, so results and errors are not reported to the
							// user here.
							final DHTMLGenerator generator = new DHTMLGenerator(pane.getPlot());
							ThreadUtil.invokeInNonEDT(new Runnable() {
								public void run() {
									generator.run();
								}
							});
						}
					});
				}
			}
		};
		this.simulateAction.setSmallIcon(GlobalEnv.getImageIcon("simulate_run24.png"));
		this.simulateAction.setLargeIcon(GlobalEnv.getImageIcon("simulate_run.png"));
		this.simulateAction.setName(this.messages.getString("main.frame.action.simulate"));

		// Settings
		this.settingsAction = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				// Each use creates and shows a new settings dialog.
				new SettingsDialog().setVisible(true);
			}
		};
		this.settingsAction.setSmallIcon(GlobalEnv.getImageIcon("settings.png"));
		this.settingsAction.setName(this.messages.getString("main.frame.action.settings"));
		// Action Defines
		this.behaviorAction = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				PlotEditPane pane = getActivePlotPane();
				if (pane != null) {
					// The main window is brought forward before the definition pane is updated.
					activateMainWindow();
					Plot plot = pane.getPlot();
					List<PlotItem> selectedItems = pane.getSelectedItems();
					List<String> pageIds = new ArrayList<>();
					// With no selection, the target is the current page. For example, when the
					// current page index is 2, pageIds holds that page's id and applyToPages gets
					// true.
					if (selectedItems.size() == 0) {
						pageIds.add(plot.getPageIdByIndex(plot.getCurPageIndex()));
						if (!MainFrame.this.elementSourcesView.getDefinitionPane().applyToPages(true, pageIds)) {
							// When applyToPages returns false for the page case, the view's
							// selection is reset.
							MainFrame.this.elementSourcesView.resetSelection();
						}
					} else {
						// With a selection, pageIds holds the ids of the selected elements, and
						// applyToPages gets false.
						for (PlotItem item : selectedItems) {
							pageIds.add(item.getElement().safeGetId());
						}
						if (!MainFrame.this.elementSourcesView.getDefinitionPane().applyToPages(false, pageIds)) {
							// When applyToPages returns false for the element case, the view's
							// selection is cleared, not reset.
							MainFrame.this.elementSourcesView.clearSelection();
						}
					}
				}
			}
		};
		this.behaviorAction.setSmallIcon(GlobalEnv.getImageIcon("define_action24.png"));
		this.behaviorAction.setName(this.messages.getString("main.frame.action.behavior"));
		// Zoom
		this.zoomInAction = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				if (MainFrame.this.getActivePlotPane() != null) {
					// The zoom step is left to gridPanel, and nothing happens without an active
					// pane.
					MainFrame.this.gridPanel.zoomIn();
				}
			}
		};
		this.zoomInAction.setSmallIcon(GlobalEnv.getImageIcon("zoom_in.png"));
		this.zoomInAction.setName(this.messages.getString("main.frame.action.zoom.in"));

		this.zoomOutAction = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				if (MainFrame.this.getActivePlotPane() != null) {
					MainFrame.this.gridPanel.zoomOut();
				}
			}
		};
		this.zoomOutAction.setSmallIcon(GlobalEnv.getImageIcon("zoom_out.png"));
		this.zoomOutAction.setName(this.messages.getString("main.frame.action.zoom.out"));

		this.zoom50Action = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				if (MainFrame.this.getActivePlotPane() != null) {
					// Zooms to a scale factor of 0.5, matching the zoom.50 label. The actions
					// below use 1.0, 2.0, 3.0 and 4.0 in the same way.
					MainFrame.this.gridPanel.zoomTo(0.5D);
				}
			}
		};
		this.zoom50Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_50.png"));
		this.zoom50Action.setName(this.messages.getString("main.frame.action.zoom.50"));

		this.zoom100Action = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				if (MainFrame.this.getActivePlotPane() != null) {
					MainFrame.this.gridPanel.zoomTo(1.0D);
				}
			}
		};
		this.zoom100Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_100.png"));
		this.zoom100Action.setName(this.messages.getString("main.frame.action.zoom.100"));

		this.zoom200Action = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				if (MainFrame.this.getActivePlotPane() != null) {
					MainFrame.this.gridPanel.zoomTo(2.0D);
				}
			}
		};
		this.zoom200Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_200.png"));
		this.zoom200Action.setName(this.messages.getString("main.frame.action.zoom.200"));

		this.zoom300Action = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				if (MainFrame.this.getActivePlotPane() != null) {
					MainFrame.this.gridPanel.zoomTo(3.0D);
				}
			}
		};
		this.zoom300Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_300.png"));
		this.zoom300Action.setName(this.messages.getString("main.frame.action.zoom.300"));

		this.zoom400Action = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				if (MainFrame.this.getActivePlotPane() != null) {
					MainFrame.this.gridPanel.zoomTo(4.0D);
				}
			}
		};
		this.zoom400Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_400.png"));
		this.zoom400Action.setName(this.messages.getString("main.frame.action.zoom.400"));
		// Store
		this.storeAction = new WrappedAction() {
			public void actionPerformed(ActionEvent e) {
				// Opens the store window. It needs no active plot.
				StoreWindow.showWindow();
			}
		};
		this.storeAction.setSmallIcon(GlobalEnv.getImageIcon("store24.png"));
		// The badge icon replaces a plain large image for this action.
		this.storeAction.setLargeIcon(this.countBadgeIcon);
		this.storeAction.setName(this.messages.getString("main.frame.action.store"));
	}

}
