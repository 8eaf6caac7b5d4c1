/*
 * Footer-equipped panel whose scroll area shows either HTML usage tips or a plot panel handed in
 * through setPlotPanel. The footer shows current heap usage, a link that opens the misc settings
 * and a button that requests garbage collection. A task repeating every five seconds refreshes the
 * heap figure on the event thread. When usage reaches 80% of the configured maximum, it asks for
 * collection a limited number of times before showing a modal warning. A visibility listener swaps
 * the viewport between tips and plot, and resizes recompute the plot's preferred height from the
 * viewport width.
 */
package com.bridanor.foreui.widget.tools;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.HtmlPane;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.CategoryPanel;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class MemoryUsagePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final LiveResourceBundle RESOURCE_BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * CSS prefixed to every tips HTML string this panel builds.
	 */
	private static final String HELP_STYLE = "<style>h3{font-size:13px;color:#666666;}p{font-size:11px;margin-top:0px;margin-bottom:5px;}"
			+ "ul{margin:5px 0px 5px 0px;padding:0px 0px 0px 15px;}li{white-space:nowrap;margin:4px 0px 4px 0px;font-size:9px;}</style>";

	private static final String ELEMENTS_TIPS = RESOURCE_BUNDLE.getString("tools.panel.tips.for.elements.panel");
	private static final String IMAGE_TIPS = RESOURCE_BUNDLE.getString("tools.panel.tips.for.image.panel");
	private static final String EDITING_TIPS = RESOURCE_BUNDLE.getString("tools.panel.tips.for.editing.area");
	/**
	 * On macOS every occurrence of Ctrl in the hotkey tips is replaced with Command.
	 */
	private static final String HOTKEY_TIPS = RESOURCE_BUNDLE.getString("tools.panel.tips.for.hotkeys").replaceAll("Ctrl",
			PatchUtil.isRunningOnMac() ? "Command" : "Ctrl");

	private JScrollPane scrollPane;
	private JLabel memoryLabel;

	private JDialog warnDialog;
	/**
	 * Collection requests still allowed before the warning appears. It resets to 2 once usage
	 * drops below the threshold and is set to 6 after the user acknowledges the dialog.
	 */
	private int gcRetries = 2;

	private CategoryPanel plotPanel;
	private ComponentAdapter visibilityListener;

	private HtmlPane tipsPane;

	public MemoryUsagePanel() {
		super(new BorderLayout());

		scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);

		JPanel usagePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		usagePanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		add(usagePanel, BorderLayout.SOUTH);
		usagePanel.add(Box.createHorizontalStrut(2));

		// BorderLayout stretches a SOUTH component's width, so only the 30-pixel height takes
		// effect.
		usagePanel.setPreferredSize(new Dimension(30, 30));

		// Must exist before the first refreshMemoryUsage call below, which reads warnDialog.
		warnDialog = createWarnDialog();

		memoryLabel = new JLabel();
		memoryLabel.setIcon(GlobalEnv.getImageIcon("info_icon.png"));
		if (PatchUtil.isRunningOnMac()) {
			memoryLabel.setFont(memoryLabel.getFont().deriveFont(11.0f));
		}
		usagePanel.add(memoryLabel);

		refreshMemoryUsage();
		// The scheduled task runs off the event thread, so it reposts the refresh through
		// invokeLater because the refresh updates Swing components.
		ThreadUtil.scheduleTaskForLoop(new Runnable() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						refreshMemoryUsage();
					}
				});
			}
		}, 5000, -1);

		HyperLinkButton linkButton = new HyperLinkButton();
		linkButton.setBottomLink(true);
		linkButton.setForeground(Color.BLACK);
		// Used as a megabyte figure: refreshMemoryUsage compares it against heap usage converted
		// to MB.
		long max = Settings.getInt("misc.max.memory.usage");
		linkButton.setText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.conf").replaceFirst(
				"__max__", String.valueOf(max)));
		linkButton.setToolTipText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.conf.tip"));
		linkButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new Settings(Settings.SettingGroup.MISC_SETTING.getValue()).setVisible(true);
			}
		});
		if (PatchUtil.isRunningOnMac()) {
			linkButton.setFont(linkButton.getFont().deriveFont(11.0f));
		}
		usagePanel.add(linkButton);

		usagePanel.add(Box.createHorizontalStrut(5));
		final BottomButton gcButton = new BottomButton(GlobalEnv.getImageIcon("release_mem.png"));
		gcButton.setToolTipText(RESOURCE_BUNDLE.getString("memory.usage.info.provider.conf.gc"));
		int gcButtonHeight = gcButton.getPreferredSize().height;
		// Makes the button square, using its natural height for both sides.
		gcButton.setPreferredSize(new Dimension(gcButtonHeight, gcButtonHeight));
		gcButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.gc();
				// Refreshes one second after the collection request so the label can show the
				// freed memory.
				ThreadUtil.scheduleTask(new Runnable() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								refreshMemoryUsage();
							}
						});
					}
				}, 1000);
			}
		});
		usagePanel.add(gcButton);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				resizePlot();
			}
		});

		// Starts with all four tip sections; refreshTips later narrows them to the panels that are
		// actually visible.
		tipsPane = new HtmlPane(HELP_STYLE + ELEMENTS_TIPS + IMAGE_TIPS + EDITING_TIPS + HOTKEY_TIPS);
		tipsPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		scrollPane.setViewportView(tipsPane);

		// shows the tips while the plot panel is hidden, and the plot panel while it is shown
		visibilityListener = new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				refreshTips();
				scrollPane.setViewportView(tipsPane);
				// Deferred so the bounds are taken from the viewport after the view swap above has
				// been processed.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						tipsPane.setBounds(scrollPane.getViewportBorderBounds());
					}
				});
			}

			@Override
			public void componentShown(ComponentEvent e) {
				scrollPane.setViewportView(plotPanel);
			}
		};
	}

	/**
	 * Does nothing until MainApp.mainFrame exists. A read-only active plot area that has an editor
	 * gets only its editor's tips. Otherwise, element and image tips appear only while those
	 * panels are visible, and editing and hotkey tips are always added.
	 */
	public void refreshTips() {
		if (MainApp.mainFrame != null) {
			StringBuilder html = new StringBuilder(HELP_STYLE);
			PlotArea activeArea = MainApp.mainFrame.getCurrentPlotArea();
			if (activeArea != null && activeArea.isReadOnly() && activeArea.getEditor() != null) {
				html.append(activeArea.getEditor().getEditorTips());
			} else {
				if (MainApp.mainFrame.isElementsPanelVisible()) {
					html.append(ELEMENTS_TIPS);
				}
				if (MainApp.mainFrame.isImagePanelVisible()) {
					html.append(IMAGE_TIPS);
				}

				html.append(EDITING_TIPS);
				html.append(HOTKEY_TIPS);
			}
			tipsPane.setHtmlText(html.toString());
		}
	}

	/**
	 * Height comes from computeTotalHeight for the current viewport width, so the plot only
	 * scrolls vertically. A hidden plot gets the new size but is not refreshed.
	 */
	public void resizePlot() {
		if (plotPanel != null) {
			int width = scrollPane.getViewport().getSize().width;
			plotPanel.setPreferredSize(new Dimension(width, plotPanel.computeTotalHeight(width)));
			if (plotPanel.isVisible()) {
				plotPanel.refresh();
			}
		}
	}

	public void setPlotPanel(CategoryPanel plotPanel) {
		if (plotPanel != null) {
			plotPanel.addComponentListener(visibilityListener);
		}

		if (this.plotPanel != null) {
			this.plotPanel.removeComponentListener(visibilityListener);
		}

		this.plotPanel = plotPanel;

		if (plotPanel != null) {
			// Toggling visibility fires hidden and shown events so the listener sets the viewport
			// at once. A visible panel goes hidden then shown, which ends on the plot. A hidden
			// one goes shown then hidden, which ends on the tips.
			boolean visible = plotPanel.isVisible();
			plotPanel.setVisible(!visible);
			plotPanel.setVisible(visible);
		}

		revalidate();
		repaint();
	}

	/**
	 * Example: 1,717,986,918 used bytes divided by 1,048,576 gives 1638 MB after integer division.
	 * With a maximum of 2048, the threshold is 1638.4, so this value stays below it and gcRetries
	 * resets. At 1639 MB, the first two checks request collection, and the third shows the dialog.
	 */
	public void refreshMemoryUsage() {
		MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
		long used = memoryBean.getHeapMemoryUsage().getUsed();
		int mb = 1024 * 1024;
		used = used / mb;
		memoryLabel.setText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.text")
				.replaceFirst("__cur__", String.valueOf(used)));

		long max = Settings.getInt("misc.max.memory.usage");
		// The comparison promotes to float, so the 80% threshold keeps its fraction.
		if (used >= max * 0.8f) {
			if (!warnDialog.isVisible()) {
				if (gcRetries == 0) {
					warnDialog.setLocationRelativeTo(null);
					// The dialog is modal, so this call does not return until the dialog is
					// closed.
					warnDialog.setVisible(true);
				} else {
					System.gc();
					gcRetries--;
				}
			}
		} else {
			gcRetries = 2;
		}
	}

	private JDialog createWarnDialog() {
		final JDialog dialog = new JDialog(MainApp.mainFrame);
		dialog.setModal(true);
		dialog.setTitle(RESOURCE_BUNDLE.getString("global.warn"));

		// add the content panel
		JPanel pane = new JPanel(new BorderLayout(5, 5));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialog.setContentPane(pane);
		JLabel hintLabel = new JLabel(RESOURCE_BUNDLE.getString("main.app.memory.usage.high"));
		pane.add(hintLabel, BorderLayout.CENTER);

		JButton acknowledgeButton = new JButton(RESOURCE_BUNDLE.getString("main.app.memory.usage.high.acknowledge"));
		acknowledgeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After acknowledgement, six more collection attempts, about thirty seconds at
				// five-second intervals, run before the warning can reappear.
				gcRetries = 6;
				dialog.setVisible(false);
			}
		});
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPane.add(acknowledgeButton);
		// dialog.add forwards to the content pane set above, so the button row lands in the pane's
		// SOUTH slot below the hint.
		dialog.add(buttonPane, BorderLayout.SOUTH);
		dialog.pack();
		return dialog;
	}
}
