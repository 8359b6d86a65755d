/*
 * Robolectric tests that drive ChatActivity through recording and playing voice clips, sending
 * album, camera and video-list media, opening received pictures and videos, and playing a music
 * message. Each test logs in, acts on views, and then checks the cards in the MaterialListView
 * adapter and the rows they render. Incoming messages are built locally, given to
 * EMChatManager.receiveMessage, and the main looper is idled so the card exists before the test
 * reads it. Clip lengths are registered with ShadowMediaPlayer before playback is tapped.
 * DeviceMedia is registered under the "media" authority, so the video list reads its single row
 * and the camera flow records a path in it.
 */
package com.example.administrator.vipguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_HeadImg;
import com.example.administrator.vipguser.activity.ShowVideoActivity;
import com.example.administrator.vipguser.activity.VideoListActivity;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftImageCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftMusicCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVideoCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVoiceCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightImageCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVideoCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVoiceCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.MediaPlayUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 5: voice, pictures and video in the chat, and the screens that show them. */
public class ChatMediaTest extends AppTestBase {

    /** The phone has its SD card (external storage) mounted. */
    @Before
    public void mountSdCard() {
        // Runs before every test, so the screens in each test find external storage reported as
        // mounted; the picture test later writes under getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void holdToTalkSendsVoiceAndItPlaysOnTheRightCard() throws Exception {
        ChatActivity chat = loginToChat();
        // Voice mode must be switched on first; only then is the press-to-speak button asserted to
        // be shown.
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View talk = chat.findViewById(R.id.btn_press_to_speak);
        assertTrue(talk.isShown());

        // A y of 10 lies inside the button; the cancel tests use -60, which is above it.
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        // The latest toast is the assertion message, so if recording did not start the failure
        // shows what the screen said instead.
        assertEquals(String.valueOf(lastToast()), View.VISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
        assertEquals("手指上滑，取消发送", ((TextView) chat.findViewById(R.id.recording_hint)).getText().toString());
        // Writes sound into the recorder's file and lets 1100 ms pass; the sent body's length is
        // 1, so 1100 ms counts as one whole second.
        speak(chat, 1100);
        touch(talk, MotionEvent.ACTION_UP, 10);

        assertEquals(View.INVISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
        ChatRightVoiceCard card = newest(chat, ChatRightVoiceCard.class);
        VoiceMessageBody body = (VoiceMessageBody) card.getMessage().getBody();
        assertEquals(1, body.getLength());
        assertTrue(new File(body.getLocalUrl()).length() > 0);
        assertEquals(EMMessage.Status.SUCCESS, card.getMessage().status);
        View row = viewOf(chat, card);
        // The length is shown in seconds followed by a double quote, so 1 second reads 1".
        assertEquals("1\"", ((TextView) row.findViewById(R.id.textview_voice)).getText().toString());

        // tap to play: the "to" animation runs until the clip ends
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(body.getLocalUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The 1000 ms clip registered just above ends inside the 1100 ms idled later, which is
        // what clears playMsgId.
        row.findViewById(R.id.layout_voice).performClick();
        ImageView icon = (ImageView) row.findViewById(R.id.imageView_voice);
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        // While a clip plays, playMsgId holds the id of its message; at 105 time passes the clip's
        // end and it returns to null.
        assertEquals(card.getMessage().getMsgId(), chat.playMsgId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(chat.playMsgId);
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void receivedVoicePlaysOneAtATimeAndLosesItsUnreadDot() throws Exception {
        ChatActivity chat = loginToChat();
        // The first clip lasts 3 s and the second 5 s; their shown lengths tell the rows apart.
        EMMessage first = receive(chat, EMMessage.Type.VOICE, downloadedVoice("a.amr", 3));
        EMMessage second = receive(chat, EMMessage.Type.VOICE, downloadedVoice("b.amr", 5));
        ChatLeftVoiceCard card = last(chat, ChatLeftVoiceCard.class);
        assertEquals(second, card.getMessage());
        // Both voice messages were received last, so the card one before the end belongs to the
        // first, 3-second clip.
        View row = viewOf(chat, cards(chat).size() - 2);
        assertEquals("3\"", ((TextView) row.findViewById(R.id.textview_voice)).getText().toString());
        // The unread dot shows before the clip is played; at 124 it hides and the message is
        // marked listened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());

        row.findViewById(R.id.layout_voice).performClick();
        ImageView icon = (ImageView) row.findViewById(R.id.imageView_voice);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());
        assertTrue(first.isListened());
        assertEquals(first.getMsgId(), chat.playMsgId);

        // the second clip stops the first
        View row2 = viewOf(chat, card);
        // Tapping the second clip moves playMsgId to it, and the first row's icon loses its
        // animation.
        row2.findViewById(R.id.layout_voice).performClick();
        assertEquals(second.getMsgId(), chat.playMsgId);
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
        // the playing clip tapped again only stops
        row2 = viewOf(chat, card);
        // Tapping the clip that is already playing clears playMsgId instead of starting it over.
        row2.findViewById(R.id.layout_voice).performClick();
        assertNull(chat.playMsgId);
        assertFalse(((ImageView) row2.findViewById(R.id.imageView_voice)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void pictureFromAlbumAndFromCameraIsSent() throws Exception {
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        ChatActivity chat = loginToChat();
        // Counts are taken relative to this starting number, so any image cards already in the
        // history don't matter.
        int before = count(chat, ChatRightImageCard.class);
        // 300 x 200 is below 1280 on both sides, so the picture is sent as it is and its local URL
        // equals this file's path.
        File picture = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png"), 300, 200);
        Intent album = chooseMore(chat, "相册图片");
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Polls until exactly one more image card is present, then returns the last one.
        ChatRightImageCard sent = waitForCards(chat, ChatRightImageCard.class, before + 1);
        assertEquals(picture.getAbsolutePath(), ((ImageMessageBody) sent.getMessage().getBody()).getLocalUrl());
        assertEquals(EMMessage.Status.SUCCESS, sent.getMessage().status);
        View row = viewOf(chat, sent);
        // msg_status is gone once the message has reached SUCCESS.
        assertEquals(View.GONE, row.findViewById(R.id.msg_status).getVisibility());

        // the camera writes its photo where it was asked to; a big photo is sent shrunk to 1280 on its long side
        Intent camera = chooseMore(chat, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must be told where to write; the test then writes its photo at the path that
        // DeviceMedia.call last received.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        png(new File(DeviceMedia.scanned), 2560, 1920);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        ChatRightImageCard photo = waitForCards(chat, ChatRightImageCard.class, before + 2);
        // 2560 x 1920 has 2560 as its long side; scaled to 1280 that is a factor of 0.5, so the
        // height becomes 1920 x 0.5 = 960 and the 4:3 shape is kept.
        BitmapFactory.Options o = bounds(((ImageMessageBody) photo.getMessage().getBody()).getLocalUrl());
        assertEquals(1280, o.outWidth);
        assertEquals(960, o.outHeight);

        // a cancelled camera sends nothing
        shadowOf(chat).receiveResult(chooseMore(chat, "拍照"), Activity.RESULT_CANCELED, null);
        // 300 ms gives any send work time to run before the count is checked, which must still be
        // before + 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(before + 2, count(chat, ChatRightImageCard.class));
    }

    @Test
    public void videoChosenFromTheListIsSentWithItsThumbnail() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        // A 4096-byte file of zeros stands in the app's external files directory;
        // DeviceMedia.video points at it, so the single query row names this real file.
        write(clip, 4096);
        DeviceMedia.video = clip.getAbsolutePath();
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        ChatActivity chat = loginToChat();
        Intent pick = chooseMore(chat, "视频");
        // Robolectric does not launch started activities by itself, so the list screen is built
        // from the intent that chooseMore captured.
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.widget.ListView rows = (android.widget.ListView) videos.findViewById(R.id.listview_items);
        View row = rows.getChildAt(0);
        // The row's 75000 ms duration is shown as minutes:seconds: 75 s makes 1:15.
        assertEquals("clip.mp4  1:15", ((TextView) row).getText().toString());
        rows.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a row closes the list screen and hands the clip back to the chat.
        assertTrue(videos.isFinishing());

        ChatRightVideoCard card = newest(chat, ChatRightVideoCard.class);
        VideoMessageBody body = (VideoMessageBody) card.getMessage().getBody();
        assertEquals(clip.getAbsolutePath(), body.getLocalUrl());
        // The length is in seconds: 75000 ms / 1000 = 75.
        assertEquals(75, body.getLength());
        assertTrue(bounds(body.getLocalThumb()).outWidth > 0);
        // the card shows a thumbnail file that was written
        assertTrue(bounds(card.getThumbImagUrl()).outWidth > 0);
        assertTrue(new File(card.getMaskImageUrl()).isFile());
        // The row must lay out; viewOf fails if no view holder is bound at the card's position.
        viewOf(chat, card);
    }

    @Test
    public void receivedPictureVoiceAndVideoAreShownAndOpen() throws Exception {
        ChatActivity chat = loginToChat();
        ImageMessageBody image = new ImageMessageBody();
        // The addresses point at the test server's seed files, so downloads and thumbnails can
        // really be fetched.
        image.setRemoteUrl(url("/files/seed/chat-picture.png"));
        image.setThumbnailUrl(url("/files/seed/chat-picture-th.png"));
        receive(chat, EMMessage.Type.IMAGE, image);
        receive(chat, EMMessage.Type.VOICE, downloadedVoice("c.amr", 2));
        VideoMessageBody video = new VideoMessageBody();
        video.setRemoteUrl(url("/files/seed/movie.mp4"));
        video.setThumbnailUrl(url("/files/seed/movie-th.png"));
        video.setSecret("s3");
        receive(chat, EMMessage.Type.VIDEO, video);
        assertNotNull(last(chat, ChatLeftImageCard.class));
        assertNotNull(last(chat, ChatLeftVoiceCard.class));
        ChatLeftVideoCard videoCard = last(chat, ChatLeftVideoCard.class);
        assertNotNull(videoCard);

        // the picture opens large and can be saved once loaded
        viewOf(chat, last(chat, ChatLeftImageCard.class)).findViewById(R.id.imageView_content).performClick();
        final ShowPhotoActivity_HeadImg photo = follow(ShowPhotoActivity_HeadImg.class);
        // The large-picture screen receives the remote URL in its "headImg" extra.
        assertEquals(image.getRemoteUrl(), photo.getIntent().getStringExtra("headImg"));
        assertTrue(texts(photo.getWindow().getDecorView()).contains("发来的图片"));
        final File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/ScreenImages");
        // Each poll clicks save again and reads the latest toast, so the wait ends at the first
        // click that reports the saved location.
        waitFor("picture saved", new Callable<Boolean>() {
            public Boolean call() {
                clickText(photo.getWindow().getDecorView(), "保存");
                return "已保存在“/DCIM/ScreenImages/”下,".equals(lastToast());
            }
        });
        assertTrue(saved.list().length > 0);

        // the video plays from its server address, with its secret, until it is on the phone
        viewOf(chat, videoCard).findViewById(R.id.imageView_content).performClick();
        VideoView remote = (VideoView) follow(ShowVideoActivity.class).findViewById(R.id.video_view);
        // mUri and mHeaders are VideoView's own fields for the address and the request headers;
        // the secret travels in the "share-secret" header.
        assertEquals(Uri.parse(video.getRemoteUrl()), field(remote, "mUri"));
        assertEquals("s3", ((java.util.Map<?, ?>) field(remote, "mHeaders")).get("share-secret"));
        assertTrue(remote.isPlaying());
        // Once a file exists at the local URL, the second tap plays that path instead of the
        // server address.
        write(new File(video.getLocalUrl()), 2048);
        viewOf(chat, videoCard).findViewById(R.id.imageView_content).performClick();
        ShowVideoActivity player = follow(ShowVideoActivity.class);
        VideoView view = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(video.getLocalUrl(), shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
    }

    @Test
    public void musicMessagePlaysAndStops() throws Exception {
        ChatActivity chat = loginToChat();
        final String song = url("/files/song.mp3");
        // The song is given a length of 180000 ms (3 minutes) so that it keeps playing while the
        // test checks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(180000, 0));
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // A text message carrying subtype 3 with murl and mtitle attributes is shown as a
        // ChatLeftMusicCard, not as text.
        m.setAttribute("subtype", 3);
        m.setAttribute("murl", song);
        m.setAttribute("mtitle", "月光");
        receive(chat, m, new TextMessageBody("音乐"));
        View row = viewOf(chat, last(chat, ChatLeftMusicCard.class));
        assertEquals("月光", ((TextView) row.findViewById(R.id.textview_music_name)).getText().toString());

        row.findViewById(R.id.imageview_music_controller).performClick();
        waitFor("music playing", new Callable<Boolean>() {
            public Boolean call() {
                // Playing starts asynchronously, so the test waits until the player is busy and
                // its last URL is the song.
                return MediaPlayUtil.isPlaying(null) && song.equals(MediaPlayUtil.lastUrl);
            }
        });
        row.findViewById(R.id.imageview_music_controller).performClick();
        assertFalse(MediaPlayUtil.isPlaying(null));
        // Stopping also resets lastUrl to an empty string.
        assertEquals("", MediaPlayUtil.lastUrl);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void voiceIsDroppedWhenCancelledTooShortOrSilent() throws Exception {
        ChatActivity chat = loginToChat();
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View talk = chat.findViewById(R.id.btn_press_to_speak);
        TextView hint = (TextView) chat.findViewById(R.id.recording_hint);
        int sent = count(chat, ChatRightVoiceCard.class);

        // slide up: the hint says release to cancel; released there, the clip is deleted
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        String clip = speak(chat, 1100);
        // Moving to y -60, above the button, switches the hint; moving back to 10 at 285 restores
        // the first hint.
        touch(talk, MotionEvent.ACTION_MOVE, -60);
        assertEquals("松开手指，取消发送", hint.getText().toString());
        touch(talk, MotionEvent.ACTION_MOVE, 10);
        assertEquals("手指上滑，取消发送", hint.getText().toString());
        touch(talk, MotionEvent.ACTION_MOVE, -60);
        // Releasing while still above the button throws the clip away, so the file that speak
        // filled no longer exists.
        touch(talk, MotionEvent.ACTION_UP, -60);
        assertFalse(new File(clip).exists());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.recording_container).getVisibility());

        // a press the screen takes back (cancelled) unpresses the button and lets the screen sleep
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        touch(talk, MotionEvent.ACTION_CANCEL, 10);
        assertFalse(talk.isPressed());
        // After the cancel, the latest wake lock is no longer held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // nothing recorded (no microphone permission)
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        // No speak call here, so the recorder's file gets no sound, and the screen reports the
        // missing recording permission.
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals("没有录音权限，请在设置中允许录音", lastToast());

        // under a second
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        // Sound is written but no time passes, so the clip is under one second and is refused.
        speak(chat, 0);
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals("录音时间太短", lastToast());
        // None of the four presses in this test added a sent voice card.
        assertEquals(sent, count(chat, ChatRightVoiceCard.class));
    }

    @Test
    public void receivedVideoCardFitsItsThumbnailInto250Units() throws Exception {
        ChatActivity chat = loginToChat();
        // The 250-unit box is scaled to the screen by AbViewUtil.scaleValue, and each expected
        // size is worked out from it.
        int box = com.ab.util.AbViewUtil.scaleValue(chat, 250);
        ChatLeftVideoCard wide = receiveVideoWithThumb(chat, "wide", 400, 300);
        assertEquals(box, wide.getShowWidth());
        // The long side fills the box and the other side keeps the ratio: for 400 x 300 the height
        // is box x 300 / 400, e.g. 250 gives 187 after integer division.
        assertEquals(box * 300 / 400, wide.getShowHeight());
        assertTrue(new File(wide.getMaskImageUrl()).isFile());
        ChatLeftVideoCard tall = receiveVideoWithThumb(chat, "tall", 300, 400);
        assertEquals(box * 300 / 400, tall.getShowWidth());
        assertEquals(box, tall.getShowHeight());
        // thumbnail not downloaded yet: a square box showing the remote thumbnail
        ChatLeftVideoCard remote = receiveVideoWithThumb(chat, "remote", 0, 0);
        assertEquals(box, remote.getShowWidth());
        assertEquals(box, remote.getShowHeight());
        assertEquals(url("/files/seed/remote.png"), remote.getThumbImagUrl());
    }

    // ------------------------------------------------------------------ helpers


    /** The device's media store: its video library holds one clip of 75 s; a file handed to it is scanned in. */
    public static class DeviceMedia extends android.content.ContentProvider {
        /**
         * The clip path put in the one row that every query returns; tests set it before the video
         * list opens.
         */
        static String video;
        /**
         * The argument of the last call(), which the camera test uses as the place to write its
         * photo.
         */
        static String scanned;

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Every method name is handled the same way: the argument is kept and a bundle holding
            // one fixed image content URI under EXTRA_STREAM is returned.
            scanned = arg;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller's projection becomes the column names, and the single row holds path,
            // name and 75000 ms; MatrixCursor.addRow throws unless exactly three columns were
            // asked for.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            c.addRow(new Object[]{video, "clip.mp4", 75000});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The rest of the provider does nothing: no type, no insert, and zero rows deleted or
            // updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String url(String path) {
        // Loopback address of the test server on its current port, followed by the given path.
        return "http://127.0.0.1:" + server.port() + path;
    }

    /** A message from the counselor to the chat's group, delivered by the chat server. */
    private static EMMessage receive(ChatActivity chat, EMMessage.Type type, MessageBody body) {
        // Creates a received message of the given type and passes it to the overload below.
        return receive(chat, EMMessage.createReceiveMessage(type), body);
    }

    private static EMMessage receive(ChatActivity chat, EMMessage m, MessageBody body) {
        // Sent from "counselor" to the group named in the chat's "TagtoChatUsername" extra, as a
        // group message with a nick attribute, so it lands in this open chat.
        m.setFrom("counselor");
        m.setTo(chat.getIntent().getStringExtra("TagtoChatUsername"));
        m.setChatType(EMMessage.ChatType.GroupChat);
        m.setAttribute("nick", "王顾问");
        m.addBody(body);
        EMChatManager.getInstance().receiveMessage(m);
        // Idling the main looper lets the chat add the card before the message is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    /** A voice clip the SDK has already downloaded, registered with the player. */
    private VoiceMessageBody downloadedVoice(String name, int seconds) throws Exception {
        // The file goes in the SDK's voice folder with 512 zero bytes; its length is registered as
        // seconds x 1000 ms, e.g. 3 gives 3000.
        File f = new File(com.easemob.util.PathUtil.getInstance().getVoicePath(), name);
        write(f, 512);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        VoiceMessageBody body = new VoiceMessageBody(f, seconds);
        body.setRemoteUrl(url("/files/" + name));
        return body;
    }

    /** A received video whose thumbnail (w x h; 0 = not downloaded yet) the SDK has stored. */
    private ChatLeftVideoCard receiveVideoWithThumb(ChatActivity chat, String name, int w, int h) throws Exception {
        VideoMessageBody body = new VideoMessageBody();
        body.setRemoteUrl(url("/files/seed/" + name + ".mp4"));
        body.setThumbnailUrl(url("/files/seed/" + name + ".png"));
        // Only a positive width writes a w x h PNG named "th" plus the name and sets it as the
        // local thumbnail; 0 leaves it unset.
        if (w > 0) {
            body.setLocalThumb(png(new File(com.easemob.util.PathUtil.getInstance().getImagePath(), "th" + name + ".png"), w, h).getAbsolutePath());
        }
        receive(chat, EMMessage.Type.VIDEO, body);
        return last(chat, ChatLeftVideoCard.class);
    }

    /** Taps "+" and then an item of its menu; the screen that item asks for. */
    private static Intent chooseMore(ChatActivity chat, String item) {
        // "+" opens a dialog; the item is clicked by its text in the latest dialog, and the intent
        // it started is taken from the queue, or null if none was started.
        chat.findViewById(R.id.btn_more).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        return shadowOf(chat).getNextStartedActivity();
    }

    private static <T extends Card> T waitForCards(final ChatActivity chat, final Class<T> type, final int n) {
        waitFor(n + " " + type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly n cards of the type, not at least n.
                return count(chat, type) == n;
            }
        });
        return last(chat, type);
    }

    private static int count(ChatActivity chat, Class<?> type) {
        int n = 0;
        // isInstance also counts subclasses of the given card type.
        for (Card c : cards(chat)) {
            if (type.isInstance(c)) {
                n++;
            }
        }
        return n;
    }

    private static File png(File f, int w, int h) throws Exception {
        // Parent folders are created first; the bitmap is one solid colour, and PNG ignores the
        // quality value of 100.
        f.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        FileOutputStream os = new FileOutputStream(f);
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return f;
    }

    private static void write(File f, int bytes) throws Exception {
        // Writes the given number of zero bytes, so a file exists with a known size.
        f.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(f);
        os.write(new byte[bytes]);
        os.close();
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size; tests treat outWidth > 0 as proof that the file
        // decodes as an image.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    /** What the microphone would give while the talk button is held: sound in the recorder's file, for ms. */
    private static String speak(ChatActivity chat, long ms) throws Exception {
        // voiceRecorder is private, so it is read by reflection to find the file that the held
        // button records into.
        java.lang.reflect.Field f = ChatActivity.class.getDeclaredField("voiceRecorder");
        f.setAccessible(true);
        String path = ((VoiceRecorder) f.get(chat)).getVoiceFilePath();
        FileOutputStream out = new FileOutputStream(path);
        // An AMR header followed by 320 zero bytes gives the file content, which the screen takes
        // as sound, unlike the empty file at 300.
        out.write("#!AMR\n".getBytes("US-ASCII"));
        out.write(new byte[320]);
        out.close();
        // Moving the looper clock on by ms makes that much recording time pass; 0 yields a clip
        // that is too short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return path;
    }

    private static MaterialListView list(ChatActivity chat) {
        return (MaterialListView) chat.findViewById(R.id.material_listview);
    }

    private static List<Card> cards(ChatActivity chat) {
        // The adapter's full list, in display order, with the newest card last.
        return ((MaterialListAdapter) list(chat).getAdapter()).getAllList();
    }

    /** The last card of this class, or null. */
    private static <T extends Card> T last(ChatActivity chat, Class<T> type) {
        List<Card> all = cards(chat);
        // Scans from the end, so it finds the most recently added card of the type.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
        }
        return null;
    }

    /** The newest card, which must be of this class. */
    private static <T extends Card> T newest(ChatActivity chat, Class<T> type) {
        // Fails with an index error if the list is empty and with an assertion if the last card
        // has another type.
        Card c = cards(chat).get(cards(chat).size() - 1);
        assertTrue("newest card is " + c, type.isInstance(c));
        return type.cast(c);
    }

    /** The row showing the card at this position, after the list has scrolled to it and laid out. */
    private static View viewOf(ChatActivity chat, int position) {
        // The list is scrolled so the row gets bound; 100 ms of idling lets layout finish before
        // the view holder is looked up.
        list(chat).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list(chat).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View viewOf(ChatActivity chat, Card card) {
        // indexOf gives -1 for a card that is not in the list, and the lookup then finds no
        // holder.
        return viewOf(chat, cards(chat).indexOf(card));
    }

    private static void touch(View v, int action, float y) {
        // The event has time 0, x 10 and the given y; it is dispatched, recycled, and the looper
        // is idled so posted work runs.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
