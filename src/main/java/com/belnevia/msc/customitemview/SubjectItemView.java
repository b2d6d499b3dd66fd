/*
 * Row for a subject entry: bindView shows the first attached file's image, or a fixed drawable
 * when there are no files, along with the title, body and read count, and a click logs a tracking
 * event with the title and opens SubjectActivity for the entry's id.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.SubjectActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.utils.MTACustomTrackUtil;

public class SubjectItemView extends BaseItemModel<TContent> {

    TextView titleTextView;

    TextView contentTextView;

    TextView scanNumTextView;

    ImageView imageView;

    DisplayOption options;

    public SubjectItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Only the first file is used for the image; the fallback drawable keeps the image view
        // filled when the list is empty.
        if (model.getContent().getFiles().size() > 0) {
            ImageLoader.getInstance().displayImage(((TFile) model.getContent().getFiles().get(0)).getUrl(), imageView, options.mMovementDisplayImageOptions);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837565", imageView, options.mMovementDisplayImageOptions);
        }
        titleTextView.setText(model.getContent().getTitle());
        contentTextView.setText(model.getContent().getBody());
        // The read count is converted to text with String.valueOf, so a count of 0 shows as "0".
        scanNumTextView.setText(String.valueOf(model.getContent().getStat().getReadCount()));
    }

    void containerClick() {
        // The custom event is keyed by the subject title before the activity starts.
        MTACustomTrackUtil.trackCustomKVEvent(getContext(), "subject_item_click", "title", model.getContent().getTitle());
        SubjectActivity_.intent(getContext()).id(model.getContent().getId()).start();
    }

}
