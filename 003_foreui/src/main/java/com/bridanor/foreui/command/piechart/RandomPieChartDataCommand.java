package com.bridanor.foreui.command.piechart;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Replaces a pie chart's data text with random "#rrggbb:value" lines. Undo restores the text that
 * was there when redo ran.
 */
public class RandomPieChartDataCommand extends PieChartCommandBase {

	private ElementWrapper item;
	private String previousText;
	private String newText;

	public RandomPieChartDataCommand() {
		this(null, 3);
	}

	public RandomPieChartDataCommand(ElementWrapper item, int dataNum) {

		this.item = item;

		StringBuilder sb = new StringBuilder();
		// Three levels per channel give 27 distinct colours. The retry loop keeps the colours
		// unique only while dataNum is at most 27.
		int[] rgbValues = new int[] { 0x60, 0xa0, 0xff };
		int previousValue = 100;
		List<String> previousColorList = new ArrayList<String>();
		String colorText;
		for (int i=0; i < dataNum; i++) {
			if (i != 0) {
				sb.append('\n');
			}
			colorText = null;
			while (colorText == null || previousColorList.contains(colorText)) {

				int r, g, b;
				r = rgbValues[random.nextInt(rgbValues.length)];
				g = rgbValues[random.nextInt(rgbValues.length)];
				b = rgbValues[random.nextInt(rgbValues.length)];
				colorText = String.format("#%02x%02x%02x:", r, g, b);

				// Break if too many elements for data. just use RGB values in this case.
				if (dataNum > rgbValues.length * rgbValues.length * rgbValues.length) {
					break;
				}
			}
			sb.append(colorText);
			previousColorList.add(colorText);
			// Each value is in 20..previousValue+19, so the first is in 20..119. previousValue
			// never drops below 20, so the nextInt bound stays positive.
			int value = random.nextInt(previousValue) + 20;
			sb.append(value);
			previousValue = value;
		}
		// Lines are joined by '\n' with no trailing newline, e.g. "#60a0ff:57\n#ff6060:33".
		// dataNum 0 gives an empty string.
		newText = sb.toString();
	}

	/**
	 * One generator is shared by every instance.
	 */
	private static final Random random = new Random();

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.piechart.random.data");
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> selectionList,
			List<ElementWrapper> currentLayerSelection, ElementWrapper item,
			Object objValue) {

		if (isApplicable(selectionList, currentLayerSelection, item)) {
			Integer i = (Integer) objValue;
			return new RandomPieChartDataCommand(item, i.intValue());
		}

		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> selectionList,
			List<ElementWrapper> currentLayerSelection, ElementWrapper item) {

		if (isApplicable(selectionList, currentLayerSelection, item)) {
			PieChart pie = (PieChart) item.getElement();
			return pie.getText();
		}

		return null;
	}

	@Override
	public void redo() {
		// change the pie chart data to the new text.
		PieChart pie = (PieChart) item.getElement();
		// The old text is read on each redo, so a redo after undo saves the text current at
		// that moment.
		previousText = pie.getText();
		pie.setText(newText);
		item.updateFromElement(pie);

		// Tell the command listeners
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		// undo the change of text.
		PieChart pie = (PieChart) item.getElement();
		pie.setText(previousText);
		item.updateFromElement(pie);

		// Tell the command listeners
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(item.getElement());
	}

}
