/*
 * Mutable holder for one food: its id and name, a count, difficulty, time, the category id and
 * name, favourite and new flags, and two integer picture fields. Every field has a plain getter
 * and setter that store the value as given, with no range or null checks, so negative counts or a
 * null name pass straight through. Until a setter runs, the numbers read 0, the flags false and
 * the strings null.
 */
package ir.telsarix.hicook.models;

public class FoodModel {

    private int id;
    private String name;
    private int count;
    /**
     * Spelled dificulty here and in both accessors, so renaming it means changing every caller
     * too.
     */
    private int dificulty;
    private int time;
    private int categoryId;
    private String categoryName;
    private boolean favor;
    /**
     * The field keeps its is prefix, but its accessors are isNew and setNew, so code that matches
     * fields by name sees isNew, while code that matches accessors sees new.
     */
    private boolean isNew;
    private int picType;
    private int timeImageIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDificulty() {
        return dificulty;
    }

    public void setDificulty(int dificulty) {
        this.dificulty = dificulty;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public int getTimeImageIndex() {
        return timeImageIndex;
    }

    public void setTimeImageIndex(int timeImageIndex) {
        this.timeImageIndex = timeImageIndex;
    }
}
