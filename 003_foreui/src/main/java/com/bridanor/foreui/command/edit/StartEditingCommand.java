/*
 * Opens an inline editor over one element. On the first redo it creates the editor by reflection
 * from the class name in the editor info and adds it to the page view. It then puts the plot area
 * into read-only mode with snap-to-grid off, starts editing and hides the category panel. Later
 * redos reuse and reshow that editor, and undo only hides it.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;

import java.util.ArrayList;
import java.util.List;

public class StartEditingCommand extends AbstractCommand {

	private PlotArea plotArea;
	private ElementWrapper element;
	private InlineEditorInfo editorInfo;
	private BaseElementEditor editor;

	public StartEditingCommand(PlotArea plotArea, ElementWrapper element,
			InlineEditorInfo info) {
		this.plotArea = plotArea;
		this.element = element;
		this.editorInfo = info;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.edit.start.editing");
	}

	@Override
	public void redo() {
		// editor stays null if the class name is null, the instance is not a BaseElementEditor, or
		// creation throws, so the next redo tries again.
		if (editor == null) {
			String editorClassName = editorInfo.getEditorClassName();
			if (editorClassName != null) {
				try {
					Object o = Class.forName(editorClassName).newInstance();
					if (o instanceof BaseElementEditor) {
						editor = (BaseElementEditor) o;
						editor.setOwnerPlotArea(plotArea);
						plotArea.getPageView()
								.add(editor, new Integer(32000));
						plotArea.setReadOnly(true);
						plotArea.setSnapToGrid(false);
						plotArea.setEditor(editor);
						editor.startEditing(element, editorInfo);
						plotArea.getCategoryPanel().setVisible(false);
					}
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
				}
			}
		} else {
			plotArea.setSnapToGrid(false);
			plotArea.setReadOnly(true);
			plotArea.setEditor(editor);
			// The reuse path hands the info and element to the plot area instead of calling
			// startEditing again.
			plotArea.setEditorInfo(editorInfo);
			plotArea.setPendingElement(element);
			editor.setVisible(true);
			plotArea.getCategoryPanel().setVisible(false);
		}

	}

	@Override
	public void undo() {
		if (editor != null) {
			editor.setVisible(false);
		}
	}

	@Override
	public boolean affectsElement() {
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		List<BaseElement> elements = new ArrayList<BaseElement>();
		// The proxy is listed before the element.
		elements.add(element.getProxy());
		elements.add(element.getElement());
		return elements;
	}

}
