/*
 * Shows a row of mutually exclusive icon toggle buttons that stand for an integer value supplied
 * by a ControlHandler. refresh stores the plot context and selects the button at value plus
 * offset; a click reverses that, turning the button index into index minus offset and asking the
 * handler for a command. The command runs on the UndoManager given through setCommandTarget, which
 * must be set before the first click that yields a command. Example with offset 1: a handler value
 * of -1 selects button 0, and clicking button 2 passes 1 back.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class ChoiceBar extends JComponent implements CategoryElement, ActionListener
{
	private static final long serialVersionUID = 1L;
	private UndoManager commandTarget;
	private ControlHandler handler;
	private List<PlotItem> items;
	private List<PlotItem> otherItems;
	private PlotItem currentItem;
	private List<JToggleButton> buttons;
	/**
	 * Shift between handler values and button indexes, added on refresh and subtracted on click.
	 */
	private int offset;

	public ChoiceBar(String[] iconNames, String[] texts, ControlHandler handler)
	{
		this(iconNames, texts, handler, 0);
	}

	public ChoiceBar(String[] iconNames, String[] texts, ControlHandler handler, int offset)
	{
		this.offset = offset;
		setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		ButtonGroup group = new ButtonGroup();
		buttons = new ArrayList<JToggleButton>();
		// texts must have at least as many entries as iconNames, since it is read at the same
		// index.
		for (int i = 0; i < iconNames.length; ++i)
		{
			JToggleButton button = new JToggleButton(GlobalEnv.getImageIcon(iconNames[i]));
			button.setPreferredSize(new Dimension(26, 26));
			button.setToolTipText(texts[i]);
			// The first button starts selected until a refresh supplies a value.
			if (i == 0)
				button.setSelected(true);
			button.addActionListener(this);
			buttons.add(button);
			group.add(button);
			add(button);
		}
		this.handler = handler;
		setFocusable(false);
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
	public boolean isActive()
	{
		return handler.isEnabled(items, otherItems, currentItem);
	}

	@Override
	public void refresh(List<PlotItem> refs, List<PlotItem> refSubthings, PlotItem uiResource)
	{
		this.items = refs;
		this.otherItems = refSubthings;
		this.currentItem = uiResource;
		Object value = handler.getValue(refs, refSubthings, uiResource);
		// A non-Integer value, including null, or an index outside the buttons leaves the current
		// selection unchanged.
		if (value instanceof Integer)
		{
			int index = ((Integer) value).intValue() + offset;

			if (index >= 0 && index < buttons.size())
			{
				JToggleButton button = (JToggleButton) buttons.get(index);
				button.setSelected(true);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The handler judges the context stored by the last refresh; before any refresh the fields
		// are still null.
		if (isActive())
		{
			int i = -1;
			for (int size = buttons.size(), index = 0; index < size; ++index)
			{
				JToggleButton button = (JToggleButton) buttons.get(index);
				// Matches the event source by identity to find which button was clicked.
				if (e.getSource() == button)
				{
					i = index;
					break;
				}
			}
			if (i >= 0)
			{
				Command cmd = handler.createCommand(items, otherItems, currentItem, Integer.valueOf(i - offset));
				if (cmd != null)
				{
					commandTarget.execute(cmd);
				}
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
