/*
 * Builds a small form for choosing the cursor name of a global cursor action from eight fixed
 * values, then writes the choice back into that action. A tip label sits above a non-editable
 * combo, and any selection counts as valid.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.GlobalCursorAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GlobalCursorActionEditor extends BaseEntityEditor {

    private static final long serialVersionUID = 1L;
    private JComboBox cursorEdit;

    public GlobalCursorActionEditor(BaseEntity entity, Plot hostPlot) {
        super(entity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        GlobalCursorAction act = (GlobalCursorAction) getInitEntity();
        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.global.cursor.tips")));
        JPanel bottomPanel = new JPanel(new BorderLayout());
        panel.add(bottomPanel);
        // The model selects its first entry, "default", on creation. Because the combo is not
        // editable, setSelectedItem below ignores a stored value not in this list, such as null,
        // so that value shows as "default".
        DefaultComboBoxModel model = new DefaultComboBoxModel<>(new String[]{"default", "wait", "pointer", "text", "move", "progress", "help", "crosshair"});
        cursorEdit = new JComboBox<>(model);
        cursorEdit.setSelectedItem(act.getCursor());
        bottomPanel.add(cursorEdit, BorderLayout.CENTER);

        // The fixed size fits the two GridLayout rows: the label on top and the combo below.
        panel.setPreferredSize(new Dimension(200, 60));
        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.global.cursor.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        GlobalCursorAction act = (GlobalCursorAction) getInitEntity();
        // If nothing is selected, toString throws a NullPointerException, and the catch stores
        // "default" instead.
        try {
            act.setCursor(cursorEdit.getSelectedItem().toString());
        } catch (Exception e) {
            act.setCursor("default");
        }
        return act;
    }

    @Override
    public boolean isDataValid() {
        // Always true, since every selection is one of the fixed names and getResultEntity falls
        // back to "default".
        return true;
    }
}
