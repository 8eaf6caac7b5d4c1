/*
 * Undoable command that copies an image from a URL into the plot's resource folder, registers it
 * as new image data in the image dock panel and points one source key of an image element at it.
 * redo does the copy, keeps the element's previous id for that key, then rebuilds the element and
 * updates any synchronised wrapper. undo deletes the copied file and reverts those steps. undo
 * depends on the fields that a successful redo fills in.
 */
package com.bridanor.foreui.command.imagesource;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * 给图片添加一个数据源的命令。<br>
 */
public class AddImageSource extends AbstractCommand {

	// 相关数据
	private PlotArea plotArea;
	/**
	 * Both redo and undo cast this wrapper's element to ImageElement.
	 */
	private ElementWrapper element;

	// 原始url地址
	private URL sourceUrl;
	// 数据源
	private ImageData imageData;
	private String sourceKey;

	// 操作前元素所使用的id
	private int oldImageId;

	// 复制后文件路径
	private String imagePath;

	/**
	 * 构造器。<br>
	 * 
	 * @param plotArea
	 *            绘图区
	 * @param element
	 *            要修改图片数据源的元素
	 * @param sourceKey
	 *            数据源key
	 * @param sourceUrl
	 *            新图片地址
	 * @param suppressListener
	 *            未使用
	 */
	public AddImageSource(PlotArea plotArea,
			ElementWrapper element, String sourceKey, URL sourceUrl,
			Object suppressListener) {
		this.plotArea = plotArea;
		this.element = element;
		this.sourceUrl = sourceUrl;
		this.sourceKey=sourceKey;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.image.source.add");
	}

	@Override
	public void redo() {

		// 为新资源分配一个id
		int newId = plotArea.getImageDockPanel().nextFreeImageId();

		// A value of -1 from nextFreeImageId means no id is free; nothing is copied or changed and
		// only an error is logged.
		if (newId != -1) {
			/**
			 * 将新图片拷贝到plot目录下
			 */
			// 文件名称与获取扩展名
			String destFileName = newId + "." //$NON-NLS-1$
					+ FileUtil.getExtension(new File(sourceUrl.getFile())).toLowerCase();

			// 新路径
			StringBuilder sb = new StringBuilder();
			// Example: id 7 and a source file named photo.PNG give the name 7.png, placed in the
			// plot's resource folder after a file separator.
			sb.append(GlobalEnv.getPlotResourceFolderPath(plotArea.getPlot()));
			sb.append(File.separator);
			sb.append(destFileName);
			imagePath = sb.toString();

			// The copy is written before the image is decoded, so a decode failure further down
			// leaves a file that the catch block must remove.
			boolean success = FileUtil.saveUrlToFile(sourceUrl, imagePath);

			if (success) {
				try {
					// 构造数据源
					imageData = new ImageData();
					imageData.setId(newId);
					imageData.setComment(null);
					imageData.setFile(destFileName);

					// The size is read from the source URL, not from the copy; ImageIO.read
					// returns null when no reader fits, and the call on it then throws into the
					// catch.
					BufferedImage image = ImageIO.read(sourceUrl);
					imageData.setOriginalWidth(image.getWidth());
					imageData.setOriginalHeight(image.getHeight());
					// The display size starts equal to the original size.
					imageData.setDisplayWidth(image.getWidth());
					imageData.setDisplayHeight(image.getHeight());

					// 添加到资源树
					plotArea.getImageDockPanel().addImage(imageData);

					// 修改元素的记录id
					ImageElement imageElement = (ImageElement) element
							.getElement();
					// The id now bound to sourceKey is kept for undo, with -1 standing for no
					// image data under that key.
					ImageData oldImageData = imageElement.getImageData(sourceKey);
					oldImageId = oldImageData == null ? -1 : oldImageData
							.getId();
					imageElement.setImageId(sourceKey, newId);
					// 触发事件以刷新图像
					element.getPlotArea().remakeElementWrapper(element.getElement());

					// 触发同步元素刷新
					Object obj = element.getClientProperty("SynchroElement"); //$NON-NLS-1$
					// A wrapper stored under the SynchroElement client property mirrors this
					// element, so its bounds are recomputed after the image changes.
					if (obj instanceof ElementWrapper) {
						ElementWrapper synchroElement = (ElementWrapper) obj;
						synchroElement.updateBounds();
					}

					/**
					 * 添加命令
					 */
					if (isEnabled()) {
						// Events are fired only when the command is enabled: this command's event
						// first, then a general refresh.
						getCommandManager().fireEvent(new CommandEvent(this));
						getCommandManager().fireEvent(new RefreshCommand());
					}

				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
					// The copy is removed, and undo then has nothing to restore.
					new File(imagePath).delete();
					imageData = null;
				}
			} else {
				LOG.error("copyDataFromURL() failed."); //$NON-NLS-1$
			}

		} else {
			LOG.error("Can not allocate new id for image data."); //$NON-NLS-1$
		}
	}

	@Override
	public void undo() {
		// imageData is non-null only after a redo that got through all of its steps, so undo does
		// nothing before a redo or after a failed one.
		if (imageData != null) {
			/**
			 * 删除拷贝的文件
			 */
			boolean success = new File(imagePath).delete();

			// If the copied file cannot be deleted, the dock panel entry and the element's id stay
			// as redo set them.
			if (success) {
				// 从资源树中删除
				plotArea.getImageDockPanel().removeImage(imageData);

				// 修改元素的记录id
				ImageElement imageElement = (ImageElement) element
						.getElement();
				// oldImageId may be -1, which puts back the empty state the key had before redo.
				imageElement.setImageId(sourceKey, oldImageId);
				// 触发事件以刷新图像
				element.getPlotArea().remakeElementWrapper(element.getElement());

				// 触发同步元素刷新
				Object obj = element.getClientProperty("SynchroElement"); //$NON-NLS-1$
				if (obj instanceof ElementWrapper) {
					ElementWrapper synchroElement = (ElementWrapper) obj;
					synchroElement.updateBounds();
				}
				/**
				 * 添加命令
				 */
				if (isEnabled()) {
					getCommandManager().fireEvent(new CommandEvent(this));
					getCommandManager().fireEvent(new RefreshCommand());
				}
			}

		} else {
			LOG.error("No image data for undo."); //$NON-NLS-1$
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Only the edited element is reported; the synchronised wrapper is not listed.
		return Arrays.asList(element.getElement());
	}

}
