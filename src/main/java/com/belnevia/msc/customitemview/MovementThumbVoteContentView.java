/*
 * Renders an image-based vote: a grid of thumbnail options, the question text, and either a vote
 * button or a summary of what was chosen. afterViews creates the grid adapter, so it must run
 * before bindView. bindView fills the grid from movementDetailDataService using the shared
 * checkbox listener. The listener keeps checkedButtons within the vote's limit. movementVote
 * collects the selected options, submits them through voteService, then stores the returned vote
 * as the model and calls bindView again so the result shows.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.vote.TVote;
import com.belnevia.msc.openapi.vote.TVoteItem;
import com.belnevia.msc.openapi.vote.TVoteService;
import com.belnevia.msc.service.MovementDetailDataService;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.UnScrollGridView;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MovementThumbVoteContentView extends BaseItemModel<TVote> {

    @Inject
    private TVoteService.AsyncIface voteService;

    UnScrollGridView grid_thumbs;

    SimpleModelAdapter adapter;

    Visitor vistor;

    MovementDetailDataService movementDetailDataService;

    /**
     * Counts the checkboxes currently ticked across the grid. It is the only state the limit check
     * reads.
     */
    private Set<CompoundButton> checkedButtons = new HashSet<CompoundButton>();

    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Example with a limit of 2 and two boxes ticked: ticking a third finds size 2 >=
                // 2 and unticks it. That untick calls this listener again with false, and the
                // remove is a no-op because the box was never added. A toast then states the
                // limit.
                if (checkedButtons.size() >= model.getContent().getLimit()) {
                    buttonView.setChecked(false);
                    ToastUtils.show(getContext(), getContext().getString(R.string.vote_limit, model.getContent().getLimit()));
                } else {
                    checkedButtons.add(buttonView);
                }

            } else {
                checkedButtons.remove(buttonView);
            }
        }
    };

    TextView movementVoteTitle;

    TextView movementVoteResult;

    Button movementVote;

    public MovementThumbVoteContentView(Context context) {
        super(context);
    }

    void afterViews() {
        // Created here, not in bindView, so each rebind reuses one adapter and only swaps its
        // contents.
        adapter = new SimpleModelAdapter(getContext(), movementDetailDataService.getModelFactory());
        grid_thumbs.setAdapter(adapter);
    }

    @Override
    public void bindView() {
        // Clears the rows from any earlier bind, so rebinding after a vote does not append a
        // second set of options.
        if (adapter.getList() != null) {
            adapter.clearList();
        }

        ArrayList<TFile> thumbs = new ArrayList<TFile>();
        // One thumbnail per vote item, in item order. The full list goes to getGridThumbVotes
        // along with the vote, its voted flag and the limit listener.
        for (TVoteItem voteItem : model.getContent().getItems()) {
            thumbs.add(voteItem.getThumb());
        }
        adapter.addList(movementDetailDataService.getGridThumbVotes(model.getContent(), model.getContent().isVoted(), thumbs,
                listener));
        adapter.notifyDataSetChanged();


        movementVoteTitle.setText(model.getContent().getContent().getBody());

        // Once the vote has been cast, the button is removed and the chosen options are listed.
        // Before that, only the button is visible.
        if (model.getContent().isVoted()) {
            movementVoteResult.setVisibility(View.VISIBLE);
            movementVoteResult.setText(getVoteResult());

            movementVote.setVisibility(View.GONE);
        } else {
            movementVoteResult.setVisibility(View.GONE);

            movementVote.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the titles of the items marked as voted, in item order, with "、". Example: items A
     * (voted), B (not voted) and C (voted) give "A、C". With no voted items, an empty string is
     * placed into vote_result.
     */
    private String getVoteResult() {
        StringBuilder resultBuilder = new StringBuilder();
        boolean hasChecked = false;
        for (TVoteItem voteItem : model.getContent().getItems()) {
            if (voteItem.isVoted()) {
                if (hasChecked) {
                    resultBuilder.append("、").append(voteItem.getTitle());
                } else {
                    resultBuilder.append(voteItem.getTitle());
                }
                hasChecked = true;
            }
        }
        return getResources().getString(R.string.vote_result, resultBuilder.toString());
    }

    void movementVote() {
        // Nothing happens unless vistor.checkVisitor returns false for this context.
        if (!vistor.checkVisitor(getContext())) {
            Set<Long> choices = new HashSet<Long>();
            // Selected option ids come from the adapter's current rows. A set drops duplicates,
            // and an empty set stops here with a toast, before any progress indicator appears.
            choices.addAll(movementDetailDataService.getSelectedThumbVotes(adapter.getList()));

            if (choices.isEmpty()) {
                ToastUtils.show(getContext(), R.string.vote_choose_empty);
                return;
            }

            ProgressUtils.showProgress(getContext());

            voteService.vote(model.getContent().getId(), choices, new Callback<TVote>() {
                @Override
                public void onComplete(TVote result) {
                    // The result is applied only while the view still has a context. It toasts any
                    // points above zero, replaces the model with the returned vote, rebinds and
                    // then hides the progress indicator.
                    if(MovementThumbVoteContentView.this.getContext() != null) {

                        if(result.getPoint() > 0) {
                            ToastUtils.showSuper(MovementThumbVoteContentView.this.getContext(),
                                    MovementThumbVoteContentView.this.getContext().getString(R.string.vote_success_point, result.getPoint()));
                        }
                        model.setContent(result);

                        bindView();

                        ProgressUtils.hideProgress();
                    }
                }

                @Override
                public void onError(AppException ex) {
                    // The parent callback handles the error first, then the progress indicator
                    // shown before the request is hidden.
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                }
            });
        }
    }
}
