/*
 * Keeps track of the custom element (.fce) plots the user has loaded and stores their paths in
 * fce_list.xml. A single shared instance holds that path list and the CustomElementSource objects
 * built from it. initFceList rebuilds both at startup, the load and add methods append to them and
 * rewrite the file, and clearup saves one last time while releasing the plots. Reading, copying
 * and saving plots mostly run off the event dispatch thread through ThreadUtil.invokeInNonEDT,
 * while source panes are updated back on it through SwingUtilities.invokeLater.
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
import com.bridanor.foreui.util.FolderCopier;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.CustomizeElementDialog;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plotio.PlotStorage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * .fce element file manager, knows customize directory, etc.
 */
public class FceManager {
	
	protected static final Log LOG = LogFactory.getLog(FceManager.class);
	protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance is the only
	 * way to reach this state.
	 */
	private static final FceManager INSTANCE = new FceManager();
	
	/**
	 * Paths in stored form, where the customize folder may appear as {FCE_DIR}. It is null until
	 * initFceList runs, and saveFceFileList dereferences it, so initFceList must be called first.
	 */
	private List<String> fceList;
	/**
	 * Sources this manager created. Saving the list and the already-loaded checks read this list,
	 * not the panes, so a source added elsewhere is neither saved nor detected here.
	 */
	private List<BaseElementSource> elemSrcList = new ArrayList<BaseElementSource>();
	
	private FceManager() {
	}
	
	public static FceManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Saves with closing set to true, which releases every plot in elemSrcList. It then walks
	 * every source pane and releases the plot behind each CustomElementSource found there as well.
	 */
	public static void clearup() {
		getInstance().saveFceFileList(true);
		
		for (ElementSourcePane elemSrcPane : MainApp.mainFrame.getSourcePanes()) {
			for (BaseElementSource elemSrc : elemSrcPane.getElemSrcList()) {
				if (elemSrc instanceof CustomElementSource) {
					Plot fcePlot = (Plot)((CustomElementSource) elemSrc).getUserObj();
					if (fcePlot != null) {
						PlotStorage.release(fcePlot);
					}
				}
			}
		}
	}
	
