/*
 * Drives an in-app rating dialog on top of the ad activity chain. checkRateUs shows the dialog
 * while the rateus_data flag is false. The user picks one to five stars: five stars sets the flag
 * and opens the store listing, while one to four stars opens a feedback form. A submitted form
 * goes to the ResultCallback the activity registers with setFeedbackSubmitter. The chosen stars
 * live in the rating field, and the rate, submit and privacy clicks all pass through
 * isClickTooFast, sharing lastClickTime.
 */
package app.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevex.alchemy.free.applock.app.protector.R;

import java.util.regex.Pattern;

public class RateUs extends BannerAds {
    /**
     * Elapsed-realtime of the last guarded click. Starting at 0 lets the first click pass, since
     * time since boot is normally far above 600 ms.
     */
    public long lastClickTime = 0;
    /**
     * Stars chosen in the open dialog, with 0 meaning none yet; showRateDialog resets it to 0 each
     * time.
     */
    public int rating = 0;
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$"
    );
    /**
     * Receives rating, message and email on a valid submission. It is called without a null check,
     * so it must be set before the form is submitted.
     */
    public ResultCallback feedbackSubmitter;

    public static ResultCallback getFeedbackSubmitter(RateUs rateUs) {
        return rateUs.feedbackSubmitter;
    }

    /**
     * Validate Mail(@) id
     *
     * @param email
     * @return true if Valid, otherwise false
     */
    public static boolean isValidEmail(String email) {
        // Empty or null input is rejected before the pattern is tried.
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Builds a new dialog on every call. rateUsPrefs supplies both the rateus_data flag and the
     * default_sp timestamp, and the context argument is used only for toasts.
     */
    public void showRateDialog(RateUsPrefs rateUsPrefs, Context context) {
        // DEFAULT_SP
        rateUsPrefs.putDefaultString("RATED_PAUSE", System.currentTimeMillis() + "");

        // The dialog is built on this activity rather than the context argument, so it belongs to
        // this activity's window.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DefaultDialogAnimation;
        }
        dialog.setContentView(R.layout.dialog_rate_us);
        dialog.setCancelable(true);
        // Back closes the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        // The window fills the screen, with its content centred.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        ImageView ivface1, ivface2, ivface3, ivface4, ivface5;
        ivface1 = dialog.findViewById(R.id.face1);
        ivface2 = dialog.findViewById(R.id.face2);
        ivface3 = dialog.findViewById(R.id.face3);
        ivface4 = dialog.findViewById(R.id.face4);
        ivface5 = dialog.findViewById(R.id.face5);

        TextView tv_face = dialog.findViewById(R.id.face_txt);


        EditText tv_feedback_mesg = dialog.findViewById(R.id.tv_feedback_mesg);
        EditText tv_feedback_email = dialog.findViewById(R.id.tv_feedback_email);
        Button btn_user_feedback = dialog.findViewById(R.id.btn_submit_feedback);
        // The submit button follows whether the message is empty, starting from the first edit.
        bindFeedbackValidation(tv_feedback_mesg, btn_user_feedback);

        dialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the flag false, so the next checkRateUs shows the dialog again.
                rateUsPrefs.putRateFlag("rateus_data", false);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Later behaves the same as cancel.
                rateUsPrefs.putRateFlag("rateus_data", false);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ll_yes_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap within 600 ms of the previous guarded click is ignored.
                if (isClickTooFast()) return;

                String appPackageName = getPackageName(); // package name of the app

                // Rating 0 (no star picked) falls to default and does nothing. Ratings 1 to 4 keep
                // the flag false and swap the button row for the feedback form. Rating 5 sets the
                // flag and opens the store.
                switch (getRating()) {
                    case 1:
                        // User rated bad star so that provide change to user to
                        // give feedback
                        rateUsPrefs.putRateFlag("rateus_data", false);
                        // Hiding the button row and showing the form keeps the dialog open for
                        // written feedback.
                        dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.GONE);
                        dialog.findViewById(R.id.feedback_view).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // User rated bad star so that provide change to user to
                        // give feedback
                        rateUsPrefs.putRateFlag("rateus_data", false);
                        dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.GONE);
                        dialog.findViewById(R.id.feedback_view).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // User rated bad star so that provide change to user to
                        // give feedback
                        rateUsPrefs.putRateFlag("rateus_data", false);
                        dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.GONE);
                        dialog.findViewById(R.id.feedback_view).setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // User rated bad star so that provide change to user to
                        // give feedback
                        rateUsPrefs.putRateFlag("rateus_data", false);
                        dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.GONE);
                        dialog.findViewById(R.id.feedback_view).setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        // The dialog is dismissed first, then the flag is stored true, so
                        // checkRateUs stops showing the dialog.
                        dialog.dismiss();
                        // User rated perfect star so that redirect to Google play store
                        rateUsPrefs.putRateFlag("rateus_data", true);
                        try {
                            // Targets the Play Store app directly. If starting it throws, for
                            // example when that app is absent, the web page of the same listing
                            // opens instead.
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            rateIntent.setPackage("com.android.vending");
                            startActivity(rateIntent);
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        break;
                    default:
                }
            }
        });

        // Clears any rating left from an earlier dialog on this activity, so pressing rate before
        // choosing a star does nothing.
        setRating(0);
        // Star n colours stars 1 to n and leaves the rest plain; for example, star 3 gives three
        // coloured and two plain. Each star tap also brings back the button row and hides the
        // feedback form.
        ivface1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(1);
                ivface1.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface2.setImageDrawable(getStarDrawable(R.drawable.star));
                ivface3.setImageDrawable(getStarDrawable(R.drawable.star));
                ivface4.setImageDrawable(getStarDrawable(R.drawable.star));
                ivface5.setImageDrawable(getStarDrawable(R.drawable.star));

                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                tv_face.setVisibility(View.VISIBLE);
                tv_face.setText(getString(R.string.str_rate_option_1));
                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.feedback_view).setVisibility(View.GONE);
            }
        });
        ivface2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(2);
                ivface1.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface2.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface3.setImageDrawable(getStarDrawable(R.drawable.star));
                ivface4.setImageDrawable(getStarDrawable(R.drawable.star));
                ivface5.setImageDrawable(getStarDrawable(R.drawable.star));
                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                tv_face.setVisibility(View.VISIBLE);
                tv_face.setText(getString(R.string.str_rate_option_1));
                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.feedback_view).setVisibility(View.GONE);
            }
        });
        ivface3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(3);
                ivface1.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface2.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface3.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface4.setImageDrawable(getStarDrawable(R.drawable.star));
                ivface5.setImageDrawable(getStarDrawable(R.drawable.star));
                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                tv_face.setVisibility(View.VISIBLE);
                tv_face.setText(getString(R.string.str_rate_option_1));
                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.feedback_view).setVisibility(View.GONE);
            }
        });
        ivface4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(4);
                ivface1.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface2.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface3.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface4.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface5.setImageDrawable(getStarDrawable(R.drawable.star));
                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                tv_face.setVisibility(View.VISIBLE);
                tv_face.setText(getString(R.string.str_rate_option_1));
                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.feedback_view).setVisibility(View.GONE);
            }
        });
        ivface5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(5);
                ivface1.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface2.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface3.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface4.setImageDrawable(getStarDrawable(R.drawable.star_color));
                ivface5.setImageDrawable(getStarDrawable(R.drawable.star_color));
                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                tv_face.setVisibility(View.VISIBLE);
                // Only five stars uses this caption; ratings one to four all show the first
                // option's text.
                tv_face.setText(getString(R.string.str_rate_option_5));
                dialog.findViewById(R.id.ll_rateus_btn).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.feedback_view).setVisibility(View.GONE);
            }
        });

        btn_user_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickTooFast()) return;
                // The flag is stored true before the network and email checks, so even a rejected
                // submission stops checkRateUs from showing the dialog again.
                rateUsPrefs.putRateFlag("rateus_data", true);
                if (isNetworkConnected(getApplicationContext())) {
                    Log.e("-----", "btn_user_feedback APi Calling");

                    int rating = getRating();

                    String user_msg = tv_feedback_mesg.getText().toString();
                    String user_email = tv_feedback_email.getText().toString();

                    // An invalid email returns before dismiss, leaving the dialog open for
                    // correction. For example, user@site fails because the pattern needs a dot and
                    // at least two letters after the domain.
                    if (TextUtils.isEmpty(user_email) || !isValidEmail(user_email)) {
                        Toast.makeText(context, getString(R.string.str_enter_valid_email), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Hands rating, message and email to the registered callback, which does the
                    // sending.
                    getFeedbackSubmitter(RateUs.this).onResult(rating, user_msg, user_email);

                } else {
                    // Without a network the toast shows and the dialog then closes, with the flag
                    // already true.
                    Toast.makeText(context, getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        String string = getString(R.string.menu2);
        SpannableString spannableString = new SpannableString(string); // MAKE A SPANABLE STRING OF YOUR KEYWORD
        // The span covers the whole string, so the label is underlined from end to end.
        spannableString.setSpan(new UnderlineSpan(), 0, string.length(), 0); // MAKE A UNDERLINE SPAN ON THAT STRING

        TextView txt_pp = dialog.findViewById(R.id.tv_pp);
        txt_pp.setText(spannableString); //Set that spannable string to your Text View

        String laterText = getString(R.string.later);
        SpannableString spannableStringLater = new SpannableString(laterText); // MAKE A SPANABLE STRING OF YOUR KEYWORD
        spannableStringLater.setSpan(new UnderlineSpan(), 0, laterText.length(), 0); // MAKE A UNDERLINE SPAN ON THAT STRING
        TextView txt_later = dialog.findViewById(R.id.tv_later);
        txt_later.setText(spannableStringLater); //Set that spannable string to your Text View
        // Opens the privacy policy page in whatever app handles web links, with the same
        // fast-click guard as the other buttons.
        txt_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isClickTooFast()) return;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://privacy.example/privacy-policy"));
                startActivity(intent);
            }
        });

        // Rewrites the timestamp just before showing, so the stored value marks when the dialog
        // appears.
        rateUsPrefs.putDefaultString("RATED_PAUSE", System.currentTimeMillis() + "");

        try {
            // Showing is skipped while the activity is finishing or the dialog is already up. Any
            // exception from show is printed rather than thrown.
            if (!isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rating dialog until the user has rated, that is until the dialog has stored true
     * under rateus_data.
     */
    public void checkRateUs(Context context) {
        // The flag is read from the rateus_data file with a default of false, so the dialog shows
        // until something stores true.
        RateUsPrefs rateUsPrefs = RateUsPrefs.getInstance(context);
        if (!rateUsPrefs.prefs.getBoolean("rateus_data", false)) {
            showRateDialog(rateUsPrefs, context);
        }
    }

    /**
     * Returns true when less than 600 ms passed since the last guarded click; for example, clicks
     * at 10,000 and 10,400 ms are 400 apart, so the second is rejected. The time is updated even
     * for rejected clicks, so taps kept under 600 ms apart stay ignored.
     */
    public boolean isClickTooFast() {
        long currentTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentTime - lastClickTime;
        Log.e("TTTTTTTTT", "diff " + elapsedTime);
        lastClickTime = SystemClock.elapsedRealtime();
        if (elapsedTime < 600) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the drawable against this activity's theme.
     */
    public Drawable getStarDrawable(int id) {

        return getResources().getDrawable(id, getTheme());
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Returns true if any network reports CONNECTED, and false when the service is missing or no
     * network is connected.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            for (int i = 0; i < netinfo.length; i++) {
                if (netinfo[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

    /**
     * A non-empty message enables the button with the primary background and white text, and
     * clearing it disables the button with the muted style. Until the first edit, the button keeps
     * the state set in the layout.
     */
    public final void bindFeedbackValidation(EditText tv_feedback_mesg, Button btn_user_feedback) {
        // Apply the listener对有变化的信息进行监听
        tv_feedback_mesg.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(final CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(final CharSequence s, int start,
                                      int before, int count) {
                Log.e("-------", "onTextChanged : " + s.length());

                if (s.length() > 0) {
                    btn_user_feedback.setEnabled(true);
                    btn_user_feedback.setFocusable(true);
                    btn_user_feedback.setClickable(true);
                    btn_user_feedback.setBackground(getResources().getDrawable(R.drawable.rounded_drawable_primary));
                    btn_user_feedback.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_user_feedback.setEnabled(false);
                    btn_user_feedback.setFocusable(false);
                    btn_user_feedback.setClickable(false);
                    btn_user_feedback.setBackground(getResources().getDrawable(R.drawable.rounded_drawable_rate));
                    btn_user_feedback.setTextColor(getResources().getColor(R.color.dark_txt));
                }
            }

            public void afterTextChanged(final Editable s) {
            }
        });
    }

    /**
     * Must be called before a valid submission reaches onResult.
     */
    public void setFeedbackSubmitter(ResultCallback feedbackSubmitter) {
        this.feedbackSubmitter = feedbackSubmitter;
    }

}
