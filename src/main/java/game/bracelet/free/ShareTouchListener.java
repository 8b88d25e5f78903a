/*
 * Handles the share button. A press while welcomeShown is false and a network is available plays
 * the click sound, fades the grey overlay and grants the share bonus. It then opens a chooser for
 * an ACTION_SEND intent that carries the app name, an HTML tagline with a link and, when external
 * storage is mounted, an icon written there as a PNG. Without a network it shows a toast when
 * toastAllowed is set.
 */
package game.bracelet.free;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

final class ShareTouchListener implements View.OnTouchListener {
    final Leaderboard activity;

    ShareTouchListener(Leaderboard activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                !this.activity.welcomeShown) {
            if (this.activity.isNetworkAvailable()) {
                if (this.activity.soundsEnabled && this.activity.player2 != null)
                    this.activity.player2.start();

                // grey button
                AlphaAnimation animGrey = new AlphaAnimation(1f, 0f);
                animGrey.setDuration(this.activity.getResources().getInteger(R.integer.win_timer3));
                animGrey.setFillAfter(true);
                ImageView greyBtn = (ImageView) this.activity.findViewById(R.id.share_btn_grey);
                greyBtn.setAlpha(255);
                greyBtn.startAnimation(animGrey);

                // Unlike the rate and fbook buttons, there is no visit flag here, so every press
                // adds the share credits again.
                int numShare = this.activity.getResources().getInteger(R.integer.credi_shareit);
                this.activity.creditsStore.addCredits(numShare);
                this.activity.showCreditsBonus(numShare);

                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.app_name));

                // link
                String link = this.activity.getResources().getString(R.string.share_it_link);
                // Html.fromHtml turns the markup into styled text: a bold tagline, a blank line,
                // and then the link as an anchor.
                share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                        "<b>" + this.activity.getResources().getString(R.string.share_it_tagline) + "</b>" +
                        "<br/><br/>" +
                        "<a href=\"" + link + "\">" + link + "</a>"
                        ));

                // picture (optional -- don't force)
                File saved = new File(Environment.getExternalStorageDirectory(), "icon2.png");
                String state = Environment.getExternalStorageState();
                // Without mounted storage, no stream extra is added and only text is shared.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    try {
                        FileOutputStream out = new FileOutputStream(saved);
                        Bitmap bm = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.icon2);
                        // PNG is lossless, so the quality value 50 has no effect on the output.
                        bm.compress(Bitmap.CompressFormat.PNG, 50, out);
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory()
                            + File.separator + "icon2.png"));
                }

                // createChooser makes the system ask which app to use each time instead of using a
                // default.
                this.activity.startActivity(Intent.createChooser(share, this.activity.getResources().getString(R.string.share_it)));
            } else if (this.activity.toastAllowed)
                this.activity.showToast(this.activity.getResources().getString(R.string.toast_buttons));
        }
        // Every touch is consumed, so no other handler sees touches on this button.
        return true;
     }
}
