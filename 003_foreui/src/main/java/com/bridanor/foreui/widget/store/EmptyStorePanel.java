/*
 * Panel with a wrap layout that, while it holds no child components, paints a centred grey "no
 * item" message on top of its normal painting.
 */
package com.bridanor.foreui.widget.store;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.WrapLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Panel that paints a "no item" message while it has no components.
 *
 */
public class EmptyStorePanel extends JPanel {
    
    private static final long serialVersionUID = -7551449177886611295L;

    private static final Font MESSAGE_FONT = new Font("Arial", Font.BOLD, 32);
    private static final Color MESSAGE_COLOR = new Color(200, 200, 200);
    
    /**
     * The message is read from the resource bundle once, when the class loads.
     */
    private static final String NO_ITEM_TEXT = GlobalEnv.getResourceBundle().getString("store.window.no.item");
    
    public EmptyStorePanel() {
        super(new WrapLayout(1));
    }
    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The message appears only while the panel is empty; adding any component removes it on
        // the next paint.
        if (getComponentCount() == 0) {
            Font oldFont = g.getFont();
            Color oldColor = g.getColor();
            g.setFont(MESSAGE_FONT);
            g.setColor(MESSAGE_COLOR);
            
            Rectangle2D bounds = SwingUtil.measureStringBounds(g, NO_ITEM_TEXT);            
            // Centred by (panel width − text width) / 2; e.g. a 400-wide panel and 200-wide text
            // start the text at 100.
            g.drawString(NO_ITEM_TEXT, (int) ((this.getWidth() - bounds.getWidth()) / 2),
                    (int) ((this.getHeight() - bounds.getHeight()) / 2 + bounds.getY()));
                 
            // Font and color are restored so later painting with the same Graphics is unaffected.
            g.setColor(oldColor);
            g.setFont(oldFont);
        }
    }
}
