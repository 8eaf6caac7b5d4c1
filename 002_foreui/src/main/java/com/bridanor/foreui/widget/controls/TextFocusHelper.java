package com.bridanor.foreui.widget.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * 이 class는 {@link JTextComponent}의 focus를 컨트롤 한다.
 * Grab focus whenever the mouse enters the text component,
 * also select all text.
 */
public class TextFocusHelper {

  /**
   * Just hovering over the component takes focus and selects all its text, so typing then replaces
   * the whole content.
   */
  public TextFocusHelper( final JTextComponent textComponent ) {
    textComponent.addMouseListener(
        new MouseAdapter() {
          public void mouseEntered( MouseEvent e ) {
            textComponent.requestFocus();            
            textComponent.selectAll();
          }
        } );
  }
}
