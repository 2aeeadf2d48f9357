/*
 * Stand-in for the outside voice library com.soundtouch, which no package registry serves: a
 * small working replacement with only the members that MainActivity calls. It listens on the
 * microphone, records what is said until a short silence, and plays it back with a raised pitch.
 */
package com.soundtouch;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class RecordAndPlay {

	public interface RPListener {
		void RP_OnStartRecord();
		void RP_OnStopRecord();
		void RP_OnStartPlay();
		void RP_OnStopPlay();
		void RP_OnError();
	}

	static final int RATE = 8000;
	// 50 ms of sound per read.
	static final int CHUNK = RATE / 20;
	// Mean amplitude over which a chunk counts as voice.
	static final int THRESHOLD = 1000;
	// 0.6 s under the threshold ends a recording, 10 s at most are kept.
	static final int SILENT_CHUNKS = 12;
	static final int MAX_SAMPLES = RATE * 10;
	// Played 1.5 times faster, so the voice sounds higher.
	static final double PITCH = 1.5;

	private final RPListener listener;
	private volatile boolean running = false;
	private Thread worker;
	private AudioRecord recorder;
	private AudioTrack track;

	public RecordAndPlay(RPListener listener) {
		this.listener = listener;
	}

	public boolean isRunning() {
		return running;
	}

	public synchronized void ReadyRecordAndPlay() {
		running = true;
		worker = new Thread() {
			public void run() {
				work();
			}
		};
		worker.start();
	}

	public synchronized void StopRecordOrPlay() {
		running = false;
		if (worker != null) {
			worker.interrupt();
			try {
				worker.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			worker = null;
		}
	}

	private void work() {
		try {
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), CHUNK * 4);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			recorder.startRecording();
			if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				throw new IllegalStateException("recorder did not start");
			}
		} catch (RuntimeException e) {
			running = false;
			release();
			listener.RP_OnError();
			return;
		}
		short[] chunk = new short[CHUNK];
		short[] recording = new short[MAX_SAMPLES];
		try {
			while (running) {
				int n = recorder.read(chunk, 0, CHUNK);
				if (n <= 0 || level(chunk, n) < THRESHOLD) {
					continue;
				}
				listener.RP_OnStartRecord();
				int length = 0;
				int silent = 0;
				while (running && n > 0 && silent < SILENT_CHUNKS) {
					n = Math.min(n, MAX_SAMPLES - length);
					System.arraycopy(chunk, 0, recording, length, n);
					length += n;
					if (length == MAX_SAMPLES) {
						break;
					}
					n = recorder.read(chunk, 0, CHUNK);
					silent = n > 0 && level(chunk, n) < THRESHOLD ? silent + 1 : 0;
				}
				listener.RP_OnStopRecord();
				if (!running) {
					break;
				}
				listener.RP_OnStartPlay();
				play(raisePitch(recording, length));
				listener.RP_OnStopPlay();
			}
		} catch (InterruptedException e) {
			// stopped while playing
		} finally {
			release();
		}
	}

	static int level(short[] samples, int n) {
		long sum = 0;
		for (int i = 0; i < n; i++) {
			sum += Math.abs(samples[i]);
		}
		return (int) (sum / n);
	}

	/**
	 * Resamples the recording by linear interpolation, PITCH samples in for each one out.
	 */
	static short[] raisePitch(short[] samples, int length) {
		short[] out = new short[(int) (length / PITCH)];
		for (int i = 0; i < out.length; i++) {
			double at = i * PITCH;
			int j = (int) at;
			int next = Math.min(j + 1, length - 1);
			out[i] = (short) (samples[j] + (samples[next] - samples[j]) * (at - j));
		}
		return out;
	}

	private void play(short[] samples) throws InterruptedException {
		byte[] pcm = new byte[samples.length * 2];
		for (int i = 0; i < samples.length; i++) {
			pcm[2 * i] = (byte) samples[i];
			pcm[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(pcm.length, 2), AudioTrack.MODE_STREAM);
		track.play();
		track.write(pcm, 0, pcm.length);
		Thread.sleep(samples.length * 1000L / RATE);
		track.stop();
		track.release();
		track = null;
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (track != null) {
			track.release();
			track = null;
		}
	}
}
