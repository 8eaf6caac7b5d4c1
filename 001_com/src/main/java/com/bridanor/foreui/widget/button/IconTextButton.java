/*
 * Holds the text, icon and alignment that GradientButtonUI reads when painting. It keeps its own
 * list of action listeners, which the UI's mouse release handler fires through
 * fireActionPerformed. Each setter repaints, so changes show on the next paint.
 */
package com.bridanor.foreui.widget.button;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;

public class IconTextButton extends JComponent
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * addActionListener rejects duplicates, so each listener is called at most once per event, in
	 * the order it was added.
	 */
	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
	private String text;
	private Icon icon;
	/** horizontal placement of icon and text: 0 = left, 1 = right */
	private float alignment = 0;
	
	public IconTextButton()
	{
		this(null, null);
	}
	
	public IconTextButton(final String text, final Icon icon)
	{
		this.text = text;
		this.icon = icon;
		// The UI is installed here, and its installUI registers the mouse listeners on this
		// button.
		this.setUI(new GradientButtonUI());
		this.setFont(new Font("Dialog", Font.PLAIN, 13));
	}
	
	public void addActionListener(final ActionListener l)
	{
		if (!this.listeners.contains(l))
			this.listeners.add(l);
	}
	
	public void removeActionListener(final ActionListener l)
	{
		if (this.listeners.contains(l))
			this.listeners.remove(l);
	}
	
	public void fireActionPerformed(final ActionEvent e)
	{
		for (final ActionListener l : this.listeners)
			l.actionPerformed(e);
	}

	public void setText(String text)
	{
		this.text = text;
		this.repaint();
	}
	
	public String getText()
	{
		return this.text;
	}

	public Icon getIcon()
	{
		return this.icon;
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
		this.repaint();
	}
	
	public float getAlignment()
	{
		return alignment;
	}
	
	public void setAlignment(float alignment)
	{
		this.alignment = alignment;
		this.repaint();
	}
}
