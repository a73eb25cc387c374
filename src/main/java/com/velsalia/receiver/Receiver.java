/*
 * On each broadcast, chooses the database from the "bd" code stored in the "estados" preferences,
 * or from the device language when no code is stored. It loads every status from that database,
 * picks one at random and stores its id under "daily". It then posts the status text as
 * notification 1, which opens the app's launch activity; because the id is fixed, each day's
 * notification replaces the last.
 */
package com.velsalia.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.velsalia.R;
import com.velsalia.helper.FrasesDatabaseHelper;
import com.velsalia.model.Estado;
import com.velsalia.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Daily alarm set by MainActivity: picks a new status of the day, stores it as "daily" and
 * notifies it. Tapping the notification opens the app.
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("estados", Context.MODE_PRIVATE);
        Utils utils = new Utils(context);
        String code = prefs.getString("bd", null);
        // The locale-based name is used only when no "bd" code has been stored.
        FrasesDatabaseHelper database = new FrasesDatabaseHelper(context,
                code == null ? utils.getDatabaseName() : utils.getDatabaseName(code));
        ArrayList<Estado> estados = database.getAllEstados();
        // Every row has the same chance, so the status picked last time can be picked again.
        Estado estado = estados.get(new Random().nextInt(estados.size()));
        // commit writes synchronously, so the new daily id is stored before the notification is
        // posted.
        prefs.edit().putInt("daily", estado.getId()).commit();

        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(estado.getEstado())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }
}
