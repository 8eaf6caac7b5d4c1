/*
 * Exchanges two image references as an undoable element command. ElementCommand first handles the
 * item and element lists, and then the plot updates the image references in its behaviors. Undo
 * runs the same update with the indexes reversed, so redo then undo passes (indexA, indexB) and
 * then (indexB, indexA).
 */
package com.bridanor.foreui.command.imgdock;

import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ExchangeImageRefCommand extends ElementCommand implements ParameterNamesProvider {
    private Plot plot;
    private int indexA;
    private int indexB;

    public ExchangeImageRefCommand(
        List<PlotItem> items,
        List<BaseElement> oldElements,
        List<BaseElement> newElements,
        Plot plot,
        int indexA,
        int indexB
    ) {
        super(items, oldElements, newElements);
        this.plot = plot;
        this.indexA = indexA;
        this.indexB = indexB;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.imgdock.exchange.imageref");
    }

    /**
     * An empty array means this command reports no parameter names, unlike the text commands,
     * which name the attribute they change.
     */
    @Override
    public String[] getParameterNames() {
        return new String[0];
    }

    @Override
    public void redo() {
        super.redo();
        plot.updateImgRefInBehavior(indexA, indexB);
    }

    @Override
    public void undo() {
        super.undo();
        plot.updateImgRefInBehavior(indexB, indexA);
    }
}
