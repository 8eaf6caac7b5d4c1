/*
 * Holds one node's severity, an HTML-formatted message and child results keyed by id. addResult
 * stores a child and raises the level to the highest seen in the order OK < WARNING < ERROR, never
 * lowering it. It also appends the child's message in colored font tags, joined by "<br>". merge
 * folds another result in the same way but appends its message unchanged and copies its children
 * in.
 */
package com.bridanor.foreui.widget.diagnose;

import java.util.HashMap;
import java.util.Map;

/**
 * 行为树诊断结果<br>
 * 每一个诊断结果对象包含其下所有子项的诊断结果<br>
 * <p>
 * 诊断结果格式：<br>
 * 基于一个hash表map（key值均为当前节点相关的id，代表整个hash表存在索引关系），
 * 有一个等级值（用于判断此对象包含的对象中的最高severity），以及一个信息值（即message，拼接前根据等级加入font标签，
 * 返回时比较容易格式化区分）<br>
 * 树状关系：子项通过MAP识别，父对象负责判断severity等级并取相应信息<br>
 * </p>
 */
public class DiagnoseResult {

    public enum Severity {
        OK,
        WARNING,
        ERROR;
    }

    private Severity level;
    private String message;
    /**
     * Adding a second result under the same key replaces the stored child, but both messages stay
     * in this message.
     */
    private Map<String, DiagnoseResult> children;

    public DiagnoseResult() {
        this(Severity.OK, "");
    }

    public DiagnoseResult(Severity level, String message) {
        this.level = level;
        this.message = message;
        this.children = new HashMap<String, DiagnoseResult>();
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

    public void clearChildren() {
        this.children.clear();
    }

    public void addResult(String key, Severity level, String message) {
        children.put(key, new DiagnoseResult(level, message));
        Severity self = getLevel();
        // Starting at WARNING, adding an ERROR raises the level to ERROR. Adding a WARNING
        // afterwards leaves it at ERROR.
        if ((self == Severity.OK && level != Severity.OK) || (self == Severity.WARNING && level == Severity.ERROR)) {
            this.setLevel(level);
        }
        // A null or blank message changes only the level and the children. OK messages are
        // appended without a font tag.
        if (message != null && message.trim().length() > 0) {
            if (level == Severity.WARNING) {
                message = "<font color='#c08000'>" + message + "</font>";
            } else if (level == Severity.ERROR) {
                message = "<font color='red'>" + message + "</font>";
            }
            if (this.message == null || this.message.trim().length() == 0) {
                setMessage(message);
            } else {
                setMessage(this.message + "<br>" + message);
            }
        }
    }

    public DiagnoseResult getChild(String key) {
        return children.get(key);
    }

    public Map<String, DiagnoseResult> getChildren() {
        return children;
    }

    /**
     * 合并两个对象的结果状态
     */
    public void merge(DiagnoseResult result) {
        if ((level == Severity.OK && (result.level == Severity.WARNING || result.level == Severity.ERROR))
                || (level == Severity.WARNING && result.level == Severity.ERROR)) {
            this.level = result.level;
        }
        if (result.message != null && !result.message.isEmpty()) {
            // this.message is dereferenced here, so it must not be null when merging.
            if (!this.message.isEmpty()) {
                this.message += "<br>";
            }
            this.message += result.message;
        }
        // The other result's child objects are shared, not copied. Keys it has in common with this
        // result take its children.
        this.children.putAll(result.children);
    }
}
