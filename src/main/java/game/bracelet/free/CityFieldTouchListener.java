/*
 * Clears the city field on its first touch and changes its text colour, then sets the activity's
 * citySaved flag so that later touches keep the typed text.
 */
package game.bracelet.free;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class CityFieldTouchListener implements View.OnTouchListener {
    private final EditText cityField;
    final Leaderboard activity;

    CityFieldTouchListener(Leaderboard activity, EditText cityField) {
        this.activity = activity;
        this.cityField = cityField;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // clear text initially
        if (!this.activity.citySaved) {
            this.cityField.setText("");
            this.cityField.setTextColor(Color.parseColor("#5df4b2"));
            this.activity.citySaved = true;
        }
        // Returning false leaves the touch unconsumed, so the EditText still runs its own focus
        // and cursor handling for this event.
        return false;
    }
}
