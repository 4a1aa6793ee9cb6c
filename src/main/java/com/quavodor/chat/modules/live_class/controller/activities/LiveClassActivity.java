/*
 * Declares an empty class with no fields or methods.
 */
package com.quavodor.chat.modules.live_class.controller.activities;

public class LiveClassActivity {
}
