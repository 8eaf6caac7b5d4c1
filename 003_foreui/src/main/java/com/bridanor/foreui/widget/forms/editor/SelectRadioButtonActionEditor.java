/*
 * Edits a radio-button selection action through a three-entry combo box and an unselect-siblings
 * checkbox. getCenterComponent creates both controls, and getResultEntity, which must be called
 * after it, writes their state back into the entity from getInitEntity.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SelectRadioButtonAction;

import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SelectRadioButtonActionEditor extends BaseEntityEditor {


    private static final long serialVersionUID = 1L;

    public SelectRadioButtonActionEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    private JComboBox selectEdit;
    private JCheckBox unselectSiblingsEdit;

    @Override
    public JComponent getCenterComponent() {
        final SelectRadioButtonAction action = (SelectRadioButtonAction)getInitEntity();

        JPanel panel = new JPanel(new GridLayout(2, 1));
        // The combo index is the action's selected value plus one (-1 toggle, 0 unselect, 1
        // select), so the entry order must follow those values.
        selectEdit = new JComboBox(new DefaultComboBoxModel(new String[] {
                BUNDLE.getString("behavior.editor.action.select.radio.button.toggle"),
                BUNDLE.getString("behavior.editor.action.select.radio.button.unselect"),
                BUNDLE.getString("behavior.editor.action.select.radio.button.select")
        }));
        // A stored value of 0 selects index 1, the unselect entry; values outside -1 to 1 have no
        // matching entry.
        selectEdit.setSelectedIndex(action.getSelected() + 1);
        panel.add(selectEdit);

        unselectSiblingsEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.select.radio.button.unselect.siblings"));
        unselectSiblingsEdit.setSelected(action.getUnselectSiblings());
        panel.add(unselectSiblingsEdit);

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.select.radio.button.title");
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public BaseEntity getResultEntity() {
        SelectRadioButtonAction action = (SelectRadioButtonAction)getInitEntity();
        // Subtracts the same offset, so choosing the toggle entry at index 0 stores -1.
        action.setSelected(selectEdit.getSelectedIndex() - 1);
        action.setUnselectSiblings(unselectSiblingsEdit.isSelected());
        return action;
    }

}
