/*
 * Provides an undoable switch for a TextEditBox's show-caret flag. The default-constructed
 * instance works as a CommandFactory. isApplicable checks that the selected active item holds a
 * TextEditBox, getValue returns its flag, and createCommand returns a bound command only when the
 * requested flag differs. execute records the existing flag in oldShowCaret before applying
 * showCaret; undo reapplies oldShowCaret. The bound command therefore has to execute before it can
 * undo.
 */
package com.bridanor.foreui.command.texteditbox;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.List;

/**
 * @see com.bridanor.foreui.command.Command
 */
public class ShowCaretCommand extends AbstractCommand implements CommandFactory {
    /**
     * Filled by execute and consumed by undo; false until execute runs.
     */
    private boolean oldShowCaret;

    private boolean showCaret;

    private PlotItem plotItem;

    /**
     * plotItem is null here, so only createCommand, getValue and isApplicable may be called.
     */
    public ShowCaretCommand() {
        this(null, false);
    }

    public ShowCaretCommand(PlotItem plotItem, boolean showCaret) {
        this.plotItem = plotItem;
        this.showCaret = showCaret;
    }

    @Override
    public String getDescription() {
        return AbstractCommand.resourceBundle.getString("command.texteditbox.show.caret");
    }    @Override
    public void execute() {
        // The cast holds only for items that pass isApplicable, as the factory ensures for the
        // items it binds.
        TextEditBox textEditBox = (TextEditBox) plotItem.getElement();

        // Saved before setShowCaret overwrites it.
        oldShowCaret = textEditBox.isShowCaret();

        textEditBox.setShowCaret(showCaret);

        plotItem.setElement(textEditBox);

        // Adds the command to the undo manager only if it is enabled.
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        TextEditBox textEditBox = (TextEditBox) plotItem.getElement();

        textEditBox.setShowCaret(oldShowCaret);

        plotItem.setElement(textEditBox);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers,
                                 PlotItem selectedActivePlotItem, Object value) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            // value must be a Boolean; null would fail when unboxed below.
            Boolean v = (Boolean) value;

            TextEditBox textEditBox = (TextEditBox) selectedActivePlotItem.getElement();

            // For example, the element shows the caret and value is FALSE: the values differ, so a
            // command hiding the caret is returned.
            if (v != textEditBox.isShowCaret()) {
                return new ShowCaretCommand(selectedActivePlotItem, v);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            TextEditBox textEditBox = (TextEditBox) selectedActivePlotItem.getElement();

            // Boxed so the factory interface can return it as an Object.
            return Boolean.valueOf(textEditBox.isShowCaret());
        }

        return null;
    }

    @Override
    public String getCategory() {
        return AbstractCommand.resourceBundle.getString("tool.button.category.texteditbox");
    }

    @Override
    public boolean isApplicable(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (selectedActivePlotItem != null &&
                (selectedActivePlotItem.getElement() instanceof TextEditBox)) {
            return true;
        } else {
            return false;
        }
    }
}
