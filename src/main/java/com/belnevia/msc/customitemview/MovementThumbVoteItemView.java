/*
 * Renders one option cell of an image vote: its thumbnail, title, and either a checkbox for
 * choosing it or its vote count. Besides the vote item itself, the model carries three attributes:
 * the "isVoted" flag choosing the mode, the "files" list of all option images, and the "Listener"
 * that enforces the selection limit. Tapping the thumbnail opens a gallery over all the files,
 * starting at this option's image. displayOption and the view fields are assigned outside this
 * class.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.vote.TVoteItem;

import java.util.ArrayList;

public class MovementThumbVoteItemView extends BaseItemModel<TVoteItem> {

    ImageView vote_image;

    TextView tv_desc;

    TextView tv_vote_count;

    CheckBox cb_thumb_vote;

    DisplayOption displayOption;

    ArrayList<TFile> files = new ArrayList<TFile>();

    public MovementThumbVoteItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        ImageLoader.getInstance().displayImage(model.getContent().getThumb().getThumbUrl(), vote_image,
                displayOption.mTweetDisplayImageOptions);
        tv_desc.setText(model.getContent().getTitle());
        bindVote();
    }

    private void bindVote() {
        // The attribute decides which mode this cell uses. The item's own isVoted value only picks
        // the count background.
        boolean isVoted = model.getAttr("isVoted", Boolean.class);

        // Emptied before refilling so that rebinding the same cell replaces the gallery list
        // rather than growing it.
        files.clear();

        files.addAll(model.getAttr("files", ArrayList.class));

        final CompoundButton.OnCheckedChangeListener listener =
                (CompoundButton.OnCheckedChangeListener) model.getAttr("Listener", Object.class);

        if (isVoted) {
            cb_thumb_vote.setVisibility(View.GONE);
            tv_vote_count.setVisibility(View.VISIBLE);

            tv_vote_count.setText(String.valueOf(model.getContent().getVoteCount()));

            // After voting, the option this user voted for gets the voted background and the
            // others get the normal one.
            if (model.getContent().isVoted()) {
                tv_vote_count.setBackgroundResource(R.drawable.vote_count_voted_bg);
            } else {
                tv_vote_count.setBackgroundResource(R.drawable.vote_count_normal_bg);
            }

            tv_vote_count.setText(String.valueOf(model.getContent().getVoteCount()));
        } else {
            cb_thumb_vote.setVisibility(View.VISIBLE);
            // Ticking first records the state on the model and then calls the shared listener,
            // which may untick the box again when the limit is reached. That untick runs this
            // handler a second time with false.
            cb_thumb_vote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    model.setCheck(isChecked);
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            });
            tv_vote_count.setVisibility(View.GONE);
        }
    }

    void vote_image() {

        ArrayList<String> names = new ArrayList<String> ();

        ArrayList<String> showNames = new ArrayList<String> ();

        // Builds two lists kept at matching positions: URLs to load and names to show, one entry
        // per file.
        for (TFile file : files) {
            names.add(file.getUrl());
            showNames.add(file.getName());
        }

        // Finds the first file whose name equals this thumbnail's name. If names repeat, the first
        // match is used, and indexOf gives -1 when there is no match.
        int index = showNames.indexOf(model.getContent().getThumb().getName());

        GalleryActivity_.intent(getContext()).index(index).imageNames(showNames).imageUris(names).start();
    }
}
