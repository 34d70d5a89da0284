/*
 * Runs the second home-screen analog clock widget, kept apart from the first by its own preference
 * keys (SKIN_P, ID_P), receiver (RelojBroadcastReceiver2) and settings screen (Configuracion2).
 * onEnabled restores the stored skin on a placed widget through actualizarWidget. actualizarWidget
 * loads the skin layout, saves skin and id, starts a one-second repeating broadcast and draws the
 * current second hand before pushing the views. cancelAlarmIntent runs on deletion or when drawing
 * fails: it drops the skin keys and stops that widget's alarm.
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

/*Widget2 es la clase que se ejecuta al mostrar e instalar el widget en el home*/

public class Widget2 extends AppWidgetProvider {
	
	int mAppWidgetIds;
	AppWidgetManager widgetManager;
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		SharedPreferences prefs= context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// With no stored values this uses skin "1"; a SKIN_P value that is not an
		// integer throws.
		// ID_P may be missing or belong to a widget removed earlier; then a widget that is placed now is drawn instead.
		int savedId = prefs.getInt("ID_P", 0);
		// The first placed id is taken at once and replaced only by a match on savedId; for ids
		// [7, 9] with savedId 9 the result is 9, and with no match it is 7.
		int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget2.class))) {
			if (id == savedId || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				appWidgetId = id;
			}
		}
		actualizarWidget(context, appWidgetManager, Integer.valueOf(prefs.getString("SKIN_P", "1")), appWidgetId);
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {	
		super.onDeleted(context, appWidgetIds);
		// Alarms are keyed per widget id, so every deleted id needs its own cancel.
		final int N = appWidgetIds.length;
		//Cancelamos la alarma de cada widget borrado.
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			cancelAlarmIntent(context, appWidgetId);
		}
	}
	
	/**
	 * Skin 2 maps to layout reloj_2; SKIN_P and ID_P are written so onEnabled can rebuild the same
	 * widget.
	 */
	public static void actualizarWidget(Context context, AppWidgetManager appWidgetManager, int skinId, int appWidgetId) {
		RemoteViews views = Widget2.getWidgetRemoteViews(context, appWidgetId, skinId);
		SharedPreferences prefs= context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= prefs.edit();
		editor.putString("SKIN_P", String.valueOf(skinId));
		editor.putInt("ID_P", appWidgetId);
		editor.commit();
		
		Intent intent = new Intent(context, RelojBroadcastReceiver2.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The request code is the widget id; because the receiver class differs from the first
		// widget's, equal ids in the two widgets still give separate alarms.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Repeats every 1000 ms from one second ahead, on the wall clock and without waking the
		// device.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000, 1000, pendingIntent);
	
		// Draws the current second now, so the hand is right before the first alarm fires.
		views = Widget2.setAgujaSegundos(context, appWidgetId, views);
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	/**
	 * Returns null if the package resources lookup fails; otherwise a tap on imgsecond opens
	 * Configuracion2 with this widget's id.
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
		intentConfig = new Intent(context, Configuracion2.class);		
		intentConfig.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The per-widget request code keeps each widget's configuration intent separate.
		pendingIntentConfig = PendingIntent.getActivity(context, appWidgetId, intentConfig, 0);
		rviews.setOnClickPendingIntent(res.getIdentifier("imgsecond", "id", context.getPackageName()), pendingIntentConfig);
		return rviews;
	}
	
	/**
	 * Builds a Configuracion2 activity intent with no widget id extra.
	 */
	private static PendingIntent getConfigActivity(Context context, int appWidgetId) {
		Intent configIntent = new Intent(context, Configuracion2.class);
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
			// A reading of 0 selects segundero0 and 59 selects segundero59.
			int seg= actual.getSeconds();
			rviews.setImageViewResource(R.id.imgsecond, res.getIdentifier("segundero"+seg, "drawable", context.getPackageName()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Si hay un error cerramos la alarma.
			Widget2.cancelAlarmIntent(context, appWidgetId);
			//Si hay un error escondemos el segundero.
			rviews.setViewVisibility(R.id.imgsecond, View.INVISIBLE);
		}
		return rviews;
	
	}
	
	protected static void cancelAlarmIntent(Context context, int appWidgetId) {
		SharedPreferences prefs= context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= prefs.edit();
		// SKIN and SKIN2 are removed by both widgets' cancel methods, while ID_P stays stored.
		editor.remove("SKIN");
		editor.remove("SKIN2");
		editor.remove("SKIN_P");
		editor.commit();
		// Borramos la alarma
		Intent intentUpdate = new Intent(context, RelojBroadcastReceiver2.class); 
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Rebuilt to match the alarm's receiver and request code; extras don't take part in
		// matching, so the one armed earlier is cancelled.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentUpdate, 0);
		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
	}
}
