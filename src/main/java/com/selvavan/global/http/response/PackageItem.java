/*
 * One package entry with ids, a name, a description, an index and a price, all as strings.
 */
package com.selvavan.global.http.response;

public class PackageItem {

    /**
     * index is a string too; sorting by it compares characters, not numbers.
     */
    private String index;
    private String pid;
    private String podesc;
    private String poid;
    private String poname;
    /**
     * Price kept as a string, so comparing or summing needs parsing; text order differs from
     * numeric order, e.g. "10" sorts before "9".
     */
    private String price;

    public String getIndex() {
        return index;
    }

    public String getPid() {
        return pid;
    }

    public String getPodesc() {
        return podesc;
    }

    public String getPoid() {
        return poid;
    }

    public String getPoname() {
        return poname;
    }

    public String getPrice() {
        return price;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPodesc(String podesc) {
        this.podesc = podesc;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    public void setPoname(String poname) {
        this.poname = poname;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
