package com.garteno.GreenSmartDamao.activity.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garteno.GreenSmartDamao.PanelRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;

/**
 * Home-screen widget of one device, chosen in WidgetDeviceListActivity (saved as widget id to
 * device id). It shows the device's icon and name; a tap switches the device.
 */
public class DeviceWidgetProvider extends AppWidgetProvider {

	public static final String ACTION_CLICK = "com.garteno.GreenSmartDamao.widget.DEVICE_CLICK";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The app broadcasts APPWIDGET_UPDATE without widget ids (device state changes, a new
		// widget configured), so every widget of this provider is redrawn then.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
				&& !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, DeviceWidgetProvider.class)));
		} else if (ACTION_CLICK.equals(intent.getAction())) {
			DeviceEntity device = DeviceEntity.getDeviceEntityById(intent.getIntExtra("DeviceId", -1));
			if (device != null) {
				device.sendCommandSwitch();
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			String deviceId = SharedPreferencesUtil.getByDefault(context, "" + appWidgetId, "");
			if (deviceId.length() == 0) {
				continue;
			}
			DeviceEntity device = DeviceEntity.getDeviceEntityById(Integer.parseInt(deviceId));
			if (device == null) {
				continue;
			}
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_device);
			views.setTextViewText(R.id.tv_name, device.getDeviceItem().getName());
			views.setImageViewResource(R.id.iv_icon, PanelRes.getPannelRes(device.getDeviceItem().getPanel_id()).open);
			Intent click = new Intent(context, DeviceWidgetProvider.class);
			click.setAction(ACTION_CLICK);
			click.putExtra("DeviceId", device.getDeviceItem().getId());
			views.setOnClickPendingIntent(R.id.ll_main, PendingIntent.getBroadcast(context, appWidgetId, click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
