/*
 * Runs every diagnoser over a plot's behavior tree on a background thread. Each startDiagnose call
 * replaces the worker, and an older walk stops at its next entity because it is no longer the
 * current thread. For each entity the stored result is cleared, then at most one of the selector,
 * event or expression checks runs, then the action check runs. After that the children are visited
 * depth-first.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseService {
    /**
     * A single shared instance, so every caller works with the same worker thread field.
     */
    private static final DiagnoseService instance = new DiagnoseService();
    private SelectorDiagnoser selectorDiagnoser = new SelectorDiagnoser();
    private EventDiagnoser eventDiagnoser = new EventDiagnoser();
    private ExpressionDiagnoser expressionDiagnoser = new ExpressionDiagnoser();
    private ActionDiagnoser actionDiagnoser = new ActionDiagnoser();
    private volatile Thread diagnoseThread;
    private volatile boolean running;

    public static DiagnoseService getInstance() {
        return instance;
    }

    private DiagnoseService() {

    }

    public void startDiagnose(final Plot plot) {
        running = false;
        if (diagnoseThread != null)
            diagnoseThread.interrupt();
        diagnoseThread = new Thread() {
            public void run() {
                diagnoseEntity(plot, plot.getBehaviorRoot());
            }
        };
        running = true;
        diagnoseThread.start();
    }

    /**
     * Synchronized, so a new walk waits until the previous walk has unwound, which is quick
     * because each of its remaining calls fails the identity check below. The lock is reentrant,
     * so the recursion does not block itself.
     */
    private synchronized void diagnoseEntity(Plot Plot, BaseEntity entity) {
        // An exception from one entity ends only that entity's subtree, and the parent's loop
        // still visits the siblings.
        try {
            if (running && Thread.currentThread() == diagnoseThread) {
                entity.clearDiagnoseResult();
                if (entity instanceof Selector) {
                    selectorDiagnoser.diagnose(Plot, entity);
                } else if (entity instanceof BaseEvent) {
                    eventDiagnoser.diagnose(Plot, entity);
                } else if (entity instanceof ParsableTextWrapper) {
                    expressionDiagnoser.diagnose(Plot, entity);
                }

                if (entity instanceof BaseElementAction)
                    actionDiagnoser.diagnose(Plot, entity);

                // Iterates a copy, so changes to the entity's child list during the walk do not
                // disturb this loop.
                List<BaseEntity> children = new ArrayList<BaseEntity>(entity.getChildEntities());
                for (BaseEntity child : children) {
                    diagnoseEntity(Plot, child);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
