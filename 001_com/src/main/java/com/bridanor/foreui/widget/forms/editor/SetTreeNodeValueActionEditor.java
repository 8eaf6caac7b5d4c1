/*
 * Edits the row and value of a SetTreeNodeValueAction. getCenterComponent builds two labelled text
 * fields, each with an insert button and filled from the action. getResultEntity copies both texts
 * into that same action and returns it, and isDataValid checks the row entry. Both fields are
 * created only by getCenterComponent, so the other methods depend on it having been called first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTreeNodeValueAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetTreeNodeValueActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextField rowEdit;
    private JTextField valueEdit;

    public SetTreeNodeValueActionEditor(BaseEntity initEntity, Plot plot) {
        super(initEntity, plot);
    }

    public JComponent getCenterComponent() {
        SetTreeNodeValueAction action = (SetTreeNodeValueAction) getInitEntity();

        // The top row holds the row field and the bottom row the value field.
        JPanel content = new JPanel(new GridLayout(2, 1));

        JPanel rowColPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(rowColPanel);
        rowColPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.tree.node.value.row")));
        // getRow supplies text, which goes straight into the field with a preferred width of ten
        // columns.
        rowEdit = new JTextField(action.getRow(), 10);
        rowColPanel.add(rowEdit);
        rowColPanel.add(createPropertyInsertButton(rowEdit));

        JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(valuePanel);
        valuePanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.tree.node.value.value")), BorderLayout.WEST);
        valueEdit = new JTextField(action.getValue());
        valueEdit.setColumns(30);
        valuePanel.add(valueEdit);
        valuePanel.add(createPropertyInsertButton(valueEdit));

        return content;
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.tree.node.value.title");
    }

    public BaseEntity getResultEntity() {
        SetTreeNodeValueAction action = (SetTreeNodeValueAction) getInitEntity();

        action.setRow(rowEdit.getText());
        action.setValue(valueEdit.getText());

        return action;
    }

    public boolean isDataValid() {
        // Only the row must be non-blank; an empty value passes, while a row of "   " fails after
        // trimming.
        return rowEdit.getText().trim().length() > 0;
    }
}
