/*
 * Edits how many branches a parallel branch holds. getCenterComponent builds a label and an
 * integer spinner seeded with the current child count. getResultEntity clones the initial entity,
 * then removes or appends BranchCase children until the count matches the spinner.
 * getCenterComponent must run before getResultEntity, because it creates the spinner that
 * getResultEntity reads.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.behavior.flow.ParallelBranch;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

public class ParallelBranchEditor extends BaseEntityEditor {


    private static final long serialVersionUID = 1L;

    public ParallelBranchEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    /**
     * Created in getCenterComponent; getResultEntity reads its Integer value as the target branch
     * count.
     */
    private SmartIntegerSpinner branchCountEdit;

    @Override
    public JComponent getCenterComponent() {
        ParallelBranch entity = (ParallelBranch)getInitEntity();

        JPanel panel = new JPanel();
        double[][] sizes = new double[][] {
                {TableLayout.PREFERRED, TableLayout.PREFERRED},
                {TableLayout.PREFERRED}
        };
        TableLayout layout = new TableLayout(sizes);
        layout.setHGap(5);
        layout.setVGap(5);
        panel.setLayout(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        panel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.parallel.tips")), "0, 0");

        // The spinner starts at the current child count and moves between 2 and 999 in steps of 1;
        // SpinnerNumberModel throws IllegalArgumentException if the entity has fewer than 2 or
        // more than 999 children.
        SpinnerNumberModel model = new SpinnerNumberModel(entity.getChildEntities().size(), 2, 999, 1);
        branchCountEdit = new SmartIntegerSpinner(model);
        panel.add(branchCountEdit, "1, 0");

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.branch.parallel.title");
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public BaseEntity getResultEntity() {
        ParallelBranch entity = null;
        try {
            entity = (ParallelBranch)getInitEntity().clone();

            int newCount = (Integer)branchCountEdit.getValue();
            int oldCount = entity.getChildEntities().size();
            if (newCount < oldCount) {
                // Removes from the highest index down so that the indices still to be visited stay
                // valid; for example, cutting 5 children to 3 removes index 4, then index 3.
                for (int i = oldCount - 1; i >= newCount; i --) {
                    entity.removeChild(entity.getChildEntities().get(i));
                }
            } else {
                // Numbers new branches from one past the old count, so growing 3 to 5 adds cases
                // labelled with the prefix followed by 4 and 5; equal counts add nothing.
                for (int i = oldCount; i < newCount; i ++) {
                    entity.addChild(new BranchCase(BUNDLE.getString("behavior.branch.parallel.branch.prefix") + " " + (i+1)));
                }
            }
        } catch (CloneNotSupportedException e) {
            // ignore
        }

        return entity;
    }

}
