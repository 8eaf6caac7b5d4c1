/*
 * Holds one configurable task: enabled and immediate flags, a kind and a command template. execute
 * fills the template from callback data and runs it through super_, either at once or via
 * ThreadUtil. toString and parse share one text line of the form enabled|immediate:kind=command,
 * and parseAll reads a newline-separated list of such lines.
 */
package com.bridanor.foreui.widget.ooOo;

import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.OOOo.super_;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IntegrationTask {
    
    private static final Log log = LogFactory.getLog(IntegrationTask.class);
    
    private boolean enabled;
    private A kind;
    private String command;
    private boolean immediate;
    
    public IntegrationTask(boolean enabled, A kind, String command, boolean immediate) {
        this.enabled = enabled;
        this.kind = kind;
        this.command = command;
        this.immediate = immediate;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public String getCommand() {
        return command;
    }
    public void setCommand(String command) {
        this.command = command;
    }
    public A getKind() {
        return kind;
    }
    public void setKind(A kind) {
        this.kind = kind;
    }
    public boolean isImmediate() {
        return immediate;
    }
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void execute(Map<B, String> callbackData) {
        if (isEnabled()) {
            // Works on a local copy, so the stored template keeps its tokens for the next run.
            String command = this.command;
            for (B token : B.values()) {
                String replacement = callbackData.get(token);
                if (replacement != null) {
                    // replaceAll treats the token text as a regular expression, while
                    // quoteReplacement keeps any $ and \ in the value literal; tokens with no map
                    // entry stay in the command unchanged.
                    command = command.replaceAll(token.o00000(), Matcher.quoteReplacement(replacement));
                }
            }
            log.info(kind + ": " + command);
            final super_ exec = new super_(command, 0);
            if (isImmediate()) {
                exec.Ó00000();
            } else {
                // A non-immediate task is handed to ThreadUtil.scheduleTask instead of running on
                // the calling thread; exec is final so the Runnable can capture it.
                ThreadUtil.scheduleTask(new Runnable() {
                    public void run() {
                        exec.Ó00000();
                    }
                }, 0);
            }
        }
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(enabled);
        sb.append("|");
        sb.append(immediate);
        sb.append(":");
        sb.append(kind.o00000());
        sb.append("=");
        sb.append(command);
        return sb.toString();
    }
    
    public static IntegrationTask parse(String string) {
        int iorA = string.indexOf('|');
        int iAk = string.indexOf(':');
        int iEC = string.indexOf('=');
        // Uses the first '|', ':' and '=', which must appear in that order and after position 0,
        // so "true|false:K=run a=b" yields the command "run a=b"; any other layout returns null.
        if (iorA > 0 && iAk > 0 && iEC > 0 && iorA < iAk && iAk < iEC) {
            // parseBoolean gives false for any text other than "true" in any letter case.
            boolean enabled = Boolean.parseBoolean(string.substring(0, iorA));
            boolean immediate = Boolean.parseBoolean(string.substring(iorA + 1, iAk));
            A kind = A.o00000(string.substring(iAk + 1, iEC));
            IntegrationTask task = new IntegrationTask(enabled, kind, string.substring(iEC + 1), immediate);
            return task;
        } else {
            return null;
        }
    }
    
    public static List<IntegrationTask> parseAll(Properties dto) {
        String itl;
        if (dto == null) {
            itl = com.bridanor.foreui.widget.forms.A.B.Ò00000("integration.tasks");
        } else {
            itl = dto.getProperty("integration.tasks");
        }
        List<IntegrationTask> list = new ArrayList<IntegrationTask>();
        // Trimming removes a trailing \r, and blank or unparseable lines are skipped without
        // notice.
        for (String line : itl.split("\\n")) {
            if (line.trim().length() > 0) {
                IntegrationTask o = IntegrationTask.parse(line.trim());
                if (o != null) {
                    list.add(o);
                }
            }
        }
        return list;
    }

}
