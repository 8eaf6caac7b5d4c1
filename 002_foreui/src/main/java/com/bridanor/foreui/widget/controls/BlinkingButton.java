package com.bridanor.foreui.widget.controls;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * <b>BlinkingButton class</b>는 {@link JButton}을 상속받고 깜빡이는 버튼의 처리를 수행한다.
 */
public class BlinkingButton extends JButton {
	private static final long serialVersionUID = 1L;

	/* Default blinking color */
	private Color blinkColor = Color.RED;

	/* Store default color for button */
	private Color normalColor;

	/* Time to show a color */
	private int blinkDelay = 300;

	/* Number of blinks */
	private int blinkCount = 500;

	private BlinkThread blinker;

	public BlinkingButton() {
		super();
		// The normal color is captured once here. Later foreground changes are not restored after
		// blinking unless setNormalColor is called.
		this.normalColor = getForeground();
		this.blinker = new BlinkThread();
	}

	/**
	 * This is a JButton override.  We're moving the tooltip up above the button.
	 *
	 * @param event the MouseEvent that caused the tooltip to appear
	 * @return the x,y coordinates to display the tooltip at
	 */
	public Point getToolTipLocation(MouseEvent event) {
		// A negative y puts the tooltip above the button with a 10-pixel gap. For example, a
		// 25-pixel-high button gives y = -35.
		return new Point(0, -10 - getHeight());
	}

	/**
	 * @return the blinkColor
	 */
	public Color getBlinkColor() {
		return blinkColor;
	}

	/**
	 * @param blinkColor the blinkColor to set
	 */
	public void setBlinkColor(Color blinkColor) {
		this.blinkColor = blinkColor;
	}

	/**
	 * @return the normalColor
	 */
	public Color getNormalColor() {
		return normalColor;
	}

	/**
	 * @param normalColor the normalColor to set
	 */
	public void setNormalColor(Color normalColor) {
		this.normalColor = normalColor;
	}

	/**
	 * @return the blinkDelay
	 */
	public int getBlinkDelay() {
		return blinkDelay;
	}

	/**
	 * @param blinkDelay the blinkDelay to set
	 */
	public void setBlinkDelay(int blinkDelay) {
		this.blinkDelay = blinkDelay;
	}

	/**
	 * @return the blinkCount
	 */
	public int getBlinkCount() {
		return blinkCount;
	}

	/**
	 * @param blinkCount the blinkCount to set
	 */
	public void setBlinkCount(int blinkCount) {
		this.blinkCount = blinkCount;
	}

	/**
	 * Call this to start blinking.  If we're already blinking, the
	 * blink count starts over.
	 */
	public void startBlinking() {
		// A live thread only has its counter reset, which extends the run by blinkCount more
		// blinks.
		if (this.blinker != null && this.blinker.isAlive())
			this.blinker.count = 0;
		else {
			stopBlinking();
			// A Thread can be started only once, so each new run needs a new instance.
			this.blinker = new BlinkThread();
			if (!this.blinker.running)
				this.blinker.start();
		}
	}

	/**
	 * Call this to stop blinking.
	 */
	public void stopBlinking() {
		if (this.blinker != null && this.blinker.running) {
			this.blinker.running = false;
			// The interrupt wakes a sleeping thread so it sees running=false without waiting out
			// the delay.
			this.blinker.interrupt();
		}
	}


	/**
	 * Private implementation of the auto-blinking logic.
	 */
	private class BlinkThread extends Thread {
		private boolean running = false;
		private int count = 0;

		public void run() {
			this.running = true;
			// Each cycle shows blinkColor and then normalColor for blinkDelay ms each. With the
			// defaults of 300 ms and 500 blinks that is 300 seconds, and the run ends on
			// normalColor.
			while (this.running) {
				try {
					BlinkingButton.this.setForeground(BlinkingButton.this.blinkColor);
					Thread.sleep(BlinkingButton.this.blinkDelay);
					BlinkingButton.this.setForeground(BlinkingButton.this.normalColor);
					this.count++;
					if (this.count < BlinkingButton.this.blinkCount)
						Thread.sleep(BlinkingButton.this.blinkDelay);
					else break;
				} catch (InterruptedException ex) {
					BlinkingButton.this.setForeground(BlinkingButton.this.normalColor);
				}
			}
		}

		public synchronized void start() {
			// The thread is a daemon, so a blinking button never keeps the JVM alive.
			this.setDaemon(true);
			this.setName("Blink Thread");
			super.start();
		}
	}

}
