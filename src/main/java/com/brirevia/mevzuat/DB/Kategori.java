package com.brirevia.mevzuat.DB;

/**
 * One row as the screens list it: a category, an article, a gerekçe or an içtihat. isim holds its name
 * or text, type the kind it is listed as. Java, so that callers can use both isCheck()/setCheck(n)
 * and the property form isCheck.
 */
public class Kategori {
    private final String objectId;
    private String isim;
    private final String type;
    private String baslik;
    private int check;

    public Kategori(String objectId, String isim, String type) {
        this.objectId = objectId;
        this.isim = isim;
        this.type = type;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getIsim() {
        return isim;
    }

    public void setIsim(String isim) {
        this.isim = isim;
    }

    public String getType() {
        return type;
    }

    public String getBaslik() {
        return baslik;
    }

    public void setBaslik(String baslik) {
        this.baslik = baslik;
    }

    /** 1 when the category is checked, 0 when not. */
    public int isCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
