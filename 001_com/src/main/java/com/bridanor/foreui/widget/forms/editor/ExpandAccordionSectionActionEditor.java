/*
 * Edits the section index of an ExpandAccordionSectionAction through one text field with a
 * property insert button, and writes the result into the same entity instance returned by
 * getInitEntity. getCenterComponent assigns indexEdit, which getResultEntity and isDataValid both
 * read, so it must run before them.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ExpandAccordionSectionAction;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p> The Class ExpandAccordionSectionActionEditor used for editing Expand Accordion Section Action entity.
 */
public class ExpandAccordionSectionActionEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextField indexEdit;

    /**
     * Instantiates a new expand accordion section action editor.
     *
     * @param initEntity the init entity
     * @param hostPlot   the host plot
     */
    public ExpandAccordionSectionActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        ExpandAccordionSectionAction init_entity = (ExpandAccordionSectionAction) getInitEntity();
        // The single-cell GridLayout stretches the left-aligned FlowLayout row across the full
        // width of the center area.
        JPanel centerPanel = new JPanel(new GridLayout(1, 1));
        JPanel propertyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        centerPanel.add(propertyPanel);
        propertyPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.expand.accordion.section.index")));
        indexEdit = new JTextField(init_entity.getIndex(), 15);
        propertyPanel.add(indexEdit);
        propertyPanel.add(createPropertyInsertButton(indexEdit));
        return centerPanel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.expand.accordion.section.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        ExpandAccordionSectionAction result_entity = (ExpandAccordionSectionAction) getInitEntity();
        // Unlike the validity check, this stores the text untrimmed, so "  2 " passes isDataValid
        // yet is saved with its spaces.
        result_entity.setIndex(indexEdit.getText());
        return result_entity;
    }

    @Override
    public boolean isDataValid() {
        // Only a non-blank value is required, and no numeric check is made.
        boolean ok = indexEdit.getText().trim().length() > 0;
        return ok;
    }
}
