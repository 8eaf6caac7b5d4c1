/*
 * Edits the value of a set-spinner-value action in a two-row grid, with a tips label above an
 * expression field and a property insert button. getCenterComponent creates the field that
 * getResultEntity later reads and writes back into the same action object. isDataValid rejects a
 * blank value.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetSpinnerValueAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetSpinnerValueActionEditor extends BaseEntityEditor {
    /**
     * Declared as a JTextField but holds an ExpressionTextField bound to the "value" parameter.
     */
    private JTextField valueEdit;

    public SetSpinnerValueActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        SetSpinnerValueAction action = (SetSpinnerValueAction) getInitEntity();
        JPanel panel = new JPanel(new GridLayout(2, 1));
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(panel1);
        panel1.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.spinner.value.tips")));
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(panel2);
        // Unlike the slider editor, string override is left at the field's own setting, so a
        // spinner value may be entered as a literal string.
        valueEdit = new ExpressionTextField(getInitEntity(), "value");
        valueEdit.setColumns(40);
        valueEdit.setText(action.getValue());
        panel2.add(valueEdit);
        panel2.add(createPropertyInsertButton(valueEdit));
        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.spinner.value.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        SetSpinnerValueAction action = (SetSpinnerValueAction) getInitEntity();
        // Writes into the init entity itself and returns it.
        action.setValue(valueEdit.getText());
        return action;
    }

    @Override
    public boolean isDataValid() {
        boolean valid = true;
        // Text made only of spaces trims to length 0 and marks the form invalid.
        if(valueEdit.getText().trim().length() <= 0) {
            valid = false;
        }
        return valid;
    }

}
