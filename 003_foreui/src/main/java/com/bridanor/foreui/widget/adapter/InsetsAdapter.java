/*
 * Lets JAXB store java.awt.Insets as four space-separated integers in top, left, bottom, right
 * order; marshal writes that same order back, so "1 2 3 4" round-trips.
 */
package com.bridanor.foreui.widget.adapter;

import java.awt.Insets;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class InsetsAdapter extends XmlAdapter<String, Insets> {
    @Override
    public Insets unmarshal(String v) {
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            String[] part = v.split(" ");
            int top = Integer.parseInt(part[0]);
            int left = Integer.parseInt(part[1]);
            int bottom = Integer.parseInt(part[2]);
            int right = Integer.parseInt(part[3]);
            return new Insets(top, left, bottom, right);
        } catch (Exception e) {
            // Too few parts throw ArrayIndexOutOfBoundsException and non-numeric parts throw
            // NumberFormatException, so "3 4" unmarshals to Insets(0,0,0,0) rather than null.
            return new Insets(0, 0, 0, 0);
        }
    }

    @Override
    public String marshal(Insets v) {
        if (v == null) {
            return "???";
        }
        return "" + v.top + " " + v.left + " " + v.bottom + " " + v.right;
    }
}
