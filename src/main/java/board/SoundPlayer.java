package board;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import big.game.group.AppDelegate;

import java.util.Hashtable;

/**
 * Plays the short board sounds by id (0 leave, 1 join, 4 start, 8 card played, 12 end, 16 menu).
 * Each sound is the asset "sound/<id>.ogg"; an id whose asset is missing plays nothing.
 */
public class SoundPlayer {
	private static SoundPool			pool;
	private static Hashtable<Integer, Integer>	loaded	= new Hashtable<Integer, Integer>();

	public static void playSound(int id) {
		try {
			if (pool == null) {
				// A single pool serves all sounds, with at most four playing at once.
				pool = new SoundPool.Builder().setMaxStreams(4)
						.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
			}
			Integer soundId = loaded.get(id);
			if (soundId == null) {
				AssetFileDescriptor fd = AppDelegate.getContext().getAssets().openFd("sound/" + id + ".ogg");
				// Each asset is loaded once, and its pool id is cached under the sound id.
				soundId = pool.load(fd, 1);
				loaded.put(id, soundId);
			}
			// Full volume on both sides, played once at normal rate.
			pool.play(soundId, 1f, 1f, 1, 0, 1f);
		} catch (Exception e) {
			// no such sound in the assets
		}
	}
}
