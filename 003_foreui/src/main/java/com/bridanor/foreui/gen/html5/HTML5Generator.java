/*
 * Exports a Plot as a folder of static HTML5 files: index.htm, one markup block per page, scripts,
 * styles, images and attachments. initContext builds the output folder tree and stores it in an
 * HTML5GeneratorContext. startGeneration runs the before-export integration tasks and the element
 * tasks, then prepares the index Velocity template and its context. processPage renders one page
 * into the context's page-code list. finishGeneration writes behavior.js, properties.js and
 * init.js, copies images, attachments and bundled resources, can compile the scripts into
 * foreui.js, and merges index.htm. startGeneration must run before the other two because they read
 * the template, index context and page-code list it stores.
 */
package com.bridanor.foreui.gen.html5;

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
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.gen.html5.element.BaseCodeGenerator;
import com.bridanor.foreui.gen.ExportGenerator;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.ResourceUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.diagnose.DiagnoseResult;
import com.bridanor.foreui.widget.integration.PathPlaceholder;
import com.bridanor.foreui.widget.integration.IntegrationTask;
import com.bridanor.foreui.widget.integration.IntegrationCondition;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.JsObject;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.google.javascript.jscomp.CompilationLevel;
import com.google.javascript.jscomp.CompilerOptions;
import com.google.javascript.jscomp.JSSourceFile;

import java.awt.image.BufferedImage;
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

/**
 * 將設計導出為HTML5互動式原型
 */
public class HTML5Generator extends ExportGenerator {
	
	private static final Log LOG = LogFactory.getLog(HTML5Generator.class);
	
	/**
	 * A single Velocity engine is shared by every generator instance. It is configured once in the
	 * static block below and loads templates from the classpath.
	 */
	private static final VelocityEngine VE = new VelocityEngine();
	
	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	
	/**
	 * 輸出目錄為根目錄時的標識
	 */
	public static final String ROOT_FOLDER = ".";
	
	/**
	 * 樣式文件夾
	 */
	public static final String STYLES_FOLDER = "styles";
	
	/**
	 * 圖片文件夾
	 */
	public static final String IMAGES_FOLDER = "images";
	
	/**
	 * Dock圖片文件夾
	 */
	public static final String IMAGE_DOCK_FOLDER = IMAGES_FOLDER + "/" + "dock";
	
	/**
	 * 腳本文件夾
	 */
	public static final String SCRIPTS_FOLDER = "scripts";
	
	/**
	 * 存放附件的文件夾名稱
	 */
	public static final String ATTACHMENT_FOLDER = "files";
	
