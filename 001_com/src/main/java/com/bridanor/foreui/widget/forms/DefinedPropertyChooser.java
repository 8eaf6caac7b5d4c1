/*
 * Lets the user pick a property of the host plot and previews the expression that choice would
 * produce. The combo box lists the plot's custom properties first, then its remembered property
 * names. getSelectedPropertyExpression turns the current selection into an expression string,
 * which the live preview label reads.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefinedPropertyChooser extends BaseEntityEditor{
	private JLabel tipsLabel;//说明
	private JComboBox propertyCombo;//属性选择
	private JLabel previewLabel;//表达式预览

	public DefinedPropertyChooser(Plot plot){
		this(null, plot);
	}
	
	private DefinedPropertyChooser(BaseEntity behavior, Plot plot){
		super(behavior, plot);
	}
	
	@Override
	public JComponent getCenterComponent() {//在这里创建GUI
		//主面板
		JPanel panelMain = new JPanel(new GridLayout(3, 1, 10, 10));
		
		this.tipsLabel = new JLabel(BUNDLE.getString("property.chooser.for.defined.tips"));
		panelMain.add(tipsLabel);
		
		// Items are added before the action listener is registered. Adding the first item selects
		// it and fires an action event, which would otherwise reach the listener while
		// previewLabel is still null.
		this.propertyCombo = new JComboBox();
		propertyCombo.setEditable(false);
		//自定义属性
		for(CustomProperty p : this.getHostPlot().getCustomProperties())
			propertyCombo.addItem(p);
		//用户属性记录
		for(String s : this.getHostPlot().getRememberedPropertyNames())
			propertyCombo.addItem(s);
		//当没有可选属性时，进行禁用
		propertyCombo.setEnabled(propertyCombo.getItemCount() > 0);
		propertyCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//预览表达式 变更
				previewLabel.setText(BUNDLE.getString("property.chooser.preview")
						.replaceFirst("__property__", Matcher.quoteReplacement(getSelectedPropertyExpression())));
			}
		});
		panelMain.add(propertyCombo);
		
		// quoteReplacement keeps any $ or \ in the expression literal, so replaceFirst does not
		// read them as group references; the first "__property__" placeholder is replaced.
		this.previewLabel = new JLabel(BUNDLE.getString("property.chooser.preview")
				.replaceFirst("__property__", Matcher.quoteReplacement(this.getSelectedPropertyExpression())));
		panelMain.add(previewLabel);
		
		// Only the width is raised: a preferred width of 250 becomes 300, while 420 stays 420, and
		// the grid's height is kept.
		Dimension dimension = panelMain.getPreferredSize();
		//宽度至少为300
		dimension.width = Math.max(dimension.width, 300);
		panelMain.setPreferredSize(dimension);
		
		return panelMain;
	}
	
	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("property.chooser.for.defined.title");
	}
	
	@Override
	public BaseEntity getResultEntity(){
		return null;
	}
	
	@Override
	public boolean isDataValid(){
		return true;
	}

	/**
	 * 获取最终选择的表达式
	 */
	public String getSelectedPropertyExpression(){
		// With nothing selected the index is -1, for which DefaultComboBoxModel returns null, so
		// the result falls to the empty string. A custom property yields its own expression, and a
		// remembered name such as price is wrapped as {price}.
		Object o = ((DefaultComboBoxModel)propertyCombo.getModel()).getElementAt(propertyCombo.getSelectedIndex());
		if(o instanceof CustomProperty){
			CustomProperty p = (CustomProperty)o; 
			return p == null ? "" : p.getExpression();
		} else if(o instanceof String)
			return "{"+o.toString()+"}";
		else
			return "";
	}
}
