/*
 * A label that acts as a clickable button. It swaps between a normal, a hover and a pressed icon
 * as the mouse enters, presses, releases and leaves. On each click it sends a new ActionEvent to
 * every registered listener, in the order they were added.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * 图标按钮
 *
 */
public class IconButton extends JLabel {
    private static final long serialVersionUID = 1L;
    private List<ActionListener> listeners = new ArrayList<ActionListener>();
    private Icon normalIcon;
    private Icon hoverIcon;
    private Icon pressedIcon;

    public IconButton() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Each listener gets its own event, with this label as the source and a null
                // action command.
                for (ActionListener listener : listeners) {
                    listener.actionPerformed(new ActionEvent(IconButton.this, ActionEvent.ACTION_PERFORMED, null));
                }
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                // If no hover icon has been set, setIcon(null) leaves the label with no icon while
                // the pointer is over it.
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
                // Releasing inside the label shows the hover icon again; releasing after dragging
                // outside shows the normal icon.
                setIcon(IconButton.this.contains(e.getPoint()) ? hoverIcon : normalIcon);
            }
        });
    }

    /**
     * 设置鼠标悬浮时的图标
     * @param hoverIcon
     */
    public void setHoverIcon(final Icon hoverIcon) {
        this.hoverIcon = hoverIcon;
    }

    /**
     * 设置常规图标
     * @param normalIcon
     */
     public void setNormalIcon(Icon normalIcon) {
        this.normalIcon = normalIcon;
        // Unlike the hover and pressed icons, which are only stored until the next mouse event,
        // the normal icon is shown immediately.
        setIcon(normalIcon);
    }

     public void setPressedIcon(Icon pressedIcon) {
        this.pressedIcon = pressedIcon;
    }

    /**
     * 添加事件监听器
     * @param actionListener
     */
    public void addActionListener(ActionListener actionListener) {
        listeners.add(actionListener);
    }
}
