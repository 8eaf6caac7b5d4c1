package com.bridanor.foreui.widget.enhance.oOOO;

import java.util.List;

public interface Suggester {
    
    List suggest(String text);

}
