/*
 * Builds the editor for a page switch action, where the target page is given either by an index
 * expression or by choosing a row in a table of the plot's pages. Two grouped radio buttons pick
 * the mode, and updateControls enables either the expression field and its insert button or the
 * table. While the panel is built, loadParameters selects the mode and table row from the action.
 * getResultEntity writes the chosen target back onto that same action object, and isDataValid
 * requires a selected row or a non-blank expression. A double-click or Enter on the table presses
 * the dialog's OK button.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;
import com.bridanor.foreui.widget.sitemap.PageListTable;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SwitchPageActionEditor extends BaseEntityEditor
{
    private PageListTable pagesList;
    /**
     * 按索引表达式选择页面
     *
     */
    private JRadioButton byIndexEdit;

    /**
     * When this button is selected, the page comes from the table row; otherwise, from
     * indexExpEdit. loadParameters, updateControls, getResultEntity and isDataValid all branch on
     * it.
     */
    private JRadioButton fromListEdit;

    private ExpressionTextField indexExpEdit;
    private JButton indexExpEditButton;

    /**
     *
     * 创建一个切换页面动作的编辑器
     *
     * @param initEntity 待编辑的实体(SwitchPageAction)
     * @param hostPlot 动作实体所属的方案
     */
    public SwitchPageActionEditor(BaseEntity initEntity, Plot hostPlot)
    {
        super(initEntity, hostPlot);
    }

    @Override
    protected String getEditorTitle()
    {
        return BUNDLE.getString("behavior.editor.action.switch.page.title");
    }

    @Override
    public JComponent getCenterComponent()
    {
        SwitchPageAction action = (SwitchPageAction) getInitEntity();
        JPanel rootPanel = new JPanel();
        // Three columns: the radio button at preferred width, the expression field filling the
        // width, and the insert button at preferred width. The last row, the page table, takes all
        // spare height.
        double[][] layoutSize = {{-2, -1, -2}, {-2, -2, -2, -1}};
        TableLayout rootLayout = new TableLayout(layoutSize);
        rootLayout.setHGap(5);
        rootLayout.setVGap(5);
        rootPanel.setLayout(rootLayout);

        rootPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.switch.page.tips")), "0,0,2,0");

        byIndexEdit = new JRadioButton(BUNDLE.getString("behavior.editor.action.switch.page.by.index"));
        rootPanel.add(byIndexEdit, "0,1");

        indexExpEdit = new ExpressionTextField(getInitEntity(),
                "targetPageIndexExp");
        indexExpEdit.setText(action.getTargetPageIndexExp());
        indexExpEdit.setColumns(15);
        indexExpEdit.setStringOverrideEnabled(false);
        indexExpEdit.setStringOverride(Boolean.valueOf(false));
        rootPanel.add(indexExpEdit, "1,1");

        indexExpEditButton = createPropertyInsertButton(indexExpEdit);
        rootPanel.add(indexExpEditButton, "2,1");

        fromListEdit = new JRadioButton(BUNDLE.getString("behavior.editor.action.switch.page.from.list"));
        rootPanel.add(fromListEdit, "0,2");

        // The group makes the two choices exclusive. The separate action listeners are what
        // refresh the enabled states when the user switches.
        ButtonGroup group = new ButtonGroup();
        group.add(byIndexEdit);
        group.add(fromListEdit);

        byIndexEdit.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateControls();
            }
        });
        fromListEdit.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateControls();
            }
        });

        pagesList = new PageListTable(getHostPlot());
        pagesList.setRowHeight(24);
        pagesList.setShowHorizontalLines(false);
        pagesList.setShowVerticalLines(false);
        pagesList.setShowGrid(false);
        pagesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The owner plot is set before loadParameters, which calls action.getOwnerPlot() to turn
        // the target page id into a row index.
        action.setOwnerPlot(getHostPlot());
        // Selects the stored target page index first; loadParameters below replaces this selection
        // with the id-based row or row 0.
        pagesList.getSelectionModel().setSelectionInterval(action.getTargetPageIndex(), action.getTargetPageIndex());
        pagesList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getButton() == MouseEvent.BUTTON1)
                {
                    if (e.getClickCount() >= 2)
                    {
                        // A left double-click on a row commits the dialog through the OK button.
                        getOkButton().doClick();
                    }
                }
            };
        });
        pagesList.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // The event is consumed so the table's own Enter handling does not also run
                    // when Enter confirms the dialog.
                    e.consume();
                    getOkButton().doClick();
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(pagesList);
        scrollPane.setBackground(Color.WHITE);
        scrollPane.setBorder(BorderFactory.createEtchedBorder());
        scrollPane.setPreferredSize(new Dimension(400, 200));

        rootPanel.add(scrollPane, "0,3,2,3");

        // loadParameters runs before updateControls so the enabled states match the radio button
        // it selects.
        loadParameters(action);
        updateControls();

        return rootPanel;
    }

    private void updateControls()
    {
        if (fromListEdit.isSelected())
        {
            indexExpEdit.setEnabled(false);
            indexExpEditButton.setEnabled(false);
            pagesList.setEnabled(true);
        }
        else
        {
            indexExpEdit.setEnabled(true);
            // The whole expression is selected when the field is enabled, so typing replaces it.
            indexExpEdit.selectAll();
            indexExpEditButton.setEnabled(true);
            pagesList.setEnabled(false);
        }
    }

    private void loadParameters(SwitchPageAction action)
    {
        // Index mode opens only when the action has no page id and does have an index expression.
        // Every other combination, including neither set, opens in list mode.
        if ((action.getTargetPageId() == null) && !action.isTargetPageIndexExpNull())
        {
            byIndexEdit.setSelected(true);
        }
        else
        {
            fromListEdit.setSelected(true);
        }

        if (action.getTargetPageId() != null)
        {
            int pageIndex = action.getOwnerPlot().getPageIndexById(action.getTargetPageId());

            pagesList.getSelectionModel().setSelectionInterval(pageIndex, pageIndex);
        }
        else
        {
            // With no page id, the first page row is preselected.
            pagesList.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    @Override
    public BaseEntity getResultEntity()
    {
        SwitchPageAction entity = (SwitchPageAction) getInitEntity();

        // In list mode with a row chosen, the row index is stored, and the page id is stored too
        // when the plot's entry at that row is a Page. In every other case, including list mode
        // with no row, the index and id are cleared and only the expression text is kept.
        if (fromListEdit.isSelected() && pagesList.getSelectedRow() != -1)
        {
            entity.setTargetPageIndex(pagesList.getSelectedRow());
            List<?> elements = (List<?>) getHostPlot().getAllElementsInPages().get(pagesList.getSelectedRow());

            if (elements instanceof Page)
            {
                entity.setTargetPageId(((Page) elements).safeGetId());
            }
        }
        else
        {
            entity.setTargetPageIndex(-1);
            entity.setTargetPageId(null);
            entity.setTargetPageIndexExp(indexExpEdit.getText());
        }

        // The init entity itself is modified and returned.
        return entity;
    }

    @Override
    public boolean isDataValid()
    {
        // Fails with no message when list mode has no selected row or index mode has a blank
        // expression.
        if (fromListEdit.isSelected())
        {
            if (pagesList.getSelectedRow() == -1)
            {
                return false;
            }
        }
        else
        {
            if (indexExpEdit.getText().trim().length() == 0)
            {
                return false;
            }
        }

        return true;
    }

}
