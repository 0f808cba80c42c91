/*
 * Fetches pending SMS jobs from a store's web endpoint and sends them from the phone, recording
 * status in the default SharedPreferences. run() calls syncMessages, which returns at once unless
 * NotifyService.foreground is set. Otherwise it picks a working store endpoint with
 * checkConnection, downloads a JSON array of phone and message pairs, decrypts it first when an
 * access password is set, and passes each pair to sendSms. sendSms attaches PendingIntents whose
 * broadcasts reach the two DeliveryResultReceiver instances that registerReceivers sets up once
 * per process. Exceptions from syncing and sending go to recordFailure, and a completed or skipped
 * sync reports its time through UpdateTracker.setUpdateTime.
 */
package app.sync;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Base64;

import policy.SendPolicy;

import common.StoreEngine;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okio.ByteString;

import androidx.preference.PreferenceManager;

import telephony.SimSupport;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systems.zendarex.easysms.NotifyService;
import systems.zendarex.easysms.R;

public final class SmsSyncWorker implements Runnable {
    /**
     * Per-part PendingIntents for the message being sent; sendSms clears and refills both lists on
     * every call.
     */
    public final ArrayList deliveryIntents;
    public final ArrayList sentIntents;
    /**
     * Chosen once in the constructor and used for every send made by this worker.
     */
    public final SmsManager smsManager;

    public final Context context;
    public final SharedPreferences prefs;
    /** Set once this process has registered the receivers, which live only as long as it. */
    public static boolean registered;

