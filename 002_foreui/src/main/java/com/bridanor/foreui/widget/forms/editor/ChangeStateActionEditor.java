package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is an editor dialog for an change element state action.
 * During editing, it uses a drop down list that is filled with
 * available state names.
 */
public class ChangeStateActionEditor extends BaseEntityEditor {

    private static final long serialVersionUID = 1L;

    private JLabel tipsLabel;
    private JComboBox stateEdit;

    // List of possible states. The combo box's selected index
    // is used to look up the actual state in this array.
    private int[] availableStates;

    public ChangeStateActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.change.state.title");
    }

    /**
     * availableStates must be filled before the combo box is built, because both use the same
     * array order. The selected combo index is then a direct index into availableStates.
     */
    public JComponent getCenterComponent() {
        ChangeStateAction initAction = (ChangeStateAction)getInitEntity();

        JPanel centerPanel = new JPanel(new GridLayout(2, 1));

        tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.action.change.state.tips"));
        centerPanel.add(tipsLabel);

        availableStates = getAvailableStates();

        stateEdit = new JComboBox(new DefaultComboBoxModel(getAvailableStateStrings(availableStates)));
        // A state not in the list gives -1, which leaves the combo box with no selection.
        stateEdit.setSelectedIndex(getStateIndex(initAction.getNewState(), availableStates));
        centerPanel.add(stateEdit);

        return centerPanel;
    }

    /**
     * The selected index is used directly as an index into availableStates.
     */
    public BaseEntity getResultEntity() {
        ChangeStateAction resultAction = (ChangeStateAction)getInitEntity();
        // Get the index of the item currently selected.
        int index = stateEdit.getSelectedIndex();

        // Obtain the state and set it as the new action's state.
        resultAction.setNewState(availableStates[index]);
        return resultAction;
    }

    public boolean isDataValid() {
        return true;
    }

    /**
     * Return index of state or -1 if not found.
     */
    private int getStateIndex(int state, int[] availableStates) {
        for (int i = 0; i < availableStates.length; i++) {
            if (availableStates[i] == state)
                return i;
        }
        return -1;
    }

    /**
     * Create an instance of the target element's class of the given action
     * and obtain the list of available states.
     */
    private int[] getAvailableStates() {
        ChangeStateAction initAction = (ChangeStateAction)getInitEntity();
        // Get the first part of the element id token.
        String className = "com.bridanor.foreui.data.element." + initAction.getTargetElementId().split("_")[0];
        try {
            Object target = Class.forName(className).newInstance();
            if (target instanceof MultiStateElement) {
                MultiStateElement multiState = (MultiStateElement)target;
                return multiState.getAvailableStates();
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return new int[0];
    }

    private String[] getAvailableStateStrings(int[] states) {
        String[] stateStrings = new String[states.length];
        for (int i=0; i < states.length; i++) {
            stateStrings[i] = ChangeStateAction.getStateString(states[i]);
        }
        return stateStrings;
    }
}
