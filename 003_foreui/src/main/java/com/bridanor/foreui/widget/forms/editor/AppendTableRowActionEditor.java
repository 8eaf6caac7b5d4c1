/*
 * Supplies the editor body for an append-table-row action: one labelled ExpressionTextField bound
 * to "rowData", with a property-insert button and prefilled from the action. getResultEntity
 * copies the trimmed text back into that same action and returns it. getCenterComponent must
 * therefore run first to create the field.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.AppendTableRowAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AppendTableRowActionEditor extends BaseEntityEditor
{
    private JTextField rowDataEdit;

    public AppendTableRowActionEditor(BaseEntity initEntity, Plot plot)
    {
        super(initEntity, plot);
    }

    @Override
    public JComponent getCenterComponent()
    {
        AppendTableRowAction initEntity = (AppendTableRowAction)getInitEntity();
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        JLabel rowDataLabel = new JLabel(BUNDLE.getString(
            "behavior.editor.action.append.table.row.value"));
        rowDataLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // A 5-pixel left inset lines the label up with the field below, which the flow layout
        // offsets by its 5-pixel gap.
        rowDataLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        panel.add(rowDataLabel);

        JPanel rowDataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        rowDataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(rowDataPanel);

        rowDataEdit = new ExpressionTextField(getInitEntity(), "rowData");
        rowDataEdit.setColumns(30);
        rowDataEdit.setText(initEntity.getRowData());
        rowDataPanel.add(rowDataEdit);
        rowDataPanel.add(createPropertyInsertButton(rowDataEdit));

        return panel;
    }

    @Override
    protected String getEditorTitle()
    {
        return BUNDLE.getString("behavior.editor.action.append.table.row.title");
    }

    @Override
    public BaseEntity getResultEntity()
    {
        // The action passed to the constructor is updated in place, and leading and trailing
        // spaces in the row data are dropped.
        AppendTableRowAction initEntity = (AppendTableRowAction)getInitEntity();
        initEntity.setRowData(rowDataEdit.getText().trim());
        return initEntity;
    }

    @Override
    public boolean isDataValid()
    {
        // Any row data is accepted, including an empty string.
        return true;
    }
}