    /**
     * On API 23 and later, SimSupport's manager is used when it returns one; otherwise the
     * platform default is used. Receiver registration errors are recorded rather than thrown, so
     * the worker is still built and can sync.
     */
    public SmsSyncWorker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(prefs, "getDefaultSharedPreferences(...)");
        this.prefs = prefs;
        this.sentIntents = new ArrayList();
        this.deliveryIntents = new ArrayList();
        SmsManager manager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SimSupport.smsManager(context) != null) {
            Object manager2 = SimSupport.smsManager(context);
            Intrinsics.checkNotNull(manager2);
            manager = (SmsManager) manager2;
        } else {
            manager = SmsManager.getDefault();
            Intrinsics.checkNotNull(manager);
        }
        this.smsManager = manager;
        try {
            registerReceivers();
        } catch (Exception e) {
            recordFailure(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Probes an endpoint with the keep=1 and c=1 query parameters and a Bearer token header. A 2xx
     * reply counts only if its body parses as a JSON array, while 403 and 412 count as reachable.
     * For example, 200 with body "[]" gives true, 200 with "{}" gives false and 404 gives false; a
     * network error throws IOException to the caller.
     */
    public static boolean checkConnection(String url, String token) throws IOException {
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("keep", "1")
                .appendQueryParameter("c", "1").build();
        Request.Builder builder = new Request.Builder();
        String uriString = uri.toString();
        Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
        builder.url(uriString);
        String authorization = "Bearer " + token;
        builder.addHeader("Authorization", authorization);
        builder.method("GET", null);
        // execute() blocks the calling thread until the response arrives, using the client shared
        // through UpdateTracker.
        Call call = UpdateTracker.client.newCall(builder.build());
        Response response = call.execute();
        int code = response.code();
        boolean success = 200 <= code && code < 300;
        ResponseBody body = response.body();
        String json = null;
        if (success) {
            if (body != null) {
                // A null body leaves json null, so the JSONArray parse fails and the method
                // returns false.
                json = body.string();
            }
            if (body != null) {
                body.close();
            }
            try {
                new JSONArray(json);
                return true;
            } catch (Exception unused) {
                return false;
            }
        }
        if (body != null) {
            body.close();
        }
        // The endpoint exists but refused the request.
        return code == 403 || code == 412;
    }

    /**
     * The pattern follows the device's 24-hour setting. syncMessages later parses stats_fail_date
     * with the same choice of pattern, so both places must change together.
     */
    public final String timestamp() {
        SimpleDateFormat simpleDateFormat;
        if (DateFormat.is24HourFormat(this.context)) {
            simpleDateFormat = new SimpleDateFormat("HH:mm - dd.MM.yy");
        } else {
            simpleDateFormat = new SimpleDateFormat("h:mm a - dd.MM.yy");
        }
        return simpleDateFormat.format(new Date());
    }

    /**
     * Counters are kept as decimal strings: a stored "4" becomes "5", a missing key goes from "0"
     * to "1", and a non-numeric value throws NumberFormatException.
     */
    public final void incrementCounter(String key) {
        SharedPreferences prefs = this.prefs;
        String value = prefs.getString(key, "0");
        Intrinsics.checkNotNull(value);
        int count = Integer.parseInt(value) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, String.valueOf(count)).apply();
    }

    /**
     * Stores when and why the last failure happened and sets last_status to "0"; syncMessages sets
     * it to "1" at its start, so "1" means no failure was recorded since then.
     */
    public final void recordFailure(String message) {
        Intrinsics.checkNotNullParameter(message, "errorMessage");
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("stats_fail_date", timestamp())
                .putString("stats_fail_message", message)
                .putString("last_status", "0").apply();
    }

    public final void registerReceivers() {
        SharedPreferences prefs = this.prefs;
        String value = prefs.getString("register", "0");
        Intrinsics.checkNotNull(value);

        // The stored "register" flag and the process's registered flag make registration happen
        // once per process, as the receivers last. After both are set, later workers skip it.
        int registerFlag = Integer.parseInt(value);
        if (registerFlag == 1 && registered) {
            return;
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("register", "1").apply();
        registered = true;

        IntentFilter sentFilter = new IntentFilter("CTS_SMS_SEND_ACTION");
        IntentFilter deliveryFilter = new IntentFilter("CTS_SMS_DELIVERY_ACTION");
        // The second argument tells DeliveryResultReceiver which result it handles: 1 goes with the
        // send action and 0 with the delivery action.
        DeliveryResultReceiver sentReceiver = new DeliveryResultReceiver(this, 1);
        int sdk = Build.VERSION.SDK_INT;
        Context context = this.context;
        // From API 33, registerReceiver takes an export flag; older versions only offer the
        // two-argument form. The application context is used so the receivers are not tied to the
        // lifetime of the context this worker was given.
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(sentReceiver, sentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(sentReceiver, sentFilter);
        }

        DeliveryResultReceiver deliveryReceiver = new DeliveryResultReceiver(this, 0);
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(deliveryReceiver, deliveryFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(deliveryReceiver, deliveryFilter);
        }
    }

    /**
     * Any exception is recorded and not rethrown, so syncMessages goes on with its next message.
     * This includes the NoSuchElementException that first() throws when divideMessage yields no
     * parts.
     */
    public final void sendSms(String number, String text) {
        Context context = this.context;

        try {
            ArrayList parts = smsManager.divideMessage(text);
            Intrinsics.checkNotNullExpressionValue(parts, "divideMessage(...)");
            int partCount = parts.size();
            this.sentIntents.clear();
            this.deliveryIntents.clear();

            // One sent intent and one delivery intent are added per part. The lists are fields and
            // cleared first, so no send receives the lists
            // built up by earlier calls.
            for (int index = 0; index < partCount; index++) {
                Intent sentIntent = new Intent("CTS_SMS_SEND_ACTION");
                // Every part uses request code 0 and the same action, so getBroadcast returns
                // equal PendingIntents and FLAG_UPDATE_CURRENT keeps the existing one.
                // FLAG_IMMUTABLE is added only on API 23 and later, where it exists.
                this.sentIntents.add(PendingIntent.getBroadcast(context, 0, sentIntent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
                Intent deliveryIntent = new Intent("CTS_SMS_DELIVERY_ACTION");
                this.deliveryIntents.add(PendingIntent.getBroadcast(context, 0, deliveryIntent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
            }

            // smsManager is already the chosen SIM's, so no service-centre address is given.
            if (parts.size() > 1) {
                smsManager.sendMultipartTextMessage(number, null, parts,
                        this.sentIntents, this.deliveryIntents);
            } else {
                // For a single part, the first intents in each list are used. After earlier calls
                // too, those belong to this message, since the lists are cleared first.
                smsManager.sendTextMessage(number, null, (String) CollectionsKt.first(parts),
                        (PendingIntent) CollectionsKt.first(this.sentIntents),
                        (PendingIntent) CollectionsKt.first(this.deliveryIntents));
            }
        } catch (Exception e) {
            recordFailure(e.toString());
        }
    }

    /**
     * Checked exceptions, such as IOException from the network or crypto exceptions from
     * decryption, propagate to run().
     */
    public final void syncMessages() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, ParseException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // While the service is not in the foreground nothing is written, not even the update date.
        if (!NotifyService.foreground) return;

        SharedPreferences prefs = this.prefs;
        SharedPreferences.Editor edit = prefs.edit();
        // stats_update_date records every attempt that passes the foreground check, whether it
        // succeeds or not.
        edit.putString("stats_update_date", timestamp()).putString("last_status", "1").apply();

        // The access token is Base64-encoded from its UTF-8 bytes and sent in the Bearer header of
        // every request.
        String token = ByteString.encodeUtf8(String.valueOf(prefs.getString("access_token", ""))).base64();

        String password = String.valueOf(prefs.getString("access_pass", ""));
        String baseUrl;

        // A trailing slash is added when missing, so appending an engine path always yields
        // exactly one separator.
        if (!StringsKt.endsWith(String.valueOf(prefs.getString("access_url", "")), "/", false)) {
            baseUrl = prefs.getString("access_url", "") + '/';
        } else {
            baseUrl = String.valueOf(prefs.getString("access_url", ""));
        }

        // Each engine key maps to its endpoint path relative to baseUrl. The LinkedHashMap keeps
        // this order, which is also the order the fallback loop probes them in.
        StoreEngine[] storePaths = new StoreEngine[]{
                new StoreEngine("prestashop", "modules/easysmsnotify/sms.php"),
                new StoreEngine("opencart4", "index.php?route=extension/easy_sms_notify/module/easy_sms_notify"),
                new StoreEngine("opencart3", "index.php?route=extension/module/easy_sms_notify")
        };
        LinkedHashMap storePathsMap = new LinkedHashMap(MapsKt.mapCapacity(3));
        for (int i = 0; i < 3; i++) {
            StoreEngine engine = storePaths[i];
            storePathsMap.put(engine.key, engine.path);
        }

        // The saved engine is tried first. A key that is not in the map gives null, which
        // String.valueOf turns into the text "null", and that text is then probed as a path.
        String savedEngine = String.valueOf(prefs.getString("store_engine", "prestashop"));
        String enginePath = String.valueOf(storePathsMap.get(savedEngine));
        if (enginePath.length() <= 0 || !checkConnection(baseUrl + enginePath, token)) {
            // The loop probes every engine in map order, including the saved one again, and stores
            // the first that answers as the new store_engine. An IOException from any probe ends
            // the sync and reaches run().
            Iterator iterator = storePathsMap.entrySet().iterator();
            while (true) {
                // If no engine responds, enginePath is set to empty, which later blocks sending
                // and forces the else branch.
                if (!iterator.hasNext()) {
                    recordFailure(this.context.getText(R.string.error_net_not_found).toString());
                    SharedPreferences.Editor edit2 = prefs.edit();
                    edit2.putString("net_response", "404").apply();
                    enginePath = "";
                    break;
                }
                Map.Entry entry = (Map.Entry) iterator.next();
                if (checkConnection(baseUrl + ((String) entry.getValue()), token)) {
                    prefs.edit().putString("store_engine", (String) entry.getKey()).apply();
                    enginePath = (String) entry.getValue();
                    break;
                }
            }
        }

        // The flag becomes "1" only when the stored text is "true" in any letter case, and "0"
        // otherwise.
        String multistore = Boolean.parseBoolean(prefs.getString("multistore", "false")) ? "1" : "0";

        // Sending needs a URL and token, airplane mode off and SendPolicy.isSimReady. canSend then
        // also needs a found engine path and SendPolicy.canSend.
        boolean configured = baseUrl.length() > 0 && token.length() > 0;
        boolean ready = false;
        if (configured) {
            Context context = this.context;
            Intrinsics.checkNotNullParameter(context, "context");
            if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 0
                    && SendPolicy.isSimReady(context)) {
                ready = true;
            }
        }

        Context context = this.context;
        boolean canSend = enginePath.length() > 0 && ready && SendPolicy.canSend(context);

        if (canSend) {
            SharedPreferences.Editor edit3 = this.prefs.edit();
            // stats_delivered_last is reset to "0" before this batch is fetched.
            edit3.putString("stats_delivered_last", "0").apply();

            // The fetch adds v=1 and passes the multistore flag as ms.
            Uri fetchUri = Uri.parse(baseUrl.concat(enginePath)).buildUpon()
                    .appendQueryParameter("v", "1")
                    .appendQueryParameter("ms", multistore).build();
            Request.Builder builder = new Request.Builder();
            String uriString = fetchUri.toString();
            Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
            builder.url(uriString);
            String authHeader = "Bearer " + token;
            builder.addHeader("Authorization", authHeader);
            builder.method("GET", null);
            Response response = UpdateTracker.client.newCall(builder.build()).execute();
            int code = response.code();
            boolean success = 200 <= code && code < 300;
            ResponseBody body = response.body();
            String decoded;

            if (success) {
                // An empty access password means the body is plain JSON; otherwise it is decrypted
                // first.
                if (Intrinsics.areEqual(password, "")) {
                    decoded = body.string();
                } else {
                    // Body is Base64 of "<ciphertext>::<iv>"; the AES key is the SHA-256 of the access password.
                    byte[] payload = Base64.decode(body.string(), Base64.DEFAULT);
                    Intrinsics.checkNotNullExpressionValue(payload, "decode(...)");
                    String plainText = new String(payload, Charsets.UTF_8);
                    String[] delimiters = new String[]{"::"};
                    // A body without "::" makes parts.get(1) throw.
                    List parts = StringsKt.split(plainText, delimiters, false, 0);

                    String encryptedText = (String) parts.get(0);
                    String ivBase64 = (String) parts.get(1);
                    byte[] iv = ByteString.decodeBase64(ivBase64).toByteArray();

                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    byte[] passwordBytes = password.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(passwordBytes, "getBytes(...)");
                    byte[] keyBytes = messageDigest.digest(passwordBytes);
                    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    // A wrong password typically fails here with BadPaddingException, which
                    // propagates to run().
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
                    byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT));
                    Intrinsics.checkNotNullExpressionValue(decryptedBytes, "doFinal(...)");
                    decoded = new String(decryptedBytes, Charsets.UTF_8);
                }
                Intrinsics.checkNotNull(body);
                body.close();

                try {
                    JSONArray jsonArray = new JSONArray(decoded);
                    int length = jsonArray.length();

                    // A one-element array whose object has an "error" field is an error reported
                    // by the server. It is recorded, and the method returns before setUpdateTime
                    // and before the error-expiration check below.
                    if (length == 1 && jsonArray.getJSONObject(0).has("error")) {
                        recordFailure(jsonArray.getJSONObject(0).get("error").toString());
                        return;
                    }

                    // Each element needs "phone" and "message". A missing field throws
                    // JSONException, which is caught below, and any messages before it have
                    // already been sent.
                    for (int index = 0; index < length; index++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        String phone = jsonObject.get("phone").toString();
                        String messageText = jsonObject.get("message").toString();
                        String lineSep = System.lineSeparator();
                        Intrinsics.checkNotNullExpressionValue(lineSep, "lineSeparator(...)");
                        // Line breaks arrive as literal backslash sequences.
                        // Backslash-r-backslash-n is replaced before backslash-n, because the
                        // other order would leave a literal backslash-r in front of each
                        // separator. For example, Hi, backslash-r-backslash-n, Bye becomes Hi, a
                        // line separator, then Bye.
                        String replaced = StringsKt.replace(messageText, "\\r\\n", lineSep, false);
                        lineSep = System.lineSeparator();
                        Intrinsics.checkNotNullExpressionValue(lineSep, "lineSeparator(...)");
                        sendSms(phone, StringsKt.replace(replaced, "\\n", lineSep, false));
                    }

                    // net_response "200" and the update time are written only after every element
                    // was handed to sendSms without a parse error.
                    SharedPreferences.Editor edit4 = this.prefs.edit();
                    edit4.putString("net_response", "200").apply();

                    long currentTime = System.currentTimeMillis();
                    UpdateTracker.setUpdateTime(currentTime);
                } catch (JSONException e) {
                    // The decoded body is appended so the stored failure shows what was received.
                    recordFailure(e.getMessage() + decoded);
                } catch (Exception e) {
                    recordFailure(e.getMessage() + decoded);
                }
            } else {
                // response.message() is the HTTP reason phrase. When it is empty, the stored
                // failure falls back to a localized text followed by the status code, such as 500.
                String message = response.message();
                if (message.length() > 0) {
                    recordFailure(message);
                } else {
                    recordFailure(this.context.getText(R.string.error_net_response) + " " + code);
                }
                SharedPreferences.Editor edit5 = this.prefs.edit();
                edit5.putString("net_response", String.valueOf(code)).apply();
                if (body != null) {
                    body.close();
                }
            }
        } else {
            // No fetch is made here, but the update time is still reported so the listener runs.
            long currentTime = System.currentTimeMillis();
            UpdateTracker.setUpdateTime(currentTime);
        }
        // Failure info older than error_expiration whole days is cleared, and a value of 0 keeps
        // it indefinitely. For example, with expiration 2 and a failure recorded 3 days ago,
        // daysSinceError is 3 and both stats_fail fields are emptied, while last_status is left as
        // it is.
        String expirationValue = this.prefs.getString("error_expiration", "0");
        Intrinsics.checkNotNull(expirationValue);
        int expiration = Integer.parseInt(expirationValue);
        String errorDate = this.prefs.getString("stats_fail_date", "");
        Intrinsics.checkNotNull(errorDate);

        if (expiration > 0 && errorDate.length() > 0) {
            Date currentDate = new Date();
            long currentTime = currentDate.getTime();

            SimpleDateFormat dateFormat;
            // The pattern must match the one timestamp() used when stats_fail_date was written. A
            // date written under the other 24-hour setting throws ParseException, which reaches
            // run(); recordFailure there rewrites the date in the current pattern.
            if (DateFormat.is24HourFormat(this.context)) {
                dateFormat = new SimpleDateFormat("HH:mm - dd.MM.yy");
            } else {
                dateFormat = new SimpleDateFormat("h:mm a - dd.MM.yy");
            }

            Date errorDateParsed = dateFormat.parse(errorDate);
            Intrinsics.checkNotNull(errorDateParsed);
            // Integer division truncates, so 47 hours counts as 1 day.
            long daysSinceError = (currentTime - errorDateParsed.getTime()) / DateUtils.DAY_IN_MILLIS;

            if (daysSinceError >= expiration) {
                SharedPreferences.Editor edit6 = this.prefs.edit();
                edit6.putString("stats_fail_date", "").putString("stats_fail_message", "").apply();
            }
        }
    }

    /**
     * Every exception from syncMessages is recorded here and none escapes; a null message is
     * stored as the text "null".
     */
    @Override
    public final void run() {
        try {
            syncMessages();
        } catch (Exception e) {
            recordFailure(String.valueOf(e.getMessage()));
        }
    }
}
