/*
 * Shows the option screen for one sound, chosen by the "pos" and "type" extras, and lets the user
 * set it as ringtone, notification or alarm, give it to a contact, save it to Music, share the app
 * or open a store page. onCreate resolves the sound to a raw resource (types 1 and 2) or a cache
 * file (type 3). getSongUri turns that into the URI that applySound, downloadSong and
 * onActivityResult copy, through MediaStore on Q and later and to a file on external storage below
 * Q. The permission checks return false while a request or settings dialog is pending;
 * pendingAction records the tapped button so onActivityResult (1233) can resume it, and
 * onRequestPermissionsResult resumes contact picking (1234) and downloading (9876). AppPreferences
 * decides whether ads load and whether downloading is allowed, and it counts downloads.
 */
package com.dalridex.androidringtone2019;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import app.ringtone.player.AppPreferences;
import app.ringtone.player.RawIdList;
import app.ringtone.player.NetworkChecker;

public class dialog_setting extends AppCompatActivity {

    /**
     * Bound in onCreate; clickedSongNameView shows the chosen sound's name inside a border whose
     * stroke gets a random color.
     */
    TextView setRingtoneTextView, setNotificationTextView, setAlarmTextView, shareTextView, moreTextView,
            setContactTextView, downloadTextView, clickedSongNameView;
    /**
     * Set only in onCreate for songType 3 and left null otherwise, which is why every check writes
     * songType == 3 before cacheFile.exists(): the short-circuit keeps null from being
     * dereferenced.
     */
    private File cacheFile;
    /**
     * Name array picked by songType; songPosition indexes it, and every MediaStore display name
     * and file name is built from it as name + ".mp3".
     */
    private String[] songNames;
    /**
     * rawResId is a raw resource id for types 1 and 2 and 0 for type 3. songType stays 1 when the
     * activity gets no extras. pendingAction is set by the buttons: 1 ringtone, 2 notification, 3
     * alarm, 4 contact, 5 download; onActivityResult acts on 1 to 4.
     */
    private int rawResId = 0, songPosition = 0, songType = 1, pendingAction = 0;
    /**
     * cacheExists is a snapshot from onCreate, while the action methods call cacheFile.exists()
     * again on each use; hasAccess is recomputed on every download tap.
     */
    private boolean cacheExists = false, hasAccess;
    /**
     * Created in code in onCreate and added to adContainer, not inflated from the layout.
     */
    private AdView adView;

    private FrameLayout adContainer;

    /**
     * Filled by loadSongIds or loadNotificationIds, so it stays null for type 3, where nothing
     * reads it.
     */
    RawIdList resourceIdList;

    /**
     * Read for ad removal, temporary download access, the download counter and the developer name
     * used by the "more" button.
     */
    private AppPreferences premiumManager;

