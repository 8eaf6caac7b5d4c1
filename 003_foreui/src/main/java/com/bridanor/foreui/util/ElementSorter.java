/*
 * Sorts a list in place by the string each element's id maps to, in descending string order, with
 * elements whose id has no mapping placed first.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.data.element.BaseElement;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ElementSorter {

  public static void sortByMappedValue(List<BaseElement> elements, final Map<String, String> map) {
    Collections.sort(elements, new Comparator<BaseElement>() {

      @Override
      public int compare(BaseElement left, BaseElement right) {

        String leftKey = map.get(left.safeGetId());
        String rightKey = map.get(right.safeGetId());


        // Unmapped keys sort before mapped ones and tie with each other; for mapped keys the
        // arguments are swapped, so "b" comes before "a".
        if (rightKey == null) {
          return leftKey == null ? 0 : 1;
        }
        if (leftKey == null) {
          return -1;
        }

        return rightKey.compareTo(leftKey);
      }
    });
  }
}
