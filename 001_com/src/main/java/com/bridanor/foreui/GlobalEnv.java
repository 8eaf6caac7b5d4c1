package com.bridanor.foreui;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.type.LinearColor;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides the global environment of the
 * application: resources, cursors and folder paths.
 */
public class GlobalEnv {
    private static final Log LOG = LogFactory.getLog(GlobalEnv.class);
    /** The lib folder name */
    public static final String LIB_FOLDER_NAME = "lib";
    /** The configure folder name */
    public static final String CONF_FOLDER_NAME = "conf";
    /** The plot folder name inside the basepath */
    public static final String PLOT_FOLDER_NAME = "plot";
    /** The customize folder name inside the basepath */
    public static final String CUSTOMIZE_FOLDER_NAME = "customize";
    /** The workspace folder name inside the basepath */
    public static final String WORKSPACE_FOLDER_NAME = "workspace";
    /** The resource folder path which is own by a plot */
    public static final String RESOURCE_FOLDER_NAME = "resource";
    /** The theme folder name inside the basepath */
    public static final String THEME_FOLDER_NAME = "theme";
    /** The icon folder name inside the basepath */
    public static final String ICON_FOLDER_NAME = "icon";
    /** The log folder name inside the basepath */
    public static final String LOG_FOLDER_NAME = "log";
    /** The plugin folder name inside the basepath */
    public static final String PLUGIN_FOLDER_NAME = "plugin";
    /** The saved color palette resource folder name */
    public static final String COLOR_FOLDER_NAME = "color";
    private static ResourceBundle RESOURCE_BUNDLE = null;
    private static final Map<String, ImageIcon> IMAGE_MAP = new HashMap<String, ImageIcon>();
    private static final Map<String, Cursor> CURSOR_MAP = new HashMap<String, Cursor>();
    private static final String EMPTY_CURSOR_ID = "Empty.Cursor.Id";
    private static String cacheDirectoryPath = null;
    
	static {
		try {
			// The locale comes from the JVM's user.language and user.country properties;
			// ResourceBundle falls back to the base bundle when no localized one matches.
			String language = System.getProperty("user.language"); //$NON-NLS-1$
			String country = System.getProperty("user.country"); //$NON-NLS-1$
			RESOURCE_BUNDLE = ResourceBundle.getBundle(
				"com.bridanor.foreui.resource.resource", new Locale(language, country));
		}catch (Exception e) {
    		// Failure is only logged, and class loading continues with a null bundle.
    		if (LOG.isErrorEnabled()) {
				LOG.error("Can not find resource bundle.", e);
    		}
		}
	}
    
    /**
     * Return resource bundle
     * 
     * @return the resource bundle
     */
    public static ResourceBundle getResourceBundle() {
    	// Null when the static block failed to load the bundle, so callers must handle null.
    	return RESOURCE_BUNDLE;
    }
    
    /**
     * Return {@link ImageIcon} object that associate
     * with the image path 'name'. The image resource
     * path is '/com/bridanor/foreui/resource/img/' + '[name]'
     * 
     * @param name the image path name
     * @return the image icon that associate with the path
     */
    public static ImageIcon getImageIcon(String name) {
    	// Lookup and insert share one lock, so concurrent callers for the same name get a single
    	// cached icon. Entries are never removed.
    	synchronized (IMAGE_MAP) {
    		ImageIcon icon = IMAGE_MAP.get(name);
    		if (icon == null) {
    			StringBuilder sb = new StringBuilder();
    			sb.append("/com/bridanor/foreui/resource/img/");
    			sb.append(name);
    			icon = new ImageIcon(GlobalEnv.class.getResource(sb.toString()));
    			IMAGE_MAP.put(name, icon);
    		}
    		return icon;
		}
    }
    
    /**
     * Get the resource url address.
     * 
     * @param name The resource name which is under '/com/bridanor/foreui/resource/'
     * @return the resource url address
     */
    public static URL getResourceUrl(String name) {
    	StringBuilder sb = new StringBuilder();
    	sb.append("/com/bridanor/foreui/resource/");
    	sb.append(name);
    	return GlobalEnv.class.getResource(sb.toString());
    }
    
    /**
     * The hotspot is the image's top-left corner.
     */
    public static Cursor getCursor(String name) {
    	return getCursor(name, new Point(0, 0));
    }
    
