/*
 * Styles a button as a hyperlink: no painted border or filled background, a hand cursor, and blue
 * text that turns gray when disabled. While the pointer is over an enabled button, the text is
 * underlined. The underline comes from swapping in an underlined copy of the font on mouse enter;
 * the saved font is restored on exit. On JRE 6 or later painting is left to the superclass;
 * otherwise paintComponent places and draws the icon and text itself, graying image icons when
 * disabled. setBottomLink moves tooltips above the button.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.data.imgfilter.GrayscaleFilter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * 超链接按钮，继承自JButton，将按钮处理为超链接的样式。
 * */
public class HyperLinkButton extends JButton {

    /** 版本号信息。 */
    private static final long serialVersionUID = 1L;

    /** 超链接文字颜色。 */
    private static final Color TEXT_COLOR = Color.blue;

    /** Disabled超链接文字颜色。 */
    private static final Color DISABLED_TEXT_COLOR = Color.GRAY;

    /** 灰度过滤器。 */
    private static final GrayscaleFilter GRAY_FILTER = new GrayscaleFilter();

    /** 超链接文字字体。 */
    private Font textFont;

    /** 具有下划线的文字字体。 */
    private Font underlineFont;

    /** 当前鼠标是否悬停在超链接按钮上。 */
    private boolean hovering;

    /** 是否底部链接（影响到提示框的显示方向）。 */
    private boolean isBottomLink = false;

    /**
     * 构造一个超链接按钮。
     */
    public HyperLinkButton() {
        // Each constructor calls initStyle after the superclass has set its text, icon or action.
        initStyle();
    }

    /**
     * 构造一个按钮并指定其执行动作。
     * 
     * @param action 按钮执行的动作
     */
    public HyperLinkButton(Action action) {
        super(action);
        initStyle();
    }

    /**
     * 构造一个带指定图标的按钮。
     * 
     * @param icon 图标
     */
    public HyperLinkButton(Icon icon) {
        super(icon);
        initStyle();
    }

    /**
     * 构造一个带指定文字和图标的按钮。
     * 
     * @param text 文字
     * @param icon 图标
     */
    public HyperLinkButton(String text, Icon icon) {
        super(text, icon);
        initStyle();
    }

    /**
     * 构造一个带指定文字的按钮
     * 
     * @param text 文字
     */
    public HyperLinkButton(String text) {
        super(text);
        initStyle();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (PatchUtil.isJre6OrAbove()) {
            super.paintComponent(g);
        } else {
            Dimension size = getSize();
            Dimension textSize = SwingUtil.measureStringPixelSize(g, getText());
            // Replaced by the alignment switch. For any other alignment, such as LEADING, the text
            // stays centred on its own width, ignoring the icon.
            int textX = (int) ((size.width - textSize.getWidth()) / 2);

            Insets in = getInsets();

            Icon icon = getIcon();

            // Width of the icon, gap and text as one group. Example: text 60, icon 16 and gap 4
            // give 80, which centres at x 20 in a 120-wide button.
            int width = textSize.width
                    + (icon == null ? 0 : getIconTextGap() + icon
                            .getIconWidth());

            switch (getHorizontalAlignment()) {
                case SwingConstants.LEFT:
                    // LEFT uses only the left inset, while CENTER ignores the insets.
                    textX = in.left;
                    break;
                case SwingConstants.CENTER:
                    textX = (size.width - width) / 2;
                    break;
                case SwingConstants.RIGHT:
                    textX = size.width - width - in.right;
                    break;
                default:
                    break;
            }

            if (icon != null) {
                // Only an ImageIcon can be grayed here, by running its image through the grayscale
                // filter; other icons paint normally when disabled.
                if (!isEnabled() && icon instanceof ImageIcon) {
                    g.drawImage(GRAY_FILTER.filter(ImageUtil
                            .getBufferedImage(((ImageIcon) icon).getImage())),
                            textX, (size.height - icon.getIconHeight()) / 2,
                            null);
                } else {
                    icon.paintIcon(this, g, textX,
                            (size.height - icon.getIconHeight()) / 2);
                }
                // The text starts after the icon and the gap.
                textX += icon.getIconWidth() + getIconTextGap();
            }

            // The baseline is half of the height plus the text height; e.g. height 24 and text
            // height 16 give y 20.
            int textY = (int) ((size.height + textSize.getHeight()) / 2);

            // draw text with underline
            if (hovering && isEnabled()) {
                // Underlined only while hovering and enabled, matching the font swap in initStyle.
                PatchUtil.drawStringWithUnderline(g, getText(), textX, textY);
            } else {
                g.drawString(getText(), textX, textY);
            }
        }
    }

    /**
     * 初始化样式。
     */
    private void initStyle() {
        // A 2-pixel empty border keeps space around the content even though no border is painted.
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        setBorderPainted(false);
        setContentAreaFilled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setForeground(TEXT_COLOR);

        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                // The current font is saved on every enter, enabled or not, so that mouseExited
                // has a font to restore.
                textFont = getFont();
                if (isEnabled()) {
                    Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
                    attributes.put(TextAttribute.UNDERLINE,
                            TextAttribute.UNDERLINE_ON);
                    // deriveFont copies the font with only the underline attribute added.
                    underlineFont = textFont.deriveFont(attributes);
                    setFont(underlineFont);
                }
                hovering = true;
            }

            public void mouseExited(MouseEvent e) {
                // Restores the font saved on enter.
                setFont(textFont);
                hovering = false;
            }
        });
    }

    @Override
    public void setEnabled(boolean b) {
        // Replaces any foreground the caller set: enabling always brings back blue and disabling
        // always gray.
        if (b) {
            setForeground(TEXT_COLOR);
        } else {
            setForeground(DISABLED_TEXT_COLOR);
        }
        super.setEnabled(b);
    }

    /**
     * @return the isBottomLink
     */
    public boolean isBottomLink() {
        return isBottomLink;
    }

    /**
     * @param isBottomLink the isBottomLink to set
     */
    public void setBottomLink(boolean isBottomLink) {
        this.isBottomLink = isBottomLink;
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        if (isBottomLink()) {
            // The tooltip origin goes to -10 minus the height, e.g. y = -34 for a 24-high button,
            // above the button.
            return new Point(0, -10 - getHeight());
        } else {
            // Otherwise Swing's default tooltip position is used.
            return super.getToolTipLocation(event);
        }
    }
}
