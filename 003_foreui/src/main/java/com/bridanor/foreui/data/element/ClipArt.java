/*
 * A Group with no state or behavior of its own.
 */
package com.bridanor.foreui.data.element;

public class ClipArt extends Group {

    private static final long serialVersionUID = 1L;

}
