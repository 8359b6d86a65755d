/*
 * Drives the app end to end under Robolectric through the create screen's four kinds of post, the
 * phone, camera, crop, music and gallery pickers, and the preview and publish pages, then checks
 * what reaches the test server. Each test follows the app from screen to screen with go. It waits
 * in started for the next intent the app fired, closes every controller in open whose activity is
 * finishing, copies the intent through a Parcel, and sets up the new activity. PhoneMedia is
 * registered under the media store's authority and answers queries from a static map that each
 * test fills. freshProcess therefore empties that map and the event bus's default instance before
 * every test. The list helpers measure and lay out RecyclerViews at fixed sizes so that view
 * holders exist before a tap.
 */
package com.example.administrator.vipguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.vipguser.activity.AddMusicActivity;
import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.activity.CreateActModeActivity_new;
import com.example.administrator.vipguser.activity.EditAricleStep2Activity;
import com.example.administrator.vipguser.activity.EditArticleActivity;
import com.example.administrator.vipguser.activity.EditCriticalActivity;
import com.example.administrator.vipguser.activity.EditJottingsActivity;
import com.example.administrator.vipguser.activity.EditNotesStep2Activity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.PhotoFromGmallActivity;
import com.example.administrator.vipguser.activity.PhotoListFromDeviceActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_new;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Writing and publishing (issue 7): 随笔, 微言, 笔记, 文章 and the photo pickers, from the app's start. */
public class PublishTest extends AppTestBase {
    /**
     * Controllers of the activities set up through go, in the order they were opened. started
     * walks this list to pause, stop and destroy those that finished.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Set by openCreate. The jotting test uses it after the editor closes to look for the new post
     * in the community list.
     */
    private CommunityActivity community;

    /** A new process: nothing is subscribed to the app's event bus yet; the phone's media store is empty. */
    @Before
    public void freshProcess() throws Exception {
        // With the greenrobot EventBus static default instance cleared, the next getDefault builds
        // a new bus. Subscribers registered by activities of an earlier test then get none of this
        // test's events.
        java.lang.reflect.Field f = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
        // The map is static and outlives a test, so without this clear, pictures and songs put by
        // an earlier test would still be answered.
        PhoneMedia.rows.clear();
        // A new provider instance is created under MediaStore.AUTHORITY, so the app's media
        // queries in this test reach PhoneMedia.
        Robolectric.buildContentProvider(PhoneMedia.class).create(MediaStore.AUTHORITY);
    }

