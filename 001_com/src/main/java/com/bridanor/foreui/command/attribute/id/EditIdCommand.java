/*
 * Renames a plot element's id as an undoable command and keeps every id reference in the plot
 * consistent. As a factory, createCommand asks the user for the new id in a dialog, validates it
 * and builds a configured instance. That instance precomputes two id translation maps from the
 * owning plot. execute and undo each apply one of those maps to the element, the plot's behaviors,
 * its embedded elements and the item's view objects, then refresh the structure tree.
 */
package com.bridanor.foreui.command.attribute.id;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.event.TreeBranch;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ItemCommandFactory;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class EditIdCommand extends AbstractCommand implements ItemCommandFactory,ToolMarker{

	private PlotItem item;

	/**
	 * Id the element had when the command was built; undo writes it back.
	 */
	private String originalId;

	private String newId;

	/**
	 * Maps every id in the plot to itself, except the old id, which maps to newId; execute
	 * rewrites references with it.
	 */
	private HashMap<String,String> newIdMap;

	/**
	 * Translation for undo: every id maps to itself and newId maps back to originalId.
	 */
	private HashMap<String,String> originalIdMap;

	/**
	 * Factory-only instance with no target; execute and undo dereference item, so this instance
	 * must not run them.
	 */
	public EditIdCommand() {
		this(null, null);
	}

	public EditIdCommand(PlotItem item, String newId) {
		this.item=item;
		if (item!=null) {
			originalId=item.getBaseElement().safeGetId();
		}
		this.newId=newId;
		newIdMap=new HashMap<>();
		if (item!=null) {
			collectIdsFromPlot(newIdMap, item.getBaseElement().getOwnerPlot());
		}
		// Put after collecting so it overrides the identity entry. Example: with plot ids a_1 and
		// b_2, renaming a_1 to a_9 gives {a_1->a_9, b_2->b_2}.
		newIdMap.put(originalId, newId);

		originalIdMap=new HashMap<>();
		if (item!=null) {
			collectIdsFromPlot(originalIdMap, item.getBaseElement().getOwnerPlot());
		}
		// newId is not in the plot yet, so this adds an entry; the same example gives {a_1->a_1,
		// b_2->b_2, a_9->a_1}.
		originalIdMap.put(newId, originalId);
	}

	private void collectIdsFromPlot(Map<String, String> map,Plot plot) {
		List<Page> pages=plot.getAllElementsInPages();
		for (int i = 0,size=pages.size(); i < size; i++) {
			Page page=pages.get(i);
			for (int j = 0,size1=page.size(); j < size1; j++) {
				collectIdsFromElement(map,page.get(j));
			}
		}
	}

	/**
	 * Records the element's id as an identity entry, then recurses into containers so nested ids
	 * are translated too; duplicate ids collapse into one key.
	 */
	private void collectIdsFromElement(Map<String, String> map,BaseElement e) {
		map.put(e.safeGetId(), e.safeGetId());

		if(e instanceof ContainerElement){
			for (BaseElement child:((ContainerElement) e).getEmbeddedElements()) {
				collectIdsFromElement(map,child);
			}
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.id.edit");
	}

	/** 
	 * Applies the new id to the element and to every reference to it in the plot.
	 */ 
	@Override
	public void execute() {
		item.getBaseElement().setId(newId);
		Plot plot=item.getBaseElement().getOwnerPlot();
		// References are rewritten with the same map as the element itself, or behaviors and
		// embedded elements would still name the old id.
		plot.updateIdsInBehavior(newIdMap);
		plot.updateEmbeddedElementsId(newIdMap);

		item.getViewObjects().updateIds(newIdMap);

		PlotEditPane plotArea = MainApp.mainFrame.getPlotEditPane();
		// Rebinds the structure panel to the current edit pane before refreshing, so the element
		// tree shows the new id.
		MainApp.mainFrame.getStructurePanel().setPlotArea(plotArea);
		MainApp.mainFrame.getStructurePanel().getElementTree().refresh();
		// When enabled, the undo manager receives TreeBranch, CommandHolder, TreeSpacer and
		// PlotAreaHolder events in that order.
		if (isEnabled()){
			getUndoManager().fireEvent(new TreeBranch());
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
			getUndoManager().fireEvent(new PlotAreaHolder(plotArea));
		}
	}

	/** 
	 * Restores the original id of the element and of every reference to it.
	 */ 
	@Override
	public void undo() {
		// Mirrors execute step for step with originalIdMap, so references renamed by execute are
		// turned back.
		item.getBaseElement().setId(originalId);
		Plot plot=item.getBaseElement().getOwnerPlot();
		plot.updateIdsInBehavior(originalIdMap);
		plot.updateEmbeddedElementsId(originalIdMap);

		item.getViewObjects().updateIds(originalIdMap);

		PlotEditPane plotArea = MainApp.mainFrame.getPlotEditPane();
		MainApp.mainFrame.getStructurePanel().setPlotArea(plotArea);
		MainApp.mainFrame.getStructurePanel().getElementTree().refresh();
		if (isEnabled()){
			getUndoManager().fireEvent(new TreeBranch());
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
			getUndoManager().fireEvent(new PlotAreaHolder(plotArea));
		}
	}

	@Override
	public Command createCommand(List<PlotItem> activeItems,
								 List<PlotItem> selectedItems, PlotItem clickedItem, Object param) {
		// Only the clicked item is edited; a null clicked item or any dialog result other than OK
		// yields null.
		if (clickedItem != null) {
			final String id = clickedItem.getBaseElement().safeGetId();
			// The label shows the id up to its first underscore and the field shows the rest:
			// btn_ok_1 gives label btn_ and field ok_1. With no underscore, the label is the whole
			// id plus an underscore and the field keeps the whole id.
			String[] strs=id.split("_");
			String idpre = strs.length > 0 ? strs[0]+"_" : "";
			final String idend = id.replaceFirst(idpre, "");
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
			panel.add(new JLabel(idpre));
			final JTextField idField = new JTextField(20);
			idField.setText(idend);
			// On a retry, param carries the previously typed text.
			if (param != null)
				idField.setText(param.toString());
			// Focuses the field and selects its text once the dialog shows it, so typing replaces
			// the old value.
			idField.addAncestorListener(new AncestorListener() {

				@Override
				public void ancestorRemoved(AncestorEvent event) {
				}

				@Override
				public void ancestorMoved(AncestorEvent event) {
				}

				@Override
				public void ancestorAdded(AncestorEvent event) {
					idField.requestFocusInWindow();
					idField.selectAll();
				}
			});
			panel.add(idField);
			Object[] options = new Object[2];
			options[0] = resourceBundle.getString("tool.button.category.id.tips");
			options[1] = panel;
			// The array is shown as the message, with the tip text above the panel; OK_OPTION has
			// the same value as YES_OPTION.
			int choice = JOptionPane.showOptionDialog(MainApp.mainFrame,options,
					resourceBundle.getString("command.id.edit"),JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE,null,null,null);
			switch (choice) {
				case JOptionPane.OK_OPTION:// 确定
					// The new id is built from the element's own id prefix, not from the label
					// text, plus the trimmed field text.
					String text = clickedItem.getBaseElement().getIdPrefix() + "_" + idField.getText().trim();
					// Unchanged id: no command is created.
					if (text.equals(clickedItem.getBaseElement().safeGetId())) {
						return null;
					}
					if (!clickedItem.getBaseElement().canAcceptId(text)) {
						String pattern = resourceBundle.getString("tool.button.category.id.error");
						String errmsg = pattern.replaceFirst("__id__", text);
						JOptionPane.showMessageDialog(MainApp.mainFrame, errmsg,resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
						// A rejected id shows a warning and reopens the dialog recursively with
						// the typed text; the loop ends when the user cancels or enters an
						// accepted id.
						return createCommand(activeItems, selectedItems, clickedItem,idField.getText());
					}else if(BaseElement.isIdInuse(text, clickedItem.getBaseElement().getOwnerPlot())){
						String pattern = resourceBundle.getString("tool.button.category.id.inuse");
						String errmsg = pattern.replaceFirst("__id__", text);
						JOptionPane.showMessageDialog(MainApp.mainFrame, errmsg,resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
						return createCommand(activeItems, selectedItems, clickedItem,idField.getText());
					}
					return new EditIdCommand(clickedItem,text);
			}
		}
		return null;
	}

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.id");
	}
	
	@Override
	public Object getValue(List<PlotItem> items,List<PlotItem> selectedItems, PlotItem currentItem) {
		if(currentItem!=null) {
			return currentItem.getBaseElement().safeGetId();
		}else {
			return "";
		}
	}

	@Override
	public boolean canApply(List<PlotItem> activeItems,List<PlotItem> selectedItems, PlotItem clickedItem) {
		// Needs a non-empty selection and a clicked item, although createCommand uses only the
		// clicked item.
		if(selectedItems!=null&&selectedItems.size()>0&&clickedItem!=null){
			return true;
		}
		return false;
	}

}
