/*
 * Models a sticky-note element with a shadow, a block of styled, aligned text, and top and bottom
 * bands sized by headLength and footLength. The constructor makes a 65 by 75 note at z 1000 with
 * an opaque fill, a translucent shadow offset by 3 pixels, and bold 15-point text inside 5 and 10
 * pixel margins. copyFrom brings over the shadow and text settings from another PostIt. The
 * coordinate-based editor lookup uses the bands, so only clicks between them open the wrapping
 * text editor.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.data.intf.StyledTextElement;

import java.awt.Color;
import java.awt.Insets;

/**
 * 便签元素
 */
public class PostIt extends BaseElement 
                    implements ShadowElement, AlignableTextElement, StyledTextElement, 
                    ColorfulTextElement, FontAlterableTextElement {
   private static final long serialVersionUID = 1L;
   /**
    * Shared by every note; both getInlineEditorInfo variants return this same instance.
    */
   private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
         "com.bridanor.foreui.widget.plot_area.editor.WrapTextEditor", 
         BUNDLE.getString("element.postit.text.editor.description"), 
         BUNDLE.getString("element.postit.text.editor.tip"));
   
   /**
    * Heights of the top and bottom bands inside which a click does not return the text editor.
    */
   private int headLength, footLength;
   
   private Color shadowColor;
   private int shadowOpacity;
   private int shadowOffsetX, shadowOffsetY;
   
   private String text;
   private int horAlign;
   private String fontName;
   private float fontSize;
   private boolean italic, bold, underline;
   private Color textColor;
   /**
    * Text padding; setMargins keeps the Insets reference it is given, and copyFrom passes on the
    * source's own object.
    */
   private Insets margins;

   public PostIt() {
      changeWidth(65);
      changeHeight(75);
      setHeadLength(15);
      setFootLength(8);
      setZ(1000);

      setFillColor(new Color(255, 255, 200));
      setFillOpacity(255);
      
      setShadowColor(new Color(90, 90, 90));
      setShadowOpacity(90);
      setShadowOffsetX(3);
      setShadowOffsetY(3);
      
      // The default text comes from the resource bundle, so it follows the bundle's locale.
      setText(BUNDLE.getString("element.postit.text"));
      setHorAlign(-1);
      setFontSize(15);
      setBold(true);
      setTextColor(new Color(150, 50, 0));
      setMargins(new Insets(5, 10, 5, 10));
   }
   
   /**
    * Only shadow and text fields are copied here; headLength and footLength keep the values this
    * note already has.
    */
   public void copyFrom(BaseElement other) {
      super.copyFrom(other);
      if (other instanceof PostIt) {
         PostIt p = (PostIt)other;
         setShadowColor(p.getShadowColor());
         setShadowOpacity(p.getShadowOpacity());
         setShadowOffsetX(p.getShadowOffsetX());
         setShadowOffsetY(p.getShadowOffsetY());
         
         setText(p.getText());
         setHorAlign(p.getHorAlign());
         setFontName(p.getFontName());
         setFontSize(p.getFontSize());
         setItalic(p.isItalic());
         setBold(p.isBold());
         setUnderline(p.isUnderline());
         setTextColor(p.getTextColor());
         setMargins(p.getMargins());
      }
   }
   
   public Insets getMargins() {
      return margins;
   }

   public void setMargins(Insets margins) {
      this.margins = margins;
   }

   public int getFootLength() {
      return footLength;
   }

   public void setFootLength(int footLength) {
      this.footLength = footLength;
   }

   public int getHeadLength() {
      return headLength;
   }

   public void setHeadLength(int headLength) {
      this.headLength = headLength;
   }

   public boolean isBold() {
      return bold;
   }

   public void setBold(boolean bold) {
      this.bold = bold;
   }

   public String getFontName() {
      return fontName;
   }

   public void setFontName(String fontName) {
      this.fontName = fontName;
   }

   public float getFontSize() {
      return fontSize;
   }

   public void setFontSize(float fontSize) {
      this.fontSize = fontSize;
   }

   public int getHorAlign() {
      return horAlign;
   }

   public void setHorAlign(int horAlign) {
      this.horAlign = horAlign;
   }

   public boolean isItalic() {
      return italic;
   }

   public void setItalic(boolean italic) {
      this.italic = italic;
   }

   public Color getShadowColor() {
      return shadowColor;
   }

   public void setShadowColor(Color shadowColor) {
      this.shadowColor = shadowColor;
   }

   public int getShadowOffsetX() {
      return shadowOffsetX;
   }

   public void setShadowOffsetX(int shadowOffsetX) {
      this.shadowOffsetX = shadowOffsetX;
   }

   public int getShadowOffsetY() {
      return shadowOffsetY;
   }

   public void setShadowOffsetY(int shadowOffsetY) {
      this.shadowOffsetY = shadowOffsetY;
   }

   public int getShadowOpacity() {
      return shadowOpacity;
   }

   public void setShadowOpacity(int shadowOpacity) {
      this.shadowOpacity = shadowOpacity;
   }

   public String getText() {
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public Color getTextColor() {
      return textColor;
   }

   public void setTextColor(Color textColor) {
      this.textColor = textColor;
   }

   public boolean isUnderline() {
      return underline;
   }

   public void setUnderline(boolean underline) {
      this.underline = underline;
   }
   
   /**
    * Without coordinates the text editor is always returned, unlike the overload below.
    */
   public InlineEditorInfo getInlineEditorInfo() {
      return TEXT_EDITOR_INFO;
   }

   /**
    * Both bounds are strict. Example: with height 75, head 15 and foot 8, a y from 16 to 66
    * returns the editor, while y of 15 or less, or 67 or more, returns null.
    */
   public InlineEditorInfo getInlineEditorInfo(int x, int y) {
      if (y > getHeadLength() && y < getHeight() - getFootLength()) {
         return TEXT_EDITOR_INFO;
      }
      
      return null;
   }

}
