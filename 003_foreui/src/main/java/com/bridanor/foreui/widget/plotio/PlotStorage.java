/*
 * Saves plots as zip archives, loads them back into a workspace folder or an in-memory resource
 * cache, and renders a plot page to an image. Static maps keyed by plot hold each plot's file
 * path, its untitled number and its save listeners, so every caller shares the same bookkeeping.
 * Saving goes from savePlot through savePlotFile, which checks the target and writes the archive
 * to a temporary file through writePlot and writePlotArchive, then copies that file over the
 * target. Loading goes from loadPlot through loadPlotFromStream to readPlotArchive, which unpacks
 * entries into a fresh LOAD_ directory or the cache and finally renames it to the plot's
 * identification folder. Thumbnails and exports come from renderPlotCroppedPage, which draws
 * background, tiles, cloned page elements and an optional rumple texture.
 */
package com.bridanor.foreui.widget.plotio;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PdfUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.forms.ProgressWindow;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * All members are static, so the maps below hold state for every open plot for the life of the
 * process, and lookups rely on Plot's equals and hashCode.
 */
public class PlotStorage {
    private final static Log log = LogFactory.getLog(PlotStorage.class);

    private final static ResourceBundle bundle = GlobalEnv.getResourceBundle();

    /**
     * Maps a plot to the absolute path it was last loaded from or saved to; a plot with no entry
     * is treated as unsaved and gets an untitled title.
     */
    private final static Map<Plot, String> filePaths = new HashMap<>();

    /**
     * Number given to an unsaved plot by getPlotTitle; it stays fixed until forgetPlot or release
     * removes it, so a tab title does not change between calls.
     */
    private final static Map<Plot, Integer> untitledIndices = new HashMap<>();

    /**
     * Listeners are called at the end of every writePlotArchive that runs to completion for that
     * plot.
     */
    private final static Map<Plot, List<PlotSaveListener>> saveListeners = new HashMap<>();

    /**
     * Captures the digits and dots of the version property in the serialized plot XML; at least
     * one whitespace character must separate the opening void tag from the string tag.
     */
    private static final Pattern versionPattern = Pattern.compile("<void property=\"version\">\\s+<string>([0-9.]+)</string>", Pattern.CASE_INSENSITIVE);

    /**
     * True from the start of readPlotArchive until its last step; read through isLoading.
     */
    private static boolean loading = false;

