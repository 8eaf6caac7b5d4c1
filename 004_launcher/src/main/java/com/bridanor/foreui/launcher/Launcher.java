/*
 * Starts the main application in a separate JVM, configured from the user's saved settings. An XML
 * properties file under the user's home may override the heap limit and the locale. The classpath
 * is the working directory plus every jar directly inside its lib and plugin folders. The command
 * line is built from these values, and the child is started in the working directory. The child's
 * standard output is echoed for a fixed grace period, then the launcher exits.
 */
package com.bridanor.foreui.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Launcher {
	
	/**
	 * Returns home/.foreui/conf/ with a trailing separator, creating the folders if they are
	 * absent; the result of mkdirs is not checked.
	 */
	private static String getConfDirectory() {
		StringBuilder confFile= new StringBuilder();
		confFile.append(System.getProperty("user.home"));
		confFile.append(File.separatorChar);
		confFile.append(".foreui");
		confFile.append(File.separatorChar);
		confFile.append("conf");
		confFile.append(File.separatorChar);
		
		String confDirString= confFile.toString();
		new File(confDirString).mkdirs();
		return confDirString;
    }

	public static void main(String[] args) {
		
		// These defaults apply when the settings file is missing, cannot be read, or lacks either
		// key.
		String maxMemory= "500";
		String language= "en";
		String country= null;
		
		File settingsFile= new File(getConfDirectory(), "settings.xml");
		if (settingsFile.exists()) {
			try {
				FileInputStream fis= new FileInputStream(settingsFile);
				Properties prop= new Properties();
				prop.loadFromXML(fis);
				String maxMem= prop.getProperty("misc.max.memory.usage");
				String lang= prop.getProperty("general.language");
				
				maxMemory= maxMem == null ? maxMemory : maxMem;
				language= lang == null ? language : lang;
				
				// A language such as "en_US" splits into language "en" and country "US", which
				// become user.language and user.region below.
				if (language.contains("_")) {
					String[] tmp= language.split("_");
					language= tmp[0];
					country= tmp[1];
				}
			}
			catch (Exception e) {
				
			}
		}
		
		// prepare the classpath
		StringBuilder classPath = new StringBuilder();
		// The working directory comes first on the classpath, so classes and resources placed
		// there are visible to the child.
		File dir = new File("").getAbsoluteFile();
		classPath.append(dir.getAbsolutePath());
		classPath.append(File.pathSeparatorChar);

		File jarPath = new File(dir, "lib");
		// listFiles returns null when lib is absent or not a directory, and then the folder is
		// skipped; the jar order follows listFiles and is not sorted.
		File[] listFiles = jarPath.listFiles();
		if (listFiles != null) {
			for (File file : listFiles) {
				if (file.isFile()	&& file.getName().toLowerCase().endsWith(".jar")) {
					classPath.append(file.getAbsolutePath());
					classPath.append(File.pathSeparatorChar);
				}
			}
		}
		
		jarPath = new File(dir, "plugin");
		listFiles = jarPath.listFiles();
		if (listFiles != null) {
			for (File file : listFiles) {
				if (file.isFile()	&& file.getName().toLowerCase().endsWith(".jar")) {
					classPath.append(file.getAbsolutePath());
					classPath.append(File.pathSeparatorChar);
				}
			}
		}

		List<String> commands = new ArrayList<String>();
		if (System.getProperty("mrj.version") != null) {
			// I am running on a Mac
			commands.add("java");
			commands.add("-Dcom.apple.macos.useScreenMenuBar=true");
			commands.add("-Xdock:name=ForeUI");
			StringBuilder dockIconParameter = new StringBuilder();
			dockIconParameter.append("-Xdock:icon=");
			dockIconParameter.append("conf");
			dockIconParameter.append(File.separatorChar);
			dockIconParameter.append("ForeUI.icns");
			commands.add(dockIconParameter.toString());
		} else {
			// Uses the java binary of the runtime that is running this launcher.
			String javaHome = System.getProperty("java.home");
			StringBuilder javaLocation = new StringBuilder();
			javaLocation.append(javaHome);
			javaLocation.append(File.separatorChar);
			javaLocation.append("bin");
			javaLocation.append(File.separatorChar);
			javaLocation.append("java");
			commands.add(javaLocation.toString());
		}
		commands.add("-Xms100m");
		// With the default "500", this yields -Xmx500m.
		commands.add("-Xmx"+maxMemory+"m");
		// JDK internals the program uses (resource bundle enumeration, synth file chooser).
		commands.add("--add-exports=java.base/sun.util=ALL-UNNAMED");
		commands.add("--add-exports=java.desktop/sun.swing.plaf.synth=ALL-UNNAMED");
		commands.add("--add-opens=java.desktop/javax.swing=ALL-UNNAMED");
		// The docking library needs a listener class that newer JDKs dropped (see stubs/patch).
		commands.add("--patch-module=java.desktop=" + new File(dir, "patch" + File.separator + "java.desktop.jar"));
		commands.add("--add-exports=java.desktop/sun.awt=ALL-UNNAMED");
		commands.add("-Duser.language="+language);
		if (country != null) {
			commands.add("-Duser.region="+country);
		}
		commands.add("-cp");
		commands.add(classPath.toString());
		commands.add("com.bridanor.foreui.MainApp");
		
		// Any launcher arguments are passed through unchanged after the main class name.
		for (int cnt = 0; cnt < args.length; cnt++) {
			commands.add(args[cnt]);
		}

		try {
			// The null environment makes the child inherit this process's environment.
			Process runProcess = Runtime.getRuntime().exec(commands.toArray(new String[0]), null, dir);
			
			final InputStreamReader osr= new InputStreamReader(runProcess.getInputStream());
			final LineNumberReader lnr= new LineNumberReader(osr);
		
			// The thread is a daemon, so it does not keep this JVM alive. Only standard output is
			// copied; standard error is never read here.
			Thread t= new Thread() {
				@Override
				public synchronized void start() {
					setDaemon(true);
					super.start();
				}
				
				@Override
				public void run() {
					while(true) {
						try {
							String line= lnr.readLine();
							if (line != null) {
								System.out.println(line);
							}
							else {
								break;
							}
						}
						catch (IOException e) {
							// nothing to do.
							break;
						}
					}
				}
			};
			t.start();
			try {
				// After about ten seconds the launcher exits whether or not the child is still
				// running, and from then on its output is no longer echoed.
				Thread.sleep(10000);
			}catch(InterruptedException ie) {
			}
			System.exit(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
