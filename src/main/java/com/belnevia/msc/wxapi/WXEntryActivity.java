package com.belnevia.msc.wxapi;

import com.belnevia.share.wchat.WechatHandlerActivity;

/**
 * 接受微信资源回调参数的接口
 */
public class WXEntryActivity extends WechatHandlerActivity {}
