/*
 * Shows a media item's description in a details dialog.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;

import com.callevex.tvseries.R;
import com.callevex.tvseries.model.MediaDetailEntity;

public class MediaDescribeDialog extends BaseDialog {
    @BindView(R.id.tv_describe)
    TextView tvDescribe;

    public MediaDescribeDialog(Context context, MediaDetailEntity media) {
        super(context, R.layout.dialog_mediadescribe, R.style.dialog_details);
        // Tabs and line breaks are removed, ASCII colons become full-width ones, and the ends are
        // trimmed: "Plot:\n A" becomes "Plot： A".
        tvDescribe.setText(media.getDesc().replaceAll("[\\t\\n\\r]","").replace(":","：").trim());
    }
}
