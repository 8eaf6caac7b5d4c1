/*
 * Specializes SelectComboBox for choosing a style. The provider's value is a map with the list of
 * style names and the current name, and updateData rebuilds the model from that list on each call.
 * A custom renderer shows names relative to the context element's id prefix: null or the bare
 * prefix appear as the localized default-style label, and names of the form prefix-name lose that
 * prefix. Selection commands still come from the inherited actionPerformed, which passes the full,
 * unstripped name to the provider.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Special combo box for changing the style.
 * 
 * The item is renamed so it doesn't have the item's id prefix in it
 * e.g. "prefix-Style1" -> "Style1"
 */
public class StyleComboBox extends SelectComboBox
{
	private static final long serialVersionUID = 1L;

	private static final ResourceBundle strings = GlobalEnv.getResourceBundle();
	
	
	public StyleComboBox(String tooltip, AttributeProvider provider)
	{
		// The box starts non-editable with an empty model, which updateData fills.
		super( new DefaultComboBoxModel(), false, tooltip, provider );
		
		this.setRenderer( new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				
				if( comp instanceof JLabel )
				{
					JLabel label = (JLabel) comp;
					
					// With id prefix "box", null or "box" shows the default label, "box-Bold"
					// shows "Bold", and "other-Bold" keeps its own text. Only the displayed text
					// changes, never the model element.
					if( value == null || ( item != null && item.getElement() != null
							&& item.getElement().getIdPrefix().equals(value) ) )
						label.setText( strings.getString("tool.button.category.style.default") );
					else if( item != null && item.getElement() != null
							&& value.toString().startsWith( item.getElement().getIdPrefix() + "-" ) )
					{
						label.setText(
								value.toString().replaceFirst( item.getElement().getIdPrefix() + "-",
										"" ) );
					}
					
					// make the label fill the rows if they are fixed height
					if( list != null && list.getFixedCellHeight() > 0 )
					{
						// Keeps the label's preferred width but stretches it to the list's fixed
						// row height.
						label.setPreferredSize( new Dimension( label.getPreferredSize().width,
								list.getFixedCellHeight() ) );
					}
				}
				
				return comp;
			}
		} );
	}
	
	@Override
	public void updateData(List<PlotItem> items, List<PlotItem> extraItems, PlotItem item)
	{
		this.items = items;
		this.extraItems = extraItems;
		this.item = item;
		
		// A null map leaves the current options and selection untouched. Otherwise the
		// availableStyleNames entry must be a List of String and curStyleName a String.
		Map<String, Object> val = (Map<String, Object>) provider.getValue(items, extraItems, item);
		
		if( val != null )
		{
			// The flag covers the whole rebuild, so neither the model swap nor the selection is
			// sent back as a command.
			updating = true;
			
			// modifies the style combo box options
			List<String> names = (List<String>) val.get("availableStyleNames");
			// A fresh model replaces the old options instead of merging with them, so styles that
			// disappeared are dropped.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			for( String n : names )
				model.addElement(n);
			this.setModel(model);
		
			this.setSelectedItem( (String) val.get("curStyleName") );
				
			updating = false;
		}
			
		// The sizing runs after the options are replaced, so the width fits the current names. It
		// uses the same formula as SelectComboBox.
		if( autoWidth )
		{
			int maxWidth = 0;
			int n = getModel().getSize();
			for( int i=0; i<n; i++ )
			{
				String str = getModel().getElementAt(i).toString();
				int width = getFontMetrics(getFont()).stringWidth(str);
				if( width > maxWidth )
					maxWidth = width;
			}
			int curHeight = this.getPreferredSize().height;
			
			this.setPreferredSize( new Dimension(8 + maxWidth + curHeight, curHeight) );
			this.revalidate();
		}
	}
}
