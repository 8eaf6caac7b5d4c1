/*
 * Listeners react to this event's type alone, since it offers no getters.
 */
package com.bridanor.foreui.event;

/**
 * The plot's behaviour may have changed; listeners check it again. The source is what the sender
 * had at hand (plot area, plot or its state).
 */
public class PlotAreaEvent extends AppEvent {

    public PlotAreaEvent(Object source) {
    }
}
