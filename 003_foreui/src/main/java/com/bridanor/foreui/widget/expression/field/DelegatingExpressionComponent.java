/*
 * Interface whose default methods forward every ExpressionComponent call to getExpressionDelegate,
 * so an implementing widget only has to return its binding or inner field. The delegate is fetched
 * again on each call, so it must be non-null before any of these methods runs. Listeners and
 * providers end up registered on the delegate, not on the implementer.
 */
package com.bridanor.foreui.widget.expression.field;

/**
 * An ExpressionComponent that hands every member on to the one it holds (its binding or field).
 */
public interface DelegatingExpressionComponent extends ExpressionComponent {

	ExpressionComponent getExpressionDelegate();

	default boolean isExpressionMode() {
		return getExpressionDelegate().isExpressionMode();
	}

	default void setStringOverride(Boolean asString) {
		getExpressionDelegate().setStringOverride(asString);
	}

	default void setStringOverrideEnabled(boolean enabled) {
		getExpressionDelegate().setStringOverrideEnabled(enabled);
	}

	default void updatePreview() {
		getExpressionDelegate().updatePreview();
	}

	default void setTooltipProvider(TooltipProvider provider) {
		getExpressionDelegate().setTooltipProvider(provider);
	}

	default void addParsingModeListener(ParsingModeListener listener) {
		getExpressionDelegate().addParsingModeListener(listener);
	}
}
