/*
 * Base activity that, when created, stores the default display's metrics in a static field shared
 * by all instances, then keeps itself as the context field.
 */
package app;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import app.prefs.RateUs;

public class BaseActivity extends RateUs {

    public Context context;
    public static DisplayMetrics displayMetrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        super.onCreate(savedInstanceState);
        context = this;
    }

}
