/*
 * Keeps the user's library of custom element files (.fce). At startup it reads a saved list of
 * file paths, loads each archive as a Plot and adds two separate CustomElementSource wrappers per
 * plot: one to the all-elements pane and one to the custom pane. New entries come from a file
 * chooser, or from the active plot's selection, which is copied with its images into a new Plot
 * and saved under the user customize folder. On shutdown, clearup writes the custom pane's files
 * back to fce_list.xml and releases their plots; initFceList must have run first, because saving
 * clears the fceList field.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.MainFrame;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.util.EdtUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.XmlSerializer;
import com.bridanor.foreui.widget.controls.RecentFileChooser;
import com.bridanor.foreui.widget.export.PlotArchive;
import com.bridanor.foreui.widget.forms.ElementInfoDialog;
import com.bridanor.foreui.widget.imageedit.ThumbnailAccessory;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton whose only instance state is fceList; the panes read and written here are reached
 * through MainApp.mainFrame, MainFrame.getAllPane() and CustomElementSourcePane.getInstance().
 */
public class FceManager {
    protected static final Log LOG = LogFactory.getLog(FceManager.class);
    protected static final ResourceBundle BUNDLE = AppResources.getResourceBundle();
    private static final FceManager INSTANCE = new FceManager();
    /**
     * Paths as stored in fce_list.xml, with the customize folder written as {FCE_DIR}; this stays
     * null until initFceList assigns it, and saveFceFileList calls clear on it.
     */
    private List<String> fceList;

    private FceManager() {
    }

    public static FceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Saving comes first because saveFceFileList builds the list from the custom pane and releases
     * those plots; the loop then releases the plot of each CustomElementSource found in any pane
     * returned by getPanes().
     */
    public static void clearup() {
        FceManager.getInstance().saveFceFileList();
        List<ElementSourcePane> panes = MainApp.mainFrame.getPanes();
        for (ElementSourcePane pane : panes) {
            List<BaseElementSource> list = pane.getElemSrcList();
            for (BaseElementSource source : list) {
                if (source instanceof CustomElementSource) {
                    Plot plot = (Plot) ((CustomElementSource) source).getUserObj();
                    if (plot != null) {
                        PlotArchive.release(plot);
                    }
                }
            }
        }
    }

