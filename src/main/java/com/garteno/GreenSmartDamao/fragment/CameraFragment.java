/*
 * Lists the saved IP cameras in a swipe list, opens a P2P connection to each through NativeCaller,
 * and shows each camera's connection status as text. BridgeService reports status through
 * BSMsgNotifyData, which posts it to PPPPMsgHandler; the handler stores a status string per camera
 * UID in typeMap and refreshes CameraAdapter. Row taps and the Edit swipe action read typeMap to
 * choose between asking for the password again, reconnecting, or opening the play or edit screen.
 * Connections start from onCreateView and, one second after onResume, through runUpdate; onDestroy
 * and cameraAllClose stop them, and onPause checks isDestroy to decide. onEventMainThread reloads
 * the list and reconnects after a camera is added or edited.
 */
package com.garteno.GreenSmartDamao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.pc.ioc.event.EventBus;
import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.IPCameraEditActivity;
import com.garteno.GreenSmartDamao.activity.IpCamPlayActivity;
import com.garteno.GreenSmartDamao.adapter.SearchListAdapter;
import com.garteno.GreenSmartDamao.db.table.IpCamItem;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.IpCamEntity;
import com.garteno.GreenSmartDamao.model.IpCamList;
import com.garteno.GreenSmartDamao.service.BridgeService;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.ScreenUtils;
import com.garteno.GreenSmartDamao.util.ToastUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;

import java.util.HashMap;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

public class CameraFragment extends Fragment implements BridgeService.AddCameraInterface, BridgeService.IpcamClientInterface {

    /**
     * Built the first time a password prompt is needed, then kept and reused for the rest of the
     * fragment's life.
     */
    private Dialog loginDialog;
    /**
     * The dialog's fields are held here so that later calls to showLoginDialog can refill them
     * without rebuilding the dialog.
     */
    private EditText etPass;
    private EditText etName;
    private SwipeMenuListView mListView;
    private CameraAdapter cameraAdapter;
    /**
     * The camera last picked by a tap or by the Edit action. play(), the dialog's Connect button
     * and event 232 all act on it, so it must be set before any of them runs.
     */
    private IpCamEntity ipCamEntity;
    /**
     * 0xffff means not set yet; the first call to done() replaces it with 1.
     */
    private int option = 0xffff;
    private int CameraType = 1;
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Every loop, the adapter and position lookups read this list, and UidList replaces it with a
     * new instance.
     */
    private IpCamList ipCamList = new IpCamList();
    private LinearLayout llEmpty;
    /**
     * Maps a camera UID to the last status text. Other code compares these strings with the online
     * and password-error resources, so a UID with no entry counts as neither.
     */
    private Map<String, String> typeMap = new HashMap<>();
    private View view;
    /**
     * Set to false just before the play or edit screen opens, and back to true in onResume.
     * onPause reads it to decide whether to stop connections.
     */
    private boolean isDestroy = true;
    private ProgressDialog progressdlg = null;
    /**
     * Receives LAN search results through callBackSearchResultData.
     */
    private SearchListAdapter listAdapter = null;

