/*
 * Wraps one Player built from a file and its segments, and forwards the Player's item and event
 * callbacks to a single listener. The Player exists only between prepare and release, and every
 * control method returns silently while it is null. Player callbacks go through internalListener,
 * which swaps in this controller as the source before reaching the outside listener.
 */
package app.media.player;

import java.io.File;
import java.util.List;

import player.log.PlayerLog;
import playback.Player;

import app.signal.SegmentCache;
import app.signal.SignalFile;
import app.signal.SignalSegment;

import signal.Signal;

public class PlayerController {


	public Player player;
	public PlayerListener listener;

	// Forwards player callbacks to the registered listener, reporting this controller as the source
	public PlayerListener internalListener = new PlayerListener() {
		@Override
		public void onItemsChanged(final PlayerController player, final List<? extends Signal> signals) {
			// The listener field is read at callback time, so a listener set after prepare still
			// gets events; with none set, events are dropped.
			if (listener != null) listener.onItemsChanged(PlayerController.this, signals);
		}
		@Override
		public void onEvent(final PlayerController player, final List<? extends Signal> signals, final String eventType) {
			if (listener != null) listener.onEvent(PlayerController.this, signals, eventType);
		}
	};


	public void seekTo(final int pos) {
		if (player == null) return;
		player.seekTo(pos);
	}

	public void prepare(final File file, final SignalSegment[] segments) {
		// Each call builds a new Player and attaches internalListener to it, so no callbacks flow
		// before the first prepare.
		player = new Player(new SignalFile(file), new SegmentCache(segments));
		player.setListener(internalListener);
	}


	public interface PlayerListener {
		void onEvent(PlayerController player, List<? extends Signal> signals, String eventType);
		void onItemsChanged(PlayerController player, List<? extends Signal> signals);
	}

	/**
	 * Nulling the field turns every later control call into a no-op until prepare runs again.
	 */
	public void release() {
		if (player != null) player.release();
		player = null;
	}

	public void start() {
		if (player == null) return;
		player.start();
	}

	public void setProperty(String key, int value) {
		if (player == null) return;
		player.setProperty(key, value);
	}

	public void setListener(final PlayerListener listener) {
		this.listener = listener;
	}

	public void updatePosition(final int pos) {
		if (player == null) return;
		// The position is logged before it is forwarded, and only while a Player exists.
		PlayerLog.log("updatePosition pos=" + pos);
		player.updatePosition(pos);
	}

	public void pause() {
		if (player == null) return;
		player.pause();
	}

	public void stop() {
		if (player == null) return;
		player.stop();
	}

	public void setMuted(final boolean playSound) {
		if (player == null) return;
		player.setMuted(playSound);
	}

	public void reset() {
		if (player == null) return;
		player.reset();
	}
}
