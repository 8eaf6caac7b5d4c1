/*
 * Holds resource bytes in memory, keyed by path-like names, and treats name prefixes as
 * directories for bulk removal and renaming. Images are encoded to bytes in a given format before
 * they are stored. Images read from a URL are decoded with ImageIO and re-encoded in a format
 * taken from the name's extension. Reads return either a new ByteArrayInputStream over the stored
 * array or the array itself.
 */
package com.bridanor.foreui.widget.plotio;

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
 * 资源文件cache
 *
 */

public class ResourceCache {
	/**
	 * Log output appears under ImageData's category, not this class's.
	 */
	private static final Log LOG = LogFactory.getLog(ImageData.class);
	
	private static final ResourceCache INSTANCE = new ResourceCache();
	
	// 建立资源文件名称到字节流的映射
	private Map<String, byte[]> resources = new HashMap<String, byte[]>();
	
	private ResourceCache (){
	}
	
	public static ResourceCache getInstance(){
		return INSTANCE;
	}
	
	/* 缓存数据
	 * dataName为缓存文件名称，例如"abc\xyz.png" */
	public void cacheData(String dataName, byte[] bytes) {
		// A null array throws here, before anything is stored; an existing entry under the same
		// name is replaced.
		LOG.debug("Cache resource for \"" + dataName + "\", dataLength=" + bytes.length);
		resources.put(dataName, bytes);
	}
	
	/* 缓存图片，需要指定图片格式 */
	public void cacheImage(String imageName, Image imageObject,
			String imageFormat) {
		LOG.debug("Cache resource for \"" + imageName + "\", imageObject="
				+ imageObject + ", format=" + imageFormat);
		ByteArrayOutputStream imageDataStream = new ByteArrayOutputStream(4096);
		try {
			ImageUtil.saveImageToStream(imageObject, imageFormat,
					imageDataStream);
			// Data is cached only after encoding succeeds; on IOException the error is logged and
			// any previous entry is kept.
			cacheData(imageName, imageDataStream.toByteArray());
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
		}
	}
	
	/* 通过URL读取图片 */
	public void cacheImageFromUrl(String imageName, URL imageURL) {
		try (InputStream in = imageURL.openStream()) {
			Image imageObject = ImageIO.read(in);
			// The format comes from imageName's extension, not from the URL.
			cacheImage(imageName, imageObject,
					FileUtil.getExtension(new File(imageName)));
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
		}
	}
	
	/** 删除指定resourceName的缓存 */
	public void removeResource(String resourceName) {
		LOG.debug("Remove resource cache for \"" + resourceName + "\"");
		resources.remove(resourceName);
	}
	
	/** 删除指定目录下的所有缓存 */
	public void removeResourcesInDirectory(String path) {
		LOG.debug("Try to remove resources cache for directory \"" + path + "\"");
		// Keys are collected first because removing from the map while iterating its keySet would
		// throw ConcurrentModificationException.
		List<String> removedKeys = new ArrayList<String>();
		for (String key: resources.keySet()) {
			// This is a plain string prefix test: "img" also matches "images/a.png".
			if (key.startsWith(path)) {
				removedKeys.add(key);
			}
		}
		for (String key: removedKeys) {
			removeResource(key);
		}
	}
	
	/** 将指定目录名中的部分oldPrefix修改为newPrefix */
	public void renameResourceDirectory(String oldPrefix, String newPrefix) {
		List<String> replacedKeys = new ArrayList<String>();
		for (String key: resources.keySet()) {
			if (key.startsWith(oldPrefix)) {
				replacedKeys.add(key);
			}
		}
		for (String key: replacedKeys) {
			// Example: oldPrefix "a/", newPrefix "b/" moves "a/x.png" to "b/x.png"; an existing
			// entry under the new name is overwritten.
			resources.put(newPrefix + key.substring(oldPrefix.length()), resources.remove(key));
		}
	}
	
	/** 根据文件名获取对应的输入流 */
	public InputStream getResourceStream(String resourceName) {
		LOG.debug("Get resource cache for \"" + resourceName + "\"");
		byte[] dataBytes = resources.get(resourceName);
		if (dataBytes == null) {
			return null;
		}
		// Each call returns a fresh stream over the same stored array; unknown names give null.
		return new ByteArrayInputStream(dataBytes);
	}
	
	/** 获取原始的文件字节数据 */
	public byte[] getResourceData(String resourceName) {
		LOG.debug("Get resource data from cache for \"" + resourceName + "\"");
		// The stored array itself is returned, so changing it changes the cached data.
		return resources.get(resourceName);
	}
}
