/*
 * Edits a text-color action as a color string in an expression text field, next to a color button.
 * The button starts from the stored string parsed as hex, and picking a color overwrites the field
 * with its CSS form. The link runs one way only: typing in the field does not update the button.
 * getResultEntity stores the trimmed field text on the original action, and isDataValid rejects
 * blank text.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.command.element.EmptyElementCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeTextColorAction;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * @description: 文字颜色
 */

public class ChangeTextColorActionEditor extends BaseEntityEditor {
   private JTextField textColorEdit;

    public ChangeTextColorActionEditor(BaseEntity _entityObj, Plot _relatedPlot) {
        super(_entityObj, _relatedPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        ChangeTextColorAction changeTextColorAction = (ChangeTextColorAction) getInitEntity();
        JPanel panel = new JPanel(new GridLayout(1, 1));

        JPanel opacityPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel.add(opacityPnl);
        opacityPnl.add(new JLabel(BUNDLE.getString("behavior.editor.action.textcolor.value")));
        textColorEdit = new ExpressionTextField(getInitEntity(), "textColor");
        textColorEdit.setColumns(15);
        textColorEdit.setText(changeTextColorAction.getTextColor());
        opacityPnl.add(textColorEdit);

        ColorButton colorPicker = new ColorButton(null, new EmptyElementCommand());
        // The initial swatch comes from parsing the stored text as a hex color.
        colorPicker.setColor(StyleUtils.parseHexColor(changeTextColorAction.getTextColor()));
        colorPicker.addColorListener(new ColorButton.ColorChangeListener() {
            @Override
            public void colorChanged(final Color newColor) {
                // The text is rebuilt from the button's current color; the newColor argument is
                // not used.
                textColorEdit.setText(StyleUtils.toCssColor(colorPicker.getColor()));
            }
        });

        opacityPnl.add(colorPicker);

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.textcolor.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        ChangeTextColorAction changeTextColorAction = (ChangeTextColorAction) getInitEntity();

        try {
            // The text is stored trimmed, so the surrounding whitespace that isDataValid ignores
            // is not saved either.
            changeTextColorAction.setTextColor(textColorEdit.getText().trim());
        } catch (NumberFormatException e) {
            changeTextColorAction.setTextColor(null);
        }

        return changeTextColorAction;
    }

    @Override
    public boolean isDataValid() {
        // Text that is empty or only whitespace is rejected.
        return textColorEdit.getText().trim().length() > 0;
    }
}
