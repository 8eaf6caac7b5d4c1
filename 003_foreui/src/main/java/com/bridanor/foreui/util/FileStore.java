/*
 * Static helpers that turn a whole file into a UTF-8 string and back, logging errors and reporting
 * them as an empty string or false instead of throwing.
 */
package com.bridanor.foreui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads and writes small text files whole (UTF-8), such as the id in conf/uuid.
 */
public class FileStore {

    private static final Log log = LogFactory.getLog(FileStore.class);

    /**
     * Read all contents in a file and return it
     *
     * @param file
     * @return File content
     */
    public static String read(File file) {
        // An empty string is returned for directories, unreadable files and read errors alike.
        // Callers compare with file.length() to tell a failure from an empty file.
        if (!file.isFile() || !file.canRead()) {
            return "";
        }
        // Stays empty if reading throws, so the caller gets "" just as for an unreadable file.
        String result = "";
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] data = new byte[(int)file.length()];
            fis.read(data);
            fis.close();
            // Decoded as UTF-8 whatever the platform default is.
            result = new String(data, "UTF-8");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Write content to a file (will remove old contents)
     *
     * @param file
     * @param content
     * @return True for success
     */
    public static boolean write(File file, String content) {
        // Create the file if not exists
        if (!file.exists()) {
            try {
                // A false result, meaning the file appeared meanwhile, is ignored, and the checks
                // below decide.
                file.createNewFile();
            } catch (IOException e) {
                log.error("Can not create file: " + file);
                return false;
            }
        }

        // Check whether the file is writable
        if (!file.isFile() || !file.canWrite()) {
            log.error("The file is an directory, or not writable: " + file);
            return false;
        }

        // Write to the file.
        try {
            // The old file is removed so the new stream starts from empty content.
            file.delete();
            // Opening the stream recreates the file that was just deleted.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
            // true only once the bytes are written and the stream is closed.
            return true;
        } catch (Exception e) {
            // By this point the old content may already be deleted; FileTextReplacer copies the
            // file first and restores that copy when this returns false.
            log.error(e.getMessage(), e);
        }
        return false;
    }
}
