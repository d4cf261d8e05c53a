/*
 * Describes a downloadable category by id, an optional image and three name parts: book, tag and
 * category. The name parts default to empty strings, which toString treats as absent when building
 * the display name. compareTo orders instances by the same three parts.
 */
package com.zenrerix.bratatec.Model;

public class DownloadCategory implements Comparable<DownloadCategory> {
    private String bookName = "";
    private String tagName = "";
    private String catName = "";
    /**
     * Unlike the other string fields, id has no default and stays null under the no-argument
     * constructor.
     */
    private String id;
    private String image="";
    public DownloadCategory(){}

    public DownloadCategory(String id){
        this.id=id;
    }
    public DownloadCategory(String id, String image){
        this.id=id;
        this.image=image;
    }
    public DownloadCategory(String id,String bookName, String tagName, String catName) {
        this.id=id;
        this.bookName = bookName;
        this.catName = catName;
        this.tagName = tagName;
    }
    public DownloadCategory(String id,String bookName, String tagName, String catName,String image) {
        this.id=id;
        this.bookName = bookName;
        this.catName = catName;
        this.tagName = tagName;
        this.image=image;
    }
    public void setBookName(String bookName){
        this.bookName= bookName;
    }
    public void setTagName(String tagName){
        this.tagName= tagName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getTagName() {
        return tagName;
    }

    public String getCatName() {
        return catName;
    }

    public String getBookName() {
        return bookName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName(){
        return this.toString();
    }
    @Override
    public String toString() {
        // A part is appended only when it is not exactly the empty string, so a null part passes
        // and is appended as the text null. Example: book A, tag 1, cat B gives the book prefix
        // and A, then the second prefix with no separator, then 1, then a space and B.
        String res = "";
        if (!"".equals(bookName))
            res += "مجموعه کتاب " + bookName;
        if (!"".equals(tagName))
            res += "پایه " + tagName;
        if (!"".equals(catName))
            res += " " + catName;
        return res;
    }

    @Override
    public int compareTo(DownloadCategory another) {
        // Compares the argument against this and inverts the sign, giving ascending
        // case-insensitive order by bookName, then tagName, then catName, returning only -1, 0 or
        // 1. Example: this apple, another Banana gives positive x, so res is -1 and this sorts
        // first. id and image are ignored, and a null name part in either object throws
        // NullPointerException.
        int res = 0;
        int x = another.getBookName().compareToIgnoreCase(getBookName());
        if (x < 0)
            res = 1;
        else if (x > 0)
            res = -1;
        else {
            x = another.getTagName().compareToIgnoreCase(getTagName());
            if (x < 0)
                res = 1;
            else if (x > 0)
                res = -1;
            else {
                x = another.getCatName().compareToIgnoreCase(getCatName());
                if (x < 0)
                    res = 1;
                else if (x > 0)
                    res = -1;
            }
        }
        return res;
    }
}
