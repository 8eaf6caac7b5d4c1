package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;

/**
 * Button control. Pressing it lets the handler create a command, optionally with a value
 * taken from a value supplier.
 */
public class ControlBase extends JButton implements ActionListener, CategoryElement
{
	private static final long serialVersionUID = 6380846290927807790L;

	private UndoManager undoManager;

	protected ControlHandler handler;

	protected List<PlotItem> items;

	protected List<PlotItem> otherItems;

	protected PlotItem item;
	/**
	 * The value supplier for the action. May be {@code null}.
	 */
	private ValueSupplier valueSupplier;

	/**
	 * Flag whether to change the text each time a new item is selected.
	 */
	private boolean dynamicText = false;

	public interface ValueSupplier
	{
		Object get();
	}

	/**
	 * Creates a new button.
	 * @param resource
	 *            the resource for the button
	 * @param tooltip
	 *            the tooltip text
	 * @param handler
	 *            the action handler to perform the actual work
	 */
	public ControlBase(String resource, String tooltip, ControlHandler handler)
	{
		// The button has no text label, so it gets the fixed 26 by 26 size.
		this(resource, null, tooltip, handler);
	}

	public ControlBase(String resource, String name, String tooltip, ControlHandler handler)
	{
		// With a null resource, the button has no icon.
		if (resource != null)
		{
			setIcon(GlobalEnv.getImageIcon(resource));
		}
		if (name != null)
		{
			setText(name);
		}
		else
		{
			// The size is fixed square only when there is no text. A text button keeps its size
			// computed by Swing.
			setPreferredSize(new Dimension(26, 26));
		}
		setToolTipText(tooltip);
		this.handler = handler;
		setFocusable(false);
		addActionListener(this);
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
		// The text changes only when dynamic text is on. A null value shows an empty label.
		if (isDynamicText())
		{
			Object selected = handler.getValue(newItems, newOtherItems, highlighted);
			String text = selected == null ? "" : selected.toString();
			setText(text);
			// After setPreferredSize, getPreferredSize returns the fixed value, so the natural
			// size for the new text is measured on a fresh button. That button has no icon, so the
			// measured width leaves out any icon.
			setPreferredSize(new JButton(text).getPreferredSize());
			// Lets the surrounding layout pick up the new preferred size.
			revalidate();
		}
	}
	/**
	 * Checks whether the control is applicable to the current items.
	 */
	@Override
	public boolean isApplicable()
	{
		return handler.isApplicable(items, otherItems, item);
	}

	/**
	 * Called if the user presses the button.
	 * @param evt the action event
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Uses the items from the last refresh. Before any refresh the handler receives nulls.
		if (!isApplicable())
			return;
		// Without a supplier, the handler receives a null value.
		Object value = null;
		if (valueSupplier != null)
		{
			// The supplier is asked at click time, so the value reflects the state at the moment
			// the button is pressed, not at the last refresh.
			value = valueSupplier.get();
		}
		Command action = handler.createCommand(items, otherItems, item, value);
		// setUndoManager must have been called, or a non-null command fails here.
		if (action != null)
			undoManager.execute(action);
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
	public void setUndoManager(UndoManager undoManager)
	{
		this.undoManager = undoManager;
	}

	public ValueSupplier getValueSupplier()
	{
		return valueSupplier;
	}

	public void setValueSupplier(ValueSupplier valueSupplier)
	{
		this. valueSupplier = valueSupplier;
	}

	public boolean isDynamicText()
	{
		return dynamicText;
	}

	public void setDynamicText(boolean dynamicText)
	{
		this.dynamicText = dynamicText;
	}

	@Override
	public boolean isEditable()
	{
		return handler instanceof EditableMarker;
	}
}
