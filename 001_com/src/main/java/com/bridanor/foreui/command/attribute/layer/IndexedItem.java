/*
 * Pairs a plot item with its position in a layer list, so commands can restore that position
 * later. The static helpers order such pairs by that position.
 */
package com.bridanor.foreui.command.attribute.layer;

import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexedItem {
	
	private PlotItem item;
	private int index;
	
	/**
	 * Orders pairs by index, smallest first; equal indices compare as 0.
	 */
	private static final Comparator<IndexedItem> indexComparator  = new Comparator<IndexedItem>() {
		@Override
		public int compare(IndexedItem o1, IndexedItem o2) {
			if (o1.index > o2.index) {
				return 1;
			}
			else if (o1.index < o2.index) {
				return -1;
			}
			return 0;
		}
	};
	
	public IndexedItem(PlotItem item, int index) {
		this.item = item;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public PlotItem getItem() {
		return item;
	}
	
	public void setItem(PlotItem item) {
		this.item = item;
	}
	
	/**
	 * Sorts the given list itself, not a copy, then returns its contents as a new array.
	 * Collections.sort is stable, so pairs with equal indices keep their list order.
	 */
	public static IndexedItem[] sortAscending(List<IndexedItem> indexedItems) {
		Collections.sort(indexedItems, indexComparator);
		return indexedItems.toArray(new IndexedItem[indexedItems.size()]);
	}
	
	/**
	 * Sorts and then reverses the given list in place, so equal indices also end up in reversed
	 * order.
	 */
	public static IndexedItem[] sortDescending(List<IndexedItem> indexedItems) {
		Collections.sort(indexedItems, indexComparator);
		Collections.reverse(indexedItems);
		return indexedItems.toArray(new IndexedItem[indexedItems.size()]);
	}
	
}
