/*
 * Base panel that pairs a label with a text editor and an apply button, and passes the editor's
 * text to a callback when apply is clicked. A subclass supplies the editor through createEditor
 * and arranges the parts in buildLayout; the constructor calls both. The button is enabled only
 * while the text differs from the last applied value, which starts as the initial text.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.GlobalEnv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * 文本输入面板。支持：标签和应用按钮
 *
 */
public abstract class AbstractEditPanel extends JPanel {

	protected static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

	/** 标签 */
	private JLabel label;

	/** 输入组件 */
	private JTextComponent textComponent;

	/** 应用按钮 */
	private JButton applyButton;

	/** 初始内容信息 */
	private String originalText;

	/** 是否展示应用按钮 */
	private boolean showApply;

	/**
	 * 构建输入面板
	 * @param labelText 标签文本
	 * @param initialText 初始内容
	 * @param callback 输入内容回调
	 */
	public AbstractEditPanel(String labelText, String initialText, ApplyCallback callback) {
		this(labelText, initialText, callback, false);
	}

	/**
	 * 构建输入面板
	 * @param labelText 标签文本
	 * @param initialText 初始内容
	 * @param callback 输入内容回调
	 * @param showApply 是否展示应用按钮
	 */
	public AbstractEditPanel(String labelText, String initialText, ApplyCallback callback, boolean showApply) {
		// This is set before createEditor and buildLayout run, so a subclass layout can read
		// isShowApply. The subclass's own fields are not yet initialized while those methods run.
		this.showApply = showApply;
		this.originalText = initialText;

		label = new JLabel(labelText);

		textComponent = createEditor();
		// The text is set before the listener is added, so the button starts disabled.
		textComponent.setText(initialText);
		textComponent.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateApplyState();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateApplyState();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateApplyState();
			}
		});

		applyButton = new JButton(resourceBundle.getString("document.sitemap.apply"));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The applied text becomes the new baseline, so the button stays off until the
				// text changes again. The callback may be null.
				originalText = textComponent.getText();
				applyButton.setEnabled(false);
				if (callback != null) {
					callback.onApply(textComponent.getText());
				}
			}
		});

		buildLayout();
	}

	/**
	 * 输入文本发生变化时，默认更新应用按钮是否可用
	 */
	private void updateApplyState() {
		// Compares the whole text with the baseline, so typing a change and then undoing it
		// disables the button again.
		applyButton.setEnabled(!textComponent.getText().equals(originalText));
	}

	/**
	 * 构建布局
	 */
	protected abstract void buildLayout();
	

	/**
	 * 创建编辑组件（调用，构造方法内被调用）
	 * @return 编辑组件
	 */
	protected abstract JTextComponent createEditor();

	/**
	 * 返回应用按钮
	 * @return 应用按钮
	 */
	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * 返回编辑组件
	 * @return 编辑组件
	 */
	public JTextComponent getTextComponent() {
		return textComponent;
	}

	/**
	 * 返回标签组件
	 * @return 标签组件
	 */
	public JLabel getLabel() {
		return label;
	}

	/**
	 * 面板是否展示应用按钮
	 * @return true展示，否则false
	 */
	public boolean isShowApply() {
		return showApply;
	}

	/**
	 * @see #isShowApply()
	 * @param showApply 是否展示应用按钮
	 */
	public void setShowApply(boolean showApply) {
		// Only the flag changes; the layout built in the constructor read it once.
		this.showApply = showApply;
	}

	/**
	 * 点击应用时的回调接口。
	 */
	public interface ApplyCallback {

		/**
		 * 点击应用操作回调
		 * @param inputText 输入文本
		 */
		void onApply(String inputText);

	}
	
	

}
