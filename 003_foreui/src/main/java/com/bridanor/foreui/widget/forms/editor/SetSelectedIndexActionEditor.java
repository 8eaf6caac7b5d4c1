/*
 * Edits the index of a set-selected-index action in one left-flowing row: a tips label, an
 * expression field and a property insert button. The tips text changes when the action supports
 * clearing the selection. getCenterComponent creates the field, getResultEntity writes its text
 * into the same action object, and isDataValid refuses a blank index.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SetSelectedIndexActionEditor extends BaseEntityEditor {
    private ExpressionTextField indexEdit;

    public SetSelectedIndexActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        SetSelectedIndexAction action = (SetSelectedIndexAction) getInitEntity();
        // The ".clear" tips key is used only for actions that support no selection.
        panel.add(new JLabel(action.isSupportNoneSelection() ?
                BUNDLE.getString("behavior.editor.set.selected.index.tips.clear") :
                    BUNDLE.getString("behavior.editor.set.selected.index.tips")));
        indexEdit = new ExpressionTextField(getInitEntity(), "index");
        // Turns the string override option off and sets the override to false, so the index text
        // is never treated as a literal string.
        indexEdit.setStringOverrideEnabled(false);
        indexEdit.setStringOverride(Boolean.FALSE);
        indexEdit.setColumns(25);
        indexEdit.setText(action.getIndex());
        panel.add(indexEdit);
        panel.add(createPropertyInsertButton(indexEdit));
        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.set.selected.index.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        SetSelectedIndexAction action = (SetSelectedIndexAction) getInitEntity();
        // Saves the text unparsed; no numeric check is made here.
        action.setIndex(indexEdit.getText());
        return action;
    }

    @Override
    public boolean isDataValid() {
        boolean valid = true;
        // Trimming means text made only of spaces counts as empty, e.g. " " gives length 0 and the
        // form is invalid.
        if(indexEdit.getText().trim().length() <= 0) {
            valid = false;
        }
        return valid;
    }

}
