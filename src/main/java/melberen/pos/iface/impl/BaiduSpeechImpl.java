/*
 * Logs every synthesis and playback event from the Baidu text-to-speech client under one tag and
 * takes no other action. The SDK calls each method as an utterance moves from synthesis start,
 * through data chunks and progress, to playback finish or error. Only the utterance id string is
 * logged in most cases. Audio bytes and progress counts are never inspected.
 */
package melberen.pos.iface.impl;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

public class BaiduSpeechImpl implements SpeechSynthesizerListener {

    private static final String TAG = "BaiduSpeechImpl";

    @Override
    public void onSynthesizeStart(String s) {
        Log.i(TAG,">>>onSynthesizeStart()<<< s: " + s);
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
        Log.i(TAG,">>>onSynthesizeDataArrived()<<< s: " + s);
    }

    @Override
    public void onSynthesizeFinish(String s) {
        Log.i(TAG,">>>onSynthesizeFinish()<<< s: " + s);
    }

    @Override
    public void onSpeechStart(String s) {
        Log.i(TAG,">>>onSpeechStart()<<< s: " + s);
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
        Log.i(TAG,">>>onSpeechProgressChanged()<<< s: " + s);
    }

    @Override
    public void onSpeechFinish(String s) {
        Log.i(TAG,">>>onSpeechFinish()<<< s: " + s);
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // Reports the SDK's own error description and code instead of the utterance id, so
        // failures can be matched to the SDK's error table.
        Log.i(TAG,">>>onError()<<< description: " + speechError.description + ", code: " + speechError.code);
    }
}
