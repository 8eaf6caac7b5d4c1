/*
 * A combo box that shows one option value for the current elements and turns the user's choice
 * into an undoable command. refresh stores the page elements, selection and context, reads the
 * value from the OptionSource binding, and selects it while the updating flag is set, so the
 * listener ignores that programmatic change. actionPerformed then reuses the stored lists to ask
 * the binding for a command. The command runs through the UndoRedoManager given by onCommand, so
 * onCommand must be called before a user choice can produce a command.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboField extends JComboBox implements Selectable {

	private static final long serialVersionUID = 1L;

	protected UndoRedoManager commandManager;
	protected OptionSource binding;
	protected List<ElementWrapper> pageElements;
	protected List<ElementWrapper> selectedElements;
	protected ElementWrapper context;
	/**
	 * Set while refresh changes the selection, so actionPerformed does not send that change back
	 * to the binding as a command.
	 */
	protected boolean updating=false;
	/**
	 * When false, the binding's value is an item position, both when it is read in refresh and
	 * when it is sent back from actionPerformed.
	 */
	protected boolean useItemValue=true;
	protected boolean autoResize=false;

	public ComboField(ComboBoxModel model, boolean editable, String tooltip, OptionSource binding) {
		super(model);
		setToolTipText(tooltip);
		this.binding = binding;
		setEditable(editable);
		addActionListener(this);
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements,
			List<ElementWrapper> selectedElements, ElementWrapper context) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.context = context;
		Object obj = binding.getValue(pageElements, selectedElements, context);
		updating = true;
		if (!isUseItemValue() && obj != null) {
			// In index mode the value's text is parsed as an int and the model item at that
			// position is selected; text that is not a number makes parseInt throw
			// NumberFormatException.
			obj = getModel().getElementAt(Integer.parseInt(obj.toString()));
		}
		setSelectedItem(obj);
		updating = false;
		if (autoResize) {
			int ow = 0;
			int count = getModel().getSize();
			for (int i=0 ; i<count ; i++ ) {
				String value = getModel().getElementAt(i).toString();
				int w = getFontMetrics(getFont()).stringWidth(value);
				if (w > ow)
					ow = w;
			}
			// The width is the widest item's text plus the current preferred height, which leaves
			// room for the arrow button, plus 8 pixels; for example, a widest item of 50 pixels at
			// height 20 gives 78 by 20.
			int h = getPreferredSize().height;
			setPreferredSize(new Dimension(h + ow + 8, h));
			revalidate();
		}
	}

	public boolean isUseItemValue() {
		return useItemValue;
	}

	public void setUseItemValue(boolean useItemValue) {
		this.useItemValue = useItemValue;
	}

	@Override
	public boolean hasItems() {
		return binding.isApplicable(pageElements, selectedElements, context);
	}

	@Override
	public String getMode() {
		return binding.getCategory();
	}

	@Override
	public Component rebuildPanel() {
		return this;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events from the editor are left to JComboBox, which adopts the edit and fires again.
		if (!updating && hasItems() && e.getSource() == this) {
			// In index mode the selected index is boxed as an Integer, and it is -1 when nothing
			// is selected.
			Object value = isUseItemValue() ? getSelectedItem() : getSelectedIndex();
			UndoableCommand cmd = binding.createCommand(pageElements, selectedElements, context, value);
			if (cmd != null) {
				commandManager.execute(cmd);
			}
		}
		if (isEditable())
			super.actionPerformed(e);
	}

	@Override
	public void onCommand(UndoRedoManager commandManager) {
		this.commandManager = commandManager;
	}

	/**
	 * 设置控件根据选项内容自动调整大小。
	 * 默认为不调整。
	 * @param autoResize
	 */
	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
	}

	@Override
	public boolean isSelectable() {
		// Selectable only when the binding also implements the CommandMarker type.
		return binding instanceof CommandMarker;
	}

}
