/*
 * Keeps the player's credit balance as the int "credit" in the given SharedPreferences. Every
 * change reads the current value, writes the new one and commits. The two-argument constructor
 * also seeds the balance once, the first time it runs.
 */
package game.bracelet.free;

import android.content.SharedPreferences;

public final class CreditStore {
    SharedPreferences prefs;

    public CreditStore(SharedPreferences store, int startAward) {
        // A missing "frc" reads as true. The balance is then set to startAward and the flag is
        // cleared, so later constructions do not reset it.
        if (store.getBoolean("frc", true)) {
            SharedPreferences.Editor editor = store.edit();
            editor.putInt("credit", startAward);
            editor.putBoolean("frc", false);
            editor.commit();
        }
        prefs = store;
    }

    public CreditStore(SharedPreferences store) {
        prefs = store;
    }

    public final void addCredits(int amount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("credit", prefs.getInt("credit", 0) + amount);
        editor.commit();
    }

    public final void spendCredits(int amount) {
        SharedPreferences.Editor editor = prefs.edit();
        // There is no lower bound, so a balance of 3 minus 5 stores -2.
        editor.putInt("credit", prefs.getInt("credit", 0) - amount);
        editor.commit();
    }
}
