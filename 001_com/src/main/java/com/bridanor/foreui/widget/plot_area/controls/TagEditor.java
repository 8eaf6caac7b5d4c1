/*
 * Shows the context element's tags as removable chips followed by an add button, laid out left to
 * right with wrapping. updateData stores the context and forwards the data to the add button.
 * getComponent then rebuilds the children from the current tags, so it must be called after
 * updateData to show changes. Clicking a chip's remove icon runs a RemoveTagCommand on the
 * UndoManager from setCommandSink, and the add button runs its AddTagCommand through the same
 * sink. getPreferredHeight estimates the wrapped height from the children added by the most recent
 * getComponent call.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.attribute.tag.AddTagCommand;
import com.bridanor.foreui.command.attribute.tag.RemoveTagCommand;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays and edits tags. 
 */
public class TagEditor extends JComponent implements BehaviorTreeModel, IntMapper
{
	private static final long serialVersionUID = 1L;
	
	private static final ResourceBundle strings = GlobalEnv.getResourceBundle();
	
	/**
	 * The gap in pixels between tags, used horizontally and vertically by the layout and again in
	 * the height estimate.
	 */
	private static final int TAG_GAP = 2;
	
	/**
	 * Context item associated with the set of tags.
	 */
	private PlotItem context;

	private FlowLayout layout;

	private ControlBase addButton;

	private UndoManager commandSink;
	
	public TagEditor()
	{
		super();
		
		layout = new WrapLayout(FlowLayout.LEFT, TAG_GAP, TAG_GAP);
		this.setLayout(layout);
		
		// The add button is created once and reused. removeAll detaches it on each rebuild, and it
		// is added back at the end.
		addButton = new ControlBase("tag_add.png", "", new AddTagCommand());
		addButton.setToolTipText( strings.getString("tool.button.category.tags.tip.add") );
	}
	
	
	@Override
	public String getTitle()
	{
		return strings.getString("tool.button.category.tags");
	}


	@Override
	public Component getComponent()
	{
		// Children are dropped and recreated on every call, so the chips match the tags at that
		// moment. With no context the editor is left empty.
		this.removeAll();
		
		if( context != null )
		{
			// add all tags
			for( String tag : context.getElement().getTags() )
			{
				TagChip chip = new TagChip(tag);
				this.add(chip);
			}
			
			// add button to add a tag
			this.add( addButton );
		}
		
		return this;
	}


	@Override
	public int getPreferredHeight(int width)
	{
		if( context != null )
		{
			int maxWidth = 0;
			int rows = 1, curRowWidth = 0, maxRowHeight = 0;
			for( Component comp : this.getComponents() )
			{
				Dimension dim = comp.getPreferredSize();
				
				// Wraps the same way the layout does: a component that doesn't fit on the current
				// row starts a new one. With width 100 and three chips 40 wide, the first two
				// reach 84, the third would reach 126, so rows becomes 2.
				if( curRowWidth + dim.width + TAG_GAP > width )
				{
					// start next row
					curRowWidth = 0;
					rows++;
				}
				
				curRowWidth += dim.width + TAG_GAP;
				maxWidth = Math.max(curRowWidth, maxWidth);
				
				maxRowHeight = Math.max(dim.height + TAG_GAP, maxRowHeight);
			}
			
			// Every row is counted at the tallest component's height plus the gap, so two rows of
			// 26-pixel chips give 56. With a context but no children the result is 0.
			return maxRowHeight * rows;
		}
		else
			return 0;
	}

	@Override
	public boolean isSelectable()
	{
		// Selectability depends only on having a context; there is no provider to ask.
		if( context != null )
			return true;
		else
			return false;
	}

	@Override
	public void setCommandSink(UndoManager manager)
	{
		commandSink = manager;
		// The sink is handed to the add button so its commands go into the same undo history.
		addButton.setCommandSink(manager);
	}


	@Override
	public void updateData(List<PlotItem> items, List<PlotItem> extraItems, PlotItem context)
	{
		this.context = context;
		
		addButton.updateData(items, extraItems, context);
	}
	
	@Override
	public boolean isCommandBacked()
	{
		return false;
	}

	private class TagChip extends JPanel
	{
		private static final long serialVersionUID = 1L;

		public TagChip(final String tag)
		{
			super();
			
			setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );
			
			JLabel text = new JLabel(tag);
			add(text);
			
			setOpaque(true);
			setBackground(Color.WHITE);
			
			this.setBorder( BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.LIGHT_GRAY),
					BorderFactory.createEmptyBorder(2, 2, 2, 2) ) );
			
			// add remove tag button
			JLabel closeButton = new JLabel( GlobalEnv.getImageIcon("tag_remove.png") );
			closeButton.setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
			closeButton.setToolTipText( strings.getString("tool.button.category.tags.tip.remove") );
			add(closeButton);
			
			// The chip keeps the width its layout asks for, but its height is fixed at 26 pixels.
			setPreferredSize( new Dimension(getPreferredSize().width, 26) );
			
			
			// respond to remove signal
			closeButton.addMouseListener( new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					// The tag is captured when the chip is built, but context is read from the
					// editor's field at click time.
					commandSink.execute( new RemoveTagCommand( context, tag ) );
				}
			});
		}
	}
	
}
