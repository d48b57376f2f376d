// Stand-in for the Getui push SDK (not served): only the members this app calls.
package com.igexin.sdk.message;

/** A pass-through message; the payload is the bytes the server sent. */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
