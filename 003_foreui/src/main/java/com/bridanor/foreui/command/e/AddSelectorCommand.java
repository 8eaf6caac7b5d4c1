/*
 * Adds a selector to the tree through the base class. For a page selector with at least one id, it
 * also runs two helper commands on the plot area returned by jTree.Õ00000(): an ooOo built from
 * the page index of the first id, and an OooO built from a copy of select.ÔÒ0000() plus an empty
 * list. Applying runs the base step first and the helpers after it, and reverting runs them in the
 * opposite order, so each step is undone on the state it left behind.
 */
package com.bridanor.foreui.command.e;

import com.bridanor.foreui.command.oOOo.O00O.OooO;
import com.bridanor.foreui.command.oOOo.nullsuper.ooOo;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.widget.O0OO.null_;
import com.bridanor.foreui.widget.plot_area.D;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 添加选择器命令, 需要考虑新增选择器需要自动选中选择器对应的组件和页面.
 */
public class AddSelectorCommand extends oO0O {

    /**
     * Both helper fields stay null unless the selector is a page selector with a non-empty id
     * list, and the null checks in apply and revert then skip the extra steps.
     */
    private ooOo pageCommand;
    private OooO itemCommand;

    public AddSelectorCommand(null_ jTree, Selector selector) {
        super(jTree, selector);

        if (selector.isPageSelector()) {
            if (!selector.getIdList().isEmpty()) {
                D select = jTree.Õ00000();
                String pageId = (String) selector.getIdList().get(0);
                // Only the first id is used to find the page index, even when the list holds
                // several ids.
                int index = select.ÒO0000().getPageIndexById(pageId);
                pageCommand = new ooOo(select, index);
                pageCommand.o00000(false);

                // The current ÔÒ0000() contents are copied when the command is built, so later
                // changes to that list do not reach the command.
                itemCommand = new OooO(select, new ArrayList<>(select.ÔÒ0000()),
                        new ArrayList<>());
            }
        }
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("behavior.command.add.selector");
    }

    @Override
    protected DefaultMutableTreeNode o00000(null_ tree) {
        return (DefaultMutableTreeNode) tree.getModel().getRoot();
    }

    @Override
    public void Ô00000() {
        super.Ô00000();

        if (pageCommand != null) {
            pageCommand.o00000(new__2());
            pageCommand.Ô00000();
            // When if__2() holds, a com.bridanor.foreui.A.null_ is posted through new__2() after
            // the page step, and the revert path posts the same after its own page step.
            if(if__2()){
                new__2().super__3(new com.bridanor.foreui.A.null_());
            }
        }
        if (itemCommand != null) {
            itemCommand.o00000(new__2());
            itemCommand.Ô00000();
        }
    }

    @Override
    public void Ó00000() {
        if (itemCommand != null) {
            itemCommand.Ó00000();
        }
        if (pageCommand != null) {
            pageCommand.Ó00000();
            if(if__2()){
                new__2().super__3(new com.bridanor.foreui.A.null_());
            }
        }

        super.Ó00000();

    }
}
