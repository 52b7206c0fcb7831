/*
 * Shows the signed-in user's page: name, login name, avatar, counts of rooms, scenes and devices,
 * and entries that open other screens. onCreateView binds the views and fills the profile from
 * APP.app's login. It also registers with EventBus so that onEventMainThread can refresh the name
 * on event 16. onResume recounts rooms, scenes and devices each time the page comes back. The
 * backup entry goes through a confirm dialog to backup, which uploads the local database file
 * sys.db together with the user id and its size, then reports the result with toasts.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.RoomListActivity;
import com.garteno.GreenSmartDamao.activity.ShopingActivity;
import com.garteno.GreenSmartDamao.activity.left.AccountManagementActivity;
import com.garteno.GreenSmartDamao.activity.left.BackupListActivity;
import com.garteno.GreenSmartDamao.activity.left.HelpListActivity;
import com.garteno.GreenSmartDamao.activity.left.SettingActivity;
import com.garteno.GreenSmartDamao.activity.left.ShareActivity;
import com.garteno.GreenSmartDamao.activity.left.VoiceListActivity;
import com.garteno.GreenSmartDamao.model.DeviceList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.model.SceneList;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.garteno.GreenSmartDamao.view.custompanle.ZZScUtil;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;

public class UserFragment extends Fragment implements View.OnClickListener {

    private LinearLayout ll_titlebar;
    private CircleImageView civ_user;

    private TextView tv_name;
    private TextView tv_phone;

    private TextView tv_device;
    private TextView tv_room;
    private TextView tv_backup;
    private TextView tv_recovery;
    private TextView tv_fenxiang;
    private TextView tv_setting;
    private TextView tv_about;

    private TextView tv_shopping;

    private TextView tv_room_sum;
    private TextView tv_scene_sum;
    private TextView tv_device_sum;

    /**
     * One helper, reused by every backup, that shows and dismisses the loading indicator and shows
     * the error toast.
     */
    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * Without a login nothing happens and no feedback is shown. Otherwise the loading indicator is
     * shown first and dismissed on each exit path: a missing file, a request failure or a
     * response.
     */
    private void backup() {
        AjaxParams params = new AjaxParams();
        LoginEntity loginEntity = APP.app.getLogin(getContext());
        if (loginEntity != null) {
            dialogUtil.showLoading(getContext());
            File sysFile = getContext().getDatabasePath("sys.db");
            params.put("userid", loginEntity.getUserid());
            // Integer division truncates to whole kilobytes: 1536 bytes gives "1KB", and a file
            // under 1024 bytes gives "0KB".
            params.put("filesize", sysFile.length() / 1024 + "KB");
            try {
                // Putting a file that cannot be opened throws FileNotFoundException, which ends
                // the backup before any request is sent.
                params.put("file", sysFile);
            } catch (FileNotFoundException e) {
                dialogUtil.dismissLoading();
                dialogUtil.showToast(getContext(), getString(R.string.common_jsonnull_message));
                return;
            }
            FinalHttp finalHttp = new FinalHttp();
            // The endpoint path is turned into a full URL by HttpUrlUtils.GetUrl; the callback is
            // built with the fragment's context.
            finalHttp.post(HttpUrlUtils.GetUrl("add_backup_if.do"),
                    params,
                    new AjaxCallBack<String>(getContext()) {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            dialogUtil.dismissLoading();
                            dialogUtil.showToast(getContext(), getString(R.string.common_jsonnull_message));
                        }

                        @Override
                        public void onSuccess(String s) {
                            dialogUtil.dismissLoading();
                            // A toast appears only when the "success" field equals
                            // Constant.http_success; an unparsable-to-null body or any other value
                            // ends silently after the loading indicator is dismissed.
                            JSONObject jsonObject = JSON.parseObject(s);
                            if (jsonObject != null) {
                                String success = jsonObject
                                        .getString("success");
                                if (Constant.http_success.equals(success)) {
                                    new ZZToast(getContext()).show(getString(R.string.Back_suc), 2000);
                                }
                            }
                        }
                    });
        }
    }

    private void init() {
        // The name is shown only when a login exists, but the phone label is always set from
        // APP.app.getLoginName.
        LoginEntity loginEntity = APP.app.getLogin();
        if (loginEntity != null) {
            tv_name.setText(loginEntity.getName());
        }
        tv_phone.setText(APP.app.getLoginName());
        showHeadImg();
    }

    /**
     * Only the avatar, the name and the menu entries get click handlers; the title bar and the
     * three count labels do not.
     */
    private void initView(View view) {
        ll_titlebar = (LinearLayout) view.findViewById(R.id.ll_titlebar);
        civ_user = (CircleImageView) view.findViewById(R.id.civ_user);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_device = (TextView) view.findViewById(R.id.tv_device);
        tv_room = (TextView) view.findViewById(R.id.tv_room);
        tv_backup = (TextView) view.findViewById(R.id.tv_backup);
        tv_recovery = (TextView) view.findViewById(R.id.tv_recovery);
        tv_fenxiang = (TextView) view.findViewById(R.id.tv_fenxiang);
        tv_setting = (TextView) view.findViewById(R.id.tv_setting);
        tv_about = (TextView) view.findViewById(R.id.tv_about);
        tv_shopping = (TextView) view.findViewById(R.id.tv_shopping);

        tv_room_sum = (TextView) view.findViewById(R.id.tv_room_sum);
        tv_scene_sum = (TextView) view.findViewById(R.id.tv_scene_sum);
        tv_device_sum = (TextView) view.findViewById(R.id.tv_device_sum);

        civ_user.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_device.setOnClickListener(this);
        tv_room.setOnClickListener(this);
        tv_backup.setOnClickListener(this);
        tv_recovery.setOnClickListener(this);
        tv_fenxiang.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_shopping.setOnClickListener(this);

    }

    /**
     * The backup starts only from the positive button; both buttons dismiss the dialog first.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.Reminder);
        builder.setMessage(R.string.confirm_backups);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                backup();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
                startActivity(new Intent(getContext(), AccountManagementActivity.class));
                break;
            case R.id.tv_device:
                startActivity(new Intent(getContext(), VoiceListActivity.class));
                break;
            case R.id.civ_user:
                // Picking an avatar needs a login and is handed to the host activity with the
                // avatar view as the target; the cast requires the host to be a HomeActivity.
                if (APP.app.getLogin(getContext()) != null) {
                    ((HomeActivity) getActivity()).getPicture(1, civ_user);
                }
                break;
            case R.id.tv_shopping:
                startActivity(new Intent(getContext(), ShopingActivity.class));
                break;
            case R.id.tv_backup:
                showDialog();
                break;
            case R.id.tv_room:
                startActivity(new Intent(getContext(), RoomListActivity.class));
                break;
            case R.id.tv_recovery:
                startActivity(new Intent(getContext(), BackupListActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.tv_fenxiang:
                startActivity(new Intent(getContext(), ShareActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(getContext(), HelpListActivity.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with attachToRoot false lets the fragment manager attach the view
        // itself.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Paired with the unregister in onDestroyView, so events are delivered only while tv_name
        // exists.
        EventBus.getDefault().register(this);
        initView(view);
        init();

        // On API 19 and above the title bar gets 10dp of padding on the left, right and bottom,
        // and 30dp on top.
        if (Build.VERSION.SDK_INT >= 19) {
            ll_titlebar.setPadding(ZZScUtil.dip2px(getActivity(), 10),
                    ZZScUtil.dip2px(getActivity(), 30),
                    ZZScUtil.dip2px(getActivity(), 10),
                    ZZScUtil.dip2px(getActivity(), 10)
            );
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this method on the main thread, so tv_name can be updated directly; any event
     * id other than 16 is ignored.
     */
    public void onEventMainThread(EventEntity eventEntity){
        if (eventEntity.getEventId() ==16){
            tv_name.setText(APP.app.getLogin().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The three lists are rebuilt on every resume, so counts changed on the screens opened
        // from here show up when the user returns.
        RoomList roomList = new RoomList();

        SceneList sceneList = new SceneList(2);
        DeviceList deviceList = new DeviceList(3);

        tv_room_sum.setText(String.valueOf(roomList.size()));
        tv_scene_sum.setText(String.valueOf(sceneList.size()));
        tv_device_sum.setText(String.valueOf(deviceList.size()));
    }

    /**
     * With a login, the image is loaded by Glide only when the URL is longer than one character;
     * otherwise the current image stays. With no login, the default drawable is set.
     */
    public void showHeadImg() {
        LoginEntity adminEntity = APP.app.getLogin();
        if (adminEntity != null) {
            if (adminEntity.getUrl().length() > 1 ) {
                Glide.with(getActivity()).load(adminEntity.getUrl()).into(civ_user);
            }
        } else {
            civ_user.setImageResource(R.drawable.default_oo);
        }
    }
}
