/*
 * A product category with title, sort order, display flag and symbol codes, split further into
 * nested Tags groups that each carry their own title, sort and codes. Both classes are
 * Serializable.
 */
package com.fentaza.dm.websocket.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductCategory implements Serializable {
    private String title, tagDiplay;
    private int sort;
    private boolean display;
    /**
     * May be null when absent; unlike tagsList, no empty list is put in its place.
     */
    private List<String> code_ids;
    private ArrayList<Tags> tagsList;

    public String getTitle() { return title; }
    public String getTagDiplay() { return tagDiplay; }
    public int getSort() { return sort; }
    public boolean isDisplay() { return display; }
    public List<String> getCode_ids() { return code_ids; }
    /**
     * A null list is replaced by an empty one stored in the field, so callers never get null and
     * items they add are kept.
     */
    public ArrayList<Tags> getTagsList() { return tagsList == null ? tagsList = new ArrayList<>() : tagsList; }
    public void setTagsList(ArrayList<Tags> tagsList) { this.tagsList = tagsList; }

    /**
     * Static, so it carries no reference to a ProductCategory.
     */
    public static class Tags implements Serializable {
        private String title;
        private int sort;
        private List<String> code_ids;

        public String getTitle() { return title; }
        public int getSort() { return sort; }
        public List<String> getCode_ids() { return code_ids; }
    }
}
