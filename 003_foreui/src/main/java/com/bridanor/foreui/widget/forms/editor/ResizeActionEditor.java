/*
 * Edits a resize action. Width and height expression fields each have a property-insert button and
 * a reset button, followed by an include-children checkbox and an animation checkbox that enables
 * a duration field. getResultEntity writes the fields back into the entity from getInitEntity and
 * keeps a duration only while animation is on, so a null duration reopens with animation off.
 * DEFAULT_ANIMATION_ON carries the last animation choice into editors opened for new entities.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ResizeAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ResizeActionEditor extends BaseEntityEditor {

    /**
     * Static, so it is shared across instances; it is read only when isForNewEntity() is true and
     * is overwritten by every getResultEntity call.
     */
    public static boolean DEFAULT_ANIMATION_ON = true;

    public ResizeActionEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    private JTextField newWidthEdit;
    private JTextField newHeightEdit;
    private JCheckBox includeChildrenEdit;
    private JCheckBox animationEdit;
    private ExpressionTextField durationEdit;

    @Override
    public JComponent getCenterComponent() {
        final ResizeAction action = (ResizeAction)getInitEntity();

        JPanel panel = new JPanel();

        // Four columns: labels, a FILL column that gives spare width to the text fields, then two
        // preferred-width columns for the insert and reset buttons; four preferred-height rows.
        double[][] size = new double[][] {
                {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
                {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
        };
        TableLayout layout = new TableLayout(size);
        layout.setHGap(5);
        layout.setVGap(5);
        panel.setLayout(layout);

        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.resize.width")), "0, 0");
        newWidthEdit = new ExpressionTextField(getInitEntity(), "newWidth");
        newWidthEdit.setText(action.getNewWidth());
        newWidthEdit.setColumns(20);
        panel.add(newWidthEdit, "1, 0");
        panel.add(createPropertyInsertButton(newWidthEdit), "2, 0");
        JButton btnResetWidth = new JButton(BUNDLE.getString("behavior.editor.action.resize.reset"));
        // Reset copies back the width held by the action, which stays unchanged until
        // getResultEntity runs, so it discards whatever was typed in this dialog.
        btnResetWidth.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                newWidthEdit.setText(action.getNewWidth());
            }
        });
        panel.add(btnResetWidth, "3, 0");

        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.resize.height")), "0, 1");
        newHeightEdit = new ExpressionTextField(getInitEntity(), "newHeight");
        newHeightEdit.setText(action.getNewHeight());
        newHeightEdit.setColumns(20);
        panel.add(newHeightEdit, "1, 1");
        panel.add(createPropertyInsertButton(newHeightEdit), "2, 1");
        JButton btnResetHeight = new JButton(BUNDLE.getString("behavior.editor.action.resize.reset"));
        btnResetHeight.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                newHeightEdit.setText(action.getNewHeight());
            }
        });
        panel.add(btnResetHeight, "3, 1");

        includeChildrenEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.change.visibility.include.children"));
        includeChildrenEdit.setSelected(action.getIncludeChildren());
        // The constraint spans columns 0 to 3 of row 2, so the checkbox takes the full width.
        panel.add(includeChildrenEdit, "0, 2, 3, 2");

        animationEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.animation"));
        // A new entity uses the last remembered choice, while an existing one shows animation on
        // only when its duration is non-null and not blank; for example, null and "  " both give
        // off.
        animationEdit.setSelected(isForNewEntity() ? DEFAULT_ANIMATION_ON : (action.getDuration() != null && !action.getDuration().trim().isEmpty()));
        panel.add(animationEdit, "0, 3");
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(panel2, "1, 3, 3, 3");
        final JLabel durationLabel = new JLabel(BUNDLE.getString("behavior.editor.action.animation.duration"));
        durationLabel.setEnabled(animationEdit.isSelected());
        panel2.add(durationLabel);
        durationEdit = new ExpressionTextField(getInitEntity(), "duration");
        durationEdit.setStringOverrideEnabled(false);
        durationEdit.setStringOverride(Boolean.valueOf(false));
        // The stored duration is shown only for an existing action with animation on; otherwise
        // the field holds "400", so turning animation on later starts from that value.
        durationEdit.setText(animationEdit.isSelected() && !isForNewEntity() ? action.getDuration() : "400");
        durationEdit.setColumns(20);
        durationEdit.setEnabled(animationEdit.isSelected());
        panel2.add(durationEdit);
        final JButton durationEditButton = createPropertyInsertButton(durationEdit);
        durationEditButton.setEnabled(animationEdit.isSelected());
        panel2.add(durationEditButton);
        // Keeps the duration label, field and insert button enabled exactly while animation is
        // checked.
        animationEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                durationLabel.setEnabled(animationEdit.isSelected());
                durationEdit.setEnabled(animationEdit.isSelected());
                durationEditButton.setEnabled(animationEdit.isSelected());
            }
        });

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.resize.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        ResizeAction action = (ResizeAction)getInitEntity();
        action.setNewWidth(newWidthEdit.getText());
        action.setNewHeight(newHeightEdit.getText());
        action.setIncludeChildren(includeChildrenEdit.isSelected());
        // Stores null rather than the text when animation is off, which the blank-duration check
        // in getCenterComponent reads as animation off on reopening.
        action.setDuration(animationEdit.isSelected() ? durationEdit.getText() : null);

        DEFAULT_ANIMATION_ON = animationEdit.isSelected();

        return action;
    }

    @Override
    public boolean isDataValid() {
        // Width and height must be non-blank after trimming, yet they are stored untrimmed; the
        // duration is not checked, so an empty duration with animation on passes.
        return newWidthEdit.getText().trim().length() > 0 && newHeightEdit.getText().trim().length() > 0;
    }

}
