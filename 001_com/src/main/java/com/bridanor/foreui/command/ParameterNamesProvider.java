package com.bridanor.foreui.command;

/**
 * Interface for commands that can return the names of the element properties that apply to them.
 */
public interface ParameterNamesProvider {
  /**
   * Names of the element parameters set by the command.
   */
  public String[] getParameterNames();
}
