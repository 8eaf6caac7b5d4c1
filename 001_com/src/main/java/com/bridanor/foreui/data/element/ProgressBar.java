/*
 * Models a progress bar element that holds minimum, maximum, current and step values plus an
 * indeterminate flag. The constructor makes a white 100 by 20 bar, at least 10 high, showing 4 on
 * a 0 to 10 range in steps of 1. copyFrom copies all five settings from another ProgressBar. The
 * element also extends the base behavior lists with a set-progress action, a value-changed event
 * and two properties.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.SetProgressValueAction;
import com.bridanor.foreui.data.behavior.event.ValueChangedEvent;

import java.awt.Color;
import java.util.List;

public class ProgressBar extends BaseElement {
   private static final long serialVersionUID = 1L;
   private boolean indetermined;
   private int minValue, maxValue;
   private int curValue;
   /**
    * The setters store these values as given; no code in this class checks that curValue lies
    * between minValue and maxValue.
    */
   private int stepValue;
   
   public ProgressBar() {
      setFillColor(Color.WHITE);
      setFillOpacity(255);
      setMinimalHeight(10);
      changeWidth(100);
      changeHeight(20);
      
      setIndetermined(false);
      setMinValue(0);
      setMaxValue(10);
      setCurValue(4);
      setStepValue(1);
   }
   
   public void copyFrom(BaseElement other) {
      super.copyFrom(other);
      if (other instanceof ProgressBar) {
         ProgressBar p = (ProgressBar)other;
         setIndetermined(p.isIndetermined());
         setMinValue(p.getMinValue());
         setMaxValue(p.getMaxValue());
         setCurValue(p.getCurValue());
         setStepValue(p.getStepValue());
      }
   }

   public int getCurValue() {
      return curValue;
   }

   public void setCurValue(int curValue) {
      this.curValue = curValue;
   }

   public boolean isIndetermined() {
      return indetermined;
   }

   public void setIndetermined(boolean indetermined) {
      this.indetermined = indetermined;
   }

   public int getMaxValue() {
      return maxValue;
   }

   public void setMaxValue(int maxValue) {
      this.maxValue = maxValue;
   }

   public int getStepValue() {
      return stepValue;
   }

   public void setStepValue(int stepValue) {
      this.stepValue = stepValue;
   }

   public int getMinValue() {
      return minValue;
   }

   public void setMinValue(int minValue) {
      this.minValue = minValue;
   }
   
   /**
    * Appends to the list the superclass returns, so the base actions stay available alongside
    * SetProgressValueAction.
    */
   public List<Class> getSupportedActionClasses() {
      List<Class> classes = super.getSupportedActionClasses();
      classes.add(SetProgressValueAction.class);
      return classes;
   }
   
   /**
    * Same pattern as the action list: the base events are kept and ValueChangedEvent is added.
    */
   public List<Class> getAvailableEventClasses() {
      List<Class> classes = super.getAvailableEventClasses();
      classes.add(ValueChangedEvent.class);
      return classes;
   }
   
   /**
    * The property named currentValue is backed by the field name curValue, while maxValue uses the
    * same name for both.
    */
   public List<Property> getSupportedProperties() {
      List<Property> props = super.getSupportedProperties();
      props.add(new Property("currentValue", BUNDLE.getString("property.description.progressbar.value"), "curValue"));
      props.add(new Property("maxValue", BUNDLE.getString("property.description.progressbar.max.value"), "maxValue"));
      return props;
   }

}
