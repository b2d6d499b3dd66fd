/*
 * Holds the settings for third-party sharing: app IDs, keys, secrets and a redirect URL for each
 * platform, plus two int settings, content and shareWay. It is a plain bean whose setters store
 * each value as given, with no defaults or checks. Unset strings therefore read as null and unset
 * ints as 0.
 */
package com.belnevia.share;

public class Category {
	/**
	 * App IDs for each platform; each one pairs with that platform's secret below, and Renren also
	 * has a key.
	 */
	private String tencentAppId;
	
	private String wchatAppId;
	
	private String sinaAppId;
	
	private String renrenAppId;
	
	/**
	 * service and sccAt have setters only; this class never reads them back.
	 */
	private String service;
	
	private String sccAt;
	
	private String sinaSecret;
	
	private String tencentSecret;
	
	private String wchatSecret;	
	
	private String renrenKey;
	
	private String renrenSecret;
	
	private String sinaRedirectUrl;
	
	/**
	 * Two more keys that follow the same getter and setter pattern.
	 */
	private String belneviaDomainKey;
	
	private String belneviaAppKey;	

	/**
	 * 共享内容
	 */
	private int content;
	
	/**
	 * 分享方式
	 */
	private int shareWay;

	/**
	 * Returns the raw int; what each value means is left to callers.
	 */
	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}


	public String getTencentAppId() {
		return tencentAppId;
	}
	
	public int getShareWay() {
		return shareWay;
	}

	public void setShareWay(int shareWay) {
		this.shareWay = shareWay;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setSccAt(String sccAt) {
		this.sccAt = sccAt;
	}
	
	public void setTencentAppId(String tencentAppId) {
		this.tencentAppId = tencentAppId;
	}

	public String getTencentSecret() {
		return tencentSecret;
	}

	public void setTencentSecret(String tencentSecret) {
		this.tencentSecret = tencentSecret;
	}

	public String getWchatSecret() {
		return wchatSecret;
	}

	public void setWchatSecret(String wchatSecret) {
		this.wchatSecret = wchatSecret;
	}

	public String getSinaAppId() {
		return sinaAppId;
	}

	public void setSinaAppId(String sinaAppId) {
		this.sinaAppId = sinaAppId;
	}

	public String getSinaSecret() {
		return sinaSecret;
	}

	public void setSinaSecret(String sinaSecret) {
		this.sinaSecret = sinaSecret;
	}

	public String getSinaRedirectUrl() {
		return sinaRedirectUrl;
	}

	public void setSinaRedirectUrl(String sinaRedirectUrl) {
		this.sinaRedirectUrl = sinaRedirectUrl;
	}

	public String getRenrenAppId() {
		return renrenAppId;
	}

	public void setRenrenAppId(String renrenAppId) {
		this.renrenAppId = renrenAppId;
	}

	public String getRenrenKey() {
		return renrenKey;
	}

	public void setRenrenKey(String renrenKey) {
		this.renrenKey = renrenKey;
	}

	public String getRenrenSecret() {
		return renrenSecret;
	}

	public void setRenrenSecret(String renrenSecret) {
		this.renrenSecret = renrenSecret;
	}

	public String getWchatAppId() {
		return wchatAppId;
	}

	public void setWchatAppId(String wchatAppId) {
		this.wchatAppId = wchatAppId;
	}

    public String getBelneviaDomainKey() {
        return belneviaDomainKey;
    }

    public void setBelneviaDomainKey(String belneviaDomainKey) {
        this.belneviaDomainKey = belneviaDomainKey;
    }

    public String getBelneviaAppKey() {
        return belneviaAppKey;
    }

    public void setBelneviaAppKey(String belneviaAppKey) {
        this.belneviaAppKey = belneviaAppKey;
    }
	
}
