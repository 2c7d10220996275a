/*
 * Settings screen that binds two switches to saved session preferences and runs two PIN-guarded
 * server calls: unregistering the device and changing the PIN. Dialog handlers check the input,
 * copy it into instance fields, then start an AsyncTask whose background step hashes the PINs with
 * SplashScreen.sha256 and calls the web service. onPostExecute reads ErrFlag from the SOAP reply
 * to update the session or report errors. Both tasks share the pDialog spinner, shown in
 * onPreExecute and dismissed on every result path. A receiver registered in onCreate and released
 * in onDestroy toasts when a connectivity broadcast reports no connection.
 */
package icomm.example.formulahr.home.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.splunk.mint.Mint;

import icomm.example.formulahr.Entity.SetThemeEntity;
import icomm.example.formulahr.ErrorPage;
import icomm.example.formulahr.R;
import icomm.example.formulahr.Register.MainActivity_register;
import icomm.example.formulahr.SplashScreen;
import icomm.example.formulahr.custom.AlertBox;
import icomm.example.formulahr.service.ConnectionDetector;
import icomm.example.formulahr.session.SessionManager;
import icomm.example.formulahr.webservice.IcommWebservices;

import org.ksoap2.serialization.SoapObject;

public class SettingsIcomm extends AppCompatActivity {
	private static IcommWebservices Webservices;
	/**
	 * Static, so each onCreate replaces the session and detector shared by every instance and read
	 * by the inner tasks.
	 */
	private static SessionManager session;
	private static ConnectionDetector cd;
	/**
	 * Shared connectivity flag, written both by the detector and by the receiver below, so
	 * handlers re-read the detector right before each server call.
	 */
	static Boolean isInternetPresent = false;
	public Switch notification, browseview;
	AlertDialog.Builder builder;
	TextView changepin_btn, changetheme_btn;
	EditText input, oldpin, newpin, confirmpin;
	/**
	 * The AsyncTasks read these copies from the background thread, so they must be set before
	 * execute() is called.
	 */
	String pin_str, oldpin_str, newpin_str, confirmpin_str;
	Dialog dialog;
	/**
	 * Receives every CONNECTIVITY_ACTION broadcast between registration in onCreate and removal in
	 * onDestroy.
	 */
	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is true when connectivity has been lost
			isInternetPresent = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (isInternetPresent) {
				onConnectionLost();

			}
		}
	};
	private LinearLayout unregister;
	/**
	 * Each task's onPreExecute creates a new spinner here, and its onPostExecute dismisses
	 * whichever one is current.
	 */
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView so whatever theme it applies is in effect when the layout
		// inflates.
		SetThemeEntity.setTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_icomm);
		Mint.initAndStartSession(SettingsIcomm.this, "YOUR_MINT_API_KEY");
		Mint.leaveBreadcrumb("formulaHRSettingActivity");

		notification = findViewById(R.id.switchNotify);
		browseview = findViewById(R.id.switchbrowserView);
		session = new SessionManager(getApplicationContext());

		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		unregister = findViewById(R.id.unregister);
		changepin_btn = findViewById(R.id.changepin_btn);
		changetheme_btn = findViewById(R.id.changetheme_btn);

		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkStateReceiver, filter);

		// The switches start from the saved preferences, and their click listeners below write
		// each toggle back to the session.
		if (session.isNotify()) {
			notification.setChecked(true);
		} else {
			notification.setChecked(false);
		}
		if (session.isBrowserView()) {
			browseview.setChecked(true);
		} else {
			browseview.setChecked(false);
		}
		unregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked again at tap time instead of relying on the value from
				// onCreate or the receiver.
				cd = new ConnectionDetector(getApplicationContext());
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					AlertDialog.Builder adb = new AlertDialog.Builder(
							SettingsIcomm.this);
					adb.setMessage("Are you sure want to Unregister?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												int id) {

											dialog.dismiss();
											// The actual unregister call only starts after a
											// 5-digit PIN is entered in this prompt.
											GetPin();

										}
									}).setNegativeButton("No", null).show();

				} else {
					new AlertBox()
							.showAlertDialog(
									SettingsIcomm.this,
									"Internet not available",
									"Cross check your internet connectivity and try again.",
									false);

				}
			}
		});
		notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (notification.isChecked()) {
					session.setNotify(true);
				} else {
					session.setNotify(false);
				}

			}
		});
		browseview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (browseview.isChecked()) {
					session.setBrowserView(true);
				} else {
					session.setBrowserView(false);
				}

			}
		});
		changepin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePIN();
			}
		});
		changetheme_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsIcomm.this,
						ChangeTheme.class);
				startActivity(intent);
				// Finishing here keeps this screen out of the back stack beneath the theme screen.
				SettingsIcomm.this.finish();
			}
		});

	}

	/**
	 * Builds a fresh dialog on each call and rebinds oldpin, newpin and confirmpin to its new
	 * views. When a check fails, the Save handler calls ChangePIN() first and sets the error
	 * afterwards, so the message appears on the reopened dialog. For example, an old PIN of "123"
	 * reopens the dialog with "PIN Should be 5 Digit" on the old PIN field. Checks run in the
	 * order old, new, confirm and stop at the first failure. New and confirm PINs are not compared
	 * here; all three are sent hashed.
	 */
	private void ChangePIN() {
		View dialogview = LayoutInflater.from(SettingsIcomm.this).inflate(
				R.layout.changepin, null);
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Change PIN");
		builder.setCancelable(false);
		oldpin = dialogview.findViewById(R.id.oldpin);
		newpin = dialogview.findViewById(R.id.newpin);
		confirmpin = dialogview.findViewById(R.id.confirmpin);
		builder.setView(dialogview);

		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					if (!oldpin.getText().toString().equals("")) {
						if (oldpin.getText().length() == 5) {
							if (!newpin.getText().toString().equals("")) {
								if (newpin.getText().length() == 5) {
									if (!confirmpin.getText().toString().equals("")) {
										if (confirmpin.getText().length() == 5) {
											oldpin_str = oldpin.getText().toString();
											newpin_str = newpin.getText().toString();
											confirmpin_str = confirmpin.getText().toString();
											if (isInternetPresent) {
												new ChangepinAsyncCallWS().execute();
											}
										} else {
											ChangePIN();
											confirmpin.setError("PIN Should be 5 Digit");
										}
									} else {
										ChangePIN();
										confirmpin.setError("Incomplete Entries For Confirm Pin");
									}
								} else {
									ChangePIN();
									newpin.setError("PIN Should be 5 Digit");
								}
							} else {
								ChangePIN();
								newpin.setError("Incomplete Entries For New Pin");
							}
						} else {
							ChangePIN();
							oldpin.setError("PIN Should be 5 Digit");
						}
					} else {
						ChangePIN();
						oldpin.setError("Incomplete Entries For Old Pin");
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Cross check your internet connectivity and try again.",
							Toast.LENGTH_SHORT).show();
					// The rebuilt dialog is empty, so after going offline all three PINs must be
					// typed again.
					ChangePIN();
				}
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * Follows the same re-prompt pattern as ChangePIN: input is reassigned to a new EditText on
	 * each call, so a setError after GetPin() targets the new prompt. The LengthFilter caps entry
	 * at 5 characters, so the length check only rejects shorter input. For example, "123" reopens
	 * the prompt with "PIN Should be 5 Digit". LogoutAsyncCallWS also calls this method when the
	 * server rejects the PIN.
	 */
	public void GetPin() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("PIN");

		builder.setCancelable(false);

		input = new EditText(this);
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		// Shows a number pad with the password variation; the custom transformation below masks
		// the digits with '*'.
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		input.setTransformationMethod(new MyPasswordTransformationMethod());
		input.setBackgroundResource(R.drawable.edittextbg);
		input.setHint("Enter Your PIN");

		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!input.getText().toString().equals("")) {
					if (input.getText().length() == 5) {
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							pin_str = input.getText().toString();
							new LogoutAsyncCallWS().execute();
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Cross check your internet connectivity and try again.",
									Toast.LENGTH_SHORT).show();
							GetPin();
						}

					} else {
						GetPin();
						input.setError("PIN Should be 5 Digit");
					}

				} else {
					GetPin();
					input.setError("Incomplete Entries For Pin");
				}
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	public void onConnectionLost() {
		Toast.makeText(this,
				"Cross check your internet connectivity and try again.",
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call in onCreate; without it the destroyed activity
		// would keep the receiver registered.
		unregisterReceiver(networkStateReceiver);
	}

	/**
	 * Unregisters the device by sending the hashed PIN together with the stored client domain and
	 * GCM ID. The SOAP reply is kept in a field so onPostExecute can read it on the main thread.
	 */
	private class LogoutAsyncCallWS extends AsyncTask<String, Void, Void> {
		SoapObject logoutwebServiceResponse = null;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(SettingsIcomm.this);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage("please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the main thread. It reads the shared pin_str, which GetPin set before
			// execute().
			logoutwebServiceResponse = Webservices.invokeUnRegisterWS(
					session.getClientDomain(), session.getGcmID(),
					SplashScreen.sha256(pin_str), "UnRegisterUser");
			System.out.println(logoutwebServiceResponse);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null reply means the server was not reached. Any exception thrown while reading a
			// reply, such as a non-numeric count passed to parseInt, is caught and only hides the
			// spinner.
			if (logoutwebServiceResponse != null) {
				try {
					if (logoutwebServiceResponse.getProperty("ErrFlag")
							.toString().equals("0")) {

						// ErrFlag "0" clears the login state, GCM ID and timer, marks the app as
						// waiting for SMS, and opens registration with CLEAR_TASK|NEW_TASK so no
						// earlier screen stays on the back stack.
						session.setLogin(false);
						session.setIsWaitingForSms(true);
						session.setUpdatePin(false);
						session.setGcmID("");
						session.setTimer(0);
						SplashScreen.current_pin = null;
						Intent i = new Intent(SettingsIcomm.this,
								MainActivity_register.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						Toast.makeText(getApplicationContext(),
								"Successfully UnRegistered.", Toast.LENGTH_SHORT)
								.show();
					} else if (logoutwebServiceResponse.getProperty("ErrFlag")
							.toString().equals("1")) {
						// ErrFlag "1" reopens the PIN prompt with the server's message and then
						// compares the limits. For example, with PwdLockMaxTry 3 and 3 wrong
						// attempts, 3 <= 3 holds, so the task is cleared and ErrorPage opens. With
						// 2 wrong attempts it shows the toast "Maximum Attempt:3Wrong Attempt:2"
						// instead.
						GetPin();
						input.setError(logoutwebServiceResponse.getProperty(
								"ErrMessage").toString());

						if (Integer.parseInt(logoutwebServiceResponse
								.getProperty("PwdLockMaxTry").toString()) <= Integer
								.parseInt(logoutwebServiceResponse
										.getProperty(
												"MobilePINWrongAttemptsCount")
										.toString())) {
							Intent errorpage = new Intent(SettingsIcomm.this,
									ErrorPage.class);
							errorpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							errorpage
									.putExtra(
											"Errormsg",
											logoutwebServiceResponse.getProperty(
													"ErrMessage").toString());
							startActivity(errorpage);
							SplashScreen.current_pin = null;
						} else {
							Toast.makeText(
									getApplicationContext(),
									"Maximum Attempt:"
											+ logoutwebServiceResponse
													.getProperty(
															"PwdLockMaxTry")
													.toString()
											+ "Wrong Attempt:"
											+ logoutwebServiceResponse
													.getProperty(
															"MobilePINWrongAttemptsCount")
													.toString(),
									Toast.LENGTH_SHORT).show();
						}

					}
					// Reached for every ErrFlag value; values other than "0" and "1" get no
					// message, only the spinner is dismissed.
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}

				} catch (Exception e) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
				}
			} else {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(),
						"Could not connect to the Server! Please try again Later",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Sends the SHA-256 hashes of the old, new and confirm PINs along with the client domain and
	 * GCM ID, and keeps the SOAP reply for onPostExecute.
	 */
	private class ChangepinAsyncCallWS extends AsyncTask<String, Void, Void> {
		SoapObject changepinwebServiceResponse = null;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(SettingsIcomm.this);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage("please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			changepinwebServiceResponse = Webservices.invokeChangePINWS(
					session.getClientDomain(), session.getGcmID(),
					SplashScreen.sha256(oldpin_str),
					SplashScreen.sha256(newpin_str),
					SplashScreen.sha256(confirmpin_str), "MobilePInChange");
			System.out.println(changepinwebServiceResponse);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			if (changepinwebServiceResponse != null) {
				try {
					if (changepinwebServiceResponse.getProperty("ErrFlag")
							.toString().equals("0")) {
						Toast.makeText(getApplicationContext(),
								"Successfully PIN Changed", Toast.LENGTH_LONG)
								.show();
						// On success, the in-memory current PIN becomes the new plain PIN rather
						// than its hash.
						SplashScreen.current_pin = newpin_str;
					} else if (changepinwebServiceResponse.getProperty("ErrFlag")
							.toString().equals("1")) {
						// Unlike unregister, a rejected change only shows the server's message as
						// a toast; the Change PIN dialog is not reopened.
						Toast.makeText(
								getApplicationContext(),
								changepinwebServiceResponse.getProperty(
										"ErrMessage").toString(),
								Toast.LENGTH_SHORT).show();
					}
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}

				} catch (Exception e) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
				}
			} else {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(),
						"Could not connect to the Server! Please try again Later",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Masks each typed digit as '*' at once because charAt ignores the index, so "12345" displays
	 * as "*****" while the real text stays in the EditText. length and subSequence forward to the
	 * wrapped source.
	 */
	public class MyPasswordTransformationMethod extends
			PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}

			public char charAt(int index) {
				return '*'; // Mask every character
			}

			public int length() {
				return mSource.length();
			}

			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end);
			}
		}
	}

}
