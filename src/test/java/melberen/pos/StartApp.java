/*
 * Drives the app from its launcher inside Robolectric: start boots Backend and SmtpSink, builds
 * the launcher activity, then alternates each step with settle and show. settle advances the main
 * looper and follows activity starts; show dumps and screenshots whatever screen is current. The
 * fields are state shared by these methods: settle replaces current and keeps a back stack of
 * screens left open, show numbers screenshots through shots and prints each toast once by
 * remembering the last one in toast.
 */
package melberen.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import melberen.pos.activity.WelcomeActivity;
import standin.Backend;
import standin.SmtpSink;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher the way Android would, with the backend and mail
 * stand-ins running, follows the screens it opens, and prints the screen showing with its visible
 * texts; each screen is also saved as target/screen-N.png. Steps, separated by ';', can drive it:
 * `type ID TEXT` ($code in TEXT stands for the number in the last mail), `click ID`, `wait SECONDS`,
 * `mail` (prints the last mail sent), e.g.
 * mvn -B test -Dtest=StartApp -Dsteps="click tv_register"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Activities that were still open when they started another; settle returns to the top one
     * when the current one finishes without starting anything.
     */
    private final java.util.ArrayDeque<Activity> back = new java.util.ArrayDeque<>();
    private Activity current;
    /**
     * Count of screenshots taken so far, so the first file is screen-1.png.
     */
    private int shots;
    /**
     * The last toast printed, compared by identity, so the same toast is not printed again on
     * later screens.
     */
    private android.widget.Toast toast;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        SmtpSink mail = SmtpSink.start();
        // the device's free storage, which the splash checks
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, so the splash is already showing before settle lets
        // its timers run.
        current = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Three seconds of looper time let the splash hand over to the next screen before the
        // first dump.
        settle(3);
        show();
        // An unset property gives a single empty step, which the empty-word check skips; a
        // trailing ';' does the same.
        for (String step : System.getProperty("steps", "").split(";")) {
            // The limit of 3 keeps spaces inside TEXT: 'type et_note two words' splits into type,
            // et_note and 'two words'.
            String[] w = step.trim().split(" ", 3);
            if (w[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            if (w[0].equals("type")) {
                // A type step without TEXT clears the field.
                String text = w.length > 2 ? w[2] : "";
                // $code stays as typed while no mail has arrived.
                if (text.contains("$code") && mail.lastMessage() != null) {
                    // Replacing the match with its group turns a one-line body such as 'Your code
                    // is 4821.' into 4821, the last run of digits.
                    text = text.replace("$code", mail.lastMessage().body.replaceAll(".*?(\\d+)\\D*$", "$1"));
                }
                ((EditText) find(w[1])).setText(text);
            } else if (w[0].equals("click")) {
                find(w[1]).performClick();
            } else if (w[0].equals("wait")) {
                settle(Integer.parseInt(w[1]));
            } else if (w[0].equals("mail")) {
                System.out.println(mail.lastMessage());
                // mail only prints, so continue skips the one-second settle and the screen dump
                // that every other step, an unknown word included, ends with.
                continue;
            }
            // One second after each step lets the requests and activity starts a click set off
            // finish before the screen is dumped.
            settle(1);
            show();
        }
        backend.stop();
        mail.stop();
    }

    private View find(String id) {
        // The latest dialog is searched first while it shows, so an id present in both resolves to
        // the dialog's view; otherwise, or if the dialog lacks it, the activity's view is used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getIdentifier returns 0 for a name the app does not define.
        int resId = current.getResources().getIdentifier(id, "id", current.getPackageName());
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(resId) : null;
        return view != null ? view : current.findViewById(resId);
    }

    /** Runs the main looper for the given seconds of app time, letting network replies land. */
    private void settle(int seconds) throws Exception {
        // Ten slices of 100 ms per second: settle(3) runs 30 slices, 3 s of looper time, each
        // followed by a real 20 ms sleep so background threads can post their results before the
        // next slice.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // Checked every slice so each started activity is built in turn;
            // getNextStartedActivity consumes the intent, so a start is seen only once.
            Intent next = shadowOf(current).getNextStartedActivity();
            // A finishing screen that started nothing hands back to the one below it; with an
            // empty stack, current stays on the finishing activity.
            if (current.isFinishing() && next == null && !back.isEmpty()) {
                current = back.pop();
            }
            if (next != null && next.getComponent() != null) {
                // An activity that finished as it started the next is dropped instead of being
                // kept for a later return.
                if (!current.isFinishing()) back.push(current);
                // The class is loaded by name from the intent, and the intent itself is passed on
                // so the new screen sees its extras.
                Class<?> cls = Class.forName(next.getComponent().getClassName());
                current = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
            }
        }
        // A final idle runs what the last slice posted, without moving the clock on.
        ShadowLooper.idleMainLooper();
    }

    private void show() throws Exception {
        System.out.println("== screen: " + current.getClass().getName());
        // The activity's views print first, so a dialog's texts follow under their own heading.
        print(current.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = current.getWindow().getDecorView();
        // A view not yet laid out measures 0, and createBitmap refuses a zero size, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Pre-increment numbers files from 1; target must already exist under the working
        // directory, or FileOutputStream throws.
        File file = new File("target/screen-" + (++shots) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getPath());
    }

    private void print(View view) {
        // Anything not VISIBLE is skipped with all its children, so texts inside a hidden
        // container never print.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button are TextViews too, so typed text and button labels print as well.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A view without an id (getId() at or below 0) prints an empty bracket.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            // An empty text falls back to the hint in parentheses; a view with neither is left
            // out.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : tv.getHint() == null ? "" : "(" + tv.getHint() + ")";
            if (!text.isEmpty()) System.out.println("  [" + id + "] " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
