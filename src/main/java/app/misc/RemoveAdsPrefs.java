/*
 * Saves and reads one boolean flag in the private "app_storage" preferences; commit writes
 * synchronously, and reads default to false until a value is stored.
 */
package app.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class RemoveAdsPrefs
{
    public SharedPreferences prefs;
    public String prefKey = "remove_ads"; // default

    public RemoveAdsPrefs(Context context)
    {
        this.prefs = context.getSharedPreferences("app_storage", Context.MODE_PRIVATE);
    }

    public void setRemoveAds(boolean newState)
    {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(prefKey, newState);
        edit.commit();
    }

    public boolean isRemoveAds()
    {
        return prefs.getBoolean(prefKey, false);
    }
}
