/*
 * Lets the user pick an image file through a file chooser with an image preview, then stores the
 * chosen absolute path as an ImageFile via updateProperty. The chooser is built on the first
 * action and reused by this editor after that.
 */
package com.bridanor.foreui.widget.property_sheet;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.image.ImageFilePreview;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * <code>ImageFileEditor</code>表示属性表中图片地址属性编辑器
 * 
 */
public class ImageFileEditor extends PropertyEditor {

	/**
	 * 表示国际化的资源捆绑.
	 */
	private static final LiveResourceBundle BUNDLE = GlobalEnv
			.getResourceBundle();

	/**
	 * 表示文件选择框.
	 */
	private SmartFileChooser fileChooser;

	/**
	 * 表示当前目录.
	 */
	private static File currentDirectory;

	/**
	 * 构造方法.
	 */
	public ImageFileEditor(Window parent) {
		super(parent);
	}

	/**
	 * 编辑器的动作监听器.
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		// This setup runs once per editor instance. The static currentDirectory is reset to the
		// working directory whenever a new instance builds its chooser.
		if (fileChooser == null) {
			fileChooser = new SmartFileChooser();
			fileChooser.setId("Image.File");
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			final ImageFilePreview imageFilePreview = new ImageFilePreview(
					fileChooser, new Dimension(200, 200));
			fileChooser.setAccessory(imageFilePreview);

			final FileFilter fileFilter = new FileFilter() {
				public boolean accept(File f) {
					// 使打开对话框可以选择文件夹
					if (f.isDirectory()) {
						return true;
					}
					String ext = FileUtil.getExtension(f);
					// Matching ignores case, so "PHOTO.JPG" passes. Both "tif" and "tiff", and
					// both "jpg" and "jpeg", are listed.
					return ext.equalsIgnoreCase("bmp")
							|| ext.equalsIgnoreCase("tiff")
							|| ext.equalsIgnoreCase("tif")
							|| ext.equalsIgnoreCase("gif")
							|| ext.equalsIgnoreCase("jpeg")
							|| ext.equalsIgnoreCase("jpg")
							|| ext.equalsIgnoreCase("png");
				}

				public String getDescription() {
					return BUNDLE.getString("image.dock.image.file"); // 图像文件
				}
			};
			fileChooser.setFileFilter(fileFilter);
			// new File("") resolves against the working directory, so the chooser first opens
			// there.
			currentDirectory = new File(new File("").getAbsolutePath());
			fileChooser.setCurrentDirectory(currentDirectory);
		}
		if (fileChooser.showDialog(parentFrame, null) == JFileChooser.APPROVE_OPTION) {
			// Only an approved choice updates the property and the remembered directory.
			// Cancelling leaves both as they were.
			currentDirectory = fileChooser.getCurrentDirectory();
			updateProperty(new ImageFile(fileChooser.getSelectedFile()
					.getAbsolutePath()));
		}
	}

}
