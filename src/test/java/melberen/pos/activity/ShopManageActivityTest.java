/*
 * Drives the store management screen against a Backend seeded with two shops: the account's own
 * shop under the login's branch and another under b2. Setup opens settings with every authority,
 * picks the first user-menu entry and waits until the list shows both server rows. Tests fill the
 * form, save or long-press, and read each outcome from the message of the dialog the screen shows.
 * Then they check the list and the Backend's rows and deletions.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import melberen.pos.Pos;
import melberen.pos.R;
import standin.Backend;

import static melberen.pos.activity.SettingActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class ShopManageActivityTest {

    private Backend backend;
    private ShopManageActivity shops;
    private ListView list;

    /** The owner's shop as registration leaves it, then the store screen from the settings' user menu. */
    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Row 0 matches Pos.BRANCHID, the account's own shop, and has Backend.EXPIRED as its
        // expire time.
        backend.rows("shop").add(new JSONObject().put("shopid", "7").put("machid", Pos.MACHID)
                .put("branchid", Pos.BRANCHID).put("shopname", "Main").put("status", 1).put("expire_time", Backend.EXPIRED)
                .put("addtime", "2024-01-01 00:00:00").put("actiontime", "2024-01-01 00:00:00"));
        backend.rows("shop").add(new JSONObject().put("shopid", "8").put("machid", Pos.MACHID).put("branchid", "b2")
                .put("shopname", "East").put("status", 1).put("shoptelephone", "5550101").put("area", "City")
                .put("addtime", "2024-01-02 00:00:00").put("actiontime", "2024-01-02 00:00:00"));
        SettingActivity settings = SettingActivityTest.open(Pos.ALL_AUTHORITIES);
        SettingActivityTest.userMenu(settings, 0);
        shops = Pos.next(settings, ShopManageActivity.class);
        list = shops.findViewById(R.id.lv_shop);
        // The list fills from the server reply off the main thread, so the count of 2 is awaited.
        Pos.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(int id, String text) {
        ((EditText) shops.findViewById(id)).setText(text);
    }

    /** Waits for the reply's dialog and answers it (true: yes / refresh). */
    private String answer(boolean yes) {
        // The dialog only follows the reply, so the latest one is polled until it shows; its
        // message is read before the button closes it.
        Pos.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
        click(dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE));
        return message;
    }

    private String shopName(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void aShopIsAddedAndListed() {
        SettingActivityTest.nextSecond();
        click(shops.findViewById(R.id.rl_add));
        type(R.id.tv_num, "b3");
        type(R.id.edt_name, "North");
        type(R.id.edt_phone, "5550100");
        type(R.id.area, "City");
        click(shops.findViewById(R.id.rl_save));
        // Branch b3 is saved, the dialog is answered, and the list refreshes to three rows with
        // the Backend holding the new phone.
        assertEquals(shops.getString(R.string.shop_dialog_message14), answer(true));
        Pos.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("North", shopName(2));
        assertEquals("5550100", backend.rows("shop").get(2).optString("shoptelephone"));
    }

    private void longPress(int position) {
        // Calls the long-click listener directly with a freshly built row view.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aStoreIsEditedAndDeletedButNotTheAccountsOwn() {
        // a store number in use
        click(shops.findViewById(R.id.rl_add));
        // b2 already belongs to the second shop, so the save is refused.
        type(R.id.tv_num, "b2");
        type(R.id.edt_name, "Again");
        type(R.id.edt_phone, "1");
        type(R.id.area, "City");
        click(shops.findViewById(R.id.rl_save));
        assertEquals(shops.getString(R.string.shop_dialog_message7), answer(true));

        // Tapping row 1 loads the b2 shop into the form, and only its phone is changed.
        SettingActivityTest.tap(list, 1);
        type(R.id.edt_phone, "5550199");
        click(shops.findViewById(R.id.rl_save));
        assertEquals(shops.getString(R.string.shop_dialog_message9), answer(true));
        assertEquals("5550199", backend.rows("shop").get(1).optString("shoptelephone"));

        // Deleting the account's own shop is confirmed but ends in the refusal message.
        longPress(0);
        answer(true);
        assertEquals(shops.getString(R.string.shop_dialog_message5), answer(true));
        // Row 1 is deleted, leaving the own shop alone in the list, and the Backend records b2 as
        // the deleted data_id.
        longPress(1);
        answer(true);
        assertEquals(shops.getString(R.string.shop_dialog_message4), answer(true));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Main", shopName(0));
        assertEquals("b2", backend.deleted("shop").get(0).optString("data_id"));
    }
}
