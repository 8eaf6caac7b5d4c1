package com.bridanor.foreui.widget.thissuper;

import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.console.ConsoleWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Encapsulates an integration task entry.
 */
public class IntegrationTask {

    private static final Log LOG = LogFactory.getLog(IntegrationTask.class);
    // fields
    /**
     * is the integration task enabled
     */
    private boolean enabled;
    /**
     * run the task synchronously (show window on the calling thread)
     */
    private boolean synchronous;
    /**
     * when is the task executed
     */
    private IntegrationCondition target;
    /**
     * task template (command line, placeholders replaced automatically)
     */
    private String template;

    /**
     * Creates a new IntegrationTask instance.
     *
     * @param enabled      enabled status
     * @param target       target condition
     * @param template     command line
     * @param synchronous  run synchronously
     */
    public IntegrationTask(boolean enabled, IntegrationCondition target,
                           String template, boolean synchronous) {
        this.enabled = enabled;
        this.target = target;
        this.template = template;
        this.synchronous = synchronous;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the template
     */
    public String getTemplate() {
        return template;
    }

    /**
     * @param template the template to set
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * @return the target
     */
    public IntegrationCondition getTarget() {
        return target;
    }

    /**
     * @param target the target to set
     */
    public void setTarget(IntegrationCondition target) {
        this.target = target;
    }

    /**
     * @return the synchronous
     */
    public boolean isSynchronous() {
        return synchronous;
    }

    /**
     * @param synchronous the synchronous to set
     */
    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    /**
     * Executes the task.
     *
     * @param pathPlaceholders path placeholders (replaced)
     */
    public void execute(Map<PathPlaceholder, String> pathPlaceholders) {
        // buffer to find and replace path placeholders at
        if (isEnabled()) {
            String lineBuffer = template;
            // find and replace
            for (PathPlaceholder placeholder : PathPlaceholder.values()) {
                // get value
                String value = pathPlaceholders.get(placeholder);
                if (value != null) {
                    lineBuffer = lineBuffer.replace(placeholder.getToken(), value);
                }
            }
            // Concatenating target prints its localised name, not its stored value.
            LOG.info(target + ": " + lineBuffer);
            final ConsoleWindow win = new ConsoleWindow(lineBuffer, 0);
            if (isSynchronous()) {
                win.show();
            } else {
                // Otherwise show runs inside a task handed to ThreadUtil, so execute itself never
                // calls show.
                ThreadUtil.scheduleTask(new Runnable() {
                    @Override
                    public void run() {
                        win.show();
                    }
                }, 0);
            }

        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(enabled);
        sb.append('|');
        sb.append(synchronous);
        sb.append(':');
        // Stored by internal value rather than the localised toString, so parse can read the line
        // back in any locale.
        sb.append(target.getValue());
        sb.append('=');
        sb.append(template);
        return sb.toString();
    }

    /**
     * Inverse of toString: reads "enabled|synchronous:condition=command". Each separator is found
     * at its first occurrence, so the command may itself contain '|', ':' or '='. Returns null if
     * a separator is missing, the enabled field is empty, or the separators are out of order.
     */
    public static IntegrationTask parse(String line) {
        int index1 = line.indexOf('|');
        int index2 = line.indexOf(':');
        int index3 = line.indexOf('=');
        if (index1 <= 0 || index2 <= 0 || index3 <= 0 ||
                index1 >= index2 || index2 >= index3) {
            return null;
        }

        // Any text other than "true" (ignoring case) gives false.
        boolean enabled = Boolean.parseBoolean(line.substring(0, index1));
        boolean synchronous = Boolean.parseBoolean(line.substring(index1 + 1, index2));
        IntegrationCondition cond = IntegrationCondition.fromValue(line.substring(index2 + 1, index3));
        String command = line.substring(index3 + 1);
        return new IntegrationTask(enabled, cond, command, synchronous);
    }

    /**
     * With null properties the stored application setting is read instead. Each line holds one
     * task. Blank lines and lines that parse rejects are skipped, and trimming also strips a
     * trailing carriage return.
     */
    public static List<IntegrationTask> loadTasks(Properties properties) {
        String encoded = properties == null
                ? com.bridanor.foreui.widget.forms.AppSettings.SettingsDialog.getSetting("integration.tasks") :
                properties.getProperty("integration.tasks");
        List<IntegrationTask> list = new ArrayList<IntegrationTask>();
        if (encoded == null) {
            return list;
        }
        for (String line : encoded.split("\\n")) {
            if (line.trim().length() > 0) {
                IntegrationTask task = IntegrationTask.parse(line.trim());
                if (task != null) {
                    list.add(task);
                }
            }
        }
        return list;
    }
}
