/*
 * Holds one diagnosis as a severity, an HTML message and child results keyed by a string. Adding a
 * child or merging another result can only raise the severity, from OK to WARNING to ERROR, never
 * lower it. Each finding's text is appended to the message and joined with <br>, so the top-level
 * message sums up every finding.
 */
package com.bridanor.foreui.widget.diagnose;

import java.util.HashMap;
import java.util.Map;

public class DiagnoseResult {
    private Severity level;
    private String message;
    private Map<String, DiagnoseResult> children;

    public static enum Severity {
        OK, WARNING, ERROR
    }

    public DiagnoseResult() {
        this(Severity.OK, "");
    }

    public DiagnoseResult(Severity level, String message) {
        this.level = level;
        this.message = message;
        children = new HashMap<String, DiagnoseResult>();
    }

    public Severity getLevel() {
        return level;
    }

    public void setLevel(Severity level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void clear() {
        children.clear();
    }

    /**
     * Example: on a fresh OK result, a WARNING "a" sets the level to WARNING and the message to
     * "a" wrapped in the warning color. A later ERROR "b" raises the level to ERROR and appends
     * "<br>" plus "b" in red. A repeated key replaces the stored child, but its text is still
     * appended.
     */
    public void addChild(String key, Severity level, String message) {
        DiagnoseResult child = new DiagnoseResult(level, message);
        children.put(key, child);
        Severity parentLevel = getLevel();
        if ((parentLevel == Severity.OK && level != Severity.OK)
                || (parentLevel == Severity.WARNING && level == Severity.ERROR))
            setLevel(level);

        // A null or blank message still changes the level and the child map but adds no text, so
        // no stray <br> appears.
        if (message != null && message.trim().length() > 0) {
            if (level == Severity.WARNING)
                message = "<font color='#c08000'>" + message + "</font>";
            else if (level == Severity.ERROR)
                message = "<font color='red'>" + message + "</font>";

            if (this.message == null || this.message.trim().length() == 0)
                setMessage(message);
            else
                setMessage(this.message + "<br>" + message);
        }
    }

    public DiagnoseResult getChild(String key) {
        return children.get(key);
    }

    public Map<String, DiagnoseResult> getChildren() {
        return children;
    }

    /**
     * Raises the level by the same rule as addChild. The other message is appended without any
     * color wrapping, and its children replace ours where the keys are equal.
     */
    public void merge(DiagnoseResult _result) {
        if (level == Severity.OK
                && (_result.level == Severity.WARNING || _result.level == Severity.ERROR)
                || (level == Severity.WARNING && _result.level == Severity.ERROR)) {
            level = _result.level;
        }

        if (_result.message != null && !_result.message.isEmpty()) {
            if (!message.isEmpty())
                message += "<br>";
            message += _result.message;
        }

        children.putAll(_result.children); // merge children.
    }
}
