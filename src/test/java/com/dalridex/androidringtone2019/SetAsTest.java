/*
 * Robolectric tests of the dialog_setting screen. It is opened either from a launcher row's set-as
 * button, which checks the started intent's pos and type extras, or directly from an intent with
 * those extras. The type is the tab index plus one, so 1 is the bundled songs, 2 the notification
 * sounds and 3 the online songs. Each test taps one option and checks its effect through content
 * providers and toasts: the default ringtone, notification or alarm URI with its MediaStore flag
 * and byte length, a contact's custom ringtone, a Music entry, or a started intent. Write-settings
 * access is set through an app op mode, and permission results are delivered by hand.
 */
package com.dalridex.androidringtone2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import app.ringtone.player.AppPreferences;
import host.ContactsProviderStandIn;

/** Jobs 5 to 13: the set-as screen, opened from a row's set-as button. */
@RunWith(RobolectricTestRunner.class)
public class SetAsTest {

    /**
     * Runs every main-looper task due now without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the set-as button of the first row of a launcher tab and opens the screen it asks for. */
    private static dialog_setting openFromTab(int tab) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        MainActivityTest.list(main).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.setasbtn).performClick();
        // The click's intent is captured rather than started, then used to build the screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(dialog_setting.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("pos", -1));
        assertEquals(tab + 1, intent.getIntExtra("type", -1));
        // setup() takes the screen through create, start and resume so its views are ready to tap.
        return Robolectric.buildActivity(dialog_setting.class, intent).setup().get();
    }

    private static dialog_setting open(int type) {
        // Same extras the set-as button sends, without the launcher; pos 0 is the first item of
        // the list chosen by type.
        Intent intent = new Intent().putExtra("pos", 0).putExtra("type", type);
        return Robolectric.buildActivity(dialog_setting.class, intent).setup().get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The write-settings check follows this app op mode: MODE_ERRORED denies and MODE_ALLOWED
     * grants.
     */
    private static void allowWriteSettings(Context context, int mode) {
        shadowOf(context.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), mode);
    }

    private static String column(Context context, Uri uri, String column) {
        // Expects at least one row and reads the column from the first one.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** The default of the given kind: a media entry flagged as that kind. */
    private static Uri defaultOf(dialog_setting screen, int kind, String flag) {
        Uri tone = RingtoneManager.getActualDefaultRingtoneUri(screen, kind);
        assertEquals("1", column(screen, tone, flag));
        return tone;
    }

    private static int length(Context context, Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Reads the whole stream, so the count is the stored content's size in bytes.
            return in.readAllBytes().length;
        }
    }

    @Test
    public void setAsScreenShowsTheNameInABoxAndTheBannerUnlessAdsAreRemoved() {
        dialog_setting screen = openFromTab(0);
        TextView name = screen.findViewById(R.id.clicked_song_name);
        // The first name of the songs array.
        assertEquals("Song 1", name.getText().toString());
        // An opaque random border, not the grey of the layout's box.
        int border = shadowOf((GradientDrawable) name.getBackground()).getStrokeColor();
        // >>> 24 keeps the alpha byte; 0xFF is fully opaque.
        assertEquals(0xFF, border >>> 24);
        assertNotEquals(0xFF9E9E9E, border);
        View banner = ((ViewGroup) screen.findViewById(R.id.ad_view_container1)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The preference is stored, so the next screen reads it; open(2) gives a
        // notification-sound screen.
        new AppPreferences(screen).setRemoveAds(true);
        banner = ((ViewGroup) open(2).findViewById(R.id.ad_view_container1)).getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void setAsRingtoneAfterTheWriteSettingsScreenGrantsAccess() throws Exception {
        dialog_setting screen = openFromTab(0);
        // Denied first, so tapping asks for access instead of setting the ringtone.
        allowWriteSettings(screen, AppOpsManager.MODE_ERRORED);
        tap(screen, R.id.setringtonetxt);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button starts the write-settings screen for a result.
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        allowWriteSettings(screen, AppOpsManager.MODE_ALLOWED);
        // RESULT_CANCELED still leads to the ringtone being set, so the screen reads access again
        // on return instead of trusting the result code.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();

        Uri tone = defaultOf(screen, RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE);
        // Expected byte length of the copied first bundled item; the notification, contact and
        // Music tests expect the same.
        assertEquals(1668, length(screen, tone));
        assertEquals("Song 1's Set As Ringtone.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsNotification() throws Exception {
        dialog_setting screen = openFromTab(1);
        tap(screen, R.id.setnotitxt);
        Uri tone = defaultOf(screen, RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION);
        assertEquals("Notification 1", column(screen, tone, MediaStore.Audio.Media.TITLE));
        assertEquals(1668, length(screen, tone));
        assertEquals("Notification 1's Set As Notification.", ShadowToast.getTextOfLatestToast());
    }

    /** Job 6, then job 9 with the cached song. */
    @Test
    public void onlineSongIsCachedThenSetAsAlarm() throws Exception {
        dialog_setting screen = openFromTab(2);
        // Polls at most 500 times with 20 ms sleeps, about 10 s, until a download completed log or
        // any toast appears, idling after each sleep so posted main-thread work runs.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("download completed").isEmpty()
                && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        byte[] served = Files.readAllBytes(Paths.get("stubs/songs/Morning Bell.mp3"));
        // The cache copy is named after the song with a plain space and must match the served file
        // byte for byte.
        assertTrue(Arrays.equals(served,
                Files.readAllBytes(screen.getCacheDir().toPath().resolve("Morning Bell.mp3"))));

        tap(screen, R.id.setalrmtxt);
        Uri tone = defaultOf(screen, RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM);
        // The alarm entry holds the downloaded bytes, not a bundled file.
        assertEquals(served.length, length(screen, tone));
        assertEquals("Morning Bell's Set As Alarm.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineSongWithoutItsCacheFileFails() {
        // Opened directly, so no download has filled the cache for the online item.
        dialog_setting screen = open(3);
        tap(screen, R.id.setringtonetxt);
        assertEquals(screen.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void assignToAContactAfterTheContactsPermission() throws Exception {
        // Registers a contacts provider under ContactsContract.AUTHORITY, so the inserted contact
        // and the screen's updates go through it.
        ContactsProviderStandIn contacts = Robolectric.setupContentProvider(
                ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        ContentValues ann = new ContentValues();
        ann.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        Uri picked = contacts.insert(ContactsContract.Contacts.CONTENT_URI, ann);

        dialog_setting screen = open(1);
        tap(screen, R.id.setcontact);
        // The requested permissions are granted and the result is delivered by hand with two grant
        // entries; the screen then starts the contact picker.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(screen.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(1234, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The picker returns the inserted contact's URI, as a real pick would.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        // CUSTOM_RINGTONE holds a URI string that resolves to a media entry titled after the song.
        Uri tone = Uri.parse(column(screen, picked, ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Song 1", column(screen, tone, MediaStore.Audio.Media.TITLE));
        assertEquals(1668, length(screen, tone));
        assertEquals(screen.getString(R.string.ringtone_assign) + "Ann", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadToMusicOnlyWithAccessAndUpToTheLimit() throws Exception {
        dialog_setting screen = open(1);
        tap(screen, R.id.downloadtxt);
        // Without temporary access the download is refused with the need_remove toast.
        assertEquals(screen.getString(R.string.need_remove), ShadowToast.getTextOfLatestToast());

        new AppPreferences(screen).setTempRemove(true);
        tap(screen, R.id.downloadtxt);
        assertEquals(screen.getString(R.string.downloaded) + " Music", ShadowToast.getTextOfLatestToast());
        // Exactly one audio entry must sit under Music, matched on RELATIVE_PATH.
        try (Cursor music = screen.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.RELATIVE_PATH + " LIKE 'Music%'",
                null, null)) {
            assertEquals(1, music.getCount());
            music.moveToFirst();
            // Appending the _ID to the collection URI gives that entry's content URI.
            assertEquals(1668, length(screen, Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getString(0))));
        }

        // The second download reaches the limit of two; the third still runs and ends the access.
        tap(screen, R.id.downloadtxt);
        assertTrue(new AppPreferences(screen).isDownloadTimeReached());
        tap(screen, R.id.downloadtxt);
        assertEquals(false, new AppPreferences(screen).getTempRemove());
        tap(screen, R.id.downloadtxt);
        // Once access has ended, the next tap is refused again.
        assertEquals(screen.getString(R.string.need_remove), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTheApp() {
        dialog_setting screen = open(1);
        tap(screen, R.id.sharebtnttxt);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I love this Ringtone Player App!"));
    }

    @Test
    public void moreAppsOpensTheStoreOrSaysOffline() {
        dialog_setting screen = open(1);
        // The stored developer name is appended to playstore_address to form the store URI.
        new AppPreferences(screen).setDevName("Dev");
        tap(screen, R.id.morebtn);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse(screen.getString(R.string.playstore_address) + "Dev"), store.getData());

        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(screen, R.id.morebtn);
        // Offline, no activity is started and only the toast appears.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Internet Connection Unavailable.", ShadowToast.getTextOfLatestToast());
    }
}
