/*
 * Holds a cover's name and path; isValid reports the cover usable only when both strings are
 * non-empty.
 */
package com.milera.community.ui2.api.entity;

import com.milera.base.lang.Objects;

public class Cover
{
    public String coverName;
    public String coverPath;

    public boolean isValid()
    {
        return !Objects.isEmpty(coverPath) && !Objects.isEmpty(coverName);
    }
}
