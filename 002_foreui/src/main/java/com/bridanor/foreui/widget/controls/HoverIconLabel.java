/*
 * Label that behaves as an icon button. A mouse listener swaps between the normal, hover and
 * pressed icons, and on a click it notifies registered ActionListeners with an ActionEvent whose
 * source is the label, whose id is ACTION_FIRST and whose command is null. Only setNormalIcon
 * shows its icon at once; the hover and pressed icons first appear on the next matching mouse
 * event. An icon that was never set is shown as no icon.
 */
package com.bridanor.foreui.widget.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

public class HoverIconLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private List<ActionListener> listeners = new ArrayList<ActionListener>();

    private Icon normalIcon;
    private Icon hoverIcon;
    private Icon pressedIcon;

    public HoverIconLabel() {
        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Listeners are notified in the order they were added, and a listener added twice
                // is called twice.
                for (Iterator<ActionListener> iter = listeners.iterator(); iter.hasNext();) {
                    ActionListener element = iter.next();
                    element.actionPerformed(
                            new ActionEvent(HoverIconLabel.this, ActionEvent.ACTION_FIRST, null));
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                setIcon(hoverIcon);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setIcon(normalIcon);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                setIcon(pressedIcon);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // A release with the pointer still over the label shows the hover icon; otherwise
                // the normal icon is restored.
                if (contains(e.getPoint())) {
                    setIcon(hoverIcon);
                } else {
                    setIcon(normalIcon);
                }
            }
        });
    }

    public void setHoverIcon(Icon hoverIcon) {
        this.hoverIcon = hoverIcon;
    }

    public void setNormalIcon(Icon normalIcon) {
        this.normalIcon = normalIcon;
        setIcon(normalIcon);
    }

    public void setPressedIcon(Icon pressedIcon) {
        this.pressedIcon = pressedIcon;
    }

    public void addActionListener(ActionListener listener) {
        this.listeners.add(listener);
    }
}
