/*
 * Lays out an install folder containing lib/foreui.jar built from the compiled main classes, a
 * patch jar and copies of the classpath's jars, and writes a settings file into a separate home
 * folder. It then starts Launcher in a new JVM with the install folder as its working directory.
 * The launcher is given a plot path that does not exist together with an image export option. The
 * test passes when the combined output shows the command-line mode refusing the missing file.
 */
package com.bridanor.foreui.launcher;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

import com.bridanor.foreui.MainApp;

/** Starts the launcher in an install folder laid out like the build's; it starts the main program from lib/. */
public class LauncherTest {

	@Test
	public void startsTheMainProgramFromTheInstallFolder() throws Exception {
		Path work = Files.createTempDirectory("launcher");
		File install = new File(work.toFile(), "install");
		File lib = new File(install, "lib");
		lib.mkdirs();
		// This is the folder the main classes were loaded from. jar() walks it with listFiles, so
		// it must be a directory, not a jar.
		File classes = new File(MainApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		jar(classes, new File(lib, "foreui.jar"));
		// patch/java.desktop is read from beside the classes folder and packed into install/patch.
		jar(new File(classes.getParentFile(), "patch/java.desktop"), new File(install, "patch/java.desktop.jar"));
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File f = new File(entry);
			// Test-framework jars are left out; every other jar on the test classpath is copied
			// into lib.
			if (f.getName().endsWith(".jar") && !f.getName().matches("(junit|hamcrest|surefire|common-java).*")) {
				Files.copy(f.toPath(), new File(lib, f.getName()).toPath());
			}
		}
		File home = new File(work.toFile(), "home");
		new File(home, ".foreui/conf").mkdirs();
		// The settings are Java properties XML holding a memory limit of 400 and the language
		// en_US.
		Files.write(new File(home, ".foreui/conf/settings.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
				+ "<entry key=\"misc.max.memory.usage\">400</entry><entry key=\"general.language\">en_US</entry></properties>")
				.getBytes(StandardCharsets.UTF_8));
		// The child's classpath holds only the classes folder. Standard error is merged into
		// output, so the message is found whichever stream carries it.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
				"-cp", new File(classes, "").getPath(), Launcher.class.getName(),
				new File(work.toFile(), "missing.4ui").getPath(), "-Export:Image", new File(work.toFile(), "out").getPath())
				.directory(install).redirectErrorStream(true).start();
		// The output is read in full before waitFor, so the child cannot stall on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		assertTrue(out, out.contains("Command Line Mode: plotFilePath does not exist."));
	}

	private static void jar(File dir, File target) throws IOException {
		target.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(target))) {
			// Entry names are paths relative to dir, joined with '/' as jar entries expect.
			add(dir, "", out);
		}
	}

	private static void add(File dir, String prefix, JarOutputStream out) throws IOException {
		// Recursion extends the prefix with each folder name. Only files get entries; folders
		// appear only as parts of the names.
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				add(f, prefix + f.getName() + "/", out);
			} else {
				out.putNextEntry(new JarEntry(prefix + f.getName()));
				Files.copy(f.toPath(), out);
			}
		}
	}
}
