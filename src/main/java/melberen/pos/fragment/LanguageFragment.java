/*
 * Lets the user pick the app language, stored under LANGUAGE in the preference file SP_NAME. Each
 * onResume rebuilds the check-box list and checks the box for the stored tag. Tapping a row
 * toggles its box; if the box ends up checked, changeLanguage writes the tag and restarts the app
 * from its launch activity. upDateCB checks exactly one box by its index in checkBoxes.
 */
package melberen.pos.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;

/**
 *
 * 语言选择
 *
 * */
public class LanguageFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance and replaced on each onResume.
     */
    private static List<CheckBox> checkBoxes;
    public final  static String SP_NAME = "name";
    public final  static String LANGUAGE = "language";

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_language;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        initMyData();
    }

    /**
     * 设置
     */
    private void initMyData(){
        // List order sets the upDateCB index: 0 for cbZh, 1 for chEn, 2 for cbLo; chFan is not in
        // the list, so upDateCB never changes it.
        checkBoxes = new ArrayList<>();
        final CheckBox cbZh = (CheckBox) mRootView.findViewById(R.id.cb_zh);
        final CheckBox chFan = (CheckBox) mRootView.findViewById(R.id.cb_zh_fan);
        final CheckBox chEn = (CheckBox) mRootView.findViewById(R.id.cb_english);
        final CheckBox cbLo = (CheckBox) mRootView.findViewById(R.id.cb_lo);
        checkBoxes.add(cbZh);
        checkBoxes.add(chEn);
        checkBoxes.add(cbLo);


        // "def" is returned when nothing has been saved yet and is shown as Chinese.
        String languageTag = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(LANGUAGE, "def");
        switch (languageTag){
            case "cn":
                upDateCB(0);
                break;
            case "en":
                upDateCB( 1);
                break;
            case "def":
                upDateCB(0);
                break;
            case "hk":
                // chFan is outside the list, so it is set directly and cbLo is left as it was.
                chFan.setChecked(true);
                cbZh.setChecked(false);
                chEn.setChecked(false);
                break;
                case "lo":
                    upDateCB(2);
                    break;
        }


        mRootView.findViewById(R.id.ll_zh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language changes only when this tap leaves the box checked; a tap that
                // unchecks it does nothing else.
                cbZh.setChecked(!cbZh.isChecked());
                if (cbZh.isChecked()) {
                    changeLanguage(1);
                    upDateCB(0);
                }
            }
        });
        mRootView.findViewById(R.id.ll_cb_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chEn.setChecked(!chEn.isChecked());
                if (chEn.isChecked()) {
                    changeLanguage(2);
                    upDateCB( 1);
                }
            }
        });

        mRootView.findViewById(R.id.ll_cb_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row toggles chFan, then saves "lo" and checks index 2, which is cbLo.
                chFan.setChecked(!chFan.isChecked());
                if (chFan.isChecked()) {
                    changeLanguage(3);
                    upDateCB( 2);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * 切换语言
     * @param type
     * 1-->中文(默认)
     * 2-->英文
     * 3-->老挝语
     */
    public void changeLanguage(int type){
        SharedPreferences sp = getContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Any other type saves nothing, but rebot still runs.
        switch (type){
            case 1:
                sp.edit().putString(LANGUAGE, "cn").apply();
                break;
            case 2:
                sp.edit().putString(LANGUAGE, "en").apply();
                break;
            case 3:
                sp.edit().putString(LANGUAGE, "lo").apply();
                break;
        }
        // Restarts the app, so the saved tag takes effect.
        rebot();
    }

    private void rebot(){
        // The launch intent for the app's own package; FLAG_ACTIVITY_CLEAR_TOP brings back an
        // existing instance and clears the activities above it.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity()
                .getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void upDateCB( int selected){
        // An index outside 0 to 2 unchecks every box in the list.
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (i == selected) {
                checkBoxes.get(i).setChecked(true);
            } else {
                checkBoxes.get(i).setChecked(false);
            }
        }
    }
}
