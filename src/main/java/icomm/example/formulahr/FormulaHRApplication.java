package icomm.example.formulahr;

import android.app.Application;
import android.content.Intent;

import icomm.example.formulahr.crashReport.CrashReport;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installs the crash handler whichever way the process starts: an uncaught exception opens
 * CrashReport with its stack trace, then goes on to the handler that was there before.
 */
public class FormulaHRApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));
                Intent intent = new Intent(getApplicationContext(), CrashReport.class);
                intent.putExtra("error", trace.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
