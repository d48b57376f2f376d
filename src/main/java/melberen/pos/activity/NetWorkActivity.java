/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package melberen.pos.activity;

import android.app.Activity;

public class NetWorkActivity extends Activity{
}
