/*
 * Stacks pages vertically, each a header button above its content, with one page open at full
 * height and the others collapsed to header strips. Every page gets its own higher layer in the
 * JLayeredPane, and the layout gives each page the full available height but moves the next page's
 * top down only by the header height for collapsed ones, so later pages cover the hidden parts of
 * earlier ones. A header click either switches at once through setSelectedIndex or, when animated,
 * starts a Swing Timer whose AnimationStep swaps in an AnimatedLayout and at the end restores
 * NormalLayout with the new index.
 */
package com.bridanor.foreui.widget.tabpane;

import com.bridanor.foreui.widget.enhance.TextIconButton;
import com.bridanor.foreui.widget.enhance.TextIconButtonUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.Timer;

/**
 * Tab面板
 */
public class TabPane extends JLayeredPane
{

	private static final long serialVersionUID = 1L;

	/**
	 * Fraction of the remaining distance added per tick once the animation has started; the first
	 * tick adds it outright.
	 */
	private static double easeRate = 0.2;

	/**
	 * Constant added on each tick so progress passes 1.0 after a finite number of ticks instead of
	 * only approaching it.
	 */
	private static double easeStep = 0.001;

	/**
	 * Timer interval in milliseconds between animation ticks.
	 */
	private static int animDelayMs = 10;

	/**
	 * Tab数组
	 */
	private ArrayList<TabPage> tabs = new ArrayList<TabPage>();

	/**
	 * 当前选择Tab
	 */
	private int selectedIndex;

	/**
	 * 下一层被使用
	 */
	private int nextLayer = TabPane.FRAME_CONTENT_LAYER;

	/**
	 * 布局管理器
	 */
	private NormalLayout layout = new NormalLayout();

	/**
	 * 是否使用动画
	 */
	private boolean animated;

	/**
	 * 构造函数
	 */
	public TabPane()
	{
		// 设置布局管理器
		setLayout( layout );

		// 默认使用动画
		setAnimated( true );
	}

	/**
	 * 获取当前选择Tab索引
	 * 
	 * @return 索引
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * 移除所有Tab
	 */
	public void removeAllTabs()
	{
		// Clears both the child components and the page list; nextLayer keeps counting from its
		// current value.
		removeAll();
		tabs.clear();
		selectedIndex = 0;
	}

	/**
	 * 添加一个带标题无 icon 的 Tab
	 * 
	 * @param title
	 *          标题
	 * @param component
	 *          内容
	 */
	public void addTab(String title, Component component)
	{
		addTab( title, null, component );
	}

	/**
	 * 添加一个带标题和图标的 Tab
	 * 
	 * @param title
	 *          标题
	 * @param component
	 *          内容
	 */
	public void addTab(String title, Icon icon, Component component)
	{
		// 创建新的Tab
		TextIconButton header = new TextIconButton( title, icon );
		// Each page gets its own click listener holding the page itself, and is added at the next
		// layer number, so a later page is drawn above earlier ones where their bounds overlap.
		TabPage page = new TabPage( header, component );
		header.addActionListener( new TabClickListener( page ) );

		// 添加到窗口和数组中
		add( page, new Integer( nextLayer++ ) );
		tabs.add( page );

		// 选择当前的 Tab
		selectedIndex = tabs.size() - 1;
	}

	/**
	 * 设置当前的索引
	 */
	public void setSelectedIndex(int index)
	{
		// There is no range check; the layout opens the page at this index.
		selectedIndex = index;
		// Lays out at once with whichever layout manager is installed, rather than waiting for
		// revalidation.
		doLayout();
	}

	private void initSelection(int index)
	{
		// Reinstalls the shared NormalLayout after an animation before applying the target index.
		setLayout( layout );
		setSelectedIndex( index );
	}

	/**
	 * 是否启用动画
	 * 
	 * @return true for 启用
	 */
	public boolean isAnimated()
	{
		return animated;
	}

	/**
	 * 设置是否启用动画
	 * 
	 * @param enable
	 *          启用动画
	 */
	public void setAnimated(boolean enable)
	{
		this.animated = enable;
	}

	/**
	 * One animation run: the constructor installs an AnimatedLayout at progress 0, and each timer
	 * tick advances it. selectedIndex stays on the old page for the whole run and changes only
	 * when progress passes 1.
	 */
	class AnimationStep implements ActionListener
	{
		private AnimatedLayout layout;

		private Timer timer;

		private int targetIndex;

		private double progress = 0.0;

		@SuppressWarnings( "synthetic-access" )
		public AnimationStep(Timer timer, int index)
		{
			this.timer = timer;
			this.targetIndex = index;

			layout = new AnimatedLayout( progress, targetIndex );
			TabPane.this.setLayout( layout );
		}

		@SuppressWarnings( "synthetic-access" )
		public void actionPerformed(ActionEvent e)
		{
			// 由0移动到x
			if ( progress == 0.0 )
			{
				progress += easeRate;
			}
			// 由x移动到1
			else
			{
				// Progress goes 0, 0.2, 0.361, 0.4898, about 0.593, each tick adding a fifth of
				// the remaining gap plus easeStep.
				progress += easeRate * ( 1.0 - progress ) + easeStep;
			}

			if ( progress > 1.0 )
			{
				// Past 1 the normal layout takes over with the target selected, and the timer is
				// stopped so no further ticks arrive.
				TabPane.this.initSelection( targetIndex );
				timer.stop();
				this.timer = null;
			}
			else
			{
				// Each tick pushes the new progress into the layout and lays the container out at
				// once.
				layout.setProgress( progress );
				TabPane.this.doLayout();
			}
		}
	}

