/*
 * Resizes the plot and moves back any element whose right or bottom edge would lie past the new
 * size. Each moved element's old location is remembered so undo can put it back. execute walks
 * every element of every page in plotArea, moves only those that overflow, and sets the new width
 * and height last. undo sets the old size first and then restores only the recorded elements.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.update.DocumentUpdate;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为了改变页面的大小。
 * 
 * <p> 在改变页面大小时，元素的位置可能会非法，应调整为在画布内。
 * 
 */
public class ResizeCommand extends AbstractCommand {

	/**
	 * 命令所处理的页面。
	 */
	private PlotAreaPane plotArea;

	/**
	 * 页面原始的宽度和高度。
	 */
	private int originalWidth, originalHeight;
	/**
	 * 页面新的宽度和高度。
	 */
	private int newWidth, newHeight;

	/**
	 * 元素的原始位置。
	 */
	private Map<ElementProxy, Point> originalLocations;

	/**
	 * @param plotArea
	 *            该命令所作用的页面。
	 * @param newWidth
	 *            页面的新宽度。
	 * @param newHeight
	 *            页面的新高度。
	 */
	public ResizeCommand(PlotAreaPane plotArea, int newWidth, int newHeight) {
		super();

		this.plotArea = plotArea;

		this.originalWidth = plotArea.getPlot().getWidth();
		this.originalHeight = plotArea.getPlot().getHeight();
		this.newWidth = newWidth;
		this.newHeight = newHeight;

		// Filled only by execute and never cleared, keyed by proxy so each moved element keeps one
		// saved location.
		this.originalLocations = new HashMap<ElementProxy, Point>();
	}

	public void execute() {
		// 页面的改变
		// -- 对于所有元素，调整位置，保持在画布上
		for (List<ElementProxy> page : this.plotArea.getElementPages()) {
			for (ElementProxy elementProxy : page) {
				// 元素超出右边界或下边界时，需要调整位置
				int offsetX = 0;
				// The offsets stay zero, or go negative only when an edge passes the new bound;
				// elements are never pushed right or down.
				int offsetY = 0;

				int w = elementProxy.getX() + elementProxy.getWidth();
				if (w > newWidth) {
					// Example: x 700, width 200, newWidth 800 gives w 900 and offsetX -100, so x
					// becomes 600 and the right edge lands on 800.
					offsetX = newWidth - w;
				}
				int h = elementProxy.getY() + elementProxy.getHeight();
				if (h > newHeight) {
					offsetY = newHeight - h;
				}

				// Only elements that really move are saved and committed, so undo leaves every
				// other element alone.
				if (offsetX != 0 || offsetY != 0) {
					// 保存原始位置以备撤销
					this.originalLocations.put(elementProxy, elementProxy
							.getLocation());
					elementProxy.setLocation(elementProxy.getX() + offsetX,
							elementProxy.getY() + offsetY);
					// Each moved proxy is committed at once, and undo commits again after
					// restoring.
					elementProxy.commitProxy();
				}
			}
		}
		// -- 改变大小
		this.plotArea.getPlot().setWidth(this.newWidth);
		this.plotArea.getPlot().setHeight(this.newHeight);

		// 构建联动的命令
		if (isEnabled()) {
			// Only a DocumentUpdate is posted; a resize sends no site map update.
			super.getManager().post(new DocumentUpdate(this));
		}
	}

	public void undo() {
		// 恢复页面的大小
		this.plotArea.getPlot().setWidth(this.originalWidth);
		this.plotArea.getPlot().setHeight(this.originalHeight);

		// 恢复所有元素的位置
		for (ElementProxy e : this.originalLocations.keySet()) {
			// The saved Point is the location from before the move, taken from getLocation() ahead
			// of setLocation.
			e.setLocation(this.originalLocations.get(e));
			e.commitProxy();
		}

		// 构建联动的命令
		if (isEnabled()) {
			super.getManager().post(new DocumentUpdate(this));
		}
	}

	@Override
	public String getName() {
		return Messages.getString("command.doc.resize");
	}

}
