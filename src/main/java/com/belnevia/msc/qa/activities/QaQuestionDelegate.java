/*
 * Handles an incoming question URI and starts another screen, without a layout of its own. When
 * the matcher returns 226 for the URI, the board named by the last path segment is loaded. On
 * success, a non-guest user with no stored flag file is sent to the tag picker in multi mode, and
 * everyone else goes to the main list. An error with code 103 leads to the invitation screen
 * unless the visitor check applies.
 */
package com.belnevia.msc.qa.activities;

import android.net.Uri;
import android.os.Bundle;

import com.google.inject.Inject;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.board.TBoardService;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.msc.utils.Visitor;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;

@EActivity
@RoboGuice
public class QaQuestionDelegate extends BaseActivity {

    @Inject
    TBoardService.AsyncIface boardService;

    @Inject
    Session session;

    @Bean
    MscUriMatch mscUriMatch;
    
    @Bean
    UserUtil userUtil;
    
    @Bean
    Visitor visitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        if (mscUriMatch.match(uri) == 226) {
            final long boardId = Long.valueOf(uri.getLastPathSegment());
            boardService.getBoard(boardId, new Callback<TBoard>() {

                @Override
                public void onComplete(TBoard result) {
                    // The flag file is keyed by user id and is written by QaQuestionTagsActivity
                    // after tags are submitted; a null read means that step hasn't happened for
                    // this user.
                    if(AppUtils.readObjectFromFile(getApplicationContext(), String.valueOf(session.getUser().getId()), Boolean.class) == null && !session.isGuest()){
                        QaQuestionTagsActivity_.intent(QaQuestionDelegate.this).board(result).blMulti(true).start();
                    }else{
                        QaMainListActivity_.intent(QaQuestionDelegate.this).boardId(boardId).start();
                    }
                }
                
                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                    // Error codes other than 103 get only the default handling, and no screen is
                    // opened.
                    if(ex.getCode() == 103){
                        if(visitor.checkVisitor(QaQuestionDelegate.this)){
                            finish();
                        } else {
                            QaInvationActivity_.intent(QaQuestionDelegate.this).boardId(boardId).start();
                        }
                    }
                }
            });
        }
        // This runs for every URI, matched or not, before the board callback arrives.
        finish();
    }
}
