/*
 * Keeps three static MediaPlayers, for the focus, beep and four-beep sounds. initPlayers prepares
 * each one from a raw resource, and a player is marked ready only if preparation succeeded. The
 * play methods start a sound only when its player exists, is ready and the ringer is in normal
 * mode, so silent and vibrate modes keep them quiet. Each player's completion listener rewinds it
 * so the next start replays it. initPlayers has to run after MyApplication.onCreate, since
 * resources and the audio service are reached through its instance.
 */
package cysaza.snapremote.founder.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.application.MyApplication;

public class SoundPlayer {
	private static MediaPlayer focusPlayer;
	private static MediaPlayer beepPlayer;
	private static MediaPlayer beepx4Player;
	/**
	 * A flag becomes true only after prepare returns; a failed build leaves the player null and
	 * its flag false.
	 */
	private static boolean focusReady = false;
	private static boolean beepReady = false;
	private static boolean beepx4Ready = false;

	/**
	 * Each call builds fresh players and replaces the static references.
	 */
	public static void initPlayers(){
		focusPlayer = createFocusPlayer();
		beepPlayer = createBeepPlayer();
		beepx4Player = createBeepx4Player();
	}

	public static void playFocus(){
		if(focusPlayer != null && focusReady && isRingerNormal())
			focusPlayer.start();
	}

	public static void playBeep(){
		if(beepPlayer != null && beepReady && isRingerNormal())
			beepPlayer.start();
	}

	public static void playBeepx4(){
		if(beepx4Player != null && beepx4Ready && isRingerNormal())
			beepx4Player.start();
	}

	/**
	 * The ringer mode is read on every call, so a change takes effect at the next sound.
	 */
	private static boolean isRingerNormal() {
		AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		return am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	private static MediaPlayer createFocusPlayer(){
		MediaPlayer mediaPlayer = new MediaPlayer();
		// STREAM_MUSIC ties loudness to the media volume rather than the ringer volume.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new FocusRewindListener());

		//start prepare resource
		try (AssetFileDescriptor fs = MyApplication.getInstance().getResources().openRawResourceFd(R.raw.camera_focus)) {
			// The raw resource lives inside the package file, so the offset and length mark where
			// the sound sits within that descriptor.
			mediaPlayer.setDataSource(fs.getFileDescriptor(), fs.getStartOffset(), fs.getLength());
			mediaPlayer.setVolume(100f, 100f);
			// prepare is synchronous, so the player is ready once it returns; try-with-resources
			// then closes the descriptor.
			mediaPlayer.prepare();
			focusReady = true;
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partly built player is released and null is returned, which the
			// play methods treat as no sound.
			mediaPlayer.release();
			mediaPlayer = null;
			focusReady = false;
		}

		return mediaPlayer;
	}

	/**
	 * Same steps as createFocusPlayer, using the beep resource and its own ready flag.
	 */
	private static MediaPlayer createBeepPlayer(){
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new BeepRewindListener());

		//start prepare resource
		try (AssetFileDescriptor fs = MyApplication.getInstance().getResources().openRawResourceFd(R.raw.beep)) {
			mediaPlayer.setDataSource(fs.getFileDescriptor(), fs.getStartOffset(), fs.getLength());
			mediaPlayer.setVolume(100f, 100f);
			mediaPlayer.prepare();
			beepReady = true;
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			beepReady = false;
		}

		return mediaPlayer;
	}

	/**
	 * Same steps as createFocusPlayer, using the four-beep resource and its own ready flag.
	 */
	private static MediaPlayer createBeepx4Player(){
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new Beepx4RewindListener());

		//start prepare resource
		try (AssetFileDescriptor fs = MyApplication.getInstance().getResources().openRawResourceFd(R.raw.beepx4)) {
			mediaPlayer.setDataSource(fs.getFileDescriptor(), fs.getStartOffset(), fs.getLength());
			mediaPlayer.setVolume(100f, 100f);
			mediaPlayer.prepare();
			beepx4Ready = true;
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			beepx4Ready = false;
		}

		return mediaPlayer;
	}
}
