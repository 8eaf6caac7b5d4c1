package com.bridanor.foreui.widget.controls;

import com.bridanor.foreui.util.ComponentAccess;
import com.bridanor.foreui.util.SwingHelper;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

public class LinkButton extends JButton {

    private static final long serialVersionUID = 1L;

    private static final Color linkColor = Color.blue;

    private Font normalFont, underlineFont;
    private boolean hovered;

    /**
     * Creates a button with no set text or icon.
     */

    public LinkButton() {
        super();
        initialize();
    }

    /**
     * Creates a LinkButton where properties are taken from the Action supplied.
     *
     * @param a the Action for the LinkButton
     */

    public LinkButton(Action a) {
        super(a);
        initialize();
    }

    /**
     * Creates a button with an icon.
     *
     * @param icon the Icon image to display on the button
     */

    public LinkButton(Icon icon) {
        super(icon);
        initialize();
    }

    /**
     * Creates a button with text and an icon.
     *
     * @param text the text of the button
     * @param icon the Icon image to display on the button
     */

    public LinkButton(String text, Icon icon) {
        super(text, icon);
        initialize();
    }

    /**
     * Creates a button with text.
     *
     * @param text the text of the button
     */

    public LinkButton(String text) {
        super(text);
        initialize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Java 1.6 and later use the default painting. Older runtimes lay out and draw icon and
        // text by hand.
        if (SwingHelper.isJava16OrLater()) {
            super.paintComponent(g);
        } else {
            fixPaintComponent(g);
        }
    }

    private void fixPaintComponent(Graphics g) {
        Dimension size = getSize();

        Dimension textSize = ComponentAccess.measureText(g, getText());

        // Centers text alone. For example, width 100 and text width 40 give startX 30.
        int startX = (int) ((size.width - textSize.getWidth()) / 2);

        Icon icon = getIcon();
        if (icon != null) {
            int gap = getIconTextGap();
            // Centers icon, gap and text as one block. With width 100, gap 4, text 40 and icon 16,
            // startX is 20 and the text then starts at 20 + 16 + 4 = 40.
            startX = (int) ((size.width - gap - textSize.getWidth() - icon.getIconWidth()) / 2);

            icon.paintIcon(this, g, startX, (size.height - icon.getIconHeight()) / 2);
            startX += icon.getIconWidth() + gap;
        }

        // Baseline estimate: a height of 24 and text height 12 give y 18.
        int y = (int) ((size.height + textSize.getHeight()) / 2);
        // The underline follows the hover flag kept by the mouse listener.
        if (hovered) {
            SwingHelper.drawUnderlinedString(g, getText(), startX, y);
        } else {
            g.drawString(getText(), startX, y);
        }
    }

    private void initialize() {
        // Empty 2px border, no painted border and no content fill make the button look like plain
        // link text.
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setBorderPainted(false);
        setContentAreaFilled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setForeground(linkColor);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // The current font is captured on every enter, so font changes made while not
                // hovered survive the restore on exit.
                normalFont = getFont();
                @SuppressWarnings("rawtypes")
                Map map = new HashMap();
                map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                underlineFont = normalFont.deriveFont(map);
                setFont(underlineFont);
                hovered = true;
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setFont(normalFont);
                hovered = false;
            }
        });
    }
}
