/*
 * Packs a folder's files into a zip archive and unpacks an archive into a folder. zip clears the
 * destination and opens one ZipOutputStream. It hands each top-level entry to addToZip, which
 * recurses into subfolders and writes matching files under names relative to the zipped folder,
 * with forward slashes. unzip reads the entries in order and checks each resolved path with
 * isInsideFolder before creating anything. It then makes a directory or copies the entry's bytes
 * into a new file. Both public operations log failures and return false instead of throwing, while
 * addToZip throws IOException to its caller.
 */
package com.bridanor.foreui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Zips and unzips folders.
 */
public class ZipUtil {

    private static final Log log = LogFactory.getLog(ZipUtil.class);

    /**
     * Zip files in folder whose names match pattern
     *
     * @param dest
     * @param folder
     * @param pattern Pattern of files that will be zipped, must not be null.
     * @return True for success and False for failure
     */
    public static boolean zip(File dest, File folder, Pattern pattern) {
        // Here a non-directory folder or a null pattern returns false before dest is touched.
        if (!folder.isDirectory() || pattern == null) {
            return false;
        } else {
            // Any existing dest is removed, whether it is a file or a whole directory tree.
            if (dest.exists()) {
                if (dest.isDirectory()) {
                    FileUtil.deleteFolder(dest);
                } else {
                    dest.delete();
                }
            }
            try {
                dest.createNewFile();
                // One ZipOutputStream over dest receives every entry. It is closed before fos so
                // that the archive's closing directory is written into the file.
                FileOutputStream fos = new FileOutputStream(dest);
                ZipOutputStream zos = new ZipOutputStream(fos);
                // Only the top level is listed here, because addToZip descends into subfolders
                // itself.
                File[] files = PatchUtil.getFilesInDir(folder);
                // The +1 also drops the separator after the folder path. For example, folder
                // /tmp/out has length 8, so 9 characters are cut and /tmp/out/a/b.xml becomes
                // a/b.xml.
                int basePathLength = folder.getAbsolutePath().length() + 1;
                for (int i = 0; i < files.length; i++) {
                    // The same basePathLength is passed at every depth, so a nested file keeps its
                    // path below folder, not below its own parent.
                    addToZip(zos, files[i], basePathLength, pattern);
                }
                zos.close();
                fos.close();
                // An empty folder, or one with no matching names, still returns true with an
                // archive that holds no entries.
                return true;
            } catch (Exception e) {
                // Any failure after dest was removed is logged and reported as false, and the
                // caller gets no exception.
                log.error(e.getMessage(), e);
                return false;
            }
        }
    }

    /**
     * Write a file to the zip stream
     *
     * @param zos Zip stream
     * @param file File object for the file that will be write to the zip stream
     * @param basePathLength Length of the absolute path prefix (including the
     * trailing separator) stripped to form the entry name
     * @param pattern Only files which contains pattern in its file name will be
     * written, if pattern is null all files will be written
     * @throws IOException
     */
    public static void addToZip(ZipOutputStream zos, File file, int basePathLength, Pattern pattern) throws IOException {
        // Zip entry names use "/", so the platform separator is replaced. quoteReplacement escapes
        // a backslash separator so the regex matches it literally.
        String path = System.getProperty("file.separator");
        path = Matcher.quoteReplacement(path);
        // The relative name is computed before the directory check, but only files use it as an
        // entry name.
        String relativePath = file.getAbsolutePath().substring(basePathLength).replaceAll(path, "/");

        // Directories add no entry of their own, only their matching files. An empty or
        // non-matching directory is therefore absent from the archive.
        if (file.isDirectory()) {
            File[] files = PatchUtil.getFilesInDir(file);
            for (int i = 0; i < files.length; i++) {
                addToZip(zos, files[i], basePathLength, pattern);
            }
        } else {
            // A null pattern writes every file. Otherwise the file name must contain a match.
            boolean write = (pattern == null);
            if (pattern != null) {
                Matcher matcher = pattern.matcher(file.getName());
                // find() matches anywhere in the file name, not the whole name. For example, the
                // pattern xml accepts both a.xml and xml_notes.txt.
                if (matcher.find()) {
                    write = true;
                }
            }
            if (write) {
                // Already got the target name
                zos.putNextEntry(new ZipEntry(relativePath));
                FileInputStream fis = new FileInputStream(file);
                long fileSize = file.length();
                int totalRead = 0;
                // Bytes pass through a 1024-byte buffer. A read may return fewer bytes than the
                // buffer holds, and len is exactly what gets written.
                byte[] buf = new byte[1024];
                int len = fis.read(buf);
                // The file length is read once before copying. Reading stops at end of stream or
                // once that many bytes were written, so a zero-length file gives an empty entry.
                while (len != -1 && totalRead < fileSize) {
                    totalRead += len;
                    zos.write(buf, 0, len);
                    len = fis.read(buf);
                }
                fis.close();
                zos.closeEntry();
            }
        }
    }

