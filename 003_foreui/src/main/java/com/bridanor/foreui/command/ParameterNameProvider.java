/*
 * Supplies the parameter names that AbstractCommand.checkParameters rechecks.
 */
package com.bridanor.foreui.command;

public interface ParameterNameProvider {

    public String[] getParameterNames();
}
