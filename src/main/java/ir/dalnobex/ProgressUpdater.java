/*
 * Copies the player position to the SeekBar each second, reposting itself only while playing is
 * true.
 */
package ir.dalnobex;

class ProgressUpdater implements Runnable {
	final AudioPlayer owner;

	ProgressUpdater(AudioPlayer player) {
		this.owner = player;
	}

	@Override
	public void run() {
		if (owner.playing) {
			int current = owner.player.getCurrentPosition();
			owner.seekBar.setProgress(current);
			owner.handler.postDelayed(this, 1000);
		}
	}
}
