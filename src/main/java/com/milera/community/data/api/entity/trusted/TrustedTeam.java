/*
 * Id and name of a team, with no behavior.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedTeam {

    public int id;

    public String name;

}
