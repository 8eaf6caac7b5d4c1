/*
 * Empty abstract base type that every event passed to fire extends.
 */
package com.bridanor.foreui;

public abstract class GraphicsUtil {

}
