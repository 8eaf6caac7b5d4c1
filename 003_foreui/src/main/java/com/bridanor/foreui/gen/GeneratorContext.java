/*
 * Holds mutable state shared across one generation run: the plot and theme in use, the id and
 * exclusion flag of the page in progress, the current page number and the total, and the last
 * exception recorded. It has only plain getters and setters with no checks, so each field stays
 * null, false or zero until a caller sets it, and object values are kept by reference.
 */
package com.bridanor.foreui.gen;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.theme.UITheme;

public class GeneratorContext {
    // -------------------------------------------------- Members

    private Plot plot;
    private UITheme theme;

    private String curPageId;

    private boolean curPageExcluded;
    /**
     * The page counters are independent; nothing here keeps currentPage within totalPages.
     */
    private int currentPage;
    private int totalPages;

    private Exception lastException;

    // -------------------------------------------------- Properties

    public Plot getPlot() {
        return plot;
    }

    public void setPlot(Plot plot) {
        this.plot = plot;
    }

    public UITheme getTheme() {
        return theme;
    }

    public void setTheme(UITheme theme) {
        this.theme = theme;
    }

    public String getCurPageId() {
        return curPageId;
    }

    public void setCurPageId(String curPageId) {
        this.curPageId = curPageId;
    }

    public boolean isCurPageExcluded() {
        return curPageExcluded;
    }

    public void setCurPageExcluded(boolean curPageExcluded) {
        this.curPageExcluded = curPageExcluded;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public Exception getLastException() {
        return lastException;
    }

    public void setLastException(Exception lastException) {
        this.lastException = lastException;
    }
}
