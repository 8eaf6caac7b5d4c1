/*
 * Shows each sub-item of the current selection as a row of small link buttons, with the selected
 * item in black, the others in gray and clickable, and a remove icon after each entry. refresh
 * stores the selected item and the sub-item list; asComponent rebuilds the child buttons from
 * them; map then measures the height those children need at a given width, so calls must run in
 * that order. A remove click builds a SelectElementsCommand that drops the item from the current
 * plot pane's selection. A gray link click selects that element on the pane and writes the pane's
 * hovered element back into the same list slot.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;

public class CategorySelector extends JComponent implements CategoryElement, IntMapper
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances; supplies the title and the three tooltip texts.
	 */
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	private static final Font labelFont = new Font("Arial", Font.PLAIN, 9);
	/**
	 * Compared by identity (==) against the list entries, so an equal but distinct object is drawn
	 * as a gray link.
	 */
	private PlotItem selectedItem;
	/**
	 * Holds the list reference passed to refresh, not a copy, and editItem writes into it.
	 */
	private List<PlotItem> items;
	/**
	 * Zero horizontal and vertical gaps, which is why map can sum preferred widths without adding
	 * spacing.
	 */
	private FlowLayout layout = new WrapLayout(FlowLayout.LEFT, 0, 0);

	public CategorySelector()
	{
		setLayout(layout);
	}

	@Override
	public String getTitle()
	{
		return bundle.getString("tool.button.category.select");
	}

	@Override
	public Component asComponent()
	{
		// The children are rebuilt on every call, so map reflects them only after
		// this has run.
		removeAll();
		// Same test as isApplicable; when it fails the component is left with no children.
		if (selectedItem != null && items != null && items.size() > 0)
		{
			for (PlotItem resource : items)
			{
				// The id is both the button text and the key the click handlers search by, so
				// items sharing an id resolve to the first one in the list.
				String elemId = resource.getElement().safeGetId();
				if (selectedItem == resource)
				{
					LeadedLinkButton lab = new LeadedLinkButton(elemId);
					lab.setFont(labelFont);
					lab.setForeground(Color.BLACK);
					add(lab);
				}
				else
				{
					LeadingLinkButton lab = new LeadingLinkButton(elemId);
					lab.setFont(labelFont);
					add(lab);
				}
				// Added after every entry, including the selected one.
				RemoveLinkButton rem = new RemoveLinkButton(elemId);
				add(rem);
			}
		}
		return this;
	}

	@Override
	public int map(int width)
	{
		if (selectedItem != null && items != null && items.size() > 0)
		{
			// Simulate the wrapping of the children to count the rows needed at this width
			int currentWidth = 0;
			int rowCount = 1;
			int maxWidth = 0;
			int maxHeight = 0;
			// Reads the children from the last asComponent call, not from items.
			Component[] children = getComponents();
			for (Component child : children)
			{
				Dimension size = child.getPreferredSize();
				// A child that overflows opens a new row. Example at width 100 with widths 40, 20,
				// 40, 20: totals run 40, 60, 100 (100 is not above 100, so it still fits), then
				// 120 overflows, giving two rows.
				if (currentWidth + size.width > width)
				{
					rowCount++;
					currentWidth = 0;
				}

				currentWidth += size.width;
				maxWidth = Math.max(currentWidth, maxWidth);
				maxHeight = Math.max(size.height, maxHeight);
			}
			// Every row is charged the tallest child's height, so with a tallest child of 16 and
			// two rows this returns 32.
			return maxHeight * rowCount;
		}
		return 0;
	}

	@Override
	public boolean isApplicable()
	{
		if (selectedItem != null && items != null && items.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Ignored; removals go through the current pane's own command manager instead.
	 */
	@Override
	public void setUndoManager(UndoManager commandManager)
	{
	}

	@Override
	public void refresh(List<PlotItem> refs, List<PlotItem> refSubthings, PlotItem uiResource)
	{
		// The refs argument is not kept; only the sub-item list and the selected item are used.
		this.selectedItem = uiResource;
		this.items = refSubthings;
	}

	private void removeFromSelection(String elem_id)
	{
		// Acts on whichever plot area the main frame reports as current, and does nothing when
		// there is none.
		PlotEditPane pane = MainApp.mainFrame.getCurrentPlotArea();
		if (pane != null)
		{
			PlotItem removedItem = null;
			for (PlotItem item : items)
			{
				if (item.getElement().safeGetId().equals(elem_id))
				{
					removedItem = item;
					break;
				}
			}

			if (removedItem != null)
			{
				// Both lists are fresh copies, so the command holds snapshots that later selection
				// changes on the pane do not alter.
				List<PlotItem> oldSelection = new ArrayList<PlotItem>();
				oldSelection.addAll(pane.getSelectedItems());
				List<PlotItem> newSelection = new ArrayList<PlotItem>();
				newSelection.addAll(oldSelection);
				newSelection.remove(removedItem);
				// If the item was not in the pane's selection the lists stay equal and no command
				// is executed or recorded.
				if (!newSelection.equals(oldSelection))
				{
					SelectElementsCommand command = new SelectElementsCommand(pane, oldSelection, newSelection);
					pane.getCommandManager().execute(command);
				}
			}
		}
	}

	private void editItem(String elem_id)
	{
		PlotEditPane pane = MainApp.mainFrame.getCurrentPlotArea();
		if (pane != null)
		{
			PlotItem removedItem = null;
			for (PlotItem item : items)
			{
				if (item.getElement().safeGetId().equals(elem_id))
				{
					removedItem = item;
					break;
				}
			}

			if (removedItem != null)
			{
				// The index is taken before any selection call so the same slot can be replaced
				// afterwards.
				int index = items.indexOf(removedItem);
				List<PlotItem> ref = new ArrayList<PlotItem>();
				ref.addAll(items);

				// Embedded elements are selected by their element, all others by the item itself.
				if (removedItem.getElement().isEmbeddedElement())
				{
					pane.selectEmbeddedElement(removedItem.getElement());
				}
				else
				{
					pane.selectElement(removedItem);
				}

				// Refills items from the copy taken before selection, so whatever the select call
				// did to this shared list, it again holds the earlier entries and only one slot
				// changes.
				items.clear();
				items.addAll(ref);
				items.set(index, pane.getHoveredElement());

				// Sent to the pane only after the list has been updated.
				TreeSpacer refresh = new TreeSpacer();
				pane.onEvent(refresh);
			}
		}
	}

	/**
	 * Icon-only button that removes the captured id from the pane's selection when clicked.
	 */
	private class RemoveLinkButton extends HyperLinkButton
	{
		private static final long serialVersionUID = 1L;

		public RemoveLinkButton(final String elem_id)
		{
			setIcon(GlobalEnv.getImageIcon("select_remove.png"));
			setToolTipText(bundle.getString("tool.button.category.select.tip.remove"));
			addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					removeFromSelection(elem_id);
				}
			});
		}
	}

	/**
	 * Marks the selected entry; it has no action listener, so clicking it does nothing.
	 */
	private class LeadedLinkButton extends HyperLinkButton
	{
		private static final long serialVersionUID = 1L;

		public LeadedLinkButton(String elem_id)
		{
			super(elem_id);
			setToolTipText(bundle.getString("tool.button.category.select.tip.leaded").replaceFirst("__elem__",
					elem_id));
		}
	}

	/**
	 * Gray entry whose click hands its id to editItem.
	 */
	private class LeadingLinkButton extends HyperLinkButton
	{
		private static final long serialVersionUID = 1L;

		public LeadingLinkButton(final String elem_id)
		{
			super(elem_id);
			setForeground(Color.GRAY);
			setToolTipText(bundle.getString("tool.button.category.select.tip.leading"));
			addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					editItem(elem_id);
				}
			});
		}
	}

	@Override
	public boolean isEditable()
	{
		// Always true, whatever is stored.
		return true;
	}
}
