/*
 * Builds the toolbar that sits with a plot pane: page navigation, a look-and-feel chooser, an
 * editable zoom box and a canvas settings button. User actions either call the PlotAreaPane
 * directly (page steps, zoom) or become commands executed through the plot pane's controller, and
 * each command is issued only when the chosen value differs from the Plot's current one. The
 * toolbar registers itself as a listener on that controller, so onEvent keeps button texts, icons
 * and the page dialog in step with later plot changes. Zoom is held as a ratio in the combo model
 * (1.0 means 100%) but shown and typed as a percentage, and zoomPattern with the custom editor
 * converts between the two.
 */
package com.bridanor.foreui.widget.plot;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.newsuper.ChangeLnfCommand;
import com.bridanor.foreui.command.newsuper.DisableRumpleCommand;
import com.bridanor.foreui.command.plot.property.EnableRumpleCommand;
import com.bridanor.foreui.command.newsuper.ResizeCommand;
import com.bridanor.foreui.command.newsuper.RumpleWeightCommand;
import com.bridanor.foreui.command.newsuper.SetBackgroundCommand;
import com.bridanor.foreui.event.AddFacetEvent;
import com.bridanor.foreui.event.AddPageEvent;
import com.bridanor.foreui.event.AnchorAttachEvent;
import com.bridanor.foreui.event.PlotEvent;
import com.bridanor.foreui.widget.plot.PlotListener;
import com.bridanor.foreui.event.ZoomEvent;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.controls.IconButton2;
import com.bridanor.foreui.widget.scrollbar.ScrollBar2;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.sitemap.SitemapDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class PlotToolBar extends JComponent implements PlotListener {

	private static final long serialVersionUID = 1L;

	private final static ResourceBundle strings = AppResources
			.getResourceBundle();

	/**
	 * Accepts a non-negative decimal with an optional trailing percent sign, capturing the number
	 * in group 1; "150%" gives "150", and "1.5" also matches, giving "1.5".
	 */
	private final static Pattern zoomPattern = Pattern.compile(
			"^([0-9]+(\\.[0-9]+)?)%?$", Pattern.CASE_INSENSITIVE);

	private Plot plot;
	private JButton prevButton;
	private JButton nextButton;
	private JButton pagesButton;
	private JComboBox lnfCombo;
	private JButton plotConfButton;
	private JComboBox zoomCombo;
	private SitemapDialog pagesDialog;

	/**
	 * Receives page navigation, zoom changes and the resize and background commands; plot is the
	 * model whose current values every change is compared against.
	 */
	private PlotAreaPane controller;

	protected PlotToolBar(final PlotPane plotPane) {

		this.plot = plotPane.getPlot();
		this.controller = plotPane.getPlotArea();

		// Registering here is what lets onEvent refresh the toolbar when the plot changes.
		plotPane.getController().addListener(this);

		setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		setLayout(new BorderLayout());

		JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		westPanel.setOpaque(false);
		add(westPanel, BorderLayout.WEST);

		// 调整当前 fce 状态
		boolean isFcePlot = FceManager.isFcePlot(plot);

		// 上一页
		prevButton = new IconButton2(AppResources.getIcon("page_prev.png"));
		prevButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a) {
				controller.getPrevPageAction().actionPerformed(a);
			}
		});
		prevButton.setToolTipText(strings
				.getString("document.property.bar.pages.button.prev.tip"));
		// For plots FceManager reports as FCE plots, all three page controls start disabled.
		prevButton.setEnabled(!isFcePlot);
		westPanel.add(prevButton);

		// 下一页
		nextButton = new IconButton2(AppResources.getIcon("page_next.png"));
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a) {
				controller.getNextPageAction().actionPerformed(a);
			}
		});
		nextButton.setToolTipText(strings
				.getString("document.property.bar.pages.button.next.tip"));
		nextButton.setEnabled(!isFcePlot);
		westPanel.add(nextButton);

		// 页面导航列表
		pagesButton = new IconButton2(pagesButtonText());
		pagesButton.setToolTipText(strings
				.getString("document.property.bar.pages.button.tip"));
		pagesButton.setIcon(AppResources.getIcon("pages.png"));
		pagesButton.setEnabled(!isFcePlot);
		westPanel.add(pagesButton);

		// The pages button's text-driven height becomes the common height, so prev/next become
		// squares of that size and both combos match it.
		int imageButtonSize = pagesButton.getPreferredSize().height;
		prevButton.setPreferredSize(new Dimension(imageButtonSize,
				imageButtonSize));
		nextButton.setPreferredSize(new Dimension(imageButtonSize,
				imageButtonSize));

		// 分隔
		westPanel.add(Box.createHorizontalStrut(10));

		// 皮肤
		westPanel
				.add(new JLabel(strings.getString("document.property.bar.lnf")));

		// 获取全部注册的皮肤
		List<BaseLnf> lnfList = BaseLnf.getRegisteredLnfs();
		DefaultComboBoxModel lnfModel = new DefaultComboBoxModel(
				lnfList.toArray(new BaseLnf[lnfList.size()]));
		lnfCombo = new JComboBox(lnfModel);

		// 设置当前皮肤
		lnfCombo.setSelectedItem(BaseLnf.getLnfByName(plot.getLnfName()));

		lnfCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a) {
				BaseLnf lnf = (BaseLnf) lnfCombo.getSelectedItem();
				// The name check stops refresh(), which reselects the current look and feel and so
				// fires this listener, from executing a needless ChangeLnfCommand.
				if (!lnf.getLnfName().equals(plot.getLnfName())) {
					plotPane.getController().execute(
							new ChangeLnfCommand(plot, lnf.getLnfName()));
				}
			}
		});
		lnfCombo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel b = (JLabel) super.getListCellRendererComponent(list,
						value, index, isSelected, cellHasFocus);
				b.setIcon(((BaseLnf) value).getLnfIcon());
				b.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
				return b;
			}
		});
		lnfCombo.setPreferredSize(new Dimension(
				lnfCombo.getPreferredSize().width, imageButtonSize));
		westPanel.add(lnfCombo);

		westPanel.add(Box.createHorizontalStrut(10));

		JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		eastPanel.setOpaque(false);

		// The right-hand panel goes into the centre through a ScrollBar2 wrapper rather than being
		// added directly.
		ScrollBar2 scrollBar = new ScrollBar2(eastPanel);
		scrollBar.setFillViewport(true);
		add(scrollBar, BorderLayout.CENTER);

		// 缩放比例
		zoomCombo = new JComboBox(new Object[] { 4.0f, 3.0f, 2.0f, 1.0f, 0.75f,
				0.5f, 0.25f, 0.1f });
		// Index 3 of the descending list is 1.0f, so the box starts at 100%.
		zoomCombo.setSelectedIndex(3); // 1.0 :100%
		zoomCombo.setEditable(true);
		zoomCombo.setEditor(new ComboBoxEditor() {

			private JTextField editorField = new JTextField();

			@Override
			public void addActionListener(ActionListener l) {
				editorField.addActionListener(l);
			}

			@Override
			public void removeActionListener(ActionListener l) {
				editorField.removeActionListener(l);
			}

			@Override
			public Component getEditorComponent() {

				editorField.setHorizontalAlignment(JTextField.CENTER);
				// Keeps the field's border on macOS and under the BridaNor look and feel.
				if (!SwingHelper.isMacOs()
						&& !ColorTheme.isBridaNorLookAndFeel()) {
					editorField.setBorder(null);
				}
				return editorField;
			}

			@Override
			public void selectAll() {
				editorField.selectAll();
			}

			@Override
			public Object getItem() {
				// Turns the typed percentage into a ratio, e.g. "75%" becomes 0.75; text that does
				// not match, fails to parse or is zero falls back to the current zoom, so the
				// combo never receives an invalid value.
				try {
					Matcher m = zoomPattern.matcher(editorField.getText());
					if (m.matches()) {
						double d = Double.parseDouble(m.group(1));
						if (d > 0) {
							return d / 100.0;
						}
					}
				} catch (Exception e) {
				}

				return controller.getZoom();
			}

			@Override
			public void setItem(Object anObject) {
				try {
					// Shows a ratio as a truncated whole percentage, e.g. 0.75 becomes "75%";
					// items whose text is not a number leave the field unchanged.
					double d = Double.parseDouble(anObject.toString());
					editorField.setText(String.format("%d", (int) (d * 100.0))
							+ "%");
				} catch (Exception e) {
				}
			}
		});

		// 鼠标进入可编辑
		zoomCombo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				final JTextField editor = (JTextField) zoomCombo.getEditor()
						.getEditorComponent();
				if (!editor.hasFocus()) {
					editor.setEditable(true);
					editor.requestFocus();
					// Selecting all is deferred so that it runs after the focus request has been
					// handled.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							editor.selectAll();
						}
					});
				}
			}
		});

		// 数值改变触发
		zoomCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The selected item is either a Float from the list or the Double returned by
					// the editor's getItem, so its text is a plain ratio such as "0.75" or "1.5",
					// passed to the controller unchanged.
					Matcher m = zoomPattern.matcher(zoomCombo
							.getSelectedItem().toString());
					if (m.matches()) {
						double d = Double.parseDouble(m.group(1));
						// A non-positive ratio puts the controller's current zoom back into the
						// box instead of applying it.
						if (d <= 0) {
							zoomCombo.setSelectedItem(controller
									.getZoom());
						} else {// 手动缩放
							controller.setZoom(d);
						}
					}
				} catch (Exception e1) {
				}
			}
		});
		zoomCombo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel b = (JLabel) super.getListCellRendererComponent(list,
						value, index, isSelected, cellHasFocus);
				b.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
				try {
					double d = Double.parseDouble(value.toString());
					// List entries are rendered as percentages in the same format the editor
					// writes, e.g. 0.25f shows as "25%".
					b.setText(String.format("%d", (int) (d * 100.0)) + "%");
				} catch (NumberFormatException e) {
					b.setText("");
				}
				return b;
			}
		});
		zoomCombo.setPreferredSize(new Dimension(100, imageButtonSize));

		JLabel zoomLabel = new JLabel(
				strings.getString("document.property.bar.zoom"));
		zoomLabel.setIcon(AppResources.getIcon("scale16.png"));
		eastPanel.add(zoomLabel);
		eastPanel.add(zoomCombo);

		eastPanel.add(Box.createHorizontalStrut(10));

		// 画布配置按钮
		final String title = strings.getString(
				"document.property.bar.plot.conf.title").replaceFirst(
				"__width__", String.valueOf(plot.getWidth()));
		// Width and height are filled into the title once here; refresh() rebuilds the same text
		// after a resize.
		plotConfButton = new IconButton2(title.replaceFirst("__height__",
				String.valueOf(plot.getHeight())));
		plotConfButton.setToolTipText(strings
				.getString("document.property.bar.plot.conf.tips"));
		plotConfButton.setIcon(new PatternIcon(60, 20, plot.isRumple(), plot
				.getRumpleWeight(), plot.getBgColor()));
		plotConfButton.setIconTextGap(10);
		plotConfButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Results are read straight after setVisible, so this relies on the dialog
				// blocking until it is closed.
				PlotConfigDialog dialog = new PlotConfigDialog(controller
						.getPlot());
				dialog.setVisible(true);

				if (dialog.isConfirmed()) {
					try {
						int w = dialog.getPlotWidth();
						int h = dialog.getPlotHeight();
						// A resize command is only executed when width or height actually changed;
						// failures while reading the sizes skip the resize without affecting the
						// later steps.
						if (w != plot.getWidth() || h != plot.getHeight()) {
							plotPane.getController()
									.execute(
											new ResizeCommand(plotPane
													.getPlotArea(), w, h));
						}
					} catch (Exception ex) {
					}
					if (!plot.getBgColor().equals(dialog.getBackgroundColor())
							&& dialog.getBackgroundColor() != null) {
						plotPane.getController().execute(
								new SetBackgroundCommand(controller, dialog
										.getBackgroundColor()));
					}
					boolean isRumpled = dialog.isRumpled();
					int rumpleWeight = dialog.getRumpleWeight();

					// Enabling or disabling rumple is handled first, and the weight is only
					// applied while rumple is on, so a weight change in a disabled state is
					// dropped.
					if (isRumpled != plot.isRumple()) {
						if (isRumpled) {
							plotPane.getController().execute(
									new EnableRumpleCommand(plot));
						} else {
							plotPane.getController().execute(
									new DisableRumpleCommand(plot));
						}
					}
					if (isRumpled && rumpleWeight != plot.getRumpleWeight()) {
						plotPane.getController().execute(
								new RumpleWeightCommand(plot, rumpleWeight));
					}

					// Resynchronises the button text and pattern icon with whatever the commands
					// changed.
					refresh();
				}
			}
		});
		eastPanel.add(plotConfButton);

		pagesDialog = new SitemapDialog(controller);
		pagesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Point point = getLocationOnScreen();
				// Places the dialog with its bottom edge at the toolbar's top, so it opens above
				// the toolbar.
				pagesDialog.setLocation(point.x, point.y
						- pagesDialog.getPreferredSize().height);
				pagesDialog.setVisible(true);
			}
		});
	}

	private String pagesButtonText() {
		final String title = strings.getString(
				"document.property.bar.pages.button").replaceFirst(
				"__totalPages__", String.valueOf(plot.getPagesCount()));
		// The page index is zero-based, so the first page shows as 1; the page title is looked up
		// with that same index.
		return title.replaceFirst(
				"__curPage__",
				String.valueOf(plot.getCurPageIndex() + 1)).replaceFirst(
						"__pageTitle__",
						(String) plot.getPageNames().get(plot.getCurPageIndex()));
	}

	public SitemapDialog getPagesDialog() {
		return pagesDialog;
	}

	private void refresh() {
		// Setting the selection fires the combo's action listener, whose name check prevents a
		// repeated command.
		lnfCombo.setSelectedItem(BaseLnf.getLnfByName(plot.getLnfName()));
		plotConfButton.setText(strings.getString(
				"document.property.bar.plot.conf.title").replaceFirst(
				"__width__", String.valueOf(plot.getWidth())).replaceFirst(
				"__height__", String.valueOf(plot.getHeight())));
		plotConfButton.setIcon(new PatternIcon(60, 20, plot.isRumple(), plot
				.getRumpleWeight(), plot.getBgColor()));
	}

	@Override
	public void onEvent(final PlotEvent event) {

		if (event instanceof AnchorAttachEvent
				&& ((AnchorAttachEvent) event).getAnchor() != null) {
			// Refresh runs later on the Swing event queue rather than inside the event callback.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
		// The event checks are independent, so one event matching several types triggers each
		// matching branch.
		if (event instanceof ZoomEvent) {
			pagesButton.setText(pagesButtonText());
			pagesDialog.reload();
		}
		if (event instanceof AddFacetEvent) {
			pagesDialog.addFolder(((AddFacetEvent) event).getFacet());
		}
		if (event instanceof AddPageEvent) {
			pagesDialog.addPage();
		}
	}

	/**
	 * 放大、步进
	 */
	public void zoomIn() {
		try {
			Matcher m = zoomPattern.matcher(zoomCombo.getSelectedItem()
					.toString());
			if (m.matches()) {
				double d = Double.parseDouble(m.group(1));
				int total = zoomCombo.getModel().getSize();
				// The list is in descending order, so scanning from the end finds the smallest
				// step above the current value: from 1.0 it passes 0.1, 0.25, 0.5, 0.75 and 1.0
				// and selects 2.0. At 4.0 nothing is larger and the zoom stays.
				for (int i = total - 1; i >= 0; i--) {
					double t = Double.parseDouble(zoomCombo.getModel()
							.getElementAt(i).toString());
					if (t > d) {
						zoomCombo.setSelectedItem(t);
						break;
					}
				}
			} else {
				// A selection that does not look like a number resets to 100%.
				zoomCombo.setSelectedItem(1.0f);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 缩小、步退
	 */
	public void zoomOut() {
		try {
			Matcher m = zoomPattern.matcher(zoomCombo.getSelectedItem()
					.toString());
			if (m.matches()) {
				double d = Double.parseDouble(m.group(1));
				int total = zoomCombo.getModel().getSize();
				// Scanning from the start finds the largest step below the current value: from 1.0
				// it passes 4.0, 3.0, 2.0 and 1.0 and selects 0.75. At 0.1 nothing is smaller and
				// the zoom stays.
				for (int i = 0; i < total; i++) {
					double t = Double.parseDouble(zoomCombo.getModel()
							.getElementAt(i).toString());
					if (t < d) {
						zoomCombo.setSelectedItem(t);
						break;
					}
				}
			} else {
				zoomCombo.setSelectedItem(1.0f);
			}
		} catch (Exception e) {
		}
	}

	public void setZoom(double zoom) {
		// Selecting the value fires the combo's action listener, which passes it on to the
		// controller's setZoom.
		zoomCombo.setSelectedItem(zoom);
	}

}
