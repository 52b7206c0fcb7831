/*
 * Plays one camera's live stream. onCreate sets this activity as BridgeService's play callback and
 * then starts the stream for the did; callBackVideoData hands frames through mHandler to MyRender
 * on the GLSurfaceView; onDestroy stops the stream. A flag lets only one frame wait for drawing at
 * a time, and a "drop" receiver closes the screen.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.service.BridgeService;
import com.garteno.GreenSmartDamao.util.ToastUtils;
import com.ipcamera.util.MyRender;

import vstc2.nativecaller.NativeCaller;

/**
 * Live view of a camera that CameraFragment has online (extra did): the live stream is
 * started here and drawn like RoomActivity's; the screen closes when CameraFragment broadcasts
 * "drop" with a status other than online (2).
 */
public class IpCamPlayActivity extends BaseFragmentActivity implements BridgeService.PlayInterface {

    private String strDID;
    private GLSurfaceView surfaceview;
    private MyRender myRender;
    /**
     * Holds the latest accepted frame until mHandler passes it to the renderer.
     */
    private byte[] videodata = null;
    private int nVideoWidths = 0;
    private int nVideoHeights = 0;
    /**
     * True when no frame is waiting to be drawn; it is cleared by callBackVideoData and set again
     * by mHandler.
     */
    private boolean bDisplayFinished = true;

    /**
     * Only what 1 draws; any message sets the flag again, so a frame with h264Data other than 1 is
     * not drawn but still frees the slot for the next one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                myRender.writeSample(videodata, nVideoWidths, nVideoHeights);
            }
            bDisplayFinished = true;
        }
    };

    private BroadcastReceiver dropReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra defaults to 2, which is treated as online, and the
            // screen stays open.
            if (intent.getIntExtra("ifdrop", 2) != 2) {
                ToastUtils.showLongToastSafe(IpCamPlayActivity.this, getString(R.string.ip_offline));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_cam_play);
        initTitlebar(getString(R.string.Camera), true, false, R.drawable.fanhui, -1, null, null);
        strDID = getIntent().getStringExtra("did");
        surfaceview = (GLSurfaceView) findViewById(R.id.surfaceview);
        myRender = new MyRender(surfaceview);
        surfaceview.setRenderer(myRender);
        // "drop" comes from this app only (CameraFragment)
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33, receivers registered at run time must state whether they are exported;
            // this one is not exported.
            registerReceiver(dropReceiver, new IntentFilter("drop"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dropReceiver, new IntentFilter("drop"));
        }
        // Set before the stream starts, so the first frames already reach this callback.
        BridgeService.setPlayInterface(this);
        NativeCaller.StartPPPPLivestream(strDID, 10, 1);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the stream stopped before super.onDestroy.
        unregisterReceiver(dropReceiver);
        NativeCaller.StopPPPPLivestream(strDID);
        super.onDestroy();
    }

    @Override
    public void callBackVideoData(byte[] buf, int h264Data, int len, int width, int height) {
        // one frame in flight at a time, as in RoomActivity
        if (bDisplayFinished) {
            // Frames that arrive while the flag is false are dropped, not queued.
            bDisplayFinished = false;
            videodata = buf;
            Message msg = new Message();
            // The size is taken only from frames marked 1; other messages leave the earlier width
            // and height unchanged.
            if (h264Data == 1) {
                nVideoWidths = width;
                nVideoHeights = height;
                msg.what = 1;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * These callbacks do nothing; this screen only shows video.
     */
    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast,
                                          int hue, int saturation, int mode, int flip) {
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
    }

    @Override
    public void callBackAudioData(byte[] data, int len) {
    }

    @Override
    public void callBackH264Data(byte[] data, int type, int size) {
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
}
