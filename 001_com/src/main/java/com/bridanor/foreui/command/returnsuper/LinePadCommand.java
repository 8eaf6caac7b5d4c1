/*
 * Changes the line padding of a BlaBlaBla element as an undoable command. getValue reports the
 * element's own padding when linePad is marked touched and otherwise the theme style's value.
 * createCommand builds a command only when the requested padding differs from the stored one.
 * execute saves the old padding and touched flag, and undo restores both.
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
public class LinePadCommand extends BlaBlaBlaCommandBase {

	// 変更するコンポーネント
	private PlotItem element;

	// 古い linePad のバックアップ
	private int previousLinePad;

	// 古い linePad の設定状態のバックアップ
	private boolean previousLinePadTouched;

	// 変更したい新しい linePad
	private int linePad;

	/**
	 * This instance, with no element, can answer createCommand, getValue and isApplicable, but
	 * execute and undo need an element.
	 */
	public LinePadCommand() {
		this(null, -1);
	}

	/**
	 * linePad を変更します。
	 *
	 * @param element
	 *            変更するコンポーネント
	 * @param linePad
	 *            新しい線の空き
	 */
	public LinePadCommand(PlotItem element, int linePad) {
		this.element = element;
		this.linePad = linePad;
	}

	@Override
	public String getDescription() {
		// 説明文の取得。
		return resourceBundle.getString("command.blablabla.linepad");
	}

	@Override
	public Command createCommand(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item, Object objValue) {
		if (isApplicable(selectionList, currentLayerSelection, item)) {
			// objValue must be an Integer; null fails at intValue with NullPointerException.
			Integer linePad = (Integer) objValue;
			BlaBlaBla element = (BlaBlaBla) item.getElement();
			// An equal padding returns null, so no command enters the undo history for an edit
			// that changes nothing.
			if (linePad.intValue() != element.getLinePad()) {
				return new LinePadCommand(item, linePad.intValue());
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item) {

		if (isApplicable(selectionList, currentLayerSelection, item)) {

			BlaBlaBla element = (BlaBlaBla) item.getElement();
			BaseStyle style = element.getOwnerPlot().getUITheme().getStyleForElement(element);
			if (element.isParameterTouched("linePad")) {
				// 行の隙間が設定されている場合はそのデータを表示。
				return element.getLinePad();
			} else {
				// テーマの設定があれば、そのデータを表示。
				return style.getActualInteger(0, "mocktext.line.padding",
						element.getLinePad());
			}
		}
		return null;
	}

	@Override
	public void execute() {
		BlaBlaBla element = (BlaBlaBla) this.element.getElement();
		// The backups are read before setLinePad so that undo gets the padding and flag from
		// before the change; a later execute overwrites them.
		previousLinePad = element.getLinePad();
		previousLinePadTouched = element.isParameterTouched("linePad");
		element.setLinePad(linePad);
		this.element.updateElement(element);
		checkParameterTouched(element, "linePad", true);

		if (isEnabled()) {
			// Each execute or undo adds a CommandHolder for this same instance, followed by a
			// TreeSpacer.
			getUndoManager().addCommand(new CommandHolder(this));
			getUndoManager().addCommand(new TreeSpacer());
		}
	}

	@Override
	public void undo() {
		BlaBlaBla element = (BlaBlaBla) this.element.getElement();
		element.setLinePad(previousLinePad);
		this.element.updateElement(element);
		// Undo restores the previous touched state, so a value that came from the theme stays themed.
		if (previousLinePadTouched) {
			element.markParameterTouched("linePad");
		} else {
			element.markParameterUntouched("linePad");
		}

		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
			getUndoManager().addCommand(new TreeSpacer());
		}
	}
}
