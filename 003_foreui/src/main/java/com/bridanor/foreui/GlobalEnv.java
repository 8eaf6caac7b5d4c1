/*
 * Resolves the application's folders and per-install values, and caches shared UI resources as
 * static state. Folder getters start from one of two roots: the working directory when a lib
 * folder sits there, or a hidden folder in the user's home otherwise. They append a fixed
 * subfolder name, create it on disk and return it. Icons, cursors and localized bundles are loaded
 * lazily from the classpath and kept in maps, each guarded by a lock. The uuid, user and ssid
 * values are read once from small files under the instance folder and written back when set, and
 * saved colors live as XML files in the color folder.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.type.LinearColor;
import com.bridanor.foreui.util.FileStore;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceControl;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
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
import java.util.UUID;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GlobalEnv {
    /**
     * Assigned first in the static block because the bundle loading that follows may log through
     * it.
     */
    private static final Log LOG;

    public static final String LIB_FOLDER_NAME = "lib";
    /**
     * Constant <code>CONF_FOLDER_NAME="conf"</code>
     */
    public static final String CONF_FOLDER_NAME = "conf";

    public static final String PLOT_FOLDER_NAME = "plot";

    public static final String CUSTOMIZE_FOLDER_NAME = "customize";

    public static final String WORKSPACE_FOLDER_NAME = "workspace";

    public static final String RESOURCE_FOLDER_NAME = "resource";

    public static final String ATTACHMENT_FOLDER_NAME = "files";

    public static final String THEME_FOLDER_NAME = "theme";

    public static final String ICON_FOLDER_NAME = "icon";

    public static final String LOG_FOLDER_NAME = "log";

    public static final String PLUGIN_FOLDER_NAME = "plugin";

    public static final String COLOR_FOLDER_NAME = "color";

    public static final String LANGUAGE_FOLDER_NAME = "lang";

    /**
     * Icons by image name; the map is its own lock in getImageIcon, and entries are never removed.
     */
    private static final Map<String, ImageIcon> IMAGE_MAP;
    /**
     * Cached cursors.
     */
    private static final Map<String, Cursor> CURSOR_MAP;

    /**
     * Key for the invisible cursor in CURSOR_MAP, which shares the map with image-name keys.
     */
    private static final String EMPTY_CURSOR_ID = "Empty.Cursor.Id";

    /**
     * Set once by getCacheDirectory and guarded by GlobalEnv.class, like cacheUUID, cacheUser and
     * cacheSSID.
     */
    private static String cacheDirectoryPath;
    private static String cacheUUID;

    private static String cacheUser;
    private static String cacheSSID;

    /**
     * Bundles by locale, guarded by GlobalEnv.class; Locale keys compare by language, country and
     * variant.
     */
    private static final Map<Locale, LiveResourceBundle> RESOURCE_BUNDLES;

    /**
     * Current bundle handed out by getResourceBundle; it stays null if loading in the static block
     * fails.
     */
    private static LiveResourceBundle RESOURCE_BUNDLE;

    static {
        LOG = LogFactory.getLog(GlobalEnv.class);
        cacheDirectoryPath = null;
        cacheUUID = null;

        cacheUser = null;
        cacheSSID = null;

        IMAGE_MAP = new HashMap<>();
        CURSOR_MAP = new HashMap<>();

        RESOURCE_BUNDLES = new HashMap<>();
        RESOURCE_BUNDLE = null;
        // Language and country are read from Settings at class load, so Settings must be usable
        // before GlobalEnv is first touched; any exception here is logged and swallowed.
        try {
            String lang = Settings.getString("general.language");
            String country = Settings.getString("general.country");
            RESOURCE_BUNDLE = getResourceBundleByLocale(new Locale(lang, country));
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Can not find resource bundle.", e);
            }
        }
    }

    public static LiveResourceBundle getResourceBundle() {
        return RESOURCE_BUNDLE;
    }

    public static void updateResourceBundle(String language, String country) {
        if (null != language && !language.isEmpty()) {
            // A null or empty country gives a language-only locale, while a null or empty language
            // makes the whole call do nothing.
            LiveResourceBundle newBundle = getResourceBundleByLocale(null != country && !country.isEmpty() ?
                    new Locale(language, country) : new Locale(language));
            // The field is not reassigned; the shared instance is updated through replaceBy, so
            // callers already holding the result of getResourceBundle keep the same object.
            RESOURCE_BUNDLE.replaceBy(newBundle);

            // The main frame is repainted only when it has already been created.
            if (MainApp.mainFrame != null) {
                MainApp.mainFrame.repaint();
            }
        }
    }

    public static LiveResourceBundle getResourceBundleByLocale(Locale locale) {
        synchronized (GlobalEnv.class) {
            LiveResourceBundle bundle = RESOURCE_BUNDLES.get(locale);
            if (bundle == null) {
                // On a cache miss the bundle is loaded with a LiveResourceControl for the locale;
                // the cast expects that control to yield LiveResourceBundle objects, and the
                // locale is set on the bundle before it is cached.
                bundle = (LiveResourceBundle) ResourceBundle.getBundle(
                        "com.bridanor.foreui.resource.resource", locale,
                        new LiveResourceControl(locale));
                bundle.setLocale(locale);
                RESOURCE_BUNDLES.put(locale, bundle);
            }
            return bundle;
        }
    }

    /**
     * Drops only this class's cached entry, so the next getResourceBundleByLocale for that locale
     * loads through ResourceBundle.getBundle again.
     */
    public static void clearResourceBundleCacheForLocale(Locale locale) {
        synchronized (GlobalEnv.class) {
            RESOURCE_BUNDLES.remove(locale);
        }
    }

    /**
     * Overwrites any bundle already cached for the locale.
     */
    public static void cacheResourceBundleCacheForLocale(Locale locale, LiveResourceBundle bundle) {
        synchronized (GlobalEnv.class) {
            RESOURCE_BUNDLES.put(locale, bundle);
        }
    }

    /**
     * Loads from resource/img on the classpath on first request and returns the same ImageIcon
     * afterwards; for example, open.png resolves to /com/bridanor/foreui/resource/img/open.png.
     */
    public static ImageIcon getImageIcon(String imgName) {
        synchronized (IMAGE_MAP) {
            ImageIcon imageIcon = IMAGE_MAP.get(imgName);
            if (imageIcon == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("/com/bridanor/foreui/resource/img/").append(imgName);
                imageIcon = new ImageIcon(GlobalEnv.class.getResource(sb.toString()));
                IMAGE_MAP.put(imgName, imageIcon);
            }
            return imageIcon;
        }
    }

    /**
     * Not cached: each call paints the cached colored icon into a fresh translucent image
     * compatible with the default screen, then applies GrayFilter's disabled look, so the result
     * keeps the icon's size.
     */
    public static ImageIcon getGrayImageIcon(String imgName) {
        Icon icon = getImageIcon(imgName);
        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        BufferedImage bufferedImage =
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                        .getDefaultConfiguration().createCompatibleImage(w, h, Transparency.TRANSLUCENT);
        Graphics2D g2d = bufferedImage.createGraphics();
        icon.paintIcon(null, g2d, 0, 0);
        Image grayImg = GrayFilter.createDisabledImage(bufferedImage);
        return new ImageIcon(grayImg);

    }

    /**
     * Checks the same img location as getImageIcon without loading or caching anything.
     */
    public static boolean isImageIconExisting(String imgName) {
        StringBuilder sb = new StringBuilder();
        sb.append("/com/bridanor/foreui/resource/img/").append(imgName);
        return null != GlobalEnv.class.getResource(sb.toString());
    }

    /**
     * Resolves a path relative to the resource package on the classpath; the result is null when
     * nothing is found there.
     */
    public static URL getResourceUrl(String filePath) {
        StringBuilder sb = new StringBuilder();
        sb.append("/com/bridanor/foreui/resource/").append(filePath);
        return GlobalEnv.class.getResource(sb.toString());

    }

    /**
     * Uses the top-left pixel as the hot spot.
     */
    public static Cursor getCursor(String imgName) {
        return getCursor(imgName, new Point(0, 0));
    }

    public static Cursor getCursor(String imgName, Point hotSpot) {
        /* Need lock */
        synchronized (CURSOR_MAP) {
            // Cursors are keyed by image name alone, so the hot spot given on the first call for a
            // name applies to every later call for it.
            Cursor cursor = CURSOR_MAP.get(imgName);
            if (cursor == null) {
                cursor = Toolkit.getDefaultToolkit().createCustomCursor(
                        GlobalEnv.getImageIcon(imgName).getImage(),
                        hotSpot, imgName);
                CURSOR_MAP.put(imgName, cursor);
            }
            return cursor;
        }

    }

    /**
     * To make an empty/invisible cursor.
     */
    public static Cursor getEmptyCursor() {
        /* Need lock */
        synchronized (CURSOR_MAP) {
            Cursor cursor = CURSOR_MAP.get(EMPTY_CURSOR_ID);
            if (cursor == null) {
                // A zero-filled int array in the default ARGB model is fully transparent, which
                // gives a 16 by 16 cursor that shows nothing.
                int[] pixels = new int[16 * 16];
                Image image = Toolkit.getDefaultToolkit().createImage(
                        new MemoryImageSource(16, 16, pixels, 0, 16)
                );
                cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisiblecursor");
                CURSOR_MAP.put(EMPTY_CURSOR_ID, cursor);
            }
            return cursor;
        }
    }

    /**
     * Native mode means a lib directory exists directly in the current working directory;
     * otherwise the base path falls back to the per-user folder.
     */
    public static boolean isNativeMode() {
        String projectHome = new File("").getAbsolutePath();
        File libFolder = new File(projectHome + File.separatorChar + LIB_FOLDER_NAME);

        return (libFolder.exists() && libFolder.isDirectory());
    }

    public static String getBasePath() {
        if (isNativeMode()) {
            return new File("").getAbsolutePath();
        } else {
            return getCacheDirectory();
        }
    }

    /*
     * ## Cache folder path
     */

    private static String getCacheDirectory() {
        /* Lock */
        synchronized (GlobalEnv.class) {
            // Built once: for user.home /home/u this gives /home/u/.foreui/ with a trailing
            // separator, which the folder getters detect so they add none; the result of mkdirs is
            // not checked.
            if (cacheDirectoryPath == null) {
                String userHome = System.getProperty("user.home");
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(userHome).append(File.separatorChar)
                        .append(".foreui").append(File.separatorChar);
                String path = pathBuilder.toString();
                File dir = new File(path);
                dir.mkdirs();
                cacheDirectoryPath = path;
            }
            return cacheDirectoryPath;
        }
    }

    public static String getUUID() {
        /* Lock */
        synchronized (GlobalEnv.class) {
            // Keeps the same identifier across runs by storing it in the uuid file under the
            // instance folder; a missing or empty file gets a fresh random UUID that is written
            // back.
            if (cacheUUID == null) {
                File uuidFile =
                        new File(getInstancePath() + File.separator + "uuid");
                cacheUUID = FileStore.read(uuidFile);

                if (null == cacheUUID || cacheUUID.isEmpty()) {
                    cacheUUID = UUID.randomUUID().toString();
                    FileStore.write(uuidFile, cacheUUID);
                }
            }
            return cacheUUID;
        }
    }

    public static String getCurrentUser() {
        /* Lock */
        synchronized (GlobalEnv.class) {
            // A null read is not cached, so the file is read again on the next call, while an
            // empty string stays cached.
            if (null == cacheUser) {
                cacheUser = FileStore.read(new File(getInstancePath() + File.separator + "user"));
            }
            return cacheUser;
        }
    }

    public static void putCurrentUser(String user) {
        synchronized (GlobalEnv.class) {
            // Null is stored and written as an empty string, keeping the in-memory value and the
            // file in step.
            cacheUser = null == user ? "" : user;
            FileStore.write(new File(getInstancePath() + File.separator + "user"), cacheUser);
        }
    }

    public static String getSSID() {
        /* Lock */
        synchronized (GlobalEnv.class) {
            if (null == cacheSSID) {
                cacheSSID = FileStore.read(new File(getInstancePath() + File.separator + "ssid"));
            }
            return cacheSSID;
        }
    }

    public static void putSSID(String ssid) {
        synchronized (GlobalEnv.class) {
            // Follows the same null-to-empty rule as putCurrentUser.
            cacheSSID = null == ssid ? "" : ssid;
            FileStore.write(new File(getInstancePath() + File.separator + "ssid"), cacheSSID);
        }
    }
    /*
     * ## Config folder
     */

    /**
     * Gets the configuration folder path.
     *
     * @return the config folder
     */
    public static String getConfPath() {
        // Rooted at getBasePath, so in native mode this is conf next to lib; for example, /opt/app
        // gives /opt/app/conf.
        StringBuilder builder = new StringBuilder(getBasePath());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(CONF_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }

    public static String getInstancePath() {
        // Unlike getConfPath, this always uses the per-user folder, so the uuid, user and ssid
        // files live there in both modes; for example, /home/u/.foreui/ gives
        // /home/u/.foreui/conf.
        StringBuilder builder = new StringBuilder(getCacheDirectory());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(CONF_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }
    /*
     * ## Plot folder
     */

    /**
     * Gets the plot folder path.
     * PLEASE notice this method returns a general plot folder path.
     *
     * @return the plot folder path.
     */
    public static String getPlotPath() {
        StringBuilder builder = new StringBuilder(getBasePath());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(PLOT_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }

    /**
     * Same layout as getPlotPath, but always under the per-user folder.
     */
    public static String getUserPlotPath() {
        StringBuilder builder = new StringBuilder(getCacheDirectory());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(PLOT_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }
    /*
     * ## Customize folder
     */

    /**
     * Gets the customize folder path.
     *
     * @return the customize folder path.
     */
    public static String getCustomizePath() {
        StringBuilder builder = new StringBuilder(getBasePath());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(CUSTOMIZE_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }

    /**
     * Per-user counterpart of getCustomizePath.
     */
    public static String getUserCustomizePath() {
        StringBuilder builder = new StringBuilder(getCacheDirectory());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(CUSTOMIZE_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }
    /*
     * ## Workspace folder
     * All plot attachment for each plot is stored in the each own plot folder
     * in the workspace
     */

    public static String getWorkspacePath() {
        /* Try to retrieve workspace folder path setting */
        String path = Settings.getString("misc.workspace.location");
        // A non-empty workspace setting is used exactly as given and created; an empty one falls
        // back to workspace under the per-user folder.
        if (!"".equals(path)) {
            File dir = new File(path);
            dir.mkdirs();
            return path;
        }

        /* Get default workspace folder */
        StringBuilder builder = new StringBuilder(getCacheDirectory());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(WORKSPACE_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }

    public static String getPlotOwnPath(Plot plot) {
        if (plot != null) {
            StringBuilder builder = new StringBuilder(getWorkspacePath());
            if (!builder.toString().endsWith(File.separatorChar + ""))
                builder.append(File.separatorChar);
            // Each plot gets a folder named by its identification inside the current workspace, so
            // changing the workspace setting changes where later calls look.
            builder.append(plot.getIdentification());

            String confPath = builder.toString();
            (new File(confPath)).mkdirs();
            return confPath;
        } else {
            // A null plot is logged and yields null instead of a path.
            LOG.error("Can not get the null plot's own folder path.");
            return null;
        }

    }

    public static String getPlotResourceFolderPath(Plot plot) {
        // Expects a non-null plot, since the own-path lookup returns null for one; the resource
        // and files folders both sit inside the plot's own folder.
        StringBuilder builder = new StringBuilder(getPlotOwnPath(plot));
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(RESOURCE_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }

    public static String getPlotAttachmentFolderPath(Plot plot) {
        StringBuilder builder = new StringBuilder(getPlotOwnPath(plot));
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(ATTACHMENT_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }

    /*
     * ## Log folder
     */
    public static String getLogFilePath(String logFileName) {
        // Always under the per-user folder regardless of mode, and returned as an absolute path;
        // for example, foreui.log becomes /home/u/.foreui/log/foreui.log.
        File logFolder = new File(getCacheDirectory(), LOG_FOLDER_NAME);
        logFolder.mkdirs();
        return new File(logFolder, logFileName).getAbsolutePath();
    }

    /*
     * ## Plugin folder
     */
    public static String getPluginFolderPath() {
        // The plugin, theme and icon folders follow the base path, so they move with native mode.
        StringBuilder builder = new StringBuilder(getBasePath());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(PLUGIN_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }
    /*
     * ## Theme folder
     */

    /**
     * Gets the theme folder path.
     *
     * @return the theme folder path.
     */
    public static String getThemeFolderPath() {
        StringBuilder builder = new StringBuilder(getBasePath());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(THEME_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }
    /*
     * ## Icon folder
     */

    /**
     * Gets the icon folder path.
     *
     * @return the icon folder path.
     */
    public static String getIconFolderPath() {
        StringBuilder builder = new StringBuilder(getBasePath());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(ICON_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }
    /*
     * ## Language folder
     */

    /**
     * Gets the language folder path.
     *
     * @return the language folder path.
     */
    public static String getLanguageFolderPath() {
        // The language and color folders always sit under the per-user folder, unlike the theme
        // and icon folders.
        StringBuilder builder = new StringBuilder(getCacheDirectory());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(LANGUAGE_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }
    /*
     * ## Color folder
     */

    /**
     * Gets the color folder path.
     *
     * @return the color folder path
     */
    public static String getColorFolderPath() {
        StringBuilder builder = new StringBuilder(getCacheDirectory());
        if (!builder.toString().endsWith(File.separatorChar + ""))
            builder.append(File.separatorChar);
        builder.append(COLOR_FOLDER_NAME);

        String confPath = builder.toString();
        (new File(confPath)).mkdirs();
        return confPath;
    }

    public static Map<String, LinearColor> getSavedColors() {
        Map<String, LinearColor> colors = new LinkedHashMap<>();
        // Only regular files ending in .clr that parse to a LinearColor are kept, and others are
        // skipped silently. The display name drops the four-character extension and turns
        // underscores into spaces, so Sky_Blue.clr is listed as Sky Blue.
        for (File colorFile : PatchUtil.getFilesInDir(new File(getColorFolderPath()))) {
            if (colorFile.isFile() && colorFile.getName().endsWith(".clr")) {
                Object o = XmlUtil.parseXmlAsObject(colorFile);
                if (o instanceof LinearColor) {
                    LinearColor color = (LinearColor) o;
                    colors.put(colorFile.getName().substring(0, colorFile.getName().length() - 4).replaceAll("_", " "), color);
                }
            }
        }
        return colors;
    }

    public static void saveColor(String name, LinearColor color) {
        // The name is trimmed, and every character other than letters, digits, underscore, hyphen
        // and dot becomes an underscore, so Sky Blue and Sky_Blue map to the same file and
        // overwrite each other.
        String colorFileName = name.trim().replaceAll("[^a-zA-Z_0-9-\\.]", "_") + ".clr";
        XmlUtil.generateXmlFromObject(color, new File(getColorFolderPath(), colorFileName));
    }

    public static boolean hasSavedColor(String name) {
        // Uses the same name mapping as saveColor, so it answers true for any name that maps to an
        // existing file.
        String colorFileName = name.trim().replaceAll("[^a-zA-Z_0-9-\\.]", "_") + ".clr";
        return new File(getColorFolderPath(), colorFileName).exists();
    }

    public static void deleteColor(String name) {
        String colorFileName = name.trim().replaceAll("[^a-zA-Z_0-9-\\.]", "_") + ".clr";
        // The result of delete is ignored, so a missing file is not reported.
        new File(getColorFolderPath(), colorFileName).delete();
    }
    /*
     * ## To manage the release version
     */

    /**
     * To get the actual version number, keeping three decimal digits.
     *
     * @return the version number, or 0 if it can not be parsed
     */
    public static double getActualVersionNumber() {
        // Worked number: 4.60 + 0.003 = 4.603. The pattern "#.###" keeps it as 4.603.
        double version;
        try {
            // The sum is formatted to at most three decimals and parsed back, which rounds away
            // floating-point noise; for example, 2.0 plus 0.1 comes back as 2.1.
            DecimalFormat df = new DecimalFormat("#.###");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator('.');
            df.setDecimalFormatSymbols(symbols);
            version = Double
                    .parseDouble(df.format(Double.parseDouble(MainApp.FOREUI_VERSION)
                            + Double.parseDouble(MainApp.FOREUI_REVISION)));
        } catch (NumberFormatException e) {
            version = 0d;
        }
        return version;
    }
}
