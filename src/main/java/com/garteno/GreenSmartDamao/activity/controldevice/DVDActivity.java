/*
 * Remote-control screen for the device named by the DVD string, panel id 17, that maps every
 * button to a fixed numeric code. Plain buttons report through onClick. The two split buttons,
 * ib_volume and ib_kongzi, report which half was pressed through the TwoClickImageButton
 * callbacks, sending one code per half and swapping the button image while it is held. The
 * inherited field ttt picks the sender: 6 sends through WifiIFClick, any other value through
 * panelOnClick, with the same code table either way. onCreate must inflate the layout, then look
 * up the views, then attach the listeners.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.view.TwoClickImageButton;

/**
 * DVD播放器
 * 
 *
 */
public class DVDActivity extends DeviceBaseActivity implements View.OnClickListener,TwoClickImageButton.TowOnClickListener {
	/**
	 * Each field matches a view ID in activity_dvd; the trailing comments give the label of each
	 * button.
	 */
	private ImageButton ib_power;//电源
	private ImageButton ib_oc;//开关
	private ImageButton ib_mute;//静音
	
	private Button ib_zhishi;//直式
	private Button ib_shengdao;//声道
	private Button ib_pingxian;//平线
	private Button ib_sheding;//设定
	private Button ib_bianchen;//变城
	private Button ib_menu;//菜单
	private Button ib_title;//标题
	private Button ib_language;//语言

	private ImageButton ib_num_1;//1
	private ImageButton ib_num_2;//2
	private ImageButton ib_num_3;//3
	private ImageButton ib_num_4;//4
	private ImageButton ib_num_5;//5
	private ImageButton ib_num_6;//6
	private ImageButton ib_num_7;//7
	private ImageButton ib_num_8;//8
	private ImageButton ib_num_9;//9
	private ImageButton ib_num_0;//0
	private ImageButton ib_num_10;//10
	
	
	private ImageButton ib_centre;//确定
	private ImageButton ib_top;//上
	private ImageButton ib_botton;//下
	private ImageButton ib_right;//右
	private ImageButton ib_left;//左

	private ImageButton ib_close;//退出
	private ImageButton ib_kuaitui;//快推
	private ImageButton ib_play;//播放
	private ImageButton ib_kuaijin;//快进
	private ImageButton ib_stop;//停止
	private TwoClickImageButton ib_volume;//音量
	/**
	 * Second split button, set up like ib_volume; its left half sends 22 and its right half 23.
	 */
	private TwoClickImageButton ib_kongzi;

	/**
	 * Requires setContentView first, because every lookup searches the inflated layout and would
	 * return null otherwise, and initListener would then fail on the null field.
	 */
	private void initView() {
		ib_power=(ImageButton) findViewById(R.id.ib_power);
		ib_oc=(ImageButton) findViewById(R.id.ib_oc);
		ib_mute=(ImageButton) findViewById(R.id.ib_mute);
		
		ib_zhishi=(Button) findViewById(R.id.ib_zhishi);
		ib_shengdao=(Button) findViewById(R.id.ib_shengdao);
		ib_pingxian=(Button) findViewById(R.id.ib_pingxian);
		ib_sheding=(Button) findViewById(R.id.ib_sheding);
		ib_bianchen=(Button) findViewById(R.id.ib_bianchen);
		ib_menu=(Button) findViewById(R.id.ib_menu);
		ib_title=(Button) findViewById(R.id.ib_title);
		ib_language=(Button) findViewById(R.id.ib_language);
		
		ib_num_1=(ImageButton) findViewById(R.id.ib_num_1);
		ib_num_2=(ImageButton) findViewById(R.id.ib_num_2);
		ib_num_3=(ImageButton) findViewById(R.id.ib_num_3);
		ib_num_4=(ImageButton) findViewById(R.id.ib_num_4);
		ib_num_5=(ImageButton) findViewById(R.id.ib_num_5);
		ib_num_6=(ImageButton) findViewById(R.id.ib_num_6);
		ib_num_7=(ImageButton) findViewById(R.id.ib_num_7);
		ib_num_8=(ImageButton) findViewById(R.id.ib_num_8);
		ib_num_9=(ImageButton) findViewById(R.id.ib_num_9);
		ib_num_0=(ImageButton) findViewById(R.id.ib_num_0);
		ib_num_10=(ImageButton) findViewById(R.id.ib_num_10);
		
		
		ib_centre=(ImageButton) findViewById(R.id.ib_centre);
		ib_top=(ImageButton) findViewById(R.id.ib_top);
		ib_botton=(ImageButton) findViewById(R.id.ib_botton);
		ib_right=(ImageButton) findViewById(R.id.ib_right);
		ib_left=(ImageButton) findViewById(R.id.ib_left);
		
		ib_close=(ImageButton) findViewById(R.id.ib_close);
		ib_kuaitui=(ImageButton) findViewById(R.id.ib_kuaitui);
		ib_play=(ImageButton) findViewById(R.id.ib_play);
		ib_kuaijin=(ImageButton) findViewById(R.id.ib_kuaijin);
		ib_stop=(ImageButton) findViewById(R.id.ib_stop);
		ib_volume=(TwoClickImageButton) findViewById(R.id.ib_volume);
		ib_kongzi=(TwoClickImageButton) findViewById(R.id.ib_kongzi);
		
		// Horizontal orientation splits these buttons into left and right halves, so the upOrLeft
		// and downOrRight callbacks mean the left half and the right half here.
		ib_volume.setOrientation(TwoClickImageButton.Orientation.HORIZONTAL);
		ib_kongzi.setOrientation(TwoClickImageButton.Orientation.HORIZONTAL);
	}

