/*
 * Holds a progress bar element as four integers, minimum, maximum, current value and step, plus an
 * indeterminate flag. It extends the base behavior lists: a SetProgressValueAction target, a
 * ValueChangedEvent source, and the currentValue and maxValue properties. The setters store values
 * as given, so nothing keeps the current value between the minimum and the maximum.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.SetProgressValueAction;
import com.bridanor.foreui.data.behavior.event.ValueChangedEvent;

import java.awt.Color;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = { "indetermined", "minValue", "maxValue", "curValue", "stepValue" })
public class ProgressBar extends BaseElement {
   private static final long serialVersionUID = 1L;
   private boolean indetermined;
   private int minValue;
   private int maxValue;
   private int curValue;
   private int stepValue;

   // The defaults are a 100x20 bar with a minimum height of 10, a range from 0 to 10, a current
   // value of 4 and a step of 1.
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

   @Override
   public void copyFrom(BaseElement element) {
      super.copyFrom(element);
      // Only a ProgressBar source copies the five range fields; any other type copies just the
      // base fields.
      if (element instanceof ProgressBar) {
         ProgressBar progressBar = ((ProgressBar)element);
         setIndetermined(progressBar.isIndetermined());
         setMinValue(progressBar.getMinValue());
         setMaxValue(progressBar.getMaxValue());
         setCurValue(progressBar.getCurValue());
         setStepValue(progressBar.getStepValue());
      }
   }

   @XmlElement(name = "current")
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

   @XmlElement(name = "max")
   public int getMaxValue() {
      return maxValue;
   }

   public void setMaxValue(int maxValue) {
      this.maxValue = maxValue;
   }

   @XmlElement(name = "step")
   public int getStepValue() {
      return stepValue;
   }

   public void setStepValue(int stepValue) {
      this.stepValue = stepValue;
   }

   @XmlElement(name = "min")
   public int getMinValue() {
      return minValue;
   }

   public void setMinValue(int minValue) {
      this.minValue = minValue;
   }

   /** {@inheritDoc} */
   @Override
   public List<Class<?>> getSupportedActionClasses() {
      // The list from the base class is extended in place with the action that sets the progress
      // value.
      List<Class<?>> actions = super.getSupportedActionClasses();
      actions.add(SetProgressValueAction.class);
      return actions;
   }

   @Override
   public List<Class<?>> getAvailableEventClasses() {
      // ValueChangedEvent is added to the events inherited from the base class.
      List<Class<?>> evClasses = super.getAvailableEventClasses();
      evClasses.add(ValueChangedEvent.class);
      return evClasses;
   }

   @Override
   public List<Property> getSupportedProperties() {
      List<Property> properties = super.getSupportedProperties();
      // The third argument matches the bean name behind getCurValue and setCurValue, while the
      // exposed name is currentValue; the minimum and step are not exposed as properties.
      properties.add(new Property("currentValue", BUNDLE.getString("property.description.progressbar.value"), "curValue"));
      properties.add(new Property("maxValue", BUNDLE.getString("property.description.progressbar.max.value"), "maxValue"));
      return properties;
   }
}
