/*
 * A password gate in front of MainActivity. When getPassword is empty it opens MainActivity at
 * once. Otherwise it opens MainActivity only after the typed text matches the stored password,
 * ignoring case. It finishes after starting MainActivity, so going back from there does not land
 * on this prompt.
 */
package gsm.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import gsm.controller.tools.prefrenceManager;

public class Enter extends Activity {

    private prefrenceManager manager;
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new prefrenceManager(this);
        // An empty stored password means none has been set, so no prompt is needed.
        if (manager.getPassword().equals("")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        setContentView(R.layout.enter);
        edit = (EditText) findViewById(R.id.editText1);
        ((Button) findViewById(R.id.btn))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!manager.getPassword().equalsIgnoreCase("" + edit.getText())) {
                            Toast.makeText(Enter.this, "رمز عبور صحیح نمی‌باشد!", Toast.LENGTH_SHORT).show();
                            // Clears the field after a wrong entry so the next try starts empty.
                            edit.setText("");
                        } else {
                            startActivity(new Intent(Enter.this, MainActivity.class));
                            finish();
                        }

                    }
                });

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
