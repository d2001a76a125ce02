/*
 * Counts launches in a private preferences file and, once the count reaches
 * LAUNCHES_BEFORE_ASKING, shows a three-button dialog on each launch. The "never_ask" flag, set by
 * the positive or the negative button, stops both the counting and the prompting.
 */
package apprendre.le.francais2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_BEFORE_ASKING times, and on
 * every launch after that until the user rates it or says no thanks.
 */
public class Apprater {

	static final int LAUNCHES_BEFORE_ASKING = 3;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the flag is set, the method returns before touching the counter, so later launches
		// neither read nor write it.
		if (prefs.getBoolean("never_ask", false))
			return;
		// The count includes this launch: the first launch stores 1, and the third stores 3, where
		// 3 < 3 is false, so the dialog shows.
		int launches = prefs.getInt("launches", 0) + 1;
		prefs.edit().putInt("launches", launches).apply();
		if (launches < LAUNCHES_BEFORE_ASKING)
			return;
		// The neutral button has no listener, so it only dismisses the dialog; the flag stays
		// clear and the next launch asks again.
		new AlertDialog.Builder(context)
				.setTitle("قيّم التطبيق")
				.setMessage("إذا أعجبك التطبيق، نرجو أن تقيّمه في المتجر.")
				.setPositiveButton("قيّم الآن", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is written before the store activity starts, so it is stored
						// even if that start throws.
						prefs.edit().putBoolean("never_ask", true).apply();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton("لاحقاً", null)
				.setNegativeButton("لا شكراً", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("never_ask", true).apply();
					}
				})
				.show();
	}
}
