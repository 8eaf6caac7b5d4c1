/*
 * Moves a menu's selection to the next item that is not a separator, as an undoable command. The
 * four-argument o00000 scans the menu's item strings to choose the target index. Ô00000 records
 * the current index and sets the target, and Ó00000 restores the recorded index. Both pass the
 * menu to plotArea.Ó00000 and post a K for this command when if__2() holds.
 */
package com.bridanor.foreui.command.OOO0;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.command.E;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.plot_area.B;

import java.util.Arrays;
import java.util.List;

public class SelectNextMenuItem extends class_ {
    private B plotArea;
    private int oldIndex;
    private int newIndex;

    public SelectNextMenuItem() {
        this(null, -1);
    }

    public SelectNextMenuItem(B plotArea, int newIndex) {
        this.plotArea=plotArea;
        this.newIndex=newIndex;
    }

    @Override
    public E o00000(final List<B> clipboard, final List<B> selection, final B firstSelected, final Object parameter) {
        if (o00000(clipboard, selection, firstSelected)) {
            Menu menu=(Menu) firstSelected.ØO0000();
            int index=menu.getSelectedIndex();
            List labels=menu.getItemStrings();
            int sz=labels.size();
            // first non-separator item after the current selection
            for (int i=index+1;i<sz;i++) {
                if (!Menu.isSeparator((String) labels.get(i))) {
                    return new SelectNextMenuItem(firstSelected, i);
                }
            }
            // When no later selectable item exists, a command is still returned, and applying it
            // sets the index to -1.
            return new SelectNextMenuItem(firstSelected, -1);
        }
        return null;
    }

    @Override
    public Object new__3(final List<B> clipboard, final List<B> selection, final B firstSelected) {
        if (o00000(clipboard, selection, firstSelected)) {
            return ((Menu) firstSelected.ØO0000()).getSelectedIndex();
        }
        return null;
    }

    @Override
    public void Ô00000() {
        Menu menu=(Menu) plotArea.ØO0000();
        oldIndex=menu.getSelectedIndex();
        menu.setSelectedIndex(newIndex);
        plotArea.Ó00000(menu);
        if (if__2()) {
            new__2().super__3(new K(this));
        }
    }

    @Override
    public void Ó00000() {
        Menu menu=(Menu) plotArea.ØO0000();
        menu.setSelectedIndex(oldIndex);
        plotArea.Ó00000(menu);
        if (if__2()) {
            new__2().super__3(new K(this));
        }
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.menu.select.next");
    }

    @Override
    public List<BaseElement> ô00000() {
        return Arrays.asList(new BaseElement[]{plotArea.ØO0000()});
    }

}
