/*
 * Ids are string constants grouped by hundreds: the 10x values name kinds of editor elements and
 * fonts, and the 20x values name WhatsApp sticker lists, so each can be sent or compared as text.
 */
package ir.bridatix.photoeditor.HarkUtilis;

/**
 * The server's category ids for the element, font and WhatsApp sticker lists.
 */
public class ConstantVar {

    public static final String STICKER = "101";
    public static final String FRAME_PROFILE = "102";
    public static final String FRAME_STORY = "103";
    public static final String EFFECT_PROFILE = "104";
    public static final String EFFECT_STORY = "105";
    public static final String FONT_FARSI = "106";
    public static final String FONT_ENGLISH = "107";

    public static final String WHATSAPP_ASHKAL_ID = "201";
    public static final String WHATSAPP_EN_ID = "202";
    public static final String WHATSAPP_FA_ID = "203";
}
