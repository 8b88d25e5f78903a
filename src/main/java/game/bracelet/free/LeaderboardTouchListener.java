/*
 * Handles the leaderboard button. A press while welcomeShown is false and a network is available
 * plays the click sound, fades the grey overlay and opens leaderboard_url with nickname and city
 * query parameters taken from the two fields. The typed nickname is used only once nicknameSaved
 * shows that the field was cleared by a touch; otherwise the anonymous nickname is sent. Without a
 * network it shows a toast when toastAllowed is set.
 */
package game.bracelet.free;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;

final class LeaderboardTouchListener implements View.OnTouchListener {
    final Leaderboard activity;
    private final EditText nameField;
    private final EditText cityField;

    LeaderboardTouchListener(Leaderboard activity, EditText nameField, EditText cityField) {
        this.activity = activity;
        this.nameField = nameField;
        this.cityField = cityField;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                !this.activity.welcomeShown) {
            if (this.activity.isNetworkAvailable()) {
                if (this.activity.soundsEnabled && this.activity.player2 != null)
                    this.activity.player2.start();

                Resources r = this.activity.getResources();

                // grey button
                AlphaAnimation animGrey = new AlphaAnimation(1f, 0f);
                animGrey.setDuration(r.getInteger(R.integer.win_timer3));
                animGrey.setFillAfter(true);
                ImageView greyBtn = (ImageView) this.activity.findViewById(R.id.lbrd_btn_grey);
                greyBtn.setAlpha(255);
                greyBtn.startAnimation(animGrey);

                // prepare name and city before opening
                String name = r.getString(R.string.anonymous_nickname);
                // Until the field has been cleared by NameFieldTouchListener, its content is
                // ignored and the anonymous name stays.
                if (this.activity.nicknameSaved) {
                    name = this.nameField.getText().toString();
                    // Names are cut to 12 characters, so a 14-character name loses its last two.
                    if (name.length() > 12)
                        name = name.substring(0, 12);
                    // A field left empty falls back to the anonymous nickname.
                    if (name.length() == 0)
                        name = r.getString(R.string.anonymous_nickname);
                }
                // The city is read whether or not citySaved is set. It is capped at 30 characters
                // and replaced by city_name when empty.
                String city = this.cityField.getText().toString();
                if (city.length() > 30)
                    city = city.substring(0, 30);
                if (city.length() == 0)
                    city = r.getString(R.string.city_name);
                // Uri.encode escapes spaces and reserved characters such as & and =, so a city
                // like A&B cannot split the query into extra parameters.
                final String query = "?nickname=" + Uri.encode(name) + "&city=" + Uri.encode(city);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(this.activity.getResources().getString(R.string.leaderboard_url) +
                        query));
                this.activity.startActivity(intent);
            } else if (this.activity.toastAllowed)
                this.activity.showToast(this.activity.getResources().getString(R.string.toast_buttons));
        }
        return true;
    }
}
