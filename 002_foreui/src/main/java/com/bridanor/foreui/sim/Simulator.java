/*
 * Builds a browsable HTML simulation of a plot inside an output folder. The constructors create
 * the root folder with styles, images and scripts subfolders and record them in a map that the
 * page generators write into. run first checks the license and that the site map yields pages.
 * Then, on a background thread, it renders every page through PageGenerator, copies fixed style
 * and script resources, and optionally writes properties.js and a tinted rumple.png. Next it lists
 * the CSS, JS and image files it finds into the index template and writes index.htm. Finally it
 * may run configured post commands, opens the page in a browser unless in export mode, and reports
 * through the ok or ko handler, with lastErrorMessage holding any failure text.
 */
package com.bridanor.foreui.sim;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.EdtUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.TemplateFileUtil;
import com.bridanor.foreui.util.ValueUtil;
import com.bridanor.foreui.widget.console.ConsoleWindow;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.export.PlotArchive;
import com.bridanor.foreui.widget.forms.ProgressDialog;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Simulator for the whole project based on the HTML and CSS.
 */
public class Simulator {
    private static final Log LOG = LogFactory.getLog(Simulator.class);
    private static final ResourceBundle BUNDLE = AppResources.getResourceBundle();
    /**
     * These names serve both as fileMap keys and as the relative path prefixes in emitted links
     * such as "styles/global.css", so renaming one changes the generated URLs.
     */
    public static final String ROOT_FOLDER = ".";
    public static final String STYLES_FOLDER = "styles";
    public static final String IMAGES_FOLDER = "images";
    public static final String SCRIPTS_FOLDER = "scripts";

    private Plot plot;
    /**
     * Maps ROOT_FOLDER and each subfolder constant to its directory; it is built once per instance
     * and handed to every page generator.
     */
    private Map<String, File> fileMap;
    /**
     * When true, run writes the output but skips opening it in a browser.
     */
    private boolean exportMode;
    /**
     * Both handlers run on the background thread after generation, except that koHandler also
     * fires synchronously from run when no page is selected.
     */
    private Runnable okHandler;
    private Runnable koHandler;
    /**
     * Set just before koHandler runs, either from the resource bundle or from the caught
     * exception's message.
     */
    private String lastErrorMessage;

    /**
     * Each instance gets a distinct "SIM" plus current-millis directory under the plot folder, so
     * repeated simulations do not overwrite each other.
     */
    public Simulator(final Plot plot) {
        this.plot = plot;
        File output = new File(AppResources.getPlotFolder(plot), "SIM" + System.currentTimeMillis());
        output.mkdirs();
        initFileMap(output);
    }

    /**
     * The given directory becomes the root; initFileMap's mkdirs calls on its subfolders create it
     * too if it is absent.
     */
    public Simulator(final Plot plot, File output) {
        this.plot = plot;
        this.initFileMap(output);
    }

    public void setExportMode(boolean exportMode) {
        this.exportMode = exportMode;
    }

    public String getLastErrorMessage() {
        return this.lastErrorMessage;
    }

    public void setKoHandler(Runnable koHandler) {
        this.koHandler = koHandler;
    }

    public void setOkHandler(Runnable okHandler) {
        this.okHandler = okHandler;
    }

    /**
     * Files already present in these folders stay, and the link scans in run pick them up as well.
     */
    private void initFileMap(File output) {
        fileMap = new HashMap<String, File>();
        fileMap.put(ROOT_FOLDER, output);
        // styles
        File styles = new File(output, STYLES_FOLDER);
        styles.mkdirs();
        fileMap.put(STYLES_FOLDER, styles);
        // images
        File images = new File(output, IMAGES_FOLDER);
        images.mkdirs();
        fileMap.put(IMAGES_FOLDER, images);
        // scripts
        File scripts = new File(output, SCRIPTS_FOLDER);
        scripts.mkdirs();
        fileMap.put(SCRIPTS_FOLDER, scripts);
    }

