/*
 * Hosts the list of lockable apps with pull-to-refresh and a banner area filled by the host
 * activity. onCreateView inflates the layout and builds the adapter. onActivityResult completes a
 * padlock tap that first needed usage access.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.AppInfoStore;
import app.prefs.UsageAccessUtils;

import com.obmevex.alchemy.free.applock.app.protector.R;
import com.obmevex.alchemy.free.applock.app.protector.screen.MainActivityCosmic;

public class PrivacyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public Context context;
    public String tag = PrivacyFragment.class.getSimpleName();
    public AppListAdapter adapter;
    public View rootView;
    public AppInfoStore appStore = new AppInfoStore();
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout adContainer, adFreeLayout;

    public final void setupViews() {

        adContainer = rootView.findViewById(R.id.ad_view);
        adFreeLayout = rootView.findViewById(R.id.ads_free_layout);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.btn_red, R.color.pro_title_color);

        RecyclerView recyclerView = rootView.findViewById(R.id.app_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.notifyDataSetChanged();
        swipeRefresh.setOnRefreshListener(this);
    }


    /**
     * Only request 111 from the adapter is handled. The result code is ignored and the grant is
     * checked directly, and only a granted check toggles the remembered row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            if (UsageAccessUtils.isUsageAccessGranted(context)) {
                Log.e(tag, "resultCode == RESULT_OK");
                adapter.toggleSelectedLock();
            } else {
                Log.e(tag, "resultCode == RESULT_CANCELLED");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Reloads this fragment's own AppInfoStore. After two seconds it hides the spinner and rebinds
     * the adapter, which rereads the saved locked list for each row.
     */
    @Override
    public void onRefresh() {
        appStore.loadApps(context);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    /**
     * setupViews must follow the inflate because it looks up views in rootView, and the cast below
     * requires the host activity to be MainActivityCosmic.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_privacy, container, false);
        context = getContext();
        setupViews();
        ((MainActivityCosmic) getContext()).loadBanner(context, adContainer, adFreeLayout);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
