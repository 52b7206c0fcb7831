/*
 * Lists the user's saved backups from the server, lets a row be picked, deleted by swiping, or
 * restored. getList() loads the first page, sorts its rows by createtime in descending order and
 * stores them in backupList, which MyAdapter reads directly; pos keeps the selected row index, or
 * -1. Restore starts a file download into the SysDB temp file name, and the result arrives later
 * on the EventBus through onEventMainThread. That is why the activity registers in onCreate and
 * unregisters in onDestroy. A completed download sets the app's shared-database flag, asks the
 * user to restart and closes the screen.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.FileResultEntity;
import com.android.pc.ioc.event.EventBus;
import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.model.http.BackupList;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.ScreenUtils;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

import java.util.Collections;
import java.util.Comparator;

public class BackupListActivity extends BaseFragmentActivity implements View.OnClickListener {

    SwipeMenuListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so download results posted while this screen is open reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_backup_list);
        lv = (SwipeMenuListView) findViewById(R.id.lv);
        // Each row gets one red swipe item, 90dp wide, that asks to delete that row.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                // set item width
                openItem.setWidth(ScreenUtils.dip2px(APP.app, 90));
                // set item title
                openItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        lv.setMenuCreator(creator);
        // The adapter is attached before getList() starts, because the callback refreshes it
        // through my.
        my = new MyAdapter();
        lv.setAdapter(my);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(this);
        setSkinBackgroundDrawable(btn_ok, 2);
        getList();
        inintlistener();
        // Tapping a row only records its index as the restore target; the redraw moves the
        // selected icon to that row.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int _pos, long id) {
                pos = _pos;
                my.notifyDataSetChanged();
            }
        });

        initTitlebar(getString(R.string.Saved_entries), true, false, R.drawable.fanhui, -1, null, null);
    }


    private void inintlistener() {
        // 侧滑菜单项的点击监听
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Returning false closes the swipe menu while the confirmation dialog is up.
                showDelDialog(position);
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    /**
     * 删除dialog
     *
     */
    private void showDelDialog(final int position) {
        final AlertDialog myDialog = new AlertDialog.Builder(
                BackupListActivity.this).create();
        // The custom layout is set after show(), once the dialog's window exists, and it replaces
        // the default content.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.item_dialog);
        Button noButton = (Button) myDialog.getWindow().findViewById(
                R.id.no_button);
        Button yesButton = (Button) myDialog.getWindow().findViewById(
                R.id.yes_button);
        noButton.setText(getString(R.string.cancel));
        yesButton.setText(getString(R.string.OK));

        noButton.setVisibility(View.VISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().findViewById(R.id.tv_moshi).setVisibility(View.VISIBLE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the index at the time of the swipe; the row id at that index is
                // read only when OK is tapped.
                Del(backupList.getRows().get(position).getId());
                myDialog.dismiss();

            }
        });

        TextView hintText = (TextView) myDialog.getWindow().findViewById(R.id.hint_text);
        TextView hint = (TextView) myDialog.getWindow().findViewById(R.id.hint);
        getWindowManager();


        hint.setText(getString(R.string.Reminder));

        hintText.setText(getString(R.string.enter_de));
        // Fixed width of 768 pixels, with the height following the content.
        myDialog.getWindow().setLayout(768, ViewGroup.LayoutParams.WRAP_CONTENT);
        myDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 删除
     *
     */
    private void Del(String id) {
        AjaxParams params = new AjaxParams();
        LoginEntity login = APP.app.getLogin(mContext);


        if (login != null) {
            // Sends the user id and the backup row's id; a success reply reloads the whole list,
            // which also clears the selection.
            params.put("userid", login.getUserid());
            Log.e("useridsss", "Del: " + login.getUserid());
            params.put("id", id);


            FinalHttp fH = new FinalHttp();
            fH.post(HttpUrlUtils.GetUrl("delete_backup_if.do?"), params, new
                    AjaxCallBack<String>(mContext) {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            dialogUtil.dismissLoading();
                            dialogUtil.showToast(mContext, BackupListActivity.this.getString(R.string.common_jsonnull_message));

                        }

                        @Override
                        public void onSuccess(String t) {
                            JSONObject object = JSON.parseObject(t);

                            if (object != null) {

                                if (Constant.http_success.equals(object.getString("success"))) {
                                    getList();
                                    return;
                                }

                            }


                        }
                    });


        }


    }

    MyAdapter my;
    /**
     * Index of the selected row in backupList.getRows(), or -1 when nothing is selected; restore
     * does nothing while it is negative.
     */
    int pos = -1;

    @Override
    public void changeLang() {
        btn_ok.setText(getString(R.string.Restore));
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok://恢复
                downFile();
                break;

        }
    }

    Button btn_ok;

    void downFile() {
        // Without a selected row the restore button does nothing. Otherwise the chosen backup's
        // file path is downloaded to the temp database name, and the indicator stays up until the
        // completed status arrives.
        if (pos >= 0) {
            FileLoaderManager.download(backupList.getRows().get(pos).getFilePath(), SysDB.getDBTempFilename());
            dialogUtil.showLoading(mContext, getString(R.string.Download), getString(R.string.Wait));
        }
    }

    void getList() {
        AjaxParams params = new AjaxParams();
        LoginEntity login = APP.app.getLogin(mContext);

        if (login != null) {
            dialogUtil.showLoading(mContext);
            params.put("userid", login.getUserid());
            // Requests only page 1 with up to 10 rows, so at most the ten backups on that page are
            // listed.
            params.put("page", "1");
            params.put("rows", "10");

            FinalHttp fH = new FinalHttp();
            fH.post(HttpUrlUtils.GetUrl("get_backup_if.do"), params, new
                    AjaxCallBack<String>(mContext) {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            dialogUtil.dismissLoading();
                            dialogUtil.showToast(mContext, BackupListActivity.this.getString(R.string.common_jsonnull_message));

                        }

                        @Override
                        public void onSuccess(String t) {
                            dialogUtil.dismissLoading();
                            JSONObject object = JSON.parseObject(t);

                            if (object != null) {
                                if (Constant.http_success.equals(object.getString("success"))) {
                                    backupList = APP.app.g.fromJson(t, BackupList.class);


                                    // Sorting compares t2 to t1, which reverses the natural order
                                    // of createtime, so the largest value comes first.
                                    Collections.sort(backupList.getRows(), new Comparator<BackupList.Item>() {
                                        @Override
                                        public int compare(BackupList.Item t1, BackupList.Item t2) {


                                            return t2.getCreatetime().compareTo(t1.getCreatetime());

                                        }
                                    });
                                } else {
                                    // An unsuccessful reply empties the list through getCount()
                                    // returning 0, rather than keeping stale rows.
                                    backupList = null;

                                }
                                // Indexes may point to other rows after a reload, so the selection
                                // is reset; a null parse result skips this and leaves the old list
                                // as it was.
                                pos = -1;
                                my.notifyDataSetChanged();
                            }
                        }
                    });


        }

    }

    BackupList backupList;

    class MyAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the other adapter methods, which read backupList
            // without a check, only run while rows exist.
            return backupList == null ? 0 : backupList.getRows().size();
        }

        @Override
        public Object getItem(int position) {
            return backupList.getRows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            BackupList.Item item = backupList.getRows().get(position);
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_backup_list, null);
            }
            TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);

            tv_size.setText(item.getFilesize());
            tv_date.setText(item.getCreatetime());
            // The row at pos gets the selected icon and every other row the unselected one, so one
            // notifyDataSetChanged redraws the selection.
            if (position == pos) {
                iv_icon.setImageResource(R.drawable.person_13);
            } else {
                iv_icon.setImageResource(R.drawable.person_12);
            }
            return new ContentViewWrapper(convertView, true);
        }
    }

    /**
     * Only status 3 is handled: the file must exist as a regular file before the indicator closes,
     * the restart hint is shown and the shared-database flag is set. The other statuses leave the
     * indicator showing.
     */
    public void onEventMainThread(FileResultEntity result) {
        switch (result.getStatus()) {
            case 0:


                break;
            case 1:
                break;
            case 2:// 暂停中

                break;
            case 3:// 下载完成
                if (result.getFile().isFile() && result.getFile().exists()) {
                    dialogUtil.dismissLoading();
                    dialogUtil.showToast(mContext, getString(R.string.Restart_App));
                    APP.app.setShareDB(true);
                    finish();


                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters so the bus no longer delivers results to the closed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