	/**
	 * Must follow initView because it dereferences every field; the plain buttons all share this
	 * activity as their OnClickListener.
	 */
	private void initListener() {
		ib_power.setOnClickListener(this);
		ib_oc.setOnClickListener(this);
		ib_mute.setOnClickListener(this);
		
		ib_zhishi.setOnClickListener(this);
		ib_shengdao.setOnClickListener(this);
		ib_pingxian.setOnClickListener(this);
		ib_sheding.setOnClickListener(this);
		ib_bianchen.setOnClickListener(this);
		ib_menu.setOnClickListener(this);
		ib_title.setOnClickListener(this);
		ib_language.setOnClickListener(this);
		
		ib_num_1.setOnClickListener(this);
		ib_num_2.setOnClickListener(this);
		ib_num_3.setOnClickListener(this);
		ib_num_4.setOnClickListener(this);
		ib_num_5.setOnClickListener(this);
		ib_num_6.setOnClickListener(this);
		ib_num_7.setOnClickListener(this);
		ib_num_8.setOnClickListener(this);
		ib_num_9.setOnClickListener(this);
		ib_num_0.setOnClickListener(this);
		ib_num_10.setOnClickListener(this);
		
		ib_centre.setOnClickListener(this);
		ib_top.setOnClickListener(this);
		ib_botton.setOnClickListener(this);
		ib_right.setOnClickListener(this);
		ib_left.setOnClickListener(this);
		
		ib_close.setOnClickListener(this);
		ib_kuaitui.setOnClickListener(this);
		ib_play.setOnClickListener(this);
		ib_kuaijin.setOnClickListener(this);
		ib_stop.setOnClickListener(this);
		// The split buttons get setTowOnClickListener rather than setOnClickListener, so their
		// presses never reach onClick and are handled by the half-specific callbacks instead.
		ib_volume.setTowOnClickListener(this);
		ib_kongzi.setTowOnClickListener(this);
		
	}

