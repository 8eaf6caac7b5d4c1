/*
 * A read-only label for an option: it keeps the element lists from each refresh and leaves the
 * text it shows to its Updater. It passes itself to the updater, so the updater can set the
 * label's text.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;

/**
 * 只用于显示的参数标签。
 * 标签的内容由<code>Updater</code>根据<code>OptionSource</code>的结果决定。
 */
public class ValueLabel extends JLabel implements Selectable {

	private static final long serialVersionUID = 1L;

	private OptionSource source;
	private List<ElementWrapper> pageElements;
	private List<ElementWrapper> selectedElements;
	private ElementWrapper context;

	/**
	 * May be null, in which case refresh only stores the element lists and the label's text is not
	 * changed by refresh.
	 */
	private Updater updater;

	public ValueLabel(OptionSource source, Updater updater) {
		this.source = source;
		this.updater = updater;
		setBorder(null);
	}
	
	/**
	 * @return 结果提供类的实例。
	 */
	public OptionSource getBinding() {
		return source;
	}
	
	@Override
	public String getMode() {
		return source.getCategory();
	}

	@Override
	public Component rebuildPanel() {
		return this;
	}

	@Override
	public boolean hasItems() {
		return source.isApplicable(pageElements, selectedElements, context);
	}

	/**
	 * The label never issues commands, so it does not need the manager.
	 */
	@Override
	public void onCommand(UndoRedoManager commandManager) {
		// do nothing
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements,
			List<ElementWrapper> selectedElements, ElementWrapper context) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.context = context;
		if (updater !=null)
			updater.onChanged(this, pageElements, selectedElements, context);
	}

	@Override
	public boolean isSelectable() {
		// Selectable when the binding implements CommandMarker, even though this label itself
		// never runs commands.
		return source instanceof CommandMarker;
	}

	/**
	 * <code>ValueLabel</code>更新接口。
	 * 每当刷新<code>OptionSource</code>结果时应调用<code>onChanged()</code>方法。
	 * 具体标签显示内容由实现类负责。
	 */
	public interface Updater {
		
		/**
		 * 在<code>OptionSource</code>结果更新后，指示外部更新标签的显示内容。
		 * @param vl 发起更新请求的标签实例
		 * @param pageElements 对象包装列表
		 * @param selectedElements 参数标志列表
		 * @param context 当前对象包装
		 */
		public void onChanged(ValueLabel vl, List<ElementWrapper> pageElements,
				List<ElementWrapper> selectedElements, ElementWrapper context);
	}

}
