/*
 * Searches for IP cameras through the NativeCaller search and lets the user save one. startSearch
 * clears the list, shows a spinner, starts the native search on a worker thread and schedules
 * updateThread three seconds later. Meanwhile results arrive through callBackSearchResultData,
 * registered with BridgeService in onCreate. updateThread stops the search, closes the spinner and
 * has updateListHandler refresh the list or report that nothing was found. Tapping a result saves
 * it with fixed credentials, posts event 203 and closes the screen.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.adapter.SearchListAdapter;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.IpCamEntity;
import com.garteno.GreenSmartDamao.service.BridgeService;
import com.garteno.GreenSmartDamao.util.ToastUtils;

import java.util.Map;

import vstc2.nativecaller.NativeCaller;

public class CameraSearchListActivity extends BaseFragmentActivity implements
        BridgeService.AddCameraInterface {
    private SearchListAdapter listAdapter = null;
    private ProgressDialog progressdlg = null;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_add);
        initTitlebar(getString(R.string.select_ip), true, true, R.drawable.fanhui,
                -1, null, getString(R.string.refresh));

        progressdlg = new ProgressDialog(this);
        progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdlg.setMessage(getString(R.string.searching_tip));

        listView = (ListView) findViewById(R.id.listView);
        listAdapter = new SearchListAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with no content map is ignored; otherwise the camera id is added with the
                // fixed user name and password set below, and the row's name is only logged.
                Map<String, Object> map = listAdapter.getItemContent(position);
                String strPwd, strName, strDID, strUser;

                if (map != null) {
                    strName = (String) map.get("camera_name");
                    strDID = (String) map.get("cameraid");

                    strUser = "admin";
                    strPwd = "888888";

                    addIpCamItem(strDID, strUser, strPwd);
                    System.out
                            .println("strDID = " + strDID + " strUser = " + strUser + " strPwd = "
                                    + " strName = " + strName);
                }
            }
        });

        // The callback is registered before the search starts so early results reach the adapter;
        // onDestroy clears it again.
        BridgeService.setAddCameraInterface(this);
        startSearch();
    }



    // 添加ip摄像机
    private void addIpCamItem(String DID, String user, String pwd) {

        // A camera already stored under this id is not added a second time; in both cases the
        // screen finishes.
        IpCamEntity entity = IpCamEntity.getIpCameraByUid(DID);

        if (entity != null) {
            ToastUtils.showLongToastSafe(this, getString(R.string.yet));
        } else {
            entity = new IpCamEntity(user, pwd, DID);
            entity.save();

            ToastUtils.showLongToastSafe(this, getString(R.string.Add_suc));

            // Event 203 carries the new camera's item to subscribers; DeviceAddActivity also
            // closes itself on 203.
            EventEntity eventEntity = new EventEntity(203);
            eventEntity.setObj(entity.getIpCamItem());
            EventBus.getDefault().post(eventEntity);
        }
        finish();
    }

    private void startSearch() {
        listAdapter.ClearAll();

        progressdlg.setMessage(getString(R.string.searching_tip));
        progressdlg.show();
        // Cancelling the pending updateThread first means a refresh pressed during a search
        // restarts the three-second window instead of ending the new search early.
        updateListHandler.removeCallbacks(updateThread);
        // StartSearch runs off the main thread; results come back through
        // callBackSearchResultData.
        new Thread(new SearchThread()).start();
        updateListHandler.postDelayed(updateThread, 3000);
    }

    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID,
                                         String strIpAddr, int port) {
        if (!listAdapter.AddCamera(strMac, strName, strDeviceID)) {

            /*
             * camera is exists while add it
             */

        }
    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void rightClick() {
        startSearch();
    }

    @Override
    protected void leftClick() {
        finish();
    }

    private class SearchThread implements Runnable {
        public void run() {
            Log.d("tag", "startSearch");
            NativeCaller.StartSearch();
        }
    }

    Handler updateListHandler = new Handler() {
        public void handleMessage(Message msg) {
            // what 1 is the only message sent here, by updateThread once the search window ends.
            if (msg.what == 1) {
                listAdapter.notifyDataSetChanged();
                if (listAdapter.getCount() > 0) {
                    listView.setAdapter(listAdapter);
                } else {
                    Toast.makeText(CameraSearchListActivity.this,
                            CameraSearchListActivity.this.getResources().getString(R.string.add_search_no),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    Runnable updateThread = new Runnable() {
        public void run() {
            // Runs on the thread of updateListHandler, which is created with the activity, and
            // refreshes the list by sending a message rather than touching the adapter directly.
            NativeCaller.StopSearch();

            progressdlg.dismiss();
            Message msg = updateListHandler.obtainMessage();
            msg.what = 1;
            updateListHandler.sendMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        // Dropping all pending callbacks and messages keeps updateThread and its refresh message
        // from touching views after the activity is gone; the native search is stopped in case it
        // is still running.
        updateListHandler.removeCallbacksAndMessages(null);
        NativeCaller.StopSearch();
        if (progressdlg != null && progressdlg.isShowing()) {
            progressdlg.dismiss();
        }
        BridgeService.setAddCameraInterface(null);
        super.onDestroy();
    }
}