    /**
     * Runs on the thread that created it. Each message's what is the callback type, and the bundle
     * carries the parameter and the camera UID. Only type 0, connection status, is acted on.
     */
    private Handler PPPPMsgHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            int msgParam = bd.getInt(STR_MSG_PARAM);
            int msgType = msg.what;
            String did = bd.getString(STR_DID);
            Log.i("aaa","====" + msgType + "--msgParam:" + msgParam + "--did" + did);
            // Any nonzero status dismisses the loading indicator that the login dialog shows.
            // Status 0, connecting, leaves it on screen.
            if(msgParam != 0){
                dialogUtil.dismissLoading();
            }
            switch (msgType) {
                case 0: {
                    int resid = R.string.pppp_status_connecting;
                    // 0:连接中 1:初始化 2:在线 3:连接失败 4:断线 5:无效ID 6:不能连接上设备 7:连接超时 8:密码错误
                    switch (msgParam) {
                        case 0:
                            resid = R.string.pppp_status_connecting;
                            break;
                        case 1:
                            resid = R.string.pppp_status_initialing;
                            break;
                        case 2: {
                            resid = R.string.pppp_status_online;
                            // When a camera comes online, a get_status.cgi request is sent using
                            // the stored password of the first list entry whose UID matches did.
                            for (IpCamEntity ipCamEntity : ipCamList.getList()
                                 ) {
                                System.out.println("aaa---" + ipCamEntity.getIpCamItem().getUid());
                                if (ipCamEntity.getIpCamItem().getUid().equals(did)) {
                                    NativeCaller.TransferMessage(did,
                                            "get_status.cgi?loginuse=admin&loginpas="
                                            + ipCamEntity.getIpCamItem().getPwd() + "&user="
                                            + "admin" + "&pwd=" + ipCamEntity.getIpCamItem().getPwd(), 1);
                                    break;
                                }
                            }
                            break;
                        }
                        case 3:
                            resid = R.string.pppp_status_connect_failed;
                            break;
                        case 4:
                            resid = R.string.pppp_status_disconnect;
                            break;
                        case 5:
                            resid = R.string.pppp_status_invalid_id;
                            break;
                        case 6:
                            resid = R.string.device_not_on_line;
                            break;
                        case 7:
                            resid = R.string.Time_out;
                            break;
                        case 8:
                            resid = R.string.pppp_status_pwd_error;
                            break;
                        // Any status outside 0 to 8 shows the unknown-device text.
                        default:
                            resid = R.string.pppp_dev_type_unknown;
                            break;
                    }
                    // Online also asks the device for its system parameters.
                    if (msgParam == 2) {
                        NativeCaller.PPPPGetSystemParams(did, 4);
                    }
                    // Invalid ID (5) and wrong password (8) end the connection for that UID. resid
                    // is set to the same text the switch already chose.
                    if (msgParam == 5) {
                        NativeCaller.StopPPPP(did);
                        resid = R.string.pppp_status_invalid_id;
                    } else if (msgParam == 8) {
                        NativeCaller.StopPPPP(did);
                        resid = R.string.pppp_status_pwd_error;
                    }

                    // The text is stored, not the code. For example, status 8 for a UID stores the
                    // password-error string, so the next tap on that camera opens the login dialog
                    // instead of playing.
                    typeMap.put(did, getString(resid));
                    cameraAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * Main-thread handler for the delayed reconnect and play runnables.
     */
    Handler handler = new Handler();
    /**
     * Posted one second after onResume or cameraAllStart to reconnect every camera.
     */
    Runnable runUpdate = new Runnable() {

        @Override
        public void run() {
            connect();
        }
    };

    Runnable runPlay = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    /**
     * Starts one connection per listed camera, using user admin and the camera's stored password.
     * Each connection gets its own thread through done(). An empty list starts nothing.
     */
    private void connect() {
        for (IpCamEntity ipcam : ipCamList.getList()) {
            done(ipcam.getIpCamItem().getUid(), "admin", ipcam.getIpCamItem().getPwd());
            System.out.println("CameraFragment connect");
        }

    }

    /**
     * An empty UID does nothing. Only strDID and strPwd reach the thread, which always receives
     * admin as the user, whatever strUser holds.
     */
    private void done(String strDID, String strUser, String strPwd) {
        Intent rtnIntent = new Intent();
        if (strDID.length() != 0) {
            if (option == 0xffff) {
                option = 1;
            }
            rtnIntent.putExtra("camera_option", option);

            rtnIntent.putExtra("cameraid", strDID);
            rtnIntent.putExtra("camera_user", strUser);
            rtnIntent.putExtra("camera_pwd", strPwd);
            rtnIntent.putExtra("camera_type", CameraType);
            new Thread(new StartPPPPThread(strDID, "admin", strPwd)).start();
        }
    }


    /**
     * Wires the row tap and the swipe menu. The menu indices 0 (Edit) and 1 (Delete) follow the
     * order in which setSMEListView adds the items.
     */
    private void initListener() {
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    // Edit makes the same three-way choice as play(): a password error prompts for
                    // a new password, any other non-online state shows the offline toast and
                    // reconnects, and an online camera opens the edit screen with its uid, name
                    // and pwd.
                    case 0:
                        ipCamEntity = ipCamList.get(position);
                        if (getString(R.string.pppp_status_pwd_error).equals(typeMap.get(ipCamEntity.getIpCamItem().getUid()))) {
                            showLoginDialog(ipCamEntity.getIpCamItem().getUid());
                        } else {
                            if (!getString(R.string.pppp_status_online).equals(typeMap.get(ipCamEntity.getIpCamItem().getUid()))) {
                                ZZToast.showOnMainThread(getString(R.string.ip_offline));
                                done(ipCamEntity.getIpCamItem().getUid(), "admin", ipCamEntity.getIpCamItem().getPwd());
                            } else {
                                // Cleared before leaving so that onPause sees that the edit screen
                                // is opening.
                                isDestroy = false;
                                Intent editIntent = new Intent(getActivity(), IPCameraEditActivity.class);
                                editIntent.putExtra("uid", ipCamEntity.getIpCamItem().getUid());
                                editIntent.putExtra("name", ipCamEntity.getIpCamItem().getUsername());
                                editIntent.putExtra("pwd", ipCamEntity.getIpCamItem().getPwd());
                                startActivity(editIntent);
                            }
                        }
                        break;
                    case 1:
                        // The connection is stopped before deleteIpCam runs, while position still
                        // maps to this camera's UID. UidList then reloads the list and switches to
                        // the empty view if none remain.
                        NativeCaller.StopPPPP(ipCamList.get(position).getIpCamItem().getUid());
                        ipCamList.deleteIpCam(position);
                        ToastUtils.showLongToastSafe(getActivity(), getString(R.string.delete_suc));
                        cameraAdapter.notifyDataSetChanged();
                        UidList();
                        break;
                }
                return false;
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera is captured at tap time; runPlay reads it up to 500 ms later.
                ipCamEntity = ipCamList.get(position);
                System.out.println("aaa  " + typeMap.get(ipCamEntity.getIpCamItem().getUid()));
                // Waits 500 ms before play(). A second tap within that time replaces the pending one.
                handler.removeCallbacks(runPlay);
                handler.postDelayed(runPlay, 500);
            }
        });

    }

    /**
     * Runs from runPlay on the main thread and decides by the camera's status text. Password error
     * opens the login dialog, a camera not online is reconnected, and an online camera opens
     * IpCamPlayActivity with its did and pwd after a 100 ms pause on this thread.
     */
    private void play() {
        if (getString(R.string.pppp_status_pwd_error).equals(typeMap.get(ipCamEntity.getIpCamItem().getUid()))) {
            showLoginDialog(ipCamEntity.getIpCamItem().getUid());
        } else {
            if (!getString(R.string.pppp_status_online).equals(typeMap.get(ipCamEntity.getIpCamItem().getUid()))) {
                ZZToast.showOnMainThread(getString(R.string.ip_offline));
                done(ipCamEntity.getIpCamItem().getUid(), "admin", ipCamEntity.getIpCamItem().getPwd());
            } else {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                isDestroy = false;
                Intent playIntent = new Intent(getActivity(), IpCamPlayActivity.class);
                playIntent.putExtra("did", ipCamEntity.getIpCamItem().getUid());
                playIntent.putExtra("pwd", ipCamEntity.getIpCamItem().getPwd());
                startActivity(playIntent);
            }
        }
    }

    /**
     * Gives each row two 90 dp actions: a grey Edit item at index 0 and a red Delete item at index
     * 1. Adding them in this order fixes the index values that initListener switches on.
     */
    private void setSMEListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                openItem.setBackground(new ColorDrawable(Color.parseColor("#999999")));
                openItem.setWidth(ScreenUtils.dip2px(APP.app, (float) 90));
                openItem.setTitle(getString(R.string.Edit1));
                openItem.setTitleSize(17);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53030")));
                deleteItem.setWidth(ScreenUtils.dip2px(APP.app, (float) 90));
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
    }

    private void showLoginDialog(final String strDID) {
        // The dialog is built once and reused. The fields are refilled for the current camera on
        // each show.
        if (loginDialog == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ip_camera_login_layout,
                    null);
            // Each field is stored both in a member, for the refill below, and in a final local
            // that the listeners capture.
            final EditText etName = this.etName = (EditText) dialogView.findViewById(R.id.et_name);
            final EditText etPass = this.etPass = (EditText) dialogView.findViewById(R.id.et_pass);
            CheckBox isShow = (CheckBox) dialogView.findViewById(R.id.cb_show);
            etName.setText(ipCamEntity.getIpCamItem().getUsername());
            // The name field is hidden but is still checked when Connect is pressed. It carries
            // the camera's stored username.
            etName.setVisibility(View.GONE);
            etPass.setText("");


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.ss));
            builder.setView(dialogView);
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getString(R.string.lian), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty name or password shows a toast and stops before any connection
                    // starts or anything is saved.
                    if (TextUtils.isEmpty(etName.getEditableText())) {
                        ZZToast.showOnMainThread(getString(R.string.Nick_name_not_null));
                        return;
                    } else if (TextUtils.isEmpty(etPass.getEditableText())) {
                        ZZToast.showOnMainThread(getString(R.string.pwd_not_null));
                        return;
                    }
                    // Connect shows the loading indicator, starts a connection with the typed
                    // password, saves the name and password with update(), and reloads the list.
                    // PPPPMsgHandler dismisses the indicator when a nonzero status arrives.
                    dialogUtil.showLoading(getActivity());
                    done(ipCamEntity.getIpCamItem().getUid(), "admin", etPass.getEditableText().toString());
                    ipCamEntity.getIpCamItem().setUsername(etName.getEditableText().toString());
                    ipCamEntity.getIpCamItem().setPwd(etPass.getEditableText().toString());
                    ipCamEntity.update();
                    dialog.dismiss();
                    UidList();
                }
            });

            // Switches the password between plain and masked display. The cursor is then put back
            // at the end of the text.
            isShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        etPass.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                    } else {
                        etPass.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                    }
                    etPass.setSelection(etPass.getEditableText().toString().length());
                }
            });
            loginDialog = builder.create();
        }
        // Refills the name and clears the password only when the dialog is not already on screen,
        // so the user's typing is kept.
        if (!loginDialog.isShowing()) {
            etName.setText(ipCamEntity.getIpCamItem().getUsername());
            etPass.setText("");
        }
        loginDialog.show();
    }

    /**
     * Carries one camera's connection arguments onto a background thread. run() waits 100 ms and
     * then calls startCameraPPPP. Any exception, including an interrupt during the wait, is
     * swallowed.
     */
    class StartPPPPThread implements Runnable {
        String strDID;
        String strUser;
        String strPwd;

        StartPPPPThread(String strDID, String strUser, String strPwd) {
            this.strDID = strDID;
            this.strUser = strUser;
            this.strPwd = strPwd;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(100);
                startCameraPPPP(strDID, strUser, strPwd);
                System.out.println("aaa StartPPPPThread");
            } catch (Exception e) {
            }

        }
    }

    /**
     * Stops the connection of every camera in the current list. typeMap is left as is, so the old
     * status texts stay until new callbacks replace them.
     */
    public void cameraAllClose(){
        for (IpCamEntity ipCamEntity :
                ipCamList.getList()) {
            NativeCaller.StopPPPP(ipCamEntity.getIpCamItem().getUid());
        }
    }

    /**
     * Registers this fragment as the status listener again, then reconnects every camera after
     * 1000 ms. These are the same steps onResume takes, except that isDestroy is not reset.
     */
    public void cameraAllStart(){
        BridgeService.setIpcamClientInterface(CameraFragment.this);
        handler.postDelayed(runUpdate, 1000);
    }

    /**
     * Waits another 100 ms, so a connection starts about 200 ms after done(). A UID that begins
     * with vsta, in any case, uses StartPPPPExt with an extra fixed string argument. For example,
     * VSTA1234 takes that branch, while any other UID uses StartPPPP.
     */
    private void startCameraPPPP(String strDID, String strAdminUser,
                                 String strAdminPwd) {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        System.out.println("aaa startCameraPPPP");
        if (strDID.toLowerCase().startsWith("vsta")){
            NativeCaller.StartPPPPExt(strDID, strAdminUser, strAdminPwd,
                    1, "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
        }else
            NativeCaller.StartPPPP(strDID, strAdminUser,
                    strAdminPwd, 1, "");
    }

    /**
     * Copies the callback into a Message for PPPPMsgHandler, so that typeMap and the adapter are
     * only changed on the handler's thread.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        Log.d("ip", "type:" + type + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);

        // Status callbacks are also broadcast with action drop and the parameter as ifdrop, but
        // only while the fragment is attached to an activity.
        if (type == 0) {
            Intent it = new Intent("drop");
            it.putExtra("ifdrop", param);
            Activity activity = getActivity();
            if (activity != null) {
                activity.sendBroadcast(it);
            }
        }

    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {

    }

    @Override
    public void CameraStatus(String did, int status) {

    }

    /**
     * Bundle keys shared by BSMsgNotifyData and PPPPMsgHandler.
     */
    private static final String STR_DID = "did";

    private static final String STR_MSG_PARAM = "msgparam";

    private static final int SEARCH_TIME = 3000;

    /**
     * Replaces ipCamList with a new IpCamList, then shows either the list or the empty layout. The
     * adapter is notified only when the list is not empty.
     */
    public void UidList() {
        ipCamList = new IpCamList();
        if (ipCamList.getList().size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            cameraAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes each LAN search result to listAdapter.AddCamera.
     */
    @Override
    public void callBackSearchResultData(int arg0, String strMac, String strName,
                                         String strDeviceID, String strIpAddr, int port) {
        if (!listAdapter.AddCamera(strMac, strName, strDeviceID)) {
        }
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

    }

    /**
     * Registers for events, initialises the native library, registers both BridgeService
     * listeners, and starts connections before the adapter exists. PPPPMsgHandler, which uses
     * cameraAdapter, runs on the same main thread, so its messages are handled only after this
     * method has set the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_list, container, false);
        EventBus.getDefault().register(this);
        NativeCaller.Init();
        BridgeService.setIpcamClientInterface(this);
        mListView = (SwipeMenuListView) view.findViewById(R.id.listview);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        this.view = view.findViewById(R.id.view);
        setSMEListView();
        BridgeService.setAddCameraInterface(this);

        listAdapter = new SearchListAdapter(getActivity());

        progressdlg = new ProgressDialog(getActivity());
        progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdlg.setMessage(getString(R.string.searching_tip));

        initListener();
        connect();

        cameraAdapter = new CameraAdapter();
        mListView.setAdapter(cameraAdapter);
        UidList();
        return view;
    }

    /**
     * Unregisters both listeners and the event bus, and drops pending runnables and messages so
     * that none of them runs after destruction. It then stops every connection in the list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BridgeService.setIpcamClientInterface(null);
        BridgeService.setAddCameraInterface(null);
        handler.removeCallbacks(runUpdate);
        handler.removeCallbacks(runPlay);
        PPPPMsgHandler.removeCallbacksAndMessages(null);
        for (IpCamEntity ipCamEntity : ipCamList.getList()) {
            NativeCaller.StopPPPP(ipCamEntity.getIpCamItem().getUid());
        }
    }

    public void onEventMainThread(EventEntity event) {
        switch (event.getEventId()) {
            case 203: // a camera was added
                UidList();
                IpCamItem item = (IpCamItem) event.getObj();
                // A newly added camera connects using its own stored password.
                done(item.getUid(), item.getUsername(), item.getPwd());
                break;
            case 232: // the selected camera's name and password were edited
                // Writes the edited values into ipCamEntity, so a camera must already have been
                // picked, as the Edit action does before opening the edit screen.
                ipCamEntity.getIpCamItem().setUsername((String) event.getObj());
                ipCamEntity.getIpCamItem().setPwd((String) event.getObj2());
                ipCamEntity.update();
                UidList();
                done(ipCamEntity.getIpCamItem().getUid(), ipCamEntity.getIpCamItem().getUsername(), ipCamEntity.getIpCamItem().getPwd());
                break;
        }
    }

    /**
     * Reads ipCamList and typeMap directly, so it must be notified after either one changes. The
     * item id is the row position.
     */
    class CameraAdapter extends BaseSwipeListAdapter {

        @Override
        public int getCount() {
            return ipCamList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return ipCamList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public com.baoyz.swipemenulistview.ContentViewWrapper getViewAndReusable(int position, View convertView,
                                                                                 ViewGroup parent) {
            ViewHolder holder;
            // false marks a freshly inflated row and true marks a recycled one. The flag is passed
            // to ContentViewWrapper with the view.
            boolean reusable = true;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ipcamera_list, null);

                holder = new ViewHolder();
                holder.tv = (android.widget.TextView) convertView.findViewById(R.id.tv);
                holder.tv2 = (android.widget.TextView) convertView.findViewById(R.id.tv2);
                holder.tv3 = (android.widget.TextView) convertView.findViewById(R.id.tv3);
                convertView.setTag(holder);
                reusable = false;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IpCamEntity item = ipCamList.get(position);
            holder.tv.setText(item.getIpCamItem().getUsername());
            holder.tv2.setText(item.getIpCamItem().getUid());
            // The status column stays empty until the first status callback arrives for that UID.
            holder.tv3.setText(typeMap.get(item.getIpCamItem().getUid()));
            return new com.baoyz.swipemenulistview.ContentViewWrapper(convertView, reusable);
        }

        class ViewHolder {
            android.widget.TextView tv,tv2,tv3;
        }
    }

    /**
     * Checks isDestroy for each camera to decide between stopping its connection and only logging
     * its UID.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (IpCamEntity ipCamEntity : ipCamList.getList()) {
            if (!isDestroy && ipCamEntity.getIpCamItem().getUid() == ipCamEntity.getIpCamItem().getUid()){
                System.out.println("aaa " + ipCamEntity.getIpCamItem().getUid()+ " no destroy" );
            }else
            NativeCaller.StopPPPP(ipCamEntity.getIpCamItem().getUid());
        }
    }

    /**
     * Resets isDestroy, registers this fragment as the status listener again, and reconnects every
     * camera after one second through runUpdate.
     */
    @Override
    public void onResume() {
        super.onResume();
        isDestroy = true;
        BridgeService.setIpcamClientInterface(CameraFragment.this);
        handler.postDelayed(runUpdate, 1000);
    }
}
