/*
 * A toolbar button that turns a click into an undoable command through its OptionSource binding.
 * refresh stores the page elements, the selection and the context, and the binding later reads
 * them to decide whether it applies and to build the command. onCommand must hand over the
 * UndoRedoManager before a click can run a command, because actionPerformed executes through it.
 * Once the button is marked ready, refresh also shows the binding's current value as the button
 * text and resizes the button to fit.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;

public class CommandButton extends JButton implements ActionListener, Selectable {

	private static final long serialVersionUID = 6380846290927807790L;
	
	private UndoRedoManager commandManager;

	protected OptionSource binding;
	protected List<ElementWrapper> pageElements, selectedElements;
	protected ElementWrapper context;
	private ValueProvider argumentSupplier;
	private boolean ready = false;
	
	public CommandButton(String iconPath, String toolTip, OptionSource binding) {
		this(iconPath, null, toolTip, binding);
	}
	
	public CommandButton(String iconPath, String text, String toolTip, OptionSource binding) {
		if(iconPath!=null) {
			setIcon(GlobalEnv.getImageIcon(iconPath));
		}
		if(text!=null) {
			setText(text);
		}else {
			// An icon-only button gets a fixed 26 by 26 size.
			setPreferredSize(new Dimension(26, 26));
		}
		setToolTipText(toolTip);
		this.binding = binding;
		// Clicking the button does not take keyboard focus away from the component that has it.
		setFocusable(false);
		addActionListener(this);
	}
	
	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper context) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.context = context;
		if(isReady()) {
			// A null value shows as empty text; any other value shows through toString, so the
			// number 12 becomes "12".
			Object r =binding.getValue(pageElements, selectedElements, context);
			String text = r==null?"":r.toString();
			setText(text);
			
			// A separate plain button with the same text is measured, because an explicitly set
			// preferred size (such as the 26 by 26 one) would otherwise be returned unchanged.
			JButton btn = new JButton(text);
			setPreferredSize(btn.getPreferredSize());
			this.revalidate();
		}
	}

	@Override
	public boolean hasItems() {
		return binding.isApplicable(pageElements, selectedElements, context);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A command is built only when the binding applies to the state stored by the last
		// refresh, and a null command is ignored.
		if(hasItems()) {
			Object argument = null;
			// With no supplier set, the command receives a null argument.
			if(argumentSupplier!=null) {
				argument = argumentSupplier.getValue();
			}
			UndoableCommand command = binding.createCommand(pageElements, selectedElements, context, argument);
			if(command!=null) {
				commandManager.execute(command);
			}
		}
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
	public void onCommand(UndoRedoManager commandManager) {
		this.commandManager = commandManager;
	}

	public ValueProvider getArgumentSupplier() {
		return argumentSupplier;
	}

	public void setArgumentSupplier(ValueProvider argumentSupplier) {
		this.argumentSupplier = argumentSupplier;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	

	@Override
	public boolean isSelectable() {
		// The button counts as selectable only when its binding also implements CommandMarker.
		return binding instanceof CommandMarker;
	}

	public static interface ValueProvider{
		public Object getValue();
	}
	
}
