/*
 * Edits the section index of a collapse-accordion-section action in a single expression text
 * field, with an insert button beside it. The field is filled from the stored index, and
 * getResultEntity writes the text back onto the same action. The string-override option is
 * switched off here, as it is for the duration field in the visibility editor. isDataValid accepts
 * any text that is not blank.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.CollapseAccordionSectionAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * @description: 所在区域
 */
public class CollapseAccordionSectionActionEditor extends BaseEntityEditor {
    private ExpressionTextField indexEdit;

    public CollapseAccordionSectionActionEditor(BaseEntity _entityObj, Plot _relatedPlot) {
        super(_entityObj, _relatedPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        CollapseAccordionSectionAction collapseAccordionSectionAction = (CollapseAccordionSectionAction) getInitEntity();
        JPanel mainPnl = new JPanel(new GridLayout(1, 1));

        JPanel indexPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        mainPnl.add(indexPnl);
        indexPnl.add(new JLabel(BUNDLE.getString("behavior.editor.action.collapse.accordion.section.index")));
        indexEdit = new ExpressionTextField(getInitEntity(), "index");

        // The field's string-override option is turned off and its value set to false, both before
        // the text is filled in.
        indexEdit.setStringOverrideEnabled(false);
        indexEdit.setStringOverride(Boolean.valueOf(false));
        indexEdit.setText(collapseAccordionSectionAction.getIndex());
        indexEdit.setColumns(20);
        indexPnl.add(indexEdit);

        // The insert button comes from the base editor and is tied to this field.
        indexPnl.add(createPropertyInsertButton(indexEdit));

        return mainPnl;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.collapse.accordion.section.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        CollapseAccordionSectionAction collapseAccordionSectionAction = (CollapseAccordionSectionAction) getInitEntity();

        // The text is stored untrimmed, even though isDataValid checks the trimmed form.
        collapseAccordionSectionAction.setIndex(indexEdit.getText());

        return collapseAccordionSectionAction;
    }

    @Override
    public boolean isDataValid() {
        // Text that is empty or only whitespace is rejected.
        return indexEdit.getText().trim().length() > 0;
    }
}
