/*
 * Builds and posts the ongoing notification on each broadcast. On Android O and later it first
 * creates the high-importance channel, which is harmless if the channel already exists. It then
 * fills the custom layout with the default texts and icon, and wires both the layout and the
 * notification to the home screen. Finally it shows the Boost button or hides it depending on API
 * level. The fixed id means every broadcast replaces the notification already shown instead of
 * adding another.
 */
package com.telvero.assistive.touch.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.telvero.assistive.touch.v2018.activity.V2HomeActivity;
import com.telvero.ram.booster.RamBoosterLoadingActivity;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

/**
 * Posts the app's persistent notification when the floating button service asks for it: a tap
 * opens the home screen, and below API 26 its Boost button opens the RAM booster.
 */
public class CreateNotification extends BroadcastReceiver {

    // The floating button service's foreground id: this notification replaces that one, and goes with the service.
    public static int notificationId = 101010;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; below it the channel id given to the builder is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("ASSISTIVE_TOUCH_IOS_CHANNEL_ID",
                    "ASSISTIVE_TOUCH_IOS_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH));
        }
        String title = context.getString(R.string.notification_title_default);
        String content = context.getString(R.string.notification_subtitle_default);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_default);
        views.setTextViewText(R.id.tv_NotificationTemp, title);
        views.setTextViewText(R.id.tv_NotificationDesc, content);
        views.setImageViewResource(R.id.image, R.drawable.toucher60);
        // NEW_TASK is needed because a receiver's context has no task to start in. CLEAR_TASK
        // makes the home screen the only activity of that task.
        Intent home = new Intent(context, V2HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // UPDATE_CURRENT refreshes an existing matching PendingIntent rather than keeping the old
        // one. IMMUTABLE stops others holding it from filling in the intent, and API 31 and later
        // require one mutability flag.
        PendingIntent homeIntent = PendingIntent.getActivity(context, 0, home, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.notification, homeIntent);
        // The booster's button is set up only below API 26; from 26 on it is GONE, so it takes no
        // room in the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            views.setTextViewText(R.id.btnNotiBoostNow, "Boost");
            views.setViewVisibility(R.id.btnNotiBoostNow, View.VISIBLE);
            Intent boost = new Intent(context, RamBoosterLoadingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 1 keeps this PendingIntent apart from the home one, which uses 0.
            views.setOnClickPendingIntent(R.id.btnNotiBoostNow,
                    PendingIntent.getActivity(context, 1, boost, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            views.setViewVisibility(R.id.btnNotiBoostNow, View.GONE);
        }

        // The content intent repeats the home intent, so a tap anywhere on the notification opens
        // home, not only on the layout's clickable view. setOngoing keeps the user from swiping it
        // away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ASSISTIVE_TOUCH_IOS_CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_stat_ic_notify_small)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(homeIntent)
                .setCustomContentView(views)
                .setOngoing(true);
        // The same id every time, so repeated broadcasts update one notification.
        manager.notify(notificationId, builder.build());
    }
}
