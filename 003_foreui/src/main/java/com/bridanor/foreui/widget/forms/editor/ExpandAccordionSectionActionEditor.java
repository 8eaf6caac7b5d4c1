/*
 * Edits the section-index expression of an ExpandAccordionSectionAction. A one-cell grid holds a
 * left-aligned flow row with a label, the expression field and a property-insert button.
 * getResultEntity writes the field text into the same action instance. isDataValid rejects blank
 * input.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ExpandAccordionSectionAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExpandAccordionSectionActionEditor extends BaseEntityEditor {

    private ExpressionTextField indexEdit;

    public ExpandAccordionSectionActionEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    @Override
    public JComponent getCenterComponent() {
        ExpandAccordionSectionAction action = (ExpandAccordionSectionAction) getInitEntity();

        // The single grid cell stretches the flow row to the full width of the editor.
        JPanel content = new JPanel(new GridLayout(1, 1));

        JPanel sectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        content.add(sectionPanel);

        JLabel sectionLabel = new JLabel(BUNDLE.getString("behavior.editor.action.expand.accordion.section.index")); //$NON-NLS-1$
        sectionPanel.add(sectionLabel);

        indexEdit = new ExpressionTextField(getInitEntity(), "index"); //$NON-NLS-1$
        indexEdit.setStringOverrideEnabled(false);
        indexEdit.setStringOverride(Boolean.valueOf(false));
        indexEdit.setText(action.getIndex());
        indexEdit.setColumns(20);
        sectionPanel.add(indexEdit);

        JButton propertyInsertButton = createPropertyInsertButton(indexEdit);
        sectionPanel.add(propertyInsertButton);
        return content;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.expand.accordion.section.title"); //$NON-NLS-1$
    }

    @Override
    public BaseEntity getResultEntity() {
        ExpandAccordionSectionAction action = (ExpandAccordionSectionAction) getInitEntity();

        // Unlike the validation check, the text is stored untrimmed, so " 1 " is saved with its
        // spaces.
        action.setIndex(indexEdit.getText());
        return action;
    }

    @Override
    public boolean isDataValid() {
        // Trims only for the test: whitespace-only text fails, while any other expression passes.
        return indexEdit.getText().trim().length() > 0;
    }

}
