/*
 * Edits the text that a button-text action sets, using one expression field with a property-insert
 * button; getResultEntity copies the field's text into the entity from getInitEntity.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetButtonTextAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetButtonTextActionEditor extends BaseEntityEditor {


    public SetButtonTextActionEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    private JTextField textEdit;

    @Override
    public JComponent getCenterComponent() {
        final SetButtonTextAction action = (SetButtonTextAction)getInitEntity();

        // Two columns, the first FILL so the text field takes all spare width beside the
        // preferred-width button; row 0 holds the tip spanning both columns, and row 1 holds the
        // field and the button.
        double[][] size = new double[][] {
                {TableLayout.FILL, TableLayout.PREFERRED},
                {TableLayout.PREFERRED, TableLayout.PREFERRED}
        };
        TableLayout layout = new TableLayout(size);
        layout.setHGap(5);
        layout.setVGap(5);
        JPanel panel = new JPanel(layout);

        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.button.text.tips")), "0, 0, 1, 0");

        textEdit = new ExpressionTextField(getInitEntity(), "text");
        textEdit.setText(action.getText());

        panel.add(textEdit, "0, 1");

        panel.add(createPropertyInsertButton(textEdit), "1, 1");

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.button.text.title");
    }

    @Override
    public boolean isDataValid() {
        // Any text is accepted, including empty text, which getResultEntity stores unchanged.
        return true;
    }

    @Override
    public BaseEntity getResultEntity() {
        SetButtonTextAction action = (SetButtonTextAction)getInitEntity();
        // The text is stored untrimmed; textEdit exists only after getCenterComponent has run.
        action.setText(textEdit.getText());
        return action;
    }

}
