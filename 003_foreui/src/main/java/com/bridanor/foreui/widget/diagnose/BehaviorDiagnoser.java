/*
 * Runs the node checkers over the whole behavior tree on a low-priority background thread, then
 * repaints the behavior tree. restart flags the old walk as stopped, replaces the shared thread
 * field and starts a new walk. diagnoseEntity clears each node's result and dispatches by type to
 * the selector, event or expression checker, plus the action checker. It then recurses into the
 * node's children. The running flag and the thread field are volatile because the UI caller and
 * the walking thread both read them.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查器Manager类<br>
 * 负责递归启动所有节点检查器<br>
 */
public class BehaviorDiagnoser {

    /**
     * Single shared instance; the constructor is private, so callers use getInstance.
     */
    private static final BehaviorDiagnoser INSTANCE = new BehaviorDiagnoser();

    private SelectorDiagnoser selectorDiagnoser;
    private EventDiagnoser eventDiagnoser;
    private ExpressionDiagnoser expressionDiagnoser;
    private ActionDiagnoser actionDiagnoser;
    private volatile boolean running;
    private volatile Thread thread;

    public static BehaviorDiagnoser getInstance() {
        return INSTANCE;
    }

    private BehaviorDiagnoser() {
        selectorDiagnoser = new SelectorDiagnoser();
        eventDiagnoser = new EventDiagnoser();
        expressionDiagnoser = new ExpressionDiagnoser();
        actionDiagnoser = new ActionDiagnoser();
    }

    /**
     * 中断之前的检查线程，并在新的低优先级线程中检查整个行为树
     */
    public void restart(final Plot plot) {
        // The recursion never checks the interrupt flag. Replacing the thread is what makes the old
        // walk return at its next node.
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
        // The overridden start lowers the thread's own priority before starting it, so the walk
        // yields to the UI.
        thread = new Thread() {
            @Override
            public synchronized void start() {
                this.setPriority(Thread.MIN_PRIORITY);
                super.start();
            }

            @Override
            public void run() {
                diagnoseEntity(plot, plot.getBehaviorRoot());
                // Runs even when the walk returned early because it was replaced.
                MainApp.mainFrame.getBehaviorPanel().getTree().repaint();
            }
        };
        this.running = true;
        thread.start();

    }

    /**
     * 节点检查递归方法<br>
     * 递归获取节点，对每个节点进行相应检查
     */
    private synchronized void diagnoseEntity(Plot plot, BaseEntity rootEntity) {
        // The method is synchronized, so a new walk waits until the old walk leaves its current
        // node and returns.
        try {
            // An old walk fails this check at its next node because the thread field no longer
            // refers to it.
            if (!running || Thread.currentThread() != thread) {
                return;
            }
            rootEntity.clearDiagnoseResult();
            if (!rootEntity.isSkipDiagnose()) {//可忽略指定节点的检查
                if (rootEntity instanceof Selector) {
                    selectorDiagnoser.diagnose(plot, rootEntity);
                } else if (rootEntity instanceof BaseEvent) {
                    eventDiagnoser.diagnose(plot, rootEntity);
                } else if (rootEntity instanceof ParsableTextWrapper) {
                    expressionDiagnoser.diagnose(plot, rootEntity);
                }
                // This is a separate check, so an element action can get both the expression check
                // and the action check.
                if (rootEntity instanceof BaseElementAction) {
                    actionDiagnoser.diagnose(plot, rootEntity);
                }
            }
            // Iterates a snapshot of the children list rather than the live list.
            List<BaseEntity> subEntities = new ArrayList<BaseEntity>(rootEntity.getChildEntities());
            for (BaseEntity sub : subEntities) {
                // Each call catches its own exceptions. A failing child ends the check for that
                // child and its subtree only, and this loop goes on with the next sibling.
                diagnoseEntity(plot, sub);
            }
        } catch (Exception e) {
            // 任一节点出错时终止本次检查
        }
    }
}
