package com.bridanor.foreui;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本类中，您可以方便地获取各种应用程序资源，如图标、光标、一些文件夹路径获取等。
 * 
 */
public class AppResources {

	private static final Log LOG = LogFactory.getLog(AppResources.class);

	/**
	 * ForeUI 的根目录下的 lib 文件夹名称。
	 */
	public static final String LIB_DIR_NAME = "lib";

	/**
	 * 程序配置文件目录名。
	 */
	public static final String CONF_DIR_NAME = "conf";

	/**
	 * Plot 存放目录名。
	 */
	public static final String PLOT_DIR_NAME = "plot";

	/**
	 * 自定义资源的存放目录名。
	 */
	public static final String CUSTOMIZE_DIR_NAME = "customize";

	/**
	 * 用户的工作空间目录名。
	 */
	public static final String WORKSPACE_DIR_NAME = "workspace";

	/**
	 * 资源目录名。
	 */
	public static final String RESOURCE_DIR_NAME = "resource";

	/**
	 * 日志目录名。
	 */
	public static final String LOG_DIR_NAME = "log";

	private static ResourceBundle resourceBundle = null;
	private static final Map<String, ImageIcon> iconCache =
			new HashMap<String, ImageIcon>();
	private static final Map<String, Cursor> cursorCache =
			new HashMap<String, Cursor>();

