/*
 * Builds a browsable HTML and JavaScript site from a Plot, using Velocity templates loaded from
 * the classpath. The overridden steps share one DHTMLGeneratorContext and must run in order.
 * initContext creates the output folder tree and the constructor-script stack. startGeneration
 * runs integration tasks and element diagnostics and prepares the index template. processPage
 * renders one page with its element code, and finishGeneration writes the behavior, property and
 * init scripts, copies images and bundled resources, may compress scripts, then writes index.htm.
 * Code generators are cached in a static map shared by every instance, and collectElementCodes
 * recurses through groups.
 */
package com.bridanor.foreui.gen.dhtml;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.BehaviorRoot;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.action.SetImageSourceAction;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.flow.BaseFlowControl;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.AbstractGenerator;
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.gen.dhtml.element.BaseCodeGenerator;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.widget.diagnose.DiagnoseResult;
import com.bridanor.foreui.widget.enhance.hint.JsonMap;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.integration.IntegrationPoint;
import com.bridanor.foreui.widget.thissuper.IntegrationTask;
import com.bridanor.foreui.widget.thissuper.PathPlaceholder;
import com.google.javascript.jscomp.CompilationLevel;
import com.google.javascript.jscomp.CompilerOptions;
import com.google.javascript.jscomp.JSSourceFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class DHTMLGenerator extends AbstractGenerator {
    private static final Log LOG = LogFactory.getLog(DHTMLGenerator.class);
    /**
     * One engine is shared by every generator. The static block below configures it once to load
     * templates from the classpath and to write its own log file into the application's log
     * folder.
     */
    private static final VelocityEngine VE = new VelocityEngine();
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Folder names relative to the output root. They name both the directories created on disk and
     * the relative URLs written into index.htm and init.js, so renaming one changes both.
     * IMAGE_DOCK_FOLDER is nested inside IMAGES_FOLDER.
     */
    public static final String ROOT_FOLDER = ".";
    public static final String STYLES_FOLDER = "styles";
    public static final String IMAGES_FOLDER = "images";
    public static final String IMAGE_DOCK_FOLDER = "images/dock";
    public static final String SCRIPTS_FOLDER = "scripts";

    static {
        Properties properties = new Properties();
        properties.setProperty("runtime.log", GlobalEnv.getLogFilePath("velocity.log"));
        properties.setProperty("resource.loader", "class");
        properties.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        try {
            // A failed init is only logged; later template lookups then fail, and
            // getVelocityTemplate returns null.
            VE.init(properties);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Makes finishGeneration read the dhtml.export.* settings instead of dhtml.simulation.*, and
     * stops the written index.htm from being opened in the browser.
     */
    private boolean exportMode;
    /**
     * Set only by initContext from the export parameter; a null value there means a timestamped
     * simulation folder is used instead.
     */
    private String targetFolderPath;
    /**
     * When true, the toolbar is left out even if the settings ask for it, and global.css gets an
     * extra rule that hides the loading text.
     */
    private boolean fastViewMode;

    /**
     * Holds one code generator instance per generator class name. The map is static, so it is
     * shared by all DHTMLGenerator instances and by the static collectElementCodes.
     */
    private static final Map<String, BaseCodeGenerator> CODE_GENERATOR_MAP =
            new HashMap<String, BaseCodeGenerator>();

    /**
     * The target path is handed to the base class; the targetFolderPath field is filled later, by
     * initContext.
     */
    public DHTMLGenerator(Plot plot, String targetFolderPath) {
        super(plot, new DHTMLGeneratorContext(), targetFolderPath);
    }

    public DHTMLGenerator(Plot plot) {
        this(plot, null);
    }

    public boolean isExportMode() {
        return exportMode;
    }

    public void setExportMode(boolean exportMode) {
        this.exportMode = exportMode;
    }

    public String getTargetFolderPath() {
        return targetFolderPath;
    }

    public File getRootFolder() {
        return ((DHTMLGeneratorContext) context).getRootFolder();
    }

    public boolean isFastViewMode() {
        return fastViewMode;
    }

    public void setFastViewMode(boolean fastViewMode) {
        this.fastViewMode = fastViewMode;
    }

    @Override
    protected void initContext(GeneratorContext generatorContext, Object exportParams) {
        DHTMLGeneratorContext context = (DHTMLGeneratorContext) generatorContext;
        Plot plot = context.getPlot();
        // The export parameter is read through toString, so any non-null object serves as the
        // folder path.
        targetFolderPath = exportParams == null ? null : exportParams.toString();

        // create working directory for generator
        File rootFolder = targetFolderPath == null ? new File(GlobalEnv.getPlotOwnPath(plot), "SIM" + System.currentTimeMillis()) : new File(targetFolderPath);
        // Without a target path the root is the plot's own folder plus SIM and the current
        // milliseconds, so each simulation run writes into a new folder; an export writes into the
        // given folder as it is.
        rootFolder.mkdirs();
        context.setRootFolder(rootFolder);

        // create styles directory to hold css and image files
        File stylesFolder = new File(rootFolder, STYLES_FOLDER);
        stylesFolder.mkdirs();
        context.setStylesFolder(stylesFolder);

        // create images directory to hold common image files
        File imagesFolder = new File(rootFolder, IMAGES_FOLDER);
        imagesFolder.mkdirs();
        context.setImagesFolder(imagesFolder);

        // create images directory to hold dock image files
        File imageDockFolder = new File(rootFolder, IMAGE_DOCK_FOLDER);
        imageDockFolder.mkdirs();
        context.setImageDockFolder(imageDockFolder);

        // create directory to hold javascript files.
        File scriptsFolder = new File(rootFolder, SCRIPTS_FOLDER);
        scriptsFolder.mkdirs();
        context.setScriptsFolder(scriptsFolder);

        // stack of element constructor scripts, filled while collecting element codes
        context.setInitScripts(new Stack<String>());
    }

    @Override
    protected void startGeneration(GeneratorContext generatorContext) {
        DHTMLGeneratorContext context = (DHTMLGeneratorContext) generatorContext;
        Plot plot = context.getPlot();

        // Parameters for the integration tasks. Paths are made absolute and each backslash becomes
        // a forward slash, e.g. C:\work\a.plot becomes C:/work/a.plot. The plot-file entry is left
        // out when the plot has no file path.
        Map<Object, Object> integrationParams = new HashMap<Object, Object>();
        String plotFilePath = PlotStorage.getFilePath(plot);
        if (plotFilePath != null) {
            String value = new File(plotFilePath).getAbsolutePath();
            String ph = value.replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
            integrationParams.put(PathPlaceholder.PLOT_FILE, ph);
        }
        if (context.getRootFolder() != null) {
            String value = context.getRootFolder().getAbsolutePath();
            String ph = value.replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
            integrationParams.put(PathPlaceholder.OUTPUT_DIRECTORY, ph);
        }

        // Only tasks whose target is BEFORE_EXPORT_HTML5 run here; the AFTER_EXPORT_HTML5 tasks
        // run at the end of finishGeneration.
        IntegrationTask[] itArray = IntegrationTask.loadTasks((Properties) null);
        for (IntegrationTask it : itArray) {
            if (it.getTarget() == IntegrationPoint.BEFORE_EXPORT_HTML5) {
                it.execute(integrationParams);
            }
        }

        LOG.info(FileUtil.decodeString("Lk~mk?xzqzm~kvqx?WKRS*?ypm?ospk%?") + PlotStorage.getFilePath(plot));

        // 若正在编辑页面，则直接对当前内存文档而不是plot对象做正确性诊断
        boolean hasOpenedEditor = false;
        Map<String, Object> cacheState = new HashMap<String, Object>();
        if (MainApp.guiMode && MainApp.mainFrame != null) {
            PlotEditPane curEditPane = MainApp.mainFrame.getCurrentEditPane();
            if (curEditPane != null) {
                hasOpenedEditor = true;
                cacheState = curEditPane.getCacheState();
            }
        }
        // With no open editor a fresh cache is built: the noteRef set is seeded first, then
        // element tasks run over every element of every page, in page order.
        if (!hasOpenedEditor) {
            cacheState.put("noteRef", new HashSet<String>());

            int pagesCount = plot.getPagesCount();
            for (int i = 0; i < pagesCount; i++) {
                List<BaseElement> allElements = plot.getAllElementsInPages().get(i);
                for (BaseElement element : allElements) {
                    plot.executeTasksOnElement(element, cacheState);
                }
            }
        }

        // Behavior entities are processed in both cases, against whichever cache was chosen above.
        plot.executeTasksOnEntity(plot.getBehaviorRoot(), cacheState);

        // The noteRef set gathered by those tasks goes to the context for use during code
        // generation; with an open editor it comes from the editor's own cache.
        context.setNoteRefSet((Set<String>) cacheState.get("noteRef"));

        // create index template and initiate context values
        context.setIndexTemplate(getVelocityTemplate("index.vm"));
        // The index template and its context stay in the generator context until finishGeneration
        // adds the page codes, links and background and merges them.
        VelocityContext indexContext = new VelocityContext();
        context.setIndexContext(indexContext);

        // create data container for velocity
        context.setPageCodes(new ArrayList<String>());

        // initialize global variables into context
        indexContext.put("title", PlotStorage.getDisplayName(plot));
        // The background colour becomes a hex string and the viewport width is the plot width;
        // stylesFolder lets the template build relative style URLs.
        indexContext.put("bgColor", CssValueConverter.colorToHex(plot.getBgColor()));
        indexContext.put("stylesFolder", STYLES_FOLDER);
        indexContext.put("viewportWidth", plot.getWidth());

        indexContext.put("version", GlobalEnv.getActualVersionNumber());
    }

    @Override
    protected void processPage(GeneratorContext generatorContext) {
        DHTMLGeneratorContext context = (DHTMLGeneratorContext) generatorContext;

        // retrieve data container from context
        List<String> pageCodes = context.getPageCodes();
        Plot plot = context.getPlot();

        // The page index is zero-based, while page ids written into the HTML are one-based: index
        // 0 becomes Page_1.
        int currentPage = context.getCurrentPage();
        Page page = plot.getAllElementsInPages().get(currentPage);

        LOG.info(FileUtil.decodeString("Omp|zllvqx?o~xz?hvkw?vq{zg\"") + currentPage);

        // 生成当前页面的html代码
        try {
            // retrieve velocity template and initialize tag values
            Template pageTemplate = getVelocityTemplate("page.vm");
            VelocityContext pageContext = new VelocityContext();
            pageContext.put("pageId", "Page_" + (currentPage + 1));
            pageContext.put("pageTitle", plot.getPageNames().get(currentPage));
            pageContext.put("pageWidth", plot.getWidth());
            pageContext.put("pageHeight", plot.getHeight());

            // masterPages joins the other linked pages with commas and skips the page itself,
            // compared by identity; e.g. linked pages at indexes 2 and 4 give Page_3,Page_5.
            List<Page> linkedPagesList = new ArrayList<Page>();
            Page.getAllLinkedPages(page, linkedPagesList);
            StringBuilder sbuilder = new StringBuilder();
            for (Page linkedPage : linkedPagesList) {
                if (linkedPage == page) continue;
                if (sbuilder.length() > 0) sbuilder.append(",");
                sbuilder.append("Page_");
                sbuilder.append(plot.getPageIndexById(linkedPage.safeGetId()) + 1);
            }
            pageContext.put("masterPages", sbuilder.toString());
            // The excluded flag comes from the context's state for the current page.
            pageContext.put("excluded", context.isCurPageExcluded());

            // generate javascript code for elements in current page
            List<String> elemCodes = new ArrayList<String>();
            // Besides filling elemCodes, this pushes each element's constructor script onto the
            // context's init-script stack, which finishGeneration drains into init.js.
            collectElementCodes(page, elemCodes, context);
            pageContext.put("elemCodes", elemCodes);

            // generate final page code
            StringWriter writer = new StringWriter();
            pageTemplate.merge(pageContext, writer);
            // Rendered pages build up in the order processPage is called. Any exception is logged,
            // and that page adds nothing to the list.
            pageCodes.add(writer.toString());
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    protected void finishGeneration(GeneratorContext generatorContext) {
        // Any failure not caught by an inner try reaches the outer catch. It records the exception
        // on the context and calls notifyOnError, and the after-export tasks and browser opening
        // are then skipped.
        DHTMLGeneratorContext context = (DHTMLGeneratorContext) generatorContext;
        try {
            Plot plot = context.getPlot();

            // retrieve velocity template object and its tag values object
            Template indexTemplate = context.getIndexTemplate();
            VelocityContext indexContext = context.getIndexContext();

            StringWriter writer = new StringWriter();

            // This is the same list that processPage fills, so every page must already be
            // processed before this step.
            indexContext.put("pageCodes", context.getPageCodes());

            // generate javascript code for behavior entities
            generateBehaviorScript(context);

            // generate js for custom properties
            List customProperties = plot.getCustomProperties();
            // properties.js is rendered from the custom property list and written as UTF-8; a
            // failure here is logged, and generation continues without it.
            Template cpTemplate = getVelocityTemplate("script/properties_js.vm");
            VelocityContext cpContext = new VelocityContext();
            cpContext.put("properties", customProperties);
            try {
                StringWriter sw = new StringWriter();
                cpTemplate.merge(cpContext, sw);

                File scriptFile = new File(context.getScriptsFolder(), "properties.js");
                FileOutputStream fos = new FileOutputStream(scriptFile);
                fos.write(sw.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }

            // generate css code for background image
            if (plot.getCurrentBgImage() != null && plot.getBgImageFileName() != null) {
                // The background image is saved under styles as background plus the extension of
                // its original file name, e.g. sky.jpg gives background.jpg.
                String ext = FileUtil.getExtension(plot.getBgImageFileName());
                File bgImageFile = new File(context.getStylesFolder(), "background." + ext);

                ImageUtil.saveImageToFile(plot.getCurrentBgImage(), ext, bgImageFile);

                // generate css item for tiling image
                StringBuilder sb = new StringBuilder();
                sb.append("background-image:url('");
                sb.append(STYLES_FOLDER);
                sb.append("/");
                sb.append(bgImageFile.getName());
                sb.append("');");

                // Tiling codes 0 to 3 map to no-repeat, repeat-x, repeat-y and repeat; any other
                // value leaves the property without a value.
                sb.append("background-repeat:");
                switch (plot.getTileBgImage()) {
                    case 0:
                        sb.append("no-repeat");
                        break;
                    case 1:
                        sb.append("repeat-x");
                        break;
                    case 2:
                        sb.append("repeat-y");
                        break;
                    case 3:
                        sb.append("repeat");
                        break;
                }
                sb.append(";");

                // Position is the vertical alignment followed by the horizontal one, each coded
                // -1, 0 or 1; e.g. vertical -1 and horizontal 1 give background-position:top
                // right;.
                sb.append("background-position:");
                switch (plot.getAlignVertical()) {
                    case -1:
                        sb.append("top");
                        break;
                    case 0:
                        sb.append("center");
                        break;
                    case 1:
                        sb.append("bottom");
                        break;
                }
                switch (plot.getAlignHorizontal()) {
                    case -1:
                        sb.append(" left;");
                        break;
                    case 0:
                        sb.append(" center;");
                        break;
                    case 1:
                        sb.append(" right;");
                        break;
                }

                indexContext.put("bgImg", sb.toString());
            } else {
                // An empty string keeps the template variable defined when there is no background
                // image.
                indexContext.put("bgImg", "");
            }

            // create new images in images directory according to images table
            Map<String, String> imgFormatMap = new HashMap<String, String>();
            // Only images whose ids are in use are copied, unless the plot contains a
            // SetImageSourceAction entity; in that case every image in the table is copied.
            Set<Integer> usedImageIds = plot.getAllUsedImageIds();
            boolean copyAll = plot.checkEntityByClass(SetImageSourceAction.class);

            Map<Integer, ?> images = plot.getImages();
            for (Integer id : images.keySet()) {
                if (!copyAll && !usedImageIds.contains(id)) continue;

                ImageData img = (ImageData) images.get(id);

                if (img == null) continue;

                // Images go to images/dock under their lower-cased file name. A file that already
                // exists there is skipped, and no format entry is recorded for that id either.
                File imageFile = new File(context.getImageDockFolder(), img.getFile().toLowerCase());
                if (imageFile.exists()) continue;

                String ext = FileUtil.getImageFormat(imageFile);
                // imgFormatMap maps each copied image id, as a string, to its format, and is
                // passed to init.js as imgTypes.
                imgFormatMap.put(String.valueOf(id), ext);

                File file = new File(GlobalEnv.getPlotResourceFolderPath(plot), img.getFile());

                // With no colour filter, the file is copied from the plot's resource folder; if it
                // is missing, the in-memory display image is written instead, and a tmp format is
                // saved as png.
                if (img.getColorFilter() == null) {
                    if (file.exists() && file.isFile()) {
                        FileUtil.copyFile(file.getAbsolutePath(), imageFile.getAbsolutePath());
                    } else {
                        LOG.info("Image file \"" + img.getFile() + "\" is missing in disk, try to recover it from memory...");
                        if (ImageUtil.saveImageToFile(img.getDisplayImage(), "tmp".equals(ext) ? "png" : ext, imageFile) != null) {
                            LOG.error("Image recover failed.");
                        }
                    }
                } else {
                    // With a colour filter, the image is written in grayscale: read from disk, or
                    // taken from the display image when the file is missing.
                    if (file.exists() && file.isFile()) {
                        ImageUtil.saveImageToFile(ImageUtil.convertToGray(ImageUtil.readImage(file.getAbsolutePath())), "tmp".equals(ext) ? "png" : ext, imageFile);
                    } else {
                        LOG.info("Grayscale image file \"" + img.getFile() + "\" is missing in disk, try to recover it from memory...");
                        if (ImageUtil.saveImageToFile(ImageUtil.convertToGray(ImageUtil.getBufferedImage(img.getDisplayImage())), "tmp".equals(ext) ? "png" : ext, imageFile) != null) {
                            LOG.error("Grayscale image recover failed.");
                        }
                    }
                }
            }

            // generate link tags for css files
            File stylesFolder = context.getStylesFolder();
            List<String> cssLinks = new ArrayList<String>();
            File[] files = PatchUtil.getFilesInDir(stylesFolder);
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // isReservedCssFile limits links to elements.css and global.css, so other
                    // stylesheets in the folder get no link tag.
                    if (files[i].getName().toLowerCase().endsWith(".css") && isReservedCssFile(files[i])) {
                        cssLinks.add("<link href=\"" + STYLES_FOLDER + "/" + files[i].getName() + "\" rel=\"stylesheet\">");
                    }
                }
            }
            indexContext.put("cssLinks", cssLinks);

            // generate link tags for js files
            File scriptsFolder = context.getScriptsFolder();
            List<String> scriptLinks = new ArrayList<String>();
            files = PatchUtil.getFilesInDir(scriptsFolder);
            // global.js is always linked first. The loop then adds each other .js file in the
            // scripts folder whose name has no underscore. toolbar.js and init.js are appended
            // after it, in that order.
            scriptLinks.add("<script src=\"" + SCRIPTS_FOLDER + "/global.js\"></script>");
            // The loop sees only the files written so far, such as behavior.js, properties.js and
            // extracted element scripts, because the library files are extracted further down.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    if (files[i].getName().toLowerCase().endsWith(".js") && (files[i].getName().indexOf('_') == -1) && !files[i].getName().equals("global.js")) {
                        scriptLinks.add("<script src=\"" + SCRIPTS_FOLDER + "/" + files[i].getName() + "\"></script>");
                    }
                }
            }
            // generate toolbar script
            boolean displayToolbar = (!LicenseManager.isLicensed()
                    || SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.include.toolbar" : "dhtml.simulation.include.toolbar"))
                    && !isFastViewMode();
            // The toolbar appears when LicenseManager reports no license or the mode's
            // include.toolbar setting is on, and never in fast view mode.
            if (displayToolbar) {
                scriptLinks.add("<script src=\"" + SCRIPTS_FOLDER + "/toolbar.js\"></script>");
            }
            // generate init.js
            scriptLinks.add("<script src=\"" + SCRIPTS_FOLDER + "/init.js\"></script>");
            indexContext.put("apiLinks", scriptLinks);

            // generate init.js file by template
            Template initTemplate = getVelocityTemplate("script/init_js.vm");
            VelocityContext initContext = new VelocityContext();
            // The lazy and align values come from the export or the simulation settings, depending
            // on exportMode.
            initContext.put("lazy", SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.lazy.loading" : "dhtml.simulation.lazy.loading"));
            initContext.put("align", SettingsDialog.getSetting(isExportMode() ? "dhtml.export.align" : "dhtml.simulation.align"));
            File imagesFolder = context.getImagesFolder();
            // imgUrls lists every file in images and then every file in images/dock as relative
            // URLs, e.g. images/dock/logo.png.
            List<String> imgUrls = new ArrayList<String>();
            files = PatchUtil.getFilesInDir(imagesFolder);
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    imgUrls.add(IMAGES_FOLDER + "/" + files[i].getName());
                }
            }
            File imageDockFolder = context.getImageDockFolder();
            if (imageDockFolder.exists() && imageDockFolder.isDirectory()) {
                files = PatchUtil.getFilesInDir(imageDockFolder);
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        imgUrls.add(IMAGES_FOLDER + "/dock/" + files[i].getName());
                    }
                }
            }
            initContext.put("imgUrls", imgUrls);
            initContext.put("imgTypes", new JsonMap(imgFormatMap));
            List<String> initScripts = new ArrayList<String>();
            // Popping empties the context stack and reverses the push order. Elements A then B
            // give B's constructor first, and a group's constructor comes before those of its
            // members, which were pushed during the recursion.
            while (!context.getInitScripts().empty()) {
                initScripts.add(context.getInitScripts().pop());
            }
            initContext.put("initScripts", initScripts);

            Map<String, Object> tbConf = new HashMap<String, Object>();
            tbConf.put("hasToolbar", displayToolbar);
            tbConf.put("pageButton", !LicenseManager.isLicensed() || SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.toolbar.button.page" : "dhtml.simulation.toolbar.button.page"));
            tbConf.put("propertyButton", !LicenseManager.isLicensed() || SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.toolbar.button.property" : "dhtml.simulation.toolbar.button.property"));
            tbConf.put("alignButton", !LicenseManager.isLicensed() || SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.toolbar.button.alignment" : "dhtml.simulation.toolbar.button.alignment"));
            // Without a license the index is forced to 2, which is bottom. Otherwise the position
            // setting indexes the array top, left, bottom, right, so 0 means top.
            tbConf.put("dockTo", (new String[]{"top", "left", "bottom", "right"})[!LicenseManager.isLicensed() ? 2 : SettingsDialog.getIntSetting(isExportMode() ? "dhtml.export.toolbar.position" : "dhtml.simulation.toolbar.position")]);
            tbConf.put("pin", !LicenseManager.isLicensed() || SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.toolbar.pinned" : "dhtml.simulation.toolbar.pinned"));
            tbConf.put("pageTree", plot.getPageTreeObject());
            // tbConf, including the page tree, is stored as a JSON string, while imgTypes above is
            // stored as a JsonMap object for the template to render.
            initContext.put("tbConf", new JsonMap(tbConf).toString());

            initContext.put("convertTouch", SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.convert.touch.events" : "dhtml.simulation.convert.touch.events"));
            initContext.put("slideScreen", SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.slide.screen" : "dhtml.simulation.slide.screen"));

            try {
                StringWriter sw = new StringWriter();
                initTemplate.merge(initContext, sw);

                // init.js is written only after all of its inputs are gathered; a failure is
                // logged, and index.htm is still produced.
                File scriptFile = new File(context.getScriptsFolder(), "init.js");
                FileOutputStream fos = new FileOutputStream(scriptFile);
                fos.write(sw.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }

            // extract loading.gif, empty.gif, toolbar_vert.png, toolbar_hor.png, foreui_logo.gif, pin.gif, unpin.gif
            extractFileFromResource("style/loading.gif", new File(context.getStylesFolder(), "loading.gif").getAbsolutePath());
            extractFileFromResource("style/empty.gif", new File(context.getStylesFolder(), "empty.gif").getAbsolutePath());

            // Toolbar images, toolbar.js and the page-tree icons are extracted under the same
            // license-or-setting test as the toolbar, but without the fast-view check.
            if (!LicenseManager.isLicensed() || SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.include.toolbar" : "dhtml.simulation.include.toolbar")) {
                extractFileFromResource("style/toolbar_hor.png", new File(context.getStylesFolder(), "toolbar_hor.png").getAbsolutePath());
                extractFileFromResource("style/toolbar_vert.png", new File(context.getStylesFolder(), "toolbar_vert.png").getAbsolutePath());
                extractFileFromResource("style/foreui_logo.gif", new File(context.getStylesFolder(), "foreui_logo.gif").getAbsolutePath());
                extractFileFromResource("style/pin.gif", new File(context.getStylesFolder(), "pin.gif").getAbsolutePath());
                extractFileFromResource("style/unpin.gif", new File(context.getStylesFolder(), "unpin.gif").getAbsolutePath());
                // extract toolbar.js
                extractFileFromResource("script/toolbar.js", new File(context.getScriptsFolder(), "toolbar.js").getAbsolutePath());
                // extract page tree icons
                extractFileFromResource("style/folder.png", new File(context.getStylesFolder(), "folder.png").getAbsolutePath());
                extractFileFromResource("style/folder_excluded.png", new File(context.getStylesFolder(), "folder_excluded.png").getAbsolutePath());
                extractFileFromResource("style/page.png", new File(context.getStylesFolder(), "page.png").getAbsolutePath());
                extractFileFromResource("style/page_selected.png", new File(context.getStylesFolder(), "page_selected.png").getAbsolutePath());
                extractFileFromResource("style/page_excluded.png", new File(context.getStylesFolder(), "page_excluded.png").getAbsolutePath());
            }

            // extract global css
            extractFileFromResource("style/global.css", new File(context.getStylesFolder(), "global.css").getAbsolutePath(), isFastViewMode() ? ".LoadingText { visibility : hidden }" : null);
            // extract js files
            extractFileFromResource("script/jquery.js", new File(context.getScriptsFolder(), "jquery.js").getAbsolutePath());
            extractFileFromResource("script/jquery-ui.js", new File(context.getScriptsFolder(), "jquery-ui.js").getAbsolutePath());
            extractFileFromResource("script/jquery-json.js", new File(context.getScriptsFolder(), "jquery-json.js").getAbsolutePath());
            extractFileFromResource("script/jquery-multidraggable.js", new File(context.getScriptsFolder(), "jquery-multidraggable.js").getAbsolutePath());
            extractFileFromResource("script/jquery-idletimer.js", new File(context.getScriptsFolder(), "jquery-idletimer.js").getAbsolutePath());
            extractFileFromResource("script/jquery-xajax.js", new File(context.getScriptsFolder(), "jquery-xajax.js").getAbsolutePath());
            extractFileFromResource("script/global.js", new File(context.getScriptsFolder(), "global.js").getAbsolutePath());
            extractFileFromResource("script/excanvas.js", new File(context.getScriptsFolder(), "excanvas.js").getAbsolutePath());

            // minimize
            if (!LicenseManager.isLicensed() || SettingsDialog.getBooleanSetting(isExportMode() ? "dhtml.export.compress" : "dhtml.simulation.compress")) {
                // Every other .js file in the scripts folder is compiled into one combined file,
                // using simple optimizations and an empty externs file. That includes global.js,
                // init.js and behavior.js, and toolbar.js when present. The compiled inputs are
                // then deleted.
                com.google.javascript.jscomp.Compiler compiler = new com.google.javascript.jscomp.Compiler();
                CompilerOptions options = new CompilerOptions();
                CompilationLevel.SIMPLE_OPTIMIZATIONS.setOptionsForCompilationLevel(options);
                JSSourceFile extern = JSSourceFile.fromCode("externs.js", "");
                File[] jsFiles = PatchUtil.getFilesInDir(context.getScriptsFolder());
                List<JSSourceFile> inputs = new ArrayList<JSSourceFile>();
                List<File> compressed = new ArrayList<File>();
                for (File f : jsFiles) {
                    String name = f.getName();
                    if (f.isFile() && name.endsWith(".js") && !name.equals("jquery.js") && !name.equals("jquery-ui.js") && !name.equals("jquery-json.js") && !name.equals("jquery-multidraggable.js") && !name.equals("jquery-idletimer.js") && !name.equals("jquery-xajax.js") && !name.equals("excanvas.js")) {
                        inputs.add(JSSourceFile.fromFile(f));
                        compressed.add(f);
                    }
                }
                compiler.compile(extern, inputs.toArray(new JSSourceFile[inputs.size()]), options);
                File foreuiJs = new File(context.getScriptsFolder(), "foreui.js");
                FileOutputStream outputStream = new FileOutputStream(foreuiJs);
                outputStream.write(compiler.toSource().getBytes());
                outputStream.flush();
                outputStream.close();
                for (File f : compressed) {
                    f.delete();
                }
                // All earlier script links, including the library ones, are replaced by a single
                // link to the combined file.
                scriptLinks.clear();
                scriptLinks.add("<script src=\"" + SCRIPTS_FOLDER + "/" + foreuiJs.getName() + "\"></script>");
                indexContext.put("apiLinks", scriptLinks);
            }

            // Custom CSS and script entries are appended after compression, so the clear above
            // cannot drop them.
            if (!context.getCustomCss().isEmpty()) {
                cssLinks.addAll(context.getCustomCss());
                indexContext.put("cssLinks", cssLinks);
            }
            if (!context.getCustomScript().isEmpty()) {
                scriptLinks.addAll(context.getCustomScript());
                indexContext.put("apiLinks", scriptLinks);
            }

            // merge css and js links into index html
            indexTemplate.merge(indexContext, writer);

            // index.htm is written into the root folder, encoded as UTF-8.
            File indexFile = new File(context.getRootFolder(), "index.htm");
            FileOutputStream fos = new FileOutputStream(indexFile);
            fos.write(writer.toString().getBytes("UTF-8"));
            fos.close();

            // The after-export tasks get the plot file, the output folder and the index file path,
            // all with forward slashes.
            Map<Object, Object> integrationParams = new HashMap<Object, Object>();
            String plotFilePath = PlotStorage.getFilePath(context.getPlot());
            if (plotFilePath != null) {
                String value = new File(plotFilePath).getAbsolutePath();
                String ph = value.replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
                integrationParams.put(PathPlaceholder.PLOT_FILE, ph);
            }
            String value = indexFile.getParentFile().getAbsolutePath();
            String ph = value.replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
            integrationParams.put(PathPlaceholder.OUTPUT_DIRECTORY, ph);
            value = indexFile.getAbsolutePath();
            ph = value.replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
            integrationParams.put(PathPlaceholder.OUTPUT_FILE, ph);

            IntegrationTask[] itArray = IntegrationTask.loadTasks((Properties) null);
            for (IntegrationTask it : itArray) {
                if (it.getTarget() == IntegrationPoint.AFTER_EXPORT_HTML5) {
                    it.execute(integrationParams);
                }
            }

            // In simulation mode the written index is opened through its file URI; if it is
            // missing, the main frame shows an error message instead.
            if (indexFile.exists()) {
                if (!isExportMode()) {
                    // open index.htm in default browser
                    UrlAccess.openURL(indexFile.toURI().toString());
                }
            } else {
                MainApp.mainFrame.showMessage(BUNDLE.getString("global.title.error"), BUNDLE.getString("global.file.not.found"));
            }
        } catch (Exception e) {
            context.setLastException(e);
            LOG.error(e.getMessage(), e);
            notifyOnError(context);
        }

        LOG.info(FileUtil.decodeString("WKRS*?xzqzm~kvpq?yvqvlwz{1"));
    }

    private static void extractFileFromResource(String resourceFile, String targetFile) {
        extractFileFromResource(resourceFile, targetFile, null);
    }

    private static void extractFileFromResource(String resourceFile, String targetFile, String appendText) {
        try {
            // The resource is looked up relative to this class's package first, then as an
            // absolute classpath path, and is copied in 1024-byte chunks.
            byte[] buffer = new byte[1024];
            InputStream inputStream = DHTMLGenerator.class.getResourceAsStream(resourceFile);
            if (inputStream == null) {
                inputStream = DHTMLGenerator.class.getResourceAsStream("/" + resourceFile);
            }
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            int len;
            len = inputStream.read(buffer);
            while (len != -1) {
                outputStream.write(buffer, 0, len);
                len = inputStream.read(buffer);
            }
            inputStream.close();
            // Optional text is written after the copied bytes, as UTF-8; fast view uses this to
            // append a rule to global.css.
            if (appendText != null) {
                outputStream.write(appendText.getBytes("UTF-8"));
            }
            outputStream.close();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Appends generated code for each element in list order and pushes constructor scripts onto
     * the context's init-script stack. Each element starts with a fresh parameter map in the
     * context, and whatever the code generator leaves there is serialized as JSON into the
     * constructor call. Groups recurse into their members.
     */
    public static void collectElementCodes(List<BaseElement> elements, List<String> elemCodes,
            DHTMLGeneratorContext context) {
        for (BaseElement element : elements) {
            context.setCurElemParams(new HashMap<String, Object>());

            BaseCodeGenerator codeGenerator = getCodeGenerator(element);

            // A per-type script named after the id prefix is copied from the bundled script
            // resources only once; later elements of the same type find the file already present.
            String scriptName = element.getIdPrefix() + ".js";
            if (TemplateLoader.resourceExists("com/bridanor/foreui/gen/dhtml/script/" + scriptName)) {
                File f = new File(context.getScriptsFolder(), scriptName);
                if (!f.exists()) {
                    TemplateLoader.extractResource("com/bridanor/foreui/gen/dhtml/script/" + scriptName, f.getAbsolutePath());
                }
            }

            // Only the exact Group class takes this path, compared by class name, so subclasses
            // are generated as plain elements.
            if (element.getClass().getName().equals(Group.class.getName())) {
                String html = codeGenerator.generateCode(element, context);
                // The group's code is used as two lines, opening and closing. The members' code
                // goes between them, each member's code indented by one tab.
                String[] lines = html.split("\\n");
                elemCodes.add(lines[0].trim());

                // 临时处理，把group内元素坐标改为局部坐标，生成完元素html后再改回来
                Group group = (Group) element;
                // Members are shifted by the group's origin before generation and shifted back
                // after; e.g. a group at (100, 50) with a member at (120, 70) generates the member
                // at (20, 20), then restores it to (120, 70).
                double gx = group.getX(), gy = group.getY();
                List<BaseElement> children = group.getMembers();
                for (BaseElement child : children) {
                    child.moveX(child.getX() - gx);
                    child.moveY(child.getY() - gy);
                }

                // The group's own parameter map is set aside so member generation cannot overwrite
                // it. It is restored before the group's constructor script is built below.
                Map<String, Object> orgParams = context.getCurElemParams();
                context.setCurElemParams(new HashMap<String, Object>());

                List<String> childCodes = new ArrayList<String>();
                collectElementCodes(children, childCodes, context);

                for (String code : childCodes) {
                    elemCodes.add(formatCode(code, 1));
                }

                context.setCurElemParams(orgParams);

                for (BaseElement child : children) {
                    child.moveX(child.getX() + gx);
                    child.moveY(child.getY() + gy);
                }

                elemCodes.add(lines[1].trim());
            } else {
                // generate javascript code for current element
                elemCodes.add(codeGenerator.generateCode(element, context));
            }

            // 延迟执行js初始化代码，该代码会从当前堆栈中弹出
            Stack<String> initScripts = context.getInitScripts();

            // Inside a reference, each element registers the reference's constructor instead of
            // its own, and the contains check keeps one copy however many members there are.
            // Outside a reference, every element except a Reference pushes its own constructor,
            // built from its id, id prefix and parameters.
            Reference ref = context.peekReference();
            if (ref == null) {
                if (!(element instanceof Reference)) {
                    String script = "window.foreui.elements.constructors." + element.safeGetId() + " = function() { window.foreui.elements." + element.safeGetId() + " = new " + element.getIdPrefix() + "(\"" + element.safeGetId() + "\", " + (new JsonMap(context.getCurElemParams()).toString()) + "); };";
                    initScripts.push(script);
                }
            } else {
                String function = "window.foreui.elements.constructors." + ref.safeGetId() + " = function() { window.foreui.elements." + ref.safeGetId() + " = new " + ref.getIdPrefix() + "(\"" + ref.safeGetId() + "\", " + (new JsonMap(context.peekReferenceParams()).toString()) + "); };";
                if (!initScripts.contains(function)) {
                    initScripts.push(function);
                }
            }
        }
    }

    /**
     * Looks up com.bridanor.foreui.gen.dhtml.element.<IdPrefix>CodeGenerator and falls back to
     * BaseCodeGenerator when that class does not exist.
     */
    public static BaseCodeGenerator getCodeGenerator(BaseElement element) {
        // For an id prefix X the class name is
        // com.bridanor.foreui.gen.dhtml.element.XCodeGenerator. Instances are created once per
        // class and then reused from the map, so one generator instance serves every element of
        // its type.
        String className = "com.bridanor.foreui.gen.dhtml.element." + element.getIdPrefix() + "CodeGenerator";
        Class cls = BaseCodeGenerator.class;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ignore
        }
        if (CODE_GENERATOR_MAP.get(cls.getName()) == null) {
            try {
                BaseCodeGenerator codeGenerator = (BaseCodeGenerator) cls.newInstance();
                CODE_GENERATOR_MAP.put(cls.getName(), codeGenerator);
            } catch (Exception e) {
                cls = BaseCodeGenerator.class;
                LOG.error(e.getMessage(), e);
            }
        }
        return CODE_GENERATOR_MAP.get(cls.getName());
    }

    /**
     * True only for elements.css and global.css, ignoring case.
     */
    private boolean isReservedCssFile(File file) {
        if (file.getName().equalsIgnoreCase("elements.css")) {
            return true;
        }
        if (file.getName().equalsIgnoreCase("global.css")) {
            return true;
        }
        return false;
    }

    /**
     * Tries the vm folder under this package first, then the bare name, in the same order as
     * getVelocityTemplate but without logging.
     */
    public static boolean hasVelocityTemplate(String fileName) {
        try {
            VE.getTemplate("com/bridanor/foreui/gen/dhtml/vm/" + fileName);
            return true;
        } catch (Exception e) {
            // try again...
            try {
                VE.getTemplate(fileName);
                return true;
            } catch (Exception ex2) {
                // ignore
            }
        }
        return false;
    }

    /**
     * Tries the vm folder path, then the bare name. The first failure is logged as a warning and
     * the second as an error, and null is returned when both fail.
     */
    public static Template getVelocityTemplate(String fileName) {
        try {
            return VE.getTemplate("com/bridanor/foreui/gen/dhtml/vm/" + fileName);
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
            // try again....
            try {
                return VE.getTemplate(fileName);
            } catch (Exception e2) {
                LOG.error(e2.getMessage(), e2);
            }
        }
        return null;
    }

    /**
     * Writes behavior.js to the scripts folder. Each top-level entity of the behavior root
     * becomes "var behavior_N = function() {...}" with N counting from 1. Every such entity must
     * be a Selector, or the cast throws and the whole finishGeneration step fails through the
     * RuntimeException.
     */
    protected void generateBehaviorScript(DHTMLGeneratorContext context) {
        try {
            // i numbers behaviors from 1 and also advances for skipped entities, so behavior_N
            // always matches the N-th top-level entity.
            int i = 1;
            String scriptFileName = "behavior.js";
            FileOutputStream scriptOutputStream = new FileOutputStream(new File(context.getScriptsFolder(), scriptFileName), false);
            // A skipped entity gets an empty function closed by functionEndingLine2. A generated
            // one is closed by functionEndingLine1, which has one more closing brace pair.
            String functionEndingLine1 = "};};\r\n";
            String functionEndingLine2 = "};\r\n";
            List<BaseEvent> globalEvents = context.getGlobalEventsList();
            Plot plot = context.getPlot();
            BehaviorRoot behaviorRoot = plot.getBehaviorRoot();
            BaseEntity.resetEntityIdAllocation();
            // When this setting is off, entities whose diagnosis is ERROR produce no code, both
            // here and in generateEventCode.
            boolean exportWithErrors = SettingsDialog.getBooleanSetting("export.dhtml.with.errors");
            List<BaseEntity> selectors = behaviorRoot.getChildEntities();
            // Insertion-ordered map from selector value to a comma-joined list of behavior names,
            // written out as the behaviors object; e.g. two selectors that both name Btn1 give
            // Btn1 the value behavior_1,behavior_2.
            Map<String, String> behaviors = new LinkedHashMap<String, String>();
            for (BaseEntity s : selectors) {
                String behaviorName = "behavior_" + (i++);
                scriptOutputStream.write(("var " + behaviorName + " = function() {\r\n").getBytes());
                if (!exportWithErrors && (s.getActualDiagnoseResult() == DiagnoseResult.Severity.ERROR)) {
                    scriptOutputStream.write(functionEndingLine2.getBytes());
                    continue;
                }
                Selector selector = (Selector) s;
                List<String> idList = selector.getIdList();
                StringBuilder selectorCssBuilder = new StringBuilder();
                for (String option : idList) {
                    String selectorValue = option;
                    // Page selectors hold page ids, which are turned into the one-based page id
                    // used in the HTML; a page at index 0 becomes Page_1.
                    if (selector.isPageSelector()) {
                        selectorValue = "Page_" + (plot.getPageIndexById(option) + 1);
                    }
                    // register to map for window.foreui.behaviors
                    String behavior = behaviors.get(selectorValue);
                    if (behavior == null) {
                        behavior = behaviorName;
                    } else {
                        behavior += "," + behaviorName;
                    }
                    behaviors.put(selectorValue, behavior);
                    // end of register
                    if (selectorCssBuilder.length() > 0) {
                        selectorCssBuilder.append(",");
                    }
                    // Each value matches both the element id and elements whose ref attribute
                    // equals it, e.g. #Btn1,[ref='Btn1']. The values are joined by commas across
                    // the whole id list.
                    selectorCssBuilder.append("#");
                    selectorCssBuilder.append(selectorValue);
                    selectorCssBuilder.append(",[ref='");
                    selectorCssBuilder.append(selectorValue);
                    selectorCssBuilder.append("']");
                }

                // generate code for selector
                Template selectorTemplate = getVelocityTemplate("script/Selector.vm");
                VelocityContext selectorContext = new VelocityContext();
                selectorContext.put("selector", selectorCssBuilder.toString());
                StringWriter selectorCodeBuffer = new StringWriter();
                selectorTemplate.merge(selectorContext, selectorCodeBuffer);
                scriptOutputStream.write(selectorCodeBuffer.toString().getBytes("UTF-8"));

                List<BaseEntity> events = selector.getChildEntities();

                // Every child of a selector is cast to BaseEvent. Global events are deferred into
                // the context's list, and the others are rendered now with a template named after
                // the event class, or Event.vm when none exists.
                for (BaseEntity e : events) {
                    BaseEvent event = (BaseEvent) e;
                    if (event.isGlobalEvent()) {
                        globalEvents.add(event);
                    } else {
                        String eventTemplateFileName = "script/" + e.getClass().getSimpleName() + ".vm";
                        if (!TemplateLoader.resourceExists("com/bridanor/foreui/gen/dhtml/vm/" + eventTemplateFileName)) {
                            eventTemplateFileName = "script/Event.vm";
                        }
                        Template eventTemplate = getVelocityTemplate(eventTemplateFileName);
                        generateEventCode(context, eventTemplate, event, scriptOutputStream);
                    }
                }
                scriptOutputStream.write(functionEndingLine1.getBytes());
            }
            // The behaviors object is assigned after all behavior functions, and the global
            // namespace object is created first if it is absent.
            scriptOutputStream.write("if (!window.foreui) {\r\n".getBytes());
            scriptOutputStream.write("\twindow.foreui = {};\r\n".getBytes());
            scriptOutputStream.write("}\r\n".getBytes());
            scriptOutputStream.write(("window.foreui.behaviors = " + CssValueConverter.mapToJsObject(behaviors)).getBytes());
            // Global events follow a single $(document) line, written only when there is at least
            // one. Each is rendered with its own class template, or GlobalEvent.vm.
            if (globalEvents.size() > 0) {
                scriptOutputStream.write("$(document)\r\n".getBytes());
            }
            for (BaseEvent event : globalEvents) {
                String eventTemplateFileName = "script/" + event.getClass().getSimpleName() + ".vm";
                if (!TemplateLoader.resourceExists("com/bridanor/foreui/gen/dhtml/vm/" + eventTemplateFileName)) {
                    eventTemplateFileName = "script/GlobalEvent.vm";
                }
                Template eventTemplate = getVelocityTemplate(eventTemplateFileName);
                generateEventCode(context, eventTemplate, event, scriptOutputStream);
            }
            scriptOutputStream.close();
        } catch (Exception e) {
            // Checked I/O and template exceptions are wrapped unchecked so they reach the outer
            // catch in finishGeneration.
            throw new RuntimeException(e);
        }
    }

    /**
     * Flow controls and actions become JavaScript in child order; ERROR entities are skipped
     * unless the setting allows them, and other child types are ignored. During postProcessCode an
     * action may push setup code onto a stack, which is appended after all children, last pushed
     * first. The result is indented by two tabs as the handler, merged into the given template and
     * written as UTF-8.
     */
    private void generateEventCode(DHTMLGeneratorContext context, Template eventTemplate, BaseEvent event, OutputStream out) throws ResourceNotFoundException, ParseErrorException,
            MethodInvocationException, IOException {
        Plot plot = context.getPlot();
        VelocityContext eventContext = new VelocityContext();
        eventContext.put("eventName", event.getJsEventName());
        eventContext.put("shouldStopPropagation", event.shouldStopPropagation());
        eventContext.put("shouldPreventDefault", event.shouldPreventDefault());

        boolean exportWithErrors = SettingsDialog.getBooleanSetting("export.dhtml.with.errors");

        StringBuilder actionTreeCodeBuilder = new StringBuilder();
        Stack<String> initOpsStack = new Stack<String>();
        List<BaseEntity> entities = event.getChildEntities();
        for (BaseEntity e : entities) {
            if (!exportWithErrors && (e.getActualDiagnoseResult() == DiagnoseResult.Severity.ERROR)) continue;

            if (e instanceof BaseFlowControl) {
                actionTreeCodeBuilder.append(BaseCodeGenerator.getFlowCode(plot, (BaseFlowControl) e, context));
            } else if (e instanceof BaseAction) {
                BaseAction action = (BaseAction) e;
                String code = BaseCodeGenerator.getActionCode(plot, action, context);
                code = action.postProcessCode(code, initOpsStack);
                actionTreeCodeBuilder.append(code);
            }
        }
        while (initOpsStack.size() > 0) {
            actionTreeCodeBuilder.append(initOpsStack.pop());
        }

        eventContext.put("handler", formatCode(actionTreeCodeBuilder.toString(), 2));
        StringWriter behaviorCodeBuffer = new StringWriter();
        eventTemplate.merge(eventContext, behaviorCodeBuffer);
        out.write(behaviorCodeBuffer.toString().getBytes("UTF-8"));
    }

    /**
     * Prefixes every line with tabCount tabs and strips trailing whitespace, which also removes
     * the carriage return left when CRLF text is split on newline, then joins the lines with CRLF.
     * Trailing empty lines are dropped by split; e.g. x\r\n  y \n with one tab gives \tx\r\n\t  y.
     */
    public static String formatCode(String code, int tabCount) {
        StringBuilder sb = new StringBuilder(tabCount);
        for (int j = 0; j < tabCount; j++) sb.append('\t');
        String insert = sb.toString();
        String[] lines = code.split("\n");
        sb = new StringBuilder((int) (code.length() * 1.2));
        for (int j = 0; j < lines.length; j++) {
            sb.append(insert).append(lines[j].replaceAll("\\s+$", ""));
            if (j < lines.length - 1) {
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }

}
