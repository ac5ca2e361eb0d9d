/*
 * Wraps one platform SpeechRecognizer for the game. initData must come first: it stores
 * MainActivity and sets up a free-form intent with partial results. setSpeechAppid, or start,
 * creates the recognizer once with this object as its listener. Each recognizer callback becomes
 * an event name and a string value passed to MainActivity.onSpeechState.
 */
package com.prinonia.speech;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.prinonia.qpds.MainActivity;

import java.util.ArrayList;

/** Speech recognition with the platform's SpeechRecognizer; every event goes to MainActivity.onSpeechState. */
public class IatDemo implements RecognitionListener {
	private MainActivity main;
	private SpeechRecognizer recognizer;
	private final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

	/**
	 * Must run before setSpeechAppid, start or any callback, since they all use main.
	 */
	public void initData(MainActivity mainActivity) {
		main = mainActivity;
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
	}

	// the platform recognizer needs no app id: the call makes it ready
	public void setSpeechAppid(String appid) {
		// Reports "unavailable" and leaves recognizer null, so a later start() only repeats this
		// report.
		if (!SpeechRecognizer.isRecognitionAvailable(main)) {
			main.onSpeechState("onInit", "unavailable");
			return;
		}
		// Created once; a repeated call keeps the same recognizer and only reports "ok" again.
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(main);
			recognizer.setRecognitionListener(this);
		}
		main.onSpeechState("onInit", "ok");
	}

	/**
	 * Extras set here go into the shared intent and take effect from the next start().
	 */
	public void setParameter(String key, String value) {
		intent.putExtra(key, value);
	}

	public void start() {
		if (recognizer == null) {
			setSpeechAppid("");
		}
		if (recognizer != null) {
			recognizer.startListening(intent);
		}
	}

	public void stopListening() {
		if (recognizer != null) {
			recognizer.stopListening();
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		main.onSpeechState("onReadyForSpeech", "");
	}

	@Override
	public void onBeginningOfSpeech() {
		// The event names sent here, in onRmsChanged and in onResults differ from the platform
		// callback names; changing them changes what onSpeechState receives.
		main.onSpeechState("onBeginOfSpeech", "");
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		main.onSpeechState("onVolumeChanged", String.valueOf(rmsdB));
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
		main.onSpeechState("onEndOfSpeech", "");
	}

	@Override
	public void onError(int error) {
		main.onSpeechState("onError", String.valueOf(error));
	}

	@Override
	public void onResults(Bundle results) {
		main.onSpeechState("onResult", firstText(results));
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		main.onSpeechState("onPartialResult", firstText(partialResults));
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		main.onSpeechState("onEvent", String.valueOf(eventType));
	}

	/**
	 * Takes the first candidate in the list; a missing or empty list gives "".
	 */
	private static String firstText(Bundle results) {
		ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		return texts == null || texts.isEmpty() ? "" : texts.get(0);
	}
}
