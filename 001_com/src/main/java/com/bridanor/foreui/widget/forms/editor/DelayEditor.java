/*
 * Edits a Delay entity through one text field. getCenterComponent builds the form and keeps the
 * field, and getResultEntity later writes the trimmed text back into the same Delay object that
 * getInitEntity returned, so the caller gets that entity changed in place rather than a copy.
 * getCenterComponent must run before getResultEntity, which reads the field it assigns.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.Delay;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p> The Class DelayEditor used for editing Delay entity.
 */
public class DelayEditor extends BaseEntityEditor {
    private static final long serialVersionUID = 1L;

    private JTextField delayEdit;

    public DelayEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        Delay init_entity = (Delay) getInitEntity();
        JPanel centerPanel = new JPanel();
        // There are three columns: a stretching input column, then the insert button and the unit
        // label at preferred width. There are two rows, and "0, 0, 2, 0" makes the tips label span
        // all three columns of row 0.
        TableLayout tl = new TableLayout(new double[][]{
                {TableLayoutConstants.FILL, TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED},
                {TableLayoutConstants.PREFERRED, TableLayoutConstants.PREFERRED}
        });
        tl.setHGap(5);
        tl.setVGap(5);
        centerPanel.setLayout(tl);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        centerPanel.add(new JLabel(BUNDLE.getString("behavior.editor.delay.tips")), "0, 0, 2, 0");
        delayEdit = new JTextField(20);
        delayEdit.setText(init_entity.getDelay());
        // The loaded value is pre-selected so that typing replaces it.
        delayEdit.selectAll();
        centerPanel.add(delayEdit, "0, 1");
        centerPanel.add(createPropertyInsertButton(delayEdit), "1, 1");
        centerPanel.add(new JLabel(BUNDLE.getString("behavior.editor.delay.unit")), "2, 1");
        return centerPanel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.delay.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        Delay result_entity = (Delay) getInitEntity();
        result_entity.setDelay(delayEdit.getText().trim());
        return result_entity;
    }

    @Override
    public boolean isDataValid() {
        // Every input passes, including an empty field, which getResultEntity stores as an empty
        // string after trimming.
        return true;
    }
}
