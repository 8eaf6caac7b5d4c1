/*
 * Exports a plot as a static HTML simulator. A constructor builds the output tree (base, styles,
 * images, images/dock, scripts) and stores each directory in the folders map, keyed by its
 * relative name. export() checks the license and the output page list on the calling thread, then
 * hands the rest to a background job. That job gathers element resources, renders every page
 * through PageCodeExporter with the shared folders map, and copies or creates assets. It then
 * scans the output folders to build link lists and merges index.vm into index.htm. Results come
 * back through errorMessage and the onSuccess/onError callbacks, which must be set before export()
 * is called.
 */
package com.bridanor.foreui.export;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.forms.ProgressDialog;
import com.bridanor.foreui.widget.console.ConsoleWindow;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

@Deprecated
public class SimulatorExporter {
    private static final Log log = LogFactory.getLog(SimulatorExporter.class);
    /**
     * Localized message source; its simulator.no.page entry becomes errorMessage when no page is
     * selected for output.
     */
    private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
    
    /**
     * Key under which the base output directory is stored in folders; the other keys are relative
     * paths that double as keys.
     */
    public static final String CURRENT_DIR = ".";
    public static final String STYLES_DIR_NAME = "styles";
    public static final String IMAGES_DIR_NAME = "images";
    /**
     * Built with File.separator, so on Windows the key and relative path read images\dock.
     */
    public static final String DOCK_IMAGES_DIR_NAME =
            IMAGES_DIR_NAME + File.separator + "dock";
    public static final String SCRIPTS_DIR_NAME = "scripts";
    
    private Plot plot;
    /**
     * Holds File values under the directory keys and, once export runs, every resource entry as
     * well, which is why the values are Object and are cast at each use.
     */
    private Map<String, Object> folders;
    /**
     * When true, the finished index.htm is not opened in a browser.
     */
    private boolean skipBrowser;
    private Runnable onSuccess;
    private Runnable onError;
    /**
     * Set before onError runs, either from the missing-pages message or from the caught
     * exception's message.
     */
    private String errorMessage;
    
    /**
     * 创建/指定路径作为输出路径。
     * @param plot 要输出的原型图
     */
    public SimulatorExporter(Plot plot) {
        this.plot = plot;

        // The folder is named SIM followed by the current time in milliseconds, so each export
        // gets a new directory under the plot's own path.
        File dir = new File(GlobalEnv.getPlotOwnPath(plot),
                "SIM" + System.currentTimeMillis());
        dir.mkdirs();
        createFolders(dir);
    }
    
    /**
     * @param plot 要输出的原型图
     * @param dir 输出路径
     */
    public SimulatorExporter(Plot plot, File dir) {
        this.plot = plot;
        // The given directory need not exist: mkdirs on each subfolder in createFolders also
        // creates the missing parents.
        createFolders(dir);
    }
    
