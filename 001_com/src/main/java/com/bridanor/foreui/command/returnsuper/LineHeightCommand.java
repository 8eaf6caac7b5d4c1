/*
 * Changes the line height of a BlaBlaBla element as an undoable command. getValue shows the
 * element's own height when lineHeight is marked touched and otherwise asks the element's theme
 * style. createCommand builds a bound command only for a height that differs from the stored one.
 * execute records the old height and touched flag before writing, and undo restores both, so a
 * height that was untouched before is reported from the theme again.
 */
package com.bridanor.foreui.command.returnsuper;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * BlaBlaBla のプロパティを変更するコマンドです。
 *
 */
public class LineHeightCommand extends BlaBlaBlaCommandBase {

	// 変更するコンポーネント
	private PlotItem element;

	// lineHeight のバックアップ
	private int previousLineHeight;

	// lineHeight の touched 状態のバックアップ
	private boolean previousTouched;

	// 変更する新しい lineHeight
	private int lineHeight;

	/**
	 * With a null element and height -1, this instance can answer createCommand, getValue and
	 * isApplicable, but execute and undo need an element.
	 */
	public LineHeightCommand() {
		this(null, -1);
	}

	/**
	 * lineHeight を変更します。
	 *
	 * @param element
	 *            変更するコンポーネント
	 * @param lineHeight
	 *            新しい行の高さ
	 */
	public LineHeightCommand(PlotItem element, int lineHeight) {
		this.element = element;
		this.lineHeight = lineHeight;
	}

	@Override
	public String getDescription() {
		// 説明文の取得。
		return resourceBundle.getString("command.blablabla.lineheight");
	}

	@Override
	public Command createCommand(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item, Object objValue) {
		if (isApplicable(selectionList, currentLayerSelection, item)) {
			// objValue must be an Integer; null fails at intValue with NullPointerException.
			Integer lineHeight = (Integer) objValue;
			BlaBlaBla element = (BlaBlaBla) item.getElement();
			// Compares with the stored height, not the themed value getValue may show, so a
			// request equal to the stored height returns null even if the theme shows another
			// value.
			if (lineHeight.intValue() != element.getLineHeight()) {
				return new LineHeightCommand(item, lineHeight.intValue());
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item) {

		if (isApplicable(selectionList, currentLayerSelection, item)) {

			BlaBlaBla element = (BlaBlaBla) item.getElement();
			BaseStyle style = element.getOwnerPlot().getUITheme().getStyleForElement(element);
			if (element.isParameterTouched("lineHeight")) {
				// 行の高さが設定されている場合はそのデータを表示。
				return element.getLineHeight();
			} else {
				// テーマの設定があれば、そのデータを表示。
				return style.getActualInteger(0, "mocktext.line.height", element.getLineHeight());
			}
		}
		return null;
	}

	@Override
	public void execute() {
		BlaBlaBla element = (BlaBlaBla) this.element.getElement();
		// Both backups are read before setLineHeight overwrites the height, and they are replaced
		// on every execute.
		previousLineHeight = element.getLineHeight();
		previousTouched = element.isParameterTouched("lineHeight");
		element.setLineHeight(lineHeight);
		checkParameterTouched(element, "lineHeight", true);
		this.element.updateElement(element);

		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
			getUndoManager().addCommand(new TreeSpacer());
		}
	}

	@Override
	public void undo() {
		BlaBlaBla element = (BlaBlaBla) this.element.getElement();
		element.setLineHeight(previousLineHeight);
		// Undo restores the touched state recorded before execute, along with the height.
		if (previousTouched) {
			element.markParameterTouched("lineHeight");
		} else {
			element.markParameterUntouched("lineHeight");
		}
		this.element.updateElement(element);

		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
			getUndoManager().addCommand(new TreeSpacer());
		}
	}
}
