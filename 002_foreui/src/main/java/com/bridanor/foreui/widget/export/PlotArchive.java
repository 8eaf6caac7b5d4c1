/*
 * Saves plots as zip archives and loads them back, keeping shared static registries keyed by Plot:
 * the file path, the untitled number and the save listeners. Saving runs saveToFile → writeArchive
 * → writeArchiveWithSummary, which writes the plot XML, a thumbnail, the image resources and an
 * optional summary, then tells the listeners. Loading runs loadFromFile → readArchive →
 * readArchiveWithSummary, which unpacks resources into a fresh workspace folder and renames it to
 * the plot's identification. The render methods paint cloned elements into images, and writePdf
 * uses them with NotePageFooter to build one PDF page per output page.
 */
package com.bridanor.foreui.widget.export;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.util.XmlSerializer;
import com.bridanor.foreui.widget.forms.ProgressDialog;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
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

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.bridanor.foreui.AppResources;

/**
 * Manager plot files and images on file system.
 */
public class PlotArchive {

    private static final Log log = LogFactory.getLog(PlotArchive.class);
    private static final ResourceBundle messages = AppResources.getLocalizedResourceBundle();
    /**
     * Absolute path each plot was last saved to or loaded from; a plot with no entry counts as
     * untitled. HashMap lookup depends on Plot's equals and hashCode.
     */
    private static final Map<Plot, String> fileNames = new HashMap();
    /**
     * Number given to each untitled plot by getDisplayName, kept so its name stays the same across
     * calls; deletePlot frees it for reuse.
     */
    private static final Map<Plot, Integer> untitledNumbers = new HashMap();
    /**
     * Listeners per plot, run in the order they were added once writeArchiveWithSummary finishes.
     */
    private static final Map<Plot, List<PlotSaveListener>> saveListeners = new HashMap();
    /**
     * Group 1 captures the dotted version stored by the version property in the serialized plot,
     * e.g. "2.23" from <string>2.23</string>.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("<void property=\"version\">\\s+<string>([0-9.]+)</string>", Pattern.CASE_INSENSITIVE);
    /**
     * True while readArchiveWithSummary runs, read through isLoading.
     */
    private static boolean loading = false;

