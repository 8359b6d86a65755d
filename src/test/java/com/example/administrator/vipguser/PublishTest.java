package com.example.administrator.vipguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.activity.CreateActModeActivity_new;
import com.example.administrator.vipguser.activity.EditJottingsActivity;
import com.example.administrator.vipguser.activity.PhotoListFromDeviceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Writing and publishing (issue 7): 随笔, 微言, 笔记, 文章 and the photo pickers, from the app's start. */
public class PublishTest extends AppTestBase {

    private CommunityActivity community;

    /** Chat → 玩 → create: the 表达 screen with its four kinds. */
    private CreateActModeActivity_new openCreate() {
        loginToChat().findViewById(R.id.tv_right_text).performClick();
        community = follow(CommunityActivity.class);
        community.findViewById(R.id.ic_create).performClick();
        return follow(CreateActModeActivity_new.class);
    }

    /** Puts n pictures on the phone and lets MediaStore list them (newest first), as the picker reads them. */
    private static List<String> phonePhotos(int n) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dcim");
        dir.mkdirs();
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        List<String> paths = new ArrayList<String>();
        for (int i = n; i >= 1; i--) {
            File f = new File(dir, "p" + i + ".png");
            StartApp.writePng(f);
            cursor.addRow(new Object[]{i, f.getAbsolutePath()});
            paths.add(f.getAbsolutePath());
        }
        PhoneMedia.rows = cursor;
        org.robolectric.Robolectric.buildContentProvider(PhoneMedia.class).create(MediaStore.AUTHORITY);
        return paths;
    }

    /** The phone's media store: answers each query with the pictures put there last. */
    public static class PhoneMedia extends android.content.ContentProvider {
        static MatrixCursor rows;

        public boolean onCreate() {
            return true;
        }

        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            for (rows.moveToPosition(-1); rows.moveToNext(); ) {
                copy.addRow(new Object[]{rows.getLong(0), rows.getString(1)});
            }
            return copy;
        }

        /** The media scan that starting the camera asks for: the file keeps its file:// address here. */
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }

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

    /** Taps the item at a position of a list, once it is laid out. */
    private static void tapItem(RecyclerView list, int position) {
        item(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id inside the item at a position of a list. */
    private static void tapIn(RecyclerView list, int position, int id) {
        item(list, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the item at a position, once the list is laid out. */
    private static View item(final RecyclerView list, final int position) {
        waitFor("item " + position, new Callable<Boolean>() {
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 4000);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void chooseInDialog(String item) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void jottingWithPhoneAndCameraPhotosAppearsInCommunity() throws Exception {
        CreateActModeActivity_new create = openCreate();
        RecyclerView modes = (RecyclerView) create.findViewById(R.id.material_listview);
        assertEquals(4, count(modes));
        tapItem(modes, 0); // 随笔
        EditJottingsActivity edit = follow(EditJottingsActivity.class);
        RecyclerView grid = (RecyclerView) edit.findViewById(R.id.photolistview);
        assertEquals(1, count(grid)); // only the add tile

        List<String> phone = phonePhotos(3);
        tapIn(grid, 0, R.id.ll_addlayout);
        chooseInDialog("从手机相册选择");
        PhotoListFromDeviceActivity picker = follow(PhotoListFromDeviceActivity.class);
        RecyclerView all = (RecyclerView) picker.findViewById(R.id.material_listview);
        waitFor("phone photos", () -> count(all) == 3);
        tapItem(all, 0);
        tapItem(all, 2);
        picker.findViewById(R.id.tv_subimt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, count(grid)); // two photos and the add tile

        // a camera photo
        tapIn(grid, 2, R.id.ll_addlayout);
        chooseInDialog("拍照");
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        StartApp.writePng(new File(out.getPath()));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor("camera photo", () -> count(grid) == 4);

        ((EditText) edit.findViewById(R.id.editext_sendmsg)).setText("今天天气好");
        edit.getRightTextView().performClick();
        waitFor("published", edit::isFinishing);
        com.alibaba.fastjson.JSONObject post = server.lastPost();
        assertEquals("18", post.getString("pattern"));
        assertEquals("今天天气好", post.getString("title"));
        assertEquals(3, post.getJSONArray("coverUrlList").size());
        waitFor("the new post in the community list", () -> shows(community, "[随笔]  今天天气好"));
    }
}
