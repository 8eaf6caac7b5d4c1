/*
 * Edits the name of the custom event that a trigger action fires. One text field is filled from
 * the action, and a "..." button inserts an expression picked from the host plot at the caret.
 * getResultEntity writes the text, untrimmed, straight into the initial action, with no clone.
 * isDataValid accepts any text, including an empty one.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.TriggerCustomEventAction;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TriggerCustomEventActionEditor extends BaseEntityEditor {

private static final long serialVersionUID = 1L;

/**
 * Null until getCenterComponent runs, which getResultEntity depends on.
 */
private JTextField eventNameEdit;

public TriggerCustomEventActionEditor(BaseEntity initEntity, Plot hostPlot) {
	super(initEntity, hostPlot);
}

@Override
public JComponent getCenterComponent() {
	TriggerCustomEventAction tceh = (TriggerCustomEventAction)getInitEntity();

	// Two rows: the tip and the name field with its chooser button.
	JPanel p = new JPanel(new GridLayout(2, 1));

	p.add(new JLabel(BUNDLE.getString("behavior.editor.action.trigger.custom.event.tips")));

	JPanel line2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	p.add(line2);
	eventNameEdit = new JTextField(40);
	eventNameEdit.setText(tceh.getCustomEventName());
	line2.add(eventNameEdit);
	JButton addPropButton = new JButton("...");
	addPropButton.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
	addPropButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String expr = PropertyChooserDialog.chooseExpression(getHostPlot());
			if(expr != null) {
				// Inserts at the caret or replaces the selection; a cancelled choice (null) leaves
				// the text unchanged.
				eventNameEdit.replaceSelection(expr);
			}
		}
	});
	line2.add(addPropButton);

	return p;
}

protected String getEditorTitle() {
	return BUNDLE.getString("behavior.editor.action.trigger.custom.event.title");
}

@Override
public BaseEntity getResultEntity() {
	TriggerCustomEventAction result = (TriggerCustomEventAction) getInitEntity();
	
	// Stored exactly as typed; surrounding spaces are kept.
	result.setCustomEventName(eventNameEdit.getText());

	return result;
}

@Override
public boolean isDataValid() {
	// No check is made, so an empty name is accepted.
	return true;
}

}
