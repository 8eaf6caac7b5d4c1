/*
 * Groups the selected elements into one new ClipArt as an undoable command, placing it either
 * inside the container of the extra element or in the plot's top-level element list. An instance
 * built with only a PlotArea acts as an option source: isApplicable filters the selection, and
 * createCommand builds a working command that carries the live element list plus copies of the
 * selection and element list. redo moves the selected elements into the clip art, packs it and
 * inserts it. undo restores the backed-up lists and reselects the original elements, and both fire
 * a CommandEvent and refresh events when the command is enabled.
 */
package com.bridanor.foreui.command.element.clipart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ClipArtConvertCommand extends AbstractCommand implements OptionSource,
      CommandMarker, CommandTag {

   private PlotArea plotPanel;
   private List<ElementWrapper> elements;
   private List<ElementWrapper> selectedElements;
   private List<ElementWrapper> originalElements;
   private ElementWrapper extraElement;
   private ContainerElement container;
   private List<BaseElement> embeddedBackup;
   private String savedText;
   private ClipArt clipArt;
   private ElementWrapper newWrapper;

   /**
    * The single-argument form leaves every list and the extra element null; isApplicable and
    * createCommand use only plotPanel from such an instance.
    */
   public ClipArtConvertCommand(PlotArea plotPanel) {
      this(plotPanel, null, null, null);
   }

   public ClipArtConvertCommand(PlotArea plotPanel, List<ElementWrapper> elements,
         List<ElementWrapper> selectedElements, ElementWrapper extraElement) {
      super();
      this.plotPanel = plotPanel;
      this.elements = elements;
      // The selection is copied so that later changes to the caller's list do not alter what undo
      // reselects.
      if (selectedElements != null) {
         this.selectedElements = new ArrayList<>();
         this.selectedElements.addAll(selectedElements);
      }
      this.extraElement = extraElement;
      // elements stays the live list that redo and undo edit in place, while originalElements is a
      // shallow snapshot that undo puts back.
      if (elements != null) {
         this.originalElements = new ArrayList<>();
         this.originalElements.addAll(elements);
      }
   }

   @Override
   public String getDescription() {
      return this.resourceBundle.getString("command.clipart.convert");
   }

   @Override
   public void redo() {

      // A non-null container means the clip art is embedded there; a null one means the top-level
      // list is edited instead.
      container = extraElement == null ? null : extraElement.getElement()
            .getContainer();
      // The backup and the saved text are retaken on every redo, before any removal, so undo
      // restores the state from just before the latest redo.
      embeddedBackup = new ArrayList<>();
      if (container != null) {
         embeddedBackup.addAll(container.getEmbeddedElements());
         if (container instanceof TextElement) {
            savedText = ((TextElement) container).getText();
         }
      }
      // The clip art and its wrapper are made on the first redo and reused, since later commands
      // in the redo list hold them.
      boolean first = clipArt == null;
      if (first) {
         clipArt = new ClipArt();
      }
      for (ElementWrapper element : selectedElements) {
         if (container != null) {
            container.removeEmbeddedElement(element.getElement());
         } else {
            elements.remove(element);
         }
         if (first) {
            clipArt.addElement(element.getElement());
         }
      }
      // pack returns an int array, and its entry at index 1 becomes the clip art's z order.
      int[] packSize = clipArt.pack();
      clipArt.setZ(packSize[1]);
      clipArt.setOwnerPlot(plotPanel.getPlot());
      if (first) {
         newWrapper = new ElementWrapper(clipArt, plotPanel);
         newWrapper.setBounds(clipArt.getRect());
         // create a proxy of the clip art and update the wrapper's model
         ClipArt proxy = (ClipArt) newWrapper.getProxy();
         newWrapper.updateBounds();
         // The proxy is flagged as a group once, at creation, because later redos reuse the same
         // wrapper.
         proxy.markAsProxyGroup();
      }

      // Both branches clear the selection after running element tasks, then select only the new
      // clip art.
      if (container != null) {
         container.embedElement(clipArt);
         plotPanel.runTasksOnElements();
         plotPanel.clearSelection();
         plotPanel.selectEmbeddedElement(clipArt);
      } else {
         elements.add(newWrapper);
         plotPanel.runTasksOnElements();
         plotPanel.clearSelection();
         plotPanel.addWrapper(newWrapper);
      }
      // Events go out only when the command is enabled.
      if (isEnabled()) {
         getCommandManager().fireEvent(new CommandEvent(this));
         getCommandManager().fireEvent(new RefreshEvent());
         getCommandManager().fireEvent(
               new RefreshEvent());
      }

   }

   @Override
   public void undo() {
      // reparent the clip art members
      for (BaseElement element : clipArt.getMembers()) {
         // At top level container is null, so each member gets a null container again.
         element.setContainer(container);
      }
      if (container != null) {
         // Clearing and refilling keeps the same list object and restores its earlier order.
         List embeddedElements = container.getEmbeddedElements();
         embeddedElements.clear();
         embeddedElements.addAll(embeddedBackup);
         if (container instanceof TextElement) {
            ((TextElement) container).setText(savedText);
         }
      } else {
         // Example: with [A, B, C] and B, C selected, redo leaves [A, clip art], and this step
         // brings back [A, B, C].
         elements.clear();
         elements.addAll(originalElements);
      }
      plotPanel.runTasksOnElements();
      plotPanel.clearSelection();
      for (ElementWrapper element : selectedElements) {
         if (container != null) {
            plotPanel.selectEmbeddedElement(element.getElement());
         } else {
            plotPanel.addWrapper(element);
         }
      }
      // The extra element is selected again along with the former selection.
      if (extraElement != null) {
         if (container != null) {
            plotPanel.selectEmbeddedElement(extraElement.getElement());
         } else {
            plotPanel.addWrapper(extraElement);
         }
      }
      if (isEnabled()) {
         getCommandManager().fireEvent(new CommandEvent(this));
         getCommandManager().fireEvent(new RefreshEvent());
         getCommandManager().fireEvent(
               new RefreshEvent());
      }

   }

   @Override
   public UndoableCommand createCommand(List<ElementWrapper> selectableElements,
         List<ElementWrapper> selectedElements, ElementWrapper extraElement, Object value) {

      // A null result means no command is offered for this selection.
      if (!isApplicable(selectableElements, selectedElements, extraElement)) {
         return null;
      }
      return new ClipArtConvertCommand(plotPanel, selectableElements, selectedElements,
            extraElement);
   }

   @Override
   public String getCategory() {
      return "edit";
   }

   @Override
   public Object getValue(List<ElementWrapper> selectableElements,
         List<ElementWrapper> selectedElements, ElementWrapper extraElement) {
      return null;
   }

   @Override
   public boolean isApplicable(List<ElementWrapper> selectableElements,
         List<ElementWrapper> selectedElements, ElementWrapper extraWrapper) {
      // Rejects a missing selection or extra element, and a lone selection whose extra element is
      // itself a clip art.
      if (selectedElements == null || extraWrapper == null || (selectedElements.size() == 1 && (extraWrapper.getElement() instanceof ClipArt))) {
         return false;
      }
      ContainerElement container = extraWrapper.getElement().getContainer();
      if (container instanceof ClipArt) {
         // not applicable if the selection is exactly all members of the
         // enclosing clip art
         List embeddedElements = container.getEmbeddedElements();
         int enclosedCount = 0;
         for (ElementWrapper elementWrapper : selectedElements) {
            if (embeddedElements.contains(elementWrapper.getElement())) {
               enclosedCount++;
            }
         }
         // Example: the enclosing clip art has 3 members and the selection holds all 3, so
         // enclosedCount is 3 and the command is refused. Selected elements outside the clip art
         // are not counted.
         if (enclosedCount == embeddedElements.size()) {
            return false;
         }
      }
      return true;
   }

   @Override
   public List<BaseElement> getAffectedElements() {
      // Returns the underlying elements of the selection, in selection order, not their wrappers.
      List affectedElements = new ArrayList<>(selectedElements.size());
      for (ElementWrapper elementWrapper : selectedElements) {
         affectedElements.add(elementWrapper.getElement());
      }
      return affectedElements;
   }

}
