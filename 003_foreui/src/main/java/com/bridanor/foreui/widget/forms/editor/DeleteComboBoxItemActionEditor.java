/*
 * Edits the item-index expression of a DeleteComboBoxItemAction. A vertical box holds one
 * left-aligned flow row with a label, the expression field and a property-insert button.
 * getResultEntity stores the trimmed text into the same action instance. isDataValid rejects only
 * blank input.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.DeleteComboBoxItemAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteComboBoxItemActionEditor extends BaseEntityEditor {

    private ExpressionTextField itemIndexEdit;

    public DeleteComboBoxItemActionEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    @Override
    public JComponent getCenterComponent() {
        DeleteComboBoxItemAction action = (DeleteComboBoxItemAction) getInitEntity();

        JPanel content = new JPanel();
        // The page-axis box stacks rows vertically; setting LEFT_ALIGNMENT on the row keeps it
        // against the left edge.
        content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

        JPanel targetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        targetPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        content.add(targetPanel);

        JLabel targetLabel = new JLabel(BUNDLE.getString("behavior.editor.action.delete.combobox.item.index")); //$NON-NLS-1$
        targetPanel.add(targetLabel);

        // The field is bound to the entity and the property name "itemIndex", the same key the
        // other editors pass for their own properties.
        itemIndexEdit = new ExpressionTextField(getInitEntity(), "itemIndex"); //$NON-NLS-1$
        itemIndexEdit.setStringOverrideEnabled(false);
        itemIndexEdit.setStringOverride(Boolean.valueOf(false));
        itemIndexEdit.setColumns(20);
        itemIndexEdit.setText(action.getItemIndex());
        targetPanel.add(itemIndexEdit);

        JButton propertyInsertButton = createPropertyInsertButton(itemIndexEdit);
        targetPanel.add(propertyInsertButton);

        return content;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.delete.combobox.item.title"); //$NON-NLS-1$
    }

    @Override
    public BaseEntity getResultEntity() {
        DeleteComboBoxItemAction action = (DeleteComboBoxItemAction) getInitEntity();
        // Stores the index with surrounding spaces removed, e.g. " 2 " becomes "2".
        action.setItemIndex(itemIndexEdit.getText().trim());
        return action;
    }

    @Override
    public boolean isDataValid() {
        // Only empty or whitespace-only text fails; non-numeric text passes, since the field holds
        // an expression.
        return itemIndexEdit.getText().trim().length() > 0;
    }
}
