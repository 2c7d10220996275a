package icomm.example.formulahr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the message passed in the "Errormsg" extra, e.g. when the device is locked.
 */
public class ErrorPage extends Activity {
    TextView errormsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.errorpage);
        errormsg = findViewById(R.id.errormsg);
        errormsg.setText(getIntent().getStringExtra("Errormsg"));
    }
}
