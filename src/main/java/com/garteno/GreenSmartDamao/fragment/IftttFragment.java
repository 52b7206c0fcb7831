/*
 * Searches the local network for host devices, lists them, and opens IftttListActivity for a
 * tapped host with its uid, IP and port. A search starts from onCreateView, from the reload text,
 * from pull-to-refresh, and each time the fragment is shown again. Results come back through a
 * selcetWifi.GetHost callback that filters and deduplicates them into hostDatas and then posts
 * message 1 to the handler, which toggles the list and error panels and refreshes the adapter. A
 * separate 5 second delayed check shows the error panel if hostDatas is still empty at that point.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.IftttListActivity;
import com.garteno.GreenSmartDamao.hardware.selcetWifi;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.dorterio.IOTC.st_LanSearchInfo;
import com.dorterio.Smarthome.comm.NearUid;

import java.util.ArrayList;
import java.util.List;

public class IftttFragment extends Fragment {

    private ListView mListView;
    private MyAdapter adapter;//搜索到的设备的adapter
    /**
     * Raw search results, replaced wholesale by each callback before filtering.
     */
    private List<st_LanSearchInfo> list = new ArrayList<>();//返回的设备数据
    /**
     * Hosts actually shown; the adapter and the item click handler both index this list, so list
     * positions line up with it.
     */
    private List<NearUid> hostDatas = new ArrayList<>();//自定义的设备数据
    private DialogUtil dialogUtil = new DialogUtil();
    private LinearLayout ll_error;
    private TextView tv_reload;
    private RelativeLayout rl_lv;
    private SwipeRefreshLayout swipeLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ifttt, container, false);
        mListView = (ListView) view.findViewById(R.id.listview);
        ll_error = (LinearLayout) view.findViewById(R.id.ll_error);
        tv_reload = (TextView) view.findViewById(R.id.tv_reload);
        rl_lv = (RelativeLayout) view.findViewById(R.id.rl_lv);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // 设置下拉进度的主题颜色
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        initListener();
        startThread();
        return view;
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Intent i = new Intent();
                i.setClass(getActivity(), IftttListActivity.class);
                // pos indexes hostDatas directly, which is the same list the adapter draws rows
                // from.
                i.putExtra("host_uid", hostDatas.get(pos).getUid());
                i.putExtra("host_ip", hostDatas.get(pos).getIp());
                i.putExtra("port", hostDatas.get(pos).getPort());
                startActivity(i);
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getDevice(0) is called on the shared APP.app.selcetWifi before the new search
                // starts.
                APP.app.selcetWifi.getDevice(0);
                startThread();
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This timeout only stops the spinner and switches to the error panel; unlike
                // startThread it has no loading dialog to dismiss.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hostDatas.size() == 0) {
                            swipeLayout.setRefreshing(false);
                            ll_error.setVisibility(View.VISIBLE);
                            rl_lv.setVisibility(View.GONE);
                        }
                    }
                }, 5000);
                getData();
            }
        });

    }

    /**
     * Shows the loading dialog, starts a search, and after 5000 ms falls back to the error panel
     * if no host has arrived. When hosts did arrive, handleMessage has already dismissed the
     * dialog and the delayed check does nothing.
     */
    private void startThread() {
        dialogUtil.showLoading(getActivity(), null, getString(R.string.Search_host));
        getData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hostDatas.size() == 0) {
                    dialogUtil.dismissLoading();
                    swipeLayout.setRefreshing(false);
                    ll_error.setVisibility(View.VISIBLE);
                    rl_lv.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    private void getData() {
        APP.app.selcetWifi.getHost(new selcetWifi.GetHost() {
            @Override
            public void getHost(ArrayList<st_LanSearchInfo> result) {
                // Clearing both lists first makes each callback replace the previous result
                // instead of appending to it.
                list.clear();
                hostDatas.clear();
                list.addAll(result);
                for (int i = 0; i < list.size(); i++) {
                    String uid = list.get(i).getUID();
                    String ip = list.get(i).getIP();
                    // Hosts whose uid ends in the four characters "0001" are left out; this
                    // assumes every uid has at least four characters.
                    if (!uid.substring(uid.length() - 4).equals("0001")) {
                        try {
                            NearUid nearUid = new NearUid();
                            nearUid.setUid(uid);
                            nearUid.setIp(ip);
                            nearUid.setPort(String.valueOf(list.get(i).getPort()));
                            hostDatas.add(nearUid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // drop entries with duplicate uid
                for (int i = 0; i < hostDatas.size() - 1; i++) {
                    // j runs backwards from the end, so removing index j never shifts entries
                    // still to be compared, and the first occurrence of a uid is the one kept.
                    // Example: uids A,B,A,A; with i=0 indexes 3 and 2 are removed, leaving A,B.
                    for (int j = hostDatas.size() - 1; j > i; j--) {
                        if (hostDatas.get(j).getUid().equals(hostDatas.get(i).getUid())) {
                            hostDatas.remove(j);
                        }
                    }
                }
                // Views are not touched in this callback; the handler message does all view
                // updates.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, and
     * the messages posted by getData are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mListView.setEnabled(true);
                // When the search returns nothing, the loading dialog and refresh spinner stay up
                // until the 5 second timeout clears them.
                if (hostDatas.size() > 0) {
                    dialogUtil.dismissLoading();
                    swipeLayout.setRefreshing(false);
                    ll_error.setVisibility(View.GONE);
                    rl_lv.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    ll_error.setVisibility(View.VISIBLE);
                    rl_lv.setVisibility(View.GONE);
                }
            }
        }
    };

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows hostDatas, the same list the click handler indexes.
            return hostDatas == null ? 0 : hostDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return hostDatas == null ? null : hostDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_host_list, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Each row shows only the host uid.
            viewHolder.tv_name.setText(hostDatas.get(i).getUid());
            return view;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the old list is emptied and shown empty,
        // and a new search with the loading dialog begins.
        if (!hidden) {
            hostDatas.clear();
            adapter.notifyDataSetChanged();
            startThread();
        }
    }
}
