package util;

import java.security.SecureRandom;

/**
 * Random strings from the character classes a Builder turns on, drawn with SecureRandom.
 */
public class RandomStringGenerator {

    public static class Builder {
        public boolean useLower;
        public boolean useUpper;
        public boolean useDigits;
    }

    private final String mAlphabet;
    private final SecureRandom mRandom = new SecureRandom();

    public RandomStringGenerator(Builder builder) {
        StringBuilder alphabet = new StringBuilder();
        if (builder.useLower) alphabet.append("abcdefghijklmnopqrstuvwxyz");
        if (builder.useUpper) alphabet.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        if (builder.useDigits) alphabet.append("0123456789");
        // An empty alphabet would make nextInt(0) throw in generate; this check fails earlier, at
        // construction.
        if (alphabet.length() == 0) {
            throw new IllegalArgumentException("No character class chosen");
        }
        mAlphabet = alphabet.toString();
    }

    public String generate(int length) {
        // A length of 0 gives an empty string, and a negative length throws
        // NegativeArraySizeException.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // nextInt(n) is uniform over the alphabet; for example, lower case plus digits gives
            // 36 symbols, about 5.17 bits per character.
            chars[i] = mAlphabet.charAt(mRandom.nextInt(mAlphabet.length()));
        }
        return new String(chars);
    }
}
