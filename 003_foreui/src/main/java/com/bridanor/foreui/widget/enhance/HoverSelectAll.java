/*
 * Adds a mouse listener to the given text component, so the pointer entering it takes the focus
 * and selects all its text. The object keeps no state and only needs to be constructed.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * TextArea 鼠标悬停 获得 焦点 并 全选
 * 
 */
public class HoverSelectAll {
	public HoverSelectAll(JTextComponent component) {
		// Every mouse entry selects the whole text again, replacing any partial selection made
		// earlier.
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				component.requestFocus();
				component.selectAll();
			}
		});
	}

}
