/*
 * Represents one visual theme and keeps a static registry of every loaded theme. A theme has fixed
 * default, group and reference styles plus named element styles that are created on demand. A
 * theme file is a zip archive with an XML description and resource images. Loading parses the XML
 * into a theme and unpacks the images into a fresh workspace folder; saving writes the XML, a
 * thumbnail and the referenced images back out. Element drawing values resolve in this order: the
 * element's own touched value, then the theme style, then the element default.
 */
package com.bridanor.foreui.theme;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.theme.styles.DefaultStyle;
import com.bridanor.foreui.theme.styles.GroupStyle;
import com.bridanor.foreui.theme.styles.ReferenceStyle;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import java.util.regex.Matcher;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UI Theme class for storing currently used data definitions and styles.
 */

public class UITheme implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Log LOG = LogFactory.getLog(UITheme.class);
    /**
     * Shared by the static state-label methods. It is read once when the class initializes.
     */
    private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * The three fixed styles are made in the constructor and given this theme as owner. The group
     * and reference styles serve every Group and Reference element, whatever its style name.
     */
    private DefaultStyle defaultStyle;
    private GroupStyle groupStyle;
    private ReferenceStyle referenceStyle;

    /**
     * Named element styles, keyed by style name or element id prefix. The LinkedHashMap keeps
     * insertion order, which is also the order used when images are saved.
     */
    private Map<String, BaseStyle> styleMap;

    private String name;

    // key is the theme file path, value is the name of the theme
    private static Map<String, String> PATH_NAME_MAP = new HashMap<String, String>();

    // key is the theme name
    private static Map<String, UITheme> UI_THEMES = new LinkedHashMap<String, UITheme>();

    /**
     * Root of the temporary unpack folder. It is not serialized and is deleted by unloadTheme or
     * clearFolders.
     */
    private transient File rootDir;
    /**
     * The "resource" subfolder of rootDir. Image parameter values are paths relative to this
     * folder.
     */
    private transient File resDir;
    /**
     * Icon cache keyed by resource file name. getImageIcon fills it while holding its lock.
     */
    private transient Map<String, ImageIcon> IMAGE_MAP = new HashMap<String, ImageIcon>();

    /**
     * Kept only in memory. It is written to the archive as thumbnail.png but is not read back on
     * load.
     */
    private transient BufferedImage thumb;

    static {
        // This runs at class initialization. It must come after the two static maps above, which
        // are initialized in textual order.
        reloadAvailableThemes();
    }

    /**
     * Rebuilds the registry from scratch. Every previously registered theme is dropped, but its
     * temporary folders are not deleted.
     */
    public static void reloadAvailableThemes() {
        UI_THEMES.clear();
        PATH_NAME_MAP.clear();
        if (GlobalEnv.isNativeMode()) {
            File themeFolder = new File(GlobalEnv.getThemeFolderPath());
            for (File themeFile : PatchUtil.getFilesInDir(themeFolder)) {
                // Only regular files with a "thm" extension, in any letter case, are loaded. Files
                // that fail to load are skipped silently.
                if (themeFile.isFile() && FileUtil.getExtension(themeFile).equalsIgnoreCase("thm")) {
                    UITheme theme = loadUIThemeFromFile(themeFile);
                    if (theme != null) {
                        String key = theme.getName();
                        // The path is registered before isDefaultUITheme is called, because that
                        // method finds the file name through getPath, which searches this map by
                        // theme name.
                        PATH_NAME_MAP.put(themeFile.getAbsolutePath(), key);
                        if (!theme.isDefaultUITheme()) {
                            int count = 2;
                            // A non-built-in theme that reuses a reserved name always gets a
                            // suffix. For example, "Hand Drawn" loaded from Custom.thm becomes
                            // "Hand Drawn #2".
                            if (theme.hasDefaultUIThemeName()) {
                                key = theme.getName() + " #" + count;
                                // The provisional path-to-name entry is dropped because the name
                                // is about to change. It is put back with the final key after the
                                // loop.
                                PATH_NAME_MAP.remove(themeFile.getAbsolutePath());
                            }
                            // If "Hand Drawn #2" is taken, the first pass rebuilds the same key,
                            // count becomes 3, and the next pass yields "Hand Drawn #3".
                            while (UI_THEMES.containsKey(key)) {
                                key = theme.getName() + " #" + count;
                                PATH_NAME_MAP.remove(themeFile.getAbsolutePath());
                                count++;
                            }
                            // The stored name is changed to the unique key, so getName, the
                            // registry key and the PATH_NAME_MAP value stay equal.
                            theme.setName(key);
                        }
                        UI_THEMES.put(key, theme);
                        PATH_NAME_MAP.put(themeFile.getAbsolutePath(), key);
                    }
                }
            }
        } else {
            // Bundled classpath themes are used outside native mode. They are registered in this
            // order under their own names, and PATH_NAME_MAP stays empty, so getPath returns null
            // for them.
            String[] defaultLocations = {"/theme/HandDrawn.thm", "/theme/Blueprint.thm", "/theme/Wireframe.thm", "/theme/Ubuntu.thm", "/theme/MacOSX.thm", "/theme/WindowsXP.thm", "/theme/Windows7.thm", "/theme/Windows8.thm"};
            for (String theme : defaultLocations) {
                InputStream is = UITheme.class.getResourceAsStream(theme);
                if (is == null)
                    continue;
                UITheme defaultTheme = loadUIThemeFromStream(is);
                UI_THEMES.put(defaultTheme.getName(), defaultTheme);
            }
        }
    }

    /**
     * Deletes the unpack folders of every registered theme but leaves the registry itself
     * unchanged.
     */
    public static void unloadAllThemes() {
        for (UITheme theme : UI_THEMES.values()) {
            theme.unloadTheme();
        }
    }

    /**
     * Starts with three fixed styles owned by this theme and an empty ordered map for element
     * styles.
     */
    public UITheme() {
        defaultStyle = new DefaultStyle();
        defaultStyle.setOwnerTheme(this);

        groupStyle = new GroupStyle();
        groupStyle.setOwnerTheme(this);

        referenceStyle = new ReferenceStyle();
        referenceStyle.setOwnerTheme(this);

        styleMap = new LinkedHashMap<String, BaseStyle>();
    }

    /**
     * Falls back to "Untitled" so that unnamed themes still display.
     */
    @Override
    public String toString() {
        return name == null ? "Untitled" : name;
    }

    public DefaultStyle getDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(DefaultStyle defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public GroupStyle getGroupStyle() {
        return groupStyle;
    }

    public void setGroupStyle(GroupStyle groupStyle) {
        this.groupStyle = groupStyle;
    }

    public ReferenceStyle getReferenceStyle() {
        return referenceStyle;
    }

    public void setReferenceStyle(ReferenceStyle referenceStyle) {
        this.referenceStyle = referenceStyle;
    }

    public Map<String, BaseStyle> getStyleMap() {
        return styleMap;
    }

    public void setStyleMap(Map<String, BaseStyle> styleMap) {
        this.styleMap = styleMap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Uses the element's id prefix as the style name, which gives the shared style for that
     * element type.
     */
    public BaseStyle addElementStyle(BaseElement element) {
        return addElementStyle(element.getIdPrefix(), element);
    }

    /**
     * Returns the existing style for styleName, or creates one. The class is always chosen from
     * the element's id prefix, so prefix "Label" with styleName "LabelBig" creates the
     * styles.LabelStyle class stored under "LabelBig". It returns null if reflection fails; the
     * error is logged.
     */
    public BaseStyle addElementStyle(String styleName, BaseElement element) {
        BaseStyle style;
        // The check and the put happen under the map's lock, so two concurrent callers create only
        // one instance per name.
        synchronized (styleMap) {
            style = styleMap.get(styleName);
            if (style == null) {
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(getClass().getPackage().getName()).append(".styles.").append(element.getIdPrefix()).append("Style");
                    style = (BaseStyle) Class.forName(builder.toString()).newInstance();
                    style.setOwnerTheme(this);
                    style.setStyleName(styleName);

                    styleMap.put(styleName, style);
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        }

        return style;
    }

    /**
     * Always reads the normal state of the default style.
     */
    public BaseParameter getDefaultParameter(String key) {
        return defaultStyle.getParameter(MultiStateElement.STATE_NORMAL, key);
    }

    /**
     * Maps a state constant to its localized label. An unknown state gives an empty string.
     */
    public static String getLabelForState(int state) {
        String label = "";
        switch (state) {
            case MultiStateElement.STATE_NORMAL:
                label = BUNDLE.getString("element.state.normal");
                break;
            case MultiStateElement.STATE_HOVERING:
                label = BUNDLE.getString("element.state.hovering");
                break;
            case MultiStateElement.STATE_SELECTED:
                label = BUNDLE.getString("element.state.selected");
                break;
            case MultiStateElement.STATE_DISABLED:
                label = BUNDLE.getString("element.state.disabled");
                break;
            case MultiStateElement.STATE_SELECTED_HOVERING:
                label = BUNDLE.getString("element.state.selected.hovering");
                break;
            case MultiStateElement.STATE_SELECTED_DISABLED:
                label = BUNDLE.getString("element.state.selected.disabled");
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * This is the reverse of getLabelForState and ignores letter case. Any unmatched label,
     * including the normal-state label, gives STATE_NORMAL.
     */
    public static int getStateByLabel(String label) {
        int state = MultiStateElement.STATE_NORMAL;
        if (BUNDLE.getString("element.state.hovering").equalsIgnoreCase(label)) {
            state = MultiStateElement.STATE_HOVERING;
        } else if (BUNDLE.getString("element.state.selected").equalsIgnoreCase(label)) {
            state = MultiStateElement.STATE_SELECTED;
        } else if (BUNDLE.getString("element.state.disabled").equalsIgnoreCase(label)) {
            state = MultiStateElement.STATE_DISABLED;
        } else if (BUNDLE.getString("element.state.selected.hovering").equalsIgnoreCase(label)) {
            state = MultiStateElement.STATE_SELECTED_HOVERING;
        } else if (BUNDLE.getString("element.state.selected.disabled").equalsIgnoreCase(label)) {
            state = MultiStateElement.STATE_SELECTED_DISABLED;
        }
        return state;
    }

    /**
     * Order of choice: the plot's own font name, then the "text.font" default of the plot's theme,
     * then "Arial". A null plot gives "Arial".
     */
    public static String getDefaultFontNameByPlot(Plot plot) {
        if (plot != null) {
            if (plot.getDefaultFontName() != null) {
                return plot.getDefaultFontName();
            } else {
                BaseParameter baseParameter = plot.getUITheme().getDefaultParameter("text.font");
                return baseParameter == null ? "Arial" : (String) baseParameter.getValue();
            }
        }
        return "Arial";
    }

    /**
     * Returns -1 for a null plot. getActualFontSize treats -1 as "no plot size" and moves on to
     * the style.
     */
    public static float getDefaultFontSizeByPlot(Plot plot) {
        if (plot != null) {
            return plot.getDefaultFontSize();
        } else {
            return -1;
        }
    }

    /**
     * Returns null when the file is missing. Other failures are handled inside
     * loadUIThemeFromStream.
     */
    public static UITheme loadUIThemeFromFile(File file) {
        LOG.debug("Loading theme from " + file);
        try {
            return loadUIThemeFromStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            LOG.error("loadUIThemeFromFile: can not find the file. " + file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Every call unpacks into a new folder named from an MD5 hex of "THEME_" plus the current
     * millisecond. That folder becomes the theme's rootDir, or it is deleted if no theme could be
     * parsed.
     */
    public static UITheme loadUIThemeFromStream(InputStream is) {
        UITheme theme = null;

        // prepare folders for saving images
        long time = System.currentTimeMillis();
        File tempDirFile = new File(GlobalEnv.getWorkspacePath(), FileUtil.md5Hex("THEME_" + time));
        File themeImgDir = new File(tempDirFile.getAbsolutePath(), "resource");
        themeImgDir.mkdirs();

        try {
            // unzip foreui theme and parse xml file unzipped
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry ze = zis.getNextEntry();

            while (ze != null) {
                // Only this entry name is parsed as the theme. If the archive holds several such
                // entries, the last one that parses as a UITheme wins.
                if ("foreui_theme.xml".equals(ze.getName())) {
                    // read theme xml and parse as object
                    StringBuilder builder = new StringBuilder();
                    // readLine strips line terminators, so the XML lines are joined without line
                    // breaks before parsing.
                    BufferedReader br = new BufferedReader(new InputStreamReader(zis, "UTF-8"));
                    String line = br.readLine();
                    while (line != null) {
                        builder.append(line);
                        line = br.readLine();
                    }

                    Object obj = XmlUtil.parseXmlAsObject(builder.toString());

                    if (obj instanceof UITheme) {
                        theme = (UITheme) obj;
                    }
                } else {
                    String name = ze.getName();
                    File unzippedFile = new File(tempDirFile.getAbsolutePath() + File.separator + name);
                    // Only entries under "resource" are written, and only when their canonical
                    // path stays inside the unpack folder. Other entries, such as thumbnail.png,
                    // are skipped.
                    if (name.startsWith("resource") && isInsideFolder(tempDirFile, unzippedFile)) {
                        FileOutputStream fos = new FileOutputStream(unzippedFile);
                        int count = 0;
                        byte[] buffer = new byte[1024];
                        count = zis.read(buffer);
                        while (count != -1) {
                            fos.write(buffer, 0, count);
                            count = zis.read(buffer);
                        }
                        fos.close();
                    }
                }
                zis.closeEntry();
                ze = zis.getNextEntry();
            }
            zis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null theme means no usable XML was found, so the unpacked files are deleted.
        if (theme == null) {
            FileUtil.deleteFolder(tempDirFile);
        } else {
            theme.rootDir = tempDirFile;
            theme.resDir = themeImgDir;
        }

        return theme;
    }

    /**
     * The separator is appended so that a sibling folder with a longer name does not count. For
     * example, base "/ws/abc/" does not match "/ws/abcd/x", but it does match
     * "/ws/abc/resource/a.png".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Opens the target for writing, truncating any existing file. If the file cannot be opened,
     * the error is only logged.
     */
    public void saveUIThemeToFile(File file) {
        try {
            saveUIThemeToStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            LOG.error("saveUIThemeToFile: can not find the file. " + file.getAbsolutePath());
        }
    }

    /**
     * Writes entries in this order: the XML description, then an optional thumbnail, then each
     * image referenced by a style. Closing the zip stream also closes os.
     */
    public void saveUIThemeToStream(OutputStream os) {
        String themeXml = XmlUtil.generateXmlFromObject(this);

        try {
            ZipOutputStream zos = new ZipOutputStream(os);
            ZipEntry ze = new ZipEntry("foreui_theme.xml");
            zos.putNextEntry(ze);
            byte[] bytes = themeXml.getBytes("UTF-8");

            zos.write(bytes);
            zos.closeEntry();

            // save thumb first
            BufferedImage bi = getThumb();
            if (bi != null) {
                // Each side is capped at 200 separately. A 400x100 thumbnail is scaled to 200x100,
                // and a 150x80 one keeps its size.
                bi = ImageUtil.getScaledImage(bi, Math.min(200, bi.getWidth()), Math.min(200, bi.getHeight()));
                ze = new ZipEntry("thumbnail.png");
                zos.putNextEntry(ze);
                ImageUtil.saveImageToStream(bi, "png", zos);
                zos.closeEntry();
            }

            // then save images
            Set<String> filePaths = new HashSet<String>();
            // The named styles are scanned first and the default style last. The group and
            // reference styles are not in this list.
            List<BaseStyle> styles = new ArrayList<BaseStyle>();
            styles.addAll(getStyleMap().values());
            styles.add(defaultStyle);

            for (BaseStyle style : styles) {
                Map<?, ?> statesMap = style.getStateMap();
                for (Object innerMap : statesMap.values()) {
                    // The state map values are cast to maps of parameters, so every inner map is
                    // assumed to hold BaseParameter values.
                    for (BaseParameter parameter : ((Map<?, BaseParameter>) innerMap).values()) {
                        if (parameter instanceof BaseImageParameter) {
                            String filePath = parameter.getValue().toString();
                            File imgFile = new File(resDir, filePath);
                            // filePaths makes each shared image go in once, even when several
                            // styles or states reference it. Missing files are skipped.
                            if (imgFile.exists() && imgFile.isFile() && !filePaths.contains(filePath)) {
                                try {
                                    FileInputStream fis = new FileInputStream(imgFile);
                                    byte[] buf = new byte[(int) imgFile.length()];
                                    fis.read(buf);
                                    fis.close();

                                    // The image is stored under "resource/", matching the prefix
                                    // that loadUIThemeFromStream requires when it unpacks.
                                    ze = new ZipEntry("resource/" + filePath);
                                    zos.putNextEntry(ze);
                                    zos.write(buf);
                                    zos.closeEntry();
                                    filePaths.add(filePath);
                                } catch (Exception e) {
                                    LOG.error("Error when saving image file: " + filePath + ", message: " + e.getMessage(), e);
                                }
                            }
                        }
                    }
                }
            }
            zos.close();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Lookup order: the fixed group and reference styles by element type, then the element's style
     * name, then its id prefix. After that it tries a style class created by reflection, and
     * finally the default style.
     */
    public BaseStyle getStyleForElement(BaseElement element) {
        if (element instanceof Group) {
            return getGroupStyle();
        } else if (element instanceof Reference) {
            return getReferenceStyle();
        }

        BaseStyle style = styleMap.get(element.getStyleName());
        if (style == null) {
            style = styleMap.get(element.getIdPrefix());
        }
        if (style == null) {
            // will add styles to theme if these styles are used.
            try {
                // A new style is registered under the id prefix, not the element's style name.
                // Later elements of that type then find it at the second lookup.
                style = (BaseStyle) Class.forName("com.bridanor.foreui.theme.styles." + element.getIdPrefix() + "Style").newInstance();
                style.setOwnerTheme(this);

                styleMap.put(element.getIdPrefix(), style);
            } catch (Exception e) {
                // do nothings here
            }
        }
        if (style == null) {
            LOG.warn("Can not initialize style for " + element.getIdPrefix() + ", will use default style instead.");
        }

        // Never returns null. Any element whose style class cannot be instantiated gets the
        // default style.
        return (style == null) ? getDefaultStyle() : style;
    }

    /**
     * Copies a theme file into the theme folder, loads it and registers it under a unique name. It
     * returns true only when the copied file loads as a theme. fileName overrides the destination
     * name; null keeps the source file's name.
     */
    public static boolean importUITheme(File path, String fileName) {
        if (path != null && path.exists() && !path.isDirectory() && path.canRead()) {
            if (fileName == null) {
                fileName = path.getName();
            }
            LOG.debug("Import UI theme from file: " + fileName);

            // Stays YES_OPTION when there is no name conflict, so the copy below runs without a
            // dialog.
            int confirm = JOptionPane.YES_OPTION;

            File newDir = new File(GlobalEnv.getThemeFolderPath());
            File newPath = new File(newDir, fileName);
            String realPath = newPath.getAbsolutePath();
            String oldName = null;

            if (newPath.exists()) {
                // ask for action
                JRadioButton btnRenameOldTheme = new JRadioButton(BUNDLE.getString("import.theme.exist.rename.old"));
                JRadioButton btnRenameThisTheme = new JRadioButton(BUNDLE.getString("import.theme.exist.rename.new"));
                JRadioButton btnOverwriteTheme = new JRadioButton(BUNDLE.getString("import.theme.exist.overwrite"));

                ButtonGroup bg = new ButtonGroup();
                bg.add(btnRenameOldTheme);
                bg.add(btnRenameThisTheme);
                bg.add(btnOverwriteTheme);

                btnRenameOldTheme.setSelected(true);

                // With OK_CANCEL_OPTION, OK returns OK_OPTION, which equals YES_OPTION, so the
                // check below accepts only OK. Cancel or closing the dialog skips the import.
                confirm = JOptionPane.showOptionDialog(
                        MainApp.mainFrame,
                        new Object[] {BUNDLE.getString("import.theme.exist.message").replaceFirst("__file__", Matcher.quoteReplacement(newPath.getName())), btnRenameOldTheme, btnRenameThisTheme, btnOverwriteTheme},
                        BUNDLE.getString("import.theme.exist.title"),
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,
                        null,
                        null);

                if (confirm == JOptionPane.YES_OPTION) {
                    if (btnRenameOldTheme.isSelected()) {
                        // rename old existing file
                        String newFileName = FileUtil.getBaseName(newPath) + "_" + System.currentTimeMillis() + ".thm";
                        File renamedFile = new File(newDir, newFileName);
                        newPath.renameTo(renamedFile);
                    } else if (btnRenameThisTheme.isSelected()) {
                        // rename this theme
                        String newFileName = FileUtil.getBaseName(newPath) + "_" + System.currentTimeMillis() + ".thm";
                        File renamedFile = new File(newDir, newFileName);
                        // Only the destination path changes; the existing file is left untouched.
                        realPath = renamedFile.getAbsolutePath();
                    } else {
                        // overwrite
                        oldName = PATH_NAME_MAP.get(realPath);
                    }
                }
            }

            if (confirm == JOptionPane.YES_OPTION) {
                // copy file under the path
                FileUtil.copyFile(path.getAbsolutePath(), realPath);

                File finalPath = new File(realPath);
                UITheme theme = loadUIThemeFromFile(finalPath);
                if (theme != null) {
                    String key = theme.getName();

                    if (oldName != null && UI_THEMES.containsKey(oldName)) {
                        UI_THEMES.remove(oldName);
                    }

                    // Suffixes start at " #2". If "Blueprint" and "Blueprint #2" are both taken,
                    // the key becomes "Blueprint #3".
                    int count = 2;
                    while (UI_THEMES.containsKey(key)) {
                        key = theme.getName() + " #" + count;
                        count++;
                    }
                    theme.setName(key);
                    UI_THEMES.put(key, theme);

                    PATH_NAME_MAP.put(realPath, key);

                    // The selector is refreshed only after both maps hold the new theme.
                    MainApp.mainFrame.getThemeSelector().reloadUIThemes();

                    LOG.info("New UI theme \"" + key + "\" is imported and loaded.");
                    return true;
                } else {
                    LOG.error("Can not load UI Theme from file: " + realPath);
                }
            }
        } else {
            LOG.error("Importing UI theme file is invalide: " + (path == null ? "null" : path.getAbsolutePath()));
        }
        return false;
    }

    /**
     * Uses the element's current state if it has states, otherwise the normal state, with no OS
     * version.
     */
    private BaseParameter getElementParameter(BaseElement element, String key) {
        return getElementParameter(element, (element instanceof MultiStateElement) ? ((MultiStateElement) element).getState() : MultiStateElement.STATE_NORMAL, null, key);
    }

    private BaseParameter getElementParameter(BaseElement element, int state, String osVersion, String key) {
        return getStyleForElement(element).getParameter(state, osVersion, key);
    }

    /**
     * Precedence is the element's touched value, then the theme style parameter, then the
     * element's own default for elementKey.
     */
    public Object getActualElementParameter(BaseElement element, String elementKey, String styleKey) {
        if (element.isParameterTouched(elementKey)) {
            return element.getParameterValue(elementKey);
        } else {
            BaseParameter parameter = getElementParameter(element, styleKey);
            if (parameter == null) {
                return element.getParameterDefaultValue(elementKey);
            } else {
                return parameter.getValue();
            }
        }
    }

    /**
     * Same precedence as above, but with an explicit state and OS version instead of the element's
     * current state.
     */
    public Object getActualElementParameter(BaseElement element, String elementKey, int state, String osVersion, String styleKey) {
        if (element.isParameterTouched(elementKey)) {
            return element.getParameterValue(elementKey);
        } else {
            BaseParameter parameter = getElementParameter(element, state, osVersion, styleKey);
            if (parameter == null) {
                return element.getParameterDefaultValue(elementKey);
            } else {
                return parameter.getValue();
            }
        }
    }

    /**
     * Order of choice: a touched non-null element font, then the plot default font, then the style
     * "text.font", then the theme default "text.font", then the element default, and finally
     * "Arial".
     */
    public String getActualFontName(BaseElement element, int state, String osVersion) {
        String fontName = (String) element.getParameterValue("fontName");
        if (element.isParameterTouched("fontName") && fontName != null) {
            return fontName;
        } else {
            if (element.getOwnerPlot() != null && element.getOwnerPlot().getDefaultFontName() != null) {
                return getDefaultFontNameByPlot(element.getOwnerPlot());
            } else {
                BaseParameter parameter = getElementParameter(element, state, osVersion, "text.font");
                if (parameter == null) {
                    parameter = getDefaultParameter("text.font");
                }
                if (parameter != null && parameter.getValue() != null) {
                    return parameter.getValue().toString();
                }

                String key = (String) element.getParameterDefaultValue("fontName");
                return (key != null) ? key : "Arial";
            }
        }
    }

    public float getActualFontSize(BaseElement element, int state, String osVersion) {
        if (element.isParameterTouched("fontSize")) {
            return (Float) element.getParameterValue("fontSize");
        } else {
            // A non-null plot that returns a size other than -1 wins over every theme setting.
            float result = getDefaultFontSizeByPlot(element.getOwnerPlot());
            if (result != -1) {
                return result;
            } else {
                BaseParameter fontSizeParameter = getElementParameter(element, state, osVersion, "text.size");
                if (fontSizeParameter == null) {
                    Float size = (Float) element.getParameterDefaultValue("fontSize");
                    // With no "text.size" style parameter and no element default, the size is 11.
                    return (size == null) ? 11 : size;
                } else {
                    return (Float) fontSizeParameter.getValue();
                }
            }
        }
    }

    /**
     * Returns the first free name in resDir. If "logo.png" exists, it tries "logo_1.png", then
     * "logo_2.png", and so on, and returns only the file name.
     */
    public String getAvailableImageFileName(String fileName) {
        File file = new File(resDir, fileName);
        int count = 1;
        while (file.exists()) {
            file = new File(resDir, FileUtil.getBaseName(fileName) + "_" + count + "." + FileUtil.getExtension(fileName));
            count++;
        }
        return file.getName();
    }

    /**
     * Icons are cached per file name. A missing file is logged and returns null without being
     * cached, so later calls look for it again.
     */
    public ImageIcon getImageIcon(String fileName) {
        ImageIcon icon;
        synchronized (IMAGE_MAP) {
            icon = IMAGE_MAP.get(fileName);
            if (icon == null) {
                File file = new File(resDir, fileName);
                if (file.exists()) {
                    icon = new ImageIcon(file.getAbsolutePath());
                    IMAGE_MAP.put(fileName, icon);
                } else {
                    LOG.error("Can not load image file in UI theme: " + file.getAbsolutePath());
                }
            }
        }
        return icon;
    }

    /**
     * Creates the temporary folders lazily, using the same naming scheme as loadUIThemeFromStream,
     * for themes that were not loaded from an archive.
     */
    public File getResDir() {
        if (resDir == null) {
            // prepare folders for saving images
            long time = System.currentTimeMillis();
            File tempDirFile = new File(GlobalEnv.getWorkspacePath(), FileUtil.md5Hex("THEME_" + time));
            File themeImgDir = new File(tempDirFile.getAbsolutePath(), "resource");
            themeImgDir.mkdirs();

            rootDir = tempDirFile;
            resDir = themeImgDir;
        }
        return resDir;
    }

    /**
     * Deletes the whole unpack root, including resDir.
     */
    public void clearFolders() {
        FileUtil.deleteFolder(rootDir);
    }

    /**
     * Returns a copy in registration order, so callers can change the list without affecting the
     * registry.
     */
    public static List<UITheme> getAvailableUIThemes() {
        List<UITheme> result = new ArrayList<UITheme>();
        for (UITheme theme : UI_THEMES.values()) {
            result.add(theme);
        }
        return result;
    }

    /**
     * Prefers the theme named "Wireframe", then the first registered theme. It returns null only
     * when the registry is empty.
     */
    public static UITheme getDefaultUITheme() {
        UITheme theme = UI_THEMES.get("Wireframe");
        if (theme != null) {
            return theme;
        } else {
            for (UITheme value : UI_THEMES.values()) {
                return value;
            }
        }
        return null;
    }

    public static UITheme getUIThemeByName(String themeName) {
        return UI_THEMES.get(themeName);
    }

    /**
     * Goes through PATH_NAME_MAP. An unknown path gives a null name and so a null theme.
     */
    public static UITheme getUIThemeByPath(String themePath) {
        return UI_THEMES.get(PATH_NAME_MAP.get(themePath));
    }

    /**
     * True only when both the theme name and its file name match one of the eight bundled pairs.
     * The file name comes from getPath, so the theme must have an entry in PATH_NAME_MAP.
     */
    public boolean isDefaultUITheme() {
        String name = getName();
        String fileName = new File(getPath()).getName();

        if ("Hand Drawn".equals(name) && "HandDrawn.thm".equals(fileName)) {
            return true;
        } else if ("Blueprint".equals(name) && "Blueprint.thm".equals(fileName)) {
            return true;
        } else if ("Wireframe".equals(name) && "Wireframe.thm".equals(fileName)) {
            return true;
        } else if ("Windows XP".equals(name) && "WindowsXP.thm".equals(fileName)) {
            return true;
        } else if ("Windows 7".equals(name) && "Windows7.thm".equals(fileName)) {
            return true;
        } else if ("Windows 8".equals(name) && "Windows8.thm".equals(fileName)) {
            return true;
        } else if ("Mac OS X".equals(name) && "MacOSX.thm".equals(fileName)) {
            return true;
        } else if ("Ubuntu".equals(name) && "Ubuntu.thm".equals(fileName)) {
            return true;
        }
        return false;
    }

    /**
     * Checks only these five names. Reload uses it to force a " #n" suffix on non-bundled themes
     * that carry one of them.
     */
    public boolean hasDefaultUIThemeName() {
        String name = getName();
        if ("Hand Drawn".equals(name) || "Wireframe".equals(name) || "Windows XP".equals(name) || "Windows 7".equals(name) || "Mac OS X".equals(name)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reverse lookup by name. It returns the first matching path in HashMap iteration order, or
     * null if none matches.
     */
    public String getPath() {
        for (String path : PATH_NAME_MAP.keySet()) {
            if (PATH_NAME_MAP.get(path).equals(getName())) {
                return path;
            }
        }
        return null;
    }

    /**
     * Deletes the unpack folder if it exists. The theme stays in the registry, and rootDir still
     * points at the deleted folder.
     */
    public void unloadTheme() {
        // remove related folders
        if (rootDir != null && rootDir.isDirectory()) {
            FileUtil.deleteFolder(rootDir);
        }
    }

    public BufferedImage getThumb() {
        return thumb;
    }

    /**
     * Sets the in-memory thumbnail. saveUIThemeToStream stores it, scaled, as thumbnail.png.
     */
    public void saveThumb(BufferedImage thumb) {
        this.thumb = thumb;
    }
}
