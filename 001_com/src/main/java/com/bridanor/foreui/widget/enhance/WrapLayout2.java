/*
 * Lays out a container as a grid of equal cells. The first rows×columns components are placed row
 * by row, and each is centered in its cell at its preferred size. Components past that count are
 * not moved or sized. The preferred and minimum sizes come from the first component alone.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

public class WrapLayout2 implements LayoutManager, Serializable {
	private static final long serialVersionUID = 1L;
	private int rows;
	private int columns;
	
	public WrapLayout2() {
		this(1, 1);
	}
	
	/**
	 * Values below 1 are raised to 1. The setters store whatever they are given.
	 */
	public WrapLayout2(int rows, int columns) {
		if(rows < 1) rows = 1;
		if(columns < 1) columns = 1;
		this.rows = rows;
		this.columns = columns;
	}
	
	public int getColumns() {
		return columns;
	}
	
	public void setColumns(int aColumns) {
		this.columns = aColumns;
	}
	
	public int getRows() {
		return rows;
	}
	
	public void setRows(int aRows) {
		this.rows = aRows;
	}
	
	/**
	 * Constraint names are ignored. Components are placed purely in container order.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}
	
	public void removeLayoutComponent(Component comp) {
	}
	
	/**
	 * The first component's preferred size is returned as it stands, not multiplied by rows or
	 * columns.
	 */
	public Dimension preferredLayoutSize(Container target){
		synchronized (target.getTreeLock()) {
			Dimension dim = null;
			if(target.getComponentCount() > 0){
				dim = target.getComponent(0).getPreferredSize();
			}else{
				dim = new Dimension(0, 0);
			}
			return dim;
		}
	}
	
	public Dimension minimumLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension dim = null;
			if(target.getComponentCount() > 0){
				dim = target.getComponent(0).getMinimumSize();
			}else{
				dim = new Dimension(0, 0);
			}
			return dim;
		}
	}
	
	// Centers each component at its preferred size in an equal grid cell
	public void layoutContainer(Container target){
		synchronized (target.getTreeLock()) {
			if(target.getComponentCount() <= 0){
				return;
			}
			int count = target.getComponentCount();
			// The integer division drops the remainder. Example: a width of 300 with 3 columns
			// gives 100-pixel cells. A 60-pixel component in column 1 gets x = 100 + 20 = 120. A
			// component wider than its cell gets a negative offset and spills past both sides.
			int cellWidth = target.getWidth() / getColumns();
			int cellHeight = target.getHeight() / getRows();
			for(int i = 0; i < getRows(); i ++){
				for(int j = 0; j < getColumns(); j ++){
					// Index is row times columns plus column. With 2 columns, row 1, column 0
					// takes component 2.
					int index = i * getColumns() + j;
					if(index < count){
						Component c = target.getComponent(index);
						Dimension cd = c.getPreferredSize();
						int cellX = j * cellWidth + (cellWidth - cd.width) / 2;
						int cellY = i * cellHeight + (cellHeight - cd.height) / 2;
						c.setSize(cd);
						c.setLocation(cellX, cellY);
					}
				}
			}
		}
	}
}
