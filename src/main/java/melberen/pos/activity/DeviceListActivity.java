/*
 * Shows a Bluetooth device picker and hands the chosen MAC address back to the activity that
 * started it. Bonded devices are listed once in onCreate, while discovered ones arrive through
 * mReceiver after the scan button starts discovery. Each list has a parallel address list, so a
 * tapped row's position maps straight to an address. The result stays RESULT_CANCELED unless
 * choose runs, and onDestroy stops discovery and unregisters the receiver that onCreate
 * registered.
 */
package melberen.pos.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;

/**
 * Lists the paired Bluetooth devices and, after "scan", the ones discovered nearby. Picking one
 * returns RESULT_OK with its MAC address in EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mPairedAdapter;
    private ArrayAdapter<String> mNewAdapter;
    /**
     * Addresses in the same order as the rows of mPairedAdapter, so a click position indexes both;
     * the two must always be appended together.
     */
    private final List<String> mPairedAddresses = new ArrayList<>();
    /**
     * Parallel to mNewAdapter's rows; it is also the duplicate check for ACTION_FOUND, because a
     * device can be reported more than once in one scan.
     */
    private final List<String> mNewAddresses = new ArrayList<>();
    private Button mScanButton;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because they already appear in the paired list, and a
                // repeated address is dropped so each device shows once.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED
                        && !mNewAddresses.contains(device.getAddress())) {
                    mNewAddresses.add(device.getAddress());
                    mNewAdapter.add(label(device));
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                mScanButton.setEnabled(true);
                mScanButton.setText(R.string.widgets_device_scan);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_device_list);
        // Set first so that leaving with Back, or any path other than choose, reports
        // RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        mPairedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mNewAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView pairedList = (ListView) findViewById(R.id.widgets_paired_devices);
        ListView newList = (ListView) findViewById(R.id.widgets_new_devices);
        pairedList.setAdapter(mPairedAdapter);
        newList.setAdapter(mNewAdapter);
        pairedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(mPairedAddresses.get(position));
            }
        });
        newList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(mNewAddresses.get(position));
            }
        });

        mScanButton = (Button) findViewById(R.id.widgets_scan_devices);
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows and addresses are cleared together to keep positions aligned, and a
                // running discovery is cancelled before a new one starts.
                mNewAdapter.clear();
                mNewAddresses.clear();
                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }
                mBtAdapter.startDiscovery();
                // The button stays disabled until ACTION_DISCOVERY_FINISHED reaches mReceiver.
                mScanButton.setEnabled(false);
                mScanButton.setText(R.string.widgets_device_scanning);
            }
        });

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mReceiver, filter);

        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
            mPairedAddresses.add(device.getAddress());
            mPairedAdapter.add(label(device));
        }
    }

    private String label(BluetoothDevice device) {
        return device.getName() + "\n" + device.getAddress();
    }

    private void choose(String address) {
        // Discovery is stopped before returning, since a running scan would keep going after the
        // picker closes.
        mBtAdapter.cancelDiscovery();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBtAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
    }
}
