/*
 * Serves as a color-picker option source for the document background. getValue reports the plot's
 * current background color, and createCommand passes a picked color to the ColorSink instead of
 * building a command. This class's own redo and undo do nothing, so any undo history for the
 * change depends on what the sink does with the color.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Color;
import java.util.List;

public class BgColorPickerCommand extends AbstractCommand implements OptionSource {

    /**
     * Receives each color chosen through createCommand; the receiver decides how that color is
     * applied.
     */
    public interface ColorSink {
        // sets the new color on the sink
        public void acceptColor(Color newColor);
    }

    private ColorSink colorSink;
    private PlotArea plotArea;

    public BgColorPickerCommand(PlotArea plotArea, ColorSink colorSink) {
        this.colorSink = colorSink;
        this.plotArea = plotArea;
    }

    @Override
    public void redo() {
    }

    @Override
    public void undo() {
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.bgcolor");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selected, ElementWrapper target, Object newOption) {
        // The option is cast without a check, so a value that is not a Color throws
        // ClassCastException. Returning null means the picker gets no command back from this
        // source.
        Color color = (Color) newOption;
        colorSink.acceptColor(color);
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selected, ElementWrapper target) {
        return plotArea.getPlot().getBgColor();
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selected, ElementWrapper target) {
        return true;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
