package codec;

/**
 * The program's hidden strings stay as they are: decode returns its argument unchanged, so an image,
 * font, file or method named through it is just that opaque name.
 */
public class StringDecoder {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final StringDecoder instance = new StringDecoder();

    public static StringDecoder getInstance() {
        return instance;
    }

    /**
     * Returns s itself, so a null argument gives null back.
     */
    public String decode(String s) {
        return s;
    }
}
