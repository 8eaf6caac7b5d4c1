/*
 * Declares a single method that returns an array of label strings.
 */
package com.bridanor.foreui.command;

public interface Labelled {
    String[] getLabels();
}
