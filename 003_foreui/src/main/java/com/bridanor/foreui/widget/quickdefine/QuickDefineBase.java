package com.bridanor.foreui.widget.quickdefine;

import com.bridanor.foreui.Callback;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.tree2.TreeCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Parent for all quick definition.
 */
public abstract class QuickDefineBase implements Callback {
    protected static final Log LOG = LogFactory.getLog(QuickDefineBase.class);

    protected static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    /** we need the element selection info from plot area */
    protected PlotArea plotArea;
    /** selected element wrappers in plot area, cloned from plot area */
    protected List<ElementWrapper> wrappers;
    /** selected elements in plot area, in current plot */
    protected List<BaseElement> elements;

    protected Plot plot;

    private List<TreeCommand> commands;

    /**
     * A null plot area leaves plotArea, plot, wrappers and elements null. Only the command list is
     * created, and applyEntities then does nothing.
     */
    public QuickDefineBase(PlotArea plotArea) {
        if (plotArea != null) {
            this.plotArea = plotArea;
            this.plot = plotArea.getPlot();

            // This copies the list, not the wrappers, so later selection changes in the plot area
            // do not alter it.
            wrappers = new ArrayList<ElementWrapper>(plotArea.getSelectedWrappers());

            // Elements keep the same order as wrappers, so the ids of the element selector follow
            // that order.
            elements = new ArrayList<BaseElement>(wrappers.size());
            for (ElementWrapper w : wrappers) {
                elements.add(w.getElement());
            }
        }

        commands = new ArrayList<TreeCommand>();
    }

    /**
     * Every subclass needs a public constructor taking a PlotArea. Any reflection failure is
     * logged and null is returned.
     */
    public QuickDefineBase copyFor(PlotArea plotArea) {
        try {
            return getClass().getConstructor(PlotArea.class).newInstance(plotArea);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    /** apply entities selection: restores the saved element selection in plot area. */
    protected void applyEntities() {
        if (plotArea != null) {
            // Clearing first leaves exactly the saved wrappers selected.
            plotArea.clearSelection();

            for (ElementWrapper w : wrappers) {
                plotArea.selectElement(w);
            }
        }
    }

    /** find a selector with specified page selector flag and specified ids */
    protected Selector findSelector(boolean isPageSel, List<String> ids) {
        // Only direct children of the behavior root are searched. The first selector with the same
        // page flag and matching ids wins, and null means no match.
        for (BaseEntity en : plot.getBehaviorRoot().getChildEntities()) {
            if (en instanceof Selector) {
                Selector sel = (Selector) en;
                if (sel.isPageSelector() == isPageSel && sel.isIdsMatched(ids)) {
                    return sel;
                }
            }
        }
        return null;
    }

    /** find a selector with current page selection */
    protected Selector findPageSelector() {
        List<String> ids = new ArrayList<String>();
        // The list holds the id of the current page only.
        ids.add(plot.getPageIdByIndex(plot.getCurPageIndex()));

        return findSelector(true, ids);
    }

    /** return a new and unregistered(not shown on screen) selector with current page selection */
    protected Selector createPageSelector() {
        List<String> ids = new ArrayList<String>();
        ids.add(plot.getPageIdByIndex(plot.getCurPageIndex()));

        Selector sel = new Selector();
        sel.setPageSelector(true);
        sel.setIdList(ids);

        return sel;
    }

    /** find a selector with current element selection */
    protected Selector findElementSelector() {
        List<String> ids = new ArrayList<String>();
        for (BaseElement ele : elements) {
            ids.add(ele.safeGetId());
        }

        return findSelector(false, ids);
    }

    /** return a new and unregistered(not shown on screen) selector. */
    protected Selector newSelector(boolean isPageSel, List<String> ids) {
        Selector sel = new Selector();
        sel.setPageSelector(isPageSel);
        sel.setIdList(ids);

        return sel;
    }

    /** return a new and unregistered(not shown on screen) selector with current element selection */
    protected Selector createElementSelector() {
        List<String> ids = new ArrayList<String>();
        for (BaseElement ele : elements) {
            ids.add(ele.safeGetId());
        }

        return newSelector(false, ids);
    }

    /** get current behavior designer */
    protected EntityTree getCurrentDesigner() {
        // This returns null when there is no main frame. Callers pass the result on to commands as
        // is.
        if (MainApp.mainFrame != null) {
            return MainApp.mainFrame.getBehaviorPanel().getTree();
        }
        return null;
    }

    /** add a command to command list; the list is run by applyCommands(). */
    protected void addCommand(TreeCommand cmd) {
        // Commands are only collected here; nothing runs until applyCommands.
        commands.add(cmd);
    }

    /** run the collected commands one by one, each in a later event dispatch */
    protected void applyCommands() {
        // Commands run from the first one every time this is called, because the list is never
        // cleared.
        runCommand(plotArea.getCommandQueue(), 0);
    }

    /**
     * Each command goes through the undo/redo queue, and the next one is posted with invokeLater.
     * This lets each command finish its event dispatch before the following one starts. An index
     * past the end stops the chain.
     */
    private void runCommand(final UndoRedoManager commandQueue, final int index) {
        if (commands.size() > index) {
            commandQueue.execute(commands.get(index));
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    runCommand(commandQueue, index + 1);
                }

            });
        }
    }

    public abstract Icon getIcon();

    public abstract String getTitle();

    public abstract void execute();

    public abstract boolean acceptsEvents(List<Class<?>> events);
}
