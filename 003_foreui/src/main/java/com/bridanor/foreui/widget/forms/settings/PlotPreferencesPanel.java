/*
 * Builds a settings form for default plot properties: theme, width and height, background color, a
 * tiled mode with a percentage slider, and whether a configuration dialog appears when a plot is
 * created. initComponents must run first, since it creates every widget that loadSettings and
 * saveSettings read and write. loadSettings copies values from the panel's settings properties
 * into the widgets, and saveSettings writes them back under the same keys. The tiling check box,
 * the slider and a preview panel shown in a popup share state: the check box enables the slider
 * and toggles tiling on the preview, and the slider sets the preview's opacity.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.command.element.EmptyElementCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.plot_view.PlotPreviewPanel;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The default plot Preferences Panel
  */
public class PlotPreferencesPanel extends AbstractSettingsPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * 绘图风格
	 */
	private JComboBox<Object> themeBox;
	/**
	 * 绘图宽度
	 */
	private SmartIntegerSpinner widthSpinner;
	/**
	 * 绘图高度
	 */
	private SmartIntegerSpinner heightSpinner;
	/**
	 * 绘图背景颜色
	 */
	private ColorButton bgColorButton;
	/**
	 * 平铺
	 */
	private JCheckBox rumpleCheck;
	/**
	 * 平铺百分比
	 */
	private JSlider rumpleSlider;
	/**
	 * 主体
	 */
	private PlotPreviewPanel plotView;
	
	/**
	 * 是否在创建图形时显示设置对话框
	 */
	private JCheckBox showConfigCheck;
	
	/**
	 * 初始化组件
	 */
	@Override
	public void initComponents()
	{
		this.setLayout(new BorderLayout(10, 10));
		// Five columns and six rows; the first column sizes to its labels and the others take
		// their minimum size. Rows hold, in order, the tips, theme, size, background color, tiling
		// and show-config widgets, matching the row index in each add constraint below.
		double[][] size=new double[][]
		{{TableLayout.PREFERRED,TableLayout.MINIMUM,TableLayout.MINIMUM,TableLayout.MINIMUM,TableLayout.MINIMUM},
		 {TableLayout.PREFERRED,TableLayout.PREFERRED,TableLayout.PREFERRED,TableLayout.PREFERRED,TableLayout.PREFERRED,TableLayout.PREFERRED}};
		TableLayout layout=new TableLayout(size);
		layout.setHGap(10);
		layout.setVGap(10);
		final JPanel settingPanel=new JPanel(layout);
		settingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				Messages.getString("main.frame.action.settings.plot.preference")));
		this.add(settingPanel,BorderLayout.CENTER);
		
		// tips
		final JLabel tips=new JLabel(Messages.getString("main.frame.action.settings.plot.preference.tips"));
		tips.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
		// The constraint spans columns 0 to 4 of row 0, left-aligned and vertically centred.
		settingPanel.add(tips,"0,0,4,0,L,C");
		
		//绘图样式
		final JLabel themeLabel=new JLabel(Messages.getString("main.frame.action.settings.plot.preference.theme"));
		settingPanel.add(themeLabel,"0,1,R,C");
		final List<UITheme> allUITheme=UITheme.getAvailableUIThemes();
		final DefaultComboBoxModel<Object> model=new DefaultComboBoxModel<Object>(allUITheme.toArray(new UITheme[allUITheme.size()]));
		this.themeBox=new JComboBox<Object>(model);
		// Preselects the default theme; loadSettings later replaces it with the saved one.
		this.themeBox.setSelectedItem(UITheme.getDefaultUITheme());
		settingPanel.add(this.themeBox,"1,1,4,1");
		
		//绘图大小
		final Dimension plotSize=Plot.getPreferredSize();
		final JLabel sizeLabel=new JLabel(Messages.getString("main.frame.action.settings.plot.preference.size"));
		settingPanel.add(sizeLabel,"0,2,R,C");
		final JLabel widthLable=new JLabel(Messages.getString("main.frame.action.settings.plot.preference.size.width"));
		settingPanel.add(widthLable,"1,2,R,C");
		// Width is limited to 100..9999 in steps of 1; SpinnerNumberModel rejects an initial value
		// outside that range, so the preferred plot size must fall within it.
		final SpinnerNumberModel widthModel=new SpinnerNumberModel(plotSize.width,100,9999,1);
		this.widthSpinner=new SmartIntegerSpinner(widthModel);
		// The "#" pattern shows whole numbers without grouping separators, so 1024 appears as 1024
		// rather than 1,024.
		this.widthSpinner.setEditor(new JSpinner.NumberEditor(this.widthSpinner,"#"));
		settingPanel.add(this.widthSpinner,"2,2,L,C");
		final JLabel heightLabel=new JLabel(Messages.getString("main.frame.action.settings.plot.preference.size.height"));
		settingPanel.add(heightLabel,"3,2,R,C");
		final SpinnerNumberModel heightModel=new SpinnerNumberModel(plotSize.height,100,9999,1);
		this.heightSpinner=new SmartIntegerSpinner(heightModel);
		this.heightSpinner.setEditor(new JSpinner.NumberEditor(this.heightSpinner,"#"));
		settingPanel.add(this.heightSpinner,"4,2,L,C");
		
		//绘图背景颜色
		final JLabel bgLabel=new JLabel(Messages.getString("main.frame.action.settings.plot.preference.bgcolor"));
		settingPanel.add(bgLabel,"0,3,R,C");
		this.bgColorButton=new ColorButton(null,new EmptyElementCommand());
		this.bgColorButton.setColor(Color.WHITE);
		settingPanel.add(this.bgColorButton,"1,3,L,C");
		
		// The preview is not added to the grid; it goes into the popup menu created below and is
		// shown only while the slider is pressed.
		this.plotView=new PlotPreviewPanel();
		
		//平铺
		this.rumpleCheck=new JCheckBox(Messages.getString("main.frame.action.settings.plot.preference.rumple"));
		settingPanel.add(this.rumpleCheck,"0,4,R,C");
		this.rumpleSlider=new JSlider();
		// The slider starts disabled because the check box starts unselected, and it covers 25 to
		// 100, beginning at 25.
		this.rumpleSlider.setEnabled(this.rumpleCheck.isSelected());
		this.rumpleSlider.setMinimum(25);
		this.rumpleSlider.setMaximum(100);
		this.rumpleSlider.setValue(this.rumpleSlider.getMinimum());
		this.rumpleCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				// Selecting tiling moves the slider to 50 and clearing it resets the slider to its
				// minimum of 25. Each setValue fires the change listener, so the preview opacity
				// is updated before tiling and enablement.
				if(rumpleCheck.isSelected()==true)
				{
					rumpleSlider.setValue(50);
				}
				else
				{
					rumpleSlider.setValue(rumpleSlider.getMinimum());
				}
				plotView.setTiled(rumpleCheck.isSelected());
				rumpleSlider.setEnabled(rumpleCheck.isSelected());
			}
		});
		this.rumpleSlider.addChangeListener(new ChangeListener()
		{
			public void stateChanged(final ChangeEvent e)
			{
				// The slider value, 25 to 100, is passed directly as the preview's opacity
				// percentage.
				plotView.setOpacityPercent(rumpleSlider.getValue());
				plotView.repaint();
			}
		});
		final JPopupMenu popupMenu=new JPopupMenu();
		popupMenu.add(this.plotView);
		this.rumpleSlider.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(final MouseEvent e)
			{
				if(rumpleSlider.isEnabled())
				{
					// Converts the slider's position from its parent's coordinates into this
					// panel's, then centres the popup horizontally over the slider with its bottom
					// edge at the slider's top. For example, a 300 pixel slider and a 200 pixel
					// popup give an x offset of 50.
					final Point loc=rumpleSlider.getLocation();
					final Point location=SwingUtilities.convertPoint(rumpleSlider.getParent(),loc,PlotPreferencesPanel.this);
					final Dimension popSize=popupMenu.getPreferredSize();
					popupMenu.show(PlotPreferencesPanel.this,location.x+(rumpleSlider.getWidth()-popSize.width)/2,location.y-popSize.height);
				}
			};
			
			public void mouseReleased(final MouseEvent e)
			{
				if(rumpleSlider.isEnabled())
				{
					if(popupMenu!=null)
					{
						// Releasing the mouse hides the preview, so it is visible only while an
						// enabled slider is pressed.
						popupMenu.setVisible(false);
					}
				}
			};
		});
		settingPanel.add(this.rumpleSlider,"1,4,4,4");
		
		//是否在创建图形时显示配置对话框
		this.showConfigCheck=new JCheckBox(Messages.getString("main.frame.action.settings.plot.show.config.for.creation"));
		settingPanel.add(this.showConfigCheck,"0,5,4,5");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadSettings(final Properties settings)
	{
		// Values are read from the settings field, and the theme name is passed unchanged to
		// getUIThemeByName.
		String defaultTheme=this.settings.getProperty("plot.default.ui.theme");
		this.themeBox.setSelectedItem(UITheme.getUIThemeByName(defaultTheme));
		//plot.default.width
		String widthStr=this.settings.getProperty("plot.default.width");
		// An empty width string leaves the spinner at its current value; non-numeric text makes
		// parseInt throw NumberFormatException.
		if(widthStr.length()>0)
		{
			int width=Integer.parseInt(widthStr);
			this.widthSpinner.setValue(width);
		}
		//plot.default.height
		String heightStr=this.settings.getProperty("plot.default.height");
		if(heightStr.length()>0)
		{
			int height=Integer.parseInt(heightStr);
			this.heightSpinner.setValue(height);
		}
		//plot.default.bgcolor
		String bgColorStr=this.settings.getProperty("plot.default.bgcolor");
		Color bgColor=StyleUtils.parseHexColor(bgColorStr);
		this.bgColorButton.setColor(bgColor);
		
		//plot.default.rumple
		String isRumpleStr=this.settings.getProperty("plot.default.rumple");
		// Boolean.parseBoolean yields true only for "true" in any letter case, so any other text,
		// or a missing key, means untiled.
		boolean isRumple=Boolean.parseBoolean(isRumpleStr);
		// setSelected does not fire the check box's ActionListener, so the slider value, enabled
		// state and preview tiling are set explicitly below instead of by the listener.
		this.rumpleCheck.setSelected(isRumple);
		
		//plot.default.rumple.weight
		String rumpleWeightStr=this.settings.getProperty("plot.default.rumple.weight");
		// The slider's model clamps the stored weight into its 25..100 range.
		int rumpleWeight=Integer.parseInt(rumpleWeightStr);
		this.rumpleSlider.setValue(rumpleWeight);
		this.rumpleSlider.setEnabled(isRumple);
		this.plotView.setTiled(isRumple);
		
		//plot.show.config.for.creation
		boolean showConfig=Settings.getBoolean("plot.show.config.for.creation");
		this.showConfigCheck.setSelected(showConfig);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveSettings(final Properties settings)
	{
		//plot.default.ui.theme
		final UITheme theme=(UITheme)this.themeBox.getSelectedItem();
		// The theme is stored by name, which loadSettings turns back into a theme through
		// getUIThemeByName.
		this.settings.setProperty("plot.default.ui.theme",theme.getName());
		//plot.default.width
		this.settings.setProperty("plot.default.width",String.valueOf(this.widthSpinner.getValue()));
		//plot.default.height
		this.settings.setProperty("plot.default.height",String.valueOf(this.heightSpinner.getValue()));
		//plot.default.bgcolor
		String bgColorStr=StyleUtils.toCssColor(this.bgColorButton.getColor());
		// The color is stored in the form produced by StyleUtils.toCssColor and read back with
		// StyleUtils.parseHexColor.
		this.settings.setProperty("plot.default.bgcolor",bgColorStr);
		//plot.default.rumple
		String isRumple=this.rumpleCheck.isSelected()==true?"true":"false";
		this.settings.setProperty("plot.default.rumple",isRumple);
		//plot.default.rumple.weight
		String rumpleWeight=this.rumpleCheck.isSelected()==true?String.valueOf(this.rumpleSlider.getValue()):"25";
		// When tiling is off, the weight is saved as 25, the slider minimum, whatever the slider
		// shows; when tiling is on, the slider's current value is saved.
		this.settings.setProperty("plot.default.rumple.weight",rumpleWeight);
		//plot.show.config.for.creation
		this.settings.setProperty("plot.show.config.for.creation",
				this.showConfigCheck.isSelected()==true?"true":"false");
	}
}