    /**
     * Extract zip file archive
     *
     * @param zipFile
     * @param extractFolder
     * @return True for success, False for failure
     */
    public static boolean unzip(File zipFile, File extractFolder) {
        // Declared outside the try so that the finally block can close it after either success or
        // failure.
        ZipInputStream zis = null;
        try {
            // A missing or unreadable zipFile throws here, which ends as a logged false.
            FileInputStream fis = new FileInputStream(zipFile);
            if (fis == null) {
                return false;
            }
            zis = new ZipInputStream(fis);
            if (zis == null) {
                return false;
            }
            ZipEntry ze = null;
            do {
                // getNextEntry returns null after the last entry, which ends the do-while.
                ze = zis.getNextEntry();
                if (ze != null) {
                    String fileName = ze.getName();
                    // The entry name is joined to extractFolder without any cleanup. The canonical
                    // check below is what rejects names that climb out of it.
                    File newFile = new File(extractFolder, fileName);
                    // The check runs before anything is created for the entry, so names like ../x
                    // cannot write outside extractFolder. The exception ends extraction with
                    // false, and entries already extracted stay on disk.
                    if (!isInsideFolder(newFile, extractFolder)) {
                        throw new IOException("Zip entry is outside of the target folder: " + fileName);
                    }
                    // Entry names ending in "/" mark directories.
                    if (fileName.endsWith("/")) {
                        // directory check, do not use File.isDirectory()
                        // for the zip entry actually does not exist
                        newFile.mkdir();
                    } else {
                        // getSize() is -1 when the archive does not record the size. The loop
                        // below then reads until the entry ends.
                        int fileSize = (int) ze.getSize();
                        byte[] buffer = new byte[1024];

                        // make directory for the file is possible not created
                        newFile.getParentFile().mkdirs();
                        // make the file
                        newFile.createNewFile();

                        // Opening the stream truncates any file already at that path, so an
                        // extracted entry replaces the existing content.
                        FileOutputStream fos = new FileOutputStream(newFile);
                        // Read content
                        int totalRead = 0;
                        int len = zis.read(buffer);
                        // zis.read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while (len != -1 && (fileSize == -1 || totalRead < fileSize)) {
                            totalRead += len;
                            fos.write(buffer, 0, len);
                            len = zis.read(buffer);
                        }
                        fos.flush();
                        fos.close();
                    }
                }
            } while (ze != null);
            // Reached only when every entry was processed without an exception.
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        } finally {
            try {
                // Closing zis also closes the FileInputStream it wraps.
                if (zis != null) zis.close();
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Check whether file resolves to folder itself or a location beneath it
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links before the comparison.
        String base = folder.getCanonicalPath();
        // Canonicalising can throw IOException, which unzip's catch turns into false.
        String target = file.getCanonicalPath();
        // The trailing separator keeps sibling names from passing. For example, with base
        // /data/out, the target /data/out2/f does not start with /data/out/.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // The equality test accepts an entry that resolves to extractFolder itself, such as one
        // named ./.
        return target.equals(base) || target.startsWith(prefix);
    }
}
