package com.bridanor.foreui.command.hyperlink;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.HyperLink;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

/**
 * A command class which changes the URL and text of the hyperlink.
 */
public class HyperlinkEditCommand extends AbstractCommand {

	/**
	 * The old values come from the caller, not from the element, so undo restores exactly what was
	 * passed in.
	 */
	private PlotItem element;
	private String oldText;
	private String oldUrl;
	private String oldTarget;
	private String newText;
	private String newUrl;
	private String newTarget;

	/**
	 * Create command.
	 * @param element  create from which element
	 * @param oldText  current text
	 * @param oldUrl  current url
	 * @param oldTarget  current target
	 * @param newText  new text
	 * @param newUrl  new url
	 * @param newTarget  new target
	 */
	public HyperlinkEditCommand(PlotItem element, String oldText, String oldUrl,
			String oldTarget, String newText, String newUrl, String newTarget) {

		this.element = element;
		this.oldText = oldText;
		this.oldUrl = oldUrl;
		this.oldTarget = oldTarget;
		this.newText = newText;
		this.newUrl = newUrl;
		this.newTarget = newTarget;
	}

	@Override
	public String getDescription() {

		return resourceBundle.getString("command.hyperlink.edit");
	}

	@Override
	public void execute() {

		// The element and its other element get identical values so both always show the same
		// link.
		HyperLink other = (HyperLink) element.getOtherElement();
		// This local shadows the field; this.element still refers to the PlotItem.
		HyperLink element = (HyperLink) this.element.getElement();

		other.setText(newText);
		other.setUrl(newUrl);
		other.setTarget(newTarget);
		element.setText(newText);
		element.setUrl(newUrl);
		element.setTarget(newTarget);

		// Refresh the linked element, if any.
		Object synchroElement = this.element.getClientProperty("SynchroElement");
		// instanceof is false for null, so an item without this property is skipped.
		if (synchroElement instanceof PlotItem) {
			((PlotItem) synchroElement).refresh();
		}

		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {

		HyperLink other = (HyperLink) element.getOtherElement();
		HyperLink element = (HyperLink) this.element.getElement();

		other.setText(oldText);
		other.setUrl(oldUrl);
		other.setTarget(oldTarget);
		element.setText(oldText);
		element.setUrl(oldUrl);
		element.setTarget(oldTarget);

		// Refresh the linked element, if any.
		Object synchroElement = this.element.getClientProperty("SynchroElement");
		if (synchroElement instanceof PlotItem) {
			((PlotItem) synchroElement).refresh();
		}

		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}
}
