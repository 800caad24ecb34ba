/*
 * Sends one rating, with its message, email and device details, to a Firestore collection as an
 * AsyncTask. onPreExecute shows a blocking progress dialog, doInBackground builds the record and
 * starts the write, and onPostExecute dismisses the dialog and shows a thank-you toast. The
 * Firestore write is asynchronous, so the toast follows the start of the write, and its outcome is
 * only logged.
 */
package app.prefs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.obmevex.alchemy.free.applock.app.protector.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FeedbackSender extends AsyncTask<Void, Void, Void> {

    public String email, deviceId, message;
    public com.google.firebase.firestore.FirebaseFirestore database;
    public int rating;
    public String logTag = FeedbackSender.class.getName();
    public Context context;
    public ProgressDialog progressDialog;

    public FeedbackSender(Context context, String userEmail, String deviceId, String message, int rating) {
        this.context = context;
        this.email = userEmail;
        this.deviceId = deviceId;
        this.message = message;
        this.rating = rating;

        database = com.google.firebase.firestore.FirebaseFirestore.getInstance();
        Log.e(logTag, "SendFeedback!");
    }

    /**
     * Formats a millisecond timestamp in the device's default locale. With the pattern used below,
     * the result is a day-month-year string with seconds.
     */
    public static String formatDate(long ts,String dateTimeFormat) {
        return new SimpleDateFormat(dateTimeFormat, Locale.getDefault()).format(new Date(ts));
    }


    @Override
    public Void doInBackground(Void... voids) {
        try {
            // Exceptions are printed and swallowed, so onPostExecute still runs and shows the
            // thank-you toast.
            sendFeedback();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(final Void result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        Toast.makeText(context, context.getString(R.string.thank_feedback_submited), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // The dialog is shown as non-cancelable, so it stays until onPostExecute dismisses it.
        progressDialog = ProgressDialog
                .show(context, "Sending message", "Please wait...", false,
                        false);
    }

    public final void sendFeedback() {
        Log.e(logTag, "valInsertFeedback!");

        Map<String, Object> features = new HashMap<>();
        // HH is the 24-hour clock. This string and the device id make the document key.
        String dateRating = formatDate(System.currentTimeMillis(), "dd-MM-yyyy HH:mm:ss");
        features.put("Order Date", dateRating);
        features.put("Rating", rating);
        features.put("Lang Code", "EN");
        features.put("Message", message);
        features.put("Devices ID", deviceId);
        features.put("Email", email);
        features.put("Model", Build.BRAND + " " + Build.MODEL);
        features.put("OS", Build.VERSION.SDK_INT);
        features.put("VersionName", "1.05");

        // set() replaces any document with the same key. The key is the timestamp to the second
        // plus the device id, so two submissions from one device within the same second end up as
        // one document.
        database.collection("AppLockRatingDb").document(dateRating + " " + deviceId).set(features).addOnSuccessListener(aVoid -> Log.e(logTag, "Document successfully written!"))
                .addOnFailureListener(e -> Log.e(logTag, "Error writing document", e));
    }
}