    public static Cursor getCursor(String name, Point point) {
    	synchronized (CURSOR_MAP) {
    		// The cache is keyed by name only. The hotspot of the first call for a name is kept,
    		// and later calls with another point get that same cursor.
    		Cursor cursor = CURSOR_MAP.get(name);
    		if (cursor == null) {
    			// The cursor image is loaded through getImageIcon, so it comes from the same img
    			// resource folder and icon cache.
    			cursor = Toolkit.getDefaultToolkit().createCustomCursor(
    				getImageIcon(name).getImage(), point, name);
    			CURSOR_MAP.put(name, cursor);
    		}
    		return cursor;
		}
    }
    
    public static Cursor getEmptyCursor() {
    	synchronized (CURSOR_MAP) {
    		// Stored in the cursor cache under an id that is not an image name, so it is built
    		// only once.
    		Cursor cursor = CURSOR_MAP.get(EMPTY_CURSOR_ID);
    		if (cursor == null) {
    			// Zero-filled pixels are fully transparent in the default ARGB model, which gives
    			// an invisible 16x16 cursor.
    			int[] pixel = new int[16 * 16];
    			Image image = Toolkit.getDefaultToolkit().createImage(
    				new MemoryImageSource(16, 16, pixel, 0, 16));
    			cursor = Toolkit.getDefaultToolkit().createCustomCursor(
    				image, new Point(0, 0), "invisiblecursor");
    			CURSOR_MAP.put(EMPTY_CURSOR_ID, cursor);
    		}
    		return cursor;
		}
    	
    }
    
    /**
     * Check if current running mode is native or packaged.
     * If current directory has a folder called 'lib', then
     * it is being run in native mode, otherwise it run in
     * packaged mode.
     * 
     * @return true if it is being run in native mode,
     * otherwise false.
     */
    public static boolean isNativeMode() {
    	// The empty path resolves to the current working directory. The check runs on every call
    	// and is not cached.
    	String path = new File("").getAbsolutePath();
    	File libFolder = new File(path + File.separatorChar + LIB_FOLDER_NAME);
    	return (libFolder.exists() && libFolder.isDirectory());
    }
    
    /**
     * Get the base path, if current running mode is native 
     * running mode, it will get current working directory,
     * otherwise it get the cache directory
     * which in user's home directory.
     * 
     * @return the base path
     */
    public static String getBasePath() {
    	if (GlobalEnv.isNativeMode()) {
    		return new File("").getAbsolutePath(); //$NON-NLS-1$
    	}else {
    		return getCacheDirectory();
    	}
    }
    
    private static String getCacheDirectory() {
    	synchronized (GlobalEnv.class) {
    		// Computed once, with a trailing separator (for example /home/u/.foreui/), so the
    		// endsWith checks in callers skip adding another.
    		if (cacheDirectoryPath == null) {
    			String cacheDirectoryName = ".foreui"; //$NON-NLS-1$
    			StringBuilder sb = new StringBuilder();
    			sb.append(System.getProperty("user.home")).append(File.separatorChar)
    				.append(cacheDirectoryName).append(File.separatorChar);
    			String path = sb.toString();
    			new File(path).mkdirs();
    			cacheDirectoryPath = path;
    		}
    		return cacheDirectoryPath;
		}
    }
    
