/*
 * Switches one image slot of an element, chosen by key, to an image id that is already registered,
 * and switches it back on undo. The previous id is read once, at construction, so the command must
 * be created before the slot changes. After each switch the proxy is refreshed, and a linked proxy
 * held in its "SynchroElement" client property is reset.
 */
package com.bridanor.foreui.command.image;

import com.bridanor.foreui.Messages;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.UpdateEvent;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

public class ChangeImageSourceCommand extends AbstractCommand {
	private ElementProxy targetWidget;
	private int oldImageId;
	private String imageKey;
	private int newImageId;

	public ChangeImageSourceCommand(ElementProxy targetWidget, String imageKey, int newImageId, Object previousValue) {
		this.targetWidget = targetWidget;
		this.imageKey = imageKey;
		this.newImageId = newImageId;
		ImageElement target = (ImageElement) targetWidget.getElement();
		ImageData oldData = target.getImageData(imageKey);
		// -1 stands for a slot that had no image, and undo writes it back unchanged.
		oldImageId = oldData == null ? -1 : oldData.getId();
	}

	@Override
	public String getName() {
		return Messages.getString("command.image.source.change");
	}

	@Override
	public void redo() {
		ImageElement target = (ImageElement) targetWidget.getElement();
		target.setImageId(imageKey, newImageId);

		// Update DragFrameModel
		targetWidget.updateFrom(targetWidget.getElement());

		// Update uniform elements.
		Object relativeObject = targetWidget.getClientProperty("SynchroElement");
		// Only a client property that is itself an ElementProxy gets reset; anything else,
		// including null, is ignored.
		if (relativeObject instanceof ElementProxy) {
			ElementProxy relativeProxy = (ElementProxy) relativeObject;
			relativeProxy.resetProxy();
		}

		// Events are fired only while the command is enabled; the model changes either way.
		if (isEnabled()) {
			getManager().fireEvent(new CommandEvent(this));
			getManager().fireEvent(new UpdateEvent());
		}
	}

	@Override
	public void undo() {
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
}
