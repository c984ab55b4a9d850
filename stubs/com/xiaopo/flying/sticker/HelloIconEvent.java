/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, which no registry here serves:
 * only the members this app calls, written from its calls (see StickerView).
 */
package com.xiaopo.flying.sticker;

/**
 * Does nothing; the app makes one but gives the view no icon for it.
 */
public class HelloIconEvent extends StickerIconEvent {
}
