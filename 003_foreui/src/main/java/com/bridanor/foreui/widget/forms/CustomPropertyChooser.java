/*
 * Builds a dialog body for picking either one of the host plot's custom properties or one of its
 * remembered property names, and hands the choice back as an expression string from
 * getSelectedExpression. getCenterComponent fills the combo, and the combo's listener plus a
 * deferred invokeLater task write that expression into the preview label. The quoteNames flag,
 * fixed at construction, governs both how combo entries are displayed and how the expression is
 * written. isDataValid is true only when the combo got at least one entry, and getResultEntity
 * always returns null, so callers read getSelectedExpression instead.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog for choosing custom properties.
 * 
 */
public class CustomPropertyChooser extends BaseEntityEditor
{
	private JLabel tipLabel;
	private JComboBox<Object> propertyCombo;
	private JLabel previewLabel;
	/**
	 * Set once in the constructor and read by both the cell renderer and getSelectedExpression, so
	 * display and expression always agree on quoting.
	 */
	private boolean quoteNames;
	
	public CustomPropertyChooser(Plot hostPlot, boolean quoteNames)
	{
		this(null, hostPlot, quoteNames);
	}
	
	/**
	 * Passes a null entity to the base editor because this chooser edits nothing and only produces
	 * an expression.
	 */
	private CustomPropertyChooser(BaseEntity toEdit, Plot hostPlot, boolean quoteNames)
	{
		super(toEdit, hostPlot);
		this.quoteNames = quoteNames;
	}

	@Override
	public JComponent getCenterComponent()
	{
		JPanel centerPanel = new JPanel(new GridLayout(3, 1, 10, 10));
		
		//add tip
		tipLabel = new JLabel(BUNDLE.getString("property.chooser.for.defined.tips"));
		centerPanel.add(tipLabel);
		
		//add combox for property selection
		propertyCombo = new JComboBox<Object>();
		propertyCombo.setEditable(false);
		// Custom properties go in first and remembered names after them as plain Strings, which is
		// why the combo holds Object and getSelectedExpression branches on type.
		for(CustomProperty cp:getHostPlot().getCustomProperties())
		{
			propertyCombo.addItem(cp);
		}
		for(String propertyName:this.getHostPlot().getRememberedPropertyNames())
		{
			propertyCombo.addItem(propertyName);
		}
		// An empty combo is disabled, and isDataValid relies on that flag rather than counting
		// items.
		propertyCombo.setEnabled(propertyCombo.getItemCount() > 0);
		propertyCombo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// quoteReplacement is needed because replaceFirst treats '$' and '\' in the
				// replacement as group syntax, so an expression holding either would otherwise be
				// mangled or throw.
				previewLabel.setText(BUNDLE.getString("property.chooser.preview").replaceFirst("__property__", Matcher.quoteReplacement(getSelectedExpression())));
			}
		});
		
		//set custom renderer for propertyCombo
		propertyCombo.setRenderer(new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;
			
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if(comp instanceof JLabel)
				{
					// Only the displayed text is wrapped, so a name such as size shows as "size"
					// while the item itself is unchanged.
					if(quoteNames && value != null)
					{
						((JLabel)comp).setText("\"" + value.toString() + "\"");
					}
				}
				return comp;
			}
		});
		
		centerPanel.add(propertyCombo);
		
		//add expression preview
		previewLabel = new JLabel(BUNDLE.getString("property.chooser.preview").replaceFirst("__property__", Matcher.quoteReplacement(getSelectedExpression())));
		SwingUtilities.invokeLater(new Runnable()			//initialize later
		{
			public void run()
			{
				previewLabel.setText(BUNDLE.getString("property.chooser.preview").replaceFirst("__property__", Matcher.quoteReplacement(getSelectedExpression())));
			}
		});
		centerPanel.add(previewLabel);
		
		//setup center panel size
		Dimension centerPanelSize = centerPanel.getPreferredSize();
		// The panel keeps its natural height but is never narrower than 300 pixels.
		centerPanelSize.width = Math.max(centerPanelSize.width, 300);
		centerPanel.setPreferredSize(centerPanelSize);
		
		return centerPanel;
	}

	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("property.chooser.for.defined.title");
	}
	
	@Override
	public BaseEntity getResultEntity()
	{
		return null;
	}
	
	@Override
	public boolean isDataValid()
	{
		return propertyCombo.isEnabled();
	}
	
	public String getSelectedExpression()
	{
		// For index -1, DefaultComboBoxModel.getElementAt returns null, which matches neither type
		// and yields "".
		Object selectedProperty = ((DefaultComboBoxModel<Object>)propertyCombo.getModel()).getElementAt(propertyCombo.getSelectedIndex());
		if(selectedProperty instanceof CustomProperty)
		{
			CustomProperty property = (CustomProperty)selectedProperty;
			return property != null ? property.getExpression(quoteNames) : "";
		}
		else if(selectedProperty instanceof String)
		{
			// A remembered name size becomes {"size"} when quoteNames is set and {size} otherwise.
			return quoteNames ? ("{\"" + selectedProperty.toString() + "\"}") : ("{" + selectedProperty.toString() + "}");
		}
		else
		{
			return "";
		}
	}
}
