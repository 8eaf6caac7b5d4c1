/*
 * Edits the background color of a ChangeBgColorAction through an expression text field and a color
 * button, where picking a color writes its CSS form into the field. The field alone decides the
 * result: isDataValid requires it to be non-blank, and getResultEntity stores its trimmed text on
 * the same action object.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.command.element.EmptyElementCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * @descrip Change background color editor.
 */
public class ChangeBgColorActionEditor extends BaseEntityEditor {

    /**
     * Declared as JTextField but holds an ExpressionTextField; it is set during the base
     * constructor's call to getCenterComponent, so it has no initializer.
     */
    private JTextField bgColorEdit;

    public ChangeBgColorActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.bgcolor.title");
    }

    public JComponent getCenterComponent() {
        ChangeBgColorAction action = (ChangeBgColorAction) getInitEntity();

        // The one-cell GridLayout wrapper stretches the left-aligned flow panel across the
        // available width.
        JPanel panel = new JPanel(new GridLayout(1, 1));
        final JPanel panelMain = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel. add(panelMain);

        JLabel labelColor = new JLabel(BUNDLE.getString("behavior.editor.action.bgcolor.value"));
        panelMain.add(labelColor);

        // background color value
        bgColorEdit = new ExpressionTextField(getInitEntity(), "bgColor");
        bgColorEdit.setColumns(15);
        bgColorEdit.setText(action.getBgColor());
        panelMain.add(bgColorEdit);

        // color chooser button
        final ColorButton colorPicker = new ColorButton(null, new EmptyElementCommand());
        // The picker starts from the action's current color parsed as hex; changes flow only from
        // picker to field, so typing in the field does not move the picker.
        colorPicker.setColor(StyleUtils. parseHexColor (action.getBgColor()));
        colorPicker.addColorListener(new ColorButton.ColorChangeListener (){
            public void colorChanged(Color color) {
                bgColorEdit.setText(StyleUtils.toCssColor(colorPicker.getColor()));
            }
        });
        panelMain.add(colorPicker);

        return panel;
    }

    public boolean isDataValid() {
        // Any non-blank text passes; the color format is not checked here.
        return bgColorEdit.getText().trim().length() > 0; 
    }

    public BaseEntity getResultEntity() {
        ChangeBgColorAction resultEntity;
        ChangeBgColorAction action = (ChangeBgColorAction) getInitEntity();

        resultEntity = action;
        // If setBgColor throws NumberFormatException for the text, the color is set to null
        // instead, and the action is still returned as the result.
        try {
            resultEntity.setBgColor(bgColorEdit.getText().trim());
        } catch (NumberFormatException e) {
            resultEntity.setBgColor(null);
        }

        return resultEntity;
    }
}
