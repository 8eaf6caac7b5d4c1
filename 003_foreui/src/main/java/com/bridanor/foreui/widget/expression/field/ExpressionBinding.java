/*
 * Adds expression behaviour to an existing text component. It installs a context menu with one
 * check item for the string flag and a document listener that refreshes the preview tooltip on
 * each insertion or removal. The tooltip is built either by a TooltipProvider or by running the
 * text through ExpressionResolver. The string flag lives in two places: the asString override
 * here, which wins when set, and the parameter type stored in the entity. setStringOverride
 * updates that parameter type, and it is the fallback while the override is null.
 */
package com.bridanor.foreui.widget.expression.field;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.expression.ExpressionResolver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * What the expression inputs share: binds a text component to one parameter of an entity, offers
 * the string/expression switch in its context menu and keeps its preview tooltip.
 */
public class ExpressionBinding implements ExpressionComponent {

	private final JTextComponent comp;
	private final BaseEntity entity;
	private final String param;
	/**
	 * Null means there is no local choice, so isExpressionMode asks the entity instead.
	 */
	private Boolean asString;
	private TooltipProvider tooltipProvider;
	private final List<ParsingModeListener> listeners = new ArrayList<ParsingModeListener>();
	private final JCheckBoxMenuItem stringItem;

	public ExpressionBinding(JTextComponent comp, BaseEntity entity, String param) {
		this.comp = comp;
		this.entity = entity;
		this.param = param;
		stringItem = new JCheckBoxMenuItem(GlobalEnv.getResourceBundle().getString("global.properties.type.string"));
		stringItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setStringOverride(stringItem.isSelected());
			}
		});
		JPopupMenu menu = new JPopupMenu();
		menu.add(stringItem);
		menu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The check mark is refreshed from isExpressionMode just before the menu opens, so
				// it matches a flag that was changed elsewhere, such as in the entity.
				stringItem.setSelected(isExpressionMode());
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		comp.setComponentPopupMenu(menu);
		comp.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updatePreview();
			}
			public void removeUpdate(DocumentEvent e) {
				updatePreview();
			}
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	public boolean isExpressionMode() {
		return asString != null ? asString.booleanValue() : entity.isParameterAsString(param);
	}

	public void setStringOverride(Boolean asString) {
		this.asString = asString;
		// Passing null clears the local override without changing the entity's parameter type or
		// notifying listeners; only the tooltip is refreshed.
		if (asString != null) {
			entity.setParameterType(param, asString ? BaseEntity.PARAMETER_TYPE_STRING : BaseEntity.PARAMETER_TYPE_NUMBER_OR_EVALUABLE);
			for (ParsingModeListener l : listeners) {
				l.parsingModeChanged(asString);
			}
		}
		updatePreview();
	}

	public void setStringOverrideEnabled(boolean enabled) {
		stringItem.setEnabled(enabled);
	}

	public void setTooltipProvider(TooltipProvider provider) {
		this.tooltipProvider = provider;
		updatePreview();
	}

	public void addParsingModeListener(ParsingModeListener listener) {
		listeners.add(listener);
	}

	public void updatePreview() {
		// The provider receives the raw override, which may be null, while the default preview
		// uses the resolved isExpressionMode flag. The resolved text is HTML-escaped before it is
		// wrapped in html tags.
		String tip = tooltipProvider != null ? tooltipProvider.getCustomizedTooltip(asString)
				: GlobalEnv.getResourceBundle().getString("behavior.editor.common.parsing.preview")
						+ StyleUtils.escapeHtml(ExpressionResolver.resolve(comp.getText(), isExpressionMode()));
		comp.setToolTipText("<html>" + tip + "</html>");
	}
}
