/*
 * Reads the credit balance from the "credits_pref" preferences and shows it in the TextView as the
 * caption followed by the number. The caption and the number get one pair of colours when the
 * balance is zero or less and another pair when it is positive. It sets text on a view, so it has
 * to run on the thread that owns that view.
 */
package game.bracelet.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

final class CreditsTextUpdater implements Runnable {
    final MessageFadeListener parent;
    private final TextView creditsView;

    CreditsTextUpdater(MessageFadeListener container, TextView view) {
        parent = container;
        creditsView = view;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = parent.activity.getSharedPreferences("credits_pref", Context.MODE_PRIVATE);
        int saldo = prefs.getInt("credit", 0);
        String caption = parent.activity.getResources().getString(R.string.cred_saldo);
        // With caption "Credits: " and a balance of 12, the text is "Credits: 12" and the number
        // span runs from 9 to 11.
        SpannableString text = new SpannableString(caption + saldo);
        // Zero counts as a minus balance.
        if (saldo <= 0) {
            text.setSpan(new ForegroundColorSpan(parent.activity.getResources().getColor(R.color.color_saldo_minus)),
                    caption.length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The caption span ends at caption.length() - 1, which is exclusive, so it covers
            // every caption character except the last.
            text.setSpan(new ForegroundColorSpan(parent.activity.getResources().getColor(R.color.color_saldo_text_minus)), 0,
                    caption.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            creditsView.setText(text);
        } else {
            text.setSpan(new ForegroundColorSpan(parent.activity.getResources().getColor(R.color.color_saldo_plus)), caption.length(),
                    text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            text.setSpan(new ForegroundColorSpan(parent.activity.getResources().getColor(R.color.color_saldo_text_plus)), 0,
                    caption.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            creditsView.setText(text);
        }
    }
}
