/*
 * Paints a copy of a BaseElement inside a fixed-size component tied to a document position, pos.
 * The constructor clones the element, moves the clone to (0,0), strips a trailing "(proxy)" from
 * its ID and sizes the component to the element's width and height. paintComponent takes a
 * renderer from the named look-and-feel, falling back to the default one. It fills the background
 * and paints the element, dimmed when the element is invisible, then adds a red outline while
 * highlighted. setHighlighted switches the cursor and repaints; callers keep pos current through
 * setPos.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.JComponent;

/**
 * 嵌入式对象
 */
public class Table2DEmbeddedElement extends JComponent {
    private static final long serialVersionUID = 1L;

    /**
     * LNF 名
     */
    private String lnfName;

    /**
     * 是否选中
     */
    private boolean highlighted;

    /**
     * 所缓存的元件(一份复制对象)
     */
    private BaseElement cachedElement;

    // 当前嵌入对象的文档位置
    private int pos;

    /*
     * 构造函数
     */
    public Table2DEmbeddedElement(int pos, BaseElement element, String lnfName) {
        this.pos = pos;
        this.lnfName = lnfName;

        // 复制元件
        try {
            // The moves and ID change below are applied to the clone, cachedElement, not to the
            // element argument.
            cachedElement = (BaseElement) element.clone();
            // 置元件位置为(0,0)
            cachedElement.moveX(0);
            // At (0,0) the element's rectangle starts at the component's origin, which puts the
            // red highlight outline on the component's own bounds.
            cachedElement.moveY(0);

            // 获取元件的ID，并特殊处理
            String id = element.safeGetId();
            // The suffix is 7 characters long; for example "Button(proxy)" becomes "Button", and
            // any other ID is kept as is.
            if (id.endsWith("(proxy)")) {
                cachedElement.setId(id.substring(0, id.length() - 7));
            } else {
                cachedElement.setId(id);
            }
        } catch (CloneNotSupportedException e) {
            // Shouldn't reach here
        }

        // 设置元件对应的尺寸
        Dimension dimension = new Dimension((int) element.getWidth(), (int) element.getHeight());
        // Width and height are truncated to int. Preferred, minimum, maximum and current size are
        // all equal, so layouts keep the component at the element's size.
        setPreferredSize(dimension);
        setMinimumSize(dimension);
        setMaximumSize(dimension);
        setSize(dimension);
    }

    /**
     * The highlight flag drives both the move cursor and the red outline drawn in paintComponent.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;

        if (highlighted) {
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }

        repaint();
    }

    /*
     * 由名称获取对应的LNF，不存在时返回默认LNF
     */
    private BaseLnf getLnfByName(String name) {
        BaseLnf lnf = BaseLnf.getLnfByName(name);
        if (lnf == null) {
            lnf = BaseLnf.getDefaultLnf();
        }

        return lnf;
    }

    protected void paintComponent(Graphics g) {
        // 获取渲染器
        BaseRenderer renderer = this.getLnfByName(lnfName).getRenderer(cachedElement);

        Graphics2D g2 = (Graphics2D) g;

        ImageUtil.enableAntialias(g2);

        // The composite is saved so the reduced opacity applies only to the element painting, not
        // to the highlight outline.
        Composite backupComposite = g2.getComposite();

        if (!cachedElement.isVisible()) {
            // 不可见元件
            Properties properties = SettingsDialog.getProperties();
            // The setting is a percentage, so "40" gives an alpha of 0.4. A missing or non-numeric
            // value makes Float.parseFloat throw during painting.
            float invisibleOpacity = Float.parseFloat(properties.getProperty("display.invisible.opacity")) / 100.0F;
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, invisibleOpacity));
        }

        // 填充背景
        renderer.fillElementBackground(g, cachedElement);

        // 渲染元件
        renderer.paintElement(g, cachedElement);

        g2.setComposite(backupComposite);

        ImageUtil.disableAntialias(g2);

        // 选中时用红色边框矩形标识
        if (highlighted) {
            // Since the clone sits at (0,0), the rectangle starts at the origin. The -1 keeps the
            // right and bottom edges inside the painted area.
            Rectangle clip = cachedElement.getRect();

            g2.setColor(Color.red);
            g2.drawRect(clip.x, clip.y, clip.width - 1, clip.height - 1);
        }
    }

    /*
     * 获取缓存对象的元件ID
     */
    public String getEmbeddedElementId() {
        // Reads the clone's ID, so the value never carries the "(proxy)" suffix removed in the
        // constructor.
        return cachedElement.safeGetId();
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
