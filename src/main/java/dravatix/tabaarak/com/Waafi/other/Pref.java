package dravatix.tabaarak.com.Waafi.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; FirstActivity only constructs it.
 */
public class Pref {
    private final SharedPreferences preferences;

    public Pref(Context context) {
        preferences = context.getSharedPreferences("waafi", Context.MODE_PRIVATE);
    }
}
