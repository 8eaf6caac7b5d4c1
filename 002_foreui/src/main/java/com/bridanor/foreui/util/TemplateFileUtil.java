/*
 * Holds one VelocityEngine, set up once at class load to read templates from the classpath and to
 * log under the application root. Templates are looked up under the sim/vm package prefix first,
 * then by the path as given. The class also copies classpath resources to files and syncs the
 * bundled plot and customization folders into the user's folders, keeping changed user files under
 * numbered names. It zips a directory tree filtered by a file-name pattern, unzips an archive into
 * a folder and deletes directory trees. Apart from the engine and the logger, no state is shared.
 */
package com.bridanor.foreui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import com.bridanor.foreui.AppResources;

public class TemplateFileUtil {
	private static final Log log = LogFactory.getLog(TemplateFileUtil.class);
	private static final VelocityEngine velocityEngine = new VelocityEngine();
    
	static {
	    Properties p = new Properties();
	    p.setProperty("runtime.log", AppResources.getAppRootFolder() + File.separatorChar + "log" + File.separatorChar + "velocity.log");
	    p.setProperty("resource.loader", "class");
	    p.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
	    try {
	    	// A failed init is only logged, so loading this class does not fail because of it.
	    	velocityEngine.init(p);
	    } catch (Exception ex) {
	    	log.error(ex.getMessage(), ex);
	    }
	}
	
	/**
	 * Check template file exists.
	 * @param filePath Looked up under com/bridanor/foreui/sim/vm/ first, then as given.
	 * @return if exists, return true, otherwise, return false.
	 */
	public static boolean templateExists(String filePath) {
		// The template is fully loaded and parsed just to test it, so any exception, including a
		// parse error, moves on to the second lookup and then to false. Example: "page.vm" is
		// tried as com/bridanor/foreui/sim/vm/page.vm, then as page.vm.
		try {
			velocityEngine.getTemplate("com/bridanor/foreui/sim/vm/" + filePath);
			return true;
			
		} catch(Exception ex) {
			try {
				velocityEngine.getTemplate(filePath);
				return true;
			} catch(Exception e) {
				return false;
			}
		}
	}
	
	/**
	 * Load velocity template file.
	 * @param filePath Looked up under com/bridanor/foreui/sim/vm/ first, then as given.
	 * @return A Template which filePath refers to, or <code>null</code> if failed to load template.
	 */
	public static Template loadTemplate(String filePath) {
		try {
			return velocityEngine.getTemplate("com/bridanor/foreui/sim/vm/" + filePath);
			
		} catch(Exception ex) {
			// A miss under the prefix is not logged; only a failure of the plain path is.
			try {
				return  velocityEngine.getTemplate(filePath);
				
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				return null;
			}
		}
	}
	
	/**
	 * Check the given resource is exist
	 * @param filePath Classpath resource, tried as given and then with a leading "/".
	 * @return true if the resource was found.
	 */
	public static boolean resourceExists(String filePath) {
		InputStream in = TemplateFileUtil.class.getResourceAsStream(filePath);
		// Class.getResourceAsStream resolves a path without a leading "/" against this class's
		// package, so the retry looks the path up from the classpath root.
		if (in == null) in = TemplateFileUtil.class.getResourceAsStream("/" + filePath);
		
		return in != null;
	}
	
	/**
	 * Copy specified classpath resource to destination file.
	 * @param filePath Classpath resource, tried as given and then with a leading "/".
	 * @param dest Path of the file to write. 
	 */
	public static void copyResource(String filePath, String dest) {
		try {
			// Copies in 1 KB chunks. Every failure, including a missing resource, is only logged,
			// so the caller cannot tell whether dest was written.
			byte[] buffer = new byte[1024];
	        InputStream in = TemplateFileUtil.class.getResourceAsStream(filePath);
	        if (in == null) in = TemplateFileUtil.class.getResourceAsStream("/" + filePath);
	        FileOutputStream out = new FileOutputStream(dest);
	        
	        int dataLen = in.read(buffer);
	        while (dataLen != -1) {
	        	out.write(buffer, 0, dataLen);
	        	dataLen = in.read(buffer);
	        }
	        
	        out.close();
	        in.close();

		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Upgrade build-in plot, customization files
	 */
	public static void syncDefaultDirs() {
		syncDirectory(new File(AppResources.getPlotFolder()), new File(AppResources.getUserPlotFolder()));
		syncDirectory(new File(AppResources.getCustomizeFolder()), new File(AppResources.getUserCustomizeFolder()));
	}
	
	// copies new files; a changed file is kept under a numbered name before being replaced
	private static void syncDirectory(File srcDir, File destDir) {
		// Only adds or replaces files in destDir. Files that exist only there are never deleted,
		// and a file whose MD5 matches its source is left untouched. Subdirectories are created
		// and synced recursively.
		for (File s : srcDir.listFiles()) {
			if (s.isFile()) {
				File d = new File(destDir, s.getName());
				
				if (!d.exists()) {
					FileUtil.copyFile(s.getAbsolutePath(), d.getAbsolutePath());
				}
				
				else {
					if (!FileUtil.md5File(d).equals(FileUtil.md5File(s))) {
						String basename = FileUtil.getBaseName(d);
						String ext = FileUtil.getFileExtension(d);
						// Finds the first unused backup name: a changed "theme.css" is renamed to
						// "theme.001.css", or to "theme.002.css" if that name already exists.
						int i = 0;
						File m;
						do {
							i++;
							m = new File(destDir, basename + String.format(".%03d." + ext, i));
						} while (m.exists());
						
						String dname = d.getAbsolutePath();
						if (!d.renameTo(m)) {
							log.error("Unable to rename " + dname + " to " + m.getAbsolutePath());
							// If the rename fails, the user's file stays and the new version is
							// not copied over it.
							continue;
						}
						FileUtil.copyFile(s.getAbsolutePath(), dname);
					}
				}
			}
		
			else if (s.isDirectory()) {
				File d = new File(destDir, s.getName());
				d.mkdirs();
				
				syncDirectory(s, d);
			}
		}
	}
	
	public static boolean zipDirectory(File target, File dir, Pattern ignoredFiles) {
		// A null pattern counts as failure, because the pattern decides which files are stored.
		if (!dir.isDirectory() || ignoredFiles == null) return false;
		
		// remove the existed target file
		if (target.exists()) {
			// An existing target is removed first, recursively if it is a directory, so the
			// archive is always built from scratch.
			if (target.isDirectory()) TemplateFileUtil.deleteRecursively(target);
			else target.delete();
		}
		
		try {
			target.createNewFile();
			FileOutputStream fout = new FileOutputStream(target);
			ZipOutputStream zout = new ZipOutputStream(fout);
			
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// rootLength skips the directory's path and the separator after it, so entries are
				// relative: with dir /a/b, the file /a/b/x/y.txt is stored as "x/y.txt".
				TemplateFileUtil.addToZip(zout, files[i], dir.getAbsolutePath().length() + 1, ignoredFiles);
			}
			
			zout.close();
			fout.close();
			
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			return false;
		}
		
		return true;
	}
	
	private static void addToZip(ZipOutputStream zout, File file, int rootLength, Pattern ignoredFiles) throws IOException {
		String separator = System.getProperty("file.separator");
		// Zip entry names use "/", so the platform separator is replaced.
		String name = file.getAbsolutePath().substring(rootLength).replaceAll(Matcher.quoteReplacement(separator), "/");
		
		// Directories get no entry of their own, so empty directories are not stored.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				TemplateFileUtil.addToZip(zout, files[i], rootLength, ignoredFiles);
			}
		}
		
