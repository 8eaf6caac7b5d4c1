/*
 * Edits the single delay expression of a Delay entity. The form is a tip label spanning the full
 * width above a row with the expression field, a property-insert button and a unit label.
 * getResultEntity writes the trimmed field text back into the same Delay instance. isDataValid
 * accepts any input.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.Delay;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DelayEditor extends BaseEntityEditor {

    private ExpressionTextField delayEdit;

    public DelayEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    @Override
    public JComponent getCenterComponent() {
        Delay delay = (Delay) getInitEntity();

        JPanel content = new JPanel();
        // Three columns (stretching field, insert button, unit label); "0, 0, 2, 0" makes the tip
        // span columns 0 to 2 of row 0.
        double[][] size = new double[][] { { TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED },
                { TableLayout.PREFERRED, TableLayout.PREFERRED } };
        TableLayout layout = new TableLayout(size);
        layout.setHGap(5);
        layout.setVGap(5);
        content.setLayout(layout);
        content.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        JLabel tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.delay.tips")); //$NON-NLS-1$
        content.add(tipsLabel, "0, 0, 2, 0"); //$NON-NLS-1$

        delayEdit = new ExpressionTextField(getInitEntity(), "delay"); //$NON-NLS-1$
        delayEdit.setStringOverrideEnabled(false);
        delayEdit.setStringOverride(Boolean.valueOf(false));
        delayEdit.setColumns(20);
        delayEdit.setText(delay.getDelay());
        // Selects the loaded text so that typing replaces the current delay.
        delayEdit.selectAll();
        content.add(delayEdit, "0, 1"); //$NON-NLS-1$

        JButton insertPropertyButton = createPropertyInsertButton(delayEdit);
        content.add(insertPropertyButton, "1, 1"); //$NON-NLS-1$

        JLabel unitLabel = new JLabel(BUNDLE.getString("behavior.editor.delay.unit")); //$NON-NLS-1$
        content.add(unitLabel, "2, 1"); //$NON-NLS-1$

        return content;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.delay.title"); //$NON-NLS-1$
    }

    @Override
    public BaseEntity getResultEntity() {
        Delay delay = (Delay) getInitEntity();
        // Leading and trailing spaces are dropped, e.g. " 500 " is stored as "500"; an empty field
        // stores "".
        delay.setDelay(delayEdit.getText().trim());
        return delay;
    }

    @Override
    public boolean isDataValid() {
        // No check is made, so an empty delay is accepted.
        return true;
    }
}
