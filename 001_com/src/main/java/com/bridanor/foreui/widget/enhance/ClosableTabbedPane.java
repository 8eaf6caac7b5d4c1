/*
 * Extends a tabbed pane so each tab shows a close mark drawn by a CloseTabIcon, which remembers
 * where it was last painted so the mouse handlers can hit-test it. The pane listens to its own
 * mouse events. Moving the pointer recolours the marks and sets per-tab tooltips, and pressing on
 * a mark calls closeTab. closeTab asks the optional TabCloseListener, then removes the tab on the
 * event thread and reports the removal. Selection changes recolour the marks as well, and every
 * tab icon is cast to CloseTabIcon.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * 带关闭按钮的标签窗口，继承自JTabbedPane，在每一个标签页上添加一个关闭按钮，点击时关闭该
 * 标签页.
 */
public class ClosableTabbedPane extends JTabbedPane implements MouseListener,
        MouseMotionListener {

    /** 版本号信息。 */
    private static final long serialVersionUID = 1L;

    /** 关闭监听器。 */
    private TabCloseListener closeListener;

    /** 提示字符串。 */
    private String tooltip;

    /**
     * 构造一个标签窗口。
     * 
     * @param tabPlacement 标签放置位置
     * @param tabLayoutPolicy 标签布局规划
     * @param closeListener 标签关闭监听器
     */
    public ClosableTabbedPane(int tabPlacement, int tabLayoutPolicy,
            TabCloseListener closeListener) {
        // The pane registers itself for both its own mouse and motion events. The constructors
        // differ only in which superclass constructor they call.
        super(tabPlacement, tabLayoutPolicy);
        addMouseListener(this);
        addMouseMotionListener(this);

        // May be null; every use of it checks for that first.
        this.closeListener = closeListener;
    }

    /**
     * 构造一个标签窗口。
     * 
     * @param tabPlacement 标签放置位置
     * @param closeListener 标签关闭监听器
     */
    public ClosableTabbedPane(int tabPlacement, TabCloseListener closeListener) {
        super(tabPlacement);
        addMouseListener(this);
        addMouseMotionListener(this);

        this.closeListener = closeListener;
    }

    /**
     * 构造一个标签窗口。
     * 
     * @param closeListener 标签关闭监听器
     */
    public ClosableTabbedPane(TabCloseListener closeListener) {
        super();
        addMouseListener(this);
        addMouseMotionListener(this);

        this.closeListener = closeListener;
    }

    /**
     * Every tab must carry a CloseTabIcon. setSelectedIndex and the mouse handlers cast each tab icon
     * to CloseTabIcon and throw for tabs added any other way.
     */
    @Override
    public void addTab(String title, Component component) {
        // A null inner icon gives a tab showing only the close mark.
        addTabWithIcon(title, component, null);
    }

    /**
     * 添加一个带图标的标签页。
     * 
     * @param title 标签文字
     * @param component 标签组件
     * @param icon 标签图标
     */
    public void addTabWithIcon(String title, Component component, Icon icon) {
        // The caller's icon is wrapped, so getIconAt returns the CloseTabIcon, not the icon passed
        // in.
        super.addTab(title, new CloseTabIcon(icon), component);
    }

    /**
     * 关闭指定序号的标签
     * 
     * @param index 标签序号
     */
    public void closeTab(final int index) {
        // Confirmation goes through ThreadUtil.invokeInNonEDT. The removal itself is posted back
        // to the event thread with invokeLater. Returning false from canClose leaves the tab
        // open.
        ThreadUtil.invokeInNonEDT(new Runnable() {
            public void run() {
                // A null listener lets every close request through.
                if (closeListener != null && !closeListener.canClose(index)) {
                    return;
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The bound check is needed because the removal runs later than the
                        // request; an index at or past the current count is dropped, and
                        // onTabClosed is not called.
                        if (index < getTabCount()) {
                            removeTabAt(index);
                            if (closeListener != null) {
                                // Receives the index the tab had before removal; tabs after it
                                // have already shifted down by one.
                                closeListener.onTabClosed(index);
                            }
                        }
                    }
                });
            }
        });
    }

    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);

        // Reads the selection back instead of using the argument, so with no selection (-1) every
        // mark ends up NORMAL.
        int selected = getSelectedIndex();
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            int state = CloseTabIcon.NORMAL;
            if (i == selected) {
                state = CloseTabIcon.CHECKED;
            }

            ((CloseTabIcon) getIconAt(i)).setState(state);
            // Only each tab's own bounds are repainted for the new colour.
            repaint(getBoundsAt(i));
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // tabForCoordinate gives -1 when the press is not on a tab, such as empty strip space or
        // the content area.
        int index = getUI().tabForCoordinate(this, e.getX(), e.getY());
        if (index == -1) {
            return;
        }

        CloseTabIcon icon = (CloseTabIcon) getIconAt(index);
        // The hit area uses the coordinates from the icon's last paint, so an icon never painted
        // has its area at (0, 0).
        Rectangle rect = icon.getHitArea();
        if (rect.contains(e.getX(), e.getY()) && getTabCount() > 0) {
            closeTab(index);
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        // Recomputes every tab on each move. The tab whose mark contains the pointer becomes
        // HIGHLIGHT and gets the tooltip. All others fall back to CHECKED or NORMAL with their
        // tooltip cleared.
        int selected = getSelectedIndex();
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            int state = CloseTabIcon.NORMAL;
            if (i == selected) {
                state = CloseTabIcon.CHECKED;
            }

            CloseTabIcon icon = (CloseTabIcon) getIconAt(i);
            Rectangle rect = icon.getHitArea();
            if ((state != CloseTabIcon.HIGHLIGHT)
                    && rect.contains(e.getX(), e.getY())) {
                state = CloseTabIcon.HIGHLIGHT;

                // The tooltip is set per tab, so it shows only while the pointer is over a close
                // mark; a null tooltip shows nothing.
                setToolTipTextAt(i, getTooltip());
            } else {
                setToolTipTextAt(i, null);
            }
            icon.setState(state);
            repaint(getBoundsAt(i));
        }
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * Read on each mouse move, so a new value shows from the next move over a mark.
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * 标签图标，带有一个X字形关闭标记，其后绘制内嵌图标。
     */
    public static class CloseTabIcon implements Icon {

        /** 关闭图标绘制位置。 */
        private int iconX, iconY;

        /** 关闭图标尺寸。 */
        private int iconWidth, iconHeight;

        /** 内嵌图标。 */
        private Icon innerIcon;

        /** 图标显示状态。 */
        private int state = NORMAL;

        /** 高亮。 */
        public static final int HIGHLIGHT = 1;

        /** 选中状态。 */
        public static final int CHECKED = 0;

        /** 普通状态。 */
        public static final int NORMAL = -1;

        /**
         * 构造一个带关闭图标按钮。
         * 
         * @param ico 内嵌图标，可为null
         */
        public CloseTabIcon(Icon ico) {
            // Off Mac the close box is 18x18, and on Mac it is 16x16. The inner icon may be null;
            // when present it is drawn right after the box.
            innerIcon = ico;
            iconWidth = PatchUtil.isRunningOnMac() ? 16 : 18;
            iconHeight = PatchUtil.isRunningOnMac() ? 16 : 18;
        }

        /**
         * 设置图标的显示状态。
         * 
         * @param state 图标显示状态
         */
        public void setState(int state) {
            // Takes effect at the next paint; the pane repaints the tab itself after calling this.
            this.state = state;
        }

        /**
         * Stores the paint position for getHitArea. It then draws the X in the colour for the
         * state and restores the caller's colour before painting the inner icon.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            iconX = x;
            iconY = y;

            Color col = g.getColor();
            // A state other than the three constants keeps the colour the Graphics already had.
            switch (state) {
                case NORMAL:
                    g.setColor(Color.lightGray);
                    break;
                case CHECKED:
                    g.setColor(Color.black);
                    break;
                case HIGHLIGHT:
                    g.setColor(Color.red.darker());
                    break;
            }
            // Anti-aliasing is wrapped around only the X strokes.
            ImageUtil.enableAntiAlias((Graphics2D) g);

            int offsetY = 2;

            // The X spans pixels 3 to 10 of the box, shifted down by offsetY. Each diagonal is
            // drawn three times with one-pixel offsets to thicken it.
            g.drawLine(x + 3, y + offsetY + 3, x + 10, y + offsetY + 10);
            g.drawLine(x + 3, y + offsetY + 4, x + 9, y + offsetY + 10);
            g.drawLine(x + 4, y + offsetY + 3, x + 10, y + offsetY + 9);
            g.drawLine(x + 10, y + offsetY + 3, x + 3, y + offsetY + 10);
            g.drawLine(x + 10, y + offsetY + 4, x + 4, y + offsetY + 10);
            g.drawLine(x + 9, y + offsetY + 3, x + 3, y + offsetY + 9);
            ImageUtil.disableAntiAlias((Graphics2D) g);
            g.setColor(col);

            if (innerIcon != null) {
                // The inner icon starts at the close box width, e.g. x + 18 off Mac, and gets the
                // same 2-pixel downward shift.
                innerIcon.paintIcon(c, g, x + iconWidth, y + offsetY);
            }
        }

        public int getIconWidth() {
            // Example: an 18-wide box plus a 16-wide inner icon reports 34. The height does not
            // include the inner icon.
            return iconWidth + (innerIcon != null ? innerIcon.getIconWidth() : 0);
        }

        public int getIconHeight() {
            return iconHeight;
        }

        public Rectangle getHitArea() {
            // Covers only the close box, not the inner icon, in the coordinates of the component
            // the icon was last painted on.
            return new Rectangle(iconX, iconY, iconWidth, iconHeight);
        }
    }

    /**
     * 标签关闭请求监听器，用于用户在关闭标签页之前确认是否能关闭该标签页，以及标签页被关闭
     * 之后执行后续的清理工作。
     */
    public interface TabCloseListener {

        /**
         * 确认是否能关闭。
         * 
         * @param index 标签序号
         * @return true-可以关闭 false-不能关闭
         */
        boolean canClose(int index);

        /**
         * 标签已经被关闭，后续事件处理
         * 
         * @param index 标签原序号
         */
        void onTabClosed(int index);
    }
}
