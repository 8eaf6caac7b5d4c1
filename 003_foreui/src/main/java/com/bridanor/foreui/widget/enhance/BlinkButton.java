/*
 * A JButton whose text colour blinks: a daemon BlinkThread repeatedly sets the foreground to
 * blinkColor, sleeps blinkInterval, sets it back to normalColor and sleeps again, stopping after
 * blinkCycles cycles. startBlink either launches a fresh thread or, if one is still alive, resets
 * its counter so the blink starts over. stopBlink clears the thread's running flag and interrupts
 * it. The thread reads the outer colour, interval and cycle fields on each pass, so the setters
 * change a blink that is already running.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class BlinkButton extends JButton {    
    private static final long serialVersionUID = 1L;
    
    private Color blinkColor = Color.RED;
    /**
     * Field initializers run after the JButton constructor, so this captures whatever foreground
     * the superclass set up.
     */
    private Color normalColor = getForeground();
    private int blinkInterval = 300; // default is 300 millis
    private int blinkCycles = 500; // default is 500 cycles
    private BlinkThread blinker = new BlinkThread();
    
    @Override
    public Point getToolTipLocation(MouseEvent event) {
        // Puts the tooltip above the button: with a height of 25 the y offset is -35.
        return new Point(0, -10 - getHeight());
    }
    
    public Color getBlinkColor() { return blinkColor;}
    public void setBlinkColor(Color color) { blinkColor = color; }
    
    public Color getNormalColor() { return normalColor; }
    public void setNormalColor(Color color) { normalColor = color; }
    
    public int getBlinkInterval() { return blinkInterval; }
    public void setBlinkInterval(int interval) { blinkInterval = interval; }
    
    public int getBlinkCycles() { return blinkCycles; }
    public void setBlinkCycles(int count) { blinkCycles = count; }
    
    public void startBlink() {
        // A Thread cannot be restarted, so a finished or never-started blinker is replaced by a
        // new one. A live one only has its count reset.
        if (blinker == null || !blinker.isAlive()) {
            stopBlink();
            blinker = new BlinkThread();
            if (!blinker.running) blinker.start();
        } else { 
            // Zeroing the count makes a running blink go on for a full blinkCycles again.
            blinker.blinkCount = 0;
        }
    }
    
    public void stopBlink()  {
        if (blinker != null && blinker.running) {
            blinker.running = false;
            // The interrupt cuts a sleep short. The empty catch then loops back, sees running
            // false, exits and restores normalColor.
            blinker.interrupt();
        }
    }
    private class BlinkThread extends Thread {
        private boolean running = false;
        private int blinkCount = 0;
        @Override
        public void run() {
            this.running = true;
            while (this.running) {
                try {
                    BlinkButton.this.setForeground(BlinkButton.this.blinkColor);
                    Thread.sleep(BlinkButton.this.blinkInterval);
                    BlinkButton.this.setForeground(BlinkButton.this.normalColor);
                    this.blinkCount++;
                    // The break comes before the second sleep, so the last cycle ends on
                    // normalColor. With the defaults, 500 cycles of 2 × 300 ms is about 300
                    // seconds.
                    if (this.blinkCount >= BlinkButton.this.blinkCycles) {
                        break;
                    }
                    Thread.sleep(BlinkButton.this.blinkInterval);
                } catch (InterruptedException ie) {                    
                }
            }
            BlinkButton.this.setForeground(BlinkButton.this.normalColor);
        }
        
        @Override
        public synchronized void start() {
            // As a daemon, the thread does not keep the JVM alive while a button is blinking.
            this.setDaemon(true);
            this.setName("Blink Thread");
            super.start();
        }
    }    
}
