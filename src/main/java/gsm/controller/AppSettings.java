/*
 * A settings screen that can reset stored app values after a confirmation dialog and, when a
 * password exists, opens ChangePassword. A confirmed reset writes default values through
 * prefrenceManager and sets the reset flag. Pressing back returns that flag to the caller as the
 * boolean extra "result" with result code 201, so the caller can tell whether anything was reset.
 * The change-password row and its divider are made visible only when getPassword returns a
 * non-empty string.
 */
package gsm.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import gsm.controller.tools.prefrenceManager;

public class AppSettings extends Activity
{
	private prefrenceManager manager;
	/**
	 * Sent on every back press whether or not a reset happened; the caller tells the two cases
	 * apart by the "result" extra.
	 */
	private int result_code = 201;
	/**
	 * Set only by appReset and never cleared here, so one reset makes every later back press
	 * report true.
	 */
	private boolean reset = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_settings);
		
		manager = new prefrenceManager(this);
		
		// This local view shares its name with the boolean field; appReset still writes the field.
		LinearLayout reset ;
		reset = (LinearLayout)findViewById(R.id.layoutReset);  
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
        	    final AlertDialog alertDialog; 
        	    alertDialog = new AlertDialog.Builder(AppSettings.this).create();
        	    alertDialog.setMessage("آیا مایلید برنامه را ریست کنید؟");
        		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        	    alertDialog.setButton("تأیید", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// appReset runs only on confirmation, and its returned string becomes the
						// toast text, so the values are written before the message appears.
						Toast.makeText(AppSettings.this, appReset(), Toast.LENGTH_LONG).show();
					}
				});
        	    alertDialog.setButton2("لغو", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
		});
		
		LinearLayout changePass ;
		changePass = (LinearLayout)findViewById(R.id.layoutRamz);
		View divider = findViewById(R.id.line);
		// Without a password the row and divider keep their layout visibility, but the click
		// listener below is attached in both cases.
		if(!manager.getPassword().equals("")){
			changePass.setVisibility(LinearLayout.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
		changePass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
        	    startActivity(new Intent(AppSettings.this, ChangePassword.class));
			}
		});
		
	}
	/**
	 * Writes the defaults in one pass: empty "num", "pass" set to "123456", empty charge pattern,
	 * output 1 named and outputs 2 and 3 unnamed, and all three outputs off.
	 */
	private String appReset(){
		manager.setSettings("num","");
		manager.setSettings("pass","123456");
		manager.setChargePattern("");
		manager.setOutput1Name("دزدگیر");
		manager.setOutput2Name("");
		manager.setOutput3Name("");
		manager.setOutputValue("1", false);
		manager.setOutputValue("2", false);
		manager.setOutputValue("3", false);
		reset = true;
		return "برنامه با موفقیت ریست شد.";
	}
	@Override
    public void onBackPressed() {
       	// A result is set only on this path; leaving any other way returns none.
       	Intent returnIntent = new Intent();
       	returnIntent.putExtra("result",reset);
       	setResult(result_code,returnIntent);
        finish();
    }
}
