/*
 * Changes the button hover color of a Calendar element and restores it. The factory method returns
 * a command only when the requested color differs from the current one. Applying sets the new
 * color, and reverting sets the color captured at construction. Each step then passes the calendar
 * to the target through Ó00000 and posts a K when if__2() holds.
 */
package com.bridanor.foreui.command.floatsuper;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.B;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public class ButtonHoverColorCommand extends OOoO {

    private B target;
    private Color newColor;
    private Color originalColor;

    public ButtonHoverColorCommand() {
        this(null, null);
    }

    public ButtonHoverColorCommand(B target, Color arg) {
        this.target = target;
        this.newColor = arg;
        // The original color is read here, when the command is built, so it is the color in place
        // before apply; the no-argument instance has no target and skips this.
        if (target != null) {
            Calendar temp = (Calendar) target.ØO0000();
            originalColor = temp.getButtonHoverColor();
        }
    }

    @Override
    public com.bridanor.foreui.command.E o00000(List<B> originSelected, List<B> selected,
                                    B hovered, Object arg) {
        if (o00000(originSelected, selected, hovered)) {
            Color newColor = (Color) arg;
            Calendar calendar = (Calendar) hovered.ØO0000();
            // A change means either a null request over a non-null color, or a non-null request
            // not equal to the current color. For example, a null current color and a null request
            // yield no command, while a red current color and a null request yield one that clears
            // the color.
            if ((newColor == null && calendar.getButtonHoverColor() != null)
                    || (newColor != null && !newColor.equals(calendar.getButtonHoverColor()))) {
                return new ButtonHoverColorCommand(hovered, newColor);
            }
        }

        return null;
    }

    @Override
    public Object new__3(List<B> originSelected, List<B> selected,
                                    B hovered) {
        if (o00000(originSelected, selected, hovered)) {
            return ((Calendar) hovered.ØO0000()).getButtonHoverColor();
        } else {
            return null;
        }
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.calendar.button.hover.color");
    }

    @Override
    public void Ô00000() {
        Calendar calendar = (Calendar) target.ØO0000();
        calendar.setButtonHoverColor(newColor);
        target.Ó00000(calendar);
        if(if__2()){
            new__2().super__3(new K(this));
        }
    }

    @Override
    public void Ó00000() {
        Calendar calendar = (Calendar) target.ØO0000();
        calendar.setButtonHoverColor(originalColor);
        target.Ó00000(calendar);
        if(if__2()){
            new__2().super__3(new K(this));
        }
    }

    @Override
    public List<BaseElement> ô00000() {
        return Arrays.asList((BaseElement) target.ØO0000());
    }
}
