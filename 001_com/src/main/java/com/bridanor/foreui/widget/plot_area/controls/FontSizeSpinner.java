package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Spinner control.
 */
public class FontSizeSpinner extends SmartIntegerSpinner implements CategoryElement, ChangeListener
{
	private static final long serialVersionUID = 1L;

	private UndoManager undoManager;

	/**
	 * The event handler to perform the actual work.
	 */
	private ControlHandler handler;

	/**
	 * The plot items currently selected.
	 */
	private List<PlotItem> items;

	/**
	 * Other items of the plot.
	 */
	private List<PlotItem> otherItems;

	/**
	 * The plot item that triggered the refresh.
	 */
	private PlotItem item;

	/**
	 * A flag to ignore change events while the value is set programmatically.
	 */
	private boolean updating = false;

	/**
	 * Constructor.
	 * @param model the model for the spinner
	 * @param tooltip the tooltip
	 * @param handler the event handler.
	 */
	public FontSizeSpinner(SpinnerModel model, String tooltip, ControlHandler handler)
	{
		super(model);
		setFocusable(false);
		setToolTipText(tooltip);
		this.handler = handler;
		addChangeListener(this);
		setOpaque(false);
	}

	@Override
	public String getTitle()
	{
		return handler.getTitle();
	}

	@Override
	public Component asComponent()
	{
		return this;
	}

	@Override
	public boolean isApplicable()
	{
		return handler.isApplicable(items, otherItems, item);
	}

	/**
	 * Refresh the view with the properties of the selected plot item.
	 * @param newItems the new plot items
	 * @param newOtherItems other items of the plot
	 * @param highlighted the highlighted item
	 */
	@Override
	public void refresh(List<PlotItem> newItems, List<PlotItem> newOtherItems, PlotItem highlighted)
	{
		this.items = newItems;
		this.otherItems = newOtherItems;
		this.item = highlighted;
		Object value = handler.getValue(newItems, newOtherItems, highlighted);
		// Values that are not numbers, null included, leave the spinner showing its previous
		// value.
		if (value instanceof Number)
		{
			// setValue fires stateChanged. Without this flag, a refresh would create a command and
			// put it on the undo stack.
			updating = true;
			// keep the text selection while the value is replaced
			JFormattedTextField spinnerTextField = getSpinnerTextField();
			// The selection is read before setValue replaces the text and restored afterwards.
			int selStart = spinnerTextField.getSelectionStart();
			int selEnd = spinnerTextField.getSelectionEnd();
			if (value instanceof Float)
			{
				// Float values are passed on as Double
				setValue(((Float) value).doubleValue());
			}
			else
			{
				setValue(value);
			}
			spinnerTextField.setSelectionStart(selStart);
			spinnerTextField.setSelectionEnd(selEnd);
			updating = false;
		}
	}

	@Override
	public void stateChanged(ChangeEvent evt)
	{
		// Skips changes made by refresh or by the reset below, and any change while the handler
		// does not apply to the current items.
		if (updating || !isApplicable())
			return;
		// getValue returns the spinner's new value, not the handler's getValue.
		Command action = handler.createCommand(items, otherItems, item, getValue());
		if (action != null)
		{
			undoManager.execute(action);
		}
		else
		{
			// action cancelled, reset value
			final Object oldValue = handler.getValue(items, otherItems, item);
			// The reset runs under the flag, so putting back the old value does not ask the
			// handler for another command.
			if (oldValue instanceof Number)
			{
				updating = true;
				setValue(oldValue);
				updating = false;
			}
		}
	}

	@Override
	public void setUndoManager(UndoManager undoManager)
	{
		this.undoManager = undoManager;
	}

	@Override
	public boolean isEditable()
	{
		// Editability depends only on whether the handler implements the EditableMarker interface.
		return handler instanceof EditableMarker;
	}
}
