/*
 * Shows the privacy policy in a WebView behind a cancelable "Please wait..." dialog. onCreate
 * first checks every network the ConnectivityManager reports. If any is connected, it loads the
 * page from the privacy_url string resource. Otherwise it loads the copy bundled in the app's
 * assets and shows a toast asking for a connection. The dialog is shown before either load and is
 * dismissed by the WebViewClient when the page finishes, or at once if loadUrl throws.
 */
package app.legend.textanimation.ui.editScreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import app.legend.textanimation.R;

public class PrivacyPolicyActivity extends Activity {

    public WebView webView;
    public ImageView backButton;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait...");
        // Both flags let the user close the dialog with back or an outside tap if the page is slow
        // to finish.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);

        // Setting a client keeps followed links inside this WebView and lets the two callbacks
        // below tie the dialog and the error toast to the load.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The toast shows the error description text that the WebView passes in.
                Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        // This ends false as soon as any network reports connected, so the !offline branch below
        // is the online path.
        boolean offline = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        // One connected entry is enough: with mobile data down and Wi-Fi connected, offline ends
        // false.
        for (NetworkInfo netInfo : networkInfo)
        {
            if (netInfo.isConnected())
                offline = false;
        }
        progressDialog.show();
        if (!offline) {
            try {
                webView.loadUrl(getResources().getString(R.string.privacy_url));
            } catch (Exception e) {
                progressDialog.dismiss();
            }

        } else {
            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please connect to internet! ",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, which returns to whichever screen started it.
        finish();
    }
}
