/*
 * Sets whether a scrollable container paints its border, as an undoable command. The four-argument
 * o00000 builds a new instance that carries the requested value. Ô00000 saves the current flag and
 * applies the new one, and Ó00000 puts the saved flag back, so undo relies on an earlier apply.
 * Each path passes the property name "paintBorder" to the inherited o00000 helper and hands the
 * element to plotArea.Ó00000. When if__2() holds, each path also posts a K for this command
 * followed by an M.
 */
package com.bridanor.foreui.command.O0Oo;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.A.M;
import com.bridanor.foreui.command.E;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.widget.plot_area.B;
import com.bridanor.foreui.widget.plot_area.super_.supersuper;

import java.util.Arrays;
import java.util.List;

public class PaintBorder extends com.bridanor.foreui.command.B implements supersuper {
    private B plotArea;
    private boolean oldPaintBorder;
    private boolean newPaintBorder;

    public PaintBorder() {
        this(null, false);
    }

    public PaintBorder(B plotArea, boolean paintBorder) {
        this.plotArea=plotArea;
        this.newPaintBorder=paintBorder;
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.scrollable.container.paint.border");
    }

    @Override
    public E o00000(final List<B> clipboard, final List<B> selection, final B firstSelected, final Object parameter) {
        if (o00000(clipboard, selection, firstSelected)) {
            // The parameter must be a non-null Boolean; any other value makes the cast or the
            // unboxing throw.
            Boolean paintBorder=(Boolean) parameter;
            ScrollableContainer sc=(ScrollableContainer) firstSelected.ØO0000();
            // A request equal to the current flag returns null, so no command that changes nothing
            // is produced.
            if (paintBorder.booleanValue()!=sc.isPaintBorder()) {
                return new PaintBorder(firstSelected, paintBorder.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object new__3(final List<B> clipboard, final List<B> selection, final B firstSelected) {
        if (o00000(clipboard, selection, firstSelected)) {
            return ((ScrollableContainer) firstSelected.ØO0000()).isPaintBorder();
        }
        return null;
    }

    @Override
    public void Ô00000() {
        ScrollableContainer sc=(ScrollableContainer) plotArea.ØO0000();
        oldPaintBorder=sc.isPaintBorder();
        sc.setPaintBorder(newPaintBorder);
        o00000(sc, "paintBorder");
        plotArea.Ó00000(sc);
        if (if__2()) {
            new__2().super__3(new K(this));
            new__2().super__3(new M());
        }
    }

    @Override
    public void Ó00000() {
        ScrollableContainer sc=(ScrollableContainer) plotArea.ØO0000();
        sc.setPaintBorder(oldPaintBorder);
        o00000(sc, "paintBorder");
        plotArea.Ó00000(sc);
        if (if__2()) {
            new__2().super__3(new K(this));
            new__2().super__3(new M());
        }
    }

    @Override
    public String õ00000() {
        return "border";
    }

    @Override
    public boolean o00000(final List<B> clipboard, final List<B> selection, final B firstSelected) {
        // Clipboard and selection are ignored; only a non-null first holder whose element is a
        // ScrollableContainer qualifies, and that is what lets the casts in the other methods
        // succeed.
        if (firstSelected==null||!(firstSelected.ØO0000() instanceof ScrollableContainer)) {
            return false;
        }
        return true;
    }

    @Override
    public List<BaseElement> ô00000() {
        return Arrays.asList(new BaseElement[]{plotArea.ØO0000()});
    }
}
