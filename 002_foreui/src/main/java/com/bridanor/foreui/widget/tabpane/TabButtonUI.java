/*
 * Draws a TabButton as a gradient bar with a two-tone edge, an icon and a label whose horizontal
 * position follows the button's progress, and turns mouse events on it into the button's action
 * events. installUI keeps the button and registers this object as its mouse and motion listener;
 * the press and hover flags those events set pick the gradient colours on the next repaint. Each
 * paint first reloads the colour fields through ColorTheme, then draws the background, then places
 * the icon and the text.
 */
package com.bridanor.foreui.widget.tabpane;

import com.bridanor.foreui.util.ColorTheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * TabButton UI
 */
public class TabButtonUI extends ComponentUI implements MouseListener, MouseMotionListener
{

	/**
	 * 按钮高度
	 */
	public static final int TAB_HEIGHT = 30;

	/**
	 * 首选大小
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension( 100, TAB_HEIGHT );

	/**
	 * 文本缩进
	 */
	private static final int PADDING = 12;

	/**
	 * 图标标签间隔
	 */
	private static final int ICON_GAP = 6;

	/**
	 * 顶部渐变色(正常状态)
	 */
	private static Color COLOR_TOP_IDLE = new Color( 255, 255, 255 );

	/**
	 * 底部渐变色(正常状态)
	 */
	private static Color COLOR_BOTTOM_IDLE = new Color( 223, 199, 171 );

	/**
	 * 顶部色(按下状态)
	 */
	private static Color COLOR_TOP_PRESSED = new Color( 204, 175, 137 );

	/**
	 * 底部色(按下状态)
	 */
	private static Color COLOR_BOTTOM_PRESSED = new Color( 237, 226, 210 );

	/**
	 * 底部色(浮动状态)
	 */
	private static Color COLOR_BOTTOM_HOVER = new Color( 255, 200, 150 );

	/**
	 * 顶部色(浮动状态)
	 */
	private static Color COLOR_TOP_HOVER = new Color( 255, 234, 204 );

	/**
	 * 边框色
	 */
	private static Color COLOR_BORDER = new Color( 181, 147, 101 );

	/**
	 * 字体色
	 */
	private static Color COLOR_TEXT = new Color( 119, 0, 0 );

	/**
	 * 鼠标按下状态
	 */
	private boolean pressed;

	/**
	 * 鼠标进入状态
	 */
	private boolean hovered;

	/**
	 * The component this UI is installed on; set in installUI and read by the listeners and by
	 * painting.
	 */
	private TabButton button;

	/**
	 * 构造函数
	 */
	public static ComponentUI createUI(JComponent c)
	{
		// Each call gives a new instance, because the press, hover and button fields belong to one
		// component.
		return new TabButtonUI();
	}

	/**
	 * 安装 UI
	 */
	@Override
	public void installUI(JComponent c)
	{
		// 获取内置按钮对象
		button = ( TabButton )c;

		// 添加鼠标侦听
		button.addMouseListener( this );
		button.addMouseMotionListener( this );
	}

	/**
	 * 卸载 UI
	 */
	@Override
	public void uninstallUI(JComponent c)
	{
		// Removes the same two listeners that installUI added.
		button.removeMouseListener( this );
		button.removeMouseMotionListener( this );
	}

	/**
	 * 鼠标动作侦听
	 */
	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * 鼠标动作侦听
	 */
	public void mousePressed(MouseEvent e)
	{
		setPressed( true );
	}

	/**
	 * 鼠标动作侦听
	 */
	public void mouseReleased(MouseEvent e)
	{
		setPressed( false );

		// 如果按钮有效的 (is enabled) 响应动作
		if ( button.isEnabled() )
		{
			// Fires whenever a press ends on an enabled button, with the label text as the action
			// command; pressed is cleared first so the repaint shows the hover or idle look.
			button.fireActionPerformed( new ActionEvent( button, 0, button.getText() ) );
		}
	}

	/**
	 * 鼠标动作侦听
	 */
	public void mouseEntered(MouseEvent e)
	{
		setHovered( true );
	}

	/**
	 * 鼠标动作侦听
	 */
	public void mouseExited(MouseEvent e)
	{
		setHovered( false );
	}

	/**
	 * 鼠标动作侦听
	 */
	public void mouseDragged(MouseEvent e)
	{
	}

	/**
	 * 鼠标动作侦听
	 */
	public void mouseMoved(MouseEvent e)
	{
	}

	/**
	 * 是否按下
	 * 
	 * @return ture for 按下
	 */
	public boolean isPressed()
	{
		return pressed;
	}

	/**
	 * 设置是否按下
	 * 
	 * @param pressed
	 *          是否按下
	 */
	public void setPressed(boolean pressed)
	{
		this.pressed = pressed;
		// Each state change repaints so the gradient matches the new state.
		button.repaint();
	}

	/**
	 * 是否进入
	 * 
	 * @return true 是否进入
	 */
	public boolean isHovered()
	{
		return hovered;
	}

