/*
 * Builds a Swing menu whose popup shows a grid of icon items loaded from numbered resource images,
 * and reports the resource URL of a clicked icon to a callback. The constructor sets the grid
 * layout and stores the set name, map and listener, then calls loadIcons, which asks AppResources
 * for "icon/<name>/1.png", "2.png" and so on. Each item gets this menu as its action listener, and
 * actionPerformed maps the clicked item's icon back to its URL before passing it on.
 */
package com.bridanor.foreui.widget.imageedit;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.util.ColorTheme;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class IconMenu extends JMenu implements ActionListener {

    private static final long serialVersionUID = 1L;

    private String iconSetName;
    /**
     * Keyed by the same ImageIcon objects placed on the menu items, so actionPerformed can find
     * the URL from the object an item returns from getIcon.
     */
    private Map<Icon, URL> iconUrls;
    private IconSelectListener listener;

    public IconMenu(String menuName, int rows, int columns, IconSelectListener listener) {
        super(menuName);
        // Under GridLayout a non-zero row count wins and columns are then ignored; passing zero
        // for both throws IllegalArgumentException.
        getPopupMenu().setLayout(new GridLayout(rows, columns));
        this.iconSetName = menuName;
        iconUrls = new HashMap<Icon, URL>();
        this.listener = listener;
        // Must run last, because loadIcons reads iconSetName and writes into iconUrls.
        loadIcons();
    }

    private void loadIcons() {
        String resourcePath = "icon/" + iconSetName + "/";
        // icons are numbered 1.png, 2.png, ... until the first missing one
        for (int i = 1;; i++) {
            String iconFileName = resourcePath + i + ".png";
            URL url = AppResources.getResourceUrl(iconFileName);
            // A gap in the numbering ends the scan: with 1.png, 2.png and 4.png present, only two
            // items load, and a missing 1.png leaves the menu empty.
            if (url == null) {
                break;
            }
            ImageIcon icon = new ImageIcon(url);
            JMenuItem mi = new JMenuItem(icon);
            // The padding applies only to the standard look and feel; a 16x16 icon gets a 36x20
            // preferred size.
            if (!ColorTheme.isCustomLookAndFeel()) {
                // empty border
                mi.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 4));
                // preferred size
                mi.setPreferredSize(new Dimension(
                    icon.getIconWidth() + 20,
                    icon.getIconHeight() + 4));
            }
            iconUrls.put(icon, url);
            mi.addActionListener(this);
            add(mi);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // With no listener, clicks are ignored.
        if (listener != null) {
            JMenuItem mi = (JMenuItem)e.getSource();
            URL url = iconUrls.get(mi.getIcon());
            listener.selectIcon(url);
        }
    }

    /**
     * Icon select listener
     */
    public interface IconSelectListener {
        public void selectIcon(URL url);
    }
}
