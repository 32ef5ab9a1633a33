package stubs.start;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;

import stubs.backend.Backend;

/**
 * Stand-in for Facebook's Graph API (a sign-in service, which can't be reached), as a Robolectric
 * shadow of the served SDK's GraphRequest: the "me" request answers, on the main thread, with the
 * fields asked for of the Facebook account whose token the request carries. The accounts are the
 * ones that the backend's data gives the providers (ProviderAccounts); an unknown token gets
 * Graph's error for an invalid token. The start and the tests name it in their
 * {@code @Config(shadows = ...)}.
 */
@Implements(GraphRequest.class)
public class FacebookGraph {

    /** Graph's error code for an access token that it does not know. */
    private static final int INVALID_TOKEN = 190;

    /** The backend whose ProviderAccounts are Facebook's accounts. */
    private static Backend accounts;

    @RealObject
    private GraphRequest request;

    /** Facebook's accounts are from now on the Facebook ProviderAccounts of this backend. */
    public static void useAccountsOf(Backend backend) {
        accounts = backend;
    }

    /** Answers the request as Graph would, through the request's callback. */
    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
        return null;
    }

    /**
     * The account of the request's token, with the fields that the request names ("fields", comma
     * separated; id alone without it). A field that the account lacks is left out, as Graph does.
     */
    private GraphResponse answer() {
        AccessToken token = request.getAccessToken();
        JsonObject account = null;
        for (JsonElement item : accounts.state.where("ProviderAccounts", "Provider", "Facebook")) {
            if (token != null && item.getAsJsonObject().get("Token").getAsString().equals(token.getToken()))
                account = item.getAsJsonObject();
        }
        try {
            if (account == null || !"me".equals(request.getGraphPath())) {
                Constructor<GraphResponse> failed = GraphResponse.class.getDeclaredConstructor(
                        GraphRequest.class, HttpURLConnection.class, FacebookRequestError.class);
                failed.setAccessible(true);
                return failed.newInstance(request, null, new FacebookRequestError(INVALID_TOKEN, "OAuthException",
                        account == null ? "Invalid OAuth access token." : "Unknown path: " + request.getGraphPath()));
            }
            String fields = request.getParameters().getString("fields", "id");
            JSONObject me = new JSONObject();
            for (String field : fields.split(",")) {
                String value = field(account, field.trim());
                if (value != null)
                    me.put(field.trim(), value);
            }
            Constructor<GraphResponse> answered = GraphResponse.class.getDeclaredConstructor(
                    GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            answered.setAccessible(true);
            return answered.newInstance(request, null, me.toString(), me);
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A Graph field of the account; null for one that it does not hold. */
    private static String field(JsonObject account, String field) {
        switch (field) {
            case "id":
                return account.get("UserId").getAsString();
            case "email":
                return account.get("Email").getAsString();
            case "first_name":
                return account.get("FirstName").getAsString();
            case "last_name":
                return account.get("LastName").getAsString();
            case "name":
                return account.get("FirstName").getAsString() + " " + account.get("LastName").getAsString();
            default:
                return null;
        }
    }
}
