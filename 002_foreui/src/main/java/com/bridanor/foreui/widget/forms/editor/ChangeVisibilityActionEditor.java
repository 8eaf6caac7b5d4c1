/*
 * Edits a visibility action with a three-way choice and an include-children check box. Both
 * controls are seeded from the action in getCenterComponent, and getResultEntity copies them back
 * into the same action object after OK.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeVisibilityAction;

import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This is an editor dialog for a change visibility action.
 */
public class ChangeVisibilityActionEditor extends BaseEntityEditor {

    private static final long serialVersionUID = 1L;
    /**
     * Both controls are assigned in getCenterComponent, which runs inside the superclass
     * constructor, so they must not get field initializers.
     */
    private JComboBox visibleEdit;
    private JCheckBox includeChildrenEdit;

    public ChangeVisibilityActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.change.visibility.title");
    }

    public JComponent getCenterComponent() {
        ChangeVisibilityAction initAction = (ChangeVisibilityAction)getInitEntity();

        JPanel centerPanel = new JPanel(new GridLayout(2, 1));

        // Option order is tied to stored values by an offset of one: index 0 toggle is -1, index 1
        // hidden is 0, and index 2 visible is 1. Reordering these strings changes the saved
        // meaning.
        String[] visibleOptions = {
            BUNDLE.getString("behavior.editor.action.change.visibility.toggle"),
            BUNDLE.getString("behavior.editor.action.change.visibility.hidden"),
            BUNDLE.getString("behavior.editor.action.change.visibility.visible")
        };
        visibleEdit = new JComboBox(new DefaultComboBoxModel(visibleOptions));
        // Example: a stored value of 0 selects index 1, the hidden entry.
        visibleEdit.setSelectedIndex(initAction.getVisible() + 1);
        centerPanel.add(visibleEdit);

        includeChildrenEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.change.visibility.include.children"));
        includeChildrenEdit.setSelected(initAction.getIncludeChildren());
        centerPanel.add(includeChildrenEdit);
        return centerPanel;
    }

    public boolean isDataValid() {
        return true;
    }

    public BaseEntity getResultEntity() {
        ChangeVisibilityAction resultAction = (ChangeVisibilityAction)getInitEntity();

        // Reverses the offset, so picking visible at index 2 saves 1.
        resultAction.setVisible(visibleEdit.getSelectedIndex() - 1);
        resultAction.setIncludeChildren(includeChildrenEdit.isSelected());
        return resultAction;
    }

}
