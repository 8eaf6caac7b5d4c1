/*
 * Stores a progress bar's settings: a value range, a current value, a step and an indeterminate
 * flag, on top of the base element's fill. The setters store values without checking them against
 * each other, so nothing here keeps curValue between minValue and maxValue.
 */
package com.bridanor.foreui.data.element;

import java.awt.Color;

/**
 * A progress bar element.
 */
public class ProgressBar extends BaseElement {
    private static final long serialVersionUID = 1L;

    private boolean indetermined;
    private int minValue;
    private int maxValue;
    private int curValue;
    private int stepValue;

    /**
     * Initializes a <code>ProgressBar</code> instance.
     */
    public ProgressBar() {
    	// minValue is not set here and stays 0, so a new bar spans 0 to 10 with a current value of
    	// 4 and a step of 1.
    	setFillColor(Color.WHITE);
    	setFillOpacity(0xff);
        changeWidth(100);
        changeHeight(20);
        setIndetermined(false);
        setMaxValue(10);
        setCurValue(4);
        setStepValue(1);
    }
    
    @Override
    public void copyFrom(BaseElement element) {
    	// Base properties are copied first; the bar fields follow only when the source is also a
    	// ProgressBar.
    	super.copyFrom(element);
    	if (element instanceof ProgressBar) {
    		ProgressBar bar = (ProgressBar) element;
    		setIndetermined(bar.isIndetermined());
    		setMinValue(bar.getMinValue());
    		setMaxValue(bar.getMaxValue());
    		setCurValue(bar.getCurValue());
    		setStepValue(bar.getStepValue());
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

    /**
     * Get minValue property.
     * @return minValue property
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * Set minValue property.
     * @param minValue minValue property to set
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }
}