    /**
     * loading all fce resources into memory
     */
    public void initFceList() {
        // loadFceFileList is static; the returned list becomes the field that saveFceFileList
        // later clears and refills.
        fceList = this.loadFceFileList();
        for (String fileName : fceList) {
            // Expands the placeholder written by saveFceFileList, so "{FCE_DIR}/lib/a.fce" becomes
            // the customize folder followed by "/lib/a.fce".
            if (fileName.startsWith("{FCE_DIR}")) {
                fileName = fileName.replace("{FCE_DIR}", AppResources.getUserCustomizeFolder());
            }
            File file = new File(fileName);
            // Entries whose file no longer exists, or that point to a directory, are skipped
            // without a message.
            if (file.exists() && file.isFile()) {
                try {
                    Plot plot = PlotArchive.loadFromFile(file);
                    // A plot without the required summary keys is released instead of being
                    // registered.
                    if (isFcePlot(plot)) {
                        MainFrame.getAllPane().addElementSource(new CustomElementSource(plot));
                        CustomElementSourcePane.getInstance().addElementSource(new CustomElementSource(plot));
                    } else {
                        PlotArchive.release(plot);
                    }
                } catch (RuntimeException e) {
                    // A failing entry is logged and skipped, so the remaining files still load.
                    LOG.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Prefers the user's own list and falls back to the default one in the conf folder; with
     * neither present, an empty list is returned.
     */
    public static List<String> loadFceFileList() {
        File listFile = new File(AppResources.getUserConfFolder() + File.separator + "fce_list.xml");
        if (!listFile.exists()) {
            listFile = new File(AppResources.getConfFolder() + File.separator + "fce_list.xml");
        }
        if (listFile.exists()) {
            try {
                return (List<String>) XmlSerializer.readXml(listFile);
            } catch (RuntimeException e) {
                LOG.error(e.getMessage(), e);
                // An unreadable list is moved aside into the user conf folder under the current
                // time in milliseconds, so the next save writes a fresh file; this happens even
                // when the bad file was the default one.
                listFile.renameTo(new File(AppResources.getUserConfFolder(), String.valueOf(System.currentTimeMillis())));
            }
        }
        return new ArrayList<String>();
    }

    /**
     * A plot counts as an element file only if its summary map has non-null title, author and
     * description values; empty strings still pass.
     */
    public static boolean isFcePlot(Plot plot) {
        return plot != null && plot.getSummary() != null && plot.getSummary().get("title") != null
                && plot.getSummary().get("author") != null && plot.getSummary().get("description") != null;
    }

    /**
     * Only the custom pane is searched. File.equals compares abstract pathnames, so a relative and
     * an absolute path to the same file do not match.
     */
    private static boolean isFceLoaded(File fceFile) {
        List<BaseElementSource> list = CustomElementSourcePane.getInstance().getElemSrcList();
        for (BaseElementSource source : list) {
            if (source instanceof CustomElementSource) {
                Plot plot = (Plot) source.getUserObj();
                File file = new File(PlotArchive.getFileName(plot));
                if (file.equals(fceFile)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The list is rebuilt only from the custom pane, so an element removed there with removeFce is
     * dropped from the next saved list.
     */
    private void saveFceFileList() {
        List<BaseElementSource> list = CustomElementSourcePane.getInstance().getElemSrcList();
        fceList.clear();
        for (BaseElementSource source : list) {
            if (source instanceof CustomElementSource) {
                Plot plot = (Plot) source.getUserObj();
                String fileName = PlotArchive.getFileName(plot);
                // The customize folder is matched as literal text rather than as a regex, and
                // backslashes become slashes; for example "<customize>\lib\a.fce" is stored as
                // "{FCE_DIR}/lib/a.fce".
                fceList.add(fileName.replaceFirst(Pattern.quote(AppResources.getUserCustomizeFolder()), Matcher.quoteReplacement("{FCE_DIR}")).replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/")));
                // The plot is released as soon as its name is recorded, so these sources must not
                // be used after saving.
                PlotArchive.release(plot);
            }
        }
        File file = new File(AppResources.getUserConfFolder() + File.separator + "fce_list.xml");
        // Creates the user conf folder if needed so that writeXml has a directory to write into.
        file.getParentFile().mkdirs();
        XmlSerializer.writeXml(fceList, file);
    }

    /**
     * load elements from a File
     */
    public void loadFromFile() {
        // The chooser opens in the customize folder and keeps its recent-file history under the
        // given key.
        RecentFileChooser chooser = new RecentFileChooser(AppResources.getUserCustomizeFolder());
        chooser.setHistoryKey("Customized.Elements");
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories are accepted so the user can navigate; files pass only with an fce
                // extension in any letter case.
                if (f.isDirectory()) return true;
                return FileUtil.getFileExtension(f).equalsIgnoreCase("fce");
            }

            @Override
            public String getDescription() {
                return BUNDLE.getString("main.frame.fce.filetype");
            }
        };
        chooser.setFileFilter(filter);
        chooser.setAccessory(new ThumbnailAccessory(chooser, new Dimension(200, 200)));
        chooser.setDialogTitle(BUNDLE.getString("main.frame.fce.open.title"));
        if (chooser.showOpenDialog(MainApp.mainFrame) == JFileChooser.APPROVE_OPTION) {
            // Duplicates are detected by path against the custom pane only, before any loading
            // starts.
            if (isFceLoaded(chooser.getSelectedFile())) {
                JOptionPane.showMessageDialog(MainApp.mainFrame,
                        BUNDLE.getString("main.frame.fce.open.already.loaded.message"),
                        BUNDLE.getString("main.frame.fce.open.already.loaded.title"),
                        JOptionPane.WARNING_MESSAGE);
            } else {
                loadFromFile(chooser.getSelectedFile());
            }
        }
    }

    /**
     * The archive is read on a background thread, and the panes are only touched inside
     * invokeLater on the Swing thread.
     */
    public void loadFromFile(final File fceFile) {
        // loading resource and put it on Event Dispatcher Thread
        EdtUtil.runOffEventThread(new Runnable() {
            public void run() {
                final Plot plot = PlotArchive.loadFromFile(fceFile);
                if (isFcePlot(plot)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            BaseElementSource elementSource = new CustomElementSource(plot);
                            MainFrame.getAllPane().addElementSource(elementSource);
                            // Each of the two wrappers is also added to the frame's element source
                            // list, next to its pane.
                            MainApp.mainFrame.getElementSources().add(elementSource);

                            elementSource = new CustomElementSource(plot);
                            CustomElementSourcePane.getInstance().addElementSource(elementSource);
                            MainApp.mainFrame.getElementSources().add(elementSource);
                        }
                    });
                } else {
                    // The plot is released before the error dialog is queued, so no rejected plot
                    // stays loaded.
                    PlotArchive.release(plot);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(MainApp.mainFrame,
                                    BUNDLE.getString("main.frame.fce.open.format.error"),
                                    BUNDLE.getString("global.title.error"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
            }
        });
    }

    /**
     * add elements from current edit area.
     */
    public void addFromSelection() {
        PlotAreaPane pane = MainApp.mainFrame.getActivePlotTab();
        // Without an active plot tab there is no selection to save, so nothing happens.
        if (pane == null) return;

        final ElementInfoDialog dialog = new ElementInfoDialog();
        dialog.setVisible(true);
        // A cancelled info dialog ends the operation before anything is copied.
        if (!dialog.isConfirmed()) return;
        final Map<String, String> summary = new HashMap<String, String>();
        summary.put("title", dialog.getElementTitle());
        summary.put("author", dialog.getAuthor());
        summary.put("description", dialog.getDescription());
        String tmp = dialog.getFileName();
        final String fileName;
        // Forces a lowercase extension: "Logo.FCE" becomes "Logo.fce" and "logo" becomes
        // "logo.fce"; a bare ".fce" is only four characters long and so becomes ".fce.fce".
        if (tmp.length() > 4 && tmp.toLowerCase().endsWith(".fce")) {
            fileName = tmp.substring(0, tmp.length() - 4) + ".fce";
        } else fileName = tmp + ".fce";


        // Selected elements are cloned so the source plot is left untouched, and each copy is
        // moved by its offset from the selection's top-left corner; for example, an element at
        // x=120 with the selection at x=100 gets moveX(20).
        final Rectangle selRc = pane.getSelectionBounds();
        final Page selElements = new Page();
        try {
            for (ElementProxy elementProxy : pane.getSelectedElements()) {
                BaseElement copy = (BaseElement) elementProxy.getElement().clone();

                // move by selection first point
                copy.moveX(copy.getX() - selRc.x);
                copy.moveY(copy.getY() - selRc.y);

                selElements.add(copy);
            }
        } catch (Exception e) {
            // Any failure while cloning is logged, and the elements copied so far are still saved.
            LOG.error(e.getMessage(), e);
        }

        EdtUtil.runOffEventThread(new Runnable() {
            public void run() {
                try {

                    // The new plot's size is the selection's width and height.
                    Plot newPlot = new Plot(new Dimension(selRc.width, selRc.height));
                    {// add all selected elements into this fce
                        List<Page> pages = newPlot.getAllElementsInPages();
                        // The default pages are replaced by the single page of copies; the sitemap
                        // root and the one page action wrapper both refer to that page by its id.
                        pages.clear();
                        pages.add(selElements);
                        // ensure a valid sitemap
                        Root rootPage = new Root();
                        rootPage.addChild(new PageRef(selElements));
                        newPlot.setSiteMapRoot(rootPage);
                        // add page actions
                        List<PageActionWrapper> pageActions = new ArrayList<PageActionWrapper>();
                        pageActions.add(new PageActionWrapper(newPlot, selElements.safeGetId()));
                        newPlot.setPageActionWrappers(pageActions);
                        newPlot.setVersion("2.23");
                    }
                    // copy images
                    {
                        String libResFolder = AppResources.getPlotResourceFolder(pane.getPlot());
                        String fceResFolder = AppResources.getPlotResourceFolder(newPlot);

                        // A set ensures that an image shared by several elements is copied only
                        // once.
                        Set<Integer> images = new HashSet<Integer>();
                        for (BaseElement elem : (List<BaseElement>) selElements) {
                            images.addAll(ImageDockPanel.collectImageIds(elem));
                        }
                        Map<Integer, ImageData> imageDataMap = new HashMap<Integer, ImageData>();
                        for (Integer imageId : images) {
                            // The ImageData is cloned before its owner is changed, and each file
                            // is copied by the same relative name from the source plot's resource
                            // folder to the new plot's folder.
                            ImageData imageData = pane.getDragController().getImage(imageId).clone();
                            File source = new File(libResFolder, imageData.getFile());
                            File targetFile = new File(fceResFolder, imageData.getFile());
                            FileUtil.copyFile(source.getAbsolutePath(), targetFile.getAbsolutePath());
                            // setup new image data
                            imageData.setOwnerPlot(newPlot);
                            imageDataMap.put(imageId, imageData);
                        }
                        newPlot.setImages(imageDataMap);
                    }
                    for (BaseElement elem : (List<BaseElement>) selElements) {
                        // The copied elements are moved to the new plot only after the images have
                        // been gathered.
                        elem.setOwnerPlot(newPlot);
                    }

                    // The file is saved at the top level of the customize folder, and the summary
                    // is attached before saving so that isFcePlot accepts it when it is loaded
                    // again.
                    File file = new File(AppResources.getUserCustomizeFolder(), fileName);
                    newPlot.summary(summary);
                    PlotArchive.saveToFile(newPlot, file);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Registers the new plot the same way a loaded file is registered: two
                            // wrappers, each added to a pane and to the frame's list.
                            BaseElementSource elementSource = new CustomElementSource(newPlot);
                            MainFrame.getAllPane().addElementSource(elementSource);
                            MainApp.mainFrame.getElementSources().add(elementSource);

                            elementSource = new CustomElementSource(newPlot);
                            CustomElementSourcePane.getInstance().addElementSource(elementSource);
                            MainApp.mainFrame.getElementSources().add(elementSource);
                        }
                    });
                } catch (Exception e) {
                    // Errors are only logged; the user sees no message.
                    LOG.error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Removes sources only from the two panes, matched by plot; the saved list changes only when
     * clearup next saves it.
     */
    public void removeFce(Plot fce) {
        MainFrame.getAllPane().removeElementSourceByUserObject(fce);
        CustomElementSourcePane.getInstance().removeElementSourceByUserObject(fce);
    }

    /**
     * Library names are the direct subdirectories of the customize folder; plain files there are
     * ignored.
     */
    public List<String> getLibraryNames() {
        List<String> list = new ArrayList<String>();
        File fceFolder = new File(AppResources.getUserCustomizeFolder());
        for (File folder : fceFolder.listFiles()) {
            if (folder.isDirectory()) {
                list.add(folder.getName());
            }
        }
        return list;
    }

    /**
     * Counts files ending in .fce, in any letter case, directly inside the library folder, without
     * looking into nested folders.
     */
    public int getLibrarySize(String libName) {
        File fceFolder = new File(AppResources.getUserCustomizeFolder(), libName);
        int count = 0;
        for (File file : fceFolder.listFiles()) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".fce")) {
                count++;
            }
        }
        return count;
    }
}
