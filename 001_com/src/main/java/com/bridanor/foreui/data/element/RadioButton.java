/*
 * Models a radio button element with a text label and a state kept as bit flags: 0x10 for
 * hovering, 0x20 for selected and 0x40 for disabled. The constructor starts it selected and calls
 * autoSize, which measures the label with Swing font metrics to size the element. copyFrom copies
 * the label, font, margin and state from another RadioButton. The remaining overrides add
 * state-change and select actions, selected and unselected events, and a selected property backed
 * by the state field.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SelectRadioButtonAction;
import com.bridanor.foreui.data.behavior.event.SelectedEvent;
import com.bridanor.foreui.data.behavior.event.UnselectedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JLabel;

/**
 * 单选框元素
 */
public class RadioButton extends BaseElement
                         implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement {
   private static final long serialVersionUID = 1L;

   private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
         "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
         BUNDLE.getString("element.radiobutton.text.editor.description"), 
         BUNDLE.getString("element.radiobutton.text.editor.tip"));
   
   private String text;
   private Color textColor;
   private String fontName;
   private float fontSize;
   /**
    * Bit set read by isSelected, isHovering and isDisabled; the constructor's 32 is the selected
    * bit alone.
    */
   private int state;
   private int textMargin;
   
   public RadioButton() {
      setState(32);
      setTextColor(Color.BLACK);
      setFontSize(11);
      setText(BUNDLE.getString("element.radiobutton.text"));
      setTextMargin(5);
      // Runs last because it reads the text, margin and font size set just above.
      autoSize();
   }
   
   public void copyFrom(BaseElement other) {
      super.copyFrom(other);
      if (other instanceof RadioButton) {
         RadioButton r = (RadioButton)other;
         setText(r.getText());
         setTextColor(r.getTextColor());
         setFontName(r.getFontName());
         setFontSize(r.getFontSize());
         setTextMargin(r.getTextMargin());
         setState(r.getState());
      }
   }

   public int getState() {
      return state;
   }

   public void setState(int state) {
      this.state = state;
   }

   public int getTextMargin() {
      return textMargin;
   }

   public void setTextMargin(int textMargin) {
      this.textMargin = textMargin;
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

   public boolean isSelected() {
      return (getState() & 0x20) > 0;
   }

   public boolean isHovering() {
      return (getState() & 0x10) > 0;
   }

   public boolean isDisabled() {
      return (getState() & 0x40) > 0;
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
   
   /**
    * The single-line text editor is returned wherever the click lands.
    */
   public InlineEditorInfo getInlineEditorInfo(int x, int y) {
      return TEXT_EDITOR_INFO;
   }
   
   public boolean isAutoSizable() {
      return true;
   }
   
   // 不需要能否点击这个属性
   public boolean canSetClickable() {
      return false;
   }

   public void setSelected(boolean b) {
   }
   
   /**
    * size starts at 10 and grows by the font's line height. width is both text margins plus the
    * label width, and the final width adds size once more. Example: margin 5, a label 60 pixels
    * wide and line height 14 give size 24 and width 70, so the element becomes 94 by 24. An empty
    * label gives 20 by 10.
    */
   public void autoSize() {
      int size = 10;
      int width = getTextMargin() * 2;
      String text = getText();
      if (text.length() > 0) {
         int pixSize = (int) BaseElement.getActualFontSize(this);
         Font f = new Font(getFontName(), Font.PLAIN, pixSize);
         // A throwaway JLabel only supplies the FontMetrics used for the measurement.
         FontMetrics fm = new JLabel().getFontMetrics(f);
         int strWidth = fm.stringWidth(text), strHeight = fm.getHeight();
         width += strWidth;
         size += strHeight;
      }
      changeWidth(width + size);
      changeHeight(size);
   }

   /**
    * Flag combinations, in order: none, hovering, selected, selected and hovering, selected and
    * disabled, and disabled.
    */
   public int[] getAvailableStates() {
      return new int[] {0, 16, 32, 48, 96, 64};
   }
   
   public List<Class> getSupportedActionClasses() {
      List<Class> classes = super.getSupportedActionClasses();
      classes.add(ChangeStateAction.class);
      classes.add(SelectRadioButtonAction.class);
      return classes;
   }
   
   public List<Property> getSupportedProperties() {
      List<Property> props = super.getSupportedProperties();
      // Exposes selection as a property mapped to the whole state field, not just its selected
      // bit.
      props.add(new Property("selected", BUNDLE.getString("property.description.radiobutton.selected"), "state"));
      return props;
   }
   
   public List<Class> getAvailableEventClasses() {
      List<Class> classes = super.getAvailableEventClasses();
      classes.add(SelectedEvent.class);
      classes.add(UnselectedEvent.class);
      return classes;
   }

}
