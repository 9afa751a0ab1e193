/*
 * Completion callback that rewinds the finished player to the start so it can be replayed.
 */
package cysaza.snapremote.founder.util;

import android.media.MediaPlayer;

final class FocusRewindListener implements MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.seekTo(0);
	}
}
