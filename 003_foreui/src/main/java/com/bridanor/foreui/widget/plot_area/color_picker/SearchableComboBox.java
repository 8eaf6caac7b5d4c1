/*
 * A combo field whose list draws each item in its own font and whose popup is widened before each
 * showing to fit the widest item. When editable, typing jumps to the first item that starts with
 * the typed text, ignoring case. It then opens the popup and selects the untyped rest of the item,
 * so the next keystroke replaces it. A null selection is reported as a localized default label
 * instead of null.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.FontUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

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

public class SearchableComboBox extends ComboField implements Selectable{

	private static final long serialVersionUID = 1L;
	
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	private class SearchDocumentListener implements DocumentListener
	{
		private JTextComponent textComponent;

		public SearchDocumentListener(JTextComponent textComponent)
		{
			this.textComponent = textComponent;
		}

		/**
		 * For example, with items "Arial" and "Courier", typing "co" matches "Courier" at index 1.
		 * The text length 7 differs from 2, so the popup opens, and the range from 2 to 7
		 * ("urier") is selected.
		 */
		private void selectMatchingItem()
		{
			try
			{
				String text = textComponent.getDocument().getText(0, textComponent.getDocument().getLength()).toLowerCase();
				// While the inherited updating flag is set, no matching happens, and its value is
				// captured for the deferred steps below.
				final boolean isAdjusting = updating;
				if(text.length() > 0 && !isAdjusting)
				{
					ComboBoxModel cbm = getModel();
					for(int i = 0; i < cbm.getSize(); i++)
					{
						String itemText = cbm.getElementAt(i).toString();
						if(itemText.toLowerCase().startsWith(text))
						{
							final String item = itemText;
							final int index = i;
							// The listener is detached while the selection changes so the update does not re-trigger matching
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									textComponent.getDocument().removeDocumentListener(SearchDocumentListener.this);
									setSelectedIndex(index);
									setSelectedItem(item);
									textComponent.getDocument().addDocumentListener(SearchDocumentListener.this);
									// Deferred again so that the length check and the text
									// selection run on the editor text after the selection change
									// has been processed.
									SwingUtilities.invokeLater(new Runnable()
									{
										public void run()
										{
											textComponent.getDocument().removeDocumentListener(SearchDocumentListener.this);
											// The popup opens only when the item is longer than
											// the typed text and the combo is on screen, so an
											// exact full match does not open it.
											if(text.length() != textComponent.getText().length() && SearchableComboBox.this.isShowing())
											{
												setPopupVisible(true);
											}
											if(!isAdjusting)
											{
												textComponent.requestFocus();
												textComponent.select(text.length(), textComponent.getText().length());
											}
											textComponent.getDocument().addDocumentListener(SearchDocumentListener.this);
										}
									});
								}
							});
							// Only the first match in model order is used.
							break;
						}
					}
				}
			}
			catch (BadLocationException e)
			{}
		}

		public void insertUpdate(DocumentEvent e)
		{
			selectMatchingItem();
		}

		/**
		 * Deletions trigger no matching, so removing characters never selects an item by itself.
		 */
		public void removeUpdate(DocumentEvent e)
		{
			
		}

		public void changedUpdate(DocumentEvent e)
		{
			selectMatchingItem();
		}
	}
	
	public SearchableComboBox(ComboBoxModel cbm, boolean editable, String key, OptionSource optionButtonBinding) {
		super(cbm, editable, key, optionButtonBinding);
		// The renderer is installed later through ThreadUtil with a delay argument of 100, not
		// directly in the constructor.
		ThreadUtil.scheduleTask(new Runnable() {
			@Override
			public void run() {
				setRenderer(new DefaultListCellRenderer() {
					private static final long serialVersionUID = 1L;
					@Override
					public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
						Component cell= super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						// Each cell uses the font that FontUtil picks for that item's text at size
						// 11, padded 2 pixels above and below and 5 pixels at the sides.
						FontUtil.applyFont(cell, value.toString(), 11);
						if(cell instanceof JLabel) {
							((JLabel)cell).setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
						}
						return cell;
					}
				});
			}
		}, 100);
		
		if(editable)
		{
			JTextComponent textComponent = (JTextComponent)getEditor().getEditorComponent();
			addPopupMenuListener(new PopupMenuListener()
			{
				public void popupMenuCanceled(PopupMenuEvent event)
				{}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
				{}

				public void popupMenuWillBecomeVisible(PopupMenuEvent event)
				{
					// Opening the popup selects all editor text, so typing replaces the current
					// value.
					textComponent.selectAll();
				}
			});
			textComponent.addMouseMotionListener(new MouseMotionAdapter()
			{
				public void mouseMoved(MouseEvent e)
				{
					// Hovering over an unfocused editor focuses it, and selecting all text is
					// deferred until after the focus request.
					if(!textComponent.hasFocus())
					{
						textComponent.requestFocus();
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								textComponent.selectAll();
							}
						});
					}
				}
			});
			textComponent.getDocument().addDocumentListener(new SearchDocumentListener(textComponent));
		}
		
	}

	@Override
	public Object getSelectedItem()
	{
		Object result = super.getSelectedItem();
		// Callers never receive null; the text under the default font key is returned instead.
		if(result == null)
			return resourceBundle.getString("tool.button.category.text.font.default");
		return result;
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		
	}
	
	private void adjustPopupWidth() {
		// The popup is taken as the first accessible child of the UI; if there is none, no
		// resizing happens.
		BasicComboPopup basicComboPopup = (BasicComboPopup)getUI().getAccessibleChild(this, 0);
		if(basicComboPopup == null)
			return;
		// Starting from the combo's own preferred width keeps the popup at least as wide as the
		// combo. Every item must be a String, measured in its own size-11 font, so a 120-pixel
		// combo with a 180-pixel widest item gets a width of 180.
		int width = (int)getPreferredSize().getWidth();
		for(int i = 0; i < getItemCount(); i++)
		{
			String item = (String)getItemAt(i);
			Font font = FontUtil.getFont(item, 11);
			FontMetrics fm = getFontMetrics(font);
			if(width < fm.stringWidth(item))
				width = fm.stringWidth(item);
		}
		Component component = basicComboPopup.getComponent(0);//Comp[0]是scrollPane
		int offset = 0;
		if(component instanceof JScrollPane) {
			JScrollPane scrollPane = (JScrollPane)component;
			// A visible vertical scroll bar adds its width, so the 180 above becomes 195 with a
			// 15-pixel bar.
			if(scrollPane.getVerticalScrollBar().isVisible()) {
				offset += scrollPane.getVerticalScrollBar().getWidth();
			}
		}
		basicComboPopup.setPreferredSize(new Dimension(width + offset, basicComboPopup.getPreferredSize().height));
		// The scroll pane is placed again in the center of a BorderLayout so that it fills the
		// widened popup.
		basicComboPopup.setLayout(new BorderLayout());
		basicComboPopup.add(component, BorderLayout.CENTER);
	}
	
	@Override
	public void firePopupMenuWillBecomeVisible() {
		// The width is adjusted before the popup listeners are notified.
		adjustPopupWidth();
		super.firePopupMenuWillBecomeVisible();
	}

}
