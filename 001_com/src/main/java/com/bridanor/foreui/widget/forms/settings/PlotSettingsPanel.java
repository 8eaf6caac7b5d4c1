/*
 * Builds a settings form for new plots: UI theme, default width and height, background color, an
 * optional rumple effect with a strength slider, and whether to show the configuration on
 * creation. buildLayout must run first, because it creates the controls that loadSettings and
 * saveSettings read and write. Those two methods move values between the controls and string
 * properties in the shared settings object, converting numbers, booleans and hex colors to and
 * from text. The rumple checkbox, the slider and the preview popup stay in step through listeners,
 * so a slider value change always reaches the preview.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.command.attribute.NullCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.plot_area.controls.ColorButton;
import com.bridanor.foreui.widget.preview.ImagePreviewPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 绘图参数
 */
public class PlotSettingsPanel extends FormPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * 界面格式选择下拉列表
	 */
	private JComboBox themeComboBox;

	/**
	 * 宽度上下调整按钮
	 */
	private SmartIntegerSpinner widthSpinner;

	/**
	 * 高度上下调整按钮
	 */
	private SmartIntegerSpinner heightSpinner;

	/**
	 * 背景色彩选择按钮
	 */
	private ColorButton bgColorButton;

	/**
	 * 波纹体勾选
	 */
	private JCheckBox rumpleCheckBox;

	/**
	 * 波纹体调整拖动条
	 */
	private JSlider rumpleSlider;

	/**
	 * 创建时显示配置勾选
	 */
	private JCheckBox showConfigCheckBox;

	private ImagePreviewPanel rumblePreview;

	@Override
	public void buildLayout() {
		// Stacks the titled grid panel vertically; the grid holds labels in column 0 and editors
		// in column 1.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// 添加标题
		JPanel mainPanel = new JPanel();
		Border border = BorderFactory.createEtchedBorder();
		mainPanel.setBorder(BorderFactory.createTitledBorder(border,
				Messages.getString("main.frame.action.settings.plot.preference")));
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Only the last row has weight, so it takes any extra height and the first four rows stay
		// at their 50-pixel minimum.
		gridBagLayout.rowWeights = new double[] { 0, 0, 0, 0, 0.9 };
		gridBagLayout.rowHeights = new int[] { 50, 50, 50, 50, 50 };
		gridBagLayout.columnWeights = new double[] { 0, 0 };
		gridBagLayout.columnWidths = new int[] { 80, 300 };
		mainPanel.setLayout(gridBagLayout);
		this.add(mainPanel);

		// 添加显示主题
		mainPanel.add(new JLabel(Messages.getString("main.frame.action.settings.plot.preference.theme")),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));

		// 选择主题
		List<UITheme> themeNameList = UITheme.getAvailableUIThemes();

		// 获取主题列表地列表模型
		DefaultComboBoxModel themeListModel = new DefaultComboBoxModel(
				themeNameList.toArray(new UITheme[themeNameList.size()]));

		themeComboBox = new JComboBox(themeListModel);
		// Starts on the default theme; loadSettings later replaces this with the stored choice.
		themeComboBox.setSelectedItem(UITheme.getDefaultUITheme());

		mainPanel.add(themeComboBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// 添加高度宽度
		Dimension defaultSize = Plot.getPreferredSize();
		mainPanel.add(new JLabel(Messages.getString("main.frame.action.settings.plot.preference.size")),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));

		// Width and height panel
		JPanel ixjPanel = new JPanel();
		ixjPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		// Width
		ixjPanel.add(new JLabel(Messages.getString("main.frame.action.settings.plot.preference.size.width")));
				
		// Spinners start at the plot's preferred size and allow 100 to 9999 in steps of 1.
		SpinnerNumberModel widthSpinnerModel = new SpinnerNumberModel(defaultSize.width, 100, 9999, 1);
		widthSpinner = new SmartIntegerSpinner(widthSpinnerModel);
		// The "#" pattern shows plain digits with no grouping separator, so 1024 is not shown as
		// "1,024".
		widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, "#"));
		
		ixjPanel.add(widthSpinner);

		// Height
		ixjPanel.add(new JLabel(Messages.getString("main.frame.action.settings.plot.preference.size.height")));
		SpinnerNumberModel heightSpinnerModel = new SpinnerNumberModel(defaultSize.height, 100, 9999, 1);
		heightSpinner = new SmartIntegerSpinner(heightSpinnerModel);
		heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, "#"));
		
		ixjPanel.add(heightSpinner);

		mainPanel.add(ixjPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// 添加背景色彩
		mainPanel.add(new JLabel(Messages.getString("main.frame.action.settings.plot.preference.bgcolor")),
				new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));

		// 背景色彩按钮
		bgColorButton = new ColorButton(null, new NullCommand());
		// White is only a starting color until loadSettings applies the stored hex value; the
		// button's color is read back only in saveSettings.
		bgColorButton.setColor(Color.WHITE);
		mainPanel.add(bgColorButton, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// 显示波纹体
		rumblePreview = new ImagePreviewPanel();
		rumpleCheckBox = new JCheckBox(Messages.getString("main.frame.action.settings.plot.preference.rumple"));

		mainPanel.add(rumpleCheckBox, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

		rumpleSlider = new JSlider();
		// The checkbox starts unselected here, so the slider starts disabled.
		rumpleSlider.setEnabled(rumpleCheckBox.isSelected());
		rumpleSlider.setMinimum(25);
		rumpleSlider.setMaximum(100);
		// The slider runs from 25 to 100; 25 is the value used when rumple is off.
		rumpleSlider.setValue(rumpleSlider.getMinimum());

		// 单击该鼠标后
		rumpleCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// 选择后，加入该样式
				if (rumpleCheckBox.isSelected()) {
					// Checking the box jumps the slider to a middle strength of 50, and unchecking
					// drops it back to 25. Both calls fire the change listener below, so the
					// preview weight follows.
					rumpleSlider.setValue(50);
				} else {
					rumpleSlider.setValue(rumpleSlider.getMinimum());
				}

				// 激活滑动条显示
				rumblePreview.setWatermarkEnabled(rumpleCheckBox.isSelected());
				rumpleSlider.setEnabled(rumpleCheckBox.isSelected());
			}
		});

		rumpleSlider.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Sends each slider value to the preview, both from dragging and from setValue in
				// code, then repaints it.
				rumblePreview.setRumpleWeight(rumpleSlider.getValue());
				rumblePreview.repaint();
			}

		});

		final JPopupMenu popupMenu = new JPopupMenu();
		// The preview lives inside a popup menu so it can float over the form while the slider is
		// pressed.
		popupMenu.add(rumblePreview);

		// 添加鼠标按下与释放的侦测
		rumpleSlider.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {

				// 显示预览窗口，位于滑动条上方居中
				if (rumpleSlider.isEnabled()) {
					// The slider's location is relative to its parent grid panel, so it is
					// converted into this panel's coordinates before placing the popup.
					Point p = rumpleSlider.getLocation();
					Point xy = SwingUtilities.convertPoint(rumpleSlider.getParent(), p, PlotSettingsPanel.this);
					Dimension popupSize = popupMenu.getPreferredSize();
					// Centers the popup over the slider with its bottom edge on the slider's top.
					// For example, a slider at (100, 200) that is 200 wide, with a 120x80 popup,
					// puts the popup at x = 100 + (200 - 120) / 2 = 140 and y = 200 - 80 = 120.
					popupMenu.show(PlotSettingsPanel.this, xy.x + (rumpleSlider.getWidth() - popupSize.width) / 2,
							xy.y - popupSize.height);
				}
			}

			/**
			 * Hide the popup when the mouse is released
			 */
			@Override
			public void mouseReleased(MouseEvent e) {
				// Only hides the popup while the slider is enabled, matching the case in which
				// mousePressed showed it.
				if (rumpleSlider.isEnabled() && popupMenu != null) {
					popupMenu.setVisible(false);
				}
			}

		});

		mainPanel.add(rumpleSlider, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		showConfigCheckBox = new JCheckBox(
				Messages.getString("main.frame.action.settings.plot.show.config.for.creation"));

		// Spans both columns in the last row, which is the row that takes the extra height.
		mainPanel.add(showConfigCheckBox, new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

	}

	/**
	 * 加载配置文件属性
	 */
	@Override
	public void loadSettings(Properties info) {
		// 显示主题
		String themeName = settings.getProperty("plot.default.ui.theme");
		// Values come from the shared settings properties, not from the info argument.
		themeComboBox.setSelectedItem(UITheme.getUIThemeByName(themeName));

		// 宽度
		String width = settings.getProperty("plot.default.width");

		// An empty width leaves the spinner at its current value. A non-numeric value makes
		// parseInt throw NumberFormatException.
		if (width.length() > 0) {
			int varWidth = Integer.parseInt(width);
			widthSpinner.setValue(varWidth);
		}

		// 高度
		String height = settings.getProperty("plot.default.height");

		if (height.length() > 0) {
			int varheight = Integer.parseInt(height);
			heightSpinner.setValue(varheight);
		}

		// 背景色彩
		String bgColor = settings.getProperty("plot.default.bgcolor");
		// The stored color is a hex string, the same format that colorToHex writes in
		// saveSettings.
		bgColorButton.setColor(CssValueConverter.parseHexColor(bgColor));

		// 波纹参数
		boolean isRumble = Boolean.parseBoolean(settings.getProperty("plot.default.rumple"));
		// setSelected does not fire the checkbox's action listener, so the slider state and the
		// preview watermark are set by hand below.
		rumpleCheckBox.setSelected(isRumble);

		// JSlider keeps its value between 25 and 100, so an out-of-range stored weight is pulled
		// back to the nearest bound. The change listener pushes the weight to the preview.
		int weight = Integer.parseInt(settings.getProperty("plot.default.rumple.weight"));
		rumpleSlider.setValue(weight);

		rumpleSlider.setEnabled(isRumble);
		rumblePreview.setWatermarkEnabled(isRumble);

		// 创建新实例时显示配置选项
		boolean isShow = SettingsDialog.getBooleanSetting("plot.show.config.for.creation");

		showConfigCheckBox.setSelected(isShow);

	}

	/**
	 * 保存控件的属性设定，加载到配置文件中
	 */
	@Override
	public void saveSettings(Properties info) {
		// 显示主题
		UITheme selectTheme = (UITheme) themeComboBox.getSelectedItem();
		// Saves the theme by name, which loadSettings turns back into a theme with
		// getUIThemeByName.
		settings.setProperty("plot.default.ui.theme", selectTheme.getName());

		// 宽度
		String width = String.valueOf(widthSpinner.getValue());
		settings.setProperty("plot.default.width", width);

		// 高度
		String height = String.valueOf(heightSpinner.getValue());
		settings.setProperty("plot.default.height", height);

		// 背景色彩
		String bgColor = CssValueConverter.colorToHex(bgColorButton.getColor());
		settings.setProperty("plot.default.bgcolor", bgColor);

		// 波纹参数
		settings.setProperty("plot.default.rumple", rumpleCheckBox.isSelected() ? "true" : "false");

		// When rumple is off, the weight is saved as the slider minimum of 25, whatever the slider
		// shows.
		String weight = rumpleCheckBox.isSelected() ? String.valueOf(rumpleSlider.getValue()) : "25";

		settings.setProperty("plot.default.rumple.weight", weight);

		// 创建新实例时显示配置选项
		settings.setProperty("plot.show.config.for.creation", showConfigCheckBox.isSelected() ? "true" : "false");

	}
}
