/*
 * Splits one button into a main area and an arrow area on the right, divided by an engraved line.
 * A press records where the pointer went down, and the button's own action event then acts on it.
 * A press right of the line shows the popup of item buttons; otherwise the event is forwarded to
 * listeners added through addActionListener. Clicks on popup items reach the menu listeners with
 * the item's index. paintComponent also fixes the button width once, on first paint, from the
 * icon, text and arrow sizes.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.widget.enhance.menu.ScrollPopupMenu;
import com.bridanor.foreui.widget.enhance.menu.SynthMenuButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalComboBoxIcon;

/**
 * 菜单按钮。在标准按钮的基础上带有一个下拉菜单，菜单可以从主按钮触发的弹出式菜单选择。
 */
public class MenuButton extends JButton implements ActionListener,
        MouseListener {

    /** 版本号信息。 */
    private static final long serialVersionUID = 1L;

    /** 分隔符表示。 */
    public static final String SEPARATOR = "[Separator for MenuButton]";

    /** 箭头与右边界的间距。 */
    private static final int ARROW_GAP = 5;

    /** 箭头与分隔线的间距。 */
    private static final int ARROW_MARGIN = 5;

    /** 文字右侧留白。 */
    private static final int TEXT_PADDING = 5;

    /** 文字左侧留白。 */
    private static final int ICON_PADDING = 5;

    /** 分隔线上端偏移。 */
    private static final int TOP_INSET = 2;

    /** 分隔线下端偏移。 */
    private static final int BOTTOM_INSET = 4;

    /** 箭头图标。 */
    private final Icon arrowIcon;

    /** 弹出式菜单。 */
    private final ScrollPopupMenu popupMenu;

    /** 功能按钮监听器列表。 */
    private final List<ActionListener> actionListeners;

    /** 菜单监听器列表。 */
    private final List<MenuItemListener> menuListeners;

    /** 箭头x坐标。 */
    private int arrowX;

    /** 按下时的位置坐标。 */
    private int pressX;

    /** 大小初始化完成标志。 */
    private boolean sizeInitialized = false;

    /**
     * 构造一个菜单按钮。
     * 
     * @param action 按钮要执行的动作
     * @param items 菜单项数组，特殊值"{@linkplain #SEPARATOR}"表示一个分隔
     */
    public MenuButton(Action action, String[] items) {
        // Created before setAction because setAction calls the overridden addActionListener, which
        // puts the Action into actionListeners. The Action then runs only for presses in the main
        // area.
        actionListeners = new ArrayList<ActionListener>();
        menuListeners = new ArrayList<MenuItemListener>();

        setAction(action);

        //set properties
        setHorizontalAlignment(SwingConstants.LEFT);

        setFocusable(false);

        //register events
        super.addActionListener(this);

        // mousePressed stores pressX before actionPerformed reads it, since a button fires its
        // action on release, after the press.
        addMouseListener(this);

        //create menu arrow icon
        arrowIcon = new MetalComboBoxIcon();

        //create popup menu
        popupMenu = new ScrollPopupMenu();
        // A SEPARATOR entry adds a separator. Any other string becomes a SynthMenuButton whose
        // clicks come back to actionPerformed.
        for (int i = 0; i < items.length; i++) {
            if (SEPARATOR.equals(items[i])) {
                popupMenu.addSeparator();
            } else {
                SynthMenuButton menuButton = new SynthMenuButton(items[i]);
                popupMenu.addItem(menuButton);
                menuButton.addActionListener(this);
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        //draw arrow and separator at the right of button
        Rectangle bounds = getBounds();

        // arrowX is both where the separator line is drawn and the boundary actionPerformed
        // compares presses with. Example: width 100 and an arrow 10 wide give arrowX 80, with the
        // arrow drawn at 85.
        arrowX = bounds.width - arrowIcon.getIconWidth() - ARROW_GAP
                - ARROW_MARGIN;
        //store arrow x axis for later use
        arrowIcon.paintIcon(this, g, bounds.width - arrowIcon.getIconWidth()
                - ARROW_GAP, (bounds.height - arrowIcon.getIconHeight()) / 2);

        Color shadow = null;
        Color highlight = null;
        Color oldColor = g.getColor();

        if (highlight == null) {
            Color background = getBackground();
            highlight = background.brighter();
            shadow = background.darker();
        }

        // A darker line with a brighter one beside it gives the engraved look, from TOP_INSET down
        // to BOTTOM_INSET above the bottom edge.
        g.setColor(shadow);
        g.drawLine(arrowX, TOP_INSET, arrowX, bounds.height - BOTTOM_INSET);

        g.setColor(highlight);
        g.drawLine(arrowX + 1, TOP_INSET, arrowX + 1, bounds.height - BOTTOM_INSET);

        //restore color
        g.setColor(oldColor);

        //adjust button width
        if (!sizeInitialized) {
            // Set first, so the size changes and validate below, which can lead to another paint,
            // do not repeat the adjustment.
            sizeInitialized = true;

            //calculate text 
            String text = getText();
            int textWidth = text == null ? 0 : getGraphics().getFontMetrics().stringWidth(text);

            //adjust button size
            int totalWidth = (getIcon() == null ? 0 : getIcon().getIconWidth()) + getIconTextGap() + ICON_PADDING
                    + textWidth + TEXT_PADDING + ARROW_GAP
                    + arrowIcon.getIconWidth()
                    + ARROW_MARGIN;

            // Preferred, minimum and maximum are pinned to the same width, so layouts neither
            // stretch nor shrink the button.
            Dimension minDim = getMinimumSize();
            setPreferredSize(new Dimension(totalWidth, minDim.height));
            setMaximumSize(new Dimension(totalWidth, minDim.height));
            setMinimumSize(new Dimension(totalWidth, minDim.height));
            setSize(new Dimension(totalWidth, minDim.height));

            // The parent is validated so its layout picks up the new size.
            getParent().validate();
        }
    }

    /**
     * 设置下拉菜单的项目。
     * 
     * @param items 项目列表，特殊值"{@linkplain #SEPARATOR}"表示一个分隔
     */
    public void setItems(String[] items) {
        //create popup menu
        popupMenu.removeAll();
        // Clears the popup and rebuilds it with the same SEPARATOR rule as the constructor. The
        // width fixed on first paint is not recomputed.
        for (int i = 0; i < items.length; i++) {
            if (SEPARATOR.equals(items[i])) {
                popupMenu.addSeparator();
            } else {
                SynthMenuButton menuButton = new SynthMenuButton(items[i]);
                menuButton.addActionListener(this);
                popupMenu.addItem(menuButton);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this) {
            // Presses right of the separator open the menu; presses at or left of it go to the
            // added action listeners.
            if (pressX > arrowX) {
                //show popup menu
                if (popupMenu.getComponentCount() > 0) {
                    // Centres the popup under the button, so a popup wider than the button extends
                    // equally on both sides. An empty popup is not shown.
                    popupMenu.show(this, (getWidth() - popupMenu
                            .getPreferredSize().width) / 2, getHeight());
                }
            } else {
                for (ActionListener listener : actionListeners) {
                    listener.actionPerformed(e);
                }
            }
        } else if ((e.getSource() instanceof SynthMenuButton)) {
            //process popup menu event
            for (MenuItemListener listener : menuListeners) {
                // Every menu listener gets the clicked item's index from the popup's
                // getComponentIndex, together with the original event.
                listener.onItemClick(
                        popupMenu.getComponentIndex((SynthMenuButton) e.getSource()), e);

            }
        }
    }

    /**
     * @see MouseListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * @see MouseListener#mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        // Only x is kept, because actionPerformed compares it with arrowX alone.
        pressX = e.getX();
    }

    /**
     * @see MouseListener#mouseReleased(MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * @see MouseListener#mouseEntered(MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * @see MouseListener#mouseExited(MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * 添加一个功能按钮动作监听器。
     * 
     * @param listener 动作监听器
     */
    public void addActionListener(ActionListener listener) {
        // Replaces the superclass registration: listeners go into this class's own list and are
        // called by actionPerformed only for presses in the main area.
        synchronized (this) {
            actionListeners.add(listener);
        }
    }

    /**
     * 移除指定的动作监听器。
     * 
     * @param listener 动作监听器
     */
    public void removeActionListener(ActionListener listener) {
        synchronized (this) {
            actionListeners.remove(listener);
        }
    }

    /**
     * 添加一个菜单项监听器。
     * 
     * @param listener 菜单项点击监听器
     */
    public void addMenuListener(MenuItemListener listener) {
        // Menu listeners are called for every popup item click, in the order added.
        synchronized (this) {
            menuListeners.add(listener);
        }
    }

    /**
     * 移除指定的菜单项监听器。
     * 
     * @param listener 菜单项点击监听器
     */
    public void removeMenuListener(MenuItemListener listener) {
        synchronized (this) {
            menuListeners.remove(listener);
        }
    }

    /**
     * 弹出菜单项点击监听器。
     */
    public interface MenuItemListener {

        /**
         * 点击事件处理函数。
         * 
         * @param index 菜单项序号
         * @param event 事件
         */
        void onItemClick(int index, ActionEvent event);
    }

    /**
     * 获取内部JPopupMenu
     * @return JPopupMenu
     */
    public JPopupMenu getPopupMenu() {
        // Items added directly to this popup do not get the item listener wiring, so their clicks
        // do not reach menu listeners.
        return popupMenu;
    }
}
