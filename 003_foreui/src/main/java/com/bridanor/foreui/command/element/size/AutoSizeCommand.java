/*
 * Builds undoable auto-size commands. createCommand clones each selected element twice, auto-sizes
 * one clone, and hands the wrapper list, the untouched clones and the resized clones to a new
 * instance. isApplicable offers the command only when some selected element can auto-size.
 */
package com.bridanor.foreui.command.element.size;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Command for auto-sizing the selected elements.
 */
public class AutoSizeCommand extends AbstractElementCommand implements OptionSource {

	/**
	 * Starts with three empty lists; an instance holding real state comes from createCommand.
	 */
	public AutoSizeCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public AutoSizeCommand(List<ElementWrapper> parentGroup, List<BaseElement> before, List<BaseElement> after) {
		super(parentGroup, before, after);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> parentGroup, List<ElementWrapper> selectedElements,
			ElementWrapper target, Object value) {
		// Becomes true once any clone's rectangle changes after auto-sizing; if none changes, null
		// is returned instead of a command.
		boolean fileld = false;
		List<ElementWrapper> before = new ArrayList<ElementWrapper>();
		before.addAll(selectedElements);
		List<BaseElement> beforeCopy = new ArrayList<BaseElement>();
		List<BaseElement> after = new ArrayList<BaseElement>();
		try {
			for (ElementWrapper element : selectedElements) {
				BaseElement ele = element.getElement().clone();
				beforeCopy.add(ele);
				// Only this second clone is resized, so the first keeps the pre-change state.
				// Non-auto-sizable elements are added unchanged, which keeps both lists aligned
				// index by index with the wrapper list.
				BaseElement afterEle = element.getElement().clone();
				if (afterEle.isAutoSizable()) {
					afterEle.autoSize();
					if (!afterEle.getRect().equals(ele.getRect()))
						fileld = true;
				}
				after.add(afterEle);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}

		if (!fileld)
			return null;

		return new AutoSizeCommand(before, beforeCopy, after);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.size.auto");
	}

	@Override
	public String getCategory() {
		return "layer";
	}

	@Override
	public Object getValue(List<ElementWrapper> parentGroup, List<ElementWrapper> selectedElements,
			ElementWrapper target) {
		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> parentGroup, List<ElementWrapper> selectedElements,
			ElementWrapper target) {
		// Needs a non-null target and at least one auto-sizable element; a mixed selection
		// qualifies.
		if (selectedElements != null && selectedElements.size() > 0 && target != null) {
			for (ElementWrapper element : selectedElements) {
				if (element.getElement().isAutoSizable()) {
					return true;
				}
			}
		}
		return false;
	}

}
