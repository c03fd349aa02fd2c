/*
 * Keeps string values in the private "fogcloud" preferences file, using one editor held for the
 * object's lifetime; every write or removal commits at once, and a missing key reads as an empty
 * string.
 */
package com.dalrolor.solar;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreHelper
{
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharePreHelper(Context context)
    {
        sharedPreferences = context.getSharedPreferences("fogcloud",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void addData(String name, String value)
    {
        editor.putString(name, value);
        editor.commit();
    }

    public String getData(String name)
    {
       return sharedPreferences.getString(name, "");
    }

    public void removeData(String key)
    {
        editor.remove(key);
        editor.commit();
    }
}
