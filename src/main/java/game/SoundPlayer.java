package game;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
	// our sound related items
	private final SoundPool soundPool;

	// our audio manager
	private final AudioManager audioManager;

	// our list of sound files
	public static final String[] soundFiles = {"missed.wav","shot.wav","killed.wav","win.wav","lose.wav"};

	// the sound ids
	private final Map<String,Integer> soundIds = new HashMap<String, Integer>();

	public SoundPlayer(final Activity a) {
		// Up to 10 sounds can play at once on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// Volume keys then adjust the music stream while this activity is shown.
		a.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// One failed file stops the loading of the ones after it, and those names get no id.
		try {
			for (String s : soundFiles) {
				try (AssetFileDescriptor fd = a.getAssets().openFd(s)) {
					soundIds.put(s,soundPool.load(fd, 1));
				}
			}
		} catch (IOException e) {
			System.out.println("Sound Sample: couldn't load sound");
		}
	}

	// plays the named sound at the current music stream volume
	public void play(final String sound) {
		final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A name that got no id, unknown or not loaded, plays nothing.
		Integer id = soundIds.get(sound);
		if (id != null)
			soundPool.play(id, volume, volume, 1, 0, 1f);
	}

	// frees the pool and its loaded sounds
	public void release() {
		soundPool.release();
	}
}
