/*
 * A text field that can open a ComboPopupMenu of items just below it, with an arrow painted at its
 * right edge while items exist and the menu is hidden. Clicking over the arrow toggles the menu,
 * Down shows it and Up hides it, and any change to the text hides it. Every item added through
 * addItem gets a shared mouse listener that clicks it on press, plus this component as its action
 * listener, so choosing an item copies its action command into the field. After each add or clear,
 * the menu's preferred size is recomputed from its items.
 */
package com.bridanor.foreui.widget.enhance.dropdown;

import com.bridanor.foreui.GlobalEnv;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 包含一个文本框和一个下拉箭头的组件。
 */
public class DropDownField extends JComponent implements ActionListener {

    private static final long serialVersionUID = 1L;

    // 关联的popup对象
    private JPopupMenu popupMenu;

    private JTextField textField;

    /**
     * Holds the selectable items; its component count decides whether the arrow is drawn and
     * whether a toggle opens the menu.
     */
    private JPopupMenu dropDownMenu;

    /**
     * One listener instance shared by all items, so each press clicks the item and resets the
     * global menu selection the same way.
     */
    private MouseListener itemMouseListener;

    /** 组件的首选高度，用作下拉菜单的纵向偏移 **/
    private int fieldHeight;

    /**
     * @param popupMenu
     *            关联的popupmenu
     */
    public DropDownField(JPopupMenu popupMenu) {
        this(popupMenu, false);
    }

    /**
     * @param popupMenu
     *            关联的popupmenu
     * @param editable
     *            文本框是否可编辑
     */
    public DropDownField(final JPopupMenu popupMenu, boolean editable) {
        this.popupMenu = popupMenu;

        setLayout(new BorderLayout(0, 0));

        textField = new JTextField() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // 有子项且下拉菜单未显示时绘制箭头
                if (dropDownMenu.getComponentCount() > 0 && !dropDownMenu.isShowing()) {
                    ImageIcon img = GlobalEnv.getImageIcon("arrow_opened.png");
                    g.drawImage(img.getImage(), getWidth() - img.getIconWidth() - 5, (getHeight() - img.getIconHeight()) / 2, null);
                }
            }
        };
        // The 16-pixel right margin keeps typed text from running under the painted arrow.
        textField.setMargin(new Insets(0, 0, 0, 16));
        textField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                ImageIcon img = GlobalEnv.getImageIcon("arrow_opened.png");
                // The hit test matches the drawn arrow's region: with a 200-pixel-wide field and a
                // 10-pixel icon, clicks at x greater than 185 toggle the menu.
                if (e.getX() > textField.getWidth() - img.getIconWidth() - 5) {
                    toggleDropDown();
                }
            }
        });
        textField.setCursor(Cursor.getDefaultCursor());
        textField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    showDropDown();
                    // Focus moves to the menu so the arrow keys then navigate its items.
                    dropDownMenu.requestFocus();
                }
                if (e.getKeyCode() == KeyEvent.VK_UP) {
                    hideDropDown();
                    textField.requestFocus();
                }
            }

        });

        // Every document edit hides the menu, including the setText done by actionPerformed, which
        // is what closes the menu after an item is chosen.
        textField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                hideDropDown();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                hideDropDown();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                hideDropDown();
            }
        });

        textField.setEditable(editable);
        add(textField, BorderLayout.CENTER);

        // Passing the associated popup as parent lets ComboPopupMenu put it first in the selection
        // path when shown.
        dropDownMenu = new ComboPopupMenu(this.popupMenu);
        // Measured once, after the text field is added, and used only as the vertical offset in
        // showDropDown.
        fieldHeight = getPreferredSize().height;
        itemMouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                ((JMenuItem) e.getSource()).doClick();
                // Set the selection path back to the parent menu.
                MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] { popupMenu });
            }
        };
    }

    /**
     * Returns true only when this call opened the menu.
     */
    private boolean toggleDropDown() {
        if (dropDownMenu.getComponentCount() > 0 && !dropDownMenu.isShowing()) {
            showDropDown();
            return true;
        } else {
            hideDropDown();
            return false;
        }
    }

    public void showDropDown() {
        Dimension popupSize = dropDownMenu.getPreferredSize();
        // The menu is never narrower than this component: items 80 wide under a 150-wide field
        // give a 150-wide popup.
        dropDownMenu.setPopupSize(Math.max(popupSize.width, getWidth()), popupSize.height);
        dropDownMenu.show(textField, 0, fieldHeight);
        // Repaint so the arrow is hidden or shown to match the new menu state.
        textField.repaint();
    }

    public void hideDropDown() {
        dropDownMenu.setVisible(false);
        textField.repaint();
    }

    public boolean isTextEditable() {
        return this.textField.isEditable();
    }

    public JTextField getTextField() {
        return textField;
    }

    /**
     * 设置文本框为可编辑状态
     * 
     * @param editable
     *            文本框是否可编辑
     */
    public void setTextEditable(boolean editable) {
        textField.setEditable(editable);
    }

    /**
     * 添加菜单项
     * 
     * @param s
     *            菜单项显示文本
     * @return 菜单项
     */
    public JMenuItem addItem(String s) {
        JMenuItem item = dropDownMenu.add(s);
        resizePopup();
        item.addMouseListener(itemMouseListener);
        item.addActionListener(this);
        return item;
    }

    /**
     * 添加接口方式的菜单项
     * 
     * @param a
     *            菜单项目接口抽象对象
     * @return 菜单项
     */
    public JMenuItem addItem(final Action a) {
        JMenuItem item = dropDownMenu.add(a);
        resizePopup();
        item.addMouseListener(itemMouseListener);
        item.addActionListener(this);
        return item;
    }

    /**
     * 添加菜单项目对象方式的菜单项
     * 
     * @param item
     *            菜单项目对象
     * @return 菜单项
     */
    public JMenuItem addItem(final JMenuItem item) {
        // Listeners go on before the item is added; the other overloads attach them after, with
        // the same result.
        item.addMouseListener(itemMouseListener);
        item.addActionListener(this);
        JMenuItem jmi = dropDownMenu.add(item);
        resizePopup();
        return jmi;
    }

    public void clearText() {
        textField.setText("");
    }

    public void clearItems() {
        // With no items, resizePopup sets a 0x0 size and the arrow stops being drawn.
        dropDownMenu.removeAll();
        resizePopup();
    }

    private void resizePopup() {
        int w = 0;
        int h = 0;
        // The width is the widest item and the height is the sum: items of 60x20 and 90x20 give
        // 90x40.
        for (int i = 0, count = dropDownMenu.getComponentCount(); i < count; i++) {
            Dimension size = dropDownMenu.getComponent(i).getPreferredSize();
            if (w < size.width) {
                w = size.width;
            }
            h += size.height;
        }
        dropDownMenu.setPreferredSize(new Dimension(w, h));
        dropDownMenu.revalidate();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // For items added by string, the action command defaults to the item text.
        textField.setText(e.getActionCommand());
    }

    public String getText() {
        return textField.getText();
    }
}
