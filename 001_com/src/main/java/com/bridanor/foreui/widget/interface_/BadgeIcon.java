/*
 * Paints a community icon. Once an index is set, it switches to an alternate image with a small
 * rounded badge in the lower-right corner showing that number. The size always comes from the base
 * icon, so both states take the same space. The setting compared with the index is read once, when
 * the class loads.
 */
package com.bridanor.foreui.widget.interface_;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class BadgeIcon implements Icon {

    private static final ImageIcon communityIcon = GlobalEnv.getImageIcon("community24.png");
    private static final ImageIcon communityAltIcon = GlobalEnv.getImageIcon("community_alt.png");
    private static final int elementCountKey = SettingsDialog.getIntSetting("misc.custom.element.count");

    private static final Font badgeFont = new Font("Arial", Font.PLAIN, 10);
    private static final Color badgeColor = new Color(119, 0, 0);

    /**
     * -1 means no badge, and paintIcon then draws only the plain icon.
     */
    private int index = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIconHeight() {
        return communityIcon.getIconHeight();
    }

    @Override
    public int getIconWidth() {
        return communityIcon.getIconWidth();
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        if (index != -1) {
            communityAltIcon.paintIcon(component, graphics, x, y);
            Color color = graphics.getColor();
            Font font = graphics.getFont();
            // The badge is gray when the index equals the setting read at class load, and dark red
            // otherwise.
            if (elementCountKey == index) {
                graphics.setColor(Color.GRAY);
            } else {
                graphics.setColor(badgeColor);
            }
            int width = getIconWidth();
            int height = getIconHeight();
            int scaleWidth = 14;
            int scaleHeight = 12;
            // The 14×12 badge is anchored to the bottom-right corner; for a 24×24 icon painted at
            // (0,0) it starts at (10,12).
            int ix = x + width - scaleWidth;
            int iy = y + height - scaleHeight;
            graphics.fillRoundRect(ix, iy, scaleWidth, scaleHeight, 4, 4);
            graphics.setFont(badgeFont);
            graphics.setColor(Color.WHITE);
            String s = String.valueOf(index);
            Rectangle strBound = SwingUtil.measureStringBounds(graphics, s).getBounds();
            // Centres the measured width inside the badge, and adds the measured bounds' y offset
            // because drawString places text by its baseline.
            graphics.drawString(s, ix + (scaleWidth - strBound.width) / 2, iy + (scaleHeight - strBound.height) / 2 + strBound.y);
            // Puts back the caller's colour and font, since the same Graphics is used for whatever
            // is painted next.
            graphics.setColor(color);
            graphics.setFont(font);
        } else {
            communityIcon.paintIcon(component, graphics, x, y);
        }
    }

}
