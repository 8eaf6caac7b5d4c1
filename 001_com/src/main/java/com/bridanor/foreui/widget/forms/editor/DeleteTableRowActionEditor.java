/*
 * Edits the row index of a DeleteTableRowAction. getCenterComponent lays out a label, a text field
 * and a property insert button from left to right, and getResultEntity writes the trimmed text
 * into the same entity returned by getInitEntity. isDataValid rejects a blank index. Both later
 * methods read indexEdit, so getCenterComponent has to be called first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.DeleteTableRowAction;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p> The Class DeleteTableRowActionEditor used for editing Delete Table Row Action entity.
 */
public class DeleteTableRowActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextField indexEdit;

    /**
     * Instantiates a new delete table row action editor.
     *
     * @param initEntity the init entity
     * @param hostPlot   the host plot
     */
    public DeleteTableRowActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        DeleteTableRowAction init_entity = (DeleteTableRowAction) getInitEntity();
        JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        centerPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.delete.table.row.index")));
        indexEdit = new JTextField(20);
        indexEdit.setText(init_entity.getRowIndex());
        centerPanel.add(indexEdit);
        centerPanel.add(createPropertyInsertButton(indexEdit));
        return centerPanel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.delete.table.row.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        DeleteTableRowAction result_entity = (DeleteTableRowAction) getInitEntity();
        // Trimming here matches the check in isDataValid, so "  4 " is stored as "4".
        result_entity.setRowIndex(indexEdit.getText().trim());
        return result_entity;
    }

    @Override
    public boolean isDataValid() {
        // Whitespace-only input such as "   " trims to length 0 and is rejected. The index is not
        // checked to be numeric, so "abc" passes.
        return indexEdit.getText().trim().length() > 0;
    }
}
