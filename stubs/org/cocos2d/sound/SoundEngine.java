// Stand-in for the cocos2d-android engine class SoundEngine (no GL; see stubs/org/cocos2d).
package org.cocos2d.sound;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;

/** Sound effects from raw resources through one SoundPool. Ids <= 0 are ignored. */
public class SoundEngine {
	private static SoundEngine shared;

	private SoundPool pool;
	private final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>(); // resId -> sample
	private final HashSet<Integer> loaded = new HashSet<Integer>();
	private final HashSet<Integer> playWhenLoaded = new HashSet<Integer>();
	private float volume = 1f;

	public static SoundEngine sharedEngine() {
		if (shared == null)
			shared = new SoundEngine();
		return shared;
	}

	private int load(Context ctx, int resId) {
		if (pool == null) {
			pool = new SoundPool.Builder().setMaxStreams(8).build();
			pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool p, int sample, int status) {
					if (status != 0 || p != pool) return;
					loaded.add(sample);
					if (playWhenLoaded.remove(sample))
						p.play(sample, volume, volume, 1, 0, 1f);
				}
			});
		}
		Integer sample = sounds.get(resId);
		if (sample == null) {
			sample = pool.load(ctx, resId, 1);
			sounds.put(resId, sample);
		}
		return sample;
	}

	public void preloadEffect(Context ctx, int resId) {
		if (resId > 0)
			load(ctx, resId);
	}

	/** Plays the effect, loading it first if needed (it then plays once loaded). */
	public void playEffect(Context ctx, int resId) {
		if (resId <= 0) return;
		int sample = load(ctx, resId);
		if (loaded.contains(sample))
			pool.play(sample, volume, volume, 1, 0, 1f);
		else
			playWhenLoaded.add(sample);
	}

	public void setSoundVolume(float v) {
		volume = v;
	}

	public void realesAllSounds() {
		if (pool != null)
			pool.release();
		pool = null;
		sounds.clear();
		loaded.clear();
		playWhenLoaded.clear();
	}
}
