package com.belnevia.msc.entity;

import java.io.Serializable;

/** One member row of a group chat, built from the member's TUser and the conversation. */
public class TGroupMembers implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String nickName;
    private String realName;
    private String avatarUrl;
    private String role;
    private int gender;
    /** Whether the current user administers the group (the same for every row). */
    private boolean isAdmin;
    private Boolean isBan;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /** A missing ban flag counts as not banned. */
    public boolean isBan() {
        return Boolean.TRUE.equals(isBan);
    }

    public void setIsBan(Boolean isBan) {
        this.isBan = isBan;
    }
}