	static {
		// If the bundle cannot be loaded, the field stays null and getResourceBundle returns null;
		// nothing retries the load.
		try {
			final String language = System.getProperty("user.language");
			final String country = System.getProperty("user.country");
			resourceBundle = ResourceBundle.getBundle(
					"com.bridanor.foreui.resource.resource", new Locale(
							language, country));
		} catch (final Exception ex) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Can not find resource bundle.", ex);
			}
		}
	}

	/**
	 * 获取程序的 ResourceBundle.
	 * 
	 * @return 应用程序的 ResourceBundle。
	 * @see java.util.ResourceBundle
	 */
	public static ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * 根据图标文件名，获取相应的图标资源。已获取的图标会被缓存。
	 * <p>
	 * 请注意，本方法要求您从 img 文件夹中取得图标。如下面的示例中，取得的图标位于
	 * src/com/bridanor/foreui/resource/img/opera32.png，那么参数值应当为
	 * "opera32.png"。
	 * </p>
	 * 
	 * @param name
	 *            图标文件名
	 * @return 图标资源
	 */
	public static ImageIcon getIcon(final String name) {
		synchronized (iconCache) {
			ImageIcon icon = iconCache.get(name);
			if (icon == null) {
				icon = new ImageIcon(AppResources.class.getResource(
						"/com/bridanor/foreui/resource/img/" + name));
				iconCache.put(name, icon);
			}
			return icon;
		}
	}

	/**
	 * 根据资源文件名，获取相应的文件的 URL。如果不存在这样的文件，将返回为 null。
	 * <p>
	 * 请注意，本方法要求您从 resource 文件夹中取得资源。如下面的示例中，取得的资源位于
	 * src/com/bridanor/foreui/resource/help/index.html，那么参数值应当为
	 * "help/index.html"。
	 * </p>
	 * 
	 * @param name
	 *            资源文件路径
	 * @return 资源的 URL
	 */
	public static URL getResourceUrl(final String name) {
		return AppResources.class.getResource("/com/bridanor/foreui/resource/"
				+ name);
	}

	/**
	 * 获取指定的光标。等效于getCursor(name, new Point(0, 0))。
	 * 
	 * @param name
	 *            光标资源文件的名称，位于 img 文件夹下。
	 * @return 相应的 Cursor 对象。
	 * @see #getCursor(String name, Point hotspot)
	 */
	public static Cursor getCursor(final String name) {
		return getCursor(name, new Point(0, 0));
	}

	/**
	 * 获取指定的光标，并设置光标的热点(hotspot)。
	 * <p>
	 * 本方法将自动缓存已经获取过的光标资源和对象。
	 * </p>
	 * 
	 * @param name
	 *            光标资源文件的名称，位于 img 文件夹下。
	 * @param hotspot
	 *            光标热点。
	 * @return 相应的 Cursor 对象。
	 * @see #getCursor(String name)
	 */
	public static Cursor getCursor(final String name, final Point hotspot) {
		// The cache is keyed by name only, so the hotspot takes effect on the first call for a
		// name; later calls with another hotspot get the cursor built on that first call.
		synchronized (cursorCache) {
			Cursor cursor = cursorCache.get(name);
			if (cursor == null) {
				cursor =
						Toolkit.getDefaultToolkit().createCustomCursor(
								getIcon(name).getImage(), hotspot, name);
				cursorCache.put(name, cursor);
			}
			return cursor;
		}
	}

	/**
	 * 根据透明图标的MemoryImageSource 来产生一个光标.
	 * 
	 * @return 用以隐藏光标的Cursor.
	 */
	public static Cursor getInvisibleCursor() {
		synchronized (cursorCache) {
			// This shares cursorCache and its lock with getCursor, so EMPTY_CURSOR_KEY must never
			// match an image name passed there.
			Cursor emptyCursor = cursorCache.get(EMPTY_CURSOR_KEY);
			if (emptyCursor == null) {
				// A new int array is all zero, and MemoryImageSource with int pixels uses the
				// default ARGB model, so every pixel of this 16 x 16 image has alpha 0 and the
				// cursor shows nothing.
				final int[] pixels = new int[16 * 16];
				final Image img = Toolkit.getDefaultToolkit().createImage(
						new MemoryImageSource(16, 16, pixels, 0, 16));
				emptyCursor =
						Toolkit.getDefaultToolkit().createCustomCursor(img,
								new Point(0, 0), "invisiblecursor");
				cursorCache.put(EMPTY_CURSOR_KEY, emptyCursor);
			}
			return emptyCursor;
		}
	}

	/**
	 * This is a compile-time constant, so getInvisibleCursor can use it even though it is declared
	 * later.
	 */
	private static final String EMPTY_CURSOR_KEY = "Empty.Cursor.Id";

	/**
	 * 根据当前工作目录下是否存在 lib 文件夹，判断应用程序是否安装在本地。
	 * 
	 * @return 存在 lib 文件夹时为 {@code true}，否则为 {@code false}。
	 */
	public static boolean isInstalledLocally() {
		// new File("") resolves to the current working directory, so the result depends on where
		// the process was started. For example, starting in /opt/foreui tests /opt/foreui/lib.
		final StringBuilder path = new StringBuilder();
		path.append(new File("").getAbsolutePath());
		path.append(File.separatorChar);
		path.append(LIB_DIR_NAME);
		final File folder = new File(path.toString());
		return folder.exists() && folder.isDirectory();
	}

	/**
	 * 获取应用程序的根目录。
	 * <p>
	 * 如果 {@code isInstalledLocally()} 返回 {@code true}，返回当前工作目录；
	 * 否则返回用户目录下的 .foreui 文件夹。
	 * </p>
	 * 
	 * @return 应用程序的根目录。
	 */
	public static String getAppRootFolder() {
		// The local root comes back without a trailing separator, but the user data folder ends
		// with one. That is why every folder getter below checks endsWith before appending.
		if (isInstalledLocally()) {
			return new File("").getAbsolutePath();
		} else {
			return getUserDataFolder();
		}
	}

	/**
	 * 用户数据文件夹（用户目录下的 .foreui）的路径，首次使用时创建。
	 */
	private static String userDataFolder = null;

	/**
	 * The path is built once under the class lock and always ends with a separator, as in
	 * /home/u/.foreui/. It is cached and returned even if mkdirs could not create it.
	 */
	private static String getUserDataFolder() {
		synchronized (AppResources.class) {
			if (userDataFolder == null) {
				final StringBuilder builder = new StringBuilder();
				builder.append(System.getProperty("user.home"));
				builder.append(File.separatorChar);
				builder.append(".foreui");
				builder.append(File.separatorChar);
				userDataFolder = builder.toString();
				new File(userDataFolder).mkdirs();
			}
			return userDataFolder;
		}
	}

	/**
	 * 返回配置文件的目录，如果该目录不存在，将自动创建。
	 * <p>
	 * 如：.../ForeUI/conf
	 * </p>
	 * 
	 * @return 相应的配置文件目录。
	 */
	public static String getConfFolder() {
		// Root /opt/foreui gives /opt/foreui/conf, and root /home/u/.foreui/ gives
		// /home/u/.foreui/conf with no doubled separator.
		final StringBuilder builder = new StringBuilder(getAppRootFolder());
		if (!builder.toString().endsWith("" + File.separatorChar)) {
			builder.append(File.separatorChar);
		}
		builder.append(CONF_DIR_NAME);
		final String folder = builder.toString();
		// mkdirs creates missing parents and returns false if the directory already exists; the
		// path is returned in either case.
		new File(folder).mkdirs();
		return folder;
	}

	/**
	 * 获取用户的配置文件的目录，如果该目录不存在，将自动创建。
	 * 
	 * <p>
	 * 如：C:\Documents and Settings\Adminstrator\.foreui\conf
	 * </p>
	 * 
	 * @return 相应的配置文件目录。
	 */
	public static String getUserConfFolder() {
		final StringBuilder builder = new StringBuilder(getUserDataFolder());
		if (!builder.toString().endsWith("" + File.separatorChar)) {
			builder.append(File.separatorChar);
		}
		builder.append(CONF_DIR_NAME);
		final String folder = builder.toString();
		new File(folder).mkdirs();
		return folder;
	}

	/**
	 * 返回应用程序的 Plot 文件夹路径。如果文件夹不存在，将自动创建。
	 * <p>
	 * 如：.../ForeUI/plot
	 * </p>
	 * 
	 * @return 应用程序的 Plot 文件夹路径。
	 */
	public static String getPlotFolder() {
		final StringBuilder builder = new StringBuilder(getAppRootFolder());
		if (!builder.toString().endsWith("" + File.separatorChar)) {
			builder.append(File.separatorChar);
		}
		builder.append(PLOT_DIR_NAME);
		final String folder = builder.toString();
		new File(folder).mkdirs();
		return folder;
	}

	/**
	 * 返回用户目录下的 Plot 文件夹路径。如果文件夹不存在，将自动创建。
	 * <p>
	 * 如：C:\Documents and Settings\Administrator\.foreui\plot
	 * </p>
	 * 
	 * @return 用户目录下的 Plot 文件夹路径。
	 */
	public static String getUserPlotFolder() {
		final StringBuilder builder = new StringBuilder(getUserDataFolder());
		if (!builder.toString().endsWith("" + File.separatorChar)) {
			builder.append(File.separatorChar);
		}
		builder.append(PLOT_DIR_NAME);
		final String folder = builder.toString();
		new File(folder).mkdirs();
		return folder;
	}

	/**
	 * 返回应用程序的 customize 文件夹路径。
	 * 
	 * <p>
	 * 如：.../ForeUI/customize
	 * </p>
	 * 
	 * @return 应用程序的 customize 文件夹路径。如果文件夹不存在，将自动创建。
	 */
	public static String getCustomizeFolder() {
		final StringBuilder builder = new StringBuilder(getAppRootFolder());
		if (!builder.toString().endsWith("" + File.separatorChar)) {
			builder.append(File.separatorChar);
		}
		builder.append(CUSTOMIZE_DIR_NAME);
		final String folder = builder.toString();
		new File(folder).mkdirs();
		return folder;
	}

	/**
	 * 获取用户目录下的 customize 文件夹路径。
	 * 
	 * <p>
	 * 如：C:\Documents and Settings\Administrator\.foreui\customize
	 * </p>
	 * 
	 * @return 用户目录下的 customize 文件夹路径。如果文件夹不存在，将自动创建。
	 */
	public static String getUserCustomizeFolder() {
		final StringBuilder builder = new StringBuilder(getUserDataFolder());
		if (!builder.toString().endsWith("" + File.separatorChar)) {
			builder.append(File.separatorChar);
		}
		builder.append(CUSTOMIZE_DIR_NAME);
		final String folder = builder.toString();
		new File(folder).mkdirs();
		return folder;
	}

	/**
	 * 获取用户工作空间文件夹路径。
	 * <p>
	 * 如果在参数设置中指定了工作空间位置，则使用该位置；否则使用用户数据文件夹下的 workspace 文件夹。
	 * </p>
	 * 
	 * @return 用户工作空间文件夹路径。如果文件夹不存在，将自动创建。
	 */
	public static String getWorkspaceFolder() {
		// A non-empty setting is used as the workspace itself, with no workspace subfolder
		// appended. Only the empty string falls back to the default.
		final String configuredPath =
				SettingsDialog.getStringProperty("misc.workspace.location");
		if (!"".equals(configuredPath)) {
			// 用户设置了有效的值
			new File(configuredPath).mkdirs();
			return configuredPath;
		}
		final StringBuilder builder = new StringBuilder(getUserDataFolder());
		if (!builder.toString().endsWith("" + File.separatorChar)) {
			builder.append(File.separatorChar);
		}
		builder.append(WORKSPACE_DIR_NAME);
		final String folder = builder.toString();
		new File(folder).mkdirs();
		return folder;
	}

	/**
	 * 获取指定 Plot 的目录路径。它始终位于用户工作空间文件夹之下。
	 * <p>
	 * 使用默认工作空间时，根据指定的 Plot，本方法将得到如下路径：
	 * <ul>
	 * <li>Window:
	 * C:\Documents and Settings\\Administrator\.foreui\workspace\Plot100001
	 * </li>
	 * <li>Mac OS: /Users/username/.foreui/workspace/Plot100001</li>
	 * <li>
	 * Linux: /home/username/.foreui/workspace/Plot100001</li>
	 * </ul>
	 * </p>
	 * <p>
	 * 本方法会自动创建该路径下的所有目录。如果 plot 为 null，将记录错误并返回 null。
	 * </p>
	 * 
	 * @param plot
	 *            指定的 Plot。
	 * @return 指定 Plot 的目录路径。
	 */
	public static String getPlotOwnFolder(final Plot plot) {
		// The folder name is the plot's identification, so plots with the same identification
		// share one folder. A null plot is logged and yields null.
		if (plot != null) {
			final StringBuilder builder = new StringBuilder(getWorkspaceFolder());
			if (!builder.toString().endsWith("" + File.separatorChar)) {
				builder.append(File.separatorChar);
			}
			builder.append(plot.getIdentification());
			final String folder = builder.toString();
			new File(folder).mkdirs();
			return folder;
		}
		LOG.error("Can not get the null plot's own folder path.");
		return null;
	}

	/**
	 * 获取指定 Plot 的资源目录路径，即 {@link #getPlotOwnFolder(Plot)} 下的 resource
	 * 子目录。如果目录不存在，将自动创建。
	 * 
	 * @param plot
	 *            指定的 Plot。
	 * @return 指定 Plot 的资源目录路径。
	 */
	public static String getPlotResourceFolder(final Plot plot) {
		final StringBuilder builder = new StringBuilder(getPlotOwnFolder(plot));
		if (!builder.toString().endsWith("" + File.separatorChar)) {
			builder.append(File.separatorChar);
		}
		// This gives, for example, .../workspace/Plot100001/resource.
		builder.append(RESOURCE_DIR_NAME);
		final String folder = builder.toString();
		new File(folder).mkdirs();
		return folder;
	}
}
