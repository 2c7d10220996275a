/*
 * Each of the three text entries starts its own screen without finishing home, so Back returns
 * here. After the clicks are wired, the launching intent is inspected, and a notification's dialog
 * opens on top of the menu.
 */
package icomm.example.formulahr.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import icomm.example.formulahr.Entity.SetThemeEntity;
import icomm.example.formulahr.R;
import icomm.example.formulahr.custom.AlertBox;
import icomm.example.formulahr.home.menu.Checkin_Checkout;
import icomm.example.formulahr.home.menu.Fhr_ScanContent;
import icomm.example.formulahr.home.menu.SettingsIcomm;

/**
 * Home screen after PIN login: opens check-in, documents and settings. Opened from a
 * notification (FromNotification "true"), it shows the notification's title and message.
 */
public class HomeIcomm extends AppCompatActivity {
    TextView home_checkin, home_documents, home_settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetThemeEntity.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_icomm);
        home_checkin = findViewById(R.id.home_checkin);
        home_documents = findViewById(R.id.home_documents);
        home_settings = findViewById(R.id.home_settings);

        // There is no finish call, so HomeIcomm stays beneath every screen opened from it.
        home_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeIcomm.this, Checkin_Checkout.class));
            }
        });
        home_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeIcomm.this, Fhr_ScanContent.class));
            }
        });
        home_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeIcomm.this, SettingsIcomm.class));
            }
        });

        Intent intent = getIntent();
        // Putting the literal first makes a missing extra (null) simply false instead of throwing.
        if ("true".equals(intent.getStringExtra("FromNotification"))) {
            // The title and message are passed on exactly as the intent holds them, and either may
            // be null if the sender left it out.
            new AlertBox().showAlertDialog(HomeIcomm.this, intent.getStringExtra("title"), intent.getStringExtra("alert_message"), false);
        }
    }
}
