/*
 * Edits the target id of a set-reference-target action using one expression field and a property
 * insert button, under a tips label. getCenterComponent must build the field before
 * getResultEntity copies its text back into the same action object. Any text, including an empty
 * one, is accepted.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetReferenceTargetAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetReferenceTargetActionEditor extends BaseEntityEditor {
    /**
     * Declared as a JTextField but holds an ExpressionTextField bound to the "targetId" parameter.
     */
    private JTextField targetIdEdit;

    public SetReferenceTargetActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        SetReferenceTargetAction action = (SetReferenceTargetAction) getInitEntity();
        // Two columns (stretching field, button) by two rows. The tips label spans both columns of
        // row 0 via "0, 1" ... "1, 0".
        TableLayout layout = new TableLayout(
                new double[][] { { TableLayout.FILL, TableLayout.PREFERRED },
                        { TableLayout.PREFERRED, TableLayout.PREFERRED} });
        layout.setHGap(5);
        layout.setVGap(5);
        JPanel panel = new JPanel(layout);
        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.reference.target.tips")), "0, 0, 1, 0");
        targetIdEdit = new ExpressionTextField(getInitEntity(), "targetId");
        targetIdEdit.setText(action.getTargetId());
        panel.add(targetIdEdit, "0, 1");
        panel.add(createPropertyInsertButton(targetIdEdit), "1, 1");
        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.reference.target.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        SetReferenceTargetAction action = (SetReferenceTargetAction) getInitEntity();
        // Writes straight into the init entity and returns that same object.
        action.setTargetId(targetIdEdit.getText());
        return action;
    }

    @Override
    public boolean isDataValid() {
        // There is no check here, so a blank target id is saved as is.
        return true;
    }

}
