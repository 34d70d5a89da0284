/*
 * Runs a home-screen analog clock widget whose second hand is redrawn by an alarm that fires once
 * a second. onEnabled picks a placed widget and the stored skin, then calls actualizarWidget.
 * actualizarWidget builds the skin layout through getWidgetRemoteViews, writes SKIN_G and ID_G to
 * the "MisPreferencias" store, arms a repeating broadcast to RelojBroadcastReceiver keyed by the
 * widget id, sets the hand image through setAgujaSegundos and pushes the views. Deleting a widget,
 * or failing to reach resources while drawing the hand, runs cancelAlarmIntent, which clears the
 * skin keys and cancels that widget's alarm.
 */
package com.fentenix.reloj_analogicoFREE;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;

/*Widget1 es la clase que se ejecuta al mostrar e instalar el widget en el home*/

public class Widget1 extends AppWidgetProvider {
	
	int mAppWidgetIds;
	AppWidgetManager widgetManager;
	
	@Override
	public void onEnabled(Context context) {
		//Cuando se añade el primer reloj al home
		super.onEnabled(context);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		SharedPreferences prefs= context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// On an empty store this falls back to skin "1"; a non-numeric SKIN_G
		// string would throw NumberFormatException here.
		// ID_G may be missing or belong to a widget removed earlier; then a widget that is placed now is drawn instead.
		int savedId = prefs.getInt("ID_G", 0);
		// Starting from INVALID lets the loop take the first placed id, and a later match on
		// savedId overrides it; a saved id met first is kept. With placed ids [12, 15] and savedId
		// 15 the loop ends on 15; with savedId 0 it ends on 12; with no placed widgets it stays
		// INVALID_APPWIDGET_ID.
		int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget1.class))) {
			if (id == savedId || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				appWidgetId = id;
			}
		}
		actualizarWidget(context, appWidgetManager, Integer.valueOf(prefs.getString("SKIN_G", "1")), appWidgetId);
	}
	
	@Override
	public void onDisabled(Context context) {
		//Cuando se quita el último reloj del home
		super.onDisabled(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {	
		super.onDeleted(context, appWidgetIds);
		// Each widget's alarm uses its own id as request code, so each removed id is cancelled on
		// its own.
		final int N = appWidgetIds.length;
		//Cancelamos la alarma de cada widget borrado.
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			cancelAlarmIntent(context, appWidgetId);
		}
	}

	
	/**
	 * The skin number selects the layout, so skin 3 loads reloj_3. The stored skin and id are what
	 * onEnabled reads back to restore this widget.
	 */
	public static void actualizarWidget(Context context, AppWidgetManager appWidgetManager, int skinId, int appWidgetId) {
		RemoteViews views = Widget1.getWidgetRemoteViews(context, appWidgetId, skinId);
		SharedPreferences prefs= context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= prefs.edit();
		editor.putString("SKIN_G", String.valueOf(skinId));
		editor.putInt("ID_G", appWidgetId);
		// commit writes synchronously, so the values are stored before the alarm is armed.
		editor.commit();
		
		Intent intent = new Intent(context, RelojBroadcastReceiver.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The widget id is the request code, which gives each widget a distinct PendingIntent; the
		// id in the extra does not separate intents by itself.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first tick comes one second from now, then one every 1000 ms on wall-clock time; RTC
		// alarms do not wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000, 1000, pendingIntent);
	
		// Setting the hand here shows the current second at once, without waiting for the first
		// alarm.
		views = Widget1.setAgujaSegundos(context, appWidgetId, views);
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	/**
	 * Returns null when the package's resources can't be found; otherwise returns the skin layout,
	 * with a tap on the second-hand view opening Configuracion1.
	 */
	protected static RemoteViews getWidgetRemoteViews(Context context, int appWidgetId, int skinId) {
		RemoteViews rviews = null;
		String packName = "com.fentenix.reloj_analogicoFREE";
		Resources res=null;
		try {
			PackageManager manager = context.getPackageManager();
			res = manager.getResourcesForApplication(packName);
			//El layout del skin se llama reloj_<skin>
			rviews= new RemoteViews(context.getPackageName(), res.getIdentifier("reloj_" + skinId, "layout", context.getPackageName()));
		} catch (PackageManager.NameNotFoundException e) {
			return rviews;
		}

		Intent intentConfig;
		PendingIntent pendingIntentConfig;
		intentConfig = new Intent(context, Configuracion1.class);		
		intentConfig.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Request code appWidgetId keeps one configuration PendingIntent per widget, so each tap
		// carries its own id.
		pendingIntentConfig = PendingIntent.getActivity(context, appWidgetId, intentConfig, 0);
		rviews.setOnClickPendingIntent(res.getIdentifier("imgsecond", "id", context.getPackageName()), pendingIntentConfig);
		return rviews;
	}
	
	/**
	 * Builds the same kind of activity intent as the click handler, but without the widget id
	 * extra.
	 */
	private static PendingIntent getConfigActivity(Context context, int appWidgetId) {
		Intent configIntent = new Intent(context, Configuracion1.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent,0);
		return pendingIntent;
	}
	
	protected static RemoteViews setAgujaSegundos(Context context, int appWidgetId, RemoteViews rviews) {
		String packName = "com.fentenix.reloj_analogicoFREE";
		Resources res=null;
		try {
			PackageManager manager = context.getPackageManager();
			res = manager.getResourcesForApplication(packName);
			Date actual = new Date();
			// getSeconds gives 0 to 59, one drawable per value: at 10:15:37 it gives 37 and the
			// image becomes segundero37.
			int seg= actual.getSeconds();
			rviews.setImageViewResource(R.id.imgsecond, res.getIdentifier("segundero"+seg, "drawable", context.getPackageName()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Si hay un error cerramos la alarma.
			Widget1.cancelAlarmIntent(context, appWidgetId);
			//Si hay un error escondemos el segundero.
			rviews.setViewVisibility(R.id.imgsecond, View.INVISIBLE);
		}
		return rviews;
	
	}
	
	protected static void cancelAlarmIntent(Context context, int appWidgetId) {
		SharedPreferences prefs= context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= prefs.edit();
		// ID_G is left in place, so a later onEnabled falls back to skin 1 but still prefers the
		// last id.
		editor.remove("SKIN");
		editor.remove("SKIN2");
		editor.remove("SKIN_G");
		editor.commit();
		// Borramos la alarma
		Intent intentUpdate = new Intent(context, RelojBroadcastReceiver.class); 
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Same receiver class and request code as in actualizarWidget; PendingIntent matching
		// ignores extras, so this finds the alarm that was armed.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentUpdate, 0);
		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
	}
}
