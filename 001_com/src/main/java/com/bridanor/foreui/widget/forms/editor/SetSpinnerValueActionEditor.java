/*
 * Edits the value string of a SetSpinnerValueAction through one text field. getCenterComponent
 * builds the form and fills the field from the action. getResultEntity later writes the field text
 * back into that same action object and returns it, and isDataValid rejects blank input. Both
 * later methods read the field that getCenterComponent creates, so that call must come first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetSpinnerValueAction;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetSpinnerValueActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    /**
     * Created by getCenterComponent and null until then, so getResultEntity or isDataValid called
     * earlier would throw a NullPointerException.
     */
    private JTextField valueEdit;

    public SetSpinnerValueActionEditor(BaseEntity initEntity, Plot plot) {
        super(initEntity, plot);
    }

    public JComponent getCenterComponent() {
        SetSpinnerValueAction action = (SetSpinnerValueAction) getInitEntity();

        // Two equal-height rows: the tip label above, the field with its insert button below.
        JPanel content = new JPanel(new GridLayout(2, 1));

        JPanel tipsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(tipsPanel);
        tipsPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.spinner.value.tips")));

        JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(valuePanel);
        valueEdit = new JTextField();
        valueEdit.setColumns(40);
        valueEdit.setText(action.getValue());
        valuePanel.add(valueEdit);
        valuePanel.add(createPropertyInsertButton(valueEdit));

        return content;
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.spinner.value.title");
    }

    public BaseEntity getResultEntity() {
        SetSpinnerValueAction action = (SetSpinnerValueAction) getInitEntity();

        action.setValue(valueEdit.getText());

        return action;
    }

    public boolean isDataValid() {
        // Whitespace-only text such as "  " trims to length 0 and counts as invalid.
        return valueEdit.getText().trim().length() > 0;
    }
}