    /** The top bar drops a second tap within half a second (ClickUtil), so a person's taps are spaced. */
    private static void pause() {
        try {
            // 550 ms is just over the half second named above, so the next top-bar tap is not
            // dropped as a double tap.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the top bar's right text after the pause. Then it runs the main looper's queued work so
     * the toasts, dialogs and started intents of the click are visible to the next line.
     */
    private static void topRight(GBaseActivity screen) {
        pause();
        screen.getRightTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chat → 玩 → create: the 表达 screen with its four kinds. */
    private CreateActModeActivity_new openCreate() {
        // The chat screen's right text starts CommunityActivity, which go then builds. Its create
        // button starts the create screen the same way.
        loginToChat().findViewById(R.id.tv_right_text).performClick();
        community = go(CommunityActivity.class);
        community.findViewById(R.id.ic_create).performClick();
        return go(CreateActModeActivity_new.class);
    }

    /** The next screen the app starts, as the system does: screens that finished are destroyed first. */
    private <T extends Activity> T go(Class<T> expected) {
        Intent next = started();
        // When the app started another screen than the one the test expects, the failure names
        // both.
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + next.getComponent());
        }
        // extras cross processes as copies, as they do through the system
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing the intent into a Parcel and reading it back from position 0 gives the new
        // screen its own copies of the extras. Extras that cannot be parceled fail here instead of
        // passing by reference.
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        next = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setup takes the activity through create, start and resume. Its controller is kept in
        // open only after that, so started can later tear it down.
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        open.add(c);
        // Runs the work posted during start-up, such as adapters filled from the media store,
        // before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The next intent the app started (screens, camera, album), after closing the screens that finished. */
    private Intent started() {
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        // The condition both polls for and records the next started intent. The last toast goes
        // into the message so that a refusal shown by the app explains a failed wait.
        waitFor("a started screen (last toast: " + lastToast() + ")", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Iterates over a copy because controllers are removed from open inside the loop. Removing
        // from the list being iterated would throw ConcurrentModificationException.
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(open)) {
            // Only screens that called finish are destroyed. The others stay alive behind the new
            // one, as the first article step does under its second step.
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                open.remove(c);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return next[0];
    }

    /** Puts n pictures on the phone, newest first as MediaStore lists them. */
    private static List<String> phonePhotos(int n) throws Exception {
        // The columns are _id and _data, the same two names PhoneMedia's empty default cursor has,
        // so the app sees one cursor shape whether rows were put or not.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        List<String> paths = new ArrayList<String>();
        // Counts down so that the newest picture comes first. For n = 3 the rows are p3, p2 and p1
        // with ids 3, 2 and 1. Position 0 in a picker is p3.png and paths.get(0) is its path.
        for (int i = n; i >= 1; i--) {
            File f = file("p" + i + ".png");
            StartApp.writePng(f);
            rows.addRow(new Object[]{i, f.getAbsolutePath()});
            paths.add(f.getAbsolutePath());
        }
        // Replaces any rows put earlier for the images address. Audio rows live under their own
        // address and are untouched.
        PhoneMedia.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows);
        return paths;
    }

    private static File file(String name) {
        // Files go into a dcim folder in the app's cache directory. mkdirs is repeated on every
        // call and does nothing once the folder exists.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dcim");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The phone's media store: answers each query with the rows put there for its address. */
    public static class PhoneMedia extends android.content.ContentProvider {
        /**
         * Static, so that put from test code reaches the provider instance Robolectric created.
         * The lookup uses Uri equality, so a query on any other address gets the empty default
         * cursor.
         */
        static final java.util.Map<android.net.Uri, MatrixCursor> rows = new java.util.HashMap<android.net.Uri, MatrixCursor>();

        static void put(android.net.Uri uri, MatrixCursor cursor) {
            rows.put(uri, cursor);
        }

        public boolean onCreate() {
            return true;
        }

        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection, arguments and sort order are ignored. Every row put for the
            // address comes back, in the order it was added.
            MatrixCursor from = rows.containsKey(uri) ? rows.get(uri) : new MatrixCursor(new String[]{"_id", "_data"});
            // A fresh copy is built for each query, so the stored cursor stays usable for later
            // queries whatever the app does with the one returned. Values are copied with
            // getString, so every column comes back as text: id 3 becomes "3".
            MatrixCursor copy = new MatrixCursor(from.getColumnNames());
            // moveToPosition(-1) rewinds the stored cursor before its first row, because its
            // position stays where the previous query's copy loop left it.
            for (from.moveToPosition(-1); from.moveToNext(); ) {
                Object[] row = new Object[from.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = from.getString(i);
                }
                copy.addRow(row);
            }
            return copy;
        }

        /** The media scan that starting the camera asks for: the file keeps its file:// address here. */
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The provider reports no MIME type and writes nothing. insert returns null, and delete
         * and update report zero rows.
         */
        public String getType(android.net.Uri uri) {
            return null;
        }

        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The camera app takes a picture into the file the screen asked for and returns. */
    private void takePhoto(Activity screen) throws Exception {
        // Goes through started, so screens that finished, such as the create screen after a
        // choice, are closed before the camera result arrives.
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file is written at the path of the app's own EXTRA_OUTPUT Uri. The result then
        // carries no data intent, so the screen must find the picture at that path.
        android.net.Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        StartApp.writePng(new File(out.getPath()));
        // receiveResult matches the request intent and calls the screen's onActivityResult with
        // the request code it started the camera with.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The system album returns one picture. */
    private void pickFromAlbum(Activity screen, String path) {
        Intent album = started();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(path))));
    }

    /** The crop screen started for result: rotate, crop, and hand the result back. */
    private String crop(Activity screen) {
        Intent request = started();
        // The crop screen is built straight from the request, not through go. It never enters
        // open, and its result is handed to the caller by hand below.
        ActivityController<CropImageActivity> c = Robolectric.buildActivity(CropImageActivity.class, request).setup();
        CropImageActivity crop = c.get();
        // Rotate, then crop, with the looper run after each so the rotation is done before the
        // crop reads the image.
        crop.findViewById(R.id.Button_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.Button_crop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result holds the cropped file's path under "TagCropBitmap". The next line requires
        // that file to exist with some bytes in it.
        String path = shadowOf(crop).getResultIntent().getStringExtra("TagCropBitmap");
        assertTrue(new File(path).length() > 0);
        // Passes the crop screen's own result intent, so the caller sees exactly what the crop
        // screen set.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    /** Taps the item at a position of a list, once it is laid out. */
    private static void tapItem(RecyclerView list, int position) {
        item(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id inside the item at a position of a list. */
    private static void tapIn(RecyclerView list, int position, int id) {
        // The id is looked up inside the item's view only, so the same id in another item is never
        // hit.
        item(list, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No looper run follows, because text watchers are called inside setText.
     */
    private static void typeIn(RecyclerView list, int position, int id, String text) {
        ((EditText) item(list, position).findViewById(id)).setText(text);
    }

    /** The view of the item at a position, once the list is laid out. */
    private static View item(final RecyclerView list, final int position) {
        // Each check lays the list out again, because items added after a data change get no view
        // holder until the next layout.
        waitFor("item " + position, () -> layOut(list).findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // A 720 by 4000 box, far taller than shown's 150, so many items are bound at once and keep
        // their view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.material_listview);
    }

    /** The photo row at the top of the 微言/笔记/文章 editor. */
    private static RecyclerView photoRow(Activity editor) {
        // The photo row lives inside item 0 of the editor's list, so the outer list is laid out
        // first through item.
        return (RecyclerView) item(list(editor), 0).findViewById(R.id.material_listview_photo);
    }

    private static void chooseInDialog(String item) {
        // Acts on the dialog shown most recently, which must be the one the last tap opened.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    private static boolean dialogShows(String text) {
        // Both checks keep an earlier dialog that is still recorded but already closed from
        // counting.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    private static int count(RecyclerView list) {
        // The list is laid out before the count is read, so a following item call finds holders
        // for what the adapter holds.
        return layOut(list).getAdapter().getItemCount();
    }

    /** 预览 uploads the post; the preview page's 完成 publishes it and closes the editors. */
    private com.alibaba.fastjson.JSONObject previewAndFinish(GBaseActivity editor, String page) {
        // The first tap of the top bar, 预览, uploads the post with state "0" and starts the web
        // page for its kind.
        topRight(editor);
        WebActivity preview = go(WebActivity.class);
        assertTrue(preview.getIntent().getStringExtra("WebUrl").contains(page));
        assertEquals("0", server.lastPost().getString("state"));
        assertEquals("完成", preview.getRightTextView().getText().toString());
        topRight(preview);
        // Publishing waits for the server's reply, so the test waits for the editor to finish
        // before reading the request.
        waitFor("published", editor::isFinishing);
        // Read after the wait, so this is the publishing request with state "1" and showWhere
        // "64", not the preview upload.
        com.alibaba.fastjson.JSONObject post = server.lastPost();
        assertEquals("1", post.getString("state"));
        assertEquals("64", post.getString("showWhere"));
        return post;
    }

    @Test
    public void jottingWithPhoneAndCameraPhotosAppearsInCommunity() throws Exception {
        CreateActModeActivity_new create = openCreate();
        RecyclerView modes = list(create);
        // The four kinds, by position as the tests tap them: 随笔 0, 微言 1, 笔记 2, 文章 3.
        assertEquals(4, count(modes));
        tapItem(modes, 0); // 随笔
        EditJottingsActivity edit = go(EditJottingsActivity.class);
        RecyclerView grid = (RecyclerView) edit.findViewById(R.id.photolistview);
        assertEquals(1, count(grid)); // only the add tile

        phonePhotos(3);
        tapIn(grid, 0, R.id.ll_addlayout);
        chooseInDialog("从手机相册选择");
        PhotoListFromDeviceActivity picker = go(PhotoListFromDeviceActivity.class);
        waitFor("phone photos", () -> count(list(picker)) == 3);
        // Positions 0 and 2 pick p3.png and p1.png out of the three phone pictures.
        tapItem(list(picker), 0);
        tapItem(list(picker), 2);
        picker.findViewById(R.id.tv_subimt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, count(grid)); // two photos and the add tile

        // After two photos, the add tile sits at position 2.
        tapIn(grid, 2, R.id.ll_addlayout);
        chooseInDialog("拍照");
        takePhoto(edit);
        // The camera photo arrives through onActivityResult, so the grid grows to four
        // asynchronously.
        waitFor("camera photo", () -> count(grid) == 4);

        // adding one more keeps the earlier picks, the camera photo among them
        tapIn(grid, 3, R.id.ll_addlayout);
        chooseInDialog("从手机相册选择");
        PhotoListFromDeviceActivity again = go(PhotoListFromDeviceActivity.class);
        assertEquals("最多可选9张", ((android.widget.TextView) again.findViewById(R.id.tv_maxNum)).getText().toString());
        waitFor("phone photos", () -> count(list(again)) == 4); // the camera photo first
        tapItem(list(again), 2);
        again.findViewById(R.id.tv_subimt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Five tiles: the two phone photos, the camera photo, the new pick and the add tile.
        assertEquals(5, count(grid));

        ((EditText) edit.findViewById(R.id.editext_sendmsg)).setText("今天天气好");
        topRight(edit);
        waitFor("published", edit::isFinishing);
        com.alibaba.fastjson.JSONObject post = server.lastPost();
        assertEquals("18", post.getString("pattern"));
        assertEquals("1", post.getString("state"));
        assertEquals("今天天气好", post.getString("title"));
        // One cover URL for each of the four photos. The add tile sends nothing.
        assertEquals(4, post.getJSONArray("coverUrlList").size());
        // The community list shows the kind in brackets, two spaces, then the title.
        waitFor("the new post in the community list", () -> shows(community, "[随笔]  今天天气好"));
    }

    @Test
    public void criticalFromCameraIsCroppedPreviewedAndFinished() throws Exception {
        CreateActModeActivity_new create = openCreate();
        // 微言 opens the photo dialog on the create screen itself. The editor comes only after the
        // crop.
        tapItem(list(create), 1); // 微言
        chooseInDialog("拍照");
        // The camera result goes to the create screen, which then starts the crop screen.
        takePhoto(create);
        String cropped = crop(create);
        EditCriticalActivity critical = go(EditCriticalActivity.class);
        assertEquals(2, count(photoRow(critical))); // the cropped photo and the add tile
        // The first tile's tag is the cropped file's path.
        assertEquals(cropped, item(photoRow(critical), 0).findViewById(R.id.iv_photo).getTag());

        topRight(critical);
        // With the idea empty, the top bar only shows a toast and starts no screen.
        assertEquals("亲，想法不能为空", lastToast());
        // The idea and dedication fields sit in list item 1, below the photo row.
        typeIn(list(critical), 1, R.id.ed_idea, "海边的风");
        typeIn(list(critical), 1, R.id.ed_sayto, "送给你");
        com.alibaba.fastjson.JSONObject post = previewAndFinish(critical, "/gmall/create/fewwords/fewwords.jsp?");
        assertEquals("1", post.getString("pattern"));
        assertEquals("海边的风", post.getString("title"));
        // The 送给你 text travels in the activityName field.
        assertEquals("送给你", post.getString("activityName"));
        assertEquals(1, post.getJSONArray("coverUrlList").size());
    }

    @Test
    public void notesInTwoStepsWithMusicAndIllustration() throws Exception {
        List<String> phone = phonePhotos(2);
        File song = file("song.mp3");
        // Three bytes are enough for the song file to exist and not be empty.
        java.nio.file.Files.write(song.toPath(), new byte[]{1, 2, 3});
        MatrixCursor music = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE});
        music.addRow(new Object[]{song.getAbsolutePath(), "海浪"});
        // The song is put under the audio address with the path and title columns.
        PhoneMedia.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music);

        CreateActModeActivity_new create = openCreate();
        tapItem(list(create), 2); // 笔记
        chooseInDialog("从手机相册选择");
        PhotoListFromDeviceActivity picker = go(PhotoListFromDeviceActivity.class);
        // 笔记 allows five pictures, where the jotting grid showed nine.
        assertEquals("最多可选5张", ((android.widget.TextView) picker.findViewById(R.id.tv_maxNum)).getText().toString());
        tapItem(list(picker), 1);
        picker.findViewById(R.id.tv_subimt).performClick();
        EditArticleActivity notes = go(EditArticleActivity.class);
        // Two tiles: the picked picture and the add tile.
        assertEquals(2, count(photoRow(notes)));

        tapIn(list(notes), 1, R.id.ll_music);
        AddMusicActivity songs = go(AddMusicActivity.class);
        android.widget.ListView tracks = (android.widget.ListView) songs.findViewById(R.id.listview_items);
        // The music list's adapter items are the titles themselves.
        assertEquals("海浪", tracks.getAdapter().getItem(0));
        // The click is passed with a null view and id 0, so only the position selects the song.
        tracks.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(notes, "海浪"));

        topRight(notes); // 下一步
        EditNotesStep2Activity step2 = go(EditNotesStep2Activity.class);
        // The illustration button sits in item 0 of the second step.
        tapIn(list(step2), 0, R.id.iv_chatu);
        chooseInDialog("从手机相册选择");
        pickFromAlbum(step2, phone.get(0));
        // The wait reads the card's model and not a view, until the illustration's attach URL is
        // filled.
        waitFor("illustration", () -> !android.text.TextUtils.isEmpty(
                ((com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditNotesStep2Card)
                        ((com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter) list(step2).getAdapter())
                                .getAllList().get(0)).getArticleBiJi().getChaTuUrl().getAttachUrl()));
        topRight(step2);
        // An empty title is refused with a toast before any upload.
        assertEquals("标题不能为空噢！", lastToast());
        typeIn(list(step2), 0, R.id.ed_title, "龙井");
        typeIn(list(step2), 0, R.id.ed_content, "清明前的新茶");
        com.alibaba.fastjson.JSONObject post = previewAndFinish(step2, "/gmall/create/notes/notes.jsp?");
        // Publishing from the second step also finishes the first step that stayed open behind it.
        assertTrue(notes.isFinishing());
        assertEquals("2", post.getString("pattern"));
        assertEquals("龙井", post.getString("title"));
        assertEquals(1, post.getJSONArray("coverUrlList").size());
        // Both the song and the illustration are sent as http URLs, not as local paths.
        assertTrue(post.getString("musicUrl").startsWith("http"));
        com.alibaba.fastjson.JSONObject doc = post.getJSONArray("docCases").getJSONObject(0);
        assertEquals("清明前的新茶", doc.getString("content"));
        assertTrue(doc.getString("imgUrl").startsWith("http"));
    }

    /** 文章 with a phone picture, to its second step; the first step stays open behind it. */
    private EditAricleStep2Activity openArticleStep2() {
        CreateActModeActivity_new create = openCreate();
        // Position 3 is 文章, which opens the photo dialog on the create screen.
        tapItem(list(create), 3); // 文章
        chooseInDialog("从手机相册选择");
        PhotoListFromDeviceActivity picker = go(PhotoListFromDeviceActivity.class);
        tapItem(list(picker), 0);
        picker.findViewById(R.id.tv_subimt).performClick();
        // Kept in the field so tests can check after publishing that the first step finished.
        article = go(EditArticleActivity.class);
        assertTrue(shows(article, "多图文混排"));
        topRight(article); // 下一步
        return go(EditAricleStep2Activity.class);
    }

    /**
     * Null until openArticleStep2 runs. The last screen of the article's first step.
     */
    private EditArticleActivity article;

    @Test
    public void articleInTwoStepsWithParagraphs() throws Exception {
        List<String> phone = phonePhotos(2);
        EditAricleStep2Activity step2 = openArticleStep2();
        RecyclerView parts = list(step2);
        assertEquals(3, count(parts)); // title, one paragraph, footer

        // a second paragraph goes in before the footer, and the list shows it there
        tapIn(parts, 2, R.id.tv_add_part);
        assertEquals(4, count(parts));
        // The new paragraph's view and the footer's view are of these two card view classes.
        assertTrue(item(parts, 2) instanceof com.example.administrator.vipguser.recycleView.cardViewModel.community.Article.EditAricleStep2ItemCardView);
        assertTrue(item(parts, 3) instanceof com.example.administrator.vipguser.recycleView.cardViewModel.community.Article.EditAricleStep2FooterCardView);

        typeIn(parts, 0, R.id.ed_title, "茶事");
        typeIn(parts, 1, R.id.ed_samll_title, "采茶");
        typeIn(parts, 1, R.id.ed_content, "清晨上山");
        typeIn(parts, 2, R.id.ed_samll_title, "炒茶");
        typeIn(parts, 2, R.id.ed_content, "铁锅翻炒");
        // Only the second paragraph gets a picture. The first is sent with an empty imgUrl.
        tapIn(parts, 2, R.id.ll_add_image);
        chooseInDialog("从手机相册选择");
        pickFromAlbum(step2, phone.get(1));
        // The picture counts as added once the paragraph's image view is visible.
        waitFor("paragraph picture", () -> item(parts, 2).findViewById(R.id.iv_image).getVisibility() == View.VISIBLE);

        com.alibaba.fastjson.JSONObject post = previewAndFinish(step2, "/gmall/create/article/article.jsp?");
        assertTrue(article.isFinishing());
        assertEquals("3", post.getString("pattern"));
        assertEquals("茶事", post.getString("title"));
        com.alibaba.fastjson.JSONArray docs = post.getJSONArray("docCases");
        assertEquals(2, docs.size());
        assertEquals("采茶", docs.getJSONObject(0).getString("title"));
        // showIndex counts paragraphs from 1, in list order.
        assertEquals("1", docs.getJSONObject(0).getString("showIndex"));
        assertEquals("", docs.getJSONObject(0).getString("imgUrl"));
        assertEquals("铁锅翻炒", docs.getJSONObject(1).getString("content"));
        assertEquals("2", docs.getJSONObject(1).getString("showIndex"));
        assertTrue(docs.getJSONObject(1).getString("imgUrl").startsWith("http"));
    }

    /** The list in a 720x150 window scrolled to an item: the views of items out of sight are reused for others. */
    private static View shown(RecyclerView list, int position) {
        // Scrolls to the item, then lays the list out 150 high. Only a few items near the position
        // keep holders, and views of the others are rebound to new positions.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 150);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void thirteenParagraphsKeepTheirOwnTextAsTheListScrolls() throws Exception {
        phonePhotos(1);
        EditAricleStep2Activity step2 = openArticleStep2();
        RecyclerView parts = list(step2);
        typeIn(parts, 0, R.id.ed_title, "茶事");
        // Each add puts a paragraph before the footer, which then sits at position i. Starting
        // from the title, one paragraph and the footer at 2, taps at 2 to 13 give thirteen
        // paragraphs.
        for (int i = 2; i <= 13; i++) {
            tapIn(parts, i, R.id.tv_add_part);
        }
        for (int i = 1; i <= 13; i++) {
            ((EditText) shown(parts, i).findViewById(R.id.ed_samll_title)).setText("第" + i + "段");
        }
        ((EditText) shown(parts, 2).findViewById(R.id.ed_samll_title)).setText(""); // the second title deleted
        com.alibaba.fastjson.JSONArray docs = previewAndFinish(step2, "/gmall/create/article/article.jsp?").getJSONArray("docCases");
        assertEquals(13, docs.size());
        for (int i = 1; i <= 13; i++) {
            // Paragraph i is docCases entry i - 1. Only entry 1, paragraph 2, is expected empty.
            assertEquals(i == 2 ? "" : "第" + i + "段", docs.getJSONObject(i - 1).getString("title"));
        }
    }

    @Test
    public void galleryTabsPagingMaximumPreviewAndDelete() throws Exception {
        // Two phone pictures, used later by the phone picker.
        phonePhotos(2);
        CreateActModeActivity_new create = openCreate();
        tapItem(list(create), 1); // 微言
        chooseInDialog("从G.mall图库中选择");
        PhotoFromGmallActivity gallery = go(PhotoFromGmallActivity.class);
        RecyclerView pictures = (RecyclerView) gallery.findViewById(R.id.listview);
        waitFor("two pages of pictures", () -> count(pictures) == 12); // 10 a page, the rest on load-more
        // The right tab adds a second fragment whose own list holds the moving pictures. The left
        // tab brings back the first.
        gallery.findViewById(R.id.tv_right).performClick(); // the moving pictures tab
        waitFor("moving pictures", () -> gallery.getSupportFragmentManager().getFragments().size() == 2
                && count((RecyclerView) gallery.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview)) == 3);
        gallery.findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a tap previews the picture; 使用 takes it
        tapItem(pictures, 1);
        ShowPhotoActivity_new look = go(ShowPhotoActivity_new.class);
        // The title counts from 1 over all loaded pictures: position 1 of 12 shows 2/12.
        assertEquals("2/12", ((android.widget.TextView) look.findViewById(R.id.tv_title)).getText().toString());
        topRight(look); // 使用
        EditCriticalActivity critical = go(EditCriticalActivity.class);
        // Two tiles: the chosen picture and the add tile.
        assertEquals(2, count(photoRow(critical)));

        // the gallery again, for one picture at most
        tapIn(photoRow(critical), 1, R.id.iv_photo);
        chooseInDialog("从G.mall图库中选择");
        PhotoFromGmallActivity one = go(PhotoFromGmallActivity.class);
        RecyclerView more = (RecyclerView) one.findViewById(R.id.listview);
        waitFor("pictures", () -> count(more) >= 10);
        // The first top-bar tap enters selection. After one pick, the second is refused with a
        // dialog because this visit allows one picture.
        topRight(one); // 选择
        tapItem(more, 3);
        tapItem(more, 4);
        assertTrue(dialogShows("最多可选1张图片"));
        topRight(one); // 完成
        shadowOf(Looper.getMainLooper()).idle();
        // Three tiles: two photos and the add tile.
        assertEquals(3, count(photoRow(critical)));

        // the phone, for one picture at most
        tapIn(photoRow(critical), 2, R.id.iv_photo);
        chooseInDialog("从手机相册选择");
        PhotoListFromDeviceActivity phone = go(PhotoListFromDeviceActivity.class);
        tapItem(list(phone), 0);
        tapItem(list(phone), 1);
        // The phone picker refuses the second pick with its own wording of the same limit.
        assertTrue(dialogShows("最多可选择1张图片"));
        phone.findViewById(R.id.tv_subimt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, count(photoRow(critical)));

        // preview the second photo, swipe to the third and delete that one
        Object third = item(photoRow(critical), 2).findViewById(R.id.iv_photo).getTag();
        tapIn(photoRow(critical), 1, R.id.iv_photo);
        ShowPhotoActivity_new preview = go(ShowPhotoActivity_new.class);
        // The preview counts photos only: the second of three shows 2/3, and the add tile is not
        // counted.
        assertEquals("2/3", ((android.widget.TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        ((android.support.v4.view.ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", ((android.widget.TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        // Spaces this tap from the earlier top-bar tap, for the reason pause gives.
        pause();
        preview.findViewById(R.id.iv_rightimg).performClick();
        chooseInDialog("删除");
        assertEquals(3, count(photoRow(critical)));
        for (int i = 0; i < 2; i++) {
            // Neither remaining photo carries the deleted photo's tag.
            assertFalse(third.equals(item(photoRow(critical), i).findViewById(R.id.iv_photo).getTag()));
        }
    }

    @Test
    public void galleryWithoutALimitAndItsListRebuilt() {
        loginToChat();
        // Built with no intent, so the gallery gets no limit from its caller.
        ActivityController<PhotoFromGmallActivity> c = Robolectric.buildActivity(PhotoFromGmallActivity.class).setup();
        PhotoFromGmallActivity gallery = c.get();
        RecyclerView pictures = (RecyclerView) gallery.findViewById(R.id.listview);
        waitFor("pictures", () -> count(pictures) >= 10);
        topRight(gallery); // 选择: with no limit given, up to five
        tapItem(pictures, 0);
        tapItem(pictures, 1);
        assertEquals(2, gallery.getCheckCount());

        // the list's view is made again while the list lives
        android.support.v4.app.Fragment list = gallery.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching with commitNow destroys the fragment's view and makes a new one,
        // while the fragment instance stays.
        gallery.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        gallery.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        waitFor("pictures again", () -> count((RecyclerView) list.getView().findViewById(R.id.listview)) >= 10);

        // the system rebuilds the screen: one list again, and a tap opens one preview
        List<android.support.v4.app.Fragment> lists = c.recreate().get().getSupportFragmentManager().getFragments();
        assertEquals(1, lists.size());
        RecyclerView rebuilt = (RecyclerView) lists.get(0).getView().findViewById(R.id.listview);
        waitFor("the rebuilt list's pictures", () -> count(rebuilt) >= 10);
        // Earlier started intents are cleared so that only the tap's intents are counted below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapItem(rebuilt, 0);
        assertEquals(ShowPhotoActivity_new.class.getName(), started().getComponent().getClassName());
        // After the one preview, no second intent was started by the same tap.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refusalsAndARetryAfterAFailedUpload() {
        CreateActModeActivity_new create = openCreate();
        tapItem(list(create), 0); // 随笔
        EditJottingsActivity edit = go(EditJottingsActivity.class);
        topRight(edit);
        // An empty jotting is refused with a toast before any upload.
        assertEquals("上传内容不能为空!", lastToast());

        // the server is gone: the upload fails, and 发送 can be pressed again
        ((EditText) edit.findViewById(R.id.editext_sendmsg)).setText("一句话");
        // With the server stopped, the upload started by the next tap fails.
        server.stop();
        pause();
        edit.getRightTextView().performClick();
        // The send button is disabled while the upload runs. It is enabled again after the
        // failure, and the editor stays open.
        assertFalse(edit.getRightTextView().isEnabled());
        waitFor("the failure", () -> edit.getRightTextView().isEnabled());
        assertFalse(edit.isFinishing());

    }

    @Test
    public void previewPageForEachPattern() {
        // A plain activity is enough, since only the intent that upLoadPreviewHtml5 starts is
        // checked.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Pairs of pattern and page: 1 微言, 2 笔记, 3 文章, plus 4 and 16.
        String[][] pages = {{"1", "fewwords/fewwords.jsp"}, {"2", "notes/notes.jsp"}, {"3", "article/article.jsp"},
                {"4", "ad/ad.jsp"}, {"16", "tutorial/tutorial.jsp"}};
        for (String[] p : pages) {
            EditCriticalActivity.upLoadPreviewHtml5(a, p[0], "77");
            Intent preview = shadowOf(a).getNextStartedActivity();
            // For each pattern, goToHtml5Type gives the same page path that the preview intent's
            // WebUrl contains.
            assertEquals(p[0], "/gmall/create/" + p[1] + "?", com.example.administrator.vipguser.fragment.CommunityListFragment.goToHtml5Type(p[0]));
            assertTrue(p[0], preview.getStringExtra("WebUrl").contains("/gmall/create/" + p[1] + "?"));
            // The id passed in comes back as the activityID extra.
            assertEquals("77", preview.getStringExtra("activityID"));
        }
    }
}
