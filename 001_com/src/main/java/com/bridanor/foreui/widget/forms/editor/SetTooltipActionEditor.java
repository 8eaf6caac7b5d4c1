/*
 * Edits the tooltip text of a SetTooltipAction through one text field. getCenterComponent lays out
 * a tip row and a field row and fills the field from the action. getResultEntity copies the field
 * text back into that same action and returns it. The field exists only once getCenterComponent
 * has run, which getResultEntity requires.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTooltipAction;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetTooltipActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextField tooltipEdit;

    public SetTooltipActionEditor(BaseEntity initEntity, Plot plot) {
        super(initEntity, plot);
    }

    public JComponent getCenterComponent() {
        SetTooltipAction action = (SetTooltipAction) getInitEntity();

        // Two equal-height rows: the tip above, the field and its insert button below.
        JPanel content = new JPanel(new GridLayout(2, 1));

        JPanel tipsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(tipsPanel);
        tipsPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.tooltip.tips")));

        JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(valuePanel);
        tooltipEdit = new JTextField();
        tooltipEdit.setColumns(40);
        tooltipEdit.setText(action.getTooltip());
        valuePanel.add(tooltipEdit);
        valuePanel.add(createPropertyInsertButton(tooltipEdit));

        return content;
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.tooltip.title");
    }

    public BaseEntity getResultEntity() {
        SetTooltipAction action = (SetTooltipAction) getInitEntity();

        // The text is stored untrimmed, so leading or trailing spaces are kept.
        action.setTooltip(tooltipEdit.getText());

        return action;
    }

    /**
     * An empty tooltip is accepted.
     */
    public boolean isDataValid() {
        return true;
    }
}
