/*
 * Plays looping sounds from the app's assets with MediaPlayer and keeps a SeekBar in step with
 * playback. start posts a ProgressUpdater every second, while pause, stop and seek-bar touches
 * cancel it. ProgressUpdater reads the package-private fields player, handler, seekBar and playing
 * directly. After release, context and seekBar are null, so playSound then fails and returns
 * false.
 */
package ir.dalnobex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

public class AudioPlayer implements SeekBar.OnSeekBarChangeListener {

	private Runnable progressRunnable = new ProgressUpdater(this);
	MediaPlayer player = new MediaPlayer();
	Handler handler = new Handler();
	SeekBar seekBar;
	boolean playing = false;
	private Context context;
	private int duration = -1;

	public AudioPlayer(Context context, SeekBar seekBar) {
		this.context = context;
		this.seekBar = seekBar;
	}

	/**
	 * reset returns the player to its idle state, which MediaPlayer needs before a new data
	 * source. The duration in milliseconds becomes the SeekBar maximum, so progress values and
	 * seekTo share one unit. Any failure, such as a missing asset, returns false.
	 */
	private boolean playAsset(String assetName, boolean doLoop) {
		boolean result = false;
		try {
			if (player.isPlaying())
				stop();
			player.reset();
			AssetFileDescriptor soundFile = context.getAssets().openFd(
					assetName);
			player.setDataSource(soundFile.getFileDescriptor(),
					soundFile.getStartOffset(), soundFile.getLength());
			player.setLooping(doLoop);
			player.prepare();
			duration = player.getDuration();
			seekBar.setMax(duration);
			start();
			soundFile.close();
			result = true;
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}

	public void start() {
		try {
			player.start();
			playing = true;
			// playing is set before scheduling because ProgressUpdater only reposts itself while
			// playing is true.
			scheduleProgressUpdate();
		} catch (Exception ex) {
		}
	}

	public boolean playSound(int soundId) {
		// For example, soundId 3 plays "sndx/snd3.bin", always looping.
		return playAsset("sndx/snd" + soundId + ".bin", true);
	}

	public void pause() {
		try {
			playing = false;
			// Removing the pending update keeps the SeekBar from moving after playback halts.
			handler.removeCallbacks(progressRunnable);
			player.pause();
		} catch (Exception ex) {
		}
	}

	public void stop() {
		try {
			playing = false;
			handler.removeCallbacks(progressRunnable);
			player.stop();
		} catch (Exception ex) {
		}
	}

	public void release() {
		try {
			stop();
			player.release();
		} catch (Exception ex) {
		}
		context = null;
		seekBar = null;
	}

	public void togglePlayback() {
		if (playing)
			pause();
		else
			start();
	}

	public void scheduleProgressUpdate() {
		handler.postDelayed(progressRunnable, 1000);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// This stops the timer from overwriting the thumb while the user drags it.
		handler.removeCallbacks(progressRunnable);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(progressRunnable);
		// Progress is in milliseconds because the max was set to the duration. Updates resume
		// after the seek.
		player.seekTo(seekBar.getProgress());
		scheduleProgressUpdate();
	}
}
