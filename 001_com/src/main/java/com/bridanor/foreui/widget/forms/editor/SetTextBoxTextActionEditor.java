/*
 * Edits the text of a SetTextBoxTextAction in a multi-line area. getCenterComponent puts a tip
 * label and an insert button at the top and the scrolled text area, filled from the action, in the
 * center. getResultEntity copies the area's text back into that same action and returns it, which
 * needs the area to have been created first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTextBoxTextAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SetTextBoxTextActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextArea textEdit;

    public SetTextBoxTextActionEditor(BaseEntity initEntity, Plot plot) {
        super(initEntity, plot);
    }

    public JComponent getCenterComponent() {
        SetTextBoxTextAction action = (SetTextBoxTextAction) getInitEntity();

        JPanel content = new JPanel(new BorderLayout());

        JPanel tipsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(tipsPanel, BorderLayout.NORTH);
        tipsPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.text.box.text.tips")));

        // Forty columns by five rows is the preferred size; line wrapping breaks long lines at the
        // area's width instead of widening it.
        textEdit = new JTextArea();
        textEdit.setColumns(40);
        textEdit.setRows(5);
        textEdit.setLineWrap(true);
        textEdit.setText(action.getText());
        // The insert button acts on the area but sits in the top panel beside the tip.
        tipsPanel.add(createPropertyInsertButton(textEdit));
        content.add(new JScrollPane(textEdit), BorderLayout.CENTER);

        return content;
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.text.box.text.title");
    }

    public BaseEntity getResultEntity() {
        SetTextBoxTextAction action = (SetTextBoxTextAction) getInitEntity();

        action.setText(textEdit.getText());

        return action;
    }

    /**
     * Any text, including an empty one, is accepted.
     */
    public boolean isDataValid() {
        return true;
    }
}
