/*
 * Shows one embedded comment as HTML in a list row and gives it tap and long-press actions. A tap
 * posts the row's TripleEntity on the default EventBus. A long press shows one of two menus,
 * depending on whether the session user owns the comment. Copying goes through parseHtml, which
 * turns the HTML into a Spanned and hands it to loadHtml, which puts plain text on the clipboard.
 * EmbedCommentItemView_ overrides both so the parsing runs on BackgroundExecutor and the clipboard
 * write runs on the main looper.
 */
package com.belnevia.msc.customitemview;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.entity.TripleEntity;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.html.Html;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class EmbedCommentItemView extends BaseItemModel<TripleEntity> {

    HtmlTextView tvContent;
    ClipboardManager clipboardManager;

    @Inject
    TInterestService.AsyncIface interestService;
    @Inject
    Session session;
    Visitor vistor;
    int qa_color_94b8aa,qa_color_686868;

    /**
     * Menu for the user's own comments, with positions following R.array.MS_MYCOMMENT_MENU: index
     * 0 posts the comment on the bus and index 1 copies its text. Any other index does nothing.
     */
    private MenuDialog.OnMenuClick myMenuClickListener=new MenuDialog.OnMenuClick() {
        @Override
        public void onMenuClickChanged(MenuDialog dialog, int index) {
            switch (index) {
                case 0:
                    EventBus.getDefault().post(model.getContent());
                    break;
                case 1:
                    parseHtml(model.getContent().getTriple().getRight());
                    break;
            }

        }
    };
    /**
     * Menu for other users' comments: indices 0 and 1 act as in the own-comment menu. Index 2
     * opens the report dialog only when vistor.checkVisitor returns false for this context.
     */
    private MenuDialog.OnMenuClick menuClickListener=new MenuDialog.OnMenuClick() {
        @Override
        public void onMenuClickChanged(MenuDialog dialog, int index) {
            switch (index) {
                case 0:
                    EventBus.getDefault().post(model.getContent());
                    break;
                case 1:
                    parseHtml(model.getContent().getTriple().getRight());
                    break;
                case 2:
                    if (!vistor.checkVisitor(getContext())) {
                        showAccureDialog();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void bindView() {
        // The right element of the triple holds the HTML body, the same string that the copy
        // entries parse.
        tvContent.setHtml(model.getContent().getTriple().getRight(), true);
        tvContent.setTextColor(qa_color_686868);
        tvContent.setLinkTextColor(qa_color_94b8aa);
    }

    void llContent() {
        EventBus.getDefault().post(model.getContent());
    }

    void longClickContent() {

        // A null owner counts as not mine, so session.isMe is only asked about a non-null owner,
        // and such comments get the menu with the report entry.
        if (model.getContent().getTriple().getOwner() == null
                || !session.isMe(model.getContent().getTriple().getOwner())) {
            DialogUtil.showMenuDialog(getContext(), R.array.MS_COMMENT_MENU, menuClickListener);
        } else {
            DialogUtil.showMenuDialog(getContext(), R.array.MS_MYCOMMENT_MENU, myMenuClickListener);
        }
    }

    public EmbedCommentItemView(Context context) {
        super(context);
    }

    private void showAccureDialog() {
        MenuDialog dialogView = new MenuDialog(getContext());
        dialogView.setArray(R.array.MSC_ACC);
        dialogView.setOnMenuClick(new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog dialog, final int index) {
                // The chosen index is sent as a short along with the triple's left element and an
                // empty text. The success toast comes only from onComplete.
                interestService.tipOff(TBiz.COMMENT, model.getContent().getTriple().getLeft(),
                        (short) index, "", new Callback<Void>() {

                            @Override
                            public void onComplete(Void result) {
                                ToastUtils.show(getContext(),
                                        R.string.MSC_ACC_SUCESS);
                            }

                        });
            }
        });
        dialogView.show();
    }

    // Run on a background thread by the generated subclass
    void parseHtml(String source) {
        Spanned spanned = Html.fromHtml(source);
        loadHtml(spanned);
    }

    // Posted to the main thread by the generated subclass
    void loadHtml(Spanned spanned) {
        // toString drops the spans, so the clipboard receives the text without formatting.
        clipboardManager.setText(spanned.toString());
        ToastUtils.show(getContext(), R.string.PIDC_COPYVALID);
    }
}
