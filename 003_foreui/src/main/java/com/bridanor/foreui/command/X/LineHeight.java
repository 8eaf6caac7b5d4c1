/*
 * Changes the line height of a BlaBlaBla element as an undoable command. The four-argument o00000
 * produces a new instance only when the requested value differs from the current one. Ô00000 saves
 * the current height and applies the new one, and Ó00000 writes the saved height back, so it must
 * follow Ô00000. Both steps call the inherited o00000 with "lineHeight" and true, and hand the
 * element to plotArea.Ó00000. When if__2() holds, both steps also post a K for this command and
 * then an M.
 */
package com.bridanor.foreui.command.X;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.A.M;
import com.bridanor.foreui.command.E;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.widget.plot_area.B;

import java.util.Arrays;
import java.util.List;

public class LineHeight extends super_ {

    private int oldLineHeight;
    private int newLineHeight;
    private B plotArea;

    public LineHeight() {
        this(null, -1);
    }

    public LineHeight(B pa, int newLineHeight) {
        plotArea = pa;
        this.newLineHeight = newLineHeight;
    }

    @Override
    public E o00000(final List<B> clipboard, final List<B> selection, final B firstSelected, final Object parameter) {
        if (o00000(clipboard, selection, firstSelected)) {
            // The parameter must be a non-null Integer; an equal value returns null, so no command
            // that changes nothing is built, for example 14 against a current 14.
            int count = (Integer) parameter;
            BlaBlaBla mt = (BlaBlaBla) firstSelected.ØO0000();
            if (count != mt.getLineHeight()) {
                return new LineHeight(firstSelected, count);
            }
        }
        return null;
    }

    @Override
    public Object new__3(final List<B> clipboard, final List<B> selection, final B firstSelected) {
        if (o00000(clipboard, selection, firstSelected)) {
            BlaBlaBla mt = (BlaBlaBla) firstSelected.ØO0000();
            // The theme lookup reads the key mocktext.line.height and passes the element's own
            // height to getActualInteger as the fallback.
            BaseStyle style = mt.getOwnerPlot().getUITheme().getStyleForElement(mt);
            // an untouched line height falls back to the theme's value
            return mt.isParameterTouched("lineHeight") ? mt.getLineHeight() : style.getActualInteger(0, "mocktext.line.height", mt.getLineHeight());
        }
        return null;
    }

    @Override
    public void Ô00000() {
        BlaBlaBla mt = (BlaBlaBla) plotArea.ØO0000();
        oldLineHeight = mt.getLineHeight();
        mt.setLineHeight(newLineHeight);
        o00000(mt, "lineHeight", true);
        plotArea.Ó00000(mt);
        if (if__2()) {
            new__2().super__3(new K(this));
            new__2().super__3(new M());
        }
    }

    @Override
    public void Ó00000() {
        BlaBlaBla mt = (BlaBlaBla) plotArea.ØO0000();
        mt.setLineHeight(oldLineHeight);
        o00000(mt, "lineHeight", true);
        plotArea.Ó00000(mt);
        if (if__2()) {
            new__2().super__3(new K(this));
            new__2().super__3(new M());
        }
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.blablabla.lineheight");
    }

    @Override
    public List<BaseElement> ô00000() {
        return Arrays.asList(new BaseElement[]{plotArea.ØO0000()});
    }

}
