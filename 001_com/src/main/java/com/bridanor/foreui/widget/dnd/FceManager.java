/*
 * Manages custom element (.fce) plots that appear as sources in the element panel. initFceList
 * rebuilds the sources from the path list persisted in fce_list.xml, and the load methods and
 * addFromSelection add further sources. Each of these keeps elemSrcList, the panel and the
 * persisted list in step by ending in saveFceFileList. File loading runs off the event dispatch
 * thread through ThreadUtil.invokeInNonEDT, and panel changes are posted back with
 * SwingUtilities.invokeLater. saveFceFileList clears fceList, so initFceList must have filled it
 * first.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.MainFrame;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.BehaviorRoot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.forms.ElementSaveDialog;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.plot_area.ImageDock2;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_io.PlotStorage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自定义元素组件（fce）管理器，负责加载、保存、导入和删除自定义元素。
 */
public class FceManager {

	protected static final Log LOG = LogFactory.getLog(FceManager.class);
	protected static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * Eager singleton; the constructor is private, so every caller shares this instance's lists.
	 */
	private static final FceManager INSTANCE = new FceManager();

	/**
	 * Paths as written to fce_list.xml, with the customize directory replaced by {FCE_DIR} and
	 * backslashes by slashes; null until initFceList runs.
	 */
	private List<String> fceList; // fce 文件路径名称列表
	/**
	 * Sources registered by this manager. saveFceFileList and isFceLoaded read only this list, so
	 * a source added to the panel but not here is neither persisted nor treated as loaded.
	 */
	private List<BaseElementSource> elemSrcList = new ArrayList<BaseElementSource>();

	private FceManager() {
	}

	public static FceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Saves the list with release set, which calls deletePlot on each plot in elemSrcList after
	 * its path is recorded. It then walks every element source pane and calls deletePlot on each
	 * CustomElementSource plot found there.
	 */
	public static void clearup() {
		getInstance().saveFceFileList(true);
		Iterator paneIterator = MainApp.mainFrame.getAllElementSourcePanes().iterator();

		while (paneIterator.hasNext()) {
			ElementSourcePane ep = (ElementSourcePane) paneIterator.next();
			Iterator srcIterator = ep.getElemSrcList().iterator();

			while (srcIterator.hasNext()) {
				BaseElementSource bes = (BaseElementSource) srcIterator.next();
				if (bes instanceof CustomElementSource) {
					Plot fcp = (Plot) ((CustomElementSource) bes).getUserObj();
					if (fcp != null) {
						PlotStorage.deletePlot(fcp);
					}
				}
			}
		}

	}

