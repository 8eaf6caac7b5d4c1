/*
 * Pairs an element with its recorded position in a layer list, so the layer move commands can put
 * elements back at those positions on undo. The two static helpers sort a list of entries by that
 * position and return them as an array.
 */
package com.bridanor.foreui.command.layer;

import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图层的上一个数据
 */
public class LayerEntry {

    /**
     * Position in the layer list when the entry was made; undo reinserts the element at this
     * index.
     */
    private int index;
    private ElementProxy element;

    public LayerEntry(ElementProxy element, int index) {
        super();
        this.element = element;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ElementProxy getElement() {
        return element;
    }

    public void setElement(ElementProxy element) {
        this.element = element;
    }



    private static final Comparator<LayerEntry> indexComparator = new Comparator<LayerEntry>() {

        public int compare(LayerEntry e1, LayerEntry e2) {
            if (e1.index > e2.index) return 1;
            else if (e1.index < e2.index) return -1;
            return 0;
        }
    };

    public static LayerEntry[] sortByIndex(List<LayerEntry> list) {
        // Sorting works in place on the passed list, so the caller's list is left reordered as
        // well as the array being returned.
        Collections.sort(list, indexComparator);

        return list.toArray(new LayerEntry[list.size()]);
    }
    public static LayerEntry[] sortByIndexReversed(List<LayerEntry> list) {
        // Sorts ascending and then reverses, so the returned array starts with the highest index.
        Collections.sort(list, indexComparator);
        Collections.reverse(list);
        return list.toArray(new LayerEntry[list.size()]);
    }
}
