/*
 * Moves a combo box's selection back by one item, as an undoable command. The four-argument o00000
 * acts as a factory: it reads the selected index of the first selected holder's ComboBox and
 * builds a new instance aimed at that index minus one. Ô00000 saves the current index and applies
 * the target, and Ó00000 restores the saved index, so Ó00000 depends on an earlier Ô00000 call.
 * Both hand the element back through plotArea.Ó00000 and, when if__2() holds, post a K for this
 * command.
 */
package com.bridanor.foreui.command.H;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.command.E;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;

import java.util.Arrays;
import java.util.List;

public class SelectPreviousComboItem extends B {
    private com.bridanor.foreui.widget.plot_area.B plotArea;
    private int oldIndex;
    private int newIndex;

    /**
     * The no-argument form has no target; its factory and query methods read only their arguments.
     */
    public SelectPreviousComboItem() {
        this(null, -1);
    }

    public SelectPreviousComboItem(com.bridanor.foreui.widget.plot_area.B plotArea, int newIndex) {
        this.plotArea=plotArea;
        this.newIndex=newIndex;
    }

    @Override
    public E o00000(final List<com.bridanor.foreui.widget.plot_area.B> clipboard,
            final List<com.bridanor.foreui.widget.plot_area.B> selection,
            final com.bridanor.foreui.widget.plot_area.B firstSelected, final Object parameter) {
        if (o00000(clipboard, selection, firstSelected)) {
            ComboBox cb=(ComboBox) firstSelected.ØO0000();
            int index=cb.getSelectedIndex();
            // Index 0 (the first item) or -1 (no selection) gives null, so no command is made; for
            // example, index 3 yields a command aimed at 2.
            if (index>0) {
                return new SelectPreviousComboItem(firstSelected, index-1);
            }
        }
        return null;
    }

    @Override
    public Object new__3(final List<com.bridanor.foreui.widget.plot_area.B> clipboard,
            final List<com.bridanor.foreui.widget.plot_area.B> selection,
            final com.bridanor.foreui.widget.plot_area.B firstSelected) {
        if (o00000(clipboard, selection, firstSelected)) {
            return ((ComboBox) firstSelected.ØO0000()).getSelectedIndex();
        }
        return null;
    }

    @Override
    public void Ô00000() {
        ComboBox cb=(ComboBox) plotArea.ØO0000();
        oldIndex=cb.getSelectedIndex();
        cb.setSelectedIndex(newIndex);
        plotArea.Ó00000(cb);
        if (if__2()) {
            new__2().super__3(new K(this));
        }
    }

    @Override
    public void Ó00000() {
        ComboBox cb=(ComboBox) plotArea.ØO0000();
        cb.setSelectedIndex(oldIndex);
        plotArea.Ó00000(cb);
        if (if__2()) {
            new__2().super__3(new K(this));
        }
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.combobox.select.prev");
    }

    @Override
    public List<BaseElement> ô00000() {
        return Arrays.asList(new BaseElement[]{plotArea.ØO0000()});
    }

}