    /**
     * Converts the screen width from pixels to dp and asks for an anchored adaptive banner of that
     * width in the current orientation. Example: 1080 px at density 2.625 gives 411.43, which the
     * int cast truncates to 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(dialog_setting.this, adWidth);
    }

    /**
     * The size has to be set on the AdView before loadAd is called; onCreate calls this only when
     * ads are not removed.
     */
    private void loadAd() {
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Returns true with both contact permissions granted. Below M they come with install, so it
     * always returns true there. When either permission is missing it asks for both with request
     * code 1234, and onRequestPermissionsResult opens the picker.
     */
    public boolean checkContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } else {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                // Both contact permissions are asked for in one request; the callback only looks
                // at the first result, READ_CONTACTS.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS}, 1234);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns true only when the app can change system settings, and below Q also holds storage
     * permission. Otherwise it shows a dialog whose OK opens the system write-settings screen for
     * this app with request code 1233 and returns false; the tapped action then resumes from
     * onActivityResult, which reads pendingAction and checks the grants again. Below M it returns
     * true.
     */
    public boolean checkWriteSettingsPermission() {
        // From Q on only the write-settings grant is checked; the Q branches of applySound and
        // onActivityResult write through MediaStore instead of to a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Settings.System.canWrite(getApplicationContext())) {
                return true;
            } else {
                new AlertDialog.Builder(this, R.style.AlertDialog)
                        .setTitle(getString(R.string.permission))
                        .setMessage(getString(R.string.permission_info))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The "package:" URI opens the write-settings page of this app
                                // rather than the general list.
                                intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                                startActivityForResult(intent, 1233);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                            }
                        })
                        .show();
                // False here means the click handler stops; whether the action runs is decided
                // when request 1233 comes back.
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // No case of onRequestPermissionsResult matches 5432, so after storage is granted
                // here the button has to be tapped again unless the write-settings screen also
                // comes back with request 1233.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5432);
                if (Settings.System.canWrite(getApplicationContext())) {
                    // Even with settings writable this returns false, since storage was just
                    // requested and not yet granted.
                    return false;
                } else {
                    new AlertDialog.Builder(this, R.style.AlertDialog)
                            .setTitle(getString(R.string.permission))
                            .setMessage(getString(R.string.permission_info))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                                    startActivityForResult(intent, 1233);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                }
                            })
                            .show();
                    return false;
                }
            } else {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    // Storage is already granted, so only the system settings grant decides the
                    // result.
                    if (Settings.System.canWrite(getApplicationContext())) {
                        return true;
                    } else {
                        new AlertDialog.Builder(this, R.style.AlertDialog)
                                .setTitle(getString(R.string.permission))
                                .setMessage(getString(R.string.permission_info))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                                        startActivityForResult(intent, 1233);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                    }
                                })
                                .show();
                        return false;
                    }
                }
            }
        } else {
            // Below M both grants come with installation, so there is nothing to check at run
            // time.
            return true;
        }
    }

    /**
     * Used only by the download button below Q. When storage is missing it explains why in a
     * dialog, and only its OK button requests the permission with code 9876, whose grant calls
     * downloadSong directly from onRequestPermissionsResult. It returns false in that case and
     * true once granted; below M it is always true.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this, R.style.AlertDialog)
                        .setTitle(getString(R.string.permission))
                        .setMessage(getString(R.string.storage_permission_info))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request happens from inside the dialog, so Cancel leaves the
                                // permission untouched and nothing is downloaded.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9876);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                return false;
            } else {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Copies the current sound into the public Music folder. From Q on this goes through
     * MediaStore; below Q it writes a file directly. Afterwards it updates the download counters
     * in AppPreferences.
     * A copy that fails counts nothing.
     */
    public void downloadSong() {
        File destFile;
        // A type 3 sound is read from the app cache; if that file is gone there is nothing to copy
        // and only the failure toast appears.
        if (songType == 3 && !cacheFile.exists()) {
            Toast.makeText(getApplicationContext(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
        } else {
            Uri ringtoneUri = getSongUri();
            ContentValues valuesAudio;
            Uri uriAudio;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = getContentResolver();
                AssetFileDescriptor sourceFd = null;
                try {
                    // Reading works for both URI forms from getSongUri: a file URI for cached
                    // sounds and an android.resource URI for raw ones.
                    sourceFd = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
                } catch (FileNotFoundException ignored) {
                }
                // RELATIVE_PATH is fetched as well, because an entry is reused only when it sits
                // directly in Music.
                String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.RELATIVE_PATH};
                // Example: a song named "Bell" is looked up as the display name "Bell.mp3" among
                // all external audio entries.
                String[] params = new String[]{songNames[songPosition] + ".mp3"};
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Audio.Media.DISPLAY_NAME + " = ? ", params, null);
                valuesAudio = new ContentValues();
                // Only the first matching row is looked at; moveToNext goes from before the first
                // row onto row 0.
                if (cursor != null && cursor.getCount() >= 1) {
                    cursor.moveToNext();
                    final String relativePath = cursor.getString(1);
                    // An entry with this name is reused only when its relative path equals
                    // DIRECTORY_MUSIC with the trailing separator that MediaStore stores.
                    // In every other case a new entry is inserted under Music.
                    if (relativePath.equals(Environment.DIRECTORY_MUSIC + File.separator)) {
                        final long id = cursor.getLong(0);
                        // Reusing the entry means the copy below overwrites its content instead of
                        // creating a second "Bell.mp3".
                        uriAudio = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    } else {
                        valuesAudio.put(MediaStore.Audio.Media.TITLE, songNames[songPosition]);
                        // The size of the new entry comes from the source descriptor, the same
                        // length used for the copy buffer below.
                        valuesAudio.put(MediaStore.Audio.Media.SIZE, sourceFd.getLength());
                        valuesAudio.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                        valuesAudio.put(MediaStore.Audio.Media.DISPLAY_NAME, songNames[songPosition] + ".mp3");
                        // MediaStore places the new entry under the public Music directory; the
                        // lookup above compares against this value with a separator added.
                        valuesAudio.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);

                        uriAudio = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, valuesAudio);
                    }
                } else {
                    valuesAudio.put(MediaStore.Audio.Media.TITLE, songNames[songPosition]);
                    valuesAudio.put(MediaStore.Audio.Media.SIZE, sourceFd.getLength());
                    valuesAudio.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                    valuesAudio.put(MediaStore.Audio.Media.DISPLAY_NAME, songNames[songPosition] + ".mp3");
                    valuesAudio.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);

                    uriAudio = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, valuesAudio);
                }
                cursor.close();

                // The output stream comes from MediaStore for either the reused or the inserted
                // entry, so no file path or storage permission is involved on Q.
                try (OutputStream destStream = getContentResolver().openOutputStream(uriAudio)) {
                    // The whole sound is held in one array sized by the descriptor length, which
                    // the cast limits to what fits in an int.
                    final byte[] songBytes = new byte[(int) sourceFd.getLength()];
                    BufferedInputStream bufferedSongStream;
                    try {
                        bufferedSongStream = new BufferedInputStream(sourceFd.createInputStream());
                        bufferedSongStream.read(songBytes, 0, songBytes.length);
                        bufferedSongStream.close();
                        destStream.write(songBytes);
                        destStream.close();
                        destStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Rethrowing hands the failure to the outer catch, which shows the error
                        // toast and returns before the counters change.
                        throw e;
                    }
                } catch (Exception ignored) {
                    // A failed insert or write is no download: an error toast, and no count.
                    Toast.makeText(getApplicationContext(), getString(R.string.error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // On Q the toast names only the Music folder, while the branch below Q shows the
                // absolute path.
                Toast.makeText(getApplicationContext(), getString(R.string.downloaded) +
                                " " + Environment.DIRECTORY_MUSIC,
                        Toast.LENGTH_LONG).show();
            } else {
                // Below Q the copy goes straight to a file such as <external
                // storage>/Music/Bell.mp3 from getMusicFile; this branch creates no MediaStore
                // entry for it.
                destFile = getMusicFile();
                ContentResolver contentResolver = getContentResolver();
                AssetFileDescriptor sourceFd = null;
                try {
                    sourceFd = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
                } catch (FileNotFoundException ignored) {
                }
                // Closing the input stream also closes the descriptor it was made from.
                try (FileInputStream in = sourceFd.createInputStream();
                     FileOutputStream out = new FileOutputStream(destFile)) {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    Toast.makeText(getApplicationContext(), getString(R.string.downloaded) +
                                    " " + Environment.
                                    getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(),
                            Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached only after a successful copy, since both failure paths return first. When
            // isDownloadTimeReached is true the temporary flag is cleared, so the next tap passes
            // the download check only if ads are removed; otherwise incrementDownloadTime counts
            // this download.
            try {
                if (premiumManager.isDownloadTimeReached()) {
                    premiumManager.setTempRemove(false);
                } else {
                    premiumManager.incrementDownloadTime();
                }
            } catch (Exception ignored) {
            }
        }
    }
    /**
     * Builds an opaque color: alpha 0xFF and each of red, green and blue drawn from 0 to 255,
     * since nextInt excludes its bound of 0x100.
     */
    public int randomColor(){
        final Random random = new Random();
        return Color.argb(0xFF,random.nextInt(0x100),random.nextInt(0x100),random.nextInt(0x100));
    }

    /**
     * Returns <public Music dir>/<name>.mp3, creating the directory if needed. A failed mkdirs is
     * only logged; the FileOutputStream in downloadSong then fails and its IOException shows the
     * error toast.
     */
    public File getMusicFile() {
        final File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e("File Operation", "Directory creation failed.");
        }
        // The path is asked for again rather than taken from directory; both come from the same
        // Music directory call.
        final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        Log.d("Create File Operation", path);
        return new File(path + "/", songNames[songPosition] + ".mp3");
    }

    /**
     * Returns the target file for ringtones below Q, named <name>.mp3 inside the
     * app_ringtone_folder directory under external storage; a directory that cannot be made is
     * only logged.
     */
    public File getRingtoneFile() {
        final File directory = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_ringtone_folder));
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e("File Operation", "Directory creation failed.");
        }
        final String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + getString(R.string.app_ringtone_folder);
        return new File(path + "/", songNames[songPosition] + ".mp3");
    }

    public Uri getSongUri() {
        Uri ringtoneUri;
        if (songType == 3) {
            ringtoneUri = Uri.fromFile(new File(getApplicationContext().
                    getCacheDir().getAbsolutePath() +
                    "/" + songNames[songPosition] + ".mp3"));
        } else {
            ringtoneUri = Uri.parse("android.resource://" + getPackageName() +
                    "/raw/" + rawResId);
        }
        return ringtoneUri;
    }

    /**
     * 31 notification resources in list order; songPosition picks both the id here and the name in
     * notifications_name_array, so the two lists have to stay in the same order and length.
     */
    public void loadNotificationIds() {
        resourceIdList = new RawIdList(new int[]{R.raw.yb1, R.raw.ya1, R.raw.y1,
                R.raw.y2, R.raw.y3, R.raw.y4, R.raw.y5, R.raw.y6, R.raw.y7, R.raw.y8,
                R.raw.z1, R.raw.z2, R.raw.z3, R.raw.z4, R.raw.z5, R.raw.z6, R.raw.z7,
                R.raw.z8, R.raw.z9, R.raw.n1, R.raw.n2, R.raw.n3, R.raw.n4,
                R.raw.n5, R.raw.n6, R.raw.n7, R.raw.n8, R.raw.n9, R.raw.n10,
                R.raw.n11, R.raw.n12});
    }

    /**
     * 56 song resources in list order, indexed by the same songPosition as songs_name_array, so
     * the order of this list and that array must match.
     */
    public void loadSongIds() {
        resourceIdList = new RawIdList(new int[]{R.raw.j1, R.raw.j2, R.raw.j3, R.raw.j4, R.raw.j5, R.raw.j6,
                R.raw.j7, R.raw.j8, R.raw.j9, R.raw.j10, R.raw.j11, R.raw.j12, R.raw.aq1,
                R.raw.aq2, R.raw.aq3, R.raw.aq4, R.raw.aq5, R.raw.aq6, R.raw.ap1,
                R.raw.ap2, R.raw.ap3, R.raw.ap4, R.raw.ap5, R.raw.ap6,
                R.raw.ap7, R.raw.ap8, R.raw.ap9, R.raw.ap10, R.raw.ap11, R.raw.ao1, R.raw.ao2, R.raw.ao3,
                R.raw.ao4, R.raw.an1, R.raw.an2, R.raw.an3, R.raw.an4,
                R.raw.an5, R.raw.am1, R.raw.am2, R.raw.am3, R.raw.am4,
                R.raw.al1, R.raw.al2, R.raw.al3, R.raw.al4, R.raw.ak1, R.raw.ak2, R.raw.aj1, R.raw.aj2,
                R.raw.ai1, R.raw.ai2, R.raw.ai3, R.raw.ai4, R.raw.ai5, R.raw.ai6
        });
    }

    /**
     * Opens the system contact picker; the chosen contact comes back to onActivityResult with
     * request code 2089, which writes the sound and assigns it.
     */
    public void pickContact() {
        if (songType == 3 && !cacheFile.exists()) {
            Toast.makeText(getApplicationContext(), getString(R.string.failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            startActivityForResult(intent, 2089);
        }
    }

    /**
     * soundType 0 sets the ringtone, 1 the notification sound and 3 the alarm. A value of 2 only
     * marks a newly inserted entry as a ringtone, and since the final switch has no case 2, no
     * default is changed. The buttons pass 0, 1 and 3.
     */
    public void applySound(int soundType) {
        if (songType == 3 && !cacheFile.exists()) {
            Toast.makeText(getApplicationContext(), getString(R.string.failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            Uri ringtoneUri = getSongUri();
            File destFile;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver contentResolver = getContentResolver();
                AssetFileDescriptor sourceFd = null;
                try {
                    sourceFd = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
                } catch (FileNotFoundException ignored) {
                }

                // Unlike downloadSong, the lookup ignores the folder, so an entry of the same name
                // already saved to Music is reused and overwritten too.
                String[] projection = new String[]{MediaStore.Audio.Media._ID};
                String[] params = new String[]{songNames[songPosition] + ".mp3"};
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Audio.Media.DISPLAY_NAME + " = ? ", params, null);
                ContentValues valuesTone = new ContentValues();
                final Uri uriTone;

                if (cursor != null && cursor.getCount() >= 1) {
                    cursor.moveToNext();
                    final long id = cursor.getLong(0);
                    // A reused entry keeps its existing IS_RINGTONE, IS_NOTIFICATION and IS_ALARM
                    // flags; only IS_PENDING is written to it afterwards.
                    uriTone = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                } else {
                    valuesTone.put(MediaStore.Audio.Media.TITLE, songNames[songPosition]);
                    valuesTone.put(MediaStore.Audio.Media.SIZE, sourceFd.getLength());
                    valuesTone.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                    valuesTone.put(MediaStore.Audio.Media.DISPLAY_NAME, songNames[songPosition] + ".mp3");
                    // New entries go under the public Ringtones directory whatever the sound type.
                    valuesTone.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);

                    switch (soundType) {
                        case 0:
                            valuesTone.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            break;
                        case 1:
                            valuesTone.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            break;
                        case 2:
                            valuesTone.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            break;
                        case 3:
                            valuesTone.put(MediaStore.Audio.Media.IS_ALARM, true);
                            break;
                    }
                    // A pending entry stays hidden from other apps while its data is written; the
                    // flag is cleared after the copy.
                    valuesTone.put(MediaStore.Audio.Media.IS_PENDING, 1);

                    uriTone = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, valuesTone);
                }
                cursor.close();

                // The same overwrite applies to a reused entry, whose old content is replaced by
                // this sound.
                try (OutputStream destinationStream = getContentResolver().openOutputStream(uriTone)) {
                    final byte[] songBytes = new byte[(int) sourceFd.getLength()];
                    BufferedInputStream bufferedSongStream;
                    try {
                        bufferedSongStream = new BufferedInputStream(sourceFd.createInputStream());
                        bufferedSongStream.read(songBytes, 0, songBytes.length);
                        bufferedSongStream.close();
                        destinationStream.write(songBytes);
                        destinationStream.close();
                        destinationStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                } catch (Exception ignored) {
                    // A sound that could not be written is not made a default.
                    Toast.makeText(getApplicationContext(), "Some error has occurred.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Data is written; clear the pending flag so the entry becomes visible
                valuesTone.clear();
                valuesTone.put(MediaStore.Audio.Media.IS_PENDING, 0);
                getContentResolver().update(uriTone, valuesTone, null, null);
                String message;
                // Each case writes the URI both through RingtoneManager and into Settings.System;
                // this needs the write-settings grant that checkWriteSettingsPermission asked for,
                // and catching Throwable turns a refused write into the error toast.
                switch (soundType) {
                    case 0:
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    this, RingtoneManager.TYPE_RINGTONE, uriTone);
                            Settings.System.putString(
                                    contentResolver, Settings.System.RINGTONE, uriTone.toString());
                            message = songNames[songPosition] + "'s Set As Ringtone.";
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    this, RingtoneManager.TYPE_NOTIFICATION, uriTone);
                            Settings.System.putString(
                                    contentResolver, Settings.System.NOTIFICATION_SOUND, uriTone.toString());
                            message = songNames[songPosition] + "'s Set As Notification.";
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    this, RingtoneManager.TYPE_ALARM, uriTone);
                            Settings.System.putString(
                                    contentResolver, Settings.System.ALARM_ALERT, uriTone.toString());
                            message = songNames[songPosition] + "'s Set As Alarm.";
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } else {
                // Below Q the sound is copied to a file in the app ringtone folder and then
                // registered with MediaStore by its path.
                destFile = getRingtoneFile();
                ContentResolver contentResolver = getContentResolver();
                AssetFileDescriptor sourceFd = null;
                try {
                    sourceFd = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
                } catch (FileNotFoundException ignored) {
                }
                // A failed copy shows the error toast, and the lookup and registration below still
                // run.
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    FileInputStream in = sourceFd.createInputStream();
                    FileOutputStream out = new FileOutputStream(destFile);
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Some error has occurred.",
                            Toast.LENGTH_SHORT).show();
                }
                String[] projection = new String[]{MediaStore.Audio.Media._ID};
                // Matching on the DATA column finds an entry by its exact absolute path, so a file
                // registered by an earlier call is reused instead of inserted twice.
                String[] params = new String[]{destFile.getAbsolutePath()};
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Audio.Media.DATA + " = ? ", params, null);
                ContentValues content = new ContentValues();
                Uri uriTone;
                String message;
                if (cursor != null && cursor.getCount() >= 1) {
                    cursor.moveToNext();
                    final long id = cursor.getLong(0);
                    uriTone = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                } else {
                    content.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
                    content.put(MediaStore.MediaColumns.TITLE, songNames[songPosition]);
                    // The size comes from the file just written, so it reflects how many bytes the
                    // copy produced.
                    content.put(MediaStore.MediaColumns.SIZE, destFile.length());
                    content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    content.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));

                    switch (soundType) {
                        case 0:
                            content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            break;
                        case 1:
                            content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            break;
                        case 2:
                            content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            break;
                        case 3:
                            content.put(MediaStore.Audio.Media.IS_ALARM, true);
                            break;
                    }
                    // The URI returned by insert is what the switch below stores as the new
                    // default sound.
                    uriTone = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
                }
                cursor.close();

                switch (soundType) {
                    case 0:
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    this, RingtoneManager.TYPE_RINGTONE, uriTone);
                            Settings.System.putString(
                                    contentResolver, Settings.System.RINGTONE, uriTone.toString());
                            message = songNames[songPosition] + "'s Set As Ringtone.";
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    this, RingtoneManager.TYPE_NOTIFICATION, uriTone);
                            Settings.System.putString(
                                    contentResolver, Settings.System.NOTIFICATION_SOUND, uriTone.toString());
                            message = songNames[songPosition] + "'s Set As Notification.";
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    this, RingtoneManager.TYPE_ALARM, uriTone);
                            Settings.System.putString(
                                    contentResolver, Settings.System.ALARM_ALERT, uriTone.toString());
                            message = songNames[songPosition] + "'s Set As Alarm.";
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sends a plain-text message naming the app with a store search link built from app_address,
     * through the system chooser.
     */
    public void shareApp() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String shareBody = "I love this " + getString(R.string.app_name) +
                " App! Download Android App at this link: " +
                "https://play.google.com/store/search?q=" + getString(R.string.app_address);
        final String shareSubject = getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Handles two results. Request 1233 comes back from the write-settings screen and resumes the
     * action recorded in pendingAction. Request 2089 carries the picked contact, and the current
     * sound is written and stored as that contact's custom ringtone.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (requestCode == 1233) {
                // The grant is read again with canWrite instead of relying on resultCode, so
                // backing out of the settings screen without allowing anything leaves the action
                // undone.
                if (Settings.System.canWrite(getApplicationContext())) {
                    if (pendingAction == 1) {
                        applySound(0);
                    } else if (pendingAction == 2) {
                        applySound(1);
                    } else if (pendingAction == 3) {
                        applySound(3);
                    } else if (pendingAction == 4) {
                        // Contact assignment also needs the contact permissions; when they are
                        // missing they are requested with 1234, and the picker then opens from
                        // onRequestPermissionsResult.
                        if (checkContactsPermission()) {
                            pickContact();
                        }
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 1233) {
                if (Settings.System.canWrite(getApplicationContext())) {
                    // On M to P storage permission must also be in place, matching the checks made
                    // by checkWriteSettingsPermission.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (pendingAction == 1) {
                            applySound(0);
                        } else if (pendingAction == 2) {
                            applySound(1);
                        } else if (pendingAction == 3) {
                            applySound(3);
                        } else if (pendingAction == 4) {
                            if (checkContactsPermission()) {
                                pickContact();
                            }
                        }
                    }
                }
            }
        }

        // A cancelled picker returns a result other than RESULT_OK, so nothing is written or
        // assigned.
        if (requestCode == 2089 && resultCode == RESULT_OK) {
            File destFile;
            String message;
            Uri ringtoneUri = getSongUri();
            ContentValues content;
            Uri oldUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = getContentResolver();
                AssetFileDescriptor sourceFd = null;
                try {
                    sourceFd = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
                } catch (FileNotFoundException ignored) {
                }

                // The data URI names the picked contact; its last segment is later stored as
                // RAW_CONTACT_ID.
                final Uri uri = intent.getData();
                final String lastPathSegment = uri.getLastPathSegment();

                final String[] projection = new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};
                final Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

                // Only the first row of the contact query is read; its _ID and display name are
                // used.
                cursor.moveToFirst();

                final int idIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                final int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);

                final String contactId = cursor.getString(idIndex);
                final String name = cursor.getString(nameIndex);

                // The update target is built from the contact's _ID under the Contacts table.
                final Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                cursor.close();

                String[] songProjection = new String[]{MediaStore.Audio.Media._ID};
                String[] songParams = new String[]{songNames[songPosition] + ".mp3"};
                // The sound is looked up by display name as in applySound, so an entry of the same
                // name in any folder is reused.
                Cursor songCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songProjection,
                        MediaStore.Audio.Media.DISPLAY_NAME + " = ? ", songParams, null);
                content = new ContentValues();

                if (songCursor != null && songCursor.getCount() >= 1) {
                    songCursor.moveToNext();
                    final long id = songCursor.getLong(0);
                    oldUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                } else {
                    content.put(MediaStore.Audio.Media.TITLE, songNames[songPosition]);
                    content.put(MediaStore.Audio.Media.SIZE, sourceFd.getLength());
                    content.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                    content.put(MediaStore.Audio.Media.DISPLAY_NAME, songNames[songPosition] + ".mp3");
                    content.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                    // A new entry is placed under Ringtones and marked as a ringtone; unlike
                    // applySound, no IS_PENDING flag is set here.
                    content.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                    oldUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
                }
                songCursor.close();

                try (OutputStream destStream = getContentResolver().openOutputStream(oldUri)) {
                    final byte[] songBytes = new byte[(int) sourceFd.getLength()];
                    BufferedInputStream bufferedSongStream;
                    try {
                        bufferedSongStream = new BufferedInputStream(sourceFd.createInputStream());
                        bufferedSongStream.read(songBytes, 0, songBytes.length);
                        bufferedSongStream.close();
                        destStream.write(songBytes);
                        destStream.close();
                        destStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                } catch (Exception ignored) {
                    // A sound that could not be written is not given to the contact.
                    Toast.makeText(getApplicationContext(), "Some error has occurred.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // content still holds any media columns put for the insert above; the two contact
                // columns are added to it before the update.
                content.put(ContactsContract.Data.RAW_CONTACT_ID, lastPathSegment);
                // The contact stores the media entry's URI as a string, so the sound is found
                // through MediaStore rather than by a file path.
                content.put(ContactsContract.Data.CUSTOM_RINGTONE, oldUri.toString());
                getContentResolver().update(contactUri, content, null, null);
                message = getString(R.string.ringtone_assign) + name;
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else {
                // Below Q every step runs inside this try, and any exception shows its own message
                // as a toast.
                try {
                    destFile = getRingtoneFile();
                    ContentResolver contentResolver = getContentResolver();
                    AssetFileDescriptor sourceFd = null;
                    try {
                        sourceFd = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
                    } catch (FileNotFoundException ignored) {
                    }
                    try {
                        byte[] buf = new byte[1024];
                        int len;
                        FileInputStream in = sourceFd.createInputStream();
                        FileOutputStream out = new FileOutputStream(destFile);
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.close();
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                Toast.LENGTH_SHORT).show();
                    }

                    final Uri uri = intent.getData();
                    final String lastPathSegment = uri.getLastPathSegment();

                    final String[] projection = new String[]{ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};
                    final Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

                    cursor.moveToFirst();

                    final int idIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                    final int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);

                    final String contactId = cursor.getString(idIndex);
                    final String name = cursor.getString(nameIndex);

                    final Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                    cursor.close();

                    String[] songProjection = new String[]{MediaStore.Audio.Media._ID};
                    // As in applySound below Q, the entry is found by the file's absolute path in
                    // the DATA column.
                    String[] songParams = new String[]{destFile.getAbsolutePath()};
                    Cursor songCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songProjection,
                            MediaStore.Audio.Media.DATA + " = ? ", songParams, null);
                    content = new ContentValues();

                    if (songCursor != null && songCursor.getCount() >= 1) {
                        songCursor.moveToNext();
                        final long id = songCursor.getLong(0);
                        oldUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    } else {
                        content.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
                        content.put(MediaStore.MediaColumns.TITLE, songNames[songPosition]);
                        content.put(MediaStore.MediaColumns.SIZE, destFile.length());
                        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        content.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                        // New entries are marked as ringtones and carry the app name as artist, as
                        // applySound does below Q.
                        content.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                        oldUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
                    }
                    songCursor.close();
                    content.put(ContactsContract.Data.RAW_CONTACT_ID, lastPathSegment);
                    content.put(ContactsContract.Data.CUSTOM_RINGTONE, oldUri.toString());
                    getContentResolver().update(contactUri, content, null, null);
                    message = getString(R.string.ringtone_assign) + name;
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_options);

        // Preferences are read before the ad decision below.
        premiumManager = new AppPreferences(getApplicationContext());

        adContainer = findViewById(R.id.ad_view_container1);
        adView = new AdView(this);
        // The ad unit id is set before the view is added and before any load.
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id2));
        adContainer.addView(adView);

        // With ads removed the banner is hidden and never loaded; otherwise it loads once at
        // creation.
        if (premiumManager.getRemoveAds()) {
            adView.setVisibility(View.GONE);
        } else {
            loadAd();
        }

        setRingtoneTextView = findViewById(R.id.setringtonetxt);
        setNotificationTextView = findViewById(R.id.setnotitxt);
        setContactTextView = findViewById(R.id.setcontact);
        setAlarmTextView = findViewById(R.id.setalrmtxt);
        shareTextView = findViewById(R.id.sharebtnttxt);
        moreTextView = findViewById(R.id.morebtn);
        downloadTextView = findViewById(R.id.downloadtxt);
        clickedSongNameView = findViewById(R.id.clicked_song_name);

        // When extras exist, "pos" and "type" must both hold int values, since the casts unbox
        // them; with no extras the defaults give position 0 and type 1.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            songPosition = (int) bundle.get("pos");
            songType = (int) bundle.get("type");
        }

        // songType must be 1, 2 or 3; any other value leaves songNames null and the setText below
        // throws.
        if (songType == 1) {
            loadSongIds();
            songNames = getResources().getStringArray(R.array.songs_name_array);
            // The id is taken at the same position as the name, so list order decides which sound
            // goes with which name.
            rawResId = resourceIdList.getResId(songPosition);
        } else if (songType == 2) {
            loadNotificationIds();
            songNames = getResources().getStringArray(R.array.notifications_name_array);
            rawResId = resourceIdList.getResId(songPosition);
        } else if (songType == 3) {
            songNames = getResources().getStringArray(R.array.original_name_array);
            rawResId = 0;
            // Same path that getSongUri builds for type 3.
            cacheFile = new File(getApplicationContext().getCacheDir().
                    getAbsolutePath() + "/" + songNames[songPosition] + ".mp3");
            cacheExists = cacheFile.exists();
        }

        // The layout background of this view has to be a GradientDrawable for the cast to work;
        // its stroke is 4 px with a random color on each creation.
        final GradientDrawable gradientDrawable = (GradientDrawable) clickedSongNameView.getBackground();
        gradientDrawable.setStroke(4, randomColor());
        clickedSongNameView.setText(songNames[songPosition]);

        setRingtoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // pendingAction is set before the check so that, if the check sends the user to
                // the settings screen, onActivityResult knows which action to resume.
                pendingAction = 1;
                if (checkWriteSettingsPermission()) {
                    try {
                        applySound(0);
                    } catch (Exception ignored) {
                        Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        setNotificationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                pendingAction = 2;
                if (checkWriteSettingsPermission()) {
                    try {
                        applySound(1);
                    } catch (Exception ignored) {
                        Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        setContactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                pendingAction = 4;
                // The && keeps the contacts request from starting until writing settings is
                // allowed.
                if (checkWriteSettingsPermission() && checkContactsPermission()) {
                    try {
                        pickContact();
                    } catch (Exception ignored) {
                        Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        setAlarmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                pendingAction = 3;
                if (checkWriteSettingsPermission()) {
                    try {
                        applySound(3);
                    } catch (Exception ignored) {
                        Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        downloadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Downloading is allowed while the temporary flag is on or when ads are removed;
                // downloadSong may clear the temporary flag after a successful download.
                hasAccess = premiumManager.getTempRemove() || premiumManager.getRemoveAds();
                if (hasAccess) {
                    // Value 5 is recorded but is not among the actions onActivityResult resumes; a
                    // storage grant resumes the download from onRequestPermissionsResult instead.
                    pendingAction = 5;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        downloadSong();
                    } else {
                        // Below Q the copy targets a public file, so storage permission is needed
                        // first; a denial or pending request stops here.
                        if (!checkStoragePermission()) {
                            return;
                        }
                        try {
                            downloadSong();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.need_remove),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                shareApp();
            }
        });

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opening the store page is attempted only with a network, and its URI joins
                // playstore_address with the developer name from preferences.
                if (!NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getBaseContext(), "Internet Connection Unavailable.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_address) +
                                premiumManager.getDevName())));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Some error has occurred.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Request 1234 opens the contact picker after the contact permissions are granted, and 9876
     * runs the download after storage is granted. Results for other codes fall through the switch
     * unused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1234:
                // Only the first result is checked, which is READ_CONTACTS in the order the
                // request listed.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats pickContact's check, so a missing cache file for type 3 shows the
                    // failure toast instead of the picker.
                    if (songType == 3 && !cacheFile.exists()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        startActivityForResult(intent, 2089);
                    }
                }
                break;
            case 9876:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The access check from the download tap is not repeated; the grant directly
                    // continues the download that was waiting for it.
                    downloadSong();
                }
                break;
        }
    }
}
