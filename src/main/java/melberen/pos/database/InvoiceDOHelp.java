/*
 * Gives shared access to InvoiceDO rows: a lazily created single instance that looks up an invoice
 * by order ID and chooses between insert and update for a given InvoiceDO.
 */
package melberen.pos.database;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;

public class InvoiceDOHelp {

    public static InvoiceDOHelp getInstance(){
        return InvoiceDOHelpSinglton.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created then, exactly once, by JVM class initialization.
     */
    private static class InvoiceDOHelpSinglton{
        private static InvoiceDOHelp INSTANCE = new InvoiceDOHelp();
    }

    private InvoiceDOHelp(){

    }

    /**
     * Runs one select on the primary key first. save() is used when no row matches and update()
     * when one does, so the result is one row per orderID.
     */
    public void insertOrReplace(InvoiceDO userBean){

        InvoiceDO queryModel = SQLite.select()
                .from(InvoiceDO.class)
                .where(InvoiceDO_Table.orderID.eq(userBean.getOrderID()))
                .querySingle();

        if (queryModel == null)
            userBean.save();
        else
            userBean.update();

    }

    public  InvoiceDO selectById(String orderId){
        // A null or empty ID returns null without touching the database.
        if (TextUtils.isEmpty(orderId))
            return null;

        InvoiceDO model = SQLite.select()
                .from(InvoiceDO.class)
                .where(InvoiceDO_Table.orderID.eq(orderId))
                .querySingle();
        if (model != null)
            return model;

        return null;
    }



}
