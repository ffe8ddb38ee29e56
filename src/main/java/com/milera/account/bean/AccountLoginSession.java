/*
 * A parcelable record of the page where a login flow began, the page that led to the current one,
 * and the entry scene; the login view model copies these into page-view analytics. The copy
 * constructor builds a session for the next page. It keeps the scene and first page from the
 * previous session and takes the given page as prePage.
 */
package com.milera.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 类说明: 记录登录流程的页面来源信息, 用于上报.
 */
public final class AccountLoginSession implements Parcelable {
    public final String getFirstPage() {
        return this.firstPage;
    }

    public final void setFirstPage(String firstPage) {
        this.firstPage = firstPage;
    }

    public final String getPrePage() {
        return this.prePage;
    }

    public final void setPrePage(String prePage) {
        this.prePage = prePage;
    }

    public final String getScenesEnter() {
        return this.scenesEnter;
    }

    public final void setScenesEnter(String scenesEnter) {
        this.scenesEnter = scenesEnter;
    }

    /**
     * 获取该流程的第一个页面的名称.
     */
    private String firstPage;
    /**
     * 上一个页面, 等同于当前页面的来源页面.
     */
    private String prePage;
    /**
     * 场景入口.
     */
    private String scenesEnter;

    public AccountLoginSession() {
    }

    /**
     * If the previous session has no first page yet, the given page becomes the first page.
     * Copying a session whose firstPage is null with prePage "login" gives firstPage "login" and
     * prePage "login".
     */
    public AccountLoginSession(AccountLoginSession loginSession, String prePage) {
        this();
        Intrinsics.checkNotNullParameter(loginSession, "loginSession");
        Intrinsics.checkNotNullParameter(prePage, "prePage");
        this.prePage = prePage;
        firstPage = loginSession.firstPage;
        if (firstPage == null || firstPage.length() == 0) {
            firstPage = prePage;
        }
        this.scenesEnter = loginSession.scenesEnter;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The write order must match the read order in the Parcel constructor; changing one
        // without the other swaps the three strings.
        parcel.writeString(this.firstPage);
        parcel.writeString(this.prePage);
        parcel.writeString(this.scenesEnter);
    }

    public AccountLoginSession(Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        firstPage = parcel.readString();
        prePage = parcel.readString();
        scenesEnter = parcel.readString();
    }

    public static final class Creator implements Parcelable.Creator {
        public Creator(DefaultConstructorMarker marker) {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new AccountLoginSession(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new AccountLoginSession[size];
        }
    }

    /**
     * Android looks up this static CREATOR field to rebuild sessions from a parcel.
     */
    public static final Creator CREATOR = new Creator(null);
}
