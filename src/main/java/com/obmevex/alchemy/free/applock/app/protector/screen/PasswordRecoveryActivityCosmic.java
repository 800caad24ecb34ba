/*
 * Lets a user who forgot their lock reset it by repeating the saved security question and answer.
 * initViews must run before the spinner and buttons are wired, since it looks up the views and
 * reads "is_pin_set" once into pinMode. The confirm handler compares the chosen question index and
 * the typed answer with "question_number" and "answer" in the "MyPreferences" store. On a match it
 * clears either the PIN or the pattern, depending on pinMode, and opens the matching setup screen.
 * Cancel, the toolbar's up arrow and the back key all leave without changing anything.
 */
package com.obmevex.alchemy.free.applock.app.protector.screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.BaseActivity;
import com.obmevex.alchemy.free.applock.app.protector.R;

public class PasswordRecoveryActivityCosmic extends BaseActivity {

    // ----- Fields -----
    public Button confirmButton, cancelButton;

    public EditText answerInput;
    public Spinner questionSpinner;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Stays zero until the user picks a question; position 0 is the disabled first entry.
     */
    public int selectedQuestion = 0;
    /**
     * Read once in initViews, so a change to "is_pin_set" made while this screen is open is not
     * seen.
     */
    public boolean pinMode;

    // ----- Views -----
    /**
     * @method initViews
     * @description Method : Setting Up Views And Reading The Lock Mode
     * @return void
     */
    public final void initViews() {

        preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        confirmButton = findViewById(R.id.confirmButton);

        questionSpinner = findViewById(R.id.questionsSpinner);

        answerInput = findViewById(R.id.edt_answer);

        cancelButton = findViewById(R.id.cancle);

        pinMode = preferences.getBoolean("is_pin_set", false);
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

    // ----- Lifecycle -----
    /**
     * @method onCreate
     * @description Method : Setting OnCreate Method
     * @return void
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_recovery_cosmic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The up arrow is enabled only when the toolbar actually became the action bar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initViews();

        // Getting Question's Array
        String[] questions = getResources().getStringArray(R.array.ques_ans_array);

        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(PasswordRecoveryActivityCosmic.this,
                        R.layout.battery_spinner_item2, questions)
        {
            @Override
            public boolean isEnabled(int position) {
                // Position 0 cannot be tapped in the drop-down, matching the question-setting
                // screen.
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
            @Override
            public void onItemSelected(
                    AdapterView<?> adapterView, View view, int position, long id) {
                // Only the index is recorded here; the shown item is not recoloured as it is on
                // the question-setting screen.
                selectedQuestion = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No trimming here, so a field holding only spaces passes this check and goes on
                // to the comparison.
                if (selectedQuestion == 0 || answerInput.getText().toString().isEmpty()) {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(R.string.toast_select_question),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Both must match: the saved index (0 when none is saved, which
                    // selectedQuestion cannot be at this point) and the answer, compared exactly
                    // as typed with no trimming or case folding.
                    if (preferences.getInt("question_number", 0) == selectedQuestion
                            && preferences.getString("answer", "")
                            .equals(answerInput.getText().toString())) {

                        Intent intent;
                        // PIN mode clears the stored PIN and its flag, then opens PinSetActivity
                        // to choose a new one.
                        if (pinMode) {
                            preferencesEditor.putBoolean("is_pin_set", false);
                            preferencesEditor.putString("pin", "");
                            // commit writes to storage before returning, so the cleared values are
                            // saved before the next screen starts.
                            preferencesEditor.commit();
                            intent = new Intent(
                                    PasswordRecoveryActivityCosmic.this, PinSetActivity.class);
                        } else {
                            // Pattern mode clears the saved pattern and its flag, then restarts
                            // pattern setup.
                            preferencesEditor.putBoolean("is_password_set", false);
                            preferencesEditor.putString("password", "");
                            preferencesEditor.commit();
                            intent = new Intent(PasswordRecoveryActivityCosmic.this,
                                    PasswordSetActivityCosmic.class);
                        }

                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources()
                                        .getString(R.string.toast_select_question_not_match),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed only calls the superclass here, so cancel just closes the screen.
                onBackPressed();
            }
        });
    }

    // ----- Menu -----
    /**
     * @method onOptionsItemSelected
     * @description Method : Set on Options Item Selected Method
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, and the item is still passed to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
