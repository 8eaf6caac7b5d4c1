/*
 * Represents an image element that refers to one image of its owning plot by numeric id, where -1
 * means none. getDisplayImage and getImageData both resolve the id through the plot's image table,
 * but only the display path falls back to a bundled sample picture. autoSize resizes the element
 * to whatever image is displayed. The key-taking methods ignore their key, and the element exposes
 * a single slot named "image".
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.action.SetImageSourceAction;
import com.bridanor.foreui.data.behavior.action.SetImageUrlAction;
import com.bridanor.foreui.data.intf.ImageElement;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * 图元：图片
 *
 */
public class ImageBox extends BaseElement implements ImageElement {
	private static final long serialVersionUID = 1L;
	private static final InlineEditorInfo IMAGE_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.ImageEditor",
			BUNDLE.getString("element.imgbox.img.editor.description"),
			BUNDLE.getString("element.imgbox.img.editor.tip"));
	/**
	 * -1 marks no image chosen; such a box displays the sample picture and reports no image data.
	 */
	private int imgId = -1;

	public ImageBox() {
		setMinimalWidth(5);
		setMinimalHeight(5);
		changeWidth(32);
		changeHeight(32);
		setFillColor(Color.WHITE);
		setFillOpacity(0);
	}
	
	@Override
	public void copyFrom(BaseElement fromElement) {
		super.copyFrom(fromElement);
		if (fromElement instanceof ImageBox) {
			ImageBox toCopy = (ImageBox) fromElement;
			setImgId(toCopy.getImgId());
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
	
	@Override
	public void autoSize() {
		// With no image resolved, the box takes the sample picture's size. The null observer reads
		// the size as already known, and AWT reports -1 while it is not yet determined.
		Image originalImage = getDisplayImage();
		int w = originalImage.getWidth(null);
		int h = originalImage.getHeight(null);
		changeWidth(w);
		changeHeight(h);
	}
	
	public Image getDisplayImage() {
		Plot ownerPlot = getOwnerPlot();
		// The fallback is used when the id is unset, the element belongs to no plot, or the plot
		// has no entry for the id.
		if (imgId != -1 && ownerPlot != null) {
			ImageData id = (ImageData) ownerPlot.getImages().get(imgId);
			if (id != null) {
				return id.getDisplayImage();
			}
		}
		ImageIcon defaultImage = GlobalEnv.getImageIcon("sample_image.png");
		return defaultImage.getImage();
	}

	@Override
	public ImageData getImageData(String key) {
		ImageData imageData = null;
		Plot ownerPlot = getOwnerPlot();
		// Unlike getDisplayImage there is no fallback here: null comes back when the id is unset,
		// no plot owns the element, or the lookup finds nothing.
		if (ownerPlot != null && imgId != -1) {
			imageData = (ImageData) ownerPlot.getImages().get(imgId);
		}
		return imageData;
	}

	@Override
	public void setImageId(String key, int id) {
		setImgId(id);
	}

	@Override
	public Map<String, Integer> getImgRefMap() {
		Map<String, Integer> result = new HashMap<String, Integer>();
		// The map records the resolved image's own id rather than imgId, and stays empty when the
		// id doesn't resolve.
		ImageData imageData = getImageData(null);
		if (imageData != null) {
			result.put("image", imageData.getId());
		}
		return result;
	}
	
	@Override
	public String getImageKeyAtLocation(int xOnPlotArea, int yOnPlotArea) {
		// The rectangle starts at 0,0 with the element's size. For a 32 by 32 box, (10,10) gives
		// "image", while (32,0) gives null because contains excludes the right and bottom edges.
		if (new Rectangle(0, 0, (int) getWidth(), (int) getHeight()).contains(xOnPlotArea, yOnPlotArea)) {
			return "image";
		} else {
			return null;
		}
	}
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getInlineEditorInfo(int, int)
	 */
	@Override
	public InlineEditorInfo getInlineEditorInfo(int xOnPlotArea, int yOnPlotArea) {
		return IMAGE_EDITOR_INFO;
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getSupportedActionClasses()
	 */
	@Override
	public List<Class> getSupportedActionClasses() {
		// Both image actions are appended to the list the base class returns, which must accept
		// additions.
		List<Class> results = super.getSupportedActionClasses();
		results.add(SetImageSourceAction.class);
		results.add(SetImageUrlAction.class);
		return results;
	}
}
