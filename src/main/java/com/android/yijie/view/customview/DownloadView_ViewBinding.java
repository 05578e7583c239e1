package com.android.yijie.view.customview;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.pumpkinplayer.R;

/**
 * Assigns both icon fields by id from view_download, which must hold them as ImageViews.
 */
public class DownloadView_ViewBinding implements Unbinder {
    public DownloadView_ViewBinding(DownloadView downloadView, View view) {
        downloadView.viewDownloadIv1 = Utils.findRequiredViewAsType(view, R.id.view_download_iv1, "field 'viewDownloadIv1'", ImageView.class);
        downloadView.viewDownloadIv2 = Utils.findRequiredViewAsType(view, R.id.view_download_iv2, "field 'viewDownloadIv2'", ImageView.class);
    }
}
