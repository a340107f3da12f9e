/*
 * Filters the retriever broadcast down to a message text and a bound listener, then reports only
 * the first standalone six-digit run. onReceive returns silently for a foreign action, absent
 * extras, a failed status, a missing message or no listener, and also when nothing matches.
 */
package me.syviria.android.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast (com.google.android.gms.auth.api.phone.SMS_RETRIEVED) and
 * hands the 6-digit code found in the message to the bound listener.
 */
public class MessageReceiver extends BroadcastReceiver {

    /**
     * The lookarounds stop a match inside a longer digit run: "1234567" yields nothing, while
     * "A-123456." yields 123456.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    private MessageListener listener;

    public interface MessageListener {
        void messageReceived(String code);
    }

    public void bindListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Object status = extras.get(SmsRetriever.EXTRA_STATUS);
        // A missing or non-Status extra does not stop processing; only a Status whose code is not
        // SUCCESS does.
        if (status instanceof Status && ((Status) status).getStatusCode() != CommonStatusCodes.SUCCESS) {
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message == null || listener == null) {
            return;
        }
        Matcher matcher = CODE.matcher(message);
        if (matcher.find()) {
            listener.messageReceived(matcher.group());
        }
    }
}
