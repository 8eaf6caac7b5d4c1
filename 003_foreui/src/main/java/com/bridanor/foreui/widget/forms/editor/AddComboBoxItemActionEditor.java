/*
 * Builds and reads back the editor body for an add-combo-box-item action. getCenterComponent lays
 * out an index row and a text row, each with a property-insert button, and fills both fields from
 * the action being edited. getResultEntity writes the trimmed field texts back into that same
 * action, and isDataValid requires a non-blank index. Both read the fields that getCenterComponent
 * assigns, so it has to run before either of them.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.AddComboBoxItemAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddComboBoxItemActionEditor extends BaseEntityEditor
{
    private ExpressionTextField itemIndexEdit;
    private JTextField itemTextEdit;

    public AddComboBoxItemActionEditor(BaseEntity initEntity, Plot plot)
    {
        super(initEntity, plot);
    }

    @Override
    public JComponent getCenterComponent()
    {
        AddComboBoxItemAction initEntity = (AddComboBoxItemAction)getInitEntity();
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        JPanel indexPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        indexPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(indexPanel);

        JLabel indexLabel = new JLabel(BUNDLE.getString(
            "behavior.editor.action.add.combobox.item.index"));
        indexPanel.add(indexLabel);
        // The field is bound to the action's "itemIndex" property. Unlike the text field, its
        // string override is switched off and pinned to false.
        itemIndexEdit = new ExpressionTextField(getInitEntity(), "itemIndex");
        itemIndexEdit.setStringOverrideEnabled(false);
        itemIndexEdit.setStringOverride(Boolean.valueOf(false));
        itemIndexEdit.setColumns(20);
        itemIndexEdit.setText(initEntity.getItemIndex());
        indexPanel.add(itemIndexEdit);
        indexPanel.add(createPropertyInsertButton(itemIndexEdit));

        // The text label sits on its own line above the text row. Its 5-pixel left inset lines it
        // up with the field below, which the flow layout pushes in by its 5-pixel gap.
        JLabel itemTextLabel = new JLabel(BUNDLE.getString(
            "behavior.editor.action.add.combobox.item.text"));
        itemTextLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        itemTextLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        panel.add(itemTextLabel);

        JPanel itemTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        itemTextPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(itemTextPanel);

        itemTextEdit = new ExpressionTextField(getInitEntity(), "itemText");
        itemTextEdit.setColumns(30);
        itemTextEdit.setText(initEntity.getItemText());
        itemTextPanel.add(itemTextEdit);
        itemTextPanel.add(createPropertyInsertButton(itemTextEdit));

        return panel;
    }

    @Override
    protected String getEditorTitle()
    {
        return BUNDLE.getString("behavior.editor.action.add.combobox.item.title");
    }

    @Override
    public BaseEntity getResultEntity()
    {
        // Mutates and returns the initial entity rather than a copy, so the caller sees the edits
        // in the object it passed in. Surrounding spaces are trimmed, so "  2 " is stored as "2".
        AddComboBoxItemAction initEntity = (AddComboBoxItemAction)getInitEntity();
        initEntity.setItemIndex(itemIndexEdit.getText().trim());
        initEntity.setItemText(itemTextEdit.getText().trim());
        return initEntity;
    }

    @Override
    public boolean isDataValid()
    {
        // Only the index is required; an empty item text passes. A field holding only spaces
        // counts as empty, which matches the trim done on save.
        if (itemIndexEdit.getText().trim().length() == 0)
        {
            return false;
        }

        return true;
    }
}
