package com.bridanor.foreui.widget.sitemap;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * A {@link TextEditPanel} whose text component is a line-wrapping text area.
 */
public class ExpandableTextPanel extends TextEditPanel {
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param labelTextKey - the text key of the label to display
     *        above the text component
     * @param tooltipTextKey - the text key of the apply button
     *        tooltip text
     * @param callback - the {@link ApplyCallback}
     */
    public ExpandableTextPanel(String labelTextKey, String tooltipTextKey, ApplyCallback callback) {
        super(labelTextKey, tooltipTextKey, callback);
    }
    
    @Override
    protected JTextComponent createTextComponent() {
        JTextArea area = new JTextArea();
        // Word wrapping keeps long text within the panel width, so the area grows downward instead
        // of sideways.
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return area;
    }
    
    @Override
    protected void initComponents() {
        setLayout(new BorderLayout(5, 5));
        
        JPanel labelPan = new JPanel(new BorderLayout(0, 0));
        add(labelPan, BorderLayout.NORTH);
        labelPan.add(getLabel(), BorderLayout.WEST);
        labelPan.add(getApplyButton(), BorderLayout.EAST);
        // The apply button is shown only in multi-line mode; otherwise it stays hidden and focus
        // loss clicks it instead.
        getApplyButton().setVisible(isMultiLine());
        
        add(new JScrollPane(getTextComponent()), BorderLayout.CENTER);
        
        // The cast holds because createTextComponent in this class returns a JTextArea.
        JTextArea area = (JTextArea)getTextComponent();
        
        // Without a visible apply button, losing focus applies the text
        if (!isMultiLine()) {
            area.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evt) {
                    // doClick runs the hidden button's action listeners, so leaving the field
                    // applies the text through the same path as a click.
                    getApplyButton().doClick();
                }
            });
        }
    }
    
}
