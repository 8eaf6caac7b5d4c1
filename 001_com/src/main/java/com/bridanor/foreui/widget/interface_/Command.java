/*
 * Callback contract for a no-argument action run through execute().
 */
package com.bridanor.foreui.widget.interface_;

public interface Command {
    void execute();
}
