/*
 * Loads a whole audio clip from a file or URL into memory when the object is built, keeping its
 * format and raw frame bytes, and plays it back on demand through a source data line. The
 * constructors read the stream once. play then copies the stored bytes to the line in chunks of
 * about a tenth of a second and blocks until playback ends, so each call replays the same clip.
 * Load and playback errors are logged as warnings rather than thrown.
 */
package com.bridanor.foreui.widget;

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

public class AudioPlayer {

    private AudioFormat format;
    private byte[] audioData;

    public AudioPlayer(File file) {

        try {
            AudioInputStream ais = AudioSystem.getAudioInputStream(file);
            // format must be assigned before readAudioData runs, because that method sizes its
            // array from format's frame size.
            format = ais.getFormat();
            audioData = readAudioData(ais);
        } catch (Exception ex) {
            Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
        }
    }

    public AudioPlayer(URL url) {

        try {
            AudioInputStream ais = AudioSystem.getAudioInputStream(url);
            format = ais.getFormat();
            audioData = readAudioData(ais);
        } catch (Exception ex) {
            Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
        }
    }

    private byte[] getAudioData() {
        return audioData;
    }

    private byte[] readAudioData(AudioInputStream ais) {

        // Total bytes = frames × bytes per frame; for example, 88200 frames of 4-byte 16-bit
        // stereo frames give a 352800-byte array, which readFully fills completely or fails.
        byte[] out = new byte[(int)(ais.getFrameLength()*format.getFrameSize())];
        DataInputStream dis = new DataInputStream(ais);
        try {
            dis.readFully(out);
        } catch (IOException ex) {
            Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
        }
        return out;
    }

    public void play() {

        InputStream is = new ByteArrayInputStream(getAudioData());
        // This is one tenth of a second of frames. At 44100 Hz, round(4410.0) is 4410 frames,
        // which is 17640 bytes with 4-byte frames. The line is opened with the same buffer size.
        int bufferFrameSize = Math.round(format.getSampleRate()/10);
        int bufferSize = format.getFrameSize()*bufferFrameSize;
        int bytesRead = 0;
        byte[] buffer = new byte[bufferSize];
        SourceDataLine line;
        try {
            line =
                (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
            line.open(format, bufferSize);
        } catch (LineUnavailableException ex) {
            Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
            return;
        }
        line.start();
        try {
            // The loop ends when the byte stream returns -1 at the end of the stored clip; a -1
            // read is never passed to write.
            while (bytesRead != -1) {
                bytesRead = is.read(buffer, 0, buffer.length);
                if (bytesRead != -1) line.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            Logger.getAnonymousLogger().log(Level.WARNING, ex.getMessage(), ex);
        }
        // drain blocks until all queued data has been played, so close does not cut off the tail
        // of the clip.
        line.drain();
        line.close();
    }

}
