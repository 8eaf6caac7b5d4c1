/*
 * Contract for parented, indexed objects that report active and enabled state and support reset
 * and update.
 */
package com.bridanor.foreui.updater.A;

public interface String {

    boolean isActive();

    boolean isEnabled();

    C getParent();

    void setParent(C c);

    void setIndex(int index);

    void reset();

    void update();
}
