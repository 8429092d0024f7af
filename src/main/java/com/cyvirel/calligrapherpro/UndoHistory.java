/*
 * Keeps one current pixel snapshot plus up to three older ones, shifting them back a slot on each
 * save so the oldest drops off. commit saves only after both stroke flags are set, and record only
 * while recording is on; each clears its own flags after saving.
 */
package com.cyvirel.calligrapherpro;

/**
 * 
 * Класс для хранения undo-состояний: текущее и три предыдущих.
 * 
 * Class to store undo states: the current one and three previous ones.
 *
 */
public class UndoHistory {
	public byte[] current = null;
	public byte[] back1 = null;
	public byte[] back2 = null;
	public byte[] back3 = null;

	public boolean strokeStart = false;
	public boolean strokeEnd = false;

	public boolean recording = false;

	public void setRecording(boolean rec) {
		recording = rec;
	}

	public void commit(byte[] data) {
		if (strokeStart && strokeEnd) {
			back3 = back2;
			back2 = back1;
			back1 = current;
			current = data;
			strokeStart = false;
			strokeEnd = false;
		}
	}

	/**
	 * Steps back one snapshot when back1 exists and returns current; with nothing older it returns
	 * current unchanged, which may be null.
	 */
	public byte[] undo() {
		if (back1 != null) {
			current = back1;
			back1 = back2;
			back2 = back3;
			back3 = null;
		}
		return current;
	}

	public void setStrokeStart(boolean b) {
		strokeStart = b;
		// A stroke start also arms record for one save.
		recording = true;
	}

	public void record(byte[] data) {
		if (recording) {
			back3 = back2;
			back2 = back1;
			back1 = current;
			current = data;
			recording = false;
		}
	}

	public boolean isEmpty() {
		return current == null;
	}

	public void clear() {
		current = null;
		back1 = null;
		back2 = null;
		back3 = null;
	}

	public void setStrokeEnd(boolean b) {
		strokeEnd = b;
	}

	public byte[] getCurrent() {
		return current;
	}
}
