/*
 * Builds the editing panel for a switch branch. It holds an expression field whose value picks a
 * case, a button row to add, edit, move and delete cases, and a list of those cases.
 * getCenterComponent must run before the other methods, since it creates every field they read.
 * All case edits go to the list model, not to the entity, and getResultEntity later copies the
 * expression and the model's order into a clone. showHideKeyCodeTableLink and updateButtons keep
 * the key code link and the buttons in step with the typed expression and the list selection.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.behavior.flow.ParsableCase;
import com.bridanor.foreui.data.behavior.flow.SwitchBranch;
import com.bridanor.foreui.data.behavior.property.sys.CurrentKeyCode;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;
import com.bridanor.foreui.widget.enhance.scroll.ScrollPanel;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 编辑Switch类型的分支实体
 *
 */
public class SwitchBranchEditor extends BaseEntityEditor
{
    /**
     * Expression that selects the case. getResultEntity stores it trimmed, and
     * showHideKeyCodeTableLink scans it for the current key code.
     */
    private JTextField switchEdit;

    /** 分支可选情况列表 */
    private JList<Object> casesList;

    /** 添加按钮 */
    private JButton addCaseButton;

    /** 编辑按钮 */
    private JButton editCaseButton;

    /** 上移按钮 */
    private JButton upCaseButton;

    /** 下移按钮 */

    private JButton downCaseButton;

    /** 删除按钮 */
    private JButton delCaseButton;

    /** 按键码表链接按钮 */
    private HyperLinkButton keyCodeTableLink;

    /**
     *
     * 创建一个新的switch分支编辑器
     *
     * @param initEntity 待编辑的实体
     * @param hostPlot 动作实体所属的方案
     */
    public SwitchBranchEditor(BaseEntity initEntity, Plot hostPlot)
    {
        super(initEntity, hostPlot);
    }

