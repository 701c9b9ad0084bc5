/*
 * Drives the recorder, the record dialog, the header wheel picker and the chat row delegates
 * directly in Robolectric and asserts what a user would see. The recorder test swaps in ShadowMic
 * so amplitude reads return a chosen peak. The chat test sets the AppGlobals users and an EMClient
 * login that the delegates read, and restores the globals afterwards.
 */
package com.ixroto.abortion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garlefen.inwatch.bean.BindUserInfo;
import cn.garlefen.inwatch.bean.UserInfo;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixroto.abortion.adapter.ChatFromItemDelegate;
import com.ixroto.abortion.adapter.ChatToItemDelegate;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.recorder.AudioRecorder;
import com.ixroto.abortion.recorder.RecordDialog;
import com.ixroto.abortion.widget.HeaderWheelView;
import com.ixroto.abortion.widget.MyWheelView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pieces nothing in the app calls yet, used as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /** Robolectric's recorder with a microphone peak: the real getMaxAmplitude is native and gives 0. */
    @Implements(MediaRecorder.class)
    public static class ShadowMic extends ShadowMediaRecorder {
        /**
         * Set by the test before the amplitude is read; static because Robolectric creates the
         * shadow instance itself.
         */
        static int peak;

        @Implementation
        protected int getMaxAmplitude() {
            // Only a recorder in the recording state reports the peak, so after stop the level
            // falls to the bottom of the scale.
            return getState() == STATE_RECORDING ? peak : 0;
        }
    }

    @Test
    @Config(shadows = ShadowMic.class)
    public void recordsWhileTheDialogShowsLevelAndHints() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getCacheDir(), "voice");
        // Recordings go into a voice folder under the activity's cache dir.
        AudioRecorder recorder = AudioRecorder.getInstance(dir.getPath());
        RecordDialog dialog = new RecordDialog(activity);
        dialog.showSlideUpHint();
        final List<String> started = new ArrayList<>();
        // The listener fires on start; recording the output path there lets the test match it
        // against the file kept after stop.
        recorder.setListener(() -> started.add(recorder.getOutputPath()));
        recorder.start();
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        ImageView volume = (ImageView) shown.findViewById(R.id.iv_record);
        TextView message = (TextView) shown.findViewById(R.id.tv_msg);
        // About half of MediaRecorder's 16-bit amplitude range; on a scale of 7 levels the dialog
        // is expected to show the volume_4 image.
        ShadowMic.peak = 16384;
        dialog.setVolumeLevel(recorder.getAmplitude(7));
        assertEquals(R.drawable.volume_4, shadowOf(volume.getDrawable()).getCreatedFromResId());
        dialog.showSlideUpHint();
        assertEquals("手指上滑，取消发送", message.getText().toString());
        dialog.showReleaseHint();
        // While the release hint shows, the volume image is hidden.
        assertEquals(View.GONE, volume.getVisibility());
        dialog.dismiss();
        // Hint calls still run on a dismissed dialog; the expected text is what the message view
        // holds afterwards.
        dialog.showTooShortHint();
        assertEquals("松开手指，取消发送", message.getText().toString());

        recorder.stop();
        String kept = recorder.getOutputPath();
        // The listener ran once, for the first start, with the same path that stop leaves in
        // getOutputPath.
        assertEquals(Arrays.asList(kept), started);
        assertTrue(kept.startsWith(dir.getPath()) && kept.endsWith(".amr"));
        // Once recording has stopped, ShadowMic reports 0, which maps to level 1, the lowest
        // level.
        assertEquals(1, recorder.getAmplitude(7));
        recorder.start();
        File part = new File(recorder.getOutputPath());
        // Each start picks a new file name, so a second take never overwrites the kept one.
        assertNotEquals(kept, part.getPath());
        assertTrue(part.createNewFile()); // what the microphone would have written
        // Unlike stop, cancel deletes the partial file and clears the output path.
        recorder.cancel();
        assertFalse(part.exists());
        assertNull(recorder.getOutputPath());
    }

    @Test
    public void headerSitsOnTheWheelAndItsButtonCloses() {
        HeaderWheelView picker = new HeaderWheelView(Robolectric.buildActivity(Activity.class).setup().get());
        MyWheelView wheel = picker.getWheelView();
        // Four items; the test treats the wheel's height as five rows, hence row = height / 5
        // below.
        wheel.setItems(Arrays.asList("10 min", "20 min", "30 min", "40 min"));
        final List<View> closed = new ArrayList<>();
        picker.getClose().setOnClickListener(closed::add);
        picker.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 480, 800);
        // The header, child 0, ends exactly where the wheel begins, so it does not cover the
        // wheel.
        assertEquals(picker.getChildAt(0).getBottom(), wheel.getTop());
        assertTrue(wheel.getHeight() > 0);
        int row = wheel.getHeight() / 5;
        // A drag from three rows down to one row down moves the wheel up by two rows, which is
        // expected to land on index 2.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 240, row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 240, row, 0));
        assertEquals(2, wheel.getSelectedIndex());
        picker.getClose().performClick();
        assertEquals(Arrays.asList(picker.getClose()), closed);
    }

    @Test
    public void ownMessagesAndOthersTakeTheirOwnRows() {
        Gson gson = new Gson();
        // The delegates read the signed-in user and the bound users from AppGlobals to pick a
        // row's side and nickname.
        AppGlobals.currentUser = gson.fromJson("{id:'u1'}", UserInfo.class);
        AppGlobals.users = Arrays.asList(gson.fromJson("[{id:'u1',nickname:'Mum'},{id:'u2',nickname:'Kid'}]",
                BindUserInfo[].class));
        // Logs the chat client in as u1, the id set as currentUser above; the test ignores the
        // callbacks.
        EMClient.getInstance().login("u1", "secret", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        List<EMMessage> messages = Arrays.asList(EMMessage.createTxtSendMessage("on my way", "u2"),
                EMMessage.createReceiveMessage("u2", new EMTextMessageBody("ok")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each delegate claims one kind of message; the order of registration fixes the view
        // types, 0 for the from-delegate and 1 for the to-delegate, which the assertions check.
        MultiItemTypeAdapter<EMMessage> adapter = new MultiItemTypeAdapter<>(activity, messages)
                .addItemViewDelegate(new ChatFromItemDelegate()).addItemViewDelegate(new ChatToItemDelegate());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        String[][] shown = new String[2][];
        for (int i = 0; i < 2; i++) {
            // Creating and binding by hand, with no layout pass, runs just the matching delegate's
            // binding for each position.
            ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            shown[i] = new String[] {"" + holder.getItemViewType(),
                    ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).getText().toString(),
                    ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString()};
        }
        // The globals are reset before the asserts, so a failing check does not leave a user
        // behind for later tests.
        EMClient.getInstance().logout(false);
        AppGlobals.currentUser = null;
        AppGlobals.users = new ArrayList<>();
        // The sent message is row type 0 with the own nickname Mum; the received one is type 1
        // with the other user's nickname Kid.
        assertEquals(Arrays.asList("0", "Mum", "on my way"), Arrays.asList(shown[0]));
        assertEquals(Arrays.asList("1", "Kid", "ok"), Arrays.asList(shown[1]));
    }
}
