/*
 * Saves the leaderboard name and city, then either uploads the score or shows the welcome view. A
 * press while welcomeShown is false plays player3 and builds the name and city with the same 12-
 * and 30-character caps as LeaderboardTouchListener. It stores them in the given preferences, then
 * calls uploadScore if json_already_sent is unset there and showWelcome otherwise.
 */
package game.bracelet.free;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class SubmitTouchListener implements View.OnTouchListener {
    final Leaderboard activity;
    private final EditText nameField;
    private final EditText cityField;
    private final SharedPreferences prefs;

    SubmitTouchListener(Leaderboard activity, EditText nameField, EditText cityField, SharedPreferences prefs) {
        this.activity = activity;
        this.nameField = nameField;
        this.cityField = cityField;
        this.prefs = prefs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                !this.activity.welcomeShown) {
            if (this.activity.soundsEnabled && this.activity.player3 != null)
                this.activity.player3.start();

            // save data
            Resources r = this.activity.getResources();
            String name = r.getString(R.string.anonymous_nickname);
            // nickNamed stays null unless the user typed a non-empty name, so the anonymous
            // nickname is never stored.
            String nickNamed = null;
            if (this.activity.nicknameSaved) {
                name = this.nameField.getText().toString();
                if (name.length() != 0) {
                    if (name.length() > 12)
                        name = name.substring(0, 12);
                    nickNamed = name;
                } else
                    name = r.getString(R.string.anonymous_nickname);
            }
            String city = this.cityField.getText().toString();
            if (city.length() > 30)
                city = city.substring(0, 30);
            if (city.length() == 0)
                city = r.getString(R.string.city_name);

            SharedPreferences.Editor ed = this.prefs.edit();
            // Android's editor treats a null string as removing the key, so an unnamed user leaves
            // no stored name.
            ed.putString("name", nickNamed);
            ed.putString("city", city);
            ed.commit();

            // SendScoreThread writes this flag to name_city after a 200 response. When those are
            // the preferences passed in here, later presses skip the upload.
            if (!this.prefs.getBoolean("json_already_sent", false))
                this.activity.uploadScore(name, city);
            else
                this.activity.showWelcome(name, city);
        }
        // Every touch is consumed, so no other handler sees touches on this button.
        return true;
    }
}
