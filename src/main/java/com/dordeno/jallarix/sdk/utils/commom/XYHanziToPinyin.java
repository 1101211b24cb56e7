package com.dordeno.jallarix.sdk.utils.commom;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into tokens: each Chinese character becomes a PINYIN token whose target is its
 * pinyin in upper case (through ICU's Han-Latin transliteration); runs of other letters and digits
 * become LATIN tokens; characters with no reading become UNKNOWN tokens. Spaces separate tokens.
 */
public class XYHanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The original text of the token. */
        public String source;
        /** Its reading: the pinyin for a PINYIN token, else the source. */
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static final XYHanziToPinyin INSTANCE = new XYHanziToPinyin();

    private Transliterator transliterator;

    private XYHanziToPinyin() {
    }

    public static XYHanziToPinyin getInstance() {
        return INSTANCE;
    }

    private synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        }
        return transliterator;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null || input.isEmpty()) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            int codePoint = input.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            i += Character.charCount(codePoint);
            if (Character.isWhitespace(codePoint)) {
                flushLatin(latin, tokens);
            } else if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                flushLatin(latin, tokens);
                String pinyin = transliterator().transliterate(ch).trim();
                if (pinyin.isEmpty() || pinyin.equals(ch)) {
                    tokens.add(new Token(Token.UNKNOWN, ch, ch));
                } else {
                    tokens.add(new Token(Token.PINYIN, ch, pinyin));
                }
            } else if (Character.isLetterOrDigit(codePoint) && codePoint < 0x250) {
                latin.append(ch);
            } else {
                flushLatin(latin, tokens);
                tokens.add(new Token(Token.UNKNOWN, ch, ch));
            }
        }
        flushLatin(latin, tokens);
        return tokens;
    }

    private static void flushLatin(StringBuilder latin, ArrayList<Token> tokens) {
        if (latin.length() > 0) {
            String text = latin.toString();
            tokens.add(new Token(Token.LATIN, text, text));
            latin.setLength(0);
        }
    }
}
