/*
 * A search box built as a text field that wraps a borderless inner JTextField, with a filter icon
 * label on its right. Text, document, focus, selection and action-listener calls are all forwarded
 * to the inner field. A document listener switches the icon between its idle and active forms as
 * the text changes. Clicking the icon clears the text and notifies the inner field's action
 * listeners with the command "clear". A grey placeholder is painted over the inner field while it
 * is empty and unfocused; the focus listener triggers repaints so the placeholder appears and
 * disappears. The Up and Down keys can be bound to tasks.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * 搜索框
 *
 */
public class SearchField extends JTextField {
    private static final long serialVersionUID = 1L;
    /**
     * Loaded once when the class is loaded, and shared by every instance.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
    private JTextField textField;
    protected JLabel filterLabel;
    private String placeholder;

    public SearchField() {
        setLayout(new BorderLayout(0, 0));
        textField = new JTextField();
        textField.setBorder(null);
        textField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                //所在窗口有焦点且输入框未获得焦点时，选中文字并获取焦点
                if(SwingUtilities.getWindowAncestor(SearchField.this).getFocusOwner() != null
                        && !textField.hasFocus()){
                    textField.selectAll();
                    textField.requestFocus();
                }
            }
        });
        add(textField, BorderLayout.CENTER);

        filterLabel = new JLabel(GlobalEnv.getImageIcon("filter.png"));
        filterLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                filterLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                filterLabel.setCursor(Cursor.getDefaultCursor());
            }
            @Override
            public void mouseClicked(MouseEvent e) {
                // Clearing the text fires removeUpdate, which switches the icon back to the idle
                // form.
                textField.setText("");
                textField.requestFocus();
                // These are the inner field's listeners, including the ones registered through
                // addActionListener on this class.
                ActionListener[] listeners = textField.getActionListeners();
                for (ActionListener l: listeners) {
                    // The source is the label and the command is "clear", so listeners can tell a
                    // clear apart from an Enter press in the field.
                    l.actionPerformed(new ActionEvent(filterLabel, ActionEvent.ACTION_PERFORMED, "clear"));
                }
            }
        });
        add(filterLabel, BorderLayout.EAST);
        // All three kinds of change recheck the text, so the icon always matches the current
        // content.
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                updateFilterIcon();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateFilterIcon();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateFilterIcon();
            }
        });
        textField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                // Repaints the outer field so paintChildren can add or remove the placeholder.
                repaint();
            }
            @Override
            public void focusGained(FocusEvent e) {
                repaint();
            }
        });
        // Sets the default placeholder from the resource bundle; callers can replace it later with
        // setPlaceholder.
        setPlaceholder(resourceBundle.getString("input.filter.tip.default"));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both fields are updated so the inner one, which receives the input, is enabled or
        // disabled too.
        textField.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * 获取输入框提示语
     * @return
     */
    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * 设置输入框提示语
     * @param placeholder
     */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    private void updateFilterIcon() {
        // Whitespace counts as empty here. For example, "  " shows the idle icon, but because the
        // placeholder check uses the untrimmed length, it also hides the placeholder.
        setFilterActive(textField.getText().trim().length() > 0);
    }

    /**
     * Shows the icon of an active filter (click clears it) or of an idle one.
     */
    public void setFilterActive(boolean active) {
        filterLabel.setIcon(GlobalEnv.getImageIcon(active ? "defilter.png" : "filter.png"));
    }

    /**
     * Runs the task when the Up key is pressed in the field.
     */
    public void setOnPrevious(final Runnable task) {
        bindKey(KeyEvent.VK_UP, task);
    }

    /**
     * Runs the task when the Down key is pressed in the field.
     */
    public void setOnNext(final Runnable task) {
        bindKey(KeyEvent.VK_DOWN, task);
    }

    private void bindKey(int keyCode, final Runnable task) {
        textField.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                task.run();
            }
        }, KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_FOCUSED);
    }

    @Override
    public Document getDocument() {
        // Fields are assigned only after the superclass constructor finishes, so any call made
        // during it falls back to the outer field's own document.
        if (textField != null) {
            return textField.getDocument();
        } else {
            return super.getDocument();
        }
    }

    @Override
    public void requestFocus() {
        // Focus goes to the inner field, which is the one that takes typing.
        textField.requestFocus();
    }

    @Override
    public void selectAll() {
        textField.selectAll();
    }

    @Override
    public String getText() {
        return textField.getText();
    }

    @Override
    public synchronized void addActionListener(ActionListener l) {
        textField.addActionListener(l);
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);

        //如果没有得到焦点，且没有值，则显示提示语
        if (!textField.hasFocus() && textField.getText().length() == 0) {
            Rectangle r = textField.getBounds();
            String tip = getPlaceholder();
            if (tip == null) {
                return;
            }
            // The measured text bounds are used to centre the placeholder vertically inside the
            // inner field.
            Rectangle bounds = SwingUtil.measureStringBounds(g, tip).getBounds();
            Color oldColor = g.getColor();
            g.setColor(Color.GRAY);
            //限制绘画范围
            Shape clip = g.getClip();
            // Clipping to the inner field's bounds keeps a long placeholder from being drawn over
            // the filter icon.
            g.setClip(r);
            // The text starts 4 px in from the inner field's left edge.
            g.drawString(tip, r.x + 4, r.y + ((r.height - bounds.height) / 2) + bounds.y);
            // The original clip and colour are restored so the rest of the painting is unaffected.
            g.setClip(clip);
            g.setColor(oldColor);
        }
    }
}
