/*
 * Edits a CustomEvent's name and its global flag in a three-row grid: a header with the
 * change-event button, a name field and a global checkbox. The popup menu and change button come
 * from EventEditor, so setPopupMenu still controls the button created here. isDataValid normalises
 * the name text in the field before testing it. A later getResultEntity call therefore stores the
 * normalised name into the same event instance.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.event.CustomEvent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CustomEventEditor extends EventEditor {

    private JTextField nameEdit;
    private JCheckBox globalEdit;

    public CustomEventEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    @Override
    public JComponent getCenterComponent() {
        // Rows fill in the order the components are added: header panel, name field, global
        // checkbox.
        JPanel content = new JPanel(new GridLayout(3, 1, 5, 5));

        JPanel eventPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel eventLabel = new JLabel(BUNDLE.getString("behavior.event.custom.name")); //$NON-NLS-1$
        eventPanel.add(eventLabel);

        // Assigns the inherited changeButton field, so EventEditor.setPopupMenu shows or hides
        // this button. A click opens the popup at the button's right edge, and does nothing while
        // no menu has been set.
        changeButton = new JButton(BUNDLE.getString("behavior.event.type.change")); //$NON-NLS-1$
        changeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (popupMenu != null) {
                    popupMenu.show(changeButton, changeButton.getWidth(), 0);
                }
            }
        });
        eventPanel.add(changeButton);
        content.add(eventPanel, BorderLayout.NORTH);

        nameEdit = new JTextField(30);
        CustomEvent event = (CustomEvent) getInitEntity();
        nameEdit.setText(event.getEventName());
        content.add(nameEdit);

        globalEdit = new JCheckBox(BUNDLE.getString("behavior.editor.common.mark.as.global")); //$NON-NLS-1$
        globalEdit.setSelected(event.isGlobalEvent());
        content.add(globalEdit);
        return content;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.event.custom.event"); //$NON-NLS-1$
    }

    @Override
    public BaseEntity getResultEntity() {
        CustomEvent event = (CustomEvent) getInitEntity();
        // Stores the field text as it stands; it is trimmed and normalised only if isDataValid ran
        // first.
        event.setEventName(nameEdit.getText());
        event.setGlobalEvent(globalEdit.isSelected());
        return event;
    }

    @Override
    public boolean isDataValid() {
        // Trims the name, then replaces each whitespace character with an underscore, e.g. "  my
        // event " becomes "my_event". A name made only of spaces becomes "" and fails validation.
        String name = nameEdit.getText().trim().replaceAll("\\s", "_"); //$NON-NLS-1$ //$NON-NLS-2$
        nameEdit.setText(name);
        return name.length() > 0;
    }
}
