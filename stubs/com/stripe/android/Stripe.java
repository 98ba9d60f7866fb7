// Stand-in for Stripe (billing): token creation fails (unpaid) unless a test's own call switched it to paid.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import java.util.concurrent.atomic.AtomicInteger;

public class Stripe {
    private static volatile boolean paid;
    private static final AtomicInteger tokens = new AtomicInteger();

    public Stripe(Context context) {
    }

    /** For a test only: true makes later token requests succeed; false (the default) declines them. */
    public static void setPaid(boolean paid) {
        Stripe.paid = paid;
    }

    /** Answers on the main looper. */
    public void createToken(Card card, String publishableKey, TokenCallback callback) {
        boolean ok = paid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) callback.onSuccess(new Token("tok_" + tokens.incrementAndGet()));
            else callback.onError(new Exception("Your card was declined."));
        });
    }
}
