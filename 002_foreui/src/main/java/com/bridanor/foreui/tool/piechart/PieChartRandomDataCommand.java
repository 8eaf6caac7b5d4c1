/*
 * Undoable command that fills a pie chart's text with random slices, each a colour followed by a
 * number. The text is built once in the constructor. Redo saves the prior text before writing it,
 * and undo writes the saved text back, refreshing the proxy both times.
 */
package com.bridanor.foreui.tool.piechart;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PieChartRandomDataCommand extends PieChartCommandBase {

  private static final Random random = new Random();

  private ElementProxy element;
  private String savedText;
  private String randomText;
  
  public PieChartRandomDataCommand() {
    this(null, 3);
  }
	
  public PieChartRandomDataCommand(ElementProxy element, int numSlices) {
    this.element = element;
    StringBuilder buffer = new StringBuilder();
    // Three levels per channel give 27 distinct colours, which is why the duplicate check below
    // stops applying beyond 27 slices.
    int[] rgbs = new int[] { 0x60, 0xa0, 0xff };
    int prevPercent = 100;
    List<String> colorStrings = new ArrayList<String>();
    for (int i = 0; i < numSlices; i++) {
      if (i != 0) {
        buffer.append('\n');
      }
      String colorString = null;
      // Redraws until the colour is unused, so up to 27 slices get unique colours; without the
      // break below, a 28th slice would never find one.
      while (colorString == null || colorStrings.contains(colorString)) {
	    int red =rgbs[random.nextInt(rgbs.length)];
	    int green = rgbs[random.nextInt(rgbs.length)];
	    int blue = rgbs[random.nextInt(rgbs.length)];
	    colorString = String.format("#%02x%02x%02x:", red, green, blue);  //$NON-NLS-1$
        // more slices than distinct colours: accept duplicates
        if (numSlices > 27) {
          break;
        }
      }
      buffer.append(colorString);
      colorStrings.add(colorString);
      // Each value lies in 20 to prevPercent+19: the first is in 20..119, and if it is 50 the next
      // is in 20..69. prevPercent never drops below 20, so nextInt always gets a positive bound.
      int percent = random.nextInt(prevPercent) +  20;
      buffer.append(percent);
      prevPercent = percent;
    }
    // Zero or negative numSlices yields an empty string.
    randomText = buffer.toString();
  }
	  
  public String getName() {
    return Messages.getString("command.piechart.random.data"); //$NON-NLS-1$
  }

  public Command apply(List<ElementProxy> elements, List<ElementProxy> selection, ElementProxy element,
      Object parameter) {
    Command command = null;
    if (isEnabledFor(elements, selection, element)) {
      int numSlices = ((Integer) parameter).intValue();
      command = new PieChartRandomDataCommand(element, numSlices);
    }
    return command;
  }

  public Object getValue(List<ElementProxy> elements, List<ElementProxy> selection, ElementProxy element) {
    if (isEnabledFor(elements, selection, element)) {
      PieChart pieChart = (PieChart) element.getElement();
      return pieChart.getText();
    }
    return null;
  }

  public void redo() {
    PieChart pieChart = (PieChart) element.getElement();
    savedText = pieChart.getText();
    pieChart.setText(randomText);
    element.updateFrom(pieChart);
    if (isEnabled()) {
      getManager().fireEvent(new CommandEvent(this));
    }
  }

  public void undo() {
    PieChart pieChart = (PieChart) element.getElement();
    pieChart.setText(savedText);
    element.updateFrom(pieChart);
    if (isEnabled()) {
      getManager().fireEvent(new CommandEvent(this));
    }
  }
}
