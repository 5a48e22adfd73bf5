/*
 * Keeps the app's settings in one private SharedPreferences file named "GSM", through get/set
 * pairs each bound to a fixed key. Every setter writes with commit(), which saves synchronously
 * before returning. Every getter supplies a default, so a missing key yields that default rather
 * than null.
 */
package gsm.controller.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class prefrenceManager
{

    SharedPreferences sharedPreferences;

    public prefrenceManager(Context context)
    {

        sharedPreferences = context.getSharedPreferences("GSM", Context.MODE_PRIVATE);

    }

    public void setSettings(String id, String num){
        sharedPreferences.edit().putString(id,num).commit();
    }
    public String getSettings(String id){


        // Only the key "pass" falls back to a fixed non-empty value; every other key falls back to
        // "". For example, on a fresh install getSettings("pass") returns "123456" and
        // getSettings("x") returns "". This reads key "pass", which setPassword and getPassword
        // never touch, since they use "ramz".
        return id.equals("pass")? sharedPreferences.getString(id, "123456"):sharedPreferences.getString(id, "");
    }
    public void setOutputValue(String id , boolean value){

        sharedPreferences.edit().putBoolean(id , value).commit();
    }
    public  boolean getOutputValue(String id){
        // Outputs never set read as false.
        return sharedPreferences.getBoolean(id,false);
    }
    public void setImpulseText(String text)
    {
        sharedPreferences.edit().putString("text",text).commit();
    }
    public String getImpulseText()
    {
        return sharedPreferences.getString("text","");
    }
    public void setPassword(String pass)
    {
        sharedPreferences.edit().putString("ramz",pass).commit();
    }
    public String getPassword()
    {
        return sharedPreferences.getString("ramz","");
   }

    public void setOutput1Name(String name)
    {
        sharedPreferences.edit().putString("output1",name).commit();
    }
    public String getOutput1Name()
    {
        // Unlike output2 and output3, the first output name has a fixed non-empty default, so it
        // shows a name before the user sets one.
        return sharedPreferences.getString("output1","دزدگیر");
   }
    public void setOutput2Name(String name)
    {
        sharedPreferences.edit().putString("output2",name).commit();
    }
    public String getOutput2Name()
    {
        return sharedPreferences.getString("output2","");
   }
    public void setOutput3Name(String name)
    {
        sharedPreferences.edit().putString("output3",name).commit();
    }
    public String getOutput3Name()
    {
        return sharedPreferences.getString("output3","");
   }
    public void setChargePattern(String name)
    {
        sharedPreferences.edit().putString("pattern",name).commit();
    }
    public String getChargePattern()
    {
        return sharedPreferences.getString("pattern","");
    }



}
