/*
 * Contract that returns a raw List of suggestions for the given text.
 */
package com.bridanor.foreui.widget.enhance.suggest;

import java.util.List;

public interface Suggester {
    
    List suggest(String text);

}
