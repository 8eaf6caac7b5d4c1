package com.bridanor.foreui;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.gen.GeneratorListener;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.anchor.ZoomDescriptor;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.ExportImageDialog;
import com.bridanor.foreui.widget.forms.PlotImportDialog;
import com.bridanor.foreui.widget.forms.SlideShowDialog;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.keyboard.GlobalKeyBinder;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.selector.ElementSelectorPanel;
import com.bridanor.foreui.widget.store.CartBadgeIcon;
import com.bridanor.foreui.widget.store.StoreFrame;
import com.bridanor.foreui.widget.tree.BehaviorPane;
import com.bridanor.foreui.widget.tree.EntityTree;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.ToolWindow;

/**
 * <p>
 * The main frame contains all the functionality
 * </p>
 *
 */
@SuppressWarnings("serial")
public class MainFrame extends JFrame {

	private static final Log log = LogFactory.getLog(MainFrame.class);

	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

	private Dimension buttonSize;
	private JToolBar toolBar;
	private ClosableTabbedPane plotTabs;
	private JButton deleteButton;

	private JMenuItem redoMenuItem;
	private JMenuItem undoMenuItem;
	private JMenuItem pasteItem;

	private List<BaseElementSource> elementSources;

	private WrappedAction newAction;
	private WrappedAction loadAction;
	private WrappedAction closeAllAction;
	private WrappedAction saveAction2;
	private WrappedAction saveAsAction;
	private WrappedAction saveAction;
	private WrappedAction importAction;
	private WrappedAction copyAction2;
	private WrappedAction copyAction;
	private WrappedAction closeAction;
	private WrappedAction quitAction;
	private WrappedAction undoAction;
	private WrappedAction redoAction;
	private WrappedAction cutAction;
	private WrappedAction copyMenuAction;
	private WrappedAction pasteAction;
	private WrappedAction deleteAction;
	private WrappedAction snapNoneAction;
	private WrappedAction snapElementAction;
	private WrappedAction snapGridAction;
	private WrappedAction aboutAction;
	private WrappedAction simulateAction;
	private WrappedAction settingsAction;
	private WrappedAction duplicateAction;
	private WrappedAction zoomInAction;
	private WrappedAction zoomOutAction;
	private WrappedAction zoom50Action;
	private WrappedAction zoom100Action;
	private WrappedAction zoom200Action;
	private WrappedAction zoom300Action;
	private WrappedAction zoom400Action;
	private WrappedAction storeAction;

