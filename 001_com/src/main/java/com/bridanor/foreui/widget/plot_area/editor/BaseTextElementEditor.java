/*
 * Adds the shared controls of text editors on top of the masked base editor. A click on the mask
 * outside the editing area commits the edit. createToolBar builds reset, cut, copy and paste
 * buttons wired to the abstract methods. createApprovePane builds OK and Cancel buttons wired to
 * stopEditing and cancelEditing. Subclasses add, place and size these panels themselves, and can
 * narrow getEditingArea and change the OK tooltip.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.PatchUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class BaseTextElementEditor extends BaseElementEditor {
    private static final long serialVersionUID = 1L;
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    public static final Color COLOR_BORDER = Color.LIGHT_GRAY;
    /**
     * Lower bound on the text box width, applied by CodeEditor.fixEditorBounds when it resizes the
     * box.
     */
    public static final int MIN_WIDTH = 200;

    public BaseTextElementEditor() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click outside the editing area commits rather than cancels; a click inside is
                // ignored here.
                if (!getEditingArea().contains(e.getPoint())) {
                    stopEditing();
                }
            }
        });
    }

    /**
     * The default is the component's own bounds; CodeEditor narrows it to the union of its
     * toolbar, text box and approve pane.
     */
    protected Rectangle getEditingArea() {
        return getBounds();
    }

    public abstract void reset();

    public abstract void cut();

    public abstract void copy();

    public abstract void paste();

    /**
     * A transparent, left-aligned, gap-free row of four 24 by 24 icon buttons. Each button is
     * non-focusable so a click leaves keyboard focus and the selection in the text component that
     * cut, copy and paste act on.
     */
    protected JComponent createToolBar() {
        JPanel toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolbarPanel.setOpaque(false);

        JButton resetButton = new JButton(GlobalEnv.getImageIcon("reset.png"));
        resetButton.setPreferredSize(new Dimension(24, 24));
        resetButton.setFocusable(false);
        resetButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.reset"));
        resetButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });
        toolbarPanel.add(resetButton);

        JButton cutButton = new JButton(GlobalEnv.getImageIcon("cut.png"));
        cutButton.setPreferredSize(new Dimension(24, 24));
        cutButton.setFocusable(false);
        cutButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.cut"));
        cutButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cut();
            }
        });
        toolbarPanel.add(cutButton);

        JButton copyButton = new JButton(GlobalEnv.getImageIcon("copy.png"));
        copyButton.setPreferredSize(new Dimension(24, 24));
        copyButton.setFocusable(false);
        copyButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.copy"));
        copyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                copy();
            }
        });
        toolbarPanel.add(copyButton);

        JButton pasteButton = new JButton(GlobalEnv.getImageIcon("paste.png"));
        pasteButton.setPreferredSize(new Dimension(24, 24));
        pasteButton.setFocusable(false);
        pasteButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.paste"));
        pasteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                paste();
            }
        });
        toolbarPanel.add(pasteButton);

        return toolbarPanel;
    }

    /**
     * Hook for a different OK tooltip; createApprovePane reads it once, when the button is built.
     */
    protected String getOkButtonTooltip() {
        return BUNDLE.getString("text.editor.toolbar.ok");
    }

    protected JComponent createApprovePane() {
        JPanel approvePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        approvePanel.setOpaque(false);

        JButton cancelButton = new JButton(GlobalEnv.getImageIcon("cancel_icon.png"));
        cancelButton.setText(BUNDLE.getString("global.cancel"));
        cancelButton.setFocusable(false);
        cancelButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.cancel"));
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel goes through cancelEditing, which in CodeEditor hides the editor without
                // executing any command.
                cancelEditing();
            }
        });

        JButton okButton = new JButton(GlobalEnv.getImageIcon("ok_icon.png"));
        okButton.setText(BUNDLE.getString("global.ok"));
        okButton.setFocusable(false);
        okButton.setToolTipText(getOkButtonTooltip());
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // OK commits through stopEditing, the same path as a click outside the editing
                // area.
                stopEditing();
            }
        });

        // When PatchUtil.isRunningOnMac() is true, Cancel comes first and OK last, otherwise OK
        // comes first; either way a 5 px strut separates them in the right-aligned panel.
        if (PatchUtil.isRunningOnMac()) {
            approvePanel.add(cancelButton);
            approvePanel.add(Box.createHorizontalStrut(5));
            approvePanel.add(okButton);
        } else {
            approvePanel.add(okButton);
            approvePanel.add(Box.createHorizontalStrut(5));
            approvePanel.add(cancelButton);
        }

        return approvePanel;
    }

}
