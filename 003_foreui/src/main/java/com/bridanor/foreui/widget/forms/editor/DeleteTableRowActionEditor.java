/*
 * Edits the row-index expression of a DeleteTableRowAction in one left-aligned flow row: a label,
 * the expression field and a property-insert button. getResultEntity stores the trimmed text into
 * the same action instance. isDataValid rejects blank input.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.DeleteTableRowAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteTableRowActionEditor extends BaseEntityEditor {

    private ExpressionTextField indexEdit;

    public DeleteTableRowActionEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    @Override
    public JComponent getCenterComponent() {
        DeleteTableRowAction action = (DeleteTableRowAction) getInitEntity();

        JPanel content = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

        JLabel tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.action.delete.table.row.index")); //$NON-NLS-1$
        content.add(tipsLabel);

        indexEdit = new ExpressionTextField(getInitEntity(), "rowIndex"); //$NON-NLS-1$
        indexEdit.setStringOverrideEnabled(false);
        indexEdit.setStringOverride(Boolean.valueOf(false));
        // Set to 25 columns, wider than the 20 used by the other index fields.
        indexEdit.setColumns(25);
        indexEdit.setText(action.getRowIndex());
        content.add(indexEdit);

        JButton propertyInsertButton = createPropertyInsertButton(indexEdit);
        content.add(propertyInsertButton);

        return content;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.delete.table.row.title"); //$NON-NLS-1$
    }

    @Override
    public BaseEntity getResultEntity() {
        DeleteTableRowAction action = (DeleteTableRowAction) getInitEntity();
        // Surrounding spaces are removed before storing.
        action.setRowIndex(indexEdit.getText().trim());
        return action;
    }

    @Override
    public boolean isDataValid() {
        // Blank or whitespace-only text fails; any other expression text passes.
        return indexEdit.getText().trim().length() > 0;
    }
}
