package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.JButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Button for HEX color.
 */
public class HexColorButton extends JButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * The logger is obtained for ColorButton, so messages from this class appear under that
	 * category.
	 */
	private static final Log LOG = LogFactory.getLog(ColorButton.class);

	/**
	 * The resource bundle for the messages.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * Matches one or more hex digits in either case, with no "#" prefix and no length limit. With
	 * matches(), "1A2b3C" is accepted and "#fff" is rejected.
	 */
	private static final Pattern HEX_PATTERN = Pattern.compile("[0-9a-f]+", Pattern.CASE_INSENSITIVE);

	/**
	 * The undo manager.
	 */
	private UndoManager undoManager;

	/**
	 * The control handler.
	 */
	private ControlHandler handler;

	/**
	 * The plot items contributing to the current view.
	 */
	private List<PlotItem> items;

	/**
	 * Other items of the plot.
	 */
	private List<PlotItem> otherItems;

	/**
	 * Condition.
	 */
	private PlotItem item;

	/**
	 * Color change listeners.
	 */
	private List<ColorButton.ColorChangeListener> colorChangeListeners;

	private boolean dirty;

}
