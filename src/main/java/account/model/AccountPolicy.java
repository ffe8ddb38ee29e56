/*
 * Immutable value pairing a policy name with its URL, both required to be non-null at
 * construction, with equality, hashing and a text form built from those two fields.
 */
package account.model;

import app.outline.StringFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class AccountPolicy {
    public final String name;
    public final String url;

    public AccountPolicy(String name, String url) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(url, "url");
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountPolicy)) {
            return false;
        }
        AccountPolicy accountPolicy = (AccountPolicy) obj;
        if (!Intrinsics.areEqual(this.name, accountPolicy.name)) {
            return false;
        }
        return Intrinsics.areEqual(this.url, accountPolicy.url);
    }

    @Override
    public int hashCode() {
        // Combines both fields the same way equals compares them, so equal policies hash alike;
        // for example a name hash of 2 and a url hash of 5 give 2 * 31 + 5 = 67.
        return this.url.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = StringFormatter.newBuilder("AccountPolicyBean(name=");
        builder.append(this.name);
        builder.append(", url=");
        return StringFormatter.appendAndBuild(builder, this.url, ')');
    }
}
