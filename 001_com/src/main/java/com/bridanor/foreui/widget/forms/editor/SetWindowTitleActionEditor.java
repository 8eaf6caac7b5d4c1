/*
 * Edits the title of a SetWindowTitleAction through one field on a single flow row.
 * getCenterComponent lays out a label, the field filled from the action, and an insert button.
 * getResultEntity writes the trimmed field text back into that same action and returns it, which
 * requires getCenterComponent to have created the field first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetWindowTitleAction;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetWindowTitleActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextField titleEdit;

    public SetWindowTitleActionEditor(BaseEntity initEntity, Plot plot) {
        super(initEntity, plot);
    }

    public JComponent getCenterComponent() {
        SetWindowTitleAction action = (SetWindowTitleAction) getInitEntity();

        // Five-pixel horizontal and vertical gaps between the label, field and button.
        JPanel content = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        content.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.window.title.value")));
        titleEdit = new JTextField(40);
        titleEdit.setText(action.getTitle());
        content.add(titleEdit);
        content.add(createPropertyInsertButton(titleEdit));

        return content;
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.window.title.title");
    }

    public BaseEntity getResultEntity() {
        SetWindowTitleAction action = (SetWindowTitleAction) getInitEntity();

        // Trimming drops outer spaces: "  Main  " is stored as "Main", and a blank entry becomes
        // "".
        action.setTitle(titleEdit.getText().trim());

        return action;
    }

    public boolean isDataValid() {
        return true;
    }
}
