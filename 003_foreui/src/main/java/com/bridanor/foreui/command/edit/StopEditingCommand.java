package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for Stop Editing action
 */
public class StopEditingCommand  extends AbstractCommand {

	/**
	 * Plot area
	 */
	private PlotArea plotArea;
	
	/**
	 * Related element view
	 */
	private ElementWrapper elementView;
	
	/**
	 * Inline editor info
	 */
	private InlineEditorInfo editorInfo;

	/**
	 * Related editor
	 */
	private BaseElementEditor editor;

	private boolean stopped;
	
	public StopEditingCommand(PlotArea plotArea, ElementWrapper elementView, InlineEditorInfo editorInfo, BaseElementEditor editor) {
		this.plotArea = plotArea;
		this.elementView = elementView;
		this.editorInfo = editorInfo;
		this.editor = editor;
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.edit.stop.editing");
	}
	

	/**
	 * Redo the action
	 */
	@Override
	public void redo() {
		// A null editor makes both redo and undo do nothing. Otherwise the edit is committed and
		// the inline editor is hidden.
		if (editor != null) {
			// The first time, the text the editor commits enters the history after this command,
			// so it can be undone; a redo runs it again unrecorded.
			boolean nested = getCommandManager().isExecuting();
			getCommandManager().setExecuting(nested && stopped);
			editor.stopEditing();
			getCommandManager().setExecuting(nested);
			stopped = true;
			editor.setVisible(false);
		}
	}


	/**
	 * Undo the action
	 */
	@Override
	public void undo() {		
		if (editor != null) {
			// Undo reopens inline editing. Snap to grid is turned off, and the editor, info and
			// element view are restored before the editor is shown again with the tracker hidden.
			plotArea.setSnapToGrid(false);
			plotArea.setReadOnly(true);
			plotArea.setEditor(editor);
			plotArea.setEditorInfo(editorInfo);
			plotArea.setPendingElement(elementView);
			editor.setVisible(true);
			plotArea.getCategoryPanel().setVisible(false);
		}
	}

	@Override
	public boolean affectsElement() {
		// Reports no element change; only the editing state is switched.
		return false;
	}
	
	/**
	 * Returns the list of elements affected
	 */
	@Override
	public List<BaseElement> getAffectedElements() {
		List elements = new ArrayList<BaseElement>();
		// Always two entries: the element and its linked element.
		elements.add(elementView.getElement());
		elements.add(elementView.getProxy());
		return elements;
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}
	
}
