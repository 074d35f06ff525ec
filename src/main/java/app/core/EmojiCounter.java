package app.core;

/**
 * Counts the emoji in a text; any other character makes the count 0, so only a text of emoji alone
 * is shown enlarged.
 */
public final class EmojiCounter {
    private EmojiCounter() {
    }

    public static int count(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            int type = Character.getType(codePoint);
            if (codePoint == 0x200D || codePoint == 0xFE0F || Character.isWhitespace(codePoint)
                    || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF)) {
                continue; // joiners, variation selectors and skin tones belong to the emoji before
            }
            if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                count++;
            } else {
                return 0;
            }
        }
        return count;
    }
}
