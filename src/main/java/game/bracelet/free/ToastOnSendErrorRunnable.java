package game.bracelet.free;

/**
 * Posted when sending throws. Like the non-200 case, it stays silent until toasts are allowed.
 */
final class ToastOnSendErrorRunnable implements Runnable {
    final SendScoreThread thread;

    ToastOnSendErrorRunnable(SendScoreThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // The request failed with an exception.
        // Show a simple notification; json_already_sent stays unset,
        // so the user can send again later.
        if (this.thread.activity.toastAllowed)
            this.thread.activity.showToast(this.thread.activity.getResources().getString(R.string.toast_notif));
    }
}
