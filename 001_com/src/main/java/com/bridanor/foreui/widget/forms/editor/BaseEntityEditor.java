/*
 * Builds a modal dialog for editing one behavior entity. The constructor lays out a content pane
 * with an options strip and OK/Cancel buttons around a center component. Each subclass supplies
 * that component, the title, the validity check and the result entity. editEntity picks the
 * subclass, by type for events and by class-name reflection otherwise, centers the dialog over the
 * main component and shows it. The button handlers then hide the dialog and report to the
 * EntityEditorCallback. createPropertyInsertButton gives subclasses a button that inserts property
 * expressions into a text component.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.BehaviorRoot;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.forms.SystemPropertyEditor;
import com.bridanor.foreui.widget.forms.PropertyChooserEditor;
import com.bridanor.foreui.widget.forms.PropertyChooserEditor2;
import com.bridanor.foreui.widget.dialog.DialogUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 行为编辑基类
 */
public abstract class BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	/** 日志. */
	protected static final Log LOG = LogFactory.getLog(BaseEntityEditor.class);

	/** 国际化信息. */
	protected static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/** 是否点击确定按钮. */
	private boolean approved;
	/** 所属的画布. */
	private Plot hostPlot;
	/** 原始编辑实体. */
	private BaseEntity initEntity;

	/** 中间的内容区域. */
	private JComponent centerView;

	/** 确定按钮. */
	private JButton okButton;
	/** 取消按钮. */
	private JButton cancelButton;
	/** 选项区域. */
	private JPanel optionsPanel;

	/** 所在窗口. */
	protected JDialog window;
	/** 编辑操作回调. */
	protected EntityEditorCallback callback;

	/**
	 * getCenterComponent and getEditorTitle are called from here, before the subclass constructor
	 * body and its field initializers run. Subclass fields assigned inside getCenterComponent must
	 * therefore be declared without an initializer, or the initializer would overwrite them once
	 * this constructor returns.
	 */
	public BaseEntityEditor(BaseEntity initEntity, Plot hostPlot) {
		this.initEntity = initEntity;
		this.hostPlot = hostPlot;

		JPanel bottomView;
		JPanel theContentPane = new JPanel(new BorderLayout());
		theContentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		bottomView = new JPanel(new BorderLayout());
		theContentPane.add(bottomView, BorderLayout.SOUTH);
		{
			// Nothing is added to this panel here; subclasses reach it through getOptionsPanel to
			// put extra controls left of the buttons.
			optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			bottomView.add(optionsPanel, BorderLayout.WEST);
		}
		{
			JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			bottomView.add(buttonsPanel, BorderLayout.EAST);
			// ok button
			okButton = new JButton(BUNDLE.getString("global.ok"));
			okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// On invalid input the dialog stays open and only a warning is shown, so
					// approved and the callback are reached only when isDataValid returns true.
					if (isDataValid()) {
						// Hiding the modal dialog lets the blocking setVisible(true) call in
						// editEntity return.
						window.setVisible(false);
						approved = true;
						if (callback != null) {
							// getResultEntity is read only after validation passed; the shown
							// subclasses write their fields into the entity they were given and
							// return that same object.
							callback.editPerformed(getResultEntity());
						}
					} else {
						JOptionPane.showMessageDialog(window,
								BUNDLE.getString("behavior.editor.common.invalid.input"), BUNDLE
										.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
					}
				}
			});
			// cancel button
			cancelButton = new JButton(BUNDLE.getString("global.cancel"));
			cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancel never touches approved, and Escape reaches this handler too through
					// doClick.
					window.setVisible(false);
					if (callback != null) {
						callback.editCancelled();
					}
				}
			});
			// make the ok button as large as the cancel button.
			okButton.setPreferredSize(cancelButton.getPreferredSize());
			// on Mac the ok button comes last.
			if (PatchUtil.isRunningOnMac()) {
				buttonsPanel.add(cancelButton);
				buttonsPanel.add(okButton);
			} else {
				buttonsPanel.add(okButton);
				buttonsPanel.add(cancelButton);
			}
		}
		{
			centerView = getCenterComponent();
			theContentPane.add(centerView, BorderLayout.CENTER);
		}

		window = new JDialog(MainApp.mainFrame, getEditorTitle());
		// Modal, so setVisible(true) in editEntity blocks until OK or Cancel hides the window.
		window.setModal(true);
		window.setContentPane(theContentPane);
		// pack sizes the dialog from the finished content pane, and editEntity uses that size to
		// position it.
		window.pack();
		// Enter fires OK through the root pane's default button, so the keyboard goes through the
		// same validation as a click.
		window.getRootPane().setDefaultButton(okButton);

		// register for escape
		theContentPane.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** 获取中间显示的编辑组件. */
	public abstract JComponent getCenterComponent();

	/** 显示在窗口上的标题信息. */
	protected abstract String getEditorTitle();

	/** 从编辑的组件上获取最终的参数. */
	public abstract BaseEntity getResultEntity();

	/** 输入参数检查. */
	public abstract boolean isDataValid();

	public void setCallback(EntityEditorCallback callback) {
		this.callback = callback;
	}

	public JPanel getOptionsPanel() {
		return optionsPanel;
	}

	public BaseEntity getInitEntity() {
		return initEntity;
	}

	public Plot getHostPlot() {
		return hostPlot;
	}

	public boolean isApproved() {
		return approved;
	}

	public JDialog getWindow() {
		return window;
	}

	public void setWindow(JDialog window) {
		this.window = window;
	}

	/**
	 * 弹出编辑界面.
	 */
	public static void editEntity(BaseEntity entityToEdit, Plot hostPlot, EntityEditorCallback callback) {
		try {
			BaseEntityEditor editor = null;
			// some entities are using the same editor.
			if (entityToEdit instanceof CustomEvent) {
				// CustomEvent is tested before BaseEvent, so an entity that is both gets
				// CustomEventEditor. For both event kinds the callback must be non-null and
				// getExtraParameters must return a JPopupMenu or null, or the cast throws into the
				// catch below.
				editor = new CustomEventEditor(entityToEdit, hostPlot);
				((CustomEventEditor) editor).setPopupMenu((JPopupMenu) callback.getExtraParameters());
			} else if (entityToEdit instanceof BaseEvent) {
				editor = new EventEditor(entityToEdit, hostPlot);
				((EventEditor) editor).setPopupMenu((JPopupMenu) callback.getExtraParameters());
			} else {
				editor = getEntityEditor(entityToEdit, hostPlot);
			}
			// A null editor, from a BehaviorRoot or a failed lookup, throws here and ends in the
			// catch, which only logs, so no dialog is shown.
			editor.callback = callback;

			// set location
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension windowSize = editor.window.getSize();
			JComponent c = MainApp.mainFrame.getMainComponent();
			Point loc = c.getLocationOnScreen();
			// Centers the window over the main component; e.g. a component 1000 wide at screen x
			// 200 with a window 400 wide gives x = 200 + 300 = 500.
			loc.x += (c.getWidth() - windowSize.width) / 2;
			loc.y += (c.getHeight() - windowSize.height) / 2;
			// Only y is clamped, keeping the bottom edge on screen; with screen height 1080,
			// window height 400 and a centered y of 800, y becomes min(680, 800) = 680.
			loc.y = Math.min(screenSize.height - windowSize.height, loc.y);
			editor.window.setLocation(loc.x, loc.y);

			// try to select the all text of the first text component.
			List<JTextComponent> descendants = SwingUtil.getDescendantsOfType(JTextComponent.class,
					editor.centerView);
			// Only the first JTextComponent found under the center view gets focus and a full
			// selection.
			if (descendants.size() > 0) {
				final JTextComponent comp = descendants.get(0);
				// Queued rather than run now so the focus request is handled after
				// setVisible(true) below has shown the dialog.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						comp.requestFocus();
						comp.selectAll();
					}
				});
			}

			// Blocks until OK or Cancel hides the dialog; the outcome reaches the caller only
			// through the callback.
			editor.window.setVisible(true);
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
		}
	}

	public static BaseEntityEditor getEntityEditor(BaseEntity entityToEdit, Plot hostPlot) {
		// BehaviorRoot has no editor and yields null.
		if (entityToEdit instanceof BehaviorRoot) {
			return null;
		}

		// Editors are found by naming convention in this package: the entity's simple class name
		// plus "Editor", e.g. CallJavascriptAction maps to CallJavascriptActionEditor. That class
		// needs a public (BaseEntity, Plot) constructor, because getConstructor finds only public
		// ones.
		try {
			// in the same package.
			Class<?> clazz = Class.forName("com.bridanor.foreui.widget.forms.editor."
					+ entityToEdit.getClass().getSimpleName() + "Editor");
			BaseEntityEditor editor = (BaseEntityEditor) clazz.getConstructor(BaseEntity.class, Plot.class)
					.newInstance(entityToEdit, hostPlot);
			return editor;
		} catch (Exception e) {
			// Any failure to find, cast or construct the editor class is logged and becomes null.
			LOG.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * convert the boolean as string to unified format.
	 */
	public static String unifyBooleanString(String bool) {
		// Matching ignores case, so "TRUE" becomes "true" and "False" becomes "false". Any other
		// text, such as "yes", is returned unchanged, and a null argument throws
		// NullPointerException.
		if (bool.equalsIgnoreCase("true")) {
			return "true";
		}
		if (bool.equalsIgnoreCase("false")) {
			return "false";
		}
		return bool;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JButton getOkButton() {
		return okButton;
	}

	/**
	 * Show the button(...) to help insert property into the text component.
	 */
	protected JButton createPropertyInsertButton(final JTextComponent textComp) {
		// Every menu item follows one pattern. It hides this editor's window and lets the user
		// pick in another chooser. It then replaces the selection at the caret of textComp with
		// the chosen expression, requests focus back later and shows the window again.
		JButton insertPropButton = new JButton("...");
		insertPropButton.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		insertPropButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// popup a menu to choose property type.
				JPopupMenu menu = new JPopupMenu();
				JMenuItem mi = null;
				// element property
				mi = new JMenuItem(BUNDLE.getString("behavior.editor.common.add.property.element"));
				mi.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The editor dialog is modal, so it is hidden to let the user pick an
						// element in the main component; both listener outcomes below show it
						// again.
						window.setVisible(false);
						// choose an element, then show element property chooser.
						ElementChooser.chooseElements(MainApp.mainFrame.getMainComponent(), BUNDLE
								.getString("action.chooser.select.for.property"), new ElementChooser.SelectionListener() {

							public void selectionCancelled() {
								window.setVisible(true);
							}

							public void selectionPerformed(List<BaseElement> elements) {
								// Only the first selected element is used; an empty selection
								// inserts nothing but still shows the editor again.
								if (elements.size() > 0) {
									PropertyChooserEditor2 ppChooser = new PropertyChooserEditor2(elements.get(0));
									DialogUtil.centerDialog(ppChooser.window);
									// isApproved is read as soon as centerDialog returns, so the
									// chooser's decision must be settled by then; the same holds
									// for the two choosers below.
									if (ppChooser.isApproved()) {
										textComp.replaceSelection(ppChooser.getSelectedExpression());
									}
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											textComp.requestFocus();
										}
									});
								}
								window.setVisible(true);
							}
						}, true, false, true);
					}
				});
				menu.add(mi);
				// system property
				mi = new JMenuItem(BUNDLE.getString("behavior.editor.common.add.property.system"));
				mi.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						window.setVisible(false);
						SystemPropertyEditor sysPropChooser = new SystemPropertyEditor();
						DialogUtil.centerDialog(sysPropChooser.window);
						if (sysPropChooser.isApproved()) {
							textComp.replaceSelection(sysPropChooser.getSelectedExpression());
						}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								textComp.requestFocus();
							}
						});
						window.setVisible(true);
					}
				});
				menu.add(mi);
				// self defined property
				mi = new JMenuItem(BUNDLE.getString("behavior.editor.common.add.property.defined"));
				mi.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						window.setVisible(false);
						PropertyChooserEditor selfPropChooser = new PropertyChooserEditor(hostPlot);
						DialogUtil.centerDialog(selfPropChooser.window);
						if (selfPropChooser.isApproved()) {
							textComp.replaceSelection(selfPropChooser.getSelectedPropertyExpression());
						}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								textComp.requestFocus();
							}
						});
						window.setVisible(true);
					}
				});
				menu.add(mi);
				// Whenever the menu closes, whether an item was chosen or not, focus goes back to
				// textComp so typing can continue there.
				menu.addPopupMenuListener(new PopupMenuListener() {
					public void popupMenuCanceled(PopupMenuEvent e) {
					}

					public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								textComp.requestFocus();
							}
						});
					}

					public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					}
				});
				// Opens the menu just below the button's lower-left corner.
				menu.show(insertPropButton, 0, insertPropButton.getHeight());
			}
		});
		return insertPropButton;
	}

	/** 编辑功能回调类. */
	public static interface EntityEditorCallback {

		/** 额外的输入参数. */
		Object getExtraParameters();

		/** 编辑达成后. */
		void editPerformed(BaseEntity result);

		/** 编辑取消. */
		void editCancelled();
	}
}
