// Stand-in for the Baidu TTS SDK (not served): only the members this app calls.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;
}
