/*
 * Loads every effect, ambient sound and the looping background track once, then plays them only
 * while the player's settings allow. initialize must run first: it fills the two enum maps, waits
 * for loading to finish and schedules the first ambient sound. updateAll, called each frame, keeps
 * the music in step with the music setting and plays a random ambient sound when the scheduled
 * time passes. pauseAll and resumeAll gate that loop through a shared flag, and disposeAll drops
 * every reference and the loaded assets.
 */
package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.XpPopUp;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

/**
 * Plays the game's sounds as the player's settings allow: effects, ambient sounds at random pauses
 * and the background music.
 */
public class SoundManager {
	private static final String EFFECTS_FOLDER = "sounds/effects/", AMBIENT_FOLDER = "sounds/ambient/", MUSIC_FOLDER = "sounds/music/";
	private static final String EXTENSION = ".ogg";

	/**
	 * Filled once by initialize. NO_SOUND never gets an entry, so play finds nothing for it and
	 * stays silent.
	 */
	private static final Map<SoundConfig.SoundName, SoundAsset<Sound>> effects = new EnumMap<SoundConfig.SoundName, SoundAsset<Sound>>(SoundConfig.SoundName.class);
	private static final Map<SoundConfig.AmbientSoundName, SoundAsset<Sound>> ambientSounds = new EnumMap<SoundConfig.AmbientSoundName, SoundAsset<Sound>>(SoundConfig.AmbientSoundName.class);
	private static SoundAsset<Music> backgroundMusic;
	private static final Random random = new Random();
	/**
	 * Wall-clock millis at or after which updateAll plays the next ambient sound.
	 */
	private static long nextAmbientSoundTime;
	private static boolean paused;

	public static void initialize() {
		for (SoundConfig.SoundName name : SoundConfig.SoundName.values()) {
			if (name != SoundConfig.SoundName.NO_SOUND) {
				effects.put(name, load(new SoundAsset<Sound>(EFFECTS_FOLDER + name.getName() + EXTENSION, Sound.class)));
			}
		}
		for (SoundConfig.AmbientSoundName name : SoundConfig.AmbientSoundName.values()) {
			ambientSounds.put(name, load(new SoundAsset<Sound>(AMBIENT_FOLDER + Utility.toLowerCase(name.name()) + EXTENSION, Sound.class)));
		}
		backgroundMusic = load(new SoundAsset<Music>(MUSIC_FOLDER + SoundConfig.BgSoundName.BG1.getBgSoundName() + EXTENSION, Music.class));
		// Blocks until every queued asset is loaded, before the music is fetched to set looping.
		SoundAsset.getAssetManager().finishLoading();
		Music music = backgroundMusic.get();
		if (music != null) {
			music.setLooping(true);
		}
		nextAmbientSoundTime = System.currentTimeMillis() + nextAmbientPause();
	}

	private static <T> SoundAsset<T> load(SoundAsset<T> asset) {
		asset.load();
		return asset;
	}

	public static void play(SoundConfig.SoundName name) {
		// A null name, a platform without a sound pool, or effects switched off in settings each
		// mean no sound.
		if (name == null || !SoundConfig.CAN_USE_SOUNDPOOL || !UserGameSettings.getSound()) {
			return;
		}
		SoundAsset<Sound> asset = effects.get(name);
		Sound sound = asset == null ? null : asset.get();
		if (sound != null) {
			sound.play();
		}
	}

	/** The sound of a popup coming up: level up, jam, quest complete, or the plain window sound. */
	public static void play(PopUp popup) {
		play(popup instanceof XpPopUp ? SoundConfig.SoundName.POPUP_LEVELUP_XP
				: popup instanceof JamPopup ? SoundConfig.SoundName.POPUP_JAM_APPEARS
				: popup instanceof QuestComplete ? SoundConfig.SoundName.POPUP_QUEST_COMPLETE
				: SoundConfig.SoundName.POPUP_WINDOW_OPEN);
	}

	/** Each frame: the music follows the setting, and an ambient sound plays when its pause is over. */
	public static void updateAll() {
		if (paused || backgroundMusic == null) {
			return;
		}
		Music music = backgroundMusic.get();
		if (music != null) {
			if (UserGameSettings.getMusic() && !music.isPlaying()) {
				music.play();
			} else if (!UserGameSettings.getMusic() && music.isPlaying()) {
				music.pause();
			}
		}
		long now = System.currentTimeMillis();
		if (now >= nextAmbientSoundTime) {
			// The next pause is scheduled before the settings check, so with sound off the timer
			// keeps running and the skipped slot is not played later.
			nextAmbientSoundTime = now + nextAmbientPause();
			if (SoundConfig.CAN_USE_SOUNDPOOL && UserGameSettings.getSound()) {
				SoundConfig.AmbientSoundName[] names = SoundConfig.AmbientSoundName.values();
				// Picks uniformly among all ambient names, each of which initialize put in the
				// map.
				Sound sound = ambientSounds.get(names[random.nextInt(names.length)]).get();
				if (sound != null) {
					sound.play();
				}
			}
		}
	}

	private static long nextAmbientPause() {
		// The pause in millis is one entry of AMBIENT_SOUNDS_PAUSE, chosen uniformly at random.
		return SoundConfig.AMBIENT_SOUNDS_PAUSE[random.nextInt(SoundConfig.AMBIENT_SOUNDS_PAUSE.length)];
	}

	public static void pauseAll() {
		paused = true;
		Music music = backgroundMusic == null ? null : backgroundMusic.get();
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	/** The music comes back with the next update. */
	public static void resumeAll() {
		// Only clears the flag. The music starts again on the next updateAll if the music setting
		// is on.
		paused = false;
	}

	public static void disposeAll() {
		effects.clear();
		ambientSounds.clear();
		backgroundMusic = null;
		SoundAsset.dispose();
	}
}
