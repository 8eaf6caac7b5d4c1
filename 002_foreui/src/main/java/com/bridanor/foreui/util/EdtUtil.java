/*
 * Runs work off the Swing event thread. When called on the EDT it starts a new unnamed thread for
 * each call, and when called from any other thread it runs the task inline and returns only after
 * it finishes.
 */
package com.bridanor.foreui.util;

import javax.swing.SwingUtilities;

/**
 * Utility methods for working with the Swing Event Dispatch Thread (EDT).
 */
public class EdtUtil {

  /**
   * Executes the passed in runnable on a background (non-EDT) thread. If the caller is already
   * running off the EDT, simply runs the runnable on the caller's thread.
   */
  public static void runOffEventThread(Runnable runOffEdt) {
    if (!SwingUtilities.isEventDispatchThread()) {
      runOffEdt.run();
    } else {
      // A new thread per call, with no pool and no join, so the caller on the EDT returns at once
      // and is never told when the task ends or fails.
      Thread thread = new Thread(runOffEdt);
      thread.start();
    }
  }
}
