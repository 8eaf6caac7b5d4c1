package com.bridanor.foreui.widget.tabpane;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A painted header button for TabPane. TabButtonUI draws it from text, icon and progress and turns
 * mouse releases into action events.
 */
public class TabButton extends JComponent
{

	private static final long serialVersionUID = 1L;

	/**
	 * 按钮侦听列表
	 */
	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

	/**
	 * 文字标签
	 */
	private String text;

	/**
	 * 图标
	 */
	private Icon icon;

	/**
	 * 进度
	 */
	private float progress = 0f;

	/**
	 * 构造函数
	 */
	public TabButton()
	{
		this( null, null );
	}

	/**
	 * 构造函数
	 * 
	 * @param text
	 *          标签
	 * @param icon
	 *          图标
	 */
	public TabButton(String text, Icon icon)
	{
		// 基本数据
		this.text = text;
		this.icon = icon;

		// 创建并设置 UI
		setUI( new TabButtonUI() );

		// 设置字体
		setFont( new Font( "Dialog", 0, 13 ) );
	}

	/**
	 * 添加事件侦听
	 */
	public void addActionListener(ActionListener l)
	{
		// A listener added twice is kept once, so it is notified once per action.
		if ( listeners.contains( l ) == false )
		{
			listeners.add( l );
		}
	}

	/**
	 * 移除事件侦听
	 */
	public void removeActionListener(ActionListener l)
	{
		if ( listeners.contains( l ) == true )
		{
			listeners.remove( l );
		}
	}

	/**
	 * 响应点击
	 */
	public void fireActionPerformed(ActionEvent event)
	{
		// Listeners run in the order added. The list is iterated directly, so a listener must not
		// add or remove listeners on this button while it is being called.
		for ( ActionListener l : listeners )
		{
			l.actionPerformed( event );
		}
	}

	/**
	 * 设置标签
	 * 
	 * @param text
	 *          标签
	 */
	public void setText(String text)
	{
		this.text = text;
		repaint();
	}

	/**
	 * 获取标签
	 * 
	 * @return 标签
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * 获取图标
	 * 
	 * @return 图标
	 */
	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * 设置图标
	 * 
	 * @param icon
	 *          图标
	 */
	public void setIcon(Icon icon)
	{
		this.icon = icon;
		repaint();
	}

	/**
	 * 获取动画进度
	 * 
	 * @return 进度
	 */
	public float getProgress()
	{
		return progress;
	}

	/**
	 * 设置动画进度
	 * 
	 * @param progress
	 *          进度
	 */
	public void setProgress(float progress)
	{
		// Progress slides the icon and text from the left padding at 0 to the right padding at 1.
		this.progress = progress;
		repaint();
	}

}
