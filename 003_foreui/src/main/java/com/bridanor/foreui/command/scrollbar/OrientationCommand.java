/*
 * Builds and applies an undoable step that switches a scrollbar between vertical and horizontal.
 * The option value is in the horizontal sense: getValue returns the inverse of isVertical, and
 * createCommand inverts the incoming value back, returning a command only when the result differs
 * from the bar's current orientation. redo and undo set the orientation and refresh the size
 * limits. They then swap width and height about the box's center, sync the wrapper and, when
 * enabled, fire a CommandEvent.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * This command switches a scrollbar between vertical and horizontal orientation,
 * swapping its width and height around its center.
 */
public class OrientationCommand extends ScrollBarCommand {

	/**
	 * Recorded by redo before the orientation changes; undo sets it back.
	 */
	private boolean previousVertical;
	private boolean vertical;
	private ElementWrapper target;

	public OrientationCommand() {
		this(null, false);
	}

	public OrientationCommand(ElementWrapper target, boolean vertical) {
		this.target = target;
		this.vertical = vertical;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements,
			List<ElementWrapper> selectedElements, ElementWrapper wrapper,
			Object value) {
		if (isApplicable(elements, selectedElements, wrapper)) {
			Boolean b = !(Boolean) value;
			ScrollBar bar = (ScrollBar) wrapper.getElement();
			if (b.booleanValue() != bar.isVertical()) {
				return new OrientationCommand(wrapper, b.booleanValue());
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue(List<ElementWrapper> elements,
						   List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
		if (isApplicable(elements, selectedElements, wrapper)) {
			return !((ScrollBar) wrapper.getElement()).isVertical();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.scrollbar.horizontal"); //$NON-NLS-1$
	}

	@Override
	public void redo() {

		ScrollBar bar = (ScrollBar) target.getElement();

		previousVertical = bar.isVertical();
		bar.setVertical(vertical);

		// The limits are refreshed for the new orientation before the width and height are swapped
		// below.
		bar.updateSizeLimits();

		// Shifting by half the width-height difference keeps the center fixed once the sizes swap:
		// x 0, y 0, width 100, height 20 moves to x 40, y -40, then becomes 20 by 100, with the
		// center still at (50, 10).
		double x = bar.getX() + (bar.getWidth() - bar.getHeight()) / 2.0;
		double y = bar.getY() + (bar.getHeight() - bar.getWidth()) / 2.0;
		bar.moveX(x);
		bar.moveY(y);

		// The width is saved first because changeWidth overwrites it before the height is set.
		double width = bar.getWidth();
		bar.changeWidth(bar.getHeight());
		bar.changeHeight(width);

		target.updateFromElement(bar);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		// No size is stored, because the same centered swap applied again maps the box back: (40,
		// -40, 20, 100) returns to (0, 0, 100, 20).
		ScrollBar bar = (ScrollBar) target.getElement();

		bar.setVertical(previousVertical);

		bar.updateSizeLimits();

		double x = bar.getX() + (bar.getWidth() - bar.getHeight()) / 2.0;
		double y = bar.getY() + (bar.getHeight() - bar.getWidth()) / 2.0;
		bar.moveX(x);
		bar.moveY(y);

		double width = bar.getWidth();
		bar.changeWidth(bar.getHeight());
		bar.changeHeight(width);

		target.updateFromElement(bar);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(target.getElement());
	}
}