	static {
		//初始化模板引擎
		Properties initProperties = new Properties();
		// Velocity writes its own log to velocity.log under the application's log path. Templates
		// resolve through the classpath loader, registered under the loader name "class".
		initProperties.setProperty(VelocityEngine.RUNTIME_LOG, GlobalEnv.getLogFilePath("velocity.log"));
		initProperties.setProperty(VelocityEngine.RESOURCE_LOADER, "class");
		initProperties.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		try {
			// A failed init is only logged, so loading this class does not fail because of it.
			VE.init(initProperties);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Selects which key family the getActual*Parameter methods read (html5.export.* when true,
	 * html5.simulation.* when false). When false, finishGeneration also opens the finished
	 * index.htm in a browser.
	 */
	private boolean exportMode;
	
	/**
	 * 目標出力目錄
	 */
	private String targetFolderPath;
	
	/**
	 * 快速預覽模式
	 */
	private boolean fastViewMode;
	
	/**
	 * CacheMap for CodeGenerator
	 */
	private static final Map<String, BaseCodeGenerator> CODE_GENERATOR_MAP = new HashMap<String, BaseCodeGenerator>();
	
	
	/**
	 * Each generator gets its own fresh HTML5GeneratorContext, so per-export state such as
	 * folders, page codes and init scripts is not shared between instances.
	 */
	public HTML5Generator(Plot plot, String targetFolderPath) {
		super(plot, new HTML5GeneratorContext(), targetFolderPath);
	}

	public HTML5Generator(Plot plot) {
		super(plot, new HTML5GeneratorContext(), null);
	}
	
	public boolean isExportMode() {
		return exportMode;
	}

	public void setExportMode(boolean exportMode) {
		this.exportMode = exportMode;
	}

	/**
	 * Set by initContext from its param. It stays null when no target folder was given, even
	 * though a generated folder is then used.
	 */
	public String getTargetFolderPath() {
		return targetFolderPath;
	}
	
	/**
	 * Unlike targetFolderPath, this is the folder actually written to, including the generated SIM
	 * folder when no target was given.
	 */
	public File getRootFolder() {
		return ((HTML5GeneratorContext) context).getRootFolder();
	}

	public boolean isFastViewMode() {
		return fastViewMode;
	}

	public void setFastViewMode(boolean fastViewMode) {
		this.fastViewMode = fastViewMode;
	}
	
	@Override
	protected void initContext(GeneratorContext context, Object param) {
		HTML5GeneratorContext ctx = (HTML5GeneratorContext) context;
		
		Plot plot = ctx.getPlot();
		// The param's string form is taken as the output path; null selects a throwaway simulation
		// folder.
		targetFolderPath = param == null ? null : param.toString();
		
		// Without a target, the folder is named "SIM" followed by the current time in
		// milliseconds, under the plot's own path, so each simulation run gets a fresh folder.
		File rootFolder = targetFolderPath == null ? 
						  new File(GlobalEnv.getPlotOwnPath(plot), "SIM" + System.currentTimeMillis()) :
					      new File(targetFolderPath);
		// The mkdirs results are not checked. Existing folders are reused as they are, so files
		// from an earlier export into the same target stay in place.
		rootFolder.mkdirs();
		ctx.setRootFolder(rootFolder);
		
		File stylesFolder = new File(rootFolder, STYLES_FOLDER);
		stylesFolder.mkdirs();
		ctx.setStylesFolder(stylesFolder);
		
		File imagesFolder = new File(rootFolder, IMAGES_FOLDER);
		imagesFolder.mkdirs();
		ctx.setImagesFolder(imagesFolder);
		
		// The dock folder lies inside the images folder (images/dock). Image data files are copied
		// here by finishGeneration.
		File imageDockFolder = new File(rootFolder, IMAGE_DOCK_FOLDER);
		imageDockFolder.mkdirs();
		ctx.setImageDockFolder(imageDockFolder);
		
		File scriptsFolder = new File(rootFolder, SCRIPTS_FOLDER);
		scriptsFolder.mkdirs();
		ctx.setScriptsFolder(scriptsFolder);
		
		File attachmentFolder = new File(rootFolder, ATTACHMENT_FOLDER);
		attachmentFolder.mkdirs();
		ctx.setAttachmentsFolder(attachmentFolder);

		// This stack collects the element constructor scripts pushed by collectElementCodes.
		// finishGeneration drains it into init.js.
		ctx.setInitScripts(new Stack<String>());
		
	}
	
	@Override
	protected void startGeneration(GeneratorContext ctx) {
		HTML5GeneratorContext context = (HTML5GeneratorContext) ctx;
		
		//在導出之前執行整合任務
		Plot plot = context.getPlot();
		// Placeholder values handed to the before-export integration tasks. Each path is absolute
		// and uses forward slashes.
		Map<PathPlaceholder, String> params = new HashMap<PathPlaceholder, String>();
		String plotPath = PlotStorage.getPlotPath(plot);
		if (plotPath != null) {
			// Both arguments are quoted because a backslash is special both in a regex and in a
			// replacement string. For example, C:\work\a.plot becomes C:/work/a.plot.
			String plotFile = new File(plotPath).getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			params.put(PathPlaceholder.PLOT_FILE, plotFile);
		}
		if (context.getRootFolder() != null) {
			String outputDirectory = context.getRootFolder().getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			params.put(PathPlaceholder.OUTPUT_DIRECTORY, outputDirectory);
		}
		
		// Tasks are loaded with null properties. Only those with the BEFORE_EXPORT_HTML5 condition
		// run here; the AFTER_EXPORT_HTML5 ones run at the end of finishGeneration.
		List<IntegrationTask> tasks = IntegrationTask.loadTasks((Properties) null);
		for (IntegrationTask task : tasks) {
			if (task.getCondition() == IntegrationCondition.BEFORE_EXPORT_HTML5) {
				task.execute(params);
			}
		}
		
		// Logs a fixed message followed by the plot path.
		LOG.info(FileUtil.decodeString("Lk~mk?xzqzm~kvqx?WKRS*?ypm?ospk%?") + PlotStorage.getPlotPath(plot));
		
		// GUI模式下由繪圖區對各物件執行任務
		boolean hasGuiTasks = false;
		// The task-parameter map is shared across the element tasks and the behavior-root task.
		// Its "noteRef" entry is read back once they finish.
		Map<String, Object> cargps = new HashMap<String, Object>();
		// In GUI mode, with a frame and a current plot area, the plot area runs the element tasks
		// and returns its own parameter map.
		if (MainApp.guiMode && MainApp.mainFrame != null) {
			PlotArea pa = MainApp.mainFrame.getCurrentPlotArea();
			if (pa != null) {
				cargps = pa.runTasksOnElements();
				hasGuiTasks = true;
			}
		}
		
		// 沒有繪圖區時就用傳統方式來處理
		if (!hasGuiTasks) {
			//執行在導出之前需要執行的任務，需要執行的任務與執行的順序見方法內部
			cargps.put("noteRef", new HashSet<String>());
			// Without a plot area, every element of every page is visited in page order. The
			// "noteRef" set is seeded first so that the tasks can add to it.
			int pages = plot.getPagesCount();
			for (int i = 0; i < pages; i++) {
				List<BaseElement> elems = plot.getAllElementsInPages().get(i);
				for (BaseElement elem : elems) {
					plot.executeTasksOnElement(elem, cargps);
				}
			}
		}
		
		// 對BehaviorRoot執行任務
		plot.executeTasksOnEntity(plot.getBehaviorRoot(), cargps);
		
		// Stores whatever set the tasks left under "noteRef". In the GUI path this comes from the
		// map that runTasksOnElements returned.
		context.setNoteRefSet((Set<String>) cargps.get("noteRef"));
		
		//生成index.htm
		Template t = getVelocityTemplate("index.vm");
		// The index template and its context are only stored here. finishGeneration adds
		// pageCodes, bgImg, cssLinks and apiLinks, and only then merges them.
		context.setIndexTemplate(t);
		VelocityContext vc = new VelocityContext();
		context.setIndexContext(vc);
		context.setPageCodes(new ArrayList<String>());
		vc.put("title", PlotStorage.getPlotTitle(plot));
		vc.put("bgColor", StyleUtils.toCssColor(plot.getBgColor()));
		vc.put("stylesFolder", STYLES_FOLDER);
		vc.put("viewportWidth", plot.getWidth());
		vc.put("version", GlobalEnv.getActualVersionNumber());
		// getPageIndexById is zero-based but the page numbers are one-based. A start page at index
		// 2 gives startPage 3; without the parameter, the first page is used.
		String startPageId = plot.getParameters().get("starting.page.id");
		if (startPageId != null) {
			vc.put("startPage", plot.getPageIndexById(startPageId) + 1);
		} else {
			vc.put("startPage", 1);
		}
	}
	
	//生成各單頁html
	@Override
	protected void processPage(GeneratorContext ctx) {
		HTML5GeneratorContext context = (HTML5GeneratorContext) ctx;
		List<String> pageCodes = context.getPageCodes();
		Plot plot = context.getPlot();
		int pageIndex = context.getCurrentPage();
		// The entry for the current page index is cast to Page, so every entry of
		// getAllElementsInPages is expected to be a Page.
		Page page = (Page) plot.getAllElementsInPages().get(pageIndex);
		
		LOG.info(FileUtil.decodeString("Omp|zllvqx?o~xz?hvkw?vq{zg\"") + pageIndex);
		
		try {
			Template t = getVelocityTemplate("page.vm");
			VelocityContext vc = new VelocityContext();
			// Page ids are one-based: index 0 becomes Page_1. The same Page_n form is used in
			// masterPages and in the page selectors of behavior.js.
			vc.put("pageId", "Page_" + (pageIndex + 1));
			vc.put("pageTitle", page.getName());
			vc.put("pageWidth", plot.getWidth());
			vc.put("pageHeight", plot.getHeight());
			List<Page> pages = new ArrayList<Page>();
			// getAllLinkedPages fills the list with the page and the pages linked to it. The
			// current page is skipped and the rest are joined with commas, for example
			// "Page_2,Page_5".
			plot.getAllLinkedPages(page, pages);
			StringBuilder sb = new StringBuilder();
			for (Page p : pages) {
				if (p != page) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append("Page_").append(plot.getPageIndexById(p.safeGetId()) + 1);
				}
			}
			vc.put("masterPages", sb.toString());
			vc.put("excluded", context.isCurPageExcluded());
			
			//處理當前頁中的每一個元件，可能造出的對象為元素或者元素組
			List<String> elemCodes = new ArrayList<String>();
			// Besides filling elemCodes, this extracts each element's script file and pushes the
			// constructor scripts onto the context's init stack.
			collectElementCodes(page, elemCodes, context);
			vc.put("elemCodes", elemCodes);
			
			StringWriter sw = new StringWriter();
			t.merge(vc, sw);
			// Page codes are appended in call order, and index.htm lists them in that same order.
			pageCodes.add(sw.toString());
		} catch (Exception e) {
			// A page that throws is logged and adds no entry to pageCodes.
			LOG.error(e.getMessage(), e);
		}
	}
	
	//收尾，最後寫入css檔，將腳本文件加入js檔，並生成index.htm
	@Override
	protected void finishGeneration(GeneratorContext ctx) {
		HTML5GeneratorContext context = (HTML5GeneratorContext) ctx;
		try {
			Plot plot = context.getPlot();
			Template indexTemplate = context.getIndexTemplate();
			VelocityContext indexContext = context.getIndexContext();

			StringWriter sw = new StringWriter();
			
			// All pages have been processed by now, so the full page-code list can be handed to
			// the index template.
			indexContext.put("pageCodes", context.getPageCodes());
			
			//生成behavior腳本
			generateBehaviorScript(context);
			
			//properties.js
			List<?> customProperties = plot.getCustomProperties();
			// properties.js is rendered from the plot's custom properties. A failure is logged and
			// does not stop the export.
			Template t = getVelocityTemplate("script/properties_js.vm");
			VelocityContext vc = new VelocityContext();
			vc.put("properties", customProperties);
			try {
				StringWriter propertiesWriter = new StringWriter();
				t.merge(vc, propertiesWriter);
					
				// The script is written as UTF-8 bytes, independent of the platform charset.
				FileOutputStream fos = new FileOutputStream(new File(context.getScriptsFolder(), "properties.js"));
				fos.write(propertiesWriter.toString().getBytes("UTF-8"));
				fos.close();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			//背景圖
			BufferedImage bufImage = ImageUtil.getBufferedImage(plot.getCurrentBgImage());
			String bgImgName = plot.getBgImageFileName();
			// The background is written only when both the image and its file name exist; the file
			// name supplies the extension.
			if (bufImage != null && bgImgName != null) {
				String fileType = FileUtil.getExtension(bgImgName);
				// The file is renamed to background.<ext> in the styles folder, so bg.jpg becomes
				// styles/background.jpg.
				File bgImgFile = new File(context.getStylesFolder(), "background." + fileType);
				ImageUtil.saveImageToFile(bufImage, fileType, bgImgFile);
				
				StringBuilder style = new StringBuilder();
				style.append("background-image:url('").append(STYLES_FOLDER).append("/").append(bgImgFile.getName()).append("');");
				style.append("background-repeat:");
				// Tile mode 0 maps to no-repeat, 1 to repeat-x, 2 to repeat-y and 3 to repeat; any
				// other value leaves the value empty. With tile 3, vertical -1 and horizontal 1
				// the style ends in "background-repeat:repeat;background-position:top right;".
				switch (plot.getTileBgImage()) {
				case 1:
					style.append("repeat-x");
					break;
				case 2:
					style.append("repeat-y");
					break;
				case 3:
					style.append("repeat");
					break;
				case 0:
					style.append("no-repeat");
					break;
				}
				style.append(";");
				style.append("background-position:");
				switch (plot.getAlignVertical()) {
				case -1:
					style.append("top");
					break;
				case 0:
					style.append("center");
					break;
				case 1:
					style.append("bottom");
					break;
				}
				switch (plot.getAlignHorizontal()) {
				case -1:
					style.append(" left;");
					break;
				case 0:
					style.append(" center;");
					break;
				case 1:
					style.append(" right;");
					break;
				}
				indexContext.put("bgImg", style.toString());
			} else {
				// An empty string keeps the template's bgImg reference defined when there is no
				// background image.
				indexContext.put("bgImg", "");
			}
			
			// Maps an image id (as a string) to its file extension. It is filled only for dock
			// files written in this run and is passed to init.js as a JS object.
			Map<String, String> imgTypes = new HashMap<String, String>();
			Set<Integer> usedImgKey = plot.getAllUsedImageIds();
			// When any SetImageSourceAction exists, every image is exported, because any of them
			// can be set at runtime. Otherwise only the image ids used in properties are exported.
			boolean exSetImageSource = plot.checkEntityByClass(SetImageSourceAction.class);
			for (Integer key : plot.getImages().keySet()) {
				//若未在動作中使用setImageSource時，則檢查此圖片id有無在屬性中使用，無則省略不匯出
				if (!exSetImageSource && !usedImgKey.contains(key.intValue())) {
					continue;
				}
				ImageData id = plot.getImages().get(key);
				if (id == null) {
					continue;
				}
				// Dock file names are lowercased. A file that already exists is neither rewritten
				// nor added to imgTypes.
				File file = new File(context.getImageDockFolder(), id.getFile().toLowerCase());//圖片均統一小寫
				if (!file.exists()) {
					String fileType = FileUtil.getExtension(file);
					imgTypes.put(String.valueOf(key), fileType);
					
					// The source is looked up in the plot's resource folder under the original,
					// case-preserved name.
					File copyFrom = new File(GlobalEnv.getPlotResourceFolderPath(plot), id.getFile());
					//無色彩轉換時
					if (id.getColorFilter() == null) {
						//先檢查最原始僅資源錄中是否存在, 存在則複製至export路徑
						//否則回復(re-create)圖片檔案至export路徑
						if (copyFrom.exists() && copyFrom.isFile()) {
							// Without a colour filter, the resource file is copied byte for byte
							// when it exists.
							FileUtil.copyFile(copyFrom.getAbsolutePath(), file.getAbsolutePath());
						} else {
							//copy from memory
							LOG.info("Image file \"" + id.getFile() + "\" is missing in disk, try to recover it from memory...");
							// A "tmp" extension is saved as png. saveImageToFile returning
							// non-null is treated as failure.
							boolean failed = ImageUtil.saveImageToFile(id.getDisplayImage(), "tmp".equals(fileType) ? "png" : fileType, file) != null;
							if (failed) {
								LOG.error("Image recover failed.");
							}
						}
					} else {
						//先檢查最原始僅資源錄中是否存在,若存在,則讀取並轉換為灰階
						//否則從id中取displayImage, 轉換為在灰階
						if (copyFrom.exists() && copyFrom.isFile()) {
							//copy from disk (need convert into gray)
							BufferedImage srcImg = ImageUtil.readImage(copyFrom.getAbsolutePath());
							// With any colour filter set, the image is converted to grayscale
							// before it is saved.
							BufferedImage grayImg = ImageUtil.convertToGray(srcImg);
							ImageUtil.saveImageToFile(grayImg, "tmp".equals(fileType) ? "png" : fileType, file);
						} else {
							//copy from memory (need convert into gray)
							LOG.info("Grayscale image file \"" + id.getFile() + "\" is missing in disk, try to recover it from memory...");
							// When the file is missing on disk, the in-memory display image is
							// converted to gray instead.
							BufferedImage displayImg = ImageUtil.getBufferedImage(id.getDisplayImage());
							BufferedImage grayImg = ImageUtil.convertToGray(displayImg);
							boolean failed = ImageUtil.saveImageToFile(grayImg, "tmp".equals(fileType) ? "png" : fileType, file) != null;
							if (failed) {
								LOG.error("Grayscale image recover failed.");
							}
						}
					}
				}
			}
			
			//複製附件
			String[] attachmentNames = plot.getAttachmentNames();
			String attachmentFolder = GlobalEnv.getPlotAttachmentFolderPath(plot);
			// Each named attachment is copied from the plot's attachment folder into the files
			// folder. A missing one is logged and the loop continues.
			for (String attName : attachmentNames) {
				File attFile = new File(attachmentFolder, attName);
				File copyTo = new File(context.getAttachmentsFolder(), attName);
				if (attFile.exists()) {
					FileUtil.copyFile(attFile.getAbsolutePath(), copyTo.getAbsolutePath());
				} else {
					LOG.error("Attachment file '" + attName + "' is not found.");
				}
			}

			// In fast view mode the rule hiding the loading text is appended to the end of
			// global.css. It is written before the styles folder is listed, so the page links it.
			extractFileFromResource("style/global.css", new File(context.getStylesFolder(), "global.css").getAbsolutePath(), 
									isFastViewMode() ? ".LoadingText { visibility : hidden }" : null);
			
			//引用css
			File stylesFolder = context.getStylesFolder();
			List<String> csses = new ArrayList<String>();
			File[] files = PatchUtil.getFilesInDir(stylesFolder);
			// Only elements.css and global.css (case-insensitive, see isReservedCssFile) are
			// linked here. Custom CSS links are appended later from the context.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".css") && isReservedCssFile(files[i])) {
					csses.add("<link href=\"" + STYLES_FOLDER + "/" + files[i].getName() + "\" rel=\"stylesheet\">");
				}
			}
			indexContext.put("cssLinks", csses);
			
			//引用js
			File scriptsFolder = context.getScriptsFolder();
			List<String> scripts = new ArrayList<String>();
			files = PatchUtil.getFilesInDir(scriptsFolder);
			// global.js is always listed first. The loop below skips names containing an
			// underscore and skips global.js itself, so my_script.js is not linked.
			scripts.add("<script src=\"" + SCRIPTS_FOLDER + "/" + "global.js\"></script>");//這個腳本必須包含在合併時的文件中
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".js") && files[i].getName().indexOf('_') == -1 
						&& !files[i].getName().equals("global.js")) {
					scripts.add("<script src=\"" + SCRIPTS_FOLDER + "/" + files[i].getName() + "\"></script>");
				}
			}
			// The toolbar is included when isUnrestricted is false or the include-toolbar
			// parameter is true. Fast view mode always turns it off.
			boolean hasToolbar = !LicenseManager.isUnrestricted() 
					    	  || getActualBooleanParameter(plot, "html5.export.include.toolbar", "html5.simulation.include.toolbar");
			hasToolbar = hasToolbar && !isFastViewMode();
			if (hasToolbar) {
				scripts.add("<script src=\"" + SCRIPTS_FOLDER + "/" + "toolbar.js\"></script>");
			}
			// init.js is listed last among these links.
			scripts.add("<script src=\"" + SCRIPTS_FOLDER + "/" + "init.js\"></script>");
			indexContext.put("apiLinks", scripts);
			
			//賦值init.js
			t = getVelocityTemplate("script/init_js.vm");
			vc = new VelocityContext();
			// lazy and align come from the export or simulation parameters, depending on
			// exportMode.
			vc.put("lazy", getActualBooleanParameter(plot, "html5.export.lazy.loading", "html5.simulation.lazy.loading"));
			vc.put("align", getActualStringParameter(plot, "html5.export.align", "html5.simulation.align"));
			File imagesFolder = context.getImagesFolder();
			// Every file in images and in images/dock is listed as a relative URL such as
			// images/dock/a.png.
			List<String> imgUrls = new ArrayList<String>();
			files = PatchUtil.getFilesInDir(imagesFolder);
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					imgUrls.add(IMAGES_FOLDER + "/" + files[i].getName());
				}
			}
			File imgDockFolder = context.getImageDockFolder();
			if (imgDockFolder.exists() && imgDockFolder.isDirectory()) {
				files = PatchUtil.getFilesInDir(imgDockFolder);
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						imgUrls.add(IMAGE_DOCK_FOLDER + "/" + files[i].getName());
					}
				}
			}
			vc.put("imgUrls", imgUrls);
			vc.put("imgTypes", new JsObject(imgTypes));
			List<String> initScripts = new ArrayList<String>();
			// Popping reverses the push order. If collectElementCodes pushed A's constructor and
			// then B's, initScripts is [B, A].
			while (!context.getInitScripts().empty()) {
				initScripts.add(context.getInitScripts().pop());
			}
			vc.put("initScripts", initScripts);
			Map<String, Object> tbConf = new HashMap<String, Object>();
			tbConf.put("hasToolbar", hasToolbar);
			tbConf.put("pageButton", !LicenseManager.isUnrestricted() 
								  || getActualBooleanParameter(plot, "html5.export.toolbar.button.page", "html5.simulation.toolbar.button.page"));
			tbConf.put("propertyButton", !LicenseManager.isUnrestricted() 
									   || getActualBooleanParameter(plot, "html5.export.toolbar.button.property", "html5.simulation.toolbar.button.property"));
			tbConf.put("alignButton", !LicenseManager.isUnrestricted() 
								       || getActualBooleanParameter(plot, "html5.export.toolbar.button.alignment", "html5.simulation.toolbar.button.alignment"));
			// When isUnrestricted is true, the position integer indexes top, left, bottom, right
			// (0 to 3); otherwise the toolbar docks at the bottom.
			tbConf.put("dockTo", LicenseManager.isUnrestricted() ?
							 	 (new String[] {"top", "left", "bottom", "right"})[getActualIntegerParameter(plot, "html5.export.toolbar.position", "html5.simulation.toolbar.position")] :
								 "bottom");
			tbConf.put("pin", !LicenseManager.isUnrestricted() 
					       || getActualBooleanParameter(plot, "html5.export.toolbar.pinned", "html5.simulation.toolbar.pinned"));
			tbConf.put("pageTree", plot.getPageTreeObject());
			// The toolbar configuration goes into the template as a serialized JS object string,
			// not as a map.
			vc.put("tbConf", new JsObject(tbConf).toString());
			vc.put("convertTouch", getActualBooleanParameter(plot, "html5.export.convert.touch.events", "html5.simulation.convert.touch.events"));
			vc.put("slideScreen", getActualBooleanParameter(plot, "html5.export.slide.screen", "html5.simulation.slide.screen"));
			try {
				StringWriter initScriptWriter = new StringWriter();
				t.merge(vc, initScriptWriter);
					
				FileOutputStream fos = new FileOutputStream(new File(context.getScriptsFolder(), "init.js"));
				fos.write(initScriptWriter.toString().getBytes("UTF-8"));
				fos.close();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			// The loading and empty images are always extracted, whatever the toolbar settings.
			extractFileFromResource("style/loading.gif", new File(context.getStylesFolder(), "loading.gif").getAbsolutePath());
			extractFileFromResource("style/empty.gif", new File(context.getStylesFolder(), "empty.gif").getAbsolutePath());
			// This is the hasToolbar condition without the fast-view check, so the toolbar images
			// and toolbar.js are still extracted in fast view mode.
			if (!LicenseManager.isUnrestricted() 
					|| getActualBooleanParameter(plot, "html5.export.include.toolbar", "html5.simulation.include.toolbar")) {
				
				extractFileFromResource("style/toolbar_hor.png", new File(context.getStylesFolder(), "toolbar_hor.png").getAbsolutePath());
				extractFileFromResource("style/toolbar_vert.png", new File(context.getStylesFolder(), "toolbar_vert.png").getAbsolutePath());
				extractFileFromResource("style/foreui_logo.gif", new File(context.getStylesFolder(), "foreui_logo.gif").getAbsolutePath());
				extractFileFromResource("style/pin.gif", new File(context.getStylesFolder(), "pin.gif").getAbsolutePath());
				extractFileFromResource("style/unpin.gif", new File(context.getStylesFolder(), "unpin.gif").getAbsolutePath());
				extractFileFromResource("script/toolbar.js", new File(context.getScriptsFolder(), "toolbar.js").getAbsolutePath());
				extractFileFromResource("style/folder.png", new File(context.getStylesFolder(), "folder.png").getAbsolutePath());
				extractFileFromResource("style/folder_excluded.png", new File(context.getStylesFolder(), "folder_excluded.png").getAbsolutePath());
				extractFileFromResource("style/page.png", new File(context.getStylesFolder(), "page.png").getAbsolutePath());
				extractFileFromResource("style/page_selected.png", new File(context.getStylesFolder(), "page_selected.png").getAbsolutePath());
				extractFileFromResource("style/page_excluded.png", new File(context.getStylesFolder(), "page_excluded.png").getAbsolutePath());
			}
			
			// The library scripts are extracted after the apiLinks list was built, so they appear
			// in that list only when they already existed in the scripts folder.
			extractFileFromResource("script/jquery.js", new File(context.getScriptsFolder(), "jquery.js").getAbsolutePath());
			extractFileFromResource("script/jquery-ui.js", new File(context.getScriptsFolder(), "jquery-ui.js").getAbsolutePath());
			extractFileFromResource("script/jquery-json.js", new File(context.getScriptsFolder(), "jquery-json.js").getAbsolutePath());
			extractFileFromResource("script/jquery-multidraggable.js", new File(context.getScriptsFolder(), "jquery-multidraggable.js").getAbsolutePath());
			extractFileFromResource("script/jquery-idletimer.js", new File(context.getScriptsFolder(), "jquery-idletimer.js").getAbsolutePath());
			extractFileFromResource("script/jquery-xajax.js", new File(context.getScriptsFolder(), "jquery-xajax.js").getAbsolutePath());
			extractFileFromResource("script/global.js", new File(context.getScriptsFolder(), "global.js").getAbsolutePath());
			extractFileFromResource("script/excanvas.js", new File(context.getScriptsFolder(), "excanvas.js").getAbsolutePath());
			
			//合併腳本
			if (!LicenseManager.isUnrestricted() 
					|| getActualBooleanParameter(plot, "html5.export.compress", "html5.simulation.compress")) {
				
				// Compiles every .js in the scripts folder into one foreui.js with simple
				// optimizations and empty externs. The jQuery, excanvas and foreui.js files are
				// left out.
				com.google.javascript.jscomp.Compiler compiler = new com.google.javascript.jscomp.Compiler();
				CompilerOptions option = new CompilerOptions();
				// Simple mode is used here, but other modes are available.
				CompilationLevel.SIMPLE_OPTIMIZATIONS.setOptionsForCompilationLevel(option);
				
				JSSourceFile extern = JSSourceFile.fromCode("externs.js", "");
				File[] toCompile = PatchUtil.getFilesInDir(context.getScriptsFolder());
				List<JSSourceFile> inputs = new ArrayList<JSSourceFile>();
				List<File> fileList = new ArrayList<File>();
				for (File file : toCompile) {
					String name = file.getName();
					if (file.isFile() && name.endsWith(".js") && !name.equals("jquery.js") && !name.equals("jquery-ui.js") 
							&& !name.equals("jquery-json.js") && !name.equals("jquery-multidraggable.js") 
							&& !name.equals("jquery-idletimer.js") && !name.equals("jquery-xajax.js")
							&& !name.equals("excanvas.js") && !name.equals("foreui.js")) {
						inputs.add(JSSourceFile.fromFile(file));
						fileList.add(file);
					}
				}
				// The compile result object is not checked; the output is taken from toSource.
				compiler.compile(extern, inputs.toArray(new JSSourceFile[inputs.size()]), option);

				File foreuiFile = new File(context.getScriptsFolder(), "foreui.js");
				FileOutputStream fos = new FileOutputStream(foreuiFile);
				fos.write(compiler.toSource().getBytes());
				fos.flush();
				fos.close();
				
				// The compiled inputs are deleted, so apiLinks is replaced by a single link to
				// foreui.js.
				for (File f : fileList) {
					f.delete();
				}
				
				scripts.clear();
				scripts.add("<script src=\"" + SCRIPTS_FOLDER + "/" + "foreui.js\"></script>");
				indexContext.put("apiLinks", scripts);
			}
			
			// Custom CSS and script links from the context are appended after the built-in ones,
			// including after the compression step.
			if (!context.getCustomCss().isEmpty()) {
				csses.addAll(context.getCustomCss());
				indexContext.put("cssLinks", csses);
			}
			if (!context.getCustomScript().isEmpty()) {
				scripts.addAll(context.getCustomScript());
				indexContext.put("apiLinks", scripts);
			}
			
			// Everything the index template needs has been put into the context by this point.
			indexTemplate.merge(indexContext, sw);
			
			File indexFile = new File(context.getRootFolder(), "index.htm");
			FileOutputStream fos = new FileOutputStream(indexFile);
			fos.write(sw.toString().getBytes("UTF-8"));
			fos.close();
			
			// The after-export tasks also get OUTPUT_FILE, the path of index.htm, besides the plot
			// file and output folder.
			Map<PathPlaceholder, String> params = new HashMap<PathPlaceholder, String>();
			String plotPath = PlotStorage.getPlotPath(context.getPlot());
			if (plotPath != null) {
				String plotFile = new File(plotPath).getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
				params.put(PathPlaceholder.PLOT_FILE, plotFile);
			}
			String outputDirectory = indexFile.getParentFile().getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			params.put(PathPlaceholder.OUTPUT_DIRECTORY, outputDirectory);
			String outputFile = indexFile.getAbsolutePath().replaceAll(Pattern.quote("\\"), Matcher.quoteReplacement("/"));
			params.put(PathPlaceholder.OUTPUT_FILE, outputFile);
			List<IntegrationTask> tasks = IntegrationTask.loadTasks((Properties) null);
			for (IntegrationTask task : tasks) {
				if (task.getCondition() == IntegrationCondition.AFTER_EXPORT_HTML5) {
					task.execute(params);
				}
			}
			
			// Outside export mode the page is opened through its file URI. A missing index.htm is
			// reported through the main frame's dialog instead.
			if (indexFile.exists()) {
				if (!isExportMode()) {
					UrlAccess.visitURL(indexFile.toURI().toString());
				}
			} else {
				MainApp.mainFrame.showMessageDialog(BUNDLE.getString("global.title.error"), BUNDLE.getString("global.file.not.found"));
			}
		} catch (Exception e) {
			// The exception is kept on the context before notifyOnError is called, so the handler
			// can read it.
			context.setLastException(e);
			LOG.error(e.getMessage(), e);
			notifyOnError(context);
		}
		// Logs a fixed completion message, whether or not an exception occurred.
		LOG.info(FileUtil.decodeString("WKRS*?xzqzm~kvpq?yvqvlwz{1"));
	}
	
	private static void extractFileFromResource(String resource, String toPath) {
		extractFileFromResource(resource, toPath, null);
	}
	
	/**
	 * The resource is looked up relative to this class's package first (script/jquery.js resolves
	 * to com/bridanor/foreui/gen/html5/script/jquery.js), then from the classpath root. appendText
	 * is written in UTF-8 after the resource bytes. Errors are logged, not thrown.
	 */
	private static void extractFileFromResource(String resource, String toPath, String appendText) {
		try {
			// The resource is copied in 1024-byte chunks until read returns -1.
			byte[] buffer = new byte[1024];
			InputStream is = HTML5Generator.class.getResourceAsStream(resource);
			if (is == null) {
				is = HTML5Generator.class.getResourceAsStream("/" + resource);
			}
			FileOutputStream fos = new FileOutputStream(toPath);
			int len = is.read(buffer);
			while (len != -1) {
				fos.write(buffer, 0, len);
				len = is.read(buffer);
			}
			is.close();
			if (appendText != null) {
				fos.write(appendText.getBytes("UTF-8"));
			}
			fos.close();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * 從給定的頁面或群組裡收集元素代碼，這是一個遞廻方法
	 */
	public static void collectElementCodes(List<BaseElement> elems, List<String> elemCodes, HTML5GeneratorContext context) {
		for (BaseElement elem : elems) {
			// Each element starts with an empty parameter map, so values set by one element's
			// generator do not leak into the next element's constructor.
			context.setCurElemParams(new HashMap<String, Object>());
			BaseCodeGenerator cg = getCodeGenerator(elem);
			// The script file is named after the id prefix. It is extracted only when the resource
			// exists and the file is not already in the scripts folder, so each script is copied
			// once.
			String script = elem.getIdPrefix() + ".js";
			//確保同一個腳本文件不會重複出現
			if (ResourceUtil.hasResource("com/bridanor/foreui/gen/html5/script/" + script)) {
				File scriptFile = new File(context.getScriptsFolder(), script);
				if (!scriptFile.exists()) {
					ResourceUtil.extractResource("com/bridanor/foreui/gen/html5/script/" + script, scriptFile.getAbsolutePath());
				}
			}
			// The exact class name is compared, so subclasses of Group take the plain-element
			// branch.
			if (elem.getClass().getName().equals(Group.class.getName())) {
				//取群組標簽(開/閉)
				String[] groupTags = cg.generateCode(elem, context).split("\\n");
				//取開標簽
				elemCodes.add(groupTags[0].trim());
				
				//重新定位群組內元件
				Group g = (Group) elem;
				// Members are shifted to coordinates relative to the group. A group at (100,50)
				// moves a member at (120,80) to (20,30). The finally block restores them even when
				// generation throws.
				double minX = g.getX(), minY = g.getY();
				List<BaseElement> subElems = g.getMembers();
				for (BaseElement be : subElems) {
					be.moveX(be.getX() - minX);
					be.moveY(be.getY() - minY);
				}
				//子元件的curElemParams要放在新的(空的)map裡面
				Map<String, Object> map = context.getCurElemParams();
				context.setCurElemParams(new HashMap<String, Object>());
				//設置縮進
				List<String> sub = new ArrayList<String>();
				try {
					collectElementCodes(subElems, sub, context);
				} finally {
					//定位回來
					for (BaseElement be : subElems) {
						be.moveX(be.getX() + minX);
						be.moveY(be.getY() + minY);
					}
				}
				for (String code : sub) {
					// Child code is indented one tab deeper than the group's tags.
					elemCodes.add(formatCode(code, 1));
				}
				context.setCurElemParams(map);
				//取閉標簽
				elemCodes.add(groupTags[1].trim());
			} else {
				//取元素代碼
				elemCodes.add(cg.generateCode(elem, context));
			}
			//準備contructor調用的腳本
			Stack<String> stack = context.getInitScripts();
			// A non-null reference means these elements belong to a Reference. The constructor
			// then uses the reference's id, prefix and parameters, and is pushed only once.
			Reference ref = context.peekReference();
			//獨立的元件
			if (ref == null) {
				//構造函數
				if (!(elem instanceof Reference)) {
					// For id B1 with prefix Button this yields:
					// window.foreui.elements.constructors.B1 = function() {
					// window.foreui.elements.B1 = new Button("B1", {...}); }; A standalone
					// Reference element gets no constructor here.
					String nullCode = "window.foreui.elements.constructors." + elem.safeGetId() + 
										" = function() { window.foreui.elements." + elem.safeGetId() + " = new " + elem.getIdPrefix() + 
										"(\"" + elem.safeGetId() + "\", " + (new JsObject(context.getCurElemParams())).toString() + "); };";
					stack.push(nullCode);
				}
			} else {
				//構造函數
				String nullCode = "window.foreui.elements.constructors." + ref.safeGetId() + 
									" = function() { window.foreui.elements." + ref.safeGetId() + " = new " + ref.getIdPrefix() + 
									"(\"" + ref.safeGetId() + "\", " + (new JsObject(context.peekReferenceParams())).toString() + "); };";
				if (!stack.contains(nullCode)) {
					stack.push(nullCode);
				}
			}
		}
	}
	
	/**
	 * The class is found by naming convention: prefix "Foo" maps to
	 * com.bridanor.foreui.gen.html5.element.FooCodeGenerator. If no such class exists,
	 * BaseCodeGenerator is used. One instance per class is cached statically and shared by every
	 * element and every export.
	 */
	public static BaseCodeGenerator getCodeGenerator(BaseElement elem) {
		String prefix = elem.getIdPrefix();
		String className = "com.bridanor.foreui.gen.html5.element." + prefix + "CodeGenerator";
		Class<?> clazz = BaseCodeGenerator.class;
		try {
			// A missing class is not an error; clazz keeps the BaseCodeGenerator fallback.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			
		}
		// Instances are created once per class name and then reused from the static map.
		if (CODE_GENERATOR_MAP.get(clazz.getName()) == null) {
			try {
				BaseCodeGenerator cg = (BaseCodeGenerator) clazz.newInstance();
				CODE_GENERATOR_MAP.put(clazz.getName(), cg);
			} catch (Exception e) {
				// When instantiation fails, the lookup below uses the BaseCodeGenerator entry
				// instead.
				clazz = BaseCodeGenerator.class;
				LOG.error(e.getMessage(), e);
			}
		}
		return CODE_GENERATOR_MAP.get(clazz.getName());
	}
	
	/**
	 * Only these two style sheets are linked automatically. Other CSS files left in the styles
	 * folder are not linked.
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
	 * Uses the same two-step lookup as getVelocityTemplate, first under the vm package path and
	 * then by the raw name, but logs nothing.
	 */
	public static boolean hasVelocityTemplate(String templateName) {
		try {
			VE.getTemplate("com/bridanor/foreui/gen/html5/vm/" + templateName);
			return true;
		} catch (Exception e) {
			try {
				VE.getTemplate(templateName);
				return true;
			} catch (Exception e1) {
				return false;
			}
		}
	}
	
	/**
	 * "index.vm" is first tried as com/bridanor/foreui/gen/html5/vm/index.vm, then as the bare
	 * name. Returns null when both fail.
	 */
	public static Template getVelocityTemplate(String templateName) {
		try {
			return VE.getTemplate("com/bridanor/foreui/gen/html5/vm/" + templateName);
		} catch (Exception e) {
			//改用原始名稱載入
			LOG.warn(e.getMessage(), e);
			try {
				return VE.getTemplate(templateName);
			} catch (Exception e1) {
				LOG.error(e1.getMessage(), e1);
			}
		}
		return null;
	}
	
	/**
	 * 生成行為腳本，並將此腳本寫入脚本檔
	 */
	protected void generateBehaviorScript(HTML5GeneratorContext context) {
		try {
			// Behavior functions are numbered from 1: behavior_1, behavior_2, and so on.
			int id = 1;
			String fileName = "behavior.js";
			// The file is overwritten, so behavior.js left by an earlier export into the same folder
			// is replaced.
			OutputStream out = new FileOutputStream(new File(context.getScriptsFolder(), fileName), false);
			// An enabled behavior ends with two closing braces; a skipped behavior ends with the
			// single one in funcEnd.
			final String funcEndCall = "};};\r\n";
			final String funcEnd = "};\r\n";
			List<BaseEvent> globals = context.getGlobalEventsList();
			Plot plot = context.getPlot();
			BehaviorRoot root = plot.getBehaviorRoot();
			// The entity id counter is reset before any behavior code is generated in this run.
			BaseEntity.resetEntityIdAllocation();
			boolean exportAnyway = Settings.getBoolean("export.html5.with.errors");
			List<BaseEntity> children = root.getChildEntities();
			// Insertion order is kept, so selector keys appear in behaviors in the order first
			// seen.
			Map<String, String> jsonMap = new LinkedHashMap<String, String>();
			for (BaseEntity be : children) {
				String jsFunctionName = "behavior_" + id++;
				String jsFunctionHeader = "var " + jsFunctionName + " = function() {\r\n";
				out.write(jsFunctionHeader.getBytes());
				//停用的行為, 或有錯誤且未設定帶錯導出時, 只輸出空函數
				if (be.isActuallyDisabled() || (!exportAnyway && be.getActualDiagnoseResult() == DiagnoseResult.Severity.ERROR)) {
					out.write(funcEnd.getBytes());
					continue;
				}
				
				// Every child of the behavior root is treated as a Selector.
				Selector s = (Selector) be;
				List<String> ids = s.getIdList();
				StringBuilder supportIds = new StringBuilder();//for behaviorControl array[]
				for (String key : ids) {
					// 若Selector為對應頁面者, 則轉換其id為頁碼型態(eg. Page_3)
					if (s.isPageSelector()) {
						String pageId = key;
						// A page id is replaced by its one-based page name, so the page at index 2
						// becomes Page_3.
						key = "Page_" + (plot.getPageIndexById(pageId) + 1);
					}

					//將每個selector id為key, 並聯至函數名, 以賦予json key的對應物件關係
					String jsFunctions = jsonMap.get(key);
					if (jsFunctions == null) {
						jsFunctions = jsFunctionName;
					} else {
						jsFunctions += "," + jsFunctionName;
					}
					jsonMap.put(key, jsFunctions);
					
					if (supportIds.length() > 0) {
						supportIds.append(",");
					}
					// Each id adds an id selector and a ref attribute selector. Ids a and b give
					// "#a,[ref='a'],#b,[ref='b']".
					supportIds.append("#").append(key);
					supportIds.append(",");
					supportIds.append("[ref='").append(key).append("']");
				}
				
				Template t = getVelocityTemplate("script/Selector.vm");
				VelocityContext vc = new VelocityContext();
				vc.put("selector", supportIds.toString());
				StringWriter sw = new StringWriter();
				t.merge(vc, sw);
				out.write(sw.toString().getBytes("UTF-8"));
				
				List<BaseEntity> events = s.getChildEntities();
				for (BaseEntity event : events) {
					BaseEvent ev = (BaseEvent) event;
					// Global events are not written inside the behavior function. They are
					// collected and emitted after the behaviors map, chained on $(document).
					if (ev.isGlobalEvent()) {
						globals.add(ev);
					} else {
						String className = event.getClass().getSimpleName();
						String templatePath = "script/" + className + ".vm";
						// A template named after the event class is used when it exists; otherwise
						// Event.vm is used.
						t = getVelocityTemplate(ResourceUtil.hasResource("com/bridanor/foreui/gen/html5/vm/" + templatePath) ? templatePath : "script/Event.vm");
						generateEventCode(context, t, ev, out);
					}
				}
				out.write(funcEndCall.getBytes());
			}
			out.write("if (!window.foreui) {\r\n".getBytes());
			out.write("\twindow.foreui = {};\r\n".getBytes());
			out.write("}\r\n".getBytes());
			// The map of selector keys to comma-joined function names is written as
			// window.foreui.behaviors.
			out.write(("window.foreui.behaviors = " + StyleUtils.formatStyleMap(jsonMap)).getBytes());
			if (globals.size() > 0) {
				out.write(("$(document)\r\n").getBytes());
			}
			for (BaseEvent event : globals) {
				String className = event.getClass().getSimpleName();
				String templatePath = "script/" + className + ".vm";
				// Global events fall back to GlobalEvent.vm instead of Event.vm.
				Template t = getVelocityTemplate(ResourceUtil.hasResource("com/bridanor/foreui/gen/html5/vm/" + templatePath) ? templatePath : "script/GlobalEvent.vm");
				generateEventCode(context, t, event, out);
			}
			
			//写完数据后关闭文件
			out.close();
		} catch (Exception e) {
			// The exception is wrapped and rethrown, and finishGeneration's outer catch reports
			// it.
			throw new RuntimeException(e);
		}
	}

	//生成單個事件的處理代碼, 並寫入給定的輸出流
	private void generateEventCode(HTML5GeneratorContext context, Template t, BaseEvent event, OutputStream out) throws ResourceNotFoundException, ParseErrorException, MethodInvocationException, IOException {
		Plot plot = context.getPlot();
		VelocityContext vc = new VelocityContext();
		vc.put("eventName", event.getJsEventName());
		vc.put("shouldStopPropagation", event.shouldStopPropagation());
		vc.put("shouldPreventDefault", event.shouldPreventDefault());
		// The same setting as in generateBehaviorScript decides whether children with errors are
		// kept.
		boolean exportAnyway = Settings.getBoolean("export.html5.with.errors");
		StringBuilder handlerCode = new StringBuilder();
		Stack<String> endTags = new Stack<String>();
		List<BaseEntity> children = event.getChildEntities();
		for (BaseEntity be : children) {
			//略過停用的, 或有錯誤且未設定帶錯導出的子物件
			if (be.isActuallyDisabled() || (!exportAnyway && be.getActualDiagnoseResult() == DiagnoseResult.Severity.ERROR)) {
				continue;
			}
			// Flow controls and actions get their code from BaseCodeGenerator. Other entity types
			// add nothing.
			if (be instanceof BaseFlowControl) {
				handlerCode.append(BaseCodeGenerator.getFlowCode(plot, (BaseFlowControl) be, context));
			} else if (be instanceof BaseAction) {
				BaseAction action = (BaseAction) be;
				// postProcessCode may push closing code onto endTags. After the loop these are
				// popped in LIFO order, so the innermost block closes first.
				handlerCode.append(action.postProcessCode(BaseCodeGenerator.getActionCode(plot, action, context), endTags));
			}
		}
		while (endTags.size() > 0) {
			handlerCode.append(endTags.pop());
		}
		// The handler is indented two tabs and uses CRLF line endings.
		vc.put("handler", formatCode(handlerCode.toString(), 2));
		StringWriter sw = new StringWriter();
		t.merge(vc, sw);
		out.write(sw.toString().getBytes("UTF-8"));
	}

	/**
	 * 將給定代碼每行按給定的tab數縮進, 凈化行尾並替換成CRLF
	 */
	public static String formatCode(String code, int tabs) {
		StringBuilder sb = new StringBuilder(tabs);
		for (int i = 0; i < tabs; i++) {
			sb.append('\t');
		}
		String more = sb.toString();
		// The code is split on LF, and trailing whitespace, including a leftover CR, is stripped
		// from each line. With tabs=1, "a  \r\nb" becomes "\ta\r\n\tb" with no final line break.
		// Trailing empty lines are dropped by split.
		String[] lines = code.split("\n");
		sb = new StringBuilder((int) (code.length() * 1.2));
		for (int i = 0; i < lines.length; i++) {
			sb.append(more).append(lines[i].replaceAll("\\s+$", ""));
			if (i < lines.length - 1) {
				sb.append("\r\n");
			}
		}
		return sb.toString();
	}

	/**
	 * 從參數集里取得屬性值, 設計物件上設定覆蓋時優先取得設計物件上的參數, 其次才取用系統選項
	 */
	private boolean getActualBooleanParameter(Plot plot, String exportKey, String simulationKey) {
		Map<String, String> params = plot.getParameters();
		// A plot value wins only when its override flag is "true" and the key is present;
		// otherwise the global Settings value is used. With html5.export.override.settings=true
		// and html5.export.align=left, export mode returns "left".
		String simulationOverride = params.get("html5.simulation.override.settings");
		boolean overrideSimulation = simulationOverride == null ? false : Boolean.parseBoolean(simulationOverride);
		String exportOverride = params.get("html5.export.override.settings");
		boolean overrideExport = exportOverride == null ? false : Boolean.parseBoolean(exportOverride);
		if (isExportMode()) {
			String val = params.get(exportKey);
			// Boolean.parseBoolean returns true only for "true" in any letter case; any other
			// value yields false.
			return overrideExport && val != null ? Boolean.parseBoolean(val) : Settings.getBoolean(exportKey);
		} else {
			String val = params.get(simulationKey);
			return overrideSimulation && val != null ? Boolean.parseBoolean(val) : Settings.getBoolean(simulationKey);
		}
	}
	
	/**
	 * 從參數集里取得屬性值, 設計物件上設定覆蓋時優先取得設計物件上的參數, 其次才取用系統選項
	 */
	private String getActualStringParameter(Plot plot, String exportKey, String simulationKey) {
		Map<String, String> params = plot.getParameters();
		String simulationOverride = params.get("html5.simulation.override.settings");
		boolean overrideSimulation = simulationOverride == null ? false : Boolean.parseBoolean(simulationOverride);
		String exportOverride = params.get("html5.export.override.settings");
		boolean overrideExport = exportOverride == null ? false : Boolean.parseBoolean(exportOverride);
		if (isExportMode()) {
			String val = params.get(exportKey);
			return overrideExport && val != null ? val : Settings.getString(exportKey);
		} else {
			String val = params.get(simulationKey);
			return overrideSimulation && val != null ? val : Settings.getString(simulationKey);
		}
	}
	
	/**
	 * 從參數集里取得屬性值, 設計物件上設定覆蓋時優先取得設計物件上的參數, 其次才取用系統選項
	 */
	private int getActualIntegerParameter(Plot plot, String exportKey, String simulationKey) {
		Map<String, String> params = plot.getParameters();
		String simulationOverride = params.get("html5.simulation.override.settings");
		boolean overrideSimulation = simulationOverride == null ? false : Boolean.parseBoolean(simulationOverride);
		String exportOverride = params.get("html5.export.override.settings");
		boolean overrideExport = exportOverride == null ? false : Boolean.parseBoolean(exportOverride);
		if (isExportMode()) {
			String val = params.get(exportKey);
			// The override value is parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException.
			return overrideExport && val != null ? Integer.parseInt(val) : Settings.getInt(exportKey);
		} else {
			String val = params.get(simulationKey);
			return overrideSimulation && val != null ? Integer.parseInt(val) : Settings.getInt(simulationKey);
		}
	}
	
}
