/*
 * Reads the stored credit count from the credits_pref preferences and writes it into a label as
 * the cred_saldo caption followed by the number. The caption and the number get one pair of
 * colours when the balance is zero or less and another pair when it is positive. It reaches the
 * activity through the CreditLabelAnimationListener that created it.
 */
package game.bracelet.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

final class CreditLabelUpdater implements Runnable {
    private final TextView label;
    final CreditLabelAnimationListener listener;

    CreditLabelUpdater(CreditLabelAnimationListener listener, TextView label) {
        this.listener = listener;
        this.label = label;
    }

    @Override
    public void run() {
        // update credit label
        SharedPreferences prefs = this.listener.activity.getSharedPreferences("credits_pref", Context.MODE_PRIVATE);
        // A missing key reads as 0, which takes the minus branch.
        int credit = prefs.getInt("credit", 0);
        String saldoLabel = this.listener.activity.getResources().getString(R.string.cred_saldo);
        // Example: a 9-character caption and credit 15 give an 11-character text, and the number
        // span covers indices 9 to 11.
        Spannable saldoText = new SpannableString(saldoLabel + credit);
        // Zero counts as a minus balance.
        if (credit <= 0) {
            saldoText.setSpan(new ForegroundColorSpan(this.listener.activity.getResources().
                getColor(R.color.color_saldo_minus)), saldoLabel.length(),
                    saldoText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The caption span ends at length minus 1 and the end is exclusive, so with a
            // 9-character caption it covers indices 0 to 7 and leaves index 8 out.
            saldoText.setSpan(new ForegroundColorSpan(this.listener.activity.getResources().
                getColor(R.color.color_saldo_text_minus)), 0, saldoLabel.length() - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            label.setText(saldoText);
        } else {
            // Same layout as the minus branch, using the plus colours.
            saldoText.setSpan(new ForegroundColorSpan(this.listener.activity.getResources().
                getColor(R.color.color_saldo_plus)), saldoLabel.length(),
                    saldoText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            saldoText.setSpan(new ForegroundColorSpan(this.listener.activity.getResources().
                getColor(R.color.color_saldo_text_plus)), 0, saldoLabel.length() - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            label.setText(saldoText);
        }
    }
}
