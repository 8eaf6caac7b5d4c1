/*
 * Wraps one plugin jar and the three manifest attributes PluginManager acts on. The manager fills
 * extension after creating the plugin class, and the jar can also be started as a separate
 * process.
 */
package com.bridanor.foreui.plugin;

import com.bridanor.foreui.plugin.ext.Extension;
import com.bridanor.foreui.plugin.ext.ExtensionPoint;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One plugin jar in the plugin folder, described by its manifest: "PluginClass" (the class to
 * instantiate), "PluginId" (else the jar's name) and "ExtensionPoint" (where its extension goes).
 */
public class Plugin {
	private static final Log LOG = LogFactory.getLog(Plugin.class);

	/**
	 * These fields are package-private so that PluginManager reads them directly.
	 */
	final File jarFile;
	final String id;
	final String pluginClass;
	final String extensionPoint;
	/**
	 * Stays null unless installExtensions creates an object that is an Extension.
	 */
	Extension extension;

	Plugin(File jarFile, Attributes attributes) {
		this.jarFile = jarFile;
		String pluginId = attributes.getValue("PluginId");
		// Without PluginId the file name, e.g. tool.jar, serves as the id that findPlugin then
		// matches.
		this.id = pluginId != null ? pluginId : jarFile.getName();
		this.pluginClass = attributes.getValue("PluginClass");
		this.extensionPoint = attributes.getValue("ExtensionPoint");
	}

	ExtensionPoint getExtensionPoint() {
		try {
			// Trimmed so that spaces around the manifest value don't break the enum lookup; an
			// absent or unknown name gives null, which installGuiExtensions skips.
			return extensionPoint == null ? null : ExtensionPoint.valueOf(extensionPoint.trim());
		} catch (IllegalArgumentException e) {
			LOG.warn("Unknown extension point " + extensionPoint + " in plugin " + id);
			return null;
		}
	}

	/**
	 * Starts the plugin jar in a JVM of its own (java -jar), working in the plugin folder.
	 */
	public void runAsProcess() {
		// Uses the java launcher of the running JVM's home, so the plugin runs on the same
		// runtime.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		try {
			// The process is started and left running; start returns without waiting, and the
			// process's output isn't read.
			new ProcessBuilder(java, "-jar", jarFile.getAbsolutePath()).directory(jarFile.getParentFile()).start();
		} catch (IOException e) {
			LOG.error("Cannot start plugin " + id, e);
		}
	}
}
