/*
 * Shows one small panel per selected element, each holding a button with the element's id and a
 * remove button, laid out in wrapping rows. refresh only stores the current element and the
 * selection list, so it must come before rebuildPanel, which creates the child panels.
 * heightForWidth in turn measures those children, so it is only right after a rebuild. Clicking a
 * grey id makes that element the current one through PlotArea. Clicking a remove icon queues a
 * SelectCommand on the plot area's command queue, so the removal can be undone.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SelectionPanel extends JComponent implements Selectable, HeightMeasurable {
	
	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	private static final Font labelFont = new Font("Arial", Font.PLAIN, 9);
    private static final ImageIcon removeIcon = GlobalEnv.getImageIcon("select_remove.png");
    private static final ImageIcon removeHoverIcon = GlobalEnv.getImageIcon("select_remove_hover.png");
    /**
     * The element that is currently leading; rebuildPanel compares each item to it by reference to
     * decide which one gets the black LeadedButton.
     */
    private ElementWrapper element;
    /**
     * Held by reference as passed to refresh, so the clear, addAll and set calls in replaceItem
     * change the caller's list in place.
     */
    private List<ElementWrapper> selectedElements;
    /**
     * Zero gaps, so item panels sit edge to edge; each panel's right border of 2 pixels supplies
     * the spacing.
     */
    private FlowLayout layout = new WrapLayout(FlowLayout.LEFT, 0, 0);
    
	public SelectionPanel() {
		this.setLayout(layout);
	}

	@Override
	public String getMode() {
		return "select";
	}

	@Override
	public Component rebuildPanel() {
		// Old panels are dropped first so that repeated rebuilds don't pile up; when there is no
		// current element or no selection, the component is returned empty.
		removeAll();
		
		if (element == null || selectedElements == null || selectedElements.size() <= 0) {
			return this;
		}
		
		for (ElementWrapper item : selectedElements) {
			String itemId = item.getElement().safeGetId();
			
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
			panel.setOpaque(false);
			if (element == item) {
				LeadedButton leadedButton = new LeadedButton(itemId);
				leadedButton.setFont(labelFont);
				leadedButton.setForeground(Color.BLACK);
				panel.add(leadedButton);
			} else {
				LeadingButton leadingButton = new LeadingButton(itemId);
				leadingButton.setFont(labelFont);
				panel.add(leadingButton);
			}
			
			// The remove button must be added after the id button, because its hover handler casts
			// component 0 of this panel to StrikeButton.
			panel.add(new RemoveButton(itemId));
			
			this.add(panel);
		}
		
		return this;
	}

	// Simulates the wrapping layout to find how many rows the item panels need at this width.
	@Override
	public int heightForWidth(int width) {
		if (element == null || selectedElements == null || selectedElements.size() <= 0) {
			return 0;
		}
		
		int rowWidth = 0, compositeWidth = 0, rowHeight = 0, rowCount = 1;
		// Walks the children the way a left-aligned flow fills rows. For example, at width 100
		// with three panels 40 wide and 16 high, the third panel overflows because 80 + 40 > 100,
		// so rowCount becomes 2 and the result is 32.
		for (Component comp : this.getComponents()) {
			Dimension dim = comp.getPreferredSize();
			if (rowWidth + dim.width > width) {
				rowCount++;
				rowWidth = 0;
			}
			rowWidth += dim.width;
			compositeWidth = Math.max(rowWidth, compositeWidth);
			rowHeight = Math.max(dim.height, rowHeight);
		}
		// Every row is counted at the height of the tallest panel.
		return rowHeight * rowCount;
	}
	
	@Override
	public boolean hasItems() {
		if (element == null || selectedElements == null || selectedElements.size() <= 0) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isSelectable() {
		return true;
	}
	
	/**
	 * Does nothing, because the buttons act on the plot area directly from their listeners.
	 */
	@Override
	public void onCommand(UndoRedoManager undoRedoManager) { }

	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		this.element = currentElement;
		this.selectedElements = selectedElements;
	}
	
	private void removeItem(String itemId) {
		PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		
		if (plotArea == null) {
			return ;
		}
		
		ElementWrapper targetElement = null;
		
		// Matches by id and takes the first hit, so if two selected elements share an id, the
		// earlier one is removed.
		for (ElementWrapper item : selectedElements) {
			if (item.getElement().safeGetId().equals(itemId)) {
				targetElement = item;
				break;
			}
		}
		
		if (targetElement == null) {
			return ;
		} 
		
		// Both lists are copies of the plot area's selection, so the command holds independent
		// before and after states for undo and redo.
		List<ElementWrapper> currentSelections = new ArrayList<ElementWrapper>();
		currentSelections.addAll(plotArea.getSelectedWrappers());
		
		List<ElementWrapper> newSelections = new ArrayList<ElementWrapper>();
		newSelections.addAll(currentSelections);
		newSelections.remove(targetElement);
		
		// A command is queued only when the removal actually changed the selection, which keeps
		// no-op steps out of the undo history.
		if (!newSelections.equals(currentSelections)) {
			SelectCommand command = new SelectCommand(plotArea, currentSelections, newSelections);
			plotArea.getCommandQueue().execute(command);
		} 
	}
	
	// Makes the given item the current element while keeping the list order intact.
	private void replaceItem(String itemId) {
		PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		
		if (plotArea == null) {
			return ;
		}
		
		ElementWrapper targetElement = null;
		for (ElementWrapper item : selectedElements) {
			if (item.getElement().safeGetId().equals(itemId)) {
				targetElement = item;
				break;
			}
		}
		
		if (targetElement == null) {
			return ;
		} 
		
		// The selection is copied before the select call and put back afterwards, so the
		// multi-selection and its order survive. Only the slot at idx is replaced, with whatever
		// PlotArea then reports as its current element.
		int idx = selectedElements.indexOf(targetElement);
		List<ElementWrapper> clonedItems = new ArrayList<ElementWrapper>();
		clonedItems.addAll(selectedElements);
		
		if (targetElement.getElement().isEmbeddedElement()) {
			plotArea.selectEmbeddedElement(targetElement.getElement());
		} else {
			plotArea.selectElement(targetElement);
		}
		selectedElements.clear();
		selectedElements.addAll(clonedItems);
		selectedElements.set(idx, plotArea.getCurrentElement());
		
		// Fires a refresh so that views pick up the restored selection list and the new current
		// element.
		plotArea.handleEvent(new RefreshEvent());
	}
    
    /**
     * The id button for a non-current item. It is drawn grey, and clicking it makes that item the
     * current one through replaceItem.
     */
    private class LeadingButton extends StrikeButton {

		private static final long serialVersionUID = 1L;
		
		public LeadingButton(final String representedItemId) {
			super(representedItemId);
			
			this.setForeground(Color.GRAY);
			this.setToolTipText(bundle.getString("tool.button.category.select.tip.leading"));
			
			this.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					replaceItem(representedItemId);
				}
			});
		}

	}
    
    /**
     * The id button for the current item. It has no action listener, and its localized tooltip
     * gets the id substituted for the "__elem__" placeholder.
     */
    private class LeadedButton extends StrikeButton {

		private static final long serialVersionUID = 1L;
		
		public LeadedButton(String representedItemId) {
			super(representedItemId);
			
			this.setToolTipText(bundle.getString("tool.button.category.select.tip.leaded").replaceFirst("__elem__", representedItemId));
		}

	}
    
	private class RemoveButton extends HyperLinkButton {
		
		private static final long serialVersionUID = 1L;
		
		public RemoveButton(final String representedItemId) {
			this.setIcon(removeIcon);
			this.setToolTipText(bundle.getString("tool.button.category.select.tip.remove"));
			this.setIconTextGap(0);
			
			this.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					removeItem(representedItemId);
				}
			});
			
			this.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					RemoveButton.this.setIcon(removeHoverIcon);
					// Hovering the remove icon strikes through the id button beside it, so the
					// user sees which item will be removed.
					StrikeButton sb = (StrikeButton) (RemoveButton.this.getParent().getComponent(0));
					sb.setHovered(true);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					RemoveButton.this.setIcon(removeIcon);
					StrikeButton sb = (StrikeButton) (RemoveButton.this.getParent().getComponent(0));
					sb.setHovered(false);
				}
			});
		}
	}
	
	/**
	 * A link-style button that, while hovered is set, draws a horizontal line through its vertical
	 * middle in its own foreground color.
	 */
	private class StrikeButton extends HyperLinkButton {

		private static final long serialVersionUID = 1L;
		
		private boolean hovered;

		public StrikeButton(String text) {
			super(text);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			if (hovered) {
				// The Graphics color is saved and restored, so later painting with the same
				// Graphics is not affected.
				Color c = g.getColor();
				g.setColor(this.getForeground());
				int y = this.getHeight() / 2;
				g.drawLine(0, y, this.getWidth(), y);
				g.setColor(c);
			}
		}

		protected void setHovered(boolean hovered) {
			this.hovered = hovered;
			
			// Repaints at once, so the strike line appears or disappears as soon as the mouse
			// enters or leaves.
			this.repaint();
		}

	}
}
