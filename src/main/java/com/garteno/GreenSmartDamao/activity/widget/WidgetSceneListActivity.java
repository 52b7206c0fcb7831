/*
 * Configuration screen for a home-screen widget that lists scenes from SceneList(2) with no
 * filtering. Tapping a scene saves the widget id mapped to the scene id through
 * SharedPreferencesUtil.save, returns RESULT_OK and broadcasts a widget update. onCreate presets a
 * canceled result, reuses the device-list layout with its title changed to the scene prompt, and
 * then builds the list. The adapter and the click handler both index sceneList, so positions
 * match.
 */
package com.garteno.GreenSmartDamao.activity.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.model.SceneList;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;

public class WidgetSceneListActivity extends Activity {

	SceneList sceneList=new SceneList(2);

	private void initView(){
		ListView listview = (ListView) findViewById(R.id.lv_device);

		DeviceAdapter mAdapter = new DeviceAdapter();
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position indexes the same list the adapter draws from.
				SceneEntity entity=(SceneEntity) sceneList.getList().get(position);

				onCompletedConfigure(entity.getItem().getId());
				
			}
		});


	}


	/**
	 * With no extras it returns without a result or finish. A missing widget id becomes -1. Widget
	 * 57 with scene 8 is stored as "8" under key "57", the same key form the device widget screen
	 * uses.
	 */
	private void onCompletedConfigure(int sceneId) {
		Bundle extras = getIntent().getExtras();//沿着intent接受activity传过来的值 得到Bundle
		if (extras == null) {
			return;
		}
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);//表示此次创建的id以区别出不同的widget
		
		Intent resultValue = new Intent();//返回值;
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		resultValue.putExtra("SceneId",sceneId);
		SharedPreferencesUtil.save(APP.app,""+appWidgetId,""+sceneId);

		Log.e(appWidgetId+"",sceneId+"");

		// Overrides the RESULT_CANCELED set in onCreate; set before finish so the host receives
		// it.
		setResult(RESULT_OK, resultValue);
		Intent intent = new Intent();
		intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
		APP.app.sendBroadcast(intent);

		System.out.println("result ok");

		finish();
		System.out.println("finish ok");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();// 沿着intent接受activity传过来的值
		if (extras != null) {
			int appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,//表示给出的是哪个WIDGET
					-1);
		//先把返回值设置为CANCEL，如果新建失败以后就不重建这个WIDGET了。
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId);
			// Back without a choice keeps this canceled result.
			setResult(RESULT_CANCELED, resultValue);
			System.out.println("result cancel");
		}
		setContentView(R.layout.activity_widget_device_list);
		// The layout is shared with the device picker, so its heading text is replaced here.
		TextView tv_1_=(TextView) findViewById(R.id.tv_1_);
		tv_1_.setText(getResources().getString(R.string.Select_Sence));
		initView();

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public class DeviceAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int i=0;
			if(sceneList!=null){
				// Walks the list to count it; a null sceneList gives 0.
				for(SceneEntity t:sceneList.getList()){

					i++;
				}
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SceneEntity sceneEntity=(SceneEntity) sceneList.getList().get(position);

				// A new row is inflated from the application context on every call, without
				// reusing convertView.
				LayoutInflater inflater = LayoutInflater
						.from(APP.app);
				convertView = inflater.inflate(R.layout.item_panel_list, null);
				ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				if (sceneEntity!=null) {

					// Scenes without a picture fall back to the changjingpic drawable.
					if(sceneEntity.getItem().getPic()!=null){
						iv_icon.setImageBitmap(sceneEntity.getItem().getPicBitmap());
					}else{
						iv_icon.setImageResource(R.drawable.changjingpic);
					}
					tv_name.setText(sceneEntity.getItem().getName());
				}
			return convertView;
		}

	}

}