	/**
	 * Builds a new entity on each call, carrying only the DVD name and panel id 17.
	 */
	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(getString(R.string.DVD));
		deviceEntity.getDeviceItem().setPanel_id(17);
		return deviceEntity;
	}

	/**
	 * The title bar's left action closes the screen; its right action opens the inherited menu
	 * through rightMenu.
	 */
	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	@Override
	public void onClick(View v) {
		// Both branches use the same ID-to-code table. Adding a button means adding its case to
		// both switches with the same number, or the two senders get out of step.
		if (ttt==6) {
			switch (v.getId()) {
			case R.id.ib_power://电源
				// Codes do not follow layout order: power sends 0 and open/close sends 1. Digits 1
				// to 9 send 6 to 14, which is the digit plus 5, so 7 sends 12. Digit 0 sends 16
				// and the 10 key sends 15.
				WifiIFClick(0);
				break;
			case R.id.ib_mute://静音
				WifiIFClick(34);
				break;
            case R.id.ib_centre://确定
            	WifiIFClick(33);
				break;
            case R.id.ib_top://上
            	WifiIFClick(28);
				break;
            case R.id.ib_botton://下
            	WifiIFClick(29);
				break;
			case R.id.ib_right://右
				WifiIFClick(31);
				break;
			case R.id.ib_left://左
				WifiIFClick(30);
				break;
			case R.id.ib_menu://菜单
				WifiIFClick(32);
				break;
			case R.id.ib_oc://开关
				WifiIFClick(1);
				break;
			case R.id.ib_zhishi://直式
				WifiIFClick(2);
				break;
			case R.id.ib_shengdao://声道
				WifiIFClick(18);
				break;
			case R.id.ib_pingxian://平线
				WifiIFClick(3);
				break;
			case R.id.ib_sheding://设定
				WifiIFClick(27);
				break;
			case R.id.ib_bianchen://变城
				WifiIFClick(26);
				break;
			case R.id.ib_title://标题
				WifiIFClick(35);
				break;
			case R.id.ib_language://语言
				WifiIFClick(36);
				break;
			case R.id.ib_num_1://1
				WifiIFClick(6);
				break;
			case R.id.ib_num_2://2
				WifiIFClick(7);
				break;
			case R.id.ib_num_3://3
				WifiIFClick(8);
				break;
			case R.id.ib_num_4://4
				WifiIFClick(9);
				break;
			case R.id.ib_num_5://5
				WifiIFClick(10);
				break;
			case R.id.ib_num_6://6
				WifiIFClick(11);
				break;
			case R.id.ib_num_7://7
				WifiIFClick(12);
				break;
			case R.id.ib_num_8://8
				WifiIFClick(13);
				break;
			case R.id.ib_num_9://9
				WifiIFClick(14);
				break;
			case R.id.ib_num_0://0
				WifiIFClick(16);
				break;
			case R.id.ib_num_10://10
				WifiIFClick(15);
				break;
			case R.id.ib_close://退出
				WifiIFClick(19);
				break;
			case R.id.ib_kuaitui://快后退
				WifiIFClick(24);
				break;
			case R.id.ib_play://播放
				WifiIFClick(20);
				break;
			case R.id.ib_kuaijin://快前进
				WifiIFClick(25);
				break;
			case R.id.ib_stop://停止
				WifiIFClick(21);
				break;
				// IDs not listed here send nothing.
				default:
					break;
				
			}
		}else{
			// Same codes as the ttt == 6 branch above; keep the two tables identical when changing
			// either one.
			switch (v.getId()) {
			case R.id.ib_power://电源
				panelOnClick(0);
				
				break;
			case R.id.ib_mute://静音
				panelOnClick(34);
				break;
            case R.id.ib_centre://确定
            	panelOnClick(33);
				break;
            case R.id.ib_top://上
            	panelOnClick(28);
				break;
            case R.id.ib_botton://下
            	panelOnClick(29);
				break;
			case R.id.ib_right://右
				panelOnClick(31);
				break;
			case R.id.ib_left://左
				panelOnClick(30);
				break;
			case R.id.ib_menu://菜单
				panelOnClick(32);
				break;
			case R.id.ib_oc://开关
				panelOnClick(1);
				break;
			case R.id.ib_zhishi://直式
				panelOnClick(2);
				break;
			case R.id.ib_shengdao://声道
				panelOnClick(18);
				break;
			case R.id.ib_pingxian://平线
				panelOnClick(3);
				break;
			case R.id.ib_sheding://设定
				panelOnClick(27);
				break;
			case R.id.ib_bianchen://变城
				panelOnClick(26);
				break;
			case R.id.ib_title://标题
				panelOnClick(35);
				break;
			case R.id.ib_language://语言
				panelOnClick(36);
				break;
			case R.id.ib_num_1://1
				panelOnClick(6);
				break;
			case R.id.ib_num_2://2
				panelOnClick(7);
				break;
			case R.id.ib_num_3://3
				panelOnClick(8);
				break;
			case R.id.ib_num_4://4
				panelOnClick(9);
				break;
			case R.id.ib_num_5://5
				panelOnClick(10);
				break;
			case R.id.ib_num_6://6
				panelOnClick(11);
				break;
			case R.id.ib_num_7://7
				panelOnClick(12);
				break;
			case R.id.ib_num_8://8
				panelOnClick(13);
				break;
			case R.id.ib_num_9://9
				panelOnClick(14);
				break;
			case R.id.ib_num_0://0
				panelOnClick(16);
				break;
			case R.id.ib_num_10://10
				panelOnClick(15);
				break;
			case R.id.ib_close://退出
				panelOnClick(19);
				break;
			case R.id.ib_kuaitui://快后退
				panelOnClick(24);
				break;
			case R.id.ib_play://播放
				panelOnClick(20);
				break;
			case R.id.ib_kuaijin://快前进
				panelOnClick(25);
				break;
			case R.id.ib_stop://停止
				panelOnClick(21);
				break;

			default:
				break;

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvd);
		initView();
		initListener();
		initTitleBar();
	}

	/**
	 * Left half of a split button: volume sends 4 and ib_kongzi sends 22, through whichever sender
	 * ttt selects.
	 */
	@Override
	public void upOrLeftOnClick(TwoClickImageButton view) {
		if (ttt==6) {
			switch (view.getId()) {
	            case R.id.ib_volume:
	            	WifiIFClick(4);
	            	break;
	            case R.id.ib_kongzi:
	            	WifiIFClick(22);
	            	break;

	            default:
	            	break;
            }
		}else{
			switch (view.getId()) {
	            case R.id.ib_volume:
	            	panelOnClick(4);
	            	break;
	            case R.id.ib_kongzi:
	            	panelOnClick(22);
	            	break;
	
	            default:
	            	break;
            }
		}

	}

	/**
	 * Right-half counterpart of the method above. Each split button's two codes are consecutive,
	 * with the left half lower than the right: 4 and 5 for volume, 22 and 23 for ib_kongzi.
	 */
	@Override
	public void downOrRightOnClick(TwoClickImageButton view) {
		if (ttt==6) {
			switch (view.getId()) {
	            case R.id.ib_volume:
	            	WifiIFClick(5);
	            	break;
	            case R.id.ib_kongzi:
	            	WifiIFClick(23);
	            	break;
	
	            default:
	            	break;
           }
		}else{
			switch (view.getId()) {
	            case R.id.ib_volume:
	            	panelOnClick(5);
	            	break;
	            case R.id.ib_kongzi:
	            	panelOnClick(23);
	            	break;
	
	            default:
	            	break;
           }
		}
		

	}

	/**
	 * Touch feedback only, with no command sent: on press, the image switches to the
	 * left-highlighted drawable of the matching button. onTouchUp puts the plain drawable back;
	 * unlisted views keep their image.
	 */
	@Override
	public void upOrLeftOnTouchDown(TwoClickImageButton view) {
		switch (view.getId()) {
            case R.id.ib_volume:
            	view.setImageResource(R.drawable.dvd_volume_left);
            	break;
            case R.id.ib_kongzi:
            	view.setImageResource(R.drawable.dvd_kongzi_left);
            	break;
            default:
            	break;
        }
		
	}

	/**
	 * Right-half version of the press feedback, using the right-highlighted drawables.
	 */
	@Override
	public void downOrRightOnTouchDown(TwoClickImageButton view) {
		switch (view.getId()) {
        case R.id.ib_volume:
        	view.setImageResource(R.drawable.dvd_volume_right);
        	break;
        case R.id.ib_kongzi:
        	view.setImageResource(R.drawable.dvd_kongzi_right);
        	break;
        default:
        	break;
    }
		
	}

	/**
	 * Restores the resting image whichever half was pressed, so a press and release on either
	 * split button ends on dvd_volume or dvd_kongzi.
	 */
	@Override
	public void onTouchUp(TwoClickImageButton view) {

		switch (view.getId()) {
        case R.id.ib_volume:
        	view.setImageResource(R.drawable.dvd_volume);
        	break;
        case R.id.ib_kongzi:
        	view.setImageResource(R.drawable.dvd_kongzi);
        	break;
        default:
        	break;
		}
	}
}
