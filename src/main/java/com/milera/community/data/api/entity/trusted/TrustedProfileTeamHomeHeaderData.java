/*
 * Two integers, actionSort and objectCount, for a team profile home header.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedProfileTeamHomeHeaderData {

    public int actionSort;

    public int objectCount;

}
