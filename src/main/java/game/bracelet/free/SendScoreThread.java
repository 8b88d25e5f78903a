/*
 * Posts a score JSON object to the json_post address on a background thread. On status 200 it
 * dismisses the progress dialog, records json_already_sent in name_city preferences, adds the send
 * bonus, posts a CreditsBonusRunnable to the handler and opens the leaderboard page for the given
 * name and city. Any other status posts ToastOnSendFailRunnable, and an exception dismisses the
 * dialog and posts ToastOnSendErrorRunnable. The toasts and the bonus display reach the UI through
 * the activity's handler.
 */
package game.bracelet.free;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

final class SendScoreThread extends Thread {
    final Leaderboard activity;
    private final JSONObject json;
    private final ProgressDialog progress;
    private final String name;
    private final String city;

    SendScoreThread(Leaderboard activity, JSONObject json, ProgressDialog progress, String name, String city) {
        this.activity = activity;
        this.json = json;
        this.progress = progress;
        this.name = name;
        this.city = city;
    }

    @Override
    public void run() {
        HttpClient httpPostClient = new DefaultHttpClient();
        // The limit applies to opening the connection, so a host that cannot be reached fails
        // after 10 seconds.
        HttpConnectionParams.setConnectionTimeout(httpPostClient.getParams(), 10000); // 10 seconds
        try {
            HttpPost httpPost = new HttpPost(this.activity.getResources().getString(R.string.json_post) +
                "?token=" + "12345");
            StringEntity entity = new StringEntity(json.toString());
            entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            httpPost.setEntity(entity);
            HttpResponse response = httpPostClient.execute(httpPost);
            if (response != null) {
                this.progress.dismiss();
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // takes the fail path and leaves the flag unset.
                if (response.getStatusLine().getStatusCode() == 200) {
                    SharedPreferences sentPrefs = this.activity.getSharedPreferences("name_city", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sentPrefs.edit();
                    // Once this is committed, SubmitTouchListener calls showWelcome instead of
                    // uploadScore when it reads the same preferences.
                    editor.putBoolean("json_already_sent", true);
                    editor.commit();
                    int numSend = this.activity.getResources().getInteger(R.integer.credi_send);
                    this.activity.creditsStore.addCredits(numSend);
                    // The bonus is shown through the handler, so the view update runs on the
                    // handler's looper rather than this worker thread.
                    this.activity.handler.post(new CreditsBonusRunnable(this, numSend));

                    // open leaderboard automatically
                    final StringBuilder query = new StringBuilder("?nickname=").append(Uri.encode(name)); query.append("&city="); query.append(Uri.encode(city));
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(this.activity.getResources().getString(R.string.leaderboard_url) +
                        query.toString()));
                    this.activity.startActivity(intent);
                } else {
                    this.activity.handler.post(new ToastOnSendFailRunnable(this));
                }
            }
        } catch (Exception e) {
            // Any failure, from building the entity to the network call, ends here with
            // json_already_sent unchanged.
            e.printStackTrace();
            this.progress.dismiss();
            this.activity.handler.post(new ToastOnSendErrorRunnable(this));
            // Sets this thread's interrupt flag just before run returns.
            interrupt();
        }
    }
}
