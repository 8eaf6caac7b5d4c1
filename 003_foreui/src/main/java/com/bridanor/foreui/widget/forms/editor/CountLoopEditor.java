/*
 * Builds the Swing form for a CountLoop entity and writes the edits back into that entity. The
 * form has two rows. The first holds a count expression field, its property-insert button and an
 * "infinite" checkbox. The second holds an interval expression field, its button and a unit label.
 * getCenterComponent copies the entity's current expressions into the fields, and getResultEntity
 * copies the trimmed text back into the same instance and returns it. getResultEntity therefore
 * needs getCenterComponent to have run first. The checkbox and the count field are linked through
 * the text "-1", which marks an infinite loop.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.CountLoop;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CountLoopEditor extends BaseEntityEditor {

    /**
     * Created in getCenterComponent; until then getResultEntity would hit null fields.
     */
    private ExpressionTextField countEdit;
    private ExpressionTextField intervalEdit;
    private JCheckBox infiniteEdit;

    public CountLoopEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    @Override
    public JComponent getCenterComponent() {
        JPanel content = new JPanel();
        // Four columns (label, stretching field, insert button, checkbox or unit label) over two
        // rows, the first for the count and the second for the interval.
        double[][] size = new double[][] { { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED },
                { TableLayout.PREFERRED, TableLayout.PREFERRED } };
        TableLayout layout = new TableLayout(size);
        layout.setHGap(5);
        layout.setVGap(5);
        content.setLayout(layout);
        content.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        JLabel countLabel = new JLabel(BUNDLE.getString("behavior.editor.loop.count.count")); //$NON-NLS-1$
        content.add(countLabel, "0, 0"); //$NON-NLS-1$

        CountLoop countLoop = (CountLoop) getInitEntity();
        countEdit = new ExpressionTextField(getInitEntity(), "countExp"); //$NON-NLS-1$
        // The count field gets the same string-override setup used for every expression field in
        // these editors.
        countEdit.setStringOverrideEnabled(false);
        countEdit.setStringOverride(Boolean.valueOf(false));
        countEdit.setText(countLoop.getCountExp());
        countEdit.setColumns(20);
        content.add(countEdit, "1, 0"); //$NON-NLS-1$

        JButton insertPropertyButton = createPropertyInsertButton(countEdit);
        content.add(insertPropertyButton, "2, 0"); //$NON-NLS-1$

        infiniteEdit = new JCheckBox(BUNDLE.getString("behavior.editor.loop.count.infinite")); //$NON-NLS-1$
        // The box starts ticked only when the stored count is exactly "-1"; text such as " -1" or
        // "-1.0" leaves it unticked and the field enabled.
        boolean infinite = "-1".equals(countLoop.getCountExp()); //$NON-NLS-1$
        infiniteEdit.setSelected(infinite);
        countEdit.setEnabled(!infinite);
        // Ticking disables the field and writes "-1" into it. Unticking re-enables the field but
        // leaves "-1" there until the user types a new count.
        infiniteEdit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                countEdit.setEnabled(!infiniteEdit.isSelected());
                if (infiniteEdit.isSelected()) {
                    countEdit.setText("-1"); //$NON-NLS-1$
                }
            }

        });
        content.add(infiniteEdit, "3, 0"); //$NON-NLS-1$

        // 时间间隔
        JLabel intervalLabel = new JLabel(BUNDLE.getString("behavior.editor.loop.count.interval")); //$NON-NLS-1$
        content.add(intervalLabel, "0, 1"); //$NON-NLS-1$

        intervalEdit = new ExpressionTextField(getInitEntity(), "intervalExp"); //$NON-NLS-1$
        intervalEdit.setStringOverrideEnabled(false);
        intervalEdit.setStringOverride(Boolean.valueOf(false));
        intervalEdit.setText(countLoop.getIntervalExp());
        intervalEdit.setColumns(20);
        content.add(intervalEdit, "1, 1"); //$NON-NLS-1$

        insertPropertyButton = createPropertyInsertButton(intervalEdit);
        content.add(insertPropertyButton, "2, 1"); //$NON-NLS-1$

        JLabel intervalUnitLabel = new JLabel(BUNDLE.getString("behavior.editor.loop.count.interval.unit")); //$NON-NLS-1$
        content.add(intervalUnitLabel, "3, 1"); //$NON-NLS-1$

        return content;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.loop.count.title"); //$NON-NLS-1$
    }

    @Override
    public BaseEntity getResultEntity() {
        CountLoop loop = (CountLoop) getInitEntity();
        // The checkbox takes priority over the field: with the box ticked, "-1" is stored whatever
        // the field holds. Otherwise the trimmed field text is stored, so "  5 " becomes "5".
        if (infiniteEdit.isSelected()) {
            loop.setCountExp("-1"); //$NON-NLS-1$
        } else {
            loop.setCountExp(countEdit.getText().trim());
        }
        loop.setIntervalExp(intervalEdit.getText().trim());
        return loop;
    }

    /**
     * No check is made, so an empty count or interval is accepted.
     */
    @Override
    public boolean isDataValid() {
        return true;
    }
}
