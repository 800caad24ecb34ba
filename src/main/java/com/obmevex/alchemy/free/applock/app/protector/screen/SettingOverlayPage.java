/*
 * Instruction overlay shown over the permission flow. It displays a prompt text from the launching
 * intent and, after 1.5 s, plays a short finger animation. On devices AppListAdapter.isMiuiDevice
 * reports as MIUI, it reads POP_UP_TEXT, hides the toggle, shows a close icon and moves the finger
 * vertically. Elsewhere it reads PERM_TEXT and flips a non-interactive demo switch on while the
 * finger slides in horizontally. Tapping the root view or the close button finishes it.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.AppListAdapter;

import com.obmevex.alchemy.free.applock.app.protector.R;

public class SettingOverlayPage extends Activity {

    public int screenHeight;
    public int screenWidth;
    public Context context;

    /**
     * Uses context, so it must run after onCreate sets it; without a window manager both sizes
     * stay 0.
     */
    public final void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;
    }

    /**
     * After the default back handling, finish is called and the exit animation is replaced with a
     * slide down.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        this.overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_overlay_page);
        this.context = this;
        TextView logoText = this.findViewById(R.id.logo_text);
        ImageView closeIcon = this.findViewById(R.id.iv_close_icon);
        final SwitchCompat permissionToggle = this.findViewById(R.id.toggle_permission);
        final ImageView fingerImage = this.findViewById(R.id.fingerimg);
        // The finger stays hidden until the delayed runnable shows it.
        fingerImage.setVisibility(View.GONE);
        this.readScreenSize();
        Handler handler;
        Runnable runnable;
        if (AppListAdapter.isMiuiDevice()) {
            String popUpText = this.getIntent().getStringExtra("POP_UP_TEXT");
            TextView permText = this.findViewById(R.id.tv_perm);
            // Appending an empty string turns a missing extra into the text "null" rather than
            // passing null to setText.
            permText.setText(popUpText + "");
            logoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            logoText.setText(this.getString(R.string.display_popup_window));
            permissionToggle.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
            handler = new Handler();
            runnable = new Runnable() {
                public void run() {
                    fingerImage.setVisibility(View.VISIBLE);
                    // Moves the finger from 3% of the height above its spot to 3% below. Example:
                    // with a 1920 px height, that is from -57 px to 57 px.
                    TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -screenHeight * 3 / 100, screenHeight * 3 / 100);
                    animation.setDuration(500L);
                    animation.setFillAfter(true);
                    fingerImage.startAnimation(animation);
                }
            };
        } else {
            String permissionText = this.getIntent().getStringExtra("PERM_TEXT");
            TextView permText = this.findViewById(R.id.tv_perm);
            permText.setText(permissionText + "");
            closeIcon.setVisibility(View.GONE);
            permissionToggle.setVisibility(View.VISIBLE);
            permissionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                }
            });
            // The switch changes only through the delayed runnable, never through taps.
            permissionToggle.setClickable(false);
            permissionToggle.setFocusable(false);
            handler = new Handler();
            runnable = new Runnable() {
                public void run() {
                    permissionToggle.setChecked(true);
                    fingerImage.setVisibility(View.VISIBLE);
                    // Slides the finger in from the left by 8% of the width while keeping it 3% of
                    // the height down. Example: with a 1080 px width it starts at -86 px.
                    TranslateAnimation animation = new TranslateAnimation(-screenWidth * 8 / 100, 0.0F, screenHeight * 3 / 100, screenHeight * 3 / 100);
                    animation.setDuration(500L);
                    animation.setFillAfter(true);
                    fingerImage.startAnimation(animation);
                }
            };
        }

        // Both branches assign handler and runnable, so exactly one runnable is posted, 1500 ms
        // after creation, on the thread running onCreate.
        handler.postDelayed(runnable, 1500L);
        // A tap on the root finishes with the slide-down exit, the same as back; the close button
        // below finishes without changing the transition.
        this.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
            }
        });
        this.findViewById(R.id.permission_close_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
}
