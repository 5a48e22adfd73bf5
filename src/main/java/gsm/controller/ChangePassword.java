/*
 * Replaces the app password. A change is accepted only when the first field matches the stored
 * password, the second and third fields match each other, and the new value is not empty. On
 * success it stores the value with setPassword and closes. Otherwise it shows an error toast and
 * stays open.
 */
package gsm.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import gsm.controller.tools.prefrenceManager;

public class ChangePassword extends Activity {

    private prefrenceManager manager;
    private EditText edit1, edit2, edit3;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        manager = new prefrenceManager(this);
        setContentView(R.layout.change_password);
        edit1 = (EditText) findViewById(R.id.editText1);
        edit2 = (EditText) findViewById(R.id.editText2);
        edit3 = (EditText) findViewById(R.id.editText3);

        Button button = (Button) findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Prefixing "" turns each Editable into a String. All matches ignore case, so
                // "Abc" passes against a stored "abc". Two empty new fields still fail the last
                // test.
                if (manager.getPassword().equalsIgnoreCase("" + edit1.getText())
                        && ("" + edit2.getText()).equalsIgnoreCase("" + edit3.getText())
                        && !("" + edit2.getText()).equals("")) {
                    manager.setPassword("" + edit2.getText());
                    Toast.makeText(ChangePassword.this, "رمز ورود به برنامه تغییر یافت.", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ChangePassword.this, "لطفاً موارد بالا را صحیح وارد کنید!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result.
        finish();
    }
}
