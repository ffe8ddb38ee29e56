/*
 * Holds the list of albums for the home recommendation data.
 */
package com.milera.community.data.api.entity.trusted;

import java.util.List;

public class TrustedHomeRecommendData {
    public List<TrustedAlbum> albums;
}
