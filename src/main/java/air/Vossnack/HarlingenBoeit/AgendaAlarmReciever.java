/*
 * Turns a reminder broadcast into a notification whose title and text come from the intent's
 * "title" and "note" extras and whose tap opens the agenda screen.
 */
package air.Vossnack.HarlingenBoeit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the notification of an agenda reminder set by HbAgendaActivity.setAlarmNotif.
 */
public class AgendaAlarmReciever extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Request code 0 and flags 0 give every reminder the same intent to the agenda screen, so
		// a tap opens the agenda and not one event.
		PendingIntent agenda = PendingIntent.getActivity(context, 0,
				new Intent(context, HbAgendaActivity.class), 0);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("note"))
				.setContentIntent(agenda)
				.setAutoCancel(true)
				.build();

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes a later reminder replace one that is still shown.
		manager.notify(1, notification);
	}
}
