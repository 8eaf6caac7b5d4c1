/*
 * Lets a row of Selectable controls stand in a toolbar as one Selectable. The shared JPanel is
 * built once in the constructor and is handed back by every rebuildPanel call. Mode, items and
 * selectability are answered by the first child, while commands and refreshes fan out to all the
 * children.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Composite that shows its children in one row with a `gap`-pixel strut between neighbours. Mode,
 * items and selectability come from the first child only, while commands and refreshes go to every
 * child.
 */
public class ControlGroup implements Selectable {

	private Selectable[] children;
	private JPanel panel;
	private int gap;
	
	public ControlGroup(Selectable[] children, int gap) {
		this.children = children;
		this.gap = gap;
		// The layout adds no gaps of its own, so all spacing comes from the struts added below.
		this.panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setBorder(null);
		// Borderless and not opaque, so whatever lies behind the panel shows through it.
		panel.setOpaque(false);
		
		// The panel is built once here, and rebuildPanel returns this same panel. Struts sit only
		// between children: for example, 3 children with gap 4 give two 4-pixel struts.
		for(int i=0; i<children.length; i++) {
			Selectable child = children[i];
			panel.add(child.rebuildPanel());
			if(i!=children.length-1) {
				panel.add(Box.createHorizontalStrut(gap));
			}
		}
	}
	
	@Override
	public String getMode() {
		return children[0].getMode();
	}

	@Override
	public Component rebuildPanel() {
		return panel;
	}

	@Override
	public boolean hasItems() {
		return children[0].hasItems();
	}

	@Override
	public void onCommand(UndoRedoManager undoRedoManager) {
		// Every child gets the same manager, in array order.
		for(Selectable se : children) {
			se.onCommand(undoRedoManager);
		}
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper context) {
		// The same lists and context go to each child in array order, so each child keeps its own
		// reference to them.
		for(Selectable se : children) {
			se.refresh(pageElements, selectedElements, context);
		}
	}

	/**
	 * The width given at construction; there is no setter, so it always matches the struts already
	 * in the panel.
	 */
	public int getGap() {
		return gap;
	}

	@Override
	public boolean isSelectable() {
		// Unlike getMode and hasItems, this returns false for a null array, an empty array or a
		// null first child.
		if(children==null || children.length <=0 || children[0] == null) {
			return false;
		}else {
			return children[0].isSelectable();
		}
	}

}
