/*
 * Keeps resource bytes in memory in one shared instance, keyed by path string. Images are encoded
 * to bytes in a given format before storing, either from an Image object or after reading them
 * from a URL, with the format taken from the key's file name. Entries can be removed one at a time
 * or by key prefix, or moved to a new prefix. They are read back either as a fresh stream or as
 * the raw array.
 */
package com.bridanor.foreui.widget.plot_io;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 资源缓存，以路径为键在内存中缓存资源数据
 */
public class ResourceCache
{

	private static final Log log = LogFactory.getLog(ImageData.class);

	private static final ResourceCache instance = new ResourceCache();

	private Map<String, byte[]> cache = new HashMap<String, byte[]>();

	private ResourceCache()
	{
	}

	public static ResourceCache getInstance()
	{
		return instance;
	}

	/**
	 * data must be non-null, since its length is logged before storing; any existing entry for the
	 * key is replaced.
	 */
	public void put(String key, byte[] data)
	{
		log.debug("Cache resource for \"" + key + "\", dataLength=" + data.length);
		cache.put(key, data);
	}

	/**
	 * If encoding fails, the error is logged and nothing is stored for the key.
	 */
	public void putImage(String key, Image imageObject, String format)
	{
		log.debug("Cache resource for \"" + key + "\", imageObject=" + imageObject + ", format=" + format);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(4 * 1024);
		try
		{
			ImageUtil.saveImageToStream(imageObject, format, bytes);
			this.put(key, bytes.toByteArray());
		}
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
		}
	}

	public void putFromUrl(String key, URL imageUrl)
	{
		try
		{
			InputStream in = imageUrl.openStream();
			try
			{
				Image imageObject = ImageIO.read(in);
				// The format is derived from the key treated as a file name, not from the URL.
				String format = FileUtil.getFormatName(new File(key));
				putImage(key, imageObject, format);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
		}
	}

	public void remove(String key)
	{
		log.debug("Remove resource cache for \"" + key + "\"");
		cache.remove(key);
	}

	public void removeDirectory(String path)
	{
		log.debug("Try to remove resources cache for directory \"" + path + "\"");
		List<String> cacheList = new ArrayList<String>();
		// Matching keys are collected first and removed in a second loop, because removing from
		// the map while iterating its keySet would throw ConcurrentModificationException.
		for (String key : cache.keySet())
			if (key.startsWith(path))
				cacheList.add(key);
		for (String key : cacheList)
			remove(key);
	}

	public void renamePrefix(String oldPath, String newPath)
	{
		List<String> cacheList = new ArrayList<String>();
		for (String key : cache.keySet())
			if (key.startsWith(oldPath))
				cacheList.add(key);
		for (String key : cacheList)
			cache.put(key.replace(oldPath, newPath), cache.remove(key));
	}

	public InputStream getStream(String key)
	{
		log.debug("Get resource cache for \"" + key + "\"");
		byte[] data = cache.get(key);
		if (data == null)
			return null;
		// A new stream per call gives each reader its own position over the cached array; null
		// means nothing is cached for the key.
		return new ByteArrayInputStream(data);
	}

	public byte[] getData(String key)
	{
		log.debug("Get resource data from cache for \"" + key + "\"");
		// Returns the cached array itself, so any change the caller makes to it alters the cache.
		return cache.get(key);
	}

}
