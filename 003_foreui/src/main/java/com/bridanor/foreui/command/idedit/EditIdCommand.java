/*
 * Renames one element's id as an undoable command, and also serves as an option source that opens
 * the rename dialog. createCommand asks for the part of the id after its prefix, checks the
 * candidate and, on failure, re-opens the dialog holding the rejected text; it returns a new
 * EditIdCommand for the last selected element. The constructor builds two maps over every id in
 * the owner plot, mapping each id to itself except the renamed one (old to new in one map, new to
 * old in the other). redo and undo push one of these maps through behaviors, embedded elements and
 * plot area wrappers, then refresh the element selector and, when enabled, fire four events.
 */
package com.bridanor.foreui.command.idedit;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class EditIdCommand extends AbstractCommand implements OptionSource,
		CommandTag, CommandMarker {

	public EditIdCommand() {
		// With a null target no plot is scanned, so both maps end up holding a single null-to-null
		// entry, and redo or undo would dereference the null target.
		this(null, null);
	}

	/**
	 * Constructor
	 * 
	 * @param target the element whose id is edited
	 * @param newId the id to assign to the element
	 */
	public EditIdCommand(ElementWrapper target, String newId) {
		this.target = target;
		if (target != null) {
			// The id is captured before anything changes so that undo can put it back.
			this.oldId = target.getElement().safeGetId();
		}
		this.newId = newId;

		this.newIdMap = new HashMap<String, String>();
		if (target != null) {
			fillIdMap(newIdMap, target.getElement().getOwnerPlot());
		}
		// This overrides the identity entry made by the scan, e.g. ids button_1 and label_2 with
		// button_1 renamed to button_9 give {button_1→button_9, label_2→label_2}.
		this.newIdMap.put(oldId, newId);

		this.oldIdMap = new HashMap<String, String>();
		if (target != null) {
			fillIdMap(oldIdMap, target.getElement().getOwnerPlot());
		}
		// button_9 is not yet in the plot, so this adds button_9→button_1 while button_1→button_1
		// stays in the reverse map.
		this.oldIdMap.put(newId, oldId);
	}

	// maps every element id in the plot to itself
	private void fillIdMap(Map<String, String> map, Plot plot) {
		// The list is raw, so each entry is cast to Page.
		List allElementsInPages = plot.getAllElementsInPages();
		int pageCount = allElementsInPages.size();
		for (int i = 0; i < pageCount; i++) {
			Page page = (Page) allElementsInPages.get(i);
			int elementCount = page.size();
			for (int j = 0; j < elementCount; j++) {
				putElementIds(map, page.get(j));
			}
		}
	}

	private void putElementIds(Map<String, String> map, BaseElement e) {
		// Containers are walked recursively so nested ids are mapped too; a repeated id only
		// rewrites the same identity entry.
		map.put(e.safeGetId(), e.safeGetId());
		if (e instanceof ContainerElement) {
			ContainerElement container = (ContainerElement) e;
			for (BaseElement element : container.getEmbeddedElements()) {
				putElementIds(map, element);
			}
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.id.edit");
	}

	@Override
	public void redo() {
		// set new id
		target.getElement().setId(newId);

		// update all elements that use this id as reference
		Plot plot = target.getElement().getOwnerPlot();
		// The element's own id is set first; the map then rewrites every reference to the old id,
		// and unaffected ids map to themselves.
		plot.updateIdsInBehavior(newIdMap);
		plot.updateEmbeddedElementsId(newIdMap);

		// update all element wrapper that use this id as reference
		target.getPlotArea().remapReferences(newIdMap);

		// refresh all plot area
		PlotArea area = MainApp.mainFrame.getCurrentPlotArea();
		MainApp.mainFrame.getElementSelectorPanel().setPlotArea(area);
		MainApp.mainFrame.getElementSelectorPanel().syncTreeSelection();

		// The selector panel is refreshed either way; the four events go to the command manager
		// only while the command is enabled.
		if (isEnabled()) {
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new PlotAreaEvent(area));
		}

	}

	@Override
	public void undo() {
		// restore old id
		target.getElement().setId(oldId);

		// update all elements that use this id as reference
		Plot plot = target.getElement().getOwnerPlot();
		// The reverse map sends references to the new id back to the old one, mirroring redo step
		// by step.
		plot.updateIdsInBehavior(oldIdMap);
		plot.updateEmbeddedElementsId(oldIdMap);

		// update all element wrapper that use this id as reference
		target.getPlotArea().remapReferences(oldIdMap);

		// refresh all plot area
		PlotArea area = MainApp.mainFrame.getCurrentPlotArea();
		MainApp.mainFrame.getElementSelectorPanel().setPlotArea(area);
		MainApp.mainFrame.getElementSelectorPanel().syncTreeSelection();

		if (isEnabled()) {
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new PlotAreaEvent(area));
		}
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper last) {
		// With nothing selected, the dialog field starts empty.
		if (last == null) {
			return "";
		} else {
			return last.getElement().safeGetId();
		}
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper lastSelected) {
		// Editing needs at least one element on the area and a last selected element.
		if (allElements != null && allElements.size() > 0 && lastSelected != null) {
			return true;
		}
		return false;
	}

	private ElementWrapper target;

	private String oldId;

	private String newId;

	/**
	 * Built once in the constructor and reused on every redo, so repeated redo and undo apply the
	 * same remapping.
	 */
	private HashMap<String, String> newIdMap;

	private HashMap<String, String> oldIdMap;

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper last, Object value) {
		if (last != null) {
			String id = last.getElement().safeGetId();
			// The label shows the text before the first underscore, e.g. button_12 gives "button_"
			// and a suffix of 12; an id with no underscore keeps its whole text as the suffix.
			String[] split = id.split("_");
			String prex = "";
			if (split.length > 0) {
				prex = split[0] + "_";
			}
			String suffix = id.replaceFirst(prex, "");

			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
			panel.add(new JLabel(prex));
			final JTextField idField = new JTextField(20);
			idField.setText(suffix);
			// value holds text typed in an earlier attempt that was rejected, so the retry dialog
			// shows it instead of the current suffix.
			if (value != null) {
				// already an input before and is failed to set
				idField.setText(value.toString());
			}
			// When the field is shown it takes focus and selects its text, so typing replaces it.
			idField.addAncestorListener(new AncestorListener() {
				@Override
				public void ancestorMoved(AncestorEvent event) {
				}

				@Override
				public void ancestorRemoved(AncestorEvent event) {
				}

				@Override
				public void ancestorAdded(AncestorEvent event) {
					idField.requestFocusInWindow();
					idField.selectAll();
				}
			});
			panel.add(idField);
			// OK_OPTION has the same value as YES_OPTION, so Yes accepts; No or closing the dialog
			// falls through to return null.
			int result = JOptionPane.showOptionDialog(MainApp.mainFrame,
					new Object[] {
							resourceBundle.getString("tool.button.category.id.tips"),
							panel }, resourceBundle.getString("command.id.edit"),
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
					null, null, null);
			if (result == JOptionPane.OK_OPTION) {
				// The candidate uses the element's own prefix plus the trimmed text, e.g. prefix
				// button and " 7 " give button_7.
				String candidateId = last.getElement().getIdPrefix() + "_"
						+ idField.getText().trim();
				// Returning null means no command is created.
				if (candidateId.equals(last.getElement().safeGetId())) {
					// new id is same as old one, so do nothing
					return null;
				} else if (!last.getElement().canAcceptId(candidateId)) {
					// quoteReplacement makes characters such as $ or \ in the candidate appear
					// literally in the message.
					JOptionPane.showMessageDialog(MainApp.mainFrame, resourceBundle
							.getString("tool.button.category.id.error")
							.replaceFirst("__id__", Matcher.quoteReplacement(candidateId)), resourceBundle
							.getString("global.warn"),
							JOptionPane.WARNING_MESSAGE);
					// Each failure re-opens the dialog through recursion until the user cancels or
					// enters an acceptable id.
					return createCommand(allElements, selectedElements, last, idField
							.getText());
				} else if (BaseElement.isIdInuse(candidateId,
						last.getElement().getOwnerPlot())) {
					// A candidate is refused when another element in the owner plot already uses
					// it.
					JOptionPane.showMessageDialog(MainApp.mainFrame, resourceBundle
							.getString("tool.button.category.id.inuse")
							.replaceFirst("__id__", candidateId), resourceBundle
							.getString("global.warn"),
							JOptionPane.WARNING_MESSAGE);
					return createCommand(allElements, selectedElements, last, idField
							.getText());
				} else {
					// The new command snapshots its own id maps from the plot as it stands now.
					return new EditIdCommand(last, candidateId);
				}
			}
		}
		return null;
	}

	@Override
	public String getCategory() {
		// The command is grouped under the "select" category.
		return "select";
	}

}
