package com.fentenix.reloj_analogicoFREE;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

/**
 * Redraws a Widget2 instance with its saved skin and second hand each time the broadcast arrives.
 */
public class RelojBroadcastReceiver2 extends BroadcastReceiver {
	private int getAppWidgetId(Intent intent) {
		// SI NO PUEDO OBTENER EL ID DE INSTANCIA DEL WIDGET ME SALGO
		int mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		// abortBroadcast only stops ordered delivery; this method still returns the invalid id and
		// onReceive carries on.
		if(mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// Never propagate this broadcast further
			abortBroadcast();
		}
		
		return mAppWidgetId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int mAppWidgetId = getAppWidgetId(intent);
		
		SharedPreferences preferences = context.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		// Reads SKIN_P, separate from Widget1's SKIN_G key, and defaults to skin 1; a non-numeric
		// value makes Integer.valueOf throw.
		String skin_peque = preferences.getString("SKIN_P","1");
		
		RemoteViews views = Widget2.getWidgetRemoteViews(context,mAppWidgetId,Integer.valueOf(skin_peque));
		
		views = Widget2.setAgujaSegundos(context,mAppWidgetId,views);
		
		// Tell the AppWidgetManager to perform an update on the current app widget
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(mAppWidgetId, views);
	}
}
