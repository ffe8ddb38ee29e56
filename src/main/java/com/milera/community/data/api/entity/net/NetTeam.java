/*
 * Holds a team's id and name from the network and copies both unchanged into a TrustedTeam.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedTeam;

@Keep
public class NetTeam {
    public int id;
    public String name;

    public TrustedTeam toTrustedTeam() {
        TrustedTeam trustedTeam = new TrustedTeam();
        trustedTeam.id = id;
        trustedTeam.name = name;
        return trustedTeam;
    }
}
