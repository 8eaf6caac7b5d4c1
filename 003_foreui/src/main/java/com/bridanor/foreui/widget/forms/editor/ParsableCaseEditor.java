/*
 * Edits a single switch case through an expression field and a string/number radio pair, where
 * choosing a radio button turns the field's string override on or off. getResultEntity writes the
 * trimmed expression and the numeric flag straight into the entity from getInitEntity and records
 * the choice in DEFAULT_NUMERIC. isDataValid rejects an empty expression only when the number type
 * is chosen. getCenterComponent must run first, because it creates the fields that the other two
 * methods read.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.ParsableCase;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class ParsableCaseEditor extends BaseEntityEditor {


    /**
     * Static, so it is shared by every instance; getResultEntity overwrites it with whether the
     * number type was chosen in the last edit that was read back.
     */
    public static boolean DEFAULT_NUMERIC = false;

    public ParsableCaseEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    private ExpressionTextField caseEdit;
    private JRadioButton stringEdit;
    private JRadioButton numberEdit;

    @Override
    public JComponent getCenterComponent() {
        final ParsableCase entity = (ParsableCase)getInitEntity();

        JPanel panel = new JPanel(new GridLayout(3, 1));

        panel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.switch.case.tips")));

        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(panel2);

        caseEdit = new ExpressionTextField(getInitEntity(), "expression");
        caseEdit.setStringOverrideEnabled(false);
        // The string override starts as the inverse of the entity's numeric flag, so the field
        // matches the radio button selected below.
        caseEdit.setStringOverride(!entity.isNumeric());
        caseEdit.setColumns(40);
        caseEdit.setText(entity.getExpression());
        panel2.add(caseEdit);
        panel2.add(createPropertyInsertButton(caseEdit));

        JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(typePanel);
        typePanel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.switch.case.type")));
        stringEdit = new JRadioButton(BUNDLE.getString("behavior.editor.branch.switch.case.type.string"));
        numberEdit = new JRadioButton(BUNDLE.getString("behavior.editor.branch.switch.case.type.number"));
        typePanel.add(stringEdit);
        typePanel.add(numberEdit);
        // Grouping makes the two buttons mutually exclusive, so numberEdit.isSelected() alone
        // decides the type in getResultEntity and isDataValid.
        ButtonGroup bg = new ButtonGroup();
        bg.add(stringEdit);
        bg.add(numberEdit);
        stringEdit.setSelected(!entity.isNumeric());
        numberEdit.setSelected(entity.isNumeric());
        // Each listener acts only when its own button becomes selected, so the field's string
        // override follows the chosen type: string sets it true and number sets it false.
        stringEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (stringEdit.isSelected()) {
                    caseEdit.setStringOverride(true);
                }
            }
        });
        numberEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (numberEdit.isSelected()) {
                    caseEdit.setStringOverride(false);
                }
            }
        });

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.branch.switch.case.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        ParsableCase entity = (ParsableCase)getInitEntity();

        // The expression is trimmed before storing, so "  42 " is saved as "42", the same trimmed
        // text that isDataValid checked.
        entity.setExpression(caseEdit.getText().trim());
        entity.setNumeric(numberEdit.isSelected());

        DEFAULT_NUMERIC = numberEdit.isSelected();

        return entity;
    }

    @Override
    public boolean isDataValid() {
        // A blank expression is rejected only for the number type, so a string case may be empty.
        // On rejection a warning dialog appears over the window that contains the field, and the
        // method returns false.
        if (numberEdit.isSelected() && caseEdit.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(
                    SwingUtilities.getWindowAncestor(caseEdit),
                    BUNDLE.getString("behavior.editor.branch.switch.case.need.expression"),
                    BUNDLE.getString("global.warn"),
                    JOptionPane.WARNING_MESSAGE
            );
            return false;
        }
        return true;
    }
}
