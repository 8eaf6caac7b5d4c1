/*
 * Paints a TextIconButton as a gradient-filled, bevel-edged box with an optional icon followed by
 * text, and turns mouse releases into action events. installUI stores the button and registers
 * this object as its mouse listener. Press, release, enter and exit then set the pressed and
 * hovered flags and repaint, and paint reads those flags to choose the gradient and text colours.
 * The colour fields are static and are rewritten on every paint through LookAndFeelColors, so all
 * buttons share them.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.util.LookAndFeelColors;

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

public class TextIconButtonUI extends ComponentUI implements MouseListener,
		MouseMotionListener {
	public final static int HEIGHT = 30;
	private final static Dimension PREFERRED_SIZE = new Dimension(100, HEIGHT);

	private final static int LEFT_MARGIN = 12;
	private final static int ICON_TEXT_GAP = 6;

	private static Color NORMAL_TOP = new Color(255, 255, 255);
	private static Color NORMAL_BOTTOM = new Color(223, 199, 171);

	private static Color PRESSED_TOP = new Color(204, 175, 137);
	private static Color PRESSED_BOTTOM = new Color(237, 226, 210);

	private static Color HOVER_BOTTOM = new Color(255, 200, 150);
	private static Color HOVER_TOP = new Color(255, 234, 204);

	private static Color BORDER_COLOR = new Color(181, 147, 101);
	private static Color HOVER_TEXT_COLOR = new Color(119, 0, 0);

	private boolean pressed;
	private boolean hovered;
	private TextIconButton button;

	/**
	 * Ignores its argument and returns a new instance each time, because the pressed and hovered
	 * flags and the stored button belong to a single component.
	 */
	@SuppressWarnings("UnusedParameters")
	public static ComponentUI createUI(JComponent component) {
		return new TextIconButtonUI();
	}

	@Override
	public void installUI(JComponent comp) {
		button = (TextIconButton) comp;
		button.addMouseListener(this);
		button.addMouseMotionListener(this);
	}

	@Override
	public void uninstallUI(JComponent comp) {
		button.removeMouseListener(this);
		button.removeMouseMotionListener(this);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		setPressed(true);
	}

	/**
	 * The pressed flag is cleared first in every case, but the action fires only while the release
	 * point is still inside the button, so pressing, dragging off and releasing cancels the click.
	 */
	public void mouseReleased(MouseEvent e) {
		setPressed(false);
		if (button.isEnabled() && button.contains(e.getPoint())) {
			button.fireActionPerformed(new ActionEvent(button, 0, button
					.getText()));
		}
	}

	public void mouseEntered(MouseEvent e) {
		setHovered(true);
	}

	public void mouseExited(MouseEvent e) {
		setHovered(false);
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
		button.repaint();
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
		button.repaint();
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return PREFERRED_SIZE;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		initColors();
		drawBackground(g);

		int y;
		int width = button.getWidth();
		int height = button.getHeight();
		int fullWidth = 0;

		if (button.getIcon() != null) {
			fullWidth += button.getIcon().getIconWidth();
		}

		FontMetrics fm = g.getFontMetrics();

		if (button.getText() != null) {
			// The icon-text gap is counted whenever there is text, even when there is no icon.
			fullWidth += fm.stringWidth(button.getText()) + ICON_TEXT_GAP;
		}
		
		// Moves the content by the alignment share of the free width. For example, width 100, a
		// 16-pixel icon and 40-pixel text give fullWidth 62, and alignment 0.5 gives x = 12 + (100
		// - 24 - 62) * 0.5 = 19.
		int x = (int) (LEFT_MARGIN + (width - 2 * LEFT_MARGIN - fullWidth) * button.getAlignment());

		if (button.getIcon() != null) {
			y = (height - button.getIcon().getIconHeight()) / 2;
			button.getIcon().paintIcon(button, g, x, y);
			x += button.getIcon().getIconWidth() + ICON_TEXT_GAP;
		}

		if (button.getText() != null) {
			// Centres the font's line box vertically, then moves down to the baseline: height 30,
			// font height 16 and ascent 12 give y = 7 + 12 = 19.
			y = (height - fm.getHeight()) / 2 + fm.getAscent();
			g.setColor(hovered ? HOVER_TEXT_COLOR : button.getForeground());
			g.drawString(button.getText(), x, y);
		}
	}

	protected void drawBackground(Graphics g) {
		int w = button.getWidth();
		int h = button.getHeight();

		// The pressed colours show only while the pointer is also over the button, so a press that
		// is dragged outside falls back to the normal gradient.
		Color from = hovered ? (pressed ? PRESSED_TOP : HOVER_TOP)
				: NORMAL_TOP;
		Color to = hovered ? (pressed ? PRESSED_BOTTOM : HOVER_BOTTOM)
				: NORMAL_BOTTOM;

		GradientPaint gp = new GradientPaint(1, 1, from, 1, h - 2, to);
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(gp);
		g2.fillRect(1, 1, w - 2, h - 2);

		// White top and left edges, with the border colour on the bottom and right edges, frame
		// the gradient, which is inset by 1 pixel, as a raised bevel.
		g.setColor(Color.white);
		g.drawLine(0, 0, w - 1, 0);
		g.drawLine(0, 0, 0, h - 1);

		g.setColor(BORDER_COLOR);
		g.drawLine(0, h - 1, w - 1, h - 1);
		g.drawLine(w - 1, 0, w - 1, h - 1);
	}

	/**
	 * Each result is written back into the shared static field, so the next paint passes in the
	 * colour this call chose rather than the initial constant.
	 */
	private void initColors() {
		NORMAL_TOP = LookAndFeelColors.orWhite(NORMAL_TOP);
		NORMAL_BOTTOM = LookAndFeelColors.orLightGray(NORMAL_BOTTOM);

		PRESSED_TOP = LookAndFeelColors.orGray140(PRESSED_TOP);
		PRESSED_BOTTOM = LookAndFeelColors.orGray180(PRESSED_BOTTOM);

		HOVER_BOTTOM = LookAndFeelColors.orGray150(HOVER_BOTTOM);
		HOVER_TOP = LookAndFeelColors.orGray200(HOVER_TOP);

		BORDER_COLOR = LookAndFeelColors.orStandardGray(BORDER_COLOR);
		HOVER_TEXT_COLOR = LookAndFeelColors
				.orWhite(HOVER_TEXT_COLOR);
	}
}
