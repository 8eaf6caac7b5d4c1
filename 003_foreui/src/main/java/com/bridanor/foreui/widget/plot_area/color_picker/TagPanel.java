/*
 * Shows the target element's tags as removable chips in a wrapping row layout, followed by an add
 * button, and estimates the height they need for a given width. refresh records the target and
 * passes the context to the add button. rebuildPanel then recreates the children from the target's
 * tags, and heightForWidth measures those children, so its result reflects the last rebuild. The
 * chip remove icons and the add button both issue commands through the manager passed to
 * onCommand, which must be supplied first.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.tags.TagCommand;
import com.bridanor.foreui.command.properties.tags.RemoveTagCommand;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 元素标签管理任务区<br>
 *
 * 平铺展示目标分类的所有标签<br>
 * 提供添加按钮、移除标签
 */
public class TagPanel
		extends JComponent
		implements Selectable, HeightMeasurable {
	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle strings = GlobalEnv.getResourceBundle();
	private static final int GAP = 2;
	private ElementWrapper tagSource;
	private FlowLayout layout;
	private CommandButton addButton;
	private UndoRedoManager commandManager;

	public TagPanel() {
		layout = new WrapLayout(FlowLayout.LEFT, GAP, GAP);
		setLayout(layout);
		// The add button is kept across rebuilds and is added back to the panel only when there is
		// a target.
		addButton = new CommandButton("tag_add.png", "", new TagCommand());
		addButton.setToolTipText(strings.getString("tool.button.category.tags.tip.add"));
	}

	@Override
	public String getMode() {
		return "tags";
	}

	@Override
	public Component rebuildPanel() {
		// Clearing first stops repeated rebuilds from stacking old chips. With no target, the
		// panel ends up empty.
		removeAll();
		if (tagSource != null) {
			for (String tag : tagSource.getElement().getTags()) {
				add(new TagChip(tag));
			}
			add(addButton);
		}
		return this;
	}

	/**
	 * 预测需要的高度
	 * @param viewWidth 画板指定宽度
	 * @return 需要的高度
	 */
	@Override
	public int heightForWidth(int viewWidth) {
		// A row wraps when the next child plus its gap would pass viewWidth, and every row counts
		// as tall as the tallest child plus GAP. At a width of 100 with three chips 40 wide and 26
		// high, x runs 42, then 84, then 126 would overflow, which gives 2 rows of 28, so 56.
		if (tagSource != null) {
			int x = 0;
			int w = 0;
			int h = 0;
			int rows = 1;
			for (Component c : getComponents()) {
				Dimension pref = c.getPreferredSize();
				if (x + pref.width + GAP > viewWidth) {
					rows++;
					x = 0;
				}
				x += pref.width + GAP;
				w = Math.max(x, w);
				h = Math.max(pref.height + GAP, h);
			}
			return h * rows;
		}
		return 0;
	}

	@Override
	public boolean hasItems() {
		if (tagSource != null) {
			return true;
		}
		return false;
	}

	@Override
	public void onCommand(UndoRedoManager commandManager) {
		this.commandManager = commandManager;
		addButton.onCommand(commandManager);
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
		tagSource = target;
		addButton.refresh(pageElements, selectedElements, target);
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	/**
	 * 标签样式
	 */
	private class TagChip extends JPanel {
		private static final long serialVersionUID = 1L;

		public TagChip(final String tag) {
			setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			add(new JLabel(tag));
			setOpaque(true);
			setBackground(Color.WHITE);
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
					BorderFactory.createEmptyBorder(2, 2, 2, 2)));
			JLabel removeBtn = new JLabel(GlobalEnv.getImageIcon("tag_remove.png"));
			removeBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			removeBtn.setToolTipText(strings.getString("tool.button.category.tags.tip.remove"));
			add(removeBtn);
			// Only the height is fixed, at 26 pixels. The width stays what the label, icon, border
			// and padding need.
			setPreferredSize(new Dimension(getPreferredSize().width, 26));
			removeBtn.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// tagSource is read when the click happens, so the command applies this chip's
					// tag to the panel's current target.
					commandManager.execute(new RemoveTagCommand(tagSource, tag));
				}
			});
		}

	}
}
