/*
 * Mutable record of one offer, holding seven strings and five ints about the offer, its designer
 * and its photos, all set by one twelve-argument constructor and exposed through paired getters
 * and setters. The fields are package-private, so same-package code can also read or change them
 * directly without going through the setters.
 */
package ir.bridatix.photoeditor.Models;

public class OrderOffer {
    /**
     * designerScore is kept as a String while the designer counters are ints, so this class
     * imposes no numeric range or format on it; photos is likewise one String that this class
     * never splits or parses.
     */
    String title,designerName,designerAavatarURL,designerScore,photos,designerText,offerID;
    /**
     * None of these ints is checked here, so negative or zero counts pass through unchanged.
     */
    int designerId, designerProjectsNumber,designerSatisfiedCustomer,designerWinningProjects,thisProjectPoint;

    /**
     * offerID comes first in the argument list though declared last; with five ints and several
     * adjacent Strings, swapping two arguments of the same type, such as designerProjectsNumber
     * and designerSatisfiedCustomer, still compiles and silently stores the values in the wrong
     * fields.
     */
    public OrderOffer(String offerID, String title, int designerId, String designerName, String designerAavatarURL, String designerScore, int designerProjectsNumber, int designerSatisfiedCustomer, int designerWinningProjects, String designerText, int thisProjectPoint, String photos) {
        this.title = title;
        this.designerId = designerId;
        this.designerName = designerName;
        this.designerAavatarURL = designerAavatarURL;
        this.designerScore = designerScore;
        this.designerProjectsNumber = designerProjectsNumber;
        this.designerSatisfiedCustomer = designerSatisfiedCustomer;
        this.designerWinningProjects = designerWinningProjects;
        this.designerText = designerText;
        this.thisProjectPoint = thisProjectPoint;
        this.photos = photos;
        this.offerID = offerID;
    }

    public String getOfferID() {
        return offerID;
    }

    public void setOfferID(String offerID) {
        this.offerID = offerID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDesignerId() {
        return designerId;
    }

    public void setDesignerId(int designerId) {
        this.designerId = designerId;
    }

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    public String getDesignerAavatarURL() {
        return designerAavatarURL;
    }

    public void setDesignerAavatarURL(String designerAavatarURL) {
        this.designerAavatarURL = designerAavatarURL;
    }

    public String getDesignerScore() {
        return designerScore;
    }

    public void setDesignerScore(String designerScore) {
        this.designerScore = designerScore;
    }

    public int getDesignerProjectsNumber() {
        return designerProjectsNumber;
    }

    public void setDesignerProjectsNumber(int designerProjectsNumber) {
        this.designerProjectsNumber = designerProjectsNumber;
    }

    public int getDesignerSatisfiedCustomer() {
        return designerSatisfiedCustomer;
    }

    public void setDesignerSatisfiedCustomer(int designerSatisfiedCustomer) {
        this.designerSatisfiedCustomer = designerSatisfiedCustomer;
    }

    public int getDesignerWinningProjects() {
        return designerWinningProjects;
    }

    public void setDesignerWinningProjects(int designerWinningProjects) {
        this.designerWinningProjects = designerWinningProjects;
    }

    public String getDesignerText() {
        return designerText;
    }

    public void setDesignerText(String designerText) {
        this.designerText = designerText;
    }

    public int getThisProjectPoint() {
        return thisProjectPoint;
    }

    public void setThisProjectPoint(int thisProjectPoint) {
        this.thisProjectPoint = thisProjectPoint;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

}
