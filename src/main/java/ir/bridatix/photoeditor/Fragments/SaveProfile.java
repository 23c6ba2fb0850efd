package ir.bridatix.photoeditor.Fragments;

/**
 * The type of PhotoEditSave's saveProfile field; nothing reads or sets it.
 */
public class SaveProfile {
}
