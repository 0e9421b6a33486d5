/*
 * Lists one folder as a three-column grid of name labels. It shows the picture folder from
 * AppConfig.savePath, or a public movies subfolder when the intent extra "fromVideo" is true. The
 * list is read once in onCreate, so files saved later appear only when the activity is created
 * again. For pictures, each cell also decodes its file into a downsampled thumbnail drawn above
 * the name.
 */
package com.cysavan.android.gpulumera.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cysavan.android.gpulumera.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The album: the pictures the camera saved, newest first, or its videos when opened with "fromVideo".
 */
public class ActivityAlbum extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean videos = getIntent().getBooleanExtra("fromVideo", false);
        File dir = videos ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Kirakira")
                : new File(AppConfig.savePath);
        // listFiles returns null when the folder is missing or unreadable, and that case becomes
        // an empty grid.
        File[] found = dir.listFiles();
        List<File> files = new ArrayList<>(found == null ? Collections.<File>emptyList() : Arrays.asList(found));
        // Sorts in reverse natural File order, that is, by descending path name.
        Collections.sort(files, Collections.reverseOrder());
        // Each column gets a third of the screen width, so a 1080 px screen gives 360 px
        // thumbnails.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Resource id 0 is never inflated, because getView builds its own TextView.
        grid.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                File file = getItem(position);
                item.setText(file.getName());
                if (!videos) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 4 decodes a quarter of each side, so a 4000x3000 photo
                    // becomes a 1000x750 bitmap.
                    options.inSampleSize = 4;
                    Bitmap thumb = BitmapFactory.decodeFile(file.getPath(), options);
                    if (thumb != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), thumb);
                        // Keeps the aspect ratio at column width: a 1000x750 thumbnail in a 360 px
                        // column is bounded to 360x270.
                        drawable.setBounds(0, 0, size, size * thumb.getHeight() / thumb.getWidth());
                        item.setCompoundDrawables(null, drawable, null, null);
                    }
                }
                return item;
            }
        });
        setContentView(grid);
    }
}