	/**
	 * 无动画布局
	 */
	class NormalLayout extends TabLayout
	{
		/**
		 * The open page moves the next page's top down by the full available height, others only
		 * by the header height; every page still gets the full height as its bounds.
		 */
		@Override
		protected int layoutTab(TabPage tab, int index, int y, int width,
		    int height)
		{
			tab.setBounds( 0, y, width, height );

			if ( selectedIndex == index )
			{
				return y + height;
			}
			else
			{
				return y + TextIconButtonUI.HEIGHT;
			}
		}
	}

	/**
	 * 带动画的布局管理器
	 */
	class AnimatedLayout extends TabLayout
	{
		private double progress;

		private int targetIndex;

		public AnimatedLayout(double progress, int targetIndex)
		{
			this.progress = progress;
			this.targetIndex = targetIndex;
		}

		public void setProgress(double p)
		{
			this.progress = p;
		}

		/**
		 * During a run the old page's share shrinks and the target's grows with progress, so the
		 * pages between them slide; every page keeps full-height bounds.
		 */
		@Override
		protected int layoutTab(TabPage tab, int index, int y, int width,
		    int height)
		{
			// 选择的tab
			if ( selectedIndex == index )
			{
				// The selected tab shrinks from height to HEIGHT as progress goes from 0 to 1,
				// e.g. height 310 at 0.5 gives 170.
				final int h = ( int )( height - ( height - TextIconButtonUI.HEIGHT ) *
				    progress );

				tab.setBounds( 0, y, width, height );
				return y + h;
			}
			// 被选择的 tab
			else if ( targetIndex == index )
			{
				// The target tab grows from HEIGHT + 1 to height + 1, e.g. height 310 at 0.5
				// gives 171.
				final int h = ( int )( ( height - TextIconButtonUI.HEIGHT ) * progress ) +
				    TextIconButtonUI.HEIGHT + 1;

				tab.setBounds( 0, y, width, height );
				return y + h;
			}
			// 非选择的 tab
			else
			{
				tab.setBounds( 0, y, width, height );
				return y + TextIconButtonUI.HEIGHT;
			}
		}
	}

	/**
	 * 布局管理器
	 */
	abstract class TabLayout implements LayoutManager
	{

		public TabLayout()
		{
		}

		public void addLayoutComponent(String s, Component c)
		{
		}

		public void removeLayoutComponent(Component c)
		{
		}

		public Dimension preferredLayoutSize(Container c)
		{
			return new Dimension( 0, 0 );
		}

		public Dimension minimumLayoutSize(Container c)
		{
			return new Dimension( 0, 0 );
		}

		public void layoutContainer(Container c)
		{
			// avaiHeight is what remains for the open page after one header strip for each other
			// page, and each page's returned bottom becomes the next page's top.
			final int count = tabs.size();
			final int avaiHeight = c.getHeight() - ( count - 1 ) *
			    TextIconButtonUI.HEIGHT;
			final int width = c.getWidth();

			int y = 0;
			for ( int index = 0 ; index < count ; index++ )
			{
				y = layoutTab( tabs.get( index ), index, y, width, avaiHeight );
			}
		}

		protected abstract int layoutTab(TabPage tab, int index, int y,
		    int width, int height);

	}

	/**
	 * TabPane页
	 */
	public static class TabPage extends JComponent
	{

		private static final long serialVersionUID = 1L;

		/**
		 * 内容
		 */
		public Component content;

		/**
		 * 标题按钮
		 */
		public TextIconButton header;

		/**
		 * 构造函数
		 * 
		 * @param header
		 *          标题
		 * @param content
		 *          内容
		 */
		public TabPage(TextIconButton header, Component content)
		{
			// 设置布局管理器
			setLayout( new BorderLayout() );

			// 保存header 和 content 并添加到窗口中
			this.header = header;
			// The header fills the top edge and the content fills the rest of the page.
			add( header, BorderLayout.NORTH );
			add( content, BorderLayout.CENTER );
			this.content = content;
		}
	}

	/**
	 * 点击侦听器
	 */
	class TabClickListener implements ActionListener
	{
		private TabPage page;

		private Timer timer;

		public TabClickListener(TabPage page)
		{
			this.page = page;
		}

		public void actionPerformed(ActionEvent e)
		{
			// The index is looked up at click time, so it stays right after more pages are added;
			// clicking the page that is already selected does nothing.
			final int index = tabs.indexOf( page );

			if ( index != selectedIndex )
			{
				// 如果开启了动画
				if ( animated )
				{
					// 检测时钟
					if ( timer != null && timer.isRunning() )
					{
						// A run that this header started earlier and that is still going is
						// stopped before a new one starts.
						timer.stop();
					}

					// The timer is created before the step so the step can stop it, and the step's
					// constructor installs the animated layout before the first tick.
					timer = new Timer( animDelayMs, null );
					AnimationStep step = new AnimationStep( timer, index );
					timer.addActionListener( step );
					timer.start();
				}
				else
				{
					// Without animation the switch happens at once.
					setSelectedIndex( index );
				}
			}
		}
	}
}
