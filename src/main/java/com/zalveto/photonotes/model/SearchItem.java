/*
 * Plain holder for one search result, with isNote telling notes apart.
 */
package com.zalveto.photonotes.model;

public class SearchItem {
    public String text, color;
    public Integer catId, uid;
    public Boolean isNote;
}
