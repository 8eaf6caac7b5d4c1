/*
 * Holds one configured external command that runs at a given IntegrationCondition, in the text
 * form "enabled|synchronous:conditionKey=command". loadTasks splits the "integration.tasks"
 * property into lines and calls parse on each one, and toString writes the same form back. execute
 * replaces path placeholders in the command and runs it in a ProcessConsole. That console is
 * minimized after a delay of 0 and either blocks the caller or is scheduled on another thread.
 */
package com.bridanor.foreui.widget.integration;

import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.console.ProcessConsole;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 整合任务设置
 * 
 */
public class IntegrationTask {
	private static final Log logger = LogFactory.getLog(IntegrationTask.class);

	private boolean enabled;
	private IntegrationCondition condition;
	private boolean synchronous;
	private String command;

	public IntegrationTask(boolean enabled, IntegrationCondition condition, String command, boolean synchronous) {
		super();

		this.enabled = enabled;
		this.condition = condition;
		this.command = command;
		this.synchronous = synchronous;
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

	public IntegrationCondition getCondition() {
		return condition;
	}

	public void setCondition(IntegrationCondition condition) {
		this.condition = condition;
	}

	// 是否同步集成
	public boolean isSynchronous() {
		return synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}

	// 执行任务
	public void execute(Map<PathPlaceholder, String> args) {
		if (isEnabled()) {
			String cmd = command;

			// Every occurrence of each supplied placeholder is replaced literally. For example,
			// "copy %file% %dir%" with OUTPUT_FILE=a.html and OUTPUT_DIRECTORY=out becomes "copy
			// a.html out". Placeholders with no value are left in the command as they are.
			for (PathPlaceholder placeholder : PathPlaceholder.values()) {
				String value = args.get(placeholder);

				if (value != null) {
					cmd = cmd.replace(placeholder.getPlaceholder(), value);
				}
			}

			logger.info(condition + ": " + cmd);

			final ProcessConsole console = new ProcessConsole(cmd, 0);

			// A synchronous task blocks the caller until the process exits, because
			// ProcessConsole.execute waits for it.
			if (isSynchronous()) {
				console.execute();
			} else {
				ThreadUtil.scheduleTask(new Runnable() {
					public void run() {
						console.execute();
					}
				}, 0);
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(enabled);
		sb.append("|");
		sb.append(synchronous);
		sb.append(":");
		sb.append(condition.getKey());
		sb.append("=");
		sb.append(command);

		return sb.toString();
	}

	public static IntegrationTask parse(String str) {
		// Only the first occurrence of each separator counts, so colons or equals signs inside the
		// command, such as in a drive path, do not disturb the split. For example,
		// "true|false:after.save.plot=tool C:\x" parses to enabled, asynchronous, AFTER_SAVE_PLOT
		// and "tool C:\x". Text other than "true", in any case, parses as false, and an unknown
		// key gives a null condition.
		int barIndex = str.indexOf('|');
		int colonIndex = str.indexOf(':');
		int equalsIndex = str.indexOf('=');
		IntegrationTask t = null;

		// A string with a separator missing or out of order gives null.
		if (barIndex > 0 && colonIndex > 0 && equalsIndex > 0 && barIndex < colonIndex && colonIndex < equalsIndex) {
			boolean enabled = Boolean.parseBoolean(str.substring(0, barIndex));
			boolean synchronous = Boolean.parseBoolean(str.substring(barIndex + 1, colonIndex));
			IntegrationCondition condition = IntegrationCondition.fromKey(str.substring(colonIndex + 1, equalsIndex));

			t = new IntegrationTask(enabled, condition, str.substring(equalsIndex + 1), synchronous);
		}

		return t;
	}

	public static List<IntegrationTask> loadTasks(Properties p) {
		String text = null;

		if (p == null) {
			text = Settings.getString("integration.tasks");
		} else {
			text = p.getProperty("integration.tasks");
		}

		List<IntegrationTask> list = new ArrayList<IntegrationTask>();

		// Blank lines are skipped, lines that do not parse are dropped, and trim also removes a
		// trailing carriage return.
		for (String str : text.split("\\n")) {
			if (str.trim().length() > 0) {
				IntegrationTask t = IntegrationTask.parse(str.trim());

				if (t != null) {
					list.add(t);
				}
			}
		}

		return list;
	}
}
