/*
 * Maps msc link Uris to integer codes using Android's UriMatcher. The constructor registers each
 * authority and path pattern with its code, and match looks a Uri up against them. Only the
 * authority and path are compared, so the scheme does not matter.
 */
package com.belnevia.msc.launcher;

import android.content.UriMatcher;
import android.net.Uri;

public class MscUriMatch {
	
	/**
	 * Any Uri that reaches no registered pattern yields NO_MATCH, which is -1.
	 */
	private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	public MscUriMatch(){
		uriMatcher.addURI("user", "#", 1); //查看用户
		uriMatcher.addURI("user", "find", 2); //查找用户
		uriMatcher.addURI("user", "profile", 3);//个人信息
		uriMatcher.addURI("user", "resume", 4);//个人简历
		uriMatcher.addURI("user", "cert", 5);//个人证书
		uriMatcher.addURI("user", "fav", 6);//个人收藏
		uriMatcher.addURI("tweet", null, 16); //按标签查看学校动态
		uriMatcher.addURI("tweet", "#", 17); //动态详情---有回复
		uriMatcher.addURI("tweet", "#/comment", 18); //查看回复
		uriMatcher.addURI("tweet", "post", 19); //发表动态
		uriMatcher.addURI("activity", "#", 33); //活动详情
		uriMatcher.addURI("activity", "#/comment", 34); //活动页面的评论列表
		uriMatcher.addURI("activity", "#/vote", 35); //活动页面的评论的点赞
		uriMatcher.addURI("topic", "#", 49); //话题详情
		uriMatcher.addURI("post", null, 64);//发帖tab
		uriMatcher.addURI("post", "#", 65);//话题详情
		uriMatcher.addURI("post", "#/comment", 66);//留言列表
		uriMatcher.addURI("feed", "friend", 81);//动态tab,关注的人的动态
		uriMatcher.addURI("feed", "withme", 82);//动态tab,与我相关的
		uriMatcher.addURI("parttime", null, 96);//兼职信息列表
		uriMatcher.addURI("parttime", "#", 97);//兼职详情
		uriMatcher.addURI("parttime", "me", 98);//我的兼职
		// "*" matches any single segment, so every one-level login path gives 113; deeper paths do
		// not match.
		uriMatcher.addURI("login", "*", 113);//所有登入页面
		uriMatcher.addURI("share", null, 129);//默认share选项
		uriMatcher.addURI("share", "weixin", 130);//微信朋友圈
		uriMatcher.addURI("share", "qq", 131);//qq
		uriMatcher.addURI("share", "weibo", 132);//新浪微博
		uriMatcher.addURI("back", null, 133);//返回
		uriMatcher.addURI("index", null, 145);//首页
		uriMatcher.addURI("tab", "sns", 146);//切换到sns
		uriMatcher.addURI("tab", "msg", 147);//切换到msg
		uriMatcher.addURI("tab", "me", 148);//切换到me
		uriMatcher.addURI("app", "about", 161);//关于
		uriMatcher.addURI("app", "update", 162);//更新
		uriMatcher.addURI("app", "feedback", 163);//反馈
		uriMatcher.addURI("pt", "partners/#", 193);//兼职新提
		uriMatcher.addURI("pt", "rates/#", 194);//评论列表
		uriMatcher.addURI("pt", "rate/#", 195);//评论
		uriMatcher.addURI("pt", "pref", 196);//偏好设置
		uriMatcher.addURI("pt", "recommend/#", 197);//我的分享的收益
		uriMatcher.addURI("pt", "order/#", 198);//我的申请
		uriMatcher.addURI("pt", "comment/#", 201);//评论
		uriMatcher.addURI("pt", "employer/#", 199);//雇主页，兼职获取
		uriMatcher.addURI("pt", "locs/#", 200);//位置信息
        uriMatcher.addURI("pt", "default", 3088);//精选
        uriMatcher.addURI("pt", "daily", 3089);//日结
        uriMatcher.addURI("pt", "nearest", 3090);//最近
        uriMatcher.addURI("pt", "published", 3091);//已发布
        uriMatcher.addURI("pt", "high", 3092);//高收益
        uriMatcher.addURI("pt", "weekend", 3093);//周末班
        uriMatcher.addURI("pt", "cat/#", 3094);//按类别
        uriMatcher.addURI("pt", "ability", 3095);//能力
        uriMatcher.addURI("pt", "assistant", 3096);//兼职助理
        uriMatcher.addURI("pt", "practice", 3097);//实习
		uriMatcher.addURI("pay", null, 177); //提现
		uriMatcher.addURI("pay", "history", 178); //提现记录
		uriMatcher.addURI("practice", "me", 211);//我的实习
		uriMatcher.addURI("qboard", null, 225);//黑板报
		uriMatcher.addURI("qboard", "#", 226);//黑板报Id
		uriMatcher.addURI("conversations", null, 227);//我的对话
		uriMatcher.addURI("conversations", "#", 228);//我的对话详情
	}
	
	public int match(Uri uri){
		// A null Uri yields NO_MATCH without reaching UriMatcher.
		return uri == null ? UriMatcher.NO_MATCH : uriMatcher.match(uri);
	}
	
}
