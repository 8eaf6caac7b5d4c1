/*
 * Edits the row expression, column expression and value of a SetTableCellValueAction.
 * getCenterComponent builds three text fields filled from the action. getResultEntity copies all
 * three texts back into that same action and returns it, and isDataValid checks the entries. The
 * fields exist only after getCenterComponent has run, so the other two methods depend on that call
 * coming first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTableCellValueAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetTableCellValueActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextField rowEdit;
    private JTextField colEdit;
    private JTextField valueEdit;

    public SetTableCellValueActionEditor(BaseEntity initEntity, Plot plot) {
        super(initEntity, plot);
    }

    public JComponent getCenterComponent() {
        SetTableCellValueAction action = (SetTableCellValueAction) getInitEntity();

        // Row one holds the row and column fields, each followed by its own insert button; row two
        // holds the value field.
        JPanel content = new JPanel(new GridLayout(2, 1));

        JPanel rowColPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(rowColPanel);
        rowColPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.table.cell.value.row")));
        // Ten columns sets only the preferred width, not a limit on length.
        rowEdit = new JTextField(action.getRowExp(), 10);
        rowColPanel.add(rowEdit);
        rowColPanel.add(createPropertyInsertButton(rowEdit));
        rowColPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.table.cell.value.col")));
        colEdit = new JTextField(action.getColExp(), 10);
        rowColPanel.add(colEdit);
        rowColPanel.add(createPropertyInsertButton(colEdit));

        JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(valuePanel);
        valuePanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.table.cell.value.value")), BorderLayout.WEST);
        valueEdit = new JTextField(action.getValue());
        valueEdit.setColumns(30);
        valuePanel.add(valueEdit);
        valuePanel.add(createPropertyInsertButton(valueEdit));

        return content;
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.table.cell.value.title");
    }

    /**
     * Texts are stored as typed and not trimmed, so surrounding spaces reach the action.
     */
    public BaseEntity getResultEntity() {
        SetTableCellValueAction action = (SetTableCellValueAction) getInitEntity();

        action.setRowExp(rowEdit.getText());
        action.setColExp(colEdit.getText());
        action.setValue(valueEdit.getText());

        return action;
    }

    public boolean isDataValid() {
        // Row and column must each contain a non-blank character, while the value may be empty:
        // row "1", column "2" and value "" passes.
        return rowEdit.getText().trim().length() > 0 && colEdit.getText().trim().length() > 0;
    }
}
