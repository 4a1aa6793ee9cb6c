package com.quavodor.chat.modules.doubts.model.data;

import java.io.Serializable;

/**
 * Base of the ask-and-answer rows; remembers whether the row's html holds an image.
 */
public class BaseModel implements Serializable {
    private boolean imageContained;

    public void setImageContained(boolean imageContained) {
        this.imageContained = imageContained;
    }
}
