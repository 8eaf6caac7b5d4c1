/*
 * Builds and drives the zoom control in a docking status bar: a label plus an editable combo box
 * kept in step with a PlotArea. getRepresentativeAnchor sets up the combo's presets, text editor,
 * percentage renderer, hover focus handling and action listener. Typing a value, picking a preset,
 * or calling zoomIn, zoomOut, zoomTo or updateRepresentativeAnchor all change the combo's
 * selection. The action listener then parses the selection and passes the factor to
 * plotArea.setZoom, or reverts the combo for a zero value.
 */
package com.bridanor.foreui.widget.anchor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.CustomDockableDescriptor;

/**
 * Status-bar descriptor with an editable zoom combo. Items are zoom factors, where 1 means 100%,
 * and the editor and renderer show them as whole percentages.
 */
public class ZoomDescriptor extends CustomDockableDescriptor {

	/**
	 * Supplies the text of the zoom label.
	 */
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	/**
	 * Accepts an unsigned decimal with an optional trailing %, such as "150" or "75.5%". Group 1
	 * is the number without the sign. Minus signs and exponents never match.
	 */
	private static final Pattern zoomPattern = Pattern.compile("^([0-9]+(\\.[0-9]+)?)%?$", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Null until getRepresentativeAnchor builds the panel. Every method that uses it needs that to
	 * have happened first.
	 */
	private JComboBox zoomCombo;
	/**
	 * Null means there is no plot. The combo is then disabled and no zoom is applied.
	 */
	private PlotArea plotArea;
	
	public ZoomDescriptor(MyDoggyToolWindowManager myDoggyToolWindowManager,
			ToolWindowAnchor anchor) {
		super(myDoggyToolWindowManager, anchor);
	}
	
	
	/**
	 * zoomCombo exists only after getRepresentativeAnchor has run. Selecting the plot's zoom fires
	 * the combo's action listener.
	 */
	@Override
	public void updateRepresentativeAnchor() {	
		zoomCombo.setEnabled(plotArea != null);
		if (plotArea != null) {
			zoomCombo.setSelectedItem(plotArea.getZoom());
		}
	}
	
	public void setPlotArea(PlotArea plotArea) {
		this.plotArea = plotArea;
		// The combo is refreshed at once, so the new plot's zoom shows immediately.
		updateRepresentativeAnchor();
	}
	
	@Override
	public JComponent getRepresentativeAnchor(Component comp) {
		// The panel is built only once and then reused. Later calls ignore comp and return the
		// same panel.
		if (representativeAnchor == null){
			representativeAnchor = new JPanel();
			representativeAnchor.setLayout(new BoxLayout(representativeAnchor, BoxLayout.X_AXIS));
			representativeAnchor.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
			
			// The presets must stay in descending order. zoomIn scans from the end and zoomOut
			// from the start. Index 3 is 1f, which is 100%.
			zoomCombo = new JComboBox(new Object[] {4f, 3f, 2f, 1f, 0.75f, 0.50f, 0.25f, 0.1f});
			zoomCombo.setSelectedIndex(3);
			zoomCombo.setEditable(true);
			zoomCombo.setEditor(new ComboBoxEditor(){
				// One text field serves as the editor component for the combo's whole life.
				private JTextField editorField = new JTextField();
				@Override public void addActionListener(ActionListener l) {
					editorField.addActionListener(l);
				}
				@Override public void removeActionListener(ActionListener l) {
					editorField.removeActionListener(l);
				}
				@Override public Component getEditorComponent() {
					editorField.setHorizontalAlignment(JLabel.CENTER);
					if (!PatchUtil.isRunningOnMac() && !LookAndFeelColors.isBridaNor()) {
						editorField.setBorder(null);
					}
					return editorField;
				}
				@Override public void selectAll() {
					editorField.selectAll();
				}
				// Editor text is read as a percentage and returned as a factor, so "150%" gives
				// 1.5. Text that does not match, is zero or fails to parse falls back to the
				// plot's current zoom.
				@Override public Object getItem() {
					try {
						Matcher matcher = zoomPattern.matcher(editorField.getText());
						if (matcher.matches()) {
							double number = Double.parseDouble(matcher.group(1));
							// For example, "75.5%" parses to 75.5 and is returned as 0.755.
							if (number > 0) return number / 100;
						}
					} catch (Exception e) {
						//ignore
					}
					return plotArea.getZoom();
				}
				// Shows the factor as a rounded whole percentage, so 0.29 gives "29%". Items
				// that cannot be parsed leave the text unchanged.
				@Override public void setItem(Object anObject) {
					try {
						double num = Double.parseDouble(anObject.toString());
						editorField.setText(String.format("%d", Math.round(num * 100)) + "%");
					} catch (Exception e) {
						//ignore
					}
				}
			});
			zoomCombo.addMouseListener(new MouseAdapter(){
				@Override public void mouseEntered(MouseEvent e) {
					// Does nothing while the window has no focus owner, so hovering never pulls
					// focus into an inactive window.
					if (SwingUtilities.getWindowAncestor(zoomCombo).getFocusOwner() == null) {
						return;
					}
					// The cast holds because the editor installed above always returns its
					// JTextField.
					final JTextField textField = (JTextField) zoomCombo.getEditor().getEditorComponent();
					if (!textField.hasFocus()) {
						textField.setEditable(true);
						textField.requestFocus();
						// selectAll is deferred until after the focus request is processed.
						SwingUtilities.invokeLater(new Runnable(){
							@Override public void run() {
								textField.selectAll();
							}
						});
					}
				}
			});
			zoomCombo.addActionListener(new ActionListener(){
				@Override public void actionPerformed(ActionEvent e) {
					try {
						// Group 1 is used as the factor itself, not as a percentage. Typed text
						// was already divided by 100 in the editor's getItem.
						Matcher matcher = zoomPattern.matcher(zoomCombo.getSelectedItem().toString());
						if (matcher.matches()) {
							double number = Double.parseDouble(matcher.group(1));
							// Only zero reaches this branch, because the pattern rejects signs. In
							// that case the combo reverts to the current zoom.
							if (number <= 0) {
								zoomCombo.setSelectedItem(plotArea.getZoom());
								return;
							}
							// Exceptions here are swallowed by the catch below, including those
							// from a null plotArea, so the plot's zoom stays as it was.
							plotArea.setZoom(number);
						}
					} catch (Exception e2) {
						//ignore
					}
				}
			});
			zoomCombo.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;
				@Override public Component getListCellRendererComponent (
						JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
							cellHasFocus);
					label.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
					try {
						// Uses the same rounded percentage as the editor. Non-numeric values
						// render as empty text.
						double num = Double.parseDouble(value.toString());
						label.setText(String.format("%d", Math.round(num * 100)) + "%");
					} catch (NumberFormatException e) {
						label.setText("");
					}
					return label;
				}
			});
			// Fixed at 100 pixels wide, with the height of a plain button.
			zoomCombo.setPreferredSize(new Dimension(100, new javax.swing.JButton("A").getPreferredSize().height));
			// The label's text and icon come from resources. getString throws
			// MissingResourceException if the key is absent from the bundle.
			JLabel label = new JLabel(bundle.getString("document.property.bar.zoom"));
			label.setIcon(GlobalEnv.getImageIcon("scale16.png"));
			representativeAnchor.add(label);
			representativeAnchor.add(zoomCombo);
		}
		return representativeAnchor;
	}
	
	/**
	 * Moves to the smallest preset above the current value, so 1.5 becomes 2. At 4 or above
	 * nothing changes, and a current item that does not match resets to 1.
	 */
	public void zoomIn() {
		try {
			Matcher matcher = zoomPattern.matcher(zoomCombo.getSelectedItem().toString());
			if (matcher.matches()) {
				double number = Double.parseDouble(matcher.group(1));
				// Values compare as doubles, so a Float preset such as 0.5f compares exactly. With
				// the current value at 0.3, the scan passes 0.1 and 0.25 and stops at 0.5.
				for (int i = zoomCombo.getModel().getSize() - 1; i >= 0; i--) {
					double num = Double.parseDouble(zoomCombo.getModel().getElementAt(i).toString());
					if (num > number) {
						// The Double chosen here goes through the action listener, which applies
						// it to the plot.
						zoomCombo.setSelectedItem(num);
						return;
					}
				}
			}
			else {
				zoomCombo.setSelectedItem(1f); 
			}
		} catch (Exception e) {
			//ignore
		}
	}
	
	/**
	 * Moves to the largest preset below the current value, so 1.5 becomes 1. At 0.1 or below
	 * nothing changes.
	 */
	public void zoomOut() {
		try {
			Matcher matcher = zoomPattern.matcher(zoomCombo.getSelectedItem().toString());
			if (matcher.matches()) {
				double number = Double.parseDouble(matcher.group(1));
				// The scan runs from the largest preset downward. With the current value at 0.3,
				// it passes 4 down to 0.5 and stops at 0.25.
				for (int i = 0, l = zoomCombo.getModel().getSize(); i < l; i++) {
					double num = Double.parseDouble(zoomCombo.getModel().getElementAt(i).toString());
					if (num < number) {
						zoomCombo.setSelectedItem(num);
						return;
					}
				}
			}
			else {
				// As in zoomIn, an item that does not match resets the combo to 100%.
				zoomCombo.setSelectedItem(1f); 
			}
		} catch (Exception e) {
			//ignore
		}
	}
	
	/**
	 * For example, zoomTo(0) selects 0.0, and the listener's zero check then reverts the combo to
	 * the plot's zoom.
	 */
	public void zoomTo(double zoom) {
		// The value need not be a preset. It reaches the plot through the action listener.
		zoomCombo.setSelectedItem(zoom);
	}
	
	public boolean isAvailableCountable() {
		return false;
	}

}
