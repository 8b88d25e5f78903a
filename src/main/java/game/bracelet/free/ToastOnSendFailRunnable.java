package game.bracelet.free;

/**
 * Posted when the server replies with a non-200 status. It stays silent until toasts are allowed.
 */
final class ToastOnSendFailRunnable implements Runnable {
    final SendScoreThread thread;

    ToastOnSendFailRunnable(SendScoreThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // Server answered with an error status.
        // Show a simple notification; json_already_sent stays unset,
        // so the user can send again later.
        if (this.thread.activity.toastAllowed)
            this.thread.activity.showToast(this.thread.activity.getResources().getString(R.string.toast_notif));
    }
}
