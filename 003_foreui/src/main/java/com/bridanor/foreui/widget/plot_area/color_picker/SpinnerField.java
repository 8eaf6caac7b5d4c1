/*
 * An integer spinner bound to one numeric option: refresh reads the value from the binding and
 * shows it, and each user change is sent back to the binding as an undoable command. The updating
 * flag brackets programmatic setValue calls, so stateChanged does not echo them as commands. The
 * element lists passed to refresh are kept for stateChanged, and onCommand supplies the manager
 * that runs the commands.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpinnerField extends SmartIntegerSpinner implements Selectable, ChangeListener {

	private static final long serialVersionUID = 1L;
	private UndoRedoManager commandManager;
	private OptionSource binding;
	private List<ElementWrapper> pageElements;
	private List<ElementWrapper> selectedElements;
	private ElementWrapper context;
	private boolean updating=false;
	
	public SpinnerField(SpinnerModel model, String tooltip, OptionSource binding) {
		super(model);
		setFocusable(false);
		setToolTipText(tooltip);
		this.binding = binding;
		addChangeListener(this);
		setOpaque(false);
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
	public boolean hasItems() {
		return binding.isApplicable(pageElements, selectedElements, context);
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements,
			List<ElementWrapper> selectedElements, ElementWrapper context) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.context = context;
		Object value = binding.getValue(pageElements, selectedElements, context);
		// A value that is not a Number, such as null, leaves the spinner showing its previous
		// value.
		if (value instanceof Number) {
			updating = true;
			JFormattedTextField tf = getSpinnerTextField();
			// The text field's selection is saved and restored around setValue, so a refresh does
			// not move the user's caret or highlighted text.
			int sss = tf.getSelectionStart();
			int sse = tf.getSelectionEnd();
			// Float values are widened to double before they are set; other Number types are
			// passed through unchanged.
			if (value instanceof Float)
				setValue(((Float) value).doubleValue());
			else
				setValue(value);
			tf.setSelectionStart(sss);
			tf.setSelectionEnd(sse);
			updating = false;
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (!updating && hasItems()) {
			UndoableCommand cmd = binding.createCommand(pageElements, selectedElements, context, getValue());
			if (cmd != null)
				commandManager.execute(cmd);
			else {
				// When the binding gives no command, the spinner is reset to the binding's current
				// value, so it does not keep showing a value that was never applied.
				Object value = binding.getValue(pageElements, selectedElements, context);
				if (value instanceof Number) {
					updating = true;
					setValue(value);
					updating = false;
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
		return binding instanceof CommandMarker;
	}
	
}