		else {
			// a file is skipped when its name contains no match of the pattern
			boolean ignore = ignoredFiles == null ? false : 
								ignoredFiles != null ? !ignoredFiles.matcher(file.getName()).find() : false;
			
			if (!ignore) {
				ZipEntry zipEntry = new ZipEntry(name);
				zout.putNextEntry(zipEntry);
				
				FileInputStream fin = new FileInputStream(file);
				long size = file.length();
				byte[] data = new byte[1024];
				int readed = fin.read(data);
				
				int len = 0;
				// Stops at end of file or once file.length() bytes are written, so a zero-length
				// file gives an empty entry.
				while (-1 != readed && len < size) {
					len += readed;
					zout.write(data, 0, readed);
		            readed = fin.read(data);
				}
				fin.close();
				
				zout.closeEntry();
			}
		}
	}
	
	public static boolean unzip(File zipFile, File dest) {
		FileInputStream in = null;
		ZipInputStream zin = null;
		try {
			in = new FileInputStream(zipFile);
			if (in == null) return false;

			zin = new ZipInputStream(in);
			if (zin == null) return false;
			
			ZipEntry ze = null;

			while ((ze = zin.getNextEntry()) != null) {
				String filename = ze.getName();

				File file = new File(dest, filename);
				// Each entry's resolved path must lie within dest. Otherwise the exception ends
				// the extraction, files already written stay, and the method returns false.
				if (!isInsideFolder(dest, file)) {
					throw new IOException("Zip entry is outside of the target folder: " + filename);
				}

				// Names ending in "/" are directories. mkdir makes only the last level, while file
				// entries create their missing parents themselves.
				if (filename.endsWith("/")) { // create folder
					file.mkdir();

				} else {
					int size = (int) ze.getSize();
					// -1 means unknown size.
					byte[] data = new byte[1024];
					
					// create directory when extract file.
					file.getParentFile().mkdirs();
					file.createNewFile();
					
					FileOutputStream out = new FileOutputStream(file);

					int readed = zin.read(data);
					int fixed_size = 0;

					while ((-1 != readed) && ((-1 == size) || (fixed_size < size))) {
						// with an unknown size the entry is read until EOF
						fixed_size += (int) readed;
						out.write(data, 0, readed);
			            readed = zin.read(data);
					}

					out.flush();
					out.close();
				}
			}

		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			return false;
		} finally {
			try {
				// Closing zin also closes in, so in is closed directly only when zin was never
				// created.
				if (zin != null) zin.close();
				else if (in != null) in.close();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}
		
		return true;
	}
	
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Canonical paths resolve "." and ".." and, where the file system has them, symbolic links
		// before the comparison.
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(folderPath)) return true;
		// The separator is appended so that a sibling sharing the prefix fails: with folder
		// /data/out, /data/out2/a.txt is outside while /data/out/a.txt is inside.
		String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	/**
	 * 
	 * @param dir
	 */
	public static void deleteRecursively(File dir) {
		// Does nothing for null, missing or non-directory arguments, so a plain file is not
		// deleted. Children go first because File.delete cannot remove a non-empty directory.
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (File f : dir.listFiles()) {
				if (f.isFile()) f.delete();
				else if (f.isDirectory()) TemplateFileUtil.deleteRecursively(f);
			}
			
			dir.delete();
		}
	}
}
