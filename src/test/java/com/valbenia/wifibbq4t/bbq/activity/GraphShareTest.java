/*
 * Checks the graph screen's share flow under Robolectric. With storage granted, share opens a
 * dialog whose file or image option starts a chooser for a CSV of the probe or a PNG of the
 * window, and the file is deleted once the chooser's result comes back. Without a grant the screen
 * asks first and opens the dialog only on a granted answer. Before each test a mail activity that
 * accepts any SEND is registered, so the intent has something to resolve to.
 */
package com.valbenia.wifibbq4t.bbq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import com.valbenia.wifibbq4t.R;
import com.valbenia.wifibbq4t.bbq.bean.ProbeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GraphShareTest extends WithHistoryServer {

    /**
     * Write first, then read: the order that the result arrays of the last test follow.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void anAppToShareWith() throws Exception {
        // FileProvider keeps the roots it found for the process; each test has other storage
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
        // The activity has to exist before its filter, as addIntentFilterForActivity rejects an
        // unknown component; any MIME type in the default category matches the screen's SEND
        // intents.
        packageManager.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        packageManager.addIntentFilterForActivity(mail, filter);
    }

    /**
     * Granting first makes the click open the share dialog straight away instead of asking, as the
     * last test shows.
     */
    private static Dialog shareGranted(BBQGraphActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.tv_bbq_graph_share).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The chooser the screen started, with request 15. */
    private static ShadowActivity.IntentForResult chooser(BBQGraphActivity activity) {
        // Each call consumes the next started-for-result intent from Robolectric's queue.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(15, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        return chooser;
    }

    /** The file of the content URI that the chooser carries. */
    private static File sharedFile(ShadowActivity.IntentForResult chooser) {
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.valbenia.wifibbq4t.fileprovider", uri.getAuthority());
        // Only the URI's last segment is kept, so the file is taken to lie directly in external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment());
    }

    @Test
    public void csvOfTheProbeIsSharedAndDeletedOnReturn() throws Exception {
        long afternoon = today + 14 * 3600_000L;
        // The newer reading is recorded first, so the expected rows also check that the CSV comes
        // out oldest first.
        reading(108, afternoon + 1800_000L, 23400);
        reading(108, afternoon, 22500);
        ArrayList<ProbeBean> probes = GraphScreen.probes();
        for (ProbeBean probe : probes) {
            probe.setUnit("℃");
            probe.setIs24Hour(false);
        }
        BBQGraphActivity activity = open(2, probes);

        Dialog dialog = shareGranted(activity);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_graph_file_layout).performClick();
        ShadowActivity.IntentForResult chooser = chooser(activity);
        File csv = sharedFile(chooser);
        // The probe number 2 passed to open appears in the name, followed by a 14-digit stamp.
        assertTrue(csv.getName(), csv.getName().matches("history_probe_2_\\d{14}\\.csv"));
        // Times use a 12-hour clock with an AM/PM marker, as setIs24Hour(false) asks; the raw
        // values 22500 and 23400 are expected as 107 and 112.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        assertEquals(Arrays.asList("Time,Temperature(℃)", time.format(afternoon) + ",107", time.format(afternoon + 1800_000L) + ",112"),
                Files.readAllLines(csv.toPath()));

        // Robolectric finds request code 15 for this intent and delivers RESULT_OK to the
        // activity, which must then delete the file.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertFalse(csv.exists());
    }

    @Test
    public void pictureOfTheWindowIsSharedAndDeletedOnReturn() throws Exception {
        BBQGraphActivity activity = open(1);

        shareGranted(activity).findViewById(R.id.share_graph_image_layout).performClick();
        ShadowActivity.IntentForResult chooser = chooser(activity);
        File png = sharedFile(chooser);
        assertTrue(png.getName(), png.getName().matches("graph_\\d{14}\\.png"));
        byte[] picture = Files.readAllBytes(png.toPath());
        // The PNG is as wide as the decor view, so the picture covers the whole window.
        assertEquals(activity.getWindow().getDecorView().getWidth(), BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertFalse(png.exists());
    }

    @Test
    public void refusedPermissionShowsNoDialogAndAllHidesTheCsvOption() throws Exception {
        BBQGraphActivity activity = open(1);
        // With All selected, the CSV option is expected to be hidden once the dialog opens.
        activity.findViewById(R.id.tv_graph_probe_all).performClick();

        activity.findViewById(R.id.tv_bbq_graph_share).performClick();
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Calling the callback directly stands for the system's answer; a denial must leave no
        // dialog showing.
        activity.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A later grant for request 20 opens the dialog without another click.
        activity.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.share_graph_file_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_graph_image_layout).getVisibility());
    }
}
