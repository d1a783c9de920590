// Stand-in for lib_zxing: com.uuzuche.lib_zxing.activity.CaptureActivity. Scanning needs
// a camera, which is a device: this screen only shows a plain view and returns nothing by itself.
// The scan result it would give is a bundle with "result_type" (1 decoded, 2 failed) and
// "result_string"; tests inject that result.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("camera");
        view.setGravity(Gravity.CENTER);
        setContentView(view);
    }
}
