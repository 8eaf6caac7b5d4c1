/*
 * Loads an audio clip from a file or URL fully into memory at construction time, keeping its
 * format and raw bytes, and play() streams those bytes to a sound output line. Any failure while
 * loading is logged instead of thrown, which leaves format and audioData unset. play() blocks the
 * calling thread until the queued audio has finished playing.
 */
package com.bridanor.foreui.widget.supersuper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class SoundPlayer {
	private AudioFormat format;

	private byte[] audioData;

	public SoundPlayer(File file) {
		try {
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(file);
			// The format must be assigned before readAll runs, because readAll sizes its buffer
			// from the frame size.
			format = audioInputStream.getFormat();
			audioData = readAll(audioInputStream);
		} catch (Exception ex) {
			Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
	}

	public SoundPlayer(URL url) {
		try {
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(url);
			format = audioInputStream.getFormat();
			audioData = readAll(audioInputStream);
		} catch (Exception ex) {
			Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
	}

	private byte[] getAudioData() {
		return audioData;
	}

	private byte[] readAll(AudioInputStream inputStream) {
		// The buffer size is frame count times bytes per frame: for example, 44100 frames of 4
		// bytes each give 176,400 bytes; if readFully fails partway, the error is logged and the
		// unread tail stays zero.
		byte[] buffer = new byte[(int) (inputStream.getFrameLength() * format.getFrameSize())];
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		try {
			dataInputStream.readFully(buffer);
		} catch (IOException ex) {
			Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
		return buffer;
	}

	public void play() {

		InputStream inputStream = new ByteArrayInputStream(getAudioData());
		// Each chunk holds about a tenth of a second of audio: at 44100 Hz with 4-byte frames,
		// round(4410.0) = 4410 frames times 4 gives 17,640 bytes; the same size is also used for
		// the line's internal buffer.
		final int bufferLength = format.getFrameSize() * Math.round(format.getSampleRate() / 10);
		byte[] buffer = new byte[bufferLength];
		int count = 0;
		SourceDataLine dataLine;
		try {
			dataLine = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
			dataLine.open(format, bufferLength);
		} catch (LineUnavailableException ex) {
			Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
			// If no output line is available for this format, nothing is played.
			return;
		}
		dataLine.start();

		try {
			while (count != -1) {
				// The in-memory stream returns -1 once all bytes are consumed, which ends the
				// loop; write blocks until the line accepts the chunk.
				count = inputStream.read(buffer, 0, buffer.length);
				if (count != -1)
					dataLine.write(buffer, 0, count);
			}
		} catch (IOException ex) {
			Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
		// drain waits until all written audio has played, so the line is not closed while sound is
		// still queued.
		dataLine.drain();
		dataLine.close();
	}

}
