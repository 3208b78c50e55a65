/*
 * Plays the game's sound effects and looping background music from static state and keeps the
 * music and sound switches in the "pubsound.config" preferences. init must run first with an
 * Activity: it loads both switches, builds a SoundPool on the music stream and stores each loaded
 * clip's id in the public sfx fields that callers pass to playSound. A single MediaPlayer plays
 * one looping music resource at a time. currentMusic remembers the last requested track even while
 * music is off or clips failed to load, so toggleMusic and init can start it again later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public final class SoundPlayer {
    /**
     * Set only when every SoundPool load in init finishes without an exception; while false,
     * playMusic, resumeMusic and playSound stay silent and persistSettings writes nothing.
     */
    private static boolean soundsLoaded = false;
    public static boolean musicEnabled = true;
    public static boolean soundEnabled = true;
    private static MediaPlayer mediaPlayer;
    /**
     * Resource id of the last track passed to playMusic; -1 means none has been requested yet.
     */
    private static int currentMusic = -1;

    private static SoundPool soundPool;
    private static AudioManager audioManager;
    /**
     * Cached maximum of the music stream, used by playSound to turn the current stream volume into
     * a 0..1 ratio.
     */
    private static float maxVolume;
    /**
     * Holds the Activity passed to init; MediaPlayer creation, SoundPool loads and persistSettings
     * all use it, so none of them can run before init.
     */
    private static Context context;

    // Static SFX ids
    public static int sfxCombo4;
    public static int sfxUp;
    public static int sfxExplode33;
    public static int sfxContactLand;
    public static int sfxDownloadMainTip;
    public static int sfxSwapColor;
    public static int sfxActionDownload;
    public static int sfxPlaceTile;
    public static int sfxSelect;
    public static int sfxClick;
    public static int sfxFireup;
    public static int sfx9Star;
    public static int sfxAsNotifyTitle;
    // Game SFX
    public static int sfxReleaseStarPaopao;
    public static int sfxStarShow;
    public static int sfxSucc;
    public static int sfxFull;
    public static int sfxWarning;
    public static int sfxFireworks01;
    public static int sfxFireworks02;
    public static int sfxRowClear;
    public static int sfxScoreScroll;
    public static int sfxGameOver;
    public static int sfxTimeOver;
    public static int sfxTargetAchieved;
    public static int sfxTimeOut;
    public static int sfxMsgIn;
    public static int sfxMsgOut;
    // Extra
    public static int sfxCombo1;
    public static int sfxCombo2;
    public static int sfxCombo3;


    /**
     * Turning music off only stops the player and keeps currentMusic, so turning it back on
     * restarts that same track from its start through playMusic.
     */
    public static boolean toggleMusic() {
        if (musicEnabled) {
            musicEnabled = false;
            stopMusic();
        } else {
            musicEnabled = true;
            playMusic(currentMusic);
        }
        persistSettings();
        return musicEnabled;
    }

    /**
     * Flips the effects switch; this only gates later playSound calls and does not affect sounds
     * already playing.
     */
    public static boolean toggleSound() {
        if (soundEnabled) {
            soundEnabled = false;
        } else {
            soundEnabled = true;
        }
        persistSettings();
        return soundEnabled;
    }

    /**
     * The guard skips the call only when the same track is already playing. If the same track is
     * paused, a new player is created, so it restarts from the beginning rather than resuming.
     * currentMusic is recorded before the loaded and enabled checks, so a track requested while
     * music is off plays once it is re-enabled.
     */
    public static void playMusic(int resId) {
        if (currentMusic != resId || mediaPlayer == null || !mediaPlayer.isPlaying()) {
            currentMusic = resId;
            if (soundsLoaded && musicEnabled) {
                try {
                    stopMusic();
                    if (mediaPlayer != null) {
                        // The old player is released before being replaced, so at most one
                        // MediaPlayer is held at a time.
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(context, resId);
                    // Looping is on, so the track repeats until it is stopped or paused.
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                } catch (Exception e) {
                    Log.e("XXXXX", "XXXXX PubSound of_play " + e.toString());
                }
            }
        }
    }

    /**
     * Only a playing player is stopped; a paused one stays paused. The player is not released
     * here, since playMusic releases it before creating the next one.
     */
    private static void stopMusic() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                Log.e("XXXXX", "XXXXX PubSound of_play " + e.toString());
            }
        }
    }

    /**
     * Keeps the player and its position so that resumeMusic continues from the same point.
     */
    public static void pauseMusic() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                Log.e("XXXXX", "XXXXX PubSound of_play " + e.toString());
            }
        }
    }

    /**
     * Only restarts an existing player and never creates one, so after a failed or skipped
     * playMusic there is nothing to resume.
     */
    public static void resumeMusic() {
        if (currentMusic != -1 && soundsLoaded && musicEnabled) {
            if (mediaPlayer != null) {
                try {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    Log.e("XXXXX", "XXXXX PubSound of_play " + e.toString());
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static void init(Activity activity) {
        context = activity;

        // Load settings
        SharedPreferences settings = activity.getSharedPreferences("pubsound.config",
                Context.MODE_PRIVATE);
        musicEnabled = settings.getBoolean("ib_music", true);
        soundEnabled = settings.getBoolean("ib_sound", true);

        // Sound
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //get the max of music volume which we can set
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Up to 40 effects can sound at the same time; beyond that SoundPool drops streams.
        int maxStream = 40;

        try {
            // Effects use the music stream, the same stream that playSound reads its volume from.
            soundPool = new SoundPool(maxStream, AudioManager.STREAM_MUSIC, 0);

            sfxContactLand = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_title_as, 0);
            sfxDownloadMainTip = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_download_main_tip, 0);
            sfxSwapColor = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_install_main_tip, 0);
            sfxActionDownload = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_action_download, 0);
            sfxPlaceTile = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_action_install, 0);
            sfxSelect = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_not_now, 0);
            sfxClick = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_ignore, 0);
            sfxFireup = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_new_download, 0);
            sfx9Star = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_download_complete, 0);
            sfxAsNotifyTitle = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_as_notify_title, 0);

            sfxFireworks01 = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_fireworks_01, 0);
            sfxFireworks02 = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_fireworks_02, 0);
            sfxGameOver = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_gameover, 0);
            sfxReleaseStarPaopao = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_release_star_paopao, 0);
            sfxRowClear = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_row_clear, 0);
            sfxStarShow = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_starshow, 0);
            sfxSucc = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_succ, 0);
            sfxTargetAchieved = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_target_achieved, 0);
            sfxTimeOut = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_time_out, 0);
            sfxTimeOver = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_time_over, 0);
            sfxWarning = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_warning, 0);
            sfxMsgIn = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_msg_in, 0);
            sfxMsgOut = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_msg_out, 0);

            sfxCombo1 = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_as_notify_tip, 0);
            sfxCombo2 = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_as_download_complete, 0);
            sfxCombo3 = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_as_install_tip, 0);
            sfxCombo4 = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_as_action_install, 0);
            soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_as_action_cancel, 0);
            soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.app_name, 0);
            sfxScoreScroll = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_scroe_scroll, 0);
            sfxFull = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_full, 0);
            sfxUp = soundPool.load(context, com.tortador.staradventurebvp.R.raw.sound_up, 0);
            sfxExplode33 = soundPool.load(context, com.baidu.autoupdatesdk.demo.R.string.bdp_update_minor_tip, 0);

            // Reached only if every load above returned without throwing; one exception leaves all
            // effects and music disabled until init succeeds.
            soundsLoaded = true;
        } catch (Exception e) {
            soundsLoaded = false;
            Log.e("XXXXX", "XXXXX PubSound of_init " + e.toString());
        }

        // On a second init, a track that was already requested continues through resumeMusic
        // instead of being recreated.
        if (currentMusic >= 0) {
            resumeMusic();
        }
    }

    /**
     * Writes only after a successful init, so toggles made earlier are kept in memory but not
     * saved; commit writes synchronously.
     */
    private static void persistSettings() {
        if (soundsLoaded) {
            SharedPreferences.Editor settingsEditor = context.getSharedPreferences(
                    "pubsound.config", Context.MODE_PRIVATE).edit();
            settingsEditor.putBoolean("ib_music", musicEnabled);
            settingsEditor.putBoolean("ib_sound", soundEnabled);
            settingsEditor.commit();
        }
    }

    /**
     * Volume follows the user's music volume. For example, a stream volume of 7 with a maximum of
     * 15 gives 7 / 15 ≈ 0.47 on both channels; if the maximum is 0 it falls back to 0.8. The clip
     * plays once at normal rate with priority 0.
     */
    public static void playSound(int soundId) {
        if (soundEnabled && soundsLoaded && soundPool != null) {
            float volume = 0.8f;
            if (maxVolume > 0) {
                float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volume = currentVolume / maxVolume;
            }
            soundPool.play(soundId, volume, volume, 0, 0, 1.0f);
        }
    }

    /**
     * Unlike persistSettings, this writes even when clips were never loaded, using the given
     * Activity instead of the stored context.
     */
    public static void saveSettings(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences("pubsound.config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("ib_music", musicEnabled);
        editor.putBoolean("ib_sound", soundEnabled);

        // Commit the edits!
        editor.commit();
    }

    /**
     * Only reloads the two switches, defaulting each to true; it does not start or stop any music
     * to match them.
     */
    public static void loadSettings(Activity activity) {
        // Load settings
        SharedPreferences settings = activity.getSharedPreferences("pubsound.config",
                Context.MODE_PRIVATE);
        musicEnabled = settings.getBoolean("ib_music", true);
        soundEnabled = settings.getBoolean("ib_sound", true);
    }
}
