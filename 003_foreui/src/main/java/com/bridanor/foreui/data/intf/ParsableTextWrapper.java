package com.bridanor.foreui.data.intf;

/**
 * Some text elements are not that simple. They may consist of some inner codes, and we have to parse the text string before using it.
 */
public interface ParsableTextWrapper
{
	/**
	 * When the text is edited, we will notify this text element that the text has been changed so that we have a chance to cache the parsed text.
	 * 
	 * @param rawText The raw text set to the text element.
	 * @param parsedText The parsed text.
	 * @param parseStep The step index of the given text parsing status (e.g. 0 for none, 1 for 1st-level code processing, 2 for 2nd-level code
	 *        processing, -1 for all *possibly supported* steps of processing).
	 */
	void updateParsableText(String rawText, String parsedText, int parseStep);

	/**
	 * Tells whether to return the text as a parsed text by specifying the parse step index. "Parsed text" here means there are some rendering
	 * codes have been parsed and applied as displayable styles!
	 * 
	 * @param parseStep The step index of the given text parsing status (e.g. 0 for none, 1 for 1st-level code processing, 2 for 2nd-level code
	 *        processing, -1 for all *possibly supported* steps of processing).
	 * @return true - Return as a parsed text. false - Return as a raw text.
	 */
	boolean isParsableTextAsString(int parseStep);

	/**
	 * Gets the number of code parsing steps. If the expression is <code>"he<b><i>llo</i></b>"</code>, then 2 parsing steps are needed to convert
	 * the expression to <code>"he<b>llo</b>"</code> and finally to <code>"hello"</code>.
	 * 
	 * @return The number of code parsing steps, on which this element has the capability to parse the code in the supported way.
	 */
	int getParseSteps();
}
