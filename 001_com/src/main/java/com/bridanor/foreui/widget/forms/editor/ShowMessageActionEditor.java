/*
 * Edits the message of a ShowMessageAction. getCenterComponent arranges a tip label above a text
 * field and an insert button in a two-by-two TableLayout, and fills the field from the action.
 * getResultEntity writes the field text back into that same action, clears its numeric flag and
 * returns it. getCenterComponent must run before getResultEntity because it creates the field.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ShowMessageAction;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ShowMessageActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextField msgEdit;

    public ShowMessageActionEditor(BaseEntity initEntity, Plot plot) {
        super(initEntity, plot);
    }

    public JComponent getCenterComponent() {
        ShowMessageAction action = (ShowMessageAction) getInitEntity();

        JPanel content = new JPanel();

        // Column 0 stretches to fill spare width, and column 1 takes the button's preferred width;
        // both rows take their preferred height.
        TableLayout layout = new TableLayout(new double[][]{
                {TableLayout.FILL, TableLayout.PREFERRED},
                {TableLayout.PREFERRED, TableLayout.PREFERRED}
        });
        layout.setHGap(5);
        layout.setVGap(5);
        content.setLayout(layout);
        // Ten pixels of empty space below the content.
        content.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        // The constraint "0, 0, 1, 0" spans the label from column 0 to column 1 in row 0.
        content.add(new JLabel(BUNDLE.getString("behavior.editor.action.show.message.tips")), "0, 0, 1, 0");

        msgEdit = new JTextField(40);
        String msg = action.getMessage();
        msgEdit.setText(msg);
        content.add(msgEdit, "0, 1");
        content.add(createPropertyInsertButton(msgEdit), "1, 1");

        return content;
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.show.message.title");
    }

    public BaseEntity getResultEntity() {
        ShowMessageAction action = (ShowMessageAction) getInitEntity();

        action.setMessage(msgEdit.getText());
        // The numeric flag is set to false every time, whatever it held before.
        action.setNumeric(false);

        return action;
    }

    public boolean isDataValid() {
        return true;
    }
}
