/*
 * A single 26 by 26 toggle button bound to a ControlHandler's boolean value. refresh stores the
 * plot context and mirrors a Boolean value in the selected state. A click asks the handler for a
 * command carrying the new state and runs it on the UndoManager set through setCommandTarget,
 * which must be set before such a click.
 */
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

import javax.swing.JToggleButton;

public class ToggleControl extends JToggleButton implements CategoryElement, ActionListener
{
	private static final long serialVersionUID = 1L;
	private UndoManager commandTarget;
	private ControlHandler handler;
	private List<PlotItem> items;
	private List<PlotItem> otherItems;
	private PlotItem currentItem;

	public ToggleControl(String iconName, String tooltip, ControlHandler handler)
	{
		setIcon(GlobalEnv.getImageIcon(iconName));
		setToolTipText(tooltip);
		setPreferredSize(new Dimension(26, 26));
		this.handler = handler;
		// Not focusable, so clicking it leaves keyboard focus where it was.
		setFocusable(false);
		addActionListener(this);
	}

	@Override
	public String getTitle()
	{
		return handler.getTitle();
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public void refresh(List<PlotItem> refs, List<PlotItem> refSubthings, PlotItem resource)
	{
		this.items = refs;
		this.otherItems = refSubthings;
		this.currentItem = resource;
		Object value = handler.getValue(refs, refSubthings, resource);
		// Any value that is not a Boolean, including null, leaves the selected state as it was.
		if (value instanceof Boolean)
		{
			setSelected(((Boolean) value).booleanValue());
		}
	}

	@Override
	public boolean isActive()
	{
		return handler.isEnabled(items, otherItems, currentItem);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Uses the context from the last refresh; no command is created when the handler reports
		// it disabled.
		if (isActive())
		{
			// By the time the action fires, isSelected already shows the toggled state, so the
			// handler receives the new value.
			Command cmd = handler.createCommand(items, otherItems, currentItem, Boolean.valueOf(isSelected()));
			if (cmd != null)
			{
				commandTarget.execute(cmd);
			}
		}
	}

	@Override
	public void setCommandTarget(UndoManager commandManager)
	{
		commandTarget = commandManager;
	}

	@Override
	public boolean isDataBound()
	{
		// True only when the handler implements EditableMarker.
		return handler instanceof EditableMarker;
	}
}
