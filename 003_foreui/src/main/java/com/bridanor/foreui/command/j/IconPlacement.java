package com.bridanor.foreui.command.j;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.command.B;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.Arrays;
import java.util.List;

public class IconPlacement extends B implements
        com.bridanor.foreui.widget.plot_area.super_.supersuper {
    private com.bridanor.foreui.widget.plot_area.B target;
    /**
     * -1 means no old value has been captured yet. Ó00000 will not restore while it is still -1,
     * which is the case until Ô00000 has run on an Accordion.
     */
    private int oldIconPlacement = -1;
    private int newIconPlacement = -1;

    public IconPlacement() {
        this(null,-1);
    }

    public IconPlacement(com.bridanor.foreui.widget.plot_area.B target,int newIconPlacement) {
        this.target=target;
        this.newIconPlacement=newIconPlacement;
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.accordion.iconplacement");
    }

    @Override
    public void Ô00000() {
        if(target.ØO0000() instanceof Accordion){
            Accordion p1_tmp=(Accordion)target.ØO0000();
            // The old value is captured when Ô00000 runs, not at construction. Running Ô00000
            // twice captures the value it already set.
            oldIconPlacement = p1_tmp.getIconPlacement();
            p1_tmp.setIconPlacement(newIconPlacement);
            target.Ó00000(p1_tmp);
            if (if__2()) {
                new__2().super__3(new com.bridanor.foreui.A.K(this));
            }
        }else{
            Õ00000.error("The element is not accordion.");
        }
    }

    @Override
    public void Ó00000() {
        // Both checks must pass before anything changes. If either fails, only the error is logged
        // and no notification fires.
        if(target.ØO0000() instanceof Accordion && -1 != oldIconPlacement) {
            Accordion p1_tmp = (Accordion)target.ØO0000();
            p1_tmp.setIconPlacement(oldIconPlacement);
            target.Ó00000(p1_tmp);
            if (if__2()) {
                new__2().super__3(new K(this));
            }
        } else {
            Õ00000.error("The element is not accordion or the old gap is -1.");
        }
    }

    @Override
    public com.bridanor.foreui.command.E o00000(List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> selectedPlots,
            com.bridanor.foreui.widget.plot_area.B currentPlot, Object value) {
        if(o00000(plots, selectedPlots, currentPlot)) {
            // value is unboxed to int. A null value throws NullPointerException, and a non-Integer
            // throws ClassCastException.
            return new IconPlacement(currentPlot, (Integer) value);
        }
        return null;
    }

    @Override
    public String õ00000() {
        return "icon";
    }

    @Override
    public Object new__3(List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> selectedPlots,
            com.bridanor.foreui.widget.plot_area.B currentPlot) {
        // Returns a boxed Integer, or null when the current plot holds no Accordion.
        if(currentPlot != null && currentPlot.ØO0000() instanceof Accordion){
            return ((Accordion)currentPlot.ØO0000()).getIconPlacement();
        }
        return null;
    }

    @Override
    public boolean o00000(List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> selectedPlots,
            com.bridanor.foreui.widget.plot_area.B currentPlot) {
        if(currentPlot != null && currentPlot.ØO0000() instanceof Accordion) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<BaseElement> ô00000() {
        List<BaseElement> reValue;
        reValue = Arrays.asList(target.ØO0000());
        return reValue;
    }
}
