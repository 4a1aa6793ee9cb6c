/*
 * Holds shared constants for the chapter list: an endpoint prefix and the card-type codes compared
 * against each item's card type.
 */
package com.quavodor.chat.modules.content;

/**
 * Constants related to chapter list
 *
 */
public interface ContentConstants {
    String API_CHAPTERS = "https://www.edu-portal.example/contentapi/v2/chapters?types=number&filters[textbookId]=";

    interface ContentCards {
        int TEXTBOOK = 1;
        int CHAPTER = 1;
    }
}
