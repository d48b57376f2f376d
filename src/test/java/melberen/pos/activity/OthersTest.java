/*
 * Covers the app's smaller flows with Robolectric against the same seeded Backend: feedback, push
 * registration and push handling, the no-network dialog, POS binding and merchant info. The test
 * class subscribes to the default EventBus, and every Integer or EventMsgBean the app posts is
 * recorded in one list, which tests then wait on for a given event. Push tests first register the
 * device through the login screen, then run each started service by hand, because Robolectric does
 * not run started services itself. Setup seeds an account and a shop row that the config and info
 * flows read back.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.service.DemoIntentService;
import melberen.pos.service.GoodsDataIntentService;
import melberen.pos.utils.ClicUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class OthersTest {

    private Backend backend;
    private MyApplication app;
    /**
     * Events received during the test, as Integers or as "type:value" strings built from
     * EventMsgBean, which lets a test wait for an event without keeping a reference to its source.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
        backend.rows("account").add(new JSONObject().put("user", Pos.USER).put("password", "abc123").put("machid", Pos.MACHID));
        backend.rows("shop").add(new JSONObject().put("machid", Pos.MACHID).put("branchid", Pos.BRANCHID).put("shopname", "Corner"));
        // Registering is needed for the onEvent methods below to receive posts; tearDown
        // unregisters so the default bus does not keep this instance after the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    /**
     * EventBus finds subscriber methods by the name onEvent and delivers each post by parameter
     * type.
     */
    public void onEvent(Integer event) {
        events.add(event);
    }

    public void onEvent(EventMsgBean event) {
        events.add(event.getType() + ":" + event.getValueInt());
    }

    @Test
    public void feedbackSentReachesTheBackendAndIsListedBack() {
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, new Intent()).setup().get();
        ((EditText) suggest.findViewById(R.id.edt_content)).setText("Faster printing please");
        suggest.findViewById(R.id.tv_submit).performClick();
        Pos.waitFor(suggest::isFinishing);
        JSONObject row = backend.rows("feedback").get(0);
        // Branch and employee number are checked together in one string, so a failure shows both
        // values.
        assertEquals(Pos.BRANCHID + "/" + Pos.USER, row.optString("branchid") + "/" + row.optString("empno"));

        LookSuggestActivity look = Robolectric.buildActivity(LookSuggestActivity.class, new Intent()).setup().get();
        ListView list = look.findViewById(R.id.lv_look_sugg);
        Pos.waitFor(() -> list.getAdapter().getCount() == 1);
        // The list shows the feedback text itself, loaded back from the Backend.
        assertEquals("Faster printing please", list.getAdapter().getItem(0));
    }

    /** Runs the service the Getui stand-in started, as the host would. */
    private void runStartedService(Class<? extends android.app.Service> type) {
        Intent intent;
        do {
            // Skips other started services until one of the wanted class appears; the assert fails
            // the test once the queue runs empty.
            intent = shadowOf(app).getNextStartedService();
            assertTrue("no " + type.getSimpleName() + " started", intent != null);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        // Creates the service with the found intent and delivers one start command with flags 0
        // and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** The login's jump to the main screen registers with Getui, whose client id reaches the backend. */
    private String registerForPush() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // jumpMasterPage starts the push registration, whose client id reaches the Backend only
        // after the started DemoIntentService runs.
        login.jumpMasterPage(null);
        runStartedService(DemoIntentService.class);
        Pos.waitFor(() -> !backend.rows("push_cid").isEmpty());
        JSONObject device = backend.rows("push_cid").get(0);
        assertEquals(Pos.MACHID + "/" + Pos.BRANCHID, device.optString("machid") + "/" + device.optString("branchid"));
        // The client id is what pushToSingle addresses next.
        return device.optString("cid");
    }

    @Test
    public void aPushedOrderReachesTheServiceAndItsDetailIsFetched() throws Exception {
        backend.rows("sale").add(new JSONObject().put("machid", Pos.MACHID).put("branchid", Pos.BRANCHID)
                .put("orderno", "W100").put("commid", "g1").put("commname", "Tea").put("qty", 2).put("psale", 2.5)
                .put("total", 5).put("paytype", 1).put("paytime", "2024-05-01 12:00:00"));
        String cid = registerForPush();
        // shopBeaFoodList is static and outlives a test, so it is emptied before the push to count
        // only this order's lines.
        DemoIntentService.shopBeaFoodList.clear();

        assertTrue(PushManager.pushToSingle(cid, "[{\"orderno\":\"W100\",\"machid\":\"m1\",\"branchid\":\"b1\"}]"));
        runStartedService(DemoIntentService.class);
        // The service posts Integer 4 once it has handled the pushed order; waiting on it makes
        // sure the detail fetch has completed.
        Pos.waitFor(() -> events.contains(4));
        assertEquals("W100", backend.requests("PosSaleList/detail").get(0).get("orderno"));
        assertEquals(1, DemoIntentService.shopBeaFoodList.size());
        // The line's subtotal 5.0 is qty 2 times psale 2.5, matching the seeded total.
        assertEquals("Tea x2.0 = 5.0", DemoIntentService.shopBeaFoodList.get(0).getFood_name() + " x"
                + DemoIntentService.shopBeaFoodList.get(0).getNum() + " = " + DemoIntentService.shopBeaFoodList.get(0).getSubtotal());
    }

    @Test
    public void aGoodsPushDownloadsTheGoodsAndPosts108() throws Exception {
        for (String id : new String[]{"g1", "g2"}) {
            backend.rows("goods").add(new JSONObject().put("machid", Pos.MACHID).put("branchid", Pos.BRANCHID)
                    .put("commodity_android", id).put("commid", id).put("comname", "Goods " + id)
                    .put("class_android", "c1").put("status", "1").put("sale", "3.00").put("qty", "5"));
        }
        String cid = registerForPush();

        assertTrue(PushManager.pushToSingle(cid, "{\"type\":5}"));
        runStartedService(DemoIntentService.class);
        // The push runs DemoIntentService first, which starts GoodsDataIntentService; both must be
        // run in that order for the goods to download.
        runStartedService(GoodsDataIntentService.class);
        // The event of type 108 carries 2, the number of seeded goods.
        Pos.waitFor(() -> events.contains("108:2"));
        assertEquals(2, app.Dbfood.selectGoodsList("0", 1, 15).size());
    }

    @Test
    public void losingTheNetworkShowsTheNoNetworkDialog() {
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver's handling is delayed, so the looper is advanced 600 ms for it to run; with
        // the default active network no "102:0" event follows.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(events.contains("102:0"));

        // Clearing the active network is what makes the next broadcast count as no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(events.contains("102:0"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(retail.getString(R.string.dia_msg_no_network), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void posConfigLogsInBindsThePosAndReturns200() {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, new Intent()).setup().get();
        ((EditText) config.findViewById(R.id.mchid)).setText(Pos.USER);
        ((EditText) config.findViewById(R.id.mchpw)).setText("abc123");
        ((EditText) config.findViewById(R.id.posid)).setText("P7");
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its visible text, since the test has no id for it.
        config.getWindow().getDecorView().findViewsWithText(confirm, "Confirm", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        Pos.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The binding dialog's ok button completes the flow; until it is pressed neither the pos
        // row nor the result is set.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        assertEquals("P7", backend.rows("pos").get(0).optString("posid"));
        assertEquals(200, shadowOf(config).getResultCode());
        assertEquals(Pos.MACHID, shadowOf(config).getResultIntent().getStringExtra("machid"));
        // The shop name comes from the seeded shop row and is saved to shared preferences under
        // mch_sname.
        assertEquals("Corner", SharedPreferencesUtil.getData("mch_sname", ""));
    }

    @Test
    public void merchantInfoIsPostedAndMarked() {
        // Starts with the info flag false, so the later true can only come from this submit.
        SharedPreferencesUtil.saveData("info", false);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, new Intent()).setup().get();
        int[] fields = {R.id.name, R.id.email, R.id.address, R.id.phone, R.id.shopname};
        String[] values = {"Ann", "ann@example.com", "1 Main St", "555-0100", "Corner"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) info.findViewById(fields[i])).setText(values[i]);
        }
        // lastClickTime is static and shared by all tests; zeroing it keeps an earlier click from
        // affecting this one.
        ClicUtils.lastClickTime = 0;
        info.findViewById(R.id.rl_submit).performClick();
        Pos.waitFor(info::isFinishing);
        assertEquals(true, SharedPreferencesUtil.getData("info", false));
        assertTrue(backend.rows("account").get(0).optBoolean("info"));
    }
}
