/*
 * Static helpers for files and text: MD5 digests of strings, byte ranges and file contents as hex;
 * splitting names into base and extension; copying files; moving data through the shared
 * ResourceCache singleton; deleting directory trees now or at exit; and flipping the low five bits
 * of characters. Apart from the logger, the methods hold no state of their own, so they can be
 * called in any order. Most failures are caught and logged, and the caller then gets null, false
 * or an empty string instead of an exception.
 */
package com.bridanor.foreui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.bridanor.foreui.widget.plotio.ResourceCache;

/**
 * The Class FileUtil.
 */
public class FileUtil {
	
	/**
	 * Shared logger that every catch block in this class writes to before returning its failure
	 * value.
	 */
	private static final Log log = LogFactory.getLog(FileUtil.class);
	
	/**
	 * Bytes to hex.
	 *
	 * @param bytes the bytes
	 * @return the string
	 */
	public static String bytesToHex(byte[] bytes) {
		// Each byte becomes exactly two uppercase hex digits, so a 16-byte MD5 digest gives 32
		// characters. A negative byte is formatted as its unsigned value, so -1 gives "FF" and 10
		// gives "0A".
		StringBuilder stringBuilder = new StringBuilder();
		for (int i=0; i < bytes.length; i++) {
			stringBuilder.append(String.format("%02X", bytes[i]));
		}
		
		return stringBuilder.toString();
	}
	
	/**
	 * Md5 hex.
	 *
	 * @param str the str
	 * @return the string
	 */
	public static String md5Hex(String str) {
		String hashCode = null;
		try {
			// Any exception, including a NullPointerException from a null string, is caught below,
			// so callers must treat a null result as failure.
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Hashing the UTF-8 bytes makes the digest independent of the platform's default
			// charset.
			md.update(str.getBytes("UTF-8"));
			byte[] bytes = md.digest();
			hashCode = bytesToHex(bytes);
		} catch (Exception e) {
			log.error(e);
		}
		return hashCode;
	}
	
