package com.bridanor.foreui.util;

import com.bridanor.foreui.GlobalEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

/**
 * Helper class for resource (mainly external file) operations
 */
public class ResourceUtil {

    private static final Log log = LogFactory.getLog(ResourceUtil.class);

    /**
     * One engine serves every template call in this class. The static block below sets it to load
     * templates from the classpath only.
     */
    private static final VelocityEngine velocityEngine = new VelocityEngine();

    static {
        Properties props = new Properties();
        props.setProperty("runtime.log", GlobalEnv.getLogFilePath("velocity.log"));
        props.setProperty("resource.loader", "class");
        props.setProperty("class.resource.loader.class",
                ClasspathResourceLoader.class.getName());
        try {
            // A failed init is only logged, so loading this class never fails because of Velocity.
            velocityEngine.init(props);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Check whether a vm template exists
     *
     * @param name The name of the vm template
     */
    public static boolean templateExists(String name) {
        try {
            // The name is tried first under the bundled sim/vm template folder, then as a full
            // classpath path. Any exception from either lookup counts as "not found".
            velocityEngine.getTemplate("com/bridanor/foreui/sim/vm/" + name);
            return true;
        } catch (Exception e) {
            try {
                velocityEngine.getTemplate(name);
                return true;
            } catch (Exception e1) {
            }
        }
        return false;
    }

    /**
     * Get an template from resource bundle
     *
     * @param name
     */
    public static Template getTemplate(String name) {
        try {
            // This uses the same two-step lookup as templateExists. It returns null when both
            // fail, and only the second failure is logged.
            return velocityEngine.getTemplate("com/bridanor/foreui/sim/vm/" + name);
        } catch (Exception e) {
            try {
                return velocityEngine.getTemplate(name);
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
            }
        }
        return null;
    }

    /**
     * Check whether a resource exists in bundle.
     * This method does not care whether there is an leading slash.
     *
     * @param path File path in resource bundle.
     * @return True if exists, else false.
     */
    public static boolean resourceExists(String path) {
        InputStream is;
        is = ResourceUtil.class.getResourceAsStream(path);
        if (is == null) {
            is = ResourceUtil.class.getResourceAsStream("/" + path);
        }
        return is != null;
    }

    /**
     * Copy a file whose path (or relative path) is resourcePath in resource bundle to the local file tagetPath.
     * This method does not care whether there is an leading slash.
     *
     * @param resourcePath File path in resource bundle.
     * @param targetPath Path on local disk that the resource file will be copied to.
     */
    public static void copyResource(String resourcePath, String targetPath) {
        try {
            InputStream is;
            OutputStream os;
            byte[] buf = new byte[1024];
            is = ResourceUtil.class.getResourceAsStream(resourcePath);
            if (is == null) {
                is = ResourceUtil.class.getResourceAsStream("/" + resourcePath);
            }
            // The target is created or truncated here. Any failure, including a resource that
            // neither lookup finds, is logged and not thrown.
            os = new FileOutputStream(targetPath);
            int len = is.read(buf);
            while (len != -1) {
                os.write(buf, 0, len);
                len = is.read(buf);
            }
            os.close();
            is.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Read contents of an resource file whose path (or relative path) is
     * resourcePath in resource bundle to a string.
     *
     * This method does not care whether there is an leading slash.
     *
     * @param resourcePath File path in resource bundle.
     * @return A string storing contents of the resource.
     */
    public static String readResource(String resourcePath) {
        // An empty string comes back when the resource cannot be read, because errors are logged
        // and swallowed.
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is;
            byte[] buf = new byte[1024];
            is = ResourceUtil.class.getResourceAsStream(resourcePath);
            if (is == null) {
                is = ResourceUtil.class.getResourceAsStream("/" + resourcePath);
            }
            int len = is.read(buf);
            while (len != -1) {
                sb.append(new String(buf, 0, len, "UTF-8"));
                len = is.read(buf);
            }
            is.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return sb.toString();
    }

    /**
     * Synchronize plot and customize folders into the corresponding user folders.
     */
    public static void synchronizeUserData() {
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
        for (File f : PatchUtil.getFilesInDir(source)) {
            if (f.isFile()) {
                File knownFile = new File(dest, f.getName());
                // If there is a file with the same name
                if (knownFile.exists()) {
                    // Comparing file' md5
                    String mdOld = FileUtil.md5OfFile(knownFile);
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
                        String newFileName = knownFile.getAbsolutePath();
                        // Backup only if the file is different
                        knownFile.renameTo(backupFile);
                        FileUtil.copyFile(f.getAbsolutePath(), newFileName);
                    }
                } else {
                    FileUtil.copyFile(f.getAbsolutePath(), knownFile.getAbsolutePath());
                }
            } else if (f.isDirectory()) {
                File subDir = new File(dest, f.getName());
                // The subfolder is created before recursing so that copies into it have a parent
                // directory.
                subDir.mkdirs();
                synchronizeFolders(f, subDir);
            }
        }
    }

    /**
     * Zip files in folder whose names match pattern
     *
     * @param dest
     * @param folder
     * @param pattern Pattern of files that will be zipped, must not be null.
     * @return True for success and False for failure
     */
    public static boolean zipFolder(File dest, File folder, Pattern pattern) {
        // Here a non-directory folder or a null pattern returns false before dest is touched.
        if (!folder.isDirectory() || pattern == null) {
            return false;
        } else {
            // Any existing dest is removed, whether it is a file or a whole directory tree.
            if (dest.exists()) {
                if (dest.isDirectory()) {
                    deleteDirectory(dest);
                } else {
                    dest.delete();
                }
            }
            try {
                dest.createNewFile();
                FileOutputStream fos = new FileOutputStream(dest);
                ZipOutputStream zos = new ZipOutputStream(fos);
                File[] files = PatchUtil.getFilesInDir(folder);
                // The +1 also drops the separator after the folder path. For example, folder
                // /tmp/out has length 8, so 9 characters are cut and /tmp/out/a/b.xml becomes
                // a/b.xml.
                int basePathLength = folder.getAbsolutePath().length() + 1;
                for (int i = 0; i < files.length; i++) {
                    addToZip(zos, files[i], basePathLength, pattern);
                }
                zos.close();
                fos.close();
                return true;
            } catch (Exception e) {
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
        String relativePath = file.getAbsolutePath().substring(basePathLength).replaceAll(path, "/");

        // Directories add no entry of their own, only their matching files. An empty or
        // non-matching directory is therefore absent from the archive.
        if (file.isDirectory()) {
            File[] files = PatchUtil.getFilesInDir(file);
            for (int i = 0; i < files.length; i++) {
                addToZip(zos, files[i], basePathLength, pattern);
            }
        } else {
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
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            if (fis == null) {
                return false;
            }
            ZipInputStream zis = new ZipInputStream(fis);
            if (zis == null) {
                return false;
            }
            ZipEntry ze = null;
            do {
                ze = zis.getNextEntry();
                if (ze != null) {
                    String fileName = ze.getName();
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
            zis.close();
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Check whether file resolves to folder itself or a location beneath it
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links before the comparison.
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator keeps sibling names from passing. For example, with base
        // /data/out, the target /data/out2/f does not start with /data/out/.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Remove all files and folders in the directory
     * @param directory
     */
    public static void deleteDirectory(File directory) {
        // A null, missing or non-directory argument does nothing.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File f : PatchUtil.getFilesInDir(directory)) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteDirectory(f);
                }
            }
            // This runs after the children are removed, because File.delete() fails on a non-empty
            // directory.
            directory.delete();
        }
    }

    /**
     * Read all contents in a file and return it
     *
     * @param file
     * @return File content
     */
    public static String readFile(File file) {
        // An empty string is returned for directories, unreadable files and read errors alike.
        // Callers compare with file.length() to tell a failure from an empty file.
        if (!file.isFile() || !file.canRead()) {
            return "";
        }
        String result = "";
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] data = new byte[(int)file.length()];
            fis.read(data);
            fis.close();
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
    public static boolean writeFile(File file, String content) {
        // Create the file if not exists
        if (!file.exists()) {
            try {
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
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
            return true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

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
            log.error("Parameter regex, replacement and replaceAll should have" +
                    " the same array length.");
            return false;
        }

        // Make sure the file exists at first
        if (!file.exists()) {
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

        if (!file.canRead()) {
            log.error("Could not replace content since file " + file +
                    " is not readable.");
            return false;
        }

        // readFile returns "" on failure, so a non-empty file that reads as empty means the read
        // failed. Nothing has been changed yet at this point.
        String content = readFile(file);
        if (file.length() > 0 && content.isEmpty()) {
            log.error("Loading file content failed, action will roll back...");
            return false;
        }

        // Prepare and replace content in the string.
        for (int i = 0; i < regex.length; i++) {
            // Replacements run in array order, each on the result of the previous one. The
            // replacement strings follow Matcher rules, so $ and \ are special.
            if (replaceAll[i]) {
                content = content.replaceAll(regex[i], replacement[i]);
            } else {
                content = content.replaceFirst(regex[i], replacement[i]);
            }
        }

        try {
            // A copy is taken before writing so that the original can be restored if the write
            // fails.
            File backupFile = File.createTempFile(file.getName(), ".bak");
            if (FileUtil.copyFile(file.getAbsolutePath(),
                    backupFile.getAbsolutePath())) {
                // Immediately save the file
                if (writeFile(file, content)) {
                    return true;
                } else {
                    // Recover file if write file failed
                    log.error("Saving new content to file failed, " +
                            "action will roll back...");
                    FileUtil.copyFile(backupFile.getAbsolutePath(),
                            file.getAbsolutePath());
                }
            } else {
                log.error("Saving backup file failed, action will roll back...");
            }
            backupFile.delete();
        } catch (IOException ex) {
            log.error(ex.getMessage(), ex);
            return false;
        }
        // Only a successful write returns true. Every failure path returns false.
        return false;
    }

}
