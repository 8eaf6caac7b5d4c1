/*
 * Sorts a list of elements in place by the string that each element's safeGetId() maps to in the
 * given map. Elements with no mapped value come first, then the rest in descending String order.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.data.element.BaseElement;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ElementSorter {

    public static void sortByMappedValue(List<BaseElement> elementList, final Map<String, String> order) {
        Collections.sort(elementList, new Comparator<BaseElement>() {
        @Override
        public int compare(BaseElement o1, BaseElement o2) {
            // l2.compareTo(l1): 降序
            // l1.compareTo(l2): 升序
            String l1 = order.get(o1.safeGetId());
            String l2 = order.get(o2.safeGetId());
            // The comparison is by characters, not numbers: values "2" and "10" sort as "2" before
            // "10". Collections.sort is stable, so equal values keep their list order.
            if (l2 == null) {
                if (l1 == null) {
                    return 0;
                } else {
                    return 1;
                }
            }
            if (l1 == null) {
                return -1;
            }
            return l2.compareTo(l1);
        }
      });

    }
  }
