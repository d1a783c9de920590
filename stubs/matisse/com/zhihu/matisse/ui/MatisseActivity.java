// Stand-in for Matisse: MatisseActivity, the picker. It lists the images of MediaStore
// (newest first, of the chosen mime types) with a thumbnail and name; a tap selects or unselects
// one, and "确定" or reaching maxSelectable returns RESULT_OK with the chosen content Uris under
// EXTRA_RESULT_SELECTION. With no images it finishes at once with no result.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final ArrayList<Uri> uris = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<Uri> selected = new ArrayList<>();
    private SelectionSpec spec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        if (spec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(spec.orientation);
        }
        loadImages();
        // With no images it finishes with RESULT_CANCELED and shows nothing, unlike Matisse, which
        // stays open and shows its empty view.
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button apply = new Button(this);
        apply.setText("确定");
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    returnSelection();
                }
            }
        });
        root.addView(apply);
        ListView list = new ListView(this);
        final ImageAdapter adapter = new ImageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = uris.get(position);
                if (!selected.remove(uri)) {
                    selected.add(uri);
                    if (selected.size() >= spec.maxSelectable) {
                        returnSelection();
                        return;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadImages() {
        String[] args = new String[spec.mimeTypes.size()];
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
        int i = 0;
        for (MimeType type : spec.mimeTypes) {
            selection.append(i == 0 ? "?" : ",?");
            args[i++] = type.toString();
        }
        selection.append(")");
        // Only the Images table is queried, so video types in spec.mimeTypes match no rows;
        // Matisse queries the Files table and lists videos too.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                selection.toString(), args, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            names.add(cursor.getString(1));
        }
        cursor.close();
    }

    private void returnSelection() {
        Intent data = new Intent();
        // Only the Uri list is returned; Matisse also puts the file paths under
        // EXTRA_RESULT_SELECTION_PATH, which this stub neither defines nor fills.
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            return uris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = spec.gridExpectedSize > 0 ? spec.gridExpectedSize
                    : (int) (96 * getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(MatisseActivity.this);
            ImageView thumb = new ImageView(MatisseActivity.this);
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(MatisseActivity.this);
            name.setText(names.get(position));
            row.addView(name);
            Uri uri = uris.get(position);
            row.setBackgroundColor(selected.contains(uri) ? 0x3300A0E9 : 0);
            if (spec.imageEngine != null) {
                spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (size * spec.thumbnailScale), null, thumb, uri);
            }
            return row;
        }
    }
}
