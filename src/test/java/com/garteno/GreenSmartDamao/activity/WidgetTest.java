/*
 * Places a device widget and a scene widget through ShadowAppWidgetManager and configures each one
 * by tapping a row on its configure screen. place opens that screen as a launcher does, with the
 * widget id in the intent. The chosen row must set the result to OK with that same id, make the
 * widget show the chosen name, and make a tap on the widget switch the plug.
 */
package com.garteno.GreenSmartDamao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.widget.DeviceWidgetProvider;
import com.garteno.GreenSmartDamao.activity.widget.SceneWidgetProvider;
import com.garteno.GreenSmartDamao.activity.widget.WidgetDeviceListActivity;
import com.garteno.GreenSmartDamao.activity.widget.WidgetSceneListActivity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.model.SceneEntity;
import com.garteno.GreenSmartDamao.model.SceneList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends JobTest {

	/** The launcher places a widget and opens its configure screen with the widget's id. */
	static <T extends Activity> T place(Class<T> configure, int id) throws Exception {
		T screen = open(new Intent(app(), configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// Until a row is chosen the result stays RESULT_CANCELED, which under the app widget rules
		// makes the host drop the widget if the user backs out.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		return screen;
	}

	@Test
	public void deviceWidgetShowsItsDeviceAndSwitchesIt() throws Exception {
		login();
		device(2001, "Door", "1A", -1);
		plug();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		int id = widgets.createWidget(DeviceWidgetProvider.class, R.layout.widget_device);
		WidgetDeviceListActivity configure = place(WidgetDeviceListActivity.class, id);
		ListView list = (ListView) configure.findViewById(R.id.lv_device);
		// The door (panel 2001, type "1A") is stored but not offered, so the single row is the
		// plug.
		assertEquals(1, list.getAdapter().getCount());
		click(list, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals("Desk plug", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_name)).getText());

		// Tapping the widget's main area sends the switch command; waitFor then polls until plugOn
		// holds.
		widgets.getViewFor(id).findViewById(R.id.ll_main).performClick();
		waitFor(() -> plugOn());
	}

	@Test
	public void sceneWidgetShowsItsSceneAndRunsIt() throws Exception {
		login();
		DeviceEntity plug = plug();
		final SceneEntity scene = new SceneList(3).get(1);
		scene.getCommandList().addCommand("On", 0, plug.getDeviceItem().getId(), 1, -1, 0, null);
		scene.getCommandList().save();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		int id = widgets.createWidget(SceneWidgetProvider.class, R.layout.widget_device);
		WidgetSceneListActivity configure = place(WidgetSceneListActivity.class, id);
		// Row 1 must be the scene fetched as index 1 of SceneList(3), whose name the widget then
		// shows.
		click((ListView) configure.findViewById(R.id.lv_device), 1);
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(scene.getItem().getName(), ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_name)).getText());

		widgets.getViewFor(id).findViewById(R.id.ll_main).performClick();
		waitFor(() -> plugOn());
		assertTrue(configure.isFinishing());
	}
}
