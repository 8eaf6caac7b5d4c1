/*
 * Applies a list of regex replacements to a file's text in memory, then writes the result back,
 * keeping a temporary copy to restore if the write fails. It validates the arrays and the file
 * first, reads through FileStore.read and writes through FileStore.write. Every outcome is a
 * boolean, with the reason logged.
 */
package com.bridanor.foreui.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Replaces patterns in the content of a text file.
 */
public class FileTextReplacer {

    private static final Log log = LogFactory.getLog(FileTextReplacer.class);

    /**
     * Simply replace the 1st occurrences of a pattern with a string in a file.
     * Similar to the function of Pattern.replaceFirst, but in a file
     *
     * @param regex
     * @param replacement
     * @param replaceAll true for replaceAll
     * @param file
     * @return True for success.
     */
    public static boolean replaceInFile(String[] regex, String[] replacement,
            boolean[] replaceAll, File file) {
        // The three arrays are parallel. Entry i of each describes one replacement.
        if (regex == null || replacement == null || replaceAll == null) {
            log.error("Parameter regex, replacement and replaceAll should not" +
                    " be null.");
            return false;
        }
        // All parameter should have the same length
        if (regex.length != replacement.length
                || regex.length != replaceAll.length) {
            // Checked before the file is touched, so mismatched arrays never lead to a partial
            // replace.
            log.error("Parameter regex, replacement and replaceAll should have" +
                    " the same array length.");
            return false;
        }

        // Make sure the file exists at first
        if (!file.exists()) {
            // The file isn't created here, although FileStore.write would create it.
            log.error("Could not replace content since file " + file +
                    " does not exist.");
            return false;
        }

        // Make sure it's a writable file
        if (!file.isFile()) {
            log.error("Could not replace content since " + file +
                    " is not a file.");
            return false;
        }
        if (!file.canWrite()) {
            log.error("Could not replace content since file " + file +
                    " is not writable.");
            return false;
        }

        // Readability is tested too, since the content is read before it is rewritten.
        if (!file.canRead()) {
            log.error("Could not replace content since file " + file +
                    " is not readable.");
            return false;
        }

        // FileStore.read returns "" on failure, so a non-empty file that reads as empty means the read
        // failed. Nothing has been changed yet at this point.
        String content = FileStore.read(file);
        // An empty file reads as "" and passes, and the replacements then run on the empty string.
        if (file.length() > 0 && content.isEmpty()) {
            log.error("Loading file content failed, action will roll back...");
            return false;
        }

        // Prepare and replace content in the string.
        for (int i = 0; i < regex.length; i++) {
            // Replacements run in array order, each on the result of the previous one. The
            // replacement strings follow Matcher rules, so $ and \ are special.
            if (replaceAll[i]) {
                // e.g. regex a+ with replacement b turns aa-aaa into b-b, where replaceFirst gives
                // b-aaa; an invalid pattern throws PatternSyntaxException, which isn't caught in
                // this method.
                content = content.replaceAll(regex[i], replacement[i]);
            } else {
                content = content.replaceFirst(regex[i], replacement[i]);
            }
        }

        try {
            // A copy is taken before writing so that the original can be restored if the write
            // fails.
            File backupFile = File.createTempFile(file.getName(), ".bak");
            // The backup goes to the system temp folder under a name that starts with the file's
            // name.
            if (FileUtil.copyFile(file.getAbsolutePath(),
                    backupFile.getAbsolutePath())) {
                // Immediately save the file
                if (FileStore.write(file, content)) {
                    return true;
                } else {
                    // Recover file if write file failed
                    log.error("Saving new content to file failed, " +
                            "action will roll back...");
                    // The result of the restore isn't checked; the method returns false either
                    // way.
                    FileUtil.copyFile(backupFile.getAbsolutePath(),
                            file.getAbsolutePath());
                }
            } else {
                log.error("Saving backup file failed, action will roll back...");
            }
            // Reached after a failed write or a failed backup, and after any restore.
            backupFile.delete();
        } catch (IOException ex) {
            // A failure to create the temp file lands here before anything is written.
            log.error(ex.getMessage(), ex);
            return false;
        }
        // Only a successful write returns true. Every failure path returns false.
        return false;
    }
}
