/*
 * A row of icon toggle buttons that acts as a single-choice control for an integer option. refresh
 * stores the element lists and selects the button for the binding's value shifted by offset. A
 * click maps the button's position back to a value by subtracting offset and passes it to the
 * binding to build an undoable command. The ButtonGroup keeps at most one button selected at a
 * time.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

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

/**
 * 由一组图标按钮组成的单选组件的实现。
 */
public class ToggleGroup extends JComponent implements Selectable,
		ActionListener {

	private static final long serialVersionUID = 1L;
	private UndoRedoManager commandManager;
	private OptionSource source;
	private List<ElementWrapper> pageElements;
	private List<ElementWrapper> selectedElements;
	private ElementWrapper context;
	private List<JToggleButton> buttons;
	/**
	 * Added to an option value to get a button position; for example, offset 1 maps value -1 to
	 * the first button and value 1 to the third.
	 */
	private int offset;

	public ToggleGroup(String[] icons, String[] tooltips, OptionSource source) {
		this(icons, tooltips, source, 0);
	}
	
	public ToggleGroup(String[] icons, String[] tooltips, OptionSource source, int offset) {
		this.offset = offset;
		setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		ButtonGroup bg = new ButtonGroup();
		buttons = new ArrayList<JToggleButton>();
		// icons and tooltips are read with the same index, so tooltips needs at least as many
		// entries as icons.
		for (int i=0 ; i<icons.length ; i++) {
			JToggleButton btn = new JToggleButton(GlobalEnv.getImageIcon(icons[i]));
			btn.setPreferredSize(new Dimension(26, 26));
			btn.setToolTipText(tooltips[i]);
			// The first button starts selected until a refresh picks another one.
			if (i==0)
				btn.setSelected(true);
			btn.addActionListener(this);
			buttons.add(btn);
			bg.add(btn);
			add(btn);
		}
		this.source = source;
		setFocusable(false);
	}

	@Override
	public String getMode() {
		return source.getCategory();
	}

	@Override
	public Component rebuildPanel() {
		return this;
	}

	@Override
	public boolean hasItems() {
		return source.isApplicable(pageElements, selectedElements, context);
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements,
			List<ElementWrapper> selectedElements, ElementWrapper context) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.context = context;
		Object value = source.getValue(pageElements, selectedElements, context);
		if (value instanceof Integer) {
			int index = ((Integer) value) + offset;
			// A value whose shifted index falls outside the buttons leaves the current selection
			// as it is.
			if (index >= 0 && index < buttons.size())
				buttons.get(index).setSelected(true);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (hasItems()) {
			int count = buttons.size();
			for (int i = 0; i < count; i++) {
				if (e.getSource() == buttons.get(i)) {
					// With offset 2, clicking the button at position 0 sends the value -2.
					UndoableCommand cmd = source.createCommand(pageElements, selectedElements, context, i-offset);
					if (cmd!=null)
						commandManager.execute(cmd);
					return;
				}
			}
		}
	}

	@Override
	public void onCommand(UndoRedoManager commandManager) {
		this.commandManager = commandManager;
	}

	@Override
	public boolean isSelectable() {
		return source instanceof CommandMarker;
	}

}
