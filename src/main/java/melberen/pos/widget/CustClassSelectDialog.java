/*
 * A dialog that lists GoodsClass items for multiple selection and reports the chosen classes when
 * confirmed. Tapping a row toggles its select flag; the confirm button requires at least one
 * selected item, then builds the selected list and a comma-joined name string and hands them to
 * whichever listeners are set. When constructed with a list of GoodsAttrate, selections are preset
 * by class name and the first entry's shared fields are kept as a template, from which updates()
 * builds one GoodsAttrate per chosen class. The dialog is shown inside the constructor, so
 * listeners are set afterwards, before the user confirms.
 */
package melberen.pos.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.ContendAdapter;
import melberen.pos.model.GoodsAttrate;
import melberen.pos.model.GoodsClass;
import melberen.pos.utils.AppTool;

public class CustClassSelectDialog {

    private static final int UPDATE = 1;
    private static final int ADD = 2;


    private Context context;
    private TextView cust_sure;
    private ListView contentListView;
    private AlertDialog ad;
    private Window window;


    /**
     * addAll copies references, so the select flags changed here are set on the caller's
     * GoodsClass objects.
     */
    private List<GoodsClass> alerList = new ArrayList<>();
    private List<GoodsClass> selectList = new ArrayList<>();
    private List<GoodsAttrate> updates = new ArrayList<>();
    private ContendAdapter mAdapter;
    private OnItemSelectListenner mListenner;

    private GoodsAttrate mAttrate;
    private String allname = "";
    private OnItemUpdateListenner updateListenner;




    public CustClassSelectDialog(Context context, List<GoodsClass> classes,List<GoodsAttrate> attrates){
        alerList.clear();
        updates.clear();
        this.alerList.addAll(classes);
        // Without attrates the existing select flags on the passed classes are kept as they are.
        if (attrates != null){

            this.updates.addAll(attrates);
            setDefault();
        }
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        window = ad.getWindow();
        // initView runs after show, so the custom layout placed in the window replaces the
        // AlertDialog's own content.
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        initView();

    }


    private void initView(){

        View v = LayoutInflater.from(context).inflate(R.layout.cust_select_alert,null);
        window.setContentView(v);

        cust_sure = v.findViewById(R.id.cust_select_alert_cancel);
        cust_sure.setText(context.getString(R.string.determine));
        contentListView = v.findViewById(R.id.cust_select_alert_content);
        mAdapter = new ContendAdapter(context,alerList);
        contentListView.setAdapter(mAdapter);

        cust_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With nothing selected a message is shown and the dialog stays open.
                if(resureValue()){

                    // allname is appended to by setSelectList, so it is reset first to avoid names
                    // from an earlier tap.
                    allname = "";
                    setSelectList();
                    if(mListenner != null){

                        mListenner.itemSelect(selectList);
                        ad.dismiss();

                    }

                    // Both listeners may fire; the update path reads mAttrate, which is set only
                    // when the constructor received a non-empty attrate list.
                    if (updateListenner != null){

                        ad.dismiss();
                        updateListenner.itemSelect(selectList,updates());
                    }

                }else{
                    // The context must be an Activity for this cast to succeed.
                    AppTool.showDialogAdDisimis((Activity) context,context.getString(R.string.select_one_class_please));
                }
            }
        });
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                setSelectStatus(i);
            }
        });
    }

    public OnItemUpdateListenner getUpdateListenner() {
        return updateListenner;
    }

    public void setUpdateListenner(OnItemUpdateListenner updateListenner) {
        this.updateListenner = updateListenner;
    }

    public void setmListenner(OnItemSelectListenner listenner){
        this.mListenner = listenner;
    }

    /**
     * Only the row at index status changes: its flag is inverted and the list is redrawn.
     */
    private void setSelectStatus(int status) {
        for (int i = 0; i < alerList.size(); i++) {

            if (alerList.get(i).isSelect() && i == status) {

                alerList.get(i).setSelect(false);
            }else if(!alerList.get(i).isSelect() && i == status){

                alerList.get(i).setSelect(true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean resureValue(){

        for (int i = 0; i <alerList.size() ; i++) {

            if(alerList.get(i).isSelect()){
                return true;
            }
        }
        return false;
    }

    private List<GoodsClass> setSelectList(){

        selectList.clear();

        for (int i = 0; i < alerList.size(); i++) {
            if(alerList.get(i).isSelect()){
                selectList.add(alerList.get(i));
            }
        }
        // Joins names with commas, so classes A and B give "A,B".
        for (int i = 0; i <selectList.size() ; i++) {
            if (i == 0){
                allname += selectList.get(i).getClassname();
            }else{
                allname +=","+ selectList.get(i).getClassname();
            }
        }
        return selectList;
    }

    /**
     * All flags are cleared first, then every class whose name matches any given attrate is
     * selected; repeated names simply select it again.
     */
    private void setDefault(){
        for (int i = 0; i < alerList.size(); i++) {
                alerList.get(i).setSelect(false);
        }
        for (int i = 0; i < updates.size(); i++) {

            for (int j = 0; j < alerList.size(); j++) {

                if(updates.get(i).getClassname().equals(alerList.get(j).getClassname())){
                    alerList.get(j).setSelect(true);
                }

            }
        }
        // The first attrate supplies seasoning, sale and machid, which updates() copies onto every
        // rebuilt entry.
        if (updates.size() >0){
            mAttrate = new GoodsAttrate();
            mAttrate.setSeasoning(updates.get(0).getSeasoning());
            mAttrate.setClass_android(updates.get(0).getClass_android());
            mAttrate.setClassname(updates.get(0).getClassname());
            mAttrate.setSale(updates.get(0).getSale());
            mAttrate.setMachid(updates.get(0).getMachid());
        }


    }

    /**
     * Replaces the stored attrates with one per selected class, taking class_android from that
     * class's id and the same allname for all.
     */
    private List<GoodsAttrate> updates(){
        updates.clear();

        for (int i = 0; i <selectList.size() ; i++) {

            GoodsAttrate attrate = new GoodsAttrate();
            attrate.setSeasoning(mAttrate.getSeasoning());
            attrate.setSale(mAttrate.getSale());
            attrate.setAllNname(allname);
            attrate.setClass_android(selectList.get(i).getClassid());
            attrate.setClassname(selectList.get(i).getClassname());
            attrate.setMachid(mAttrate.getMachid());

            updates.add(attrate);


            Log.d("zhu","classname="+selectList.get(i).getClassname());

        }
        Log.d("zhu","updates size=="+updates.size());
        return updates;
    }

    public interface OnItemSelectListenner{
        void itemSelect(List<GoodsClass> selects);
    }

    public interface OnItemUpdateListenner{
        void itemSelect(List<GoodsClass> classes,List<GoodsAttrate> attrates);
    }

}
