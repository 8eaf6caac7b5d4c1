/*
 * Opens a popup below the picker button with element, system and defined property entries. Each
 * entry's action hides the chooser dialog, runs a property picker and inserts the chosen
 * expression into the text component. Those actions reach the component, button and chooser
 * through this listener's fields. A CaretTracker records the selection when the menu opens and
 * restores it after the menu closes.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.widget.expression.field.ExpressionComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Shows a popup menu for inserting an element, system or defined property
 * into the given text component.
 */
class AddPropertyListener implements ActionListener {
	
	final JTextComponent component;
	final JButton button;
	final ActionChooser chooser;

	AddPropertyListener(ActionChooser chooser, JTextComponent component, JButton button) {
		this.chooser = chooser;
		this.component = component;
		this.button = button;
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Names are quoted unless the component is an expression input taking its text as a string.
		final boolean quoteNames;
		if ( component instanceof ExpressionComponent )
			quoteNames = !((ExpressionComponent) component).isExpressionMode();
		else quoteNames = true;
		
		// Rebuilt on every click, so the quoting choice follows the component's current mode.
		JPopupMenu menu = new JPopupMenu();
		JMenuItem propItem = new JMenuItem( ActionChooser.bundle.getString("behavior.editor.common.add.property.element") );
		propItem.addActionListener( new ElementPropertyAction(this, quoteNames)  );
		menu.add(propItem);
		propItem = new JMenuItem( ActionChooser.bundle.getString("behavior.editor.common.add.property.system") ); 
		propItem.addActionListener( new SystemPropertyAction(this, quoteNames) );
		menu.add(propItem);
		propItem = new JMenuItem( ActionChooser.bundle.getString("behavior.editor.common.add.property.defined") );
		propItem.addActionListener( new DefinedPropertyAction(this, quoteNames) );
		menu.add(propItem);

		menu.addPopupMenuListener( new CaretTracker(this) );
		// Opens with its top-left corner at the button's bottom-left.
		menu.show(button, 0, button.getHeight() );
	}
	
}
