/*
 * Mutable holder pairing two strings, IMG and Zip, both set by the constructor and replaceable
 * later through setters.
 */
package ir.bridatix.photoeditor.Models;

public class DesignFilesBtn {
    String IMG,Zip;

    public DesignFilesBtn(String IMG, String zip) {
        this.IMG = IMG;
        Zip = zip;
    }

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String IMG) {
        this.IMG = IMG;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }
}
