/*
 * Edits a change-visibility action: the target visibility, an include-children flag and an
 * optional animation duration, laid out on a four-column, three-row TableLayout grid. Animation is
 * on when a duration is stored. When it is off, the duration is saved as null, which reads back as
 * off the next time the editor opens. For a new action, the animation checkbox starts from a
 * static default that getResultEntity sets to the user's last choice. That default is shared by
 * every instance.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeVisibilityAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * @description: 动画 、显示/隐藏
 */

public class ChangeVisibilityActionEditor extends BaseEntityEditor {
 //    动画是否默认勾选
    public static boolean DEFAULT_ANIMATION_ON = true;

    /**
     * Index 0, 1 and 2 show toggle, hidden and visible, which match stored values -1, 0 and 1.
     */
    private JComboBox<String> visibleEdit;
    private JCheckBox includeChildrenEdit;

    private JCheckBox animationEdit;
    private ExpressionTextField durationEdit;

    public ChangeVisibilityActionEditor(BaseEntity _entityObj, Plot _relatedPlot) {
        super(_entityObj, _relatedPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        ChangeVisibilityAction changeVisibilityAction = (ChangeVisibilityAction) getInitEntity();

        JPanel panel = new JPanel();
        TableLayout layout = new TableLayout(new double[][]{
                {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
                {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
        });
        layout.setHGap(5);
        layout.setVGap(5);
        panel.setLayout(layout);
        // 状态编辑：显示/隐藏
        visibleEdit = new JComboBox<String>(new DefaultComboBoxModel<String>(
                new String[]{BUNDLE.getString("behavior.editor.action.change.visibility.toggle"), BUNDLE.getString("behavior.editor.action.change.visibility.hidden"), BUNDLE.getString("behavior.editor.action.change.visibility.visible")}));
        // Stored -1 (toggle) becomes index 0, 0 becomes 1, and 1 becomes 2. The reverse mapping is
        // in getResultEntity.
        visibleEdit.setSelectedIndex(changeVisibilityAction.getVisible() + 1);
        // The TableLayout constraint spans from column 0 to column 3 in row 0.
        panel.add(visibleEdit, "0, 0, 3, 0");

        // 是否作用于子项
        includeChildrenEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.change.visibility.include.children"));
        includeChildrenEdit.setSelected(changeVisibilityAction.getIncludeChildren());
        panel.add(includeChildrenEdit, "0, 1, 3, 1");

        // 是否开启动画
        animationEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.animation"));
        // A new action uses the remembered default. An existing action counts as animated only if
        // its duration is not blank.
        animationEdit.setSelected(isForNewEntity() ? DEFAULT_ANIMATION_ON : (changeVisibilityAction.getDuration() != null && !changeVisibilityAction.getDuration().trim().isEmpty()));
        panel.add(animationEdit, "0, 2");
        // 动画文字提示
        final JLabel durationLabel = new JLabel(BUNDLE.getString("behavior.editor.action.animation.duration"));
        durationLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        durationLabel.setEnabled(animationEdit.isSelected());
        panel.add(durationLabel, "1, 2");
        // 动画时长编辑
        durationEdit = new ExpressionTextField(getInitEntity(), "duration");
        durationEdit.setStringOverrideEnabled(false);
        durationEdit.setStringOverride(Boolean.valueOf(false));
        // The stored duration is shown only for an existing, animated action. In every other case
        // the field shows 400 as a starting value.
        durationEdit.setText(animationEdit.isSelected() && !isForNewEntity() ? changeVisibilityAction.getDuration() : "400");
        durationEdit.setColumns(20);
        durationEdit.setEnabled(animationEdit.isSelected());
        panel.add(durationEdit, "2, 2");

        final JButton durationEditButton = createPropertyInsertButton(durationEdit);
        durationEditButton.setEnabled(animationEdit.isSelected());
        panel.add(durationEditButton, "3, 2");

        // 动画勾选时操作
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
        return BUNDLE.getString("behavior.editor.action.change.visibility.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        ChangeVisibilityAction changeVisibilityAction = (ChangeVisibilityAction) getInitEntity();

        // Index back to the stored code: index 0 becomes -1, 1 becomes 0, and 2 becomes 1.
        changeVisibilityAction.setVisible(visibleEdit.getSelectedIndex() - 1);
        changeVisibilityAction.setIncludeChildren(includeChildrenEdit.isSelected());

        // When unchecked, the duration is stored as null, which is how the next opening detects
        // that animation is off.
        changeVisibilityAction.setDuration(animationEdit.isSelected() ? durationEdit.getText() : null);
        // Remembers the choice for the next new action. This happens only when a result is taken,
        // not when the dialog is closed without one.
        DEFAULT_ANIMATION_ON = animationEdit.isSelected();

        return changeVisibilityAction;
    }

    @Override
    public boolean isDataValid() {
        // No check is made, and the method always returns true; the duration text is not checked.
        return true;
    }
}
