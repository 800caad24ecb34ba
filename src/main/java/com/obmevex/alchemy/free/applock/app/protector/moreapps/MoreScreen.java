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

import b.b.k.e_2;
import b.p.d.c_2;

import c.e.b.a.k.g;
import c.e.b.a.k.h;
import c.e.e.s.d_2;

import com.obmevex.alchemy.free.applock.app.protector.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing other apps, read from a remote JSON file.
 */
public class MoreScreen extends e_2 {
    public Context activityContext;
    private RecyclerView moreAppsList;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_screen);
        setupToolbar();
        loadMoreApps();
    }

    private void loadMoreApps() {
        // The dialog cannot be cancelled, so it stays until the success or the failure callback
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.IDS_connecting));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The long argument is 1024 * 1024L = 1,048,576.
        d_2.d().i("gs://files.example/more_apps.json.txt").i(
            1024 * 1024L).f(new h<byte[]>() {
            @Override
            public void a(byte[] aByte) {
                Log.e("bytess","yyyerror");
                // The check guards against a dismissed or never-shown dialog.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    // The bytes are decoded with the platform default charset.
                    String jsonString = new String(aByte);
                    ArrayList<AppItem> apps = new ArrayList<>();
                    JSONObject object = new JSONObject(jsonString);
                    // A missing "apps" array or a missing field in any entry throws, and the catch
                    // below shows no list at all, not a partial one.
                    JSONArray jsonArray = object.getJSONArray("apps");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AppItem appItem = new AppItem();
                        appItem.name = jsonObject.getString("name");
                        // "app_url" must be present, because getString throws otherwise, but its
                        // value is discarded.
                        jsonObject.getString("app_url");
                        appItem.logo = jsonObject.getString("logo");
                        appItem.banner = jsonObject.getString("banner");
                        appItem.publisher = jsonObject.getString("publisher");
                        appItem.pkg = jsonObject.getString("pkg");

                        apps.add(appItem);
                    }

                    MoreAppsAdapter adapter = new MoreAppsAdapter(MoreScreen.this, apps);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    // The list is wired up only after a successful parse; on failure the
                    // RecyclerView never gets an adapter.
                    moreAppsList = findViewById(R.id.more_apps_rv);
                    moreAppsList.setLayoutManager(layoutManager);
                    moreAppsList.setItemAnimator(new c_2());
                    moreAppsList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).d(new g() {
            @Override
            public void d(Exception e) {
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
        I(toolbar);
        // The calls on B() are skipped when it returns null.
        if (B() != null){
            B().r(true);
            B().s(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity, and the item is still passed to super.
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
