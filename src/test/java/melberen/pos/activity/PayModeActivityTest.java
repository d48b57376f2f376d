package melberen.pos.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.Sqlite.DbPayMode;
import melberen.pos.model.PayMode;
import standin.Backend;

import static melberen.pos.activity.SettingActivityTest.click;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class PayModeActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Clicks the opener and takes the latest dialog, so the click must show the name dialog at
     * once. The dialog is returned unconfirmed, which lets the caller choose the button to press.
     */
    private static Dialog typeName(View opener, String name) {
        click(opener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        return dialog;
    }

    /**
     * Builds a fresh row from the adapter with no view to reuse, so each call reflects the
     * adapter's current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void otherPayModesAreAddedRenamedDisabledAndDeleted() {
        SettingActivity settings = SettingActivityTest.open(Pos.ALL_AUTHORITIES);
        SettingActivityTest.tap((ListView) settings.findViewById(R.id.lv_settings), 5);
        click(settings.findViewById(R.id.rl_paymode));
        PayModeActivity payModes = Pos.next(settings, PayModeActivity.class);
        ListView list = payModes.findViewById(R.id.lv_pay);

        click(typeName(payModes.findViewById(R.id.ll_new), "Voucher").findViewById(R.id.btn_sure));
        click(typeName(payModes.findViewById(R.id.ll_new), "Cheque").findViewById(R.id.btn_sure));
        // a name taken is refused
        Dialog same = typeName(payModes.findViewById(R.id.ll_new), "Cheque");
        click(same.findViewById(R.id.btn_sure));
        same.dismiss();
        // Voucher and Cheque make two rows, and the repeated Cheque must not add a third.
        assertEquals(2, list.getAdapter().getCount());

        click(typeName(row(list, 0).findViewById(R.id.iv_edit), "Gift card").findViewById(R.id.btn_sure));
        // Clicking row 0's name flips its check, which is why the saved row 0 reads 0 and row 1
        // reads 1.
        click(row(list, 0).findViewById(R.id.name));
        click(payModes.findViewById(R.id.tv_save));

        List<PayMode> saved = new DbPayMode(payModes).queryPayMode();
        assertEquals(2, saved.size());
        assertEquals("Gift card", saved.get(0).getName());
        assertEquals(0, saved.get(0).getCheck());
        assertEquals(1, saved.get(1).getCheck());

        click(row(list, 1).findViewById(R.id.iv_edit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_del));
        // Only the Cheque row is gone, and row 0 still shows the renamed entry.
        assertEquals(1, new DbPayMode(payModes).queryPayMode().size());
        assertEquals("Gift card", ((RadioButton) row(list, 0).findViewById(R.id.name)).getText().toString());
    }
}
