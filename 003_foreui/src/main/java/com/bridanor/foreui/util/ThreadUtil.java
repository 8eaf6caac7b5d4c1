/*
 * Runs a Runnable off the Swing event dispatch thread, after a delay, or repeatedly with a fixed
 * pause, on a newly created thread each time. Nothing is shared between calls.
 */
package com.bridanor.foreui.util;

import javax.swing.SwingUtilities;

/**
 * The Class ThreadUtil.
 */
public class ThreadUtil {
	
	/**
	 * Invoke code into a Non Event Dispatcher Thread from the EDT thread.
	 *
	 * @param runnable the runnable
	 */
	public static void invokeInNonEDT(Runnable runnable){
		// Off the EDT the task runs synchronously on the caller's thread. Only on the EDT does it
		// get a new thread, and then the caller returns before the task finishes.
		if(!SwingUtilities.isEventDispatchThread()){
			runnable.run();
		}else{
			new Thread(runnable).start();
		}
	}
	
	/**
	 * Schedule task.
	 *
	 * @param runnable the runnable
	 * @param delayMillis the delay millis
	 */
	public static void scheduleTask(final Runnable runnable, final int delayMillis){
		Thread thread = new Thread(){
			public void run(){
				try {
					// An interrupt during the sleep skips the task entirely.
					sleep(delayMillis);
					runnable.run();
				} catch (InterruptedException e) {
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Schedule task for loop.
	 *
	 * @param task the runnable
	 * @param intervalMillis the delay before each run in millisecond
	 * @param loopTimes the loop times, set -1 to loop infinite time until the process is killed
	 */
	public static void scheduleTaskForLoop(final Runnable task, final int intervalMillis, final int loopTimes){
	  Thread thread = new Thread() {
	    @Override
      public synchronized void start(){
        //set thread to daemon so it won't stop program from exiting
        this.setDaemon(true);
        super.start();
      }
      public void run() {
	      try {
          // The pause comes before each run, so the first run starts only after one interval. With
          // loopTimes 3 and 100 ms, the runs start at about 100, 200 and 300 ms plus task time.
          // Zero, or any negative value other than -1, runs nothing.
          for (int i = 0; loopTimes == -1 || i < loopTimes; i++) {
              sleep(intervalMillis);
              task.run();
          }
        } catch (InterruptedException e) {
        }	 
      }
	   };
	   thread.start();
	}

}
