/*
 * Copies an image from a URL into the plot's resource folder, registers it as new image data under
 * a freshly allocated id, and points one image slot of the target element at it, all as an
 * undoable command. redo does the copy, the registration and the slot change, and remembers the
 * slot's previous id. undo deletes the copied file, unregisters the data and restores that id.
 * After either step the target proxy is refreshed, and any proxy stored under its "SynchroElement"
 * client property is reset.
 */
package com.bridanor.foreui.command.image;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.Messages;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.UpdateEvent;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

public class AddImageSourceCommand extends AbstractCommand {
	private PlotAreaPane plotArea;
	private ElementProxy targetWidget;
	private URL imageUrl;
	/**
	 * Set only by a redo that gets past the copy; null tells undo there is nothing to reverse.
	 */
	private ImageData imageData;
	private String targetPath;
	/**
	 * The image id the slot held before redo, or -1 when the slot had no image.
	 */
	private int oldImageId;
	private String imageKey;

	public AddImageSourceCommand(PlotAreaPane plotArea, ElementProxy targetWidget, String imageKey, URL url, Object previousValue) {
		this.plotArea = plotArea;
		this.targetWidget = targetWidget;
		this.imageUrl = url;
		this.imageKey = imageKey;
	}

	@Override
	public String getName() {
		return Messages.getString("command.image.source.add");
	}

	@Override
	public void redo() {
		// -1 means no id could be allocated. Each redo allocates a fresh id, so a redo after an
		// undo copies the file again under a new name.
		int newId = plotArea.getDragController().allocateId();

		if (newId != -1) {
			File file = new File(imageUrl.getFile());
			// Example: id 7 and a URL ending in Photo.PNG give the file name 7.png.
			String fileName = newId + "." + FileUtil.getFileExtension(file).toLowerCase();
			targetPath = AppResources.getPlotResourceFolder(plotArea.getPlot()) + File.separator + fileName;

			// Copy image(data) to plot's resource folder.
			if (FileUtil.downloadFile(imageUrl, targetPath)) {
				try {
					imageData = new ImageData();

					imageData.setId(newId);
					imageData.setComment(null);
					imageData.setFile(fileName);

					// Original and display sizes both start at the image's pixel size;
					// ImageIO.read returns null for formats it cannot read, and the resulting
					// exception reaches the catch below.
					BufferedImage originalImage = ImageIO.read(imageUrl);
					imageData.setOriginalWidth(originalImage.getWidth());
					imageData.setOriginalHeight(originalImage.getHeight());
					imageData.setDisplayWidth(originalImage.getWidth());
					imageData.setDisplayHeight(originalImage.getHeight());

					// Add the image data to the global id registry.
					plotArea.getDragController().addImageData(imageData);
					ImageElement target = (ImageElement) targetWidget.getElement();
					ImageData oldData = target.getImageData(imageKey);
					oldImageId = oldData == null ? -1 : oldData.getId();
					target.setImageId(imageKey, newId);

					// Update DragFrameModel
					targetWidget.updateFrom(targetWidget.getElement());

					// Update uniform elements.
					Object relativeObject = targetWidget.getClientProperty("SynchroElement");
					if (relativeObject instanceof ElementProxy) {
						ElementProxy relativeProxy = (ElementProxy) relativeObject;
						relativeProxy.resetProxy();
					}

					if (isEnabled()) {
						getManager().fireEvent(new CommandEvent(this));
						getManager().fireEvent(new UpdateEvent());
					}
				} catch (Exception e) {
					// Any failure removes the copied file and clears imageData, so a later undo
					// only logs.
					log.error(e.getMessage(), e);
					new File(targetPath).delete();
					imageData = null;
				}
			} else {
				log.error("copyDataFromURL() failed.");
			}
		} else {
			log.error("Can not allocate new id for image data.");
		}
	}

	@Override
	public void undo() {
		if (imageData != null) {
			File file = new File(targetPath);
			// The registry and the slot are restored only if the copied file could be deleted.
			if (file.delete()) {
				plotArea.getDragController().removeImageData(imageData);
				ImageElement target = (ImageElement) targetWidget.getElement();
				target.setImageId(imageKey, oldImageId);

				// Update DragFrameModel
				targetWidget.updateFrom(targetWidget.getElement());

				// Update uniform elements.
				Object relativeObject = targetWidget.getClientProperty("SynchroElement");
				if (relativeObject instanceof ElementProxy) {
					ElementProxy relativeProxy = (ElementProxy) relativeObject;
					relativeProxy.resetProxy();
				}

				if (isEnabled()) {
					getManager().fireEvent(new CommandEvent(this));
					getManager().fireEvent(new UpdateEvent());
				}
			}
		} else {
			log.error("No image data for undo.");
		}
	}
}
