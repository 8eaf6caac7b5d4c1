/*
 * The shared contract of the parameter inputs: a component reports and fixes whether its text is
 * read as a string or as a script expression, and it can lock that choice. It shows a preview of
 * the result in its tooltip. The tooltip text comes from a pluggable TooltipProvider, and
 * ParsingModeListener instances hear of each switch.
 */
package com.bridanor.foreui.widget.expression.field;

/**
 * A text input for one behaviour parameter, typed either as a string (its {name} placeholders
 * joined into a string) or as a script expression. The Boolean handed around is that "as string"
 * flag; null stands for the type stored on the entity.
 */
public interface ExpressionComponent {

	/** Gives the preview tooltip for the given "as string" flag (null: the entity's type). */
	interface TooltipProvider {
		String getCustomizedTooltip(Boolean asString);
	}

	/** Told when the user switches the parameter between string and expression. */
	interface ParsingModeListener {
		void parsingModeChanged(boolean asString);
	}

	/** Whether the parameter is taken as a string. */
	boolean isExpressionMode();

	/** Fixes the "as string" flag and stores it as the parameter's type; null keeps the entity's. */
	void setStringOverride(Boolean asString);

	/** Whether the user may switch between string and expression. */
	void setStringOverrideEnabled(boolean enabled);

	/** Shows what the text turns into as the tooltip. */
	void updatePreview();

	void setTooltipProvider(TooltipProvider provider);

	/**
	 * Listeners get the new flag as a plain boolean, so unlike the "as string" parameters here it
	 * is never null.
	 */
	void addParsingModeListener(ParsingModeListener listener);
}
