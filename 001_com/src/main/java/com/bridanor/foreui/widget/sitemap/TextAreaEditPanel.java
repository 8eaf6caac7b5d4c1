/*
 * Word-wrapping, multi-line variant of the edit panel. It always uses the constructor without an
 * apply button, so edits are applied when the text area loses focus.
 */
package com.bridanor.foreui.widget.sitemap;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * 文本面板的多行文本框输入面板
 */
public class TextAreaEditPanel extends AbstractEditPanel {

	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * 构建输入面板
	 * @param labelText 标签文本
	 * @param initialText 初始内容
	 * @param callback 更新回调接口
	 */
	public TextAreaEditPanel(String labelText, String initialText, ApplyCallback callback) {
		super(labelText, initialText, callback);
	}

	@Override
	protected JTextComponent createEditor() {
		JTextArea textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		return textArea;
	}

	@Override
	protected void buildLayout() {
		setLayout(new BorderLayout(5, 5));
		
		JPanel headPanel = new JPanel(new BorderLayout(0, 0));
		add(headPanel, BorderLayout.NORTH);
		headPanel.add(getLabel(), BorderLayout.WEST);
		headPanel.add(getApplyButton(), BorderLayout.EAST);
		// With showApply false, the button stays in the layout but is hidden.
		getApplyButton().setVisible(isShowApply());
		
		add(new JScrollPane(getTextComponent()), BorderLayout.CENTER);
		// The cast holds because createEditor here returns a JTextArea.
		JTextArea textArea = (JTextArea)getTextComponent();
		if (!isShowApply()) {
			textArea.addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusLost(FocusEvent e) {
					// doClick does nothing while the button is disabled, so losing focus applies
					// the text only when it differs from the last applied value.
					getApplyButton().doClick();
				}
				
			});
		}
	}

	
	
}
