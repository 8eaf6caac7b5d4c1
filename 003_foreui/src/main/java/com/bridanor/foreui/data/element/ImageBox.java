/*
 * Represents an image element that refers to an image by imgId in its owning Plot's images rather
 * than holding pixels itself. getDisplayImage and getImageData both resolve imgId through
 * getOwnerPlot. When the id is -1, there is no owning plot or no entry is found, the first falls
 * back to a bundled sample image and the second to null. The single image is exposed to the
 * ImageElement methods under the key image, and autoSize resizes the element to the displayed
 * image.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.action.SetImageSourceAction;
import com.bridanor.foreui.data.behavior.action.SetImageUrlAction;
import com.bridanor.foreui.data.behavior.event.ImageLoadedEvent;
import com.bridanor.foreui.data.intf.ImageElement;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * 图片元件，属性名：<br>
 * imgId 
 * 
 *@属性名  imgId 设置或读取图片ID
 *@属性类型 int
 */
@XmlType(propOrder =
{ "imgId" })
public class ImageBox extends BaseElement implements ImageElement {

	private static final long serialVersionUID = 1L;

	private static final InlineEditorInfo IMAGE_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.ImageEditor",
			BUNDLE.getString("element.imgbox.img.editor.description"),
			BUNDLE.getString("element.imgbox.img.editor.tip"));

	// 图片Id，为所属Plot中图片数据的索引，-1表示未设置
	private int imgId = -1;

	// Starts as a 32 by 32 element with a 5 by 5 minimum and a white fill at opacity 0.
	public ImageBox() {
		setMinimalWidth(5);
		setMinimalHeight(5);
		changeWidth(32);
		changeHeight(32);
		setFillColor(Color.WHITE);
		setFillOpacity(0);
	}

	// Only the id is copied, so within the same plot the copy shows the same image entry.
	@Override
	public void copyFrom(BaseElement originator) {
		super.copyFrom(originator);

		if (originator instanceof ImageBox) {
			this.setImgId(((ImageBox) originator).getImgId());
		}
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	@Override
	public boolean isAutoSizable() {
		return true;
	}

	// With no image set, this sizes the element to the sample image, because getDisplayImage falls
	// back to it.
	@Override
	public void autoSize() {
		Image image = getDisplayImage();
		changeWidth(image.getWidth(null));
		changeHeight(image.getHeight(null));
	}

	/**
	 * 获取图片显示Image
	 * 
	 * @return 显示用的图片，无图片数据时为默认图片
	 */
	public Image getDisplayImage() {
		Plot plotData = getOwnerPlot();
		if (imgId != -1 && plotData != null) {
			// A null entry for this id falls through to the sample image below.
			ImageData data = plotData.getImages().get(imgId);
			if (data != null) {
				return data.getDisplayImage();
			}
		}

		// 使用默认图片
		return GlobalEnv.getImageIcon("sample_image.png").getImage();
	}

	@Override
	public ImageData getImageData(String key) {
		Plot ownerPlot = getOwnerPlot();
		if (ownerPlot == null || imgId == -1) {
			return null;
		}

		return ownerPlot.getImages().get(imgId);
	}

	// The key is ignored; every key sets the one imgId.
	@Override
	public void setImageId(String key, int imageId) {
		setImgId(imageId);
	}

	// Maps the key image to the id reported by the resolved ImageData; the map is empty when no
	// image resolves.
	@Override
	public Map<String, Integer> getImgRefMap() {
		Map<String, Integer> imgMap = new HashMap<String, Integer>();
		ImageData imageData = getImageData(null);
		if (imageData != null) {
			imgMap.put("image", imageData.getId());
		}

		return imgMap;
	}

	// x and y are relative to the element's top-left corner; Rectangle.contains excludes the right
	// and bottom edges, so a 32-wide element accepts x from 0 to 31.
	@Override
	public String getImageKeyAtLocation(int x, int y) {
		// 只有一张图片，位置在元件范围内时返回 image
		if (new Rectangle(0, 0, (int) getWidth(), (int) getHeight())
				.contains(x, y)) {
			return "image";
		}
		return null;
	}

	@Override
	public InlineEditorInfo getInlineEditorInfo(int mouseX, int mouseY) {
		return IMAGE_EDITOR_INFO;
	}

	// Adds the two image actions to the superclass list, and getAvailableEventClasses adds
	// ImageLoadedEvent the same way; both lists must be mutable.
	@Override
	public List<Class<?>> getSupportedActionClasses() {
		List<Class<?>> actionClasses = super.getSupportedActionClasses();
		actionClasses.add(SetImageSourceAction.class);
		actionClasses.add(SetImageUrlAction.class);
		return actionClasses;
	}

	@Override
	public List<Class<?>> getAvailableEventClasses() {
		List<Class<?>> eventClasses = super.getAvailableEventClasses();
		eventClasses.add(ImageLoadedEvent.class);
		return eventClasses;
	}

}
