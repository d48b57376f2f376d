/*
 * Sets up the libraries the screens need once per process and builds every DAO, which the screens
 * reach through the instance from getApplication. The application also holds the shared Bluetooth
 * printer service and a single serial printer port, opened lazily and closed on request. A
 * receiver registered here forwards Bluetooth ACL connect and disconnect events to whichever
 * listener was set last.
 */
package melberen.pos.app;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

import android_serialport_api.SerialPort;
import melberen.pos.Sqlite.DBAttrate;
import melberen.pos.Sqlite.DBFood;
import melberen.pos.Sqlite.DBFoodClass;
import melberen.pos.Sqlite.DBFoodOrder;
import melberen.pos.Sqlite.DBFoodOrder_table;
import melberen.pos.Sqlite.DBMemberLv;
import melberen.pos.Sqlite.DBPoll_code;
import melberen.pos.Sqlite.DBRefreshTime;
import melberen.pos.Sqlite.DBReports;
import melberen.pos.Sqlite.DBbillDetail;
import melberen.pos.Sqlite.DbAttrSalse;
import melberen.pos.Sqlite.DbChangeShift;
import melberen.pos.Sqlite.DbFoodSales;
import melberen.pos.Sqlite.DbMember;
import melberen.pos.Sqlite.DbOrderDetail;
import melberen.pos.Sqlite.DbPrint;
import melberen.pos.Sqlite.DbSaless;
import melberen.pos.Sqlite.DbShop;
import melberen.pos.Sqlite.DbStaff;
import melberen.pos.Sqlite.DbStockCheck;
import melberen.pos.boolthprint.BluetoothService;

/**
 * The application: the shared DAOs, the logged-in shop, the printer connections, and the set-up of
 * the libraries the screens use.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; getApplication returns null before that has run.
     */
    private static MyApplication mApplication;
    public static Context mApplicationContext;

    /**
     * These fields are not assigned here and stay null or 0 until other code sets them.
     */
    public String POS_MCHID;
    public String POS_BRANCHID;
    public String PAY_PCODE;
    public int PAY_PMODE;

    public DBFood Dbfood;
    public DBFoodClass Dbfoodclass;
    public DBFoodOrder Dbfoodorder;
    public DBFoodOrder_table Dbfoodorder_table;
    public DbShop Dbshopadd;
    public DBRefreshTime dbRefreshtime;
    public DBReports DbReports;
    public DbMember dbMember;
    public DbPrint dbPrint;
    public DbStaff dBstaff;
    public DBAttrate Dbattr;
    public DBbillDetail dBbillDetail;
    public DBMemberLv dbMemberlv;
    public DbSaless dbSaless;
    public DbOrderDetail dbOrderDetail;
    public DBPoll_code dbPollcode;
    public DbFoodSales dbFoodSales;
    public DbChangeShift dbChangeShift;
    public DbAttrSalse dbAttrSalse;
    public DbStockCheck dbStockCheck;

    private BluetoothService mBluetoothService;
    private BlueConnectListen mBlueConnectListen;
    private SerialPort mSerialPortPrint;

    /** Told when the Bluetooth printer's connection comes or goes. */
    public interface BlueConnectListen {
        void isBlueConnect(boolean isConnect);
    }

    public static MyApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mApplicationContext = getApplicationContext();
        // The image loader and DBFlow are initialised before any DAO is built or any screen
        // starts.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FlowManager.init(this);

        // One instance of each DAO exists for the whole process, and screens use these fields
        // directly.
        Dbfood = new DBFood(this);
        Dbfoodclass = new DBFoodClass(this);
        Dbfoodorder = new DBFoodOrder(this);
        Dbfoodorder_table = new DBFoodOrder_table(this);
        Dbshopadd = new DbShop(this);
        dbRefreshtime = new DBRefreshTime(this);
        DbReports = new DBReports(this);
        dbMember = new DbMember(this);
        dbPrint = new DbPrint(this);
        dBstaff = new DbStaff(this);
        Dbattr = new DBAttrate(this);
        dBbillDetail = new DBbillDetail(this);
        dbMemberlv = new DBMemberLv(this);
        dbSaless = new DbSaless(this, this);
        dbOrderDetail = new DbOrderDetail(this);
        dbPollcode = new DBPoll_code(this);
        dbFoodSales = new DbFoodSales(this, this);
        dbChangeShift = new DbChangeShift(this);
        dbAttrSalse = new DbAttrSalse(this);
        dbStockCheck = new DbStockCheck(this);

        // ACL events fire for any Bluetooth device, not only the printer. The listener gets true
        // on connect and false on disconnect.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on the application context with no unregister, so it lasts as long as the
        // process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only one listener is kept; setBlueConnectListen replaces it, and while it is
                // null the events are dropped.
                if (mBlueConnectListen != null) {
                    mBlueConnectListen.isBlueConnect(BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction()));
                }
            }
        }, filter);
    }

    public BluetoothService getBluetoothService() {
        return mBluetoothService;
    }

    public void setBluetoothService(BluetoothService service) {
        mBluetoothService = service;
    }

    public void setBlueConnectListen(BlueConnectListen listen) {
        mBlueConnectListen = listen;
    }

    /** Opens the serial printer port once; an unusable path throws InvalidParameterException. */
    public SerialPort getSerialPortPrint(String path) {
        // The port is opened once at 9600 baud with flags 0, and later calls return it unchanged
        // even when they pass a different path.
        if (mSerialPortPrint == null) {
            try {
                mSerialPortPrint = new SerialPort(new File(path), 9600, 0);
            } catch (IOException e) {
                throw new InvalidParameterException(e.getMessage());
            }
        }
        return mSerialPortPrint;
    }

    public void closeSerialPort() {
        if (mSerialPortPrint != null) {
            // Setting the field to null lets the next getSerialPortPrint open the port again.
            mSerialPortPrint.close();
            mSerialPortPrint = null;
        }
    }
}
