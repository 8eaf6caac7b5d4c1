/*
 * Edits an action that sets an accordion section's title, using two expression fields, an index
 * and a title value, each paired with a property-insert button. getResultEntity copies both texts
 * untrimmed into the entity from getInitEntity, and isDataValid checks only the index.
 * getCenterComponent must run first, because it creates both fields.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetAccordionSectionTitleAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetAccordionSectionTitleActionEditor extends BaseEntityEditor {


    public SetAccordionSectionTitleActionEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    /**
     * The index field has its string override switched off and the override toggle disabled, while
     * valueEdit keeps the field's own defaults.
     */
    private ExpressionTextField indexEdit;
    /**
     * Declared as JTextField, but it holds an ExpressionTextField bound to the value property.
     */
    private JTextField valueEdit;

    @Override
    public JComponent getCenterComponent() {
        final SetAccordionSectionTitleAction action = (SetAccordionSectionTitleAction)getInitEntity();

        JPanel panel = new JPanel(new GridLayout(2, 1));

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(p);
        p.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.accordion.section.title.index")));
        indexEdit = new ExpressionTextField(getInitEntity(), "index");
        indexEdit.setStringOverrideEnabled(false);
        indexEdit.setStringOverride(Boolean.valueOf(false));
        indexEdit.setText(action.getIndex());
        indexEdit.setColumns(15);
        p.add(indexEdit);
        p.add(createPropertyInsertButton(indexEdit));

        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(p2);
        p2.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.accordion.section.title.value")), BorderLayout.WEST);
        valueEdit = new ExpressionTextField(getInitEntity(), "value");
        valueEdit.setText(action.getValue());
        valueEdit.setColumns(30);
        p2.add(valueEdit);
        p2.add(createPropertyInsertButton(valueEdit));

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.accordion.section.title.title");
    }

    @Override
    public boolean isDataValid() {
        // A blank index such as "  " fails, while an empty title value passes, so a section title
        // can be set to empty text.
        return indexEdit.getText().trim().length() > 0;
    }

    @Override
    public BaseEntity getResultEntity() {
        SetAccordionSectionTitleAction action = (SetAccordionSectionTitleAction)getInitEntity();
        // Both texts are stored as typed, including surrounding spaces that isDataValid trimmed
        // only for its check.
        action.setIndex(indexEdit.getText());
        action.setValue(valueEdit.getText());
        return action;
    }

}
