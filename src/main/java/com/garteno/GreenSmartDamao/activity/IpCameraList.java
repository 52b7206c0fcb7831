/*
 * Lists the cameras held by a new IpCamList; a row shows the username and uid, and a tap returns
 * that camera's uid with RESULT_OK.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.IpCamEntity;
import com.garteno.GreenSmartDamao.model.IpCamList;

/**
 * Picks one of the stored IP cameras; the caller (request 133) gets its uid as "camerauid".
 */
public class IpCameraList extends BaseFragmentActivity {

    /**
     * The adapter and the click handler read this one list, so the uid returned matches the row
     * that was tapped.
     */
    private IpCamList ipCamList = new IpCamList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_camera_list);
        initTitlebar(getString(R.string.select_ip), true, false, R.drawable.fanhui, -1, null, null);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new CameraAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only the uid is returned; the caller gets nothing if the user backs out.
                intent.putExtra("camerauid", ipCamList.get(position).getIpCamItem().getUid());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    class CameraAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from getList, while rows are read through get with the same
            // position.
            return ipCamList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return ipCamList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ipcamera_list, null);
            }
            // Each row shows the username in tv and the uid in tv2.
            IpCamEntity item = ipCamList.get(position);
            ((TextView) convertView.findViewById(R.id.tv)).setText(item.getIpCamItem().getUsername());
            ((TextView) convertView.findViewById(R.id.tv2)).setText(item.getIpCamItem().getUid());
            return convertView;
        }
    }
}
