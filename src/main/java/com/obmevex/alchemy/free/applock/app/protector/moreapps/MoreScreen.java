/*
 * Screen that lists other apps from a JSON file in Firebase Storage. On create it inflates the
 * layout, sets up the toolbar with an up arrow, and shows a blocking progress dialog. It then
 * downloads the file asynchronously. On success it parses each entry into an AppItem and binds the
 * list to a RecyclerView. On failure it only dismisses the dialog, leaving the list empty.
 */
package com.obmevex.alchemy.free.applock.app.protector.moreapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.moreapps.AppItem;
import app.moreapps.MoreAppsAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

import com.obmevex.alchemy.free.applock.app.protector.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreScreen extends AppCompatActivity {
    /**
     * Set to this in setupToolbar.
     */
    public Context activityContext;
    private RecyclerView moreAppsList;
    /**
     * Shown by loadMoreApps and dismissed by whichever download callback runs.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupToolbar and loadMoreApps, because both look up views in this
        // layout.
        setContentView(R.layout.activity_more_screen);
        setupToolbar();
        loadMoreApps();
    }

    private void loadMoreApps() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.IDS_connecting));
        // The user cannot dismiss the dialog with back or an outside touch; only a success or
        // failure callback closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // getBytes caps the download at 1024 * 1024 = 1,048,576 bytes; a larger file fails the
        // task and goes to the failure listener.
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://files.example/more_apps.json.txt").getBytes(
            1024 * 1024L).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                Log.e("bytess","yyyerror");
                // Dismissed before parsing, so the dialog also closes when parsing throws.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    String jsonString = new String(bytes);
                    ArrayList<AppItem> apps = new ArrayList<>();
                    // The expected shape is
                    // {"apps":[{"name","app_url","logo","banner","publisher","pkg"}, ...]}. A
                    // missing key or a wrong type throws JSONException, which drops the whole
                    // list, not just that entry.
                    JSONObject object = new JSONObject(jsonString);
                    JSONArray jsonArray = object.getJSONArray("apps");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AppItem appItem = new AppItem();
                        appItem.name = jsonObject.getString("name");
                        // The value is discarded, but a missing app_url key still throws and
                        // aborts the list.
                        jsonObject.getString("app_url");
                        appItem.logo = jsonObject.getString("logo");
                        appItem.banner = jsonObject.getString("banner");
                        appItem.publisher = jsonObject.getString("publisher");
                        appItem.pkg = jsonObject.getString("pkg");

                        apps.add(appItem);
                    }

                    MoreAppsAdapter adapter = new MoreAppsAdapter(MoreScreen.this, apps);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    // The RecyclerView gets its layout manager and adapter only here, so after any
                    // failure it stays without an adapter.
                    moreAppsList = findViewById(R.id.more_apps_rv);
                    moreAppsList.setLayoutManager(layoutManager);
                    moreAppsList.setItemAnimator(new DefaultItemAnimator());
                    moreAppsList.setAdapter(adapter);
                } catch (Exception e) {
                    // Errors are only printed; the user sees an empty screen with the dialog
                    // already closed.
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("bytess","yyyerror");
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * setup custom toolbar
     */
    private void setupToolbar() {
        activityContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The calls on getSupportActionBar() are skipped when it returns null.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the screen; the item is still passed to super, and its
        // result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
