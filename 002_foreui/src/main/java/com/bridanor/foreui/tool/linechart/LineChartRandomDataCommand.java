/*
 * Undoable command that replaces a line chart's text with randomly generated series. The
 * constructor builds the whole text once, so redo after undo reapplies the same data. Redo stores
 * the previous text and undo restores it, refreshing the proxy each time.
 */
package com.bridanor.foreui.tool.linechart;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;
import java.util.Random;

public class LineChartRandomDataCommand extends LineChartCommandBase {

  /**
   * Shared by every instance, so successive commands draw from one sequence.
   */
  private static final Random random = new Random();

  private ElementProxy element;
  private String savedText;
  private String randomText;
  
  public LineChartRandomDataCommand() {
    // Even the prototype generates three random series here, though its null element keeps it from
    // being redone.
    this(null, 3);
  }
	
  public LineChartRandomDataCommand(ElementProxy element, int numLines) {
    this.element = element;
    
    StringBuilder buffer = new StringBuilder();
    int[] rgbs = new int[] { 0x00, 0x80, 0xff };
    // Each series gets 3 to 9 points, because nextInt(7) yields 0 to 6, and all series share the
    // same x values.
    int pointCount = random.nextInt(7) + 3;
    int[] values = new int[pointCount];
    values[0] = 20 + random.nextInt(30);
    for (int i = 1; i < pointCount; i++) {
      // values[i] starts at 0, so this makes x cumulative: each step adds 0 to 59, giving
      // nondecreasing x such as 25, 70, 80.
      values[i] += values[i - 1] + random.nextInt(60);
    }
    for (int i = 0; i < numLines; i++) {
      if (i != 0) {
    	buffer.append('\n');
      }
	  int red = rgbs[random.nextInt(rgbs.length)];
	  int green = rgbs[random.nextInt(rgbs.length)];
	  int blue = rgbs[random.nextInt(rgbs.length)];
      // Each channel is one of three levels, giving 27 possible colours; a series begins with text
      // such as #0080ff followed by a colon.
      buffer.append(String.format("#%02x%02x%02x:", red, green, blue));  //$NON-NLS-1$
      int value = 0;
      for (int y = 0; y < pointCount; y++) {
        int newValue = random.nextInt(200);
        // A running average smooths y: draws of 100 then 50 give y values 100 and 75.
        value = y == 0 ? newValue : (value + newValue) / 2;
        buffer.append(values[y]);
        buffer.append(',');
        buffer.append(value);
        // Each point is written as x, comma, y and a trailing semicolon; series are separated by
        // newlines.
        buffer.append(';');
      }
    }
    randomText = buffer.toString();
  }
	  
  public String getName() {
    return Messages.getString("command.linechart.random.data"); //$NON-NLS-1$
  }

  public Command apply(List<ElementProxy> elements, List<ElementProxy> selection, ElementProxy element,
      Object parameter) {
    Command command = null;
    if (isEnabledFor(elements, selection, element)) {
      int numLines = ((Integer) parameter).intValue();
      command = new LineChartRandomDataCommand(element, numLines);
    }
    return command;
  }

  public Object getValue(List<ElementProxy> elements, List<ElementProxy> selection, ElementProxy element) {
    if (isEnabledFor(elements, selection, element)) {
      LineChart lineChart = (LineChart) element.getElement();
      return lineChart.getText();
    }
    return null;
  }

  public void redo() {
    LineChart lineChart = (LineChart) element.getElement();
    savedText = lineChart.getText();
    lineChart.setText(randomText);
    element.updateFrom(lineChart);
    if (isEnabled()) {
      getManager().fireEvent(new CommandEvent(this));
    }
  }

  public void undo() {
    LineChart lineChart = (LineChart) element.getElement();
    lineChart.setText(savedText);
    element.updateFrom(lineChart);
    if (isEnabled()) {
      getManager().fireEvent(new CommandEvent(this));
    }
  }
}
