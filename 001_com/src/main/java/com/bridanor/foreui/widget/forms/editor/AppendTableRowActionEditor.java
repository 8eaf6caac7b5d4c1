/*
 * Builds a Swing editor for an append-table-row action: a labelled text field prefilled with the
 * action's row data, plus a button that inserts a property reference into that field.
 * getResultEntity writes the trimmed field text back into the same entity object it was given.
 * getCenterComponent must run before getResultEntity, because only getCenterComponent creates the
 * text field that getResultEntity reads.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.AppendTableRowAction;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AppendTableRowActionEditor extends BaseEntityEditor {

    private static final long serialVersionUID = 1L;
    /**
     * Created in getCenterComponent and read in getResultEntity; it stays null until the center
     * component has been built.
     */
    private JTextField rowDataEdit;

    public AppendTableRowActionEditor(BaseEntity initEntity, Plot plot) {
        super(initEntity, plot);
    }

    @Override
    public JComponent getCenterComponent() {
        AppendTableRowAction action = (AppendTableRowAction) getInitEntity();

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        JLabel label = new JLabel(BUNDLE.getString("behavior.editor.action.append.table.row.value"));
        label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        panel.add(label);
        {
            JPanel linePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
            linePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            panel.add(linePanel);

            rowDataEdit = new JTextField(30);
            rowDataEdit.setText(action.getRowData());
            linePanel.add(rowDataEdit);

            linePanel.add(createPropertyInsertButton(rowDataEdit));
        }

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.append.table.row.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        AppendTableRowAction action = (AppendTableRowAction) getInitEntity();
        // The initial entity itself is updated and returned, not a new action. Leading and
        // trailing spaces are dropped, so "  a,b  " is stored as "a,b".
        action.setRowData(rowDataEdit.getText().trim());
        return action;
    }

    @Override
    public boolean isDataValid() {
        // Any text is accepted, including an empty string.
        return true;
    }

}
