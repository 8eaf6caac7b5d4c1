package com.bridanor.foreui.widget.plot_area.color_picker;

/**
 * 可变高度组件接口类<br>
 *
 * 支持内容换行等引起高度变化的组件
 */
public interface HeightMeasurable {
	/**
	 * 预估需要的高度
	 * @param width 画板指定宽度
	 * @return 需要的高度
	 */
	int heightForWidth(int width);
}
