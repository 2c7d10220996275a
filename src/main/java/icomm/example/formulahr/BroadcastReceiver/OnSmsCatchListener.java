package icomm.example.formulahr.BroadcastReceiver;

/**
 * Receives the text of each SMS that SmsVerifyCatcher catches.
 */
public interface OnSmsCatchListener<T> {
    void onSmsCatch(T message);
}
