/*
 * Edits an opacity action as a whole-number percentage in a spinner. The spinner is seeded from
 * the action when the base dialog builds its center component, and getResultEntity writes the
 * value back into that same action object after OK.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.widget.controls.NumberSpinner;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 * This is an editor dialog for a change opacity action.
 */
public class ChangeOpacityActionEditor extends BaseEntityEditor {

    private static final long serialVersionUID = 1L;

    /**
     * Set during the superclass constructor through getCenterComponent, so it must keep having no
     * initializer or the spinner reference would be reset after super returns.
     */
    private NumberSpinner opacityEdit;

    public ChangeOpacityActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.opacity.title");
    }

    public JComponent getCenterComponent() {
        ChangeOpacityAction initAction = (ChangeOpacityAction)getInitEntity();

        JPanel centerPanel = new JPanel(new GridLayout(1, 1));

        JPanel opacityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        centerPanel.add(opacityPanel);

        opacityPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.opacity.value")));
        // The model starts at 0 with bounds 0 to 100 in steps of 1, and the stored opacity then
        // replaces the starting value.
        SpinnerNumberModel opacityModel = new SpinnerNumberModel(0, 0, 100, 1);
        opacityEdit = new NumberSpinner(opacityModel);
        opacityEdit.setValue(initAction.getOpacity());
        opacityPanel.add(opacityEdit);
        opacityPanel.add(new JLabel("%"));
        return centerPanel;
    }

    /**
     * Always true, so OK always approves.
     */
    public boolean isDataValid() {
        return true;
    }

    public BaseEntity getResultEntity() {
        ChangeOpacityAction resultAction = (ChangeOpacityAction)getInitEntity();

        try {
            // The spinner value is converted through its string form, so an Integer 75 becomes
            // "75" and is stored as 75.
            resultAction.setOpacity(Integer.parseInt(opacityEdit.getValue().toString()));
        } catch (NumberFormatException e) {
            // Use the default value if parse fails.
            resultAction.setOpacity(0);
        }

        return resultAction;
    }

}
