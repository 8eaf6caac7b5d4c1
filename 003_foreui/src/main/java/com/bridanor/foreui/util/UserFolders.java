/*
 * Brings the user's plot and customize folders up to date with the shipped folders of the same
 * kind, whose paths come from GlobalEnv. syncUserFolders calls synchronizeFolders once for each
 * pair. synchronizeFolders walks the source tree recursively. It copies files that are new to the
 * user folder and leaves files with identical content alone. A differing user file is first
 * renamed to a numbered backup, and then the shipped file is copied over its name. Subfolders are
 * mirrored by creating them in the destination and repeating the same rules inside them.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.GlobalEnv;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the user's plot and customize folders in step with the shipped ones.
 */
public class UserFolders {

    private static final Log log = LogFactory.getLog(UserFolders.class);

    /**
     * Synchronize plot and customize folders into the corresponding user folders.
     */
    public static void syncUserFolders() {
        // Update plots
        synchronizeFolders(new File(GlobalEnv.getPlotPath()),
                new File(GlobalEnv.getUserPlotPath()));
        // The customize folder follows the same rules as plots, into its own user folder.
        synchronizeFolders(new File(GlobalEnv.getCustomizePath()),
                new File(GlobalEnv.getUserCustomizePath()));
    }

    /**
     * Copy files of source directory into dest, backing up files in dest that
     * differ. This method will traverse through all files and directories in
     * source directory and replace the corresponding files in dest directory
     *
     * @param source
     * @param dest
     */
    private static void synchronizeFolders(File source, File dest) {
        // Files are only added or replaced in dest, never deleted from it. Null arguments are
        // logged and ignored.
        if (source == null) {
            log.error("Try to synchronize null folder with " +
                    "synchronizeFolders(), ignored.");
            return;
        }
        if (dest == null) {
            log.error("Try to synchronize data to null folder with " +
                    "synchronizeFolders(), ignored.");
            return;
        }
        // Only one level is listed here. Each subfolder is handled by the recursive call further
        // down, which works against the matching folder in dest.
        for (File f : PatchUtil.getFilesInDir(source)) {
            if (f.isFile()) {
                // knownFile is the same name directly inside dest, which is where this entry would
                // be copied.
                File knownFile = new File(dest, f.getName());
                // If there is a file with the same name
                if (knownFile.exists()) {
                    // Comparing file' md5
                    String mdOld = FileUtil.md5OfFile(knownFile);
                    // Both copies are hashed in full on every run, so an unchanged file costs two
                    // reads but no write.
                    String mdNew = FileUtil.md5OfFile(f);
                    // Identical content leaves the existing file untouched and creates no backup.
                    if (!mdOld.equals(mdNew)) {
                        // Find therefore a proper name
                        String baseName = FileUtil.getBaseName(knownFile);
                        String extension = FileUtil.getExtension(knownFile);
                        int i = 0;
                        File backupFile = null;
                        // This picks the first unused numbered name. For example, base name plot
                        // with extension xml gives plot.001.xml, then plot.002.xml if that exists.
                        // %03d pads to at least three digits, so past 999 the number simply grows.
                        do {
                            i++;
                            backupFile = new File(dest,
                                    baseName + String.format(".%03d." + extension, i));
                        } while (backupFile.exists());
                        // A File object keeps its path after renameTo, so this is still the
                        // original name. Once the rename succeeds that name is free, and the
                        // shipped file is copied there.
                        String newFileName = knownFile.getAbsolutePath();
                        // Backup only if the file is different
                        if (!knownFile.renameTo(backupFile)) {
                            log.error("Unable to rename " + newFileName + " to " + backupFile.getAbsolutePath());
                            // A failed rename skips the copy and leaves the user's file unchanged.
                            // The loop then goes on with the next entry.
                            continue;
                        }
                        FileUtil.copyFile(f.getAbsolutePath(), newFileName);
                    }
                } else {
                    // A name that is new to dest is copied straight in, with no backup.
                    FileUtil.copyFile(f.getAbsolutePath(), knownFile.getAbsolutePath());
                }
            } else if (f.isDirectory()) {
                File subDir = new File(dest, f.getName());
                // The subfolder is created before recursing so that copies into it have a parent
                // directory.
                subDir.mkdirs();
                // The recursion applies the same add-or-back-up rules at every depth.
                synchronizeFolders(f, subDir);
            }
        }
    }
}
