/*
 * Home-screen widget provider for scenes. onUpdate reads, for each widget id, the scene id stored
 * in shared preferences under that widget id, draws the scene's name and picture, and attaches a
 * tap broadcast aimed back at this class. onReceive runs the scene when that broadcast arrives,
 * and redraws every widget when an update broadcast comes without ids.
 */
package com.garteno.GreenSmartDamao.activity.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.util.SharedPreferencesUtil;

/**
 * Home-screen widget of one scene, chosen in WidgetSceneListActivity (saved as widget id to scene
 * id). It shows the scene's picture and name; a tap runs the scene.
 */
public class SceneWidgetProvider extends AppWidgetProvider {

	/**
	 * Action of the tap broadcast. The intent names this class explicitly, so this string only has
	 * to differ from the system widget actions.
	 */
	public static final String ACTION_CLICK = "com.garteno.GreenSmartDamao.widget.SCENE_CLICK";

	@Override
	public void onReceive(Context context, Intent intent) {
		// APPWIDGET_UPDATE without widget ids (sent when a widget was configured) redraws all.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
				&& !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			// The ids are fetched from the manager because the broadcast carried none.
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, SceneWidgetProvider.class)));
		} else if (ACTION_CLICK.equals(intent.getAction())) {
			// A missing extra gives -1. The scene runs only when the lookup finds one.
			SceneEntity scene = SceneEntity.getSceneEntityById(intent.getIntExtra("SceneId", -1));
			if (scene != null) {
				scene.exe(true);
			}
		} else {
			// Every other broadcast, including system updates that carry ids, goes to the base
			// class, which dispatches to onUpdate and the other callbacks.
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// The key is the widget id as text, so widget 42 reads "42". An empty result means the
			// widget has no scene yet, and it is skipped.
			String sceneId = SharedPreferencesUtil.getByDefault(context, "" + appWidgetId, "");
			if (sceneId.length() == 0) {
				continue;
			}
			SceneEntity scene = SceneEntity.getSceneEntityById(Integer.parseInt(sceneId));
			if (scene == null) {
				// A scene that can't be found leaves this widget as it was last drawn.
				continue;
			}
			// Uses the device widget layout, so tv_name, iv_icon and ll_main must exist in it.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_device);
			views.setTextViewText(R.id.tv_name, scene.getItem().getName());
			views.setImageViewBitmap(R.id.iv_icon, scene.getPic());
			Intent click = new Intent(context, SceneWidgetProvider.class);
			click.setAction(ACTION_CLICK);
			click.putExtra("SceneId", scene.getItem().getId());
			// The widget id is the request code, so each widget gets its own PendingIntent. With
			// one shared code, FLAG_UPDATE_CURRENT would overwrite the SceneId extra of every
			// other widget.
			views.setOnClickPendingIntent(R.id.ll_main, PendingIntent.getBroadcast(context, appWidgetId, click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