	/**
	 * Rebuilds elemSrcList from the stored paths and silently skips paths with no regular file. A
	 * plot failing isFcePlot is released with deletePlot. A RuntimeException on one file is logged
	 * and the loop moves on to the next path.
	 */
	public void initFceList() {
		elemSrcList.clear();
		fceList = loadFceFileList();
		Iterator pathIterator = fceList.iterator();

		while (pathIterator.hasNext()) {
			String path = (String) pathIterator.next();
			if (path.startsWith("{FCE_DIR}")) {
				path = path.replace("{FCE_DIR}", GlobalEnv.getUserCustomizePath());
			}

			File file = new File(path);
			if (file.exists() && file.isFile()) {
				try {
					Plot fcePlot = PlotStorage.loadPlot(file);
					if (isFcePlot(fcePlot)) {
						final CustomElementSource elemSrc = new CustomElementSource(fcePlot);
						// The panel add is queued for the EDT, but elemSrcList gets the source at
						// once on this thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								MainFrame.getAllElementSourcePane().addElementSource(elemSrc);
							}
						});
						elemSrcList.add(elemSrc);
					} else {
						PlotStorage.deletePlot(fcePlot);
					}
				} catch (RuntimeException e) {

					LOG.error(e.getMessage(), e);
				}
			}
		}

	}

	/**
	 * Prefers the per-instance copy and falls back to the default copy in the conf path. Returns
	 * an empty list when neither exists or parsing fails.
	 */
	public static List<String> loadFceFileList() {
		File file = new File(GlobalEnv.getInstancePath() + File.separator + "fce_list.xml");
		if (!file.exists()) {
			file = new File(GlobalEnv.getConfPath() + File.separator + "fce_list.xml");
		}

		if (file.exists()) {
			try {
				return (List) XmlUtil.parseXmlAsObject(file);
			} catch (RuntimeException e) {
				LOG.error(e.getMessage(), e);
				// A file that fails to parse is renamed to a timestamp name in the instance path,
				// so it is not parsed again on the next load; if it came from the conf path, it
				// moves into the instance path.
				file.renameTo(new File(GlobalEnv.getInstancePath(), String.valueOf(System.currentTimeMillis())));
			}
		}

		return new ArrayList<String>();
	}

	/**
	 * A plot counts as a custom element only when its summary has non-null title, author and
	 * description; tags are not checked, and a null plot gives false.
	 */
	public static boolean isFcePlot(Plot plot) {
		return plot != null && plot.getSummary() != null && plot.getSummary().get("title") != null
				&& plot.getSummary().get("author") != null && plot.getSummary().get("description") != null;
	}

	/**
	 * The list is rebuilt from elemSrcList, never merged, and always written to the instance path
	 * with parent folders created. With release set, each plot is deleted after its path is read.
	 */
	public void saveFceFileList(boolean release) {
		fceList.clear();
		Iterator srcIterator = elemSrcList.iterator();

		while (srcIterator.hasNext()) {
			BaseElementSource elemSrc = (BaseElementSource) srcIterator.next();
			if (elemSrc instanceof CustomElementSource) {
				Plot fcePlot = (Plot) ((CustomElementSource) elemSrc).getUserObj();
				String fcePlotFileName = PlotStorage.getFilePath(fcePlot);
				fceList.add(fcePlotFileName.replaceFirst(Pattern.quote(GlobalEnv.getUserCustomizePath()), Matcher.quoteReplacement("{FCE_DIR}")).replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/")));
				if (release) {
					PlotStorage.deletePlot(fcePlot);
				}
			}
		}

		File file = new File(GlobalEnv.getInstancePath() + File.separator + "fce_list.xml");
		file.getParentFile().mkdirs();
		XmlUtil.generateXmlFromObject(fceList, file);
	}

	public void loadFromFile() {
		final SmartFileChooser chooser = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
		chooser.setId("Customized.Elements");
		chooser.setMultiSelectionEnabled(true);
		// Mode 0 is JFileChooser.FILES_ONLY; the filter still accepts directories so the user can
		// browse, and matches the fce extension in any case.
		chooser.setFileSelectionMode(0);
		chooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				} else {
					String extension = FileUtil.getExtension(f);
					return extension.equalsIgnoreCase("fce");
				}
			}

			public String getDescription() {
				return FceManager.BUNDLE.getString("main.frame.fce.filetype");
			}
		});
		chooser.setAccessory(new PlotThumbnail(chooser, new Dimension(200, 200)));
		chooser.setDialogTitle(BUNDLE.getString("main.frame.fce.open.title"));
		// The dialog runs on the calling thread, and only handling of the choice moves to a
		// background thread; result 0 is APPROVE_OPTION.
		final int result = chooser.showOpenDialog(MainApp.mainFrame);
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				if (result == 0) {
					boolean loaded = false;
					File[] files = chooser.getSelectedFiles();
					File[] selected = files;
					int count = files.length;
					//通过点击打开加载了fce文件，可以加载到文件列表里
					for (int i = 0; i < count; ++i) {
						File file = selected[i];
						// Files already registered are skipped. Each other file starts its own
						// background load through loadFromFile(File).
						if (FceManager.isFceLoaded(file)) {
							loaded = true;
						} else {
							FceManager.this.loadFromFile(file);
						}
					}

					// The warning (message type 2) appears only when exactly one file was picked
					// and it was already loaded; duplicates in a multiple selection are skipped
					// silently.
					if (loaded && chooser.getSelectedFiles().length == 1) {
						JOptionPane.showMessageDialog(MainApp.mainFrame, FceManager.BUNDLE.getString("main.frame.fce.open.already.loaded.message"), FceManager.BUNDLE.getString("main.frame.fce.open.already.loaded.title"), 2);
					}
				}

			}
		});
	}

	/**
	 * Does not check isFceLoaded itself; callers do. It reuses the plot PlotStorage already holds
	 * for the absolute path, otherwise it loads the file.
	 */
	public void loadFromFile(final File fceFile) {
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				Plot fcePlot = PlotStorage.findPlotByPath(fceFile.getAbsolutePath());
				if (fcePlot == null) {
					fcePlot = PlotStorage.loadPlot(fceFile);
				}

				if (FceManager.isFcePlot(fcePlot)) {
					final Plot fcp = fcePlot;
					// The panel, the main frame's source list and elemSrcList are updated and the
					// list saved in one EDT task, so the persisted list includes the new source.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							CustomElementSource elemSrc = new CustomElementSource(fcp);
							MainFrame.getAllElementSourcePane().addElementSource(elemSrc);
							MainApp.mainFrame.getElementSources().add(elemSrc);
							FceManager.this.elemSrcList.add(elemSrc);
							FceManager.this.saveFceFileList(false);
						}
					});
				} else {
					// An invalid plot is released, then an error dialog (type 0) is shown from
					// this background thread.
					PlotStorage.deletePlot(fcePlot);
					JOptionPane.showMessageDialog(MainApp.mainFrame, FceManager.BUNDLE.getString("main.frame.fce.open.format.error"), FceManager.BUNDLE.getString("global.title.error"), 0);
				}

			}
		});
	}

	/**
	 * 把选中的元素以自定义元素的方式保存起来，添加到左侧组件面板中以便使用
	 */
	public void addFromSelection() {
		// Does nothing without an active edit pane or when the save dialog is not confirmed.
		final PlotEditPane plotArea = MainApp.mainFrame.getActivePlotEditPane();
		if (plotArea != null) {
			final ElementSaveDialog dialog = new ElementSaveDialog();
			dialog.setVisible(true);
			if (!dialog.isConfirmed()) {
				return;
			}

			// Holds the three keys isFcePlot requires, plus tags.
			final Map<String, String> summary = new HashMap();
			summary.put("title", dialog.getElementTitle());
			summary.put("author", dialog.getAuthor());
			summary.put("description", dialog.getDescription());
			summary.put("tags", dialog.getTags());
			String fileName = dialog.getFileName();
			// Normalizes the extension: Btn.FCE gives Btn.fce and Btn gives Btn.fce; .fce alone
			// (length 4) gives .fce.fce because the length must exceed 4.
			if (fileName.length() > 4 && fileName.toLowerCase().endsWith(".fce")) {
				fileName = fileName.substring(0, fileName.length() - 4) + ".fce";
			} else {
				fileName = fileName + ".fce";
			}

			final String fceFileName = fileName;
			final Rectangle selRc = plotArea.getSelectionBounds();
			// A Page, so it can later be cast and used as the new plot's single page and site map
			// entry.
			final List<BaseElement> selElements = new Page();
			final List<BaseEntity> behavior = new ArrayList();

			Iterator itemIterator;
			PlotItem pi;
			BaseElement be;
			try {
				// The update clause collects the clone's behaviors after each body run.
				// moveX/moveY get the offset from the selection's top-left: an element at x 150
				// with selection x 100 passes 50. An exception stops collection, but the parts
				// already gathered are still saved.
				for (itemIterator = plotArea.getSelectedItems().iterator(); itemIterator.hasNext(); behavior.addAll(plotArea.getPlot().getBehaviorsForElementOrPage(be.safeGetId(), true))) {
					pi = (PlotItem) itemIterator.next();
					be = pi.getElement().clone();
					be.moveX(be.getX() - selRc.x);
					be.moveY(be.getY() - selRc.y);
					selElements.add(be);
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}

			ThreadUtil.invokeInNonEDT(new Runnable() {
				public void run() {
					try {
						File fceFile = new File(GlobalEnv.getUserCustomizePath(), fceFileName);
						final Plot fcePlot;
						// When overwriting an existing file whose plot PlotStorage holds, that
						// same plot object is rebuilt in place; otherwise a new plot is sized to
						// the selection.
						if (dialog.isFileExisting() && PlotStorage.findPlotByPath(fceFile.getAbsolutePath()) != null) {
							fcePlot = PlotStorage.findPlotByPath(fceFile.getAbsolutePath());
						} else {
							fcePlot = new Plot(new Dimension(selRc.width, selRc.height));
						}

						// A fresh behavior root drops behaviors a reused plot had before the
						// collected ones are added.
						fcePlot.setBehaviorRoot(new BehaviorRoot());
						fcePlot.setWidth(selRc.width);
						fcePlot.setHeight(selRc.height);
						// Pages and the site map are replaced by the single selection page and one
						// PageRef to it.
						List<Page> elements = fcePlot.getAllElementsInPages();
						elements.clear();
						elements.add((Page) selElements);
						Root root = new Root();
						PageRef pageRef = new PageRef((Page) selElements);
						root.addChild(pageRef);
						fcePlot.setSiteMapRoot(root);
						fcePlot.setVersion(String.valueOf(GlobalEnv.getActualVersionNumber()));
						Iterator behaviorIterator = behavior.iterator();

						while (behaviorIterator.hasNext()) {
							BaseEntity be = (BaseEntity) behaviorIterator.next();
							fcePlot.getBehaviorRoot().addChild(be);
						}

						String baseDir = GlobalEnv.getPlotResourceFolderPath(plotArea.getPlot());
						String destDir = GlobalEnv.getPlotResourceFolderPath(fcePlot);
						// A set, so an image used by several elements is copied once.
						Set<Integer> imageIds = new HashSet();
						Iterator elementIterator = selElements.iterator();

						int id;
						while (elementIterator.hasNext()) {
							BaseElement be = (BaseElement) elementIterator.next();
							imageIds.addAll(ImageDock2.collectImageIds(be));
						}

						Map<Integer, ImageData> images = new HashMap();
						Iterator idIterator = imageIds.iterator();

						while (idIterator.hasNext()) {
							id = (Integer) idIterator.next();
							// Each image is cloned, its file copied by the same relative name from
							// the source plot's resource folder to the new plot's, and kept under
							// its old id, so element references still resolve.
							ImageData imageData = plotArea.getImageRegistry().getImageById(id).clone();
							File base = new File(baseDir, imageData.getFile());
							File dest = new File(destDir, imageData.getFile());
							FileUtil.copyFile(base.getAbsolutePath(), dest.getAbsolutePath());
							imageData.setOwnerPlot(fcePlot);
							images.put(id, imageData);
						}

						fcePlot.setImages(images);
						elementIterator = selElements.iterator();

						while (elementIterator.hasNext()) {
							BaseElement be = (BaseElement) elementIterator.next();
							be.setOwnerPlot(fcePlot);
						}

						fcePlot.summary(summary);
						// If the overwritten plot is already listed in the panel, only the source
						// caches are cleared; otherwise a new source is registered as in
						// loadFromFile(File).
						PlotStorage.save(fcePlot, fceFile);
						if (dialog.isFileExisting() && FceManager.this.isFceListed(fcePlot)) {
							MainApp.mainFrame.clearSourceCaches();
						} else {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									CustomElementSource elemSrc = new CustomElementSource(fcePlot);
									MainFrame.getAllElementSourcePane().addElementSource(elemSrc);
									MainApp.mainFrame.getElementSources().add(elemSrc);
									FceManager.this.elemSrcList.add(elemSrc);
									FceManager.this.saveFceFileList(false);
								}
							});
						}
					} catch (Exception e) {
						FceManager.LOG.error(e.getMessage(), e);
					}

				}
			});
		}
	}

	/**
	 * Searches the panel's all-element source pane, not elemSrcList. It matches the same plot
	 * object or an equal file path, and a plot with no path is never listed.
	 */
	public boolean isFceListed(Plot plot) {
		String path = PlotStorage.getFilePath(plot);
		if (path == null) {
			return false;
		} else {
			Iterator srcIterator = MainFrame.getAllElementSourcePane().getElemSrcList().iterator();

			while (true) {
				BaseElementSource elemSrc;
				do {
					if (!srcIterator.hasNext()) {
						return false;
					}

					elemSrc = (BaseElementSource) srcIterator.next();
				} while (!(elemSrc instanceof CustomElementSource));

				Plot listed = (Plot) ((CustomElementSource) elemSrc).getUserObj();
				if (listed == plot) {
					return true;
				}

				if (path.equals(PlotStorage.getFilePath(listed))) {
					return true;
				}
			}
		}
	}

	/**
	 * Each immediate subdirectory of the customize path is a library; loose files there are
	 * ignored.
	 */
	public List<String> getLibraryNames() {
		List<String> list = new ArrayList();
		File root = new File(GlobalEnv.getUserCustomizePath());

		for (File file : PatchUtil.getFilesInDir(root)) {
			if (file.isDirectory()) {
				list.add(file.getName());
			}
		}

		return list;
	}

	/**
	 * Counts .fce files directly inside the folder, in any case, without descending into
	 * subfolders.
	 */
	public int getLibrarySize(String name) {
		File folder = new File(GlobalEnv.getUserCustomizePath(), name);
		int size = 0;
		File[] files = PatchUtil.getFilesInDir(folder);
		int count = files.length;

		for (int i = 0; i < count; ++i) {
			File file = files[i];
			if (file.isFile() && file.getName().toLowerCase().endsWith(".fce")) {
				++size;
			}
		}

		return size;
	}

	public void loadElementsFromDirectory() {
		final SmartFileChooser chooser = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
		chooser.setId("Customized.Element.Directory");
		chooser.setMultiSelectionEnabled(false);
		// Mode 1 is JFileChooser.DIRECTORIES_ONLY.
		chooser.setFileSelectionMode(1);
		chooser.setDialogTitle(BUNDLE.getString("main.frame.fce.directory.open.title"));
		final int result = chooser.showOpenDialog(MainApp.mainFrame);
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				if (result == 0) {
					File folder = chooser.getSelectedFile();
					FceManager.this.loadElementsFromGivenDirectory(folder);
				}

			}
		});
	}

	//遍历目录中的.fce文件，把自定义元素都给加载进来
	private void loadElementsFromGivenDirectory(File folder) {
		// Counts the files handed to loadFromFile, not those that loaded; loading is asynchronous,
		// and invalid files are rejected later. Only the top level is scanned.
		int count = 0;
		File[] files = PatchUtil.getFilesInDir(folder);
		int length = files.length;

		for (int i = 0; i < length; ++i) {
			File file = files[i];
			if (file.isFile() && file.getName().toLowerCase().endsWith(".fce") && !isFceLoaded(file)) {
				this.loadFromFile(file);
				++count;
			}
		}

		// 0 files gives a warning, 1 an information message, and more the batch text with
		// __number__ replaced, e.g. 5.
		if (count == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("main.frame.fce.directory.open.result.none"), BUNDLE.getString("main.frame.fce.directory.open.result.title"), 2);
		} else if (count == 1) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("main.frame.fce.directory.open.result.single"), BUNDLE.getString("main.frame.fce.directory.open.result.title"), 1);
		} else {
			JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("main.frame.fce.directory.open.result.batch").replaceFirst("__number__", String.valueOf(count)), BUNDLE.getString("main.frame.fce.directory.open.result.title"), 1);
		}

	}

	//加载外面的fcl文件
	public void loadElementsFromFcl() {
		final SmartFileChooser chooser = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
		chooser.setId("Customized.Element.Library");
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(0);
		chooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				} else {
					String extension = FileUtil.getExtension(f);
					return extension.equalsIgnoreCase("fcl");
				}
			}

			public String getDescription() {
				return FceManager.BUNDLE.getString("main.frame.fcl.filetype");
			}
		});
		chooser.setDialogTitle(BUNDLE.getString("main.frame.fcl.open.title"));
		final int result = chooser.showOpenDialog(MainApp.mainFrame);
		ThreadUtil.invokeInNonEDT(new Runnable() {
			public void run() {
				if (result == 0) {
					File file = chooser.getSelectedFile();
					FceManager.this.loadElementsFromFclFile(file);
				}

			}
		});
	}

	public void loadElementsFromFclFile(File file) {
		// icons.fcl is extracted to the folder icons under the customize path.
		String libraryName = FileUtil.getBaseName(file);
		File folder = new File(GlobalEnv.getUserCustomizePath(), libraryName);
		String outputPath = folder.getAbsolutePath();
		boolean doExtract = false;
		int type;
		if (folder.exists()) {
			final JRadioButton oldNameRadio = new JRadioButton(BUNDLE.getString("main.frame.fcl.folder.exist.rename.old"));
			final JRadioButton newNameRadio = new JRadioButton(BUNDLE.getString("main.frame.fcl.folder.exist.rename.new"));
			final JRadioButton replaceRadio = new JRadioButton(BUNDLE.getString("main.frame.fcl.folder.exist.overwrite"));
			final ButtonGroup group = new ButtonGroup();
			group.add(oldNameRadio);
			group.add(newNameRadio);
			group.add(replaceRadio);
			oldNameRadio.setSelected(true);
			Object[] options = new Object[]{BUNDLE.getString("main.frame.fcl.folder.exist.message").replaceFirst("__folder__", libraryName), oldNameRadio, newNameRadio, replaceRadio};
			//目标文件夹已存在：可选择重命名旧文件夹、使用新名称或直接覆盖
			type = JOptionPane.showOptionDialog(MainApp.mainFrame, options, BUNDLE.getString("main.frame.fcl.folder.exist.title"), 2, 2, null, (Object[]) null, (Object) null);
			if (type == 0) {
				// The old folder moves to name_timestamp. Each plot in it is first repointed to
				// its path in the new folder, so saved paths follow the move.
				if (oldNameRadio.isSelected()) {
					String oldName = libraryName + "_" + System.currentTimeMillis();
					File oldFolder = new File(GlobalEnv.getUserCustomizePath(), oldName);
					File[] files = PatchUtil.getFilesInDir(folder);
					File[] existing = files;
					int count = files.length;

					for (int i = 0; i < count; ++i) {
						File fce = existing[i];
						if (fce.exists()) {
							File fceNew = new File(oldFolder, fce.getName());
							Plot fcePlot = PlotStorage.findPlotByPath(fce.getAbsolutePath());
							PlotStorage.setFilePath(fcePlot, fceNew.getAbsolutePath());
						}
					}

					folder.renameTo(oldFolder);
				} else if (newNameRadio.isSelected()) {
					// Extracts into name_timestamp and leaves the old folder alone.
					String newName = libraryName + "_" + System.currentTimeMillis();
					folder = new File(GlobalEnv.getUserCustomizePath(), newName);
					outputPath = folder.getAbsolutePath();
				}

				// With the overwrite radio, the extraction goes into the existing folder.
				doExtract = true;
			}
		} else {
			doExtract = true;
		}

		if (doExtract) {
			File outputFolder = new File(outputPath);
			outputFolder.mkdirs();
			TemplateLoader.extract(file, outputFolder);
			// Files from the library that are already registered are skipped by isFceLoaded, which
			// matters when overwriting.
			this.loadElementsFromGivenDirectory(outputFolder);
		}

	}

	/**
	 * Uses File.equals, which compares pathnames as written, not canonical paths, so two spellings
	 * of one file do not match.
	 */
	private static boolean isFceLoaded(File file) {
		Iterator srcIterator = getInstance().elemSrcList.iterator();

		while (srcIterator.hasNext()) {
			BaseElementSource src = (BaseElementSource) srcIterator.next();
			if (src instanceof CustomElementSource) {
				Plot fcp = (Plot) src.getUserObj();
				if ((new File(PlotStorage.getFilePath(fcp))).equals(file)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Removes the source from elemSrcList and persists the list before releasing the plot; the
	 * panel itself is not changed here.
	 */
	public void removeCustomElementSource(CustomElementSource elemSrc) {
		elemSrcList.remove(elemSrc);
		saveFceFileList(false);
		Plot fcp = (Plot) elemSrc.getUserObj();
		if (fcp != null) {
			PlotStorage.deletePlot(fcp);
		}

	}

}