    /**
     * Get the configure file path.
     * 
     * @return the configure file path
     */
    public static String getConfPath() {
    	StringBuilder sb = new StringBuilder(getBasePath());
    	// The base path has no trailing separator in native mode but has one in packaged mode.
    	// This check avoids a double separator, for example /opt/app becomes /opt/app/conf.
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(CONF_FOLDER_NAME);
    	String path = sb.toString();
    	// The folder is created on every call so callers can write into it directly.
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get the instance path.
     * 
     * @return the configure file path
     */
    public static String getInstancePath() {
    	// Always under the cache directory, unlike getConfPath, which follows the running mode. In
    	// packaged mode both return the same path.
    	StringBuilder sb = new StringBuilder(getCacheDirectory());
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(CONF_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get the plots file base path.
     * 
     * @return the plots file base path
     */
    public static String getPlotPath() {
    	StringBuilder sb = new StringBuilder(getBasePath());
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(PLOT_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get the user plot file base path.
     * 
     * @return the plots file base path
     */
    public static String getUserPlotPath() {
    	// User plots always live under the cache directory, while getPlotPath follows the base
    	// path.
    	StringBuilder sb = new StringBuilder(getCacheDirectory());
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(PLOT_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get customize file's base path.
     * 
     * @return the customize file's base path.
     */
    public static String getCustomizePath() {
    	StringBuilder sb = new StringBuilder(getBasePath());
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(CUSTOMIZE_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get user customize file's base path.
     * 
     * @return the customize file's base path.
     */
    public static String getUserCustomizePath() {
    	// Always under the cache directory, while getCustomizePath follows the base path.
    	StringBuilder sb = new StringBuilder(getCacheDirectory());
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(CUSTOMIZE_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get the workspace path.
     * 
     * @return the workspace path.
     */
    public static String getWorkspacePath() {
    	// An empty setting means no custom location, and the default workspace under the cache
    	// directory is used.
    	String setWorkspacePath = SettingsDialog.getSetting("misc.workspace.location");
    	if (!"".equals(setWorkspacePath)) { //$NON-NLS-1$
    		// A custom location is returned as set, without a trailing separator being added.
    		new File(setWorkspacePath).mkdirs();
    		return setWorkspacePath;
    	}else {
	    	StringBuilder sb = new StringBuilder(getCacheDirectory());
	    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
	    		sb.append(File.separatorChar);
	    	}
	    	sb.append(WORKSPACE_FOLDER_NAME);
	    	String path = sb.toString();
	    	new File(path).mkdirs();
	    	return path;
    	}
    }
    
    /**
     * Get the plot's own path, the path is as follow :
     * ${workspace}/${plot.getIdentification()}
     * 
     * @param plot the plot
     * @return the plot's own path or null if input plot is null
     */
    public static String getPlotOwnPath(Plot plot) {
    	if (plot != null) {
	    	// The result is the workspace path plus the plot identification, and the folder is
	    	// created as a side effect.
	    	StringBuilder sb = new StringBuilder(getWorkspacePath());
	    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
	    		sb.append(File.separatorChar);
	    	}
	    	sb.append(plot.getIdentification());
	    	String path = sb.toString();
	    	new File(path).mkdirs();
	    	return path;
    	}else {
    		// Logs instead of throwing, so callers receive null.
    		LOG.error("Can not get the null plot's own folder path.");
    		return null;
    	}
    }
    
    /**
     * Get the resource folder which is own by a plot.
     * 
     * @param plot the plot
     * @return the resource folder path which is own by a plot
     */
    public static String getPlotResourceFolderPath(Plot plot) {
    	// Builds the workspace path, then the plot identification, then resource, and creates each
    	// folder.
    	StringBuilder sb = new StringBuilder(getPlotOwnPath(plot));
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(RESOURCE_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Return a log file path according to the 'logFileName'.
     * 
     * @param logFileName The log file name
     */
    public static String getLogFilePath(String logFileName) {
    	// Log files always live under the cache directory, even in native mode.
    	File logFilePath = new File(getCacheDirectory(), LOG_FOLDER_NAME);
    	logFilePath.mkdirs();
    	return new File(logFilePath, logFileName).getAbsolutePath();
    }
    
    /**
     * Get the plugin folder path.
     * 
     * @return the plugin folder path
     */
    public static String getPluginFolderPath() {
    	StringBuilder sb = new StringBuilder(getBasePath());
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(PLUGIN_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get the application theme folder path.
     * 
     * @return the theme folder path
     */
    public static String getThemeFolderPath() {
    	StringBuilder sb = new StringBuilder(getBasePath());
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(THEME_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get the application icon folder path.
     * 
     * @return the icon folder path
     */
    public static String getIconFolderPath() {
    	StringBuilder sb = new StringBuilder(getBasePath());
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(ICON_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get the saved color palette resource path.
     * 
     * @return the saved color palette resource path.
     */
    public static String getColorFolderPath() {
    	// Saved palettes are per-user and always live under the cache directory.
    	StringBuilder sb = new StringBuilder(getCacheDirectory());
    	if (!sb.toString().endsWith("" + File.separatorChar)) { //$NON-NLS-1$
    		sb.append(File.separatorChar);
    	}
    	sb.append(COLOR_FOLDER_NAME);
    	String path = sb.toString();
    	new File(path).mkdirs();
    	return path;
    }
    
    /**
     * Get the saved color palette.
     * 
     * @return the saved color palette.
     */
    public static Map<String, LinearColor> getSavedColors() {
    	Map<String, LinearColor> colorMap = new LinkedHashMap<String, LinearColor>();
    	// Only .clr files whose XML parses to a LinearColor are listed; other files are skipped.
    	// LinkedHashMap keeps the order from getFilesInDir.
    	for (File file : PatchUtil.getFilesInDir(new File(GlobalEnv.getColorFolderPath()))) {
    		if (file.isFile() && file.getName().endsWith(".clr")) { //$NON-NLS-1$
    			Object obj = XmlUtil.parseXmlAsObject(file);
    			if (obj instanceof LinearColor) {
    				LinearColor c = (LinearColor)obj;
    				// Strips the 4-character .clr suffix and turns underscores back into spaces,
    				// so Sky_Blue.clr is listed as "Sky Blue".
    				colorMap.put(file.getName().substring(0, file.getName().length() - 4).replaceAll("_", " "), c); //$NON-NLS-1$ //$NON-NLS-2$
    			}
    		}
    	}
    	return colorMap;
    }
    
    /**
     * Add a color to save palette.
     * 
     * @param name the color name.
     * @param color the color.
     */
    public static void saveColor(String name, LinearColor color) {
    	// The name is trimmed, then any character other than a letter, digit, underscore, hyphen
    	// or dot becomes an underscore, so " Sky Blue " becomes Sky_Blue.clr. Names that differ
    	// only in replaced characters map to one file.
    	String fileName = name.trim().replaceAll("[^a-zA-Z_0-9-\\.]", "_") + ".clr"; //$NON-NLS-1$ //$NON-NLS-2$
    	XmlUtil.generateXmlFromObject(color, new File(GlobalEnv.getColorFolderPath(), fileName));
    }
    
    /**
     * If have been saved such color.
     * 
     * @param name the color name.
     * 
     * @return a boolean value indicate that does it have been saved.
     */
    public static boolean hasSavedColor(String name) {
    	// Must use the same name mapping as saveColor, or lookups miss the saved file.
    	String fileName = name.trim().replaceAll("[^a-zA-Z_0-9-\\.]", "_") + ".clr"; //$NON-NLS-1$ //$NON-NLS-2$
    	return new File(GlobalEnv.getColorFolderPath(), fileName).exists();
    }
    
    /**
     * Delete such color.
     * 
     * @param name the color name.
     */
    public static void deleteColor(String name) {
    	// Uses the same mapping as saveColor. The delete result is ignored, so a missing file is
    	// not reported.
    	String fileName = name.trim().replaceAll("[^a-zA-Z_0-9-\\.]", "_") + ".clr"; //$NON-NLS-1$ //$NON-NLS-2$
    	new File(GlobalEnv.getColorFolderPath(), fileName).delete();
    }
    
    /**
     * Get the actual version number from the base version and the patch version.
     * 
     * @return the actual version number, or 0.0 if it can not be parsed.
     */
    public static double getActualVersionNumber() {
    	try {
			// The comparison is always false, so the pattern is #.### with at most three fraction
			// digits.
			String formatStr = "0.0011".equals("0.000") ? "#.##" : "#.###"; //$NON-NLS-1$ //$NON-NLS-2$
			DecimalFormat formatter = new DecimalFormat(formatStr);
			DecimalFormatSymbols symbol = new DecimalFormatSymbols();
			// A fixed '.' separator keeps the formatted text parseable by Double.parseDouble in
			// locales that use a comma.
			symbol.setDecimalSeparator('.');
			symbol.setGroupingSeparator('.');
			formatter.setDecimalFormatSymbols(symbol);
			// 3.90 + 0.0011 = 3.9011, which is formatted to "3.901" and returned as 3.901.
			return Double.parseDouble(formatter.format(Double.parseDouble("3.90") + Double.parseDouble("0.0011")));
    	}catch (NumberFormatException ex) {
    		// Nothing to do here
    	}
    	// Reached only when parsing fails.
    	return 0.0;
    }
}
