package com.bridanor.lookandfeel;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for the maker's own look-and-feel library, absent from every part: the JDK's Metal look
 * and feel with the members the program calls (constructor, setDefaultFont).
 */
public class BridaNorLookAndFeel extends MetalLookAndFeel {
    private static final long serialVersionUID = 1L;
    private FontUIResource defaultFont;

    public BridaNorLookAndFeel() {
    }

    /** Every font of the look and feel becomes this font. */
    public void setDefaultFont(String name, int size, boolean bold, boolean italic) {
        defaultFont = new FontUIResource(name, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), size);
    }

    @Override
    public String getName() {
        return "BridaNor";
    }

    @Override
    public String getID() {
        return "BridaNor";
    }

    @Override
    public UIDefaults getDefaults() {
        UIDefaults defaults = super.getDefaults();
        if (defaultFont != null) {
            for (Object key : new ArrayList<Object>(defaults.keySet())) {
                if (defaults.get(key) instanceof FontUIResource) {
                    defaults.put(key, defaultFont);
                }
            }
        }
        return defaults;
    }
}