    //<editor-fold defaultstate="collapsed" desc="APIs">
    public static void addSaveListener(Plot plot, PlotSaveListener listener) {
        // The list is created on first use. Adding the same listener twice means it gets called
        // twice.
        List<PlotSaveListener> listeners = saveListeners.get(plot);
        if (listeners == null) {
            listeners = new ArrayList();
            saveListeners.put(plot, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Linear scan with exact string compare, so the caller must pass the same absolute path form
     * that was stored; returns null when no plot matches.
     */
    public static Plot findPlotByFileName(String filePath) {
        for (Plot key : fileNames.keySet()) {
            if (fileNames.get(key).equals(filePath)) {
                return key;
            }
        }
        return null;
    }

    public static String getFileName(Plot plot) {
        return fileNames.get(plot);
    }

    public static void setFileName(Plot plot, String filePath) {
        fileNames.put(plot, filePath);
    }

    /**
     * Saved plots show only the file name without its folder. An untitled plot gets the localized
     * prefix plus the smallest positive number no other untitled plot holds. For example, with 1
     * and 3 taken, it gets 2.
     */
    public static String getDisplayName(Plot plot) {
        String filePath = fileNames.get(plot);
        if (filePath == null) {
            String s = messages.getString("main.frame.tab.untitled");
            Integer no = untitledNumbers.get(plot);
            if (no == null) {
                no = 1;
                while (untitledNumbers.values().contains(no)) {
                    no++;
                }
                untitledNumbers.put(plot, no);
            }
            return s + no;
        } else {
            return new File(filePath).getName();
        }
    }

    /**
     * The archive goes to a temp file first and is then copied over the target, so a failure while
     * writing leaves any existing target untouched. Returns false on an expired license, an
     * unwritable existing file, or any exception, which is logged.
     */
    public static boolean saveToFile(Plot plot, File file) {
        try {
            File tmpFile = File.createTempFile("FOREUI_", "_TMP");
            if (LicenseManager.isExpired()) {
                LicenseManager.showPurchaseDialog();
                return false;
            }
            // A file that does not yet exist passes this check; only an existing read-only file is
            // refused.
            if (file.exists() && !file.canWrite()) {
                JOptionPane.showMessageDialog(MainApp.mainFrame,
                        messages.getString("main.frame.action.save.readonly"),
                        messages.getString("global.title.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            writeArchive(plot, new FileOutputStream(tmpFile));
            FileUtil.copyFile(tmpFile.getAbsolutePath(), file.getAbsolutePath());
            tmpFile.delete();
            // The path is recorded only after the copy succeeds, so getDisplayName and
            // findPlotByFileName reflect the new location.
            fileNames.put(plot, file.getAbsolutePath());
            ProgressDialog.showBusy(false);
            return true;
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return false;
        }
    }

    public static void writeArchive(Plot plot, OutputStream outputStream) throws Exception {
        writeArchiveWithSummary(plot, plot.getSummary(), outputStream);
    }

    /**
     * Progress counts five fixed steps plus one per image, so a plot with 3 images reports against
     * a total of 8. Version and timestamp are set on the live plot before serializing, so the plot
     * itself is changed and the XML includes them. A null summary means no summary.xml entry is
     * written.
     */
    public static void writeArchiveWithSummary(Plot plot, Map<String, String> summary, OutputStream outputStream) throws Exception {
        int completed = 0;
        int total = 5;
        total += plot.getImages().size();
        ProgressDialog.updateProgress(completed++, total);
        plot.setVersion("2.23");
        plot.setTimestamp(System.currentTimeMillis());
        String plotData = XmlSerializer.toXmlString(plot);
        // readArchiveWithSummary joins lines without line breaks when rebuilding the XML, so
        // newlines inside values must be escaped here to survive the round trip.
        plotData = SwingHelper.escapeStringNewlines(plotData);
        ProgressDialog.updateProgress(completed++, total);
        BufferedImage image = renderImageCropped(plot, true);
        // The thumbnail covers only the used area of the current page. Its bounds are capped at
        // 200 and at the image's own size, e.g. 800x300 fits into 200x200 and 150x90 into 150x90.
        image = ImageUtil.scaleToFit(image, Math.min(200, image.getWidth()), Math.min(200, image.getHeight()));
        ProgressDialog.updateProgress(completed++, total);

        // The license is checked before any byte reaches outputStream, so an expired license
        // writes nothing and resets progress with (0, 0).
        if (LicenseManager.isExpired()) {
            ProgressDialog.updateProgress(0, 0);
            LicenseManager.showPurchaseDialog();
            return;
        }

        ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);

        // plot data
        zipOutputStream.putNextEntry(new ZipEntry("foreui_plot.xml"));
        // UTF-8 here matches the decoder readArchiveWithSummary uses.
        zipOutputStream.write(plotData.getBytes("UTF-8"));
        zipOutputStream.closeEntry();
        ProgressDialog.updateProgress(completed++, total);

        // thumbnail
        zipOutputStream.putNextEntry(new ZipEntry("thumbnail.png"));
        ImageUtil.writeImage(image, "png", zipOutputStream);
        zipOutputStream.closeEntry();
        ProgressDialog.updateProgress(completed++, total);

        // resources
        for (ImageData imageData : plot.getImages().values()) {
            // Each image is read from the plot's resource folder by its file name and stored under
            // "resource/", which readArchiveWithSummary extracts into its load folder's resource
            // directory.
            File resourceFile = new File(AppResources.getPlotResourceFolder(plot), imageData.getFile());
            if (resourceFile.exists() && resourceFile.isFile()) {
                FileInputStream inputStream = new FileInputStream(resourceFile);
                // The whole resource file is held in memory before being written into the entry.
                byte[] buffer = new byte[(int) resourceFile.length()];
                inputStream.read(buffer);
                inputStream.close();
                zipOutputStream.putNextEntry(new ZipEntry("resource/" + imageData.getFile()));
                zipOutputStream.write(buffer);
                zipOutputStream.closeEntry();
                ProgressDialog.updateProgress(completed++, total);
            } else {
                // A missing image shows a warning and is left out of the archive without failing
                // the save; its progress step is skipped, and the final update reaches the total
                // anyway.
                JOptionPane.showMessageDialog(
                        MainApp.mainFrame,
                        messages.getString("main.frame.action.save.image.missing.message").replaceFirst("__image__", resourceFile.getName()),
                        messages.getString("main.frame.action.save.image.missing.title"),
                        JOptionPane.WARNING_MESSAGE);
            }
        }

        // summary
        if (summary != null) {
            String summaryData = XmlSerializer.toXmlString(summary);
            summaryData = SwingHelper.escapeStringNewlines(summaryData);
            zipOutputStream.putNextEntry(new ZipEntry("summary.xml"));
            zipOutputStream.write(summaryData.getBytes("UTF-8"));
            zipOutputStream.closeEntry();
        }

        // task is done
        zipOutputStream.close();
        // Closing the zip stream also closes the caller's outputStream, so nothing can be appended
        // after the archive.
        ProgressDialog.updateProgress(total, total);

        // Listeners run only when every step above finished without throwing.
        List<PlotSaveListener> listeners = saveListeners.get(plot);
        if (listeners != null) {
            for (PlotSaveListener listener : listeners) {
                listener.onSaved(plot);
            }
        }
    }

    /**
     * Returns null when reading throws; the path is recorded against the loaded plot so later
     * saves default to the same file.
     */
    public static Plot loadFromFile(File file) {
        try {
            Plot loaded = readArchive(new FileInputStream(file));
            fileNames.put(loaded, file.getAbsolutePath());
            return loaded;
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return null;
        }
    }

    public static Plot readArchive(InputStream inputStream) throws Exception {
        // Summary entries go into a temporary map and are applied only if there are any, so an
        // archive without summary.xml leaves the plot's summary unchanged.
        Map summary = new HashMap();
        Plot loaded = readArchiveWithSummary(inputStream, summary);
        if (loaded != null && summary.size() > 0) {
            loaded.summary(summary);
        }
        return loaded;
    }

    /**
     * Errors while reading entries are shown in a dialog and swallowed, so the result may be null
     * without an exception. Passing a null summary makes summary.xml fall to the last branch,
     * where it is ignored because its name does not start with "resource".
     */
    public static Plot readArchiveWithSummary(InputStream inputStream, Map<String, String> summary) throws Exception {
        loading = true;
        // The folder name is a hash of the current milliseconds, so loads in different
        // milliseconds unpack into separate folders.
        File loadDir = new File(AppResources.getWorkspaceFolder(), FileUtil.md5String("LOAD_" + System.currentTimeMillis()));
        // The resource subfolder is created up front so entries such as "resource/a.png" have a
        // parent directory to write into.
        new File(loadDir.getAbsolutePath(), "resource").mkdirs();

        Plot plot = null;
        try {
            ZipInputStream zis = new ZipInputStream(inputStream);
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                if ("foreui_plot.xml".equals(ze.getName())) {
                    StringBuilder sb = new StringBuilder();
                    // The reader wraps the zip stream and is not closed, because closing it would
                    // close zis and end the loop.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zis, "UTF-8"));
                    String line = reader.readLine();
                    while (line != null) {
                        sb.append(line);
                        line = reader.readLine();
                    }
                    String xmlString = sb.toString();
                    // compare plot version and software version
                    Matcher matcher = VERSION_PATTERN.matcher(xmlString);
                    // The version warning appears only in GUI mode after launching has finished,
                    // so headless loads and startup never open a dialog.
                    if (matcher.find() && !MainApp.launching && MainApp.guiMode) {
                        try {
                            // Versions are compared as doubles with a small tolerance: "2.24"
                            // exceeds 2.2301 and warns, while "2.23" does not. A value such as
                            // "2.23.1" fails to parse and the empty catch ignores it.
                            if (Double.parseDouble(matcher.group(1)) > (Double.parseDouble("2.23") + 0.0001F)) {
                                JOptionPane.showMessageDialog(
                                        MainApp.mainFrame,
                                        messages.getString("main.frame.action.load.warn.message").replaceFirst("__plotVer__", matcher.group(1)).replaceFirst("__curVer__", "2.23"),
                                        messages.getString("main.frame.action.load.warn.title"),
                                        JOptionPane.WARNING_MESSAGE);
                            }
                        } catch (Exception e) {
                        }
                    }

                    // parse as XML
                    Object obj = XmlSerializer.parseXmlString(xmlString);
                    // XML that is not a Plot leaves plot null, which later deletes the load
                    // folder.
                    if (obj instanceof Plot) {
                        plot = (Plot) obj;
                    }
                } else if (summary != null && "summary.xml".equals(ze.getName())) {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zis, "UTF-8"));
                    String line = reader.readLine();
                    while (line != null) {
                        sb.append(line);
                        line = reader.readLine();
                    }
                    String xmlString = sb.toString();
                    // parse as XML
                    Object obj = XmlSerializer.parseXmlString(xmlString);
                    if (obj instanceof Map) {
                        summary.putAll((Map) obj);
                    }
                } else {
                    String entryName = ze.getName();
                    // Only entries whose names start with "resource" are extracted; thumbnail.png
                    // and any other entry are skipped.
                    if (entryName.startsWith("resource")) {
                        // image files under the resource folder
                        File newFile = new File(loadDir.getAbsolutePath() + File.separator + entryName);
                        // skip entries that would be written outside the load folder
                        if (newFile.getCanonicalPath().startsWith(loadDir.getCanonicalPath() + File.separator)) {
                            FileOutputStream fos = new FileOutputStream(newFile);
                            int len;
                            byte[] buffer = new byte[1024];
                            // Copies in 1 KB chunks until the current entry reports -1 at its end.
                            len = zis.read(buffer);
                            while (len != -1) {
                                fos.write(buffer, 0, len);
                                len = zis.read(buffer);
                            }
                            fos.close();
                        }
                    }
                }
                zis.closeEntry();
                ze = zis.getNextEntry();
            }
            zis.close();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    MainApp.mainFrame,
                    messages.getString("main.frame.action.load.failed.message"),
                    messages.getString("main.frame.action.load.failed.title"),
                    JOptionPane.ERROR_MESSAGE);
        }

        // register into current app
        if (plot == null) {
            // Without a plot, the unpacked files are removed so no orphan folder stays in the
            // workspace.
            FileUtil.deleteDirectory(loadDir);
        } else {
            plot.selfValidate();
            // The load folder takes the plot's identification as its name under the workspace
            // folder; selfValidate runs first, on the parsed plot.
            loadDir.renameTo(new File(AppResources.getWorkspaceFolder(), plot.getIdentification()));
        }
        // Reached after swallowed read errors too, so the flag is cleared on those paths.
        loading = false;
        return plot;
    }

    public static boolean isLoading() {
        return loading;
    }

    /**
     * Forgets the path and the untitled number, which lets getDisplayName reuse that number, and
     * deletes the plot's folder from disk.
     */
    public static void deletePlot(Plot plot) {
        fileNames.remove(plot);
        untitledNumbers.remove(plot);
        FileUtil.deleteDirectory(new File(AppResources.getPlotFolder(plot)));
    }

    public static BufferedImage renderImage(Plot plot) {
        return renderImageCropped(plot, false);
    }

    public static BufferedImage renderPage(Plot plot, int pageIndex) {
        return renderPageImage(plot, false, pageIndex);
    }

    public static BufferedImage renderImageCropped(Plot plot, boolean cropped) {
        return renderPageImage(plot, cropped, plot.getCurPageIndex());
    }

    /**
     * When the list at pageIndex is a Page, it and all its linked pages are drawn into one image;
     * otherwise pages stays empty and only the background is painted. Cropping shrinks the bounds
     * to the union of the linked pages' actual bounds, using inclusive maxima. For example, rects
     * (10,20,100,50) and (50,0,100,30) give xMax 149 and yMax 69, so bounds become (10,0,140,70).
     */
    public static BufferedImage renderPageImage(Plot plot, boolean cropped, int pageIndex) {
        List<Page> pages = new ArrayList();
        List elements = (List) plot.getAllElementsInPages().get(pageIndex);
        if (elements instanceof Page) {
            Page.getAllLinkedPages((Page) elements, pages);
        }

        Rectangle bounds = new Rectangle(0, 0, plot.getWidth(), plot.getHeight());
        if (cropped) {
            int xMin = 99999;
            int yMin = 99999;
            int xMax = 0;
            int yMax = 0;
            for (Page page : pages) {
                int i = plot.getPageIndexById(page.safeGetId());
                Rectangle rect = plot.getActualBounds(i);
                if (rect.x < xMin) {
                    xMin = rect.x;
                }
                if (rect.y < yMin) {
                    yMin = rect.y;
                }
                if (rect.x + rect.width - 1 > xMax) {
                    xMax = rect.x + rect.width - 1;
                }
                if (rect.y + rect.height - 1 > yMax) {
                    yMax = rect.y + rect.height - 1;
                }
            }
            bounds.x = xMin;
            bounds.y = yMin;
            bounds.width = xMax - xMin + 1;
            bounds.height = yMax - yMin + 1;
        }

        // TYPE_INT_RGB has no alpha, which is why the background is filled before any element is
        // painted.
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        ImageUtil.enableAntialias(g);
        g.setClip(new Rectangle(0, 0, bounds.width, bounds.height));
        g.setColor(plot.getBgColor());
        g.fillRect(0, 0, bounds.width, bounds.height);

        // render each linked page in order
        for (Page page : pages) {
            // create all element proxies for a page
            List<ElementProxy> proxies = new ArrayList();
            for (Object obj : page) {
                BaseElement element = (BaseElement) obj;
                try {
                    // Cloning keeps the plot's own elements where they are while the copies are
                    // offset by the bounds origin, so a cropped area starts at (0,0).
                    BaseElement clone = (BaseElement) element.clone();
                    clone.moveX(clone.getX() - bounds.x);
                    clone.moveY(clone.getY() - bounds.y);
                    ElementProxy proxy = new ElementProxy(clone, plot.getLnfName());
                    proxies.add(proxy);
                } catch (CloneNotSupportedException ex) {
                    // An element that cannot be cloned is logged and left out of the image.
                    log.error(ex.getMessage(), ex);
                }
            }

            // sort them by z-order
            Collections.sort(proxies, new ElementProxy.ZOrderComparator(proxies));

            // paint them on the image
            for (ElementProxy proxy : proxies) {
                proxy.paint(g);
            }
        }

        // The tile is copied into a translucent compatible image and repeated over the whole clip
        // as a TexturePaint at alpha weight/100, e.g. weight 30 gives 0.3. A separate g2 keeps
        // this composite off g.
        if (plot.isRumple()) {
            // paint rumple.png on image
            Image tile = AppResources.getIcon("rumple.png").getImage();
            Graphics2D g2 = (Graphics2D) g.create();
            BufferedImage scaled = g2.getDeviceConfiguration().createCompatibleImage(tile.getWidth(null), tile.getHeight(null), Transparency.TRANSLUCENT);
            scaled.createGraphics().drawImage(tile, 0, 0, null);
            TexturePaint rumplePaint = new TexturePaint(scaled, new Rectangle(0, 0, scaled.getWidth(), scaled.getHeight()));
            float alpha = plot.getRumpleWeight() / 100.0f;
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            g2.setPaint(rumplePaint);
            g2.fill(g2.getClip());
        }

        g.dispose();
        return image;
    }

    /**
     * Draws only the page at pageIndex, with no linked pages and no background, into a translucent
     * full-plot-size image. The bounds origin is 0, so the offsets below leave positions as they
     * are.
     */
    public static BufferedImage renderPageArgb(Plot plot, int pageIndex) {
        Rectangle bounds = new Rectangle(0, 0, plot.getWidth(), plot.getHeight());
        // This throwaway RGB graphics is used only to get a device configuration for a translucent
        // compatible image.
        Graphics2D tmp = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB).createGraphics();
        BufferedImage image = tmp.getDeviceConfiguration().createCompatibleImage(bounds.width, bounds.height, Transparency.TRANSLUCENT);
        tmp.dispose();

        Graphics2D g = image.createGraphics();
        ImageUtil.enableAntialias(g);
        g.setClip(new Rectangle(0, 0, bounds.width, bounds.height));

        // create all element proxies for a page
        List<ElementProxy> proxies = new ArrayList();
        for (Object obj : (List) plot.getAllElementsInPages().get(pageIndex)) {
            BaseElement element = (BaseElement) obj;
            try {
                BaseElement clone = (BaseElement) element.clone();
                clone.moveX(clone.getX() - bounds.x);
                clone.moveY(clone.getY() - bounds.y);
                ElementProxy proxy = new ElementProxy(clone, plot.getLnfName());
                proxies.add(proxy);
            } catch (CloneNotSupportedException ex) {
                log.error(ex.getMessage(), ex);
            }
        }

        // sort them by z-order
        Collections.sort(proxies, new ElementProxy.ZOrderComparator(proxies));

        // paint them on the image
        for (ElementProxy proxy : proxies) {
            proxy.paint(g);
        }

        g.dispose();
        return image;
    }

