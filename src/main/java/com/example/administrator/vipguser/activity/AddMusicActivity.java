/*
 * Reads the device's music from MediaStore into two parallel lists of file paths and display names
 * and shows the names. A tap posts a MusicPath event on EventBus with the chosen local path and
 * closes the page. With nothing found, an empty-state text is shown instead of the list.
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
import com.example.administrator.vipguser.beans.MusicPath;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择背景音乐：通过 MediaStore 列出本机音乐，点击后发出 MusicPath（isPhoto 为 false）并关闭。
 */
public class AddMusicActivity extends GBaseActivity {
    private ListView listview_items;
    /**
     * paths and names are filled together, so the same index in each describes the same song and
     * matches the list position.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_listview_layout);
        setTopTitle("添加音乐");
        setLeftImg(0, R.drawable.selector_back);
        initView();
    }

    private void initView() {
        listview_items = (ListView) findViewById(R.id.listview_items);
        Cursor cursor = null;
        try {
            // Asks for the file path as column 0 and the title as column 1, only rows flagged as
            // music, sorted by title.
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // A row whose file is missing is skipped for both lists, which keeps them
                    // aligned.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    String title = cursor.getString(1);
                    paths.add(path);
                    // A song with no title is shown by its file name, for example "song.mp3".
                    names.add(title == null ? new File(path).getName() : title);
                }
            }
        } catch (Exception e) {
            // 没有读取权限等情况下按没有音乐处理
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The list is hidden and tv_empty shown, with no click handler set, when no usable file
        // was found or the query failed.
        if (names.isEmpty()) {
            TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
            tv_empty.setText("没有找到音乐");
            tv_empty.setVisibility(View.VISIBLE);
            listview_items.setVisibility(View.GONE);
            return;
        }
        listview_items.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listview_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicPath musicPath = new MusicPath();
                musicPath.setPhoto(false);
                musicPath.setFileName(names.get(position));
                // 本地文件路径：发布时以文件上传（不含 http 的地址会作为文件上传）
                musicPath.setAttachUrl(paths.get(position));
                musicPath.setAttachId("");
                // The event is posted before finish, so any subscriber gets the chosen music while
                // this page closes.
                EventBus.getDefault().post(musicPath);
                finish();
            }
        });
    }
}
