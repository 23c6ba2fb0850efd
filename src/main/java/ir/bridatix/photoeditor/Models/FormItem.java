/*
 * Mutable record for one form entry, holding seven strings and two boolean flags in
 * package-private fields, so same-package code can read or change them without the accessors. The
 * constructor fills every field except UploadStatus, which stays null until setUploadStatus is
 * called.
 */
package ir.bridatix.photoeditor.Models;

public class FormItem {
    String key,type,text,placeHolder,otherInfo,saved,UploadStatus;
    /**
     * Both flags would default to false, but the constructor always assigns them explicitly.
     */
    boolean required,hasValue;

    /**
     * Parameter order differs from field order: required comes third and hasValue last, so
     * positional callers must follow this signature rather than the declarations.
     */
    public FormItem(String key, String type, boolean required, String text, String placeHolder, String otherInfo, String saved, boolean hasValue) {
        this.key = key;
        this.type = type;
        this.required = required;
        this.text = text;
        this.placeHolder = placeHolder;
        this.otherInfo = otherInfo;
        this.saved = saved;
        this.hasValue = hasValue;
    }

    /**
     * Returns null for any instance whose setUploadStatus has not yet been called, because the
     * constructor never assigns this field.
     */
    public String getUploadStatus() {
        return UploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        UploadStatus = uploadStatus;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getSaved() {
        return saved;
    }

    public void setSaved(String saved) {
        this.saved = saved;
    }

    /**
     * Returns the stored flag only; nothing here ties it to whether saved is null or empty.
     */
    public boolean isHasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }
}
