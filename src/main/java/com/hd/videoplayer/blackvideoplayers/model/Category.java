package com.hd.videoplayer.blackvideoplayers.model;

/**
 * One entry of the category collection: its name and whether it is a subcategory ("1") or a
 * top-level category ("0").
 */
public class Category {
    private String catname;
    private String is_subcategory;

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getIs_subcategory() {
        return is_subcategory;
    }

    public void setIs_subcategory(String is_subcategory) {
        this.is_subcategory = is_subcategory;
    }
}
