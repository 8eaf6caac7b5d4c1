/*
 * Paints the store image and, when the count is positive, a red circular badge showing that count
 * in the image's lower-left corner. Its size is always that of the store image, and the font and
 * color changed for the badge are put back afterwards.
 */
package com.bridanor.foreui.widget.store;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Store icon with a badge showing a count
 *
 */
public class CartBadgeIcon implements Icon {
    
    private static final ImageIcon storeImage = GlobalEnv.getImageIcon("store32.png");
    
    private static final Color BADGE_COLOR = new Color(240, 0, 0);
    /**
     * Bold 10-point Arial on Mac, plain 9-point elsewhere.
     */
    private static final Font BADGE_FONT = 
            new Font("Arial", PatchUtil.isRunningOnMac() ? Font.BOLD : Font.PLAIN, 
                     PatchUtil.isRunningOnMac() ? 10 : 9);
    
    private int count = 0;

    @Override
    public int getIconHeight() {
        return storeImage.getIconHeight();
    }

    @Override
    public int getIconWidth() {
        return storeImage.getIconWidth();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        storeImage.paintIcon(c, g, x, y);
        
        // A zero or negative count paints only the store image.
        if (count > 0) {
            ImageUtil.enableAntiAlias((Graphics2D) g);
            
            int actualHeight = getIconHeight();
            Font oldFont = g.getFont();
            Color oldColor = g.getColor();
            
            g.setColor(BADGE_COLOR);
            // The 13-by-13 badge touches the left and bottom edges; for an image 32 high it spans
            // y + 19 to y + 32.
            g.fillOval(x, y + actualHeight - 13, 13, 13);
            
            g.setColor(Color.WHITE);
            g.setFont(BADGE_FONT);
            // Counts above 99 are shown as "??" so the text stays within the badge.
            String digitText = (count <= 99? String.valueOf(count) : "??");
            Rectangle2D bounds = SwingUtil.measureStringBounds(g, digitText);
            // Text is centred over a 14-wide span: text 6 wide starts at x + 4.
            g.drawString(digitText, x + (14 - (int) bounds.getWidth()) / 2, 
                    y + actualHeight - 12 + (13 - (int) bounds.getHeight()) / 2 + (int) bounds.getY());
            
            g.setColor(oldColor);
            g.setFont(oldFont);
            // Anti-aliasing is switched off after drawing rather than set back to its earlier
            // state.
            ImageUtil.disableAntiAlias((Graphics2D) g);
        }
    }
}
