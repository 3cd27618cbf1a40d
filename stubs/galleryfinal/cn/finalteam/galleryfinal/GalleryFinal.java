// Stand-in for GalleryFinal: openGallerySingle shows a plain dialog with a grid of the device's
// pictures (MediaStore, newest first, drawn through the configured ImageLoader); a tap returns that
// picture's path, and no pictures or a cancel returns a failure message.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * Unlike the library, which starts its own picker activity, this picker is a dialog shown on
 * config.context, so init must run first and that context must be an Activity, or the cast in
 * openGallerySingle throws; the FunctionConfig argument is ignored.
 */
public class GalleryFinal {
    private static CoreConfig config;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
        config = coreConfig;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig functionConfig, OnHanlderResultCallback callback) {
        Activity activity = (Activity) config.context;
        List<String> paths = new ArrayList<>();
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) paths.add(c.getString(0));
        } catch (RuntimeException e) { // no permission or no media provider: same as no pictures
            e.printStackTrace();
        }
        if (paths.isEmpty()) {
            callback.onHanlderFailure(requestCode, "没有找到图片");
            return;
        }
        int size = activity.getResources().getDisplayMetrics().widthPixels / 4;
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GFImageView view = convertView != null ? (GFImageView) convertView : new GFImageView(activity);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                config.imageLoader.displayImage(activity, getItem(position), view, new ColorDrawable(0xFFCCCCCC), size, size);
                return view;
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(grid)
                .setOnCancelListener(d -> callback.onHanlderFailure(requestCode, "取消选择")).create();
        grid.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            callback.onHanlderSuccess(requestCode, Collections.singletonList(new PhotoInfo(paths.get(position))));
        });
        dialog.show();
    }
}
