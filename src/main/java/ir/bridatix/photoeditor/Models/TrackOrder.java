/*
 * Mutable record of one tracking entry: a boxed Long id, two status strings, an int statusId and
 * changedTime, and two file strings, all filled by the constructor.
 */
package ir.bridatix.photoeditor.Models;

public class TrackOrder {
    /**
     * Boxed Long, so null is accepted and returned unchanged by getId; unboxing a null result into
     * a long throws NullPointerException.
     */
    Long id;
    String statusFa,statusEn,zipFile,jpgFile;
    /**
     * Neither int is converted or validated here.
     */
    int statusId,changedTime;

    /**
     * Parameters run id, statusFa, statusEn, statusId, changedTime, zipFile, jpgFile, so the file
     * strings come last although they are declared among the status strings.
     */
    public TrackOrder(Long id, String statusFa, String statusEn, int statusId, int changedTime, String zipFile, String jpgFile) {
        this.id = id;
        this.statusFa = statusFa;
        this.statusEn = statusEn;
        this.statusId = statusId;
        this.changedTime = changedTime;
        this.zipFile = zipFile;
        this.jpgFile = jpgFile;
    }

    public String getZipFile() {
        return zipFile;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }

    public String getJpgFile() {
        return jpgFile;
    }

    public void setJpgFile(String jpgFile) {
        this.jpgFile = jpgFile;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatusFa() {
        return statusFa;
    }

    public void setStatusFa(String statusFa) {
        this.statusFa = statusFa;
    }

    public String getStatusEn() {
        return statusEn;
    }

    public void setStatusEn(String statusEn) {
        this.statusEn = statusEn;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getChangedTime() {
        return changedTime;
    }

    public void setChangedTime(int changedTime) {
        this.changedTime = changedTime;
    }
}
