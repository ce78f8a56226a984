/*
 * Shows the terms and conditions page in a WebView, loaded from a fixed base address with this
 * app's company id appended.
 */
package to.done.restaurantapp.order;

import android.os.Bundle;
import android.webkit.WebView;

import com.telrolia.R;

import to.done.lib.chekout.ConstChekout;
import to.done.restaurantapp.BaseActivity;
import to.done.restaurantapp.ConstPizzaHut;

public class TandCActivity extends BaseActivity {

    private WebView wvTandC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tandc_activity);

        wvTandC = (WebView) findViewById(R.id.wv_t_and_c);
        // The id is appended directly, so the base URI must already end where the id goes.
        wvTandC.loadUrl(ConstChekout.URI_TERMS_AND_CONDITIONS + ConstPizzaHut.COMPANY_ID);

    }

}
