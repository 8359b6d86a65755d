/*
 * Reads the device's video media store once in initView, newest-modified first, and fills three
 * lists in step: the path and duration fields, plus a local list of display labels. A row is
 * skipped before anything is added when its path is null or no longer names an existing file, so a
 * label's index always matches the same index in paths and durations. A click looks up both by
 * position, posts the event and finishes the screen. A query that yields no usable rows shows
 * tv_empty instead of the list.
 */
package com.example.administrator.vipguser.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.chat.ChooseVideoCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本机视频：通过 MediaStore 列出视频，点击后发出 ChooseVideoCallBack(时长（秒）, 路径) 并关闭。
 */
public class VideoListActivity extends GBaseActivity {
    private ListView listview_items;
    /**
     * Filled in parallel with durations and the label list; the click handler depends on all three
     * having the same order and length.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_listview_layout);
        setTopTitle("选择视频");
        setLeftImg(0, R.drawable.selector_back);
        initView();
    }

    private void initView() {
        listview_items = (ListView) findViewById(R.id.listview_items);
        List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes read below: 0 is the file path, 1 the
            // display name, 2 the duration.
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Entries whose file has been deleted are dropped before any list is touched,
                    // which keeps the three lists aligned.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    String name = cursor.getString(1);
                    int duration = cursor.getInt(2);
                    paths.add(path);
                    durations.add(duration);
                    // Falls back to the file's own name when DISPLAY_NAME is null, then appends
                    // the formatted length, e.g. "clip.mp4  1:15".
                    names.add((name == null ? new File(path).getName() : name) + "  " + formatDuration(duration));
                }
            }
        } catch (Exception e) {
            // 没有读取权限等情况下按没有视频处理
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Also reached when the query threw before any row was added, since names is then still
        // empty.
        if (names.isEmpty()) {
            TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
            tv_empty.setText("没有找到视频");
            tv_empty.setVisibility(View.VISIBLE);
            listview_items.setVisibility(View.GONE);
            return;
        }
        listview_items.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listview_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MediaStore gives milliseconds; the chat sends the length in seconds
                EventBus.getDefault().post(new ChooseVideoCallBack(durations.get(position) / 1000, paths.get(position)));
                finish();
            }
        });
    }

    /**
     * 毫秒转成 分:秒，如 75000 -> "1:15"
     */
    private static String formatDuration(int millis) {
        // Integer division drops the remainder, so 75999 ms becomes 75 s and shows "1:15". The
        // seconds part is zero-padded, so 65000 shows "1:05". Minutes are not capped, so a
        // one-hour clip shows "60:00".
        int seconds = millis / 1000;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
