/*
 * A SelectComboBox that draws each entry in the font FontUtil picks for that text at size 11 and
 * widens its popup to fit the widest entry. When data-bound, its editable text field does
 * type-ahead: typing picks the first model entry that starts with the typed text, ignoring case,
 * and fills it in. The added characters are left selected so that more typing replaces them. A
 * null selection is reported as a localized default string.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.plot_area.FontUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class SearchComboBox extends SelectComboBox implements CategoryElement
{
	private static final long serialVersionUID = 1L;
	private static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

	public SearchComboBox(ComboBoxModel model, boolean dataBound, String propertyName, ControlHandler constraints)
	{
		super(model, dataBound, propertyName, constraints);
		setRenderer(new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Calls toString on the value, so model entries are expected to be non-null.
				FontUtil.applyFont(c, value.toString(), 11);
				if (c instanceof JLabel)
					((JLabel) c).setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
				return c;
			}
		});
		// The editor listeners are attached only when data-bound, and the editor component must be
		// a JTextComponent.
		if (dataBound)
		{
			final JTextComponent editor = (JTextComponent) getEditor().getEditorComponent();
			addPopupMenuListener(new PopupMenuListener()
			{
				public void popupMenuCanceled(PopupMenuEvent e)
				{
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
				{
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e)
				{
					// Selecting all text when the popup opens lets the next keystroke replace it.
					editor.selectAll();
				}

			});
			editor.addMouseMotionListener(new MouseMotionAdapter()
			{
				public void mouseMoved(MouseEvent e)
				{
					// Hovering over an unfocused editor takes focus; selectAll is deferred so it
					// runs after the queued focus handling.
					if (!editor.hasFocus())
					{
						editor.requestFocus();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								editor.selectAll();
							}
						});
					}
				}
			});
			editor.getDocument().addDocumentListener(new TypeAheadListener(editor));
		}
	}

	@Override
	public Object getSelectedItem()
	{
		// Callers never receive null from here.
		Object item = super.getSelectedItem();
		if (item == null)
			return resourceBundle.getString("tool.button.category.text.font.default");
		return item;
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
	}

	private void adjustPopupWidth()
	{
		// The combo UI's first accessible child is taken to be a BasicComboPopup; without one, the
		// width is left alone.
		BasicComboPopup popup = (BasicComboPopup) getUI().getAccessibleChild(this, 0);
		if (popup == null)
			return;
		// Starts from the combo's own width, so the popup is never narrower than the box.
		int maxWidth = (int) getPreferredSize().getWidth();
		for (int i = 0; i < getItemCount(); ++i)
		{
			String text = (String) getItemAt(i);
			Font font = FontUtil.fontFor(text, 11);
			FontMetrics metrics = getFontMetrics(font);
			// Each entry is measured in its own rendering font, matching the renderer. Entries
			// must be Strings because of the cast above.
			if (maxWidth < metrics.stringWidth(text))
				maxWidth = metrics.stringWidth(text);
		}

		Component firstChild = popup.getComponent(0);
		int scrollBarWidth = 0;
		if (firstChild instanceof JScrollPane)
		{
			JScrollPane sp = (JScrollPane) firstChild;
			// Room for a visible vertical scroll bar is added so it does not cover the widest
			// text.
			if (sp.getVerticalScrollBar().isVisible())
				scrollBarWidth += sp.getVerticalScrollBar().getWidth();

		}
		popup.setPreferredSize(new Dimension(maxWidth + scrollBarWidth, popup.getPreferredSize().height));
		// The first child, normally the scroll pane, is put back at CENTER of a BorderLayout so it
		// stretches to the new preferred width.
		popup.setLayout(new BorderLayout());
		popup.add(firstChild, BorderLayout.CENTER);
	}

	@Override
	public void firePopupMenuWillBecomeVisible()
	{
		// Sized before listeners are told, so the popup opens at its new width.
		adjustPopupWidth();
		super.firePopupMenuWillBecomeVisible();
	}

	private class TypeAheadListener implements DocumentListener
	{
		private JTextComponent textComponent;

		public TypeAheadListener(JTextComponent textComponent)
		{
			this.textComponent = textComponent;
		}

		/**
		 * Looks for the first model entry whose lowercase text starts with the lowercase document
		 * text and completes the editor to it.
		 */
		private void applyPrefixMatch()
		{
			try
			{
				String prefix = textComponent.getDocument().getText(0, textComponent.getDocument().getLength())
						.toLowerCase();
				// Read once here; the inherited updating flag stops completion while it is set.
				boolean isAdjusting = updating;
				if (prefix.length() > 0 && !isAdjusting)
				{
					ComboBoxModel model = getModel();
					for (int i = 0, n = model.getSize(); i < n; i++)
					{
						final Object current = model.getElementAt(i);
						final String item = current.toString();
						if (item.toLowerCase().startsWith(prefix))
						{
							final int index = i;
							// The document cannot be changed inside its own notification, so the
							// selection change is deferred.
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									// The listener is detached while the selection writes the full
									// entry into the editor, so that write does not trigger
									// another match.
									textComponent.getDocument().removeDocumentListener(TypeAheadListener.this);
									setSelectedIndex(index);
									setSelectedItem(item);
									textComponent.getDocument().addDocumentListener(TypeAheadListener.this);
									// Deferred again so it runs after the editor text has been
									// replaced by the selected entry.
									SwingUtilities.invokeLater(new Runnable()
									{
										public void run()
										{
											textComponent.getDocument().removeDocumentListener(TypeAheadListener.this);
											// Example: typing "ar" that matches "Arial" gives
											// lengths 2 and 5, so the popup opens and select(2, 5)
											// highlights the added "ial".
											if (prefix.length() != textComponent.getText().length()
													&& isShowing())
												setPopupVisible(true);
											if (!isAdjusting)
											{
												textComponent.requestFocus();
												textComponent.select(prefix.length(),
														textComponent.getText().length());
											}
											textComponent.getDocument().addDocumentListener(TypeAheadListener.this);
										}

									});

								}
							});
							break;
						}
					}
				}
			}
			catch (BadLocationException e)
			{
			}
		}

		public void changedUpdate(DocumentEvent e)
		{
			applyPrefixMatch();
		}

		public void insertUpdate(DocumentEvent e)
		{
			applyPrefixMatch();
		}

		/**
		 * Deletions do not trigger completion, so backspace can shorten the text without it being
		 * refilled.
		 */
		public void removeUpdate(DocumentEvent e)
		{
		}
	}

}
