/*
 * Edits a check-box selection action through a three-entry combo box and an include-siblings
 * checkbox, and writes both back into the entity from getInitEntity when getResultEntity is called
 * after getCenterComponent.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SelectCheckBoxAction;

import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SelectCheckBoxActionEditor extends BaseEntityEditor {


    private static final long serialVersionUID = 1L;

    public SelectCheckBoxActionEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    private JComboBox selectEdit;
    private JCheckBox includeSiblingsEdit;

    @Override
    public JComponent getCenterComponent() {
        final SelectCheckBoxAction action = (SelectCheckBoxAction)getInitEntity();

        JPanel panel = new JPanel(new GridLayout(2, 1));
        // Entry order matters, because the combo index is the action's selected value plus one: -1
        // is toggle, 0 is unselect and 1 is select.
        selectEdit = new JComboBox(new DefaultComboBoxModel(new String[] {
                BUNDLE.getString("behavior.editor.action.select.check.box.toggle"),
                BUNDLE.getString("behavior.editor.action.select.check.box.unselect"),
                BUNDLE.getString("behavior.editor.action.select.check.box.select")
        }));
        // Only values from -1 to 1 map to an entry; for example, getSelected() == 1 selects index
        // 2, the select entry.
        selectEdit.setSelectedIndex(action.getSelected() + 1);
        panel.add(selectEdit);

        includeSiblingsEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.select.check.box.include.siblings"));
        includeSiblingsEdit.setSelected(action.getIncludeSiblings());
        panel.add(includeSiblingsEdit);

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.select.check.box.title");
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public BaseEntity getResultEntity() {
        SelectCheckBoxAction action = (SelectCheckBoxAction)getInitEntity();
        // Reverses the offset used in getCenterComponent, turning index 0, 1 or 2 back into -1, 0
        // or 1.
        action.setSelected(selectEdit.getSelectedIndex() - 1);
        action.setIncludeSiblings(includeSiblingsEdit.isSelected());
        return action;
    }

}
