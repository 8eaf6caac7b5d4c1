package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * 支持子组件作抗锯齿显示的面板容器。
 */
public class AntiAliasedPanel extends JPanel {

    /** 版本号信息。 */
    private static final long serialVersionUID = 1L;

    /**
     * 构造一个面板。
     */
    public AntiAliasedPanel() {
    }

    /**
     * 创建具有 FlowLayout 布局管理器和指定缓冲策略的 JPanel。
     * 
     * @param isDoubleBuffered 如果值为 true，并且接收 paint 调用的对象没有 BufferStrategy，则
     *            关联了 BufferStrategy，组件处于双缓冲中
     */
    public AntiAliasedPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    /**
     * 创建具有指定布局管理器和指定缓冲策略的 JPanel。
     * 
     * @param layout 布局管理器
     * @param isDoubleBuffered 如果值为 true，并且接收 paint 调用的对象没有 BufferStrategy，则
     *            关联了 BufferStrategy，组件处于双缓冲中
     */
    public AntiAliasedPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    /**
     * 创建具有指定布局管理器的双缓冲 JPanel。
     * 
     * @param layout 布局管理器
     */
    public AntiAliasedPanel(LayoutManager layout) {
        super(layout);
    }

    @Override
    protected void paintChildren(Graphics g) {
        // Requires a Graphics2D. Antialiasing is on only while the children paint. The panel's own
        // background and border are drawn without it, and it is switched off before the same
        // Graphics is used for anything else.
        Graphics2D g2d = (Graphics2D) g;

        ImageUtil.enableAntiAlias(g2d);
        super.paintChildren(g);
        ImageUtil.disableAntiAlias(g2d);
    }
}
