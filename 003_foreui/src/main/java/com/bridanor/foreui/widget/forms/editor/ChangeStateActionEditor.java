/*
 * Lets the user pick the new state for a change-state action, offering only the states that every
 * multi-state target element supports. getAvailableStates loads each target's element class by
 * reflection, asks it for its states and keeps the shared ones. The combo box lists those states
 * in the same order as the availableStates array, so a combo index maps straight to a state code
 * in getResultEntity. A static map that every editor instance shares stores the state list of each
 * class it loads.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * @description: 多状态组件切换
 */

public class ChangeStateActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances. getAvailableStates fills it with the state list of each multi-state
     * element class it instantiates.
     */
    private static final Map<Class, int[]> ELEMENT_AVAILABLE_STATES = new HashMap<Class, int[]>();

    private JLabel tipsLabel;
    private JComboBox stateEdit;
    /**
     * Parallel to the combo box items: entry i is the state code shown at index i.
     */
    private int availableStates[];
    private JCheckBox includeChildrenEdit;
    public ChangeStateActionEditor(BaseEntity _entityObj, Plot _relatedPlot) {
        super(_entityObj, _relatedPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        ChangeStateAction changeStateAction = (ChangeStateAction) getInitEntity();

        JPanel pnl = new JPanel(new GridLayout(3, 1));

        tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.action.change.state.tips"));
        pnl.add(tipsLabel);

        // This must be computed before the combo model is built, because both the labels and
        // getResultEntity depend on its order.
        availableStates = getAvailableStates();

        stateEdit = new JComboBox(new DefaultComboBoxModel(getAvailableStateStrings(availableStates)));
        // If the saved state is not among the shared ones, the index is -1, which leaves nothing
        // selected; isDataValid then returns false until the user picks a state.
        stateEdit.setSelectedIndex(getStateIndex(changeStateAction.getNewState(), availableStates));
        pnl.add(stateEdit);

        includeChildrenEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.change.visibility.include.children"));
        includeChildrenEdit.setSelected(changeStateAction.getIncludeChildren());
        pnl.add(includeChildrenEdit);

        return pnl;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.change.state.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        ChangeStateAction changeStateAction = (ChangeStateAction) getInitEntity();

        int selectedIndex = stateEdit.getSelectedIndex();
        // Skips a selection of -1 so that the saved state stays as it was.
        if (selectedIndex >= 0) {
            changeStateAction.setNewState(availableStates[selectedIndex]);
        }
        changeStateAction.setIncludeChildren(includeChildrenEdit.isSelected());

        return changeStateAction;
    }

    @Override
    public boolean isDataValid() {
        // Valid only when a state is selected. This is false when no states are shared.
        return stateEdit.getSelectedIndex() >= 0;
    }

    /**
     * A linear search that returns the first position holding the state, or -1 if it is absent.
     */
    private int getStateIndex(int state, int[] availableStates) {
        for (int i = 0; i < availableStates.length; i++) {
            if (availableStates[i] == state) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Counts, for each state, how many targets support it, then keeps only the states whose count
     * equals the number of targets that reported states. For example, A with {1,2} and B with
     * {2,3} give counts 1:1, 2:2, 3:1 and a total of 2, so the result is [2]. Targets that fail to
     * load or are not multi-state are left out of the total. If no target qualifies, the result is
     * empty.
     */
    private int[] getAvailableStates() {
        ChangeStateAction changeStateAction = (ChangeStateAction) getInitEntity();
        List<String> elementIds = changeStateAction.getTargetElementIds();

        // 各状态兼容的元素数
        Map<Integer, Integer> availableStateCount = new LinkedHashMap<Integer, Integer>();
        int countPlusSelf = 0;
        for (String elementId : elementIds) {

            // The class name is the id prefix before the first underscore, so "Foo_7" becomes
            // com.bridanor.foreui.data.element.Foo.
            String elementClass = "com.bridanor.foreui.data.element." + elementId.split("_")[0];
            int[] availables = ELEMENT_AVAILABLE_STATES.get(elementClass);
            if (availables == null) {
                try {
                    // Reflection needs a public no-argument constructor. Any failure is logged and
                    // the target is skipped.
                    Class clazz = Class.forName(elementClass);
                    Object element = clazz.newInstance();

                    if (element instanceof MultiStateElement) {
                        availables = ((MultiStateElement) element).getAvailableStates();
                        // Update Cache
                        ELEMENT_AVAILABLE_STATES.put(clazz, availables);
                    }

                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }

            if (availables != null) {
                for (int state : availables) {
                    Integer currentAvailableCount = availableStateCount.get(state);
                    if (currentAvailableCount == null) {
                        currentAvailableCount = Integer.valueOf(0);
                    }

                    ++currentAvailableCount;
                    availableStateCount.put(state, currentAvailableCount);
                }

                // Counts only the targets that reported states. A skipped target does not shrink
                // the shared set.
                countPlusSelf++;
            }
        }

        List<Integer> explictAvailableStates = new ArrayList<Integer>();
        for (Integer state : availableStateCount.keySet()) {
            if (availableStateCount.get(state).intValue() == countPlusSelf) {
                explictAvailableStates.add(state);
            }
        }

        int[] states = new int[explictAvailableStates.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = explictAvailableStates.get(i).intValue();
        }

        return states;
    }

    /**
     * Turns state codes into labels through ChangeStateAction.getStateString, keeping their order
     * so the indexes still match availableStates.
     */
    private String[] getAvailableStateStrings(int[] availableStates) {
        String[] availableStateStrings = new String[availableStates.length];
        for (int i = 0; i < availableStates.length; i++) {
            availableStateStrings[i] = ChangeStateAction.getStateString(availableStates[i]);
        }
        return availableStateStrings;
    }
}