    public void setSkipBrowser(boolean skipBrowser) {
        this.skipBrowser = skipBrowser;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public void setOnError(Runnable onError) {
        this.onError = onError;
    }
    
    public void setOnSuccess(Runnable onSuccess) {
        this.onSuccess = onSuccess;
    }

    /**
     * Replaces any previous folders map; mkdirs results are ignored, so directories that already
     * exist are reused.
     */
    private void createFolders(File baseFolder) {
        folders = new HashMap();
        folders.put(CURRENT_DIR, baseFolder);
        File stylesDir = new File(baseFolder, STYLES_DIR_NAME);
        stylesDir.mkdirs();
        folders.put(STYLES_DIR_NAME, stylesDir);
        File imagesDir = new File(baseFolder, IMAGES_DIR_NAME);
        imagesDir.mkdirs();
        folders.put(IMAGES_DIR_NAME, imagesDir);
        File dockImagesDir = new File(baseFolder, DOCK_IMAGES_DIR_NAME);
        dockImagesDir.mkdirs();
        folders.put(DOCK_IMAGES_DIR_NAME, dockImagesDir);
        File scriptsDir = new File(baseFolder, SCRIPTS_DIR_NAME);
        scriptsDir.mkdirs();
        folders.put(SCRIPTS_DIR_NAME, scriptsDir);
    }
    
    public void export() {
        // An expired license only shows the dialog; neither callback is run.
        if (LicenseManager.isExpired()) {
            LicenseManager.showExpiredDialog(); return;
        }

        List<String> pageIds = plot.getSiteMapRoot().getPageIdsForOutput();
        // With nothing selected for output, onError runs synchronously on the caller's thread and
        // no background work starts.
        if (pageIds.size() == 0) {
            errorMessage = bundle.getString("simulator.no.page");
            if (onError != null) onError.run();
            return;
        }

        // Everything below runs off the event dispatch thread, so the progress dialog can repaint
        // while pages render.
        ThreadUtil.invokeInNonEDT(() -> {
            boolean preExecuted = false;
            Map resources = new HashMap();
            // In GUI mode with an open edit pane, the pane's copyAction result serves as the
            // resource map and the per-element tasks below are skipped.
            if (MainApp.guiMode && MainApp.mainFrame != null) {
                PlotEditPane editPane = MainApp.mainFrame.getEditPane();
                if (editPane != null) {
                    resources = editPane.copyAction();
                    preExecuted = true;
                }
            }

            if (!preExecuted) {
                // 执行必要的准备操作，获取到相关的资源
                resources.put("noteRef", new HashSet());
                int pageCount = plot.getPagesCount();
                for (int i = 0; i < pageCount; i++) {
                    // The page list is cast through a raw List to read it as BaseElement elements;
                    // the cast is unchecked.
                    List<BaseElement> elements = (List<BaseElement>) (List) plot.getAllElementsInPages().get(i);
                    for (BaseElement element : elements) {
                        plot.executeTasksOnElement(element, resources);
                    }
                }
            }
            
            // Resources are merged into the folder map so PageCodeExporter receives both through
            // one argument; a resource key equal to a directory key would replace that directory.
            folders.putAll(resources);
            
            Template t = TemplateLoader.loadTemplate("index.vm");
            VelocityContext context = new VelocityContext();
            context.put("title", PlotStorage.getDisplayName(plot));
            context.put("bgColor", CssValueConverter.colorToHex(plot.getBgColor()));
            // Points at styles/rumple.png, which this same job writes further down when rumple is
            // on.
            context.put("bgImg", plot.isRumple() ? "url('styles/rumple.png')" : "none");
            context.put("stylesFolder", STYLES_DIR_NAME);
            context.put("viewportWidth", plot.getWidth());
            context.put("version", "3.90");
            // Comma-separated page indices of the selected pages, e.g. ids at indices 0, 2 and 3
            // give "0,2,3".
            StringBuilder pageIndices = new StringBuilder();
            for (String pid: pageIds) {
                if (pageIndices.length() != 0) {
                    pageIndices.append(',');
                }
                pageIndices.append(plot.getPageIndexById(pid));
            }
            context.put("pageIndices", pageIndices.toString());

            int len = plot.getPagesCount();
            // One progress step per page plus one more; with 4 pages totalProg is 5, progress runs
            // 0 to 3 during rendering, reaches 4 afterwards and 5 before the merge.
            int totalProg = len + 1;
            List<String> pageCodes = new ArrayList();
            // Every page is rendered here, not only those in pageIds; pageIndices tells the
            // template which ones to show.
            for (int i = 0; i < len; i++) {
                if (MainApp.guiMode) {
                    ProgressDialog.setProgress(i, totalProg);
                }
                String pageCode = PageCodeExporter.exportPage(plot, i, folders);
                pageCodes.add(pageCode);
            }
            context.put("pageCodes", pageCodes);
            if (MainApp.guiMode) {
                ProgressDialog.setProgress(len, totalProg);
            }
            
            //复制css文件到风格文件夹
            TemplateLoader.copyResource("com/bridanor/foreui/sim/style/loading.gif",
                    new File((File)folders.get(STYLES_DIR_NAME), "loading.gif").getAbsolutePath());
            TemplateLoader.copyResource("com/bridanor/foreui/sim/style/mask.gif",
                    new File((File)folders.get(STYLES_DIR_NAME), "mask.gif").getAbsolutePath());
            TemplateLoader.copyResource("com/bridanor/foreui/sim/style/global.css",
                    new File((File)folders.get(STYLES_DIR_NAME), "global.css").getAbsolutePath());
            TemplateLoader.copyResource("com/bridanor/foreui/sim/script/global.js",
                    new File((File)folders.get(SCRIPTS_DIR_NAME), "global.js").getAbsolutePath());

            //输出用户自定义属性
            List propTasks = plot.getCustomProperties();
            // properties.js is written only when custom properties exist; a failure is logged and
            // the export carries on.
            if (propTasks.size() > 0) {
                Template propTemplate = TemplateLoader.loadTemplate("script/properties.vm");
                VelocityContext propContext = new VelocityContext();
                propContext.put("properties", propTasks);
                try {
                    StringWriter sw = new StringWriter();
                    propTemplate.merge(propContext, sw);
                    String fileName = "properties.js";

                    File file = new File((File)folders.get(SCRIPTS_DIR_NAME),
                            "properties.js");

                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(sw.toString().getBytes("UTF-8"));
                    fos.close();
                } catch (Exception ex) {
                    log.error(ex.getMessage(), ex);
                }
            }
            
            if (plot.isRumple()) {
                Image rumpleImg = GlobalEnv.getImageIcon("rumple.png").getImage();
                // The target is a transparent ARGB image the size of the bundled rumple texture.
                BufferedImage dst = new BufferedImage(
                        rumpleImg.getWidth(null), rumpleImg.getHeight(null),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = dst.createGraphics();

                // The tile is created translucent and compatible with the target's device, so the
                // source image's own alpha survives the copy.
                BufferedImage tile = g2.getDeviceConfiguration()
                        .createCompatibleImage(rumpleImg.getWidth(null),
                                               rumpleImg.getHeight(null),
                                               Transparency.TRANSLUCENT);
                Graphics2D tg2 = tile.createGraphics();
                tg2.drawImage(rumpleImg, 0, 0, null);

                TexturePaint paint = new TexturePaint(tile,
                        new Rectangle(0, 0, tile.getWidth(), tile.getHeight()));

                // The texture is painted at an opacity of rumpleWeight/100, e.g. a weight of 40
                // gives 0.4.
                g2.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, plot.getRumpleWeight() / 100.0f));
                g2.setPaint(paint);
                g2.fill(new Rectangle(0, 0, rumpleImg.getWidth(null), rumpleImg.getHeight(null)));
                ImageUtil.saveImageToFile(dst, "PNG",
                        new File((File)folders.get(STYLES_DIR_NAME), "rumple.png"));
            }
            
            //复制图像到images目录
            Set<Integer> ids = plot.getAllUsedImageIds();
            for (Integer id : plot.getImages().keySet()) {
                if (ids.contains(id)) {
                    ImageData imgData = plot.getImages().get(id);
                    if (imgData != null) {
                        File file = new File((File) folders.get(DOCK_IMAGES_DIR_NAME),
                                imgData.getFile());
                        if (!file.exists()) {
                            FileUtil.copyFile(
                                    new File(GlobalEnv.getPlotResourceFolderPath(plot),
                                            imgData.getFile()).getAbsolutePath(),
                                    file.getAbsolutePath());
                        }
                    }
                }
            }
            
            //生成结束代码
            File file = null;
            List<String> cssLinks = new ArrayList();
            List<String> scriptLinks;

            File SM = (File)folders.get(STYLES_DIR_NAME);
            // Only elements.css and global.css found in styles are linked; any other stylesheet
            // there is left out of the page.
            File[] lists = PatchUtil.getFilesInDir(SM);
            for (int i = 0; i < lists.length; i++) {
                if (lists[i].isFile() && lists[i].getName().toLowerCase().endsWith(".css")) {
                    if (isSharedStylesheet(lists[i])) {
                        cssLinks.add("<link href=\"" + STYLES_DIR_NAME + "/"
                                + lists[i].getName() + "\" rel=\"stylesheet\" type=\"text/css\">");
                    }
                }
            }

            context.put("cssLinks", cssLinks);
            
            File SCRIPTS_DIR = (File) folders.get(SCRIPTS_DIR_NAME);
            scriptLinks = new ArrayList();
            lists = PatchUtil.getFilesInDir(SCRIPTS_DIR);
            // global.js is always linked first, which is why the loop excludes it, along with
            // elements.js and any name containing an underscore.
            scriptLinks.add("<script src=\"" + SCRIPTS_DIR_NAME
                    + "/global.js"+ "\" type=\"text/javascript\"></script>");

            for (int i = 0; i < lists.length; i++) {
                if (lists[i].isFile() && lists[i].getName().toLowerCase().endsWith(".js")
                        && lists[i].getName().indexOf('_') == -1
                        && !lists[i].getName().equals("global.js")
                        && !lists[i].getName().equals("elements.js")) {
                    scriptLinks.add("<script src=\"" + SCRIPTS_DIR_NAME + "/"
                            + lists[i].getName() + "\" type=\"text/javascript\"></script>");
                }
            }
            context.put("apiLinks", scriptLinks);
            // elements.js is signalled by this flag rather than linked in apiLinks.
            context.put("hasElementScript",  new File(SCRIPTS_DIR, "elements.js").exists());
            List<String> imgUrls = new ArrayList();
            File IMAGES_DIR = (File)folders.get(IMAGES_DIR_NAME);
            // Only plain files directly in images are listed, so the dock subfolder and its
            // contents are not included.
            lists = PatchUtil.getFilesInDir(IMAGES_DIR);
            for (int i = 0; i < lists.length; i++) { 
                if (lists[i].isFile()) {
                    imgUrls.add("images/" + lists[i].getName());
                }
            }
            context.put("imgUrls", imgUrls);
            
            if (MainApp.guiMode) {
                ProgressDialog.setProgress(totalProg, totalProg);    
            }
            try {
                StringWriter sw = new StringWriter();
                t.merge(context, sw);
                String fileName = "index.htm";
                // The merged page is written as UTF-8 bytes, matching the encoding the comment
                // above notes.
                file = new File((File)folders.get(CURRENT_DIR), "index.htm");
                //编码较为特殊, UTF-8
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(sw.toString().getBytes("UTF-8"));
                fos.close();
                
                // When enabled, each non-blank line of export.dhtml.post.commands runs in a
                // ConsoleWindow, with %1 replaced by the index.htm path using forward slashes,
                // e.g. C:\out\index.htm becomes C:/out/index.htm.
                if (Boolean.parseBoolean(SettingsDialog.getSettings().getProperty(
                        "export.dhtml.post.commands.enabled"))) {
                    for (String order : SettingsDialog.getSettings().getProperty(
                        "export.dhtml.post.commands").split("\\n")) {
                        if (order.trim().length() > 0) {
                            order = order.replaceAll("%1", file.getAbsolutePath().replaceAll(
                                    Pattern.quote("\\"), Matcher.quoteReplacement("/")));
                            new ConsoleWindow(order).show();      
                        }
                    }
                }
                // The browser receives a file: URI built from the same path that was just written.
                if (!skipBrowser) {
                    UrlAccess.openURL(
                            new File((File)folders.get(CURRENT_DIR), "index.htm")
                            .toURI().toString());
                }
                //导出完成
                if (onSuccess != null) onSuccess.run();
            } catch (Exception ex) {
                // A failure while writing, running commands or opening the browser skips onSuccess
                // and reports the message through onError instead.
                log.error(ex.getMessage(), ex);
                errorMessage = ex.getMessage();
                if (onError != null) onError.run();
            }
        });
    }
    
    //是否公共css文件
    private boolean isSharedStylesheet(File file) {
        // Names are matched case-insensitively, so GLOBAL.CSS also counts as shared.
        if (file.getName().equalsIgnoreCase("elements.css")) {
            return true;
        }
        if (file.getName().equalsIgnoreCase("global.css")) {
            return true;
        }
        return false;
    }
}
