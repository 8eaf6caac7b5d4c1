/*
 * Generic editor for a BaseEvent. It shows a label with the event's text, a button that opens a
 * supplied event-type popup, and a "global" checkbox. Ticking the checkbox calls getResultEntity,
 * which writes the flag into the event straight away through reflection, and then rebuilds the
 * label from the updated event. setPopupMenu uses changeButton, so it must be called after
 * getCenterComponent has created the button. Subclasses such as CustomEventEditor reuse the popup
 * and button fields.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.event.BaseEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class EventEditor extends BaseEntityEditor {

    private JLabel eventLabel;
    protected JCheckBox globalEdit;
    protected JPopupMenu popupMenu;
    protected JButton changeButton;

    public EventEditor(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    @Override
    public JComponent getCenterComponent() {
        JPanel content = new JPanel(new GridLayout(2, 1, 5, 5));

        BaseEvent event = (BaseEvent) getInitEntity();
        // Substitutes the event's toString into the "__event__" placeholder of the localized label
        // text.
        eventLabel = new JLabel(BUNDLE.getString("behavior.event.type").replaceFirst("__event__", event.toString())); //$NON-NLS-1$ //$NON-NLS-2$

        changeButton = new JButton(BUNDLE.getString("behavior.event.type.change")); //$NON-NLS-1$
        changeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Until setPopupMenu supplies a menu, clicking the button does nothing.
                if (popupMenu != null) {
                    popupMenu.show(changeButton, changeButton.getWidth(), 0);
                }
            }

        });

        JPanel eventPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        eventPanel.add(eventLabel);
        eventPanel.add(changeButton);
        content.add(eventPanel, BorderLayout.NORTH);

        globalEdit = new JCheckBox(BUNDLE.getString("behavior.editor.common.mark.as.global")); //$NON-NLS-1$
        globalEdit.setSelected(event.isGlobalEvent());
        globalEdit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // getResultEntity stores the checkbox state into the event first, so the rebuilt
                // label shows the event's new global setting.
                eventLabel.setText(BUNDLE.getString("behavior.event.type").replaceFirst("__event__", getResultEntity().toString())); //$NON-NLS-1$ //$NON-NLS-2$
            }

        });

        content.add(globalEdit);
        content.setPreferredSize(new Dimension(400, 80));

        return content;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.event.title"); //$NON-NLS-1$
    }

    @Override
    public BaseEntity getResultEntity() {
        BaseEvent event = (BaseEvent) getInitEntity();
        try {
            // Looks up a public setGlobalEvent(boolean) on the event's runtime class. If the class
            // has no such method, the exception is logged and the event is returned without the
            // flag changed.
            Method method = event.getClass().getMethod("setGlobalEvent", boolean.class); //$NON-NLS-1$
            method.invoke(event, globalEdit.isSelected());
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return event;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    public void setPopupMenu(JPopupMenu eventMenu) {
        this.popupMenu = eventMenu;

        // For this parameter type the test is false only for null, so passing null hides the
        // change button.
        if (eventMenu instanceof JPopupMenu) {
            int itemCount = eventMenu.getComponentCount();
            for (int i = 0; i < itemCount; i++) {
                Component comp = eventMenu.getComponent(i);
                if (comp instanceof JMenuItem) {
                    JMenuItem item = (JMenuItem) comp;
                    // Each menu item in the popup gets a listener that hides the editor window
                    // once a new event type is picked. Calling setPopupMenu again adds another
                    // listener to each item.
                    item.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            window.setVisible(false);
                        }

                    });
                }
            }
            changeButton.setVisible(true);
        } else {
            changeButton.setVisible(false);
        }
    }

}
