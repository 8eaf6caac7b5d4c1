/*
 * Runs MainApplet outside a browser: the applet is placed in a JFrame, then init() and start() run
 * on the calling thread, and only then is the frame shown. Closing the window calls stop() and
 * then destroy(), in that order.
 */
package com.bridanor.foreui;

import javax.swing.JFrame;

/**
 * Example host for MainApplet, doing what a browser's applet host does: it puts the applet in a
 * frame, then calls init() and start(). Run: java com.bridanor.foreui.MainAppletHost
 */
public class MainAppletHost {

    public static void main(String[] args) {
        final MainApplet applet = new MainApplet();
        JFrame frame = new JFrame("Applet host");
        // DO_NOTHING_ON_CLOSE leaves closing to the listener below, so the frame itself is neither
        // hidden nor disposed.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                applet.stop();
                applet.destroy();
            }
        });
        frame.add(applet);
        frame.setSize(1000, 750);
        // init() waits on the loading dialog; the frame shows the applet once it returns.
        applet.init();
        applet.start();
        frame.setVisible(true);
    }
}
