/*
 * Builds an editor for an action that raises a custom event by name, with one expression field,
 * seeded from the action, and a property insert button beside it. getResultEntity writes the field
 * text onto the same action object and returns it, and isDataValid accepts only text that is not
 * blank after trimming.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.TriggerCustomEventAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TriggerCustomEventActionEditor extends BaseEntityEditor
{
    private JTextField eventNameEdit;

    public TriggerCustomEventActionEditor(BaseEntity initEntity, Plot hostPlot)
    {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent()
    {
        TriggerCustomEventAction entity = (TriggerCustomEventAction) getInitEntity();

        JPanel rootPanel = new JPanel();
        // The name field fills the width and the insert button keeps its preferred width; both
        // rows take their preferred height.
        double[][] layoutSize = {{-1, -2}, {-2, -2}};
        TableLayout rootLayout = new TableLayout(layoutSize);
        rootLayout.setHGap(5);
        rootLayout.setVGap(5);
        rootPanel.setLayout(rootLayout);
        rootPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        rootPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.trigger.custom.event.tips")), "0,0,1,0");

        eventNameEdit = new ExpressionTextField(getInitEntity(),
                "customEventName");
        eventNameEdit.setColumns(40);
        eventNameEdit.setText(entity.getCustomEventName());

        rootPanel.add(eventNameEdit, "0,1");
        rootPanel.add(createPropertyInsertButton(eventNameEdit), "1,1");

        return rootPanel;
    }

    @Override
    protected String getEditorTitle()
    {
        return BUNDLE.getString("behavior.editor.action.trigger.custom.event.title");
    }

    @Override
    public BaseEntity getResultEntity()
    {
        TriggerCustomEventAction entity = (TriggerCustomEventAction) getInitEntity();

        // The text is stored untrimmed, while isDataValid trims only to test it. For example, " a
        // " passes and is saved with its spaces.
        entity.setCustomEventName(eventNameEdit.getText());

        return entity;
    }

    @Override
    public boolean isDataValid()
    {
        if (eventNameEdit.getText().trim().length() > 0)
        {
            return true;
        }

        return false;
    }
}
