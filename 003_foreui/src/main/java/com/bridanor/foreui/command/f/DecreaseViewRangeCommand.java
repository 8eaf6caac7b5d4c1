/*
 * Lowers a scroll bar element's view range by its step value and restores it. The factory method
 * checks the hovered item and builds a configured command. Applying saves the current range, sets
 * the new one and passes the scroll bar back to the target through Ó00000, and reverting puts the
 * saved range back the same way.
 */
package com.bridanor.foreui.command.f;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.B;

import java.util.Arrays;
import java.util.List;

public class DecreaseViewRangeCommand extends O0oO {

    private B target;
    private int newViewRange;
    private int savedViewRange;

    /**
     * Holds no target and a range of -1. Its factory and query methods work from their parameters,
     * while apply and revert need a target.
     */
    public DecreaseViewRangeCommand(){
        this(null, -1);
    }

    public DecreaseViewRangeCommand(B target, int newRange) {
        this.target = target;
        this.newViewRange = newRange;
    }

    @Override
    public com.bridanor.foreui.command.E o00000(List<B> originSelected, List<B> selected,
                                    B hovered, Object arg) {
        if (o00000(originSelected, selected, hovered)) {
            ScrollBar scrollBar = (ScrollBar) hovered.ØO0000();
            int viewRange = scrollBar.getViewRange();
            // A range of 1 or less yields null, since there is nothing left to reduce. The new
            // range is clamped at 1: range 5 with step 2 gives 3, while range 2 with step 5 gives
            // max(1, -3) = 1.
            if (viewRange > 1) {
                return new DecreaseViewRangeCommand(hovered, Math.max(1, viewRange - scrollBar.getStepValue()));
            }
        }

        return null;
    }

    @Override
    public Object new__3(List<B> originSelected,
                                    List<B> selected, B hovered) {
        if (o00000(originSelected, selected, hovered)) {
            return ((ScrollBar) hovered.ØO0000()).getViewRange();
        } else {
            return null;
        }
    }

    @Override
    public void Ô00000() {
        ScrollBar scrollBar = (ScrollBar) target.ØO0000();
        // The old range is read at apply time, not at construction, so revert relies on apply
        // having run first; otherwise it would set the field's default of 0.
        savedViewRange = scrollBar.getViewRange();
        scrollBar.setViewRange(newViewRange);
        target.Ó00000(scrollBar);
        if(if__2()){
            new__2().super__3(new com.bridanor.foreui.A.K(this));
        }
    }

    @Override
    public void Ó00000() {
        ScrollBar scrollBar = (ScrollBar) target.ØO0000();
        scrollBar.setViewRange(savedViewRange);
        target.Ó00000(scrollBar);
        if(if__2()){
            new__2().super__3(new com.bridanor.foreui.A.K(this));
        }
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.scrollbar.decrease.viewrange");
    }

    @Override
    public List<BaseElement> ô00000() {
        return Arrays.asList((BaseElement) target.ØO0000());
    }

}
