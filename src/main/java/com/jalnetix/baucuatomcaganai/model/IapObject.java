/*
 * Holds the display and purchase data for one item (image resource id, title, sale-off text, price
 * text, code and coin count), with getters and setters and no validation.
 */
package com.jalnetix.baucuatomcaganai.model;

public class IapObject {
    String mTitle;
    /**
     * Price is kept as display text, not as a number.
     */
    String mPrice;
    String mSaleOff;
    String mCode;
    int imgResID;
    int coins;

    /**
     * The parameter order (image, title, sale-off, price, code, coins) differs from the field
     * order, so positional callers must pass sale-off before price.
     */
    public IapObject(int imgResID, String mTitle, String mSaleOff, String mPrice, String mCode, int coins) {
        this.imgResID = imgResID;
        this.mTitle = mTitle;
        this.mSaleOff = mSaleOff;
        this.mPrice = mPrice;
        this.mCode = mCode;
        this.coins = coins;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setmSaleOff(String mSaleOff) {
        this.mSaleOff = mSaleOff;
    }

    public String getmSaleOff() {
        return this.mSaleOff;
    }

    public void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getPrice() {
        return this.mPrice;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getCode() {
        return this.mCode;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
