/*
 * Shows the error text passed in the launching intent's "error" extra in a TextView.
 */
package icomm.example.formulahr.crashReport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import icomm.example.formulahr.R;

public class CrashReport extends Activity {
    TextView crashmsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crashreport);
        crashmsg = findViewById(R.id.crashmsg);
        // Get the Intent that started this activity and extract the string
        Intent intent = getIntent();
        // The extra must be set, since a null value fails at the toString call below.
        String crashmessage = intent.getStringExtra("error");
        crashmsg.setText(crashmessage.toString());
    }
}