	/**
	 * Clearing first means a repeated call does not duplicate sources in elemSrcList. Missing
	 * files are skipped without a message, and a RuntimeException on one file is logged so the
	 * remaining entries still load.
	 */
	public void initFceList() {
			elemSrcList.clear();
			fceList = loadFceFileList();
			for (String fceFile : fceList) {
				// For example, "{FCE_DIR}/lib/card.fce" with a customize path of
				// "/home/u/customize" becomes "/home/u/customize/lib/card.fce". Only entries that
				// start with the token are expanded.
				if (fceFile.startsWith("{FCE_DIR}")) {
					fceFile = fceFile.replace("{FCE_DIR}", GlobalEnv.getUserCustomizePath());
				}
				File file = new File(fceFile);
				if (file.exists() && file.isFile()) {
					try {
						Plot fcePlot = PlotStorage.loadPlot(file);
						// Plots lacking the required summary fields are released at once, so
						// PlotStorage does not keep them.
						if (isFcePlot(fcePlot)) {
							final CustomElementSource elemSrc = new CustomElementSource(fcePlot);
							// The pane is updated later on the event dispatch thread, but
							// elemSrcList is filled right away, so the list can hold a source
							// before it appears in the pane.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									MainFrame.getActiveSourcePane().addElementSource(elemSrc);
								}
							});
							elemSrcList.add(elemSrc);
						}
						else {
							PlotStorage.release(fcePlot);
						}
					}
					catch (RuntimeException e) {
						LOG.error(e.getMessage(), e);
					}
				}
			}
	}
	
	@SuppressWarnings("unchecked")
	public static List<String> loadFceFileList() {
		// The copy in the instance folder wins; the conf folder copy serves only as a default when
		// the instance copy does not exist.
		File f = new File(GlobalEnv.getInstancePath() + File.separator + "fce_list.xml");
		if (!f.exists()) { // if non-exists, fall back to the one in the conf folder
			f = new File(GlobalEnv.getConfPath() + File.separator + "fce_list.xml");
		}
		if (f.exists()) {
			try {
				// The XML is expected to decode to a list of strings; the cast is unchecked, so
				// other content fails only when the entries are used.
				return (List<String>) XmlUtil.parseXmlAsObject(f);
			} catch (RuntimeException e) {
				LOG.error(e.getMessage(), e);
				// the file has problems, move it aside; a new one is written on the next save
				f.renameTo(new File(GlobalEnv.getInstancePath(), String.valueOf(System.currentTimeMillis())));
			}
		}
		// Returned when neither file exists or the existing one failed to parse.
		return new ArrayList<String>();
	}

	/**
	 * Each of title, author and description must be present in the summary; tags are not required,
	 * and a null plot or summary gives false.
	 */
	public static boolean isFcePlot(Plot fcePlot) {
		return fcePlot != null && fcePlot.getSummary() != null && fcePlot.getSummary().get("title") != null && 
				fcePlot.getSummary().get("author") != null && fcePlot.getSummary().get("description") != null;
	}

	/**
	 * Compares with File.equals, which compares pathnames rather than resolving them, so two
	 * different spellings of the same file count as different.
	 */
	private static boolean isFceLoaded(final File file) {
		FceManager fceManager = getInstance();
		for (BaseElementSource elemSrc : fceManager.elemSrcList) {
			if (elemSrc instanceof CustomElementSource) {
				final Plot plot = (Plot)((CustomElementSource) elemSrc).getUserObj();
				if (new File(PlotStorage.getPlotPath(plot)).equals(file)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The list is rebuilt only from elemSrcList, so entries whose files were missing or invalid at
	 * startup are dropped on the next save.
	 */
	public void saveFceFileList(boolean closing) {
		fceList.clear();
		
		// replace the path to FCE_DIR
		for (BaseElementSource elemSrc : elemSrcList) {
			if (elemSrc instanceof CustomElementSource) {
				Plot fcePlot = (Plot)((CustomElementSource) elemSrc).getUserObj();
				String path = PlotStorage.getPlotPath(fcePlot);
				fceList.add(path.replaceFirst(Pattern.quote(GlobalEnv.getUserCustomizePath()), Matcher.quoteReplacement("{FCE_DIR}"))
						.replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/")));
				if (closing) {
					// The path is read before the release, since the release comes at shutdown,
					// after which the plot is no longer needed.
					PlotStorage.release(fcePlot);
				}
			}
		}
		
		File file = new File(GlobalEnv.getInstancePath() + File.separator + "fce_list.xml");
		// make sure the parent folder exists
		file.getParentFile().mkdirs();
		XmlUtil.generateXmlFromObject(fceList, file);
	}

	public void loadFromFile() {
		// The chooser starts in the customize folder, allows several files and shows a plot
		// thumbnail as its accessory.
		final SmartFileChooser sfc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
		sfc.setId("Customized.Elements");
		sfc.setMultiSelectionEnabled(true);
		sfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		sfc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				return FileUtil.getExtension(f).equalsIgnoreCase("fce");
			}
			@Override
			public String getDescription() {
				return BUNDLE.getString("main.frame.fce.filetype");
			}
		});
		sfc.setAccessory(new PlotThumbnail(sfc, new Dimension(200, 200)));
		sfc.setDialogTitle(BUNDLE.getString("main.frame.fce.open.title"));
		
		// showOpenDialog blocks until the user closes the chooser; only the handling of the choice
		// moves off the event dispatch thread.
		final int result = sfc.showOpenDialog(MainApp.mainFrame); 
		ThreadUtil.invokeInNonEDT(new Runnable() {
			@Override
			public void run() {
				if (result == JFileChooser.APPROVE_OPTION) {
					boolean noLoad = false;
					
					for (File file : sfc.getSelectedFiles()) {
						
						if (isFceLoaded(file)) {
							noLoad = true;
						}
						else {
							loadFromFile(file);
						}
						
					}
					
					// The warning appears only when a single file was chosen and it was already
					// loaded; with several files, those already loaded are skipped without a
					// message.
					if (noLoad && sfc.getSelectedFiles().length == 1) {
						JOptionPane.showMessageDialog(MainApp.mainFrame, 
								BUNDLE.getString("main.frame.fce.open.already.loaded.message"), 
								BUNDLE.getString("main.frame.fce.open.already.loaded.title"), 
								JOptionPane.WARNING_MESSAGE);
					}
				}
			}});
	}

	public void loadFromFile(final File fceFile) {
		ThreadUtil.invokeInNonEDT(new Runnable() {
			@Override
			public void run() {
				// A plot that PlotStorage already holds under this absolute path is reused instead
				// of being read from disk again.
				Plot loadedPlot = PlotStorage.findPlotByPath(fceFile.getAbsolutePath());
				if (loadedPlot == null) {
					loadedPlot = PlotStorage.loadPlot(fceFile);
				}
				final Plot fcePlot = loadedPlot;
				if (isFcePlot(fcePlot)) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Source creation, the three list additions and the save all run
							// together on the event dispatch thread, so the saved list includes
							// the new source.
							CustomElementSource elemSrc = new CustomElementSource(fcePlot);
							MainFrame.getActiveSourcePane().addElementSource(elemSrc);
							MainApp.mainFrame.getElementSources().add(elemSrc);
							elemSrcList.add(elemSrc);
							saveFceFileList(false);
						}});
				}
				else {
					// A plot that is not a valid .fce is released before the error dialog is
					// queued.
					PlotStorage.release(fcePlot);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(MainApp.mainFrame, 
									BUNDLE.getString("main.frame.fce.open.format.error"), 
									BUNDLE.getString("global.title.error"), 
									JOptionPane.ERROR_MESSAGE);
						}});
				}
			}});
	}

	/**
	 * Using the latest selection request to generate the fce file.
	 */
	public void addFromSelection() {
		// Does nothing when no plot area is open; the dialog's result is read as soon as
		// setVisible returns.
		final PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		if (plotArea != null) {
			final CustomizeElementDialog dlg = new CustomizeElementDialog();
			dlg.setVisible(true);
			if (!dlg.isConfirmed()) {
				return;
			}
			final Map<String, String> summary = new HashMap<String, String>();
			summary.put("title", dlg.getElementTitle());
			summary.put("author", dlg.getAuthor());
			summary.put("description", dlg.getDescription());
			summary.put("tags", dlg.getTags());
			
			String fce = dlg.getFileName();
			// Normalizes the extension. "Card.FCE" becomes "Card.fce" and "Card" becomes
			// "Card.fce", while ".fce" alone, at length 4, fails the test and becomes ".fce.fce".
			if (fce.length() > 4 && fce.toLowerCase().endsWith(".fce")) {
				fce = fce.substring(0, fce.length() - 4) + ".fce";
			}
			else {
				fce = fce + ".fce";
			}
			final String fceFileName = fce;
			// The visible bounds give the new plot its size and the origin that element positions
			// are adjusted against.
			final Rectangle selRc = plotArea.getVisibleBounds();
			
			final Page selElements = new Page();
			final List<BaseEntity> behavior = new ArrayList<BaseEntity>();
			
			try {
				List<ElementWrapper> wrapperList = plotArea.getSelectedWrappers();
				for (ElementWrapper w : wrapperList) {
					// The element is cloned before it is moved and added, and the clone's id is
					// used to look up its behaviors in the source plot.
					BaseElement e = w.getElement().clone();
					e.moveX(e.getX()-selRc.x);
					e.moveY(e.getY()-selRc.y);
					selElements.add(e);
					List<BaseEntity> entityList = plotArea.getPlot().getBehaviorsForElementOrPage(e.safeGetId(), true);
					behavior.addAll(entityList);
				}
				
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			ThreadUtil.invokeInNonEDT(new Runnable() {
				@Override
				public void run() {
					try {
						File fceFile = new File(GlobalEnv.getUserCustomizePath(), fceFileName);
						// When overwriting, the plot PlotStorage already holds at that path is
						// reused. Otherwise a new plot sized to the visible bounds is created.
						Plot fcePlot = dlg.isOverwriting() && PlotStorage.findPlotByPath(fceFile.getAbsolutePath()) != null
								? PlotStorage.findPlotByPath(fceFile.getAbsolutePath()) : new Plot(new Dimension(selRc.width, selRc.height));
						// The behavior root, the pages and the site map are all replaced, so any
						// earlier content of an overwritten plot is discarded rather than merged.
						fcePlot.setBehaviorRoot(new BehaviorRoot());
						fcePlot.setWidth(selRc.width);
						fcePlot.setHeight(selRc.height);
						List<List<BaseElement>> pageList = fcePlot.getAllElementsInPages();
						pageList.clear();
						pageList.add(selElements);
						Root root = new Root();
						root.addChild(new PageRef(selElements));
						fcePlot.setSiteMapRoot(root);
						fcePlot.setVersion(String.valueOf(GlobalEnv.getActualVersionNumber()));
						for (BaseEntity b : behavior) {
							fcePlot.getBehaviorRoot().addChild(b);
						}
						
						// copy selected elements' images
						String srcImgFolder = GlobalEnv.getPlotResourceFolderPath(plotArea.getPlot());
						String targetImgFolder = GlobalEnv.getPlotResourceFolderPath(fcePlot);
						
						// A set is used so an image shared by several elements is copied and
						// registered once.
						final Set<Integer> selImages = new HashSet<Integer>();
						for (BaseElement e : selElements) {
							selImages.addAll(ImageDockPanel.collectImageIds(e));
						}
						Map<Integer, ImageData> imageMap = new HashMap<Integer, ImageData>();
						for (Integer imgId : selImages) {
							// Each image is copied from the source plot's resource folder into the
							// new plot's folder under the same file name, and its data is
							// reassigned to the new plot.
							final ImageData data = plotArea.getImageDockPanel().getImageData(imgId.intValue()).clone();
							final File srcFile = new File(srcImgFolder, data.getFile());
							final File targetFile = new File(targetImgFolder, data.getFile());
							FileUtil.copyFile(srcFile.getAbsolutePath(), targetFile.getAbsolutePath());
							data.setOwnerPlot(fcePlot);
							imageMap.put(imgId, data);
						}
						fcePlot.setImages(imageMap);
						
						for (BaseElement e : selElements) {
							e.setOwnerPlot(fcePlot);
						}
						
						fcePlot.summary(summary);
						
						PlotStorage.savePlot(fcePlot, fceFile);
						
						// An overwritten plot already shown in the active pane only needs a
						// refresh. Otherwise a new source is added and the list is saved, all on
						// the event dispatch thread.
						if (dlg.isOverwriting() && isFceListed(fcePlot)) {
							// no need to re-generate the list in this case, just refreshing
							MainApp.mainFrame.refreshElementSources();
						}
						else {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									CustomElementSource elemSrc = new CustomElementSource(fcePlot);
									MainFrame.getActiveSourcePane().addElementSource(elemSrc);
									MainApp.mainFrame.getElementSources().add(elemSrc);
									elemSrcList.add(elemSrc);
									saveFceFileList(false);
								}});
						}
					} catch (Exception e) {
						LOG.error(e.getMessage(), e);
					}
				}			
			});
		}
	}

	/**
	 * Checks only the active source pane, matching either the same plot object or the same stored
	 * path; a plot with no path gives false.
	 */
	public boolean isFceListed(Plot plot) {
		String path = PlotStorage.getPlotPath(plot);
		if (path == null) {
			return false;
		}
		for (BaseElementSource elemSrc : MainFrame.getActiveSourcePane().getElemSrcList()) {
			if (elemSrc instanceof CustomElementSource) {
				Plot p = (Plot)((CustomElementSource) elemSrc).getUserObj();
				if (p == plot) {
					return true;
				}
				if (path.equals(PlotStorage.getPlotPath(p))) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the names of direct subfolders of the customize folder; files at that level and
	 * deeper folders are ignored.
	 */
	public List<String> getLibraryNames() {
		List<String> result = new ArrayList<String>();
		
		File customizeFolder = new File(GlobalEnv.getUserCustomizePath());
		for (File child : PatchUtil.getFilesInDir(customizeFolder)) {
			// only one level subfolders considered
			if (child.isDirectory()) {
				result.add(child.getName());
			}
		}
		
		return result;
	}
	
	/**
	 * Counts only direct children whose names end in ".fce", ignoring case; subfolders are not
	 * searched.
	 */
	public int getLibrarySize(String libName) {
		File libFolder = new File(GlobalEnv.getUserCustomizePath(), libName);
		int counter = 0;
		for (File file : PatchUtil.getFilesInDir(libFolder)) {
			if (file.isFile() && file.getName().toLowerCase().endsWith(".fce")) {
				counter++;
			}
		}
		return counter;
	}
	
	public void loadElementsFromDirectory() {
		final SmartFileChooser sfc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
		sfc.setId("Customized.Element.Directory");
		sfc.setMultiSelectionEnabled(false);
		sfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		sfc.setDialogTitle(BUNDLE.getString("main.frame.fce.directory.open.title"));
		
		final int result = sfc.showOpenDialog(MainApp.mainFrame); 
		ThreadUtil.invokeInNonEDT(new Runnable() {
			@Override
			public void run() {
				if (result == JFileChooser.APPROVE_OPTION) {
					File dir = sfc.getSelectedFile();
					loadElementsFromGivenDirectory(dir);
				}
			}});
	}

	/**
	 * The counter tracks loads that were queued, not loads that succeeded, because loadFromFile
	 * works asynchronously and may still show a format error. Files already loaded are skipped and
	 * not counted.
	 */
	private void loadElementsFromGivenDirectory(File dir) {
		int counter = 0;
		for (File file : PatchUtil.getFilesInDir(dir)) {
			if (file.isFile() && file.getName().toLowerCase().endsWith(".fce")) {
				if (isFceLoaded(file)) {
					continue;
				}
				loadFromFile(file);
				counter++;
			}
		}
		
		if (counter == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, 
					BUNDLE.getString("main.frame.fce.directory.open.result.none"), 
					BUNDLE.getString("main.frame.fce.directory.open.result.title"), JOptionPane.WARNING_MESSAGE);
		}
		else if (counter == 1) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, 
					BUNDLE.getString("main.frame.fce.directory.open.result.single"), 
					BUNDLE.getString("main.frame.fce.directory.open.result.title"), JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			// For example, with counter 3 the first "__number__" in the message becomes "3".
			JOptionPane.showMessageDialog(MainApp.mainFrame, 
					BUNDLE.getString("main.frame.fce.directory.open.result.batch").replaceFirst("__number__", String.valueOf(counter)), 
					BUNDLE.getString("main.frame.fce.directory.open.result.title"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void loadElementsFromFcl() {
		final SmartFileChooser sfc = new SmartFileChooser(GlobalEnv.getUserCustomizePath());
		sfc.setId("Customized.Element.Library");
		sfc.setMultiSelectionEnabled(false);
		sfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		sfc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}
				return FileUtil.getExtension(f).equalsIgnoreCase("fcl");
			}
			@Override
			public String getDescription() {
				return BUNDLE.getString("main.frame.fcl.filetype");
			}
		});
		sfc.setDialogTitle(BUNDLE.getString("main.frame.fcl.open.title"));
		
		final int result = sfc.showOpenDialog(MainApp.mainFrame); 
		ThreadUtil.invokeInNonEDT(new Runnable() {
			@Override
			public void run() {
				if (result == JFileChooser.APPROVE_OPTION) {
					File fclFile = sfc.getSelectedFile();
					loadElementsFromFclFile(fclFile);
				}
			}});
	}

	public void loadElementsFromFclFile(File fclFile) {
		// The library folder is named after the .fcl base name, so "widgets.fcl" targets a
		// "widgets" folder in the customize folder.
		String libName = FileUtil.getBaseName(fclFile);
		File libDir = new File(GlobalEnv.getUserCustomizePath(), libName);
		String targetLib = libDir.getAbsolutePath();
		boolean copyAndLoad = true;
		
		if (libDir.exists()) {
			final JRadioButton oldNameRadio = new JRadioButton(
					BUNDLE.getString("main.frame.fcl.folder.exist.rename.old"));
			final JRadioButton newNameRadio = new JRadioButton(
					BUNDLE.getString("main.frame.fcl.folder.exist.rename.new"));
			final JRadioButton replaceRadio = new JRadioButton(
					BUNDLE.getString("main.frame.fcl.folder.exist.overwrite"));
			final ButtonGroup group = new ButtonGroup();
			group.add(oldNameRadio); group.add(newNameRadio); group.add(replaceRadio);
			oldNameRadio.setSelected(true);
			
			String message = BUNDLE.getString("main.frame.fcl.folder.exist.message").replaceFirst("__folder__", Matcher.quoteReplacement(libName));
			
			// OK returns YES_OPTION, since the two share a value; Cancel or closing the dialog
			// leaves copyAndLoad false and nothing is copied.
			int option = JOptionPane.showOptionDialog(MainApp.mainFrame, new Object[] {
					message, oldNameRadio, newNameRadio, replaceRadio
			}, BUNDLE.getString("main.frame.fcl.folder.exist.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
					null, null, null);
			if (option != JOptionPane.YES_OPTION) {
				copyAndLoad = false;
			}
			else if (oldNameRadio.isSelected()) {
				// The existing folder moves to name_<millis>. PlotStorage paths of plots under it
				// are updated first, so plots already open follow the move, and the library is
				// then copied under the original name.
				String newLibName = libName + "_" + System.currentTimeMillis();
				File newLibDir = new File(GlobalEnv.getUserCustomizePath(), newLibName);
				for (File fce : PatchUtil.getFilesInDir(libDir)) {
					if (fce.exists()) {
						File newFceFile = new File(newLibDir, fce.getName());
						Plot plot = PlotStorage.findPlotByPath(fce.getAbsolutePath());
						PlotStorage.setPlotPath(plot, newFceFile.getAbsolutePath());
					}
				}
				libDir.renameTo(newLibDir);
			}
			else if (newNameRadio.isSelected()) {
				// The existing folder stays as it is and the incoming library goes to
				// name_<millis>. If replace is chosen, targetLib is unchanged and the copy goes
				// into the existing folder.
				String newLibName = libName + "_" + System.currentTimeMillis();
				File newLibDir = new File(GlobalEnv.getUserCustomizePath(), newLibName);
				targetLib = newLibDir.getAbsolutePath();
			}
		}
		
		if (copyAndLoad) {
			File newLibDir = new File(targetLib);
			newLibDir.mkdirs();
			// After the copy, the folder is scanned and every .fce in it that is not already
			// loaded is loaded.
			FolderCopier.copyFolder(fclFile, newLibDir);
			loadElementsFromGivenDirectory(newLibDir);
		}
	}

	public void removeCustomElementSource(CustomElementSource elemSrc) {
		// The source is removed before saving so the rewritten list leaves it out; its plot is
		// released afterwards.
		elemSrcList.remove(elemSrc);
		saveFceFileList(false);
		Plot fcePlot = (Plot)elemSrc.getUserObj();
		if (fcePlot != null) {
			PlotStorage.release(fcePlot);
		}
	}
}
