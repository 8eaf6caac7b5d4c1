/*
 * Changes which element a Reference points to, as an undoable command, and lets the user pick the
 * new target in an element chooser. In createCommand the chooser's listener rejects two kinds of
 * target with a warning and reopens the chooser: the reference itself or any container above it,
 * and another Reference. Otherwise it queues a new ReferenceCommand on the plot area's command
 * queue, but only when the id really changes. redo and undo set the id, repack the reference and
 * rebuild enclosing groups and the wrapper when it is embedded. undo relies on redo having run
 * first to record the old size.
 */
package com.bridanor.foreui.command.property3;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public class ReferenceCommand extends AbstractCommand implements OptionSource {

	/**
	 * Replaced after an embedded rebuild with the wrapper the plot area now holds, so a later undo
	 * or redo works on the live wrapper.
	 */
	private ElementWrapper element;

	private String oldRefId;

	private String newRefId;

	/**
	 * Size saved by redo before repacking and restored by undo; zero until redo has run.
	 */
	private double width;

	private double height;

	private PlotArea plotArea;

	/**
	 * Leaves element and both ids null, so only the lookup methods and createCommand are usable;
	 * redo, undo and getAffectedElements dereference element.
	 */
	public ReferenceCommand() {
		this(null, null, null);
	}

	public ReferenceCommand(ElementWrapper element, String oldRefId, String newRefId) {
		this.element = element;
		this.oldRefId = oldRefId;
		this.newRefId = newRefId;

		// obtain the main frame's current plot area
		if (MainApp.mainFrame != null) {
			// Without a main frame plotArea stays null; createCommand fetches it again.
			plotArea = MainApp.mainFrame.getCurrentPlotArea();
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.reference.target"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
		Reference ref = (Reference) element.getElement();
		// Captured before pack, because pack may resize the reference to fit the new target.
		width = ref.getWidth();
		height = ref.getHeight();
		ref.setRefElemId(newRefId);
		ref.pack();
		element.updateFromElement(element.getElement());
		if (element.isEmbedded()) {
			ContainerElement p = element.getElement().getContainer();
			// Walks up the chain of nested groups, remaking each so its bounds follow the resized
			// reference; stops at the first container that is not a Group.
			while (p instanceof Group) {
				Group g = (Group) p;
				g.remakeGroup();
				p = g.getContainer();
			}
			// The old wrapper is deselected and the wrapper rebuilt for the same element; the new
			// one is then reselected and looked up by id.
			plotArea.deselectElement(element);
			plotArea.remakeElementWrapper(element.getElement());
			plotArea.selectEmbeddedElement(element.getElement());
			element = plotArea.findWrapperById(element.getElement());
		}
		if (isEnabled()) {
			this.getCommandManager().fireEvent(new CommandEvent(this));
			this.getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		Reference ref = (Reference) element.getElement();
		ref.setRefElemId(oldRefId);
		ref.changeWidth(width);
		ref.changeHeight(height);
		ref.pack();
		element.updateFromElement(element.getElement());
		if (element.isEmbedded()) {
			ContainerElement p = element.getElement().getContainer();
			while (p instanceof Group) {
				Group g = (Group) p;
				g.remakeGroup();
				p = g.getContainer();
			}
			plotArea.deselectElement(element);
			plotArea.remakeElementWrapper(element.getElement());
			plotArea.selectEmbeddedElement(element.getElement());
			element = plotArea.findWrapperById(element.getElement());
		}
		if (isEnabled()) {
			this.getCommandManager().fireEvent(new CommandEvent(this));
			this.getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public UndoableCommand createCommand(final List<ElementWrapper> allElements,
			final List<ElementWrapper> context,
			final ElementWrapper element, final Object prevValue) {
		if (isApplicable(allElements, context, element)) {
			// let the user pick the target element
			plotArea = MainApp.mainFrame.getCurrentPlotArea();
			ElementChooser.show(plotArea, resourceBundle.getString("tool.button.category.reference.target.chooser.tips"), new ElementChooser.SelectionListener() { //$NON-NLS-1$
						@Override
						public void selectionPerformed(List<BaseElement> elems) {
							// check selection
							String newValue = (elems.size() > 0 ? elems.get(0).safeGetId() : null);
							Reference ref = (Reference) element.getElement();
							boolean shouldNotSel = false;
							boolean attached = false;
							if (newValue != null) {
								BaseElement elem = elems.get(0);
								BaseElement p = ref;
								// Climbs from the reference through its containers; reaching elem
								// means elem is the reference or one of its ancestors, which would
								// make a cycle.
								while(p != null && p != elem) {
									p = (BaseElement) p.getContainer();
								}
								shouldNotSel = (p == elem);

								if (!shouldNotSel) {
									attached = elem instanceof Reference;
								}
							}
							if (!shouldNotSel) {
								if (attached) {
									JOptionPane.showMessageDialog(plotArea, resourceBundle
											.getString("tool.button.category.reference.error.target.reference"), resourceBundle.getString("global.warn"),
											JOptionPane.WARNING_MESSAGE);
									// Calls itself again only to reopen the chooser; its null
									// result is ignored.
									createCommand(allElements, context, element, prevValue);
								} else {
									// True only when the old and new ids are equal or both null.
									// For example, old "a" and new "a" only refresh, while old
									// null and new "b" fail the first clause and create a command.
									if ((ref.getRefElemId() != null || newValue == null)
											&& (ref.getRefElemId() == null || ref.getRefElemId()
													.equals(newValue))) {
										if (plotArea != null)
											plotArea.getCommandQueue().fireEvent(new RefreshEvent());
									} else {
										ReferenceCommand cmd = new ReferenceCommand(element, ref.getRefElemId(),
												newValue);
										if (plotArea != null)
											plotArea.getCommandQueue().execute(cmd);
									}
								}
							} else {
								JOptionPane.showMessageDialog(plotArea, resourceBundle
										.getString("tool.button.category.reference.error.self.refernced"), resourceBundle.getString("global.warn"),
										JOptionPane.WARNING_MESSAGE);
								createCommand(allElements, context, element, prevValue);
							}
						}

						@Override
						public void selectionCancelled() {

						}
					}, true, true, true);
		}
		// Always returns null, because the command, if any, is executed from the listener instead
		// of being returned.
		return null;
	}

	@Override
	public String getCategory() {
		return "reference"; //$NON-NLS-1$
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> context,
			ElementWrapper element) {
		if (element != null && element.getElement() instanceof Reference) {
			return ((Reference) element.getElement()).getRefElemId();
		}
		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements,
			List<ElementWrapper> context,
			ElementWrapper element) {
		if (element == null)
			return false;

		// can only apply on Reference
		if (element.getElement() instanceof Reference) {
			return true;
		}
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Wraps the single referenced element; the command changes nothing else.
		return Arrays.asList(element.getElement());
	}

}
