/*
 * Recursively mirrors a folder tree, calling itself for each sub-folder.
 */
package com.bridanor.foreui.util;

import java.io.File;

/**
 * Copies the content of one folder into another.
 */
public class FolderCopier {

	/**
	 * Copies every file and sub-folder of source into dest (created when missing), replacing files
	 * of the same name.
	 */
	public static void copyFolder(File source, File dest) {
		// mkdirs also creates missing parents, and its result isn't checked.
		dest.mkdirs();
		for (File f : PatchUtil.getFilesInDir(source)) {
			File target = new File(dest, f.getName());
			if (f.isDirectory()) {
				copyFolder(f, target);
			} else {
				// A failed copy isn't reported; the loop goes on with the next file.
				FileUtil.copyFile(f.getAbsolutePath(), target.getAbsolutePath());
			}
		}
	}
}
