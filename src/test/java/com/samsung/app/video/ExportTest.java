/*
 * Drives the Done flow end to end: each test opens a 60000-byte, 60-second clip in a fresh
 * TrimScreen with the export folder emptied, names the clip in the save dialog and presses OK. The
 * shared saveAs helper holds the NativeInterface instance's monitor across the click, so the
 * engine cannot run ahead of the progress dialog. The cancel and audio-focus tests extend that
 * hold until their interruption is delivered. Results are read back as the saved bytes, the
 * activity's result code and intent, the toasts and whether the activity is finishing.
 */
package com.samsung.app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.app.video.common.DialogUtils;
import com.samsung.app.video.common.Utils;
import com.samsung.app.video.editor.external.NativeInterface;
import com.samsung.app.video.host.Device;
import com.sec.android.app.video.VPTrimApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Save the trimmed clip. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * Both its byte count and its length are 60000, so byte offsets and milliseconds are on the
     * same scale.
     */
    private File clip;
    private TrimScreen screen;

    @Before
    public void openClip() throws Exception {
        clip = TrimScreen.clip("beach.mp4", 60000, 60000);
        // listFiles gives null when the folder does not exist yet, hence the empty-array fallback;
        // emptying it keeps name suggestions such as beach_001 independent of earlier tests.
        File[] saved = new File(Utils.EXPORT_PATH).listFiles();
        for (File file : saved == null ? new File[0] : saved) {
            file.delete();
        }
        screen = TrimScreen.open(clip);
    }

    /** Names the clip and presses OK, with the engine held until the progress dialog is up. */
    private AlertDialog saveAs(String name) {
        AlertDialog dialog = screen.nameDialog();
        ((EditText) dialog.findViewById(R.id.save_edit)).setText(name);
        // Any engine code synchronized on this instance blocks until the block ends, so the export
        // cannot finish and dismiss its dialog before it is fetched; idle(10) lets the click's
        // main-thread work bring the dialog up.
        synchronized (NativeInterface.getInstance()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TrimScreen.idle(10);
            return screen.dialog(DialogUtils.DIALOG_EXPORT_PROGRESS);
        }
    }

    @Test
    public void savesTheRangeAndReturnsItsUri() throws Exception {
        // The first tap only pauses the screen; the next two move the nearer handle to 67 px and
        // then to 203 px.
        screen.tapTimeline(100);
        screen.tapTimeline(67);
        screen.tapTimeline(203);
        EditText name = screen.nameDialog().findViewById(R.id.save_edit);
        TrimScreen.idle(0);
        assertEquals("beach_001", name.getText().toString());

        TextView percent = saveAs("myclip").findViewById(R.id.progress);
        TrimScreen.waitFor(() -> screen.activity.isFinishing());

        File saved = new File(Utils.EXPORT_PATH + "myclip.mp4");
        byte[] input = Files.readAllBytes(clip.toPath());
        // The output must be exactly bytes 9932 to 39932 of the input, a 30000-byte slice, so the
        // engine copied the chosen range and nothing more.
        assertArrayEquals(Arrays.copyOfRange(input, 9932, 39932), Files.readAllBytes(saved.toPath()));
        assertTrue(percent.getText().toString().matches("\\d+%"));
        Intent result = shadowOf(screen.activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen.activity).getResultCode());
        assertEquals("android.intent.action.START_VIDEO_FROM_TRIM", result.getAction());
        assertEquals(Uri.fromFile(saved), result.getData());
    }

    @Test
    public void nameDialogSuggestsAndChecksTheName() throws Exception {
        new File(Utils.EXPORT_PATH).mkdirs();
        // With beach_001.mp4 already present, the suggestion skips to beach_002, the next free
        // number.
        new File(Utils.EXPORT_PATH + "taken.mp4").createNewFile();
        new File(Utils.EXPORT_PATH + "beach_001.mp4").createNewFile();
        AlertDialog dialog = screen.nameDialog();
        TrimScreen.idle(0);
        EditText name = dialog.findViewById(R.id.save_edit);
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView message = dialog.findViewById(R.id.exp_textView1);

        assertEquals("beach_002", name.getText().toString());
        assertTrue(ok.isEnabled());

        name.setText("taken");
        assertFalse(ok.isEnabled());
        assertEquals("File name already exists - taken.mp4", message.getText().toString());

        name.setText(" ");
        assertFalse(ok.isEnabled());

        name.setText("clip");
        name.append("/");
        assertEquals("clip", name.getText().toString());
        assertEquals("Invalid character", ShadowToast.getTextOfLatestToast());

        // Sixty characters are cut to the 50-character limit once 500 ms of looper time has let
        // the posted check run.
        name.setText("x".repeat(60));
        TrimScreen.idle(500);
        assertEquals(50, name.getText().length());
        assertEquals("Maximum number of characters reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowStorageRefusesToExport() {
        // 1 << 20 is 1 MiB, which Device turns into 256 blocks of 4096 bytes.
        Device.setFreeStorage(1 << 20);
        saveAs("myclip");

        assertEquals("Not enough storage space", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Utils.EXPORT_PATH + "myclip.mp4").exists());
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void engineFailureBringsThePreviewBack() {
        View player = screen.activity.findViewById(R.id.videoView);
        // Deleting the clip after the screen has opened makes the export fail inside the engine
        // rather than at open.
        clip.delete();
        saveAs("myclip");
        TrimScreen.waitFor(() -> "Trimming failed".equals(ShadowToast.getTextOfLatestToast()));

        assertNotSame(player, screen.activity.findViewById(R.id.videoView));
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void cancelInTheProgressDialogStopsTheExport() {
        // saveAs re-enters this monitor, and the outer hold lasts through the Cancel click, so the
        // engine cannot finish before the cancel reaches it.
        synchronized (NativeInterface.getInstance()) {
            saveAs("myclip").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        TrimScreen.waitFor(() -> "Trimming cancelled".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.activity).getResultCode());
    }

    @Test
    public void lossOfAudioFocusStopsTheExport() {
        AudioManager audio = (AudioManager) VPTrimApp.gContext.getSystemService(Context.AUDIO_SERVICE);
        synchronized (NativeInterface.getInstance()) {
            saveAs("myclip");
            shadowOf(audio).getLastAudioFocusRequest().listener
                    .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        }
        TrimScreen.waitFor(() -> "Trimming cancelled".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(screen.activity.isFinishing());
    }
}
