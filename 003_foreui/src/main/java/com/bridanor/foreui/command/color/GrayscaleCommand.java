/*
 * Toggles a grayscale color filter on the image data of the active image box as an undoable step.
 * createCommand compares the requested Boolean with whether any color filter is currently set, and
 * builds a command only when the two differ. redo stores the filter in place and sets either the
 * shared grayscale filter or null; undo puts the stored filter back. Both fire a CommandEvent when
 * the command is enabled.
 */
package com.bridanor.foreui.command.color;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.imgfilter.BaseImageFilter;
import com.bridanor.foreui.data.imgfilter.GrayscaleFilter;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class GrayscaleCommand
    extends AbstractCommand
    implements OptionSource {

  /**
   * One filter instance is shared by every command, and redo sets this same object.
   */
  private static final GrayscaleFilter grayscaleFilter = new GrayscaleFilter();

  private ImageData imageData;
  private boolean grayscale;
  /**
   * Captured by redo, not by the constructor, so undo restores whatever filter was in place just
   * before the latest redo, including a filter other than grayscale.
   */
  private BaseImageFilter previousFilter;

  /**
   * imageData stays null here, so redo or undo on an instance built this way would throw
   * NullPointerException.
   */
  public GrayscaleCommand() {
    this(null, false);
  }

  public GrayscaleCommand(ImageData imageData, boolean grayscale) {
    this.imageData = imageData;
    this.grayscale = grayscale;
  }

  @Override
  public void redo() {
    previousFilter = imageData.getColorFilter();
    imageData.setColorFilter(grayscale ? grayscaleFilter : null);
    if (isEnabled()) {
      getCommandManager().fireEvent(
          new CommandEvent(this));
    }
  }

  @Override
  public void undo() {
    imageData.setColorFilter(previousFilter);
    if (isEnabled()) {
      getCommandManager().fireEvent(
          new CommandEvent(this));
    }
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.image.grayscale");
  }

  @Override
  public String getCategory() {
    return "image";
  }

  @Override
  public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
                              ElementWrapper activeElement) {
    if (activeElement != null) {
      BaseElement element = activeElement.getElement();
      // An image box whose getImageData(null) returns null is not applicable, so the casts in
      // createCommand and getValue only run on image boxes with image data.
      if (element instanceof ImageBox && ((ImageBox)element).getImageData(null) != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
                                       ElementWrapper activeElement, Object value) {
    if (isApplicable(elements, selectedElements, activeElement)) {
      ImageData imageData = ((ImageBox)activeElement.getElement()).getImageData(null);
      if (imageData != null) {
        // Any filter counts as grayscale here, not only the grayscale filter. For example, a value
        // of TRUE while some filter is already set yields null.
        boolean wasGrayscale = imageData.getColorFilter() != null;
        // value must be a non-null Boolean, because the comparison below unboxes it.
        Boolean grayscale = (Boolean)value;
        if (grayscale != wasGrayscale) {
          return new GrayscaleCommand(imageData, grayscale);
        }
      }
    }
    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
                         ElementWrapper activeElement) {
    if (isApplicable(elements, selectedElements, activeElement)) {
      ImageData imageData = ((ImageBox)activeElement.getElement()).getImageData(null);
      // Any set filter reports TRUE, matching the test createCommand uses.
      if (imageData != null && imageData.getColorFilter() != null) {
        return Boolean.TRUE;
      } else {
        return Boolean.FALSE;
      }
    } else {
      return null;
    }
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return null;
  }
}
