/*
 * Base for the text editors over plot elements. It commits with stopEditing when a click lands
 * outside getEditingArea, and it builds two button rows: a toolbar whose buttons call reset, cut,
 * copy and paste, and an approve pane whose buttons call cancelEditing and stopEditing. Subclasses
 * implement those actions and place the panels.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 元素文字编辑器基类，与元素位置相关的编辑器按同一样式定制的基类
 */
public abstract class BaseTextElementEditor extends BaseElementEditor {

    private static final long serialVersionUID = 1L;

    private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    public static final Color COLOR_BORDER = Color.LIGHT_GRAY;
    public static final int MIN_WIDTH = 200;

    /**
     * Must restore the editor's text from the element, throwing away typed changes.
     */
    public abstract void reset();

    public abstract void cut();

    public abstract void copy();

    public abstract void paste();

    /**
     * A click outside the editing area commits, as the OK button would; clicks inside pass through
     * unchanged.
     */
    public BaseTextElementEditor() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // 判断当前位置是否在可编辑区域之内
                if (getEditingArea().contains(e.getPoint())) {
                    // 不做拦截
                } else {
                    stopEditing();
                }
            }
        });
    }

    /**
     * Defaults to the component's own bounds; subclasses narrow it to the part that should not
     * commit on click.
     */
    protected Rectangle getEditingArea() {
        return getBounds();
    }

    /**
     * The toolbar is transparent and left-aligned with no gaps between its 24×24 icon buttons.
     */
    protected JComponent createToolBar() {
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        toolbar.setOpaque(false);

        JButton resetButton = new JButton(GlobalEnv.getImageIcon("reset.png"));
        resetButton.setPreferredSize(new Dimension(24, 24));
        // Non-focusable buttons leave keyboard focus and the text selection in the text area when
        // clicked.
        resetButton.setFocusable(false);
        resetButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.reset"));
        resetButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        reset();
                    }
                }
        );
        toolbar.add(resetButton);

        JButton cutButton = new JButton(GlobalEnv.getImageIcon("cut.png"));
        cutButton.setPreferredSize(new Dimension(24, 24));
        cutButton.setFocusable(false);
        cutButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.cut"));
        cutButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        cut();
                    }
                }
        );
        toolbar.add(cutButton);

        JButton copyButton = new JButton(GlobalEnv.getImageIcon("copy.png"));
        copyButton.setPreferredSize(new Dimension(24, 24));
        copyButton.setFocusable(false);
        copyButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.copy"));
        copyButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        copy();
                    }
                }
        );
        toolbar.add(copyButton);

        JButton pasteButton = new JButton(GlobalEnv.getImageIcon("paste.png"));
        pasteButton.setPreferredSize(new Dimension(24, 24));
        pasteButton.setFocusable(false);
        pasteButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.paste"));
        pasteButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        paste();
                    }
                }
        );
        toolbar.add(pasteButton);

        return toolbar;
    }

    /**
     * Overridable so subclasses can describe what OK does.
     */
    protected String getOkButtonTooltip() {
        return BUNDLE.getString("text.editor.toolbar.ok");
    }

    /**
     * The pane is transparent and right-aligned; OK commits via stopEditing, Cancel calls
     * cancelEditing.
     */
    protected JComponent createApprovePane() {
        JPanel approvePane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        approvePane.setOpaque(false);

        // 确认和取消按钮
        JButton cancelButton = new JButton(GlobalEnv.getImageIcon("cancel_icon.png"));
        cancelButton.setText(BUNDLE.getString("global.cancel"));
        cancelButton.setFocusable(false);
        cancelButton.setToolTipText(BUNDLE.getString("text.editor.toolbar.cancel"));
        cancelButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        cancelEditing();
                    }
                }
        );

        JButton okButton = new JButton(GlobalEnv.getImageIcon("ok_icon.png"));
        okButton.setText(BUNDLE.getString("global.ok"));
        okButton.setFocusable(false);
        okButton.setToolTipText(getOkButtonTooltip());
        okButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        stopEditing();
                    }
                }
        );

        // Button order follows the platform: Cancel then OK on macOS, OK then Cancel elsewhere,
        // with a 5-pixel strut between them.
        if (PatchUtil.isRunningOnMac()) {
            // 取消、确定
            approvePane.add(cancelButton);
            approvePane.add(Box.createHorizontalStrut(5));
            approvePane.add(okButton);
        } else {
            // 确定、取消
            approvePane.add(okButton);
            approvePane.add(Box.createHorizontalStrut(5));
            approvePane.add(cancelButton);
        }

        return approvePane;
    }
}
