/*
 * Clears the nickname field on its first touch and changes its text colour, then sets the
 * activity's nicknameSaved flag. That flag also tells the leaderboard and submit handlers to use
 * the typed name.
 */
package game.bracelet.free;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class NameFieldTouchListener implements View.OnTouchListener {
    private final EditText nameField;
    final Leaderboard activity;

    NameFieldTouchListener(Leaderboard activity, EditText nameField) {
        this.activity = activity;
        this.nameField = nameField;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // clear text initially
        if (!this.activity.nicknameSaved) {
            this.nameField.setText("");
            this.nameField.setTextColor(Color.parseColor("#5df4b2"));
            this.activity.nicknameSaved = true;
        }
        // Returning false leaves the touch unconsumed, so the EditText still runs its own focus
        // and cursor handling.
        return false;
    }
}
