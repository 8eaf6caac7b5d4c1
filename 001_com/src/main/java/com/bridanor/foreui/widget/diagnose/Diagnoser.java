/*
 * Contract for checkers that examine one entity against a plot.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;

public interface Diagnoser {
    public void diagnose(Plot Plot, BaseEntity entity);
}
