package com.fentenix.reloj_analogicoFREE;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

/**
 * Redraws a Widget1 instance with its saved skin and second hand each time the broadcast arrives.
 */
public class RelojBroadcastReceiver extends BroadcastReceiver {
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
		// Stored as a string, so Integer.valueOf throws if the saved value is not a number.
		String skin_new = preferences.getString("SKIN_G","1");
		
		RemoteViews views = Widget1.getWidgetRemoteViews(context,mAppWidgetId,Integer.valueOf(skin_new));
		
		views = Widget1.setAgujaSegundos(context,mAppWidgetId,views);
		
		// Tell the AppWidgetManager to perform an update on the current app widget
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(mAppWidgetId, views);
	}
}
