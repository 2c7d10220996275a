/*
 * Check-in/check-out screen. On creation it starts a Splunk Mint crash-reporting session, leaves a
 * breadcrumb and binds its views, and it hides the action bar and image preview when camera_status
 * is "N". GetLocation, GetCapture and CheckRadius each build a new background task into a field of
 * their own, and GetLocation also starts its task on a thread pool.
 */
package icomm.example.formulahr.home.menu;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.splunk.mint.Mint;

import icomm.example.formulahr.R;
import icomm.example.formulahr.session.SessionManager;

public class Checkin_Checkout extends Activity {
    ImageView imagePreview;
    LinearLayout linearLayout, ActionBar;
    TextView checkin_txt;
    /**
     * Flags compared as strings: camera_status "N" hides the camera views in onCreate, while "Y"
     * keeps them shown.
     */
    String camera_status = "Y", radius_check = "Y";
    SessionManager session;
    /**
     * Each field keeps the latest task its method built; calling the method again replaces the
     * reference but does not touch a task that was already started.
     */
    private AsyncTask<Void, Void, Void> location_thread, radius_thread, cameracapture_thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_checkout);
        // The Mint session is started before the breadcrumb is left, so the breadcrumb is recorded
        // in that session.
        Mint.initAndStartSession(this, "MINT_API_KEY");
        Mint.leaveBreadcrumb("formulaHR Checkin_Checkout Activity");

        linearLayout = findViewById(R.id.linearLayout);
        ActionBar = findViewById(R.id.ActionBar);
        checkin_txt = findViewById(R.id.checkin_txt);
        imagePreview = findViewById(R.id.imagePreview);
        session = new SessionManager(getApplicationContext());

        if (camera_status.equals("N")) {
            ActionBar.setVisibility(View.GONE);
            imagePreview.setVisibility(View.GONE);
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    public void GetLocation() {
        location_thread = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };

        // On newer releases plain execute runs tasks one at a time on a single shared thread, so
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside others; older
        // releases only offer execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            location_thread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            location_thread.execute();
        }

    }

    public void GetCapture() {


        cameracapture_thread = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };

    }

    public void CheckRadius() {


        radius_thread = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };

    }
}
