/*
 * Pairs an element wrapper with a list position captured at one moment, so the position survives
 * later reordering of that list. The two static helpers sort a caller's list of these pairs by
 * position, in place, then hand back an array copy in the new order.
 */
package com.bridanor.foreui.command.layer;

import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexedEntry {
    private ElementWrapper element;
    private int index;

    /**
     * Compares with explicit branches rather than by subtracting, so the order is correct for any
     * two int positions, with no overflow.
     */
    private static final Comparator<IndexedEntry> INDEX_ORDER = new Comparator<IndexedEntry>() {
        @Override
        public int compare(IndexedEntry entry1, IndexedEntry entry2) {
            if (entry1.index > entry2.index) {
                return 1;
            } else if (entry1.index < entry2.index) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public IndexedEntry(ElementWrapper element, int index) {
        this.element = element;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ElementWrapper getElement() {
        return element;
    }

    public void setElement(ElementWrapper element) {
        this.element = element;
    }

    /**
     * Sorts the list in place by ascending index and returns it as an array.
     */
    public static IndexedEntry[] sortAscending(List<IndexedEntry> returnIndex) {
        Collections.sort(returnIndex, INDEX_ORDER);
        return returnIndex.toArray(new IndexedEntry[returnIndex.size()]);
    }

    /**
     * Sorts the list in place by descending index and returns it as an array.
     */
    public static IndexedEntry[] sortDescending(List<IndexedEntry> returnIndex) {
        Collections.sort(returnIndex, INDEX_ORDER);
        // Reversing after a stable sort puts entries with equal indices in the reverse of their
        // original list order.
        Collections.reverse(returnIndex);
        return returnIndex.toArray(new IndexedEntry[returnIndex.size()]);
    }
}
