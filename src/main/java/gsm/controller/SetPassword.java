/*
 * Sets the first app password. The help text is justified to 80% of the screen width. Both fields
 * must be non-empty and equal, ignoring case, before the value is stored with setPassword and the
 * activity finishes. Back is ignored, so saving is the only way out of this screen.
 */
package gsm.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gsm.controller.tools.TextViewJustify;
import gsm.controller.tools.prefrenceManager;

public class SetPassword extends Activity
{
	private prefrenceManager manager;
	private EditText edit1,edit2;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        manager = new prefrenceManager(this);
        setContentView(R.layout.password);
        edit1 = (EditText)findViewById(R.id.editText1);
        edit2 = (EditText)findViewById(R.id.editText2);
        TextView help = (TextView)findViewById(R.id.help);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The justify width is 80% of the screen width; for example, a 1080-pixel-wide screen
        // gives 864.
        TextViewJustify.justifyText(help, (int) (metrics.widthPixels*0.8));
        
        ((Button)findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty field and a mismatch show the same toast; nothing is saved.
				if(("" + edit1.getText()).equals("") || ("" +edit2.getText()).equals("") ||
						!("" +edit1.getText()).equalsIgnoreCase(""+edit2.getText())){
					Toast.makeText(SetPassword.this, "رمز عبور وارد شده یکسان نیست!", Toast.LENGTH_SHORT).show();
				}else{
					// Reached only when the first test failed, so this match always holds here.
					if(("" +edit1.getText()).equalsIgnoreCase(""+edit2.getText())){
						manager.setPassword("" + edit1.getText());
						Toast.makeText(SetPassword.this, "رمز ورود به برنامه ذخیره شد.", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				
			}
		});
    }
	
	/**
	 * The empty body swallows back, so the user cannot leave without setting a password.
	 */
	@Override
    public void onBackPressed() {
        
    }
}
