package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Sets whether a tree paints its border. The no-arg instance has a null element and serves only
 * for createCommand and getValue, which read the selection instead of the stored fields.
 */
public class TreePaintBorderCommand extends TreeCommand {

	private ElementWrapper treeElement;

	private boolean oldPaintBorder;

	private boolean oldTouched;

	private boolean newPaintBorder;

	public TreePaintBorderCommand() {
		this(null, false);
	}

	public TreePaintBorderCommand(ElementWrapper treeElement, boolean newPaintBorder) {
		this.treeElement = treeElement;
		this.newPaintBorder = newPaintBorder;
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.tree.paint.border");
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper mainSelected,
			Object value) {
		if (isApplicable(allElements, selectedElements, mainSelected)) {
			// The value must be a non-null Boolean, or unboxing at the comparison throws.
			Boolean bValue = (Boolean) value;
			Boolean currentValue = (Boolean) getValue(allElements,
					selectedElements, mainSelected);
			// A command is built only when the value actually changes. In every other case,
			// including a selection that does not apply, null is returned.
			if (bValue.booleanValue() != currentValue.booleanValue()) {
				return new TreePaintBorderCommand(mainSelected,
						bValue); // new command
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper mainSelected) {
		if (isApplicable(allElements, selectedElements, mainSelected)) {
			Tree tree = (Tree) mainSelected.getElement();
			// an untouched parameter counts as painting the border
			return tree.isParameterTouched("paintBorder") ? tree.isPaintBorder()
					: true;
		}
		return null;
	}

	@Override
	public void redo() {
		Tree tree = (Tree) treeElement.getElement();
		// The old value is read at redo time, not at construction. Undo therefore restores
		// whatever was set just before the latest redo, and before any redo it applies false.
		oldPaintBorder = tree.isPaintBorder();
		oldTouched = tree.isParameterTouched("paintBorder");
		tree.setPaintBorder(newPaintBorder);
		checkParameter(tree, "paintBorder");
		treeElement.updateFromElement(tree);
		if (isEnabled()) {
			getCommandManager().fireEvent(
					new CommandEvent(this));
			//fire force repaint
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		Tree tree = (Tree) treeElement.getElement();
		tree.setPaintBorder(oldPaintBorder);
		// The touched state goes back with the flag, so an untouched tree again counts as
		// painting its border.
		if (oldTouched) {
			tree.markParameterTouched("paintBorder");
		} else {
			tree.markParameterUntouched("paintBorder");
		}
		treeElement.updateFromElement(tree);
		if (isEnabled()) {
			getCommandManager().fireEvent(
					new CommandEvent(this));
			//fire force repaint
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(treeElement.getElement());
	}

}
