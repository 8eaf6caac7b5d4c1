/*
 * Element command that lets its base class swap old and new element states, then passes two image
 * indexes to the plot's behavior image-reference update.
 */
package com.bridanor.foreui.command.image;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class ExchangeImageRefCommand extends AbstractElementCommand implements ParameterNameProvider {

	private Plot plot;
	private int firstIndex;
	private int secondIndex;

	public ExchangeImageRefCommand(List<ElementWrapper> wrappers, List<BaseElement> oldElements,
			List<BaseElement> newElems, Plot plot, int i, int secondIndex) {
		super(wrappers, oldElements, newElems);
		this.plot = plot;
		this.firstIndex = i;
		this.secondIndex = secondIndex;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.imgdock.exchange.imageref");
	}

	@Override
	public String[] getParameterNames() {
		return new String[] {};
	}

	@Override
	public void redo() {
		super.redo();
		// Redo passes the first index, then the second; undo makes the same call with the indexes
		// swapped, after the base class has restored the elements.
		plot.updateImgRefInBehavior(firstIndex, secondIndex);
	}

	@Override
	public void undo() {
		super.undo();
		plot.updateImgRefInBehavior(secondIndex, firstIndex);
	}

}
