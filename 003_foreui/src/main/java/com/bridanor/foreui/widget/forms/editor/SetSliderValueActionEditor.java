/*
 * Edits the value of a set-slider-value action. A two-row grid holds a tips label above an
 * expression field and its property insert button. getCenterComponent must create the field before
 * getResultEntity copies its text into the same action object. isDataValid refuses a blank value.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetSliderValueAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SetSliderValueActionEditor extends BaseEntityEditor {
    private ExpressionTextField valueEdit;

    public SetSliderValueActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        SetSliderValueAction action = (SetSliderValueAction) getInitEntity();
        // GridLayout(2, 1) gives both rows equal height; each row is a left-aligned flow panel.
        JPanel panel = new JPanel(new GridLayout(2, 1));
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(panel1);
        panel1.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.slider.value.tips")));
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(panel2);
        valueEdit = new ExpressionTextField(getInitEntity(), "value");
        // The string override option is disabled and set to false, so the value is never taken as
        // a literal string.
        valueEdit.setStringOverrideEnabled(false);
        valueEdit.setStringOverride(Boolean.FALSE);
        valueEdit.setColumns(40);
        valueEdit.setText(action.getValue());
        panel2.add(valueEdit);
        panel2.add(createPropertyInsertButton(valueEdit));
        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.slider.value.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        SetSliderValueAction action = (SetSliderValueAction) getInitEntity();
        // Mutates and returns the init entity; the text is stored without parsing.
        action.setValue(valueEdit.getText());
        return action;
    }

    @Override
    public boolean isDataValid() {
        boolean valid = true;
        // Whitespace-only input trims to length 0 and is rejected.
        if(valueEdit.getText().trim().length() <= 0) {
            valid = false;
        }
        return valid;
    }

}
