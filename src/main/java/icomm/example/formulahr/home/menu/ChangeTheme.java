/*
 * Lets the user pick one of four colour themes. Each tap saves a numeric theme id to the session,
 * then restarts the flow at SplashScreen and finishes this screen, so the following screens are
 * built again after the new id is stored. The saved theme is also applied to this screen before
 * its views are created.
 */
package icomm.example.formulahr.home.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import icomm.example.formulahr.Entity.SetThemeEntity;
import icomm.example.formulahr.R;
import icomm.example.formulahr.SplashScreen;
import icomm.example.formulahr.session.SessionManager;

public class ChangeTheme extends Activity {
    LinearLayout red_theme_layout, green_theme_layout, orange_theme_layout, blue_theme_layout;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView; a theme set on an activity only affects
        // views inflated after that.
        SetThemeEntity.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changetheme);
        red_theme_layout = this.findViewById(R.id.red_theme_layout);
        green_theme_layout = this.findViewById(R.id.green_theme_layout);
        orange_theme_layout = this.findViewById(R.id.orange_theme_layout);
        blue_theme_layout = this.findViewById(R.id.blue_theme_layout);
        session = new SessionManager(this);

        blue_theme_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Theme ids: blue 0, green 1, orange 2, red 3. Any code that reads the id back has
                // to use the same mapping.
                session.setThemeID(0);
                // reload content
                restart();
            }
        });
        green_theme_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setThemeID(1);
                restart();
            }
        });
        orange_theme_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setThemeID(2);
                restart();
            }
        });
        red_theme_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setThemeID(3);
                restart();
            }
        });
    }

    public void restart() {
        Intent intent = new Intent(ChangeTheme.this, SplashScreen.class);
        // If SplashScreen is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes the activities
        // above it, and under a standard launch mode that instance is recreated as well. Finishing
        // this screen keeps Back from leading here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
