/*
 * Keeps one shared list of Plugin records: loadPlugins fills it from the plugin folder,
 * installExtensions creates each plugin class in its own class loader, and installGuiExtensions
 * hands each resulting Extension its shell from MainApp. The calls must run in that order, because
 * each step reads what the previous one stored on the Plugin objects. installPlugin and
 * getPluginById pick up jars added later by reading the folder again.
 */
package com.bridanor.foreui.plugin;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.plugin.ext.Extension;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Finds the plugin jars in the plugin folder and installs their extensions: the plugin objects
 * before the main frame is built, their GUI parts (the shell of their extension point) after it
 * is shown.
 */
public class PluginManager {
	private static final Log LOG = LogFactory.getLog(PluginManager.class);
	/**
	 * Created eagerly, so every caller shares the same plugin list.
	 */
	private static final PluginManager INSTANCE = new PluginManager();

	private final List<Plugin> plugins = new ArrayList<Plugin>();

	public static PluginManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Reads the manifest of every jar in the plugin folder not read yet; a jar naming a
	 * "PluginClass" is a plugin.
	 */
	public void loadPlugins() {
		File[] files = new File(GlobalEnv.getPluginFolderPath()).listFiles();
		// listFiles gives null when the folder is missing or can't be listed, and then nothing is
		// loaded.
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Jars already in the list are skipped by file, so repeated calls only add new jars.
			if (!f.getName().endsWith(".jar") || findPlugin(null, f) != null) {
				continue;
			}
			try {
				JarFile jar = new JarFile(f);
				Manifest manifest = jar.getManifest();
				jar.close();
				// Jars without a manifest or without PluginClass are ignored without logging.
				if (manifest != null && manifest.getMainAttributes().getValue("PluginClass") != null) {
					plugins.add(new Plugin(f, manifest.getMainAttributes()));
				}
			} catch (Exception e) {
				LOG.error("Cannot read plugin " + f, e);
			}
		}
	}

	/**
	 * Creates each plugin's object; one that is an Extension is kept for installGuiExtensions.
	 */
	public void installExtensions() {
		// Runs over every plugin on each call, so calling it twice creates each plugin class
		// again.
		for (Plugin plugin : plugins) {
			try {
				// Parent first: a jar the launcher put on the class path loads as it is.
				ClassLoader loader = new URLClassLoader(new URL[] { plugin.jarFile.toURI().toURL() },
						PluginManager.class.getClassLoader());
				// Needs a public no-argument constructor, and static initialisers run because
				// forName is called with true; any failure only skips this plugin.
				Object object = Class.forName(plugin.pluginClass, true, loader).newInstance();
				// An object that isn't an Extension is created and then dropped.
				if (object instanceof Extension) {
					plugin.extension = (Extension) object;
				}
			} catch (Exception e) {
				LOG.error("Cannot create plugin " + plugin.id, e);
			}
		}
	}

	/**
	 * Hands each extension the shell of its extension point, once the main frame is shown.
	 */
	public void installGuiExtensions() {
		for (Plugin plugin : plugins) {
			// An extension without a known point, or a point without an extension, installs
			// nothing.
			if (plugin.extension == null || plugin.getExtensionPoint() == null) {
				continue;
			}
			Object shell = MainApp.getExtensionPoint(plugin.getExtensionPoint());
			// MainApp may have no shell for that point, and then the plugin is skipped.
			if (shell != null) {
				plugin.extension.installExtension(shell);
			}
		}
	}

	/**
	 * A plugin installed since the start (e.g. one just downloaded) is found by reading the folder
	 * again.
	 */
	public Plugin getPluginById(String id) {
		if (findPlugin(id, null) == null) {
			loadPlugins();
		}
		return findPlugin(id, null);
	}

	/**
	 * Copies a downloaded plugin jar into the plugin folder. Returns 0 when it can be used at once,
	 * 1 when it replaces a loaded plugin or brings an extension (both take effect at the next
	 * start), -1 when it could not be copied.
	 */
	public int installPlugin(File temp, String fileName, String pluginId, double version, String date) {
		LOG.info("Installing plugin " + pluginId + " " + version + " (" + date + ")");
		// Checked before copying: for a plugin already loaded the list is left as it is, and the 1
		// returned below tells the caller a restart is needed.
		boolean loaded = findPlugin(pluginId, null) != null;
		File target = new File(GlobalEnv.getPluginFolderPath(), fileName);
		try {
			// REPLACE_EXISTING overwrites a jar of the same name.
			Files.copy(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			LOG.error("Cannot install plugin " + pluginId, e);
			return -1;
		}
		if (loaded) {
			return 1;
		}
		// Reads the folder again so the new jar becomes a Plugin; the lookup matches by id or by
		// target file, in case the manifest's PluginId differs from pluginId.
		loadPlugins();
		Plugin plugin = findPlugin(pluginId, target);
		// A new jar with an extension point gives 1; one without, or one that isn't a plugin at
		// all, gives 0.
		return plugin != null && plugin.extensionPoint != null ? 1 : 0;
	}

	private Plugin findPlugin(String id, File jarFile) {
		for (Plugin plugin : plugins) {
			// plugin.id is never null because it falls back to the file name, so a null argument
			// just fails its half of the test; the first match in load order wins.
			if (plugin.id.equals(id) || plugin.jarFile.equals(jarFile)) {
				return plugin;
			}
		}
		return null;
	}
}