	/**
	 * 设置是否进入
	 * 
	 * @param hovered
	 *          是否进入
	 */
	public void setHovered(boolean hovered)
	{
		this.hovered = hovered;
		button.repaint();
	}

	/**
	 * 获取大小
	 */
	@Override
	public Dimension getPreferredSize(JComponent c)
	{
		// The preferred width is fixed regardless of label length, and the height is TAB_HEIGHT.
		return PREFERRED_SIZE;
	}

	/**
	 * 绘制
	 */
	@Override
	public void paint(Graphics g, JComponent c)
	{
		// 更新外观
		applyColorTheme();

		// 绘制背景
		paintBackground( g );

		int x, y;
		final int width = button.getWidth();
		final int height = button.getHeight();
		int fullWidth = 0;

		// 如果有图标，累积图标的宽度
		if ( null != button.getIcon() )
		{
			fullWidth += button.getIcon().getIconWidth();
		}

		// 获取字体并累积标签的字符串宽度
		FontMetrics fm = g.getFontMetrics();
		if ( null != button.getText() )
		{
			fullWidth += fm.stringWidth( button.getText() );
			fullWidth += ICON_GAP;
		}

		// Total content width is the icon width, the text width plus ICON_GAP when there is text,
		// and PADDING on both sides. A 200-pixel button with a 16-pixel icon and a 50-pixel label
		// gives 96, so the start x is 12 at progress 0, 12 + 104 * 0.5 = 64 at 0.5, and 116 at 1,
		// where the label ends at 200 - 12.
		fullWidth += PADDING;
		fullWidth += PADDING;

		// 获取绘制起始点
		x = ( int )( PADDING + ( width - fullWidth ) * button.getProgress() );

		// 绘制图标
		if ( null != button.getIcon() )
		{
			// Icon and text are centred vertically; the text baseline sits one ascent below the
			// top of a centred line box.
			y = ( height - button.getIcon().getIconHeight() ) / 2;
			button.getIcon().paintIcon( button, g, x, y );
			x += button.getIcon().getIconWidth();
			x += ICON_GAP;
		}

		// 绘制标签
		if ( null != button.getText() )
		{
			y = ( height - fm.getHeight() ) / 2 + fm.getAscent();
			// Hover draws the text in COLOR_TEXT; otherwise the component's foreground colour is
			// used.
			g.setColor( hovered ? COLOR_TEXT : button.getForeground() );
			g.drawString( button.getText(), x, y );
		}
	}

	/**
	 * 绘制背景
	 * 
	 * @param g
	 */
	protected void paintBackground(Graphics g)
	{
		// 页眉参变量
		final int width = button.getWidth();
		final int height = button.getHeight();

		// 渐变色
		final Color grad0, grad1;

		// The pressed look only shows while the pointer is also over the button; a press without
		// hover paints the idle gradient.
		if ( hovered )
		{
			if ( pressed )
			{
				grad0 = COLOR_TOP_PRESSED;
				grad1 = COLOR_BOTTOM_PRESSED;
			}
			else
			{
				grad0 = COLOR_TOP_HOVER;
				grad1 = COLOR_BOTTOM_HOVER;
			}
		}
		else
		{
			grad0 = COLOR_TOP_IDLE;
			grad1 = COLOR_BOTTOM_IDLE;
		}

		// The gradient runs top to bottom over the inner area, one pixel inside the edge lines on
		// every side.
		final GradientPaint paint = new GradientPaint( 1f, 1f, grad0, 1f, height - 2,
		    grad1 );
		( ( Graphics2D )g ).setPaint( paint );

		// 渐变色矩形
		g.fillRect( 1, 1, width - 2, height - 2 );

		// 边界
		g.setColor( Color.white );
		// White on the top and left and COLOR_BORDER on the bottom and right give a raised edge.
		g.drawLine( 0, 0, width - 1, 0 );
		g.drawLine( 0, 0, 0, height - 1 );
		g.setColor( COLOR_BORDER );
		g.drawLine( 0, height - 1, width - 1, height - 1 );
		g.drawLine( width - 1, 0, width - 1, height - 1 );
	}

	private void applyColorTheme()
	{
		// The colour fields are overwritten on every paint, each from ColorTheme with its default
		// colour as the argument, so whatever ColorTheme returns at paint time is what gets drawn.
		COLOR_TOP_IDLE = ColorTheme.white( new Color( 255, 255, 255 ) );
		COLOR_BOTTOM_IDLE = ColorTheme.lightGray( new Color( 223, 199, 171 ) );

		COLOR_TOP_PRESSED = ColorTheme.gray140( new Color( 204, 175, 137 ) );
		COLOR_BOTTOM_PRESSED = ColorTheme.gray180( new Color( 237, 226, 210 ) );
		COLOR_BOTTOM_HOVER = ColorTheme.gray150( new Color( 255, 200, 150 ) );
		COLOR_TOP_HOVER = ColorTheme.gray200( new Color( 255, 234, 204 ) );
		COLOR_BORDER = ColorTheme.gray( new Color( 181, 147, 101 ) );
		COLOR_TEXT = ColorTheme.whiteFallback( new Color( 119, 0, 0 ) );
	}

}
