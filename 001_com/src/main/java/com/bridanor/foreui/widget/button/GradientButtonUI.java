/*
 * Paints a clickable button as a vertical gradient with a white top and left edge and a darker
 * bottom and right border, and turns raw mouse events into action events. Mouse enter, exit, press
 * and release set two flags, and each change triggers a repaint. Paint then picks the gradient and
 * text colors from those flags. A release inside an enabled button calls the button's
 * fireActionPerformed. The UI is bound to one IconTextButton in installUI, which every other
 * method relies on, so installUI must run first.
 */
package com.bridanor.foreui.widget.button;

import com.bridanor.foreui.util.LafColors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class GradientButtonUI extends ComponentUI implements MouseListener, MouseMotionListener
{
	/** size values */
	public static final int		HEIGHT	= 30;
	/**
	 * The preferred size is fixed at 100 wide and HEIGHT tall, whatever the text or icon, and the
	 * same instance is returned on every call.
	 */
	private static final Dimension	PREFERRED_SIZE	= new Dimension(
			100, HEIGHT);
	
	/** layout values */
	private static final int	LEFT_INSET	= 12;
	private static final int	ICON_GAP		= 6;
	
	/** colors (defaults, refreshed before each paint) */
	private static Color	normalTopColor		= new Color(255, 255, 255);
	private static Color	normalBottomColor	= new Color(223, 199, 171);

	private static Color	hoveredPressedTopColor		= new Color(204, 175, 137);
	private static Color	hoveredPressedBottomColor	= new Color(237, 226, 210);
	private static Color	hoveredBottomColor			= new Color(255, 200, 150);
	private static Color	hoveredTopColor				= new Color(255, 234, 204);
	private static Color	borderColor					= new Color(181, 147, 101);
	private static Color	hoveredTextColor				= new Color(119, 0, 0);
	
	/** button's state */
	private boolean pressed;
	private boolean hovered;
	
	/** button instance */
	private IconTextButton button;
	
	/**
	 * Returns a new instance for each component, since each one holds its own button and pressed
	 * and hovered state.
	 */
	public static ComponentUI createUI(final JComponent component)
	{
		return new GradientButtonUI();
	}
	
	@Override
	public void installUI(final JComponent component)
	{
		// Throws ClassCastException unless the component is an IconTextButton.
		this.button = (IconTextButton) component;
		this.button.addMouseListener(this);
		this.button.addMouseMotionListener(this);
	}
	
	@Override
	public void uninstallUI(final JComponent component)
	{
		// Removes the listeners from the button stored at install, not from the argument passed
		// here.
		this.button.removeMouseListener(this);
		this.button.removeMouseMotionListener(this);
	}
	
	public void mouseClicked(final MouseEvent e)
	{
		
	}
	
	public void mousePressed(final MouseEvent e)
	{
		this.setPressed(true);
	}
	
	public void mouseReleased(final MouseEvent e)
	{
		this.setPressed(false);
		// The action fires on a release while enabled, but only when the pointer is still over
		// the button. The event command is the button text.
		if (button.isEnabled() && button.contains(e.getPoint()))
			button.fireActionPerformed(new ActionEvent(button, 0, button.getText()));
	}
	
	public void mouseEntered(final MouseEvent e)
	{	
		this.setHovered(true);
	}
	
	public void mouseExited(final MouseEvent e)
	{
		this.setHovered(false);
	}
	
	public void mouseDragged(final MouseEvent e)
	{
		
	}
	
	public void mouseMoved(final MouseEvent e)
	{
		
	}
	
	public boolean isPressed()
	{
		return this.pressed;
	}
	
	public void setPressed(final boolean pressed)
	{
		this.pressed = pressed;
		this.button.repaint();
	}
	
	public boolean isHovered()
	{
		return this.hovered;
	}
	
	public void setHovered(final boolean hovered)
	{
		this.hovered = hovered;
		this.button.repaint();
	}

	@Override
	public Dimension getPreferredSize(final JComponent component)
	{
		return PREFERRED_SIZE;
	}

	@Override
	public void paint(final Graphics g, final JComponent component)
	{		
		// Colors are re-read through LafColors on every paint, each with the matching default
		// passed in.
		initColors();
		
		this.paintBackground(g);
		
		int width = this.button.getWidth();
		int height = this.button.getHeight();
		// size is the icon width plus, when text exists, the text width and one ICON_GAP.
		int size = 0;
		if (this.button.getIcon() != null)
			size = size + this.button.getIcon().getIconWidth();
		
		FontMetrics fontMetrics = g.getFontMetrics();
		if (this.button.getText() != null)
			size = size + fontMetrics.stringWidth(this.button.getText()) + ICON_GAP;
		
		// The free space between the two insets is split by alignment. For example, width 100,
		// size 72 and alignment 0.5 give x = 12 + (100 - 24 - 72) * 0.5 = 14. Alignment 0 puts the
		// content at the left inset.
		int x = (int) (LEFT_INSET + (width-(LEFT_INSET*2)-size) * this.button.getAlignment());
		
		/** paint the icon */
		if (this.button.getIcon() != null)
		{
			// The icon is centered vertically, and x then moves past the icon and the gap to where
			// the text starts.
			int y = (height-this.button.getIcon().getIconHeight())/2;
			
			this.button.getIcon().paintIcon(this.button, g, x, y);
				
			x = x +  this.button.getIcon().getIconWidth() + ICON_GAP;
		}
		
		/** paint the label */
		if (this.button.getText() != null)
		{
			// Centers the text line and converts it to a baseline: height 30, font height 16 and
			// ascent 12 give y = 7 + 12 = 19.
			int y = (height-fontMetrics.getHeight())/2 + fontMetrics.getAscent();

			g.setColor(this.hovered ? hoveredTextColor : this.button.getForeground());
			g.drawString(this.button.getText(), x, y);
		}	
	}
	
	protected void paintBackground(final Graphics g)
	{
		int width = this.button.getWidth();
		int height = this.button.getHeight();
		
		// When the pointer is not hovering, the normal colors are used even while pressed, so
		// dragging out of a pressed button shows the plain look.
		Color top = this.hovered ? (this.pressed ? hoveredPressedTopColor : hoveredTopColor) : normalTopColor;
		Color bottom = this.hovered ? (this.pressed ? hoveredPressedBottomColor : hoveredBottomColor) : normalBottomColor;
		
		// The gradient runs from row 1 to row height-2, matching the area filled inside the
		// one-pixel edge.
		GradientPaint gradientPaint = new GradientPaint(1, 1, top, 1, height-2, bottom);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setPaint(gradientPaint);
		g2d.fillRect(1, 1, width-2, height-2);
		
		g.setColor(Color.white);
		g.drawLine(0, 0, width-1, 0);
		g.drawLine(0, 0, 0, height-1);
		
		g.setColor(borderColor);
		g.drawLine(0, height-1, width-1, height-1);
		g.drawLine(width-1, 0, width-1, height-1);
	}
	
	private void initColors()
	{
		normalTopColor = LafColors.colorOrWhiteDefault(new Color(255, 255, 255));
		normalBottomColor = LafColors.colorOrLightGray(new Color(223, 199, 171));
		
		hoveredPressedTopColor = LafColors.colorOrGray140(new Color(204, 175, 137));
		hoveredPressedBottomColor = LafColors.colorOrGray180(new Color(237, 226, 210));
		hoveredBottomColor = LafColors.colorOrGray150(new Color(255, 200, 150));
		hoveredTopColor = LafColors.colorOrGray200(new Color(255, 234, 204));
		borderColor = LafColors.colorOrGray(new Color(181, 147, 101));
		hoveredTextColor = LafColors.colorOrWhiteBase(new Color(119, 0, 0));
	}
}
