// Stand-in for the Getui push SDK (not served): only the members this app calls.
package com.igexin.sdk.message;

/** The result of an SDK command. */
public class GTCmdMessage {
}
