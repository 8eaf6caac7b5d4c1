package com.bridanor.foreui.command.j;

import com.bridanor.foreui.command.B;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public class ButtonColor extends B implements
        com.bridanor.foreui.widget.plot_area.super_.supersuper {

    private com.bridanor.foreui.widget.plot_area.B target;

    private Color oldColor;

    private Color newColor;

    public ButtonColor() {
        this(null, null);
    }

    /**
     * oldColor is read here, when the command is built, not when Ô00000 runs. With a null target
     * it stays null, so Ó00000 would set the color to null.
     */
    public ButtonColor(com.bridanor.foreui.widget.plot_area.B target, Color newColor) {
        this.target = target;
        this.newColor = newColor;
        if(target != null) {
            Accordion chart = (Accordion) target.ØO0000();
            this.oldColor = chart.getButtonColor();
        }
    }

    @Override
    public com.bridanor.foreui.command.E o00000(List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> selectedPlots,
            com.bridanor.foreui.widget.plot_area.B currentPlot, Object value) {
        if(o00000(plots, selectedPlots, currentPlot)) {
            // value must be a Color or null. Any other type throws ClassCastException.
            Color newValue = (Color)value;
            Accordion chart = (Accordion) currentPlot.ØO0000();
            // This comparison handles null. When the new value equals the current color, or both
            // are null, no command is made and null is returned.
            if(newValue == null ? chart.getButtonColor() != null : !newValue.equals(chart.getButtonColor())) {
                return new ButtonColor(currentPlot, newValue);
            }
        }
        return null;
    }

    @Override
    public Object new__3(List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> selectedPlots,
            com.bridanor.foreui.widget.plot_area.B currentPlot) {
        if (o00000(plots, selectedPlots, currentPlot)) {
            Accordion chart = (Accordion) currentPlot.ØO0000();
            return chart.getButtonColor();
        }
        return null;
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.accordion.button.color");
    }

    @Override
    public void Ô00000() {
        Accordion chart = (Accordion) target.ØO0000();
        chart.setButtonColor(newColor);
        // The changed chart is passed back to target after the color is set, in both directions.
        target.Ó00000(chart);
        // The notification fires only when if__2() holds. The model change happens either way.
        if (if__2()) {
            new__2().super__3(new com.bridanor.foreui.A.K(this));
        }
    }

    @Override
    public void Ó00000() {
        Accordion chart = (Accordion) target.ØO0000();
        chart.setButtonColor(oldColor);
        target.Ó00000(chart);
        if (if__2()) {
            new__2().super__3(new com.bridanor.foreui.A.K(this));
        }
    }

    @Override
    public String õ00000() {
        return "header";
    }

    @Override
    public boolean o00000(List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> selectedPlots,
            com.bridanor.foreui.widget.plot_area.B currentPlot) {
        // The only requirement is a current plot whose ØO0000() is an Accordion. The plot lists
        // are not checked.
        if (currentPlot != null && currentPlot.ØO0000() instanceof Accordion) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> ô00000() {
        List<BaseElement> reValue;
        reValue = Arrays.asList(target.ØO0000());
        return reValue;
    }
}
