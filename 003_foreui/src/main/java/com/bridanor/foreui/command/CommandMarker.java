/*
 * Empty marker interface; it declares no methods and adds no behavior.
 */
package com.bridanor.foreui.command;

public interface CommandMarker {
}