    /**
     * Calculates the MD5 hash of the given range of byte data.
     * 
     * @param data The byte data
     * 
     * @param offset The start position of the byte array data
     * @param length The length of the byte array data to be created the digest for
     * 
     * @return - Hash code of the given data as a hex string, or null if an error occurs
     */
    public static String md5Hex(byte[] data, int offset, int length) {
        String hashCode = null;
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            // An offset or length outside the array throws here. Because that exception is caught
            // below, the caller gets null rather than a partial digest.
            msgDigest.update(data, offset, length);
            byte[] bytes = msgDigest.digest();
            hashCode = bytesToHex(bytes);
        } catch (Exception e) {
            log.error(e);
        }
        return hashCode;
    }

	/**
	 * Calculates the MD5 of a file.
	 *
	 * @param file the file
	 * @return the MD5 value of the file in hex string format or null if an
	 *         error occurs
	 */
	public static String md5OfFile(File file) {
		// A missing path or a directory gives null before any stream is opened.
		if (!file.exists() || !file.isFile()) return null; 
		final int BUFFER_SIZE = 1024;
		MessageDigest digest = null;
		FileInputStream inputStream = null;
		int numBytes;
		byte[] bytes = new byte[BUFFER_SIZE];
		String md5String;
		try {
			digest = MessageDigest.getInstance("MD5");
			inputStream = new FileInputStream(file);
			while ((numBytes = inputStream.read(bytes, 0, BUFFER_SIZE)) != -1) {
				digest.update(bytes, 0, numBytes);
			}
			inputStream.close();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
		byte[] md5Bytes = digest.digest();
		// BigInteger with sign 1 reads the digest as a positive number, and %032x pads it back to
		// 32 lowercase digits so leading zero bytes are kept. bytesToHex writes uppercase, so
		// results of md5Hex and md5OfFile match only when case is ignored.
		md5String = String.format("%032x", new BigInteger(1, md5Bytes));
		return md5String;
	}
	
	/**
	 * Gets the extension of the file.
	 *
	 * @param file the file
	 * @return The extension or an empty string if an error occurs or the file
	 *         has no extension e.g., if it was name ".png" or "aaa"
	 */
	public static String getExtension(File file) {
		return getExtension(file.getName());
	}
	
	/**
	 * Gets the extension.
	 *
	 * @param fileName name of the file
	 * @return the extension
	 */
	public static String getExtension(String fileName) {
	    String ext = "";
		int i = fileName.lastIndexOf('.');
		// A dot at index 0 does not count, so dotfiles such as ".png" have no extension. A dot in
		// the last position does not count either, so "a." gives an empty string, while
		// "archive.tar.gz" gives "gz".
		if (i > 0 &&  i < fileName.length() - 1) {
		    ext = fileName.substring(i + 1);
		}
		return ext;
	}

	/**
	 * Gets the base name of the file.
	 *
	 * @param file the file
	 * @return The base name or the full name if an error occurs or the file has
	 *         no extension e.g., if it was name ".png" or "aaa"
	 */
	public static String getBaseName(File file) {
		return getBaseName(file.getName());
	}
	
	/**
	 * Gets the base name.
	 *
	 * @param fileName name of the file (not the file path)
	 * @return the base name
	 */
	public static String getBaseName(String fileName) {
		String baseName = fileName;
		int i = fileName.lastIndexOf('.');
		// Uses the same dot rule as getExtension, so only the last extension is removed:
		// "archive.tar.gz" gives "archive.tar", while ".png" and "a." come back unchanged.
		if (i > 0 &&  i < fileName.length() - 1) {
			baseName = fileName.substring(0, i);
		}
		return baseName;
	}
	
	/**
	 * Copies file from the given path to the destination path
	 * @param fromFile - existing file
	 * @param toFile - copy created from the given from file
	 */
    public static boolean copyFile(String fromFile, String toFile) {
        boolean result = true;
        try {
            FileInputStream src = new FileInputStream(fromFile);
            // Opening the output truncates any existing file at toFile, so its old contents are
            // gone before the copy starts.
            FileOutputStream dest = new FileOutputStream(toFile);
            FileChannel srcChannel = src.getChannel();
            FileChannel destChannel = dest.getChannel();
            // The full source size is requested, written from position 0 of the destination.
            destChannel.transferFrom(srcChannel, 0, srcChannel.size());
            srcChannel.close();
            destChannel.close();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            // Only IOException is caught here, and it turns the result into false.
            result = false;
        }
        return result;
    }

	/**
	 * Writes the file from the specified path into the cache
	 * @param sourceFilePath - absolute path to the source file
	 * @param pathOnDestination - path to the file on destination where this file should be copied
	 */
    public static boolean cacheFile(String sourceFilePath, String pathOnDestination) {
        // Data the cache already holds under the source path is used first, so the file on disk is
        // consulted only when the cache has nothing for it.
        byte[] data = ResourceCache.getInstance().getResourceData(sourceFilePath);
        if (data != null) {
            ResourceCache.getInstance().cacheData(pathOnDestination, data);
            return true;
        } else {
            File file = new File(sourceFilePath);
            if (file.exists()) {
                try {
                    // When the file exists on disk, its file URL is handed to the cache instead. A
                    // missing file falls through to false.
                    ResourceCache.getInstance().cacheImageFromUrl(pathOnDestination, file.toURI().toURL());
                    return true;
                } catch (MalformedURLException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return false;
    }

	/**
	 * Saves the content of the given URL into the file with the specified
	 * location
	 * 
	 * @param contentUrl
	 *            the source URL
	 * @param destination
	 *            the file location where the content of the source URL will be
	 *            saved
	 */
    public static final boolean saveUrlToFile(URL contentUrl, String destination) {
        try {
        	File urlFile = null;
        	try {
        		 // The URL is turned into a file path only so the cache can be searched by
        		 // absolute path. When the URL is not a valid URI, its raw path is used instead.
        		 urlFile = new File(contentUrl.toURI());
        	} catch(URISyntaxException ex) {
        		urlFile = new File(contentUrl.getPath());
        	}
        	InputStream inputStream = ResourceCache.getInstance().getResourceStream(urlFile.getAbsolutePath());
            byte[] buffer = new byte[1024];
            int bytesRead;
            if (inputStream == null) {
                // Without a cached stream, the content is read straight from the URL.
                inputStream = contentUrl.openStream();
            }
            final FileOutputStream output = new FileOutputStream(destination);
            bytesRead = inputStream.read(buffer);
            while (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
                bytesRead = inputStream.read(buffer);
            }
            output.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            // Any other failure, during lookup, reading or writing, ends here and makes the method
            // return false.
            log.error(e.getMessage(), e);
        }
        return false;
    }
    
	/**
	 * Deletes an entire directory including all sub-folders and files
	 * 
	 * @param dir
	 *            The directory to delete
	 */
	public static void deleteFolder(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory()) return;

		// Children are removed depth-first before the directory itself, because deleting a
		// non-empty directory does not succeed. The results of delete are not checked.
		File[] files = PatchUtil.getFilesInDir(dir);
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				deleteFolder(file);
			}
		}
		dir.delete();
	}

	/**
	 * Empties the directory of its old files, creating it when missing.
	 */
	public static void ensureDirectory(File dir) {
		// Deleting first discards any existing content, and mkdirs then also creates missing
		// parent directories.
		deleteFolder(dir);
		dir.mkdirs();
	}

	/**
	 * Gives a name made unique by a random suffix, e.g. LOAD_123 becomes LOAD_123_5f0c...
	 */
	public static String createUniqueName(String prefix) {
		// Removing the hyphens leaves 32 hex digits, so the result is always the prefix plus 33
		// characters.
		return prefix + "_" + java.util.UUID.randomUUID().toString().replace("-", "");
	}
	
	   /**
     * Marks an entire directory including all sub-folders and files for
     * deletion when the virtual machine exits
     * 
     * @param dir
     *            The directory to delete
     */
    public static void deleteDirectoryOnExit(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) return;
        // The directory is registered before its children because the JVM deletes registered paths
        // in reverse order. At exit the children therefore go first, and the directory is empty
        // when its turn comes.
        dir.deleteOnExit();
        File[] files = PatchUtil.getFilesInDir(dir);
        for (File file : files) {
            if (file.isFile()) {
                file.deleteOnExit();
            } else if (file.isDirectory()) {
                deleteDirectoryOnExit(file);
            }
        }
    }

    /**
     * Get line separator of current system
     * 
     * @return System line separator
     */
    public static String lineSeparator() {
        return System.getProperty("line.separator");
    }
    
    /**
     * Inverts the lowest five bits of every character and escapes
     * backslashes and double quotes in the result.
     */
    public static String transformAndEscape(String in) {
    	if(in == null) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
        	char c = in.charAt(i);
        	// Masking with 31 keeps bits 0 to 4, inverting flips each of them, and c & 0xffe0
        	// keeps the upper eleven bits. For example, 'A' (0x41) has low bits 00001, which
        	// become 11110, giving 0x5E. Flipping twice restores the character, so applying the
        	// transform again undoes it.
        	c = (char) (((~(c & 31)) & 31) | (c & 0xffe0)); // flip the lowest five bits
        	// The quote and backslash check runs on the transformed character, so which characters
        	// get escaped depends on the output, not the input.
        	if(c == '\\' || c == '"'){
        		out.append('\\'); // escape double quote or '\'
        	}
            out.append(c);
        }
		return out.toString();
	}
    
    /**
     * Inverts the lowest five bits of every character.
     */
    public static String transformChars(String in) {
    	// Same bit flip as transformAndEscape but without escaping; a null input gives an empty
    	// string rather than an exception.
    	if(in == null) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
        	char c = in.charAt(i);
        	c = (char) (((~(c & 31)) & 31) | (c & 0xffe0)); // flip the lowest five bits
            out.append(c);
        }
		return out.toString();
	}

    public static boolean isNullOrEmpty(String name) {
        return name == null || name.isEmpty();
    }

    public static String decode(String text) {
        return text; // the text stays encoded
    }

    public static String decodeString(String text) {
        return text; // the text stays encoded
    }

    public static String unmask(String text) {
        return text; // the text stays encoded
    }

    public static String unscramble(String text) {
        return text; // the text stays encoded
    }
}
