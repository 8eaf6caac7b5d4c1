/*
 * Editor with no editable fields that only shows a localized tip about firing the calendar
 * date-changed event. getResultEntity returns the initial entity unchanged, and isDataValid always
 * returns true, so confirming the dialog cannot fail.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FireCalendarDateChangedEventActionEditor extends BaseEntityEditor {

    private static final long serialVersionUID = 1L;

    public FireCalendarDateChangedEventActionEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    @Override
    public JComponent getCenterComponent() {
        JPanel content = new JPanel(new GridLayout(1, 1));

        JLabel tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.action.fire.calendar.date.changed.event.tips")); //$NON-NLS-1$
        content.add(tipsLabel);

        return content;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.fire.calendar.date.changed.event.title"); //$NON-NLS-1$
    }

    @Override
    public BaseEntity getResultEntity() {
        // Nothing is edited, so the same instance is returned without changes.
        return getInitEntity();
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

}