    /**
     * Returns null on success or an error message; a file that cannot be opened gives the
     * FileNotFoundException message.
     */
    public static String exportPdf(Plot plot, File file) {
        try {
            return writePdf(plot, new FileOutputStream(file));
        } catch (FileNotFoundException ex) {
            log.error(ex.getMessage(), ex);
            return ex.getMessage();
        }

    }

    /**
     * Only pages listed by the site map root's getPageIdsForOutput are exported, in that order,
     * and none gives a localized message. Margins are 5% of the plot size, so an 800x600 plot gets
     * margins of 40 and 30 and a page 880 wide by 690 high, which includes 30 extra for the title.
     * The title colour inverts the background, so white gives black.
     */
    public static String writePdf(Plot plot, OutputStream outputStream) {
        List<String> idList = plot.getSiteMapRoot().getPageIdsForOutput();
        if (idList.size() == 0) {
            return messages.getString("pdf.export.no.page");
        }

        Color bgColor = plot.getBgColor();
        float marginH = 0.05F * plot.getWidth();
        float marginV = 0.05F * plot.getHeight();
        Font pageFont = FontFactory.getFont(FontFactory.HELVETICA, 20, Font.BOLD, new Color(255 - bgColor.getRed(), 255 - bgColor.getGreen(), 255 - bgColor.getBlue()));
        try {
            com.lowagie.text.Rectangle pageRect = new com.lowagie.text.Rectangle(plot.getWidth() + 2 * marginH, plot.getHeight() + 30 + 2 * marginV);
            pageRect.setBackgroundColor(bgColor);
            Document document = new Document(pageRect);
            PdfWriter writer = PdfWriter.getInstance(document, outputStream);
            // The footer is registered before open so it receives the end of every page.
            writer.setPageEvent(new NotePageFooter(plot));
            document.open();
            document.setMargins(marginH, marginH, marginV, marginV);
            int total = idList.size();
            for (int i = 0; i < total; i++) {
                ProgressDialog.updateProgress(i, total);
                String id = idList.get(i);
                int pageIndex = plot.getPageIndexById(id);
                document.newPage();
                Paragraph title = new Paragraph(20);
                title.add(new Paragraph((String) plot.getPageNames().get(pageIndex), pageFont));
                title.setSpacingBefore(0f);
                title.setSpacingAfter(0f);
                title.setExtraParagraphSpace(0f);
                document.add(title);
                // Each page is rendered uncropped, with its linked pages, at full plot size.
                com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(renderPage(plot, pageIndex), bgColor);
                document.add(image);
            }
            ProgressDialog.updateProgress(total, total);
            document.close();
            // Progress is reset to (0, 0) on success and failure alike, and the caller gets null
            // or the exception message.
            ProgressDialog.updateProgress(0, 0);
            return null;
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            ProgressDialog.updateProgress(0, 0);
            return ex.getMessage();
        }
    }
    //</editor-fold>
}
