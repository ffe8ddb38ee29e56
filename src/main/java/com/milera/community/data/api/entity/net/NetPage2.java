/*
 * Holds a single value of type T together with the current page, total page count, share text and
 * QR code string.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

@Keep
public class NetPage2<T> {
    public int totalpage;
    public int curPage;
    public String sharewords;

    public T product;
    public String qrcode;
}