    /**
     *
     * 返回实体编辑面板区域
     */
    @SuppressWarnings("unchecked")
    @Override
    public JComponent getCenterComponent()
    {
        // The entity is only read here, to seed the expression field and the list model; nothing
        // in this method writes back to it.
        SwitchBranch entity = (SwitchBranch) getInitEntity();

        JPanel rootPanel = new JPanel();
        // In TableLayout, -1 fills the leftover space and -2 takes the preferred size. The
        // expression field widens with the dialog while the insert button keeps its width, and the
        // last row, the case list, takes all spare height.
        double[][] layoutSize = {{-1, -2}, {-2, -2, -2, -1}};
        TableLayout rootLayout = new TableLayout(layoutSize);
        rootLayout.setHGap(5);
        rootLayout.setVGap(5);
        rootPanel.setLayout(rootLayout);
        rootPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        // "0,0,1,0" spans the tip label across both columns of the first row.
        rootPanel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.switch.tips")), "0,0,1,0");

        switchEdit = new ExpressionTextField(getInitEntity(),
                "expression");
        switchEdit.setColumns(40);
        switchEdit.setText(entity.getExpression());
        // The text is set before this listener is attached, so seeding the field does not call
        // showHideKeyCodeTableLink before keyCodeTableLink exists. After that, every insert,
        // removal or attribute change re-checks the link.
        switchEdit.getDocument().addDocumentListener(new DocumentListener()
        {

            @Override
            public void changedUpdate(DocumentEvent arg0)
            {
                showHideKeyCodeTableLink();

            }

            @Override
            public void insertUpdate(DocumentEvent arg0)
            {
                showHideKeyCodeTableLink();

            }

            @Override
            public void removeUpdate(DocumentEvent arg0)
            {
                showHideKeyCodeTableLink();
            }
        });

        rootPanel.add(switchEdit, "0,1");
        rootPanel.add(createPropertyInsertButton(switchEdit), "1,1");

        // 创建可用命令面板
        JPanel commandsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // The model keeps its own list of the same case objects, so adding, moving or deleting
        // cases leaves the entity's child list alone until getResultEntity rebuilds it.
        final DefaultListModel casesListModel = new DefaultListModel();
        int casesCount = entity.getChildEntities().size();
        for (int i = 0; i < casesCount; i++)
        {
            casesListModel.addElement(entity.getChildEntities().get(i));
        }

        // 创建添加按钮
        addCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.add"));
        addCaseButton.setIcon(GlobalEnv.getImageIcon("switch_case_add.png"));
        addCaseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A new case is seeded with ParsableCaseEditor.DEFAULT_NUMERIC. It is appended at
                // the end of the list only if the callback receives a non-null entity, so
                // cancelling adds nothing.
                ParsableCase newCase = new ParsableCase();
                newCase.setNumeric(ParsableCaseEditor.DEFAULT_NUMERIC);

                editEntity(newCase, getHostPlot(), new EntityEditorCallback()
                {
                    @Override
                    public void editPerformed(BaseEntity editedEntity)
                    {
                        if(null != editedEntity)
                        {
                            ParsableCase entity = (ParsableCase) editedEntity;
                            casesListModel.addElement(entity);
                        }
                    }

                    @Override
                    public void editCancelled()
                    {
                        //不做任何动作
                    }

                    @Override
                    public Object getExtraParameters()
                    {
                        return null;
                    }
                },true);
            }
        });
        commandsPanel.add(addCaseButton);

        // 创建编辑按钮
        editCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.edit"));
        editCaseButton.setIcon(GlobalEnv.getImageIcon("switch_case_edit.png"));
        editCaseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The row index is captured before the editor opens, because the callback runs
                // afterwards and replaces the entry at that index with the edited entity. Only
                // ParsableCase entries are opened here; other case types are ignored.
                final int selIndex = casesList.getSelectedIndex();
                BaseEntity currentCase = (BaseEntity) casesList.getSelectedValue();

                if (currentCase instanceof ParsableCase)
                {
                    editEntity(currentCase, getHostPlot(), new EntityEditorCallback()
                    {
                        @Override
                        public void editPerformed(BaseEntity editedEntity)
                        {
                            ParsableCase entity = (ParsableCase) editedEntity;
                            casesListModel.set(selIndex, entity);
                        }

                        @Override
                        public void editCancelled()
                        {
                            //不做任何动作
                        }

                        @Override
                        public Object getExtraParameters()
                        {
                            return null;
                        }
                    },false);
                }

            }
        });
        commandsPanel.add(editCaseButton);

        // 创建上移按钮
        upCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.up"));
        upCaseButton.setIcon(GlobalEnv.getImageIcon("switch_case_up.png"));
        upCaseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                BaseEntity currentCase = (BaseEntity) casesList.getSelectedValue();

                DefaultListModel model = (DefaultListModel) casesList.getModel();
                // indexOf returns the first position holding an equal entry. Only index 0 fails
                // the test, so the first row stays put. For example, a case at index 2 is removed
                // and reinserted at 1, and the selection follows it to 1.
                int index = model.indexOf(currentCase);
                if (index > 0)
                {
                    model.remove(index);
                    model.insertElementAt(currentCase, index - 1);
                    casesList.setSelectedIndex(index - 1);
                }
            }
        });
        commandsPanel.add(upCaseButton);

        // 创建下移按钮
        downCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.down"));
        downCaseButton.setIcon(GlobalEnv.getImageIcon("switch_case_down.png"));
        downCaseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                BaseEntity currentCase = (BaseEntity) casesList.getSelectedValue();

                DefaultListModel model = (DefaultListModel) casesList.getModel();
                int index = model.indexOf(currentCase);
                // For a list of 3, index 2 fails 2 < 2 and stays last, while index 0 is removed,
                // reinserted at 1 and reselected there.
                if (index < model.size() - 1)
                {
                    model.remove(index);
                    model.insertElementAt(currentCase, index + 1);
                    casesList.setSelectedIndex(index + 1);
                }
            }
        });
        commandsPanel.add(downCaseButton);

        // 创建删除按钮
        delCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.delete"));
        delCaseButton.setIcon(GlobalEnv.getImageIcon("switch_case_delete.png"));
        delCaseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                BaseEntity currentCase = (BaseEntity) casesList.getSelectedValue();
                if (null != currentCase)
                {
                    DefaultListModel model = (DefaultListModel) casesList.getModel();

                    // The position and count are read before the confirmation dialog, and the
                    // removal and new selection below use them.
                    int oldIndex = model.indexOf(currentCase);
                    int oldCount = model.size();

                    // The case's toString text replaces the first "__case__" in the confirmation
                    // message.
                    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                            MainApp.mainFrame,
                            BUNDLE.getString("behavior.editor.branch.switch.case.delete.confirm")
                                    .replaceFirst("__case__", currentCase.toString()),
                            BUNDLE.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION))
                    {
                        // Removal happens only on YES; NO or closing the dialog leaves the list as
                        // it was.
                        model.remove(oldIndex);

                        // The selection moves to the row above the deleted one; for example,
                        // deleting index 3 selects 2. Deleting row 0 selects row 0 again, which
                        // now holds the former second case.
                        if (oldIndex > 0)
                        {
                            casesList.setSelectedIndex(oldIndex - 1);
                        }
                        else if (oldCount > 0)
                        {
                            casesList.setSelectedIndex(0);
                        }
                    }
                }
            }
        });
        commandsPanel.add(delCaseButton);

        // 创建可用命令面板的滚动条面板
        ScrollPanel commandsScrollPanel = new ScrollPanel(commandsPanel);
        // The scroll panel's preferred size is set to the button row's own preferred size, so the
        // layout's preferred-height row reserves room for the whole row of buttons.
        commandsScrollPanel.setPreferredSize(commandsPanel.getPreferredSize());
        rootPanel.add(commandsScrollPanel, "0,2,1,2");

        // 创建分支情况列表
        casesList = new JList(casesListModel);
        casesList.setCellRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Icon getIcon()
            {
                // Every row gets the same icon; the row text comes from DefaultListCellRenderer,
                // which uses each case's toString.
                return GlobalEnv.getImageIcon("behavior_branch_case.png");
            }
        });
        casesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        casesList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getButton() == MouseEvent.BUTTON1)
                {
                    if (e.getClickCount() == 2)
                    {
                        // A left double-click reuses the edit button. doClick does not fire on a
                        // disabled button, and the edit listener checks for ParsableCase as well.
                        editCaseButton.doClick();
                    }
                }
            }
        });
        casesList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Buttons are refreshed only once the selection settles, not on every intermediate
                // event while the mouse drags.
                if (!e.getValueIsAdjusting())
                {
                    updateButtons();
                }
            };
        });

        rootPanel.add(new JScrollPane(casesList),"0,3,1,3");

        //创建按键码表链接
        keyCodeTableLink = new HyperLinkButton(BUNDLE.getString("behavior.editor.common.keycode.table"));
        keyCodeTableLink.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                UrlAccess.visitURL("http://www.product-site.example/articles/Key_Code_Table.htm");
            }
        });

        // The link goes into the base editor's options panel. It is shown or hidden right away to
        // match the seeded expression, because the document listener fired nothing for it.
        getOptionsPanel().add(keyCodeTableLink);
        showHideKeyCodeTableLink();

        // Sets the initial button states before the user selects anything; with no selection, only
        // Add is enabled.
        updateButtons();

        return rootPanel;
    }

    /**
     * Gets both forms of the current key code expression from CurrentKeyCode, one per boolean
     * argument. The link is visible while the expression text contains either form, anywhere in
     * the text.
     */
    private void showHideKeyCodeTableLink()
    {
        String quotedKeyCode = new CurrentKeyCode().getExpression(true);
        String plainKeyCode = new CurrentKeyCode().getExpression(false);

        keyCodeTableLink.setVisible(switchEdit.getText().contains(quotedKeyCode) || switchEdit.getText().contains(plainKeyCode));
    }

    /**
     * Add is always enabled. Edit and Delete need a ParsableCase selected, Up needs a selection
     * other than row 0, and Down a selection other than the last row. For example, with 4 cases
     * and index 3 selected, Up is on and Down is off.
     */
    private void updateButtons()
    {
        addCaseButton.setEnabled(true);
        editCaseButton.setEnabled((casesList.getSelectedIndex() != -1)
                && (casesList.getSelectedValue() instanceof ParsableCase));
        upCaseButton.setEnabled((casesList.getSelectedIndex() != -1) && (casesList.getSelectedIndex() != 0));
        downCaseButton.setEnabled((casesList.getSelectedIndex() != -1)
                && (casesList.getSelectedIndex() != casesList.getModel().getSize() - 1));
        delCaseButton.setEnabled((casesList.getSelectedIndex() != -1)
                && (casesList.getSelectedValue() instanceof ParsableCase));
    }

    /**
     *
     * 返回编辑器的对话框标题
     *
     * @return String 标题文本
     */
    @Override
    protected String getEditorTitle()
    {
        return BUNDLE.getString("behavior.editor.branch.switch.title");
    }

    /**
     *
     * 返回编辑后的实体
     *
     * @see #getInitEntity()
     */
    @Override
    public BaseEntity getResultEntity()
    {
        SwitchBranch result = null;

        try
        {
            // The result is built on a clone of the init entity; if cloning throws
            // CloneNotSupportedException, the method returns null.
            result = (SwitchBranch) getInitEntity().clone();

            result.setExpression(switchEdit.getText().trim());

            // Children are cleared and re-added in list-model order, so the order shown in the
            // list becomes the case order. The contains check adds an entry only once when it
            // equals one already added.
            result.getChildEntities().clear();
            DefaultListModel model = (DefaultListModel) casesList.getModel();
            int casesCount = model.getSize();

            for (int i = 0; i < casesCount; i++)
            {
                BranchCase aCase = (BranchCase) model.get(i);
                if (!result.getChildEntities().contains(aCase))
                {
                    result.addChild(aCase);
                }
            }
        }
        catch (CloneNotSupportedException e1)
        {
            // 克隆失败时返回 null
        }

        return result;
    }

    /**
     *
     * 判定编辑结果是否有效
     *
     * @return boolean
     */
    @Override
    public boolean isDataValid()
    {
        // 校验表达式
        if (switchEdit.getText().trim().length() == 0)
        {
            // A blank or whitespace-only expression fails with a warning; the trim matches the one
            // in getResultEntity. An empty case list fails next, also with a warning over the main
            // frame.
            JOptionPane.showMessageDialog(MainApp.mainFrame,
                    BUNDLE.getString("behavior.editor.branch.switch.need.expression"),
                    BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // 校验分支情况数量
        final int casesCount = casesList.getModel().getSize();
        if (casesCount == 0)
        {
            JOptionPane.showMessageDialog(MainApp.mainFrame,
                    BUNDLE.getString("behavior.editor.branch.switch.need.case"), BUNDLE.getString("global.warn"),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }
}