    /**
     * run returns as soon as the work is queued off the event thread, so callers learn the outcome
     * only through the handlers; an expired license returns without calling either handler.
     */
    public void run() {
        if (LicenseManager.isExpired()) {
            LicenseManager.showPurchaseDialog();
            return;
        }

        // Only these selected pages are listed in pageIndices, yet the loop below generates code
        // for every page of the plot.
        List<String> pageIds = plot.getSiteMapRoot().getPageIdsForOutput();
        if (pageIds.size() == 0) {
            this.lastErrorMessage = BUNDLE.getString("simulator.no.page");
            if (koHandler != null) {
                koHandler.run();
            }
            return;
        }

        EdtUtil.runOffEventThread(new Runnable() {
            @Override
            public void run() {
                // main template
                Template template = TemplateFileUtil.loadTemplate("index.vm");
                VelocityContext context = new VelocityContext();
                context.put("title", PlotArchive.getDisplayName(plot));
                context.put("bgColor", ValueUtil.colorToHex(plot.getBgColor()));
                context.put("bgImg", plot.isRumple() ? "url('styles/rumple.png')" : "none");
                context.put("stylesFolder", STYLES_FOLDER);
                context.put("viewportWidth", plot.getWidth());
                // Joins page indices with commas, for example ids at indices 0 and 2 give "0,2".
                StringBuilder visibleIdListBuilder = new StringBuilder();
                for (String pageId : pageIds) {
                    if (visibleIdListBuilder.length() != 0) {
                        visibleIdListBuilder.append(',');
                    }
                    visibleIdListBuilder.append(plot.getPageIndexById(pageId));
                }
                context.put("pageIndices", visibleIdListBuilder.toString());

                // page codes
                int pagesCount = plot.getPagesCount();
                // One progress step per page plus one final step; with 4 pages it reports 0 to 3
                // of 5, then 4 after the loop, then 5 before writing.
                int maxProgress = pagesCount + 1;
                List<String> pageCodes = new ArrayList<String>();
                for (int i = 0; i < pagesCount; i++) {
                    if (MainApp.guiMode) {
                        ProgressDialog.updateProgress(i, maxProgress);
                    }
                    // Pages must be generated before the folder scans below, because generators
                    // write the CSS, JS and image files that those scans turn into links.
                    pageCodes.add(
                            PageGenerator.generatePageCode(plot, i, fileMap));
                }
                context.put("pageCodes", pageCodes);
                if (MainApp.guiMode) {
                    ProgressDialog.updateProgress(pagesCount, maxProgress);
                }

                // create reserved global files
                TemplateFileUtil.copyResource(
                        "com/bridanor/foreui/sim/style/blank.gif",
                        new File(fileMap.get(STYLES_FOLDER), "blank.gif").getAbsolutePath());
                // Fixed assets are copied on every run; global.css lands in styles, where the CSS
                // scan links it, while global.js is linked explicitly further down.
                TemplateFileUtil.copyResource(
                        "com/bridanor/foreui/sim/style/loading.gif",
                        new File(fileMap.get(STYLES_FOLDER), "loading.gif").getAbsolutePath());
                TemplateFileUtil.copyResource(
                        "com/bridanor/foreui/sim/style/mask.gif",
                        new File(fileMap.get(STYLES_FOLDER), "mask.gif").getAbsolutePath());
                TemplateFileUtil.copyResource(
                        "com/bridanor/foreui/sim/style/iepngfix.htc",
                        new File(fileMap.get(STYLES_FOLDER), "iepngfix.htc").getAbsolutePath());
                TemplateFileUtil.copyResource(
                        "com/bridanor/foreui/sim/style/global.css",
                        new File(fileMap.get(STYLES_FOLDER), "global.css").getAbsolutePath());
                TemplateFileUtil.copyResource(
                        "com/bridanor/foreui/sim/script/global.js",
                        new File(fileMap.get(SCRIPTS_FOLDER), "global.js").getAbsolutePath());

                // create properties.js
                List customProperties = plot.getCustomProperties();
                // properties.js is written only when custom properties exist; its name has no
                // underscore, so the script scan links it, and a write failure is only logged.
                if (customProperties.size() > 0) {
                    Template propertiesTemplate = TemplateFileUtil.loadTemplate("script/properties.vm");
                    VelocityContext propertiesContext = new VelocityContext();
                    propertiesContext.put("properties", customProperties);
                    try {
                        StringWriter sw = new StringWriter();
                        propertiesTemplate.merge(propertiesContext, sw);
                        File propertiesFile = new File(fileMap.get(SCRIPTS_FOLDER), "properties.js");
                        FileOutputStream fos = new FileOutputStream(propertiesFile);
                        fos.write(sw.toString().getBytes("UTF-8"));
                        fos.close();
                    } catch (Exception e) {
                        LOG.error(e.getMessage(), e);
                    }
                }

                // create rumple.png
                if (plot.isRumple()) {
                    // Draws the icon into a translucent image used as a texture, then fills a
                    // fresh ARGB image with it at alpha rumpleWeight/100 (weight 40 gives 0.4);
                    // AlphaComposite rejects alpha outside 0 to 1. The saved file matches the
                    // bgImg URL set above.
                    Image rumple = AppResources.getIcon("rumple.png").getImage();
                    BufferedImage bufferedImage = new BufferedImage(rumple.getWidth(null), rumple.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2D = bufferedImage.createGraphics();
                    GraphicsConfiguration gc = g2D.getDeviceConfiguration();
                    BufferedImage lipstick =
                            gc.createCompatibleImage(rumple.getWidth(null), rumple.getHeight(null), Transparency.TRANSLUCENT);
                    Graphics2D ig2 = lipstick.createGraphics();
                    ig2.drawImage(rumple, 0, 0, null);
                    TexturePaint texture = new TexturePaint(lipstick, new Rectangle(0, 0, lipstick.getWidth(), lipstick.getHeight()));
                    g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, plot.getRumpleWeight() / 100.0F));
                    g2D.setPaint(texture);
                    g2D.fill(new Rectangle(0, 0, rumple.getWidth(null), rumple.getHeight(null)));
                    ImageUtil.saveImage(bufferedImage, "PNG", new File(fileMap.get(STYLES_FOLDER), "rumple.png"));
                }

                // css links
                File styles = fileMap.get(STYLES_FOLDER);
                // Only elements.css and global.css get link tags; any other CSS file in styles is
                // left unlinked.
                List<String> cssUrls = new ArrayList<String>();
                File[] styleFiles = styles.listFiles();
                for (int i = 0; i < styleFiles.length; ++i) {
                    if (styleFiles[i].isFile() && styleFiles[i].getName().toLowerCase().endsWith(".css")) {
                        if (isReservedCssFile(styleFiles[i])) {
                            cssUrls.add("<link href=\"" + STYLES_FOLDER + "/" + styleFiles[i].getName() + "\" rel=\"stylesheet\" type=\"text/css\">");
                        }
                    }
                }
                context.put("cssLinks", cssUrls);

                // js links
                File scripts = fileMap.get(SCRIPTS_FOLDER);
                List<String> jsUrls = new ArrayList<String>();
                File[] scriptFiles = scripts.listFiles();
                // global.js is added first and skipped in the scan so it appears once, ahead of
                // the others; names containing an underscore are excluded, so "btn1.js" is linked
                // but "btn1_x.js" is not.
                jsUrls.add("<script src=\"scripts/global.js\" type=\"text/javascript\"></script>");
                for (int i = 0; i < scriptFiles.length; ++i) {
                    if (scriptFiles[i].isFile() && scriptFiles[i].getName().toLowerCase().endsWith(".js")) {
                        if (scriptFiles[i].getName().indexOf('_') == -1 && !scriptFiles[i].getName().equals("global.js")) {
                            jsUrls.add("<script src=\"" + SCRIPTS_FOLDER + "/" + scriptFiles[i].getName() + "\" type=\"text/javascript\"></script>");
                        }
                    }
                }
                context.put("apiLinks", jsUrls);

                // image urls
                File images = fileMap.get(IMAGES_FOLDER);
                List<String> imageUrls = new ArrayList<String>();
                File[] imageFiles = images.listFiles();
                // Every plain file in images is listed, including the element images written
                // during page generation.
                for (int i = 0; i < imageFiles.length; ++i) {
                    if (imageFiles[i].isFile()) {
                        imageUrls.add(IMAGES_FOLDER + "/" + imageFiles[i].getName());
                    }
                }
                context.put("imgUrls", imageUrls);

                if (MainApp.guiMode) {
                    ProgressDialog.updateProgress(maxProgress, maxProgress);
                }
                // Any exception from the index write, post commands, browser launch or okHandler
                // sets lastErrorMessage and calls koHandler instead.
                try {
                    // write result to file
                    StringWriter sw = new StringWriter();
                    template.merge(context, sw);
                    File indexPageFile = new File(fileMap.get(ROOT_FOLDER), "index.htm");
                    FileOutputStream fos = new FileOutputStream(indexPageFile);
                    fos.write(sw.toString().getBytes("UTF-8"));
                    fos.close();
                    // The setting holds newline-separated commands; blank ones are skipped, and %1
                    // becomes the index path with backslashes turned into slashes, e.g.
                    // C:\out\index.htm becomes C:/out/index.htm. Each command runs in order in its
                    // own ConsoleWindow.
                    if (Boolean.parseBoolean(SettingsDialog.getProperties().getProperty("export.dhtml.post.commands.enabled"))) {
                        String[] commands = SettingsDialog.getProperties().getProperty("export.dhtml.post.commands").split("\\n");
                        for (String command : commands) {
                            if (command.trim().length() > 0) {
                                command = command.replaceAll("%1", indexPageFile.getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/")));
                                ConsoleWindow consoleWindow = new ConsoleWindow(command);
                                consoleWindow.runProcess();
                            }
                        }
                    }

                    if (!exportMode) {
                        BrowserLauncher.open(new File(fileMap.get(ROOT_FOLDER), "index.htm").toURI().toString());
                    }
                    if (okHandler != null) {
                        okHandler.run();
                    }
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                    lastErrorMessage = e.getMessage();
                    if (koHandler != null) {
                        koHandler.run();
                    }
                }
            }
        });
    }

    /**
     * Case-insensitive, so "Global.CSS" also counts as reserved.
     */
    private boolean isReservedCssFile(File f) {
        if (f.getName().equalsIgnoreCase("elements.css")) {
            return true;
        }
        if (f.getName().equalsIgnoreCase("global.css")) {
            return true;
        }
        return false;
    }
}
