/*
 * Static Swing helpers that share no state apart from the two tree icons read from UIManager. Text
 * is measured with the font metrics of a given Graphics, and createGraphics2D supplies an
 * offscreen one. Fill paints get their alpha scaled by an opacity, with gradients worked on
 * through a clone. Component searches walk up through parents or recursively down through
 * children.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.data.type.LinearColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyDescriptor;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * Swing helpers: text measuring, filling paints with an opacity, and finding components in a tree.
 */
public class SwingUtil {

	/**
	 * Read once, when the class loads, from the look and feel current at that time; UIManager
	 * gives null if it defines no such icon.
	 */
	public static final Icon ICON_COLLAPSED = UIManager.getIcon("Tree.collapsedIcon");
	public static final Icon ICON_EXPANDED = UIManager.getIcon("Tree.expandedIcon");

	/**
	 * A graphics of a 1 x 1 image, for measuring text away from the screen.
	 */
	public static Graphics2D createGraphics2D() {
		// 1 x 1 is enough because only the font metrics of the graphics are used.
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
	}

	/**
	 * The text's bounds with y as the distance from its top down to its baseline (the font's
	 * ascent, positive), which callers add to the text's top to find where to draw it.
	 */
	public static Rectangle2D measureStringBounds(Graphics g, String str) {
		Rectangle2D r = g.getFontMetrics().getStringBounds(str, g);
		// getStringBounds gives y as minus the ascent, e.g. -12 for an ascent of 12, and negating
		// it gives 12.
		return new Rectangle2D.Double(r.getX(), -r.getY(), r.getWidth(), r.getHeight());
	}

	public static Dimension measureStringPixelSize(Graphics g, String str) {
		Rectangle2D r = measureStringBounds(g, str);
		// Rounded up, so a width of 40.2 becomes 41 pixels and the text isn't clipped.
		return new Dimension((int) Math.ceil(r.getWidth()), (int) Math.ceil(r.getHeight()));
	}

	/**
	 * Sets the paint with the opacity (0..255) as its alpha and returns the paint it replaced.
	 */
	public static Paint setFillingPaint(Graphics2D g2, Paint paint, int alpha) {
		return setFillingPaint(g2, paint, alpha, null);
	}

	/**
	 * Like setFillingPaint(g2, paint, alpha); a gradient then spans the given bounds, when not null,
	 * instead of each filled shape.
	 */
	public static Paint setFillingPaint(Graphics2D g2, Paint paint, int alpha, Rectangle bounds) {
		Paint oldPaint = g2.getPaint();
		if (paint instanceof Color) {
			Color c = (Color) paint;
			// Scales the colour's own alpha instead of replacing it: opacity 128 on alpha 255
			// gives 128, and on alpha 128 gives 128*128/255 = 64 in integer division.
			g2.setPaint(new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() * alpha / 255));
		} else if (paint instanceof LinearColor) {
			try {
				LinearColor lc = ((LinearColor) paint).clone();
				Color[] colors = lc.getColors();
				for (int i = 0; i < colors.length; i++) {
					colors[i] = new Color(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue(),
							colors[i].getAlpha() * alpha / 255);
				}
				// A null bounds leaves the clone's region as it was.
				if (bounds != null) {
					lc.setFixRegion(bounds);
				}
				g2.setPaint(lc);
			} catch (CloneNotSupportedException e) {
				// When cloning isn't supported, the gradient is set unchanged, without the
				// opacity.
				g2.setPaint(paint);
			}
		} else if (paint != null) {
			// Other Paint types are set as they are, without the opacity; a null paint leaves the
			// current paint in place.
			g2.setPaint(paint);
		}
		// Returned so the caller can restore it after filling.
		return oldPaint;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getParent(Component c, Class<T> clazz) {
		// Starts from the parent, so c itself is never returned even if it matches; a null c gives
		// null.
		for (Component p = (c == null) ? null : c.getParent(); p != null; p = p.getParent()) {
			if (clazz.isInstance(p)) {
				return (T) p;
			}
		}
		return null;
	}

	public static <T extends Component> List<T> getDescendantsOfType(Class<T> clazz, Container container) {
		// The default is a nested search, so matches inside other matches are included.
		return getDescendantsOfType(clazz, container, true);
	}

	/**
	 * All components under container that are instances of clazz, depth first; with nested false
	 * the search does not go on inside a component that matched.
	 */
	public static <T extends Component> List<T> getDescendantsOfType(Class<T> clazz, Container container,
			boolean nested) {
		List<T> list = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			boolean match = clazz.isInstance(c);
			if (match) {
				list.add(clazz.cast(c));
			}
			// e.g. a search for JPanel with nested false returns an outer panel but not the panels
			// inside it, while containers that don't match are still searched.
			if ((nested || !match) && c instanceof Container) {
				list.addAll(getDescendantsOfType(clazz, (Container) c, nested));
			}
		}
		return list;
	}

	/**
	 * Components under container whose class is exactly clazz.
	 */
	public static <T extends Component> List<T> getDescendantsOfClass(Class<T> clazz, Container container) {
		List<T> list = new ArrayList<T>();
		for (T c : getDescendantsOfType(clazz, container, true)) {
			// The exact class check drops subclasses, e.g. a subclass of JButton when clazz is
			// JButton.
			if (c.getClass() == clazz) {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * The first component under container of type clazz whose bean property (e.g. "Icon") equals
	 * value.
	 */
	public static <T extends Component> T getDescendantOfType(Class<T> clazz, Container container,
			String property, Object value) {
		for (T c : getDescendantsOfType(clazz, container, true)) {
			try {
				for (PropertyDescriptor pd : Introspector.getBeanInfo(c.getClass()).getPropertyDescriptors()) {
					// Names are compared ignoring case, so "Icon" finds the bean property icon.
					if (pd.getName().equalsIgnoreCase(property) && pd.getReadMethod() != null) {
						Object v = pd.getReadMethod().invoke(c);
						// A null value matches a component whose property reads as null.
						if (value == null ? v == null : value.equals(v)) {
							return c;
						}
					}
				}
			} catch (Exception e) {
				// a property that cannot be read does not match
			}
		}
		return null;
	}

	/**
	 * Preferred size of an HTML text laid out at the given width (width true) or height.
	 */
	public static Dimension getPreferredSize(String html, boolean width, int prefSize) {
		JLabel label = new JLabel(html);
		// Swing stores an HTML view under this key only when the text starts with <html>; plain
		// text falls back to the label's own preferred size.
		View view = (View) label.getClientProperty(BasicHTML.propertyKey);
		if (view == null) {
			return label.getPreferredSize();
		}
		// Fixing one axis and leaving the other at 0 lets the view wrap to that width or height
		// before its preferred spans are read.
		view.setSize(width ? prefSize : 0, width ? 0 : prefSize);
		return new Dimension((int) Math.ceil(view.getPreferredSpan(View.X_AXIS)),
				(int) Math.ceil(view.getPreferredSpan(View.Y_AXIS)));
	}
}
