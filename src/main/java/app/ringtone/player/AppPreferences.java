/*
 * Wraps one private SharedPreferences file named RINGTONE with typed getters and setters for
 * ad-removal and purchase flags, a developer name and two counters. The constructor opens the file
 * and keeps a single Editor that every setter reuses. Each write is followed by commit(), so the
 * value is stored before the setter returns. Two counters are read, incremented and written back,
 * and the isXReached methods compare them against fixed thresholds.
 */
package app.ringtone.player;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    int pendingCount;
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    public AppPreferences(Context context) {
        this.pendingCount = 0;
        this.context = context;
        preferences = this.context.getSharedPreferences("RINGTONE", Context.MODE_PRIVATE);
        // One Editor serves the whole object; put calls from different setters accumulate in it
        // until the next commit().
        editor = preferences.edit();
    }

    public void incrementCounter() {
        // A missing key reads as 0, so the first call stores 1; the stored value keeps growing
        // past the threshold checked in isCounterReached.
        int counter = preferences.getInt("counter", 0);
        counter++;
        editor.putInt("counter", counter);
        editor.commit();
    }
    public void incrementDownloadTime() {
        int download_time = preferences.getInt("download_time", 0);
        download_time = download_time + 1;
        editor.putInt("download_time", download_time);
        editor.commit();
    }
    public void resetDownloadTime() {
        // Puts the counter back to 0, so isDownloadTimeReached turns false until two more
        // increments.
        editor.putInt("download_time", 0);
        editor.commit();
    }
    public Boolean getRemoveAds() {
        return preferences.getBoolean("removeads", false);
    }

    public boolean isDownloadTimeReached() {
        // Values 0 and 1 give false; 2 or more give true, so two increments after a reset are
        // enough.
        if (preferences.getInt("download_time", 0) >= 2) {
            return true;
        } else {
            return false;
        }
    }
    public boolean isCounterReached() {
        if (preferences.getInt("counter", 0) >= 35) {
            return true;
        } else {
            return false;
        }
    }
    public String getDevName() {
        return preferences.getString("devname", "");
    }
    public Boolean getQProduct() {
        return preferences.getBoolean("qproduct", false);
    }
    public Boolean getQPurchase() {
        return preferences.getBoolean("qpurchase", false);
    }
    public Boolean getRemove() {
        return preferences.getBoolean("remove", false);
    }
    public Boolean getSupportQProduct() {
        return preferences.getBoolean("support_qproduct", false);
    }
    public Boolean getSupportQPurchase() {
        return preferences.getBoolean("support_qpurchase", false);
    }
    public Boolean getTempRemove() {
        return preferences.getBoolean("tempremove", false);
    }
    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public void setRemoveAds(Boolean bool) {
        editor.putBoolean("removeads", bool);
        editor.commit();
    }

    public void setDevName(String name) {
        editor.putString("devname", name);
        editor.commit();
    }
    public void setQProduct(Boolean bool) {
        editor.putBoolean("qproduct", bool);
        editor.commit();
    }
    public void setQPurchase(Boolean bool) {
        editor.putBoolean("qpurchase", bool);
        editor.commit();
    }
    public void setSupportQProduct(Boolean bool) {
        editor.putBoolean("support_qproduct", bool);
        editor.commit();
    }
    public void setSupportQPurchase(Boolean bool) {
        editor.putBoolean("support_qpurchase", bool);
        editor.commit();
    }
    public void setTempRemove(Boolean bool) {
        editor.putBoolean("tempremove", bool);
        editor.commit();
    }

}
