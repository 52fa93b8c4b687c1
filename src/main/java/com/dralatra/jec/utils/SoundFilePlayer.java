package com.dralatra.jec.utils;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Plays a sound file once. Failures, such as a missing file or no sound device, are printed and
 * otherwise ignored.
 */
public class SoundFilePlayer {

	public SoundFilePlayer() {
	}

	/**
	 * Starts playing and returns at once; the clip is closed when it stops.
	 */
	public void playSoundFile(URL url) {
		if (url == null) {
			System.err.println("SoundFilePlayer: no sound file");
			return;
		}
		try {
			AudioInputStream stream = AudioSystem.getAudioInputStream(url);
			try {
				final Clip clip = AudioSystem.getClip();
				clip.addLineListener(new LineListener() {
					public void update(LineEvent event) {
						if (event.getType() == LineEvent.Type.STOP) {
							clip.close();
						}
					}
				});
				clip.open(stream);
				clip.start();
			} finally {
				stream.close();
			}
		} catch (Exception except) {
			except.printStackTrace();
		}
	}
}