    public static void addPlotListener(Plot plot, PlotSaveListener listener) {
        // The list is created lazily on the first listener; adding the same listener twice makes
        // it be notified twice per save.
        List<PlotSaveListener> listeners = saveListeners.get(plot);
        if (listeners == null) {
            listeners = new ArrayList<>();
            saveListeners.put(plot, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Linear scan with exact string equality, so the path must be in the same absolute form stored
     * by savePlotFile and loadPlot; the first match wins and null means no tracked plot uses that
     * path.
     */
    public static Plot findPlotByPath(String path) {
        for (Plot p : filePaths.keySet()) {
            if (filePaths.get(p).equals(path)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Null for a plot that has never been saved or loaded from a file.
     */
    public static String getPlotPath(Plot plot) {
        return filePaths.get(plot);
    }

    /**
     * Replaces any earlier path and leaves the untitled number untouched.
     */
    public static void setPlotPath(Plot plot, String filePath) {
        filePaths.put(plot, filePath);
    }

    /**
     * Removing the untitled number frees it for the next unsaved plot that asks for a title.
     */
    public static void forgetPlot(Plot plot) {
        filePaths.remove(plot);
        untitledIndices.remove(plot);
    }

    public static String getPlotTitle(Plot plot) {
        String path = filePaths.get(plot);
        if (path == null) {
            // An unsaved plot gets the smallest positive number not held by another plot: if plots
            // already hold 1 and 3, the next one gets 2 and its title is the bundle text followed
            // by 2.
            String untitled = bundle.getString("main.frame.tab.untitled");
            Integer index = untitledIndices.get(plot);
            if (index == null) {
                index = 1;
                while (untitledIndices.values().contains(index)) {
                    index++;
                }
                untitledIndices.put(plot, index);
            }
            return untitled + index;
        } else {
            // Only the last path component is shown, so "/plots/demo.4ui" gives "demo.4ui".
            return new File(path).getName();
        }
    }

    public static boolean savePlot(Plot plot, File file) {
        // Runs with dialogs enabled and records the path; on success it may delete the autosave
        // companion, e.g. saving "demo.4ui" removes "demo_autosaved.4ui" in the same folder.
        boolean success = PlotStorage.savePlotFile(plot, file, false, true);
        if (success && Settings.getBoolean("misc.remove.auto.save")) {
            File autoSavedFile = new File(file.getParentFile(), FileUtil.getBaseName(file) + "_autosaved.4ui");
            if (autoSavedFile.exists()) {
                autoSavedFile.delete();
            }
        }
        return success;
    }

    /**
     * With silentMode no dialog or progress update is shown; with updateFilePath false the file is
     * written without changing the plot's recorded path. Every failed check or exception yields
     * false, and exceptions are only logged.
     */
    public static boolean savePlotFile(Plot plot, File file, boolean silentMode, boolean updateFilePath) {
        try {
            File tmpFile = File.createTempFile("FOREUI_", "_TMP");
            if (LicenseManager.isTrialExpired()) {
                if (!silentMode) {
                    LicenseManager.showActivationPrompt();
                }
                return false;
            }

            // The checks run in order (existing read-only file, missing folder, read-only folder)
            // and each returns before anything is written to the target.
            if (file.exists() && !file.canWrite()) {
                if (!silentMode) {
                    JOptionPane.showMessageDialog(MainApp.mainFrame, bundle.getString("main.frame.action.save.readonly"), bundle.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            if (!file.getParentFile().exists()) {
                if (!silentMode) {
                    JOptionPane.showMessageDialog(MainApp.mainFrame, bundle.getString("main.frame.action.save.directory.lost"), bundle.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            if (!file.getParentFile().canWrite()) {
                if (!silentMode) {
                    JOptionPane.showMessageDialog(MainApp.mainFrame, bundle.getString("main.frame.action.save.directory.readonly"), bundle.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            // Step 1: Save to temporary file.
            OutputStream out = new FileOutputStream(tmpFile);
            // If writing the archive throws, control goes to the catch before the copy, so a
            // half-built archive never reaches the target file.
            writePlot(plot, out, silentMode);

            // Step 2: If step 1 succeed, copy the file to file path user selected.
            boolean copied = FileUtil.copyFile(tmpFile.getAbsolutePath(), file.getAbsolutePath());
            // The temporary file is deleted whether or not the copy worked.
            tmpFile.delete();
            if (!copied) {
                return false;
            }

            if (updateFilePath) {
                // The path is recorded only after the copy succeeded, so a failed save keeps the
                // plot's previous path.
                filePaths.put(plot, file.getAbsolutePath());
            }
            if (!silentMode) {
                ProgressWindow.setIndeterminate(false);
            }
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

    public static void writePlot(Plot plot, OutputStream out, boolean silentMode) throws Exception {
        writePlotArchive(plot, plot.getSummary(), out, silentMode);
    }

    /**
     * Progress uses max = 6 + number of images, e.g. 9 for three images; one step follows each
     * stage and each image read from disk, while images recovered from memory add none, and the
     * final call jumps to max. Entries are written as thumbnail, main XML, background, resources,
     * attachments, summary; readPlotArchive needs the main XML before the background entry,
     * because it ignores a background read while the plot is still null.
     */
    public static void writePlotArchive(Plot plot, Map<String, String> summary, OutputStream out, boolean silentMode) throws Exception {
        int step = 0;
        int max = 6 + plot.getImages().size();
        if (!silentMode) {
            ProgressWindow.setProgress(step++, max);
        }

        // Version and timestamp are set on the plot before serializing so they go into the XML;
        // the version is what versionPattern reads back when the archive is loaded.
        plot.setVersion(String.valueOf(GlobalEnv.getActualVersionNumber()));
        plot.setTimestamp(System.currentTimeMillis());

        String xmlPlotFile = XmlUtil.generateXmlFromObject(plot);
        xmlPlotFile = PatchUtil.fixMultiLineStringInXml(xmlPlotFile);
        if (!silentMode) {
            ProgressWindow.setProgress(step++, max);
        }

        // Each side is capped at 200 separately: an 800×300 render is requested at 200×200, while
        // a 150×90 one keeps its size.
        BufferedImage thumbnail = PlotStorage.renderCropped(plot, true);
        thumbnail = ImageUtil.getScaledImage(thumbnail, Math.min(200, thumbnail.getWidth()), Math.min(200, thumbnail.getHeight()));
        if (!silentMode) {
            ProgressWindow.setProgress(step++, max);
        }

        // Checked again after the costly render; returning here writes no bytes to out and resets
        // the progress bar to 0 of 0.
        if (LicenseManager.isTrialExpired()) {
            if (!silentMode) {
                ProgressWindow.setProgress(0, 0);
                LicenseManager.showActivationPrompt();
            }
            return;
        }

        // Closing this stream at the end also closes out, so callers do not close it themselves.
        ZipOutputStream zip = new ZipOutputStream(out);

        // thumbnail.
        zip.putNextEntry(new ZipEntry("thumbnail.png"));
        ImageUtil.saveImageToStream(thumbnail, "png", zip);
        zip.closeEntry();
        if (!silentMode) {
            ProgressWindow.setProgress(step++, max);
        }

        // main data.
        zip.putNextEntry(new ZipEntry("foreui_plot.xml"));
        zip.write(xmlPlotFile.getBytes("UTF-8"));
        zip.closeEntry();
        if (!silentMode) {
            ProgressWindow.setProgress(step++, max);
        }

        // background image.
        if (plot.getCurrentBgImage() != null && plot.getBgImageFileName() != null) {
            String ext = FileUtil.getExtension(plot.getBgImageFileName());
            zip.putNextEntry(new ZipEntry("background." + ext));
            ImageUtil.saveImageToStream(plot.getCurrentBgImage(), ext, zip);
            zip.closeEntry();
        }
        if (!silentMode) {
            ProgressWindow.setProgress(step++, max);
        }

        // all resource images (each image occupies one step).
        Map<Integer, ImageData> imageDataMap = plot.getImages();
        for (ImageData imageData : imageDataMap.values()) {
            // Resource images are looked up by file name in the plot's resource folder; a missing
            // or non-regular file falls back to the image held in memory.
            File resourceFile = new File(GlobalEnv.getPlotResourceFolderPath(plot), imageData.getFile());
            if (resourceFile.exists() && resourceFile.isFile()) {
                FileInputStream fis = new FileInputStream(resourceFile);
                byte[] tmp;
                // The whole file is read into one array sized from its length before the entry is
                // opened.
                tmp = new byte[(int) resourceFile.length()];
                fis.read(tmp);

                // The "resource/" prefix is what readPlotArchive matches to send these entries to
                // the resource folder or the cache.
                zip.putNextEntry(new ZipEntry("resource/" + imageData.getFile()));
                zip.write(tmp);
                zip.closeEntry();
                fis.close();
                if (!silentMode) {
                    ProgressWindow.setProgress(step++, max);
                }
            } else {
                // Try to recover the lost image from memory.
                log.info("Image file \"" + imageData.getFile() + "\" is missing, try to recover it from memory...");
                try {
                    zip.putNextEntry(new ZipEntry("resource/" + imageData.getFile()));
                    String ext = FileUtil.getExtension(resourceFile);
                    // A name ending in .tmp is written as PNG data; any other name uses its own
                    // extension as the ImageIO format.
                    ImageUtil.saveImageToStream(imageData.getDisplayImage(), "tmp".equals(ext) ? "png" : ext, zip);
                    zip.closeEntry();
                } catch (Exception ex) {
                    log.error("Failed to recover image from memory.", ex);
                    if (!silentMode) {
                        // A failed recovery does not stop the save: the warning names the file and
                        // the loop moves on to the next image.
                        JOptionPane.showMessageDialog(MainApp.mainFrame, bundle.getString("main.frame.action.save.image.missing.message").replaceFirst("__image__", Matcher.quoteReplacement(resourceFile.getName())), bundle.getString("main.frame.action.save.image.missing.title"), JOptionPane.WARNING_MESSAGE);
                    }
                }
            } // end of if ()
        } // end of for ()

        // attachments, kept in the plot's attachment folder.
        for (String attachmentName : plot.getAttachmentNames()) {
            // Attachments are copied as raw bytes under the attachment folder name; a missing one
            // is logged and skipped, and attachments take no progress step.
            File attachmentFile = new File(GlobalEnv.getPlotAttachmentFolderPath(plot), attachmentName);
            if (attachmentFile.isFile()) {
                zip.putNextEntry(new ZipEntry(GlobalEnv.ATTACHMENT_FOLDER_NAME + "/" + attachmentName));
                Files.copy(attachmentFile.toPath(), zip);
                zip.closeEntry();
            } else {
                log.warn("Attachment file \"" + attachmentName + "\" is missing, not saved.");
            }
        }

        // writePlot passes plot.getSummary(); with null no summary entry is written.
        if (summary != null) {
            String xmlSummaryFile = XmlUtil.generateXmlFromObject(summary);
            xmlSummaryFile = PatchUtil.fixMultiLineStringInXml(xmlSummaryFile);
            zip.putNextEntry(new ZipEntry("summary.xml"));
            zip.write(xmlSummaryFile.getBytes("UTF-8"));
            zip.closeEntry();
        }

        // Closing writes the zip directory that readers need to list entries, then closes the
        // caller's stream.
        zip.close();
        if (!silentMode) {
            ProgressWindow.setProgress(max, max);
        }

        // Listeners run synchronously on the calling thread and only after the archive is
        // complete; the trial return and any exception skip them.
        List<PlotSaveListener> listeners = saveListeners.get(plot);
        if (listeners != null) {
            for (PlotSaveListener listener : listeners) {
                listener.plotSaved(plot);
            }
        }
    }

    public static Plot loadPlot(File file) {
        try {
            // The match ignores case, so "Demo_V2BAK.4UI" is refused as well; these are the backup
            // copies this method creates below.
            if (file.getAbsolutePath().toLowerCase().endsWith("_v2bak.4ui")) {
                // V2 backup files are not loaded.
                if (MainApp.guiMode) {
                    JOptionPane.showMessageDialog(MainApp.mainFrame, bundle.getString("main.frame.action.load.v2.backup"));
                }
                log.info("Refuse to load V2 plot backup file: " + file.getAbsolutePath());
                return null;
            }
            // A missing file throws FileNotFoundException here and is handled by the first catch.
            Plot plot = loadPlotFromStream(new FileInputStream(file));
            filePaths.put(plot, file.getAbsolutePath());

            if (plot != null) {
                // A backup is made only for plots loaded from versions below 2.995 that
                // FceManager.isFcePlot rejects and whose base name does not end in "_autosaved",
                // e.g. an old "demo.4ui" is copied to "demo_v2bak.4ui" beside it.
                if (plot.getLoadedVersion() < 2.995f && !FceManager.isFcePlot(plot)) {
                    // Keep a backup copy of plots saved by versions older than 2.995.
                    String baseName = FileUtil.getBaseName(file);
                    if (!baseName.toLowerCase().endsWith("_autosaved")) {
                        File v2bak = new File(file.getParent(), baseName + "_v2bak.4ui");
                        boolean copied = FileUtil.copyFile(file.getAbsolutePath(), v2bak.getAbsolutePath());
                        if (copied) {
                            if (MainApp.guiMode) {
                                // quoteReplacement keeps backslashes and dollar signs in the path
                                // from being read as replacement syntax.
                                String msg = bundle.getString("main.frame.action.load.backup.old.version").replaceFirst("__file__", Matcher.quoteReplacement(v2bak.getAbsolutePath()));
                                JOptionPane.showMessageDialog(MainApp.mainFrame, msg);
                            }
                            log.info("Save backup file for V2 plot: " + v2bak.getAbsolutePath());
                        }
                    }
                }

                // The companion name is built from the base name, e.g. "demo.4ui" pairs with
                // "demo_autosaved.4ui"; the prompt appears only in GUI mode and for files with a
                // .4ui extension in any case.
                final File autoSaveFile = new File(file.getParentFile(), FileUtil.getBaseName(file) + "_autosaved.4ui");
                if (MainApp.guiMode && "4ui".equalsIgnoreCase(FileUtil.getExtension(file)) && autoSaveFile.exists()) {
                    int response = JOptionPane.showConfirmDialog(MainApp.mainFrame, bundle.getString("main.frame.action.load.found.auto.saved.file.message"), bundle.getString("main.frame.action.load.found.auto.saved.file.title"), JOptionPane.YES_NO_OPTION);
                    // On yes, the loaded plot is still returned and the autosaved file is opened
                    // later on the event thread, so both end up open; on no, only this plot is
                    // returned.
                    if (JOptionPane.YES_OPTION == response) {
                        // Also open the auto-saved file if the user agrees.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                MainApp.mainFrame.openPlotFile(autoSaveFile.getAbsolutePath());
                            } // end of run ()
                        }); // end of new Runnable ()
                        return plot;
                    }
                }
            }
            return plot;
        } catch (FileNotFoundException ex) {
            // The file path replaces "__file__" in the message before the dialog is shown and the
            // exception logged.
            JOptionPane.showMessageDialog(MainApp.mainFrame, bundle.getString("main.frame.action.load.not.found").replaceFirst("__file__", Matcher.quoteReplacement(file.getAbsolutePath())), bundle.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
            log.error(ex.getMessage(), ex);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }

        return null;
    }

    public static Plot loadPlotFromStream(InputStream in) throws Exception {
        Map<String, String> summary = new HashMap<String, String>();
        // readPlotArchive fills summary from a summary entry if the archive has one.
        final Plot plot = readPlotArchive(in, summary);
        // The summary is applied only when at least one entry was read, so an archive without a
        // summary entry leaves the plot's parsed summary as it is.
        if (plot != null && summary.size() > 0) {
            plot.summary(summary);
        }
        return plot;
    }

    /**
     * Failures inside the entry loop are caught here: they are logged, a dialog is queued on the
     * event thread, and null is returned if no plot was parsed. When caching is on, resource
     * images go to ResourceCache under paths inside the load directory instead of to disk, while
     * attachments are always written to disk.
     */
    public static Plot readPlotArchive(InputStream in, Map<String, String> outSummary) throws Exception {
        loading = true;
        // Read once, so the whole load uses one storage mode even if the setting changes
        // meanwhile.
        boolean caching = Settings.getBoolean("misc.cache.images.in.memory");

        // The directory name is made unique so parallel or repeated loads do not share a folder;
        // it is renamed to the plot's own folder after a successful parse.
        File dir = new File(GlobalEnv.getWorkspacePath(), FileUtil.createUniqueName("LOAD_" + System.currentTimeMillis()));
        File resourceDir = new File(dir.getAbsolutePath(), "resource");
        if (!caching) {
            resourceDir.mkdirs();
        }

        Plot plot = null;
        try {
            ZipInputStream zis = new ZipInputStream(in);
            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                if ("foreui_plot.xml".equals(entry.getName())) {
                    // Load main plot data.
                    StringBuilder xmlBuilder = new StringBuilder();
                    // Lines are joined without separators, so the parsed XML and the version match
                    // both see the text with its line breaks removed.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zis, "UTF-8"));
                    String line = reader.readLine();
                    while (line != null) {
                        xmlBuilder.append(line);
                        line = reader.readLine();
                    }
                    String xml = xmlBuilder.toString();
                    Matcher m = versionPattern.matcher(xml);
                    // The newer-version warning appears only in GUI mode after startup; e.g. a
                    // plot saved as "3.2" opened by 3.1 warns, and the 0.0001 tolerance keeps
                    // equal versions from warning over float rounding, while an unparsable version
                    // is ignored.
                    if (m.find() && !MainApp.launching && MainApp.guiMode) {
                        try {
                            double plotVersion = Double.parseDouble(m.group(1));
                            double curVersion = GlobalEnv.getActualVersionNumber();
                            if (plotVersion > curVersion + 0.0001f) {
                                JOptionPane.showMessageDialog(MainApp.mainFrame, bundle.getString("main.frame.action.load.warn.message").replaceFirst("__plotVer__", m.group(1)).replaceFirst("__curVer__", String.valueOf(curVersion)), bundle.getString("main.frame.action.load.warn.title"), JOptionPane.WARNING_MESSAGE);
                            }
                        } catch (Exception ex) {
                            // Ignore
                        }
                    }
                    // Any object other than a Plot leaves plot null, which later raises the
                    // IOException below.
                    Object o = XmlUtil.parseXmlAsObject(xml);
                    if (o instanceof Plot) {
                        plot = (Plot) o;
                    }
                } else if (entry.getName().startsWith("background.")) {
                    // Read bg image.
                    if (plot != null) {
                        // The image is attached only when the main XML has already been read,
                        // which holds for archives written by writePlotArchive.
                        plot.setBgImage(ImageIO.read(zis));
                    } else {
                        log.warn("Background image found but the plot object is not loaded yet, ignored.");
                    }
                } else if (outSummary != null && "summary.xml".equals(entry.getName())) {
                    // The summary map is merged into the caller's map; when outSummary is null
                    // this entry falls to the last branch and is skipped, since its name has
                    // neither prefix.
                    StringBuilder xmlBuilder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zis, "UTF-8"));
                    String line = reader.readLine();
                    while (line != null) {
                        xmlBuilder.append(line);
                        line = reader.readLine();
                    }
                    Object o = XmlUtil.parseXmlAsObject(xmlBuilder.toString());
                    if (o instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> summary = (Map<String, String>) o;
                        outSummary.putAll(summary);
                    }
                } else {
                    String entryName = entry.getName();
                    // Attachments are recognised by the folder prefix used in writePlotArchive.
                    boolean attachment = entryName.startsWith(GlobalEnv.ATTACHMENT_FOLDER_NAME + "/");
                    if (entryName.startsWith("resource") || attachment) {
                        // Attachments always go to disk, even when images are cached in memory.
                        if (!caching || attachment) {
                            // Write image or attachment to workspace.
                            File file = new File(dir.getAbsolutePath() + File.separator + entryName);
                            // Skip entries whose path leads outside the load directory.
                            if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                                // Creates the nested folder for the entry, which is needed when
                                // caching because the load directory itself was not created.
                                file.getParentFile().mkdirs();
                                FileOutputStream fos = new FileOutputStream(file);
                                byte[] buf = new byte[1024];
                                // Copied in 1 KB chunks until read returns -1 at the end of the
                                // entry.
                                int len = zis.read(buf);
                                while (len != -1) {
                                    fos.write(buf, 0, len);
                                    len = zis.read(buf);
                                }
                                fos.close();
                            } else {
                                log.warn("Resource entry outside the load directory ignored: " + entryName);
                            }
                        } else {
                            // Save to memory.
                            ByteArrayOutputStream data = new ByteArrayOutputStream();
                            // The entry is buffered whole in memory in 16 KB chunks.
                            byte[] buf = new byte[16384];
                            int len;
                            while ((len = zis.read(buf, 0, buf.length)) != -1) {
                                data.write(buf, 0, len);
                            }
                            data.flush();
                            byte[] buffer = data.toByteArray();
                            File file = new File(dir.getAbsolutePath() + File.separator + entryName);
                            // The cache key is the absolute path the file would have on disk, so
                            // later lookups by path and the final directory rename find it.
                            ResourceCache.getInstance().cacheData(file.getAbsolutePath(), buffer);
                        } // end of if ()
                    } // end of if ()
                } // end of if ()

                // closeEntry skips any unread rest of the entry, so entries no branch handles,
                // such as the thumbnail, are passed over.
                zis.closeEntry();
                entry = zis.getNextEntry();
            } // end of while ()
            zis.close();
            if (plot == null) {
                // An archive with no parsable main XML ends up here and is reported through the
                // catch below.
                throw new IOException("No plot data (foreui_plot.xml) in the file.");
            }
        } catch (Exception ex) {
            // plot keeps whatever was parsed before the failure, so a plot whose main XML was read
            // is still finished by the code below.
            log.error(ex.getMessage(), ex);
            // Shown on the event thread: the loading thread must not build the dialog.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(MainApp.mainFrame, bundle.getString("main.frame.action.load.failed.message"), bundle.getString("main.frame.action.load.failed.title"), JOptionPane.ERROR_MESSAGE);
                }
            });
        }

        if (plot == null) {
            if (!caching) {
                // The partial folder is removed only in disk mode.
                FileUtil.deleteFolder(dir);
            }
        } else {
            if (MainApp.guiMode && !MainApp.launching) {
                // The progress title is changed only in GUI mode after startup and restored after
                // the plot's validation and cache setup.
                ProgressWindow.setProgressTitle(bundle.getString("progress.dialog.porting"));
            }
            plot.selfValidate();
            plot.useResourceCache(caching);
            if (MainApp.guiMode && !MainApp.launching) {
                ProgressWindow.resetProgressTitle();
            }
            // Both branches move the loaded resources to the workspace folder named by the plot's
            // identification.
            File dest = new File(GlobalEnv.getWorkspacePath(), plot.getIdentification());
            if (!caching) {
                dir.renameTo(dest);
            } else {
                ResourceCache.getInstance().renameResourceDirectory(dir.getAbsolutePath(), dest.getAbsolutePath());
            }

            // Remember the properties set by actions, outside the EDT.
            final Plot finalPlot = plot;
            // Runs on a non-event thread and may finish after this method has returned the plot.
            ThreadUtil.invokeInNonEDT(new Runnable() {
                @Override
                public void run() {
                    finalPlot.rememberPropertySetByAction(finalPlot.getBehaviorRoot());
                }
            });
        }
        loading = false;
        return plot;
    }

    public static boolean isLoading() {
        return loading;
    }

    /**
     * Drops path and untitled bookkeeping, then deletes the plot's own folder and, when the plot
     * used the cache, its cached resources under the same path.
     */
    public static void release(Plot plot) {
        filePaths.remove(plot);
        untitledIndices.remove(plot);
        FileUtil.deleteFolder(new File(GlobalEnv.getPlotOwnPath(plot)));

        // Clean resource cache.
        if (plot.useResourceCache()) {
            ResourceCache.getInstance().removeResourcesInDirectory(GlobalEnv.getPlotOwnPath(plot));
        }
    }

    public static BufferedImage renderPlot(Plot plot) {
        // Renders the current page at full plot size, without cropping.
        return renderCropped(plot, false);
    }

    public static BufferedImage renderPlotPage(Plot plot, int pageIndex) {
        return renderPlotCroppedPage(plot, false, pageIndex);
    }

    public static BufferedImage renderCropped(Plot plot, boolean crop) {
        // Renders the plot's current page.
        return renderPlotCroppedPage(plot, crop, plot.getCurPageIndex());
    }

    /**
     * Draws on a new opaque image the background color, the background image tiles, each linked
     * page's cloned elements in z-order and the optional rumple texture. Without crop the image
     * has the plot's full size; with crop it covers only the linked pages.
     */
    public static BufferedImage renderPlotCroppedPage(Plot plot, boolean crop, int pageIndex) {
        PlotArea pane = new PlotArea(plot);
        List<Page> pages = new ArrayList<>();
        List<BaseElement> pageElements = plot.getAllElementsInPages().get(pageIndex);
        // Linked pages are collected only when the element list at pageIndex is a Page; otherwise
        // pages stays empty and no elements are drawn.
        if (pageElements instanceof Page) {
            plot.getAllLinkedPages((Page) pageElements, pages);
        }

        Rectangle imgSize = new Rectangle(0, 0, plot.getWidth(), plot.getHeight());
        if (crop) {
            // Crop to the union of the bounds of all linked pages.
            int minX = 99999;
            int minY = 99999;
            int maxX = 0;
            int maxY = 0;
            // Bounds are inclusive: a page at x = 100 with width 300 yields maxX = 399.
            for (Page p : pages) {
                Rectangle r = plot.getActualBounds(plot.getPageIndexById(p.safeGetId()));
                if (r.x < minX) {
                    minX = r.x;
                }
                if (r.y < minY) {
                    minY = r.y;
                }
                if (r.x + r.width - 1 > maxX) {
                    maxX = r.x + r.width - 1;
                }
                if (r.y + r.height - 1 > maxY) {
                    maxY = r.y + r.height - 1;
                }
            }
            // With pages spanning x 0..299 and 400..699, width is 699 - 0 + 1 = 700, and elements
            // are shifted by this origin below.
            imgSize.x = minX;
            imgSize.y = minY;
            imgSize.width = maxX - minX + 1;
            imgSize.height = maxY - minY + 1;
        }

        // Render plot.
        BufferedImage image = new BufferedImage(imgSize.width, imgSize.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        ImageUtil.enableAntiAlias(g);
        // The clip covers the whole image; the rumple step later fills exactly this clip.
        g.setClip(new Rectangle(0, 0, imgSize.width, imgSize.height));

        // TYPE_INT_RGB has no alpha, so this fill is the base every later layer draws over.
        g.setColor(plot.getBgColor());
        g.fillRect(0, 0, imgSize.width, imgSize.height);

        Image bgImage = plot.getCurrentBgImage();
        if (bgImage != null) {
            // Mode 1 tiles horizontally, 2 vertically, 3 both, anything else draws one image;
            // alignment -1 starts at the left or top edge, 1 at the right or bottom, anything else
            // centers.
            int mode = plot.getTileBgImage();
            int horAlign = plot.getAlignHorizontal();
            int verAlign = plot.getAlignVertical();
            boolean horTiled = false;
            boolean verTiled = false;
            if (mode == 1 || mode == 3) {
                horTiled = true;
            }
            if (mode == 2 || mode == 3) {
                verTiled = true;
            }
            int srcWidth = bgImage.getWidth(null);
            int srcHeight = bgImage.getHeight(null);
            int plotWidth = plot.getWidth();
            int plotHeight = plot.getHeight();

            // horCount and verCount is the number of tiles specified (may exceeds visible area).
            int verCount = 1;
            int horCount = 1;
            if (verTiled) {
                // E.g. plot height 500 with tile height 200 gives ceil(2.5) = 3 tiles; centered
                // alignment adds one for 4, and startY = (500 - 800) / 2 = -150 leaves partial
                // tiles at both edges.
                verCount = (int) Math.ceil((double) plotHeight / srcHeight);
                // verCount += 1 because we'd like a "half" tile.
                if (verAlign == 0) {
                    verCount += 1;
                }
            }
            if (horTiled) {
                horCount = (int) Math.ceil((double) plotWidth / srcWidth);
                if (horAlign == 0) {
                    horCount += 1;
                }
            }

            double scale = 1.0;
            // Right or bottom alignment can give a negative start so the last tile ends at the
            // plot edge; a single 300-wide image centered in an 800-wide plot starts at x = 250.
            int startX = (int) (scale * (horAlign == -1 ? 0 : (horAlign == 1 ? (plotWidth - horCount * srcWidth) : (plotWidth - horCount * srcWidth) / 2)));
            int startY = (int) (scale * (verAlign == -1 ? 0 : (verAlign == 1 ? (plotHeight - verCount * srcHeight) : (plotHeight - verCount * srcHeight) / 2)));

            // scale is fixed at 1.0, so tiles are drawn at source size.
            int destWidth = (int) (srcWidth * scale);
            int destHeight = (int) (srcHeight * scale);

            for (int i = 0; i < verCount; ++i) {
                for (int j = 0; j < horCount; ++j) {
                    g.drawImage(bgImage, startX + j * destWidth, startY + i * destHeight, destWidth, destHeight, null);
                }
            }
        }

        for (Page p : pages) {
            List<ElementWrapper> items = new ArrayList<>();
            // Elements are cloned before being moved by the crop origin so the plot's own elements
            // keep their positions; a clone failure is logged and that element is left out.
            for (BaseElement e : p) {
                try {
                    BaseElement element = e.clone();
                    element.moveX(element.getX() - imgSize.x);
                    element.moveY(element.getY() - imgSize.y);
                    ElementWrapper item = new ElementWrapper(element, pane);
                    items.add(item);
                } catch (CloneNotSupportedException ex) {
                    log.error(ex.getMessage(), ex);
                }
            }
            // Sort by z-order.
            Collections.sort(items, new ElementWrapper.ZOrderComparator(items));
            // Pages are painted in list order, so a later page draws over an earlier one where
            // they overlap.
            for (ElementWrapper item : items) {
                item.paintElement(g, true);
            }
        } // end of for ()

        if (plot.isRumple()) {
            Image rumpleImage = GlobalEnv.getImageIcon("rumple.png").getImage();
            // The composite is set on a copy of the graphics, so the main context keeps its opaque
            // composite.
            Graphics2D cg = (Graphics2D) g.create();
            BufferedImage texture = cg.getDeviceConfiguration().createCompatibleImage(rumpleImage.getWidth(null), rumpleImage.getHeight(null), Transparency.TRANSLUCENT);
            texture.createGraphics().drawImage(rumpleImage, 0, 0, null);
            Paint paint = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
            // The weight is a percentage turned into alpha, e.g. 30 gives 0.3 opacity for the
            // texture laid over the whole clip.
            cg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, plot.getRumpleWeight() / 100.0F));
            cg.setPaint(paint);
            cg.fill(cg.getClip());
        }
        g.dispose();
        return image;
    }

    public static String savePlotReportingError(Plot plot, File entry) {
        try {
            // Returns whatever the PDF export returns, or the exception message on failure, so
            // callers get a string in both cases.
            return PdfUtil.exportPlotToPdf(plot, new FileOutputStream(entry));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return e.getMessage();
        }
    }

    public static void printPlotXml(Plot plot) {
        // Prints the same patched XML used for the main archive entry, but without setting the
        // version or timestamp first.
        System.out.println(PatchUtil.fixMultiLineStringInXml(XmlUtil.generateXmlFromObject(plot)));
    }

}
