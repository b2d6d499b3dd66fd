/*
 * Edits and submits a share message for one third-party platform. onCreate inflates the page,
 * findView binds the views and listeners, and then init picks the ThirdParty from the
 * "share_category" extra and preloads the "desc" text. afterTextChanged keeps the text within 100
 * units of Util.count and shows how many remain. Submit writes the edited text back into the
 * bundle and hands it to the ThirdParty, whose response handler reports the outcome.
 */
package com.belnevia.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.share.util.Util;

import org.apache.http.Header;

/**
 * 分享内容编辑页面
 */
public class ShareActivity extends Activity implements TextWatcher, OnClickListener {
	private EditText mEtContent;
	private TextView mTvTitleName;
	private Button mBtnCount;
	private View mBackAction;
	private View mSubmitAction;
	private Bundle mBundle;
	private ProgressDialog mProgressDialog;
	private ThirdParty mThirdParty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_page);
		// findView must run first, because init writes into the views it binds.
		findView();	
		init();
	}

	private void init() {
		mBundle = getIntent().getExtras();
		// Both extras are required; "desc" must be non-null because its length is used to place
		// the cursor at the end.
		int category = mBundle.getInt("share_category");
		mThirdParty = ShareManager.getInstance(ShareActivity.this).getThirdParty(category);
        mTvTitleName.setText(getString(R.string.share_to_thirdparty, getString(mThirdParty.getLabel())));
		String content = mBundle.getString("desc");
        mEtContent.setText(content);
        mEtContent.setSelection(content.length());
	}

	private void findView() {
		mBackAction = this.findViewById(R.id.share_back);
		mSubmitAction = this.findViewById(R.id.share_submit);
		mTvTitleName = (TextView) this.findViewById(R.id.share_title_name);
		mEtContent = (EditText) this.findViewById(R.id.share_content);
		mBtnCount = (Button) this.findViewById(R.id.share_content_count);
		mBackAction.setOnClickListener(ShareActivity.this);
		mSubmitAction.setOnClickListener(ShareActivity.this);
		mBtnCount.setOnClickListener(ShareActivity.this);
		mEtContent.addTextChangedListener(ShareActivity.this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_back) {
			onBackPressed();
		} else if (v.getId() == R.id.share_content_count) {
			// Tapping the counter clears the text, which runs afterTextChanged and refreshes the
			// count.
			mEtContent.setText("");
		} else if (v.getId() == R.id.share_submit) {
            // The progress dialog is built once and reused until a successful response sets it
            // back to null.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(ShareActivity.this);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setTitle(R.string.share_wait);
                mProgressDialog.setIcon(android.R.drawable.ic_dialog_info);
                mProgressDialog.setMessage(getString(R.string.share_sharing));
            }
            mProgressDialog.show();
            // The edited text replaces the original "desc" in the same bundle that the ThirdParty
            // then sends.
            mBundle.putString("desc", mEtContent.getText().toString());
			mThirdParty.share(mBundle, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                        Throwable arg3) {
                    
                }

                @Override
                public void onSuccess(int state, Header[] headers, String msg) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // State 0 counts as success: it shows a toast, notifies any share listener and
                    // leaves the page. Other states only show a toast and keep the page open for
                    // another try.
                    if (state == 0) {
                        Toast.makeText(getApplicationContext(), R.string.share_share_success, Toast.LENGTH_LONG).show();
                        if (mThirdParty.getOnShareListener() != null) {
                            mThirdParty.getOnShareListener().onComplete(mThirdParty, null);
                        }
                        onBackPressed();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.share_share_failed, Toast.LENGTH_LONG).show();                        
                    }
                }
			    
			});
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = mEtContent.getText().toString();
		int contentCount = Util.count(content);
		Log.v("ShareActivity", "onTextChanged count = " + contentCount);
		// Over the limit the counter shows 0; otherwise it shows what is left, so a count of 37
		// shows 63.
		if (contentCount > 100) {
	        int editStart = mEtContent.getSelectionStart(); 
	        int editEnd = mEtContent.getSelectionEnd();
	        // The listener is detached while editing so that the deletions and setText do not
	        // re-enter this method.
	        mEtContent.removeTextChangedListener(ShareActivity.this);
	        // Trim characters before the cursor until the text fits the limit
	        while (Util.count(s.toString()) > 100 && editStart > 0) { 
	            // With a collapsed cursor, each pass removes one character before it. For example,
	            // text that counts 102 with the cursor at 105 loses characters 104 and 103 if each
	            // counts as one, leaving the cursor at 103. Trimming stops at the start of the
	            // text even if the text is still over the limit.
	            s.delete(editStart-1, editEnd); 
	            editStart--; 
	            editEnd--; 
	        } 
	        mEtContent.setText(s);
	        mEtContent.setSelection(editStart);
	        mEtContent.addTextChangedListener(ShareActivity.this);
	        mBtnCount.setText("0");
		} else {
			mBtnCount.setText(String.valueOf(100 - contentCount));
       	}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
