/*
 * Last step of setting up a pattern lock: the user picks a security question and types an answer,
 * and both are saved for later recovery before MainActivityCosmic opens. onCreate measures the
 * screen before initViews and applyLayoutSizes, because the latter sizes three containers as
 * shares of the display height. initViews builds the question spinner from a string array whose
 * first entry cannot be picked, and the spinner listener records the chosen index in
 * selectedQuestion. onClick reads that index and the answer field, writes them with the lock-mode
 * flags to the "MyPreferences" store, and finishes.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.BaseActivity;
import com.obmevex.alchemy.free.applock.app.protector.R;
import com.kofigyan.stateprogressbar.StateProgressBar;

public class PasswordRecoverSetActivityCosmic extends BaseActivity
        implements View.OnClickListener {

    // ----- Fields -----
    public Context activityContext;
    public int screenHeight;
    /**
     * Index into the question array. Zero means no real question is chosen, and onClick refuses to
     * save while it is zero.
     */
    public int selectedQuestion = 0;

    public ImageView logoImage;
    public LinearLayout topLayout, centerLayer;
    public Button confirmButton;
    public EditText answerInput;
    public Spinner questionSpinner;

    public StateProgressBar progressBar;
    public SharedPreferences preferences;
    /**
     * One editor serves the whole activity; all of onClick's writes go through it.
     */
    public SharedPreferences.Editor preferencesEditor;

    // ----- Screen -----
    /**
     * @method measureScreen
     * @description Method : Setting Screen Measurements
     * @return void
     */
    public final void measureScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Only the height is taken, since every size set below is a share of the height.
        screenHeight = displayMetrics.heightPixels;
    }

    // ----- Views -----
    /**
     * @method initViews
     * @description Method : Setting Up Views And Question Spinner
     * @return void
     */
    public final void initViews() {
        preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        topLayout = findViewById(R.id.lays);
        centerLayer = findViewById(R.id.linear_center_layer);

        logoImage = findViewById(R.id.logo);

        confirmButton = findViewById(R.id.confirmButton);
        questionSpinner = findViewById(R.id.questionsSpinner);

        answerInput = findViewById(R.id.edt_answer);

        progressBar = findViewById(R.id.state_progress_bar_ques);
        // Marks the third step on the progress bar.
        progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);

        confirmButton.setOnClickListener(this);

        // Getting Question's Array
        String[] questions = getResources().getStringArray(R.array.ques_ans_array);

        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(PasswordRecoverSetActivityCosmic.this,
                        R.layout.battery_spinner_item2, questions)
        {
            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 stops it from being tapped in the drop-down list, though
                // the spinner can still show it as the current item.
                if (position == 0) {
                    return false; 
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The first entry is drawn blue in the drop-down and all others black, setting it
                // apart from the real questions.
                if (position == 0) {
                    tv.setTextColor(Color.BLUE);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(arrayAdapter);

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Casts the spinner's first child to a TextView and colours it white, so the shown
            // item reads white on the closed spinner, then stores the position for onClick.
            @Override
            public void onItemSelected(
                    AdapterView<?> adapterView, View view, int position, long id) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                selectedQuestion = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * @method applyLayoutSizes
     * @description Method : Setting Layout Sizes
     * @return void
     */
    public final void applyLayoutSizes() {
        // Top Layout
        RelativeLayout.LayoutParams topLayoutParams =
                (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // The three heights are 15, 20 and 65 percent: on a 2000-pixel-high screen they are 300,
        // 400 and 1300 pixels.
        topLayoutParams.height = 15 * screenHeight / 100;
        topLayout.setLayoutParams(topLayoutParams);

        // Logo
        RelativeLayout.LayoutParams logoParams =
                (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        logoParams.height = 20 * screenHeight / 100;
        logoImage.setLayoutParams(logoParams);

        // Center Layer
        RelativeLayout.LayoutParams centerLayerParams =
                (RelativeLayout.LayoutParams) centerLayer.getLayoutParams();
        centerLayerParams.height = 65 * screenHeight / 100;
        centerLayer.setLayoutParams(centerLayerParams);
    }

    // ----- Back Press -----
    /**
     * @method onBackPressed
     * @description Method : On Back Pressed Method
     * @return void
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // ----- Click Handling -----
    /**
     * @method onClick
     * @description Method : Single Click Method
     * @return void
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirmButton) {
            // The answer is trimmed, so an answer of only spaces counts as empty, and leading or
            // trailing spaces are never stored.
            if (selectedQuestion == 0 || answerInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.toast_select_question),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Marks pattern lock as the active mode and turns PIN mode off; the recovery
                // screen reads "is_pin_set" to decide which lock to reset.
                preferencesEditor.putBoolean("is_password_set", true);
                preferencesEditor.putBoolean("is_pin_set", false);
                // apply queues the write in the background; each later apply on the same editor
                // carries its new values as well.
                preferencesEditor.apply();

                preferencesEditor.putString(
                        "answer", answerInput.getText().toString().trim());
                preferencesEditor.apply();

                // Stores the position, not the question text, so recovery matches only while the
                // array keeps the same order.
                preferencesEditor.putInt("question_number", selectedQuestion);
                preferencesEditor.apply();

                startActivity(new Intent(
                        PasswordRecoverSetActivityCosmic.this, MainActivityCosmic.class));
                // Finishing keeps the setup screen off the back stack once the main screen opens.
                finish();
            }
        }
    }

    // ----- Lifecycle -----
    /**
     * @method onCreate
     * @description Method : Setting OnCreate Method
     * @return void
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_recover_set_cosmic);
        activityContext = PasswordRecoverSetActivityCosmic.this;

        measureScreen();
        initViews();
        applyLayoutSizes();
    }
}
