/*
 * Holds a sticky-note element: wrapped text with font, color, alignment and margins, on a yellow
 * filled box with a drop shadow, drawn above most other elements by its z of 1000. A head band and
 * a foot band of configurable length frame the text area. getInlineEditorInfo(tx, ty) opens the
 * wrapping text editor only for clicks between those bands. The no-argument variant always returns
 * that editor.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.adapter.InsetsAdapter;

import java.awt.Color;
import java.awt.Insets;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(propOrder = { "text", "fontName", "fontSize", "textColor", "italic", "bold", "underline", "horAlign",
         "margins", "headLength", "footLength" })
public class PostIt extends BaseElement implements AlignableTextElement, StyledTextElement, ColorfulTextElement,
         FontAlterableTextElement {
   private static final long serialVersionUID = 1L;
   private int headLength;
   private int footLength;
   private String text;
   private String fontName;
   private float fontSize;
   private int horAlign;
   private boolean italic;
   private boolean bold;
   private boolean underline;
   private Color textColor;
   private Insets margins;

   // The defaults give a 65x75 note with a 15-pixel head band, an 8-pixel foot band, bold 15-point
   // text in a brown-red color, and a gray shadow offset by 3 pixels at opacity 90.
   public PostIt() {
      changeWidth(65);
      changeHeight(75);
      setHeadLength(15);
      setFootLength(8);
      setZ(1000);
      setFillColor(new Color(255, 255, 200));
      setFillOpacity(255);
      setPaintShadow(true);
      setShadowColor(new Color(90, 90, 90));
      setShadowOpacity(90);
      setShadowOffsetX(3);
      setShadowOffsetY(3);
      setText(BUNDLE.getString("element.postit.text"));
      setHorAlign(-1);
      setFontSize(15);
      setBold(true);
      setTextColor(new Color(150, 50, 0));
      setMargins(new Insets(5, 10, 5, 10));
   }

   @Override
   public void copyFrom(BaseElement element) {
      super.copyFrom(element);
      // Shadow settings are copied again here along with the text style; the head and foot lengths
      // are not among the copied fields.
      if (element instanceof PostIt) {
         PostIt postIt = (PostIt)element;
         setShadowColor(postIt.getShadowColor());
         setShadowOpacity(postIt.getShadowOpacity());
         setShadowOffsetX(postIt.getShadowOffsetX());
         setShadowOffsetY(postIt.getShadowOffsetY());
         setText(postIt.getText());
         setHorAlign(postIt.getHorAlign());
         setFontName(postIt.getFontName());
         setFontSize(postIt.getFontSize());
         setItalic(postIt.isItalic());
         setBold(postIt.isBold());
         setUnderline(postIt.isUnderline());
         setTextColor(postIt.getTextColor());
         setMargins(postIt.getMargins());
      }
   }

   // Converted through InsetsAdapter for XML, like the chart margins of other elements.
   @XmlJavaTypeAdapter(value = InsetsAdapter.class)
   public Insets getMargins() {
      return margins;
   }

   public void setMargins(Insets margins) {
      this.margins = margins;
   }

   /** The length of the footer. The footer is line starting at the bottom of the element y+
    * height and where the text is not allowed. 0 means no footer. */
   @XmlElement(name = "footer")
   public int getFootLength() {
      return footLength;
   }

   public void setFootLength(int footLength) {
      this.footLength = footLength;
   }

   /** The length of the header. The header is line starting at the top of the element y and where the
    * text is not allowed. 0 means no header. */
   @XmlElement(name = "header")
   public int getHeadLength() {
      return headLength;
   }

   public void setHeadLength(int headLength) {
      this.headLength = headLength;
   }

   @Override
   public boolean isBold() {
      return bold;
   }

   @Override
   public void setBold(boolean bold) {
      this.bold = bold;
   }

   @Override
   public String getFontName() {
      return fontName;
   }

   @Override
   public void setFontName(String fontName) {
      this.fontName = fontName;
   }

   @Override
   public float getFontSize() {
      return fontSize;
   }

   @Override
   public void setFontSize(float fontSize) {
      this.fontSize = fontSize;
   }

   // Written to XML as hAlign; the value is stored as given, and the constructor uses -1.
   @XmlElement(name = "hAlign")
   @Override
   public int getHorAlign() {
      return horAlign;
   }

   @Override
   public void setHorAlign(int textAlignment) {
      this.horAlign = textAlignment;
   }

   @Override
   public boolean isItalic() {
      return italic;
   }

   @Override
   public void setItalic(boolean italic) {
      this.italic = italic;
   }

   @Override
   public String getText() {
      return text;
   }

   @Override
   public void setText(String text) {
      this.text = text;
   }

   @XmlJavaTypeAdapter(value = ColorAdapter.class)
   @Override
   public Color getTextColor() {
      return textColor;
   }

   @Override
   public void setTextColor(Color textColor) {
      this.textColor = textColor;
   }

   @Override
   public boolean isUnderline() {
      return underline;
   }

   @Override
   public void setUnderline(boolean underline) {
      this.underline = underline;
   }

   @Override
   public InlineEditorInfo getInlineEditorInfo() {
      return TEXT_EDITOR_INFO;
   }

   @Override
   public InlineEditorInfo getInlineEditorInfo(int tx, int ty) {
      // The bounds are exclusive; with the default height 75, head 15 and foot 8, a ty from 16 up
      // to 66 opens the editor, while 15 or 67 returns null.
      if (ty > getHeadLength() && ty < getHeight() - getFootLength()) {
         // Inline editor will be triggered when the click occurs
         // within the text area
         return TEXT_EDITOR_INFO;
      }
      // Clicks on the head or foot band return null, so no inline editor is offered there.
      return null;
   }

   // Both variants of getInlineEditorInfo return this single shared instance.
   private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.WrapTextEditor", //
            BUNDLE.getString("element.postit.text.editor.description"), //
            BUNDLE.getString("element.postit.text.editor.tip"));
}
