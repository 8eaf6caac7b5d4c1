/*
 * Edits the value of a SetTextEditBoxValueAction in a multi-line area. getCenterComponent shows a
 * tip and an insert button on top and a scrolled text area below, filled from the action.
 * getResultEntity writes the area's text into that same action and returns it. The area is built
 * by getCenterComponent, so getResultEntity relies on that call having come first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTextEditBoxValueAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SetTextEditBoxValueActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextArea valueEdit;

    public SetTextEditBoxValueActionEditor(BaseEntity initEntity, Plot plot) {
        super(initEntity, plot);
    }

    public JComponent getCenterComponent() {
        SetTextEditBoxValueAction action = (SetTextEditBoxValueAction) getInitEntity();

        JPanel content = new JPanel(new BorderLayout());

        JPanel tipsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(tipsPanel, BorderLayout.NORTH);
        tipsPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.text.edit.box.value.tips")));

        valueEdit = new JTextArea();
        // The button is created before the area is sized and filled, but it receives the area
        // object itself, which the following lines then configure.
        tipsPanel.add(createPropertyInsertButton(valueEdit));
        valueEdit.setColumns(40);
        valueEdit.setRows(5);
        valueEdit.setLineWrap(true);
        valueEdit.setText(action.getValue());
        content.add(new JScrollPane(valueEdit), BorderLayout.CENTER);

        return content;
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.text.edit.box.value.title");
    }

    public BaseEntity getResultEntity() {
        SetTextEditBoxValueAction action = (SetTextEditBoxValueAction) getInitEntity();

        action.setValue(valueEdit.getText());

        return action;
    }

    /**
     * Empty or blank values are accepted without any check.
     */
    public boolean isDataValid() {
        return true;
    }
}
