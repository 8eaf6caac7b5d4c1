/*
 * A single-line field that paints a grey tip over itself while it is empty and keeps an HTML
 * tooltip in step with its text. Each insert into or removal from the document asks the
 * TooltipProvider for a new tooltip, but only once both the provider and the owner window are set.
 * Setting either of them refreshes the tooltip too, so the two may be set in either order.
 */
package com.bridanor.foreui.widget.expression.field;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that shows a tip in the given font style while it is empty, and a preview tooltip
 * from its TooltipProvider that follows the text.
 */
public class TipTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	private final String tip;
	private final Map<TextAttribute, ?> tipStyle;
	private ExpressionComponent.TooltipProvider tooltipCustomizer;
	private Window ownerWindow;

	public TipTextField(String tip, Map<TextAttribute, ?> tipStyle) {
		this.tip = tip;
		this.tipStyle = tipStyle;
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateTooltip();
			}
			public void removeUpdate(DocumentEvent e) {
				updateTooltip();
			}
			// Attribute-only changes leave the text as it is, so the tooltip is not rebuilt for
			// them.
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/** The window the field stands in; the preview is made once it shows. */
	public void setOwnerWindow(Window ownerWindow) {
		this.ownerWindow = ownerWindow;
		updateTooltip();
	}

	public void setTooltipCustomizer(ExpressionComponent.TooltipProvider tooltipCustomizer) {
		this.tooltipCustomizer = tooltipCustomizer;
		updateTooltip();
	}

	private void updateTooltip() {
		if (tooltipCustomizer != null && ownerWindow != null) {
			// null asks the provider for the form the entity has stored, and the provider's text
			// is wrapped so that Swing renders the tooltip as HTML.
			setToolTipText("<html>" + tooltipCustomizer.getCustomizedTooltip(null) + "</html>");
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The tip is drawn after the normal paint so it lies on top of it, and only while the text
		// is empty and a tip was given.
		if (getText().length() == 0 && tip != null) {
			Insets in = getInsets();
			g.setColor(Color.GRAY);
			g.setFont(tipStyle != null ? getFont().deriveFont(tipStyle) : getFont());
			// drawString places text by its baseline, so the font ascent is added to the top inset
			// to bring the tip's top edge to the inset.
			g.drawString(tip, in.left, in.top + g.getFontMetrics().getAscent());
		}
	}
}
