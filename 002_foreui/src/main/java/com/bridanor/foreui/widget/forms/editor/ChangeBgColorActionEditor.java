/*
 * Edits a background-color action as a hex string, shown in a text field beside a color-picker
 * button. The base dialog's constructor calls getCenterComponent to seed both controls from the
 * action, and editEntity calls getResultEntity only after OK, which writes the trimmed text back
 * into that same action object.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.C.element.NullBehavior;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.util.ValueUtil;
import com.bridanor.foreui.widget.plot_area.colorpicker.ColorButton;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is an editor dialog for a change background color action.
 */
public class ChangeBgColorActionEditor extends BaseEntityEditor {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned inside getCenterComponent while the superclass constructor runs, so giving this
     * field an initializer would overwrite it once super returns.
     */
    private JTextField bgColorEdit;

    public ChangeBgColorActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.bgcolor.title");
    }

    public JComponent getCenterComponent() {
        ChangeBgColorAction initAction = (ChangeBgColorAction)getInitEntity();

        JPanel centerPanel = new JPanel(new GridLayout(1, 1));

        JPanel bgcolorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        centerPanel.add(bgcolorPanel);

        bgcolorPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.bgcolor.value")));
        bgColorEdit = new JTextField(10);
        bgColorEdit.setText(initAction.getBgColor());
        bgcolorPanel.add(bgColorEdit);

        final ColorButton colorPicker = new ColorButton(null, new NullBehavior());
        colorPicker.setColor(ValueUtil.hexToColor(initAction.getBgColor()));
        // Sync runs one way: picking a color rewrites the text as hex, but typing in the field
        // does not move the picker, so the text field alone decides what is saved.
        colorPicker.addColorListener(new ColorButton.ColorListener() {
            public void colorChanged(Color color) {
                bgColorEdit.setText(ValueUtil.colorToHex(colorPicker.getColor()));
            }
        });
        bgcolorPanel.add(colorPicker);

        return centerPanel;
    }

    public boolean isDataValid() {
        // No check is made, so OK always closes and approves the dialog.
        return true;
    }

    public BaseEntity getResultEntity() {
        // The edited action itself is returned, not a copy.
        ChangeBgColorAction resultAction = (ChangeBgColorAction)getInitEntity();

        try {
            resultAction.setBgColor(bgColorEdit.getText().trim());
        } catch (NumberFormatException e) {
            // Use the default value if parse fails.
            resultAction.setBgColor(null);
        }

        return resultAction;
    }

}
