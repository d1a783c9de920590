/*
 * Shows a privacy agreement page in a WebView and requires an explicit answer. Accepting notifies
 * the IPrivacyDialogClick callback, saves a flag through SharedPreferencesUtils.saveFirstID and
 * dismisses. Declining notifies the callback and then ends the process.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

public class UserPrivacyDialog extends Dialog {

    private Context mContext;
    private IPrivacyDialogClick iPrivacyDialogClick;
    private WebView mPrivacyWebView;

    public UserPrivacyDialog(Context context, IPrivacyDialogClick privacyDialogClick) {
        super(context);
        this.mContext = context;
        this.iPrivacyDialogClick = privacyDialogClick;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WebView.setDataDirectorySuffix exists only from API 28. The suffix is set only when this
        // app's package name differs from the fixed one, and only before this process's first
        // WebView: the layout below inflates one, and a dialog shown again finds it started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            String packageName = mContext.getPackageName();
            String fixedPackageName = "com.evverix.qicheng";
            if (!packageName.equals(fixedPackageName)) {
                try {
                    WebView.setDataDirectorySuffix(fixedPackageName);
                } catch (IllegalStateException e) {
                    // Catching IllegalStateException lets onCreate go on to show the page instead
                    // of failing.
                    e.printStackTrace();
                }
            }
        }
        setContentView(R.layout.dialog_userprivacy);
        // Touching outside does nothing. setCancelable is left at its default, though, so Back can
        // still close the dialog without either callback.
        setCanceledOnTouchOutside(false);
        mPrivacyWebView = findViewById(R.id.wv_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mPrivacyWebView.setWebViewClient(new WebViewClient());
        mPrivacyWebView.loadUrl("http://www.app-download.example/download/privacy_agreement.html");
        findViewById(R.id.bt_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iPrivacyDialogClick != null){
                    iPrivacyDialogClick.privacySureButtonClick();
                }
                // The flag 1 is written after the callback returns, so a callback that reads it
                // still sees the old value.
                SharedPreferencesUtils.saveFirstID(mContext,1);
                dismiss();
            }
        });
        findViewById(R.id.bt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iPrivacyDialogClick != null){
                    iPrivacyDialogClick.privacyCancelButtonClick();
                }
                // System.exit ends the process here, so the callback must finish its work before
                // it returns.
                System.exit(0);
                dismiss();
            }
        });
    }



    public interface IPrivacyDialogClick{
        void privacySureButtonClick();
        void privacyCancelButtonClick();
    }
}
