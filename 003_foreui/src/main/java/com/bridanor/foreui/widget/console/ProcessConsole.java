/*
 * Runs an external command and shows its output in an always-on-top window with white text on
 * black. execute opens the window, optionally schedules it to minimize, and starts the process.
 * Two daemon threads copy the process's error and output streams line by line into the shared text
 * area. Keys typed in the area are sent to the process's input and echoed. execute blocks the
 * calling thread until the process exits, then hides the window. Closing the window destroys the
 * running process through the shared process field.
 */
package com.bridanor.foreui.widget.console;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Console for displaying the output of an external process.
 * 
 */
public class ProcessConsole {
	private static final Log log = LogFactory.getLog(ProcessConsole.class);

	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();

	private final String command;// 执行的命令
	private final JFrame frame;// 面板frame
	private final JTextArea textArea;// 文本域
	private final JScrollPane scrollPane;// 带滚动条的面板
	private Process process;// 进程
	/**
	 * A negative value, as set by the one-argument constructor, means the window is never
	 * minimized automatically.
	 */
	private int minimizeDelay;// 最小化延迟

	public ProcessConsole(String command) {
		this(command, -1);
	}

	public ProcessConsole(String command, int minimizeDelay) {
		this.command = command;
		this.minimizeDelay = minimizeDelay;

		// 创建用户界面，面板，文本域，滚动条，设置属性
		frame = new JFrame(bundle.getString("console.window.title"));
		// 在windows中添加运行控制台图标
		frame.setIconImage(GlobalEnv.getImageIcon("foreui16.png").getImage());
		frame.setAlwaysOnTop(true);
		frame.setLayout(new BorderLayout());

		boolean synth = UIManager.getLookAndFeel() instanceof SynthLookAndFeel;

		textArea = new JTextArea(command + "\r\n");
		textArea.setEditable(false);
		textArea.setOpaque(!synth);
		textArea.setBackground(Color.BLACK);
		textArea.setForeground(Color.WHITE);
		textArea.setSelectedTextColor(Color.BLACK);
		textArea.setSelectionColor(Color.WHITE);
		textArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		textArea.setLineWrap(true);

		scrollPane = new JScrollPane(textArea);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(600, 400));
		scrollPane.setBackground(Color.BLACK);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
		frame.add(scrollPane, BorderLayout.CENTER);
		frame.pack();
		frame.setLocationRelativeTo(null);

		// 添加用户监听，处理窗口关闭事件，停止外部进程
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// process stays null until execute has started the command, so closing the window
				// earlier does nothing.
				if (process != null) {
					if (log.isDebugEnabled()) {
						log.debug("Console is closing...");
					}

					process.destroy();
				}
			}
		});
	}

	// 执行命令
	public void execute() {
		frame.setVisible(true);

		// A delay of 0 still goes through ThreadUtil, so the window is shown first and then
		// iconified by the scheduled task.
		if (minimizeDelay >= 0) {
			ThreadUtil.scheduleTask(new Runnable() {
				public void run() {
					frame.setState(Frame.ICONIFIED);
				}
			}, minimizeDelay);//最小化延迟
		}

		// 启动工作线程
		try {
			// The listener and pumpers are attached only after exec succeeds, so they always see a
			// non-null process.
			process = Runtime.getRuntime().exec(command);
			new StreamPumper(process.getErrorStream(), "Error").start();
			new StreamPumper(process.getInputStream(), "Input").start();

			textArea.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent event) {
					try {
						String input = String.valueOf(event.getKeyChar());

						// Each keystroke is written and flushed at once, so the process receives
						// characters one by one as they are typed. The area is not editable, so
						// the append is the only visible echo.
						BufferedOutputStream out = new BufferedOutputStream(process.getOutputStream());
						out.write(input.getBytes("UTF-8"));
						out.flush();

						textArea.append(input);
						scrollToEnd();
					} catch (IOException e) {
						log.error("Error when processing keyboard input: " + e.getMessage(), e);
					}
				}
			});

			// 等待外部进程完成，关闭界面
			try {
				// On an interrupt the window stays visible, because it is hidden only after a
				// normal exit.
				process.waitFor();
				frame.setVisible(false);
			} catch (InterruptedException e) {
			}
		} catch (Exception e) {
			// Failures such as a command that cannot be started are also written into the window,
			// which is already visible.
			log.error(e.getMessage());
			textArea.append(e.getMessage());
		}
	}

	// 滚动到文本结尾
	private void scrollToEnd() {
		CharSequence text = textArea.getText();
		int length = text.length();

		// Moving the caret to the end makes the scroll pane follow new output.
		textArea.setCaretPosition(length);
	}

	// 流复制类，把输入流的内容写入文本域
	private class StreamPumper extends Thread {
		// 内部类可以访问外部类的成员，和方法
		private final InputStream stream;//输入流
		private final String label;// 流标签

		protected StreamPumper(InputStream stream, String label) {
			// Daemon pumper threads do not keep the JVM alive after the rest of the program ends.
			this.setDaemon(true);
			this.stream = stream;
			this.label = label;
		}

		public void run() {
			try {
				InputStreamReader input = new InputStreamReader(stream);
				BufferedReader reader = new BufferedReader(input);
				String line = null;

				// readLine strips line terminators, so a newline is appended after each line. The
				// loop ends when the process closes its stream.
				while ((line = reader.readLine()) != null) {
					textArea.append(line);
					textArea.append("\n");
					scrollToEnd();
				}

				if (log.isDebugEnabled()) {
					log.debug(label + " stream reach the end.");
				}
			} catch (IOException e) {
				log.error(e);
			}
		}
	}
}
