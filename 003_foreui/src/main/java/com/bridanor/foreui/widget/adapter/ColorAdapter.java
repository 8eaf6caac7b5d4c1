package com.bridanor.foreui.widget.adapter;

import java.awt.Color;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Reads and writes colors as #RRGGBB strings; an empty or missing value maps to null.
 */
public class ColorAdapter extends XmlAdapter<String, Color> {
    @Override
    public Color unmarshal(String v) {
        if (v == null || v.isEmpty()) {
            return null;
        }
        return Color.decode(v);
    }

    @Override
    public String marshal(Color v) {
        if (v == null) {
            return "???";
        }
        // getRGB puts alpha in the top byte, so keeping the low 24 bits as six hex digits keeps RRGGBB: opaque red
        // ffff0000 becomes #ff0000.
        return String.format("#%06x", v.getRGB() & 0xFFFFFF);
    }
}
