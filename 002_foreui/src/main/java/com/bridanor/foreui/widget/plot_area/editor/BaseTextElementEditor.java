/*
 * Supplies text-based inline editors with a shared toolbar whose buttons call the subclass's
 * reset, cut, copy, paste, cancelEditing and stopEditing methods. A subclass builds its own text
 * widget, calls createToolBar and places the returned panel itself, so the buttons only work once
 * those abstract methods act on that widget. The accept button's tooltip comes from
 * getOkButtonTooltip, which subclasses can override.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.AppResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Abstract Inline Editor.
 *
 */
public abstract class BaseTextElementEditor extends BaseElementEditor
{
    private static final long serialVersionUID = 1;
    /**
     * Localized strings for the toolbar tooltips; a key missing from the bundle makes getString
     * throw MissingResourceException while the toolbar is being built.
     */
    private static final ResourceBundle BUNDLE = AppResources.getResourceBundle();

    /**
     * Default border color
     */
    public static final Color COLOR_BORDER = Color.LIGHT_GRAY;

    /**
     * Smallest editor width in pixels; the multi-line editor uses it as its starting width before
     * fitting itself to the text.
     */
    public static final int MIN_WIDTH = 310;

    /**
     * Restore the contents of the text area to as originally.
     */
    public abstract void reset();


    /**
     * Cut currently selected text into clipboard
     */
    public abstract void cut();

    /**
     * Copy currently selected text
     */
    public abstract void copy();

    /**
     * Paste into selection of the clipboard content
     */
    public abstract void paste();

    /**
     * Create tool bar for editor.
     */
    protected JComponent createToolBar()
    {
        // Two groups on one strip: the editing actions sit left-aligned in CENTER, which takes any
        // extra width, and cancel/accept sit in EAST, so a wider editor opens a gap between the
        // groups.
        JComponent toolbar = new JPanel(new BorderLayout(0, 0));
        // Five pixels of top padding keep the toolbar off the content above it.
        toolbar.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolbar.add(p1, BorderLayout.CENTER);

        JButton button = new JButton(AppResources.getIcon("reset.png"));
        button.setPreferredSize(new Dimension(24, 24));
        // Toolbar buttons are not focusable, so clicking one leaves keyboard focus in the editor
        // instead of moving it to the button.
        button.setFocusable(false);
        button.setToolTipText(BUNDLE.getString("text.editor.toolbar.reset"));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Each button only forwards to the subclass method; what reset or paste does
                // depends entirely on the subclass.
                reset();
            }
        });
        p1.add(button);

        button = new JButton(AppResources.getIcon("cut.png"));
        button.setPreferredSize(new Dimension(24, 24));
        button.setFocusable(false);
        button.setToolTipText(BUNDLE.getString("text.editor.toolbar.cut"));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cut();
            }
        });
        p1.add(button);

        button = new JButton(AppResources.getIcon("copy.png"));
        button.setPreferredSize(new Dimension(24, 24));
        button.setFocusable(false);
        button.setToolTipText(BUNDLE.getString("text.editor.toolbar.copy"));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                copy();
            }
        });
        p1.add(button);

        button = new JButton(AppResources.getIcon("paste.png"));
        button.setPreferredSize(new Dimension(24, 24));
        button.setFocusable(false);
        button.setToolTipText(BUNDLE.getString("text.editor.toolbar.paste"));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                paste();
            }
        });
        p1.add(button);

        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        toolbar.add(p2, BorderLayout.EAST);
        // Cancel and accept are 50 by 24, wider than the 24 by 24 editing buttons, with a 5 pixel
        // strut between them.
        button = new JButton(AppResources.getIcon("cancel.png"));
        button.setPreferredSize(new Dimension(50, 24));
        button.setFocusable(false);
        button.setToolTipText(BUNDLE.getString("text.editor.toolbar.cancel"));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancelling goes through the subclass, which decides how to discard the edit and
                // notify the plot area.
                cancelEditing();
            }
        });
        p2.add(button);
        p2.add(Box.createHorizontalStrut(5));

        button = new JButton(AppResources.getIcon("accept.png"));
        button.setMargin(new Insets(0, 10, 0, 10));
        button.setPreferredSize(new Dimension(50, 24));
        button.setFocusable(false);
        // The tooltip is read once, while the toolbar is built, so an override of
        // getOkButtonTooltip must not depend on state that is set later.
        button.setToolTipText(getOkButtonTooltip());
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                stopEditing();
            }
        });
        p2.add(button);

        return toolbar;
    }

    /**
     * Default accept tooltip; subclasses override it to give their own wording.
     */
    protected String getOkButtonTooltip()
    {
        return BUNDLE.getString("text.editor.toolbar.ok");
    }
    
}