	/**
	 * Builds every toolbar and menu action. The handlers read behaviorPanel, zoomDescriptor,
	 * plotTabs and shutdownHook only when they fire, so those fields may be assigned after this
	 * runs. actionRegistry is a field initializer, so it is already set when this runs.
	 */
	private void initActions() {

		newAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// The cast makes the null bind to the addPlotTab overload that takes a Plot.
				MainFrame.this.addPlotTab((Plot) null);
			}
		};
		newAction.setSmallIcon(GlobalEnv.getImageIcon("new24.png"));
		newAction.setLargeIcon(GlobalEnv.getImageIcon("new.png"));
		newAction.setName(resourceBundle.getString("main.frame.action.new"));

		closeAllAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea area = MainFrame.this.getCurrentPlotArea();
				// The import dialog opens only while a plot tab is open.
				if (area != null) {
					new PlotImportDialog().setVisible(true);
				}
			}
		};
		closeAllAction.setSmallIcon(GlobalEnv.getImageIcon("import24.png"));
		closeAllAction.setLargeIcon(GlobalEnv.getImageIcon("import32.png"));
		closeAllAction.setName(resourceBundle.getString("main.frame.action.import"));

		loadAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				SmartFileChooser chooser = new SmartFileChooser(GlobalEnv.getUserPlotPath());

				// -1 in either dimension means no size is stored yet, and the chooser keeps its
				// default size.
				int w = Settings.getInt("window.width.open.dialog");
				int h = Settings.getInt("window.height.open.dialog");
				if (w != -1 && h != -1) {
					chooser.setPreferredSize(new Dimension(w, h));
				}
				chooser.setId("Plot.IO");
				chooser.setMultiSelectionEnabled(false); // no multi-selection
				chooser.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
				chooser.setFileFilter(new FileFilter() {

					@Override
					public boolean accept(File f) {
						// Directories are accepted so the user can browse into them. Files are
						// matched on the "4ui" extension regardless of case.
						if (f.isDirectory()) {
							return true;
						}
						return FileUtil.getExtension(f).equalsIgnoreCase("4ui");
					}

					@Override
					public String getDescription() {
						return resourceBundle.getString("main.frame.foreui.filetype");
					}
				});
				chooser.setAccessory(new PlotThumbnail(chooser, new Dimension(200, 200)));
				if (chooser.showOpenDialog(MainApp.mainFrame) == SmartFileChooser.APPROVE_OPTION) {
					MainFrame.this.openPlotFile(chooser.getSelectedFile().getAbsolutePath());
				}
				// The chooser size is stored and persisted whether the dialog was approved or
				// cancelled, and after any file has been opened.
				Settings.getSettings()
					.put("window.width.open.dialog", String.valueOf(chooser.getWidth()));
				Settings.getSettings().put("window.height.open.dialog", String.valueOf(chooser.getHeight()));
				Settings.persist();
			}
		};
		loadAction.setSmallIcon(GlobalEnv.getImageIcon("load24.png"));
		loadAction.setLargeIcon(GlobalEnv.getImageIcon("load.png"));
		loadAction.setName(resourceBundle.getString("main.frame.action.load"));

		saveAction2 = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				final PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// make sure to run on non-EDT thread.
					ThreadUtil.invokeInNonEDT(new Runnable() {

						@Override
						public void run() {

							if (MainFrame.this.savePlot(plotArea)) {
								plotArea.getCommandQueue().markSaved();
								MainFrame.this.refreshPlotTab(plotArea);
							}
						}
					});
				}
			}
		};
		saveAction2.setSmallIcon(GlobalEnv.getImageIcon("save24.png"));
		saveAction2.setLargeIcon(GlobalEnv.getImageIcon("save.png"));
		saveAction2.setName(resourceBundle.getString("main.frame.action.save"));

		saveAsAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				final PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// Pending element tasks run before the save-as dialog, so their results are
					// part of what gets written.
					plotArea.runTasksOnElements();
					MainFrame.this.savePlotAs(plotArea);
				}
			}
		};
		saveAsAction.setSmallIcon(GlobalEnv.getImageIcon("save_as24.png"));
		saveAsAction.setLargeIcon(GlobalEnv.getImageIcon("save_as.png"));
		saveAsAction.setName(resourceBundle.getString("main.frame.action.save.as"));

		saveAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				Runnable runnable = new Runnable() {

					@Override
					public void run() {

						// Each tab is saved on its own. A failed save leaves that tab unmarked and
						// moves on to the next tab.
						int tabCount = plotTabs.getTabCount();

						for (int i = 0; i < tabCount; i++) {
							final PlotArea plotArea = MainFrame.this.getPlotAt(i);
							if (plotArea != null) {
								plotArea.runTasksOnElements();
								if (MainFrame.this.savePlot(plotArea)) {
									plotArea.getCommandQueue().markSaved();
									MainFrame.this.refreshPlotTab(plotArea);
								}
							}
						}
					}
				};
				ThreadUtil.invokeInNonEDT(runnable);
			}
		};
		saveAction.setSmallIcon(GlobalEnv.getImageIcon("save_all24.png"));
		saveAction.setLargeIcon(GlobalEnv.getImageIcon("save_all.png"));
		saveAction.setName(resourceBundle.getString("main.frame.action.save.all"));

		importAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea area = MainFrame.this.getCurrentPlotArea();
				// The export image dialog opens only while a plot tab is open.
				if (area != null) {
					new ExportImageDialog().setVisible(true);
				}
			}
		};
		importAction.setSmallIcon(GlobalEnv.getImageIcon("export24.png"));
		importAction.setLargeIcon(GlobalEnv.getImageIcon("export.png"));
		importAction.setName(resourceBundle.getString("main.frame.action.export"));

		copyAction2 = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// PDF export works only in native mode. Otherwise a warning is shown and nothing
				// else happens.
				if (!GlobalEnv.isNativeMode()) {
					JOptionPane.showMessageDialog(MainFrame.this,
						resourceBundle.getString("pdf.export.native.only.message"),
						resourceBundle.getString("pdf.export.native.only.title"),
						JOptionPane.WARNING_MESSAGE);
					return;
				}

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();

				if (plotArea != null) {
					final Plot plot = plotArea.getPlot();

					SmartFileChooser chooser = new SmartFileChooser();

					chooser.setId("Plot.Export.PDF");
					chooser.setMultiSelectionEnabled(false); // no multi-selection
					chooser.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
					chooser.setFileFilter(new FileFilter() {

						@Override
						public boolean accept(File f) {
							if (f.isDirectory()) {
								return true;
							}
							return FileUtil.getExtension(f).equalsIgnoreCase("pdf");
						}

						@Override
						public String getDescription() {
							return resourceBundle.getString("main.frame.pdf.filetype");
						}
					});

					if (chooser.showSaveDialog(MainApp.mainFrame) == SmartFileChooser.APPROVE_OPTION) {
						File f = chooser.getSelectedFile();

						// Appends ".pdf" only when the name has no extension and the PDF filter is
						// the active one, for example "report" becomes "report.pdf" while
						// "report.txt" is kept. The filter is recognised by its description text,
						// so this key must match the one returned at 310.
						if (FileUtil.getExtension(f).length() == 0
								&& chooser.getFileFilter()
									.getDescription()
									.equals(MainFrame.resourceBundle.getString("main.frame.pdf.filetype"))) {
							f = new File(f.getAbsolutePath() + ".pdf");
						}
						int result = JOptionPane.YES_OPTION;
						// Overwrite is confirmed only for an existing regular file. A new name
						// keeps YES_OPTION and writes directly.
						if (f.exists() && f.isFile()) {
							result = JOptionPane.showConfirmDialog(
								MainFrame.this,
								resourceBundle.getString(
									"main.frame.action.save.overwrite.message")
									.replaceFirst("__file__", f.getName()),
								resourceBundle.getString("main.frame.action.save.overwrite.title"),
								JOptionPane.YES_NO_OPTION);
						}
						if (result == JOptionPane.YES_OPTION) {
							final File targetFile = f;
							ThreadUtil.invokeInNonEDT(new Runnable() {

								@Override
								public void run() {

									// The trial check runs on the worker thread after the file has
									// been chosen. An expired trial shows the prompt and writes
									// nothing.
									if (LicenseManager.isTrialExpired()) {
										LicenseManager.showActivationPrompt();
										return;
									}

									// A null message means the save succeeded. Any other value is
									// put into the failure dialog.
									String errMsg = PlotStorage.savePlotReportingError(plot, targetFile);
									if (errMsg == null) {
										JOptionPane.showMessageDialog(
											MainFrame.this,
											resourceBundle.getString("main.frame.action.exportpdf.ok.message"),
											resourceBundle.getString("main.frame.action.exportpdf.ok.title"),
											JOptionPane.INFORMATION_MESSAGE);
									} else {
										JOptionPane.showMessageDialog(
											MainFrame.this,
											resourceBundle.getString("main.frame.action.exportpdf.ko.message")
												.replaceFirst("__errMsg__", Matcher.quoteReplacement(errMsg)),
											resourceBundle.getString("main.frame.action.exportpdf.ko.title"),
											JOptionPane.ERROR_MESSAGE);
									}
								}
							});
						}
					}
				}
			}
		};
		copyAction2.setSmallIcon(GlobalEnv.getImageIcon("export_pdf24.png"));
		copyAction2.setLargeIcon(GlobalEnv.getImageIcon("export_pdf.png"));
		copyAction2.setName(resourceBundle.getString("main.frame.action.exportpdf"));

		copyAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();

				if (plotArea != null) {
					final SmartFileChooser chooser = new SmartFileChooser();

					chooser.setId("Export.HTML5");
					chooser.setFileSelectionMode(SmartFileChooser.DIRECTORIES_ONLY);
					chooser.setMultiSelectionEnabled(false); // no multi-selection
					chooser.setDialogTitle(MainFrame.resourceBundle.getString(
						"main.frame.action.exporthtml5.dir.chooser.title"));

					if (SmartFileChooser.APPROVE_OPTION == chooser.showSaveDialog(MainApp.mainFrame)) {

						int result = JOptionPane.YES_OPTION;
						// Asks only when the directory exists and holds at least one entry. list()
						// returns null when the path is not a directory or cannot be read, so such
						// a path skips the prompt and keeps YES.
						if (chooser.getSelectedFile().exists()
								&& chooser.getSelectedFile().list() != null
								&& chooser.getSelectedFile().list().length > 0) {
							// The option buttons are given in yes, no, cancel order, so the
							// returned index matches YES_OPTION (0), NO_OPTION (1) and
							// CANCEL_OPTION (2). Closing the dialog returns CLOSED_OPTION (-1),
							// which, like cancel, exports nothing.
							result = JOptionPane.showOptionDialog(
								MainApp.mainFrame,
								resourceBundle.getString("main.frame.action.exporthtml5.dir.existed")
									.replaceFirst("__dir__", chooser.getSelectedFile().getName()),
								resourceBundle.getString("global.title.confirm"),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								new Object[] {
										resourceBundle.getString(
											"main.frame.action.exporthtml5.dir.existed.yes"),
										resourceBundle.getString(
											"main.frame.action.exporthtml5.dir.existed.no"),
										resourceBundle.getString(
											"main.frame.action.exporthtml5.dir.existed.cancel") },
								null);
						}
						// Handle result

						if (result == JOptionPane.YES_OPTION) {
							// Only YES prepares the images, scripts and styles subdirectories. NO
							// still exports into the directory as it stands.
							FileUtil.ensureDirectory(new File(chooser.getSelectedFile(), "images"));

							FileUtil.ensureDirectory(new File(chooser.getSelectedFile(), "scripts"));

							FileUtil.ensureDirectory(new File(chooser.getSelectedFile(), "styles"));
						}

						if (result == JOptionPane.YES_OPTION || result == JOptionPane.NO_OPTION) {
							// A missing target is created with its parents. If mkdirs fails, an
							// error is shown and the generator never starts.
							if (!chooser.getSelectedFile().exists()
									&& !chooser.getSelectedFile().mkdirs()) {
								JOptionPane.showMessageDialog(
									MainApp.mainFrame,
									resourceBundle.getString(
										"main.frame.action.exporthtml5.dir.create.failed")
										.replaceAll(
											"__dir__",
											Matcher.quoteReplacement(chooser.getSelectedFile().getAbsolutePath())),
									MainFrame.resourceBundle.getString(
										"main.frame.action.exporthtml5.ko.title"),
									JOptionPane.ERROR_MESSAGE);
							} else if (chooser.getSelectedFile().canWrite()) {
								final HTML5Generator t = new HTML5Generator(
									plotArea.getPlot(),
									chooser.getSelectedFile().getAbsolutePath());

								// Export mode is set only for a generator writing to the directory
								// the user chose.
								t.setExportMode(true);
								t.addGeneratorListener(new GeneratorListener() {

									@Override
									public void onError(GeneratorContext context) {
										JOptionPane.showMessageDialog(
											MainApp.mainFrame,
											MainFrame.resourceBundle.getString(
												"main.frame.action.exporthtml5.ko.message")
												.replaceFirst(
													"__errMsg__",
													Matcher.quoteReplacement(context.getLastException().getMessage())),
											MainFrame.resourceBundle.getString(
												"main.frame.action.exporthtml5.ko.title"),
											JOptionPane.INFORMATION_MESSAGE);
									}

									@Override
									public void onFinish(GeneratorContext context) {
										JOptionPane.showMessageDialog(
											MainApp.mainFrame,
											MainFrame.resourceBundle.getString(
												"main.frame.action.exporthtml5.ok.message"),
											MainFrame.resourceBundle.getString(
												"main.frame.action.exporthtml5.ok.title"),
											JOptionPane.INFORMATION_MESSAGE);
									}

									@Override
									public void onProcessPage(GeneratorContext context) {}

									@Override
									public void onStart(GeneratorContext context) {}
								});

								ThreadUtil.invokeInNonEDT(new Runnable() {

									@Override
									public void run() {

										t.run();
									}
								});
							} else {
								JOptionPane.showMessageDialog(
									MainApp.mainFrame,
									resourceBundle.getString("global.directory.not.writable")
										.replaceAll(
											"__dir__",
											Matcher.quoteReplacement(chooser.getSelectedFile().getAbsolutePath())),
									MainFrame.resourceBundle.getString(
										"main.frame.action.exporthtml5.ko.title"),
									JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
			}
		};
		copyAction.setSmallIcon(GlobalEnv.getImageIcon("export_html5_24.png"));
		copyAction.setLargeIcon(GlobalEnv.getImageIcon("export_html5.png"));
		copyAction.setName(resourceBundle.getString("main.frame.action.exporthtml5"));

		closeAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// -1 means no tab is selected, so nothing is closed.
				if (MainFrame.this.plotTabs.getSelectedIndex() != -1) {
					MainFrame.this.plotTabs.closeTab(MainFrame.this.plotTabs.getSelectedIndex());
				}
			}
		};
		closeAction.setSmallIcon(GlobalEnv.getImageIcon("close24.png"));
		closeAction.setName(resourceBundle.getString("main.frame.action.close"));

		quitAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// The layout is saved before any tab is confirmed. It stays saved even when the
				// quit is then cancelled.
				MainFrame.this.saveLayout(null);

				// De-iconifies the frame when it is not the active window, ahead of the per-tab
				// close confirmations.
				if (!MainFrame.this.isActive()) {
					MainFrame.this.setState(NORMAL);
				}

				ThreadUtil.invokeInNonEDT(new Runnable() {

					@Override
					public void run() {

						int tabCount = MainFrame.this.plotTabs.getTabCount();
						boolean hasMore = false;
						// check in order
						for (int i = 0; i < tabCount; i++) {
							if (!confirmCloseTab(i)) {
								hasMore = true;
								break;
							}
						}
						if (!hasMore) {
							// hide console before exit
							MainFrame.this.consoleWindow2.setVisible(false);

							// The hook runs only after every tab has agreed to close. On cancel it
							// is cleared so a later quit will not run it.
							if (MainFrame.this.shutdownHook != null) {
								// run the shutdown hook
								(MainFrame.this.shutdownHook).run();
							}

							try{
								// The polling thread is stopped and the VM exits from inside the
								// EDT. This worker blocks until that happens.
								SwingUtilities.invokeAndWait(new Runnable() {

									@Override
									public void run() {
										if (MainApp.pollingThread != null) {
											MainApp.pollingThread.stop();
										}
										System.exit(0);;
									}
								});
							} catch(Exception ex){
	
							}
						} else {
							// cancel exit procedure
							shutdownHook = null;
						}
					}
				});
			}
		};
		quitAction.setSmallIcon(GlobalEnv.getImageIcon("quit24.png"));
		quitAction.setLargeIcon(GlobalEnv.getImageIcon("quit.png"));
		quitAction.setName(resourceBundle.getString("main.frame.action.quit"));

		undoAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					plotArea.getUndoAction().actionPerformed(e);
					MainFrame.this.refreshUndoRedo();
				}
			}
		};
		undoAction.setSmallIcon(GlobalEnv.getImageIcon("undo24.png"));
		undoAction.setLargeIcon(GlobalEnv.getImageIcon("undo.png"));
		undoAction.setName(resourceBundle.getString("main.frame.action.undo"));

		redoAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					plotArea.getRedoAction().actionPerformed(e);
					MainFrame.this.refreshUndoRedo();
				}
			}
		};
		redoAction.setSmallIcon(GlobalEnv.getImageIcon("redo24.png"));
		redoAction.setLargeIcon(GlobalEnv.getImageIcon("redo.png"));
		redoAction.setName(resourceBundle.getString("main.frame.action.redo"));

		cutAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;
			private boolean consumed;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag is reset on every invocation, so shouldConsumeEvent reports only
				// whether this call was handled by the plot area or the tree. Both can act in the
				// same call.
				consumed = false;
				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				// A plot area acts only when it has focus and is not read-only.
				if (plotArea != null && plotArea.hasFocus() && !plotArea.isReadOnly()) {
					plotArea.getCutAction().actionPerformed(e);
					consumed = true;
				}
				MainFrame.this.updateEditActions();

				if (behaviorPanel != null && GlobalKeyBinder.isFocusWithin(behaviorPanel.getTree())) {
					EntityTree tree = behaviorPanel.getTree();
					tree.prepareForClipboard();
					tree.getCutAction().actionPerformed(e);
					consumed = true;
				}
			}

			@Override
			public boolean shouldConsumeEvent() {
				return consumed;
			}
		};
		cutAction.setSmallIcon(GlobalEnv.getImageIcon("cut24.png"));
		cutAction.setName(resourceBundle.getString("main.frame.action.cut"));

		copyMenuAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;
			private boolean consumed;

			@Override
			public void actionPerformed(ActionEvent e) {
				consumed = false;
				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				// Copying from the plot area is skipped for read-only plots as well.
				if (plotArea != null && plotArea.hasFocus() && !plotArea.isReadOnly()) {
					plotArea.getCopyAction().actionPerformed(e);
					consumed = true;
				}

				if (behaviorPanel != null && GlobalKeyBinder.isFocusWithin(behaviorPanel.getTree())) {
					EntityTree tree = behaviorPanel.getTree();
					tree.prepareForClipboard();
					tree.getCopyAction().actionPerformed(e);
					consumed = true;
				}

				MainFrame.this.updateEditActions();
			}

			@Override
			public boolean shouldConsumeEvent() {
				return consumed;
			}
		};
		copyMenuAction.setSmallIcon(GlobalEnv.getImageIcon("copy24.png"));
		copyMenuAction.setName(resourceBundle.getString("main.frame.action.copy"));

		pasteAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;
			private boolean consumed;

			@Override
			public void actionPerformed(ActionEvent e) {
				consumed = false;
				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null && plotArea.hasFocus() && !plotArea.isReadOnly()) {
					plotArea.getPasteAction().actionPerformed(e);
					consumed = true;
				}

				if (behaviorPanel != null && GlobalKeyBinder.isFocusWithin(behaviorPanel.getTree())) {
					EntityTree tree = behaviorPanel.getTree();
					tree.prepareForClipboard();
					tree.getPasteAction().actionPerformed(e);
					consumed = true;
				}
			}

			@Override
			public boolean shouldConsumeEvent() {
				return consumed;
			}
		};
		pasteAction.setSmallIcon(GlobalEnv.getImageIcon("paste24.png"));
		pasteAction.setName(resourceBundle.getString("main.frame.action.paste"));

		deleteAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// A tree deletion goes through the remove button, so it takes the same path as
					// a click. Any delete requires an open plot, and plot elements are removed
					// only when the plot is not read-only.
					if (behaviorPanel.getTree().hasFocus()) {
						behaviorPanel.getRemoveButton().doClick();
					} else if (!plotArea.isReadOnly()) {
						plotArea.getDeleteAction().actionPerformed(e);
					}
				}
			}
		};
		deleteAction.setSmallIcon(GlobalEnv.getImageIcon("delete24.png"));
		deleteAction.setName(resourceBundle.getString("main.frame.action.delete"));

		snapNoneAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					// The snap actions set the two flags so they are never both true: none turns
					// both off, element turns on autoFit only, grid turns on autoSnap only.
					plotArea.setAutoSnap(false);
					plotArea.setAutoFit(false);
					plotArea.repaint();
				}
				// The view mode items are refreshed even when no plot is open.
				MainFrame.this.updateViewModeItems();
			}
		};
		snapNoneAction.setName(resourceBundle.getString("main.frame.action.snap.none"));

		snapElementAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					plotArea.setAutoSnap(false);
					plotArea.setAutoFit(true);
					plotArea.repaint();
				}
				MainFrame.this.updateViewModeItems();
			}
		};
		snapElementAction.setName(resourceBundle.getString("main.frame.action.snap.element"));

		snapGridAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					plotArea.setAutoSnap(true);
					plotArea.setAutoFit(false);
					plotArea.repaint();
				}
				MainFrame.this.updateViewModeItems();
			}
		};
		snapGridAction.setName(resourceBundle.getString("main.frame.action.snap.grid"));

		aboutAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					new SlideShowDialog(plotArea.getPlot()).setVisible(true);
				}
			}
		};
		aboutAction.setSmallIcon(GlobalEnv.getImageIcon("slide_show24.png"));
		aboutAction.setLargeIcon(GlobalEnv.getImageIcon("slide_show.png"));
		aboutAction.setName(resourceBundle.getString("main.frame.action.slide.show"));

		simulateAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				final PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					plotArea.repaint();
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							// The generator is built on the EDT in a later event. Only its run()
							// is handed to a worker thread. It is given no output directory,
							// unlike the HTML5 export.
							final HTML5Generator t = new HTML5Generator(plotArea.getPlot());
							ThreadUtil.invokeInNonEDT(new Runnable() {

								@Override
								public void run() {

									t.run();
								}
							});
						}
					});
				}
			}
		};
		simulateAction.setSmallIcon(GlobalEnv.getImageIcon("simulate_run24.png"));
		simulateAction.setLargeIcon(GlobalEnv.getImageIcon("simulate_run.png"));
		simulateAction.setName(resourceBundle.getString("main.frame.action.simulate"));

		settingsAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				new Settings().setVisible(true);
			}
		};
		settingsAction.setSmallIcon(GlobalEnv.getImageIcon("settings.png"));
		settingsAction.setName(resourceBundle.getString("main.frame.action.settings"));

		duplicateAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				PlotArea plotArea = MainFrame.this.getCurrentPlotArea();
				if (plotArea != null) {
					showToolWindow();

					Plot plot = plotArea.getPlot();
					List<ElementWrapper> selectedElements = plotArea.getSelectedElements();
					List<String> ids = new ArrayList<String>();

					// With nothing selected, the current page is the scope and true asks the tree
					// for a page match. Otherwise the ids of the selected elements are matched.
					// When nothing matches, the matching selector is opened.
					if (selectedElements.size() == 0) {
						// Page scope.
						ids.add(plot.getPageIdByIndex(plot.getCurPageIndex()));
						if (!behaviorPanel.getTree().selectFirstMatch(true, ids)) {
							behaviorPanel.openPageSelector();
						}
					} else {
						// Element scope
						for (ElementWrapper wrapper : selectedElements) {
							ids.add(wrapper.getElement().safeGetId());
						}
						if (!behaviorPanel.getTree().selectFirstMatch(false, ids)) {
							behaviorPanel.openElementSelector();
						}
					}
				}
			}
		};
		duplicateAction.setSmallIcon(GlobalEnv.getImageIcon("define_action24.png"));
		duplicateAction.setName(resourceBundle.getString("main.frame.action.behavior"));

		zoomInAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// Zooming needs an open plot. Fixed levels are factors of 1.0, so 0.5 is 50% and
				// 4.0 is 400%.
				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomIn();
				}
			}
		};
		zoomInAction.setSmallIcon(GlobalEnv.getImageIcon("zoom_in.png"));
		zoomInAction.setName(resourceBundle.getString("main.frame.action.zoom.in"));

		zoomOutAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomOut();
				}
			}
		};
		zoomOutAction.setSmallIcon(GlobalEnv.getImageIcon("zoom_out.png"));
		zoomOutAction.setName(resourceBundle.getString("main.frame.action.zoom.out"));

		zoom50Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomTo(0.5);
				}
			}
		};
		zoom50Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_50.png"));
		zoom50Action.setName(resourceBundle.getString("main.frame.action.zoom.50"));

		zoom100Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomTo(1.0);
				}
			}
		};
		zoom100Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_100.png"));
		zoom100Action.setName(resourceBundle.getString("main.frame.action.zoom.100"));

		zoom200Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomTo(2.0);
				}
			}
		};
		zoom200Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_200.png"));
		zoom200Action.setName(resourceBundle.getString("main.frame.action.zoom.200"));

		zoom300Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomTo(3.0);
				}
			}
		};
		zoom300Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_300.png"));
		zoom300Action.setName(resourceBundle.getString("main.frame.action.zoom.300"));

		zoom400Action = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				if (MainFrame.this.getCurrentPlotArea() != null) {
					zoomDescriptor.zoomTo(4.0);
				}
			}
		};
		zoom400Action.setSmallIcon(GlobalEnv.getImageIcon("zoom_400.png"));
		zoom400Action.setName(resourceBundle.getString("main.frame.action.zoom.400"));

		storeAction = new WrappedAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				StoreFrame.showStore();
			}
		};
		storeAction.setSmallIcon(GlobalEnv.getImageIcon("store24.png"));
		// The same badge icon instance serves as the store action's large icon. This is why it is
		// a field initializer rather than being created here.
		storeAction.setLargeIcon(actionRegistry);
		storeAction.setName(resourceBundle.getString("main.frame.action.store"));
	}

	private CartBadgeIcon actionRegistry = new CartBadgeIcon();

	private ToolWindow configToolWindow;

	private ElementSelectorPanel elementSelectorPanel;

	private ToolWindow outlineWindow;

	private ToolWindow consoleWindow2;

	private ToolWindow customPropsWindow;

	private BehaviorPane behaviorPanel;

	private ZoomDescriptor zoomDescriptor;

	/**
	 * Set by the caller of the quit path and run at most once per confirmed quit. It is reset to
	 * null when the quit is cancelled.
	 */
	private Runnable shutdownHook;

	private boolean initialized;

	private PlotArea activePlotArea;

	private Container mainContainer;

}
