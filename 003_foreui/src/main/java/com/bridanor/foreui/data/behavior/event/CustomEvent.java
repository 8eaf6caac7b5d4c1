/*
 * A user-named behavior event whose name and global flag are set by the user, which is why
 * isEditable returns true. toString, getJsEventName and the missing-parameter check all derive
 * from eventName. Through ParsableTextWrapper, text substitution works in a single step on the
 * name as a plain string.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * User defined event.
 */
public class CustomEvent extends BaseEvent implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;

    private String eventName;

    /**
     * Starts as true, unlike the mouse events, whose flag defaults to false.
     */
    private boolean globalEvent = true;

    @Override
    protected void copyFrom(BaseEntity o) {
        // Only another CustomEvent supplies a name and flag; any other source leaves this event
        // unchanged.
        if (o instanceof CustomEvent) {
            CustomEvent tmp = (CustomEvent) o;
            this.setEventName(tmp.getEventName());
            this.setGlobalEvent(tmp.isGlobalEvent());
        }
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        String globalText = isGlobalEvent() ? (" " + BUNDLE
                .getString("behavior.editor.event.global.postfix")) : "";
        return getEventName() + globalText;
    }

    @Override
    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("behavior_custom_event.png");
    }

    public int getParseSteps() {
        return 1;
    }

    public boolean isParsableTextAsString(int parseStep) {
        return true;
    }

    /**
     * s1 is a regular expression and s2 a replacement string under String.replaceAll, so
     * characters such as '.', '$' or '\' are treated as special.
     */
    public void updateParsableText(String s1, String s2, int parseStep) {
        if (getEventName() != null) {
            setEventName(getEventName().replaceAll(s1, s2));
        }
    }

    @Override
    public boolean isGlobalEvent() {
        return globalEvent;
    }

    public void setGlobalEvent(boolean globalEvent) {
        this.globalEvent = globalEvent;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String getJsEventName() {
        // Each whitespace character becomes an underscore, so "Order Saved" yields "Order_Saved".
        return this.getEventName().replaceAll("\\s", "_");
    }

    @Override
    public String[] getMissingParameterNames() {
        List<String> missingProperties = new ArrayList<String>();
        // Check event name
        if (eventName == null || eventName.trim().length() == 0) {
            missingProperties.add("eventName");
        }
        return missingProperties.toArray(new String[missingProperties.size()]);
    }

}
