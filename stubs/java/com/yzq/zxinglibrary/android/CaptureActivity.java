// Stand-in for com.yzq.zxinglibrary's scanner screen (a camera, which a host does not have): it
// scans nothing, and at once returns the text that the run hands it in nextResult, as the real
// screen returns a scanned code (RESULT_OK with the extra "codedContent"), or cancels when there
// is none.
package com.yzq.zxinglibrary.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {

    /** Test hook: the text the next scan reads; null cancels the scan. It stays until changed. */
    public static String nextResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nextResult != null) {
            Intent data = new Intent();
            data.putExtra("codedContent", nextResult);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
