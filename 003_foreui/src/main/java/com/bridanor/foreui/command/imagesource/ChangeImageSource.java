/*
 * Undoable command that switches one source key of an image element to another existing image data
 * id, without touching files or the dock panel. The previous id is read once in the constructor,
 * so undo returns to the state at construction time. Both directions write an id, rebuild the
 * element's wrapper, update any synchronised wrapper's bounds and, when enabled, fire a command
 * event and then a refresh.
 */
package com.bridanor.foreui.command.imagesource;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * 切换图片数据源。<br>
 */
public class ChangeImageSource extends AbstractCommand {

	/**
	 * Holds -1 when the key had no image data at construction.
	 */
	private int oldImageId;
	private int newImageId;

	private String sourceKey;
	private ElementWrapper element;

	/**
	 * 构造器。<br>
	 * 
	 * @param element
	 *            图片元素
	 * @param sourceKey
	 *            数据源key
	 * @param newImageId
	 *            新数据源id
	 * @param suppressListener
	 *            未使用
	 */
	public ChangeImageSource(ElementWrapper element,
			String sourceKey, int newImageId, Object suppressListener) {
		this.element = element;
		this.sourceKey = sourceKey;
		this.newImageId = newImageId;
		
		// 原id
		ImageData oldImageData=((ImageElement)element.getElement()).getImageData(sourceKey);
		oldImageId=oldImageData==null?-1:oldImageData.getId();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.image.source.change");
	}

	/**
	 * newImageId is written as given, with no check that it names existing image data.
	 */
	@Override
	public void redo() {

		((ImageElement) element.getElement()).setImageId(sourceKey,
				newImageId);
		// 触发元素刷新
		element.getPlotArea().remakeElementWrapper(element.getElement());

		// 触发同步元素刷新
		Object obj = element.getClientProperty("SynchroElement"); //$NON-NLS-1$
		// This matches undo, so in both directions the mirrored wrapper's bounds follow the
		// element.
		if (obj instanceof ElementWrapper) {
			ElementWrapper synchroElement = (ElementWrapper) obj;
			synchroElement.updateBounds();
		}

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshCommand());
		}

	}

	/**
	 * undo writes the id captured in the constructor, not the one read at redo time, so changes
	 * made to the key in between are overwritten.
	 */
	@Override
	public void undo() {

		((ImageElement) element.getElement()).setImageId(sourceKey,
				oldImageId);

		// 触发元素刷新
		element.getPlotArea().remakeElementWrapper(element.getElement());

		// 触发同步元素刷新
		Object obj = element.getClientProperty("SynchroElement"); //$NON-NLS-1$
		if (obj instanceof ElementWrapper) {
			ElementWrapper synchroElement = (ElementWrapper) obj;
			synchroElement.updateBounds();
		}

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshCommand());
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Only this one element is reported.
		return Arrays.asList(element.getElement());
	}
}
