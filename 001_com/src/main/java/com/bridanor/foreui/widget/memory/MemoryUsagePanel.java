/*
 * Shows the JVM's current heap use in a bottom bar, with a link that opens the settings holding
 * the memory limit and a button that requests garbage collection, above a scroll area that shows
 * either an image dock or HTML tips. A repeating task refreshes the heap reading on the Swing
 * event thread. When usage reaches 80% of the configured limit, the panel first requests
 * collections and only then shows a modal warning. A dock attached through setImageDock swaps the
 * scroll pane's view between itself and the tips panel on its hide and show events, and updateTips
 * rebuilds the tips from the main frame's state.
 */
package com.bridanor.foreui.widget.memory;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.ChannelPanel;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.ImageDock;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.management.ManagementFactory;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class MemoryUsagePanel extends JPanel {
	
	/** 序列ID */
	private static final long serialVersionUID = 1L;
	
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	
	/**提示格式*/
	private static final String HTML_STYLE=""
			+ "<style>"
			+ "h3{font-size:13px;color:#666666;}"
			+ "p{font-size:11px;margin-top:0px;margin-bottom:5px;}"
			+ "ul{margin:5px 0px 5px 0px;padding:0px 0px 0px 15px;}"
			+ "li{white-space:nowrap;margin:4px 0px 4px 0px;font-size:9px;}"
			+ "</style>";
	/**元素区域提示*/
	private static final String ELEMENTS_TIPS=bundle.getString("tools.panel.tips.for.elements.panel");
	/**效果区域提示*/
	private static final String IMAGE_TIPS=bundle.getString("tools.panel.tips.for.image.panel");
	/**编辑区域提示*/
	private static final String EDITING_TIPS=bundle.getString("tools.panel.tips.for.editing.area");
	/**快捷键提示*/
	private static final String HOTKEYS_TIPS=bundle.getString("tools.panel.tips.for.hotkeys").replaceAll("Ctrl", PatchUtil.isRunningOnMac() ? "Command" : "Ctrl");
	
	private JScrollPane scrollPane;
	private JLabel memoryLabel;
	private JDialog warningDialog;
	/**
	 * Collections still allowed before the high-memory warning is shown. It is reset to 2 whenever
	 * usage falls below the threshold and set to 6 when the warning is acknowledged.
	 */
	private int gcCountdown = 2;
	
	/**
	 * 容器
	 */
	private ImageDock imageDock;
	/**
	 * 事件监听
	 */
	private ComponentAdapter dockListener;

	private ChannelPanel channelPanel;

	/**
	 * 构建
	 */
	public MemoryUsagePanel() {
		super(new BorderLayout());

		scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);

		JPanel remindPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		remindPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		add(remindPane, BorderLayout.SOUTH);
		remindPane.add(Box.createHorizontalStrut(2));
		remindPane.setPreferredSize(new Dimension(30, 30));

		warningDialog = createWarningDialog();
		memoryLabel = new JLabel();
		memoryLabel.setIcon(GlobalEnv.getImageIcon("info_icon.png"));
		if (PatchUtil.isRunningOnMac()) {
			memoryLabel.setFont(memoryLabel.getFont().deriveFont(11f));
		}
		remindPane.add(memoryLabel);

		// Fills the label at once so it is not blank until the first scheduled refresh.
		updateMemoryUsage();

		ThreadUtil.scheduleTaskForLoop(new Runnable() {
			public void run() {
				// The scheduled task runs off the event thread, so the label update is handed to
				// invokeLater.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateMemoryUsage();
					}
				});
			}

		}, 5000, -1);

		HyperLinkButton num = new HyperLinkButton();
		num.setBottomLink(true);
		num.setForeground(Color.BLACK);
		// The limit shown in the link text is read once, when the panel is built.
		long n = SettingsDialog.getIntSetting("misc.max.memory.usage");
		num.setText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.conf").replaceFirst("__max__",
				String.valueOf(n)));
		num.setToolTipText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.conf.tip"));
		num.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SettingsDialog(SettingsDialog.SettingType.MISC_SETTING.getValue()).setVisible(true);
			}
		});
		if (PatchUtil.isRunningOnMac()) {
			num.setFont(num.getFont().deriveFont(11f));
		}
		remindPane.add(num);
		remindPane.add(Box.createHorizontalStrut(5));

		BottomButton releaseMem = new BottomButton(GlobalEnv.getImageIcon("release_mem.png"));
		releaseMem.setToolTipText(bundle.getString("memory.usage.info.provider.conf.gc"));
		int relHeight = releaseMem.getPreferredSize().height;
		releaseMem.setPreferredSize(new Dimension(relHeight, relHeight));

		releaseMem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.gc();
				// The label is refreshed after a scheduled delay rather than at once, so the
				// reading can reflect the collection just requested.
				ThreadUtil.scheduleTask(new Runnable() {
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								MemoryUsagePanel.this.updateMemoryUsage();
							}
						});
					}

				}, 1000);

			}
		});
		remindPane.add(releaseMem);

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				resizeImageDock();
			}
		});
		
		// Until updateTips runs, the tips panel holds all four sections, each sharing the
		// HTML_STYLE rules for fonts and list layout; the hotkey text already has "Ctrl" replaced
		// by "Command" on macOS.
		channelPanel=new ChannelPanel(HTML_STYLE+ELEMENTS_TIPS+IMAGE_TIPS+EDITING_TIPS+HOTKEYS_TIPS);
		channelPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		scrollPane.setViewportView(channelPanel);
		
		dockListener = new ComponentAdapter() {
			// When the dock is hidden, the tips are rebuilt and take its place in the viewport.
			// Their bounds are set in a later event, once the viewport has laid out the new view.
			public void componentHidden(ComponentEvent evt) {
				updateTips();
				scrollPane.setViewportView(channelPanel);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						channelPanel.setBounds(scrollPane.getViewportBorderBounds());
					}
				});
			}

			public void componentShown(ComponentEvent evt) {
				scrollPane.setViewportView(imageDock);
			}
		};
	}
	

	/**
	 * 更新提示
	 */
	public void updateTips() {
		// Without the main frame there is no state to base the tips on, so the current text is
		// kept.
		if(MainApp.mainFrame==null){
			return;
		}
		StringBuilder text = new StringBuilder(HTML_STYLE);
		// 判断，是否正在编辑
		PlotEditPane plotEditPane = MainApp.mainFrame.getPlotEditPane();
		// An active editor's own tips replace all the general sections.
		if (plotEditPane != null && plotEditPane.isEditing() && plotEditPane.getActiveEditor() != null) {
			text.append(plotEditPane.getActiveEditor().getEditorTips());
		} else {
			if (MainApp.mainFrame.isElementsPanelVisible()) {
				text.append(ELEMENTS_TIPS);
			}
			if (MainApp.mainFrame.isImagePanelVisible()) {
				text.append(IMAGE_TIPS);
			}
			text.append(EDITING_TIPS);
			text.append(HOTKEYS_TIPS);
		}
		channelPanel.setHtmlText(text.toString());
	}

	public void resizeImageDock() {
		if (imageDock != null) {
			// The dock gets the viewport's width and the height it needs at that width. Horizontal
			// scrolling is disabled, so the width follows the panel.
			int baseWidth = scrollPane.getViewport().getSize().width;
			imageDock.setPreferredSize(new Dimension(baseWidth, imageDock.preferredHeightFor(baseWidth)));
			if (imageDock.isVisible()) {
				imageDock.rebuildLayout();
			}
		}
	}

	public void setImageDock(ImageDock dock) {
		if (dock != null) {
			// The shared listener moves to the new dock, so only the current dock drives the view
			// switching.
			dock.addComponentListener(dockListener);
		}
		if (imageDock != null) {
			imageDock.removeComponentListener(dockListener);
		}
		imageDock = dock;
		// 触发刷新
		if (imageDock != null) {
			// Toggling visibility twice fires a hide and a show event and ends in the dock's real
			// state, so the listener leaves the matching view in the scroll pane.
			boolean flag = imageDock.isVisible();
			imageDock.setVisible(!flag);
			imageDock.setVisible(flag);
		}
		
		revalidate();
		repaint();
	}

	/**
	 * 更新内存使用
	 */
	public void updateMemoryUsage() {
		// Used heap in whole MiB, with the remainder dropped by integer division. The limit
		// setting is compared in the same unit: a limit of 1000 gives a threshold of 800.0, so m =
		// 850 counts as high.
		long m = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed() / 1024 / 1024;
		memoryLabel.setText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.text").replaceFirst("__cur__", String.valueOf(m)));
		// 当使用超过设置的值的80%时，提示
		if (m >= (long) SettingsDialog.getIntSetting("misc.max.memory.usage") * 0.8f) {
			// Skipped while the dialog is open. Starting from 2, the first two high readings in a
			// row each request a collection, and the third shows the dialog.
			if(!warningDialog.isVisible()) {
				if(gcCountdown == 0) {
					warningDialog.setLocationRelativeTo(null);
					warningDialog.setVisible(true);
				}else {
					System.gc();
					gcCountdown--;
				}
			}
		}else {
			gcCountdown = 2;
		}
	}

	private JDialog createWarningDialog() {
		// Built once in the constructor and reused. Because the dialog is modal, setVisible(true)
		// in updateMemoryUsage blocks until the user closes it.
		JDialog cd = new JDialog(MainApp.mainFrame);
		cd.setModal(true);
		cd.setTitle(bundle.getString("global.warn"));
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		cd.setContentPane(content);
		content.add(new JLabel(bundle.getString("main.app.memory.usage.high")), BorderLayout.CENTER);
		JButton closeButton = new JButton(bundle.getString("main.app.memory.usage.high.acknowledge"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// After acknowledgement, six further high readings request collections before the
				// warning can appear again.
				gcCountdown = 6;
				cd.setVisible(false);
			}
		});
		JPanel footer = new JPanel(new FlowLayout(FlowLayout.CENTER));
		footer.add(closeButton);
		cd.add(footer, BorderLayout.SOUTH);
		cd.pack();
		return cd;
	}

}
