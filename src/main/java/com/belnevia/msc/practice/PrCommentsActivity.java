package com.belnevia.msc.practice;

import com.belnevia.msc.activities.BaseActivity;

import org.androidannotations.annotations.EActivity;

/**
 * 查看商家评论
 */
@EActivity
public class PrCommentsActivity extends BaseActivity {
}
