package com.elvorio.opapp.auth0;

import android.content.Context;

import com.auth0.android.result.Credentials;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

/**
 * A member's log-in as the app keeps it afterwards: tokens saved through Auth0Util.saveCredentials
 * (the Auth0 SDK's credentials manager), their claims those the sign-in service gives. For the
 * screens that only read the stored log-in (no renewal at the sign-in service).
 */
public final class StoredLogin {
    private StoredLogin() {
    }

    /** Stores a log-in of the member with this subject, verified, signed up, with these cards (the first the main one). */
    public static void store(Context context, String sub, String... cards) {
        long exp = System.currentTimeMillis() / 1000 + 86400;
        StringBuilder opCards = new StringBuilder("[");
        for (int i = 0; i < cards.length; i++) {
            opCards.append(i == 0 ? "" : ",").append("{\"elvorio_customer_no\":\"").append(cards[i])
                    .append("\",\"status\":\"00\",\"main_flg\":\"").append(i == 0 ? "01" : "00").append("\",\"expire\":\"2912\"}");
        }
        opCards.append(']');
        String id = jwt("{\"sub\":\"" + sub + "\",\"exp\":" + exp + ",\"email\":\"" + sub + "@example.com\",\"email_verified\":true,"
                + "\"https://one-elvorio.com/isSignupCompleted\":true,\"https://one-elvorio.com/op_cards\":" + opCards + "}");
        String access = jwt("{\"sub\":\"" + sub + "\",\"exp\":" + exp + "}");
        Auth0Util.Companion.saveCredentials(context,
                new Credentials(id, access, "Bearer", "refresh-" + sub, new Date(exp * 1000), "openid profile email offline_access"));
    }

    private static String jwt(String payload) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }
}
