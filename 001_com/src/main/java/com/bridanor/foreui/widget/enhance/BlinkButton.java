/*
 * Makes a Swing button flash its text colour: startBlink launches a daemon worker that alternates
 * the foreground between blinkColor and baseColor, waiting blinkDelay milliseconds after each
 * change, for blinkCount cycles. Calling startBlink while the worker lives only resets its
 * counter; stopBlink clears its running flag and interrupts its sleep. The worker restores
 * baseColor when it exits.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * 按钮闪烁
 * 
 */
public class BlinkButton extends JButton {
	private static final long serialVersionUID = 1L;

	private Color blinkColor = Color.RED;
	/**
	 * Captured once at construction, so later setForeground calls do not change the restore
	 * colour.
	 */
	private Color baseColor = this.getForeground();
	private int blinkDelay = 300;
	private int blinkCount = 500;
	/**
	 * Never started, so isAlive() is false and the first startBlink replaces it.
	 */
	private BlinkThread blinkThread = new BlinkThread();

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Places the tooltip above the button: for a 30-pixel-tall button the y offset is -40.
		return new Point(0, -10 - this.getHeight());
	}

	public Color getBlinkColor() {
		return this.blinkColor;
	}

	public void setBlinkColor(Color blinkColor) {
		this.blinkColor = blinkColor;
	}

	public Color getBaseColor() {
		return this.baseColor;
	}

	public void setBaseColor(Color baseColor) {
		this.baseColor = baseColor;
	}

	public int getBlinkDelay() {
		return this.blinkDelay;
	}

	public void setBlinkDelay(int blinkDelay) {
		this.blinkDelay = blinkDelay;
	}

	public int getBlinkCount() {
		return this.blinkCount;
	}

	public void setBlinkCount(int blinkCount) {
		this.blinkCount = blinkCount;
	}

	public void startBlink() {
		if (this.blinkThread == null || !this.blinkThread.isAlive()) {
			this.stopBlink();
			this.blinkThread = new BlinkThread();
			if (!this.blinkThread.running) {
				this.blinkThread.start();
			}
		} else {
			// Resetting the counter gives the live worker another full blinkCount cycles.
			this.blinkThread.counter = 0;
		}
	}

	public void stopBlink() {
		if (this.blinkThread != null && this.blinkThread.running) {
			this.blinkThread.running = false;
			this.blinkThread.interrupt();
		}
	}

	private class BlinkThread extends Thread {
		private boolean running = false;
		private int counter = 0;

		@Override
		public void run() {
			this.running = true;
			while (this.running) {
				try {
					BlinkButton.this.setForeground(BlinkButton.this.blinkColor);
					Thread.sleep(BlinkButton.this.blinkDelay);
					BlinkButton.this.setForeground(BlinkButton.this.baseColor);
					this.counter++;
					// The last cycle skips its trailing wait: with defaults, 500 cycles take
					// 500×300 + 499×300 = 299,700 ms.
					if (this.counter < BlinkButton.this.blinkCount) {
						Thread.sleep(BlinkButton.this.blinkDelay);
					} else {
						break;
					}
				} catch (InterruptedException e) {
					// the loop condition decides whether blinking goes on
				}
			}
			BlinkButton.this.setForeground(BlinkButton.this.baseColor);
		}

		@Override
		public synchronized void start() {
			this.setDaemon(true);
			this.setName("Blink Thread");
			super.start();
		}
	}
}
